/*
 * Turns a JSON response body into a MetroStationsResponse that holds metro station entrances and
 * metro lines. Each entry of the "bocas" array becomes a MetroStation, each entry of "lineas"
 * becomes a MetroLine, and any "errorMessage" is copied over. An exception while parsing is
 * printed and marks the response as failed, but the lists built up to that point are still
 * attached.
 */
package es.quavovik.emt.webservice.services.metrostations;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.model.MetroLine;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.webservice.base.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetroStationsParser extends BaseParser<MetroStationsResponse> {

    @Override
    public MetroStationsResponse parse(String body) {
        final MetroStationsResponse response = new MetroStationsResponse();
        ArrayList<MetroStation> data = new ArrayList<MetroStation>();
        ArrayList<MetroLine> metroLines = new ArrayList<MetroLine>();
        // Only the catch block sets this, and it decides the success flag below.
        boolean parseFailed = false;

        if (!StringUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);

                if (json.has("bocas")) {
                    // has() does not check the value's type, so a "bocas" value that is not an
                    // array gives null here; the length() call then throws, which lands in the
                    // catch and fails the parse.
                    JSONArray bocasArray = json.optJSONArray("bocas");
                    for (int i = 0; i < bocasArray.length(); i++) {
                        JSONObject childJSONObject = bocasArray.getJSONObject(i);
                        data.add(new MetroStation(childJSONObject));
                    }
                }

                if (json.has("lineas")) {
                    JSONArray lineasArray = json.optJSONArray("lineas");
                    for (int i = 0; i < lineasArray.length(); i++) {
                        JSONObject childJSONObject = lineasArray.getJSONObject(i);
                        metroLines.add(new MetroLine(childJSONObject));
                    }
                }

                if (json.has("errorMessage")) {
                    response.setErrorMessage(json.optString("errorMessage"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                parseFailed = true;
            }
        }

        // Both lists are set even after a failure, so they can hold the entries parsed before the
        // exception, for example two stations if the third one threw.
        response.setMetroStations(data);
        response.setMetroLines(metroLines);
        // Success is true even for an empty body, so callers must check the lists or the error
        // message; it is false when the body cannot be parsed.
        response.setSuccess(!parseFailed);

        return response;
    }

}
