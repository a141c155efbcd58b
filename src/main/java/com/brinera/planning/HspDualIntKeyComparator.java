package com.brinera.planning;

import java.util.Comparator;

/**
 * HspDualIntKeyComparator implements a comparator for HspDualIntKeys.
 */
public class HspDualIntKeyComparator 
	implements Comparator<HspDualIntKey> {
	
	// Constructor
	
	/**
	 * Default Constructor
	 */
	public HspDualIntKeyComparator() {
		super();
	}
	
	@Override
	public int compare(HspDualIntKey o1, HspDualIntKey o2) {
		// Null sorts before any key. Keys order by int1, then by int2.
		if (o1 == o2) {return 0;}
		else if (o1 == null) {return -1;}
		else if (o2 == null) {return 1;}
		else {
			// Compare int1s
			int returnValue = compare(Integer.valueOf(o1.getInt1()), Integer.valueOf(o2.getInt1()));
			
			// if int1's are equal, compare int2s
			if (returnValue == 0) {
				// Compare int2s
				returnValue = compare(Integer.valueOf(o1.getInt2()), Integer.valueOf(o2.getInt2()));
			}
			
			return returnValue;
		}
	}

	//---
	
	/**
	 * Compares two Integers.
	 * 
	 * @param int1
	 * @param int2
	 * @return the result of int1.compareTo(int2)
	 */
	public int compare(Integer int1, Integer int2) {
		// compareTo cannot overflow the way subtracting two distant ints can. A null argument
		// throws on unboxing.
		return int1.compareTo(int2);
	}
}
