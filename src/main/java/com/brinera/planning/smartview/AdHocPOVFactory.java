/*
 * Digester creation factory that hands the current element's attributes to the provider on top of
 * the digester stack and returns the point of view object it builds.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class AdHocPOVFactory implements ObjectCreationFactory
{
	private Digester digester;

	/**
	 * Needs setDigester to have been called first; the top of the stack must be the provider.
	 */
	public Object createObject(Attributes attributes) throws Exception
	{
		HspSmartViewProvider data = (HspSmartViewProvider) digester.peek();
		return data.createAddHocPOV(attributes);
	}

	public Digester getDigester()
	{
		return digester;
	}

	public void setDigester(Digester digester)
	{
		this.digester = digester;
	}
}
