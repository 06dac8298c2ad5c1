/*
 * Pairs a byte payload with an int sequence number. The array is stored as passed, and sequence is
 * visible within the package.
 */
package app.transit;

public final class Frame {

    private byte[] payload;
    int sequence;

    public Frame(int seq, byte[] data) {
        this.payload = data;
        this.sequence = seq;
    }

    public byte[] getPayload() { return payload; }
    public int getSequence() { return sequence; }
}
