// Stands in for the maker's commons library (not available): the base of the app's response
// parsers, a SAX handler; the parsers declare all they use themselves.
package com.cuatroochenta.commons.webservice;

import org.xml.sax.helpers.DefaultHandler;

public class BaseServiceHandler extends DefaultHandler {
}
