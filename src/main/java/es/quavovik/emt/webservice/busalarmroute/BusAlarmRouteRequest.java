/*
 * Builds a GET request to the bus alarm route service that asks for an XML reply about one bus
 * number at one line stop number, and adds the device position when one is known.
 */
package es.quavovik.emt.webservice.busalarmroute;

import android.location.Location;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BusAlarmRouteRequest extends BaseRequest {

    public BusAlarmRouteRequest(String busAlarmId,
                                final String geolocationEnabledNumber,
                                Location currentLocation) {

        setId("SERVICE_BUS_ALARM_ROUTE");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_BUS_ALARM_ROUTE);
        addParam("format", "xml");
        addParam("busNumber", busAlarmId);
        addParam("lineStopNumber", geolocationEnabledNumber);
        // Without a location the lat and lon parameters are left out rather than sent empty.
        if (currentLocation != null) {
            addParam("lat", String.valueOf(currentLocation.getLatitude()));
            addParam("lon", String.valueOf(currentLocation.getLongitude()));
        }
    }
}
