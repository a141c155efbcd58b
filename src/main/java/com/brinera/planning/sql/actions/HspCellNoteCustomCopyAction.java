/*
 * Copies the cell notes of one entity from a source scenario and version to a target scenario and
 * version. custom first deletes the target's existing note items and notes, then reads the source
 * note ids. For each id it takes a fresh id from HspCellNoteAction.createUniqueCellNoteId, copies
 * the note row and then its items under that new id. The parameter arrays are fields reused across
 * these calls, so each call rewrites only the slots that change.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspEntity;

import java.util.Properties;
import java.util.Vector;

public class HspCellNoteCustomCopyAction extends HspCustomAction {

	/**
	 * Slots are scenario, version and entity id; slots 0 and 1 hold the target pair for the
	 * deletes and the source pair for the id query.
	 */
	private String [] puParams = new String[3];
	/**
	 * Slots 1 and 2 are fixed to the target scenario and version here; slots 0 (new id) and 3 (old
	 * id) are rewritten for each note.
	 */
	private String [] copyColumnParams = new String[4];
	private String [] copyItemsParams = new String[2];

	private int fromScenarioId;
	private int toScenarioId;
	private int fromVersionId;
	private int toVersionId;

	private static final String deleteItemsQuery = "SQL_DELETE_CELL_NOTE_ITEMS_FOR_PU";
	private static final String deleteColumnQuery = "SQL_DELETE_CELL_NOTE_FOR_PU";
	private static final String getCellNoteIdsQuery = "SQL_GET_CELL_NOTE_IDS_FOR_PU";
	private static final String copyColumnQuery = "SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_VERSION";
	private static final String copyItemsQuery = "SQL_COPY_AND_SWAP_CELL_NOTE_ITEM_ID";

	/**
	 *
	 * @param scenarioId
	 * @param fromVersionId
	 * @param toVersionId
	 */
	public HspCellNoteCustomCopyAction (int scenarioId, int fromVersionId, int toVersionId)
	{
		// Source and target share one scenario, so only the version changes.
		this(scenarioId,scenarioId,fromVersionId,toVersionId);
	}

	/**
	 *
	 * @param fromScenarioId
	 * @param toScenarioId
	 * @param fromVersionId
	 * @param toVersionId
	 */
	public HspCellNoteCustomCopyAction(int fromScenarioId, int toScenarioId, int fromVersionId, int toVersionId)
	{
		this.fromScenarioId = fromScenarioId;
		this.toScenarioId = toScenarioId;
		this.fromVersionId = fromVersionId;
		this.toVersionId = toVersionId;
		copyColumnParams[1] = idToString(toScenarioId);
		copyColumnParams[2] = idToString(toVersionId);
	}

	public void custom(Object in) throws Throwable
	{
		
		HspEntity entity = (HspEntity)in;
		if(entity == null)throw new IllegalArgumentException("Entity may not be null.");
		String sEntityId = idToString(entity.getId());
		this.puParams[2] = sEntityId;

		this.puParams[0] = idToString(this.toScenarioId);
		this.puParams[1] = idToString(this.toVersionId);
		//start by clearing any cell notes and cell note items which are on the target scenario/version
		//and connected to a pu for the entity
		this.executeUpdate(this.deleteItemsQuery,this.puParams);
		this.executeUpdate(this.deleteColumnQuery,this.puParams);
		//then grab the cell note ids of all the cell notes attached to a pu for the entity with the from version/scenario
		this.puParams[0] = idToString(this.fromScenarioId);
		this.puParams[1] = idToString(this.fromVersionId);
		Vector cellNotes = executeQuery(this.getCellNoteIdsQuery,puParams,Properties.class);
		if(cellNotes != null)
		{
			for(int loop1=0;loop1<cellNotes.size();loop1++)
			{
				Properties p = (Properties)cellNotes.elementAt(loop1);
				if(p != null)
				{
					// A missing id becomes 0 and is skipped by the check below.
					int oldCellNoteId = createInt((Number)p.get("NOTE_ID"));
					if(oldCellNoteId > 0)
					{
						// Gives each copy its own id; with a local counter of 12 and a database
						// next id of 10 it returns max(13, 10) = 13.
						int newCellNoteId = HspCellNoteAction.createUniqueCellNoteId(this);
						this.copyColumnParams[0] = idToString(newCellNoteId);
						this.copyColumnParams[3] = idToString(oldCellNoteId);
						this.executeUpdate(this.copyColumnQuery,this.copyColumnParams);

						this.copyItemsParams[0] = idToString(newCellNoteId);
						this.copyItemsParams[1] = idToString(oldCellNoteId);
						this.executeUpdate(this.copyItemsQuery,this.copyItemsParams);
					}
				}
			}
		}
		// These events carry no object, so they stand for the whole batch and are raised even when
		// no note was copied.
		addChangeEventUnlessExists(new HspChangeEvent(HspCellNote.class,HspChangeEvent.ACTION_CREATED));
        addChangeEventUnlessExists(new HspChangeEvent(HspCellAttach.class,HspChangeEvent.ACTION_CREATED));
   }

	private static int createInt(Number number)
	{
		int i = 0;
		if(number != null)
		{
			try
			{
				i = number.intValue();
			}
			catch(Exception e) {/* do nothing */}
		}
		return i;
	}

	/**
	 * Returns 0 for null or unparseable text, so "abc" gives 0.
	 */
	private static int createInt(String val)
	{
		int i = 0;
		if(val != null)
		{
			try
			{
				i = Integer.parseInt(val);
			}
			catch(Exception e) {/* do nothing */}
		}
		return i;
	}
}
