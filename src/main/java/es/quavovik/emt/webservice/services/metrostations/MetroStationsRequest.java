/*
 * Describes a GET request to the metro stations service path, identified as SERVICE_METRO_STATION,
 * that carries the user key from AppSettings as the "usuario" parameter.
 */
package es.quavovik.emt.webservice.services.metrostations;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class MetroStationsRequest extends BaseRequest {

    public MetroStationsRequest() {
        super();

        setId("SERVICE_METRO_STATION");
        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_METRO_STATION);

        addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
    }

}
