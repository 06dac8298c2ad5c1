/*
 * Mutable holder with a no-argument constructor and a getter and setter for each field, so a
 * reflection-based JSON mapper can create it and fill idLinea, denomination, route and direction
 * by name.
 */
package es.quavovik.emt.model.custom;

/**
 * A line of a stop, passed between screens as JSON.
 */
public class LineLineStopWrapper {
    private String idLinea;
    private String denomination;
    private String route;
    private String direction;

    /**
     * Gives JSON mappers the no-argument constructor they need to create instances.
     */
    public LineLineStopWrapper() {
    }

    public String getIdLinea() {
        return idLinea;
    }

    public void setIdLinea(String idLinea) {
        this.idLinea = idLinea;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
