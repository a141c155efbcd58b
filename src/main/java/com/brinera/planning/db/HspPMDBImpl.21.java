package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

	private HspSecDB hspSecDB;

	private HspDEDB hspDEDB;

	private HspStateMgr hspStateMgr;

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
						srcBRs = (List<HspDPMember>) getFilteredBRsForCopyDP(srcDP, allowedEntityIds, userId);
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
				List<HspDPMember> srcBRs = (List<HspDPMember>) getFilteredBRsForCopyDP(srcDP, allowedEntityIds, userId);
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
}
