/*
 * Logs prefix joined with the decimal int value through AppLog.
 */
package app.text;

import app.card2.AppLog;

public abstract class IntLogger {
    public static void logInt(String prefix, int value) {
        String message = new StringBuilder(prefix).append(value).toString();
        AppLog.log(message);
    }
}
