/*
 * Declares the data-access contract that a concrete database class provides for HspPlanningUnit
 * workflow data. That data covers states, actions, effects and rules, owners, history and
 * annotations, the dimension definitions, bindings and members behind units, and the copy, clear
 * and status-change jobs. It extends HspDB, so an implementer must also supply everything that
 * parent interface declares. Many lookups come as overload families that name the same target
 * either by numeric ids or by strings, and several add a dp id or name to narrow it.
 * Session-scoped calls take a trailing sessionId, the single-object utility lookups take none, and
 * every add, update and delete method declares throws Exception.
 */
package com.brinera.planning.db;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.HspCopyDecisionPackageRequest;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMSecondaryMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspPUAction;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Future;

/**
 * <p>Title: HspPMDB.java</p>
 *
 * <p>Description: the interface specifies a bunch of methods that are
 * to be implemented in the concrete database class.</p>
 */

public interface HspPMDB extends HspDB {
    /*
     * PMSTATE
     */
    public Vector<HspPMState> getPMStates(int sessionId);

    /**
     * Differs from the one-argument form only by the leading viewableBy int; both return a Vector
     * of HspPMState, so callers can switch between them without changing how they read the result.
     */
    public Vector<HspPMState> getPMStates(int viewableBy, int sessionId);

    /*
     * PMACTION
     */
    public Vector<HspPMAction> getPMActions(int sessionId);

    /*
     * PMEFFECT
     */
    public Vector<HspPMEffect> getPMEffects(int sessionId);

    /*
     * PMRULE
     */
    public Vector<HspPMRule> getPMRules(int scenarioId, int fromStateId, int sessionId);

    /**
     * Two-argument form without fromStateId, so its only inputs are the scenario id and the
     * session; the three-argument overload above adds the from-state as a further key.
     */
    public Vector<HspPMRule> getPMRules(int scenarioId, int sessionId);

    /**
     * Takes an HspPlanningUnit instead of raw ids, so a caller that already holds a unit passes it
     * as is rather than unpacking its ids.
     */
    public Vector<HspPMRule> getPMRules(HspPlanningUnit pu, int sessionId);

    /**
     * Has exactly the same parameter and return types as the HspPlanningUnit overload of
     * getPMRules, so the compiler cannot catch a call to the wrong one; the choice rests on the
     * method name alone.
     */
    public Vector<HspPMRule> getPMRulesByProcessState(HspPlanningUnit pu,
                                                      int sessionId);

    /*
     * SCENARIO
     */
    public Vector<HspScenario> getPMScenarios(int sessionId);

    /**
     * The boolean filter sits before sessionId; the one-argument overload takes no flag, so the
     * two forms differ only in whether the caller passes a filter value.
     */
    public Vector<HspScenario> getPMScenarios(boolean filter, int sessionId);

    public Vector<HspScenario> getWritableScenarios(int sessionId);

    /*
     * VERSION
     */
    public Vector<HspVersion> getVersionsAll(int sessionId);

    /**
     * Pairs with the next overload the way getPMScenarios does: the same name with and without a
     * leading boolean filter.
     */
    public Vector<HspVersion> getPMVersions(int sessionId);

    public Vector<HspVersion> getPMVersions(boolean filter, int sessionId);

    public Vector<HspVersion> getVersionsTarget(int sessionId);

    public Vector<HspVersion> getVersionsBU(int sessionId);

    /**
     * getVersionsBU and getWritableVersionsBU, like getVersionsAll and getWritableVersionsAll,
     * share the Vector<HspVersion> return type, so a caller can switch method without changing its
     * result handling.
     */
    public Vector<HspVersion> getWritableVersionsBU(int sessionId);

    public Vector<HspVersion> getWritableVersionsAll(int sessionId);

    /*
     * PLANNING UNIT
     */
    public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName,
            String versionName, int sessionId);

    public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName,
            String versionName, String dpName, int sessionId);

    /**
     * Adds returnPUAmounts after dpName; the shorter name-based overloads carry no such flag, so
     * among the name-based lookups this is the one form where the caller sets that option.
     */
    public Vector<HspPlanningUnit> getPlanningUnits(String scenarioName,
            String versionName, String dpName,
            boolean returnPUAmounts, int sessionId);

    /**
     * Id-based counterpart of the name-based lookups: scenario and version are passed as ints, so
     * callers that hold names must resolve them to ids first.
     */
    public Vector<HspPlanningUnit> getPlanningUnits(int scenarioId,
            int versionId,
            int sessionId);

    /**
     * Adds dpMemberId between versionId and sessionId; all four arguments are int, so swapping two
     * of them still compiles and queries with the wrong ids.
     */
    public Vector<HspPlanningUnit> getPlanningUnits(int scenarioId,
            int versionId, int dpMemberId, int sessionId);
    
    /**
     * Returns a List rather than the Vector used by the neighbouring lookups, so callers must not
     * rely on Vector-only methods such as elementAt here.
     */
    public List<HspPlanningUnit> getPlanningUnitsForMember(HspMember member, int sessionId);

    /**
     * Takes parentId between versionId and sessionId, all ints; a wrong argument order still
     * compiles, so keep the scenario, version, parent, session sequence.
     */
    public Vector<HspPlanningUnit> getChildPUs(int scenarioId, int versionId,
                                               int parentId, int sessionId);

    // true if the currently loaded version hierarchy (formatted for moves and 
    // approvals) is approved, otherwise false
    public boolean isHierarchyApproved(int scenarioId, int versionId, 
                                       int dpMemberId, int sessionId);  
    
    /*
     * ANNOTATIONS
     */
    public Vector<HspAnnotation> getAnnotations(int scenarioId, int versionId,
                                                int entityId, int sessionId);

    /**
     * Five-int form where the target is named by a primary and a secondary member id instead of
     * the single entityId of the four-int form above; with five adjacent ints, argument order is
     * not checked by the compiler.
     */
    public Vector<HspAnnotation> getAnnotations(int scenarioId, int versionId,
                                                int primaryMemberId, int secondaryMemberId,
                                                int sessionId);

    public Vector<HspAnnotation> getAnnotations(String scenarioName,
                                                String versionName,
                                                String pmMemberName, int sessionId);

    /**
     * Name-based form with an extra dpName; every argument before sessionId is a String, so mixing
     * up their positions is not a compile error.
     */
    public Vector<HspAnnotation> getAnnotations(String scenarioName,
                                                String versionName,
                                                String pmMemberName,
                                                String dpName,
                                                int sessionId);

    /**
     * Looks up by a single objectId instead of a scenario, version and member triple.
     */
    public Vector<HspAnnotation> getAnnotations(int objectId, int sessionId);
    
    /**
     * Takes the id of an existing annotation as parent and returns a List rather than the Vector
     * of the getAnnotations family.
     */
    public List<HspAnnotation> getChildAnnotations(int parentAnnotId, int sessionId);

    /*
     * PUHISTORY as well as ANNOTATIONS
     */
    public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(String scenarioName, 
                                                                      String versionName, 
                                                                      String pmMemberName, 
                                                                      String dpName, 
                                                                      int sessionId) 
                                                                              throws Exception;
    
    /**
     * Identical to the five-argument form except for the boolean, named reverseChornologicalOrder
     * as it stands, placed just before sessionId; both declare throws Exception, so callers must
     * catch or propagate it.
     */
    public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(String scenarioName, 
                                                                      String versionName, 
                                                                      String pmMemberName, 
                                                                      String dpName,
                                                                      boolean reverseChornologicalOrder,
                                                                      int sessionId) 
                                                                              throws Exception;
    
    /*
     * PMOWNER
     */
    Map<Integer, Vector<HspUserOrGroup>>
    getOwnersByOwnerTypeMap(HspPlanningUnit pu, int sessionId);

    /**
     * Adds addSystemUsers before sessionId; in every overload the map's Integer keys group the
     * owners and each value is a Vector of HspUserOrGroup, so readers iterate entries rather than
     * a flat list.
     */
    Map<Integer, Vector<HspUserOrGroup>>
    getOwnersByOwnerTypeMap(HspPlanningUnit pu, 
                            boolean addSystemUsers, 
                            int sessionId);

    /**
     * Batch form taking a List of HspPlanningUnit; its return type is the same single map as the
     * one-unit form, not one map per unit.
     */
    Map<Integer, Vector<HspUserOrGroup>>
    getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, 
                            boolean addSystemUsers, 
                            int sessionId);

    /**
     * List form without addSystemUsers, mirroring the single-unit two-argument overload.
     */
    Map<Integer, Vector<HspUserOrGroup>>
    getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, 
                            int sessionId);

    /**
     * Returns Vector<HspUser>, not the HspUserOrGroup used by the owner maps, so by type the
     * result holds users only.
     */
    Vector<HspUser> getNextOwners(int scenarioId, int versionId,
                                  int entityId, int sessionId);

    /**
     * Name-based twin of the id form above; scenario, version and entity are given as strings.
     */
    Vector<HspUser> getNextOwners(String scenarioName, String versionName,
                                  String entityName, int sessionId);

    /*
     * PUHISTORY
     */
    public Vector<HspPUHistory> getPUHistory(int scenarioId, int versionId,
                                             int entityId, int sessionId);

    public Vector<HspPUHistory> getPUHistory(String scenarioName,
                                             String versionName,
                                             String entityName, int sessionId);

    /**
     * Takes the HspPlanningUnit directly, a third way to name the target alongside the id and name
     * forms.
     */
    public Vector<HspPUHistory> getPUHistory(HspPlanningUnit pu, int sessionId);

/*
 * UTILITY APIS
 */

    /*
     * PMSTATE
     */
    public HspPMState getPMState(int stateId);

    /**
     * The utility lookups from here on return a single object and take no sessionId; several come
     * as an id form and a name form, as this pair shows.
     */
    public HspPMState getPMState(String stateName);

    /*
     * PMACTION
     */
    public HspPMAction getPMAction(int actionId);

    public HspPMAction getPMAction(String actionName);

    /*
     * PMEFFECT
     */
    public HspPMEffect getPMEffect(int effectId);

    public HspPMEffect getPMEffect(String effectName);

    /*
     * PMRULE
     */
    public HspPMRule getPMRule(int scenarioId, int fromStateId, int actionId);

	/**
	 * Names the rule by an HspPlanningUnit and an action id, where the three-int form takes the
	 * scenario and from-state ids explicitly.
	 */
	public HspPMRule getPMRule(HspPlanningUnit pu, int actionId);

    /*
     * SCENARIO
     */
    public HspScenario getScenario(int scenarioId);

    public HspScenario getScenario(String scenarioName);

    /*
     * VERSION
     */
    public HspVersion getVersion(int versionId);

    public HspVersion getVersion(String versionName);

    /*
     * PLANNING UNIT
     */
    public HspPlanningUnit getPlanningUnit(String scenarioName,
                                           String versionName,
					   String entityName,
					   String memberName);

    /**
     * Three-string form with a single member name, where the four-string overload above takes
     * entity and member names separately.
     */
    public HspPlanningUnit getPlanningUnit(String scenarioName,
                                           String versionName, String pmMemberName);

    /**
     * Takes the dp member name as a fourth String under a distinct method name, since a
     * getPlanningUnit overload with four String parameters already exists and a second one could
     * not be declared.
     */
    public HspPlanningUnit getPlanningUnitForDP(String scenarioName,
			   String versionName,
			   String pmMemberName,
			   String dpMemberName);

    /**
     * Same parameters as the three-string getPlanningUnit and no throws clause, so any failure it
     * reports can only be an unchecked exception.
     */
    public HspPlanningUnit getPlanningUnitOrFail(String scenarioName,
            String versionName,
            String pmMemberName);

    /**
     * Id form naming the unit by primary and secondary member ids.
     */
    public HspPlanningUnit getPlanningUnit(int scenarioId, int versionId,
                                           int primaryMbrId, int secondaryMbrId);

    /**
     * Adds dpMbrId as a fifth int; five adjacent ints make the argument order easy to get wrong
     * without a compile error.
     */
    public HspPlanningUnit getPlanningUnit(int scenarioId, int versionId,
                                           int primaryMbrId, int secondaryMbrId, int dpMbrId);

	/**
	 * Id counterpart of the string getPlanningUnitOrFail, again with no throws clause.
	 */
	public HspPlanningUnit getPlanningUnitOrFail(int scenarioId, int versionId,
                                           int primaryMbrId, int secondaryMbrId);

    /**
     * Shares the id parameter lists of getPlanningUnit under a separate name, so the effective and
     * plain lookups are chosen by name, not by arguments.
     */
    public HspPlanningUnit getEffectivePlanningUnit(int scenarioId,
            int versionId,
            int primaryMbrId,
            int secondaryMbrId);

	public HspPlanningUnit getEffectivePlanningUnit(int scenarioId, int versionId,
			                                        int primaryMbrId, int secondaryMbrId, 
			                                        int dpMbrId);

    /**
     * Three-int form with a single memberId; its (int, int, int) list does not clash with the
     * four-int forms, so overload resolution picks it by argument count.
     */
    public HspPlanningUnit getPlanningUnit(int scenarioId, int versionId,
                                           int memberId);

    /**
     * Returns a String rather than an HspUser or HspUserOrGroup.
     */
    String getPUOwnerName(HspPlanningUnit pu, int sessionId);

    /*
     * ACCESS OVER A PLANNING UNIT
     */
    public Vector<HspPMAction> getPUAccess(String scenarioName,
                                           String versionName,
					   String pmMemberName,
					   int sessionId);

    /**
     * Object form of the access query; like every getPUAccess overload it returns a Vector of
     * HspPMAction.
     */
    public Vector<HspPMAction> getPUAccess(HspPlanningUnit pu, int sessionId);

    public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus, int sessionId);

    /**
     * Adds otherUserId before sessionId, so a user id separate from the session can be supplied.
     */
    public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus, 
                                           int otherUserId,
                                           int sessionId);

    public Vector<HspPMAction> getPUAccess(int scenarioId, int versionId,
                                           int entityId, int sessionId);

    /**
     * Adds secondaryMbrId after entityId; with five ints in a row, keep the scenario, version,
     * entity, secondary, session order.
     */
    public Vector<HspPMAction> getPUAccess(int scenarioId, int versionId,
                                           int entityId, int secondaryMbrId, int sessionId);

    /*
     * DOES/CAN USER OWN A PLANNING UNIT
     */
    boolean canOwnPU(int scenarioId, int versionId,
	      	     int entityId, int sessionId);

    boolean canOwnPU(String scenarioName, 
                     String versionName,
                     String pmMemberName,
                     int sessionId);

    boolean canOwnPU(int scenarioId, int versionId,
                     int primaryMemberId, int secondaryMemberId, int sessionId);
						  
    /**
     * canOwnPU and doOwnPU return a primitive boolean in every overload, so callers have no null
     * result to handle.
     */
    boolean doOwnPU(int scenarioId, int versionId,
		    int entityId, int sessionId);

    /**
     * Adds dpMemberId before sessionId, the only doOwnPU form that takes one.
     */
    boolean doOwnPU(int scenarioId, int versionId,
	      	    int entityId, int dpMemberId, int sessionId);

    boolean doOwnPU(String scenarioName, 
                    String versionName,
                    String entityName,
                    int sessionId);
    
    boolean doOwnPU(HspPlanningUnit pu, int sessionId);

    /*
     * ACCOUNTDESC
     */
    public HspAccountDesc getAccountDesc(int scenarioId, int versionId,
                                           int entityId, int accountId);

    /**
     * Takes a pmDimensionId and returns a Vector of HspPMMember.
     */
    Vector<HspPMMember> getPMMembers(int pmDimensionId, int sessionId);

    /**
     * Returns a Future, so control goes back to the caller before the work completes; get() blocks
     * until the HspTaskList is ready and rethrows a failure wrapped in ExecutionException.
     */
    Future<HspTaskList> performAndPublishValidationReportAsync(
                                                     String scenarioName,
                                                     String versionName,
                                                     String pmMemberName,
                                                     int originalSessionId) throws Exception;

    /**
     * Adds dpName before the session argument, which is named originalSessionId here while most
     * methods call it sessionId.
     */
    Future<HspTaskList> performAndPublishValidationReportAsync(
                                                     String scenarioName,
                                                     String versionName,
                                                     String pmMemberName,
                                                     String dpName,
                                                     int originalSessionId) throws Exception;

    /**
     * Takes a userId rather than a sessionId, pairs of strings as DualVal entries in locationSet,
     * and a caller-owned StringBuilder; any text appended to msgBuff stays visible to the caller
     * after return. Its eight adjacent booleans, with supress spelled as it stands, are
     * positional, so a swapped flag still compiles.
     */
    void copyDecisionPackages(String appName, 
                              String planType,
                              String fromScenario,
                              String toWorkSpace,
                              List<DualVal<String, String>> locationSet,
                              String[] dimensionNames,
                              int startPeriod, 
                              int endPeriod,
                              boolean transferEntityAnnotations,
                              String annotationText,
                              boolean transferToNextOwner,
                              boolean transferAttachments,
                              boolean transferPlanUnitStatus,
                              boolean transferPlanUnitOwners,
                              boolean transferEntityMembers,
                              boolean transferPlanUnitHierarchy,
                              boolean supressCalculationStates,
                              boolean supressDimensionMapping,
                              StringBuilder msgBuff,
                              final HspJobStatus jobStatus,
                              int userId) throws Exception;

    /**
     * Request-object form: the options travel in one HspCopyDecisionPackageRequest and only
     * InvalidCalcException is declared, narrower than the Exception of copyDecisionPackages.
     */
    void startCopyDecisionPackages(HspCopyDecisionPackageRequest copyDPReq, int sessionId) throws InvalidCalcException;

    /**
     * Name-based form taking cube names as a String array and a userId, where the next overload
     * takes HspScenario, HspVersion and HspEntity objects and an appId.
     */
    void copyVersion(String planTypeName,
                     String fromWSpace,
                     String toWSpace,
                     String[] cubes,
                     boolean refresh,
                     boolean transferToNextOwner,
                     boolean transferPlanUnitStatus,
                     boolean transferAnnotations,
                     int userId) throws InvalidCalcException;

    /**
     * Both copyVersion overloads declare only InvalidCalcException; the four adjacent booleans
     * here are positional, so a swapped flag still compiles.
     */
    void copyVersion(HspScenario from_scenario,
                     HspVersion from_version,
                     HspVersion into_version,
                     HspEntity[] from_scenario_children,
                     boolean transferPlanUnit,
                     boolean wconstraints,
                     boolean forceRefresh,
                     boolean incremental,
                     int appId) throws InvalidCalcException;

    /**
     * Request-object entry point for copying data, declaring only InvalidCalcException like
     * startCopyDecisionPackages.
     */
    void startCopyData(HspCopyDataRequest request, int sessionId) throws InvalidCalcException;

    /**
     * Takes raw List types, so the element types of the three dimension lists are not checked at
     * compile time and a wrong element type only surfaces as a ClassCastException when an element
     * is cast.
     */
    void runCopyDataCalc(List fixedDimsList,
                         List sourceDimsList,
                         List targetDimsList,
                         int validForPlanType,
                         int sessionId) throws InvalidCalcException;

    /*
     * ACTIONS
     */
    Future<HspPlanningUnit> changePUStatusAsync(String scenarioName,
                                           String versionName,
                                           String pmMemberName,
                                           int actionId,
                                           int newOwnerId,
                                           String title,
                                           String sAnnotation,
                                           int sessionId) throws Exception;

    /**
     * Takes dpName fourth, right after pmMemberName, while the array overload below takes dpName
     * third, before the member names; both are Strings, so a wrong position compiles.
     */
    Future<HspPlanningUnit> changePUStatusAsync(String scenarioName,
                                           String versionName,
                                           String pmMemberName,
                                           String dpName,
                                           int actionId,
                                           int newOwnerId,
                                           String title,
                                           String sAnnotation,
                                           int sessionId) throws Exception;

    /**
     * Returns a List of Futures; each element must be checked on its own, since get() on one says
     * nothing about the others.
     */
    List<Future<HspPlanningUnit>> changePUStatusAsync(String scenarioName,
                                                      String versionName,
                                                      String dpName,
                                                      String[] pmMemberNames,
                                                      int actionId, 
                                                      int newOwnerId,
                                                      String title,
                                                      String sAnnotation,
                                                      int sessionId) throws Exception;

    /**
     * Array form without dpName.
     */
    List<Future<HspPlanningUnit>> changePUStatusAsync(String scenarioName,
                                                 String versionName,
                                                 String[] pmMemberNames,
                                                 int actionId,
                                                 int newOwnerId,
                                                 String title,
                                                 String sAnnotation,
                                                 int sessionId) throws Exception;
    
    /**
     * Synchronous counterpart of changePUStatusAsync with the same arguments; it returns void, so
     * no HspPlanningUnit is handed back.
     */
    void changePUStatus(String scenarioName,
                      String versionName,
                      String pmMemberName,
                      int actionId,
                      int newOwnerId,
                      String title,
                      String sAnnotation, 
                      int sessionId) throws Exception;

    /**
     * Takes the dp member fourth, named dpMember here though the async forms call it dpName.
     */
    void changePUStatus(String scenarioName,
                      String versionName,
                      String pmMemberName, 
                      String dpMember,
                      int actionId,
                      int newOwnerId,
                      String title,
                      String sAnnotation, 
                      int sessionId) throws Exception;
    
    /*
     * PMSTATE
     */
    public void addPMState(HspPMState state, int sessionId) throws Exception;

    /**
     * The batch add and delete of states take an appId where the single-state methods take a
     * sessionId; both are int, so passing the wrong kind of id compiles without complaint.
     */
    public void addPMStates(HspPMState[] pmStates, int appId) throws Exception;

    public void updatePMState(HspPMState state, int sessionId) throws Exception;

    public void deletePMState(HspPMState state, int sessionId) throws Exception;

    public void deletePMStates(HspPMState[] pmStates, int appId) throws Exception;

    /*
     * PMACTION
     */
    public void addPMAction(HspPMAction action, int sessionId) throws Exception;

    /**
     * Unlike the state batches, the action, effect and rule batch methods keep sessionId.
     */
    public void addPMActions(HspPMAction[] actions, int sessionId) throws Exception;

    public void updatePMAction(HspPMAction action, int sessionId) throws Exception;

    public void deletePMAction(HspPMAction action, int sessionId) throws Exception;

    public void deletePMActions(HspPMAction[] actions, int sessionId) throws Exception;

    /*
     * PMEFFECT
     */
    public void addPMEffect(HspPMEffect effect, int sessionId) throws Exception;

    public void addPMEffects(HspPMEffect[] effects, int sessionId) throws Exception;

    public void updatePMEffect(HspPMEffect effect, int sessionId) throws Exception;

    public void deletePMEffect(HspPMEffect effect, int sessionId) throws Exception;

    public void deletePMEffects(HspPMEffect[] effects, int sessionId) throws Exception;

    /*
     * PMRULE
     */
    public void addPMRule(HspPMRule rule, int sessionId) throws Exception;

    public void addPMRules(HspPMRule[] rules, int sessionId) throws Exception;

    public void updatePMRule(HspPMRule rule, int sessionId) throws Exception;

    public void deletePMRule(HspPMRule rule, int sessionId) throws Exception;

    public void deletePMRules(HspPMRule[] rules, int sessionId) throws Exception;

    public void addAnnotation(HspAnnotation annotation, int sessionId)
            throws Exception;

    /**
     * Returns an int, unlike the void addAnnotation, and takes an HspPUHistory alongside the
     * annotation.
     */
    int addAnnotationAndUpdateHistory(HspAnnotation annotation,
                                      HspPUHistory history,
                                      int sessionId) throws Exception;

    /**
     * The array parameter is named annotation in the singular though it holds several entries.
     */
    public void
    addAnnotations(HspAnnotation[] annotation, int sessionId) throws Exception;

    public void updateAnnotation(HspAnnotation annotation, int sessionId)
            throws Exception;

    public void deleteAnnotation(HspAnnotation annotation, int sessionId)
            throws Exception;

    public void deleteAnnotations(HspAnnotation[] annotation, int sessionId)
            throws Exception;

    /**
     * Takes a single array that may hold both new and changed descriptors.
     */
    public void saveNewAndChangedAccountDescs(HspAccountDesc[] descs, int sessionId)
            throws Exception;

    public void deleteAccountDescs(HspAccountDesc[] descs, int sessionId)
            throws Exception;
    
    void updateParent(HspPlanningUnit parent, int actionId, 
                      HspPUAction action,
                      HspActionSet actionSet,
                      int sessionId) throws Exception;

    /**
     * Adds puWasMoved before sessionId; the other updateParent overload lacks this flag.
     */
    void updateParent(HspPlanningUnit parent, int actionId, 
                      HspPUAction action,
                      HspActionSet actionSet,
                      boolean puWasMoved,
                      int sessionId) throws Exception;

    /**
     * Shares the parent, actionId, HspPUAction and HspActionSet arguments with updateParent.
     */
    void updateChildren(HspPlanningUnit parent, int actionId, 
                        HspPUAction action,
                        HspActionSet actionSet,
                        int sessionId) throws Exception;

    Vector<HspAccountDesc> getAccountDescs()
            throws Exception;

    /**
     * Like getAccountDescs, takes no arguments at all, not even a sessionId.
     */
    public Vector<HspPlanningUnit> getAllPlanningUnits()
            throws Exception;

    /**
     * The puh[] declarator is C-style array syntax for the same type as HspPUHistory[]; it takes
     * an appId rather than a sessionId.
     */
    public void
    importSinglePu(HspPlanningUnit newEntry, HspPUHistory puh[], int appId) throws Exception;

  /*
    * Clear data based on filters with forms/access
    */
  	boolean startClearCellDetails(HspClearCellDetailsRequest ClearCellObject,
								  int sessionId)
			throws InvalidCalcException;

  	/**
  	 * Takes an int queryType and declares no checked exception, unlike startClearCellDetails,
  	 * which declares InvalidCalcException.
  	 */
  	public void setFilteredCellDetail(HspClearCellDetailsRequest clearDetailsRequestObject, int queryType, int sessionId);

	/**
	 * Fetches running ClearCell queries.
	 */
  	public List getRunningClearCellQuery();
  	
    /*
     * PURPOSE: to allow manipulation of PMDimension.
     */

    Vector<HspPMDimension> getPMDimensions(int sessionId);

    HspPMDimension getPMDimension(int pmDimensionId);

    HspPMDimension getPMDimension(String pmDimensionName);
    
    /**
     * Looks up by scenario, version and member objects; the next overload drops the member.
     */
    HspPMDimension getPMDimension(HspScenario scenario, HspVersion version, HspMember member);
    
    HspPMDimension getPMDimension(HspScenario scenario, HspVersion version);

    void addPMDimension(HspPMDimension pmDimension, int sessionId) throws Exception;
    
    /**
     * Each add, update and delete of a dimension has a form that also takes an HspActionSet,
     * placed before sessionId.
     */
    void addPMDimension(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId) throws Exception;

    void updatePMDimension(HspPMDimension pmDimension, int sessionId) throws Exception;

    void updatePMDimension(HspPMDimension pmDimension, HspActionSet actionSet, int sessionId) throws Exception;

    void deletePMDimension(HspPMDimension pmDimension, int sessionId) throws Exception;
    
    /**
     * The id forms of delete let a caller remove a dimension without first loading the
     * HspPMDimension.
     */
    void deletePMDimension(int pmDimensionId, int sessionId) throws Exception;
    
    void deletePMDimension(int pmDimensionId, HspActionSet actionSet, int sessionId) throws Exception;
    
    /*
     * PURPOSE: to allow manipulation of PMSVDimBinding.
     */
    
    Vector<HspPMSVDimBinding> getPMSVDimBindings(int sessionId);

    /**
     * Four ways to reach a binding, by objects or by ids, with or without a dp member; the id
     * forms mirror the object forms argument for argument.
     */
    HspPMSVDimBinding getPMSVDimBinding(HspScenario scenario, HspVersion version, HspMember dpMember, int sessionId);
    
    HspPMSVDimBinding getPMSVDimBinding(HspScenario scenario, HspVersion version, int sessionId);
    
    HspPMSVDimBinding getPMSVDimBinding(int scenarioId, int versionId, int dpMemberId, int sessionId);
    
    HspPMSVDimBinding getPMSVDimBinding(int scenarioId, int versionId, int sessionId);
    
    void addPMSVDimBinding(HspPMSVDimBinding binding, int sessionId) throws Exception;

    void addPMSVDimBinding(HspPMSVDimBinding binding, HspActionSet actionSet, int sessionId) throws Exception;

    void deletePMSVDimBinding(HspPMSVDimBinding svDimBinding, int sessionId) throws Exception;
    
    void deletePMSVDimBinding(HspPMSVDimBinding svDimBinding, HspActionSet actionSet, int sessionId) throws Exception;
    
    /*
     * PURPOSE: to allow manipulation of PMPrimaryMember.
     */
    
    Vector<HspPMPrimaryMember> getPMPrimaryMembers(int sessionId);

    Vector<HspPMPrimaryMember> getPMPrimaryMembers(int pmDimId, int sessionId);
    
    /**
     * Keyed by dimension id and member id, followed by sessionId.
     */
    HspPMPrimaryMember getPMPrimaryMember(int dimensionId, int memberId, int sessionId);
    
    void addPMPrimaryMember(HspPMPrimaryMember primaryMember, int sessionId) throws Exception;
    
    void addPMPrimaryMember(HspPMPrimaryMember primaryMember, 
                            HspActionSet actionSet, int sessionId) throws Exception;
    
    void updatePMPrimaryMember(HspPMPrimaryMember primaryMember, int sessionId) throws Exception;
    
    void updatePMPrimaryMember(HspPMPrimaryMember primaryMember,
                               HspActionSet actionSet, int sessionId) throws Exception;
    
    void deletePMPrimaryMember(HspPMPrimaryMember primaryMember, int sessionId) throws Exception;

    /**
     * Delete by ids takes the dimension id first, then the member id.
     */
    void deletePMPrimaryMember(int pmDimensionId, int memberId, int sessionId) throws Exception;
    
    /*
     * PURPOSE: to allow manipulation of PMSecondaryMember.
     */
    Vector<HspPMSecondaryMember> getPMSecondaryMembers(int pmDimId, int primaryMemberId, int sessionId);

    /**
     * Keyed by the secondary id alone, where getPMSecondaryMembers needs both the dimension and
     * the primary member.
     */
    Vector<HspPMSecondaryMember> getPMSecondaryMembersBySecondaryId(int pmSecondaryMemberId, int sessionId);

    HspPMSecondaryMember getPMSecondaryMember(int primaryMemberId, int secondaryMemberId, int sessionId);

    void addPMSecondaryMember(HspPMSecondaryMember secondaryMember, int sessionId) throws Exception;

    void addPMSecondaryMember(HspPMSecondaryMember secondaryMember,
            HspActionSet actionSet, int sessionId) throws Exception;

    void deletePMSecondaryMember(HspPMSecondaryMember secondaryMember,
                                 int sessionId) throws Exception;

    /**
     * Three-id key of dimension, primary member and secondary member, in that order; all ints, so
     * the order is not checked by the compiler.
     */
    void deletePMSecondaryMember(int pmDimensionId, int primaryMemberId, int secondaryMemberId, int sessionId) throws Exception;

    void deletePMSecondaryMember(int pmDimensionId, int primaryMemberId, int secondaryMemberId,
            HspActionSet actionSet, int sessionId) throws Exception;

    /**
     * A single save for an HspPMMember, with no separate add and update.
     */
    void savePMMember(HspPMMember member, int sessionId) throws Exception;

    /*
     * PURPOSE: to allow manipulation of PMDimDef.
     */
    
    HspPMDimDef getPMDimDef(int pmDimId, int sessionId);

    /**
     * Adds applyAutoInclude before sessionId.
     */
    HspPMDimDef getPMDimDef(int pmDimId, boolean applyAutoInclude, int sessionId);

    /**
     * Unlike getPMDimDef, this editing form declares throws Exception.
     */
    HspPMDimDef getPMDimDefForEditing(int pmDimId, int sessionId) throws Exception;

    void savePMDimDef(HspPMDimDef dimDef, int sessionId) throws Exception;

    void deletePMDimDef(HspPMDimDef dimDef, int sessionId) throws Exception;
    
    /*
     * PURPOSE: to allow manipulation of PMMemberOwner.
     */
    
    Vector<HspPMMemberOwner> getPMMemberOwners(int sessionId);

    /**
     * Five-int key with no sessionId: dimension, member, secondary member, owner type and owner
     * order; all are ints, so the order matters.
     */
    HspPMMemberOwner getPMMemberOwner(int pmDimId, int memberId, int secondaryMemberId, int ownerType, int ownerOrder);

    Vector<HspPMMemberOwner> getPMMemberOwnersByPMDimId(int pmDimId, int sessionId);

    void addPMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception;

    void addPMMemberOwner(HspPMMemberOwner memberOwner,
            HspActionSet actionSet, int sessionId) throws Exception;

    void updatePMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception;

    void updatePMMemberOwner(HspPMMemberOwner memberOwner,
                             HspActionSet actionSet, int sessionId) throws Exception;

    void deletePMMemberOwner(HspPMMemberOwner memberOwner, int sessionId) throws Exception;

    /**
     * Delete by the same five-int key as getPMMemberOwner, followed by sessionId.
     */
    void deletePMMemberOwner(int dimensionId, int memberId, int secondaryMemberId, int ownerType, int ownerOrder, int sessionId)
            throws Exception;

    void deletePMMemberOwner(int dimensionId, int memberId, int secondaryMemberId, int ownerType, int ownerOrder,
                             HspActionSet actionSet, int sessionId) throws Exception;
     /*
     * PURPOSE: to allow manipulation of PMRuleList(or planning units).
     */

    Vector<HspPMRuleList> getPMRuleLists(int sessionId);

    /**
     * Triple key of dimension, primary and secondary member ids, with no sessionId.
     */
    HspPMMember getPMMember(int pmDimensionId, int primaryMemberId, int secondaryMemberId);

    /*
     * PURPOSE: to check if the PMDimension(or Planning Units) are referenced by any scenario/version.
     */
    
    Vector<HspPMSVDimBinding> getPMSVDimBindingsByPMDimId(int pmDimensionId, int sessionId);

    /**
     * Takes a dimensionId, while the neighbouring lookups take a pmDimensionId.
     */
    List<HspPMDimension> getPMDimensionsReferencingDimension(int dimensionId, int sessionId);

    Vector<Integer> getDependentDPPMDimIds(int pmDimensionId);
    
    /**
     * Takes a Vector<Integer> of dependent ids as input as well as returning one, and unlike the
     * one-argument form it is keyed by scenario and version.
     */
    Vector<Integer> getDependentDPPMDimIds(int scenarioId,  int versionId, Vector<Integer> dependentPMDimIds);

    /*
     * Validate all existing PUHistories updating invalid ones to default substate
     */
    void resetInvalidSubstates(int sessionId) throws Exception;

    /**
     * Declares no checked exception, unlike resetInvalidSubstates just above.
     */
    void resetToDefaultHierarchy(HspPMDimDef dimDef, int sessionId);

    /**
     * Takes a Vector of HspDVRule and returns one HspObject; the next method returns the same type
     * from bindings and takes no sessionId.
     */
    HspObject getPMDimFormsUsageTree(Vector<HspDVRule> dvRules, int sessionId) throws Exception;

    HspObject getPMDimSVAsUsageTree(Vector<HspPMSVDimBinding> bindings) throws Exception;

    /**
     * Takes a source and a target HspPMDimension plus a member id, and returns one HspMember.
     */
    HspMember getMappedMemberFromPUH(HspPMDimension sourcePUH, HspPMDimension targetPUH, 
                                     int memberId,  int sessionId);

    /**
     * The first parameter is named SecnarioId as it stands; the string overload below takes the dp
     * name instead of an id.
     */
    HspMember getDPMember(int SecnarioId, int versionId, int dpMemberId);

    HspMember getDPMember(String SecnarioName,
                          String versionName,
                          String dpName);

    /**
     * List counterparts of the usage-tree methods, keyed by pmDimId.
     */
    List<HspObject> getPMDimFormsUsage(int pmDimId, int sessionId) throws Exception;

    List<HspObject> getPMDimSVAsUsage(int pmDimId, int sessionId) throws Exception;

    String getKKTransactionId(String appName,
                              String scenarioName,
                              String versionName,
                              int sessionId) throws Exception;

    /**
     * Adds an HspPlanningUnit, named pu2, before sessionId.
     */
    String getKKTransactionId(String appName,
                              String scenarioName,
                              String versionName,
                              HspPlanningUnit pu2,
                              int sessionId) throws Exception;

    /*
     * to allow manipulation of PlanningUnit Dimensions which have been restructured for DP promoting
     */

    void restructureDPPMDimension(int dpPMDimId, int sessionId) throws Exception;

    /**
     * One method covers both create and update, chosen by the create boolean; the entity ids come
     * as a List<Integer> named unsharedEntitiyIds as it stands.
     */
    void createOrUpdateDPPUH(int scenarioId, int versionId, int dpMemberId, 
                             List<Integer> unsharedEntitiyIds, 
                             boolean create, int sessionId) throws Exception;

    void addReviewersToPromotionPath(int scenarioId, int versionId, int dpMemberId, int sessionId) throws Exception;

    /**
     * Get all the zero-level dim members,
     * referenced by the input DP dim member
     * and it's children
     */
    void getEntitiesAndBRDimMbrsReferencedByDPMbrs(HspDPMember member,
            Set<HspEntity> entityList,
            List<Integer> dpMemberIdList,
            Set<HspMember> brDimMbrList,
            int sessionId);
            
    /**
     * Takes no session and declares throws Exception.
     */
    void resetCache()
            throws Exception;
    
    /**
     * Returns an int status and takes loose Properties params, so option keys and values are not
     * checked by the compiler.
     */
    int getPUHSynchronizeStatus(HspPMDimension pmDimension,
            Properties params, int sessionId);

    /**
     * Three long counters, each with a matching init method below that takes no arguments and
     * returns nothing.
     */
    long getNumOfTimesPUsProcessed();
    
    long getNumOfTimesCopyDataLaunched();
    
    long getNumOfTimesCopyVersionLaunched();
    
    void initNumOfTimesPUsProcessed();
    
    void initNumOfTimesCopyDataLaunched();
    
    void initNumOfTimesCopyVersionLaunched();
    
    /**
     * Return an unique id for Scenario + Version + Entity.
     */
    int getPMOwnerId(HspPlanningUnit pu);
}
