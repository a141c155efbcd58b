package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspDPPUMPCKeyGenerator;
import com.brinera.planning.event.HspPUMPCKeyGenerator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMMemberOwner;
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
import com.brinera.planning.sql.HspSystemUser;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.keydef.PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMMemberOwnerByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMMemberOwnerByPMDimIdPrimaryIdSecondaryIdTypeOrderKeyDef;
import com.brinera.planning.sql.keydef.PMMemberUniqueByPrimaryIdSecondaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMPrimaryMemberByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMPrimaryMemberPMDimIdPrimaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdFromStateIdActionIdKeyDef;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdFromStateIdKeyDef;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingByScenarioIdVersionIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingsByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMemberPMDimIdPrimaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMembersByPMDimensionIdKeyDef;
import com.brinera.planning.sql.keydef.PUUniqueByPrimaryIdSecondaryIdKeyDef;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This is the PM database layer. It holds the state, action, rule, member and planning unit caches
 * together with the key definitions used to look them up, and it owns asynchronous jobs through
 * HspAsyncJobOwner.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
    /**
     * Unlike the per-instance key definitions below, this field is static and not final, so every
     * instance reads the same reference.
     */
    private static PUUniqueByPrimaryIdSecondaryIdKeyDef puKeyDef = PUUniqueByPrimaryIdSecondaryIdKeyDef.PU_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
    /**
     * This list is static and filled once in the initializer below, so every instance sees the
     * same single system user. Vector synchronizes each call, so concurrent reads need no outside
     * lock.
     */
    private static Vector<HspUser> systemPMUsers = new Vector<HspUser>();
    static {
	// One description feeds both the object name and the sid, giving a sid of "<Automatic> -
	// 2147483647".
	String userDescription = "<Automatic>";
	HspUser pmUser = new HspSystemUser();
	// The same Integer.MAX_VALUE is appended to the sid below, so the object id and the sid always
	// agree.
	pmUser.setObjectId(Integer.MAX_VALUE);
	pmUser.setUserRole(1);
	pmUser.setObjectName(userDescription);
	pmUser.setSid(userDescription + " - " + Integer.MAX_VALUE);
	// All fields are set before this call. The one user object is shared by every instance through
	// the static list, so it is frozen once it is built.
	pmUser.makeReadOnly();
	systemPMUsers.add(pmUser);
    }
    /**
     * These counters are atomic so threads can bump them without taking changeStatusLock. They
     * count from zero for each instance.
     */
    private AtomicLong numOfPUsProcessed = new AtomicLong(0);
    private AtomicLong numOfTimesCopyDataLaunched = new AtomicLong(0);
    private AtomicLong numOfTimesCopyVersionLaunched = new AtomicLong(0);
    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspPrefDB hspPrefDB;
    private HspAuditDB hspAuditDB;
    private HspTLDB hspTLDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private int internalSessionId;
    private HspJobStatusDB hspJobStatusDB;
    /**
     * These six timing fields start at -1, and the constructor leaves them at that value.
     */
    private int maxWaitForClearCelldetails = -1;
    private int clearCellMonitorDelay = -1;
    private int maxWaitForCopyData = -1;
    private int copyDataMonitorDelay = -1;
    private int copyDPMaxWait = -1;
    private int copyDPMonitorDelay = -1;
    /**
     * Status changes and out-of-office status changes run on separate executors, so work queued on
     * one does not wait behind the other.
     */
    private ExecutorService changeStatusExecutorService;
    private ExecutorService outOfOfficeChangeStatusExecutorService;
    private GenericCache<HspPMState> stateCache;
    private GenericCache<HspPMAction> actionCache;
    private GenericCache<HspPMEffect> effectCache;
    private GenericCache<HspScenario> scenarioCache;
    private GenericCache<HspVersion> versionCache;
    /**
     * Data provider units are cached apart from the other planning units, and each cache is keyed
     * by its own generator declared further down.
     */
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
    /*
     * Key definitions used for looking up the pm caches
     */
    private PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef = PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef.PM_MEMBER_BY_PMDIM_ID_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
    /**
     * This holds the same key definition constant as
     * pmSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef below, so lookups through either
     * field build identical keys.
     */
    private PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef pmSecondaryMemberKeyDef = PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef.PM_SECONDARY_MEMBER_PRIMARY_MEMBER_ID_SECONDARY_MEMBER_ID_KEY_DEF;
    private PMMemberOwnerByPMDimIdPrimaryIdSecondaryIdTypeOrderKeyDef pmMemberOwnerKeyDef = PMMemberOwnerByPMDimIdPrimaryIdSecondaryIdTypeOrderKeyDef.PM_MEMBER_OWNER_BY_PM_DIM_ID_PRIMARY_ID_SECONDARY_ID_TYPE_ORDER_KEY_DEF;
    private PMMemberOwnerByPMDimIdKeyDef pmMemberOwnerByPMDimIdkeyDef = PMMemberOwnerByPMDimIdKeyDef.PM_MEMBER_OWNER_BY_PM_DIM_ID_KEY_DEF;
    private PMMemberUniqueByPrimaryIdSecondaryIdKeyDef pmMemberUniqueByPrimaryIdSecondaryIdKeyDef = PMMemberUniqueByPrimaryIdSecondaryIdKeyDef.PMMEMBER_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
    private PMRuleByRuleListIdIdKeyDef pmRuleByRuleListIdKeyDef= PMRuleByRuleListIdIdKeyDef.PM_RULE_BY_RULE_LIST_ID_KEY_DEF;
    private PMRuleByRuleListIdFromStateIdKeyDef pmRuleByRuleListIdFromStateIdKeyDef= PMRuleByRuleListIdFromStateIdKeyDef.PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_KEY_DEF;
    private PMRuleByRuleListIdFromStateIdActionIdKeyDef pmRuleByRuleListIdFromStateIdActionIdKeyDef= PMRuleByRuleListIdFromStateIdActionIdKeyDef.PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_ACTION_ID_KEY_DEF;
    private PMSVDimBindingByScenarioIdVersionIdKeyDef pmSVDimBindingByScenarioIdVersionIdKeyDef = PMSVDimBindingByScenarioIdVersionIdKeyDef.PM_SVDIM_BINDING_BY_SCENARIO_ID_VERSION_ID_KEY_DEF;
    private PMSVDimBindingByPMDimIdKeyDef pmSVDimBindingByPMDimIdKeyDef = PMSVDimBindingByPMDimIdKeyDef.PM_SVDIM_BINDING_BY_PM_DIM_ID_KEY_DEF;
    private PMSVDimBindingsByPMDimIdKeyDef pmSVDimBindingsByPMDimIdKeyDef = PMSVDimBindingsByPMDimIdKeyDef.PM_SVDIM_BINDINGS_BY_PM_DIM_ID_KEY_DEF;
    private PMPrimaryMemberPMDimIdPrimaryIdKeyDef pmPrimaryMemberPMDimIdPrimaryIdKeyDef = PMPrimaryMemberPMDimIdPrimaryIdKeyDef.PM_PRIMARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;
    private PMPrimaryMemberByPMDimIdKeyDef pmPrimaryMemberByPMDimIdKeyDef = PMPrimaryMemberByPMDimIdKeyDef.PM_PRIMARY_MEMBER_BY_PM_DIM_ID_KEY_DEF;
    private PMRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef pmRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef = PMRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef.PM_RANDOM_PRIMARY_MEMBER_PM_DIM_ID_SECONDARY_DIM_ID_KEY_DEF;
    private PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef pmSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef = PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef.PM_SECONDARY_MEMBER_PRIMARY_MEMBER_ID_SECONDARY_MEMBER_ID_KEY_DEF;
    private PMSecondaryMemberPMDimIdPrimaryIdKeyDef pmSecondaryMemberPMDimIdPrimaryIdKeyDef = PMSecondaryMemberPMDimIdPrimaryIdKeyDef.PM_SECONDARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;
    private PMSecondaryMembersByPMDimensionIdKeyDef pmSecondaryMembersByPMDimensionIdKeyDef = PMSecondaryMembersByPMDimensionIdKeyDef.PM_SECONDARY_MEMBERS_BY_PM_DIMENSION_ID_KEY_DEF;
    /*
     * Used for generating the keys (cache ids) for the dataprovider and non dataprovider units 
     */
    private HspPUMPCKeyGenerator puKeyGenerator = new HspPUMPCKeyGenerator();
    private HspDPPUMPCKeyGenerator dpPUKeyGenerator = new HspDPPUMPCKeyGenerator();
    /*
     * Lock guarding status changes
     */
    private final Object changeStatusLock = new int[0];

    /**
     * Creates the PM DB
     * 
     * @param hspStateMgr
     *            the associated hspStateMgr
     * @param hspSQL
     *            the associated hspSQL
     */
    public HspPMDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
	// Only these two references are assigned here. Every collaborator, cache and executor field is
	// still null after construction, and the wait and delay fields are still -1.
	this.hspStateMgr = hspStateMgr;
	this.hspSQL = hspSQL;
    }

}
