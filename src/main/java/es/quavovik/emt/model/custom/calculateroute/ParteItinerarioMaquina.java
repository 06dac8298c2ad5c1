package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

import java.util.ArrayList;

/**
 * A vehicle leg on a transit line, holding the line number, frequency, headsign, a count of
 * intermediate stops and the route points passed along the way. getPreparedPuntos and
 * getPreparedPuntosCount append the destination to the points and drop repeats by stop id, keeping
 * the first point seen for each id. The description uses that distinct count minus one as the
 * number of stops to ride. Subclasses for bus, metro and tram reuse this data and override the
 * description.
 */
public class ParteItinerarioMaquina extends BaseParteItinerario {

    private ArrayList<PuntoRuta> puntos;
    private Integer frecuencia;
    private String numeroLinea;
    private Integer numeroParadasIntermedias;
    private String headSign;

    /**
     * Starts empty, so the prepared-point methods work on a new instance once a destination is
     * set.
     */
    public ParteItinerarioMaquina() {
        this.puntos = new ArrayList<>();
    }

    public ArrayList<PuntoRuta> getPuntos() {
        return puntos;
    }

    public void setPuntos(ArrayList<PuntoRuta> puntos) {
        this.puntos = puntos;
    }

    public Integer getFrecuencia() {
        return frecuencia;
    }

    public void setFrecuencia(Integer frecuencia) {
        this.frecuencia = frecuencia;
    }

    public Integer getNumeroParadasIntermedias() {
        return numeroParadasIntermedias;
    }

    public void setNumeroParadasIntermedias(Integer numeroParadasIntermedias) {
        this.numeroParadasIntermedias = numeroParadasIntermedias;
    }

    public String getNumeroLinea() {
        return numeroLinea;
    }

    public void setNumeroLinea(String numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

    public void setHeadSign(String headSign) {
        this.headSign = headSign;
    }

    public String getHeadSign() {
        return headSign;
    }

    /**
     * Counts distinct stop ids among the points and the destination; an id shared by several
     * points counts once. Points A, A, B with destination B give 2. The loop reads every point's
     * id, so a null point, such as an unset destination, makes it throw.
     */
    public int getPreparedPuntosCount() {
        ArrayList<String> filledList = new ArrayList<>();
        ArrayList<PuntoRuta> mergedList = new ArrayList<>(this.puntos);
        mergedList.add(getPuntoDestino());
        for (PuntoRuta point : mergedList) {
            if (!filledList.contains(point.getIdParada())) filledList.add(point.getIdParada());
        }
        return filledList.size();
    }

    /**
     * Same deduplication as getPreparedPuntosCount, but returns the points. With points A, A, B
     * and destination B it returns the first A and the first B, in their original order.
     */
    public ArrayList<PuntoRuta> getPreparedPuntos() {
        ArrayList<PuntoRuta> filledList = new ArrayList<>();
        ArrayList<String> paradasList = new ArrayList<>();
        ArrayList<PuntoRuta> puntosMergeados = new ArrayList<>();
        puntosMergeados.addAll(this.puntos);
        puntosMergeados.add(getPuntoDestino());

        for (PuntoRuta point : puntosMergeados) {
            if (!paradasList.contains(point.getIdParada())) {
                paradasList.add(point.getIdParada());
                filledList.add(point);
            }
        }
        return filledList;
    }

    @Override
    public String getCustomParteDescription() {
        try {
            // Six template arguments in order: line, origin text, headsign, frequency, stop count
            // and destination text. The frequency is formatted through its own template and
            // lower-cased, or left empty when null. The stop count is the distinct count minus
            // one, or the stored numeroParadasIntermedias when the point list is null. Any
            // exception gives "".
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
