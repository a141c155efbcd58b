/*
 * Builds a dimension whose object type, dimension type, parent id, usage, consolidation and
 * density are fixed by its constructors, and which also carries a scenario id and a DP dimension
 * id.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

/**
 * Class that represents a DPM persisted dimension
 * 
 */

public class HspDPDimension extends HspDimension {
	public HspDPDimension() {
		// object type, dimension type and parent id of DP dimensions
		setObjectType(HspConstants.gObjType_DPDimension);
		setDimType(HspConstants.kDimTypeDPDimension);
		setParentId(2);
		setUsedIn(0);
		setConsolOp(0x00007fff, 5);
		setDensity(0x00007fff, 1);
	}

	/**
	 * Applies the same fixed settings as the no-argument constructor, plus the name and scenario
	 * id, so any change to those defaults must be made in both.
	 */
	public HspDPDimension(String name, int scenarioId){
		setObjectType(HspConstants.gObjType_DPDimension); 
		setDimType(HspConstants.kDimTypeDPDimension);
		setParentId(2);
		setObjectName(name);
		setScenarioId(scenarioId);
		setUsedIn(0);
		setConsolOp(0x00007fff, 5);
    	setDensity(0x00007fff, 1);
	}
	
	/**
	 * Public and zero until set, so callers may skip the setters.
	 */
	public int dpDimId = 0;
	public int scenarioId = 0;

	
	public void setScenarioId(int scenarioId) {
		this.scenarioId = scenarioId;
	}
	
	public int getScenarioId() {
		return scenarioId;
	}
	
	public void setDpDimId(int dpDimId) {
		this.dpDimId = dpDimId;
	}
	
	public int getDpDimId() {
		return dpDimId;
	}
}
