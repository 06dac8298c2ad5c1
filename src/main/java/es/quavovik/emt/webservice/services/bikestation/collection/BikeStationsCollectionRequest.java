package es.quavovik.emt.webservice.services.bikestation.collection;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BikeStationsCollectionRequest extends BaseRequest {

    public BikeStationsCollectionRequest() {
        setId(ServicesResources.Name.SERVICE_BIKE_STATION_COLLECTION);
        setMethod(GET);
        // The query is already in the path, so no params are added.
        setUrl(ServicesResources.Path.SERVICE_BIKE_STATION_COLLECTION);
    }
}
