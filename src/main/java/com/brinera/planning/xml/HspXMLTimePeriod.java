/*
 * Copies properties read from XML onto a time-period member: aliases and description,
 * consolidation and storage, period type, the dynamic-time-series settings, and the period value
 * and generation taken from the document's maps. PropertiesMap and xmlToPlan are inherited from
 * HspXMLMember. isBegBalance and isYearTotal classify the XML member by its parent and its
 * translated period type.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.HashMap;
import java.util.Properties;

public class HspXMLTimePeriod extends HspXMLMember implements HspXMLState {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	protected HspXMLTimePeriod() {
		super();
	}

	/**
	 * The member must be an HspTimePeriod. The period type is applied first because the DTS and
	 * period checks below read timeMember.getType().
	 */
	public void setProperties(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member) {
		setAliasesAndDescription(planning, doc, member);
		setCosnsolOperAndDataStorage(planning, doc, member);

		HspTimePeriod timeMember = (HspTimePeriod) member;
		if (PropertiesMap.containsKey("PeriodType")) {
			timeMember.setType(getTimePeriodType());
		}

		if (PropertiesMap.containsKey("DTSEnabled")) {
			// "N" clears a positive DTS generation. A value other than "N", "Y" or a
			// case-insensitive "true" leaves the generation as it is.
			if (PropertiesMap.get("DTSEnabled").toString().equals("N") && timeMember.getDTSGeneration() > 0) {
				timeMember.setDTSGeneration(0);
			}
			// Enabling DTS on a member whose type is not the DTS type fails with
			// MSG_INVALID_DTS_TYPE.
			if (new Boolean(PropertiesMap.get("DTSEnabled").toString()).booleanValue()
					|| PropertiesMap.get("DTSEnabled").toString().equals("Y")) {
				if (timeMember.getType() != HspConstants.DTS_TP_TYPE) {
					Properties p = new Properties();
					p.setProperty("MEMBER_NAME", member.getName());
					throw new HspRuntimeException("MSG_INVALID_DTS_TYPE", p);
				}
				if (PropertiesMap.containsKey("DTSGeneration")) {
					// The generation must be a positive integer. Text that is not a number throws
					// NumberFormatException from the Integer constructor.
					int dtsgen = new Integer(PropertiesMap.get("DTSGeneration").toString());
					if (dtsgen <= 0) {
						Properties p = new Properties();
						p.setProperty("MEMBER_NAME", member.getName());
						throw new HspRuntimeException("MSG_INVALID_DTS_GENERATION", p);
					}
					timeMember.setDTSGeneration(new Integer(PropertiesMap.get("DTSGeneration").toString()));
				}
			}
		}

		HashMap genMap = doc.getPeriodGenerationMap();
		Integer generation = null;
		if (genMap != null) {
			generation = (Integer) genMap.get(member.getName());
		}
		// Skipped for year, DTS and alternate members, and for leaf members whose current period
		// is 0.
		if ((timeMember.getPeriod() != 0 || timeMember.getType() != HspConstants.LEAF_TP_TYPE) && timeMember.getType() != HspConstants.YEAR_TP_TYPE
				&& timeMember.getType() != HspConstants.DTS_TP_TYPE && timeMember.getType() != HspConstants.ALTERNATE_TP_TYPE) {
			// Only period types 0 and 1 take a period value and generation
			if (doc.getPeriodValuesMap() != null) {
				Integer value = (Integer) doc.getPeriodValuesMap().get(timeMember.getName());
				if (value != null) {
					timeMember.setPeriod(value);
				} else {
					// A member missing from the values map gets period 0; when the document has no
					// values map, the period is left unchanged.
					timeMember.setPeriod(0);
				}
			}

			if (generation != null) {
				timeMember.setGeneration(generation);
			}

			// Only rollup and leaf types pass this step; any other type fails with
			// MSG_INVALID_TP_TYPE.
			if (timeMember.getType() == HspConstants.ROLLUP_TP_TYPE) {
				timeMember.setHasChildren(true);
			} else if (timeMember.getType() == HspConstants.LEAF_TP_TYPE) {
				timeMember.setHasChildren(false);
			} else {
				Properties p = new Properties();
				p.setProperty("MEMBER_NAME", member.getName());
				throw new HspRuntimeException("MSG_INVALID_TP_TYPE", p);
			}
		}

		// Type 3 members get no period value
		if (timeMember.getType() == HspConstants.ALTERNATE_TP_TYPE) {
			timeMember.setPeriod(0);
		}
	}

	/**
	 * Returns true if this is a period type 0 member without children under the member with id 34.
	 */
	public boolean isBegBalance(HspMember parent) {
		if (parent != null && parent.getId() == HspConstants.kDimensionTimePeriod && getTimePeriodType() == HspConstants.LEAF_TP_TYPE && !hasChildren()) {
			return true;
		}
		return false;
	}

	// Returns true if this is a period type 2 member under the member with id 34
	public boolean isYearTotal(HspMember parent) {
		if (parent != null && parent.getId() == HspConstants.kDimensionTimePeriod && getTimePeriodType() == HspConstants.YEAR_TP_TYPE) {
			return true;
		}
		return false;
	}

	/**
	 * Throws IllegalStateException when PeriodType is absent. Because the parent check comes
	 * first, isBegBalance and isYearTotal throw only for a matching parent.
	 */
	private int getTimePeriodType() {
		// translate type to int
		if (PropertiesMap.containsKey("PeriodType")) {
			return xmlToPlan.translTimePeriodType(PropertiesMap.get("PeriodType").toString());
		} else {
			logger.finer("Undefined time period type for Period member: {0}", getName());
			throw new java.lang.IllegalStateException("Undefined time period type for Period member: " + getName());
		}
	}
}
