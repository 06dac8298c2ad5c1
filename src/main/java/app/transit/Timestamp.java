package app.transit;

/** Holds a single long value. */
public final class Timestamp {

    /**
     * Reads 0 until setValue is called. Any long is accepted, negatives included.
     */
    private long value;

    public void setValue(long value) { this.value = value; }
    public long getValue() { return value; }
}
