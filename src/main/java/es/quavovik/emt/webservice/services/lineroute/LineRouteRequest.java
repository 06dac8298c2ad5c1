/*
 * Builds the GET request for a line's route, always sending the user key from AppSettings and,
 * when known, the line to query.
 */
package es.quavovik.emt.webservice.services.lineroute;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class LineRouteRequest extends BaseRequest {
	
	private Line mLinea;
	
	/**
	 * A null line adds no "linea" parameter and leaves getLinea returning null.
	 */
	public LineRouteRequest(Line linea) {
		setId("SERVICE_LINE_ROUTE");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINE_ROUTE);
		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
		if (linea!=null) {
			addParam("linea", linea.getReferenceId());
			mLinea = linea;
		}
	}
	
	/**
	 * This form never stores a Line, so getLinea returns null.
	 */
	public LineRouteRequest(String idLinea) {
		setId("SERVICE_LINE_ROUTE");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINE_ROUTE);
		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
		addParam("linea", idLinea);
	}
	
	public Line getLinea() {
		return mLinea;
	}
	
}
