/*
 * Logs the prefix followed by the exception's toString text through AppLog.
 */
package app.text;

import app.card2.AppLog;

public abstract class ExceptionLogger {
    public static void logException(String prefix, Exception e) {
        String message = new StringBuilder(prefix).append(e).toString();
        AppLog.log(message);
    }
}
