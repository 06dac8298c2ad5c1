// Stands in for the maker's commons library (not available): listener of GpsLocationUpdater.
package com.cuatroochenta.commons.utils;

import android.location.Location;

public interface IGpsLocationUpdaterListener {

    void onNewLocationObtained(Location location);

    void onGpsProvidersDisabled();

    void onLocationNotFound();
}
