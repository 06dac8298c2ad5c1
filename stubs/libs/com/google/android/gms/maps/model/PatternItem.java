// Stand-in for Google Play services maps: one piece of a stroke pattern (the real maps library
// only works inside the Play services app).
package com.google.android.gms.maps.model;

public class PatternItem {

    public final float length;
    final boolean dash;

    PatternItem(boolean dash, float length) {
        this.dash = dash;
        this.length = length;
    }
}
