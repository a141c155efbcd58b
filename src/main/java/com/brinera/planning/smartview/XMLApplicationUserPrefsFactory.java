/*
 * Lets a Commons Digester create user-preference objects while it parses XML. createObject takes
 * the object on top of the Digester stack, which must be an HspSmartViewProvider, and passes it
 * the element's attributes to build the result. The Digester must be set first, because
 * createObject reads it.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class XMLApplicationUserPrefsFactory implements ObjectCreationFactory {

	private Digester digester;

	public Object createObject(Attributes attributes) throws Exception {
		// Throws ClassCastException if the top of the stack is not an HspSmartViewProvider.
		HspSmartViewProvider smartViewProvider = (HspSmartViewProvider) digester.peek();
		return smartViewProvider.createXMLApplicationUserPref(attributes);
	}
	
	public Digester getDigester() {
		return this.digester;
	}

	public void setDigester(Digester digester) {
		this.digester = digester;
	}

}
