/*
 * Adapts a single member of a decision package type query for the UI layer. It reads and writes
 * the dimension id, dimension name and member name directly on the record held by the
 * cached-object base class, so each change lands on that record at once.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspMember;

public class HspADFDPTypeQueryMember extends HspADFCachedObject {
	// Start fields
	private int planType;

	// Start constructors

	public HspADFDPTypeQueryMember(HspDPTypeQueryMember member, HyperionPlanningBean planning) {
		super(member, planning);
	}

	// Start methods

	public HspDPTypeQueryMember getHspDPTypeQueryMember() {
		return (HspDPTypeQueryMember) object;
	}

	public String getDimName() {
		return getHspDPTypeQueryMember().getDimName();
	}

	public int getDimId() {
		return getHspDPTypeQueryMember().getDimId();
	}

	public void setDimId(int dimId) {
		getHspDPTypeQueryMember().setDimId(dimId);
	}

	public void setDimName(String dimName) {
		getHspDPTypeQueryMember().setDimName(dimName);
	}

	public void setMemberName(String memberName) {
		HspMember member = new HspMember();
		
		// strip quotes from the member name
		memberName = HspUtils.removeQuotes(memberName);
		member = planning.getMemberByName(memberName);

		// The name is stored after HspUtils.removeQuotes has stripped its quotes, so a later
		// getMemberName returns the unquoted form.
		getHspDPTypeQueryMember().setMemberName(memberName);
	}

	public String getMemberName() {
		return getHspDPTypeQueryMember().getMemberName();
	}
	// End methods
}
