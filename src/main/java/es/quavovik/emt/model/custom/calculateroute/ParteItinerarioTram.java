package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

/**
 * A tram leg that formats the same metro template and arguments as ParteItinerarioMaquina. When an
 * exception occurs it prints the trace and falls through to the empty return.
 */
public class ParteItinerarioTram extends ParteItinerarioMaquina {
    
    @Override
    public String getCustomParteDescription() {
        try {
            // When the point list is non-null, the stop count is the number of distinct stop ids
            // minus one; when it is null, numeroParadasIntermedias is used instead.
            return String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_COGE_LA_LINEA_DE_LA_PARADA_METRO_PLACEHOLDER),
                    getNumeroLinea(),
                    getPuntoOrigenString(),
                    getHeadSign(),
                    getFrecuencia() != null ? String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_FRECUENCIA_CADA_PLACEHOLDER),
                            String.valueOf(getFrecuencia())).toLowerCase() : "",
                    getPuntos() != null ? String.valueOf(getPreparedPuntosCount() - 1) : String.valueOf(getNumeroParadasIntermedias()),
                    getPuntoDestinoString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting threw, since success returns from inside the try.
        return "";
    }
    
}
