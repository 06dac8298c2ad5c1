/*
 * Turns route XML into a LineDirectionRouteResponse and never returns null.
 */
package es.quavovik.emt.webservice.services.linedirectionroute;

import es.quavovik.emt.webservice.base.BaseParser;

public class LineDirectionRouteParser extends BaseParser<LineDirectionRouteResponse> {
    @Override
    public LineDirectionRouteResponse parse(String data) {
        LineDirectionRouteResponseParser parser = new LineDirectionRouteResponseParser();
        LineDirectionRouteResponse response =  parser.parseResponse(data);

        // Success is set only when at least one route was parsed. A parsed response with no routes
        // keeps whatever flag the handler left, for example false after an error element.
        if (response != null && response.getLineDirectionRouteList() != null && response.getLineDirectionRouteList().size()>0) {
            response.setSuccess(true);
        }
        else if (response == null) {
            response = new LineDirectionRouteResponse();
            response.setSuccess(false);
        }
        return response;
    }
}
