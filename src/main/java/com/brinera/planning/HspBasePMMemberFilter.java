/*
 * Accepts a PM member only when its base member, resolved through the planning bean, is not
 * shared; the Object overload rejects null or non-HspPMMember arguments with
 * IllegalArgumentException and delegates to the typed overload.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;

/**
 * The filter returns true for the matches method if the base member of the pm member is not shared
 * 
 */
public class HspBasePMMemberFilter implements Filter {

	public final HyperionPlanningBean HspPlanning;
	
	
	public HspBasePMMemberFilter(HyperionPlanningBean HspPlanning) {
		this.HspPlanning = HspPlanning;
	}
	

	/**
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 */
	public boolean matches(Object object) {

		if (object == null) {
			throw new IllegalArgumentException("PM Member cannot be null.");
		}

		if (!(object instanceof HspPMMember)) {
			throw new IllegalArgumentException("The object must be of type HspPMMember: "
					+ (object == null ? null : object.getClass()));
		}

		return matches((HspPMMember) object);
	}

	public boolean matches(HspPMMember pmMember) {


		HspMember baseMember = null;
		// A name equal to the entity dimension's name, ignoring case, resolves to that dimension
		// itself; otherwise a positive secondary member id selects the secondary dimension and
		// member pair, and zero or less falls back to the primary pair.
		if (pmMember.getName() != null && pmMember.getName().equalsIgnoreCase(HspPlanning.getEntity(HspConstants.kDimensionEntity).getName())) 
			baseMember = 	HspPlanning.getEntity(HspConstants.kDimensionEntity);
		else if (pmMember.getSecondaryMemberId() > 0) 
			baseMember = HspPlanning.getDimMember(pmMember.getSecondaryDimId(), pmMember.getSecondaryMemberId());
		else 
			baseMember = HspPlanning.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId());

		// If no base member is found, the member is rejected rather than accepted.
		return baseMember != null ? !baseMember.isSharedMember(): false;		
	}
	
}
