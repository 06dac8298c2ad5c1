/*
 * Part of the stand-in for the operator's trip planner: encodes the geometry of a leg as an
 * encoded polyline (coordinates in 1e-5 degrees, zig-zag deltas in 5-bit chunks), which the app
 * decodes.
 */
package localbackend;

import java.util.List;

class Polyline {

    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            value(sb, lat - lastLat);
            value(sb, lon - lastLon);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void value(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
