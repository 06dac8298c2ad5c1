/*
 * Favorite bike station that can be shown as an address and listed as a favorite; its display text
 * comes from the alias when one is set, else from the name.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.custom.IAddress;

public class BikeStationFav extends BaseBikeStationFav implements IAddress, IFavorite {

    public BikeStationFav() {
        super();
    }

    /**
     * The location arrives as a LatLng, while getLatLng later builds a new one from the stored
     * latitude and longitude.
     */
    public BikeStationFav(Integer gid, Integer number, LatLng location, String name, String alias) {
        super();
        this.setGid(gid);
        this.setNumber(number);
        this.setLocation(location);
        this.setName(name);
        this.setAlias(alias);
    }

    @Override
    public String getFullAddress() {
        return this.getName();
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(this.getLocationLatitude(), this.getLocationLongitude());
    }

    @Override
    public String getFavName() {
        // An empty or null alias falls back to the name, and a null name is passed through
        // StringUtils.getStringNullSafe.
        if(!StringUtils.isEmpty(this.getAlias())){
            return this.getAlias();
        }
        return StringUtils.getStringNullSafe(this.getName());
    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.BIKE_STATION;
    }

    /**
     * Fixed type code reported for this address kind.
     */
    @Override
    public int getIAddressType() {
        return 103;
    }


}
