/*
 * Describes a WSSE-signed GET for one bus's position, sending the user key and bus id, plus the
 * caller's location when one is given.
 */
package es.quavovik.emt.webservice.services.busposition;

import android.location.Location;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BusPositionRequest extends BaseRequest {

    public BusPositionRequest(String idBus, Location location) {
        setId("SERVICE_BUS_POSITION");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_BUS_POSITION);

        addWSSEHeader();

        addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
        addParam("bus", idBus);
        // Latitude and longitude are sent together or not at all, so a null location sends only
        // usuario and bus.
        if (location != null) {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            addParam("lat", latitude);
            addParam("lon", longitude);
        }
    }
}
