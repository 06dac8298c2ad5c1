/*
 * Holds the parsed stops of one line and an optional Line, on top of the success and error fields
 * of BaseResponse.
 */
package es.quavovik.emt.webservice.services.line;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LineLineStopsResponse extends BaseResponse {
    /**
     * Starts as an empty list so the SAX handler can append stops without a null check.
     */
    private List<LineLineStop> lineStops = new ArrayList<>();
    private Line line;

    public List<LineLineStop> getLineStops() {
        return lineStops;
    }

    public void setLineStops(List<LineLineStop> lineStops) {
        this.lineStops = lineStops;
    }

    public void setLine(Line line) {
        this.line = line;
    }
    public Line getLine() {
        return this.line;
    }


}
