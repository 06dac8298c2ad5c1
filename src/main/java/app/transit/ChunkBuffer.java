/*
 * Wraps a byte array together with a mode, an offset, a state and an enabled flag. One of three
 * constructors fixes these values; after that, only the data and the public mode field can change.
 */
package app.transit;

public final class ChunkBuffer {

    private byte[] data;
    /**
     * Public and non-final, so callers can change mode directly, unlike offset and state, which
     * have no setters.
     */
    public int mode;
    private int offset;
    private int state;
    private boolean enabled;

    public ChunkBuffer(final byte[] data, final int mode, final int offset) {
        this.enabled = true;
        this.data = data;
        this.mode = mode;
        this.offset = offset;
        this.state = 0;
    }

    public byte[] getData() { return data; }
    public int getState() { return state; }
    public int getOffset() { return offset; }
    public boolean isEnabled() { return enabled; }

    /**
     * Swaps in a new array reference and leaves mode, offset, state and the enabled flag as they
     * were.
     */
    public void setData(final byte[] data) { this.data = data; }

    /**
     * Fixes mode 5, offset 1 and state 2, and leaves the buffer enabled.
     */
    public ChunkBuffer(final byte[] data) {
        this.enabled = true;
        this.data = data;
        this.mode = 5;
        this.offset = 1;
        this.state = 2;
    }

    /** The last argument only selects this overload, which creates a disabled buffer. */
    public ChunkBuffer(final byte[] data, final int mode, final int offset, final int kind) {
        this.state = 0;
        this.data = data;
        this.mode = mode;
        this.offset = offset;
        this.enabled = false;
    }
}
