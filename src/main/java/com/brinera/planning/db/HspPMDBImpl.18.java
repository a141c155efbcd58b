package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCachedObjectTreeTraverser;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
	private HspJS hspJS;
	private HspStateMgr hspStateMgr;
	private HspUpdateableCache<HspPMPrimaryMember> pmPrimaryMembersCache;
	private HspUpdateableCache<HspPMSecondaryMember> pmSecondaryMembersCache;
	private HspUpdateableCache<HspPMSVDimBinding> pmSVDimBindingCache;
	private HspUpdateableCache<HspPMMemberOwner> pmMemberOwnersCache;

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
			for (HspObject obj : usageScenarios) {
				root.addChild(obj);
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
			if (member.getIdForCache() == 33) {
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
			member = hspDEDB.getDimMember(33, member.getParentId());
			primaryMbrFromMasterPUH = masterPMDimDef.getPrimaryMember(member, false);
			while ((primaryMbrFromMasterPUH == null || !primaryMbrFromMasterPUH.isEnabledForPm())
					&& member.getIdForCache() != 33) {
				member = hspDEDB.getDimMember(33, member.getParentId());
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
				memberInTargetPUH = targetPMDimDef.getPrimaryMember(hspDEDB.getDimMember(33, owner.getPrimaryMemberId()),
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
		HspPMDimDef dpPMDimDef = createPMDimDef(hspDEDB.getDimMember(33, 33), 0);// Entity Dim and Root Member
		HspPMDimension pmDim = dpPMDimDef.getPMDimension();
		if (pmDim != null) {
			pmDim = (HspPMDimension) pmDim.cloneForUpdate();
			pmDim.setObjectType(39);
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
					if (owningEntityId == 0 && ((HspDPMember) dpMember).getDpTypeId() != 700) {
						Properties params = new Properties();
						params.put("DP_NAME", dpMember.getName());
						throw new HspRuntimeException("MSG_MISSING_OWNER_ENTITY", params);
					}

					// If we have been asked to reduce PUH members, do so here
					if (unsharedEntitiyIds != null) {
						for (Integer entityId : unsharedEntitiyIds) {
							enableOrDisableEntityMemberAndAnscestorsForPM(hspDEDB.getDimMember(
									33, entityId.intValue()), masterPMDimDef, dpPMDimDef, true);
						}
					}

					if (create && owningEntityId > 0) {
						enableOrDisableEntityMemberAndAnscestorsForPM(
								hspDEDB.getDimMember(33, owningEntityId), masterPMDimDef,
								dpPMDimDef, false);
					}

					// Enable the sharing entities and their ancestors
					for (int entityId : entityIds) {

						enableOrDisableEntityMemberAndAnscestorsForPM(
								hspDEDB.getDimMember(33, entityId), masterPMDimDef,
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

}
