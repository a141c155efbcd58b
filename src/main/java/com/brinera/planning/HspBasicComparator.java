/*
 * Orders objects by their toString() text after lowercasing both, so the order ignores case.
 */
package com.brinera.planning;

public class HspBasicComparator implements HspComparator {
	
	/**
	 * Creates a new <code>HspBasicComparator</code> 
	 *
	 */
	public HspBasicComparator() {
	}

	/** 
	 * @see HspComparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// Nulls, whether the object or its string, sort last: compare(null, "a") gives 1,
		// compare("a", null) gives -1, and two nulls give 0.
		if (o1 == null ) {
			return (o2 == null) ? 0 : 1;
		} else if (o2 == null) {
			return -1;
		}
		String name1 = o1.toString();
		if (name1 == null ) {
			return (o2.toString() == null) ? 0 : 1;
		}
		name1 = name1.toLowerCase();

		String name2 = o2.toString();
		if (name2 == null) {
			return -1;
		}
		name2 = name2.toLowerCase();

		return name1.compareTo(name2);
	}

}
