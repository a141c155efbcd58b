/*
 * Builds an ad hoc planning grid from a series of calls driven by XML elements, then writes edited
 * values back. Callers first register the sheet layout: dimensions and their axes through
 * addDimElement, the sheet size through addSliceElement, and the dirty ordinals through
 * setDirtyCells, setDirtyTexts and createDetails. They then pass cell ranges to addRangeElement,
 * which reads each range twice. The first pass collects header member names for each dimension.
 * Then loadFormGrid turns those names into form members and a form grid. The second pass maps
 * sheet ordinals onto grid coordinates through a GridCoordinatesTranslator. save pushes dirty
 * values, supporting details, cell notes and audit records to the database and returns a rebuilt
 * grid. Every step shares formDef, the alias table id, the saved layout and the dirty maps, so the
 * order of calls matters.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspCellValueConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps one working HspFormDef for each instance. When the grid is opened from a saved form, it
 * also keeps that saved definition in origFormDef. The saved definition limits which members are
 * accepted and supplies the suppression, read-only and audit settings.
 */
public class XMLAdhocGrid extends XMLFormGrid
{
    private static final HspODLLogger logger = HspODLLogger.getLogger( HspLogComponent.SMARTVIEW );
    /**
     * Default for nMaxAllowedRows until setMaxRows replaces it.
     */
    private static final int            MAX_ALLOWED_ROWS = -1;
    private static final int MAX_ALLOWED_COLS = -1;
    HspJS                               hspJS;
    HspFMDBImpl                         hspFMDB;
    HspDEDBImpl                         hspDEDB;
    HspFormDef                         formDef; // the actual form def being processed. All adhoc operations are done on this formdef
    HspFormDef                         origFormDef; // the form definiton if the form has been loaded from repository. This can be set
                                                // with an Adhoc grid that is running against a saved form
    int                                 hspSessionId;
    int planType;
    private String auditedUserName;
    
    /**
     * Captured once at construction, so every audit record this instance creates carries the same
     * timestamp, even across several save calls.
     */
    private long auditingTimestamp = System.currentTimeMillis();
    /**
     * Label passed to each HspAuditRecord created here, for both data changes and
     * supporting-detail changes.
     */
    private static final String ADHOC_WRITEBACK = "Adhoc Writeback Grid";
    
    /**
     * Zero means no alias table is selected. setAlsTable sets it, and each member or dimension
     * lookup in this class tries aliases only when it is nonzero.
     */
    int                                 alsTableId = 0;
    int userId;
    /**
     * The three suppression flags start false in the constructor. setFormName copies them from the
     * saved form, and setSuppressMissing may replace the row and column flags later.
     */
    boolean supMissingBlocks;
    boolean supMissingRows;
    boolean supMissingCols;
    /**
     * Filled by getFormMembers with input names that were not found or not allowed, and read by
     * getInfoMessage. The key is null when the dimension id had no root.
     */
    HashMap             unknownMembersMap = new HashMap();           // dimension name --> Set of member names
    // the form name if the current grid has been opened from a saved form
    String                              formName;
    int                                 nMaxAllowedRows = MAX_ALLOWED_ROWS;
    int                                 nMaxAllowedCols = MAX_ALLOWED_COLS;
    /**
     * Id of the saved form found by setFormName; stays 0 when no saved form is loaded.
     */
    int                                 origFormId;
    /**
     * Copied from the saved form. When true, dirty values are neither written into the grid nor
     * audited.
     */
    public boolean bFormReadOnly;
    
    /**
     * Binds to the session's data-entry and form databases and creates an empty working form
     * definition, using multi-currency when the system configuration has it. It then wires the
     * audit objects and the audited name for the current user. Suppression starts off.
     */
    public XMLAdhocGrid(HspJS hspJS, int hspSessionId)
    {
        this.hspJS = hspJS;
        this.hspSessionId = hspSessionId;
        this.hspDEDB = (HspDEDBImpl) hspJS.getDEDB(hspSessionId);
        this.hspFMDB = (HspFMDBImpl) hspJS.getFMDB(hspSessionId);
        this.formDef = this.hspFMDB.createFormDef(isMultiCurrency(),hspSessionId);
        HspForm form = this.formDef.getBaseForm();
        // clear the precision limits of the base form
        form.setMinPrecision1(0);
        form.setMinPrecision2(0);
        form.setMinPrecision3(0);
        form.setMaxPrecision1(-1);
        form.setMaxPrecision2(-1);
        form.setMaxPrecision3(-1);
        // Log data audit records.
        this.auditRecords = new ArrayList();
        // The user id is used again in getFormMembers to evaluate substitution members.
        this.userId = hspJS.getMyUserId(hspSessionId);
        HspSecDB hspSecDB = hspJS.getSecDB(hspSessionId);
        this.hspAuditDB =  hspJS.getAuditDB(hspSessionId);
        HspUser user = hspSecDB.getUser(userId);
        this.auditor =  hspAuditDB.getAuditor();
        this.auditMsgs = hspAuditDB.getAuditMsgs();
        this.auditManager = hspAuditDB.getAuditManager();
        // Resolved once here and reused for every audit record this instance creates.
        this.auditedUserName = DefaultAuditManager.getAuditedUserName(this.hspJS, user, hspSessionId);

        // suppression is off by default
        this.supMissingBlocks = false;
        this.supMissingRows = false;
        this.supMissingCols = false;        
    }

    /**
     * Resolves a dimension by its alias in the selected alias table, scoped to planType as it
     * stands at call time, which is 0 until setPlanType succeeds.
     */
    private HspDimension getDimensionFromAlias(String aliasDimName)
    {
          return this.hspDEDB.getDimensionFromAlias(planType, aliasDimName, this.alsTableId, this.hspSessionId);
    }
    
    /**
     * Tries the dimension name first and falls back to an alias lookup only when an alias table is
     * selected. Returns 0 when neither matches, which the add...DimMembers and addPovMember
     * methods treat as a silent skip.
     */
    private int getDimId(String dimName)
    {
        HspDimension dim = this.hspDEDB.getDimRoot(dimName);
        if (dim == null && this.alsTableId != 0)
            dim = getDimensionFromAlias(dimName);
        return dim != null ? dim.getId() : 0;
    }
    
    /**
     * Get the form members that re-intersect with the members that are in the parent form for an adhoc grid that is based on a form.
     */
    public Vector getFormMembers(int dimId, String[] mbrs)
    {
        logger.entering(dimId, mbrs);
        HspDimension dim = this.hspDEDB.getDimRoot(dimId);
        String dimName;
        if (dim != null)
            dimName = dim.getName();
        else
            dimName = null;
        // Null or empty input returns null without touching the form definition.
        if (mbrs != null && mbrs.length > 0)
        {
            // Label style for this dimension follows the alias table: aliases are shown when one
            // is selected, member names otherwise.
            if (this.alsTableId != 0)
            {
                this.formDef.setShowMemberAlias(true, dimId);
                this.formDef.setShowMemberName(false, dimId);
            }
            else
            {
                this.formDef.setShowMemberAlias(false, dimId);
                this.formDef.setShowMemberName(true, dimId);
            }
            // Hiding of the dimension is copied from the saved form so the ad hoc grid keeps the
            // saved layout.
            if (this.origFormDef != null)
                this.formDef.setHideDimension(origFormDef.hideDimension(dimId), dimId);
            Vector formMembers = new Vector();
            // get the evaluated members of the base form that intersect with the input members
            HashSet origFormMembersSet = new HashSet();
            // Builds the set of base member ids that the saved form allows. Shared members are
            // reduced to their base id, and substitution members are evaluated first, so an input
            // member matches however the saved form reaches it. Any exception is only logged,
            // which leaves the set partly filled or empty.
            try
            {
                if (this.origFormDef != null)
                {
                    Vector origFormMembers = this.hspFMDB.getEvaluatedMembers(this.origFormDef, dimId, this.planType, true, this.hspSessionId);
                    if (origFormMembers != null)
                    {
                        for (int i = 0; i < origFormMembers.size(); i++)
                        {
                            // orig form members has the evaluated form members from the base form of this form
                            // At this point I want to get the member ids of the evaluated members.
                            HspFormCell mbr = (HspFormCell) origFormMembers.get(i);
                            if (mbr != null)
                            {
                                int mbrId = mbr.isSharedMember() ? mbr.getBaseMemberId() : mbr.getMbrId();
                                if (mbr.isItSubstitution())
                                {
                                    // we now need the entire member in evaluated form
                                    HspFormMember formMbr = HspRTPUtils.getEvaluatedSubstitutionMember(mbr, this.planType, this.hspDEDB, this.userId, this.hspSessionId);
                                    if (formMbr != null)
                                    {
                                        mbrId = formMbr.isSharedMember() ? formMbr.getBaseMemberId() : formMbr.getMbrId();
                                    }
                                }
                                origFormMembersSet.add(new Integer(mbrId));
                            }
                        }
                    }
                }
            }
            catch (Exception x)
            {
                logger.fine(x);
            }
            HspMember mbr = null;
            // used to check if the member is valid
            {
            // Each input string is tried as an alias when an alias table is set, then as a member
            // name. A member is accepted when its base id is in the saved-form set or it is the
            // dimension root. Without a saved form the set is empty, so only the root passes.
            // Example: with saved members Jan and Feb, the input Jan, Mar yields Jan, and Mar is
            // recorded in unknownMembersMap.
            for (int i = 0; i < mbrs.length; i++)
            {
                mbr = null;
                if (this.alsTableId != 0)
                {
                    mbr = this.hspDEDB.getDimMemberFromAlias(dimId, mbrs[i], this.alsTableId);
                }
                if (mbr == null)
                {
                    mbr = this.hspDEDB.getDimMember(dimId, mbrs[i], true, this.hspSessionId);
                }
                if (mbr != null && (origFormMembersSet.contains(new Integer(mbr.isSharedMember() ? mbr.getBaseMemberId() : mbr.getId())) || mbr.isRootMember()  ))
                {
                    // The returned form members carry the dimension name resolved above.
                    HspFormMember fm = new HspFormMember(mbr);
                    fm.dimName = dimName;
                    formMembers.add(fm);
                }
                else
                {
                    // invalid member
                    HashSet mbrsSet = (HashSet) this.unknownMembersMap.get(dimName);
                    if (mbrsSet == null)
                    {
                        mbrsSet = new HashSet();
                        this.unknownMembersMap.put(dimName, mbrsSet);
                    }
                    if (mbrsSet != null)
                        mbrsSet.add(mbrs[i]);
                }
            }
            }
            logger.exiting();
            return formMembers;
        }
        logger.exiting(null);
        return null;
    }
    
    /**
     * Places the dimension on the row axis (code 2) and appends the members accepted by
     * getFormMembers; an unknown dimension is ignored without error.
     */
    public void addRowDimMembers(String dim, String[] mbrs)
    {
        int dimId = getDimId(dim);
        if (dimId != 0)
        {
            setAxis(2, dimId);
            this.formDef.addMembers(1, dimId, getFormMembers(dimId, mbrs));
        }
    }
    
    /**
     * Same as addRowDimMembers, but for the page axis (code 1).
     */
    public void addPageDimMembers(String dim, String[] mbrs)
    {
        int dimId = getDimId(dim);
        if (dimId != 0)
        {
            setAxis(1, dimId);
            this.formDef.addMembers(1, dimId, getFormMembers(dimId, mbrs));
        }
    }
    
    /**
     * Places the dimension on the given axis and appends the members without filtering them
     * against the saved form. HspMember entries are wrapped in HspFormMember, and any other
     * element is passed on unchanged. A null vector throws after the axis has already been set.
     */
    public void addMembers(int axis, int dimId, Vector members)
    {
        setAxis(axis, dimId);
        if (members == null)
        {
            throw new HspRuntimeException("Invalid members to add");
        }
        Vector formMembers = new Vector(members.size());
        for (int i = 0; i < members.size(); i++)
        {
            Object mbr = members.get(i);
            if (mbr instanceof HspMember)
                formMembers.add(new HspFormMember((HspMember) mbr));
            else
                formMembers.add(mbr);
        }
        this.formDef.addMembers(1, dimId, formMembers);
    }
    
    /**
     * Same as addRowDimMembers, but for the column axis (code 3).
     */
    public void addColDimMembers(String dim, String[] mbrs)
    {
        int dimId = getDimId(dim);
        if (dimId != 0)
        {
            setAxis(3, dimId);
            this.formDef.addMembers(1, dimId, getFormMembers(dimId, mbrs));
        }
    }
    
    /**
     * Adds the dimension to the axis. If adding throws anything, it moves the dimension to that
     * axis instead, so repeated calls for one dimension end with the last axis given.
     */
    private void setAxis(int axis, int dimId)
    {
        try
        {
            this.formDef.addDimension(axis, dimId);
        }
        catch (Throwable x)
        {
            this.formDef.moveDimension(axis, dimId);
        }
    }
    
    /**
     * Wraps a single POV member name in an array.
     */
    public void addPovMember(String dim, String pov)
    {
        String[] mbrs = new String[1];
        mbrs[0] = pov;
        addPovMember(dim, mbrs);
    }
    
    /**
     * Places the dimension on the POV axis (code 0). Members pass through the same saved-form
     * filtering as the other axes.
     */
    public void addPovMember(String dim, String[] mbrs)
    {
        int dimId = getDimId(dim);
        if (dimId != 0)
        {
            setAxis(0, dimId);
            this.formDef.addMembers(1, dimId, getFormMembers(dimId, mbrs));
        }
    }
    
    /**
     * Returns the live working definition, so changes made by the caller affect the grids built
     * later.
     */
    public HspFormDef getFormDef()
    {
        return this.formDef;
    }
    
    /**
     * Returns the data grid associated with this form
     */
    public HspFormGrid getFormGrid(boolean includeCurrencyMbrs) throws InvalidFormException
    {
        // Generates the grid from every member of the working definition, suppressing empty blocks
        // only when supMissingBlocks is set. It then applies the page selections made through
        // setCurrentPageElement; tempSavedPages is null if none were made.
        HspFormGrid grid = this.hspFMDB.generateFormGrid(this.formDef.getAllMembers(), null, false, "", this.planType, false, this.supMissingBlocks, this.hspSessionId);
        grid.setOverrideForm(this.formDef.getBaseForm());
        this.hspFMDB.addHocSVloadPage(grid, this.tempSavedPages, this.hspSessionId);
        
        // Row and column suppression run after generation and page loading.
        if (this.supMissingRows)
            grid.suppressMissingRows();
        
        if (this.supMissingCols)
          grid.suppressMissingCols();
        // Currency processing runs only when both the system and the working form require multiple
        // currencies.
        if (hspJS.getSystemCfg().isMultiCurrency() && formDef.getBaseForm().doesRequireMultiCurrency())
        {
          grid.setCurrencyIdAsCellMode(true);
          grid.processCurrencyValues(this.hspDEDB, this.hspSessionId);
        }
        
        return grid;
    }
    
    /**
     * Same as getFormGrid(true).
     */
    public HspFormGrid getFormGrid() throws InvalidFormException
    {
        return getFormGrid(true);
    }
    
    public HspForm getForm()
    {
        return this.formDef.getBaseForm();
    }
    
    /**
     * Selects the alias table by name; an unknown name leaves the current id unchanged. The id
     * affects only lookups made after this call, not members already added.
     */
    public void setAlsTable(String aliasTable)
    {
        HspAlsDB hspAlsDB = this.hspJS.getAlsDB(this.hspSessionId);
        HspAliasTable tbl = hspAlsDB.getAliasTable(aliasTable);
        if (tbl != null)
        {
            this.alsTableId = tbl.getId();
            HspForm form = this.formDef.getBaseForm();
            if (form != null)
            {
                int showAliases = 1;
            }
            
        }
    }
    
    /**
     * Resolves the plan type from its name; an unknown name leaves planType unchanged. If
     * setFormName already loaded a saved form, a plan type that differs from the saved form's
     * throws InvalidFormException. Calling setFormName first is what makes this check apply.
     */
    public void setPlanType(String planTypeName) throws InvalidFormException
    {
        logger.entering(planTypeName);
        HspCube hspCube = this.hspDEDB.getCubeByPlanTypeName(planTypeName);
        if (hspCube != null)
        {
            this.planType = hspCube.getPlanType();
            if (this.origFormDef != null)
            {
                HspForm origForm = this.origFormDef.getBaseForm(); 
                if (origForm != null)
                {
                    if ( this.planType !=  origForm.getPlanType())
                    {
                        throw new InvalidFormException(this.formName);
                    }
                }
            }
        }
        
    }
    
    public int getPlanType()
    {
        return planType;
    }
    
    public int getAlsTblId()
    {
        return this.alsTableId;
    }
    
    /**
     * Registers one dimension of the sheet layout. Of pov, page, row and col, pov takes
     * precedence, then page. The name may be an alias and is replaced by the real dimension name,
     * and POV or page values given as aliases become member names. Besides placing the dimension,
     * it records the dimension's position in savedPovs or in the saved page, row or column id
     * lists that the coordinate translator uses later.
     */
    public void addDimElement(String id, String name, String pov, String page, String col, String row)
    {
        logger.entering(id, name, pov, page, col, row);
        // An unknown dimension throws here, unlike in addRowDimMembers and the other add methods.
        HspDimension dimension = this.hspDEDB.getDimRoot(getDimId(name));
        if (dimension == null) // dimension doesn't exist
        {
            throw new InvalidDimensionException(name);
        }
        if (this.alsTableId != 0)
        {
            if (pov != null)
            {
                HspMember mbr = this.hspDEDB.getDimMemberFromAlias(dimension.dimId, pov, this.alsTableId);
                if (mbr != null)
                    pov = mbr.getName();
            }
            if (page != null)
            {
                HspMember mbr = this.hspDEDB.getDimMemberFromAlias(dimension.dimId, page, this.alsTableId);
                if (mbr != null)
                    page = mbr.getName();
            }
        }
        name = dimension.getName();
        if (pov != null)
        {
            // povCount is subtracted from page ids later in setCurrentPageElement.
            this.povCount++;
            addPovMember(name, pov);
        }
        else
        {
            int dimId = getDimId(name);
            if (dimId != 0)
            {
                if (page != null)
                {
                    // Page dimensions are only mapped from page index to name here. They are
                    // placed on an axis when addPageMembersForPageId adds their members.
                    if (this.pageNameMap == null)
                        this.pageNameMap = new HashMap();
                    this.pageNameMap.put(page, name);
                }
                else if (row != null)
                {
                    // Row and column keys are the header position strings from the XML, such as
                    // "0" for the first row dimension. addRangeElement and loadFormGrid look them
                    // up with Integer.toString of a position.
                    this.rowDims.put(row, name);
                    setAxis(2, dimId);
                }
                else if (col != null)
                {
                    this.colDims.put(col, name);
                    setAxis(3, dimId);
                }
                else
                    throw new IllegalArgumentException("Invalid axis type for dimension " + name);
            }
            
        }
        // save the ordering of the dimensions
        HspFormCell cell = new HspFormCell(new HspFormMember());
        cell.setDimName(dimension.getName());
        cell.setDimId(dimension.getDimId());
        
        if (pov != null)
        {
            cell.setName(pov);
            // The POV member is looked up by name only, after the alias conversion above. If it is
            // not found, the cell keeps the name but gets no member id.
            HspMember member = this.hspDEDB.getDimMember(dimension.getDimId(), pov);
            if (member != null)
            {
                cell.setMbrId(member.getId());
            }
            this.savedPovs.add(cell);
        }
        else if (page != null)
        {
            int pageIndex = HspUtils.getIntegerFromString(page, 0);
            HspUtils.setValueAtIndex(this.savedPageDimIds, pageIndex, new Integer(cell.getDimId()));
        }
        else if (col != null)
        {
            int colIndex = HspUtils.getIntegerFromString(col, 0);
            HspUtils.setValueAtIndex(this.savedColDimIds, colIndex, new Integer(cell.getDimId()));
            // These counts, not the list sizes, set the header block sizes used by
            // addRangeElement: numSavedColDims header rows at the top and numSavedRowDims header
            // columns at the left.
            this.numSavedColDims++;
        }
        else if (row != null)
        {
            int rowIndex = HspUtils.getIntegerFromString(row, 0);
            HspUtils.setValueAtIndex(this.savedRowDimIds, rowIndex, new Integer(cell.getDimId()));
            this.numSavedRowDims++;
        }
        logger.exiting();
    }
    
    /**
     * Returns false when no system configuration is available.
     */
    public boolean isMultiCurrency()
    {
        HspSystemCfg cfg = this.hspJS.getSystemCfg();
        return cfg != null ? cfg.isMultiCurrency() : false;
    }
    
    /**
     * Sheet size from addSliceElement. numSavedCols is the divisor that turns an ordinal into a
     * row and column, so it must be nonzero before any range or save is processed.
     */
    int numSavedRows = 0;
    int numSavedCols = 0;
    int povCount = 0;
    /**
     * Maps a page index string to a dimension name. It is created lazily, so it stays null until a
     * page dimension is registered.
     */
    Map pageNameMap;
    Map pageMembersMap;
    /**
     * Selected page member cells indexed by page position, passed to the form database when a grid
     * is generated.
     */
    Vector tempSavedPages;
    /**
     * Maps a cell ordinal to its supporting-detail holder, from createDetails.
     */
    HashMap columnDetails = new HashMap();
    /**
     * Maps a cell ordinal to a pending cell, from setDirtyCells, with type and value filled in by
     * addRangeElement.
     */
    HashMap dirtyCells = new HashMap();
    /**
     * Maps a cell ordinal to a pending note, from setDirtyTexts, with contents filled in by
     * addRangeElement.
     */
    HashMap dirtyTexts = new HashMap();
    
    /**
     * Reads the sheet's total row and column counts, header rows and columns included.
     */
    public void addSliceElement(String rows, String cols)
    {
        this.numSavedRows = HspUtils.getIntegerFromString(rows, 0);
        this.numSavedCols = HspUtils.getIntegerFromString(cols, 0);
    }
    
    /**
     * Selects the current member of a page dimension. The id also counts POV dimensions, so
     * povCount is subtracted: with two POV dimensions, id "3" addresses page index 1. Names are
     * matched as member names only, without alias lookup. A missing dimension or member throws,
     * and so does an index outside the registered pages.
     */
    public void setCurrentPageElement(String id, String name)
    {
        // pageIds passed include POV
        int dimIndex = HspUtils.getIntegerFromString(id, -1) - this.povCount;
        // Requires pageNameMap to exist, which means addDimElement has registered a page
        // dimension.
        if (dimIndex >= 0 && dimIndex < this.pageNameMap.size())
        {
            String dimName = (String)this.pageNameMap.get(Integer.toString(dimIndex));
            // convert name into members
            HspDimension dimension  = this.hspDEDB.getDimRoot(dimName);
            if (dimension == null) // the dimension doesn't exist
            {
                throw new InvalidDimensionException(dimName);
            }
            HspMember member = this.hspDEDB.getDimMember(dimension.getId(), name);
            if (member == null)
            {
                throw new InvalidMemberException(name);
            }
            HspFormCell cell =  new HspFormCell(new HspFormMember(member));
            if (this.tempSavedPages == null)
                this.tempSavedPages = new Vector();
            HspUtils.setValueAtIndex(this.tempSavedPages, dimIndex, cell);
        }
        else
        {
            throw new HspRuntimeException("MSG_FORM_PAGE_CHANGED");
        }
    }
    
    /**
     * Adds members to a page dimension by page id. Unlike setCurrentPageElement, the id is used
     * directly as the page index and map key, with no POV offset. An id in range that maps to no
     * name is skipped silently.
     */
    public void addPageMembersForPageId(String pageId, String[] mbrs)
    {
        int dimIndex = HspUtils.getIntegerFromString(pageId, -1);
        if (dimIndex >= 0 && dimIndex < this.pageNameMap.size())
        {
            String pageDimName = (String)this.pageNameMap.get(pageId);
            if (pageDimName != null)
            {
                this.addPageDimMembers(pageDimName, mbrs);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_FORM_PAGE_CHANGED");
        }
        
    }
    
    
    /**
     * Marks each ordinal in a "|"-separated list as dirty, starting as a missing cell.
     * addRangeElement later sets the type and value, or removes the entry if the value does not
     * parse. A repeated ordinal replaces the earlier entry, and a non-numeric token throws
     * NumberFormatException.
     */
    public void setDirtyCells(String dirtyCells)
    {
        StringTokenizer token = new StringTokenizer(dirtyCells, "|");
        while (token.hasMoreElements())
        {
            HspFormCell cell = new HspFormCell((String) null);
            cell.setType(HspConstants.ESSG_DT_MISSING);
            this.dirtyCells.put(new Integer(token.nextToken()), cell);
        }
    }
    
    /**
     * Registers an empty note for each ordinal. addRangeElement fills in the text from its texts
     * argument when the ordinal falls in the range.
     */
    public void setDirtyTexts(String dirtyTexts)
    {
        StringTokenizer token = new StringTokenizer(dirtyTexts, "|");
        while (token.hasMoreElements())
        {
            HspCellNote cell = new HspCellNote();
            String textOrd=token.nextToken();
            this.dirtyTexts.put(new Integer(textOrd), cell);
        }
    }
    
    /**
     * Creates the supporting-detail holder for a cell ordinal and returns it to the caller to
     * fill. A second call for the same ordinal replaces the first holder.
     */
    public XMLDetails createDetails(int ordinal)
    {
        XMLDetails details= new XMLDetails();
        this.columnDetails.put(new Integer(ordinal), details);
        return details;
    }
    
    /**
     * Header member names gathered by addRangeElement, keyed by dimension name, in sheet order.
     * Each header cell adds its value, so a label repeated across rows or columns is added once
     * per repetition.
     */
    HashMap rowDimMembers = new HashMap();
    HashMap colDimMembers = new HashMap();
    /**
     * Map a header position string to a dimension name, filled by addDimElement.
     */
    HashMap colDims = new HashMap();
    HashMap rowDims = new HashMap();
    int numSavedColDims = 0;
    int numSavedRowDims = 0;
    
    /**
     * Created on the first addRangeElement call and reused afterwards. save depends on it, so a
     * range must have been read before saving dirty cells, details or notes.
     */
    GridCoordinatesTranslator coordinateTranslator;
    
    /**
     * Reads the sheet cells with ordinals start to end inclusive. vals and types are "|"-separated
     * and read in step. The value tokenizer also returns the separators, so each "|" advances the
     * ordinal and takes the next type, and an empty value yields no value token. The range is
     * walked twice with loadFormGrid in between; then the dirty cells are written into the grid
     * and the notes are filled.
     */
    public void addRangeElement(String start, String end, String vals, String types, String texts) throws Exception
    {
        logger.entering();
        HspCellValueConverter cvConverter= new HspCellValueConverter(hspJS, hspSessionId);
        StringTokenizer value_token = new StringTokenizer(vals, "|", true);
        StringTokenizer type_token = new StringTokenizer(types, "|");
        int _start = Integer.parseInt(start);
        int _end = Integer.parseInt(end);
        // A range whose start is after its end does nothing, not even a grid load.
        if (_start > _end)
        {
            return;
        }
        // add the dirty cells into the grid and then do a load
        int type = CellType.fromXMLType(type_token.nextToken());
        // first pass -- read the dim members
        int i = _start;
        while (value_token.hasMoreElements() && i <= _end)
        {
            // check for multiple type/value
            String value = value_token.nextToken();
            // A separator ends the current cell. Example: vals "Jan||5" with types "10|3|3" and
            // start 0 gives Jan at ordinal 0, nothing at ordinal 1 and 5 at ordinal 2.
            if ("|".equals(value))
            {
                i++;
                if (type_token.hasMoreTokens())
                    type = CellType.fromXMLType(type_token.nextToken());
                else
                    throw new RuntimeException("MSG_INVALID_TYPELIST");
            }
            else
            {
                if (value != null && value.length() > 0)
                {
                    // Decodes escapes, "^p" first and "^c" second. Example: "a^cpb" becomes
                    // "a^pb". The reverse order would turn it into "a|b".
                    value = HspCSM.replace(HspCSM.replace(value, "^p", "|"), "^c", "^");
                    // Example: with numSavedCols 6, ordinal 14 is row 2, column 2.
                    int row = i / this.numSavedCols;
                    int col = i % this.numSavedCols;
                    // Type 10 cells are header members. With two column dimensions and one row
                    // dimension, rows 0 and 1 from column 1 onward hold column headers, and column
                    // 0 from row 2 onward holds row headers. Any other position, including the
                    // top-left corner, throws.
                    if (type == 10)
                    {
                        if (row < this.numSavedColDims && col >= this.numSavedRowDims)
                        {
                            // column header
                            String dimName = (String) this.colDims.get(Integer.toString(row));
                            if (dimName != null)
                            {
                                Vector colMbrs = (Vector) this.colDimMembers.get(dimName);
                                if (colMbrs == null)
                                {
                                    colMbrs = new Vector();
                                    this.colDimMembers.put(dimName, colMbrs);
                                }
                                colMbrs.add(value);
                            }
                            else
                            {
                                logger.fine("Invalid row dimension cell for row {0} : {1}", row, value);
                            }
                        }
                        else if (col < this.numSavedRowDims && row >= this.numSavedColDims)
                        {
                            // The column of a row header selects its dimension through rowDims.
                            String dimName = (String) this.rowDims.get(Integer.toString(col));
                            if (dimName != null)
                            {
                                Vector rowMbrs = (Vector) this.rowDimMembers.get(dimName);
                                if (rowMbrs == null)
                                {
                                    rowMbrs = new Vector();
                                    this.rowDimMembers.put(dimName, rowMbrs);
                                }
                                rowMbrs.add(value);
                            }
                            else
                            {
                                logger.fine("Invalid col dimension cell for col  {0} : {1}", col, value);
                            }
                        }
                        else // invalid member
                        {
                            throw new HspRuntimeException("Invalid member location");
                        }
                    }
                    else
                    {
                        // Values for ordinals that are not dirty are ignored. For a dirty ordinal,
                        // the type is stored and the value parsed according to it: type 3 as a
                        // Double, types 2 and 5 as a Long, type 6 as text through the cell value
                        // converter. Any other type keeps only its type. A value that fails to
                        // parse removes the ordinal from dirtyCells, so it is never written.
                        HspFormCell cell = (HspFormCell) this.dirtyCells.get(new Integer(i));
                        if (cell != null)
                        {
                            cell.setType(type);
                            if (type == 3)
                            {
                                try
                                {
                                    cell.setVal(new Double(value));
                                }
                                catch (NumberFormatException e)
                                {
                                    this.dirtyCells.remove(new Integer(i));
                                }
                            }
                            else if (type == 2)
                            {
                                try
                                {
                                    cell.setVal(Long.valueOf(value).doubleValue());
                                }
                                catch (NumberFormatException e)
                                {
                                    this.dirtyCells.remove(new Integer(i));
                                }
                            }
                            else if (type == 6)
                            {
                                try
                                {
                                    cell.setDataType(HspConstants.DATA_TYPE_TEXT);
                                    cvConverter.setCellVal(cell, value);
                                }
                                catch (NumberFormatException e)
                                {
                                    this.dirtyCells.remove(new Integer(i));
                                }
                                catch (Exception e)
                                {
                                    this.dirtyCells.remove(new Integer(i));
                                }
                                
                            }
                            else if (type == 5)
                            {
                                try
                                {
                                    cell.setVal(Long.valueOf(value).doubleValue());
                                }
                                catch (NumberFormatException e)
                                {
                                    this.dirtyCells.remove(new Integer(i));
                                }
                                catch (Exception e)
                                {
                                    this.dirtyCells.remove(new Integer(i));
                                }
                                
                            }
                        }
                    }
                }
            }
        }
        
        // load the grid without suppressing missing blocks
        boolean tempSuppressMissingBlocks = this.supMissingBlocks;
        // Block suppression is off only for this load and is then restored, so the stored setting
        // still governs the getFormGrid call at the end of save.
        this.supMissingBlocks = false;
        // Turns the collected header names into form members and rebuilds grid and webGrid, which
        // the translator and the steps below read.
        loadFormGrid();
        this.supMissingBlocks = tempSuppressMissingBlocks;
        // The tokenizers are single-use, so they are rebuilt for the second pass.
        value_token = new StringTokenizer(vals, "|", true);
        type_token = new StringTokenizer(types, "|");
        
        
        // compute the token mapper
        if (this.coordinateTranslator == null)
        {
            // Built from the header counts and saved layout known at the first range; later ranges
            // reuse it unchanged.
            this.coordinateTranslator = new GridCoordinatesTranslator(this.grid, webGrid, this.rowDimMembers.size(), this.colDimMembers.size(), this.numSavedRows, this.numSavedCols,
                    this.savedPovs, this.savedRowDimIds, this.savedColDimIds);
        }
        
        // The second pass starts again at the first ordinal and the first type.
        i=_start;
        type = CellType.fromXMLType(type_token.nextToken());
        while (value_token.hasMoreElements() && i <= _end)
        {
            // check for multiple type/value
            String value = value_token.nextToken();
            if ("|".equals(value))
            {
                i++;
                if (type_token.hasMoreTokens())
                    type = CellType.fromXMLType(type_token.nextToken());
                else
                    throw new RuntimeException("MSG_INVALID_TYPELIST");
            }
            else
            {
                if (value != null && value.length() > 0)
                {
                    value = HspCSM.replace(HspCSM.replace(value, "^p", "|"), "^c", "^");
                    int row = i / this.numSavedCols;
                    int col = i % this.numSavedCols;
                    // dim members were processed in the first pass. since the diemsnions are loaded before processing the member values, we have all the dimensions that we have to process for
                    // this grid.
                    if (type == 10)
                    {
                        if (this.alsTableId != 0)
                        {
                            // Aliases resolve against the dimension of the saved header, which holds
                            // rows the form grid may have dropped.
                            HspMember mbr = this.hspDEDB.getDimMemberFromAlias(((Integer) (row < this.numSavedColDims ? this.savedColDimIds.get(row) : this.savedRowDimIds.get(col))).intValue(), value, this.alsTableId);
                            if (mbr != null)
                                value = mbr.getName();
                        }
                        // Header keys are stored for each saved sheet position, for the
                        // translator: column headers indexed [column][row], row headers
                        // [row][column].
                        if (row < this.numSavedColDims && col >= this.numSavedRowDims)
                        {
                            // column header
                            this.coordinateTranslator.savedColHeaderKeys[col][row] = this.coordinateTranslator.createMemberKey(value);
                        }
                        else if  (col < this.numSavedRowDims && row >= this.numSavedColDims)
                        {
                            // row header
                            this.coordinateTranslator.savedRowHeaderKeys[row][col] = this.coordinateTranslator.createMemberKey(value);
                        }
                        else // invalid member
                        {
                            logger.fine("Unexpected Member type found at location: {0}, {1}", row, col);
                        }
                    }
                }
            }
        }
        // Applies every dirty cell collected so far, including those from earlier ranges, after
        // translating the sheet row and column to grid coordinates. A negative coordinate means
        // the sheet cell has no grid counterpart, and it is counted in numNonExistantCells. A cell
        // above or left of the web grid's data origin is a header and is skipped.
        Iterator it = this.dirtyCells.entrySet().iterator();
        Map.Entry entry;
        int [] formGridCoords = new int[2];
        while (it.hasNext())
        {
            entry = (Map.Entry) it.next();
            i = ((Integer) entry.getKey()).intValue();
            int row =  i / this.numSavedCols;
            int col =  i % this.numSavedCols;
            this.coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
            row = formGridCoords[0];
            col = formGridCoords[1];
            if (row >= 0 && col >= 0)
            {
                if (row >= this.webGrid.DataOrigin_r  && col >= this.webGrid.DataOrigin_c)
                {
                    HspFormCell cell = (HspFormCell) entry.getValue();
                    // Read-only forms and read-only web grid cells are left untouched and not
                    // audited.
                    if(!this.bFormReadOnly && !this.webGrid.Grid[row][col].bReadOnly){
                	// With auditing on, the old and new values are compared as strings, with
                	// "#missing" standing for missing cells. A record naming the cell's members is
                	// added only when they differ: writing 5.0 over 5.0 adds nothing, and writing
                	// 5.0 over a missing cell adds one record.
                	if (this.auditData)
			{
                    HspFormCell oldCell = this.grid.getCell(row, col);
                    String oldVal = (oldCell != null && !isMissing(oldCell.getType())) ? Double.toString(oldCell.getDataVal()) : "#missing" ;
                    String newVal = (cell != null && !isMissing(cell.getType())) ? Double.toString(cell.getDataVal()) : "#missing" ;
                    if (!HspUtils.equals(oldVal,newVal))
                    {
                        HspFormCell[] members = this.grid.getDataCellMembers(row, col, false);
                        this.auditRecords.add(new HspAuditRecord(this.auditMsgs.LABEL_DATA, ADHOC_WRITEBACK,HspUtils.toQuotedString(members),this.auditedUserName, this.auditingTimestamp,
                        			this.auditMsgs.LABEL_SYNC_BACK,this.auditMsgs.LABEL_VALUE, oldVal, newVal));
                    }
	 	}
                    // The type is written first. The value is written only for non-missing types,
                    // so a cell cleared to missing gets no value.
                    this.grid.setCellType(row, col, cell.getType());
                    if (cell.getType() != HspConstants.ESSG_DT_MISSING)
                    {
                        this.grid.setCellVal(row, col, cell.getDataVal());
                    }
                   }         
                }
                else
                {
                    logger.fine("Ignoring dirty cell update to header cell: {0}, {1}", row, col);
                }
            }
            else
            {
                logger.fine("Non existing cell found at ordianl:   {0}", i);
                this.numNonExistantCells++;
            }
        }
        
        // Notes are filled only for ordinals inside this range. texts holds one entry per ordinal
        // counted from start, so ordinal ord reads textArr[ord - start]. Escapes are decoded as
        // for values, and empty text is stored unchanged.
        if (this.dirtyTexts.size() > 0)
        {
            String[] textArr = HspCSM.convStrToStrArr(texts, "|");
            if (textArr != null)
            {
                it = this.dirtyTexts.entrySet().iterator();
                HspCellNote note;
                while (it.hasNext())
                {
                    entry = (Map.Entry) it.next();
                    int ord = ((Integer) entry.getKey()).intValue();
                    note = (HspCellNote) entry.getValue();
                    if (note != null && ord >= _start && ord <= _end)
                    {
                        String text = textArr[ord-_start];
                        if (text != null && text.length() > 0)
                        {
                            text = HspCSM.replace(HspCSM.replace(text, "^p", "|"), "^c", "^");
                        }
                        note.setContents(text);
                    }
                }
            }
        }
        
        logger.exiting();
        
    }
    
    /**
     * Adds the collected header members to the working definition, dimensions taken in header
     * position order 0, 1, and so on, then rebuilds grid and webGrid. Each position below the
     * number of collected dimensions must be mapped in rowDims or colDims and must have collected
     * members. Members still pass through getFormMembers, so names not allowed by the saved form
     * are dropped and reported.
     */
    void loadFormGrid() throws  InvalidFormException
    {
        // load the cells.
        // add the rows and columns into the form def.
        if (this.rowDimMembers != null && this.rowDimMembers.size() > 0)
        {
            String dim;
            String[] mbrs;
            Vector vals;
            for (int n = 0; n < this.rowDimMembers.size(); n++)
            {
                dim = (String) this.rowDims.get(Integer.toString(n));
                vals = (Vector) this.rowDimMembers.get(dim);
                mbrs = new String[vals.size()];
                mbrs = (String[]) vals.toArray(mbrs);
                addRowDimMembers(dim, mbrs);
            }
        }
        if (this.colDimMembers != null && this.colDimMembers.size() > 0)
        {
            String dim;
            String[] mbrs;
            Vector vals;
            for (int n = 0; n < this.colDimMembers.size(); n++)
            {
                dim = (String) this.colDims.get(Integer.toString(n));
                vals = (Vector) this.colDimMembers.get(dim);
                mbrs = new String[vals.size()];
                mbrs = (String[]) vals.toArray(mbrs);
                addColDimMembers(dim, mbrs);
            }
        }
        
        // The new grid and web grid replace any built by an earlier range.
        this.grid = getFormGrid(false);
        this.webGrid = this.hspFMDB.getWebGrid(this.grid, true, this.hspSessionId);
    }
    
    /**
     * Writes edits back. First it applies the dirty cells to the grid again, using the translator
     * from addRangeElement. Then it saves supporting details and cell notes for cells in the data
     * area, and saves the grid itself if it has data rows and columns. Finally it posts the audit
     * records and returns a freshly generated grid.
     */
    public HspFormGrid save() throws Exception
    {
        logger.entering();
        
        int row;
        int col;
        Map.Entry entry;
        
        // apply the dirty cells to the grid
        if (this.dirtyCells != null && this.dirtyCells.size() > 0)
        {
            Iterator it = this.dirtyCells.entrySet().iterator();
            int [] formGridCoords = new int[2];
            int i = 0;
            HspFormCell cell = null;
            while (it.hasNext())
            {
                entry = (Map.Entry) it.next();
                i = ((Integer) entry.getKey()).intValue();
            	row =  i / this.numSavedCols;
            	col =  i % this.numSavedCols;
                this.coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
                row = formGridCoords[0];
                col = formGridCoords[1];
                if (row >= 0 && col >= 0)
                {
                    // Here the data area starts at the form grid's first data row and column, not
                    // at the web grid's origin used in addRangeElement.
                    if (row >= this.grid.getFirstDataRow() && col >= this.grid.getFirstDataCol())
                    {
                        cell = (HspFormCell) entry.getValue();
                        if(!this.bFormReadOnly && !this.webGrid.Grid[row][col].bReadOnly ){
                        if (this.auditData)
			{
                        
                        HspFormCell oldCell = this.grid.getCell(row, col);
                        String oldVal = (oldCell != null && !isMissing(oldCell.getType())) ? Double.toString(oldCell.getDataVal()) : "#missing" ;
                        String newVal = (cell != null && !isMissing(cell.getType())) ? Double.toString(cell.getDataVal()) : "#missing" ;
                        if (!HspUtils.equals(oldVal,newVal))
                        {
                            HspFormCell[] members = this.grid.getDataCellMembers(row, col, false);
                            this.auditRecords.add(new HspAuditRecord(this.auditMsgs.LABEL_DATA, ADHOC_WRITEBACK,HspUtils.toQuotedString(members),this.auditedUserName, this.auditingTimestamp, 
                			this.auditMsgs.LABEL_SYNC_BACK,this.auditMsgs.LABEL_VALUE, oldVal, newVal));  
                        }
                        }
                        this.grid.setCellType(row, col, cell.getType());
                        if (cell.getType() != HspConstants.ESSG_DT_MISSING)
                        {
                            this.grid.setCellVal(row, col, cell.getDataVal());
                        }
                        }    
                    }
                    else
                    {
                        logger.fine("Ignoring dirty cell update to header cell: {0}, {1}", row, col);
                    }
                }
                else
                {
                    logger.fine("Non existing cell found at ordianl:  {0}", i);
                    this.numNonExistantCells++;
                }
            }
        }
        
        // Each detail that lands in the data area is tied to the member coordinates of its cell
        // and the plan type. All of them are saved in one call.
        if (this.columnDetails.size() > 0)
        {
            List detailList = new ArrayList();
            Iterator it = this.columnDetails.entrySet().iterator();
            int [] formGridCoords = new int[2];
            HspColumnDetail detail;
            int i = 0;
            while (it.hasNext())
            {
                entry = (Map.Entry) it.next();
                int ord = ((Integer) entry.getKey()).intValue();
            	row = ord / this.numSavedCols;
            	col = ord % this.numSavedCols;
                this.coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
                row = formGridCoords[0];
                col = formGridCoords[1];
                if (row >= 0 && col >= 0)
                {
                    if (row >= this.grid.getFirstDataRow() && col >= this.grid.getFirstDataCol())
                    {
                        detail = new HspColumnDetail(this.grid.getDataCellMembers(row, col, false), this.planType, ((XMLDetails) entry.getValue()).getItems());
                        detailList.add(detail);
                        // Detail audit records are inserted at the front of the list, ahead of the
                        // data records.
                        if (this.auditData)
                            this.auditRecords.add(0,new HspAuditRecord(this.auditMsgs.LABEL_SUPPORTING_DETAIL,  ADHOC_WRITEBACK,HspUtils.toQuotedString(detail.getCoordinates()),this.auditedUserName,this.auditingTimestamp,
                			this.hspAuditDB.getAuditMsgs().LABEL_SYNC_BACK,null,null,null));
                    }
                    else
                    {
                        logger.fine("Ignoring dirty cell update to header cell:  {0}, {1}",row, col);
                    }
                }
                else
                {
                    logger.fine("Non existing detail cell found at ordianl: {0}", i);
                    this.numNonExistantDetailCells++;
                }
                i++;
            }
            if (detailList != null && detailList.size() > 0)
            {
                HspColumnDetail[] details = (HspColumnDetail[]) detailList.toArray(new HspColumnDetail[detailList.size()]);
                this.hspFMDB.saveColumnDetails(details, this.hspSessionId);
            }
        }
        
        
        // Each note that lands in the data area gets its cell's member coordinates and the plan
        // type. The notes are then saved in one call.
        if (this.dirtyTexts.size() > 0)
        {
            List cellTextList = new ArrayList();
            Iterator it = this.dirtyTexts.entrySet().iterator();
            int [] formGridCoords = new int[2];
            HspCellNote note;
            int i = 0;
            while (it.hasNext())
            {
                entry = (Map.Entry) it.next();
            	int ord = ((Integer) entry.getKey()).intValue();
            	row = ord / this.numSavedCols;
            	col = ord % this.numSavedCols;
                this.coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
                row = formGridCoords[0];
                col = formGridCoords[1];
                if (row >= 0 && col >= 0)
                {
                    if (row >= this.grid.getFirstDataRow() && col >= this.grid.getFirstDataCol())
                    {
                        note = (HspCellNote) entry.getValue();
                        note.setCoordinates(this.grid.getDataCellMembers(row, col, false));
                        note.setPlanType(planType);
                        cellTextList.add(note);
                    }
                    else
                    {
                        logger.fine("Ignoring dirty cell update to header cell:  {0}, {1}", row, col);
                    }
                }
                else
                {
                    logger.fine("Non existing detail cell found at ordianl:{0}", i);
                    this.numNonExistantDetailCells++;
                }
                i++;
            }
            if (cellTextList != null && cellTextList.size() > 0)
            {
                HspCellNote[] cellTexts = (HspCellNote[]) cellTextList.toArray(new HspCellNote[cellTextList.size()]);
                this.hspFMDB.saveCellNotes(cellTexts, this.hspSessionId);
            }
        }
        // A grid with no data rows or columns is not saved.
        if (this.grid != null && this.grid.getNumDataCols() > 0 && this.grid.getNumDataRows() > 0)
            this.hspFMDB.saveFormGrid(this.grid,this.hspSessionId);
        
        // save the audited records
        if (this.auditData)
          this.auditor.postAuditRecords(auditRecords);
        
        logger.exiting();
        // The returned grid is regenerated from the working definition, with the current
        // suppression and currency settings applied.
        return getFormGrid();
    }
    
    public int getMaxAllowedRows()
    {
        return nMaxAllowedRows;
    }
    
    public void setMaxRows(int MaxRows)
    {
        nMaxAllowedRows = MaxRows;
    }
    
    public void setMaxCols(int MaxCols)
    {
        nMaxAllowedCols = MaxCols;
    }
    
    /**
     * Overrides row and column suppression; block suppression is left as it is.
     */
    public void setSuppressMissing(boolean supMissingRows, boolean supMissingCols)
    {
        this.supMissingRows = supMissingRows;
        this.supMissingCols = supMissingCols;
    }
    
    /**
     * Returns null when every member was accepted. Otherwise it returns the message of an
     * HspRuntimeException built with FOUND_INVALID_MEMBERS, followed for each dimension by a
     * space, the dimension name, a colon and the rejected names joined by ", ", for example "
     * Entity:E1, E2 Account:A9". The order of dimensions and names follows hash iteration.
     */
    public String getInfoMessage()
    {
        if (this.unknownMembersMap != null && this.unknownMembersMap.size() > 0)
        {
            String msg = new HspRuntimeException("FOUND_INVALID_MEMBERS").getMessage();
            Iterator keys = this.unknownMembersMap.keySet().iterator();
            String dimName;
            HashSet set;
            Iterator it;
            while (keys.hasNext())
            {
                dimName = (String) keys.next();
                set = (HashSet) this.unknownMembersMap.get(dimName);
                msg += " ";
                msg += dimName;
                msg += ":";
                if (set != null)
                    {
                        it = set.iterator();
                        while (it.hasNext())
                        {
                            msg += (String) it.next();
                            if (it.hasNext())
                                msg += ", ";
                        }
                    }
            }
            return msg;
        }
        return null;
    }
    
    
    /**
     * Loads a saved form as the base for this grid. Only the text after the last "/" is used as
     * the form name: "/Plans/Revenue" looks up "Revenue", and a name without "/" is used whole. A
     * missing form or form definition throws. The saved form's suppression, read-only and
     * multi-currency settings are copied, and auditing is decided for the working form. Call it
     * before adding members, since getFormMembers filters against origFormDef.
     */
    public void setFormName(String formName) throws InvalidFormException
    {
        logger.entering(formName);
        this.formName = formName;
        HspForm form = this.hspFMDB.getForm(formName.substring(formName.lastIndexOf('/') + 1), this.hspSessionId);
        if (form == null)
        {
            throw new InvalidFormException(formName);
        }
        // take the flags of the saved form
        this.origFormId = form.getId();
        this.origFormDef = this.hspFMDB.getFormDef(form.getId(),this.hspSessionId);
        if (this.origFormDef == null)
        {
            throw new InvalidFormException(formName);
        }
        this.supMissingBlocks = form.getSuppressEmptyBlocks();
        this.supMissingRows = form.getSuppressMissingRows();
        this.supMissingCols = form.getSuppressMissingCols();
        this.bFormReadOnly = form.isFormReadonly();
        if (this.formDef != null)
        {
          this.auditData = this.auditManager.getAuditData(null,this.formDef.getBaseForm()); 
          this.formDef.getBaseForm().setRequiresMultiCurrency(form.doesRequireMultiCurrency());
        }
        
        logger.exiting();
    }
    
    public int getOrigFormId()
    {
    	return this.origFormId;
    }
    
}
