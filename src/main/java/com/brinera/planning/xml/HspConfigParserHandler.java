/*
 * Collects the text of each element inside a Config element into a map keyed by tag name, both
 * trimmed; for example <Config><Timeout> 30 </Timeout></Config> gives Timeout mapped to 30, and a
 * repeated tag keeps its last value.
 */
package com.brinera.planning.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses config parameters from the XML
 */
public class HspConfigParserHandler extends HspSAXContentHandler
{

	private StringBuffer	currentTag			= null;
	private boolean			inConfig			= false;
	private HashMap			configParameters	= new HashMap();

	public HspConfigParserHandler()
	{
		super();
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (this.currentTag != null)
		{
			this.currentTag.append(ch, start, length);
		}

	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		this.currentTag = new StringBuffer();

		if (name.equals("Config"))
		{
			inConfig = true;
		}

	}

	public void endElement(String uri, String localName, String name) throws SAXException
	{
		if (name.equals("Config"))
		{
			inConfig = false;
		}
		else if (inConfig)
		{
			configParameters.put(name.trim(), this.currentTag.toString().trim());
		}

		this.currentTag = null;
	}

	public HashMap getConfigParameters()
	{
		return configParameters;
	}

	public void setConfigParameters(HashMap configParameters)
	{
		this.configParameters = configParameters;
	}

}
