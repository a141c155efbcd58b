package com.brinera.planning;

import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

/**
 * This class is used to sort dimensions by calc order (dimensions 32 and 34 first, then by density and position)
 *
 */
public class HspDimCalcOrderComparator implements HspComparator {

	private final int planType;
	
	/**
	 * Constructor
	 */
	public HspDimCalcOrderComparator(int planType) {
		super();
		this.planType = planType;
        if (!HspMember.isDefinedPlanType(planType)) 
        	throw new IllegalArgumentException("Invalid planType value: " + planType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return this.compare((HspDimension)o1, (HspDimension)o2);
	}
	
	/**
	 * @param dim1
	 * @param dim2
	 * @return
	 */
	public int compare(HspDimension dim1, HspDimension dim2) {
		// The same object is equal; null sorts before any dimension.
		if (dim1 == dim2)
			return 0;
		if (dim1 == null)
			return -1;
		if (dim2 == null)
			return 1;
		
		// The same dimension id counts as equal even for different objects.
		if (dim1.getDimId() == dim2.getDimId())
			return 0;

		// Dimension 32 sorts before all others, then 34, before any density test.
		if (dim1.getDimId() == HspConstants.kDimensionAccount)
			return -1;

		if (dim2.getDimId() == HspConstants.kDimensionAccount)
			return 1;
		
		if (dim1.getDimId() == HspConstants.kDimensionTimePeriod)
			return -1;

		if (dim2.getDimId() == HspConstants.kDimensionTimePeriod)
			return 1;

		// Equal density falls back to position in this plan type; otherwise density 0 comes first.
		if (dim1.getDensity(planType) == dim2.getDensity(planType))
			return dim1.getPosition(planType) - dim2.getPosition(planType);
		
		//ok now just compare on density, density 0 first
		return ( dim1.getDensity(planType) == 0 ? -1 : 1 );
		
	}

}
