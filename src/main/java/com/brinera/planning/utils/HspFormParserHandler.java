/*
 * Forwards SAX callbacks for element starts, element ends and text runs to the TestXMLFormParser
 * given at construction, which holds all parse state.
 */
package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspFormParserHandler extends DefaultHandler {

   private static final HspODLLogger logger = HspODLLogger.getLogger();
   private TestXMLFormParser hspXMLForm = null;

   public HspFormParserHandler(TestXMLFormParser hspXMLForm) {
      this.hspXMLForm = hspXMLForm;      
   }
    
   /**
    * Zero-length runs are dropped, so handleCharacters only sees non-empty text.
    */
   public void characters(char[] ch, int start, int length) throws SAXException {
      String charString = new String(ch, start, length);
      if (charString.length() != 0)
      hspXMLForm.handleCharacters(charString);
   }

   public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException {
      hspXMLForm.handleStartElement(namespaceURI, localname, qName, atts);
   }

   public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
      // A failure in handleEndElement is logged at finer level and parsing goes on, while failures
      // from handleStartElement propagate to the parser.
      try {
         hspXMLForm.handleEndElement(namespaceURI, localname, qName);
      } catch (Exception e) {
         logger.finer(e);
      }
   }
}
