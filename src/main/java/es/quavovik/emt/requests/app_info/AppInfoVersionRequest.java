/*
 * Asks a new DataWebService for the app info version on each launch; it takes no arguments, and
 * the result reaches the caller only through the dispatcher passed in.
 */
package es.quavovik.emt.requests.app_info;

import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.DataWebService;
import es.quavovik.emt.webservice.base.BaseRequest;

public class AppInfoVersionRequest extends BaseRequest {

    public AppInfoVersionRequest() {
        super();
    }

    public void launch(DataStrategy.InteractDispatcherObject<AppInfoVersionResponse> interactDispatcherObject) {

        DataWebService dataWebService = new DataWebService();
        dataWebService.getAppInfoVersion(interactDispatcherObject);

    }

}
