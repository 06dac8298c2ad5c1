/*
 * Appends message to the caller's builder, then logs everything the builder now holds.
 */
package app.text;

import app.card2.AppLog;

public abstract class LogWriter {
    public static void appendAndLog(StringBuilder stringBuilder, String message) {
        stringBuilder.append(message);
        AppLog.log(stringBuilder.toString());
    }
}
