/*
 * Holds the routes parsed for one line on top of the success and error fields of BaseResponse.
 */
package es.quavovik.emt.webservice.services.linedirectionroute;

import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LineDirectionRouteResponse extends BaseResponse {
    /**
     * Starts empty so the handler can append without a null check, and so a response built after a
     * failure reports size zero.
     */
    private List<LineDirectionRoute> lineDirectionRouteList = new ArrayList<>();

    public List<LineDirectionRoute> getLineDirectionRouteList() {
        return lineDirectionRouteList;
    }

    public void setLineDirectionRouteList(List<LineDirectionRoute> lineDirectionRouteList) {
        this.lineDirectionRouteList = lineDirectionRouteList;
    }
}
