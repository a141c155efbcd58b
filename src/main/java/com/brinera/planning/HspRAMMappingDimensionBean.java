/*
 * Holds one row of a reporting-to-planning dimension mapping as strings from a screen: the
 * reporting and planning dimension ids, the mapping type, the member selection text and smart list
 * details. Setters ignore null so the constructor defaults survive, and the as-int getters turn
 * these strings into numbers for callers.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

import java.util.Vector;

public class HspRAMMappingDimensionBean {

	private String ReportingDimension;

	private String PlanningDimension;

	private String PlanningDimensionMemberSelection;

	private String MappingType;

	private String ReportingDimensionName = "";

	private boolean ShowSmartListMemberSelection = false;
	
	private boolean pov = false;
	
	private boolean smartList = false;
	
	private String smartListId = "-1";
	
	/**
	 * Getters hand out this same Vector, so changes made by callers show here and
	 * invalidateSmartListMembers empties it for them too.
	 */
	private Vector SmartListMembers = new Vector();
	
	public void addSmartListMembers (HspMember SmartListMember) {
		SmartListMembers.add(SmartListMember);
	}
	public void invalidateSmartListMembers () {
		SmartListMembers.clear();
	}
	
	public Vector getAllSmartListMembers () {
		return SmartListMembers;
	}
	
	public String getSmartListId() {
		return smartListId;
	}
	
	public void setSmartListId(String smartListId) {
		// Null and empty ids are ignored, so the id stays at "-1" until a real value is set.
		if(smartListId != null && !smartListId.equals("")) {
			this.smartListId = smartListId;
		}
	}
	
	public int getSmartListIdAsInt() {
		// Parses with Integer.parseInt, which throws NumberFormatException on text that is not a
		// number.
		return Integer.parseInt(smartListId);
	}
	
	public boolean hasSmartList() {
		return smartList;
	}
	
	public void setSmartList(boolean smartList) {
		this.smartList = smartList;
	}
	
	public boolean isPov() {
		return pov;
	}

	public void setPov(boolean pov) {
		this.pov = pov;
	}
	
	/**
	 * Ids default to "-1" and the mapping type to "0", the same values the as-int getters return
	 * for null or empty.
	 */
	public HspRAMMappingDimensionBean() {
		MappingType = "0";
		PlanningDimension = "-1";
		PlanningDimensionMemberSelection = "";
		ReportingDimension = "-1";
	}

	/**
	 * Returns the mapping type
	 * 
	 * @return
	 */
	public String getMappingType() {
		return MappingType;
	}

	public int getMappingTypeAsInt() {
		// Null or empty gives 0; any other text is parsed and throws if it is not a number.
		if (MappingType == null || MappingType.equals("")) {
			return 0;
		}
		return Integer.parseInt(MappingType);
	}

	/**
	 * Sets the mapping type
	 * 
	 * @param mappingType
	 */
	public void setMappingType(String mappingType) {
		if (mappingType != null) {
			MappingType = mappingType;
		}
	}

	/**
	 * Gets the planning dimension
	 * 
	 * @return
	 */
	public String getPlanningDimension() {
		return PlanningDimension;
	}

	public int getPlanningDimensionAsInt() {
		// Null or empty gives -1, matching the constructor default.
		if (PlanningDimension == null || PlanningDimension.equals("")) {
			return -1;
		}
		return Integer.parseInt(PlanningDimension);
	}

	/**
	 * Sets the planning dimension
	 * 
	 * @param planningDimension
	 */
	public void setPlanningDimension(String planningDimension) {
		if (planningDimension != null) {
			PlanningDimension = planningDimension;
		}
	}

	/**
	 * Gets the output of the planning dimension member selection screen
	 * 
	 * @return
	 */
	public String getPlanningDimensionMemberSelection() {
		return PlanningDimensionMemberSelection;
	}

	/**
	 * Sets the output of the planning dimension member selection screen
	 * 
	 * @param planningDimensionMemberSelection
	 */
	public void setPlanningDimensionMemberSelection(
			String planningDimensionMemberSelection) {
		if (planningDimensionMemberSelection != null) {
			PlanningDimensionMemberSelection = planningDimensionMemberSelection;
		}
	}

	/**
	 * Gets the reporting dimension
	 * 
	 * @return
	 */
	public String getReportingDimension() {
		return ReportingDimension;
	}

	public int getReportingDimensionAsInt() {
		if (ReportingDimension == null || ReportingDimension.equals("")) {
			return -1;
		}
		return Integer.parseInt(ReportingDimension);
	}

	/**
	 * Sets the reporting dimension
	 * 
	 * @param reportingDimension
	 */
	public void setReportingDimension(String reportingDimension) {
		if (reportingDimension != null) {
			ReportingDimension = reportingDimension;
		}
	}

	/**
	 * Gets the reporting dimension name
	 * 
	 * @return
	 */
	public String getReportingDimensionName() {
		return ReportingDimensionName;
	}

	/**
	 * Sets the reporting dimension name
	 * 
	 * @param reportingDimensionName
	 */
	public void setReportingDimensionName(String reportingDimensionName) {
		if (reportingDimensionName != null) {
			ReportingDimensionName = reportingDimensionName;
		}
	}

	public boolean ShowSmartListMemberSelection() {
		return ShowSmartListMemberSelection;
	}

	public void setShowSmartListMemberSelection(
			String showSmartListMemberSelection) {

		// The string is turned into a boolean by HspUtils.getBooleanFromString with false as the
		// fallback argument.
		ShowSmartListMemberSelection = HspUtils.getBooleanFromString(
				showSmartListMemberSelection, false);
	}

}
