package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Digester object creation factory that asks the provider on top of the
 * digester stack to create the Details for the "ord" attribute.
 */

public class DetailsFactory implements ObjectCreationFactory {

    private Digester digester;

    public Object createObject(Attributes attributes) throws Exception {
	// The object on top of the digester stack must be an HspSmartViewProvider, or this throws
	// ClassCastException. A missing or non-numeric "ord" attribute throws NumberFormatException.
	HspSmartViewProvider provider = (HspSmartViewProvider) digester.peek();
	return provider.createDetails(Integer.parseInt(attributes.getValue("ord")));
    }

    public Digester getDigester() {
	return digester;
    }

    public void setDigester(Digester digester) {
	this.digester = digester;
    }

}
