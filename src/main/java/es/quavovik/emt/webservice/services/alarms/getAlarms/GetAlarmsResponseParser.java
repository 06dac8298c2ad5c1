/*
 * Parses the alarm list reply into a GetAlarmsResponse. Each entry of the data array is sorted by
 * its alarm_type_id into one of three lists, and alarms that already fired are either marked
 * inactive or dropped, depending on their kind. The lists are attached only after the whole array
 * is read, so any JSON error leaves them all null and the response failed.
 */
package es.quavovik.emt.webservice.services.alarms.getAlarms;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.BusToStopArrivalAlarm;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarm;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlarmsResponseParser extends BaseServiceHandler {


    public GetAlarmsResponse parseResponse(String response) {

        GetAlarmsResponse getAlarmsResponse = new GetAlarmsResponse();
        LinkedList<CurrentBusStopArrivalAlarm> currentBusStopArrivalAlarms = new LinkedList<CurrentBusStopArrivalAlarm>();
        LinkedList<BusToStopArrivalAlarm> busToStopArrivalAlarms = new LinkedList<BusToStopArrivalAlarm>();
        LinkedList<LineArrivalToStopAlarm> lineArrivalToStopAlarms = new LinkedList<LineArrivalToStopAlarm>();

        if (response != null) {

            try {

                JSONObject resultset = new JSONObject(response);

                // A missing code field throws here and ends in the catch; success is true only for
                // the exact string SUCCESS.
                getAlarmsResponse.setSuccess(resultset.get("code").equals("SUCCESS"));
                getAlarmsResponse.setErrorMessage(resultset.optString("errorMessage"));

                // data must be present and must be an array, otherwise the whole reply counts as
                // failed, even when code was SUCCESS.
                JSONArray data = resultset.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {

                    JSONObject data_obj = data.getJSONObject(i);

                    int alarmTypeId = data_obj.getInt("alarm_type_id");
                    // Entries with any other type id are skipped without error.
                    switch (alarmTypeId) {
                        case LineArrivalToStopAlarm.ALARM_TYPE:
                            LineArrivalToStopAlarm alarm = new LineArrivalToStopAlarm(data_obj);
                            lineArrivalToStopAlarms.add(alarm);
                            if (!data_obj.isNull("last_date") && alarm.getRepeat().intValue() == 0) {
                                // if the alarm was triggered and no longer repeats, set its status to false.
                                alarm.setActive(false);
                            }
                            break;

                        // Unlike the other two kinds, a fired alarm of this kind is left out
                        // instead of being kept as inactive.
                        case CurrentBusStopArrivalAlarm.ALARM_TYPE:
                            if (data_obj.isNull("last_date")) { // only alarms without a last date are added to the list.
                                currentBusStopArrivalAlarms.add(new CurrentBusStopArrivalAlarm(data_obj));
                            }
                            break;

                        case BusToStopArrivalAlarm.ALARM_TYPE:
                            BusToStopArrivalAlarm bussAlarm = new BusToStopArrivalAlarm(data_obj);
                            busToStopArrivalAlarms.add(bussAlarm);
                            if (!data_obj.isNull("last_date")) { // if the alarm was already triggered, set its status to false
                                bussAlarm.setActive(false);
                            }
                            break;
                    }
                }

                // Reached only when every entry was read, so a reply is never returned with partly
                // filled lists.
                getAlarmsResponse.setCurrentBusStopArrivalAlarms(currentBusStopArrivalAlarms);
                getAlarmsResponse.setLineArrivalToStopAlarms(lineArrivalToStopAlarms);
                getAlarmsResponse.setBusToStopArrivalAlarms(busToStopArrivalAlarms);

            } catch (JSONException e) {
                e.printStackTrace();
                // This overrides a true flag already set from code, so a reply with SUCCESS but
                // bad data still fails.
                getAlarmsResponse.setSuccess(false);
            }
        } else {
            getAlarmsResponse.setSuccess(false);
        }

        return getAlarmsResponse;
    }
}
