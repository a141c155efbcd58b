/*
 * Writes "dim" XML elements to an XMLResponse, reusing one SAX attribute list whose seven slots
 * are set by position. The constructor fixes the slot order, setGridLocation renames slot 3, and
 * each write overload fills its slots, then emits an empty element or a start tag that
 * writeEndDimElement must close. Slot values last across calls.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DimElement {

    /**
     * Shared by every call, so a slot keeps whatever value the last call set until another call
     * overwrites it.
     */
    private final AttributesImpl atts;

    /**
     * Post-incremented for each element from write or writeStartDimElement, so ids run "0", "1",
     * "2" and so on.
     */
    private int index = 0;

    public DimElement() {
	atts = new AttributesImpl();
	atts.addAttribute("", "id", "", "", null);
	atts.addAttribute("", "name", "", "", null);
	atts.addAttribute("", "type", "", "", null);
	// the local name of this attribute is set by setGridLocation
	atts.addAttribute("", "", "", "", null);
	atts.addAttribute("", "hidden", "", "", null);
	atts.addAttribute("", "expand", "", "", null);
	atts.addAttribute("", "selectedMbr", "", "", null);
    }

    /**
     * Any constant not listed gives "none".
     */
    private String Type(int type) {
	switch (type) {
	case HspConstants.kDimensionAccount:
	    return "account";
	case HspConstants.kDimensionEntity:
	    return "entity";
	case HspConstants.kDimensionScenario:
	    return "scenario";
	case HspConstants.kDimensionVersion:
	    return "version";
	case HspConstants.kDimensionTimePeriod:
	    return "time";
	case HspConstants.kDimensionYear:
	    return "year";
	case HspConstants.kDimensionCurrency:
	    return "currency";
	default:
	    return "none";
	}
    }

    /**
     * Until this is called, slot 3 has an empty local name; the new name applies to all later
     * elements.
     */
    public void setGridLocation(String location) {
	atts.setLocalName(3, location);
    }

    /**
     * Leaves slots 3 to 5 as the previous call set them.
     */
    public void write(XMLResponse response, String name, int type, String selectedMbr) throws SAXException {
	atts.setValue(0, Integer.toString(index++));
	atts.setValue(1, name);
	atts.setValue(2, Type(type));
	atts.setValue(6, selectedMbr);
	response.emptyElement("dim", atts);
    }

    public void writeStartDimElement(XMLResponse response, String name, int type, int order, boolean hidden)
	throws SAXException {
	// Delegates with an empty selectedMbr.
	writeStartDimElement(response, name, type, order, hidden, "");
    }

    public void writeStartDimElement(XMLResponse response, String name, int type, int order, boolean hidden,
	String selectedMbr) throws SAXException {
	atts.setValue(0, Integer.toString(index++));
	atts.setValue(1, name);
	atts.setValue(2, Type(type));
	atts.setValue(3, Integer.toString(order));
	atts.setValue(4, hidden ? "1" : "0");
	atts.setValue(5, "1");
	atts.setValue(6, selectedMbr);
	response.startElement("dim", atts);
    }

    public void writeEndDimElement(XMLResponse response) throws SAXException {
	response.endElement("dim");
    }

    /**
     * Here slot 3 holds a member name, not an order.
     */
    public void write(XMLResponse response, String dimension, int type, String member, boolean hidden)
	throws SAXException {
	atts.setValue(3, member);
	atts.setValue(4, hidden ? "1" : "0");
	atts.setValue(5, "1");
	write(response, dimension, type, "");
    }

    /**
     * For example, order 2 with expand false writes "2" and expand="0"; display becomes
     * selectedMbr.
     */
    public void write(XMLResponse response, String dimension, int type, int order, boolean expand, boolean hidden,
	String display) throws SAXException {
	atts.setValue(3, Integer.toString(order));
	atts.setValue(4, hidden ? "1" : "0");
	atts.setValue(5, expand ? "1" : "0");
	write(response, dimension, type, display);
    }
}
