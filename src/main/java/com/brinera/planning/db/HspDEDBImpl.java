/*
 * Serves the dimension editor's reads and writes of planning metadata from in-memory caches that
 * load from SQL on first use and are kept current by change events. initializeDB must run before
 * any other method: it builds the shared caches, creates the reporting cube cache manager and
 * registers the change listeners. Each dimension's member cache is then built lazily by
 * memberCache, under a root made from the dimension record. Lookups go through getDimRoot and
 * getDimMember, which fall back in turn to attribute, decision package, PM and reporting cube
 * dimensions and then to the virtual member-properties dimension. Writes validate their input,
 * then queue HspAction objects on an HspActionSet, either the caller's set or one that doAction
 * builds and runs at once, so validation that throws before a set runs leaves nothing written.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidDimensionMemberNameException;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.ObjectIsLockedException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.event.HspUCCustomMemberChangeEventHandler;
import com.brinera.planning.metadata.HspMDMember;
import com.brinera.planning.metadata.MDMembers.MDMember;
import com.brinera.planning.mf.DefaultMemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaTranslator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.CacheLoader;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspDPReviewer;
import com.brinera.planning.sql.HspDPSharingEntity;
import com.brinera.planning.sql.HspDPSVBRBinding;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseCube;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberCacheLoader;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAccountAction;
import com.brinera.planning.sql.actions.HspCurrencyAction;
import com.brinera.planning.sql.actions.HspAttributeDimensionAction;
import com.brinera.planning.sql.actions.HspAttributeMemberAction;
import com.brinera.planning.sql.actions.HspCubeAction;
import com.brinera.planning.sql.actions.HspDPDimensionAction;
import com.brinera.planning.sql.actions.HspDPMemberAction;
import com.brinera.planning.sql.actions.HspDPSVBRBindingAction;
import com.brinera.planning.sql.actions.HspDimensionAction;
import com.brinera.planning.sql.actions.HspDriverMemberCustomAction;
import com.brinera.planning.sql.actions.HspEntityAction;
import com.brinera.planning.sql.actions.HspEnumerationAction;
import com.brinera.planning.sql.actions.HspEssbaseServerAction;
import com.brinera.planning.sql.actions.HspLineItemMembeCustomAction;
import com.brinera.planning.sql.actions.HspLockAction;
import com.brinera.planning.sql.actions.HspMemberAction;
import com.brinera.planning.sql.actions.HspMemberAliasesAction;
import com.brinera.planning.sql.actions.HspMemberAttributesAction;
import com.brinera.planning.sql.actions.HspMemberOnFlyDetailAction;
import com.brinera.planning.sql.actions.HspObjectNoteAction;
import com.brinera.planning.sql.actions.HspScenarioAction;
import com.brinera.planning.sql.actions.HspTimePeriodAction;
import com.brinera.planning.sql.actions.HspUDAAction;
import com.brinera.planning.sql.actions.HspUDABindingAction;
import com.brinera.planning.sql.actions.HspUserVariableAction;
import com.brinera.planning.sql.actions.HspUserVariableValueAction;
import com.brinera.planning.sql.actions.HspVersionAction;
import com.brinera.planning.sql.actions.HspYearAction;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.CubeTypeKeyDef;
import com.brinera.planning.sql.keydef.DPDimByScenarioKeyDef;
import com.brinera.planning.sql.keydef.DPMemberAttributeKeyDef;
import com.brinera.planning.sql.keydef.DriverMemberBaseDimIdKeyDef;
import com.brinera.planning.sql.keydef.FieldKeyDef;
import com.brinera.planning.sql.keydef.FormMemberBySelIdKeyDef;
import com.brinera.planning.sql.keydef.HspBRScenarioVersionKeyDef;
import com.brinera.planning.sql.keydef.HspDPReviewerKeyDef;
import com.brinera.planning.sql.keydef.HspDPSharingEntitiesKeyDef;
import com.brinera.planning.sql.keydef.HspObjectNoteByTypeKeyDef;
import com.brinera.planning.sql.keydef.HspObjectNoteKeyDef;
import com.brinera.planning.sql.keydef.LineItemMemberBaseDimIdKeyDef;
import com.brinera.planning.sql.keydef.LineItemMemberMbrSelIdKeyDef;
import com.brinera.planning.sql.keydef.MemberBaseMemberIdKeyDef;
import com.brinera.planning.sql.keydef.MemberIsDynamicChildEnabledKeyDef;
import com.brinera.planning.sql.keydef.MemberOnFlyParentIdKeyDef;
import com.brinera.planning.sql.keydef.MemberPTPropsMemberIdKeyDef;
import com.brinera.planning.sql.keydef.MemberPsIdKeyDef;
import com.brinera.planning.sql.keydef.UDABindingMemberIdKeyDef;
import com.brinera.planning.sql.keydef.UDABindingMemberIdUDAIdKeyDef;
import com.brinera.planning.sql.keydef.UDADimIdKeyDef;
import com.brinera.planning.sql.keydef.UDADimIdUDAValueKeyDef;
import com.brinera.planning.sql.keydef.UserVariableDimIdKeyDef;
import com.brinera.planning.sql.keydef.UserVariableDimIdNameKeyDef;
import com.brinera.planning.sql.keydef.UserVariableValueUserIdVariableIdKeyDef;
import com.brinera.planning.sql.keydef.UserVariableValueVariableIdKeyDef;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The dimension editor database layer. It holds the dimension, member, cube, UDA, user variable,
 * enumeration, Essbase server and decision package caches, saves them through HspActionSet and the
 * sql actions, and takes the repository locks of the dimension editor. Members are cached per
 * dimension; reporting cube dimensions are served by HspReportingDimMemberCacheManagerImpl.
 */
public class HspDEDBImpl implements HspDEDB {

  /**
   * Used only by setMbrFx, which logs a failed save before rethrowing it as an
   * HspRuntimeException.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

  /** Essbase limits member names to 80 characters and object descriptions to 255. */
  private static final int MAX_NAME_LENGTH = 80;
  private static final int MAX_DESCRIPTION_LENGTH = 255;
  /**
   * Characters that may not begin a name. validateDimensionMemberName tests only the first
   * character against this set, so these characters stay legal further into a name: "a-b" passes
   * but "-ab" is refused.
   */
  private static final String INVALID_FIRST_CHARACTERS = "@\\{},-=<()+.'\"_|";
  /**
   * Characters refused anywhere in a name: tab, newline, carriage return, double quote and both
   * square brackets. A double quote is also in the first-character set, so a name that begins with
   * one fails that earlier check instead.
   */
  private static final String INVALID_CHARACTERS = "\t\n\r\"[]";
  /**
   * Matched against the whole name, ignoring case, so "all" and "Calc" are refused while "ALL2"
   * and "Total ALL" pass. Aliases, user variable names, UDA values, cube names and dimension names
   * all go through the same check.
   */
  private static final String[] RESERVED_WORDS = { "ALL", "AND", "ASSIGN", "CALC", "CALCMBR", "COPYFORWARD",
    "CROSSDIM", "CURMBRNAME", "DIM", "DIMNAME", "DIV", "DYNAMIC", "EMPTYPARM", "EQ", "EQOP", "EXCEPT", "EXP",
    "EXPERROR", "FLOAT", "FUNCTION", "GE", "GEN", "GENRANGE", "GROUP", "GT", "ID", "IDERROR", "INTEGER", "LE",
    "LEVELRANGE", "LOOPBLOCK", "LOOPPARMS", "LT", "MBR", "MBRNAME", "MBRONLY", "MINUS", "MISSING", "MUL", "MULOP",
    "NE", "NON", "NONINPUT", "NOT", "OR", "PAREN", "PARENPARM", "PERCENT", "PLUS", "RELOP", "SET", "SKIPBOTH",
    "SKIPMISSING", "SKIPNONE", "SKIPZERO", "TO", "TOLOCALRATE", "TRAILMISSING", "TRAILSUM", "UMINUS", "UPPER",
    "VARORXMBR", "XMBRONLY", "$$$UNIVERSE$$$", "#MISSING", "#MI" };
  /**
   * validateDateString always writes its result in this pattern, building a new SimpleDateFormat
   * on each call.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd";

  /** Keys every per-dimension member cache is indexed by. */
  private static final CachedObjectKeyDef[] MEMBER_KEYS = { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
    CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY, MemberPsIdKeyDef.MEMBER_PS_ID_KEY,
    MemberBaseMemberIdKeyDef.MEMBER_BASE_MEMBER_ID_KEY_DEF, MemberIsDynamicChildEnabledKeyDef.MEMBER_IS_DYNAMIC_CHILD_ENABLED_KEY };

  /**
   * Collaborators handed in by the constructor. Most public reads that take a session call
   * hspStateMgr.verify on it first, and hspStateMgr also maps a session to its user. hspSQL runs
   * the queries and actions, and hspOLAP talks to the OLAP server.
   */
  private HspStateMgr hspStateMgr;
  private HspSQL hspSQL;
  private HspOLAP hspOLAP;
  /**
   * Set by initializeDB along with the fields below. All of them stay null until then, so no other
   * method may be called before initializeDB.
   */
  private HspJS hspJS;
  private HspSecDB hspSecDB;
  /**
   * The session handed to initializeDB. It is used where a method has no caller session of its
   * own, as in getDimMemberFromAlias, createDynamicChildForParent, associateBaseDimensions,
   * resequenceTotalReorder and getCalendar.
   */
  private int internalSessionId;
  /**
   * May be null. In that case initializeDB and memberCache register no listeners, and no cache is
   * refreshed by change events.
   */
  private HspChangeEventNotifier notifier;
  /**
   * Answers for reporting cube dimensions, which have no entry in the caches below.
   * getDimRoot(int) and memberCache fall back to it.
   */
  private HspReportingDimMemberCacheManager reportingCacheMgr;

  /**
   * Each shared cache is built by initCache, which only initializeDB calls, so every one is null
   * before that.
   */
  private HspUpdateableCache<HspDimension> dimensionCache;
  private HspUpdateableCache<HspAttributeDimension> attributeDimensionCache;
  private HspUpdateableCache<HspDPDimension> dpDimensionCache;
  private HspUpdateableCache<HspPMDimension> pmDimensionCache;
  /**
   * Member caches keyed by dimension id. memberCache fills them lazily and initCache empties them.
   * A reporting cube dimension never gets an entry here, because its cache belongs to the
   * reporting manager.
   */
  private final Map<Integer, HspUpdateableCache> memberCaches = new HashMap<Integer, HspUpdateableCache>();
  private HspUpdateableCache<HspCube> cubeCache;
  private HspUpdateableCache<HspEssbaseCube> essbaseCubeCache;
  private HspUpdateableCache<HspEssbaseServer> essbaseServerCache;
  private HspUpdateableCache<HspUDA> udaCache;
  private HspUpdateableCache<HspUDABinding> udaBindingCache;
  private HspUpdateableCache<HspUserVariable> userVariableCache;
  private HspUpdateableCache<HspUserVariableValue> userVariableValueCache;
  private HspUpdateableCache<HspEnumeration> enumerationCache;
  private HspUpdateableCache<HspDriverMember> driverMemberCache;
  private HspUpdateableCache<HspLineItemMember> lineItemMemberCache;
  private HspUpdateableCache<HspMemberOnFlyDetail> memberOnFlyCache;
  private HspUpdateableCache<HspMemberPTProps> memberPTPropsCache;
  private HspUpdateableCache<HspObjectNote> objectNoteCache;
  private HspUpdateableCache<HspDPSVBRBinding> dpSVBRBindingCache;

  /**
   * Only stores the collaborators. The caches and the security, notifier and reporting links are
   * set later by initializeDB.
   */
  public HspDEDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL, HspOLAP hspOLAP) {
    this.hspStateMgr = hspStateMgr;
    this.hspSQL = hspSQL;
    this.hspOLAP = hspOLAP;
  }

  /**
   * The security DB is taken first because every cache filters through it. The caches are built
   * before the other DBs initialize, since they read dimension roots from here.
   */
  public synchronized void initializeDB(HspJS hspJS, int sessionId) {
    this.hspJS = hspJS;
    this.hspSecDB = hspJS.getSecDB(sessionId);
    this.internalSessionId = sessionId;
    this.notifier = hspJS.getChangeEventNotifier(sessionId);
    // initCache hands hspSecDB to every cache, so it must run after the security DB is taken
    // above. The reporting cache manager is created once the caches exist.
    initCache();
    this.reportingCacheMgr = new HspReportingDimMemberCacheManagerImpl(hspOLAP, hspJS, sessionId);
    // Dimension classes get two listeners. One is this object, whose changeEventOccured reloads
    // the matching member cache; the other is the cache's own HspUCChangeEventHandler, registered
    // below.
    if (notifier != null) {
      notifier.addChangeEventListener(this, HspDimension.class);
      notifier.addChangeEventListener(this, HspAttributeDimension.class);
      notifier.addChangeEventListener(this, HspDPDimension.class);
      notifier.addChangeEventListener(this, HspPMDimension.class);
      // Each shared cache is kept current by a handler bound to that cache and its class. Member
      // caches get their handlers when memberCache builds them.
      listen(dimensionCache, HspDimension.class);
      listen(attributeDimensionCache, HspAttributeDimension.class);
      listen(dpDimensionCache, HspDPDimension.class);
      listen(pmDimensionCache, HspPMDimension.class);
      listen(cubeCache, HspCube.class);
      listen(essbaseCubeCache, HspEssbaseCube.class);
      listen(essbaseServerCache, HspEssbaseServer.class);
      listen(udaCache, HspUDA.class);
      listen(udaBindingCache, HspUDABinding.class);
      listen(userVariableCache, HspUserVariable.class);
      listen(userVariableValueCache, HspUserVariableValue.class);
      listen(enumerationCache, HspEnumeration.class);
      listen(driverMemberCache, HspDriverMember.class);
      listen(lineItemMemberCache, HspLineItemMember.class);
      listen(memberOnFlyCache, HspMemberOnFlyDetail.class);
      listen(memberPTPropsCache, HspMemberPTProps.class);
      listen(objectNoteCache, HspObjectNote.class);
      listen(dpSVBRBindingCache, HspDPSVBRBinding.class);
    }
  }

  /**
   * Binds one cache to one class. It is only called when notifier is non-null.
   */
  private void listen(HspUpdateableCache cache, Class c) {
    notifier.addChangeEventListener(new HspUCChangeEventHandler(cache, c), c);
  }

  private synchronized void initCache() {
    // A cache given null as its only extra key gets just the id and name keys. See cache() for how
    // a lone null is handled.
    dimensionCache = cache(HspDimension.class, "SQL_GET_DIMENSIONS", null);
    attributeDimensionCache = cache(HspAttributeDimension.class, "SQL_GET_ATTRIBUTE_DIMENSIONS", null);
    // Decision package dimensions are also indexed by scenario; getDPDimensions uses that index
    // for a positive scenario id.
    dpDimensionCache = cache(HspDPDimension.class, "SQL_GET_DP_DIMENSIONS", DPDimByScenarioKeyDef.DP_DIM_BY_SCENARIO_KEY_DEF);
    pmDimensionCache = cache(HspPMDimension.class, "SQL_GET_PM_DIMENSIONS", null);
    cubeCache = cache(HspCube.class, "SQL_GET_CUBES", CubeTypeKeyDef.CUBE_TYPE_KEY_DEF);
    essbaseCubeCache = cache(HspEssbaseCube.class, "SQL_GET_ESSBASE_CUBES", null);
    essbaseServerCache = cache(HspEssbaseServer.class, "SQL_GET_ESSBASE_SERVERS", null);
    // UDAs are found by dimension (getUDAs) and by dimension plus value (getUDA). The second key
    // also serves addUDA's duplicate check.
    udaCache = cache(HspUDA.class, "SQL_GET_UDAS", UDADimIdKeyDef.UDA_DIM_ID_KEY_DEF, UDADimIdUDAValueKeyDef.UDA_DIM_ID_UDA_VALUE_KEY_DEF);
    // Keyed first by member and UDA: the id for cache packs both into one int, which larger ids share.
    udaBindingCache = new HspUpdateableCache<HspUDABinding>(new JDBCCacheLoader<HspUDABinding>(HspUDABinding.class,
        "SQL_GET_UDA_BINDINGS", hspSQL), hspSecDB, new CachedObjectKeyDef[] {
        UDABindingMemberIdUDAIdKeyDef.UDA_BINDING_MEMBER_ID_UDA_ID_KEY_DEF, UDABindingMemberIdKeyDef.UDA_BINDING_MEMBER_ID_KEY_DEF });
    // User variables are found by dimension and by dimension plus name. addUserVariable uses the
    // second key to refuse a duplicate name within one dimension.
    userVariableCache = cache(HspUserVariable.class, "SQL_GET_USER_VARIABLES", UserVariableDimIdKeyDef.USER_VARIABLE_DIM_ID_KEY_DEF,
        UserVariableDimIdNameKeyDef.USER_VARIABLE_DIM_ID_NAME_KEY_DEF);
    // Keyed first by user and variable: the id for cache is the variable id, which users share.
    userVariableValueCache = new HspUpdateableCache<HspUserVariableValue>(new JDBCCacheLoader<HspUserVariableValue>(
        HspUserVariableValue.class, "SQL_GET_USER_VARIABLE_VALUES", hspSQL), hspSecDB, new CachedObjectKeyDef[] {
        UserVariableValueUserIdVariableIdKeyDef.USER_VARIABLE_VALUE_USER_ID_VARIABLE_ID_KEY_DEF,
        UserVariableValueVariableIdKeyDef.USER_VARIABLE_VALUE_VARIABLE_ID_KEY_DEF });
    // A smart list's entries are rows of their own table, joined to the smart list when loaded.
    enumerationCache = new HspUpdateableCache<HspEnumeration>(new JDBCCacheLoader<HspEnumeration>(HspEnumeration.class,
        "SQL_GET_ENUMERATIONS", hspSQL) {
      // Loads every enumeration and every entry in two queries, then gives each enumeration the
      // entries whose enumeration id matches. The entries keep the order the entries query
      // returned them in.
      public Vector<HspEnumeration> loadObjects() throws Exception {
        Vector<HspEnumeration> enums = super.loadObjects();
        Vector<HspEnumeration.Entry> entries = new JDBCCacheLoader<HspEnumeration.Entry>(HspEnumeration.Entry.class,
            "SQL_GET_ENUMERATION_ENTRIES", hspSQL).loadObjects();
        // The matching is a nested scan of enumerations times entries. An enumeration without
        // entries gets an empty array, never null, and an entry whose enumeration id matches no
        // enumeration is dropped.
        for (HspEnumeration e : nonNull(enums)) {
          List<HspEnumeration.Entry> own = new ArrayList<HspEnumeration.Entry>();
          for (HspEnumeration.Entry entry : nonNull(entries)) {
            if (entry.getEnumerationId() == e.getEnumerationId()) {
              own.add(entry);
            }
          }
          e.setEntries(own.toArray(new HspEnumeration.Entry[own.size()]));
        }
        return enums;
      }
    }, hspSecDB, new CachedObjectKeyDef[] { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
        CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY });
    // Driver members are also indexed by base dimension, although getDriverMembers scans the whole
    // list instead of using that index.
    driverMemberCache = cache(HspDriverMember.class, "SQL_GET_DRIVER_MEMBERS", DriverMemberBaseDimIdKeyDef.DRIVER_MEMBER_BASE_DIM_ID_KEY_DEF);
    // A line item's member selection (HSP_MBR_SELECTION of its MBR_SEL_ID, with its items) is joined to it when loaded.
    RelationshipCacheLoader<HspMbrSelection> lineItemSelLoader = new RelationshipCacheLoader<HspMbrSelection>(new JDBCCacheLoader<HspMbrSelection>(
        HspMbrSelection.class, "SQL_GET_MBR_SELS_BY_TYPE", new String[] { String.valueOf(HspMbrSelection.TYPE_DL_LINE_ITEM_MBR) }, hspSQL));
    // Each selection gets its items through the memberSelections field, joined from the
    // selection's id key to the items' selection id key.
    lineItemSelLoader.addRelationship("memberSelections", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, new JDBCCacheLoader<HspFormMember>(
        HspFormMember.class, "SQL_GET_MBR_SEL_ITEMS", hspSQL), FormMemberBySelIdKeyDef.FORM_MEMBER_SELECTION_BY_SEL_ID_KEY);
    // Line items take their selections through the selection loader, joined on each line item's
    // selection id. The selection loader is built first because this relationship refers to it.
    RelationshipCacheLoader<HspLineItemMember> lineItemLoader = new RelationshipCacheLoader<HspLineItemMember>(new JDBCCacheLoader<HspLineItemMember>(
        HspLineItemMember.class, "SQL_GET_LINE_ITEM_MEMBERS", hspSQL));
    lineItemLoader.addRelationship(HspLineItemMember.MEMBER_SELECTIONS_FIELD, LineItemMemberMbrSelIdKeyDef.LINE_ITEM_MEMBER_MBR_SEL_ID_KEY_DEF,
        lineItemSelLoader, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);
    // Line items are also indexed by base dimension. setDriverMembers uses that index to pass the
    // existing line items to HspLineItemMembeCustomAction.
    lineItemMemberCache = new HspUpdateableCache<HspLineItemMember>(lineItemLoader, hspSecDB, new CachedObjectKeyDef[] {
        CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY,
        LineItemMemberBaseDimIdKeyDef.LINE_ITEM_MEMBER_BASE_DIM_ID_KEY_DEF });
    // Dynamic-children details are also indexed by parent member, but getMemberOnTheFlyDetail
    // looks them up by cache id.
    memberOnFlyCache = cache(HspMemberOnFlyDetail.class, "SQL_GET_MEMBER_ON_FLY_DETAILS", MemberOnFlyParentIdKeyDef.MEMBER_ON_FLY_PARENT_ID_KEY_DEF);
    memberPTPropsCache = cache(HspMemberPTProps.class, "SQL_GET_MEMBER_PT_PROPS", MemberPTPropsMemberIdKeyDef.MEMBER_PT_PROPS_MEMBER_ID_KEY_DEF);
    // Notes are found by the object they belong to (getObjectNotes) and by note type.
    objectNoteCache = cache(HspObjectNote.class, "SQL_GET_OBJECT_NOTES", HspObjectNoteKeyDef.DP_NOTE_BY_DP_MEMBER_ID_KEY_DEF,
        HspObjectNoteByTypeKeyDef.OBJECT_NOTE_BY_TYPE_KEY_DEF);
    // Keyed first by Request member, scenario and version: every binding has the cache id 0.
    dpSVBRBindingCache = new HspUpdateableCache<HspDPSVBRBinding>(new JDBCCacheLoader<HspDPSVBRBinding>(HspDPSVBRBinding.class,
        "SQL_GET_DP_SVBR_BINDINGS", hspSQL), hspSecDB, new CachedObjectKeyDef[] {
        HspBRScenarioVersionKeyDef.DP_BR_VERSION_BY_DP_MEMBER_ID_SCENARIO_ID_KEY_DEF });
    // Dropping the member caches makes memberCache rebuild each one on its next use, with the
    // caches and security DB set above.
    memberCaches.clear();
  }

  /** A cache indexed by id and name plus the given keys. */
  private <T extends CachedObject> HspUpdateableCache<T> cache(Class<T> c, String sqlKey, CachedObjectKeyDef... keys) {
    // Every cache built here is indexed by id and by name before any extra key, so getObject(int)
    // and getObject(String) work on all of them.
    List<CachedObjectKeyDef> all = new ArrayList<CachedObjectKeyDef>();
    all.add(CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);
    all.add(CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY);
    // A call like cache(c, sql, null) passes a null array, not one null key. The null array is
    // swapped for a one-element array holding null, which the check below skips, so such a cache
    // has the two default keys only.
    for (CachedObjectKeyDef k : keys == null ? new CachedObjectKeyDef[1] : keys) {
      if (k != null) {
        all.add(k);
      }
    }
    return new HspUpdateableCache<T>(new JDBCCacheLoader<T>(c, sqlKey, hspSQL), hspSecDB,
        all.toArray(new CachedObjectKeyDef[all.size()]));
  }

  public synchronized void invalidateUnusedCache() {
    // These fields are null until initializeDB has run, hence the null check. Member caches in the
    // map are never null, because memberCache only stores caches it has built.
    GenericCache[] caches = { dimensionCache, attributeDimensionCache, dpDimensionCache, pmDimensionCache, cubeCache, essbaseCubeCache,
      essbaseServerCache, udaCache, udaBindingCache, userVariableCache, userVariableValueCache, enumerationCache,
      driverMemberCache, lineItemMemberCache, memberOnFlyCache, memberPTPropsCache, objectNoteCache, dpSVBRBindingCache };
    for (GenericCache c : caches) {
      if (c != null) {
        c.invalidateUnusedCache();
      }
    }
    for (HspUpdateableCache c : memberCaches.values()) {
      c.invalidateUnusedCache();
    }
  }

  /**
   * A change of a dimension reloads the member cache of that dimension under a root rebuilt from
   * the saved dimension.
   */
  public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
    // Only dimension changes and source-less events are handled here; the per-cache listeners
    // handle every other class. A dimension whose member cache has not been built needs nothing,
    // because memberCache reads the current record when it builds one.
    CachedObject source = hspChangeEvent.getSourceObject();
    if (source instanceof HspDimension) {
      HspUpdateableCache cache = memberCaches.get(((HspDimension) source).getId());
      if (cache != null) {
        cache.invalidateCache();
        // The root copies the dimension's name, plan types and child flag, so it is replaced with
        // a root built from the changed dimension.
        cache.setRoot(createRootMemberFromDimension((HspDimension) source));
      }
    } else if (source == null) {
      for (HspUpdateableCache cache : memberCaches.values()) {
        cache.invalidateCache();
      }
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Shared helpers

  private HspUser getUser(int sessionId) {
    // The session's user, which every HspActionSet built here is given.
    return hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
  }

  /** Queues the action on the given set, or runs it at once in a set of its own when none is given. */
  private void doAction(HspActionSet actionSet, HspAction action, int type, Object object, int sessionId) throws Exception {
    // With a caller's set nothing is written yet. The caller decides when doActions runs and what
    // else goes into the same set.
    if (actionSet != null) {
      actionSet.addAction(action, type, object);
    } else {
      // Without a set, the write happens before this method returns, and an exception from
      // doActions reaches the caller.
      HspActionSet own = new HspActionSet(hspSQL, getUser(sessionId));
      own.addAction(action, type, object);
      own.doActions();
    }
  }

  /**
   * Lets callers iterate a cache result without a null check. A null result becomes a fresh empty
   * Vector.
   */
  private static <T> Vector<T> nonNull(Vector<T> v) {
    return v == null ? new Vector<T>() : v;
  }

  /**
   * A key lookup that can match many objects, returned as a Vector that is never null.
   */
  private static <T extends CachedObject> Vector<T> vectorOf(GenericCache<T> cache, CachedObjectKeyDef keyDef, Object key) {
    return nonNull(cache.getObjects(keyDef, key));
  }

  /**
   * A planType of 0 matches everything; otherwise the two masks must share a bit. With usedIn 5
   * (bits 1 and 4), planType 4 gives 5 & 4 = 4 and matches, while planType 2 gives 0 and does not.
   */
  private static boolean usedIn(int usedIn, int planType) {
    return planType == 0 || (usedIn & planType) != 0;
  }

  /**
   * Unboxes the ids in list order; a null element would throw a NullPointerException.
   */
  private static int[] toIntArray(List<Integer> ids) {
    int[] result = new int[ids.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ids.get(i);
    }
    return result;
  }

  // ---------------------------------------------------------------------------------------------
  // Statics used outside this class

  /** Scenario, period, version, currency, year and budget request dimensions hold no shared members. */
  public static boolean supportsSharedMembers(int dimId) {
    switch (dimId) {
      case HspConstants.kDimensionScenario:
      case HspConstants.kDimensionTimePeriod:
      case HspConstants.kDimensionVersion:
      case HspConstants.kDimensionCurrency:
      case HspConstants.kDimensionYear:
      case HspConstants.kDimensionBudgetRequest:
        return false;
      default:
        return true;
    }
  }

  /**
   * A null description passes. A 255-character description passes and a 256-character one throws,
   * with the limit placed in the message properties.
   */
  public static void validateObjectDescription(String description) {
    if (description != null && description.length() > MAX_DESCRIPTION_LENGTH) {
      Properties p = new Properties();
      p.put("MAXIMUM_LENGTH", Integer.toString(MAX_DESCRIPTION_LENGTH));
      throw new HspRuntimeException("MSG_DESCRIPTION_TOO_LONG", p);
    }
  }

  /**
   * Builds the root of a member cache from the dimension: same id, name, dimension and plan types,
   * of the member class the dimension holds.
   */
  public static HspMember createRootMemberFromDimension(HspDimension dim) {
    // newMember picks the subclass from the dimension's object type, so an account dimension's
    // root is an HspAccount. Unknown object types get a plain HspMember.
    HspMember root = newMember(dim.getObjectType());
    root.setObjectId(dim.getId());
    root.setObjectName(dim.getName());
    root.setDimId(dim.getId());
    root.setObjectType(dim.getObjectType());
    root.setParentId(dim.getParentId());
    root.setUsedIn(dim.getUsedIn());
    root.setHasChildren(dim.hasChildren());
    return root;
  }

  /**
   * Builds an attribute dimension under the attribute dimension folder without saving it; the
   * caller saves it, for example through saveDimension. Density 2 is set for its plan types, the
   * same value createUserDefinedDimension gives a new dimension.
   */
  public static HspAttributeDimension createAttributeDimension(String name, int attributeType, int baseDimId, int usedIn) {
    HspAttributeDimension dim = new HspAttributeDimension();
    dim.setObjectName(name);
    dim.setObjectType(HspConstants.gObjType_AttributeDim);
    dim.setParentId(HspConstants.gFolder_AttrDims);
    dim.setDimType(6);
    dim.setAttributeType(attributeType);
    dim.setBaseDimId(baseDimId);
    dim.setUsedIn(usedIn);
    dim.setDensity(usedIn, 2);
    return dim;
  }

  /**
   * actionFor switches on the same object types except the PM member type, which it leaves to the
   * generic HspMemberAction.
   */
  private static HspMember newMember(int objectType) {
    switch (objectType) {
      case HspConstants.gObjType_Scenario: return new HspScenario();
      case HspConstants.gObjType_Account: return new HspAccount();
      case HspConstants.gObjType_Entity: return new HspEntity();
      case HspConstants.gObjType_Period: return new HspTimePeriod();
      case HspConstants.gObjType_Version: return new HspVersion();
      case HspConstants.gObjType_Year: return new HspYear();
      case HspConstants.gObjType_Currency: return new HspCurrency();
      case HspConstants.gObjType_AttributeMember: return new HspAttributeMember();
      case HspConstants.gObjType_DPDimMember: return new HspDPMember();
      case HspConstants.gObjType_PMDimMember: return new HspPMMember();
      default: return new HspMember();
    }
  }

  /**
   * Picks the repository action for the member's object type. Any type without a case here, PM
   * members included, is saved by HspMemberAction.
   */
  private static HspAction actionFor(HspMember member) {
    switch (member.getObjectType()) {
      case HspConstants.gObjType_Scenario: return new HspScenarioAction();
      case HspConstants.gObjType_Account: return new HspAccountAction();
      case HspConstants.gObjType_Entity: return new HspEntityAction();
      case HspConstants.gObjType_Period: return new HspTimePeriodAction();
      case HspConstants.gObjType_Version: return new HspVersionAction();
      case HspConstants.gObjType_Year: return new HspYearAction();
      case HspConstants.gObjType_Currency: return new HspCurrencyAction();
      case HspConstants.gObjType_AttributeMember: return new HspAttributeMemberAction();
      case HspConstants.gObjType_DPDimMember: return new HspDPMemberAction();
      default: return new HspMemberAction();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Member caches

  /**
   * The member cache of a dimension, built on first use with the dimension as its root. Reporting
   * cube dimensions answer from the reporting cache manager.
   */
  private synchronized GenericCache<HspMember> memberCache(int dimId) {
    // This method is synchronized like initializeDB and changeEventOccured, so two threads asking
    // for the same dimension get one cache between them.
    HspUpdateableCache cache = memberCaches.get(dimId);
    if (cache != null) {
      return cache;
    }
    // getDimRoot(int) falls back to the reporting manager, so a dimension found only there is the
    // same object the manager returns, and it is routed to the manager's cache, which is not
    // stored in memberCaches. When the manager is not set, an unknown id gives null.
    HspDimension dim = getDimRoot(dimId);
    if (dim == null || dim == (reportingCacheMgr == null ? null : reportingCacheMgr.getReportingCubeDimension(dimId))) {
      return reportingCacheMgr == null ? null : reportingCacheMgr.getReportingCubeMemberCache(dimId);
    }
    // The cache orders members by the tree (setReorderBasedOnTree). The root built from the
    // dimension is what getObject(dimId) returns afterwards, which members() and the deletes rely
    // on.
    cache = new HspUpdateableCache(memberLoader(dim), hspSecDB, MEMBER_KEYS);
    cache.setReorderBasedOnTree(true);
    cache.setRoot(createRootMemberFromDimension(dim));
    memberCaches.put(dimId, cache);
    // One handler listens for both HspMember and the concrete member class. It is registered a
    // second time only when those two differ, so a plain custom dimension gets one registration.
    if (notifier != null) {
      Class[] classes = { HspMember.class, cache.getCachedClass() };
      HspUCCustomMemberChangeEventHandler handler = new HspUCCustomMemberChangeEventHandler(cache, dimId, classes);
      notifier.addChangeEventListener(handler, HspMember.class);
      if (!HspMember.class.equals(cache.getCachedClass())) {
        notifier.addChangeEventListener(handler, cache.getCachedClass());
      }
    }
    return cache;
  }

  /**
   * The scenario through currency queries take no argument. The attribute, PM, decision package
   * and custom-dimension queries pass the dimension id (byDim) so that they load only this
   * dimension's rows.
   */
  private CacheLoader memberLoader(HspDimension dim) {
    Object[] byDim = { Integer.valueOf(dim.getId()) };
    switch (dim.getObjectType()) {
      case HspConstants.gObjType_Scenario: return new JDBCCacheLoader<HspScenario>(HspScenario.class, "SQL_GET_SCENARIOS", hspSQL);
      case HspConstants.gObjType_Account: return new JDBCCacheLoader<HspAccount>(HspAccount.class, "SQL_GET_ACCOUNTS", hspSQL);
      case HspConstants.gObjType_Entity: return new JDBCCacheLoader<HspEntity>(HspEntity.class, "SQL_GET_ENTITIES", hspSQL);
      case HspConstants.gObjType_Period: return new JDBCCacheLoader<HspTimePeriod>(HspTimePeriod.class, "SQL_GET_TIME_PERIODS", hspSQL);
      case HspConstants.gObjType_Version: return new JDBCCacheLoader<HspVersion>(HspVersion.class, "SQL_GET_VERSIONS", hspSQL);
      case HspConstants.gObjType_Year: return new JDBCCacheLoader<HspYear>(HspYear.class, "SQL_GET_YEARS", hspSQL);
      case HspConstants.gObjType_Currency: return new JDBCCacheLoader<HspCurrency>(HspCurrency.class, "SQL_GET_CURRENCY_MEMBERS", hspSQL);
      case HspConstants.gObjType_AttributeMember: return new JDBCCacheLoader<HspAttributeMember>(HspAttributeMember.class, "SQL_GET_ATTRIBUTE_MEMBERS", byDim, hspSQL);
      // PM members come through HspPMMemberCacheLoader. It wraps the plain query and is also given
      // the PM DB, this object and the dimension id.
      case HspConstants.gObjType_PMDimMember: return new HspPMMemberCacheLoader(hspJS.getPMDB(internalSessionId), this, dim.getId(), internalSessionId,
          new JDBCCacheLoader<HspPMMember>(HspPMMember.class, "SQL_GET_PM_MEMBERS", byDim, hspSQL));
      case HspConstants.gObjType_DPDimMember: {
        // A package's reviewers, sharing entities and attributes are rows of their own tables, joined to it when loaded.
        RelationshipCacheLoader<HspDPMember> dpLoader = new RelationshipCacheLoader<HspDPMember>(
            new JDBCCacheLoader<HspDPMember>(HspDPMember.class, "SQL_GET_DP_MEMBERS", byDim, hspSQL));
        dpLoader.addRelationship("reviewerIds", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, new JDBCCacheLoader<HspDPReviewer>(
            HspDPReviewer.class, "SQL_GET_DP_REVIEWERS", byDim, hspSQL), HspDPReviewerKeyDef.DP_REVIEWER_DP_MEMBER_ID_KEY_DEF,
            FieldKeyDef.createKeyDef(HspDPReviewer.class, "reviewerId", false));
        dpLoader.addRelationship("sharingEntityIds", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, new JDBCCacheLoader<HspDPSharingEntity>(
            HspDPSharingEntity.class, "SQL_GET_DP_SHARING_ENTITIES", byDim, hspSQL), HspDPSharingEntitiesKeyDef.DP_ENTITY_DP_MEMBER_ID_KEY_DEF,
            FieldKeyDef.createKeyDef(HspDPSharingEntity.class, "entityId", false));
        dpLoader.addRelationship("attributes", CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, new JDBCCacheLoader<HspDPMemberAttribute>(
            HspDPMemberAttribute.class, "SQL_GET_DP_MEMBER_ATTRIBUTES", byDim, hspSQL), DPMemberAttributeKeyDef.DP_REVIEWER_DP_MEMBER_ID_KEY_DEF);
        return dpLoader;
      }
      default: return new JDBCCacheLoader<HspMember>(HspMember.class, "SQL_GET_CUST_DIM_MEMBERS", byDim, hspSQL);
    }
  }

  private <MBR extends HspMember> Vector<MBR> members(int dimId, boolean includeShared) {
    GenericCache<HspMember> cache = memberCache(dimId);
    Vector<MBR> result = new Vector<MBR>();
    if (cache != null) {
      // Tree order, as a load leaves the cache; an edit puts its member back by key, so the tree is walked
      // (the cache's order where the walk misses a member).
      Vector<HspMember> all = nonNull(cache.getUnfilteredCache());
      HspMember root = cache.getObject(dimId);
      Vector<HspMember> tree = root == null ? all : root.getDescendants(false, true);
      // Comparing counts is how a missed member is detected: a walk that yields 40 members against
      // a cache holding 41 falls back to the cache list. Shared members are kept only when
      // includeShared is set.
      for (HspMember m : tree.size() == all.size() ? tree : all) {
        if (includeShared || !m.isSharedMember()) {
          // The cast is unchecked. Callers pick MBR to match the dimension's member class, and a
          // wrong choice only fails where an element is used.
          result.add((MBR) m);
        }
      }
    }
    return result;
  }

  /** A shared member stands in for its base member only where the caller asked for the base. */
  private HspMember baseOf(int dimId, HspMember member) {
    // A shared member whose base cannot be found is returned as it is, so the result is null only
    // for a null input.
    if (member != null && member.isSharedMember()) {
      HspMember base = getDimMember(dimId, member.getBaseMemberId());
      return base != null ? base : member;
    }
    return member;
  }

  // ---------------------------------------------------------------------------------------------
  // Dimensions

  private Vector<HspDimension> allDimensionObjects() {
    // Base dimensions, then attribute dimensions, each in cache order. Decision package, PM and
    // reporting dimensions are not included, so getMemberByName, the member search of
    // getMemberById and getDimRootByPsId do not reach them.
    Vector<HspDimension> dims = new Vector<HspDimension>();
    dims.addAll(nonNull(dimensionCache.getUnfilteredCache()));
    dims.addAll(nonNull(attributeDimensionCache.getUnfilteredCache()));
    return dims;
  }

  /** HSP_Rates (dimension 30) is the hidden dimension, as its callers take it. */
  private static boolean isHidden(HspDimension dim) {
    return dim.getId() == com.brinera.planning.HspConstants.kDimensionRates;
  }

  /**
   * Only the plain dimension cache is scanned, so attribute dimensions never appear. With hidden
   * set only the hidden dimension is returned; otherwise every other dimension is.
   */
  private Vector<HspDimension> dimensionsOf(int planType, boolean hidden) {
    Vector<HspDimension> dims = new Vector<HspDimension>();
    for (HspDimension dim : nonNull(dimensionCache.getUnfilteredCache())) {
      if (isHidden(dim) == hidden && usedIn(dim.getUsedIn(), planType)) {
        dims.add(dim);
      }
    }
    sortByPosition(dims, planType);
    return dims;
  }

  /**
   * With exactly one plan type bit, the per-plan-type position orders the list; for 0 or several
   * bits the overall position does. planType 4 (one bit) sorts by getPosition(4), while planType 3
   * (bits 1 and 2) or 0 sorts by getPosition().
   */
  private static void sortByPosition(List<? extends HspDimension> dims, final int planType) {
    Collections.sort(dims, new Comparator<HspDimension>() {
      public int compare(HspDimension a, HspDimension b) {
        if (Integer.bitCount(planType) == 1) {
          return a.getPosition(planType) - b.getPosition(planType);
        }
        return Double.compare(a.getPosition(), b.getPosition());
      }
    });
  }

  /** Base dimensions of the plan type followed by the attribute dimensions of those. */
  public Vector<HspDimension> getAllDimensions(int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    // Attribute dimensions are appended after the sorted base dimensions, in cache order and
    // unsorted. They are matched by their own plan types, not by those of their base dimension.
    Vector<HspDimension> dims = dimensionsOf(planType, false);
    for (HspAttributeDimension attribute : nonNull(attributeDimensionCache.getUnfilteredCache())) {
      if (usedIn(attribute.getUsedIn(), planType)) {
        dims.add(attribute);
      }
    }
    return dims;
  }

  public void invalidateReportingCubeCaches(HspEssbaseServer server, String appName, String cubeName, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // These calls delegate to the reporting cache manager that initializeDB creates, so they need
    // initializeDB to have run.
    reportingCacheMgr.invalidateReportingCubeCaches(server, appName, cubeName);
  }

  public Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer server, String appName, String cubeName, int sessionId) {
    hspStateMgr.verify(sessionId);
    return reportingCacheMgr.getReportingCubeDimensions(server, appName, cubeName);
  }

  public HspDimension getReportingCubeDimension(HspEssbaseServer server, String appName, String cubeName, String dimName, int sessionId) {
    hspStateMgr.verify(sessionId);
    return reportingCacheMgr.getReportingCubeDimension(server, appName, cubeName, dimName);
  }

  public boolean isReportingCubeDimension(int dimId, int sessionId) {
    hspStateMgr.verify(sessionId);
    return reportingCacheMgr.isReportingCubeDimension(dimId);
  }

  /** Callers pass the reporting dimension id first; the flag filters duplicate variables. */
  public String[][] getReportingSubstitutionVariables(int dimId, boolean filterDuplicates, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    return reportingCacheMgr.getReportingSubstitutionVariables(dimId, filterDuplicates);
  }

  public Vector<HspDimension> getHiddenDimensions(int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    return dimensionsOf(planType, true);
  }

  public Vector<HspDimension> getBaseDimensions(int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    return dimensionsOf(planType, false);
  }

  /** Dimensions of the plan type without a valid position or density in it. */
  public Vector<Integer> getInvalidDimensions(int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    Vector<Integer> invalid = new Vector<Integer>();
    for (HspDimension dim : dimensionsOf(planType, false)) {
      // A density other than 1 or 2, such as 0 or 3, marks the dimension as invalid, and so does a
      // negative position such as -1.
      int density = dim.getDensity(planType);
      if (dim.getPosition(planType) < 0 || (density != 1 && density != 2)) {
        invalid.add(dim.getId());
      }
    }
    return invalid;
  }

  public Vector<HspDimension> getBaseDimensions(int sessionId) {
    // Plan type 0 gives every non-hidden base dimension, sorted by overall position.
    return getBaseDimensions(0, sessionId);
  }

  public Vector<HspAttributeDimension> getAttributeDimensions(int sessionId) {
    hspStateMgr.verify(sessionId);
    return nonNull(attributeDimensionCache.getUnfilteredCache());
  }

  public HspAttributeDimension getAttributeDimension(int dimId) {
    return attributeDimensionCache.getObject(dimId);
  }

  public HspAttributeDimension getAttributeDimension(String dimName) {
    return attributeDimensionCache.getObject(dimName);
  }

  /**
   * A linear scan of every attribute dimension in cache order. An unknown base id gives an empty
   * Vector.
   */
  public Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId) {
    Vector<HspAttributeDimension> result = new Vector<HspAttributeDimension>();
    for (HspAttributeDimension dim : nonNull(attributeDimensionCache.getUnfilteredCache())) {
      if (dim.getBaseDimId() == baseDimId) {
        result.add(dim);
      }
    }
    return result;
  }

  /** Its callers pass the plan type (not a session id); attribute dimensions go with their base dimension. */
  public Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId, int planType) {
    return getAttributeDimensionsForBaseDim(baseDimId);
  }

  public Vector<HspPMDimension> getPMDimensions(int sessionId) {
    hspStateMgr.verify(sessionId);
    Vector<HspPMDimension> pmDims = new Vector<HspPMDimension>();
    // Only entries that are HspPMDimension instances are returned.
    for (HspDimension dim : nonNull(pmDimensionCache.getUnfilteredCache())) {
      if (dim instanceof HspPMDimension) {
        pmDims.add((HspPMDimension) dim);
      }
    }
    return pmDims;
  }

  /**
   * 0 when the dimension has no member cache; otherwise the count the cache reports.
   */
  public int getNumDimMembers(int dimId) {
    GenericCache<HspMember> cache = memberCache(dimId);
    return cache == null ? 0 : cache.getNumElements();
  }

  /** With filter, only the members that the session's user may read; shared members come with that list only, as before. */
  public <MBR extends HspMember> Vector<MBR> getDimMembers(int dimId, boolean filter, int sessionId) {
    hspStateMgr.verify(sessionId);
    Vector<MBR> members = members(dimId, filter);
    // Level 1 is the read check described above. getWritableEntities runs the same filter with
    // level 2.
    return filter ? GenericCache.filterMetaData(members, hspStateMgr.getUserId(sessionId), 1, hspSecDB) : members;
  }

  /** The filter is matched against each member's significant value (the period type for periods). */
  public <MBR extends HspMember> Vector<MBR> getDimMembersWithFilter(int dimId, int filter, boolean includeShared, int sessionId) {
    Vector<MBR> result = new Vector<MBR>();
    for (HspMember m : this.<HspMember>getDimMembers(dimId, includeShared, sessionId)) {
      // Only members whose significant value equals filter exactly are kept, in the order
      // getDimMembers returns them.
      if (m.getSignificantVal() == filter) {
        result.add((MBR) m);
      }
    }
    return result;
  }

  public <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int parentId, int sessionId) {
    hspStateMgr.verify(sessionId);
    GenericCache<HspMember> cache = memberCache(dimId);
    // The children come from the member cache. A missing cache, or a parent without children,
    // gives an empty Vector.
    return cache == null ? new Vector<MBR>() : (Vector<MBR>) nonNull(cache.getChildren(parentId));
  }

  /** Plain, attribute, decision package and PM dimensions, then reporting cube dimensions. */
  public HspDimension getDimRoot(int dimId) {
    HspDimension dim = dimensionCache.getObject(dimId);
    if (dim == null) {
      dim = attributeDimensionCache.getObject(dimId);
    }
    if (dim == null) {
      dim = dpDimensionCache.getObject(dimId);
    }
    if (dim == null) {
      dim = pmDimensionCache.getObject(dimId);
    }
    if (dim == null && reportingCacheMgr != null) {
      dim = reportingCacheMgr.getReportingCubeDimension(dimId);
    }
    // Last, the member-properties dimension is answered by its constant, and only when no cache
    // holds that id.
    return dim == null && dimId == MDMember.MD_DIMENSION.getId() ? MDMember.MD_DIMENSION : dim;
  }

  public HspDimension getDimRoot(String dimName) {
    // A null name returns null before any cache is asked. Lookups by name skip the reporting cube
    // manager, unlike the lookup by id.
    if (dimName == null) {
      return null;
    }
    HspDimension dim = dimensionCache.getObject(dimName);
    if (dim == null) {
      dim = attributeDimensionCache.getObject(dimName);
    }
    if (dim == null) {
      dim = dpDimensionCache.getObject(dimName);
    }
    if (dim == null) {
      dim = pmDimensionCache.getObject(dimName);
    }
    // The member-properties dimension's name is matched ignoring case.
    return dim == null && MDMember.MD_DIMENSION.getName().equalsIgnoreCase(dimName) ? MDMember.MD_DIMENSION : dim;
  }

  public HspDimension getDimRoot(int dimId, int sessionId) {
    hspStateMgr.verify(sessionId);
    return getDimRoot(dimId);
  }

  public HspDimension getDimRoot(int planType, String dimName) {
    HspDimension dim = getDimRoot(dimName);
    // A dimension outside the plan type counts as not found; planType 0 accepts any dimension.
    return (dim != null && usedIn(dim.getUsedIn(), planType)) ? dim : null;
  }

  public HspDimension getDimRootByPsId(int psId) {
    // A linear scan over base and attribute dimensions; the first one with a matching ps member id
    // wins.
    for (HspDimension dim : allDimensionObjects()) {
      if (dim.getPsMemberId() == psId) {
        return dim;
      }
    }
    return null;
  }

  public int getDimIndex(int dimId) {
    // Returns the index in getIndexedDimIds, or -1. The array is rebuilt and sorted on every call,
    // so a loop that calls this once per dimension repeats the sort each time.
    int[] ids = getIndexedDimIds();
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == dimId) {
        return i;
      }
    }
    return -1;
  }

  public int getDimIdByIndex(int index) {
    int[] ids = getIndexedDimIds();
    // An index out of range, a negative one included, gives -1 instead of throwing.
    return (index >= 0 && index < ids.length) ? ids[index] : -1;
  }

  /** Every base and attribute dimension, in the order of the cell contents' DIM1..DIM20 columns (getOrderedDimIds). */
  public int[] getIndexedDimIds() {
    return getOrderedDimIds();
  }

  public int[] getOrderedDimIds() {
    // Plan type 0 makes sortByPosition use the overall position, so base and attribute dimensions
    // interleave by that value.
    Vector<HspDimension> dims = allDimensionObjects();
    sortByPosition(dims, 0);
    List<Integer> ids = new ArrayList<Integer>();
    for (HspDimension dim : dims) {
      ids.add(dim.getId());
    }
    return toIntArray(ids);
  }

  // ---------------------------------------------------------------------------------------------
  // Members

  public HspMember getDimMember(int dimId, int memberId) {
    // The member-properties dimension has no member cache; its virtual members are matched by id.
    if (dimId == MDMember.MD_DIMENSION.getId()) {
      return getMDMember(memberId, null);
    }
    GenericCache<HspMember> cache = memberCache(dimId);
    // Null when the dimension has no cache or the cache does not hold the id.
    return cache == null ? null : cache.getObject(memberId);
  }

  public <MBR extends HspMember> MBR getDimBaseMember(int dimId, int memberId) {
    // An unchecked cast to the caller's member type; a shared member is swapped for its base as in
    // baseOf.
    return (MBR) baseOf(dimId, getDimMember(dimId, memberId));
  }

  public HspMember getDimMember(int dimId, CachedObjectKeyDef keyDef, Object key) {
    GenericCache<HspMember> cache = memberCache(dimId);
    return cache == null ? null : cache.getObject(keyDef, key);
  }

  /** The member-properties dimension's members (MDMember.MD_DIMENSION, 33333) are MDMember's virtual members, by id or name. */
  private static HspMDMember getMDMember(int memberId, String memberName) {
    // The arrays are searched in this order: the virtual tree, solve order, dynamic children, then
    // the hierarchy type member. The first match wins and null entries are skipped. When a name is
    // given, the id is ignored.
    for (HspMDMember[] mdMbrs : new HspMDMember[][] { MDMember.MD_ALL_VIRTUAL_MEMBERS_TREE, MDMember.MD_MEMBER_SOLVE_ORDER,
        MDMember.MD_MEMBER_DYNAM_CHILDREN, { MDMember.MD_MEMBER_ASO_HYERARCHY_TYPE } }) {
      for (HspMDMember mdMbr : mdMbrs) {
        if (mdMbr != null && (memberName == null ? mdMbr.getId() == memberId : memberName.equalsIgnoreCase(mdMbr.getName()))) {
          return mdMbr;
        }
      }
    }
    return null;
  }

  /** By name the base member answers, never one of its shared instances. */
  public HspMember getDimMember(int dimId, String memberName) {
    if (dimId == MDMember.MD_DIMENSION.getId()) {
      // The 0 id is never used, because getMDMember matches by name whenever a name is given.
      return getMDMember(0, memberName);
    }
    GenericCache<HspMember> cache = memberCache(dimId);
    if (cache == null || memberName == null) {
      return null;
    }
    HspMember member = cache.getObject(memberName);
    // A name that is not a member name but is this dimension's own name returns the root, which is
    // cached under the dimension id. The name of another dimension does not match.
    if (member == null && dimId == getDimIdOfName(memberName)) {
      member = cache.getObject(dimId);
    }
    return baseOf(dimId, member);
  }

  private int getDimIdOfName(String name) {
    HspDimension dim = getDimRoot(name);
    return dim == null ? -1 : dim.getId();
  }

  public HspMember getDimMember(int dimId, String memberName, boolean useAlias, int sessionId) {
    hspStateMgr.verify(sessionId);
    HspMember member = getDimMember(dimId, memberName);
    // The name is tried first. Only when that fails and useAlias is set is the name tried as an
    // alias in the session user's preferred alias table.
    if (member == null && useAlias) {
      int aliasTableId = hspJS.getPrefDB(sessionId).getAliasTableId(sessionId);
      member = getDimMemberFromAlias(dimId, memberName, aliasTableId);
    }
    return member;
  }

  public HspMember getDimMemberFromAlias(int dimId, String alias, int aliasTableId) {
    // A null alias skips the alias DB, and an id of 0 or less counts as not found. The id found is
    // looked up in dimId only, so the alias of a member of another dimension gives null.
    int memberId = alias == null ? 0 : hspJS.getAlsDB(internalSessionId).getMemberId(aliasTableId, alias);
    return memberId > 0 ? getDimMember(dimId, memberId) : null;
  }

  public HspMember getDimMemberByPsId(int dimId, int psId) {
    // Wraps the ps id in the key form the member cache is indexed by.
    return getDimMember(dimId, MemberPsIdKeyDef.MEMBER_PS_ID_KEY, MemberPsIdKeyDef.MEMBER_PS_ID_KEY.createKeyFromPsId(psId));
  }

  public Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType, int sessionId) {
    return getAccountsWithSubAccountType(subAccountType, 0, sessionId);
  }

  public Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType, int planType, int sessionId) {
    Vector<HspAccount> result = new Vector<HspAccount>();
    // Scans the session's accounts, which getAccounts reads unfiltered and without shared members.
    // planType 0 accepts every account.
    for (HspAccount account : getAccounts(sessionId)) {
      if (account.getSubAccountType() == subAccountType && usedIn(account.getUsedIn(), planType)) {
        result.add(account);
      }
    }
    return result;
  }

  public HspEntity getEntityWithRequisitionNumber(String requisitionNumber) {
    // Non-shared entities only; a null requisition number never matches.
    for (HspEntity entity : this.<HspEntity>members(HspConstants.kDimensionEntity, false)) {
      if (requisitionNumber != null && requisitionNumber.equals(entity.getRequisitionNumber())) {
        return entity;
      }
    }
    return null;
  }

  public int getPositionInDimension(int dimId, int memberId) {
    GenericCache<HspMember> cache = memberCache(dimId);
    // -1 when the dimension has no cache; otherwise the tree position the cache reports for the
    // member.
    return cache == null ? -1 : cache.getPositionInTree(cache.getObject(memberId));
  }

  public int getPositionInDimension(HspMember member) {
    // A null member gives -1.
    return member == null ? -1 : getPositionInDimension(member.getDimId(), member.getId());
  }

  public HspMember getMemberAtPosition(int dimId, int position) {
    GenericCache<HspMember> cache = memberCache(dimId);
    // Null when the dimension has no cache; the position is counted in the cache's tree order.
    return cache == null ? null : (HspMember) cache.getObjectAtPositionInTree(position);
  }

  public String validateDateString(String dateString) throws RuntimeException {
    // Input must be in the repository pattern itself; it is parsed strictly and returned in
    // normalized form.
    return validateDateString(dateString, new SimpleDateFormat(DATE_FORMAT));
  }

  /** Returns the date in the repository form yyyy-MM-dd, or throws when it does not parse. */
  public String validateDateString(String dateString, DateFormat dateFormat) throws RuntimeException {
    // Null or blank input returns null instead of throwing.
    if (dateString == null || dateString.trim().length() == 0) {
      return null;
    }
    try {
      // setLenient(false) is set on the format object passed in and stays set after the call.
      // Strict parsing rejects out-of-range fields instead of rolling them over. The parsed value
      // is then written as yyyy-MM-dd, whatever pattern the input used.
      dateFormat.setLenient(false);
      return new SimpleDateFormat(DATE_FORMAT).format(dateFormat.parse(dateString.trim()));
    } catch (ParseException e) {
      Properties p = new Properties();
      p.put("DATE", dateString);
      // The text as given, untrimmed, goes into the message, and the parse error is kept as the
      // cause.
      throw new HspRuntimeException("MSG_INVALID_DATE", p, e);
    }
  }

  public int deleteMemberAliases(HspActionSet actionSet, HspMember member, int sessionId) {
    // Only queues the delete on the caller's set, which must not be null. The method always
    // returns 1.
    actionSet.addAction(new HspMemberAliasesAction(), HspActionSet.DELETE, member);
    return 1;
  }

  public HashMap validateAttributeMembersForBaseDim(String baseDimName) throws RuntimeException {
    HspDimension dim = getDimRoot(baseDimName);
    // A name that belongs to no dimension throws IllegalArgumentException, while the id form
    // returns an empty map for an unknown id.
    if (dim == null) {
      throw new IllegalArgumentException("Invalid dimension: " + baseDimName);
    }
    return validateAttributeMembersForBaseDim(dim.getId());
  }

  /**
   * Maps each attribute dimension of the base dimension to the names of its members that break the
   * member naming rules; dimensions without faults are left out.
   */
  public HashMap validateAttributeMembersForBaseDim(int baseDimId) throws RuntimeException {
    // A raw map whose keys are attribute dimension names and whose values are Vector<String> lists
    // of member names. Each non-shared member is checked with the member naming rules; the
    // RuntimeException a rule throws is caught and its message dropped.
    HashMap errors = new HashMap();
    for (HspAttributeDimension attributeDim : getAttributeDimensionsForBaseDim(baseDimId)) {
      Vector<String> bad = new Vector<String>();
      for (HspMember m : this.<HspMember>members(attributeDim.getId(), false)) {
        try {
          validateAttributeName(m.getName());
        } catch (RuntimeException e) {
          bad.add(m.getName());
        }
      }
      if (!bad.isEmpty()) {
        errors.put(attributeDim.getName(), bad);
      }
    }
    return errors;
  }

  /** Callers pass an attribute dimension or a base dimension, whose attribute dimensions are then searched. */
  public HspMember getAttributeMember(int attributeDimId, int memberId) {
    // The id is tried in attributeDimId first. When that id is a base dimension, its attribute
    // dimensions are tried in cache order, and the first hit is kept.
    HspMember member = getDimMember(attributeDimId, memberId);
    for (HspAttributeDimension dim : getAttributeDimensionsForBaseDim(attributeDimId)) {
      member = member != null ? member : getDimMember(dim.getId(), memberId);
    }
    return member;
  }

  public HspMember getAttributeMember(int attributeDimId, String memberName) {
    HspMember member = getDimMember(attributeDimId, memberName);
    for (HspAttributeDimension dim : getAttributeDimensionsForBaseDim(attributeDimId)) {
      member = member != null ? member : getDimMember(dim.getId(), memberName);
    }
    return member;
  }

  public HspMember getMemberByName(String memberName) {
    // Dimension order decides which member wins when a name exists in more than one dimension.
    // Lookups by name return base members, never shared instances.
    for (HspDimension dim : allDimensionObjects()) {
      HspMember member = getDimMember(dim.getId(), memberName);
      if (member != null) {
        return member;
      }
    }
    return null;
  }

  /** Attribute members are known to Essbase under their qualified attribute name. */
  public HspMember getMemberByEssbaseName(String essbaseName) {
    HspMember member = getMemberByName(essbaseName);
    // After the plain name lookup fails across all dimensions, attribute members are matched by
    // their qualified name, ignoring case, in every attribute dimension's non-shared members.
    if (member == null && essbaseName != null) {
      for (HspAttributeDimension dim : nonNull(attributeDimensionCache.getUnfilteredCache())) {
        for (HspMember m : this.<HspMember>members(dim.getId(), false)) {
          if (essbaseName.equalsIgnoreCase(m.getEssName())) {
            return m;
          }
        }
      }
    }
    return member;
  }

  public HspMember getMemberByName(int planType, String memberName) {
    // planType 0 accepts any match. A member outside the plan type gives null, even when another
    // dimension holds a member of that name inside it.
    HspMember member = getMemberByName(memberName);
    return (member != null && usedIn(member.getUsedIn(), planType)) ? member : null;
  }

  public HspMember getMemberById(int planType, int memberId) {
    HspMember member = getMemberById(memberId);
    return (member != null && usedIn(member.getUsedIn(), planType)) ? member : null;
  }

  public HspMember getMemberById(int memberId) {
    // Dimension roots are tried first, decision package, PM and reporting ones included; then the
    // members of each base and attribute dimension.
    HspDimension dim = getDimRoot(memberId);
    if (dim != null) {
      return dim;
    }
    for (HspDimension d : allDimensionObjects()) {
      HspMember member = getDimMember(d.getId(), memberId);
      if (member != null) {
        return member;
      }
    }
    return null;
  }

  public Vector<HspMember> getMemberNameIdVector() throws SQLException {
    // Each dimension is followed by its non-shared members in tree order.
    Vector<HspMember> result = new Vector<HspMember>();
    for (HspDimension dim : allDimensionObjects()) {
      result.add(dim);
      result.addAll(this.<HspMember>members(dim.getId(), false));
    }
    return result;
  }

  public int getNumAllDimensions(int planType, int sessionId) {
    return getAllDimensions(planType, sessionId).size();
  }

  public int getNumBaseDimensions(int planType, int sessionId) {
    return getBaseDimensions(planType, sessionId).size();
  }

  public int getNumDimensions(int sessionId) {
    hspStateMgr.verify(sessionId);
    // Counts plain dimensions only, hidden ones included; attribute dimensions are not counted.
    return dimensionCache.getNumElements();
  }

  public int getNumAttributeDimensions(int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    // planType 0 counts every attribute dimension.
    int count = 0;
    for (HspAttributeDimension dim : nonNull(attributeDimensionCache.getUnfilteredCache())) {
      if (usedIn(dim.getUsedIn(), planType)) {
        count++;
      }
    }
    return count;
  }

  public Vector<HspAccount> getAccounts(int sessionId) {
    // With filter false, getDimMembers skips the security filter and leaves out shared members.
    return getDimMembers(HspConstants.kDimensionAccount, false, sessionId);
  }

  public Vector<HspEntity> getEntities(int sessionId) {
    return getDimMembers(HspConstants.kDimensionEntity, false, sessionId);
  }

  public Vector<HspEntity> getWritableEntities(int sessionId) {
    // The same list passed through the security filter at level 2; level 1 is the read check.
    return GenericCache.filterMetaData(getEntities(sessionId), hspStateMgr.getUserId(sessionId), 2, hspSecDB);
  }

  public Vector<HspEntity> getChildEntities(int parentId, int sessionId) {
    return getChildMembers(HspConstants.kDimensionEntity, parentId, sessionId);
  }

  /** The plan types a member is used in; those of its dimension for the dimension itself. */
  public int getUsedIn(int dimId, int memberId) {
    // 0 when the member is not found. With memberId equal to dimId, the root copied from the
    // dimension answers.
    HspMember member = getDimMember(dimId, memberId);
    return member == null ? 0 : member.getUsedIn();
  }

  public boolean hasChildrenInPlan(int dimId, int memberId, int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    HspMember member = getDimMember(dimId, memberId);
    // False when the member is not found.
    return member != null && member.hasChildren(planType);
  }

  public HspAccount getAccount(int accountId) {
    return (HspAccount) getDimMember(HspConstants.kDimensionAccount, accountId);
  }

  public HspAccount getAccount(String accountName) {
    return (HspAccount) getDimMember(HspConstants.kDimensionAccount, accountName);
  }

  public HspEntity getEntity(int entityId) {
    return (HspEntity) getDimMember(HspConstants.kDimensionEntity, entityId);
  }

  public HspEntity getEntity(String entityName) {
    return (HspEntity) getDimMember(HspConstants.kDimensionEntity, entityName);
  }

  public HspScenario getScenario(int scenarioId) {
    return (HspScenario) getDimMember(HspConstants.kDimensionScenario, scenarioId);
  }

  public HspScenario getScenario(String scenarioName) {
    return (HspScenario) getDimMember(HspConstants.kDimensionScenario, scenarioName);
  }

  public HspVersion getVersion(int versionId) {
    return (HspVersion) getDimMember(HspConstants.kDimensionVersion, versionId);
  }

  public HspVersion getVersion(String versionName) {
    return (HspVersion) getDimMember(HspConstants.kDimensionVersion, versionName);
  }

  public boolean isDimensionSecured(int dimId, int sessionId) {
    // The session is verified through getDimRoot(int, int); an unknown dimension counts as not
    // secured.
    HspDimension dim = getDimRoot(dimId, sessionId);
    return dim != null && dim.getEnforceSecurity();
  }

  public HspMember createMember(int dimId) {
    HspDimension dim = getDimRoot(dimId);
    if (dim == null) {
      throw new IllegalArgumentException("Invalid dimension id: " + dimId);
    }
    // Returns an unsaved member of the dimension's class, placed directly under the root with the
    // dimension's plan types. The caller sets the name, and saveMember assigns generation and
    // position to a new member.
    HspMember member = newMember(dim.getObjectType());
    member.setDimId(dimId);
    member.setObjectType(dim.getObjectType());
    member.setParentId(dimId);
    member.setUsedIn(dim.getUsedIn());
    return member;
  }

  public Vector<HspMember> getSharedMembersOfBase(int dimId, int baseMemberId, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    GenericCache<HspMember> cache = memberCache(dimId);
    Vector<HspMember> shared = new Vector<HspMember>();
    if (cache != null) {
      // The base-member-id key gathers the members recorded against that base; the isSharedMember
      // check keeps only the shared instances.
      MemberBaseMemberIdKeyDef keyDef = MemberBaseMemberIdKeyDef.MEMBER_BASE_MEMBER_ID_KEY_DEF;
      for (HspMember m : vectorOf(cache, keyDef, keyDef.createKeyFromBaseMemberId(baseMemberId))) {
        if (m.isSharedMember()) {
          shared.add(m);
        }
      }
    }
    return shared;
  }

  /** Shared instances of every member of the subtree, keyed by base member id. */
  public Hashtable generateSharedMemberHashtableForSubtree(HspMember member) {
    Hashtable<Integer, Vector<HspMember>> table = new Hashtable<Integer, Vector<HspMember>>();
    // The walk starts at the member itself (getDescendants(true, ...)) and uses the member cache
    // of the member's dimension. A member of a dimension without a cache gets an empty table.
    GenericCache<HspMember> cache = memberCache(member.getDimId());
    if (cache == null) {
      return table;
    }
    MemberBaseMemberIdKeyDef keyDef = MemberBaseMemberIdKeyDef.MEMBER_BASE_MEMBER_ID_KEY_DEF;
    for (Object o : member.getDescendants(true, false)) {
      HspMember m = (HspMember) o;
      Vector<HspMember> shared = new Vector<HspMember>();
      for (HspMember s : vectorOf(cache, keyDef, keyDef.createKeyFromBaseMemberId(m.getId()))) {
        if (s.isSharedMember()) {
          shared.add(s);
        }
      }
      // Members without shared instances get no entry, so containsKey tells whether a member is
      // shared anywhere.
      if (!shared.isEmpty()) {
        table.put(m.getId(), shared);
      }
    }
    return table;
  }

  // ---------------------------------------------------------------------------------------------
  // Validation

  public void validateDimensionMemberName(String memberName) throws InvalidDimensionMemberNameException {
    // The checks run in this order and the first failure is thrown: length (null or empty counts
    // as too short), leading whitespace, trailing whitespace, first character, each character,
    // reserved word. " Sales" fails on leading whitespace, and an 81-character name fails on
    // length before any character is looked at.
    if (memberName == null || memberName.length() == 0 || memberName.length() > MAX_NAME_LENGTH) {
      throw new InvalidDimensionMemberNameException(memberName, InvalidDimensionMemberNameException.ERR_INVALID_LENGTH, 1, MAX_NAME_LENGTH);
    }
    if (Character.isWhitespace(memberName.charAt(0))) {
      throw new InvalidDimensionMemberNameException(memberName, InvalidDimensionMemberNameException.ERR_LEADING_WHITE_SPACE);
    }
    if (Character.isWhitespace(memberName.charAt(memberName.length() - 1))) {
      throw new InvalidDimensionMemberNameException(memberName, InvalidDimensionMemberNameException.ERR_TRAILING_WHITE_SPACE);
    }
    if (INVALID_FIRST_CHARACTERS.indexOf(memberName.charAt(0)) >= 0) {
      throw new InvalidDimensionMemberNameException(memberName, InvalidDimensionMemberNameException.ERR_INVALID_FIRST_CHARACTER);
    }
    for (int i = 0; i < memberName.length(); i++) {
      // The offending character is passed to the exception; for "Q1[a]" it is "[".
      if (INVALID_CHARACTERS.indexOf(memberName.charAt(i)) >= 0) {
        throw new InvalidDimensionMemberNameException(memberName, InvalidDimensionMemberNameException.ERR_INVALID_CHARACTER,
            String.valueOf(memberName.charAt(i)));
      }
    }
    for (String reserved : RESERVED_WORDS) {
      if (reserved.equalsIgnoreCase(memberName)) {
        throw new InvalidDimensionMemberNameException(memberName, InvalidDimensionMemberNameException.ERR_RESERVED_WORD);
      }
    }
  }

  public void validateAttributeName(String attributeName) throws RuntimeException {
    // Attribute names follow the member name rules exactly.
    validateDimensionMemberName(attributeName);
  }

  /** Shared storage (3) is only valid where the dimension supports shared members. */
  public void validateDataStorage(HspMember member) throws RuntimeException {
    int storage = member.getDataStorage();
    // Storage values run from 0 to 5; a member with 6 or -1 fails before the shared check.
    if (storage < 0 || storage > 5) {
      throw new IllegalArgumentException("Invalid data storage: " + storage);
    }
    if (storage == 3 && !supportsSharedMembers(member.getDimId())) {
      throw new IllegalArgumentException("Shared members are not supported in dimension " + member.getDimId());
    }
  }

  /** The plan types of a member can only be those of its dimension. */
  public int deriveValidPlanType(int usedIn, int planType) {
    // For usedIn 7 and planType 5 the result is 5; for usedIn 2 and planType 5 it is 0.
    return usedIn & planType;
  }

  public boolean isValidScenario(HspScenario scenario, int sessionId) throws RuntimeException {
    hspStateMgr.verify(sessionId);
    if (scenario == null) {
      return false;
    }
    // Both ends must exist in the Year dimension, and the start year may not sit after the end
    // year by position.
    HspMember startYear = getDimMember(HspConstants.kDimensionYear, scenario.getStartYrId());
    HspMember endYear = getDimMember(HspConstants.kDimensionYear, scenario.getEndYrId());
    if (startYear == null || endYear == null || startYear.getPosition() > endYear.getPosition()) {
      return false;
    }
    // Periods are compared only within one year, by tree position; across different years any
    // periods pass. A period that is not found has position -1, so a missing start period passes,
    // while a found start period with a missing end period fails.
    return startYear.getId() != endYear.getId() || getPositionInDimension(HspConstants.kDimensionTimePeriod, scenario.getStartTpId())
        <= getPositionInDimension(HspConstants.kDimensionTimePeriod, scenario.getEndTpId());
  }

  public void validateAliases(HspMember member) throws RuntimeException {
    // The second cell of each row is the alias text. Null rows and null or empty aliases are
    // skipped, and the first bad alias throws the member name error.
    Object[][] aliases = member.getAliasesToBeSaved();
    if (aliases == null) {
      return;
    }
    for (Object[] alias : aliases) {
      if (alias != null && alias[1] != null && alias[1].toString().length() > 0) {
        validateDimensionMemberName(alias[1].toString());
      }
    }
  }

  public boolean isValidVersion(HspVersion version, int sessionId) throws RuntimeException {
    hspStateMgr.verify(sessionId);
    // Only version types 1 and 2 are valid, and a null version is not.
    return version != null && (version.getVersionType() == 1 || version.getVersionType() == 2);
  }

  /** A member can only be used in plan types of its parent; an account's source plan type must be one of them. */
  public void validatePlanTypesAndSourcePlanType(HspMember member) throws RuntimeException {
    // A member used in 6 (bits 2 and 4) under a parent used in 2 gives 6 & ~2 = 4, so it throws.
    // When the parent is not found, this check is skipped.
    HspMember parent = getDimMember(member.getDimId(), member.getParentId());
    if (parent != null && (member.getUsedIn() & ~parent.getUsedIn()) != 0) {
      throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE");
    }
    if (member instanceof HspAccount) {
      // A source plan type of 0 is allowed; any other value must share a bit with the member's
      // plan types.
      int source = ((HspAccount) member).getSrcPlanType();
      if (source != 0 && (member.getUsedIn() & source) == 0) {
        throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE");
      }
    }
  }

  public void validateAndSetAccountMemberInformation(HspAccount account) throws RuntimeException {
    // Negative time balance and currency rate values are replaced by the defaults for the account
    // type; 0 and above are kept.
    if (account.getTimeBalance() < 0) {
      account.setTimeBalance(getDefaultTimeBalance(account.getAccountType()));
    }
    if (account.getCurrencyRate() < 0) {
      account.setCurrencyRate(getDefaultCurrencyRate(account.getAccountType()));
    }
    // A source plan type that is 0 or shares no bit with usedIn becomes usedIn's lowest bit:
    // usedIn 6 gives 2 and usedIn 0 gives 0.
    if (account.getSrcPlanType() == 0 || (account.getUsedIn() & account.getSrcPlanType()) == 0) {
      account.setSrcPlanType(Integer.lowestOneBit(account.getUsedIn()));
    }
  }

  public void setGenerationValueViaParent(HspMember member, HspMember parent) throws RuntimeException {
    if (parent == null) {
      throw new IllegalArgumentException("Parent may not be null");
    }
    // The generation is always the parent's plus one. saveMember relies on it for new and moved
    // members and for a moved member's descendants.
    member.setGeneration(parent.getGeneration() + 1);
  }

  public boolean isNotMemberObjectType(int objectType) {
    switch (objectType) {
      // True for every type outside this list of member object types, so dimensions and any other
      // object type answer true.
      case HspConstants.gObjType_Currency: case HspConstants.gObjType_AttributeMember: case HspConstants.gObjType_Scenario: case HspConstants.gObjType_Account: case HspConstants.gObjType_Entity: case HspConstants.gObjType_Period: case HspConstants.gObjType_Version: case HspConstants.gObjType_Year: case HspConstants.gObjType_BudgetRequest: case HspConstants.gObjType_SharedMember: case HspConstants.gObjType_UserDefinedMember: case HspConstants.gObjType_PMDimMember: case HspConstants.gObjType_DPDimMember:
        return false;
      default:
        return true;
    }
  }

  /** Revenue, asset, liability and equity accounts (0, 2, 3, 4) take the ending rate (1); others the average (0). */
  public int getDefaultCurrencyRate(int accountType) {
    switch (accountType) {
      case 2:
      case 3:
      case 4:
        return 1;
      default:
        return 0;
    }
  }

  /** Balance sheet accounts default to the last value (2), flow accounts to flow (0). */
  public int getDefaultTimeBalance(int accountType) {
    switch (accountType) {
      case 2:
      case 3:
      case 4:
        return 2;
      default:
        return 0;
    }
  }

  /** The operator must be one Essbase knows: + - * / % ~ ^ (0 to 6). */
  public void validateConsolidationOperator(int consolOp, int dimId) throws RuntimeException {
    // Seven operators, numbered 0 through 6; the dimension id appears only in the message.
    if (consolOp < 0 || consolOp > 6) {
      throw new IllegalArgumentException("Invalid consolidation operator " + consolOp + " in dimension " + dimId);
    }
  }

  public boolean isDTSMemberEnabled(String memberName) {
    // Looks the name up in the Period dimension. The member must be flagged as a DTS member and
    // have a DTS generation above 0.
    HspMember member = getDimMember(HspConstants.kDimensionTimePeriod, memberName);
    return member != null && member.isDTSMember() && member.getDTSGeneration() > 0;
  }

  public void validateMemberFormula(HspMember member, String formula, boolean validateInEssbase, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // A null formula, or validateInEssbase false, skips every check; nothing is checked locally.
    if (formula == null || !validateInEssbase) {
      return;
    }
    // The formula is verified by the OLAP server for each plan type cube the member is used in.
    // The first cube that rejects it throws, and later cubes are not tried.
    for (HspCube cube : getCubes(sessionId)) {
      if (usedIn(member.getUsedIn(), cube.getPlanType()) && cube.getPlanType() != 0
          && !hspOLAP.EssVerifyFormula(hspJS.getAppName(), cube.getCubeName(), formula)) {
        Properties p = new Properties();
        p.put("MEMBER_NAME", member.getName());
        throw new HspRuntimeException("MSG_INVALID_MEMBER_FORMULA", p);
      }
    }
  }

  public void validateAttributeDimension(HspAttributeDimension attributeDimension, HashMap errors) {
    // Both checks store their error in errors under the dimension's name, so a base dimension
    // failure replaces a name failure recorded just before. Nothing is thrown here; saveDimension
    // throws what is left in the map.
    try {
      validateDimensionMemberName(attributeDimension.getName());
    } catch (RuntimeException e) {
      errors.put(attributeDimension.getName(), e);
    }
    // The base dimension must exist and report that it supports attributes.
    HspDimension base = getDimRoot(attributeDimension.getBaseDimId());
    if (base == null || !base.supportsAttributes()) {
      errors.put(attributeDimension.getName(), new HspRuntimeException("MSG_ATTRIBUTES_ON_SPARSE_ONLY"));
    }
  }

  // ---------------------------------------------------------------------------------------------
  // User variables and their values

  public Vector<HspUserVariable> getUserVariables(int sessionId) {
    hspStateMgr.verify(sessionId);
    // Every variable, unfiltered; the overloads below filter by dimension and by access.
    return nonNull(userVariableCache.getUnfilteredCache());
  }

  public Vector<HspUserVariable> getUserVariables(int sessionId, boolean includeAll) {
    // -1 selects every dimension.
    return getUserVariables(-1, includeAll, false, sessionId);
  }

  public Vector<HspUserVariable> getUserVariables(int dimId, int sessionId) {
    // includeAll true: no access filter, only the dimension's variables.
    return getUserVariables(dimId, true, false, sessionId);
  }

  /**
   * Variables of one dimension (all when dimId is negative). Without includeAll only variables of
   * dimensions the user may read are returned.
   */
  public Vector<HspUserVariable> getUserVariables(int dimId, boolean includeAll, boolean sortByName, int sessionId) {
    Vector<HspUserVariable> result = new Vector<HspUserVariable>();
    int userId = hspStateMgr.getUserId(sessionId);
    for (HspUserVariable v : getUserVariables(sessionId)) {
      if (dimId >= 0 && v.getDimId() != dimId) {
        continue;
      }
      // Each variable's dimension is looked up through getDimRoot, so a variable passes the access
      // check only when getDimRoot finds its dimension.
      HspDimension dim = getDimRoot(v.getDimId());
      if (includeAll || (dim != null && GenericCache.filterObject(dim, userId, 1, hspSecDB) != null)) {
        result.add(v);
      }
    }
    if (sortByName) {
      Collections.sort(result, new Comparator<HspUserVariable>() {
        public int compare(HspUserVariable a, HspUserVariable b) {
          // Names are compared ignoring case.
          return a.getName().compareToIgnoreCase(b.getName());
        }
      });
    }
    return result;
  }

  public HspUserVariable getUserVariable(int variableId) {
    return userVariableCache.getObject(variableId);
  }

  public HspUserVariable getUserVariable(int dimId, String variableName) {
    UserVariableDimIdNameKeyDef keyDef = UserVariableDimIdNameKeyDef.USER_VARIABLE_DIM_ID_NAME_KEY_DEF;
    // The composite key makes a name unique within one dimension only; the same name in two
    // dimensions is two variables.
    return userVariableCache.getObject(keyDef, keyDef.createKeyFromDimIdName(dimId, variableName));
  }

  public HspUserVariable getUserVariable(String variableName, int sessionId) {
    hspStateMgr.verify(sessionId);
    return userVariableCache.getObject(variableName);
  }

  public void addUserVariable(HspUserVariable userVariable, int sessionId) throws Exception {
    addUserVariable(userVariable, null, sessionId);
  }

  public void addUserVariable(HspUserVariable userVariable, HspActionSet actionSet, int sessionId) throws Exception {
    // The name follows the member name rules, and a variable of the same name in the same
    // dimension is refused before anything is queued.
    validateDimensionMemberName(userVariable.getVariableName());
    if (getUserVariable(userVariable.getDimId(), userVariable.getVariableName()) != null) {
      Properties p = new Properties();
      p.put("OBJECT_NAME", userVariable.getVariableName());
      throw new HspRuntimeException("MSG_SQL_DUPLICATE_OBJECT", p);
    }
    doAction(actionSet, new HspUserVariableAction(), HspActionSet.ADD, userVariable, sessionId);
  }

  public void updateUserVariable(HspUserVariable userVariable, int sessionId) throws Exception {
    updateUserVariable(userVariable, null, sessionId);
  }

  public void updateUserVariable(HspUserVariable userVariable, HspActionSet actionSet, int sessionId) throws Exception {
    // An update checks the name but not for duplicates.
    validateDimensionMemberName(userVariable.getVariableName());
    doAction(actionSet, new HspUserVariableAction(), HspActionSet.UPDATE, userVariable, sessionId);
  }

  public void deleteUserVariable(HspUserVariable userVariable, int sessionId) throws Exception {
    deleteUserVariable(userVariable, null, sessionId);
  }

  public void deleteUserVariable(HspUserVariable userVariable, HspActionSet actionSet, int sessionId) throws Exception {
    doAction(actionSet, new HspUserVariableAction(), HspActionSet.DELETE, userVariable, sessionId);
  }

  public Vector getUserVariableValues(int sessionId) {
    hspStateMgr.verify(sessionId);
    return nonNull(userVariableValueCache.getUnfilteredCache());
  }

  public HspUserVariableValue getUserVariableValue(int userId, int variableId) {
    UserVariableValueUserIdVariableIdKeyDef keyDef = UserVariableValueUserIdVariableIdKeyDef.USER_VARIABLE_VALUE_USER_ID_VARIABLE_ID_KEY_DEF;
    // At most one value per user and variable, found through the composite key.
    return userVariableValueCache.getObject(keyDef, keyDef.createKeyFromUserIdVariableId(userId, variableId));
  }

  public void addUserVariableValue(HspUserVariableValue variableValue, int sessionId) throws Exception {
    addUserVariableValue(variableValue, null, sessionId);
  }

  public void addUserVariableValue(HspUserVariableValue variableValue, HspActionSet actionSet, int sessionId) throws Exception {
    doAction(actionSet, new HspUserVariableValueAction(), HspActionSet.ADD, variableValue, sessionId);
  }

  public void updateUserVariableValue(HspUserVariableValue variableValue, int sessionId) throws Exception {
    updateUserVariableValue(variableValue, null, sessionId);
  }

  public void updateUserVariableValue(HspUserVariableValue variableValue, HspActionSet actionSet, int sessionId) throws Exception {
    doAction(actionSet, new HspUserVariableValueAction(), HspActionSet.UPDATE, variableValue, sessionId);
  }

  public void deleteUserVariableValue(HspUserVariableValue variableValue, int sessionId) throws Exception {
    deleteUserVariableValue(variableValue, null, sessionId);
  }

  public void deleteUserVariableValue(HspUserVariableValue variableValue, HspActionSet actionSet, int sessionId) throws Exception {
    doAction(actionSet, new HspUserVariableValueAction(), HspActionSet.DELETE, variableValue, sessionId);
  }

  public void setUserVariableValue(int userId, int variableId, HspMember member, int sessionId) throws Exception {
    // Builds its own set and runs it at once; the overload below only queues.
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    setUserVariableValue(userId, variableId, member, actionSet, sessionId);
    actionSet.doActions();
  }

  /** Adds, changes or (for a null member) removes the user's value of the variable. */
  public void setUserVariableValue(int userId, int variableId, HspMember member, HspActionSet actionSet, int sessionId) throws Exception {
    // A null member deletes the existing value, and does nothing when there is none. Otherwise an
    // existing value is cloned for update, so the cached object is not changed before the save,
    // and a missing value is created.
    HspUserVariableValue existing = getUserVariableValue(userId, variableId);
    if (member == null) {
      if (existing != null) {
        deleteUserVariableValue(existing, actionSet, sessionId);
      }
      return;
    }
    HspUserVariableValue value = existing == null ? new HspUserVariableValue() : (HspUserVariableValue) existing.cloneForUpdate();
    value.setVariableId(variableId);
    value.setUserId(userId);
    value.setMemberId(member.getId());
    if (existing == null) {
      addUserVariableValue(value, actionSet, sessionId);
    } else {
      updateUserVariableValue(value, actionSet, sessionId);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Substitution variables

  /** The Essbase value of the variable, for the plan type's cube, resolved in the dimension. */
  public HspMember getSubstitutionVariableMember(String variableName, int dimId, int planType, int sessionId) {
    if (variableName == null) {
      return null;
    }
    // The leading & of a substitution variable reference is dropped: "&CurYr" is looked up as
    // CurYr.
    String name = variableName.startsWith("&") ? variableName.substring(1) : variableName;
    String value = hspJS.getFMDB(sessionId).essGetVariable(hspJS.getAppName(), planType, name, sessionId);
    if (value == null || value.length() == 0) {
      // Not a server variable: a user variable of the dimension stands for the member the user gave it.
      HspUserVariable userVariable = getUserVariable(dimId, name);
      // The user variable is looked up by the name without &, in the given dimension, and the
      // session user's value of it is used.
      HspUserVariableValue userValue = userVariable == null ? null : getUserVariableValue(hspStateMgr.getUserId(sessionId), userVariable.getVariableId());
      return userValue == null ? null : getDimMember(dimId, userValue.getMemberId());
    }
    // A quoted value has its quotes removed: "\"Q1\"" becomes Q1. The length check keeps a single
    // quote character from being cut to an empty range.
    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
      value = value.substring(1, value.length() - 1);
    }
    // Resolved by name in dimId only, so a value that names a member of another dimension gives
    // null.
    return getDimMember(dimId, value);
  }

  public HspFormMember getSubstitutionVariableFormMember(HspFormMember formMember, int planType, int sessionId) {
    // Behaves exactly like evaluateSubstitutionVariable.
    return evaluateSubstitutionVariable(formMember, planType, sessionId);
  }

  public HspFormMember evaluateSubstitutionVariable(HspFormMember formMember, int planType, int sessionId) {
    // A form member without a substitution variable comes back unchanged. One whose variable does
    // not resolve gives null, so callers must handle null.
    if (formMember == null || formMember.getSubstVar() == null) {
      return formMember;
    }
    HspMember member = getSubstitutionVariableMember(formMember.getSubstVar(), formMember.getDimId(), planType, sessionId);
    if (member == null) {
      return null;
    }
    // A new form member built from the resolved member; only the query type is carried over from
    // the original.
    HspFormMember evaluated = new HspFormMember(member);
    evaluated.setQueryType(formMember.getQueryType());
    return evaluated;
  }

  public HspMember evaluateSubstitutionVariable(HspMember member, int planType, int sessionId) {
    // Only names that begin with & are treated as variables. Other names, and null members, come
    // back unchanged.
    if (member == null || member.getName() == null || !member.getName().startsWith("&")) {
      return member;
    }
    return getSubstitutionVariableMember(member.getName(), member.getDimId(), planType, sessionId);
  }

  /**
   * Keeps the [name, value] rows whose value is a member of the dimension that one of the form
   * members is, or is a descendant of.
   */
  public String[][] filterSubstVarFromHspFrmMemListAndDimId(HspFormMember[] formMembers, String[][] substVars, int dimId, int planType, int sessionId) {
    if (substVars == null) {
      return null;
    }
    List<String[]> valid = new ArrayList<String[]>();
    for (String[] var : substVars) {
      // A row needs at least two cells and a non-null value. Double quotes are removed and the
      // text trimmed before the lookup, so "\"Q1\"" is looked up as Q1.
      HspMember member = var == null || var.length < 2 || var[1] == null ? null : getDimMember(dimId, var[1].replace("\"", "").trim());
      // A row is kept when its value names a member of dimId that is used in planType (0 accepts
      // any) and sits at or under one of the form members.
      if (member != null && usedIn(member.getUsedIn(), planType) && isUnderAny(member, formMembers)) {
        valid.add(var);
      }
    }
    // The kept rows are the caller's own arrays, in input order. No matches give an empty array,
    // and null input gives null.
    return valid.toArray(new String[valid.size()][]);
  }

  private boolean isUnderAny(HspMember member, HspFormMember[] formMembers) {
    // No form members means no restriction, so every member passes.
    if (formMembers == null || formMembers.length == 0) {
      return true;
    }
    for (HspFormMember fm : formMembers) {
      // Walks from the member up through its parents, so the member itself also counts as a match.
      for (HspMember m = member; m != null; m = (HspMember) m.getParent()) {
        if (fm != null && m.getId() == fm.getMbrId()) {
          return true;
        }
      }
    }
    return false;
  }

  // ---------------------------------------------------------------------------------------------
  // Cubes

  /** The dimensions used in the cube's plan type, in their order there. */
  public Vector<HspDimension> getCubeInfo(HspCube cube, int sessionId) throws RuntimeException {
    if (cube == null) {
      throw new IllegalArgumentException("Cube may not be null");
    }
    // The plan type's base and attribute dimensions, in the order getAllDimensions gives.
    return getAllDimensions(cube.getPlanType(), sessionId);
  }

  public HspCube getFirstCube() {
    Vector<HspCube> cubes = nonNull(cubeCache.getUnfilteredCache());
    // The first cube in cache order, whether or not it has a plan type; null when there are no
    // cubes.
    return cubes.isEmpty() ? null : cubes.firstElement();
  }

  public void setDimDensityforPlanType(int dimId, int planType, int density, int sessionId) throws RuntimeException, Exception {
    // Works on a writable clone of the dimension, so the cached object changes only through
    // saveDimension.
    HspDimension dim = (HspDimension) getDimRoot(dimId, sessionId).cloneForUpdate();
    dim.setDensity(planType, density);
    saveDimension(dim, sessionId);
  }

  /** Moves the dimension one place among the plan type's dimensions: up for a negative position, else down. */
  public void setDimPositionforPlanType(int dimId, int planType, int position, int sessionId) throws RuntimeException, Exception {
    hspStateMgr.verify(sessionId);
    Vector<HspDimension> dims = dimensionsOf(planType, false);
    for (int i = 0; i < dims.size(); i++) {
      // Only the sign of position matters: any negative value swaps with the previous dimension,
      // and zero or more with the next. With [A, B, C] and B moving up, the list becomes [B, A,
      // C], and positions 1, 2 and 3 are written for all three. A move past either end does
      // nothing.
      int j = i + (position < 0 ? -1 : 1);
      if (dims.get(i).getId() == dimId && j >= 0 && j < dims.size()) {
        Collections.swap(dims, i, j);
        for (int k = 0; k < dims.size(); k++) {
          HspDimension dim = (HspDimension) dims.get(k).cloneForUpdate();
          dim.setPosition(planType, k + 1);
          dims.set(k, dim);
        }
        // Every dimension of the plan type is saved, including those whose position did not
        // change.
        saveDimensions(dims, sessionId);
        return;
      }
    }
  }

  public Vector<HspCube> getCubes(int sessionId) {
    // Plan type cubes only.
    return getCubes(false, sessionId);
  }

  /** Without includeAll only cubes with a plan type (the plan type cubes) are returned. */
  public Vector<HspCube> getCubes(boolean includeAll, int sessionId) {
    hspStateMgr.verify(sessionId);
    Vector<HspCube> cubes = new Vector<HspCube>();
    for (HspCube cube : nonNull(cubeCache.getUnfilteredCache())) {
      // Cubes with a plan type of 0 or less are returned only with includeAll.
      if (includeAll || cube.getPlanType() > 0) {
        cubes.add(cube);
      }
    }
    return cubes;
  }

  /** Cubes marked for delete wait for the next refresh to be removed from Essbase. */
  public Vector<HspCube> getCubesForDelete(int sessionId) {
    Vector<HspCube> cubes = new Vector<HspCube>();
    // Cubes of every kind are scanned, with a plan type or without.
    for (HspCube cube : getCubes(true, sessionId)) {
      if (cube.isMarkedForDelete()) {
        cubes.add(cube);
      }
    }
    return cubes;
  }

  public String getCubeName(int cubeId) {
    HspCube cube = getCube(cubeId);
    return cube == null ? null : cube.getCubeName();
  }

  public HspCube getCube(int cubeId) {
    return cubeCache.getObject(cubeId);
  }

  public HspCube getCube(String cubeName) {
    // Cube name first, ignoring case; then plan type name in the cube cache, and finally in the
    // Essbase cube cache. Null when none of them match.
    for (HspCube cube : nonNull(cubeCache.getUnfilteredCache())) {
      if (cube.getCubeName() != null && cube.getCubeName().equalsIgnoreCase(cubeName)) {
        return cube;
      }
    }
    return getCubeByPlanTypeName(cubeName);
  }

  public String getCubeNameByPlanType(int planType) {
    HspCube cube = getCubeByPlanType(planType);
    return cube == null ? null : cube.getCubeName();
  }

  public HspCube getCubeByPlanType(int planType) {
    // The first cube of that plan type, or else an Essbase cube of that plan type.
    for (HspCube cube : nonNull(cubeCache.getUnfilteredCache())) {
      if (cube.getPlanType() == planType) {
        return cube;
      }
    }
    return getEssbaseCubeByPlanType(planType);
  }

  public HspCube getCubeByPlanTypeName(String planTypeName) {
    for (HspCube cube : nonNull(cubeCache.getUnfilteredCache())) {
      if (cube.getPlanTypeName() != null && cube.getPlanTypeName().equalsIgnoreCase(planTypeName)) {
        return cube;
      }
    }
    return getEssbaseCubeByPlanTypeName(planTypeName);
  }

  public Vector<HspCube> getCubesByUsedIn(int usedIn, int sessionId) {
    Vector<HspCube> cubes = new Vector<HspCube>();
    // Only plan type cubes are considered. A cube matches when its plan type shares a bit with
    // usedIn: usedIn 3 matches plan types 1 and 2.
    for (HspCube cube : getCubes(sessionId)) {
      if ((usedIn & cube.getPlanType()) != 0) {
        cubes.add(cube);
      }
    }
    return cubes;
  }

  public void addCube(HspCube cube, int sessionId) throws Exception {
    // Only the name is checked before the add runs in its own set; update and delete check nothing
    // here.
    validateDimensionMemberName(cube.getCubeName());
    doAction(null, new HspCubeAction(), HspActionSet.ADD, cube, sessionId);
  }

  public void updateCube(HspCube cube, int sessionId) throws Exception {
    doAction(null, new HspCubeAction(), HspActionSet.UPDATE, cube, sessionId);
  }

  public void deleteCube(HspCube cube, int sessionId) throws Exception {
    doAction(null, new HspCubeAction(), HspActionSet.DELETE, cube, sessionId);
  }

  public Vector<HspCube> getEssbaseCubes(int sessionId) {
    hspStateMgr.verify(sessionId);
    // new Vector copies the elements, so callers can change the returned list without touching the
    // cache's own list.
    return new Vector<HspCube>(nonNull(essbaseCubeCache.getUnfilteredCache()));
  }

  public HspCube getEssbaseCube(int cubeId, int sessionId) {
    hspStateMgr.verify(sessionId);
    return essbaseCubeCache.getObject(cubeId);
  }

  public HspCube getEssbaseCube(String cubeName, int sessionId) {
    hspStateMgr.verify(sessionId);
    return essbaseCubeCache.getObject(cubeName);
  }

  public HspCube getEssbaseCubeByPlanTypeName(String planTypeName) {
    for (HspEssbaseCube cube : nonNull(essbaseCubeCache.getUnfilteredCache())) {
      if (cube.getPlanTypeName() != null && cube.getPlanTypeName().equalsIgnoreCase(planTypeName)) {
        return cube;
      }
    }
    return null;
  }

  public HspCube getEssbaseCubeByPlanType(int planType) {
    for (HspEssbaseCube cube : nonNull(essbaseCubeCache.getUnfilteredCache())) {
      if (cube.getPlanType() == planType) {
        return cube;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------------------------------------
  // Locks

  private HspLock createLock(int objectId, int sessionId) {
    // A lock record for the session's user. unlockMyLocks and unlockAllMyLocks pass 2 and -999 in
    // place of an object id.
    HspLock lock = new HspLock();
    lock.setObjectId(objectId);
    lock.setSessionId(sessionId);
    lock.setUserId(hspStateMgr.getUserId(sessionId));
    return lock;
  }

  public void lockObject(HspObject object, int sessionId) throws Exception {
    // The lock row is written first, and the session records the lock only when the add ran
    // without throwing.
    HspLock lock = createLock(object.getId(), sessionId);
    doAction(null, new HspLockAction(), HspActionSet.ADD, lock, sessionId);
    hspStateMgr.getSession(sessionId).addLock(lock);
  }

  public void unlockObject(HspObject object, int sessionId) throws Exception {
    HspLock lock = createLock(object.getId(), sessionId);
    // As in lockObject, the session forgets the lock only after the delete has run without
    // throwing.
    doAction(null, new HspLockAction(), HspActionSet.DELETE, lock, sessionId);
    hspStateMgr.getSession(sessionId).removeLock(lock);
  }

  /** The lock held on the object or, failing that, a dimension level lock; null when it is free. */
  public HspLock getLockStatus(HspObject object, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // One connection serves both queries, and it is released in finally even when a query throws.
    Connection conn = hspSQL.getConnection();
    try {
      // The object's own lock is checked first, then id 2; the first lock found is returned.
      for (int objectId : new int[] { object.getId(), 2 }) {
        Vector<HspLock> locks = hspSQL.executeQuery("SQL_GET_OBJECT_LOCK_ON_OBJECT", new Object[] { Integer.valueOf(objectId) },
            conn, HspLock.class);
        if (locks != null && !locks.isEmpty()) {
          return locks.firstElement();
        }
      }
      return null;
    } finally {
      hspSQL.releaseConnection(conn);
    }
  }

  public void lockDimension(String dimName, int sessionId) throws Exception {
    // Dimension names only. An unknown name throws before any lock is written.
    HspDimension dim = getDimRoot(dimName);
    if (dim == null) {
      throw new IllegalArgumentException("Invalid dimension: " + dimName);
    }
    lockObject(dim, sessionId);
  }

  public void unlockDimension(String dimName, int sessionId) throws Exception {
    HspDimension dim = getDimRoot(dimName);
    if (dim == null) {
      throw new IllegalArgumentException("Invalid dimension: " + dimName);
    }
    unlockObject(dim, sessionId);
  }

  /** Object id 2 makes HspLockAction release every lock of the session. */
  public void unlockMyLocks(int sessionId) throws Exception {
    doAction(null, new HspLockAction(), HspActionSet.DELETE, createLock(2, sessionId), sessionId);
    // The session's in-memory lock list is cleared only after the repository delete succeeds.
    hspStateMgr.getSession(sessionId).removeAllLocks();
  }

  /** Object id -999 makes HspLockAction release every lock of the user. */
  public void unlockAllMyLocks(int sessionId) throws Exception {
    doAction(null, new HspLockAction(), HspActionSet.DELETE, createLock(-999, sessionId), sessionId);
    hspStateMgr.getSession(sessionId).removeAllLocks();
  }

  // ---------------------------------------------------------------------------------------------
  // Saving members

  public void saveMember(HspMember member, int sessionId) throws Exception {
    // The member, its aliases, attributes and UDAs, and its shared copies all go into one set that
    // runs at the end, so an exception during validation writes none of them.
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    saveMember(member, actionSet, sessionId);
    actionSet.doActions();
  }

  /**
   * Validates the member, places it after its last sibling when new or moved (a moved member's descendants
   * take the generations below it), and queues the member with its aliases, attributes and UDAs. Shared
   * instances of a changed base member follow it.
   */
  public void saveMember(HspMember member, HspActionSet actionSet, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    if (member == null) {
      throw new IllegalArgumentException("Member may not be null");
    }
    // Shared members skip the name check; updateSharedMembers gives them their base member's name.
    if (!member.isSharedMember()) {
      validateDimensionMemberName(member.getObjectName());
    }
    validateObjectDescription(member.getDescription());
    validateDataStorage(member);
    validateAliases(member);
    // Account defaults are filled in on the member object itself before it is queued.
    if (member instanceof HspAccount) {
      validateAndSetAccountMemberInformation((HspAccount) member);
    }
    // The parent must exist in the member's own dimension. The dimension root counts, because
    // getDimMember(dimId, dimId) returns it and createMember uses the dimension id as the default
    // parent.
    HspMember parent = getDimMember(member.getDimId(), member.getParentId());
    if (parent == null) {
      throw new IllegalArgumentException("Invalid parent id " + member.getParentId() + " for member " + member.getName());
    }
    // An id of 0 or less, or one the cache does not hold, makes the save an add.
    HspMember stored = member.getId() <= 0 ? null : getDimMember(member.getDimId(), member.getId());
    boolean isNew = stored == null;
    if (isNew) {
      // A new non-shared member whose name is already taken in the dimension is refused; a new
      // shared member may carry its base member's name.
      HspMember existing = getDimMember(member.getDimId(), member.getName());
      if (existing != null && !member.isSharedMember()) {
        Properties p = new Properties();
        p.put("OBJECT_NAME", member.getName());
        throw new HspRuntimeException("MSG_SQL_DUPLICATE_OBJECT", p);
      }
    } else if (member.getOldName() == null && !stored.getName().equals(member.getName())) {
      // The outline knows the member by its stored name until a cube refresh renames it.
      member.setOldName(stored.getName());
    }
    // Generation and position are set only for new members and for members moving to another
    // parent; a member that keeps its parent keeps its position. Siblings at positions 1, 2 and 5
    // give position 6, and a parent without children gives 1.
    if (isNew || stored.getParentId() != member.getParentId()) {
      setGenerationValueViaParent(member, parent);
      Vector siblings = nonNull(parent.getChildren());
      member.setPosition(siblings.isEmpty() ? 1 : ((HspObject) siblings.lastElement()).getPosition() + 1);
    }
    actionSet.addAction(actionFor(member), isNew ? HspActionSet.ADD : HspActionSet.UPDATE, member);
    // The stored member's subtree is walked with writable clones. Each descendant's generation
    // comes from its parent's entry in moved, so the walk must reach a parent before its children;
    // a descendant whose parent is not yet in the map makes setGenerationValueViaParent throw. A
    // moved member at generation 3 gives its children 4 and their children 5.
    if (!isNew && stored.getParentId() != member.getParentId()) {
      Map<Integer, HspMember> moved = new HashMap<Integer, HspMember>();
      moved.put(member.getId(), member);
      for (Object o : stored.getDescendants(false, true)) {
        HspMember descendant = (HspMember) ((HspMember) o).cloneForUpdate();
        setGenerationValueViaParent(descendant, moved.get(descendant.getParentId()));
        moved.put(descendant.getId(), descendant);
        actionSet.addAction(actionFor(descendant), HspActionSet.UPDATE, descendant);
      }
    }
    // Aliases are added for a new member and updated for an existing one; attributes are always
    // sent as an update.
    if (member.getShouldSaveAlias()) {
      actionSet.addAction(new HspMemberAliasesAction(), isNew ? HspActionSet.ADD : HspActionSet.UPDATE, member);
    }
    if (member.getShouldSaveAttributes()) {
      actionSet.addAction(new HspMemberAttributesAction(), HspActionSet.UPDATE, member);
    }
    if (isNew && (member.getShouldSaveUDAs() || member.getMemberOnFlyDetailToBeSaved() != null)) {
      // A new member has its id only once its add has run: its UDA bindings and its dynamic-children
      // detail (keyed by the member) take it then.
      actionSet.addAction(new HspUDABindingAction() {
        @Override
        public void custom(Object in) {
          HspMember added = (HspMember) in;
          HspUDABinding[] bindings = added.getShouldSaveUDAs() ? added.getUDAsToBeSaved() : null;
          for (int i = 0; bindings != null && i < bindings.length; i++) {
            if (bindings[i] != null) {
              bindings[i].setMemberId(added.getId());
            }
          }
          if (added.getMemberOnFlyDetailToBeSaved() != null) {
            added.getMemberOnFlyDetailToBeSaved().setParentMbrId(added.getId());
          }
        }
      }, HspActionSet.CUSTOM, member);
    }
    // For a new member, getId() still holds the pre-add value when the bindings are queued here.
    // The CUSTOM action queued above them sets the assigned id on the same binding objects after
    // the add.
    if (member.getShouldSaveUDAs()) {
      updateMemberUDABindings(actionSet, member.getId(), member.getDimId(), member.getUDAsToBeSaved());
    }
    if (member.getMemberOnFlyDetailToBeSaved() != null) {
      HspMemberOnFlyDetail detail = member.getMemberOnFlyDetailToBeSaved();
      if (!isNew) {
        detail.setParentMbrId(member.getId()); // the member's own, keyed by its id
      }
      // Whether the detail is added or updated depends on whether the detail cache holds its cache
      // id when the action is queued.
      actionSet.addAction(new HspMemberOnFlyDetailAction(), memberOnFlyCache.getObject(detail.getIdForCache()) == null
          ? HspActionSet.ADD : HspActionSet.UPDATE, detail);
    }
    // Shared copies follow existing base members only; a new member has no shared copies yet.
    if (!isNew && !member.isSharedMember() && supportsSharedMembers(member.getDimId())) {
      updateSharedMembers(member, actionSet, sessionId);
    }
  }

  /** Shared instances keep the base member's name and plan types. */
  public void updateSharedMembers(HspMember member, HspActionSet actionSet, int sessionId) throws Exception {
    // Each shared copy is cloned, takes the base member's name, and keeps only the plan types it
    // shares with the base: base 3 and shared 7 give 3.
    for (HspMember shared : getSharedMembersOfBase(member.getDimId(), member.getId(), sessionId)) {
      HspMember copy = (HspMember) shared.cloneForUpdate();
      copy.setObjectName(member.getObjectName());
      copy.setUsedIn(member.getUsedIn() & copy.getUsedIn());
      actionSet.addAction(actionFor(copy), HspActionSet.UPDATE, copy);
    }
  }

  public void saveMemberOnTheFly(HspMember member, int sessionId) throws Exception {
    // A batch of one member.
    saveMembersOnTheFly(new HspMember[] { member }, sessionId);
  }

  /**
   * Members added on the fly go under a parent enabled for dynamic children; each one takes the
   * next place of the parent's bucket.
   */
  public void saveMembersOnTheFly(HspMember[] members, int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // One writable detail per parent, cloned the first time the parent is seen, so several members
    // under one parent draw successive bucket places from the same counter.
    Map<Integer, HspMemberOnFlyDetail> details = new HashMap<Integer, HspMemberOnFlyDetail>();
    for (HspMember member : members) {
      HspMemberOnFlyDetail detail = details.get(member.getParentId());
      if (detail == null) {
        HspMemberOnFlyDetail cached = getMemberOnTheFlyDetail(member.getParentId(), sessionId);
        if (cached == null) {
          throw new HspRuntimeException("MSG_MEMBER_NOT_ENABLED_FOR_DYNAMIC_CHILDREN");
        }
        detail = (HspMemberOnFlyDetail) cached.cloneForUpdate();
        details.put(member.getParentId(), detail);
      }
      // A bucket size of 0 or less means no limit. With size 3 and current bucket 2, the first
      // member brings the count to 3 and a second one throws; because nothing runs before
      // doActions, the whole batch writes nothing.
      if (detail.getBucketSize() > 0 && detail.getCurrentBucket() >= detail.getBucketSize()) {
        throw new com.brinera.planning.HspDynamicChildrenExhaustedException();
      }
      detail.setCurrentBucket(detail.getCurrentBucket() + 1);
      saveMember(member, actionSet, sessionId);
    }
    // The details are updated after every member is queued, each detail once, with its final
    // count.
    for (HspMemberOnFlyDetail detail : details.values()) {
      actionSet.addAction(new HspMemberOnFlyDetailAction(), HspActionSet.UPDATE, detail);
    }
    actionSet.doActions();
  }

  public HspMember saveMemberOnTheFly(HspMember parent, String memberName, int sessionId) throws Exception {
    // Creates the child under a dynamic-children parent, saves it, then reads it back by name from
    // the parent's dimension.
    HspMember member = createDynamicChildForParent(parent, memberName);
    saveMemberOnTheFly(member, sessionId);
    return getDimMember(parent.getDimId(), memberName);
  }

  public void deleteMemberOnTheFly(HspMember member, int sessionId) throws Exception {
    // Only children of a dynamic-children parent may be deleted this way. The member goes with its
    // subtree and its shared copies, and the detail is not updated.
    HspMemberOnFlyDetail detail = getMemberOnTheFlyDetail(member.getParentId(), sessionId);
    if (detail == null) {
      throw new HspRuntimeException("MSG_MEMBER_NOT_ENABLED_FOR_DYNAMIC_CHILDREN");
    }
    deleteMembers(member, true, true, sessionId);
  }

  public List<HspMemberOnFlyDetail> getMemberOnFlyDetailsForDim(int dimId) {
    List<HspMemberOnFlyDetail> result = new ArrayList<HspMemberOnFlyDetail>();
    for (HspMemberOnFlyDetail detail : nonNull(memberOnFlyCache.getUnfilteredCache())) {
      // A detail belongs to the dimension when its parent member is found there; the lookup loads
      // that dimension's member cache if needed.
      if (getDimMember(dimId, detail.getParentMbrId()) != null) {
        result.add(detail);
      }
    }
    return result;
  }

  /** Callers pass a member id and their session: the member's detail (keyed by its id) when it takes dynamic children. */
  public HspMemberOnFlyDetail getMemberOnTheFlyDetail(int memberId, int sessionId) {
    return memberOnFlyCache.getObject(memberId);
  }

  /** A member is dynamic when its parent holds dynamic children. */
  public boolean isDynamicMember(HspMember member, int sessionId) {
    hspStateMgr.verify(sessionId);
    return member != null && isMemberEnabledForDynamicChildren(member.getParentId(), sessionId);
  }

  public boolean isMemberEnabledForDynamicChildren(int memberId, int sessionId) {
    // True when a detail exists for the member id.
    return getMemberOnTheFlyDetail(memberId, sessionId) != null;
  }

  public HspMember createDynamicChildForParent(HspMember parent, String memberName) {
    // The check uses the internal session, because this method takes none.
    if (!isMemberEnabledForDynamicChildren(parent.getId(), internalSessionId)) {
      throw new HspRuntimeException("MSG_MEMBER_NOT_ENABLED_FOR_DYNAMIC_CHILDREN");
    }
    // The child copies plan types, data storage and data type from its parent; it is not saved
    // here.
    HspMember member = createMember(parent.getDimId());
    member.setObjectName(memberName);
    member.setParentId(parent.getId());
    member.setUsedIn(parent.getUsedIn());
    member.setDataStorage(parent.getDataStorage());
    member.setDataType(parent.getDataType());
    return member;
  }

  public Vector<HspMemberPTProps> getMemberPTProps(int memberId, int sessionId) {
    hspStateMgr.verify(sessionId);
    MemberPTPropsMemberIdKeyDef keyDef = MemberPTPropsMemberIdKeyDef.MEMBER_PT_PROPS_MEMBER_ID_KEY_DEF;
    // An empty Vector when the member has no such rows.
    return vectorOf(memberPTPropsCache, keyDef, keyDef.createKeyFromId(memberId));
  }

  // ---------------------------------------------------------------------------------------------
  // Deleting members

  public void deleteMembers(int dimId, String memberName, boolean includeSelf, boolean deleteShared, int sessionId) throws Exception {
    // An unknown name or id throws IllegalArgumentException, naming the key and the dimension,
    // before anything is queued.
    deleteMembers(requireMember(dimId, getDimMember(dimId, memberName), memberName), includeSelf, deleteShared, sessionId);
  }

  public void deleteMembers(int dimId, int memberId, boolean includeSelf, boolean deleteShared, int sessionId) throws Exception {
    deleteMembers(requireMember(dimId, getDimMember(dimId, memberId), Integer.toString(memberId)), includeSelf, deleteShared, sessionId);
  }

  private static HspMember requireMember(int dimId, HspMember member, String key) {
    if (member == null) {
      throw new IllegalArgumentException("Member " + key + " not found in dimension " + dimId);
    }
    return member;
  }

  /**
   * Deletes the descendants bottom up (and the member itself with includeSelf). With deleteShared
   * the shared instances of each deleted base member go too. A member that a form references is refused.
   */
  public void deleteMembers(HspMember member, boolean includeSelf, boolean deleteShared, int sessionId) throws Exception {
    // An attribute dimension is deleted with its values (the dimension editor's delete).
    boolean attributeDim = member instanceof HspAttributeDimension;
    // Attribute dimensions are exempt from the root check, so includeSelf on one deletes its
    // values and then the dimension itself.
    if (member.isRootMember() && includeSelf && !attributeDim) {
      throw new IllegalArgumentException("A dimension root cannot be deleted as a member");
    }
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // For an attribute dimension the values come from its member cache root (id equal to the
    // dimension id), without the root. For any other member the subtree is taken, with or without
    // the member itself.
    Vector descendants = attributeDim ? getDimMember(member.getId(), member.getId()).getDescendants(false, false)
        : member.getDescendants(includeSelf, false);
    // A form reference anywhere throws before doActions, so nothing in the batch is deleted.
    for (int i = descendants.size() - 1; i >= 0; i--) {
      HspMember m = (HspMember) descendants.get(i);
      // Forms of every plan type are searched (planType 0).
      if (!getReferencingForms(m, null, 0, sessionId).isEmpty()) {
        Properties p = new Properties();
        p.put("DIMENSION_MEMBER_NAME", m.getObjectName());
        throw new HspRuntimeException("MSG_MEMBER_FORM_REFERENCE", p);
      }
      // Shared copies are queued ahead of their base member. A shared member in the list is
      // deleted like any other member, without a search for copies.
      if (deleteShared && !m.isSharedMember()) {
        for (HspMember shared : getSharedMembersOfBase(m.getDimId(), m.getId(), sessionId)) {
          actionSet.addAction(actionFor(shared), HspActionSet.DELETE, shared);
        }
      }
      // The aliases are queued before the member row.
      actionSet.addAction(new HspMemberAliasesAction(), HspActionSet.DELETE, m);
      actionSet.addAction(actionFor(m), HspActionSet.DELETE, m);
    }
    // The attribute dimension row is deleted after all of its values.
    if (attributeDim && includeSelf) {
      actionSet.addAction(new HspAttributeDimensionAction(), HspActionSet.DELETE, member);
    }
    actionSet.doActions();
  }

  /** Removes the UDA bindings and driver references of the member before deleting it with its subtree. */
  public void deleteMembersAndRemoveDependencies(HspMember member, int sessionId) throws Exception {
    // A decision-package dimension's root stands for the dimension: its members go, then the dimension.
    boolean dpDimension = member.isRootMember() && getDPDimension(member.getId()) != null;
    // The members that deleteMembers refuses for a form reference are refused before any binding goes.
    Vector toDelete = member instanceof HspAttributeDimension
        ? getDimMember(member.getId(), member.getId()).getDescendants(false, false) : member.getDescendants(!dpDimension, false);
    // The check covers the attribute dimension's values, a decision-package root's members without
    // the root, or the member with its subtree. Any form reference throws before anything is
    // written.
    for (Object o : toDelete) {
      HspMember m = (HspMember) o;
      if (!getReferencingForms(m, null, 0, sessionId).isEmpty()) {
        Properties p = new Properties();
        p.put("DIMENSION_MEMBER_NAME", m.getObjectName());
        throw new HspRuntimeException("MSG_MEMBER_FORM_REFERENCE", p);
      }
    }
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // The bindings of the member and every descendant are deleted in their own set.
    for (Object o : member.getDescendants(true, false)) {
      for (HspUDABinding binding : getUDABindings(((HspMember) o).getId())) {
        actionSet.addAction(new HspUDABindingAction(), HspActionSet.DELETE, binding);
      }
    }
    // These deletes are committed before deleteMembers starts; deleteMembers then runs its own
    // set, shared copies included.
    actionSet.doActions();
    // A decision-package root stays out of the member delete and is removed as a dimension
    // afterwards.
    deleteMembers(member, !dpDimension, true, sessionId);
    if (dpDimension) {
      deleteDPDimension(member.getId(), sessionId);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Saving dimensions

  public void saveDimension(HspDimension dimension, int sessionId) throws Exception {
    hspStateMgr.verify(sessionId);
    // A dimension name follows the member name rules, and its description the 255-character limit.
    validateDimensionMemberName(dimension.getObjectName());
    validateObjectDescription(dimension.getDescription());
    HspAction action = dimension instanceof HspAttributeDimension ? new HspAttributeDimensionAction()
        : dimension instanceof HspDPDimension ? new HspDPDimensionAction() : new HspDimensionAction();
    // For attribute dimensions both checks are collected into a map, and the first error found is
    // thrown.
    if (dimension instanceof HspAttributeDimension) {
      HashMap errors = new HashMap();
      validateAttributeDimension((HspAttributeDimension) dimension, errors);
      if (!errors.isEmpty()) {
        throw (RuntimeException) errors.values().iterator().next();
      }
    }
    // An id of 0 or less, or one that no dimension cache or the reporting manager knows, makes the
    // save an add.
    boolean isNew = dimension.getId() <= 0 || getDimRoot(dimension.getId()) == null;
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    actionSet.addAction(action, isNew ? HspActionSet.ADD : HspActionSet.UPDATE, dimension);
    if (dimension.getShouldSaveAlias()) {
      actionSet.addAction(new HspMemberAliasesAction(), isNew ? HspActionSet.ADD : HspActionSet.UPDATE, dimension);
    }
    actionSet.doActions();
  }

  /** Callers pass dimensions made ready for update (positions and densities set) and their session. */
  public void saveDimensions(List dimensions, int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // Attribute dimensions get their own action; every other dimension gets HspDimensionAction.
    // All are sent as updates.
    for (Object o : dimensions) {
      HspDimension dim = (HspDimension) o;
      actionSet.addAction(dim instanceof HspAttributeDimension ? new HspAttributeDimensionAction() : new HspDimensionAction(),
          HspActionSet.UPDATE, dim);
    }
    actionSet.doActions();
  }

  public void addAttributeMember(HspMember member, int sessionId) throws Exception {
    // Attribute members only. When the attribute dimension is found, the member's plan types are
    // replaced with the dimension's; saveMember then decides between add and update.
    if (!member.isAttributeMember()) {
      throw new IllegalArgumentException("Not an attribute member: " + member.getName());
    }
    validateAttributeName(member.getName());
    HspAttributeDimension dim = getAttributeDimension(member.getDimId());
    if (dim != null) {
      member.setUsedIn(dim.getUsedIn()); // attribute values are used where their dimension is
    }
    saveMember(member, sessionId);
  }

  public void modifyAttributeMember(HspMember member, int sessionId) throws Exception {
    // Takes the same path as an add; saveMember tells the two apart by the member id.
    addAttributeMember(member, sessionId);
  }

  public void associateBaseDimensions(int attributeDimId, int baseDimId) throws Exception {
    // The attribute dimension takes the base dimension's plan types along with its id. A base that
    // is not found, or that does not support attributes, is refused.
    HspAttributeDimension dim = (HspAttributeDimension) getAttributeDimension(attributeDimId).cloneForUpdate();
    HspDimension base = getDimRoot(baseDimId);
    if (base == null || !base.supportsAttributes()) {
      throw new HspRuntimeException("MSG_ATTRIBUTES_ON_SPARSE_ONLY");
    }
    dim.setBaseDimId(baseDimId);
    dim.setUsedIn(base.getUsedIn());
    doAction(null, new HspAttributeDimensionAction(), HspActionSet.UPDATE, dim, internalSessionId);
  }

  public void disassociateDimensions(int attributeDimId, int baseDimId) throws Exception {
    HspAttributeDimension dim = getAttributeDimension(attributeDimId);
    // Only when the attribute dimension is linked to this base; its base id then becomes 0.
    if (dim != null && dim.getBaseDimId() == baseDimId) {
      HspAttributeDimension copy = (HspAttributeDimension) dim.cloneForUpdate();
      copy.setBaseDimId(0);
      doAction(null, new HspAttributeDimensionAction(), HspActionSet.UPDATE, copy, internalSessionId);
    }
  }

  public HspDimension createUserDefinedDimension(String dimName, int sessionId) {
    return createUserDefinedDimension(dimName, false, sessionId);
  }

  public HspDimension createUserDefinedDimension(String dimName, boolean hidden, int sessionId) {
    hspStateMgr.verify(sessionId);
    // Returns a dimension that is not saved; the caller saves it. It is used in every plan type,
    // and its position is one past the number of plain dimensions now cached: with 8 cached it
    // takes 9.
    validateDimensionMemberName(dimName);
    HspDimension dim = new HspDimension();
    dim.setObjectName(dimName);
    dim.setObjectType(HspConstants.gObjType_Dimension);
    dim.setParentId(HspConstants.gFolder_Dimensions);
    dim.setDimType(0);
    dim.setUsedIn(HspConstants.PLAN_TYPE_ALL);
    dim.setDensity(HspConstants.PLAN_TYPE_ALL, 2);
    dim.setPosition(nonNull(dimensionCache.getUnfilteredCache()).size() + 1);
    if (hidden) {
      // hidden sets bit 0x10 of the display option and leaves the other bits as they are.
      dim.setDisplayOption(dim.getDisplayOption() | 0x10);
    }
    return dim;
  }

  public Vector getCustomDimensions(int planType, int sessionId) {
    Vector<HspDimension> custom = new Vector<HspDimension>();
    for (HspDimension dim : getBaseDimensions(planType, sessionId)) {
      // Base dimensions of the plan type whose dim type is the user type and whose object type is
      // the user-defined member type.
      if (dim.getDimType() == HspConstants.kDimTypeUser && dim.getObjectType() == HspConstants.gObjType_UserDefinedMember) {
        custom.add(dim);
      }
    }
    return custom;
  }

  public HspDimension getHiddenDimensionObject(String dimName) {
    // Found by name in the plain dimension cache, then kept only if it is the hidden dimension.
    HspDimension dim = dimensionCache.getObject(dimName);
    return dim != null && isHidden(dim) ? dim : null;
  }

  /** The dimensions sitting at the position in the plan type. */
  public Vector<HspDimension> getDimNameByPosition(double position, int planType, int sessionId) {
    Vector<HspDimension> result = new Vector<HspDimension>();
    for (HspDimension dim : getAllDimensions(planType, sessionId)) {
      // With planType 0 the overall position is compared, otherwise the per-plan-type one. The
      // comparison is exact, so 2.0 matches only 2.0.
      if ((planType != 0 ? dim.getPosition(planType) : dim.getPosition()) == position) {
        result.add(dim);
      }
    }
    return result;
  }

  public HspDimension getDimensionFromAlias(int planType, String alias, int aliasTableId, int sessionId) {
    // An alias that resolves to no dimension, or to a dimension outside the plan type, gives null.
    int id = hspJS.getAlsDB(sessionId).getMemberId(aliasTableId, alias);
    HspDimension dim = id > 0 ? getDimRoot(id) : null;
    return dim != null && usedIn(dim.getUsedIn(), planType) ? dim : null;
  }

  public HspDimension getDimFromNameOrAlias(String nameOrAlias, int planType, int aliasTableId, int sessionId) {
    // The name wins over an alias when it names a dimension in the plan type.
    HspDimension dim = getDimRoot(nameOrAlias);
    if (dim != null && usedIn(dim.getUsedIn(), planType)) {
      return dim;
    }
    return getDimensionFromAlias(planType, nameOrAlias, aliasTableId, sessionId);
  }

  public HspMember getMbrFromNameOrAlias(int dimId, String nameOrAlias, int aliasTableId) {
    // The name is tried first, returning a base member, then the given alias table.
    HspMember member = getDimMember(dimId, nameOrAlias);
    return member != null ? member : getDimMemberFromAlias(dimId, nameOrAlias, aliasTableId);
  }

  public void updateObject(int sessionId, HspObject object) throws Exception {
    // HspDimension objects are also HspMember objects (getMemberById returns a dimension as a
    // member), so the dimension test must come before the member test.
    if (object instanceof HspCube) {
      updateCube((HspCube) object, sessionId);
    } else if (object instanceof HspDimension) {
      saveDimension((HspDimension) object, sessionId);
    } else if (object instanceof HspMember) {
      saveMember((HspMember) object, sessionId);
    } else {
      throw new IllegalArgumentException("Unsupported object: " + object);
    }
  }

  public ModuleMemberAdapter getModuleMemberAdapter(int dimId) {
    // Each module's plan type is found by cube type 1, 2, 4 and 8; a module without a cube gets 0.
    return new ModuleMemberAdapter(modulePlanType(1), modulePlanType(2), modulePlanType(4), modulePlanType(8));
  }

  public ModuleDimensionAdapter getModuleDimensionAdapter(int dimId) {
    return new ModuleDimensionAdapter(modulePlanType(1), modulePlanType(2), modulePlanType(4), modulePlanType(8));
  }

  /** The plan type of the module's cube (by its cube type: 1 workforce or public sector, 2 capex, 4 project, 8 HSF), or 0. */
  private int modulePlanType(int cubeType) {
    // The first cube of that type in cache order.
    for (HspCube cube : nonNull(cubeCache.getUnfilteredCache())) {
      if (cube.getType() == cubeType) {
        return cube.getPlanType();
      }
    }
    return 0;
  }

  // ---------------------------------------------------------------------------------------------
  // Ordering

  /** As the bean calls it: descending order; the children only, or all descendants. */
  public void sortChildren(HspMember parent, boolean descending, boolean childrenOnly, int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // The bean's flags are inverted for the private worker: descending false sorts A to Z, and
    // childrenOnly false sorts every level.
    sortChildren(parent, !descending, !childrenOnly, actionSet);
    actionSet.doActions();
  }

  private void sortChildren(HspMember parent, boolean ascending, boolean recursive, HspActionSet actionSet) throws Exception {
    // Names are compared ignoring case. Each level's children are renumbered 1 to n with every
    // child queued as an update, and then each child's own children are sorted the same way.
    Vector children = nonNull(parent.getChildren());
    List<HspMember> sorted = new ArrayList<HspMember>(children);
    Collections.sort(sorted, new Comparator<HspMember>() {
      public int compare(HspMember a, HspMember b) {
        return a.getName().compareToIgnoreCase(b.getName());
      }
    });
    // Descending order is the ascending sort reversed, so children with equal names also swap
    // places.
    if (!ascending) {
      Collections.reverse(sorted);
    }
    resequenceTotalReorder(new Vector(sorted), actionSet);
    if (recursive) {
      for (HspMember child : sorted) {
        sortChildren(child, ascending, true, actionSet);
      }
    }
  }

  /** Inserts the object among the position-ordered objects before the first one at or after its position. */
  public void addObjectToVectorByPosition(Vector objects, HspObject object, HspActionSet actionSet) throws Exception {
    int i = 0;
    // With positions 1, 2 and 4, a new object at 3 goes to index 2, before 4; an object at 2 goes
    // before the existing 2. Only the vector changes; actionSet is not used.
    while (i < objects.size() && ((HspObject) objects.get(i)).getPosition() < object.getPosition()) {
      i++;
    }
    objects.add(i, object);
  }

  /**
   * Gives the objects the positions 1, 2, 3... Only objects whose position changes are updated
   * unless updateAll; with saveChanges the changes are queued on the action set. Returns the
   * number of changed objects.
   */
  public int resequencePositionValues(Vector objects, HspActionSet actionSet, boolean updateAll, boolean saveChanges, int sessionId) throws Exception {
    // Positions come from the list order, not from the values the objects hold: [1, 3, 4] becomes
    // [1, 2, 3] with two changes. Read-only objects are cloned for update and the clone replaces
    // them in the vector, so callers see the writable copies afterwards.
    int changed = 0;
    for (int i = 0; i < objects.size(); i++) {
      HspObject object = (HspObject) objects.get(i);
      if (updateAll || object.getPosition() != i + 1) {
        HspObject copy = object.isReadOnly() ? (HspObject) object.cloneForUpdate() : object;
        copy.setPosition(i + 1);
        objects.set(i, copy);
        // Only members are queued; any other object gets its new position in memory only.
        if (saveChanges && copy instanceof HspMember) {
          actionSet.addAction(actionFor((HspMember) copy), HspActionSet.UPDATE, copy);
        }
        changed++;
      }
    }
    return changed;
  }

  public void resequenceTotalReorder(Vector objects, HspActionSet actionSet) throws Exception {
    // Every object is renumbered and queued, changed or not.
    resequencePositionValues(objects, actionSet, true, true, internalSessionId);
  }

  public void saveTimePeriod(HspTimePeriod timePeriod, int parentId, int position, int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // The parent must exist in the Period dimension.
    HspMember parent = requireMember(HspConstants.kDimensionTimePeriod, getDimMember(HspConstants.kDimensionTimePeriod, parentId), Integer.toString(parentId));
    Vector siblings = new Vector(nonNull(parent.getChildren()));
    // The period is removed using equals and put back at the requested index, clamped to the range
    // 0 to size; position 99 among 4 other siblings puts it last.
    siblings.remove(timePeriod);
    timePeriod.setParentId(parentId);
    siblings.add(Math.max(0, Math.min(position, siblings.size())), timePeriod);
    boolean isNew = timePeriod.getId() <= 0 || getDimMember(HspConstants.kDimensionTimePeriod, timePeriod.getId()) == null;
    // A new period is queued for add ahead of the renumbering. An existing period gets no add; the
    // renumbering below queues its update.
    if (isNew) {
      setGenerationValueViaParent(timePeriod, parent);
      actionSet.addAction(new HspTimePeriodAction(), HspActionSet.ADD, timePeriod);
    }
    resequenceTotalReorder(siblings, actionSet);
    actionSet.doActions();
  }

  /** Swaps the member with its previous (moveUp) or next sibling. */
  public void swapMember(HspMember member, boolean moveUp, int sessionId) throws Exception {
    // The siblings come from the parent in the member cache. A member not found among them
    // (indexOf gives -1), or a move past either end, leaves everything unchanged.
    HspMember parent = requireMember(member.getDimId(), getDimMember(member.getDimId(), member.getParentId()), "parent");
    Vector siblings = new Vector(nonNull(parent.getChildren()));
    int i = siblings.indexOf(member);
    int j = moveUp ? i - 1 : i + 1;
    if (i < 0 || j < 0 || j >= siblings.size()) {
      return;
    }
    Collections.swap(siblings, i, j);
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // Only siblings whose position differs from their new index plus one are written.
    resequencePositionValues(siblings, actionSet, false, true, sessionId);
    actionSet.doActions();
  }

  // ---------------------------------------------------------------------------------------------
  // References

  public List<HspForm> getReferencingForms(HspMember member, List<HspForm> referencingForms, int planType, int sessionId) throws RuntimeException {
    // Adds to the caller's list when one is given. Forms already in it are skipped, and each form
    // is added at most once.
    List<HspForm> result = referencingForms == null ? new ArrayList<HspForm>() : referencingForms;
    HspFMDB fmDB = hspJS.getFMDB(sessionId);
    for (HspForm form : nonNull(fmDB.getForms(sessionId))) {
      // planType 0 checks forms of every plan type.
      if (!usedIn(form.getPlanType(), planType) || result.contains(form)) {
        continue;
      }
      for (HspFormMember fm : nonNull(fmDB.getFormMembers(form.getId(), sessionId))) {
        // Only direct references by member id count; a form member that matches an ancestor does
        // not.
        if (fm.getMbrId() == member.getId()) {
          result.add(form);
          break;
        }
      }
    }
    return result;
  }

  /** Planning units started (process state not 0) for the member. */
  public List<HspPlanningUnit> getReferencingStartedPUs(HspMember member, List<HspPlanningUnit> referencingPUs, int planType, int sessionId) throws RuntimeException {
    List<HspPlanningUnit> result = referencingPUs == null ? new ArrayList<HspPlanningUnit>() : referencingPUs;
    // The PM DB supplies the units; a null list adds nothing.
    List<HspPlanningUnit> pus = hspJS.getPMDB(sessionId).getPlanningUnitsForMember(member, sessionId);
    if (pus != null) {
      for (HspPlanningUnit pu : pus) {
        if (pu.getProcessState() != 0 && !result.contains(pu)) {
          result.add(pu);
        }
      }
    }
    return result;
  }

  public List<HspFXData> getReferencingFXRates(HspCurrency currency, List<HspFXData> referencingRates, int planType, int sessionId) throws RuntimeException {
    List<HspFXData> result = referencingRates == null ? new ArrayList<HspFXData>() : referencingRates;
    for (HspFXData rate : nonNull(hspJS.getCurDB(sessionId).getFXData(sessionId))) {
      // A rate counts when the currency is its from currency or its to currency.
      if ((rate.getFromCur() == currency.getId() || rate.getToCur() == currency.getId()) && !result.contains(rate)) {
        result.add(rate);
      }
    }
    return result;
  }

  /** Entities whose default currency is the currency. */
  public List<HspMember> getReferencingMembersOfCurrency(HspCurrency currency, List<HspMember> referencingMembers, int planType, int sessionId) throws RuntimeException {
    List<HspMember> result = referencingMembers == null ? new ArrayList<HspMember>() : referencingMembers;
    for (HspEntity entity : getEntities(sessionId)) {
      // Entities are read unfiltered and without shared members; planType 0 accepts any entity.
      if (entity.getDefaultCurrency() == currency.getId() && usedIn(entity.getUsedIn(), planType) && !result.contains(entity)) {
        result.add(entity);
      }
    }
    return result;
  }

  public List<HspCurrency> getReferencingTriangulatedCurrencies(HspCurrency currency, List<HspCurrency> referencingCurrencies, int planType, int sessionId) throws RuntimeException {
    List<HspCurrency> result = referencingCurrencies == null ? new ArrayList<HspCurrency>() : referencingCurrencies;
    // Currencies whose triangulation currency is this one.
    for (HspCurrency c : nonNull(hspJS.getCurDB(sessionId).getTriangulatedCurrencies(sessionId))) {
      if (c.getTriangulationCurrencyID() == currency.getId() && !result.contains(c)) {
        result.add(c);
      }
    }
    return result;
  }

  public HspCalendar getCalendar() {
    // Read through the internal session.
    return hspJS.getCalDB(internalSessionId).getCalendar();
  }

  /** Year Total's children are laid out again in their current order, and the calendar is saved. */
  public void updateCalendarPositionsFromYearTotal(int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // The Period root is cached under its dimension id. Each descendant that has children gets
    // those children renumbered, then the root's own children are renumbered.
    HspMember periodRoot = getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.kDimensionTimePeriod);
    for (Object o : periodRoot.getDescendants(false, true)) {
      HspMember m = (HspMember) o;
      if (m.hasChildren()) {
        // updateAll is false, so only periods whose position differs from their index plus one are
        // written.
        resequencePositionValues(new Vector(m.getChildren()), actionSet, false, true, sessionId);
      }
    }
    resequencePositionValues(new Vector(nonNull(periodRoot.getChildren())), actionSet, false, true, sessionId);
    actionSet.doActions();
  }

  // ---------------------------------------------------------------------------------------------
  // Enumerations (smart lists)

  /** Dimensions of the plan type whose enumeration order is set, in that order. */
  public int[] getDimensionsWithEnumerationsEnabled(final int planType, int sessionId) {
    List<HspDimension> dims = new ArrayList<HspDimension>();
    for (HspDimension dim : getBaseDimensions(planType, sessionId)) {
      // Only dimensions with an enumeration order above 0 count. The sort is ascending, so orders
      // 3, 1 and 2 return the dimensions in the order 1, 2, 3.
      if (dim.getEnumOrder(planType) > 0) {
        dims.add(dim);
      }
    }
    Collections.sort(dims, new Comparator<HspDimension>() {
      public int compare(HspDimension a, HspDimension b) {
        return a.getEnumOrder(planType) - b.getEnumOrder(planType);
      }
    });
    List<Integer> ids = new ArrayList<Integer>();
    for (HspDimension dim : dims) {
      ids.add(dim.getId());
    }
    return toIntArray(ids);
  }

  public Vector<HspEnumeration> getEnumerations(int sessionId) {
    hspStateMgr.verify(sessionId);
    return nonNull(enumerationCache.getUnfilteredCache());
  }

  public HspEnumeration getEnumeration(int enumerationId) {
    return enumerationCache.getObject(enumerationId);
  }

  public HspEnumeration getEnumeration(String enumerationName) {
    return enumerationCache.getObject(enumerationName);
  }

  public void addEnumeration(HspEnumeration enumeration, int sessionId) throws Exception {
    addEnumeration(enumeration, null, sessionId);
  }

  public void addEnumeration(HspEnumeration enumeration, HspActionSet actionSet, int sessionId) throws Exception {
    // The enumeration checks itself first; a failure throws before anything is queued.
    enumeration.validate();
    doAction(actionSet, new HspEnumerationAction(), HspActionSet.ADD, enumeration, sessionId);
  }

  public void updateEnumeration(HspEnumeration enumeration, int sessionId) throws Exception {
    updateEnumeration(enumeration, null, sessionId);
  }

  public void updateEnumeration(HspEnumeration enumeration, HspActionSet actionSet, int sessionId) throws Exception {
    enumeration.validate();
    doAction(actionSet, new HspEnumerationAction(), HspActionSet.UPDATE, enumeration, sessionId);
  }

  public void deleteEnumeration(HspEnumeration enumeration, int sessionId) throws Exception {
    deleteEnumeration(enumeration, null, sessionId);
  }

  public void deleteEnumeration(HspEnumeration enumeration, HspActionSet actionSet, int sessionId) throws Exception {
    doAction(actionSet, new HspEnumerationAction(), HspActionSet.DELETE, enumeration, sessionId);
  }

  // ---------------------------------------------------------------------------------------------
  // UDAs

  public Vector<HspUDA> getUDAs(int sessionId) {
    hspStateMgr.verify(sessionId);
    return nonNull(udaCache.getUnfilteredCache());
  }

  public Vector<HspUDA> getUDAs(int dimId, int sessionId) {
    hspStateMgr.verify(sessionId);
    return vectorOf(udaCache, UDADimIdKeyDef.UDA_DIM_ID_KEY_DEF, UDADimIdKeyDef.UDA_DIM_ID_KEY_DEF.createKeyFromDimId(dimId));
  }

  public HspUDA getUDA(int udaId) {
    return udaCache.getObject(udaId);
  }

  public HspUDA getUDA(int dimId, String udaValue) {
    UDADimIdUDAValueKeyDef keyDef = UDADimIdUDAValueKeyDef.UDA_DIM_ID_UDA_VALUE_KEY_DEF;
    return udaCache.getObject(keyDef, keyDef.createKeyFromDimIdUDAValue(dimId, udaValue));
  }

  public void addUDA(HspUDA uda, int sessionId) throws Exception {
    addUDA(uda, null, sessionId);
  }

  public void addUDA(HspUDA uda, HspActionSet actionSet, int sessionId) throws Exception {
    // The UDA value follows the member name rules and must be unique within its dimension.
    validateDimensionMemberName(uda.getUdaValue());
    if (getUDA(uda.getDimId(), uda.getUdaValue()) != null) {
      Properties p = new Properties();
      p.put("OBJECT_NAME", uda.getUdaValue());
      throw new HspRuntimeException("MSG_SQL_DUPLICATE_OBJECT", p);
    }
    doAction(actionSet, new HspUDAAction(), HspActionSet.ADD, uda, sessionId);
  }

  public void updateUDA(HspUDA uda, int sessionId) throws Exception {
    updateUDA(uda, null, sessionId);
  }

  public void updateUDA(HspUDA uda, HspActionSet actionSet, int sessionId) throws Exception {
    // An update checks the value but not for duplicates.
    validateDimensionMemberName(uda.getUdaValue());
    doAction(actionSet, new HspUDAAction(), HspActionSet.UPDATE, uda, sessionId);
  }

  public void deleteUDA(HspUDA uda, int sessionId) throws Exception {
    deleteUDA(uda, null, sessionId);
  }

  public void deleteUDA(HspUDA uda, HspActionSet actionSet, int sessionId) throws Exception {
    doAction(actionSet, new HspUDAAction(), HspActionSet.DELETE, uda, sessionId);
  }

  /** UDAs bound to no member are deleted. */
  public void deleteUnsuedUDAs(int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    List<Integer> used = new ArrayList<Integer>();
    // Every binding's UDA id is collected first, so a UDA bound to any member survives; the rest
    // are deleted in one set.
    for (HspUDABinding binding : nonNull(udaBindingCache.getUnfilteredCache())) {
      used.add(binding.getUDAId());
    }
    for (HspUDA uda : getUDAs(sessionId)) {
      if (!used.contains(uda.getId())) {
        actionSet.addAction(new HspUDAAction(), HspActionSet.DELETE, uda);
      }
    }
    actionSet.doActions();
  }

  /** Callers pass a member id: the bindings of that member. */
  public Vector<HspUDABinding> getUDABindings(int memberId) {
    UDABindingMemberIdKeyDef keyDef = UDABindingMemberIdKeyDef.UDA_BINDING_MEMBER_ID_KEY_DEF;
    // Every binding of the member; an empty Vector when it has none.
    return vectorOf(udaBindingCache, keyDef, keyDef.createKeyFromMemberId(memberId));
  }

  public HspUDABinding getUDABinding(int memberId, int udaId) {
    UDABindingMemberIdUDAIdKeyDef keyDef = UDABindingMemberIdUDAIdKeyDef.UDA_BINDING_MEMBER_ID_UDA_ID_KEY_DEF;
    // The composite key finds the one binding of a member and UDA, or null.
    return udaBindingCache.getObject(keyDef, keyDef.createKeyFromMemberIdUDAId(memberId, udaId));
  }

  public Vector<HspUDA> getUDAsBoundToMember(int memberId) {
    Vector<HspUDA> udas = new Vector<HspUDA>();
    for (HspUDABinding binding : getUDABindings(memberId)) {
      HspUDA uda = getUDA(binding.getUDAId());
      // Bindings whose UDA is no longer cached are skipped.
      if (uda != null) {
        udas.add(uda);
      }
    }
    return udas;
  }

  /** Queues the deletes of bindings not in the new set and the adds of new ones; returns the number queued. */
  public int updateMemberUDABindings(HspActionSet actionSet, int memberId, int dimId, HspUDABinding[] bindings) {
    // With existing bindings {1, 2} and new bindings {2, 3}, 3 is queued for add with the member
    // id set, 1 is queued for delete and 2 is left alone, so 2 is returned. Null or empty bindings
    // delete every existing binding.
    List<Integer> wanted = new ArrayList<Integer>();
    int count = 0;
    if (bindings != null) {
      for (HspUDABinding binding : bindings) {
        if (binding != null) {
          wanted.add(binding.getUDAId());
          // A binding already stored is neither added again nor updated.
          if (getUDABinding(memberId, binding.getUDAId()) == null) {
            binding.setMemberId(memberId);
            actionSet.addAction(new HspUDABindingAction(), HspActionSet.ADD, binding);
            count++;
          }
        }
      }
    }
    for (HspUDABinding existing : getUDABindings(memberId)) {
      if (!wanted.contains(existing.getUDAId())) {
        actionSet.addAction(new HspUDABindingAction(), HspActionSet.DELETE, existing);
        count++;
      }
    }
    return count;
  }

  public int updateMemberAliases(HspActionSet actionSet, HspMember member, Object[][] aliases, boolean deleteExisting, int sessionId) {
    hspStateMgr.verify(sessionId);
    // With deleteExisting the old aliases are deleted and the new ones added; otherwise they are
    // sent as an update. The member object itself carries the aliases to the action.
    if (deleteExisting) {
      actionSet.addAction(new HspMemberAliasesAction(), HspActionSet.DELETE, member);
    }
    member.setAliasesToBeSaved(aliases);
    member.setShouldSaveAlias(true);
    actionSet.addAction(new HspMemberAliasesAction(), deleteExisting ? HspActionSet.ADD : HspActionSet.UPDATE, member);
    // Returns the number of alias rows given, not the number written.
    return aliases == null ? 0 : aliases.length;
  }

  /**
   * Pushes the member formulas to every cube in Essbase: in each dimension, those of the named
   * member (of the dimension root for a null or empty name) and, when recursive, of its
   * descendants. Returns the errors and warnings that Essbase gave.
   */
  public Vector syncMemberFormulas(int sessionId, String memberName, boolean recursive) throws Exception {
    hspStateMgr.verify(sessionId);
    // All base dimensions, sorted by overall position. members[i] belongs to the dimension at
    // index i, and the OLAP call receives the whole array for each cube.
    Vector<HspDimension> dims = dimensionsOf(0, false);
    Vector[] members = new Vector[dims.size()];
    for (int i = 0; i < members.length; i++) {
      int dimId = dims.get(i).getId();
      // A null or empty name starts at each dimension's root. A named member is looked up in every
      // dimension and gives an empty list where it is not found. With recursive, the list includes
      // the start member itself.
      HspMember start = memberName == null || memberName.length() == 0 ? getDimMember(dimId, dimId) : getDimMember(dimId, memberName);
      members[i] = start == null ? new Vector() : recursive ? start.getDescendants(true, false) : new Vector(Collections.singleton(start));
    }
    MemberFormulaTranslator translator = new MemberFormulaTranslator(new DefaultMemberFormulaExpressionTranslator(hspJS, sessionId, null, true, false));
    Vector errors = new Vector();
    // Only plan type cubes are updated; each cube's errors and warnings are appended in cube
    // order.
    for (HspCube cube : getCubes(sessionId)) {
      if (cube.getPlanType() != 0) {
        errors.addAll(hspOLAP.setMbrFormulaForMembers(translator, hspJS.getAppName(), cube, members));
      }
    }
    return errors;
  }

  /** Members saved since the last refresh take their plan types as the refreshed ones. */
  public void updateMembersPostCubeRefresh(int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // Shared members are included. Only members whose last saved plan types differ from their
    // current plan types are updated, each through a writable clone.
    for (HspDimension dim : dimensionsOf(0, false)) {
      for (HspMember m : this.<HspMember>members(dim.getId(), true)) {
        if (m.getLastSavedUsedIn() != m.getUsedIn()) {
          HspMember copy = (HspMember) m.cloneForUpdate();
          copy.setLastSavedUsedIn(m.getUsedIn());
          actionSet.addAction(actionFor(copy), HspActionSet.UPDATE, copy);
        }
      }
    }
    // The outlines now hold the members' new names: the old names take them.
    actionSet.addAction(new com.brinera.planning.sql.actions.HspCubeRefreshCleanupAction(), HspActionSet.CUSTOM, (Object) null);
    actionSet.doActions();
  }

  public void setMbrFx(boolean fxEnabled, HspMember member, int sessionId) {
    // A writable clone is saved, so the member passed in keeps its old flag. Any save failure is
    // logged and rethrown as an HspRuntimeException.
    HspMember copy = (HspMember) member.cloneForUpdate();
    copy.setHasMbrFx(fxEnabled);
    try {
      saveMember(copy, sessionId);
    } catch (Exception e) {
      logger.throwing(e);
      throw new HspRuntimeException("MSG_SQL_ERROR", e);
    }
  }

  /** The @XREF formula that takes the member from its source plan type's cube. */
  public String getXREF(int memberId, int planType, int sessionId) {
    hspStateMgr.verify(sessionId);
    HspAccount account = getAccount(memberId);
    // No formula when the account is not found, has no source plan type, or already comes from
    // this plan type. An account sourced from plan type 2, asked for plan type 1 while plan type
    // 2's cube is named Wrk, gives "@XREF(Wrk);".
    if (account == null || account.getSrcPlanType() == planType || account.getSrcPlanType() == 0) {
      return null;
    }
    String cubeName = getCubeNameByPlanType(account.getSrcPlanType());
    return cubeName == null ? null : "@XREF(" + cubeName + ");";
  }

  // ---------------------------------------------------------------------------------------------
  // Driver and line item members

  public Vector<HspDriverMember> getDriverMembers(int baseDimId) {
    Vector<HspDriverMember> result = new Vector<HspDriverMember>();
    // Scans every driver member; the cache's base-dimension key is not used here.
    for (HspDriverMember driver : getAllDriverMembers()) {
      if (driver.getBaseDimId() == baseDimId) {
        result.add(driver);
      }
    }
    return result;
  }

  public Vector<HspDriverMember> getAllDriverMembers() {
    return nonNull(driverMemberCache.getUnfilteredCache());
  }

  public Vector<HspLineItemMember> getLineItemMembers(int baseDimId) {
    Vector<HspLineItemMember> result = new Vector<HspLineItemMember>();
    // The base dimension's line items, found by scanning the whole cache.
    for (HspLineItemMember item : nonNull(lineItemMemberCache.getUnfilteredCache())) {
      if (item.getBaseDimId() == baseDimId) {
        result.add(item);
      }
    }
    return result;
  }

  /** Driver members whose member is a user variable take the user's value of that variable. */
  public Vector<HspDriverMember> getEvaluatedDriverMembers(int baseDimId, int userId, int sessionId) {
    hspStateMgr.verify(sessionId);
    Vector<HspDriverMember> result = new Vector<HspDriverMember>();
    for (HspDriverMember driver : getDriverMembers(baseDimId)) {
      // A driver's member id is looked up as a user variable id, and a match means the driver
      // stands for that variable. Driver 12 pointing at variable 12, whose user value is member
      // 40, comes back as a clone pointing at 40; a variable without a value for the user drops
      // the driver.
      HspUserVariable variable = getUserVariable(driver.getMemberId());
      if (variable != null) {
        HspUserVariableValue value = getUserVariableValue(userId, variable.getVariableId());
        if (value == null) {
          continue;
        }
        HspDriverMember evaluated = (HspDriverMember) driver.cloneForUpdate();
        evaluated.setMemberId(value.getMemberId());
        driver = evaluated;
      }
      result.add(driver);
    }
    return result;
  }

  public HspFormMember createFormMember(HspDriverMember driverMember) {
    HspMember member = getDimMember(driverMember.getDimId(), driverMember.getMemberId());
    // Built from the member when it is found, else empty; the dimension, member id and query type
    // are set either way.
    HspFormMember formMember = member != null ? new HspFormMember(member) : new HspFormMember();
    formMember.setDimId(driverMember.getDimId());
    formMember.setMbrId(driverMember.getMemberId());
    formMember.setQueryType(driverMember.getQueryType());
    return formMember;
  }

  /** The driver's base dimension is the driver dimension's base in the plan type (its driverDimId). */
  public HspDriverMember createDriverMember(HspFormMember formMember, int baseDimId) {
    HspDriverMember driver = new HspDriverMember();
    driver.setDimId(formMember.getDimId());
    driver.setBaseDimId(baseDimId);
    driver.setMemberId(formMember.getMbrId());
    driver.setQueryType(formMember.getQueryType());
    return driver;
  }

  public void setDriverMembers(int baseDimId, int dimId, HspDriverMember[] driverMembers, int sessionId) throws Exception {
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    // Positions follow array indexes, and nulls keep their slot: [a, null, b] gives a position 1
    // and b position 3.
    for (int i = 0; driverMembers != null && i < driverMembers.length; i++) {
      if (driverMembers[i] != null) {
        driverMembers[i].setPosition(i + 1);
      }
    }
    // The custom action receives the whole array, nulls included.
    actionSet.addAction(new HspDriverMemberCustomAction(baseDimId), HspActionSet.CUSTOM, (Object[]) driverMembers);
    // The base dimension keeps its driver dimension, which the data load settings are read by.
    HspDimension baseDim = getDimRoot(baseDimId);
    // The base dimension is updated only when its driver dimension differs, and in the same set as
    // the drivers.
    if (baseDim != null && baseDim.getDriverDimId() != dimId) {
      baseDim = (HspDimension) baseDim.cloneForUpdate();
      baseDim.setDriverDimId(dimId);
      actionSet.addAction(new HspDimensionAction(), HspActionSet.UPDATE, baseDim);
    }
    actionSet.doActions();
  }

  public void setDriverMembers(int baseDimId, int dimId, HspDriverMember[] driverMembers, HspLineItemMember[] lineItemMembers, int sessionId) throws Exception {
    // The drivers are written first, in their own set. The line items follow in a second set that
    // is given the base dimension's existing line items.
    setDriverMembers(baseDimId, dimId, driverMembers, sessionId);
    LineItemMemberBaseDimIdKeyDef keyDef = LineItemMemberBaseDimIdKeyDef.LINE_ITEM_MEMBER_BASE_DIM_ID_KEY_DEF;
    Vector<HspLineItemMember> existing = vectorOf(lineItemMemberCache, keyDef, keyDef.createKeyFromBaseDimId(baseDimId));
    HspActionSet actionSet = new HspActionSet(hspSQL, getUser(sessionId));
    actionSet.addAction(new HspLineItemMembeCustomAction(baseDimId, existing.toArray(new HspLineItemMember[existing.size()])),
        HspActionSet.CUSTOM, (Object[]) lineItemMembers);
    actionSet.doActions();
  }

  // ---------------------------------------------------------------------------------------------
  // Essbase servers

  /** Server 0 is the application's own OLAP server, its data source's; the others are the reporting servers. */
  public HspEssbaseServer getEssbaseServer(int serverId, int sessionId) {
    hspStateMgr.verify(sessionId);
    // The default server is built from application properties on every call and never cached;
    // every other id comes from the server cache.
    if (serverId == HspEssbaseServer.DEFAULT_ESSBASE_SERVER_ID) {
      return HspEssbaseServer.createInstance(hspJS.getAppProperty("OLAP_SERVER"), hspJS.getAppProperty("OLAP_USERNAME"),
          hspJS.getAppProperty("OLAP_PASSWORD"), false, true);
    }
    return essbaseServerCache.getObject(serverId);
  }

  public HspEssbaseServer getEssbaseServer(String serverName, int sessionId) {
    hspStateMgr.verify(sessionId);
    // Matched through the server cache's name key.
    return essbaseServerCache.getObject(serverName);
  }

  public Vector<HspEssbaseServer> getEssbaseServers(int sessionId) {
    hspStateMgr.verify(sessionId);
    return nonNull(essbaseServerCache.getUnfilteredCache());
  }

  public void addEssbaseServer(HspEssbaseServer server, int sessionId) throws Exception {
    doAction(null, new HspEssbaseServerAction(), HspActionSet.ADD, server, sessionId);
  }

  public void updateEssbaseServer(HspEssbaseServer server, int sessionId) throws Exception {
    doAction(null, new HspEssbaseServerAction(), HspActionSet.UPDATE, server, sessionId);
  }

  /** A server still used by a cube cannot be deleted. */
  public void deleteEssbaseServer(HspEssbaseServer server, int sessionId) throws Exception {
    // Every cube is checked, with or without a plan type. The first cube on this server throws
    // ObjectIsLockedException with the server's name.
    for (HspCube cube : getCubes(true, sessionId)) {
      if (cube.getEssbaseServerId() == server.getEssbaseServerId()) {
        throw new ObjectIsLockedException(server.getName(), null);
      }
    }
    doAction(null, new HspEssbaseServerAction(), HspActionSet.DELETE, server, sessionId);
  }

  // ---------------------------------------------------------------------------------------------
  // Decision packages and budget requests

  private HspDPSVBRBinding bindingOf(int dpMemberId) {
    // The first binding of the decision package member, found by scanning.
    for (HspDPSVBRBinding binding : nonNull(dpSVBRBindingCache.getUnfilteredCache())) {
      if (binding.getDpMemberId() == dpMemberId) {
        return binding;
      }
    }
    return null;
  }

  /** Callers pass a Request member, a scenario and a version: the binding of that Request member there. */
  public HspDPSVBRBinding getBRScenarioVersionInfo(int brDimMemberId, int scenarioId, int versionId) {
    HspBRScenarioVersionKeyDef keyDef = HspBRScenarioVersionKeyDef.DP_BR_VERSION_BY_DP_MEMBER_ID_SCENARIO_ID_KEY_DEF;
    // A composite key of Request member, scenario and version.
    return dpSVBRBindingCache.getObject(keyDef, keyDef.createKeyFromBRScenarioVersion(brDimMemberId, scenarioId, versionId));
  }

  /** The name of the budget request bound to the Request member for the scenario and version. */
  public String getBRLabel(int brDimMemberId, int scenarioId, int versionId) {
    HspDPMember request = boundBudgetRequest(brDimMemberId, scenarioId, versionId);
    return request == null ? null : request.getName();
  }

  /** The budget request bound to the Request member for the scenario and version. */
  private HspDPMember boundBudgetRequest(int brDimMemberId, int scenarioId, int versionId) {
    HspDPSVBRBinding binding = getBRScenarioVersionInfo(brDimMemberId, scenarioId, versionId);
    // The binding's package member id is searched for in every decision package dimension.
    return binding == null ? null : findDPMember(binding.getDpMemberId());
  }

  public int getBRDimId(int sessionId) {
    hspStateMgr.verify(sessionId);
    return HspConstants.kDimensionBudgetRequest;
  }

  /** The decision package dimensions of a scenario (all for a scenario id of 0 or less). */
  public Vector<HspDPDimension> getDPDimensions(int scenarioId, int sessionId) {
    hspStateMgr.verify(sessionId);
    // A scenario id of 0 or less gives every decision package dimension.
    if (scenarioId <= 0) {
      return nonNull(dpDimensionCache.getUnfilteredCache());
    }
    DPDimByScenarioKeyDef keyDef = DPDimByScenarioKeyDef.DP_DIM_BY_SCENARIO_KEY_DEF;
    return vectorOf(dpDimensionCache, keyDef, keyDef.createKeyFromScenarioId(scenarioId));
  }

  /** Callers pass the scenario and version ids: the dimension is named DP_scenario_version. */
  public HspDPDimension getDPDimension(int scenarioId, int versionId) {
    // Scenario 50 and version 60 give the name DP_50_60.
    return getDPDimension("DP_" + scenarioId + "_" + versionId);
  }

  public HspDPDimension getDPDimension(int dimId) {
    return dpDimensionCache.getObject(dimId);
  }

  public HspDPDimension getDPDimension(String dimName) {
    return dpDimensionCache.getObject(dimName);
  }

  public void deleteDPDimension(int dimId, int sessionId) throws Exception {
    HspDPDimension dim = getDPDimension(dimId);
    if (dim != null) {
      // An unknown id does nothing.
      doAction(null, new HspDPDimensionAction(), HspActionSet.DELETE, dim, sessionId);
    }
  }

  private HspDPMember findDPMember(int memberId) {
    // Searches each decision package dimension's member cache, loading it as needed; the first
    // HspDPMember with the id wins.
    for (HspDPDimension dim : nonNull(dpDimensionCache.getUnfilteredCache())) {
      HspMember member = getDimMember(dim.getId(), memberId);
      if (member instanceof HspDPMember) {
        return (HspDPMember) member;
      }
    }
    return null;
  }

  public String getDPMemberJustification(int memberId) throws Exception {
    HspDPMember member = findDPMember(memberId);
    return member == null ? null : member.getJustification();
  }

  public HspDPMember getDPMember(int scenarioId, int versionId, int memberId) {
    HspDPDimension dim = getDPDimension(scenarioId, versionId);
    // The dimension is found through the DP_ naming rule. A member of any other class gives null.
    HspMember member = dim == null ? null : getDimMember(dim.getId(), memberId);
    return member instanceof HspDPMember ? (HspDPMember) member : null;
  }

  /**
   * The member cell is a Request member: the decision package holding the budget request bound to it for the scenario and
   * version, whose planning units apply.
   */
  public HspDPMember getDPMember(HspFormCell scenarioCell, HspFormCell versionCell, HspFormCell memberCell) {
    if (scenarioCell == null || versionCell == null || memberCell == null) {
      return null;
    }
    HspDPMember request = boundBudgetRequest(memberCell.getMbrId(), scenarioCell.getMbrId(), versionCell.getMbrId());
    // The budget request's parent in its dimension is the decision package.
    HspMember dp = request == null ? null : getDimMember(request.getDimId(), request.getParentId());
    return dp instanceof HspDPMember ? (HspDPMember) dp : null;
  }

  /** Decision packages sit right under their dimension; budget requests under a decision package. */
  private List<HspDPMember> dpMembers(HspDPDimension dim, int parentId) {
    List<HspDPMember> result = new ArrayList<HspDPMember>();
    if (dim != null) {
      for (HspMember m : this.<HspMember>members(dim.getId(), false)) {
        // A negative parentId keeps the members that are not directly under the root, so the
        // budget requests of every package. A parent id keeps that parent's direct children.
        // Members that are not HspDPMember are skipped.
        if (m instanceof HspDPMember && (parentId < 0 ? m.getParentId() != dim.getId() : m.getParentId() == parentId)) {
          result.add((HspDPMember) m);
        }
      }
    }
    return result;
  }

  private HspDPDimension dpDimension(String scenarioName, String versionName) {
    // Scenario and version are looked up by name, as base members; if either is not found the
    // result is null.
    HspScenario scenario = getScenario(scenarioName);
    HspVersion version = getVersion(versionName);
    return scenario == null || version == null ? null : getDPDimension(scenario.getId(), version.getId());
  }

  public List<HspDPMember> getDecisionPackages(int sessionId) {
    List<HspDPMember> result = new ArrayList<HspDPMember>();
    // The direct children of each decision package dimension's root, across all scenarios.
    for (HspDPDimension dim : getDPDimensions(0, sessionId)) {
      result.addAll(dpMembers(dim, dim.getId()));
    }
    return result;
  }

  public List<HspDPMember> getDecisionPackages(String scenarioName, String versionName, int sessionId) {
    hspStateMgr.verify(sessionId);
    HspDPDimension dim = dpDimension(scenarioName, versionName);
    return dim == null ? new ArrayList<HspDPMember>() : dpMembers(dim, dim.getId());
  }

  public List<HspDPMember> getBudgetRequests(String scenarioName, String versionName, String decisionPackageName, int sessionId) {
    hspStateMgr.verify(sessionId);
    HspDPDimension dim = dpDimension(scenarioName, versionName);
    if (dim == null) {
      return new ArrayList<HspDPMember>();
    }
    if (decisionPackageName == null) {
      // Without a package name, every budget request of the dimension is returned.
      return dpMembers(dim, -1);
    }
    HspMember dp = getDimMember(dim.getId(), decisionPackageName);
    // An unknown package name gives an empty list.
    return dp == null ? new ArrayList<HspDPMember>() : dpMembers(dim, dp.getId());
  }

  /** Budget requests that have an impact on the budget. */
  public List<HspDPMember> getIncludedBudgetRequest(String scenarioName, String versionName, int sessionId) {
    List<HspDPMember> result = new ArrayList<HspDPMember>();
    for (HspDPMember br : getBudgetRequests(scenarioName, versionName, null, sessionId)) {
      if (br.getBudgetImpact()) {
        result.add(br);
      }
    }
    return result;
  }

  /**
   * Binds the budget request to a Request member: the binding goes to the action without one, the action
   * stores it on the first member that no binding of the scenario and version holds, and the request takes it.
   */
  public void associateBudgetRequestWithEssbaseMember(HspDPMember budgetRequest, int sessionId) throws Exception {
    HspDPDimension dim = (HspDPDimension) getDimRoot(budgetRequest.getDimId());
    // Request member 0 leaves the choice to the action. The scenario comes from the dimension, and
    // the version from the request.
    HspDPSVBRBinding binding = new HspDPSVBRBinding(budgetRequest.getId(), 0, dim.getScenarioId(), budgetRequest.getVersionId());
    doAction(null, new HspDPSVBRBindingAction(), HspActionSet.ADD, binding, sessionId);
    // Callers have just saved the request, some twice in a row: a writable copy of the one stored is saved.
    budgetRequest = (HspDPMember) getDimMember(budgetRequest.getDimId(), budgetRequest.getId()).cloneForUpdate();
    // The Request member the action picked is read back from the binding object.
    budgetRequest.setBrDimMemberId(binding.getBrDimMemberId());
    saveMember(budgetRequest, sessionId);
  }

  /**
   * The binding action only adds and deletes: the request's binding is deleted and stored anew on the Request member the
   * request carries, for its scenario and version (the action inserts only the bindings it picks a member for).
   */
  public void updateSVBRAssociation(HspDPMember budgetRequest, int sessionId) throws Exception {
    // Only the first binding found for the request is deleted.
    HspDPSVBRBinding existing = bindingOf(budgetRequest.getId());
    if (existing != null) {
      doAction(null, new HspDPSVBRBindingAction(), HspActionSet.DELETE, existing, sessionId);
    }
    HspDPDimension dim = (HspDPDimension) getDimRoot(budgetRequest.getDimId());
    HspDPSVBRBinding binding = new HspDPSVBRBinding(budgetRequest.getId(), budgetRequest.getBrDimMemberId(), dim.getScenarioId(),
        budgetRequest.getVersionId());
    doAction(null, new HspDPSVBRBindingAction() {
      @Override
      public void add(Object in) throws Throwable {
        // The statement receives the package, scenario, version and Request member ids, each
        // passed through idToString, before the base add runs.
        executeUpdate("SQL_ADD_DP_SVBR_BINDING", new Object[] { idToString(binding.getDpMemberId()), idToString(binding.getScenarioId()),
            idToString(binding.getVersionId()), idToString(binding.getBrDimMemberId()) });
        super.add(in);
      }
    }, HspActionSet.ADD, binding, sessionId);
  }

  /** The owning entity of the budget request bound to the Request member, and the entities it is shared with. */
  public List<HspMember> getEntityMembersReferencedByBudgetRequest(HspFormMember scenarioMember, HspFormMember versionMember, HspFormMember budgetRequestMember) {
    List<HspMember> entities = new ArrayList<HspMember>();
    // The Request member, scenario and version come from the form members' member ids.
    HspDPMember br = boundBudgetRequest(budgetRequestMember.getMbrId(), scenarioMember.getMbrId(), versionMember.getMbrId());
    if (br != null) {
      // The owning entity comes first, then the sharing entities. Entities that are not found are
      // skipped, and a repeated entity is added once.
      addIfFound(entities, getEntity(br.getEntityId()));
      if (br.getSharingEntityIds() != null) {
        for (int id : br.getSharingEntityIds()) {
          addIfFound(entities, getEntity(id));
        }
      }
    }
    return entities;
  }

  private static void addIfFound(List<HspMember> list, HspMember member) {
    // The duplicate test uses the list's contains, which compares with equals.
    if (member != null && !list.contains(member)) {
      list.add(member);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Object notes

  public Vector<HspObjectNote> getObjectNotes(int objectId, int sessionId) {
    hspStateMgr.verify(sessionId);
    HspObjectNoteKeyDef keyDef = HspObjectNoteKeyDef.DP_NOTE_BY_DP_MEMBER_ID_KEY_DEF;
    // Notes found through the object id key; an empty Vector when there are none.
    return vectorOf(objectNoteCache, keyDef, keyDef.createKeyFromDPMemberId(objectId));
  }

  public Vector<HspObjectNote> getNotesByType(int noteType, int objectId, int sessionId) {
    Vector<HspObjectNote> notes = new Vector<HspObjectNote>();
    for (HspObjectNote note : getObjectNotes(objectId, sessionId)) {
      // Note types must match exactly.
      if (note.getNoteType() == noteType) {
        notes.add(note);
      }
    }
    return notes;
  }

  /** The note of the given id among the object's notes. */
  public HspObjectNote getObjectNote(int noteId, int objectId, int sessionId) {
    for (HspObjectNote note : getObjectNotes(objectId, sessionId)) {
      if (note.getNoteId() == noteId) {
        return note;
      }
    }
    return null;
  }

  public void saveObjectNote(HspObjectNote note, int sessionId) throws Exception {
    // An id of 0 or less, or one not in the cache, makes the save an add, and an add takes the
    // session user as author. An update keeps the author the note already carries.
    boolean isNew = note.getNoteId() <= 0 || objectNoteCache.getObject(note.getNoteId()) == null;
    if (isNew) {
      note.setAuthorId(hspStateMgr.getUserId(sessionId));
    }
    doAction(null, new HspObjectNoteAction(), isNew ? HspActionSet.ADD : HspActionSet.UPDATE, note, sessionId);
  }

  public void deleteObjectNote(HspObjectNote note, int sessionId) throws Exception {
    doAction(null, new HspObjectNoteAction(), HspActionSet.DELETE, note, sessionId);
  }
}
