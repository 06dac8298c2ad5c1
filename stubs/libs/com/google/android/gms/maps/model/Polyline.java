// Stand-in for Google Play services maps: a line the map keeps (the real maps library only works
// inside the Play services app).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    /** Told when a line changes or goes, so that the map redraws or forgets it. */
    public interface Owner {
        void onPolylineChanged(Polyline polyline, boolean removed);
    }

    private final Owner owner;
    private final PolylineOptions options;
    private List<PatternItem> pattern;

    public Polyline(Owner owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getJointType() {
        return options.jointType;
    }

    public float getWidth() {
        return options.width;
    }

    public int getColor() {
        return options.color;
    }

    public void setColor(int color) {
        options.color = color;
        owner.onPolylineChanged(this, false);
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        owner.onPolylineChanged(this, false);
    }

    public void remove() {
        owner.onPolylineChanged(this, true);
    }
}
