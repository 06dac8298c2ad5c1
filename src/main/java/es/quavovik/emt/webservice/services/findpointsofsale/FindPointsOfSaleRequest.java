/*
 * Builds the GET request for the points-of-sale list: a fixed service id and path, and a single
 * "sec" parameter with value "findPuntosVenta".
 */
package es.quavovik.emt.webservice.services.findpointsofsale;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

/**
 * Información de puntos de venta
 */
public class FindPointsOfSaleRequest extends BaseRequest {

    /**
     * Constructor.
     */
    public FindPointsOfSaleRequest() {
        setId("SERVICE_FIND_POINTS_OF_SALE");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_FIND_POINTS_OF_SALE);
        addParam("sec", "findPuntosVenta");
    }
}
