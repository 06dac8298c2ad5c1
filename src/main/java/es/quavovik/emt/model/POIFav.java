/*
 * Wraps a point of interest as a stored favorite that can also be shown as an address. The copying
 * constructor takes number, location, street and type from a POI plus a user alias. The favorite
 * view and the address view both fall back to a "street, number" label built from those fields.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.custom.IAddress;

public class POIFav extends BasePOIFav implements IFavorite, IAddress {

    public POIFav()
    {
        super();
    }

    public POIFav(POI parada, String alias)
    {
        setNumber(parada.getNumber());
        setLocation(parada.getLocation());
        setStreet(parada.getStreet());
        setType(parada.getType());
        setAlias(alias);
    }

    /**
     * Builds "street, number" from null-safe values; for example, street Colón and number 5 give
     * "Colón, 5".
     */
    private String getFullName()
    {
        return String.format("%s, %s", StringUtils.getStringNullSafe(getStreet()),
                StringUtils.getStringNullSafe(getNumber()));
    }

    @Override
    public String getFavName()
    {
        // An alias that is null or empty falls back to the street-and-number label.
        if(!StringUtils.isEmpty(getAlias()))
            return getAlias();
        else
            return getFullName();
    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.POI;
    }

    @Override
    public String getFullAddress() {
        return getFullName();
    }

    @Override
    public LatLng getLatLng() {
        return getLocation();
    }

    @Override
    public int getIAddressType() {
        return 104;
    }

}
