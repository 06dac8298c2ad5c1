/*
 * Stores one complete route option: overall timing, time split into walking, transit and waiting,
 * distances, CO2, the transfer count, optional HTML and the ordered legs. The legs list is created
 * empty in the constructor, so callers can append BaseParteItinerario instances right away. Each
 * leg subclass supplies its own description and data. The showSteps flag starts false and can be
 * toggled, separate from the route data. The class applies no rules or cross-checks between its
 * totals and its legs.
 */
package es.quavovik.emt.model.custom.calculateroute;

import java.util.ArrayList;
import java.util.Date;

public class Itinerario {
    
    private int duracion;
    private Date tiempoInicio;
    private Date tiempoFin;
    private int tiempoAndando;
    private int tiempoTransito;
    private int tiempoEsperando;
    private double distanciaAndando;
    private double distanciaTotal; // distancia total trayecto
    private Double CO2;
    private int transbordos;
    
    /**
     * Legs in travel order; mixed subclasses such as walk, bus and metro share this one list.
     */
    private ArrayList<BaseParteItinerario> parteItinerario;
    
    private String html;
    
    /**
     * Plain toggle, default false, kept with the route so its value travels with each option.
     */
    private boolean showSteps = false;
    
    /**
     * Starts with an empty, non-null list of legs so it can be added to without a null check;
     * setParteItinerario can still replace it, including with null.
     */
    public Itinerario() {
        parteItinerario = new ArrayList<>();
    }
    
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
    
    public int getTiempoAndando() {
        return tiempoAndando;
    }
    
    public void setTiempoAndando(int tiempoAndando) {
        this.tiempoAndando = tiempoAndando;
    }
    
    public int getTiempoTransito() {
        return tiempoTransito;
    }
    
    public void setTiempoTransito(int tiempoTransito) {
        this.tiempoTransito = tiempoTransito;
    }
    
    public int getTiempoEsperando() {
        return tiempoEsperando;
    }
    
    public void setTiempoEsperando(int tiempoEsperando) {
        this.tiempoEsperando = tiempoEsperando;
    }
    
    public double getDistanciaAndando() {
        return distanciaAndando;
    }
    
    public void setDistanciaAndando(double distanciaAndando) {
        this.distanciaAndando = distanciaAndando;
    }
    
    public double getDistanciaTotal() {
        return distanciaTotal;
    }
    
    public void setDistanciaTotal(double distanciaTotal) {
        this.distanciaTotal = distanciaTotal;
    }
    
    /**
     * Boxed, so it stays null until set, unlike the primitive fields that default to zero.
     */
    public Double getCO2() {
        return CO2;
    }
    
    public void setCO2(Double cO2) {
        CO2 = cO2;
    }
    
    public int getTransbordos() {
        return transbordos;
    }
    
    public void setTransbordos(int transbordos) {
        this.transbordos = transbordos;
    }
    
    public ArrayList<BaseParteItinerario> getParteItinerario() {
        return parteItinerario;
    }
    
    public void setParteItinerario(ArrayList<BaseParteItinerario> parteItinerario) {
        this.parteItinerario = parteItinerario;
    }
    
    public String getHtml() {
        return html;
    }
    
    public void setHtml(String html) {
        this.html = html;
    }
    
    public void setShowSteps(boolean showSteps) {
        this.showSteps = showSteps;
    }
    
    public boolean isShowSteps() {
        return showSteps;
    }
    
}
