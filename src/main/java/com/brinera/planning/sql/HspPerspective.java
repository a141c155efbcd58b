/*
 * Holds three parallel int arrays as a value key: dimension ids, the member ids at the same
 * indexes, and their positions. equals compares all three arrays element by element, while
 * hashCode uses only the positions, so equal perspectives always hash alike. The arrays are stored
 * and returned by reference.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.util.Arrays;

public class HspPerspective {

	private final int[] dimIds;//sig dim Ids in order
	private final int[] memberIds;//sig member Ids in order, corresponding to above dimIds
	private final int[] positions;//position of significant members in dims as perspective
	
	
	public HspPerspective(int[] dimIds, int[] memberIds, int[] positions) {
		super();
		this.dimIds = dimIds;
		this.memberIds = memberIds;
		this.positions = positions;
	}
	public int[] getDimIds() {
		return dimIds;
	}
	public int[] getMemberIds() {
		return memberIds;
	}
	public int[] getPositions() {
		return positions;
	}
	
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof HspPerspective)) {
			return false;
		}
		HspPerspective hspPerspective = (HspPerspective) obj;
		if (!Arrays.equals(this.dimIds, hspPerspective.dimIds)) {
			return false;
		}
		if (!Arrays.equals(this.memberIds, hspPerspective.memberIds)) {
			return false;
		}
		if (!Arrays.equals(this.positions, hspPerspective.positions)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Folds the positions with multiplier 29: {2, 5} gives (0*29+2)*29+5 = 63. A null positions
	 * array hashes to 0.
	 */
	public int hashCode() {
		int hashCode = 0;
		// hash is computed from the positions only
		if (this.positions != null) {
			for (int i = 0; i < positions.length; i++) {
				hashCode = hashCode * 29 + positions[i];
			}
		}
		return hashCode;
	}
	
	/**
	 * Prints member ids and positions through HspUtils.toString; dimension ids are not shown.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Perspective(M: ");
		sb.append(HspUtils.toString(getMemberIds()));
		sb.append(", P: ");
		sb.append(HspUtils.toString(getPositions()));
		sb.append(")");
		return sb.toString();
	}
}
