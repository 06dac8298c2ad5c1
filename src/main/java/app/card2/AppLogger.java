package app.card2;

import android.content.Context;

public final class AppLogger {

    public static void log(String msg) {
        AppLog.log(msg);
    }

    public static void log(String tag, String msg) {
        AppLog.log(tag, msg);
    }

    public static void log(Context context) {
        AppLog.clearLog(context);
    }
}
