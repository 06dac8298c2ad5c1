/*
 * Parses the version reply with SAX. A single buffer collects an element's text across characters
 * calls: it is cleared at each start tag and again after each end tag, so a leaf's value is
 * exactly its own text. Each recognised version tag stores its number and increments a shared
 * counter; after the parse, that counter and the error message decide success.
 */
package es.quavovik.emt.webservice.services.version;

import es.quavovik.emt.webservice.base.BaseParser;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads <version><lineas/><paradas/><puntos_venta/><metro/><valenbisi/></version>. Success only
 * when all five versions are read; <version-error> or <error> gives the error message.
 */
public class VersionParser extends BaseParser<VersionResponse> {

	private static final String NODO_LINEAS = "lineas";
	private static final String NODO_PARADAS = "paradas";
	private static final String NODO_PUNTOS_VENTA = "puntos_venta";
	private static final String NODO_METRO = "metro";
	private static final String NODO_VALENBISI = "valenbisi";
	private static final String NODO_VERSION_ERROR = "version-error";
	private static final String NODO_ERROR = "error";

	@Override
	public VersionResponse parse(String xml) {
		final VersionResponse response = new VersionResponse();
		final StringBuilder text = new StringBuilder();
		// An array of one, because the anonymous handler cannot reassign a local variable but can
		// change an element of one.
		final int[] leidas = { 0 };
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, SAX fills localName; without it, localName may be empty
			// and no tag below would match.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new DefaultHandler() {

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					text.setLength(0);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					String value = text.toString().trim();
					if (localName.equals(NODO_LINEAS)) {
						// Long.parseLong throws on empty or non-numeric text. The catch below
						// turns that into a failed response.
						response.setVersionLineas(Long.parseLong(value));
						leidas[0]++;
					} else if (localName.equals(NODO_PARADAS)) {
						response.setVersionParadas(Long.parseLong(value));
						leidas[0]++;
					} else if (localName.equals(NODO_PUNTOS_VENTA)) {
						response.setVersionPuntosVenta(Long.parseLong(value));
						leidas[0]++;
					} else if (localName.equals(NODO_METRO)) {
						response.setVersionMetro(Long.parseLong(value));
						leidas[0]++;
					} else if (localName.equals(NODO_VALENBISI)) {
						response.setVersionValenbisi(Long.parseLong(value));
						leidas[0]++;
					} else if (localName.equals(NODO_VERSION_ERROR) || localName.equals(NODO_ERROR)) {
						// An error tag does not end the parse. It only makes the final success
						// check false.
						response.setErrorMessage(value);
					}
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}
			});
			reader.parse(new InputSource(new StringReader(xml)));
			// Example: all five version tags and no error tag give 5 and a null message, so
			// success is true. A reply missing <metro> gives 4, so success is false.
			response.setSuccess(leidas[0] == 5 && response.getErrorMessage() == null);
		} catch (Exception e) {
			e.printStackTrace();
			// Values read before the failure remain set on the response, but success is false.
			response.setSuccess(false);
		}
		return response;
	}
}
