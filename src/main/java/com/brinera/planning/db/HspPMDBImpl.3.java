package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPUCacheLoader;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.PMMemberOwnerByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMPrimaryMemberByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMPrimaryMemberPMDimIdPrimaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdFromStateIdActionIdKeyDef;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdFromStateIdKeyDef;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingByScenarioIdVersionIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingsByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMemberPMDimIdPrimaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMembersByPMDimensionIdKeyDef;
import com.brinera.planning.sql.keydef.PUUniqueByPrimaryIdSecondaryIdKeyDef;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Implementation class of HspPMDB interface.<br>
 * This is designed to fail-fast. If there is any error condition it instantly<br>
 * throws an unchecked exception.<br>
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	private static PUUniqueByPrimaryIdSecondaryIdKeyDef puKeyDef = PUUniqueByPrimaryIdSecondaryIdKeyDef.PU_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	private GenericCache<HspPMState> stateCache;
	private GenericCache<HspPMAction> actionCache;
	private GenericCache<HspPMEffect> effectCache;
	private GenericCache<HspScenario> scenarioCache;
	private GenericCache<HspVersion> versionCache;

	private MultiPartCache<HspPlanningUnit> puCache;
	private MultiPartCache<HspPlanningUnit> dpPUCache;
	private MultiPartCache<HspPUHistory> historyCache;
	private MultiPartCache<HspAnnotation> annotationsCache;
	private MultiPartCache<HspAccountDesc> accountDescCache;

	private HspUpdateableCache<HspPMPrimaryMember> pmPrimaryMembersCache;
	private HspUpdateableCache<HspPMSecondaryMember> pmSecondaryMembersCache;

	private HspUpdateableCache<HspPMSVDimBinding> pmSVDimBindingCache;
	private HspUpdateableCache<HspPMMemberOwner> pmMemberOwnersCache;

	private GenericCache<HspPMRuleList> ruleListCache;
	private HspUpdateableCache<HspPMRule> ruleCache;

	private PMMemberOwnerByPMDimIdKeyDef pmMemberOwnerByPMDimIdkeyDef = PMMemberOwnerByPMDimIdKeyDef.PM_MEMBER_OWNER_BY_PM_DIM_ID_KEY_DEF;

	private PMRuleByRuleListIdIdKeyDef pmRuleByRuleListIdKeyDef = PMRuleByRuleListIdIdKeyDef.PM_RULE_BY_RULE_LIST_ID_KEY_DEF;
	private PMRuleByRuleListIdFromStateIdKeyDef pmRuleByRuleListIdFromStateIdKeyDef = PMRuleByRuleListIdFromStateIdKeyDef.PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_KEY_DEF;
	private PMRuleByRuleListIdFromStateIdActionIdKeyDef pmRuleByRuleListIdFromStateIdActionIdKeyDef = PMRuleByRuleListIdFromStateIdActionIdKeyDef.PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_ACTION_ID_KEY_DEF;
	private PMSVDimBindingByScenarioIdVersionIdKeyDef pmSVDimBindingByScenarioIdVersionIdKeyDef = PMSVDimBindingByScenarioIdVersionIdKeyDef.PM_SVDIM_BINDING_BY_SCENARIO_ID_VERSION_ID_KEY_DEF;
	private PMSVDimBindingByPMDimIdKeyDef pmSVDimBindingByPMDimIdKeyDef = PMSVDimBindingByPMDimIdKeyDef.PM_SVDIM_BINDING_BY_PM_DIM_ID_KEY_DEF;
	private PMSVDimBindingsByPMDimIdKeyDef pmSVDimBindingsByPMDimIdKeyDef = PMSVDimBindingsByPMDimIdKeyDef.PM_SVDIM_BINDINGS_BY_PM_DIM_ID_KEY_DEF;

	private PMPrimaryMemberPMDimIdPrimaryIdKeyDef pmPrimaryMemberPMDimIdPrimaryIdKeyDef = PMPrimaryMemberPMDimIdPrimaryIdKeyDef.PM_PRIMARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;
	private PMPrimaryMemberByPMDimIdKeyDef pmPrimaryMemberByPMDimIdKeyDef = PMPrimaryMemberByPMDimIdKeyDef.PM_PRIMARY_MEMBER_BY_PM_DIM_ID_KEY_DEF;

	private PMSecondaryMemberPMDimIdPrimaryIdKeyDef pmSecondaryMemberPMDimIdPrimaryIdKeyDef = PMSecondaryMemberPMDimIdPrimaryIdKeyDef.PM_SECONDARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;
	private PMSecondaryMembersByPMDimensionIdKeyDef pmSecondaryMembersByPMDimensionIdKeyDef = PMSecondaryMembersByPMDimensionIdKeyDef.PM_SECONDARY_MEMBERS_BY_PM_DIMENSION_ID_KEY_DEF;

	/**
	 * Builds every cache this class reads from, each backed by its named SQL query and the
	 * security DB. The method is synchronized so that two callers cannot interleave and leave a
	 * mix of old and new caches in the fields. The scenario and version roots are set right after
	 * their caches are created, before any other cache is built.
	 */
	private synchronized void initCache() {
		// NOTE: All caches should be initialized in the order of dependency.

		// Scenario
		scenarioCache = new GenericCache<HspScenario>(new JDBCCacheLoader(HspScenario.class, "SQL_GET_SCENARIOS", this.hspSQL), this.hspSecDB);
		// Add scenario root
		HspMember root = this.hspDEDB.getDimRoot(31);
		// The scenario root is not loaded by the query. It is built here from the dimension root's
		// id, name and dimension id, so the cache's root entry matches the dimension's root
		// member.
		HspScenario scenario = new HspScenario();
		scenario.setObjectId(root.getId());
		scenario.setObjectName(root.getName());
		scenario.setDimId(root.getDimId());
		this.scenarioCache.setRoot(scenario);

		// Version
		versionCache = new GenericCache<HspVersion>(new JDBCCacheLoader(HspVersion.class, "SQL_GET_VERSIONS", this.hspSQL), this.hspSecDB);
		// Add version root
		root = hspDEDB.getDimRoot(35);
		// The version root is built the same way as the scenario root, and it also gets an
		// explicit version type.
		HspVersion v = new HspVersion();
		v.setObjectId(root.getId());
		v.setObjectName(root.getName());
		v.setDimId(root.getDimId());
		v.setVersionType(2);
		this.versionCache.setRoot(v);

		// PU
		this.puCache = new MultiPartCache<HspPlanningUnit>(new HspPMPUCacheLoader(new JDBCCacheLoader(HspPlanningUnit.class, "SQL_GET_PU_TABLE_ROWS", this.hspSQL), this.hspDEDB), this.hspSecDB, 0L,
				new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, puKeyDef, CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY });

		// DP PU
		this.dpPUCache = new MultiPartCache<HspPlanningUnit>(new HspPMPUCacheLoader(new JDBCCacheLoader(HspPlanningUnit.class, "SQL_GET_DP_PU_TABLE_ROWS", this.hspSQL), this.hspDEDB), this.hspSecDB,
				0L, new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, puKeyDef, CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY });

		// Do not reorder PUs based on tree.
		this.puCache.setReorderBasedOnTree(false);
		// Both planning unit caches must be set up the same way. Otherwise the same lookup could
		// return rows in a different order or under different keys depending on which cache
		// answers it.
		this.dpPUCache.setReorderBasedOnTree(false);

		this.puCache.setRootAsKey(2);
		this.dpPUCache.setRootAsKey(2);

		this.historyCache = new MultiPartCache<HspPUHistory>(HspPUHistory.class, "SQL_GET_PU_HISTORY_PU", this.hspSQL, this.hspSecDB, 10000L);

		this.annotationsCache = new MultiPartCache<HspAnnotation>(HspAnnotation.class, "SQL_GET_ANNOTATIONS", this.hspSQL, this.hspSecDB, 10000L);

		this.accountDescCache = new MultiPartCache<HspAccountDesc>(HspAccountDesc.class, "SQL_GET_ACCOUNT_DESCS", this.hspSQL, this.hspSecDB);

		// States and actions
		stateCache = new GenericCache<HspPMState>(new JDBCCacheLoader(HspPMState.class, "SQL_GET_PM_STATES", this.hspSQL), this.hspSecDB);
		actionCache = new GenericCache<HspPMAction>(new JDBCCacheLoader(HspPMAction.class, "SQL_GET_PM_ACTIONS", this.hspSQL), this.hspSecDB);
		effectCache = new GenericCache<HspPMEffect>(new JDBCCacheLoader(HspPMEffect.class, "SQL_GET_PM_EFFECTS", this.hspSQL), this.hspSecDB);

		// PMRule
		this.ruleCache = new HspUpdateableCache<HspPMRule>(new JDBCCacheLoader(HspPMRule.class, "SQL_GET_PM_RULES", this.hspSQL), this.hspSecDB,
				new CachedObjectKeyDef[] { pmRuleByRuleListIdKeyDef, pmRuleByRuleListIdFromStateIdKeyDef, pmRuleByRuleListIdFromStateIdActionIdKeyDef });

		// PMSVDimBinding
		this.pmSVDimBindingCache = new HspUpdateableCache<HspPMSVDimBinding>(new JDBCCacheLoader(HspPMSVDimBinding.class, "SQL_GET_PM_SVDIM_BINDINGS", this.hspSQL), this.hspSecDB,
				new CachedObjectKeyDef[] { pmSVDimBindingByScenarioIdVersionIdKeyDef, pmSVDimBindingByPMDimIdKeyDef, pmSVDimBindingsByPMDimIdKeyDef });

		// PMPrimaryMember
		this.pmPrimaryMembersCache = new HspUpdateableCache<HspPMPrimaryMember>(new JDBCCacheLoader(HspPMPrimaryMember.class, "SQL_GET_PM_PRIMARY_MEMBERS", this.hspSQL), this.hspSecDB,
				new CachedObjectKeyDef[] { pmPrimaryMemberPMDimIdPrimaryIdKeyDef, pmPrimaryMemberByPMDimIdKeyDef, pmRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef });

		// PMSecondaryMember
		this.pmSecondaryMembersCache = new HspUpdateableCache<HspPMSecondaryMember>(new JDBCCacheLoader(HspPMSecondaryMember.class, "SQL_GET_PM_SECONDARY_MEMBERS", this.hspSQL), this.hspSecDB,
				new CachedObjectKeyDef[] { pmSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef, pmSecondaryMemberPMDimIdPrimaryIdKeyDef, pmSecondaryMembersByPMDimensionIdKeyDef });

		// PMMemberOwner
		this.pmMemberOwnersCache = new HspUpdateableCache<HspPMMemberOwner>(new JDBCCacheLoader(HspPMMemberOwner.class, "SQL_GET_PM_MEMBER_OWNERS", this.hspSQL), this.hspSecDB,
				new CachedObjectKeyDef[] { pmMemberOwnerKeyDef, pmMemberOwnerByPMDimIdkeyDef });

		// PM Rule lists
		ruleListCache = new GenericCache<HspPMRuleList>(new JDBCCacheLoader(HspPMRuleList.class, "SQL_GET_PM_RULE_LISTS", this.hspSQL), this.hspSecDB);
	}

	/**
	 * get the HspPMState object with the highest precedence
	 */
	private HspPMState getDefaultState() {
		// Returns null rather than throwing when no states exist. Callers must handle a null
		// default.
		Vector<HspPMState> states = this.stateCache.getUnfilteredCache();

		if (states == null || states.size() <= 0) {
			return null;
		}

		HspPMState highestState = null, curState = null;

		// The comparison is strict, so on equal precedence the earliest state in the vector wins.
		// A null first entry leaves highestState null until the next entry takes its place.
		for (int loop1 = 0; loop1 < states.size(); loop1++) {
			if (highestState == null) {
				highestState = states.elementAt(loop1);
			} else {
				curState = states.elementAt(loop1);

				if (curState != null && curState.getPrecedence() > highestState.getPrecedence()) {
					highestState = curState;
				}
			}
		}

		return highestState;
	}

	@Override
	public Vector<HspPMState> getPMStates(int sessionId) {
		return getPMStates(-1, sessionId);
	}

	@Override
	public Vector<HspPMState> getPMStates(int viewableBy, int sessionId) {
		this.hspStateMgr.verify(sessionId);

		Vector<HspPMState> states = this.stateCache.getUnfilteredCache();

		if (states == null || states.size() <= 0) {
			throw new RuntimeException("No states exist.");
		}

		// A negative viewableBy (the one-argument overload passes -1) returns every state. Zero or
		// more is used as a bit index into each state's viewableBy mask.
		if (viewableBy >= 0) {
			Iterator<HspPMState> itr = states.iterator();

			while (itr.hasNext()) {
				HspPMState state = itr.next();

				if (!HspUtils.getBit(state.getViewableBy(), viewableBy)) {
					// Removes entries from the vector that getUnfilteredCache returned, so the
					// caller receives the filtered vector itself.
					itr.remove();
				}
			}
		}

		return states;
	}

	@Override
	public Vector<HspPMAction> getPMActions(int sessionId) {
		return getPMActions(-1, sessionId);
	}

	private Vector<HspPMAction> getPMActions(int viewableBy, int sessionId) {
		this.hspStateMgr.verify(sessionId);

		Vector<HspPMAction> actions = this.actionCache.getUnfilteredCache();

		// Unlike getPMEffects, an empty or missing action list is treated as an error here rather
		// than returned.
		if (actions == null || actions.size() <= 0) {
			throw new RuntimeException("No actions exist.");
		}

		// A negative viewableBy returns every action. Zero or more is used as a bit index into
		// each action's viewableBy mask.
		if (viewableBy >= 0) {
			Iterator<HspPMAction> itr = actions.iterator();

			while (itr.hasNext()) {
				HspPMAction action = itr.next();

				if (!HspUtils.getBit(action.getViewableBy(), viewableBy)) {
					itr.remove();
				}
			}
		}

		return actions;
	}

	@Override
	public Vector<HspPMEffect> getPMEffects(int sessionId) {
		this.hspStateMgr.verify(sessionId);

		return this.effectCache.getUnfilteredCache();
	}

	@Override
	public Vector<HspPMRule> getPMRules(int scenarioId, int fromStateId, int sessionId) {
		this.hspStateMgr.verify(sessionId);

		// When the scenario's PM dimensions do not share exactly one rule list, the lookup below
		// runs with rule list id 0.
		int ruleListId = this.getPMRuleListIdWithUniqueScenario(scenarioId);

		return this.ruleCache.getObjects(this.pmRuleByRuleListIdFromStateIdKeyDef, this.pmRuleByRuleListIdFromStateIdKeyDef.createKeyFromRuleListIdFromStateId(ruleListId, fromStateId));
	}

	/**
	 * Returns the rules that apply to the planning unit's current process state, using the rule list of the planning
	 * unit's PM dimension.
	 */
	@Override
	public Vector<HspPMRule> getPMRulesByProcessState(HspPlanningUnit pu, int sessionId) {
		// The rule list comes from the planning unit's own PM dimension, not from the scenario.
		// The state comes from the planning unit's current process state.
		HspUtils.verifyArgumentNotNull(pu, "pu");
		HspPMMember pmm = pu.getPMMember();
		if (pmm == null) {
			throw new IllegalStateException("Planning Unit's PMMember is null");
		}
		// Both a missing PM member and a missing PM dimension fail fast with IllegalStateException
		// instead of returning an empty rule set.
		HspPMDimension pmDimension = this.getPMDimension(pmm.getDimId());
		if (pmDimension == null) {
			throw new IllegalStateException("pmDimension is null");
		}
		return this.ruleCache.getObjects(this.pmRuleByRuleListIdFromStateIdKeyDef,
				this.pmRuleByRuleListIdFromStateIdKeyDef.createKeyFromRuleListIdFromStateId(pmDimension.getPMRuleListId(), pu.getProcessState()));
	}

	@Override
	public Vector<HspPMRule> getPMRules(int scenarioId, int sessionId) {
		this.hspStateMgr.verify(sessionId);

		// Uses the same single-rule-list resolution as the from-state overload, so an ambiguous
		// scenario is looked up with rule list id 0.
		int ruleListId = this.getPMRuleListIdWithUniqueScenario(scenarioId);

		return this.ruleCache.getObjects(this.pmRuleByRuleListIdKeyDef, this.pmRuleByRuleListIdKeyDef.createKeyFromRuleListId(ruleListId));
	}

	@Override
	public Vector<HspPMRule> getPMRules(HspPlanningUnit pu, int sessionId) {
		logger.entering();
		HspUtils.verifyArgumentNotNull(pu, "pu");
		HspPMMember pmm = pu.getPMMember();
		if (pmm == null) {
			throw new IllegalStateException("Planning Unit's PMMember is null");
		}
		// Resolves the rule list through the planning unit's PM dimension, so a scenario bound to
		// several PM dimensions causes no ambiguity here.
		HspPMDimension pmDimension = this.getPMDimension(pmm.getDimId());
		if (pmDimension == null) {
			throw new IllegalStateException("pmDimension is null");
		}
		logger.exiting();
		return this.ruleCache.getObjects(this.pmRuleByRuleListIdKeyDef, this.pmRuleByRuleListIdKeyDef.createKeyFromRuleListId(pmDimension.getPMRuleListId()));
	}

	/**
	 * Finds the one rule list shared by every PM dimension bound to the scenario. Rule list ids of
	 * 0 or less and PM dimensions that cannot be found are skipped. For example, bindings whose
	 * dimensions carry lists 5 and 5 give 5, lists 5 and 7 give 0, and no matching binding gives
	 * 0.
	 */
	private int getPMRuleListIdWithUniqueScenario(int scenarioId) {
		Vector<HspPMSVDimBinding> bindings;
		HspPMSVDimBinding binding;
		HspPMDimension pmDimension;
		Set<Integer> idSet;

		idSet = new HashSet<Integer>();
		bindings = this.pmSVDimBindingCache.getUnfilteredCache();

		for (Iterator<HspPMSVDimBinding> iterator = bindings.iterator(); iterator.hasNext();) {
			binding = iterator.next();

			// Get the bindings whose Scenario is equal to the one passed to this method
			if (binding.getScenarioId() == scenarioId) {
				// Get the PM Dimension of this binding
				pmDimension = this.getPMDimension(binding.getPMDimId());

				// If this PM dimension has a rule list, then add the rule list id to idSet
				if (pmDimension != null && pmDimension.getPMRuleListId() > 0) {
					// The set collapses duplicates, so several bindings that point at the same
					// list still count as one.
					idSet.add(pmDimension.getPMRuleListId());
				}
			}
		}

		// If all PM dimensions have same rule list, then return it, else return 0
		return (idSet.size() == 1) ? idSet.iterator().next() : 0;
	}

	@Override
	public Vector<HspScenario> getPMScenarios(boolean filter, int sessionId) {
		Vector<HspScenario> scenarios;
		HspScenario scenario;

		logger.entering();

		// The filtered call narrows the list by the session's user. The PM-enabled filter below
		// applies in both branches.
		if (filter) {
			scenarios = this.scenarioCache.getFilteredCache(this.hspStateMgr.getUserId(sessionId), 3);
		} else {
			scenarios = this.scenarioCache.getUnfilteredCache();
		}

		if (scenarios != null) {
			// Keep only scenarios enabled for PM
			for (int loop1 = scenarios.size() - 1; loop1 >= 0; loop1--) {
				scenario = scenarios.elementAt(loop1);

				if (scenario == null || !scenario.isEnabledForPM()) {
					scenarios.removeElementAt(loop1);
				}
			}
		}

		logger.exiting();

		return scenarios;
	}

	@Override
	public Vector<HspScenario> getPMScenarios(int sessionId) {
		return getPMScenarios(true, sessionId);
	}

	@Override
	public Vector<HspScenario> getWritableScenarios(int sessionId) {
		return this.scenarioCache.getFilteredCache(this.hspStateMgr.getUserId(sessionId), 2);
	}

	@Override
	public Vector<HspVersion> getVersionsAll(int sessionId) {
		return this.versionCache.getFilteredCache(this.hspStateMgr.getUserId(sessionId), 3);
	}

	@Override
	public Vector<HspVersion> getVersionsTarget(int sessionId) {
		return this.versionCache.getFilteredCache(2, true, this.hspStateMgr.getUserId(sessionId), 3);
	}

	@Override
	public Vector<HspVersion> getPMVersions(boolean filter, int sessionId) {
		Vector<HspVersion> versions;
		HspVersion version;

		logger.entering();

		if (filter) {
			// This filtered call has the same arguments as getVersionsBU, so filtered PM versions
			// are the BU versions minus those not enabled for PM.
			versions = this.versionCache.getFilteredCache(1, true, this.hspStateMgr.getUserId(sessionId), 3);
		} else {
			versions = this.versionCache.getUnfilteredCache();
		}

		if (versions != null) {
			// Keep only versions enabled for PM
			for (int loop1 = versions.size() - 1; loop1 >= 0; loop1--) {
				version = versions.elementAt(loop1);

				if (version == null || !version.isEnabledForPM()) {
					versions.removeElementAt(loop1);
				}
			}
		}

		logger.exiting();

		return versions;
	}

	@Override
	public Vector<HspPMMember> getPMMembers(int pmDimensionId, int sessionId) {
		logger.entering();

		// Checks the PM dimension id before delegating. An unknown id throws instead of returning
		// the member list.
		HspPMDimension pmDimension = getPMDimension(pmDimensionId);
		if (pmDimension == null) {
			throw new RuntimeException("Invalid pmDimensionId");
		}

		logger.exiting();

		return this.hspDEDB.getDimMembers(pmDimensionId, true, sessionId);
	}

	@Override
	public HspPMMember getPMMember(int pmDimensionId, int primaryMemberId, int secondaryMemberId) {
		// Looks up the single member whose primary id and secondary id pair is unique within the
		// given PM dimension.
		return (HspPMMember) this.hspDEDB.getDimMember(
				pmDimensionId,
				pmMemberUniqueByPrimaryIdSecondaryIdKeyDef,
				pmMemberUniqueByPrimaryIdSecondaryIdKeyDef.createKeyFromPrimaryIdSecondaryId(primaryMemberId, secondaryMemberId));
	}

	@Override
	public Vector<HspVersion> getPMVersions(int sessionId) {
		return getPMVersions(true, sessionId);
	}

	@Override
	public Vector<HspVersion> getVersionsBU(int sessionId) {
		return this.versionCache.getFilteredCache(1, true, this.hspStateMgr.getUserId(sessionId), 3);
	}

	@Override
	public Vector<HspVersion> getWritableVersionsBU(int sessionId) {
		return this.versionCache.getFilteredCache(this.hspStateMgr.getUserId(sessionId), 2);
	}

	@Override
	public Vector<HspVersion> getWritableVersionsAll(int sessionId) {
		return this.versionCache.getFilteredCache(this.hspStateMgr.getUserId(sessionId), 2);
	}

}
