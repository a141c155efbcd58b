package com.brinera.planning.db;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspDVRuleNameComparator;
import com.brinera.planning.HspException;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspPUTreeSynchronizer;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.TriVal;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.event.HspDPPUMPCKeyGenerator;
import com.brinera.planning.event.HspPUMPCKeyGenerator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspActionSetFiller;
import com.brinera.planning.sql.actions.HspOLUStatusCleanupCustomAction;
import com.brinera.planning.sql.actions.HspPMMemberOwnerAction;
import com.brinera.planning.sql.actions.HspPMPrimaryMemberAction;
import com.brinera.planning.sql.actions.HspPMSVDimBindingAction;
import com.brinera.planning.sql.actions.HspPMSecondaryMemberAction;
import com.brinera.planning.sql.actions.HspPUAction;
import com.brinera.planning.sql.actions.HspPUCleanupCustomAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner
{
  private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

  private HspSecDB hspSecDB;
  private HspDEDB hspDEDB;
  private HspFMDB hspFMDB;

  private HspStateMgr hspStateMgr;
  private HspSQL hspSQL;

  private int internalSessionId;

  private MultiPartCache<HspPlanningUnit> puCache;
  private MultiPartCache<HspPlanningUnit> dpPUCache;

  private HspUpdateableCache<HspPMPrimaryMember> pmPrimaryMembersCache;
  
  private HspPUMPCKeyGenerator puKeyGenerator = new HspPUMPCKeyGenerator();
  private HspDPPUMPCKeyGenerator dpPUKeyGenerator = new HspDPPUMPCKeyGenerator();

  @Override
  public void deletePMMemberOwner(int pmDimensionId, int primaryMemberId, int secondaryMemberId, 
      int ownerType, int ownerOrder, HspActionSet actionSet, int sessionId)throws Exception
  {
    logger.entering();
    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMMemberOwnerAction action = new HspPMMemberOwnerAction();

    HspPMMemberOwner memberOwner = getPMMemberOwner(pmDimensionId, primaryMemberId, secondaryMemberId, ownerType, ownerOrder);

    // A missing owner is skipped silently, unlike the primary and secondary member deletes, which
    // throw.
    if(memberOwner != null)
    {
      // This only queues the delete; the caller must run doActions on the action set.
      actionSet.addAction(action, 2, memberOwner);
    }
    
    logger.exiting();
  }

  @Override
  public void addPMSVDimBinding(HspPMSVDimBinding binding, int sessionId)
      throws Exception {
    logger.entering();

    HspUtils.verifyArgumentNotNull(binding, "binding");

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    // The one-argument form builds an action set for the session's user, delegates to the queuing
    // overload and runs it at once. The other one-argument methods here follow the same pattern.
    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    addPMSVDimBinding(binding, actionSet, sessionId);

    actionSet.doActions();

    logger.exiting();    
  }

  @Override
  public void addPMSVDimBinding(HspPMSVDimBinding binding, HspActionSet actionSet, int sessionId)
      throws Exception {
    
    logger.entering();

    HspUtils.verifyArgumentNotNull(binding, "binding");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMSVDimBindingAction action = new HspPMSVDimBindingAction();


    actionSet.addAction(action, 0, binding);

    logger.exiting();
  }

  @Override
  public void deletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding,
      int sessionId) throws Exception {
        logger.entering();

        HspUtils.verifyArgumentNotNull(pmSVDimBinding, "pmSVDimBinding");
        
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        
        deletePMSVDimBinding(pmSVDimBinding, actionSet, sessionId);
    
        actionSet.doActions(); 
        
        logger.exiting(); 
      }
  
  /**
   * A dpMemberId above zero selects the dp cache, and zero or less selects the plain one.
   * generatePUKey makes the same test, so the key shape always matches the cache it is used with.
   * Both tests must change together.
   */
  private MultiPartCache<HspPlanningUnit> getPUCache(int dpMemberId) {
    return dpMemberId > 0 ? dpPUCache : puCache;
  }
  
  /**
   * A dpMemberId above zero gives a key that includes it. Otherwise the key is built from
   * scenario, version and PM dimension only.
   */
  private Object[] generatePUKey(int scenarioId, int versionId, int pmDimId, int dpMemberId) {
    return dpMemberId > 0 ? 
        dpPUKeyGenerator.generateKey(scenarioId, versionId, pmDimId, dpMemberId) :
          puKeyGenerator.generateKey(scenarioId, versionId, pmDimId);
  }
  
  @Override
  public void deletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();

    hspStateMgr.verify(sessionId);

    // A null binding is ignored here without error. The overload that builds its own action set
    // rejects null before reaching this point.
    if(pmSVDimBinding != null)
    {
      Vector<HspPlanningUnit> pus = getPUCache(pmSVDimBinding.getDpMemberId()).getUnfilteredCache(
          generatePUKey(
              pmSVDimBinding.getScenarioId(),
          pmSVDimBinding.getVersionId(),
          pmSVDimBinding.getPMDimId(),
          pmSVDimBinding.getDpMemberId()));

      if(pus != null)
      {
        for(HspPlanningUnit pu : pus)
        {
          // Any planning unit under this binding with a nonzero process state blocks the delete.
          // The exception carries the scenario and version member names for its message, and no
          // action is queued.
          if(pu.getProcessState() != 0)
          {
            Properties props = new Properties();
            props.setProperty("SCENARIO", hspDEDB.getDimMember(31, 
                pmSVDimBinding.getScenarioId()).getMemberName());
            props.setProperty("VERSION", hspDEDB.getDimMember(35, 
                pmSVDimBinding.getVersionId()).getMemberName());
            throw new HspException("MSG_PM_SVBINDING_IN_USE",props);
          }
        }
      }

      @SuppressWarnings("deprecation")
      HspPMSVDimBindingAction action = new HspPMSVDimBindingAction();

      actionSet.addAction(action, 2, pmSVDimBinding);   
    }
    
    logger.exiting();
  }

  /**
   * Rejects a dimension whose dimType is not 7 or whose parentId is not 2 with a RuntimeException.
   * Name and description are checked only after both pass.
   */
  public void validatePMDimension(HspPMDimension pmDimension)
  {
    logger.entering();
    HspUtils.verifyArgumentNotNull(pmDimension, "pmDimension");
    
    if(pmDimension.getDimType() != 7)
    {
      throw new RuntimeException("Invalid dimType specified for PMDimension, expecting 7 was " + 
          pmDimension.getDimType());
    }
    
    if(pmDimension.getParentId() != 2)
    {
      throw new RuntimeException("Invalid parentId specified for PMDimension, expecting 2 was " + 
          pmDimension.getParentId());
    }    
    
    hspDEDB.validateDimensionMemberName(pmDimension.getName());
    HspDEDBImpl.validateObjectDescription(pmDimension.getDescription());
    
    logger.exiting();
  }

  @Override
  public void addPMPrimaryMember(HspPMPrimaryMember primaryMember, int sessionId)
      throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    addPMPrimaryMember(primaryMember, actionSet, sessionId);

    actionSet.doActions();
    
    logger.exiting();
  }

  @Override
  public void addPMPrimaryMember(HspPMPrimaryMember primaryMember,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMPrimaryMemberAction action = new HspPMPrimaryMemberAction();

    actionSet.addAction(action, 0, primaryMember);
    
    logger.exiting();
  }

  @Override
  public void updatePMPrimaryMember(HspPMPrimaryMember primaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    updatePMPrimaryMember(primaryMember, actionSet, sessionId);

    actionSet.doActions(); 
    logger.exiting();
  }

  @Override
  public void updatePMPrimaryMember(HspPMPrimaryMember primaryMember,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMPrimaryMemberAction action = new HspPMPrimaryMemberAction();

    actionSet.addAction(action, 1, primaryMember);
    
    logger.exiting();
  }

  @Override
  public void deletePMPrimaryMember(HspPMPrimaryMember primaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(primaryMember, "primaryMember");

    deletePMPrimaryMember(primaryMember.getPMDimId(), 
        primaryMember.getPrimaryMemberId(), sessionId);
    
    logger.exiting();
  }

  @Override
  public void deletePMPrimaryMember(int pmDimensionId, int primaryMemberId,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    deletePMPrimaryMember(pmDimensionId, primaryMemberId, actionSet, sessionId);

    actionSet.doActions(); 
    
    logger.exiting();
  }
  
  public void deletePMPrimaryMember(int pmDimensionId, int primaryMemberId,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMPrimaryMemberAction action = new HspPMPrimaryMemberAction();

    HspPMPrimaryMember primaryMember = getPMPrimaryMember(pmDimensionId, 
        primaryMemberId, sessionId);
    
    // Fails fast so no action is queued for a member that cannot be found.
    if(primaryMember == null)
    {
      throw new RuntimeException("No primary member exists with pmDimension id of " + 
          pmDimensionId + " and primaryMemberId of " + primaryMemberId);
    }
    
    actionSet.addAction(action, 2, primaryMember);
    
    logger.exiting();
  }

  @Override
  public void addPMSecondaryMember(HspPMSecondaryMember secondaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(secondaryMember, "secondaryMember");
    hspStateMgr.verify(sessionId);

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    addPMSecondaryMember(secondaryMember, actionSet, sessionId);

    actionSet.doActions();   
    
    logger.exiting();
  }

  @Override
  public void addPMSecondaryMember(HspPMSecondaryMember secondaryMember,
      HspActionSet actionSet, int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(secondaryMember, "secondaryMember");
    HspUtils.verifyArgumentNotNull(actionSet, "actionSet");

    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMSecondaryMemberAction action = new HspPMSecondaryMemberAction();

    actionSet.addAction(action, 0, secondaryMember); 
    
    logger.exiting();
  }

  @Override
  public void deletePMSecondaryMember(HspPMSecondaryMember secondaryMember,
      int sessionId) throws Exception {
    logger.entering();
    
    HspUtils.verifyArgumentNotNull(secondaryMember, "secondaryMember");

    deletePMSecondaryMember(secondaryMember.getPMDimId(), 
        secondaryMember.getPrimaryMemberId(), 
        secondaryMember.getSecondaryMemberId(), sessionId);
    
    logger.exiting();
  }

  @Override
  public void deletePMSecondaryMember(int pmDimensionId, int primaryMemberId,
      int secondaryMemberId, int sessionId) throws Exception {
    logger.entering();
    
    hspStateMgr.verify(sessionId);

    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    deletePMSecondaryMember(pmDimensionId, primaryMemberId, 
        secondaryMemberId, actionSet, sessionId); 

    actionSet.doActions();
    
    logger.exiting();
  }

  @Override
  public void deletePMSecondaryMember(int pmDimensionId, int primaryMemberId,
      int secondaryMemberId, HspActionSet actionSet, int sessionId)
      throws Exception {
    logger.entering();
    
    hspStateMgr.verify(sessionId);

    @SuppressWarnings("deprecation")
    HspPMSecondaryMemberAction action = new HspPMSecondaryMemberAction();

    HspPMSecondaryMember secondaryMember = getPMSecondaryMember(primaryMemberId, 
        secondaryMemberId, sessionId);
    
    // Fails fast so no action is queued for a member that cannot be found.
    if(secondaryMember == null)
    {
      throw new RuntimeException("No secondary member exists with primary id of " + 
          primaryMemberId + " and secondaryMemberId of " + secondaryMemberId);
    }
    
    actionSet.addAction(action, 2, secondaryMember);
    
    logger.exiting();
  }

  @Override
  public List<HspPMDimension> getPMDimensionsReferencingDimension(int dimensionId,
      int sessionId) {
    logger.entering();

    // collect the pmDimensions whose primary dim id is dimensionId, or that
    // have a primary member whose secondary dim id is dimensionId
    Vector<HspPMDimension> pmDims = getPMDimensions(sessionId);

    // Returns null, not an empty list, when there are no PM dimensions at all. It returns an empty
    // list when some exist but none match.
    if(pmDims == null || pmDims.size() == 0)
    {
      return null;
    }

    List<HspPMDimension> resultPMDims = new ArrayList<>();

    // The else-if adds a dimension at most once, even when both conditions hold.
    for(HspPMDimension pmDim : pmDims)
    {
      if(pmDim.getPrimaryDimId() == dimensionId)
      {
        resultPMDims.add(pmDim);
      }
      else if(getRandomPrimaryMember(pmDim.getPMDimId(), dimensionId) != null)
      {
        resultPMDims.add(pmDim);
      }
    }

    logger.exiting();
    return resultPMDims;
  }

  @Override
  public void resetInvalidSubstates(int sessionId) throws Exception {
    logger.entering();
    
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    // The application owner stands in only when no user is found and the session is the internal
    // one.
    if(user == null && sessionId == internalSessionId)
    {
      user = hspSecDB.getApplicationOwner();
    }

    // Only a user whose role is 0 may run this cleanup; anyone else gets NotEnoughAccessException.
    if(user == null || user.getUserRole() != 0)
    {
      throw new NotEnoughAccessException();
    }

    HspActionSet actionSet = new HspActionSet(hspSQL, user);

    // Both cleanup actions go into one action set and are run together by the single doActions
    // call below.
    actionSet.addAction(new HspPUCleanupCustomAction(),
        Integer.MAX_VALUE, Integer.valueOf(2));

    actionSet.addAction(new HspOLUStatusCleanupCustomAction(),
        Integer.MAX_VALUE, Integer.valueOf(2));   

    actionSet.doActions();
    
    logger.exiting();
  }

  /**
   * Looks up the primary-members cache by PM dimension id and secondary dimension id. Callers here
   * use it only to test for a non-null result.
   */
  private HspPMPrimaryMember getRandomPrimaryMember(int pmDimId, int secondaryDimId)
  {
    HspPMPrimaryMember primaryMember = pmPrimaryMembersCache.getObject(
        pmRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef,
        pmRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef.
        createKeyFromPMDimIdSecondaryDimId(pmDimId, secondaryDimId));
    
    return primaryMember;
  }


  /**
   * Each binding whose tree needs changes gets its own action set, run at once. Fixes for earlier
   * bindings are already applied if a later binding fails. A null pmDim does nothing.
   */
  public void fixAllPlanningUnits(HspPMDimension pmDim, int sessionId) throws Exception
  {
    logger.entering();
    
    if(pmDim != null)
    {
      Vector<HspPMSVDimBinding> dimBindings = getPMSVDimBindingsByPMDimId(pmDim.getId(), sessionId);

      for(HspPMSVDimBinding binding : dimBindings)
      {
        HspPlanningUnit rootPU = getPUCache(binding.getDpMemberId()).getObject(generatePUKey(
            binding.getScenarioId(), binding.getVersionId(), pmDim.getId(), binding.getDpMemberId()),
            pmDim.getId());

        if(rootPU != null)
        {
          HspPUTreeSynchronizer treeSynchronizer = new HspPUTreeSynchronizer(getPMStates(sessionId),
              getDefaultState().getStateId());

          List<TriVal<Integer, HspPlanningUnit, HspPlanningUnit>> result = new ArrayList<>();

          treeSynchronizer.fixPlanningUnitTree(rootPU, result);

          // An empty result means the tree needed no changes, so no action set is built.
          if(result.size() > 0)
          {
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

            HspActionSet actionSet = new HspActionSet(hspSQL, user);

            HspActionSetFiller asf = new HspActionSetFiller(actionSet);

            asf.addChangeList(new HspPUAction(), result);

            asf.fill();

            actionSet.doActions();
          }
        }
      }
    }
    
    logger.exiting();
    
  }

  @Override
  public void resetToDefaultHierarchy(HspPMDimDef dimDef, int sessionId) {
    logger.entering();
    
    // Only the children of dimension 33 are reset. An empty or missing list leaves dimDef
    // unchanged.
    Vector<HspMember> children = hspDEDB.getDimMembers(33, 
        true, sessionId);

    if(children == null || children.size() < 1)
    {
      return;
    }
    
    for(HspMember child : children)
    {
      HspPMPrimaryMember primaryMember = dimDef.getPrimaryMember(child);
      // Changes are made on the object returned by cloneForUpdate and handed back through
      // updatePrimaryMember. They are recorded in dimDef only; nothing is written to the database
      // here.
      primaryMember = (HspPMPrimaryMember)primaryMember.cloneForUpdate();
      primaryMember.setEnabledForPm(false);
      primaryMember.setSecondaryDimId(0);
      primaryMember.setSecondaryAscendantId(0);
      primaryMember.setAllowedSecondaryRelGens(null);
      primaryMember.setAutoEnabledByRelGen(false);
      
      // Clearing the secondary members goes with clearing the secondary dimension above.
      dimDef.setSecondaryMembers(primaryMember, null);
      dimDef.updatePrimaryMember(primaryMember);
    }
    
    logger.exiting();
    
  }

  /**
   * Groups rules by form id, keeping input order within each form. Form order in the HashMap is
   * unspecified.
   */
  private Map<Integer, List<HspDVRule>> getFormDVRulesMap(Vector<HspDVRule> dvRules) {
    Map<Integer, List<HspDVRule>> formDVRulesMap = new HashMap<>();

    for(HspDVRule dvRule : dvRules) {
      List<HspDVRule> dvRuleList = formDVRulesMap.get(dvRule.getFormId());
      if(dvRuleList == null) {
        dvRuleList = new ArrayList<>();
        formDVRulesMap.put(dvRule.getFormId(), dvRuleList);
      }
      dvRuleList.add(dvRule);
    }

    return formDVRulesMap;
  }

  @Override
  public HspObject getPMDimFormsUsageTree(Vector<HspDVRule> dvRules, int sessionId) throws Exception
  {
    logger.entering();

    List<HspObject> usageForms = getPMDimFormsUsage(dvRules, sessionId);
    if(usageForms == null || usageForms.isEmpty()) {
      return null;
    }
    
    // The root named Usage holds the forms as children, and each form holds its rules.
    HspObject root = new HspObject();
    root.setObjectName("Usage");
    
    for(HspObject obj : usageForms) {
      root.addChild(obj);
    }
    
    logger.exiting();
        
    return root;
  }

  @Override
  public List<HspObject> getPMDimFormsUsage(int pmDimId, int sessionId) throws Exception
  {

    return getPMDimFormsUsage(hspFMDB.getDVRulesFilteredByPMDim(pmDimId), sessionId);
  }
  @SuppressWarnings("unchecked")
  private List<HspObject> getPMDimFormsUsage(Vector<HspDVRule> dvRules, int sessionId) throws Exception
  {
    logger.entering();

    // Callers must handle null here. getPMDimFormsUsageTree passes it on as a null tree.
    if(dvRules == null || dvRules.isEmpty()) {
      return null;
    }

    Map<Integer, List<HspDVRule>> formDVRulesMap = getFormDVRulesMap(dvRules);
    
    List<HspObject> usageForms = new ArrayList<>();

    // Position starts at 10 and is raised before each use, so numbers are unique across forms and
    // rules. For example, a first form with two rules gets 20, 30 and 40, and the next form gets
    // 50. This order follows map iteration, not the name sort applied at the end.
    double position = 10;
    for(Map.Entry<Integer, List<HspDVRule>> entry : formDVRulesMap.entrySet()) {

      // Every form id found in the rules is looked up for its id, name and type.
      HspForm form = hspFMDB.getForm(entry.getKey(), sessionId);

      HspObject usageForm = new HspObject();
      usageForm.setObjectId(form.getId());
      usageForm.setObjectName(form.getObjectName());
      usageForm.setObjectType(form.getObjectType());
      usageForm.setPosition(position += 10);
      usageForms.add(usageForm);
      
      List<HspDVRule> usageRules = entry.getValue();
      
      HspCSM.sortList(usageRules, new HspDVRuleNameComparator());
      for(HspDVRule dvRule : usageRules) {
        HspObject usageRule = new HspObject();
        usageRule.setObjectId(dvRule.getIdForCache());
        usageRule.setObjectName(dvRule.getName());
        usageRule.setPosition(position += 10);
        // Each rule node links to its form both by id and by object.
        usageRule.setParentId(usageForm.getId());
        usageRule.setParent(usageForm);
        usageForm.addChild(usageRule);
      }
    }

    // Forms are sorted by name only after positions were assigned, so their positions keep the
    // earlier order. Rules were sorted before numbering, so rule positions do follow name order
    // within a form.
    HspCSM.sortList(usageForms, new HspObjectNameComparator());
    
    logger.exiting();
    
    return usageForms;
  }   
   
  /**
   * Groups version objects by scenario id in binding order. A scenario and version pair that
   * appears twice adds the version twice.
   */
  @SuppressWarnings({ "unused", "unchecked" })
  private Map<Integer, List<HspVersion>> getScenarioVersionsMap(Vector<HspPMSVDimBinding> bindings) {
    logger.entering();
    
    Map<Integer, List<HspVersion>> scenarioVersionsMap = new HashMap<>();
    
    for(HspPMSVDimBinding binding : bindings) {
      List<HspVersion> versionList = scenarioVersionsMap.get(binding.getScenarioId());
      if(versionList == null) {
        versionList = new ArrayList<HspVersion>();
        scenarioVersionsMap.put(binding.getScenarioId(), versionList);
      }
      versionList.add(hspDEDB.getVersion(binding.getVersionId()));
    }
    
    logger.exiting();
    
    return scenarioVersionsMap;
  }
}
