/*
 * Bus position parsed from a JSON record with short keys, plus an identifier made from route and
 * bus number.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BusPosition extends BaseBusPosition {
    private SimpleDateFormat mSdf;

    /**
     * The no-argument constructor creates the timestamp parser, and the JSON constructor calls
     * this() first so the parser exists before "ts" is parsed.
     */
    public BusPosition() {
        super();

        mSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public BusPosition(JSONObject json) throws JSONException, ParseException {
        this();

        setBusNumber(json.getInt("num"));
        setLineId(json.getString("lin"));
        setRoute(json.getString("tra"));
        setShift(json.getInt("tur"));
        setConvoy(json.getInt("con"));
        setDiverted(json.getBoolean("des"));
        setLastStop(json.getInt("pUlt"));
        setNextStop(json.getInt("pSig"));
        // Latitude and longitude arrive as strings, so a non-numeric value throws
        // NumberFormatException.
        setLocationLatitude(Double.parseDouble(json.getString("lat")));
        setLocationLongitude(Double.parseDouble(json.getString("lon")));
        setDate(mSdf.parse(json.getString("ts")));
    }

    /**
     * Joins route and bus number with "--": route "A" and bus 1234 give "A--1234", and a null bus
     * number gives "A--0".
     */
    public String getBusIdentifier() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.getStringNullSafe(getRoute()));
        sb.append("--");
        if(getBusNumber()!=null) {
            sb.append(getBusNumber());
        }else{
            sb.append(0);
        }
        return  sb.toString();

    }
}
