/*
 * Holds one scenario and its list of versions under an approvals dimension and builds display
 * labels for them. Labels are computed lazily by initObject and cached behind isInitialized. The
 * planning, scenario and version-list setters clear that flag, so the next label read rebuilds
 * both labels. Nothing is built while the planning bean is null, which leaves the labels unset.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.List;

public class HspAdfSVAChild {
    private HyperionPlanningBean planning;
    private HspPMDimension pmDimension;
    private HspScenario scenario;
    private List<HspVersion> versionList;
    private String versionsLabel;
    private String scenarioLabel;
    private boolean isInitialized = false;
    private boolean showAlias;

    public HspAdfSVAChild() {
	}
    
	public HspAdfSVAChild(HspPMDimension pmDimension, HspScenario scenario, List<HspVersion> versionList, 
			HyperionPlanningBean planning) {
		this.planning = planning;
		this.pmDimension = pmDimension;
		this.scenario = scenario;
		this.versionList = versionList;
		initObject();
	}

	public void setPlanning(HyperionPlanningBean planning) {
		this.isInitialized = false;
		this.planning = planning;
	}

	public HyperionPlanningBean getPlanning() {
		return planning;
	}

	public void setScenario(HspScenario scenario) {
		this.isInitialized = false;
		this.scenario = scenario;
	}

	public HspScenario getScenario() {
		return scenario;
	}

	public void setVersionList(List<HspVersion> versionList) {
		this.isInitialized = false;
		this.versionList = versionList;
	}

	public List<HspVersion> getVersionList() {
		return versionList;
	}

    public void initObject() {
    	// A missing scenario or version list shows the select prompt instead of a name; names or
    	// aliases follow the user's alias preference, read here on each rebuild.
    	if (isInitialized) {return;}
    	if (planning == null) {return;}
    	
    	this.showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
    	
    	if (scenario == null) {
    		scenarioLabel = planning.getHspMsgs().LABEL_SELECT;
    	} else {
    		this.scenarioLabel = planning.getAlias(scenario, showAlias);
    	}
    	
    	if (this.versionList == null) {
            this.versionsLabel = planning.getHspMsgs().LABEL_SELECT;
        } else {
        	versionsLabel = buildVersionsName();
        }
    	
    	this.isInitialized = true;
    }
    
	/**
	 * Joins the version names with commas and no spaces: two versions A and B give "A,B", and an
	 * empty list gives an empty string.
	 */
	private String buildVersionsName() {
		StringBuffer strBuff = new StringBuffer("");
		for (HspVersion version : versionList) {
        	if (strBuff.length() > 0) strBuff.append(",");
        	strBuff.append(planning.getAlias(version, showAlias));
        }
		return strBuff.toString();
	}

	public String getVersionsLabel() {
		if (!isInitialized) {
			initObject();
		}
		return versionsLabel;
	}

	/**
	 * A label set here lasts only while the object stays initialized or the planning bean is null;
	 * otherwise the next getter call rebuilds and replaces it.
	 */
	public void setVersionsLable(String versionsLabel) {
		this.versionsLabel = versionsLabel;
	}

	public void setScenarioLabel(String scenarioLabel) {
		this.scenarioLabel = scenarioLabel;
	}

	public String getScenarioLabel() {
		if (!isInitialized) {
			initObject();
		}
		return scenarioLabel;
	}

	public void setPmDimension(HspPMDimension pmDimension) {
		this.pmDimension = pmDimension;
	}

	public HspPMDimension getPmDimension() {
		return pmDimension;
	}
}
