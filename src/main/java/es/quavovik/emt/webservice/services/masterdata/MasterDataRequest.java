/*
 * Builds the uncached POST request for master data, sending the app's current language as a JSON
 * body field.
 */
package es.quavovik.emt.webservice.services.masterdata;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class MasterDataRequest extends BaseRequest {

	public MasterDataRequest() {
		setId("SERVICE_MASTERDATA");
		setMethod("POST");
		setUrl(ServicesResources.Path.SERVICE_MASTERDATA);
		setCacheable(false);
		addJSONContent("language", EMTApplication.getCurrent().getLanguage());
	}
}
