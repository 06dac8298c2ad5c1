/*
 * Holds the fields and formatting shared by every leg of a calculated route: timing, distance,
 * endpoints, map geometry and a line colour. Subclasses add per-mode data and must implement
 * getCustomParteDescription. That method usually builds its text from getPuntoOrigenString and
 * getPuntoDestinoString, so an endpoint's name and street number shape what the user reads.
 * getParsedColor turns the stored hex text into an Android colour int for drawing.
 */
package es.quavovik.emt.model.custom.calculateroute;

import android.graphics.Color;
import android.location.Location;

import com.cuatroochenta.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseParteItinerario {
    
    private int duracion;
    private Date tiempoInicio;
    private Date tiempoFin;
    private double distancia;
    private PuntoRuta puntoOrigen;
    private PuntoRuta puntoDestino;
    
    /**
     * Ordered locations that trace this leg's path; it stays null until setGeometry is called.
     */
    private ArrayList<Location> geometry;
    
    private String routeColor;
    
    private Integer swt;
    
    public int getDuracion() {
        return duracion;
    }
    
    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }
    
    public Date getTiempoInicio() {
        return tiempoInicio;
    }
    
    public void setTiempoInicio(Date tiempoInicio) {
        this.tiempoInicio = tiempoInicio;
    }
    
    public Date getTiempoFin() {
        return tiempoFin;
    }
    
    public void setTiempoFin(Date tiempoFin) {
        this.tiempoFin = tiempoFin;
    }
    
    public double getDistancia() {
        return distancia;
    }
    
    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }
    
    public PuntoRuta getPuntoOrigen() {
        return puntoOrigen;
    }
    
    public void setPuntoOrigen(PuntoRuta puntoOrigen) {
        this.puntoOrigen = puntoOrigen;
    }
    
    public PuntoRuta getPuntoDestino() {
        return puntoDestino;
    }
    
    public void setPuntoDestino(PuntoRuta puntoDestino) {
        this.puntoDestino = puntoDestino;
    }
    
    public ArrayList<Location> getGeometry() {
        return geometry;
    }
    
    public void setGeometry(ArrayList<Location> geometry) {
        this.geometry = geometry;
    }
    
    public Integer getSwt() {
        return swt;
    }
    
    public void setSwt(Integer swt) {
        this.swt = swt;
    }
    
    /**
     * Formats the origin as its name, then ", nº" and the street number when one is present. For
     * example, name "Calle Mayor" with number "12" gives "Calle Mayor, nº12". A null origin leaves
     * the builder empty, so an empty string is passed on.
     */
    public String getPuntoOrigenString() {
        PuntoRuta point = getPuntoOrigen();
        StringBuilder sb = new StringBuilder();
        if (point != null) {
            sb.append(point.getNombre());
            if (!StringUtils.isEmpty(point.getNumeroCalle())) {
                sb.append(", nº").append(point.getNumeroCalle());
            }
        }
        return StringUtils.getStringNullSafe(sb.toString());
    }
    
    /**
     * Same format as getPuntoOrigenString, applied to the destination point.
     */
    public String getPuntoDestinoString() {
        PuntoRuta point = getPuntoDestino();
        StringBuilder sb = new StringBuilder();
        if (point != null) {
            sb.append(point.getNombre());
            if (!StringUtils.isEmpty(point.getNumeroCalle())) {
                sb.append(", nº").append(point.getNumeroCalle());
            }
        }
        return StringUtils.getStringNullSafe(sb.toString());
    }
    
    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }
    
    public String getRouteColor() {
        return routeColor;
    }
    
    /**
     * The stored colour has no leading '#', so one is added before parsing; "FF0000" becomes
     * "#FF0000". A null or empty value gives Color.WHITE, and text that Color.parseColor cannot
     * read makes it throw IllegalArgumentException.
     */
    public int getParsedColor() {
        return !StringUtils.isEmpty(this.routeColor) ? Color.parseColor("#"+ this.routeColor) : Color.WHITE;
    }
    
    /**
     * Returns the user-facing instruction for this leg; each subclass picks its own translated
     * template.
     */
    public abstract String getCustomParteDescription();
}
