/*
 * Digester object-creation factory that builds each Cells by asking the HspSmartViewProvider on
 * top of the Digester stack; setDigester must run before createObject, and element attributes are
 * ignored.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * 
 * Factory used by the Digestor to instantiate and store Cell obejcts
 * 
 * @see Cells
 */
public class CellsFactory implements ObjectCreationFactory {

	private Digester digester;

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		HspSmartViewProvider provider = (HspSmartViewProvider) digester.peek();
		return provider.createCells();
	}

	@Override
	public Digester getDigester() {
		return digester;
	}

	@Override
	public void setDigester(Digester digester) {
		this.digester = digester;
	}
}
