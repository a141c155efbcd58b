/*
 * Orders HspObjects by lower-cased name, putting null objects and null names last and names
 * containing "<select" first. The Object overload casts both arguments and negates the result when
 * reverseSort is set.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspObject;

public class HspObjectNameComparator implements HspComparator {
	public HspObjectNameComparator(){
		this(false);
	}
	
	public HspObjectNameComparator(boolean reverseSort){
		this.reverseSort = reverseSort;
	}
	
	public int compare(HspObject o1, HspObject o2){
		if(o1 == null){
			return o2 == null ? 0 : 1;
		}

		if(o2 == null){
			return -1;
		}

		String name1 = o1.getName();

		if(name1 == null){ return o2.getName() == null ? 0 : 1; }

		name1 = name1.toLowerCase();

		String name2 = o2.getName();

		if(name2 == null){ return -1; }

		name2 = name2.toLowerCase();
		// o1 is checked first, so when both names contain "<select", -1 is returned.
		if(name1.indexOf("<select")>=0){ return -1; }
                if(name2.indexOf("<select")>=0){ return 1; }

		return name1.compareTo(name2);
	}

	public int compare(Object o1, Object o2) {
		int comparison = compare((HspObject)o1, (HspObject)o2);
		if(this.reverseSort){
			comparison = -comparison;
		}
		return comparison;
	}

	private boolean reverseSort = false;
}
