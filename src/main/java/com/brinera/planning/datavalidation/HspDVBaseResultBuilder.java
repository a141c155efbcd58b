/*
 * Checks that validation results arrive in nested order: startForm, then startPage, any number of
 * addRecord calls, then endPage and endForm. The open form id and the open page are its only
 * state. The calls throw when they come out of that order or when a record does not fit the open
 * form and page.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.olap.HspFormCell;

public class HspDVBaseResultBuilder implements HspDVResultBuilder     {
	public void startForm(int formId) {
		if (formId <= 0) {
			throw new IllegalArgumentException("Form Id must be >= 0");
		}		
		this.currFormId = -1;	//reset before assigning the new form id
		setCurrFormId(formId);
	}

	public void startPage(HspFormCell[] currPage) {
		// This check throws only when a page is already set. The page passed in is then stored
		// as the current page.
		if (this.currPage != null) {
			throw new IllegalStateException("Unexpected call to start page before a preceding call to end page.");
		}
		setCurrPage(currPage);
	}

	public void addRecord(HspDVResultRecord rec) {
	    // A record is accepted only when its form id equals the open form and every cell of its
	    // page has a member name found in the open page; the order and count of cells do not
	    // matter.
	    if (currFormId != rec.getFormId()) {
	    	throw new IllegalStateException("Unexpected record is being added.");
	    } else {
	    	for (HspFormCell recCell : rec.getCurrentPage()) {
				boolean mbrFnd = false;	//test if dv record cell exists in curr page cell
				for (HspFormCell cell : currPage) {
					if (recCell.getMbrName().equals(cell.getMbrName())) {
						mbrFnd = true;
						break;
					}
				}
				if (!mbrFnd) {
			    	throw new IllegalStateException("Unexpected record is being added.");
				}
			}
	    }
	}

	public void endPage() {
		// currFormId is 0 before the first startForm and -1 after endForm, so both states fail
		// here.
		if (currFormId <= 0) {
			throw new IllegalStateException("Unexpected call to end page before a preceding call to start form.");
		}

		if (currPage == null) {
			throw new IllegalStateException("Unexpected call to end page before a preceding call to start page.");
		}

		setCurrPage(null);
	}

	public void endForm() {
		if (currFormId <= 0) {
			throw new IllegalStateException("Unexpected call to end form before a preceding call to start form.");
		}

		setCurrFormId(-1);
	}


	protected int getCurrFormId() {
		return currFormId;
	}

	protected HspFormCell[] getCurrPage() {
		return currPage;
	}


	protected void setCurrFormId(int currFormId) {
		this.currFormId = currFormId;
	}

	protected void setCurrPage(HspFormCell[] currPage) {
		this.currPage = currPage;
	}


	private int currFormId;
	private HspFormCell[] currPage;

	/**
	 * With this as the open page, addRecord accepts only records whose own page has no cells.
	 */
	protected static final HspFormCell[] EMPTY_CURR_PAGE = new HspFormCell[0];
}
