/*
 * Holds the credit service reply text; the setter adjusts spacing by inserting a space around the
 * first "le ", after the first comma and after the first "el".
 */
package es.quavovik.emt.webservice.services.credit;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.webservice.base.BaseResponse;

public class CreditResponse extends BaseResponse {

    private String textoRespuesta;

    //**********************//
    //*******GETTERS********//
    //**********************//

    public String getTextoRespuesta() {
        return textoRespuesta;
    }

    //**********************//
    //*******SETTERS********//
    //**********************//

    public void setTextoRespuesta(String t) {
        textoRespuesta = StringUtils.getStringNullSafe(t);

        textoRespuesta = textoRespuesta.replaceFirst("le ", " le ");
        // Each replaceFirst changes only the first match, e.g. "Saldo,quedan" becomes "Saldo,
        // quedan" while any later commas stay as they are.
        textoRespuesta = textoRespuesta.replaceFirst(",", ", ");
        textoRespuesta = textoRespuesta.replaceFirst("el", "el ");
    }

}
