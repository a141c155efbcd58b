/*
 * Adapts an HspEntity for a tree view, pairing each entity with its primary member record from a
 * shared HspPMDimDef. Getters read the record held in pmDimDef, while setters change a private
 * copy made in the constructor and then hand that copy back through updatePrimaryMember. Changing
 * the enabled flag, the secondary dimension or the ascendant clears the fields that depend on it.
 * A new relative-generation range recomputes the secondary member list. Children are wrapped
 * recursively with the same pmDimDef and filter.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.HspMemberRWAccessFilter;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRelativeRangeTreeFilter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.utils.HspBaseMemberFilter;
import com.brinera.planning.utils.HspRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HspADFPMEntity extends HspADFObject {
	
	private final HspPMDimDef pmDimDef;
	/**
	 * Optional; when null, getChildren wraps the raw child list unfiltered.
	 */
	private final Filter pmFilter;
	/**
	 * Setters mutate only this clone, not the record that pmDimDef.getPrimaryMember returns.
	 */
	private final HspPMPrimaryMember pmPrimaryMember;
	private final boolean showAlias;
	
	public HspADFPMEntity(HspEntity entity, HyperionPlanningBean planning, HspPMDimDef pmDimDef, Filter pmFilter) {
		super(entity, planning);
		this.pmDimDef = pmDimDef;
		this.pmFilter = pmFilter;
		// The clone is taken once, so successive setter calls build up their changes on the same
		// copy.
		pmPrimaryMember = (HspPMPrimaryMember) pmDimDef.getPrimaryMember(entity).cloneForUpdate();
		showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
	}
	
	/**
	 * Returns an empty list when the entity has no children; when a filter is set, the child list
	 * is recomputed by getFilteredChildren instead of using the raw list.
	 */
	public List<HspADFPMEntity> getChildren(){
		List<HspADFPMEntity> result = new ArrayList<HspADFPMEntity>();
		List<HspEntity> children = object.getChildren();
		 if (children != null) {
			 if (pmFilter != null) {
				 children = HspUtils.getFilteredChildren(getEntity(),
						 pmFilter);
			 }
			 for (HspEntity en : children) {
				 result.add(new HspADFPMEntity(en, planning, pmDimDef, pmFilter));
			 }
		 }
		 return result;
	}
	
	public HspEntity getEntity() {
		return (HspEntity) object;
	}

	public String getMemberDisplayName() {		 
		 return planning.getAlias(getEntity(), showAlias); 
	}
	
	public HspPMPrimaryMember getPMPrimaryMember() { 
		return pmPrimaryMember; 
	}
	
	/**
	 * Reads the record held in pmDimDef rather than the local copy.
	 */
	public boolean getEnabledForPM() {
		return pmDimDef.getPrimaryMember(getEntity()).isEnabledForPm();
	}

	public void setEnabledForPM(boolean enabledForPm) {
		getPMPrimaryMember().setEnabledForPm(enabledForPm);
		// Setting secondary member info to 0 , when enabled for PM is false
		if (!enabledForPm) {			
			// Every secondary setting depends on the member being enabled, so each one is reset
			// before the record is removed.
			getPMPrimaryMember().setSecondaryDimId(0);
			getPMPrimaryMember().setSecondaryAscendantId(0);			
			getPMPrimaryMember().setAllowedSecondaryRelGens(null);
			getPMPrimaryMember().setAutoEnabledByRelGen(false);
			pmDimDef.setSecondaryMembers(getPMPrimaryMember(), null);
			// Delete the PMPrimaryMember from the Map.
			pmDimDef.removePrimaryMember(getPMPrimaryMember().getPrimaryMemberId());
		}
		// This runs in both branches, so a disabled member is still passed to updatePrimaryMember
		// after it has been removed.
		pmDimDef.updatePrimaryMember(getPMPrimaryMember());
	}

	public int getSecondaryDimId() {
		return pmDimDef.getPrimaryMember(getEntity())
				.getSecondaryDimId();
	}

	/**
	 * The ascendant, range, auto-enable flag and member list all refer to the previous dimension,
	 * so choosing a new dimension clears them.
	 */
	public void setSecondaryDimId(int secondaryDimId) {
		getPMPrimaryMember().setSecondaryDimId(secondaryDimId);
		// Clearing secondary dim ascendant Id when secondary dim 
		// ID is set 
		getPMPrimaryMember().setSecondaryAscendantId(0);
		getPMPrimaryMember().setAllowedSecondaryRelGens(null);
		getPMPrimaryMember().setAutoEnabledByRelGen(false);		
		pmDimDef.setSecondaryMembers(getPMPrimaryMember(), null);
		pmDimDef.updatePrimaryMember(getPMPrimaryMember());
	}

	public int getSecondaryAscendantId() {
		return pmDimDef.getPrimaryMember(getEntity())
				.getSecondaryAscendantId();
	}

	/**
	 * The dimension is kept, but the range and the derived member list are relative to the
	 * ascendant, so they are cleared.
	 */
	public void setSecondaryAscendantId(int secondaryAscendantId) {
		getPMPrimaryMember().setSecondaryAscendantId(secondaryAscendantId);
		getPMPrimaryMember().setAllowedSecondaryRelGens(null);
		getPMPrimaryMember().setAutoEnabledByRelGen(false);
		pmDimDef.setSecondaryMembers(getPMPrimaryMember(), null);
		pmDimDef.updatePrimaryMember(getPMPrimaryMember());
	}

	public String getSecondaryAscendantName() {
		String memberName = "";
		HspPMPrimaryMember pMem = pmDimDef.getPrimaryMember(getEntity());
		// Both ids must be positive; 0 is the cleared value the setters above write, and it yields
		// an empty string.
		if(pMem.getSecondaryDimId() > 0 && pMem.getSecondaryAscendantId() > 0){			
			memberName = planning.getAlias(planning.getDimMember(pMem.getSecondaryDimId(), pMem.getSecondaryAscendantId()), showAlias);			
		}				
		return memberName;
	}

	public void setSecondaryAscendantName(String memberName) {
	}

	public String getAllowedSecondaryRelGens() {
		return pmDimDef.getPrimaryMember(getEntity())
				.getAllowedSecondaryRelGens();
	}

	/**
	 * The member list is rebuilt before the record is pushed, using the secondary dimension and
	 * ascendant already set on the copy.
	 */
	public void setAllowedSecondaryRelGens(String allowedSecondaryRelGens) {
		getPMPrimaryMember().setAllowedSecondaryRelGens(allowedSecondaryRelGens);
		updateSecondaryMembers();
		pmDimDef.updatePrimaryMember(getPMPrimaryMember());
	}
	
	/**
	 * Stores the non-shared descendants of the secondary ascendant that fall inside the
	 * relative-generation range, or null when there are none.
	 */
	private void updateSecondaryMembers(){		
		List<HspMember> secMembersList = new ArrayList<HspMember>();
		HspMember secParentMember = planning.getDimMember(getPMPrimaryMember().getSecondaryDimId(), getPMPrimaryMember().getSecondaryAscendantId());
		// The range string is parsed into an HspRange and applied relative to the ascendant
		// member.
		HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(new HspRange(getPMPrimaryMember().getAllowedSecondaryRelGens()),
				secParentMember);
		Vector descendants = secParentMember.getDescendants(true, true, filter);  
		// The loop guard treats a null vector as having no descendants.
		for (int i=0; descendants!=null && i<descendants.size(); i++)
		{
			HspMember member = (HspMember)descendants.elementAt(i);
			// Shared members are skipped, so only base instances are kept.
			if (member.isSharedMember() == false){
				secMembersList.add(member);
			}		  
		}
		secMembersList = secMembersList.isEmpty()? null : secMembersList;		
		pmDimDef.setSecondaryMembers(getPMPrimaryMember(), secMembersList);
	}
	
	public boolean getAutoEnabledByRelGen() {
		return pmDimDef.getPrimaryMember(getEntity())
				.isAutoEnabledByRelGen();
	}

	public void setAutoEnabledByRelGen(boolean autoEnabledByRelGen) {
		getPMPrimaryMember().setAutoEnabledByRelGen(autoEnabledByRelGen);
		pmDimDef.updatePrimaryMember(getPMPrimaryMember());
	}
	
	/**
	 * Counts every stored secondary member before the filtering in getSelectedMembers, so the
	 * count can be larger than the number of names shown there.
	 */
	public int getCount() {
		List<HspMember> secondaryMems = pmDimDef.getSecondaryMembers(getEntity());
		return (secondaryMems != null) ? secondaryMems.size() : 0;		
	}
	
	public void setCount(int count) {
	}

	public String getSelectedMembers() {
		StringBuilder result = new StringBuilder();
		List<HspMember> secondaryMems = pmDimDef.getSecondaryMembers(getEntity());
		if(secondaryMems != null && !secondaryMems.isEmpty()){		
			Filter baseMemberFilter = new HspBaseMemberFilter();
			// Combined with the base-member filter, this keeps only base members that also pass
			// the user access filter built with mode 2.
			Filter writeAccessFilter = new HspMemberRWAccessFilter(planning,planning.getUser(), 2);
			Filter filter = new AndFilter(baseMemberFilter,writeAccessFilter);
			secondaryMems = HspUtils.createFilteredList(secondaryMems, filter);
			for(HspMember member : secondaryMems){
				// Names are joined with commas and no spaces; three members A, B and C give
				// "A,B,C".
				if(result.length() > 0){
					result.append(",");
				}		
				result.append(planning.getAlias(member, showAlias));		    	
			}
		}		
		return result.toString();
	}
	
	public void setSelectedMembers(String selectedMembers) {
	}
	
	/**
	 * An empty list is stored as null, the same convention updateSecondaryMembers uses.
	 */
	public void setSecondaryMembers(List<HspMember> secMembers) {
		if(secMembers == null || secMembers.isEmpty()){
			pmDimDef.setSecondaryMembers(getPMPrimaryMember(), null);
		}
		else{
			pmDimDef.setSecondaryMembers(getPMPrimaryMember(), secMembers);
		}
	}		
	
}
