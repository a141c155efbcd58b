package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.actions.HspAccountDescCustomCopyAction;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCellAttachCustomCopyAction;
import com.brinera.planning.sql.actions.HspCellNoteCustomCopyAction;
import com.brinera.planning.sql.actions.HspColumnDetailCustomCopyAction;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner
{
	/** Logger. */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	
	//Handles to the various sub-systems
	private HspSecDB hspSecDB;
	private HspDEDB hspDEDB;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
		
	/**
	 * Helper method for copying BR's from source to target DP
	 * @param namesOfBRsToCopy - BR <b>Names</b> to copy.
	 * @param tgtDP - Target DP
	 * @param srcDPDimMbr - Source DP Dimension Member
	 * @param tgtDPDimMbr - Target DP Dimension Member
	 * @param fromAndToObjectIdList - Used to hold Source and Target object ID's which could be used to copy the Attachments/User-Defined attr/UDA etc later.
	 * @param allowedEntityIds - Entity ids that current user has access to
	 * @param copyJustification - to copy or not to copy justification
	 * @param copyDpAttrVals - to copy or not to copy attribute values
	 * @param isMergedTargetDP indicates whether this call is for target merged DP or not
	 * 
	 * @throws Exception
	*/
	private void copyBRsToTargetDP(List<String> namesOfBRsToCopy, HspDPMember tgtDP, HspMember srcDPDimMbr, HspMember tgtDPDimMbr, 
			List<DualVal<Integer, Integer>> fromAndToObjectIdList, List<Integer> allowedEntityIds, boolean copyJustification, 
			boolean copyDpAttrVals, boolean isMergedTargetDP, int sessionId) throws Exception
	{			
		logger.entering();
		logger.finer("copyBRsToTargetDP Parameters: namesOfBRsToCopy: " + HspUtils.toString(namesOfBRsToCopy) 
				+ " target DP Name: " + tgtDP.getName());
		
		HspDPMember srcBR;
		HspDPMember tgtBR;
		
		int userId = hspStateMgr.getUserId(sessionId);
		
		// Set by any BR in the loop. The target DP is saved once, after all BRs are handled.
		boolean updateTgtDPSharingEntity = false;
		//This list has current sharing entities list of target DP.
		List<Integer> tgtDPSharingEntityList = HspUtils.convertIntArrayToList(tgtDP.getSharingEntityIds());
		
		for(String brName: namesOfBRsToCopy)
		{
			srcBR = getDPDimMember(srcDPDimMbr, brName, false);
			// BRs are matched by name, and this method only updates them. A name missing under the
			// target is skipped, and outside a merge so is a BR whose owner entity differs between
			// source and target.
			tgtBR = getDPDimMember(tgtDPDimMbr, brName, false);
			
			//This flag tells that DP entity id is not in source BR's sharing entity list i.e. DP is shared
			//entity and its sharing the entity that its BR doesn't have ownership of.
			boolean dpSharedNotHaveOwnerEntOfBr = false;
			
			//If BR found on Target which has possibly same Owner Entity then its sharing entities		
			if(tgtBR == null || (srcBR.getEntityId() != tgtBR.getEntityId() && !isMergedTargetDP))
				continue;
			
			//This list has sharing entities list for target BR only if this call is for Merged target DP
			List<Integer> tgtBRSharingEntityList = new ArrayList<Integer>();
			boolean updateBRSharedEntities = false;
			
			//If user has access to the owner entity of BR. Can easily overwrite BR.
			//Else, role of user will be checked next for updating sharing entities list
			if(isMergedTargetDP)
			{
				//"srcBR.getEntityId() != tgtDP.getEntityId()" check keeps the DP out of the shared entities
				//list of its BR if it was different from merge to DP.
				if(!tgtDPSharingEntityList.contains(srcBR.getEntityId()) && srcBR.getEntityId() != tgtDP.getEntityId())
				{
					updateTgtDPSharingEntity = true;
					// Records that this iteration added the BR owner to the DP sharing list, so
					// the else branch below can take it back out.
					dpSharedNotHaveOwnerEntOfBr = true;
					tgtDPSharingEntityList.add(srcBR.getEntityId());
				}
				
				tgtBRSharingEntityList = HspUtils.convertIntArrayToList(((HspDPMember)tgtBR).getSharingEntityIds());
				if(srcBR.getEntityId() != tgtBR.getEntityId())
				{
					// The user can access the source owner entity, so that entity becomes the BR's
					// owner and the target's old owner becomes a sharer. Example: source owner 10,
					// target owner 20, target sharers [30, 10] give sharers [30, 20] and owner 10.
					if(allowedEntityIds.contains(srcBR.getEntityId()))
					{
						tgtBRSharingEntityList.add(tgtBR.getEntityId());
						//Current user has ownership of entity of BR on merged target. 
						//So making it owner entity of BR and removing from shared.
						//We are not destroying any data on target BR by doing this.
						if(tgtBRSharingEntityList.contains(srcBR.getEntityId()))
							tgtBRSharingEntityList.remove((Integer) srcBR.getEntityId());					
					} else
					{
						// Undo the addition made above for this BR only, so the merged DP does not
						// gain a sharer for a BR that is skipped. The Integer cast makes
						// List.remove drop the value rather than the element at that index.
						if(dpSharedNotHaveOwnerEntOfBr)
							tgtDPSharingEntityList.remove((Integer) srcBR.getEntityId());
						
						logger.finer("Current user is not owner of owner entity of BR: " + srcBR.getObjectName());
						continue;
					}
				}
			} else if(allowedEntityIds.contains(srcBR.getEntityId())|| isBaselineDPOrBR(srcBR))
			{
				// Reached only outside a merge, when the user can access the BR owner entity or
				// the BR is a baseline one. The target BR list started empty, so if any entity
				// qualifies, the target BR's sharing list is replaced by just the qualifying
				// source sharers.
				List<Integer> srcBRSharingEntityList = HspUtils.convertIntArrayToList(srcBR.getSharingEntityIds());
				if(!HspUtils.isNullOrEmpty(srcBRSharingEntityList))
					for(int srcBRSharedEntityId: srcBRSharingEntityList)
					{						
						HspEntity sharedEntity = hspDEDB.getEntity(srcBRSharedEntityId);
						
						// Entities that no longer exist, or that the user fails the access check
						// on, are never carried over.
						if(sharedEntity == null || !hspSecDB.hasAccess(sharedEntity.getName(), userId, 1))
							continue;
						
						//If target and source BR has same sharing entities list then updating target BR sharing entities list
						
						//When Copy DP is merging BR from same DP to Merged Target DP we need to check for DP id in shared entities as well.
						//If caller is giving same DP shared entity id to BR but target DP is not sharing same DP
						//then what is the point of adding this shared entity at BR level ? Data will not be accessible at target DP at all.
						if((tgtDPSharingEntityList.contains(srcBRSharedEntityId)||srcBRSharedEntityId == tgtDP.getEntityId())
								&& !tgtBRSharingEntityList.contains(srcBRSharedEntityId))
						{
							// A sharer is kept only if the target DP shares it or owns it, since
							// the BR data would not be reachable at the target DP otherwise.
							updateBRSharedEntities = true;
							tgtBRSharingEntityList.add(srcBRSharedEntityId);
						}
					}
			}
			
			//Clone for update before modifying the target BR.
			tgtBR = (HspDPMember)tgtBR.cloneForUpdate();						
						
			tgtBR.setDescription(srcBR.getDescription());
			tgtBR.setVersionDescription(srcBR.getVersionDescription());
			tgtBR.setRank(srcBR.getRank());
			tgtBR.setBudgetImpact(srcBR.getBudgetImpact());
			if(copyJustification)
				tgtBR.setJustification(hspDEDB.getDPMemberJustification(srcBR.getId()));
			//Over-writing owner entity with source only if its for merged target
			if(isMergedTargetDP)
				tgtBR.setEntityId(srcBR.getEntityId());
			tgtBR.setReviewerIds(srcBR.getReviewerIds());
			tgtBR.setRecurringBudget(srcBR.getRecurringBudget());
			
			//Update shared entity only if its flagged for update
			if(isMergedTargetDP || updateBRSharedEntities)
				tgtBR.setSharingEntityIds(HspUtils.getEmptyForNull(HspUtils.convertListToIntArray(tgtBRSharingEntityList)));		
			
			if(copyDpAttrVals)
				tgtBR.setAttributes(srcBR.getAttributes());
			
			// The returned member is used from here on, so the saved target id is the one recorded
			// below.
			tgtBR = saveDPMember(tgtBR, sessionId);
			
			logger.finer("Saved member: "+ tgtBR.getObjectName());
						
			// Source to target id pairs. The annotation, attribute and attachment copies that run
			// later rely on this mapping.
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(srcBR.getIdForCache(), tgtBR.getIdForCache()));			
		}
		
		//If target DP sharing entity list has been updated then merged target DP needs to be updated.
		if(updateTgtDPSharingEntity && isMergedTargetDP)
		{
			//Read it again
			tgtDP = (HspDPMember)hspDEDB.getDimMember(tgtDP.getDimId(), tgtDP.getObjectName());
			// The accumulated list replaces the stored sharing list as a whole, on a clone of the
			// freshly read DP.
			tgtDP = (HspDPMember)tgtDP.cloneForUpdate();
			tgtDP.setSharingEntityIds(HspUtils.convertListToIntArray(tgtDPSharingEntityList));
			hspDEDB.saveMember(tgtDP, sessionId);
			logger.finer("Updated sharingEntityList for: " + tgtDP.getObjectName() 
					+ " tgtDPSharingEntityList: " + tgtDPSharingEntityList);
		}		
		
		logger.exiting();
	}
	
	/**
	 * Helper method for copying DP's with child members from source to target Scenario and Version ACC dimension.
	 * 
	 * @param srcDPDimMbr - Source DP Dimension Member
	 * @param tgtDPDimMbr - Target DP Dimension Member
	 * @param dps - DP names to be copied from source
	 * @param brBudgetTypeFilter - Budget Impact type filter; can be null
	 * @param mergeToDPName - target DP name to which BR need to be copied
	 * @param fromAndToObjectIdList - Used to hold Source and Target object ID's which could be used to copy the Attachments/User-Defined attr/UDA etc later. 
	 * Note: This list shouldn't be null as annotations will be copied based on this mapping.
	 * @param copyJustification to copy or not to copy justification
	 * @param copyDpAttrVals to copy or not to copy attribute values
	 * 
	 * @throws Exception
	*/
	private void copyChildMembersReplace(HspMember srcDPDimMbr, HspMember tgtDPDimMbr, int versionId, int scenarioId,
			List<String> dps, Filter brBudgetTypeFilter, String mergeToDPName,
			List<DualVal<Integer, Integer>> fromAndToObjectIdList, boolean copyJustification, boolean copyDpAttrVals, int sessionId) throws Exception
	{			
		logger.entering();
		long startTime = System.currentTimeMillis();
		
		HspDPMember child;
		HspDPMember clonedTargetBR;
		List<HspDPMember> sourceDPs = new ArrayList<HspDPMember>();
		HspDPMember sourceMergeToDP = null;
		HspDPMember targetMergeToDP = null;
		boolean createOrUpdatePUH = false;		
		
		// Step 1: Make a list of all source DPs and the source merge-to DP.
		Vector children = srcDPDimMbr.getChildren();
		
		//Add src and tgt ACC member mapping in fromAndToObjectIdList.
		//This will be used for copying value descriptions at account level
		if (fromAndToObjectIdList != null)
		{
			//add from and to Object id for Account
			fromAndToObjectIdList.add(new DualVal<Integer, Integer>(srcDPDimMbr.getIdForCache(),
					tgtDPDimMbr.getIdForCache()));
		}
		
		// With no children nothing is copied and no PUH is built. Only the timing is logged.
		if (children != null)
		{
			for (int loop1 = 0; loop1 < children.size(); loop1++)
			{
				child = (HspDPMember) children.elementAt(loop1);
				
				// The merge-to DP counts as a source even when it is not in dps, so its own BRs
				// are copied as well.
				if(child != null && (dps.contains(child.getObjectName()) || child.getObjectName().equals(mergeToDPName)))
				{
					sourceDPs.add(child);
					
					// Only the first child with the merge-to name is cloned. The clone is placed
					// under the target dimension member and version, with its id and position
					// reset, and saved as the target merge-to DP.
					if(sourceMergeToDP == null && child.getObjectName().equals(mergeToDPName))
					{
						sourceMergeToDP = child;
						// The justification is read from the source member and copied only when
						// copyJustification is set.
						String justification = hspDEDB.getDPMemberJustification(child.getId());
						HspDPMember clonedChild = (HspDPMember) child.cloneForUpdate();
						clonedChild.setIdForCache(-1);
						clonedChild.setVersionId(versionId);
						clonedChild.setParentId(tgtDPDimMbr.getIdForCache());
						clonedChild.setDimId(tgtDPDimMbr.getDimId());
						clonedChild.setPosition(-1);												
						if (copyJustification)
							clonedChild.setJustification(justification);
											
						clonedChild = saveDPMember(clonedChild, sessionId);
						logger.finer("Saved member: "+ clonedChild.getObjectName());
						
						targetMergeToDP = clonedChild;
						createOrUpdatePUH = true;
						
						fromAndToObjectIdList.add(new DualVal<Integer, Integer>(sourceMergeToDP.getIdForCache(),
								targetMergeToDP.getIdForCache()));
					}
				}
			}
			
			//Step 2: Create a list of BRs that need to be copied over
			if(!HspUtils.isNullOrEmpty(sourceDPs))
			{
				List<HspDPMember> sourceBRs = new ArrayList<HspDPMember>();
				
				//Adding all BRs to copied.
				for(HspDPMember sourceDP: sourceDPs)
				{
					List<HspDPMember> srcChildren = sourceDP.getChildren();
					if(!HspUtils.isNullOrEmpty(srcChildren))
						sourceBRs.addAll(srcChildren);					
				}
				
				//Now filtering BRs by budget Impact type
				if(brBudgetTypeFilter != null)
					sourceBRs = (List<HspDPMember>)HspUtils.createFilteredList(sourceBRs, brBudgetTypeFilter);
				
				//Step 3: Copying all BRs
				boolean updateTgtSharingEntityList = false;
				// Every copied BR lands under the one target merge-to DP, so the owner and sharers
				// of all BRs are gathered here, leaving out that DP's own owner. Example: DP owner
				// 5 and no sharers, plus BR owner 7 with sharers [5, 9], give [7, 9].
				List<Integer> tgtDPSharingEntities = HspUtils.convertIntArrayToList(
						((HspDPMember)targetMergeToDP).getSharingEntityIds());
				
				for(HspDPMember sourceBR: sourceBRs)
				{
					//Owner entity of the source BR has to be shared by the merged target DP
					if(!tgtDPSharingEntities.contains(sourceBR.getEntityId()) 
							&& targetMergeToDP.getEntityId() != sourceBR.getEntityId())
					{
						tgtDPSharingEntities.add(sourceBR.getEntityId());
						updateTgtSharingEntityList = true;
					}
					
					List<Integer> srcBRSharingEntites = HspUtils.convertIntArrayToList(sourceBR.getSharingEntityIds());
					for(Integer srcBRSharingEntity: srcBRSharingEntites)
					{
						//Sharing entities of the source BR have to be shared by the merged target DP as well
						if(!tgtDPSharingEntities.contains(srcBRSharingEntity) 
								&& targetMergeToDP.getEntityId() != srcBRSharingEntity)
						{
							tgtDPSharingEntities.add(srcBRSharingEntity);
							updateTgtSharingEntityList = true;
						}
					}
					
					String brJustification = hspDEDB.getDPMemberJustification(sourceBR.getId());
					// Each BR becomes a new member under the target merge-to DP, whatever DP it
					// came from.
					clonedTargetBR = (HspDPMember) sourceBR.cloneForUpdate();
					clonedTargetBR.setIdForCache(-1);
					clonedTargetBR.setVersionId(versionId);				
					clonedTargetBR.setParentId(targetMergeToDP.getIdForCache());
					clonedTargetBR.setDimId(targetMergeToDP.getDimId());
					clonedTargetBR.setPosition(-1);					
					if (copyJustification)
						clonedTargetBR.setJustification(brJustification);					

					
					clonedTargetBR = saveDPMember(clonedTargetBR, sessionId);
					logger.finer("Saved member: "+ clonedTargetBR.getObjectName());
					// Only BRs that reference a request member are associated with it. A failure
					// aborts the whole copy with a RuntimeException that names the BR.
					if (clonedTargetBR.getBrDimMemberId() > 0)
					{
						try
						{
							hspDEDB.updateSVBRAssociation(clonedTargetBR, sessionId);
						} catch (Exception e)
						{
							throw new RuntimeException("Exception occurred while trying to associated HspDPMember: " +
									clonedTargetBR.getObjectName() + " with Request member.", e);
						}
					}
					
					
					if (clonedTargetBR.getBrDimMemberId() > 0)
					{
						try
						{
							hspDEDB.updateSVBRAssociation(clonedTargetBR, sessionId);
						} catch (Exception e)
						{
							throw new RuntimeException("Exception occurred while trying to associated HspDPMember: " +
									clonedTargetBR.getObjectName() + " with Request member.", e);
						}
					}
					
					fromAndToObjectIdList.add(new DualVal<Integer, Integer>(sourceBR.getIdForCache(),
							clonedTargetBR.getIdForCache()));
				}
				
				//If target DP sharing entity list has been updated then merged target DP needs to be updated.
				if(updateTgtSharingEntityList)
				{
					//Read it again
					targetMergeToDP = (HspDPMember)hspDEDB.getDimMember(targetMergeToDP.getDimId(), targetMergeToDP.getObjectName());
					targetMergeToDP = (HspDPMember)targetMergeToDP.cloneForUpdate();
					targetMergeToDP.setSharingEntityIds(HspUtils.convertListToIntArray(tgtDPSharingEntities));
					hspDEDB.saveMember(targetMergeToDP, sessionId);
					logger.finer("Updated sharingEntityList for: " + targetMergeToDP.getObjectName() 
							+ " tgtDPSharingEntities: " + tgtDPSharingEntities);
				}
			}
			
			// A PUH is built only when the merge-to DP was found and copied. Any failure aborts
			// with a RuntimeException that names that DP.
			if (createOrUpdatePUH)
			{
				logger.finer("Going to call createOrUpdateDPPUH for: ", targetMergeToDP.getObjectName());
				long startTimeDPPUH = System.currentTimeMillis();
				try
				{
					createOrUpdateDPPUH(scenarioId, versionId,
							targetMergeToDP.getIdForCache(), null, true,sessionId);
					logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: "
							+ (System.currentTimeMillis() - startTimeDPPUH));
				} catch (Exception e)
				{
					throw new RuntimeException("Exception occurred when creating DP PUH for DP: " +
							targetMergeToDP.getObjectName(), e);
				}
			}
		}
		
		logger.finer("*****Time taken to copyChildMembersReplace for scenairo: "+ hspDEDB.getScenario(scenarioId).getName()
				+ " verion: " + hspDEDB.getVersion(versionId).getName() +" is: "+ (System.currentTimeMillis()-startTime));
		logger.exiting();
	}
	
	/**
	 * Helper method for getting list of Entities and Request Dim Member IDs referenced by Children DP Members.
	 * It also adds sharing entities for each child member.
	 * @param member HspDPMember
	 * @param dpMemberIdList List of DP Dim Member IDs referenced by the child members.
	 * @param entityList Set of Entities referenced by the children members.
	 * @param brDimMbrList Set of BR Dim Members referenced by the children members.
	 * @param filter optional filter applied to the children; can be null
	 */
	private void getEntitiesAndBRDimMbrsReferencedByDPMbrs(HspDPMember member, Set<HspEntity> entityList, List<Integer> dpMemberIdList, Set<HspMember> brDimMbrList, Filter filter, int sessionId)
	{
		logger.entering();
		List<HspDPMember> children = member.getChildren();
		if (children != null )
		{
			// The filter applies only to which children are examined. The parent itself is never
			// filtered.
			if(filter != null)
				children = HspUtils.createFilteredList(children, filter);
				
			for (int loop1 = 0; loop1 < children.size(); loop1++)
			{
				HspDPMember child = children.get(loop1);
				if (child != null)
				{
					int entityId = child.getEntityId();
					// Set.add is true only for a newly seen entity, so the parent member id is
					// appended once per new entity. Example: children with entities 3, 3 and 4 add
					// the member id twice. Entity ids of 0 or less are ignored.
					if (entityId > 0 && entityList.add(hspDEDB.getEntity(entityId))) {
						dpMemberIdList.add(member.getIdForCache());
					}
					if (child.getBrDimMemberId() > 0)
					{
						HspMember brDimMbr = hspDEDB.getDimMember(41, child.getBrDimMemberId());
						
						// A BR dimension member id that cannot be resolved aborts the scan, and
						// the bad id goes in MEMBER_ID.
						if(brDimMbr == null)
						{
							Properties params = new Properties();
							params.setProperty("MEMBER_ID", String.valueOf(child.getBrDimMemberId()));
							throw new HspRuntimeException("MSG_INVALID_BR_DIM_MEMBER_ID", params);
						}
						
						brDimMbrList.add(brDimMbr);
					}
					//Now adding sharing entities, if any
					addSharingEntitiesToList(child, dpMemberIdList, entityList);
				}
			}
		}
		logger.exiting();
	}
	
	/**
	 * Copy the Account Annotation from source scenario-version tuple to target scenario-version tuple
	 * @param fromScenario - Source Scenario
	 * @param toScenario - Target Scenario
	 * @param fromVersion - Source Version
	 * @param toVersion - Target Version
	 * @param entities - Entities
	 * @param user - User
	 */
	private void copyAccountAnnotations(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{		
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyAcctDescAcct = new HspAccountDescCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			// One action object is registered first for the entity array, then again for each
			// shared member of those entities.
			actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE,entities);
			
			// Get the hashtable for all the shared members
			Hashtable sharedMemberMap = hspDEDB.generateSharedMemberHashtableForSubtree(hspDEDB.getDimMember(33, 33));
			// With no shared members, only the entities themselves are processed.
			if( sharedMemberMap != null && sharedMemberMap.size() > 0 )
			{
				for (int i = 0; i < entities.length; i++)
				{
					HspEntity entity = entities[i];
					// The map is keyed by boxed entity id, and each value is a Vector of that
					// entity's shared members.
					Vector sharedMembers = (Vector) sharedMemberMap.get( new Integer(entity.getId()) );
					if( sharedMembers != null )
					{
						for (int j = 0; j < sharedMembers.size(); j++)
							actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE,sharedMembers.get(j));					
					}
				}
			}
			// Actions run only after all targets are added, so a failure while building adds
			// nothing.
			actionSet.doActions();		
		}
		catch (Exception e)
		{
			// Any failure, while building or running the actions, is reported under this message
			// key with the cause attached.
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_ANNOTATIONS_FAILED", e));
		}
		return;
	}
	
	/**
	 * Copy the supporting details from source scenario-version tuple to target  scenario-version tuple
	 * @param fromScenario
	 * @param toScenario
	 * @param fromVersion
	 * @param toVersion
	 * @param entities
	 * @param user
	 */
	private void copySupportingDetails(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyDetailAcct = new HspColumnDetailCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			// The copy covers all given entities in one action set. Any failure is reported under
			// the supporting-details message key.
			actionSet.addAction(copyDetailAcct, Integer.MAX_VALUE,entities);
			actionSet.doActions();
		}
		catch (Exception e)
		{
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_SUPPORTING_DETAILS_FAILED", e));
		}
		return;
	}
	
	/**
	 * copy all cell text from source scenario-version to target scenario-version for all entities
	 * @param fromScenario
	 * @param toScenario
	 * @param fromVersion
	 * @param toVersion
	 * @param entities
	 * @param user
	 */
	private void copyCellText(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyCellNoteAction = new HspCellNoteCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			actionSet.addAction(copyCellNoteAction, Integer.MAX_VALUE,entities);
			actionSet.doActions();
		}
		catch (Exception e)
		{
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_CELLTEXT_FAILED", e));
		}
		return;
	}
	
	/**
	 * Copy all cell attachments from source scenario-version to target scenario-version for all entities
	 * @param fromScenario
	 * @param toScenario
	 * @param fromVersion
	 * @param toVersion
	 * @param entities
	 * @param user
	 */
	private void copyCellAttachment(HspScenario fromScenario,HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, HspEntity[] entities, HspUser user)
	{
		try
		{
			HspActionSet actionSet = new HspActionSet(hspSQL,user);
			HspAction copyCellAttAction = new HspCellAttachCustomCopyAction(fromScenario.getId(), toScenario.getId(), fromVersion.getId(), toVersion.getId());
			actionSet.addAction(copyCellAttAction, Integer.MAX_VALUE,entities);
			actionSet.doActions();
		}
		catch (Exception e)
		{
			HspUtils.logAndThrowException(logger, new HspRuntimeException("MSG_COPY_VERSION_CELLATTACH_FAILED", e));
		}
		return;
	}
	
	/**
	 * validations for copy from source scenario/version to target scenario/version.
	 * 
	 * @param fromScenario - Source Scenario
	 * @param toScenario - Target Scenario
	 * @param fromVersion - Source Version
	 * @param toVersion - Target Version
	 * @param fromToYearMap - Source to target year mapping
	 * @param dps - list of dp members to copy
	 * @param sessionId
	 */
	private void copyDPValidations(String fromScenario, String toScenario,
			String fromVersion, String toVersion,
			List<DualVal<String, String>> fromToYearMap, String[] dps, int copyOption, boolean mergeToSingleDP, String mergeToDPName, int sessionId)
	{
		//Step1: Basic validation of Scenario, Version and Data Selection parameters
		validateScenarioName(fromScenario, "Invalid from scenario name.");
		validateScenarioName(toScenario, "Invalid to scenario name.");
		validateVersionName(fromVersion, "Invalid from version name.");
		validateVersionName(toVersion, "Invalid to version name.");
		
		if (dps == null || dps.length < 1)
			throw new IllegalArgumentException("Decision Packages list is null or empty");
		if(HspUtils.isNullOrEmpty(fromToYearMap))
			throw new IllegalArgumentException("Year mapping is null or empty");
		
		HspScenario fromSce = getScenario(fromScenario);
		HspScenario toSce = getScenario(toScenario);
		HspVersion fromVer = getVersion(fromVersion);
		HspVersion toVer = getVersion(toVersion);
		
		// Only an identical scenario and version pair is rejected. Copying within a scenario to
		// another version, or the reverse, is allowed.
		if (fromSce.getId() == toSce.getId()  && fromVer.getId() == toVer.getId())
			throw new RuntimeException("Source and target scenario and version combination are same.");
		
		//If merged target DP creation is requested then checking merged target DP name.
		if(mergeToSingleDP)
		{
			// The merge-to name is checked against the source scenario and version when copyOption
			// is 1, otherwise against the target.
			HspScenario sce = (copyOption == 1) ? fromSce : toSce;
			HspVersion ver = (copyOption == 1) ? fromVer : toVer;
			if(!isDPMemberNameValid(mergeToDPName, sce, ver))
				throw new IllegalArgumentException("Invalid Decision Package to merge specifed.");
		}		
		
		//If Target Scenario Version doesn't have Request dimension associated with it then throwing error.
		HspPMSVDimBinding tgtPMSVDimBinding = getPMSVDimBinding(toSce.getId(), toVer.getId(), sessionId);
		
		// The target must have a binding, and its dimension must be in sync, before any copy
		// starts.
		if(tgtPMSVDimBinding == null)
		{
			logger.warn("HSP-13017");
			throw new HspRuntimeException("MSG_PUH_NOT_ASSIGNED_TO_TARGET_SCEVER");
		}
		else if(!getPMDimension(tgtPMSVDimBinding.getPMDimId()).isInSync())
		{
			Properties prop = new Properties();
			prop.put("SCENARIO", toSce.getName());
			prop.put("VERSION", toVer.getName());
			throw new HspRuntimeException("MSG_SYNCHRONIZE_PM_HIERARCHY", prop);
		}		
		
		//Step 2: Validate Target scenario-version
		if (copyOption == 3){
			// The request dimension name is built from ids. Example: scenario 12 and version 7
			// give "DP_12_7".
			String requestDimName = "DP_" + toSce.getId() + "_" + toVer.getId();
			HspMember requestDimension = getDPDimension(requestDimName, true);
			if (requestDimension == null) {
				throw new HspRuntimeException("MSG_CDP_NO_DPS_ON_TARGET");
			}
		}
	}
}
