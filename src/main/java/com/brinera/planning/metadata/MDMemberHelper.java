/*
 * Maps metadata (MD) members, which describe individual member properties, onto fields of plan
 * member objects by reflection, and gathers edited values into per-member property sets for
 * saving. Static methods validate a dimension and choose the dimension-specific helper subclass
 * for it. An instance caches, for each MD member id, the position and type of the matching
 * reflected field. The indexing methods fill these caches lazily, and the get, set and form cell
 * methods read them, so createListOfFields or createArrayOfFields must run before any of them.
 * addHALMember collects Properties in mbrsHash and saveMember sends them; in parity mode
 * enumeration labels are also resolved to entry ids.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.metadata.MDMembers.MDMember;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Base class for all dimension helpers.
 */
public class MDMemberHelper {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /**
     * Reflected fields of the MD class and of every superclass, with the subclass's own fields
     * first. It stays null until createListOfFields runs, and every index-based method below reads
     * it.
     */
    protected Field [] allFields ;
    protected String[] fieldHalDBNames;
    /**
     * Slot (MD member id - 3000) holds the position in allFields of the field for that MD member,
     * or -1 while it is unindexed. The 145 slots cover ids 3000 through 3144; for example id 3088
     * uses slot 88. Ids outside that range throw ArrayIndexOutOfBoundsException.
     */
    protected int[] fieldPropByMDmbrIdIndex = new int[145] ;

    /**
     * Field kinds recognised by setFieldTypeByMDmbrId; UNDEFINED is only the starting value of
     * unindexed slots.
     */
    protected enum FIELD_TYPES {
        FIELD_TYPE_INT,
        FIELD_TYPE_STRING,
        FIELD_TYPE_BOOLEAN,
        FIELD_TYPE_LONG,
        FIELD_TYPE_UNDEFINED
    }

    /**
     * Parallel to fieldPropByMDmbrIdIndex and addressed by the same slot; each entry is written
     * together with the position entry.
     */
    protected FIELD_TYPES [] fieldTypeByMDmbrIdIndex = new FIELD_TYPES[145];

    protected final HspDEDB  hspDEDB;
    /**
     * Set only when the constructor gets usingHAL true, so every HAL save path needs a helper
     * built with HAL enabled.
     */
    protected HspHALDB hspHALDB;
    protected final HspAlsDB hspAlsDB;
    /**
     * Root of the dimension passed to the constructor; its name is used for locking and HAL saves,
     * and its usedIn bitmask decides asoEnabled.
     */
    protected HspMember dimRoot;

    protected final int sessionId;
    /**
     * Enables or disables use of the HAL in the ApBL helpers.
     */
    protected boolean usingHAL = true;

    /**
     * If true, indicates that the Apbl is running against the generic app.
     */
    protected final boolean isGenericApp;
    /**
     * A map of this form:
     * The key is a HspMember used for creation or getting. The value is member properties to be exported to HAL.
     * The fact, that the member is read to be exported to HAL is implied by the non-null property map.
     */
    protected java.util.Map<HspMember, Properties> mbrsHash = new java.util.HashMap<HspMember, Properties>();
    
	/**
	 * Enumeration id to a map from lowercased localized label to entry id; allocated only in
	 * parity mode and filled by hashEnumLabels.
	 */
	protected HashMap<Integer, HashMap<String, Integer>> enumLabelsMap ;
	/**
	 * Read once in the constructor; the two enumeration lookup methods refuse to run unless it is
	 * true.
	 */
	boolean bParityMode = false;
	/**
	 * True when this dimension is used in at least one cube of type 136.
	 */
	boolean asoEnabled = false;
	
    /**
     * Base class for all dimension helpers.
     *  @param hspJS HspJS connection to use.
     */
    public MDMemberHelper(HspJS hspJS, boolean usingHAL, int dimId, int sessionId) {
        // The DEDB is fetched first because the dimension root and the cube list below both come
        // from it.
        hspDEDB = hspJS.getDEDB(sessionId);
        if (usingHAL)
            hspHALDB = hspJS.getHALDB(sessionId);
        this.dimRoot = hspDEDB.getDimRoot(dimId);
        hspAlsDB = hspJS.getAlsDB(sessionId);
        this.usingHAL = usingHAL;
        this.sessionId = sessionId;
	    this.isGenericApp = hspJS.isGenericApp();
        // Every slot starts unindexed, so the first get or set for an MD member triggers
        // indexClassFileld.
        Arrays.fill(fieldPropByMDmbrIdIndex,-1);
        Arrays.fill(fieldTypeByMDmbrIdIndex,FIELD_TYPES.FIELD_TYPE_UNDEFINED);
        
		bParityMode = MDUtils.getBooleanAppProperty((HspJSImpl)hspJS, "SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE","true", sessionId);    
		if (bParityMode) {
			enumLabelsMap = new HashMap<Integer, HashMap<String, Integer>>();
		}
		
		// setup flag whether this dimension is used in an ASO plan type (cube type 136)
        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        for (HspCube cube: cubes){
            // All bits of the cube's plan type must be set in the dimension's usedIn mask. For
            // example, plan type 4 with usedIn 6 gives 6 & 4 = 4, a match; usedIn 3 gives 0, no
            // match. The loop stops at the first match.
            if (cube.getType() == 136 && (dimRoot.getUsedIn() & cube.getPlanType()) == cube.getPlanType()){
            	asoEnabled = true;
            	break;
            }
        }                        	        
    }

    /**
     * Returns the base dimensions except the metadata and rates dimensions, DP dimension and
     * budget request objects, and currency unless the app is multi-currency; the source order is
     * kept.
     */
    public static ArrayList<HspDimension> getMDLoadDimensions(HspJS hspJS, int sessionId) {
        Vector<HspDimension> dims = hspJS.getDEDB(sessionId).getBaseDimensions(sessionId);
        ArrayList<HspDimension> fltDims = new ArrayList<HspDimension>();
        for (HspDimension dim:dims){
            if (dim.getDimId() != HspConstants.kDimensionMetaData &&
                    dim.getDimId() != HspConstants.kDimensionRates &&
                    dim.getObjectType() != HspConstants.gObjType_DPDimension &&
                    dim.getObjectType() != HspConstants.gObjType_DPDimension &&
                    dim.getObjectType() != HspConstants.gObjType_BudgetRequest &&
                    (hspJS.getSystemCfg().isMultiCurrency() || dim.getDimId() != HspConstants.kDimensionCurrency))
                fltDims.add(dim);
        }
        return fltDims;
    }

    public static boolean isMDLoadDimension(HspJS hspJS, String dimName, int sessionId) {
        ArrayList<HspDimension> dims = getMDLoadDimensions(hspJS, sessionId);
        for (HspDimension dim:dims){
            // compareTo gives an exact, case-sensitive match, so "entity" does not match "Entity".
            if (dim.getName().compareTo(dimName) == 0) return true;
        }
        return false;
    }

    public static IMDMemberHelper createMbrHelperForDim(HspJS hspJS, HspDimension mdDim, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId){
        // Validation throws before any helper is built, so an invalid dimension never reaches the
        // constructor.
        checkDimension(hspJS, mdDim.dimId, sessionId);
        return createMemberHelper(hspJS, mdDim, usingHAL, baseMsgs, sessionId);
    }

    public static ArrayList<HspMDMember> getDefaultMDMembersForDim(HspJS hspJS, HspDimension mdDim, int sessionId){
        checkDimension(hspJS, mdDim.dimId, sessionId);
        // HAL is off here, so the helper fetches no HAL DB.
        IMDMemberHelper mbrHelper = createMemberHelper(hspJS, mdDim, false, null, sessionId); // baseMsgs are ignored here
        return mbrHelper.getMDMembers(sessionId);
    }

    protected static IMDMemberHelper createMemberHelper(HspJS hspJS, HspDimension mdDim, boolean useHAL, HspBaseMsgs baseMsgs, int sessionId){
        IMDMemberHelper mbrHelper;
        // Dispatch on dimension id: the seven built-in dimensions get their own helpers, any id
        // above 50000 a user dimension helper, and every other id throws.
        if (mdDim.dimId == HspConstants.kDimensionEntity)
            mbrHelper = new EntityMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId == HspConstants.kDimensionAccount)
            mbrHelper = new AccountMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId == HspConstants.kDimensionScenario)
            mbrHelper = new ScenarioMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId == HspConstants.kDimensionVersion)
            mbrHelper = new VersionMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId == HspConstants.kDimensionCurrency)
            mbrHelper = new CurrencyMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId == HspConstants.kDimensionYear)
            mbrHelper = new YearMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId == HspConstants.kDimensionTimePeriod)
            mbrHelper = new TimePeriodsMDMemberHelper(hspJS, useHAL, baseMsgs, sessionId);
        else if (mdDim.dimId > 50000)
            mbrHelper = new UserDimMDMemberHelper(hspJS, mdDim.dimId, useHAL, baseMsgs, sessionId);
        else
            throw new IllegalStateException("Unknown dimension.");
        return  mbrHelper;
    }

    protected static void checkDimension(HspJS hspJS, int dimId, int sessionId) {
        HspDimension dimRoot = hspJS.getDEDB(sessionId).getDimRoot(dimId);
        if (dimRoot == null)
            throw new IllegalStateException("Unknown dimension.");
        // Rates, dimension ids 6 and 8, and currency in a single-currency app are refused with
        // IllegalArgumentException, while an unknown root or an attribute dimension throws
        // IllegalStateException.
        if (dimId == HspConstants.kDimensionRates || dimId == 6 || dimId == 8 ||
                (!hspJS.getSystemCfg().isMultiCurrency() && dimId == HspConstants.kDimensionCurrency))
            throw new IllegalArgumentException("this class can not be used on Metadata dimension.");
        if (dimRoot.isAttributeMember())
            throw new IllegalStateException("Attribute dimensiona are not supported yet.");
    }

    /**
     * list of fields of com.brinera.planning.metadata.MD... object
     * as well as their super-classes
     * @param c com.brinera.planning.metadata.MD... object class e.g. MDYearMember.class or MDAccountMember.class
     */
    protected void createListOfFields(Class<?> c) {
        // The list is filled from c and then up the superclass chain, so allFields holds the
        // subclass's fields before those it inherits.
        List<Field> allFileldsList = getAllFields(new LinkedList<Field>(), c);
        allFields = allFileldsList.toArray(new Field[allFileldsList.size()]);
    }

    /**
     * recursive list-based creation of fields array
     * @param fields Linked list to hold all found fields
     * @param type class, e.g. MDYearMember.class or MDAccountMember.class
     * @return at the end returns the reference to the fields list
     */
    protected static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        // getDeclaredFields returns private fields too but none inherited, which is why the method
        // recurses into the superclass.
        for (Field field: type.getDeclaredFields()) {
            fields.add(field);
        }

        // Recursion ends after Object, whose superclass is null.
        if (type.getSuperclass() != null) {
            // The same list is passed down and returned, so this assignment only keeps the
            // reference.
            fields = getAllFields(fields, type.getSuperclass());
        }

        return fields;
    }

    /**
     * creates array of fields of com.brinera.planning.metadata.MD... object
     * @param clazz fully qualified class name of com.brinera.planning.metadata.MD... object
     */
    protected void createArrayOfFields(String clazz){
        try {
            // A missing class is logged and rethrown as IllegalStateException without the original
            // exception as cause.
            Class<?> c = Class.forName(clazz);
            createListOfFields(c);
        } catch (ClassNotFoundException e) {
            logger.fine(e);
            throw new IllegalStateException("class not found.");
        }
    }

    protected HspFormCell setFormCellValueByMDmbr(HspMember mbr, HspMDMember mdMbr){
        HspFormCell frmCell = new HspFormCell() ;
        // This call also indexes the field on first use, so the type lookups below see a filled
        // slot.
        Object o = getFieldProperty (mbr, mdMbr);
        // int fields are shown as enumeration cells, strings as text with "" for null, booleans as
        // enumeration values 1 or 0. long and unmatched fields that are not consolidation
        // operators leave the cell with its defaults.
        if(fieldTypeByMDmbrIdIndex[mdMbr.getId()-3000] == FIELD_TYPES.FIELD_TYPE_INT){
            frmCell.setVal((int)o);
            frmCell.setEnumerationId(mdMbr.getEnumerationId()) ;
            frmCell.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        }
        else if(fieldTypeByMDmbrIdIndex[mdMbr.getId()-3000] == FIELD_TYPES.FIELD_TYPE_STRING){
            frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);
            frmCell.setLabel((o != null) ? (String)o : "");
        }
        else if(fieldTypeByMDmbrIdIndex[mdMbr.getId()-3000] == FIELD_TYPES.FIELD_TYPE_BOOLEAN){
            frmCell.setVal((boolean)o ? 1. : 0.);
            frmCell.setEnumerationId(mdMbr.getEnumerationId()) ;
            frmCell.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        }
        else if (MDUtils.isConsolOpMdMbr(mdMbr)){
            // prop1 holds the plan type set by getHALAggregationOpsByPT. For example, usedIn 5
            // with prop1 2 gives 0, so the cell gets 7.0 instead of the stored operator.
            if ((mbr.getUsedIn() & mdMbr.getProp1()) == 0){
                frmCell.setVal(7.0);
            }
            else{
                frmCell.setVal(mbr.getConsolOp(mdMbr.getProp1()));
            }
            frmCell.setEnumerationId(mdMbr.getEnumerationId()) ;
            frmCell.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
        }

        return frmCell;
    }

    /**
     * Eager bulk indexing for every non-null cell: the cell's member id is looked up as an MD
     * member and matched by SQL name against field names. Cells with no MD member or no matching
     * field leave their slot at -1.
     */
    protected void indexClassFields(HspFormCell[] propFormCellsArray){
        for (int n=0; n< propFormCellsArray.length; n++){
            if(propFormCellsArray[n] != null)
            {
                HspMDMember mdMember  = (HspMDMember)hspDEDB.getDimMember(HspConstants.kDimensionMetaData, propFormCellsArray[n].getMbrId());
                if (mdMember != null){
                    for (int m=0; m<allFields.length; m++){
                        if(allFields[m].getName().equals(mdMember.getSQLName())){
                            fieldPropByMDmbrIdIndex[mdMember.getId()-3000] = m;
                            setFieldTypeByMDmbrId(mdMember.getId(),m);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the MD member overload after looking the cell's member id up in the metadata
     * dimension; null cells return false.
     */
    protected boolean indexClassFileld(HspFormCell frmCell){
        if(frmCell == null)
            return false;
        return indexClassFileld((HspMDMember)hspDEDB.getDimMember(HspConstants.kDimensionMetaData, frmCell.getMbrId()));
    }

    protected boolean indexClassFileld(HspMDMember mdMember){
        if(mdMember == null)
            return false;
        // The first field whose name equals the SQL name wins, and since subclass fields come
        // first, a subclass field takes precedence over a same-named inherited one.
        for (int fieldIndex=0; fieldIndex<allFields.length; fieldIndex++){
            if(allFields[fieldIndex].getName().equals(mdMember.getSQLName())){
                fieldPropByMDmbrIdIndex[mdMember.getId()-3000] = fieldIndex;
                setFieldTypeByMDmbrId(mdMember.getId(),fieldIndex);
                return true;
            }
        }
        return false;
    }

    protected void setFieldTypeByMDmbrId(int mdMbrId, int mFieldIndex){
        // Types are told apart by name, so only primitive int, boolean, long and String are
        // accepted; Integer, double or any other type throws.
        if( allFields[mFieldIndex].getType().getName().equals("int"))
            fieldTypeByMDmbrIdIndex[mdMbrId-3000] = FIELD_TYPES.FIELD_TYPE_INT;
        else if( allFields[mFieldIndex].getType().getName().equals("java.lang.String"))
            fieldTypeByMDmbrIdIndex[mdMbrId-3000] = FIELD_TYPES.FIELD_TYPE_STRING;
        else if( allFields[mFieldIndex].getType().getName().equals("boolean"))
            fieldTypeByMDmbrIdIndex[mdMbrId-3000] = FIELD_TYPES.FIELD_TYPE_BOOLEAN;
        else if( allFields[mFieldIndex].getType().getName().equals("long"))
            fieldTypeByMDmbrIdIndex[mdMbrId-3000] = FIELD_TYPES.FIELD_TYPE_LONG;
        else
            throw new IllegalStateException("unknown field type.");
    }

    protected Object getFieldProperty(HspMember mbr, HspMDMember mdMbr){
        // Returns null when no field matches the MD member, so callers must allow for a null
        // value. Field.get wraps primitive values, for example an int field comes back as Integer.
        if(fieldPropByMDmbrIdIndex[mdMbr.getId()-3000] == -1 && !indexClassFileld(mdMbr))
            return null;
        try {
            return allFields[fieldPropByMDmbrIdIndex[mdMbr.getId()-3000]].get(mbr) ;
        } catch (IllegalAccessException e) {
            logger.fine(e);
            throw new IllegalStateException("can not get field.");
        }
    }

    protected HspMember setPlanMbrProperty(HspMember mbr, HspMDMember mdMbr, HspFormCell frmCell){
        // An MD member with no matching field leaves mbr unchanged and returns it.
        if(fieldPropByMDmbrIdIndex[mdMbr.getId()-3000] == -1 && !indexClassFileld(mdMbr))
            return mbr;
        try {
            // The numeric cell value is cast to int, which truncates toward zero (2.9 becomes 2).
            // Booleans become true only when that truncated value is exactly 1, so 1.5 gives true
            // and 0.9 gives false. long fields are not written.
            if(fieldTypeByMDmbrIdIndex[mdMbr.getId()-3000] == FIELD_TYPES.FIELD_TYPE_INT)
                allFields[fieldPropByMDmbrIdIndex[mdMbr.getId()-3000]].set(mbr, (int)frmCell.getDataVal()) ;
            else if(fieldTypeByMDmbrIdIndex[mdMbr.getId()-3000] == FIELD_TYPES.FIELD_TYPE_STRING)
                allFields[fieldPropByMDmbrIdIndex[mdMbr.getId()-3000]].set(mbr, frmCell.getVal()) ;
            else if(fieldTypeByMDmbrIdIndex[mdMbr.getId()-3000] == FIELD_TYPES.FIELD_TYPE_BOOLEAN)
                allFields[fieldPropByMDmbrIdIndex[mdMbr.getId()-3000]].set(mbr, (int)frmCell.getDataVal() == 1 ? true : false) ;
        } catch (IllegalAccessException e) {
            logger.fine(e);
            throw new IllegalStateException("can not set field.");
        }
        return mbr;
    }

    /**
     * Saves a member.
     * @param mbr the member to be saved.
     */
    public void saveMember(HspMember mbr, int sessionId) throws  Exception {
        logger.entering(mbr.getName(), sessionId);
        // On the HAL path nothing is saved unless addHALMember has already built a property set
        // for this member, and the call then returns without error.
        if (usingHAL){
            logger.fine("Saving member  {0} using HAL interface.", mbr.getName());
            Properties props = mbrsHash.get(mbr);
            if (props != null)
                hspHALDB.saveMember(dimRoot.getName(), props, sessionId);
        }
        else {
            logger.fine("Saving member {0} using DEDB interface.", mbr.getName());
            hspDEDB.saveMember(mbr, sessionId);
        }
        logger.exiting();
    }

    /**
     * Saves a member using HAL.
     * @param dimName the dimension the member belongs to.
     * @param props HAL property values for the member.
     */
    public void saveMember(String dimName, Properties props, int sessionId)
            throws Exception
    {
        // Sends the given properties directly, bypassing mbrsHash; hspHALDB must have been set at
        // construction.
        hspHALDB.saveMember(dimName, props, sessionId);
    }


    protected HspMember setGenericProp(HspMember mbr, HspMember parMbr) {
        mbr.setUsedIn(parMbr.getUsedIn());
        mbr.parentId = parMbr.getId() ;
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        // A parent whose id equals its dimension id is the dimension root, so the child gets
        // defaults: addition in every cube, never share and an unspecified data type. Otherwise it
        // inherits each cube's operator, storage and data type from the parent.
        if (parMbr.getId() == parMbr.getDimId())
        {
			for (HspCube cube: cubes)
            mbr.setConsolOp(cube.getPlanType(), HspConstants.kDataConsolAddition);
            mbr.setDataStorage(HspConstants.kDataStorageNeverShare);
            mbr.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
        }
        else
        {
		    for (HspCube cube: cubes)
            mbr.setConsolOp(cube.getPlanType(), parMbr.getConsolOp(cube.getPlanType()));
            mbr.setDataStorage(parMbr.getDataStorage());
            mbr.setDataType(parMbr.getDataType());
        }
        return mbr;
    }

    /**
     * Overridable hook giving the HAL property key for an MD member; the base version returns its
     * HAL load name.
     */
    protected String getHALStringForMetaDataMember(HspMDMember mdMbr) {
        return mdMbr.getHALLoadName();
    }

    protected void beginHALLoad(int sessionId) throws Exception{
        // Locks the whole dimension by root name; each beginHALLoad needs a matching endHALLoad to
        // release it.
        hspDEDB.lockDimension(dimRoot.getName(), sessionId);
    }

    protected void endHALLoad(int sessionId) throws Exception{
        hspDEDB.unlockDimension(dimRoot.getName(), sessionId);

    }

    public boolean addHALMember(HspMember mbr){
        // Ensures a property set exists holding the trimmed member name; an existing set is left
        // untouched, and the result is always true.
        Properties props = mbrsHash.get(mbr);
        if (props != null)
            return true;

        logger.fine("Creating properties hash for member   {0}", mbr.getName());
        props = new Properties();
        props.put("HAL_MEMBER_NAME", mbr.getMemberName().trim());
        mbrsHash.put(mbr, props);
        return true;

    }

    /**
     * Records one property value per call into the member's property set, creating the set first
     * if needed, and always returns true.
     */
    public boolean addHALMember(HspMember mbr, HspMDMember mdMbr, HspFormCell frmCell){

        if(mdMbr == null || frmCell == null)
            throw new IllegalStateException("addHalMember mdMember or frmCell are null");

        logger.entering(mbr.getName(), mdMbr.getName(), frmCell.getName());

        Properties props = mbrsHash.get(mbr);
        if (props == null) {
            logger.fine("Creating properties hash for member   {0}", mbr.getName());
            props = new Properties();
            props.put("HAL_MEMBER_NAME", mbr.getMemberName().trim());
            mbrsHash.put(mbr, props);
        }
        String HAL_prop_string = getHALStringForMetaDataMember(mdMbr);

        // Shared members also carry their parent's name and data storage 3, which
        // getEnumHALEntryId maps to "shared".
        if(mbr.getObjectType() == HspConstants.gObjType_SharedMember){
            HspMember parMbr = hspDEDB.getDimMember(mbr.getDimId(), mbr.getParentId());
            props.put("HAL_PARENT_NAME", parMbr.getName());
            props.put("HAL_DATA_STORAGE", Integer.toString(3));
        }

        if (MDUtils.isConsolOpMdMbr(mdMbr)){
            HspCube cube = hspDEDB.getCubeByPlanType(mdMbr.getProp1());
            // 7 marks a member not used in this plan type
            if(Double.parseDouble(frmCell.getVal()) == 7.0){
                // In this case the value goes under the plan type flag key instead of the
                // aggregation key, and it is the reset value 0.0.
                HAL_prop_string = HspHALMemberPortMapper.generatePlanTypeFieldName(cube);
                frmCell.setVal(0.0);
            }
            else{
                // A used plan type gets its flag set to "1", and the operator is stored under the
                // aggregation key below.
                props.put(HspHALMemberPortMapper.generatePlanTypeFieldName(cube), "1");
            }
        }
        else if((mdMbr.getId() == 3091)
                || (mdMbr.getId() == 3092)){

            // For MD ids 3091 and 3092, a member that has on-the-fly details is also flagged as
            // enabled for dynamic children.
            HspMemberOnFlyDetail hspMbrOnFlyDetail = hspDEDB.getMemberOnTheFlyDetail(mbr.getId(), sessionId);
            if(hspMbrOnFlyDetail != null)
                props.put(MDMember.MD_MEMBER_ENABLE_FOR_DYNAM_CHILDREN.getHALLoadName(), "true");
        }
        if (asoEnabled && mdMbr.getId() == 3088){
            // The cell value is looked up as a member name in this dimension; any resolved member
            // other than the root forces the ASO hierarchy type to "none".
            HspMember parMbr = hspDEDB.getDimMember(dimRoot.getId(), frmCell.getVal());
            if (parMbr != null && parMbr.getId() != dimRoot.getId()){
                props.put(MDMember.MD_MEMBER_ASO_HYERARCHY_TYPE, "none");
            }
        }

        logger.fine("adding {0} {1}", HAL_prop_string, frmCell.getVal());
        // Properties is a Hashtable, so a null value from getVal makes this put throw
        // NullPointerException.
        props.put(HAL_prop_string, frmCell.getVal());
        logger.exiting();
        return true;
    }

    protected ArrayList<HspMDMember> getHALAggregationOpsByPT(int sessionId){
        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        ArrayList<HspMDMember> mdMembers = new ArrayList<HspMDMember>();
        for (int cubeIndex = 0; cubeIndex < cubes.size(); cubeIndex++){
            HspCube cube = cubes.get(cubeIndex);
            // The i-th cube is paired with the i-th entry of the static MDMember array; null
            // entries are skipped. The entry objects are changed in place, so their prop1 and HAL
            // name reflect the latest call.
            HspMDMember mdMember = MDMember.MD_CONSOL_OPS[cubeIndex];
            if (mdMember != null){
                mdMember.setProp1(cube.getPlanType());
                mdMember.setHALLoadName(HspHALMemberPortMapper.generateAggregationFieldName(cube));
                mdMembers.add(mdMember);
            }
        }
        return mdMembers;
    }

    protected ArrayList<HspMDMember> getHALStorageTypeByPT(int sessionId){
        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        ArrayList<HspMDMember> mdMembers = new ArrayList<HspMDMember>();
        for (int cubeIndex = 0; cubeIndex < cubes.size(); cubeIndex++){
            HspCube cube = cubes.get(cubeIndex);
			// Same pairing of cube index and static array entry as the aggregation list, with the
			// data storage field name.
			HspMDMember mdMember = MDMember.MD_MEMBERS_STORAGE_TYPE[cubeIndex];
            if (mdMember != null){
                mdMember.setProp1(cube.getPlanType());
                mdMember.setHALLoadName(HspHALMemberPortMapper.generateDataStoragePlanTypeFieldName(cube));
                mdMembers.add(mdMember);
            }
        }
        return mdMembers;
    }

    protected ArrayList<HspMDMember> getHALMemberFormulasByPT(int sessionId){
        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        ArrayList<HspMDMember> mdMembers = new ArrayList<HspMDMember>();
        for (int cubeIndex = 0; cubeIndex < cubes.size(); cubeIndex++){
            HspCube cube = cubes.get(cubeIndex);
			// Same pairing of cube index and static array entry, with the formula field name.
			HspMDMember mdMember = MDMember.MD_MEMBERS_FORMULA[cubeIndex];
            if (mdMember != null){
                mdMember.setProp1(cube.getPlanType());
                mdMember.setHALLoadName(HspHALMemberPortMapper.generateFormulaPlanTypeFieldName(cube));
                mdMembers.add(mdMember);
            }
        }
        return mdMembers;
    }
    
    protected ArrayList<HspMDMember> getHALSolveOrderByPT(int sessionId){
        Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
        ArrayList<HspMDMember> mdMembers = new ArrayList<HspMDMember>();
        // A separate counter advances only for type 136 cubes; for cube types [other, 136, 136]
        // array slots 0 and 1 are used.
        int asoCubeIndex = 0;
        for (int cubeIndex = 0; cubeIndex < cubes.size(); cubeIndex++){
            HspCube cube = cubes.get(cubeIndex);
            if (cube.getType() == 136) {
	            HspMDMember mdMember = MDMember.MD_MEMBER_SOLVE_ORDER[asoCubeIndex++];
	            if (mdMember != null){
	                mdMember.setProp1(cube.getPlanType());
	                mdMember.setHALLoadName(HspHALMemberPortMapper.generateSolveOrderPlanTypeFieldName(cube));
	                mdMembers.add(mdMember);
	            }
            }
        }
        return mdMembers;
    }

    /**
     * Returns a list of MDMember for the aliases.
     * @param alsTables Vector of Aliases.
     * @return ArrayList of HspMDMember.
     */
    protected ArrayList<HspMDMember> getHALAliasTables(Vector<HspAliasTable> alsTables){
        ArrayList<HspMDMember> mdMembers = new ArrayList<HspMDMember>();
        // Bounded by both sizes, so alias tables beyond the static array's length are dropped.
        // Each entry's prop1 becomes the alias table id and its HAL name is "HAL_ALIAS " followed
        // by the table name.
        for (int tableIndex = 0; tableIndex < alsTables.size() && tableIndex < MDMember.MD_MEMBER_ALIASES.length; tableIndex++){
            HspMDMember mdMember = MDMember.MD_MEMBER_ALIASES[tableIndex];
            if (mdMember != null){
                mdMember.setHALLoadName("HAL_ALIAS " + alsTables.get(tableIndex).getName());
                mdMember.setProp1(alsTables.get(tableIndex).getId());
                mdMembers.add(mdMember);
            }
        }
        return mdMembers;
    }

    /**
     * Returns the list of common MD members, including the per plan type storage and aggregation members.
     */

    public ArrayList<HspMDMember> getGenericMDMembers(int sessionId){
        ArrayList<HspMDMember> mdMbrs = new ArrayList<HspMDMember>();
        // The list order is the order returned: 3088, the per plan type storage members, 3001, the
        // aggregation members, then 3002 and 3003.
        mdMbrs.add(getMDMember(3088));
        mdMbrs.addAll(getHALStorageTypeByPT(sessionId));
        mdMbrs.add(getMDMember(3001));
        mdMbrs.addAll(getHALAggregationOpsByPT(sessionId));
        mdMbrs.add(getMDMember(3002));
        mdMbrs.add(getMDMember(3003));

        return mdMbrs;
    }

    /**
     * Returns additional MD members: alias tables, per plan type formulas and solve orders,
     * and the ASO hierarchy type where applicable.
     */
    public ArrayList<HspMDMember> getExtraGenericMDMembers(int sessionId){
        ArrayList<HspMDMember> mdMbrs = new ArrayList<HspMDMember>();
        mdMbrs.addAll(getHALAliasTables(hspAlsDB.getAliasTables(sessionId)));
        mdMbrs.add(getMDMember(3005));
        mdMbrs.add(getMDMember(3006));
        mdMbrs.addAll(getHALMemberFormulasByPT(sessionId));
        mdMbrs.addAll(getHALSolveOrderByPT(sessionId));
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		for (HspCube cube: cubes) { 
			// Same bitmask test as in the constructor; 3093 is added at most once because of the
			// break.
			if (cube.getType() == 136 && (dimRoot.getUsedIn() & cube.getPlanType()) == cube.getPlanType()) {
                // check for those DIMS belonging to at least one ASO PT
                mdMbrs.add(getMDMember(3093));
                break;
            }				
		}
        return mdMbrs;
    }

    protected HspMDMember getMDMember(int mbrId){
        return (HspMDMember)hspDEDB.getDimMember(HspConstants.kDimensionMetaData, mbrId);
    }

    protected ArrayList<HspMDMember> getMbrOntheFlyMDMbrs(){
        ArrayList<HspMDMember> mdMbrs = new ArrayList<HspMDMember>();
        // The three on-the-fly members are offered only when the app is not generic; otherwise the
        // list is empty.
        if(!isGenericApp){
            mdMbrs.add(getMDMember(3090));
            mdMbrs.add(getMDMember(3091));
            mdMbrs.add(getMDMember(3092));
        }
        return mdMbrs;
    }

	protected void hashEnumLabels(ArrayList<HspMDMember> mdMembers,
			HspBaseMsgs baseMsgs) {
		// A null message source makes this a no-op, so no labels are hashed.
		if (baseMsgs == null)
			return;
		for (HspMDMember mdMbr : mdMembers) {
			// Enumeration id 0 and ids with no stored enumeration are skipped.
			if (mdMbr.getEnumerationId() == 0)
				continue;
			HspEnumeration en = hspDEDB.getEnumeration(mdMbr.getEnumerationId());
			if (en == null)
				continue;
			HashMap<String, Integer> labelToIdMap = new HashMap<String, Integer>();
			// fill in enumerationLabel-entryId map
			HspEnumeration.Entry[] entries = en.getEntries();
			for (HspEnumeration.Entry entry : entries) {
				// Each entry label is localized and lowercased before it becomes a key, so two
				// labels differing only in case collapse to one key, the later entry winning. A
				// rehashed enumeration replaces its earlier map.
				String resource = baseMsgs.getResource(entry.getLabel(), true);
				labelToIdMap.put(resource.toLowerCase(), entry.entryId);
			}
			enumLabelsMap.put(en.getEnumerationId(), labelToIdMap);
		}
	}

	/**
	 * Case-insensitive lookup against the map from hashEnumLabels: "Store" and "STORE" both find
	 * the key "store". It returns -1 for an unknown label, and throws outside parity mode or for
	 * an enumeration that was never hashed.
	 */
	public int getEnumEntryId(int enumId, String label) {
		if (!bParityMode)
			throw new IllegalStateException(
					"MDMemberHelper: should be called only in \"Submit without refresh\" mode.");

		HashMap<String, Integer> labelToIdMap = enumLabelsMap.get(enumId);
		if (labelToIdMap == null)
			throw new IllegalStateException(
					" HspMDMembersMap::unknown enumeration with id " + enumId);

		String lowCaseLabel = label.toLowerCase();
		return labelToIdMap.containsKey(lowCaseLabel) ? labelToIdMap.get(
				label.toLowerCase()).intValue() : -1; // invalid enum value
	}

	/**
	 * Fixed mappings that do not use enumLabelsMap; any other enumeration id or unmatched label
	 * returns -1.
	 */
	public int getEnumHALEntryId(int enumId, String label) {
		if (!bParityMode)
			throw new IllegalStateException(
					"MDMemberHelper: should be called only in \"Submit without refresh\" mode.");

		// consolidation operators
		if (enumId == 2147483643) {
			// Operator labels must include the quote characters: the label "-" wrapped in double
			// quotes gives 1, while a bare - gives -1.
			if (label.equalsIgnoreCase("\"+\"")) // = 0
				return 0;
			if (label.equalsIgnoreCase("\"-\"")) // = 1
				return 1;
			if (label.equalsIgnoreCase("\"*\"")) // = 2
				return 2;
			if (label.equalsIgnoreCase("\"/\"")) // = 3
				return 3;
			if (label.equalsIgnoreCase("\"%\"")) // = 4
				return 4;
			if (label.equalsIgnoreCase("\"~\"")) // = 5
				return 5;
			if (label.equalsIgnoreCase("never")) // = 6
				return 6;
			return -1;
		}

		// data storage
		if (enumId == 2147483645) {
			// Matching ignores case, so "Dynamic Calc" gives 5 and "NEVER SHARE" gives 1.
			if (label.equalsIgnoreCase("store")) // = 0
				return 0;
			if (label.equalsIgnoreCase("dynamic calc")) // = 5
				return 5;
			if (label.equalsIgnoreCase("dynamic calc and store")) // = 4
				return 4;
			if (label.equalsIgnoreCase("never share")) // = 1
				return 1;
			if (label.equalsIgnoreCase("shared")) // = 3
				return 3;
			if (label.equalsIgnoreCase("label only")) // = 2
				return 2;
			return -1;
		}

		return -1;
	}
}
