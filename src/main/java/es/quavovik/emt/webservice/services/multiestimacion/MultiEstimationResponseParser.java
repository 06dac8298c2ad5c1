/*
 * Parses the estimations XML with SAX into a MultiEstimationResponse. parseResponse creates a new
 * handler instance and feeds it the string. That instance's callbacks share the fields below as a
 * small state machine: startElement records which element the parser is in, and endElement uses
 * that state plus the buffered text to fill the current Estimation or to store the finished list.
 * Each estimacion element becomes one map entry, from its stop to the Estimation objects of its
 * bus children, and any exception during parsing makes parseResponse return null.
 */
package es.quavovik.emt.webservice.services.multiestimacion;

import android.text.Html;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.utils.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MultiEstimationResponseParser extends BaseServiceHandler {

    private static final String NODO_INFO = "info";
    private static final String NODO_ESTIMACIONES = "estimaciones";
    private static final String NODO_ESTIMACION = "estimacion";
    private static final String NODO_SOLO_PARADA = "solo_parada";
    private static final String NODO_PARADA_LINEA = "parada_linea";
    private static final String NODO_BUS = "bus";
    private static final String NODO_LINEA = "linea";
    private static final String NODO_MINUTOS = "minutos";
    private static final String NODO_DESTINO = "destino";
    private static final String NODO_HORA_LLEGADA = "horaLlegada";
    private static final String NODO_COCHE = "coche";
    private static final String NODO_ERROR = "error";

    private static final String ATTRIBUTE_PARADA = "parada";

    /**
     * These are the values of currentStatus. A pass through estimacion > solo_parada > bus goes to
     * 5 on estimacion, 2 on solo_parada and 3 on bus. It returns to 2 when bus closes and to 5
     * when solo_parada closes, and the list is stored when estimacion closes.
     */
    private static final int ESTADO_EN_PARADA_LINEA = 1;
    private static final int ESTADO_EN_SOLO_PARADA = 2;
    private static final int ESTADO_EN_BUS = 3;
    private static final int ESTADO_EN_ERROR = 4;
    private static final int ESTADO_EN_ESTIMACION = 5;

    /**
     * Created in startDocument, so it exists only on the handler instance that ran the parse, not
     * on the instance parseResponse is called on.
     */
    private MultiEstimationResponse response;
    private Estimation currentEstimation;
    private ArrayList<Estimation> currentEstimations;
    private LineStop currentLineStop;
    /**
     * Collects the text seen since the last end tag and is cleared at the end of every endElement.
     */
    private StringBuilder text = new StringBuilder();
    private int currentStatus;
    private String currentLineStopId;

    public MultiEstimationResponseParser() {
        super();
    }

    public MultiEstimationResponse parseResponse(String request) {

        /** Handling XML */
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // With namespace processing on, SAX fills localName, which the callbacks compare against;
        // without it, localName can be empty.
        spf.setNamespaceAware(true);

        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities, where the parser allows it
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // Feature not supported by this parser
            }
            // Create handler to handle XML Tags
            MultiEstimationResponseParser handler = new MultiEstimationResponseParser();

            xr.setContentHandler(handler);
            xr.parse(new InputSource(new StringReader(request)));

            return handler.getResponse();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private MultiEstimationResponse getResponse() {
        return response;
    }

    @Override
    public void startDocument() throws SAXException {
        // Runs once per parse before any element, giving each parse its own empty map.
        response = new MultiEstimationResponse();
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equals(NODO_ESTIMACION)) {
            currentStatus = ESTADO_EN_ESTIMACION;
            // The stop id comes from the "parada" attribute. A non-numeric value makes
            // Long.valueOf throw, which aborts the whole parse and makes parseResponse return
            // null.
            currentLineStopId = attributes.getValue(ATTRIBUTE_PARADA);
            if (!StringUtils.isEmpty(currentLineStopId)) {
                currentLineStop = (LineStop) LineStopTable.getCurrent().findOneByPk(Long.valueOf(currentLineStopId));
            }
            // Each estimacion gets a new list, so every stop has its own estimations; bus elements
            // append to this list.
            currentEstimations = new ArrayList<Estimation>();
            currentEstimation = null;
        } else if (localName.equals(NODO_SOLO_PARADA)) {
            currentStatus = ESTADO_EN_SOLO_PARADA;
        } else if (localName.equals(NODO_PARADA_LINEA)) {
            currentStatus = ESTADO_EN_PARADA_LINEA;
        } else if (localName.equals(NODO_BUS)) {
            currentStatus = ESTADO_EN_BUS;
            // The Estimation is added to the list at once and is filled in afterwards by
            // endElement as its child elements close.
            currentEstimation = new Estimation();
            currentEstimations.add(currentEstimation);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        /** Obtengo el texto que hubiera en el nodo */
        String currentText = text.toString().trim();
        // Trimming is needed because the buffer also holds the whitespace between tags since the
        // previous end tag. In this state only a closing estimacion and an error element are
        // handled; other end tags just clear the buffer.
        if (currentStatus == ESTADO_EN_ESTIMACION) {
            if (localName.equalsIgnoreCase(NODO_ESTIMACION)) {
                // The list is put when estimacion closes, so a later estimacion with the same stop
                // replaces the earlier list.
                response.getMultiEstimations().put(currentLineStop, currentEstimations);
            } else if (localName.equalsIgnoreCase(NODO_ERROR)) {
                if (currentText.length() > 0) {
                    response.setErrorMessage(currentText);
                }
            }
        } else if (currentStatus == ESTADO_EN_BUS) {
            if (localName.equalsIgnoreCase(NODO_LINEA)) {
                currentEstimation.setLineStopId(currentText);
            } else if (localName.equalsIgnoreCase(NODO_DESTINO)) {
                currentEstimation.setDestination(currentText);
            } else if (localName.equalsIgnoreCase(NODO_MINUTOS)) {
                if (currentText.length() != 0) {
                    // Html.fromHtml turns markup or entities in the minutes text into plain text;
                    // an empty minutos element keeps any earlier value.
                    currentEstimation.setMinutes(Html.fromHtml(currentText).toString());
                }
            } else if (localName.equalsIgnoreCase(NODO_HORA_LLEGADA)) {
                if (currentText.length() != 0) {
                    currentEstimation.setArrivalHour(currentText);
                }
            } else if (localName.equalsIgnoreCase(NODO_COCHE)) {
                try {
                    // Integer.valueOf throws on empty or non-numeric text; the exception is
                    // printed and the bus number stays unset.
                    currentEstimation.setBusNumber(Integer.valueOf(currentText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (localName.equalsIgnoreCase(NODO_ERROR)) {
                /** Con destino conocido el error se muestra como minutos */
                if (currentText.length() > 0) {
                    // The result depends on element order. If destino closed before error, for
                    // example destino "Centro" followed by error text "no data", the error text
                    // becomes the minutes; otherwise it becomes the response error message.
                    if (currentEstimation.getDestination() != null) {
                        currentEstimation.setMinutes(currentText);
                    } else {
                        response.setErrorMessage(currentText);
                    }

                }
            } else if (localName.equals(NODO_BUS)) {
                // After a bus, only a closing solo_parada or parada_linea returns the state to
                // ESTADO_EN_ESTIMACION.
                currentStatus = ESTADO_EN_SOLO_PARADA;
            }
        } else if (currentStatus == ESTADO_EN_SOLO_PARADA) {
            // Accepting either closing tag here is what returns a bus inside parada_linea to the
            // estimacion state, because closing a bus always moves to the solo_parada state.
            if (localName.equalsIgnoreCase(NODO_SOLO_PARADA)
                    || localName.equalsIgnoreCase(NODO_PARADA_LINEA)) {
                currentStatus = ESTADO_EN_ESTIMACION;
            }
        } else if (currentStatus == ESTADO_EN_PARADA_LINEA) {
            // Reached only when parada_linea closes without any bus inside it.
            if (localName.equalsIgnoreCase(NODO_PARADA_LINEA)) {
                currentStatus = ESTADO_EN_ESTIMACION;
            }
        }
        // Because the buffer is cleared here, a parent element that closes sees only the text
        // written after its last child closed.
        text.setLength(0);
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Chunks are kept as they are; the whole text is trimmed when the element closes.
        text.append(ch, start, length);
    }

}
