package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

/**
 * This class sorts by dim id. It should only be used to sort objects where each object is only on one dimension
 *
 */
public class HspDimIdComparator implements HspComparator {

	/**
	 * The comparator holds no state, so one shared instance serves all callers.
	 */
	private static final HspDimIdComparator staticComparator = new HspDimIdComparator(); 

	public int getDimId(Object o) {
		int ret = 0;
		// Null maps to dim id 0 and sorts before positive ids. Unsupported types throw.
		if (o != null) {
			if (o instanceof HspFormMember) {
				ret = ((HspFormMember) o).getDimId();
			} else if (o instanceof HspMember) {
				ret = ((HspMember) o).getDimId();
			} else {
				throw new IllegalArgumentException(
						"Unable to determine dimId for unknown class type "
								+ o.getClass());
			}
		}
		return ret;
	}

	public int compare(Object o1, Object o2) {
		return this.getDimId(o1) - this.getDimId(o2);
	}

	public static HspDimIdComparator getStaticComparator() {
		return staticComparator;
	}
}
