/*
 * Routes SAX events to the HspXMLTextInCell passed in, which keeps all parsed state. Start tags go
 * through unguarded, text is forwarded only when non-empty, and end-tag errors are logged rather
 * than rethrown.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspTextInCellHandler extends DefaultHandler {
	private HspXMLTextInCell xmlTextInCell = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public HspTextInCellHandler(HspXMLTextInCell hspXMLTextInCell) {
		xmlTextInCell = hspXMLTextInCell;
	}
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		String charString = new String( ch, start, length );
        // A chunk may be only part of an element's content. Each non-empty chunk is handed over on
        // its own.
        if (charString.length() != 0){
        	xmlTextInCell.handleCharacters(charString);
        }
	}

	@Override
	public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException{
        xmlTextInCell.handleStartElement(namespaceURI, localname, qName, atts);
	}
	
	@Override
	public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
		// Catching here means an Exception at one end tag is logged at finer level instead of
		// stopping the parse.
		try{
			xmlTextInCell.handleEndElement(namespaceURI, localname, qName);
		}catch(Exception e){
			logger.finer(e);
		}
	}
}
