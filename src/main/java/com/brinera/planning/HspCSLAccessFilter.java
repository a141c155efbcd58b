package com.brinera.planning;

import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspUser;

public class HspCSLAccessFilter extends HspCachedObjectRWAccessFilter {
	
	/**
	 * Creates a new <code>HspCSLAccessFilter</code> 
	 * @param hyperionPlanningBean
	 * @param hspUser
	 * @param access
	 */
	public HspCSLAccessFilter(HyperionPlanningBean hyperionPlanningBean,
			HspUser hspUser, int access) {
		// The superclass rejects access outside 0 to 3 and resolves admin status once, here.
		super(hyperionPlanningBean, hspUser, access);
	}

	/**
	 * @see HspCachedObjectRWAccessFilter#matches(java.lang.Object)
	 */
	public boolean matches(Object object) {

		if (object == null) {
			throw new IllegalArgumentException("Input object is null");
		}

		if (!(object instanceof HspDPMember)) {
			throw new IllegalArgumentException(
					"The object must be of type HspDPMember");
		}

		// check if user is admin
		if (isAdmin()) {
			return true;
		}

		HspDPMember dpMember = (HspDPMember) object;

		int creatorEnityId = dpMember.getEntityId();

		/*
		 * Only members without a creator entity match
		 */
		if (creatorEnityId == 0) {
			return true;
		}
		
		return false;
	}

}
