package com.brinera.planning;

import com.brinera.planning.sql.HspDPAttribute;

/**
 * <b>Comparator for sorting attributes by Attribute Id</b><br>
 * Comparator implementation for comparing attribute members by Attribute Id
 */
public class DPAttributeIDComparator implements HspComparator {
	
	/**
	 * Compare attribute members by Attribute Id
	 * @return value describing comparison
	 */
	public int compare(Object o1, Object o2)
	{
		return compare((HspDPAttribute)o1, (HspDPAttribute)o2);
	}

	/**
	 * Compare the attribute members by Attribute Id
	 * @return value describing comparison
	 */
	public int compare(HspDPAttribute o1, HspDPAttribute o2) {
		
		int attId1 = o1.getAttributeId();
		int attId2 = o2.getAttributeId();

		// The order is ascending by attribute id, e.g. 3 before 7. Comparing rather than
		// subtracting keeps ids of opposite sign from overflowing.
		if (attId1 == attId2) {
			return 0;
		} else {
			if (attId1 < attId2) {
				return -1;
			} else {
				return 1;
			}
		}
		
	}
	
}
