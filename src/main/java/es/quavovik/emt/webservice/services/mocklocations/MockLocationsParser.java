/*
 * Reads a mock location JSON body into a MockLocationsResponse. The success flag and error message
 * are copied when present, and a LatLng is built only when both the latitude and longitude keys
 * exist. An empty body returns a response with none of these fields set.
 */
package es.quavovik.emt.webservice.services.mocklocations;

import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.webservice.base.BaseParser;

import org.json.JSONObject;

/**
 * Parser for the mock locations service
 *
 */
public class MockLocationsParser extends BaseParser<MockLocationsResponse> {

    private static final String ATTR_SUCCESS = "success";
    private static final String ATTR_ERROR = "errorMessage";
    private static final String ATTR_LAT = "latitude";
    private static final String ATTR_LON = "longitude";

    @Override
    public MockLocationsResponse parse(String body) {
        MockLocationsResponse response = new MockLocationsResponse();

        if (!StringUtils.isEmpty(body)) {
            try {
                JSONObject mainJson = new JSONObject(body);

                // Without a "success" key, the response keeps its default success value.
                if (mainJson.has(ATTR_SUCCESS)) {
                    response.setSuccess(mainJson.optBoolean(ATTR_SUCCESS));
                }

                if (mainJson.has(ATTR_ERROR)) {
                    response.setErrorMessage(mainJson.optString(ATTR_ERROR));
                }

                if (mainJson.has(ATTR_LAT) && mainJson.has(ATTR_LON)) {
                    // optDouble yields NaN for a value that is not numeric, so the location can
                    // hold NaN coordinates instead of failing.
                    LatLng location = new LatLng(
                            mainJson.optDouble(ATTR_LAT),
                            mainJson.optDouble(ATTR_LON));
                    response.setLatLng(location);
                }

            } catch (Exception e) {
                (e).printStackTrace();
                // Any parse error leaves the response without a location.
                response.setLatLng(null);
            }
        }

        return response;
    }

}
