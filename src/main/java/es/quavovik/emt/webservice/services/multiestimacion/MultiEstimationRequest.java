/*
 * Describes a GET request for arrival estimations at several stops, sent with a WSSE header and
 * three parameters: the stop ids, the language and whether only adapted vehicles are wanted.
 */
package es.quavovik.emt.webservice.services.multiestimacion;

import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

import java.util.ArrayList;

/* Web service getting arrival estimations for several stops
 *
 */
public class MultiEstimationRequest extends BaseRequest {
    public MultiEstimationRequest(ArrayList<String> lineStopIds, String idioma, boolean adaptados) {
        super();
        setId("SERVICE_MULTIESTIMACION");

        setMethod("GET");
        setUrl(ServicesResources.Path.SERVICE_MULTIESTIMACION);
        addWSSEHeader();

        // Joins the ids with commas and no spaces, so ["12", "345"] gives "12,345"; an empty list
        // still sends "paradas" with an empty value.
        StringBuilder parameter = new StringBuilder();
        if (!GenericUtils.isEmptyArray(lineStopIds)) {
            for (int i = 0; i < lineStopIds.size(); i++) {
                if (i > 0) {
                    parameter.append(",");
                }
                parameter.append(lineStopIds.get(i));
            }
        }

        addParam("paradas", parameter.toString());
        addParam("idioma", idioma);
        // Sent as the literal "true" or "false".
        addParam("adaptados", Boolean.toString(adaptados));
    }
}
