/*
 * Copies notes from one object to another for each (source, target) id pair. The target's existing
 * notes are deleted first. Each note row read from the source then gets a fresh note id and is
 * written for the target through the copy query. After all pairs are done, one note creation event
 * goes through addChangeEventUnlessExists.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspObjectNote;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspNoteAttachmentCustomCopyAction extends HspCustomAction {

	/**
	 * Each pair holds the source object id in val1 and the target object id in val2. The
	 * constructor checks the list for null but not its elements.
	 */
	private List<DualVal<Integer,Integer>> fromAndToObjectIdList;

	public HspNoteAttachmentCustomCopyAction(List<DualVal<Integer,Integer>> fromAndToObjectIdList) {
		HspUtils.verifyArgumentNotNull(fromAndToObjectIdList,"fromAndToObjectIdList");
		this.fromAndToObjectIdList = fromAndToObjectIdList;
	}

	@Override
	public void custom(Object in) throws Throwable {
		for (DualVal<Integer,Integer> fromAndToObjectIds : fromAndToObjectIdList) {
			// First delete all existing notes if any.
			executeUpdate(deleteQuery, new Object[] { fromAndToObjectIds.getVal2() });
			Vector notes = executeQuery(getQuery, new Object[] { fromAndToObjectIds.getVal1() }, Properties.class);
			if (notes != null) {
				for (int i = 0; i < notes.size(); i++) {
					Properties p = (Properties) notes.elementAt(i);
					if (p != null) {
						int oldNoteId = createInt((Number)p.get("NOTE_ID"));
						// A null NOTE_ID becomes 0 through createInt, so such rows, like any id of
						// zero or below, are skipped.
						if (oldNoteId > 0) {
							int nextNoteId = HspObjectNoteAction.createUniqueCellNoteId(this);
							// Parameters are the new note id, the target id, the source id and the
							// source note id, in that order.
							executeUpdate(addQuery, new Object[] { nextNoteId, fromAndToObjectIds.getVal2(), fromAndToObjectIds.getVal1(), oldNoteId });
						}
					}
	
				}	
			}
		}
		addChangeEventUnlessExists(new HspChangeEvent(HspObjectNote.class, HspChangeEvent.ACTION_CREATED));
	}
	
	/**
	 * Returns 0 for null; a Long 42 gives 42.
	 */
	private static int createInt(Number number) {
		int i = 0;
		if (number != null) {
			try {
				i = number.intValue();
			}
			catch (Exception ex) {}
		}
		return i;	
	}
	
	private String
		addQuery = "SQL_COPY_NOTES",
		getQuery = "SQL_GET_NOTES_FOR_OBJECT",
		deleteQuery = "SQL_DELETE_NOTES_FOR_OBJECT";

}
