// Stands in for the maker's commons library (not available): location updates from the GPS and
// network providers of LocationManager, passed on to the listeners.
package com.cuatroochenta.commons.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GpsLocationUpdater implements LocationListener {

    /**
     * Time without a fix after which the listeners hear onLocationNotFound.
     */
    private static final long LOCATION_NOT_FOUND_TIMEOUT = 60 * 1000;

    private final LocationManager mLocationManager;
    private final boolean mUseNetworkProvider;
    private final ArrayList<IGpsLocationUpdaterListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLocationNotFound = new Runnable() {
        @Override
        public void run() {
            for (IGpsLocationUpdaterListener listener : new ArrayList<>(mListeners)) {
                listener.onLocationNotFound();
            }
        }
    };

    /**
     * With useNetworkProvider, network fixes are taken besides GPS ones.
     */
    public GpsLocationUpdater(Context context, boolean useNetworkProvider) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mUseNetworkProvider = useNetworkProvider;
    }

    public void addGpsListener(IGpsLocationUpdaterListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @SuppressLint("MissingPermission")
    public void startUpdatesForLocation(int minTimeMs, int minDistanceMeters) {
        stopUpdatesForLocation();
        boolean started = false;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if ((mUseNetworkProvider || provider.equals(LocationManager.GPS_PROVIDER))
                        && mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, minTimeMs, minDistanceMeters, this, Looper.getMainLooper());
                    started = true;
                }
            }
        } catch (SecurityException e) {
            LogUtils.e(e);
        }
        if (started) {
            mHandler.postDelayed(mLocationNotFound, LOCATION_NOT_FOUND_TIMEOUT);
        } else {
            for (IGpsLocationUpdaterListener listener : new ArrayList<>(mListeners)) {
                listener.onGpsProvidersDisabled();
            }
        }
    }

    public void stopUpdatesForLocation() {
        mHandler.removeCallbacks(mLocationNotFound);
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mHandler.removeCallbacks(mLocationNotFound);
        for (IGpsLocationUpdaterListener listener : new ArrayList<>(mListeners)) {
            listener.onNewLocationObtained(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
