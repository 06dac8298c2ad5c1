/*
 * Wraps IncidencesResponseParser so callers always get an IncidencesResponse; a null parse result
 * is replaced by a new response marked as failed.
 */
package es.quavovik.emt.webservice.services.incidences;

import es.quavovik.emt.webservice.base.BaseParser;

public class IncidencesParser extends BaseParser<IncidencesResponse>{

	@Override
	public IncidencesResponse parse(String data) {
		IncidencesResponse result = new IncidencesResponseParser().parseResponse(data);

		if (result == null) {
			result = new IncidencesResponse();
			result.setSuccess(false);
		}

		return result;
	}

}
