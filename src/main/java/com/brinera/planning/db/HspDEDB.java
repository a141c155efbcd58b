/*
 * Declares, as an interface over HspDB, the data-access contract for dimensions and their members.
 * It covers lookups by id, name, alias, position and plan type; member and dimension saves and
 * deletes; user and substitution variables; cubes and Essbase servers; object locks; enumerations,
 * UDAs and driver members; decision packages and object notes. As an interface it holds only
 * signatures, so all behaviour lies with the implementing class. Most methods that take a session
 * id take it last, and several writes come in pairs where one overload also takes an HspActionSet.
 * Many int parameters sit side by side (dimension id, member id, plan type, session id), so the
 * compiler cannot catch a swapped argument.
 */
package com.brinera.planning.db;

import com.brinera.planning.InvalidDimensionMemberNameException;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPSVBRBinding;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public interface HspDEDB extends HspDB
{
  /**
   * The plan type and session overload; getNumAllDimensions(int, int) takes the same pair of ints
   * and gives a count instead of the list.
   */
  public abstract Vector<HspDimension> getAllDimensions(int planType, int sessionId);
  
  /**
   * Declared to throw Exception, so callers must catch or declare it. The server, application name
   * and cube name triple is the same key that getReportingCubeDimensions and
   * getReportingCubeDimension take.
   */
  public abstract void invalidateReportingCubeCaches(HspEssbaseServer server, String appName, String cubeName, int sessionId)
    throws Exception;
  
  public abstract Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer server, String appName, String cubeName, int sessionId);
  
  public abstract HspDimension getReportingCubeDimension(HspEssbaseServer server, String appName, String cubeName, String dimName, int sessionId);
  
  public abstract boolean isReportingCubeDimension(int dimId, int sessionId);
  
  /**
   * Returns a two-dimensional string array rather than typed objects, and the signature fixes no
   * column layout. filterSubstVarFromHspFrmMemListAndDimId takes and returns the same String[][]
   * type.
   */
  public abstract String[][] getReportingSubstitutionVariables(int dimId, boolean filterDuplicates, int sessionId)
    throws Exception;
  
  /**
   * Takes the same plan type and session arguments as getAllDimensions and getBaseDimensions(int,
   * int).
   */
  public abstract Vector<HspDimension> getHiddenDimensions(int planType, int sessionId);
  
  public abstract Vector<HspDimension> getBaseDimensions(int planType, int sessionId);
  
  /**
   * Returns Integer ids rather than HspDimension objects, unlike the neighbouring plan-type
   * lookups.
   */
  public abstract Vector<Integer> getInvalidDimensions(int planType, int sessionId);
  
  /**
   * The single int here is a session id, not a plan type. A call with one int argument resolves to
   * this overload, so a plan type must go through getBaseDimensions(int, int).
   */
  public abstract Vector<HspDimension> getBaseDimensions(int sessionId);
  
  /**
   * A session-scoped list; the single-dimension lookups below take an id or a name and no session
   * id.
   */
  public abstract Vector<HspAttributeDimension> getAttributeDimensions(int sessionId);
  
  public abstract HspAttributeDimension getAttributeDimension(int dimId);
  
  public abstract HspAttributeDimension getAttributeDimension(String dimName);
  
  /**
   * Overload without a plan type; the two-int form below also takes a plan type.
   */
  public abstract Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId);
  
  public abstract Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId, int planType);
  
  public abstract Vector<HspPMDimension> getPMDimensions(int sessionId);
  
  /**
   * Takes only a dimension id, with no session id, unlike getDimMembers.
   */
  public abstract int getNumDimMembers(int dimId);
  
  /**
   * MBR is picked by the caller's target type and is not tied to the dimension by the compiler. An
   * implementation can only satisfy it with an unchecked cast, so a wrong choice fails with
   * ClassCastException when an element is read, not at the call. With filter, only the members that
   * the session's user may read.
   */
  public abstract <MBR extends HspMember> Vector<MBR> getDimMembers(int dimId, boolean filter, int sessionId);
  
  /**
   * Here the filter is an int, where getDimMembers takes a boolean, and includeShared is an extra
   * flag. The element type is chosen by the caller in the same unchecked way.
   */
  public abstract <MBR extends HspMember> Vector<MBR> getDimMembersWithFilter(int dimId, int filter, boolean includeShared, int sessionId);
  
  /**
   * The parent is named by id within dimId; MBR is inferred from the caller's target type, as in
   * getDimMembers.
   */
  public abstract <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int parentId, int sessionId);
  
  /**
   * Dimension lookup by id alone, without a session id; getDimRoot(String) looks up by name
   * instead.
   */
  public abstract HspDimension getDimRoot(int dimId);
  
  public abstract HspDimension getDimRoot(String dimName);
  
  public abstract HspDimension getDimRoot(int dimId, int sessionId);
  
  /**
   * The int here is a plan type (a bit mask, 32767 all plan types), not a dimension id: the named
   * dimension when it is used in one of them. getDimRoot(int, int) takes an id plus a session id.
   */
  public abstract HspDimension getDimRoot(int planType, String dimName);
  
  /**
   * Looks a dimension up by a ps id, as getDimMemberByPsId does for members.
   */
  public abstract HspDimension getDimRootByPsId(int psId);
  
  /**
   * Takes a dimension id and returns an int; getDimIdByIndex takes an int index and returns a
   * dimension id. getIndexedDimIds and getOrderedDimIds return plain int arrays.
   */
  public abstract int getDimIndex(int dimId);
  
  public abstract int getDimIdByIndex(int index);
  
  public abstract int[] getIndexedDimIds();
  
  public abstract int[] getOrderedDimIds();
  
  /**
   * Plain lookup by dimension and member id that returns HspMember. getDimBaseMember below takes
   * the same two ids but returns the caller-chosen MBR type.
   */
  public abstract HspMember getDimMember(int dimId, int memberId);
  
  /**
   * MBR is bound only by the caller's target type. As with getDimMembers, the cast is unchecked,
   * and a wrong type fails with ClassCastException where the result is assigned.
   */
  public abstract <MBR extends HspMember> MBR getDimBaseMember(int dimId, int memberId);
  
  /**
   * The key is an Object, so the compiler cannot check that it fits keyDef; the two arguments must
   * agree.
   */
  public abstract HspMember getDimMember(int dimId, CachedObjectKeyDef keyDef, Object key);
  
  public abstract HspMember getDimMember(int dimId, String memberName);
  
  /**
   * Adds a useAlias flag and a session id to getDimMember(int, String).
   */
  public abstract HspMember getDimMember(int dimId, String memberName, boolean useAlias, int sessionId);
  
  /**
   * Resolves by alias within the given alias table id and takes no session id.
   */
  public abstract HspMember getDimMemberFromAlias(int dimId, String alias, int aliasTableId);
  
  public abstract HspMember getDimMemberByPsId(int dimId, int psId);
  
  /**
   * In the three-int overload a plan type sits between subAccountType and the session id, so only
   * position tells the three apart.
   */
  public abstract Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType, int sessionId);
  
  public abstract Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType, int planType, int sessionId);
  
  public abstract HspEntity getEntityWithRequisitionNumber(String requisitionNumber);
  
  /**
   * The member is named either by dimension and member id or by the member object.
   * getMemberAtPosition goes the other way, from a dimension id and a position to a member.
   */
  public abstract int getPositionInDimension(int dimId, int memberId);
  
  public abstract int getPositionInDimension(HspMember member);
  
  public abstract HspMember getMemberAtPosition(int dimId, int position);
  
  /**
   * RuntimeException is unchecked, so this throws clause records the failure but does not force
   * handling. The second overload adds a caller-supplied DateFormat.
   */
  public abstract String validateDateString(String dateString)
    throws RuntimeException;
  
  public abstract String validateDateString(String dateString, DateFormat dateFormat)
    throws RuntimeException;
  
  /**
   * Takes an action set alongside the member and returns an int, in the same shape as
   * updateMemberAliases.
   */
  public abstract int deleteMemberAliases(HspActionSet actionSet, HspMember member, int sessionId);
  
  /**
   * Returns a raw HashMap, so key and value types are unchecked at the call. The two overloads
   * name the base dimension by id or by name.
   */
  public abstract HashMap validateAttributeMembersForBaseDim(int baseDimId)
    throws RuntimeException;
  
  public abstract HashMap validateAttributeMembersForBaseDim(String baseDimName)
    throws RuntimeException;
  
  /**
   * Attribute member by id; getAttributeMember(int, String) finds it by name.
   */
  public abstract HspMember getAttributeMember(int attributeDimId, int memberId);
  
  /**
   * Four overloads with easily swapped ints: (sessionId), (sessionId, includeAll), (dimId,
   * sessionId) and (dimId, includeAll, sortByName, sessionId). The int-plus-boolean form puts the
   * session id first; the others put it last.
   */
  public abstract Vector<HspUserVariable> getUserVariables(int sessionId);
  
  public abstract Vector<HspUserVariable> getUserVariables(int sessionId, boolean includeAll);
  
  public abstract Vector<HspUserVariable> getUserVariables(int dimId, int sessionId);
  
  public abstract Vector<HspUserVariable> getUserVariables(int dimId, boolean includeAll, boolean sortByName, int sessionId);
  
  /**
   * Three lookups: by variable id alone, by dimension id and name, or by name and session id.
   * Whether the int comes first or last depends on which lookup is called.
   */
  public abstract HspUserVariable getUserVariable(int variableId);
  
  public abstract HspUserVariable getUserVariable(int dimId, String variableName);
  
  public abstract HspUserVariable getUserVariable(String variableName, int sessionId);
  
  /**
   * Each user variable write (add, update, delete) has a plain form and a form that also takes an
   * HspActionSet. All of them declare Exception.
   */
  public abstract void addUserVariable(HspUserVariable userVariable, int sessionId)
    throws Exception;
  
  public abstract void addUserVariable(HspUserVariable userVariable, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void updateUserVariable(HspUserVariable userVariable, int sessionId)
    throws Exception;
  
  public abstract void updateUserVariable(HspUserVariable userVariable, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void deleteUserVariable(HspUserVariable userVariable, int sessionId)
    throws Exception;
  
  public abstract void deleteUserVariable(HspUserVariable userVariable, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * A raw Vector, so the element type is not checked, unlike getUserVariables.
   */
  public abstract Vector getUserVariableValues(int sessionId);
  
  /**
   * Keyed by user id and variable id, with no session id.
   */
  public abstract HspUserVariableValue getUserVariableValue(int userId, int variableId);
  
  /**
   * Value writes follow the same plain and action-set pairing as the user variable writes above.
   */
  public abstract void addUserVariableValue(HspUserVariableValue variableValue, int sessionId)
    throws Exception;
  
  public abstract void addUserVariableValue(HspUserVariableValue variableValue, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void updateUserVariableValue(HspUserVariableValue variableValue, int sessionId)
    throws Exception;
  
  public abstract void updateUserVariableValue(HspUserVariableValue variableValue, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void deleteUserVariableValue(HspUserVariableValue variableValue, int sessionId)
    throws Exception;
  
  public abstract void deleteUserVariableValue(HspUserVariableValue variableValue, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * Sets a user's value for a variable from a member, rather than from an HspUserVariableValue as
   * the add and update methods do.
   */
  public abstract void setUserVariableValue(int userId, int variableId, HspMember member, int sessionId)
    throws Exception;
  
  public abstract void setUserVariableValue(int userId, int variableId, HspMember member, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * Resolves a variable name within a dimension and plan type. The form member and member
   * overloads below also take the plan type before the session id.
   */
  public abstract HspMember getSubstitutionVariableMember(String variableName, int dimId, int planType, int sessionId);
  
  public abstract HspFormMember getSubstitutionVariableFormMember(HspFormMember formMember, int planType, int sessionId);
  
  public abstract HspFormMember evaluateSubstitutionVariable(HspFormMember formMember, int planType, int sessionId);
  
  public abstract HspMember evaluateSubstitutionVariable(HspMember member, int planType, int sessionId);
  
  /**
   * Takes the form members and a String[][] of substitution variables, together with a dimension
   * id and a plan type.
   */
  public abstract String[][] filterSubstVarFromHspFrmMemListAndDimId(HspFormMember[] formMembers, String[][] substVars, int dimId, int planType, int sessionId);
  
  public abstract HspMember getAttributeMember(int attributeDimId, String memberName);
  
  /**
   * Count counterparts of the list methods; getNumDimensions takes only a session id.
   */
  public abstract int getNumAllDimensions(int planType, int sessionId);
  
  public abstract int getNumBaseDimensions(int planType, int sessionId);
  
  public abstract int getNumDimensions(int sessionId);
  
  public abstract int getNumAttributeDimensions(int planType, int sessionId);
  
  /**
   * Session-scoped lists; getChildEntities names the parent by id.
   */
  public abstract Vector<HspAccount> getAccounts(int sessionId);
  
  public abstract Vector<HspEntity> getEntities(int sessionId);
  
  public abstract Vector<HspEntity> getWritableEntities(int sessionId);
  
  public abstract Vector<HspEntity> getChildEntities(int parentId, int sessionId);
  
  /**
   * Returns an int and takes no session id. deriveValidPlanType takes an int named usedIn together
   * with a plan type.
   */
  public abstract int getUsedIn(int dimId, int memberId);
  
  /**
   * Four ints in a row: dimension id, member id, plan type, session id.
   */
  public abstract boolean hasChildrenInPlan(int dimId, int memberId, int planType, int sessionId);
  
  /**
   * Account, entity, scenario and version each have one lookup by id and one by name, and none of
   * them takes a session id.
   */
  public abstract HspAccount getAccount(int accountId);
  
  public abstract HspAccount getAccount(String accountName);
  
  public abstract HspEntity getEntity(int entityId);
  
  public abstract HspEntity getEntity(String entityName);
  
  public abstract HspScenario getScenario(int scenarioId);
  
  public abstract HspScenario getScenario(String scenarioName);
  
  public abstract HspVersion getVersion(int versionId);
  
  public abstract HspVersion getVersion(String versionName);
  
  public abstract boolean isDimensionSecured(int dimId, int sessionId);
  
  /**
   * RuntimeException in throws clauses, here and in the validators below, is unchecked, so callers
   * need no try block for it.
   */
  public abstract Vector<HspDimension> getCubeInfo(HspCube cube, int sessionId)
    throws RuntimeException;
  
  public abstract HspCube getFirstCube();
  
  /**
   * RuntimeException is a subclass of Exception, so for callers this clause amounts to throws
   * Exception. The density and position arguments are plain ints after the dimension id and plan
   * type.
   */
  public abstract void setDimDensityforPlanType(int dimId, int planType, int density, int sessionId)
    throws RuntimeException, Exception;
  
  public abstract void setDimPositionforPlanType(int dimId, int planType, int position, int sessionId)
    throws RuntimeException, Exception;
  
  /**
   * One overload takes only the session id, the other adds includeAll; getCubesForDelete is a
   * separate list.
   */
  public abstract Vector<HspCube> getCubes(int sessionId);
  
  public abstract Vector<HspCube> getCubes(boolean includeAll, int sessionId);
  
  public abstract Vector<HspCube> getCubesForDelete(int sessionId);
  
  /**
   * Cube lookups by id, name and plan type that take no session id, while getEssbaseCube does take
   * one.
   */
  public abstract String getCubeName(int cubeId);
  
  public abstract HspCube getCube(int cubeId);
  
  public abstract HspCube getCube(String cubeName);
  
  public abstract String getCubeNameByPlanType(int planType);
  
  public abstract HspCube getCubeByPlanType(int planType);
  
  /**
   * usedIn is an int passed before the session id.
   */
  public abstract Vector<HspCube> getCubesByUsedIn(int usedIn, int sessionId);
  
  /**
   * Add and delete take the cube object and declare Exception; updateCube appears further down.
   */
  public abstract void addCube(HspCube cube, int sessionId)
    throws Exception;
  
  public abstract void deleteCube(HspCube cube, int sessionId)
    throws Exception;
  
  /**
   * A parallel family to getCubes and getCube, each taking a session id. getEssbaseCubeByPlanType
   * and getEssbaseCubeByPlanTypeName below do not take one.
   */
  public abstract Vector<HspCube> getEssbaseCubes(int sessionId);
  
  public abstract HspCube getEssbaseCube(int cubeId, int sessionId);
  
  public abstract HspCube getEssbaseCube(String cubeName, int sessionId);
  
  /**
   * Takes only a dimension id and declares no exception.
   */
  public abstract HspMember createMember(int dimId);
  
  /**
   * saveMember has a plain overload and an action-set overload; updateSharedMembers exists only in
   * the action-set form.
   */
  public abstract void saveMember(HspMember member, int sessionId)
    throws Exception;
  
  public abstract void updateSharedMembers(HspMember member, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * On-the-fly member methods: delete, save one, save an array and, further down, save by parent
   * and name, which returns the member.
   */
  public abstract void deleteMemberOnTheFly(HspMember member, int sessionId)
    throws Exception;
  
  public abstract void saveMember(HspMember member, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * Unlike the RuntimeException validators around it, this method declares its own
   * InvalidDimensionMemberNameException type.
   */
  public abstract void validateDimensionMemberName(String memberName)
    throws InvalidDimensionMemberNameException;
  
  public abstract void saveMemberOnTheFly(HspMember member, int sessionId)
    throws Exception;
  
  public abstract void saveMembersOnTheFly(HspMember[] members, int sessionId)
    throws Exception;
  
  public abstract void validateAttributeName(String attributeName)
    throws RuntimeException;
  
  public abstract void validateDataStorage(HspMember member)
    throws RuntimeException;
  
  public abstract int deriveValidPlanType(int usedIn, int planType);
  
  /**
   * isValidScenario and isValidVersion return a boolean and also declare RuntimeException, while
   * the validate methods return nothing.
   */
  public abstract boolean isValidScenario(HspScenario scenario, int sessionId)
    throws RuntimeException;
  
  public abstract void validateAliases(HspMember member)
    throws RuntimeException;
  
  public abstract boolean isValidVersion(HspVersion version, int sessionId)
    throws RuntimeException;
  
  public abstract void validatePlanTypesAndSourcePlanType(HspMember member)
    throws RuntimeException;
  
  public abstract void validateAndSetAccountMemberInformation(HspAccount account)
    throws RuntimeException;
  
  /**
   * Takes the child first, then the parent.
   */
  public abstract void setGenerationValueViaParent(HspMember member, HspMember parent)
    throws RuntimeException;
  
  public abstract boolean isNotMemberObjectType(int objectType);
  
  /**
   * A raw Hashtable, so entry types are not checked.
   */
  public abstract Hashtable generateSharedMemberHashtableForSubtree(HspMember member);
  
  /**
   * Both map an int account type to an int default, with no session id.
   */
  public abstract int getDefaultCurrencyRate(int accountType);
  
  public abstract int getDefaultTimeBalance(int accountType);
  
  /**
   * Locks on objects: lock, unlock and status take an HspObject, while dimension locks take a
   * name. All of them declare Exception.
   */
  public abstract void lockObject(HspObject object, int sessionId)
    throws Exception;
  
  public abstract void unlockObject(HspObject object, int sessionId)
    throws Exception;
  
  public abstract HspLock getLockStatus(HspObject object, int sessionId)
    throws Exception;
  
  public abstract void lockDimension(String dimName, int sessionId)
    throws Exception;
  
  public abstract void unlockDimension(String dimName, int sessionId)
    throws Exception;
  
  /**
   * unlockMyLocks and unlockAllMyLocks both take only a session id.
   */
  public abstract void unlockMyLocks(int sessionId)
    throws Exception;
  
  public abstract void unlockAllMyLocks(int sessionId)
    throws Exception;
  
  /**
   * Three overloads name the member by object, by dimension and name, or by dimension and id.
   * includeSelf and deleteShared keep the same order in each.
   */
  public abstract void deleteMembers(HspMember member, boolean includeSelf, boolean deleteShared, int sessionId)
    throws Exception;
  
  public abstract void deleteMembers(int dimId, String memberName, boolean includeSelf, boolean deleteShared, int sessionId)
    throws Exception;
  
  public abstract void deleteMembers(int dimId, int memberId, boolean includeSelf, boolean deleteShared, int sessionId)
    throws Exception;
  
  public abstract void saveDimension(HspDimension dimension, int sessionId)
    throws Exception;
  
  public abstract void addAttributeMember(HspMember member, int sessionId)
    throws Exception;
  
  public abstract void modifyAttributeMember(HspMember member, int sessionId)
    throws Exception;
  
  /**
   * descending and childrenOnly are adjacent booleans, so a swap still compiles.
   */
  public abstract void sortChildren(HspMember parent, boolean descending, boolean childrenOnly, int sessionId)
    throws Exception;
  
  /**
   * These take raw Vectors, so the element type is not checked. resequencePositionValues adds
   * updateAll and saveChanges flags and returns an int.
   */
  public abstract void addObjectToVectorByPosition(Vector objects, HspObject object, HspActionSet actionSet)
    throws Exception;
  
  public abstract int resequencePositionValues(Vector objects, HspActionSet actionSet, boolean updateAll, boolean saveChanges, int sessionId)
    throws Exception;
  
  public abstract void resequenceTotalReorder(Vector objects, HspActionSet actionSet)
    throws Exception;
  
  /**
   * parentId and position follow the time period, then the session id.
   */
  public abstract void saveTimePeriod(HspTimePeriod timePeriod, int parentId, int position, int sessionId)
    throws Exception;
  
  public abstract void swapMember(HspMember member, boolean moveUp, int sessionId)
    throws Exception;
  
  /**
   * One of the few getters declared to throw Exception.
   */
  public abstract Vector<HspMember> getSharedMembersOfBase(int dimId, int baseMemberId, int sessionId)
    throws Exception;
  
  /**
   * Each referencing lookup takes a List whose element type matches its return type, plus a plan
   * type and a session id.
   */
  public abstract List<HspForm> getReferencingForms(HspMember member, List<HspForm> referencingForms, int planType, int sessionId)
    throws RuntimeException;
  
  public abstract List<HspPlanningUnit> getReferencingStartedPUs(HspMember member, List<HspPlanningUnit> referencingPUs, int planType, int sessionId)
    throws RuntimeException;
  
  public abstract List<HspFXData> getReferencingFXRates(HspCurrency currency, List<HspFXData> referencingRates, int planType, int sessionId)
    throws RuntimeException;
  
  public abstract List<HspMember> getReferencingMembersOfCurrency(HspCurrency currency, List<HspMember> referencingMembers, int planType, int sessionId)
    throws RuntimeException;
  
  public abstract List<HspCurrency> getReferencingTriangulatedCurrencies(HspCurrency currency, List<HspCurrency> referencingCurrencies, int planType, int sessionId)
    throws RuntimeException;
  
  public abstract HspCalendar getCalendar();
  
  /**
   * Returns plain dimension ids as an int array.
   */
  public abstract int[] getDimensionsWithEnumerationsEnabled(int planType, int sessionId);
  
  /**
   * Enumeration writes follow the same plain and action-set pairing as the user variables.
   */
  public abstract Vector<HspEnumeration> getEnumerations(int sessionId);
  
  public abstract HspEnumeration getEnumeration(int enumerationId);
  
  public abstract HspEnumeration getEnumeration(String enumerationName);
  
  public abstract void addEnumeration(HspEnumeration enumeration, int sessionId)
    throws Exception;
  
  public abstract void addEnumeration(HspEnumeration enumeration, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void updateEnumeration(HspEnumeration enumeration, int sessionId)
    throws Exception;
  
  public abstract void updateEnumeration(HspEnumeration enumeration, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void deleteEnumeration(HspEnumeration enumeration, int sessionId)
    throws Exception;
  
  public abstract void deleteEnumeration(HspEnumeration enumeration, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * UDAs have session-scoped lists, lookups by id or by dimension and value, and writes in plain
   * and action-set pairs.
   */
  public abstract Vector<HspUDA> getUDAs(int sessionId);
  
  public abstract Vector<HspUDA> getUDAs(int dimId, int sessionId);
  
  public abstract HspUDA getUDA(int udaId);
  
  public abstract HspUDA getUDA(int dimId, String udaValue);
  
  public abstract void addUDA(HspUDA uda, int sessionId)
    throws Exception;
  
  public abstract void addUDA(HspUDA uda, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void updateUDA(HspUDA uda, int sessionId)
    throws Exception;
  
  public abstract void updateUDA(HspUDA uda, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  public abstract void deleteUDA(HspUDA uda, int sessionId)
    throws Exception;
  
  public abstract void deleteUDA(HspUDA uda, HspActionSet actionSet, int sessionId)
    throws Exception;
  
  /**
   * Bindings and bound UDAs are looked up by member id alone.
   */
  public abstract Vector<HspUDABinding> getUDABindings(int memberId);
  
  public abstract HspUDABinding getUDABinding(int memberId, int udaId);
  
  public abstract Vector<HspUDA> getUDAsBoundToMember(int memberId);
  
  /**
   * Name lookups without a plan type or session id; getMemberByEssbaseName takes a separate
   * Essbase name.
   */
  public abstract HspMember getMemberByName(String memberName);
  
  public abstract HspMember getMemberByEssbaseName(String essbaseName);
  
  /**
   * The int is a plan type (a bit mask, -1 and 32767 all plan types), not a dimension id: the
   * member of that name when it is used in one of them.
   */
  public abstract HspMember getMemberByName(int planType, String memberName);
  
  /** The first int is a plan type, as for getMemberByName(int, String); the second a member id. */
  public abstract HspMember getMemberById(int planType, int memberId);
  
  /**
   * Lookup by id alone; the two-int form above adds a plan type first.
   */
  public abstract HspMember getMemberById(int memberId);
  
  /**
   * validateInEssbase is a flag between the formula and the session id.
   */
  public abstract void validateMemberFormula(HspMember member, String formula, boolean validateInEssbase, int sessionId)
    throws Exception;
  
  /**
   * Takes the action set first, then member and dimension ids and an array of bindings, and
   * returns an int.
   */
  public abstract int updateMemberUDABindings(HspActionSet actionSet, int memberId, int dimId, HspUDABinding[] bindings);
  
  /**
   * Pushes the formulas of the named member (of every dimension root for an empty name) and, when
   * recursive, of its descendants to Essbase. Returns a raw Vector of error strings.
   */
  public abstract Vector syncMemberFormulas(int sessionId, String memberName, boolean recursive)
    throws Exception;
  
  /**
   * Driver and line item members are listed per base dimension id; getEvaluatedDriverMembers adds
   * a user id and a session id.
   */
  public abstract Vector<HspDriverMember> getDriverMembers(int baseDimId);
  
  public abstract Vector<HspLineItemMember> getLineItemMembers(int baseDimId);
  
  public abstract Vector<HspDriverMember> getEvaluatedDriverMembers(int baseDimId, int userId, int sessionId);
  
  /**
   * createFormMember and createDriverMember convert in opposite directions between HspDriverMember
   * and HspFormMember, and the latter also needs a base dimension id.
   */
  public abstract HspFormMember createFormMember(HspDriverMember driverMember);
  
  public abstract HspDriverMember createDriverMember(HspFormMember formMember, int baseDimId);
  
  /**
   * The second overload also takes line item members.
   */
  public abstract void setDriverMembers(int baseDimId, int dimId, HspDriverMember[] driverMembers, int sessionId)
    throws Exception;
  
  public abstract void setDriverMembers(int baseDimId, int dimId, HspDriverMember[] driverMembers, HspLineItemMember[] lineItemMembers, int sessionId)
    throws Exception;
  
  /**
   * Returns a String from a member id, a plan type and a session id.
   */
  public abstract String getXREF(int memberId, int planType, int sessionId);
  
  /**
   * Declares no exception, unlike most writes here.
   */
  public abstract void setMbrFx(boolean fxEnabled, HspMember member, int sessionId);
  
  /**
   * Takes a double position and returns dimension objects, not names.
   */
  public abstract Vector<HspDimension> getDimNameByPosition(double position, int planType, int sessionId);
  
  /**
   * The session id comes first here, unlike in updateCube below.
   */
  public abstract void updateObject(int sessionId, HspObject object)
    throws Exception;
  
  public abstract void updateCube(HspCube cube, int sessionId)
    throws Exception;
  
  /**
   * Declares the checked SQLException and takes no arguments.
   */
  public abstract Vector<HspMember> getMemberNameIdVector()
    throws SQLException;
  
  public abstract HspDimension getHiddenDimensionObject(String dimName);
  
  /**
   * Adapters are looked up per dimension id.
   */
  public abstract ModuleMemberAdapter getModuleMemberAdapter(int dimId);
  
  public abstract ModuleDimensionAdapter getModuleDimensionAdapter(int dimId);
  
  public abstract void updateMembersPostCubeRefresh(int sessionId)
    throws Exception;
  
  public abstract void deleteUnsuedUDAs(int sessionId)
    throws Exception;
  
  public abstract void deleteMembersAndRemoveDependencies(HspMember member, int sessionId)
    throws Exception;
  
  public abstract Vector<HspDriverMember> getAllDriverMembers();
  
  /**
   * consolOp is an int code checked against a dimension.
   */
  public abstract void validateConsolidationOperator(int consolOp, int dimId)
    throws RuntimeException;
  
  public abstract boolean isDTSMemberEnabled(String memberName);
  
  /**
   * The overloads differ only by the hidden flag, and neither declares an exception.
   */
  public abstract HspDimension createUserDefinedDimension(String dimName, int sessionId);
  
  public abstract HspDimension createUserDefinedDimension(String dimName, boolean hidden, int sessionId);
  
  /**
   * aliases is an Object[][], so its element types are not checked. deleteExisting is a flag
   * before the session id, and an int is returned, as with deleteMemberAliases.
   */
  public abstract int updateMemberAliases(HspActionSet actionSet, HspMember member, Object[][] aliases, boolean deleteExisting, int sessionId);
  
  /**
   * Returns nothing and takes a raw HashMap named errors.
   */
  public abstract void validateAttributeDimension(HspAttributeDimension attributeDimension, HashMap errors);
  
  /**
   * Cube lookups by plan type name or plan type, in plain and Essbase forms, without a session id.
   */
  public abstract HspCube getCubeByPlanTypeName(String planTypeName);
  
  public abstract HspCube getEssbaseCubeByPlanTypeName(String planTypeName);
  
  public abstract HspCube getEssbaseCubeByPlanType(int planType);
  
  /**
   * Takes plan type, alias, alias table id and session id; getDimFromNameOrAlias below takes the
   * name first and the plan type second.
   */
  public abstract HspDimension getDimensionFromAlias(int planType, String alias, int aliasTableId, int sessionId);
  
  public abstract HspDimension getDimFromNameOrAlias(String nameOrAlias, int planType, int aliasTableId, int sessionId);
  
  /**
   * The member form takes the dimension id first and no session id.
   */
  public abstract HspMember getMbrFromNameOrAlias(int dimId, String nameOrAlias, int aliasTableId);
  
  /**
   * Declared without abstract, which makes no difference for an interface method.
   */
  public void updateCalendarPositionsFromYearTotal(int sessionId) throws Exception;
  
  /**
   * Essbase servers can be read by id or by name or listed, each with a session id; the writes
   * declare Exception.
   */
  public abstract HspEssbaseServer getEssbaseServer(int serverId, int sessionId);
  
  public abstract HspEssbaseServer getEssbaseServer(String serverName, int sessionId);
  
  public abstract Vector<HspEssbaseServer> getEssbaseServers(int sessionId);
  
  public abstract void addEssbaseServer(HspEssbaseServer server, int sessionId)
    throws Exception;
  
  public abstract void updateEssbaseServer(HspEssbaseServer server, int sessionId)
    throws Exception;
  
  public abstract void deleteEssbaseServer(HspEssbaseServer server, int sessionId)
    throws Exception;
  
  /**
   * Both take a Request member, a scenario and a version, in the order of HspBRScenarioVersionKeyDef:
   * the binding there, and the name of the budget request that it binds.
   */
  public abstract HspDPSVBRBinding getBRScenarioVersionInfo(int brDimMemberId, int scenarioId, int versionId);
  
  public abstract String getBRLabel(int brDimMemberId, int scenarioId, int versionId);
  
  /**
   * Returns an int dimension id and takes only a session id.
   */
  public abstract int getBRDimId(int sessionId);
  
  /**
   * DP dimensions are listed per scenario; the single lookups below take ids or a name without a
   * session id.
   */
  public abstract Vector<HspDPDimension> getDPDimensions(int scenarioId, int sessionId);
  
  /**
   * The two-int overload finds the DP dimension of a scenario and version; getDPDimension(int)
   * takes the dimension id.
   */
  public abstract HspDPDimension getDPDimension(int scenarioId, int versionId);
  
  public abstract HspDPDimension getDPDimension(int dimId);
  
  public abstract HspDPDimension getDPDimension(String dimName);
  
  /**
   * Takes a dimension id and a session id rather than an object.
   */
  public abstract void deleteDPDimension(int dimId, int sessionId)
    throws Exception;
  
  /**
   * A lookup that declares Exception.
   */
  public abstract String getDPMemberJustification(int memberId)
    throws Exception;
  
  /**
   * Takes scenario, version and member ids, in that order.
   */
  public abstract HspDPMember getDPMember(int scenarioId, int versionId, int memberId);
  
  /**
   * Looks a decision package up from form cells rather than from the scenario, version and member
   * ids of the other overload: the member cell is a Request member, bound to a request of the package.
   */
  public abstract HspDPMember getDPMember(HspFormCell scenarioCell, HspFormCell versionCell, HspFormCell memberCell);
  
  /**
   * Notes are looked up per object id; getNotesByType puts a note type before it and getObjectNote
   * a note id.
   */
  public abstract Vector<HspObjectNote> getObjectNotes(int objectId, int sessionId);
  
  public abstract void saveObjectNote(HspObjectNote note, int sessionId)
    throws Exception;
  
  public abstract void deleteObjectNote(HspObjectNote note, int sessionId)
    throws Exception;
  
  public abstract HspObjectNote getObjectNote(int noteId, int objectId, int sessionId);
  
  public abstract Vector<HspObjectNote> getNotesByType(int noteType, int objectId, int sessionId);
  
  /**
   * Decision packages are listed in full or by scenario and version names; budget requests add a
   * decision package name.
   */
  public abstract List<HspDPMember> getDecisionPackages(int sessionId);
  
  public abstract List<HspDPMember> getDecisionPackages(String scenarioName, String versionName, int sessionId);
  
  public abstract List<HspDPMember> getBudgetRequests(String scenarioName, String versionName, String decisionPackageName, int sessionId);
  
  public abstract List<HspDPMember> getIncludedBudgetRequest(String scenarioName, String versionName, int sessionId);
  
  /**
   * Both take a budget request HspDPMember and declare Exception.
   */
  public abstract void associateBudgetRequestWithEssbaseMember(HspDPMember budgetRequest, int sessionId)
    throws Exception;
  
  public abstract void updateSVBRAssociation(HspDPMember budgetRequest, int sessionId)
    throws Exception;
  
  /** The budget request member is a Request member, bound to the request for the scenario and version. */
  public abstract List<HspMember> getEntityMembersReferencedByBudgetRequest(HspFormMember scenarioMember, HspFormMember versionMember, HspFormMember budgetRequestMember);
  
  /**
   * Unlike the void saveMemberOnTheFly overloads above, this one takes a parent and a name and
   * returns a member.
   */
  public abstract HspMember saveMemberOnTheFly(HspMember parent, String memberName, int sessionId)
    throws Exception;
  
  /**
   * Details are read per dimension id, or per member id with a session id.
   */
  public abstract List<HspMemberOnFlyDetail> getMemberOnFlyDetailsForDim(int dimId);
  
  public abstract HspMemberOnFlyDetail getMemberOnTheFlyDetail(int memberId, int sessionId);
  
  public abstract boolean isDynamicMember(HspMember member, int sessionId);
  
  public abstract boolean isMemberEnabledForDynamicChildren(int memberId, int sessionId);
  
  /**
   * Takes a parent and a name, no session id, and declares no exception.
   */
  public abstract HspMember createDynamicChildForParent(HspMember parent, String memberName);
  
  /**
   * Returns a Vector of HspMemberPTProps for a member id.
   */
  public abstract Vector<HspMemberPTProps> getMemberPTProps(int memberId, int sessionId);
  
  /**
   * Declared without abstract, like updateCalendarPositionsFromYearTotal. Both this method and
   * disassociateDimensions take the attribute dimension id first and the base dimension id second.
   */
  public void associateBaseDimensions(int attributeDimId, int baseDimId) throws Exception ;
  
  public void disassociateDimensions(int attributeDimId, int baseDimId) throws Exception ;
  
  /**
   * Takes a raw List, so the element type is not checked by the signature: dimensions made ready
   * for update, saved with the positions and densities that the caller set.
   */
  public void saveDimensions(List dimensions, int sessionId) throws Exception ;
  /**
   * A raw Vector, so the element type is unchecked.
   */
  public abstract Vector getCustomDimensions(int planType, int sessionId);
  
}
