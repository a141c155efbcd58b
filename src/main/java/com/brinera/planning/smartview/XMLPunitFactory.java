package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Digester factory objects, to detect &lt;PUnit&gt; XML element.
 */
public class XMLPunitFactory implements ObjectCreationFactory
{
	private Digester digester;

	/**
	 * Factory method to create new XMLPUnit object. 
	 * Creates 'XMLPUnit' object based on XML request params.
	 * 
	 * @param attributes attributes
	 * @return Object XMLPUnit object
	 */
	public Object createObject (Attributes attributes)
			throws Exception
	{
		//Will throw a ClassCastException if HspSmartViewProvider isn't on the stack.
		HspSmartViewProvider hspSVP = (HspSmartViewProvider)digester.peek();
		// setDigester must have been called before a PUnit element is reached. The provider builds
		// the object from that element's attributes.
		return hspSVP.createXMLPUnit(attributes);
	}

	public Digester getDigester() {
	  return this.digester;
	}

	public void setDigester( Digester digester ) {
	  this.digester = digester;
	}
}
