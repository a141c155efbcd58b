package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;

/**
 * A Filter for HspMember objects that can be used to filter the members
 * returned based on if the user can read or write, or read OR write.
 * 
 * @see HspMember
 * @see HspCachedObjectRWAccessFilter
 * 
 * 
 */
public class HspMemberRWAccessFilter extends HspCachedObjectRWAccessFilter {

	/**
	 * Constructs a filter to return only HspMembers for which the specified
	 * user has the specified access level.
	 * 
	 * @param hspPlanning
	 *            model object
	 * @param user
	 *            The user to be checked
	 * @param access
	 *            The access level
	 */
	public HspMemberRWAccessFilter(HyperionPlanningBean hspPlanning, HspUser user, int access) {
		super(hspPlanning, user, access);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.HspCachedObjectRWAccessFilter#matches(java.lang.Object)
	 */
	public boolean matches(Object object) {
		// Null or non-member input is an error rather than a non-match.
		if (object == null) {
			throw new IllegalArgumentException("Input object is null");
		}
		if (!(object instanceof HspMember)) {
			throw new IllegalArgumentException(
					"The object must be of type HspMember");
		}
		// Admins and generation 0 members are kept before any dimension lookup is made.
		if (isAdmin()) {
			return true;
		}
		HspMember member = (HspMember) object;
		if (member.getGeneration() == 0) {
			return true;
		}
		// Dimensions that do not enforce security keep every member.
		if (HspPlanning
				.getDimension(member.getDimId())
				.getEnforceSecurity()) { // access is checked only for dimensions that enforce security
			return super.matches(member);
		} else {
			return true;
		}
	}
}
