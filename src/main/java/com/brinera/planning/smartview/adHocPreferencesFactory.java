/*
 * A Digester object-creation factory that delegates the build to the HspSmartViewProvider on top
 * of the Digester stack. The Digester must be set through setDigester before createObject runs.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class adHocPreferencesFactory implements ObjectCreationFactory
{
	private Digester digester = null;
	
	public adHocPreferencesFactory()
	{
		super();
	}

	public Object createObject(Attributes attributes) throws Exception
	{
		// The provider must already be on top of the stack when this rule fires; otherwise the
		// cast fails.
		HspSmartViewProvider provider = (HspSmartViewProvider) digester.peek();
		return provider.createAdHocPreferences(attributes);
	}

	public Digester getDigester()
	{
		return this.digester;
	}

	public void setDigester(Digester digester)
	{
		this.digester = digester;
	}
}
