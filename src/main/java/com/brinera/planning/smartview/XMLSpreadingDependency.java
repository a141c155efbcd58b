/*
 * Writes one dependency list whose tpId and generation attributes are set per call, followed by
 * one element per int in the dependency array. The attribute object is shared across calls, so
 * concurrent writes through one instance would interfere.
 */
package com.brinera.planning.smartview;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class XMLSpreadingDependency {

    private final AttributesImpl atts;

    /**
     * Both attributes are created once with null values and filled by index 0 and 1 in write.
     */
    XMLSpreadingDependency() {
        atts = new AttributesImpl();
        atts.addAttribute("", "tpId", "", "", null);
        atts.addAttribute("", "generation", "", "", null);
    }

    void write(XMLResponse xmlResponse, int tp, int generation, int[] dependency) throws SAXException {
        atts.setValue(0, Integer.toString(tp));
        atts.setValue(1, Integer.toString(generation));
        xmlResponse.startList("dependency", atts);

        for (int i = 0; i < dependency.length; ++i) {
            xmlResponse.listElement(Integer.toString(dependency[i]));
        }

        xmlResponse.endList("dependency");
    }
}
