/*
 * Forwards each SAX event to the dimension performance settings object given at construction,
 * which keeps all parsing state; empty character chunks are skipped.
 */
package com.brinera.planning.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspDimPerfSettingsParserHandler extends DefaultHandler
{
	private HspXMLDimensionPerfSettings	xmlDimPerfSettings	= null;

	public HspDimPerfSettingsParserHandler(HspXMLDimensionPerfSettings xmlDimPerfSettings)
	{
		this.xmlDimPerfSettings = xmlDimPerfSettings;
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String charString = new String(ch, start, length);
		if ((charString.length()) != 0)
		{
			xmlDimPerfSettings.handleCharacters(charString);
		}
	}

	public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException
	{
		xmlDimPerfSettings.handleStartElement(namespaceURI, localname, qName, atts);
	}

	public void endElement(String namespaceURI, String localname, String qName) throws SAXException
	{
		// Exceptions from end-tag handling are printed to standard error and not rethrown, so
		// parsing carries on.
		try
		{
			xmlDimPerfSettings.handleEndElement(namespaceURI, localname, qName);
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

}
