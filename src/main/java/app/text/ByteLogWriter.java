/*
 * Appends AppLog-formatted bytes to the caller's builder and logs the builder's full accumulated
 * text.
 */
package app.text;

import app.card2.AppLog;

public abstract class ByteLogWriter {
    public static void logBytes(byte[] data, String separator, StringBuilder stringBuilder) {
        stringBuilder.append(AppLog.formatBytes(data, separator));
        AppLog.log(stringBuilder.toString());
    }
}
