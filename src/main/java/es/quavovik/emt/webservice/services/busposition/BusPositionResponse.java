/*
 * Holds the list built by BusPositionParser with the inherited success flag; the list is null
 * after a failed parse and empty when the buses array was.
 */
package es.quavovik.emt.webservice.services.busposition;

import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;

public class BusPositionResponse extends BaseResponse {
	
    private ArrayList<BusPosition> busPositions;
    
    
    public ArrayList<BusPosition> getBusPositions() {
        return busPositions;
    }
    
    public void setBusPositions(ArrayList<BusPosition> busPositions) {
        this.busPositions = busPositions;
    }
}
