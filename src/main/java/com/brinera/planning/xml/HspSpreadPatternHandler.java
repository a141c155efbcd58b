/*
 * Passes SAX events straight to the HspXMLSpreadPattern given at construction, which does all the
 * building. The handler holds no other state. Start tags and non-empty text chunks are forwarded
 * as they arrive, and failures at end tags are contained.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspSpreadPatternHandler extends DefaultHandler{
	
	private HspXMLSpreadPattern xmlSpPattern = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public HspSpreadPatternHandler(HspXMLSpreadPattern xmlSpPattern){
		this.xmlSpPattern = xmlSpPattern;
	}
	
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		String charString = new String( ch, start, length );
        // A parser may split one element's text over several calls, so the target receives each
        // non-empty chunk separately.
        if (charString.length() != 0){
            xmlSpPattern.handleCharacters(charString);
        }
	}

	@Override
	public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException{
		xmlSpPattern.handleStartElement(namespaceURI, localname, qName, atts);
	}
	
	@Override
	public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
		// An Exception from the target is logged at finer level and swallowed, so parsing goes on.
		// Failures in startElement are not caught and still stop the parse.
		try{
			xmlSpPattern.handleEndElement(namespaceURI, localname, qName);
		}catch(Exception e){
			logger.finer(e);
		}
	}
}
