package com.brinera.planning;

import com.brinera.planning.sql.HspDPMemberAttribute;

/**
* <b>Comparator for sorting members by Attribute Id</b><br>
* Comparator implementation for comparing attribute members by Attribute Id
*/
public class DPMemberAttributeIDComparator implements HspComparator {
	
	/**
	 * Compare attribute members by Attribute Id
	 * @return value describing comparison
	 */
	public int compare(Object o1, Object o2)
	{
		return compare((HspDPMemberAttribute)o1, (HspDPMemberAttribute)o2);
	}

	/**
	 * Compare the attribute members by Attribute Id
	 * @return value describing comparison
	 */
	public int compare(HspDPMemberAttribute o1, HspDPMemberAttribute o2) {
		
		// Ids are held as doubles here. The order is ascending, e.g. 3 before 7, and equal ids
		// return 0.
		double amount1 = o1.getAttributeId();
		double amount2 = o2.getAttributeId();
		
		if (amount1 == amount2) {
			return 0;
		} else {
			if (amount1 < amount2) {
				return -1;
			} else {
				return 1;
			}
		}
		
	}
	
}
