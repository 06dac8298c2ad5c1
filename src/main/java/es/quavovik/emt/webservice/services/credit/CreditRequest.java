package es.quavovik.emt.webservice.services.credit;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class CreditRequest extends BaseRequest {
    /**
     * Constructor.
     *
     * @param language   The language to request the information.
     * @param numTarjeta The card number code
     */
    public CreditRequest(String language, String numTarjeta) {
        setId("SERVICE_CREDIT");
        setMethod("POST");
        setUrl(ServicesResources.Path.SERVICE_CREDIT);
        addParam("idioma", language);
        // Spaces are stripped from the card number before sending, e.g. " 1234 5678 " is sent as
        // "12345678".
        addParam("numero", getNumeroTarjetaFixed(numTarjeta));
    }

    /**
     * The number must not be null: calling toString on null throws NullPointerException.
     */
    public String getNumeroTarjetaFixed(String num) {
        // Corrección: pasar numero a string.
        num = num.toString();
        num = num.trim();
        num = num.replace(" ", "");
        return num;
    }
}
