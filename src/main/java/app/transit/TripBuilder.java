/*
 * Collects ten trip fields through chained with-methods, each of which stores its value and
 * returns the same builder. build then passes them to the Trip constructor. Calls can come in any
 * order, and a field set twice keeps its last value. Unset fields reach Trip as null or 0.
 */
package app.transit;

/** Fluent builder for a {@link Trip}. */
public final class TripBuilder {

    private String origin;
    private String destination;
    private String line;
    private String reference;
    private String vehicle;
    private String operator;
    private String cardType;
    private int count;
    private String note;
    private String token;

    public TripBuilder withOrigin(final String value) {
        this.origin = value;
        return this;
    }

    public TripBuilder withDestination(final String value) {
        this.destination = value;
        return this;
    }

    public TripBuilder withLine(final String value) {
        this.line = value;
        return this;
    }

    public TripBuilder withReference(final String value) {
        this.reference = value;
        return this;
    }

    public TripBuilder withVehicle(final String value) {
        this.vehicle = value;
        return this;
    }

    public TripBuilder withOperator(final String value) {
        this.operator = value;
        return this;
    }

    public TripBuilder withCardType(final String value) {
        this.cardType = value;
        return this;
    }

    public TripBuilder withCount(final int value) {
        this.count = value;
        return this;
    }

    public TripBuilder withNote(final String value) {
        this.note = value;
        return this;
    }

    public TripBuilder withToken(final String value) {
        this.token = value;
        return this;
    }

    /**
     * Passes values by position: origin, destination, line, reference, vehicle, operator,
     * cardType, count, note, token. Seven String parameters come before count, so a mismatch with
     * Trip's parameter order still compiles. Each call builds a new Trip from the current fields,
     * and the builder is not reset.
     */
    public Trip build() {
        return new Trip(
                this.origin,
                this.destination,
                this.line,
                this.reference,
                this.vehicle,
                this.operator,
                this.cardType,
                this.count,
                this.note,
                this.token);
    }
}
