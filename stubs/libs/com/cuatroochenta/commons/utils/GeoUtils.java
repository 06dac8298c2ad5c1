// Stands in for the maker's commons library (not available): decoding of encoded polylines
// (1e5 precision), as route plans return their geometry.
package com.cuatroochenta.commons.utils;

import android.location.Location;

import java.util.ArrayList;

public class GeoUtils {

    public static ArrayList<Location> decodePolyline(String encoded) {
        ArrayList<Location> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (encoded != null && index < encoded.length()) {
            int[] delta = new int[2];
            for (int i = 0; i < 2; i++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            Location location = new Location("");
            location.setLatitude(lat / 1E5);
            location.setLongitude(lng / 1E5);
            points.add(location);
        }
        return points;
    }
}
