/*
 * Wraps an HspCalcMgrVar with settings that belong to its place in a sequence: the sequence index,
 * whether to prompt, the rule id, and the launch plan type and application. Value, hide flag,
 * security option, override flag and dynamic member parent are passed through to the wrapped
 * variable. When no variable is set, these getters return null, false or 0, and most of these
 * setters do nothing.
 */
package com.brinera.planning.calcmgr;

public class HspCalcMgrSeqVar {
	private HspCalcMgrVar var;
	private String seqIndex;
	/**
	 * Starts true, so an entry prompts within its sequence unless setPromptInSeq(false) is called.
	 */
	private boolean promptInSeq = true;
	private int ruleID;
	private String launchPlanType = null;
	private String launchApplication = null;
	/**
	 * Public, static and non-final, so any code can reassign these class-wide values.
	 */
	public static String TARGET_PLAN_TYPE_VAR_NAME = "TargetPlanType";
	public static int TARGET_PLAN_TYPE_VAR_ID = -1;

	/**
	 * The launch location and the launch application are the same field.
	 */
	public String getLaunchLocation() {
		return launchApplication;
	}

	public void setLaunchLocation(String targetApplication) {
		launchApplication = targetApplication;
	}

	/**
	 * Returns null without a wrapped variable; otherwise the variable's locally set value, or the
	 * value of its bean.
	 */
	public String getValue() {
		String value = null;
		if (var != null) {
			value = var.getValue();
		}
		return value;
	}

	public void setValue(String value) {
		var.setValue(value);
	}

	public boolean isHideVar() {
		boolean hideVar = false;
		if (var != null) {
			hideVar = var.isHideVar();
		}
		return hideVar;
	}

	public void setHideVar(boolean hideVar) {
		if (var != null) {
			var.setHideVar(hideVar);
		}
	}

	/**
	 * Package-private, while the matching getter is public.
	 */
	void setSecurityOption(int securityOption) {
		if (var != null) {
			var.setSecurityOption(securityOption);
		}
	}

	public int getSecurityOption() {

		// Returns 0 when no variable is wrapped, which cannot be told apart from a variable whose
		// security option is 0.
		int value = 0;
		if (var != null) {
			value = var.getSecurityOption();
		}
		return value;
	}

	public String getLaunchPlanType() {
		return launchPlanType;
	}

	public void setLaunchPlanType(String targetPlanType) {
		launchPlanType = targetPlanType;
	}

	public HspCalcMgrSeqVar(HspCalcMgrVar var) {
		this.var = var;
	}

	public HspCalcMgrSeqVar() {
	}

	public HspCalcMgrVar getVariable() {
		return var;
	}

	public void setVariable(HspCalcMgrVar var) {
		this.var = var;
	}

	public String getSeqIndex() {
		return seqIndex;
	}

	public void setSeqIndex(String idx) {
		seqIndex = idx;
	}

	public boolean isPromptInSeq() {
		return promptInSeq;
	}

	public void setPromptInSeq(boolean prompt) {
		promptInSeq = prompt;
	}

	public int getRuleID() {
		return ruleID;
	}

	public void setRuleID(int ruleID) {
		this.ruleID = ruleID;
	}

	public void setUseAsOverrideValue(boolean useAsOverrideValue) {
		if (var != null) {
			var.setUseAsOverrideValue(useAsOverrideValue);
		}
	}

	public boolean isUseAsOverrideValue() {
		return var != null ? var.isUseAsOverrideValue() : false;
	}

	public String getDynamicMemberParent() {
		return var != null ? var.getDynamicMemberParent() : null;
	}

	public void setDynamicMemberParent(String dynamicMemberParent) {
		if (var != null) {
			var.setDynamicMemberParent(dynamicMemberParent);
		}
	}

	public String toString() {
		// String.valueOf prints "null" for a missing variable instead of throwing, and
		// getDynamicMemberParent also returns null in that case.
		return (String.valueOf(var) + " seqIndex: " + seqIndex + " isPrompt: " + new Boolean(
				promptInSeq).toString() + "ruleID: " + new Integer(ruleID)
				.toString() + "launchPlanType: " + launchPlanType + "launchApplication: "
				+ launchApplication + "dynamicMemberParent"
				+ getDynamicMemberParent());
	}
}
