package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;

public class HspDeletePUsByVersionCustomAction extends HspCustomAction {
	public HspDeletePUsByVersionCustomAction() {
	}

	/**
	 * Deletes the annotations, logs and planning units of the version given as object[0], in that
	 * order. Each kind adds its own event only when rows were removed.
	 */
	public void custom(Object[] object) throws Throwable {
		// For deleting all of the PUs, annotations, logs, for a particular
		// version

		// The first item in the object array is the version member
		if (object == null)
			throw new IllegalArgumentException(
					"Null member object passed in as an argument");

		HspMember member = (HspMember) object[0];

		// Put the version ID in the array for the query.
		String args[] = { idToString(member.getId()) };

		// Delete annotations
		resetNumRowsAffected();
		executeUpdate("SQL_DELETE_PUANNOTATIONS_BY_VERSION", args);

		// Only add event if there was change.
		if (getNumRowsAffected() > 0) {
			// Class-level event with no instance, using code 4, the same code the delete methods
			// here pass.
			addChangeEvent(new HspChangeEvent(HspAnnotation.class, null, HspChangeEvent.ACTION_DELETED));
		}

		// Delete logs
		resetNumRowsAffected();
		executeUpdate("SQL_DELETE_PULOGS_BY_VERSION", args);

		// Only add event if there was change.
		if (getNumRowsAffected() > 0) {
			addChangeEvent(new HspChangeEvent(HspPUHistory.class, null, HspChangeEvent.ACTION_DELETED));
		}

		// Delete PUs
		resetNumRowsAffected();
		// The pending-objects cleanup below runs between this delete and the row-count check, with
		// no reset in between.
		executeUpdate("SQL_DELETE_PUS_BY_VERSION", args);

		// Remove PU objects out of pending PU objects
		executeUpdate("SQL_DELETE_PENDING_PUOBJECTS", null);

		// Only add event if there was change.
		if (getNumRowsAffected() > 0) {
			addChangeEvent(new HspChangeEvent(HspPlanningUnit.class, null, HspChangeEvent.ACTION_DELETED));
		}
	}
}
