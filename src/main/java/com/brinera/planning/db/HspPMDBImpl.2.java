package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspPMEmailGenerator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventListener;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspDPPUMPCKeyGenerator;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.event.HspMPCChangeEventHandler;
import com.brinera.planning.event.HspPUChangeEventHandler;
import com.brinera.planning.event.HspPUMPCKeyGenerator;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspOutOfOfficeAction;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the planning-unit caches, which the change-event handlers registered in initializeDB keep
 * current, and the executors that run status changes asynchronously.
 */
public class HspPMDBImpl implements HspPMDB,HspAsyncJobOwner  {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspPrefDB hspPrefDB;
	private HspAuditDB hspAuditDB;
	private HspTLDB hspTLDB;
	private HspJS hspJS=null;
	private HspStateMgr hspStateMgr;
	private int internalSessionId;
	private HspJobStatusDB hspJobStatusDB;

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
	 * These stay -1 until initializeDB assigns them.
	 */
	private int maxWaitForClearCelldetails = -1;
	private int clearCellMonitorDelay = -1;
	private int maxWaitForCopyData = -1;
	private int copyDataMonitorDelay = -1;
	private int copyDPMaxWait = -1;
	private int copyDPMonitorDelay = -1;
	
	private ExecutorService changeStatusExecutorService;
	private ExecutorService outOfOfficeChangeStatusExecutorService;
	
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
	
	
}
