/*
 * Parses one GeoJSON-style feature into a segment. The id, the active and deflection flags and the
 * draw type come from the properties object. Every coordinate pair in the nested geometry arrays
 * is flattened into one ordered list of map points.
 */
package es.quavovik.emt.model.custom;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineSegment {

    private String id;
    private boolean active;
    private String drawType;
    private boolean deflection;
    private ArrayList<LatLng> points;

    /**
     * A missing key or a value of the wrong type throws JSONException out of the constructor, so
     * no partly built segment is returned.
     */
    public LineSegment(JSONObject jsonSegment) throws JSONException {
        JSONObject jsonProperties = jsonSegment.getJSONObject("properties");

        this.id = jsonProperties.getString("id_tramo");
        // True only when the value is exactly "S"; any other string, lower case included, gives
        // false.
        this.active = jsonProperties.getString("activo").equals("S");
        this.drawType = jsonProperties.getString("tipo_dibujo");
        this.deflection = jsonProperties.getString("desvio").equals("S");

        this.points = new ArrayList<>();
        // Read as an array of point arrays; all inner arrays are joined in order into one list.
        JSONArray jsonPoints = jsonSegment.getJSONObject("geometry").getJSONArray("coordinates");
        for (int i=0; i<jsonPoints.length(); i++ ) {
            JSONArray jsonPointLevel2 = jsonPoints.getJSONArray(i);
            for (int j=0; j<jsonPointLevel2.length(); j++ ) {
                JSONArray jsonPoint = jsonPointLevel2.getJSONArray(j);
                // Each point is stored longitude first, so [2.0, 41.0] becomes LatLng(41.0, 2.0).
                double latitude = jsonPoint.getDouble(1);
                double longitude = jsonPoint.getDouble(0);
                this.points.add(new LatLng(latitude, longitude));
            }
        }
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public String getDrawType() {
        return drawType;
    }

    public boolean isDeflection() {
        return deflection;
    }

    public ArrayList<LatLng> getPoints() {
        return points;
    }

}
