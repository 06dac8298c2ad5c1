/*
 * Turns one location per request into a street address on the IntentService worker thread and
 * reports back through a ResultReceiver. The caller puts a Location under LOCATION_DATA_EXTRA and
 * a ResultReceiver under RECEIVER. onHandleIntent asks a Geocoder in the app's language for one
 * address. It then sends either SUCCESS_RESULT with the address lines joined by the line
 * separator, or FAILURE_RESULT with a translated error message, and both carry the original
 * location.
 */
package es.quavovik.emt.map;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.cuatroochenta.commons.utils.LogUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    /**
     * The extra keys are prefixed with the package name, read from the application instance when
     * the class loads.
     */
    public static final String PACKAGE_NAME = EMTApplication.getInstance().getPackageName();
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    /**
     * Taken from the RECEIVER extra of each intent and used only by deliverResultToReceiver.
     */
    private ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super("FETCH_ADDRESS");
    }

    private void deliverResultToReceiver(int resultCode, String message, Location location) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        bundle.putParcelable(LOCATION_DATA_EXTRA, location);
        mReceiver.send(resultCode, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Geocoder geocoder = new Geocoder(this, new Locale(EMTApplication.getInstance().getLanguage()));
        // Stays empty unless a geocoder exception is caught, so the empty-result branch can tell
        // an exception apart from a plain no-match.
        String errorMessage = "";
        // Get the location passed to this service through an extra.
        Location location = null;
        // Both extras must be present. Otherwise location stays null, no lookup runs and the
        // failure path is taken.
        if (intent != null && intent.hasExtra(LOCATION_DATA_EXTRA) && intent.hasExtra(RECEIVER)) {
            location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
            mReceiver = intent.getParcelableExtra(RECEIVER);
        }

        List<Address> addresses = null;
        if(location != null) {
            try {
                // Requests at most one result, so only addresses.get(0) is ever used.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = getString(R.string.TR_SERVICIO_NO_DISPONIBLE);
                LogUtils.d("EMT Valencia", errorMessage);
                ioException.printStackTrace();
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                errorMessage = getString(R.string.TR_POSICION_GPS_INCORRECTA);
                LogUtils.d("EMT Valencia", errorMessage + ". Latitude = " + location.getLatitude() +
                        ", Longitude = " + location.getLongitude());
                illegalArgumentException.printStackTrace();
            }
        }

        if(addresses == null || addresses.size() == 0) {
            // Keeps the exception message if one was set, and otherwise reports that no address
            // was found.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.TR_DIRECCION_NO_ENCONTRADA);
                LogUtils.d("EMT Valencia", errorMessage);
            }
            this.deliverResultToReceiver(FAILURE_RESULT, errorMessage, location);
        } else {

            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();

            // getMaxAddressLineIndex is inclusive, so with a maximum of 1 two lines are joined,
            // and with -1 nothing is added.
            for(int i = 0; i <= address.getMaxAddressLineIndex() ; i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            LogUtils.d("EMT Valencia", getString(R.string.TR_DIRECCION_ENCONTRADA));
            this.deliverResultToReceiver(SUCCESS_RESULT, TextUtils.join(System.getProperty("line.separator"), addressFragments), location);
        }

    }

}
