package com.brinera.planning.db;

import com.brinera.planning.AndFilter;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspCopyDecisionPackageRequest;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspJobConsoleDisplayer;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class HspPMDBImpl implements HspPMDB,HspAsyncJobOwner{
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
	private HspStateMgr hspStateMgr;
	private HspJobStatusDB hspJobStatusDB;
	private int copyDPMaxWait=-1;
	private int copyDPMonitorDelay =-1;
	
	/**
	 * Holds the state of a copy decision package job: its status, user,
	 * start time and any exception it threw.
	 */
	public class MoniterTask extends HspAsyncJobDetails{
		private String user;
		private long startTime;
		/**
		 * 1 while running, 2 when the copy completed, 3 when it failed. These match the run status
		 * stored for the job.
		 */
		private int status;
		private Exception exception;
		
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public long getStartTime() {
			return startTime;
		}
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
		public void setException(Exception exception) {
			this.exception = exception;
		}
		public Exception getException() {
			return exception;
		}
	}
	
	/**
	 * This method checks whether any copy decision package is in progress for
	 * any of target entity. 
	 * Return Value: 
	 * 		-1 : If no job is running for the target entity
	 * 		-2 : If job is running at SV combination level.
	 * 		entityId : If job is running at SVE combination level.
	 */
	private int entityBeingCopiedInSVCombo(int toScenario, int toVersion, List<Integer> targetEntities, boolean isAdmin, int sessionId)
	{
		// Empty targets or no running copy jobs mean nothing can conflict.
		if(HspUtils.isNullOrEmpty(targetEntities))
		{
			return -1;
		}
		List<HspJobStatus> allJobStatus = hspJobStatusDB.getAllJobStatus(sessionId);
		if(HspUtils.isNullOrEmpty(allJobStatus))
		{
			return -1;
		}
		// Job type 8 and run status 1 are the values doCopyDecisionPackage records for a copy
		// decision package job while it runs. Finished (2) and failed (3) jobs never block a new
		// copy.
		Filter jobTypeFilter  = new HspJobConsoleDisplayer.JobStatusTypeFilter(8);
		Filter jobRunStatusFilter  = new HspJobConsoleDisplayer.JobStatusRunStatusFilter(1);
		Filter filter = new AndFilter(jobTypeFilter, jobRunStatusFilter);
		allJobStatus= HspUtils.createFilteredList(allJobStatus, filter);
		
		if(HspUtils.isNullOrEmpty(allJobStatus))
		{
			return -1;
		}
		
		for(HspJobStatus js: allJobStatus)
		{
			String jsonString = js.getAttribute1();
			Map<String,Object> parametersMap = HspUtils.convertJsonToMap(jsonString);
			
			// The Entities, Scenario and Version lists here are the ones copyDecisionPackages
			// writes into attribute1. Scenario and Version always hold one id, so only element 0
			// is read.
			List<Integer> scenarioIdList = (ArrayList<Integer>)parametersMap.get("Scenario");
			int scenarioId = HspUtils.isNullOrEmpty(scenarioIdList)? -1: scenarioIdList.get(0).intValue();
			
			List<Integer> versionIds = (ArrayList<Integer>)parametersMap.get("Version");
			int versionId = HspUtils.isNullOrEmpty(versionIds)? -1: versionIds.get(0).intValue();
			
			List<Integer> entitiesList = (ArrayList<Integer>)parametersMap.get("Entities");
			// A running job whose record has no Entities yet is skipped, even for an admin. This
			// job's own status record is added before its attribute1 is set.
			if(HspUtils.isNullOrEmpty(entitiesList))
				continue;
			if(scenarioId == toScenario && versionId == toVersion)
			{
				// An admin copy targets every allowed entity, so any running job on the same
				// target scenario and version blocks it, whatever entities that job holds.
				if(isAdmin)
				{
					return -2; 
				}
				for(int entityId: entitiesList)
				{
					if(targetEntities.contains(entityId))
					{
						return entityId;
					}
				}
			}
		}
		return -1;
	}

	private HspMember getBRDimMember(int brDimMemberId,boolean ignoreNull) {
		HspMember brDimMbr;
		brDimMbr = hspDEDB.getDimMember(41,
				brDimMemberId);
		
		// A missing member throws unless ignoreNull is set; with ignoreNull set, null is returned
		// and the caller must handle it.
		if (brDimMbr == null) {
			if (!ignoreNull) {
				Properties params = new Properties();
				params.setProperty("MEMBER_ID",
						String.valueOf(brDimMemberId));
				throw new HspRuntimeException(
						"MSG_INVALID_BR_DIM_MEMBER_ID", params);
			}
		}
		return brDimMbr;
	}
	
	private HspEntity getSharingEntityMember(HspDPMember dp,int sharingEntityId,boolean ignoreNull) {
		HspEntity entity = hspDEDB.getEntity(sharingEntityId);
		// The error names the decision package rather than the entity id, because the entity could
		// not be found.
		if (entity == null) {
			if (!ignoreNull) {
				Properties params = new Properties();
				params.setProperty("MEMBER_NAME",dp.getObjectName());
				throw new HspRuntimeException(
						"MSG_INVALID_SHARED_ENTITY", params);
			}
		}

		return entity;
	}
	
	private void checkForApprovedPUs(int scenarioId,int versionId,HspEntity[] entities,Integer[] dpMemberIds)
	{
		if(isAnyPuGotApproved(scenarioId, versionId, entities, dpMemberIds))
		{
				logger.warn("HSP-13019");
				throw new HspRuntimeException("MSG_PU_INVALID_ACTION");
		}
	}
	
	private boolean isAnyPuGotApproved(int scenarioId,int versionId,HspEntity[] entities,Integer[] dpMemberIds)
	{
		
		// dpMemberIds, when not null, must be at least as long as entities and line up with it by
		// index. A null array looks up every planning unit with DP member 0.
		for(int i=0; i<entities.length; i++)
		{
			HspPlanningUnit pu = getPlanningUnit(scenarioId,versionId, entities[i].getId(), 0, 
					dpMemberIds !=null ? dpMemberIds[i]:0);
			
			if (pu != null && pu.getProcessState() == 3) { // 3 is for approved PU
				return true;
			}
		}
		return false;	// returning false from here means none of the PUs are approved	
	}
	
	private List<HspEntity> entitiesForCopyDP(int tagetScenarioId, int targetVersionId, int dpId, List<HspEntity> ownerAndSharedEntitiesAfterSecurityFilter,
			Map<Integer, Integer> puhEntityAndOwnerMap, int sessionId) {
		
		List<HspEntity> entitiesForCopyDP = new ArrayList<HspEntity>();
		int userId = hspStateMgr.getUserId(sessionId);
		
		
		logger.finer("tagetScenarioId: "+ tagetScenarioId+ "targetVersionId: "+ targetVersionId+ "dpId: "+dpId + "userId: "+  userId);
		
		
		boolean isAdmin = isAdmin(userId);
		// Declared outside the loop but reassigned for every entity when dpId is not -1. When dpId
		// is -1, pu stays null, so only the no-planning-unit rules apply.
		HspPlanningUnit pu = null;
		
		for (HspEntity entity : ownerAndSharedEntitiesAfterSecurityFilter) {
			
			if(dpId != -1)
				pu = getPlanningUnit(tagetScenarioId,targetVersionId, entity.getId(), 0, dpId);
			
			// A planning unit in process state 3 (approved) never takes a copy, even for an admin.
			if (pu != null && pu.getProcessState() != 3 && (isAdmin || userHasPMAccess(pu, userId))) {
				entitiesForCopyDP.add(entity);
				logger.finer("Current user has PM approvals access on Entity: " + entity.getName() + " for PU: "+ pu.getName());
			}
			else if(pu == null)
			{
				logger.finer("Planning Unit is not there");
				
				if(isAdmin)
				{
					entitiesForCopyDP.add(entity);
					continue;
				}
				
				// The owner map is shared with the caller across DPs. When no planning unit
				// exists, a non-admin qualifies only by owning the entity's planning unit
				// hierarchy entry or being in that owner group.
				preparePUHntityAndOwnerMap(puhEntityAndOwnerMap, tagetScenarioId,targetVersionId,sessionId);
				
				if(!HspUtils.isNullOrEmpty(puhEntityAndOwnerMap))
				{
					int ownerId = puhEntityAndOwnerMap.get(entity.getId()); 
					if(userId == ownerId || hspSecDB.isUserInGroup(userId, ownerId))
					{
						entitiesForCopyDP.add(entity);
					}
				}
				else
				{
					logger.finer("puhEntityAndOwnerMap is Empty.");
				}
			}
			else if (pu != null && pu.getProcessState() == 3) { // 3 is for approved PU
				logger.finer("Planning Unit is got approved");
				continue;
			}
			else if(!isAdmin)	
			{
				logger.finer("Current User is not Admin");
				if(pu.getOwnerId()!= userId)	//Current User is not the PU owner
				{
					logger.finer("Current user is not the owner of PU");
					continue;
				}
				if(!hspSecDB.isUserInGroup(userId,pu.getOwnerGroupId()))	//Current User is not in the owner group of the PU
				{
					logger.finer("Current user is not part of owner group of the PU");
				}
				
			}
			
			
		}

		return entitiesForCopyDP;
	}


	private HspCube getHCPCube(int sessionId) {
		ModuleDimensionAdapter mda = hspDEDB
					.getModuleDimensionAdapter(sessionId);
		com.brinera.planning.sql.HspCube cube = hspDEDB
					.getCubeByPlanType(mda.getWorkforcePlanType());
		return cube;
	}

	@Override
	public void startCopyDecisionPackages(
			HspCopyDecisionPackageRequest copyDPReq, int sessionId) throws InvalidCalcException{
		logger.entering();
		MoniterTask copyDPTask  = new MoniterTask();
		copyDPTask.setPlnSession(sessionId);
		copyDPTask.setStatus(1);
		copyDPTask.setUser(hspSecDB.getUserName(hspStateMgr.getUserId(sessionId),sessionId));
		copyDPTask.setStartTime(System.currentTimeMillis());
		copyDPTask.setJobName("Copy Decision Packages");
		copyDPTask.setJobType("Copy Decision Packages");
		copyDPTask.setJobOwner(this);
		copyDPTask.setMaxWaitTime(copyDPMaxWait);
		copyDPTask.setDelayMonitorTime(copyDPMonitorDelay);
		
		// The worker thread is already running when the job is added to the manager below.
		doCopyDecisionPackage(copyDPReq, copyDPTask, sessionId);
		
		HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance().addJob(copyDPTask);
		HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, true);
		logger.exiting();
	}
	
	private void doCopyDecisionPackage(
			final HspCopyDecisionPackageRequest copyDPReq,final MoniterTask copyDPTask, final int sessionId) {
		logger.entering();
		// The copy runs on its own thread and this method returns at once. An exception thrown
		// from run() ends only this thread; the caller never receives it. Failures reach the
		// caller only through the MoniterTask status and exception, and the job status record.
		Thread t = new Thread() { 
			@Override 
			public void run() { 
				HspJobStatus jobStatus = new HspJobStatus();
				try {
					jobStatus.setJobName(copyDPTask.getJobName());
					jobStatus.setJobType(8);
					jobStatus.setRunStatus(1);
					jobStatus.setStartTime(new Timestamp(copyDPTask.getStartTime()));
					jobStatus.setUserId(hspStateMgr.getUserId(sessionId)); 
					// The job is recorded as running before the copy starts, so concurrent
					// requests for the same target see it.
					hspJobStatusDB.addJobStatus(jobStatus,sessionId);
					StringBuilder jobDetails = copyDPReq.getJobDetails();
					copyDecisionPackages(
							copyDPReq.getFromScenario(),
							copyDPReq.getToScenario(), 
							copyDPReq.getFromVersion(),
							copyDPReq.getToVersion(),
							copyDPReq.getFromToYearMap(), 
							copyDPReq.getDps(),
							copyDPReq.getCopyOption(), 
							copyDPReq.getBudgetType(), 
							copyDPReq.isMergeToSingleDP(),
							copyDPReq.getMergeToDPName(),
							copyDPReq.isCopyAnnotations(),
							copyDPReq.isCopyDetails(), 
							copyDPReq.isCopyCellText(),
							copyDPReq.isCopyCellAttach(),
							copyDPReq.isCopyNotes(),
							copyDPReq.isCopyJustification(),
							copyDPReq.isCopyDpAttrVals(),
							copyDPReq.isForRevision(),
							jobDetails,jobStatus, sessionId);
					jobStatus.setDetails(jobDetails.toString());
					copyDPTask.setStatus(2);
					jobStatus.setRunStatus(2);
					jobStatus.setEndTime(new Timestamp(System.currentTimeMillis()));
				}catch( HspRuntimeException hre){
					copyDPTask.setException(hre);
					copyDPTask.setStatus(3);
					jobStatus.setDetails(hre.getLocalizedMessage());
					jobStatus.setRunStatus(3);
					HspUtils.logAndThrowException(logger, hre);
				}
				catch (Exception e) {
					copyDPTask.setException(e);
					copyDPTask.setStatus(3);
					jobStatus.setDetails(e.getMessage());
					jobStatus.setRunStatus(3);
					logger.throwing(e);
					throw new HspRuntimeException(e.getMessage());
				}
				finally{
					// Runs on success and failure alike, so the final run status is always
					// attempted. Its own failure is only logged so that it cannot hide the copy's
					// exception.
					try {
						hspJobStatusDB.updateJobStatus(jobStatus,sessionId);
					} catch (Exception e) {
						logger.fine(e);
					}
				}
				
			} 
		}; 
		t.start(); 
		logger.exiting();
	}
	
	@Override
	public void copyDecisionPackages(String fromScenario, String toScenario,
			String fromVersion, String toVersion,
			List<DualVal<String, String>> fromToYearMap, String[] dps,
			int copyOption, int budgetType, boolean mergeToSingleDP,
			String mergeToDPName, boolean copyAnnotations,
			boolean copyDetails, boolean copyCellText, boolean copyCellAttach, boolean copyNotes, boolean copyJustification, boolean copyDpAttrVals,
			boolean forRevision, StringBuilder jobDetails, HspJobStatus jobStatus, int sessionId) throws Exception{
		logger.entering();
		
		logger.finer("copyDecisionPackages Parameters fromScenario: " +
				fromScenario +  " toScenario: "+
				toScenario + " fromVersion: " + 
				fromVersion + " toVersion: "+
				toVersion + " fromToYearMap: "+
				fromToYearMap + " dps: "+
				HspUtils.toString(dps) + " copyOption: "+
				copyOption + " budgetType: "+
				budgetType + " mergeToSingleDP: "+
				mergeToSingleDP + " mergeToDPName: "+
				mergeToDPName + " copyAnnotations: "+
				copyAnnotations + " copyDetails: "+
				copyDetails + " copyCellText: "+
				copyCellText+ " copyCellAttach: "+
				copyCellAttach + " copyNotes: "+
				copyNotes + "copyJustification: "+
				copyJustification + " copyDpAttrVals: "+
				copyDpAttrVals + " forRevision: "+
				forRevision 
				);
		
		long startTimeCopyDP = System.currentTimeMillis();
		copyDPValidations(fromScenario, toScenario, fromVersion, toVersion, fromToYearMap, dps,
				copyOption, mergeToSingleDP, mergeToDPName,sessionId);
		HspYear noYear  = getNoYearMember(sessionId);
		if(noYear!=null) {
			// This appends to the caller's year list, so fromToYearMap must be modifiable. No Year
			// is always copied onto No Year.
			fromToYearMap.add(new DualVal(noYear.getName(),noYear.getName()));
			logger.finer("Added No Year: "+noYear.getName());
		}
		int userId = hspStateMgr.getUserId(sessionId);
		boolean isAdmin = isAdmin(userId);
		boolean isCopyDPUser = isCopyDPUser(userId,sessionId);
		
		HspScenario fromSce = getScenario(fromScenario);
		HspScenario toSce = getScenario(toScenario);
		HspVersion fromVer = getVersion(fromVersion);
		HspVersion toVer = getVersion(toVersion);
		
		// The DP dimension name is built from the ids, e.g. scenario 12 and version 3 give
		// "DP_12_3".
		HspMember srcDPDimMbr = getDPDimension("DP_"+fromSce.getId()+"_"+fromVer.getId(),false);
		Map<Integer, Integer> puhEntityAndOwnerMap = new HashMap<Integer, Integer>();
		Set<Integer> filteredEntitiesSet = new HashSet<Integer>();
		if(isAdmin)
		{
			for (String dp : dps)
			{
				HspDPMember dpMember = getDPDimMember(srcDPDimMbr, dp, false);
				
				List<Integer> filteredEntities = getFilteredEntitiesForCopyDP(dpMember,toSce.getId(),toVer.getId(), puhEntityAndOwnerMap,
						2, sessionId);
				if(!HspUtils.isNullOrEmpty(filteredEntities))
					filteredEntitiesSet.addAll(filteredEntities);
			}
			
			List<Integer> allFilteredEntities=null;
			
			if(HspUtils.isNullOrEmpty(filteredEntitiesSet))
			{
				logger.finer("There are no entities for which user can perform Copy DP");
				// No allowed entity is not an error. The method returns without copying and
				// without setting attribute1.
				return;
			}
			else
			{
				allFilteredEntities = new ArrayList<Integer>(filteredEntitiesSet);
			}
			
			
			int entityBeingCopied = entityBeingCopiedInSVCombo(toSce.getId(), toVer.getId(), allFilteredEntities,true, sessionId);
			
			if(entityBeingCopied == -2)
			{
				Properties prop = new Properties();
				prop.put("SCENARIO_NAME",toScenario);
				prop.put("VERSION_NAME",toVersion);
				throw new HspRuntimeException("MSG_CDP_JOB_ALREADY_IN_PROGRESS",prop);
			}
			
			Map<String,List<Integer>> jsonMap = new HashMap<String,List<Integer>>();
			List<Integer> targetScenarioList = new ArrayList<Integer>();
			targetScenarioList.add(toSce.getId());
			jsonMap.put("Scenario", targetScenarioList);
			List<Integer> targetVersionList = new ArrayList<Integer>();
			targetVersionList.add(toVer.getId());
			jsonMap.put("Version", targetVersionList);
			jsonMap.put("Entities", allFilteredEntities);
			// Written before any data is copied, so that copies started later can see this job's
			// target in entityBeingCopiedInSVCombo. Example:
			// {"Scenario":[12],"Version":[3],"Entities":[5,9]}.
			jobStatus.setAttribute1(HspUtils.convertMapToJson(jsonMap));
			
			
			// An admin copies all requested DPs in one call, using the union of the allowed
			// entities. Only the non-admin path writes jobDetails.
			copyDPForUsers(fromScenario, toScenario, fromVersion, toVersion, fromToYearMap, dps, copyOption, budgetType,
					mergeToSingleDP, mergeToDPName, copyAnnotations, copyDetails, copyCellText, copyCellAttach, copyNotes,
					copyJustification, copyDpAttrVals, 
					forRevision, new ArrayList<Integer>(filteredEntitiesSet), sessionId);
		}
		else if(isCopyDPUser)
		{
			boolean firstTime = true;
			jobDetails.append("DPs participated are: ");
			if(!HspUtils.isNullOrEmpty(dps))
			{
				// Copy options 2 and 4 need the target DP dimension, so it is created when it is
				// missing. This happens only on this path.
				if(copyOption == 2
						|| copyOption == 4)
				{
					HspMember tgtDPDimMbr = getDPDimension("DP_"+toSce.getId()+"_"+toVer.getId(),false);
					if(tgtDPDimMbr == null)
						copyDPLogicalDimension(fromSce,toSce,fromVer,toVer, sessionId);
				}
				
				Map<String, List<Integer>> dpAndAllowedEntitesMap = new HashMap<String, List<Integer>>();
				for (String dp : dps)
				{ 
					 HspDPMember dpMember = getDPDimMember(srcDPDimMbr, dp, false);
					List<Integer> filteredEntities = getFilteredEntitiesForCopyDP(dpMember,toSce.getId(),toVer.getId(),puhEntityAndOwnerMap,
							2, sessionId);
					if(!HspUtils.isNullOrEmpty(filteredEntities))
					{
						filteredEntitiesSet.addAll(filteredEntities);
						dpAndAllowedEntitesMap.put(dp, filteredEntities);
					}
				}
				
				List<Integer> allFilteredEntities=null;
				
				if(HspUtils.isNullOrEmpty(filteredEntitiesSet))
				{
					logger.finer("There are no entities for which user can perform Copy DP");
					return;
				}
				else
				{
					allFilteredEntities = new ArrayList<Integer>(filteredEntitiesSet);
				}
					
				// A non-admin is blocked only when a running job on this target shares at least
				// one entity. The error names the first overlapping entity found.
				int entityBeingCopied = entityBeingCopiedInSVCombo(toSce.getId(), toVer.getId(), allFilteredEntities,false, sessionId);
				if(entityBeingCopied > -1)
				{
					Properties prop = new Properties();
					prop.put("SCENARIO_NAME",toScenario);
					prop.put("VERSION_NAME",toVersion);
					HspEntity entity = hspDEDB.getEntity(entityBeingCopied);
					prop.put("ENTITY_LIST",entity.getName());
					throw new HspRuntimeException("MSG_CDP_SVE_JOB_ALREADY_IN_PROGRESS",prop);
				}
				
				Map<String,List<Integer>> jsonMap = new HashMap<String,List<Integer>>();
				List<Integer> targetScenarioList = new ArrayList<Integer>();
				targetScenarioList.add(toSce.getId());
				jsonMap.put("Scenario", targetScenarioList);
				List<Integer> targetVersionList = new ArrayList<Integer>();
				targetVersionList.add(toVer.getId());
				jsonMap.put("Version", targetVersionList);
				jsonMap.put("Entities", allFilteredEntities);
				jobStatus.setAttribute1(HspUtils.convertMapToJson(jsonMap));
				
				// Each DP is copied separately, using only the entities allowed for that DP. DPs
				// with no allowed entity are left out of the copy and out of jobDetails.
				for(String dp: dps)
				{
					List<Integer> filteredEntities = dpAndAllowedEntitesMap.get(dp);
					if(!HspUtils.isNullOrEmpty(filteredEntities))
					{
						if(firstTime)
						{
							firstTime = false;
							jobDetails.append(dp);
						}
						else
						{
							jobDetails.append(", "+ dp);
						}
						String [] singleDP = {dp};
						copyDPForUsers(fromScenario, toScenario, fromVersion, toVersion, fromToYearMap, 
								singleDP, 
								copyOption, budgetType,
								mergeToSingleDP, mergeToDPName, copyAnnotations, copyDetails, copyCellText, copyCellAttach, copyNotes,
								 copyJustification, copyDpAttrVals, 
								forRevision, filteredEntities, sessionId);
					}
				}
			}
		}
		else
		{
			logger.finer("User is neither Admin nor has Copy Decision Package role to perform Copy Decision Package");
		}
		
		logger.finer("*****Completed CopyDP fromScenario: " +
				fromScenario +  " toScenario: "+
				toScenario + " fromVersion: " + 
				fromVersion + " toVersion: "+
				toVersion + " time: " + (System.currentTimeMillis() - startTimeCopyDP));
		
		logger.exiting();
	}

	
}
