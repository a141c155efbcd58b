/*
 * Matches planning units whose process state equals the value fixed at construction; matches casts
 * its argument, so it must be a planning unit.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPlanningUnit;

public class HspPUProcessStatusFilter implements Filter {

	public final int processStatus;
	
	public HspPUProcessStatusFilter(int processStatus) {
		this.processStatus = processStatus;
	}

	public boolean matches(Object object) {
		return ((HspPlanningUnit)object).getProcessState() == processStatus;
	}
	public int getProcessStatus() {
		return processStatus;
	}

}
