package com.brinera.planning;

import com.brinera.planning.sql.HspEnumeration;

import java.util.Vector;

/**
 * Holds, in the session, the reporting application mapping being created or edited: its name and
 * description, the source plan type and column (dense) dimension, the reporting server,
 * application and cube, the dimension mappings, the point-of-view dimensions and the smart lists
 * of the column dimension.
 */
public class HspReportAppMappingSessionBean {

	private String ReportAppMappingName = "";

	private String ReportAppMappingDescription = "";

	private int PlanTypeId = -1;

	private String PlanTypeIdAsString = "";

	/**
	 * Id of the column dimension; "-1" when none is set.
	 */
	private String DenseDimension = "-1";

	private boolean ColomnDimension = false;

	private int EssbaseServerId = -1;

	private String ReportingAppName = "";

	private String ReportingCubeName = "";

	private String SmartListRow = "";

	private Vector<HspRAMMappingDimensionBean> MappingDimObjs = new Vector<HspRAMMappingDimensionBean>();

	private Vector<HspRAMPOVs> POVObjs = new Vector<HspRAMPOVs>();

	private Vector<HspEnumeration> EnumerationObjs = new Vector<HspEnumeration>();

	public String getReportAppMappingName() {
		return ReportAppMappingName;
	}

	public void setReportAppMappingName(String reportAppMappingName) {
		ReportAppMappingName = reportAppMappingName;
	}

	public String getReportAppMappingDescription() {
		return ReportAppMappingDescription;
	}

	public void setReportAppMappingDescription(String reportAppMappingDescription) {
		ReportAppMappingDescription = reportAppMappingDescription;
	}

	public int getPlanTypeId() {
		return PlanTypeId;
	}

	public void setPlanTypeId(int planTypeId) {
		PlanTypeId = planTypeId;
	}

	public String getPlanTypeIdAsString() {
		return PlanTypeIdAsString;
	}

	public void setPlanTypeIdAsString(String planTypeIdAsString) {
		PlanTypeIdAsString = planTypeIdAsString;
	}

	public String getDenseDimension() {
		return DenseDimension;
	}

	public void setDenseDimension(String denseDimension) {
		DenseDimension = denseDimension;
	}

	/**
	 * A missing or non-numeric id gives -1.
	 */
	public int getDenseDimensionAsInt() {
		return HspUtils.getIntegerFromString(DenseDimension, -1);
	}

	/**
	 * True when the plan type has a column dimension with smart lists to map.
	 */
	public boolean isColomnDimension() {
		return ColomnDimension;
	}

	public void setColomnDimension(boolean colomnDimension) {
		ColomnDimension = colomnDimension;
	}

	public int getEssbaseServerId() {
		return EssbaseServerId;
	}

	public void setEssbaseServerId(int essbaseServerId) {
		EssbaseServerId = essbaseServerId;
	}

	public String getReportingAppName() {
		return ReportingAppName;
	}

	public void setReportingAppName(String reportingAppName) {
		ReportingAppName = reportingAppName;
	}

	public String getReportingCubeName() {
		return ReportingCubeName;
	}

	public void setReportingCubeName(String reportingCubeName) {
		ReportingCubeName = reportingCubeName;
	}

	/**
	 * Row of the dimension mapping whose smart list is being displayed.
	 */
	public String getSmartListRow() {
		return SmartListRow;
	}

	public void setSmartListRow(String smartListRow) {
		SmartListRow = smartListRow;
	}

	/**
	 * Returns the live Vector of HspRAMMappingDimensionBean, so callers' changes affect this bean.
	 */
	public Vector<HspRAMMappingDimensionBean> getAllDimensionMappings() {
		return MappingDimObjs;
	}

	public void addMappingDimObj(HspRAMMappingDimensionBean mappingDimObj) {
		MappingDimObjs.add(mappingDimObj);
	}

	public void invalidateMappingDimObjs() {
		MappingDimObjs.clear();
	}

	/**
	 * Appends count new, unset dimension mappings for the caller to fill in.
	 */
	public void initializeMappingDimensionBean(int count) {
		for (int i = 0; i < count; i++) {
			MappingDimObjs.add(new HspRAMMappingDimensionBean());
		}
	}

	/**
	 * Returns the live Vector of HspRAMPOVs.
	 */
	public Vector<HspRAMPOVs> getAllPOVs() {
		return POVObjs;
	}

	public void addPOVObj(HspRAMPOVs POVObj) {
		POVObjs.add(POVObj);
	}

	public void invalidatePOVObjs() {
		POVObjs.clear();
	}

	/**
	 * Appends count new, unset point-of-view dimensions for the caller to fill in.
	 */
	public void initializePOVObjs(int count) {
		for (int i = 0; i < count; i++) {
			POVObjs.add(new HspRAMPOVs());
		}
	}

	/**
	 * Returns the live Vector of the column dimension's smart lists.
	 */
	public Vector<HspEnumeration> getAllEnumerationObjs() {
		return EnumerationObjs;
	}

	public void addEnumerations(HspEnumeration enumerationObj) {
		EnumerationObjs.add(enumerationObj);
	}

	public void invalidateEnumerationObjs() {
		EnumerationObjs.clear();
	}
}
