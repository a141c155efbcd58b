/*
 * Passes each SAX event straight to the cell-note object given at construction, which holds the
 * parsing state; empty character chunks are not passed on.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspCellNoteHandler extends DefaultHandler
{

	private static final HspODLLogger	logger	= HspODLLogger.getLogger();
	private HspXMLCellNote				xmlObj	= null;

	public HspCellNoteHandler(HspXMLCellNote xmlObj)
	{
		this.xmlObj = xmlObj;
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String charString = new String(ch, start, length);

		if (charString.length() != 0)
		{
			xmlObj.handleCharacters(charString);
		}

	}

	public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException
	{
		xmlObj.handleStartElement(namespaceURI, localname, qName, atts);
	}

	public void endElement(String namespaceURI, String localname, String qName) throws SAXException
	{
		// Any exception from end-tag handling is logged at finer level and swallowed, so parsing
		// continues with the next element.
		try
		{
			xmlObj.handleEndElement(namespaceURI, localname, qName);
		}
		catch (Exception e)
		{
			logger.finer(e);
		}
	}

}
