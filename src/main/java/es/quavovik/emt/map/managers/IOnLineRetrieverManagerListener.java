package es.quavovik.emt.map.managers;

import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;
import es.quavovik.emt.webservice.services.lineroute.LineRouteResponse;

import java.util.HashMap;

/**
 * Callback for the LineRetrieverManager
 */
public interface IOnLineRetrieverManagerListener {

    /**
     * Called when line data has been retrieved
     *
     * @param lineRouteResponses    line routes
     * @param linestopsResponses    line stops
     */
    void onLineRetrieverManagerSuccess(HashMap<String, LineRouteResponse> lineRouteResponses, HashMap<String, LineLineStopsResponse> linestopsResponses);



    /**
     * Called when line data has not been retrieved
     *
     * @param message   error message
     */
    void onLineRetrieverManagerError(String message);


}
