/*
 * Relays SAX callbacks to the HspXMLSupportingDetail passed to the constructor, which holds all
 * parse state. This class adds only the filtering of empty text and the handling of end-tag
 * errors.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspSupportingDtlHandler extends DefaultHandler{

	private HspXMLSupportingDetail xmlSupportingDtl = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspSupportingDtlHandler(HspXMLSupportingDetail xmlSupportingDtl){
		this.xmlSupportingDtl = xmlSupportingDtl;
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		String charString = new String( ch, start, length );
        // Empty text chunks are dropped. Non-empty ones are forwarded one by one, since a parser
        // may split an element's text across several calls.
        if (charString.length() != 0){
            xmlSupportingDtl.handleCharacters(charString);
        }
	}

	@Override
	public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException{
		// Exceptions here are not caught, so a start-tag failure ends the parse.
		xmlSupportingDtl.handleStartElement(namespaceURI, localname, qName, atts);
	}
	
	@Override
	public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
		// End-tag failures are logged at finer level and swallowed, so the rest of the document is
		// still parsed.
		try{
			xmlSupportingDtl.handleEndElement(namespaceURI, localname, qName);
		}catch(Exception e){
			logger.finer(e);
		}
	}
}
