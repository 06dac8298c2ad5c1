/*
 * Builds the WSSE-signed GET for a journey plan, asking for an XML reply and turning the app's
 * route options into query params. Time type, route type and walking time map to arriveBy,
 * optimize and maxWalkDistance. The date becomes three strings, and both end points are sent as
 * latitude,longitude pairs with optional display names.
 */
package es.quavovik.emt.webservice.services.calculateroute;

import com.cuatroochenta.commons.utils.FormatUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.model.custom.calculateroute.ModeCalculateRoute;
import es.quavovik.emt.model.custom.calculateroute.RouteType;
import es.quavovik.emt.model.custom.calculateroute.TimeType;
import es.quavovik.emt.model.custom.calculateroute.WalkingTime;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalculateRouteRequest extends BaseRequest {

    public CalculateRouteRequest(String language, TimeType timeType, WalkingTime walkingTime, RouteType routeType,
            Date date, ModeCalculateRoute mode, LatLng puntoInicio, String strDireccionInicio, LatLng puntoFin, String strDireccionFin) {
        setId("SERVICE_CALCULATE_ROUTE");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_CALCULATE_ROUTE);

        addWSSEHeader();
        addHeader("Accept", "application/xml");

        // Any timeType other than ARRIVAL, including null, sends false.
        addParam("arriveBy", timeType == TimeType.ARRIVAL ? "true" : "false");

        // Only these two route types set optimize; any other value leaves the param out.
        if (routeType == RouteType.MAS_RAPIDA) {
            addParam("optimize", "TRANSFERS");
        } else if (routeType == RouteType.MENOR_TIEMPO_ANDANDO) {
            addParam("optimize", "QUICK");
        }

        // Maximum walking distance in metres for each walking time
        if (walkingTime == WalkingTime.WALKING_TIME_15_MIN) {
            // Each value is the minutes times about 58.33 metres a minute, which is 3.5 km/h: for
            // example 30 × 58.33 = 1750. Other walking times send no maxWalkDistance.
            addParam("maxWalkDistance", "875");
        } else if (walkingTime == WalkingTime.WALKING_TIME_20_MIN) {
            addParam("maxWalkDistance", "1167");
        } else if (walkingTime == WalkingTime.WALKING_TIME_30_MIN) {
            addParam("maxWalkDistance", "1750");
        } else if (walkingTime == WalkingTime.WALKING_TIME_40_MIN) {
            addParam("maxWalkDistance", "2333");
        } else if (walkingTime == WalkingTime.WALKING_TIME_50_MIN) {
            addParam("maxWalkDistance", "2917");
        }

        // MODE_NONE falls back to the walk mode's string, so a mode value is still sent.
        if (mode == ModeCalculateRoute.MODE_NONE) {
            addParam("mode", ModeCalculateRoute.WALK.getStringValue());
        } else {
            addParam("mode", mode.getStringValue());
        }
        addParam("language", language);

        // The three formats use the default locale and time zone. For a date on the fifth of March
        // at 14:07 they give time 14:07, date 05/03/yy and dateEnglish 03/05/yy.
        final SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat sdfDefaultDate = new SimpleDateFormat("dd/MM/yy");
        final SimpleDateFormat sdfEnglishDate = new SimpleDateFormat("MM/dd/yy");
        String hour = sdfHour.format(date);
        String defaultDate = sdfDefaultDate.format(date);
        String englishDate = sdfEnglishDate.format(date);

        addParam("time", hour);
        addParam("date", defaultDate);
        addParam("dateEnglish", englishDate);

        // Each coordinate is narrowed from double to float before formatting, so only about seven
        // significant digits survive, and the pair is joined as latitude,longitude.
        String strStartPoint = FormatUtils.formatFloatWithoutCommas((float) puntoInicio.latitude, 15) + "," + FormatUtils.formatFloatWithoutCommas((float) puntoInicio.longitude, 15);
        addParam("fromPlace", strStartPoint);
        String strEnd = FormatUtils.formatFloatWithoutCommas((float) puntoFin.latitude, 15) + "," + FormatUtils.formatFloatWithoutCommas((float) puntoFin.longitude, 15);
        addParam("toPlace", strEnd);

        // Display names are sent only when non-empty; otherwise the places are given by their
        // coordinates alone.
        if (!StringUtils.isEmpty(strDireccionInicio)) {
            addParam("fromName", strDireccionInicio);
        }

        if (!StringUtils.isEmpty(strDireccionFin)) {
            addParam("toName", strDireccionFin);
        }

        addParam("intermediatePlaces", "");
        addParam("withHtml", "true");
    }
}
