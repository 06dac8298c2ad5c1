/*
 * Wraps the raw credit service reply in a CreditResponse through CreditResponseParser and marks it
 * successful; a null result is replaced by an empty response flagged failed.
 */
package es.quavovik.emt.webservice.services.credit;

import es.quavovik.emt.webservice.base.BaseParser;

public class CreditParser extends BaseParser<CreditResponse> {

    @Override
    public CreditResponse parse(String webServiceResponse) {
        CreditResponse response = new CreditResponseParser().parseResponse(webServiceResponse);
        if (response != null) {
            response.setSuccess(true);
        } else {
            response = new CreditResponse();
            response.setSuccess(false);
        }
        return response;
    }
}
