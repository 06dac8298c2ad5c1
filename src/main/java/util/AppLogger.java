/*
 * Static helpers: log passes a message on to AppLog, and fromHtml parses HTML in Html's legacy
 * mode.
 */
package util;

import android.content.Context;
import android.text.Html;

import app.card2.AppLog;

public final class AppLogger {

    public static void log(String msg) {
        AppLog.log(msg);
    }

    public static CharSequence fromHtml(Context context, String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
