/*
 * Describes a WSSE-signed GET for bus positions around a map point, sent with the configured user
 * key.
 */
package es.quavovik.emt.webservice.services.busposition;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BusPositionByZoneRequest extends BaseRequest {

    public BusPositionByZoneRequest(LatLng position, int radius,  int type) {
        setId("SERVICE_BUS_POSITION");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_BUS_POSITION_BY_ZONE);

        addWSSEHeader();

        addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
        // A null position sends only usuario; otherwise lon and lat are both added, each the
        // String.valueOf form of the coordinate.
        if(position != null){
        	addParam("lon", String.valueOf(position.longitude));
        	addParam("lat", String.valueOf(position.latitude));
        }
    }
}
