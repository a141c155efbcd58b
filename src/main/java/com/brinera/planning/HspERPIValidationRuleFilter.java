/*
 * Identifies one source-filter dimension of a validation rule by id and name, both kept as XML
 * attribute strings.
 */
package com.brinera.planning;

public class HspERPIValidationRuleFilter {

	private String dimensionName;

	private String dimensionId;

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
	}

	public String getDimensionId() {
		return dimensionId;
	}

}
