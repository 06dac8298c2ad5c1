package app.transit;

/** Plain holder built by {@link TripBuilder}. */
public final class Trip {

    private final String origin;
    private final String destination;
    private final String line;
    private final String reference;
    private final String vehicle;
    private final String operator;
    private final String cardType;
    private final int count;
    private final String note;
    private final String token;

    public Trip(String origin, String destination, String line, String reference, String vehicle,
                String operator, String cardType, int count, String note, String token) {
        this.origin = origin;
        this.destination = destination;
        this.line = line;
        this.reference = reference;
        this.vehicle = vehicle;
        this.operator = operator;
        this.cardType = cardType;
        this.count = count;
        this.note = note;
        this.token = token;
    }
}
