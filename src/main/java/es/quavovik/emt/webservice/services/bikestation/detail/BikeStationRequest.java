/*
 * Describes a GET for one bike station by formatting its id into the path template, with no WSSE
 * header or query params.
 */
package es.quavovik.emt.webservice.services.bikestation.detail;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BikeStationRequest extends BaseRequest {

    public BikeStationRequest(String stationId) {
        setId("SERVICE_BIKE_STATION");
        setMethod("GET");
        setUrl(String.format(ServicesResources.Path.SERVICE_BIKE_STATION,
                stationId));
    }
}
