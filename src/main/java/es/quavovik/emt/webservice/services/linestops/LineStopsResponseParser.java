/*
 * Reads the line-stops XML with SAX and builds a LineStopsResponse from it. parseResponse sets up
 * the reader and runs a fresh handler instance, and the callbacks then fill that instance.
 * startDocument creates the response, and each paradaInfo element opens a new LineStop that later
 * elements fill in: mappoint through its x and y attributes, and id and the two names through
 * their buffered text. An error element marks the response as failed. Any exception during setup
 * or parsing makes parseResponse return null.
 */
package es.quavovik.emt.webservice.services.linestops;

import android.text.Html;

import com.cuatroochenta.commons.utils.WebserviceUtils;
import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.LineStop;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LineStopsResponseParser extends BaseServiceHandler {

	/**
	 * Character data gathered since the last end tag. It is emptied at every endElement, so each
	 * element sees only the text that follows the previous closing tag.
	 */
	private StringBuilder text = new StringBuilder();
	private static final String NODE_VERSION_ERROR = "error";

	private static final String NODO_ID = "id";
	private static final String NODO_DENOMINACION = "denominacion";
	private static final String NODO_DENOMINACION_CA = "denominacion_ca";
	private static final String NODE_PARADA_INFO = "paradaInfo";
	private static final String NODO_MAPPOINT = "mappoint";

	private LineStopsResponse response = null;
	/**
	 * The stop being filled. An id or mappoint that comes before any paradaInfo meets a null here,
	 * and the resulting exception makes parseResponse return null.
	 */
	private LineStop currentLineStop;

	public LineStopsResponse parseResponse(String xml) {

		SAXParserFactory factoria = SAXParserFactory.newInstance();
		// The callbacks match on localName, which a SAX parser fills reliably only when namespace
		// awareness is on.
		factoria.setNamespaceAware(true);

		try {
			SAXParser parser = factoria.newSAXParser();
			XMLReader reader = parser.getXMLReader();

			// The reply is parsed by a new handler, so the fields of the instance this method was
			// called on are never touched.
			LineStopsResponseParser handler = new LineStopsResponseParser();

			reader.setContentHandler(handler);
			// Never resolve external entities
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Any external entity is resolved to empty input instead of being fetched.
					return new InputSource(new StringReader(""));
				}
			});
			reader.parse(new InputSource(new StringReader(xml)));

			return handler.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private LineStopsResponse getResponse() {
		return response;
	}

	@Override
	public void startDocument() throws SAXException {
		response = new LineStopsResponse();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

		// paradaInfo is matched case-sensitively, while the other element names are matched
		// ignoring case.
		if (localName.equals(NODE_PARADA_INFO)) {
			currentLineStop = new LineStop();
			response.getLineStops().add(currentLineStop);
		} else if (localName.equalsIgnoreCase(NODO_MAPPOINT)) {
			// x goes to longitude and y to latitude, following the x/y order of WGS84 coordinates.
			currentLineStop.setLocationLongitude(WebserviceUtils.parseDouble(attributes.getValue("x")));
			currentLineStop.setLocationLatitude(WebserviceUtils.parseDouble(attributes.getValue("y")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		String value = text.toString().trim();

		if (localName.equalsIgnoreCase(NODO_ID)) {
			currentLineStop.setLineStopId(value);
			// The id must be a plain integer. A value such as "12a" makes Long.valueOf throw, and
			// the whole parse then returns null.
			currentLineStop.setOid(Long.valueOf(value));
		} else if (localName.equalsIgnoreCase(NODO_DENOMINACION)) {
			// Empty names become null and leave the field unset. Html.fromHtml turns entities and
			// markup into plain text.
			value = parseString(value);
			if (value != null) {
				currentLineStop.setDenominacion(Html.fromHtml(value).toString());
			}
		} else if (localName.equalsIgnoreCase(NODO_DENOMINACION_CA)) {
			value = parseString(value);
			if (value != null) {
				currentLineStop.setDenominacionCa(Html.fromHtml(value).toString());
			}
		} else if (localName.equalsIgnoreCase(NODE_VERSION_ERROR)) {
			// Only marks failure here. LineStopsParser later sets success back to true if any
			// stops were collected.
			response.setErrorMessage(value);
			response.setSuccess(false);
		}

		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Each chunk is appended as is; the collected text is trimmed once at the closing tag.
		text.append(ch, start, length);
	}

	protected String parseString(String text) {
		return parseString(text, true, false);
	}

	/**
	 * Example: "  " with trim true and allowsEmpty false becomes "", and then null.
	 */
	protected String parseString(String text, boolean trim, boolean allowsEmpty) {
		if (text == null) {
			return null;
		}
		if (trim)
			text = text.trim();
		if (!allowsEmpty && text.length() == 0)
			text = null;
		return text;
	}
}
