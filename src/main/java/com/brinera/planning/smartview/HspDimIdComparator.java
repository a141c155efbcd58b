/*
 * Sorts two form cells, or two form members, by ascending dimension id using subtraction.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.Comparator;

// Orders form cells or form members by dimension id
class HspDimIdComparator<T> implements Comparator<T> {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	@Override
	public int compare(T u1, T u2) {

		if (u1 instanceof HspFormCell && u2 instanceof HspFormCell) {
			return ((HspFormCell) u1).getDimId() - ((HspFormCell) u2).getDimId();

		}

		if (u1 instanceof HspFormMember && u2 instanceof HspFormMember) {
			return ((HspMember) u1).getDimId() - ((HspMember) u2).getDimId();
		}

		// Any pair whose two sides are not both cells or both members ends up here, including a
		// null argument.
		throw new UnsupportedOperationException();

	}

}
