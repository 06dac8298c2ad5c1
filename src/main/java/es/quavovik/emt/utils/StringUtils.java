/*
 * Normalizes text for accent- and case-insensitive comparison: it trims, replaces a fixed set of
 * accented vowels and ç with plain letters, then lowercases.
 */
package es.quavovik.emt.utils;

/**
 * Extends the commons StringUtils, so isEmpty and its other helpers are reachable through this
 * class.
 */
public class StringUtils extends com.cuatroochenta.commons.utils.StringUtils {

    /**
     * Remove accents from string and transforms to lower case
     */
    public static String prepareForComparing(String string) {

        // Input for which isEmpty holds is returned unchanged, not trimmed.
        if (!StringUtils.isEmpty(string)) {
            string = string.trim();
            // Accented capitals map straight to lowercase letters and the final toLowerCase
            // handles the rest, so "  Camí ÉS " becomes "cami es".
            string = string.replace('á', 'a');
            string = string.replace('ã', 'a');
            string = string.replace('â', 'a');
            string = string.replace('à', 'a');
            string = string.replace('À', 'a');
            string = string.replace('Á', 'a');
            string = string.replace('é', 'e');
            string = string.replace('ê', 'e');
            string = string.replace('è', 'e');
            string = string.replace('È', 'e');
            string = string.replace('É', 'e');
            string = string.replace('í', 'i');
            string = string.replace('ì', 'i');
            string = string.replace('Ì', 'i');
            string = string.replace('Í', 'i');
            string = string.replace('ó', 'o');
            string = string.replace('Ó', 'o');
            string = string.replace('õ', 'o');
            string = string.replace('ô', 'o');
            string = string.replace('ò', 'o');
            string = string.replace('Ò', 'o');
            string = string.replace('ú', 'u');
            string = string.replace('Ú', 'u');
            string = string.replace('ç', 'c');
            string = string.toLowerCase();
        }
        return string;
    }

}
