package com.brinera.planning;

import com.brinera.planning.sql.HspCompositeFormPaneDim;

/**
 * Compares composite pane dimensions based on the dimension name (via dimension ids)
 *
 */
public class CompositePaneDimComparator implements HspComparator {
	
	HyperionPlanningBean HspPlanning;
	
	public CompositePaneDimComparator(HyperionPlanningBean HspPlanning)
	{
		this.HspPlanning = HspPlanning;
	}
	
	/**
	 * Compare the dimension names via dimension ids
	 * @return value describing comparison
	 */
	public int compare(Object o1, Object o2)
	{
		return compare((HspCompositeFormPaneDim)o1, (HspCompositeFormPaneDim)o2);
	}

	/**
	 * Compare the dimension names via dimension ids
	 * @return	value describing the comparison
	 */
	public int compare(HspCompositeFormPaneDim o1, HspCompositeFormPaneDim o2)
	{
		// Dimension names are looked up on every comparison, so the order follows names, not ids.
		// The comparison ignores case, e.g. "entity" equals "Entity".
		String dimName1 = HspPlanning.getDimension(o1.getDimensionId()).getName();
		String dimName2 = HspPlanning.getDimension(o2.getDimensionId()).getName();
		
		return dimName1.compareToIgnoreCase(dimName2);
	}

}
