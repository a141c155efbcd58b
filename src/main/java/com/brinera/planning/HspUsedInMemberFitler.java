package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/**
 * Filter on whether a member is used in a specific plan
 */
public class HspUsedInMemberFitler implements Filter {

    private final int planType;

    /**
     * Ctor
     * 
     * @param planType
     *            the plan type bits the member must be used in
     */
    public HspUsedInMemberFitler(int planType) {
	this.planType = planType;
    }

    @Override
    public boolean matches(Object object) {
	if (object == null || object instanceof HspMember == false) {
	    throw new IllegalArgumentException(
		    "object is null or not instance of HspMemeber"
			    + (object == null ? null : object.getClass()));
	}
	return (((HspMember) object).getUsedIn() & planType) == planType;
    }
}
