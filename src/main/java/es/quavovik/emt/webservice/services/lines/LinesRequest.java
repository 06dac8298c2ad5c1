/*
 * Builds the uncached GET request for the full list of lines, sending the user key from
 * AppSettings and passing the caller's timestamp as the request version.
 */
package es.quavovik.emt.webservice.services.lines;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class LinesRequest extends BaseRequest {
	
	public LinesRequest(long timestamp) {
		setId("SERVICE_LINES");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINES);
		setVersion(timestamp);
		setCacheable(false);
		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
	}
	
}
