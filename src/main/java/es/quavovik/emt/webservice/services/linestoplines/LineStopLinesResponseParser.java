/*
 * Parses the XML list of lines at a stop with SAX into a LineStopLinesResponse. Each "linea"
 * element adds a new Line, and the closing tags of its child elements fill that line's id, name,
 * route and direction from text buffered by characters. There is no sub-line mode, and no error
 * element is read.
 */
package es.quavovik.emt.webservice.services.linestoplines;

import android.text.Html;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.Line;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LineStopLinesResponseParser extends BaseServiceHandler {
	
	private static final String NODE_LINEA = "linea";
	
	private static final String NODO_ID_LINEA = "id_linea";
	private static final String NODO_DENOMINACION = "denominacion";
	private static final String NODO_RUTA = "ruta";
	private static final String NODO_SENTIDO = "sentido";
	
	private LineStopLinesResponse response;
	
	private StringBuilder text = new StringBuilder();
	
	private Line currentLine;
	
	/**
	 * Returns null when setup or parsing throws, with the exception only printed;
	 * LineStopLinesParser turns that null into an unsuccessful response. A fresh handler instance
	 * receives the events.
	 */
	public LineStopLinesResponse parseResponse(String response) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// External entities are never loaded
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			LineStopLinesResponseParser parser = new LineStopLinesResponseParser();
			xmlReader.setContentHandler(parser);
			xmlReader.parse(new InputSource(new StringReader(response)));
			return parser.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private LineStopLinesResponse getResponse() {
		return response;
	}
	
	@Override
	public void startDocument() throws SAXException {
		response = new LineStopLinesResponse();
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
		throws SAXException {
		// Matched exactly on the local name, while child names in endElement ignore case.
		if (localName.equals(NODE_LINEA)) {
			currentLine = new Line();
			response.getLines().add(currentLine);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String textValue = text.toString().trim();
		if (localName.equalsIgnoreCase(NODO_ID_LINEA)) {
			// The one id value fills both the line id and the public id.
			currentLine.setLineId(textValue);
			currentLine.setPublicId(textValue);
		} else if (localName.equalsIgnoreCase(NODO_DENOMINACION)) {
			String parsedValue = parseString(textValue);
			currentLine.setName(parsedValue == null ? null : Html.fromHtml(parsedValue).toString());
		} else if (localName.equalsIgnoreCase(NODO_RUTA)) {
			// Route and direction keep the trimmed text, so an empty element is stored as an empty
			// string rather than null.
			currentLine.setRoute(textValue);
		} else if (localName.equalsIgnoreCase(NODO_SENTIDO)) {
			currentLine.setDirection(textValue);
		}
		// Cleared after each closing tag, including that of "linea" itself, so the next field
		// starts from empty text.
		text.setLength(0);
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		text.append(ch, start, length);
	}
	
	/**
	 * By default, it trims the text and empty strings are mapped to null
	 */
	protected String parseString(String str) {
		return parseString(str, true, false);
	}
	
	/**
	 * Common code for parsing strings
	 */
	protected String parseString(String str, boolean trim, boolean emptyAsNull) {
		if (str == null) {
			return null;
		}
		
		String res = str;
		if (trim) {
			res = res.trim();
		}
		// Under the default call an empty value is returned as null, so "  " trims to "" and comes
		// back null.
		if (!emptyAsNull) {
			if (res.length() == 0) {
				return null;
			}
		}
		
		return res;
	}
	
}
