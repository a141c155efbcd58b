package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/**
 * A comparator that compares two HspMembers based on the plan type properties
 * of the member, and return 0 if the plan type properties are the same. 
 * 
 */
public class HspMemberPTPropsComparator implements HspComparator {

	/**
	 * value for which plan types to compare properties on
	 */
	private final int dimUsedIn;
    
    /**
     * Constructor
     * 
     * @param dimUsedIn
     *            value for which plan types to compare properties on
     */
    public HspMemberPTPropsComparator(int dimUsedIn) {
        this.dimUsedIn = dimUsedIn;
    }

	/**
	 * @see com.brinera.planning.HspComparator#compare(java.lang.Object,
	 *      java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		return compare((HspMember) o1, (HspMember) o2);
	}
	
    /**
     * Compares the data storage, solve order and formula of <code>mem1</code>
     * and <code>mem2</code> for each plan type in the dimension's plan types.
     * 
     * @param mem1
     *            The member to compare to
     * @param mem2
     *            The member that provides the values to compare
     * @return Zero if all compared plan type properties are the same, -1 if
     *         mem1 is null (and mem2 is not) or mem1 has no formula where mem2
     *         has one, otherwise 1.
     */
    public int compare(HspMember mem1, HspMember mem2) {
        if (mem1 == mem2) {
            return 0;
        } else if (mem1 == null) {
            return -1;
        } else if (mem2 == null) {
            return 1;
        }

        // Checks each power of two up to dimUsedIn whose bit is set: for 5 it checks
        // 1 and 4. A dimUsedIn of 0 or less checks nothing and returns 0.
        for (int planType = 1; 
			planType <= dimUsedIn; planType <<= 1) {
        	if ((dimUsedIn & planType) == 0)
        		continue;
        	// A difference in data storage or solve order returns 1 whichever argument comes
        	// first.
        	if (mem1.getDataStorage(planType) != mem2.getDataStorage(planType))
        		return 1;
        	if (mem1.getSolveOrder(planType) != mem2.getSolveOrder(planType))
        		return 1;
        	// Only a missing formula is ordered; two present formulas that differ always return 1.
        	if (mem1.getFormulaOrDefault(planType) == null && mem2.getFormulaOrDefault(planType) != null)
        		return -1;
        	if (mem1.getFormulaOrDefault(planType) != null && mem2.getFormulaOrDefault(planType) == null)
        		return 1;
        	if (mem1.getFormulaOrDefault(planType) != null && mem2.getFormulaOrDefault(planType) != null
        			&& mem1.getFormulaOrDefault(planType).compareTo(mem2.getFormulaOrDefault(planType)) != 0)
        		return 1;
        }
        
        return 0;
    }
}
