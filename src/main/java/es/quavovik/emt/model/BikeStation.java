/*
 * Builds a bike station from one of two JSON layouts and formats a label for it that prefers a
 * saved favorite's name over the stored address. The constructor's flag chooses the layout, and
 * only the unflagged layout supplies coordinates.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.favorites.managers.FavoriteManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BikeStation extends BaseBikeStation {

    public BikeStation() {
        super();
    }

    /**
     * When variation is true, fields come from json.feature.attributes and any geometry is
     * ignored. Otherwise fields come from json.properties and the position from
     * json.geometry.coordinates. A present properties object must hold all five keys, because
     * getInt and getString throw JSONException when a key is missing.
     */
    public BikeStation(JSONObject json, boolean variation) throws JSONException {
        super();

        JSONObject properties = null;

        if (variation) {
            json = json.optJSONObject("feature");
            properties = json.optJSONObject("attributes");
        } else {
            properties = json.optJSONObject("properties");
        }

        if (properties != null) {
            this.setGid(properties.getInt("gid"));
            this.setNumber(properties.getInt("number"));
            this.setAddress(properties.getString("address"));
            this.setAvailable(properties.getInt("available"));
            this.setFree(properties.getInt("free"));
        }

        JSONObject geometry = json.optJSONObject("geometry");

        if (geometry != null && !variation) {
            JSONArray coordinates = geometry.optJSONArray("coordinates");

            if (coordinates != null) {
                // Coordinates are in longitude-first order, so [2.5, 40.1] gives latitude 40.1 and
                // longitude 2.5.
                double latitude = coordinates.getDouble(1);
                double longitude = coordinates.getDouble(0);

                this.setLocationLatitude(latitude);
                this.setLocationLongitude(longitude);
            }
        }
    }

    /**
     * Looks up a favorite by the station number as a string. With a favorite, the label is "12 - "
     * plus its favorite name (alias, else name); without one, it is "12 - " plus the address.
     */
    public String getFormattedNumberAndFullAddress() {
        BikeStationFav bikeStationFav;
        if((bikeStationFav = FavoriteManager.getBikeStationFav(String.valueOf(getNumber()))) != null){
            return String.format("%s - %s", StringUtils.getStringNullSafe(String.valueOf(getNumber())), StringUtils.getStringNullSafe(bikeStationFav.getFavName()));
        }else {
            return String.format("%s - %s", StringUtils.getStringNullSafe(String.valueOf(getNumber())), StringUtils.getStringNullSafe(getAddress()));
        }
    }
}
