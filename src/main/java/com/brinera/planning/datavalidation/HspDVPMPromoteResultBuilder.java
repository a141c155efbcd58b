/*
 * Collects validation result records for a promotion path into a priority set ordered by a
 * comparator built from the path's nodes and sized by maxNumOfResultRecords, while passing form,
 * page and record events on to the base builder. getNextOwnerRecord returns the set's first
 * record, or null when it is empty.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.utils.PrioritySet;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class HspDVPMPromoteResultBuilder extends HspDVBaseResultBuilder {


	private PrioritySet<HspDVResultRecord> records = null;
	
	public HspDVPMPromoteResultBuilder(HspPMPromotionPath path, int maxNumOfResultRecords) {
		this.records = new PrioritySet<HspDVResultRecord>(new HspDVResultRecordComparator(path.getNodes()), maxNumOfResultRecords);
	}
	@Override
	public void startForm(int formId) {
		super.startForm(formId);
	}
	
	@Override
	public void startPage(HspFormCell currPage[]) {
		super.startPage(currPage);
		// A null page is replaced by EMPTY_CURR_PAGE while the page is open; endPage clears it.
		this.setCurrPage((currPage == null ? EMPTY_CURR_PAGE : currPage));
	}
			
	@Override
	public void addRecord(HspDVResultRecord rec) {
		super.addRecord(rec);
		// Null records still reach the base builder but are kept out of the set.
		if (rec != null && this.records != null) {
			this.records.add(rec);
		}
	}	
	@Override
	public void endPage() {
		super.endPage();
		this.setCurrPage(null);
	}
	@Override
	public void endForm() {
		super.endForm();
	}
	public com.brinera.planning.datavalidation.HspDVResultRecord getNextOwnerRecord() {		
		HspDVResultRecord nextOwner = null;
		try {
			// An empty set surfaces here as NoSuchElementException and becomes a null result.
			nextOwner = this.records.first();
		} catch (NoSuchElementException e) {
			// no records yet
		}
		return nextOwner;
	}
	public ArrayList<HspDVResultRecord> getRecords() {
		// A new list is built on each call, so callers changing it leave the set untouched.
		return this.records != null ? new ArrayList<HspDVResultRecord>(this.records) : new ArrayList<HspDVResultRecord>();
	}
}
