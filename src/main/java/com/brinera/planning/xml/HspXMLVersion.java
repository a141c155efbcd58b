/*
 * Fills a version member's properties during import. It runs the common alias, description, PS
 * member id, removable, consolidation and data-storage setters, then sets version type and
 * process-management enablement when PropertiesMap holds those keys. Each value is translated
 * through xmlToPlan before being set.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

public class HspXMLVersion extends HspXMLMember implements HspXMLState {

	protected HspXMLVersion() {
	}

	public void setProperties(HyperionPlanningBean planning,
			HspXMLDocument doc, HspMember member) {
		setAliasesAndDescription(planning, doc, member);
		setPSMemberIdAndRemovable(planning, doc, member);
		setCosnsolOperAndDataStorage(planning, doc, member);

		// The member passed in must be an HspVersion; any other type throws ClassCastException
		// here.
		HspVersion version = (HspVersion) member;

		if (PropertiesMap.containsKey("VersionType")) {
			String sProp = PropertiesMap.get("VersionType").toString();
			version.setVersionType(xmlToPlan.translVersType(sProp));
		}
		if (PropertiesMap.containsKey("EnableProcessManagement")) {
			String sProp = PropertiesMap.get("EnableProcessManagement")
					.toString();

			version.setEnabledForPM(xmlToPlan.translVerPMEnabled(sProp));
		}
	}
}
// ~ HspXMLVersion.java, Class END.
