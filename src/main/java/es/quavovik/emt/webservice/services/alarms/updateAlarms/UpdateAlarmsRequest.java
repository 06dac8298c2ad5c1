/*
 * Builds a POST with a WSSE header to the alarm update service. Its JSON body carries this
 * device's Parse installation id, the app language and each given alarm flattened into one JSON
 * object. Keys map one to one onto alarm getters: day flags, active state, times in seconds, and
 * target line or bus codes.
 */
package es.quavovik.emt.webservice.services.alarms.updateAlarms;

import com.parse.ParseInstallation;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.alarms.Alarm;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAlarmsRequest extends BaseRequest {

    private Line mLine;

    public UpdateAlarmsRequest(List<Alarm> alarms) {

        setId("SERVICE_UPDATE_ALARMS");
        setMethod("POST");
        setUrl(ServicesResources.Path.SERVICE_UPDATE_ALARMS);

        addWSSEHeader();

        EMTApplication currentApp = EMTApplication.getCurrent();
        String languageCode = currentApp.getLanguage();

        // If turning the alarms into JSON fails, the id and language already added stay in the
        // body but the alarms key is missing.
        try {
            addJSONContent("object_id", ParseInstallation.getCurrentInstallation().getObjectId());
            addJSONContent("language_code", languageCode);
            addJSONContent("alarms", generateAlarmsArrayFrom(alarms));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray generateAlarmsArrayFrom(List<Alarm> alarms) throws JSONException {

        JSONArray array = new JSONArray();
        for (Alarm alarm : alarms) {
            JSONObject jObj = new JSONObject();
            jObj.put("alarm_type_id", alarm.getTypeId());
            // Alarms of other kinds still send alarm_name, as an empty string.
            jObj.putOpt("alarm_name", alarm instanceof LineArrivalToStopAlarm ? ((LineArrivalToStopAlarm) alarm).getName() : "");
            // putOpt leaves out any key whose value is null, so unset fields are omitted rather
            // than sent as null.
            jObj.putOpt("monday", alarm.doesRepeatMonday());
            jObj.putOpt("tuesday", alarm.doesRepeatTuesday());
            jObj.putOpt("wednesday", alarm.doesRepeatWednesday());
            jObj.putOpt("thursday", alarm.doesRepeatThursday());
            jObj.putOpt("friday", alarm.doesRepeatFriday());
            jObj.putOpt("saturday", alarm.doesRepeatSaturday());
            jObj.putOpt("sunday", alarm.doesRepeatSunday());
            jObj.putOpt("active", alarm.isActive());
            jObj.put("hour", alarm.getHourInSeconds());
            // margin_time carries the maximum margin and margin_time_limit the minimum.
            jObj.putOpt("margin_time", alarm.getMaximumMarginTimeInSeconds());
            jObj.putOpt("margin_time_limit", alarm.getMinimumMarginTimeInSeconds());
            jObj.putOpt("line_stop_code", alarm.getLineStopCode());
            // A null target line list is omitted; otherwise it is sent as a JSON array.
            jObj.putOpt("line_codes", alarm.getTargetLines() == null ? null : new JSONArray(alarm.getTargetLines()));
            jObj.putOpt("bus_code", alarm.getBusCode());

            array.put(jObj);
        }
        return array;
    }
}
