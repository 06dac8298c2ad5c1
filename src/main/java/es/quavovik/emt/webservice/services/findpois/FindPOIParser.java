/*
 * Converts the find-POI XML reply into a FindPOIResponse by delegating to FindPOIResponseParser
 * and then setting its success flag.
 */
package es.quavovik.emt.webservice.services.findpois;

import es.quavovik.emt.webservice.base.BaseParser;

public class FindPOIParser extends BaseParser<FindPOIResponse> {

	@Override
	public FindPOIResponse parse(String xml) {

		FindPOIResponse result = new FindPOIResponseParser().parseResponse(xml);

		// Any POI forces success to true, even if an error element set it false; a non-null result
		// with no POIs keeps its flag as parsed.
		if (result != null && result.getPois() != null && result.getPois().size() > 0) {
			result.setSuccess(true);
		} else if (result == null) {
			result = new FindPOIResponse();
			result.setSuccess(false);
		}

		return result;
	}

}
