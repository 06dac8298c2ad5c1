/*
 * Holds a status code and a byte payload; status is 0 and payload null until resetStatus or
 * setPayload assign them.
 */
package app.text;

public final class CardSession {
    private int status;
    private byte[] payload;

    public final int getStatus() {
        return status;
    }

    public final void resetStatus() {
        status = 20;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
