/*
 * Copies one entity's supporting-detail records from a source scenario and version to a target
 * scenario and version. Each custom call first deletes the target's detail items and records for
 * that entity. It then lists the source detail IDs and clones each record and its items under a
 * new ID from createUniqueColumnDetailId. The constructor fixes the target slots of the copy
 * parameters, and custom fills the rest. Parameter arrays are reused instance fields, so each call
 * overwrites them.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspEntity;

import java.util.Properties;
import java.util.Vector;

public class HspColumnDetailCustomCopyAction extends HspCustomAction {

	public HspColumnDetailCustomCopyAction(int scenarioId, int fromVersionId, int toVersionId) {
		// The three-argument form copies between versions within one scenario by using it as both
		// source and target.
		this(scenarioId, scenarioId, fromVersionId, toVersionId);
	}
	
	public HspColumnDetailCustomCopyAction(int fromScenarioId, int toScenarioId, int fromVersionId, int toVersionId) {
		this.fromScenarioId = fromScenarioId;
		this.toScenarioId = toScenarioId;
		this.fromVersionId = fromVersionId;
		this.toVersionId = toVersionId;
		// copyColumnParams layout: slot 0 new ID, slot 1 target scenario, slot 2 target version,
		// slot 3 old ID; only slots 0 and 3 change per copied record.
		copyColumnParams[1] = idToString(toScenarioId);
		copyColumnParams[2] = idToString(toVersionId);
	}

	@Override
	public void custom(Object in) throws Throwable {
		HspEntity entity = (HspEntity) in;
		if (entity == null) {
			throw new IllegalArgumentException("Entity may not be null.");
		}

		String sEntityId = idToString(entity.getId());
		// puParams is positional: scenario, version, entity; it is aimed at the target first so
		// the copy replaces existing details rather than adding to them.
		puParams[2] = sEntityId;

		puParams[0] = idToString(toScenarioId);
		puParams[1] = idToString(toVersionId);
		executeUpdate(deleteItemsQuery, puParams);
		executeUpdate(deleteColumnQuery, puParams);

		// Re-aimed at the source scenario and version to list the records to clone, for example
		// scenario 3 version 7 when copying to version 9.
		puParams[0] = idToString(fromScenarioId);
		puParams[1] = idToString(fromVersionId);
		//do a query where version and scenario and sEntityId
		Vector columnDetails = executeQuery(getDetailIdsQuery, puParams, Properties.class);
		if (columnDetails != null) {
			for (int i = 0; i < columnDetails.size(); i++) {
				Properties p = (Properties)columnDetails.elementAt(i);
				if (p != null) {
					// A missing or unreadable DETAIL_ID becomes 0 and, like any non-positive ID,
					// the row is skipped.
					int oldDetailId = createInt((Number) p.get ("DETAIL_ID"));
					if (oldDetailId > 0) {
						// Uses the same shared counter as HspColumnDetailAction, so copied and
						// newly added details draw from one ID sequence.
						int newDetailId = HspColumnDetailAction.createUniqueColumnDetailId(this);
						//copy and swap IDs and version IDs
						copyColumnParams[0] = idToString(newDetailId);
						copyColumnParams[3] = idToString(oldDetailId);
						executeUpdate(copyColumnQuery, copyColumnParams);
						copyItemsParams[0] = idToString(newDetailId);
						copyItemsParams[1] = idToString(oldDetailId);
						executeUpdate(copyItemsQuery, copyItemsParams);
					}
				}
			}
		}
		// One class-level created event with no detail object is queued for the whole copy.
		addChangeEventUnlessExists(new HspChangeEvent(HspColumnDetail.class, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Null input or any exception from the conversion yields 0, which custom treats as "no
	 * detail".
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
	
	private static int createInt(String val) {
		int i = 0;
		if (val != null) {
			try {
				i = Integer.parseInt(val);
			} catch (Exception e) {
				//do nothing
			}
		}
		return i;
	}
	
	private String[] puParams = new String[3];
	private String[] copyColumnParams = new String[4];
	private String[] copyItemsParams = new String[2];
	private int fromScenarioId;
	private int toScenarioId;
	private int fromVersionId;
	private int toVersionId;
	
	private static final String deleteItemsQuery = "SQL_DELETE_COLUMN_DETAIL_ITEMS_FOR_PU";
	private static final String deleteColumnQuery = "SQL_DELETE_COLUMN_DETAILS_FOR_PU";
	private static final String getDetailIdsQuery = "SQL_GET_COLUMN_DETAIL_IDS_FOR_PU";
	private static final String copyColumnQuery = "SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_VERSION";
	private static final String copyItemsQuery = "SQL_COPY_AND_SWAP_COLUMN_DETAIL_ITEM_ID";
}
