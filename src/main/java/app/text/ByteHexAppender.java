/*
 * Appends AppLog-formatted bytes to the given builder, logs its full text, and returns a new
 * builder seeded with tag.
 */
package app.text;

import app.card2.AppLog;

public abstract class ByteHexAppender {
    public static StringBuilder appendBytesAndLog(byte[] data, String separator, StringBuilder stringBuilder, String tag) {
        stringBuilder.append(AppLog.formatBytes(data, separator));
        AppLog.log(stringBuilder.toString());
        return new StringBuilder(tag);
    }
}
