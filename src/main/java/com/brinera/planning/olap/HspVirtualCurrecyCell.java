/*
 * Presents a wrapped form cell's currency id as this enumeration-typed cell's value: value reads
 * and writes go to that id, and read-only, type and attribute queries go to the wrapped cell.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;

public class HspVirtualCurrecyCell extends HspFormCell {
	
	private HspFormCell cell;
	
	public HspVirtualCurrecyCell(HspFormCell hspFormCell) {
		super(0d);
		HspUtils.verifyArgumentNotNull( hspFormCell, "cell");
		
		this.cell = hspFormCell;
		this.setDataType( HspConstants.DATA_TYPE_ENUMERATION );
		this.setEnumerationId(Integer.MAX_VALUE);
	}
	
	public void setInternalReadOnly( boolean bProtect ) {
		this.cell.setReadOnly(bProtect);
		this.cell.makeReadOnly();
	}
	
	public boolean isInternalReadOnly() {
		return this.cell.isReadOnly();
	}
	
	public int getInternalCellType() {
		return this.cell.getType();
	}
	
	public int getInternalDataType() {
		return this.cell.getDataType();
	}

	public int getAttribute() {
		return this.cell.getAttribute();
	}

	public int getType() {
		// A currency id of 0 gives type 7; any other id gives 3.
		if( getDataVal()== 0 ) return 7;
			return 3;
	}

	public double getDataVal() {
		return this.cell.getCurrencyId();
	}

	public void setVal( double val ) {
		// The cast truncates toward zero, so 2.9 stores currency id 2.
		this.cell.setCurrencyId((int)val);
	}
	
	

}
