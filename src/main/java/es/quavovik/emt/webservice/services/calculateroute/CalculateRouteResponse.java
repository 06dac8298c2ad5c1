/*
 * Holds the route plan from the route calculation; it is null until a parser sets it.
 */
package es.quavovik.emt.webservice.services.calculateroute;

import es.quavovik.emt.model.custom.calculateroute.PlanRuta;
import es.quavovik.emt.webservice.base.BaseResponse;

public class CalculateRouteResponse extends BaseResponse {

	private PlanRuta ruta;

	public PlanRuta getRuta() {
		return ruta;
	}

	public void setRuta(PlanRuta ruta) {
		this.ruta = ruta;
	}
}
