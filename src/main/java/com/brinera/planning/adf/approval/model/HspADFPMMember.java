/*
 * Wraps a PM member for a tree UI and exposes its owner, reviewers and notifiees as display
 * strings. On write, the setters rebuild the member's id fields from the owner records of the
 * dimension definition. A record matches when its primary and secondary member ids equal the
 * member's ids and its owner type fits the role being set. getChildren passes the same planning
 * bean, dimension definition and filter to every child wrapper, so a whole subtree shares them.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.Filter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.keydef.PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef;
import com.brinera.planning.utils.HspEntityTreeDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HspADFPMMember extends HspADFObject {
	
	/**
	 * Source of the owner records that the owner, reviewer and notifiee setters search.
	 */
	private final HspPMDimDef pmDimDef;
	private final Filter filter;
	private final boolean showAlias;
	 /** Key definition used to create keys for PMMember objects */
	private final PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef = PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef.PM_MEMBER_BY_PMDIM_ID_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
	
	public HspADFPMMember(HspPMMember pmMember, HyperionPlanningBean planning, HspPMDimDef pmDimDef,
			Filter filter) {
		super(pmMember, planning);
		this.pmDimDef = pmDimDef;
		this.filter = filter;
		showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
	}	
	
	public Object getPMMemberKeyDef(){
		// The shared key definition builds the key from the wrapped member, and the key is
		// returned as an Object.
		return pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef.createKey(getPMMember());
	}
	
	public List<HspADFPMMember> getChildren(){
		List<HspADFPMMember> result = new ArrayList<HspADFPMMember>();
		List<HspPMMember> children = getPMMember().getChildren();
		 // A member with null children gives an empty list. When a filter is set, the filtered
		 // children replace the raw list.
		 if (children != null) {
			 if (filter != null) {
				 children = HspUtils.getFilteredChildren(getPMMember(),filter);
			 }
			 // New wrappers are created on each call, so the objects returned by two calls are not
			 // the same instances.
			 for (HspPMMember mem : children) {
				 result.add(new HspADFPMMember(mem, planning, pmDimDef, filter));
			 }
		 }
		 return result;
	}
	
	public HspPMMember getPMMember() {
		return (HspPMMember) object;
	}
	
	public String getValueDefinitionMembers(){		
		return HspCSM.getMbrSelectionStrValue(getPMMember().getValueDefnMbrSel(), planning.getHspJS(), planning.getSessionId());
	}
	
	public void setValueDefinitionMembers(String valueDefMbrs)
	{
	}
	
	public String getPMMemberDisplayName(){
		return planning.getAlias(getPMMember(), showAlias);
	}
	
	public String getOwnerDisplayName(){
		int ownerId = getPMMember().getNaturalOwnerId();		
		return HspEntityTreeDisplayer.getOwnerName(ownerId, planning);
	}
	
	public void setOwnerDisplayName(String ownerName){
		HspPMMember pmMember = getPMMember();
		if(HspUtils.isNullOrEmpty(ownerName))
		{
			// A null or empty name clears the natural owner by setting id 0.
			pmMember.setNaturalOwnerId(0);
		}
		else
		{
			List<HspPMMemberOwner> memberOwnersList = pmDimDef.getPMMemberOwners();
			// Each matching PM_OWNER record overwrites the previous one, so the last match wins.
			// With no match, the current owner id stays.
			for(HspPMMemberOwner owner : memberOwnersList)
			{
				if(owner.getPrimaryMemberId() == pmMember.getPrimaryMemberId() &&			        	  
					   owner.getSecondaryMemberId() == pmMember.getSecondaryMemberId() &&
					   owner.getOwnerType() == HspConstants.PM_OWNER)
				{
					pmMember.setNaturalOwnerId(owner.getPMOwnerId());
				}
			}
		}
	}
	
	public String getReviewerDisplayName(){
		// The pre-reviewer and post-reviewer id arrays are resolved to names separately, then
		// merged into one display string.
		String preRevNames = HspEntityTreeDisplayer.getReviewersName(getPMMember().getPreReviewerIds(), planning);
		String postRevNames = HspEntityTreeDisplayer.getReviewersName(getPMMember().getPostReviewerIds(), planning);
		return HspEntityTreeDisplayer.getAllReviewers(preRevNames, postRevNames);
	}
	
	public void setReviewerDisplayName(String reviewerName){
		HspPMMember pmMember = getPMMember();
		if(HspUtils.isNullOrEmpty(reviewerName))
		{
			// A null or empty name clears both the pre-reviewer and post-reviewer arrays.
			pmMember.setPreReviewerIds(null);
			pmMember.setPostReviewerIds(null);
		}
		else
		{

			List<Integer> preRevList = new ArrayList<Integer>();
			List<Integer> postRevList = new ArrayList<Integer>();
			List<HspPMMemberOwner> memberOwnersList = pmDimDef.getPMMemberOwners();
			for(HspPMMemberOwner reviewer : memberOwnersList)
			{
				if(reviewer.getPrimaryMemberId() == pmMember.getPrimaryMemberId() && 
						reviewer.getSecondaryMemberId() == pmMember.getSecondaryMemberId() && 
						(reviewer.getOwnerType() == HspConstants.PM_REVIEWER || reviewer.getOwnerType() == HspConstants.PM_PRE_REVIEWER))
				{
					// Only a PM_PRE_REVIEWER record with a negative order goes to the pre list.
					// For example, a pre-reviewer with order -1 lands in pre, a pre-reviewer with
					// order 0 lands in post, and any PM_REVIEWER lands in post.
					if(reviewer.getOwnerType() == HspConstants.PM_PRE_REVIEWER && reviewer.getOwnerOrder() < 0)
					{
						preRevList.add(reviewer.getPMOwnerId());
					}
					else
					{
						postRevList.add(reviewer.getPMOwnerId());
					}
				}
			}
			// An empty list leaves the matching existing array untouched. If there are no
			// pre-reviewer records, the old pre-reviewer ids remain.
			if(!preRevList.isEmpty())
			{
				pmMember.setPreReviewerIds(HspUtils.convertListToIntArray(preRevList));
			}
			if(!postRevList.isEmpty())
			{
				pmMember.setPostReviewerIds(HspUtils.convertListToIntArray(postRevList));
			}
		}
	}
	
	public String getNotifeeDisplayName(){		
		return HspEntityTreeDisplayer.getNotifiees(getPMMember().getNotifieeIds(), planning);
	}
	
	public void setNotifeeDisplayName(String notifeeName){
		HspPMMember pmMember = getPMMember();
		if(HspUtils.isNullOrEmpty(notifeeName))
		{
			// A null or empty name clears all notifiees.
			pmMember.setNotifieeIds(null);
		}
		else
		{
			List<Integer> notifiersList = new ArrayList<Integer>();
			List<HspPMMemberOwner> memberOwnersList = pmDimDef.getPMMemberOwners();
			for(HspPMMemberOwner notifier : memberOwnersList)
			{
				if(notifier.getPrimaryMemberId() == pmMember.getPrimaryMemberId() && 
						notifier.getSecondaryMemberId() == pmMember.getSecondaryMemberId() && 
						notifier.getOwnerType() == HspConstants.PM_NOTIFIER)
				{
					notifiersList.add(notifier.getPMOwnerId());
				}
			}
			// If no PM_NOTIFIER record matches, the current notifiee ids stay as they were.
			if(!notifiersList.isEmpty())
			{
				pmMember.setNotifieeIds(HspUtils.convertListToIntArray(notifiersList));
			}
		}
	}
}
