// Stands in for the maker's commons library (not available): logging through android.util.Log,
// taking null messages.
package com.cuatroochenta.commons.utils;

import android.util.Log;

public class LogUtils {

    public static boolean LOG_ENABLED = false;
    public static String LOG_TAG = "LogUtils";

    public static void d(String message) {
        d(LOG_TAG, message);
    }

    public static void d(String tag, String message) {
        if (LOG_ENABLED) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        Log.e(LOG_TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(LOG_TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
