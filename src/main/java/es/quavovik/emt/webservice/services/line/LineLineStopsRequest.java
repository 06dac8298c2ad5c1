/*
 * Builds the GET request for a line's stops. Every request sends the user key and the line id, and
 * the three-argument form also sends route and direction.
 */
package es.quavovik.emt.webservice.services.line;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class LineLineStopsRequest extends BaseRequest {

	private Line mLine;


	public LineLineStopsRequest(String lineId) {
		super();
		setId("SERVICE_LINE_LINE_STOP");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_LINE_LINE_STOP);

		addParam("usuario", AppSettings.getInstance().getCOEMTUserKey());
		addParam("linea", lineId);

	}
	public LineLineStopsRequest(String lineId, String routeid, String sentido) {
		this(lineId);
		// String.valueOf turns a null routeid into the text "null".
		addParam("ruta", String.valueOf(routeid));
		addParam("sentido", sentido);

	}

	public LineLineStopsRequest(Line line) {
		// The line's reference id becomes the linea parameter. Only this constructor sets mLine,
		// so getLinea returns null for the other two.
		this(line.getReferenceId());
		mLine = line;
	}

	public Line getLinea() {
		return mLine;
	}
}
