/*
 * Maps rows of named text columns onto planning members. createFields lists the column names a
 * dimension accepts; createPValues turns parallel name and value arrays into a Properties row;
 * getMember resolves, clones or builds the member that row targets; populateMember copies the
 * row's columns onto it. Column names are fixed HAL_* keys or are derived from alias table, plan
 * type and attribute dimension names, and reading uses the same derivation as listing. Text cells
 * pass through translateVal, and named choices become codes through the static tables at the end
 * of the class.
 */
package com.brinera.planning.db;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidHALValueException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspRangedPerspective;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.utils.HspMergeAttributeBindings;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps only session-scoped handles and static lookup tables between calls. Each row's decisions
 * are made from the Properties passed in and from the database state read at that moment.
 */
public class HspHALMemberPortMapper {

    /**
     * Used for the attribute-value trace in populateMemberAttributeFields and for the message
     * logged when attribute bindings are dropped for shared or label-only members.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Passed to each DB call that takes a session, so everything one mapper reads or writes
     * belongs to the session it was built for.
     */
    protected final int sessionId;
    protected final HspJS hspJS;
    protected final HspDEDB hspDEDB;
    protected final HspFMDB hspFMDB;
    protected final HspCurDB hspCurDB;
    protected final HspAlsDB hspAlsDB;
    protected final HspCalDB hspCalDB;

    /**
     * Column keys of a row's Properties. Several also serve as prefixes for derived columns, for
     * example "HAL_ALIAS T" for alias table T or "HAL_FORMULA (P)" for plan type P.
     */
    public static final String HAL_MEMBER_NAME = "HAL_MEMBER_NAME";
    public static final String HAL_PARENT_NAME = "HAL_PARENT_NAME";
    public static final String HAL_DESCRIPTION = "HAL_DESCRIPTION";
    public static final String HAL_ALIAS = "HAL_ALIAS";
    public static final String HAL_ATTRIBUTE = "HAL_ATTRIBUTE";
    public static final String HAL_VALID_FOR_CONSOL = "HAL_VALID_FOR_CONSOL";
    public static final String HAL_DATA_STORAGE = "HAL_DATA_STORAGE";
    public static final String HAL_TWO_PASS_CALC = "HAL_TWO_PASS_CALC";
    public static final String HAL_OPERATION = "HAL_OPERATION";
    public static final String HAL_FORMULA = "HAL_FORMULA";
    public static final String HAL_UDA = "HAL_UDA";
    public static final String HAL_ENUMERATION = "HAL_ENUMERATION";
    public static final String HAL_DATA_TYPE = "HAL_DATA_TYPE";
    public static final String HAL_PM_ENABLED = "HAL_PM_ENABLED";
    public static final String HAL_VERSION_TYPE = "HAL_VERSION_TYPE";
    public static final String HAL_AGGREGATION = "HAL_AGGREGATION";
    public static final String HAL_PLAN_TYPE = "HAL_PLAN_TYPE";
    public static final String HAL_DYNAMIC_CHILD_ENABLED = "HAL_DYNAMIC_CHILD_ENABLED";
    public static final String HAL_DYNAMIC_CHILD_BUCKET_SIZE = "HAL_DYNAMIC_CHILD_BUCKET_SIZE";
    public static final String HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE = "HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE";
    public static final String HAL_HIERARCHY_TYPE = "HAL_HIERARCHY_TYPE";
    public static final String HAL_SOLVE_ORDER = "HAL_SOLVE_ORDER";
    public static final String HAL_SCENARIO_START_YEAR = "HAL_SCENARIO_START_YEAR";
    public static final String HAL_SCENARIO_START_PERIOD = "HAL_SCENARIO_START_PERIOD";
    public static final String HAL_SCENARIO_END_YEAR = "HAL_SCENARIO_END_YEAR";
    public static final String HAL_SCENARIO_END_PERIOD = "HAL_SCENARIO_END_PERIOD";
    public static final String HAL_SCENARIO_EXCHANGE_TABLE = "HAL_SCENARIO_EXCHANGE_TABLE";
    public static final String HAL_SCENARIO_INCLUDE_BEGBAL = "HAL_SCENARIO_INCLUDE_BEGBAL";
    public static final String HAL_CURRENCY_SYMBOL = "HAL_CURRENCY_SYMBOL";
    public static final String HAL_CURRENCY_SCALE = "HAL_CURRENCY_SCALE";
    public static final String HAL_CURRENCY_TRIANGULATION_CURRENCY = "HAL_CURRENCY_TRIANGULATION_CURRENCY";
    public static final String HAL_CURRENCY_REPORTING_CURRENCY = "HAL_CURRENCY_REPORTING_CURRENCY";
    public static final String HAL_CURRENCY_THOUSANDS_SEPERATOR = "HAL_CURRENCY_THOUSANDS_SEPERATOR";
    public static final String HAL_CURRENCY_DECIMAL_SEPARATOR = "HAL_CURRENCY_DECIMAL_SEPARATOR";
    public static final String HAL_CURRENCY_NEGATIVE_STYLE = "HAL_CURRENCY_NEGATIVE_STYLE";
    public static final String HAL_CURRENCY_NEGATIVE_COLOR = "HAL_CURRENCY_NEGATIVE_COLOR";
    public static final String HAL_CURRENCY_PRECISION = "HAL_CURRENCY_PRECISION";
    public static final String HAL_PERIOD_TYPE = "HAL_PERIOD_TYPE";
    public static final String HAL_PERIOD_START_PERIOD = "HAL_PERIOD_START_PERIOD";
    public static final String HAL_PERIOD_END_PERIOD = "HAL_PERIOD_END_PERIOD";
    public static final String HAL_PERIOD_DTS_GENERATION = "HAL_PERIOD_DTS_GENERATION";
    /**
     * Read only by getMember, through getRequisitionNumber and getEntityType, to find an existing
     * employee entity when no member matches by name.
     */
    private static final String HAL_REQUISITION_NUMBER = "HAL_EMPLOYEE_REQ_NUMBER";
    private static final String HAL_ENTITY_TYPE = "HAL_ENTITY_TYPE";
    public static final String HAL_HSP_RATES = "HAL_HSP_RATES";

    /**
     * Bits for the excludeFields mask of addMemberFields. Each is a distinct power of two so they
     * can be ORed: 1 | 32 = 33 leaves out both the parent and the description columns.
     * addMemberFields never tests the member-name bit, so that column is listed regardless.
     */
    public static final int HAL_MEMBER_FIELD_PARENT_NAME = 1;
    public static final int HAL_MEMBER_FIELD_ALIASES = 2;
    public static final int HAL_MEMBER_FIELD_VALID_FOR_CONSOL = 4;
    public static final int HAL_MEMBER_FIELD_DATA_STORAGE = 8;
    public static final int HAL_MEMBER_FIELD_TWO_PASS_CALC = 16;
    public static final int HAL_MEMBER_FIELD_DESCRIPTION = 32;
    public static final int HAL_MEMBER_FIELD_FORMULA = 64;
    public static final int HAL_MEMBER_FIELD_UDA = 128;
    public static final int HAL_MEMBER_FIELD_ENUMERATION = 256;
    public static final int HAL_MEMBER_FIELD_DATA_TYPE = 512;
    public static final int HAL_MEMBER_FIELD_OPERATION_FIELDS = 1024;
    public static final int HAL_MEMBER_FIELD_CUBE_DATA_FIELDS = 2048;
    public static final int HAL_MEMBER_FIELD_MEMBER_NAME = 8192;
    public static final int HAL_MEMBER_FIELD_DYNAMIC_CHILD_ENABLED = 16384;
    public static final int HAL_MEMBER_FIELD_DYNAMIC_CHILD_CREATOR_ACCESS_MODE = 32768;
    public static final int HAL_MEMBER_FIELD_DYNAMIC_CHILD_BUCKET_SIZE = 65536;
    public static final int HAL_MEMBER_FIELD_HIERARCHY_TYPE = 131072;

    /**
     * Fetches each session DB handle once. Every later lookup by this instance reuses them, so the
     * mapper must not outlive its session.
     */
    public HspHALMemberPortMapper(HspJS newHspJS, int newSessionId) {
        hspJS = newHspJS;
        sessionId = newSessionId;
        hspDEDB = hspJS.getDEDB(sessionId);
        hspCurDB = hspJS.getCurDB(sessionId);
        hspFMDB = hspJS.getFMDB(sessionId);
        hspAlsDB = hspJS.getAlsDB(sessionId);
        hspCalDB = hspJS.getCalDB(sessionId);
    }

    public HspSystemCfg getSystemCfg() {
        return hspJS.getSystemCfg();
    }

    /**
     * Column order is member columns first, then per-plan-type columns (including the used-in
     * flag) for the cubes this dimension is used in, then attribute value and perspective columns.
     * populateMember reads by name, so only callers that depend on position rely on this order.
     */
    public String[] createFields(int dimId) {
        Vector fields = new Vector();
        addMemberFields(fields, dimId);
        addPlanTypeFields(fields, getUsedCubesForDimension(dimId), true);
        addAttributeBindingFields(fields, hspDEDB
                .getAttributeDimensionsForBaseDim(dimId));
        return createStringArray(fields);
    }

    /**
     * Overridable hook; this class contributes the single HAL_OPERATION column.
     */
    protected void addOperationFields(Vector fields) {
        fields.addElement(HAL_OPERATION);
    }

    protected void addMemberFields(Vector fields, int dimId) {
        // An empty mask of 0 lists every optional column.
        addMemberFields(fields, dimId, 0);
    }

    /**
     * Each optional column is added only when its bit in excludeFields is clear. HAL_MEMBER_NAME
     * is always first, so a caller can rely on position 0 holding the member name.
     */
    protected void addMemberFields(Vector fields, int dimId, int excludeFields) {
        fields.addElement(HAL_MEMBER_NAME);

        if ((HAL_MEMBER_FIELD_PARENT_NAME & excludeFields) == 0) {
            fields.addElement(HAL_PARENT_NAME);
        }
        if ((HAL_MEMBER_FIELD_ALIASES & excludeFields) == 0) {
            // One column per alias table, named "HAL_ALIAS " plus the table name.
            // setAliasInformation looks up exactly these names, so renaming a table renames its
            // column. A null table list adds no alias columns.
            Vector tables = hspAlsDB.getAliasTables();
            if (tables != null) {
                for (int i = 0; i < tables.size(); i++) {
                    HspObject aliasTable = (HspObject) tables.elementAt(i);
                    fields.addElement(HAL_ALIAS + " " + aliasTable.getName());
                }
            }
        }
        if ((HAL_MEMBER_FIELD_VALID_FOR_CONSOL & excludeFields) == 0) {
            fields.addElement(HAL_VALID_FOR_CONSOL);
        }
        if ((HAL_MEMBER_FIELD_DATA_STORAGE & excludeFields) == 0) {
            fields.addElement(HAL_DATA_STORAGE);
        }
        if ((HAL_MEMBER_FIELD_TWO_PASS_CALC & excludeFields) == 0) {
            fields.addElement(HAL_TWO_PASS_CALC);
        }
        if ((HAL_MEMBER_FIELD_DESCRIPTION & excludeFields) == 0) {
            fields.addElement(HAL_DESCRIPTION);
        }
        if ((HAL_MEMBER_FIELD_FORMULA & excludeFields) == 0) {
            fields.addElement(HAL_FORMULA);
        }
        if ((HAL_MEMBER_FIELD_UDA & excludeFields) == 0) {
            fields.addElement(HAL_UDA);
        }
        if ((HAL_MEMBER_FIELD_ENUMERATION & excludeFields) == 0) {
            fields.addElement(HAL_ENUMERATION);
        }
        if ((HAL_MEMBER_FIELD_DATA_TYPE & excludeFields) == 0) {
            fields.addElement(HAL_DATA_TYPE);
        }
        if ((HAL_MEMBER_FIELD_OPERATION_FIELDS & excludeFields) == 0) {
            // Both of these are hooks, so subclasses can change what these groups contribute
            // without changing the mask logic.
            addOperationFields(fields);
        }
        if ((HAL_MEMBER_FIELD_CUBE_DATA_FIELDS & excludeFields) == 0) {
            addCubeDataFields(fields, dimId);
        }

        // Dynamic child columns are left out for generic apps; setMemberOnFlyDetailInformation
        // also ignores them there, so listing and reading agree.
        if (!hspJS.isGenericApp()) {
            if ((HAL_MEMBER_FIELD_DYNAMIC_CHILD_ENABLED & excludeFields) == 0) {
                fields.addElement(HAL_DYNAMIC_CHILD_ENABLED);
            }

            if ((HAL_MEMBER_FIELD_DYNAMIC_CHILD_BUCKET_SIZE & excludeFields) == 0) {
                fields.addElement(HAL_DYNAMIC_CHILD_BUCKET_SIZE);
            }

            if ((HAL_MEMBER_FIELD_DYNAMIC_CHILD_CREATOR_ACCESS_MODE & excludeFields) == 0) {
                fields.addElement(HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE);
            }
        }

        if ((HAL_MEMBER_FIELD_HIERARCHY_TYPE & excludeFields) == 0) {
            fields.addElement(HAL_HIERARCHY_TYPE);
        }
    }

    /**
     * For each cube, in order, this emits an optional used-in flag, then aggregation, data storage
     * and formula columns, plus solve order only for ASO cubes. With shouldAddPT true and two
     * cubes, one of them ASO, that is 4 + 5 = 9 columns. A null cube vector cannot be handled
     * here.
     */
    protected void addPlanTypeFields(Vector fields, Vector cubes,
            boolean shouldAddPT) {

        for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = (HspCube) cubes.elementAt(i);

            if (shouldAddPT) {
                fields.addElement(generatePlanTypeFieldName(cube));
            }

            fields.addElement(generateAggregationFieldName(cube));
            fields.addElement(generateDataStoragePlanTypeFieldName(cube));
            fields.addElement(generateFormulaPlanTypeFieldName(cube));

            if (cube.isASOCube()) {
                fields.addElement(generateSolveOrderPlanTypeFieldName(cube));
            }
        }

    }

    /**
     * Adds data-load columns only when the dimension has a driver dimension id above zero and at
     * least one evaluated driver member. Otherwise nothing is added. A missing dimension root
     * throws IllegalArgumentException before any column is added.
     */
    protected void addCubeDataFields(Vector fields, int dimId) {
        hspJS.getHALDB(sessionId);
        HspDimension baseDimension = hspDEDB.getDimRoot(dimId);
        if (baseDimension == null) {
            throw new IllegalArgumentException("Invalid base dimension id");
        }

        int driverDimensionId = baseDimension.getDriverDimId();

        if (driverDimensionId > 0) {
            Vector driverMembers = hspDEDB.getEvaluatedDriverMembers(
                    baseDimension.getId(), -1, sessionId);

            if (driverMembers == null || driverMembers.size() == 0) {
                return;
            }

            // Layout is one cube-name column, then one "HAL_DATALOAD_<name>" column per distinct
            // driver member name, then one POV column last.
            fields.addElement("HAL_STATIC_DATALOAD_CUBE_NAME");

            Map drivers = new HashMap(driverMembers.size());

            Set memberNameSet = new HashSet();

            // Null entries in the evaluated list are skipped. A driver entry whose member cannot
            // be found aborts the whole listing with a RuntimeException.
            for (int i = 0; i < driverMembers.size(); i++) {
                if (driverMembers.get(i) == null) {
                    continue;
                }
                HspDriverMember driverMember = (HspDriverMember) driverMembers
                        .get(i);

                HspMember member = hspDEDB.getDimMember(driverMember.getDimId(),
                        driverMember.getMemberId());

                if (member == null) {
                    throw new RuntimeException(
                            "Driver member specified does not exist.");
                }

                String memberName = member.getName();

                // Shared members (object type 45) use the base member's name
                if (member.getObjectType() == HspConstants.gObjType_SharedMember) {
                    HspMember baseMember = hspDEDB.getDimMember(member
                            .getDimId(), member.getBaseMemberId());

                    // If the base member cannot be found, the shared member's own name is kept for
                    // the column.
                    if (baseMember != null)
                        memberName = baseMember.getName();
                }

                // Two drivers that resolve to the same name, such as a shared member and its base,
                // produce a single column. This keeps column names unique in the output.
                if (memberNameSet.contains(memberName)) {
                    continue;
                }

                fields.addElement("HAL_DATALOAD_" + memberName);
                drivers.put("HAL_DATALOAD_" + memberName, null);

                memberNameSet.add(memberName);
            }

            fields.addElement("HAL_STATIC_DATALOAD_POV");
        }
    }

    /**
     * For each attribute dimension this lists its value column, then one Start column per
     * perspective dimension, then one End column per perspective dimension. For attribute "A" with
     * perspectives D1 and D2 the columns are "A", "A Start D1", "A Start D2", "A End D1", "A End
     * D2".
     */
    protected void addAttributeBindingFields(Vector fields, Vector attribDims) {
        if (attribDims != null) {
            for (int attribIndex = 0; attribIndex < attribDims.size(); attribIndex++) {
                HspAttributeDimension attribDim = (HspAttributeDimension) attribDims
                        .elementAt(attribIndex);

                // AttribDimName
                fields.addElement(attribDim.getName());

                int[] dimIds = attribDim.getPerspectiveDimIds();
                if (dimIds != null) {
                    // AttribDimName Start Date-dimName
                    for (int i = 0; i < dimIds.length; i++) {
                        HspObject object = hspDEDB.getDimRoot(dimIds[i]);

                        if (object == null) {
                            throw new HspRuntimeException(
                                    "Invalid perspective dimension id");
                        }

                        fields.addElement(getStartPerspectivePortName(
                                attribDim.getName(), object.getObjectName()));
                    }
                    // AttribDimName End Date-dimName
                    for (int i = 0; i < dimIds.length; i++) {
                        HspObject object = hspDEDB.getDimRoot(dimIds[i]);

                        if (object == null) {
                            throw new HspRuntimeException(
                                    "Invalid perspective dimension id");
                        }
                        fields.addElement(getEndPerspectivePortName(attribDim
                                .getName(), object.getObjectName()));
                    }
                }
            }
        }
    }

    private String getStartPerspectivePortName(String attributeDimensionName,
            String perspectiveDimensionName) {
        return getPerspectivePortName(attributeDimensionName,
                perspectiveDimensionName, "Start");
    }

    private String getEndPerspectivePortName(String attributeDimensionName,
            String perspectiveDimensionName) {
        return getPerspectivePortName(attributeDimensionName,
                perspectiveDimensionName, "End");
    }

    /**
     * Joins the parts with single spaces, e.g. ("A", "D", "Start") gives "A Start D".
     * populateMemberAttributeFields builds the same names to read values back, so both sides
     * change together.
     */
    private String getPerspectivePortName(String attributeDimensionName,
            String perspectiveDimensionName, String type) {
        return attributeDimensionName + " " + type + " "
                + perspectiveDimensionName;
    }

    /**
     * Returns the member object a row should edit. It can be an update clone of an existing
     * member, an existing or new shared copy under the requested parent, or a new member cloned
     * from the parent. Throws when a named parent cannot be found.
     */
    public HspMember getMember(int dimId, java.util.Properties values) {
        String memberName = getMemberName(values);
        String parentName = getParentName(values);

        // First check for pre-existance of this member :
        HspMember member = hspDEDB.getDimMember(dimId, memberName);

        // If its a deleted member, ignore the parent.
        if ((member != null)
                && (member.getObjectType() == HspConstants.gObjType_Year)) {
            // Removing the parent column from the row makes populateMemberFields keep the member's
            // stored parent id instead of reparenting it.
            values.remove(HAL_PARENT_NAME);
            parentName = null;
        }

        // If member is null check if it is an employee & get member by
        // requisition.
        if ((member == null) && (memberName != null)
                && (memberName.length() > 0) && getSystemCfg().isWorkforceEnabled()) {
            String requisitionNumber = getRequisitionNumber(values);
            if ((requisitionNumber != null) && (requisitionNumber.length() > 0)) {
                member = hspDEDB.getEntityWithRequisitionNumber(requisitionNumber);
                if (member != null) {
                    // The row's entity type wins. When the row has none (-1), the found entity's
                    // own type is used. Only type 1, which entityTypeHash names "employee", keeps
                    // the match. A row saying "tbh-input" (3) drops it, and the member is then
                    // cloned from the parent.
                    int entityType = getEntityType(values);
                    if (entityType < 0) {
                        entityType = ((HspEntity) member).getEntityType();
                    }
                    if (entityType != 1) {
                        member = null;
                    }
                }
            }
        }

        // Rearrangement check
        boolean memberIsMoving = false;

        // Detects a move. Shared members are excluded because they are placed by parent below.
        // Both the stored parent and the named parent must exist, or a RuntimeException is raised.
        if ((parentName != null) && (member != null)
                && (!isSharedMember(member, values))) {
            HspMember oldParent = hspDEDB.getDimMember(dimId,
                    member.getParentId());
            if (oldParent == null) {
                throw new RuntimeException("Invalid (old) parent name");
            }

            HspMember newParent = hspDEDB.getDimMember(dimId, parentName);
            if (newParent == null) {
                throw new RuntimeException("Invalid (new) parent name");
            }

            if (oldParent.getId() != newParent.getId()) {
                memberIsMoving = true;
            }
        }

        // Shared path: member here is the base found by name, and the result is a shared copy
        // placed under the requested parent.
        if ((member != null) && isSharedMember(member, values)) {
            HspMember parent = null;
            HspMember baseMember = member;

            // If parent is null, use root member.
            if (parentName == null)
                parent = hspDEDB.getDimMember(dimId, dimId);
            else
                parent = hspDEDB.getDimMember(dimId, parentName);

            if (parent == null) {
                throw new RuntimeException("Invalid parent name: " + parentName);
            }

            // Iterate through all children, to check if there is a clone
            // existing which is a shared member of the specified parent.
            Vector children = parent.getChildren();
            // If the parent already has a shared child of this base, an update clone of that child
            // is returned at once. This way a second share of the same base is never created under
            // one parent.
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    HspMember child = (HspMember) children.elementAt(i);
                    if ((child != null) && child.isSharedMember()
                            && (child.getBaseMemberId() == baseMember.getId())) {
                        member = (HspMember) child.cloneForUpdate();
                        return member;
                    }
                }
            }

            // No clone exists - create a new one and return it.
            member = (HspMember) baseMember.cloneForUpdate();
            member.setBaseMemberId(baseMember.getId());
            member.setParentId(parent.getId());
            member.setChildren(null);
            member.setHasChildren(false);
            member.setPsMemberId(0);
            member.setPosition(-1.0);

            // undo any cloning/save alias stuff here
            member.setObjectId(-1);
            member.setFormula(null);
            member.setEnumerationId(0);
            member.setUDAsToBeSaved(null);

        } else {
            if (member == null) {
                // rebuild member by cloning it from the parent
                member = createMemberForAddByCloningParent(dimId, parentName);
            } else {
                // Existing members are edited through an update clone.
                member = (HspMember) member.cloneForUpdate();
                if (memberIsMoving) {
                    // A moved member gets a new position under its new parent.
                    member.setPosition(-1);
                }
            }
        }

        return member;
    }

    /**
     * Builds a new member as an update clone of its parent, then clears everything that identifies
     * or belongs to the parent. The dimension root's object type picks the adjustments, and any
     * type outside the listed cases throws.
     */
    private HspMember createMemberForAddByCloningParent(int dimId,
            String parentName) {
        HspMember member = null;

        HspDimension root = hspDEDB.getDimRoot(dimId);
        if (root == null) {
            throw new InvalidDimensionException(Integer.toString(dimId));
        }

        int objectType = root.getObjectType();

        switch (objectType) {
        case HspConstants.gObjType_Currency:
        case HspConstants.gObjType_AttributeMember:
        case HspConstants.gObjType_Scenario:
        case HspConstants.gObjType_Account:
        case HspConstants.gObjType_Entity:
        case HspConstants.gObjType_Period:
        case HspConstants.gObjType_Version:
        case HspConstants.gObjType_Year:
        case HspConstants.gObjType_BudgetRequest:
        case HspConstants.gObjType_UserDefinedMember:
            {
                HspMember parent = null;
                if (parentName == null) {
                    // Looking up the member whose id equals the dimension id yields the root
                    // member, as the trailing comment says.
                    parent = hspDEDB.getDimMember(dimId, dimId); // Use root
                    // member
                } else {
                    parent = hspDEDB.getDimMember(dimId, parentName);
                }

                if (parent == null) {
                    throw new RuntimeException(
                            "Unable to locate specified parent member: "
                                    + parentName + " dim id: " + dimId);
                }

                // The casts to HspAccount and HspEntity further down assume the clone is of that
                // class for those dimension types.
                member = (HspMember) parent.cloneForUpdate();
                if (member == null) {
                    throw new RuntimeException("Unable to clone parent.");
                }

                // Identity, hierarchy and delete state come from the parent, so they are reset
                // here. Otherwise the new member would be saved as the parent or inherit its
                // children.
                member.clearClonedFrom();
                member.setObjectId(-1);
                member.setChildren(null);
                member.setHasChildren(false);
                member.setPsMemberId(0);
                member.setMarkedForDelete(false);
                member.setRemovable(true);

                member.setPosition(-1);

                member.setDescription(null);
                // usedInDims initialization

                member.setUsedIn(getUsedIn(parent));

                member.setParentId(parent.getId());
                member.setParent(parent);

                // The name is cleared and oldName copies that null. populateMemberFields then sets
                // oldName to the row's name, because it does so only while oldName is null.
                member.setObjectName(null);
                member.setOldName(member.getObjectName());
                member.setFormula(null);
                member.setEnumerationId(0);
                member.setUDAsToBeSaved(null);
                member.setMemberOnFlyDetailToBeSaved(null);

                // If cloning the root (except for dimension type 30), set
                // storage to never share and the consolidation to add.
                if ((parent.getId() == root.getId())
                        && (objectType != HspConstants.gObjType_AttributeMember)) {
                    // In the static tables, 1 is "never share" in dataStorageHash and 0 is "+" in
                    // aggregationHash.
                    member.setDataStorage(1);
                    member.setConsolOp(HspConstants.PLAN_TYPE_ALL, 0);
                }

                // Clears formulas and solve orders on the per-plan-type properties copied from the
                // parent, so the child does not inherit them.
                setAllPlanFormula(member, null);
                setAllPlanSolveOrder(member, 0);

                // Set accountprops also.
                if (objectType == HspConstants.gObjType_Account) {
                    ((HspAccount) member).setSubAccountType(0);
                }

                if (objectType == HspConstants.gObjType_Entity) {
                    ((HspEntity) member).setEmployeeId(null);
                    ((HspEntity) member).setRequisitionNumber(null);
                }

                // For dimension type 38, the consolidation is set to ignore.
                if (objectType == HspConstants.gObjType_Year) {
                    // 5 is "~" in aggregationHash. It is set after the root default, so for this
                    // dimension type it wins even for children of the root.
                    member.setConsolOp(HspConstants.PLAN_TYPE_ALL, 5);
                }

                return member;
            }
        default:
            throw new RuntimeException(
                    "Member type not supported for this operation.");
        }
    }

    /**
     * Read-only entries are replaced by update clones before being changed, and the array is
     * written back so the member holds the clones. A null or empty array leaves the member
     * untouched. setAllPlanSolveOrder follows the same pattern.
     */
    private void setAllPlanFormula(HspMember member, String formula) {
        HspMemberPTProps[] props = member.getMemberPTPropsToBeSaved();
        if (props != null) {
            if (props.length > 0) {
                for (int i = 0; i < props.length; i++) {
                    if (props[i].isReadOnly()) {
                        props[i] = (HspMemberPTProps) props[i].cloneForUpdate();
                    }
                    props[i].setFormula(formula);
                }

                member.setMemberPTPropsToBeSaved(props);
            }
        }
    }

    private void setAllPlanSolveOrder(HspMember member, int solveOrder) {
        HspMemberPTProps[] props = member.getMemberPTPropsToBeSaved();
        if (props != null) {
            if (props.length > 0) {
                for (int i = 0; i < props.length; i++) {
                    if (props[i].isReadOnly()) {
                        props[i] = (HspMemberPTProps) props[i].cloneForUpdate();
                    }
                    props[i].setSolveOrder(solveOrder);
                }

                member.setMemberPTPropsToBeSaved(props);
            }
        }
    }

    /**
     * Returns -1 when the column is absent. Otherwise it returns the numeric value or the
     * dataStorageHash code; an unknown name throws InvalidHALValueException. The other
     * single-column getters below follow the same pattern with their own tables.
     */
    protected int getDataStorage(java.util.Properties values) {
        String val = values.getProperty(HAL_DATA_STORAGE);
        if (val == null) {
            return -1;
        }
        return createIntFromName(val, dataStorageHash, "Data Storage");
    }

    protected int getDataType(java.util.Properties values) {
        String val = values.getProperty(HAL_DATA_TYPE);
        if (val == null) {
            return -1;
        }
        return createIntFromName(val, dataTypeHash, "Data Type");
    }

    /**
     * True when the general storage column, or the storage column of any cube the dimension is
     * used in, resolves to 3 ("shared" in dataStorageHash). Because it parses cells, an invalid
     * storage value throws here, before populateMember runs.
     */
    protected boolean isSharedMember(HspMember member, java.util.Properties values) {
        // 3 is the "shared" data storage
        if (getDataStorage(values) == 3) {
            return true;
        }

        Vector cubes = getUsedCubesForDimension(member.getDimId());

        for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = (HspCube) cubes.elementAt(i);

            String val = values.getProperty(generateDataStoragePlanTypeFieldName(cube));
            if (val != null) {
                int dataStorageValue = createIntFromName(val, dataStorageHash,
                        "Data Storage for \"" + cube.getPlanTypeName()
                                + "\" plan type");
                if (dataStorageValue == 3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null when the column is absent or holds "<NONE>" or "#missing" in any case; otherwise the
     * value is trimmed.
     */
    public String getMemberName(java.util.Properties values) {
        String val = values.getProperty(HAL_MEMBER_NAME);
        if (val != null) {
            val = createString(val);
        }
        return val;
    }

    public String getParentName(java.util.Properties values) {
        String val = values.getProperty(HAL_PARENT_NAME);
        if (val != null) {
            val = createString(val);
        }
        return val;
    }

    public String getRequisitionNumber(java.util.Properties values) {
        String val = values.getProperty(HAL_REQUISITION_NUMBER);
        if (val != null) {
            val = createString(val);
        }
        return val;
    }

    protected int getEntityType(java.util.Properties values) {
        String val = values.getProperty(HAL_ENTITY_TYPE);
        if (val == null) {
            return -1;
        }
        return createIntFromName(val, entityTypeHash, "Entity Type");
    }

    protected int getHierarchyType(java.util.Properties values) {
        String val = values.getProperty(HAL_HIERARCHY_TYPE);
        if (val == null) {
            return -1;
        }
        return createIntFromName(val, hierarchyTypeHash, "Hierarchy Type");
    }

    /**
     * Member fields must come first: the attribute step decides whether to keep bindings from the
     * data storage that populateMemberFields sets.
     */
    public void populateMember(HspMember member, java.util.Properties values)
            throws Exception {
        populateMemberFields(member, values);
        populateMemberAttributeFields(member, values);
    }

    /**
     * Copies every present column onto the member; absent columns leave the member's current
     * values. The order matters because later steps read values set by earlier ones: the parent
     * feeds used-in, and general storage can be overridden by per-plan storage, which the final
     * shared-member check inspects.
     */
    protected void populateMemberFields(HspMember member,
            java.util.Properties values) throws Exception {
        HspMember parent = null;
        int dimId = member.getDimId();

        String val = values.getProperty(HAL_MEMBER_NAME);

        // Setting oldName for Renaming
        if (val != null) {
            member.setObjectName(createString(val));
            // Only a new member with no oldName takes its new name as oldName. An existing member
            // keeps its previous oldName, so a changed name stays distinguishable from the stored
            // one.
            if (isNewMember(member) && (member.getOldName() == null)) {
                member.setOldName(member.getObjectName());
            }
        }

        // If no parent is specified, keep the member's current parent.
        val = values.getProperty(HAL_PARENT_NAME);
        // The parent cell is trimmed and looked up by name; an unknown name throws "Invalid
        // parent". Without the column, the stored parent id is looked up instead.
        if (val != null) {
            val = createString(val);
            if (val != null)
                val = val.trim();
            parent = hspDEDB.getDimMember(dimId, val);
        } else {
            parent = hspDEDB.getDimMember(dimId, member.getParentId());
        }

        if (parent == null) {
            throw new RuntimeException("Invalid parent: " + val);
        }

        // Assigned even when unchanged, so later used-in lookups for new members see the final
        // parent.
        member.setParentId(parent.getId());

        // Description
        val = values.getProperty(HAL_DESCRIPTION);
        if (val != null) {
            val = createString(val);
            if (val != null)
                val = val.trim();
            // Validated before assignment, so a rejected description leaves the member's
            // description unchanged.
            HspDEDBImpl.validateObjectDescription(val);
            member.setDescription(val);
        }

        // data storage
        boolean dataStorageWasNull = true;
        val = values.getProperty(HAL_DATA_STORAGE);
        if (val != null) {
            dataStorageWasNull = false;
            member.setDataStorage(createIntFromName(val, dataStorageHash,
                    "Data Storage"));

            // A shared member (storage 3, object type 45) refers to the
            // base member of the same name.
            if (member.getDataStorage() == 3) {
                member.setObjectType(HspConstants.gObjType_SharedMember);

                // Retrieve the base member's id.
                HspMember baseMember = hspDEDB.getDimMember(dimId, member
                        .getMemberName());
                if (baseMember != null) {
                    member.setBaseMemberId(baseMember.getId());
                }
            }

            // shared or label only
            if ((member.getDataStorage() == 3)
                    || (member.getDataStorage() == 2)) {
                // Null out any props of the member
                HspMemberPTProps[] mbrPropArray = null;
                member.setMemberPTPropsToBeSaved(mbrPropArray);
            }
        }

        // data type
        val = values.getProperty(HAL_DATA_TYPE);
        if (val != null) {
            member.setDataType(createIntFromName(val, dataTypeHash, "Data Type"));
        }

        // hierarchy type
        val = values.getProperty(HAL_HIERARCHY_TYPE);
        if (val != null) {
            member.setHierarchyType(createIntFromName(val, hierarchyTypeHash,
                    "Hierarchy Type"));
        }

        // Aliases
        setAliasInformation(member, values, sessionId);

        // Valid for consol column
        val = values.getProperty(HAL_VALID_FOR_CONSOL);
        if (val != null) {
            member.setUsedForConsol(createBoolean(val));
        }

        // Two pass calc
        val = values.getProperty(HAL_TWO_PASS_CALC);
        if (val != null) {
            boolean bVal = createBoolean(val);
            member.setTwopassCalc(bVal);
        }

        // Reset the last saved used-in of new shared members
        if (HspDEDBImpl.supportsSharedMembers(dimId)
                && (member.getDataStorage() == 3)
                && isNewMember(member)) {
            setLastSavedUsedIn(member, 0);
        }
        // Consol operations
        boolean dataStorageCoercedToShared = false;
        Vector cubes = getUsedCubesForDimension(dimId);
        for (int i = 0; i < cubes.size(); i++) {

            HspCube cube = (HspCube) cubes.elementAt(i);

            // Consol operation
            val = values.getProperty(generateAggregationFieldName(cube));
            if (val != null) {
                // Set the Consolidation based on the Plan Type value...
                if (!HspMember.isDefinedPlanType(cube.getPlanType())) {
                    throw new RuntimeException("Invalid Plan Type: "
                            + cube.getPlanType() + " for cube named: "
                            + cube.getCubeName());
                }
                member.setConsolOp(
                        cube.getPlanType(),
                        createIntFromName(val, aggregationHash,
                                "Consolidation Operator for \""
                                        + cube.getPlanTypeName()
                                        + "\" plan type"));
            }
            // data storage
            val = values.getProperty(generateDataStoragePlanTypeFieldName(cube));
            if (val != null) {
                int dataStorageValue = createIntFromName(val, dataStorageHash,
                        "Data Storage for \"" + cube.getPlanTypeName()
                                + "\" plan type");
                // The value is first stored per plan type, then may change the member's overall
                // storage. With cubes in the order P1 "label only", P2 "shared", the result is
                // storage 3 with a base id. In the reverse order it is also 3, because the flag
                // stops the later label-only value.
                member.setDataStorage(cube.getPlanType(), dataStorageValue);

                // If one of the plan types is set as shared member, set the
                // object as shared member; once coerced to shared, a later
                // label only plan type does not change it.
                if (dataStorageValue == 3) {
                    member.setObjectType(HspConstants.gObjType_SharedMember);
                    member.setDataStorage(3);

                    // Retrieve the base member's id.
                    HspMember baseMember = hspDEDB.getDimMember(dimId, member
                            .getMemberName());
                    if (baseMember != null) {
                        member.setBaseMemberId(baseMember.getId());
                    }
                    dataStorageCoercedToShared = true;
                } else if ((dataStorageValue == 2)
                        && !dataStorageCoercedToShared) {
                    member.setDataStorage(2);

                    // Label only has no base member, so any base id set earlier in the row is
                    // cleared.
                    member.setBaseMemberId(0);
                }
            }
            // formula
            val = values.getProperty(generateFormulaPlanTypeFieldName(cube));
            if (val != null) {
                val = createString(val);
                if (val != null)
                    val = val.trim();
                // "<NONE>" becomes a null formula for that plan type, which clears it.
                member.setFormula(cube.getPlanType(), val);
            }
            // Solve Order
            val = values.getProperty(generateSolveOrderPlanTypeFieldName(cube));
            // "<NONE>" gives 0. Numbers are read as doubles and truncated, so "2.9" becomes 2. Any
            // other text throws a RuntimeException naming the plan type.
            if (val != null) {
                int solveOrder = 0;

                val = createString(val);
                if (val != null) {

                    val = val.trim();

                    try {
                        solveOrder = Double.valueOf(val).intValue();
                    } catch (Exception e) {
                        throw new RuntimeException(
                                "Invalid value for Solve Order for \""
                                        + cube.getPlanTypeName()
                                        + "\" plan type.");
                    }
                }
                member.setSolveOrder(cube.getPlanType(), solveOrder);
            }
        }

        // Used in override
        if (dimId > HspConstants.kUserDefinedObject) {
            int usedIn = getUsedIn(member);
            for (int i = 0; i < cubes.size(); i++) {
                HspCube cube = (HspCube) cubes.elementAt(i);
                val = values.getProperty(generatePlanTypeFieldName(cube));
                if (val != null) {
                    usedIn = createBoolean(val) ? (usedIn | cube.getPlanType())
                            : (usedIn & ~cube.getPlanType());
                }
            }
            member.setUsedIn(usedIn);
        }

        // Formula
        val = (String) values.get(HAL_FORMULA);
        if (val != null) {
            val = createString(val);
            if (val != null)
                val = val.trim();

            member.setFormula(val);
        }

        // Enumeration
        val = (String) values.get(HAL_ENUMERATION);
        // A numeric cell is taken as the enumeration id directly, e.g. "12" gives 12. Otherwise
        // the value is looked up by name, and an unknown name throws. "<NONE>" fails the numeric
        // parse and translates to null, which sets id 0.
        if (val != null) {
            try {
                member.setEnumerationId(Double.valueOf(val).intValue());
            } catch (NumberFormatException _ignore) {
                val = createString(val);
                if (val != null)
                    val = val.trim();
                if (val != null) {
                    HspEnumeration enumeration = hspDEDB.getEnumeration(val);
                    if (enumeration == null) {
                        throw new RuntimeException(
                                "Invalid enumeration specified: \"" + val + "\"");
                    }
                    member.setEnumerationId(enumeration.getEnumerationId());
                } else {
                    member.setEnumerationId(0);
                }
            }
        }

        // UDA Binding
        val = (String) values.get(HAL_UDA);
        // The whole cell is one CSV line of UDA names, each trimmed. A name that does not exist
        // for the dimension is created first. "<NONE>" yields an empty array, which leaves the
        // member with no UDAs.
        if (val != null) {

            List udas = null;
            val = createString(val);

            member.setUDAsToBeSaved(null);

            if (val != null) {
                StringReader sr = new StringReader(val);
                CsvStreamTokenizer st = new CsvStreamTokenizer(sr);
                udas = st.readLine();
            }

            HspUDABinding[] udasToBeSaved = new HspUDABinding[(udas == null) ? 0
                    : udas.size()];
            for (int i = 0; i < udasToBeSaved.length; i++) {

                String udaName = (String) udas.get(i);
                if (udaName != null)
                    udaName = udaName.trim();

                HspUDA uda = hspDEDB.getUDA(member.getDimId(), udaName);

                if (uda == null) {
                    // The UDA does not exist - create it :
                    uda = new HspUDA();
                    uda.setDimId(member.getDimId());
                    uda.setUdaValue(udaName);
                    // The UDA is re-read after adding to get its stored id. A RuntimeException is
                    // raised if it still cannot be found.
                    hspDEDB.addUDA(uda, sessionId);
                    uda = hspDEDB.getUDA(member.getDimId(), udaName);
                    if (uda == null) {
                        throw new RuntimeException("Unable to fetch UDA \""
                                + udaName + "\" after adding it as new.");
                    }
                }

                HspUDABinding binding = new HspUDABinding();
                binding.setUDAId(uda.getId());

                // Uses the member's current id, which for a new member is the unsaved value.
                binding.setMemberId(member.getId());
                udasToBeSaved[i] = binding;
            }
            member.setUDAsToBeSaved(udasToBeSaved);
        }

        // Dynamic child settings
        setMemberOnFlyDetailInformation(member, values, sessionId);

        // Final check after both the general and the per-plan storage paths: a shared member whose
        // base could not be found by name is rejected.
        if ((member.getDataStorage() == 3)
                && (member.getBaseMemberId() == 0)) {
            throw new HspRuntimeException(
                    "MSG_UNABLE_TO_LOCATE_BASE_MEMBER",
                    new RuntimeException(
                            "Unable to add shared member "
                                    + member.getObjectName()
                                    + " because base member does not exist."));
        }

    }

    /**
     * Sets the dynamic child detail to save for non-generic apps. When HAL_DYNAMIC_CHILD_ENABLED
     * is true, this is a new detail or an update clone of the stored one, with any bucket size and
     * access mode from the row applied. When the column is absent or false, null is set as the
     * detail to save.
     */
    protected void setMemberOnFlyDetailInformation(HspMember member,
            java.util.Properties values, int sessionId) {
        if (!hspJS.isGenericApp()) {
            HspMemberOnFlyDetail detail = null;

            // Only saved members (id above 0) can have a stored detail to start from.
            if (member.getId() > 0) {
                detail = hspDEDB
                        .getMemberOnTheFlyDetail(member.getId(), sessionId);
            }

            String val = values.getProperty(HAL_DYNAMIC_CHILD_ENABLED);
            if (val != null && (val == null || createBoolean(val))) {
                if (val != null && createBoolean(val)) {
                    // the detail needs to be created / or updated
                    member.setMemberOnFlyDetailToBeSaved(null);

                    boolean isNew = (detail == null);

                    detail = isNew ? new HspMemberOnFlyDetail()
                            : (HspMemberOnFlyDetail) detail.cloneForUpdate();

                    val = values.getProperty(HAL_DYNAMIC_CHILD_BUCKET_SIZE);
                    if (val != null) {
                        // createInt turns "<NONE>" into 0 and truncates decimals, so "8.0" gives
                        // 8; non-numeric text throws NumberFormatException.
                        detail.setBucketSize(createInt(val));
                    }

                    val = values
                            .getProperty(HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE);
                    if (val != null) {
                        // Numeric cells are used as is, e.g. "-1" gives -1. Names go through
                        // acessModeTypeHash, where "write" gives 3.
                        detail.setCreatorAccessMode(createIntFromName(val,
                                HspHALMemberPortMapper.acessModeTypeHash,
                                "Access Granted to Member Creator"));
                    }
                }
            } else {
                detail = null;
            }

            member.setMemberOnFlyDetailToBeSaved(detail);
        }
    }

    /**
     * Builds [alias table id, alias name] pairs to save, one per alias table that the row sets or
     * that the existing member already has. shouldSaveAlias ends up true exactly when at least one
     * pair was recorded.
     */
    protected void setAliasInformation(HspMember member,
            java.util.Properties values, int sessionId) {
        // Reset first so the flag reflects only this row.
        member.setShouldSaveAlias(false);
        Vector tables = hspAlsDB.getAliasTables();

        if (tables != null && tables.size() > 0) {
            Vector existingAliases = null;
            if (member.getId() > 0) {
                // Existing aliases are read only for saved members, and only so that tables
                // without a column keep their alias.
                existingAliases = hspAlsDB
                        .getAliasesForMember(member, sessionId);
            }

            Object[][] aliases = new Object[tables.size()][2];
            int numberOfNonNullAliases = 0;
            String val = null;
            for (int tableIndex = 0; tableIndex < tables.size(); tableIndex++) {
                HspObject aliasTable = (HspObject) tables.elementAt(tableIndex);

                val = values.getProperty(HAL_ALIAS + " "
                        + aliasTable.getName());

                // If the alias column is not specified, an existing member
                // keeps its alias from the database.
                if (val == null) {
                    // Matches by alias table id and keeps the first match, then stops scanning.
                    if (member.getId() > 0 && existingAliases != null) {
                        for (int i = 0; i < existingAliases.size(); i++) {
                            HspAlias alias = (HspAlias) existingAliases.get(i);
                            if (alias.getAliastblId() == aliasTable.getId()) {
                                aliases[numberOfNonNullAliases][0] = new Integer(
                                        aliasTable.getId());
                                aliases[numberOfNonNullAliases][1] = alias
                                        .getName();
                                numberOfNonNullAliases++;
                                member.setShouldSaveAlias(true);
                                break;
                            }
                        }
                    }

                    continue;
                }
                // A present column replaces the alias. "<NONE>" records a null name, and the pair
                // is still flagged for saving.
                String alias = createString(val);
                aliases[numberOfNonNullAliases][0] = new Integer(aliasTable
                        .getId());
                aliases[numberOfNonNullAliases][1] = alias;
                numberOfNonNullAliases++;

                member.setShouldSaveAlias(true); // saved even if alias is null
            }

            // The array is trimmed to the recorded count. Example: three tables, a column for T1
            // only, and a stored alias for T3 give two pairs, [T1, value] and [T3, stored]. With
            // no pairs, any aliases already pending on the member are left as they were.
            if (numberOfNonNullAliases > 0) {
                // keep only the aliases which were set
                Object[][] aliasesWhichWereSet = new Object[numberOfNonNullAliases][2];
                System.arraycopy(aliases, 0, aliasesWhichWereSet, 0,
                        numberOfNonNullAliases);
                member.setAliasesToBeSaved(aliasesWhichWereSet);
            }
        }
    }

    /**
     * Builds the attribute bindings to save for each attribute dimension of the member's
     * dimension. All of them are merged into one HspMergeAttributeBindings seeded from the
     * member's stored bindings. Dimensions with perspectives and SCA support get start and end
     * ranges; others get an empty range.
     */
    public void populateMemberAttributeFields(HspMember member,
            java.util.Properties values) {
        String val = null;
        String attributeValue = null;
        int dimId = member.getDimId();

        // Cleared first, so a row that touches no attribute leaves nothing pending.
        member.setAttributesToBeSaved(null);

        HspMergeAttributeBindings merge = null;

        Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        if (attribDims != null) {
            for (int attribIndex = 0; attribIndex < attribDims.size(); attribIndex++) {
                HspAttributeDimension attribDim = (HspAttributeDimension) attribDims
                        .elementAt(attribIndex);

                String attribDimName = attribDim.getName();
                boolean attributeValuesSpecified = false;

                // AttribDimName
                val = values.getProperty(attribDimName);
                attributeValue = val;
                if (val != null) {
                    attributeValuesSpecified = true;
                }

                int[] dimIds = attribDim.getPerspectiveDimIds();

                // If no attribute value is specified,
                // check any of the start and end period values are specified. If
                // so, there is an error, since
                // any required attribute value should always be specified.
                if ((dimIds != null) && (!attributeValuesSpecified)
                        && attribDim.supportsSCA()) {

                    for (int j = 0; j < 2; j++) {

                        for (int i = 0; i < dimIds.length; i++) {
                            HspObject object = hspDEDB.getDimRoot(dimIds[i]);

                            if (object == null) {
                                throw new HspRuntimeException(
                                        "Invalid perspective dimension id");
                            }

                            if (j == 0) {
                                val = values
                                        .getProperty(getStartPerspectivePortName(
                                                attribDim.getName(), object
                                                        .getObjectName()));
                            } else {
                                val = values
                                        .getProperty(getEndPerspectivePortName(
                                                attribDim.getName(), object
                                                        .getObjectName()));
                            }

                            if (val != null) {
                                val = val.trim();
                                if (val.length() > 0) {
                                    attributeValuesSpecified = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // A start or end given without the value column is rejected. A value column
                // holding "<NONE>" does count as given.
                if ((attributeValue == null) && (attributeValuesSpecified)) {
                    throw new RuntimeException(
                            "An attribute value must be specified if any start or end period for it is specified.");
                }

                // attributeValue holds the value column here, or null when that column is absent.
                String attribValue = translateVal(createString(attributeValue));

                // Defaults apply only to new members with no usable value, and only when
                // getDefaultAttributeValue finds one.
                if ((attribValue == null) && (isNewMember(member))) {
                    // Set default value if this is an employee & the attribute
                    // is a PS attribute
                    attribValue = getDefaultAttributeValue(member, attribDim);
                    if (attribValue != null) {
                        attributeValuesSpecified = true;
                    }
                }

                if (attributeValuesSpecified) {
                    HspAttributeMember attrib = null;

                    if (attribValue != null) {

                        attribValue = attribValue.trim();

                        logger.finer("Attrib: {0} = {1}", attribDimName, attribValue);

                        attrib = (HspAttributeMember) hspDEDB.getDimMember(
                                attribDim.getId(), attribValue);

                        // The value must name a member of this attribute dimension, or the row
                        // fails.
                        if (attrib == null) {
                            throw new RuntimeException("Attribute value: "
                                    + attribValue
                                    + " invalid for attribute dimension: "
                                    + attribDim.getName());
                        }
                    }
                    // For each perspective dimension, start and end cells are resolved to member
                    // ids. Blank or "<NONE>" cells give id 0, and a name that does not exist
                    // throws.
                    if ((dimIds != null) && attribDim.supportsSCA()) {
                        String[] startNames = new String[dimIds.length];
                        int[] startIds = new int[dimIds.length];
                        String[] endNames = new String[dimIds.length];
                        int[] endIds = new int[dimIds.length];

                        for (int d = 0; d < dimIds.length; d++) {

                            HspObject dimension = hspDEDB.getDimRoot(dimIds[d]);
                            String startName = translateVal(values
                                    .getProperty(getStartPerspectivePortName(
                                            attribDim.getName(), dimension
                                                    .getObjectName())));

                            String endName = translateVal(values
                                    .getProperty(getEndPerspectivePortName(
                                            attribDim.getName(), dimension
                                                    .getObjectName())));
                            if (startName != null && startName.length() == 0) {
                                startName = null;
                            }

                            if (endName != null && endName.length() == 0) {
                                endName = null;
                            }

                            HspMember startMember = hspDEDB.getDimMember(
                                    dimIds[d], startName);
                            if (startMember == null && startName != null) {
                                throw new HspRuntimeException(
                                        "Invalid value for start "
                                                + dimension.getName() + ": "
                                                + startName);
                            }
                            HspMember endMember = hspDEDB.getDimMember(
                                    dimIds[d], endName);
                            if (endMember == null && endName != null) {
                                throw new HspRuntimeException(
                                        "Invalid value for end "
                                                + dimension.getName() + ": "
                                                + endName);
                            }

                            startNames[d] = startName;
                            startIds[d] = startMember == null ? 0 : startMember
                                    .getId();
                            endNames[d] = endName;
                            endIds[d] = endMember == null ? 0 : endMember
                                    .getId();
                        }

                        // For s/e names as null, the ids will be 0
                        HspDerivedAttributeBinding startDerived = hspFMDB
                                .createDerivedAttributeBinding(createBinding(
                                        member.getId(), attribDim.getId(),
                                        attrib == null ? 0 : attrib.getId(),
                                        startIds));
                        HspPerspective userSpecifiedEndPerspective = hspFMDB
                                .createDerivedAttributeBinding(createBinding(
                                        member.getId(), attribDim.getId(),
                                        attrib == null ? 0 : attrib.getId(),
                                        endIds));
                        HspPerspective translatedEndPerspective = hspFMDB
                                .createNextPerspective(
                                        userSpecifiedEndPerspective, true);

                        // Created lazily, once per call, from every stored binding of this member
                        // across all its attribute dimensions. Each later attribute dimension
                        // merges into the same set.
                        if (merge == null) {
                            // populate binding
                            merge = new HspMergeAttributeBindings(
                                    getAllAttributeMemberBindingsForAllPerspectives(
                                            member.getDimId(), member.getId()),
                                    hspJS, sessionId);
                        }
                        merge.mergeBinding(member.getId(), attribDim.getId(),
                                attrib == null ? 0 : attrib.getId(),
                                new HspRangedPerspective(dimIds, startDerived
                                        .getMemberIds(), startDerived
                                        .getPositions(),
                                        translatedEndPerspective.getMemberIds(),
                                        translatedEndPerspective
                                                .getPositions()));
                    } else {
                        if (merge == null) {
                            // populate binding
                            merge = new HspMergeAttributeBindings(
                                    getAllAttributeMemberBindingsForAllPerspectives(
                                            member.getDimId(), member.getId()),
                                    hspJS, sessionId);
                        }

                        // Without SCA perspectives, the binding is merged with an all-null ranged
                        // perspective.
                        HspRangedPerspective emptyRangedPerspective = new HspRangedPerspective(
                                null, null, null, null, null);
                        merge.mergeBinding(member.getId(), attribDim.getId(),
                                attrib == null ? 0 : attrib.getId(),
                                emptyRangedPerspective);
                    }
                }

            }
        }

        // Bindings are discarded for storage 3 or 2, with a logged message. Otherwise the merged
        // set becomes the member's pending attributes. If no attribute was specified, merge stays
        // null and nothing is set.
        if (merge != null) {
            // No attributes are saved for shared and label only members
            if (member.getDataStorage() == 3) {
                logger.info("HSP-04014",member.getMemberName());
            } else if (member.getDataStorage() == 2) {
                logger.info("HSP-04014",member.getMemberName());
            } else {
                member.setAttributesToBeSaved(merge.getBindings());
            }
        }
    }

    /**
     * Returns a default attribute member name for employees only. Each listed attribute dimension
     * PS id selects one fixed member PS id inside that dimension; other dimensions, or a missing
     * member, give null.
     */
    private String getDefaultAttributeValue(HspMember member,
            HspAttributeDimension attribDim) {
        String value = null;
        if (attribDim != null) {
            HspMember attribMember = null;
            if (member instanceof HspEntity && ((HspEntity) member).isEmployee()) {
                // employees get default values for these PS attribute
                // dimensions
                switch (attribDim.getPsMemberId()) {
                case 1000:
                    attribMember = hspDEDB.getDimMemberByPsId(
                            attribDim.getId(), 1001);
                    break;
                case 1005:
                    attribMember = hspDEDB.getDimMemberByPsId(
                            attribDim.getId(), 1006);
                    break;
                case 1008:
                    attribMember = hspDEDB.getDimMemberByPsId(
                            attribDim.getId(), 1009);
                    break;
                case 1016:
                    attribMember = hspDEDB.getDimMemberByPsId(
                            attribDim.getId(), 1018);
                    break;
                case 1020:
                    attribMember = hspDEDB.getDimMemberByPsId(
                            attribDim.getId(), 1021);
                    break;

                }
            }
            if (attribMember != null) {
                value = attribMember.getName();
            }
        }
        return value;
    }

    /**
     * Empty in this class; called from populateMemberFields for new shared members.
     */
    protected void setLastSavedUsedIn(HspMember member, int usedIn) {
    }

    /**
     * Builds one binding from its four ids. The perspective id array is passed as given.
     */
    private static HspAttributeMemberBinding createBinding(int memberId,
            int attributeDimId, int attributeId, int[] memberIds) {
        HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
        binding.setPerspectiveIds(memberIds);
        binding.setAttributeDimId(attributeDimId);
        binding.setAttributeId(attributeId);
        binding.setMemberId(memberId);
        return binding;
    }

    /**
     * Collects stored bindings for the member from every attribute dimension of the base
     * dimension. The result is null when there is no attribute dimension list, and an empty array
     * when the list is empty.
     */
    private HspAttributeMemberBinding[] getAllAttributeMemberBindingsForAllPerspectives(
            int baseDimensionId, int memberId) {
        HspAttributeMemberBinding[] results = null;

        Vector attribDims = hspDEDB
                .getAttributeDimensionsForBaseDim(baseDimensionId);

        if (attribDims != null) {
            Vector tempResult = new Vector();
            Vector bindings = null;
            for (int i = 0; i < attribDims.size(); i++) {
                bindings = hspFMDB
                        .getAttributeMemberBindingsForAllPerspectives(
                                ((HspAttributeDimension) attribDims.get(i))
                                        .getDimId(), memberId);

                if (bindings != null) {
                    tempResult.addAll(bindings);
                }
            }

            results = (HspAttributeMemberBinding[]) tempResult
                    .toArray(new HspAttributeMemberBinding[tempResult.size()]);
        }

        return results;
    }

    private double getNextSiblingPosition(HspMember member) {
        if (member == null)
            throw new RuntimeException("Member argument cannot be null.");
        return 0;
    }

    /**
     * Ids of 0 or below count as new, including the -1 set on cloned members above.
     */
    protected boolean isNewMember(HspMember member) {
        return (member.getId() <= 0);
    }

    /**
     * A new member has no stored used-in yet, so its parent's is used instead.
     */
    protected int getUsedIn(HspMember member) {
        int usedIn = 0;
        if (isNewMember(member)) {
            usedIn = hspDEDB.getUsedIn(member.getDimId(), member.getParentId());
        } else {
            usedIn = hspDEDB.getUsedIn(member.getDimId(), member.getId());
        }
        return usedIn;
    }

    // Keeps only the cubes whose plan type the dimension is used in.
    protected Vector getUsedCubesForDimension(int dimId) {
        HspDimension dim = hspDEDB.getDimRoot(dimId);
        dim.getUsedIn();
        Vector cubes = hspDEDB.getCubes(sessionId);

        if (cubes == null) {
            return null;
        }

        // A cube is kept only if every bit of its plan type is set in the dimension's used-in.
        // With used-in 5 and plan types 1, 2 and 4, cubes 1 and 4 remain. Iterating backwards
        // keeps indexes valid while removing.
        for (int i = cubes.size() - 1; i >= 0; i--) {
            HspCube cube = (HspCube) cubes.elementAt(i);

            if ((dim.getUsedIn() & cube.getPlanType()) != cube.getPlanType()) {
                cubes.removeElementAt(i);
            }
        }

        return cubes;
    }

    /**
     * "(P)" is appended using the cube's plan type name, e.g. "HAL_PLAN_TYPE (P)". The listing and
     * reading code both call these, so renaming a plan type renames its columns.
     */
    public static String generatePlanTypeFieldName(HspCube cube) {
        return HAL_PLAN_TYPE + " (" + cube.getPlanTypeName() + ")";
    }

    public static String generateAggregationFieldName(HspCube cube) {
        return HAL_AGGREGATION + " (" + cube.getPlanTypeName() + ")";
    }

    public static String generateDataStoragePlanTypeFieldName(HspCube cube) {
        return HAL_DATA_STORAGE + " (" + cube.getPlanTypeName() + ")";
    }

    public static String generateFormulaPlanTypeFieldName(HspCube cube) {
        return HAL_FORMULA + " (" + cube.getPlanTypeName() + ")";
    }

    public static String generateSolveOrderPlanTypeFieldName(HspCube cube) {
        return HAL_SOLVE_ORDER + " (" + cube.getPlanTypeName() + ")";
    }

    /**
     * Null in gives null out; otherwise the elements keep their order.
     */
    protected String[] createStringArray(Vector in) {
        if (in == null) {
            return null;
        }
        String[] out = new String[in.size()];
        in.copyInto(out);
        return out;
    }



    /**
     * Pairs names with values by index; a pair is skipped when either side is null. values must be
     * at least as long as fields.
     */
    public java.util.Properties createPValues(String[] fields, String[] values) {
        java.util.Properties p = new java.util.Properties();

        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null && values[i] != null) {
                p.put(fields[i], values[i]);
            }
        }
        return p;
    }

    /**
     * Returns 0 when no member of that name exists.
     */
    protected int getMemberId(int dimId, String memberName) {
        HspMember member = hspDEDB.getDimMember(dimId, memberName);
        if (member == null) {
            return 0;
        }
        return member.getId();
    }

    /**
     * Trims, then maps "<NONE>" and "#missing", in any case, to null. Other text is returned
     * trimmed.
     */
    protected final static String translateVal(String val) {
        if (val != null)
            val = val.trim();
        if (("<NONE>".equalsIgnoreCase(val))
                || ("#missing".equalsIgnoreCase(val))) {
            val = null;
        }
        return val;
    }


    protected final static String createString(String s) {
        return translateVal(s);
    }
    
    /**
     * Numbers win first: "3.7" gives 3 even for a table without that code. Only text that does not
     * parse as a double is looked up in the table.
     */
    public final static int createIntFromName(String origString, Hashtable table, String fieldName) {

    try {
		return Double.valueOf(origString).intValue();
	   } catch (Exception e) {}
    	
    	return createIntFromNameOrig(origString, table, fieldName);
    }


    /**
     * Null or "<NONE>" is looked up as "none"; other text is lower-cased, so "Label Only" gives 2
     * in dataStorageHash. A name missing from the table throws InvalidHALValueException with
     * fieldName and the original text.
     */
    public final static int createIntFromNameOrig(String origString, Hashtable table, String fieldName) {
        String s = translateVal(origString);
        if (s == null) {
            s = "none";
        } else {
            s = s.toLowerCase();
        }

        Integer value = (Integer) table.get(s);
        if (value == null) {
            if (fieldName == null)
                throw new InvalidHALValueException(": " + origString);
            else
                throw new InvalidHALValueException(fieldName + ": "
                        + origString);
        }
        return value;
    }

    /**
     * "<NONE>" gives 0. "3.9" gives 3. Non-numeric text throws NumberFormatException.
     */
    protected final static int createInt(String s) {
        s = translateVal(s);
        if (s == null) {
            return 0;
        }
        return Double.valueOf(s).intValue();
    }

    /**
     * Same as createInt but keeps the fraction.
     */
    protected final static double createDouble(String s) {
        s = translateVal(s);
        if (s == null) {
            return 0.0d;
        }
        return Double.parseDouble(s);
    }

    /**
     * "1.0" and "0.0" are checked on the trimmed raw text before the general rules, so numeric
     * cells written as doubles are accepted.
     */
    protected static boolean createBoolean(String s) {
        if (s != null && s.trim().equals("1.0")) {
            return true;
        } else if (s != null && s.trim().equals("0.0")) {
            return false;
        }
        return createBooleanOrig(s);
    }

    /**
     * Null or "<NONE>" gives false. Any integer other than 0 gives true, e.g. "2". "true" and
     * "false" are accepted in any case. Anything else, such as "1.5" or "yes", throws.
     */
    protected static boolean createBooleanOrig(String s) {
        s = translateVal(s);
        if (s == null) {
            return false;
        }

        boolean b = false;
        try {
            int i = Integer.parseInt(s);
            b = (i != 0);
        } catch (Exception _ignore) {
            // Just try for certain strings - true, false
            if (s.equalsIgnoreCase("true")) {
                b = true;
            } else if (s.equalsIgnoreCase("false")) {
                b = false;
            } else {
                throw new RuntimeException("Expected boolean, found: " + s);
            }
        }
        return b;
    }

    protected static final Hashtable memberPositionHash = new Hashtable();

    /**
     * Each name table maps lower-case names to codes, and its R twin maps codes back to names. The
     * R twin is filled from the forward table in its static block.
     */
    public final static Hashtable accountTypeHash = new Hashtable();
    public final static Hashtable accountTypeHashR = new Hashtable();
    static {
        accountTypeHash.put("revenue", new Integer(2));
        accountTypeHash.put("expense", new Integer(1));
        accountTypeHash.put("asset", new Integer(3));
        accountTypeHash.put("liability", new Integer(4));
        accountTypeHash.put("equity", new Integer(5));
        accountTypeHash.put("saved assumption", new Integer(7));

        // If two names share a code, only one survives in the reverse table, chosen by Hashtable's
        // unspecified key order.
        Enumeration itKeys = accountTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                accountTypeHashR.put((Integer) accountTypeHash.get(key), key);
        }
    }

    protected final static Hashtable subAccountTypeHash = new Hashtable();
    public final static Hashtable subAccountTypeHashR = new Hashtable();
    static {
        subAccountTypeHash.put("none", new Integer(0));

        subAccountTypeHash.put("payroll exempt", new Integer(10));
        subAccountTypeHash.put("payroll nonexempt", new Integer(11));
        subAccountTypeHash.put("bonus", new Integer(2));
        subAccountTypeHash.put("payroll taxes", new Integer(5));
        subAccountTypeHash.put("new hire", new Integer(6));
        subAccountTypeHash.put("other expenses", new Integer(7));

        Enumeration itKeys = subAccountTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                subAccountTypeHashR.put((Integer) subAccountTypeHash.get(key),
                        key);

        }
    }

    protected final static Hashtable dataTypeHash = new Hashtable();
    public final static Hashtable dataTypeHashR = new Hashtable();
    static {
        dataTypeHash.put("currency", new Integer(1));
        dataTypeHash.put("non-currency", new Integer(2));
        dataTypeHash.put("percentage", new Integer(3));
        dataTypeHash.put("enumeration", new Integer(4));
        // Two names map to 4 here, so dataTypeHashR holds only one of them for that code.
        dataTypeHash.put("smart list", new Integer(4));
        dataTypeHash.put("date", new Integer(5));
        dataTypeHash.put("text", new Integer(6));
        dataTypeHash.put("unspecified", new Integer(0));
        Enumeration itKeys = dataTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                dataTypeHashR.put((Integer) dataTypeHash.get(key), key);
        }
    }

    public final static Hashtable exchangeRateTypeHash = new Hashtable();
    public final static Hashtable exchangeRateTypeHashR = new Hashtable();
    static {
        exchangeRateTypeHash.put("average", new Integer(1));
        exchangeRateTypeHash.put("ending", new Integer(2));
        exchangeRateTypeHash.put("historical", new Integer(3));
        exchangeRateTypeHash.put("none", new Integer(0));
        Enumeration itKeys = exchangeRateTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                exchangeRateTypeHashR.put((Integer) exchangeRateTypeHash
                        .get(key), key);
        }
    }

    /**
     * Codes 3 and 2 are the values the mapper tests when handling shared and label-only members.
     */
    protected final static Hashtable dataStorageHash = new Hashtable();
    public final static Hashtable dataStorageHashR = new Hashtable();
    static {
        dataStorageHash.put("store", new Integer(0));
        dataStorageHash.put("dynamic calc", new Integer(5));
        dataStorageHash.put("dynamic calc and store", new Integer(4));
        dataStorageHash.put("never share", new Integer(1));
        dataStorageHash.put("shared", new Integer(3));
        dataStorageHash.put("label only", new Integer(2));
        Enumeration itKeys = dataStorageHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                dataStorageHashR.put((Integer) dataStorageHash.get(key), key);
        }
    }

    public final static Hashtable timeBalanceHash = new Hashtable();
    public final static Hashtable timeBalanceHashR = new Hashtable();
    static {
        timeBalanceHash.put("balance", new Integer(2));
        timeBalanceHash.put("flow", new Integer(0));
        timeBalanceHash.put("first", new Integer(1));
        timeBalanceHash.put("average", new Integer(3));
        timeBalanceHash.put("avg_actual", new Integer(4));
        timeBalanceHash.put("avg_365", new Integer(5));
        timeBalanceHash.put("fill", new Integer(6));
        Enumeration itKeys = timeBalanceHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                timeBalanceHashR.put((Integer) timeBalanceHash.get(key), key);
        }
    }

    public final static Hashtable varianceReportingHash = new Hashtable();
    public final static Hashtable varianceReportingHashR = new Hashtable();
    static {
        varianceReportingHash.put("expense", new Integer(1));
        varianceReportingHash.put("non-expense", new Integer(0));
        Enumeration itKeys = varianceReportingHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                varianceReportingHashR.put((Integer) varianceReportingHash
                        .get(key), key);
        }
    }

    /**
     * Keys are operator symbols plus "never". createIntFromName lower-cases input before lookup,
     * so these match as written.
     */
    protected final static Hashtable aggregationHash = new Hashtable();
    public final static Hashtable aggregationHashR = new Hashtable();
    static {
        aggregationHash.put("+", new Integer(0));
        aggregationHash.put("-", new Integer(1));
        aggregationHash.put("*", new Integer(2));
        aggregationHash.put("/", new Integer(3));
        aggregationHash.put("%", new Integer(4));
        aggregationHash.put("~", new Integer(5));
        aggregationHash.put("never", new Integer(6));
        Enumeration itKeys = aggregationHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                aggregationHashR.put((Integer) aggregationHash.get(key), key);
        }
    }

    public final static Hashtable skipValueHash = new Hashtable();
    public final static Hashtable skipValueHashR = new Hashtable();
    static {
        skipValueHash.put("none", new Integer(0));
        skipValueHash.put("missing", new Integer(1));
        skipValueHash.put("zeros", new Integer(2));
        skipValueHash.put("missing and zeros", new Integer(3));
        Enumeration itKeys = skipValueHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                skipValueHashR.put((Integer) skipValueHash.get(key), key);
        }
    }

    /**
     * Holds one update entry and three delete entries, with one negative code among them.
     */
    public static final Hashtable operationHash = new Hashtable();
    public static final Hashtable operationHashR = new Hashtable();
    static {
        operationHash.put("update", new Integer(0));

        // Workforce delete actions
        operationHash.put("delete level 0", new Integer(-9));
        operationHash.put("delete idescendants", new Integer(9));
        operationHash.put("delete descendants", new Integer(8));

        Enumeration itKeys = operationHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                operationHashR.put((Integer) operationHash.get(key), key);
        }
    }

    /**
     * getMember treats code 1 as the only entity type that keeps a requisition-number match.
     */
    protected static final Hashtable entityTypeHash = new Hashtable();
    public static final Hashtable entityTypeHashR = new Hashtable();
    static {
        entityTypeHash.put("none", new Integer(0));
        entityTypeHash.put("employee", new Integer(1));
        entityTypeHash.put("department general", new Integer(2));
        entityTypeHash.put("tbh-input", new Integer(3));

        Enumeration itKeys = entityTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                entityTypeHashR.put((Integer) entityTypeHash.get(key), key);
        }
    }

    protected final static Hashtable versionTypeHash = new Hashtable();
    public final static Hashtable versionTypeHashR = new Hashtable();
    static {
        versionTypeHash.put("bottom up", new Integer(1));
        versionTypeHash.put("target", new Integer(2));
        Enumeration itKeys = versionTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                versionTypeHashR.put((Integer) versionTypeHash.get(key), key);
        }
    }

    protected final static Hashtable thousandsSeparatorHash = new Hashtable();
    public final static Hashtable thousandsSeparatorHashR = new Hashtable();
    static {
        thousandsSeparatorHash.put("default", new Integer(255));
        thousandsSeparatorHash.put("none", new Integer(0));
        thousandsSeparatorHash.put("comma", new Integer(1));
        thousandsSeparatorHash.put("dot", new Integer(2));
        thousandsSeparatorHash.put("space", new Integer(3));
        Enumeration itKeys = thousandsSeparatorHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                thousandsSeparatorHashR.put((Integer) thousandsSeparatorHash
                        .get(key), key);
        }
    }

    protected final static Hashtable decimalSeparatorHash = new Hashtable();
    public final static Hashtable decimalSeparatorHashR = new Hashtable();
    static {
        decimalSeparatorHash.put("default", new Integer(255));
        decimalSeparatorHash.put("dot", new Integer(0));
        decimalSeparatorHash.put("comma", new Integer(1));

        Enumeration itKeys = decimalSeparatorHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                decimalSeparatorHashR.put((Integer) decimalSeparatorHash
                        .get(key), key);
        }
    }

    protected final static Hashtable negativeStyleHash = new Hashtable();
    public final static Hashtable negativeStyleHashR = new Hashtable();
    static {
        negativeStyleHash.put("default", new Integer(255));
        negativeStyleHash.put("prefixed", new Integer(0));
        negativeStyleHash.put("suffixed", new Integer(1));
        negativeStyleHash.put("parentheses", new Integer(2));
        Enumeration itKeys = negativeStyleHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                negativeStyleHashR.put(
                        (Integer) negativeStyleHash.get(key), key);
        }
    }

    protected final static Hashtable negativeColorHash = new Hashtable();
    public final static Hashtable negativeColorHashR = new Hashtable();
    static {
        negativeColorHash.put("default", new Integer(255));
        negativeColorHash.put("black", new Integer(0));
        negativeColorHash.put("red", new Integer(4));
        Enumeration itKeys = negativeColorHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                negativeColorHashR.put(
                        (Integer) negativeColorHash.get(key), key);
        }
    }

    protected final static Hashtable periodTypeHash = new Hashtable();
    public final static Hashtable periodTypeHashR = new Hashtable();
    static {
        periodTypeHash.put("base", new Integer(0));
        periodTypeHash.put("rollup", new Integer(1));
        periodTypeHash.put("year", new Integer(2));
        periodTypeHash.put("alternate", new Integer(3));
        periodTypeHash.put("dts", new Integer(4));
        Enumeration itKeys = periodTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                periodTypeHashR.put((Integer) periodTypeHash.get(key), key);
        }
    }

    protected final static Hashtable fxMethodHash = new Hashtable();
    public final static Hashtable fxMethodHashR = new Hashtable();
    static {
        fxMethodHash.put("multiply", new Integer(1));
        fxMethodHash.put("divide", new Integer(2));
        Enumeration itKeys = fxMethodHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                fxMethodHashR.put((Integer) fxMethodHash.get(key), key);
        }
    }

    protected final static Hashtable smartlistDisplayOrderHash = new Hashtable();
    public final static Hashtable smartlistDisplayOrderHashR = new Hashtable();
    static {
        smartlistDisplayOrderHash.put("id", new Integer(0));
        smartlistDisplayOrderHash.put("name", new Integer(1));
        smartlistDisplayOrderHash.put("label", new Integer(2));
        // Digits are accepted as names too. Each code then has two names, and only one of them
        // ends up in the reverse table.
        smartlistDisplayOrderHash.put("0", new Integer(0));
        smartlistDisplayOrderHash.put("1", new Integer(1));
        smartlistDisplayOrderHash.put("2", new Integer(2));
        Enumeration itKeys = smartlistDisplayOrderHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                smartlistDisplayOrderHashR.put(smartlistDisplayOrderHash
                        .get(key), key);
        }
    }

    protected static final Hashtable hierarchyTypeHash = new Hashtable();
    public static final Hashtable hierarchyTypeHashR = new Hashtable();
    static {
        hierarchyTypeHash.put("none", new Integer(0));
        hierarchyTypeHash.put("stored", new Integer(6));
        hierarchyTypeHash.put("dynamic", new Integer(7));

        Enumeration itKeys = hierarchyTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                hierarchyTypeHashR.put((Integer) hierarchyTypeHash.get(key), key);
        }
    }

    /**
     * Codes are autoboxed ints. createIntFromName parses numeric cells before reaching this table,
     * so "-1" and "none" both give -1.
     */
    protected static final Hashtable acessModeTypeHash = new Hashtable();
    public static final Hashtable acessModeTypeHashR = new Hashtable();
    static {
        acessModeTypeHash.put("inherit", 0);
        acessModeTypeHash.put("none", -1);
        acessModeTypeHash.put("read", 1);
        acessModeTypeHash.put("write", 3);

        Enumeration itKeys = acessModeTypeHash.keys();

        while (itKeys.hasMoreElements()) {
            String key = (String) itKeys.nextElement();

            if (key != null)
                acessModeTypeHashR.put((Integer) acessModeTypeHash.get(key), key);
        }
    }

}
