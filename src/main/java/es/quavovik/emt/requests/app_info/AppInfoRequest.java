/*
 * Starts the app info fetch for a given version by handing that version and the caller's
 * dispatcher to a new DataWebService; the AppInfoResponse reaches the caller only through that
 * dispatcher.
 */
package es.quavovik.emt.requests.app_info;

import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.DataWebService;
import es.quavovik.emt.webservice.base.BaseRequest;

public class AppInfoRequest extends BaseRequest {

    public AppInfoRequest() {
        super();
    }

    public void launch(String appInfoVersion, DataStrategy.InteractDispatcherObject<AppInfoResponse> interactDispatcherObject) {

        DataWebService dataWebService = new DataWebService();
        dataWebService.getAppInfo(appInfoVersion, interactDispatcherObject);

    }

}
