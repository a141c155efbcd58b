package com.brinera.planning.smartview;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <!ELEMENT page/>
 * <!ATTLIST page dimId CDATA #REQUIRED>
 * <!ATTLIST page mbr CDATA #REQUIRED>
 * 
 */

class XMLCurrentPageElement {

	/**
	 * One attribute set is reused by every write. Slot 0 is dimId and slot 1 is mbr, in
	 * constructor order.
	 */
	private final AttributesImpl atts = new AttributesImpl();
	
	XMLCurrentPageElement() {
		atts.addAttribute("", "dimId", "", "", null);
		atts.addAttribute("", "mbr", "", "", null);
	}
	
	/**
	 * For example, write(response, 31, "Actual") emits <page dimId="31" mbr="Actual"/>.
	 */
	void write(XMLResponse response, int dimId, String name) throws SAXException {
		atts.setValue(0, Integer.toString(dimId));
		atts.setValue(1, name);
		response.emptyElement("page", atts);
	}
}
