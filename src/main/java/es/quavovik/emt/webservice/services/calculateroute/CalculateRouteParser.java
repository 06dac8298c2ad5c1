/*
 * Delegates parsing to CalculateRouteResponseParser and sets success true when it returns a
 * response that has a route.
 */
package es.quavovik.emt.webservice.services.calculateroute;

import es.quavovik.emt.webservice.base.BaseParser;

public class CalculateRouteParser extends BaseParser<CalculateRouteResponse> {

    @Override
    public CalculateRouteResponse parse(String data) {
        CalculateRouteResponse response = new CalculateRouteResponseParser().parseResponse(data);
        if (response != null && response.getRuta() != null) {
            response.setSuccess(true);
        } else {
            // A null result becomes an empty failed response, while a result without a route is
            // returned with its success flag untouched.
            if (response == null) {
                response = new CalculateRouteResponse();
                response.setSuccess(false);
            }
        }

        return response;
    }
}
