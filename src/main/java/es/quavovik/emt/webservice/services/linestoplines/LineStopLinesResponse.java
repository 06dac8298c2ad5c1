package es.quavovik.emt.webservice.services.linestoplines;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LineStopLinesResponse extends BaseResponse {

	/**
	 * An ArrayList, since StopDetailsActivity casts the list it gets to one.
	 */
	private List<Line> lines = new ArrayList<Line>();

	public List<Line> getLines() {
		return lines;
	}
}
