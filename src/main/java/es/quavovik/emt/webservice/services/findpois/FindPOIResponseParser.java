/*
 * Reads a find-POI XML reply with SAX into a FindPOIResponse. parseResponse runs a new handler
 * instance over the string and returns that handler's response, or null if setup or parsing
 * throws. startDocument creates the response, and each poiInfo start adds a POI that later
 * mappoint attributes and calle, numero and tipo text fill in. An error element records its text
 * as the failure message. characters collects element text, and every end tag consumes and clears
 * it.
 */
package es.quavovik.emt.webservice.services.findpois;

import com.cuatroochenta.commons.utils.WebserviceUtils;
import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.POI;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FindPOIResponseParser extends BaseServiceHandler {

	private static final String NODO_ERROR = "error";
	private static final String NODO_POI_INFO = "poiInfo";
	private static final String NODO_MAPPOINT_LATITUD = "y";
	private static final String NODO_MAPPOINT_LONGITUD = "x";
	private static final String NODO_MAPPOINT = "mappoint";
	private static final String NODO_CALLE = "calle";
	private static final String NODO_NUMERO = "numero";
	private static final String NODE_TIPO = "tipo";
	private static final String NODE_TIPO_CALLE = "Calle";
	private static final String NODE_TIPO_POI = "POI";
	
	private FindPOIResponse response;
	private StringBuilder text = new StringBuilder();
	/**
	 * The POI most recently opened by poiInfo; mappoint, calle, numero and tipo all write into it,
	 * so any of them before the first poiInfo throws and parseResponse returns null.
	 */
	private POI currentPOI;
	
	public FindPOIResponse parseResponse(String xml) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which every element check below
		// compares against.
		factory.setNamespaceAware(true);
		// Do not resolve external entities; ignored where the parser does not support these features
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();

			// A fresh handler holds the parse state, so the instance this method is called on
			// keeps none of it.
			FindPOIResponseParser estimatedStopsHandler = new FindPOIResponseParser();
			reader.setContentHandler(estimatedStopsHandler);

			reader.parse(new InputSource(new StringReader(xml)));

			return estimatedStopsHandler.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private FindPOIResponse getResponse() {
		return response;
	}

	@Override
	public void startDocument() throws SAXException {
		response = new FindPOIResponse();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (localName.equals(NODO_POI_INFO)) {
			currentPOI = new POI();
			response.getPois().add(currentPOI);
		} else if (localName.equals(NODO_MAPPOINT)) {
			
			// Latitude comes from the "y" attribute and longitude from "x"; a missing or empty
			// attribute leaves that coordinate unset.
			if (attributes.getValue(NODO_MAPPOINT_LATITUD) != null && !attributes.getValue(NODO_MAPPOINT_LATITUD).isEmpty()){
				currentPOI.setLocationLatitude(WebserviceUtils.parseDouble(attributes.getValue(NODO_MAPPOINT_LATITUD)));
			}
			
			if (attributes.getValue(NODO_MAPPOINT_LONGITUD) != null && !attributes.getValue(NODO_MAPPOINT_LONGITUD).isEmpty()){
				currentPOI.setLocationLongitude(WebserviceUtils.parseDouble(attributes.getValue(NODO_MAPPOINT_LONGITUD))); 
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		String value = text.toString().trim();

		if (localName.equals(NODO_CALLE)) {
			currentPOI.setStreet(value);
		}  else if (localName.equals(NODO_NUMERO)) {
			currentPOI.setNumber(value);
		} else if (localName.equals(NODE_TIPO)) {
			// Matching is exact and case-sensitive: "Calle" becomes STREET, "POI" stays POI, and
			// anything else, including empty text, becomes UNKNOWN.
			if (value.equals(NODE_TIPO_CALLE)){
				currentPOI.setType("STREET");
			} else if (value.equals(NODE_TIPO_POI)){
				currentPOI.setType("POI");
			} else {
				currentPOI.setType("UNKNOWN");
			}
		} else if (localName.equals(NODO_ERROR)) {
			response.setSuccess(false);
			response.setErrorMessage(value);
		}
		// Clearing at every end tag makes the next value start empty; whitespace gathered between
		// tags is removed by the trim above.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Chunks are appended as they arrive; the whole text is trimmed at the end element.
		text.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
	}

}
