/*
 * Holds the stops parsed from one reply. The list starts empty rather than null, so the handler
 * can append to it as soon as the first stop appears.
 */
package es.quavovik.emt.webservice.services.linestops;

import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LineStopsResponse extends BaseResponse {

	private List<LineStop> lineStops = new ArrayList<LineStop>();

	public List<LineStop> getLineStops() {
		return lineStops;
	}

	public void setLineStops(List<LineStop> lineStops) {
		this.lineStops = lineStops;
	}

}
