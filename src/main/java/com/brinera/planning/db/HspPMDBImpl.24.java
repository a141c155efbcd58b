package com.brinera.planning.db;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBSOCubeTypeFilter;
import com.brinera.planning.HspDPMemberBudgetTypeFilter;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeWarning;
import com.brinera.planning.HspUsedInMemberFitler;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

	private HspSecDB hspSecDB;

    private HspDEDB hspDEDB;

    private HspAuditDB hspAuditDB;

    private HspJS hspJS;
    
	private HspStateMgr hspStateMgr;

    /**
     * Copies the named decision packages, and optionally their data and cell content, from one
     * scenario/version to another. copyOption selects the mode: 1 replace, 2 append, 3
     * synchronize, 4 append without synchronize. Any other value matches no mode, so no structure
     * or data is copied. budgetType 3 means every budget type; any other value filters by budget
     * type. fromToYearMap, the cell-content flags and copyNotes apply only where data is copied.
     * Names that are missing from the target or have a mismatched package type are reported at the
     * end by throwing HspRuntimeWarning. By then the rest of the copy has already been done, so
     * callers must treat that exception as a warning, not a rollback.
     */
    public void copyDPForUsers(String fromScenario, String toScenario,
                   String fromVersion, String toVersion,
                   List<DualVal<String, String>> fromToYearMap,
                   String[] dps, int copyOption, int budgetType, boolean mergeToSingleDP, String mergeToDPName,
                   boolean copyAnnotations, boolean copyDetails, boolean copyCellText, boolean copyCellAttach, boolean copyNotes,
                   boolean copyJustification, boolean copyDpAttrVals,
                   boolean forRevision, List<Integer> allowedEntityIds, int sessionId) throws Exception {
        try {
            boolean isCopyOptReplace = copyOption == 1;
            boolean isCopyOptSync = copyOption == 3;
            boolean isCopyOptAppend = copyOption == 2;
            boolean isCopyOptAppendWithoutSync = copyOption == 4;

            //Do not copy Business rules when copying for revisions
            boolean isCopyBRs = !forRevision;
            //Do not copy Essbase data when copying for revisions
            boolean isCopyEssbaseData = !forRevision;

            int userId = hspStateMgr.getUserId(sessionId);
            boolean isAdmin = isAdmin(userId);
            boolean isCopyDPUser = isCopyDPUser(userId, sessionId);
            // A user without either role gets no error and no copy. Only a finer log line records
            // it.
            if (!isAdmin && !isCopyDPUser) {
                //User has got neither Admin access nor CDP role. So return without copying
                logger.finer("User is neither Admin nor has Copy Decision Package role to " +
                        "perform Copy Decision Package");
                return;
            }
            HspScenario fromSce = getScenario(fromScenario);
            HspScenario toSce = getScenario(toScenario);
            HspVersion fromVer = getVersion(fromVersion);
            HspVersion toVer = getVersion(toVersion);

            Filter budgetTypeFilter = null;
            if (budgetType != 3) {//If not all
                budgetTypeFilter = new HspDPMemberBudgetTypeFilter(budgetType == 1);
                logger.finer("Added budgetTypeFilter: " + budgetTypeFilter);
            }

            Set<HspEntity> entitySet = new HashSet<HspEntity>();
            Set<HspMember> brDimMbrSet = new HashSet<HspMember>();
            List<Integer> dpMemberIds = new ArrayList<Integer>();
            // The dimension name joins scenario and version ids. For example, scenario 12 and
            // version 7 give "DP_12_7".
            HspMember srcDPDimMbr = getDPDimension("DP_" + fromSce.getId() + "_" + fromVer.getId(), false);
            if (isCopyOptReplace) {
                for(String dp: dps) {
                        HspDPMember mbr = this.getDPDimMember(srcDPDimMbr, dp, false);
                        getEntitiesAndBRDimMbrsReferencedByDPMbrs(mbr, entitySet, dpMemberIds, brDimMbrSet, budgetTypeFilter, sessionId);
                }
                // Replace relies on one decision package id per entity. The helper must grow both
                // collections in step, for example 3 entities with 3 ids. Any drift aborts before
                // anything is deleted.
                if (entitySet.size() != dpMemberIds.size())
                    throw new RuntimeException("Every entity must have a corresponding decision package Id");
                logger.finer("Copy Opt Replace: entitySet: " + HspUtils.toString(entitySet) + " dpMemberIds: " + dpMemberIds + " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
            }

            StringBuilder dpsNotFoundInTgtForSync = new StringBuilder();
            StringBuilder dpsDPTypeMismatchForSync = new StringBuilder();
            //In case of Append, tgtEntitySet must also be populated with the intersection of entity members between src/tgt
            Set<HspEntity> tgtEntitySet = new HashSet<HspEntity>();
            List<Integer> tgtDPMemberIds = new ArrayList<Integer>();
            List<DualVal<HspMember, HspMember>> fromToBRDimMembersList = new ArrayList<DualVal<HspMember, HspMember>>();
            List<String> namesOfDPsToCopy = new ArrayList<String>();
            Map<String, List<String>> dpToBRsListToCopy = new HashMap<String, List<String>>();
            // Append (2) deliberately runs this synchronize pass too. It later calls
            // copyChildMembersSync with namesOfDPsToCopy and dpToBRsListToCopy, which are filled
            // only here.
            if (isCopyOptSync || isCopyOptAppend) {
                HspMember tgtDPDimMbr = getDPDimension("DP_" + toSce.getId() + "_" + toVer.getId(), false);
                // When the target has no decision package dimension, it is built from the source
                // first, so every package initially exists on both sides.
                if (tgtDPDimMbr == null) {
                    //Decision package dimension doesn't exist in the target yet. So generate the
                    //same dimension and populate all the members from source into it.
                    copyDPLogicalDimension(fromSce, toSce, fromVer, toVer, sessionId);
                }

                for(String dpName: dps) {
                    HspDPMember tgtDPMbr = getDPDimMember(tgtDPDimMbr, dpName, true);
                    if (tgtDPMbr == null) {
                        if (dpsNotFoundInTgtForSync.length() > 0) dpsNotFoundInTgtForSync.append(", ");
                        dpsNotFoundInTgtForSync.append(dpName);
                    } else {
                        //Dec Pakage exists in target. So copy the children(BRs) from source to target
                        HspDPMember srcDPMbr = this.getDPDimMember(srcDPDimMbr, dpName, false);
                        // A package whose type differs between source and target is skipped and
                        // listed for the type-mismatch warning.
                        if (srcDPMbr.getDpTypeId() != tgtDPMbr.getDpTypeId()) {
                            if (dpsDPTypeMismatchForSync.length() > 0) dpsDPTypeMismatchForSync.append(", ");
                            dpsDPTypeMismatchForSync.append(dpName);
                        } else {
                            namesOfDPsToCopy.add(dpName);
                            List<String> namesOfBRsToCopy = new ArrayList<String>();
                            dpToBRsListToCopy.put(dpName, namesOfBRsToCopy);
                            
                // Children are filtered by allowed entities and by user before being compared.
                List<HspDPMember> srcChildren =  getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds, userId);
                List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds, userId);
                            // The package is already in namesOfDPsToCopy with an empty BR list. A
                            // null child list on either side therefore still sends the package to
                            // the sync copy, but with no BRs.
                            if (srcChildren == null || tgtChildren == null) continue;

                            if (budgetTypeFilter != null) srcChildren = HspUtils.createFilteredList(srcChildren, budgetTypeFilter);
                            Map<String, HspDPMember> tgtBRNameMemberMap = new HashMap<String, HspDPMember>();
                            // Matching is by getName here, while the append-without-synchronize
                            // path matches by getObjectName.
                            for(HspDPMember tgtChild: tgtChildren) {
                                if (tgtChild == null) continue;
                               tgtBRNameMemberMap.put(tgtChild.getName(),tgtChild);
                            }
                            for(HspDPMember srcChild: srcChildren) {
                                if (srcChild == null) continue;
                                HspDPMember tgtChild = tgtBRNameMemberMap.get(srcChild.getName());
                                // Only BRs present by name on both sides take part in synchronize.
                                // Source-only BRs are left to the append step.
                                if (tgtChild == null) continue;
                                    namesOfBRsToCopy.add(tgtChild.getName());
                                    //Now we need to populate entitySet and the the brDimMbrSet
                                    if (srcChild.getBrDimMemberId() > 0 && tgtChild.getBrDimMemberId() > 0) {
                                        HspMember srcBRDimMbr = this.getBRDimMember(srcChild.getBrDimMemberId(), false);
                                        HspMember tgtBRDimMbr = this.getBRDimMember(tgtChild.getBrDimMemberId(), false);
                                        // Set.add returns false for a repeat, so each source BR
                                        // dimension member yields one from/to pair even when
                                        // several packages share it.
                                        if (brDimMbrSet.add(srcBRDimMbr)) {
                                            fromToBRDimMembersList.add(new DualVal<HspMember, HspMember>(srcBRDimMbr, tgtBRDimMbr));
                                        }
                                        if (srcChild.getEntityId() > 0) {
                                            //If there is a primary Entity Member populated, add it to the Entity set
                                            entitySet.add(this.hspDEDB.getEntity(srcChild.getEntityId()));
                                            // Adding the target package id only when the entity is
                                            // new keeps the id list aligned with the set. A
                                            // duplicate entity adds neither.
                                            if (tgtEntitySet.add(hspDEDB.getEntity(tgtChild.getEntityId()))) {
                                                     tgtDPMemberIds.add(tgtDPMbr.getIdForCache());
                                            }
                                        }
                                    }
                                    
                                    //Now take the secondaryEntityIds arrays, if populated, of both source and target. Get newer entity members corresponding to those entity Ids and add them to appropriate sets.
                                    int[] srcSharingEntityIds = srcChild.getSharingEntityIds();
                                    int[] tgtSharingEntityIds = tgtChild.getSharingEntityIds();
                                    // Sharing entities are added whether or not a BR dimension
                                    // member exists, and each id is resolved against its own
                                    // child.
                                    if (srcSharingEntityIds != null && srcSharingEntityIds.length> 0) {
                                        for(int sharingEntityId: srcSharingEntityIds) {
                                            //Add entity Ids associated with increment adjustments
                                            HspEntity entity =  getSharingEntityMember(srcChild, sharingEntityId, false);
                                            entitySet.add(entity);
                                        }
                                    }
                                    
                                    if (tgtSharingEntityIds != null && tgtSharingEntityIds.length> 0) {
                                        for(int sharingEntityId: tgtSharingEntityIds) {
                                            //Add entity Ids associated with increment adjustments
                                            HspEntity entity =  getSharingEntityMember(tgtChild, sharingEntityId, false);
                                            // Same pairing rule for target sharing entities. Each
                                            // newly added entity contributes exactly one package
                                            // id.
                                            if (tgtEntitySet.add(entity)) {
                                                 tgtDPMemberIds.add(tgtDPMbr.getIdForCache());
                                            }
                                        }
                                    }
                            }
                        }
                    }
                }
                // tgtDPMemberIds gets an entry only when tgtEntitySet gains a new entity, so both
                // sizes stay equal. checkForApprovedPUs later pairs them by index.
                if (tgtEntitySet.size() != tgtDPMemberIds.size())
                    throw new RuntimeException("Every entity must have a corresponding decision package Id");
                logger.finer("Copy Opt Synchronize: entitySet: " + HspUtils.toString(entitySet) +
                        " tgtEntitySet: " + HspUtils.toString(tgtEntitySet) +
                        " fromToBRDimMembersList: " + HspUtils.toString(fromToBRDimMembersList) +
                        " tgtDPMemberIds: " + tgtDPMemberIds +
                        " namesOfDPsToCopy: " + namesOfDPsToCopy +
                        " dpToBRsListToCopy: " + HspUtils.toString(dpToBRsListToCopy) +
                        " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
            }
            // Append keeps the synchronize lists but rebuilds entitySet from every filtered source
            // child, not just those matched in the target. It also clears the not-found names, so
            // append never reports that warning.
            if (isCopyOptAppend) {
                //Rebuild the entitySet from the entities bound to the children of the source DPs
                dpsNotFoundInTgtForSync = new StringBuilder();
                entitySet = new HashSet<HspEntity>();
                for(String dp: dps) {
                    HspDPMember dpMbr = this.getDPDimMember(srcDPDimMbr, dp, false);
                   List<HspDPMember> children = getFilteredBRsForCopyDP(dpMbr, allowedEntityIds, userId);

                    if (HspUtils.isNullOrEmpty(children)) continue;
                    if (budgetTypeFilter != null) children = HspUtils.createFilteredList(children, budgetTypeFilter);
                    for(HspDPMember child: children) {
                        if (child.getEntityId() > 0) {
                            entitySet.add(hspDEDB.getEntity(child.getEntityId()));
                        }
                        int[] sharingEntityIds = child.getSharingEntityIds();
                        if (sharingEntityIds != null && sharingEntityIds.length > 0) {
                            for(int sharingEntityId :sharingEntityIds) {
                                entitySet.add(getSharingEntityMember(child, sharingEntityId, false));
                            }
                        }
                    }
                }
                logger.finer("Copy Opt Append: entitySet: " + HspUtils.toString(entitySet));
            }
            List<String> namesOfBRsToCopy = new ArrayList<String>();
            // Append without synchronize resets both warning builders. Only type mismatches found
            // in this block are reported. Missing target packages are not warnings here, because
            // the loop treats them as empty.
            if (isCopyOptAppendWithoutSync) {
                //Collect the source BRs missing in the target and the entities bound to them
                entitySet = new HashSet<HspEntity>();
                dpsDPTypeMismatchForSync = new StringBuilder();
                dpsNotFoundInTgtForSync = new StringBuilder();
                HspMember tgtDPDimMbr = getDPDimension("DP_" + toSce.getId() + "_" + toVer.getId(), false);
                for(String dpName: dps) {
                    HspDPMember srcDPMbr = this.getDPDimMember(srcDPDimMbr, dpName, false);
                    List<HspDPMember> srcChildren = getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds,userId);
                    if (HspUtils.isNullOrEmpty(srcChildren)) continue;
                    HspDPMember tgtDPMbr = getDPDimMember(tgtDPDimMbr, dpName, true);
                    Set<String> tgtBRNames = new HashSet<String>();
                    if (tgtDPMbr != null) {
                        if (srcDPMbr.getDpTypeId() != tgtDPMbr.getDpTypeId()) {
                            if (dpsDPTypeMismatchForSync.length() > 0) dpsDPTypeMismatchForSync.append(", ");
                            dpsDPTypeMismatchForSync.append(dpName);
                            continue;
                        } else {
                            List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds,userId);
                            if (!HspUtils.isNullOrEmpty(tgtChildren)) {
                                for(HspDPMember child: tgtChildren) {
                                    tgtBRNames.add(child.getObjectName());
                                }
                            }
                        }
                    }

                    if (budgetTypeFilter != null) srcChildren = HspUtils.createFilteredList(srcChildren, budgetTypeFilter);
                    for(HspDPMember child: srcChildren) {
                        if (tgtBRNames.contains(child.getObjectName())) continue;
                        namesOfBRsToCopy.add(child.getObjectName());
                        if (child.getEntityId() > 0) {
                            entitySet.add(hspDEDB.getEntity(child.getEntityId()));
                        }
                        int[] sharingEntityIds = child.getSharingEntityIds();
                        if (sharingEntityIds != null && sharingEntityIds.length > 0) {
                            for(int sharingEntityId :sharingEntityIds) {
                                entitySet.add(getSharingEntityMember(child, sharingEntityId, false));
                            }
                        }
                    }
                }
                logger.finer("Copy Opt AppendWithoutSync: entitySet: " + HspUtils.toString(entitySet) + " namesOfBRsToCopy: " + namesOfBRsToCopy);
            }
            // Entities outside allowedEntityIds are dropped before validation, so later steps
            // never touch them.
            entitySet = filteredEntitySet(entitySet, allowedEntityIds);
            validateEntities(toSce.getIdForCache(), toVer.getIdForCache(), entitySet, sessionId);
            // With no entities left, all copying is skipped and the method goes straight to the
            // warning checks.
            if (entitySet.size() > 0) {
                HspEntity[] entities = entitySet.toArray(new HspEntity[entitySet.size()]);
                Integer[] dpMemIds = dpMemberIds.toArray(new Integer[dpMemberIds.size()]);

                List<HspMember> brDimMbrs = new ArrayList<HspMember>(brDimMbrSet);
                tgtEntitySet = filteredEntitySet(tgtEntitySet, allowedEntityIds);

                //In case of replace, target arrays are just the source arrays. In case of Sync, you might have dpNames missing on target
                HspEntity[] tgtEntities = isCopyOptReplace?entities:tgtEntitySet.toArray(new HspEntity[tgtEntitySet.size()]);
                Integer[] tgtDPMemIds = isCopyOptReplace?dpMemIds:tgtDPMemberIds.toArray(new Integer[tgtDPMemberIds.size()]);
                // Approved planning units are checked except for revisions and append without
                // synchronize. Any failure stops the copy before the target dimension is changed.
                if (!forRevision && !isCopyOptAppendWithoutSync && tgtEntities != null && tgtDPMemIds != null) {
                    checkForApprovedPUs(toSce.getId(), toVer.getId(),tgtEntities, tgtDPMemIds);
                }

                List<DualVal<Integer, Integer>> fromAndToObjectIdList = new ArrayList<DualVal<Integer, Integer>>();
                if (isCopyOptReplace) {
                    logger.finer("Goging to call deleteDPLogicalDimension");
                    // The target dimension is deleted before it is re-copied from the source.
                    // Reversing the order would delete the copy that was just made.
                    deleteDPLogicalDimension(toSce, toVer, sessionId);

                    logger.finer("Goging to call copyDPLogicalDimension");
                    copyDPLogicalDimension(fromSce, toSce, fromVer, toVer, sessionId);
                    HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                    HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                    // Merging into one package is honoured only outside revision mode.
                    if (!forRevision && mergeToSingleDP) {
                      copyChildMembersReplace(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                              hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(),
                          new ArrayList(Arrays.asList(dps)), budgetTypeFilter, mergeToDPName, fromAndToObjectIdList, true, true, sessionId);
                    } else {
                      copyChildMembersReplace(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                              hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, fromAndToObjectIdList, isCopyBRs ,true,true, sessionId);
                    }

                } else if (isCopyOptSync) {
                    HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                    HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                    copyChildMembersSync(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                        hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()),toVer.getId(), toSce.getId(), namesOfDPsToCopy, dpToBRsListToCopy, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, copyJustification, copyDpAttrVals, sessionId);
                } else if (isCopyOptAppendWithoutSync) {
                        HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                        HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                        if (!forRevision && mergeToSingleDP) {
                            copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                    hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, mergeToDPName, fromAndToObjectIdList, allowedEntityIds, true,true, sessionId);
                        } else {
                            copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                    hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, true,true, userId, sessionId);
                        }

                        // The sets are rebuilt after the structural copy so data is copied only
                        // for BRs that now exist in the target.
                        entitySet = new HashSet<HspEntity>();
                        brDimMbrSet = new HashSet<HspMember>();
                        fromToBRDimMembersList = new ArrayList<DualVal<HspMember, HspMember>>();
                        //Repopulate the sets based upon the target members
                        List<HspDPMember> tgtDPMbrs = new ArrayList<HspDPMember>();
                        if (mergeToSingleDP) tgtDPMbrs.add(getDPDimMember(tgtDPDim, mergeToDPName, false));
                        else {
                            for(String dpName: dps) {
                              tgtDPMbrs.add(getDPDimMember(tgtDPDim, dpName, false));
                            }
                        }

                        Map<String, HspDPMember> tgtBRNameMemberMap = new HashMap<String, HspDPMember>();
                        for(HspDPMember tgtDPMbr: tgtDPMbrs) {
                            List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds,userId);
                            if (HspUtils.isNullOrEmpty(tgtChildren)) continue;
                            for(HspDPMember tgtChild: tgtChildren) {
                                if (tgtChild == null) continue;
                                // Only the BRs this call chose to copy are mapped, so BRs already
                                // in the target keep their data.
                                if (namesOfBRsToCopy.contains(tgtChild.getObjectName()))
                                    tgtBRNameMemberMap.put(tgtChild.getObjectName(),tgtChild);
                            }
                        }

                        for(String dpName: dps) {
                            HspDPMember srcDPMbr = this.getDPDimMember(srcDPDimMbr, dpName, false);
                            List<HspDPMember> srcChildren = getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds,userId);
                            if (HspUtils.isNullOrEmpty(srcChildren)) continue;
                            for(HspDPMember srcChild: srcChildren) {
                                if (srcChild == null) continue;
                                HspDPMember tgtChild = tgtBRNameMemberMap.get(srcChild.getObjectName());
                                if (tgtChild == null) continue;

                                    //Now we need to populate entitySet and the the brDimMbrSet
                                    if (srcChild.getBrDimMemberId() > 0 && tgtChild.getBrDimMemberId() > 0) {
                                        HspMember srcBRDimMbr = this.getBRDimMember(srcChild.getBrDimMemberId(), false);
                                        HspMember tgtBRDimMbr = this.getBRDimMember(tgtChild.getBrDimMemberId(), false);
                                        if (brDimMbrSet.add(srcBRDimMbr)) {
                                            fromToBRDimMembersList.add(new DualVal<HspMember, HspMember>(srcBRDimMbr, tgtBRDimMbr));
                                        }
                                        if (srcChild.getEntityId() > 0) {
                                            entitySet.add(this.hspDEDB.getEntity(srcChild.getEntityId()));
                                        }
                                    }

                                    //Now take the secondaryEntityIds array of the source, if populated, and add the matching entity members to the entity set.
                                    int[] srcSharingEntityIds = srcChild.getSharingEntityIds();
                                    if (srcSharingEntityIds != null && srcSharingEntityIds.length> 0) {
                                        for(int sharingEntityId: srcSharingEntityIds) {
                                            //Add entity Ids associated with increment adjustments
                                            HspEntity entity =  getSharingEntityMember(srcChild, sharingEntityId, false);
                                            entitySet.add(entity);
                                        }
                                    }
                            }
                        }
                        entitySet = filteredEntitySet(entitySet, allowedEntityIds);
                        // If an entity with this name exists, it is always included in the data
                        // copy.
                        HspEntity unspecifiedEntity = hspDEDB.getEntity("Unspecified Entity");
                        if (unspecifiedEntity != null) entitySet.add(unspecifiedEntity);
                        // entities is reassigned here, so cell content and annotations below use
                        // the rebuilt set rather than the one from before the structural copy.
                        entities = entitySet.toArray(new HspEntity[entitySet.size()]);
                        logger.finer("Copy Opt AppendWithoutSync for DATACOPY: entitySet: " + HspUtils.toString(entitySet) +
                                " fromToBRDimMembersList: " + HspUtils.toString(fromToBRDimMembersList) +
                                " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
                } else if (isCopyOptAppend) {
                    HspDPDimension srcDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + fromSce.getId() + "_" + fromVer.getId());
                    HspDPDimension tgtDPDim = (HspDPDimension) this.hspDEDB.getDimRoot("DP_" + toSce.getId() + "_" + toVer.getId());
                    if (!forRevision && mergeToSingleDP) {
                        // Synchronize must run before append. This updates the BRs shared by both
                        // sides first, then adds the source-only BRs.
                        copyChildMembersSync(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(),
                                namesOfDPsToCopy, dpToBRsListToCopy, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, copyJustification, copyDpAttrVals, sessionId);
                        copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, mergeToDPName, fromAndToObjectIdList,allowedEntityIds, true,true, sessionId);
                    } else {
                        copyChildMembersSync(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()),toVer.getId(), toSce.getId(), namesOfDPsToCopy, dpToBRsListToCopy, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, copyJustification, copyDpAttrVals, sessionId);
                        copyChildMembersAppend(hspDEDB.getDimMember(srcDPDim.getId(), srcDPDim.getId()),
                                hspDEDB.getDimMember(tgtDPDim.getId(), tgtDPDim.getId()), toVer.getId(), toSce.getId(), new ArrayList(Arrays.asList(dps)), budgetTypeFilter, fromAndToObjectIdList, isCopyBRs, allowedEntityIds, true,true, userId, sessionId);
                    }

                    entitySet = new HashSet<HspEntity>();
                    brDimMbrSet = new HashSet<HspMember>();
                    fromToBRDimMembersList = new ArrayList<DualVal<HspMember, HspMember>>();
                    //Repopulate the sets based upon the target members
                    List<HspDPMember> tgtDPMbrs = new ArrayList<HspDPMember>();
                    // With merging, every copied BR sits under the single package named
                    // mergeToDPName.
                    if (mergeToSingleDP) tgtDPMbrs.add(getDPDimMember(tgtDPDim, mergeToDPName, false));
                    else {
                        for(String dpName: dps) {
                          tgtDPMbrs.add(getDPDimMember(tgtDPDim, dpName, false));
                        }
                    }

                    Map<String, HspDPMember> tgtBRNameMemberMap = new HashMap<String, HspDPMember>();
                    for(HspDPMember tgtDPMbr: tgtDPMbrs) {
                        List<HspDPMember> tgtChildren = getFilteredBRsForCopyDP(tgtDPMbr, allowedEntityIds, userId);
                        if (HspUtils.isNullOrEmpty(tgtChildren)) continue;
                        for(HspDPMember tgtChild: tgtChildren) {
                            if (tgtChild == null) continue;
                            tgtBRNameMemberMap.put(tgtChild.getObjectName(),tgtChild);
                        }
                    }

                    for(String dpName: dps) {
                        HspDPMember srcDPMbr = getDPDimMember(srcDPDimMbr, dpName, false);
                        List<HspDPMember> srcChildren = getFilteredBRsForCopyDP(srcDPMbr, allowedEntityIds, userId);
                        if (HspUtils.isNullOrEmpty(srcChildren)) continue;

                        if (budgetTypeFilter != null) srcChildren = HspUtils.createFilteredList(srcChildren, budgetTypeFilter);
                        for(HspDPMember srcChild: srcChildren) {
                            if (srcChild == null) continue;
                            // Here the source is looked up by getName in a map keyed by
                            // getObjectName.
                            HspDPMember tgtChild = tgtBRNameMemberMap.get(srcChild.getName());
                            if (tgtChild == null) continue;

                                //Now we need to populate entitySet and the the brDimMbrSet
                                if (srcChild.getBrDimMemberId() > 0 && tgtChild.getBrDimMemberId() > 0) {
                                    HspMember srcBRDimMbr = this.getBRDimMember(srcChild.getBrDimMemberId(), false);
                                    HspMember tgtBRDimMbr = this.getBRDimMember(tgtChild.getBrDimMemberId(), false);
                                    if (brDimMbrSet.add(srcBRDimMbr)) {
                                        fromToBRDimMembersList.add(new DualVal<HspMember, HspMember>(srcBRDimMbr, tgtBRDimMbr));
                                    }
                                    if (srcChild.getEntityId() > 0) {
                                        entitySet.add(this.hspDEDB.getEntity(srcChild.getEntityId()));
                                    }
                                }

                                //Now take the secondaryEntityIds array of the source, if populated, and add the matching entity members to the entity set.
                                int[] srcSharingEntityIds = srcChild.getSharingEntityIds();
                                if (srcSharingEntityIds != null && srcSharingEntityIds.length> 0) {
                                    for(int sharingEntityId: srcSharingEntityIds) {
                                        //Add entity Ids associated with increment adjustments
                                        HspEntity entity =  getSharingEntityMember(srcChild, sharingEntityId, false);
                                        entitySet.add(entity);
                                    }
                                }
                        }
                    }
                    entitySet = filteredEntitySet(entitySet, allowedEntityIds);
                    HspEntity unspecifiedEntity = hspDEDB.getEntity("Unspecified Entity");
                    if (unspecifiedEntity != null) entitySet.add(unspecifiedEntity);
                    entities = entitySet.toArray(new HspEntity[entitySet.size()]);
                    logger.finer("Copy Opt Append for DATACOPY: entitySet: " + HspUtils.toString(entitySet) +
                            " fromToBRDimMembersList: " + HspUtils.toString(fromToBRDimMembersList) +
                            " brDimMbrSet: " + HspUtils.toString(brDimMbrSet));
                }

                //In forRevision mode only an admin copying with the replace option goes on to copy the data
                if (forRevision && (!isAdmin || !isCopyOptReplace)) {
                    logger.finer("Exiting forRevision: " + forRevision + " isCopyOptReplace: " + isCopyOptReplace + " isAdmin: " + isAdmin);
                    return;
                }

                HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		Auditor auditor = hspAuditDB.getAuditor();
                AuditManager auditManager = hspAuditDB.getAuditManager();
                boolean auditCopyVer = auditManager.getAuditCopyVersion(user);

                List<HspCube> cubes = hspDEDB.getCubes(sessionId);
                //Keep only the BSO cubes
                cubes = HspUtils.createFilteredList(cubes, new HspBSOCubeTypeFilter());
                // Only BSO cubes take part. An application without one fails here, after the
                // structural copy has already been done.
                if (cubes == null || cubes.size() <= 0) throw new RuntimeException("This application contains no cubes");
                long startTimeCopyDPEssbaseData = System.currentTimeMillis();
                String brDimMbrNames;
                List<HspMember> filteredMbrs, filteredTgtBRMembers;
                List<HspEntity> filteredEntities;
                for(int loop1 = 0; loop1 < cubes.size(); loop1++) {
                    HspCube cube = cubes.get(loop1);
                    if (cube == null) throw new RuntimeException("Invalid cube in the cube list");
                    // brDimMbrNames is reset for each cube and set only for replace. Audit records
                    // for the other modes carry an empty member list.
                    brDimMbrNames = "";
                    Filter usedInFilter = new HspUsedInMemberFitler(cube.getPlanType());
                    if (isCopyOptReplace) {
                        //filter brDimMbrs to just those that are used in current Plan Type
                        filteredMbrs = HspUtils.createFilteredList(brDimMbrs, usedInFilter);
                        brDimMbrNames = buildMemberNamesList(filteredMbrs.toArray( new HspMember[filteredMbrs.size()]));

                        filteredEntities = new ArrayList<HspEntity>(entitySet);
                        filteredEntities = HspUtils.createFilteredList(filteredEntities, usedInFilter);
                        // A cube is skipped when none of the entities or BR members are used in
                        // its plan type.
                        if (HspUtils.isNullOrEmpty(filteredEntities) || HspUtils.isNullOrEmpty(filteredMbrs)) continue;
                        logger.finer("Going to run clear/copy data for Replace: cube: " + cube.getName() + " filteredMbrs: " + HspUtils.toString(filteredMbrs) + " filteredEntities: " + HspUtils.toString(filteredEntities));

                        // Clearing comes before copying so replace leaves only source values in
                        // the target. It runs only after the plan-type check above, so cubes with
                        // nothing relevant are left untouched.
                        clearDPData(toSce, toVer, cube.getName(), sessionId);
                        if (isCopyEssbaseData) copyDPData(fromSce, toSce, fromVer, toVer, fromToYearMap, brDimMbrNames, buildMemberNamesList(filteredEntities.toArray( new HspEntity[filteredEntities.size()]), true), cube.getName(), sessionId);
                    }
                    if (isCopyOptSync || isCopyOptAppend || isCopyOptAppendWithoutSync) {
                        List<DualVal<HspMember, HspMember>> fromToBRFilteredList = new ArrayList<DualVal<HspMember, HspMember>>();
                        filteredTgtBRMembers = new ArrayList<HspMember>();
                        for(DualVal<HspMember, HspMember> fromToBRMem: fromToBRDimMembersList) {
                            // A pair is copied only when both the source and target BR members are
                            // used in this cube's plan type.
                            if (usedInFilter.matches(fromToBRMem.getVal1()) && usedInFilter.matches(fromToBRMem.getVal2())) {
                                fromToBRFilteredList.add(fromToBRMem);
                                filteredTgtBRMembers.add(fromToBRMem.getVal2());
                            }
                        }
                        if (HspUtils.isNullOrEmpty(fromToBRFilteredList)) continue;

                        filteredEntities = new ArrayList<HspEntity>(entitySet);
                        filteredEntities = HspUtils.createFilteredList(filteredEntities, usedInFilter);
                        if (HspUtils.isNullOrEmpty(filteredEntities) || HspUtils.isNullOrEmpty(filteredTgtBRMembers)) continue;
                        logger.finer("Going to run clear/copy data for Replace: cube: " + cube.getName() + " filteredMbrs: " + HspUtils.toString(filteredTgtBRMembers) + " filteredEntities: " + HspUtils.toString(filteredEntities));
                            copyDPData(fromSce, toSce, fromVer, toVer, fromToYearMap, fromToBRFilteredList, buildMemberNamesList(filteredEntities.toArray( new HspEntity[filteredEntities.size()]), true), buildMemberNamesList(filteredTgtBRMembers.toArray( new HspMember[filteredTgtBRMembers.size()])), cube.getName(), sessionId);
                    }
                    String ptsvvNames = null;
                    // One data audit record is written per BSO cube processed, including cubes
                    // skipped by the checks above.
                    if (auditCopyVer) {
                        //Write audit record
                        ptsvvNames = HspUtils.toQuotedString(new String[]{cube.getPlanTypeName(), fromSce.getName(), toSce.getName(), fromVer.getName(), toVer.getName()});
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_COPY_DPS, ptsvvNames, brDimMbrNames.toString(), DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Data", null, null));
                    }
                }
                logger.finer("*****Completed CopyDPEssbaseData time: " + (System.currentTimeMillis() - startTimeCopyDPEssbaseData));
                // Revision mode never copies annotations, supporting details, cell text,
                // attachments or notes.
                if (forRevision) {
                    //In forRevision mode annotations, supporting details, cell text/attachments and notes are not copied
                    logger.finer("Exiting forRevision: " + forRevision);
                    return;
                }
                String allEntityNames = buildMemberNamesList(entities);
                String ptsvvNames = HspUtils.toQuotedString(new String[]{fromSce.getName(), toSce.getName(), fromVer.getName(), toVer.getName()});
                if (copyAnnotations) {
                    copyAccountAnnotations(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Account Descriptions", null, null));
                    }
                }
                if (copyDetails) {
                    copySupportingDetails(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Supporting Details", null, null));
                    }
                }
                if (copyCellText) {
                    copyCellText(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Cell Text", null, null));
                    }
                }

                if (copyCellAttach) {
                    copyCellAttachment(fromSce, toSce, fromVer, toVer, entities, user);
                    //Write audit record
                    if (auditCopyVer) {
                        auditor.postAuditRecord(new HspAuditRecord(hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames, allEntityNames, DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(), hspAuditDB.getAuditMsgs().LABEL_EXECUTE, "Cell Attach", null, null));
                    }
                }
                if (copyNotes) {
                    // The object id pairs are collected by the copyChildMembers calls above, so
                    // notes follow the newly created target members.
                    copyDPNotes(fromAndToObjectIdList, copyNotes, sessionId);
                }
            }
            logger.finer("copyDecisionPackages Exiting");
            // These warnings are raised after all copying and auditing, so the target is already
            // changed. If both lists are non-empty, the combined message WARNING3 takes precedence
            // over the single-list messages.
            if(dpsNotFoundInTgtForSync.length() > 0 && dpsDPTypeMismatchForSync.length() > 0) {
                Properties prop = new Properties();
                prop.put("DP_NAMES1", dpsNotFoundInTgtForSync.toString());
                prop.put("DP_NAMES2", dpsDPTypeMismatchForSync.toString());
                throw new HspRuntimeWarning("MSG_CDP_COPIED_WITH_WARNING3", prop);
            } else if(dpsNotFoundInTgtForSync.length() > 0) {
                Properties prop = new Properties();
                prop.put("DP_NAMES", dpsNotFoundInTgtForSync.toString());
                throw new HspRuntimeWarning("MSG_CDP_COPIED_WITH_WARNING1", prop);
            } else if(dpsDPTypeMismatchForSync.length() > 0) {
                Properties prop = new Properties();
                prop.put("DP_NAMES", dpsDPTypeMismatchForSync.toString());
                throw new HspRuntimeWarning("MSG_CDP_COPIED_WITH_WARNING2", prop);
            }
        } catch (Exception e) {
            // The exception is logged at finer level and rethrown unchanged.
            logger.finer(e);
            throw e;
        }
    }
}
