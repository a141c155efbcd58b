package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;

public class HspCachedObjectNameComparator implements HspComparator {
	
	/**
	 * boolean indicating if the compare() results should be reversed.
	 */
	private boolean reverseSort = false;

	/**
	 * Creates a new <code>HspCachedObjectNameComparator</code> 
	 */
	public HspCachedObjectNameComparator() {
		this(false);
	}
	
	/**
	 * Creates a new <code>HspCachedObjectNameComparator</code> with given sort order.
	 *
	 * @param reverse If true, then compare() result will be reversed.
	 */
	public HspCachedObjectNameComparator(boolean reverse) {
		this.reverseSort = reverse;
	}
	
	/** 
	 * Compares the objects by name, ignoring case. Nulls sort last and
	 * names containing "&lt;select" sort first.
	 */
	public int compare(CachedObject o1, CachedObject o2) {
		if (o1 == null ) {
			return (o2 == null) ? 0 : 1;
		} else if (o2 == null) {
			return -1;
		}
		String name1 = o1.getName();
		if (name1 == null ) {
			return (o2.getName() == null) ? 0 : 1;
		}
		name1 = name1.toLowerCase();

		String name2 = o2.getName();
		if (name2 == null) {
			return -1;
		}
		name2 = name2.toLowerCase();
		// A name containing "<select" sorts ahead of every other non-null name.
		if (name1.indexOf("<select") >=0) {
			return (name2.indexOf("<select") >= 0) ? name1.compareTo(name2) : -1;
		} else if (name2.indexOf("<select")>=0) {
			return 1;
		}

		return name1.compareTo(name2);
	}

	/**
	 * @see HspComparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// Reversing negates the whole result, so nulls and "<select" names move to the opposite
		// end as well. A non-CachedObject argument throws ClassCastException.
		int comparison = compare((CachedObject) o1, (CachedObject) o2);
		if (this.reverseSort) {
			comparison = - comparison;
		}
		return comparison;
	}

}
