/*
 * Wraps a PM dimension record for the UI layer and exposes its modification time, its
 * synchronization status message and its primary ascendant as display strings. The primary
 * ascendant is kept twice: as a display name field, resolved from the record's id in the
 * constructor, and as the id on the wrapped record. Setting the name looks up the Entity member
 * with that alias and writes the member's id back to the record. Setting the default enabled
 * setting to any value other than 2 resets the id to 33.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;

import java.util.Properties;

public class HspADFPMDimension extends HspADFObject {

	/**
	 * Starts empty and stays empty when the stored id is zero, negative or 33.
	 */
	private String primaryAscendantName = "";
	private final boolean showAlias;
	
	public HspADFPMDimension(HspPMDimension pmDim,
			HyperionPlanningBean planning) {
		super(pmDim, planning);		
		// The alias preference is read once here, so later preference changes do not reach this
		// wrapper.
		showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
		int memberId  = getPMDimension().getPrimaryAscendantId();
		// 33 is hardcoded value for Member Id which represents Entity Dimension
		if(memberId > 0 && memberId != 33){			
			primaryAscendantName = planning.getAlias(planning.getDimMember(HspConstants.kDimensionEntity, memberId), showAlias);			
		}
	}

	public HspPMDimension getPMDimension() {
		return (HspPMDimension) object;
	}

	public String getModifiedAsString() {
		return planning.getDisplayTimestamp(getPMDimension().getModified());
	}
	
	public String getSynchronizedAsString() {
		Properties params = new Properties();
		// The call fills params, and those values replace the %-quoted keys in the localized
		// status message for this status code.
		int status = planning.getPUHSynchronizeStatus(getPMDimension(), params);
		return HspUtils.replaceQuotedKeys(planning.getHspMsgs().getPUHSynchronizeStatus(status), "%", params, false);
	}
	
	public String getPrimaryAscendantName() {
		return primaryAscendantName;
	}
	
	public void setPrimaryAscendantName(String primaryAscendantName) {
		this.primaryAscendantName = primaryAscendantName;
		// The name field is set before the lookup, so when no member matches, the displayed name
		// changes while the record keeps its old id.
		updatePrimaryAscendantId(primaryAscendantName);		
	}
	
	private void updatePrimaryAscendantId(String primaryAscendantName){
		// Surrounding quotes are removed before the alias lookup. A null result leaves the
		// record's id unchanged.
		primaryAscendantName = HspCSM.stripQuotes(primaryAscendantName);
		// 33 is hardcoded value for Member Id which represents Entity Dimension
		HspMember member = planning.getDimMemberByAlias(HspConstants.kDimensionEntity, primaryAscendantName, true);
		if(member != null){
			getPMDimension().setPrimaryAscendantId(member.getId());
		}
	}

	public int getDefaultEnabledSetting() {
		return getPMDimension().getDefaultEnabledSetting();
	}

	public void setDefaultEnabledSetting(int defaultEnabledSetting) {
		getPMDimension().setDefaultEnabledSetting(defaultEnabledSetting);		
		if(defaultEnabledSetting != 2){
			// 33 is hardcoded value for Member Id which represents Entity Dimension
			getPMDimension().setPrimaryAscendantId(33);			
		}
	}
	
}
