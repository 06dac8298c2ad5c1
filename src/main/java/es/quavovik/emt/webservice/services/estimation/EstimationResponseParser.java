/*
 * Reads the XML estimation reply with a SAX parser and builds an EstimationResponse holding one
 * Estimation per bus element, plus any info text and error message. parseResponse creates a fresh
 * handler, feeds it the string and returns that handler's response, or null on any exception.
 * startElement sets a state from the opening element (stop, bus or error) and, for a bus, appends
 * a new Estimation at once; characters collects text; endElement uses the state to decide which
 * field the trimmed text fills, then clears the buffer. The state and current estimation persist
 * until another opening element changes them.
 */
package es.quavovik.emt.webservice.services.estimation;

import android.text.Html;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.Estimation;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EstimationResponseParser extends BaseServiceHandler {

    private static final String NODE_ESTIMACION_RESPONSE = "EstimacionResponse";

    private static final String NODE_ESTIMACION_RESULT = "EstimacionResult";

    private static final String NODE_ESTIMACION_SCHEMA = "DataSet";

    private static final String NODE_ESTIMACION_RESPUESTA = "RESPUESTA";

    /**
     * Nodes.
     */
    private static final String NODO_SOLO_PARADA = "solo_parada";
    private static final String NODO_PARADA_LINEA = "parada_linea";
    private static final String NODO_BUS = "bus";
    private static final String NODO_INFO = "info";
    private static final String NODO_COCHE = "coche";
    private static final String NODO_HORA_LLEGADA = "horaLlegada";
    private static final String NODO_MINUTOS = "minutos";
    private static final String NODO_ERROR = "error";
    private static final String NODO_LINEA = "linea";
    private static final String NODO_DESTINO = "destino";

    /**
     * States.
     */
    private static final int ESTADO_EN_PARADA_LINEA = 1;
    private static final int ESTADO_EN_SOLO_PARADA = 2;
    private static final int ESTADO_EN_BUS = 3;
    private static final int ESTADO_EN_ERROR = 4;

    /**
     * Created in startDocument, so the handler must receive startDocument before any element
     * event.
     */
    private EstimationResponse response;

    /**
     * Current text value.
     */
    private StringBuilder text = new StringBuilder();

    /**
     * Starts at 0, which falls to the default branch in endElement, so text closing before any
     * recognized element is only checked for info.
     */
    private int currentStatus;
    /**
     * The Estimation most recently appended for a bus element; later child elements write into it
     * in place.
     */
    private Estimation currentEstimation;

    /**
     * Parse the response.
     */
    public EstimationResponse parseResponse(String jsonResponse) {
        EstimationResponse response;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader xmlReader;
        try {
            xmlReader = factory.newSAXParser().getXMLReader();
            try {
                // Do not resolve external entities.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // Feature not supported by this parser.
            }
            // A new handler is used rather than this instance, so state from earlier calls never
            // leaks into the result.
            EstimationResponseParser parser = new EstimationResponseParser();
            xmlReader.setContentHandler(parser);
            xmlReader.parse(new InputSource(new StringReader(jsonResponse)));
            response = parser.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * @return the reponse
     */
    private EstimationResponse getResponse() {
        return response;
    }

    @Override
    public void startDocument() throws SAXException {
        response = new EstimationResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // solo_parada and parada_linea both select the same stop state, which endElement ignores
        // except for info.
        if (localName.equals(NODO_SOLO_PARADA)) {
            currentStatus = ESTADO_EN_PARADA_LINEA;
        } else if (localName.equals(NODO_PARADA_LINEA)) {
            currentStatus = ESTADO_EN_PARADA_LINEA;
        } else if (localName.equals(NODO_BUS)) {
            currentStatus = ESTADO_EN_BUS;
            // The estimation is added to the list before its fields arrive, so it is counted even
            // if none of them get filled.
            currentEstimation = new Estimation();
            response.getEstimations().add(currentEstimation);
        } else if (localName.equals(NODO_ERROR)) {
            // An error opening inside a bus keeps the bus state, so endElement attaches it to that
            // estimation instead of failing the whole response.
            if (currentStatus != ESTADO_EN_BUS) {
                currentStatus = ESTADO_EN_ERROR;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Retrieve the current textValue.
        String textValue = text.toString().trim();

        // The text holds only characters received since the last closing element, e.g. "<minutos>
        // 5 </minutos>" gives "5".
        switch (currentStatus) {
            case ESTADO_EN_BUS:
                if (localName.equalsIgnoreCase(NODO_LINEA)) {
                    currentEstimation.setLineStopId(textValue);
                } else if (localName.equalsIgnoreCase(NODO_DESTINO)) {
                    currentEstimation.setDestination(textValue);
                } else if (localName.equalsIgnoreCase(NODO_MINUTOS)) {
                    if (textValue.length() != 0) {
                        // Html.fromHtml turns markup or entities in the minutes into plain text;
                        // empty minutes leave the previous value in place.
                        currentEstimation.setMinutes(Html.fromHtml(textValue).toString());
                    }
                } else if (localName.equalsIgnoreCase(NODO_HORA_LLEGADA)) {
                    if (textValue.length() != 0) {
                        currentEstimation.setArrivalHour(textValue);
                    }
                } else if (localName.equalsIgnoreCase(NODO_COCHE)) {
                    try {
                        // Non-numeric text, including empty, throws NumberFormatException, which
                        // is printed and leaves the bus number unchanged; " 1234 " works because
                        // the text was trimmed.
                        currentEstimation.setBusNumber(Integer.valueOf(textValue));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localName.equalsIgnoreCase(NODO_ERROR)) {
                    if (textValue.length() > 0) {
                        // A destination is present only if destino closed earlier in this bus, so
                        // the order of child elements decides whether the error replaces the
                        // minutes or becomes the response's message.
                        if (currentEstimation.getDestination() != null) {
                            // Error dentro de un autobús: se muestra en lugar de los minutos.
                            currentEstimation.setMinutes(textValue);
                        } else {
                            // En otro caso es un error fuera del bus u otro error.
                            response.setErrorMessage(textValue);
                        }
                    }
                }
                break;
            case ESTADO_EN_ERROR:
                // In the error state the closing error element sets the error message, and every
                // closing element marks the response failed.
                if (localName.equalsIgnoreCase(NODO_ERROR)) {
                    response.setErrorMessage(textValue);
                }
                response.setSuccess(false);
                break;
            case ESTADO_EN_PARADA_LINEA:
                break;
            default:
                break;
        }

        // El nodo info puede venir fuera de una estimacion, asi que se guarda en la respuesta.
        if (localName.equalsIgnoreCase(NODO_INFO)) {
            // Empty info is skipped so a later empty info element cannot clear an earlier value.
            if (textValue.length() > 0) {
                response.setInfo(textValue);
            }
        }

        // Clean the text buffer.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Accumulate the value of the tag; the whole value is trimmed when the element closes.
        text.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
    }
}
