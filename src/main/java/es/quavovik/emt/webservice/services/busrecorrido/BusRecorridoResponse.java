/*
 * Carries what BusRecorridoParser extracted: the tramos list in array order, which is null after a
 * failed parse, and the line public id, which is null whenever lin was missing.
 */
package es.quavovik.emt.webservice.services.busrecorrido;

import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;

public class BusRecorridoResponse extends BaseResponse {
	
    private ArrayList<BusRecorridoTramo> busRecorrido;
    private String linePublicId;
    
    public ArrayList<BusRecorridoTramo> getBusRecorrido() {
        return busRecorrido;
    }
    
    public void setBusRecorrido(ArrayList<BusRecorridoTramo> busRecorrido) {
        this.busRecorrido = busRecorrido;
    }

	public String getLinePublicId() {
		return linePublicId;
	}

	public void setLinePublicId(String linePublicId) {
		this.linePublicId = linePublicId;
	}
}
