/*
 * Copies supporting detail, cell text, cell attachments and account annotations as selected by a
 * copy-data request. The SQL text comes from an HspCopyDataSQLGenerator built for the HspDEDB
 * passed to custom. Each row-based copy first runs the generator's delete statements for the
 * target, then reads source IDs. For each positive ID it allocates a new ID and runs two copy
 * statements. Account annotations instead use one delete and one copy statement. Each kind that
 * runs queues its own created event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCopyDataSQLGenerator;

import java.util.Properties;
import java.util.Vector;

public class HspCopyDataCustomAction extends HspCustomAction {

	/**
	 * The database type is set on HspCopyDataSQLGenerator through a static call, so it is in place
	 * before custom builds a generator.
	 */
	public HspCopyDataCustomAction(HspCopyDataRequest copyDataRequestObject, String databaseType) {
		this.copyDataRequestObject = copyDataRequestObject;
		HspCopyDataSQLGenerator.setDatabaseType(databaseType);
	}

	public void custom(Object in) throws Throwable {
		// The argument must be an HspDEDB, or the cast throws ClassCastException. Each kind of
		// copy runs only when its request flag is set, and is followed by queuing its created
		// event through addChangeEventUnlessExists.
		HspCopyDataSQLGenerator generator = new HspCopyDataSQLGenerator(copyDataRequestObject, (HspDEDB) in);

		if (copyDataRequestObject.isCopySupportingDetail()) {
			copySupportingDetail(generator);
			addChangeEventUnlessExists(new HspChangeEvent(
				HspColumnDetail.class,
				HspChangeEvent.ACTION_CREATED));
		}

		if (copyDataRequestObject.isCopyCellText()) {
			copyCellText(generator);
			addChangeEventUnlessExists(new HspChangeEvent(
				HspCellNote.class,
				HspChangeEvent.ACTION_CREATED));
		}

		if (copyDataRequestObject.isCopyCellAttach()) {
			copyCellAttach(generator);
			addChangeEventUnlessExists(new HspChangeEvent(
				HspCellAttach.class,
				HspChangeEvent.ACTION_CREATED));
		}

		// Account annotations are copied only when both the copy flag and the description-required
		// flag are true.
		if (copyDataRequestObject.isCopyAccountAnnotations()
			&& copyDataRequestObject.isCopyAccountDescReqd()) {

			copyAccountAnnotations(generator);
			addChangeEventUnlessExists(new HspChangeEvent(
				HspAccountDesc.class,
				HspChangeEvent.ACTION_CREATED));
		}
	}

	/**
	 * Turns a possibly null Number into an int. Null gives 0, and an exception from intValue also
	 * gives 0. Callers skip any ID that is not above 0, so a DETAIL_ID of 17 is copied, while a
	 * missing one becomes 0 and is passed over.
	 */
	private static int createInt(Number number) {
		int i = 0;
		if (number != null) try {
			i = number.intValue();
		} catch (Exception e) {
			//Return 0 if can't convert number to integer
			//Just means that record is bad.  Proceed to next record.
		}
		return i;
	}

	/**
	 * Target detail and item rows are deleted first. Source detail IDs are then read, and each
	 * positive one gets a new ID from HspColumnDetailAction.createUniqueColumnDetailId. Query
	 * types 3 and 4 then run with copyParams holding the new ID, then the old.
	 */
	private void copySupportingDetail(HspCopyDataSQLGenerator generator) throws Throwable {
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_COLUMN_DETAIL));
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_COLUMN_DETAIL_ITEM));

		Vector columnDetails =
			executeQuery(
				generator.setQueryType(HspCopyDataSQLGenerator.GET_COLUMN_DETAIL_IDS),
				Properties.class);

		if (columnDetails != null) {
			for (int loop1 = 0; loop1 < columnDetails.size(); loop1++) {
				Properties p = (Properties) columnDetails.elementAt(loop1);
				if (p != null) {
					int oldDetailId = createInt((Number) p.get("DETAIL_ID"));
					if (oldDetailId > 0) {
						int newDetailId = HspColumnDetailAction.createUniqueColumnDetailId(this);

						copyParams[0] = idToString(newDetailId);
						copyParams[1] = idToString(oldDetailId);

						executeUpdate(
							generator.setQueryType(
								3,
								copyParams));

						copyItemParams[0] = idToString(newDetailId);
						copyItemParams[1] = idToString(oldDetailId);

						executeUpdate(
							generator.setQueryType(
								4,
								copyParams));
					}
				}
			}
		}
	}

	/**
	 * Follows the same order for cell notes. NOTE_ID values are read, new IDs come from
	 * HspCellNoteAction.createUniqueCellNoteId, and query types 8 and 9 run.
	 */
	private void copyCellText(HspCopyDataSQLGenerator generator) throws Throwable {
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_CELL_NOTE));
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_CELL_NOTE_ITEM));

		Vector cellNotes =
			executeQuery(
				generator.setQueryType(HspCopyDataSQLGenerator.GET_CELL_NOTE_IDS),
				Properties.class);

		if (cellNotes != null) {
			for (int loop1 = 0; loop1 < cellNotes.size(); loop1++) {
				Properties p = (Properties) cellNotes.elementAt(loop1);
				if (p != null) {
					int oldCellNoteId = createInt((Number) p.get("NOTE_ID"));
					if (oldCellNoteId > 0) {
						int newCellNoteId = HspCellNoteAction.createUniqueCellNoteId(this);

						copyParams[0] = idToString(newCellNoteId);
						copyParams[1] = idToString(oldCellNoteId);

						executeUpdate(
							generator.setQueryType(
								8,
								copyParams));

						copyItemParams[0] = idToString(newCellNoteId);
						copyItemParams[1] = idToString(oldCellNoteId);

						executeUpdate(
							generator.setQueryType(
								9,
								copyParams));
					}
				}
			}
		}
	}

	/**
	 * Follows the same pattern for attachments. IDs are read from the NOTE_ID column, new IDs come
	 * from HspCellAttachAction.createUniqueCellNoteId, and query types 15 and 16 run.
	 */
	private void copyCellAttach(HspCopyDataSQLGenerator generator) throws Throwable {
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_CELL_ATTACH));
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_CELL_ATTACH_ITEM));

		Vector cellNotes =
			executeQuery(
				generator.setQueryType(HspCopyDataSQLGenerator.GET_CELL_ATTACH_IDS),
				Properties.class);

		if (cellNotes != null) {
			for (int loop1 = 0; loop1 < cellNotes.size(); loop1++) {
				Properties p = (Properties) cellNotes.elementAt(loop1);
				if (p != null) {
					int oldCellNoteId = createInt((Number) p.get("NOTE_ID"));
					if (oldCellNoteId > 0) {
						int newCellNoteId = HspCellAttachAction.createUniqueCellNoteId(this);

						copyParams[0] = idToString(newCellNoteId);
						copyParams[1] = idToString(oldCellNoteId);

						executeUpdate(
							generator.setQueryType(
								15,
								copyParams));

						copyItemParams[0] = idToString(newCellNoteId);
						copyItemParams[1] = idToString(oldCellNoteId);

						executeUpdate(
							generator.setQueryType(
								16,
								copyParams));
					}
				}
			}
		}
	}

	/**
	 * No per-row ID allocation is done here: one delete statement runs, then one copy statement.
	 */
	private void copyAccountAnnotations(HspCopyDataSQLGenerator generator) throws Throwable {
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.DELETE_ACCOUNT_ANNOTATIONS));
		executeUpdate(generator.setQueryType(HspCopyDataSQLGenerator.COPY_ACCOUNT_ANNOTATIONS));
	}

	/**
	 * Both arrays belong to the instance and are reused for every row of every copy method. Only
	 * slots 0 and 1 are written in this class.
	 */
	String[] copyParams = new String[3];
	String[] copyItemParams = new String[3];

	private HspCopyDataRequest copyDataRequestObject = null;
}
