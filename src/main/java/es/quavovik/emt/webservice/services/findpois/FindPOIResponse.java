/*
 * Points of interest found. The list starts empty with no setter, so it is filled in place.
 */
package es.quavovik.emt.webservice.services.findpois;

import es.quavovik.emt.model.POI;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class FindPOIResponse extends BaseResponse {

	private List<POI> pois = new ArrayList<POI>();

	public List<POI> getPois() {
		return pois;
	}
}
