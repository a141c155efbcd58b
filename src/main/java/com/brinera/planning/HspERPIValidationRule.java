/*
 * Holds one write-back validation rule, with its id, its name and its source filters, as
 * HspERPIValidationRuleHelper builds it from servlet XML and serialises it for submission.
 */
package com.brinera.planning;

import java.util.ArrayList;
import java.util.List;

public class HspERPIValidationRule {

	private String ruleName;

	private String ruleId;

	/**
	 * Starts as an empty list; setFilters replaces the reference, including with null.
	 */
	private List<HspERPIValidationRuleFilter> filters = new ArrayList<HspERPIValidationRuleFilter>();

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setFilters(List<HspERPIValidationRuleFilter> filters) {
		this.filters = filters;
	}

	public List<HspERPIValidationRuleFilter> getFilters() {
		return filters;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleId() {
		return ruleId;
	}

}
