/*
 * Metro line record that can be built from a JSON object and turns its stored color text into an
 * Android color int.
 */
package es.quavovik.emt.model;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class MetroLine extends BaseMetroLine {

    public MetroLine() {
        super();
    }

    public MetroLine(JSONObject jsonObject) throws JSONException {
        // The "linea" value is both oid and line id; optString gives "" when the key is absent, so
        // Long.valueOf then throws NumberFormatException.
        setOid(Long.valueOf(jsonObject.optString("linea")));
        setMetroLineId(jsonObject.optString("linea"));
        setType(jsonObject.optString("tipo"));
        setName(jsonObject.optString("nombre"));
        setColor(jsonObject.optString("color"));
    }

    public int getParsedColor() {
        return Color.parseColor(getColor());
    }
}
