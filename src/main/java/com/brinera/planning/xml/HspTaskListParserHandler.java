/*
 * Feeds SAX events into the HspXMLTaskList supplied at construction, which interprets them. The
 * handler only turns text into strings and guards end tags.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspTaskListParserHandler extends DefaultHandler{
	private HspXMLTaskList xmlTaskList = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspTaskListParserHandler(HspXMLTaskList xmlTL){
		xmlTaskList = xmlTL;
	}

	@Override
    public void characters(char ch[], int start, int length) throws SAXException {
		String value = new String(ch, start, length);
        // A zero-length chunk is skipped. Every other chunk reaches the task list as it arrives,
        // possibly as one piece of a longer text.
        if(value.length() != 0)
        	xmlTaskList.handleCharacters(value);
    }

	@Override
    public void startElement(String namespaceURI, String localname, String qName, Attributes attrs) throws SAXException {
        // Not guarded, so an exception here propagates to the parser and halts it.
        xmlTaskList.handleStartElement(namespaceURI, localname, qName, attrs);
    }

	@Override
    public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
    	// Failures while closing an element are logged at finer level and do not interrupt
    	// parsing.
    	try{
    		xmlTaskList.handleEndElement(namespaceURI, localname, qName);
    	}catch(Exception e){
    		logger.finer(e);
    	}
    }
}
