/*
 * Decides whether a planning unit's path node member meets a comma-separated location criteria
 * string, a generation filter, or both. The constructor turns each criteria term into a
 * member-select filter (for member functions) or a name filter, and joins them in an OrFilter. For
 * member functions it can first swap a planning unit alias for the member name. matches finds the
 * path node member in the dimension bound to the unit's scenario and version, then applies
 * whichever filters exist. A filter that was not built places no restriction.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;

import java.util.HashMap;
import java.util.Vector;

/**
 * Planning Unit Location filter hold planning unit path node criteria and generation filter
 */
public class HspPULocationFilter implements Filter {
    public final HspGenerationFilter genFilter;
    public final String puLocationCriteria;
    public final OrFilter orFilter;
    protected final HspDEDB hspDEDB;
    protected final HspPMDB hspPMDB;
    protected final HspAlsDB hspAliasDB;
    protected final int sessionId;
    protected final int aliasTableId;
    //Map to store PU members alias as key  and member name in as value
    // to provide the alias and name parsing mechanism in UI
    private final HashMap<String, String> puMembersAliasNameMap = new HashMap<String, String>();

    public HspPULocationFilter(String puLocationCriteria, String locGeneration, HyperionPlanningBean HspPlanning, int pmDimId, boolean showAlias, String sScenario, String sVersion) {
        this(puLocationCriteria, locGeneration, HspPlanning.getHspJS(), HspPlanning.getPreferencesOrDefault(), pmDimId, sScenario, sVersion, showAlias, HspPlanning.getSessionId());
    }

    public HspPULocationFilter(String puLocationCriteria, String locGeneration, HyperionPlanningBean HspPlanning, int pmDimId, boolean showAlias, String sScenario, String sVersion, boolean exactMatch) {
        this(puLocationCriteria, locGeneration, HspPlanning.getHspJS(), HspPlanning.getPreferencesOrDefault(), pmDimId, sScenario, sVersion, showAlias, exactMatch, HspPlanning.getSessionId());
    }

    public HspPULocationFilter(String puLocationCriteria, String locGeneration, HspJS hspJS, HspPrefs prefs, int pmDimId, String sScenario, String sVersion, boolean showAlias, int sessionId) {
        this(puLocationCriteria, locGeneration, hspJS, prefs, pmDimId, sScenario, sVersion, showAlias, false, sessionId);
    }

    public HspPULocationFilter(String puLocationCriteria, String locGeneration, HspJS hspJS, HspPrefs prefs, int pmDimId, String sScenario, String sVersion, boolean showAlias, boolean exactMatch, int sessionId) {
        this.puLocationCriteria = puLocationCriteria;
        this.hspDEDB = hspJS.getDEDB(sessionId);
        this.hspPMDB = hspJS.getPMDB(sessionId);
        this.hspAliasDB = hspJS.getAlsDB(sessionId);
        this.sessionId = sessionId;
        // Without preferences, alias table 14 is used by getAlias when building the alias map.
        this.aliasTableId = prefs != null ? prefs.getAliastblId() : 14;

        // A null or empty generation leaves genFilter null, which matches treats as no generation
        // limit.
        if (locGeneration != null && locGeneration.length() > 0) {
            this.genFilter = new HspGenerationFilter(locGeneration, pmDimId, hspDEDB);
        } else {
            this.genFilter = null;
        }

        // Blank or whitespace-only criteria leave orFilter null. If genFilter is also null, every
        // unit with a valid path node member matches.
        if (puLocationCriteria != null && puLocationCriteria.trim().length() > 0) {
            String[] filterCriteriaArr = puLocationCriteria.split(",");
            Filter[] filterArr = new Filter[filterCriteriaArr.length];
            String filterCriteria = "";
            // Each comma-separated term is trimmed, so " A , B" yields the terms "A" and "B", one
            // filter per term in the same order.
            for (int i = 0, length = filterCriteriaArr.length; i < length; i++) {
                filterCriteria = filterCriteriaArr[i].trim();
                if (HspUtils.isMemberFunction(filterCriteria)) {
                    // Alias swapping happens here only for member functions. Plain names go to
                    // HspMemberNameFilter, which receives showAlias itself.
                    if (showAlias) {
                        filterCriteria = replaceMemberAliasWithName(sScenario, sVersion, filterCriteria);
                    }
                    filterArr[i] = new HspMemberByMemberSelectFilter(pmDimId, HspConstants.PLAN_TYPE_ALL, filterCriteria, hspJS, sessionId);
                } else {
                    filterArr[i] = new HspMemberNameFilter(filterCriteria, hspJS.getAlsDB(sessionId), prefs, showAlias, exactMatch);
                }
            }
            this.orFilter = new OrFilter(filterArr);
        } else {
            this.orFilter = null;
        }
    }

    /**
     * The map holds the aliases of all planning units for the given scenario and version, from the
     * first call onward. If no unit has an alias, the map stays empty and is rebuilt on the next
     * call. When two members share an alias, the unit read later wins.
     */
    private String replaceMemberAliasWithName(String sScenario, String sVersion, String memberFunction) {
        //Lazily build the alias to name map from all planning units
        if (puMembersAliasNameMap.size() < 1) {
            Vector<HspPlanningUnit> pus = hspPMDB.getPlanningUnits(sScenario, sVersion, sessionId);
            HspMember member = null;
            String memberAlias = "";
            for (HspPlanningUnit pu : pus) {
                // The member is fetched before the path node id is checked; units with an id below
                // 1, an unknown member or no alias add nothing.
                member = hspDEDB.getDimMember(getPUPMDimId(pu), pu.getPathNodeId());
                if (pu.getPathNodeId() >= 1 && member != null) {
                    memberAlias = getAlias(member);
                    if (memberAlias != null) {
                        //populate the member alias and members name in the map
                        puMembersAliasNameMap.put(memberAlias, member.getName());
                    }
                }
            }
        }
        // Only the operand that parseForOperand returns is translated, and only inside the
        // parentheses; the function keyword is kept. An unknown alias leaves the function unchanged.
        String memberAlias = HspRTPUtils.parseForOperand(memberFunction);
        String memberName = puMembersAliasNameMap.get(memberAlias);
        if (memberName != null) {
            // The search starts after the first '(' so that the same text in the keyword is not
            // replaced. For example, with "East" mapped to "E100", the function "@IDESC(East)"
            // becomes "@IDESC(E100)".
            int operandStart = memberFunction.indexOf(memberAlias, memberFunction.indexOf('(') + 1);
            if (operandStart >= 0) {
                return memberFunction.substring(0, operandStart) + memberName + memberFunction.substring(operandStart + memberAlias.length());
            }
        }
        return memberFunction;
    }

    public boolean matches(Object object) {
        // A non-planning-unit object fails this cast with a ClassCastException.
        HspPlanningUnit pu = (HspPlanningUnit) object;
        // A path node id below 1, or no member for it in the bound dimension, means no match.
        if (pu.getPathNodeId() >= 1 && hspDEDB.getDimMember(getPUPMDimId(pu), pu.getPathNodeId()) != null) {
            HspMember pathNodeMember = hspDEDB.getDimMember(getPUPMDimId(pu), pu.getPathNodeId());
            if (this.genFilter == null) {
                return orFilter == null || orFilter.matches(pathNodeMember);
            } else if (this.orFilter == null) {
                return genFilter.matches(pathNodeMember);
            } else {
                // When both filters exist, the member must pass both, with the criteria terms
                // checked first.
                return (new AndFilter(orFilter, genFilter)).matches(pathNodeMember);
            }
        } else {
            return false;
        }
    }

    public String getLocGeneration() {
        if (genFilter != null) {
            return genFilter.getGeneration();
        }
        // An empty string means no generation filter was built.
        return "";
    }

    public String getPuLocationCriteria() {
        return puLocationCriteria;
    }

    /**
     * If the binding lookup throws, including when it returns null, -1 is returned, and that value
     * is then used as the dimension id in member lookups.
     */
    public int getPUPMDimId(HspPlanningUnit pu) {
        try {
            HspPMSVDimBinding binding = hspPMDB.getPMSVDimBinding(pu.getScenarioId(), pu.getVersionId(), sessionId);
            return binding.getPMDimId();
        } catch (Exception e) {
        }
        return -1;
    }

    protected String getAlias(HspMember member) {
        HspAlias alias = hspAliasDB.getAlias(aliasTableId, member);
        // Returns null when the member has no alias in the chosen table, so callers skip it.
        return alias != null ? alias.getName() : null;
    }

}
