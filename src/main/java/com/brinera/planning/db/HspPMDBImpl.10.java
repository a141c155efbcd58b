package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspNoteAttachmentCustomCopyAction;
import com.brinera.planning.sql.actions.HspPUAction;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * <code>HspPMDBImpl</code> invokes SQL, to support methods of <code>HspPMDB</code>
 * to carry out operations related to process management.
 */
@SuppressWarnings({ "unchecked", "boxing" })
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
    /** Logger object. */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;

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
            HspMember LocalCurrency = this.hspDEDB.getDimMember(37, 850);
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
                    HspMember brDimMbr = hspDEDB.getDimMember(41, child.getBrDimMemberId());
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
                HspPMPrimaryMember primaryMbrFromPUH = pmDimDef.getPrimaryMember(hspDEDB.getDimMember(33, entity.getIdForCache()), false);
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
}
