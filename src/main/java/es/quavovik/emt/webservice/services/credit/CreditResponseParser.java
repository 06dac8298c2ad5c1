/*
 * Turns the credit service reply into a CreditResponse by storing the whole string as the reply
 * text, with no XML parsing. The SAX callbacks it also defines create a response at document start
 * and collect element text, but parseResponse never runs a parser, so they only act if a caller
 * hands this handler to an XMLReader.
 */
package es.quavovik.emt.webservice.services.credit;

import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreditResponseParser extends BaseServiceHandler {

    private static final String NODO_NUM_VIAJES = "NUM_VIAJES";

    private CreditResponse response;

    /**
     * Current text value.
     */
    private StringBuilder text = new StringBuilder();

    /**
     * Parse the response.
     */
    public CreditResponse parseResponse(String jsonResponse) {
        // A fresh response is returned on each call and never null, so CreditParser always
        // receives a result to flag.
        CreditResponse response = new CreditResponse();
        response.setTextoRespuesta(jsonResponse);
        return response;
    }

    /**
     * @return the reponse
     */
    private CreditResponse getResponse() {
        return response;
    }

    @Override
    public void startDocument() throws SAXException {
        response = new CreditResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clean the text buffer.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Accumulate the value of the tag.
        text.append(new String(ch, start, length).trim());
    }

    @Override
    public void endDocument() throws SAXException {
    }
}
