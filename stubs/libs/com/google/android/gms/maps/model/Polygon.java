// Stand-in for Google Play services maps: a filled shape. The app keeps a list of them but adds
// none, so the map holds none and removal has nothing to forget.
package com.google.android.gms.maps.model;

public final class Polygon {

    private Polygon() {
    }

    public void remove() {
    }
}
