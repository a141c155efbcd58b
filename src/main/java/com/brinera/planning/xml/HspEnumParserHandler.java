/*
 * Adapts SAX callbacks to an HspXMLEnumeration, passing each element start, element end and
 * non-empty text chunk straight through.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspEnumParserHandler extends DefaultHandler {

    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private HspXMLEnumeration hspXMLEnum = null;

    public HspEnumParserHandler(HspXMLEnumeration enumeration) {
        this.hspXMLEnum = enumeration;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        String charString = new String(ch, start, length);
        if (charString.length() == 0) {
            return;
        }
        hspXMLEnum.handleCharacters(charString);
    }

    @Override
    public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException {
        hspXMLEnum.handleStartElement(namespaceURI, localname, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
        // Exceptions from end-element handling are logged at finer and swallowed, so parsing
        // continues; exceptions from start and text handling still propagate.
        try {
            hspXMLEnum.handleEndElement(namespaceURI, localname, qName);
        } catch (Exception e) {
            logger.finer(e);
        }
    }
}
