package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.keydef.PUUniqueByPrimaryIdSecondaryIdKeyDef;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Resolves planning units by scenario, version and primary/secondary member ids, and works out
 * which approval actions the session user may take on them.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
    private static PUUniqueByPrimaryIdSecondaryIdKeyDef
        puKeyDef = PUUniqueByPrimaryIdSecondaryIdKeyDef.PU_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF;

    private HspSecDB
        hspSecDB;
    private HspDEDB
        hspDEDB;
    private HspFMDB
        hspFMDB;
    private HspStateMgr
        hspStateMgr;
    private int
        internalSessionId;
    
    private GenericCache<HspPMAction>
        actionCache;
    private GenericCache<HspPMEffect>
        effectCache;
    private GenericCache<HspScenario>
        scenarioCache;
    private GenericCache<HspVersion>
        versionCache;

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
        scenario = (HspScenario) hspDEDB.getDimBaseMember(31, scenarioId); // scenario dimension
        scenarioId = scenario == null ? 0 : scenario.getId();
        
        version = (HspVersion) hspDEDB.getDimBaseMember(35, versionId); // version dimension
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
        if(member.getDimId() == 33) // entity dimension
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
}
