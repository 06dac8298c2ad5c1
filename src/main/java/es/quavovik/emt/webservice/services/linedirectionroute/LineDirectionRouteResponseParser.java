/*
 * Reads a direction-route XML document with SAX into a LineDirectionRouteResponse. Null or empty
 * input returns null without parsing. Otherwise a fresh handler per call builds the response at
 * startDocument and opens a new route at each sentido_ruta element. The child elements ruta,
 * denominacion and sentido then fill that route. An error element anywhere stores its text as the
 * error message and marks the response unsuccessful. Any exception aborts the parse and returns
 * null.
 */
package es.quavovik.emt.webservice.services.linedirectionroute;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.LineDirectionRoute;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LineDirectionRouteResponseParser extends BaseServiceHandler {

    private static final String NODE_SENTIDO_RUTA = "sentido_ruta";
    private static final String NODO_SENTIDO      = "sentido";
    private static final String NODO_ID_LINEA      = "id_linea";
    private static final String NODO_DENOMINACION = "denominacion";
    private static final String NODO_RUTA         = "ruta";
    private static final String NODO_ERROR        = "error";

    private LineDirectionRouteResponse response;
    private StringBuilder text = new StringBuilder();
    private LineDirectionRoute currentLineDirectionRoute;


    public LineDirectionRouteResponse parseResponse(String xml) {
        // Inicializaciones
        if (xml==null || xml.isEmpty()) {
            // LineDirectionRouteParser turns this null into a response with success false.
            return null;
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);

        try {
            SAXParser saxParser = factory.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();
            // A new handler per call leaves this instance's own fields unused, so each parse
            // starts clean.
            LineDirectionRouteResponseParser handler = new LineDirectionRouteResponseParser();
            reader.setContentHandler(handler);
            InputSource inputSource = new InputSource(new StringReader(xml));
            reader.parse(inputSource);
            return handler.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    private LineDirectionRouteResponse getResponse() {
        return response;
    }

    // ===========================================================
    // Implementaciones Handler
    // ===========================================================

    @Override
    public void startDocument() throws SAXException {
        response = new LineDirectionRouteResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Unlike LineLineStopsResponseParser, this handler does not clear the buffer at opening
        // tags. A leaf's content therefore also holds the whitespace before its opening tag, and
        // the trim in endElement removes it.
        if (localName.equals(NODE_SENTIDO_RUTA)) {
            currentLineDirectionRoute = new LineDirectionRoute();
            // The route joins the list at its opening tag, so even a sentido_ruta with no children
            // counts toward success.
            response.getLineDirectionRouteList().add(currentLineDirectionRoute);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String content = text.toString().trim();

        // ruta and denominacion keep empty content as "", while sentido goes through parseString,
        // which turns empty content into null.
        if (localName.equalsIgnoreCase(NODO_RUTA)) {
            currentLineDirectionRoute.setRouteId(content);
        }
        else if (localName.equalsIgnoreCase(NODO_DENOMINACION)) {
            currentLineDirectionRoute.setDenomination(content);
        }
        else if (localName.equalsIgnoreCase(NODO_SENTIDO)) {
            String value = parseString(content);
            currentLineDirectionRoute.setDirection(value);
        }
        // La etiqueta "error" marca la respuesta como fallida
        else if (localName.equalsIgnoreCase(NODO_ERROR)) {
            response.setErrorMessage(content);
            // An error element can sit beside parsed routes; the list still counts, and
            // LineDirectionRouteParser then sets success back to true.
            response.setSuccess(false);
        }
        // Clearing after every closing tag keeps the next element's text separate.
        text.setLength(0);
    }


    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Chunks are appended whole; the collected text is trimmed when the element closes.
        text.append(ch, start, length);
    }

    protected String parseString(String string) {
        return parseString(string, true, false);
    }

    protected String parseString(String string, boolean trimAllowed, boolean emptyAllowed) {
        if (string == null) return null;
        if (trimAllowed) string = string.trim();
        // With the default overload, " " becomes null and " 1 " becomes "1".
        if (!emptyAllowed && string.length() == 0) return null;
        return string;
    }
}
