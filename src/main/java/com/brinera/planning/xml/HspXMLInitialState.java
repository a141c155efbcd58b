package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class for processing the initial state. This class is a singleton.
 */
public class HspXMLInitialState extends HspXMLelement implements HspXMLState {

	/**
	 * Created lazily on first call; all callers then share this one instance.
	 */
	private static HspXMLInitialState state = null;

	public static HspXMLInitialState getInstance() {

		if (state == null)
			state = new HspXMLInitialState();
		return state;
	}

	/**
	 * The initial state ignores all parse events.
	 */
	public void handleStartElement(HspSAXParserHandler parser,
			String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
	}

	@Override
	public void handleCharacters(String string) throws SAXException {
	}

	@Override
	public void handleEndElement(String namespaceURI, String localName,
			String qName) throws SAXException {
	}

	// Not implemented for initial state
	@Override
	public String getQName() {
		// Returns an empty string rather than null.
		return "";
	}

	// Not implemented for initial state
	@Override
	public void AddProperty(String sPropertyName, Attributes atts) {
	}

	// Not implemented for initial state
	@Override
	public void setProperties(HyperionPlanningBean planning,
			HspXMLDocument doc, HspMember member) {
	}
	/**
	 * Check whitespace characters 
	 */

	@Override
	public boolean checkWhitespaceChars() {
		// Whitespace is never checked in this state.
		return false;
	}
}
