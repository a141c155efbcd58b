/*
 * Decides whether a planning member counts as enabled for PM. Primary members report their own
 * flag and secondary members always match. A plain member is resolved through the optional
 * dimension definition to its primary member, and any other object is rejected with an exception.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class HspEnabledForPMFilter implements Filter {
	private HspPMDimDef pmDimDef;

	public HspEnabledForPMFilter() {

	}

	/**
	 * The no-argument constructor leaves pmDimDef null, so that filter rejects plain HspMember
	 * objects.
	 */
	public HspEnabledForPMFilter(HspPMDimDef pmDimDef) {
		this.pmDimDef = pmDimDef;
	}

	@Override
	public boolean matches(Object object) {
		return enabledForPM(object);
	}

	public synchronized boolean enabledForPM(Object object) {
		// The primary and secondary checks come first, so objects of those kinds never reach the
		// dimension lookup; a null object matches no branch and fails with NullPointerException at
		// getClass.
		if (object instanceof HspPMPrimaryMember)
			return ((HspPMPrimaryMember) object).isEnabledForPm();
		else if (object instanceof HspPMSecondaryMember)
			return true;
		else if (object instanceof HspMember) {
			if (pmDimDef != null)
				return pmDimDef.getPrimaryMember((HspMember) object)
						.isEnabledForPm();
			else
				throw new IllegalArgumentException(
						"An HspMember may only be specified if an HspPMDimDef is supplied: "
								+ object);
		}

		throw new IllegalArgumentException("Unexpected object type "
				+ object.getClass() + " for object: " + object);
	}
}
