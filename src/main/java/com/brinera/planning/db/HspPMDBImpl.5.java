package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMOwnerTypeFilter;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspUtils;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.keydef.PMRuleByRuleListIdFromStateIdActionIdKeyDef;
import java.util.Vector;

/**
 * Planning-unit ownership, history, annotation, account description and promotion rule lookups,
 * served mostly from the caches held below.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING_UNIT);

	private HspSecDB hspSecDB;

	private HspDEDB hspDEDB;

	private HspFMDB hspFMDB;

	private HspJS hspJS;

	private HspStateMgr hspStateMgr;

	private HspSQL hspSQL;

	private GenericCache<HspPMState> stateCache;

	private GenericCache<HspScenario> scenarioCache;

	private GenericCache<HspVersion> versionCache;

	private MultiPartCache<HspPUHistory> historyCache;
	
	private MultiPartCache<HspAnnotation> annotationsCache;
	
	private MultiPartCache<HspAccountDesc> accountDescCache;
	
	private HspUpdateableCache<HspPMRule> ruleCache;

	/**
	 * Single shared key definition used by both getPMRule overloads to build the rule list,
	 * from-state and action key.
	 */
	private PMRuleByRuleListIdFromStateIdActionIdKeyDef pmRuleByRuleListIdFromStateIdActionIdKeyDef = PMRuleByRuleListIdFromStateIdActionIdKeyDef.PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_ACTION_ID_KEY_DEF;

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
				32767, sessionId);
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

}
