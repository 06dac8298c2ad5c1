/*
 * Mutable holder for one bike-station step. Action tells whether the bike is taken or left, and
 * only the name can be read back here. The stop id, coordinates, duration, start and end Date and
 * distance have setters but no getters in this class.
 */
package es.quavovik.emt.model.custom.calculateroute;

import java.util.Date;

/**
 * A bike station of a bike leg of a route: where the bike is taken or left.
 */
public class ValenbisiBoardLink {

    public enum ValenbisiAction {
        VALENBISI_TAKE_BIKE, VALENBISI_LEFT_BIKE
    }

    private ValenbisiAction action;
    private String name;
    private String idParada;
    /**
     * Primitive doubles start at 0.0, so an unset coordinate reads as 0 rather than null.
     */
    private double latitude;
    private double longitude;
    /**
     * Primitive, so an unset duration is 0, while the two Date fields stay null until they are
     * set.
     */
    private int duracion;
    private Date tiempoInicio;
    private Date tiempoFin;
    private double distancia;

    public ValenbisiAction getAction() {
        return action;
    }

    public void setAction(ValenbisiAction action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdParada(String idParada) {
        this.idParada = idParada;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }

    public void setTiempoInicio(Date tiempoInicio) {
        this.tiempoInicio = tiempoInicio;
    }

    public void setTiempoFin(Date tiempoFin) {
        this.tiempoFin = tiempoFin;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }
}
