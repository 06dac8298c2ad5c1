/*
 * Points of sale found. The list starts empty and has no setter, so a parser fills it through the
 * getter.
 */
package es.quavovik.emt.webservice.services.findpointsofsale;

import es.quavovik.emt.model.PointOfSale;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class FindPointsOfSaleResponse extends BaseResponse {

    private List<PointOfSale> pointsOfSale = new ArrayList<PointOfSale>();

    public List<PointOfSale> getPointsOfSale() {
        return pointsOfSale;
    }
}
