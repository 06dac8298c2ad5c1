/*
 * Result of the bike-station collection request. The station list stays null until a parser sets
 * it; success and the error message come from BaseResponse.
 */
package es.quavovik.emt.webservice.services.bikestation.collection;

import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.List;

public class BikeStationsCollectionResponse extends BaseResponse {

    private List<BikeStation> bikeStations;

    public List<BikeStation> getBikeStations() {
        return bikeStations;
    }

    public void setBikeStations(List<BikeStation> bikeStations) {
        this.bikeStations = bikeStations;
    }
}
