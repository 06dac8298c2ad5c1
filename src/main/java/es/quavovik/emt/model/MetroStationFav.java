/*
 * Favorite entry for a metro station that also acts as an address; it keeps station id, name,
 * alias and location, and reports the alias as its name when one is set.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.custom.IAddress;

public class MetroStationFav extends BaseMetroStationFav implements IAddress, IFavorite {

    public MetroStationFav() {
        super();
    }

    public MetroStationFav(String metroStationId, LatLng latLng, String name, String alias) {
        super();
        setMetroStationId(metroStationId);
        setLocation(latLng);
        setName(name);
        setAlias(alias);
    }

    @Override
    public String getFullAddress() {
        return getName();
    }

    @Override
    public int getIAddressType() {
        return 102;
    }

    @Override
    public LatLng getLatLng() {
        // Builds a new LatLng from the two coordinate columns on each call.
        return new LatLng(getLocationLatitude(), getLocationLongitude());
    }

    @Override
    public String getFavName() {
        // An alias that is not empty takes priority over the stored name.
        return !StringUtils.isEmpty(getAlias()) ? getAlias() : StringUtils.getStringNullSafe(getName());
    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.METRO_STATION;
    }
}
