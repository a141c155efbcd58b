/*
 * Forwards SAX parsing events to an HspXMLExchangeRt and drops empty character chunks. Any
 * exception raised while an element ends is logged at finer level and discarded, so parsing goes
 * on with the next element.
 */
package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspExchangeRateHandler extends DefaultHandler{

	private HspXMLExchangeRt xmlExchangeRt = null;

	private static final HspODLLogger logger = HspODLLogger.getLogger();


	//Constructor
	public HspExchangeRateHandler(HspXMLExchangeRt xmlRule) {
		this.xmlExchangeRt = xmlRule;
	}


	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		// SAX may deliver one text run in several chunks, so handleCharacters can be called more
		// than once for a single element.
		String charString = new String(ch, start, length);
		if(charString.length() != 0 )
			xmlExchangeRt.handleCharacters(charString);
	}

	@Override
	public void startElement(String namespaceURI, String localname,
			String qName, Attributes atts) throws SAXException {


		xmlExchangeRt.handleStartElement(namespaceURI, localname, qName, atts);

	}


	@Override
	public void endElement(String namespaceURI, String localname, String qName)
	throws SAXException {

		try {
			xmlExchangeRt.handleEndElement(namespaceURI, localname, qName);

		} catch (Exception e) {
			// The exception goes no further than this log entry, so the caller of the parse gets
			// no sign that an element failed.
			logger.finer(e);
		}
	}

}
