/*
 * Describes a WSSE-signed GET for the positions of buses on one line, sending the configured user
 * key as usuario and the given id as linea.
 */
package es.quavovik.emt.webservice.services.busposition;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BusPositionByLineRequest extends BaseRequest {

    public BusPositionByLineRequest(String idBus) {
        setId("SERVICE_BUS_POSITION");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_BUS_POSITION_BY_LINE);

        addWSSEHeader();

        addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
        addParam("linea", idBus);
    }
}
