/*
 * Selects form members that belong to a planning unit's budget request. When the unit has a
 * positive getDpMemberId, the constructor loads that member and has the PM database fill
 * entityList and brDimMbrList with what the member references. It also records the unit's entity.
 * matches then resolves each form member's dimension member and checks it against that state.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filter to return budget request dimension members by Planning Unit
 * 
 */
public class HspBudgetRequestByPUFilter implements Filter {
	  private final HspPlanningUnit pu;
      private HspJS hspJS;
      private int sessionId;
      private HspEntity puEntity;
      /**
       * Both sets are filled only in the constructor and are read-only afterwards; they stay empty
       * if the unit's member id is not positive or the member is not found.
       */
      private Set<HspEntity> entityList = new HashSet<HspEntity>();
      private Set<HspMember> brDimMbrList = new HashSet<HspMember>();
    /**
     * Create the filter for the pu
     * @param pu
     */
    public HspBudgetRequestByPUFilter(HspPlanningUnit pu, HspJS hspJS, int sessionId) {
        HspUtils.verifyArgumentNotNull(pu, "pu");
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
        this.pu = pu;
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        if (pu.getDpMemberId() > 0) {
	        HspMember dpMember = hspJS.getPMDB(sessionId).getDPMember(pu.getScenarioId(), pu.getVersionId(),pu.getDpMemberId());
	        if (dpMember != null){
	        	List<Integer> dpMemberIdList = new ArrayList<Integer>();
	        	// The member id list filled alongside the sets is not kept after this call.
	        	hspJS.getPMDB(sessionId).getEntitiesAndBRDimMbrsReferencedByDPMbrs((HspDPMember) dpMember, entityList, dpMemberIdList, brDimMbrList, sessionId);    
	        	 // puEntity is assigned only on this path; while it is null, matches accepts only
	        	 // members whose getIdForCache is 1100.
	        	 puEntity = hspJS.getDEDB(sessionId).getEntity(pu.getEntityId());
	        }
	            
        }
    }


    /** 
     * @see Filter#matches(java.lang.Object)
     */
    public boolean matches(Object object) {
    // Any object that is not an HspFormMember, null included, never matches.
    if (object instanceof HspFormMember) {
    	HspFormMember formMember = (HspFormMember) object;
    	 HspMember brMember = hspJS.getDEDB(sessionId).getDimMember(formMember.getDimId(), formMember.getMbrId());
    	 // A resolved member with getIdForCache 1100 always matches. Any other member matches only
    	 // if puEntity is non-null and in entityList, and the member itself is in brDimMbrList.
    	 return (brMember !=null && (brMember.getIdForCache() == 1100 || (puEntity !=null && entityList.contains(puEntity) && brDimMbrList.contains(brMember))));
    }
       
    return false;
    }
}
