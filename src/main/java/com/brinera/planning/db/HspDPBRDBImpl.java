/*
 * Serves planning DP types and DP attributes from two updateable caches and writes changes through
 * action sets. initializeDB must run before any getter or save. It stores the session, gets the
 * security DB, builds both caches in initCache and registers each cache with the change-event
 * notifier for its own class. Getters read straight from the caches. Saves and deletes look up the
 * acting user from the session, queue one action and run it at once: code 0 on the add path, 1 on
 * update and 2 on delete.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeAttribute;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeMapping;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspDPAttributeAction;
import com.brinera.planning.sql.actions.HspDPTypeAction;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.DPTypeAttributeKeyDef;
import com.brinera.planning.sql.keydef.DPTypeFormKeyDef;
import com.brinera.planning.sql.keydef.DPTypeKeyDef;
import com.brinera.planning.sql.keydef.DPTypeMappingKeyDef;
import com.brinera.planning.sql.keydef.DPTypeQueryKeyDef;
import com.brinera.planning.sql.keydef.DPTypeQueryMemberKeyDef;
import com.brinera.planning.sql.keydef.DPTypeQuestionKeyDef;
import com.brinera.planning.sql.keydef.FieldKeyDef;

import java.util.Vector;

public class HspDPBRDBImpl implements HspDPBRDB {
  private static final HspODLLogger logger = HspODLLogger.getLogger();
  /**
   * Stays null when hspJS is null or supplies no notifier; in that case no change listeners are
   * registered for either cache.
   */
  private HspChangeEventNotifier notifier;

  private final HspStateMgr hspStateMgr;
  private final HspSQL hspSQL;
  private HspJS hspJS;
  private HspSecDB hspSecDB;
  private int internalSessionId;
  // caches
  private HspUpdateableCache<HspDPType> dpTypeCache;
  /**
   * Both caches are created in initCache and stay null until initializeDB has run, so every getter
   * and save depends on that call coming first.
   */
  private HspUpdateableCache<HspDPAttribute> dpAttributeCache;

  public HspDPBRDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
    this.hspStateMgr = hspStateMgr;
    this.hspSQL = hspSQL;
  }

  // key defs
  private CachedObjectIdKeyDef queryIdKeyDef =
      CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
  /**
   * These shared key definitions pair a parent's key with a child's key, so that initCache can
   * attach each loaded child row to its owning DP type or query.
   */
  private DPTypeKeyDef dpTypeKeyDef = DPTypeKeyDef.DP_TYPE_KEY_DEF;
  private DPTypeQuestionKeyDef dpTypeQuestionKeyDef =
      DPTypeQuestionKeyDef.DP_TYPE_QUESTION_KEY_DEF;
  private DPTypeFormKeyDef dpTypeFormKeyDef =
      DPTypeFormKeyDef.DP_TYPE_FORM_KEY_DEF;
  private DPTypeQueryMemberKeyDef dpTypeQueryMemberKeyDef =
      DPTypeQueryMemberKeyDef.DPTYPE_DIM_KEY_DEF;
  private DPTypeQueryKeyDef dpTypeQueryKeyDef =
      DPTypeQueryKeyDef.DP_TYPE_QUERY_DPTYPE_KEY_DEF;

  private DPTypeMappingKeyDef dpTypeMappingKeyDef =
      DPTypeMappingKeyDef.DP_TYPE_MAPPING_KEY_DEF;
  private DPTypeAttributeKeyDef dpTypeAttributeKeyDef =
      DPTypeAttributeKeyDef.DP_TYPE_ATTRIBUTE_KEY_DEF;

  @SuppressWarnings("unchecked")
  public synchronized void initializeDB(HspJS hspJS, int sessionId) {
    this.hspJS = hspJS;
    hspSecDB = hspJS.getSecDB(sessionId);
    internalSessionId = sessionId;
    // Must come after hspSecDB is assigned, because initCache passes hspSecDB into both cache
    // constructors.
    initCache();
    if (hspJS != null) {
      notifier = hspJS.getChangeEventNotifier(sessionId);
      if (notifier != null) {
        // Each handler wraps exactly one cache, so events for HspDPType reach only the type cache
        // and events for HspDPAttribute reach only the attribute cache.
        notifier.addChangeEventListener(new HspUCChangeEventHandler(dpTypeCache), HspDPType.class);
        notifier.addChangeEventListener(new HspUCChangeEventHandler(dpAttributeCache), HspDPAttribute.class);
      }
    }
  }

  /**
   * Wraps the base query SQL_GET_DP_TYPES in a relationship loader. Each addRelationship names a
   * property on HspDPType, the parent key, a loader for the child rows and the child key used to
   * match rows to their parent.
   */
  private synchronized void initCache() {
    // dptype
    RelationshipCacheLoader<HspDPType> dpTypeCacheLoader = new RelationshipCacheLoader<HspDPType>(
        new JDBCCacheLoader<HspDPType>(
            HspDPType.class, "SQL_GET_DP_TYPES", hspSQL));

    // dp type forms
    dpTypeCacheLoader.addRelationship(
        "formIds", dpTypeKeyDef,
        new JDBCCacheLoader<HspDPTypeForm>(
            HspDPTypeForm.class, "SQL_GET_DP_TYPE_FORMS", hspSQL),
        dpTypeFormKeyDef,
        FieldKeyDef.createKeyDef(HspDPTypeForm.class, "formId", false));

    // Reads the same SQL as the formIds relationship above. That one passes an extra field key def
    // on formId; this one passes none and keeps the whole HspDPTypeForm objects under forms.
    dpTypeCacheLoader.addRelationship(
        "forms", dpTypeKeyDef,
        new JDBCCacheLoader<HspDPTypeForm>(
            HspDPTypeForm.class, "SQL_GET_DP_TYPE_FORMS", hspSQL),
        dpTypeFormKeyDef);

    dpTypeCacheLoader.addRelationship(
        "questions", dpTypeKeyDef,
        new JDBCCacheLoader<HspDPTypeQuestion>(
            HspDPTypeQuestion.class, "SQL_GET_QUESTIONS_FOR_DP_TYPE", hspSQL),
        dpTypeQuestionKeyDef);

    // Uses the same paired pattern as the forms relationships: cubeLinkIds passes a field key def
    // on cubeLinkId, while mappings below reads the same SQL and keeps the full mapping objects.
    dpTypeCacheLoader.addRelationship(
        "cubeLinkIds", dpTypeKeyDef,
        new JDBCCacheLoader<HspDPTypeMapping>(HspDPTypeMapping.class,
            "SQL_GET_DP_TYPE_MAPPINGS", hspSQL),
        dpTypeMappingKeyDef,
        FieldKeyDef.createKeyDef(HspDPTypeMapping.class, "cubeLinkId", false));

    dpTypeCacheLoader.addRelationship(
        "mappings", dpTypeKeyDef,
        new JDBCCacheLoader<HspDPTypeMapping>(HspDPTypeMapping.class,
            "SQL_GET_DP_TYPE_MAPPINGS", hspSQL),
        dpTypeMappingKeyDef);

    // dptype attributes
    dpTypeCacheLoader.addRelationship(
        "attributes", dpTypeKeyDef,
        new JDBCCacheLoader<HspDPTypeAttribute>(HspDPTypeAttribute.class,
            "SQL_GET_DP_TYPE_ATTRIBUTES", hspSQL),
        dpTypeAttributeKeyDef);

    // Queries get their own relationship loader, so that each query's members are joined to it by
    // object id before the whole loader is nested under the type.
    RelationshipCacheLoader<HspDPTypeQuery> dpTypeQueriesCache =
      new RelationshipCacheLoader<HspDPTypeQuery>(
            new JDBCCacheLoader<HspDPTypeQuery>(
                HspDPTypeQuery.class, "SQL_GET_DP_TYPE_QUERY", hspSQL));
    dpTypeQueriesCache.addRelationship("queryMembers", queryIdKeyDef,
        new JDBCCacheLoader<HspDPTypeQueryMember>(
            HspDPTypeQueryMember.class, "SQL_GET_DP_TYPE_QUERY_MEMBERS",
            hspSQL), dpTypeQueryMemberKeyDef);
    // Nests the query loader as a child of the type loader. A type therefore carries its queries,
    // and each of those queries carries its query members.
    dpTypeCacheLoader.addRelationship("queries", dpTypeKeyDef,
            dpTypeQueriesCache, dpTypeQueryKeyDef);

    // Building the cache from the fully configured loader means every relationship must be added
    // before this point.
    dpTypeCache = new HspUpdateableCache<HspDPType>(
                      dpTypeCacheLoader, hspSecDB);

    dpAttributeCache = new HspUpdateableCache<HspDPAttribute>(
        new JDBCCacheLoader<HspDPAttribute>(
            HspDPAttribute.class, "SQL_GET_DP_ATTRIBUTES", hspSQL), hspSecDB);
  }

  /**
   * Get all the DP types
   *
   * @return Vector
   */
  public Vector<HspDPType> getDPTypes() {
    // Returns the cache's unfiltered view directly; no copy is made here.
    Vector<HspDPType> dpTypeVector = dpTypeCache.getUnfilteredCache();
    return dpTypeVector;
  }


  /**
   * Get all the DPAttributes
   *
   * @return Vector
   */
  public Vector<HspDPAttribute> getDPAttributes() {
    Vector<HspDPAttribute> dpAttributeVector = dpAttributeCache.getUnfilteredCache();
    return dpAttributeVector;
  }

  /**
   * Get the global DPAttributes
   *
   * @return Vector
   */
  public Vector<HspDPAttribute> getGlobalDPAttributes() {
    // vector to store global dp attributes
    Vector<HspDPAttribute> globalDPAttributesVector = new Vector<HspDPAttribute>();
    // fetching all attributes
    Vector<HspDPAttribute> dpAttributeVector = dpAttributeCache.getUnfilteredCache();
    // The global flag is an int, and only the exact value 1 is collected. A value of 0, 2 or -1 is
    // left out. The result is a new vector, so adding to it does not change the cache.
    for (HspDPAttribute dpAttribute : dpAttributeVector) {
      // checking if the attribute is global
      if (dpAttribute.getGlobal() == 1) { 
        globalDPAttributesVector.add(dpAttribute);
      }
    }
    return globalDPAttributesVector;
  }  
  /**
   * Get a DPAttribute
   *
   * @return HspDPAttribute
   */
  public HspDPAttribute getDPAttribute(int dpAttributeId) {
    // Looks the attribute up in the cache by id; the overload below looks it up by name instead.
    HspDPAttribute att = dpAttributeCache.getObject(dpAttributeId);
    return att;
  }

  /**
   * Get a DPAttribute
   *
   * @return HspDPAttribute
   */
  public HspDPAttribute getDPAttribute(String attributeName) {
    HspDPAttribute att = dpAttributeCache.getObject(attributeName);
    return att;
  }

  /**
   * Create or update a single DPType
   *
   * @param dpType HspDPType
   * @return int
   */
  public int saveDPType(HspDPType dpType,
                        int sessionId) throws Exception {
    // An id of -1 marks a type that has not been saved yet and sends it down the add path.
    int dpTypeId = dpType.getId();
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    HspActionSet actionSet = new HspActionSet(hspSQL, user);
    if (dpTypeId == -1) {
      // add
      createDPType(dpType, actionSet);
    } else {
      // update
      logger.fine("DBImpl.saveDPType : update dpType {0}",
                  dpType.getObjectName());
      // The update action receives a clone from cloneForUpdate, not the caller's object.
      HspDPType clonedDPType = (HspDPType)dpType.cloneForUpdate();
      actionSet.addAction(new HspDPTypeAction(), 1,
                          clonedDPType);
      actionSet.doActions();
    }
    // return id
    dpTypeId = dpType.getId();
    // The id is read back from dpType after the actions run. On the add path the action received
    // dpType itself, so any id the action assigns to it is returned. On the update path the clone
    // was used, so the value read is the original id.
    return dpTypeId;
  }

  private void createDPType(HspDPType dpType, HspActionSet actionSet) throws
      Exception {
    logger.fine("DBImpl.saveDPType : add dpType {0}", dpType.getObjectName());
    // Unlike the update path, add hands the caller's own object to the action, with no clone.
    actionSet.addAction(new HspDPTypeAction(), 0, dpType);
    actionSet.doActions();
  }

  public void deleteDPType(String dpTypeName, int sessionId) throws Exception {
  }

  public HspDPType getDPType(int dpTypeId) {
    return dpTypeCache.getObject(dpTypeId);
  }

  public HspDPType getDPType(String dpTypeName) {
    return dpTypeCache.getObject(dpTypeName);
  }

  int updateDPTypeQuery(HspDPTypeQuery query, int sessionId) throws Exception {
    return 0;
  }

  public void invalidateUnusedCache() {
  }

  public void changeEventOccured(HspChangeEvent hspChangeEvent) {
    invalidateUnusedCache();
  }

  public int saveDPAttribute(HspDPAttribute dpAtt,
                             int sessionId) throws Exception {
    // Follows the same flow as saveDPType: an id of -1 means add, and any other id means update
    // through a clone.
    int dpAttributeId = dpAtt.getAttributeId();
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    HspActionSet actionSet = new HspActionSet(hspSQL, user);
    if (dpAttributeId == -1) {
      // add
      createDPAttribute(dpAtt, actionSet);
    } else {
      // update
      logger.fine("DBImpl.saveDPAttribute : update dpAttribute " +
                  dpAtt.getAttributeName());
      HspDPAttribute clonedDPAttribute = (HspDPAttribute)dpAtt.cloneForUpdate();
      actionSet.addAction(new HspDPAttributeAction(), 1,
          clonedDPAttribute);
      actionSet.doActions();
    }
    // return id
    dpAttributeId = dpAtt.getAttributeId();
    return dpAttributeId;
  }

  private void createDPAttribute(HspDPAttribute dpAtt,
                                 HspActionSet actionSet)
      throws Exception {
    // Code 0 with the caller's own object mirrors createDPType.
    actionSet.addAction(new HspDPAttributeAction(), 0,
        dpAtt);
    actionSet.doActions();
  }

  /**
   * Delete a single DPAttribute
   *
   * @param dpAtt HspDPAttribute
   * @param sessionId int
   * @throws Exception
   */
  public void deleteDPAttribute(HspDPAttribute dpAtt,
                                   int sessionId) throws Exception {
    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    HspActionSet actionSet = new HspActionSet(hspSQL, user);
    logger.fine("DBImpl.deleteDPAttribute : delete dpAttribute " +
                dpAtt.getAttributeName());
    // Delete uses code 2 and passes the caller's object directly, with no clone.
    actionSet.addAction(new HspDPAttributeAction(), 2,
                        dpAtt);
    actionSet.doActions();
  }
}
