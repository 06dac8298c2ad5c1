package es.quavovik.emt.webservice.services.estimation;

import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class EstimationRequest extends BaseRequest {

    /**
     * Constructor.
     *
     * @param language The language to request the information.
     * @param parada   The code of the stop.
     * @param adaptado Value sent as the "adaptados" parameter.
     */
    public EstimationRequest(String language, String parada, boolean adaptado, boolean getNBus) {
        setId("SERVICE_LINE_ESTIMATION");
        setMethod("GET");

        addWSSEHeader();

        // Use the configured estimation service URL if there is one.
        String url = AppInfoTable.getCurrent().getApplicationAppInfo().getUrlEstimationService();
        // A non-empty URL from the current app info overrides the built-in estimation path.
        if (!StringUtils.isEmpty(url)) {
            setUrl(url);
        } else {
            setUrl(ServicesResources.Path.SERVICE_LINE_ESTIMATION);
        }

        addParam("idioma", language);
        addParam("parada", parada);
        // Sent as the literal "true" or "false".
        addParam("adaptados", Boolean.toString(adaptado));

        // Ask for the bus number only when requested.
        if (getNBus) {
            // When false, getNBus is left out entirely rather than sent as "0".
            addParam("getNBus", "1");
        }
    }

    /**
     * Constructor.
     *
     * @param language The language to request the information.
     * @param parada   The code of the stop.
     * @param adaptado Value sent as the "adaptados" parameter.
     * @param linea    The line number.
     */
    public EstimationRequest(String language, String parada, boolean adaptado, String linea, boolean getNBus) {
        // Adds linea after all the base parameters, including the optional getNBus.
        this(language, parada, adaptado, getNBus);
        addParam("linea", linea);
    }
}
