/*
 * Builds a POST with a WSSE header to the alarm list service. Its JSON body identifies this device
 * by its Parse installation id and names the app's current language.
 */
package es.quavovik.emt.webservice.services.alarms.getAlarms;

import com.parse.ParseInstallation;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class GetAlarmsRequest extends BaseRequest {

    private Line mLine;

    public GetAlarmsRequest() {

        setId("SERVICE_LIST_ALARMS");
        setMethod("POST");
        setUrl(ServicesResources.Path.SERVICE_LIST_ALARMS);

        addWSSEHeader();

        // Both values are read once, in the constructor, so a later language change needs a new
        // request.
        EMTApplication currentApp = EMTApplication.getCurrent();
        String languageCode = currentApp.getLanguage();

        addJSONContent("object_id", ParseInstallation.getCurrentInstallation().getObjectId());
        addJSONContent("language_code", languageCode);
    }
}
