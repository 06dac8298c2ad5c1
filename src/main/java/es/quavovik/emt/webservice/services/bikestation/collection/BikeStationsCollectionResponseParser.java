/*
 * Reads a JSON reply whose features array lists bike stations, creating one BikeStation per
 * element. Success is never set true here; BikeStationsCollectionParser does that once a station
 * list exists.
 */
package es.quavovik.emt.webservice.services.bikestation.collection;

import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.webservice.base.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikeStationsCollectionResponseParser extends BaseParser<BikeStationsCollectionResponse> {

    @Override
    public BikeStationsCollectionResponse parse(String response) {

        BikeStationsCollectionResponse bikeStationsCollectionResponse = new BikeStationsCollectionResponse();

        try {

            JSONObject resultset = new JSONObject(response);

            // Without a features array the station list stays unset, so the wrapper does not mark
            // the result successful.
            JSONArray bikeStationsArray = resultset.optJSONArray("features");
            if (bikeStationsArray != null) {

                ArrayList<BikeStation> bikeStations = new ArrayList<BikeStation>();

                for (int i = 0; i < bikeStationsArray.length(); i++) {
                    JSONObject bikeStationObject = (JSONObject) bikeStationsArray.get(i);
                    bikeStations.add(new BikeStation(bikeStationObject, false));
                }

                bikeStationsCollectionResponse.setBikeStations(bikeStations);
            }
        } catch (Exception e) {
            bikeStationsCollectionResponse.setSuccess(false);
        }

        return bikeStationsCollectionResponse;
    }
}
