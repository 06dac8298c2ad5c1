/*
 * Copies count bytes from source into dest at the given offsets, then returns a new builder
 * holding suffix.
 */
package app.text;

public abstract class ByteCopier {
    public static StringBuilder copyBytesToBuilder(byte[] source, int srcPos, byte[] dest, int destPos, int count, String suffix) {
        System.arraycopy(source, srcPos, dest, destPos, count);
        return new StringBuilder(suffix);
    }
}
