/*
 * Wraps the XML lines parser and sets the success flag from what it returns; a reply that cannot
 * be parsed becomes an empty, unsuccessful response.
 */
package es.quavovik.emt.webservice.services.lines;

import es.quavovik.emt.webservice.base.BaseParser;

public class LinesParser extends BaseParser<LinesResponse> {
	
	@Override
	public LinesResponse parse(String result) {
		LinesResponse response = new LinesResponseParser().parseResponse(result);
		// A parsed reply with no lines is returned with whatever success flag the parser left on
		// it.
		if (response!=null && response.getLines()!=null && response.getLines().size()>0) {
			response.setSuccess(true);
		} else if (response==null) {
			response = new LinesResponse();
			response.setSuccess(false);
		}
		return response;
	}
	
}
