package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;

public class HspXMLcustDimMember extends HspXMLMember implements HspXMLState {

	protected HspXMLcustDimMember() {
	}

	/**
	 * Aliases and description are set before the consolidation and storage settings. Attribute
	 * members are added only for non-shared members.
	 */
	public void setProperties(HyperionPlanningBean planning,
			HspXMLDocument doc, HspMember member) {

		setAliasesAndDescription(planning, doc, member);
		setCosnsolOperAndDataStorage(planning, doc, member);

		// for shared members of Custom Dimension we need not add Attributes
		if (!member.isSharedMember())
			setAttribMembers(planning, member);

	}
}
// ~ HspXMLcustDimMember.java, Class END.
