/*
 * Joins four arrays in the order header, payload, signature, footer by nesting three
 * AppLog.concatBytes calls.
 */
package app.text;

import app.card2.AppLog;

public abstract class ChainedBytes {
    public static byte[] combineBytes(byte[] header, byte[] payload, byte[] signature, byte[] footer) {
        return AppLog.concatBytes(AppLog.concatBytes(AppLog.concatBytes(header, payload), signature), footer);
    }
}
