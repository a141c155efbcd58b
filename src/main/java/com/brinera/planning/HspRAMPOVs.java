/*
 * Holds one point-of-view entry: a dimension id and name, a member selector and whether the
 * dimension is a planning one. Setters ignore values that carry nothing, so defaults survive.
 */
package com.brinera.planning;

public class HspRAMPOVs {

	private String DimName = "";
	
	private int DimId = -1;

	private String MemberSelector = "";
	
	private boolean planningDim; 
	
	public boolean isPlanningDim() {
		return planningDim;
	}
	
	public void setPlanningDim(boolean planningDim) {
		this.planningDim = planningDim;
	}
	
	public int getDimId() {
		return DimId;
	}

	public void setDimId(int dimId) {
		// Zero is ignored, so the id stays at -1 until a nonzero value is set.
		if ( dimId != 0) {
			DimId = dimId;
		}
	}

	public String getDimName () {
		return DimName;
	}
	
	public void setDimName(String dimName) {
		if (dimName != null && !dimName.equals("")) {
			DimName = dimName;
		}
	}

	public String getMemberSelector() {
		return MemberSelector;
	}

	public void setMemberSelector(String memberSelector) {
		if (memberSelector != null) {
			MemberSelector = memberSelector;
		}
	}
}
