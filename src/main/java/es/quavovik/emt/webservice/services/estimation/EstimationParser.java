/*
 * Runs EstimationResponseParser on the reply and marks it successful only when it holds
 * estimations; an empty result keeps the parser's flag, and a null result becomes a new failed
 * response.
 */
package es.quavovik.emt.webservice.services.estimation;

import es.quavovik.emt.webservice.base.BaseParser;

public class EstimationParser extends BaseParser<EstimationResponse> {

    @Override
    public EstimationResponse parse(String webServiceResponse) {
        EstimationResponse response = new EstimationResponseParser().parseResponse(webServiceResponse);
        if (response != null && response.getEstimations() != null && response.getEstimations().size() > 0) {
            response.setSuccess(true);
        } else if (response == null) {
            response = new EstimationResponse();
            response.setSuccess(false);
        }
        return response;
    }

}
