/*
 * Accepts only the year that is the calendar's no-year member, which is looked up once at
 * construction from the session's calendar.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.sql.HspYear;

public class HspNoYearMemberFilter implements Filter {

	private final HspCalDB hspCalDB;
	private final boolean hasNoYearMember;
	private final int noYearMemberId;
	
	public HspNoYearMemberFilter(HyperionPlanningBean planning){
		hspCalDB = planning.getHspJS().getCalDB(planning.getSessionId());
		hasNoYearMember = hspCalDB.hasNoYearMember();
        // -1 marks that no such member exists; matches checks the flag first, so -1 is never
        // compared against an id.
        noYearMemberId = hasNoYearMember ? hspCalDB.getNoYearMember().getId() : -1;
	}
	
	@Override
	public boolean matches(Object object) {

		// Any object that is not a year, null included, raises IllegalArgumentException.
		if(object instanceof HspYear) {
			return hasNoYearMember ? (noYearMemberId == ((HspYear)object).getId()) : false;
		}
		throw new IllegalArgumentException("Object must be of type HspYear: " + (object == null ? null : object.getClass()));
	}

}
