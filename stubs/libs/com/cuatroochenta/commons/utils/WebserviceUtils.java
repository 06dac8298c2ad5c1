// Stands in for the maker's commons library (not available): parsing of web-service values;
// null, blank or invalid text gives 0 or false.
package com.cuatroochenta.commons.utils;

public class WebserviceUtils {

    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean parseBoolean(String value) {
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }
}
