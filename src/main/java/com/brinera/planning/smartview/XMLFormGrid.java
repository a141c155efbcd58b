/*
 * Turns a planning form grid into the XML a grid client reads, and folds the client's edits back
 * into that grid. On output, write, adHocWrite and writeQuery emit dims, preferences, slices,
 * formatting and messages through an XMLResponse, and responseType decides which form, ad hoc or
 * no-data variant each writer takes. On input, the client's saved layout arrives first through
 * addDimElement, addSliceElement, setCurrentPageElement, setDirtyCells, setDirtyTexts and
 * createDetails. addRangeElement then loads the page, builds the coordinate translator and applies
 * values. save, runMassAllocate and runCalcs all depend on that translator and the reloaded grid,
 * so they must run after at least one range has been added.
 */
package com.brinera.planning.smartview;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSmartViewProvider;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.metadata.HspMDMembersMap;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspVirtualCurrecyCell;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.olap.HspWebNode;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.utils.HspCellValueConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLFormGrid {
    /**
     * Text used for a missing value in audit records, and the fallback when the web grid has no
     * missing label of its own.
     */
    static final String POUND_MISSING = "#missing"; //$NON-NLS-1$

    /**
     * Form grid whose cells are read and written; the constructor sets it, and loadCurrentPage and
     * reLoadCurrentPage replace it with a freshly loaded grid.
     */
    protected HspFormGrid grid;

    protected HspFMDBImpl hspFMDB;

    protected HspDEDB hspDEDB;

    protected HspAlsDB hspAliasDB;

    protected HspAuditDB hspAuditDB;

    private HspFormDef formDefinition;

    /**
     * POV cells of the grid as it was at construction; writeDimsElement reads them, and their
     * count offsets page ids in the pages and pageList output.
     */
    private Vector povs;

    /**
     * Current page cell per page dimension, kept as its own Vector so processSavedPages can swap
     * in validated members before the grid is reloaded.
     */
    private Vector pages;

    private Vector cols;

    private Vector rows;

    /**
     * Saved grid width and height, set by addSliceElement; a client ordinal i maps to saved row i
     * / numSavedCols and column i % numSavedCols, so with 6 columns ordinal 14 is row 2, column 2.
     */
    protected int numSavedRows;

    protected int numSavedCols;

    /**
     * Count of row and column dimensions the client sent; addRangeElement uses them to split saved
     * positions into header and data regions.
     */
    protected int numSavedRowDims;

    protected int numSavedColDims;

    /**
     * Dimension ids by saved axis position, filled by addDimElement at the parsed index and handed
     * to the coordinate translator.
     */
    protected Vector savedColDimIds = new Vector();

    protected Vector savedRowDimIds = new Vector();

    protected Vector savedPageDimIds = new Vector();

    /**
     * POV cells rebuilt from the client's dims element; their count converts page dim ids back
     * into page indexes in setCurrentPageElement.
     */
    protected Vector<HspFormCell> savedPovs = new Vector<HspFormCell>();

    /**
     * Page members chosen by the client, indexed by page position; processSavedPages validates
     * them against the grid's page lists, then sets this back to null.
     */
    Vector tempSavedPages = null;

    /**
     * Selectable members for each page dimension, indexed [page][member], from which
     * writePageMemberElement lists the choices.
     */
    private HspFormCell[][] slices;

    protected HspWebGrid webGrid;

    /**
     * False for an offline sync: dims are then written even without data, supporting detail is
     * included, suppression is turned off on load, and audit records use the sync-back label.
     */
    private final boolean online;

    /**
     * Alias table used for display names; values above 0 turn on alias display in the second ad
     * hoc mode, and -1 means no table in the preferences output.
     */
    public int aliasTableId;

    /**
     * Client ordinal to pending cell. setDirtyCells seeds each entry as a missing placeholder, and
     * addRangeElement fills in or drops entries before they are written to the grid.
     */
    private Map dirtyCells = new HashMap();

    /**
     * Client ordinal to a blank cell note, which addRangeElement fills from the texts list and
     * save gives coordinates and persists.
     */
    private Map dirtyTexts = new HashMap();

    /**
     * Client ordinal to supporting detail created by createDetails, turned into column details
     * during save.
     */
    private Map columnDetails = new HashMap();

    /**
     * Built on the first addRangeElement call, and after that shared by every range, by save and
     * by runMassAllocate to map saved positions to grid positions.
     */
    private GridCoordinatesTranslator coordinateTranslator;

    // audit
    protected AuditManager auditManager;

    protected Auditor auditor;

    protected HspJS hspJS;

    /**
     * Audit records collected during one request; detail records are put at the front and data
     * records appended, and the whole list is posted by save or setVals.
     */
    protected List auditRecords = new ArrayList();

    protected boolean auditData;

    protected HspBaseMsgs auditMsgs;

    /**
     * Taken once at construction, so every audit record from one instance carries the same time.
     */
    protected long auditingTimestamp = System.currentTimeMillis();

    /**
     * Counts of edited cells and detail cells whose saved position no longer maps into the grid;
     * any nonzero count makes save replace infoMessage with the not-saved message.
     */
    protected int numNonExistantCells;

    protected int numNonExistantDetailCells;

    private String infoMessage;

    /**
     * Base form id; loadExcelFormat swaps a value of 0 for the override form's id, and getId
     * returns whichever is current.
     */
    private int formId;

    private boolean bHasRTP = false;

    private Prompt prompts;

    private XMLMenu xmlMenu;

    private MassAllocate massAllocate;

    public HspBaseMsgs hspBaseMsgs;

    protected int sessionId;

    protected int userId;

    String fullName;

    String dispName;

    /**
     * Non-null only inside a composite form; it turns on master or detail markup and lets range
     * data be deferred.
     */
    HspCompositeBlock compositeBlock = null;

    // form suppression preferences
    boolean bRowSupMissing = false;

    boolean bColSupMissing = false;

    boolean bRowSupZeros = false;

    boolean bColSupZeros = false;

    /**
     * opType values for runCalcs that pick calcs flagged to run on load or on save.
     */
    public static final int OP_CALC_RUN_ON_LOAD = 1;

    public static final int OP_CALC_RUN_ON_SAVE = 2;

    // used for 'Ad Hoc" type of grid.
    public static final int DEFAULT_TYPE = 0;

    public static final int ADHOC_TYPE_1 = 1;

    public static final int ADHOC_TYPE_2 = 2;

    public static final int GETFORMGRIDNODATA_TYPE = 3;

    private adHocPrefs adhocPrefs;

    // Grid types: 0 - Query, 1 - AdHoc, 2 - Form, 3 - Metadata.
    public static final int GRID_TYPE_QUERY = 0;

    public static final int GRID_TYPE_ADHOC = 1;

    public static final int GRID_TYPE_FORM = 2;

    public static final int GRID_TYPE_METADATA = 3;

    private int gridType = GRID_TYPE_FORM;

    private HspMDMembersMap mdMbrsMap;

    /**
     * Range arguments held by storeRangeElementComposite until addRangeElementComposite replays
     * them.
     */
    String ra_start, ra_end, ra_vals, ra_types, ra_texts;

    /**
     * Passed to every getFormGrid call when the page is loaded.
     */
    boolean bExpandRowsAndColumns = false;
    
    /**
     * Per-user formatting for this form; it stays null when none could be loaded, and every writer
     * that uses it checks for null.
     */
    HspExcelFormFormat excelFormFormat;

    protected static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
    
    /**
     * Returns formId, which a loadExcelFormat call may have changed from the base form's id.
     */
    public int getId() {
        return formId;
    }
    
    /**
     * Sets only the online flag; grid, databases and form definition stay null, so no method that
     * reads them can be used on this instance.
     */
    public XMLFormGrid() {
        this.online = true;
    }

    /**
     * Fetches per-session database handles from hspJS and reads the grid's axes and pages;
     * formDefinition and hspJS must be non-null, and a null grid throws IllegalArgumentException.
     */
    public XMLFormGrid(HspFormGrid grid, HspWebGrid webGrid,
            HspFormDef formDefinition, boolean online, int aliasTableId,
            HspJS hspJS, boolean bHasRTP, int sessionId, HspBaseMsgs hspBaseMsgs) {
        this.grid = grid;
        this.webGrid = webGrid;
        this.formDefinition = formDefinition;
        formId = formDefinition.getBaseForm().getId();
        this.online = online;
        this.hspJS = hspJS;
        hspFMDB = (HspFMDBImpl) hspJS.getFMDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspAliasDB = hspJS.getAlsDB(sessionId);
        hspAuditDB = hspJS.getAuditDB(sessionId);
        auditManager = hspAuditDB.getAuditManager();
        this.aliasTableId = aliasTableId;
        this.sessionId = sessionId;
        userId = hspJS.getMyUserId(sessionId);
        this.hspBaseMsgs = hspBaseMsgs;
        if (grid == null)
            throw new IllegalArgumentException("MSG_GRID_NOTNULL"); //$NON-NLS-1$
        povs = grid.getPOVs();
        cols = grid.getColDimIds();
        rows = grid.getRowDimIds();
        // Copies the current page cells into a new Vector, so later page replacements leave the
        // array returned by getCurrentPage as it was.
        pages = new Vector(Arrays.asList(grid.getCurrentPage()));
        slices = grid.getPages();
        // Whether edits are audited is decided once here for the base form, and is not checked
        // again later.
        auditData = auditManager
                .getAuditData(null, formDefinition.getBaseForm());
        auditor = hspAuditDB.getAuditor();
        auditMsgs = hspAuditDB.getAuditMsgs();
        this.bHasRTP = bHasRTP;
        prompts = new Prompt();
        xmlMenu = new XMLMenu(formDefinition, hspJS, sessionId, hspBaseMsgs);
    }
    
    public void setGridOptions(boolean bRowSupMissing, boolean bColSupMissing,
            boolean bRowSupZeros, boolean bColSupZeros) {
        this.bRowSupMissing = bRowSupMissing;
        this.bColSupMissing = bColSupMissing;
        this.bRowSupZeros = bRowSupZeros;
        this.bColSupZeros = bColSupZeros;
    }

    public void setEnablePreviousForm(boolean value) {
        xmlMenu.setEnablePreviousForm(value);
    }

    public void setSubFormAndDisplayName(String name, String displayName ) {
       fullName = name;
       dispName = displayName;
    }
    
    public void addPrompt(String ruleName, String ruleType, String cube,
            RTP rtp) {
        prompts.AddPrompt(ruleName, ruleType, cube, rtp);
    }

    /**
     * Builds a member label from alias and name. With includeAlias, it tries the alias of
     * memberId, then of baseMbrId unless that is -1, then falls back to name. For name Sales and
     * alias Revenue, (true, true) gives Sales:Revenue, (false, true) gives Revenue, and (true,
     * false) or (false, false) gives Sales. With no alias and both flags set, the result is
     * Sales:Sales.
     */
    public String getDisplayName(int memberId, int baseMbrId, String name,
            boolean includeName, boolean includeAlias) {
        String displayName = null;
        if (includeAlias) {
            HspAlias alias = hspAliasDB.getAlias(aliasTableId, memberId);
            if (alias != null) {
                displayName = alias.getName();
            } else if (baseMbrId != -1) {
                alias = hspAliasDB.getAlias(aliasTableId, baseMbrId);
                if (alias != null) {
                    displayName = alias.getName();
                }
            }
          
            if (displayName == null) {
                displayName = name;
            }
        }
        if (includeName || (displayName == null)) {
            displayName = name + (includeAlias ? ":" + displayName : ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return displayName;
    }

    /**
     * Writes the message element only when a non-empty message was set by save or setInfoMessage.
     */
    public void writeInfoMessage(XMLResponse response) throws SAXException {
        if (infoMessage != null && infoMessage.length() > 0)
            response.data("message", infoMessage); //$NON-NLS-1$
    }

    /**
     * Writes the grid element for the second ad hoc mode. Formatting is loaded before dims so that
     * the preferences and the format objects written later can read it. A grid without a cube name
     * is reported as cube Plan1.
     */
    public void adHocWrite(XMLResponse response, XMLAdhocGrid2 adHocGrid,
            int userId) throws SAXException {
        if (grid.getCubeName() != null) {
            HspCube hspCube = hspDEDB.getCube(grid.getCubeName());
            response.startElement("grid");
            response.data("cube", hspCube.getPlanTypeName());
        } else {
            response.startElement("grid");
            response.data("cube", "Plan1"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        response.data("gridType", Integer.toString(gridType));

        loadExcelFormat();
        
        writeDimsElement(response, userId);
        writeAdHocPreferencesElement(response);
        writeAdHocSlicesElement(response, adHocGrid);
        
        writeExcelFormatObjects(response);
        
        writeGridMessage(response);

        response.endElement("grid");
    }

    protected boolean isCompositeContext() {
        return compositeBlock != null ? true : false;
    }

    /**
     * Loads formatting for this user and form, swapping a zero form id for the override form id
     * first; any failure is logged at fine level and leaves excelFormFormat unchanged.
     */
    protected void loadExcelFormat() {
        try {
            if( formId == 0 ) {
                formId = grid.getOverrideForm().getId();
            }
            excelFormFormat = hspFMDB.getFormFormat(userId, formId, null,sessionId);
        } catch (Exception e) {
            logger.fine(e);
        }
    }
    
    /**
     * Writes a form grid response; the second ad hoc mode must use adHocWrite and is rejected
     * here. Outside the first ad hoc mode, a properties element and a name element precede the
     * grid. One attribute set is cleared and reused for each element.
     */
    public void write(XMLResponse response, int userId) throws SAXException {
        if (ADHOC_TYPE_2 == responseType) {
            throw new IllegalStateException(
                    " adhoc logic should use adHocWrite function instead."); //$NON-NLS-1$
        }
        HspCube hspCube = hspDEDB.getCube(grid.getCubeName());
        AttributesImpl atts = new AttributesImpl();   
        
        if (ADHOC_TYPE_1 != responseType) {
           
            atts.addAttribute("", "massAllocate", "", "", 
                    formDefinition.massAllocateEnabled() ? "1" : "0" );
            
            atts.addAttribute("", "gridSpreader", "", "", 
                    formDefinition.gridSpreadEnabled() ? "1" : "0" );
        
            atts.addAttribute("", "cellsURLs", "", "", 
                        formDefinition.cellLevelDocEnabled() ? "1" : "0" );
        
            response.emptyElement("properties",atts);
            atts.clear();
            atts.addAttribute("", "id", "", "", Integer.toString(formId));
        
            atts.addAttribute("", "displayName", "", "", dispName != null ? dispName : grid.getFormName());
          
        
            // Master and detail markers are written only online inside a composite block; a master
            // form also enables the apply-context menu for its block's form id.
            if( isCompositeContext() && online ) {
                if( compositeBlock.isMasterForm() ) {
                    atts.addAttribute("", "master", "", "", "1" ); 
                    xmlMenu.setApplyContextMenuEnable( compositeBlock.getFormId() );
                } else if( compositeBlock.isDetailForm() ) {
                    atts.addAttribute("", "details", "", "", "1" ); 
            
                }
            }
            response.dataElement("name", atts, fullName );
        }
        // The rtp attribute marks a grid with runtime prompts only outside composite context.
        if( bHasRTP && !isCompositeContext()) {
            atts.clear();
            atts.addAttribute("", "rtp", "", "", "1" ); 
            response.startElement("grid", atts);
        } else {
            response.startElement("grid");
        }
        response.data("cube", hspCube.getPlanTypeName());
        response.data("gridType", Integer.toString(gridType));
        // A grid with no data rows or no data columns turns off the check menu type before the
        // menus are written in the slices.
        if( webGrid.numDataRows == 0 || webGrid.numDataCols == 0 ) {
            xmlMenu.setEnableCheckMenuType(false);
        }
        
        // Formatting must load before writePreferencesElement, which reads its display option, and
        // before writeSlicesElement, which writes the format objects.
        loadExcelFormat();
        
        writeDimsElement(response, userId);
        writePreferencesElement(response);
        writeSlicesElement(response);        
        writeGridMessage(response);

        response.endElement("grid");
    }
    
    /**
     * Writes a gridMsg only when the grid has no data rows or columns. The form's row label wins
     * when it is set; otherwise the no-rows message is chosen whenever rows are empty, so a grid
     * with neither rows nor columns gets the rows message.
     */
    void writeGridMessage( XMLResponse response ) throws SAXException {
        if( webGrid.numDataRows == 0 || webGrid.numDataCols == 0 ) {
            String gridMessage =  formDefinition.getBaseForm().getRowLabel();
            if (gridMessage != null && gridMessage.length() > 0) {
                response.data("gridMsg", hspBaseMsgs.getResource(gridMessage, true));
            } else if( webGrid.numDataRows == 0 ) {
                response.data("gridMsg", hspBaseMsgs.getResource("MSG_NO_VALID_ROWS", true));
            } else {
                response.data("gridMsg", hspBaseMsgs.getResource("MSG_NO_VALID_COLS", true));
            }
        } 
    }

    /**
     * Writes one dim element per POV, page, row, column and user variable dimension in that order.
     * The local DimElement keeps one counter, so ids run across sections: with 2 POVs, 1 page and
     * 2 row dimensions the ids are 0 and 1, then 2, then 3 and 4.
     */
    void writeDimsElement(XMLResponse response, int userId) throws SAXException {
        response.startElement("dims");

        // Keeps eight attribute slots in a fixed order: id, name, type, a location slot, hidden,
        // expand, display and formula. The location slot's local name is renamed to pov, page,
        // row, col or userVar, and its value is the member or the axis order.
        class DimElement {
            private final AttributesImpl atts;

            private int index = 0;

            DimElement() {
                atts = new AttributesImpl();
                atts.addAttribute("", "id", "", "", null);
                atts.addAttribute("", "name", "", "", null);
                atts.addAttribute("", "type", "", "", null);
                atts.addAttribute("", "", "", "", null); // set by 'location'
                // tag.
                atts.addAttribute("", "hidden", "", "", null);
                atts.addAttribute("", "expand", "", "", null);
                atts.addAttribute("", "display", "", "", null);
                atts.addAttribute("", "formula", "", "", null);
            }

            /**
             * Maps the platform's dimension type constants to the client's type words; any other
             * type, such as a custom dimension, becomes none.
             */
            private String Type(int type) {
                switch (type) {
                case HspConstants.kDimensionScenario:
                    return "scenario"; //$NON-NLS-1$
                case HspConstants.kDimensionAccount:
                    return "account"; //$NON-NLS-1$
                case HspConstants.kDimensionEntity:
                    return "entity"; //$NON-NLS-1$
                case HspConstants.kDimensionTimePeriod:
                    return "time"; //$NON-NLS-1$
                case HspConstants.kDimensionVersion:
                    return "version"; //$NON-NLS-1$
                case HspConstants.kDimensionCurrency:
                    return "currency"; //$NON-NLS-1$
                case HspConstants.kDimensionYear:
                    return "year"; //$NON-NLS-1$
                default:
                    return "none"; //$NON-NLS-1$
                }
            }

            void setGridLocation(String location) {
                atts.setLocalName(3, location);
            }

            /**
             * Fills the common slots and writes either a closed dim or an open one; an open
             * element must be closed with writeEndElement.
             */
            private void write(XMLResponse response, String name, int type,
                    String display, boolean closeTag, boolean bHasFormula )
                    throws SAXException {
                atts.setValue(0, String.valueOf(index++));
                atts.setValue(1, name);
                atts.setValue(2, Type(type));
                atts.setValue(6, display);
                atts.setValue(7, bHasFormula ? "1" : "0" );
                if (closeTag) {
                    response.emptyElement("dim", atts);
                } else {
                    response.startElement("dim", atts);
                }
            }

            private void write(XMLResponse response, String name, int type,
                    String display, boolean bHasFormula ) throws SAXException {
                write(response, name, type, display, true, bHasFormula);
            }

            /**
             * POV form: the location slot holds the member name, and expand is always 1.
             */
            void write(XMLResponse response, String dimension, int type,
                    String member, boolean hidden, String display, boolean bHasFormula)
                    throws SAXException {
                atts.setValue(3, member);
                atts.setValue(4, hidden ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                atts.setValue(5, "1"); //$NON-NLS-1$
                write(response, dimension, type, display, bHasFormula);
            }

            /**
             * The ad hoc writers build a new attribute set with hidden written as 0, but they
             * still advance the shared id counter, so their ids follow the same numbering as the
             * form writers.
             */
            void adHocWritePov(XMLResponse response, String dimension,
                    String member, boolean hidden, String display, int type )
                    throws SAXException {
                AttributesImpl atts = createBaseAdhocAtts(dimension, display,
                        type);
                atts.addAttribute("", "pov", "", "", member); //$NON-NLS-1$
                response.emptyElement("dim", atts);
            }

            void adHocWriteCol(XMLResponse response, int dimOrder,
                    String dimension, boolean hidden, String display, int type )
                    throws SAXException {
                AttributesImpl atts = createBaseAdhocAtts(dimension, display,
                        type);
                atts.addAttribute("", "col", "", "", String.valueOf(dimOrder)); //$NON-NLS-1$
                response.emptyElement("dim", atts);
            }

            void adHocWriteRow(XMLResponse response, int dimOrder,
                    String dimension, boolean hidden, String display, int type )
                    throws SAXException {
                AttributesImpl atts = createBaseAdhocAtts(dimension, display,
                        type);
                atts.addAttribute("", "row", "", "", String.valueOf(dimOrder)); //$NON-NLS-1$
                response.emptyElement("dim", atts);
            }

            protected AttributesImpl createBaseAdhocAtts(String dimension,
                    String display, int type) {
                AttributesImpl atts = new AttributesImpl();
                atts.addAttribute("", "id", "", "", String.valueOf(index++));
                atts.addAttribute("", "name", "", "", dimension);
                atts.addAttribute("", "type", "", "", Type(type));
                atts.addAttribute("", "display", "", "", display);
                atts.addAttribute("", "hidden", "", "", "0"); //$NON-NLS-1$
                return atts;
            }

            void write(XMLResponse response, String dimension, int type,
                    int order, boolean expand, boolean hidden, String display, boolean bHasFormula )
                    throws SAXException {
                atts.setValue(3, String.valueOf(order));
                atts.setValue(4, hidden ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                atts.setValue(5, expand ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                write(response, dimension, type, display, bHasFormula);
            }

            /**
             * Opens a dim element so menu layout can be nested inside it before writeEndElement
             * closes it.
             */
            void writeStartElement(XMLResponse response, String dimension, int type,
                    int order, boolean expand, boolean hidden, String display )
                    throws SAXException {
                atts.setValue(3, String.valueOf(order));
                atts.setValue(4, hidden ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                atts.setValue(5, expand ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                write(response, dimension, type, display, false, false );
            }

            /**
             * Adds a ninth userVarName attribute just for this element, then removes the last
             * attribute so the shared set returns to its eight slots for the next dim.
             */
            void writeStartElementForUserVar(XMLResponse response,
                    String dimension, int type, String userVarVal,
                    String userVarName, boolean expand, boolean hidden,
                    String display) throws SAXException {
                atts.setValue(3, userVarVal);
                atts.setValue(4, hidden ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                atts.setValue(5, expand ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
                atts.addAttribute("", "userVarName", "", "", userVarName);
                write(response, dimension, type, display, false, false );
                atts.removeAttribute(atts.getLength()-1);
            }

            void writeEndElement(XMLResponse response) throws SAXException {
                response.endElement("dim");
            }

            /**
             * Writes a members expression by placing the dimension name into the DESCENDANTS
             * template, so Entity becomes DESCENDANTS([Entity]).
             */
            void adHocWriteDimMbrs(XMLResponse response, String mbr)
                    throws SAXException {
                String sPlaceFolder = "DESCENDANTS([%DIM_NAME%])"; //$NON-NLS-1$
                String newVal = HspUtils.replace(sPlaceFolder, "%DIM_NAME%",
                         mbr);
                response.data("members", newVal);
            }
        }

        DimElement dimElement = new DimElement();
      
        // Alias display in the second ad hoc mode depends only on whether a real alias table id
        // was given.
        boolean bUseAlias = (aliasTableId > 0) ? true : false;
        // POV
        if (povs != null) {
            dimElement.setGridLocation("pov"); //$NON-NLS-1$
            for (int i = 0; i < povs.size(); i++) {
                HspFormCell pov = (HspFormCell) povs.get(i);
                String display = getDisplayName(pov.getMbrId(), pov.baseMbrId,
                        pov.getMbrName(),
                        formDefinition.showMemberName(pov.dimId),
                        formDefinition.showMemberAlias(pov.dimId));
                String displayDimName = null;
                String displayName = null;
                
                // Form responses send the raw dimension and member names, while both ad hoc modes
                // send the dimension root's alias and the built display label.
                if (( ADHOC_TYPE_1 != responseType) && ( ADHOC_TYPE_2 != responseType)) {
                    displayDimName = pov.getDimName();
                    displayName = pov.getName();
                } else {
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(pov.getDimId()));
                    displayName = display;
                }
                
                boolean bHasFormula = showMemberFormulaForMember( pov );
                if (ADHOC_TYPE_2 == responseType) {

                    // In the second ad hoc mode, a non-shared member is shown by its alias lookup,
                    // while a shared member is labelled through getDisplayName by name or by
                    // alias, depending on whether an alias table is in use.
                    if( pov.getObjectType() != HspConstants.gObjType_SharedMember ) {
                        display = HspSmartViewProvider.getAliasName(hspAliasDB,
                                aliasTableId, pov);
                    } else {
                        display = getDisplayName(pov.getMbrId(),
                                pov.baseMbrId, pov.getMbrName(),
                                !bUseAlias, bUseAlias);
                    }
                    dimElement.adHocWritePov(response, displayDimName, display, false,
                            display, pov.dimId);
                } else {
                    dimElement.write(response, displayDimName, pov.getDimId(),
                            displayName, formDefinition.hideDimension(pov.getDimId()), display, bHasFormula );
                }
            }
        }
        // PAGE
        if (pages != null) {
            dimElement.setGridLocation("page"); //$NON-NLS-1$
            for (int i = 0; i < pages.size(); i++) {
                HspFormCell page = (HspFormCell) pages.get(i);
                String display = getDisplayName(page.getMbrId(), page.baseMbrId,
                        page.getMbrName(),
                        formDefinition.showMemberName(page.dimId),
                        formDefinition.showMemberAlias(page.dimId));
                String displayDimName = null;
                if (ADHOC_TYPE_1 == responseType) {

                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(page.getDimId()));

                } else if (ADHOC_TYPE_2 == responseType) {

                    // The second ad hoc mode ignores the form's per-dimension name and alias
                    // choices and labels pages by the alias table alone, without falling back to a
                    // base member.
                    display = getDisplayName(page.getMbrId(), -1,
                            page.getMbrName(),
                            !bUseAlias, bUseAlias);
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(page.getDimId()));
                } else {
                    displayDimName  = page.getDimName();
                }
                boolean bHasFormula = showMemberFormulaForMember( page );
                    
                if (ADHOC_TYPE_2 == responseType) {
                        
                    if( page.getObjectType() != HspConstants.gObjType_SharedMember ) {
                        display = HspSmartViewProvider.getAliasName(hspAliasDB,
                                aliasTableId, page);
                    } else {
                        display = getDisplayName(page.getMbrId(),
                                page.baseMbrId, page.getMbrName(),
                                !bUseAlias, bUseAlias);
                    }
                    dimElement.adHocWritePov(response, displayDimName, display,
                            false, display, page.dimId);
                } else {
                    dimElement.write(response, displayDimName, page.getDimId(), i,
                            false, formDefinition.hideDimension(page.getDimId()), display, bHasFormula );
                }
            }
        }
        
        boolean combinedLayout = false;
        // ROW
        dimElement.setGridLocation("row"); //$NON-NLS-1$
        // Row dimensions are written only when data rows exist, or always when offline.
        if( webGrid.numDataRows > 0 || !online ) {
            for (int i = 0; i < rows.size(); i++) {
                int dimId = ((Integer) rows.elementAt(i)).intValue();
                String displayDimName = null;
                String display;
                if (ADHOC_TYPE_1 == responseType) {
                    display = getDisplayName(dimId, -1, hspDEDB.getDimRoot(dimId).getName(),
                            formDefinition.showMemberName(dimId),
                            !formDefinition.showMemberAlias(dimId));
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(dimId));
                } else if (ADHOC_TYPE_2 == responseType) {
                    display = getDisplayName(dimId, -1, hspDEDB.getDimRoot(dimId).getName(),
                            !bUseAlias,
                            bUseAlias);
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(dimId));
                } else {
                    // Row and column dims pass the inverse of showMemberAlias as includeAlias, so
                    // a dimension set to show aliases is labelled here by its root name.
                    display = getDisplayName(dimId, -1, hspDEDB.getDimRoot(dimId).getName(),
                            formDefinition.showMemberName(dimId),
                            !formDefinition.showMemberAlias(dimId));
                    displayDimName = hspDEDB.getDimRoot(dimId).getName();
                }
                if (ADHOC_TYPE_2 == responseType) {

                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(dimId));
                    dimElement.adHocWriteRow(response, i, displayDimName, false, display, dimId);
                    if (GRID_TYPE_QUERY == gridType) {
                        dimElement
                                .adHocWriteDimMbrs(
                                        response,
                                        hspDEDB.getDimRoot(
                                                dimId).getName());
                    }
                } else {
                    // Row dimensions sit in header columns, so hiding is taken from displayCol at
                    // the same index.
                    dimElement.writeStartElement(response, displayDimName,
                            dimId, i, formDefinition.startExpanded(dimId),
                            !webGrid.displayCol(i), display);
                    // combinedLayout is never set to true, so the menu layout is written for each
                    // dimension whenever a menu exists; rows pass 2, columns 3 and user variables
                    // 0.
                    if( xmlMenu!= null && !combinedLayout ) {
                         xmlMenu.writeCombinedMenuLayoutForDimension(response, dimId, 2);
                    }
                    dimElement.writeEndElement(response);
                }
            }
        }
        // COL
        if( webGrid.numDataCols > 0 || !online ) {
            dimElement.setGridLocation( "col"); //$NON-NLS-1$
            for (int i = 0; i < cols.size(); i++) {
                int dimId = ((Integer) cols.elementAt(i)).intValue();
                String displayDimName = null;
                String display;
                if (ADHOC_TYPE_1 == responseType) {
                    display = getDisplayName(dimId, -1, hspDEDB.getDimRoot(dimId).getName(),
                            formDefinition.showMemberName(dimId),
                            !formDefinition.showMemberAlias(dimId));
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(dimId));
                } else if (ADHOC_TYPE_2 == responseType) {
                    display = getDisplayName(dimId, -1, hspDEDB.getDimRoot(dimId).getName(),
                            !bUseAlias,
                            bUseAlias);
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(dimId));
                } else {
                    displayDimName = hspDEDB.getDimRoot(dimId).getName();
                    display = getDisplayName(dimId, -1, hspDEDB.getDimRoot(dimId).getName(),
                            formDefinition.showMemberName(dimId),
                            !formDefinition.showMemberAlias(dimId));
                }
                if (ADHOC_TYPE_2 == responseType) {
                        
                    displayDimName = HspSmartViewProvider.getAliasName(
                            hspAliasDB, aliasTableId, hspDEDB.getDimRoot(dimId));
                    dimElement.adHocWriteCol(response, i, displayDimName,
                            formDefinition.hideDimension(dimId), display, dimId);
                    if (GRID_TYPE_QUERY == gridType) {
                        dimElement
                                .adHocWriteDimMbrs(
                                        response,
                                        hspDEDB.getDimRoot(
                                                dimId).getName());
                    }
                } else {
                    // Column dimensions sit in header rows starting at web-grid row 1, so the i-th
                    // dimension's visibility comes from displayRow(i + 1).
                    dimElement.writeStartElement(response, displayDimName,
                            dimId, i, formDefinition.startExpanded(dimId),
                            !webGrid.displayRow(i + 1), display );
                    if( xmlMenu!= null && !combinedLayout ) {
                        xmlMenu.writeCombinedMenuLayoutForDimension(response, dimId, 3);
                    }
                    dimElement.writeEndElement(response);
                }
            }
        }
        
        // User Variables.
        Vector userVars = formDefinition.getDynamicUserVariables();
        // User variable dims are skipped in the second ad hoc mode. A variable the user has not
        // set is written with an empty member name, and entries with no form variable or user
        // variable are skipped without using an id.
        if (userVars != null && ADHOC_TYPE_2!= responseType) {
            dimElement.setGridLocation("userVar"); //$NON-NLS-1$
            for (int i = 0; i < userVars.size(); i++) {
                HspFormVariable formVar = (HspFormVariable) userVars
                        .elementAt(i);
                if (formVar != null) {
                    HspUserVariable userVar = hspDEDB.getUserVariable(formVar
                            .getVariableId());
                    if (userVar != null) {
                        HspUserVariableValue userVarVal = hspDEDB
                                .getUserVariableValue(userId, formVar
                                        .getVariableId());
                        String mbrName = ""; //$NON-NLS-1$
                        if (userVarVal != null) {
                            HspMember mbr = hspDEDB.getDimMember(userVar
                                    .dimId, userVarVal.getMemberId());
                            mbrName = mbr.getMemberName();
                        }
                        int dimId = userVar.getDimId();
                        String display = mbrName;
                        String displayDimName = null;
                        if (ADHOC_TYPE_1 == responseType) {
                            displayDimName = HspSmartViewProvider
                                    .getAliasName(hspAliasDB, aliasTableId, hspDEDB
                                            .getDimRoot(dimId));
                        } else {
                            displayDimName = hspDEDB.getDimRoot(dimId).getName();
                        }
                        dimElement.writeStartElementForUserVar(response,
                                displayDimName, dimId, mbrName, userVar
                                        .getVariableName(), formDefinition
                                        .startExpanded(dimId), formDefinition
                                        .hideDimension(dimId), display );
                        if( xmlMenu!= null && !combinedLayout ) {
                            xmlMenu.writeCombinedMenuLayoutForDimension(response, dimId, 0 );
                        }
                        dimElement.writeEndElement(response);
                    }
                }
            }
        }
        response.endElement("dims");
    }

    boolean showMemberFormulaForFormDimension( HspWebCell cell ) {
        return showMemberFormulaForFormDimension(cell.dimId);
    }
    
    /**
     * True only when bit 0x20 is set in the dimension's form properties; for example, properties
     * 0x21 give true and 0x01 give false.
     */
    boolean showMemberFormulaForFormDimension( int dimId ) {
        return ((formDefinition.getDimensionProperties( dimId ) & 0x20) ==
            32);
    }
    
    /**
     * A formula flag is sent only when the member exists, has a formula, and its dimension has the
     * form's formula bit set.
     */
    boolean showMemberFormulaForMember( HspFormCell cell ) {
        HspMember mbr =  hspDEDB.getDimMember(cell.dimId, cell.mbrId );
        return mbr!= null && mbr.getFormula() != null && showMemberFormulaForFormDimension(cell.getDimId());
    }
    
    boolean showMemberFormulaForMember( int dimId, int mbrId ) {
        HspMember mbr =  hspDEDB.getDimMember( dimId, mbrId );
        return mbr!= null && mbr.getFormula() != null && showMemberFormulaForFormDimension(dimId);
    }
    
    /**
     * Writes the preferences for form responses: page member indent from the user's preferences or
     * the defaults, the alias table name, and the format display option.
     */
    void writePreferencesElement(XMLResponse response) throws SAXException {
        if (ADHOC_TYPE_2 == responseType) {
            throw new IllegalStateException("invalid method usage"); //$NON-NLS-1$
        }
        
        HspPrefs userPref = hspJS.getPrefDB(sessionId).getPrefs(sessionId);
        int pageMemberIndentVal = 0;
        if (userPref != null) {
            pageMemberIndentVal = hspJS.getPrefDB(sessionId)
                    .getPrefs(sessionId).getPageDisplay();
        } else {
            HspPrefs prefs = hspJS.getPrefDB(sessionId)
                    .getDefaultPrefs(sessionId);
            pageMemberIndentVal = prefs.getPageDisplay();
        }
        
        AttributesImpl atts = new AttributesImpl();
        response.startElement("preferences");
        atts.addAttribute("", "val", "", "", Integer.toString(pageMemberIndentVal));
        response.emptyElement("pageMemberIndent",atts);
     
        HspAliasTable alsTbl = null;
        // An id of -1 or an unknown table both produce val none.
        if (aliasTableId != -1) {
            alsTbl = hspJS.getAlsDB(sessionId).getAliasTable(aliasTableId);
        }
        
        atts.clear();
        atts.addAttribute("", "val", "", "", (alsTbl != null) ? alsTbl.getName() : "none");
        atts.addAttribute("", "alsTbls", "", "", "");
        response.emptyElement("aliasTableName",atts); 
        
        // A missing format object and a display option of 0 both become the same fixed value, so
        // the client never receives 0.
        int displayOption = excelFormFormat!=null?excelFormFormat.getDisplayOption():-2147483646;
        if( displayOption == 0 ) {
            displayOption = -2147483646;
        }
        
        atts.clear();
        atts.addAttribute("", "val", "", "", Integer.toString( displayOption));
        response.emptyElement("FormatSetting",atts); 
        
        response.endElement("preferences");
    }

    /**
     * Only for the second ad hoc mode; setAdhocPrefs must have been called. A loaded format's
     * display option is copied into the prefs before they are written.
     */
    void writeAdHocPreferencesElement(XMLResponse response)
            throws SAXException {
        if (ADHOC_TYPE_2 != responseType) {
            throw new IllegalStateException("invalid method usage"); //$NON-NLS-1$
        }

        if( excelFormFormat != null )
        adhocPrefs.setParamSetting(excelFormFormat.getDisplayOption());
        
        adhocPrefs.write(response);
    }

    /**
     * Writes one pageList per page dimension, then the slice, then an optional flyout, closes
     * slices, and then writes the format objects and menu item info outside it.
     */
    void writeSlicesElement(XMLResponse response) throws SAXException {
        if (ADHOC_TYPE_2 == responseType) {
            throw new IllegalStateException("invalid method usage."); //$NON-NLS-1$
        }

        response.startElement("slices");

        // Pages
        if (pages != null) {

            class PageListElement {
                private final AttributesImpl atts;

                private int index = 0;

                PageListElement() {
                    atts = new AttributesImpl();
                    atts.addAttribute("", "pageId", "", "", null);
                    atts.addAttribute("", "dimId", "", "", null);
                }

                void write(XMLResponse response, XMLFormGrid grid, int dimId,
                        int pageId) throws SAXException {
                    atts.setValue(0, Integer.toString(index++));
                    atts.setValue(1, Integer.toString(dimId));
                    response.startElement("pageList", atts);
                    grid.writePageMemberElement(response, pageId);
                    response.endElement("pageList");
                }
            }

            PageListElement pageListElement = new PageListElement();
            for (int i = 0; i < pages.size(); i++) {
                // Passes povs.size() + i as dimId so each pageList lines up with the page dims'
                // ids in the dims element, where POVs take the first ids.
                pageListElement.write(response, this, povs.size() + i, i);
            }
        }
        // Menus go into the slice only for online, non-ad hoc responses; otherwise a null menu is
        // passed.
        writeSliceElement(response, responseType != ADHOC_TYPE_1 && online ? xmlMenu
                : null);

        // Flyout window
        if( online && responseType != ADHOC_TYPE_1 && !grid.isSuppressed() ) {
            XMLFlyoutWindow xmlFlyout = new XMLFlyoutWindow( grid, hspBaseMsgs );
            xmlFlyout.write( response );
        }
        
        response.endElement("slices");
        
        writeExcelFormatObjects(response);
        
        if (xmlMenu != null && online) {
            xmlMenu.writeMenuItemsInfo(response);
        }

    }
    
    /**
     * Writes cell styles, objects and values, in that order, only when formatting exists.
     */
    protected void writeExcelFormatObjects( XMLResponse response ) throws SAXException {
        if ( excelFormFormat != null ) {
            ExcelFormFormatWriter cellFormatWriter = new ExcelFormFormatWriter(response, excelFormFormat);
            cellFormatWriter.writeCellStyles();
            cellFormatWriter.writeObjs();
            cellFormatWriter.writeValues();
        }        
    }
    
    /**
     * Lists every selectable member of one page dimension with its label and level; pageId indexes
     * slices.
     */
    void writePageMemberElement(XMLResponse response, int pageId)
            throws SAXException {
        class PageMbrElement {
            private final AttributesImpl atts;

            private int index = 0;

            /**
             * Page display preference is read once per list, from the user's preferences when
             * present, else from the defaults.
             */
            private int pageMbrIndentPrefs = 0;

            PageMbrElement() {
                atts = new AttributesImpl();
                atts.addAttribute("", "id", "", "", null);
                atts.addAttribute("", "name", "", "", null);
                atts.addAttribute("", "display", "", "", null);
                atts.addAttribute("", "lvl", "", "", null);
                atts.addAttribute("", "formula", "", "", null);
                HspPrefs userPref = hspJS.getPrefDB(sessionId).getPrefs(
                        sessionId);

                if (userPref != null) {
                    pageMbrIndentPrefs = hspJS.getPrefDB(sessionId).getPrefs(
                            sessionId).getPageDisplay();
                } else {
                    HspPrefs prefs = hspJS.getPrefDB(sessionId)
                            .getDefaultPrefs(sessionId);
                    pageMbrIndentPrefs = prefs.getPageDisplay();
                }

            }

            void write(XMLResponse response, String name, String display,
                    int level, boolean bHasFormula) throws SAXException {
                logger.entering(name, display, level, bHasFormula);
                if( logger.isLogFineEnabled() ) {
                    if (name == null)
                        logger.fine("Page mbr element name can't be null");
                    if (display == null)
                        logger.fine("Page mbr element display can't be null");
                }
                atts.setValue(0, Integer.toString(index++));
                atts.setValue(1, name);
                atts.setValue(2, display);
                atts.setValue(3, Integer.toString(level));
                atts.setValue(4, bHasFormula ? "1" : "0");
                response.emptyElement("mbr", atts);
                logger.exiting();
            }
        }
        PageMbrElement pageMbrElement = new PageMbrElement();

        for (int i = 0; i < slices[pageId].length; i++) {
            HspFormCell slice = slices[pageId][i];
            boolean bHasFormula = showMemberFormulaForMember( slice.getDimId(), slice.getMbrId());
            boolean showMemberName = true;
            boolean showMemberAlias = false;
            // Name and alias choices come from the web grid's form definition when it has one,
            // else from this form's definition.
            HspFormDef formDef = (webGrid.formDef != null) ? webGrid.formDef
                    : formDefinition;
            if( formDef != null ) {
                showMemberName = formDef.showMemberName(slice.dimId);
                showMemberAlias = formDef.showMemberAlias(slice.dimId);
            }    
            HspMember mbr = hspDEDB.getDimMember(slice.getDimId(), slice.getMbrId());
            int lvlInfo = 0;
            // With indent preference 0, lvl only tells whether the member has children (1) or not
            // (0); any other preference sends the member's generation.
            if( pageMbrElement.pageMbrIndentPrefs == 0 ) {
                if (mbr != null) {
                    lvlInfo = mbr.hasChildren() ? 1 : 0;
                }
            } else {
                lvlInfo = mbr.getGeneration();
            }
            pageMbrElement.write(response,
                    slice.getMbrName(),
                    getDisplayName(slice.getMbrId(), slice.baseMbrId,
                            slice.getMbrName(),
                            showMemberName,
                            showMemberAlias), lvlInfo, bHasFormula);
        }
    }

    /**
     * Passes nRows - 1 because client ordinals leave out web-grid row 0; every ordinal here is col
     * + (row - 1) * nCols.
     */
    void writeSliceElement(XMLResponse response, XMLMenu xmlMenu) throws SAXException {
        new SliceElement(webGrid, xmlMenu).write(response, this,
                webGrid.nRows - 1, webGrid.nCols );
    }

    /**
     * Writes the selected member of each page dimension, with ids offset by the POV count to match
     * the dims element; the second ad hoc mode writes nothing.
     */
    void doCurrentPagesTag(XMLResponse response) throws SAXException {
        if (ADHOC_TYPE_2 == responseType) {
            return;
        }
        if (pages != null) {
            response.startElement("pages");
            for (int i = 0; i < pages.size(); i++) {
                HspFormCell page = (HspFormCell) pages.get(i);
                XMLCurrentPageElement element = new XMLCurrentPageElement();
                element.write(response, povs.size() + i, page.getMbrName());
            }
            response.endElement("pages");
        }
    }

    /**
     * Writes time-period spreading rules; the second ad hoc mode writes nothing, and without
     * time-period children the element stays empty.
     */
    void doSpreadingTag(XMLResponse response) throws SAXException {
        if (ADHOC_TYPE_2 == responseType) {
            return;
        }

        response.startElement("spreading");
        XMLSpreadingDependency dependency = new XMLSpreadingDependency();
        int[][] children = webGrid.getTPChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    // When time periods lie on axis 2, each child index is decremented in place
                    // and the dependency is written at i - 1; on other axes the indexes are
                    // written as they are.
                    if (webGrid.nTPDimAxis == 2) {
                        for (int j = 0; j < children[i].length; j++)
                            children[i][j]--;
                        dependency.write(response, i - 1, 0, children[i]);
                    } else
                        dependency.write(response, i, 0, children[i]);
                }
            }
            // A cell's spread type is used directly as an index into these tags, so the tag order
            // must follow the spread type numbering.
            String[] spreadTag = { "ST_No445", "ST_445", "ST_454", "ST_544",
                    "ST_first", "ST_last", "ST_average", "ST_average_average",
                    "ST_average_365", "ST_fill" };
            Set[] spreadType = new Set[spreadTag.length];
            for (int i = 0; i < spreadType.length; i++)
                spreadType[i] = new HashSet();

            // Collects which header positions use each spread type: data rows stored as row - 1
            // when time is on axis 3, or data columns when it is on axis 2.
            if (webGrid.nTPDimAxis == 3) {
                for (int row = webGrid.DataOrigin_r; row < webGrid.nRows; row++) {
                    spreadType[webGrid.getCell(row, webGrid.DataOrigin_c)
                            .getSpreadType()].add(new Integer(row - 1));
                }
            } else if (webGrid.nTPDimAxis == 2) {
                for (int col = webGrid.DataOrigin_c; col < webGrid.nCols; col++) {
                    spreadType[webGrid.getCell(webGrid.DataOrigin_r, col)
                            .getSpreadType()].add(new Integer(col));
                }
            }

            SpreadInfo spreadInfo[] = new SpreadInfo[spreadTag.length];
            for (int i = 0; i < spreadInfo.length; i++)
                spreadInfo[i] = new SpreadInfo();

            // Every data cell is recorded under its own spread type at (row - 1, col); the two
            // branches visit cells in row-first or column-first order.
            if (webGrid.nTPDimAxis == 3) {
                for (int row = webGrid.DataOrigin_r; row < webGrid.nRows; row++) {
                    for (int col = webGrid.DataOrigin_c; col < webGrid.nCols; col++) {
                        spreadInfo[webGrid.getCell(row, col).getSpreadType()]
                                .addSpreadCellSpreadInfo(row - 1, col);
                    }
                }
            } else if (webGrid.nTPDimAxis == 2) {
                for (int col = webGrid.DataOrigin_c; col < webGrid.nCols; col++) {
                    for (int row = webGrid.DataOrigin_r; row < webGrid.nRows; row++) {
                        spreadInfo[webGrid.getCell(row, col).getSpreadType()]
                                .addSpreadCellSpreadInfo(row - 1, col);
                    }
                }
            }
            for (int i = 0; i < spreadInfo.length; i++) {
                if (!spreadInfo[i].isEmpty()) {
                    if (webGrid.nTPDimAxis == 3) {
                        spreadInfo[i].writeSpreadingPatternForTPOnCols(response
                                , spreadTag[i]);
                    } else if (webGrid.nTPDimAxis == 2) {
                        spreadInfo[i].writeSpreadingPatternForTPOnRows(response
                                , spreadTag[i]);
                    }
                }
            }

            // For the last three spread types only, data cells are grouped by time period weight.
            // A weight in the checked range goes to the bucket at weight - 28 and is written back
            // as i + 28. Each cell is named by its ordinal, so with 5 columns the cell at row 3,
            // column 2 is 2 + 2 * 5 = 12.
            ArrayList weights[] = { new ArrayList(), new ArrayList(),
                    new ArrayList(), new ArrayList() };
            for (int i = 7; i < 10; i++) {
                if (!spreadType[i].isEmpty()) {
                    Iterator it = spreadType[i].iterator();
                    while (it.hasNext()) {
                        Integer ord = (Integer) it.next();
                        int row, col;
                        if (webGrid.nTPDimAxis == 3) {
                            // Undoes the row - 1 stored in the spreadType sets to get back the
                            // web-grid row.
                            row = ord.intValue() + 1;
                            for (col = webGrid.DataOrigin_c; col < webGrid.nCols; col++) {
                                int weight = webGrid.getCell(row, col).timePeriodWeight;
                                if (weight >= 28 && weight <= 32) {
                                    weights[weight - 28].add(new Integer(col
                                            + (row - 1) * webGrid.nCols));
                                }
                            }
                        } else if (webGrid.nTPDimAxis == 2) {
                            col = ord.intValue();
                            for (row = webGrid.DataOrigin_r; row < webGrid.nRows; row++) {
                                int weight = webGrid.getCell(row, col).timePeriodWeight;
                                if (weight >= 28 && weight <= 32) {
                                    weights[weight - 28].add(new Integer(col
                                            + (row - 1) * webGrid.nCols));
                                }
                            }
                        }
                    }
                }
            }

            XMLSpreadingWeight weight = new XMLSpreadingWeight();
            for (int i = 0; i < weights.length; i++) {
                if (weights[i].size() > 0) {
                    weight
                            .write(response, i + 28, weights[i]
                                    .iterator());
                }
            }

        }
        response.endElement("spreading");
    }

    /**
     * Writes member generations, parent links, the data range, and, when offline, supporting
     * detail, then the smart list timestamps after the data element.
     */
    void doDataTag(XMLResponse response) throws SAXException {

        // The column indent property is read only in the second ad hoc mode and defaults to true;
        // other modes always indent.
        boolean adhocColumnIndent = (ADHOC_TYPE_2 == responseType) ? MDUtils
                .getBooleanAppProperty((HspJSImpl) hspJS,
                        "SMART_VIEW_ADHOC_COLUMN_INDENT", "true", sessionId)
                : true;
        
        response.startElement("data");
        response.startList("generations");
        for (int row = 1; row < webGrid.nRows; row++) {
            for (int col = 0; col < webGrid.nCols; col++) {
                if (webGrid.getCell(row, col).CellType == HspConstants.ESSG_DT_MEMBER) {
                    int ord = col + (row - 1) * webGrid.nCols;
                    if (ADHOC_TYPE_2 == responseType) {
                        HspWebCell webCell = webGrid.getCell(row, col);
                        HspMember mbr = hspDEDB.getDimMember(webCell.dimId,
                                webCell.mbrId);
                        // In the second ad hoc mode, column headers above the first data row get
                        // generation 0 when indent is off, as does a member not found; other modes
                        // send the web cell's level.
                        int gen = ((row < grid.getFirstDataRow())
                                && !adhocColumnIndent)
                                || mbr == null ? 0 : mbr.getGeneration();
                        response.listElement(ord + "=" + String.valueOf(gen)); //$NON-NLS-1$
                    } else {
                        response.listElement(ord
                                + "="
                                + String.valueOf(webGrid.getCell(row, col).nLevel)); //$NON-NLS-1$
                    }
                }
            }
        }
        response.endList("generations");
        response.startList("parents"); //$NON-NLS-1$
        for (int row = 1; row < webGrid.nRows; row++) {
            for (int col = 0; col < webGrid.nCols; col++) {
                if (webGrid.getCell(row, col).CellType == HspConstants.ESSG_DT_MEMBER) {
                    HspWebNode node = webGrid.getWebNode(webGrid
                            .getCell(row, col));
                    if (node != null && node.nParentIndex != -1) {
                        int ord = col + (row - 1) * webGrid.nCols;
                        int parent;
                        // For a column header, the parent is a column in the same row, so its
                        // ordinal is nParentIndex + (row - 1) * nCols. For a row header, the
                        // parent is a row in the same column, so it is col + (nParentIndex - 1) *
                        // nCols; with 5 columns, col 1 and parent row 3 give 11.
                        if (row < webGrid.DataOrigin_r) {
                            parent = node.nParentIndex
                                    + (row - 1) * webGrid.nCols;
                        } else {
                            parent = col + (node.nParentIndex - 1)
                                    * webGrid.nCols;
                        }
                        response.listElement(ord + "=" + String.valueOf(parent)); //$NON-NLS-1$
                    }
                }
            }
        }
        response.endList("parents"); //$NON-NLS-1$    

        // Sends values for ordinals from DataOrigin_c to the last cell; for 4 rows by 5 columns
        // the last ordinal is (4 - 1) * 5 - 1 = 14.
        XMLRangeElement range = new XMLRangeElement(gridType, getNavigateWithData(), mdMbrsMap);
        range.write(response, webGrid, grid, formDefinition, hspFMDB,
                webGrid.DataOrigin_c, (webGrid.nRows - 1) * webGrid.nCols - 1,
                online, responseType, this);

        if (!online) {
            class DetailElement {
                private AttributesImpl atts = new AttributesImpl();

                DetailElement() {
                    atts.addAttribute("", "ord", "", "", null);

                }

                void write(XMLResponse response, HspColumnDetail detail,
                        int ord) throws SAXException {

                    atts.setValue(0, Integer.toString(ord));
                    response.startElement("detail", atts);

                    HspColumnDetailItem item[] = detail.getDetail();

                    // Items are numbered from 0 within one detail. Operator codes 0 to 4 map to ~,
                    // +, -, * and /; any other code leaves op as set by the previous item.
                    class ItemElement {

                        private AttributesImpl atts = new AttributesImpl();

                        private int id = 0;

                        ItemElement() {
                            atts.addAttribute("", "id", "", "", null);
                            atts.addAttribute("", "lvl", "", "", null);
                            atts.addAttribute("", "name", "", "", null);
                            atts.addAttribute("", "op", "", "", null);
                        }

                        void write(XMLResponse response,
                                HspColumnDetailItem item) throws SAXException {
                            atts.setValue(0, String.valueOf(id++));
                            atts.setValue(1, String.valueOf(item
                                    .getGeneration()));
                            atts.setValue(2, item.getLabel());
                            switch (item.getOperator()) {
                            case 0:
                                atts.setValue(3, "~");
                                break;
                            case 1:
                                atts.setValue(3, "+");
                                break;
                            case 2:
                                atts.setValue(3, "-");
                                break;
                            case 3:
                                atts.setValue(3, "*");
                                break;
                            case 4:
                                atts.setValue(3, "/");
                                break;
                            }
                            if (item.getValue() != null) {
                                response.dataElement("item", atts, item
                                        .getValue());
                            } else {
                                response.emptyElement("item", atts);
                            }
                        }
                    }
                    ItemElement itemElement = new ItemElement();
                    for (int i = 0; i < item.length; i++) {
                        itemElement.write(response, item[i]);
                    }
                    response.endElement("detail");
                }
            }
            DetailElement detailElement = new DetailElement();
            response.startElement("details");
            for (int i = webGrid.DataOrigin_c; i <= ((webGrid.nRows - 1)
                    * webGrid.nCols - 1); i++) {
                // Inverts the ordinal formula: row = i / nCols + 1 and col = i % nCols.
                int row = i / webGrid.nCols + 1;
                int col = i % webGrid.nCols;
                HspWebCell cell = webGrid.getCell(row, col);
                if (cell.hasSupportingDetail) {
                    // A failure reading one cell's detail is logged and skipped, so the remaining
                    // cells are still written.
                    try {
                        HspColumnDetail columnDetail = hspFMDB
                                .getColumnDetail(grid.getDataCellMembers(row,
                                        col, false), webGrid.PlanType);
                        detailElement.write(response, columnDetail, i);
                    } catch (Exception e) {
                        logger.fine(e);
                    }
                }
            }
            response.endElement("details");
        }
        response.endElement("data");
        // SmartList last update time 
        writeEnumsTimeStamps( response, range.getUsedSmartList() );
    }

    /**
     * Writes two parallel lists, ids and modification times, both in the iteration order of the
     * same unchanged set. Enumerations that no longer exist are skipped in both, so positions stay
     * paired. An empty set writes nothing.
     */
    protected void writeEnumsTimeStamps(XMLResponse response,
            HashSet<Integer> usedSmartList) throws SAXException {
      
        if( usedSmartList.size() == 0 ) {
            return;
        }
        
        response.startElement("enumsModifiedTimes");
        response.startList("enumId");
        {
            for( Integer id : usedSmartList) {
                HspEnumeration enumeration = hspDEDB.getEnumeration(id.intValue());
                if( enumeration != null ) {
                    response.listElement(id.toString());
                }
            }
        }
        response.endList("enumId");
        response.startList("lastModifiedTime");
        {
            for( Integer id : usedSmartList) {
                HspEnumeration enumeration = hspDEDB.getEnumeration(id.intValue());
                if( enumeration != null ) {
                    response.listElement(Long.toString(enumeration.getModified().getTime()));
                }
            }
        }
        response.endList("lastModifiedTime");
        response.endElement("enumsModifiedTimes");
    }
    
    /**
     * Ignores dims the client marked as user variables when their name matches,
     * case-insensitively, the root of a dynamic user variable's dimension; everything else goes to
     * the six-argument form.
     */
    public void addDimElement(String id, String name, String pov, String page,
            String col, String row, String userVar ) {
        boolean bUserVar = false;
        if( userVar != null ) {
            Vector userVars = formDefinition.getDynamicUserVariables();
            if( userVars != null ) {
                for (int i = 0; i < userVars.size(); i++) {
                    HspFormVariable formVar = (HspFormVariable) userVars
                            .elementAt(i);
                    if (formVar != null) {
                        HspUserVariable hspUserVar = hspDEDB
                                .getUserVariable(formVar.getVariableId());
                        if (hspUserVar != null) {
                            int userVarDimId = hspUserVar.getDimId();
                            if( name.equalsIgnoreCase(hspDEDB.getDimRoot(userVarDimId).getName())) {
                                bUserVar = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if( !bUserVar ) {
            addDimElement( id, name, pov, page, col, row );
        }
    }
    /**
     * Records one dim from the client's saved layout on its axis. Axis codes are 0 for POV, 1 for
     * page, 2 for row and 3 for column, and each must equal the grid's current axis for that
     * dimension, otherwise MSG_FORM_DIM_AXIS_CHANGED is thrown. An unknown dimension name throws
     * InvalidDimensionException.
     */
    public void addDimElement(String id, String name, String pov, String page,
            String col, String row) {
        HspFormCell cell = new HspFormCell(new HspFormMember());
        HspDimension dimension = hspDEDB.getDimRoot(name);
        if( dimension == null ) {
             throw new InvalidDimensionException(name);
        }
        
        int expectedAxis = grid.getDimAxis(dimension.getDimId());
        int axis = -1;
        cell.setDimName(dimension.getName());
        cell.setDimId(dimension.getDimId());
        if (pov != null) {
            axis = 0;
            cell.setName(pov);
            HspMember member = hspDEDB.getDimMember(dimension.getDimId(), pov);
            // A POV member name that no longer exists still adds the cell, with its member id left
            // as the new cell had it.
            if( member != null) {
                cell.setMbrId(member.getId());
            }
            savedPovs.add(cell);
        } else if (page != null) {
            axis = 1;
            // Unparseable position strings count as 0; column and row counts go up for each call
            // even when two calls share an index.
            int pageIndex = HspUtils.getIntegerFromString(page, 0);
            HspUtils.setValueAtIndex(savedPageDimIds, pageIndex, new Integer(
                    cell.getDimId()));
        } else if (col != null) {
            axis = 3;
            int colIndex = HspUtils.getIntegerFromString(col, 0);
            HspUtils.setValueAtIndex(savedColDimIds, colIndex, new Integer(cell
                    .getDimId()));
            numSavedColDims++;
        } else if (row != null) {
            axis = 2;
            int rowIndex = HspUtils.getIntegerFromString(row, 0);
            HspUtils.setValueAtIndex(savedRowDimIds, rowIndex, new Integer(cell
                    .getDimId()));
            numSavedRowDims++;
        }   
        
        if( expectedAxis != axis ) {
             Properties props = new Properties();
             props.put("DIM_NAME", HspUtils.nullToEmpty(dimension.getName()));
             throw new HspRuntimeException("MSG_FORM_DIM_AXIS_CHANGED", props);
        }
    }

    /**
     * Unparseable sizes become 0, which would make the ordinal division in addRangeElement fail,
     * so the client must send valid sizes.
     */
    public void addSliceElement(String rows, String cols) {

        numSavedRows = HspUtils.getIntegerFromString(rows, 0);
        numSavedCols = HspUtils.getIntegerFromString(cols, 0);

    }

    /**
     * Creates a new allocation request each time, replacing any earlier one; save runs it after
     * the grid has been written.
     */
    public void setMassAllocateParams(int ind, double targetValue,
            String spreadType, XMLMassAllocParams dims) {
        massAllocate = new MassAllocate(hspFMDB, hspBaseMsgs, sessionId);
        massAllocate.setMassAllocateParams(ind, targetValue, spreadType, dims);
    }

    // Tag variable to store the current page saved by the web user
    public void setCurrentPageElement(String id, String name) {
        // The id is the page dim's id from the dims element, so the saved POV count is subtracted
        // to get the page index; with 2 POVs, id 3 is page 1. An unparseable id becomes -1 and is
        // rejected.
        int dimIndex = HspUtils.getIntegerFromString(id, -1) - savedPovs.size();
        if (dimIndex < 0 || dimIndex >= savedPageDimIds.size()) {
            throw new HspRuntimeException("MSG_FORM_PAGE_CHANGED");
        }
        Integer oDimId = (Integer) savedPageDimIds.get(dimIndex);
        if (oDimId == null) {
            throw new HspRuntimeException("MSG_FORM_PAGE_CHANGED");
        }
        int dimId = oDimId.intValue();
        HspMember member = hspDEDB.getDimMember(dimId, name);
        if (member == null) {
            throw new InvalidMemberException(name);
        }
        HspFormCell cell = new HspFormCell(new HspFormMember(member));
        if (tempSavedPages == null) {
            tempSavedPages = new Vector();
        }
        HspUtils.setValueAtIndex(tempSavedPages, dimIndex, cell);
    }

    /**
     * Inside a composite block, range arguments are only stored so they can be applied later
     * through addRangeElementComposite; outside one, nothing happens.
     */
    public void storeRangeElementComposite( String start, String end, String vals,
            String types, String texts )  {
        if( isCompositeContext() ) {
            ra_start = start;
            ra_end = end;
            ra_vals = vals;
            ra_types = types;
            ra_texts = texts;
        }
    }
    
    public void addRangeElementComposite( HspFMDBImpl hspFMDB, int sessionID)
            throws InvalidFormException {
        if( isCompositeContext() ) {
            addRangeElement( hspFMDB, ra_start, ra_end, ra_vals, ra_types, ra_texts, sessionID );
        }
    }    
    
    /**
     * Applies one range of client values. The first pass records header labels for the coordinate
     * translator and converts values of cells already marked dirty. The second pass maps every
     * dirty cell to the grid, skipping headers, read-only cells and positions that no longer
     * exist, with an audit record when enabled. The last step fills the dirty notes in the range
     * from texts.
     */
    public void addRangeElement(HspFMDBImpl hspFMDB, String start, String end,
            String vals, String types, String texts, int sessionID)
            throws InvalidFormException {
        logger.entering();
        HspCellValueConverter cvConverter = new HspCellValueConverter(hspJS,
                sessionID);

        // A grid built only from the constructor has a web grid, so the page is loaded only when
        // none exists yet, applying saved page choices first.
        if (webGrid == null) {
            loadCurrentPage(hspFMDB, sessionID);
        }

        if (coordinateTranslator == null) {
            coordinateTranslator = new GridCoordinatesTranslator(grid, webGrid,
                    numSavedRowDims, numSavedColDims, numSavedRows,
                    numSavedCols, savedPovs, savedRowDimIds, savedColDimIds);
        }
        HspForm form = formDefinition.getBaseForm();

        int startIndex = Integer.parseInt(start);
        int endIndex = Integer.parseInt(end);
        if (startIndex > endIndex)
            return;

        // Values and types are indexed by the absolute ordinal i, so both lists must cover at
        // least endIndex + 1 entries; lists of different lengths throw.
        String[] valuesAr = HspUtils.convertSVListToStringArray(vals, true);

        String[] typesAr = HspUtils.convertSVListToArray(types);
        if (valuesAr.length != typesAr.length) {
            throw new RuntimeException("MSG_INVALID_TYPELIST");
        }

        for (int i = startIndex; i <= endIndex; i++) {
            int type = CellType.fromXMLType(typesAr[i]);
            String value = valuesAr[i];
            if( value != null && value.length() > 0 ) {
                // Leading newlines are stripped so labels and numbers parse the same whether or
                // not the client prefixed them.
                while( value.startsWith("\n") ) { //$NON-NLS-1$
                    value = value.substring(1, value.length());
                }
            }
            int row = i / numSavedCols;
            int col = i % numSavedCols;
            // Cells typed 10 carry header labels: column header keys are stored [col][row] and row
            // header keys [row][col], and a label in the corner or data region is only warned
            // about. These keys are stored before the second pass so they are in place before any
            // translateCoordiantes call.
            if (type == 10) {
                if (row < numSavedColDims && col >= numSavedRowDims) {
                    coordinateTranslator.savedColHeaderKeys[col][row] = coordinateTranslator
                            .createMemberKey(value);
                } else if (col < numSavedRowDims && row >= numSavedColDims) {
                    coordinateTranslator.savedRowHeaderKeys[row][col] = coordinateTranslator
                            .createMemberKey(value);
                } else {
                    logger.warn("HSP-16016", row,col);
                }
            } else {                
                // Only ordinals already marked by setDirtyCells are converted; other data values
                // in the range are ignored.
                HspFormCell cell = (HspFormCell) dirtyCells.get(new Integer(i));
                if ( cell != null ) {
                    cell.setType(type);
                    // For type 3, text that cannot be parsed drops the edit, while an empty string
                    // turns the cell missing; type 2 drops on any parse failure; type 6 is
                    // converted as text; type 5 parses as a whole number, with an empty string
                    // meaning missing. Other types keep only the new type.
                    if (type == 3) {
                        try {
                            cell.setVal(Double.valueOf(value));
                        } catch (NumberFormatException e) {
                            if (!value.isEmpty())
                                dirtyCells.remove(new Integer(i));
                            else cell.setType(HspConstants.ESSG_DT_MISSING);
                        }
                    } else if (type == 2) {
                        try {
                            cell.setVal(Long.valueOf(value).doubleValue());
                        } catch (NumberFormatException e) {
                            dirtyCells.remove(new Integer(i));
                        }
                    } else if (type == 6) {
                        try {
                            cell.setDataType( HspConstants.DATA_TYPE_TEXT );
                            cvConverter.setCellVal(cell, value);
                        } catch (NumberFormatException e) {
                            dirtyCells.remove(new Integer(i));
                        } catch (Exception e) {
                            dirtyCells.remove(new Integer(i));
                        }
                    } else if (type == 5) {
                        try {
                            cell.setVal(Long.valueOf(value).doubleValue());
                        } catch (NumberFormatException e) {
                            if (!value.isEmpty()) {
                                dirtyCells.remove(new Integer(i));
                            } else
                                cell.setType(HspConstants.ESSG_DT_MISSING);
                        } catch (Exception e) {
                            dirtyCells.remove(new Integer(i));
                        }
                    }
                }
            }
        }

        // Goes over every dirty cell, not only those in this range, so a dirty cell outside the
        // range is written with its missing placeholder.
        Iterator it = dirtyCells.entrySet().iterator();
        int[] formGridCoords = new int[2];
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int i = ((Integer) entry.getKey()).intValue();
            int row = i / numSavedCols;
            int col = i % numSavedCols;
            coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
            row = formGridCoords[0];
            col = formGridCoords[1];

            if (!(row >= 0 && col >= 0)) {
                logger.fine("Non existing cell found at ordinal: {0}",i);
                numNonExistantCells++;
                continue;
            }
            if (row >= webGrid.DataOrigin_r && col >= webGrid.DataOrigin_c) {
                if (!webGrid.getCell(row, col).bReadOnly) {
                    HspFormCell cell = (HspFormCell) entry.getValue();
                    // The audit record compares the grid's current cell with the new one, so it is
                    // taken before the value is overwritten.
                    if (auditData) {
                        addAuditRecord(form.getName(),
                                online ? hspBaseMsgs.LABEL_MODIFY
                                        : hspBaseMsgs.LABEL_SYNC_BACK, grid
                                        .getDataCellMembers(row, col, false),
                                grid.getCell(row, col), cell);
                    }
                    grid.setCellType(row, col, cell.getType());
                    // A missing cell gets only its type set; its previous value stays in place
                    // behind the missing type.
                    if (cell.getType() != HspConstants.ESSG_DT_MISSING) {
                        grid.setCellVal(row, col, cell.getDataVal());
                    }
                }
            } else {
                logger.fine("Ignoring dirty cell update to header cell: {0}, {1}",row,col);
            }
        }

        if (dirtyTexts.size() > 0) {
            String[] textArr = HspCSM.convStrToStrArr(texts, "|"); //$NON-NLS-1$
            if (textArr != null) {
                it = dirtyTexts.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    int ord = ((Integer) entry.getKey()).intValue();
                    HspCellNote note = (HspCellNote) entry.getValue();
                    if (note != null && ord >= startIndex && ord <= endIndex) {
                        // Texts are indexed relative to startIndex, unlike values. Placeholders
                        // are replaced ^p first, then ^c, so a^pb^cc becomes a|b^c.
                        String text = textArr[ord - startIndex];
                        if (text != null && text.length() > 0) {
                            text = HspCSM
                                    .replace(HspCSM
                                            .replace(text, "^p", "|"), "^c", "^"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        }
                        note.setContents(text);
                    }
                }
            }
        }
        logger.exiting();
    }

    /**
     * Records the cell style index the client sent for each ordinal of the range. With no cellRefs
     * it returns before creating a format object; otherwise it uses the lazily created one, loads
     * the page if needed, records header labels as addRangeElement does, then passes each position
     * to processExcelFormatIds.
     */
    public void addRangeElementForSavingCellFormat(HspFMDBImpl hspFMDB,
            String start, String end, String vals, String types, String texts,
            String cellRefs, int sessionID) throws InvalidFormException {
        logger.entering();
        if( cellRefs == null ) {
            return;
        }   
        
        excelFormFormat = createExcelFormatObject();
        
        if (webGrid == null) {
            loadCurrentPage(hspFMDB, sessionID);
        }
        if (coordinateTranslator == null) {
            coordinateTranslator = new GridCoordinatesTranslator(grid, webGrid,
                    numSavedRowDims, numSavedColDims, numSavedRows,
                    numSavedCols, savedPovs, savedRowDimIds, savedColDimIds);
        }
        int startIndex = Integer.parseInt(start);
        int endIndex = Integer.parseInt(end);
        if (startIndex > endIndex) {
            return;
        }

        // header member keys
        String[] valuesAr = HspUtils.convertSVListToStringArray(vals, true);
        String[] typesAr = HspUtils.convertSVListToArray(types);
        if (valuesAr.length != typesAr.length) {
            throw new RuntimeException("MSG_INVALID_TYPELIST");
        }
        
        for (int i = startIndex; i <= endIndex; i++) {
            int type = CellType.fromXMLType(typesAr[i]);
            String value = valuesAr[i];
            if( value != null && value.length() > 0 ) {
                while( value.startsWith("\n") ) { //$NON-NLS-1$
                    value = value.substring(1, value.length());
                }
            }
            int row = i / numSavedCols;
            int col = i % numSavedCols;
            if (type == 10) {
                if (row < numSavedColDims && col >= numSavedRowDims) {
                    coordinateTranslator.savedColHeaderKeys[col][row] = coordinateTranslator
                            .createMemberKey(value);
                } else if (col < numSavedRowDims && row >= numSavedColDims) {
                    coordinateTranslator.savedRowHeaderKeys[row][col] = coordinateTranslator
                            .createMemberKey(value);
                } else {
                    logger.warn("HSP-16016",row,col);
                }
            }
        }        
        
        int[] formGridCoords = new int[2];
        String cellRefsAr[] = HspUtils.convertSVListToArray( cellRefs );
        for (int i = startIndex; i <= endIndex; i++) {
            
            int row = i / numSavedCols;
            int col = i % numSavedCols;
            // A column header position keeps its saved row and takes only the translated column;
            // row headers keep their column and take the translated row minus 1; data cells take
            // both. The later row + 1 turns saved row 0 into grid row 1, the first column
            // dimension.
            if (row < numSavedColDims && col >= numSavedRowDims) {
                coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
                col = formGridCoords[1];
            } else if (col < numSavedRowDims && row >= numSavedColDims) {
                // row header cells
                coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
                row = formGridCoords[0] - 1;
            } else {
                coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
                row = formGridCoords[0] - 1;
                col = formGridCoords[1];
            }
            
            if( row >= 0 && col >= 0 ) {
                processExcelFormatIds( row + 1, col, cellRefsAr[i]);
            } else {
                logger.fine("Non existing cell found at ordinal: {0}",i);
                numNonExistantCells++;
            }
        }
        logger.exiting();
    }
    
    /**
     * Attaches a style index to a grid position in one of four regions: a data cell keyed by its
     * row and column members, the corner keyed by dimension placeholders, a column header keyed by
     * the cells above it in rows 1 through the column dim count, or a row header keyed by the
     * cells to its left. A non-numeric index throws NumberFormatException.
     */
    protected void processExcelFormatIds( int row, int col, String sCellStyleIndex) {
        logger.entering(row, col, sCellStyleIndex);
        if( sCellStyleIndex == null ) {
            return;
        }
        if( row >= grid.getFirstDataRow() && col >= grid.getFirstDataCol() ) {
            HspFormCell[] rowFrmCells = grid.getDataCellRowMembers(row, false);
            HspFormCell[] colFrmCells = grid.getDataCellColMembers( col, false );
            excelFormFormat.addDataCellStyleId(rowFrmCells, colFrmCells, Integer.valueOf(sCellStyleIndex));
        } else if( row < grid.getFirstDataRow() && col < grid.getFirstDataCol() ) {
            // The dimension id lists hold Integer ids, so the corner is keyed by a placeholder cell
            // for each dimension, as CellsDimension sizes header rows and columns; grid row 1 is
            // the first column dimension.
            int rowDimId = ((Integer)grid.getColDimIds().get(row - 1)).intValue();
            int colDimId = ((Integer)grid.getRowDimIds().get(col)).intValue();
            HspFormCell[] rowFrmCells = { CellsDimension.newFakeFrmCell(rowDimId, rowDimId, -1.0) };
            HspFormCell[] colFrmCells = { CellsDimension.newFakeFrmCell(colDimId, colDimId, -1.0) };
            excelFormFormat.addDataCellStyleId(rowFrmCells, colFrmCells, Integer.valueOf(sCellStyleIndex));
        } else if( col >= grid.getFirstDataCol() && row < grid.getFirstDataRow()   ) {
            HspFormCell[] frmCells = new HspFormCell[grid.getColDimIds().size()];
            for( int tempRow = 1 ; tempRow < frmCells.length + 1 ; tempRow++ ) {
                frmCells[tempRow - 1] = grid.getCell(tempRow, col);
            }
            excelFormFormat.addFormCellStyleId(grid.getCell(row, col), frmCells, Integer.valueOf(sCellStyleIndex));    
        } else if( row >= grid.getFirstDataRow() && col < grid.getFirstDataCol() ) {
            HspFormCell[] frmCells = new HspFormCell[grid.getRowDimIds().size()];
            for( int tempCol = 0 ; tempCol < frmCells.length ; tempCol++ ) {
                frmCells[tempCol] = grid.getCell(row, tempCol);
            }
            excelFormFormat.addFormCellStyleId(grid.getCell(row, col),frmCells, Integer.valueOf(sCellStyleIndex));
        }
        logger.exiting();
    }
    
    /**
     * Both plain missing and missing with a formula count as missing for audit comparison.
     */
    protected boolean isMissing( int type ) {
        boolean missing = false;
        switch( type ) {
            case HspConstants.ESSG_DT_MISSING:
            case HspConstants.ESSG_DT_MISSINGwFORMULA:
                missing = true;
                break;
            default:
                break;
        }
        return missing;
    }
    
    public void setPrompts(Prompt prompts) {
        this.prompts = prompts;
    }
    
    /**
     * Runs the form's calcs flagged for the given operation. When there is more than one load
     * calc, or any save calc, threshold exceptions are turned off around each run so one calc's
     * threshold failure does not stop the rest, and they are turned back on after each calc, also
     * when it throws. Any failure is rethrown.
     */
    public void runCalcs(String application, int opType, int sessionID) 
        throws Exception {
        logger.entering(application,opType);
        boolean bSuccess = true;
        Vector<HspFormCalc> calcs = hspFMDB.getFilteredFormCalcs(grid
                .getFormName(), sessionID);
        if (calcs != null) {
            int numCalcsOnLoad = 0; 
            int numCalcsOnSave = 0;
            for( HspFormCalc calc : calcs ) {
                if (opType == OP_CALC_RUN_ON_LOAD && calc.getRunOnLoad() == 1) {
                    numCalcsOnLoad++;
                } else if (opType == OP_CALC_RUN_ON_SAVE && calc.getRunOnSave() == 1) { 
                    numCalcsOnSave++;
                } 
            }
            
            for (HspFormCalc calc : calcs ) {
                if ((opType == OP_CALC_RUN_ON_LOAD && calc.getRunOnLoad() == 1)
                        || (opType == OP_CALC_RUN_ON_SAVE && calc
                                .getRunOnSave() == 1)) {
                    try {
                        // with several calcs, a threshold failure must not stop the remaining ones
                        if( numCalcsOnLoad > 1 || numCalcsOnSave > 0 ) {
                            HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);
                        }
                        if ( runCalc( calc, application, sessionID)) {
                            bSuccess = false;
                        }
                    } catch( Throwable e ) {
                        if( numCalcsOnLoad > 1 || numCalcsOnSave > 0 ) {
                            HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                        }
                        throw e;
                    } 
                    if( numCalcsOnLoad > 1 || numCalcsOnSave > 0 ) {
                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                    }
                }
            }
        }
        logger.exiting();
    }
    
    /**
     * Runs one calc and returns true, or throws MSG_INVALID_CALC_GENERAL when the script run
     * reports failure.
     */
    public boolean runCalc( HspFormCalc calc, String application,  int sessionID )
            throws Exception {
        logger.entering(application);
        boolean bSuccess = true;        

        if( logger.isLogFineEnabled() ) {
            logger.fine("Running calc script {0}",calc.getName());
        } 

        HspForm form =  formDefinition.getBaseForm();
        
        // Built-in DEFAULT and CURRENCY calcs run directly against the form grid
        if (calc.getCalcType()== 3 && 
                    (calc.getCalcName().equals("DEFAULT") || 
                            calc.getCalcName().equals("CURRENCY"))) {
            hspFMDB.runFormCalc(grid, calc.getCalcName(), sessionID);
        } else {
            // When the calc reuses recent prompts, the form's current page values replace its
            // prompts; then each value the client supplied for this calc, type and cube overrides
            // its prompt.
            HBRParam[] param = hspFMDB.getRTPs(calc, sessionID);
            if (param != null && param.length > 0) {
                if (calc.getUseMru())
                    param = HspRTPUtils.getRTPValueFromForm(calc, form.getId(), 
                            grid.getCurrentPage(),application, hspJS,sessionID);
                
                 HspCube hspCube = hspDEDB.getCubeByPlanType( calc.getPlanType()); 
                 for( int j = 0; j < param.length; j++ ) {
                        if( logger.isLogFineEnabled() ) {
                            logger.fine("Run on Save rtp index {0}, hbr param from request for calc {1}",j,calc.getName());
                            logger.fine("  calcType = {0}  planTypeName= {1}",calc.getCalcType(), hspCube.getPlanTypeName());
                        }
                            String paramValue = prompts.getHBRParameter(calc.getName(),
                            calc.getCalcType(), hspCube.getPlanTypeName(),
                            param[j]);

                        if ( logger.isLogFineEnabled() ) {
                            logger.fine("  rtp index ={0} param value={1}", j,paramValue);
                        }
                        if (paramValue != null) {
                            HspRTPUtils.setRTPValue(param[j], paramValue,
                                    calc.getPlanType(),false,application,hspJS,sessionID);
                        }
                 }
            }
            // Set hidden values
            HspRTPUtils.setHiddenValues(param, calc.getPlanType(), null, 
                hspJS, sessionID );
            // Validate hidden values
            if( !HspRTPUtils.validateHiddenRtps(param)) {
                throw new HspRuntimeException("MSG_HIDDEN_VARS");
            }
            
            if (!hspFMDB.runCalcScript(sessionID, calc, param)) {
                bSuccess = false;
            }
        }
        
        if( !bSuccess ) {
            throw new HspRuntimeException( "MSG_INVALID_CALC_GENERAL");
        }
        logger.exiting(bSuccess);
        return bSuccess;
    }
    
    /**
     * Persists a request's edits in a fixed order: supporting detail, cell notes, grid values,
     * audit records, mass allocation, then on-save calcs. It needs the coordinate translator and
     * web grid set up by addRangeElement whenever details, notes or a mass allocation are pending.
     */
    public void save(HspFMDBImpl hspFMDB, int sessionID, String application, boolean bRunCalc) throws Exception {
        logger.entering(sessionID,application,bRunCalc);
        HspSecDB hspSecDB = hspJS.getSecDB(sessionID);
        HspUser user = hspSecDB.getUser(userId);
        HspForm form = formDefinition.getBaseForm();
        String auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionID);

        if (columnDetails.size() > 0) {
            List detailList = new ArrayList();
            Iterator it = columnDetails.entrySet().iterator();
            int[] formGridCoords = new int[2];
            int i = 0;
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                int ord = ((Integer) entry.getKey()).intValue();
                int row = ord / numSavedCols;
                int col = ord % numSavedCols;

                coordinateTranslator.translateCoordiantes(row, col,
                        formGridCoords);
                row = formGridCoords[0];
                col = formGridCoords[1];

                if (!(row >= 0 && col >= 0)) {
                    logger.fine("Non existing detail cell found at ordianl: {0}",i);
                    numNonExistantDetailCells++;
                    i++;
                    continue;
                }

                if (row >= webGrid.DataOrigin_r && col >= webGrid.DataOrigin_c) {
                    HspColumnDetail detail = new HspColumnDetail(grid
                            .getDataCellMembers(row, col, false),
                            webGrid.PlanType, ((XMLDetails) entry
                                    .getValue()).getItems());
                    detailList.add(detail);
                    // Detail audit records go to the front of the list, so they come before the
                    // data records added during addRangeElement.
                    if (auditData) {
                        auditRecords
                                .add(0, new HspAuditRecord(
                                        auditMsgs.LABEL_SUPPORTING_DETAIL, form == null ? ""
                                                : form.getName(), HspUtils
                                                .toQuotedString(detail
                                                        .getCoordinates()),
                                        auditedUserName, auditingTimestamp,
                                        hspAuditDB.getAuditMsgs().LABEL_SYNC_BACK,
                                        null, null, null));
                    }
                } else {
                    logger.fine("Ignoring dirty cell update to header cell: {0}, {1}",row,col);
                }
                i++;
            }

            if (detailList.size() > 0) {
                HspColumnDetail[] details = (HspColumnDetail[]) detailList
                        .toArray(new HspColumnDetail[detailList.size()]);
                hspFMDB.saveColumnDetails(details, sessionID);
            }
        }

        if (dirtyTexts.size() > 0) {
            List cellTextList = new ArrayList();
            Iterator it = dirtyTexts.entrySet().iterator();
            int[] formGridCoords = new int[2];
            int i = 0;
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                int ord = ((Integer) entry.getKey()).intValue();
                int row = ord / numSavedCols;
                int col = ord % numSavedCols;

                coordinateTranslator.translateCoordiantes(row, col,
                        formGridCoords);
                row = formGridCoords[0];
                col = formGridCoords[1];

                if (!(row >= 0 && col >= 0)) {
                    logger.fine("Non existing detail cell found at ordianl: {0}",i);
                    numNonExistantDetailCells++;
                    i++;
                    continue;
                }
                if (row >= webGrid.DataOrigin_r && col >= webGrid.DataOrigin_c) {
                    HspCellNote note = (HspCellNote) entry.getValue();
                    note.setCoordinates(grid.getDataCellMembers(row, col, false));
                    note.setPlanType(webGrid.PlanType);
                    cellTextList.add(note);
                } else {
                    logger.fine("Ignoring dirty cell update to header cell: : {0}, {1}",row,col);
                }
                i++;
            }

            if (cellTextList.size() > 0) {
                HspCellNote[] cellTexts = (HspCellNote[]) cellTextList
                        .toArray(new HspCellNote[cellTextList.size()]);
                hspFMDB.saveCellNotes(cellTexts, sessionID);
            }
        }

        // Grid values are saved only when the grid has data and at least one cell was marked
        // dirty.
        if (grid.getNumDataCols() > 0 && grid.getNumDataRows() > 0
                && dirtyCells.size() > 0) {
            hspFMDB.saveFormGrid(grid, sessionID);
        }

        if (auditData) {
            auditor.postAuditRecords(auditRecords);
        }
        if (massAllocate != null) {
            runMassAllocate(form.getPlanType(), sessionID);
        }
        // A calc failure does not undo the save; its message becomes infoMessage. Any dropped cell
        // then overwrites that message with the not-saved one.
        if( bRunCalc ) {
            try {
                runCalcs( application, OP_CALC_RUN_ON_SAVE, sessionID );
            } catch ( Exception e ) {
                logger.error( "HSP-16015",e);
                infoMessage = e.getMessage();
            }
        }
        if (numNonExistantCells > 0 || numNonExistantDetailCells > 0)
            infoMessage = hspBaseMsgs.MSG_SOME_DATA_WAS_NOT_SAVED;
        
        logger.exiting();
    }

    /**
     * Does nothing when no formatting was loaded or created.
     */
    public void saveExcelFormatting() throws Exception {
        if( excelFormFormat == null ) {
            return;
        }
        hspFMDB.saveFormFormattingForUser(excelFormFormat, sessionId);     
    }
    
    /**
     * Reloads the grid from the current pages, applying suppression preferences and hidden
     * segments. Currency cells are set up before the web grid is built from this grid. Saved page
     * choices are not applied here.
     */
    public void reLoadCurrentPage(HspFMDBImpl hspFMDB, int sessionID)
            throws InvalidFormException {
        logger.entering();
        grid = hspFMDB.getFormGrid(bExpandRowsAndColumns, true, formDefinition.getBaseForm(),
                pages, sessionID);
        setFormGridPreferences();
        grid.processHiddenSegments();
        if (hspJS.getSystemCfg().isMultiCurrency()
                && formDefinition.getBaseForm().doesRequireMultiCurrency()) {
            grid.setCurrencyIdAsCellMode(true);
            grid.processCurrencyValues(hspDEDB, sessionID);
        }
        webGrid = hspFMDB.getWebGrid(grid, false,
                true, false, sessionID);

        logger.exiting(); 
    }
    /**
     * Applies each requested missing or zero suppression to the current grid; a null grid is left
     * alone.
     */
    public void setFormGridPreferences()
    {
        logger.entering(); 
        if( grid != null )  {
            if( bRowSupMissing ) {
                grid.suppressMissingRows();
            }
            if( bColSupMissing ) {
                grid.suppressMissingCols();
            }
            if( bRowSupZeros ) {
                grid.suppressZeroRows();
            }
            if( bColSupZeros ) {
                grid.suppressZeroCols();
            }
        }
        logger.exiting(); 
    }
    
    /**
     * Allocates the target value into the data cell at the saved ordinal. Proportional or
     * relational spreads, matched case-insensitively, use the pattern members from the request,
     * skipping unknown dimensions or members, or the cell's own members when no pattern was sent.
     * Any other name is looked up as a spread pattern, and an unknown pattern or a null name does
     * nothing.
     */
    public void runMassAllocate(int nPlanType, int sessionId) throws Exception {
        logger.entering(nPlanType,sessionId);
        int[] formGridCoords = new int[2];
        
        int ord = massAllocate.getInd();
        int row = ord / numSavedCols;
        int col = ord % numSavedCols;

        coordinateTranslator.translateCoordiantes(row, col, formGridCoords);
        row = formGridCoords[0];
        col = formGridCoords[1];

        if (!(row >= 0 && col >= 0)) {
            logger.fine("Non existing mass alloc cell found at ordianl: {0}",ord);
        } else {
            if (row >= webGrid.DataOrigin_r && col >= webGrid.DataOrigin_c) {
                HspFormCell[] formCells = grid.getDataCellMembers(row, col,
                        false);
                Vector vCells = new Vector();
                for (int n = 0; n < formCells.length; n++)
                    vCells.add(hspDEDB.getDimMember(
                                    formCells[n].getDimId(), formCells[n]
                                            .getMbrId()));

                String spreadType = massAllocate.getName();
                if (spreadType != null) {
                    if ((spreadType.compareToIgnoreCase("proportional") == 0)
                            || (spreadType.compareToIgnoreCase("relational") == 0)) {
                        // setup allocation pattern
                        XMLMassAllocParams massAllocDims = massAllocate
                                .getAllocPatternMembers();
                        if (massAllocDims != null) {
                            Vector vPattern = new Vector();
                            Set set = massAllocDims.members.keySet();
                            Iterator it = set.iterator();
                            while (it.hasNext()) {
                                String dimName = it.next().toString();
                                HspMember dim = hspDEDB.getDimRoot(dimName);
                                if (dim != null) {
                                    String mbrName = (String) massAllocDims.members
                                            .get(dimName);
                                    HspMember mbr = hspDEDB.getDimMember(dim.getId(),
                                                    mbrName);
                                    if (mbr != null)
                                        vPattern.add(mbr);
                                }
                            }
                            hspFMDB.runMassAllocation(nPlanType, vCells, massAllocate
                                    .getTargetValue(), vPattern, sessionId);
                        } else // no pattern dims
                            hspFMDB.runMassAllocation(nPlanType, vCells, massAllocate
                                    .getTargetValue(), vCells, sessionId);
                    } else {
                        HspSpreadPattern spreadPattern = hspFMDB
                                .getSpreadPattern(spreadType);
                        if (spreadPattern != null)
                            hspFMDB.runMassAllocation(nPlanType, vCells,
                                    massAllocate.getTargetValue(),
                                    spreadPattern, sessionId);
                    }
                }
            } else { 
                logger.fine("Ignoring mass alloc cell inside header cell: : {0}, {1}",row,col);
            }
        }
        logger.exiting();
    }
    /**
     * Applies saved page choices first so the grid is loaded for the pages the client last showed.
     * Offline, suppression is turned off on the base form object before loading, so every cell the
     * client sent still has a position.
     */
    public void loadCurrentPage(HspFMDBImpl hspFMDB, int sessionID)
            throws InvalidFormException {
        logger.entering(); 

        processSavedPages(sessionID);
        if (!online) {
            HspForm form = formDefinition.getBaseForm();
            form.setSuppressEmptyBlocks(false);
            form.setSuppressMissingRows(false);
            form.setSuppressMissingCols(false);
        }

        grid = hspFMDB.getFormGrid(bExpandRowsAndColumns,true,formDefinition.getBaseForm(), pages,
                sessionID);
        if (hspJS.getSystemCfg().isMultiCurrency()
                && formDefinition.getBaseForm().doesRequireMultiCurrency()) {
            grid.setCurrencyIdAsCellMode(true);
            grid.processCurrencyValues(hspDEDB, sessionID);
        }
        webGrid = hspFMDB.getWebGrid(grid, false,
                true, false, sessionID);

        logger.exiting(); 
    }

    /**
     * Checks that the client's page choices still fit this grid: the counts must match, each
     * page's dimension must match, and each chosen member must share a base member with one of
     * that page's valid members. newPages is filled completely before any page is replaced, so a
     * failure leaves pages as they were.
     */
    private void processSavedPages(int sessionID) {
        if (tempSavedPages != null) {
            HspFormCell[][] pageArray = grid.getPages();
            int pageArraySize = pageArray == null ? 0 : pageArray.length;
            int numExistingPages = pages == null ? 0 : pages.size();
            int numSavedPages = tempSavedPages.size();
            if (numSavedPages != numExistingPages
                    || numSavedPages != pageArraySize) {
                throw new HspRuntimeException("MSG_FORM_PAGE_CHANGED");
            }
            Vector newPages = new Vector(numSavedPages);
            for (int i = 0; i < tempSavedPages.size(); i++) {
                boolean invalid = true;
                HspFormCell savedPage = (HspFormCell) tempSavedPages.get(i);
                HspFormCell existingPage = (HspFormCell) pages.get(i);
                if (savedPage.getDimId() == existingPage.getDimId()) {
                    HspFormCell[] validPages = pageArray[i];
                    if (validPages != null) {
                        for (int j = 0; j < validPages.length; j++) {
                            HspFormCell validPage = validPages[j];
                            if (sameBaseMember(validPage, savedPage)) {
                                newPages.add(validPage);
                                invalid = false;
                                break;
                            }
                        }
                    }
                }
                if (invalid) {
                    throw new HspRuntimeException("MSG_FORM_PAGE_CHANGED");
                }
            }
            for (int i = 0; i < newPages.size(); i++) {
                pages.set(i, newPages.get(i));
            }
            tempSavedPages = null;
        }
    }

    /**
     * Shared members compare by their base member id, so a shared cell with id 120 and base 45
     * matches a cell with member id 45.
     */
    private boolean sameBaseMember(HspFormCell cell1, HspFormCell cell2) {
        if (cell1 == cell2)
            return true;
        else if (cell1 == null || cell2 == null)
            return false;
        int baseId1 = cell1.isSharedMember() ? cell1.getBaseMemberId() : cell1
                .getMbrId();
        int baseId2 = cell2.isSharedMember() ? cell2.getBaseMemberId() : cell2
                .getMbrId();
        return baseId1 == baseId2;
    }

    /**
     * Parses |-separated ordinals into missing placeholders, so a dirty ordinal with no value in a
     * range is saved as missing. A repeated ordinal keeps one entry, and a non-numeric token
     * throws NumberFormatException.
     */
    public void setDirtyCells(String dirtyCells) {
        StringTokenizer token = new StringTokenizer(dirtyCells, "|");
        while (token.hasMoreElements()) {
            HspFormCell cell = new HspFormCell((String) null);
            cell.setType( HspConstants.ESSG_DT_MISSING );
            this.dirtyCells.put(new Integer(token.nextToken()), cell);
        }
    }

    public void setDirtyTexts(String dirtyTexts) {
        StringTokenizer token = new StringTokenizer(dirtyTexts, "|");
        while (token.hasMoreElements()) {
            HspCellNote cell = new HspCellNote();
            String textOrd = token.nextToken();
            this.dirtyTexts.put(new Integer(textOrd), cell);
        }
    }

    /**
     * Registers an empty detail for the ordinal, replacing any earlier one; the caller fills the
     * returned object.
     */
    public XMLDetails createDetails(int ordinal) {
        XMLDetails details = new XMLDetails();
        columnDetails.put(new Integer(ordinal), details);
        return details;
    }

    /**
     * Translates a displayed enumeration label into its entry id string, comparing against labels
     * resolved with the default locale. It returns null when the enumeration is missing or no
     * label matches.
     */
    protected String fixEnumRTPValue(HBRParam param, String paramValue) {
        String oldValue = paramValue;
        paramValue = null;
        HspEnumeration enumeration = hspDEDB.getEnumeration(param
                .getEnumName());
        if (enumeration != null) {
            HspEnumeration.Entry[] entries = enumeration.getEntries();
            for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
                if (entries[entryIndex].getLabel() != null) {
                    HspBaseMsgs baseMsgs = HspMsgsLoader
                            .getHspMsgs(Locale.getDefault());
                    if (oldValue.compareTo(baseMsgs.getResource( 
                            entries[entryIndex].getLabel(),true)) == 0) {
                        paramValue = new Integer(entries[entryIndex]
                                .getEntryId()).toString();
                        break;
                    }
                }
            }
        }
        return paramValue;
    }

    /**
     * Accepts only text that parses as an int, so 42 is true while 1.5, null and values beyond int
     * range are false.
     */
    protected static boolean isNumber(String s) {
        if (s == null)
            return false;

        try {
            Integer.parseInt(s);

            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }

    /**
     * Output mode read by every writer; it starts as the default form mode and is changed by the
     * setAdhocMode, setFormGridNoDataMode and setDefaultFormMode setters.
     */
    int responseType = 0;

    public void setAdhocPrefs(adHocPrefs prefs) {
        adhocPrefs = prefs;
    }

    public void setAdhocMode(int adHocType) {
        responseType = adHocType;
    }
    public void setAdhocMode() {
        this.setAdhocMode(ADHOC_TYPE_1);
    }
    public void setFormGridNoDataMode() {
        responseType = GETFORMGRIDNODATA_TYPE;
    }

    public void setDefaultFormMode() {
        responseType = 0;
    }
    
    public void setCompositeContext( HspCompositeBlock compositeBlock ) {
        this.compositeBlock = compositeBlock;
    }

    public void setGridType(int type) {
        gridType = type;
    }

    public void setMDMbrsLabelsMap(HspMDMembersMap mdMbrsMap) {
        this.mdMbrsMap = mdMbrsMap;
    }

    /**
     * Writes a query grid; adhocPrefs must be set, and the slice covers the requested original row
     * and column counts.
     */
    public void writeQuery( XMLResponse response, HspFormDef formDef,
            int rows, int cols,  int userId )
            throws SAXException {
        response.startElement("grid");  
        response.data("gridType", Integer.toString(gridType));
        writeDimsElement(response, userId);
        adhocPrefs.write(response);
        writeQuerySlicesElement(response, formDef, rows, cols);
        writeGridMessage( response );
        response.endElement("grid");

    }
    protected void writeQuerySlicesElement(XMLResponse response, HspFormDef formDef, int origRows, int origCols)
            throws SAXException {
        response.startElement("slices");
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "rows","", "", Integer.toString(origRows));
        atts.addAttribute("", "cols", "", "", Integer.toString(origCols));
        
        response.startElement("slice",atts);
        response.startElement("data");

        XMLRangeElement range = new XMLRangeElement(gridType);
        // Sends ordinals 0 to rows * cols - 1 of the original layout, so 3 rows by 4 columns give
        // 0 to 11.
        range.writeQuery(response, grid, formDef, hspFMDB, hspDEDB, hspAliasDB, 0,
                origRows * origCols - 1, origCols, this, aliasTableId);
        response.endElement("data");
        response.endElement("slice");
        response.endElement("slices");
    }


    /**
     * Writes four parallel lists, vals, types, status and txts, with one entry per data row. Entry
     * i reads cell (firstDataRow + i, firstDataCol + i), so row and column advance together.
     * Web-grid positions are mapped back to form-grid positions through the data origins.
     */
    public void writeGetVals(XMLResponse response, int userId) throws SAXException {
        logger.entering(userId);
        response.startList("vals");

        StringBuffer enumsIdbuffer = new StringBuffer();
        for (int i = 0; i < grid.getNumDataRows(); i++) {
            int col = grid.getFirstDataCol() + i;
            int row = grid.getFirstDataRow() + i;
            HspWebCell cell = webGrid.getCell(row, col);
            int formRow = row - webGrid.DataOrigin_r + grid.getFirstDataRow();
            int formCol = col - webGrid.DataOrigin_c + grid.getFirstDataCol();
            HspFormCell frmCell = grid.getCell(formRow, formCol);

            // A header cell is sent by alias, a value with data type 5 as a whole number from the
            // form cell, other present values as text, and missing or blank cells as empty
            // strings.
            if (cell.CellType == HspConstants.ESSG_DT_MEMBER) {
                // HEADER
                response.listElement(getDisplayName(cell.mbrId, cell.mbrId, cell.CellValue, false, true));
            } else if ((cell.CellType != HspConstants.ESSG_DT_MISSING)
                    && (cell.CellType != HspConstants.ESSG_DT_BLANK)
                    && (cell.CellValue != null)) {
                // DATA
                if (cell.DataType == 5)
                    response.listElement(Long.toString((long)frmCell.getDataVal()));
                else
                    response.listElement(cell.CellValue);
            } else {
                // EMPTY
                response.listElement(""); //$NON-NLS-1$
            }
            if( frmCell != null && frmCell.enumerationId != 0 ) {
                enumsIdbuffer.append(frmCell.enumerationId);
            }
        }
        response.endList("vals"); //$NON-NLS-1$

        response.startList("types"); //$NON-NLS-1$
        for (int i = 0; i < grid.getNumDataRows(); i++) {
            int col = grid.getFirstDataCol() + i;
            int row = grid.getFirstDataRow() + i;
            HspWebCell cell = webGrid.getCell(row, col);
            // A blank data cell is sent as type 7; other cells use the regular type mapping.
            if ((row >= webGrid.DataOrigin_r)
                    && (col >= webGrid.DataOrigin_c)
                    && (cell.CellType == HspConstants.ESSG_DT_BLANK)) {
                response.listElement(Integer.toString(7));
            } else {
                response
                        .listElement(CellType.toXMLType(
                                cell.CellType, cell.DataType));
            }
        }
        response.endList("types"); //$NON-NLS-1$

        response.startList("status");
        for (int i = 0; i < grid.getNumDataRows(); i++) {
            int col = grid.getFirstDataCol() + i;
            int row = grid.getFirstDataRow() + i;
            HspWebCell cell = webGrid.getCell(row, col);
            // In currency cell mode, a virtual currency cell that is internally read-only or has
            // internal data type 3 to 6 is marked read-only on the web cell before its status is
            // written.
            if (grid.getCurrencyIdAsCellMode()) {
                int formRow = row - webGrid.DataOrigin_r
                        + grid.getFirstDataRow();
                int formCol = col - webGrid.DataOrigin_c
                        + grid.getFirstDataCol();
                HspFormCell frmCell = grid.getCell(formRow, formCol);
                if (frmCell instanceof HspVirtualCurrecyCell) {
                    HspVirtualCurrecyCell virtualCell = (HspVirtualCurrecyCell) frmCell;
                    if (virtualCell.isInternalReadOnly()
                            || virtualCell.getInternalDataType() == 5
                            || virtualCell.getInternalDataType() == 6
                            || virtualCell.getInternalDataType() == 3
                            || virtualCell.getInternalDataType() == 4) {
                        cell.bReadOnly = true;
                    }
                }
            }
            response.listElement(CellStatus.toXMLStatus(cell, null));
        }
        response.endList("status");

        response.startList("txts");
        for (int i = 0; i < grid.getNumDataRows(); i++) {
            response.listElement("");
        }
        response.endList("txts");
        logger.exiting();
    }
    
    /**
     * Writes values back in the same order writeGetVals reads them, skipping read-only cells, then
     * saves the grid and posts audit records. values must hold at least one entry per data row.
     */
    public void setVals(ArrayList<Double> values) throws InvalidFormException {
        logger.entering(values);
        for (int i = 0; i < grid.getNumDataRows(); i++) {
            int col = grid.getFirstDataCol() + i;
            int row = grid.getFirstDataRow() + i;
            if (!webGrid.getCell(row, col).bReadOnly) {
                if (auditData) {
                HspFormCell oldCell = grid.getCell(row, col);
                HspFormCell[] members = grid.getDataCellMembers(row, col, false);
                addAuditRecord(auditMsgs.LABEL_AD_HOC,auditMsgs.LABEL_MODIFY_DATA,
                            members, oldCell, new HspFormCell(values.get(i).doubleValue()));
                }
                grid.setCellVal(row, col, values.get(i).doubleValue());
            }
        }
        hspFMDB.saveFormGrid(grid,  sessionId); 
        if (auditData) {
            auditor.postAuditRecords(auditRecords);
        }
        logger.exiting();
    }
   
    /**
     * Ad hoc slices carry no menu.
     */
    void writeAdHocSlicesElement(XMLResponse response, XMLAdhocGrid2 adhocGrid) throws SAXException { 
        response.startElement("slices");
        writeSliceElement(response, null );
        response.endElement("slices");
    }
    
    /**
     * Navigation with data is on when no ad hoc preferences were set.
     */
    public boolean getNavigateWithData() {
        return adhocPrefs == null || adhocPrefs.isNavigateWithData() ? true : false;
    }
    
    public void  setExpandRowsAndColumns(boolean val) {
        bExpandRowsAndColumns = val;
    }
    
    /**
     * Adds a data audit record only when old and new differ as text. Each value is Double.toString
     * of the data, or #missing when missing: 5.0 to missing gives a record, while 100.0 to 100.0
     * gives none. The new cell takes the old cell's data type. Missing transitions, dates, text
     * and enumerations are then re-rendered through the converter, and the member array is sorted
     * by dimension id in place before quoting.
     */
    protected void addAuditRecord(final String auditType, final String actionType,
            HspFormCell[] members, HspFormCell oldCell,  HspFormCell cell) {
        String oldVal = oldCell != null && !isMissing(oldCell.getType()) ? Double.toString(oldCell
                .getDataVal()) : POUND_MISSING;
        String newVal = cell != null && !isMissing(cell.getType()) ? Double.toString(cell
                .getDataVal()) : POUND_MISSING;
        if (!HspUtils.equals(oldVal, newVal)) {
            HspCellValueConverter cvConverter = new HspCellValueConverter(hspJS,sessionId);
            String auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, userId, sessionId);
            String oldValStr = oldVal;
            String newValStr = newVal;
          
            cell.dataType = oldCell.getDataType();
            if (cell == null || (isMissing( cell.getType()) && !isMissing( oldCell.getType()))) {
               // A blank missing label on the web grid falls back to #missing.
               String poundMissingStr = (webGrid.getPoundMissing() != null && !webGrid.getPoundMissing().isEmpty()) ? webGrid.getPoundMissing() : POUND_MISSING; 
               oldValStr = cvConverter.getCellValAsString(oldCell, poundMissingStr, true );
               newValStr = poundMissingStr;
            } else {
                if (cell.getDataType() == HspConstants.DATA_TYPE_DATE
                        || cell.getDataType() == HspConstants.DATA_TYPE_TEXT) {
                    String dateTextAsString = cvConverter.getCellValAsString(oldCell,
                            webGrid.getPoundMissing() );
                    oldValStr = isMissing( oldCell.getType()) ? POUND_MISSING : dateTextAsString;
                    dateTextAsString = cvConverter.getCellValAsString(cell,
                            webGrid.getPoundMissing() );
                    newValStr = isMissing(cell.getType()) ? POUND_MISSING : dateTextAsString;
                } else if (oldCell.getDataType() == HspConstants.DATA_TYPE_ENUMERATION) {
                    String poundMissingStr = (webGrid.getPoundMissing() != null && !webGrid.getPoundMissing().isEmpty()) ? webGrid.getPoundMissing() : POUND_MISSING;
                    cell.enumerationId = oldCell.getEnumerationId();
                    oldValStr = cvConverter.getCellValAsString(oldCell, poundMissingStr, true);
                    newValStr = cvConverter.getCellValAsString(cell, poundMissingStr, true);
                }
            }          
            Arrays.sort(members, new HspDimIdComparator());
            auditRecords.add(new HspAuditRecord(
                    auditMsgs.LABEL_DATA, auditType,
                    HspUtils.toQuotedString(members), auditedUserName,
                    auditingTimestamp, actionType, auditMsgs.LABEL_VALUE, oldValStr,
                    newValStr));
        }
    }
    
    /**
     * createExcelFormatObject or a load must have set the format first.
     */
    public void addCellStyle( HspExcelCellStyle cellStyle ) {
        excelFormFormat.addCellStyle(cellStyle);
    }
   
    /**
     * Creates the format object once, taking the display option from ad hoc preferences when
     * present, and returns the same object on later calls.
     */
    public HspExcelFormFormat createExcelFormatObject() {
        if(excelFormFormat == null) {
            excelFormFormat = new HspExcelFormFormat(formId, userId);
            if( adhocPrefs != null ) {
                excelFormFormat.setDisplayOption(adhocPrefs.getDisplayOptions());
            }    
        }
        return excelFormFormat;
    }
    
    protected HspExcelFormFormat getExcelFormFormat() {
        return excelFormFormat;
    }
}
