/*
 * Describes a WSSE-signed GET for a bus's route, sending the configured user key as usuario and
 * the given id as bus.
 */
package es.quavovik.emt.webservice.services.busrecorrido;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class BusRecorridoRequest extends BaseRequest {

    public BusRecorridoRequest(String idBus) {
        setId("SERVICE_BUS_RECORRIDO");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_BUS_RECORRIDO);

        addWSSEHeader();

        addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
        addParam("bus", idBus);
    }
}
