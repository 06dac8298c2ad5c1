package es.quavovik.emt.webservice.services.version;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class VersionRequest extends BaseRequest {

	/**
	 * Asks for the data versions of lines, stops, points of sale, metro and bike stations; never
	 * cached.
	 */
	public VersionRequest() {
		setId(ServicesResources.Name.SERVICE_VERSION);
		setMethod(GET);
		setUrl(ServicesResources.Path.SERVICE_VERSION);
		setCacheable(false);
		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
	}
}
