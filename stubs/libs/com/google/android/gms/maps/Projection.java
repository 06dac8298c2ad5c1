// Stand-in for Google Play services maps: turns points into screen pixels by the Web Mercator
// projection of the map's camera and size (the real maps library only works inside the Play
// services app).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    static final int TILE_SIZE = 256;

    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * map.getDensity() * Math.pow(2, camera.zoom);
        double x = (worldX(location.longitude) - worldX(camera.target.longitude)) * scale;
        double y = (worldY(location.latitude) - worldY(camera.target.latitude)) * scale;
        return new Point((int) Math.round(map.getCenterX() + x), (int) Math.round(map.getCenterY() + y));
    }

    // Position on a world of size 1, from the west and from the north.
    static double worldX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
