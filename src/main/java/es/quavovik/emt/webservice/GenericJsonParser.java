/*
 * Static helpers shared by the JSON parsers: one wraps an epoch-millisecond timestamp in a Date,
 * one reads a string field and passes it to a null-handling helper, and one throws a JSONException
 * with a translated error message.
 */
package es.quavovik.emt.webservice;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericJsonParser {

    public static Date parseDate(long timestamp) {
        return new Date(timestamp);
    }

    public static String getJSONStringCheckingNull(JSONObject json, String name) {
        // For a missing key optString yields an empty string, and for a JSON null it yields the
        // text "null", so the helper always receives a string.
        String value = json.optString(name);
        return StringUtils.getJSONStringNullSafe(value);
    }

    /**
     * lanzamos una excepcion del tipo json con el mensaje de error personalizado
     */
    public static <T> void launchJsonException(Class<T> obj) throws JSONException {
        String message = I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION);
        throw new JSONException(message);
    }
}
