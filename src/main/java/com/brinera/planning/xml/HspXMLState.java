package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles SAX2 parsing of the LCM xml file
 */

public interface HspXMLState {

	/**
	 * Parses the start of the tags encountered during SAX2 parsing
	 *
	 * @param namespaceURI String
	 * @param localName String
	 * @param qName String
	 * @param atts Attributes
	 *
	 * @see #handleEndElement
	 */
	void handleStartElement(
			String namespaceURI,
			String localName,
			String qName,
			Attributes atts) throws SAXException;

	/**
	 * Parses and sets tag values for the various Member subclasses
	 *
	 * @param charString String
	 */
	void handleCharacters(String charString) throws SAXException;

	/**
	 * Checks if the subclass allows parsing white space characters
	 *
	 * @return boolean
	 */
	boolean checkWhitespaceChars();

	/**
	 * Parses the end of tags encountered during SAX2 parsing
	 *
	 * @param namespaceURI String
	 * @param localName String
	 * @param qName String
	 *
	 * @see #handleStartElement
	 */
	void handleEndElement(String namespaceURI, String localName, String qName) throws SAXException;

	/**
	 * Returns the tag name
	 *
	 * @return String
	 */
	String getQName();
	
	/**
	 * Adds the qName as a key, atts as the value to the 
	 * PropertiesMap 
	 *
	 * @param qName String
	 * @param atts Attributes
	 */
	void AddProperty(String qName, Attributes atts);
	
	/**
	 * Applies the values in the PropertiesMap to the member
	 *
	 * @param planning HyperionPlanningBean
	 * @param doc HspXMLDocument
	 * @param member HspMember
	 */
	void setProperties(HyperionPlanningBean planning,
						HspXMLDocument doc,
						HspMember member);

}
