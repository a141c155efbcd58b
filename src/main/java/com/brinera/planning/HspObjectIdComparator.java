/*
 * Orders objects by ascending id, with null placed before any object.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspObject;

public class HspObjectIdComparator implements HspComparator {
	
	public HspObjectIdComparator(){
		
	}
	
	/**
	 * Identical references, including two nulls, compare equal before any id is read, so a null is
	 * never dereferenced.
	 */
	public int compare(HspObject o1, HspObject o2){
		int returnValue = 0;
		if(o1 == o2) {
            returnValue = 0;
        } else if(o1 == null) {
        	returnValue = -1;
        } else if(o2 == null) {
        	returnValue = 1;
        } else if(o1.getId() == o2.getId()) {
        	returnValue = 0;
        } else if(o1.getId() < o2.getId()) {
        	// Each less-than result is also printed to standard output with both names and ids.
        	System.out.println("o1.getPosition():" + o1.getName() +":"+o1.getId() +  "<" + " o2.getPosition():" + o2.getName()+":"+o2.getId());
        	returnValue = -1;
        } else {
        	returnValue = 1;
        }
		return returnValue;
	}

	/**
	 * Casts both arguments, so a value that is not an HspObject throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		return compare((HspObject)o1, (HspObject)o2);
	}
}
