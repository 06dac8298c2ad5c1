/*
 * A recently consulted stop shown as an address, labelled by stop id and name and placed at its
 * stored latitude and longitude.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.model.custom.IAddress;

/**
 * Clase que representa una parada recientemente consultada.
 *
 */
public class RecentLineStopSearched extends BaseRecentLineStopSearched implements IAddress {

    @Override
    public String getFullAddress() {
        // Gives a null-safe "id: name"; for example, id 1234 and name Colón give "1234: Colón".
        return StringUtils.getStringNullSafe(this.getLineStopId()) + ": " + StringUtils.getStringNullSafe(this.getName());
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(this.getLocationLatitude(), this.getLocationLongitude());
    }

    @Override
    public int getIAddressType() {
        return -1;
    }
}
