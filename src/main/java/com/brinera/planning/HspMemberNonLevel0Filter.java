/*
 * Accepts an HspFormMember only when its member, looked up by dimension and member id, exists, is
 * used in every plan type bit set in planType, and is not level 0; any other object gives false.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

public class HspMemberNonLevel0Filter implements Filter {
	private final int planType;
	private HspDEDB hspDEDB;
	
	public HspMemberNonLevel0Filter(int planType, HspDEDB hspDEDB) {
		this.planType = planType;
		this.hspDEDB = hspDEDB;
	}

	public boolean matches(Object object) {
		if (object instanceof HspFormMember) {
			HspFormMember formMember = (HspFormMember) object;
			HspMember member = hspDEDB.getDimMember(formMember.getDimId(), formMember.getMbrId());
			
			// For example, planType 3 with usedIn 1 gives 1, not 3, so it is rejected, while
			// usedIn 7 gives 3 and passes.
			return member != null && (member.getUsedIn() & this.planType) == this.planType && 0 != member.getLevel();
		}
		return false;
	}
}
