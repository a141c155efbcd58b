package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.keydef.PMMemberOwnerByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMPrimaryMemberByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMPrimaryMemberPMDimIdPrimaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingByScenarioIdVersionIdKeyDef;
import com.brinera.planning.sql.keydef.PMSVDimBindingsByPMDimIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMemberPMDimIdPrimaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMembersByPMDimensionIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMembersByPMSecondaryIdKeyDef;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serves planning-unit dimension data, bindings, members, owners and rule lists from caches. Some
 * reads check the user's access, while others only verify the session.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.PLANNING_UNIT);

    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;

    private GenericCache<HspScenario> scenarioCache;
    private GenericCache<HspVersion> versionCache;
    private HspUpdateableCache<HspPMPrimaryMember> pmPrimaryMembersCache;
    private HspUpdateableCache<HspPMSecondaryMember> pmSecondaryMembersCache;
    private HspUpdateableCache<HspPMSVDimBinding> pmSVDimBindingCache;
    private HspUpdateableCache<HspPMMemberOwner> pmMemberOwnersCache;
    private GenericCache<HspPMRuleList> ruleListCache;
    private PMMemberOwnerByPMDimIdKeyDef pmMemberOwnerByPMDimIdkeyDef = PMMemberOwnerByPMDimIdKeyDef.PM_MEMBER_OWNER_BY_PM_DIM_ID_KEY_DEF;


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
}
