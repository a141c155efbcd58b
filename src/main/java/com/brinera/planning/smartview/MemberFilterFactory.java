/*
 * Digester factory that asks the object on top of the Digester stack, which must be an
 * HspSmartViewProvider, to create the member filter object. setDigester must be called before
 * createObject, or the peek fails on a null reference. The XML attributes are ignored.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class MemberFilterFactory implements ObjectCreationFactory 
{
	private Digester digester;

	public Object createObject(Attributes attributes) throws Exception {
		HspSmartViewProvider provider = (HspSmartViewProvider) digester.peek();
		return provider.createMemberFilter();
	}

	public Digester getDigester() {
		return digester;
	}

	public void setDigester(Digester digester) {
		this.digester=digester;
	}
}
