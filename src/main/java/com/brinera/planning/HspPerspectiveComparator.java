/*
 * Orders perspectives by comparing their position arrays element by element. A -1 entry or an
 * absent array goes before or after real positions according to a null-first flag. The Object
 * compare dispatches on the first argument's type to the typed overloads, and each of them ends in
 * the int[] overload; ranged perspectives are compared by their start positions. An array with no
 * non-negative entry counts as absent, and a descending comparator negates the final result.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspRangedPerspective;

/**
 * Orders HspPerspective, HspRangedPerspective and int[] position arrays.
 * The class is threadsafe.
 */

public class HspPerspectiveComparator implements HspComparator {

	final private boolean descending;
	final private boolean defaultIsNullFirst;

	/**
	 * Shared instances for the four combinations of direction and null placement.
	 */
	public final static HspPerspectiveComparator ASCENDING_NULL_FIRST_PERSPECTIVE_COMPARATOR =
		new HspPerspectiveComparator(false, true);
	public final static HspPerspectiveComparator DESCENDING_NULL_FIRST_PERSPECTIVE_COMPARATOR =
		new HspPerspectiveComparator(true, true);
	public final static HspPerspectiveComparator ASCENDING_NULL_LAST_PERSPECTIVE_COMPARATOR =
		new HspPerspectiveComparator(false, false);
	public final static HspPerspectiveComparator DESCENDING_NULL_LAST_PERSPECTIVE_COMPARATOR =
		new HspPerspectiveComparator(true, false);

	public HspPerspectiveComparator() {
		descending = false;
		defaultIsNullFirst = true;
	}
	
	public HspPerspectiveComparator(boolean descending, boolean isNullFirst) {
		this.descending = descending;
		defaultIsNullFirst = isNullFirst;
	}

	public int compare(Object o1, Object o2) {
		// Both arguments must be of the same kind; anything that is neither perspective type is
		// cast to int[].
		if (o1 instanceof HspPerspective)
			return compare((HspPerspective)o1, defaultIsNullFirst, (HspPerspective)o2, defaultIsNullFirst);
		else
		if (o1 instanceof HspRangedPerspective)
			return compare((HspRangedPerspective)o1, defaultIsNullFirst, (HspRangedPerspective)o2, defaultIsNullFirst);
		else
			return compare((int[])o1, defaultIsNullFirst, (int[])o2, defaultIsNullFirst);
	}
	
	public int compare(HspPerspective p1, boolean nullFirst1, HspPerspective p2, boolean nullFirst2) {
		int[] positions1 = p1 == null ? null : p1.getPositions();
		int[] positions2 = p2 == null ? null : p2.getPositions();
		return compare(positions1, nullFirst1, positions2, nullFirst2);
	}

	public int compare(HspRangedPerspective p1, boolean nullFirst1, HspRangedPerspective p2, boolean nullFirst2) {
		int[] positions1 = p1 == null ? null : p1.getStartPositions();
		int[] positions2 = p2 == null ? null : p2.getStartPositions();
		return compare(positions1, nullFirst1, positions2, nullFirst2);
	}
	
	public int compare(int[] positions1, boolean nullFirst1, int[] positions2, boolean nullFirst2) {
		int returnValue = 0;
		positions1 = convertNegativeArrayToNull(positions1);
		positions2 = convertNegativeArrayToNull(positions2);
		// Each side carries its own null-first flag; when both are absent with differing flags,
		// the side marked null-first sorts first.
		if (positions1 == null && positions2 == null) {
			if (nullFirst1 == nullFirst2)
				returnValue = 0;
			else 
				returnValue = nullFirst1 ? -1 : 1;
		} else if (positions1 == null) {
			// An absent first side goes first when nullFirst1 is set; an absent second side puts
			// the first side after it when nullFirst2 is set.
			returnValue = nullFirst1 ? -1 : 1;
		} else if (positions2 == null) {
			returnValue = nullFirst2 ? 1 : -1;
		} else  {
			int minSize = Math.min(positions1.length, positions2.length);
			// The first differing index decides: {1, 4} against {1, 7} gives 4 - 7 = -3, and -1
			// entries follow the same null-first rules as absent arrays.
			for (int i = 0; i < minSize && returnValue == 0; i++) {
				if (positions1[i] == -1 && positions2[i] == -1) {
					if (nullFirst1 == nullFirst2)
						returnValue = 0;
					else 
						returnValue = nullFirst1 ? -1 : 1;
				} else if (positions1[i] == -1) {
					returnValue = nullFirst1 ? -1 : 1;
				} else if (positions2[i] == -1) {
					returnValue = nullFirst2 ? 1 : -1;
				} else {
					returnValue = positions1[i] - positions2[i];
				}
			}
			
			// On an equal common prefix the shorter array sorts first, so {2} comes before {2, 0}.
			if (returnValue == 0)
				returnValue = positions1.length - positions2.length;
		}
		
		// Negating after every rule has run also reverses where nulls go.
		if (descending)
			returnValue = -returnValue;
		
		return returnValue;
	}

	/* returns null if the array has no non-negative entry */
	private int[] convertNegativeArrayToNull(int[] positions) {
		// {-1, -1} and an empty array are treated as null, but {-1, 3} is kept with its -1 entry.
		if (positions != null) {
			boolean foundPositive = false;
			for (int i = 0; i < positions.length; i++) {
				if (positions[i] >= 0) {
					foundPositive = true;
					break;
				} 
			}
			
			if (!foundPositive)
				positions = null;
		}
		return positions;
	}
}
