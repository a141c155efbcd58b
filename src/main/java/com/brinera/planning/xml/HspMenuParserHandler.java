/*
 * Relays SAX callbacks for character data and for element starts and ends to the HspXMLMenu given
 * at construction; the handler keeps no state beyond that reference.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspMenuParserHandler extends DefaultHandler{

    /**
     * Set once by the constructor; a null menu makes the first callback throw
     * NullPointerException.
     */
    private HspXMLMenu hspXMLMenu = null;

    private static final HspODLLogger logger = HspODLLogger.getLogger();


    //Constructor
    public HspMenuParserHandler(HspXMLMenu menu) {
        hspXMLMenu = menu;
    }


    @Override
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        String charString = new String(ch, start, length);
        // Zero-length chunks are dropped, so handleCharacters only sees non-empty text; a SAX
        // parser may split one text run over several calls.
        if(charString.length() != 0 )
            hspXMLMenu.handleCharacters(charString);
    }

    @Override
    public void startElement(String namespaceURI, String localname,
            String qName, Attributes atts) throws SAXException {

        hspXMLMenu.handleStartElement(namespaceURI, localname, qName, atts);
    }


    @Override
    public void endElement(String namespaceURI, String localname, String qName)
    throws SAXException {

        // End-element failures are logged at finer level and rethrown, so parsing stops.
        // Start-element failures propagate.
        try {
            hspXMLMenu.handleEndElement(namespaceURI, localname, qName);

        } catch (Exception e) {
            logger.finer(e);
            // Every exception, a SAXException included, is wrapped anew, so the original appears
            // as the cause.
            throw new SAXException(e);
        }
    }
}
