/*
 * Forwards SAX events to the HspXmlUserVariable given at construction. Each of the three callbacks
 * wraps its call in a catch that logs any Exception at finer level. As a result, no Exception
 * thrown by the target stops the parse, whether it comes at a start tag, an end tag or in text.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspUserVarParserHandler extends DefaultHandler{
	private HspXmlUserVariable userVar = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public HspUserVarParserHandler(HspXmlUserVariable hspUserVar){
		userVar = hspUserVar;
	}
	
	@Override
	public void startElement(String namespaceURI, String localname,String qName, Attributes attrs)throws SAXException{	
		// Start-tag failures are contained as well, so later events still reach the target after
		// one fails.
		try{
			userVar.handleStartElement(namespaceURI, localname, qName, attrs);
		}catch(Exception e){
			logger.finer(e);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localname, String qName)throws SAXException{
	  try{
	   userVar.handleEndElement(namespaceURI, localname, qName);
	   }catch(Exception e){
		   logger.finer(e);
	   }
	}
	
	@Override
	public void characters(char ch[], int start, int length)throws SAXException{
	 try{
	  // The String is built inside the try, so a bad start or length is logged like any other
	  // failure.
	  String value = new String(ch, start, length);
	  // Empty chunks are skipped. Non-empty ones may each be only part of one element's text.
	  if(value.length() != 0)
		  userVar.handleCharacters(value);
	  }catch(Exception e){
		  logger.finer(e);
	  }
	}
}
