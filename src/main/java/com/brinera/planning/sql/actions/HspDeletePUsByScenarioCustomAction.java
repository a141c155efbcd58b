/*
 * For one scenario member, deletes the planning-unit annotations, then the planning-unit logs,
 * then the planning units and pending planning-unit objects, queuing a bulk deleted event for each
 * class only when rows were removed.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;

public class HspDeletePUsByScenarioCustomAction extends HspCustomAction {

	/**
	 * Only the first element is used, cast to HspMember; a null array throws
	 * IllegalArgumentException and an empty one fails on the index.
	 */
	public void custom(Object[] in)
		throws Throwable
	{
		Object[] members = in;
		if( members == null )
			throw new IllegalArgumentException("Null member object passed in as an argument");
		
		HspMember member = (HspMember)members[0];
		
		String[] params = {idToString(member.getId())};
		
		// The row counter is reset before each group, so each check counts only the statements run
		// since.
		resetNumRowsAffected();

		executeUpdate("SQL_DELETE_PUANNOTATIONS_BY_SCENARIO",params);
		
		if (getNumRowsAffected() > 0)
			addChangeEvent(new HspChangeEvent(HspAnnotation.class,null,HspChangeEvent.ACTION_DELETED));
		
		resetNumRowsAffected();
		
		executeUpdate("SQL_DELETE_PULOGS_BY_SCENARIO",params);
		
		if (getNumRowsAffected() > 0)
			addChangeEvent(new HspChangeEvent(HspPUHistory.class,null,HspChangeEvent.ACTION_DELETED));
				
		resetNumRowsAffected();

		executeUpdate("SQL_DELETE_PUS_BY_SCENARIO", params);
		
		// This parameterless statement runs with no reset after the one above, so the check below
		// sees rows from both.
		executeUpdate("SQL_DELETE_PENDING_PUOBJECTS", null);

		if (getNumRowsAffected() > 0)
			addChangeEvent(new HspChangeEvent(HspPlanningUnit.class,null,HspChangeEvent.ACTION_DELETED));
	}
	
}
