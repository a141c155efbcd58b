package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * XMLCopyVersionFactory class retrieves object from HspSmartViewProvider in a
 * standard way
 * 
 * 
 */
public class XMLCopyVersionFactory implements ObjectCreationFactory {

	/**
	 * Must be set through setDigester before createObject is called.
	 */
	private Digester digester;

	/**
	 * Creates the copy version object through the provider on top of the
	 * digester stack
	 * 
	 * @param attributes
	 * @throws Exception
	 */
	public Object createObject(Attributes attributes) throws Exception {
		// Expects the provider on top of the digester stack; any other object there throws
		// ClassCastException.
		HspSmartViewProvider provider = (HspSmartViewProvider) digester
				.peek();
		return provider.createXMLCopyVersion(attributes);
	}

	public Digester getDigester() {
		return digester;
	}

	public void setDigester(Digester digester) {
		this.digester = digester;
	}
}
