/*
 * Digester creation factory that reads the "ord" attribute as an integer and asks the provider on
 * top of the digester stack to create the matching ad hoc details object.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class AdhocDetailsFactory implements ObjectCreationFactory
{
	private Digester digester;

	public Object createObject(Attributes attributes) throws Exception
	{
		HspSmartViewProvider data = (HspSmartViewProvider) digester.peek();
		// If "ord" is missing or not a number, Integer.parseInt throws NumberFormatException and
		// object creation fails.
		return data.createAdhocDetails(Integer.parseInt(attributes.getValue("ord")));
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
