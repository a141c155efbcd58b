/*
 * Matches planning units whose process substate equals the value fixed at construction; matches
 * casts its argument to a planning unit, so nothing else may be passed.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPlanningUnit;

public class HspPUProcessSubstateFilter implements Filter {

	public final int processSubstate;

	public HspPUProcessSubstateFilter(int processSubstate) {
		this.processSubstate = processSubstate;
	}

	public boolean matches(Object object) {
		return ((HspPlanningUnit)object).getProcessSubstate() == processSubstate;
	}
	public int getProcessSubstate() {
		return processSubstate;
	}

}
