/*
 * Builds, once at class load, a fixed catalog of read-only virtual members grouped under one
 * dimension named "Member Properties". It also offers three static helpers that read member-name
 * suffix strings from application settings. The static block configures each singleton member and
 * each per-plan-type or per-alias-table array slot, giving each one a consecutive position counted
 * up from 50000. It then gathers them into ordered arrays: a generic tree, a dynamic-children
 * group, and an all-members tree that appends the account, currency, entity, scenario and version
 * trees from sibling classes. Callers read the public static fields; instances hold no state.
 */
package com.brinera.planning.metadata.MDMembers;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.metadata.HspMDConstants;
import com.brinera.planning.metadata.HspMDMember;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspProperty;

public class MDMember {
    /**
     * Sizes MD_CONSOL_OPS, MD_MEMBERS_FORMULA, MD_MEMBER_SOLVE_ORDER and MD_MEMBERS_STORAGE_TYPE.
     * The consol-op and solve-order loops run to this length and index their HspMDConstants ID
     * arrays with it, so those ID arrays need at least this many entries. The storage and formula
     * loops run to their ID arrays' lengths, so those ID arrays must have no more than this many.
     */
    public final static int MAX_NUMBER_OF_PLANTYPES             = 15;
    public final static int MAX_NUMBER_OF_ASO_PLANTYPES         = 15;
    /**
     * Sizes MD_MEMBER_ALIASES; the alias loop runs to this length reading MD_MBR_ALIASES_IDS[n],
     * so that ID array needs at least ten entries.
     */
    public final static int MAX_NUMBER_OF_ALIAS_TABLES          = 10;

    public final static HspDimension  MD_DIMENSION              = new HspDimension();
    public final static HspMDMember   MD_MEMBER_PARENT           = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_DATA_TYPE        = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_TWO_PASS_CALC    = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_SMART_LIST       = new HspMDMember();
    /**
     * Being final fixes only the array references; every element is created and assigned inside
     * the static block below.
     */
    public final static HspMDMember   MD_CONSOL_OPS[]         = new HspMDMember[MAX_NUMBER_OF_PLANTYPES];
    public final static HspMDMember   MD_MEMBERS_FORMULA[]    = new HspMDMember[MAX_NUMBER_OF_PLANTYPES];
    public final static HspMDMember   MD_MEMBER_SOLVE_ORDER[] = new HspMDMember[MAX_NUMBER_OF_PLANTYPES];
    public final static HspMDMember   MD_MEMBERS_STORAGE_TYPE[]  = new HspMDMember[MAX_NUMBER_OF_PLANTYPES];
    public final static HspMDMember   MD_MEMBER_DESCRIPTION      = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_UDA              = new HspMDMember();  
    public final static HspMDMember   MD_MEMBER_ALIASES[]     = new HspMDMember[MAX_NUMBER_OF_ALIAS_TABLES];
    public final static HspMDMember   MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_NUMBER_DYNAM_CHILDREN     = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_DYNAM_CHILDREN_ACCESS     = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_ASO_HYERARCHY_TYPE        = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_STORAGE_TYPE              = new HspMDMember();
    public final static HspMDMember   MD_MEMBER_FORMULA                   = new HspMDMember();
    /**
     * Blank finals, so the static block must assign each of them exactly once.
     */
    public final static HspMDMember[] MD_GENERIC_MEMBERS_TREE;
    public final static HspMDMember[] MD_MEMBER_DYNAM_CHILDREN;
    public final static HspMDMember[] MD_ALL_VIRTUAL_MEMBERS_TREE;

    static {
        // positions of the virtual members are numbered consecutively from here
        int pos = 50000;    

        // The dimension uses kDimensionMetaData for both its object id and its dim id, with usedIn
        // at Short.MAX_VALUE and a consolidation op of 0L.
        MD_DIMENSION.setObjectId(HspConstants.kDimensionMetaData);
        MD_DIMENSION.setObjectName("Member Properties");
        MD_DIMENSION.setDimEditor(false);
        MD_DIMENSION.setUsedIn(Short.MAX_VALUE);
        MD_DIMENSION.setLocalizedDesc("LABEL_DE_MEMBER_PROPERTIES");
        MD_DIMENSION.setDimId(HspConstants.kDimensionMetaData);
        MD_DIMENSION.setConsolOp(0L);

        // Positions come from pos++ in call order, so the parent gets 50000, data type 50001,
        // two-pass 50002, smart list 50003 and the singleton storage type 50004. That order
        // differs from the order of the arrays built at the end.
        MD_MEMBER_PARENT.setObjectId(3088);
        MD_MEMBER_PARENT.setObjectName("Parent Member");
        MD_MEMBER_PARENT.setSQLName("parentId");
        MD_MEMBER_PARENT.setPosition(pos++);
        MD_MEMBER_PARENT.setDataType(HspConstants.DATA_TYPE_TEXT);
        MD_MEMBER_PARENT.setHALLoadName("HAL_PARENT_NAME");
        MD_MEMBER_PARENT.makeReadOnly();
        MD_MEMBER_PARENT.setLabel("LABEL_PARENT_MEMBER");

        MD_MEMBER_DATA_TYPE.setObjectId(3001);
        MD_MEMBER_DATA_TYPE.setObjectName("dataType");
        MD_MEMBER_DATA_TYPE.setSQLName("dataType");
        MD_MEMBER_DATA_TYPE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_DATA_TYPE.setEnumerationId(2147483644);
        MD_MEMBER_DATA_TYPE.setPosition(pos++);
        MD_MEMBER_DATA_TYPE.setHALLoadName("HAL_DATA_TYPE");
        MD_MEMBER_DATA_TYPE.setLabel("LABEL_DE_DATA_TYPE");
        MD_MEMBER_DATA_TYPE.makeReadOnly();

        // Shares enumeration id 2147483642 with MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.
        MD_MEMBER_TWO_PASS_CALC.setObjectId(3002);
        MD_MEMBER_TWO_PASS_CALC.setObjectName("twopassCalc");
        MD_MEMBER_TWO_PASS_CALC.setSQLName("twopassCalc");
        MD_MEMBER_TWO_PASS_CALC.setPosition(pos++);
        MD_MEMBER_TWO_PASS_CALC.setHALLoadName("HAL_TWO_PASS_CALC");
        MD_MEMBER_TWO_PASS_CALC.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_TWO_PASS_CALC.setEnumerationId(2147483642);
        MD_MEMBER_TWO_PASS_CALC.setLabel("LABEL_DE_TWO_PASS_CALC");
        MD_MEMBER_TWO_PASS_CALC.makeReadOnly();
        
        MD_MEMBER_SMART_LIST.setObjectId(3003);
        MD_MEMBER_SMART_LIST.setObjectName("enumerationId");
        MD_MEMBER_SMART_LIST.setSQLName("enumerationId");
        MD_MEMBER_SMART_LIST.setPosition(pos++);
        MD_MEMBER_SMART_LIST.setHALLoadName("HAL_ENUMERATION");
        MD_MEMBER_SMART_LIST.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_SMART_LIST.setEnumerationId(2147483646);
        MD_MEMBER_SMART_LIST.setLabel("LABEL_ENUMERATIONS");
        MD_MEMBER_SMART_LIST.makeReadOnly();
        
        // Configured fifth, so its position is 50004, yet it is placed last in
        // MD_GENERIC_MEMBERS_TREE.
        MD_MEMBER_STORAGE_TYPE.setObjectId(3000);
        MD_MEMBER_STORAGE_TYPE.setObjectName("dataStorage");
        MD_MEMBER_STORAGE_TYPE.setSQLName("dataStorage");
        MD_MEMBER_STORAGE_TYPE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_STORAGE_TYPE.setEnumerationId(2147483645);
        MD_MEMBER_STORAGE_TYPE.setHALLoadName("HAL_DATA_STORAGE");
        MD_MEMBER_STORAGE_TYPE.setPosition(pos++);
        MD_MEMBER_STORAGE_TYPE.setLabel("LABEL_DATA_STORAGE");
        MD_MEMBER_STORAGE_TYPE.makeReadOnly();

        // One storage member per ID in MD_MBR_STORAGE_TYPE_IDS. Each copies the SQL name,
        // enumeration id and HAL load name of MD_MEMBER_STORAGE_TYPE and differs by object id,
        // property type 5 and a 1-based suffix: n=0 gives "dataStorage1" and "DATA_STORAGE_1". An
        // ID array longer than 15 would make the assignment throw ArrayIndexOutOfBoundsException.
        for (int n = 0; n < HspMDConstants.MD_MBR_STORAGE_TYPE_IDS.length; n++) {
            MD_MEMBERS_STORAGE_TYPE[n] = new HspMDMember();
            MD_MEMBERS_STORAGE_TYPE[n].setObjectId(HspMDConstants.MD_MBR_STORAGE_TYPE_IDS[n]);
            MD_MEMBERS_STORAGE_TYPE[n].setObjectName("dataStorage" + (n +1));
            MD_MEMBERS_STORAGE_TYPE[n].setSQLName("dataStorage");
            MD_MEMBERS_STORAGE_TYPE[n].setPosition(pos++);
            MD_MEMBERS_STORAGE_TYPE[n].setDataType(HspConstants.DATA_TYPE_ENUMERATION);
            MD_MEMBERS_STORAGE_TYPE[n].setEnumerationId(2147483645);
            MD_MEMBERS_STORAGE_TYPE[n].setHALLoadName("HAL_DATA_STORAGE");
            MD_MEMBERS_STORAGE_TYPE[n].setPropertyType(5);
            MD_MEMBERS_STORAGE_TYPE[n].setLabel("DATA_STORAGE_" + (n +1));
            MD_MEMBERS_STORAGE_TYPE[n].makeReadOnly();
        }        
        
        // Fills all 15 slots with no HAL load name set. Positions continue after the storage loop:
        // with k storage IDs, slot n gets 50005 + k + n, so k=15 puts consolOp1 at 50020.
        for (int n = 0; n < MD_CONSOL_OPS.length; n++) {
            MD_CONSOL_OPS[n] = new HspMDMember();
            MD_CONSOL_OPS[n].setObjectId(HspMDConstants.MD_MBR_CONS_OPS_IDS[n]);
            MD_CONSOL_OPS[n].setObjectName("consolOp" + (n +1));
            MD_CONSOL_OPS[n].setSQLName("consolOp");
            MD_CONSOL_OPS[n].setPosition(pos++);
            MD_CONSOL_OPS[n].setDataType(HspConstants.DATA_TYPE_ENUMERATION);
            MD_CONSOL_OPS[n].setEnumerationId(2147483643);
            MD_CONSOL_OPS[n].setLabel("CONSOL_OP_" + (n +1));
            MD_CONSOL_OPS[n].makeReadOnly();
        }

        // Uses the same bound rule as the storage loop: text type, property type 4, SQL name
        // "memberFormula". The label has no separator, so n=0 gives "LABEL_MEMBER_FORMULA1".
        for (int n = 0; n < HspMDConstants.MD_MBR_FORMULA_IDS.length; n++) {
            MD_MEMBERS_FORMULA[n] = new HspMDMember();
            MD_MEMBERS_FORMULA[n].setObjectId(HspMDConstants.MD_MBR_FORMULA_IDS[n]);
            MD_MEMBERS_FORMULA[n].setObjectName("memberFormula" + (n +1));
            MD_MEMBERS_FORMULA[n].setSQLName("memberFormula");
            MD_MEMBERS_FORMULA[n].setPosition(pos++);
            MD_MEMBERS_FORMULA[n].setDataType(HspConstants.DATA_TYPE_TEXT);
            MD_MEMBERS_FORMULA[n].setHALLoadName("HAL_FORMULA");
            MD_MEMBERS_FORMULA[n].setPropertyType(4);
            MD_MEMBERS_FORMULA[n].setLabel("LABEL_MEMBER_FORMULA" + (n +1));
            MD_MEMBERS_FORMULA[n].makeReadOnly();
        }

        // Ten alias slots named "Table1" to "Table10" with property type 1 and no SQL or HAL load
        // name. Labels keep a space before the number, for example "ALIAS_TABLE 1".
        for (int n = 0; n < MD_MEMBER_ALIASES.length; n++) {
            MD_MEMBER_ALIASES[n] = new HspMDMember();
            MD_MEMBER_ALIASES[n].setObjectId(HspMDConstants.MD_MBR_ALIASES_IDS[n]);
            MD_MEMBER_ALIASES[n].setObjectName("Table" + (n +1));
            MD_MEMBER_ALIASES[n].setPosition(pos++);
            MD_MEMBER_ALIASES[n].setDataType(HspConstants.DATA_TYPE_TEXT);
            MD_MEMBER_ALIASES[n].setPropertyType(1);
            MD_MEMBER_ALIASES[n].setLabel("ALIAS_TABLE " + (n +1));
            MD_MEMBER_ALIASES[n].makeReadOnly();
        }

        // Solve-order slots use an unspecified data type and property type 6. They are not placed
        // in either tree array built below, so they are reached only through
        // MD_MEMBER_SOLVE_ORDER.
        for (int n = 0; n < MD_MEMBER_SOLVE_ORDER.length; n++) {
            MD_MEMBER_SOLVE_ORDER[n] = new HspMDMember();
            MD_MEMBER_SOLVE_ORDER[n].setObjectId(HspMDConstants.MD_MBR_SOLVE_ORDER_IDS[n]);
            MD_MEMBER_SOLVE_ORDER[n].setObjectName("SolveOrder"+ (n +1));
            MD_MEMBER_SOLVE_ORDER[n].setPosition(pos++);
            MD_MEMBER_SOLVE_ORDER[n].setPropertyType(6);
            MD_MEMBER_SOLVE_ORDER[n].setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
            MD_MEMBER_SOLVE_ORDER[n].setLabel("SOLVE_ORDER " + (n +1));
            MD_MEMBER_SOLVE_ORDER[n].makeReadOnly();
        }

        // The object name is "Desc" but the SQL name is "localizedDesc".
        MD_MEMBER_DESCRIPTION.setObjectId(3005);
        MD_MEMBER_DESCRIPTION.setObjectName("Desc");
        MD_MEMBER_DESCRIPTION.setSQLName("localizedDesc");
        MD_MEMBER_DESCRIPTION.setPosition(pos++);
        MD_MEMBER_DESCRIPTION.setHALLoadName("HAL_DESCRIPTION");
        MD_MEMBER_DESCRIPTION.setDataType(HspConstants.DATA_TYPE_TEXT);
        MD_MEMBER_DESCRIPTION.setLabel("LABEL_DESC");
        MD_MEMBER_DESCRIPTION.makeReadOnly();

        // No SQL name is set. Linked dim id 0 matches the dynamic-children and hierarchy-type
        // members.
        MD_MEMBER_UDA.setObjectId(3006);
        MD_MEMBER_UDA.setObjectName("UDA");
        MD_MEMBER_UDA.setPosition(pos++);
        MD_MEMBER_UDA.setHALLoadName("HAL_UDA");
        MD_MEMBER_UDA.setDataType(HspConstants.DATA_TYPE_TEXT);
        MD_MEMBER_UDA.setPropertyType(2);
        MD_MEMBER_UDA.setLabel("LABEL_DE_UDA");
        MD_MEMBER_UDA.setLinkedDimId(0);
        MD_MEMBER_UDA.makeReadOnly();

        // Shares the HAL load name "HAL_FORMULA" with the per-plan-type formulas, but its SQL name
        // is "formula" rather than "memberFormula".
        MD_MEMBER_FORMULA.setObjectId(3004);
        MD_MEMBER_FORMULA.setObjectName("formula");
        MD_MEMBER_FORMULA.setSQLName("formula");
        MD_MEMBER_FORMULA.setPosition(pos++);
        MD_MEMBER_FORMULA.setHALLoadName("HAL_FORMULA");
        MD_MEMBER_FORMULA.setDataType(HspConstants.DATA_TYPE_TEXT);
        MD_MEMBER_FORMULA.setLabel("LABEL_MEMBER_FORMULA");
        MD_MEMBER_FORMULA.makeReadOnly();

        // This member and the next two share property type 3 and linked dim id 0, and are grouped
        // into MD_MEMBER_DYNAM_CHILDREN.
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setObjectId(3090);
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setObjectName("dynamicChildrenEnabled");
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setPosition(pos++);
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setHALLoadName("HAL_DYNAMIC_CHILD_ENABLED");
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setEnumerationId(2147483642);
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setPropertyType(3);
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setLabel("LABEL_DE_ENABLE_DYNAMIC_CHILDREN");
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.setLinkedDimId(0);
        MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.makeReadOnly();

        // The child count has an unspecified data type and no enumeration id, unlike its two
        // neighbours.
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setObjectId(3091);
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setObjectName("dynamicChildrenNumber");
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setPosition(pos++);
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setHALLoadName("HAL_DYNAMIC_CHILD_BUCKET_SIZE");
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setPropertyType(3);
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setLabel("LABEL_DE_NUMBER_OF_CHILDREN");
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.setLinkedDimId(0);
        MD_MEMBER_NUMBER_DYNAM_CHILDREN.makeReadOnly();

        // Its enumeration id is used by no other member here.
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setObjectId(3092);
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setObjectName("dynamicChildrenAccess");
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setPosition(pos++);
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setHALLoadName("HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE");
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setEnumerationId(2147483621);
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setPropertyType(3);
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setLabel("LABEL_DE_CREATOR_ACCESS_MODE");
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.setLinkedDimId(0);
        MD_MEMBER_DYNAM_CHILDREN_ACCESS.makeReadOnly();

        // Configured last, so it takes the highest position in the counter sequence.
        MD_MEMBER_ASO_HYERARCHY_TYPE.setObjectId(3093);
        MD_MEMBER_ASO_HYERARCHY_TYPE.setObjectName("hierarchyType");
        MD_MEMBER_ASO_HYERARCHY_TYPE.setSQLName("hierarchyType");
        MD_MEMBER_ASO_HYERARCHY_TYPE.setPosition(pos++);
        MD_MEMBER_ASO_HYERARCHY_TYPE.setHALLoadName("HAL_HIERARCHY_TYPE");
        MD_MEMBER_ASO_HYERARCHY_TYPE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        MD_MEMBER_ASO_HYERARCHY_TYPE.setEnumerationId(2147483619);
        MD_MEMBER_ASO_HYERARCHY_TYPE.setLabel("LABEL_HIERARCHY_TYPE");
        MD_MEMBER_ASO_HYERARCHY_TYPE.setLinkedDimId(0);
        MD_MEMBER_ASO_HYERARCHY_TYPE.makeReadOnly();

        // The parent comes first, then the groups in listed order. The singleton storage member
        // comes last although its position is the fifth. Solve-order and dynamic-children members
        // are left out.
        MD_GENERIC_MEMBERS_TREE = HspUtils.concatArrays(new HspMDMember[]{MD_MEMBER_PARENT}, new HspMDMember[][] {
            MD_MEMBERS_STORAGE_TYPE, {MD_MEMBER_DATA_TYPE}, 
            {MD_MEMBER_TWO_PASS_CALC}, {MD_MEMBER_SMART_LIST}, MD_CONSOL_OPS, 
            MD_MEMBERS_FORMULA, {MD_MEMBER_DESCRIPTION}, {MD_MEMBER_UDA}, 
            MD_MEMBER_ALIASES, {MD_MEMBER_FORMULA}, {MD_MEMBER_STORAGE_TYPE}
        });
            
        // Fixed order: enable flag, child count, access mode.
        MD_MEMBER_DYNAM_CHILDREN = new HspMDMember[] {
            MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN, MD_MEMBER_NUMBER_DYNAM_CHILDREN,
            MD_MEMBER_DYNAM_CHILDREN_ACCESS};

        // Reading the sibling classes' tree fields triggers their static initialization if it has
        // not yet run. The result is the generic tree followed by the account, currency, entity,
        // scenario and version trees, in that order.
        MD_ALL_VIRTUAL_MEMBERS_TREE = HspUtils.concatArrays(MD_GENERIC_MEMBERS_TREE, new HspMDMember[][] {
            //account
            MDAccount.MD_ACCOUNTS_MEMBERS_TREE,
            //currency
            MDCurrency.MD_CURRENCY_MEMBERS_TREE, 
            //entity
            MDEntity.MD_ENTITY_MEMBERS_TREE,
            //scenario
            MDScenario.MD_SCENARIO_MEMBERS_TREE,
            //version
            MDVersion.MD_VERSION_MEMBERS_TREE
        });
    }
    /**
     * Holds no state; all data and helpers are static.
     */
    public MDMember() {
    }
    /**
     * Resolves the home via getJSHome(sessionId) twice: first for the application entry matching
     * hspJS.getAppName(), then for the property keyed by that entry's app id. A null property
     * yields the default " (*)". The session must resolve to an application entry, since
     * appEntry.getAppId() is called without a null check.
     */
    public  static String getNewMemberSuffix(HspJSImpl hspJS,int sessionId){
        HspApplicationEntry appEntry = hspJS.getJSHome(sessionId).getApplicationEntry(hspJS.getAppName());
        HspProperty prop=(hspJS.getJSHome(sessionId)).getAppPropertyFromDB("SMART_VIEW_DIMENSION_EDITOR_NEW_MEMBER_SUFFIX", appEntry.getAppId());
        return (prop !=null) ? prop.getPropertyValue() : " (*)" ;
    }
    /**
     * Unlike the new-member suffix, this takes no session and applies no default; the value from
     * hspJS.getAppProperty is returned as is.
     */
    public    static String getRenamedMemberSuffix(HspJSImpl hspJS){
        return hspJS.getAppProperty("SMART_VIEW_RENAMED_MEMBER_SUFFIX");
    }
    /**
     * Works like getRenamedMemberSuffix with a different property key and likewise has no default.
     */
    public    static String getDeletedMemberSuffix(HspJSImpl hspJS){
        return hspJS.getAppProperty("SMART_VIEW_DELETED_MEMBER_SUFFIX");
    }
}
