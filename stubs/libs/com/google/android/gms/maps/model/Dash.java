// Stand-in for Google Play services maps: a drawn piece of a stroke pattern, in pixels.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public Dash(float length) {
        super(true, length);
    }
}
