package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMOwnerIdFilter;
import com.brinera.planning.HspPMOwnerTypeFilter;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import java.util.Vector;

/**
 * Approval-flow logic for planning units: finding the promotion path node for an ownership change,
 * checking whether an actor may act, and merging several source units' state, owner and location
 * into one target unit.
 */
public class HspPMDBImpl
    implements HspPMDB, HspAsyncJobOwner {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

    // Source of user and group data
    private HspSecDB hspSecDB;
    // Source of task list and metadata services
    private HspJS hspJS;
    // Needed to get current users
    private HspStateMgr hspStateMgr;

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
            new HspMetadataRetrieverImpl(hspJS, 32767, sessionId);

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
            new HspMetadataRetrieverImpl(hspJS, 32767, sessionId);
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
        pu.setObjectType(12);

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

}
