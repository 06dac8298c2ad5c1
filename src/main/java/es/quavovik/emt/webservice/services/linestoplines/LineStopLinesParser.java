/*
 * Wraps the XML parser for the lines serving a stop: any parsed reply is marked successful, even
 * with no lines, and a failed parse becomes an empty, unsuccessful response.
 */
package es.quavovik.emt.webservice.services.linestoplines;

import es.quavovik.emt.webservice.base.BaseParser;

public class LineStopLinesParser extends BaseParser<LineStopLinesResponse> {
	
	@Override
	public LineStopLinesResponse parse(String result) {
		LineStopLinesResponse response = new LineStopLinesResponseParser().parseResponse(result);
		if (response != null) {
			response.setSuccess(true);
		} else {
			response = new LineStopLinesResponse();
			response.setSuccess(false);
		}
		return response;
	}
	
}
