package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.model.custom.IAddress;

/**
 * Clase que representa un objeto Recent que ha sido consultado en la aplicacion mediante
 * una direccion.
 *
 */
public class RecentPOISearched extends BaseRecentPOISearched implements IAddress{

    @Override
    public String getFullAddress()
    {
        // Formats "street, number", e.g. street "X" and number "12" give "X, 12". The street goes
        // through the JSON null-safe helper.
        return StringUtils.getJSONStringNullSafe(this.getStreet()) + ", " + StringUtils.getStringNullSafe(this.getNumber());
    }
    @Override
    public LatLng getLatLng() {
        return new LatLng(this.getLocationLatitude(), this.getLocationLongitude());
    }

    @Override
    public int getIAddressType() {
        return 105;
    }
}
