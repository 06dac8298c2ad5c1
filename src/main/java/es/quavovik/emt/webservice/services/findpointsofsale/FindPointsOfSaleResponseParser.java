/*
 * Reads the XML points-of-sale reply with a SAX parser into a FindPointsOfSaleResponse.
 * parseResponse creates a fresh handler, feeds it the string and returns its response, or null on
 * any exception. Each pVentaInfo element appends a new PointOfSale; a following mappoint element
 * sets its coordinates from attributes and a nombre element its name, both on the most recent
 * point. An error element stores its text as the error message and marks the response failed.
 */
package es.quavovik.emt.webservice.services.findpointsofsale;

import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.WebserviceUtils;
import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.PointOfSale;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FindPointsOfSaleResponseParser extends BaseServiceHandler {

    /**
     * Nodes.
     */
    private static final String NODO_PUNTO_VENTA_INFO = "pVentaInfo";
    private static final String NODO_PUNTO_VENTA_NOMBRE = "nombre";
    private static final String NODO_MAPPOINT = "mappoint";
    private static final String NODO_ID = "id";
    private static final String NODE_VERSION_ERROR = "error";

    private FindPointsOfSaleResponse response;

    /**
     * Current text value.
     */
    private StringBuilder text = new StringBuilder();

    /**
     * Set by each pVentaInfo; mappoint and nombre elements need one to have opened first, since
     * they write to it without a null check.
     */
    private PointOfSale currentPointOfSale;

    /**
     * Parse the response.
     */
    public FindPointsOfSaleResponse parseResponse(String xmlResponse) {
        FindPointsOfSaleResponse response;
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
            // A new handler is used per call, so results never carry over from an earlier parse.
            FindPointsOfSaleResponseParser parser = new FindPointsOfSaleResponseParser();
            xmlReader.setContentHandler(parser);

            xmlReader.parse(new InputSource(new StringReader(xmlResponse)));
            response = parser.getResponse();

        } catch (Exception e) {
            // Any failure yields null, which FindPointsOfSaleParser replaces with a failed
            // response.
            LogUtils.e(e);
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * @return the response
     */
    private FindPointsOfSaleResponse getResponse() {
        return response;
    }

    /**
     * Event methods
     *
     * @throws SAXException
     */
    @Override
    public void startDocument() throws SAXException {
        response = new FindPointsOfSaleResponse();
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // pVentaInfo is matched case-sensitively while the other element names here are matched
        // ignoring case.
        if (localName.equals(NODO_PUNTO_VENTA_INFO)) {
            currentPointOfSale = new PointOfSale();
            response.getPointsOfSale().add(currentPointOfSale);
        } else if (localName.equalsIgnoreCase(NODO_MAPPOINT)) {
            // Attribute x is taken as longitude and y as latitude; they are read in startElement
            // because they come from attributes, not element text.
            Double locationLongitude = WebserviceUtils.parseDouble(attributes.getValue("x"));
            Double locationLatitude = WebserviceUtils.parseDouble(attributes.getValue("y"));
            currentPointOfSale.setLocationLongitude(locationLongitude);
            currentPointOfSale.setLocationLatitude(locationLatitude);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Retrieve the current textValue.
        String textValue = text.toString().trim();


        if (localName.equalsIgnoreCase(NODO_PUNTO_VENTA_NOMBRE)) {
            currentPointOfSale.setName(textValue);
        } else if (localName.equalsIgnoreCase(NODE_VERSION_ERROR)) {
            response.setErrorMessage(textValue);
            response.setSuccess(false);
        }

        // Clean the text buffer.
        text.setLength(0);
    }

    /**
     * Chunks are appended as delivered; the whole value is trimmed in endElement, so indentation
     * between elements never reaches the stored value.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // Accumulate the value of the tag.
        text.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {

    }
}
