/*
 * Matches form members whose dimension root has the requested density in a plan type, looked up
 * through the session data held by HspJS.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;

public class HspDimDensityFilter implements Filter {
	private final int density;
	private final HspJS hspJS;
	private final int sessionId;
	private final int planType;

	public HspDimDensityFilter(HspJS hspJS, int density, int planType, int sessionId) {
		this.density = density;
		this.hspJS = hspJS;
		this.sessionId = sessionId;
		this.planType = planType;
	}

	/**
	 * Only return HspFormMember objects whose dimension has the given density in the plan type
	 */
	public boolean matches(Object object) {
		if(object instanceof HspFormMember){
			HspFormMember member = (HspFormMember)object;
			// The dimension root is looked up by the member's dim id on every call; any other
			// object type gives false.
			return density == hspJS.getDEDB(sessionId).getDimRoot(member.getDimId()).getDensity(planType);
		}
		else{
			return  false;
		}
	}

}
