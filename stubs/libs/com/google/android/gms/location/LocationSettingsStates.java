// Stand-in for Google Play services location: which location providers are on.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    private final boolean gps;
    private final boolean network;

    LocationSettingsStates(boolean gps, boolean network) {
        this.gps = gps;
        this.network = network;
    }

    public boolean isGpsUsable() {
        return gps;
    }

    public boolean isNetworkLocationUsable() {
        return network;
    }

    public boolean isLocationUsable() {
        return gps || network;
    }
}
