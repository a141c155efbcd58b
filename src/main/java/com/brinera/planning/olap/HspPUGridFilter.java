/*
 * Grid filter that keeps only the cells whose effective planning unit equals the fixed unit given
 * at construction. HspPMGridSecurity computes that unit for the session.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMGridSecurity;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspPlanningUnit;

/*
 * Forms Model Filter for a Planning unit
 */
public class HspPUGridFilter implements HspGridFilter {

	// The session Info
	private final int sessionId;

	// Hyperion Planning Utilities
	private final HspJS hspJS;

	// Planning Unit
	private final HspPlanningUnit pu;
	
	public HspPUGridFilter( HspPlanningUnit pu, HspJS hspJS, int sessionId ) {
		HspUtils.verifyArgumentNotNull( pu, "Planning Unit" );
		HspUtils.verifyArgumentNotNull( hspJS, "HspJS" );
		HspUtils.verifyArgumentNotNull( sessionId, "Session Id" );

		this.sessionId = sessionId;
		this.hspJS = hspJS;
		this.pu = pu;
	}

	public boolean filterCell(HspFormGrid aGrid, int aRow, int aColumn) {
		// The security helper is built on every call from the grid passed in, so the filter keeps
		// no grid state and can serve any grid.
		HspPMGridSecurity gridSecurity = new HspPMGridSecurity( hspJS, aGrid, sessionId );
		HspPlanningUnit puAtCell = gridSecurity.getEffectivePUAtCell( aRow, aColumn );
		// A cell with no effective planning unit is filtered out (false). Otherwise the result is
		// equality with pu.
		return ( puAtCell != null ) ? puAtCell.equals(pu) : false;
	}
}
