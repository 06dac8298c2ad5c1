/*
 * Hands the XML body to a fresh MultiEstimationResponseParser and sets the success flag from the
 * result.
 */
package es.quavovik.emt.webservice.services.multiestimacion;

import com.cuatroochenta.commons.utils.LogUtils;

import es.quavovik.emt.webservice.base.BaseParser;

public class MultiEstimationParser extends BaseParser<MultiEstimationResponse> {

    @Override
    public MultiEstimationResponse parse(String body) {
        LogUtils.d(body);
        MultiEstimationResponse response = new MultiEstimationResponseParser().parseResponse(body);
        // A non-empty estimation map marks success. A null result, which comes back when XML
        // parsing throws, is replaced by an empty failed response. A non-null but empty response
        // is returned with its success flag untouched.
        if (response != null && response.getMultiEstimations() != null
                && response.getMultiEstimations().size() > 0) {
            response.setSuccess(true);
        } else if (response == null) {
            response = new MultiEstimationResponse();
            response.setSuccess(false);
        }
        return response;
    }

}
