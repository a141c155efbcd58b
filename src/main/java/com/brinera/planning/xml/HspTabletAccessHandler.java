/*
 * Holds the HspXMLTabletAccess given at construction, but its three SAX callbacks have empty
 * bodies. Parsing with this handler therefore leaves that object untouched.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspTabletAccessHandler extends DefaultHandler{
	private HspXMLTabletAccess HspXMLTabletAccess = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public HspTabletAccessHandler(HspXMLTabletAccess HspXMLTabletAccess)
	{
		this.HspXMLTabletAccess = HspXMLTabletAccess;
	}
	
	@Override
    public void characters(char ch[], int start, int length) throws SAXException 
	{
    }

    public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException {
    	
    }
    
    @Override
    public void endElement(String namespaceURI, String localname, String qName) throws SAXException {
    }
}
