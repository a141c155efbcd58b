/*
 * Access filter that passes every PM member except the one whose primary member id equals the
 * given creator entity id; the user and access mode go to the cached-object filter base.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspUser;

public class HspDPCreatorEntityFilter extends HspCachedObjectRWAccessFilter {

	int creatorEntityId = -1;
	
	public HspDPCreatorEntityFilter(HyperionPlanningBean hyperionPlanningBean, HspUser hspUser, int accessMode, int creatorEntityId) {
		super(hyperionPlanningBean, hspUser, accessMode);
		this.creatorEntityId = creatorEntityId;
	}
	
	/**
	 * Returns true if object matches the filter. Otherwise returns false.
	 * @param object: HspPMMember object.
	 */
	public boolean matches(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("Input object is null");
		}
		if (!(object instanceof HspPMMember)) {
			throw new IllegalArgumentException("The object must be of type HspDPMember");
		}
		HspPMMember pmMember = (HspPMMember)object;
		// Only the creator entity itself is rejected: with creatorEntityId 42, a member with
		// primary id 42 gives false and any other member gives true.
		if (pmMember.getPrimaryMemberId() == creatorEntityId) {
			return false;
		}
		return true;
	}

}
