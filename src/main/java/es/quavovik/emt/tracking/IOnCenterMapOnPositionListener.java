/*
 * Callback that receives the LatLng the map should center on.
 */
package es.quavovik.emt.tracking;

import com.google.android.gms.maps.model.LatLng;

public interface IOnCenterMapOnPositionListener {

    void onCenterMapOnPosition(LatLng latLng);

}
