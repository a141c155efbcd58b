/*
 * Orders dimensions by their enum order in one plan type, and the constructor checks that plan
 * type before the comparator is used.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

/**
 * This class is used to sort dimensions by the enum order
 *
 */
public class HspDimEnumOrderComparator implements HspComparator {

	private final int planType;
	
	/**
	 * Constructor
	 */
	public HspDimEnumOrderComparator(int planType) {
		super();
		this.planType = planType;
        // planType is assigned before the check, but an undefined value still stops construction
        // with IllegalArgumentException.
        if (!HspMember.isDefinedPlanType(planType)) 
        	throw new IllegalArgumentException("Invalid planType value: " + planType);
	}

	/**
	 * {@inheritDoc}
	 */
	public  int compare(Object o1, Object o2) {
		// The casts make non-HspDimension arguments throw ClassCastException.
		return this.compare((HspDimension)o1, (HspDimension)o2);
	}
	
    /** Compares two objects for order
     */
	public int compare(HspDimension dim1, HspDimension dim2) {
		if (dim1 == null)
			throw new IllegalArgumentException("Dimension cannot be null");
		if (dim2 == null)
			throw new IllegalArgumentException("Dimension cannot be null");
		
		// Ascending by enum order, e.g. 2 and 5 give -3, so the first sorts earlier; null
		// dimensions throw rather than sorting.
		return dim1.getEnumOrder(planType) - dim2.getEnumOrder(planType);
	}
 }
