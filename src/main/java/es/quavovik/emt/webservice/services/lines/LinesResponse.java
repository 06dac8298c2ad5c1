/*
 * Lines from the lines service. The list starts empty and has no setter, so it is filled in place.
 */
package es.quavovik.emt.webservice.services.lines;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LinesResponse extends BaseResponse {

	private List<Line> lines = new ArrayList<Line>();

	public List<Line> getLines() {
		return lines;
	}
}
