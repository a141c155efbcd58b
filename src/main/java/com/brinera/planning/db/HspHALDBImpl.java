/*
 * Connects load and export rows, given as HAL field name and value pairs, to the Planning model.
 * Field names come from port mappers chosen per dimension and are localized through the HspHALMsgs
 * bundle. Each saveMember row is routed by dimension to members, smart lists, FX rates or a
 * planning unit hierarchy and saved through the DE, PM and currency DBs. Work that spans rows is
 * kept as session properties: failed shared members, the smart list and hierarchy being edited,
 * and the FX tables changed. Callers later finish it with saveFailedMembers, saveSmartList and
 * updateFxTableLastModifiedDate. Driver member values become quoted Essbase data load records, and
 * data files and server objects are passed to the OLAP layer.
 */
package com.brinera.planning.db;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSession;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.lineitem.HspLineItemMemberFinder;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssbaseDataLoad;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAttributeDimensionAction;
import com.brinera.planning.sql.actions.HspDimensionAction;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * The adapter layer (HAL) used by the outline loader and the Planning adapter bean. Rows arrive
 * as field name / value pairs; the HspHAL*PortMapper classes turn them into members, UDAs, smart
 * lists, FX rates and planning unit hierarchy rules, and this class saves them through the other
 * DBs. It also builds the Essbase data load records for driver member values and hands data files
 * and server objects to the OLAP layer.
 */
public class HspHALDBImpl implements HspHALDB {
    /**
     * One logger for all instances; saveMember traces entry and exit with it, and exceptions that
     * are swallowed are logged at fine level.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Returned unchanged by getHALInterfaceVersion.
     */
    private static final int HAL_INTERFACE_VERSION = 4;

    /** Session properties shared with HyperionPlanningBean and HspOutlineLoad. */
    private static final String SESSION_HAL_DATE_FORMAT = "SessionHalDateFormat";
    /**
     * Holds the HspPMDimDef being edited; getDimDefForEditingResetAndStoreOnSession stores it and
     * savePUHRecord reads or replaces it.
     */
    private static final String SESSION_HAL_DIM_DEF = "SessionHalDimDef";
    /** Session properties of this class. */
    private static final String SESSION_HAL_FAILED_MEMBERS = "HAL_FAILED_MEMBERS";
    /**
     * Holds the insertion-ordered ids of the FX tables that saveFXRates wrote to;
     * updateFxTableLastModifiedDate reads the set and then removes it.
     */
    private static final String SESSION_HAL_MODIFIED_FX_TABLES = "HAL_MODIFIED_FX_TABLES";
    /**
     * Holds the Locale that the localized getMemberFieldsInfo last received; createFieldNameMap
     * reads it to map localized headers back to HAL names.
     */
    private static final String SESSION_HAL_FIELDS_LOCALE = "HAL_FIELDS_LOCALE";

    /**
     * Only fields starting with this prefix are looked up in the bundle; other names pass through
     * localizeField as they are.
     */
    private static final String HAL_PREFIX = "HAL_";
    /**
     * Marks a driver value field, and the rest of the name is the driver member; for example
     * "HAL_DATALOAD_Units" carries the value of member "Units".
     */
    private static final String HAL_DATALOAD_PREFIX = "HAL_DATALOAD_";
    /**
     * Essbase keeps a date cell as an eight digit year, month and day number, and this pattern
     * reads and writes that form.
     */
    private static final String ESSBASE_DATE_PATTERN = "yyyyMMdd";
    /**
     * The last column name of the header record built by getDataLoadHeaderRecord.
     */
    private static final String DATA_FIELD_NAME = "Data";

    /**
     * The state manager checks each session id, and it provides sessions, impersonation sessions
     * and user ids.
     */
    private final HspStateMgr hspStateMgr;
    private final HspSQL hspSQL;
    /**
     * Every Essbase call at the end of the class passes straight through to this object.
     */
    private final HspOLAP hspOLAP;
    /**
     * This field and the four DB fields below are null until initializeDB runs, so initializeDB
     * must come before any method that uses them.
     */
    private HspJS hspJS;
    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspPMDB hspPMDB;
    private HspCurDB hspCurDB;
    /** The session this DB was initialized with; used by the forms that take no session. */
    private int jsSessionId;

    /**
     * Only stores the collaborators; the session-scoped DBs are fetched later by initializeDB.
     */
    public HspHALDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL, HspOLAP hspOLAP) {
        this.hspStateMgr = hspStateMgr;
        this.hspSQL = hspSQL;
        this.hspOLAP = hspOLAP;
    }

    /**
     * Fetches the session's DBs and remembers the session id, which the overloads that take no
     * session then use. A later call replaces both.
     */
    public synchronized void initializeDB(HspJS hspJS, int sessionId) {
        this.hspJS = hspJS;
        this.jsSessionId = sessionId;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspPMDB = hspJS.getPMDB(sessionId);
        hspCurDB = hspJS.getCurDB(sessionId);
    }

    /**
     * This DB keeps no caches of its own; the DBs it saves through own theirs.
     */
    public void invalidateUnusedCache() {
    }

    /**
     * Nothing is cached here, so change events need no handling.
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
    }

    //----------------------------------------------------------------------------------------
    // Dimensions

    /**
     * The smart list and FX rate dimensions are not dimensions of the application; their rows are
     * saved as smart lists and exchange rates, and they are never locked.
     */
    public static boolean isHALSimulatedDim(String dimName) {
        // Matches case-insensitively against the two simulated dimension names.
        return HspConstants.HSP_HAL_SMARTLISTS_DIM.equalsIgnoreCase(dimName)
                || HspConstants.HSP_HAL_FX_RATES_DIM.equalsIgnoreCase(dimName);
    }

    /**
     * Groups members by dimension id, keeping their order within each dimension.
     */
    public static Map<Integer, List<HspMember>> createMembersByDimIdMap(Vector members) {
        // A LinkedHashMap keeps dimensions in the order their first member appears. Members A(dim
        // 1), B(dim 2), C(dim 1) give {1=[A, C], 2=[B]}.
        Map<Integer, List<HspMember>> map = new LinkedHashMap<Integer, List<HspMember>>();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                HspMember member = (HspMember) members.get(i);
                // Null entries are skipped, and a null Vector yields an empty map.
                if (member == null) {
                    continue;
                }
                List<HspMember> list = map.get(member.getDimId());
                if (list == null) {
                    // The list for a dimension is created when its first member is met.
                    map.put(member.getDimId(), list = new ArrayList<HspMember>());
                }
                list.add(member);
            }
        }
        return map;
    }

    /**
     * The base dimensions of the application, less the hidden ones.
     */
    public Vector<HspDimension> getHALDimensions(int sessionId) {
        hspStateMgr.verify(sessionId);
        // Hidden ids are collected over every plan type, so a dimension hidden in any plan type is
        // left out here.
        Set<Integer> hiddenDimIds = getHiddenDimIds(sessionId);
        Vector<HspDimension> dims = new Vector<HspDimension>();
        Vector<HspDimension> baseDims = hspDEDB.getBaseDimensions(sessionId);
        // A null list of base dimensions gives an empty result instead of an error.
        if (baseDims != null) {
            for (HspDimension dim : baseDims) {
                if (dim != null && !hiddenDimIds.contains(dim.getId())) {
                    dims.add(dim);
                }
            }
        }
        return dims;
    }

    public String[] getHALDimensionNames(int sessionId) {
        return getNames(getHALDimensions(sessionId));
    }

    /**
     * The HAL dimensions and the planning unit hierarchies.
     */
    public Vector<HspDimension> getHALExtendedDimensions(int sessionId) {
        // getHALDimensions builds a new Vector, so appending the hierarchies below does not change
        // any list held by hspDEDB.
        Vector<HspDimension> dims = getHALDimensions(sessionId);
        Vector<HspPMDimension> pmDims = hspDEDB.getPMDimensions(sessionId);
        if (pmDims != null) {
            // Planning unit hierarchies come after all base dimensions, so name arrays built from
            // this list keep that order.
            dims.addAll(pmDims);
        }
        return dims;
    }

    public String[] getHALExtendedDimensionNames(int sessionId) {
        return getNames(getHALExtendedDimensions(sessionId));
    }

    /**
     * The extended HAL dimensions and every attribute dimension, bound to a base dimension or not.
     */
    public Vector<HspDimension> getHALAllLoadableDimensions(int sessionId) {
        Vector<HspDimension> dims = getHALExtendedDimensions(sessionId);
        Vector<HspAttributeDimension> attributeDims = hspDEDB.getAttributeDimensions(sessionId);
        if (attributeDims != null) {
            for (HspAttributeDimension attributeDim : attributeDims) {
                // Vector.contains compares with equals, so a dimension that equals one already in
                // the list is not added a second time.
                if (attributeDim != null && !dims.contains(attributeDim)) {
                    dims.add(attributeDim);
                }
            }
        }
        return dims;
    }

    public String[] getHALAllLoadableDimensionNames(int sessionId) {
        return getNames(getHALAllLoadableDimensions(sessionId));
    }

    public String[] getAttributeDimensionNames(int sessionId) {
        hspStateMgr.verify(sessionId);
        // Reads the attribute dimensions straight from hspDEDB, without the hidden-dimension
        // filter that the HAL lists apply.
        return getNames(hspDEDB.getAttributeDimensions(sessionId));
    }

    /**
     * The dimensions of the plan type that a data load or export must reference, as a set the
     * caller may change. HSP_Rates and the hidden dimensions are left out: the loader fills
     * HSP_Rates itself.
     */
    public Set getRequiredDimIds(int planType, int sessionId) {
        hspStateMgr.verify(sessionId);
        Set<Integer> dimIds = new HashSet<Integer>();
        // Only the hidden dimensions of this one plan type are removed, unlike getHALDimensions,
        // which removes those hidden in any plan type.
        Set<Integer> hiddenDimIds = getIdSet(hspDEDB.getHiddenDimensions(planType, sessionId));
        Vector<HspDimension> dims = hspDEDB.getBaseDimensions(planType, sessionId);
        if (dims != null) {
            for (HspDimension dim : dims) {
                if (dim != null && !hiddenDimIds.contains(dim.getId())
                        && !HspConstants.HSP_HAL_ARG_RATES.equalsIgnoreCase(dim.getName())) {
                    dimIds.add(dim.getId());
                }
            }
        }
        return dimIds;
    }

    private Set<Integer> getHiddenDimIds(int sessionId) {
        Set<Integer> ids = new HashSet<Integer>();
        // A null list of cubes means nothing is hidden.
        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        if (cubes != null) {
            for (HspCube cube : cubes) {
                // Each cube contributes the hidden dimensions of its plan type to the union.
                ids.addAll(getIdSet(hspDEDB.getHiddenDimensions(cube.getPlanType(), sessionId)));
            }
        }
        return ids;
    }

    /**
     * A null Vector or null entries simply add nothing to the set.
     */
    private static Set<Integer> getIdSet(Vector<? extends HspDimension> dims) {
        Set<Integer> ids = new HashSet<Integer>();
        if (dims != null) {
            for (HspDimension dim : dims) {
                if (dim != null) {
                    ids.add(dim.getId());
                }
            }
        }
        return ids;
    }

    /**
     * The names follow the Vector's order, so index i of the result names element i; a null Vector
     * gives an empty array.
     */
    private static String[] getNames(Vector<? extends HspDimension> dims) {
        if (dims == null) {
            return new String[0];
        }
        String[] names = new String[dims.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dims.get(i).getName();
        }
        return names;
    }

    /**
     * Turns an unknown name into InvalidDimensionException, so callers never need to test for
     * null.
     */
    private HspDimension getDimension(String dimName) {
        HspDimension dim = hspDEDB.getDimRoot(dimName);
        if (dim == null) {
            throw new InvalidDimensionException(dimName);
        }
        return dim;
    }

    //----------------------------------------------------------------------------------------
    // Field names

    public HspHALMemberPortMapper getHALMemberPortMapper(HspDimension dim) {
        // Uses the session that initializeDB stored.
        return getHALMemberPortMapper(dim, jsSessionId);
    }

    private HspHALMemberPortMapper getHALMemberPortMapper(HspDimension dim, int sessionId) {
        // A dimension counts as an attribute dimension either by its type code or by its class,
        // and both get the attribute mapper.
        if (dim.getDimType() == HspConstants.kDimTypeAttribute || dim instanceof HspAttributeDimension) {
            return new HspHALAttributePortMapper(hspJS, sessionId);
        }
        // Built-in dimensions are chosen by their fixed ids, and any other dimension gets the
        // generic member mapper.
        switch (dim.getId()) {
        case HspConstants.kDimensionScenario:
            return new HspHALScenarioPortMapper(hspJS, sessionId);
        case HspConstants.kDimensionAccount:
            return new HspHALAccountPortMapper(hspJS, sessionId);
        case HspConstants.kDimensionEntity:
            return new HspHALEntityPortMapper(hspJS, sessionId);
        case HspConstants.kDimensionTimePeriod:
            return new HspHALPeriodPortMapper(hspJS, sessionId);
        case HspConstants.kDimensionVersion:
            return new HspHALVersionPortMapper(hspJS, sessionId);
        case HspConstants.kDimensionCurrency:
            return new HspHALCurrencyPortMapper(hspJS, sessionId);
        case HspConstants.kDimensionYear:
            return new HspHALYearPortMapper(hspJS, sessionId);
        default:
            return new HspHALMemberPortMapper(hspJS, sessionId);
        }
    }

    /**
     * The HAL field names of a dimension, a planning unit hierarchy or a simulated dimension, as
     * the port mappers name them (HAL_MEMBER_NAME, "HAL_ALIAS Default", ...).
     */
    public String[] getMemberFieldsInfo(String dimName, int sessionId) {
        hspStateMgr.verify(sessionId);
        // The simulated dimensions are tested before getDimension, which would throw for them
        // because they are not dimensions of the application.
        if (HspConstants.HSP_HAL_SMARTLISTS_DIM.equalsIgnoreCase(dimName)) {
            return new HspHALSmartListPortMapper().createFields();
        }
        if (HspConstants.HSP_HAL_FX_RATES_DIM.equalsIgnoreCase(dimName)) {
            return new HspHALFXRatesPortMapper(hspJS, sessionId).createFields();
        }
        HspDimension dim = getDimension(dimName);
        // Planning unit hierarchies have their own field list, built for the hierarchy's id.
        if (dim.getDimType() == HspConstants.kDimTypePMDimension) {
            return new HspHALPUHPortMapper(hspJS, sessionId).createFields(dim.getId());
        }
        return getHALMemberPortMapper(dim, sessionId).createFields(dim.getId());
    }

    /**
     * The field names in the given locale. The locale is kept on the session so that
     * createMemberProperties can map the names back.
     */
    public String[] getMemberFieldsInfo(String dimName, Locale l, int sessionId) {
        String[] fields = getMemberFieldsInfo(dimName, sessionId);
        // A null locale leaves any locale stored earlier in place, and localizeFields then falls
        // back to the JVM default locale.
        if (l != null) {
            hspJS.setSessionProperty(SESSION_HAL_FIELDS_LOCALE, l, sessionId);
        }
        String[] localized = localizeFields(fields, l);
        // The member-name column is headed by the dimension's name, as exportDimension writes it.
        if (localized != null && localized.length > 0 && HspHALMemberPortMapper.HAL_MEMBER_NAME.equals(fields[0])) {
            localized[0] = dimName;
        }
        return localized;
    }

    public String[] getOFADataFieldsInfo(Locale l, int sessionId) {
        hspStateMgr.verify(sessionId);
        // Like the other locale forms below, it verifies the session and builds a fresh mapper for
        // it before localizing.
        return localizeFields(new HspHALOFADataPortMapper(hspJS, sessionId).createFields(), l);
    }

    public String[] getOFADataFieldsInfo() {
        // The forms without a session use the session from initializeDB and return an unlocalized
        // copy.
        return copy(new HspHALOFADataPortMapper(hspJS, jsSessionId).createFields());
    }

    public String[] getPUHFieldsInfo(Locale l, int sessionId) {
        hspStateMgr.verify(sessionId);
        return localizeFields(new HspHALPUHPortMapper(hspJS, sessionId).createFields(), l);
    }

    public String[] getPUHFieldsInfo() {
        return copy(new HspHALPUHPortMapper(hspJS, jsSessionId).createFields());
    }

    public String[] getUDAFieldsInfo(Locale l, int sessionId) {
        hspStateMgr.verify(sessionId);
        return localizeFields(new HspHALUDAPortMapper(hspJS, sessionId).createFields(), l);
    }

    public String[] getFXRatesFieldsInfo() {
        return copy(new HspHALFXRatesPortMapper(hspJS, jsSessionId).createFields());
    }

    public String[] getFXRatesFieldsInfo(Locale l, int sessionId) {
        hspStateMgr.verify(sessionId);
        return localizeFields(new HspHALFXRatesPortMapper(hspJS, sessionId).createFields(), l);
    }

    public String[] getSmartListFieldsInfo() {
        return copy(new HspHALSmartListPortMapper().createFields());
    }

    public String[] getSmartListFieldsInfo(Locale l, int sessionId) {
        hspStateMgr.verify(sessionId);
        return localizeFields(new HspHALSmartListPortMapper().createFields(), l);
    }

    /**
     * The mappers return their shared static arrays; callers get a copy.
     */
    private static String[] copy(String[] fields) {
        // Returns a clone, so a caller that writes into the array cannot change the array the
        // mapper shares.
        return fields == null ? null : fields.clone();
    }

    private static ResourceBundle getFieldNameBundle(Locale l) {
        try {
            // With no locale given, the JVM default is used. A missing bundle gives null, which
            // localizeField treats as having no labels.
            return PropertyResourceBundle.getBundle("HspHALMsgs", l != null ? l : Locale.getDefault());
        } catch (MissingResourceException e) {
            logger.fine(e);
            return null;
        }
    }

    /**
     * A HAL field name is its key, optionally followed by a space and a qualifier (an alias table
     * or a "(plan type)"). The key is replaced by its label in the HspHALMsgs bundle and the
     * qualifier kept, the form HspMemberToStringsConverter writes. Names without a label, such as
     * attribute dimension columns, stay as they are.
     */
    private static String[] localizeFields(String[] fields, Locale l) {
        if (fields == null) {
            return null;
        }
        String[] localized = new String[fields.length];
        ResourceBundle bundle = getFieldNameBundle(l);
        for (int i = 0; i < fields.length; i++) {
            localized[i] = localizeField(fields[i], bundle);
        }
        return localized;
    }

    private static String localizeField(String field, ResourceBundle bundle) {
        // A driver column is headed by its driver member's name, as the data export writes it.
        if (field != null && field.startsWith(HAL_DATALOAD_PREFIX)) {
            return field.substring(HAL_DATALOAD_PREFIX.length());
        }
        if (field == null || bundle == null || !field.startsWith(HAL_PREFIX)) {
            return field;
        }
        // The key ends at the first space. "HAL_ALIAS Default" splits into "HAL_ALIAS" and "
        // Default", and the result is the label followed by " Default".
        int space = field.indexOf(' ');
        String key = space < 0 ? field : field.substring(0, space);
        String qualifier = space < 0 ? "" : field.substring(space);
        try {
            return bundle.getString(key) + qualifier;
        } catch (MissingResourceException e) {
            return field;
        }
    }

    /**
     * Maps field names, HAL or localized, of the given raw field list back to the HAL names.
     */
    private Map<String, String> createFieldNameMap(String[] rawFields, int sessionId) {
        Map<String, String> map = new HashMap<String, String>();
        if (rawFields == null) {
            return map;
        }
        // The locale stored by the localized getMemberFieldsInfo is used first, then the session's
        // default locale.
        Locale l = (Locale) hspJS.getSessionProperties(SESSION_HAL_FIELDS_LOCALE, sessionId);
        ResourceBundle bundle = getFieldNameBundle(l != null ? l : hspJS.getDefaultLocale(sessionId));
        for (String raw : rawFields) {
            if (raw == null) {
                continue;
            }
            // Both the raw name and its localized form, trimmed and lower-cased, map to the raw
            // name. When two spellings collide, the field that comes later wins.
            map.put(raw.trim().toLowerCase(), raw);
            map.put(localizeField(raw, bundle).trim().toLowerCase(), raw);
        }
        return map;
    }

    /**
     * Pairs field names with values, keyed by HAL field name. Pairs with a null name or value are
     * left out, as the port mappers' createPValues do.
     */
    private Properties createHALProperties(String[] rawFields, String[] fields, String[] values, int sessionId) {
        return createHALProperties(createFieldNameMap(rawFields, sessionId), fields, values);
    }

    private static Properties createHALProperties(Map<String, String> names, String[] fields, String[] values) {
        Properties p = new Properties();
        // With no fields or no values the result is an empty Properties.
        if (fields == null || values == null) {
            return p;
        }
        // Pairs stop at the shorter array, so extra fields or extra values are ignored.
        for (int i = 0; i < fields.length && i < values.length; i++) {
            if (fields[i] == null || values[i] == null) {
                continue;
            }
            // A name that is not in the map is kept as given, trimmed, so columns outside the
            // mapper's list still arrive under their own name.
            String key = names.get(fields[i].trim().toLowerCase());
            p.put(key != null ? key : fields[i].trim(), values[i]);
        }
        return p;
    }

    /**
     * Maps each requested field name, HAL or localized, to its HAL field name.
     */
    public Properties createMemberProperties(String dimName, String[] fields, int sessionId) throws Exception {
        // The map accepts HAL names, localized names and the dimension's own name, all compared
        // trimmed and ignoring case.
        Map<String, String> names = createMemberFieldNameMap(dimName, sessionId);
        Properties p = new Properties();
        if (fields != null) {
            for (String field : fields) {
                if (field != null) {
                    String key = names.get(field.trim().toLowerCase());
                    if (key == null) {
                        // Unlike createHALProperties, an unknown name fails here, so the caller
                        // learns about a bad column before any row is read.
                        throw new IllegalArgumentException("Invalid field \"" + field + "\" for dimension \"" + dimName + "\".");
                    }
                    // The key is the caller's field exactly as passed, untrimmed, and the value is
                    // its HAL name.
                    p.put(field, key);
                }
            }
        }
        return p;
    }

    /**
     * Builds the member properties from field names (HAL or localized) and the values at the same
     * positions.
     */
    public Properties createMemberProperties(String dimName, String[] fields, String[] values, int sessionId)
            throws Exception {
        // Unknown fields are kept under their trimmed name here instead of being rejected.
        return createHALProperties(createMemberFieldNameMap(dimName, sessionId), fields, values);
    }

    /**
     * The field name map of a dimension's members, where the dimension's name also stands for the
     * member-name column.
     */
    private Map<String, String> createMemberFieldNameMap(String dimName, int sessionId) {
        // Special dimension names such as the smart list and FX rate dimensions also resolve here,
        // through getMemberFieldsInfo.
        String[] rawFields = getMemberFieldsInfo(dimName, sessionId);
        Map<String, String> names = createFieldNameMap(rawFields, sessionId);
        if (rawFields != null && rawFields.length > 0 && HspHALMemberPortMapper.HAL_MEMBER_NAME.equals(rawFields[0])) {
            // Lets a column headed by the dimension's name, for example "Entity", stand for
            // HAL_MEMBER_NAME, which matches how the localized field list heads that column.
            names.put(dimName.trim().toLowerCase(), rawFields[0]);
        }
        return names;
    }

    public Properties createOFADataProperties(String[] values, int sessionId) throws Exception {
        HspHALOFADataPortMapper mapper = new HspHALOFADataPortMapper(hspJS, sessionId);
        // The values are positional, in the mapper's own field order; the next two methods work
        // the same way.
        return mapper.createPValues(mapper.createFields(), values);
    }

    public Properties createFXRatesProperties(String[] values, int sessionId) throws Exception {
        HspHALFXRatesPortMapper mapper = new HspHALFXRatesPortMapper(hspJS, sessionId);
        return mapper.createPValues(mapper.createFields(), values);
    }

    public Properties createUDAProperties(String[] values, int sessionId) throws Exception {
        HspHALUDAPortMapper mapper = new HspHALUDAPortMapper(hspJS, sessionId);
        return mapper.createPValues(mapper.createFields(), values);
    }

    public void validateOFADataProperties(Properties values) {
        // Validation is left to populateOFADataFields, run with the session from initializeDB.
        new HspHALOFADataPortMapper(hspJS, jsSessionId).populateOFADataFields(values);
    }

    public int getHALInterfaceVersion() {
        return HAL_INTERFACE_VERSION;
    }

    public HspSession getHALSession(int sessionId) {
        return hspStateMgr.getSession(sessionId);
    }

    public int createImpersonationSession(int userId, int adminSessionId) {
        return hspStateMgr.createImpersonationSession(userId, adminSessionId);
    }

    //----------------------------------------------------------------------------------------
    // Members

    /**
     * The values are in the order of the HAL field names of the dimension.
     */
    public void saveMember(String dimName, String[] values, int sessionId) throws Exception {
        // The HAL field list serves as both the raw names and the given names, so each positional
        // value is keyed by its own HAL name.
        String[] fields = getMemberFieldsInfo(dimName, sessionId);
        saveMember(dimName, createHALProperties(fields, fields, values, sessionId), sessionId);
    }

    public void saveMember(String dimName, Properties values, int sessionId) throws Exception {
        saveMember(dimName, values, null, sessionId);
    }

    /**
     * Saves one row of a dimension. Rows of the simulated dimensions go to smart lists and FX
     * rates, rows of a planning unit hierarchy to the hierarchy kept on the session until
     * endLoad. A member row adds, updates or, by its HAL_OPERATION, deletes a member. A new member
     * is placed after loadAfterMember when that sibling is given. A shared member whose base does
     * not exist yet is kept for saveFailedMembers before the error is rethrown.
     */
    public void saveMember(String dimName, Properties values, String loadAfterMember, int sessionId)
            throws Exception {
        // The exit is traced only when the row saves without an exception.
        logger.entering(dimName, loadAfterMember, sessionId);
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(values, "values");

        if (HspConstants.HSP_HAL_SMARTLISTS_DIM.equalsIgnoreCase(dimName)) {
            saveSmartListRecord(values, sessionId);
        } else if (HspConstants.HSP_HAL_FX_RATES_DIM.equalsIgnoreCase(dimName)) {
            saveFXRates(values, false, sessionId);
        } else {
            HspDimension dim = getDimension(dimName);
            if (dim.getDimType() == HspConstants.kDimTypePMDimension) {
                // The cast relies on the kDimTypePMDimension type code checked just above.
                savePUHRecord((HspPMDimension) dim, values, sessionId);
            } else {
                try {
                    saveMemberRecord(dim, values, loadAfterMember, sessionId);
                } catch (Exception e) {
                    // Only errors about a missing base member are queued. The array's order,
                    // dimension name then values then loadAfterMember, is the order
                    // saveFailedMembers reads back. The exception is rethrown in every case.
                    if (HspUtils.isUnableToLocateBaseMbrError(e)) {
                        getFailedMembers(sessionId).add(new Object[] { dimName, values, loadAfterMember });
                    }
                    throw e;
                }
            }
        }
        logger.exiting();
    }

    private void saveMemberRecord(HspDimension dim, Properties values, String loadAfterMember, int sessionId)
            throws Exception {
        HspHALMemberPortMapper mapper = getHALMemberPortMapper(dim, sessionId);
        int dimId = dim.getId();

        // Zero means add or update; a missing or blank HAL_OPERATION leaves it at zero.
        int operation = 0;
        String operationName = values.getProperty(HspHALMemberPortMapper.HAL_OPERATION);
        if (operationName != null && operationName.trim().length() > 0) {
            // The operation's name is turned into its number through the member operationHash.
            operation = HspHALMemberPortMapper.createIntFromName(operationName.trim(),
                    HspHALMemberPortMapper.operationHash, "Operation");
        }
        if (operation != 0) {
            // Any nonzero operation deletes, and deleteMemberRecord rejects codes it does not
            // know.
            deleteMemberRecord(dimId, mapper.getMemberName(values), operation, sessionId);
            return;
        }

        // Attribute members are found directly by name and saved through the attribute add and
        // modify calls; other members come from the mapper and go through saveMember.
        boolean attribute = (mapper instanceof HspHALAttributePortMapper);
        HspMember member;
        if (attribute) {
            member = hspDEDB.getDimMember(dimId, mapper.getMemberName(values));
            if (member != null) {
                // The stored member is cloned for update, and the row's changes are made on that
                // copy.
                member = (HspMember) member.cloneForUpdate();
            } else {
                member = hspDEDB.createMember(dimId);
                // A new attribute member is placed under the dimension root, whose member id is
                // the dimension id.
                member.setParentId(dimId);
            }
        } else {
            member = mapper.getMember(dimId, values);
        }
        // A member with an id of zero or less has not been stored yet. This is decided before
        // populateMember runs.
        boolean newMember = member.getId() <= 0;
        mapper.populateMember(member, values);

        // Only new members are positioned, so reloading an existing member never moves it.
        if (newMember && loadAfterMember != null) {
            placeAfterSibling(member, loadAfterMember);
        }

        if (attribute) {
            if (newMember) {
                hspDEDB.addAttributeMember(member, sessionId);
            } else {
                hspDEDB.modifyAttributeMember(member, sessionId);
            }
        } else {
            hspDEDB.saveMember(member, sessionId);
        }
    }

    /**
     * -9 deletes a level 0 member itself, 9 the member and its descendants, 8 only its
     * descendants; shared instances go with them.
     */
    private void deleteMemberRecord(int dimId, String memberName, int operation, int sessionId) throws Exception {
        // The member is looked up by name within the dimension, and a name that is not found fails
        // before any delete.
        HspMember member = hspDEDB.getDimMember(dimId, memberName);
        if (member == null) {
            throw new RuntimeException("Unable to delete member \"" + memberName + "\": it does not exist.");
        }
        switch (operation) {
        case -9:
            // Code -9 deletes only a member without children, so a parent is rejected here.
            if (member.hasChildren()) {
                throw new HspRuntimeException("MSG_HAL_DELETE_NONLEVEL0");
            }
            hspDEDB.deleteMembers(member, true, true, sessionId);
            break;
        case 9:
            // Codes 9 and -9 make the same deleteMembers call and differ only in the check above.
            hspDEDB.deleteMembers(member, true, true, sessionId);
            break;
        case 8:
            hspDEDB.deleteMembers(member, false, true, sessionId);
            break;
        default:
            throw new RuntimeException("Invalid operation value specified: " + operation);
        }
    }

    /**
     * Gives the member a position between the named sibling and the sibling after it.
     */
    private void placeAfterSibling(HspMember member, String loadAfterMember) {
        // The parent is found by id within the same dimension. Without a parent or children, the
        // position the mapper gave is kept.
        HspMember parent = hspDEDB.getDimMember(member.getDimId(), member.getParentId());
        if (parent == null || parent.getChildren() == null) {
            return;
        }
        HspMember after = null;
        Vector children = parent.getChildren();
        // Siblings are matched by name ignoring case; when no sibling has that name, the position
        // stays as it was.
        for (int i = 0; i < children.size(); i++) {
            HspMember child = (HspMember) children.get(i);
            if (child != null && loadAfterMember.equalsIgnoreCase(child.getName())) {
                after = child;
                break;
            }
        }
        if (after == null) {
            return;
        }
        // next becomes the smallest sibling position greater than that of after, and -1 means
        // there is none.
        double next = -1;
        for (int i = 0; i < children.size(); i++) {
            HspMember child = (HspMember) children.get(i);
            if (child != null && child.getPosition() > after.getPosition()
                    && (next < 0 || child.getPosition() < next)) {
                next = child.getPosition();
            }
        }
        // With after at 3 and next at 5 the new position is 4; with next at 4 it is 3.5; when
        // after is the last sibling at 7, it is 8.
        member.setPosition(next < 0 ? after.getPosition() + 1 : (after.getPosition() + next) / 2);
    }

    private List<Object[]> getFailedMembers(int sessionId) {
        // The list is created on first use and stored on the session, so every later failure of
        // the load appends to the same list.
        List<Object[]> failed = (List<Object[]>) hspJS.getSessionProperties(SESSION_HAL_FAILED_MEMBERS, sessionId);
        if (failed == null) {
            failed = new ArrayList<Object[]>();
            hspJS.setSessionProperty(SESSION_HAL_FAILED_MEMBERS, failed, sessionId);
        }
        return failed;
    }

    /**
     * Saves again the shared members whose base member did not exist when their rows came. Rows
     * are retried while any of them succeeds, so a shared member of a shared member's base also
     * gets in; the rows that still fail are reported in one exception.
     */
    public void saveFailedMembers(int sessionId) throws Exception {
        List<Object[]> failed = (List<Object[]>) hspJS.getSessionProperties(SESSION_HAL_FAILED_MEMBERS, sessionId);
        // The list is taken off the session before the retry, and saveMemberRecord does not queue
        // failures, so these rows are never retried a second time.
        hspJS.removeSessionProperty(SESSION_HAL_FAILED_MEMBERS, sessionId);
        if (failed == null || failed.isEmpty()) {
            return;
        }
        List<Object[]> pending = new ArrayList<Object[]>(failed);
        Map<Object[], Exception> errors = new LinkedHashMap<Object[], Exception>();
        boolean progress = true;
        // A pass that saves nothing ends the loop. With rows X and Y where X needs Y, pass 1 saves
        // Y and fails X, and pass 2 saves X.
        while (progress && !pending.isEmpty()) {
            progress = false;
            // Errors are cleared at each pass, so the report lists only the rows that failed in
            // the last pass.
            errors.clear();
            for (java.util.Iterator<Object[]> it = pending.iterator(); it.hasNext();) {
                Object[] row = it.next();
                try {
                    saveMemberRecord(getDimension((String) row[0]), (Properties) row[1], (String) row[2], sessionId);
                    // Saved rows are removed through the iterator, which is the only way to remove
                    // from the list during the loop.
                    it.remove();
                    progress = true;
                } catch (Exception e) {
                    errors.put(row, e);
                }
            }
        }
        if (!errors.isEmpty()) {
            StringBuilder sb = new StringBuilder("Unable to save members:");
            for (Map.Entry<Object[], Exception> error : errors.entrySet()) {
                // Each failed row is named by its HAL_MEMBER_NAME value and the message of its
                // last error.
                sb.append(" \"").append(((Properties) error.getKey()[1]).getProperty(HspHALMemberPortMapper.HAL_MEMBER_NAME))
                        .append("\" (").append(error.getValue().getMessage()).append(");");
            }
            throw new RuntimeException(sb.toString());
        }
    }

    //----------------------------------------------------------------------------------------
    // Planning unit hierarchies

    /**
     * Takes the hierarchy for editing, resets it to the default and keeps it on the session; the
     * rows of the load then change it, and endLoad saves it.
     */
    public HspPMDimDef getDimDefForEditingResetAndStoreOnSession(HspPMDimension pmDim, int sessionId)
            throws Exception {
        HspUtils.verifyArgumentNotNull(pmDim, "pmDim");
        // Fetches an editable definition of the hierarchy for this session.
        HspPMDimDef dimDef = hspPMDB.getPMDimDefForEditing(pmDim.getId(), sessionId);
        // The reset comes before the store, so the load's rows rebuild the hierarchy starting from
        // the default one.
        hspPMDB.resetToDefaultHierarchy(dimDef, sessionId);
        hspJS.setSessionProperty(SESSION_HAL_DIM_DEF, dimDef, sessionId);
        return dimDef;
    }

    /**
     * A row without a secondary member sets the rules of its primary member; every row then sets
     * the owners, reviewers and notifiees of its primary or primary/secondary pair.
     */
    private void savePUHRecord(HspPMDimension pmDim, Properties values, int sessionId) throws Exception {
        HspPMDimDef dimDef = (HspPMDimDef) hspJS.getSessionProperties(SESSION_HAL_DIM_DEF, sessionId);
        // The session's definition is reused only if it belongs to this hierarchy. Otherwise a
        // fresh editable one is fetched, without a reset, and replaces it.
        if (dimDef == null || dimDef.getPMDimension() == null || dimDef.getPMDimension().getId() != pmDim.getId()) {
            dimDef = hspPMDB.getPMDimDefForEditing(pmDim.getId(), sessionId);
            hspJS.setSessionProperty(SESSION_HAL_DIM_DEF, dimDef, sessionId);
        }
        String secondary = values.getProperty(HspHALPUHOwnerPortMapper.HAL_PM_SECONDARY_MEMBER);
        // A secondary member counts as absent when it is null, when createString gives null, or
        // when it is only whitespace.
        if (secondary == null || HspHALMemberPortMapper.createString(secondary) == null
                || secondary.trim().length() == 0) {
            String primaryName = HspHALMemberPortMapper.createString(
                    values.getProperty(HspHALPUHPortMapper.HAL_PM_PRIMARY_MEMBER, ""));
            // The primary member is looked up in the hierarchy's primary dimension by name.
            HspMember primaryMember = hspDEDB.getDimMember(pmDim.getPrimaryDimId(), primaryName);
            if (primaryMember == null) {
                throw new RuntimeException("Invalid Primary Member \"" + primaryName + "\" specified, it does not exist in the application.");
            }
            // The primary member is cloned for update, changed from the row, and then put back
            // into the definition.
            HspPMPrimaryMember primary = (HspPMPrimaryMember) dimDef.getPrimaryMember(primaryMember).cloneForUpdate();
            new HspHALPUHPortMapper(hspJS, sessionId).populatePrimaryMemberFields(primary, values);
            dimDef.updatePrimaryMember(primary);
        }
        // Owners, reviewers and notifiees are set for every row, including rows that also set
        // primary rules.
        new HspHALPUHOwnerPortMapper(hspJS, sessionId).populatePMMemberOwners(dimDef, values);
    }

    //----------------------------------------------------------------------------------------
    // Smart lists, UDAs and FX rates

    /**
     * A smart list row changes the smart list kept on the session; it is saved when a row of
     * another smart list comes, and by endLoad. Without HAL_OPERATION a row with an entry name
     * adds or updates that entry, and any other row sets the smart list's properties.
     */
    private void saveSmartListRecord(Properties values, int sessionId) throws Exception {
        HspHALSmartListPortMapper mapper = new HspHALSmartListPortMapper();
        String name = HspHALSmartListPortMapper.getSmartListName(values);
        // A smart list name is required for every operation, including deletes.
        if (name == null || name.trim().length() == 0) {
            throw new RuntimeException("No smart list name specified.");
        }
        name = name.trim();

        int operation;
        String operationName = values.getProperty(HspHALSmartListPortMapper.HAL_OPERATION);
        // An explicit HAL_OPERATION is translated through the smart list operationHash. Without
        // one, a row with an entry name becomes 11 (add entry) and any other row becomes 10 (set
        // properties).
        if (operationName != null && HspHALMemberPortMapper.createString(operationName) != null) {
            operation = HspHALMemberPortMapper.createIntFromName(operationName.trim(),
                    HspHALSmartListPortMapper.operationHash, "Operation");
        } else if (HspHALMemberPortMapper.createString(
                values.getProperty(HspHALSmartListPortMapper.HAL_SMARTLIST_ENTRY_NAME, "")) != null
                && values.getProperty(HspHALSmartListPortMapper.HAL_SMARTLIST_ENTRY_NAME, "").trim().length() > 0) {
            operation = 11;
        } else {
            operation = 10;
        }

        HspEnumeration current = (HspEnumeration) hspJS.getSessionProperties(HspConstants.HAL_CURRENT_SMARLIST_PROPERTY, sessionId);
        // Moving on to a different smart list saves the one being held. The session property is
        // removed before that save, so if the save throws, the held list is no longer on the
        // session.
        if (current != null && !name.equalsIgnoreCase(current.getName())) {
            hspJS.removeSessionProperty(HspConstants.HAL_CURRENT_SMARLIST_PROPERTY, sessionId);
            saveSmartList(current, sessionId);
            current = null;
        }
        if (current == null) {
            HspEnumeration existing = hspDEDB.getEnumeration(name);
            // A stored smart list is cloned for update; a new one only gets its name at this
            // point.
            current = existing != null ? (HspEnumeration) existing.cloneForUpdate() : new HspEnumeration();
            if (existing == null) {
                current.setName(name);
            }
        }

        switch (operation) {
        case 10:
            mapper.updateSmartListProperties(current, values);
            break;
        case 11:
            // Codes 11 and 12 both add an entry and differ only in the flag passed to addEntry.
            mapper.addEntry(current, values, sessionId, false);
            break;
        case 12:
            mapper.addEntry(current, values, sessionId, true);
            break;
        case 13:
            // Code 13 drops the held list and deletes the stored smart list, then returns without
            // putting anything back on the session.
            hspJS.removeSessionProperty(HspConstants.HAL_CURRENT_SMARLIST_PROPERTY, sessionId);
            HspEnumeration existing = hspDEDB.getEnumeration(name);
            if (existing == null) {
                throw new RuntimeException("Unable to delete smart list \"" + name + "\": it does not exist.");
            }
            hspDEDB.deleteEnumeration(existing, sessionId);
            return;
        case 14:
            // Code 14 removes an entry from the held list; the change is stored only when the list
            // is saved later.
            mapper.deleteSmartListEntry(current, values, sessionId);
            break;
        default:
            throw new RuntimeException("Invalid smart list operation value specified: " + operation);
        }
        // The list is kept on the session so that the next row of the same smart list continues
        // editing it.
        hspJS.setSessionProperty(HspConstants.HAL_CURRENT_SMARLIST_PROPERTY, current, sessionId);
    }

    /**
     * Adds the smart list, or updates the stored one of the same name.
     */
    public void saveSmartList(HspEnumeration smartList, int sessionId) throws Exception {
        HspUtils.verifyArgumentNotNull(smartList, "smartList");
        // The stored smart list is looked up by id when the id is positive, otherwise by name.
        HspEnumeration existing = smartList.getEnumerationId() > 0 ? hspDEDB.getEnumeration(smartList.getEnumerationId())
                : hspDEDB.getEnumeration(smartList.getName());
        if (existing != null) {
            // A read-only list is cloned before its ids are set.
            if (smartList.isReadOnly()) {
                smartList = (HspEnumeration) smartList.cloneForUpdate();
            }
            // The stored id is copied onto the list and onto each entry, so the update writes to
            // the stored smart list.
            smartList.setEnumerationId(existing.getEnumerationId());
            HspEnumeration.Entry[] entries = smartList.getEntries();
            if (entries != null) {
                for (HspEnumeration.Entry entry : entries) {
                    entry.setEnumerationId(existing.getEnumerationId());
                }
            }
            // Validation runs before both the update and the add, so a list that fails validation
            // is not saved.
            smartList.validate();
            hspDEDB.updateEnumeration(smartList, sessionId);
        } else {
            smartList.validate();
            hspDEDB.addEnumeration(smartList, sessionId);
        }
    }

    /**
     * Adds or updates the UDA of the row, or deletes it when the row's HAL_OPERATION is a delete.
     */
    public void saveUDA(Properties pValue, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspHALUDAPortMapper mapper = new HspHALUDAPortMapper(hspJS, sessionId);
        // getUDA returns either the stored UDA, which has a positive id, or a new one, which has
        // an id of zero or less.
        HspUDA uda = mapper.getUDA(pValue);
        String operationName = pValue.getProperty(HspHALUDAPortMapper.HAL_OPERATION);
        int operation = 0;
        // UDAs share the member operationHash, and any nonzero code deletes.
        if (operationName != null && HspHALMemberPortMapper.createString(operationName) != null) {
            operation = HspHALMemberPortMapper.createIntFromName(operationName.trim(),
                    HspHALMemberPortMapper.operationHash, "Operation");
        }
        if (operation != 0) {
            if (uda.getId() <= 0) {
                throw new RuntimeException("Unable to delete UDA \"" + mapper.getUDAName(pValue) + "\": it does not exist.");
            }
            hspDEDB.deleteUDA(uda, sessionId);
            return;
        }
        mapper.populateUDA(uda, pValue);
        if (uda.getId() > 0) {
            hspDEDB.updateUDA(uda, sessionId);
        } else {
            hspDEDB.addUDA(uda, sessionId);
        }
    }

    /**
     * Saves the rate data of a row, and the average and ending rates when a year and period are
     * given. An unknown FX table is created first when createFXTables is set. The tables are kept
     * on the session for updateFxTableLastModifiedDate.
     */
    public void saveFXRates(Properties pFXRates, boolean createFXTables, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspHALFXRatesPortMapper mapper = new HspHALFXRatesPortMapper(hspJS, sessionId);
        String tableName = mapper.getTableName(pFXRates);
        // A row without a table name fails before any lookup.
        if (tableName == null) {
            throw new RuntimeException("No table name specified.");
        }
        HspFXTableInfo table = hspCurDB.getFxTableInfo(tableName, sessionId);
        if (table == null) {
            if (!createFXTables) {
                throw new RuntimeException("The FX Table \"" + tableName + "\" does not exist in the application.");
            }
            // A new table takes its description from the row's HAL_DESCRIPTION.
            table = hspCurDB.addFXTable(tableName, HspHALMemberPortMapper.createString(
                    pFXRates.getProperty(HspHALFXRatesPortMapper.HAL_DESCRIPTION)), sessionId);
        }

        HspFXData fxData = mapper.getFXData(pFXRates);
        // Read-only rate data is cloned before the row populates it.
        if (fxData.isReadOnly()) {
            fxData = (HspFXData) fxData.cloneForUpdate();
        }
        HspFxValues fxValues = mapper.getFXValues(pFXRates);
        mapper.populateFxDataAndValues(fxData, fxValues, pFXRates);
        hspCurDB.saveFXData(fxData, sessionId);

        // Period values are saved only when the row has both a year and a period. They take the
        // table id and the currency pair from the rate data, so they belong to the same pair.
        if (pFXRates.getProperty(HspHALFXRatesPortMapper.HAL_FX_YEAR) != null
                && pFXRates.getProperty(HspHALFXRatesPortMapper.HAL_FX_PERIOD) != null) {
            fxValues.setTblId(table.getId());
            fxValues.setFromCur(fxData.getFromCur());
            fxValues.setToCur(fxData.getToCur());
            hspCurDB.saveFXValues(fxValues, sessionId);
        }

        // The set is created once per session; LinkedHashSet keeps first-write order and adds each
        // table only once.
        Set<Integer> tables = (Set<Integer>) hspJS.getSessionProperties(SESSION_HAL_MODIFIED_FX_TABLES, sessionId);
        if (tables == null) {
            hspJS.setSessionProperty(SESSION_HAL_MODIFIED_FX_TABLES, tables = new LinkedHashSet<Integer>(), sessionId);
        }
        tables.add(table.getId());
    }

    /**
     * Stamps the FX tables that this session's loads changed with the time of the change.
     */
    public void updateFxTableLastModifiedDate(int sessionId) throws Exception {
        // The set is removed before any stamping, so the next load starts with no tables; with no
        // set nothing is done.
        Set<Integer> tables = (Set<Integer>) hspJS.getSessionProperties(SESSION_HAL_MODIFIED_FX_TABLES, sessionId);
        hspJS.removeSessionProperty(SESSION_HAL_MODIFIED_FX_TABLES, sessionId);
        if (tables == null) {
            return;
        }
        for (Integer tableId : tables) {
            HspFXTableInfo table = hspCurDB.GetHspFXTableInfo(tableId, sessionId);
            if (table != null) {
                // Each table that can still be found is written back as an updated clone.
                hspCurDB.UpdateHspFXTable(sessionId, (HspFXTableInfo) table.cloneForUpdate());
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // Data load records

    public void setDataLoadDateFormatOnSession(DateFormat formatter, int sessionId) {
        // A null formatter removes the property, so later date values in eight digit form still
        // pass but any other form fails.
        if (formatter == null) {
            hspJS.removeSessionProperty(SESSION_HAL_DATE_FORMAT, sessionId);
        } else {
            hspJS.setSessionProperty(SESSION_HAL_DATE_FORMAT, formatter, sessionId);
        }
    }

    /**
     * Turns a date in the load's format into the yyyymmdd number Essbase stores for a date cell.
     * Missing values and values already in that form pass unchanged.
     */
    public String getDataLoadDateStringValue(String datestring, DateFormat formatter) {
        String val = HspHALMemberPortMapper.createString(datestring);
        // Values that already match eight digits, optionally followed by a dot and zeros, pass
        // through as given; "12345678" and "12345678.00" both do.
        if (val == null || val.matches("\\d{8}(\\.0+)?")) {
            return datestring;
        }
        if (formatter == null) {
            throw new RuntimeException("No date format available for date value \"" + val + "\".");
        }
        try {
            // The formatter is shared through the session and DateFormat is not thread-safe, so it
            // is locked while it parses; the output format is created anew for each call.
            synchronized (formatter) {
                return new SimpleDateFormat(ESSBASE_DATE_PATTERN).format(formatter.parse(val));
            }
        } catch (ParseException e) {
            // A value that does not parse becomes a RuntimeException that quotes it.
            throw new RuntimeException("Invalid date value \"" + val + "\".");
        }
    }

    /**
     * Turns a value exported from Essbase into the form a load file gives: dates in the load's
     * format and smart list entry ids as entry names. Other values pass unchanged.
     */
    public String getCellValue(HspMember m, String field, DateFormat formatter) {
        String val = HspHALMemberPortMapper.createString(field);
        if (m == null || val == null) {
            return field;
        }
        try {
            // Data type 5 is handled as a date. The cell's number is truncated to its integer
            // digits, so a trailing ".0" is dropped, then read as yyyyMMdd and written in the
            // load's format.
            if (m.getDataType() == 5 && formatter != null) {
                String digits = String.valueOf((long) Double.parseDouble(val));
                synchronized (formatter) {
                    return formatter.format(new SimpleDateFormat(ESSBASE_DATE_PATTERN).parse(digits));
                }
            }
            // Data type 4 is handled as a smart list. The cell's number is truncated to an entry
            // id and replaced by the name of the entry with that id; with no match, the raw value
            // is kept.
            if (m.getDataType() == 4) {
                HspEnumeration enumeration = hspDEDB.getEnumeration(m.getEnumerationId());
                int entryId = (int) Double.parseDouble(val);
                if (enumeration != null && enumeration.getEntries() != null) {
                    for (HspEnumeration.Entry entry : enumeration.getEntries()) {
                        if (entry != null && entry.getEntryId() == entryId) {
                            return entry.getName();
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            logger.fine(e);
        } catch (ParseException e) {
            logger.fine(e);
        }
        return field;
    }

    private HspCube getDataLoadCube(Properties values) {
        String cubeName = HspHALMemberPortMapper.createString(
                values.getProperty(HspHALOFADataPortMapper.HAL_STATIC_DATALOAD_CUBE_NAME));
        if (cubeName == null) {
            throw new RuntimeException("No Data Load Cube Name specified.");
        }
        // The name is tried as a cube name first, then as a plan type name.
        HspCube cube = hspDEDB.getCube(cubeName.trim());
        if (cube == null) {
            cube = hspDEDB.getCubeByPlanTypeName(cubeName.trim());
        }
        if (cube == null) {
            throw new RuntimeException("Invalid Data Load Cube Name \"" + cubeName + "\" specified, it does not exist in this application.");
        }
        return cube;
    }

    public int getDataLoadPlanType(Properties p) {
        return getDataLoadCube(p).getPlanType();
    }

    /**
     * The members named by the point of view, a comma separated list of member names.
     */
    private List<HspMember> getPOVMembers(Properties values) throws Exception {
        List<HspMember> members = new ArrayList<HspMember>();
        String pov = HspHALMemberPortMapper.createString(
                values.getProperty(HspHALOFADataPortMapper.HAL_STATIC_DATALOAD_POV));
        if (pov == null) {
            return members;
        }
        // The point of view is read as one CSV line. Blank names are skipped, and each name must
        // resolve by name across all dimensions.
        List names = new CsvStreamTokenizer(new StringReader(pov)).readLine();
        if (names != null) {
            for (Object o : names) {
                String name = o == null ? null : ((String) o).trim();
                if (name == null || name.length() == 0) {
                    continue;
                }
                HspMember member = hspDEDB.getMemberByName(name);
                if (member == null) {
                    throw new RuntimeException("Invalid Point-of-View member \"" + name + "\" specified.");
                }
                members.add(member);
            }
        }
        return members;
    }

    /**
     * The driver member values of a row: each HAL_DATALOAD_<driver member> field with a value.
     */
    private Map<HspMember, String> getDriverValues(Properties values, int driverDimId) {
        Map<HspMember, String> drivers = new LinkedHashMap<HspMember, String>();
        // The records follow the order in which Properties enumerates its names, which is not
        // sorted.
        for (Enumeration<?> keys = values.propertyNames(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            if (!key.startsWith(HAL_DATALOAD_PREFIX)) {
                continue;
            }
            String value = values.getProperty(key);
            // A blank driver column is skipped, so it produces no record instead of a #Missing
            // value.
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            String name = key.substring(HAL_DATALOAD_PREFIX.length());
            // With a driver dimension id, the name is looked up only in that dimension; otherwise
            // it is looked up across all dimensions.
            HspMember driver = driverDimId > 0 ? hspDEDB.getDimMember(driverDimId, name) : hspDEDB.getMemberByName(name);
            if (driver == null) {
                throw new RuntimeException("Invalid driver member \"" + name + "\" specified.");
            }
            drivers.put(driver, value.trim());
        }
        return drivers;
    }

    /**
     * The record's members: the load member (if any), the driver member, the point of view and,
     * in a multi-currency application without an HSP_Rates member in it, HSP_InputValue.
     */
    private List<String> getRecordMembers(HspMember loadMember, HspMember driver, List<HspMember> pov,
            boolean dimensionNames) {
        List<String> names = new ArrayList<String>();
        boolean ratesGiven = false;
        List<HspMember> members = new ArrayList<HspMember>();
        if (loadMember != null) {
            members.add(loadMember);
        }
        if (driver != null) {
            members.add(driver);
        }
        // Record members are in the order load member, driver, then point of view.
        members.addAll(pov);
        for (HspMember member : members) {
            HspDimension dim = hspDEDB.getDimRoot(member.getDimId());
            // A member of the HSP_Rates dimension anywhere in the list means the rates member is
            // already given.
            if (dim != null && HspConstants.HSP_HAL_ARG_RATES.equalsIgnoreCase(dim.getName())) {
                ratesGiven = true;
            }
            // Header records list dimension names and data records list member names; a member
            // whose root is missing gets an empty header name.
            names.add(dimensionNames ? (dim != null ? dim.getName() : "") : member.getName());
        }
        // In a multi-currency application whose point of view has no HSP_Rates member, data
        // records gain "HSP_InputValue" and the header gains the HSP_Rates dimension name.
        if (!ratesGiven && hspJS.getSystemCfg().isMultiCurrency()) {
            names.add(dimensionNames ? HspConstants.HSP_HAL_ARG_RATES : "HSP_InputValue");
        }
        return names;
    }

    /**
     * Each member is quoted and followed by a comma and a space, and the value comes last without
     * quotes: ["A", "B"] and 5 give "A", "B", 5.
     */
    private static StringBuffer createRecord(List<String> fields, String value) {
        StringBuffer sb = new StringBuffer();
        for (String field : fields) {
            sb.append('"').append(field).append("\", ");
        }
        return sb.append(value);
    }

    private String getDataLoadValue(HspMember driver, String value, DateFormat formatter) {
        String val = HspHALMemberPortMapper.createString(value);
        if (val == null) {
            // A missing or blank value loads as #Missing.
            return "#Missing";
        }
        if (driver.getDataType() == 5) {
            return getDataLoadDateStringValue(val, formatter);
        }
        if (driver.getDataType() == 4) {
            // A smart list value that is a number loads as that entry id, "3.0" giving "3".
            // Otherwise an entry name or label, matched ignoring case, gives its id, and an
            // unknown value fails.
            try {
                return Integer.toString((int) Double.parseDouble(val));
            } catch (NumberFormatException e) {
                HspEnumeration enumeration = hspDEDB.getEnumeration(driver.getEnumerationId());
                if (enumeration != null && enumeration.getEntries() != null) {
                    for (HspEnumeration.Entry entry : enumeration.getEntries()) {
                        if (entry != null && (val.equalsIgnoreCase(entry.getName()) || val.equalsIgnoreCase(entry.getLabel()))) {
                            return Integer.toString(entry.getEntryId());
                        }
                    }
                }
                throw new RuntimeException("Invalid smart list value \"" + val + "\" for driver member \"" + driver.getName() + "\".");
            }
        }
        return val;
    }

    private Vector<StringBuffer> createDataLoadRecords(HspMember loadMember, Properties values, DateFormat formatter,
            int driverDimId, boolean lineItemDataLoad, int sessionId) throws Exception {
        Vector<StringBuffer> records = new Vector<StringBuffer>();
        Map<HspMember, String> drivers = getDriverValues(values, driverDimId);
        // A row without driver values gives no records, and its cube and point of view are then
        // not checked.
        if (drivers.isEmpty()) {
            return records;
        }
        HspCube cube = getDataLoadCube(values);
        List<HspMember> pov = getPOVMembers(values);

        if (lineItemDataLoad) {
            // The line item finder is kept on the session, so all rows of a load share one finder.
            HspLineItemMemberFinder finder = (HspLineItemMemberFinder) hspJS.getSessionProperties(
                    HspConstants.HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY, sessionId);
            if (finder == null) {
                finder = new HspLineItemMemberFinder(hspJS, sessionId);
                hspJS.setSessionProperty(HspConstants.HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY, finder, sessionId);
            }
            // Values that do not parse as numbers, such as "#Missing", are left out of the map
            // given to the finder.
            Map<String, Double> dataValues = new HashMap<String, Double>();
            for (Map.Entry<HspMember, String> driver : drivers.entrySet()) {
                try {
                    dataValues.put(driver.getKey().getName(), Double.valueOf(getDataLoadValue(driver.getKey(), driver.getValue(), formatter)));
                } catch (NumberFormatException e) {
                    logger.fine(e);
                }
            }
            // The finder picks the line item member for these values, and that member replaces the
            // load member in every record of the row.
            HspMember lineItemMember = finder.getNextAvailableDataMemberId(loadMember, pov.toArray(new HspMember[pov.size()]),
                    dataValues, cube.getPlanType(), hspJS.getSystemCfg().isMultiCurrency());
            if (lineItemMember == null) {
                throw new RuntimeException("No line item member of \"" + loadMember.getName() + "\" is available for the values loaded.");
            }
            loadMember = lineItemMember;
        }

        // Each driver value gives one record.
        for (Map.Entry<HspMember, String> driver : drivers.entrySet()) {
            records.add(createRecord(getRecordMembers(loadMember, driver.getKey(), pov, false),
                    getDataLoadValue(driver.getKey(), driver.getValue(), formatter)));
        }
        return records;
    }

    /**
     * One record per driver member value of a member row.
     */
    public Vector<StringBuffer> getDataLoadRecords(HspMember member, Properties values, DateFormat formatter,
            int sessionId, boolean lineItemDataLoad) throws Exception {
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(member, "member");
        // Drivers are resolved in the load dimension's driver dimension, or by name across all
        // dimensions when the root is not found.
        HspDimension dim = hspDEDB.getDimRoot(member.getDimId());
        return createDataLoadRecords(member, values, formatter, dim != null ? dim.getDriverDimId() : 0,
                lineItemDataLoad, sessionId);
    }

    /**
     * The records of an OFA data row: the value of the driver member, of the given dimension, at
     * the row's point of view.
     */
    public Vector<StringBuffer> getDataLoadRecords(HspMember driverMember, Properties values, DateFormat formatter,
            int driverDimId, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(driverMember, "driverMember");
        // The records carry no load member; drivers come from the row's HAL_DATALOAD_ fields and
        // are resolved within driverDimId.
        return createDataLoadRecords(null, values, formatter, driverDimId, false, sessionId);
    }

    /**
     * The dimension of each field of the records that the row gives, then the data field.
     */
    public String getDataLoadHeaderRecord(Properties p, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspMember loadMember = null;
        String memberName = HspHALMemberPortMapper.createString(p.getProperty(HspHALMemberPortMapper.HAL_MEMBER_NAME));
        if (memberName != null) {
            // A name wrapped in the line item function prefix and suffix is unwrapped and its
            // quotes removed, so the header resolves the member inside the function.
            if (memberName.startsWith(HspConstants.LINE_ITEM_FUNCTION_PREFIX) && memberName.endsWith(HspConstants.LINE_ITEM_FUNCTION_SUFFIX)) {
                memberName = HspUtils.removeQuotes(memberName.substring(HspConstants.LINE_ITEM_FUNCTION_PREFIX.length(),
                        memberName.lastIndexOf(HspConstants.LINE_ITEM_FUNCTION_SUFFIX)));
            }
            loadMember = hspDEDB.getMemberByName(memberName);
        }
        HspDimension loadDim = loadMember == null ? null : hspDEDB.getDimRoot(loadMember.getDimId());
        // Only the first driver found is used, and its dimension heads the driver column of the
        // header.
        Map<HspMember, String> drivers = getDriverValues(p, loadDim != null ? loadDim.getDriverDimId() : 0);
        HspMember driver = drivers.isEmpty() ? null : drivers.keySet().iterator().next();
        return createRecord(getRecordMembers(loadMember, driver, getPOVMembers(p), true), DATA_FIELD_NAME).toString();
    }

    //----------------------------------------------------------------------------------------
    // Essbase

    /**
     * Loads a data file with a rules file.
     */
    public HspMbrError[] loadDataFileToOLAP(String application, String cubeName, String rulesFile, String dataFile,
            boolean abortOnError, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        // The file and rules file are loaded by EssImport, stopping at the first error when
        // abortOnError is set.
        return hspOLAP.EssImport(application, cubeName, rulesFile, dataFile, abortOnError);
    }

    /**
     * Loads a native Essbase data file, with the update call of an aggregate storage cube when
     * asoCube is set.
     */
    public HspMbrError[] loadEssbaseDataFileToOLAP(String application, String cubeName, String dataFile, boolean store,
            boolean unlock, boolean asoCube) throws Exception {
        // Aggregate storage cubes take the ASO update call; any other cube takes the standard
        // update call with the same arguments.
        if (asoCube) {
            return hspOLAP.EssUpdateFileASOEx(application, cubeName, dataFile, store, unlock);
        }
        return hspOLAP.EssUpdateFileEx(application, cubeName, dataFile, store, unlock);
    }

    public HspMbrError[] dataLoad(String application, String cubeName, String rulesFile, String dataFile)
            throws HspOlapException {
        // This method and the object methods below pass their arguments straight to the OLAP layer
        // after no session check.
        return hspOLAP.dataLoad(application, cubeName, rulesFile, dataFile);
    }

    public HspEssbaseDataLoad beginDataLoad(String application, String cubeName, String rulesFile, String objectName,
            boolean store, boolean unlock, boolean abortOnError) throws HspOlapException {
        return hspOLAP.beginDataLoad(application, cubeName, rulesFile, objectName, store, unlock, abortOnError);
    }

    public void essDeleteObject(String application, String cubeName, String objectName, int objectType)
            throws HspOlapException {
        hspOLAP.essDeleteObject(application, cubeName, objectName, objectType);
    }

    public void essGetObject(String application, String cubeName, String objectName, long objectType, String localFile)
            throws HspOlapException {
        hspOLAP.EssGetObject(application, cubeName, objectName, objectType, localFile);
    }

    public void essPutObject(String application, String cubeName, String objectName, String localFile, int objectType)
            throws HspOlapException {
        hspOLAP.putObject(application, cubeName, objectName, localFile, objectType);
    }

    //----------------------------------------------------------------------------------------
    // Governance dry run

    /**
     * Removes the dimension that a dry run (no data loaded) created for the load dimension. A
     * dimension that existed before the run, or a run that loaded, leaves it in place.
     */
    public void deleteDryRunUserDefDimension(String dimName, boolean loadData, boolean createLoadDimension,
            boolean loadDimensionAlreadyExists, int sessionId) throws Exception {
        // The dimension is removed only after a dry run that itself created a new load dimension;
        // in every other case nothing is done.
        if (loadData || !createLoadDimension || loadDimensionAlreadyExists || dimName == null) {
            return;
        }
        HspDimension dim = hspDEDB.getDimRoot(dimName);
        if (dim == null) {
            return;
        }
        logger.fine("Deleting dimension {0} created for a dry run", dimName);
        // The dimension's members are deleted first, and then the dimension itself is deleted
        // through an action set.
        hspDEDB.deleteMembers(dim.getId(), dim.getId(), false, true, sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // The actions run as the user of this session.
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        // An attribute dimension needs the attribute dimension action, and every other dimension
        // takes the plain dimension action.
        actionSet.addAction(dim instanceof HspAttributeDimension ? new HspAttributeDimensionAction()
                : new HspDimensionAction(), HspActionSet.DELETE, dim);
        actionSet.doActions();
    }
}
