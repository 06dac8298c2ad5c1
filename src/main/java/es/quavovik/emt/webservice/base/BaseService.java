package es.quavovik.emt.webservice.base;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTWSCache;
import es.quavovik.emt.R;
import es.quavovik.emt.webservice.JsonResources;
import es.quavovik.emt.webservice.services.line.LineLineStopsRequest;
import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;
import es.quavovik.emt.webservice.services.lineroute.LineRouteRequest;
import es.quavovik.emt.webservice.services.lineroute.LineRouteResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Clase base para todas las llamadas a servicios.
 * 
 * @param <E>
 *            Tipo de respuesta.
 */
public class BaseService<E extends BaseResponse> extends com.cuatroochenta.commons.webservice.BaseService {

	/** Identificador del servicio. */
	public static final String SERVICE_ID = "BASE_SERVICE";

	/** Parser. **/
	private BaseParser<E> parser;

	/** Time To live para uso de la cache en ms. **/
	private long ttl;

	/**
	 * COnstructor.
	 * 
	 * @param parser
	 *            Parser.
	 */
	public BaseService(BaseParser<E> parser) {
		super(SERVICE_ID);
		this.parser = parser;
		// 300000 ms, but processRequest overwrites it with the request's ttl on every call.
		ttl = JsonResources.SERVICE_TTL_DEFAULT; // 5 minutos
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

	/**
	 * Recupera la información de forma síncrona.
	 * 
	 * @param request
	 *            Request.
	 * @return Respuesta parseada.
	 */
	public E getSync(BaseRequest request) throws IOException, IllegalAccessException, InstantiationException {
		// The requested line is copied onto route and line-stop responses after parsing.
		String processedRequest = processRequest(request);
		BaseResponse response = parser.parse(processedRequest);
		if (response instanceof LineRouteResponse && request instanceof LineRouteRequest) {
			((LineRouteResponse) response).setLine(((LineRouteRequest) request).getLinea());
		} else if (response instanceof LineLineStopsResponse && request instanceof LineLineStopsRequest) {
			((LineLineStopsResponse) response).setLine(((LineLineStopsRequest) request).getLinea());
		}
		return (E) response;
	}

	/**
	 * Recupera la información de forma asíncrona
	 * 
	 * @param request
	 *            Request.
	 */
	public void getGetAsync(BaseRequest request, IServiceResponse listener) {
		// Each call starts a new thread; the listener runs on that thread, not the caller's.
		GetRequestThread getRequestThread = new GetRequestThread(request, listener);
		getRequestThread.start();
	}

	/**
	 * Goes to the network when online and the request is not cacheable, has a newer version (by its
	 * version number, or else with a nonzero ttl), or has nothing cached. Returns "" when no usable
	 * data exists, null on a generic failure, and a per-service error body on a connect timeout.
	 */
	public String processRequest(BaseRequest request) throws IOException {
		String response = "";
		LogUtils.d(String.format("[%s] LAUNCH %s REQUEST TO %s ", request.getId(), request.getMethod(), request.getUrl()));
		// Must precede thereIsNewVersion, which reads this ttl. With ttl 0 and no version number a
		// stored entry is served forever.
		this.setTtl(request.getTtl());
		if (NetworkUtils.isNetworkAvailable(EMTApplication.getCurrent())
				&& (!request.isCacheable() || (thereIsNewVersion(request) && (ttl != 0 || request.getVersion() > 0)) || StringUtils
						.isEmpty(getResponseFromCache(request.getIdForCache())))) {
			try {
				// Lanzamos la petición por red.
				Charset charset = Charset.forName("UTF-8");
				URL url = new URL(request.getUrl());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 20 s read and 30 s connect timeouts; a connect timeout is recognized in the
				// catch by its message text.
				conn.setReadTimeout(20000 /* milliseconds */);
				conn.setConnectTimeout(30000 /* milliseconds */);
				conn.setRequestMethod(request.getMethod());
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

				// Configuramos Headers
				for (String keyheader : request.getHeaders().keySet()) {
					conn.setRequestProperty(keyheader, request.getHeaders().get(keyheader));
				}

				if (BaseRequest.POST.equals(request.getMethod()) || BaseRequest.PUT.equals(request.getMethod())) {
					if (request.getId() == "SERVICE_CREDIT") {
						try {
							// Form-encoded body holding only numero and idioma from params; other
							// params and JSON content are not sent.
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
							// Segundo método de POST
							List<NameValuePair> credit = new ArrayList<NameValuePair>(2);
							credit.add(new BasicNameValuePair("numero", request.getParams().get("numero")));
							credit.add(new BasicNameValuePair("idioma", request.getParams().get("idioma")));

							conn.setDoOutput(true);
							OutputStream os = conn.getOutputStream();
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
							writer.write(getQuery(credit));
							writer.flush();
							writer.close();
							os.close();
						} catch (Exception e) {
							e.printStackTrace();
							throw new IOException(e.getMessage());
						}
					} else {
						// getJsonData never returns null, so every other POST or PUT sends a body,
						// "{}" when empty.
						JSONObject jsonData = request.getJsonData();
						if (jsonData != null) {
							conn.setDoOutput(true);
							OutputStream os = conn.getOutputStream();
							byte[] buffer = new byte[1024];
							InputStream in = new ByteArrayInputStream(jsonData.toString().getBytes(charset));
							int read = 0;
							while ((read = in.read(buffer)) != -1) {
								os.write(buffer, 0, read);
							}
							os.close();
							LogUtils.d(String.format("[%s] SEND JSON DATA: %s", request.getId(), jsonData.toString()));
						}
					}

				}

				conn.connect();
				int responseCode = conn.getResponseCode();
				LogUtils.d(String.format("[%s] RESPONSE CODE: %s", request.getId(), responseCode));
				// The error stream is non-null only for error statuses, where getInputStream would
				// throw; this reads error bodies too.
				InputStream is = conn.getErrorStream();
				if (is == null) {
					is = conn.getInputStream();
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
				StringBuffer buffer = new StringBuffer();
				try {
					String line;
					// readLine drops line breaks, so the body is joined into one line.
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
				} finally {
					reader.close();
					conn.disconnect();
				}
				response = buffer.toString();
				// Guardamos en cache
				if (responseCode == HttpURLConnection.HTTP_OK && request.isCacheable()) {
					setLastVersion(request.getIdForCache(), System.currentTimeMillis());
					if (request.getVersion() > 0) {
						EMTWSCache.getInstance().setVersion(request.getIdForCache(), request.getVersion());
					}
					saveResponseToCache(request.getIdForCache(), response);
				}

				if (responseCode != HttpURLConnection.HTTP_OK && StringUtils.isEmpty(response)) {
					response = "";
				}
				LogUtils.d(String.format("[%s] RETURN FROM NETWORK: %s", request.getId(), response));
			} catch (Exception e) {
				e.printStackTrace();
				// Only connect timeouts, whose message contains both "failed to connect" and
				// "after", return a translated error body. It is XML for the listed ids and JSON
				// otherwise.
				if (!StringUtils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().contains("failed to connect")
						&& e.getMessage().toLowerCase().contains("after")) {
					if (request.getId().equalsIgnoreCase("SERVICE_VERSION")) {
						return String.format("<version-error>%s</version-error>",
								I18nUtils.getTranslatedResource(R.string.TR_ERROR_TIMEOUT));
					} else if (request.getId().equalsIgnoreCase("SERVICE_LINE_STOPS")
							|| request.getId().equalsIgnoreCase("SERVICE_LINES")
							|| request.getId().equalsIgnoreCase("SERVICE_FIND_POINTS_OF_SALE")
							|| request.getId().equalsIgnoreCase("SERVICE_CALCULATE_ROUTE")) {
						return String.format("<error><msg>%s</msg></error>",
								I18nUtils.getTranslatedResource(R.string.TR_ERROR_TIMEOUT));
					} else if (request.getId().equalsIgnoreCase("SERVICE_LINE_ESTIMATION")
							|| request.getId().equalsIgnoreCase("SERVICE_FIND_POIS")
							|| request.getId().equalsIgnoreCase("SERVICE_LINE_DIRECTION_ROUTE")) {
						return String.format("<error>%s</error>",
								I18nUtils.getTranslatedResource(R.string.TR_ERROR_TIMEOUT));
					} else {
						return String.format("{ \"code\":\"ERROR\", \"errorMessage\":\"%s\"}",
								I18nUtils.getTranslatedResource(R.string.TR_ERROR_TIMEOUT));
					}
				} else {
					// Tratamiento de error genérico
					response = null;
				}
			}
		} else {
			// En el caso de que no haya red intentaremos recuperr de la cache.
			if (request.isCacheable() && (!thereIsNewVersion(request) || ttl == 0)
					&& !StringUtils.isEmpty(getResponseFromCache(request.getIdForCache()))) {
				response = getResponseFromCache(request.getIdForCache());
				LogUtils.d(String.format("[%s] RETURN FROM CACHE", request.getId()));
			} else {
				response = "";
				LogUtils.d(String.format("[%s] RETURN ERROR", request.getId()));
			}
		}
		return response;
	}

	/**
	 * Método para guardar los datos en cache.
	 * 
	 * @param idRequest
	 *            Id de llamada.
	 * @param xml
	 *            Cuerpo.
	 */
	public void saveResponseToCache(String idRequest, String xml) {
		EMTWSCache.getInstance().saveCacheResponseItem(idRequest, xml);
	}

	/**
	 * Método para recuperar datos en cache.
	 * 
	 * @param idRequest
	 *            Id de llamada
	 * @return Datos.
	 */
	public String getResponseFromCache(String idRequest) {
		return EMTWSCache.getInstance().getCacheResponseItem(idRequest);
	}

	/**
	 * Método diseñado para determinar si hay una nueva versión de los datos.
	 * 
	 * @param request
	 *            Request a ejecutar.
	 * @return {@code true} si hay una nueva versión.
	 */
	public boolean thereIsNewVersion(BaseRequest request) {
		// A positive request version is compared with the stored one, ignoring ttl. Otherwise the
		// last fetch time decides. Never fetched (Long.MIN_VALUE) counts as new. With ttl 300000,
		// a fetch 301000 ms ago is new.
		boolean newVersion = false;
		if (request.getVersion() > 0) {
			// En caso que la versión venga calculada, despreocupamos el ttl.
			long version = EMTWSCache.getInstance().getVersion(request.getIdForCache());
			newVersion = version != request.getVersion();
		} else {
			// En el caso de que no traiga calculada la versión tenemos que
			// calcularla por el último intento de petición forzado al servicio.
			newVersion = false;
			long now = System.currentTimeMillis();
			long versionModifiedOn = getLastVersion(request.getIdForCache());
			if (versionModifiedOn == Long.MIN_VALUE) {
				// Si no tenemos nunca la versión lanzo la petición.
				newVersion = true;
			} else if (ttl == Long.MIN_VALUE) {
				// Si la versión existe y no tiene ttl la consideraremos nueva
				// si la última versión obtenida es justo este momento (se ha
				// salvado justo en este instante).
				newVersion = versionModifiedOn != now;
			} else {
				// Evaluamos si la última versión sobrepasa el tiempo de cache.
				newVersion = now - versionModifiedOn > ttl;
			}
		}
		return newVersion;
	}

	/**
	 * Recupera el tiempo de la última versión para el request.
	 * 
	 * @param idRequest
	 *            Id del Request.
	 * @return Cadena.
	 */
	public long getLastVersion(String idRequest) {
		return EMTWSCache.getInstance().getLastVersion(idRequest);
	}

	/**
	 * Salva el tiempo de la última versión.
	 * 
	 * @param idRequest
	 *            Id del Request.
	 * @param version
	 *            Fecha.
	 */
	public void setLastVersion(String idRequest, long version) {
		EMTWSCache.getInstance().setLastVersion(idRequest, version);
	}

	/**
	 * Runs getSync off the caller's thread; a null parse result and the checked exceptions all end
	 * in onError.
	 */
	class GetRequestThread extends Thread {
		BaseRequest request;
		IServiceResponse listener;

		/**
		 * Constructor.
		 * 
		 * @param request
		 *            Request.
		 * @param listener
		 *            Listener.
		 */
		public GetRequestThread(BaseRequest request, IServiceResponse listener) {
			this.request = request;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				E response = getSync(request);
				if (response != null) {
					listener.onCallObtained(request.getId(), response);
				} else {
					listener.onError(request.getId(),
							I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
				}
			} catch (IOException e) {
				e.printStackTrace();
				listener.onError(request.getId(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
			} catch (InstantiationException e) {
				e.printStackTrace();
				listener.onError(request.getId(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				listener.onError(request.getId(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
			}
		}
	}

	/**
	 * Builds "a=1&b=2" with each name and value URL-encoded in UTF-8, spaces as '+'.
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}
}
