/*
 * Forwards every SAX start tag, non-empty character chunk and end tag to HspXMLAdHocOptions, which
 * holds all parsing state; this handler keeps none of its own.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspAdHocOptionsHandler extends DefaultHandler {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    private HspXMLAdHocOptions xmlAdhocOptions = null;

    public HspAdHocOptionsHandler(HspXMLAdHocOptions HspXMLAdhocOpt) {
        xmlAdhocOptions = HspXMLAdhocOpt;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String charString = new String(ch, start, length);
        // One element's text can be split across several calls; each non-empty piece is passed on
        // separately.
        if (charString.length() != 0) {
            xmlAdhocOptions.handleCharacters(charString);
        }

    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        xmlAdhocOptions.handleStartElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // There is no catch here, so anything thrown by the end-tag handler propagates out of the
        // SAX parse.
        xmlAdhocOptions.handleEndElement(namespaceURI, localName, qName);
    }

}
