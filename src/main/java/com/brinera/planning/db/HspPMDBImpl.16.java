package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspUtils;
import com.brinera.planning.TriVal;
import com.brinera.planning.governor.HspPlanningUnitGovernor;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CollectionCacheLoader;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspActionSetFiller;
import com.brinera.planning.sql.actions.HspPMDimensionAction;
import com.brinera.planning.sql.actions.HspPMMemberAction;
import com.brinera.planning.sql.actions.HspPMMemberOwnerAction;
import com.brinera.planning.sql.actions.HspPMPrimaryMemberAction;
import com.brinera.planning.sql.actions.HspPMSecondaryMemberAction;
import com.brinera.planning.sql.actions.HspPUAction;
import com.brinera.planning.sql.actions.HspUpdateDependentDPPUHsCustomAction;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef;
import com.brinera.planning.sql.keydef.PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef;
import com.brinera.planning.sql.keydef.PUPathNodeIdKeyDef;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
    private HspJS hspJS;
	private HspStateMgr hspStateMgr;

    private HspSQL hspSQL;
    
    private PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef = PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef.PM_MEMBER_BY_PMDIM_ID_PRIMARY_ID_SECONDARY_ID_KEY_DEF;
    private PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef pmSecondaryMemberKeyDef = PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef.PM_SECONDARY_MEMBER_PRIMARY_MEMBER_ID_SECONDARY_MEMBER_ID_KEY_DEF;
	
    /**
     * Saves a whole PM dimension definition into the action set: the dimension row, then merge
     * lists for primary members, secondary members, member owners and PM members, each compared
     * with what is stored. Any exception rolls back the action set and is rethrown.
     */
    private void savePMDimDef(HspPMDimDef dimDef, HspActionSet actionSet, int sessionId) throws Exception
    {
        logger.entering();
        
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");        
        try
        {
            HspPMDimension pmDimension = dimDef.getPMDimension();
            validatePMDimension(pmDimension);
            HspPMDimension existingPmDimension = getPMDimension(pmDimension.getDimId());
            // 0 is the code addPMDimension uses and 1 the code updatePMDimension uses, so a
            // dimension with no stored match is added and an existing one is updated.
            int pmDimensionAction = (existingPmDimension == null) ? 0 : 1;
            if (pmDimension.isReadOnly())
            {
                // A read-only dimension gets a writable clone before setInSync changes it. The
                // clone is pushed back into dimDef below.
                pmDimension = (HspPMDimension) pmDimension.cloneForUpdate();
            }
            pmDimension.setInSync(true);
            actionSet.addAction(new HspPMDimensionAction(), pmDimensionAction, pmDimension);
            // The actions for a new dimension run at once, before the lookups below that use
            // pmDimension.getId(). An existing dimension instead queues the dependent Hs refresh
            // for its bindings.
            if (pmDimensionAction == 0)
            {
                actionSet.doActions(false);
            }
            else
            {
                updateDependentDPPUHs(pmDimension, actionSet, sessionId);
            }
            // dimDef must hold the possibly cloned dimension before the member tree is built from
            // it.
            dimDef.updatePMDimension(pmDimension);
            
            // Primaries and secondaries with data storage 3 are stripped here, before the tree and
            // merge lists are built from dimDef.
            removeDisableAllShareds(dimDef);

            // The root is fetched with the primary dimension id as both dimension id and member
            // id. A null result aborts the save.
            HspMember primaryDimensionRoot = this.hspDEDB.getDimMember(
                    pmDimension.getPrimaryDimId(), pmDimension.getPrimaryDimId());

            if (primaryDimensionRoot == null)
            {
                throw new IllegalStateException("Invalid prmaryDimId: "
                        + pmDimension.getPrimaryDimId());
            }

            // This is null for a new dimension. The merges below then compare against no existing
            // PM members.
            List<HspPMMember> existingPMMembers = (existingPmDimension != null) ? getPMMembers(
                    existingPmDimension.getId(), sessionId) : null;

            HspPMMember specifiedRoot;
            specifiedRoot = dimDef.createPMMemberTree(primaryDimensionRoot, existingPMMembers);

            //Run the governor
            try
            {
                HspPlanningUnitGovernor puGovernor = new HspPlanningUnitGovernor(hspJS, specifiedRoot, sessionId);
                puGovernor.analyze();
            } catch (Exception e)
            {
                // The dimension's actions have already run for a new dimension. Resetting its
                // cache id to -1 in dimDef keeps that id from outliving the rollback done in the
                // outer catch.
                if (pmDimensionAction == 0)
                {
                    pmDimension.setIdForCache(-1);
                    dimDef.updatePMDimension(pmDimension);
                }
                throw e;
            }

            // The change lists are queued in this order and handed to the action set by fill() at
            // the end. The PM member merge list is built first because the deletion handling below
            // needs it.
            HspActionSetFiller asf = new HspActionSetFiller(actionSet);
            asf.addChangeList(new HspPMPrimaryMemberAction(), HspUtils.getMergeActions(getPMPrimaryMembers(pmDimension.getId(), sessionId),
                                                                                       dimDef.getPrimaryMembersToBeSaved(primaryDimensionRoot),
                                                                                       CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY));

            
            asf.addChangeList(new HspPMSecondaryMemberAction(), HspUtils.getMergeActions(getPMSecondaryMembers(pmDimension.getId(), sessionId),
                                                                                            dimDef.getAllSecondaryMembersToBeSaved(new HspDefaultMemberRetriever(hspDEDB)),
                                                                                            pmSecondaryMemberKeyDef));
            
        
            asf.addChangeList(new HspPMMemberOwnerAction(), HspUtils.getMergeActions(getPMMemberOwnersByPMDimId(pmDimension.getId(), sessionId),
                                                                                    dimDef.getPMMemberOwners(),
                                                                                    pmMemberOwnerKeyDef));
                                                                                    
            // Entries are matched on PM dim id, primary id and secondary id. val1 holds the action
            // code and val2 the existing member. 2 is the code deletePMDimension uses to delete.
            List<TriVal<Integer, HspPMMember, HspPMMember>> pmMergeActions = HspUtils.getMergeActions(existingPMMembers, specifiedRoot.getDescendants(false, true), pmMemberByPMDimIdPrimaryIdSecondaryIdKeyDef);
            if (pmMergeActions != null)
            {
                Map<Integer, HspPMMember> deletedPMMembers = new HashMap<Integer, HspPMMember>();

                //For deleted members, reset the status of their planning units and
                //clear the path node references other planning units hold to them
                PUPathNodeIdKeyDef pathNodeIdKeyDef = PUPathNodeIdKeyDef.PU_PATH_NODE_ID_KEY_DEF;

                // For every scenario/version/dp binding of this dimension, each deleted PM member
                // has its own planning unit's status changed. Other planning units whose path node
                // points at that member get the reference cleared.
                Vector<HspPMSVDimBinding> bindings = getPMSVDimBindingsByPMDimId(pmDimension.getId(), sessionId);
                if (bindings != null)
                {
                    for (HspPMSVDimBinding binding : bindings)
                    {
                        // This indexes the binding's planning units by path node id, so the units
                        // that reference a deleted member can be found by key.
                        GenericCache<HspPlanningUnit> puByLocationCache = new GenericCache<HspPlanningUnit>(
                                new CollectionCacheLoader(getPlanningUnits(binding.getScenarioId(), 
                                                                           binding.getVersionId(), 
                                                                           binding.getDpMemberId(), sessionId), HspPlanningUnit.class),
                                hspSecDB, new CachedObjectKeyDef[] { pathNodeIdKeyDef });
                        
                        for (TriVal trip : pmMergeActions)
                        {
                            if (((Integer) trip.getVal1()) == 2)
                            {
                                HspPMMember pmMember = (HspPMMember) ((HspPMMember) trip.getVal2());
                                // A delete entry without an existing member has nothing to clean
                                // up.
                                if (pmMember == null)
                                {
                                    continue;
                                }

                                // The map collects deleted members across all bindings and
                                // entries. The check further down relies on it.
                                deletedPMMembers.put(pmMember.getId(), pmMember);
                                HspPlanningUnit pu = getPlanningUnit(binding.getScenarioId(), 
                                                                     binding.getVersionId(), 
                                                                     pmMember.getPrimaryMemberId(), 
                                                                     pmMember.getSecondaryMemberId(),
                                                                     binding.getDpMemberId());
                                
                                if (pu != null)
                                {
                                    // If the action set already holds a newer copy of this unit,
                                    // that copy is used so its changes are kept.
                                    HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
                                    if (tempPU != null)
                                    {
                                        pu = tempPU;
                                    }
                                    // Only units whose process state is not 0 get a status change.
                                    // The dp member name may be null when no dp member is found.
                                    if (pu.getProcessState() != 0)
                                    {
                                        HspMember dpMember = getDPMember(pu.getScenarioId(), pu.getVersionId(), pu.getDpMemberId()); 
                                        changePUStatusInternal(
                                              getScenario(pu.getScenarioId()).getMemberName(),
                                              getVersion(pu.getVersionId()).getMemberName(), 
                                              pu.getPMMember().getMemberName(), 
                                              (dpMember != null)? dpMember.getMemberName() : null,
                                              5, 0, null, null, actionSet, false, sessionId);
                                    }
                                }
                                List<HspPlanningUnit> referencingPUs = puByLocationCache.getObjects(pathNodeIdKeyDef, 
                                                                                                    pathNodeIdKeyDef.createKeyFromPathNodeId(pmMember.getId()));
                                if (referencingPUs != null)
                                {
                                    for (HspPlanningUnit referencingPU : referencingPUs)
                                    {
                                        if (deletedPMMembers.containsKey(referencingPU.getPMMember().getId()))
                                        {
                                            //this can not have been in use as it is the member being deleted itself
                                            //
                                            //this check needs to be here, so if there are multiple deleted members,
                                            //we don't update them in turn to consider them in use
                                            continue;
                                        }

                                        //Some PU's have been updated as part of the dim update - use the updated
                                        //objects so that further updates build on them
                                        HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(referencingPU);
                                        if (tempPU != null)
                                        {
                                            referencingPU = tempPU;
                                        }

                                        // Read-only units are cloned before setPathNodeId changes
                                        // them.
                                        if (referencingPU.isReadOnly())
                                        {
                                            referencingPU = (HspPlanningUnit) referencingPU.cloneForUpdate();
                                        }

                                        // Path node 0 clears the reference, and the unit is queued
                                        // with the update code 1.
                                        referencingPU.setPathNodeId(0);
                                        actionSet.addAction(new HspPUAction(), 1, referencingPU);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            asf.addChangeList(new HspPMMemberAction(), pmMergeActions);
            
            asf.fill();
        } 
        catch (Exception e)
        {
        	// This covers the governor failure as well, so a failed analysis leaves none of this
        	// save's actions behind.
        	actionSet.rollback();
        	throw e;
        }
        logger.exiting();
    }
    
    /**
     * Adds a custom action that updates the dependent Hs for each binding of this pm
     * dimension that has no dp member.
     */
    private void updateDependentDPPUHs(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId)
    {
        logger.entering();
        //get all the PMSV bindings linked to this pm dimension
        Vector<HspPMSVDimBinding> bindings = getPMSVDimBindingsByPMDimId(pmDimension.getIdForCache());
    
        
        //nothing to do if the only binding has a dp member
        if ((bindings.size() == 1) && (bindings.get(0).getDpMemberId() > 0))
        {
        	return;
        }        	
        for (HspPMSVDimBinding binding : bindings)
        {
            if (binding.getDpMemberId() > 0)
        	{
        		continue;
        	}
            
        	HspAction action = new HspUpdateDependentDPPUHsCustomAction();
            // The custom action is queued with Integer.MAX_VALUE as its code, not 0, 1 or 2.
            actionSet.addAction(action, Integer.MAX_VALUE, binding);
        }

        logger.exiting();
    }
    
    /**
     * Two passes over dimDef. Primaries whose member has data storage 3 are disabled for PM and
     * lose all secondaries. Primaries that have any secondary with data storage 3 keep only their
     * other secondaries.
     */
    private void removeDisableAllShareds(HspPMDimDef dimDef)
    {
        logger.entering();
        
        Set<HspPMPrimaryMember> sharedPrimaries = getSharedPrimaries(dimDef.getPrimaryMembers());
        for (HspPMPrimaryMember sharedPrimary : sharedPrimaries)
        {
            if (sharedPrimary.isReadOnly())
            {
                sharedPrimary = (HspPMPrimaryMember) sharedPrimary.cloneForUpdate();
            }
            sharedPrimary.setEnabledForPm(false);
            dimDef.setSecondaryMembers(sharedPrimary, null);
            dimDef.updatePrimaryMember(sharedPrimary);
        }
        
        Collection<HspPMPrimaryMember> primaries = dimDef.getPrimaryMembers();
        for (HspPMPrimaryMember primary : primaries)
        {
            if (hasSharedSecondaries(dimDef, primary))
            {
                List<HspMember> secondaries = dimDef.getSecondaryMembers(primary);
                List<HspMember> newSecondaries = new ArrayList<HspMember>();
                for (HspMember secondary : secondaries)
                {
                    HspMember member = this.hspDEDB.getDimMember(primary.getSecondaryDimId(), secondary.getId());
                    // Only secondaries whose data storage is not 3 are kept.
                    if (member.getDataStorage() != 3)
                    {
                        newSecondaries.add(secondary);
                    }
                }
                // An empty result is stored as null, the same value the first loop uses for "no
                // secondaries".
                if (newSecondaries.size() == 0)
                {
                    newSecondaries = null;
                }
                // Read-only primaries are cloned before being written back through
                // updatePrimaryMember.
                if (primary.isReadOnly())
                {
                    primary = (HspPMPrimaryMember) primary.cloneForUpdate();
                }
                dimDef.setSecondaryMembers(primary, newSecondaries);
                dimDef.updatePrimaryMember(primary);
            }    
        }
        
        logger.exiting();
    }
    
    /**
     * Returns true at the first secondary whose looked-up member has data storage 3.
     */
    private boolean hasSharedSecondaries(HspPMDimDef dimDef, HspPMPrimaryMember primary)
    {
        logger.entering();
        
        List<HspMember> secondaries = dimDef.getSecondaryMembers(primary);
        for (HspMember secondary : secondaries)
        {
            HspMember member = this.hspDEDB.getDimMember(secondary.getDimId(), secondary.getId());
            if (member.getDataStorage()==3)
            {
                return true;
            }
        }
        
        logger.exiting();
        return false;
    }

    /**
     * Returns the primaries whose member, looked up in dimension 33, has data storage 3. Null
     * input gives an empty set, and members that are not found are skipped.
     */
    private Set<HspPMPrimaryMember> getSharedPrimaries(Collection<HspPMPrimaryMember> primaries)
    {
        Set<HspPMPrimaryMember> primariesToRemove = new HashSet<HspPMPrimaryMember>();
        if (primaries != null)
        {
	    	for (HspPMPrimaryMember primary : primaries)
	    	{
	    		HspMember member = this.hspDEDB.getDimMember(33, primary.getPrimaryMemberId());
	    		if (member != null)
	    		{
	    			if (member.getDataStorage()==3)
	    			{
	    				primariesToRemove.add(primary);
	    			}
	    		}
	    	}
        }
    	return primariesToRemove;
    }
    
    /**
     * Builds an action set for the session user, queues the delete into it and runs it at once.
     */
    @Override
    public void deletePMDimDef(HspPMDimDef dimDef, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        deletePMDimDef(dimDef, actionSet, sessionId);
        actionSet.doActions();

        logger.exiting();
    }

    public void deletePMDimDef(HspPMDimDef dimDef, HspActionSet actionSet, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");
        HspUtils.verifyArgumentNotNull(dimDef.getPMDimension(), "dimDef.getPMDimension()");

        // The session is verified before anything is queued.
        hspStateMgr.verify(sessionId);

        deletePMDimension(dimDef.getPMDimension().getId(), actionSet, sessionId);

        logger.exiting();
   }

    @Override
    public void addPMDimension(HspPMDimension pmDimension, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        addPMDimension(pmDimension, actionSet, sessionId);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void addPMDimension(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId)
            throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        validatePMDimension(pmDimension);
        HspPMDimensionAction action = new HspPMDimensionAction();
        actionSet.addAction(action, 0, pmDimension);
        logger.exiting();
    }

    @Override
    public void updatePMDimension(HspPMDimension pmDimension, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        updatePMDimension(pmDimension, actionSet, sessionId);
        actionSet.doActions();
        logger.exiting();
    }

    @Override
    public void updatePMDimension(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId)
            throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        validatePMDimension(pmDimension);
        HspPMDimensionAction action = new HspPMDimensionAction();
        actionSet.addAction(action, 1, pmDimension);
        logger.exiting();
    }

    @Override
    public void deletePMDimension(HspPMDimension pmDimension, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
        deletePMDimension(pmDimension.getId(), sessionId);
        logger.exiting();
    }
    
    @Override
    public void deletePMDimension(int pmDimensionId, int sessionId) throws Exception
    {
        logger.entering();
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        deletePMDimension(pmDimensionId, actionSet, sessionId);
        actionSet.doActions();
        logger.exiting();
    }

    /**
     * Deletion happens in two stages. First a definition with everything switched off is saved:
     * default enabled 0, no owners, and every primary disabled with secondary dim and ascendant 0
     * and no secondaries. The merge in savePMDimDef then deletes the PM members and resets their
     * planning units. Only after that is the dimension itself queued with code 2.
     */
    @Override
    public void deletePMDimension(int pmDimensionId, HspActionSet actionSet, int sessionId) throws Exception
    {
        logger.entering();
        HspPMDimensionAction action = new HspPMDimensionAction();
        HspPMDimension pmDimension = getPMDimension(pmDimensionId);
        // An unknown id fails here, before any action is queued.
        if (pmDimension == null)
        {
        	throw new RuntimeException("No pmDimension exists with id of " + pmDimensionId);
        }
        HspPMDimDef dimDef = getPMDimDef(pmDimensionId, sessionId);
        
        // The clone lets the stored definition stay unchanged while the disabled settings are
        // applied.
        pmDimension = (HspPMDimension) dimDef.getPMDimension().cloneForUpdate();
        
        //remove enabled for all primary and secondary members and drop the member owners
        pmDimension.setDefaultEnabledSetting(0);
        dimDef.updatePMDimension(pmDimension);
        dimDef.setPMMemberOwners(null);
        for (HspPMPrimaryMember primaryMember : dimDef.getPrimaryMembers())
        {
        	// Every primary is cloned whether or not it is read-only.
        	primaryMember = (HspPMPrimaryMember) primaryMember.cloneForUpdate();
        	primaryMember.setEnabledForPm(false);
        	primaryMember.setSecondaryDimId(0);
        	primaryMember.setSecondaryAscendantId(0);
        	dimDef.updatePrimaryMember(primaryMember);
        	dimDef.setSecondaryMembers(primaryMember, null);
        }   
        savePMDimDef(dimDef, actionSet, sessionId);
        
        // savePMDimDef may have queued a changed copy of the dimension, for example one marked in
        // sync. The delete is queued on that copy when there is one.
        HspPMDimension pmDimToDelete = (HspPMDimension) actionSet.getCachedObject(pmDimension);
        if (pmDimToDelete == null)
        {
        	pmDimToDelete = pmDimension;
        }

        actionSet.addAction(action, 2, pmDimToDelete);
        logger.exiting();
    }

    
    
    @Override
    public void addPMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        addPMMemberOwner(memberOwner, actionSet, sessionId);
        actionSet.doActions();        
        logger.exiting();
    }

    @Override
    public void addPMMemberOwner(HspPMMemberOwner memberOwner, HspActionSet actionSet, int sessionId)
                                                throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        HspPMMemberOwnerAction action = new HspPMMemberOwnerAction();
        // Queues only, with code 0. The caller runs the action set.
        actionSet.addAction(action, 0, memberOwner);
        logger.exiting();
    }
    
    @Override
    public void updatePMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        updatePMMemberOwner(memberOwner, actionSet, sessionId);
        actionSet.doActions();        
        logger.exiting();
    }

    @Override
    public void updatePMMemberOwner(HspPMMemberOwner memberOwner, HspActionSet actionSet, int sessionId)
                                                throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

        hspStateMgr.verify(sessionId);
        
        HspPMMemberOwnerAction action = new HspPMMemberOwnerAction();
        // Queues only, with code 1. The caller runs the action set.
        actionSet.addAction(action, 1, memberOwner);
        logger.exiting();
    }

    @Override
    public void deletePMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception
    {
        logger.entering();
        HspUtils.verifyArgumentNotNull(memberOwner, "memberOwner");
        // The owner is deleted by its key fields: PM dim id, primary id, secondary id, owner type
        // and owner order.
        deletePMMemberOwner(memberOwner.getPMDimId(), memberOwner.getPrimaryMemberId(),
                            memberOwner.getSecondaryMemberId(), memberOwner.getOwnerType(), memberOwner.getOwnerOrder(),
                            sessionId);
        logger.exiting();
    }

    @Override
    public void deletePMMemberOwner(int pmDimensionId, int primaryMemberId, int secondaryMemberId,
                                    int ownerType, int ownerOrder, int sessionId) throws Exception
    {
        logger.entering();

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        deletePMMemberOwner(pmDimensionId, primaryMemberId, secondaryMemberId, ownerType, ownerOrder,
                            actionSet, sessionId);
        actionSet.doActions();

        logger.exiting();
    }
}
