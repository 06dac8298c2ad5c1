/*
 * Logs prefix and suffix concatenated into one message through AppLog.
 */
package app.text;

import app.card2.AppLog;

public abstract class LogUtils2 {
    public static void log(String prefix, String suffix) {
        AppLog.log(new StringBuilder(prefix).append(suffix).toString());
    }

}
