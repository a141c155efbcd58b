/*
 * Parses an XML stream of text elements into a list of HspTextCellValue objects. parse sets up a
 * SAX reader with external entities disabled, reads the stream as UTF-8, and installs an
 * HspTextInCellHandler built around this instance. handleStartElement creates one value from each
 * text element's id and value attributes, and handleEndElement appends it to the list that parse
 * returns. The list is an instance field that is never cleared, so repeated parse calls on one
 * instance add to the same list.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspTextCellValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXMLTextInCell {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	// Tag constants
	private static final String TEXTS_TAG = "texts"; //$NON-NLS-1$

	private static final String TEXT_TAG = "text"; //$NON-NLS-1$

	private static final String ID_TAG = "id"; //$NON-NLS-1$

	private static final String VALUE_TAG = "value"; //$NON-NLS-1$

	private HyperionPlanningBean planning = null;

	private String thisElement;

	private String currentElementKey;

	private HspTextCellValue textCellValue = null;

	/**
	 * Returned directly by parse, so the caller holds this same list, not a copy.
	 */
	private ArrayList textCellList = new ArrayList();

	public List parse(InputStream is) throws Exception {
		// Use the default (non-validating) parser
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// ensure reader encoding is utf-8
		InputSource inputSource = new InputSource(HspUtils.createUTF8Reader(is));
		parser.setContentHandler(new HspTextInCellHandler(this));
		parser.parse(inputSource);
		return textCellList;
	}

	public HspXMLTextInCell(HyperionPlanningBean HspPlanning) {
		planning = HspPlanning;
	}

	public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		thisElement = qName;

		// The element name is matched ignoring case, but attribute names must match exactly by
		// local name. Other attributes are ignored. A non-numeric id throws NumberFormatException.
		if (qName.equalsIgnoreCase(TEXT_TAG)) {
			textCellValue = new HspTextCellValue();
			if (atts != null) {
				String aName;

				for (int i = 0; i < atts.getLength(); i++) {
					aName = atts.getLocalName(i);
					if (ID_TAG.equals(aName)) {
						textCellValue.setTextId(Integer.parseInt(atts.getValue(i)));
					} else if (VALUE_TAG.equals(aName)) {
						textCellValue.setValue(atts.getValue(i));
					}
				}
			}
		}
	}

	/**
	 * Text content is ignored; only attributes carry data.
	 */
	public void handleCharacters(String charString) throws SAXException {
	}

	public void handleEndElement(String namespaceURI, String localName, String qName) throws Exception {

		// Adds the value built at the matching start tag. An end tag with no preceding start adds
		// whatever value is current, possibly null.
		if (qName.equalsIgnoreCase(TEXT_TAG)) {
			addToList(textCellValue);
			thisElement = null;
		}
	}

	private void addToList(HspTextCellValue textCellValue) throws Exception {
		textCellList.add(textCellValue);
	}

}
