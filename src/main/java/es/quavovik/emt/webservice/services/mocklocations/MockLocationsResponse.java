/*
 * One position from the mock-locations service, null until set. Success and the error come from
 * BaseResponse.
 */
package es.quavovik.emt.webservice.services.mocklocations;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.webservice.base.BaseResponse;

public class MockLocationsResponse extends BaseResponse {

    private LatLng latLng;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
