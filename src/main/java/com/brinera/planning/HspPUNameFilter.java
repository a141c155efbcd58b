/*
 * Filters planning units by the member behind each unit, using an optional generation filter and
 * an optional list of name criteria. The constructor splits the comma-separated criteria, builds
 * one filter per trimmed entry and joins them in an OrFilter. When aliases are shown,
 * member-function entries first have their alias operand swapped for the member name, using an
 * alias-to-name map filled lazily from the scenario and version's planning units. matches combines
 * the two parts through AndFilter when both exist, uses whichever one exists otherwise, and
 * accepts every unit when neither does.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;

import java.util.HashMap;
import java.util.Vector;

public class HspPUNameFilter implements Filter {

	public final HspGenerationFilter genFilter;
	public final String puNameCriteria;
	private final OrFilter orFilter;
	/**
	 * Maps planning unit member aliases to member names; filled on first use.
	 */
	private final HashMap<String, String> puMembersAliasNameMap = new HashMap<String, String>();
	private final HspPMDB hspPMDB;
	private final HspAlsDB hspAlsDB;
	private final int sessionId;
	/**
	 * The alias table id from the user's preferences, or 14 when no preferences are given.
	 */
	protected final int aliasTableId;
	public HspPUNameFilter(String puNameCriteria, String puGeneration, HyperionPlanningBean HspPlanning, int pmDimId, boolean showAlias, String sScenario, String sVersion) {
		this(puNameCriteria, puGeneration, HspPlanning.getHspJS(), HspPlanning.getPreferencesOrDefault(), pmDimId, sScenario, sVersion, showAlias, HspPlanning.getSessionId());			
	}
	public HspPUNameFilter(String puNameCriteria, String puGeneration, HspJS hspJS, HspPrefs prefs, int pmDimId, String sScenario, String sVersion, boolean showAlias, int sessionId) {
		this.puNameCriteria = puNameCriteria;
		HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
		this.hspAlsDB = hspJS.getAlsDB(sessionId);
		this.hspPMDB = hspJS.getPMDB(sessionId);
		this.sessionId = sessionId;
		// Must be set before the criteria loop below, because replaceMemberAliasWithName reads it
		// through getAlias.
		this.aliasTableId = prefs != null ? prefs.getAliastblId() : 14;
		if (puGeneration != null && puGeneration.length() > 0) {
			this.genFilter = new HspGenerationFilter(puGeneration, pmDimId, hspDEDB);
		} else {
			this.genFilter = null;
		}
		// A null or empty criteria string leaves orFilter null, which matches treats as no name
		// restriction.
		if (puNameCriteria != null && puNameCriteria.length() > 0) {
			String[] filterCriteriaArr = puNameCriteria.split(",");
			Filter[] filterArr = new Filter[filterCriteriaArr.length];
			String filterCriteria = "";
			for (int i = 0, length = filterCriteriaArr.length; i < length; i++) {
				filterCriteria = filterCriteriaArr[i].trim();
				if (HspUtils.isMemberFunction(filterCriteria)) {
					if (showAlias)
						filterCriteria = replaceMemberAliasWithName(sScenario, sVersion, filterCriteria);
					filterArr[i] = new HspMemberByMemberSelectFilter(pmDimId, HspConstants.PLAN_TYPE_ALL, filterCriteria, hspJS, sessionId);
				} else {
					// Plain entries are not rewritten here; they get showAlias and the preferences
					// directly.
					filterArr[i] = new HspMemberNameFilter(filterCriteria, hspAlsDB, prefs, showAlias);
				}
			}
			this.orFilter = new OrFilter(filterArr);
		} else {
			this.orFilter = null;
		}
	}

	private String replaceMemberAliasWithName(String sScenario, String sVersion, String memberFunction) {
		// The map is only loaded while empty. If no planning unit has an alias in this table, the
		// map stays empty and is reloaded on every call. Units without an alias are skipped, and
		// when two units share an alias the later one wins.
		if (puMembersAliasNameMap.size() < 1) {
			Vector<HspPlanningUnit> pus = hspPMDB.getPlanningUnits(sScenario, sVersion, sessionId);
			HspPMMember pmMember = null;
			String memberAlias = "";
			for (HspPlanningUnit pu : pus) {
				pmMember = pu.getPMMember();
				memberAlias = getAlias(pmMember);
				if (memberAlias != null) {
					puMembersAliasNameMap.put(memberAlias, pmMember.getName());
				}
			}
		}
		String memberAlias = HspRTPUtils.parseForOperand(memberFunction);
		String memberName = puMembersAliasNameMap.get(memberAlias);
		if (memberName != null) {
			// Only the operand inside the parentheses is swapped; the function keyword is kept.
			int operandStart = memberFunction.indexOf(memberAlias, memberFunction.indexOf('(') + 1);
			if (operandStart >= 0)
				return memberFunction.substring(0, operandStart) + memberName + memberFunction.substring(operandStart + memberAlias.length());
		}
		return memberFunction;
	}

	@Override
	public boolean matches(Object object) {
		HspPlanningUnit pu = (HspPlanningUnit)object;
		HspPMMember pmMember = pu.getPMMember();
		if (genFilter == null)
			return orFilter == null || orFilter.matches(pmMember);
		else if (orFilter == null)
			return genFilter.matches(pmMember);
		else
			return new AndFilter(orFilter, genFilter).matches(pmMember);
	}
	public String getPUGeneration() {
		if (genFilter != null)
			return genFilter.getGeneration();
		else
			return "";
	}
	public String getPuNameCriteria() {
		return puNameCriteria;
	}
	protected String getAlias(HspMember member) {
		HspAlias alias = hspAlsDB.getAlias(aliasTableId, member);
		return alias != null ? alias.getName() : null;
	}
}
