package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspConstants;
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
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspPMEmailGenerator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventListener;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.event.HspMPCChangeEventHandler;
import com.brinera.planning.event.HspPUChangeEventHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.actions.HspOutOfOfficeAction;
import java.util.List;
import java.util.concurrent.Executors;
import com.brinera.planning.sql.HspPMPUCacheLoader;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.brinera.planning.DualVal;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspFormGridHelper;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspUserOrGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.brinera.planning.HspPMOwnerTypeFilter;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.HspPMOwnerIdFilter;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.HspException;
import com.brinera.planning.RepeatableCallable;
import com.brinera.planning.TriVal;
import com.brinera.planning.datavalidation.HspDVCompositeBuilder;
import com.brinera.planning.datavalidation.HspDVPMPromoteResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.datavalidation.HspDVTaskListGenerator;
import com.brinera.planning.datavalidation.HspDVValidateResultBuilder;
import com.brinera.planning.olap.NoAvailableOlapConnectionsException;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskLists;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCopyIdAction;
import com.brinera.planning.sql.actions.HspPUAction;
import com.brinera.planning.utils.HspProfilingLogger;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import com.brinera.planning.HspPMPromotionPathHistNode;
import com.brinera.planning.HspPMPromotionPathPUNode;
import com.brinera.planning.HspPMPromotionPathRuleNode;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspNoteAttachmentCustomCopyAction;
import java.util.Properties;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.governor.HspCalcGovernor;
import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.sql.actions.HspAccountDescCustomCopyAction;
import com.brinera.planning.sql.actions.HspCellAttachCustomCopyAction;
import com.brinera.planning.sql.actions.HspCellNoteCustomCopyAction;
import com.brinera.planning.sql.actions.HspColumnDetailCustomCopyAction;
import java.util.Hashtable;
import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.actions.HspCopyDataCustomAction;
import com.brinera.planning.utils.HspMembersByAttributesFilterer;
import java.sql.Timestamp;
import com.brinera.planning.UtilityLogger;
import com.brinera.planning.sql.HspClearCellDetailsSQLGenerator;
import com.brinera.planning.sql.actions.HspAccountDescAction;
import com.brinera.planning.sql.actions.HspClearCellDetailsCustomAction;
import com.brinera.planning.sql.actions.HspPMStateAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.actions.HspAnnotationAction;
import com.brinera.planning.sql.actions.HspPMActionAction;
import com.brinera.planning.sql.actions.HspPMEffectAction;
import com.brinera.planning.sql.actions.HspPMRuleAction;
import com.brinera.planning.sql.actions.HspPUHistoryAction;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.keydef.PMSecondaryMembersByPMSecondaryIdKeyDef;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import com.brinera.planning.governor.HspPlanningUnitGovernor;
import com.brinera.planning.sql.CollectionCacheLoader;
import com.brinera.planning.sql.actions.HspActionSetFiller;
import com.brinera.planning.sql.actions.HspPMDimensionAction;
import com.brinera.planning.sql.actions.HspPMMemberAction;
import com.brinera.planning.sql.actions.HspPMMemberOwnerAction;
import com.brinera.planning.sql.actions.HspPMPrimaryMemberAction;
import com.brinera.planning.sql.actions.HspPMSecondaryMemberAction;
import com.brinera.planning.sql.actions.HspUpdateDependentDPPUHsCustomAction;
import com.brinera.planning.sql.keydef.PUPathNodeIdKeyDef;
import java.util.Collection;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspDVRuleNameComparator;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspPUTreeSynchronizer;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.actions.HspOLUStatusCleanupCustomAction;
import com.brinera.planning.sql.actions.HspPMSVDimBindingAction;
import com.brinera.planning.sql.actions.HspPUCleanupCustomAction;
import com.brinera.planning.HspCachedObjectTreeTraverser;
import com.brinera.planning.sql.HspLock;
import java.util.Arrays;
import org.apache.commons.lang.ArrayUtils;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.Filter;
import com.brinera.planning.AndFilter;
import com.brinera.planning.HspCopyDecisionPackageRequest;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.sql.HspJobConsoleDisplayer;
import com.brinera.planning.HspBSOCubeTypeFilter;
import com.brinera.planning.HspDPMemberBudgetTypeFilter;
import com.brinera.planning.HspRuntimeWarning;
import com.brinera.planning.HspUsedInMemberFitler;
import com.brinera.planning.HspAnnotationCreatedComparator;
import com.brinera.planning.HspTimestampComparator;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;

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

	public synchronized void initializeDB(HspJS hspJS, int sessionId) {
		this.hspJS = hspJS;

		this.hspSecDB= hspJS.getSecDB(sessionId);
		this.hspDEDB= hspJS.getDEDB(sessionId);
		this.hspFMDB= hspJS.getFMDB(sessionId);
		this.hspPrefDB = hspJS.getPrefDB(sessionId);
		this.hspAuditDB = hspJS.getAuditDB(sessionId);
		this.hspTLDB = hspJS.getTLDB(sessionId);
		this.hspJobStatusDB = hspJS.getJobStatusDB(sessionId);

		internalSessionId = sessionId;

		// Must run before the listeners are built, because the handlers are given the cache fields
		// directly and would otherwise hold null references.
		initCache();
		String maxConnections = hspJS.getAppProperty("OLAP_MAX_CONNECTIONS");

		// Pool size is OLAP_MAX_CONNECTIONS halved and clamped to 2..10, with 10 as the fallback
		// passed to the parser. For example, 8 gives 4 threads, 30 gives 10 and 3 gives 2.
		if (maxConnections != null)
			changeStatusExecutorService = Executors.newFixedThreadPool(Math.max(2,Math.min(HspUtils.getIntegerFromString(maxConnections,10)/2,10)));
		else
			changeStatusExecutorService = Executors.newFixedThreadPool(5);

		// A single thread runs out-of-office reassignments one at a time, in submission order,
		// apart from the shared status pool.
		outOfOfficeChangeStatusExecutorService = Executors.newSingleThreadExecutor();

		HspChangeEventNotifier notifier = hspJS.getChangeEventNotifier(sessionId);
		// Without a notifier, no handler is registered, and the caches are never invalidated by
		// change events.
		if (notifier != null){
			// puCache and dpPUCache each get their own handler and key generator, and both are
			// registered for planning-unit and PM-member changes.
			HspPUChangeEventHandler puChangeEventHandler = new HspPUChangeEventHandler(this,puCache,new HspPUMPCKeyGenerator());
			
			notifier.addChangeEventListener(puChangeEventHandler, HspPlanningUnit.class);
			notifier.addChangeEventListener(puChangeEventHandler, HspPMMember.class);
			notifier.addChangeEventListener(new HspPMEmailGenerator(hspJS,hspStateMgr,internalSessionId), HspPlanningUnit.class);
			
			HspPUChangeEventHandler dpPUChangeEventHandler = new HspPUChangeEventHandler(this,dpPUCache,new HspDPPUMPCKeyGenerator());
			
			notifier.addChangeEventListener(dpPUChangeEventHandler, HspPlanningUnit.class);
			notifier.addChangeEventListener(dpPUChangeEventHandler, HspPMMember.class);
			
			// This instance receives user and group changes itself.
			notifier.addChangeEventListener(this, HspUser.class);
			notifier.addChangeEventListener(this, HspGroupOfUser.class);
			
			notifier.addChangeEventListener(new HspMPCChangeEventHandler(puCache), HspDimension.class);
			notifier.addChangeEventListener(new HspMPCChangeEventHandler(dpPUCache), HspDimension.class);
			// Annotation and form changes both invalidate annotationsCache.
			notifier.addChangeEventListener(new HspMPCChangeEventHandler(annotationsCache), HspAnnotation.class);
			notifier.addChangeEventListener(new HspMPCChangeEventHandler(annotationsCache), HspForm.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(scenarioCache), HspScenario.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(versionCache), HspVersion.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(actionCache), HspPMAction.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(stateCache), HspPMState.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(effectCache), HspPMEffect.class);
			notifier.addChangeEventListener(new HspUCChangeEventHandler(ruleCache), HspPMRule.class);
			notifier.addChangeEventListener(new HspMPCChangeEventHandler(historyCache), HspPUHistory.class);
			notifier.addChangeEventListener(new HspMPCChangeEventHandler(accountDescCache), HspAccountDesc.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(pmSecondaryMembersCache), HspPMSecondaryMember.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(pmPrimaryMembersCache), HspPMPrimaryMember.class);
			notifier.addChangeEventListener(new HspUCChangeEventHandler(pmSVDimBindingCache), HspPMSVDimBinding.class);
			notifier.addChangeEventListener(new HspUCChangeEventHandler(pmMemberOwnersCache), HspPMMemberOwner.class);
			notifier.addChangeEventListener(new HspGCChangeEventHandler(ruleListCache), HspPMRuleList.class);

			// Registered for HspOutOfOfficeAction events, but acts only on internal events whose
			// source is a planning unit. It also requires substate 0, a nonzero process state, an
			// owner id above 0 and an owner whose preferences are marked out of office.
			HspChangeEventListener outOfOfficeChangeEventHandler = new HspChangeEventListener() {
				public void changeEventOccured(HspChangeEvent hspChangeEvent) {
					logger.entering();
					if (!hspChangeEvent.isExternal() && hspChangeEvent.getSourceObject() instanceof HspPlanningUnit){
						HspPlanningUnit pu = (HspPlanningUnit)hspChangeEvent.getSourceObject();
						if (pu == null)
							return;
						if (pu.getProcessSubstate() != 0)
							return;
						HspPrefs userPrefs = null;
						if (pu.getOwnerId() > 0)
							userPrefs = hspPrefDB.getPrefs(pu.getOwnerId(),internalSessionId);
						if (userPrefs != null && userPrefs.isOutOfOffice() && pu.getProcessState() != 0){
							HspBaseMsgs baseMsgs = HspMsgsLoader.getHspMsgs(userPrefs.getLocale());
							HspPMAction action = getPMAction(userPrefs.getActionId());
							if (action != null){
								logger.fine("Sending PU {0} to out of office owner since current owner {1} is out of office.", pu.getPMMember().getMemberName(),hspSecDB.getUser(pu.getOwnerId()));

								try {
									// A missing DP member is passed on as a null name.
									HspMember dpMember = getDPMember(pu.getScenarioId(),pu.getVersionId(),pu.getDpMemberId());
									// The PU is moved with the action, owner and annotation from
									// the absent owner's preferences, acting as the absent owner.
									changePUStatusAsUserAsync(outOfOfficeChangeStatusExecutorService
											, getScenario(pu.getScenarioId()).getMemberName(), getVersion(pu.getVersionId()).getMemberName()
											, pu.getPMMember().getMemberName(), dpMember != null ? dpMember.getMemberName() : null
											, userPrefs.getActionId(), userPrefs.getOwnerId(), baseMsgs.LABEL_OUT_OF_OFFICE_TITLE, userPrefs.getAnnotation()
											, pu.getOwnerId(),internalSessionId);
								} catch (Exception e) {
									// Failures are logged and swallowed so the event is not
									// propagated back to the notifier.
									logger.throwing(e);
								}
								
							}
						}
					} 
					logger.exiting();
				}            	
			};
			
			// Marks PM dimensions out of sync when a dimension member changes.
			HspChangeEventListener pmDimensionChangeEventHandler = new HspChangeEventListener() {
				public void changeEventOccured(HspChangeEvent hspChangeEvent) {
					if(hspChangeEvent != null && !hspChangeEvent.isExternal()){
						CachedObject sourceObject = hspChangeEvent.getSourceObject();
						// Events whose source is a PM dimension or PM member cause no out-of-sync
						// marking.
						if(sourceObject instanceof HspPMDimension || sourceObject instanceof HspPMMember){
							// changes to PM dimensions and PM members are ignored here
						}else if(hspChangeEvent.getSourceAsClass() == HspMember.class){
							// A null source object marks every PM dimension. Otherwise only those
							// referencing the member's dimension are marked.
							List<HspPMDimension> pmDimsRequiringUpdate = hspChangeEvent.getSourceObject() == null ? 
									getPMDimensions(internalSessionId) : 
										getPMDimensionsReferencingDimension(((HspMember)hspChangeEvent.getSourceObject()).getDimId(),internalSessionId);
							if(pmDimsRequiringUpdate != null)
								for(HspPMDimension pmDim : pmDimsRequiringUpdate){
									try{
										// Only dimensions still in sync are written, so repeated
										// member events cause no further updates.
										if(pmDim.isInSync()){
											HspPMDimension pmDimension = (HspPMDimension)pmDim.cloneForUpdate();
											pmDimension.setInSync(false);
											updatePMDimension(pmDimension, internalSessionId);
										}
									}catch(Exception e){logger.error("HSP-13021");}
								}
						}	
					}
				}          	
			};
			
			notifier.addChangeEventListener(outOfOfficeChangeEventHandler, HspOutOfOfficeAction.class);
			notifier.addChangeEventListener(pmDimensionChangeEventHandler, HspMember.class);
		}		
		
		maxWaitForClearCelldetails = HspUtils.getIntegerFromString(hspJS.getAppProperty("CLR_CELL_MAX_WAIT"), -1);
		maxWaitForCopyData = HspUtils.getIntegerFromString(hspJS.getAppProperty("COPY_DATA_MAX_WAIT"), -1);
		
		// Only values from -1 up to 179999 are raised to 180000, so an unset (-1) wait becomes
		// 180000.
		if(maxWaitForClearCelldetails >= -1 && maxWaitForClearCelldetails < 180000)
			maxWaitForClearCelldetails = 180000;
		
		if(maxWaitForCopyData >= -1 && maxWaitForCopyData < 180000)
			maxWaitForCopyData = 180000;
		
		clearCellMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("CLR_CELL_MONITOR_DELAY"), 180000);
		
		if(clearCellMonitorDelay < 180000)
			clearCellMonitorDelay = 180000;
		
		copyDataMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("COPY_DATA_MONITOR_DELAY"),180000);
		
		if(copyDataMonitorDelay < 180000)
			copyDataMonitorDelay = 180000;
		
		copyDPMaxWait = HspUtils.getIntegerFromString(hspJS.getAppProperty("COPY_DP_MAX_WAIT"),-1);
		// Math.max lifts every value below 180000, including -1 and other negatives, to 180000.
		copyDPMaxWait = Math.max(180000, copyDPMaxWait);
		
		copyDPMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("COPY_DP_MONITOR_DELAY"),-1);
		copyDPMonitorDelay = Math.max(180000, copyDPMonitorDelay);
	}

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
		HspMember root = this.hspDEDB.getDimRoot(HspConstants.kDimensionScenario);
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
		root = hspDEDB.getDimRoot(HspConstants.kDimensionVersion);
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

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName, String versionName, int sessionId) {
		return getPlanningUnits(scenarioName, versionName, null, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName, String versionName, String dpName, int sessionId) {
		return getPlanningUnits(scenarioName, versionName, dpName, false, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName, String versionName, String dpName, boolean returnPUAmounts, int sessionId) {
		int[] ids = getSVIds(scenarioName, versionName, dpName);
		// The three ids are passed on as scenario, version and DP member ids, in that order.
		return getPlanningUnits(ids[0], ids[1], ids[2], returnPUAmounts, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(int scenarioId, int versionId, int sessionId) {
		return getPlanningUnits(scenarioId, versionId, 0, sessionId);
	}

	@Override
	public Vector<HspPlanningUnit> getPlanningUnits(int scenarioId, int versionId, int dpMemberId, int sessionId) {
		return getPlanningUnits(scenarioId, versionId, dpMemberId, false, sessionId);
	}

	/**
	 * Returns null, not an empty vector, when the scenario/version is not enabled for PM or has no
	 * PM dimension.
	 */
	private Vector<HspPlanningUnit> getPlanningUnits(int scenarioId, int versionId, int dpMemberId, boolean returnPUAmounts, int sessionId) {
		logger.entering();

		Vector<HspPlanningUnit> pus = null;

		if(isEnabledForPM(scenarioId, versionId)) {
			HspPMDimension pmDim = getPMDimension(getScenario(scenarioId), getVersion(versionId), getDPMember(scenarioId, versionId, dpMemberId));
			if (pmDim != null) {
				pus = removeDisabledPUs(getPUCache(dpMemberId).getFilteredCache(generatePUKey(scenarioId, versionId, pmDim.getId(), dpMemberId), hspStateMgr.getUserId(sessionId), 3));
				
				// Append the total value of each PU if requested
				if(returnPUAmounts) {
					for (HspPlanningUnit pu : pus) {
						// A failure on one PU does not stop the loop. Its value becomes NaN, and
						// its status becomes 3 for an access failure or 2 for an invalid form;
						// other exceptions leave the status as it was.
						try {
							pu.setTotalValue(getPlanninuUnitTotalValue(pu, sessionId));
						} catch (Exception e) {
							pu.setTotalValue(Double.NaN);
							logger.fine("Error occured during evaluation of Total Value for PU", e, new Object[0]);
							
							if (e instanceof NotEnoughAccessException) {
								pu.setValueStatus(3);
							} else if (e instanceof InvalidFormException) {
								pu.setValueStatus(2);
							}
						}
					}
				}
			}
		}

		logger.exiting();
		return pus;
	}
	
	private double getPlanninuUnitTotalValue(HspPlanningUnit pu, int sessionId) throws InvalidFormException {
		hspStateMgr.verify(sessionId);
		double value = -1.0;
		
		System.currentTimeMillis();
		HspMbrSelection valueDefMbrSel = pu.getValueDefinitionMembers();
		if (valueDefMbrSel == null || valueDefMbrSel.getMemberSelections() == null 
				|| valueDefMbrSel.getMemberSelections().length == 0) {
			// -1.0 means the PU has no value definition members, so no retrieval is made.
			return value;
		}
		
		// Resolve plan type: the first plan type the PM dimension is used in
		int planType = 1;
		HspDimension pmDim = hspDEDB.getDimRoot(pu.getPMMember().getDimId());
		// Tests the usage flags one bit at a time (1, 2, 4, up to 16384) and takes the lowest bit
		// set. For example, getUsedIn() of 6 gives plan type 2. If no bit is set, the plan type
		// stays 1.
		for (int plan = 1; plan <= Short.MAX_VALUE; plan = plan << 1) {
			if ((pmDim.getUsedIn() & plan) != 0) {
				planType = plan;
				break;
			}
		}
		
		HspCube cube = hspDEDB.getCubeByPlanType(planType);
		// Falls back to the Essbase cube for the plan type and fails only when neither cube
		// exists.
		if (cube == null) {
			cube = hspDEDB.getEssbaseCubeByPlanType(planType);
			if (cube == null) 
				throw new RuntimeException("Invalid plan type was specified: " + planType);
		}
		
		// Retrive currency information (dimension id and member name)
		DualVal<Integer, String> reportingCurr = getReportingCurrencyInfo(pu, planType, sessionId);
		
		HspFormMember[] mbrs = valueDefMbrSel.getMemberSelections();
		ArrayList<String> povMbrs = new ArrayList<String>();
		String colMbr = null;
		String rowMbr = null;
		
		// Add POV members: scenario, version, secondary and primary PU members, reporting currency
		povMbrs.add(hspDEDB.getScenario(pu.getScenarioId()).getName());
		povMbrs.add(hspDEDB.getVersion(pu.getVersionId()).getName());
		if (pu.getSecondaryDimId() > 0) {
			// a secondary dimension 32 member goes to the row, not the POV
			if (pu.getSecondaryDimId() == HspConstants.kDimensionAccount)
				rowMbr = hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId()).getName();
			else 
				povMbrs.add(hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId()).getName());
		}
		povMbrs.add(hspDEDB.getDimMember(pu.getPMMember().getPrimaryDimId(), pu.getPMMember().getPrimaryMemberId()).getName());
		if (reportingCurr != null &&
				reportingCurr.getVal1() != null && reportingCurr.getVal2() != null) 
			povMbrs.add(reportingCurr.getVal2());
		
		for (HspFormMember mbr: mbrs) {
			// PU dimensions are skipped because their members are already in the POV. Members of
			// the reporting currency dimension are skipped because the currency name was added
			// above. If reportingCurr is non-null but either part is null, every member is
			// skipped. Of the rest, the last dimension 32 member wins the row and the last
			// dimension 34 member wins the column; everything else goes to the POV.
			if(HspFMDBImpl.isPUDimension(mbr.getDimId(), pu) || (reportingCurr != null &&
					(reportingCurr.getVal1() == null || reportingCurr.getVal2() == null ||
					mbr.getDimId() == reportingCurr.getVal1()))) {
				continue;
			} else if (mbr.getDimId() == HspConstants.kDimensionAccount) {
				rowMbr = mbr.getMbrName();
			} else if (mbr.getDimId() == HspConstants.kDimensionTimePeriod) {
				colMbr = mbr.getMbrName();
			} else {
				povMbrs.add(mbr.getMbrName());
			}
		}
		
		value = retrievePUValueFromEssbase(cube, rowMbr, colMbr, povMbrs.toArray(new String[povMbrs.size()]), sessionId);
		
		return value;
	}
	
	private DualVal<Integer, String> getReportingCurrencyInfo(HspPlanningUnit pu, int planType, int sessionId) {
		HspPrefs userPrefs = null;
		
		if (pu.getOwnerId() > 0) {
			userPrefs = hspPrefDB.getPrefs(pu.getOwnerId(), sessionId);
		}
		// A stored owner preference takes priority. If that currency member is not found, this
		// returns null and does not fall back to the system default currency.
		if (userPrefs != null && userPrefs.getReportingCurrency() > 0) {
			HspMember currencyMbr = hspDEDB.getMemberById(planType, userPrefs.getReportingCurrency());
			if (currencyMbr != null) {
				return new DualVal<Integer, String>(currencyMbr.getDimId(), currencyMbr.getName());
			}
		} else if (hspJS.getSystemCfg().isMultiCurrency()) {
			HspMember currency = hspDEDB.getDimMember(HspConstants.kDimensionCurrency, hspJS.getSystemCfg().getDefCurId());
			return new DualVal<Integer, String>(HspConstants.kDimensionCurrency, currency.getName());
		}
		return null;
	}
	
	private double retrievePUValueFromEssbase(HspCube cube, String rowMbr, 
					String colMbr, String[] povMbrs, int sessionId) throws InvalidFormException {
		
		double value = 0;
		
		HspFormGridHelper gridHelper = new HspFormGridHelper(hspJS, false, sessionId);
		gridHelper.setPlanType(cube.getPlanType());
		// A one-column, one-row grid, so the first data cell holds the PU total.
		gridHelper.addColDimMembers(new String[][]{{ colMbr }});
		gridHelper.addRowDimMembers(new String[][]{{ rowMbr }});
		
		//populate POV with mandatory members
		gridHelper.setPOVMbrs(povMbrs);
		
		HspFormDef formDef = gridHelper.getFormDef();
		formDef.getBaseForm().setObjectName("formName");
		formDef.getBaseForm().setParentId(HspConstants.gFolder_Forms);
		formDef.getBaseForm().setPlanType(cube.getPlanType());
		formDef.getBaseForm().setCubeId(cube.getId());
		
		//create form grid object
		HspFormGrid formGrid = HspFormGridHelper.createFormGrid(hspJS, formDef,"",false, sessionId);
		formGrid.setCurrentPage("", true);
		hspFMDB.loadPage(formGrid, "", sessionId);
		value = formGrid.getCellVal(formGrid.getFirstDataRow(), formGrid.getFirstDataCol());
		
		return value;
	}
	
	/**
	 *
	removeDisabledPUs - remove PUs which are disabled for planning unit management
	*/
	private Vector<HspPlanningUnit> removeDisabledPUs(Vector<HspPlanningUnit> pus) {
		logger.entering();

		Vector<HspPlanningUnit> result = null;
		if(pus != null) {
			result = new Vector<HspPlanningUnit>(pus.size());

			for(HspPlanningUnit pu : pus) {
				if(pu != null && pu.getPMMember().isEnabledForPM()) {
					result.add(pu);
				}
			}
		}

		logger.exiting();
		return result;
	}

	@Override
	public Vector<HspPlanningUnit> getChildPUs(int scenarioId, int versionId, int parentId, int sessionId) {
		return getChildPUs(scenarioId, versionId, parentId, 0, sessionId);
	}

	public Vector<HspPlanningUnit> getChildPUs(int scenarioId, int versionId, int parentId, int dpMemberId, int sessionId) {
		logger.entering();

		if(isEnabledForPM(scenarioId, versionId)) {
			HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
			HspPMDimension pmDim = getPMDimension(getScenario(scenarioId), getVersion(versionId), dpMember);
			if(pmDim != null) {
				// When a DP member is found, its cache id replaces the given id, both for choosing
				// the cache and for building the key.
				dpMemberId = dpMember != null? dpMember.getIdForCache() : dpMemberId;
				// A parentId of -1 asks for the top-level PUs.
				if(parentId == -1) {
					return removeDisabledPUs(getPUCache(dpMemberId).getChildrenOfRoot(generatePUKey(scenarioId, versionId, pmDim.getId(), dpMemberId)));
				}
				return removeDisabledPUs(getPUCache(dpMemberId).getChildren(generatePUKey(scenarioId, versionId, pmDim.getId(), dpMemberId), parentId));
			}
		}

		logger.exiting();
		return null;
	}

	/**
	 *
	isHierarchyApproved - Return true only if all top-level PUs are in process state 3
	*/
	@Override
	public boolean isHierarchyApproved(int scenarioId, int versionId, int dpMemberId, int sessionId) {
		Vector<HspPlanningUnit> childPUs = getChildPUs(scenarioId, versionId, -1, dpMemberId, sessionId);
		// An empty or missing hierarchy is not approved.
		if(HspUtils.isNullOrEmpty(childPUs)) {
			return false;
		}

		for(HspPlanningUnit pu : childPUs) {
			if(pu.getProcessState() != 3) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Return Map[OwnerType,Vector[Users]] with system and default inclusion
	 */
	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, int sessionId) {
		return getOwnersByOwnerTypeMap(pus, true, sessionId);
	}

	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, boolean addSystemUsers, int sessionId) {
		logger.entering();

		if(pus != null && pus.size() > 0) {
			Map<Integer,Vector<HspUserOrGroup>> ownerMap = getOwnersByOwnerTypeMap(pus.get(0), addSystemUsers, sessionId);
			for(Vector<HspUserOrGroup> users : ownerMap.values()) {
				// Owners come from the first PU only. Trimming applies only when there are several
				// PUs and exactly two entries; if neither entry has id Integer.MAX_VALUE, both are
				// kept. Each list was built fresh per call, so removing from it leaves
				// systemPMUsers unchanged.
				if(pus.size() > 1 && users.size() == 2) {
					// keep only the entry with id Integer.MAX_VALUE
					if(users.get(0).getId() == Integer.MAX_VALUE) {
						users.remove(1);
					}
					else if(users.get(1).getId() == Integer.MAX_VALUE) {
						users.remove(0);
					}
				}
			}
			logger.finer(HspUtils.toString(ownerMap));
			return ownerMap;
		}

		logger.finer("Returning empty owner map");
		logger.exiting();
		return new HashMap<Integer,Vector<HspUserOrGroup>>();
	}

	//Remove Groups from the list and return only users
	private Vector<HspUser> removeGroups(Vector<HspUserOrGroup> usersAndGroups) {
		// Null input gives null. Anything that is not an HspUser is dropped.
		if(usersAndGroups == null) {
			return null;
		}

		Vector<HspUser> users = new Vector<HspUser>();
		for(HspUserOrGroup uog : usersAndGroups) {
			if(uog instanceof HspUser) {
				users.add((HspUser)uog);
			}
		}

		return users;
	}

	/**
	 * Returns Map[OwnerType,Vector[Users]] with system and default inclusion
	 */
	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu, int sessionId) {
		return getOwnersByOwnerTypeMap(pu, true, sessionId);
	}

	@Override
	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu, boolean addSystemUsers, int sessionId) {
		logger.entering();

		HashMap<Integer, Vector<HspUserOrGroup>> map = new HashMap<Integer, Vector<HspUserOrGroup>>();

		Vector<HspPMRule> applicableRules = getPMRulesByProcessState(pu, sessionId);
		if (applicableRules != null) {
			for (HspPMRule rule : applicableRules) {
				int newOwnerType = rule.getNewOwner();

				boolean processRule = true;
				if (rule.applyAt == 5) {
					processRule = pu.hasChildren();
				}

				// Rules are taken in order, and the first applicable rule for an owner type
				// decides that type's entry. A rule with applyAt 5 only counts for a PU with
				// children.
				if(!map.containsKey(newOwnerType) && processRule) {
					Vector<HspUserOrGroup> ownersWithGroups = getOwnersByOwnerType(pu, newOwnerType, sessionId);
					Vector<HspUserOrGroup> ownersWithSystemUsers = new Vector<HspUserOrGroup>();
					//The owner type is added if at least one owner was found
					//or the rule's apply-at setting is not 0.
					if (ownersWithGroups != null && !ownersWithGroups.isEmpty() || rule.getApplyAt() != 0) {
						if (ownersWithGroups == null)
							ownersWithGroups = new Vector<HspUserOrGroup>();
						if (addSystemUsers && ownersWithGroups.size() > 0) {
							Vector<HspUser> systemUsers = getPMSystemOwners();
							if (systemUsers != null && !systemUsers.isEmpty()) {
								ownersWithSystemUsers = new Vector<HspUserOrGroup>(systemUsers.size() + ownersWithGroups.size());
								ownersWithSystemUsers.addAll(systemUsers);                  //Add system users as first item
								ownersWithSystemUsers.addAll(ownersWithGroups);
							}
						} else {
							ownersWithSystemUsers.addAll(ownersWithGroups);
						}
						// An empty list is never stored. An owner type with no owners, or with
						// owners but no system users when addSystemUsers is set, gets no entry
						// even when applyAt is non-zero.
						if (ownersWithSystemUsers.size() > 0) {
							map.put(newOwnerType, ownersWithSystemUsers);
						}
					}
				}
			}
		}

		logger.exiting();
		return map;
	}

	private Vector<HspUser> getPMSystemOwners()
	{
		// Returns the shared static vector itself, not a copy.
		return systemPMUsers;
	}

	private DualVal<Vector<HspUserOrGroup>, HspUserOrGroup> getOwnersAndDefaultByOwnerType(HspPlanningUnit pu, int ownerType, int sessionId) {
		Vector<HspUserOrGroup> usersOrGroups = getOwnersByOwnerType(pu, ownerType, sessionId);
		// The default owner is the first entry. A null or empty list gives a null default, and the
		// list is returned as found.
		HspUserOrGroup defaultUser = (usersOrGroups!=null && usersOrGroups.size() >= 1)? usersOrGroups.get(0) : null;
		return new DualVal<Vector<HspUserOrGroup>, HspUserOrGroup>(usersOrGroups, defaultUser);
	}

	/**
	 * Resolves the users or groups for a numeric owner type. An unknown type, or a case that finds
	 * no node or owner, returns an empty vector, never null.
	 */
	private Vector<HspUserOrGroup> getOwnersByOwnerType(HspPlanningUnit pu,
			int ownerType, int sessionId) {
		logger.entering();
		Vector<HspUserOrGroup> users = new Vector<HspUserOrGroup>();
		// Built once per call and shared by every promotion-path case below.
		HspMemberMetaRetriever meta = new HspMetadataRetrieverImpl(hspJS,
				HspConstants.PLAN_TYPE_ALL, sessionId);
		// Resolved up front because cases 3, 18 and 19 compare against it.
		HspUser sessionUser = hspSecDB
				.getUser(hspStateMgr.getUserId(sessionId));
		switch (ownerType) {
		case 1: {
			int userOrGroupId = pu.getOwnerId();
			// Falls back to the owner group only when there is no positive direct owner. If
			// neither is positive the result stays empty.
			if (userOrGroupId <= 0 && pu.getOwnerGroupId() > 0) {
				userOrGroupId = pu.getOwnerGroupId();
			}
			if (userOrGroupId > 0)
				users = new Vector<HspUserOrGroup>(HspUtils.wrapInCollection(
						new Vector<HspUserOrGroup>(1), hspSecDB
								.getUserOrGroup(userOrGroupId), true));
			break;
		}
		case 2:
			users = new Vector<HspUserOrGroup>(getNextOwners(
					pu.getScenarioId(), pu.getVersionId(), pu.getEntityId(),
					sessionId));
			break;
		case 3:
			users = new Vector<HspUserOrGroup>(hspSecDB.getAdminUsers(sessionId));
			// indexOf relies on equals, so the session user is appended only when absent from the
			// admin list and an approvals supervisor.
			if (users.indexOf(sessionUser) == -1
					&& hspSecDB.isApprovalsSupervisor(sessionUser.getId(),
							sessionId)) {
				users.add(sessionUser);
			}
			break;
		case 4:
			users = new Vector<HspUserOrGroup>(HspUtils.wrapInCollection(
					new Vector<HspUserOrGroup>(1), hspSecDB
							.getUser(hspStateMgr.getUserId(sessionId)), true));
			break;
		case 5: {
			// Stays null unless the unit has a positive rule node with a data validation rule, so
			// the path is built without validation rules otherwise.
			Vector<HspDVRule> dvRules = null;
			if (pu.getRuleNodeId() > 0
					&& hspFMDB.getDataValidation(pu.getRuleNodeId(), sessionId) != null) {
				dvRules = new Vector<HspDVRule>();
				dvRules.add(hspFMDB.getDataValidation(pu.getRuleNodeId(), sessionId));
			}
			HspPMPromotionPath path = new HspPMPromotionPath(pu, dvRules, 4, meta);
			HspPMPromotionPathNode node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex());
			if (node != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(node.getOwnerId()), true);
			}
			break;
		}
		case 6: {
			Vector<HspDVRule> dvRules = null;
			if (pu.getRuleNodeId() > 0
					&& hspFMDB.getDataValidation(pu.getRuleNodeId(), sessionId) != null) {
				dvRules = new Vector<HspDVRule>();
				dvRules.add(hspFMDB.getDataValidation(pu.getRuleNodeId(), sessionId));
			}
			HspPMPromotionPath prevPath = new HspPMPromotionPath(pu, dvRules, 4, meta);
			HspPMPromotionPathNode node = HspUtils.getPreviousSafely(prevPath.getNodes(), prevPath.getCurrentIndex());
			if (node != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(node.getOwnerId()), true);
			}
			break;
		}
		case 7: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			// Starting at -1 makes the search begin before the first node. Case 8 mirrors this
			// from the other end.
			HspPMPromotionPathNode node = HspUtils.getNextSafely(path.getNodes(), -1);
			if (node != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(node.getOwnerId()), true);
			}
			break;
		}
		case 8: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			// One past the last index, the counterpart of the -1 start in case 7.
			HspPMPromotionPathNode node = HspUtils.getPreviousSafely(path
					.getNodes(), (path.getLastIndex() + 1));
			if (node != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(node.getOwnerId()), true);
			}
			break;
		}
		case 9:
		case 20: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			users = new Vector<HspUserOrGroup>();
			// For 20 the scan starts one position earlier than for 9, but only when the current
			// index is not negative. Otherwise both start at the current index.
			int startIndex = (path.getCurrentIndex() >= 0 && ownerType == 20) ? path
					.getCurrentIndex() - 1
					: path.getCurrentIndex();
			for (int i = startIndex; i < path.getLastIndex(); i++) {
				HspPMPromotionPathNode node = HspUtils.getNextSafely(path.getNodes(), i);
				// Nodes whose owner id resolves to nothing are skipped rather than added as null.
				if (node != null
						&& hspSecDB.getUserOrGroup(node.getOwnerId()) != null)
					users.add(hspSecDB.getUserOrGroup(node.getOwnerId()));
			}
			break;
		}
		case 10: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			users = new Vector<HspUserOrGroup>();
			// Walks backward from the current index down to 1. A current index of 0 or less yields
			// an empty result.
			for (int i = path.getCurrentIndex(); i > 0; i--) {
				HspPMPromotionPathNode node = HspUtils.getPreviousSafely(path.getNodes(), i);
				if (node != null
						&& hspSecDB.getUserOrGroup(node.getOwnerId()) != null)
					users.add(hspSecDB.getUserOrGroup(node.getOwnerId()));
			}
			break;
		}
		case 11: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			HspPMPromotionPathNode nextNode = HspUtils.getNextSafely(path.getNodes(),
					path.getCurrentIndex(), new HspPMOwnerTypeFilter(-2));
			if (nextNode != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(nextNode.getOwnerId()), true);
			}
			break;
		}
		case 12: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			HspPMPromotionPathNode prevNode = HspUtils.getPreviousSafely(path.getNodes(),
					path.getCurrentIndex(), new HspPMOwnerTypeFilter(-2));
			if (prevNode != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(prevNode.getOwnerId()), true);
			}
			break;
		}
		case 13: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			HspPMPromotionPathNode nextNode = HspUtils.getNextSafely(path.getNodes(),
					-1, new HspPMOwnerTypeFilter(-2));
			if (nextNode != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(nextNode.getOwnerId()), true);
			}
			break;
		}
		case 14: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			HspPMPromotionPathNode prevNode = HspUtils.getPreviousSafely(path.getNodes(),
					(path.getLastIndex() + 1), new HspPMOwnerTypeFilter(-2));
			if (prevNode != null) {
				users = HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1),
						hspSecDB.getUserOrGroup(prevNode.getOwnerId()), true);
			}
			break;
		}
		case 15:
		case 21: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			users = new Vector<HspUserOrGroup>();
			// Same start-index rule as 9 and 20: type 21 begins one position earlier when the
			// current index is not negative.
			int startIndex = (path.getCurrentIndex() >= 0 && ownerType == 21) ? path
					.getCurrentIndex() - 1
					: path.getCurrentIndex();
			for (int i = startIndex; i < path.getLastIndex(); i++) {
				HspPMPromotionPathNode node = HspUtils.getNextSafely(path.getNodes(), i,
						new HspPMOwnerTypeFilter(-2));
				if (node != null
						&& hspSecDB.getUserOrGroup(node.getOwnerId()) != null)
					users.add(hspSecDB.getUserOrGroup(node.getOwnerId()));
			}
			break;
		}
		case 16: {
			HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
			users = new Vector<HspUserOrGroup>();
			for (int i = path.getCurrentIndex(); i > 0; i--) {
				HspPMPromotionPathNode node = HspUtils.getPreviousSafely(path.getNodes(), i,
						new HspPMOwnerTypeFilter(-2));
				if (node != null
						&& hspSecDB.getUserOrGroup(node.getOwnerId()) != null)
					users.add(hspSecDB.getUserOrGroup(node.getOwnerId()));
			}
			break;
		}
		case 17: {
			int prevOwnerId = pu.getPrevOwnerId();
			// Previous owner falls back to the owner group, then to the session user if nothing
			// resolves, so this case always yields one entry.
			if (prevOwnerId <= 0 && pu.getOwnerGroupId() > 0) {
				prevOwnerId = pu.getOwnerGroupId();
			}
			HspUserOrGroup prevOwner = hspSecDB.getUserOrGroup(prevOwnerId);
			prevOwner = (prevOwner == null ? hspSecDB.getUser(hspStateMgr.getUserId(sessionId)) : prevOwner);
			users = new Vector<HspUserOrGroup>(
					HspUtils.wrapInCollection(new Vector<HspUserOrGroup>(1), prevOwner, true));
			break;
		}
		case 18:
		case 19:
			users = new Vector<HspUserOrGroup>();
			// Only when the unit has an owner group and the session user is its direct owner. Type
			// 19 leaves the session user out of the members.
			if (pu.getOwnerGroupId() > 0 && sessionUser.getId() == pu.getOwnerId()) {								
				Vector<HspUserInGroup> allUsers = hspSecDB.getUsersInGroup(pu.getOwnerGroupId(), sessionId);
				
				if (allUsers != null && allUsers.size() > 0) {
					for (HspUserInGroup uig : allUsers)	{
						if (ownerType == 19 && uig.getUserId() == sessionUser.getId()) {
							continue;
						}
						HspUser user = hspSecDB.getUser(uig.getUserId());
						users.add(user);
					}
				} 
			} 
			break;
		default:
			;
		}
		logger.exiting();
		return users;
	}

	@Override
	public Vector<HspUser> getNextOwners(String scenarioName,
			String versionName, String entityName, int sessionId) {
		// getSVEIds returns ids in scenario, version, entity order.
		int[] ids = getSVEIds(scenarioName, versionName, entityName);
		return getNextOwners(ids[0], ids[1], ids[2], sessionId);
	}

	@Override
	public Vector<HspUser> getNextOwners(int scenarioId, int versionId,
			int entityId, int sessionId) {
		logger.entering();
		// Any missing scenario, version or entity gives an empty vector rather than null.
		CachedObject scenario = scenarioCache.getObject(scenarioId);
		if (scenario == null)
			return new Vector<HspUser>();
		CachedObject version = versionCache.getObject(versionId);
		if (version == null)
			return new Vector<HspUser>();
		CachedObject entity = hspDEDB.getEntity(entityId);
		if (entity == null)
			return new Vector<HspUser>();
		// Users need access level 3 to all three objects, the same level canOwnPU checks.
		Vector<HspUser> nextOwners = hspSecDB.getUsersWithAccessToObjects(
				new CachedObject[] { scenario, version, entity },
				3, sessionId);
		logger.exiting();
		return nextOwners;
	}

	@Override
	public boolean canOwnPU(String scenarioName, String versionName,
			String pmMemberName, int sessionId) {
		return canOwnPU(getPlanningUnit(scenarioName, versionName, pmMemberName),
				sessionId);
	}

	@Override
	public boolean canOwnPU(int scenarioId, int versionId, int entityId,
			int sessionId) {
		return canOwnPU(getPlanningUnit(scenarioId, versionId, entityId),
				sessionId);
	}

	@Override
	public boolean canOwnPU(int scenarioId, int versionId, int primaryMemberId,
			int secondaryMemberId, int sessionId) {
		return canOwnPU(getPlanningUnit(scenarioId, versionId,
			    primaryMemberId, secondaryMemberId), sessionId);
	}
	
	private boolean canOwnPU(HspPlanningUnit pu, int sessionId) {
		return canOwnPU(pu, hspStateMgr.getUserId(sessionId), sessionId);	
	}

	/**
	 * Order matters: a null unit is refused first, user id 0 is always accepted, and an id that
	 * resolves to a group is accepted without an access check.
	 */
	private boolean canOwnPU(HspPlanningUnit pu, int userId, int sessionId) {
		logger.entering();
		if (pu == null)
			return false;
		if (userId == 0)
			return true;
		HspGroup potentialGroup = hspSecDB.getGroup(userId);
		if (potentialGroup != null)
			return true;
		CachedObject[] objects = new CachedObject[] {
				scenarioCache.getObject(pu.getScenarioId()),
				versionCache.getObject(pu.getVersionId()), pu.getPMMember() };
		// A missing scenario, version or PM member denies ownership before any access check.
		for (CachedObject object : objects) {
			if (object == null)
				return false;
		}
		logger.exiting();
		return hspSecDB.getAccessToObjects(userId, objects,
				3, sessionId);
	}

	@Override
	public boolean doOwnPU(int scenarioId, int versionId, int entityId,
			int sessionId) {
		// Delegates with data-point member 0.
		return doOwnPU(scenarioId, versionId, entityId, 0, sessionId);
	}

	@Override
	public boolean doOwnPU(int scenarioId, int versionId, int entityId,
			int dpMemberId, int sessionId) {
		// The entity is passed as the primary member with secondary member 0.
		return doOwnPU(getPlanningUnit(scenarioId, versionId, entityId, 0,
				dpMemberId), sessionId);
	}

	@Override
	public boolean doOwnPU(String scenarioName, String versionName,
			String entityName, int sessionId) {
		return doOwnPU(getPlanningUnit(scenarioName, versionName, entityName),
				sessionId);
	}

	@Override
	public boolean doOwnPU(HspPlanningUnit pu, int sessionId) {
		boolean ownsPU = false;
		logger.entering();
		// A null unit counts as owned.
		if (pu == null) {
			ownsPU = true;
			return true;
		}
		if (pu.getProcessSubstate() == 1) {
			ownsPU = hspSecDB.getUserType(hspStateMgr.getUserId(sessionId)) == 0
					|| hspSecDB.isApprovalsSupervisor(hspStateMgr
							.getUserId(sessionId), sessionId);
		}
		// The state's editableBy value decides the result: no state means owned, and unrecognised
		// values mean not owned.
		HspPMState state = getPMState(pu.getProcessState());
		if (state == null) {
			ownsPU = true;
		} else {
			switch (state.getEditableBy()) {
			case 0:
				ownsPU = false;
				break;
			case 1:
				int userId = hspStateMgr.getUserId(sessionId);
				// Group ownership counts only when there is no positive direct owner and the unit
				// has an owner group containing the user.
				ownsPU = pu.getOwnerId() == userId
						|| ((pu.getOwnerId() <= 0 && pu.getOwnerGroupId() > 0) && hspSecDB
								.isUserInGroup(userId, pu.getOwnerGroupId()));
				break;
			case 2:
				ownsPU = true;
				break;
			case 3:
				ownsPU = hspSecDB.getUserType(hspStateMgr.getUserId(sessionId)) == 0
						|| hspSecDB.isApprovalsSupervisor(hspStateMgr
								.getUserId(sessionId), sessionId);
				break;
			default:
				ownsPU = false;
				break;
			}
		}
		logger.exiting();
		return ownsPU;
	}

	@Override
	public Vector<HspPUHistory> getPUHistory(String scenarioName,
			String versionName, String entityName, int sessionId) {
		return getPUHistory(getPlanningUnit(scenarioName, versionName,
				entityName), sessionId);
	}

	@Override
	public Vector<HspPUHistory> getPUHistory(int scenarioId, int versionId,
			int entityId, int sessionId) {
		return getPUHistory(getPlanningUnit(scenarioId, versionId, entityId),
				sessionId);
	}

	@Override
	public Vector<HspPUHistory> getPUHistory(HspPlanningUnit pu, int sessionId) {
		// The session is verified before the argument check, and a null unit is rejected with
		// IllegalArgumentException.
		hspStateMgr.verify(sessionId);
		if ( pu == null ) {
			throw new java.lang.IllegalArgumentException("Invalid Planning unit (null)");
		}		
		// History is keyed by the unit id as a single-part string key.
		return historyCache.getUnfilteredCache(new String[] {Integer.toString(pu.getId())});
	}
	
	@Override
	public Vector<HspAnnotation> getAnnotations(String scenarioName, String versionName, String pmMemberName, int sessionId) {
		// Relies on getSVEIds returning at least four ids for three names.
		int[] ids = getSVEIds(scenarioName, versionName, pmMemberName);
		return getAnnotations(ids[0], ids[1], ids[2], ids[3], sessionId);
	}
	
	@Override
	public Vector<HspAnnotation> getAnnotations(String scenarioName, String versionName, String pmMemberName, String dpName, int sessionId) {
		// The four-name form must return at least five ids, the last being the data-point member.
		int[] ids = getSVEIds(scenarioName, versionName, pmMemberName, dpName);
		
		return getAnnotations(ids[0], ids[1], ids[2], ids[3], ids[4], sessionId);
	}	
	
	@Override
	public Vector<HspAnnotation> getAnnotations(int scenarioId, int versionId, 
			int entityId, int sessionId) {
		hspStateMgr.verify(sessionId);
		HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId, entityId);		
		// Unlike getNextOwners, a missing planning unit returns null, not an empty vector.
		if (pu == null) {
			return null;
		}		
		return getAnnotations(pu.getId(), sessionId);
	}
	
	@Override
	public Vector<HspAnnotation> getAnnotations(int scenarioId, int versionId, 
			int primaryMemberId, int secondaryMemberId, 
			int sessionId) {
		// Delegates with data-point member 0.
		return getAnnotations(scenarioId, versionId, primaryMemberId, secondaryMemberId, 0, sessionId);
	}
	
	public Vector<HspAnnotation> getAnnotations(int scenarioId, int versionId, 
			int primaryMemberId, int secondaryMemberId, int dpMemberId, 
			int sessionId) {
		hspStateMgr.verify(sessionId);
		HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId, primaryMemberId, secondaryMemberId, dpMemberId);		
		if (pu == null) {
			return null;
		}		
		return getAnnotations(pu.getId(), sessionId);
	}
	
	@Override
	public Vector<HspAnnotation> getAnnotations(int objectId, 
			int sessionId) { 
		hspStateMgr.verify(sessionId);		
		// Annotations are keyed by the object id as a single-part string key.
		return annotationsCache.getUnfilteredCache(new String[] {Integer.toString(objectId)});
	}
	
	@Override
	public HspAccountDesc getAccountDesc(int scenarioId, int versionId, int entityId, int accountId)   {
        // Three-part key of scenario, version and entity ids as strings, then the account id
        // within that part.
        return accountDescCache.getObject(new String[] {Integer.toString(scenarioId), Integer.toString(versionId), Integer.toString(entityId)}, accountId);

	}
	
    @Override
    public Vector<HspAccountDesc> getAccountDescs() throws Exception {
        // Loads straight from the database on every call, without using the account description
        // cache.
        return new JDBCCacheLoader<HspAccountDesc>(HspAccountDesc.class, "SQL_GET_ALL_ACCOUNT_DESCS", hspSQL).loadObjects();
    }
    
    @Override
    public Vector<HspPlanningUnit> getAllPlanningUnits() throws Exception{
        // Loads every planning unit from the database on each call.
        return new JDBCCacheLoader<HspPlanningUnit>(HspPlanningUnit.class, "SQL_GET_ALL_PUS", hspSQL).loadObjects();
    }	
	
	@Override
	public HspPMRule getPMRule(int scenarioId, int fromStateId, int actionId) {
		// The rule list comes from the scenario, and the key combines it with the from-state and
		// action.
		int ruleListId = getPMRuleListIdWithUniqueScenario(scenarioId);
		return ruleCache.getObject(pmRuleByRuleListIdFromStateIdActionIdKeyDef, pmRuleByRuleListIdFromStateIdActionIdKeyDef.createKeyFromRuleListIdFromStateIdActionId(ruleListId, fromStateId, actionId));
	}
	
	@Override
	public HspPMRule getPMRule(HspPlanningUnit pu, int actionId) {
		// A null unit is rejected here. A missing PM member or PM dimension throws
		// IllegalStateException.
		HspUtils.verifyArgumentNotNull(pu, "pu");
		HspPMMember pmm = pu.getPMMember();
		if (pmm == null) {
			throw new IllegalStateException("Planning Unit's PMMember is null");
		}
		HspPMDimension pmDimension = getPMDimension(pmm.getDimId());
		if (pmDimension == null) {
			throw new IllegalStateException("pmDimension is null");
		}
		// The unit's current process state serves as the from-state.
		return ruleCache.getObject(pmRuleByRuleListIdFromStateIdActionIdKeyDef, 
				pmRuleByRuleListIdFromStateIdActionIdKeyDef.createKeyFromRuleListIdFromStateIdActionId(pmDimension.getPMRuleListId(),
								pu.getProcessState(), actionId));
	}

	@Override
	public HspPMState getPMState(int stateId) {
		return stateCache.getObject(stateId);
	}

	@Override
	public HspPMState getPMState(String stateName) {
		// Lookup by name uses the same state cache as lookup by id.
		return stateCache.getObject(stateName);
	}

    @Override
    public HspPMAction getPMAction(int actionId)
    {
        return actionCache.getObject(actionId);
    }
    @Override
    public HspPMAction getPMAction(String actionName)
    {
        return actionCache.getObject(actionName);
    }

    @Override
    public HspPMEffect getPMEffect(int effectId)
    {
        return effectCache.getObject(effectId);
    }
    @Override
    public HspPMEffect getPMEffect(String effectName)
    {
        return effectCache.getObject(effectName);
    }

    @Override
    public HspScenario getScenario(int scenarioId)
    {
        return scenarioCache.getObject(scenarioId);
    }
    @Override
    public HspScenario getScenario(String scenarioName)
    {
        return scenarioCache.getObject(scenarioName);
    }
    
    @Override
    public HspVersion getVersion(int versionId)
    {
        return versionCache.getObject(versionId);
    }
    @Override
    public HspVersion getVersion(String versionName)
    {
        return versionCache.getObject(versionName);
    }
    
    /**
     * Both the scenario and the version must exist and be enabled for PM; a missing id on either
     * side gives false. The version is looked up only when the scenario passes.
     */
    public boolean isEnabledForPM(int scenarioId, int versionId)
    {
        logger.entering();
        
        boolean isEnabled = false;
        HspScenario scenario = getScenario(scenarioId);
        
        if(scenario != null && scenario.isEnabledForPM())
        {
            HspVersion version = getVersion(versionId);
            
            if(version != null && version.isEnabledForPM())
            {
                isEnabled = true;
            }
        }
        
        logger.exiting();
        return isEnabled;
    }
    
    @Override
    public HspPlanningUnit getPlanningUnit(String scenarioName, String versionName, String entityName, String memberName)
    {
        // A non-empty memberName is joined to the entity as "entity: member" before the ids are
        // resolved; otherwise the entity name is used alone.
        int[] idsArr = getSVEIds(scenarioName, versionName, (memberName != null && memberName.length() > 0) ? entityName + ": " + memberName : entityName );
        return getPlanningUnit(idsArr[0], idsArr[1], idsArr[2], idsArr[3]);
    }
    
    @Override
    public HspPlanningUnit getPlanningUnit(String scenarioName, String versionName, String pmMemberName)
    {
        return getPlanningUnitForDP(scenarioName, versionName, pmMemberName, (String) null);
    }

    @Override
    public HspPlanningUnit getPlanningUnitForDP(String scenarioName, String versionName, String pmMemberName, String dpMemberName)
    {
        int[] idsArr = getSVEIds(scenarioName, versionName, pmMemberName, dpMemberName);
        return getPlanningUnit(idsArr[0], idsArr[1], idsArr[2], idsArr[3], idsArr[4]);
    }

    @Override
    public HspPlanningUnit getPlanningUnitOrFail(String scenarioName, String versionName, String pmMemberName)
    {
        return getPlanningUnitOrFail(scenarioName, versionName, pmMemberName, null);
    }

    /**
     * Unlike getPlanningUnitForDP, this never returns null: a miss logs HSP-13000 with the four
     * names and throws MSG_NULL_PU.
     */
    public HspPlanningUnit getPlanningUnitOrFail(String scenarioName, String versionName, String pmMemberName,
            String dpMemberName)
    {
        logger.entering();

        HspPlanningUnit pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpMemberName);

        if(pu == null)
        {
            logger.warn("HSP-13000", scenarioName, versionName, pmMemberName, dpMemberName);
            throw new HspRuntimeException("MSG_NULL_PU");
        }

        logger.exiting();

        return pu;
    }

    @Override
    public HspPlanningUnit getPlanningUnit(int scenarioId, int versionId, int primaryMbrId, int secondaryMbrId)
    {
        return getPlanningUnit(scenarioId, versionId, primaryMbrId, secondaryMbrId, 0);
    }

    @Override
    public HspPlanningUnit getPlanningUnit(int scenarioId, int versionId, int primaryMbrId, int secondaryMbrId, int dpMbrId)
    {
        logger.entering();

        // The DP member is resolved here before the PM check, whereas getEffectivePlanningUnit
        // resolves it only after the check passes.
        HspMember dpMember = getDPMember(scenarioId, versionId, dpMbrId);
        
        if(isEnabledForPM(scenarioId, versionId))
        {
            HspPMDimension pmDim = getPMDimension(getScenario(scenarioId), getVersion(versionId), dpMember);
            if(pmDim != null)
            {
                // The same id picks the PU cache and forms part of the sub-cache key. It is the DP
                // member's cache id when one resolves, else the raw dpMbrId (0 from the shorter
                // overloads).
                int idForCache = dpMember != null ? dpMember.getIdForCache() : dpMbrId;
            
                HspUpdateableCache<HspPlanningUnit> subCache = getPUCache(idForCache).getSubCache(generatePUKey(scenarioId, versionId, pmDim.getId(), idForCache));

                return subCache.getObject(puKeyDef, puKeyDef.createKeyFromPrimaryIdSecondaryId(primaryMbrId, secondaryMbrId));
            }
        }
        
        logger.fine("No planning unit found");
        logger.exiting();
        
        return null;
    }
    
    @Override
    public HspPlanningUnit getPlanningUnitOrFail(int scenarioId, int versionId, int primaryMbrId, int secondaryMbrId)
    {
        return getPlanningUnitOrFail(scenarioId, versionId, primaryMbrId, secondaryMbrId, 0);
    }

    public HspPlanningUnit getPlanningUnitOrFail(int scenarioId, int versionId, int primaryMbrId, int secondaryMbrId, int dpMbrId)
    {
        logger.entering();

        HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId, primaryMbrId, secondaryMbrId, dpMbrId);

        if(pu == null)
        {
            logger.warn("HSP-13000", scenarioId, versionId, Integer.toString(primaryMbrId) + " : " + Integer.toString(secondaryMbrId), dpMbrId);
            throw new HspRuntimeException("MSG_NULL_PU");
        }

        logger.exiting();

        return pu;
    }

    @Override
    public HspPlanningUnit getEffectivePlanningUnit(int scenarioId,  int versionId,  int primaryMbrId, int secondaryMbrId)
    {
        return getEffectivePlanningUnit(scenarioId, versionId, primaryMbrId, secondaryMbrId, 0);
    }

    @Override
    public HspPlanningUnit getEffectivePlanningUnit(int scenarioId,  int versionId,  int primaryMbrId, int secondaryMbrId, int dpMbrId)
    {
        logger.entering();
        
        HspScenario scenario = null;
        HspVersion version = null;
        
        // Both ids are replaced by the resolved base member's id, and an unresolved id becomes 0
        // before the PM check.
        scenario = (HspScenario) hspDEDB.getDimBaseMember(HspConstants.kDimensionScenario, scenarioId); // scenario dimension
        scenarioId = scenario == null ? 0 : scenario.getId();
        
        version = (HspVersion) hspDEDB.getDimBaseMember(HspConstants.kDimensionVersion, versionId); // version dimension
        versionId = version == null ? 0 : version.getId();
        
        if(isEnabledForPM(scenarioId, versionId))
        {
            HspMember dpMember = getDPMember(scenarioId, versionId, dpMbrId);
            HspPMDimension pmDim = getPMDimension(scenario, version, dpMember);
            
            if(pmDim != null)
            {
                int idForCache = dpMember != null ? dpMember.getIdForCache() : dpMbrId;
                
                HspUpdateableCache<HspPlanningUnit> subCache = getPUCache(idForCache).getSubCache(generatePUKey(scenarioId, versionId, pmDim.getId(), idForCache));
                
                HspPlanningUnit pu = subCache.getObject(puKeyDef, puKeyDef.createKeyFromPrimaryIdSecondaryId(primaryMbrId, secondaryMbrId));
                
                if(pu != null)
                {
                    return pu;
                }

                // Walk up the primary member's ancestors to the nearest planning unit; within it,
                // prefer the nearest planning unit along the secondary member's ancestors.
                HspMember primaryMbr = hspDEDB.getDimBaseMember(pmDim.getPrimaryDimId(), primaryMbrId);
                
                // The first pass tests primaryMbrId itself with secondary 0, because the exact
                // pair was already tried above. A match on an ancestor ends the walk. If no
                // ancestor has a PU, the method returns null.
                while(primaryMbr != null)
                {
                    HspPlanningUnit primaryPU = subCache.getObject(puKeyDef, puKeyDef.createKeyFromPrimaryIdSecondaryId(primaryMbr.getId(), 0));
                    
                    if(primaryPU != null)
                    {
                        // Secondary id 0 means no secondary member was asked for, so the
                        // primary-level PU is the answer.
                        if(secondaryMbrId > 0)
                        {
                            // A value of 0 or less means this PU is not split by secondary
                            // members, so the primary PU is returned as is.
                            int secondDimId = primaryPU.getChildrenSecondaryDimId();
                            if(secondDimId > 0)
                            {
                                HspMember secondaryMbr = hspDEDB.getDimBaseMember(secondDimId, secondaryMbrId);
                                
                                while(secondaryMbr != null)
                                {
                                    // Secondary ancestors are paired with the ancestor primaryMbr
                                    // that matched, not the original primaryMbrId. Example:
                                    // primary P1 with no PU under parent P0, which has a PU;
                                    // secondary S1 with parent S0. The pairs tried are P0/S1, then
                                    // P0/S0, then the fallback P0/0.
                                    HspPlanningUnit secondaryPU = subCache.getObject(puKeyDef, puKeyDef.createKeyFromPrimaryIdSecondaryId(primaryMbr.getId(), secondaryMbr.getId()));
                                    
                                    if(secondaryPU != null)
                                    {
                                        return secondaryPU;
                                    }
                                    
                                    secondaryMbr = (HspMember) secondaryMbr.getParent();
                                }
                            }
                        }
                        
                        return primaryPU;
                    }
                    
                    primaryMbr = (HspMember) primaryMbr.getParent();
                }
            }
        }
        
        logger.exiting();
        
        return null;
    }
    
    @Override
    public HspPlanningUnit getPlanningUnit(int scenarioId, int  versionId,  int  memberId)
    {
        return getPlanningUnit(scenarioId, versionId, memberId, 0);
    }

    /**
     * Collects every planning unit the member takes part in across all bound scenario/version
     * pairs. A null member throws. No match gives an empty list, not null.
     */
    @Override
    public List<HspPlanningUnit> getPlanningUnitsForMember(HspMember member, int sessionId)
    {
        logger.entering();

        HspUtils.verifyArgumentNotNull(member, "member");

        List<HspPlanningUnit> pus = new ArrayList<>();

        Vector<HspPMDimension> pmDims = getPMDimensions(sessionId);

        // Entity members are looked up as primary members with secondary 0. Any other member is
        // looked up as a secondary member under each primary it is attached to.
        if(member.getDimId() == HspConstants.kDimensionEntity) // entity dimension
        {
            for(HspPMDimension pmDim : pmDims) // iterate over all PM dimensions
            {
                HspPMPrimaryMember pmPrimMbr = getPMPrimaryMember(pmDim.getPMDimId(), member.getId(), sessionId);
                if(pmPrimMbr != null)
                {
                    Vector<HspPMSVDimBinding> svDimBindings = getPMSVDimBindingsByPMDimId(pmDim.getPMDimId(), sessionId);
                    if(svDimBindings != null)
                    {
                        // for each primary member, get PU for all SVs
                        for(HspPMSVDimBinding svDimBinding : svDimBindings) // iterate over all SV bindings
                        {
                            // The PU is found through the PM dimension that getPlanningUnit
                            // resolves for this scenario and version, not through pmDim of this
                            // loop.
                            HspPlanningUnit pu = getPlanningUnit(svDimBinding.getScenarioId(), svDimBinding.getVersionId(), member.getId(), 0);
                            if(pu != null)
                            {
                                pus.add(pu);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // for each secondary member, get PU for all SVs
            Vector<HspPMSecondaryMember> pmSecondaryMembers = getPMSecondaryMembersBySecondaryId(member.getId(), sessionId);
            if(pmSecondaryMembers != null)
            {
                for(HspPMSecondaryMember pmSecondaryMember : pmSecondaryMembers) // iterate over all PM secondary members
                {
                    if(pmSecondaryMember != null)
                    {
                        Vector<HspPMSVDimBinding> svDimBindings = getPMSVDimBindingsByPMDimId(pmSecondaryMember.getPMDimId(), sessionId);
                        if(svDimBindings != null)
                        {
                            // secondary PM member - get all SVs and for each member, get PUs for bound SVs
                            for(HspPMSVDimBinding svDimBinding : svDimBindings) // iterate over all SV bindings
                            {
                                HspPlanningUnit pu = getPlanningUnit(svDimBinding.getScenarioId(), svDimBinding.getVersionId(), pmSecondaryMember.getPrimaryMemberId(), member.getId());
                                if(pu != null)
                                {
                                    pus.add(pu);
                                }
                            }
                        }
                    }
                }
            }
        }

        logger.exiting();

        return pus;
    }

    @Override
    public String getPUOwnerName(HspPlanningUnit pu, int sessionId)
    {
        if(pu == null)
        {
            throw new IllegalArgumentException("Invalid planning unit: null");
        }

        return hspSecDB.getUserName(pu.getOwnerId(), sessionId);
    }

    @Override
    public Vector<HspPMAction> getPUAccess(String scenarioName, String versionName,
                                           String  pmMemberName, int sessionId)
    {
        int[] idsArr = getSVEIds(scenarioName, versionName, pmMemberName);
        // idsArr[3] is passed as the secondary member id.
        return getPUAccess(idsArr[0], idsArr[1], idsArr[2], idsArr[3], sessionId);
    }

    @Override
    public Vector<HspPMAction> getPUAccess(int scenarioId, int  versionId,  int entityId, int sessionId)
    {
        // This overload asks for secondary member 0.
        HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId, entityId);
        if(pu == null)
        {
            throw new IllegalArgumentException("Invalid Planning Unit(" + scenarioId + "," + versionId + "," + entityId + ")");
        }

        return getPUAccess(pu, sessionId);
    }

    @Override
    public Vector<HspPMAction> getPUAccess(int scenarioId, int  versionId,  int entityId, int secondaryMbrId,
                                           int sessionId)
    {
        HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId, entityId, secondaryMbrId);
        if(pu == null)
        {
            throw new IllegalArgumentException("Invalid Planning Unit(" + scenarioId + "," + versionId
                                                    + "," + entityId + "," + secondaryMbrId + ")");
        }

        return getPUAccess(pu, sessionId);
    }

    @Override
    public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus, int sessionId)
    {
        // Only the first planning unit in the list decides the access. A null or empty list gives
        // null, not an empty Vector.
        return pus != null && pus.size() > 0 ? getPUAccess(pus.get(0), sessionId) : null;
    }

    @Override
    public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus, int otherUserId, int sessionId)
    {
        return pus != null && pus.size() > 0 ? getPUAccess(pus.get(0), otherUserId, sessionId) : null;
    }

    @Override
    public Vector<HspPMAction> getPUAccess(HspPlanningUnit pu, int sessionId)
    {
        // -1 is passed as otherUserId.
        return getPUAccess(pu, -1, sessionId);
    }

    /**
     * The session is verified before anything else. The result is an empty Vector, never null,
     * when the user cannot own the PU or no action passes. otherUserId only affects which actions
     * are fetched. The ownership check and the per-action check both use the session.
     */
    private Vector<HspPMAction> getPUAccess(HspPlanningUnit pu, int otherUserId, int sessionId)
    {
        logger.entering();

        hspStateMgr.verify(sessionId);

        if(pu == null)
        {
            throw new IllegalArgumentException("Invalid Planning Unit(" + null + ")");
        }

        Vector<HspPMAction> myAccess = new Vector<>();
        int userId = hspStateMgr.getUserId(sessionId);
        HspUser hspUser = hspSecDB.getUser(userId);
        if(hspUser == null)
        {
            throw new RuntimeException("Unknown user bound to your sessionId");
        }
        Vector<HspPMAction> allActions = getPMActions(otherUserId, sessionId);
        if(allActions != null && allActions.size() > 0)
        {
            // Now check if this person owns or has been delegated power for this PU
            if(canOwnPU(pu, sessionId))
            {
                for(int loop1=0; loop1<allActions.size(); loop1++)
                {
                    HspPMAction action = allActions.elementAt(loop1);
                    if(validateActorCanChange(pu, action.getActionId(), sessionId))
                    {
                        myAccess.addElement(action);
                    }
                }
            }
        }

        logger.exiting();

        return myAccess;
    }

    /**
     * A user counts as admin with role 0 or as an approvals supervisor. The supervisor check uses
     * internalSessionId, not the caller's session. An unknown id throws NullPointerException.
     */
    private boolean isAdmin(int userId)
    {
        HspUser user = hspSecDB.getUser(userId);
        if(user == null)
        {
            throw new NullPointerException("Invalid userId: " + userId);
        }

        return user.getUserRole() == 0
                    || hspSecDB.isApprovalsSupervisor(userId, internalSessionId);
    }

    private boolean isCopyDPUser(int userId, int sessionId) throws Exception
    {
        return hspSecDB.hasCopyDPAccess(userId, sessionId);
    }

    // Returns true if an owner repeats among the leading out-of-office history entries (and the new owner).
    private boolean isOutOfOfficeChangeCircular(HspPlanningUnit pu, int newOwnerId, int sessionId)
    {
        logger.entering();

        // Only the unbroken run of out-of-office entries at the start of the history is examined;
        // the first entry without flag bit 1 ends the scan with false. Example: new owner 5 and
        // history OOO to 7, OOO to 5 gives true.
        Vector<HspPUHistory> history = getPUHistory(pu, sessionId);
        if(history != null && history.size() > 0)
        {
            HashSet<Integer> ooOwners = new HashSet<>();

            // The new owner counts as the first member of the chain. Owner ids of 0 or less are
            // never recorded.
            if(newOwnerId > 0) ooOwners.add(newOwnerId);

            for(HspPUHistory histItem : history)
            {
                if((histItem.getFlags() & 1) != 0) // out-of-office history item
                {
                    if(histItem.getNewOwnerId() > 0)
                    {
                        // HashSet.add returns false when the id is already present, which is the
                        // repeat being detected.
                        if(!ooOwners.add(histItem.getNewOwnerId()))
                        {
                            return true;
                        }
                    }
                }
                else
                {
                    return false;
                }
            }
        }

        logger.exiting();

        return false;
    }
    
    /**
     * Checks run in a fixed order and each one throws HspValidationException with its own code.
     * The actor must be allowed the action (10002), then the new owner must be able to own the PU
     * (10003), then the new owner must be reachable by the rule's path (10004).
     */
    private HspPMPromotionPathNode ensureChangeCanBeCompleted(HspPlanningUnit pu, int actionId, int newOwnerId, boolean checkPath, HspPMPromotionPathNode pathChain, int sessionId) throws Exception
    {
        logger.entering();

        final int HSP_E_COULDNT_INIT_PU_ACTION_RULE = 10002;
        final int HSP_E_NOT_JOINED_TO_NEWOWNER = 10003;
        final int HSP_E_UNABLE_TO_REACH_NEWOWNER = 10004;

        DualVal<Boolean,HspPMPromotionPathNode> pathResult = null;

        if(!validateActorCanChange(pu, actionId, sessionId))
        {
            throw new HspValidationException(HSP_E_COULDNT_INIT_PU_ACTION_RULE, null);
        }
        
        // Integer.MAX_VALUE skips the ownership check, and validateNewOwnerForPath accepts it as
        // reachable.
        if(newOwnerId != Integer.MAX_VALUE && !canOwnPU(pu, newOwnerId, sessionId))
        {
            throw new HspValidationException(HSP_E_NOT_JOINED_TO_NEWOWNER, null);
        }
        
        if(checkPath)
        {
            pathResult = validateNewOwnerForPath(pu, actionId, newOwnerId, sessionId);
        }
        else
        {
            // With checkPath false no rule is consulted, and the caller's pathChain is returned
            // unchanged.
            pathResult = new DualVal<>(true, pathChain);
        }

        if(!pathResult.getVal1().booleanValue())
        {
            throw new HspValidationException(HSP_E_UNABLE_TO_REACH_NEWOWNER, null);
        }
        
        logger.exiting();
        
        return pathResult.getVal2();
    }

    /**
     * Ids of 0 or less never match, even when equal. Both ids must resolve, and the resolved ids
     * are what get compared.
     */
    private boolean userOrGroupMatches(int uogId1, int uogId2)
    {
        if(uogId1 > 0 && uogId2 > 0)
        {
            HspUserOrGroup uog1 = hspSecDB.getUserOrGroup(uogId1);
            HspUserOrGroup uog2 = hspSecDB.getUserOrGroup(uogId2);

            return uog1 != null && uog2 != null && uog1.getId() == uog2.getId();
        }

        return false;
    }

    /**
     * Returns whether the new owner is allowed by the PU's rule for this action, plus an optional
     * promotion path node. With no rule, or a rule code that no case returns for, the answer is
     * whether the new owner is admin.
     */
    private DualVal<Boolean,HspPMPromotionPathNode> validateNewOwnerForPath(HspPlanningUnit pu, int actionId, int newOwnerId, int sessionId)
    {
        logger.entering();

        if(pu == null)
        {
            throw new IllegalArgumentException("Invalid planning unit (null)");
        }

        if(newOwnerId == Integer.MAX_VALUE)
        {
            return new DualVal<>(true, null);
        }

        int actorId = hspStateMgr.getUserId(sessionId);
        HspUserOrGroup uog = hspSecDB.getUserOrGroup(newOwnerId);
        hspSecDB.getGroup(pu.getOwnerGroupId());
        boolean newOwnerIsAUser = uog instanceof HspUser;
        // This is the new owner's admin status, not the actor's. It is false for groups and for
        // ids of 0 or less.
        boolean isAdmin = newOwnerId > 0 && newOwnerIsAUser && isAdmin(newOwnerId);
        int curOwnerId = pu.getOwnerId();
        HspPMRule rule = getPMRule(pu, actionId);

        if(rule != null)
        {
            // Codes 0 and 2 accept any new owner. The path-building codes delegate to
            // getNewPathNode; the node type passed is 4 for codes 5 and 6 and 3 otherwise.
            switch(rule.getNewOwner())
            {
                case 0:
                case 2:
                    return new DualVal<>(true, null);
                case 1:
                    // A user who is admin, or the same as the current owner, is accepted outright.
                    // Any other user must belong to the PU's owner group.
                    if(newOwnerIsAUser)
                    {
                        if(!isAdmin && !userOrGroupMatches(curOwnerId, newOwnerId))
                        {
                            return new DualVal<>(hspSecDB.isUserInGroup(newOwnerId, pu.getOwnerGroupId()), null);
                        }
                        return new DualVal<>(true, null);
                    }
                    // A group is accepted when it is the PU's owner group or when the current
                    // owner belongs to it.
                    return new DualVal<>(isAdmin || pu.getOwnerGroupId() == newOwnerId
                                            || hspSecDB.isUserInGroup(curOwnerId, newOwnerId), null);
                case 3:
                    return new DualVal<>(isAdmin, null);
                case 4:
                    // A changableBy value above 4 builds the path from the actor rather than from
                    // the new owner.
                    if(rule.getChangableBy() > 4)
                    {
                        return getNewPathNode(pu, null, 3, rule.getChangableBy(), actorId, isAdmin, sessionId);
                    }
                    return new DualVal<>(isAdmin || actorId == newOwnerId, null);
                case 5:
                case 6:
                {
                    Vector<HspDVRule> dvRules = null;
                    // The PU's data validation rule is passed only when its rule node id is
                    // positive and the lookup returns something; otherwise the list is null.
                    if(pu.getRuleNodeId() > 0 && hspFMDB.getDataValidation(pu.getRuleNodeId(), sessionId) != null)
                    {
                        dvRules = new Vector<>();
                        dvRules.add(hspFMDB.getDataValidation(pu.getRuleNodeId(), sessionId));
                    }
                    return getNewPathNode(pu, dvRules, 4, rule.getNewOwner(), newOwnerId, isAdmin, sessionId);
                }
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 20:
                case 21:
                    return getNewPathNode(pu, null, 3, rule.getNewOwner(), newOwnerId, isAdmin, sessionId);
                case 17:
                    // This code ignores newOwnerId: it only requires the previous owner, or
                    // failing that the owner group, to exist.
                    if(pu.getPrevOwnerId() > 0)
                    {
                        return new DualVal<>(hspSecDB.getUserOrGroup(pu.getPrevOwnerId()) != null, null);
                    }
                    return new DualVal<>(hspSecDB.getGroup(pu.getOwnerGroupId()) != null, null);
                case 18:
                case 19:
                    if(pu.getOwnerGroupId() > 0)
                    {
                        Vector<HspUserInGroup> allUsers = hspSecDB.getUsersInGroup(pu.getOwnerGroupId(), sessionId);
                        if(allUsers != null && allUsers.size() > 0)
                        {
                            for(HspUserInGroup uig : allUsers)
                            {
                                logger.fine(" User or group: {0} newOwner: {1}", Integer.valueOf(uig.getUserId()),
                                                Integer.valueOf(newOwnerId));
                                // && binds before ||. An entry is skipped when it is not the new
                                // owner or, for code 19, when it is the actor, so code 19 never
                                // lets the actor pick itself. No match, or no owner group, falls
                                // through to the admin result.
                                if(rule.getNewOwner() == 19 && uig.getUserId() == actorId
                                        || uig.getUserId() != newOwnerId)
                                {
                                    continue;
                                }
                                return new DualVal<>(true, null);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        logger.exiting();

        return new DualVal<>(isAdmin, null);
    }

    /**
     * Returns (allowed, node) for an owner change of the given kind. If no node applies, the flag
     * is just isAdmin, so only an admin may change ownership off the path.
     */
    private DualVal<Boolean, HspPMPromotionPathNode> getNewPathNode(HspPlanningUnit pu,
                                                                    Vector<HspDVRule> dvRules, int filterType, int ruleOwner,
                                                                    int newOwnerId, boolean isAdmin, int sessionId)
    {
        logger.entering();
        HspPMPromotionPathNode node;
        HspMemberMetaRetriever meta =
            new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL, sessionId);

        HspPMPromotionPath path = new HspPMPromotionPath(pu, dvRules, filterType, meta);
        HspUserOrGroup uog = hspSecDB.getUserOrGroup(newOwnerId);
        boolean newOwnerIsUser = uog != null && uog instanceof HspUser;

        // Starting points -1 and getLastIndex() + 1 let the first and last nodes themselves be
        // found. Owner-type cases apply HspPMOwnerTypeFilter(-2) to the same searches.
        switch (ruleOwner) {
        case 5:
            // Return the next applicable owner in the path
            node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex());
            break;
        case 6:
            // Return the previous applicable owner in the path
            node = HspUtils.getPreviousSafely(path.getNodes(), path.getCurrentIndex());
            break;
        case 7:
            // Return the first applicable step in the path
            node = HspUtils.getNextSafely(path.getNodes(), -1);
            break;
        case 8:
            // Return the last applicable step in the path
            node = HspUtils.getPreviousSafely(path.getNodes(), path.getLastIndex() + 1);
            break;
        case 11:
            // Return the next step of the filtered owner type after the current one
            node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex(),
                                          new HspPMOwnerTypeFilter(-2));
            break;
        case 12:
            // Return the previous step of the filtered owner type before the current one
            node = HspUtils.getPreviousSafely(path.getNodes(), path.getCurrentIndex(),
                                              new HspPMOwnerTypeFilter(-2));
            break;
        case 13:
            // Return the first step of the filtered owner type in the path
            node = HspUtils.getNextSafely(path.getNodes(), -1,
                                          new HspPMOwnerTypeFilter(-2));
            break;
        case 14:
            // Return the last step of the filtered owner type in the path
            node = HspUtils.getPreviousSafely(path.getNodes(), path.getLastIndex() + 1,
                                              new HspPMOwnerTypeFilter(-2));
            break;

        // These actions require that the new owner appear in the promotion path

        case 9:
        case 15:
        case 20:
        case 21:
            // When the unit is owned by a group and the new owner is a user, first check
            // the node before the current one for a group that contains the new owner
            if ((ruleOwner == 20 ||
                 ruleOwner == 21) &&
                pu.getOwnerGroupId() > 0 && newOwnerIsUser)
            {
                // Tried only for kinds 20 and 21, when the unit has a group owner and the new
                // owner resolves to an HspUser. A match here returns before the forward search.
                node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex() - 1);
                if (node != null) {
                    // get the user or group
                    uog = hspSecDB.getUserOrGroup(node.getOwnerId());
                    if (uog != null && uog instanceof HspGroup) {
                        // test if the new user is in the group, meaning the owner didn't change
                        if (hspSecDB.isUserInGroup(newOwnerId, node.getOwnerId())) {
                            return new DualVal<>(Boolean.TRUE, node);
                        }
                    }
                }
            }
            // then search forward along the path
            for (int i = path.getCurrentIndex(); i <= path.getLastIndex(); i ++) {
                node = HspUtils.getNextSafely(path.getNodes(), i);
                if (node != null) {
                    // A non-positive newOwnerId never matches a node owner directly. Only the
                    // group membership test below can accept it.
                    if (newOwnerId > 0 && node.getOwnerId() == newOwnerId) {
                        return new DualVal<>(Boolean.TRUE, node);
                    }

                    // get the user or group
                    uog = hspSecDB.getUserOrGroup(node.getOwnerId());
                    if (uog != null && uog instanceof HspGroup) {
                        // test if the new user is in the group, meaning the owner didn't change
                        if (hspSecDB.isUserInGroup(newOwnerId, node.getOwnerId())) {
                                return new DualVal<>(Boolean.TRUE, node);
                        }
                    }
                }
            }
            // The forward search found neither the new owner nor a group containing it, so only an
            // admin may proceed, and no node is returned.
            return new DualVal<>(isAdmin, null);

        case 10:
        case 16:
            // Mirrors the forward search but walks from the current index down to 0.
            for (int i = path.getCurrentIndex(); i >= 0 ; i --) {
                node = HspUtils.getPreviousSafely(path.getNodes(), i);
                if (node != null) {
                    if (newOwnerId > 0 && node.getOwnerId() == newOwnerId) {
                        return new DualVal<>(Boolean.TRUE, node);
                    }

                    // get the user or group
                    uog = hspSecDB.getUserOrGroup(node.getOwnerId());
                    if (uog != null && uog instanceof HspGroup) {
                        // test if the new user is in the group, meaning the owner didn't change
                        if (hspSecDB.isUserInGroup(newOwnerId, node.getOwnerId())) {
                            return new DualVal<>(Boolean.TRUE, node);
                        }
                    }
                }
            }
            return new DualVal<>(isAdmin, null);

        // For an unrecognised ruleOwner, node stays null, so the result is (isAdmin, null).
        default:
            node = null;
            break;
        }

        // The single node found by cases 5 to 14 is accepted for an admin, when it is the new
        // owner itself, or when it is a group containing the new owner.
        if (node != null) {
            // get the user or group
            uog = hspSecDB.getUserOrGroup(node.getOwnerId());
            // Valid if admin, if the node owner is the new owner or a group containing the new owner
            return new DualVal<>(isAdmin ||  // is admin
                                     node.getOwnerId() == newOwnerId ||
                                             (uog != null && uog instanceof HspGroup &&
                                              hspSecDB.isUserInGroup(newOwnerId, node.getOwnerId())),
                                     node);
        }
        else {
            // allow admin to change path
            logger.exiting();
            return new DualVal<>(isAdmin, null);
        }
    }

    /**
     * Returns false when no rule exists for the action, even for an admin, because the admin check
     * runs only after a rule is found. Paths here are built with no validation rules and filter
     * type 3, unlike getNewPathNode.
     */
    private boolean validateActorCanChange(HspPlanningUnit pu, int actionId, int sessionId) {
        logger.entering(pu, actionId);

        if (pu == null) {
            throw new IllegalArgumentException("Invalid planning unit (null)");
        }

        // Get the metadata retriever
        HspMemberMetaRetriever meta =
            new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL, sessionId);
        // Get the user ID
        int actorId = hspStateMgr.getUserId(sessionId);
        int curOwnerId =  pu.getOwnerId();
        boolean isOwner = actorId == curOwnerId;
        // Get the planning unit rule
        HspPMRule rule = getPMRule(pu, actionId);
        HspPMPromotionPathNode node;

        // Return false if no rules found
        if (rule != null) {
            // Admin can change stuff even if current rule says otherwise
            if (isAdmin(actorId)) {
                return true;
            }
            // Node checks below call isUserInGroup on the node owner without first checking that
            // it is a group, unlike getNewPathNode.
            switch (rule.getChangableBy()) {
            // Group ownership counts only when the owner id is 0 and a group id is set. For
            // example, ownerId 0 with group 7 checks membership of 7.
            case 1:
                // If the current owner is the user or if the current
                // owner is a group then check group membership
                return isOwner
                    || (pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0 &&
                        hspSecDB.isUserInGroup(actorId, pu.getOwnerGroupId()));
            case 2:
                return canOwnPU(pu, actorId, sessionId);
            case 5:
                HspPMPromotionPath path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex());
                return node != null && (node.getOwnerId() == actorId ||
                                        hspSecDB.isUserInGroup(actorId, node.getOwnerId()));
            case 7:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getNextSafely(path.getNodes(), -1);
                return node != null && (node.getOwnerId() == actorId ||
                                        hspSecDB.isUserInGroup(actorId, node.getOwnerId()));
            // Besides matching the last node, the unit must already be at the last index. The same
            // applies to case 14.
            case 8:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getPreviousSafely(path.getNodes(), path.getLastIndex() + 1);
                return path.getCurrentIndex() == path.getLastIndex() && node != null &&
                    (node.getOwnerId() == actorId || hspSecDB.isUserInGroup(actorId, node.getOwnerId()));

            // These actions require that the actor be in the path
            case 9:
            case 15:
            case 20:
            case 21:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex(),
                                              new HspPMOwnerIdFilter(actorId));
                if (node != null) {
                    return true;
                }
                // Now check if a group exists
                int startIndex = path.getCurrentIndex();
                // For kinds 20 and 21 the group search starts one node earlier, but only when the
                // current index is not negative.
                if (path.getCurrentIndex() >= 0 &&
                    (rule.getChangableBy() == 20 ||
                     rule.getChangableBy() == 21))
                {
                    startIndex = path.getCurrentIndex() - 1;
                }
                for (int i = startIndex; i <= path.getLastIndex(); i ++) {
                    node = HspUtils.getNextSafely(path.getNodes(), i);
                    if (node != null) {
                        if (hspSecDB.isUserInGroup(actorId, node.getOwnerId())) {
                            return true;
                        }
                    }
                }
                return false;

            case 10:
            case 16:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getPreviousSafely(path.getNodes(), path.getCurrentIndex(),
                                                  new HspPMOwnerIdFilter(actorId));
                if (node != null) {
                    return true;
                }
                // Now check if a group exists
                for (int i = path.getCurrentIndex(); i >= 0; i --) {
                    node = HspUtils.getPreviousSafely(path.getNodes(), i);
                    if (node != null) {
                        if (hspSecDB.isUserInGroup(actorId, node.getOwnerId())) {
                            return true;
                        }
                    }
                }
                return false;

            case 11:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getNextSafely(path.getNodes(), path.getCurrentIndex(),
                                              new HspPMOwnerTypeFilter(-2));
                return node != null && (node.getOwnerId() == actorId ||
                                        hspSecDB.isUserInGroup(actorId, node.getOwnerId()));
            case 12:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getPreviousSafely(path.getNodes(), path.getCurrentIndex(),
                                                  new HspPMOwnerTypeFilter(-2));
                return node != null && (node.getOwnerId() == actorId ||
                                        hspSecDB.isUserInGroup(actorId, node.getOwnerId()));
            case 13:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getNextSafely(path.getNodes(), -1,
                                              new HspPMOwnerTypeFilter(-2));
                return node != null && (node.getOwnerId() == actorId ||
                                        hspSecDB.isUserInGroup(actorId, node.getOwnerId()));
            case 14:
                path = new HspPMPromotionPath(pu, null, 3, meta);
                node = HspUtils.getPreviousSafely(path.getNodes(), path.getLastIndex() + 1,
                                                  new HspPMOwnerTypeFilter(-2));
                return path.getCurrentIndex() == path.getLastIndex() && node != null &&
                    (node.getOwnerId() == actorId || hspSecDB.isUserInGroup(actorId, node.getOwnerId()));
            case 17:
                // When there is a previous owner, the result depends only on whether that id still
                // resolves to a user or group. The actor is not compared.
                if (pu.getPrevOwnerId() > 0) {
                    // There was a previous owner, so check that the user/group for that ID exists
                    return hspSecDB.getUserOrGroup(pu.getPrevOwnerId()) != null;
                }
                else {
                    // Check if the current owner is a group and so on
                    return pu.getOwnerId() == 0 && pu.getOwnerGroupId() > 0 ?
                        hspSecDB.isUserInGroup(actorId, pu.getOwnerGroupId()) :
                        actorId == pu.getOwnerId();
                }

            case 18:
            case 19:
                if (pu.getOwnerGroupId() > 0) {
                    Vector<HspUserInGroup> allUsers =
                        hspSecDB.getUsersInGroup(pu.getOwnerGroupId(), sessionId);
                    if (allUsers != null && allUsers.size() > 0) {
                        HspUserInGroup uig;
                        for (int i = 0; i < allUsers.size(); i ++) {
                            uig = allUsers.elementAt(i);
                            // Only the list entry equal to the actor can return true. When
                            // getNewOwner() is 19, that entry is skipped as well, and the method
                            // ends at return false.
                            if (rule.getNewOwner() == 19 && uig.getUserId() == actorId ||
                                uig.getUserId() != actorId) {
                                // Skip other users, and the actor when the rule excludes them
                                continue;
                            }
                            // The actor is a member of the owning group
                            return true;
                        }
                    }
                }
                break;

            default: return false;
            }
        }
        logger.exiting();
        return false;
    }

    /**
     * Merges source units into toPU and returns true when toPU's state, substate or owner changed.
     * Throws on a null or empty list, a null target, a null source, or a source state that
     * getPMState cannot resolve.
     */
    private boolean copyPUStates(Vector<HspPlanningUnit> fromPUs, HspPlanningUnit toPU) {
        logger.entering();

        HspPlanningUnit fromPU;

        int lastStateId = -1;
        int lastOwnerId = 0;
        int lastApprovedOwnerId = 0;
        int lastOwnerGroupId = 0;
        int lastApprovedOwnerGroupId = 0;
        int lastOwnerType = 0;
        int lastApprovedOwnerType = 0;
        int numNotStarted = 0;
        int numApproved = 0;

        boolean allSameState = true;
        boolean allSameOwner = true;
        boolean allSameApprovedOwner = true;

        boolean needsNewOwner = false;

        if (fromPUs == null || fromPUs.size() <= 0) {
            throw new IllegalArgumentException("There must be at least one source planning unit.");
        }

        if (toPU == null) {
            throw new IllegalArgumentException("Target planning unit cannot be null.");
        }

        HspPMState curState = getPMState(toPU.getProcessState());
        HspPMState newState = curState;

        // Go through each of the contributing PUs and calculate the higher state
        boolean firstTime = true;
        for (int loop = 0; loop < fromPUs.size(); loop ++) {
            fromPU = fromPUs.elementAt(loop);

            if (fromPU == null) {
                throw new IllegalArgumentException("One or more of the source planning units were null.");
            }

            // States 0 and 3 are counted separately and never affect allSameState or allSameOwner.
            // Only sources in other states are compared with each other.
            if (fromPU.getProcessState() == 0) {
                numNotStarted ++;
            }
            else if (fromPU.getProcessState() == 3) {
                // Approved owners are compared only among approved sources. For example, two
                // approved sources owned by 5 and 6 clear allSameApprovedOwner.
                if (numApproved > 0 &&
                    (lastApprovedOwnerId != fromPU.getOwnerId() ||
                     lastApprovedOwnerGroupId != fromPU.getOwnerGroupId()))
                {
                    allSameApprovedOwner = false;
                }
                lastApprovedOwnerId = fromPU.getOwnerId();
                lastApprovedOwnerGroupId = fromPU.getOwnerGroupId();
                lastApprovedOwnerType = fromPU.getOwnerType();
                numApproved ++;
            }
            else {
                HspPMState tempState = getPMState(fromPU.getProcessState());
                if (tempState == null) {
                    throw new IllegalArgumentException("One or more of the source planning units had invalid states.");
                }
                if (newState == null) {
                    // No state yet, take the first one found
                    newState = tempState;
                }
                else if (tempState.getPrecedence() > newState.getPrecedence()) {
                    newState = tempState;
                }

                if (!firstTime && lastStateId != tempState.getStateId()) {
                    allSameState = false;
                }

                if (!firstTime && (lastOwnerId != fromPU.getOwnerId() ||
                                   lastOwnerGroupId != fromPU.getOwnerGroupId() ||
                                   lastOwnerType != fromPU.getOwnerType()))
                {
                    allSameOwner = false;
                }

                lastStateId = tempState.getStateId();
                lastOwnerId = fromPU.getOwnerId();
                lastOwnerGroupId = fromPU.getOwnerGroupId();
                lastOwnerType = fromPU.getOwnerType();

                firstTime = false;
            }
        }

        // Reset current state back to not started if all other states are not started
        if (numNotStarted == fromPUs.size()) {
            // Every source is in state 0. The target is reset unless it is already 0. Owner type
            // is left as it was.
            if (toPU.getProcessState() == 0) {
                // Already not started, nothing to do
                return false;
            }
            else {
                // Set the planning unit back to not started
                // and remove any assigned owners
                toPU.setProcessState(0);
                toPU.setProcessSubstate(0);
                toPU.setOwnerId(0);
                toPU.setOwnerGroupId(0);
                return true;
            }
        }
        // Approved
        else if (numApproved > 0 &&  // at least one is approved
            (numApproved + numNotStarted == fromPUs.size())) // all others are not started
        {
            // Reached only when no source is outside states 0 and 3, so allSameState is still true
            // and state 3 is applied below. For example, sources [0, 3, 3] both owned by 42 give
            // the target state 3 with owner 42. Mixed approved owners give owner 0.
            lastStateId = 3;
            lastOwnerId = lastApprovedOwnerId;
            lastOwnerGroupId = lastApprovedOwnerGroupId;
            lastOwnerType = lastApprovedOwnerType;
            allSameOwner = allSameApprovedOwner;
        }

        // If the owners are not all the same, clear the owner and group
        if (!allSameOwner) {
            // Owner type is kept even when the owner and group ids are cleared.
            lastOwnerId = 0;
            lastOwnerGroupId = 0;
        }

        // Check for changes in current target owner and substate here
        if (lastOwnerId != toPU.getOwnerId() ||
            lastOwnerGroupId != toPU.getOwnerGroupId() ||
            lastOwnerType != toPU.getOwnerType())
        {
            // Any owner change also resets the substate.
            toPU.setOwnerId(lastOwnerId);
            toPU.setOwnerGroupId(lastOwnerGroupId);
            toPU.setOwnerType(lastOwnerType);
            toPU.setProcessSubstate(0);
            needsNewOwner = true;
        }

        // Sources in different states override the precedence result. For example, two sources
        // with different state ids give getDefaultState(), not either of their states.
        if (!allSameState) {
            newState = getDefaultState();
        }

        if (newState == null) {
            // No states changed
            return needsNewOwner;
        }

        if (allSameState && lastStateId > 0) {
            // A matching state still counts as a change when the target's substate is non-zero,
            // because the substate is reset to 0.
            if (curState != null && curState.getStateId() == lastStateId && toPU.getProcessSubstate() == 0) {
                // Same state as current, nothing changed
                return needsNewOwner;
            }
            else {
                // Set to the common state
                toPU.setProcessState(lastStateId);
                toPU.setProcessSubstate(0);
                return true;
            }
        }
        else if (curState == null && newState != null) {
            // There was a state change when previously there was no state
            toPU.setProcessState(newState.getStateId());
            toPU.setProcessSubstate(0);
            return true;
        }
        else if (curState.getStateId() != newState.getStateId()) {
            // The new state differs from the current one
            toPU.setProcessState(newState.getStateId());
            // curState is not null here. The both-null case returned earlier, and a null curState
            // was handled in the previous branch.
            toPU.setProcessSubstate(0);
            return true;
        }

        // Current state unchanged
        logger.exiting();
        return needsNewOwner;
    }

    /**
     * Sets toPU's path and rule node ids from the sources and returns true only when it writes
     * them. Throws on a null or empty list, a null target or a null source.
     */
    private boolean copyPULocations(Vector<HspPlanningUnit> fromPUs, HspPlanningUnit toPU) {
        logger.entering();

        int lastPathNodeId = -1;
        int lastRuleNodeId = -1;
        int numNotStarted = 0;
        int numApproved = 0;

        boolean allSamePathNode = true;
        boolean allSameRuleNode = true;

        if (fromPUs == null || fromPUs.size() <= 0) {
            throw new IllegalArgumentException("There must be at least one source planning unit.");
        }

        if (toPU == null) {
            throw new IllegalArgumentException("Target planning unit cannot be null.");
        }

        // Go through each of the contributing PUs and collect their locations
        boolean firstTime = true;
        for (int loop = 0; loop < fromPUs.size(); loop ++) {
            HspPlanningUnit fromPU = fromPUs.elementAt(loop);

            if (fromPU == null) {
                throw new IllegalArgumentException("One or more of the source planning units were null.");
            }

            if (fromPU.getProcessState() == 0) {
                numNotStarted ++;
            }
            else if (fromPU.getProcessState() == 3) {
                numApproved ++;
                // Only the first approved source seen before any other non-zero state is recorded.
                // Approved sources never clear allSamePathNode or allSameRuleNode.
                if (lastPathNodeId == -1 || lastRuleNodeId == -1) {
                    lastPathNodeId = fromPU.getPathNodeId();
                    lastRuleNodeId = fromPU.getRuleNodeId();
                }
            }
            else {
            	if (!firstTime && lastPathNodeId != fromPU.getPathNodeId()) {
                    allSamePathNode = false;
                }

                if (!firstTime && lastRuleNodeId != fromPU.getRuleNodeId()) {
                    allSameRuleNode = false;
                }

                lastPathNodeId = fromPU.getPathNodeId();
                lastRuleNodeId = fromPU.getRuleNodeId();

                firstTime = false;
            }
        }

        // Nothing to do if the planning unit is still not started
        if (numNotStarted == fromPUs.size() && toPU.getProcessState() == 0) return false;

        // Check if the locations have changed
        if ((allSamePathNode == false && toPU.getPathNodeId() == 0) ||
            (allSamePathNode == true && toPU.getPathNodeId() == lastPathNodeId))
        {
            // The target counts as already correct when it holds 0 for differing sources, or the
            // common id for matching ones.
            if ((allSameRuleNode == false && toPU.getRuleNodeId() == 0) ||
                (allSameRuleNode == true && toPU.getRuleNodeId() == lastRuleNodeId))
            {
                return false;
            }
        }

        // A new location is required from here on
        boolean needsNewLocation = true;

        // Set the target path node and rule node values
        if (allSamePathNode == true && allSameRuleNode == true) {
            // When every source is approved, the first source's ids are used.
            if (numApproved == fromPUs.size()) {
                lastPathNodeId = fromPUs.get(0).getPathNodeId();
                lastRuleNodeId = fromPUs.get(0).getRuleNodeId();
            }
            toPU.setPathNodeId(lastPathNodeId);
            toPU.setRuleNodeId(lastRuleNodeId);
        }
        else {
            // Differing sources leave the target with no location, stored as 0.
            toPU.setPathNodeId(0);
            toPU.setRuleNodeId(0);
        }

        logger.exiting();

        return needsNewLocation;
    }

    /**
     * Copies state and owner fields only. The location is copied separately by copyPULocation.
     */
    private void copyPUState(HspPlanningUnit from, HspPlanningUnit to) {
        if (from == null) {
            throw new IllegalArgumentException("Source planning unit cannot be null");
        }
        if (to == null) {
            throw new IllegalArgumentException("Target planning unit cannot be null");
        }

        // Must run before setOwnerId below, or the previous owner would become the source's owner
        // instead of the target's old one.
        to.setPrevOwnerId(to.getOwnerId());
        to.setProcessState(from.getProcessState());
        to.setProcessSubstate(from.getProcessSubstate());
        to.setOwnerId(from.getOwnerId());
        to.setOwnerGroupId(from.getOwnerGroupId());
        to.setOwnerType(from.getOwnerType());
    }

    private void copyPULocation(HspPlanningUnit from, HspPlanningUnit to) {
        if (from == null) {
            throw new IllegalArgumentException("Source planning unit cannot be null");
        }
        if (to == null) {
            throw new IllegalArgumentException("Target planning unit cannot be null");
        }

        to.setPathNodeId(from.getPathNodeId());
        to.setRuleNodeId(from.getRuleNodeId());
    }

    /**
     * Puts the unit into the to-state of the rule for action 4 and assigns newOwner. Throws
     * HspValidationException 10002 when the session has no user id greater than 0, and 10001 when
     * no rule exists.
     */
    private void startPlanningUnit(HspPlanningUnit pu, int newOwner, int sessionId)
        throws Exception
    {
        logger.entering();

        int newState, originatorId = hspStateMgr.getUserId(sessionId);

        if (originatorId <= 0) {
            // Actor originator not found for planning unit
            logger.warn("HSP-13001");
            throw new HspValidationException(10002, null);
        }

        // Find the rule for the start action
        HspPMRule rule = getPMRule(pu, 4);
        if (rule == null) {
            // No action-state mapping rule found
            logger.warn("HSP-13002");
            throw new HspValidationException(10001, null);
        }

        newState = rule.getToStateId();

        // Modify the planning unit to set the state to first state
        pu.setProcessState(newState);
        pu.setProcessSubstate(0);
        pu.setLastAction(4);
        pu.setOriginatorId(originatorId);
        // Assign the new owner for the planning unit
        pu.setOwnerId(newOwner);
        // The previous owner is cleared on start. The owner group id is not changed.
        pu.setPrevOwnerId(0);
        pu.setObjectType(HspConstants.gObjType_PlanningUnit);

        logger.exiting();
    }

    /**
     * Looks the folder up by name and creates it with type 16 when absent, so later calls find the
     * same folder.
     */
    private HspTaskListFolder getPUErrorReportsFolder(int sessionId) throws Exception {
        HspTLDB hspTLDB = hspJS.getTLDB(sessionId);
        HspTaskListFolder parentFolder = hspTLDB.getTaskListFolder("PU Error Reports", sessionId);
        if (parentFolder == null) {
            parentFolder = new HspTaskListFolder("PU Error Reports", 16);
            hspTLDB.addTaskListFolder(parentFolder, sessionId);
        }
        return parentFolder;
    }

    /**
     * MAX_PROMOTE_REPEAT is the attempt limit for both repeated writes; PROMOTE_REPEAT_DELAY is
     * used only by updateParentWithRepeat.
     */
    private static final int MAX_PROMOTE_REPEAT = 3;
    private static final int PROMOTE_REPEAT_DELAY = 100;

    private String getPUTaskListName(HspPlanningUnit pu, int sessionId) {
        HspDEDB deDB = hspJS.getDEDB(sessionId);

        HspScenario puScenario = deDB.getScenario(pu.getScenarioId());
        HspVersion puVersion = deDB.getVersion(pu.getVersionId());

        String name = puScenario.getName() + " - " + puVersion.getName() + " - " + pu.getName();

        // Suffixes build on each other. If "S - V - P" and "S - V - P(1)" both exist, the next
        // name tried is "S - V - P(1)(2)", not "S - V - P(2)".
        int i = 1;
        while (hspTLDB.doesTaskListExist(name, sessionId)) {
            name = name + "(" + i + ")";
            i++;
        }
        return name;
    }

    /**
     * Records a failure on the unit as a substate plus an error report. It is meant to end a job
     * quietly: if recording fails, it falls back to substate 10000 with no report.
     */
    private void handleException(final HspPlanningUnit pu, Exception e, int sessionId) throws Exception {
        logger.entering();
        try {
            synchronized (changeStatusLock) {
                HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                HspActionSet actionSet = new HspActionSet(hspSQL, user);
                HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);
                // 10000 is the default substate for exceptions that are not matched below.
                int subState = 10000;

                // if we have a report at exception, then save it
                HspTaskList validationReport = null;
                // A validation exception brings its own report and substate, so the generic
                // one-task report is built only for other exceptions.
                if (e instanceof HspValidationException) {
                    validationReport = ((HspValidationException) e).getValidationReport();
                    subState = ((HspValidationException) e).getSubstatus();
                } else if (e instanceof NoAvailableOlapConnectionsException) {
                    logger.finer("Unable to get an Essbase connection");
                    subState = 10011;
                } else if (e instanceof NotEnoughAccessException) {
                    logger.finer("User has insufficient access to form");
                    subState = 10012;
                }
                if (validationReport == null) {
                    // add a generic tasklist with default error
                    String instructions = HspMsgs.getResourceKeyProcessSubstateMessage(subState);
                    logger.warn("HSP-13003", e);

                    TriVal<String, String, String> error = new TriVal<String, String, String>(
                            HspMsgs.getResource(HspMsgs.getResourceKeyProcessSubstate(subState), true), instructions,
                            e != null ? "%EXCEPTION%=" + e.toString() : " ");
                    ArrayList<TriVal<String, String, String>> list = new ArrayList<TriVal<String, String, String>>();
                    list.add(error);

                    validationReport = HspTaskLists.generateDescriptiveTaskList(getPUErrorReportsFolder(sessionId),
                            getPUTaskListName(pu, sessionId), list);
                    new HspDVTaskListGenerator(hspJS, internalSessionId).addCloseURLTask(validationReport);
                }
                // changePUSubstatus throws on a unit that was never started, so such a unit gets
                // no substate. The generic report's actions are still committed.
                if (pu.getProcessState() != 0) {
                    changePUSubstatus(pu, subState, validationReport, actionSet, sessionId);
                }
                actionSet.doActions();
            }
        } catch (Exception ee) {
            logger.warn("HSP-13003", ee);
            // This overload runs in a fresh action set, so a half-built set from the failed
            // attempt is never committed.
            changePUSubstatus(pu, 10000, sessionId);
        }

        logger.exiting();
    }

    /**
     * Commits one substate change on its own. The user and action set are built inside call(), so
     * each repeat starts from scratch. It is given no delay, unlike updateParentWithRepeat.
     */
    private void changePUSubstatus(final HspPlanningUnit pu, final int newSubstatus, int sessionId) throws Exception {
        logger.entering();
        if (pu.getProcessState() == 0) {
            throw new IllegalArgumentException("Cannot set substate on a NOT started Planning Unit");
        }
        new RepeatableCallable<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                synchronized (changeStatusLock) {
                    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                    HspActionSet actionSet = new HspActionSet(hspSQL, user);
                    changePUSubstatus(pu, newSubstatus, null, actionSet, sessionId);
                    actionSet.doActions();
                }
                return null;
            }
        }, MAX_PROMOTE_REPEAT, 0).call();
        logger.exiting();
    }

    /**
     * Action 5 on a unit that was never started is a silent no-op. Any other action on such a unit
     * throws.
     */
    private void updateParentWithRepeat(final HspPlanningUnit pu, final int actionId, int sessionId) throws Exception {
        logger.entering();
        if (pu.getProcessState() == 0) {
            if (actionId == 5) {
                return;
            } else {
                throw new IllegalArgumentException("Cannot set PU status on a NOT started Planning Unit");
            }
        }
        new RepeatableCallable<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                synchronized (changeStatusLock) {
                    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                    HspPUAction action = new HspPUAction();
                    HspActionSet actionSet = new HspActionSet(hspSQL, user);
                    updateParent(pu, actionId, action, actionSet, sessionId);
                    actionSet.doActions();
                }
                return null;
            }
        }, MAX_PROMOTE_REPEAT, PROMOTE_REPEAT_DELAY).call();
        logger.exiting();
    }

    /**
     * Queues a substate change, plus an optional report, on the caller's action set. Nothing is
     * written until that set runs doActions.
     */
    private void changePUSubstatus(HspPlanningUnit pu, int newSubstatus, HspTaskList validationReport,
            HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();
        if (pu.getProcessState() == 0) {
            throw new IllegalArgumentException("Cannot set substate on a NOT started Planning Unit");
        }

        HspPlanningUnit tempPU = null;
        // If the unit is already queued in this set, that copy is reused. This way two changes to
        // one unit merge into a single object.
        tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
        if (tempPU == null) {
            // Read-only instances are cloned before they are mutated.
            if (pu.isReadOnly()) {
                pu = (HspPlanningUnit) pu.cloneForUpdate();
            }

            pu.setProcessSubstate(newSubstatus);
            actionSet.addAction(new HspPUAction(), 1, pu);
        } else {
            pu = tempPU;
            pu.setProcessSubstate(newSubstatus);
        }

        // The previous report and its ACL are removed before the new one is attached, so a unit
        // never points at two reports.
        deleteOldReport(pu, actionSet, sessionId);

        if (validationReport != null) {
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

            // The task list is queued first so it has an id. The copy action, queued with
            // Integer.MAX_VALUE, then moves taskListId into the unit's reportId before the unit is
            // saved again.
            hspTLDB.addTaskListAndDescendants(validationReport, actionSet, sessionId);
            actionSet.addAction(new HspCopyIdAction("reportId", "taskListId"), Integer.MAX_VALUE, new DualVal(pu,
                    validationReport));
            actionSet.addAction(new HspPUAction(), 1, pu);

            // also add ACL on report
            HspAccessControl acl = new HspAccessControl();
            acl.setUserId(user.getId());
            acl.setAccessMode(HspConstants.ACCESS_READ);
            // The same id-copy pattern gives the new report an access entry, mode 1, for the
            // current user only.
            actionSet.addAction(new HspCopyIdAction("objectId", "taskListId"), Integer.MAX_VALUE, new DualVal(acl,
                    validationReport));
            hspSecDB.addAccessControl(acl, actionSet, sessionId);
        }
        logger.exiting();
    }

    @Override
    public Future<HspTaskList> performAndPublishValidationReportAsync(final String scenarioName,
            final String versionName, final String pmMemberName, final int originalSessionId) throws Exception {
        return performAndPublishValidationReportAsync(scenarioName, versionName, pmMemberName, null, originalSessionId);
    }

    @Override
    public Future<HspTaskList> performAndPublishValidationReportAsync(final String scenarioName,
            final String versionName, final String pmMemberName, final String dpName, final int originalSessionId)
            throws Exception {
        logger.entering();
        HspPlanningUnit pu = getPlanningUnitOrFail(scenarioName, versionName, pmMemberName, dpName);
        // The busy check and the switch to substate 3 both happen on the caller's thread before
        // submission. A second request that arrives while this job is queued is therefore
        // rejected.
        verifyNotProcessing(pu, originalSessionId);

        if (pu.getProcessState() != 0) {
            changePUSubstatus(pu, 3, originalSessionId);
        }
        // The user id is captured here. The worker opens its own impersonation session and always
        // logs it off in finally.
        final int userId = hspStateMgr.getUserId(originalSessionId);

        logger.exiting();
        return changeStatusExecutorService.submit(new Callable<HspTaskList>() {
            @Override
            public HspTaskList call() throws Exception {
                int sessionId = hspStateMgr.createImpersonationSession(userId, originalSessionId);
                try {
                    return performAndPublishValidationReportInternal(scenarioName, versionName, pmMemberName, dpName,
                            sessionId);
                } catch (Exception e) {
                    // On failure the unit is read again. If it no longer resolves, null is
                    // returned and nothing is recorded.
                    HspPlanningUnit pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
                    if (pu == null) {
                        return null;
                    }
                    HspTaskList validationReport = null;
                    handleException(pu, e, sessionId);
                    if (e instanceof HspValidationException) {
                        validationReport = ((HspValidationException) e).getValidationReport();
                    }
                    return validationReport;
                } finally {
                    hspJS.logoff(sessionId);
                }

            }
        });
    }

    private HspTaskList performAndPublishValidationReportInternal(String scenarioName, String versionName,
            String pmMemberName, String dpName, int sessionId) throws Exception {

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspTaskList validationReport = performAndPublishValidationReportInternal(scenarioName, versionName,
                pmMemberName, dpName, actionSet, sessionId);
        actionSet.doActions();
        return validationReport;
    }

    private HspTaskList performAndPublishValidationReportInternal(String scenarioName, String versionName,
            String pmMemberName, String dpName, HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();
        HspTaskList validationReport = null;
        HspProfilingLogger profileLogger = new HspProfilingLogger();
        profileLogger.startTask("RunValidations");

        final String propMaxRecs = hspJS.getAppProperty("MAX_VALIDATION_RECORDS");
        // 100 is the fallback given to getIntegerFromString for MAX_VALIDATION_RECORDS.
        final int maxRecs = HspUtils.getIntegerFromString(propMaxRecs, 100);

        HspPlanningUnit pu = getPlanningUnitOrFail(scenarioName, versionName, pmMemberName, dpName);
        // The casts below rely on this order: index 0 is the validate builder and index 1 is the
        // promote builder.
        HspDVCompositeBuilder builder = new HspDVCompositeBuilder(new HspDVResultBuilder[] {
                new HspDVValidateResultBuilder(maxRecs, hspJS, sessionId),
                new HspDVPMPromoteResultBuilder(hspFMDB.getPotentialPromotionPath(pu, 2, sessionId),
                        maxRecs) });
        hspFMDB.validate(pu, builder, sessionId);

        List<HspDVResultRecord> records = ((HspDVPMPromoteResultBuilder) builder.getBuilders()[1]).getRecords();

        profileLogger.endTask("RunValidations");
        // Only the first promote record decides. An invalid record throws 10008. Otherwise, any
        // report on a unit with a positive id throws 10009.
        if (!records.isEmpty()) {
            final HspDVResultRecord dvRecord = records.get(0);
            validationReport = ((HspDVValidateResultBuilder) builder.getBuilders()[0]).generateTaskList(null, pu);

            if (!dvRecord.isValid()) {
                logger.warn("HSP-13004");
                throw new HspValidationException(10008, validationReport);
            }
            if (validationReport != null && pu.getId() > 0) {
                logger.warn("HSP-13005");
                throw new HspValidationException(10009, validationReport);
            }
        }

        // On success, substate 4 is queued. It reaches the database only when the caller runs
        // doActions.
        pu = (HspPlanningUnit) pu.cloneForUpdate();
        pu.setProcessSubstate(4);
        actionSet.addAction(new HspPUAction(), 1, pu);

        logger.exiting();
        return validationReport;
    }

    @Override
    public void changePUStatus(String scenarioName, String versionName, String pmMemberName, int actionId,
            int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {
        changePUStatus(scenarioName, versionName, pmMemberName, null, actionId, newOwnerId, title, sAnnotation,
                sessionId);
    }

    @Override
    public void changePUStatus(String scenarioName, String versionName, String pmMemberName, String dpMember,
            int actionId, int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {
        // This is the blocking form: it waits on the async future.
        HspUtils.getFutureValue(changePUStatusAsync(scenarioName, versionName, pmMemberName, dpMember, actionId,
                newOwnerId, title, sAnnotation, sessionId));
    }

    @Override
    public Future<HspPlanningUnit> changePUStatusAsync(String scenarioName, String versionName, String pmMemberName,
            int actionId, int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {

        return changePUStatusAsync(scenarioName, versionName, pmMemberName, (String) null, actionId, newOwnerId, title,
                sAnnotation, sessionId);
    }

    @Override
    public Future<HspPlanningUnit> changePUStatusAsync(String scenarioName, String versionName, String pmMemberName,
            String dpName, int actionId, int newOwnerId, String title, String sAnnotation, int sessionId)
            throws Exception {
        // A single member is wrapped in a one-element array, and its one future is returned.
        return changePUStatusAsync(scenarioName, versionName, dpName, new String[] { pmMemberName }, actionId,
                newOwnerId, title, sAnnotation, sessionId).get(0);
    }

    @Override
    public List<Future<HspPlanningUnit>> changePUStatusAsync(String scenarioName, String versionName,
            String[] pmMemberNames, int actionId, int newOwnerId, String title, String sAnnotation, int sessionId)
            throws Exception {
        return changePUStatusAsync(scenarioName, versionName, null, pmMemberNames, actionId, newOwnerId, title,
                sAnnotation, sessionId);
    }

    @Override
    public List<Future<HspPlanningUnit>> changePUStatusAsync(String scenarioName, String versionName, String dpName,
            String[] pmMemberNames, int actionId, int newOwnerId, String title, String sAnnotation, int sessionId)
            throws Exception {

        logger.entering();
        HspUtils.verifyArgumentNotNull(pmMemberNames, "pmMemberNames");
        Set<Integer> invalidSelectionSet = new HashSet<Integer>();

        // Walks each selection's ancestors into the set. The walk stops early when add returns
        // false, because that parent's ancestors were already collected. For example, selecting A
        // and its child B puts A in the set from B's walk, so A is then rejected.
        for (String pmMemberName : pmMemberNames) {
            // collect the ancestors of each selected unit; selecting one of them as well is a conflict
            CachedObject pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
            while ((pu != null) && ((pu.getParent() == null) || (invalidSelectionSet.add(pu.getParent()
                    .getIdForCache())))) {
                pu = pu.getParent();
            }
        }

        // All selections are checked before anything is submitted. One conflicting or busy unit
        // rejects the whole batch.
        for (String pmMemberName : pmMemberNames) {
            HspPlanningUnit pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
            if ((pu != null) && invalidSelectionSet.contains(pu.getIdForCache())) {
                logger.warn("HSP-13006");
                throw new HspException("MSG_PM_MULTI_SELECT_CONFLICT");
            }
            verifyNotProcessing(pu, sessionId);
        }
        List<Future<HspPlanningUnit>> result = new ArrayList<Future<HspPlanningUnit>>(pmMemberNames.length);

        for (String pmMemberName : pmMemberNames) {
            result.add(changePUStatusAsUserAsync(changeStatusExecutorService, scenarioName, versionName, pmMemberName,
                    dpName, actionId, newOwnerId, title, sAnnotation, hspStateMgr.getUserId(sessionId), sessionId));
        }

        logger.exiting();
        return result;
    }

    /**
     * Substates 1 and 3 mark a unit as busy. Admins may act on a busy unit anyway. A null unit
     * passes.
     */
    private void verifyNotProcessing(HspPlanningUnit pu, int sessionId) throws Exception {
        if (pu != null && (pu.getProcessSubstate() == 1
                || pu.getProcessSubstate() == 3) && !isAdmin(hspStateMgr
                .getUserId(sessionId))) {
            logger.warn("HSP-13007");
            throw new HspException("MSG_PM_ALREADY_IN_PROCESSING");
        }
    }

    private void deleteOldReport(HspPlanningUnit pu, HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();
        // A report id of 0 or less means there is no report to remove.
        if (pu.getReportId() > 0) {
            HspTaskList oldReport = hspTLDB.getTaskList(pu.getReportId());
            if (oldReport != null) {
                HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                HspAccessControl oldACL = hspSecDB.getAccessControl(oldReport.getId(), user.getId());
                if (oldACL != null) {
                    // Objects already queued in this action set are not queued for deletion a
                    // second time.
                    HspAccessControl tempACL = (HspAccessControl) actionSet.getCachedObject(oldACL);
                    if (tempACL == null) {
                        hspSecDB.deleteAccessControl(oldACL, actionSet, sessionId);
                    }
                }
                HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
                if (tempPU == null) {
                    if (pu.isReadOnly()) {
                        pu = (HspPlanningUnit) pu.cloneForUpdate();
                    }
                } else {
                    pu = tempPU;
                }
                // The unit is unlinked from the report before the report is deleted.
                pu.setReportId(0);
                actionSet.addAction(new HspPUAction(), 1, pu);

                HspTaskList tempReport = (HspTaskList) actionSet.getCachedObject(oldReport);
                if (tempReport == null) {
                    hspTLDB.deleteTaskList(oldReport, actionSet, sessionId);
                }
            }
        }
        logger.exiting();
    }

    private Future<HspPlanningUnit> changePUStatusAsUserAsync(ExecutorService executorService,
            final String scenarioName, final String versionName, final String pmMemberName, final String dpName,
            final int actionId, final int newOwnerId, final String title, final String sAnnotation, final int userId,
            final int originalSessionId) throws Exception {
        logger.entering();

        // Every action except 4 and 5 marks the unit busy with substate 1 synchronously, before
        // the job is queued.
        if (actionId != 4 && actionId != 5) {
            changePUSubstatus(getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName),
                    1, originalSessionId);
        }
        logger.exiting();
        return executorService.submit(new Callable<HspPlanningUnit>() {
            @Override
            public HspPlanningUnit call() throws Exception {
                HspPlanningUnit pu = null;
                int sessionId = hspStateMgr.createImpersonationSession(userId, originalSessionId);
                // Jobs that start from the internal session run with OUT_OF_OFFICE_MANAGER set on
                // their impersonated session.
                if (originalSessionId == internalSessionId) {
                    hspJS.setSessionProperty("OUT_OF_OFFICE_MANAGER", true, sessionId);
                }

                try {
                    // The rule is looked up from the unit's state before the change is applied.
                    HspPMRule rule = getPMRule(getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName),
                            actionId);
                    pu = changePUStatusInternal(scenarioName, versionName, pmMemberName, dpName, actionId, newOwnerId,
                            title, sAnnotation, sessionId);
                    // For action 4, the rule list's additional action runs as a second change,
                    // using the list's next owner.
                    if ((rule != null) && (actionId == 4)) {
                        HspPMRuleList ruleList = getPMRuleList(rule.getPMRuleListId(), sessionId);
                        if ((ruleList != null) && (ruleList.getAdditionalActionId() > 0)) {
                            pu = changePUStatusInternal(scenarioName, versionName, pmMemberName, dpName, ruleList
                                    .getAdditionalActionId(), ruleList.getNextOwnerId(), title, sAnnotation, sessionId);
                        }
                    }
                    HspPMAction action = getPMAction(actionId);
                    // propagate the status change to the parent unit when the action asks for it
                    if ((action.getPropagateTo() & 1) > 0) {
                        // The unit is looked up again by its ids, so the parent update starts from
                        // the unit as it stands after the change or changes above.
                        pu = getPlanningUnitOrFail(pu.getScenarioId(), pu.getVersionId(), pu.getPMMember()
                                .getPrimaryMemberId(), pu.getPMMember().getSecondaryMemberId(), pu.getDpMemberId());
                        updateParentWithRepeat(pu, actionId, sessionId);
                    }
                    return pu;
                } catch (Exception e) {
                    pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
                    if (pu == null) {
                        return pu;
                    }
                    handleException(pu, e, sessionId);
                    return pu;
                } finally {
                    hspJS.logoff(sessionId);
                }
            }
        });
    }

	/**
	 * Changes the planning unit status in a new action set, retrying on failure unless a validation error occurs.
	 */
	private HspPlanningUnit changePUStatusInternal(String scenarioName, String versionName, String entityName, String dpName, int actionId,
			int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {
		final HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		Class[] fatalExceptions = new Class[1];

		fatalExceptions[0] = HspValidationException.class;
		final String fScenarioName = scenarioName;
		final String fVersionName = versionName;
		final String fEntityName = entityName;
		final String fDpName = dpName;
		final int fActionId = actionId;
		final int fNewOwnerId = newOwnerId;
		final String fTitle = title;
		final String fAnnotation = sAnnotation;
		// Each attempt builds a new action set under changeStatusLock, so a failed attempt's
		// queued actions are dropped. HspValidationException is listed as fatal, so validation
		// errors are not retried.
		return new RepeatableCallable<HspPlanningUnit>(new Callable<HspPlanningUnit>() {
			public HspPlanningUnit call() throws Exception {
				HspPlanningUnit pu;
				synchronized (changeStatusLock) {
					HspActionSet actionSet = new HspActionSet(hspSQL, user);
					pu = changePUStatusInternal(fScenarioName, fVersionName, fEntityName, fDpName, fActionId, fNewOwnerId, fTitle,
							fAnnotation, actionSet, true, sessionId);
					actionSet.doActions();
				}
				return pu;
			}
		}, 3, 500L, fatalExceptions).call();
	}

	/**
	 * Changes the passed planning unit status.
	 * 
	 * @param scenarioName
	 * @param versionName
	 * @param pmMemberName
	 * @param dpDimName
	 * @param actionId
	 * @param newOwnerId
	 * @param title
	 * @param sAnnotation
	 * @param actionSet
	 * @param propagateChanges
	 * @param sessionId
	 * @return
	 * @throws Exception
	 */
	private HspPlanningUnit changePUStatusInternal(String scenarioName, String versionName, String pmMemberName, String dpDimName,
			int actionId, int newOwnerId, String title, String sAnnotation, HspActionSet actionSet, boolean propagateChanges,
			int sessionId) throws Exception {
		logger.entering();
		incrementOrResetNumOfPUsProcessed();
		int originalNewOwnerId = newOwnerId;
		HspPMAction action = getPMAction(actionId);
		if (action == null) {
			throw new IllegalArgumentException("Unknown action: " + actionId);
		}
		HspPlanningUnit basePU = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpDimName);
		int[] ids = getSVEIds(scenarioName, versionName, pmMemberName, dpDimName);
		HspPMPromotionPathNode newOwnerPathNode;
		if (basePU == null) {
			throw new IllegalArgumentException("Invalid planning unit: (S,V,P, DP) (" + scenarioName + ", " + versionName + ", "
					+ pmMemberName + ", " + dpDimName + ")");
		}
		boolean isFromOutOfOffice = hspJS.getSessionProperties("OUT_OF_OFFICE_MANAGER", sessionId) != null;
		boolean basePUProcessed = false;
		// Replaces basePU with the cached or updatable copy, so later changes land on the object
		// the action set will save.
		basePU = getPUInitializedForUpdate(ids, basePU, actionSet);
		HspPMRule rule = getPMRule(basePU, actionId);
		boolean doPathCheck;
		if (rule == null) {
			logger.warn("HSP-13002");
			throw new HspValidationException(10001, null);
		}
		Vector<HspPlanningUnit> pus = getPUsToUpdate(basePU, rule);
		HspDVResultBuilder[] builders;
		if (pus != null) {
			List<HspDVResultRecord> transientRecords = null;

			for (HspPlanningUnit pu : pus) {
				rule = getPMRule(pu, actionId);
				if (rule == null) {
					continue;
				}
				// Reset per planning unit, since an earlier iteration may have replaced the owner
				// through a validation rule or automatic resolution.
				newOwnerId = originalNewOwnerId;
				// The base unit was already initialized from the action set before the loop.
				if (pu != basePU)
					pu = getPUInitializedForUpdate(ids, pu, actionSet);
				else
					basePUProcessed = true;
				doPathCheck = true;

				newOwnerPathNode = null;
				newOwnerPathNode = ensureChangeCanBeCompleted(pu, actionId, newOwnerId, doPathCheck, newOwnerPathNode, sessionId);
				HspPMEffect effect = getPMEffect(rule.getEffectId());
				deleteOldReport(pu, actionSet, sessionId);
				if ((effect != null) && (effect.runValidations())) {
					logger.fine("Running validations");
					HspProfilingLogger profileLogger = new HspProfilingLogger();
					profileLogger.startTask("RunValidations");
					String propMaxRecs = hspJS.getAppProperty("MAX_VALIDATION_RECORDS");
					int maxRecs = HspUtils.getIntegerFromString(propMaxRecs, 100);
					builders = new HspDVResultBuilder[] { new HspDVValidateResultBuilder(maxRecs, hspJS, sessionId),
							new HspDVPMPromoteResultBuilder(hspFMDB.getPotentialPromotionPath(pu, 2, sessionId), maxRecs) };

					HspDVCompositeBuilder builder = new HspDVCompositeBuilder(builders);
					hspFMDB.validate(pu, builder, sessionId);
					// Index 1 is the promote builder and index 0 the validate builder, matching
					// the order they were built in.
					transientRecords = ((HspDVPMPromoteResultBuilder) builder.getBuilders()[1]).getRecords();
					profileLogger.endTask("RunValidations");
					// Only the first record decides validity; an invalid first record aborts the
					// whole change with the validation report.
					if (!(transientRecords.isEmpty())) {
						HspDVResultRecord dvRecord = transientRecords.get(0);
						if (!(dvRecord.isValid())) {
							HspTaskList validationReport = ((HspDVValidateResultBuilder) builder.getBuilders()[0]).generateTaskList(
									null, pu);

							logger.warn("HSP-13004");
							throw new HspValidationException(10005, validationReport);
						}
						int ruleUserId = dvRecord.getUserId();
						int ruleId = dvRecord.getRuleId();
						int currentRec = 1;
						// Skip records that point at the current owner and rule
						while ((ruleUserId == pu.getOwnerId()) && (ruleId == pu.getRuleNodeId())
								&& (currentRec < transientRecords.size())) {
							dvRecord = transientRecords.get(currentRec);
							ruleUserId = dvRecord.getUserId();
							ruleId = dvRecord.getRuleId();
							currentRec++;
						}
						// The first record left after the skip names neither the requested owner
						// nor the current owner and rule. Action 2 is rejected outright. An
						// explicit owner is rejected with the validation report. With no owner
						// chosen yet, the rule's user becomes owner and the path check is skipped.
						if (!(ruleUserId == newOwnerId)) {
							if (!((ruleUserId == pu.getOwnerId()) && (ruleId == pu.getRuleNodeId()))) {
								if (actionId == 2) {
									logger.warn("HSP-13008");
									throw new HspValidationException(10013, null);
								}
								// 0x7FFFFFFF equals Integer.MAX_VALUE, the same "no owner chosen
								// yet" value tested below.
								if (newOwnerId != 0x7FFFFFFF) {
									HspTaskList validationReport = ((HspDVValidateResultBuilder) builder.getBuilders()[0])
											.generateTaskList(null, pu);

									logger.warn("HSP-13005");

									throw new HspValidationException(10006, validationReport);
								}

								HspDVPMRule pmRule = new HspDVPMRule();
								pmRule.setSenderMessage(dvRecord.getSenderMessage());
								pmRule.setReceiverMessage(dvRecord.getReceiverMessage());
								pmRule.setAddUserType(dvRecord.getOwnerType());
								HspDVRule activeRule = this.hspFMDB.getDataValidation(dvRecord.getRuleId(), sessionId);
								newOwnerPathNode = new HspPMPromotionPathRuleNode(activeRule, pmRule, ruleUserId, true);
								pu.setRuleNodeId(dvRecord.getRuleId());
								pu.setOwnerType(dvRecord.getOwnerType());
								newOwnerId = ruleUserId;
								doPathCheck = false;
							}
						}
					}
				}
				// Owner resolution order: the single potential owner, then the acting user for
				// some owner types, then the owner type's default. If all fail, the change is
				// rejected below.
				if (newOwnerId == Integer.MAX_VALUE) {
					Vector<HspUserOrGroup> potentialOwners = getOwnersByOwnerType(pu, rule.getNewOwner(), sessionId);
					if ((potentialOwners == null) || (potentialOwners.size() != 1)) {
						newOwnerId = tryToDetermineAutomaticUser(newOwnerId, rule.getNewOwner(), potentialOwners, sessionId);
						if (newOwnerId == Integer.MAX_VALUE) {
							DualVal<Vector<HspUserOrGroup>, HspUserOrGroup> dualVal = getOwnersAndDefaultByOwnerType(pu,
									rule.getNewOwner(), sessionId);

							newOwnerId = dualVal.getVal2() != null ? dualVal.getVal2().getId() : newOwnerId;
						}
					} else {
						newOwnerId = potentialOwners.get(0).getId();
					}
				}
				// The owner differs from the one checked earlier, so the change is checked again
				// against the resolved owner.
				if (newOwnerId != originalNewOwnerId) {
					newOwnerPathNode = ensureChangeCanBeCompleted(pu, actionId, newOwnerId, doPathCheck, newOwnerPathNode, sessionId);
				}
				if (newOwnerId == Integer.MAX_VALUE) {
					logger.warn("HSP-13009");
					throw new HspValidationException(10007, null);
				}
				if ((isFromOutOfOffice) && (isOutOfOfficeChangeCircular(pu, newOwnerId, sessionId))) {
					logger.warn("HSP-13010");
					throw new HspValidationException(10010, null);
				}
				Map<String, Object> puExtraInfoMap = changeSinglePU(pu, newOwnerPathNode, actionId, newOwnerId, rule, actionSet,
						sessionId);

				if (effect != null) {
					puExtraInfoMap.put("EFFECT", effect);
				}

				if ((newOwnerPathNode != null) && (newOwnerPathNode instanceof HspPMPromotionPathRuleNode)) {
					if (((HspPMPromotionPathRuleNode) newOwnerPathNode).getSenderMessage() != null) {
						puExtraInfoMap.put("SENDER_MSG", ((HspPMPromotionPathRuleNode) newOwnerPathNode).getSenderMessage());
					}
					if (((HspPMPromotionPathRuleNode) newOwnerPathNode).getReceiverMessage() != null) {
						puExtraInfoMap.put("RECEIVER_MSG", ((HspPMPromotionPathRuleNode) newOwnerPathNode).getReceiverMessage());
					}
					logger.finer("puExtraInfo: {0}", HspUtils.toString(puExtraInfoMap));
				}
				if (propagateChanges) {
					HspPUAction tempAction = new HspPUAction();
					// Bit 0x1 updates the parent and bit 0x2 the children; a value of 3 does both,
					// sharing one tempAction.
					if ((action.getPropagateTo() & 0x1) > 0) {
						updateParent(pu, actionId, tempAction, actionSet, sessionId);
					}

					if ((action.getPropagateTo() & 0x2) > 0) {
						updateChildren(pu, actionId, tempAction, actionSet, sessionId);
					}
				}
				HspAnnotation annotation = null;
				// A failure while adding the annotation is only logged; the status change still
				// goes ahead.
				if (!(HspUtils.isNullOrEmpty(sAnnotation))) {
					try {
						annotation = new HspAnnotation();
						annotation.setAuthorID(hspStateMgr.getUserId(sessionId));
						annotation.setContents(sAnnotation);
						annotation.setTitle(buildAnnotationTitle(pu, title, sessionId));
						actionSet.addAction(new HspCopyIdAction("objectId", "objectId"), 2147483647, new DualVal(annotation,
								pu));
						addAnnotation(annotation, actionSet, sessionId);
						puExtraInfoMap.put("ANNOTATION", annotation);
					} catch (Throwable t) {
						logger.error("HSP-13011");
					}
				}
				// Follow history nodes back to their source node, at most 100 steps
				int i = 0;
				// The cap of 100 stops the walk if source nodes ever form a cycle.
				while ((i < 100) && (newOwnerPathNode instanceof HspPMPromotionPathHistNode)
						&& (((HspPMPromotionPathHistNode) newOwnerPathNode).getSourceNode() != null)) {
					newOwnerPathNode = ((HspPMPromotionPathHistNode) newOwnerPathNode).getSourceNode();
					i++;
				}
				// History is written only for units with a non-zero process state. A failure here
				// is logged and does not abort the change.
				if ((pu != null) && (pu.getProcessState() != 0))
					try {
						HspPUHistory history = new HspPUHistory();

						history.setAction(pu.getLastAction());
						history.setAuthorId(hspStateMgr.getUserId(sessionId));
						history.setProcessState(pu.getProcessState());
						history.setNewOwnerId(pu.getOwnerId());
						if ((newOwnerPathNode instanceof HspPMPromotionPathPUNode)) {
							history.setPathNodeId(newOwnerPathNode != null && newOwnerPathNode.getId() > 0 ? newOwnerPathNode.getId()
									: 0);
						} else if ((newOwnerPathNode instanceof HspPMPromotionPathRuleNode)) {
							history.setPathNodeId(pu.getPathNodeId() > 0 ? pu.getPathNodeId() : 0);
							history.setRuleNodeId(newOwnerPathNode != null && newOwnerPathNode.getId() > 0 ? newOwnerPathNode.getId()
									: 0);
						}
						// Flag 1 marks changes made from a session carrying an out-of-office
						// manager.
						history.setFlags(hspJS.getSessionProperties("OUT_OF_OFFICE_MANAGER", sessionId) != null ? 1 : 0);
						actionSet.addAction(new HspCopyIdAction("planUnitId", "objectId"), 2147483647, new DualVal(history, pu));
						if (annotation != null) {
							actionSet.addAction(new HspCopyIdAction("annotSeq", "annotSeq"), 2147483647, new DualVal(history,
									annotation));
						}
						addHistory(history, actionSet, sessionId);
						puExtraInfoMap.put("HISTORY", history);
					} catch (Throwable t) {
						logger.error("HSP-13012");
					}
				// If the base unit is in the action set cache, its substate is reset here and it
				// counts as processed, so it is not queued again after the loop.
				HspPlanningUnit bPU = (HspPlanningUnit) actionSet.getCachedObject(basePU);
				if (bPU != null) {
					bPU.setProcessSubstate(0);
					basePUProcessed = true;
				}

				// Action 5 never queues the out-of-office action.
				if (actionId != 5) {
					actionSet.addAction(new HspOutOfOfficeAction(), 2147483647, pu);
				}
			}
		}
		// Covers a base unit that was not among the units updated, for example when the rule
		// applies only to its children.
		if ((!(basePUProcessed)) && (actionId != 5)) {
			basePU = getPUInitializedForUpdate(ids, basePU, actionSet);
			basePU.setProcessSubstate(0);
			actionSet.addAction(new HspPUAction(), 1, basePU);
		}
		logger.exiting();
		return basePU;
	}

	/**
	 * Builds and returns the appropriate title for this annotation depending on planning unit state.
	 * 
	 * @param pu
	 *            The planning unit
	 * @param title
	 *            The title entered by the user
	 * @param sessionId
	 *            The session ID
	 * @return The annotation title
	 */
	private String buildAnnotationTitle(HspPlanningUnit pu, String title, int sessionId) {
		// A null title becomes empty. For title "Q1" and state resource "Approved" the result is
		// "Q1 - Approved". With no state name, the title is returned unchanged.
		String annotTitle = HspUtils.nullToEmpty(title);
		HspBaseMsgs HspMsgs = this.hspPrefDB.getHspMsgs(sessionId);
		HspPMState state = getPMState(pu.getProcessState());
		if ((state != null) && (state.getName() != null)) {
			annotTitle += " - " + HspMsgs.getResource(state.getName(), true);
		}
		return annotTitle;
	}

	/**
	 * Tries to determine the user that should be set as the new planning unit owner when the action is sent to automatic:
	 * for certain owner types, the acting user is chosen if it is one of the potential owners.
	 * 
	 * @param newOwnerId
	 * @param newOwnerType
	 * @param potentialOwners
	 * @param sessionId
	 * @return
	 */
	private int tryToDetermineAutomaticUser(int newOwnerId, int newOwnerType, Vector<HspUserOrGroup> potentialOwners, int sessionId) {
		logger.entering();

		HspUser actor = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
		// Only these owner types allow the acting user to be picked, and only when that exact
		// user, not a group, is among the potential owners.
		if ((potentialOwners != null)
				&& ((newOwnerType == 9) || (newOwnerType == 15) || (newOwnerType == 20) || (newOwnerType == 21) || (newOwnerType == 10) || (newOwnerType == 16))) {
			for (HspUserOrGroup uog : potentialOwners) {
				if ((!(uog instanceof HspUser)) || (uog.getId() != actor.getId()))
					continue;
				return actor.getId();
			}

		}
		logger.exiting();
		return newOwnerId;
	}

	/**
	 * This method make sures the planning unit is initialized to be updated.
	 * 
	 * @param ids
	 *            The IDs of the scenario, version, entity, secondary member and DP member.
	 * @param pu
	 *            The planning unit to be changed.
	 * @param actionSet
	 *            The action set containing the cached planning unit data.
	 * @return The passed planning unit initalized for update.
	 */
	private HspPlanningUnit getPUInitializedForUpdate(int[] ids, HspPlanningUnit pu, HspActionSet actionSet) {
		// Reusing the cached copy lets several changes in one action set see each other's edits. A
		// read-only unit is cloned before it is modified.
		HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
		if (tempPU == null) {
			if (pu.isReadOnly()) {
				pu = (HspPlanningUnit) pu.cloneForUpdate();
			}
		} else
			pu = tempPU;
		// A unit in state 0 gets its member ids set from ids, in order: scenario, version, entity,
		// secondary member, DP member.
		if (pu.getProcessState() == 0) {
			pu.setScenarioId(ids[0]);
			pu.setVersionId(ids[1]);
			pu.setEntityId(ids[2]);
			pu.setSecondaryMemberId(ids[3]);
			pu.setDpMemberId(ids[4]);
		}
		return pu;
	}

	/**
	 * Determines which planning units are to be included in the status change based on the passed pu and rule.
	 * 
	 * @param basePU
	 *            The base planning unit.
	 * @param rule
	 *            The rule to be applied.
	 * @return A collection of planning units that will included in the task.
	 */
	private Vector<HspPlanningUnit> getPUsToUpdate(HspPlanningUnit basePU, HspPMRule rule) {
		HspUtils.verifyArgumentNotNull(basePU, "basePU");
		HspUtils.verifyArgumentNotNull(rule, "rule");
		// -9 selects level-zero descendants, 5 the children and 0 the base unit only. Any other
		// value throws.
		switch (rule.getApplyAt()) {
		case -9:
			return basePU.getLevelZeroDescendants();
		case 5:
			return basePU.getChildren();
		case 0:
			return HspUtils.wrapInCollection(new Vector(1), basePU, false);
		}
		throw new IllegalArgumentException("Invalid value for rule.getApplyAt(): " + rule.getApplyAt());
	}

	/**
	 * Helper method which makes all the PU changes for a single PU.
	 * 
	 * @param pu
	 * @param newOwnerPathNode
	 * @param actionId
	 * @param newOwnerId
	 * @param rule
	 * @param actionSet
	 * @param sessionId
	 * @throws Exception
	 */

	private Map<String, Object> changeSinglePU(HspPlanningUnit pu, HspPMPromotionPathNode newOwnerPathNode, int actionId, int newOwnerId,
			HspPMRule rule, HspActionSet actionSet, int sessionId) throws Exception {
		logger.entering();
		Map<String,Object> extraInfoMap = new HashMap<String,Object>();
		extraInfoMap.put("SESSION_ID", sessionId);
		// Action 4 clears path, rule and owner type before starting the unit.
		if (actionId == 4) {
			pu.setPathNodeId(0);
			pu.setRuleNodeId(0);
			pu.setOwnerType(0);
			startPlanningUnit(pu, newOwnerId, sessionId);
			
			actionSet.addAction(new HspPUAction(), 0, pu, extraInfoMap);
		} else if (actionId == 5) {
			pu.setPathNodeId(0);
			pu.setRuleNodeId(0);
			pu.setOwnerType(0);
			pu.setProcessState(0);
			pu.setProcessSubstate(0);
			// The previous owner is the user owner, unless the owner id is 0 and a group owns it.
			// For example, owner 0 with group 42 records 42.
			if ((!(pu.getOwnerId() == 0)) || (pu.getOwnerGroupId() <= 0)) {
				pu.setPrevOwnerId(pu.getOwnerId());
			} else {
				pu.setPrevOwnerId(pu.getOwnerGroupId());
			}
			pu.setOwnerId(0);
			pu.setLastAction(actionId);
			actionSet.addAction(new HspPUAction(), 2, pu, extraInfoMap);
		} else if (actionId == 16) {
			pu.setPrevOwnerId((!(pu.getOwnerId() == 0)) || (pu.getOwnerGroupId() <= 0) ? pu.getOwnerId() : pu.getOwnerGroupId());

			pu.setOwnerId(0);
			pu.setLastAction(actionId);
			actionSet.addAction(new HspPUAction(), 1, pu, extraInfoMap);
		} else {
			if (newOwnerPathNode != null) {
				if ((newOwnerPathNode instanceof HspPMPromotionPathPUNode)) {
					pu.setPathNodeId(newOwnerPathNode.getId());
					pu.setRuleNodeId(0);
				} else if (((newOwnerPathNode instanceof HspPMPromotionPathRuleNode)) && (newOwnerPathNode.getId() > 0)) {
					pu.setRuleNodeId(newOwnerPathNode.getId());
				}
				// A negative owner type on the path node is stored as 0.
				pu.setOwnerType(newOwnerPathNode.getOwnerType() < 0 ? 0 : newOwnerPathNode.getOwnerType());
			}
			pu.setPrevOwnerId((!(pu.getOwnerId() == 0)) || (pu.getOwnerGroupId() <= 0) ? pu.getOwnerId() : pu.getOwnerGroupId());

			// A group as new owner makes the group the owner and clears the user owner. A user
			// keeps a group only if the user belongs to it.
			HspGroup group = this.hspSecDB.getGroup(newOwnerId);
			if (group == null) {
				if (newOwnerPathNode != null) {
					HspGroup newOwnerPathGroup = this.hspSecDB.getGroup(newOwnerPathNode.getOwnerId());
					if ((newOwnerPathGroup != null) && (this.hspSecDB.isUserInGroup(newOwnerId, newOwnerPathNode.getOwnerId())))
						pu.setOwnerGroupId(newOwnerPathNode.getOwnerId());
					else {
						pu.setOwnerGroupId(0);
					}
				}
				else if ((pu.getOwnerGroupId() > 0) && (!(this.hspSecDB.isUserInGroup(newOwnerId, pu.getOwnerGroupId())))) {
					pu.setOwnerGroupId(0);
				}

				pu.setOwnerId(newOwnerId);
			} else {
				pu.setOwnerId(0);
				pu.setOwnerGroupId(newOwnerId);
			}
			pu.setLastAction(actionId);
			// Action 2 on a unit with a rule node forces state 2 instead of the rule's target
			// state.
			if ((actionId == 2) && (pu.getRuleNodeId() > 0))
				pu.setProcessState(2);
			else {
				pu.setProcessState(rule.getToStateId());
			}
			pu.setProcessSubstate(0);
			actionSet.addAction(new HspPUAction(), 1, pu, extraInfoMap);
		}
		logger.exiting();
		return extraInfoMap;
	}

    /**
     * Imports a single <code>HspPlanningUnit</code>
     * along with its history into a Planning Unit Hierarchy.
     * @param pu <code>HspPlanningUnit</code> to be imported.
     * @param histories Array of <code>HspPUHistory</code> containing
     * the history of the specified Planning Unit.
     * @param sessionId session ID.
     * @throws Exception Exception if planning unit cannot be imported,
     * or update of associated history fails.
     */
    @Override
    public void importSinglePu(HspPlanningUnit pu, HspPUHistory histories[], int sessionId) throws Exception {
        logger.entering();
        // A unit without a positive originator id is rejected before anything is written.
        if (pu.getOriginatorId() <= 0) {
            throw new IllegalArgumentException("Id of planning unit creator is unknown");
        }
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspPlanningUnit planningUnit = getPlanningUnit(pu.getScenarioId(), pu.getVersionId(),
            pu.getEntityId(), pu.getSecondaryMemberId(), pu.getDpMemberId());
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        boolean puAdded = false;
        // An existing unit with a positive id is modified with action type 1; otherwise it is
        // inserted with type 0.
        if (planningUnit != null && planningUnit.getId() >= 1) {
            // PU exists, so it is modified instead of being added
            puAdded = false;
            actionSet.addAction(new HspPUAction(), 1, pu);
        } else {
            // PU does not exist, so it is added
            puAdded = true;
            actionSet.addAction(new HspPUAction(), 0, pu);
        }
        actionSet.doActions();

        // An insert leaves the passed unit's id unknown, so the unit is read back to get its
        // generated id.
        if (puAdded) {
            // PU has just been inserted, so retrieve to get ID
            planningUnit = getPlanningUnit(
                pu.getScenarioId(), pu.getVersionId(), pu.getEntityId(),
                pu.getSecondaryMemberId(), pu.getDpMemberId());
        }

        int puId = (planningUnit != null) ? planningUnit.getId() : pu.getId();

        // A lookup can return a unit whose id is still negative while its scenario, version and
        // entity are set. In that case the id carried by the imported unit is used so its history
        // can still be attached.
        if (puId < 0 && planningUnit != null && planningUnit.getScenarioId() > 0
            && planningUnit.getVersionId() > 0 && planningUnit.getEntityId() > 0) {
            puId = pu.getId();
        }

        // History is written only for a positive id. Otherwise the import logs an error and
        // returns normally without throwing, so the caller is not told that no history was saved.
        if (puId > 0) {
            addHistories(histories, puId, sessionId);
        } else {
            logger.error("HSP-13012");
        }

        logger.exiting();
    }

    /**
     * Updates all the children of a specified Planning Unit to the new state
     * and location.
     *
     * @param pu <code>HspPlanningUnit</code> whose children are to be updated.
     * @param actionId the action being performed.
     * @param action HspPUAction to update Planning Unit children.
     * @param actionSet Action Set containing all the specified actions and Planning Units.
     * @param sessionId session ID.
     * @throws Exception when work can't be carried out.
     */
    @Override
    public void updateChildren(HspPlanningUnit pu, int actionId, HspPUAction action, HspActionSet actionSet, int sessionId)
        throws Exception {
        logger.entering();
        // A null unit is ignored, but a null action or action set is a caller error and throws.
        if (pu == null) {
            return;
        }
        if (action == null) {
            throw new IllegalArgumentException("Invalid action (null)");
        }
        if (actionSet == null) {
            throw new IllegalArgumentException("Invalid ActionSet (null)");
        }

        Vector<HspPlanningUnit> children = pu.getChildren();
        if (children != null) {
            for (int loop1 = 0; loop1 < children.size(); loop1++) {
                HspPlanningUnit tempPU;
                int actionType = 1;
                HspPlanningUnit child = children.elementAt(loop1);
                if (child == null) {
                    continue;
                }
                HspPMState state = getPMState(child.getProcessState());

                // Only children in an affected state; those in state 3 only when action 5 is performed
                if ((state == null || state.isAffected())
                    && (child.getProcessState() != 3 || actionId == 5)) {
                    // If the action set already caches this unit, that cached object is reused
                    // instead of a fresh clone. This lets changes from several passes build up in
                    // one object, so two updates for the same unit do not overwrite each other.
                    tempPU = (HspPlanningUnit) actionSet.getCachedObject(child);
                    if (tempPU == null) {
                        child = (HspPlanningUnit) child.cloneForUpdate();
                    } else {
                        child = tempPU;
                    }
                    // A child still in state 0 is processed only for action 4, where it is added.
                    // Other actions skip it and its subtree.
                    if (child.getProcessState() == 0) {
                        // A child in state 0 is only processed for action 4, where it is added
                        if (actionId == 4) {
                            actionType = 0;
                        } else {
                            continue;
                        }
                    }
                    copyPUState(pu, child);
                    copyPULocation(pu, child);
                    // This checks the state after copyPUState has run. A child that is still in
                    // state 0 has its old reports deleted and is queued with action type 2, which
                    // replaces the type 0 chosen above.
                    if (child.getProcessState() == 0) {
                        // Must delete old reports
                        deleteOldReport(child, actionSet, sessionId);
                        actionType = 2;
                    }

                    // New units take the originator from the session user and the scenario and
                    // version of the unit being processed.
                    if (actionType == 0) {
                        child.setOriginatorId(hspStateMgr.getUserId(sessionId));
                        child.setScenarioId(pu.getScenarioId());
                        child.setVersionId(pu.getVersionId());
                    }
                    actionSet.addAction(action, actionType, child);
                    incrementOrResetNumOfPUsProcessed();
                    // Recursion goes depth first and only into children that passed the state
                    // filter. A skipped child's subtree is never visited.
                    updateChildren(child, actionId, action, actionSet, sessionId);
                }
            }
        }
        logger.exiting();
    }

    private HspPlanningUnit getPUParent(HspPlanningUnit pu) {
        logger.entering();
        if (pu == null) {
            throw new IllegalArgumentException("Cannot assertain the parent of a null planning unit");
        }
        HspPMMember pmMember = pu.getPMMember();
        if (pmMember == null) {
            throw new RuntimeException("The pmMember " + pu.getEntityId() + "; " + pu.getSecondaryMemberId() + " is not valid");
        }
        int parentId = pu.getParentId();
        HspPMMember parentPMMember = (HspPMMember) hspDEDB.getDimMember(pmMember.getDimId(), parentId);
        // If the planning unit's parent cannot be found, fall back to the parent of the PM member
        if (parentPMMember == null) {
            parentId = pmMember.getParentId();
            parentPMMember = (HspPMMember) hspDEDB.getDimMember(pmMember.getDimId(), parentId);
        }
        // Check we haven't gone beyond the boundary of the process management dimension
        if (parentId == pmMember.getDimId()) {
            return null;
        }
        if (parentPMMember == null) {
            return null;
        }
        pu = getPlanningUnit(pu.getScenarioId(), pu.getVersionId(), parentPMMember.getPrimaryMemberId(),
            parentPMMember.getSecondaryMemberId(), pu.getDpMemberId());
        logger.exiting();
        return pu;
    }

    /**
     * Updates all the parent of a specified Planning Unit to the new state
     * and location.
     * @param pu <code>HspPlanningUnit</code> whose parent is to be updated.
     * @param actionId the action being performed.
     * @param action HspPUAction to update Planning Unit parent.
     * @param actionSet Action Set containing all the specified actions and Planning Units.
     * @param sessionId session ID.
     * @throws Exception when work can't be carried out.
     */
    @Override
    public void updateParent(HspPlanningUnit pu, int actionId, HspPUAction action, HspActionSet actionSet, int sessionId)
        throws Exception {
        // Without a flag, the unit is assumed not to have been moved and is counted among its
        // parent's children.
        updateParent(pu, actionId, action, actionSet, false, sessionId);
    }

    /**
     * Updates all the parent of a specified Planning Unit to the new state
     * and location.
     * @param pu <code>HspPlanningUnit</code> whose parent is to be updated.
     * @param actionId the action being performed.
     * @param action HspPUAction to update Planning Unit parent.
     * @param actionSet Action Set containing all the specified actions and Planning Units.
     * @param puWasMoved <code>true</code> if the Planning Unit has been moved, else <code>false</code>.
     * @param sessionId session ID.
     * @throws Exception when work can't be carried out.
     */
    @Override
    public void updateParent(HspPlanningUnit pu, int actionId, HspPUAction action, HspActionSet actionSet, boolean puWasMoved, int sessionId)
        throws Exception {
        logger.entering();
        if (pu == null) {
            return;
        }
        HspPlanningUnit parent = getPUParent(pu);
        if (parent == null) {
            return;
        }
        // Get all the children of the parent PU, without the entry of the given PU
        Vector<HspPlanningUnit> siblings = parent.getChildren();
        // When the parent has one child or none, the sibling list is replaced by an empty one
        // instead of being searched. Only a longer list has the entry matching this unit's entity
        // and secondary member removed, and only the first match.
        if (siblings != null && siblings.size() > 1) {
            for (int loop1 = 0; loop1 < siblings.size(); loop1++) {
                if (siblings.elementAt(loop1).getEntityId() == pu.getEntityId() &&
                    siblings.elementAt(loop1).getSecondaryMemberId() == pu.getSecondaryMemberId()) {
                    siblings.removeElementAt(loop1);
                    break;
                }
            }
        } else {
            siblings = new Vector<HspPlanningUnit>(1);
        }
        // If Planning Unit has not been moved, then include it as a sibling
        if (!puWasMoved) {
            // The unit passed in is added back at the end, so the parent is computed from the
            // caller's current copy of it rather than the stored one. A moved unit is left out
            // because it no longer belongs under this parent.
            siblings.addElement(pu);
        }
        // Remove disabled Planning Units
        siblings = removeDisabledPUs(siblings);

        // Update only if PU is affected
        int actionType = 1;
        HspPMState state = getPMState(parent.getProcessState());
        // A parent whose state resolves but is not affected stops the climb. An unresolved state
        // counts as affected.
        if (state != null && !state.isAffected()) {
            return;
        }
        HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(parent);
        boolean needsChanging;
        if (tempPU == null) {
            parent = (HspPlanningUnit) parent.cloneForUpdate();
        } else {
            parent = tempPU;
        }
        if (parent.getProcessState() == 0) {
            actionType = 0;
        }
        needsChanging = false;
        // Start the update of the parent with the states of its children (only if there are children)
        if (siblings != null && siblings.size() > 0) {
            Vector<HspPlanningUnit> updatedSiblings = new Vector<HspPlanningUnit>();
            // Prefer the version of each sibling already cached in the action set
            Iterator<HspPlanningUnit> siblingIterator = siblings.iterator();
            while (siblingIterator.hasNext()) {
                HspPlanningUnit aPU = siblingIterator.next();
                HspPlanningUnit actPU = (HspPlanningUnit) actionSet.getCachedObject(aPU);
                if (actPU != null) {
                    updatedSiblings.add(actPU);
                } else {
                    updatedSiblings.add(aPU);
                }
            }
            // Locations are always copied, even when the states already changed. The parent needs
            // updating if either copy reports a change.
            needsChanging = copyPUStates(updatedSiblings, parent);
            if (!needsChanging) {
                needsChanging = copyPULocations(updatedSiblings, parent);
            } else {
                copyPULocations(updatedSiblings, parent);
            }
        }
        // Climbing stops at the first ancestor that does not change. This is what ends the
        // recursion below, apart from reaching the top of the dimension.
        if (!needsChanging) {
            return;
        }
        if (parent.getProcessState() == 0) {
            // Must delete old reports
            deleteOldReport(parent, actionSet, sessionId);
            actionType = 2;
        }
        if (actionType == 0) {
            parent.setOriginatorId(hspStateMgr.getUserId(sessionId));
            parent.setScenarioId(pu.getScenarioId());
            parent.setVersionId(pu.getVersionId());
            // Unlike the child path, a newly added parent also takes the unit's DP member id.
            parent.setDpMemberId(pu.getDpMemberId());
        }
        actionSet.addAction(action, actionType, parent);
        incrementOrResetNumOfPUsProcessed();
        // Ancestors are updated through the five-argument overload, so puWasMoved is always false
        // above the first level.
        updateParent(parent, actionId, action, actionSet, sessionId);
        logger.exiting();
    }

    /**
     * Copy all Planning Units and their corresponding history from one
     * <code>HspVersion</code> to another.
     * @param scenario Name of <code>HspScenario</code> for which <code>HspPlanningUnit</code>s should be copied.
     * @param fromVersion Name of <code>HspVersion</code> to copy from.
     * @param toVersion Name of <code>HspVersion</code> to copy to.
     * @param entities <code>HspEntity</code> names for which annotations and rejection details should be copied
     * @param copyAnnotations <code>true</code> to copy annotations
     * @param copyDetails <code>true</code> to copy rejection details
     * @param copyCellText <code>true</code> to copy cell text
     * @param copyCellAttach <code>true</code> to copy cell attachments
     * @param sessionId session ID
     * @throws InvalidCalcException If unable to copy Planning Units
     */
    @Override
    public void copyVersion(String scenario, String fromVersion, String toVersion,
                            String entities[], boolean copyAnnotations, boolean copyDetails,
                            boolean copyCellText, boolean copyCellAttach, int sessionId)
        throws InvalidCalcException {
        logger.entering();
        // A null or empty entity list is rejected. Every name is resolved before any copying
        // starts, so one unknown entity aborts the whole copy with InvalidMemberException.
        if (entities == null || entities.length <= 0) {
            throw new IllegalArgumentException("No entities specified");
        } else {
            HspEntity newEntities[] = new HspEntity[entities.length];
            for (int loop1 = 0; loop1 < entities.length; loop1++) {
                newEntities[loop1] = this.hspDEDB.getEntity(entities[loop1]);
                if (newEntities[loop1] == null) {
                    throw new InvalidMemberException(entities[loop1]);
                }
            }

            copyVersion(getScenario(scenario), getVersion(fromVersion), getVersion(toVersion),
                newEntities, copyAnnotations, copyDetails, copyCellText, copyCellAttach, sessionId);
        }
        logger.exiting();
    }

    /**
     * Helper method to copy the notes of the DP members from the source
     * members to the target members, using a custom copy action of note attachments.
     *
     * @param fromAndToObjectIdList From and To Object Ids
     * @param copyNotes true if notes should be copied
     * @param sessionId Identifier for the session
     */
    private void copyDPNotes (List<DualVal<Integer,Integer>> fromAndToObjectIdList, boolean copyNotes, int sessionId) {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // When copyNotes is false nothing is copied, though the user is still looked up. A failure
        // is logged and rethrown unchecked.
        if (copyNotes) {
            try {
                HspActionSet actionSet = new HspActionSet(hspSQL,user);
                HspAction copyNotesAcct = new HspNoteAttachmentCustomCopyAction(fromAndToObjectIdList);
                // The custom action carries its own id list, so the action type and the object
                // passed here are placeholders for the action set.
                actionSet.addAction(copyNotesAcct,Integer.MAX_VALUE,Integer.valueOf(0));
                actionSet.doActions();
            }catch (Exception e) {
                logger.error("HSP-13014", e);
                throw new HspRuntimeException("MSG_COPY_VERSION_NOTES_FAILED", e);
            }
        }
    }

    /**
     * This method is used clear out the data (and only the data) from a hypercube.
     *
     * @param scenario       scenario
     * @param version        version
     * @param cubeName       cube name
     * @param sEntityList    entity list string
     * @param brDimMbrList   Business Rule Dimension member list string
     * @param sessionId      session id
     * @throws InvalidCalcException if calcs go wrong
     */
    private void clearDPData(HspScenario scenario, HspVersion version, String cubeName, String sEntityList,
                             String brDimMbrList, int sessionId) throws InvalidCalcException {
        logger.entering();
        // If either list is null or empty, nothing is cleared and no calc is run.
        if (sEntityList == null || sEntityList.length() <= 0 ||
            brDimMbrList == null || brDimMbrList.length() <= 0){
            return;
        }else{
            StringBuffer clearDataCalcScript = new StringBuffer(1024);
            clearDataCalcScript.append("FIX (");
            HspMember LocalCurrency = this.hspDEDB.getDimMember(HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr);
            // With multicurrency, the local currency member and the two HSP_Input members are
            // added first, so the clear is limited to input values in local currency.
            if (this.hspJS.getSystemCfg().isMultiCurrency()) {
                clearDataCalcScript.append('"');
                clearDataCalcScript.append(LocalCurrency.getEssName());
                clearDataCalcScript.append('"');
                clearDataCalcScript.append(',');
                clearDataCalcScript.append('"');
                clearDataCalcScript.append("HSP_InputValue");
                clearDataCalcScript.append("\",\"");
                clearDataCalcScript.append("HSP_InputCurrency");
                clearDataCalcScript.append('"');
                if (sEntityList.length() > 0) {
                    clearDataCalcScript.append(',');
                }
            }
            if (brDimMbrList != null && brDimMbrList.length() > 0) {
                clearDataCalcScript.append(brDimMbrList.toString());
                clearDataCalcScript.append(',');
            }
            // Both lists are inserted verbatim, so they must already be quoted, comma-separated
            // member names. For example, scenario Plan, version Working, BR list "B1" and entity
            // list "E1","E2" without multicurrency give: FIX ("B1","E1","E2") CLEARDATA
            // "Plan"->"Working"; ENDFIX;
            clearDataCalcScript.append(sEntityList);
            clearDataCalcScript.append(')');
            clearDataCalcScript.append(" CLEARDATA ");
            clearDataCalcScript.append('"');
            clearDataCalcScript.append(scenario.getEssName());
            clearDataCalcScript.append("\"->\"");
            clearDataCalcScript.append(version.getEssName());
            clearDataCalcScript.append("\"");
            clearDataCalcScript.append("; ENDFIX;");
            logger.fine("CLEARDATA command issued for cube<{0}>: {1}", cubeName, clearDataCalcScript.toString());
            this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(), cubeName, clearDataCalcScript.toString());
        }
        logger.exiting();
    }

    /**
     * Adds the sharing Entities of the passed in DP member to the set passed in.
     *
     * @param mbr             the DP member we are going to look at
     * @param dpMemberIdList a List receiving the parent id of the DP member for each newly added Entity
     * @param entityList a Set containing all the unique Entities found so far
     */
    private void addSharingEntitiesToList(HspDPMember mbr, List<Integer> dpMemberIdList, Set<HspEntity> entityList) {
        logger.entering();
        int[] sharingEntityIds = mbr.getSharingEntityIds();
        if (sharingEntityIds != null && sharingEntityIds.length > 0) {
            for (final int sharingEntityId : sharingEntityIds) {
                HspEntity entity = getSharingEntityMember(mbr, sharingEntityId, false);
                // The parent id is recorded only when the entity is new to the set. Duplicate
                // sharing entities therefore add nothing to either collection.
                if (entityList.add(entity)) {
                    dpMemberIdList.add(mbr.getParentId());
                }
            }
        }
        logger.exiting();
    }

    /**
     * Looks at the children of the input DP member, and adds all referenced Entities and BR Dimension members to
     * the collections passed in.
     *
     * @param member the DP parent member we are going to look at
     * @param entityList a Set containing all the unique Entities touched by the children of the passed in DP member
     * @param dpMemberIdList a List receiving a DP member id for each newly added Entity
     * @param brDimMbrList a Set containing all the unique BR Dimension members touched by the children of the passed in DP member
     * @param sessionId session id
     */
    @Override
    public void getEntitiesAndBRDimMbrsReferencedByDPMbrs(HspDPMember member, Set<HspEntity> entityList,
                                                 List<Integer> dpMemberIdList, Set<HspMember> brDimMbrList, int sessionId) {
        logger.entering();
        Vector children = member.getChildren();
        if (children != null) {
            for (int loop1 = 0; loop1 < children.size(); loop1++) {
                HspDPMember child = (HspDPMember) children.elementAt(loop1);
                if (child == null) {
                    continue;
                }

                int entityId = child.getEntityId();
                // Entity ids of zero or less are skipped. The id recorded is that of the parent DP
                // member passed in, not of the child, and only for entities not already in the
                // set.
                if (entityId > 0 && entityList.add(hspDEDB.getEntity(entityId))) {
                    dpMemberIdList.add(member.getIdForCache());
                }

                // Only direct children are examined; there is no recursion here. An unknown BR
                // dimension member id aborts with MEMBER_ID in the message parameters.
                if (child.getBrDimMemberId() > 0) {
                    HspMember brDimMbr = hspDEDB.getDimMember(HspConstants.kDimensionBudgetRequest, child.getBrDimMemberId());
                    if (brDimMbr == null){
                        Properties params = new Properties();
                        params.setProperty("MEMBER_ID", String.valueOf(child.getBrDimMemberId()));
                        throw new HspRuntimeException("MSG_INVALID_BR_DIM_MEMBER_ID", params);
                    }
                    brDimMbrList.add(brDimMbr);
                }
                // Look at the sharing entities associated with this DP member
                addSharingEntitiesToList(child, dpMemberIdList, entityList);
            }
        }
        logger.exiting();
    }

    /**
     * Helper method to delete the members of the dimension DP_<scenario Id>_<version Id>.
     * @param toScenario      scenario that relates to the dimension
     * @param toVersion       version that relates to the dimension
     * @param sessionId       session id
     */
    private void deleteDPLogicalDimension(HspScenario toScenario,
                                          HspVersion toVersion, int sessionId) {
        logger.entering();
        // The name is built from ids. For example, scenario id 5 and version id 7 give DP_5_7.
        String dimName = "DP_" + toScenario.getId() + "_" + toVersion.getId();
        HspDimension dpDim = hspDEDB.getDimRoot(dimName);

        // A missing dimension or root member is a silent no-op. A failure while deleting is
        // rethrown unchecked, naming the root member.
        if (dpDim != null) {
            HspMember dpRoot = hspDEDB.getDimMember(dpDim.getId(), dpDim.getId());

            if (dpRoot != null) 
                // if the DPDIM exists, we delete all DP members under it
                try {
                    hspDEDB.deleteMembersAndRemoveDependencies(dpRoot, sessionId);
                }catch (Exception e) {
                    throw new RuntimeException("Exception occurred when deleting members for: " +
                                               dpRoot.getObjectName(), e);
                }
        }
        logger.exiting();
    }

    /**
     * Copies the DP members (recursively based on selected DPs) to the target Version and Scenario,
     * and optionally collects the from and to ids of the copied members.
     *
     * @param member                 the DP parent member we are going to copy from
     * @param newParent the new parent member to copy into
     * @param versionId the version id of the target to copy to
     * @param scenarioId the scenario id of the target to copy to
     * @param dps a list of DP node names to be copied (recursively), or null to copy all children
     * @param fromAndToObjectIdList list receiving the from and to member ids, or null
     * @param sessionId session id
     */
    @SuppressWarnings({ "boxing" })
    private void copyChildMembers(HspMember member, HspMember newParent, int versionId, int scenarioId, List<String> dps,
                                  List<DualVal<Integer,Integer>> fromAndToObjectIdList, int sessionId) {
        logger.entering();
        Vector children = member.getChildren();
        // Building the From and To Member List for the DP members
        if (fromAndToObjectIdList != null)
            fromAndToObjectIdList.add(new DualVal<Integer,Integer>(member.getIdForCache(), newParent.getIdForCache()));

        if (children != null) {
            for (int loop1 = 0; loop1 < children.size(); loop1++) {
                HspDPMember child = (HspDPMember) children.elementAt(loop1);
                if (child == null || (dps != null && !dps.contains(child.getObjectName()))) {
                    continue;
                }
                HspDPMember clonedChild = (HspDPMember) child.cloneForUpdate();
                // An id of -1 makes the save create a new member instead of updating the source
                // member. The recursion then passes clonedChild as the new parent, so its id for
                // cache must hold the saved id at that point.
                clonedChild.setIdForCache(-1);
                clonedChild.setVersionId(versionId);
                clonedChild.setParentId(newParent.getIdForCache());
                clonedChild.setDimId(newParent.getDimId());
                clonedChild.setPosition(-1.0);
                try {
                    hspDEDB.saveMember(clonedChild, sessionId);
                } catch (Exception e) {
                    logger.error("HSP-13015");
                    throw new RuntimeException("Exception occurred when saving Member: " +
                                               clonedChild.getObjectName(), e);
                }

                // if it's for DP copy, we want to create the DPPUH for the DP member as well
                try{
                    // A DP PUH is created only for members chosen through dps. A failure while
                    // creating it is rethrown unchecked, naming the member.
                    if (dps != null) {
                        createOrUpdateDPPUH(scenarioId, versionId, clonedChild.getIdForCache(),
                                            null, true, sessionId);
                    }
                }catch (Exception e){
                    throw new RuntimeException("Exception occurred when creating DP PUH for DP: " +
                                               clonedChild.getObjectName(), e);
                }
                // The dps filter applies only to the first level. Recursion passes null, so every
                // descendant of a selected DP is copied, and DP PUHs are created only for the
                // top-level copies.
                copyChildMembers(child, clonedChild, versionId, scenarioId, null, fromAndToObjectIdList, sessionId);
            }
        }
        logger.exiting();
    }

    /**
     * This method checks whether the Entities passed in are all declared in the target scenario version PUH.
     *
     * @param scenarioId the target scenario id
     * @param versionId the target version id
     * @param entitySet a non-null Set containing a non empty list of Entities that are to be verified
     * @param sessionId the session id for this thread
     * @return true if all Entities are valid
     */
    private boolean validateEntities(int scenarioId, int versionId, Set<HspEntity> entitySet, int sessionId) {
        logger.entering();
        HspPMSVDimBinding pmSVDimBind = getPMSVDimBinding(scenarioId, versionId, sessionId);

        // Without a PUH bound to the target scenario and version the copy cannot proceed, so this
        // throws instead of returning false.
        if (getPMSVDimBinding(scenarioId, versionId, sessionId) == null){
            logger.warn("HSP-13017");
            throw new HspRuntimeException("MSG_PUH_NOT_ASSIGNED_TO_TARGET_SCEVER");
        }

        HspPMDimDef pmDimDef = getPMDimDef(pmSVDimBind.getPMDimId(), sessionId);

        // If no PM dimension definition is found, no entity is checked and the method still
        // returns true. It never returns false: every failure is thrown.
        if (pmDimDef != null) {
            for (HspEntity entity : entitySet) {
                HspPMPrimaryMember primaryMbrFromPUH = pmDimDef.getPrimaryMember(hspDEDB.getDimMember(HspConstants.kDimensionEntity, entity.getIdForCache()), false);
                if (primaryMbrFromPUH == null){
                    logger.warn("HSP-13018");
                    throw new HspRuntimeException("MSG_DP_COPY_FAILED_ENTITY_NOT_IN_PUH");
                }
            }
        }
        logger.exiting();
        return true;
    }

    // Delegates to the fuller overload, passing null, null and false for the additional arguments.
    @Override
    public void copyVersion(HspScenario scenario, HspVersion fromVersion, HspVersion toVersion,
                            HspEntity entities[], boolean copyAnnotations, boolean copyDetails,
                            boolean copyCellText, boolean copyCellAttach, int sessionId)
        throws InvalidCalcException {
        copyVersion(scenario, fromVersion, toVersion, entities, null, null, false, copyAnnotations,
            copyDetails, copyCellText, copyCellAttach, sessionId);
    }
  /**
   * Job record for one asynchronous copy. The status is 1 when the job is started, 2 after
   * copyData returns and 3 after it throws, with the exception kept for later reading.
   */
  public class MoniterTask extends HspAsyncJobDetails{
    private String user;
    private long startTime;
    private int status;
    private Exception exception;
    /**
     * @return the status
     */
    public int getStatus() {
      return status;
    }
    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
      this.status = status;
    }
    /**
     * @return the user
     */
    public String getUser() {
      return user;
    }
    /**
     * @param user the user to set
     */
    public void setUser(String user) {
      this.user = user;
    }
    /**
     * @return the startTime
     */
    public long getStartTime() {
      return startTime;
    }
    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
      this.startTime = startTime;
    }
    public void setException(Exception exception) {
      this.exception = exception;
    }
    public Exception getException() {
      return exception;
    }
  }
  
  /**
   * Copies one scenario's data from one version to another for the given entities, one cube at a
   * time. All argument, access and planning-unit checks run before any cube is touched, so a
   * rejected call changes no data. A failure in a later cube leaves the earlier cubes already
   * copied.
   */
  private void copyVersion(HspScenario scenario, HspVersion fromVersion, HspVersion toVersion, 
                           HspEntity[] entities, Integer[] dpMemberIds,
                           HspMember[] brDimMbrs, boolean copyDPVersion,
                           boolean copyAnnotations, boolean copyDetails,
                           boolean copyCellText, boolean copyCellAttach,
                           int sessionId) throws
      InvalidCalcException {
    logger.entering();

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    if (scenario == null) {
      throw new IllegalArgumentException("Invalid scenario");
    }

    if (fromVersion == null || toVersion == null) {
      throw new IllegalArgumentException("Invalid version");
    }

    if (fromVersion.equals(toVersion)) {
      throw new IllegalArgumentException("The source and target versions may not be the same.");
    }

    if (entities == null || entities.length <= 0) {
      throw new IllegalArgumentException("No entities specified");
    }

    // In a decision-package copy, dpMemberIds is parallel to entities: index i holds the package
    // for entities[i].
    if (copyDPVersion) {
      if (dpMemberIds == null || dpMemberIds.length <= 0) {
        throw new IllegalArgumentException("No decision packages specified");
      }
      if (entities.length != dpMemberIds.length) {
        throw new IllegalArgumentException("Every entity must have a corresponding decision package Id");
      }
    }
    
    // This sits after the argument checks but before the access checks, so a call later refused
    // for access or planning-unit state still reaches it.
    incrementOrResetNumOfTimesCopyVersionLaunched();
    
    Auditor auditor = hspAuditDB.getAuditor();
    AuditManager auditManager = hspAuditDB.getAuditManager();
    boolean auditCopyVer = auditManager.getAuditCopyVersion(user);

    // Check our write access to the entities in question
    Vector<HspMember> objects = new Vector<HspMember> (entities.length + 2);
    objects.addElement(scenario);
    objects.addElement(toVersion);
    for (int loop1 = 0; loop1 < entities.length; loop1++) {
      if (entities[loop1] == null) {
        throw new IllegalArgumentException("Null entity passed in entity array");
      }
      objects.addElement(entities[loop1]);
    }
    
    Vector<HspMember> filteredObjects = GenericCache.filterMetaData(objects, hspStateMgr.getUserId(sessionId), 2, hspSecDB);
    // Filtering drops members without access, so any size difference means at least one member
    // failed and the whole call is refused.
    if (filteredObjects == null || objects.size() != filteredObjects.size()) {
      throw new IllegalArgumentException("You do not have write access to one or ore of the members you specified");
    }

    // Check read access to from version
    objects.removeAllElements();
    objects.addElement(fromVersion);
    filteredObjects = GenericCache.filterMetaData(objects,
                                                  hspStateMgr.getUserId(sessionId), 3,
                                                  hspSecDB);
    if (filteredObjects == null || objects.size() != filteredObjects.size()) {
      throw new IllegalArgumentException("You do not have read access to the source version");
    }


    int scenarioId = scenario.getId();
    int versionId = toVersion.getId();
    for (int loop1 = 0; loop1 < entities.length; loop1++) {
      HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId,
                                           entities[loop1].getId(),
                                           dpMemberIds != null ? dpMemberIds[loop1].intValue() : 0);
      // A missing planning unit does not block the copy. An existing one blocks the whole call if
      // it is in process state 3 or is not owned by this session's user.
      if (pu != null && (pu.getProcessState() == 3
                         || !doOwnPU(pu.getScenarioId(), pu.getVersionId(), pu.getEntityId(), sessionId))) {
        logger.warn( "HSP-13019");
        throw new HspRuntimeException("MSG_PU_INVALID_ACTION");
      }
    }

    // Get list of cubes
    Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
    if (cubes == null || cubes.size() <= 0) {
      throw new RuntimeException("This application contains no cubes");
    }

    //attempt copying data
    for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
      HspCube cube = cubes.elementAt(loop1);
      if (cube == null) {
        throw new RuntimeException("Invalid cube in the cube list");
      }
      if (cube.getType() == HspConstants.ASO_CUBE || cube.getType() == HspConstants.REPORTING_CUBE) {
        continue;
      }
      int planType = cube.getPlanType();

      StringBuffer entityList = new StringBuffer(1024);

      // For target version type 1 only level-zero usage decides whether an entity belongs to a
      // cube.
      boolean levelZeroOnly = toVersion.getVersionType() == 1;
      for (int loop2 = 0; loop2 < entities.length; loop2++) {
        int usedIn = levelZeroOnly ?
                     entities[loop2].getLevelZeroUsedIn() :
                     entities[loop2].getUsedIn();

        // usedIn is a bit mask, and every bit of planType must be set. For planType 2: usedIn 3
        // gives 3&2=2, so the entity is kept; usedIn 1 gives 0, so it is skipped.
        if ( (usedIn & planType) == planType) {
          // Each name is written as "name", with a trailing comma that is trimmed below. For
          // example, "E1","E2", becomes "E1","E2".
          entityList.append('"');
          entityList.append(entities[loop2].getEssName());
          entityList.append("\",");
        }
      }

      StringBuffer brDimMbrList = null;
      if (brDimMbrs != null && brDimMbrs.length > 0) {
        brDimMbrList = new StringBuffer(1024);
        for (int loop2 = 0; loop2 < brDimMbrs.length; loop2++) {
          int usedIn = brDimMbrs[loop2].getUsedIn();
          if ( (usedIn & planType) == planType) {
            // Here the separator goes before every item but the first, so this list needs no
            // trimming.
            if (brDimMbrList.length() > 0) {
              brDimMbrList.append(",");
            }
            brDimMbrList.append('"');
            brDimMbrList.append(brDimMbrs[loop2].getEssName());
            brDimMbrList.append('"');
          }
        }
      }

      if (entityList.length() > 0 &&
          entityList.charAt(entityList.length() - 1) == ',') {
        entityList.setLength(entityList.length() - 1);
      }

      // Reaching past this point guarantees a non-empty entity list and, for a decision-package
      // copy, a non-null and non-empty brDimMbrList. clearDPData relies on this.
      if (entityList.length() <= 0 || (copyDPVersion && 
          (brDimMbrList == null || brDimMbrList.length() <= 0))) {
        continue; // No entities or br dims in this cube or an attempt to copy
        // dpversion when there are no target BR dim members
      }

      //      Clear target version before copying if we are copying a
      // dpversion        
      if (copyDPVersion) {
        clearDPData(scenario, toVersion, cube.getName(),
                    entityList.toString(), brDimMbrList.toString(),
                    sessionId);
      }

      String sEntityList = entityList.toString();

      StringBuffer copyCalcScript = new StringBuffer(1024);
      copyCalcScript.append("FIX (");
      HspMember LocalCurrency = hspDEDB.getDimMember(HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr);
      if ( hspJS.getSystemCfg().isMultiCurrency()) {
	      copyCalcScript.append('"');
	      copyCalcScript.append(LocalCurrency.getEssName());
	      copyCalcScript.append('"');
	      copyCalcScript.append(",\"");
	      copyCalcScript.append("HSP_InputValue");
	      copyCalcScript.append("\",\"");
	      copyCalcScript.append("HSP_InputCurrency");
	      copyCalcScript.append('"');
	      // entityList is never empty here because of the skip above, so the comma is always
	      // written.
	      if (entityList.length() > 0) {
	        copyCalcScript.append(',');
	      }
      }
      if (copyDPVersion && (brDimMbrList != null && brDimMbrList.length() > 0)) {
    	  copyCalcScript.append(brDimMbrList.toString());
    	  copyCalcScript.append(',');
      }
      // The resulting script has this shape: FIX
      // ("<local>","HSP_InputValue","HSP_InputCurrency","E1","E2") DATACOPY "Sc"->"V1" TO
      // "Sc"->"V2"; ENDFIX;. The currency part appears only when multi-currency is on, and the BR
      // members only in a decision-package copy.
      copyCalcScript.append(sEntityList);
      copyCalcScript.append(") DATACOPY \"");
      copyCalcScript.append(scenario.getEssName());
      copyCalcScript.append("\"->\"");
      copyCalcScript.append(fromVersion.getEssName());
      copyCalcScript.append("\" TO \"");
      copyCalcScript.append(scenario.getEssName());
      copyCalcScript.append("\"->\"");
      copyCalcScript.append(toVersion.getEssName());
      copyCalcScript.append("\"; ENDFIX;");

      // This stays null when auditing is off. It is read only inside the auditCopyVer branches.
      String ptsvvNames = null;

      if (auditCopyVer) {
        ptsvvNames = HspUtils.toQuotedString(new String[] {cube.getPlanTypeName(),
            scenario.getName(), fromVersion.getName(), toVersion.getName()});
        auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                   sEntityList,
                                                   DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(),
                                                   hspAuditDB.getAuditMsgs().LABEL_EXECUTE,
                                                   "Data", null, null));
      }

      try {
      	// The stop-on-threshold flag is cleared only around this calc. The governor analysis runs
      	// only in cloud mode while the flag is still false. The finally block always restores it
      	// to true, even when RunCalc throws.
      	HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);
        hspFMDB.RunCalc(sessionId, hspJS.getAppName(), cube.getName(),
                        copyCalcScript.toString());
        if (RegistryManager.isCloudMode() && !HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp()) {
          HspCalcGovernor calcGovernor = new HspCalcGovernor(hspJS, hspJS.getAppName(), cube.getName(), copyCalcScript.toString(), sessionId);
          calcGovernor.analyze();
        }
        logger.fine("COPYDATA Calc Script issued for cube<{0}>: {1}", cube.getName(), copyCalcScript.toString());
      } catch (HspGovernorThresholdException e) {
	  logger.warn("COPYDATA Calc Script issued for cube<{0}> failed with exception: {1} Exception: {2}", cube.getName(), copyCalcScript.toString(), e);
      } finally {
	  HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
      }
      // These annotation, detail, cell-text and attachment copies sit inside the cube loop, so
      // they run again for each cube that got this far.
      if (copyAnnotations) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyAcctDescAcct = new
              HspAccountDescCustomCopyAction(scenario.getId(), fromVersion.
                                             getId(), toVersion.getId());
          actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE, entities);
          
          // Shared instances of each entity, looked up by entity id, get the same
          // account-description action, so their descriptions are copied as well.
          Hashtable sharedMemberMap = hspDEDB.generateSharedMemberHashtableForSubtree(hspDEDB.getDimMember(HspConstants.kDimensionEntity, HspConstants.kDimensionEntity));
          if (sharedMemberMap != null && sharedMemberMap.size() > 0) {
        	  for (int i = 0; i < entities.length; i++) {
                  HspEntity entity = entities[i];
                  Vector sharedMembers = (Vector) sharedMemberMap
                                     .get(new Integer(entity.getId()));
                  if (sharedMembers != null) {
                	  for (int j= 0; j < sharedMembers.size(); j++) {
                    	  actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE, sharedMembers.get(j));
                      }
                  }
              }            	  
          }
          
          actionSet.doActions();
          // The audit record is posted only after doActions succeeds. A failure is wrapped with
          // its own message key and stops all remaining cubes.
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Account Descriptions", null,
                                                       null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException("MSG_COPY_VERSION_ANNOTATIONS_FAILED", e);
        }

      }

      if (copyDetails) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyDetailAcct = new HspColumnDetailCustomCopyAction(scenario.getId(),
              fromVersion.
              getId(), toVersion.getId());
          actionSet.addAction(copyDetailAcct, Integer.MAX_VALUE, entities);
          actionSet.doActions();
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Supporting Details", null,
                                                       null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException( "MSG_COPY_VERSION_SUPPORTING_DETAILS_FAILED", e);
        }
      }

      if (copyCellText) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyCellNoteAction = new HspCellNoteCustomCopyAction( scenario.getId(), fromVersion.getId(), toVersion.getId());
          actionSet.addAction(copyCellNoteAction, Integer.MAX_VALUE, entities);
          actionSet.doActions();
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Cell Text", null, null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException("MSG_COPY_VERSION_CELLTEXT_FAILED", e);
        }
      }

      if (copyCellAttach) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyCellAttAction = new HspCellAttachCustomCopyAction( scenario.getId(), fromVersion.getId(), toVersion.getId());
          actionSet.addAction(copyCellAttAction, Integer.MAX_VALUE, entities);
          actionSet.doActions();
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Cell Attach", null, null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException("MSG_COPY_VERSION_CELLATTACH_FAILED", e);
        }
      }
    }
    logger.exiting();
  }

 @Override
 public void startCopyData(HspCopyDataRequest copyDataRequest, int sessionId) throws InvalidCalcException {
      logger.entering();
      MoniterTask runnungQuery = new MoniterTask();
      runnungQuery.setPlnSession(sessionId);
      runnungQuery.setStatus(1);
      runnungQuery.setUser(hspSecDB.getUserName(hspStateMgr.getUserId(sessionId), sessionId));
      long startTime = System.currentTimeMillis();
      runnungQuery.setStartTime(startTime);
      runnungQuery.setJobName("Copy Data");
      runnungQuery.setJobType("Copy Data");
      runnungQuery.setJobOwner(this);
      runnungQuery.setMaxWaitTime(maxWaitForCopyData);
      runnungQuery.setDelayMonitorTime(copyDataMonitorDelay);
      // The worker thread starts before the job is added to the manager, so it may already have
      // set status 2 or 3 when addJob runs.
      doCopyData(copyDataRequest, runnungQuery, sessionId);
      
      HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance().addJob(runnungQuery);
      // The job is marked complete right after registration. The copy's real outcome is seen only
      // through the task's status and exception.
      HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, true);
      logger.exiting();
      
  }
  
 /**
  * Runs copyData on a new thread and returns at once. The exception rethrown in run() ends only
  * that thread and never reaches this caller, so the recorded status and exception are the only
  * trace of a failure.
  */
 public void doCopyData(final HspCopyDataRequest copyDataRequest, final MoniterTask details, final int sessionId) {
    logger.entering();
    Thread qt = new Thread() {
      @Override
      public void run() {
        try {
            copyData(copyDataRequest, details, sessionId);
            details.setStatus(2);
        } catch (Exception e) {
          details.setStatus(3);
          details.setException(e);
          logger.throwing(e);
          throw new HspRuntimeException(e.getMessage());
        }
      }
    };
    qt.start();
    logger.exiting();
  }

	/**
	 * Copy data, this works with the passed in parameters.
	 * 
	 * @param copyDataRequest
	 *            The copy data object.
	 * @param details
	 *            The moniter task, supplies the job name and start time.
	 * @param sessionId
	 *            The session id.
	 */
	private void copyData(HspCopyDataRequest copyDataRequest,
			MoniterTask details, int sessionId) throws InvalidCalcException {
		logger.entering();
		HspJobStatus jobStatus = new HspJobStatus();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		// Only users whose type is 0 may copy data. A session with no user also fails here, before
		// the request itself is checked.
		if (user == null
				|| hspSecDB.getUserType(user.getId()) != 0) {
			throw new RuntimeException(
					"User does not have access to execute this operation");
		}

		if (copyDataRequest == null) {
			throw new IllegalArgumentException("No Copy Data object specified");
		}

		// Every required dimension must be represented in the request.
		if (!copyDataRequest.areAllRequiredDimsRepresented()) {
			throw new RuntimeException(
					"Not all required dimensions were represented in the Copy Data request.");
		}

		// Called before members are evaluated, so it also runs for requests that fail later.
		incrementOrResetNumOfTimesCopyDataLaunched();

		// Data Management Call Auditing.
		Auditor auditor = hspAuditDB.getAuditor();
		AuditManager auditManager = hspAuditDB.getAuditManager();
		boolean auditCopyData = auditManager.getAuditCopyData(user);

		int[] fixedDimIds = copyDataRequest.getFixedDimIds();
		int[] sourceToTargetDimIds = copyDataRequest.getSourceToTargetDimIds();
		HspMember sourceMember;
		HspMember targetMember;

		List<HspMember> fixedDimsList = new ArrayList<HspMember>();

		Vector<HspFormMember> members;
		HspFormMember formMember;
		HspMember member;
		HspDimension dim;

		int userID = hspStateMgr.getUserId(sessionId);

		if (fixedDimIds != null) {
			for (int i = 0; i < fixedDimIds.length; i++) {

				members = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(
						copyDataRequest.getFixedMembersAsVector(fixedDimIds[i]),
						copyDataRequest.getPlanType(), hspJS, userID, sessionId);

				Iterator iterator = members.iterator();

				while (iterator.hasNext()) {
					formMember = (HspFormMember) iterator.next();

					if (formMember.isItSubstitution()) {
						formMember = hspDEDB.evaluateSubstitutionVariable(
								formMember, copyDataRequest.getPlanType(),
								sessionId);
					}

					// A substitution variable that does not resolve aborts the whole request and
					// names the dimension.
					if (formMember == null) {
						Properties p = new Properties();
						dim = hspDEDB.getDimRoot(fixedDimIds[i]);
						p.put("DIM_ID", (dim == null) ? "" : dim.getName());
						throw new HspRuntimeException(
								"MSG_INVALID_SUBSTITUTION_IN_FIXED_DIM_LIST", p);
					}

					member = hspDEDB.getDimMember(formMember.getDimId(),
							formMember.getMbrId());

					// Drop members that are not valid for copy data.
					if (!isValidForCopyData(member, copyDataRequest
							.getPlanType())) {
						// Invalid members are removed from the evaluated set as well, so the
						// request and fixedDimsList hold the same members.
						iterator.remove();
					} else {
						fixedDimsList.add(hspDEDB.getDimMember(member
								.getDimId(), member.getId()));
					}
				} // end iterator, all evaluated members

				// Every fixed dimension must keep at least one valid member after filtering.
				if (members == null || members.size() <= 0) {
					Properties p = new Properties();
					dim = hspDEDB.getDimRoot(fixedDimIds[i]);
					p.put("DIM_ID", (dim == null) ? "" : dim.getName());
					throw new HspRuntimeException(
							"MSG_NO_EVALUATED_MEMBERS_IN_DIM", p);
				}

				copyDataRequest.setEvaluatedFixedMembers(fixedDimIds[i],
						members);
			} // end for each member
		} // end if not null in fixedDimIds

		List<HspMember> sourceDimsList = new ArrayList<HspMember>();
		List<HspMember> targetDimsList = new ArrayList<HspMember>();

		if (sourceToTargetDimIds != null) {
			for (int i = 0; i < sourceToTargetDimIds.length; i++) {
				sourceMember = copyDataRequest
						.getSourceMember(sourceToTargetDimIds[i]);
				targetMember = copyDataRequest
						.getTargetMember(sourceToTargetDimIds[i]);

				// A pair missing its source or its target is skipped without an error.
				if (sourceMember == null || targetMember == null) {
					continue;
				}

				// object type 22: substitution variable
				if (sourceMember.getObjectType() == HspConstants.gObjType_SubstitutionVariable) {
					sourceMember = hspDEDB.evaluateSubstitutionVariable(
							sourceMember, copyDataRequest.getPlanType(),
							sessionId);
				}
				if (targetMember.getObjectType() == HspConstants.gObjType_SubstitutionVariable) {
					targetMember = hspDEDB.evaluateSubstitutionVariable(
							targetMember, copyDataRequest.getPlanType(),
							sessionId);
				}

				if (!isValidForCopyData(sourceMember, copyDataRequest
						.getPlanType())) {
					Properties p = new Properties();
					p.put("DYNAMIC_MEMBER", sourceMember.getName());
					throw new HspRuntimeException(
							"MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
				}
				if (!isValidForCopyData(targetMember, copyDataRequest
						.getPlanType())) {
					Properties p = new Properties();
					p.put("DYNAMIC_MEMBER", targetMember.getName());
					throw new HspRuntimeException(
							"MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
				}

				// Copying a member onto itself adds nothing to copy, so that member narrows the
				// FIX instead of forming a DATACOPY pair.
				if (sourceMember.getId() == targetMember.getId()) {

					Vector<HspFormMember> newMembers = new Vector<HspFormMember>();
					newMembers.add(new HspFormMember(sourceMember, sourceMember
							.getDimId()));

					copyDataRequest.setEvaluatedFixedMembers(sourceMember
							.getDimId(), newMembers);

					fixedDimsList.add(sourceMember);

				} else {
					sourceDimsList.add(sourceMember);
					targetDimsList.add(targetMember);
				}
			}
		}

		// after setting the evaluated members, try running the calc

		try {
			// add an entry in the job_status
			jobStatus.setJobName(details.getJobName());
			jobStatus.setJobType(3);
			jobStatus.setRunStatus(1);
			jobStatus.setStartTime(new Timestamp(details.getStartTime()));
			jobStatus.setDetails(copyDataRequest.toString());
			jobStatus.setUserId(hspStateMgr.getUserId(sessionId));
			hspJobStatusDB.addJobStatus(jobStatus, sessionId);

			runCopyDataCalc(fixedDimsList, sourceDimsList, targetDimsList,
					copyDataRequest.getPlanType(), sessionId);

			// Now that the Copy Data calculation has been performed, invoke the
			// Copy Data custom action.
			try {
				// Runs only after the calc has succeeded. A failure here is reported as a failed
				// copy, but nothing undoes the data already copied.
				HspActionSet actionSet = new HspActionSet(hspSQL, user);

				HspAction copyDataCustomAction = new HspCopyDataCustomAction(
						copyDataRequest, hspSQL.getDatabaseType());
				actionSet.addAction(copyDataCustomAction, Integer.MAX_VALUE,
						hspDEDB);
				actionSet.doActions();
			} catch (Exception e) {
				throw new HspRuntimeException("MSG_COPY_DATA_OPTIONS_FAILED", e);
			}

			// Audit the copy when copy data auditing is enabled.
			if (auditCopyData) {
				String lblCopyData = hspAuditDB.getAuditMsgs().LABEL_COPY_DATA;
				String usrName = DefaultAuditManager.getAuditedUserName(hspJS,
						user, sessionId);
				String lblCopy = hspAuditDB.getAuditMsgs().LABEL_COPY;
				String lblSelect = hspAuditDB.getAuditMsgs().LABEL_SELECT;

				// Static dimensions.
				String fixdimMembers = HspUtils.toString(copyDataRequest
						.getSelectedDimensionMemberNames());
				String fixdims = HspUtils.toString(copyDataRequest
						.getSelectedDimensionNames(hspDEDB));
				auditor.postAuditRecord(new HspAuditRecord(lblCopyData,
						fixdimMembers, fixdims, usrName, System
								.currentTimeMillis(), lblCopy,
						"Static Dimensions", null, null));

				// Source Target Dimension Mapping.
				if (sourceToTargetDimIds != null) {
					for (int i = 0; i < sourceToTargetDimIds.length; i++) {
						String sourceMemberName = copyDataRequest
								.getSourceMember(sourceToTargetDimIds[i])
								.getName();
						String targetMemberName = copyDataRequest
								.getTargetMember(sourceToTargetDimIds[i])
								.getName();
						String sourceTargetMembers = sourceMemberName + ","
								+ targetMemberName;
						String dimName = hspDEDB.getDimRoot(
								sourceToTargetDimIds[i]).getName();
						auditor.postAuditRecord(new HspAuditRecord(lblCopyData,
								sourceTargetMembers, dimName, usrName, System
										.currentTimeMillis(), lblCopy,
								"Source Target Dimension Mapping", null, null));
					}
				}

				// Plan Type.
				String cubeName = hspDEDB.getCubeByPlanType(
						copyDataRequest.getPlanType()).getName();
				auditor.postAuditRecord(new HspAuditRecord(lblCopyData, null,
						"-1", usrName, System.currentTimeMillis(), lblSelect,
						"Plan Type", null, cubeName));

				// Copy Options.
				String copyOptions = copyDataRequest.getSelectedOptions();
				auditor.postAuditRecord(new HspAuditRecord(lblCopyData, null,
						"-1", usrName, System.currentTimeMillis(), lblSelect,
						"Copy Options", null, copyOptions));
			}

			if (logger.isLogFineEnabled()) {
				StringBuffer logMsg = new StringBuffer();
				logMsg.append("Performed Data Copy ").append(copyDataRequest);
				logger.fine(logMsg.toString());
			}

			jobStatus.setRunStatus(2);
			jobStatus.setEndTime(new Timestamp(System.currentTimeMillis()));
		} catch (RuntimeException e) {
			jobStatus.setDetails(e.getMessage());
			jobStatus.setRunStatus(3);
			logger.throwing(e);

			throw e;
		} catch (Exception e) {
			jobStatus.setDetails(e.getMessage());
			jobStatus.setRunStatus(3);
			logger.throwing(e);
			throw new HspRuntimeException("MSG_COPY_DATA_FAILED", e);
		} finally {
			// A failure to update the job row is logged only at fine level, so it never replaces
			// the calc's own outcome.
			try {
				// update job status with final status
				hspJobStatusDB.updateJobStatus(jobStatus, sessionId);
			} catch (Exception e) {
				logger.fine(e);
			}
		}

		logger.exiting();

	} // end copyData

	/**
	 * Helper method to run the calc for copy data.
	 * 
	 * @param fixedDimsList
	 *            List of fixed dimensions
	 * @param sourceDimsList
	 *            List of source dimensions
	 * @param targetDimsList
	 *            List of corresponding target dimensions
	 * @param validForPlanType
	 *            Plan types the calc is run for
	 * @param sessionId
	 *            The session id
	 * @throws HspRuntimeException
	 * @throws InvalidCalcException
	 */
	@Override
	public void runCopyDataCalc(List fixedDimsList, List sourceDimsList,
			List targetDimsList, int validForPlanType, int sessionId)
			throws InvalidCalcException {
		logger.entering();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

		// The same access check as copyData, repeated because this method is a public entry point.
		if (user == null
				|| hspSecDB.getUserType(user.getId()) != 0) {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}

		if (fixedDimsList == null) {
			throw new HspRuntimeException("MSG_COPY_DAT_NEED_FIXED_DIMS");
		}
		// Fixed members may be an empty list, but null is rejected. Both the source and target
		// lists must be non-empty.
		if (sourceDimsList == null || sourceDimsList.size() <= 0) {
			throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");
		}
		if (targetDimsList == null || targetDimsList.size() <= 0) {
			throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");
		}

		// only plan type bits within 0x7fff are accepted
		if ((validForPlanType | 0x7fff) != 32767)
		{
			throw new IllegalArgumentException("Plan type specified not valid");
		}

		Vector<HspCube> cubes = hspDEDB
				.getCubes(sessionId);

		if (cubes == null || cubes.size() <= 0) {
			throw new RuntimeException("This application contains no cubes");
		}

		HspCube cube = null;

		for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
			cube = cubes.elementAt(loop1);

			if (cube == null) {
				throw new RuntimeException("Invalid cube in the cube list");
			}

			int planType = cube.getPlanType();

			// A cube is calculated only when every bit of its plan type is in the mask. With mask
			// 5, cubes of plan type 1 and 4 run and plan type 2 is skipped. One call can therefore
			// run the same script shape against several cubes.
			if ((validForPlanType & planType) == planType) {
				StringBuffer fixedDimsString = new StringBuffer(1024);
				HspMember member;
				for (int loop2 = 0; loop2 < fixedDimsList.size(); loop2++) {
					member = (HspMember) fixedDimsList.get(loop2);

					// A fixed member enters this cube's FIX only if it is used in the plan type,
					// has an Essbase name and passes the copy-data check. Others are dropped
					// silently.
					if ((member.getUsedIn() & planType) == planType
							&& (member.getEssName() != null)
							&& isValidForCopyData(member, planType)) {
						fixedDimsString.append('\"').append(
								member.getEssName()).append("\",");
					}
				}
				if (fixedDimsString.length() > 0
						&& fixedDimsString.charAt(fixedDimsString.length() - 1) == ',') {
					fixedDimsString.setLength(fixedDimsString.length() - 1); // drop the trailing comma
				}

				// FIX (fixedMembersList) DATACOPY "sourceMember" TO
				// "targetMember"; ENDFIX

				StringBuffer copyDataCalcScript = new StringBuffer(1024);

				// Written first for every cube, so it is in effect for the DATACOPY that follows
				// in the same script.
				copyDataCalcScript.append("SET CREATENONMISSINGBLK ON;\r\n");

				if (fixedDimsString.length() > 0) {
					String sFixedDimsString = fixedDimsString.toString();

					copyDataCalcScript.append("FIX (");
					// In a multi-currency application the FIX also always includes HSP_InputValue
					// and HSP_InputCurrency, placed ahead of the fixed members.
					if (hspJS.getSystemCfg().isMultiCurrency()) {
						copyDataCalcScript.append('\"').append(
								"HSP_InputValue").append(
								"\",\"").append(
								"HSP_InputCurrency").append(
								'\"');
						if (sFixedDimsString.length() > 0) {
							copyDataCalcScript.append(',');
						}
					}
					copyDataCalcScript.append(sFixedDimsString);
					copyDataCalcScript.append(") DATACOPY ");
				} else {
					copyDataCalcScript.append("DATACOPY ");
				}
				StringBuffer sourceDimsString = new StringBuffer(1024);
				StringBuffer targetDimsString = new StringBuffer(1024);

				HspMember srcMember;
				HspMember targetMember;
				// targetDimsList is read at the same index as sourceDimsList, so it must be at
				// least as long. A pair is used only when both members are used in this cube's
				// plan type.
				for (int loop2 = 0; loop2 < sourceDimsList.size(); loop2++) {
					srcMember = (HspMember) sourceDimsList.get(loop2);
					targetMember = (HspMember) targetDimsList.get(loop2);
					if (((srcMember.getUsedIn() & planType) == planType && (targetMember
							.getUsedIn() & planType) == planType)) {

						if (srcMember.getEssName() != null) {
							sourceDimsString.append('\"').append(
									srcMember.getEssName()).append('\"').append(
									"->");
						}
						if (targetMember.getEssName() != null) {
							targetDimsString.append('\"').append(
									targetMember.getEssName()).append('\"')
									.append("->");
						}
					}
				}

				// Removes the trailing "->" (two characters), so "\"Actual\"->\"FY10\"->" becomes
				// "\"Actual\"->\"FY10\"". A script for one cube might then read: SET
				// CREATENONMISSINGBLK ON; FIX ("Jan","Feb") DATACOPY "Actual"->"FY10" TO
				// "Budget"->"FY11"; ENDFIX;
				if (sourceDimsString.length() > 0) {
					if (sourceDimsString.charAt(sourceDimsString.length() - 1) == '>') {
						sourceDimsString.setLength(sourceDimsString.length() - 2);
					}
				}
				// If no source/target pair applies to this cube, the call throws even though cubes
				// earlier in the loop have already been calculated. Nothing here undoes those
				// earlier calcs.
				if (sourceDimsString.length() <= 0
						|| targetDimsString.length() <= 0) {
					throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");
				}

				String sSourceDimsString = sourceDimsString.toString();

				copyDataCalcScript.append(sSourceDimsString).append(" TO ");

				if (targetDimsString.length() > 0) {
					if (targetDimsString.charAt(targetDimsString.length() - 1) == '>') {
						targetDimsString.setLength(targetDimsString.length() - 2);
					}
				}
				String sTargetDimsString = targetDimsString.toString();

				copyDataCalcScript.append(sTargetDimsString).append(";");
				// Must use the same condition as the FIX branch above so that FIX and ENDFIX
				// always come in pairs.
				if (fixedDimsString.length() > 0) {
					copyDataCalcScript.append(" ENDFIX;");
				}

				hspFMDB.RunCalc(sessionId, hspJS.getAppName(),
						cube.getName(), copyDataCalcScript.toString());
				logger.fine("Ran Rule - {0} on database {1}",
						copyDataCalcScript.toString(), cube.getName());
			}

		}

		logger.exiting();
	}

	/**
	 * Evaluates the fixed members of the clear request and stores them on it.
	 * 
	 * @param ClearCellObject
	 *            request object.
	 * @param sessionId
	 *            The session id.
	 */
	private void setEvaluatedMembers(HspClearCellDetailsRequest ClearCellObject,
			int sessionId) {
		logger.entering();

		Vector<HspFormMember> members;
		HspFormMember formMember;
		HspDimension dim;

		int[] fixedDimIds = ClearCellObject.getFixedDimIds();
		int userID = hspStateMgr.getUserId(sessionId);

		if (fixedDimIds != null) {
			for (int i = 0; i < fixedDimIds.length; i++) {

				Vector formMembers = ClearCellObject
						.getFixedMembersAsVector(fixedDimIds[i]);

				// Attribute members are taken out of the list before evaluation, then applied
				// afterwards as a filter on the evaluated members.
				Vector<HspFormMember> attribMembers = hspFMDB.getAndRemoveAttributeMembers(formMembers);

				Vector formAttributes = new Vector();

				HspMembersByAttributesFilterer attributesFilterer =  new HspMembersByAttributesFilterer(
						attribMembers, formAttributes, false, hspJS,
						sessionId);
				members = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(
								formMembers, ClearCellObject
										.getPlanType(), hspJS, userID, sessionId);

				// filter members by attributes
				attributesFilterer.filterFormCells(members);

				Iterator iterator = members.iterator();

				while (iterator.hasNext()) {
					formMember = (HspFormMember) iterator.next();

					if (formMember.isItSubstitution()) {
						formMember = hspDEDB.evaluateSubstitutionVariable(
								formMember, ClearCellObject.getPlanType(),
								sessionId);
					}

					if (formMember == null) {
						Properties p = new Properties();
						dim = hspDEDB.getDimRoot(fixedDimIds[i]);
						p.put("DIM_ID", (dim == null) ? "" : dim.getName());
						throw new HspRuntimeException(
								"MSG_INVALID_SUBSTITUTION_IN_FIXED_DIM_LIST", p);
					}
				} // end iterator, all evaluated members

				// Before throwing, the request's members for this dimension are cleared, so the
				// request is not left holding stale members.
				if (members.size() <= 0) {
					Properties p = new Properties();
					dim = hspDEDB.getDimRoot(fixedDimIds[i]);
					p.put("DIM_ID", (dim == null) ? "" : dim.getName());

					// clear all evaluated members for the given dimension.
					ClearCellObject.clearMembersForDim(fixedDimIds[i]);
					throw new HspRuntimeException(
							"MSG_CLEAR_NO_EVALUATED_MEMBERS_IN_DIM", p);
				}

				ClearCellObject.setEvaluatedFixedMembers(fixedDimIds[i],
						members);
			} // end for each member
		} // end if not null in fixedDimIds

		logger.exiting();
	}
	
	@Override
	public boolean startClearCellDetails(
			HspClearCellDetailsRequest ClearCellObject, int sessionId)
			throws InvalidCalcException {
		logger.entering();
		StringBuffer clearQuery = new StringBuffer();
		MoniterTask runnungQuery = new MoniterTask();
		int thisDimId;
		runnungQuery.setPlnSession(sessionId);
		runnungQuery.setStatus(1);

		Properties selectedDims = ClearCellObject.getSelectedDimension();
		HyperionPlanningBean hspPlanning = (HyperionPlanningBean) hspJS
				.getSessionProperties("PLANNING_BEAN", sessionId);
		Vector<HspDimension> allValidDimensions = hspPlanning.getBaseDimensions(ClearCellObject.getPlanType());

		if (allValidDimensions != null) {
			HspDimension dim;
			// Walks base dimensions in plan-type order and reads the first selectedDims.size() of
			// them, so the plan type must have at least that many. selectedDims is keyed by the
			// dimension id as a decimal string.
			for (int d = 0; d < selectedDims.size(); d++) {
				dim = allValidDimensions.elementAt(d);
				thisDimId = dim.getId();
				if (selectedDims.containsKey(Integer.toString(thisDimId))) {
					if (d > 0) {
						clearQuery.append("->");
					}
					clearQuery.append(selectedDims.getProperty(Integer
							.toString(thisDimId)));
				}

			}
		}

		runnungQuery.setUser(hspPlanning.getUser().getName());
		long startTime = System.currentTimeMillis();
		runnungQuery.setStartTime(startTime);
		runnungQuery.setJobName("Clear Cell Details");
		runnungQuery.setJobType("Clear Cell Details");
		runnungQuery.setJobOwner(this);
		// Both limits are passed through as held in the fields, which start at -1.
		runnungQuery.setMaxWaitTime(maxWaitForClearCelldetails);
		runnungQuery.setDelayMonitorTime(clearCellMonitorDelay);
		// The clear runs synchronously here. The job is registered afterwards and marked complete
		// at once, so the manager only ever sees a finished job.
		doClearCellDetails(ClearCellObject, runnungQuery, sessionId);

		// Register the job with the async jobs manager
		HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager
				.getInstance().addJob(runnungQuery);

		HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, true);

		logger.exiting();
		// Always true. Failures surface as exceptions.
		return true;
	}

	public void doClearCellDetails(final HspClearCellDetailsRequest ClearCellObject, final MoniterTask details, final int sessionId){
		logger.entering();
		// The work runs on a new thread, so this method returns at once. The rethrow below ends
		// only that thread and never reaches this caller. Failure is seen only through the details
		// status and exception.
		new Thread() { 
			@Override
			public void run() { 
				try {
					clearCellDetails(ClearCellObject, details, sessionId); 
					details.setStatus(2);
				}catch (Exception e) {
					details.setStatus(3);
					details.setException(e);
					logger.throwing(e);
					throw new HspRuntimeException(e.getMessage()); 
				}
			} 
		}.start();
		logger.exiting();
	}

	public void clearCellDetails(HspClearCellDetailsRequest ClearCellObject, MoniterTask details, int sessionId) {

		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		//add a record in the JobSatus table
		HspJobStatus jobStatus = new HspJobStatus();

		// A null user, or any user type other than 0 or 2, is rejected before the request itself
		// is checked.
		if (user != null && (hspSecDB.getUserType(user.getId()) == 0 || hspSecDB.getUserType(user.getId()) == 2)) {
			if (ClearCellObject == null) {
				throw new IllegalArgumentException("No Clear Cell Details object specified");
			}

			Auditor auditor = hspAuditDB.getAuditor();
			AuditManager auditManager = hspAuditDB.getAuditManager();
			boolean auditClearCellDetails = auditManager.getAuditClearCellDetails(user);

			List <HspMember> fixedDimsList = new ArrayList <HspMember>();
			List <HspFormMember> accountMembersList = new ArrayList <HspFormMember>(); 

			int[] fixedDimIds = ClearCellObject.getFixedDimIds();
			for (int i = 0; i < fixedDimIds.length; i++) {
				HspFormMember[] members = ClearCellObject.getEvaluatedFixedMembers(fixedDimIds[i]);
				// Account members stay as form members, resolved by name later when the CLEARDATA
				// lines are built. Members of other dimensions are resolved now, and names not
				// found are dropped.
				if (fixedDimIds[i] == HspConstants.kDimensionAccount) {

					//populate account dims only 
					for (int it = 0;it < members.length; it++) {
						accountMembersList.add(members[it]);
					}
				}
				else {
					// set the members
					int k;
					for (k = 0; k<(members.length);k++) {
						HspMember member = hspDEDB.getMemberByName(members[k].getName ());
						if (member != null) {
							fixedDimsList.add (member);
						}
					}
				}
			}

			try {
				// The report log reads the filtered detail buffers on the request. For each clear
				// flag that is set, its buffer must have been filled by setFilteredCellDetail
				// beforehand. The log is written before anything is cleared.
				generateReportLog(ClearCellObject, sessionId);
				
				jobStatus.setJobName(details.getJobName());
				jobStatus.setJobType(2);
				jobStatus.setRunStatus(1);
				jobStatus.setStartTime(new java.sql.Timestamp(details.getStartTime()));
				jobStatus.setDetails(ClearCellObject.toString());
				jobStatus.setUserId(hspStateMgr.getUserId(sessionId));
				// The job row is added with run status 1 before any clearing. The finally block
				// rewrites it as 2 on success or 3 on failure.
				hspJobStatusDB.addJobStatus(jobStatus, sessionId);

				// The cube data is cleared only when the flag is set. The detail records are
				// always removed by the custom action below.
				if (ClearCellObject.isClearEssbaseValue()) { // Calc only if clearessbasevalue is checked
					runClearCellDetailsCalc(fixedDimsList,accountMembersList,ClearCellObject.getPlanType(), sessionId);
				}

				HspActionSet actionSet = new HspActionSet(hspSQL, user);
				HspAction HspClearCellDetailsCustomAction1 = new HspClearCellDetailsCustomAction(ClearCellObject, hspSQL.getDatabaseType());
				Object[] object = { hspDEDB, hspFMDB };
				actionSet.addAction(HspClearCellDetailsCustomAction1,Integer.MAX_VALUE,object);
				actionSet.doActions();
	
				if (auditClearCellDetails) {
					// Get the audited user name
					// Post the Audit Entry			
					String lblCCDetails = hspAuditDB.getAuditMsgs().LABEL_CLEAR_CELL_DETAILS;
					String usrName = DefaultAuditManager.getAuditedUserName(hspJS, user,sessionId);
					String lblClear = hspAuditDB.getAuditMsgs().LABEL_CLEAR;
					String lblSelect = hspAuditDB.getAuditMsgs().LABEL_SELECT;
	
					String dimMembers = HspUtils.toString(ClearCellObject.getSelectedDimensionMemberNames());
					String dims = HspUtils.toString(ClearCellObject.getSelectedDimensionNames());
					auditor.postAuditRecord(new HspAuditRecord(lblCCDetails,dimMembers,dims,usrName,System.currentTimeMillis(),lblClear,"Dimension Members",null,null));
	
					String cubeName = hspDEDB.getCubeByPlanType(ClearCellObject.getPlanType()).getName();
					auditor.postAuditRecord(new HspAuditRecord(lblCCDetails,null,"-1",usrName,System.currentTimeMillis(),lblSelect,"Plan Type",null,cubeName));
	
					String clearOptions = ClearCellObject.getSelectedOptions();
					auditor.postAuditRecord(new HspAuditRecord(lblCCDetails,null,"-1",usrName,System.currentTimeMillis(),lblSelect,"Clear Options",null,clearOptions));
				}

				if (logger.isLogFineEnabled()) {
					StringBuffer logMsg = new StringBuffer();
					logMsg.append("Performed Clear Cell details ").append(ClearCellObject);
					logger.fine(logMsg.toString());
				}
				jobStatus.setRunStatus(2);
				jobStatus.setEndTime(new java.sql.Timestamp(System.currentTimeMillis()));
			}
			catch (Exception e) {
				jobStatus.setRunStatus(3);
				jobStatus.setDetails("Error Occured during Clear cell details operation: " + e.getMessage());
				logger.throwing(e);
				throw new HspRuntimeException("Error Occured during Clear cell details operation. " +  e.getMessage());
			} finally {
				try {
					// A failure to update the job status is only logged, so it cannot replace the
					// exception thrown above.
					hspJobStatusDB.updateJobStatus(jobStatus, sessionId);
				}
				catch (Exception e) {logger.fine(e);}
			}

			logger.exiting();
		} else {
			throw new RuntimeException("User do not have access to execute this operation");
		}
	}

	@Override
	public void setFilteredCellDetail(HspClearCellDetailsRequest clearDetailsRequestObject, int queryType, int sessionId) {
		logger.entering();
		setEvaluatedMembers(clearDetailsRequestObject, sessionId);
		StringBuffer cellDetail = setFilteredCellDetail(clearDetailsRequestObject, queryType,clearDetailsRequestObject.getPlanType(), sessionId);
		// Types 6, 5, 7 and 8 store the result as supporting detail, cell text, account annotation
		// and cell document. Any other type computes the result but stores nothing.
		if(queryType == 6)
		{
			clearDetailsRequestObject.setFilteredSupportingDetail(cellDetail);
		}
		else if (queryType == 5)
		{
			clearDetailsRequestObject.setFilteredCellText(cellDetail);
		}
		else if (queryType == 7)
		{
			clearDetailsRequestObject.setFilteredAccountAnnotation(cellDetail);
		}
		else if (queryType == 8)
		{
			clearDetailsRequestObject.setFilteredCellDocument(cellDetail);
		}
		logger.exiting();
	}
	
	/**
	 * Runs the detail query of the given type and returns the member paths of the matching cells.
	 * If the generator reports no query, the matching select flag on the request is turned off and
	 * an empty buffer is returned.
	 */
	public StringBuffer setFilteredCellDetail(HspClearCellDetailsRequest clearDetailsRequestObject, int queryType,int planType, int sessionId)  {
		logger.entering();

		StringBuffer cellDetail =new StringBuffer();

		Connection connection = null;	
		HyperionPlanningBean hspPlanning = (HyperionPlanningBean)hspJS.getSessionProperties("PLANNING_BEAN",sessionId);
		try{
		
			HspClearCellDetailsSQLGenerator.setDatabaseType(hspSQL.getDatabaseType());
			HspClearCellDetailsSQLGenerator generator = new HspClearCellDetailsSQLGenerator (clearDetailsRequestObject, hspDEDB, hspFMDB, queryType);
		
			if(generator.isQuerySucceed())
			{	
				connection = hspSQL.getConnection();
				Vector <Properties> items = hspSQL.executeQuery(generator, connection, Properties.class);
				if(items!=null){
					Iterator <Properties>it =  items.iterator();
						while(it.hasNext()){
							StringBuffer members = new StringBuffer();
							Properties ColumnDetails = it.next();

							// Properties keys come back in hash order. The order of members within
							// a line does not follow dimension order.
							for (Enumeration itKeys = ColumnDetails.keys(); itKeys.hasMoreElements();) {
								String key = (String)itKeys.nextElement();
								if (key != null) {
									String value = ColumnDetails.get(key).toString();
									if (key.startsWith("DIM")) {
										// DIM columns holding "0" are left out of the member path.
										if(value != null && value.compareTo("0") != 0) {
											// DIM column suffixes are 1-based, but getDimIdByIndex
											// is 0-based. For example, "DIM3" looks up index 2.
											int dimId = hspDEDB.getDimIdByIndex(Integer.parseInt(key.substring("DIM".length(), key.length()))-1);
											members.append(hspPlanning.getDimMember(dimId,Integer.parseInt(value)).getMemberName());
											members.append("->");
										}
									}
									else if (key.startsWith("ACCOUNT"))
									{
										int dimId = HspConstants.kDimensionAccount;
										members.append(hspPlanning.getDimMember(dimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
									else if (key.startsWith("SCENARIO"))
									{
										int dimId = HspConstants.kDimensionScenario;
										members.append(hspPlanning.getDimMember(dimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
									else if (key.startsWith("VERSION"))
									{
										int dimId = HspConstants.kDimensionVersion;
										members.append(hspPlanning.getDimMember(dimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
									else if (key.startsWith("ENTITY"))
									{
										int dimId = HspConstants.kDimensionEntity;
										members.append(hspPlanning.getDimMember(dimId,Integer.parseInt(value)).getMemberName());
										members.append("->");
									}
								}
							}
							// Strips the last "->", so "A->B->" becomes "A->B". Each row becomes
							// one line.
							cellDetail.append(members.substring(0,members.length()-2)).append("\n");
						}
				}
			}
			else
			{
				if(queryType == 7)
					clearDetailsRequestObject.setSelectAccountAnnotations(false);
				else if (queryType == 5)
					clearDetailsRequestObject.setSelectCellText(false);
				else if (queryType == 6)
					clearDetailsRequestObject.setSelectSupportingDetail(false);
				else if (queryType == 8)
					clearDetailsRequestObject.setSelectCellDocument(false);
			}
		}catch (SQLException e) {
			logger.throwing(e);
		} finally {
			if (connection != null) {
				hspSQL.releaseConnection(connection);
			}
		}

		logger.exiting();
		return cellDetail;
	}

	/**
	 * Builds one clear script per cube whose plan type bit lies in validForPlanType and runs it.
	 * Only user types 0 and 2 may run it; a null user or any other type gets
	 * MSG_GN_NOT_ENOUGH_ACCESS.
	 */
	public void  runClearCellDetailsCalc(List<HspMember> fixedDimsList, List<HspFormMember> accountDimsList, int validForPlanType,int sessionId) throws InvalidCalcException {
		logger.entering();

		HspUser user = hspSecDB.getUser((hspStateMgr.getUserId(sessionId)));
		if (user == null) {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}
		if (hspSecDB.getUserType(user.getId()) == 0 || hspSecDB.getUserType(user.getId()) == 2) {
			if (accountDimsList == null) {
				throw new HspRuntimeException("MSG_CLEAR_CELL_NEED_DIMS");
			}
			// Any bit above the low 15 is rejected, negative values included. For example, 5 |
			// 0x7fff = 0x7fff passes, but 0x8000 | 0x7fff = 0xffff fails.
			if ((validForPlanType | 0x7fff) != 32767 ) {
				throw new IllegalArgumentException("Plan type specified not valid");
			}

			Vector <HspCube> cubes = hspDEDB.getCubes(sessionId);
			if (cubes != null && cubes.size() >0) {

				for (int loop1 =0; loop1 < cubes.size(); loop1++) {
					HspCube cube = cubes.elementAt(loop1);
					if (cube == null) {
						throw new RuntimeException("Invalid cube in the cube list");
					}
					int  planType = cube.getPlanType(); // this plan type is a bit value

					// A cube matches when all its plan type bits are in the mask. With mask 5, a
					// cube of type 4 matches (5 & 4 = 4), but a cube of type 2 does not (5 & 2 =
					// 0).
					if ((validForPlanType&planType) == planType) {
						StringBuffer fixedDimsString = new StringBuffer(1024);
						for (int loop2 =0; loop2 < fixedDimsList.size(); loop2++) {
							HspMember member = fixedDimsList.get(loop2);
							// Skip fixed members not used in this cube's plan type, so each script
							// names only that cube's members.
							if ((member.getUsedIn() & planType ) == planType) {
								if (member.getEssName() != null) {
									fixedDimsString.append('"');
									fixedDimsString.append(member.getEssName());
									fixedDimsString.append("\",");
								}
							}
						}

						// Drops the trailing comma, so "A","B", becomes "A","B".
						if (fixedDimsString.length()>0 && fixedDimsString.charAt(fixedDimsString.length()-1) == ',') {
							fixedDimsString.setLength(fixedDimsString.length()-1);
						}
						// For fixed members Jan and Actual and account Sales, the script is SET
						// UPDATECALC OFF; SET AGGMISSG ON; FIX ("Jan","Actual")CLEARDATA "Sales";
						// ENDFIX;. In multi-currency apps, "HSP_InputValue","HSP_InputCurrency",
						// comes first inside the FIX.
						StringBuffer clearCellCalcScript =  new StringBuffer(1024);
						// turn update calc off
						clearCellCalcScript.append("SET UPDATECALC OFF;\r\n SET AGGMISSG ON;\r\n");

						// With no fixed members, the CLEARDATA lines run without a FIX. This test
						// must match the ENDFIX test below, or the script is unbalanced.
						if (fixedDimsString.length()>0) {
							String sFixedDimsString = fixedDimsString.toString();
							clearCellCalcScript.append("FIX (");

							// in multi-currency applications also fix on the input value and input currency members
							if (hspJS.getSystemCfg().isMultiCurrency())
							{
								clearCellCalcScript.append('"');
								clearCellCalcScript.append("HSP_InputValue");
								clearCellCalcScript.append("\",\"");
								clearCellCalcScript.append("HSP_InputCurrency");
								clearCellCalcScript.append('"');
								if (sFixedDimsString.length() > 0)
									clearCellCalcScript.append(',');
							}
							clearCellCalcScript.append(sFixedDimsString);
							clearCellCalcScript.append(")");

						}
						// now add CLEARDATA commands for each account dim
						StringBuffer accountDimsString =  new StringBuffer(1024);
						for (int accIt =0; accIt < accountDimsList.size(); accIt++) {
							HspFormMember member = accountDimsList.get(accIt);
							HspMember accMember = hspDEDB.getMemberByName(member.getMbrName());
							if ((accMember.getUsedIn() & planType ) == planType) {
								if (accMember.getEssName() != null) {
									accountDimsString.append("CLEARDATA ");
									accountDimsString.append('"');
									accountDimsString.append(accMember.getEssName());
									accountDimsString.append('"');
									accountDimsString.append("; \r\n");
								}
							}
						}

						clearCellCalcScript.append(accountDimsString);
						if (fixedDimsString.length() > 0) {
							clearCellCalcScript.append(" ENDFIX;");
						}

						// Cubes run in list order. If RunCalc throws, later cubes are not run, and
						// earlier cubes stay cleared.
						hspFMDB.RunCalc(sessionId, hspJS.getAppName(),cube.getName(),clearCellCalcScript.toString());
						logger.fine("Ran Rule - {0} on database {1}",clearCellCalcScript.toString(),cube.getName());
					}
				}
			}
			else {
				throw new RuntimeException("This application contains no cubes");
			}
			logger.exiting();
		} else {
			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		}
	}

	public String generateReportLog(HspClearCellDetailsRequest clearDetailsRequestObject,int sessionId) {

		logger.entering();
		StringBuffer logs =new StringBuffer();
		// Each run appends to ClearCellDetails.txt in the planning log folder, creating the folder
		// if it is missing.
		String path = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator");
		HspUtils.createFolderIfNotExist(path); 

		UtilityLogger uLogger = new UtilityLogger(path + "ClearCellDetails.txt", true, true, true);

		HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);

		logs.append("\n").append(HspMsgs.CLEAR_CELL_DETAILS_SUBMITTEDBY).append(HspMsgs.PUNCTUATION_COLON).append(hspSecDB.getUser(hspStateMgr.getUserId(sessionId)).getName()).append("\n");
		// Each section is written only when its clear flag is set and its filtered text is
		// non-empty. With nothing selected, the log holds just the submitter line.
		if(clearDetailsRequestObject.isClearSupportingDetail() && clearDetailsRequestObject.getFilteredSupportingDetail().length() > 0 )
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_SUPPORTING_DETAILS).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredSupportingDetail().toString());
		}
		if(clearDetailsRequestObject.isClearCellText() && clearDetailsRequestObject.getFilteredCellText().length() > 0)
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_CELL_TEXT).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredCellText().toString());
		}
		if(clearDetailsRequestObject.isClearAccountAnnotations() && clearDetailsRequestObject.getFilteredAccountAnnotation().length() > 0)
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_ACCOUNT_ANNOTATIONS).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredAccountAnnotation().toString());
		}
		if(clearDetailsRequestObject.isClearCellDocument() && clearDetailsRequestObject.getFilteredCellDocument().length()> 0)
		{
			logs.append("\n").append(HspMsgs.LABEL_CLEAR_CELL_DOCUMENT).append(HspMsgs.PUNCTUATION_COLON).append("\n");
			logs.append(clearDetailsRequestObject.getFilteredCellDocument().toString());
		}
		uLogger.logger(logs.toString());

		logger.exiting();
		return logs.toString();
	}

	@Override
	public void saveNewAndChangedAccountDescs(HspAccountDesc[] descs, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// Action code 4 saves new and changed descriptions. deleteAccountDescs uses code 2 with
		// the same action class.
		actionSet.addAction(new HspAccountDescAction(), 4, descs);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deleteAccountDescs(HspAccountDesc[] descs, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspAccountDescAction(), 2, descs);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void   addPMState(HspPMState state, int sessionId) throws Exception {
		logger.entering();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		// Code 0 adds, 1 updates and 2 deletes. The single and array forms pass the same code.
		actionSet.addAction(new HspPMStateAction(), 0, state);
		actionSet.doActions();

		logger.exiting();
	}
	
	@Override
	public void   addPMStates(HspPMState states[], int sessionId) throws Exception {
		logger.entering();

		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 0, states);
		actionSet.doActions();

		logger.exiting();
	}

	@Override
	public void   updatePMState(HspPMState state, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 1, state);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void   deletePMState(HspPMState state, int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 2, state);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void   deletePMStates(HspPMState state[], int sessionId) throws Exception {
		logger.entering();
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user); 
		actionSet.addAction(new HspPMStateAction(), 2, state);
		actionSet.doActions();
		logger.exiting();
	}
	
	@Override
	public void addPMAction(HspPMAction action, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMActionAction(), 0, action);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void addPMActions(HspPMAction[] actions, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMActionAction(), 0, actions);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void updatePMAction(HspPMAction action, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMActionAction(), 1, action);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deletePMAction(HspPMAction action, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMActionAction(), 2, action);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deletePMActions(HspPMAction[] actions, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMActionAction(), 2, actions);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void addPMEffect(HspPMEffect effect, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMEffectAction(), 0, effect);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void addPMEffects(HspPMEffect[] effects, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMEffectAction(), 0, effects);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void updatePMEffect(HspPMEffect effect, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMEffectAction(), 1, effect);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deletePMEffect(HspPMEffect effect, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMEffectAction(), 2, effect);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deletePMEffects(HspPMEffect[] effects, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMEffectAction(), 2, effects);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void addPMRule(HspPMRule rule, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMRuleAction(), 0, rule);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void addPMRules(HspPMRule[] rules, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMRuleAction(), 0, rules);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void updatePMRule(HspPMRule rule, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMRuleAction(), 1, rule);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deletePMRule(HspPMRule rule, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMRuleAction(), 2, rule);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void deletePMRules(HspPMRule[] rules, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspPMRuleAction(), 2, rules);
		actionSet.doActions();
		logger.exiting();
	}

	@Override
	public void addAnnotation(HspAnnotation annotation, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		if (user == null)
			throw new java.lang.RuntimeException("Author is unknown");

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// Any author already set on the annotation is replaced by the session user.
		annotation.setAuthorID(user.getId());
		actionSet.addAction(new HspAnnotationAction(), 0, annotation);
		actionSet.doActions();
		logger.exiting();

	}
	@Override
	public int addAnnotationAndUpdateHistory(HspAnnotation annotation,HspPUHistory history,int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		if (user == null)
			throw new java.lang.RuntimeException("Author is unknown");

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		annotation.setAuthorID(user.getId());
		actionSet.addAction(new HspAnnotationAction(), 0, annotation);
		// A null history adds only the annotation, as addAnnotation does.
		if(history != null){
			// The history update uses the object returned by cloneForUpdate, not the caller's
			// reference.
			history = (HspPUHistory)history.cloneForUpdate();
			// This step is queued between the annotation insert and the history update. It carries
			// annotSeq from the annotation into the history before the history is written.
			actionSet.addAction(new HspCopyIdAction("annotSeq","annotSeq"), Integer.MAX_VALUE, new DualVal(history, annotation));
			actionSet.addAction(new HspPUHistoryAction(), 1, history);
		}
		actionSet.doActions();
		logger.exiting();
		// annotSeq is read only after doActions has run.
		return annotation.getAnnotSeq();
	}
	
	/**
	 * This only queues the insert, so the caller must run doActions on the set. The author is
	 * checked by session user id alone, with no user lookup.
	 */
	public void addAnnotation(HspAnnotation annotation, HspActionSet actionSet,int sessionId) throws Exception {
		logger.entering();
		int authorId = hspStateMgr.getUserId(sessionId);
		if (authorId <= 0)
			throw new java.lang.RuntimeException("Author is unknown");
		annotation.setAuthorID(authorId);
		actionSet.addAction(new HspAnnotationAction(), 0, annotation);
		logger.exiting();
	}

	@Override
	public void addAnnotations(HspAnnotation[] annotation, int sessionId) throws Exception {
		logger.entering();
		int authorId = hspStateMgr.getUserId(sessionId);
		if (authorId <= 0)
			throw new java.lang.RuntimeException("Author is unknown");
		HspUser user = this.hspSecDB.getUser(authorId);
		// Annotations without a positive author id are attributed to the application owner. The
		// session must still resolve to a known user.
		for (int loop1 = 0; loop1 < annotation.length; loop1++) {
			if (annotation[loop1].getAuthorId() <= 0)
				annotation[loop1].setAuthorID(hspSecDB.getApplicationOwner().getId());
		}
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// Code 0 is passed by every single add method, 1 by every update and 2 by every delete.
		// Only the bulk annotation and history inserts pass 4.
		actionSet.addAction(new HspAnnotationAction(), 4, annotation);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void updateAnnotation(HspAnnotation annotation, int sessionId) throws Exception {
		logger.entering();
		int authorId = hspStateMgr.getUserId(sessionId);
		if (authorId <= 0)
			throw new java.lang.RuntimeException("Author is unknown");
		HspUser user = this.hspSecDB.getUser(authorId);
		// The author is always overwritten with the session user on update.
		annotation.setAuthorID(authorId);
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspAnnotationAction(), 1, annotation);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void deleteAnnotation(HspAnnotation annotation, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspAnnotationAction(), 2, annotation);
		actionSet.doActions();
		logger.exiting();

	}

	@Override
	public void deleteAnnotations(HspAnnotation[] annotation, int sessionId) throws Exception {
		logger.entering();
		HspUser user = this.hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspAnnotationAction(), 2, annotation);
		actionSet.doActions();
		logger.exiting();

	}

	/**
	 * This only queues the insert, and the author is always the session user.
	 */
	private void addHistory(HspPUHistory history,HspActionSet actionSet,int sessionId) throws Exception{
		int authorId = hspStateMgr.getUserId(sessionId);
		if(authorId <= 0)
			throw new java.lang.RuntimeException("Author is unknown");

		history.setAuthorId(authorId);
		actionSet.addAction(new HspPUHistoryAction(), 0, history);
	}

	/**
	 * Logs multiple history records
	 * @param history
	 * @throws Exception
	 */
	public void addHistories(HspPUHistory[] history,int puId,int sessionId) throws Exception {
		int authorId = hspStateMgr.getUserId(sessionId);
		if (authorId <= 0)
			throw new java.lang.RuntimeException("Author is unknown");
		// Each record runs in its own action set. If one record fails, the ones before it stay
		// applied and the ones after it are never attempted.
		for (int loop1 = 0; loop1 < history.length; loop1++) {
			if (history[loop1].getAuthorId() <= 0)
				history[loop1].setAuthorId(hspSecDB.getApplicationOwner().getId());
			// The puId argument overwrites whatever unit id each record carried.
			history[loop1].setPUId(puId);
			HspUser user = this.hspSecDB.getUser(authorId);
			HspActionSet actionSet = new HspActionSet(hspSQL, user);
			actionSet.addAction(new HspPUHistoryAction(), 4, history[loop1]);
			actionSet.doActions();
			
		}
	}

	private int[] getSVEIds(String scenarioName,String versionName,String pmMemberName) throws IllegalArgumentException {
		return getSVEIds(scenarioName, versionName, pmMemberName, null); 
	}
	/**
	 * Resolves names to ids laid out as [0] scenario, [1] version, [2] primary member or entity
	 * id, [3] secondary member id, [4] id of the member from dpDimName. Slots [3] and [4] stay 0
	 * when they do not apply.
	 */
	private int[] getSVEIds(String scenarioName,String versionName,String pmMemberName,String dpDimName) throws IllegalArgumentException {
		logger.entering();
		int[] ids = new int[5];
		HspScenario scenario = this.scenarioCache.getObject(scenarioName);
		if(scenario == null)
			throw new IllegalArgumentException("HspPMDB.getSVEIds: " + scenarioName + " is an unknown scenario");
		ids[0] = scenario.getIdForCache();
		HspVersion version = this.versionCache.getObject(versionName);
		if(version == null)
			throw new IllegalArgumentException("HspPMDB.getSVEIds: " + versionName + " is an unknown version");
		ids[1] = version.getIdForCache();
		HspMember dpMember = getDPMember(scenarioName,versionName,dpDimName);
		HspPMDimension pmDim = getPMDimension(scenario, version, dpMember);
		// With no PM dimension bound to this scenario, version and member, the name must be an
		// entity. Slot [3] then stays 0.
		if(pmDim == null) {
			HspEntity entity = this.hspDEDB.getEntity(pmMemberName);
			if(entity == null)
				throw new IllegalArgumentException("HspPMDB.getSVEIds: No PMDimension assigned to s,v: " + scenario + ", " + version);
			ids[2] = entity.getId();
		} else {
			HspPMMember pmMember = (HspPMMember)this.hspDEDB.getDimMember(pmDim.getId(),pmMemberName);
			if(pmMember != null){
				ids[2] = pmMember.getPrimaryMemberId();
				ids[3] = pmMember.getSecondaryMemberId();
			}
			else{
				HspEntity entity = this.hspDEDB.getEntity(pmMemberName);
				if(entity == null)
					throw new IllegalArgumentException("HspPMDB.getSVEIds: " + pmMemberName + " is an unknown pmMember");
				ids[2] = entity.getId();
			}
			
		}
		ids[4] = dpMember != null ? dpMember.getIdForCache() : 0;
		logger.exiting();
		return ids;
	}

	private int[] getSVIds(String scenarioName, String versionName) throws IllegalArgumentException {
		return getSVIds(scenarioName, versionName, null);
	}

	/**
	 * Returns [0] scenario id, [1] version id, [2] member id from dpName, or 0 when there is none.
	 * Slot [2] uses getId, while getSVEIds uses getIdForCache for the same member.
	 */
	private int[] getSVIds(String scenarioName, String versionName,String dpName) throws IllegalArgumentException {
		logger.entering();
		int[] ids = new int[3];
		CachedObject co = this.scenarioCache.getObject(scenarioName);
		if(co == null)
			throw new IllegalArgumentException("HspPMDB.getSVIds: " + scenarioName + " is an unknown scenario");
		ids[0] = co.getIdForCache();
		co = this.versionCache.getObject(versionName);
		if(co == null)
			throw new IllegalArgumentException("HspPMDB.getSVIds: " + versionName + " is an unknown scenario");
		ids[1] = co.getIdForCache();
		HspMember dpMember = getDPMember(scenarioName,versionName,dpName);
		ids[2] = dpMember != null ? dpMember.getId() : 0;
		logger.exiting();
		return ids;
	}

	private boolean isValidForCopyData(HspMember member,int planType) {
		logger.entering();
		// Every bit of planType must be set in the member's usedIn mask. For example, usedIn 3
		// passes planType 1 but fails planType 4.
		if(member == null || (member.getUsedIn() & planType) != planType)
			return false;
		if(member.isSharedMember())
			return false;
		int storageType = member.getDataStorage();
		// Members with data storage type 4 or 5 are never valid for copying data.
		if(storageType == 5 || storageType == 4)
			return false;
		if(member instanceof HspAccount) {
			HspAccount account = (HspAccount)member;
			if(account.getSrcPlanType() != planType) {
				//account from another plan type: valid only if UDA HSP_NOLINK is bound to it
				Vector<HspUDA> mbrUDABindings = this.hspDEDB.getUDAsBoundToMember(account.getId());
				if(mbrUDABindings == null || mbrUDABindings.size() == 0)
					return false;
				// The first bound UDA whose value is HSP_NOLINK admits the account. Any other set
				// of UDAs rejects it.
				for(int i=0; i<mbrUDABindings.size();i++) {
					HspUDA uda = mbrUDABindings.get(i);
					if(uda.getUdaValue().equals("HSP_NOLINK")) {
						return true;
					}
				}
				return false;
			}
		}
		logger.exiting();
		return true;
	}

	@Override
	public void invalidateUnusedCache(){
		this.puCache.invalidateUnusedCache();
		this.dpPUCache.invalidateUnusedCache();
		this.historyCache.invalidateUnusedCache();
		this.stateCache.invalidateUnusedCache();
		this.actionCache.invalidateUnusedCache();
		this.effectCache.invalidateUnusedCache();
		this.ruleCache.invalidateUnusedCache();
		this.ruleListCache.invalidateCache();
		this.accountDescCache.invalidateUnusedCache();
	}

	@Override
	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
	}
	@Override
	public boolean isJobComplete(HspAsyncJobDetails details)throws Exception{
		if(details != null && details instanceof MoniterTask){
			MoniterTask task = (MoniterTask)details;
			if(task.getStatus() == 2)
				return true;
			if(task.getStatus() == 3){
				if(task.getException() != null)
					throw task.getException();
			}
		}
		return false;
	}
	@Override
	public void disconnect(HspAsyncJobDetails jobDetails){}
	@Override
	public List getRunningClearCellQuery(){return new ArrayList<Object>();}
	
	@Override
	public Vector<HspPMDimension> getPMDimensions(int sessionId){
		return hspDEDB.getPMDimensions(sessionId);
	}
	@Override
	public HspPMDimension getPMDimension(int pmDimensionId){
		HspDimension dim = hspDEDB.getDimRoot(pmDimensionId) ;
		// Returns null when the root exists but is not a PM dimension.
		return (dim != null && (dim instanceof HspPMDimension)) ? (HspPMDimension)dim : null;
	}
	@Override
	public HspPMDimension getPMDimension(String pmDimensionName){
		HspDimension dim = hspDEDB.getDimRoot(pmDimensionName) ;
		return (dim != null && (dim instanceof HspPMDimension)) ? (HspPMDimension)dim : null;
	}
	@Override
	public HspPMDimension getPMDimension(HspScenario scenario,HspVersion version,HspMember dpMember){
		logger.entering();
		HspUtils.verifyArgumentNotNull(scenario, "scenario");
		HspUtils.verifyArgumentNotNull(version, "version");
		HspPMSVDimBinding binding = getPMSVDimBindingUnfiltered(scenario.getId(), 
					version.getId(), dpMember != null ? dpMember.getId() : 0);
		logger.exiting();
		return binding == null ? null : getPMDimension(binding.getPMDimId());
	}
	@Override
	public HspPMDimension getPMDimension(HspScenario scenario,HspVersion version){
		return getPMDimension(scenario,version,null);
	}

	@Override
	public Vector<HspPMSVDimBinding> getPMSVDimBindings(int sessionId){
		logger.entering();
		// Only bindings the session may access are returned, in a new vector each call.
		Vector<HspPMSVDimBinding> bindings = pmSVDimBindingCache.getUnfilteredCache();
		Vector<HspPMSVDimBinding> returnBindings = new Vector<HspPMSVDimBinding>();
		for(HspPMSVDimBinding binding : bindings){
			if(canAccessPMSVDimBinding(binding, sessionId))
				returnBindings.add(binding);
		}
		logger.exiting();
		return returnBindings;
	}
	@Override
	public HspPMSVDimBinding getPMSVDimBinding(HspScenario scenario,HspVersion version,HspMember dpMember,int sessionId){
		// A null scenario or version fails here with a NullPointerException. Unlike
		// getPMDimension, it is not checked first.
		return getPMSVDimBinding(scenario.getId(), version.getId(), dpMember != null ? dpMember.getId() : 0, sessionId);
	}


    @Override
    public HspPMSVDimBinding getPMSVDimBinding(HspScenario scenario,
            HspVersion version, int sessionId) {
        return getPMSVDimBinding(scenario, version, null, sessionId);
    }

    @Override
    public HspPMSVDimBinding getPMSVDimBinding(int scenarioId, int versionId,
            int dpMemberId, int sessionId) {
        logger.entering();
        // Negative ids are treated as 0, so they look up the same binding key as the overload that
        // passes 0.
        dpMemberId = dpMemberId < 0 ? 0 : dpMemberId;

        HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
        PMSVDimBindingByScenarioIdVersionIdKeyDef keyDef = PMSVDimBindingByScenarioIdVersionIdKeyDef.PM_SVDIM_BINDING_BY_SCENARIO_ID_VERSION_ID_KEY_DEF;
        // The key uses the id of the member found by getDPMember when there is one, and otherwise
        // the clamped dpMemberId.
        HspPMSVDimBinding binding = pmSVDimBindingCache
                .getObject(keyDef, keyDef
                        .createKeyFromScenarioIdVersionId(scenarioId,
                                versionId, dpMember != null ? dpMember.getId()
                                        : dpMemberId));

        // The binding is returned only if the user passes the access check. Otherwise the caller
        // gets null, the same result as when no binding exists.
        binding = canAccessPMSVDimBinding(binding, sessionId) ? binding : null;

        logger.exiting();

        return binding;
    }

    @Override
    public HspPMSVDimBinding getPMSVDimBinding(int scenarioId, int versionId,
            int sessionId) {
        return getPMSVDimBinding(scenarioId, versionId, 0, sessionId);
    }

    /**
     * Skips the access check, so dependent dimensions are gathered whether or not the current user
     * could read those bindings.
     */
    private HspPMSVDimBinding getPMSVDimBindingUnfiltered(int scenarioId,
            int versionId, int dpMemberId) {
        PMSVDimBindingByScenarioIdVersionIdKeyDef keyDef = PMSVDimBindingByScenarioIdVersionIdKeyDef.PM_SVDIM_BINDING_BY_SCENARIO_ID_VERSION_ID_KEY_DEF;
        return pmSVDimBindingCache.getObject(keyDef, keyDef
                .createKeyFromScenarioIdVersionId(scenarioId, versionId,
                        dpMemberId));
    }

    @Override
    public Vector<Integer> getDependentDPPMDimIds(int pmDimensionId) {
        logger.entering();

        Vector<Integer> dependentPMDimIds = new Vector<Integer>();
        Vector<HspPMSVDimBinding> bindings = getPMSVDimBindingsByPMDimId(pmDimensionId);
        for (HspPMSVDimBinding binding : bindings) {
            // Only bindings with a dpMemberId of 0 or less are expanded. Bindings tied to a
            // specific member are skipped here.
            if (binding.getDpMemberId() > 0) {
                continue;
            }

            // The same vector is passed through each call and added to. An id can appear more than
            // once if several bindings or members lead to the same dimension.
            dependentPMDimIds = getDependentDPPMDimIds(
                    binding.getScenarioId(), binding.getVersionId(),
                    dependentPMDimIds);
        }

        logger.exiting();

        return dependentPMDimIds;
    }

    /**
     * Adds to dependentPMDimIds and returns that same vector, so the caller's vector is changed. A
     * null vector is rejected.
     */
    @Override
    public Vector<Integer> getDependentDPPMDimIds(int scenarioId,
            int versionId, Vector<Integer> dependentPMDimIds) {
        logger.entering();

        HspUtils.verifyArgumentNotNull(dependentPMDimIds, "dependentPMDimIds");

        HspDPDimension dpDim = hspDEDB.getDPDimension(scenarioId, versionId);

        if (dpDim != null) {
            List<HspDPMember> dps = hspDEDB.getDimMember(dpDim.getId(),
                    dpDim.getObjectName()).getChildren();

            // Returns the input unchanged when the dimension member has no children. Nothing is
            // added in that case.
            if (dps == null) {
                return dependentPMDimIds;
            }

            // Each child member is looked up under the same scenario and version. Children without
            // a binding add nothing.
            for (HspDPMember dp : dps) {
                HspPMSVDimBinding dpPMDimBinding = getPMSVDimBindingUnfiltered(
                        scenarioId, versionId, dp.getId());
                if (dpPMDimBinding != null) {
                    dependentPMDimIds.add(dpPMDimBinding.getPMDimId());
                }
            }
        }

        logger.exiting();

        return dependentPMDimIds;
    }

    private Vector<HspPMSVDimBinding> getPMSVDimBindingsByPMDimId(
            int pmDimensionId) {
        PMSVDimBindingsByPMDimIdKeyDef keyDef = PMSVDimBindingsByPMDimIdKeyDef.PM_SVDIM_BINDINGS_BY_PM_DIM_ID_KEY_DEF;
        return pmSVDimBindingCache.getObjects(keyDef, keyDef
                .createKeyFromPMDimId(pmDimensionId));
    }

    @Override
    public Vector<HspPMSVDimBinding> getPMSVDimBindingsByPMDimId(
            int pmDimensionId, int sessionId) {
        logger.entering();
        PMSVDimBindingsByPMDimIdKeyDef keyDef = PMSVDimBindingsByPMDimIdKeyDef.PM_SVDIM_BINDINGS_BY_PM_DIM_ID_KEY_DEF;
        Vector<HspPMSVDimBinding> bindings = pmSVDimBindingCache.getObjects(
                keyDef, keyDef.createKeyFromPMDimId(pmDimensionId));
        Vector<HspPMSVDimBinding> returnBindings = new Vector<HspPMSVDimBinding>();

        for (HspPMSVDimBinding binding : bindings) {
            if (canAccessPMSVDimBinding(binding, sessionId)) {
                returnBindings.add(binding);
            }
        }

        logger.exiting();

        return returnBindings;
    }

    /**
     * Returns false for a null binding, or when its scenario or version is not in the cache. Only
     * when both are present does it ask the security layer for access to them together, using the
     * same access argument 3 as the primary member filter.
     */
    private boolean canAccessPMSVDimBinding(HspPMSVDimBinding binding,
            int sessionId) {
        if (binding == null) {
            return false;
        }

        CachedObject[] objects = {
                scenarioCache.getObject(binding.getScenarioId()),
                versionCache.getObject(binding.getVersionId()) };

        for (CachedObject object : objects) {
            if (object == null) {
                return false;
            }
        }

        return hspSecDB.getAccessToObjects(hspStateMgr.getUserId(sessionId),
                objects, 3, sessionId);
    }

    /**
     * Filtered to what the session's user can access, using access argument 3. The per-dimension
     * overload below only verifies the session and does not filter.
     */
    @Override
    public Vector<HspPMPrimaryMember> getPMPrimaryMembers(int sessionId) {
        return pmPrimaryMembersCache.getFilteredCache(hspStateMgr
                .getUserId(sessionId), 3);
    }

    @Override
    public Vector<HspPMPrimaryMember> getPMPrimaryMembers(int pmDimId,
            int sessionId) {
        hspStateMgr.verify(sessionId);

        PMPrimaryMemberByPMDimIdKeyDef keyDef = PMPrimaryMemberByPMDimIdKeyDef.PM_PRIMARY_MEMBER_BY_PM_DIM_ID_KEY_DEF;
        return pmPrimaryMembersCache.getObjects(keyDef, keyDef
                .createKeyFromPMDimId(pmDimId));
    }

    @Override
    public HspPMPrimaryMember getPMPrimaryMember(int pmDimensionId,
            int primaryMemberId, int sessionId) {
        PMPrimaryMemberPMDimIdPrimaryIdKeyDef keyDef = PMPrimaryMemberPMDimIdPrimaryIdKeyDef.PM_PRIMARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;

        return pmPrimaryMembersCache.getObject(keyDef, keyDef
                .createKeyFromPMDimIdPrimaryId(pmDimensionId, primaryMemberId));
    }

    public HspPMPrimaryMember getPMPrimaryMember(int pmDimensionId,
            int primaryMemberId) {
        PMPrimaryMemberPMDimIdPrimaryIdKeyDef keyDef = PMPrimaryMemberPMDimIdPrimaryIdKeyDef.PM_PRIMARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;
        return pmPrimaryMembersCache.getObject(keyDef, keyDef.createKeyFromPMDimIdPrimaryId(
                pmDimensionId, primaryMemberId));
    }

    private Vector<HspPMSecondaryMember> getPMSecondaryMembers(
            int pmDimensionId, int sessionId) {
        hspStateMgr.verify(sessionId);

        PMSecondaryMembersByPMDimensionIdKeyDef keyDef = PMSecondaryMembersByPMDimensionIdKeyDef.PM_SECONDARY_MEMBERS_BY_PM_DIMENSION_ID_KEY_DEF;
        return pmSecondaryMembersCache.getObjects(keyDef, keyDef.createKeyFromPMDimensionId(pmDimensionId));
    }

    @Override
    public Vector<HspPMSecondaryMember> getPMSecondaryMembersBySecondaryId(
            int pmSecondaryMemberId, int sessionId) {
        hspStateMgr.verify(sessionId);

        PMSecondaryMembersByPMSecondaryIdKeyDef keyDef = PMSecondaryMembersByPMSecondaryIdKeyDef.PM_SECONDARY_MEMBERS_BY_PM_SECONDARY_ID_KEY_DEF;
        return pmSecondaryMembersCache.getObjects(keyDef,
                keyDef.createKeyFromPMSecondaryId(pmSecondaryMemberId));
    }

    @Override
    public Vector<HspPMSecondaryMember> getPMSecondaryMembers(int pmDimId,
            int primaryMemberId, int sessionId) {
        hspStateMgr.verify(sessionId);

        PMSecondaryMemberPMDimIdPrimaryIdKeyDef keyDef = PMSecondaryMemberPMDimIdPrimaryIdKeyDef.PM_SECONDARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF;
        return pmSecondaryMembersCache.getObjects(keyDef,
                keyDef.createKeyFromPMDimIdPrimaryId(pmDimId, primaryMemberId));
    }

    @Override
    public HspPMSecondaryMember getPMSecondaryMember(int primaryMemberId,
            int secondaryMemberId, int sessionId) {
        PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef keyDef = PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef.PM_SECONDARY_MEMBER_PRIMARY_MEMBER_ID_SECONDARY_MEMBER_ID_KEY_DEF;
        return pmSecondaryMembersCache.getObject(keyDef, keyDef.createKeyFromPrimaryMemberIdSecondaryMemberId(primaryMemberId, secondaryMemberId));
    }

    @Override
    public Vector<HspPMMemberOwner> getPMMemberOwners(int sessionId) {
        hspStateMgr.verify(sessionId);
        return pmMemberOwnersCache.getUnfilteredCache();
    }

    @Override
    public HspPMMemberOwner getPMMemberOwner(int pmDimId, int primaryMemberId,
            int secondaryMemberId, int ownerType, int ownerOrder) {
        return pmMemberOwnersCache.getObject(pmMemberOwnerKeyDef,
                pmMemberOwnerKeyDef.createKeyFromPMDimIdPrimaryMemberIdSecondaryMemberId(pmDimId, primaryMemberId,
                        secondaryMemberId, ownerType, ownerOrder));
    }

    @Override
    public Vector<HspPMMemberOwner> getPMMemberOwnersByPMDimId(int pmDimId,
            int sessionId) {
        hspStateMgr.verify(sessionId);
        return pmMemberOwnersCache.getObjects(pmMemberOwnerByPMDimIdkeyDef,
                pmMemberOwnerByPMDimIdkeyDef.createKeyFromPMDimId(pmDimId));
    }

    @Override
    public Vector<HspPMRuleList> getPMRuleLists(int sessionId) {
        hspStateMgr.verify(sessionId);
        return ruleListCache.getUnfilteredCache();
    }

    public HspPMRuleList getPMRuleList(int ruleListId, int sessionId) {
        hspStateMgr.verify(sessionId);
        return ruleListCache.getObject(ruleListId);
    }

    @Override
    public void savePMMember(HspPMMember member, final int sessionId) {
        HspUtils.verifyArgumentNotNull(member, "member");
        throw new RuntimeException("Not implemented");
    }

    /**
     * Unlike getPMDimDef, which returns null for an unknown dimension, this throws
     * InvalidDimensionException carrying the id.
     */
    @Override
    public HspPMDimDef getPMDimDefForEditing(int pmDimId, int sessionId)
            throws Exception {
        logger.entering();

        HspPMDimension pmDim = null;
        try {
            pmDim = getPMDimension(pmDimId);
            if (pmDim == null) {
                throw new InvalidDimensionException(String.valueOf(pmDimId));
            }

            logger.exiting();

            return getPMDimDef(pmDimId, true, sessionId);
        } catch (Throwable t) {
            // Checked and runtime exceptions and Errors are rethrown unchanged. Any other
            // Throwable is wrapped so the method's throws clause still holds.
            if (t instanceof Exception) {
                throw (Exception) t;
            } else if (t instanceof Error) {
                throw (Error) t;
            } else {
                throw new RuntimeException("Internal Error: " + t);
            }
        }
    }

    @Override
    public HspPMDimDef getPMDimDef(int pmDimId, int sessionId) {
        return getPMDimDef(pmDimId, true, sessionId);
    }

    /**
     * Returns null when the dimension is not found. Otherwise it builds the definition from
     * primary members, secondary members, value definitions and owners.
     */
    @Override
    public HspPMDimDef getPMDimDef(int pmDimId, boolean applyAutoInclude,
            int sessionId) {
        logger.entering();

        HspPMDimDef dimDef = null;
        HspPMDimension pmDim = getPMDimension(pmDimId);

        if (pmDim != null) {
            // A LinkedHashMap keeps primary members in the order the cache returned them.
            Map<HspPMPrimaryMember, List<HspMember>> secondaryMembersByPrimaryMap = new LinkedHashMap<HspPMPrimaryMember, List<HspMember>>();
            Vector<HspPMPrimaryMember> pmPrimaryMembers = getPMPrimaryMembers(
                    pmDimId, sessionId);

            if (pmPrimaryMembers != null) {
                for (HspPMPrimaryMember pmPrimaryMember : pmPrimaryMembers) {
                    Vector<HspPMSecondaryMember> pmSecondaryMembers = getPMSecondaryMembers(
                            pmDimId, pmPrimaryMember.getPrimaryMemberId(),
                            sessionId);
                    // A primary member with no secondary members is stored with a null list, not
                    // an empty one.
                    Vector<HspMember> secondaryMembers = null;

                    if (pmSecondaryMembers != null && !pmSecondaryMembers.isEmpty()) {
                        secondaryMembers = new Vector<HspMember>(pmSecondaryMembers.size());

                        for (HspPMSecondaryMember pmSecondaryMember : pmSecondaryMembers) {
                            // Secondary members are looked up in the primary member's secondary
                            // dimension. Ids that no longer resolve there are dropped.
                            HspMember secondaryMember = hspDEDB.getDimMember(pmPrimaryMember.getSecondaryDimId(), pmSecondaryMember.getSecondaryMemberId());
                            if (secondaryMember != null) {
                                secondaryMembers.add(secondaryMember);
                            }
                        }
                    }

                    secondaryMembersByPrimaryMap.put(pmPrimaryMember,
                            secondaryMembers);
                }
            }

            Map<HspDualIntKey, HspMbrSelection> valueDefMbrsMap = new HashMap<HspDualIntKey, HspMbrSelection>();
            Vector<HspPMMember> pmMembers = getPMMembers(pmDim.getId(), sessionId);
            for (HspPMMember pmMember : pmMembers) {
                if (pmMember != null && pmMember.getValueDefnMbrSel() != null) {
                    // Negative secondary ids are stored under 0. For example, primary 12 with
                    // secondary -1 uses key (12, 0), the same as secondary 0. When two members
                    // share a key, the later one overwrites the earlier.
                    valueDefMbrsMap.put(new HspDualIntKey(pmMember
                            .getPrimaryMemberId(), Math.max(pmMember
                            .getSecondaryMemberId(), 0)), pmMember
                            .getValueDefnMbrSel());
                }
            }

            dimDef = new HspPMDimDef(pmDim, secondaryMembersByPrimaryMap,
                    valueDefMbrsMap);

            // Auto-include runs only after the maps are built. It is given the dimension's last
            // sync time.
            if (applyAutoInclude) {
                dimDef.applyAutoIncludeForSecondaryMembers(
                        new HspDefaultMemberRetriever(hspDEDB), pmDim
                                .getLastSyncTime());
            }
            
            List<HspPMMemberOwner> owners = getPMMemberOwnersByPMDimId(pmDim.getId(), sessionId);
            // highest owner order first
            Collections.sort(owners, new Comparator<HspPMMemberOwner>() {
                @Override
                public int compare(HspPMMemberOwner o1, HspPMMemberOwner o2) {
                    return o2.getOwnerOrder() - o1.getOwnerOrder();
                }
            });
            dimDef.setPMMemberOwners(owners);
        }

        logger.exiting();

        return dimDef;
    }

    /**
     * Synchronized so that saves through this instance run one at a time, including the planning
     * unit fix-up that follows.
     */
    @Override
    public synchronized void savePMDimDef(HspPMDimDef dimDef, int sessionId) throws Exception {
        logger.entering();

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        // The overload only queues actions. Nothing is written until doActions runs.
        savePMDimDef(dimDef, actionSet, sessionId);
        actionSet.doActions();

        // Planning units are fixed only after the actions have been applied. If doActions throws,
        // this step is skipped.
        fixAllPlanningUnits(dimDef.getPMDimension(), sessionId);

        logger.exiting();
    }
	
    /**
     * Saves a whole PM dimension definition into the action set: the dimension row, then merge
     * lists for primary members, secondary members, member owners and PM members, each compared
     * with what is stored. Any exception rolls back the action set and is rethrown.
     */
    private void savePMDimDef(HspPMDimDef dimDef, HspActionSet actionSet, int sessionId) throws Exception
    {
        logger.entering();
        
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");        
        try
        {
            HspPMDimension pmDimension = dimDef.getPMDimension();
            validatePMDimension(pmDimension);
            HspPMDimension existingPmDimension = getPMDimension(pmDimension.getDimId());
            // 0 is the code addPMDimension uses and 1 the code updatePMDimension uses, so a
            // dimension with no stored match is added and an existing one is updated.
            int pmDimensionAction = (existingPmDimension == null) ? 0 : 1;
            if (pmDimension.isReadOnly())
            {
                // A read-only dimension gets a writable clone before setInSync changes it. The
                // clone is pushed back into dimDef below.
                pmDimension = (HspPMDimension) pmDimension.cloneForUpdate();
            }
            pmDimension.setInSync(true);
            actionSet.addAction(new HspPMDimensionAction(), pmDimensionAction, pmDimension);
            // The actions for a new dimension run at once, before the lookups below that use
            // pmDimension.getId(). An existing dimension instead queues the dependent Hs refresh
            // for its bindings.
            if (pmDimensionAction == 0)
            {
                actionSet.doActions(false);
            }
            else
            {
                updateDependentDPPUHs(pmDimension, actionSet, sessionId);
            }
            // dimDef must hold the possibly cloned dimension before the member tree is built from
            // it.
            dimDef.updatePMDimension(pmDimension);
            
            // Primaries and secondaries with data storage 3 are stripped here, before the tree and
            // merge lists are built from dimDef.
            removeDisableAllShareds(dimDef);

            // The root is fetched with the primary dimension id as both dimension id and member
            // id. A null result aborts the save.
            HspMember primaryDimensionRoot = this.hspDEDB.getDimMember(
                    pmDimension.getPrimaryDimId(), pmDimension.getPrimaryDimId());

            if (primaryDimensionRoot == null)
            {
                throw new IllegalStateException("Invalid prmaryDimId: "
                        + pmDimension.getPrimaryDimId());
            }

            // This is null for a new dimension. The merges below then compare against no existing
            // PM members.
            List<HspPMMember> existingPMMembers = (existingPmDimension != null) ? getPMMembers(
                    existingPmDimension.getId(), sessionId) : null;

            HspPMMember specifiedRoot;
            specifiedRoot = dimDef.createPMMemberTree(primaryDimensionRoot, existingPMMembers);

            //Run the governor
            try
            {
                HspPlanningUnitGovernor puGovernor = new HspPlanningUnitGovernor(hspJS, specifiedRoot, sessionId);
                puGovernor.analyze();
            } catch (Exception e)
            {
                // The dimension's actions have already run for a new dimension. Resetting its
                // cache id to -1 in dimDef keeps that id from outliving the rollback done in the
                // outer catch.
                if (pmDimensionAction == 0)
                {
                    pmDimension.setIdForCache(-1);
                    dimDef.updatePMDimension(pmDimension);
                }
                throw e;
            }

            // The change lists are queued in this order and handed to the action set by fill() at
            // the end. The PM member merge list is built first because the deletion handling below
            // needs it.
            HspActionSetFiller asf = new HspActionSetFiller(actionSet);
            asf.addChangeList(new HspPMPrimaryMemberAction(), HspUtils.getMergeActions(getPMPrimaryMembers(pmDimension.getId(), sessionId),
                                                                                       dimDef.getPrimaryMembersToBeSaved(primaryDimensionRoot),
                                                                                       CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY));

            
            asf.addChangeList(new HspPMSecondaryMemberAction(), HspUtils.getMergeActions(getPMSecondaryMembers(pmDimension.getId(), sessionId),
                                                                                            dimDef.getAllSecondaryMembersToBeSaved(new HspDefaultMemberRetriever(hspDEDB)),
                                                                                            pmSecondaryMemberKeyDef));
            
        
            asf.addChangeList(new HspPMMemberOwnerAction(), HspUtils.getMergeActions(getPMMemberOwnersByPMDimId(pmDimension.getId(), sessionId),
                                                                                    dimDef.getPMMemberOwners(),
                                                                                    pmMemberOwnerKeyDef));
                                                                                    
            // Entries are matched on PM dim id, primary id and secondary id. val1 holds the action
            // code and val2 the existing member. 2 is the code deletePMDimension uses to delete.
            List<TriVal<Integer, HspPMMember, HspPMMember>> pmMergeActions = HspUtils.getMergeActions(existingPMMembers, specifiedRoot.getDescendants(false, true), pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef);
            if (pmMergeActions != null)
            {
                Map<Integer, HspPMMember> deletedPMMembers = new HashMap<Integer, HspPMMember>();

                //For deleted members, reset the status of their planning units and
                //clear the path node references other planning units hold to them
                PUPathNodeIdKeyDef pathNodeIdKeyDef = PUPathNodeIdKeyDef.PU_PATH_NODE_ID_KEY_DEF;

                // For every scenario/version/dp binding of this dimension, each deleted PM member
                // has its own planning unit's status changed. Other planning units whose path node
                // points at that member get the reference cleared.
                Vector<HspPMSVDimBinding> bindings = getPMSVDimBindingsByPMDimId(pmDimension.getId(), sessionId);
                if (bindings != null)
                {
                    for (HspPMSVDimBinding binding : bindings)
                    {
                        // This indexes the binding's planning units by path node id, so the units
                        // that reference a deleted member can be found by key.
                        GenericCache<HspPlanningUnit> puByLocationCache = new GenericCache<HspPlanningUnit>(
                                new CollectionCacheLoader(getPlanningUnits(binding.getScenarioId(), 
                                                                           binding.getVersionId(), 
                                                                           binding.getDpMemberId(), sessionId), HspPlanningUnit.class),
                                hspSecDB, new CachedObjectKeyDef[] { pathNodeIdKeyDef });
                        
                        for (TriVal trip : pmMergeActions)
                        {
                            if (((Integer) trip.getVal1()) == 2)
                            {
                                HspPMMember pmMember = ((HspPMMember) trip.getVal2());
                                // A delete entry without an existing member has nothing to clean
                                // up.
                                if (pmMember == null)
                                {
                                    continue;
                                }

                                // The map collects deleted members across all bindings and
                                // entries. The check further down relies on it.
                                deletedPMMembers.put(pmMember.getId(), pmMember);
                                HspPlanningUnit pu = getPlanningUnit(binding.getScenarioId(), 
                                                                     binding.getVersionId(), 
                                                                     pmMember.getPrimaryMemberId(), 
                                                                     pmMember.getSecondaryMemberId(),
                                                                     binding.getDpMemberId());
                                
                                if (pu != null)
                                {
                                    // If the action set already holds a newer copy of this unit,
                                    // that copy is used so its changes are kept.
                                    HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
                                    if (tempPU != null)
                                    {
                                        pu = tempPU;
                                    }
                                    // Only units whose process state is not 0 get a status change.
                                    // The dp member name may be null when no dp member is found.
                                    if (pu.getProcessState() != 0)
                                    {
                                        HspMember dpMember = getDPMember(pu.getScenarioId(), pu.getVersionId(), pu.getDpMemberId()); 
                                        changePUStatusInternal(
                                              getScenario(pu.getScenarioId()).getMemberName(),
                                              getVersion(pu.getVersionId()).getMemberName(), 
                                              pu.getPMMember().getMemberName(), 
                                              (dpMember != null)? dpMember.getMemberName() : null,
                                              5, 0, null, null, actionSet, false, sessionId);
                                    }
                                }
                                List<HspPlanningUnit> referencingPUs = puByLocationCache.getObjects(pathNodeIdKeyDef, 
                                                                                                    pathNodeIdKeyDef.createKeyFromPathNodeId(pmMember.getId()));
                                if (referencingPUs != null)
                                {
                                    for (HspPlanningUnit referencingPU : referencingPUs)
                                    {
                                        if (deletedPMMembers.containsKey(referencingPU.getPMMember().getId()))
                                        {
                                            //this can not have been in use as it is the member being deleted itself
                                            //
                                            //this check needs to be here, so if there are multiple deleted members,
                                            //we don't update them in turn to consider them in use
                                            continue;
                                        }

                                        //Some PU's have been updated as part of the dim update - use the updated
                                        //objects so that further updates build on them
                                        HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(referencingPU);
                                        if (tempPU != null)
                                        {
                                            referencingPU = tempPU;
                                        }

                                        // Read-only units are cloned before setPathNodeId changes
                                        // them.
                                        if (referencingPU.isReadOnly())
                                        {
                                            referencingPU = (HspPlanningUnit) referencingPU.cloneForUpdate();
                                        }

                                        // Path node 0 clears the reference, and the unit is queued
                                        // with the update code 1.
                                        referencingPU.setPathNodeId(0);
                                        actionSet.addAction(new HspPUAction(), 1, referencingPU);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            asf.addChangeList(new HspPMMemberAction(), pmMergeActions);
            
            asf.fill();
        } 
        catch (Exception e)
        {
        	// This covers the governor failure as well, so a failed analysis leaves none of this
        	// save's actions behind.
        	actionSet.rollback();
        	throw e;
        }
        logger.exiting();
    }
    
    /**
     * Adds a custom action that updates the dependent Hs for each binding of this pm
     * dimension that has no dp member.
     */
    private void updateDependentDPPUHs(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId)
    {
        logger.entering();
        //get all the PMSV bindings linked to this pm dimension
        Vector<HspPMSVDimBinding> bindings = getPMSVDimBindingsByPMDimId(pmDimension.getIdForCache());
    
        
        //nothing to do if the only binding has a dp member
        if ((bindings.size() == 1) && (bindings.get(0).getDpMemberId() > 0))
        {
        	return;
        }        	
        for (HspPMSVDimBinding binding : bindings)
        {
            if (binding.getDpMemberId() > 0)
        	{
        		continue;
        	}
            
        	HspAction action = new HspUpdateDependentDPPUHsCustomAction();
            // The custom action is queued with Integer.MAX_VALUE as its code, not 0, 1 or 2.
            actionSet.addAction(action, Integer.MAX_VALUE, binding);
        }

        logger.exiting();
    }
    
    /**
     * Two passes over dimDef. Primaries whose member has data storage 3 are disabled for PM and
     * lose all secondaries. Primaries that have any secondary with data storage 3 keep only their
     * other secondaries.
     */
    private void removeDisableAllShareds(HspPMDimDef dimDef)
    {
        logger.entering();
        
        Set<HspPMPrimaryMember> sharedPrimaries = getSharedPrimaries(dimDef.getPrimaryMembers());
        for (HspPMPrimaryMember sharedPrimary : sharedPrimaries)
        {
            if (sharedPrimary.isReadOnly())
            {
                sharedPrimary = (HspPMPrimaryMember) sharedPrimary.cloneForUpdate();
            }
            sharedPrimary.setEnabledForPm(false);
            dimDef.setSecondaryMembers(sharedPrimary, null);
            dimDef.updatePrimaryMember(sharedPrimary);
        }
        
        Collection<HspPMPrimaryMember> primaries = dimDef.getPrimaryMembers();
        for (HspPMPrimaryMember primary : primaries)
        {
            if (hasSharedSecondaries(dimDef, primary))
            {
                List<HspMember> secondaries = dimDef.getSecondaryMembers(primary);
                List<HspMember> newSecondaries = new ArrayList<HspMember>();
                for (HspMember secondary : secondaries)
                {
                    HspMember member = this.hspDEDB.getDimMember(primary.getSecondaryDimId(), secondary.getId());
                    // Only secondaries whose data storage is not 3 are kept.
                    if (member.getDataStorage() != 3)
                    {
                        newSecondaries.add(secondary);
                    }
                }
                // An empty result is stored as null, the same value the first loop uses for "no
                // secondaries".
                if (newSecondaries.size() == 0)
                {
                    newSecondaries = null;
                }
                // Read-only primaries are cloned before being written back through
                // updatePrimaryMember.
                if (primary.isReadOnly())
                {
                    primary = (HspPMPrimaryMember) primary.cloneForUpdate();
                }
                dimDef.setSecondaryMembers(primary, newSecondaries);
                dimDef.updatePrimaryMember(primary);
            }    
        }
        
        logger.exiting();
    }
    
    /**
     * Returns true at the first secondary whose looked-up member has data storage 3.
     */
    private boolean hasSharedSecondaries(HspPMDimDef dimDef, HspPMPrimaryMember primary)
    {
        logger.entering();
        
        List<HspMember> secondaries = dimDef.getSecondaryMembers(primary);
        for (HspMember secondary : secondaries)
        {
            HspMember member = this.hspDEDB.getDimMember(secondary.getDimId(), secondary.getId());
            if (member.getDataStorage()==3)
            {
                return true;
            }
        }
        
        logger.exiting();
        return false;
    }

    /**
     * Returns the primaries whose member, looked up in dimension 33, has data storage 3. Null
     * input gives an empty set, and members that are not found are skipped.
     */
    private Set<HspPMPrimaryMember> getSharedPrimaries(Collection<HspPMPrimaryMember> primaries)
    {
        Set<HspPMPrimaryMember> primariesToRemove = new HashSet<HspPMPrimaryMember>();
        if (primaries != null)
        {
	    	for (HspPMPrimaryMember primary : primaries)
	    	{
	    		HspMember member = this.hspDEDB.getDimMember(HspConstants.kDimensionEntity, primary.getPrimaryMemberId());
	    		if (member != null)
	    		{
	    			if (member.getDataStorage()==3)
	    			{
	    				primariesToRemove.add(primary);
	    			}
	    		}
	    	}
        }
    	return primariesToRemove;
    }
    
    /**
     * Builds an action set for the session user, queues the delete into it and runs it at once.
     */
    @Override
    public void deletePMDimDef(HspPMDimDef dimDef, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        deletePMDimDef(dimDef, actionSet, sessionId);
        actionSet.doActions();

        logger.exiting();
    }

    public void deletePMDimDef(HspPMDimDef dimDef, HspActionSet actionSet, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
        HspUtils.verifyArgumentNotNull(dimDef.getPMDimension(), "dimDef.getPMDimension()");

        // The session is verified before anything is queued.
        hspStateMgr.verify(sessionId);

        deletePMDimension(dimDef.getPMDimension().getId(), actionSet, sessionId);

        logger.exiting();
   }

    @Override
    public void addPMDimension(HspPMDimension pmDimension, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        addPMDimension(pmDimension, actionSet, sessionId);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void addPMDimension(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId)
            throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        validatePMDimension(pmDimension);
        HspPMDimensionAction action = new HspPMDimensionAction();
        actionSet.addAction(action, 0, pmDimension);
        logger.exiting();
    }

    @Override
    public void updatePMDimension(HspPMDimension pmDimension, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        updatePMDimension(pmDimension, actionSet, sessionId);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updatePMDimension(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId)
            throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        validatePMDimension(pmDimension);
        HspPMDimensionAction action = new HspPMDimensionAction();
        actionSet.addAction(action, 1, pmDimension);
        logger.exiting();
    }

    @Override
    public void deletePMDimension(HspPMDimension pmDimension, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        deletePMDimension(pmDimension.getId(), sessionId);
        logger.exiting();
    }
    
    @Override
    public void deletePMDimension(int pmDimensionId, int sessionId) throws Exception
    {
        logger.entering();
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        deletePMDimension(pmDimensionId, actionSet, sessionId);
        actionSet.doActions();
        logger.exiting();
    }

    /**
     * Deletion happens in two stages. First a definition with everything switched off is saved:
     * default enabled 0, no owners, and every primary disabled with secondary dim and ascendant 0
     * and no secondaries. The merge in savePMDimDef then deletes the PM members and resets their
     * planning units. Only after that is the dimension itself queued with code 2.
     */
    @Override
    public void deletePMDimension(int pmDimensionId, HspActionSet actionSet, int sessionId) throws Exception
    {
        logger.entering();
        HspPMDimensionAction action = new HspPMDimensionAction();
        HspPMDimension pmDimension = getPMDimension(pmDimensionId);
        // An unknown id fails here, before any action is queued.
        if (pmDimension == null)
        {
        	throw new RuntimeException("No pmDimension exists with id of " + pmDimensionId);
        }
        HspPMDimDef dimDef = getPMDimDef(pmDimensionId, sessionId);
        
        // The clone lets the stored definition stay unchanged while the disabled settings are
        // applied.
        pmDimension = (HspPMDimension) dimDef.getPMDimension().cloneForUpdate();
        
        //remove enabled for all primary and secondary members and drop the member owners
        pmDimension.setDefaultEnabledSetting(0);
        dimDef.updatePMDimension(pmDimension);
        dimDef.setPMMemberOwners(null);
        for (HspPMPrimaryMember primaryMember : dimDef.getPrimaryMembers())
        {
        	// Every primary is cloned whether or not it is read-only.
        	primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
        	primaryMember.setEnabledForPm(false);
        	primaryMember.setSecondaryDimId(0);
        	primaryMember.setSecondaryAscendantId(0);
        	dimDef.updatePrimaryMember(primaryMember);
        	dimDef.setSecondaryMembers(primaryMember, null);
        }   
        savePMDimDef(dimDef, actionSet, sessionId);
        
        // savePMDimDef may have queued a changed copy of the dimension, for example one marked in
        // sync. The delete is queued on that copy when there is one.
        HspPMDimension pmDimToDelete = (HspPMDimension) actionSet.getCachedObject(pmDimension);
        if (pmDimToDelete == null)
        {
        	pmDimToDelete = pmDimension;
        }

        actionSet.addAction(action, 2, pmDimToDelete);
        logger.exiting();
    }

    
    
    @Override
    public void addPMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        addPMMemberOwner(memberOwner, actionSet, sessionId);
        actionSet.doActions();        
        logger.exiting();
    }

    @Override
    public void addPMMemberOwner(HspPMMemberOwner memberOwner, HspActionSet actionSet, int sessionId)
                                                throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        HspPMMemberOwnerAction action = new HspPMMemberOwnerAction();
        // Queues only, with code 0. The caller runs the action set.
        actionSet.addAction(action, 0, memberOwner);
        logger.exiting();
    }
    
    @Override
    public void updatePMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        updatePMMemberOwner(memberOwner, actionSet, sessionId);
        actionSet.doActions();        
        logger.exiting();
    }

    @Override
    public void updatePMMemberOwner(HspPMMemberOwner memberOwner, HspActionSet actionSet, int sessionId)
                                                throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        HspPMMemberOwnerAction action = new HspPMMemberOwnerAction();
        // Queues only, with code 1. The caller runs the action set.
        actionSet.addAction(action, 1, memberOwner);
        logger.exiting();
    }

    @Override
    public void deletePMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        // The owner is deleted by its key fields: PM dim id, primary id, secondary id, owner type
        // and owner order.
        deletePMMemberOwner(memberOwner.getPMDimId(), memberOwner.getPrimaryMemberId(),
                            memberOwner.getSecondaryMemberId(), memberOwner.getOwnerType(), memberOwner.getOwnerOrder(),
                            sessionId);
        logger.exiting();
    }

    @Override
    public void deletePMMemberOwner(int pmDimensionId, int primaryMemberId, int secondaryMemberId,
                                    int ownerType, int ownerOrder, int sessionId) throws Exception
    {
        logger.entering();

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        deletePMMemberOwner(pmDimensionId, primaryMemberId, secondaryMemberId, ownerType, ownerOrder,
                            actionSet, sessionId);
        actionSet.doActions();

        logger.exiting();
    }

  @Override
  public void deletePMMemberOwner(int pmDimensionId, int primaryMemberId, int secondaryMemberId, 
      int ownerType, int ownerOrder, HspActionSet actionSet, int sessionId)throws Exception
  {
    logger.entering();
    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMMemberOwnerAction action = new HspPMMemberOwnerAction();

    HspPMMemberOwner memberOwner = getPMMemberOwner(pmDimensionId, primaryMemberId, secondaryMemberId, ownerType, ownerOrder);

    // A missing owner is skipped silently, unlike the primary and secondary member deletes, which
    // throw.
    if(memberOwner != null)
    {
      // This only queues the delete; the caller must run doActions on the action set.
      actionSet.addAction(action, 2, memberOwner);
    }
    
    logger.exiting();
  }

  @Override
  public void addPMSVDimBinding(HspPMSVDimBinding binding, int sessionId)
      throws Exception {
    logger.entering();

    HspUtils.verifyArgumentNotNull(binding, "binding");

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    // The one-argument form builds an action set for the session's user, delegates to the queuing
    // overload and runs it at once. The other one-argument methods here follow the same pattern.
    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    addPMSVDimBinding(binding, actionSet, sessionId);

    actionSet.doActions();

    logger.exiting();    
  }

  @Override
  public void addPMSVDimBinding(HspPMSVDimBinding binding, HspActionSet actionSet, int sessionId)
      throws Exception {
    
    logger.entering();

    HspUtils.verifyArgumentNotNull(binding, "binding");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMSVDimBindingAction action = new HspPMSVDimBindingAction();


    actionSet.addAction(action, 0, binding);

    logger.exiting();
  }

  @Override
  public void deletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding,
      int sessionId) throws Exception {
        logger.entering();

        HspUtils.verifyArgumentNotNull(pmSVDimBinding, "pmSVDimBinding");
        
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        
        deletePMSVDimBinding(pmSVDimBinding, actionSet, sessionId);
    
        actionSet.doActions(); 
        
        logger.exiting(); 
      }
  
  /**
   * A dpMemberId above zero selects the dp cache, and zero or less selects the plain one.
   * generatePUKey makes the same test, so the key shape always matches the cache it is used with.
   * Both tests must change together.
   */
  private MultiPartCache<HspPlanningUnit> getPUCache(int dpMemberId) {
    return dpMemberId > 0 ? dpPUCache : puCache;
  }
  
  /**
   * A dpMemberId above zero gives a key that includes it. Otherwise the key is built from
   * scenario, version and PM dimension only.
   */
  private Object[] generatePUKey(int scenarioId, int versionId, int pmDimId, int dpMemberId) {
    return dpMemberId > 0 ? 
        dpPUKeyGenerator.generateKey(scenarioId, versionId, pmDimId, dpMemberId) :
          puKeyGenerator.generateKey(scenarioId, versionId, pmDimId);
  }
  
  @Override
  public void deletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();

    hspStateMgr.verify(sessionId);

    // A null binding is ignored here without error. The overload that builds its own action set
    // rejects null before reaching this point.
    if(pmSVDimBinding != null)
    {
      Vector<HspPlanningUnit> pus = getPUCache(pmSVDimBinding.getDpMemberId()).getUnfilteredCache(
          generatePUKey(
              pmSVDimBinding.getScenarioId(),
          pmSVDimBinding.getVersionId(),
          pmSVDimBinding.getPMDimId(),
          pmSVDimBinding.getDpMemberId()));

      if(pus != null)
      {
        for(HspPlanningUnit pu : pus)
        {
          // Any planning unit under this binding with a nonzero process state blocks the delete.
          // The exception carries the scenario and version member names for its message, and no
          // action is queued.
          if(pu.getProcessState() != 0)
          {
            Properties props = new Properties();
            props.setProperty("SCENARIO", hspDEDB.getDimMember(HspConstants.kDimensionScenario, 
                pmSVDimBinding.getScenarioId()).getMemberName());
            props.setProperty("VERSION", hspDEDB.getDimMember(HspConstants.kDimensionVersion, 
                pmSVDimBinding.getVersionId()).getMemberName());
            throw new HspException("MSG_PM_SVBINDING_IN_USE",props);
          }
        }
      }

      @SuppressWarnings("deprecation")
      HspPMSVDimBindingAction action = new HspPMSVDimBindingAction();

      actionSet.addAction(action, 2, pmSVDimBinding);   
    }
    
    logger.exiting();
  }

  /**
   * Rejects a dimension whose dimType is not 7 or whose parentId is not 2 with a RuntimeException.
   * Name and description are checked only after both pass.
   */
  public void validatePMDimension(HspPMDimension pmDimension)
  {
    logger.entering();
    HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
    
    if(pmDimension.getDimType() != HspConstants.kDimTypePMDimension)
    {
      throw new RuntimeException("Invalid dimType specified for PMDimension, expecting 7 was " + 
          pmDimension.getDimType());
    }
    
    if(pmDimension.getParentId() != HspConstants.gFolder_Dimensions)
    {
      throw new RuntimeException("Invalid parentId specified for PMDimension, expecting 2 was " + 
          pmDimension.getParentId());
    }    
    
    hspDEDB.validateDimensionMemberName(pmDimension.getName());
    HspDEDBImpl.validateObjectDescription(pmDimension.getDescription());
    
    logger.exiting();
  }

  @Override
  public void addPMPrimaryMember(HspPMPrimaryMember primaryMember, int sessionId)
      throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    addPMPrimaryMember(primaryMember, actionSet, sessionId);

    actionSet.doActions();
    
    logger.exiting();
  }

  @Override
  public void addPMPrimaryMember(HspPMPrimaryMember primaryMember,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMPrimaryMemberAction action = new HspPMPrimaryMemberAction();

    actionSet.addAction(action, 0, primaryMember);
    
    logger.exiting();
  }

  @Override
  public void updatePMPrimaryMember(HspPMPrimaryMember primaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    updatePMPrimaryMember(primaryMember, actionSet, sessionId);

    actionSet.doActions(); 
    logger.exiting();
  }

  @Override
  public void updatePMPrimaryMember(HspPMPrimaryMember primaryMember,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMPrimaryMemberAction action = new HspPMPrimaryMemberAction();

    actionSet.addAction(action, 1, primaryMember);
    
    logger.exiting();
  }

  @Override
  public void deletePMPrimaryMember(HspPMPrimaryMember primaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");

    deletePMPrimaryMember(primaryMember.getPMDimId(), 
        primaryMember.getPrimaryMemberId(), sessionId);
    
    logger.exiting();
  }

  @Override
  public void deletePMPrimaryMember(int pmDimensionId, int primaryMemberId,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    deletePMPrimaryMember(pmDimensionId, primaryMemberId, actionSet, sessionId);

    actionSet.doActions(); 
    
    logger.exiting();
  }
  
  public void deletePMPrimaryMember(int pmDimensionId, int primaryMemberId,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMPrimaryMemberAction action = new HspPMPrimaryMemberAction();

    HspPMPrimaryMember primaryMember = getPMPrimaryMember(pmDimensionId, 
        primaryMemberId, sessionId);
    
    // Fails fast so no action is queued for a member that cannot be found.
    if(primaryMember == null)
    {
      throw new RuntimeException("No primary member exists with pmDimension id of " + 
          pmDimensionId + " and primaryMemberId of " + primaryMemberId);
    }
    
    actionSet.addAction(action, 2, primaryMember);
    
    logger.exiting();
  }

  @Override
  public void addPMSecondaryMember(HspPMSecondaryMember secondaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(secondaryMember, "secondaryMember");
    hspStateMgr.verify(sessionId);

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    addPMSecondaryMember(secondaryMember, actionSet, sessionId);

    actionSet.doActions();   
    
    logger.exiting();
  }

  @Override
  public void addPMSecondaryMember(HspPMSecondaryMember secondaryMember,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(secondaryMember, "secondaryMember");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMSecondaryMemberAction action = new HspPMSecondaryMemberAction();

    actionSet.addAction(action, 0, secondaryMember); 
    
    logger.exiting();
  }

  @Override
  public void deletePMSecondaryMember(HspPMSecondaryMember secondaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(secondaryMember, "secondaryMember");

    deletePMSecondaryMember(secondaryMember.getPMDimId(), 
        secondaryMember.getPrimaryMemberId(), 
        secondaryMember.getSecondaryMemberId(), sessionId);
    
    logger.exiting();
  }

  @Override
  public void deletePMSecondaryMember(int pmDimensionId, int primaryMemberId,
      int secondaryMemberId, int sessionId) throws Exception {
    logger.entering();
    
    hspStateMgr.verify(sessionId);

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    deletePMSecondaryMember(pmDimensionId, primaryMemberId, 
        secondaryMemberId, actionSet, sessionId); 

    actionSet.doActions();
    
    logger.exiting();
  }

  @Override
  public void deletePMSecondaryMember(int pmDimensionId, int primaryMemberId,
      int secondaryMemberId, HspActionSet actionSet, int sessionId)
      throws Exception {
    logger.entering();
    
    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMSecondaryMemberAction action = new HspPMSecondaryMemberAction();

    HspPMSecondaryMember secondaryMember = getPMSecondaryMember(primaryMemberId, 
        secondaryMemberId, sessionId);
    
    // Fails fast so no action is queued for a member that cannot be found.
    if(secondaryMember == null)
    {
      throw new RuntimeException("No secondary member exists with primary id of " + 
          primaryMemberId + " and secondaryMemberId of " + secondaryMemberId);
    }
    
    actionSet.addAction(action, 2, secondaryMember);
    
    logger.exiting();
  }

  @Override
  public List<HspPMDimension> getPMDimensionsReferencingDimension(int dimensionId,
      int sessionId) {
    logger.entering();

    // collect the pmDimensions whose primary dim id is dimensionId, or that
    // have a primary member whose secondary dim id is dimensionId
    Vector<HspPMDimension> pmDims = getPMDimensions(sessionId);

    // Returns null, not an empty list, when there are no PM dimensions at all. It returns an empty
    // list when some exist but none match.
    if(pmDims == null || pmDims.size() == 0)
    {
      return null;
    }

    List<HspPMDimension> resultPMDims = new ArrayList<>();

    // The else-if adds a dimension at most once, even when both conditions hold.
    for(HspPMDimension pmDim : pmDims)
    {
      if(pmDim.getPrimaryDimId() == dimensionId)
      {
        resultPMDims.add(pmDim);
      }
      else if(getRandomPrimaryMember(pmDim.getPMDimId(), dimensionId) != null)
      {
        resultPMDims.add(pmDim);
      }
    }

    logger.exiting();
    return resultPMDims;
  }

  @Override
  public void resetInvalidSubstates(int sessionId) throws Exception {
    logger.entering();
    
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    // The application owner stands in only when no user is found and the session is the internal
    // one.
    if(user == null && sessionId == internalSessionId)
    {
      user = hspSecDB.getApplicationOwner();
    }

    // Only a user whose role is 0 may run this cleanup; anyone else gets NotEnoughAccessException.
    if(user == null || user.getUserRole() != 0)
    {
      throw new NotEnoughAccessException();
    }

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    // Both cleanup actions go into one action set and are run together by the single doActions
    // call below.
    actionSet.addAction(new HspPUCleanupCustomAction(),
        Integer.MAX_VALUE, Integer.valueOf(2));

    actionSet.addAction(new HspOLUStatusCleanupCustomAction(),
        Integer.MAX_VALUE, Integer.valueOf(2));   

    actionSet.doActions();
    
    logger.exiting();
  }

  /**
   * Looks up the primary-members cache by PM dimension id and secondary dimension id. Callers here
   * use it only to test for a non-null result.
   */
  private HspPMPrimaryMember getRandomPrimaryMember(int pmDimId, int secondaryDimId)
  {
    HspPMPrimaryMember primaryMember = pmPrimaryMembersCache.getObject(
        pmRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef,
        pmRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef.
        createKeyFromPMDimIdSecondaryDimId(pmDimId, secondaryDimId));
    
    return primaryMember;
  }


  /**
   * Each binding whose tree needs changes gets its own action set, run at once. Fixes for earlier
   * bindings are already applied if a later binding fails. A null pmDim does nothing.
   */
  public void fixAllPlanningUnits(HspPMDimension pmDim, int sessionId) throws Exception
  {
    logger.entering();
    
    if(pmDim != null)
    {
      Vector<HspPMSVDimBinding> dimBindings = getPMSVDimBindingsByPMDimId(pmDim.getId(), sessionId);

      for(HspPMSVDimBinding binding : dimBindings)
      {
        HspPlanningUnit rootPU = getPUCache(binding.getDpMemberId()).getObject(generatePUKey(
            binding.getScenarioId(), binding.getVersionId(), pmDim.getId(), binding.getDpMemberId()),
            pmDim.getId());

        if(rootPU != null)
        {
          HspPUTreeSynchronizer treeSynchronizer = new HspPUTreeSynchronizer(getPMStates(sessionId),
              getDefaultState().getStateId());

          List<TriVal<Integer, HspPlanningUnit, HspPlanningUnit>> result = new ArrayList<>();

          treeSynchronizer.fixPlanningUnitTree(rootPU, result);

          // An empty result means the tree needed no changes, so no action set is built.
          if(result.size() > 0)
          {
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

            HspActionSet actionSet = new HspActionSet(hspSQL, user);

            HspActionSetFiller asf = new HspActionSetFiller(actionSet);

            asf.addChangeList(new HspPUAction(), result);

            asf.fill();

            actionSet.doActions();
          }
        }
      }
    }
    
    logger.exiting();
    
  }

  @Override
  public void resetToDefaultHierarchy(HspPMDimDef dimDef, int sessionId) {
    logger.entering();
    
    // Only the children of dimension 33 are reset. An empty or missing list leaves dimDef
    // unchanged.
    Vector<HspMember> children = hspDEDB.getDimMembers(HspConstants.kDimensionEntity, 
        true, sessionId);

    if(children == null || children.size() < 1)
    {
      return;
    }
    
    for(HspMember child : children)
    {
      HspPMPrimaryMember primaryMember = dimDef.getPrimaryMember(child);
      // Changes are made on the object returned by cloneForUpdate and handed back through
      // updatePrimaryMember. They are recorded in dimDef only; nothing is written to the database
      // here.
      primaryMember = (HspPMPrimaryMember)primaryMember.cloneForUpdate();
      primaryMember.setEnabledForPm(false);
      primaryMember.setSecondaryDimId(0);
      primaryMember.setSecondaryAscendantId(0);
      primaryMember.setAllowedSecondaryRelGens(null);
      primaryMember.setAutoEnabledByRelGen(false);
      
      // Clearing the secondary members goes with clearing the secondary dimension above.
      dimDef.setSecondaryMembers(primaryMember, null);
      dimDef.updatePrimaryMember(primaryMember);
    }
    
    logger.exiting();
    
  }

  /**
   * Groups rules by form id, keeping input order within each form. Form order in the HashMap is
   * unspecified.
   */
  private Map<Integer, List<HspDVRule>> getFormDVRulesMap(Vector<HspDVRule> dvRules) {
    Map<Integer, List<HspDVRule>> formDVRulesMap = new HashMap<>();

    for(HspDVRule dvRule : dvRules) {
      List<HspDVRule> dvRuleList = formDVRulesMap.get(dvRule.getFormId());
      if(dvRuleList == null) {
        dvRuleList = new ArrayList<>();
        formDVRulesMap.put(dvRule.getFormId(), dvRuleList);
      }
      dvRuleList.add(dvRule);
    }

    return formDVRulesMap;
  }

  @Override
  public HspObject getPMDimFormsUsageTree(Vector<HspDVRule> dvRules, int sessionId) throws Exception
  {
    logger.entering();

    List<HspObject> usageForms = getPMDimFormsUsage(dvRules, sessionId);
    if(usageForms == null || usageForms.isEmpty()) {
      return null;
    }
    
    // The root named Usage holds the forms as children, and each form holds its rules.
    HspObject root = new HspObject();
    root.setObjectName("Usage");
    
    for(HspObject usageForm : usageForms) {
      root.addChild(usageForm);
    }
    
    logger.exiting();
        
    return root;
  }

  @Override
  public List<HspObject> getPMDimFormsUsage(int pmDimId, int sessionId) throws Exception
  {

    return getPMDimFormsUsage(hspFMDB.getDVRulesFilteredByPMDim(pmDimId), sessionId);
  }
  @SuppressWarnings("unchecked")
  private List<HspObject> getPMDimFormsUsage(Vector<HspDVRule> dvRules, int sessionId) throws Exception
  {
    logger.entering();

    // Callers must handle null here. getPMDimFormsUsageTree passes it on as a null tree.
    if(dvRules == null || dvRules.isEmpty()) {
      return null;
    }

    Map<Integer, List<HspDVRule>> formDVRulesMap = getFormDVRulesMap(dvRules);
    
    List<HspObject> usageForms = new ArrayList<>();

    // Position starts at 10 and is raised before each use, so numbers are unique across forms and
    // rules. For example, a first form with two rules gets 20, 30 and 40, and the next form gets
    // 50. This order follows map iteration, not the name sort applied at the end.
    double position = 10;
    for(Map.Entry<Integer, List<HspDVRule>> entry : formDVRulesMap.entrySet()) {

      // Every form id found in the rules is looked up for its id, name and type.
      HspForm form = hspFMDB.getForm(entry.getKey(), sessionId);

      HspObject usageForm = new HspObject();
      usageForm.setObjectId(form.getId());
      usageForm.setObjectName(form.getObjectName());
      usageForm.setObjectType(form.getObjectType());
      usageForm.setPosition(position += 10);
      usageForms.add(usageForm);
      
      List<HspDVRule> usageRules = entry.getValue();
      
      HspCSM.sortList(usageRules, new HspDVRuleNameComparator());
      for(HspDVRule dvRule : usageRules) {
        HspObject usageRule = new HspObject();
        usageRule.setObjectId(dvRule.getIdForCache());
        usageRule.setObjectName(dvRule.getName());
        usageRule.setPosition(position += 10);
        // Each rule node links to its form both by id and by object.
        usageRule.setParentId(usageForm.getId());
        usageRule.setParent(usageForm);
        usageForm.addChild(usageRule);
      }
    }

    // Forms are sorted by name only after positions were assigned, so their positions keep the
    // earlier order. Rules were sorted before numbering, so rule positions do follow name order
    // within a form.
    HspCSM.sortList(usageForms, new HspObjectNameComparator());
    
    logger.exiting();
    
    return usageForms;
  }   
   
  /**
   * Groups version objects by scenario id in binding order. A scenario and version pair that
   * appears twice adds the version twice.
   */
  @SuppressWarnings({ "unused", "unchecked" })
  private Map<Integer, List<HspVersion>> getScenarioVersionsMap(Vector<HspPMSVDimBinding> bindings) {
    logger.entering();
    
    Map<Integer, List<HspVersion>> scenarioVersionsMap = new HashMap<>();
    
    for(HspPMSVDimBinding binding : bindings) {
      List<HspVersion> versionList = scenarioVersionsMap.get(binding.getScenarioId());
      if(versionList == null) {
        versionList = new ArrayList<HspVersion>();
        scenarioVersionsMap.put(binding.getScenarioId(), versionList);
      }
      versionList.add(hspDEDB.getVersion(binding.getVersionId()));
    }
    
    logger.exiting();
    
    return scenarioVersionsMap;
  }

	/**
	 * Returns null, not an empty root, when there is no usage.
	 */
	@Override
	public HspObject getPMDimSVAsUsageTree(Vector<HspPMSVDimBinding> bindings) throws Exception {
		logger.entering();
		List<HspObject> usageScenarios = getPMDimSVAsUsage(bindings);
		if (usageScenarios != null && !usageScenarios.isEmpty()) {
			HspObject root = new HspObject();
			root.setObjectName("Usage");
			for (HspObject usageScenario : usageScenarios) {
				root.addChild(usageScenario);
			}
			logger.exiting();
			return root;
		}
		return null;
	}
	
	@Override
	public List<HspObject> getPMDimSVAsUsage(int pmDimId, int sessionId) throws Exception {
		return getPMDimSVAsUsage(getPMSVDimBindingsByPMDimId(pmDimId, sessionId));
	}

	/**
	 * Builds one node per scenario, with that scenario's versions sorted by name as children. A
	 * single counter numbers every node. For example, the first scenario gets 20, its two versions
	 * get 30 and 40, and the next scenario gets 50. Returns null for null or empty bindings.
	 */
	private List<HspObject> getPMDimSVAsUsage(Vector<HspPMSVDimBinding> bindings) throws Exception {
		logger.entering();
		if (bindings != null && !bindings.isEmpty()) {
			Map<Integer, List<HspVersion>> scenarioVersionsMap = getScenarioVersionsMap(bindings);
			List<HspObject> usageScenarios = new ArrayList<HspObject>();
			HspObject usageScenario;
			double position = (double) 10;
			for (Map.Entry<Integer, List<HspVersion>> entry : scenarioVersionsMap.entrySet()) {
				HspScenario scenario = hspDEDB.getScenario(entry.getKey());
				usageScenario = new HspObject();
				usageScenario.setObjectId(scenario.getId());
				usageScenario.setObjectName(scenario.getName());
				usageScenario.setObjectType(scenario.getObjectType());
				usageScenario.setPosition(position+=10);
				usageScenarios.add(usageScenario);
				List<HspVersion> usageVersions = entry.getValue();
				HspCSM.sortList(usageVersions, new HspObjectNameComparator());
				for (HspVersion version : usageVersions) {
					HspObject usageVersion = new HspObject();
					usageVersion.setObjectId(version.getId());
					usageVersion.setObjectName(version.getName());
					usageVersion.setObjectType(version.getObjectType());
					usageVersion.setPosition(position+=10);
					usageVersion.setParentId(usageScenario.getId());
					usageVersion.setParent(usageScenario);
					usageScenario.addChild(usageVersion);
				}
			}
			
			// Scenarios are sorted by name only after positions are assigned, so positions follow
			// map iteration order, not display order.
			HspCSM.sortList(usageScenarios, new HspObjectNameComparator());
			logger.exiting();
			return usageScenarios;
		}
		return null;
	}

	@Override
	public void resetCache() throws Exception {
		// Clear all the dim bindings
		this.pmSVDimBindingCache.invalidateCache();
		// Clear all primary members, secondary members and member owners.
		// This forces subsequent reads to get data from database
		this.pmPrimaryMembersCache.invalidateCache();
		this.pmSecondaryMembersCache.invalidateCache();
		this.pmMemberOwnersCache.invalidateCache();
	}

	/**
	 * Maps a member of the source hierarchy to the member with the same name in the target
	 * hierarchy, through the primary member both hierarchies share. Returns null if any step finds
	 * nothing.
	 */
	@Override
	public HspMember getMappedMemberFromPUH(HspPMDimension sourcePUH, HspPMDimension targetPUH, int memberId,
			int sessionId) {
		logger.entering();

		if (sourcePUH == null || targetPUH == null) {
			return null;
		}

		HspPMMember pmMbrFromSourcePUH = null;

		if (sourcePUH != null) {
			pmMbrFromSourcePUH = (HspPMMember) hspDEDB.getDimMember(sourcePUH.getDimId(), memberId);
		}

		if (pmMbrFromSourcePUH == null)
			return null;

		HspPMDimDef pmDimDef = getPMDimDef(targetPUH.getIdForCache(), sessionId);
		if (pmDimDef != null) {
			HspMember memberFromSource = hspDEDB.getDimMember(pmMbrFromSourcePUH.getPrimaryDimId(),
					pmMbrFromSourcePUH.getPrimaryMemberId());

			if (memberFromSource != null) {
				HspPMPrimaryMember primaryMbrFromTargetPUH = pmDimDef.getPrimaryMember(memberFromSource, false);

				if (primaryMbrFromTargetPUH != null) {
					return hspDEDB.getDimMember(primaryMbrFromTargetPUH.getPMDimId(), pmMbrFromSourcePUH.getMemberName());
				}
			}
		}
		logger.exiting();

		return null;
	}

	@Override
	public HspMember getDPMember(int SecnarioId, int versionId, int dpMemberId) {
		if (dpMemberId > 0) {
			HspDimension dpDim = hspDEDB.getDPDimension(SecnarioId, versionId);
			if (dpDim != null) {
				return hspDEDB.getDimMember(dpDim.getId(), dpMemberId);
			}
		}
		return null;
	}

	@Override
	public HspMember getDPMember(String SecnarioName, String versionName, String dpName) {
		if (dpName != null) {
			HspDimension dpDim = hspDEDB.getDPDimension(getScenario(SecnarioName).getId(), getVersion(versionName).getId());
			if (dpDim != null) {
				return hspDEDB.getDimMember(dpDim.getId(), dpName);
			}
		}
		return null;
	}

	/**
	 * For example, scenario 5, version 7 and DP member 12 give "PUH_5_7_12". Existing DP
	 * hierarchies are found only by this name, so changing the format loses them.
	 */
	private String getDPPUHName(int scenarioId, int versionId, int dpMemberId) {
		return "PUH_" + scenarioId + "_" + versionId + "_" + dpMemberId;
	}

	/**
	 * Walks from the member up to id 33, which is never changed, setting each entry in the DP
	 * definition enabled or disabled. It does nothing if the member is not enabled in the master.
	 * Ancestors not enabled in the master are skipped, so only the master's enabled chain is
	 * touched. When disabling, the lookup passes false; when enabling, the one-argument lookup is
	 * used. Returns the ids whose entries were written.
	 */
	private List<Integer> enableOrDisableEntityMemberAndAnscestorsForPM(HspMember member, HspPMDimDef masterPMDimDef,
			HspPMDimDef dpPMDimDef, boolean disable) {
		logger.entering();
		List<Integer> memberIdsEnabled = new ArrayList<Integer>();
		HspPMPrimaryMember primaryMbrFromMasterPUH = masterPMDimDef.getPrimaryMember(member, false);
		if (primaryMbrFromMasterPUH == null || !primaryMbrFromMasterPUH.isEnabledForPm()) {
			return memberIdsEnabled;
		}
		while (member != null) {
			if (member.getIdForCache() == HspConstants.kDimensionEntity) {
				break;
			}
			HspPMPrimaryMember primaryMember = disable ? dpPMDimDef.getPrimaryMember(member, false)
					: dpPMDimDef.getPrimaryMember(member);
			if (primaryMember != null) {
				// Entries are changed on a clone and written back through updatePrimaryMember.
				primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
				primaryMember.setEnabledForPm(disable ? false : true);
				dpPMDimDef.updatePrimaryMember(primaryMember);
				memberIdsEnabled.add(member.getIdForCache());
			}
			// Skip ancestors that are not enabled in the master hierarchy
			member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
			primaryMbrFromMasterPUH = masterPMDimDef.getPrimaryMember(member, false);
			while ((primaryMbrFromMasterPUH == null || !primaryMbrFromMasterPUH.isEnabledForPm())
					&& member.getIdForCache() != HspConstants.kDimensionEntity) {
				member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
				primaryMbrFromMasterPUH = masterPMDimDef.getPrimaryMember(member, false);
			}
		}
		logger.exiting();
		return memberIdsEnabled;
	}

	/**
	 * Replaces the target's owner list as a whole. Only copies of source owners whose primary
	 * member is enabled in the target are kept, and the others are dropped. Each copy is detached
	 * from its source and re-pointed to the target dimension.
	 */
	private void updateMemberOwnersFromSourcePUHToTargetPUH(HspPMDimDef sourcePMDimDef, HspPMDimDef targetPMDimDef)
			throws Exception {
		logger.entering();
		if (sourcePMDimDef != null) {
			List<HspPMMemberOwner> memberOwners = sourcePMDimDef.getPMMemberOwners();
			List<HspPMMemberOwner> memberOwnersEnabledForPM = new ArrayList<HspPMMemberOwner>();
			HspPMPrimaryMember memberInTargetPUH;
			for (HspPMMemberOwner owner : memberOwners) {
				memberInTargetPUH = targetPMDimDef.getPrimaryMember(hspDEDB.getDimMember(HspConstants.kDimensionEntity, owner.getPrimaryMemberId()),
						false);
				if (memberInTargetPUH != null && memberInTargetPUH.isEnabledForPm()) {
					owner = (HspPMMemberOwner) owner.cloneForUpdate();
					owner.clearClonedFrom();
					owner.setPMDimId(targetPMDimDef.getPMDimension().getIdForCache());
					memberOwnersEnabledForPM.add(owner);
				}
			}
			targetPMDimDef.setPMMemberOwners(memberOwnersEnabledForPM);
		}
		logger.exiting();

	}

	/**
	 * Every member the traverser yields from root is written as disabled, with its secondary
	 * dimension and ascendant cleared.
	 */
	private HspPMDimDef createPMDimDef(HspMember root, int defaultEnabled) {
		logger.entering();
		HspPMDimDef dimDef = new HspPMDimDef();
		{
			HspPMDimension dim = (HspPMDimension) dimDef.getPMDimension().cloneForUpdate();
			dim.setDefaultEnabledSetting(defaultEnabled);
			dimDef.updatePMDimension(dim);
		}

		// Mark the members as disabled by default.
		HspCachedObjectTreeTraverser<HspMember> tr = new HspCachedObjectTreeTraverser<HspMember>(root, true);

		while (tr.hasNext()) {
			HspPMPrimaryMember primaryMember = dimDef.getPrimaryMember(tr.next());
			primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
			primaryMember.setEnabledForPm(false);
			primaryMember.setSecondaryDimId(0);
			primaryMember.setSecondaryAscendantId(0);
			dimDef.updatePrimaryMember(primaryMember);
		}
		logger.exiting();
		return dimDef;
	}

	private HspPMDimDef createDPPMDimDef(int scenarioId, int versionId, int dpMemberId) throws Exception {
		logger.entering();
		HspPMDimDef dpPMDimDef = createPMDimDef(hspDEDB.getDimMember(HspConstants.kDimensionEntity, HspConstants.kDimensionEntity), 0);// Entity Dim and Root Member
		HspPMDimension pmDim = dpPMDimDef.getPMDimension();
		if (pmDim != null) {
			pmDim = (HspPMDimension) pmDim.cloneForUpdate();
			pmDim.setObjectType(HspConstants.gObjType_PMDimension);
			pmDim.setObjectName(getDPPUHName(scenarioId, versionId, dpMemberId));
			dpPMDimDef.updatePMDimension(pmDim);
			dpPMDimDef.setDpPMDimDef(true);
		}
		logger.exiting();
		return dpPMDimDef;
	}

	/**
	 * Matches on owner type, PM owner id and primary member id, and ignores the secondary member.
	 * A negative ownerType means the memberOwner's own type is used.
	 */
	private boolean contains(List<HspPMMemberOwner> owners, HspPMMemberOwner memberOwner, int ownerType) {
		int memberOwnerType = ownerType >= 0 ? ownerType : memberOwner.getOwnerType();
		for (HspPMMemberOwner owner : owners) {
			if (memberOwnerType == owner.getOwnerType() && memberOwner.getPMOwnerId() == owner.getPMOwnerId()
					&& memberOwner.getPrimaryMemberId() == owner.getPrimaryMemberId()) {
				return true;
			}
		}
		return false;
	}

	private HspPMDimDef getDPPMDimDefForEditing(int scenarioId, int versionId, int dpMemberId, int sessionId)
			throws Exception {
		String pmDimName = getDPPUHName(scenarioId, versionId, dpMemberId);
		HspPMDimension pmDim = getPMDimension(pmDimName);
		return pmDim != null ? getPMDimDefForEditing(pmDim.getId(), sessionId) : null;
	}

	private HspPMDimDef getPMDimDef(int scenarioId, int versionId, int sessionId) throws Exception {
		HspPMSVDimBinding masterSVBinding = getPMSVDimBinding(scenarioId, versionId, sessionId);
		return masterSVBinding != null ? getPMDimDef(masterSVBinding.getPMDimId(), sessionId) : null;
	}

	/**
	 * An unknown planning unit reports state 0, so startPUsAsAppOwner treats it as not started.
	 */
	private int getPUProcessState(int myScenario, int myVersion, int primaryMemberId, int myDpMemberId) {
		HspPlanningUnit pu = getPlanningUnit(myScenario, myVersion, primaryMemberId, 0, myDpMemberId);
		return pu == null ? 0 : pu.getProcessState();
	}

	/**
	 * Checks run in priority order, and the first match wins: a lock held by a known user gives 4
	 * and puts USER_NAME into params, this hierarchy out of sync gives 2, any dependent DP
	 * hierarchy out of sync gives 1, otherwise 3. Any exception gives 5. A lock whose user is not
	 * found falls through to the later checks, so params is only changed in the lock case.
	 */
	@Override
	public int getPUHSynchronizeStatus(HspPMDimension pmDimension, Properties params, int sessionId) {
		logger.entering();
		try {
			HspLock lockStatus = hspDEDB.getLockStatus(pmDimension, sessionId);
			if (lockStatus != null) {
				// find user
				HspUser user = hspSecDB.getUser(lockStatus.getUserId());
				if (user != null) {
					params.put("USER_NAME", user.getName());
					return 4;
				}
			}

			if (!pmDimension.isInSync()) {
				return 2;
			}

			Vector<Integer> dependentPUHIds = getDependentDPPMDimIds(pmDimension.getIdForCache());
			HspPMDimension dpPMDim;
			for (Integer dimId : dependentPUHIds) {
				dpPMDim = getPMDimension(dimId.intValue());
				if (dpPMDim != null && !dpPMDim.isInSync()) {
					return 1;
				}
			}

			logger.exiting();
			return 3;
		} catch (Exception e) {
			return 5;
		}
	}

	/**
	 * Acts only when exactly one binding exists; zero or several bindings are silently ignored. It
	 * never creates a hierarchy and never disables entities.
	 */
	@Override
	public void restructureDPPMDimension(int dpPMDimId, int sessionId) throws Exception {
		logger.entering();

		Vector<HspPMSVDimBinding> bindings = getPMSVDimBindingsByPMDimId(dpPMDimId);
		if (bindings != null && bindings.size() == 1) {
			HspPMSVDimBinding dpSVPMDimBinding = bindings.get(0);

			if (dpSVPMDimBinding.getDpMemberId() <= 0) {
				throw new HspRuntimeException("Invalid binding found for DP PM Dimension ID: " + dpPMDimId);
			}

			createOrUpdateDPPUH(bindings.get(0).getScenarioId(), bindings.get(0).getVersionId(), bindings.get(0)
					.getDpMemberId(), null, false, sessionId);
		}
		logger.exiting();
	}

	/**
	 * Returns -1 for an admin, meaning the caller's own session is kept. Otherwise it returns a
	 * new impersonation session for the application owner, which must have role 0. The caller must
	 * log off that session.
	 */
	private int getImpersonatedAppOwnerSessionId(int sessionId) {
		int appOwnerSessionId = -1;
		int actorId = hspStateMgr.getUserId(sessionId);

		if (!isAdmin(actorId)) {
			HspUser appOwner = hspSecDB.getApplicationOwner();
			if (appOwner == null || appOwner.getUserRole() != 0) {
				throw new NotEnoughAccessException();
			}
			appOwnerSessionId = hspStateMgr.createImpersonationSession(appOwner.getId(), sessionId);
		}
		return appOwnerSessionId;
	}

	/**
	 * Does nothing unless the DP member exists and is an HspDPMember. Entities are changed in a
	 * fixed order: unshared entities are disabled first, then the owning entity is enabled (only
	 * when creating), then the sharing entities. An entity that is both unshared and sharing
	 * therefore ends up enabled. Member owners are copied only after all enabling, because the
	 * copy keeps only owners enabled in the target.
	 */
	@Override
	public void createOrUpdateDPPUH(int scenarioId, int versionId, int dpMemberId, List<Integer> unsharedEntitiyIds,
			boolean create, int sessionId) throws Exception {
		logger.entering();
		HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
		if (dpMember != null && dpMember instanceof HspDPMember) {
			HspPMDimDef dpPMDimDef = null;
			int appOwnerSessionId = getImpersonatedAppOwnerSessionId(sessionId);
			try {
				// From here on, every call uses the application owner session, including the
				// unlock in finally, so the lock is released by the same session that took it.
				if (appOwnerSessionId > 0) {
					sessionId = appOwnerSessionId;
				}
				dpPMDimDef = getDPPMDimDefForEditing(scenarioId, versionId, dpMemberId, sessionId);
				if (dpPMDimDef == null && create) {
					dpPMDimDef = createDPPMDimDef(scenarioId, versionId, dpMemberId);
				}

				// Get master PM dimension definition
				HspPMDimDef masterPMDimDef = getPMDimDef(scenarioId, versionId, sessionId);

				// The master hierarchy must exist and be in sync, even when no DP hierarchy exists
				// and create is false.
				if (masterPMDimDef == null || !masterPMDimDef.getPMDimension().isInSync()) {
					Properties params = new Properties();
					params.put("SCENARIO", hspDEDB.getScenario(scenarioId).getName());
					params.put("VERSION", hspDEDB.getVersion(versionId).getName());
					if (masterPMDimDef == null) {
						throw new HspRuntimeException("MSG_NO_PM_HIERARCHY", params);
					} else {
						throw new HspRuntimeException("MSG_SYNCHRONIZE_PM_HIERARCHY", params);
					}
				}

				if (dpPMDimDef != null && masterPMDimDef != null) {

					// An out-of-sync DP definition is saved and then reloaded, so the edits below
					// start from the saved state.
					if (!dpPMDimDef.getPMDimension().isInSync()) {
						savePMDimDef(dpPMDimDef, sessionId);
						// re-get the pm dimension def
						dpPMDimDef = getDPPMDimDefForEditing(scenarioId, versionId, dpMemberId, sessionId);
					}

					int[] entityIds = ((HspDPMember) dpMember).getSharingEntityIds() == null ? new int[0]
							: ((HspDPMember) dpMember).getSharingEntityIds();

					int owningEntityId = ((HspDPMember) dpMember).getEntityId();

					// An owning entity id of 0 is accepted only for DP type 700.
					if (owningEntityId == 0 && ((HspDPMember) dpMember).getDpTypeId() != HspConstants.gGlobalDPType) {
						Properties params = new Properties();
						params.put("DP_NAME", dpMember.getName());
						throw new HspRuntimeException("MSG_MISSING_OWNER_ENTITY", params);
					}

					// If we have been asked to reduce PUH members, do so here
					if (unsharedEntitiyIds != null) {
						for (Integer entityId : unsharedEntitiyIds) {
							enableOrDisableEntityMemberAndAnscestorsForPM(hspDEDB.getDimMember(
									HspConstants.kDimensionEntity, entityId.intValue()), masterPMDimDef, dpPMDimDef, true);
						}
					}

					if (create && owningEntityId > 0) {
						enableOrDisableEntityMemberAndAnscestorsForPM(
								hspDEDB.getDimMember(HspConstants.kDimensionEntity, owningEntityId), masterPMDimDef,
								dpPMDimDef, false);
					}

					// Enable the sharing entities and their ancestors
					for (int entityId : entityIds) {

						enableOrDisableEntityMemberAndAnscestorsForPM(
								hspDEDB.getDimMember(HspConstants.kDimensionEntity, entityId), masterPMDimDef,
								dpPMDimDef, false);

					}

					updateMemberOwnersFromSourcePUHToTargetPUH(masterPMDimDef, dpPMDimDef);

					HspPMMemberOwner owningEntityOwner = null;
					// Only the first master owner for the owning entity with secondary member 0
					// and owner type 0 is used. If there is none, sharing entities get no added
					// reviewer.
					for (HspPMMemberOwner owner : masterPMDimDef.getPMMemberOwners()) {
						if (owningEntityId == owner.getPrimaryMemberId() && owner.getSecondaryMemberId() == 0
								&& owner.getOwnerType() == 0) {
							owningEntityOwner = owner;
							break;
						}
					}

					// Add an member owner for a entity if its not in
					// destination PM dimension.
					for (int entityId : entityIds) {
						if (owningEntityId != entityId && owningEntityOwner != null) {
							addReviewerToEntityIfNotFndInPromotionPath(dpPMDimDef, entityId,
									owningEntityOwner.getPMOwnerId());
						}
					}

					addReviewersToPromotionPath(dpPMDimDef, scenarioId, versionId, dpMemberId, false, sessionId);

					savePMDimDef(dpPMDimDef, sessionId);
					HspPMSVDimBinding dpSVBinding = getPMSVDimBinding(scenarioId, versionId, dpMemberId, sessionId);
					// The binding is added only when none exists, so repeated calls do not add
					// duplicates.
					if (dpSVBinding == null) {
						// Bind DP PUH with scenario and version
						addPMSVDimBinding(new HspPMSVDimBinding(dpPMDimDef.getPMDimension().getIdForCache(), scenarioId,
								versionId, dpMemberId), sessionId);
					}

					List<Integer> entityIdList = new ArrayList<Integer>(Arrays.asList(ArrayUtils.toObject(entityIds)));
					// The owning entity may be 0 here (type 700), and startPUsAsAppOwner skips ids
					// that are not positive.
					entityIdList.add(owningEntityId);
					startPUsAsAppOwner(scenarioId, versionId, entityIdList, dpMemberId, sessionId);
				}

			} finally {
				// A definition whose dimension id is not positive is not unlocked. An unlock
				// failure is only logged, so it neither hides an earlier exception nor skips the
				// logoff below.
				if (dpPMDimDef != null && dpPMDimDef.getPMDimension() != null && dpPMDimDef.getPMDimension().getId() > 0) {
					try {
						hspDEDB.unlockObject(dpPMDimDef.getPMDimension(), sessionId);
					} catch (Throwable t) {
						logger.error("HSP-13020", t);
					}

				}

				if (appOwnerSessionId > 0) {
					hspJS.logoff(appOwnerSessionId);
				}
			}
			logger.exiting();
		}
	}

	/**
	 * Moves each entity with a positive id whose planning unit is in state 0 to state 4,
	 * addressing it by names.
	 */
	private void startPUsAsAppOwner(int scenarioId, int versionId, List<Integer> entityIdList, int dpMemberId,
			int appOwnerSessionId) throws Exception {
		for (int entityId : entityIdList) {
			if (entityId > 0 && getPUProcessState(scenarioId, versionId, entityId, dpMemberId) == 0) {
				changePUStatus(hspDEDB.getScenario(scenarioId).getName(), hspDEDB.getVersion(versionId).getName(),
						hspDEDB.getEntity(entityId).getName(), getDPMember(scenarioId, versionId, dpMemberId).getName(),
						4, 0, null, null, appOwnerSessionId);
			}
		}
	}

	/**
	 * Passes no definition and true, unlike the call in createOrUpdateDPPUH, which passes the
	 * definition being built and false.
	 */
	@Override
	public void addReviewersToPromotionPath(int scenarioId, int versionId, int dpMemberId, int sessionId)
			throws Exception {
		addReviewersToPromotionPath(null, scenarioId, versionId, dpMemberId, true, sessionId);
	}


	private void addReviewersToPromotionPath(HspPMDimDef dpPMDimDef, int scenarioId, int versionId, int dpMemberId, boolean savePUH, int sessionId) throws Exception {
    	logger.entering();
    	// True only when this call fetched the DP PUH itself. The finally block then unlocks only
    	// what this call locked, and a PUH passed in by the caller stays locked.
    	boolean unlockDPPUH = false;
    	try	{
    		if (dpPMDimDef == null)	{
        		// Fetched for editing, and the master PUH's member owners are copied into it
        		// before any reviewer is added. The reviewer placement below then looks for owners
        		// in the copied set.
        		dpPMDimDef = getDPPMDimDefForEditing(scenarioId, versionId, dpMemberId, sessionId);
        		unlockDPPUH = true;

        		//Obtain the Master PUH.
        		HspPMDimDef masterPMDimDef = getPMDimDef(scenarioId, versionId, sessionId);

        		//Copy the member owners of the master PUH to the DP PUH.
        		updateMemberOwnersFromSourcePUHToTargetPUH(masterPMDimDef, dpPMDimDef);
        	}

        	HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
        	// Every later step needs a DP PUH, so when none could be obtained the method does
        	// nothing beyond the unlock below. A member that is not an HspDPMember is skipped the
        	// same way.
        	if (dpPMDimDef != null && (dpMember != null) && (dpMember instanceof HspDPMember)){
                //Get the Owning entity Id from the DP member
            	int owningEntityId = ((HspDPMember)dpMember).getEntityId();

                //The reviewer info is obtained from the DP member.
                if (((HspDPMember)dpMember).getReviewerIds() != null){
                	//Add each reviewer Id to the promotion path.
                	//Add the reviewer to the entity path before the last entity having reviewer info in the path.
                	for (int reviewerId: ((HspDPMember)dpMember).getReviewerIds()){
                		addReviewerBeforeTheLastEntityOwnersInThePath(dpPMDimDef, owningEntityId, reviewerId);
                	}

                	//Add the reviewers to the paths of the other sharing entities
					if (((HspDPMember)dpMember).getSharingEntityIds() != null){
                		for (int sharingEntityId: ((HspDPMember)dpMember).getSharingEntityIds()){
                			// The owning entity's path was handled in the loop above, so it is
                			// skipped here even if it also appears among the sharing entities.
                			if (owningEntityId != sharingEntityId){
                				for (int reviewerId: ((HspDPMember)dpMember).getReviewerIds()){
                					addReviewerBeforeTheLastEntityOwnersInThePath(dpPMDimDef, sharingEntityId, reviewerId);
                				}
                			}
                		}
                	}
                }

                // When savePUH is false the changes stay only in dpPMDimDef, and the caller must
                // save it.
                if (savePUH){
                	savePMDimDef(dpPMDimDef, sessionId);
                }
            }
		}
    	finally {
    		//Unlock
    		if (unlockDPPUH && (dpPMDimDef != null) && dpPMDimDef.getPMDimension() != null && dpPMDimDef.getPMDimension().getId() > 0) {
    			try {
    				// An unlock failure is logged and swallowed. It never replaces an exception
    				// already thrown from the try block.
    				hspDEDB.unlockObject(dpPMDimDef.getPMDimension(), sessionId);
    			}
    			catch (Throwable t) {
    				logger.error("HSP-13020", t, new Object[0]);
    			}
    		}
    	}
    	logger.exiting();
    }


	/**
	 * Gets the last primary member with member owners in the promotion path of the entity.
	 *
	 * @param pmDimDef the PM dimension definition
	 * @param entityId the corresponding entity id
	 * @return the primary member that has member owners in the path
	 */
    private HspPMPrimaryMember getLastPrimaryMemberWithOwnersInPath(HspPMDimDef pmDimDef, int entityId) {
    	logger.entering();

    	List<HspPMMemberOwner> owners = pmDimDef.getPMMemberOwners();
    	HspMember member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, entityId);
    	HspPMPrimaryMember primaryMbr = pmDimDef.getPrimaryMember(member, false);
    	// If no entity or ancestor has owners, the result falls back to the entity's own primary
    	// member, or null when it has none.
    	HspPMPrimaryMember retMember = primaryMbr;

		// Walks up from the entity, stopping at the member whose cache id is 33. Each ancestor
		// with owners overwrites retMember, so the highest such ancestor in the path wins.
		while (primaryMbr != null && member != null && member.getIdForCache() != HspConstants.kDimensionEntity){
			//check whether the member has owners
			Iterator<HspPMMemberOwner> ownerIterator = owners.iterator();
			while (ownerIterator.hasNext()) {
				HspPMMemberOwner owner = ownerIterator.next();
				if (member.getIdForCache() == owner.getPrimaryMemberId()){
					retMember = primaryMbr;
					break;
				}
			}
			member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
			primaryMbr = pmDimDef.getPrimaryMember(member, false);

			// Ancestors with no primary member in this PUH are skipped until one has one, or the
			// walk reaches member 33.
			while ((primaryMbr == null) && (member.getIdForCache() != HspConstants.kDimensionEntity)){
				member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
				primaryMbr = pmDimDef.getPrimaryMember(member, false);
			}
		}

		logger.exiting();
		return retMember;
    }

	/**
	 * Adds the passed in reviewerId to the entity promotion path before the reviewers of the
	 * last primary member with owners found in the entity path.
	 *
	 * @param pmDimDef the PM dimension definition
	 * @param entityId the entity id
	 * @param reviewerId the reviewer id
	 */
    private void addReviewerBeforeTheLastEntityOwnersInThePath(HspPMDimDef pmDimDef, int entityId, int reviewerId) {
    	logger.entering();
    	//find the last entity with reviewer(s) found in the path
    	HspPMPrimaryMember pmPrimMbr = getLastPrimaryMemberWithOwnersInPath(pmDimDef, entityId);
    	List<HspPMMemberOwner> owners = pmDimDef.getPMMemberOwners();
    	if (pmPrimMbr != null) {
    		//new reviewer
			HspPMMemberOwner memberOwner = new HspPMMemberOwner();
			memberOwner.setPMDimId(pmDimDef.getPMDimension().getIdForCache());
			memberOwner.setPrimaryMemberId(pmPrimMbr.getPrimaryMemberId());
			memberOwner.setPMOwnerId(reviewerId);
			memberOwner.setOwnerType(3);

			// Need to insert the new reviewer before the reviewers of the last entity found in the path
			List<HspPMMemberOwner> preReviewers = pmDimDef.getPreReviewers(pmPrimMbr.getPrimaryMemberId(), 0);

			// The new owner is added only if it is in neither the member's pre-reviewers nor the
			// full owner list. A repeated call with the same reviewer therefore changes nothing.
			if (!contains(preReviewers, memberOwner, -1) && !contains(owners, memberOwner, 0)) {
				// Pre-reviewers get negative orders so they sort before the existing ones. For
				// example, with 2 pre-reviewers already on the member, the new one gets order -3.
				memberOwner.setOwnerOrder(-(preReviewers.size() + 1));

				// tracking changes
				owners.add(memberOwner);
			}
    	}

		// The owner list is written back even when nothing was added.
		pmDimDef.setPMMemberOwners(owners);
    	logger.exiting();

    }


    /**
     * Adds the passed reviewer to the entity promotion path at the entity level. If the
     * reviewer is already included in the path then don't add it.
     *
     * @param pmDimDef the pmDimDef instance
     * @param entityId the entity id
     * @param reviewerId the reviewer id
     */
    private void addReviewerToEntityIfNotFndInPromotionPath(HspPMDimDef pmDimDef, int entityId, int reviewerId) {
    	logger.entering();

    	// Non-positive reviewer ids are ignored, and the owner list is left untouched.
    	if (reviewerId <= 0) {
    		return;
    	}

    	List<HspPMMemberOwner> owners = pmDimDef.getPMMemberOwners();
    	/*
    	 Search to see if we already have the reviewer in the path.
    	 If we don't then we need to add the reviewer to the path.
    	*/
    	boolean ownerFnd = false;
    	HspMember member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, entityId);
    	HspPMPrimaryMember primaryMbr = pmDimDef.getPrimaryMember(member, false);

		// The reviewer counts as present if it owns the entity or any ancestor up to member 33,
		// not only the entity itself.
		while (!ownerFnd && member != null && member.getIdForCache() != HspConstants.kDimensionEntity){
			//check whether the reviewer owns the member
			if (primaryMbr != null) {
				Iterator<HspPMMemberOwner> ownerIterator = owners.iterator();
				while (ownerIterator.hasNext()) {
					HspPMMemberOwner owner = ownerIterator.next();
					if (member.getIdForCache() == owner.getPrimaryMemberId() && owner.getPMOwnerId() == reviewerId){
						ownerFnd = true;
						break;
					}
				}
			}

			if (ownerFnd) {
				break;
			}

			//keep searching
			member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
			primaryMbr = pmDimDef.getPrimaryMember(member, false);

			while ((primaryMbr == null) && (member.getIdForCache() != HspConstants.kDimensionEntity)){
				member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, member.getParentId());
				primaryMbr = pmDimDef.getPrimaryMember(member, false);
			}
		}

		//If we didn't find an owner then add the reviewer to the entity path.
		if (!ownerFnd) {
			HspPMMemberOwner memberOwner = new HspPMMemberOwner();
			memberOwner.setPMDimId(pmDimDef.getPMDimension().getIdForCache());
			memberOwner.setPrimaryMemberId(entityId);
			memberOwner.setPMOwnerId(reviewerId);
			// Unlike the pre-reviewer path, this owner is attached to the entity itself rather
			// than to an ancestor.
			memberOwner.setOwnerType(1);

			List<HspPMMemberOwner> postReviewers = pmDimDef.getPostReviewers(entityId, 0);

			if (!contains(postReviewers, memberOwner, -1)) {
				// Post-reviewers are numbered upward from 1. For example, with 2 existing
				// post-reviewers the new one gets order 3.
				memberOwner.setOwnerOrder(postReviewers.size() + 1);

				//tracking changes
				owners.add(memberOwner);
			}
		}
		pmDimDef.setPMMemberOwners(owners);

    	logger.exiting();
    }

    /**
     * Returns the KK transaction id based on the application name, scenario, version and session id
     *
     * @param appName the Application Name
     * @param scenarioName the scenario name
     * @param versionName the version name
     * @param sessionId the session id
     * @return the KK transaction id, or null if the scenario or version is not found
     * @exception Exception if an error occurs
     */
    @Override
    @Deprecated
	public String getKKTransactionId(String appName, String scenarioName, String versionName, int sessionId)
    throws Exception{
        logger.entering();
        if (HspUtils.isNullOrEmpty(scenarioName)
            || HspUtils.isNullOrEmpty(versionName))
            return null;

        HspMember scen = getScenario(scenarioName);
        HspMember vers = getVersion(versionName);

        // An empty or unknown scenario or version yields null, while a missing HspExtXact for a
        // known pair throws.
        if (scen == null || vers == null)
        	return null;

        int scenarioId = getScenario(scenarioName).getId();
        int versionId = getVersion(versionName).getId();
        int userId = hspJS.getMyUserId(sessionId);
        HspExtXact extObj = hspFMDB.getExtXact(scenarioId, versionId, sessionId);

        if (extObj == null)
            throw new HspRuntimeException("Got null HspExtXact for scenario:"
                 + scenarioName + " version: " + versionName);
        logger.exiting();
        // The id has the form appName_xactId_userId. For example, app "Plan", transaction 12 and
        // user 5 give "Plan_12_5".
        return appName + "_" + extObj.getXactId() + "_" + userId;
    }


    /**
     * Returns the KK transaction id of the planning unit
     *
     * @param appName the Application Name
     * @param scenarioName the scenario name
     * @param versionName the version name
     * @param pu the planning unit
     * @param sessionId the session id
     * @return the external system transaction identifier, or null if the scenario, version or pu is not found
     * @exception Exception if an error occurs
     */
    @Override
	public String getKKTransactionId(String appName, String scenarioName, String versionName, HspPlanningUnit pu, int sessionId)
    throws Exception{
        logger.entering();
        if (HspUtils.isNullOrEmpty(scenarioName)
            || HspUtils.isNullOrEmpty(versionName))
            return null;

        HspMember scen = getScenario(scenarioName);
        HspMember vers = getVersion(versionName);

        // A null planning unit is treated like an unknown scenario or version and yields null
        // rather than an exception.
        if (scen == null || vers == null || pu == null)
        	return null;

        HspExtXactDetail xactDetail = hspFMDB.getExtXactDetail(pu, sessionId);
        if (xactDetail == null)
            throw new HspRuntimeException("Got null HspExtXactDetail for PU: "
                 + pu.getName());
        logger.exiting();
        return xactDetail.getExtSystemXactIdentifier();
    }


	/**
	 * Checks if a scenario name is valid.
	 *
	 * @param scenarioName the scenario name.
	 * @param errMsg error message to be thrown.
	 */
	private void validateScenarioName(String scenarioName, String errMsg) {
		// Null, empty and unknown scenario names all raise IllegalArgumentException with the
		// caller's message.
		if (HspUtils.isNullOrEmpty(scenarioName) || getScenario(scenarioName) == null)  {
			throw new IllegalArgumentException(errMsg);
		}
	}

	/**
	 * Checks if a version name is valid.
	 *
	 * @param versionName the version name.
	 * @param errMsg error message to be thrown.
	 */
	private void validateVersionName(String versionName, String errMsg) {
		// Null, empty and unknown version names all raise IllegalArgumentException with the
		// caller's message.
		if (HspUtils.isNullOrEmpty(versionName) || getVersion(versionName) == null)  {
			throw new IllegalArgumentException(errMsg);
		}
	}

	/**
	 * Determines if DP Member name is valid or not.
	 *
	 * @param dpName the DP Member name.
	 * @param scenario the scenario.
	 * @param version the version.
	 * @return true if the DP Member is valid else false.
	 */
	private boolean isDPMemberNameValid(String dpName, HspScenario scenario, HspVersion version) {
		boolean dpNameIsValid = true;

		//Basic syntax check.
		if (HspUtils.isNullOrEmpty(dpName)) {
			dpNameIsValid = false;
		}

		//First find the 'DP_scenarioid_versionid' dimension.
		if (dpNameIsValid) {
			// The DP dimension name is built from ids, not names. For example, scenario 4 and
			// version 7 give "DP_4_7". Both scenario and version must be non-null.
			HspMember tgtDPDim = hspDEDB.getDPDimension("DP_" + scenario.getId() + "_" + version.getId());
			if (tgtDPDim == null) {
				dpNameIsValid = false;
			}
			//Next check if the DP Member exists in the 'DP_scenarioid_versionid' dimension.
			if (dpNameIsValid) {
				HspMember tgtDP = hspDEDB.getDimMember(tgtDPDim.getId(), dpName);
				if (tgtDP == null) {
					dpNameIsValid = false;
				}
			}
		}

		return dpNameIsValid;
	}

	private HspMember getDPDimension(String dpDimName, boolean ignoreNull) {
		HspMember dpDim = hspDEDB.getDPDimension(dpDimName);
		// With ignoreNull set, a missing dimension returns null instead of throwing
		// MSG_INVALID_DIM_NAME.
		if (dpDim == null && !ignoreNull) {
			Properties params = new Properties();
			params.setProperty("DIM_NAME", dpDimName);
			throw new HspRuntimeException("MSG_INVALID_DIM_NAME", params);
		}
		return dpDim;
	}

	private HspDPMember getDPDimMember(HspMember dim, String memberName, boolean ignoreNull) {
		HspMember mbr = hspDEDB.getDimMember(dim.getId(), memberName);
		// Without ignoreNull, a missing member, or one that is not an HspDPMember, throws
		// MSG_INVALID_MEMBER_NAME.
		if ((mbr == null || !(mbr instanceof HspDPMember)) && (!ignoreNull)) {
			Properties params = new Properties();
			params.setProperty("DIM_NAME", dim.getName());
			params.setProperty("MEMBER_NAME", memberName);
			throw new HspRuntimeException("MSG_INVALID_MEMBER_NAME", params);
		}
		return (HspDPMember) mbr;
	}

	private String buildMemberNamesList(HspMember[] members) {
		return buildMemberNamesList(members, false);
	}

	private String buildMemberNamesList(HspMember[] members, boolean useAtRelative) {
		StringBuffer memberNames = null;
		if (members != null && members.length > 0) {
			memberNames = new StringBuffer(1024);
			for (int i = 0; i < members.length; i++) {
				if (i > 0) {
					memberNames.append(",");
				}
				if (useAtRelative) {
					memberNames.append("@RELATIVE(\"");
					memberNames.append(members[i]);
					memberNames.append("\",0)");
				} else {
					memberNames.append('\"');
					memberNames.append(members[i]);
					memberNames.append('\"');
				}
			}
		}
		// A null or empty array yields null, not an empty string. Two members A and B give
		// "A","B", or @RELATIVE("A",0),@RELATIVE("B",0) with useAtRelative.
		return memberNames != null ? memberNames.toString() : null;
	}

	/**
	 * Checks if a cube name is the name of the HCP cube.
	 * Returns true for HCP Cube.
	 */
    private boolean isHcpCube(String cubeName, int sessionId) {
    	HspCube hcpCube = getHCPCube(sessionId);
    	String hcpCubeName = (hcpCube != null) ? hcpCube.getName() : "";
    	// With no HCP cube, or one whose name is empty, every name returns false. cubeName must be
    	// non-null once an HCP cube with a name exists.
    	return hcpCubeName.isEmpty() ? false : cubeName.equals(hcpCubeName);
    }

    private int getPSBModel() {
    	return hspJS.getSystemCfg().getPsbModel();
    }

	/**
	 * Returns the No Year member.
	 */
	private HspYear getNoYearMember(int sessionId) {
		return hspJS.getCalDB(sessionId).getNoYearMember();
	}

    private String generateCopyUBRDataScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion,  String entityNames, String brNames, int sessionId) {
    	logger.entering();
    	StringBuilder calcScript = new StringBuilder("");

    	String entityDimName = hspDEDB.getEntity(HspConstants.kDimensionEntity).getEssName();

    	//FIX all the same stuff
		calcScript.append(" FIX (");
		calcScript.append('\"').append(toScenario.getEssName()).append('\"');
		calcScript.append(",\"").append(toVersion.getEssName()).append('\"');
		calcScript.append(",\"").append("Unspecified Element").append('\"');
		calcScript.append(",\"").append("Unspecified Budget Item").append('\"');
		calcScript.append(",\"").append(getNoYearMember(sessionId).getEssName()).append('\"');
		// entityNames and brNames are inserted verbatim into the FIX list, so they must already be
		// quoted and comma-separated, as buildMemberNamesList produces.
		calcScript.append(",").append(entityNames);
		calcScript.append(",").append(brNames);
		calcScript.append(") ");

    	// Only non-admins get the EXCLUDE block, which leaves entities with the Copy_Entity UDA
    	// out of the copy. The check at ENDEXCLUDE must give the same answer so the two keywords
    	// stay paired.
    	if(!isAdmin(hspStateMgr.getUserId(sessionId))) {
			calcScript.append("EXCLUDE(@UDA(\"")
			.append(entityDimName)
			.append("\", Copy_Entity))");
    	}

		// Copies BegBalance for Unspecified Budget Request from the source scenario and version
		// into the target scenario and version.
		calcScript.append('\"').append("BegBalance").append('\"');
		calcScript.append("(");
		calcScript.append('\"').append(toScenario.getEssName()).append('\"').append("->");
		calcScript.append('\"').append(toVersion.getEssName()).append('\"').append("->");
		calcScript.append('\"').append("Unspecified Budget Request").append('\"');
		calcScript.append(" = ");
		calcScript.append('\"').append(fromScenario.getEssName()).append('\"').append("->");
		calcScript.append('\"').append(fromVersion.getEssName()).append('\"').append("->");
		calcScript.append('\"').append("Unspecified Budget Request").append('\"');
		calcScript.append(";) ");

    	if(!isAdmin(hspStateMgr.getUserId(sessionId))) {
			calcScript.append("ENDEXCLUDE");
    	}

		calcScript.append(" ENDFIX; ");

		logger.exiting();
		return calcScript.toString();
    }

	private String generateCopyEmployeeDefaultsScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, int sessionId) {
		logger.entering();
		String entityDimName = hspDEDB.getEntity(HspConstants.kDimensionEntity).getEssName();

		StringBuilder dataCopy = new StringBuilder("");

		dataCopy.append(" DATACOPY ");
		dataCopy.append("\"").append(fromScenario.getEssName()).append('\"');
		dataCopy.append("->\"").append(fromVersion.getEssName()).append('\"');
		dataCopy.append(" TO ");
		dataCopy.append("\"").append(toScenario.getEssName()).append('\"');
		dataCopy.append("->\"").append(toVersion.getEssName()).append("\"; ");

		StringBuilder commonFix = new StringBuilder("");

		commonFix.append("\"").append(getNoYearMember(sessionId).getEssName()).append('\"');
		commonFix.append(",\"").append("BegBalance").append('\"');
		commonFix.append(",\"").append("Unspecified Budget Request").append('\"');
		// The trailing ") " closes the FIX list it is appended to. In models 1 and 3 that is the
		// single FIX, and in model 2 it is the outer FIX.
		commonFix.append(",@UDA(\"").append(entityDimName).append("\", Copy_Entity)) ");

		StringBuilder calcScript = new StringBuilder(1024);
		// A PSB model other than 1, 2 or 3 produces an empty script.
		switch (getPSBModel()) {
		case 1:
			calcScript.append(" FIX(@UDA(\"Job Code\", Copy_Job), @UDA(Employee, Copy_Unspecified_Employee), @RELATIVE(@UDA(Employee, Copy_ExistingEmployee), 0), @RELATIVE(@UDA(Employee, Copy_NewEmployee), 0),");
			calcScript.append(commonFix);
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ");
			break;
		case 2:
			// Model 2 nests two FIX blocks inside one common FIX and runs the same DATACOPY in
			// each. It therefore needs the extra ENDFIX at the end.
			calcScript.append("FIX(").append(commonFix);
			calcScript.append(" FIX(@UDA(Position, Copy_Position), @UDA(Employee, Copy_Vacancy), @RELATIVE(@UDA(Employee, Copy_ExistingEmployee), 0), @RELATIVE(@UDA(Employee, Copy_NewEmployee), 0))");
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ");

			calcScript.append(" FIX(@UDA(Employee, Copy_Vacancy), @RELATIVE(@UDA(Position, Copy_newPosition), 0)) ");
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ENDFIX; ");
			break;
		case 3:
			calcScript.append(" FIX(@UDA(Position , Copy_Position), @RELATIVE(@UDA(Position, Copy_newPosition), 0),");
			calcScript.append(commonFix);
			calcScript.append(dataCopy);
			calcScript.append(" ENDFIX; ");
			break;
		default:
			break;
		}

		logger.exiting();
		return calcScript.toString();
	}

	private String generateCopyEntityDefaultsScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, String entityNames, int sessionId) {
		logger.entering();
		StringBuilder calcScript = new StringBuilder(1024);
		hspDEDB.getEntity(HspConstants.kDimensionEntity).getEssName();

		// This FIX is opened here and closed after entityNames and Unspecified Budget Request are
		// appended below.
		switch (getPSBModel()) {
		case 1:
			calcScript.append(" FIX(@IDESCENDANTS(@UDA(\"Job Code\", Copy_All_Job)), @UDA(Employee, Copy_Unspecified_Employee)");
			break;

		case 2:
			calcScript.append(" FIX(@UDA(Position , Copy_Position),@UDA(Employee , Copy_Vacancy)");
			break;

		case 3:
			calcScript.append(" FIX(@UDA(Position , Copy_Position)");
			break;

		default:
			break;
		}

		calcScript.append(",").append(entityNames);
		calcScript.append(",\"").append("Unspecified Budget Request").append('\"');
		calcScript.append(") ");

		calcScript.append(" DATACOPY ");
		calcScript.append("\"").append(fromScenario.getEssName()).append('\"');
		calcScript.append("->\"").append(fromVersion.getEssName()).append('\"');
		calcScript.append(" TO ");
		calcScript.append("\"").append(toScenario.getEssName()).append('\"');
		calcScript.append("->\"").append(toVersion.getEssName()).append("\";");
		calcScript.append(" ENDFIX; ");

		logger.exiting();
		return calcScript.toString();
	}

    /**
     * Copies data between versions and scenarios
     *
     * @param fromScenario source scenario
     * @param toScenario target scenario
     * @param fromVersion source version
     * @param toVersion target version
     * @param fromToYearMap source and target year pairs
     * @param fromToBRList source and target BR member pairs
     * @param entityNames entities to copy over
     * @param brNames BR names
     * @param cubeName name of cube
     * @param sessionId session identifier
     * @exception com.brinera.planning.InvalidCalcException calc script error
     */
    private void copyDPData( HspScenario fromScenario,  HspScenario toScenario,
            HspVersion fromVersion,  HspVersion toVersion,
             List<DualVal<String, String>> fromToYearMap,
             List<DualVal<HspMember, HspMember>> fromToBRList,
             String entityNames, String brNames, String cubeName,
            int sessionId) throws InvalidCalcException {
        logger.entering();
        boolean hasEntityMbrs = !HspUtils.isNullOrEmpty(entityNames);

        StringBuilder copyCalcScript = new StringBuilder(1024);
        // The local currency, input value and input currency members head the FIX list only in
        // multi-currency applications. The comma is added only when entity names follow, so the
        // list never ends in a comma; with neither, the list is empty.
        copyCalcScript.append("FIX (");
        HspMember LocalCurrency = hspDEDB.getDimMember(HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr);
        if (hspJS.getSystemCfg().isMultiCurrency()) {
            copyCalcScript.append('\"');
            copyCalcScript.append(LocalCurrency.getEssName());
            copyCalcScript.append('\"');
            copyCalcScript
                    .append(",\"")
                    .append("HSP_InputValue")
                    .append("\",\"")
                    .append("HSP_InputCurrency")
                    .append('\"');

            if (hasEntityMbrs)
                copyCalcScript.append(',');
        }

        if (hasEntityMbrs) {
            // entityNames is inserted verbatim, so it must already be a comma-separated list in
            // calc-script member syntax.
            copyCalcScript.append(entityNames);
        }
        copyCalcScript.append(")");

        // There is one DATACOPY for every year pair and BR pair, so 2 year pairs and 3 BR pairs
        // give 6 commands. If either list is empty, the FIX block holds no commands.
        for ( DualVal<String, String> yearDual : fromToYearMap) {
            for ( DualVal<HspMember, HspMember> brDual : fromToBRList) {
                copyCalcScript.append(" ").append("DATACOPY");
                copyCalcScript.append(" \"").append(fromScenario.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(fromVersion.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(yearDual.getVal1())
                        .append("\"");
                copyCalcScript.append("->\"").append(brDual.getVal1().getEssName())
                        .append("\"");
                copyCalcScript.append(" TO \"").append(toScenario.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(toVersion.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(yearDual.getVal2())
                        .append("\"");
                copyCalcScript.append("->\"").append(brDual.getVal2().getEssName())
                        .append("\";");

            }
        }
        // The HCP scripts are appended after ENDFIX, so they run outside this FIX and apply their
        // own restrictions.
        copyCalcScript.append(" ENDFIX; ");
        if (this.isHcpCube(cubeName, sessionId)) {
            copyCalcScript.append(this.generateCopyUBRDataScript(
                    fromScenario,  toScenario, fromVersion, toVersion,
                    entityNames, brNames, sessionId));
            // Employee defaults are copied here only when the session user is an admin; the
            // BR-list overload below appends them for every user.
            if (this.isAdmin(this.hspStateMgr.getUserId(sessionId)))
                copyCalcScript
                        .append(this.generateCopyEmployeeDefaultsScript(
                                fromScenario, toScenario, fromVersion,
                                toVersion, sessionId));
            copyCalcScript.append(this.generateCopyEntityDefaultsScript(
                    fromScenario, toScenario, fromVersion, toVersion,
                    entityNames, sessionId));
        }
        logger.finer("COPYDATA Calc Script issued for cube<{0}>: {1}", cubeName, copyCalcScript.toString());
        this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(),
                cubeName, copyCalcScript.toString());

        logger.exiting();
    }

    /**
     * Copies data between versions and scenarios for a list of BR dimension members
     *
     * @param fromScenario source scenario
     * @param toScenario target scenario
     * @param fromVersion source version
     * @param toVersion target version
     * @param fromToYearMap source and target year pairs
     * @param brDimMbrList BR dimension members to fix on
     * @param entityNames entities to copy over
     * @param cubeName name of cube
     * @param sessionId session identifier
     * @exception com.brinera.planning.InvalidCalcException calc script error
     */
    private void copyDPData( HspScenario fromScenario,  HspScenario toScenario,
            HspVersion fromVersion,  HspVersion toVersion,
             List<DualVal<String, String>> fromToYearMap, String brDimMbrList,
            String entityNames, String cubeName, int sessionId)
            throws InvalidCalcException {
        logger.entering();
        boolean hasBRDimMbrs = !HspUtils.isNullOrEmpty(brDimMbrList);

        StringBuilder copyCalcScript = new StringBuilder(1024);
        copyCalcScript.append("FIX (");
        HspMember LocalCurrency = hspDEDB.getDimMember(HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr);
        if (hspJS.getSystemCfg().isMultiCurrency()) {
            copyCalcScript.append('\"');
            copyCalcScript.append(LocalCurrency.getEssName());
            copyCalcScript.append('\"');
            copyCalcScript
                    .append(",\"")
                    .append(
                            "HSP_InputValue")
                    .append("\",\"")
                    .append(
                            "HSP_InputCurrency")
                    .append('\"');
            if (hasBRDimMbrs)
                copyCalcScript.append(',');
        }
        // Here the BR dimension members, not entities, narrow the FIX. Each DATACOPY names only
        // scenario, version and year, so the copy covers just the fixed BR members.
        if (hasBRDimMbrs) {
            copyCalcScript.append(brDimMbrList);
        }
        copyCalcScript.append(")");

        for ( DualVal<String, String> yearDual : fromToYearMap) {
            copyCalcScript.append(" ").append("DATACOPY");
            copyCalcScript.append(" \"").append(fromScenario.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(fromVersion.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(yearDual.getVal1())
                    .append("\"");
            copyCalcScript.append(" TO \"").append(toScenario.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(toVersion.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(yearDual.getVal2())
                    .append("\";");

        }
        copyCalcScript.append(" ENDFIX;");
        if (this.isHcpCube(cubeName, sessionId)) {
            // brDimMbrList goes where the other overload passes brNames, while entityNames reaches
            // only the HCP scripts.
            copyCalcScript.append(this.generateCopyUBRDataScript(
                    fromScenario,  toScenario, fromVersion, toVersion,
                    entityNames, brDimMbrList, sessionId));
            copyCalcScript.append(this.generateCopyEmployeeDefaultsScript(
                    fromScenario, toScenario, fromVersion, toVersion, sessionId));
            copyCalcScript.append(this.generateCopyEntityDefaultsScript(
                    fromScenario, toScenario, fromVersion, toVersion,
                    entityNames, sessionId));
        }
        logger.fine("COPYDATA Calc Script issued for cube<{0}>: {1}", cubeName, copyCalcScript.toString());
        this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(),
                cubeName, copyCalcScript.toString());

        logger.exiting();
    }

    /**
     * Clears all data from the cube for specified scenario and version
     *
     * @param scenario scenario
     * @param version version
     * @param cubeName name of cube
     * @param sessionId session identifier
     * @exception com.brinera.planning.InvalidCalcException calc script error
     */
    private void clearDPData(HspScenario scenario, HspVersion version,
            String cubeName, int sessionId) throws InvalidCalcException {
        logger.entering();

        StringBuilder clearDataCalcScript = new StringBuilder(1024);
        String entityDimName = hspDEDB.getEntity(
                HspConstants.kDimensionEntity).getEssName();
        String versionDimName = hspDEDB.getVersion(
                HspConstants.kDimensionVersion).getEssName();
        String scenarioMemberName = scenario.getEssName();
        String versionMemberName = version.getEssName();
        // This must come before the FIX statements. With it on, a FIX whose member set function
        // returns no members skips its block instead of running across the whole dimension, and
        // the UDA and @Remove sets below can come back empty.
        clearDataCalcScript.append(" SET EMPTYMEMBERSETS ON; ");
        if (this.isHcpCube(cubeName, sessionId)) {
            // Each model case opens three FIXes (scenario, versions, members) and closes two,
            // leaving the scenario FIX open. The block after the switch opens one and closes two,
            // so it runs inside that scenario FIX and closes it. Any case added here must keep
            // that balance.
            switch (getPSBModel()) {
                case 1:
                    // The version set is this version minus every version-dimension member outside
                    // the Revisions subtree. So it is the version itself only when the version is
                    // Revisions or one of its descendants, and empty otherwise; with empty member
                    // sets on, the whole block is then skipped.
                    clearDataCalcScript.append(" FIX(\"").append(
                            scenarioMemberName).append("\") ").append(
                            " FIX(@Remove(\"").append(versionMemberName)
                            .append("\", @REMOVE(@IDESCENDANTS(\"").append(
                                    versionDimName).append(
                                    "\"), @IDESCENDANTS(\"Revisions\"))))")
                            .append(" FIX(").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_ExistingEmployee)), ").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_NewEmployee)), ").append(
                                    "@IDESCENDANTS(@UDA(\"Job Code\", Copy_All_Job)), ").append(
                                    "@Remove(@DESCENDANTS(\"").append(
                                    entityDimName).append("\"), @UDA(\"").append(
                                    entityDimName).append("\", Copy_Entity)), ")
                            .append("@UDA(Employee, Copy_TotalEmployees) ")
                            .append(" ) ").append(" CLEARBLOCK ALL; ").append(
                                    " ENDFIX; ").append(" ENDFIX; ");
                    break;
                // Model 2 clears employees, vacancies and positions; model 1 clears employees and
                // job codes, and model 3 clears positions only.
                case 2:
                    clearDataCalcScript.append(" FIX(\"").append(
                            scenarioMemberName).append("\") ").append(
                            " FIX(@Remove(\"").append(versionMemberName)
                            .append("\", @REMOVE(@IDESCENDANTS(\"").append(
                                    versionDimName).append(
                                    "\"), @IDESCENDANTS(\"Revisions\"))))")
                            .append(" FIX(").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_ExistingEmployee)), ").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_NewEmployee)), ").append(
                                    "@UDA(Employee, Copy_Vacancy), ").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_ExistingPos)), ").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_NewPosition)), ").append(
                                    "@Remove(@DESCENDANTS(\"").append(
                                    entityDimName).append("\"), @UDA(\"").append(
                                    entityDimName).append("\", Copy_Entity)), ")
                            .append("@UDA(Position, Copy_AllPositions), ")
                            .append("@UDA(Employee, Copy_TotalEmployees) ")
                            .append(" ) ").append(" CLEARBLOCK ALL; ").append(
                                    " ENDFIX; ").append(" ENDFIX; ");
                    break;
                case 3:
                    clearDataCalcScript.append(" FIX(\"").append(
                            scenarioMemberName).append("\") ").append(
                            " FIX(@Remove(\"").append(versionMemberName)
                            .append("\", @REMOVE(@IDESCENDANTS(\"").append(
                                    versionDimName).append(
                                    "\"), @IDESCENDANTS(\"Revisions\"))))")
                            .append(" FIX(").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_ExistingPos)), ").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_NewPosition)), ").append(
                                    "@Remove(@DESCENDANTS(\"").append(
                                    entityDimName).append("\"), @UDA(\"").append(
                                    entityDimName).append("\", Copy_Entity)), ")
                            .append("@UDA(Position, Copy_AllPositions) ")
                            .append(" ) ").append(" CLEARBLOCK ALL; ").append(
                                    " ENDFIX; ").append(" ENDFIX; ");
                    break;
            }
            // This set is empty only when the version is a strict descendant of Revisions. A
            // version below Revisions therefore gets only the model-specific clear, while
            // Revisions itself and every other version have all their blocks in the scenario
            // cleared.
            clearDataCalcScript.append(" FIX( @Remove(\"").append(
                    versionMemberName).append("\", @DESCENDANTS(\"Revisions\")))")
                    .append(" CLEARBLOCK ALL; ").append(" ENDFIX; ").append(
                            " ENDFIX; ");
        } else {
            // Non-HCP cubes clear every block of the scenario and version in one FIX.
            clearDataCalcScript.append(" FIX (");
            clearDataCalcScript.append('\"').append(scenarioMemberName).append('\"');
            clearDataCalcScript.append(",\"").append(versionMemberName).append('\"');
            clearDataCalcScript.append(") ");
            clearDataCalcScript.append("CLEARBLOCK ALL; ");
            clearDataCalcScript.append("ENDFIX; ");
        }
        logger.fine("CLEARDATA command issued for cube<{0}>: {1}", cubeName, clearDataCalcScript.toString());
        this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(),
                cubeName, clearDataCalcScript.toString());
        logger.exiting();

    }

    private void copyDPLogicalDimension( HspScenario fromScenario,
             HspScenario toScenario,  HspVersion fromVersion,
             HspVersion toVersion, int sessionId) {
        logger.entering();
        logger
                .finer("Creating DP dimension for target scenario and version");
        // DP dimensions are named DP_<scenarioId>_<versionId>, so scenario 12 and version 7 give
        // "DP_12_7". The target is built from a clone of the source dimension.
        HspDPDimension srcDPDim = (HspDPDimension) hspDEDB
                .getDimRoot("DP_"
                        + fromScenario.getId() + "_" + fromVersion.getId());
        HspDPDimension tgtDPDim = (HspDPDimension) srcDPDim.cloneForUpdate();
        // The id is reset to -1 and the old name cleared, so the clone keeps none of the source's
        // identity. Only the name and scenario are moved to the target.
        tgtDPDim.setIdForCache(-1);
        tgtDPDim.setObjectName("DP_"
                + toScenario.getId() + "_" + toVersion.getId());
        tgtDPDim.setScenarioId(toScenario.getId());
        tgtDPDim.setOldName(null);
        try {
            hspDEDB.saveDimension(tgtDPDim, sessionId);
        } catch (Exception e) {
            // Save failures are logged and rethrown unchecked, so callers need not declare them.
            logger.error("HSP-13013", e, new Object[0]);
            throw new RuntimeException("Exception occurred when saving Dimension: " +
                    tgtDPDim.getObjectName(), e);
        }
        logger.exiting();

    }

    /*
     * Worker method that saves/ updates a DP member
     */
    private  HspDPMember saveDPMember( HspDPMember dp, int sessionId) {
        try {
            // The member returned is re-read by dimension id and name, not the argument itself.
            // Callers must use the return value to get the stored state, including its id.
            hspDEDB.saveMember(dp, sessionId);
        } catch (Exception e) {
            logger.error("HSP-13015");
            throw new RuntimeException("Exception occurred when saving Member: " +
                    dp.getObjectName(), e);
        }
        return (HspDPMember) hspDEDB.getDimMember(dp
                .getDimId(), dp.getObjectName());
    }


    /*
     * Copies the DP children of member under newParent, recursing into them when isCopyBRs is set
     */
    private void copyChildMembersReplace( HspMember member,
             HspMember newParent, int versionId,
            int scenarioId, List<String> dps, Filter brBudgetTypeFilter,
             List<DualVal<Integer, Integer>> fromAndToObjectIdList,
            boolean isCopyBRs, boolean copyJustification,
            boolean copyDpAttrVals, int sessionId) throws Exception {
        logger.entering();
        long startTime = System.currentTimeMillis();
         Vector children = member.getChildren();
        // The pair (source member id, new parent id) is recorded before the children are visited,
        // so the list holds the mappings in pre-order. Its first entry maps the top member to the
        // given newParent.
        if (fromAndToObjectIdList != null) {
            fromAndToObjectIdList.add(new DualVal<Integer, Integer>(member.getIdForCache(),
                    newParent.getIdForCache()));
        }
        if (children != null) {
            for (int loop1 = 0; loop1 < children.size(); loop1++) {
                HspDPMember child = (HspDPMember) children
                        .elementAt(loop1);
                if (child != null) {
                    // if dp are pass, then copy only specified DPs
                    if (dps != null && !dps.contains(child.getObjectName())) {
                        continue;
                    }
                    // Without a DP list, copy only the DPs matching the filter
                    if (dps == null) {
                        if (brBudgetTypeFilter != null) {
                            if (!brBudgetTypeFilter.matches(child)) {
                                continue;
                            }
                        }
                    }
                    // The justification is read from the source child before cloning, since the
                    // clone is saved once before it is set.
                    String justification = hspDEDB
                            .getDPMemberJustification(child.getId());
                    HspDPMember clonedChild = (HspDPMember) child
                            .cloneForUpdate();
                    // The clone is re-homed: version, parent and dimension come from the target,
                    // and id and position are reset to -1 before the first save.
                    clonedChild.setIdForCache(-1);
                    clonedChild.setVersionId(versionId);
                    clonedChild.setParentId(newParent.getIdForCache());
                    clonedChild.setDimId(newParent.getDimId());
                    clonedChild.setPosition(-1.0);
                    //save cloned Child
                    clonedChild = saveDPMember(clonedChild, sessionId);
                    // saving change BR-Sv data association
                    if (clonedChild.getBrDimMemberId() > 0) {
                        try {
                            hspDEDB.updateSVBRAssociation(clonedChild, sessionId);
                        } catch (Exception e) {
                            throw new RuntimeException(
                                    "Exception occurred while trying to associated HspDPMember: " +
                                    clonedChild.getObjectName() +
                                    " with Request member.", e);
                        }
                    }
                    //Creating PUH for member
                    try {
                            // PUH creation happens only at the top level, where a DP list was
                            // given; members reached by recursion get none.
                            if (dps != null) {
                                long startTimeDPPUH = System.currentTimeMillis();
                                createOrUpdateDPPUH(scenarioId, versionId, clonedChild.getIdForCache(), null, true, sessionId);
                                logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: " +
                                            (System.currentTimeMillis() - startTimeDPPUH));
                            }
                    } catch (Exception e) {
                        throw new RuntimeException(
                                "Exception occurred when creating DP PUH for DP: " +
                                clonedChild.getObjectName(), e);
                    }
                    //Refetch the child to get the refreshed member
                    clonedChild = (HspDPMember) hspDEDB.getDimMember(clonedChild
                            .getDimId(), clonedChild.getObjectName());
                    clonedChild = (HspDPMember) clonedChild
                            .cloneForUpdate();
                    // The justification is copied only when requested
                    if (copyJustification) {
                        clonedChild.setJustification(justification);
                    }
                    clonedChild = saveDPMember(clonedChild, sessionId);
                    logger.finer("Saved member: " +
                                 clonedChild.getObjectName());

                    //Iterate over all the children in the recursive fashion
                    if (isCopyBRs) {
                        // The original child stays the source and its saved clone becomes the new
                        // parent, so the copied tree mirrors the source hierarchy below it.
                        copyChildMembersReplace(child, clonedChild,
                                versionId, scenarioId, null,
                                brBudgetTypeFilter,
                                fromAndToObjectIdList, isCopyBRs,
                                copyJustification, copyDpAttrVals,
                                sessionId);
                    }
                }
            }
        }
        // The scenario and version lookups run on every call, recursive ones included, only to
        // build this log line.
        logger.finer("*****Time taken to copyChildMembersReplace for scenairo: " +
                hspDEDB.getScenario(scenarioId).getName() + " verion: " +
                hspDEDB.getVersion(versionId).getName() + " is: " +
                (System.currentTimeMillis() - startTime));
        logger.exiting();
    }

	/**
	 * Appends DP(s) and, optionally, their budget requests from the source DP dimension member to the target DP dimension member.
	 * 
	 * @param srcDPDimMbr
	 *            source DP dimension member.
	 * @param tgtDPDimMbr
	 *            target DP dimension member.
	 * @param versionId
	 *            version of the target DP(s).
	 * @param scenarioId
	 *            scenario used when creating the DP PUH.
	 * @param dps
	 *            names of the DP(s) to copy.
	 * @param brBudgetTypeFilter
	 *            budget request filter, or null.
	 * @param fromAndToObjectIdList
	 *            receives the source and target object id pairs.
	 * @param isCopyBRs
	 *            true to copy source budget requests to target, false otherwise.
	 * @param allowedEntityIds
	 *            entities the current user is allowed to copy from.
	 * @param copyJustification
	 *            true to copy justification from source to target, false otherwise.
	 * @param copyDpAttrVals
	 *            true to copy DP attribute values too.
	 * @param userId
	 *            current user identifier.
	 * @param sessionId
	 *            session identifier.
	 * 
	 * @throws Exception
	 *             if reading or saving members fails.
	 */
	private void copyChildMembersAppend(final HspMember srcDPDimMbr, final HspMember tgtDPDimMbr, final int versionId, final int scenarioId,
			final List<String> dps, final Filter brBudgetTypeFilter, final List<DualVal<Integer, Integer>> fromAndToObjectIdList,
			final boolean isCopyBRs, final List<Integer> allowedEntityIds, final boolean copyJustification, final boolean copyDpAttrVals,
			int userId, final int sessionId) throws Exception {
		logger.entering();
		long startTime = System.currentTimeMillis();
		// The dimension member pair is recorded first, so the list starts with it even when no DP
		// is copied.
		if (fromAndToObjectIdList != null) {
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcDPDimMbr.getIdForCache()), Integer
					.valueOf(tgtDPDimMbr.getIdForCache())));
		}
		List<HspDPMember> srcDPs = (List<HspDPMember>) srcDPDimMbr.getChildren();
		if (HspUtils.isNullOrEmpty(srcDPs))
			return;
		for (HspDPMember srcDP : srcDPs) {

			// Matching is by object name, so dps must not be null and must hold object names.
			if (!dps.contains(srcDP.getObjectName()))
				continue;
			HspDPMember tgtDP = getDPDimMember(tgtDPDimMbr, srcDP.getObjectName(), true);

			if (tgtDP == null) {
				// Target DP member to be created.
				// Verify whether the owner entity on the supplied source DP is accessible to current user.
				if (allowedEntityIds.contains(srcDP.getEntityId()) || isBaselineDPOrBR(srcDP)) {
					tgtDP = new HspDPMember();

					copyDPProperties(srcDP, tgtDP, tgtDPDimMbr.getIdForCache(), tgtDPDimMbr.getDimId(), -1, versionId, copyJustification,
							copyDpAttrVals);
					tgtDP = saveDPMember(tgtDP, sessionId);
					logger.finer("Saved member: " + tgtDP.getObjectName());

					try {
						long startTimeDPPUH = System.currentTimeMillis();
						// The PUH is built from the saved DP's id, so it must follow saveDPMember.
						// Checked failures are rethrown unchecked with the DP name.
						createOrUpdateDPPUH(scenarioId, versionId, tgtDP.getIdForCache(), null, true, sessionId);
						logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: " + (System.currentTimeMillis() - startTimeDPPUH));
					} catch (Exception e) {
						throw new RuntimeException("Exception occurred when creating DP PUH for DP: " + tgtDP.getObjectName(), e);
					}
					// Pairs are recorded in creation order. An existing target DP records pairs
					// only for the BRs it receives.
					fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcDP.getIdForCache()), Integer.valueOf(tgtDP
							.getIdForCache())));
				} else {
					// Skipping here also skips BR copying, because the BRs would need this DP as
					// their parent.
					logger.finer("Current user is not owner of owner entity of DP: " + srcDP.getObjectName());
					continue;
				}

				if (isCopyBRs) {
					List<HspDPMember> srcBRs = new ArrayList<HspDPMember>();

					// Baseline DPs copy all their children without entity filtering. Other DPs get
					// only the BRs returned by getFilteredBRsForCopyDP for the allowed entities
					// and user.
					if (isBaselineDPOrBR(srcDP)) {
						srcBRs = (List<HspDPMember>) srcDP.getChildren();
					} else {
						srcBRs = getFilteredBRsForCopyDP(srcDP, allowedEntityIds, userId);
					}

					// The new DP stays saved. Only the BR copy is skipped.
					if (HspUtils.isNullOrEmpty(srcBRs))
						continue;
					if (brBudgetTypeFilter != null) {
						srcBRs = HspUtils.createFilteredList(srcBRs, brBudgetTypeFilter);
					}

					// Remove those source BRs that are already present on the target DP dimension member.
					srcBRs = removeBRsExistingOnTargetDPDim(srcBRs, tgtDPDimMbr.getId());
					for (HspDPMember srcBR : srcBRs) {
						// Access to the DP does not grant access to its BRs, so each one is
						// checked again, and baseline BRs pass regardless.
						if (allowedEntityIds.contains(srcBR.getEntityId()) || isBaselineDPOrBR(srcBR)) {
							HspDPMember tgtBR = new HspDPMember();

							copyDPProperties(srcBR, tgtBR, tgtDP.getIdForCache(), tgtDPDimMbr.getDimId(), -1, versionId, copyJustification,
									copyDpAttrVals);
							tgtBR = saveDPMember(tgtBR, sessionId);
							logger.finer("Saved member: " + tgtBR.getObjectName());

							// Every path that creates a BR associates it with its Essbase member
							// right after saving it. Creating a DP does not.
							hspDEDB.associateBudgetRequestWithEssbaseMember(tgtBR, sessionId);
							logger.finer("Associated budget request with essbase member.");

							fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcBR.getIdForCache()), Integer.valueOf(tgtBR
									.getIdForCache())));
						} else {
							logger.finer("Current user is not owner of owner entity of BR: " + srcBR.getObjectName());
						}
					}
				}

			} else {
				// Target DP member already exists, nothing to do, except for copying BRs.
				if (!isCopyBRs)
					continue;
				// BRs are only copied between DPs of the same DP type and owner entity.
				if (srcDP.getDpTypeId() != tgtDP.getDpTypeId()) {
					logger.finer("Source DP's DP Type: " + srcDP.getDpTypeId() + "Target DP's DP Type: " + tgtDP.getDpTypeId()
							+ " are different hence BR's can't be copied");
					continue;
				}
				if (srcDP.getEntityId() != tgtDP.getEntityId()) {
					logger.finer("Source DP's owner entity: " + srcDP.getEntityId() + "Target DP's owner entity: " + tgtDP.getEntityId()
							+ " are different hence BR's can't be copied");
					continue;
				}
				// Unlike the new-DP path, baseline DPs get no special case here, and BRs always go
				// through the filtered lookup.
				List<HspDPMember> srcBRs = getFilteredBRsForCopyDP(srcDP, allowedEntityIds, userId);
				if (HspUtils.isNullOrEmpty(srcBRs))
					continue;
				if (brBudgetTypeFilter != null) {
					srcBRs = HspUtils.createFilteredList(srcBRs, brBudgetTypeFilter);
				}

				// Remove those source BRs that are already present on the target DP dimension member.
				srcBRs = removeBRsExistingOnTargetDPDim(srcBRs, tgtDPDimMbr.getId());
				List<Integer> tgtDPSharingEntityList = HspUtils.convertIntArrayToList(tgtDP.getSharingEntityIds());
				boolean updateTgtDPSharingEntityList = false;
				for (HspDPMember srcBR : srcBRs) {
					// A BR is skipped when any member of that name already exists under the target
					// dimension member. There is no baseline exception here.
					HspDPMember tgtBR = getDPDimMember(tgtDPDimMbr, srcBR.getObjectName(), true);
					if (tgtBR == null && allowedEntityIds.contains(srcBR.getEntityId())) {
						// The target DP has to be shared with the owner entity of each copied BR.
						if (!tgtDPSharingEntityList.contains(srcBR.getEntityId()) && srcBR.getEntityId() != tgtDP.getEntityId()) {
							updateTgtDPSharingEntityList = true;
							tgtDPSharingEntityList.add(Integer.valueOf(srcBR.getEntityId()));
						}
						tgtBR = new HspDPMember();

						copyDPProperties(srcBR, tgtBR, tgtDP.getIdForCache(), tgtDPDimMbr.getDimId(), -1, versionId, copyJustification,
								copyDpAttrVals);
						tgtBR = saveDPMember(tgtBR, sessionId);
						logger.finer("Saved member: " + tgtBR.getObjectName());

						hspDEDB.associateBudgetRequestWithEssbaseMember(tgtBR, sessionId);
						logger.finer("Associated budget request with essbase member.");

						fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcBR.getIdForCache()), Integer.valueOf(tgtBR
								.getIdForCache())));
					}
				}
				if (updateTgtDPSharingEntityList) {
					// Re-read the target DP and clone it before setting the merged sharing list,
					// so the update starts from a fresh copy rather than the member found by
					// getDPDimMember. The save and the PUH rebuild run once per DP, after all of
					// its BRs are created.
					tgtDP = (HspDPMember) hspDEDB.getDimMember(tgtDP.getDimId(), tgtDP.getObjectName());
					tgtDP = (HspDPMember) tgtDP.cloneForUpdate();
					tgtDP.setSharingEntityIds(HspUtils.convertListToIntArray(tgtDPSharingEntityList));
					hspDEDB.saveMember(tgtDP, sessionId);
					try {
						long startTimeDPPUH = System.currentTimeMillis();
						createOrUpdateDPPUH(scenarioId, versionId, tgtDP.getIdForCache(), null, true, sessionId);
						logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: " + (System.currentTimeMillis() - startTimeDPPUH));
					} catch (Exception e) {
						throw new RuntimeException("Exception occurred when creating DP PUH for DP: " + tgtDP.getObjectName(), e);
					}
				}
			}
		}
		logger.finer("*****Time taken to copyChildMembersAppend for scenairo: " + hspDEDB.getScenario(scenarioId).getName() + " verion: "
				+ hspDEDB.getVersion(versionId).getName() + " is: " + (System.currentTimeMillis() - startTime));
		logger.exiting();
	}

	/**
	 * Merges BRs from the selected source DPs into the one existing target DP named mergeToDPName
	 * instead of copying the DPs themselves.
	 */
	private void copyChildMembersAppend(final HspMember srcDPDimMbr, final HspMember tgtDPDimMbr, final int versionId, final int scenarioId,
			final List<String> dps, final Filter brBudgetTypeFilter, String mergeToDPName,
			final List<DualVal<Integer, Integer>> fromAndToObjectIdList, final List<Integer> allowedEntityIds,
			final boolean copyJustification, final boolean copyDpAttrVals, final int sessionId) throws Exception {
		logger.entering();
		long startTime = System.currentTimeMillis();
		if (fromAndToObjectIdList != null) {
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcDPDimMbr.getIdForCache()), Integer
					.valueOf(tgtDPDimMbr.getIdForCache())));
		}
		List<HspDPMember> srcDPs = (List<HspDPMember>) srcDPDimMbr.getChildren();
		if (HspUtils.isNullOrEmpty(srcDPs))
			return;
		// The names of the merge DP's current BRs decide which source BRs count as updates rather
		// than adds.
		HspDPMember mergeToDP = getDPDimMember(tgtDPDimMbr, mergeToDPName, false);
		Set<String> mergeToDPExistingBRNames = new HashSet<String>();
		List<HspDPMember> mergeToDPBRs = (List<HspDPMember>) mergeToDP.getChildren();
		if (!HspUtils.isNullOrEmpty(mergeToDPBRs)) {
			for (HspDPMember br : mergeToDPBRs) {
				mergeToDPExistingBRNames.add(br.getName());
			}
		}
		List<HspDPMember> srcBRsToAdd = new ArrayList<HspDPMember>();
		List<String> srcBRsToUpdate = new ArrayList<String>();
		for (HspDPMember srcDP : srcDPs) {
			if (!dps.contains(srcDP.getObjectName()))
				continue;
			HspDPMember tgtDP = getDPDimMember(tgtDPDimMbr, srcDP.getObjectName(), true);

			// With no counterpart DP in the target, BRs new to the target dimension member are
			// queued for adding. BRs that exist and are already children of the merge DP are
			// queued for updating, and all others are ignored.
			if (tgtDP == null) {
				List<HspDPMember> srcBRs = (List<HspDPMember>) srcDP.getChildren();
				if (HspUtils.isNullOrEmpty(srcBRs)) {
					continue;
				}
				if (brBudgetTypeFilter != null) {
					srcBRs = HspUtils.createFilteredList(srcBRs, brBudgetTypeFilter);
				}
				for (HspDPMember srcBR : srcBRs) {
					HspDPMember tgtBR = getDPDimMember(tgtDPDimMbr, srcBR.getObjectName(), true);
					if (tgtBR == null) {
						srcBRsToAdd.add(srcBR);
					} else {
						if (mergeToDPExistingBRNames.contains(tgtBR.getName())) {
							srcBRsToUpdate.add(srcBR.getName());
						}
					}
				}
			} else {
				// With an existing target DP of the same type, missing BRs are queued for adding
				// and none for updating. Every added BR is placed under the merge DP, not under
				// this DP.
				if (srcDP.getDpTypeId() != tgtDP.getDpTypeId()) {
					// Skip DPs whose DP type differs between source and target.
					continue;
				}
				List<HspDPMember> srcBRs = (List<HspDPMember>) srcDP.getChildren();
				if (HspUtils.isNullOrEmpty(srcBRs)) {
					continue;
				}
				if (brBudgetTypeFilter != null) {
					srcBRs = HspUtils.createFilteredList(srcBRs, brBudgetTypeFilter);
				}
				for (HspDPMember srcBR : srcBRs) {
					HspDPMember tgtBR = getDPDimMember(tgtDPDimMbr, srcBR.getObjectName(), true);
					if (tgtBR == null) {

						srcBRsToAdd.add(srcBR);
					}
				}
			}
		}

		srcBRsToAdd = removeBRsExistingOnTargetDPDim(srcBRsToAdd, tgtDPDimMbr.getId());

		logger.finer("srcBRsToAdd: " + HspUtils.toString(srcBRsToAdd));
		logger.finer("srcBRsToUpdate: " + HspUtils.toString(srcBRsToUpdate));

		if (!HspUtils.isNullOrEmpty(srcBRsToAdd)) {
			// The merge DP's sharing list grows by each added BR's owner entity and that BR's
			// sharing entities, leaving out the merge DP's own owner. Example: owner 3 sharing
			// [4], one BR owned by 6 shared with [3, 4, 8] gives [4, 6, 8].
			List<Integer> dpSharingEntities = HspUtils.convertIntArrayToList(mergeToDP.getSharingEntityIds());
			boolean updateDPSharingEntities = false;
			for (HspDPMember sourceBR : srcBRsToAdd) {
				if (!dpSharingEntities.contains(sourceBR.getEntityId()) && mergeToDP.getEntityId() != sourceBR.getEntityId()) {
					dpSharingEntities.add(Integer.valueOf(sourceBR.getEntityId()));
					updateDPSharingEntities = true;
				}
				List<Integer> srcBRSharingEntites = HspUtils.convertIntArrayToList(sourceBR.getSharingEntityIds());
				for (Integer srcBRSharingEntity : srcBRSharingEntites) {
					if (!dpSharingEntities.contains(srcBRSharingEntity) && mergeToDP.getEntityId() != srcBRSharingEntity) {
						dpSharingEntities.add(srcBRSharingEntity);
						updateDPSharingEntities = true;
					}
				}
				HspDPMember targetBR = new HspDPMember();

				// Every added BR is parented to the merge DP, whatever DP it came from.
				copyDPProperties(sourceBR, targetBR, mergeToDP.getIdForCache(), tgtDPDimMbr.getDimId(), -1, versionId, copyJustification,
						copyDpAttrVals);

				targetBR = saveDPMember(targetBR, sessionId);
				logger.finer("Saved member: " + targetBR.getObjectName());

				hspDEDB.associateBudgetRequestWithEssbaseMember(targetBR, sessionId);
				logger.finer("Associated budget request with essbase member.");

				fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(sourceBR.getIdForCache()), Integer.valueOf(targetBR
						.getIdForCache())));
			}
			if (updateDPSharingEntities) {
				mergeToDP = (HspDPMember) hspDEDB.getDimMember(mergeToDP.getDimId(), mergeToDP.getObjectName());
				mergeToDP = (HspDPMember) mergeToDP.cloneForUpdate();
				mergeToDP.setSharingEntityIds(HspUtils.convertListToIntArray(dpSharingEntities));
				mergeToDP = saveDPMember(mergeToDP, sessionId);
				logger.finer("Updated sharingEntityList for: " + mergeToDP.getObjectName() + " dpSharingEntities: " + dpSharingEntities);
				try {
					long startTimeDPPUH = System.currentTimeMillis();
					createOrUpdateDPPUH(scenarioId, versionId, mergeToDP.getIdForCache(), null, true, sessionId);
					logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: " + (System.currentTimeMillis() - startTimeDPPUH));
				} catch (Exception e) {
					throw new RuntimeException("Exception occurred when creating DP PUH for DP: " + mergeToDP.getObjectName(), e);
				}
			}
		}
		// Updates run after the adds, against the merge DP as last saved. The final true argument
		// differs from the false passed by the sync path.
		if (!HspUtils.isNullOrEmpty(srcBRsToUpdate)) {
			copyBRsToTargetDP(srcBRsToUpdate, mergeToDP, srcDPDimMbr, tgtDPDimMbr, fromAndToObjectIdList, allowedEntityIds,
					copyJustification, copyDpAttrVals, true, sessionId);
		}
		logger.finer("*****Time taken to copyChildMembersAppend for scenairo: " + hspDEDB.getScenario(scenarioId).getName() + " verion: "
				+ hspDEDB.getVersion(versionId).getName() + " is: " + (System.currentTimeMillis() - startTime));
		logger.exiting();
	}

	/**
	 * Placement (parent, dimension, position, version) comes from the arguments, and content comes
	 * from the source. Justification is read from hspDEDB by source id, and attributes are copied
	 * only when copyDpAttrVals is set.
	 */
	private void copyDPProperties(HspDPMember srcDP, HspDPMember tgtDP, int parentId, int dimId, int position, int versionId,
			boolean copyJustification, boolean copyDpAttrVals) throws Exception {
		tgtDP.setParentId(parentId);
		tgtDP.setDimId(dimId);
		tgtDP.setPosition(position);
		tgtDP.setVersionId(versionId);
		tgtDP.setObjectName(srcDP.getObjectName());
		tgtDP.setDpTypeId(srcDP.getDpTypeId());
		tgtDP.setDescription(srcDP.getDescription());
		tgtDP.setVersionDescription(srcDP.getVersionDescription());
		tgtDP.setRank(srcDP.getRank());
		tgtDP.setBudgetImpact(srcDP.getBudgetImpact());
		if (copyJustification) {
			tgtDP.setJustification(hspDEDB.getDPMemberJustification(srcDP.getId()));
		}
		tgtDP.setMemberType(srcDP.getMemberType());
		tgtDP.setEntityId(srcDP.getEntityId());

		// Copy sharingEntities as is from source
		tgtDP.setSharingEntityIds(srcDP.getSharingEntityIds());

		tgtDP.setReviewerIds(srcDP.getReviewerIds());
		tgtDP.setRecurringBudget(srcDP.getRecurringBudget());

		if (copyDpAttrVals) {
			tgtDP.setAttributes(srcDP.getAttributes());
		}
	}

	/**
	 * Updates DPs that already exist in the target with the same owner entity as the source, and
	 * never creates DPs. Each name must exist under the source dimension member, since srcDP is
	 * used without a null check.
	 */
	private void copyChildMembersSync(final HspMember srcDPDimMbr, final HspMember tgtDPDimMbr, final int versionId,
			final int scenarioId, final List<String> namesOfDPsToCopy, final Map<String, List<String>> dpToBRsListToCopy,
			final List<DualVal<Integer, Integer>> fromAndToObjectIdList, final boolean isCopyBRs, final List<Integer> allowedEntityIds,
			final boolean copyJustification, final boolean copyDpAttrVals, final int sessionId) throws Exception {
		logger.entering();
		long startTime = System.currentTimeMillis();
		int userId = hspStateMgr.getUserId(sessionId);
		if (fromAndToObjectIdList != null) {
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcDPDimMbr.getIdForCache()), Integer
					.valueOf(tgtDPDimMbr.getIdForCache())));
		}
		for (String dpName : namesOfDPsToCopy) {
			HspDPMember srcDP = getDPDimMember(srcDPDimMbr, dpName, false);
			HspDPMember tgtDP = getDPDimMember(tgtDPDimMbr, dpName, false);
			// Skip DPs that are missing in the target or owned by a different entity than the source DP.
			if (tgtDP == null || srcDP.getEntityId() != tgtDP.getEntityId()) {
				continue;
			}
			// ...otherwise sync the source and target DP's child DP.
			boolean createOrUpdatePUH = false;
			// A DP whose owner entity is not allowed is left unchanged, but it is still recorded,
			// still gets its BRs copied and still has its PUH rebuilt.
			if (allowedEntityIds.contains(srcDP.getEntityId()) || isBaselineDPOrBR(srcDP)) {
				// Adding sharedEntities from source to target DP, also copy across sourceDP description.
				List<Integer> srcDPSharingEntityList = HspUtils.convertIntArrayToList(srcDP.getSharingEntityIds());
				List<Integer> tgtDPSharingEntityList = HspUtils.convertIntArrayToList(tgtDP.getSharingEntityIds());
				boolean updateTgtDPSharingEntity = false;
				if (!HspUtils.isNullOrEmpty(srcDPSharingEntityList)) {
					for (int srcDPSharedEntityId : srcDPSharingEntityList) {
						HspEntity sharedEntity = hspDEDB.getEntity(srcDPSharedEntityId);
						// Check if the current user has access to this entity also tgt DP entity merged list is not containing the entityId.
						if (sharedEntity != null && hspSecDB.hasAccess(sharedEntity.getName(), userId, 1)
								&& !tgtDPSharingEntityList.contains(srcDPSharedEntityId)) {
							updateTgtDPSharingEntity = true;
							tgtDPSharingEntityList.add(Integer.valueOf(srcDPSharedEntityId));
						}
					}
				}
				// Clone before changing the target. Entity, object name, parent, DP type and
				// member type are kept as they are.
				tgtDP = (HspDPMember) tgtDP.cloneForUpdate();
				// Copy dp properties excluding entity id and object name.
				tgtDP.setDescription(srcDP.getDescription());
				tgtDP.setVersionDescription(srcDP.getVersionDescription());
				tgtDP.setRank(srcDP.getRank());
				tgtDP.setBudgetImpact(srcDP.getBudgetImpact());
				if (copyJustification) {
					tgtDP.setJustification(hspDEDB.getDPMemberJustification(srcDP.getId()));
				}
				if (updateTgtDPSharingEntity) {
					// Sharing entities are replaced only when at least one was added.
					tgtDP.setSharingEntityIds(HspUtils.getEmptyForNull(HspUtils.convertListToIntArray(tgtDPSharingEntityList)));
				}
				tgtDP.setReviewerIds(srcDP.getReviewerIds());
				tgtDP.setRecurringBudget(srcDP.getRecurringBudget());

				if (copyDpAttrVals) {
					tgtDP.setAttributes(srcDP.getAttributes());
				}

				tgtDP = saveDPMember(tgtDP, sessionId);
				logger.finer("Saved member: " + tgtDP.getObjectName());

			}
			createOrUpdatePUH = true;

			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(Integer.valueOf(srcDP.getIdForCache()), Integer.valueOf(tgtDP
					.getIdForCache())));

			if (isCopyBRs) {
				// The BR names to copy are looked up by DP name.
				List<String> namesOfBRsToCopy = dpToBRsListToCopy.get(dpName);
				copyBRsToTargetDP(namesOfBRsToCopy, tgtDP, srcDPDimMbr, tgtDPDimMbr, fromAndToObjectIdList, allowedEntityIds,
						copyJustification, copyDpAttrVals, false, sessionId);
			}

			if (createOrUpdatePUH) {
				logger.finer("Going to call createOrUpdateDPPUH for: ", tgtDP.getObjectName());
				try {
					long startTimeDPPUH = System.currentTimeMillis();
					// The PUH is rebuilt once per DP, after its BRs are copied.
					createOrUpdateDPPUH(scenarioId, versionId, tgtDP.getIdForCache(), null, true, sessionId);
					logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: " + (System.currentTimeMillis() - startTimeDPPUH));
				} catch (Exception e) {
					throw new RuntimeException("Exception occurred when creating DP PUH for DP: " + tgtDP.getObjectName(), e);
				}
			}
		}
		logger.finer("*****Time taken to copyChildMembersSync for scenairo: " + hspDEDB.getScenario(scenarioId).getName() + " verion: "
				+ hspDEDB.getVersion(versionId).getName() + " is: " + (System.currentTimeMillis() - startTime));
		logger.exiting();
	}
		
	/**
	 * Helper method for copying BR's from source to target DP
	 * @param namesOfBRsToCopy - BR <b>Names</b> to copy.
	 * @param tgtDP - Target DP
	 * @param srcDPDimMbr - Source DP Dimension Member
	 * @param tgtDPDimMbr - Target DP Dimension Member
	 * @param fromAndToObjectIdList - Used to hold Source and Target object ID's which could be used to copy the Attachments/User-Defined attr/UDA etc later.
	 * @param allowedEntityIds - Entity ids that current user has access to
	 * @param copyJustification - to copy or not to copy justification
	 * @param copyDpAttrVals - to copy or not to copy attribute values
	 * @param isMergedTargetDP indicates whether this call is for target merged DP or not
	 * 
	 * @throws Exception
	*/
	private void copyBRsToTargetDP(List<String> namesOfBRsToCopy, HspDPMember tgtDP, HspMember srcDPDimMbr, HspMember tgtDPDimMbr, 
			List<DualVal<Integer, Integer>> fromAndToObjectIdList, List<Integer> allowedEntityIds, boolean copyJustification, 
			boolean copyDpAttrVals, boolean isMergedTargetDP, int sessionId) throws Exception
	{			
		logger.entering();
		logger.finer("copyBRsToTargetDP Parameters: namesOfBRsToCopy: " + HspUtils.toString(namesOfBRsToCopy) 
				+ " target DP Name: " + tgtDP.getName());
		
		HspDPMember srcBR;
		HspDPMember tgtBR;
		
		int userId = hspStateMgr.getUserId(sessionId);
		
		// Set by any BR in the loop. The target DP is saved once, after all BRs are handled.
		boolean updateTgtDPSharingEntity = false;
		//This list has current sharing entities list of target DP.
		List<Integer> tgtDPSharingEntityList = HspUtils.convertIntArrayToList(tgtDP.getSharingEntityIds());
		
		for(String brName: namesOfBRsToCopy)
		{
			srcBR = getDPDimMember(srcDPDimMbr, brName, false);
			// BRs are matched by name, and this method only updates them. A name missing under the
			// target is skipped, and outside a merge so is a BR whose owner entity differs between
			// source and target.
			tgtBR = getDPDimMember(tgtDPDimMbr, brName, false);
			
			//This flag tells that DP entity id is not in source BR's sharing entity list i.e. DP is shared
			//entity and its sharing the entity that its BR doesn't have ownership of.
			boolean dpSharedNotHaveOwnerEntOfBr = false;
			
			//If BR found on Target which has possibly same Owner Entity then its sharing entities		
			if(tgtBR == null || (srcBR.getEntityId() != tgtBR.getEntityId() && !isMergedTargetDP))
				continue;
			
			//This list has sharing entities list for target BR only if this call is for Merged target DP
			List<Integer> tgtBRSharingEntityList = new ArrayList<Integer>();
			boolean updateBRSharedEntities = false;
			
			//If user has access to the owner entity of BR. Can easily overwrite BR.
			//Else, role of user will be checked next for updating sharing entities list
			if(isMergedTargetDP)
			{
				//"srcBR.getEntityId() != tgtDP.getEntityId()" check keeps the DP out of the shared entities
				//list of its BR if it was different from merge to DP.
				if(!tgtDPSharingEntityList.contains(srcBR.getEntityId()) && srcBR.getEntityId() != tgtDP.getEntityId())
				{
					updateTgtDPSharingEntity = true;
					// Records that this iteration added the BR owner to the DP sharing list, so
					// the else branch below can take it back out.
					dpSharedNotHaveOwnerEntOfBr = true;
					tgtDPSharingEntityList.add(srcBR.getEntityId());
				}
				
				tgtBRSharingEntityList = HspUtils.convertIntArrayToList(tgtBR.getSharingEntityIds());
				if(srcBR.getEntityId() != tgtBR.getEntityId())
				{
					// The user can access the source owner entity, so that entity becomes the BR's
					// owner and the target's old owner becomes a sharer. Example: source owner 10,
					// target owner 20, target sharers [30, 10] give sharers [30, 20] and owner 10.
					if(allowedEntityIds.contains(srcBR.getEntityId()))
					{
						tgtBRSharingEntityList.add(tgtBR.getEntityId());
						//Current user has ownership of entity of BR on merged target. 
						//So making it owner entity of BR and removing from shared.
						//We are not destroying any data on target BR by doing this.
						if(tgtBRSharingEntityList.contains(srcBR.getEntityId()))
							tgtBRSharingEntityList.remove((Integer) srcBR.getEntityId());					
					} else
					{
						// Undo the addition made above for this BR only, so the merged DP does not
						// gain a sharer for a BR that is skipped. The Integer cast makes
						// List.remove drop the value rather than the element at that index.
						if(dpSharedNotHaveOwnerEntOfBr)
							tgtDPSharingEntityList.remove((Integer) srcBR.getEntityId());
						
						logger.finer("Current user is not owner of owner entity of BR: " + srcBR.getObjectName());
						continue;
					}
				}
			} else if(allowedEntityIds.contains(srcBR.getEntityId())|| isBaselineDPOrBR(srcBR))
			{
				// Reached only outside a merge, when the user can access the BR owner entity or
				// the BR is a baseline one. The target BR list started empty, so if any entity
				// qualifies, the target BR's sharing list is replaced by just the qualifying
				// source sharers.
				List<Integer> srcBRSharingEntityList = HspUtils.convertIntArrayToList(srcBR.getSharingEntityIds());
				if(!HspUtils.isNullOrEmpty(srcBRSharingEntityList))
					for(int srcBRSharedEntityId: srcBRSharingEntityList)
					{						
						HspEntity sharedEntity = hspDEDB.getEntity(srcBRSharedEntityId);
						
						// Entities that no longer exist, or that the user fails the access check
						// on, are never carried over.
						if(sharedEntity == null || !hspSecDB.hasAccess(sharedEntity.getName(), userId, 1))
							continue;
						
						//If target and source BR has same sharing entities list then updating target BR sharing entities list
						
						//When Copy DP is merging BR from same DP to Merged Target DP we need to check for DP id in shared entities as well.
						//If caller is giving same DP shared entity id to BR but target DP is not sharing same DP
						//then what is the point of adding this shared entity at BR level ? Data will not be accessible at target DP at all.
						if((tgtDPSharingEntityList.contains(srcBRSharedEntityId)||srcBRSharedEntityId == tgtDP.getEntityId())
								&& !tgtBRSharingEntityList.contains(srcBRSharedEntityId))
						{
							// A sharer is kept only if the target DP shares it or owns it, since
							// the BR data would not be reachable at the target DP otherwise.
							updateBRSharedEntities = true;
							tgtBRSharingEntityList.add(srcBRSharedEntityId);
						}
					}
			}
			
			//Clone for update before modifying the target BR.
			tgtBR = (HspDPMember)tgtBR.cloneForUpdate();						
						
			tgtBR.setDescription(srcBR.getDescription());
			tgtBR.setVersionDescription(srcBR.getVersionDescription());
			tgtBR.setRank(srcBR.getRank());
			tgtBR.setBudgetImpact(srcBR.getBudgetImpact());
			if(copyJustification)
				tgtBR.setJustification(hspDEDB.getDPMemberJustification(srcBR.getId()));
			//Over-writing owner entity with source only if its for merged target
			if(isMergedTargetDP)
				tgtBR.setEntityId(srcBR.getEntityId());
			tgtBR.setReviewerIds(srcBR.getReviewerIds());
			tgtBR.setRecurringBudget(srcBR.getRecurringBudget());
			
			//Update shared entity only if its flagged for update
			if(isMergedTargetDP || updateBRSharedEntities)
				tgtBR.setSharingEntityIds(HspUtils.getEmptyForNull(HspUtils.convertListToIntArray(tgtBRSharingEntityList)));		
			
			if(copyDpAttrVals)
				tgtBR.setAttributes(srcBR.getAttributes());
			
			// The returned member is used from here on, so the saved target id is the one recorded
			// below.
			tgtBR = saveDPMember(tgtBR, sessionId);
			
			logger.finer("Saved member: "+ tgtBR.getObjectName());
						
			// Source to target id pairs. The annotation, attribute and attachment copies that run
			// later rely on this mapping.
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(srcBR.getIdForCache(), tgtBR.getIdForCache()));			
		}
		
		//If target DP sharing entity list has been updated then merged target DP needs to be updated.
		if(updateTgtDPSharingEntity && isMergedTargetDP)
		{
			//Read it again
			tgtDP = (HspDPMember)hspDEDB.getDimMember(tgtDP.getDimId(), tgtDP.getObjectName());
			// The accumulated list replaces the stored sharing list as a whole, on a clone of the
			// freshly read DP.
			tgtDP = (HspDPMember)tgtDP.cloneForUpdate();
			tgtDP.setSharingEntityIds(HspUtils.getEmptyForNull(HspUtils.convertListToIntArray(tgtDPSharingEntityList)));
			hspDEDB.saveMember(tgtDP, sessionId);
			logger.finer("Updated sharingEntityList for: " + tgtDP.getObjectName() 
					+ " tgtDPSharingEntityList: " + tgtDPSharingEntityList);
		}		
		
		logger.exiting();
	}
	
	/**
	 * Helper method for copying DP's with child members from source to target Scenario and Version ACC dimension.
	 * 
	 * @param srcDPDimMbr - Source DP Dimension Member
	 * @param tgtDPDimMbr - Target DP Dimension Member
	 * @param dps - DP names to be copied from source
	 * @param brBudgetTypeFilter - Budget Impact type filter; can be null
	 * @param mergeToDPName - target DP name to which BR need to be copied
	 * @param fromAndToObjectIdList - Used to hold Source and Target object ID's which could be used to copy the Attachments/User-Defined attr/UDA etc later. 
	 * Note: This list shouldn't be null as annotations will be copied based on this mapping.
	 * @param copyJustification to copy or not to copy justification
	 * @param copyDpAttrVals to copy or not to copy attribute values
	 * 
	 * @throws Exception
	*/
	private void copyChildMembersReplace(HspMember srcDPDimMbr, HspMember tgtDPDimMbr, int versionId, int scenarioId,
			List<String> dps, Filter brBudgetTypeFilter, String mergeToDPName,
			List<DualVal<Integer, Integer>> fromAndToObjectIdList, boolean copyJustification, boolean copyDpAttrVals, int sessionId) throws Exception
	{			
		logger.entering();
		long startTime = System.currentTimeMillis();
		
		HspDPMember child;
		HspDPMember clonedTargetBR;
		List<HspDPMember> sourceDPs = new ArrayList<HspDPMember>();
		HspDPMember sourceMergeToDP = null;
		HspDPMember targetMergeToDP = null;
		boolean createOrUpdatePUH = false;		
		
		// Step 1: Make a list of all source DPs and the source merge-to DP.
		Vector children = srcDPDimMbr.getChildren();
		
		//Add src and tgt ACC member mapping in fromAndToObjectIdList.
		//This will be used for copying value descriptions at account level
		if (fromAndToObjectIdList != null)
		{
			//add from and to Object id for Account
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(srcDPDimMbr.getIdForCache(),
					tgtDPDimMbr.getIdForCache()));
		}
		
		// With no children nothing is copied and no PUH is built. Only the timing is logged.
		if (children != null)
		{
			for (int loop1 = 0; loop1 < children.size(); loop1++)
			{
				child = (HspDPMember) children.elementAt(loop1);
				
				// The merge-to DP counts as a source even when it is not in dps, so its own BRs
				// are copied as well.
				if(child != null && (dps.contains(child.getObjectName()) || child.getObjectName().equals(mergeToDPName)))
				{
					sourceDPs.add(child);
					
					// Only the first child with the merge-to name is cloned. The clone is placed
					// under the target dimension member and version, with its id and position
					// reset, and saved as the target merge-to DP.
					if(sourceMergeToDP == null && child.getObjectName().equals(mergeToDPName))
					{
						sourceMergeToDP = child;
						// The justification is read from the source member and copied only when
						// copyJustification is set.
						String justification = hspDEDB.getDPMemberJustification(child.getId());
						HspDPMember clonedChild = (HspDPMember) child.cloneForUpdate();
						clonedChild.setIdForCache(-1);
						clonedChild.setVersionId(versionId);
						clonedChild.setParentId(tgtDPDimMbr.getIdForCache());
						clonedChild.setDimId(tgtDPDimMbr.getDimId());
						clonedChild.setPosition(-1);												
						if (copyJustification)
							clonedChild.setJustification(justification);
											
						clonedChild = saveDPMember(clonedChild, sessionId);
						logger.finer("Saved member: "+ clonedChild.getObjectName());
						
						targetMergeToDP = clonedChild;
						createOrUpdatePUH = true;
						
						fromAndToObjectIdList.add(new DualVal<Integer, Integer>(sourceMergeToDP.getIdForCache(),
								targetMergeToDP.getIdForCache()));
					}
				}
			}
			
			//Step 2: Create a list of BRs that need to be copied over
			if(!HspUtils.isNullOrEmpty(sourceDPs))
			{
				List<HspDPMember> sourceBRs = new ArrayList<HspDPMember>();
				
				//Adding all BRs to copied.
				for(HspDPMember sourceDP: sourceDPs)
				{
					List<HspDPMember> srcChildren = sourceDP.getChildren();
					if(!HspUtils.isNullOrEmpty(srcChildren))
						sourceBRs.addAll(srcChildren);					
				}
				
				//Now filtering BRs by budget Impact type
				if(brBudgetTypeFilter != null)
					sourceBRs = HspUtils.createFilteredList(sourceBRs, brBudgetTypeFilter);
				
				//Step 3: Copying all BRs
				boolean updateTgtSharingEntityList = false;
				// Every copied BR lands under the one target merge-to DP, so the owner and sharers
				// of all BRs are gathered here, leaving out that DP's own owner. Example: DP owner
				// 5 and no sharers, plus BR owner 7 with sharers [5, 9], give [7, 9].
				List<Integer> tgtDPSharingEntities = HspUtils.convertIntArrayToList(
						targetMergeToDP.getSharingEntityIds());
				
				for(HspDPMember sourceBR: sourceBRs)
				{
					//Owner entity of the source BR has to be shared by the merged target DP
					if(!tgtDPSharingEntities.contains(sourceBR.getEntityId()) 
							&& targetMergeToDP.getEntityId() != sourceBR.getEntityId())
					{
						tgtDPSharingEntities.add(sourceBR.getEntityId());
						updateTgtSharingEntityList = true;
					}
					
					List<Integer> srcBRSharingEntites = HspUtils.convertIntArrayToList(sourceBR.getSharingEntityIds());
					for(Integer srcBRSharingEntity: srcBRSharingEntites)
					{
						//Sharing entities of the source BR have to be shared by the merged target DP as well
						if(!tgtDPSharingEntities.contains(srcBRSharingEntity) 
								&& targetMergeToDP.getEntityId() != srcBRSharingEntity)
						{
							tgtDPSharingEntities.add(srcBRSharingEntity);
							updateTgtSharingEntityList = true;
						}
					}
					
					String brJustification = hspDEDB.getDPMemberJustification(sourceBR.getId());
					// Each BR becomes a new member under the target merge-to DP, whatever DP it
					// came from.
					clonedTargetBR = (HspDPMember) sourceBR.cloneForUpdate();
					clonedTargetBR.setIdForCache(-1);
					clonedTargetBR.setVersionId(versionId);				
					clonedTargetBR.setParentId(targetMergeToDP.getIdForCache());
					clonedTargetBR.setDimId(targetMergeToDP.getDimId());
					clonedTargetBR.setPosition(-1);					
					if (copyJustification)
						clonedTargetBR.setJustification(brJustification);					

					
					clonedTargetBR = saveDPMember(clonedTargetBR, sessionId);
					logger.finer("Saved member: "+ clonedTargetBR.getObjectName());
					// Only BRs that reference a request member are associated with it. A failure
					// aborts the whole copy with a RuntimeException that names the BR.
					if (clonedTargetBR.getBrDimMemberId() > 0)
					{
						try
						{
							hspDEDB.updateSVBRAssociation(clonedTargetBR, sessionId);
						} catch (Exception e)
						{
							throw new RuntimeException("Exception occurred while trying to associated HspDPMember: " +
									clonedTargetBR.getObjectName() + " with Request member.", e);
						}
					}
					
					
					if (clonedTargetBR.getBrDimMemberId() > 0)
					{
						try
						{
							hspDEDB.updateSVBRAssociation(clonedTargetBR, sessionId);
						} catch (Exception e)
						{
							throw new RuntimeException("Exception occurred while trying to associated HspDPMember: " +
									clonedTargetBR.getObjectName() + " with Request member.", e);
						}
					}
					
					fromAndToObjectIdList.add(new DualVal<Integer, Integer>(sourceBR.getIdForCache(),
							clonedTargetBR.getIdForCache()));
				}
				
				//If target DP sharing entity list has been updated then merged target DP needs to be updated.
				if(updateTgtSharingEntityList)
				{
					//Read it again
					targetMergeToDP = (HspDPMember)hspDEDB.getDimMember(targetMergeToDP.getDimId(), targetMergeToDP.getObjectName());
					targetMergeToDP = (HspDPMember)targetMergeToDP.cloneForUpdate();
					targetMergeToDP.setSharingEntityIds(HspUtils.convertListToIntArray(tgtDPSharingEntities));
					hspDEDB.saveMember(targetMergeToDP, sessionId);
					logger.finer("Updated sharingEntityList for: " + targetMergeToDP.getObjectName() 
							+ " tgtDPSharingEntities: " + tgtDPSharingEntities);
				}
			}
			
			// A PUH is built only when the merge-to DP was found and copied. Any failure aborts
			// with a RuntimeException that names that DP.
			if (createOrUpdatePUH)
			{
				logger.finer("Going to call createOrUpdateDPPUH for: ", targetMergeToDP.getObjectName());
				long startTimeDPPUH = System.currentTimeMillis();
				try
				{
					createOrUpdateDPPUH(scenarioId, versionId,
							targetMergeToDP.getIdForCache(), null, true,sessionId);
					logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: "
							+ (System.currentTimeMillis() - startTimeDPPUH));
				} catch (Exception e)
				{
					throw new RuntimeException("Exception occurred when creating DP PUH for DP: " +
							targetMergeToDP.getObjectName(), e);
				}
			}
		}
		
		logger.finer("*****Time taken to copyChildMembersReplace for scenairo: "+ hspDEDB.getScenario(scenarioId).getName()
				+ " verion: " + hspDEDB.getVersion(versionId).getName() +" is: "+ (System.currentTimeMillis()-startTime));
		logger.exiting();
	}
	
	/**
	 * Helper method for getting list of Entities and Request Dim Member IDs referenced by Children DP Members.
	 * It also adds sharing entities for each child member.
	 * @param member HspDPMember
	 * @param dpMemberIdList List of DP Dim Member IDs referenced by the child members.
	 * @param entityList Set of Entities referenced by the children members.
	 * @param brDimMbrList Set of BR Dim Members referenced by the children members.
	 * @param filter optional filter applied to the children; can be null
	 */
	private void getEntitiesAndBRDimMbrsReferencedByDPMbrs(HspDPMember member, Set<HspEntity> entityList, List<Integer> dpMemberIdList, Set<HspMember> brDimMbrList, Filter filter, int sessionId)
	{
		logger.entering();
		List<HspDPMember> children = member.getChildren();
		if (children != null )
		{
			// The filter applies only to which children are examined. The parent itself is never
			// filtered.
			if(filter != null)
				children = HspUtils.createFilteredList(children, filter);
				
			for (int loop1 = 0; loop1 < children.size(); loop1++)
			{
				HspDPMember child = children.get(loop1);
				if (child != null)
				{
					int entityId = child.getEntityId();
					// Set.add is true only for a newly seen entity, so the parent member id is
					// appended once per new entity. Example: children with entities 3, 3 and 4 add
					// the member id twice. Entity ids of 0 or less are ignored.
					if (entityId > 0 && entityList.add(hspDEDB.getEntity(entityId))) {
						dpMemberIdList.add(member.getIdForCache());
					}
					if (child.getBrDimMemberId() > 0)
					{
						HspMember brDimMbr = hspDEDB.getDimMember(HspConstants.kDimensionBudgetRequest, child.getBrDimMemberId());
						
						// A BR dimension member id that cannot be resolved aborts the scan, and
						// the bad id goes in MEMBER_ID.
						if(brDimMbr == null)
						{
							Properties params = new Properties();
							params.setProperty("MEMBER_ID", String.valueOf(child.getBrDimMemberId()));
							throw new HspRuntimeException("MSG_INVALID_BR_DIM_MEMBER_ID", params);
						}
						
						brDimMbrList.add(brDimMbr);
					}
					//Now adding sharing entities, if any
					addSharingEntitiesToList(child, dpMemberIdList, entityList);
				}
			}
		}
		logger.exiting();
	}
	
	/**
	 * Copy the Account Annotation from source scenario-version tuple to target scenario-version tuple
	 * @param fromScenario - Source Scenario
	 * @param toScenario - Target Scenario
	 * @param fromVersion - Source Version
	 * @param toVersion - Target Version
	 * @param entities - Entities
	 * @param user - User
	 */
	private void copyAccountAnnotations(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{		
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyAcctDescAcct = new HspAccountDescCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			// One action object is registered first for the entity array, then again for each
			// shared member of those entities.
			actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE,entities);
			
			// Get the hashtable for all the shared members
			Hashtable sharedMemberMap = hspDEDB.generateSharedMemberHashtableForSubtree(hspDEDB.getDimMember(HspConstants.kDimensionEntity, HspConstants.kDimensionEntity));
			// With no shared members, only the entities themselves are processed.
			if( sharedMemberMap != null && sharedMemberMap.size() > 0 )
			{
				for (int i = 0; i < entities.length; i++)
				{
					HspEntity entity = entities[i];
					// The map is keyed by boxed entity id, and each value is a Vector of that
					// entity's shared members.
					Vector sharedMembers = (Vector) sharedMemberMap.get( new Integer(entity.getId()) );
					if( sharedMembers != null )
					{
						for (int j = 0; j < sharedMembers.size(); j++)
							actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE,sharedMembers.get(j));					
					}
				}
			}
			// Actions run only after all targets are added, so a failure while building adds
			// nothing.
			actionSet.doActions();		
		}
		catch (Exception e)
		{
			// Any failure, while building or running the actions, is reported under this message
			// key with the cause attached.
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_ANNOTATIONS_FAILED", e));
		}
		return;
	}
	
	/**
	 * Copy the supporting details from source scenario-version tuple to target  scenario-version tuple
	 * @param fromScenario
	 * @param toScenario
	 * @param fromVersion
	 * @param toVersion
	 * @param entities
	 * @param user
	 */
	private void copySupportingDetails(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyDetailAcct = new HspColumnDetailCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			// The copy covers all given entities in one action set. Any failure is reported under
			// the supporting-details message key.
			actionSet.addAction(copyDetailAcct, Integer.MAX_VALUE,entities);
			actionSet.doActions();
		}
		catch (Exception e)
		{
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_SUPPORTING_DETAILS_FAILED", e));
		}
		return;
	}
	
	/**
	 * copy all cell text from source scenario-version to target scenario-version for all entities
	 * @param fromScenario
	 * @param toScenario
	 * @param fromVersion
	 * @param toVersion
	 * @param entities
	 * @param user
	 */
	private void copyCellText(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyCellNoteAction = new HspCellNoteCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			actionSet.addAction(copyCellNoteAction, Integer.MAX_VALUE,entities);
			actionSet.doActions();
		}
		catch (Exception e)
		{
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_CELLTEXT_FAILED", e));
		}
		return;
	}
	
	/**
	 * Copy all cell attachments from source scenario-version to target scenario-version for all entities
	 * @param fromScenario
	 * @param toScenario
	 * @param fromVersion
	 * @param toVersion
	 * @param entities
	 * @param user
	 */
	private void copyCellAttachment(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyCellAttAction = new HspCellAttachCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			actionSet.addAction(copyCellAttAction, Integer.MAX_VALUE,entities);
			actionSet.doActions();
		}
		catch (Exception e)
		{
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_CELLATTACH_FAILED", e));
		}
		return;
	}
	
	/**
	 * validations for copy from source scenario/version to target scenario/version.
	 * 
	 * @param fromScenario - Source Scenario
	 * @param toScenario - Target Scenario
	 * @param fromVersion - Source Version
	 * @param toVersion - Target Version
	 * @param fromToYearMap - Source to target year mapping
	 * @param dps - list of dp members to copy
	 * @param sessionId
	 */
	private void copyDPValidations(String fromScenario, String toScenario,
			String fromVersion, String toVersion,
			List<DualVal<String, String>> fromToYearMap, String[] dps, int copyOption, boolean mergeToSingleDP, String mergeToDPName, int sessionId)
	{
		//Step1: Basic validation of Scenario, Version and Data Selection parameters
		validateScenarioName(fromScenario, "Invalid from scenario name.");
		validateScenarioName(toScenario, "Invalid to scenario name.");
		validateVersionName(fromVersion, "Invalid from version name.");
		validateVersionName(toVersion, "Invalid to version name.");
		
		if (dps == null || dps.length < 1)
			throw new IllegalArgumentException("Decision Packages list is null or empty");
		if(HspUtils.isNullOrEmpty(fromToYearMap))
			throw new IllegalArgumentException("Year mapping is null or empty");
		
		HspScenario fromSce = getScenario(fromScenario);
		HspScenario toSce = getScenario(toScenario);
		HspVersion fromVer = getVersion(fromVersion);
		HspVersion toVer = getVersion(toVersion);
		
		// Only an identical scenario and version pair is rejected. Copying within a scenario to
		// another version, or the reverse, is allowed.
		if (fromSce.getId() == toSce.getId()  && fromVer.getId() == toVer.getId())
			throw new RuntimeException("Source and target scenario and version combination are same.");
		
		//If merged target DP creation is requested then checking merged target DP name.
		if(mergeToSingleDP)
		{
			// The merge-to name is checked against the source scenario and version when copyOption
			// is 1, otherwise against the target.
			HspScenario sce = (copyOption == 1) ? fromSce : toSce;
			HspVersion ver = (copyOption == 1) ? fromVer : toVer;
			if(!isDPMemberNameValid(mergeToDPName, sce, ver))
				throw new IllegalArgumentException("Invalid Decision Package to merge specifed.");
		}		
		
		//If Target Scenario Version doesn't have Request dimension associated with it then throwing error.
		HspPMSVDimBinding tgtPMSVDimBinding = getPMSVDimBinding(toSce.getId(), toVer.getId(), sessionId);
		
		// The target must have a binding, and its dimension must be in sync, before any copy
		// starts.
		if(tgtPMSVDimBinding == null)
		{
			logger.warn("HSP-13017");
			throw new HspRuntimeException("MSG_PUH_NOT_ASSIGNED_TO_TARGET_SCEVER");
		}
		else if(!getPMDimension(tgtPMSVDimBinding.getPMDimId()).isInSync())
		{
			Properties prop = new Properties();
			prop.put("SCENARIO", toSce.getName());
			prop.put("VERSION", toVer.getName());
			throw new HspRuntimeException("MSG_SYNCHRONIZE_PM_HIERARCHY", prop);
		}		
		
		//Step 2: Validate Target scenario-version
		if (copyOption == 3){
			// The request dimension name is built from ids. Example: scenario 12 and version 7
			// give "DP_12_7".
			String requestDimName = "DP_" + toSce.getId() + "_" + toVer.getId();
			HspMember requestDimension = getDPDimension(requestDimName, true);
			if (requestDimension == null) {
				throw new HspRuntimeException("MSG_CDP_NO_DPS_ON_TARGET");
			}
		}
	}
	
	/**
	 * This method checks whether any copy decision package is in progress for
	 * any of target entity. 
	 * Return Value: 
	 * 		-1 : If no job is running for the target entity
	 * 		-2 : If job is running at SV combination level.
	 * 		entityId : If job is running at SVE combination level.
	 */
	private int entityBeingCopiedInSVCombo(int toScenario, int toVersion, List<Integer> targetEntities, boolean isAdmin, int sessionId)
	{
		// Empty targets or no running copy jobs mean nothing can conflict.
		if(HspUtils.isNullOrEmpty(targetEntities))
		{
			return -1;
		}
		List<HspJobStatus> allJobStatus = hspJobStatusDB.getAllJobStatus(sessionId);
		if(HspUtils.isNullOrEmpty(allJobStatus))
		{
			return -1;
		}
		// Job type 8 and run status 1 are the values doCopyDecisionPackage records for a copy
		// decision package job while it runs. Finished (2) and failed (3) jobs never block a new
		// copy.
		Filter jobTypeFilter  = new HspJobConsoleDisplayer.JobStatusTypeFilter(8);
		Filter jobRunStatusFilter  = new HspJobConsoleDisplayer.JobStatusRunStatusFilter(1);
		Filter filter = new AndFilter(jobTypeFilter, jobRunStatusFilter);
		allJobStatus= HspUtils.createFilteredList(allJobStatus, filter);
		
		if(HspUtils.isNullOrEmpty(allJobStatus))
		{
			return -1;
		}
		
		for(HspJobStatus js: allJobStatus)
		{
			String jsonString = js.getAttribute1();
			Map<String,Object> parametersMap = HspUtils.convertJsonToMap(jsonString);
			
			// The Entities, Scenario and Version lists here are the ones copyDecisionPackages
			// writes into attribute1. Scenario and Version always hold one id, so only element 0
			// is read.
			List<Integer> scenarioIdList = (ArrayList<Integer>)parametersMap.get("Scenario");
			int scenarioId = HspUtils.isNullOrEmpty(scenarioIdList)? -1: scenarioIdList.get(0).intValue();
			
			List<Integer> versionIds = (ArrayList<Integer>)parametersMap.get("Version");
			int versionId = HspUtils.isNullOrEmpty(versionIds)? -1: versionIds.get(0).intValue();
			
			List<Integer> entitiesList = (ArrayList<Integer>)parametersMap.get("Entities");
			// A running job whose record has no Entities yet is skipped, even for an admin. This
			// job's own status record is added before its attribute1 is set.
			if(HspUtils.isNullOrEmpty(entitiesList))
				continue;
			if(scenarioId == toScenario && versionId == toVersion)
			{
				// An admin copy targets every allowed entity, so any running job on the same
				// target scenario and version blocks it, whatever entities that job holds.
				if(isAdmin)
				{
					return -2; 
				}
				for(int entityId: entitiesList)
				{
					if(targetEntities.contains(entityId))
					{
						return entityId;
					}
				}
			}
		}
		return -1;
	}

	private HspMember getBRDimMember(int brDimMemberId,boolean ignoreNull) {
		HspMember brDimMbr;
		brDimMbr = hspDEDB.getDimMember(HspConstants.kDimensionBudgetRequest,
				brDimMemberId);
		
		// A missing member throws unless ignoreNull is set; with ignoreNull set, null is returned
		// and the caller must handle it.
		if (brDimMbr == null) {
			if (!ignoreNull) {
				Properties params = new Properties();
				params.setProperty("MEMBER_ID",
						String.valueOf(brDimMemberId));
				throw new HspRuntimeException(
						"MSG_INVALID_BR_DIM_MEMBER_ID", params);
			}
		}
		return brDimMbr;
	}
	
	private HspEntity getSharingEntityMember(HspDPMember dp,int sharingEntityId,boolean ignoreNull) {
		HspEntity entity = hspDEDB.getEntity(sharingEntityId);
		// The error names the decision package rather than the entity id, because the entity could
		// not be found.
		if (entity == null) {
			if (!ignoreNull) {
				Properties params = new Properties();
				params.setProperty("MEMBER_NAME",dp.getObjectName());
				throw new HspRuntimeException(
						"MSG_INVALID_SHARED_ENTITY", params);
			}
		}

		return entity;
	}
	
	private void checkForApprovedPUs(int scenarioId,int versionId,HspEntity[] entities,Integer[] dpMemberIds)
	{
		if(isAnyPuGotApproved(scenarioId, versionId, entities, dpMemberIds))
		{
				logger.warn("HSP-13019");
				throw new HspRuntimeException("MSG_PU_INVALID_ACTION");
		}
	}
	
	private boolean isAnyPuGotApproved(int scenarioId,int versionId,HspEntity[] entities,Integer[] dpMemberIds)
	{
		
		// dpMemberIds, when not null, must be at least as long as entities and line up with it by
		// index. A null array looks up every planning unit with DP member 0.
		for(int i=0; i<entities.length; i++)
		{
			HspPlanningUnit pu = getPlanningUnit(scenarioId,versionId, entities[i].getId(), 0, 
					dpMemberIds !=null ? dpMemberIds[i]:0);
			
			if (pu != null && pu.getProcessState() == 3) { // 3 is for approved PU
				return true;
			}
		}
		return false;	// returning false from here means none of the PUs are approved	
	}
	
	private List<HspEntity> entitiesForCopyDP(int tagetScenarioId, int targetVersionId, int dpId, List<HspEntity> ownerAndSharedEntitiesAfterSecurityFilter,
			Map<Integer, Integer> puhEntityAndOwnerMap, int sessionId) {
		
		List<HspEntity> entitiesForCopyDP = new ArrayList<HspEntity>();
		int userId = hspStateMgr.getUserId(sessionId);
		
		
		logger.finer("tagetScenarioId: "+ tagetScenarioId+ "targetVersionId: "+ targetVersionId+ "dpId: "+dpId + "userId: "+  userId);
		
		
		boolean isAdmin = isAdmin(userId);
		// Declared outside the loop but reassigned for every entity when dpId is not -1. When dpId
		// is -1, pu stays null, so only the no-planning-unit rules apply.
		HspPlanningUnit pu = null;
		
		for (HspEntity entity : ownerAndSharedEntitiesAfterSecurityFilter) {
			
			if(dpId != -1)
				pu = getPlanningUnit(tagetScenarioId,targetVersionId, entity.getId(), 0, dpId);
			
			// A planning unit in process state 3 (approved) never takes a copy, even for an admin.
			if (pu != null && pu.getProcessState() != 3 && (isAdmin || userHasPMAccess(pu, userId))) {
				entitiesForCopyDP.add(entity);
				logger.finer("Current user has PM approvals access on Entity: " + entity.getName() + " for PU: "+ pu.getName());
			}
			else if(pu == null)
			{
				logger.finer("Planning Unit is not there");
				
				if(isAdmin)
				{
					entitiesForCopyDP.add(entity);
					continue;
				}
				
				// The owner map is shared with the caller across DPs. When no planning unit
				// exists, a non-admin qualifies only by owning the entity's planning unit
				// hierarchy entry or being in that owner group.
				preparePUHntityAndOwnerMap(puhEntityAndOwnerMap, tagetScenarioId,targetVersionId,sessionId);
				
				if(!HspUtils.isNullOrEmpty(puhEntityAndOwnerMap))
				{
					int ownerId = puhEntityAndOwnerMap.get(entity.getId()); 
					if(userId == ownerId || hspSecDB.isUserInGroup(userId, ownerId))
					{
						entitiesForCopyDP.add(entity);
					}
				}
				else
				{
					logger.finer("puhEntityAndOwnerMap is Empty.");
				}
			}
			else if (pu != null && pu.getProcessState() == 3) { // 3 is for approved PU
				logger.finer("Planning Unit is got approved");
				continue;
			}
			else if(!isAdmin)	
			{
				logger.finer("Current User is not Admin");
				if(pu.getOwnerId()!= userId)	//Current User is not the PU owner
				{
					logger.finer("Current user is not the owner of PU");
					continue;
				}
				if(!hspSecDB.isUserInGroup(userId,pu.getOwnerGroupId()))	//Current User is not in the owner group of the PU
				{
					logger.finer("Current user is not part of owner group of the PU");
				}
				
			}
			
			
		}

		return entitiesForCopyDP;
	}


	private HspCube getHCPCube(int sessionId) {
		ModuleDimensionAdapter mda = hspDEDB
					.getModuleDimensionAdapter(sessionId);
		com.brinera.planning.sql.HspCube cube = hspDEDB
					.getCubeByPlanType(mda.getWorkforcePlanType());
		return cube;
	}

	@Override
	public void startCopyDecisionPackages(
			HspCopyDecisionPackageRequest copyDPReq, int sessionId) throws InvalidCalcException{
		logger.entering();
		MoniterTask copyDPTask  = new MoniterTask();
		copyDPTask.setPlnSession(sessionId);
		copyDPTask.setStatus(1);
		copyDPTask.setUser(hspSecDB.getUserName(hspStateMgr.getUserId(sessionId),sessionId));
		copyDPTask.setStartTime(System.currentTimeMillis());
		copyDPTask.setJobName("Copy Decision Packages");
		copyDPTask.setJobType("Copy Decision Packages");
		copyDPTask.setJobOwner(this);
		copyDPTask.setMaxWaitTime(copyDPMaxWait);
		copyDPTask.setDelayMonitorTime(copyDPMonitorDelay);
		
		// The worker thread is already running when the job is added to the manager below.
		doCopyDecisionPackage(copyDPReq, copyDPTask, sessionId);
		
		HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance().addJob(copyDPTask);
		HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, true);
		logger.exiting();
	}
	
	private void doCopyDecisionPackage(
			final HspCopyDecisionPackageRequest copyDPReq,final MoniterTask copyDPTask, final int sessionId) {
		logger.entering();
		// The copy runs on its own thread and this method returns at once. An exception thrown
		// from run() ends only this thread; the caller never receives it. Failures reach the
		// caller only through the MoniterTask status and exception, and the job status record.
		Thread t = new Thread() { 
			@Override 
			public void run() { 
				HspJobStatus jobStatus = new HspJobStatus();
				try {
					jobStatus.setJobName(copyDPTask.getJobName());
					jobStatus.setJobType(8);
					jobStatus.setRunStatus(1);
					jobStatus.setStartTime(new Timestamp(copyDPTask.getStartTime()));
					jobStatus.setUserId(hspStateMgr.getUserId(sessionId)); 
					// The job is recorded as running before the copy starts, so concurrent
					// requests for the same target see it.
					hspJobStatusDB.addJobStatus(jobStatus,sessionId);
					StringBuilder jobDetails = copyDPReq.getJobDetails();
					copyDecisionPackages(
							copyDPReq.getFromScenario(),
							copyDPReq.getToScenario(), 
							copyDPReq.getFromVersion(),
							copyDPReq.getToVersion(),
							copyDPReq.getFromToYearMap(), 
							copyDPReq.getDps(),
							copyDPReq.getCopyOption(), 
							copyDPReq.getBudgetType(), 
							copyDPReq.isMergeToSingleDP(),
							copyDPReq.getMergeToDPName(),
							copyDPReq.isCopyAnnotations(),
							copyDPReq.isCopyDetails(), 
							copyDPReq.isCopyCellText(),
							copyDPReq.isCopyCellAttach(),
							copyDPReq.isCopyNotes(),
							copyDPReq.isCopyJustification(),
							copyDPReq.isCopyDpAttrVals(),
							copyDPReq.isForRevision(),
							jobDetails,jobStatus, sessionId);
					jobStatus.setDetails(jobDetails.toString());
					copyDPTask.setStatus(2);
					jobStatus.setRunStatus(2);
					jobStatus.setEndTime(new Timestamp(System.currentTimeMillis()));
				}catch( HspRuntimeException hre){
					copyDPTask.setException(hre);
					copyDPTask.setStatus(3);
					jobStatus.setDetails(hre.getLocalizedMessage());
					jobStatus.setRunStatus(3);
					HspUtils.logAndThrowException(logger, hre);
				}
				catch (Exception e) {
					copyDPTask.setException(e);
					copyDPTask.setStatus(3);
					jobStatus.setDetails(e.getMessage());
					jobStatus.setRunStatus(3);
					logger.throwing(e);
					throw new HspRuntimeException(e.getMessage());
				}
				finally{
					// Runs on success and failure alike, so the final run status is always
					// attempted. Its own failure is only logged so that it cannot hide the copy's
					// exception.
					try {
						hspJobStatusDB.updateJobStatus(jobStatus,sessionId);
					} catch (Exception e) {
						logger.fine(e);
					}
				}
				
			} 
		}; 
		t.start(); 
		logger.exiting();
	}
	
	@Override
	public void copyDecisionPackages(String fromScenario, String toScenario,
			String fromVersion, String toVersion,
			List<DualVal<String, String>> fromToYearMap, String[] dps,
			int copyOption, int budgetType, boolean mergeToSingleDP,
			String mergeToDPName, boolean copyAnnotations,
			boolean copyDetails, boolean copyCellText, boolean copyCellAttach, boolean copyNotes, boolean copyJustification, boolean copyDpAttrVals,
			boolean forRevision, StringBuilder jobDetails, HspJobStatus jobStatus, int sessionId) throws Exception{
		logger.entering();
		
		logger.finer("copyDecisionPackages Parameters fromScenario: " +
				fromScenario +  " toScenario: "+
				toScenario + " fromVersion: " + 
				fromVersion + " toVersion: "+
				toVersion + " fromToYearMap: "+
				fromToYearMap + " dps: "+
				HspUtils.toString(dps) + " copyOption: "+
				copyOption + " budgetType: "+
				budgetType + " mergeToSingleDP: "+
				mergeToSingleDP + " mergeToDPName: "+
				mergeToDPName + " copyAnnotations: "+
				copyAnnotations + " copyDetails: "+
				copyDetails + " copyCellText: "+
				copyCellText+ " copyCellAttach: "+
				copyCellAttach + " copyNotes: "+
				copyNotes + "copyJustification: "+
				copyJustification + " copyDpAttrVals: "+
				copyDpAttrVals + " forRevision: "+
				forRevision 
				);
		
		long startTimeCopyDP = System.currentTimeMillis();
		copyDPValidations(fromScenario, toScenario, fromVersion, toVersion, fromToYearMap, dps,
				copyOption, mergeToSingleDP, mergeToDPName,sessionId);
		HspYear noYear  = getNoYearMember(sessionId);
		if(noYear!=null) {
			// This appends to the caller's year list, so fromToYearMap must be modifiable. No Year
			// is always copied onto No Year.
			fromToYearMap.add(new DualVal(noYear.getName(),noYear.getName()));
			logger.finer("Added No Year: "+noYear.getName());
		}
		int userId = hspStateMgr.getUserId(sessionId);
		boolean isAdmin = isAdmin(userId);
		boolean isCopyDPUser = isCopyDPUser(userId,sessionId);
		
		HspScenario fromSce = getScenario(fromScenario);
		HspScenario toSce = getScenario(toScenario);
		HspVersion fromVer = getVersion(fromVersion);
		HspVersion toVer = getVersion(toVersion);
		
		// The DP dimension name is built from the ids, e.g. scenario 12 and version 3 give
		// "DP_12_3".
		HspMember srcDPDimMbr = getDPDimension("DP_"+fromSce.getId()+"_"+fromVer.getId(),false);
		Map<Integer, Integer> puhEntityAndOwnerMap = new HashMap<Integer, Integer>();
		Set<Integer> filteredEntitiesSet = new HashSet<Integer>();
		if(isAdmin)
		{
			for (String dp : dps)
			{
				HspDPMember dpMember = getDPDimMember(srcDPDimMbr, dp, false);
				
				List<Integer> filteredEntities = getFilteredEntitiesForCopyDP(dpMember,toSce.getId(),toVer.getId(), puhEntityAndOwnerMap,
						2, sessionId);
				if(!HspUtils.isNullOrEmpty(filteredEntities))
					filteredEntitiesSet.addAll(filteredEntities);
			}
			
			List<Integer> allFilteredEntities=null;
			
			if(HspUtils.isNullOrEmpty(filteredEntitiesSet))
			{
				logger.finer("There are no entities for which user can perform Copy DP");
				// No allowed entity is not an error. The method returns without copying and
				// without setting attribute1.
				return;
			}
			else
			{
				allFilteredEntities = new ArrayList<Integer>(filteredEntitiesSet);
			}
			
			
			int entityBeingCopied = entityBeingCopiedInSVCombo(toSce.getId(), toVer.getId(), allFilteredEntities,true, sessionId);
			
			if(entityBeingCopied == -2)
			{
				Properties prop = new Properties();
				prop.put("SCENARIO_NAME",toScenario);
				prop.put("VERSION_NAME",toVersion);
				throw new HspRuntimeException("MSG_CDP_JOB_ALREADY_IN_PROGRESS",prop);
			}
			
			Map<String,List<Integer>> jsonMap = new HashMap<String,List<Integer>>();
			List<Integer> targetScenarioList = new ArrayList<Integer>();
			targetScenarioList.add(toSce.getId());
			jsonMap.put("Scenario", targetScenarioList);
			List<Integer> targetVersionList = new ArrayList<Integer>();
			targetVersionList.add(toVer.getId());
			jsonMap.put("Version", targetVersionList);
			jsonMap.put("Entities", allFilteredEntities);
			// Written before any data is copied, so that copies started later can see this job's
			// target in entityBeingCopiedInSVCombo. Example:
			// {"Scenario":[12],"Version":[3],"Entities":[5,9]}.
			jobStatus.setAttribute1(HspUtils.convertMapToJson(jsonMap));
			
			
			// An admin copies all requested DPs in one call, using the union of the allowed
			// entities. Only the non-admin path writes jobDetails.
			copyDPForUsers(fromScenario, toScenario, fromVersion, toVersion, fromToYearMap, dps, copyOption, budgetType,
					mergeToSingleDP, mergeToDPName, copyAnnotations, copyDetails, copyCellText, copyCellAttach, copyNotes,
					copyJustification, copyDpAttrVals, 
					forRevision, new ArrayList<Integer>(filteredEntitiesSet), sessionId);
		}
		else if(isCopyDPUser)
		{
			boolean firstTime = true;
			jobDetails.append("DPs participated are: ");
			if(!HspUtils.isNullOrEmpty(dps))
			{
				// Copy options 2 and 4 need the target DP dimension, so it is created when it is
				// missing. This happens only on this path.
				if(copyOption == 2
						|| copyOption == 4)
				{
					HspMember tgtDPDimMbr = getDPDimension("DP_"+toSce.getId()+"_"+toVer.getId(),false);
					if(tgtDPDimMbr == null)
						copyDPLogicalDimension(fromSce,toSce,fromVer,toVer, sessionId);
				}
				
				Map<String, List<Integer>> dpAndAllowedEntitesMap = new HashMap<String, List<Integer>>();
				for (String dp : dps)
				{ 
					 HspDPMember dpMember = getDPDimMember(srcDPDimMbr, dp, false);
					List<Integer> filteredEntities = getFilteredEntitiesForCopyDP(dpMember,toSce.getId(),toVer.getId(),puhEntityAndOwnerMap,
							2, sessionId);
					if(!HspUtils.isNullOrEmpty(filteredEntities))
					{
						filteredEntitiesSet.addAll(filteredEntities);
						dpAndAllowedEntitesMap.put(dp, filteredEntities);
					}
				}
				
				List<Integer> allFilteredEntities=null;
				
				if(HspUtils.isNullOrEmpty(filteredEntitiesSet))
				{
					logger.finer("There are no entities for which user can perform Copy DP");
					return;
				}
				else
				{
					allFilteredEntities = new ArrayList<Integer>(filteredEntitiesSet);
				}
					
				// A non-admin is blocked only when a running job on this target shares at least
				// one entity. The error names the first overlapping entity found.
				int entityBeingCopied = entityBeingCopiedInSVCombo(toSce.getId(), toVer.getId(), allFilteredEntities,false, sessionId);
				if(entityBeingCopied > -1)
				{
					Properties prop = new Properties();
					prop.put("SCENARIO_NAME",toScenario);
					prop.put("VERSION_NAME",toVersion);
					HspEntity entity = hspDEDB.getEntity(entityBeingCopied);
					prop.put("ENTITY_LIST",entity.getName());
					throw new HspRuntimeException("MSG_CDP_SVE_JOB_ALREADY_IN_PROGRESS",prop);
				}
				
				Map<String,List<Integer>> jsonMap = new HashMap<String,List<Integer>>();
				List<Integer> targetScenarioList = new ArrayList<Integer>();
				targetScenarioList.add(toSce.getId());
				jsonMap.put("Scenario", targetScenarioList);
				List<Integer> targetVersionList = new ArrayList<Integer>();
				targetVersionList.add(toVer.getId());
				jsonMap.put("Version", targetVersionList);
				jsonMap.put("Entities", allFilteredEntities);
				jobStatus.setAttribute1(HspUtils.convertMapToJson(jsonMap));
				
				// Each DP is copied separately, using only the entities allowed for that DP. DPs
				// with no allowed entity are left out of the copy and out of jobDetails.
				for(String dp: dps)
				{
					List<Integer> filteredEntities = dpAndAllowedEntitesMap.get(dp);
					if(!HspUtils.isNullOrEmpty(filteredEntities))
					{
						if(firstTime)
						{
							firstTime = false;
							jobDetails.append(dp);
						}
						else
						{
							jobDetails.append(", "+ dp);
						}
						String [] singleDP = {dp};
						copyDPForUsers(fromScenario, toScenario, fromVersion, toVersion, fromToYearMap, 
								singleDP, 
								copyOption, budgetType,
								mergeToSingleDP, mergeToDPName, copyAnnotations, copyDetails, copyCellText, copyCellAttach, copyNotes,
								 copyJustification, copyDpAttrVals, 
								forRevision, filteredEntities, sessionId);
					}
				}
			}
		}
		else
		{
			logger.finer("User is neither Admin nor has Copy Decision Package role to perform Copy Decision Package");
		}
		
		logger.finer("*****Completed CopyDP fromScenario: " +
				fromScenario +  " toScenario: "+
				toScenario + " fromVersion: " + 
				fromVersion + " toVersion: "+
				toVersion + " time: " + (System.currentTimeMillis() - startTimeCopyDP));
		
		logger.exiting();
	}

    /**
     * Copies the named decision packages, and optionally their data and cell content, from one
     * scenario/version to another. copyOption selects the mode: 1 replace, 2 append, 3
     * synchronize, 4 append without synchronize. Any other value matches no mode, so no structure
     * or data is copied. budgetType 3 means every budget type; any other value filters by budget
     * type. fromToYearMap, the cell-content flags and copyNotes apply only where data is copied.
     * Names that are missing from the target or have a mismatched package type are reported at the
     * end by throwing HspRuntimeWarning. By then the rest of the copy has already been done, so
     * callers must treat that exception as a warning, not a rollback.
     */
    public void copyDPForUsers(String fromScenario, String toScenario,
                   String fromVersion, String toVersion,
                   List<DualVal<String, String>> fromToYearMap,
                   String[] dps, int copyOption, int budgetType, boolean mergeToSingleDP, String mergeToDPName,
                   boolean copyAnnotations, boolean copyDetails, boolean copyCellText, boolean copyCellAttach, boolean copyNotes,
                   boolean copyJustification, boolean copyDpAttrVals,
                   boolean forRevision, List<Integer> allowedEntityIds, int sessionId) throws Exception {
        try {
            boolean isCopyOptReplace = copyOption == 1;
            boolean isCopyOptSync = copyOption == 3;
            boolean isCopyOptAppend = copyOption == 2;
            boolean isCopyOptAppendWithoutSync = copyOption == 4;

            //Do not copy Business rules when copying for revisions
            boolean isCopyBRs = !forRevision;
            //Do not copy Essbase data when copying for revisions
            boolean isCopyEssbaseData = !forRevision;

            int userId = hspStateMgr.getUserId(sessionId);
            boolean isAdmin = isAdmin(userId);
            boolean isCopyDPUser = isCopyDPUser(userId, sessionId);
            // A user without either role gets no error and no copy. Only a finer log line records
            // it.
            if (!isAdmin && !isCopyDPUser) {
                //User has got neither Admin access nor CDP role. So return without copying
                logger.finer("User is neither Admin nor has Copy Decision Package role to " +
                        "perform Copy Decision Package");
                return;
            }
            HspScenario fromSce = getScenario(fromScenario);
            HspScenario toSce = getScenario(toScenario);
            HspVersion fromVer = getVersion(fromVersion);
            HspVersion toVer = getVersion(toVersion);

            Filter budgetTypeFilter = null;
            if (budgetType != 3) {//If not all
                budgetTypeFilter = new HspDPMemberBudgetTypeFilter(budgetType == 1);
                logger.finer("Added budgetTypeFilter: " + budgetTypeFilter);
            }

            Set<HspEntity> entitySet = new HashSet<HspEntity>();
            Set<HspMember> brDimMbrSet = new HashSet<HspMember>();
            List<Integer> dpMemberIds = new ArrayList<Integer>();
            // The dimension name joins scenario and version ids. For example, scenario 12 and
            // version 7 give "DP_12_7".
            HspMember srcDPDimMbr = getDPDimension("DP_" + fromSce.getId() + "_" + fromVer.getId(), false);
            if (isCopyOptReplace) {
                for(String dp: dps) {
                        HspDPMember mbr = this.getDPDimMember(srcDPDimMbr, dp, false);
                        getEntitiesAndBRDimMbrsReferencedByDPMbrs(mbr, entitySet, dpMemberIds, brDimMbrSet, budgetTypeFilter, sessionId);
                }
                // Replace relies on one decision package id per entity. The helper must grow both
                // collections in step, for example 3 entities with 3 ids. Any drift aborts before
                // anything is deleted.
                if (entitySet.size() != dpMemberIds.size())
                    throw new RuntimeException("Every entity must have a corresponding decision package Id");
                logger.finer("Copy Opt Replace: entitySet: " + HspUtils.toString(entitySet) + " dpMemberIds: " + dpMemberIds + " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
            }

            StringBuilder dpsNotFoundInTgtForSync = new StringBuilder();
            StringBuilder dpsDPTypeMismatchForSync = new StringBuilder();
            //In case of Append, tgtEntitySet must also be populated with the intersection of entity members between src/tgt
            Set<HspEntity> tgtEntitySet = new HashSet<HspEntity>();
            List<Integer> tgtDPMemberIds = new ArrayList<Integer>();
            List<DualVal<HspMember, HspMember>> fromToBRDimMembersList = new ArrayList<DualVal<HspMember, HspMember>>();
            List<String> namesOfDPsToCopy = new ArrayList<String>();
            Map<String, List<String>> dpToBRsListToCopy = new HashMap<String, List<String>>();
            // Append (2) deliberately runs this synchronize pass too. It later calls
            // copyChildMembersSync with namesOfDPsToCopy and dpToBRsListToCopy, which are filled
            // only here.
            if (isCopyOptSync || isCopyOptAppend) {
                HspMember tgtDPDimMbr = getDPDimension("DP_" + toSce.getId() + "_" + toVer.getId(), false);
                // When the target has no decision package dimension, it is built from the source
                // first, so every package initially exists on both sides.
                if (tgtDPDimMbr == null) {
                    //Decision package dimension doesn't exist in the target yet. So generate the
                    //same dimension and populate all the members from source into it.
                    copyDPLogicalDimension(fromSce, toSce, fromVer, toVer, sessionId);
                }

                for(String dpName: dps) {
                    HspDPMember tgtDPMbr = getDPDimMember(tgtDPDimMbr, dpName, true);
                    if (tgtDPMbr == null) {
                        if (dpsNotFoundInTgtForSync.length() > 0) dpsNotFoundInTgtForSync.append(", ");
                        dpsNotFoundInTgtForSync.append(dpName);
                    } else {
                        //Dec Pakage exists in target. So copy the children(BRs) from source to target
                        HspDPMember srcDPMbr = this.getDPDimMember(srcDPDimMbr, dpName, false);
                        // A package whose type differs between source and target is skipped and
                        // listed for the type-mismatch warning.
                        if (srcDPMbr.getDpTypeId() != tgtDPMbr.getDpTypeId()) {
                            if (dpsDPTypeMismatchForSync.length() > 0) dpsDPTypeMismatchForSync.append(", ");
                            dpsDPTypeMismatchForSync.append(dpName);
                        } else {
                            namesOfDPsToCopy.add(dpName);
                            List<String> namesOfBRsToCopy = new ArrayList<String>();
                            dpToBRsListToCopy.put(dpName, namesOfBRsToCopy);
                            
                // Children are filtered by allowed entities and by user before being compared.
                List<HspDPMember> srcChildren =  getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds, userId);
                List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds, userId);
                            // The package is already in namesOfDPsToCopy with an empty BR list. A
                            // null child list on either side therefore still sends the package to
                            // the sync copy, but with no BRs.
                            if (srcChildren == null || tgtChildren == null) continue;

                            if (budgetTypeFilter != null) srcChildren = HspUtils.createFilteredList(srcChildren, budgetTypeFilter);
                            Map<String, HspDPMember> tgtBRNameMemberMap = new HashMap<String, HspDPMember>();
                            // Matching is by getName here, while the append-without-synchronize
                            // path matches by getObjectName.
                            for(HspDPMember tgtChild: tgtChildren) {
                                if (tgtChild == null) continue;
                               tgtBRNameMemberMap.put(tgtChild.getName(),tgtChild);
                            }
                            for(HspDPMember srcChild: srcChildren) {
                                if (srcChild == null) continue;
                                HspDPMember tgtChild = tgtBRNameMemberMap.get(srcChild.getName());
                                // Only BRs present by name on both sides take part in synchronize.
                                // Source-only BRs are left to the append step.
                                if (tgtChild == null) continue;
                                    namesOfBRsToCopy.add(tgtChild.getName());
                                    //Now we need to populate entitySet and the the brDimMbrSet
                                    if (srcChild.getBrDimMemberId() > 0 && tgtChild.getBrDimMemberId() > 0) {
                                        HspMember srcBRDimMbr = this.getBRDimMember(srcChild.getBrDimMemberId(), false);
                                        HspMember tgtBRDimMbr = this.getBRDimMember(tgtChild.getBrDimMemberId(), false);
                                        // Set.add returns false for a repeat, so each source BR
                                        // dimension member yields one from/to pair even when
                                        // several packages share it.
                                        if (brDimMbrSet.add(srcBRDimMbr)) {
                                            fromToBRDimMembersList.add(new DualVal<HspMember, HspMember>(srcBRDimMbr, tgtBRDimMbr));
                                        }
                                        if (srcChild.getEntityId() > 0) {
                                            //If there is a primary Entity Member populated, add it to the Entity set
                                            entitySet.add(this.hspDEDB.getEntity(srcChild.getEntityId()));
                                            // Adding the target package id only when the entity is
                                            // new keeps the id list aligned with the set. A
                                            // duplicate entity adds neither.
                                            if (tgtEntitySet.add(hspDEDB.getEntity(tgtChild.getEntityId()))) {
                                                     tgtDPMemberIds.add(tgtDPMbr.getIdForCache());
                                            }
                                        }
                                    }
                                    
                                    //Now take the secondaryEntityIds arrays, if populated, of both source and target. Get newer entity members corresponding to those entity Ids and add them to appropriate sets.
                                    int[] srcSharingEntityIds = srcChild.getSharingEntityIds();
                                    int[] tgtSharingEntityIds = tgtChild.getSharingEntityIds();
                                    // Sharing entities are added whether or not a BR dimension
                                    // member exists, and each id is resolved against its own
                                    // child.
                                    if (srcSharingEntityIds != null && srcSharingEntityIds.length> 0) {
                                        for(int sharingEntityId: srcSharingEntityIds) {
                                            //Add entity Ids associated with increment adjustments
                                            HspEntity entity =  getSharingEntityMember(srcChild, sharingEntityId, false);
                                            entitySet.add(entity);
                                        }
                                    }
                                    
                                    if (tgtSharingEntityIds != null && tgtSharingEntityIds.length> 0) {
                                        for(int sharingEntityId: tgtSharingEntityIds) {
                                            //Add entity Ids associated with increment adjustments
                                            HspEntity entity =  getSharingEntityMember(tgtChild, sharingEntityId, false);
                                            // Same pairing rule for target sharing entities. Each
                                            // newly added entity contributes exactly one package
                                            // id.
                                            if (tgtEntitySet.add(entity)) {
                                                 tgtDPMemberIds.add(tgtDPMbr.getIdForCache());
                                            }
                                        }
                                    }
                            }
                        }
                    }
                }
                // tgtDPMemberIds gets an entry only when tgtEntitySet gains a new entity, so both
                // sizes stay equal. checkForApprovedPUs later pairs them by index.
                if (tgtEntitySet.size() != tgtDPMemberIds.size())
                    throw new RuntimeException("Every entity must have a corresponding decision package Id");
                logger.finer("Copy Opt Synchronize: entitySet: " + HspUtils.toString(entitySet) +
                        " tgtEntitySet: " + HspUtils.toString(tgtEntitySet) +
                        " fromToBRDimMembersList: " + HspUtils.toString(fromToBRDimMembersList) +
                        " tgtDPMemberIds: " + tgtDPMemberIds +
                        " namesOfDPsToCopy: " + namesOfDPsToCopy +
                        " dpToBRsListToCopy: " + HspUtils.toString(dpToBRsListToCopy) +
                        " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
            }
            // Append keeps the synchronize lists but rebuilds entitySet from every filtered source
            // child, not just those matched in the target. It also clears the not-found names, so
            // append never reports that warning.
            if (isCopyOptAppend) {
                //Rebuild the entitySet from the entities bound to the children of the source DPs
                dpsNotFoundInTgtForSync = new StringBuilder();
                entitySet = new HashSet<HspEntity>();
                for(String dp: dps) {
                    HspDPMember dpMbr = this.getDPDimMember(srcDPDimMbr, dp, false);
                   List<HspDPMember> children = getFilteredBRsForCopyDP(dpMbr, allowedEntityIds, userId);

                    if (HspUtils.isNullOrEmpty(children)) continue;
                    if (budgetTypeFilter != null) children = HspUtils.createFilteredList(children, budgetTypeFilter);
                    for(HspDPMember child: children) {
                        if (child.getEntityId() > 0) {
                            entitySet.add(hspDEDB.getEntity(child.getEntityId()));
                        }
                        int[] sharingEntityIds = child.getSharingEntityIds();
                        if (sharingEntityIds != null && sharingEntityIds.length > 0) {
                            for(int sharingEntityId :sharingEntityIds) {
                                entitySet.add(getSharingEntityMember(child, sharingEntityId, false));
                            }
                        }
                    }
                }
                logger.finer("Copy Opt Append: entitySet: " + HspUtils.toString(entitySet));
            }
            List<String> namesOfBRsToCopy = new ArrayList<String>();
            // Append without synchronize resets both warning builders. Only type mismatches found
            // in this block are reported. Missing target packages are not warnings here, because
            // the loop treats them as empty.
            if (isCopyOptAppendWithoutSync) {
                //Collect the source BRs missing in the target and the entities bound to them
                entitySet = new HashSet<HspEntity>();
                dpsDPTypeMismatchForSync = new StringBuilder();
                dpsNotFoundInTgtForSync = new StringBuilder();
                HspMember tgtDPDimMbr = getDPDimension("DP_" + toSce.getId() + "_" + toVer.getId(), false);
                for(String dpName: dps) {
                    HspDPMember srcDPMbr = this.getDPDimMember(srcDPDimMbr, dpName, false);
                    List<HspDPMember> srcChildren = getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds,userId);
                    if (HspUtils.isNullOrEmpty(srcChildren)) continue;
                    HspDPMember tgtDPMbr = getDPDimMember(tgtDPDimMbr, dpName, true);
                    Set<String> tgtBRNames = new HashSet<String>();
                    if (tgtDPMbr != null) {
                        if (srcDPMbr.getDpTypeId() != tgtDPMbr.getDpTypeId()) {
                            if (dpsDPTypeMismatchForSync.length() > 0) dpsDPTypeMismatchForSync.append(", ");
                            dpsDPTypeMismatchForSync.append(dpName);
                            continue;
                        } else {
                            List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds,userId);
                            if (!HspUtils.isNullOrEmpty(tgtChildren)) {
                                for(HspDPMember child: tgtChildren) {
                                    tgtBRNames.add(child.getObjectName());
                                }
                            }
                        }
                    }

                    if (budgetTypeFilter != null) srcChildren = HspUtils.createFilteredList(srcChildren, budgetTypeFilter);
                    for(HspDPMember child: srcChildren) {
                        if (tgtBRNames.contains(child.getObjectName())) continue;
                        namesOfBRsToCopy.add(child.getObjectName());
                        if (child.getEntityId() > 0) {
                            entitySet.add(hspDEDB.getEntity(child.getEntityId()));
                        }
                        int[] sharingEntityIds = child.getSharingEntityIds();
                        if (sharingEntityIds != null && sharingEntityIds.length > 0) {
                            for(int sharingEntityId :sharingEntityIds) {
                                entitySet.add(getSharingEntityMember(child, sharingEntityId, false));
                            }
                        }
                    }
                }
                logger.finer("Copy Opt AppendWithoutSync: entitySet: " + HspUtils.toString(entitySet) + " namesOfBRsToCopy: " + namesOfBRsToCopy);
            }
            // Entities outside allowedEntityIds are dropped before validation, so later steps
            // never touch them.
            entitySet = filteredEntitySet(entitySet, allowedEntityIds);
            validateEntities(toSce.getIdForCache(), toVer.getIdForCache(), entitySet, sessionId);
            // With no entities left, all copying is skipped and the method goes straight to the
            // warning checks.
            if (entitySet.size() > 0) {
                HspEntity[] entities = entitySet.toArray(new HspEntity[entitySet.size()]);
                Integer[] dpMemIds = dpMemberIds.toArray(new Integer[dpMemberIds.size()]);

                List<HspMember> brDimMbrs = new ArrayList<HspMember>(brDimMbrSet);
                tgtEntitySet = filteredEntitySet(tgtEntitySet, allowedEntityIds);

                //In case of replace, target arrays are just the source arrays. In case of Sync, you might have dpNames missing on target
                HspEntity[] tgtEntities = isCopyOptReplace?entities:tgtEntitySet.toArray(new HspEntity[tgtEntitySet.size()]);
                Integer[] tgtDPMemIds = isCopyOptReplace?dpMemIds:tgtDPMemberIds.toArray(new Integer[tgtDPMemberIds.size()]);
                // Approved planning units are checked except for revisions and append without
                // synchronize. Any failure stops the copy before the target dimension is changed.
                if (!forRevision && !isCopyOptAppendWithoutSync && tgtEntities != null && tgtDPMemIds != null) {
                    checkForApprovedPUs(toSce.getId(), toVer.getId(),tgtEntities, tgtDPMemIds);
                }

                List<DualVal<Integer, Integer>> fromAndToObjectIdList = new ArrayList<DualVal<Integer, Integer>>();
                if (isCopyOptReplace) {
                    logger.finer("Goging to call deleteDPLogicalDimension");
                    // The target dimension is deleted before it is re-copied from the source.
                    // Reversing the order would delete the copy that was just made.
                    deleteDPLogicalDimension(toSce, toVer, sessionId);

                    logger.finer("Goging to call copyDPLogicalDimension");
                    copyDPLogicalDimension(fromSce, toSce, fromVer, toVer, sessionId);
                    HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                    HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                    // Merging into one package is honoured only outside revision mode.
                    if (!forRevision && mergeToSingleDP) {
                      copyChildMembersReplace(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                              hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(),
                          new ArrayList(Arrays.asList(dps)), budgetTypeFilter, mergeToDPName, fromAndToObjectIdList, true, true, sessionId);
                    } else {
                      copyChildMembersReplace(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                              hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, fromAndToObjectIdList, isCopyBRs ,true,true, sessionId);
                    }

                } else if (isCopyOptSync) {
                    HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                    HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                    copyChildMembersSync(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                        hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()),toVer.getId(), toSce.getId(), namesOfDPsToCopy, dpToBRsListToCopy, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, copyJustification, copyDpAttrVals, sessionId);
                } else if (isCopyOptAppendWithoutSync) {
                        HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                        HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                        if (!forRevision && mergeToSingleDP) {
                            copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                    hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, mergeToDPName, fromAndToObjectIdList, allowedEntityIds, true,true, sessionId);
                        } else {
                            copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                    hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, true,true, userId, sessionId);
                        }

                        // The sets are rebuilt after the structural copy so data is copied only
                        // for BRs that now exist in the target.
                        entitySet = new HashSet<HspEntity>();
                        brDimMbrSet = new HashSet<HspMember>();
                        fromToBRDimMembersList = new ArrayList<DualVal<HspMember, HspMember>>();
                        //Repopulate the sets based upon the target members
                        List<HspDPMember> tgtDPMbrs = new ArrayList<HspDPMember>();
                        if (mergeToSingleDP) tgtDPMbrs.add(getDPDimMember(tgtDPDim, mergeToDPName, false));
                        else {
                            for(String dpName: dps) {
                              tgtDPMbrs.add(getDPDimMember(tgtDPDim, dpName, false));
                            }
                        }

                        Map<String, HspDPMember> tgtBRNameMemberMap = new HashMap<String, HspDPMember>();
                        for(HspDPMember tgtDPMbr: tgtDPMbrs) {
                            List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds,userId);
                            if (HspUtils.isNullOrEmpty(tgtChildren)) continue;
                            for(HspDPMember tgtChild: tgtChildren) {
                                if (tgtChild == null) continue;
                                // Only the BRs this call chose to copy are mapped, so BRs already
                                // in the target keep their data.
                                if (namesOfBRsToCopy.contains(tgtChild.getObjectName()))
                                    tgtBRNameMemberMap.put(tgtChild.getObjectName(),tgtChild);
                            }
                        }

                        for(String dpName: dps) {
                            HspDPMember srcDPMbr = this.getDPDimMember(srcDPDimMbr, dpName, false);
                            List<HspDPMember> srcChildren = getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds,userId);
                            if (HspUtils.isNullOrEmpty(srcChildren)) continue;
                            for(HspDPMember srcChild: srcChildren) {
                                if (srcChild == null) continue;
                                HspDPMember tgtChild = tgtBRNameMemberMap.get(srcChild.getObjectName());
                                if (tgtChild == null) continue;

                                    //Now we need to populate entitySet and the the brDimMbrSet
                                    if (srcChild.getBrDimMemberId() > 0 && tgtChild.getBrDimMemberId() > 0) {
                                        HspMember srcBRDimMbr = this.getBRDimMember(srcChild.getBrDimMemberId(), false);
                                        HspMember tgtBRDimMbr = this.getBRDimMember(tgtChild.getBrDimMemberId(), false);
                                        if (brDimMbrSet.add(srcBRDimMbr)) {
                                            fromToBRDimMembersList.add(new DualVal<HspMember, HspMember>(srcBRDimMbr, tgtBRDimMbr));
                                        }
                                        if (srcChild.getEntityId() > 0) {
                                            entitySet.add(this.hspDEDB.getEntity(srcChild.getEntityId()));
                                        }
                                    }

                                    //Now take the secondaryEntityIds array of the source, if populated, and add the matching entity members to the entity set.
                                    int[] srcSharingEntityIds = srcChild.getSharingEntityIds();
                                    if (srcSharingEntityIds != null && srcSharingEntityIds.length> 0) {
                                        for(int sharingEntityId: srcSharingEntityIds) {
                                            //Add entity Ids associated with increment adjustments
                                            HspEntity entity =  getSharingEntityMember(srcChild, sharingEntityId, false);
                                            entitySet.add(entity);
                                        }
                                    }
                            }
                        }
                        entitySet = filteredEntitySet(entitySet, allowedEntityIds);
                        // If an entity with this name exists, it is always included in the data
                        // copy.
                        HspEntity unspecifiedEntity = hspDEDB.getEntity("Unspecified Entity");
                        if (unspecifiedEntity != null) entitySet.add(unspecifiedEntity);
                        // entities is reassigned here, so cell content and annotations below use
                        // the rebuilt set rather than the one from before the structural copy.
                        entities = entitySet.toArray(new HspEntity[entitySet.size()]);
                        logger.finer("Copy Opt AppendWithoutSync for DATACOPY: entitySet: " + HspUtils.toString(entitySet) +
                                " fromToBRDimMembersList: " + HspUtils.toString(fromToBRDimMembersList) +
                                " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
                } else if (isCopyOptAppend) {
                    HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                    HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                    if (!forRevision && mergeToSingleDP) {
                        // Synchronize must run before append. This updates the BRs shared by both
                        // sides first, then adds the source-only BRs.
                        copyChildMembersSync(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(),
                                namesOfDPsToCopy, dpToBRsListToCopy, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, copyJustification, copyDpAttrVals, sessionId);
                        copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, mergeToDPName, fromAndToObjectIdList,allowedEntityIds, true,true, sessionId);
                    } else {
                        copyChildMembersSync(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()),toVer.getId(), toSce.getId(), namesOfDPsToCopy, dpToBRsListToCopy, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, copyJustification, copyDpAttrVals, sessionId);
                        copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, true,true, userId, sessionId);
                    }

                    entitySet = new HashSet<HspEntity>();
                    brDimMbrSet = new HashSet<HspMember>();
                    fromToBRDimMembersList = new ArrayList<DualVal<HspMember, HspMember>>();
                    //Repopulate the sets based upon the target members
                    List<HspDPMember> tgtDPMbrs = new ArrayList<HspDPMember>();
                    // With merging, every copied BR sits under the single package named
                    // mergeToDPName.
                    if (mergeToSingleDP) tgtDPMbrs.add(getDPDimMember(tgtDPDim, mergeToDPName, false));
                    else {
                        for(String dpName: dps) {
                          tgtDPMbrs.add(getDPDimMember(tgtDPDim, dpName, false));
                        }
                    }

                    Map<String, HspDPMember> tgtBRNameMemberMap = new HashMap<String, HspDPMember>();
                    for(HspDPMember tgtDPMbr: tgtDPMbrs) {
                        List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds, userId);
                        if (HspUtils.isNullOrEmpty(tgtChildren)) continue;
                        for(HspDPMember tgtChild: tgtChildren) {
                            if (tgtChild == null) continue;
                            tgtBRNameMemberMap.put(tgtChild.getObjectName(),tgtChild);
                        }
                    }

                    for(String dpName: dps) {
                        HspDPMember srcDPMbr = getDPDimMember(srcDPDimMbr, dpName, false);
                        List<HspDPMember> srcChildren = getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds, userId);
                        if (HspUtils.isNullOrEmpty(srcChildren)) continue;

                        if (budgetTypeFilter != null) srcChildren = HspUtils.createFilteredList(srcChildren, budgetTypeFilter);
                        for(HspDPMember srcChild: srcChildren) {
                            if (srcChild == null) continue;
                            // Here the source is looked up by getName in a map keyed by
                            // getObjectName.
                            HspDPMember tgtChild = tgtBRNameMemberMap.get(srcChild.getName());
                            if (tgtChild == null) continue;

                                //Now we need to populate entitySet and the the brDimMbrSet
                                if (srcChild.getBrDimMemberId() > 0 && tgtChild.getBrDimMemberId() > 0) {
                                    HspMember srcBRDimMbr = this.getBRDimMember(srcChild.getBrDimMemberId(), false);
                                    HspMember tgtBRDimMbr = this.getBRDimMember(tgtChild.getBrDimMemberId(), false);
                                    if (brDimMbrSet.add(srcBRDimMbr)) {
                                        fromToBRDimMembersList.add(new DualVal<HspMember, HspMember>(srcBRDimMbr, tgtBRDimMbr));
                                    }
                                    if (srcChild.getEntityId() > 0) {
                                        entitySet.add(this.hspDEDB.getEntity(srcChild.getEntityId()));
                                    }
                                }

                                //Now take the secondaryEntityIds array of the source, if populated, and add the matching entity members to the entity set.
                                int[] srcSharingEntityIds = srcChild.getSharingEntityIds();
                                if (srcSharingEntityIds != null && srcSharingEntityIds.length> 0) {
                                    for(int sharingEntityId: srcSharingEntityIds) {
                                        //Add entity Ids associated with increment adjustments
                                        HspEntity entity =  getSharingEntityMember(srcChild, sharingEntityId, false);
                                        entitySet.add(entity);
                                    }
                                }
                        }
                    }
                    entitySet = filteredEntitySet(entitySet, allowedEntityIds);
                    HspEntity unspecifiedEntity = hspDEDB.getEntity("Unspecified Entity");
                    if (unspecifiedEntity != null) entitySet.add(unspecifiedEntity);
                    entities = entitySet.toArray(new HspEntity[entitySet.size()]);
                    logger.finer("Copy Opt Append for DATACOPY: entitySet: " + HspUtils.toString(entitySet) +
                            " fromToBRDimMembersList: " + HspUtils.toString(fromToBRDimMembersList) +
                            " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
                }

                //In forRevision mode only an admin copying with the replace option goes on to copy the data
                if (forRevision && (!isAdmin || !isCopyOptReplace)) {
                    logger.finer("Exiting forRevision: " + forRevision + " isCopyOptReplace: " + isCopyOptReplace + " isAdmin: " + isAdmin);
                    return;
                }

                HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		Auditor auditor = hspAuditDB.getAuditor();
                AuditManager auditManager = hspAuditDB.getAuditManager();
                boolean auditCopyVer = auditManager.getAuditCopyVersion(user);

                List<HspCube> cubes = hspDEDB.getCubes(sessionId);
                //Keep only the BSO cubes
                cubes = HspUtils.createFilteredList(cubes, new HspBSOCubeTypeFilter());
                // Only BSO cubes take part. An application without one fails here, after the
                // structural copy has already been done.
                if (cubes == null || cubes.size() <= 0) throw new RuntimeException("This application contains no cubes");
                long startTimeCopyDPEssbaseData = System.currentTimeMillis();
                String brDimMbrNames;
                List<HspMember> filteredMbrs, filteredTgtBRMembers;
                List<HspEntity> filteredEntities;
                for(int loop1 = 0; loop1 < cubes.size(); loop1++) {
                    HspCube cube = cubes.get(loop1);
                    if (cube == null) throw new RuntimeException("Invalid cube in the cube list");
                    // brDimMbrNames is reset for each cube and set only for replace. Audit records
                    // for the other modes carry an empty member list.
                    brDimMbrNames = "";
                    Filter usedInFilter = new HspUsedInMemberFitler(cube.getPlanType());
                    if (isCopyOptReplace) {
                        //filter brDimMbrs to just those that are used in current Plan Type
                        filteredMbrs = HspUtils.createFilteredList(brDimMbrs, usedInFilter);
                        brDimMbrNames = buildMemberNamesList(filteredMbrs.toArray( new HspMember[filteredMbrs.size()]));

                        filteredEntities = new ArrayList<HspEntity>(entitySet);
                        filteredEntities = HspUtils.createFilteredList(filteredEntities, usedInFilter);
                        // A cube is skipped when none of the entities or BR members are used in
                        // its plan type.
                        if (HspUtils.isNullOrEmpty(filteredEntities) || HspUtils.isNullOrEmpty(filteredMbrs)) continue;
                        logger.finer("Going to run clear/copy data for Replace: cube: " + cube.getName() + " filteredMbrs: " + HspUtils.toString(filteredMbrs) + " filteredEntities: " + HspUtils.toString(filteredEntities));

                        // Clearing comes before copying so replace leaves only source values in
                        // the target. It runs only after the plan-type check above, so cubes with
                        // nothing relevant are left untouched.
                        clearDPData(toSce, toVer, cube.getName(), sessionId);
                        if (isCopyEssbaseData) copyDPData(fromSce, toSce, fromVer, toVer, fromToYearMap, brDimMbrNames, buildMemberNamesList(filteredEntities.toArray( new HspEntity[filteredEntities.size()]), true), cube.getName(), sessionId);
                    }
                    if (isCopyOptSync || isCopyOptAppend || isCopyOptAppendWithoutSync) {
                        List<DualVal<HspMember, HspMember>> fromToBRFilteredList = new ArrayList<DualVal<HspMember, HspMember>>();
                        filteredTgtBRMembers = new ArrayList<HspMember>();
                        for(DualVal<HspMember, HspMember> fromToBRMem: fromToBRDimMembersList) {
                            // A pair is copied only when both the source and target BR members are
                            // used in this cube's plan type.
                            if (usedInFilter.matches(fromToBRMem.getVal1()) && usedInFilter.matches(fromToBRMem.getVal2())) {
                                fromToBRFilteredList.add(fromToBRMem);
                                filteredTgtBRMembers.add(fromToBRMem.getVal2());
                            }
                        }
                        if (HspUtils.isNullOrEmpty(fromToBRFilteredList)) continue;

                        filteredEntities = new ArrayList<HspEntity>(entitySet);
                        filteredEntities = HspUtils.createFilteredList(filteredEntities, usedInFilter);
                        if (HspUtils.isNullOrEmpty(filteredEntities) || HspUtils.isNullOrEmpty(filteredTgtBRMembers)) continue;
                        logger.finer("Going to run clear/copy data for Replace: cube: " + cube.getName() + " filteredMbrs: " + HspUtils.toString(filteredTgtBRMembers) + " filteredEntities: " + HspUtils.toString(filteredEntities));
                            copyDPData(fromSce, toSce, fromVer, toVer, fromToYearMap, fromToBRFilteredList, buildMemberNamesList(filteredEntities.toArray( new HspEntity[filteredEntities.size()]), true), buildMemberNamesList(filteredTgtBRMembers.toArray( new HspMember[filteredTgtBRMembers.size()])), cube.getName(), sessionId);
                    }
                    String ptsvvNames = null;
                    // One data audit record is written per BSO cube processed, including cubes
                    // skipped by the checks above.
                    if (auditCopyVer) {
                        //Write audit record
                        ptsvvNames = HspUtils.toQuotedString(new String[]{cube.getPlanTypeName(), fromSce.getName(), toSce.getName(), fromVer.getName(), toVer.getName()});
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_COPY_DPS, ptsvvNames, brDimMbrNames.toString(), DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Data", null, null));
                    }
                }
                logger.finer("*****Completed CopyDPEssbaseData time: " + (System.currentTimeMillis() - startTimeCopyDPEssbaseData));
                // Revision mode never copies annotations, supporting details, cell text,
                // attachments or notes.
                if (forRevision) {
                    //In forRevision mode annotations, supporting details, cell text/attachments and notes are not copied
                    logger.finer("Exiting forRevision: " + forRevision);
                    return;
                }
                String allEntityNames = buildMemberNamesList(entities);
                String ptsvvNames = HspUtils.toQuotedString(new String[]{fromSce.getName(), toSce.getName(), fromVer.getName(), toVer.getName()});
                if (copyAnnotations) {
                    copyAccountAnnotations(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Account Descriptions", null, null));
                    }
                }
                if (copyDetails) {
                    copySupportingDetails(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Supporting Details", null, null));
                    }
                }
                if (copyCellText) {
                    copyCellText(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Cell Text", null, null));
                    }
                }

                if (copyCellAttach) {
                    copyCellAttachment(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Cell Attach", null, null));
                    }
                }
                if (copyNotes) {
                    // The object id pairs are collected by the copyChildMembers calls above, so
                    // notes follow the newly created target members.
                    copyDPNotes(fromAndToObjectIdList, copyNotes, sessionId);
                }
            }
            logger.finer("copyDecisionPackages Exiting");
            // These warnings are raised after all copying and auditing, so the target is already
            // changed. If both lists are non-empty, the combined message WARNING3 takes precedence
            // over the single-list messages.
            if(dpsNotFoundInTgtForSync.length() > 0 && dpsDPTypeMismatchForSync.length() > 0) {
                Properties prop = new Properties();
                prop.put("DP_NAMES1", dpsNotFoundInTgtForSync.toString());
                prop.put("DP_NAMES2", dpsDPTypeMismatchForSync.toString());
                throw new HspRuntimeWarning("MSG_CDP_COPIED_WITH_WARNING3", prop);
            } else if(dpsNotFoundInTgtForSync.length() > 0) {
                Properties prop = new Properties();
                prop.put("DP_NAMES", dpsNotFoundInTgtForSync.toString());
                throw new HspRuntimeWarning("MSG_CDP_COPIED_WITH_WARNING1", prop);
            } else if(dpsDPTypeMismatchForSync.length() > 0) {
                Properties prop = new Properties();
                prop.put("DP_NAMES", dpsDPTypeMismatchForSync.toString());
                throw new HspRuntimeWarning("MSG_CDP_COPIED_WITH_WARNING2", prop);
            }
        } catch (Exception e) {
            // The exception is logged at finer level and rethrown unchanged.
            logger.finer(e);
            throw e;
        }
    }
    
    @Override
    public long getNumOfTimesPUsProcessed() {
        return numOfPUsProcessed.get();
    }
    
    /**
     * Each increment also flags hspJS to write the business metrics to the database.
     */
    private void incrementOrResetNumOfPUsProcessed() {
    	numOfPUsProcessed.incrementAndGet();
    	hspJS.setUpdateBussinessMetricsInDB(true);
    }
    
    @Override
    public long getNumOfTimesCopyDataLaunched() {
        return numOfTimesCopyDataLaunched.get();    
    }
    
    private void incrementOrResetNumOfTimesCopyDataLaunched() {
    	numOfTimesCopyDataLaunched.incrementAndGet();
    	hspJS.setUpdateBussinessMetricsInDB(true);
    }
    
    @Override
    public long getNumOfTimesCopyVersionLaunched() {
        return numOfTimesCopyVersionLaunched.get();
    }
    
    private void incrementOrResetNumOfTimesCopyVersionLaunched() {
    	numOfTimesCopyVersionLaunched.incrementAndGet();
    	hspJS.setUpdateBussinessMetricsInDB(true);
    }
    
    @Override
    public void initNumOfTimesPUsProcessed() {
        numOfPUsProcessed.set(0);    
    }   
    
    @Override
    public void initNumOfTimesCopyDataLaunched() {
        numOfTimesCopyDataLaunched.set(0);
    } 
    
    @Override
    public void initNumOfTimesCopyVersionLaunched() {
        numOfTimesCopyVersionLaunched.set(0);
    }
    
    /**
     * gets planning unit history and annotations in reverse chronological order
     */
    @Override
    public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
				String scenarioName,
				String versionName, 
				String pmMemberName, 
				String dpName, 
				int sessionId) throws Exception {
    	// Defaults to reverse chronological order.
    	return getPUHistoryAndAnnotations(scenarioName, versionName, pmMemberName, dpName, true, sessionId);
    }
    
    @Override
    public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
				String scenarioName,
				String versionName, 
				String pmMemberName, 
				String dpName,
				boolean reverseChornologicalOrder,
				int sessionId) throws Exception {
    	// Empty scenario, version or PM member names return an empty list without any lookup.
    	List<HspPUHistoryAndAnnotation> result = new ArrayList<HspPUHistoryAndAnnotation>();
    	if (HspUtils.isNullOrEmpty(scenarioName) || HspUtils.isNullOrEmpty(versionName) || HspUtils.isNullOrEmpty(pmMemberName)) {
    		return result;
    	}
    	
    	HspPlanningUnit pu = this.getPlanningUnit(scenarioName, versionName, pmMemberName, dpName);
    	// Leaf-level planning units (no children) merge history with annotations. Parent units
    	// list annotations only.
    	boolean isLeafLevePU = HspUtils.isNullOrEmpty(pu.getChildren());
    	List<HspAnnotation> allAnnots = null;
    	// A failure here is logged and the rows are still built without annotations.
    	try {
    		/*
    		 * A failure here is logged and the rows are still built without annotations.
    		 */
    		allAnnots = this.getAnnotations(scenarioName, versionName, pmMemberName, dpName, sessionId);
    	}
    	catch(Exception exception) {
    		logger.error("HSP-19550", exception, scenarioName,  versionName, pmMemberName);
    	}
    	List<HspPUHistory> allHistory = this.getPUHistory(pu, sessionId);
    	Map<Integer, List<HspAnnotation>> parentChildAnnotMap = new HashMap<Integer, List<HspAnnotation>>();
    	
    	if (isLeafLevePU) {
    		List<Timestamp> histAnnotCreationTimeList = new ArrayList<Timestamp>();
    		Map<Timestamp, HspPUHistory> histMap = new HashMap<Timestamp, HspPUHistory>();
    		Set<Integer> puHistAnnotSeqSet = new HashSet<Integer>();
    		for (HspPUHistory hist : allHistory) {
    			histAnnotCreationTimeList.add(hist.getStatusChanged());
    			// Keyed by timestamp, so history rows sharing a statusChanged value collapse to
    			// the last one. Each copy of that timestamp in the list then yields the same
    			// history row.
    			histMap.put(hist.getStatusChanged(), hist);
    			if (hist.getAnnotSeq() > 0) {
    				puHistAnnotSeqSet.add(hist.getAnnotSeq());
    			}
    		}
    		
    		Map<Integer, HspAnnotation> parentAnnotMap = new HashMap<Integer, HspAnnotation>();
    		Map<Timestamp, HspAnnotation> actualParentAnnotMap = new HashMap<Timestamp, HspAnnotation>();
    		if (allAnnots != null) {
        	for (HspAnnotation annot : allAnnots) {
        		// An annotation whose parent seq is Integer.MAX_VALUE goes into the child bucket
        		// keyed by its own seq and never becomes a top-level row. So it shows up only as a
        		// child of the row carrying that seq.
        		if (annot.getParentAnnotSeq() == Integer.MAX_VALUE) {
    				List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annot.getAnnotSeq());
    				if (childAnnots == null) {
    					childAnnots = new ArrayList<HspAnnotation>();
    					parentChildAnnotMap.put(annot.getAnnotSeq(), childAnnots);
    				}
    				childAnnots.add(annot);
    				continue;
    			}
        		
				if (annot.getParentAnnotSeq() > 0) {
					List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annot.getParentAnnotSeq());
					if (childAnnots == null) {
						childAnnots = new ArrayList<HspAnnotation>();
						parentChildAnnotMap.put(annot.getParentAnnotSeq(), childAnnots);
					}
					childAnnots.add(annot);
				}
				else {
					parentAnnotMap.put(annot.getAnnotSeq(), annot);
					// An annotation already referenced by a history row gets no row of its own. It
					// is attached to that history row at the merge below.
					if (puHistAnnotSeqSet.contains(annot.getAnnotSeq())) {
						continue;
					}
					
					histAnnotCreationTimeList.add(annot.getCreated());
					actualParentAnnotMap.put(annot.getCreated(), annot);
				}
        	}
    		}
        	
        	// History timestamps and standalone annotation creation times are sorted together, so
        	// both kinds of rows interleave by time.
        	HspUtils.sortList(histAnnotCreationTimeList, new HspTimestampComparator(reverseChornologicalOrder));
        	for (Timestamp ts : histAnnotCreationTimeList) {
        		// A timestamp found in histMap always produces a history row, even when a
        		// standalone annotation was created at that same instant.
        		HspPUHistory hist = histMap.get(ts);
        		boolean hasHistory = hist != null;
        		HspAnnotation annot = hasHistory ? null : actualParentAnnotMap.get(ts);
        		HspPUHistoryAndAnnotation hna = null;
        		if (hasHistory) {
        			annot = hist.getAnnotSeq() > 0 ? parentAnnotMap.get(hist.getAnnotSeq()) : null;
        		}
        		hna = new HspPUHistoryAndAnnotation(hist, annot);
        		result.add(hna);
        		//Children will be added later
        	}
    	}
    	else {
    		// A parent unit with no annotations returns an empty list, even when it has history.
    		if (HspUtils.isNullOrEmpty(allAnnots)) {
    			return result;
    		}
    		
    		HspUtils.sortList(allAnnots, new HspAnnotationCreatedComparator(reverseChornologicalOrder));
    		for (HspAnnotation annot : allAnnots) {
    			// Unlike the leaf branch, a MAX_VALUE parent seq is positive here, so such
    			// annotations are grouped under the key Integer.MAX_VALUE.
    			if (annot.getParentAnnotSeq() > 0) {
    				List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annot.getParentAnnotSeq());
					if (childAnnots == null) {
						childAnnots = new ArrayList<HspAnnotation>();
						parentChildAnnotMap.put(annot.getParentAnnotSeq(), childAnnots);
					}
					childAnnots.add(annot);
    				continue;
    			}
    			
    			HspPUHistoryAndAnnotation hna = new HspPUHistoryAndAnnotation(null, annot);
    			result.add(hna);
    		}
    	}
    	
    	if (HspUtils.isNullOrEmpty(result)) {
    		return result;
    	}
    	
    	for (HspPUHistoryAndAnnotation hna : result) {
    		HspAnnotation annot = hna.getAnnotation();
    		// A null annotation only happens on history rows, so getPuHistory() is non-null
    		// whenever it is dereferenced here.
    		int annotSeq = annot != null ? annot.getAnnotSeq() : hna.getPuHistory().getAnnotSeq();
    		// Only rows with a positive seq get a children list, empty if no child annotations
    		// exist.
    		if (annotSeq > 0) {
    			List<HspPUHistoryAndAnnotation> children = new ArrayList<HspPUHistoryAndAnnotation>();
    			List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annotSeq);
    			if (!HspUtils.isNullOrEmpty(childAnnots)) {
    				// Children use the comparator's default order, whatever
    				// reverseChornologicalOrder is set to.
    				HspUtils.sortList(childAnnots, new HspAnnotationCreatedComparator());
    				for (HspAnnotation childAnnot : childAnnots) {
    					children.add(new HspPUHistoryAndAnnotation(null, childAnnot));
    				}
    			}
    			hna.setChildren(children);
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Fetches the annotations for the given id and keeps only the child annotations of that parent
     */
    @Override
    public List<HspAnnotation> getChildAnnotations(int parentAnnotId, int sessionId) {
    	List<HspAnnotation> childAnnots = new ArrayList<HspAnnotation>();
    	List<HspAnnotation> allAnnots = this.getAnnotations(parentAnnotId, sessionId);
    	for (HspAnnotation annot : allAnnots) {
    		// A non-positive parentAnnotId always yields an empty list.
    		if (annot.getParentAnnotSeq() > 0 && (annot.getParentAnnotSeq() == parentAnnotId)) {
    			childAnnots.add(annot);
    		}
    	}
    	return childAnnots;
    }
    
    /**
     * remove the baselineBR/BR which already exist on the target DP dimension
     */
    private List<HspDPMember> removeBRsExistingOnTargetDPDim(List<HspDPMember> newBRsToCopy, int targetDPDimId) {
    	List<HspDPMember> filteredBRs = new ArrayList<HspDPMember>();
    	if (HspUtils.isNullOrEmpty(newBRsToCopy)) {
    	  return filteredBRs;	
    	}
    	for (HspDPMember br : newBRsToCopy) {
    		HspMember targetBR = hspDEDB.getDimMember(targetDPDimId, br.getObjectName());
    		if (targetBR == null) {
    			filteredBRs.add(br);
    		}
    	}
    	return filteredBRs;
    }
    
    /**
     * generate filtered list of Budget Region After security access check 
     */
    private List<HspDPMember> getFilteredBRsForCopyDP(HspDPMember dpMember, List<Integer> entityList, int userId) throws Exception {
    	if (dpMember == null) {
    		logger.finer("DP Member passed to this methos is null");
    		return null;
    	}
    	
    	List<HspDPMember> brList = dpMember.getChildren();
    	if (HspUtils.isNullOrEmpty(brList)) {
        	logger.finer("BR Members of DP is Empty");
    		return null;
    	}
    	
    	boolean isAdmin = isAdmin(userId);
    	//For a Admin user, security check on BR is not required
    	if (isAdmin) {
    		return brList;
    	}

    	List<HspDPMember> brFilteredList = new ArrayList<HspDPMember>();
    	
    	// A BR is kept if its owner entity or any sharing entity is in entityList. For non-admins,
    	// entityList must therefore be non-null.
    	for (HspDPMember brMember : brList) { 		
    		boolean atleastOne = false;
    		
    		// atleastOne keeps scanning the sharing entities after a match, so the order of these
    		// checks does not change the result.
    		if (entityList.contains(brMember.getEntityId())) {
    			atleastOne = true;
    		} 		

    		int[] sharedEntityIds = brMember.getSharingEntityIds();
    		
    		for (int sharedEntityId : sharedEntityIds) {   			
    			if (entityList.contains(sharedEntityId)) {
    				atleastOne = true;
    			} 		
    		}

    		if (atleastOne) {  			
    			brFilteredList.add(brMember);
    		} else {
    			logger.finer("Current user: " + userId + " has no Copy DP Access on Owner entity and Shared Entities of the BR: " + brMember.getName());
    		}	
    	}
    	return brFilteredList;
    }
    
    /**
     * generate entities on which user has Copy DP access and which pass the PM approval security check at the target
     */
    private List<Integer> getFilteredEntitiesForCopyDP(HspDPMember dpMember, int targetScenarioId, 
    		int targetVersionId, Map<Integer, Integer> puhEntityAndOwnerMap, int accessType, int sessionId) {
    	
    	int userId = hspStateMgr.getUserId(sessionId);
    	
        logger.finer("DP Member name: " + dpMember.getName());
        logger.finer("Target Scenario Id: " + targetScenarioId);
        logger.finer("Target Version Id: " + targetVersionId);
        logger.finer("User Id of current user is: " + userId);
        
    	List<HspEntity> ownerAndSharedEntities = new ArrayList<HspEntity>();
    	
    	int ownerEntityId = dpMember.getEntityId();
    	HspEntity ownerEntity = hspDEDB.getEntity(ownerEntityId);
    	
    	// Owner and shared entities are each checked for accessType. A missing entity is skipped
    	// rather than failing.
    	if (ownerEntity != null && hspSecDB.hasAccess(ownerEntity.getName(), userId, accessType))  {
    		ownerAndSharedEntities.add(ownerEntity);
    		logger.finer("Owner Entity: " + ownerEntity.getName() + " of DP is allowed for Copy DP");
    	} 		
    	
    	int[] sharedEntityIds = dpMember.getSharingEntityIds();
		
    	for (int sharedEntityId : sharedEntityIds) {   			
    		HspEntity sharedEntity = hspDEDB.getEntity(sharedEntityId);
    		
    		if (sharedEntity != null && hspSecDB.hasAccess(sharedEntity.getName(), userId, accessType))  {
    			ownerAndSharedEntities.add(sharedEntity);
    			logger.finer("Shared Entity: " + sharedEntity.getName() + " of DP is allowed for Copy DP");
    		} 		
    	}
		
		if (HspUtils.isNullOrEmpty(ownerAndSharedEntities)) {
			logger.finer("Current users has no Metadata WRITE access on Shared and Owner Entities of DP: " + dpMember.getName());
			return null;
		}

		List<HspEntity> entitiesAfterPMsecurity = null;
		// The target DP dimension name is built from the ids, e.g. scenario 3 and version 5 give
		// "DP_3_5".
		HspMember tgtDPDimMbr = getDPDimension("DP_" + targetScenarioId + "_" + targetVersionId, true);
		// Stays -1 when the target DP dimension or a same-named DP member does not exist there.
		int dpId = -1;
		if (tgtDPDimMbr != null) {
			HspDPMember targetDPMember = getDPDimMember(tgtDPDimMbr, dpMember.getName(), true);
			if (targetDPMember != null) {
				dpId = targetDPMember.getDpMemberId();
			}
		}
		entitiesAfterPMsecurity = entitiesForCopyDP(targetScenarioId, targetVersionId, dpId, ownerAndSharedEntities, puhEntityAndOwnerMap, sessionId);
		
        if (HspUtils.isNullOrEmpty(entitiesAfterPMsecurity)) {
        	logger.finer("Current users has no PM Approvals access on Shared and Owner Entities of DP at target: " + dpMember.getName());
            return null;
        }
        
        List<Integer> entityIds = new ArrayList<Integer>();
        String entityList = "";
        boolean firstTime = true;
        for (HspEntity entity : entitiesAfterPMsecurity) {
        	entityIds.add(entity.getId());
        	if (firstTime) {
        		firstTime = false;
        		entityList = entity.getName();
        	} else {
        		entityList = entityList + ", " + entity.getName();
        	}
        }
        logger.finer("Allowed entity for Copy DP: " + entityList);
        return entityIds;
    }

    /**
     * Keeps only the entities whose ids are in the allowed list
     */
   	private Set<HspEntity> filteredEntitySet(Set<HspEntity> entitiesSet, List<Integer> allowedEntityIdsList) {
		// A null or empty set is returned as the same reference. Otherwise a new set holds only
		// the entities whose id is in allowedEntityIdsList.
		if (HspUtils.isNullOrEmpty(entitiesSet)) {
			return entitiesSet;
		}
		
		Set<HspEntity> allowedEntitiesSet = new HashSet<HspEntity>();
		for (HspEntity entity : entitiesSet) {
			if (allowedEntityIdsList.contains(entity.getId())) {
				allowedEntitiesSet.add(entity);
			}
		}
		return allowedEntitiesSet;
	}

	/**
     * generate map of target entity and owner for PM Approval Security check
     */
	private void preparePUHntityAndOwnerMap(Map<Integer, Integer> puhEntityAndOwnerMap, int tagetScenarioId, int targetVersionId, int sessionId) {
		try {
			if (HspUtils.isNullOrEmpty(puhEntityAndOwnerMap)) {
				
				logger.finer("scenario id: " + tagetScenarioId + " version id: " + targetVersionId);
				
				HspPMDimDef targetPUH = getPMDimDef(tagetScenarioId, targetVersionId, sessionId);
	            
				if (targetPUH != null) {
					List<HspPMMemberOwner> pmMemberOwners = targetPUH.getPMMemberOwners();
	                
					 if (!HspUtils.isNullOrEmpty(pmMemberOwners)) {
			    		 if (puhEntityAndOwnerMap == null) {
				    		puhEntityAndOwnerMap = new HashMap<Integer, Integer>();	    			 
				    	 }
		                 
		                 for (HspPMMemberOwner pmMemberOwner : pmMemberOwners) {
		                	 if (pmMemberOwner != null) {
		                		 puhEntityAndOwnerMap.put(pmMemberOwner.getPrimaryMemberId(), pmMemberOwner.getPMOwnerId());
		                	 }
		                 }
			    	 }
					 else {
						 logger.finer("Entity and Owner list is not available for the PUH");
					 }
				}
				else {
					logger.finer("target PUH is not found for the scenario id: " + tagetScenarioId + " version id: " + targetVersionId);
				}
			} 
			else {
				logger.finer("puhEntityAndOwnerMap is already got populated");
			}
		}
		catch (Exception e) {
			logger.finer("Couldn't get the target because of the following exception. scenario id: " + tagetScenarioId + " version id: " + targetVersionId);
			logger.finer(e);
		}
	}

	//--------------------------Methods related to PM access check on Entities

	private boolean isBaselineDPOrBR(HspDPMember dpMember) {
		return dpMember == null ? false : dpMember.getDpTypeId() == HspConstants.gGlobalDPType;
	}
	/**
	 * 	ownerId<=0  and ownergroupid >0 -> group-level ownership.
	 *  ownerId>0 and ownerGroupId<=0 -> user-level ownership.
	 *  If both are >0 then user-level ownership.
	 */
	@Override
	public int getPMOwnerId(HspPlanningUnit pu) {
		// Examples: owner 0 and group 12 give 12; owner 5 and group 12 give 5; owner 0 and group 0
		// give 0. A null unit gives 0.
		int ownerId = pu == null ? 0 : pu.getOwnerId() <=0 && pu.getOwnerGroupId() >0 ? pu.getOwnerGroupId() : pu.getOwnerId();
		return ownerId;
	}

	private boolean groupHasPMAccess(HspPlanningUnit pu) {
		if (pu == null) {
			return false;
		}
		// True only for group-level ownership, the same test getPMOwnerId uses to pick the group
		// id.
		return pu.getOwnerId() <=0 && pu.getOwnerGroupId() >0;
	}
	
	private boolean userHasPMAccess(HspPlanningUnit pu, int userId) {
		boolean userHasPMAccess = false;
		if (pu != null) {
			if (groupHasPMAccess(pu)) {
				// The user id is compared with the group id itself before the membership lookup.
				userHasPMAccess = userId == pu.getOwnerGroupId() || hspSecDB.isUserInGroup(userId, pu.getOwnerGroupId());
			} else {
				// User-level ownership, including the case where both ids are positive: only an
				// exact owner id match grants access.
				userHasPMAccess = pu.getOwnerId() == userId;
			}
			
		}
		return userHasPMAccess;
	}

}
