package com.brinera.planning;

import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;

/**
* <b>Comparator for sorting members departmentwise budget request amounts</b><br>
* Comparator implementation for comparing departmentwise budget request amounts
*/
public class BudgetRequestAmountsComparator implements HspComparator {
	
	/**
	 * Compare the departmentwise budget request amounts
	 * @return value describing comparison
	 */
	public int compare(Object o1, Object o2)
	{
		return compare((HspADFDecisionPackageMember)o1, (HspADFDecisionPackageMember)o2);
	}

	/**
	 * Compare the departmentwise budget request amounts
	 * @return value describing comparison
	 */
	public int compare(HspADFDecisionPackageMember o1, HspADFDecisionPackageMember o2) {
		
		double amount1 = o1.getAmount();
		double amount2 = o2.getAmount();

		// The order is descending by amount, e.g. 500 before 200. Equal amounts return 0, so a
		// stable sort keeps their input order.
		if (amount1 == amount2) {
			return 0;
		} else {
			if (amount1 > amount2) {
				return -1;
			} else {
				return 1;
			}
		}
		
	}
	
}
