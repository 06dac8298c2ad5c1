/*
 * Wraps the stop parser so callers always get a LineLineStopsResponse and never null.
 */
package es.quavovik.emt.webservice.services.line;

import es.quavovik.emt.webservice.base.BaseParser;

public class LineLineStopsParser  extends BaseParser<LineLineStopsResponse> {
    @Override
    public LineLineStopsResponse parse(String data) {
        LineLineStopsResponseParser parser = new LineLineStopsResponseParser();
        LineLineStopsResponse response =  parser.parseResponse(data);
        if (response != null) {
            response.setSuccess(true);
        }
        else {
            // parseResponse returns null after any parse exception, so that case is reported as an
            // empty response with success false.
            response = new LineLineStopsResponse();
            response.setSuccess(false);
        }
        return response;
    }



}
