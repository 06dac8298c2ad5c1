/*
 * Metro stations and metro lines from one response. Both lists are null until set, and both are
 * typed as ArrayList, so callers get the concrete list type the setter was given.
 */
package es.quavovik.emt.webservice.services.metrostations;

import es.quavovik.emt.model.MetroLine;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;

public class MetroStationsResponse extends BaseResponse {

    private ArrayList<MetroStation> metroStations;
    private ArrayList<MetroLine> metroLines;

    public ArrayList<MetroStation> getMetroStations() {
        return metroStations;
    }

    public void setMetroStations(ArrayList<MetroStation> metroStations) {
        this.metroStations = metroStations;
    }

    public ArrayList<MetroLine> getMetroLines() {
        return metroLines;
    }

    public void setMetroLines(ArrayList<MetroLine> metroLines) {
        this.metroLines = metroLines;
    }
}
