/*
 * Bridges a SAX parser to an HspXMLAcctAnnotation by passing each character, start-element and
 * end-element callback to the matching handle method. All other DefaultHandler callbacks keep
 * their no-op defaults.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX adapter that forwards events to HspXMLAcctAnnotation. Exceptions from end-element handling
 * are logged on the XML component at finer level and rethrown as SAXException, so the parse fails.
 */
public class HspAcctAnnotationHandler extends DefaultHandler {

    /**
     * Set once by the constructor and used for every callback.
     */
    private HspXMLAcctAnnotation xmlAcctAnntn = null;
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    public HspAcctAnnotationHandler(HspXMLAcctAnnotation HspXMLAcctAnntn) {
        xmlAcctAnntn = HspXMLAcctAnntn;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String charString = new String(ch, start, length);
        // A parser may split one element's text into several chunks, and each non-empty chunk is
        // forwarded on its own.
        if (charString.length() != 0) {
            xmlAcctAnntn.handleCharacters(charString);
        }

    }

    @Override
    public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException {
        // Unlike end-element handling, nothing is caught here, so failures propagate unlogged.
        xmlAcctAnntn.handleStartElement(namespaceURI, localname, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
        try {
            xmlAcctAnntn.handleEndElement(namespaceURI, localname, qName);
        } catch (Exception e) {
            logger.finer(e);
            // Wrapping keeps the original exception as the cause.
            throw new SAXException(e);
        }

    }

}
