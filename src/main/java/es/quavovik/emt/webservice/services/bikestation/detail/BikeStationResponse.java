/*
 * Holds the result of a bike-station lookup: the parsed BikeStation, left null when parsing
 * failed, plus the inherited success flag.
 */
package es.quavovik.emt.webservice.services.bikestation.detail;

import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.webservice.base.BaseResponse;

public class BikeStationResponse extends BaseResponse {
	
	private BikeStation bikeStation;

    public BikeStation getBikeStation() {
        return bikeStation;
    }

    public void setBikeStation(BikeStation bikeStation) {
        this.bikeStation = bikeStation;
    }
}
