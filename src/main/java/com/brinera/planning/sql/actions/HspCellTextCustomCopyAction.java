/*
 * Copies cell-text notes for one entity from one version of a scenario into another version of the
 * same scenario. The constructor fills the parameter slots that stay fixed, and each custom call
 * fills the entity slot. It then deletes the target version's note items and notes for that
 * entity. Next it reads the source version's note IDs and clones each note and its items under a
 * freshly generated note ID. Parameter arrays are instance fields reused across calls, so each
 * call overwrites the previous call's values.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspEntity;

import java.util.Properties;
import java.util.Vector;

public class HspCellTextCustomCopyAction extends HspCustomAction {

	/**
	 * Scenario and target version are written into the shared parameter arrays here once, so
	 * custom only has to set the entity and swap the version slot of puParams.
	 */
	public HspCellTextCustomCopyAction(int scenarioId, int fromVersionId, int toVersionId) {
		this.scenarioId = scenarioId;
		this.fromVersionId = fromVersionId;
		this.toVersionId = toVersionId;
		addParams[0] = idToString(toVersionId);
		addParams[1] = idToString(scenarioId);
		addParams[2] = idToString(fromVersionId);
		puParams[0] = idToString(scenarioId);
		copyParams[1] = idToString(toVersionId);
	}

	@Override
	public void custom(Object in) throws Throwable {
		HspEntity entity = (HspEntity) in;
		if (entity == null) {
			throw new IllegalArgumentException("Entity may not be null.");
		}

		String sEntityId = idToString(entity.getId());
		// puParams is positional: slot 0 scenario, slot 1 version, slot 2 entity; slot 1 is
		// switched between target and source below.
		puParams[2] = sEntityId;

		// The target version is cleared first so the copy replaces rather than adds to its notes;
		// items are deleted before the note rows that own them.
		puParams[1] = idToString(toVersionId);
		executeUpdate(deleteItemsQuery, puParams);
		executeUpdate(deleteIDsQuery, puParams);

		// Same scenario and entity, now pointed at the source version to list the notes to clone.
		puParams[1] = idToString(fromVersionId);
		//do a query where version and scenario and sEntityId
		Vector IDs = executeQuery(getDetailIDsQuery, puParams, Properties.class);
		if (IDs != null) {
			for (int i = 0; i < IDs.size(); i++) {
				Properties p = (Properties)IDs.elementAt(i);
				if (p != null) {
					int oldCellId = createInt((Number) p.get ("NOTE_ID"));
					// createInt turns a missing or unreadable NOTE_ID into 0, so such rows are
					// skipped along with any non-positive ID.
					if (oldCellId > 0) {
						int newCellId = HspCellNoteAction.createUniqueCellNoteId(this);
						//copy and swap IDs and version IDs
						copyParams[0] = idToString(newCellId);
						copyParams[2] = idToString(oldCellId);
						executeUpdate(copyIDsQuery, copyParams);
						copyItemParams[0] = idToString(newCellId);
						copyItemParams[1] = idToString(oldCellId);
						executeUpdate(copyItemsQuery, copyItemParams);
					}
				}
			}
		}
		// A single class-level created event with no note object is queued, rather than one per
		// copied note.
		addChangeEventUnlessExists(new HspChangeEvent(HspCellNote.class, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Null input or any exception from intValue yields 0, which custom treats as "no note".
	 */
	private static int createInt(Number number) {
		int i = 0;
		if (number != null) {
			try {
				i = number.intValue();
			} catch (Exception e) {
				//do nothing
			}
		}
		return i;
	}
	
	private String[] addParams = new String[4];
	private String[] puParams = new String[3];
	private String[] copyParams = new String[3];
	private String[] copyItemParams = new String[2];
	private int scenarioId;
	private int fromVersionId;
	private int toVersionId;
	
	private static final String deleteItemsQuery = "SQL_DELETE_CELL_NOTE_ITEMS_FOR_PU";
	private static final String deleteIDsQuery = "SQL_DELETE_CELL_NOTE_FOR_PU";
	private static final String getDetailIDsQuery = "SQL_GET_CELL_NOTE_IDS_FOR_PU";
	private static final String copyIDsQuery = "SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_VERSION";
	private static final String copyItemsQuery = "SQL_COPY_AND_SWAP_CELL_NOTE_ITEM_ID";
}
