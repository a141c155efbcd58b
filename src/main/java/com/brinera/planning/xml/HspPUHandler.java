package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is an event handler for "Planning Unit" import.
 * This class captures all the events received and calls appropriate functions in the calling
 * {@link HspXMLPlanningUnit} class to parse the Planning Unit XML for "Planning Unit".
 *
 */
public class HspPUHandler extends DefaultHandler {

    // The creating class
    private HspXMLPlanningUnit hspXMLPlanningUnit = null;

    // Logger
    private static final HspODLLogger logger = HspODLLogger.getLogger();


    /**
     * Constructor with parameter.
     * @param hspXMLPlanningUnit Parent class of this type.
     */
    public HspPUHandler(HspXMLPlanningUnit hspXMLPlanningUnit) {
        
        // Every event is delegated to this object; the handler keeps no parsing state of its own.
        this.hspXMLPlanningUnit = hspXMLPlanningUnit;
        
    }

    /**
     * Receive notification of character data inside an element.
     * @param ch      The characters.
     * @param start   The start position in the character array.
     * @param length  The number of characters to use from the
     *                character array.
     */
  public void characters(char[] ch, int start, int length)
      throws SAXException {
      
    // These methods override DefaultHandler without @Override, so a signature change would
    // silently stop them being called. One text node may arrive over several calls, and each
    // non-empty chunk is forwarded on its own.
    String charString = new String(ch, start, length);
    if (charString.length() != 0 ) {
        hspXMLPlanningUnit.handleCharacters(charString);
    }
  }


    /**
     * Receive notification of the start of an element.
     * @param namespaceURI The Namespace URI, or the empty string if the
     *                     element has no Namespace URI or if Namespace
     *                     processing is not being performed.
     * @param localname    The local name (without prefix), or the
     *                     empty string if Namespace processing is not being
     *                     performed.
     * @param qName        The qualified name (with prefix), or the
     *                     empty string if qualified names are not available.
     * @param atts         The attributes attached to the element. If
     *                     there are no attributes, it shall be an empty
     *                     Attributes object.
     */
    public void startElement(String namespaceURI, String localname,
            String qName, Attributes atts) throws SAXException {

        // Exceptions thrown here are not caught and stop the parse.
        hspXMLPlanningUnit.handleStartElement(namespaceURI, localname, qName, atts);
    }
    
    /**
     * Receive notification of the end of an element.
     * @param namespaceURI The Namespace URI, or the empty string if the
     *                     element has no Namespace URI or if Namespace
     *                     processing is not being performed.
     * @param localname    The local name (without prefix), or the
     *                     empty string if Namespace processing is not being
     *                     performed.
     * @param qName        The qualified name (with prefix), or the
     *                     empty string if qualified names are not available.
     */
    public void endElement (String namespaceURI, String localname, String qName)
            throws SAXException {
        
        // Failures are logged at finer level and then stop the parse.
        try {
            hspXMLPlanningUnit.handleEndElement(namespaceURI, localname, qName);

            // Errors are logged here and then propagated.
        } catch (Exception e) {
            logger.finer(e);
            if (e instanceof SAXException) {
                throw (SAXException) e;
            }
            throw new SAXException(e);
        }
    }
}
