/*
 * Filter that passes decision package members whose approval state equals a fixed flag, asking the
 * planning bean whether the member's hierarchy is approved for its scenario and version.
 */
package com.brinera.planning;

import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;
import com.brinera.planning.sql.HspDPMember;

public class HspDPMemberApprovalStatusFilter implements Filter{

	private final HyperionPlanningBean planning;
	private final boolean approved;
	
	
	public HspDPMemberApprovalStatusFilter(HyperionPlanningBean planning, boolean approved) {
		this.planning = planning;
		this.approved = approved;
	}
	
	/**
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 */
	public boolean matches(Object object) {
		HspDPMember dpMember = null;
		// Accepts a member or an ADF wrapper, which is unwrapped; null or any other type throws
		// IllegalArgumentException naming the class.
		if(object instanceof HspDPMember) {
			dpMember = (HspDPMember)object;
		}
		else if(object instanceof HspADFDecisionPackageMember) {
			dpMember = ((HspADFDecisionPackageMember)object).getDpMember(); 
		}
		else {
			throw new IllegalArgumentException("The object is null or not instance of HspDPMember or HspADFDecisionPackageMember: "+(object == null? null : object.getClass())); 
		}
		int versionId = dpMember.getVersionId();
		// The scenario comes from the member's decision package dimension, and the version comes
		// from the member itself.
		int scenarioId = planning.getDPDimension(dpMember.getDimId()).getScenarioId();
		// With approved set to false, the filter passes exactly the members whose hierarchy is not
		// approved.
		return approved == planning.isHierarchyApproved(scenarioId, versionId, dpMember.getId());
	}

}
