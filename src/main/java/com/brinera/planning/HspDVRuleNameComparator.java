package com.brinera.planning;

import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.HspObject;

/**
 * Provides a comparator that allows for sorting of data v alidation rules
 * based on their names - it leverages the HspObjectNameComparator.java
 *
 */
public class HspDVRuleNameComparator extends HspObjectNameComparator {

	/** Constructor */
	public HspDVRuleNameComparator() {
		super();
	}
	
	/** Compares two objects for order, implementing method in HspComparator.java
	 * delegates to super method of HspObjectNameComparator after creating local objects
	 * @param dvRule1 the Data V alidation Rule object to be compared against
	 * @param dvRule2 the other Data V alidation Rule object
	 * @returns a negative value if dvRule1 precedes dvRule2
	 */
	public int compare(Object dvRule1, Object dvRule2) {
        // Rule names are copied into new HspObject instances so the parent's name ordering applies
        // to rules. Arguments that are not HspDVRule throw ClassCastException.
        HspObject o1 = new HspObject();
        HspObject o2 = new HspObject();
		o1.setObjectName(((HspDVRule)dvRule1).getName());
		o2.setObjectName(((HspDVRule)dvRule2).getName());
		return super.compare(o1,o2);
	}
}
