/*
 * Turns bike-station JSON text into a BikeStationResponse by building one BikeStation from the
 * whole root object. Success is true only when that construction completed.
 */
package es.quavovik.emt.webservice.services.bikestation.detail;

import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.webservice.base.BaseParser;

import org.json.JSONObject;

public class BikeStationParser extends BaseParser<BikeStationResponse> {

	@Override
    public BikeStationResponse parse(String data) {
		
        BikeStationResponse response = new BikeStationResponse();

        // Any exception in parsing or construction leaves this null, and that null marks the
        // response as failed below.
        BikeStation bikeStation = null;
        try {
            JSONObject rootObject = new JSONObject(data);
            bikeStation = new BikeStation(rootObject, true);
            response.setBikeStation(bikeStation);
        } catch (Exception e) {
        }

        if (bikeStation != null) {
            response.setSuccess(true);
        } else {
            response.setSuccess(false);
        }

        return response;
    }
}
