/*
 * Holds the estimations of a multi-stop query, keyed by LineStop, with each key mapping to the
 * list of Estimation objects for that stop.
 */
package es.quavovik.emt.webservice.services.multiestimacion;

import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiEstimationResponse extends BaseResponse {

    /**
     * Starts as an empty map, so getMultiEstimations is non-null unless setEstimations is given
     * null. The XML parser fills this map in place, and HashMap accepts the null key the parser
     * stores when no stop was looked up.
     */
    private HashMap<LineStop, ArrayList<Estimation>> mHashEstimations;

    private String info;

    public MultiEstimationResponse() {
        mHashEstimations = new HashMap<LineStop, ArrayList<Estimation>>();
    }

    public HashMap<LineStop, ArrayList<Estimation>> getMultiEstimations() {
        return mHashEstimations;
    }

    public void setEstimations(HashMap<LineStop, ArrayList<Estimation>> estimations) {
        this.mHashEstimations = estimations;
    }

}
