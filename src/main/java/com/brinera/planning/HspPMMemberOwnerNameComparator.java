/*
 * Sorts planning member owners by the name of the user or group that each owner id resolves to,
 * reusing the inherited object-name ordering.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMMemberOwner;

public class HspPMMemberOwnerNameComparator extends HspObjectNameComparator {
	private final HyperionPlanningBean HspPlanning;

	public HspPMMemberOwnerNameComparator(HyperionPlanningBean HspPlanning) {
		this.HspPlanning = HspPlanning;
	}

	@Override
	public int compare(Object pmMemberOwner1, Object pmMemberOwner2) {

		// Fresh objects carry only the looked-up names, so the superclass compares owner names
		// rather than the owners themselves.
		HspObject o1 = new HspObject();
		HspObject o2 = new HspObject();
		// Both arguments must be HspPMMemberOwner instances, or the cast throws
		// ClassCastException.
		o1.setObjectName(HspPlanning.getUserOrGroup(((HspPMMemberOwner) pmMemberOwner1).getPMOwnerId()).getName());
		o2.setObjectName(HspPlanning.getUserOrGroup(((HspPMMemberOwner) pmMemberOwner2).getPMOwnerId()).getName());

		return super.compare(o1, o2);
	}
}
