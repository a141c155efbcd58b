package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;

/**
 * Tree filter that removes pm members whose base member is shared, keeping their children
 * 
 */
public class HspBasePMMemberTreeFilter implements TreeFilter {

	public final HyperionPlanningBean HspPlanning;
	
	
	public HspBasePMMemberTreeFilter(HyperionPlanningBean HspPlanning) {
		this.HspPlanning = HspPlanning;
	}
	

	/**
	 * @see TreeFilter#shouldRemove(java.lang.Object)
	 */
	public int shouldRemove(Object object) {

		if (object == null) {
			throw new IllegalArgumentException("PM Member cannot be null.");
		}

		if (!(object instanceof HspPMMember)) {
			throw new IllegalArgumentException("The object must be of type HspPMMember: "
					+ (object == null ? null : object.getClass()));
		}

		return shouldRemove((HspPMMember) object);
	}

	/**
	 * Resolves the base member in the same order as HspBasePMMemberFilter: entity 33 by name, then
	 * a positive secondary id, else the primary member.
	 */
	public int shouldRemove(HspPMMember pmMember) {


		HspMember baseMember = null;
		if (pmMember.getName() != null && pmMember.getName().equalsIgnoreCase(HspPlanning.getEntity(HspConstants.kDimensionEntity).getName()))
			baseMember = 	HspPlanning.getEntity(HspConstants.kDimensionEntity);
		else if (pmMember.getSecondaryMemberId() > 0) 
			baseMember = HspPlanning.getDimMember(pmMember.getSecondaryDimId(), 
												pmMember.getSecondaryMemberId());
		else 
			baseMember = HspPlanning.getDimMember(pmMember.getPrimaryDimId(), 
												pmMember.getPrimaryMemberId());

		// Returns 1 for a shared base member and 0 otherwise. HspCachedObjectTreeTraverser keeps a
		// child only for 0 or 2, and splices in its children only for 1.
		return baseMember.isSharedMember() ? TreeFilter.REMOVE_OBJECT : TreeFilter.REMOVE_NONE; 		
	}
	
	
}
