package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;

import java.util.ArrayList;

/**
 * A bus leg that adds a list of LineStop records to the line data in ParteItinerarioMaquina. Its
 * description names the line, the boarding stop and the service frequency. getPreparedParadas
 * returns the stored stops plus the destination stop, found by its id in LineStopTable.
 */
public class ParteItinerarioBus extends ParteItinerarioMaquina {
    
    private ArrayList<LineStop> paradas;

    public ParteItinerarioBus() {
        super();
        // Starts with an empty list, so getPreparedParadas can copy it without a null check unless
        // setParadas passes null.
        this.paradas = new ArrayList<>();
    }

    public ArrayList<LineStop> getParadas() {
        return paradas;
    }

    public void setParadas(ArrayList<LineStop> paradas) {
        this.paradas = paradas;
    }

    @Override
    public String getCustomParteDescription() {
        try {
            // A frequency that is null or -1 is shown as "--"; a value of 12 is shown as "12". The
            // frequency text is formatted first and then passed as the template's third argument.
            return String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_COGE_LA_LINEA_DE_LA_PARADA_PLACEHOLDER),
                    getNumeroLinea(),
                    getPuntoOrigenString(),
                    String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_FRECUENCIA_CADA_PLACEHOLDER),
                            getFrecuencia() != null && !getFrecuencia().equals(-1) ? String.valueOf(getFrecuencia()) : "--"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during formatting yields an empty description, not an exception.
            return "";
        }
    }

    /**
     * Builds a new list so the stored paradas stay unchanged. The destination stop is appended
     * only when its id is non-empty and the lookup finds a row. If the lookup throws, the
     * exception is printed and the list holds only the stored stops.
     */
    public ArrayList<LineStop> getPreparedParadas() {
        ArrayList<LineStop> mergedList = new ArrayList<>();
        mergedList.addAll(getParadas());
        try {
            if (!StringUtils.isEmpty(getPuntoDestino().getIdParada())) {
                LineStop destinationStop = LineStopTable.getCurrent()
                        .findOneWithColumn(LineStopTable.getCurrent().columnLineStopId,
                                getPuntoDestino().getIdParada());
                if (destinationStop != null) mergedList.add(destinationStop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mergedList;
    }
}
