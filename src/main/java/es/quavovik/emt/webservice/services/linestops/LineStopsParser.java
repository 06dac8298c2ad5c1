/*
 * Turns the raw line-stops reply into a LineStopsResponse through the SAX handler, then settles
 * the success flag from what the handler produced.
 */
package es.quavovik.emt.webservice.services.linestops;

import es.quavovik.emt.webservice.base.BaseParser;

public class LineStopsParser extends BaseParser<LineStopsResponse> {

	@Override
	public LineStopsResponse parse(String data) {
		LineStopsResponseParser parser = new LineStopsResponseParser();
		LineStopsResponse response = parser.parseResponse(data);

		// A non-null response with no stops keeps whatever success flag the handler left. A null
		// response, meaning the parse failed, is replaced by an empty failed response.
		if (response != null && response.getLineStops() != null && response.getLineStops().size() > 0) {
			response.setSuccess(true);
		} else if (response == null) {
			response = new LineStopsResponse();
			response.setSuccess(false);
		}

		return response;
	}
}
