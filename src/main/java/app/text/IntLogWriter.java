/*
 * Appends the int to the caller's builder, then logs the builder's entire text.
 */
package app.text;

import app.card2.AppLog;

public abstract class IntLogWriter {
    public static void appendIntAndLog(StringBuilder stringBuilder, int value) {
        stringBuilder.append(value);
        AppLog.log(stringBuilder.toString());
    }
}
