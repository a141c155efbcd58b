package com.brinera.planning.db;
import com.brinera.planning.HspAnnotationCreatedComparator;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspTimestampComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspPlanningUnit;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

    /**
     * Atomic counters, so concurrent jobs can increment them without locking. The init methods
     * reset them to zero.
     */
    private AtomicLong numOfPUsProcessed = new AtomicLong(0);
    private AtomicLong numOfTimesCopyDataLaunched = new AtomicLong(0);
    private AtomicLong numOfTimesCopyVersionLaunched = new AtomicLong(0); 
    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    
    @Override
    public long getNumOfTimesPUsProcessed() {
        return numOfPUsProcessed.get();
    }
    
    /**
     * Each increment also flags hspJS to write the business metrics to the database.
     */
    private void incrementOrResetNumOfPUsProcessed() {
    	numOfPUsProcessed.incrementAndGet();
    	hspJS.setUpdateBussinessMetricsInDB(true);
    }
    
    @Override
    public long getNumOfTimesCopyDataLaunched() {
        return numOfTimesCopyDataLaunched.get();    
    }
    
    private void incrementOrResetNumOfTimesCopyDataLaunched() {
    	numOfTimesCopyDataLaunched.incrementAndGet();
    	hspJS.setUpdateBussinessMetricsInDB(true);
    }
    
    @Override
    public long getNumOfTimesCopyVersionLaunched() {
        return numOfTimesCopyVersionLaunched.get();
    }
    
    private void incrementOrResetNumOfTimesCopyVersionLaunched() {
    	numOfTimesCopyVersionLaunched.incrementAndGet();
    	hspJS.setUpdateBussinessMetricsInDB(true);
    }
    
    @Override
    public void initNumOfTimesPUsProcessed() {
        numOfPUsProcessed.set(0);    
    }   
    
    @Override
    public void initNumOfTimesCopyDataLaunched() {
        numOfTimesCopyDataLaunched.set(0);
    } 
    
    @Override
    public void initNumOfTimesCopyVersionLaunched() {
        numOfTimesCopyVersionLaunched.set(0);
    }
    
    /**
     * gets planning unit history and annotations in reverse chronological order
     */
    @Override
    public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
				String scenarioName,
				String versionName, 
				String pmMemberName, 
				String dpName, 
				int sessionId) throws Exception {
    	// Defaults to reverse chronological order.
    	return getPUHistoryAndAnnotations(scenarioName, versionName, pmMemberName, dpName, true, sessionId);
    }
    
    @Override
    public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
				String scenarioName,
				String versionName, 
				String pmMemberName, 
				String dpName,
				boolean reverseChornologicalOrder,
				int sessionId) throws Exception {
    	// Empty scenario, version or PM member names return an empty list without any lookup.
    	List<HspPUHistoryAndAnnotation> result = new ArrayList<HspPUHistoryAndAnnotation>();
    	if (HspUtils.isNullOrEmpty(scenarioName) || HspUtils.isNullOrEmpty(versionName) || HspUtils.isNullOrEmpty(pmMemberName)) {
    		return result;
    	}
    	
    	HspPlanningUnit pu = this.getPlanningUnit(scenarioName, versionName, pmMemberName, dpName);
    	// Leaf-level planning units (no children) merge history with annotations. Parent units
    	// list annotations only.
    	boolean isLeafLevePU = HspUtils.isNullOrEmpty(pu.getChildren());
    	List<HspAnnotation> allAnnots = null;
    	// A failure here is logged and the rows are still built without annotations.
    	try {
    		/*
    		 * A failure here is logged and the rows are still built without annotations.
    		 */
    		allAnnots = this.getAnnotations(scenarioName, versionName, pmMemberName, dpName, sessionId);
    	}
    	catch(Exception exception) {
    		logger.error("HSP-19550", exception, scenarioName,  versionName, pmMemberName);
    	}
    	List<HspPUHistory> allHistory = this.getPUHistory(pu, sessionId);
    	Map<Integer, List<HspAnnotation>> parentChildAnnotMap = new HashMap<Integer, List<HspAnnotation>>();
    	
    	if (isLeafLevePU) {
    		List<Timestamp> histAnnotCreationTimeList = new ArrayList<Timestamp>();
    		Map<Timestamp, HspPUHistory> histMap = new HashMap<Timestamp, HspPUHistory>();
    		Set<Integer> puHistAnnotSeqSet = new HashSet<Integer>();
    		for (HspPUHistory hist : allHistory) {
    			histAnnotCreationTimeList.add(hist.getStatusChanged());
    			// Keyed by timestamp, so history rows sharing a statusChanged value collapse to
    			// the last one. Each copy of that timestamp in the list then yields the same
    			// history row.
    			histMap.put(hist.getStatusChanged(), hist);
    			if (hist.getAnnotSeq() > 0) {
    				puHistAnnotSeqSet.add(hist.getAnnotSeq());
    			}
    		}
    		
    		Map<Integer, HspAnnotation> parentAnnotMap = new HashMap<Integer, HspAnnotation>();
    		Map<Timestamp, HspAnnotation> actualParentAnnotMap = new HashMap<Timestamp, HspAnnotation>();
    		if (allAnnots != null) {
        	for (HspAnnotation annot : allAnnots) {
        		// An annotation whose parent seq is Integer.MAX_VALUE goes into the child bucket
        		// keyed by its own seq and never becomes a top-level row. So it shows up only as a
        		// child of the row carrying that seq.
        		if (annot.getParentAnnotSeq() == Integer.MAX_VALUE) {
    				List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annot.getAnnotSeq());
    				if (childAnnots == null) {
    					childAnnots = new ArrayList<HspAnnotation>();
    					parentChildAnnotMap.put(annot.getAnnotSeq(), childAnnots);
    				}
    				childAnnots.add(annot);
    				continue;
    			}
        		
				if (annot.getParentAnnotSeq() > 0) {
					List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annot.getParentAnnotSeq());
					if (childAnnots == null) {
						childAnnots = new ArrayList<HspAnnotation>();
						parentChildAnnotMap.put(annot.getParentAnnotSeq(), childAnnots);
					}
					childAnnots.add(annot);
				}
				else {
					parentAnnotMap.put(annot.getAnnotSeq(), annot);
					// An annotation already referenced by a history row gets no row of its own. It
					// is attached to that history row at the merge below.
					if (puHistAnnotSeqSet.contains(annot.getAnnotSeq())) {
						continue;
					}
					
					histAnnotCreationTimeList.add(annot.getCreated());
					actualParentAnnotMap.put(annot.getCreated(), annot);
				}
        	}
    		}
        	
        	// History timestamps and standalone annotation creation times are sorted together, so
        	// both kinds of rows interleave by time.
        	HspUtils.sortList(histAnnotCreationTimeList, new HspTimestampComparator(reverseChornologicalOrder));
        	for (Timestamp ts : histAnnotCreationTimeList) {
        		// A timestamp found in histMap always produces a history row, even when a
        		// standalone annotation was created at that same instant.
        		HspPUHistory hist = histMap.get(ts);
        		boolean hasHistory = hist != null;
        		HspAnnotation annot = hasHistory ? null : actualParentAnnotMap.get(ts);
        		HspPUHistoryAndAnnotation hna = null;
        		if (hasHistory) {
        			annot = hist.getAnnotSeq() > 0 ? parentAnnotMap.get(hist.getAnnotSeq()) : null;
        		}
        		hna = new HspPUHistoryAndAnnotation(hist, annot);
        		result.add(hna);
        		//Children will be added later
        	}
    	}
    	else {
    		// A parent unit with no annotations returns an empty list, even when it has history.
    		if (HspUtils.isNullOrEmpty(allAnnots)) {
    			return result;
    		}
    		
    		HspUtils.sortList(allAnnots, new HspAnnotationCreatedComparator(reverseChornologicalOrder));
    		for (HspAnnotation annot : allAnnots) {
    			// Unlike the leaf branch, a MAX_VALUE parent seq is positive here, so such
    			// annotations are grouped under the key Integer.MAX_VALUE.
    			if (annot.getParentAnnotSeq() > 0) {
    				List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annot.getParentAnnotSeq());
					if (childAnnots == null) {
						childAnnots = new ArrayList<HspAnnotation>();
						parentChildAnnotMap.put(annot.getParentAnnotSeq(), childAnnots);
					}
					childAnnots.add(annot);
    				continue;
    			}
    			
    			HspPUHistoryAndAnnotation hna = new HspPUHistoryAndAnnotation(null, annot);
    			result.add(hna);
    		}
    	}
    	
    	if (HspUtils.isNullOrEmpty(result)) {
    		return result;
    	}
    	
    	for (HspPUHistoryAndAnnotation hna : result) {
    		HspAnnotation annot = hna.getAnnotation();
    		// A null annotation only happens on history rows, so getPuHistory() is non-null
    		// whenever it is dereferenced here.
    		int annotSeq = annot != null ? annot.getAnnotSeq() : hna.getPuHistory().getAnnotSeq();
    		// Only rows with a positive seq get a children list, empty if no child annotations
    		// exist.
    		if (annotSeq > 0) {
    			List<HspPUHistoryAndAnnotation> children = new ArrayList<HspPUHistoryAndAnnotation>();
    			List<HspAnnotation> childAnnots = parentChildAnnotMap.get(annotSeq);
    			if (!HspUtils.isNullOrEmpty(childAnnots)) {
    				// Children use the comparator's default order, whatever
    				// reverseChornologicalOrder is set to.
    				HspUtils.sortList(childAnnots, new HspAnnotationCreatedComparator());
    				for (HspAnnotation childAnnot : childAnnots) {
    					children.add(new HspPUHistoryAndAnnotation(null, childAnnot));
    				}
    			}
    			hna.setChildren(children);
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Fetches the annotations for the given id and keeps only the child annotations of that parent
     */
    @Override
    public List<HspAnnotation> getChildAnnotations(int parentAnnotId, int sessionId) {
    	List<HspAnnotation> childAnnots = new ArrayList<HspAnnotation>();
    	List<HspAnnotation> allAnnots = this.getAnnotations(parentAnnotId, sessionId);
    	for (HspAnnotation annot : allAnnots) {
    		// A non-positive parentAnnotId always yields an empty list.
    		if (annot.getParentAnnotSeq() > 0 && (annot.getParentAnnotSeq() == parentAnnotId)) {
    			childAnnots.add(annot);
    		}
    	}
    	return childAnnots;
    }
    
    /**
     * remove the baselineBR/BR which already exist on the target DP dimension
     */
    private List<HspDPMember> removeBRsExistingOnTargetDPDim(List<HspDPMember> newBRsToCopy, int targetDPDimId) {
    	List<HspDPMember> filteredBRs = new ArrayList<HspDPMember>();
    	if (HspUtils.isNullOrEmpty(newBRsToCopy)) {
    	  return filteredBRs;	
    	}
    	for (HspDPMember br : newBRsToCopy) {
    		HspMember targetBR = hspDEDB.getDimMember(targetDPDimId, br.getObjectName());
    		if (targetBR == null) {
    			filteredBRs.add(br);
    		}
    	}
    	return filteredBRs;
    }
    
    /**
     * generate filtered list of Budget Region After security access check 
     */
    private List<HspDPMember> getFilteredBRsForCopyDP(HspDPMember dpMember, List<Integer> entityList, int userId) throws Exception {
    	if (dpMember == null) {
    		logger.finer("DP Member passed to this methos is null");
    		return null;
    	}
    	
    	List<HspDPMember> brList = dpMember.getChildren();
    	if (HspUtils.isNullOrEmpty(brList)) {
        	logger.finer("BR Members of DP is Empty");
    		return null;
    	}
    	
    	boolean isAdmin = isAdmin(userId);
    	//For a Admin user, security check on BR is not required
    	if (isAdmin) {
    		return brList;
    	}

    	List<HspDPMember> brFilteredList = new ArrayList<HspDPMember>();
    	
    	// A BR is kept if its owner entity or any sharing entity is in entityList. For non-admins,
    	// entityList must therefore be non-null.
    	for (HspDPMember brMember : brList) { 		
    		boolean atleastOne = false;
    		
    		// atleastOne keeps scanning the sharing entities after a match, so the order of these
    		// checks does not change the result.
    		if (entityList.contains(brMember.getEntityId())) {
    			atleastOne = true;
    		} 		

    		int[] sharedEntityIds = brMember.getSharingEntityIds();
    		
    		for (int sharedEntityId : sharedEntityIds) {   			
    			if (entityList.contains(sharedEntityId)) {
    				atleastOne = true;
    			} 		
    		}

    		if (atleastOne) {  			
    			brFilteredList.add(brMember);
    		} else {
    			logger.finer("Current user: " + userId + " has no Copy DP Access on Owner entity and Shared Entities of the BR: " + brMember.getName());
    		}	
    	}
    	return brFilteredList;
    }
    
    /**
     * generate entities on which user has Copy DP access and which pass the PM approval security check at the target
     */
    private List<Integer> getFilteredEntitiesForCopyDP(HspDPMember dpMember, int targetScenarioId, 
    		int targetVersionId, Map<Integer, Integer> puhEntityAndOwnerMap, int accessType, int sessionId) {
    	
    	int userId = hspStateMgr.getUserId(sessionId);
    	
        logger.finer("DP Member name: " + dpMember.getName());
        logger.finer("Target Scenario Id: " + targetScenarioId);
        logger.finer("Target Version Id: " + targetVersionId);
        logger.finer("User Id of current user is: " + userId);
        
    	List<HspEntity> ownerAndSharedEntities = new ArrayList<HspEntity>();
    	
    	int ownerEntityId = dpMember.getEntityId();
    	HspEntity ownerEntity = hspDEDB.getEntity(ownerEntityId);
    	
    	// Owner and shared entities are each checked for accessType. A missing entity is skipped
    	// rather than failing.
    	if (ownerEntity != null && hspSecDB.hasAccess(ownerEntity.getName(), userId, accessType))  {
    		ownerAndSharedEntities.add(ownerEntity);
    		logger.finer("Owner Entity: " + ownerEntity.getName() + " of DP is allowed for Copy DP");
    	} 		
    	
    	int[] sharedEntityIds = dpMember.getSharingEntityIds();
		
    	for (int sharedEntityId : sharedEntityIds) {   			
    		HspEntity sharedEntity = hspDEDB.getEntity(sharedEntityId);
    		
    		if (sharedEntity != null && hspSecDB.hasAccess(sharedEntity.getName(), userId, accessType))  {
    			ownerAndSharedEntities.add(sharedEntity);
    			logger.finer("Shared Entity: " + sharedEntity.getName() + " of DP is allowed for Copy DP");
    		} 		
    	}
		
		if (HspUtils.isNullOrEmpty(ownerAndSharedEntities)) {
			logger.finer("Current users has no Metadata WRITE access on Shared and Owner Entities of DP: " + dpMember.getName());
			return null;
		}

		List<HspEntity> entitiesAfterPMsecurity = null;
		// The target DP dimension name is built from the ids, e.g. scenario 3 and version 5 give
		// "DP_3_5".
		HspMember tgtDPDimMbr = getDPDimension("DP_" + targetScenarioId + "_" + targetVersionId, true);
		// Stays -1 when the target DP dimension or a same-named DP member does not exist there.
		int dpId = -1;
		if (tgtDPDimMbr != null) {
			HspDPMember targetDPMember = getDPDimMember(tgtDPDimMbr, dpMember.getName(), true);
			if (targetDPMember != null) {
				dpId = targetDPMember.getDpMemberId();
			}
		}
		entitiesAfterPMsecurity = entitiesForCopyDP(targetScenarioId, targetVersionId, dpId, ownerAndSharedEntities, puhEntityAndOwnerMap, sessionId);
		
        if (HspUtils.isNullOrEmpty(entitiesAfterPMsecurity)) {
        	logger.finer("Current users has no PM Approvals access on Shared and Owner Entities of DP at target: " + dpMember.getName());
            return null;
        }
        
        List<Integer> entityIds = new ArrayList<Integer>();
        String entityList = "";
        boolean firstTime = true;
        for (HspEntity entity : entitiesAfterPMsecurity) {
        	entityIds.add(entity.getId());
        	if (firstTime) {
        		firstTime = false;
        		entityList = entity.getName();
        	} else {
        		entityList = entityList + ", " + entity.getName();
        	}
        }
        logger.finer("Allowed entity for Copy DP: " + entityList);
        return entityIds;
    }

    /**
     * Keeps only the entities whose ids are in the allowed list
     */
   	private Set<HspEntity> filteredEntitySet(Set<HspEntity> entitiesSet, List<Integer> allowedEntityIdsList) {
		// A null or empty set is returned as the same reference. Otherwise a new set holds only
		// the entities whose id is in allowedEntityIdsList.
		if (HspUtils.isNullOrEmpty(entitiesSet)) {
			return entitiesSet;
		}
		
		Set<HspEntity> allowedEntitiesSet = new HashSet<HspEntity>();
		for (HspEntity entity : entitiesSet) {
			if (allowedEntityIdsList.contains(entity.getId())) {
				allowedEntitiesSet.add(entity);
			}
		}
		return allowedEntitiesSet;
	}

	/**
     * generate map of target entity and owner for PM Approval Security check
     */
	private void preparePUHntityAndOwnerMap(Map<Integer, Integer> puhEntityAndOwnerMap, int tagetScenarioId, int targetVersionId, int sessionId) {
		try {
			if (HspUtils.isNullOrEmpty(puhEntityAndOwnerMap)) {
				
				logger.finer("scenario id: " + tagetScenarioId + " version id: " + targetVersionId);
				
				HspPMDimDef targetPUH = getPMDimDef(tagetScenarioId, targetVersionId, sessionId);
	            
				if (targetPUH != null) {
					List<HspPMMemberOwner> pmMemberOwners = targetPUH.getPMMemberOwners();
	                
					 if (!HspUtils.isNullOrEmpty(pmMemberOwners)) {
			    		 if (puhEntityAndOwnerMap == null) {
				    		puhEntityAndOwnerMap = new HashMap<Integer, Integer>();	    			 
				    	 }
		                 
		                 for (HspPMMemberOwner pmMemberOwner : pmMemberOwners) {
		                	 if (pmMemberOwner != null) {
		                		 puhEntityAndOwnerMap.put(pmMemberOwner.getPrimaryMemberId(), pmMemberOwner.getPMOwnerId());
		                	 }
		                 }
			    	 }
					 else {
						 logger.finer("Entity and Owner list is not available for the PUH");
					 }
				}
				else {
					logger.finer("target PUH is not found for the scenario id: " + tagetScenarioId + " version id: " + targetVersionId);
				}
			} 
			else {
				logger.finer("puhEntityAndOwnerMap is already got populated");
			}
		}
		catch (Exception e) {
			logger.finer("Couldn't get the target because of the following exception. scenario id: " + tagetScenarioId + " version id: " + targetVersionId);
			logger.finer(e);
		}
	}

	//--------------------------Methods related to PM access check on Entities

	private boolean isBaselineDPOrBR(HspDPMember dpMember) {
		return dpMember == null ? false : dpMember.getDpTypeId() == 700;
	}
	/**
	 * 	ownerId<=0  and ownergroupid >0 -> group-level ownership.
	 *  ownerId>0 and ownerGroupId<=0 -> user-level ownership.
	 *  If both are >0 then user-level ownership.
	 */
	@Override
	public int getPMOwnerId(HspPlanningUnit pu) {
		// Examples: owner 0 and group 12 give 12; owner 5 and group 12 give 5; owner 0 and group 0
		// give 0. A null unit gives 0.
		int ownerId = pu == null ? 0 : pu.getOwnerId() <=0 && pu.getOwnerGroupId() >0 ? pu.getOwnerGroupId() : pu.getOwnerId();
		return ownerId;
	}

	private boolean groupHasPMAccess(HspPlanningUnit pu) {
		if (pu == null) {
			return false;
		}
		// True only for group-level ownership, the same test getPMOwnerId uses to pick the group
		// id.
		return pu.getOwnerId() <=0 && pu.getOwnerGroupId() >0;
	}
	
	private boolean userHasPMAccess(HspPlanningUnit pu, int userId) {
		boolean userHasPMAccess = false;
		if (pu != null) {
			if (groupHasPMAccess(pu)) {
				// The user id is compared with the group id itself before the membership lookup.
				userHasPMAccess = userId == pu.getOwnerGroupId() || hspSecDB.isUserInGroup(userId, pu.getOwnerGroupId());
			} else {
				// User-level ownership, including the case where both ids are positive: only an
				// exact owner id match grants access.
				userHasPMAccess = pu.getOwnerId() == userId;
			}
			
		}
		return userHasPMAccess;
	}
}
