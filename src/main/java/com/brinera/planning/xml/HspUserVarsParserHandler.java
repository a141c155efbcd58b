/*
 * Hands SAX events to the HspXMLUserVars supplied at construction, which assembles the result.
 * Text goes through only when non-empty. Start tags pass through unguarded, so their failures stop
 * the parse, while end-tag failures are logged at finer level and skipped.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspUserVarsParserHandler extends DefaultHandler{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	private HspXMLUserVars xmlUserVars = null;
	
	public HspUserVarsParserHandler(HspXMLUserVars userVars){
		xmlUserVars = userVars;
	}
		
	@Override
	public void characters(char ch[], int start, int length)throws SAXException{
	  String val = new String(ch, start ,length);
	  // Each non-empty chunk is forwarded separately, since a parser may split one text node.
	  if(val.length() > 0)
		  xmlUserVars.handleCharacters(val);
	}

	@Override
	public void startElement(String nameSpaceURI, String localname,String qName, Attributes attrs)throws SAXException{
	  xmlUserVars.handleStartElement(nameSpaceURI, localname, qName, attrs);
	}
	
	@Override
	public void endElement(String nameSpaceURI, String localname, String qName)throws SAXException{
	   try{
	    // Catching here lets the parse continue past a failing end tag.
	    xmlUserVars.handleEndElement(nameSpaceURI, localname, qName);
	    }catch(Exception e){
	    	logger.finer(e);
	    }
	 }
}
