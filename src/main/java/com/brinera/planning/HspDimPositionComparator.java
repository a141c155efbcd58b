package com.brinera.planning;

import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

/**
 * This class is used to sort a list by dimension position
 *
 */
public class HspDimPositionComparator implements HspComparator {

	private final int planType;
	
	/**
	 * Constructor
	 */
	public HspDimPositionComparator(int planType) {
		super();
		this.planType = planType;
        if (!HspMember.isDefinedPlanType(planType)) 
        	throw new IllegalArgumentException("Invalid planType value: " + planType);
	}

	/**
	 * {@inheritDoc}
	 */
	public  int compare(Object o1, Object o2) {
		return this.compare((HspDimension)o1, (HspDimension)o2);
	}
	
    /** Compares two objects for order
     */ 
    public int compare(HspDimension dim1, HspDimension dim2) {
		// The same object is equal; null sorts before any dimension.
		if (dim1 == dim2)
			return 0;
		if (dim1 == null)
			return -1;
		if (dim2 == null)
			return 1;
	    // Ascending position within the constructor's plan type.
	    return dim1.getPosition(planType) - dim2.getPosition(planType);
    }
}
