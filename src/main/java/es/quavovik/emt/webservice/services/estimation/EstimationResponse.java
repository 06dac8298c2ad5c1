package es.quavovik.emt.webservice.services.estimation;

import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class EstimationResponse extends BaseResponse {

    /**
     * Starts empty, not null, because the XML handler adds each bus straight into it.
     */
    private List<Estimation> estimations = new ArrayList<Estimation>();

    private String info;

    public List<Estimation> getEstimations() {
        return estimations;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
