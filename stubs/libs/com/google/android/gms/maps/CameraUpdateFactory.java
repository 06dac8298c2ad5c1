// Stand-in for Google Play services maps: makes camera moves (the real maps library only works
// inside the Play services app).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom, 0, 0));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.getCameraPosition().zoom,
                map.getCameraPosition().tilt, map.getCameraPosition().bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    /** Like the real one, this throws while the map has no size yet. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            if (map.getWidth() == 0 || map.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            return fit(map, bounds, map.getWidth(), map.getHeight(), padding);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width, height, padding));
    }

    // The highest zoom at which the box fits inside the given size less the padding.
    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height, int padding) {
        double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
        double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
        double tile = Projection.TILE_SIZE * map.getDensity();
        double zoomX = spanX > 0 ? Math.log((width - 2 * padding) / (spanX * tile)) / Math.log(2) : GoogleMap.MAX_ZOOM;
        double zoomY = spanY > 0 ? Math.log((height - 2 * padding) / (spanY * tile)) / Math.log(2) : GoogleMap.MAX_ZOOM;
        float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
    }
}
