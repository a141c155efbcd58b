package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAnnotationAction;
import com.brinera.planning.sql.actions.HspCopyIdAction;
import com.brinera.planning.sql.actions.HspPMActionAction;
import com.brinera.planning.sql.actions.HspPMEffectAction;
import com.brinera.planning.sql.actions.HspPMRuleAction;
import com.brinera.planning.sql.actions.HspPUHistoryAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HspPMDBImpl implements HspPMDB,HspAsyncJobOwner {
	private static final HspODLLogger logger = 
			HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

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
	private MultiPartCache<HspAccountDesc> accountDescCache;
	
	private HspUpdateableCache<HspPMSVDimBinding> pmSVDimBindingCache;
	
	private GenericCache<HspPMRuleList> ruleListCache;
	private HspUpdateableCache<HspPMRule> ruleCache;

	/**
	 * This holds the state that isJobComplete reads to report on an asynchronous job.
	 */
	public class MoniterTask extends HspAsyncJobDetails{
		private String user;
		private long startTime;
		private int status;
		private Exception exception;
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public long getStartTime() {
			return startTime;
		}
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
		public void setException(Exception e) {
			this.exception = e;
		}
		public Exception getException() {
			return this.exception;
		}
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

}
