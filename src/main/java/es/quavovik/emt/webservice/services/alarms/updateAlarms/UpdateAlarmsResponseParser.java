/*
 * Reads the alarm update reply. It succeeds only when the code field equals SUCCESS, and it copies
 * errorMessage, which is empty when absent. A null or empty reply, malformed JSON or a missing
 * code field all yield a failed response.
 */
package es.quavovik.emt.webservice.services.alarms.updateAlarms;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAlarmsResponseParser extends BaseServiceHandler {


    public UpdateAlarmsResponse parseResponse(String response) {

        UpdateAlarmsResponse updateAlarmsResponse = new UpdateAlarmsResponse();

        try {
            if (!StringUtils.isEmpty(response)) {

                JSONObject resultset = new JSONObject(response);
                updateAlarmsResponse.setSuccess(resultset.get("code").equals("SUCCESS"));
                updateAlarmsResponse.setErrorMessage(resultset.optString("errorMessage"));
            } else {
                updateAlarmsResponse.setSuccess(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            updateAlarmsResponse.setSuccess(false);
        }
        return updateAlarmsResponse;
    }
}
