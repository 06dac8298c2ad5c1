/*
 * Parses the JSON for one bus's route into a BusRecorridoResponse. Each qualifying tramos entry
 * becomes a BusRecorridoTramo in array order, and the optional lin value becomes the line public
 * id.
 */
package es.quavovik.emt.webservice.services.busrecorrido;

import es.quavovik.emt.webservice.base.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusRecorridoParser extends BaseParser<BusRecorridoResponse> {

	@Override
    public BusRecorridoResponse parse(String data) {
		
        BusRecorridoResponse response = new BusRecorridoResponse();

        ArrayList<BusRecorridoTramo> recorridoList = new ArrayList<BusRecorridoTramo>();
        try {
            JSONObject rootObject = new JSONObject(data);
			
			// Without tramos the list stays empty, yet the response still succeeds.
			if (rootObject.has("tramos")) {
				JSONArray tramosArray = rootObject.getJSONArray("tramos");
				for (int i = 0; i < tramosArray.length(); i++) {
					JSONObject recorridoObj = tramosArray.getJSONObject(i);

					// Only sections with both stop and seconds are kept
					if (recorridoObj != null && recorridoObj.has("par") && recorridoObj.has("seg")) {
						// optString yields the string form of each value, so a numeric seg of 120
						// is stored as "120".
						BusRecorridoTramo recorrido = new BusRecorridoTramo(recorridoObj.optString("par"),
								recorridoObj.optString("seg"));
						recorridoList.add(recorrido);
					}
				}
			}

			// When lin is absent the line public id stays null.
			if(rootObject.has("lin")){
				response.setLinePublicId(rootObject.optString("lin"));
			}

            response.setBusRecorrido(recorridoList);
        } catch (Exception e) {
        	// After a JSON error the list is never set, so callers see null along with success
        	// false.
        	e.printStackTrace();
        	response.setSuccess(false);
        	return response;
        }

        response.setSuccess(true);

        return response;
    }
}
