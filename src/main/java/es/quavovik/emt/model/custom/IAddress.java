/*
 * Exposes a map coordinate, full address text and integer type code.
 */
package es.quavovik.emt.model.custom;

import com.google.android.gms.maps.model.LatLng;

public interface IAddress {

    LatLng getLatLng();

    String getFullAddress();

    int getIAddressType();
}
