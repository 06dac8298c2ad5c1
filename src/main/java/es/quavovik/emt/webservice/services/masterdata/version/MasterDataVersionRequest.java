/*
 * Builds the uncached POST request for the master-data version, sending the app's current language
 * as a JSON body field.
 */
package es.quavovik.emt.webservice.services.masterdata.version;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class MasterDataVersionRequest extends BaseRequest {

	public MasterDataVersionRequest() {
		setId("SERVICE_MASTERDATA_VERSION");
		setMethod("POST");
		setUrl(ServicesResources.Path.SERVICE_MASTERDATA_VERSION);
		setCacheable(false);
		addJSONContent("language", EMTApplication.getCurrent().getLanguage());
	}
}
