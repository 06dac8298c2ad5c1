/*
 * Describes the uncached GET call for a line's stops, tagged with the caller's version and
 * carrying the fixed query parameters the service expects.
 */
package es.quavovik.emt.webservice.services.linestops;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class LineStopsRequest extends BaseRequest {

	public LineStopsRequest(long version) {
		setId("SERVICE_LINE_STOPS");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINE_STOPS);
		setVersion(version);
		setCacheable(false);
		addParam("sec", "findParadas");
		addParam("sCoordenadas", "4326"); // WGS84
	}
}
