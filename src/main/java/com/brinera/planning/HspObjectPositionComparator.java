/*
 * Orders objects by ascending position, with null before any object and identical references
 * treated as equal.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspObject;

public class HspObjectPositionComparator implements HspComparator {
	public int compare(HspObject o1, HspObject o2){
		int returnValue = 0;
		if(o1 == o2) {
            returnValue = 0;
        } else if(o1 == null) {
        	returnValue = -1;
        } else if(o2 == null) {
        	returnValue = 1;
        } else if(o1.getPosition() == o2.getPosition()) {
        	returnValue = 0;
        } else if(o1.getPosition() < o2.getPosition()) {
        	returnValue = -1;
        } else {
        	returnValue = 1;
        }
		return returnValue;
	}

	/**
	 * Casts both arguments, so anything other than an HspObject throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		return compare((HspObject)o1, (HspObject)o2);
	}
}
