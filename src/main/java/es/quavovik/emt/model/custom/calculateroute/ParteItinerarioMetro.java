package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

/**
 * A metro leg that reuses the line data of ParteItinerarioMaquina with the same metro template and
 * arguments. The description comes from a distinct count of stop ids, which falls back to the
 * stored count only when the point list is null.
 */
public class ParteItinerarioMetro extends ParteItinerarioMaquina {
    
    @Override
    public String getCustomParteDescription() {
        try {
            // Same argument order as the base: line, origin, headsign, lower-cased frequency or
            // empty, stop count, destination. For 3 distinct stop ids the count shown is 2.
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
            return "";
        }
    }
    
}
