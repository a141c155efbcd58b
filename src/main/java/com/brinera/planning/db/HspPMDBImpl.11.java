package com.brinera.planning.db;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.governor.HspCalcGovernor;
import com.brinera.planning.governor.HspGovernorThresholdException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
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
import java.util.Hashtable;
import java.util.Vector;

/**
 * Planning-unit side of the DB layer; it also owns the asynchronous "Copy Data" jobs it registers
 * with HspAsyncJobsManager.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
  private HspSecDB hspSecDB;
  private HspDEDB hspDEDB;
  private HspFMDB hspFMDB;
  private HspAuditDB hspAuditDB;
  private HspJS hspJS;
  private HspStateMgr hspStateMgr;
  private HspSQL hspSQL;
  /**
   * Both start at -1 and are handed unchanged to every MoniterTask as its max wait and monitor
   * delay.
   */
  private int maxWaitForCopyData = -1;
  
  private int copyDataMonitorDelay = -1;
  /**
   * Job record for one asynchronous copy. The status is 1 when the job is started, 2 after
   * copyData returns and 3 after it throws, with the exception kept for later reading.
   */
  public class MoniterTask extends HspAsyncJobDetails{
    private String user;
    private long startTime;
    private int status;
    private Exception exception;
    /**
     * @return the status
     */
    public int getStatus() {
      return status;
    }
    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
      this.status = status;
    }
    /**
     * @return the user
     */
    public String getUser() {
      return user;
    }
    /**
     * @param user the user to set
     */
    public void setUser(String user) {
      this.user = user;
    }
    /**
     * @return the startTime
     */
    public long getStartTime() {
      return startTime;
    }
    /**
     * @param startTime the startTime to set
     */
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
   * Copies one scenario's data from one version to another for the given entities, one cube at a
   * time. All argument, access and planning-unit checks run before any cube is touched, so a
   * rejected call changes no data. A failure in a later cube leaves the earlier cubes already
   * copied.
   */
  private void copyVersion(HspScenario scenario, HspVersion fromVersion, HspVersion toVersion, 
                           HspEntity[] entities, Integer[] dpMemberIds,
                           HspMember[] brDimMbrs, boolean copyDPVersion,
                           boolean copyAnnotations, boolean copyDetails,
                           boolean copyCellText, boolean copyCellAttach,
                           int sessionId) throws
      InvalidCalcException {
    logger.entering();

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    if (scenario == null) {
      throw new IllegalArgumentException("Invalid scenario");
    }

    if (fromVersion == null || toVersion == null) {
      throw new IllegalArgumentException("Invalid version");
    }

    if (fromVersion.equals(toVersion)) {
      throw new IllegalArgumentException("The source and target versions may not be the same.");
    }

    if (entities == null || entities.length <= 0) {
      throw new IllegalArgumentException("No entities specified");
    }

    // In a decision-package copy, dpMemberIds is parallel to entities: index i holds the package
    // for entities[i].
    if (copyDPVersion) {
      if (dpMemberIds == null || dpMemberIds.length <= 0) {
        throw new IllegalArgumentException("No decision packages specified");
      }
      if (entities.length != dpMemberIds.length) {
        throw new IllegalArgumentException("Every entity must have a corresponding decision package Id");
      }
    }
    
    // This sits after the argument checks but before the access checks, so a call later refused
    // for access or planning-unit state still reaches it.
    incrementOrResetNumOfTimesCopyVersionLaunched();
    
    Auditor auditor = hspAuditDB.getAuditor();
    AuditManager auditManager = hspAuditDB.getAuditManager();
    boolean auditCopyVer = auditManager.getAuditCopyVersion(user);

    // Check our write access to the entities in question
    Vector<HspMember> objects = new Vector<HspMember> (entities.length + 2);
    objects.addElement(scenario);
    objects.addElement(toVersion);
    for (int loop1 = 0; loop1 < entities.length; loop1++) {
      if (entities[loop1] == null) {
        throw new IllegalArgumentException("Null entity passed in entity array");
      }
      objects.addElement(entities[loop1]);
    }
    
    Vector<HspMember> filteredObjects = GenericCache.filterMetaData(objects, hspStateMgr.getUserId(sessionId), 2, hspSecDB);
    // Filtering drops members without access, so any size difference means at least one member
    // failed and the whole call is refused.
    if (filteredObjects == null || objects.size() != filteredObjects.size()) {
      throw new IllegalArgumentException("You do not have write access to one or ore of the members you specified");
    }

    // Check read access to from version
    objects.removeAllElements();
    objects.addElement(fromVersion);
    filteredObjects = GenericCache.filterMetaData(objects,
                                                  hspStateMgr.getUserId(sessionId), 3,
                                                  hspSecDB);
    if (filteredObjects == null || objects.size() != filteredObjects.size()) {
      throw new IllegalArgumentException("You do not have read access to the source version");
    }


    int scenarioId = scenario.getId();
    int versionId = toVersion.getId();
    for (int loop1 = 0; loop1 < entities.length; loop1++) {
      HspPlanningUnit pu = getPlanningUnit(scenarioId, versionId,
                                           entities[loop1].getId(),
                                           dpMemberIds != null ? dpMemberIds[loop1].intValue() : 0);
      // A missing planning unit does not block the copy. An existing one blocks the whole call if
      // it is in process state 3 or is not owned by this session's user.
      if (pu != null && (pu.getProcessState() == 3
                         || !doOwnPU(pu.getScenarioId(), pu.getVersionId(), pu.getEntityId(), sessionId))) {
        logger.warn( "HSP-13019");
        throw new HspRuntimeException("MSG_PU_INVALID_ACTION");
      }
    }

    // Get list of cubes
    Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
    if (cubes == null || cubes.size() <= 0) {
      throw new RuntimeException("This application contains no cubes");
    }

    //attempt copying data
    for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
      HspCube cube = cubes.elementAt(loop1);
      if (cube == null) {
        throw new RuntimeException("Invalid cube in the cube list");
      }
      if (cube.getType() == 136 || cube.getType() == 135) {
        continue;
      }
      int planType = cube.getPlanType();

      StringBuffer entityList = new StringBuffer(1024);

      // For target version type 1 only level-zero usage decides whether an entity belongs to a
      // cube.
      boolean levelZeroOnly = toVersion.getVersionType() == 1;
      for (int loop2 = 0; loop2 < entities.length; loop2++) {
        int usedIn = levelZeroOnly ?
                     entities[loop2].getLevelZeroUsedIn() :
                     entities[loop2].getUsedIn();

        // usedIn is a bit mask, and every bit of planType must be set. For planType 2: usedIn 3
        // gives 3&2=2, so the entity is kept; usedIn 1 gives 0, so it is skipped.
        if ( (usedIn & planType) == planType) {
          // Each name is written as "name", with a trailing comma that is trimmed below. For
          // example, "E1","E2", becomes "E1","E2".
          entityList.append('"');
          entityList.append(entities[loop2].getEssName());
          entityList.append("\",");
        }
      }

      StringBuffer brDimMbrList = null;
      if (brDimMbrs != null && brDimMbrs.length > 0) {
        brDimMbrList = new StringBuffer(1024);
        for (int loop2 = 0; loop2 < brDimMbrs.length; loop2++) {
          int usedIn = brDimMbrs[loop2].getUsedIn();
          if ( (usedIn & planType) == planType) {
            // Here the separator goes before every item but the first, so this list needs no
            // trimming.
            if (brDimMbrList.length() > 0) {
              brDimMbrList.append(",");
            }
            brDimMbrList.append('"');
            brDimMbrList.append(brDimMbrs[loop2].getEssName());
            brDimMbrList.append('"');
          }
        }
      }

      if (entityList.length() > 0 &&
          entityList.charAt(entityList.length() - 1) == ',') {
        entityList.setLength(entityList.length() - 1);
      }

      // Reaching past this point guarantees a non-empty entity list and, for a decision-package
      // copy, a non-null and non-empty brDimMbrList. clearDPData relies on this.
      if (entityList.length() <= 0 || (copyDPVersion && 
          (brDimMbrList == null || brDimMbrList.length() <= 0))) {
        continue; // No entities or br dims in this cube or an attempt to copy
        // dpversion when there are no target BR dim members
      }

      //      Clear target version before copying if we are copying a
      // dpversion        
      if (copyDPVersion) {
        clearDPData(scenario, toVersion, cube.getName(),
                    entityList.toString(), brDimMbrList.toString(),
                    sessionId);
      }

      String sEntityList = entityList.toString();

      StringBuffer copyCalcScript = new StringBuffer(1024);
      copyCalcScript.append("FIX (");
      HspMember LocalCurrency = hspDEDB.getDimMember(37, 850);
      if ( hspJS.getSystemCfg().isMultiCurrency()) {
	      copyCalcScript.append('"');
	      copyCalcScript.append(LocalCurrency.getEssName());
	      copyCalcScript.append('"');
	      copyCalcScript.append(",\"");
	      copyCalcScript.append("HSP_InputValue");
	      copyCalcScript.append("\",\"");
	      copyCalcScript.append("HSP_InputCurrency");
	      copyCalcScript.append('"');
	      // entityList is never empty here because of the skip above, so the comma is always
	      // written.
	      if (entityList.length() > 0) {
	        copyCalcScript.append(',');
	      }
      }
      if (copyDPVersion && (brDimMbrList != null && brDimMbrList.length() > 0)) {
    	  copyCalcScript.append(brDimMbrList.toString());
    	  copyCalcScript.append(',');
      }
      // The resulting script has this shape: FIX
      // ("<local>","HSP_InputValue","HSP_InputCurrency","E1","E2") DATACOPY "Sc"->"V1" TO
      // "Sc"->"V2"; ENDFIX;. The currency part appears only when multi-currency is on, and the BR
      // members only in a decision-package copy.
      copyCalcScript.append(sEntityList);
      copyCalcScript.append(") DATACOPY \"");
      copyCalcScript.append(scenario.getEssName());
      copyCalcScript.append("\"->\"");
      copyCalcScript.append(fromVersion.getEssName());
      copyCalcScript.append("\" TO \"");
      copyCalcScript.append(scenario.getEssName());
      copyCalcScript.append("\"->\"");
      copyCalcScript.append(toVersion.getEssName());
      copyCalcScript.append("\"; ENDFIX;");

      // This stays null when auditing is off. It is read only inside the auditCopyVer branches.
      String ptsvvNames = null;

      if (auditCopyVer) {
        ptsvvNames = HspUtils.toQuotedString(new String[] {cube.getPlanTypeName(),
            scenario.getName(), fromVersion.getName(), toVersion.getName()});
        auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                   sEntityList,
                                                   DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(),
                                                   hspAuditDB.getAuditMsgs().LABEL_EXECUTE,
                                                   "Data", null, null));
      }

      try {
      	// The stop-on-threshold flag is cleared only around this calc. The governor analysis runs
      	// only in cloud mode while the flag is still false. The finally block always restores it
      	// to true, even when RunCalc throws.
      	HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);
        hspFMDB.RunCalc(sessionId, hspJS.getAppName(), cube.getName(),
                        copyCalcScript.toString());
        if (RegistryManager.isCloudMode() && !HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp()) {
          HspCalcGovernor calcGovernor = new HspCalcGovernor(hspJS, hspJS.getAppName(), cube.getName(), copyCalcScript.toString(), sessionId);
          calcGovernor.analyze();
        }
        logger.fine("COPYDATA Calc Script issued for cube<{0}>: {1}", cube.getName(), copyCalcScript.toString());
      } catch (HspGovernorThresholdException e) {
	  logger.warn("COPYDATA Calc Script issued for cube<{0}> failed with exception: {1} Exception: {2}", cube.getName(), copyCalcScript.toString(), e);
      } finally {
	  HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
      }
      // These annotation, detail, cell-text and attachment copies sit inside the cube loop, so
      // they run again for each cube that got this far.
      if (copyAnnotations) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyAcctDescAcct = new
              HspAccountDescCustomCopyAction(scenario.getId(), fromVersion.
                                             getId(), toVersion.getId());
          actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE, entities);
          
          // Shared instances of each entity, looked up by entity id, get the same
          // account-description action, so their descriptions are copied as well.
          Hashtable sharedMemberMap = hspDEDB.generateSharedMemberHashtableForSubtree(hspDEDB.getDimMember(33, 33));
          if (sharedMemberMap != null && sharedMemberMap.size() > 0) {
        	  for (int i = 0; i < entities.length; i++) {
                  HspEntity entity = entities[i];
                  Vector sharedMembers = (Vector) sharedMemberMap
                                     .get(new Integer(entity.getId()));
                  if (sharedMembers != null) {
                	  for (int j= 0; j < sharedMembers.size(); j++) {
                    	  actionSet.addAction(copyAcctDescAcct, Integer.MAX_VALUE, sharedMembers.get(j));
                      }
                  }
              }            	  
          }
          
          actionSet.doActions();
          // The audit record is posted only after doActions succeeds. A failure is wrapped with
          // its own message key and stops all remaining cubes.
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Account Descriptions", null,
                                                       null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException("MSG_COPY_VERSION_ANNOTATIONS_FAILED", e);
        }

      }

      if (copyDetails) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyDetailAcct = new HspColumnDetailCustomCopyAction(scenario.getId(),
              fromVersion.
              getId(), toVersion.getId());
          actionSet.addAction(copyDetailAcct, Integer.MAX_VALUE, entities);
          actionSet.doActions();
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Supporting Details", null,
                                                       null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException( "MSG_COPY_VERSION_SUPPORTING_DETAILS_FAILED", e);
        }
      }

      if (copyCellText) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyCellNoteAction = new HspCellNoteCustomCopyAction( scenario.getId(), fromVersion.getId(), toVersion.getId());
          actionSet.addAction(copyCellNoteAction, Integer.MAX_VALUE, entities);
          actionSet.doActions();
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Cell Text", null, null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException("MSG_COPY_VERSION_CELLTEXT_FAILED", e);
        }
      }

      if (copyCellAttach) {
        try {
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          HspAction copyCellAttAction = new HspCellAttachCustomCopyAction( scenario.getId(), fromVersion.getId(), toVersion.getId());
          actionSet.addAction(copyCellAttAction, Integer.MAX_VALUE, entities);
          actionSet.doActions();
          if (auditCopyVer) {
            auditor.postAuditRecord(new HspAuditRecord( hspAuditDB.getAuditMsgs().LABEL_AUD_COPY_VER, ptsvvNames,
                                                       sEntityList,
                                                       DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId),
                                                       System.currentTimeMillis
                                                       (),
                                                       hspAuditDB.getAuditMsgs().
                                                       LABEL_EXECUTE,
                                                       "Cell Attach", null, null));
          }
        }
        catch (Exception e) {
          logger.throwing(e);
          throw new HspRuntimeException("MSG_COPY_VERSION_CELLATTACH_FAILED", e);
        }
      }
    }
    logger.exiting();
  }

 @Override
 public void startCopyData(HspCopyDataRequest copyDataRequest, int sessionId) throws InvalidCalcException {
      logger.entering();
      MoniterTask runnungQuery = new MoniterTask();
      runnungQuery.setPlnSession(sessionId);
      runnungQuery.setStatus(1);
      runnungQuery.setUser(hspSecDB.getUserName(hspStateMgr.getUserId(sessionId), sessionId));
      long startTime = System.currentTimeMillis();
      runnungQuery.setStartTime(startTime);
      runnungQuery.setJobName("Copy Data");
      runnungQuery.setJobType("Copy Data");
      runnungQuery.setJobOwner(this);
      runnungQuery.setMaxWaitTime(maxWaitForCopyData);
      runnungQuery.setDelayMonitorTime(copyDataMonitorDelay);
      // The worker thread starts before the job is added to the manager, so it may already have
      // set status 2 or 3 when addJob runs.
      doCopyData(copyDataRequest, runnungQuery, sessionId);
      
      HspAsyncJobsManager.HspAsyncJobKeyBean jobKey = HspAsyncJobsManager.getInstance().addJob(runnungQuery);
      // The job is marked complete right after registration. The copy's real outcome is seen only
      // through the task's status and exception.
      HspAsyncJobsManager.getInstance().completeJobExceution(jobKey, true);
      logger.exiting();
      
  }
  
 /**
  * Runs copyData on a new thread and returns at once. The exception rethrown in run() ends only
  * that thread and never reaches this caller, so the recorded status and exception are the only
  * trace of a failure.
  */
 public void doCopyData(final HspCopyDataRequest copyDataRequest, final MoniterTask details, final int sessionId) {
    logger.entering();
    Thread qt = new Thread() {
      @Override
      public void run() {
        try {
            copyData(copyDataRequest, details, sessionId);
            details.setStatus(2);
        } catch (Exception e) {
          details.setStatus(3);
          details.setException(e);
          logger.throwing(e);
          throw new HspRuntimeException(e.getMessage());
        }
      }
    };
    qt.start();
    logger.exiting();
  }
}
