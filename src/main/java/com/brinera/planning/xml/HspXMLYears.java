package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;

public class HspXMLYears extends HspXMLMember implements HspXMLState {

	protected HspXMLYears() {
	}

	public void setProperties(HyperionPlanningBean planning,
			HspXMLDocument doc, HspMember member) {
		int consolOp;
		setAliasesAndDescription(planning, doc, member);

		// =Years should be non-consol in all plans.
		// -However : If there is NO AllYears parent, Members of Years dimension
		// may have consol op
		// -however : No Year and All Years are always non consol
		if (planning.hasAllYearsParent()
				&& !member.getMemberName().equals("No Year")
				&& !member.getMemberName().equals("All Years")) {
			member.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolAddition);
			consolOp = HspConstants.kDataConsolAddition;
		} else {// no AllYears parent in the list
			member.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
			consolOp = HspConstants.kDataConsolIgnore;
		}
		setCosnsolOperAndDataStorage(planning, doc, member);

		// Takes the consol op of the lowest plan bit in getUsedIn and copies it to every plan. For
		// example, usedIn 6 (binary 110) picks plan 2. The loop tests bits 1 through 16384 and
		// stops at 32768. With no bit set, the 0 or 5 default stays.
		int plan;
		// take the consol op of the first plan the member is used in
		for (plan = 1; plan <= 32767; plan <<= 1) {
			if ((member.getUsedIn() & plan) == plan) {
				consolOp = member.getConsolOp(plan);
				break;
			}
		}
		member.setConsolOp(HspConstants.PLAN_TYPE_ALL, consolOp);

	}
}
// ~ HspXMLYears.java, Class END.
