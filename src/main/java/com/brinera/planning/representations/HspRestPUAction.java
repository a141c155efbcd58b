/*
 * Carries a process action's id and localized name, mapped to the XML root PUAction. The mapping
 * constructor takes the id from the given action, then looks the action up again by that id
 * through planning to get its name and translates it.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspPMAction;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PUAction")
public class HspRestPUAction {

	private int actionId = -1;
	private String name = null;
	
	public HspRestPUAction() {		
	}

	public HspRestPUAction(HspPMAction action,
			HyperionPlanningBean planning) {
		setActionId(action.getActionId());
		setName(getActionName(planning, action.getActionId()));
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	
	public int getActionId() {
		return this.actionId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	private String getActionName(HyperionPlanningBean planning, int actionId) {
		HspPMAction pmAction = planning.getPMAction(actionId);
		// An unknown id is translated as an empty name rather than failing.
		String actionName = pmAction != null ? pmAction.getName() : "";
		return planning.getHspMsgs().getTranslatedPMActionName(actionName);
	}
}
