/*
 * Wraps one PM member within a fixed scenario, version and optional DP member, and resolves its
 * planning unit, status, owner and budget-check details through the planning bean for an approval
 * tree. The constructor captures the alias preference, the commitment-control flag and write
 * access once, and sets the started flag from the current process state. Most other getters look
 * up the planning unit again on every call. getChildren builds child wrappers that share the same
 * context, optionally filtered. External transaction details are fetched lazily, at most once, and
 * only when commitment control is enabled.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.List;

public class HspAdfRuntimePMMember {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

	private final HyperionPlanningBean planning;
    private final HspPMMember pmMember;
    private final HspScenario scenario;
    private final HspMember dpMember;
    private final HspVersion version;
    private final int pmDimId;
	private final Filter filter;
    private final boolean enabledForCommitmentControl;
    private final boolean hasWriteAccess;
    
    private boolean puStarted;
    private boolean showAlias;
    private HspExtXactDetail extXactDetails = null;
	private boolean isExtXactDetailsInitialized = false;
    
    public HspAdfRuntimePMMember(HyperionPlanningBean planning, HspPMMember pmMember, HspScenario scenario, HspVersion version,
    		HspMember dpMember, int pmDimId, Filter filter) {
    	this.planning = planning;
    	this.pmMember = pmMember;
    	this.scenario = scenario;
    	this.dpMember = dpMember;
    	this.version = version;
    	this.pmDimId = pmDimId;
    	this.filter = filter;
        this.showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
        this.enabledForCommitmentControl = planning.isEnabledForCommitmentControl();
    	// Write access is evaluated once here, so later permission changes are not reflected in
    	// this instance.
    	this.hasWriteAccess = getPUWriteAccess();
    	
    	initialize();
    }
    
    private void initialize() {
    	// A process state of 0 means not started. After this, the setters can change puStarted
    	// independently of the stored state.
    	this.puStarted = getPUStatus() != 0;
    }

    private HspExtXactDetail getExtXactDetails() {
    	initExtXactDetail();  // lazy initialize
    	return extXactDetails;
    }
    
	private void initExtXactDetail() {
		if (!isExtXactDetailsInitialized) {
			// The flag is set before the fetch so a failing lookup is not retried; extXactDetails
			// then stays null, and the status getters return empty strings.
			isExtXactDetailsInitialized = true;
			if (enabledForCommitmentControl) {
				try {
					extXactDetails = planning.getExtXactDetail(getPU());
				} catch (Exception e) {
					HspPlanningUnit pu = getPU();
					// The log uses the unit name, or the member alias when no planning unit
					// resolves.
					logger.error("HSP-19551", pu != null ? pu.getName() : getPUName());
				}
			}
		}
	}

	public List<HspAdfRuntimePMMember> getChildren() {
    	List<HspAdfRuntimePMMember> result = new ArrayList<HspAdfRuntimePMMember>();
    	// A member not enabled for PM has no children, and each child is checked again before it
    	// is wrapped.
    	if (pmMember.isEnabledForPM()) {
    		List<HspPMMember> children = pmMember.getChildren();
    		if (children != null && !children.isEmpty()) {
                // The filtered list replaces the raw children only when the raw list is non-empty.
                if (filter != null) children = HspUtils.getFilteredChildren(pmMember, filter);
                for (HspPMMember child : children) {
                    if (child.isEnabledForPM()) 
                        result.add(new HspAdfRuntimePMMember(planning, child, scenario, version, dpMember, pmDimId, filter));
                }
    		}
    	}
        return result;
    }
    
    public boolean getIsRootMember() {
    	// The member is the root when its id equals the PM dimension id passed in.
    	return pmDimId == pmMember.getId();
    }
    
    public int getPMMemberId() {
        return pmMember.getId();
    }

    public String getPUName() {
        return planning.getAlias(pmMember, showAlias);
    }
    
    public HspPlanningUnit getPU() {
    	// The unit key is scenario, version, primary and secondary member ids, and the DP member
    	// id (0 when absent); the lookup may return null.
    	HspPlanningUnit pu = planning.getPlanningUnit(scenario.getId(), 
				version.getId(), pmMember.getPrimaryMemberId(), 
				pmMember.getSecondaryMemberId(), getDPMemberId());
    	return pu;
    }
    
    public int getPUId() {
    	HspPlanningUnit pu = getPU();
    	// Returns -1 when no planning unit exists for this key.
    	return pu != null ? pu.getId() : -1;
    }
    
    public int getPUStatus() {
    	// 0 means not started
    	int state = 0;
    	if (pmMember != null)
    		state = planning.getPUProcessState(scenario.getId(), version.getId(), pmMember.getPrimaryMemberId(), 
					pmMember.getSecondaryMemberId(), getDPMemberId());
    	return state;
    }
    
    public boolean getPUStarted() {
    	return puStarted;
    }

	public void setPUStarted(boolean puStarted) {
		this.puStarted = puStarted;
	}
	
	public boolean getPUNotStarted() {
		return !puStarted;
	}

	public void setPUNotStarted(boolean puNotStared) {
		this.puStarted = !puNotStared;
	}

    public String getPUStatusName() {
    	String statusName = "";
    	// An unknown state id yields an empty name.
    	HspPMState state = planning.getPMState(getPUStatus());
    	
    	if (state != null) 
    		statusName = planning.getHspMsgs().getTranslatedProcessStateName(state.getName());
    	return statusName;
    }
    
	public int getPUSubStatus() {
		// Returns -1 when the planning unit is missing.
		int subStatus = -1;
		if (pmMember != null && getPU() != null) {
			subStatus = getPU().getProcessSubstate();
		}
		return subStatus;
	}
	
	public String getPUSubStatusName() {
		return planning.getHspMsgs().getLabelProcessSubstate(getPUSubStatus());
	}
	
	
	public int getPUReportId() {
		// Returns -1 when there is no planning unit, otherwise the unit's report id.
		int subStatus = -1;
		HspPlanningUnit pu = getPU();
		if (pmMember != null && pu != null) {
			subStatus = pu.getReportId();
		}
		return subStatus;
	}
	
    public int getPUOwnerId() {
    	int ownerId = 0;
    	HspPlanningUnit pu = getPU();
    	if (pu != null) {
    		// Falls back to the owner group when there is no positive owner id. For example, owner
    		// 0 with group 15 gives 15, owner 0 with group 0 gives 0, and owner 4 gives 4.
    		ownerId = pu.getOwnerId() <= 0 && pu.getOwnerGroupId() > 0 ? pu.getOwnerGroupId() : pu.getOwnerId(); 
    	}
    	return ownerId;
    }
    
	public String getFormattedPUAmount() {
		return HspUtils.getFormattedPUValue(planning, getPU());
    }
	
	public String getPUOwnerName() {
		return planning.getPMOwnerDisplayName(getPU());
	}
	
	public String getPULocationName() {
		// Reads the alias preference afresh instead of using the value captured at construction.
		if (null == getPU()) return "";
		return planning.getPUPathNodeName(getPU(), planning.getPreferencesOrDefault().getShowPUAlias());
	}
	
	public HspScenario getScenario() {
		return scenario;
	}

	public HspVersion getVersion() {
		return version;
	}

	public HspPMMember getPmMember() {
		return pmMember;
	}

	public HspMember getDpMember() {
		return dpMember;
	}
	
	private int getDPMemberId() {
	    // 0 stands for "no DP member" in every planning-unit lookup key.
	    return dpMember != null ? dpMember.getId() : 0;
	}

	public boolean getEnabledForCommitmentControl() {
		return enabledForCommitmentControl;
	}

	public String getBudgetCheckStatus() {
		String status = "";
		// The first call here triggers the lazy fetch, which may leave the details null.
		if (enabledForCommitmentControl && getExtXactDetails() != null) {
			status = getXactStatuMsg(getExtXactDetails().getXactStatus());
		}
		return status;
	}
	
	private String getXactStatuMsg(int status) {
        HspBaseMsgs hspMsgs = planning.getHspMsgs();
        // Maps the status code to a resource key, then resolves that key to localized text.
        return hspMsgs.getResource(hspMsgs.getRKXactStatus(status), true);
	}

	/**
	 * Worked values: an access mask of 6 (binary 110) gives 6 & 2 = 2, so write is allowed; a mask
	 * of 5 gives 0, so it is denied.
	 */
	private boolean getPUWriteAccess() {
		// bit 2 is the write access flag
		return ((planning.getAccess(getPU()) & 2) == 2);
	}

	public boolean getHasWriteAccess() {
		return hasWriteAccess;
	}

	public boolean getHasXactStatusDetail() {
		// True only when commitment control yields a non-empty detail text.
		return !HspUtils.isNullOrEmpty(getXactStatusDetail());
	}

	public String getXactStatusDetail() {
		String statusDetail = "";
		if (enabledForCommitmentControl && getExtXactDetails() != null) {
			statusDetail = (getExtXactDetails()).getXactStatusDetails();
		}
		// Null detail text is normalized to an empty string so the boolean check above stays
		// simple.
		return statusDetail != null ? statusDetail : "";
	}
}
