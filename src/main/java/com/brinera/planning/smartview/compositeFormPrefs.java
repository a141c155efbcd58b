/*
 * Carries four suppression flags for a composite form; they are fixed at construction and only
 * read back through getters.
 */
package com.brinera.planning.smartview;

public final class compositeFormPrefs {

	protected boolean suppMissingRows;
	protected boolean suppMissingCols;
	protected boolean suppZeroRows;
	protected boolean suppZeroCols;
	protected boolean suppMissingBlocks;
	
	/**
	 * Parameters come in the order missing rows, missing columns, zero rows, zero columns;
	 * suppMissingBlocks is not set here and stays false.
	 */
	public compositeFormPrefs(boolean suppMissRows, boolean suppMissCols, boolean suppZeroRows, boolean suppZeroCols) {
		this.suppMissingCols = suppMissCols;
		this.suppMissingRows = suppMissRows;
		this.suppZeroCols = suppZeroCols;
		this.suppZeroRows =suppZeroRows;
	}
	
	public boolean getSuppMissRows() {return this.suppMissingRows;}
	public boolean getSuppMissCols() {return this.suppMissingCols;}
	public boolean getSuppZeroRows(){return this.suppZeroRows;}
	public boolean getSuppZeroCols() {return this.suppZeroCols;}
}
