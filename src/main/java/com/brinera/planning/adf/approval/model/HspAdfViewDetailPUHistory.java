/*
 * Exposes one planning-unit history record to a detail view. Raw ids pass straight through, while
 * the timestamp, state, author and action are resolved into display text through the planning bean
 * on each call.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;

public class HspAdfViewDetailPUHistory {
	
	private final HyperionPlanningBean planning;
	private final HspPUHistory puHistory;

	public HspAdfViewDetailPUHistory(HyperionPlanningBean planning, HspPUHistory puHistory) {
		this.planning = planning;
		this.puHistory = puHistory;
	}

	public int getProcessState() {
		return puHistory.getProcessState();
	}
	
	public int getAuthorId() {
		return puHistory.getAuthorId();
	}
	
	public int getActionId() {
		return puHistory.getAction();
	}
	
	public String getStatusChangedAsString() {
		return planning.getDisplayTimestamp(puHistory.getStatusChanged());
	}
	
	public String getProcessStateName() {
		HspPMState pmState = planning.getPMState(getProcessState());
		// An unknown state id, like an unknown action id below, reaches translation as an empty
		// name.
		String stateName = pmState != null ? pmState.getName() : "";
        return planning.getHspMsgs().getTranslatedProcessStateName(stateName);
	}
	
	/**
	 * The display name is returned as the bean gives it, with no unknown-user fallback.
	 */
	public String getAuthorName() {
		return planning.getUserDisplayName(getAuthorId());
	}
	
	public String getActionName() {
		HspPMAction pmAction = planning.getPMAction(getActionId());
		String actionName = pmAction != null ? pmAction.getName() : "";
        return planning.getHspMsgs().getTranslatedPMActionName(actionName);
	}
}
