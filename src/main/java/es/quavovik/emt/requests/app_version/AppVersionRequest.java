/*
 * Fetches app version data through a new DataWebService on each launch; the caller gets the
 * AppVersionResponse only through the dispatcher it passes in.
 */
package es.quavovik.emt.requests.app_version;

import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.DataWebService;
import es.quavovik.emt.webservice.base.BaseRequest;

public class AppVersionRequest extends BaseRequest {

    public AppVersionRequest() {
        super();
    }

    public void launch(DataStrategy.InteractDispatcherObject<AppVersionResponse> interactDispatcherObject) {

        DataWebService dataWebService = new DataWebService();
        dataWebService.getAppVersion(interactDispatcherObject);

    }

}
