/*
 * Plain mutable record of a route: origin, destination, route, vehicle and operator strings, plus
 * passenger, stop and fare counts. Each field has one unchecked setter and one getter. Strings
 * stay null and ints stay 0 until set, and nothing links the values to each other.
 */
package app.transit;

public final class RouteInfo {

    private String origin;
    private String destination;
    private String route;
    private String vehicle;
    private String operator;
    /**
     * Accepts any int, negatives included; no range is enforced here.
     */
    private int passengers;
    private int stops;
    private int fare;

    public RouteInfo() {}

    public void setOrigin(String v) { this.origin = v; }
    public void setDestination(String v) { this.destination = v; }
    public void setRoute(String v) { this.route = v; }
    public void setVehicle(String v) { this.vehicle = v; }
    public void setOperator(String v) { this.operator = v; }
    public void setPassengers(int v) { this.passengers = v; }
    public void setStops(int v) { this.stops = v; }
    public void setFare(int v) { this.fare = v; }

    public String getOrigin() { return origin; }
    public String getDestination() { return destination; }
    public String getRoute() { return route; }
    public String getVehicle() { return vehicle; }
    public String getOperator() { return operator; }
    public int getPassengers() { return passengers; }
    public int getStops() { return stops; }
    public int getFare() { return fare; }
}
