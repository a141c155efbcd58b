/*
 * Matches decision package members on their budget impact. An ADF wrapper is compared by its label
 * text, and a plain HspDPMember is compared by its boolean flag.
 */
package com.brinera.planning;

import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;
import com.brinera.planning.sql.HspDPMember;

/**
 * Filter to return Decision DPMember Objects that have "Exclude" or "Include" (budgetImpact) value for budgetImpact attribute.
 *
 */
public class HspDPMemberBudgetImpactFilter implements Filter {
	public final boolean budgetImpact;
	public final String budgetImpactLabel;
	/**
	 * Constructor
	 */
	public HspDPMemberBudgetImpactFilter(boolean budgetImpact) {
		super();
		this.budgetImpact = budgetImpact;
		// True maps to "Include" and false to "Exclude"; the label is used only for the ADF
		// wrapper, whose budget impact is text.
		this.budgetImpactLabel = budgetImpact? "Include":"Exclude";
	}

	@Override
	public boolean matches(Object object) {
		boolean matchFlag = false;
		if(object instanceof HspADFDecisionPackageMember){
			// Case-insensitive, so "include" matches when budgetImpact is true.
			matchFlag = ((HspADFDecisionPackageMember)object).getBudgetImpact().equalsIgnoreCase(budgetImpactLabel);
		}
		else{
			// Any object that is not the ADF wrapper is cast to HspDPMember, so another type
			// raises ClassCastException.
			matchFlag = ((HspDPMember)object).getBudgetImpact()==budgetImpact;
		}
		return matchFlag;
	}
}
