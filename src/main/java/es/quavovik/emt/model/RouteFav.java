/*
 * Favorite route between two places. Origin and destination are each stored as a type string plus
 * an object id. The user's route options are copied into persisted fields: time, departure or
 * arrival, priority and walking time. Callers fill the route through setRouteOptions and the two
 * location setters, and getFavName shows the alias or "from - to".
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.calculateroute.RouteOptions;
import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.model.custom.calculateroute.TimeType;
import es.quavovik.emt.model.custom.calculateroute.WalkingTime;

/**
 * Infromacion sobre una ruta favorita.
 *
 */
public class RouteFav extends BaseRouteFav implements IFavorite {

    /**
     * Type strings stored in the from and to object-type fields, one for each location wrapper
     * type handled below.
     */
    public static final String LINE_STOP_TYPE = "line_stop";
    public static final String POI_TYPE = "poi";
    public static final String VALENBISI_TYPE = "valenbisi";
    public static final String METRO_TYPE = "metro";

    @Override
    public String getFavName()
    {
        // Without an alias, the label joins both names; for example, "Colón - Xàtiva".
        if(!StringUtils.isEmpty(getAlias()))
            return getAlias();
        else
            return String.format("%s - %s", getFromName(), getToName());
    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.ROUTE;
    }

    public void setRouteOptions(RouteOptions ro)
    {
        // A null options object leaves every route field unchanged.
        if(ro != null)
        {
            setDate(ro.getDateTime());
            // True only for DEPARTURE; any other time type stores false.
            setIsTimeFrom((ro.getTimeType() == TimeType.DEPARTURE));
            setRoutePriority(ro.getRouteType().name());
            setWalkTimeLabel(ro.getWalkingTime().name());
            // Each of the five listed walking-time options maps to a fixed walk-time value. Any
            // other option leaves the previous walk time in place, although its label is still
            // updated.
            if(ro.getWalkingTime() == WalkingTime.WALKING_TIME_15_MIN)
                setWalkTime(875);
            else if(ro.getWalkingTime() == WalkingTime.WALKING_TIME_20_MIN)
                setWalkTime(1167);
            else if(ro.getWalkingTime() == WalkingTime.WALKING_TIME_30_MIN)
                setWalkTime(1750);
            else if(ro.getWalkingTime() == WalkingTime.WALKING_TIME_40_MIN)
                setWalkTime(2333);
            else if(ro.getWalkingTime() == WalkingTime.WALKING_TIME_50_MIN)
                setWalkTime(2917);
        }
    }


    public void setDestinationUbicacion(UbicacionWrapper d)
    {
        // A wrapper type other than the four listed keeps the previous destination type, but the
        // id is overwritten in every case.
        if(d.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_PARADA)
            setToObjectType(LINE_STOP_TYPE);
        else if(d.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_POI)
            setToObjectType(POI_TYPE);
        else if(d.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_VALENBISI)
            setToObjectType(VALENBISI_TYPE);
        else if(d.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_METRO)
            setToObjectType(METRO_TYPE);

        setToObjectId(d.getId());
    }

    public void setOriginUbicacion(UbicacionWrapper o)
    {
        // Mirrors setDestinationUbicacion, writing to the origin fields.
        if(o.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_PARADA)
            setFromObjectType(LINE_STOP_TYPE);
        else if(o.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_POI)
            setFromObjectType(POI_TYPE);
        else if(o.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_VALENBISI)
            setFromObjectType(VALENBISI_TYPE);
        else if(o.getType() == UbicacionWrapper.UbicaccionWrapperType.UWT_METRO)
            setFromObjectType(METRO_TYPE);

        setFromObjectId(o.getId());
    }
}
