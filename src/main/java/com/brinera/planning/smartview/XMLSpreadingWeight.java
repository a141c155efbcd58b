/*
 * Writes one weight list carrying a val attribute, then one element per iterator item using its
 * toString. The attribute is allocated once and overwritten by index on each write.
 */
package com.brinera.planning.smartview;

import java.util.Iterator;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class XMLSpreadingWeight {

    private final AttributesImpl atts;

    XMLSpreadingWeight() {
        atts = new AttributesImpl();
        atts.addAttribute("", "val", "", "", null);
    }

    void write(XMLResponse xmlResponse, int weight, Iterator iterator) throws SAXException {
        atts.setValue(0, Integer.toString(weight));
        xmlResponse.startList("weight", atts);

        // The iterator is consumed, and a null item would throw NullPointerException.
        while (iterator.hasNext()) {
            xmlResponse.listElement(iterator.next().toString());
        }

        xmlResponse.endList("weight");
    }
}
