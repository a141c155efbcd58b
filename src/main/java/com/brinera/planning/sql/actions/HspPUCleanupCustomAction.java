/*
 * Resets invalid planning unit substates with a single statement scoped by an Integer id and this
 * server's id, and queues a planning-unit modification event with no object attached only when at
 * least one row changed.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * This class resets invalid planning unit substates.
 *
 */
public class HspPUCleanupCustomAction extends HspCustomAction {


	public HspPUCleanupCustomAction() {
		super();
	}

	public void custom(Object in) throws Exception {
		// The input must be an Integer; any other type fails the cast before any SQL runs.
		Object[] params = new Object[] { idToInteger( (Integer)in), idToInteger( HspUtils.getServerId() )  };
		int numUpdated = executeUpdate( "SQL_UPDATE_INVALID_PU_SUBSTATES", params );
		if ( numUpdated > 0 ) {
			addChangeEvent( new HspChangeEvent( HspPlanningUnit.class, HspChangeEvent.ACTION_MODIFIED ) );
		}
	}

}
