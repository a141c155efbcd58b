package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX adapter that forwards events to HspXMLACL. Exceptions from end-element handling are logged
 * at finer level and rethrown as SAXException, so parsing stops at that element.
 */
public class HspACLHandler extends DefaultHandler {

    private HspXMLACL xmlACL = null;
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspACLHandler(HspXMLACL HspXMLAcl) {
        xmlACL = HspXMLAcl;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        String charString = new String(ch, start, length);
        // Zero-length chunks are not forwarded.
        if (charString.length() != 0) {
            xmlACL.handleCharacters(charString);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException {
        xmlACL.handleStartElement(namespaceURI, localname, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
        try {
            xmlACL.handleEndElement(namespaceURI, localname, qName);
        } catch (Exception e) {
            logger.finer(e);
            throw new SAXException(e);
        }

    }
}
