/*
 * Metro station record built from JSON, with a display name that prefers the user's favorite name
 * looked up through FavoriteManager.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.managers.FavoriteManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetroStation extends BaseMetroStation {

    public MetroStation() {
        super();
    }

    public MetroStation(JSONObject jsonObject) throws JSONException {
        // The "id" string is both oid and station id, so it must be numeric or Long.valueOf
        // throws.
        setOid(Long.valueOf(jsonObject.optString("id")));
        setMetroStationId(jsonObject.optString("id"));
        setName(jsonObject.optString("nom"));
        setAddress(jsonObject.optString("dir"));
        // optDouble yields NaN for a missing coordinate.
        setLocationLatitude(jsonObject.optDouble("lat"));
        setLocationLongitude(jsonObject.optDouble("lon"));

        JSONArray linesJsonArray = jsonObject.optJSONArray("lin");
        // Line codes are joined with "|", e.g. ["L1","L3"] gives "L1|L3"; a missing or empty array
        // leaves lines unset.
        if (linesJsonArray != null && linesJsonArray.length() > 0) {
            StringBuilder linesStringBuilder = new StringBuilder();
            for (int i = 0; i < linesJsonArray.length(); i++) {
                if (i > 0) {
                    linesStringBuilder.append("|");
                }
                linesStringBuilder.append(linesJsonArray.optString(i));
            }

            setLines(linesStringBuilder.toString());
        }
    }

    public String getPreparedName() {
        MetroStationFav metroStationFav = FavoriteManager.getMetroStationFav(getMetroStationId());
        return metroStationFav != null ? metroStationFav.getFavName() : getName();
    }
}
