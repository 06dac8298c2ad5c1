/*
 * Point of interest that works as an address: it builds a street-and-number label and a LatLng
 * from its columns, and its display name prefers a favorite found by location.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.custom.IAddress;

public class POI extends BasePOI implements IAddress {

    public POI() {
        super();
    }

    public static final String STREET_POINT = "STREET";
    public static final String POI_POINT = "POI";
    public static final String UNKNOWN_POINT = "UNKNOWN";

    @Override
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();

        // An empty street gives an empty label even when a number is set; the number is appended
        // only when the street text doesn't already contain it, e.g. "Calle Mayor" and "5" give
        // "Calle Mayor, 5" but "Calle Mayor 5" stays as is.
        if (!StringUtils.isEmpty(getStreet())) {
            sb.append(getStreet());

            if (sb.length() > 0 && !StringUtils.isEmpty(getNumber()) && !sb.toString().contains(getNumber()))
                sb.append(", ").append(getNumber());
        }

        return sb.toString();
    }

    @Override
    public int getIAddressType() {
        return -1;
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(getLocationLatitude(), getLocationLongitude());
    }

    public String getPreparedName() {
        POIFav poiFav = FavoriteManager.getPOIFav(getLocation());
        return poiFav != null ? poiFav.getFavName() : getFullAddress();
    }
}
