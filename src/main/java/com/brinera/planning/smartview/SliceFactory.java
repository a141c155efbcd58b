package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Digester will use this factory to add a slice element to the peeked
 * HspSmartViewProvider, which is returned as the created object.
 */
public class SliceFactory implements ObjectCreationFactory {
	/**
	 * Must be set before createObject is called, because createObject reads the top of this
	 * digester's stack.
	 */
	private Digester digester;


	@Override
	public Object createObject(Attributes attributes) throws Exception {
		
		// The stack top must be an HspSmartViewProvider or the cast fails. Missing rows or cols
		// attributes arrive as null.
		HspSmartViewProvider hspSmartViewProvider = (HspSmartViewProvider)digester.peek();
		hspSmartViewProvider.addSliceElement( attributes.getValue("rows") ,
                                attributes.getValue("cols") );
		// The provider itself is returned, so no new object is created for the slice.
		return hspSmartViewProvider;
	}


	public Digester getDigester() {
		return digester;
	}

	public void setDigester(Digester digester) {
		this.digester = digester;
	}

}
