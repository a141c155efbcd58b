package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMPromotionPathHistNode;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspPMPromotionPathPUNode;
import com.brinera.planning.HspPMPromotionPathRuleNode;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.RepeatableCallable;
import com.brinera.planning.datavalidation.HspDVCompositeBuilder;
import com.brinera.planning.datavalidation.HspDVPMPromoteResultBuilder;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.datavalidation.HspDVValidateResultBuilder;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCopyIdAction;
import com.brinera.planning.sql.actions.HspOutOfOfficeAction;
import com.brinera.planning.sql.actions.HspPUAction;
import com.brinera.planning.utils.HspProfilingLogger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

	private HspSecDB hspSecDB;

	private HspFMDB hspFMDB;

	private HspPrefDB hspPrefDB;

	private HspJS hspJS;

	private HspStateMgr hspStateMgr;

	private HspSQL hspSQL;

	/**
	 * Serializes the building and running of action sets for status changes made through this
	 * instance.
	 */
	private final Object changeStatusLock = new int[0];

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
		return (HspPlanningUnit) new RepeatableCallable<HspPlanningUnit>(new Callable<HspPlanningUnit>() {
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
						HspDVResultRecord dvRecord = (HspDVResultRecord) transientRecords.get(0);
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
							dvRecord = (HspDVResultRecord) transientRecords.get(currentRec);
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
						newOwnerId = ((HspUserOrGroup) potentialOwners.get(0)).getId();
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

}
