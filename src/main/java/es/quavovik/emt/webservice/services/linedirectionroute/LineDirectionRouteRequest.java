/*
 * Builds the GET request for a line's direction routes. Every request sends the user key, the line
 * id and the language code.
 */
package es.quavovik.emt.webservice.services.linedirectionroute;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class LineDirectionRouteRequest extends BaseRequest {

	public LineDirectionRouteRequest(String lineId, String language) {
		super();
		setId("SERVICE_LINE_DIRECTION_ROUTE");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINE_DIRECTION_ROUTE);

		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
		addParam("linea", lineId);
		// The language comes from the caller; LineDirectionRouteManager passes the app's current
		// language.
		addParam("lang", language);

	}



}
