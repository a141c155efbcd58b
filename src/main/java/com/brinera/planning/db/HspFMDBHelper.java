/*
 * Turns a computed HspFormGrid and its HspForm into an HspWebGrid of HspWebCell objects for
 * display and entry. The overloads all delegate to the main createWebGrid taking a user id, which
 * first fetches the session's DB handles and enforces the user's form-size warning limit. It then
 * decides read-only state: whole-grid from archive mode, the form, ad hoc rights and POV/page
 * cells, and per row, column and cell from member security, scenario validity, currency and
 * process-unit ownership. Each form cell is then converted in row-major order, with aliases,
 * precision, scale, currency codes and cell-note flags resolved per cell. A final pass shapes the
 * rows into an array and attaches account annotations and context menus. The form grid passed in
 * is modified along the way: cell types and read-only flags are written back to it.
 */
package com.brinera.planning.db;

import com.brinera.planning.FormWarningException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMGridSecurity;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDetailFormCell;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.utils.HspCellValueConverter;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds no instance state; every member shown is static, so one call's results depend only on its
 * arguments and the session-scoped DB objects it looks up.
 */
public class HspFMDBHelper {

    /**
     * Used here only to warn when a data cell's version cannot be found.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Create a HspWebGrid Object from a HspFormGrid Object
     * 
     * @param formGrid
     *            The Form Grid
     * @param form
     *            The HspForm Object
     * @param hspJS
     *            The Business Object Object
     * @param hspStateMgr
     *            The State Manager Interface
     * @param process
     *            Control for valid process units
     * @param ignoreFormWarning
     *            Control for form warning limit
     * @param stpOverride
     *            Switch for defaulting read only process management cells
     * @exception InvalidFormException
     *                Throws a form specific exception
     * @return HspWebGrid
     */

    public static HspWebGrid createWebGrid(HspFormGrid formGrid, HspForm form,
            HspJS hspJS, HspStateMgr hspStateMgr, boolean process,
            boolean ignoreFormWarning, boolean stpOverride, int sessionId,
            HspFormAdHocOptions formAdhocOptions) throws InvalidFormException
    {
        // Resolves the user id from the state manager for this session and turns off the ADF flow,
        // so the plan-type variants of the note and detail lookups are used.
        return createWebGrid(formGrid, form, hspJS, hspStateMgr.getUserId(sessionId), 
                process, ignoreFormWarning, stpOverride, sessionId, 
                formAdhocOptions, false);
    }

    /**
     * Same as the overload above, except the caller chooses adfFlow, which later decides whether
     * the note, attachment and supporting-detail lookups take the cube or the plan type.
     */
    public static HspWebGrid createWebGrid(HspFormGrid formGrid, HspForm form,
            HspJS hspJS, HspStateMgr hspStateMgr, boolean process,
            boolean ignoreFormWarning, boolean stpOverride, int sessionId,
            HspFormAdHocOptions formAdhocOptions, boolean adfFlow) throws InvalidFormException
    {
        return createWebGrid(formGrid, form, hspJS, hspStateMgr.getUserId(sessionId), 
                process, ignoreFormWarning, stpOverride, sessionId, 
                formAdhocOptions, adfFlow);
    }
    
    /**
     * Main builder that all other overloads reach. The formGrid must already be laid out, because
     * its row and column counts, first data row and column, and per-cell member intersections are
     * read directly. Returns the filled HspWebGrid. A FormWarningException is passed out
     * unchanged, and any other failure inside the main try block is wrapped in an
     * InvalidFormException.
     */
    public static HspWebGrid createWebGrid(HspFormGrid formGrid, HspForm form,
            HspJS hspJS, int userId, boolean process,
            boolean ignoreFormWarning, boolean stpOverride, int sessionId,
            HspFormAdHocOptions formAdhocOptions, boolean adfFlow) throws InvalidFormException
    {
        // Missing grid or form returns null instead of throwing, so callers must check the result.
        if ((formGrid == null) || (form == null)) {
            return null;
        }
        if (hspJS == null) {
            throw new NullPointerException("Invalid HspJS");
        }

        // These handles are fetched and null-checked before the try block, so a missing one
        // escapes as a NullPointerException rather than being wrapped in an InvalidFormException.
        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
        HspCalDB hspCalDB = hspJS.getCalDB(sessionId);
        HspCurDB hspCurDB = hspJS.getCurDB(sessionId);
        HspPMDB hspPMDB = hspJS.getPMDB(sessionId);
        HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
        HspAlsDB hspAliasDB = hspJS.getAlsDB(sessionId);
        HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
        HspPrefDB hspPDB = hspJS.getPrefDB(sessionId);
        HspMenuDB hspMenuDB = hspJS.getMenuDB(sessionId);
        
        HspSystemCfg cfg = hspJS.getSystemCfg();
        // The planning bean is optional and is used only for its date format. With no bean the
        // converter below receives a null DateFormat.
        HyperionPlanningBean hspPlanning = (HyperionPlanningBean)hspJS.getSessionProperties("PLANNING_BEAN", sessionId);

        if (hspDEDB == null) {
            throw new NullPointerException("Invalid Dimention Editor DB");
        } else if (hspCalDB == null) {
            throw new NullPointerException("Invalid Calendar DB");
        } else if (hspCurDB == null) {
            throw new NullPointerException("Invalid Currancy DB");
        } else if (hspPMDB == null) {
            throw new NullPointerException("Invalid Process Management DB");
        } else if (hspSecDB == null) {
            throw new NullPointerException("Invalid Security DB");
        } else if (hspAliasDB == null) {
            throw new NullPointerException("Invalid Alias DB");
        } else if (hspFMDB == null) {
            throw new NullPointerException("Invalid Form Manager DB");
        } else if (hspPDB == null) {
            throw new NullPointerException("Invalid Prefrences DB");
        }

        // Built before any cell is changed. It is consulted only at the process-unit ownership
        // check for users whose type is non-zero.
        HspPMGridSecurity pmSecurity = new HspPMGridSecurity(hspJS, formGrid, sessionId);

        HspWebGrid oWebGrid = null;
        HspWebCell[][] oGrid = null;
        HspFormCell cell = null;
        HspFormDef formDefinition = null;
        HspFormAdHocOptions adHocOptions = null;
        HspPrefs userPreferences = null;
        boolean bLevelZero;
        boolean isMultiCurrencyApp = false;
        // This starting value never reaches a lookup: both branches of the alias-table choice
        // inside the try assign aliasTblId before any alias is read.
        int aliasTblId = 14;
        DateFormat dateFormat = null; 
        if(hspPlanning != null) {
        	dateFormat = hspPlanning.getDateformat();
        }
        // Formats each cell's value as text, using the missing-value label the grid holds at the
        // time of the call.
        HspCellValueConverter cvConverter = new HspCellValueConverter(hspJS, sessionId, dateFormat);
        ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter(sessionId);
        // Declared outside the cell loop and not reset per cell. Each web cell therefore gets the
        // query type of the most recent non-blank member header processed before it, or -1 if
        // there was none.
        int queryType = -1;

        try {
            // Preferences supply the form-size warning limit, the alias table fallback and the
            // page display mode, so a null result is replaced with defaults before any of them are
            // read.
            userPreferences = hspPDB.getPrefs(sessionId);
            if (userPreferences == null) {
                // for the first time when the preferences table is not yet
                // populated for the user. This will set userpreferneces to
                // default values.
                userPreferences = hspPDB.getDefaultPrefs(sessionId);
            }
            // A limit of zero or less disables the check. Example: 40 data columns times 30 data
            // rows gives 1200 cells, which exceeds a limit of 1000 and aborts with
            // FormWarningException unless ignoreFormWarning is set.
            int formWarning = userPreferences.getFormWarning();

            if (formWarning > 0 && !ignoreFormWarning) {
                int formSize = formGrid.getNumDataCols() *
                        formGrid.getNumDataRows();
                if (formSize > formWarning){
                    throw new FormWarningException(form.getName());
                }
            }

            // A working definition already held by the grid takes precedence over the one stored
            // for the form id. The chosen definition is later the source of the context menus.
            if (formGrid.getWorkingFormDef() != null) {
                formDefinition = formGrid.getWorkingFormDef();
            } else {
                formDefinition = hspFMDB.getFormDef(form.getId(), sessionId);
            }

            // Cells whose row and column are at or beyond these origins are treated as data cells
            // in the conversion loop. Everything above or left of them is header.
            oWebGrid = new HspWebGrid(form.getName(),
                    formGrid.getCurrentPageAsString(), stpOverride);
            oWebGrid.form = form;
            oWebGrid.formDef = formDefinition;
            oWebGrid.formGrid = formGrid;
            adHocOptions = formAdhocOptions; 

            oWebGrid.DataOrigin_c = formGrid.getFirstDataCol();
            oWebGrid.DataOrigin_r = formGrid.getFirstDataRow();

            int nRows, nCols;
            nRows = formGrid.getNumRows();
            nCols = formGrid.getNumCols();

            if (cfg != null){
                isMultiCurrencyApp = cfg.isMultiCurrency();
            }
            
            // An ad hoc alias table id other than -1 overrides the user's preferred alias table.
            if(adHocOptions != null && adHocOptions.getAliasTableId()!=-1)
            {
            	aliasTblId = adHocOptions.getAliasTableId();
            } else{
            	 aliasTblId = userPreferences.getAliastblId();
            }
                  

            // Archive mode makes the whole grid read-only, as does a read-only form.
            boolean inArchiveMode = formGrid.IsArchiveMode();
            oWebGrid.ArchiveMode = inArchiveMode;
            // Check for form or user read only too.
            boolean allReadOnly = (inArchiveMode || form.isFormReadonly());

            // For form type 1, a form id of -1, or any ad hoc options, the ad hoc read-only status
            // of the user replaces the earlier value instead of being combined with it. This can
            // clear read-only even for an archived or read-only form.
            if (form.getFormType() == 1 || form.getId() == -1 || adHocOptions != null){
                allReadOnly = hspSecDB.isAdHocReadOnlyUser(userId, sessionId);
            }

            // Checking if the form is valid for Adhoc & is accessible to the
            // user or not
            boolean isAdHoc = form.isAdhocEnabled();
            // These flags mark cells as having no access, which is separate from read-only. They
            // are filled only when the form allows ad hoc use.
            boolean allNoAccess = false;
            boolean rowNoAccess = false;
            boolean[] colNoAccess = new boolean[nCols];

            // A member counts as inaccessible when its dimension is secured and the session user's
            // access to it is 0. One such POV or page member blocks the whole grid, one in a
            // column header blocks that column, and one in a row header blocks that row.
            if (isAdHoc) {
                Vector povs = formGrid.getPOVs();
                HspFormCell[] page;

                // Check for POV
                if (povs != null) {
                    // Each POV entry is cast to HspFormCell for its member id. The first
                    // inaccessible one ends the scan.
                    for (Iterator povIt = povs.iterator(); povIt.hasNext();) {
                        Object pov = povIt.next();
                        HspMember mem = hspDEDB.getMemberById((((HspFormCell) pov).getMbrId()));
                        if (hspDEDB.isDimensionSecured(mem.getDimId(), sessionId)
                                && hspSecDB.getAccess(hspSecDB.getUser(hspJS.getMyUserId(sessionId)),
                                        mem) == 0) {
                            // full form read only
                            allNoAccess = true;
                            break;
                        }
                    }
                }
                // Check for Page
                if (!allNoAccess) {
                    // Page members are checked only if no POV member already blocked the grid.
                    page = formGrid.getCurrentPage();
                    if (page != null) {
                        for (HspFormCell aPage : page) {
                            HspMember mem = hspDEDB.getMemberById(aPage.getMbrId());
                            if (hspDEDB.isDimensionSecured(mem.getDimId(), sessionId)
                                    && hspSecDB.getAccess(hspSecDB.getUser(hspJS.getMyUserId(sessionId)),
                                    mem) == 0) {
                                allNoAccess = true;
                                break;
                            }
                        }
                    }
                }

                // Check for column headers access
                if (!allNoAccess) {
                    // Header rows run from 1 up to the first data row. Row 0 is skipped here
                    // because the POV check below reads POV and page cells from row 0.
                    for (int c = formGrid.getFirstDataCol(); c < nCols; c++) {
                        colNoAccess[c] = false;
                        for (int r = 1; r < formGrid.getFirstDataRow(); r++) {
                            HspFormCell formCell = formGrid.getCell(r, c);
                            if (formCell != null) {
                                HspMember mem = hspDEDB.getMemberById(formCell.getMbrId());
                                if (hspDEDB.isDimensionSecured(mem.getDimId(), sessionId)
                                        && hspSecDB.getAccess(hspSecDB.getUser(hspJS.getMyUserId(sessionId)),
                                        mem) == 0) {
                                    colNoAccess[c] = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Check for row headers access
                for (int r = formGrid.getFirstDataRow(); r < nRows; r++) {
                    // Reset for every data row, so one blocked row does not spill into the next.
                    rowNoAccess = false;
                    // First check for complete row headers
                    if (!allNoAccess) {
                        for (int c = 0; c < formGrid.getFirstDataCol(); c++) {
                            HspFormCell formCell = formGrid.getCell(r, c);
                            if (formCell != null){
                                HspMember mem = hspDEDB.getMemberById(formCell.getMbrId());
                                if (hspDEDB.isDimensionSecured(mem.getDimId(), sessionId)
                                        && hspSecDB.getAccess(hspSecDB.getUser(hspJS.getMyUserId(sessionId)),
                                        mem) == 0) {
                                    rowNoAccess = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Set readonly properties based on above check
                    for (int c = formGrid.getFirstDataCol(); c < nCols; c++) {
                        // Blocked data cells get type code 9 written into the caller's form grid.
                        // These stored types are what the conversion loop later reads back through
                        // getType.
                        if (allNoAccess || rowNoAccess || colNoAccess[c]) {
                            formGrid.setCellType(r, c, 9);
                        }
                    }
                }
            }
            // Counts the row-0 columns that hold POV and page cells. Example: first data column 2,
            // three POVs and one page give columns 2 through 5 to check.
            int pagePovSizeCount = formGrid.getFirstDataCol();
            if (formGrid.getPOVs() != null){
                pagePovSizeCount += formGrid.getPOVs().size();
            }
            if (formGrid.getPageList() != null){
                pagePovSizeCount += formGrid.getPageList().size();
            }
            // Check for POV
            for (int c = formGrid.getFirstDataCol(); c < pagePovSizeCount; c++) {
                // One read-only POV or page cell makes the whole grid read-only.
                cell = formGrid.getCell(0, c);
                if (cell != null && cell.isReadOnly()) {
                    allReadOnly = true;
                    break;
                }
            }

            // Check for row based read only
            if (!allReadOnly) {
                // A read-only row header marks every data cell of its row as read-only in the form
                // grid. The conversion loop then picks this up through cell.isReadOnly. Only the
                // first read-only header in a row is needed, hence the break.
                for (int r = formGrid.getFirstDataRow(); r < nRows; r++) {
                    for (int c = 0; c < formGrid.getFirstDataCol(); c++) {
                        cell = formGrid.getCell(r, c);
                        if (cell != null && cell.isReadOnly()) {
                            for (int cc = formGrid.getFirstDataCol(); cc < nCols; cc++) {
                                cell = formGrid.getCell(r, cc);
                                if (cell != null) {
                                    cell.setReadOnly(true);
                                }
                            }
                            break;
                        }
                    }
                }
                // check for column based read only
                for (int c = formGrid.getFirstDataCol(); c < nCols; c++) {
                    // Same propagation for columns: a read-only header in rows 1 up to the first
                    // data row marks every data cell below it.
                    for (int r = 1; r < formGrid.getFirstDataRow(); r++) {
                        cell = formGrid.getCell(r, c);
                        if (cell != null && cell.isReadOnly()) {
                            for (int rr = formGrid.getFirstDataRow(); rr < nRows; rr++) {
                                cell = formGrid.getCell(rr, c);
                                if (cell != null) {
                                    cell.setReadOnly(true);
                                }
                            }
                            break;
                        }
                    }
                }
            }

            oWebGrid.setNameDisplay(form.getOptions());

            // Sets the text shown for missing values: the ad hoc label when ad hoc options exist,
            // an empty string when the form's showPoundMissing is set, and "#missing" otherwise.
            // The value substitution after the switch relies on this choice.
            if (adHocOptions != null) {
                oWebGrid.isAdHoc = true;
                oWebGrid.setPoundMissing(adHocOptions.getMissingLabelText());
            } else {
                if (form.showPoundMissing()) {
                    oWebGrid.setPoundMissing("");
                } else {
                    oWebGrid.setPoundMissing("#missing");
                }
            }
  
            int planType = -1;
            planType = form.getPlanType();

            // The cube's type is read for every writable data cell in the write checks, so the
            // plan type must resolve to a cube.
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            oWebGrid.PlanType = planType;

            HspCalendar hspCalendar = hspCalDB.getCalendar();
            oWebGrid.nBaseTimePeriod = hspCalendar.getBaseTimePeriod();
            oWebGrid.setRequiresMultiCurrency(form.doesRequireMultiCurrency());

            HspAccount oAccountMember = null;
            HspCurrency oCurrencyMember = null;
            HspEntity oEntityMember = null;
            oWebGrid.nTPDimAxis = -1;

            // Slot 0 holds currency precision, slot 1 non-currency and slot 2 percentage. A data
            // cell later picks the slot from its data type.
            if (adHocOptions != null) {
                oWebGrid.MinPrecision[0] = adHocOptions.getPrecisionCurrencyMin();
                oWebGrid.MinPrecision[1] = adHocOptions.getPrecisionNonCurrencyMin();
                oWebGrid.MinPrecision[2] = adHocOptions.getPrecisionPercentageMin();
                oWebGrid.MaxPrecision[0] = adHocOptions.getPrecisionCurrencyMax();
                oWebGrid.MaxPrecision[1] = adHocOptions.getPrecisionNonCurrencyMax();
                oWebGrid.MaxPrecision[2] = adHocOptions.getPrecisionPercentageMax();
            } else {
                oWebGrid.MinPrecision[0] = form.getMinPrecision1();
                oWebGrid.MinPrecision[1] = form.getMinPrecision2();
                oWebGrid.MinPrecision[2] = form.getMinPrecision3();
                oWebGrid.MaxPrecision[0] = form.getMaxPrecision1();
                oWebGrid.MaxPrecision[1] = form.getMaxPrecision2();
                oWebGrid.MaxPrecision[2] = form.getMaxPrecision3();
            }
            oWebGrid.POV = formGrid.getPOVs();
            oWebGrid.currentPage = formGrid.getCurrentPage();
            // How pages are displayed follows the user's page display preference.
            oWebGrid.setPages(formGrid.getPages(), userPreferences.getPageDisplay());

            oWebGrid.numDataRows = formGrid.getNumDataRows();
            oWebGrid.numDataCols = formGrid.getNumDataCols();

            HspAccountDesc[] accountDescriptions = null;
            int[] accountIds = null;
            int[] scenarioIds = null;
            int[] versionIds = null;
            int[] entityIds = null;

            boolean[] accountAccess = null;
            boolean[] scenarioAccess = null;
            boolean[] versionAccess = null;
            boolean[] entityAccess = null;

            // Arrays are indexed by grid row and filled from header cells of dimensions Account,
            // Scenario, Version and Entity. A 0 entry means that row had no such header cell.
            if (form.supportsSubPUAnnotations()) {
                accountDescriptions = new HspAccountDesc[nRows];
                accountIds = new int[nRows];
                scenarioIds = new int[nRows];
                versionIds = new int[nRows];
                entityIds = new int[nRows];

                accountAccess = new boolean[nRows];
                scenarioAccess = new boolean[nRows];
                versionAccess = new boolean[nRows];
                entityAccess = new boolean[nRows];
            }

            // A user type of 0 skips the process-unit ownership check. The user object is used to
            // suppress member-formula flags for actual role 4.
            int userType = hspSecDB.getUserType(userId);
            HspUser user = hspSecDB.getUser(userId);

            int mbrId = -1;
            int dimId = -1;
            int parentId = -1;
            // These live across all cells. The loop resets most of them at the start of each cell,
            // but style keeps the previous cell's value when a cell is null, and nAttrib is read
            // from the cell only when the grid is not all read-only.
            int nType = 0 ;
            int nAttrib = 0;
            double location = 0 ;
            boolean bNoneLevelZero = false;
            HspWebCell oWebCell = null;
            Vector vGrid = new Vector(nRows);
            Vector vRow = null;
            boolean bBlank = false;
            boolean bReadOnly = false ;
            int enteredCurrency = 0;
            String currencyCode = null;
            String defCurrencyCode = null;
            boolean formRequiresMultiCurrency = form.doesRequireMultiCurrency();
            boolean hasSupportingDetail = false;
            boolean drillable = false;
            boolean hasCellNote = false;
            boolean hasCellAttach = false;
            int style = 3;
            int entityType = 0;
            int usedIn = 0;
            // Flags rows containing a type -7 cell. The array is handed to the web grid as is.
            boolean[] isRowSCA = new boolean[nRows];
            HspMember baseMember = null;
            boolean isShared = false;
            int segmentProperties = 0;
            boolean hasMemberFormula = false;
            int access;
            int counter1 = 0;

            // Builds one Vector per grid row holding exactly nCols web cells, including blank
            // ones, so positions match the form grid before the array pass trims them.
            for (int r = 0; r < nRows; r++) {
                isRowSCA[r] = false;
                vRow = new Vector(nCols);
                
                for (int c = 0; c < nCols; c++) {
                    counter1++;
                    String sMember = null;
                    mbrId = -1;
                    dimId = -1;
                    parentId = -1;
                    String sAlias = null;
                    HspAlias Alias = null;
                    String sParent = null;
                    String sValue = null;
                    int nDataType = 0;
                    int nAcctType = 0;
                    int minPrecision = 0;
                    int maxPrecision = 0;
                    int nScale = 0;
                    // Starts from the caller's process flag. Member header cells clear it.
                    boolean bProcess = process;
                    boolean bTimePeriod = false;

                    // A weight of 30 is used unless the account's time balance is one of the two
                    // weighted-average kinds.
                    int tpWeight = 30;
                    boolean bBottomUpVer = false;
                    int nUse445 = 0;
                    int nTimeBalance = 0;
                    int skipType = 0;

                    bBlank = false;
                    bLevelZero = true;
                    location = 0 ;
                    enteredCurrency = 0;
                    hasSupportingDetail = false;
                    hasCellNote = false;
                    hasCellAttach = false;
                    drillable = false;

                    String sDisplay = null;
                    entityType = 0;
                    usedIn = 0;
                    isShared = false;
                    segmentProperties = 0;
                    hasMemberFormula = false;
                    cell = formGrid.getCell(r, c);
                    // A missing form cell becomes a blank, writable web cell of type 4 with no
                    // value.
                    if (cell == null) {
                        // Empty cell
                        bBlank = true;
                        bReadOnly = false;
                        nAttrib = 0;
                        nType = 4;
                    } else {
                         // Whole-grid read-only wins. Otherwise the cell's own flag applies, and
                         // an attribute with its low bit set also forces read-only.
                         if (allReadOnly) {
                            bReadOnly = true ;
                        } else {
                            bReadOnly = cell.isReadOnly();
                            nAttrib = cell.getAttribute();
                            if ((nAttrib & 1) == 1) {
                                bReadOnly = true;
                            }
                        }
                        nType = cell.getType();
                        

                        // Converted for every non-null cell, headers included, before the type
                        // decides anything else.
                        sValue = cvConverter.getCellValAsString(cell, oWebGrid.getPoundMissing());
                        style = cell.getStyle();

                        // Only types -10, -7, 4 and 10 get special handling here. Any other type
                        // keeps the defaults set at the top of the loop and is only affected by
                        // the data-cell block after the switch.
                        switch (nType) {
                            // Type -10 records member identity and location, but no alias,
                            // level-zero test or formula check. It is not marked blank, so it
                            // passes through the data-cell block when it lies in the data area.
                            case -10:
                                sMember = cell.getMbrName();
                                sParent = cell.getParentName();
                                parentId = cell.getParentId();
                                mbrId = cell.getMbrId();
                                dimId = cell.getDimId();
                                location = cell.location;
                                bProcess = false;
                                break;
                            case -7:
                                isRowSCA[r] = true;
                                bBlank = true;
                                break;
                            case 4:
                                bBlank = true;
                                break;
                            // Type 10 is a member header: the cell that gets alias, level,
                            // formula, entity and annotation handling.
                            case 10:
                                sMember = cell.getMbrName();
                                mbrId = cell.getMbrId();
                                dimId = cell.getDimId();
                                parentId = cell.getParentId();
                                bProcess = false;
                                location = cell.location;

                                usedIn = hspDEDB.getUsedIn(dimId, mbrId);
                                segmentProperties = cell.getLocationStyle();
                                // The member is looked up by name, and its formula for the plan
                                // type counts only if it holds non-whitespace text. A user whose
                                // actual role is 4 never gets the formula flag.
                                if (sMember != null) {
                                    HspMember member = hspDEDB.getMemberByName(sMember);
                                    if (member != null) {
                                        String memberFormula =
                                                member.getFormulaOrDefault(oWebGrid.PlanType);
                                        if (memberFormula != null && memberFormula.trim().length() > 0) {
                                            if (user != null && user.getActualUserRole() == 4) {
                                                hasMemberFormula = false;
                                            } else {
                                                hasMemberFormula = true;
                                            }
                                        }
                                    }
                                }

                                // For workforce plan types, entity headers take their read-only
                                // state solely from the user's access to that entity: anything
                                // other than read-write or write is read-only. This replaces any
                                // earlier value, including one set from whole-grid read-only.
                                if ((planType == mma.getWorkforcePlanType()) && (dimId == HspConstants.kDimensionEntity)) {
                                    HspEntity entityObj = hspDEDB.getEntity(mbrId);
                                    if (entityObj != null) {
                                        access = hspSecDB.getAccess(userId, entityObj);
                                        bReadOnly = access != HspConstants.ACCESS_READ_WRITE && access != HspConstants.ACCESS_WRITE;
                                    }
                                }

                                // Shared members are tested for level zero through the base member
                                // with the same name in the dimension. If no base member is found,
                                // bLevelZero stays true.
                                if (cell.objectType == HspConstants.gObjType_SharedMember) {
                                    isShared = true;
                                    baseMember = hspDEDB.getDimMember(cell
                                            .getDimId(), cell.getMbrName());
                                    if (baseMember != null) {
                                        bLevelZero = isLevelZero(cell, hspDEDB, dimId, baseMember.getId(), planType, sessionId);
                                    }
                                } else {
                                    baseMember = null;
                                    bLevelZero = isLevelZero(cell, hspDEDB, dimId, mbrId, planType, sessionId);
                                }
                                // Header cells above the first data row are blanked unless their
                                // layout type is 3. A blanked one that is not level zero sets
                                // bNoneLevelZero, which later clears the level-zero flag on every
                                // web cell.
                                if (r < formGrid.getFirstDataRow() && (cell.getLayoutType() != 3)) {
                                    bBlank = true;
                                    if (!bLevelZero) {
                                        bNoneLevelZero = true; 
                                    }
                                }

                                // Blanked headers skip alias retrieval. Shared members take the
                                // alias of their base member.
                                if (!bBlank) {
                                    sMember = cell.getName();
                                    sParent = cell.getParentName();

                                    // retrieve Alias
                                    if ((cell.objectType == HspConstants.gObjType_SharedMember) && (baseMember != null)) {
                                        Alias = hspAliasDB.getAlias(aliasTblId, baseMember.getId());
                                    } else {
                                        Alias = hspAliasDB.getAlias(aliasTblId, cell.getMbrId());
                                    }
                                    if (Alias != null) {
                                        sAlias = Alias.getName();
                                    }

                                    // When the query type is one of the dynamic-time-series kinds,
                                    // the alias is wrapped with the series member found in the
                                    // same dimension. Example: member alias "Q1" and series alias
                                    // "X" give "X(Q1)". With no series alias the constant's text
                                    // wraps "Q1". With no member alias the series alias wraps the
                                    // member name. If neither exists, sAlias stays null.
                                    HspMember dtsMember;
                                    String dtsMemberAlias = null;
                                    queryType = cell.getQueryType();
                                    switch (queryType) {
                                        // HTD variant: looks up the ESS_Q_DTS_HTD member of the
                                        // cell's dimension and applies the three-way combination
                                        // described above.
                                        case HspConstants.ESS_QUERY_DTS_HTD :
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_HTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_HTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }

                                            break;
                                        // Same combination as the HTD case, using the
                                        // ESS_Q_DTS_YTD member.
                                        case HspConstants.ESS_QUERY_DTS_YTD :
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_YTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_YTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                        // Same combination, using the ESS_Q_DTS_STD member.
                                        case HspConstants.ESS_QUERY_DTS_STD:
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_STD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_STD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                        // Same combination, using the ESS_Q_DTS_PTD member.
                                        case HspConstants.ESS_QUERY_DTS_PTD:
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_PTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_PTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                        // Same combination, using the ESS_Q_DTS_QTD member.
                                        case HspConstants.ESS_QUERY_DTS_QTD:
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_QTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_QTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                        // Same combination, using the ESS_Q_DTS_MTD member.
                                        case HspConstants.ESS_QUERY_DTS_MTD:
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_MTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_MTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                        // Same combination, using the ESS_Q_DTS_WTD member.
                                        case HspConstants.ESS_QUERY_DTS_WTD:
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_WTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_WTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                        // Same combination, using the ESS_Q_DTS_DTD member.
                                        case HspConstants.ESS_QUERY_DTS_DTD :
                                            dtsMember = hspDEDB.getDimMember(cell.getDimId(), HspConstants.ESS_Q_DTS_DTD);
                                            Alias = hspAliasDB.getAlias(
                                                    aliasTblId, dtsMember.getId());
                                            if (Alias != null) {
                                                dtsMemberAlias = Alias.getName();
                                            }
                                            if ((sAlias != null)
                                                    && (dtsMemberAlias == null)) {
                                                sAlias = HspConstants.ESS_Q_DTS_DTD + "(" + sAlias + ")";
                                            } else if ((sAlias == null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + hspDEDB.getDimMember(dimId,
                                                                cell.getMbrId()).getName() + ")";
                                            } else if ((sAlias != null)
                                                    && (dtsMemberAlias != null)) {
                                                sAlias = dtsMemberAlias + "("
                                                        + sAlias + ")";
                                            }
                                            break;
                                    }
                                    // Only non-blank headers are flagged as time-period cells.
                                    bTimePeriod = (cell.getDimId() == HspConstants.kDimensionTimePeriod);
                                } // end retrieving alias

                                // Recorded for blank headers too. When several time-period headers
                                // exist, the last one visited in row-major order sets the axis and
                                // index.
                                if (cell.getDimId() == HspConstants.kDimensionTimePeriod) {
                                    oWebGrid.nTPDimAxis = cell.getLayoutType();
                                    oWebGrid.nTPDimIndex = (int) cell.getOrdinal();
                                }

                                // Stores header ids and read-only flags under the header's own
                                // row. The annotation pass after the loop reads them per data row,
                                // falling back to the row-0 entry when a row has none.
                                if (form.supportsSubPUAnnotations()) {
                                    if (cell.getDimId() == HspConstants.kDimensionAccount) {
                                        accountIds[r] = cell.getMbrId();
                                        accountAccess[r] = cell.isReadOnly();
                                    } else if (cell.getDimId() == HspConstants.kDimensionScenario) {
                                        scenarioIds[r] = cell.getMbrId();
                                        scenarioAccess[r] = cell.isReadOnly();
                                    } else if (cell.getDimId() == HspConstants.kDimensionVersion) {
                                        versionIds[r] = cell.getMbrId();
                                        versionAccess[r] = cell.isReadOnly();
                                    } else if (cell.getDimId() == HspConstants.kDimensionEntity) {
                                        entityIds[r] = cell.getMbrId();
                                        entityAccess[r] = cell.isReadOnly();
                                    }
                                }

                                // A header entity sets the cell's entity type. oEntityMember is
                                // replaced again for each data cell.
                                if (cell.getDimId() == HspConstants.kDimensionEntity) {
                                    oEntityMember = hspDEDB.getEntity(cell.getMbrId());
                                    if (oEntityMember != null) {
                                        entityType = oEntityMember.getEntityType();
                                    }
                                }
                                break;
                        } // end of switch

                        // Only non-blank cells inside the data area resolve the member at their
                        // intersection for account, currency, entity, time period, year, version
                        // and scenario.
                        if (!bBlank && (r >= oWebGrid.DataOrigin_r) &&
                                (c >= oWebGrid.DataOrigin_c)) {
                            // Retrieve MemberObjects for AccountType, UseNum445, and TimePeriodCount
                            int accountId = formGrid.getDataCellMemberId(r, c,
                                    HspConstants.kDimensionAccount);
                            oAccountMember = hspDEDB.getAccount(accountId);

                            // Retrieve MemberObject for Currency
                            int currencyId = formGrid.getDataCellMemberId(r, c,
                                    HspConstants.kDimensionCurrency);
                            // Compared against the local-currency member in the multi-currency
                            // write check and when choosing between entered-currency and
                            // dimension-currency codes.
                            int currencyId2 = currencyId;
                            oCurrencyMember = hspCurDB.getCurrency(currencyId);

                            // Retrieve MemberObject for Entity
                            int entityId = formGrid.getDataCellMemberId(r, c,
                                    HspConstants.kDimensionEntity);
                            oEntityMember = hspDEDB.getEntity(entityId);
                            int baseEntityId = entityId;
                            if (oEntityMember != null){
                                baseEntityId = oEntityMember.getBaseMemberId();
                                if (baseEntityId <= 0){
                                    baseEntityId = entityId;
                                }
                            }
                            // Data type 0 is treated as 1. Types 1, 2 and 3 take precision slots
                            // 0, 1 and 2. Any other type gets minimum 0 and maximum -1.
                            nDataType = cell.getDataType();
                            if (nDataType == 0) {
                                nDataType = 1;
                            }
                            if (nDataType == 1) {
                                minPrecision = oWebGrid.MinPrecision[0];
                                maxPrecision = oWebGrid.MaxPrecision[0];
                            } else if (nDataType == 2){
                                minPrecision = oWebGrid.MinPrecision[1];
                                maxPrecision = oWebGrid.MaxPrecision[1];
                            } else if (nDataType == 3) {
                                minPrecision = oWebGrid.MinPrecision[2];
                                maxPrecision = oWebGrid.MaxPrecision[2];
                            } else {
                                minPrecision = 0;
                                maxPrecision = -1;
                            }
                            nScale = 0;
                            // Scale applies only to type-1 cells that are not supporting detail
                            // and have an entity. A non-local currency member gives its own scale.
                            // For the local currency member, the cell's entered currency is used,
                            // or the entity's default when that is 0 or less. If the form uses
                            // currency precision, both bounds become that currency's precision.
                            if ((! (cell instanceof HspDetailFormCell)) && (! cell.isFromSupporting()) && (oEntityMember != null) && (nDataType == 1)){
                                if(currencyId != HspConstants.gObject_LocalCrncyMbr){
                                   if(oCurrencyMember != null){
                                      nScale = oCurrencyMember.getScale();
                                   }
                                }else{
                                    enteredCurrency = cell.getCurrencyId();
                                    if (enteredCurrency <= 0){
                                        enteredCurrency = oEntityMember.getDefaultCurrency();
                                    }
                                    oCurrencyMember = hspCurDB.getCurrency(enteredCurrency);
                                    if(oCurrencyMember != null){
                                       nScale = oCurrencyMember.getScale();
                                    }
                                }
                                if ((form.getUseCurrencyPrecision()) && (oCurrencyMember != null)){
                                    minPrecision = oCurrencyMember.getPrecision();
                                    maxPrecision = oCurrencyMember.getPrecision();
                                }
                            }

                            // Without an account, the account type, 445 use, time balance and skip
                            // value all stay 0.
                            if (oAccountMember != null){
                                nAcctType = oAccountMember.getAccountType();
                                nUse445 = oAccountMember.getUse445();
                                nTimeBalance = oAccountMember.getTimeBalance();
                                skipType = oAccountMember.getSkipValue();
                            }

                            // Retrieve member id for TimePeriod
                            int tpId = formGrid.getDataCellMemberId(r, c,
                                    HspConstants.kDimensionTimePeriod);

                            // Retrieve member id for Year
                            int yearId = formGrid.getDataCellMemberId(r, c,
                                    HspConstants.kDimensionYear);

                            // For the two weighted-average time balances, the weight comes from
                            // the calendar for this period and year. Otherwise it is 30.
                            if ((nTimeBalance == HspConstants.kDataTimeBalWeightedAverage_Actual_Actual) || (nTimeBalance == HspConstants.kDataTimeBalWeightedAverage_Actual_365)) {
                                tpWeight = hspCalDB.getTPWeight(tpId, yearId, nTimeBalance) ;
                            } else {
                                tpWeight = 30 ;
                            }

                            // Retrieve MemberObject for Version
                            int versionId = formGrid.getDataCellMemberId(r, c,
                                    HspConstants.kDimensionVersion);

                            // get the base member if it is a shared version
                            HspVersion version = hspPMDB.getVersion(versionId);
                            // A shared version is replaced by its base version before it is used
                            // in the scenario check and the bottom-up test.
                            if (version != null && version.isSharedMember()){
                               version = hspPMDB.getVersion(version.getBaseMemberId());
                            }
                            // Write checks run in this order, and each runs only while the cell is
                            // still writable. First, in multi-currency applications on cubes that
                            // are neither reporting nor ASO, non-local-currency cells become
                            // read-only. Then, on non-reporting cubes, the scenario must be valid
                            // for the version, account and period. Finally, users of non-zero type
                            // must own the cell's process unit.
                            if (!bReadOnly) {
                                if (isMultiCurrencyApp && cube.getType() != HspConstants.REPORTING_CUBE
                                        && cube.getType() != HspConstants.ASO_CUBE
                                        && currencyId2 != HspConstants.gObject_LocalCrncyMbr) {
                                    bReadOnly = true;
                                }
                                if (!bReadOnly && cube.getType() != HspConstants.REPORTING_CUBE){
                                    int scenarioId = formGrid.getDataCellMemberId(r, c,
                                            HspConstants.kDimensionScenario);
                                    HspScenario oScenario = hspPMDB.getScenario(scenarioId);
                                    // get the base member if it is a shared scenario
                                    if (oScenario != null && oScenario.isSharedMember()){
                                       oScenario = hspPMDB.getScenario(oScenario.getBaseMemberId());
                                    }
                                    try {
                                        // A missing scenario leaves the cell writable, and so does
                                        // an IllegalArgumentException from the validity check.
                                        // Otherwise the cell is read-only exactly when the check
                                        // fails.
                                        bReadOnly = (oScenario != null) ? (! hspCalDB.isScenarioValid(oScenario, version, oAccountMember, tpId, yearId, formGrid, formGrid.getDataCellMemberLocation(r, c, 34), sessionId)) : false ;
                                    } catch (IllegalArgumentException e) {
                                        bReadOnly = false ;
                                    } 

                                    // Check for user is owner of PU
                                    if (!bReadOnly && userType != 0) {
                                        bReadOnly = (!pmSecurity.isOwnerOfPUAtCell(r,c));
                                    }
                                }
                            }

                            // A version that cannot be found is logged and treated as bottom-up.
                            // Otherwise a version is bottom-up only when its type is 1.
                            if (version == null) {
                                logger.warn("HSP-04002", Integer.valueOf(versionId));
                                bBottomUpVer = true ;
                            } else {
                                bBottomUpVer = (version.getVersionType() == 1) ;
                            }
                            currencyCode = "";
                            defCurrencyCode = "";
                            // For the local currency member, defCurrencyCode is the entity
                            // default's code and currencyCode is the entered currency's code.
                            // Example: entity default id 5 and cell currency 7 give entered
                            // currency 7, and because 7 differs from 5 the form is flagged as
                            // needing multiple currencies.
                            if(currencyId2 == HspConstants.gObject_LocalCrncyMbr){
                               enteredCurrency = cell.getCurrencyId();
                               if(oEntityMember != null){
                                   HspCurrency cur = hspCurDB.getCurrency(oEntityMember.getDefaultCurrency());
                                   if(cur != null){
                                      defCurrencyCode = cur.getCurrencyCode();
                                   }
                               }
                               if(enteredCurrency <= 0){
                                   if(oEntityMember != null){
                                      enteredCurrency = oEntityMember.getDefaultCurrency();
                                   }
                               }
                               if (enteredCurrency > 0){
                                   HspCurrency cur = hspCurDB.getCurrency(enteredCurrency);
                                   if(cur != null){
                                      currencyCode = cur.getCurrencyCode();
                                   }else{
                                      currencyCode = "";
                                   }
                               }
                               if (! formRequiresMultiCurrency && oEntityMember != null && cell.getCurrencyId()>0 && enteredCurrency != oEntityMember.getDefaultCurrency()){
                                   formRequiresMultiCurrency = true ;
                                   oWebGrid.setRequiresMultiCurrency(true);
                               }
                               if(currencyCode.equals("") && bBottomUpVer && bLevelZero){
                                   currencyCode = defCurrencyCode;
                               }
                            }else{ // Not reporting currency so show currency of the currency dimension
                            	// For other currency members there is no entered currency:
                            	// currencyCode stays empty and the default code is that currency
                            	// member's own code.
                            	currencyCode = "";
                                HspCurrency cur = hspCurDB.getCurrency(currencyId);
                                if(cur != null){
                                   defCurrencyCode = cur.getCurrencyCode();
                                }
                            }
                               
                            // Hook for support of multiple default currency. 
                            // Sets the current default currency to the 1st/master currency defined.
                            if((defCurrencyCode == null) || (defCurrencyCode.length() == 0) || defCurrencyCode.equalsIgnoreCase("Currencies")){
                            	// An empty default code, or one equal to "Currencies", falls back
                            	// to the first default currency. An empty vector makes
                            	// firstElement throw, which the catch below turns into an
                            	// InvalidFormException.
                            	Vector v = hspCurDB.getDefaultCurrency(sessionId);
                            	if(v != null){
                            		HspCurrency cur = (HspCurrency)v.firstElement();
                            		if(cur != null){
                            			defCurrencyCode = cur.getCurrencyCode();
                            		}
                            	}
                            }

                            hasSupportingDetail = false;
                            hasCellNote = false;
                            hasCellAttach = false;
                            // The member list is the data cell's intersection. If any entry is
                            // type -10 or a detail cell, the supporting-detail query is skipped
                            // and hasSupportingDetail stays false.
                            HspFormCell[] members = formGrid.getDataCellMembers(r, c, false);
                            if (members != null) {
                                // get the list of member attached with the cell
                                // do not query if a detail cell
                                boolean isDetail = false;
                                for (int loop1 = 0; loop1 < members.length; loop1++) {
                                    if (members[loop1].getType() == -10
                                            || members[loop1] instanceof HspDetailFormCell) {
                                        isDetail = true;
                                        break;
                                    }
                                }

                                if (!isDetail) {
                            	   // adfFlow selects the cube-based overload. Otherwise the
                            	   // plan-type overload is used. The same choice is made for notes
                            	   // and attachments.
                            	   if (adfFlow)
                            	      hasSupportingDetail = hspFMDB.hasColumnDetail(members, cube);
                            	   else
                           		      hasSupportingDetail = hspFMDB.hasColumnDetail(members, planType);
                            }
                            // Drillability, notes and attachments are looked up whenever the
                            // member list exists, whether or not it contained a detail entry.
                            drillable = cell.isDrillable();

                     	        if (adfFlow)
                     	      	   hasCellNote = hspFMDB.hasCellNote(members, cube);
                     	        else
                     		       hasCellNote = hspFMDB.hasCellNote(members, planType);
                     	        if (adfFlow)
                     	           hasCellAttach= hspFMDB.hasCellAttach(members, cube);
                     	        else
                     		       hasCellAttach= hspFMDB.hasCellAttach(members, planType);
                            }
                        }
                    }
                    // With showPoundMissing set, a literal "#missing" value is replaced by the
                    // grid's label. For non-ad-hoc forms that label is an empty string, so the
                    // cell shows blank.
                    if (form.showPoundMissing() && sValue != null
                            && sValue.equals("#missing")) {
                        sValue = oWebGrid.getPoundMissing();
                    }
                    // Blank and header cells also produce a web cell here, so the row vector stays
                    // aligned with the form grid's columns.
                    oWebCell = new HspWebCell(sMember, mbrId, dimId, sAlias,
                            sParent, parentId, sValue, nType, nAttrib,
                            minPrecision, maxPrecision, nScale, bProcess,
                            bTimePeriod, nAcctType, nDataType, nUse445,
                            nTimeBalance, skipType, bReadOnly,
                            bBottomUpVer, bLevelZero, location, currencyCode,
                            defCurrencyCode, hasSupportingDetail, hasCellNote, tpWeight,
                            style, entityType, usedIn, isShared,
                            segmentProperties, queryType, hasCellAttach, hasMemberFormula, drillable);
                    // Validation state, color, tooltip and attribute selection are copied only
                    // when a form cell exists. Empty positions keep the web cell's defaults.
                    if(cell != null){
                       oWebCell.setFailedValidation(!cell.isValid());
                       oWebCell.setBgColor(cell.getBgColor());
                       oWebCell.setTooltip(cell.getTooltip());
                       oWebCell.selectedByAttributes = cell.getSelectedByAttributes();
                       oWebCell.isSupporting = (cell instanceof HspDetailFormCell) || (cell.isFromSupporting());
                       // Supporting-detail cells show their value as the alias. Other cells,
                       // except types 10 and 16, link an enumeration only when its id is positive
                       // and the lookup succeeds, and then the grid records that enumeration id.
                       if(cell instanceof HspDetailFormCell){
                           oWebCell.supportingOperator = ((HspDetailFormCell)cell).getOperator();
                           oWebCell.supportingGeneration = cell.getGeneration();
                           oWebCell.Alias = oWebCell.CellValue;
                       } else if(oWebCell.CellType != 10 &&
                       		     oWebCell.CellType != 16 &&
                      			 cell.getEnumerationId() > 0){
                       	   HspEnumeration enumeration = hspDEDB.getEnumeration(cell.getEnumerationId());

                    	   if (enumeration != null){
                    	      oWebCell.enumerationId = cell.getEnumerationId();
                    	      oWebCell.hspEnumeration = enumeration;
                        	  oWebGrid.addEnumeration(oWebCell.enumerationId);
                    	   }
                       }
                    }
                    vRow.addElement(oWebCell);
                } 
                vGrid.addElement(vRow);
            } 
            // Convert the vector of rows to array of rows

            int width = formGrid.getLastDataCol() + 1;
            // Each row is cut or padded to the last data column plus one. Row 0 keeps all its
            // entries when it has more, because it holds POV and page cells. Example: last data
            // column 5 gives width 6, a row-0 vector of 8 keeps 8, and a shorter row is padded
            // with empty HspWebCell objects. Only cells taken from the vectors get their row and
            // column set.
            oGrid = new HspWebCell[vGrid.size()][];
            for (int r = 0; r < oGrid.length; r++) {
                vRow = (Vector) vGrid.elementAt(r);
                int colToProcess = width;
                if ((r == 0) && vRow.size() > width) {
                    colToProcess = vRow.size();
                }
                oGrid[r] = new HspWebCell[colToProcess];
                for (int c = 0; c < colToProcess; c++) {
                    if (c < vRow.size()) {
                        HspWebCell wCell = (HspWebCell)vRow.elementAt(c);
                        wCell.row = r;
                        wCell.col = c;
                        oGrid[r][c] = wCell;
                    } else {
                        oGrid[r][c] = new HspWebCell();
                    }
                }
            }
            // A single non-level-zero column header blanked earlier clears the level-zero flag on
            // every cell of the grid, padding cells included.
            if (bNoneLevelZero) {
                for (int r = 0; r < oGrid.length; r++) {
                    for (int c = 0; c < oGrid[r].length; c++) {
                        oGrid[r][c].bLevelZero = false;
                    }
                }
            }
            // The multi-currency flag is set again because cells in the loop may have raised it
            // above the form's own setting.
            oWebGrid.BegBalanceName = hspCalDB.getBegBalanceName(sessionId);
            oWebGrid.setGrid(oGrid);
            oWebGrid.setRequiresMultiCurrency(formRequiresMultiCurrency);
            oWebGrid.isRowSCA = isRowSCA;

            // Runs for data rows only. Entries for header rows stay null in the array given to the
            // web grid.
            if (form.supportsSubPUAnnotations()) {
                // Now we have the arrays for retrieving AccountAnnotationDesc[]
                int accountId;
                int scenarioId;
                int versionId;
                int entityId;
                // A row's annotation is read-only if any of the headers it used was read-only.
                boolean isReadOnly = false;

                for (int r = formGrid.getFirstDataRow(); r < nRows; r++) {
                    accountId = accountIds[r];
                    isReadOnly = accountAccess[r];

                    // A 0 id means the row had no header for that dimension, so the row-0 id and
                    // read-only flag are used. Example: a data row with only an account header
                    // takes its scenario, version and entity from row 0.
                    if (scenarioIds[r] == 0) {
                        scenarioId = scenarioIds[0];
                        isReadOnly |= scenarioAccess[0];
                    } else {
                        scenarioId = scenarioIds[r];
                        isReadOnly |= scenarioAccess[r];
                    }

                    if (versionIds[r] == 0) {
                        versionId = versionIds[0];
                        isReadOnly |= versionAccess[0];
                    } else {
                        versionId = versionIds[r];
                        isReadOnly |= versionAccess[r];
                    }

                    if (entityIds[r] == 0) {
                        entityId = entityIds[0];
                        isReadOnly |= entityAccess[0];
                    } else {
                        entityId = entityIds[r];
                        isReadOnly |= entityAccess[r];
                    }

                    // If no description is stored, a new one is built carrying the four ids. A
                    // stored one is replaced by its cloneForUpdate result before the read-only
                    // flag is set on it.
                    accountDescriptions[r] = hspPMDB.getAccountDesc(
                            scenarioId, versionId, entityId, accountId);
                    if (accountDescriptions[r] == null) {
                        accountDescriptions[r] = new HspAccountDesc();
                        accountDescriptions[r].accountId = accountId;
                        accountDescriptions[r].scenarioId = scenarioId;
                        accountDescriptions[r].versionId = versionId;
                        accountDescriptions[r].entityId = entityId;
                    } else {
                        accountDescriptions[r] =
                                (HspAccountDesc) accountDescriptions[r]
                                        .cloneForUpdate();
                    }

                    if (isReadOnly) {
                        accountDescriptions[r].readOnly = true;
                    }
                }
                oWebGrid.accountDescriptions = accountDescriptions;
            }

            // Each context menu id on the form definition is resolved through the menu DB. Null
            // entries and ids with no menu are skipped. The list is set on the grid whenever the
            // definition has a menu vector, even if none of its ids resolve.
            if (formDefinition != null) {
                Vector formMenus = formDefinition.getContextMenus();
                Vector contextMenus = null;

                if (formMenus != null) {
                    contextMenus = new Vector();
                    for (int m = 0; m < formMenus.size(); m++) {
                        HspFormContextMenu cMenu =
                                (HspFormContextMenu) formMenus.elementAt(m);
                        if (cMenu != null) {
                            int menuId = cMenu.getMenuId();
                            HspMenu menu = hspMenuDB.getMenu(menuId);
                            if (menu != null) {
                                contextMenus.add(menu);
                            }
                        }
                    }
                }

                if (contextMenus != null) {
                    oWebGrid.setContextMenus(contextMenus);
                }

            }
        } catch (FormWarningException e) {
            // Rethrown unchanged, so callers can tell the size warning apart from other failures.
            throw e;
        } catch (Exception e) {
            // Any other failure is wrapped with the form name, when there is one, under the
            // FORM_NAME key.
            Properties p = new Properties();
            if (form != null && form.getName() != null) {
                p.put("FORM_NAME", form.getName());
            }
            throw new InvalidFormException(p, e);
        }
        return oWebGrid;
    }

    /**
     * A cell whose query type is a formula counts as level zero regardless of the hierarchy.
     * Otherwise the member is level zero exactly when it has no children in this plan type.
     */
    private static boolean isLevelZero(HspFormCell cell, HspDEDB hspDEDB, int dimId, int memberId, int planType, int sessionId) {
        return cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA || !hspDEDB.hasChildrenInPlan(dimId, memberId, planType, sessionId);
    }

    /**
     * Passes adfFlow false and goes through the overload that reads the form's ad hoc options.
     */
    public static HspWebGrid createWebGrid(HspFormGrid formGrid, HspForm form, 
    		HspJS hspJS, HspStateMgr hspStateMgr, boolean process, 
    		boolean ignoreFormWarning, boolean stpOverride, 
    		int sessionId) throws InvalidFormException {
    	return  createWebGrid(formGrid, form, hspJS, hspStateMgr, process, ignoreFormWarning, stpOverride, false, sessionId);
    }
    
    /**
     * Takes the ad hoc options from the form itself. Because form.getAdHocOptions() is called
     * here, a null form raises a NullPointerException instead of reaching the null check that
     * returns null.
     */
    public static HspWebGrid createWebGrid(HspFormGrid formGrid, HspForm form, 
    		HspJS hspJS, HspStateMgr hspStateMgr, boolean process, 
    		boolean ignoreFormWarning, boolean stpOverride, boolean adfFlow,
    		int sessionId) throws InvalidFormException {
    	return  createWebGrid(formGrid, form, hspJS, hspStateMgr, process, ignoreFormWarning, stpOverride, sessionId, form.getAdHocOptions(), adfFlow);
    }
    
    /**
     * Takes an explicit user id, reads the form's ad hoc options and runs the ADF flow. A null
     * form fails here for the same reason as the overload above.
     */
    public static HspWebGrid createWebGrid(HspFormGrid formGrid, HspForm form, 
    		HspJS hspJS, int userId, boolean process, 
    		boolean ignoreFormWarning, boolean stpOverride, 
    		int sessionId) throws InvalidFormException {
    	return  createWebGrid(formGrid, form, hspJS, userId, process, ignoreFormWarning, 
    			stpOverride, sessionId, form.getAdHocOptions(), true);
    }
    
}
