/*
 * Wraps a Google Play services location client for one activity. The constructor builds a
 * high-accuracy location request and a GoogleApiClient that reports its connection events back to
 * this object. The owner calls onStart to connect and onStop to remove updates and disconnect.
 * Each connection triggers a location-settings check, and a successful check starts fused location
 * updates once the client is connected, location is enabled and fine-location permission is held;
 * without that permission an advice-and-request flow may run instead. Each non-null fix is written
 * to the application cache and then passed to the listener, which also hears about suspension and
 * connection failure.
 */
package es.quavovik.emt.custom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.help.LocationAdviceFragment;
import es.quavovik.emt.utils.GenericUtils;

public class UserLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {


    /**
     * Created with the looper of the thread that constructs the manager; the settings alert is
     * posted through it so the dialog is shown on that thread.
     */
    private Handler mHandler = new Handler();

    private Activity mActivity;
    private LocationRequest mLocationRequest;
    /**
     * Guard against registering for updates twice: it is set before the request is made and
     * cleared on failure or in stopLocationUpdates.
     */
    private boolean mRequestingLocationUpdates;
    private IOnUserLocationManagerListener mLocationManagerListener;
    private com.google.android.gms.common.api.GoogleApiClient mGoogleApiClient;


    public interface IOnUserLocationManagerListener{
        void onUserLocationRetrieved(Location location);
        void onUserLocationError(String error);
        void onUserLocationSuspended();
    }


    /**
     * Both intervals are in milliseconds, as LocationRequest expects. The listener may be null,
     * because every callback checks it before use.
     */
    public UserLocationManager(Activity activity, IOnUserLocationManagerListener locationManagerListener, long updateTime, long fastestUpdateTime) {

        mActivity = activity;
        mLocationManagerListener = locationManagerListener;

        mLocationRequest = new com.google.android.gms.location.LocationRequest();
        mLocationRequest.setInterval(updateTime);
        mLocationRequest.setFastestInterval(fastestUpdateTime);
        mLocationRequest.setPriority(com.google.android.gms.location.LocationRequest
                .PRIORITY_HIGH_ACCURACY);


        if(mGoogleApiClient == null){
            mGoogleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(
                    activity).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(com.google.android.gms.location.LocationServices.API).build();
        }
    }


    /**
     * Connecting is asynchronous, so the result arrives later through onConnected or
     * onConnectionFailed.
     */
    public void onStart() {
        mGoogleApiClient.connect();
    }


    /**
     * Updates are removed before disconnecting because stopLocationUpdates only calls
     * removeLocationUpdates while the client is still connected.
     */
    public void onStop() {
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
    }


    @Override
    public void onConnected(Bundle bundle) {
        checkLocationSettings();
    }

    /**
     * The check runs asynchronously and its outcome is handled in the callback. Only SUCCESS
     * starts updates. RESOLUTION_REQUIRED and any code not listed do nothing, so updates stay off
     * until this method or startLocationUpdates is called again.
     */
    public void checkLocationSettings() {

        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google
                .android.gms.location.LocationSettingsRequest.Builder().addLocationRequest
                (mLocationRequest);

        PendingResult<com.google.android.gms.location.LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings
                        (mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
            @Override
            public void onResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case com.google.android.gms.location.LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case com.google.android.gms.location.LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        break;
                    case com.google.android.gms.location.LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Posted through mHandler so the dialog is built on the handler's thread
                        // instead of inside the result callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                InfoAlertManager.showInfoDialog(mActivity, I18nUtils
                                                .getTranslatedResource(R.string.TR_NO_ES_POSIBLE_OBTENER_LA_UBICACION_DEL_USUARIO),
                                        I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                            }
                        });
                        break;
                }
            }
        });
    }


    @Override
    public void onConnectionSuspended(int i) {
        if(mLocationManagerListener != null){
            mLocationManagerListener.onUserLocationSuspended();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // getErrorMessage can be null, so the listener may receive a null error string.
        if(connectionResult != null){
            if(mLocationManagerListener != null){
                mLocationManagerListener.onUserLocationError(connectionResult.getErrorMessage());
            }
        }
    }


    /**
     * Each condition is checked in turn, and failing any of them returns without telling the
     * listener. A missing permission is the only case that does something else: it starts the
     * permission flow, and only if the application has not asked before.
     */
    public void startLocationUpdates() {

        if(mGoogleApiClient != null){
            if(mGoogleApiClient.isConnected() && GenericUtils.isLocationEnabled()){

                int permissionCheck = ContextCompat.checkSelfPermission(
                        mActivity, Manifest.permission.ACCESS_FINE_LOCATION);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                    try{
                        // Calls repeated on every reconnect register at most once while the flag
                        // is set.
                        if(!mRequestingLocationUpdates){
                            mRequestingLocationUpdates = true;
                            LocationServices.FusedLocationApi.requestLocationUpdates
                                    (mGoogleApiClient, mLocationRequest, this);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // The flag is cleared so that the next call tries the request again.
                        mRequestingLocationUpdates = false;
                    }

                } else {
                    /**
                     *  Not allowed previously
                     * */

                    if (!EMTApplication.getCurrent().isAskedAlreadyForLocationPermission()) {

                        // Wrapping the "showing advices" in one method to
                        // show the necesary advice whenever needed
                        Runnable showAdviceRunnable = () -> {
                            // Show location advice to continue with app routine and explain
                            // the need for location permission

                            LocationAdviceFragment locationAdviceFragment = LocationAdviceFragment
                                    .newInstance();

                            // Once the user accepts the advice, the system permission dialog is
                            // requested with 9000 as the request code; the activity receives the
                            // answer under that code.
                            locationAdviceFragment.setIOnLocationAdviceFragmentListener(() -> {
                                // Launch system dialog to grant requested permission

                                ActivityCompat.requestPermissions(mActivity, new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                        9000);
                            });

                            // Show dialog
                            ((AppCompatActivity) mActivity).getSupportFragmentManager()
                                    .beginTransaction().add(locationAdviceFragment, null)
                                    .commitAllowingStateLoss();

                        };

                        // Apps location permission granted execution
                        Runnable locationPermissionGranted = () -> {
                            // The granted and not-granted runnables differ only in this log line;
                            // both go on to show the same advice fragment.
                            Log.i(getClass().getSimpleName(), "Location permission granted");

                            // Show location advice to continue with app routine and explain
                            // the need for location permission

                            showAdviceRunnable.run();
                        };

                        // Apps location permission not granted execution
                        Runnable locationPermissionNotGranted = () -> {
                            // Inside a lambda getClass() refers to the enclosing
                            // UserLocationManager, so both log tags are that class name.
                            Log.i(getClass().getSimpleName(), "Location permission not granted");

                            // Show location advice to continue with app routine and explain
                            // the need for location permission

                            showAdviceRunnable.run();
                        };

                        // Call the location permission requester method
                        EMTApplication.getInstance().checkLocationPermission(locationPermissionGranted,
                                locationPermissionNotGranted);
                    }
                }
            }
        }
    }


    /**
     * The flag is cleared before the removal is attempted, so a later start can request again even
     * if removal throws. Calling this with a null or disconnected client is harmless.
     */
    public void stopLocationUpdates() {
        try{
            mRequestingLocationUpdates = false;
            if(mGoogleApiClient != null){
                if(mGoogleApiClient.isConnected()){
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            mGoogleApiClient, this);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Null fixes are ignored. The cache is updated before the listener runs, so a listener that
     * reads the cached location sees this fix.
     */
    @Override
    public void onLocationChanged(Location location) {

        if(location != null){
            EMTApplicationCache.getInstance().setDeviceLocation(location);
            if(mLocationManagerListener != null){
                mLocationManagerListener.onUserLocationRetrieved(location);
            }
        }
    }
}
