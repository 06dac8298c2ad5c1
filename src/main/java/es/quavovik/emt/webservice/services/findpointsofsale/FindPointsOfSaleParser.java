/*
 * Runs FindPointsOfSaleResponseParser on the reply and marks success when at least one point of
 * sale was read, even if an error element had set it false; an empty result keeps the parser's
 * flag, and null becomes a failed empty response.
 */
package es.quavovik.emt.webservice.services.findpointsofsale;

import es.quavovik.emt.webservice.base.BaseParser;

/**
 * Información de puntos de venta
 */

public class FindPointsOfSaleParser extends BaseParser<FindPointsOfSaleResponse> {

    @Override
    public FindPointsOfSaleResponse parse(String webServiceResponse) {
        FindPointsOfSaleResponse response = new FindPointsOfSaleResponseParser().parseResponse(webServiceResponse);
        if (response != null && response.getPointsOfSale() != null && response.getPointsOfSale().size() > 0) {
            response.setSuccess(true);
        } else if (response == null) {
            response = new FindPointsOfSaleResponse();
            response.setSuccess(false);
        }
        return response;
    }

}
