package com.brinera.planning.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser for oa user prefs.
 */
public class HspUserPrefsParserHandler extends DefaultHandler
{
	private HspXMLUserPreferences userPrefs = null; // Stores all the user
													// preferences parsed in
													// the given file
	private StringBuilder charBuff = new StringBuilder(); // Text of the current element

	public HspUserPrefsParserHandler(HspXMLUserPreferences userPrefs)
	{
		this.userPrefs = userPrefs;
	}

	/**
	 * Collects non-blank character data, passed on to the user preferences at the end element.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String str = new String(ch, start, length);
		// Whitespace-only text, such as indentation between elements, is not passed on.
		if (str != null && str.trim().length() > 0)
		{
			charBuff.append(str);
		}
	}

	@Override
	public void startElement(String namespaceURI, String localname, String qname, Attributes atts)
			throws SAXException
	{
		charBuff.setLength(0);
		try
		{
			userPrefs.handleStartElementInternal(namespaceURI, localname, qname, atts);
		}
		catch (Exception e)
		{
			userPrefs.handleException(e);
		}
	}

	@Override
	public void endElement(String namespace, String localname, String qname) throws SAXException
	{
		// Any exception from handling an end element is printed and not rethrown, so parsing
		// carries on with the rest of the file.
		try
		{
			userPrefs.handleEndElementInternal(namespace, localname, qname, charBuff.toString());
			charBuff.setLength(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
