// Stand-in for Google Play services maps: a marker the map keeps (the real maps library only
// works inside the Play services app).
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    /** Told when a marker changes or goes, so that the map redraws or forgets it. */
    public interface Owner {
        void onMarkerChanged(Marker marker, boolean removed);
        View onInfoWindowShown(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;
    private Object tag;
    private View infoWindow;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        owner.onMarkerChanged(this, false);
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        owner.onMarkerChanged(this, false);
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public float getRotation() {
        return options.rotation;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        owner.onMarkerChanged(this, false);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The info window comes from the map's adapter; the view it gave is kept to be read. */
    public void showInfoWindow() {
        infoWindow = owner.onInfoWindowShown(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public View getInfoWindowView() {
        return infoWindow;
    }

    public void remove() {
        infoWindow = null;
        owner.onMarkerChanged(this, true);
    }
}
