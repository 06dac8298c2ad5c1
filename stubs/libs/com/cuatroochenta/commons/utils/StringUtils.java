// Stands in for the maker's commons library (not available): string helpers, written from the
// app's calls to them.
package com.cuatroochenta.commons.utils;

import android.util.Patterns;

public class StringUtils {

    /**
     * Only null and "" are empty; blanks are not trimmed.
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static String getStringNullSafe(String string) {
        return string == null ? "" : string;
    }

    public static String getStringNullSafe(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * "null" is what optString gives for a JSON null.
     */
    public static String getJSONStringNullSafe(String string) {
        return string == null || string.equals("null") ? "" : string;
    }

    /**
     * True for a non-empty string of ASCII digits only, of any length.
     */
    public static boolean isNumeric(String string) {
        return !isEmpty(string) && string.matches("[0-9]+");
    }

    public static boolean isEmailValid(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String capitalize(String string) {
        if (isEmpty(string)) {
            return string;
        }
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }
}
