package com.brinera.planning;

import com.brinera.planning.sql.HspJobStatus;

/**
 * The Class is used to compare two HspJobStatus objects against startTime.
 * 
 */
public class HspJobStatusStartTimeComparator implements HspComparator {

	private final boolean descending;

	/**
	 * constructor 
	 */
	public HspJobStatusStartTimeComparator() {
		this(false);
	}

	/**
	 * constructor 
	 * @param descending
	 */
	public HspJobStatusStartTimeComparator(boolean descending) {
		this.descending = descending;
	}

	/**
	 * Null statuses sort first, then statuses with a null start time, then by start time. If both
	 * start times are null the result is 0. Descending negates every result, so nulls then sort
	 * last.
	 */
	public int compare(HspJobStatus m1, HspJobStatus m2) {

		int returnValue = 0;
		if (m1 == m2) {
			returnValue = 0;
		} else if (m1 == null) {
			returnValue = -1;
		} else if (m2 == null) {
			returnValue = 1;
		} else {
			if (m1.getStartTime() == null) {
				returnValue = (m2.getStartTime() == null) ? 0 : -1;
			} else if (m2.getStartTime() == null) {
				returnValue = 1;
			} else {
				returnValue = m1.getStartTime().compareTo(m2.getStartTime());
			}
		}

		if (descending)
			returnValue *= -1;

		return returnValue;

	}

	public int compare(Object o1, Object o2) {
		return compare((HspJobStatus) o1, (HspJobStatus) o2);
	}
}
