package es.quavovik.emt.webservice.base;

import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.MD5Utils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.utils.StaticResources;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one service call: method, URL, query params, JSON body, headers and cache settings.
 */
public class BaseRequest {

	/** Request Method POST. **/
	public static final String POST = "POST";

	/** Request Method GET. **/
	public static final String GET = "GET";

	/** Request Method PUT. **/
	public static final String PUT = "PUT";

	/** Request Method DELETE. **/
	public static final String DELETE = "DELETE";

	/** Servicio Requerido. **/
	private String id;

	/** HTTP Method. **/
	private String method;

	/** URL del recurso. **/
	private String url;

	/** Versión de datos. **/
	private long version;

	/** Parametros de la llamada. **/
	private LinkedHashMap<String, String> params;

	/** Parametros de la llamada en formato JSON. **/
	protected Map<String, Object> jsonContent;

	private boolean cacheable = false;

	/**
	 * Time to live in ms; processRequest copies it onto the service, replacing the service's
	 * default.
	 */
	private long ttl = 0;

	/** Cabeceras. **/
	private Map<String, String> headers;

	private String xwsse;

	/**
	 * Every request starts with a JSON Content-Type header; version 0 means no precomputed data
	 * version, so freshness is judged by ttl.
	 */
	public BaseRequest() {
		headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=UTF-8");
		version = 0;
	}

	/**
	 * @return ID.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return El ID de llamada para su uso en cache.
	 */
	public String getIdForCache() {
		// Only cacheable GET requests add an MD5 of the query string, so one service called with
		// different params gets separate cache entries; e.g. id "X" with a=1 gives "X_" plus
		// MD5("?a=1").
		if (isCacheable() && GET.equals(getMethod())) {
			String extraParams = getExtraParams();
			return new StringBuilder(getId()).append("_").append(MD5Utils.calculateMD5(extraParams)).toString();
		} else {
			return getId();
		}
	}

	/**
	 * @param id
	 *            ID.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return HTTP method, usa las constantes disponibles.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            HTTP method, usa las constantes disponibles.
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		// Query params go into the URL only for GET and DELETE; method must be set first or this
		// throws NullPointerException.
		if (method.equals(GET) || method.equals(DELETE)) {
			return url + getExtraParams();
		} else {
			return url;
		}
	}

	/**
	 * @param url
	 *            URL.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return Version del documento.
	 */
	public long getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            Version del documento.
	 */
	public void setVersion(long version) {
		this.version = version;
	}

	/**
	 * @return Parámetros de la llamada.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @param params
	 *            Parametros de la llamada.
	 */
	public void setParams(LinkedHashMap<String, String> params) {
		this.params = params;
	}

	/**
	 * @return Conte JSON de la petición HTTP.
	 */
	public Map<String, Object> getJsonParams() {
		return jsonContent;
	}

	/**
	 * @param jsonContent
	 *            Contenido JSON.
	 */
	public void setJsonParams(Map<String, Object> jsonContent) {
		this.jsonContent = jsonContent;
	}

	/**
	 * Añade un parámetro a la llamada.
	 * 
	 * @param key
	 * @param value
	 */
	public void addParam(String key, String value) {
		// Created on first use; insertion order is kept, so the same sequence of calls gives the
		// same query string and cache key.
		if (params == null) {
			params = new LinkedHashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * Añade contenido JSON a la llamada.
	 * 
	 * @param key
	 *            Key.
	 * @param value
	 *            Valor.
	 */
	public void addJSONContent(String key, Object value) {
		if (jsonContent == null) {
			jsonContent = new HashMap<String, Object>();
		}
		jsonContent.put(key, value);
	}

	/**
	 * @return Conte JSON de la petición HTTP.
	 * @throws JSONException
	 */
	public JSONObject getJsonData() throws JSONException {
		JSONObject json = new JSONObject();
		// With no JSON content an empty object is returned, never null.
		if (jsonContent != null) {
			for (String key : jsonContent.keySet()) {
				json.put(key, jsonContent.get(key));
			}
		}
		return json;
	}

	/**
	 * @return the headers
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public void addWSSEHeader() {
		// The header value is built once and reused on later calls for this instance.
		if (StringUtils.isEmpty(xwsse)) {
			xwsse = StaticResources.getInstance().getXWSSEHeader(AppSettings.getInstance().getCOEMTUserKey(),
					AppSettings.getInstance().getCOEMTWSSEPassword());
		}
		addHeader("X-WSSE", xwsse);
		LogUtils.d("X-WSSE header added");
	}

	private String getExtraParams() {
		String extraUrlParams = "";
		// Null or empty params give "", otherwise "?" plus UTF-8 form-encoded pairs, e.g. {a:"1
		// 2"} gives "?a=1+2".
		if (params != null && params.size() > 0) {
			List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
			for (String key : params.keySet()) {
				String value = params.get(key);
				urlParams.add(new BasicNameValuePair(key, value));
			}
			// Concatenamos los parámetros a la URL.
			extraUrlParams = "?" + URLEncodedUtils.format(urlParams, "utf-8");
		}
		return extraUrlParams;
	}

	/**
	 * @return the cacheable
	 */
	public boolean isCacheable() {
		return cacheable;
	}

	/**
	 * @param cacheable
	 *            the cacheable to set
	 */
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	/**
	 * @return the ttl
	 */
	public long getTtl() {
		return ttl;
	}

	/**
	 * @param ttl
	 *            the ttl to set
	 */
	public void setTtl(long ttl) {
		this.ttl = ttl;
	}
}
