/*
 * Turns one stored planning-unit history record into display strings for the XML root PUHistory:
 * the formatted change timestamp, translated process state name, translated action name and author
 * display name. The constructor stores planning and puHistory first because the private lookup
 * helpers read those fields; after construction only the four string fields carry data.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PUHistory")
public class HspRestPUHistory {

	/**
	 * Set only by the mapping constructor and read by the private lookup helpers; after a no-arg
	 * construction both stay null.
	 */
	private HyperionPlanningBean planning;
	
	private HspPUHistory puHistory;
	
	private String modified;
	private String state;
	private String action;
	private String author;
	
	public HspRestPUHistory() {
		
	}
	
	public HspRestPUHistory(HspPUHistory puHistory, HyperionPlanningBean planning) {
		this.planning = planning;
		this.puHistory = puHistory;
		
		setModified(planning.getDisplayTimestamp(puHistory.getStatusChanged()));
		setState(getProcessStateName());
		setAction(getActionName());
		setAuthor(getAuthorName());
	}

	private String getProcessStateName() {
		
		//Get translated process state name
		HspPMState pmState = planning.getPMState(puHistory.getProcessState());
		// A missing state id maps to an empty name before translation, matching the action lookup
		// below.
		String stateName = pmState != null ? pmState.getName() : "";		
		return planning.getHspMsgs().getTranslatedProcessStateName(stateName);
	}
	
	private String getAuthorName() {
		// Passes getUserDisplayName's result through unchanged.
		return planning.getUserDisplayName(puHistory.getAuthorId());
	}
	
	
	private String getActionName() {
		HspPMAction pmAction = planning.getPMAction(puHistory.getAction());
		String actionName = pmAction != null ? pmAction.getName() : "";
		return planning.getHspMsgs().getTranslatedPMActionName(actionName) ;
	}

	/**
	 * @param statusChangedAt the statusChangedAt to set
	 */
	public void setModified(String statusChangedAt) {
		this.modified = statusChangedAt;
	}

	/**
	 * @return the statusChangedAt
	 */
	public String getModified() {
		return modified;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
}
