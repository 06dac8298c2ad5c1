/*
 * Reads a stop-list XML document with SAX into a LineLineStopsResponse. parseResponse creates a
 * fresh handler for each call, and that handler's callbacks share three pieces of state: the
 * response built at startDocument, the stop opened by the latest parada element, and a text
 * buffer. Each parada opening tag adds a new stop to the list, and each closing child tag writes
 * its trimmed text into that stop. Any exception aborts the parse and yields null.
 */
package es.quavovik.emt.webservice.services.line;

import android.text.Html;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.custom.LineLineStop;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LineLineStopsResponseParser extends BaseServiceHandler {

    private static final String NODE_PARADA_INFO = "parada";
    private static final String NODO_ID          = "id_parada";
    private static final String NODO_DENOMINACION= "nombre_parada";
    private static final String NODO_TIPO_PARADA = "tipo_parada";
    private static final String NODO_NUMERO      = "orden";   // es "orden" no "numero"
    private static final String NODO_CONEXIONES  = "linea_parada";
    private static final String NODO_ACTIVA    = "activa";
    private static final String NODO_SENTIDO_PARADA   = "sentido_parada";


    private LineLineStopsResponse response;
    private StringBuilder text = new StringBuilder();
    /**
     * The stop that closing child tags write into; it is replaced at each parada opening tag.
     */
    private LineLineStop currentLineLineStop;



    public LineLineStopsResponse parseResponse(String xml) {
        // Inicializaciones
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);

        try {
            SAXParser saxParser = factory.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();
            // A new handler per call leaves this instance's fields untouched, so each parse starts
            // from empty state.
            LineLineStopsResponseParser handler = new LineLineStopsResponseParser();
            reader.setContentHandler(handler);
            InputSource inputSource = new InputSource(new StringReader(xml));
            reader.parse(inputSource);
            return handler.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    private LineLineStopsResponse getResponse() {
        return response;
    }

    // ===========================================================
    // Implementaciones Handler
    // ===========================================================

    @Override
    public void startDocument() throws SAXException {
        response = new LineLineStopsResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text.setLength(0);
        if (localName.equals(NODE_PARADA_INFO)) {
            currentLineLineStop = new LineLineStop();
            // The stop joins the list at its opening tag, before any of its fields are filled.
            response.getLineStops().add(currentLineLineStop);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Holds only the text since the last opening tag, because the buffer is cleared at every
        // startElement and endElement.
        String content = text.toString().trim();

        if (localName.equalsIgnoreCase(NODO_ID)) {
            currentLineLineStop.setIdLineStop(content);
        }
        else if (localName.equalsIgnoreCase(NODO_DENOMINACION)) {
            String value = parseString(content);
            // Html.fromHtml decodes markup and entities, so a name like "Plaza &amp; Mayor"
            // becomes "Plaza & Mayor".
            currentLineLineStop.setName(value == null ? null : Html.fromHtml(value).toString());
        }
        else if (localName.equalsIgnoreCase(NODO_NUMERO)) {
            String value = parseString(content);
            // Integer.parseInt works on the trimmed text, so " 12 " gives 12. An empty orden
            // arrives as null and throws NumberFormatException, which makes parseResponse return
            // null.
            currentLineLineStop.setOrder(Integer.parseInt(value));
        }
        else if (localName.equalsIgnoreCase(NODO_TIPO_PARADA)) {
            String value = parseString(content);
            currentLineLineStop.setType(value);
        }
        else if (localName.equalsIgnoreCase(NODO_CONEXIONES)) {
            String value = parseString(content);
            // Each linea_parada element adds one value, so a stop collects one entry per
            // connecting element; empty content adds null.
            currentLineLineStop.addLineStop(value);
        }
        else if (localName.equalsIgnoreCase(NODO_ACTIVA)) {
            String value = parseString(content);
            // Only "S", in either case, marks the stop active; "N" or empty content gives false.
            currentLineLineStop.setActive("S".equalsIgnoreCase(value));
        }
        else if (localName.equalsIgnoreCase(NODO_SENTIDO_PARADA)) {
            String value= parseString(content);
            currentLineLineStop.setSentidoParada(value);

        }
        text.setLength(0);
    }


    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Each chunk is appended as delivered; indentation between elements is dropped when the
        // buffer is cleared at the next opening tag.
        text.append(ch, start, length);
    }

    protected String parseString(String string) {
        return parseString(string, true, false);
    }

    protected String parseString(String string, boolean trimAllowed, boolean emptyAllowed) {
        if (string == null) return null;
        if (trimAllowed) string = string.trim();
        // With the default overload, "  " trims to "" and becomes null, while " 7 " becomes "7".
        if (!emptyAllowed && string.length() == 0) return null;
        return string;
    }
}
