// Stands in for the maker's commons library (not available): standard Base64 with padding.
package com.cuatroochenta.commons.utils;

import java.util.Base64;

public class MiGBase64 {

    /**
     * With lineSep, lines are broken every 76 characters.
     */
    public static String encodeToString(byte[] data, boolean lineSep) {
        return lineSep ? Base64.getMimeEncoder().encodeToString(data) : Base64.getEncoder().encodeToString(data);
    }
}
