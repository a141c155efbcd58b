package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;
import com.brinera.planning.excel.HspExcelCellStyle;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * <p>An <code>ObjectCreationFactory</code> to instantiate <code>HspExcelCellStyle</code> objects.</p>
 */
public final class CellStyleFactory implements ObjectCreationFactory {
	
	/**
	 * The Digester instance we depend upon
	 */
	private Digester digester = null;
	
	/**
	 * @param attributes
	 * @return A new <code>HspExcelCellStyle</code> object
	 * instantiated appropriately.
	 */
	public Object createObject(Attributes attributes) throws Exception {
		HspSmartViewProvider provider =(HspSmartViewProvider)digester.peek();
		HspExcelCellStyle cellStyle = new HspExcelCellStyle(Integer.valueOf(attributes.getValue("id")));
		provider.addCellStyle(cellStyle);
		return cellStyle;
	}
	
	/**
	 * @return Returns the digester.
	 */
	public Digester getDigester() {
		return digester;
	}
	/**
	 * @param digester The digester to set.
	 */
	public void setDigester(Digester digester) {
		this.digester = digester;
	}}
