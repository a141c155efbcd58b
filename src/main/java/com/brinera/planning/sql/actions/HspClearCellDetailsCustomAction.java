/*
 * Clears several kinds of cell details in one pass, driven by a request object. Each kind has a
 * clear flag and a select flag. The clear flag decides whether that kind is visited and its
 * deleted event queued. The select flag decides whether its delete statements actually run.
 * Queries come from a generator built per call from the request and two database objects. The
 * generator is switched to each query type in turn and its result executed.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspClearCellDetailsSQLGenerator;
import com.brinera.planning.sql.HspColumnDetail;

public class HspClearCellDetailsCustomAction extends HspCustomAction{

	public HspClearCellDetailsCustomAction(HspClearCellDetailsRequest clearDetailsRequestObject, String databaseType) {
		this.clearDetailsRequestObject = clearDetailsRequestObject;
		// The database type is set statically on the generator class, so it applies to every
		// generator, not just the ones this instance creates.
		HspClearCellDetailsSQLGenerator.setDatabaseType(databaseType);		
	}
	
	@Override
	public void custom(Object[] in) throws Throwable {
		// Callers must pass the HspDEDB at index 0 and the HspFMDB at index 1; other types fail
		// with ClassCastException.
		HspClearCellDetailsSQLGenerator generator = new HspClearCellDetailsSQLGenerator(clearDetailsRequestObject, (HspDEDB) in[0], (HspFMDB) in[1]);
		if(clearDetailsRequestObject.isClearSupportingDetail()){
			clearSupportingDetail(generator);
			// This event is queued whenever the clear flag is set, even if the select flag stops
			// the delete from running.
			addChangeEventUnlessExists(new HspChangeEvent(HspColumnDetail.class, HspChangeEvent.ACTION_DELETED));
		}
		if(clearDetailsRequestObject.isClearCellText()){
			clearCellText(generator);
			addChangeEventUnlessExists(new HspChangeEvent(HspCellNote.class, HspChangeEvent.ACTION_DELETED));
		}
		if(clearDetailsRequestObject.isClearAccountAnnotations()){
			clearAccountAnnotations(generator);
			addChangeEventUnlessExists(new HspChangeEvent(HspAccountDesc.class, HspChangeEvent.ACTION_DELETED));
		}
		if(clearDetailsRequestObject.isClearCellDocument()){
			clearCellDocument(generator);
			addChangeEventUnlessExists(new HspChangeEvent(HspCellAttach.class, HspChangeEvent.ACTION_DELETED));
		}
	}


	private void clearSupportingDetail(HspClearCellDetailsSQLGenerator generator) throws Throwable{
		// With the clear flag on but the select flag off, nothing is deleted for this kind.
		if (clearDetailsRequestObject.isSelectSupportingDetail()) {
			// Unlike cell text and documents, the column detail rows are deleted before their
			// items here.
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_COLUMN_DETAIL));
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_COLUMN_DETAIL_ITEM));
		}
	}

	private void clearCellText(HspClearCellDetailsSQLGenerator generator) throws Throwable{
		if(clearDetailsRequestObject.isSelectCellText()){
			// Items go before the notes they belong to; documents below follow the same
			// item-then-parent order.
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_CELL_NOTE_ITEM));		
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_CELL_NOTE));
		}
	}

	private void clearAccountAnnotations(HspClearCellDetailsSQLGenerator generator)throws Throwable{
		if(clearDetailsRequestObject.isSelectAccountAnnotations()){
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_ACCOUNT_ANNOTATIONS));
		}

	}
	
	private void clearCellDocument(HspClearCellDetailsSQLGenerator generator)throws Throwable{
		if(clearDetailsRequestObject.isSelectCellDocument()){
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_CELL_DOCUMENT_ITEM));
			executeUpdate(generator.setQueryType(HspClearCellDetailsSQLGenerator.DELETE_CELL_DOCUMENT));
		}
	}

	/**
	 * Set once in the constructor and read by every clear method; custom relies on it being
	 * non-null.
	 */
	private HspClearCellDetailsRequest clearDetailsRequestObject = null;
}
