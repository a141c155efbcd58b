/*
 * Walks an array of perspectives with a cursor that starts before the first element; callers
 * advance with next() and then read the current perspective as the start, and the one after it as
 * the end, of a range of dim ids, member ids and positions. The cursor is the only mutable state,
 * and getters return null instead of throwing when it or the array is out of range.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspPerspective;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over HspPerspective[] array to find the set of dimids and memberids
 * to be updated
 */

public class HspPerspectiveIterator {

	private HspPerspective[] perspectives;

	/**
	 * -1 means next() must be called once before getPerspective() returns anything.
	 */
	private int index = -1;

	public HspPerspectiveIterator(HspPerspective[] perspectives) {
		this.perspectives = perspectives;
	}

	public HspPerspectiveIterator(List perspectives) {
		// A null list leaves a null array, so hasNext() is false and every getter returns null.
		this.perspectives = perspectives == null ? null : (HspPerspective[]) (perspectives
				.toArray(new HspPerspective[perspectives.size()]));
	}

	public boolean hasNext() {

		return perspectives != null && index + 1 < perspectives.length;
	}

	public void next() {

		if (hasNext())
			index++;
		else
			throw new NoSuchElementException();
	}

	public HspPerspective getPerspective() {

		HspPerspective perspective = null;

		if (index >= 0 && perspectives != null && index < perspectives.length) {
			perspective = perspectives[index];

		} else
			perspective = null;

		return perspective;
	}

	public HspPerspective getNextPerspective() {
		HspPerspective perspective = null;
		// Peeks without moving the cursor; with index 2 and four elements it returns element 3.
		if (hasNext())
			perspective = perspectives[index + 1];

		return perspective;

	}

	/**
	 * Get the next perspective for which the filter matches
	 * 
	 */

	public HspPerspective getNextPerspective(Filter filter) {

		HspPerspective perspective = null;
		if (filter == null)
			perspective = getNextPerspective();

		else if (perspectives != null) {

			// Searches only after the cursor, does not move it, and yields null when nothing
			// matches.
			for (int i = index + 1; i < perspectives.length; i++)
				if (filter.matches(perspectives[i])) {
					perspective = perspectives[i];
					break;
				}
		}
		return perspective;
	}

	public int[] getStartDimIds() {

		int[] dimIds = null;

		HspPerspective perspective = getPerspective();
		if (perspective != null)
			dimIds = perspective.getDimIds();

		return dimIds;

	}

	public int[] getStartMemberIds() {

		int[] dimIds = null;

		HspPerspective perspective = getPerspective();
		if (perspective != null)
			dimIds = perspective.getMemberIds();

		return dimIds;

	}

	public int[] getStartPositions() {

		int[] positions = null;

		HspPerspective perspective = getPerspective();
		if (perspective != null)
			positions = perspective.getPositions();

		return positions;

	}

	public int[] getEndMemberIds() {

		int[] dimIds = null;

		// At the last element there is no next perspective, so the end values are null.
		HspPerspective perspective = getNextPerspective();
		if (perspective != null)
			dimIds = perspective.getMemberIds();

		return dimIds;

	}

	public int[] getEndPositions() {

		int[] positions = null;

		HspPerspective perspective = getNextPerspective();
		if (perspective != null)

			positions = perspective.getPositions();

		return positions;

	}

}
