/*
 * Builds the uncached GET request for the lines that serve one stop, sending the user key from
 * AppSettings and the given stop id as "parada".
 */
package es.quavovik.emt.webservice.services.linestoplines;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class LineStopLinesRequest extends BaseRequest {
	
	public LineStopLinesRequest(String idParada) {
		setId("SERVICE_LINE_STOP_LINES");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINE_STOP_LINES);
		setCacheable(false);
		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
		addParam("parada", idParada);
	}
	
}
