package com.brinera.planning.db;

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
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspPMDimension;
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
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAccountAction;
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
import com.brinera.planning.sql.keydef.AccountSubAccountKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.CubeTypeKeyDef;
import com.brinera.planning.sql.keydef.DPDimByScenarioKeyDef;
import com.brinera.planning.sql.keydef.DriverMemberBaseDimIdKeyDef;
import com.brinera.planning.sql.keydef.EntityRequisitionNumberKeyDef;
import com.brinera.planning.sql.keydef.HspDPMemberKeyDef;
import com.brinera.planning.sql.keydef.HspObjectNoteByTypeKeyDef;
import com.brinera.planning.sql.keydef.HspObjectNoteKeyDef;
import com.brinera.planning.sql.keydef.LineItemMemberBaseDimIdKeyDef;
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
import java.util.Arrays;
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

  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

  /** Essbase limits member names to 80 characters and object descriptions to 255. */
  private static final int MAX_NAME_LENGTH = 80;
  private static final int MAX_DESCRIPTION_LENGTH = 255;
  private static final String INVALID_FIRST_CHARACTERS = "@\\{},-=<()+.'\"_|";
  private static final String INVALID_CHARACTERS = "\t\n\r\"[]";
  private static final String[] RESERVED_WORDS = { "ALL", "AND", "ASSIGN", "CALC", "CALCMBR", "COPYFORWARD",
    "CROSSDIM", "CURMBRNAME", "DIM", "DIMNAME", "DIV", "DYNAMIC", "EMPTYPARM", "EQ", "EQOP", "EXCEPT", "EXP",
    "EXPERROR", "FLOAT", "FUNCTION", "GE", "GEN", "GENRANGE", "GROUP", "GT", "ID", "IDERROR", "INTEGER", "LE",
    "LEVELRANGE", "LOOPBLOCK", "LOOPPARMS", "LT", "MBR", "MBRNAME", "MBRONLY", "MINUS", "MISSING", "MUL", "MULOP",
    "NE", "NON", "NONINPUT", "NOT", "OR", "PAREN", "PARENPARM", "PERCENT", "PLUS", "RELOP", "SET", "SKIPBOTH",
    "SKIPMISSING", "SKIPNONE", "SKIPZERO", "TO", "TOLOCALRATE", "TRAILMISSING", "TRAILSUM", "UMINUS", "UPPER",
    "VARORXMBR", "XMBRONLY", "$$$UNIVERSE$$$", "#MISSING", "#MI" };
  private static final String DATE_FORMAT = "yyyy-MM-dd";

  /** Keys every per-dimension member cache is indexed by. */
  private static final CachedObjectKeyDef[] MEMBER_KEYS = { CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
    CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY, MemberPsIdKeyDef.MEMBER_PS_ID_KEY,
    MemberBaseMemberIdKeyDef.MEMBER_BASE_MEMBER_ID_KEY_DEF, MemberIsDynamicChildEnabledKeyDef.MEMBER_IS_DYNAMIC_CHILD_ENABLED_KEY };

  private HspStateMgr hspStateMgr;
  private HspSQL hspSQL;
  private HspOLAP hspOLAP;
  private HspJS hspJS;
  private HspSecDB hspSecDB;
  private int internalSessionId;
  private HspChangeEventNotifier notifier;
  private HspReportingDimMemberCacheManager reportingCacheMgr;

  private HspUpdateableCache<HspDimension> dimensionCache;
  private HspUpdateableCache<HspAttributeDimension> attributeDimensionCache;
  private HspUpdateableCache<HspDPDimension> dpDimensionCache;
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
    initCache();
    this.reportingCacheMgr = new HspReportingDimMemberCacheManagerImpl(hspOLAP, hspJS, sessionId);
    if (notifier != null) {
      listen(dimensionCache, HspDimension.class);
      listen(attributeDimensionCache, HspAttributeDimension.class);
      listen(dpDimensionCache, HspDPDimension.class);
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

  private void listen(HspUpdateableCache cache, Class c) {
    notifier.addChangeEventListener(new HspUCChangeEventHandler(cache, c), c);
  }

  private synchronized void initCache() {
    dimensionCache = cache(HspDimension.class, "SQL_GET_DIMENSIONS", null);
    attributeDimensionCache = cache(HspAttributeDimension.class, "SQL_GET_ATTRIBUTE_DIMENSIONS", null);
    dpDimensionCache = cache(HspDPDimension.class, "SQL_GET_DP_DIMENSIONS", DPDimByScenarioKeyDef.DP_DIM_BY_SCENARIO_KEY_DEF);
    cubeCache = cache(HspCube.class, "SQL_GET_CUBES", CubeTypeKeyDef.CUBE_TYPE_KEY_DEF);
    essbaseCubeCache = cache(HspEssbaseCube.class, "SQL_GET_ESSBASE_CUBES", null);
    essbaseServerCache = cache(HspEssbaseServer.class, "SQL_GET_ESSBASE_SERVERS", null);
    udaCache = cache(HspUDA.class, "SQL_GET_UDAS", UDADimIdKeyDef.UDA_DIM_ID_KEY_DEF, UDADimIdUDAValueKeyDef.UDA_DIM_ID_UDA_VALUE_KEY_DEF);
    udaBindingCache = cache(HspUDABinding.class, "SQL_GET_UDA_BINDINGS", UDABindingMemberIdKeyDef.UDA_BINDING_MEMBER_ID_KEY_DEF,
        UDABindingMemberIdUDAIdKeyDef.UDA_BINDING_MEMBER_ID_UDA_ID_KEY_DEF);
    userVariableCache = cache(HspUserVariable.class, "SQL_GET_USER_VARIABLES", UserVariableDimIdKeyDef.USER_VARIABLE_DIM_ID_KEY_DEF,
        UserVariableDimIdNameKeyDef.USER_VARIABLE_DIM_ID_NAME_KEY_DEF);
    userVariableValueCache = cache(HspUserVariableValue.class, "SQL_GET_USER_VARIABLE_VALUES",
        UserVariableValueUserIdVariableIdKeyDef.USER_VARIABLE_VALUE_USER_ID_VARIABLE_ID_KEY_DEF,
        UserVariableValueVariableIdKeyDef.USER_VARIABLE_VALUE_VARIABLE_ID_KEY_DEF);
    enumerationCache = cache(HspEnumeration.class, "SQL_GET_ENUMERATIONS", null);
    driverMemberCache = cache(HspDriverMember.class, "SQL_GET_DRIVER_MEMBERS", DriverMemberBaseDimIdKeyDef.DRIVER_MEMBER_BASE_DIM_ID_KEY_DEF);
    lineItemMemberCache = cache(HspLineItemMember.class, "SQL_GET_LINE_ITEM_MEMBERS",
        LineItemMemberBaseDimIdKeyDef.LINE_ITEM_MEMBER_BASE_DIM_ID_KEY_DEF);
    memberOnFlyCache = cache(HspMemberOnFlyDetail.class, "SQL_GET_MEMBER_ON_FLY_DETAILS", MemberOnFlyParentIdKeyDef.MEMBER_ON_FLY_PARENT_ID_KEY_DEF);
    memberPTPropsCache = cache(HspMemberPTProps.class, "SQL_GET_MEMBER_PT_PROPS", MemberPTPropsMemberIdKeyDef.MEMBER_PT_PROPS_MEMBER_ID_KEY_DEF);
    objectNoteCache = cache(HspObjectNote.class, "SQL_GET_OBJECT_NOTES", HspObjectNoteKeyDef.DP_NOTE_BY_DP_MEMBER_ID_KEY_DEF,
        HspObjectNoteByTypeKeyDef.OBJECT_NOTE_BY_TYPE_KEY_DEF);
    dpSVBRBindingCache = cache(HspDPSVBRBinding.class, "SQL_GET_DP_SVBR_BINDINGS", HspDPMemberKeyDef.DP_MEMBER__KEY_DEF);
    memberCaches.clear();
  }

  /** A cache indexed by id and name plus the given keys. */
  private <T extends CachedObject> HspUpdateableCache<T> cache(Class<T> c, String sqlKey, CachedObjectKeyDef... keys) {
    List<CachedObjectKeyDef> all = new ArrayList<CachedObjectKeyDef>();
    all.add(CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY);
    all.add(CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY);
    for (CachedObjectKeyDef k : keys) {
      if (k != null) {
        all.add(k);
      }
    }
    return new HspUpdateableCache<T>(new JDBCCacheLoader<T>(c, sqlKey, hspSQL), hspSecDB,
        all.toArray(new CachedObjectKeyDef[all.size()]));
  }

  public synchronized void invalidateUnusedCache() {
    GenericCache[] caches = { dimensionCache, attributeDimensionCache, dpDimensionCache, cubeCache, essbaseCubeCache,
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
   * A change of a dimension drops the member cache of that dimension, so its root and loader are
   * rebuilt from the saved dimension on next use.
   */
  public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
    CachedObject source = hspChangeEvent.getSourceObject();
    if (source instanceof HspDimension) {
      memberCaches.remove(((HspDimension) source).getId());
    } else if (source == null && HspDimension.class.equals(hspChangeEvent.getSourceAsClass())) {
      memberCaches.clear();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Shared helpers

  private HspUser getUser(int sessionId) {
    return hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
  }

  /** Queues the action on the given set, or runs it at once in a set of its own when none is given. */
  private void doAction(HspActionSet actionSet, HspAction action, int type, Object object, int sessionId) throws Exception {
    if (actionSet != null) {
      actionSet.addAction(action, type, object);
    } else {
      HspActionSet own = new HspActionSet(hspSQL, getUser(sessionId));
      own.addAction(action, type, object);
      own.doActions();
    }
  }

  private static <T> Vector<T> nonNull(Vector<T> v) {
    return v == null ? new Vector<T>() : v;
  }

  private static <T> Vector<T> vectorOf(GenericCache<T> cache, CachedObjectKeyDef keyDef, Object key) {
    return nonNull(cache.getObjects(keyDef, key));
  }

  private static boolean usedIn(int usedIn, int planType) {
    return planType == 0 || (usedIn & planType) != 0;
  }

  private static int[] toIntArray(List<Integer> ids) {
    int[] result = new int[ids.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ids.get(i);
    }
    return result;
  }

  private static final Comparator<HspObject> POSITION_ORDER = new Comparator<HspObject>() {
    public int compare(HspObject a, HspObject b) {
      return Double.compare(a.getPosition(), b.getPosition());
    }
  };

  // ---------------------------------------------------------------------------------------------
  // Statics used outside this class

  /** Scenario, period, version, currency, year and budget request dimensions hold no shared members. */
  public static boolean supportsSharedMembers(int dimId) {
    switch (dimId) {
      case 31:
      case 34:
      case 35:
      case 37:
      case 38:
      case 41:
        return false;
      default:
        return true;
    }
  }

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

  public static HspAttributeDimension createAttributeDimension(String name, int attributeType, int baseDimId, int usedIn) {
    HspAttributeDimension dim = new HspAttributeDimension();
    dim.setObjectName(name);
    dim.setObjectType(3);
    dim.setParentId(13);
    dim.setDimType(6);
    dim.setAttributeType(attributeType);
    dim.setBaseDimId(baseDimId);
    dim.setUsedIn(usedIn);
    dim.setDensity(usedIn, 2);
    return dim;
  }

  private static HspMember newMember(int objectType) {
    switch (objectType) {
      case 31: return new HspScenario();
      case 32: return new HspAccount();
      case 33: return new HspEntity();
      case 34: return new HspTimePeriod();
      case 35: return new HspVersion();
      case 38: return new HspYear();
      case 9: return new HspCurrency();
      case 30: return new HspAttributeMember();
      case 52: return new HspDPMember();
      default: return new HspMember();
    }
  }

  private static HspAction actionFor(HspMember member) {
    switch (member.getObjectType()) {
      case 31: return new HspScenarioAction();
      case 32: return new HspAccountAction();
      case 33: return new HspEntityAction();
      case 34: return new HspTimePeriodAction();
      case 35: return new HspVersionAction();
      case 38: return new HspYearAction();
      case 30: return new HspAttributeMemberAction();
      case 52: return new HspDPMemberAction();
      default: return new HspMemberAction();
    }
  }
