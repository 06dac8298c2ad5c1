/*
 * Favorite entry for a bus line stop that also serves as an address: constructors fill stop id,
 * name, location and an optional alias, and the display methods read those back.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.custom.IAddress;

public class LineStopFav extends BaseLineStopFav implements IAddress, IFavorite {

    public LineStopFav(Long lineStopId, String name, LatLng latLng) {
        super();
        setLineStopId(lineStopId);
        setName(name);
        setLocation(latLng);
    }

    public LineStopFav(Long lineStopId, String name, LatLng latLng, String alias) {
        super();
        setLineStopId(lineStopId);
        setName(name);
        setLocation(latLng);
        setAlias(alias);
    }

    public LineStopFav() {
        super();
    }

    @Override
    public String getFullAddress() {
        // Prefixes the stop id to the favorite name, e.g. id 123 and alias "Casa" give "123:
        // Casa".
        return getLineStopId() + ": " + getFavName();
    }

    @Override
    public int getIAddressType() {
        return 101;
    }

    @Override
    public LatLng getLatLng() {
        return getLocation();
    }

    @Override
    public String getFavName() {
        // An alias that is not empty takes priority over the stored name.
        return !StringUtils.isEmpty(getAlias()) ? getAlias() : StringUtils.getStringNullSafe(getName());
    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.LINE_STOP;
    }
}
