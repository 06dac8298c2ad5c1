/*
 * Callback through which a resolved map coordinate is handed to a listener.
 */
package es.quavovik.emt.customer;

import com.google.android.gms.maps.model.LatLng;

public interface ILocationRetrievedListener {

    void onLocationReceived(LatLng latLng);
}
