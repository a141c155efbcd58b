package com.brinera.planning;

import com.brinera.planning.sql.HspDPMember;

/**
 * Filters the DP members based on their budget type, ie Regular/Recurring.
 * budgetType = true will return the Recurring DPMembers
 *
 */
public class HspDPMemberBudgetTypeFilter implements Filter {
	
	/**
	 * true selects recurring members, false selects regular ones.
	 */
	private final boolean budgetType;

	/**
	 * @param budgetType
	 */
	public HspDPMemberBudgetTypeFilter(boolean budgetType) {
		super();
		this.budgetType = budgetType;
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 * 
	 */
	@Override
	public boolean matches(Object object) {
		// Null fails instanceof, so null input throws IllegalArgumentException rather than
		// returning false.
		if(object instanceof HspDPMember){
			return ((HspDPMember)object).isRecurringBudget()==budgetType;
		}
		else{
			throw new IllegalArgumentException("Object must be of type HspDPMember: " + (object==null? null : object.getClass()));
		}
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "HspDPMemberBudgetTypeFilter budgetType: "+ budgetType;
	}
	
	


}
