/*
 * Holds a binding between a decision package and a budget request for one scenario and version, as
 * five int ids whose setters write directly. The constructor sets parent id 20 and object type 103
 * through the base class.
 */
package com.brinera.planning.sql;

public class HspDPBRBinding extends HspObject
{
	int decisionPackageID;
	int budgetRequestID;
	int scenarioID;
	int versionID;
	int bindingID;
	
	public HspDPBRBinding() {
		// parent id and object type of decision package / budget request bindings
		setParentId(20);
		setObjectType(103);
	}

	@Override
	public int getIdForCache() {
		// No cache id, name or parent is reported: getIdForCache gives 0, getName null and
		// getParentId 0, and setIdForCache ignores its argument.
		return 0;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public void setIdForCache(int id) {

	}

	public void setDecisionPackageID(int decisionPackageID) {
		this.decisionPackageID = decisionPackageID;
	}

	public int getDecisionPackageID() {
		return decisionPackageID;
	}

	public void setBudgetRequestID(int budgetRequestID) {
		this.budgetRequestID = budgetRequestID;
	}

	public int getBudgetRequestID() {
		return budgetRequestID;
	}

	public void setScenarioID(int scenarioID) {
		this.scenarioID = scenarioID;
	}

	public int getScenarioID() {
		return scenarioID;
	}

	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}

	public int getVersionID() {
		return versionID;
	}

	public void setBindingID(int bindingID) {
		this.bindingID = bindingID;
	}

	public int getBindingID() {
		return bindingID;
	}
}
