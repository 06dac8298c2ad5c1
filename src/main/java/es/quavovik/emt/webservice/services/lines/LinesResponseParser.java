/*
 * Parses the XML list of lines with SAX into a LinesResponse. Each "linea" element starts a new
 * Line and each "sublinea" element a SubLine attached to the current line; child elements then
 * fill fields on whichever of the two was opened most recently, as chosen by currentStatus. Text
 * gathered by characters sits in one buffer that endElement reads and then clears. An "error"
 * element sets the message and marks the response unsuccessful.
 */
package es.quavovik.emt.webservice.services.lines;

import android.text.Html;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.SubLine;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LinesResponseParser extends BaseServiceHandler {
	
	private static final String NODE_PARADA_INFO = "linea";
	private static final String NODE_SUB_LINEA = "sublinea";
	
	private static final String NODO_ID = "id_linea";
	private static final String NODO_REFERENCIA = "id_referencia_linea";
	private static final String NODO_NUMERO = "id_publico";
	private static final String NODO_DENOMINACION = "nombre_linea";
	private static final String NODO_TIPO_LINEA = "tipo_linea";
	private static final String NODO_TIPO_ICONO = "tipo_icono";
	
	private static final String NODE_VERSION_ERROR = "error";
	
	/**
	 * Decides whether closing field tags fill the current Line or SubLine. It stays at the default
	 * 0 until the first "linea" element, and in that state endElement stores nothing.
	 */
	private static final int ESTADO_LINEA = 1;
	private static final int ESTADO_SUB_LINEA = 2;
	
	private int currentStatus;
	
	private LinesResponse response;
	
	private StringBuilder text = new StringBuilder();
	
	private Line currentLinea;
	private SubLine currentSubLinea;
	
	/**
	 * Returns null when the SAX setup or the parse throws, for example on malformed XML; the
	 * exception is only printed.
	 */
	public LinesResponse parseResponse(String response) {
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
			// A fresh handler receives the events, so the result is read from that new handler and
			// this instance's fields play no part.
			LinesResponseParser parser = new LinesResponseParser();
			xmlReader.setContentHandler(parser);
			xmlReader.parse(new InputSource(new StringReader(response)));
			return parser.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same steps as the String form, reading the XML from a stream instead.
	 */
	public LinesResponse parseResponse(InputStream response) {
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
			LinesResponseParser parser = new LinesResponseParser();
			xmlReader.setContentHandler(parser);
			xmlReader.parse(new InputSource(response));
			return parser.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private LinesResponse getResponse() {
		return response;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// The response only exists once a document has started, so getResponse returns null on a
		// handler that saw no document.
		response = new LinesResponse();
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
		throws SAXException {
		// Element names here are matched exactly on the local name, which relies on the
		// namespace-aware factory set in parseResponse; field names in endElement are matched
		// ignoring case.
		if (localName.equals(NODE_PARADA_INFO)) {
			currentStatus = ESTADO_LINEA;
			currentLinea = new Line();
			currentLinea.setHasSublines(false);
			response.getLines().add(currentLinea);
		} else if (localName.equals(NODE_SUB_LINEA)) {
			// From here on, field elements go to the sub-line until the next "linea" element
			// switches the mode back.
			currentStatus = ESTADO_SUB_LINEA;
			currentSubLinea = new SubLine();
			currentLinea.setHasSublines(true);
			currentLinea.getSubLines().add(currentSubLinea);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Id fields keep this trimmed text as is, so an empty id is stored as an empty string,
		// while fields passed through parseString get null instead.
		String textValue = text.toString().trim();
		if (currentStatus == ESTADO_LINEA) {
			if (localName.equalsIgnoreCase(NODO_ID)) {
				currentLinea.setLineId(textValue);
			} else if (localName.equalsIgnoreCase(NODO_NUMERO)) {
				String parsedValue = parseString(textValue);
				currentLinea.setPublicId(parsedValue);
				
			} else if (localName.equalsIgnoreCase(NODO_REFERENCIA)) {
				String parsedValue = parseString(textValue);
				currentLinea.setReferenceId(parsedValue);
			} else if (localName.equalsIgnoreCase(NODO_DENOMINACION)) {
				String parsedValue = parseString(textValue);
				// Html.fromHtml turns markup and entities in the name into plain text, so "a &amp;
				// b" is stored as "a & b".
				currentLinea.setName(parsedValue == null ? null : Html.fromHtml(parsedValue).toString());
			} else if (localName.equalsIgnoreCase(NODO_TIPO_ICONO)) {
				String parsedValue = parseString(textValue);
				currentLinea.setTypeIcon(parsedValue);
			} else if (localName.equalsIgnoreCase(NODO_TIPO_LINEA)) {
				String parsedValue = parseString(textValue);
				currentLinea.setTypeLine(parsedValue);
			} else if (localName.equalsIgnoreCase(NODE_VERSION_ERROR)) {
				response.setErrorMessage(textValue);
				response.setSuccess(false);
			}
		} else if (currentStatus == ESTADO_SUB_LINEA) {
			if (localName.equalsIgnoreCase(NODO_ID)) {
				currentSubLinea.setLineId(textValue);
			} else if (localName.equalsIgnoreCase(NODO_NUMERO)) {
				String parsedValue = parseString(textValue);
				currentSubLinea.setPublicId(parsedValue);
			} else if (localName.equalsIgnoreCase(NODO_REFERENCIA)) {
				String parsedValue = parseString(textValue);
				currentSubLinea.setReferenceId(parsedValue);
			} else if (localName.equalsIgnoreCase(NODO_DENOMINACION)) {
				String parsedValue = parseString(textValue);
				currentSubLinea.setName(parsedValue == null ? null : Html.fromHtml(parsedValue).toString());
			} else if (localName.equalsIgnoreCase(NODO_TIPO_ICONO)) {
				String parsedValue = parseString(textValue);
				currentSubLinea.setTypeIcon(parsedValue);
			} else if (localName.equalsIgnoreCase(NODO_TIPO_LINEA)) {
				String parsedValue = parseString(textValue);
				currentSubLinea.setTypeLine(parsedValue);
			} else if (localName.equalsIgnoreCase(NODE_VERSION_ERROR)) {
				response.setErrorMessage(textValue);
				response.setSuccess(false);
			}
		}
		// Clearing after every closing tag, container tags included, keeps one element's text from
		// leaking into the next field.
		text.setLength(0);
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// Each chunk is appended as is. Chunks build up until the next endElement.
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
		// With emptyAsNull false, as parseString(String) passes, an empty result comes back as
		// null, so "  " gives null; with true the empty string is returned unchanged.
		if (!emptyAsNull) {
			if (res.length() == 0) {
				return null;
			}
		}
		
		return res;
	}
	
}
