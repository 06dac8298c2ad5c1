/*
 * Mutable summary of a trip: a title and eleven int figures, including count, total, distance,
 * speed, fare and cost, each with a plain setter and getter. No value here is derived from
 * another. Total is not computed from count or fare, and minutes is not computed from duration, so
 * callers set each field and keep them consistent.
 */
package app.transit;

public final class TripSummary {

    private String title;
    private int count;
    private int total;
    private int distance;
    private int speed;
    private int fare;
    private int stops;
    private int rating;
    private int delay;
    private int duration;
    private int minutes;
    private int cost;

    /**
     * Leaves title null and every number 0 until set; the setters accept any int, negatives
     * included.
     */
    public TripSummary() {}

    public void setTitle(String v) { this.title = v; }
    public void setCount(int v) { this.count = v; }
    public void setTotal(int v) { this.total = v; }
    public void setDistance(int v) { this.distance = v; }
    public void setSpeed(int v) { this.speed = v; }
    public void setFare(int v) { this.fare = v; }
    public void setStops(int v) { this.stops = v; }
    public void setRating(int v) { this.rating = v; }
    public void setDelay(int v) { this.delay = v; }
    public void setDuration(int v) { this.duration = v; }
    public void setMinutes(int v) { this.minutes = v; }
    public void setCost(int v) { this.cost = v; }

    public int getCount() { return count; }
    public int getTotal() { return total; }
    public int getDistance() { return distance; }
    public int getSpeed() { return speed; }
    public int getFare() { return fare; }
    public int getStops() { return stops; }
    public String getTitle() { return title; }
    public int getDelay() { return delay; }
    public int getRating() { return rating; }
    public int getDuration() { return duration; }
    public int getMinutes() { return minutes; }
    public int getCost() { return cost; }
}
