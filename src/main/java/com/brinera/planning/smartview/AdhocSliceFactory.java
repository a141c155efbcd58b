/*
 * Digester creation factory that passes the "rows" and "cols" attribute values to the provider on
 * top of the digester stack.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

public class AdhocSliceFactory implements ObjectCreationFactory
{
	private Digester digester;

	public Object createObject(Attributes attributes) throws Exception
	{
		HspSmartViewProvider data = (HspSmartViewProvider) digester.peek();
		
		data.adhocAddSliceElement(attributes.getValue("rows"),attributes.getValue("cols"));
		// The provider itself is returned, so the digester pushes the same provider again instead
		// of a new slice object; either attribute may arrive as null if absent.
		return data;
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
