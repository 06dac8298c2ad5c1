/*
 * Reads bus-position JSON into a BusPositionResponse that holds a list of BusPosition. The root
 * may be a wrapper with a buses array, giving one entry per element, or a single bus object,
 * giving a one-element list.
 */
package es.quavovik.emt.webservice.services.busposition;

import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.webservice.base.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusPositionParser extends BaseParser<BusPositionResponse> {

	@Override
    public BusPositionResponse parse(String data) {
		
        BusPositionResponse response = new BusPositionResponse();

        ArrayList<BusPosition> positionList = new ArrayList<BusPosition>();
        try {
            JSONObject rootObject = new JSONObject(data);
            
            // An empty buses array yields an empty list that still counts as success.
            if(rootObject.has("buses")){
	            JSONArray busesArray = rootObject.getJSONArray("buses");
	            for(int i = 0; i < busesArray.length(); i++){
	            	BusPosition position = new BusPosition(busesArray.getJSONObject(i));
	            	positionList.add(position);
	            }
            } else {
            	BusPosition position = new BusPosition(rootObject);
	            positionList.add(position);
            }
            
            response.setBusPositions(positionList);
        } catch (Exception e) {
        	// On failure the method returns at once with success false and no list set, so
        	// getBusPositions stays null rather than partly filled.
        	e.printStackTrace();
        	response.setSuccess(false);
        	return response;
        }

        response.setSuccess(true);

        return response;
    }
}
