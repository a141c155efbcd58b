package com.brinera.planning;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.RTP;
import com.brinera.planning.smartview.XMLAdhocGrid;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLCompositeForm;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLMassAllocParams;
import com.brinera.planning.smartview.XMLPageParamsMap;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.compositeFormPrefs;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import org.xml.sax.SAXException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.ProviderServices;
import com.brinera.planning.smartview.RTPValues;
import com.brinera.planning.smartview.XMLPageParam;
import com.brinera.planning.smartview.XMLUserPrefs;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.utils.HspBytesEncoder;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;
import org.xml.sax.helpers.AttributesImpl;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFormFolderDBImpl;
import com.brinera.planning.metadata.MDMemberHelper;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.smartview.XMLApplicationUserPrefs;
import com.brinera.planning.smartview.XMLJobConsole;
import com.brinera.planning.smartview.XMLPrintUserPrefs;
import com.brinera.planning.smartview.XMLUserVarPrefs;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspPrefs;
import java.util.HashSet;
import java.util.StringTokenizer;
import org.xml.sax.Attributes;
import com.brinera.planning.db.HspAlsDBImpl;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPrefDBImpl;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.smartview.Enumeration;
import com.brinera.planning.smartview.POV;
import com.brinera.planning.smartview.XMLMenu;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import java.util.Iterator;
import java.util.Set;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.smartview.MemberFilter;
import com.brinera.planning.smartview.XMLBusinessRule;
import com.brinera.planning.smartview.XMLRunTimePrompt;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspUser;
import java.util.Properties;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.XMLMemberTree;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.brinera.planning.smartview.DimElement;
import com.brinera.planning.smartview.XMLDimMbrSelection;
import java.util.Map;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.smartview.AdHocBackGroundPOV;
import java.util.ArrayList;
import com.brinera.planning.smartview.InvalidAliasTableException;
import com.brinera.planning.smartview.XMLCopyVersion;
import com.brinera.planning.smartview.XMLDetails;
import com.brinera.planning.smartview.XMLPUnit;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.smartview.InvalidTaskException;
import com.brinera.planning.smartview.InvalidTaskListException;
import com.brinera.planning.smartview.InvalidTaskOperationException;
import com.brinera.planning.smartview.PUFilter;
import com.brinera.planning.smartview.XMLTask;
import com.brinera.planning.smartview.XMLTaskList;
import com.brinera.planning.smartview.XMLTaskListReport;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.xml.HspDrillXMLParser;
import com.brinera.planning.smartview.MassAllocate;
import com.brinera.planning.smartview.XMLCells;
import com.brinera.planning.smartview.XMLPUAnnotation;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.smartview.FreeForm;
import com.brinera.planning.smartview.adHocPrefs;
import java.text.DateFormat;
import com.brinera.planning.smartview.AdHocPOV;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.smartview.CBContent;
import com.brinera.planning.smartview.CellAudit;
import com.brinera.planning.smartview.CellNotes;
import com.brinera.planning.smartview.CellsDimension;
import com.brinera.planning.smartview.CubeCreateRefresh;
import com.brinera.planning.smartview.CubeCreateRefreshStatus;

/**
 * Holds the state built up across a sequence of calls: the office session, the form grid being
 * built, an optional composite form, and the adhoc grids. The session must be set before any grid
 * method runs. Form-mode element calls need xmlGrid from getEmptyFormGrid or
 * addFormGridToComposite.
 */
public class HspSmartViewProvider {

    boolean bRowSupMissing = false;
    boolean bColSupMissing = false;
    private static final long OBJECT_TYPE_OUTLINE = 1;
    private static final long OBJECT_TYPE_CALCSCRIPT = 2;
    private static final String sessionID = "sID";
    static final String VERSION = "4.2.3.0.0";
    static final String PLANNING_PROVIDER_VERSION = "11.1.2.3.400";
    /**
     * Static, so all providers share one session registry and look up sessions by id.
     */
    static final HspSessionMgr sessionMgr = new HspSessionMgr();
    private final HspJSHome home;
    private final XMLResponse response;
    /**
     * Set only by createAdhocGrid and adhocExecuteQuery, and never reset in this class.
     */
    private boolean called;
    private HspOfficeSession session;
    private XMLFormGrid xmlGrid;
    private XMLCompositeForm xmlCompositeGrid;
    private XMLAdhocGrid xmlAdhocGrid;
    private XMLAdhocGrid2 xmlAdhocGrid2;
    private HspBaseMsgs hspBaseMsg;
    private Locale locale;
    private RTP rtp = new RTP();
    private boolean rightMouseClickMode = false;
    private Random rand = new Random(System.currentTimeMillis());
    private HttpServletRequest httpServletRequest = null;
    private SimpleDateFormat myDateTimeFormat = null;
    private SimpleDateFormat myJobConsoleDateTimeFormat = null;
    private String externalServerName;
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
    private java.text.SimpleDateFormat myDateFormat = null;
    private XMLPageParamsMap compositeFormPages =
      new XMLPageParamsMap();

    private java.util.HashMap<java.lang.Integer, compositeFormPrefs>
      compositeFormPrefsMap =
      new java.util.HashMap<Integer, compositeFormPrefs>();

    static final String HYPERION_PLANNING_PRODUCT_CODE = "HP:";
    static final String APPS = "apps";
    static final String FORM_NAMES = "names";
    static final String FORM_DESCRIPTIONS = "descriptions";
    static final String FORM_TYPES = "types";
    static final String FORM_FOLDERS = "folders";
    static final String FORM_PLAN_TYPES = "planTypes";
    static final String FORM_DESCRIPTION = "description";
    static final String FORM_FORMS = "forms";

    public HspSmartViewProvider(final HspJSHome home,
                                final XMLResponse response) {
        this.called = false;
        this.home = home;
        this.response = response;
    }


    /**
     * Never returns null: a missing entry becomes NotLoggedInException.
     */
    private HspOfficeSession getSession(final String sessionID) {
        final HspOfficeSession session = sessionMgr.get(sessionID);
        if (session == null) {
            throw new NotLoggedInException("");
        }
        return session;
    }

    public boolean isCalled() {
        return this.called;
    }

    public void setSessionID(final String sessionID) {
        this.session = getSession(sessionID);
    }
 
    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        // A null request is rejected here rather than when a session is created from it.
        if (httpServletRequest == null)
            throw new IllegalStateException("HspSmartViewProvider:: httpServletRequest is null");
        this.httpServletRequest = httpServletRequest;
    }


    public void setSessionID(final String sessionID, final String application,
                             final String user,
                             final String password) throws HspSecurityException,
                                                           RemoteException {
        // An existing session id takes precedence, and an unknown id throws NotLoggedInException.
        // Otherwise a new session is created only when both user and password are given; if
        // neither case holds, the current session is left unchanged.
        if (sessionID != null && sessionID.length() > 0) {
            this.session = getSession(sessionID);
        } else if (user != null && password != null) {
            // Passes the request stored by setHttpServletRequest, which is null if that was never
            // called.
            this.session =
                    HspOfficeSession.createNewHspOfficeSession(httpServletRequest, user, password, null,
                                                               this.home.getSecurityAPI());
            session.setApplication(application, this.home);

        }
    }


    //Composite Form Support -Start
    public void closeCompositeForm() {
        // Requires startCompositeFormSave to have set xmlCompositeGrid. The last subform grid is
        // only added to the composite here or on the next addFormGridToComposite.
        if (xmlGrid != null) {
            xmlCompositeGrid.addXMLGrid(xmlGrid);
            xmlGrid = null;
        }
    }

    public void addSubformForComposite() { }

    public void addFormGridToComposite(final String formName, final String formId) throws LoginException,
                                                                                          InvalidFormException {
        logger.entering(formName, formId);
        final HspFMDBImpl hspFMDB =
            (HspFMDBImpl)session.getHspJS(this.home).getFMDB(session.getHspSessionId());
        final HspPrefDB hspPrefDB =
            session.getHspJS(this.home).getPrefDB(session.getHspSessionId());

        // Any grid still pending from the previous subform is flushed into the composite first, so
        // subforms are added once each, in call order. If the form below is not a valid subform,
        // xmlGrid stays null, and the form-mode calls that check xmlGrid then do nothing until the
        // next subform.
        if (xmlGrid != null) {
            xmlCompositeGrid.addXMLGrid(xmlGrid);
            xmlGrid = null;
        }

        final HspForm form = getFormByNameOrId(formName, formId);
        if (form == null) {
            // The message uses only the text after the last '/', so "Folder/Sub/Plan" becomes
            // "Plan". A name with no '/' is used whole, since lastIndexOf returns -1. When
            // formName is null, formId is reported instead.
            throw new InvalidFormException(formName != null ?
                                           formName.substring(formName.lastIndexOf('/') +
                                                              1) : formId);
        }
        if (xmlCompositeGrid.isValidSubform(form)) {
            final HspFormGrid grid =
                hspFMDB.getEmptyFormGrid(form, session.getHspSessionId());
            // Currency is shown as a cell only when the system is multi-currency and the form
            // requires it. Both conditions must hold.
            if (session.getHspJS(this.home).getSystemCfg().isMultiCurrency() &&
                form.doesRequireMultiCurrency())
                grid.setCurrencyIdAsCellMode(true);
            final HspJS hspJS = session.getHspJS(this.home);
            final boolean bHasRtp =
                bHasRTPonsave(session.getHspJS(this.home), hspFMDB, form);
            xmlGrid =
                    new XMLFormGrid(grid, null, hspFMDB.getFormDef(form.getId(), session.getHspSessionId()),
                                    true, hspPrefDB.getAliasTableId(session.getHspSessionId()),
                                    hspJS, bHasRtp,
                                    session.getHspSessionId(), this.getHspBaseMsg());
            xmlGrid.setSubFormAndDisplayName(formName,
                                             xmlCompositeGrid.getSubFormLabel(this.hspBaseMsg,
                                                                              form));
            xmlGrid.setCompositeContext(xmlCompositeGrid.getCompositeBlock(form));
        }
        logger.exiting();
    }

    public void getEmptyFormGrid(final String formName,
                                 final String onlineStr) throws LoginException, InvalidFormException {
        logger.entering(formName, onlineStr);
        final HspJS hspJS = session.getHspJS(this.home);
        final HspFMDBImpl hspFMDB =
            (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        final HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
        final HspForm form = getFormByName(formName);
        if (form == null) {
            throw new InvalidFormException(formName);
        }
        boolean bExpandRowColUserVars = false;
        // A name starting with "!" updates user variables from the task form context. This must
        // happen before getEmptyFormGrid, which receives the result as its expand flag.
        if (formName.startsWith("!"))
            bExpandRowColUserVars =
                    this.updateUserVarsFromTaskFormContext(formName);
        final HspFormGrid grid =
            hspFMDB.getEmptyFormGrid(bExpandRowColUserVars, true, form,
                                     session.getHspSessionId());
        if (hspJS.getSystemCfg().isMultiCurrency() &&
            form.doesRequireMultiCurrency())
            grid.setCurrencyIdAsCellMode(true);
        boolean bHasRtp = bHasRTPonsave(hspJS, hspFMDB, form);
        xmlGrid =
                new XMLFormGrid(grid, null, hspFMDB.getFormDef(form.getId(), session.getHspSessionId()),
                                HspUtils.getBooleanFromString(onlineStr),
                                hspPrefDB.getAliasTableId(session.getHspSessionId()), hspJS,
                                bHasRtp,
                                session.getHspSessionId(), this.getHspBaseMsg());
        //allows updating the column and row values if needed
        xmlGrid.setExpandRowsAndColumns(bExpandRowColUserVars);
        logger.exiting();
    }

    public void startCompositeFormSave(final String formName,
                                       final String onlineStr) throws LoginException,
                                                                      InvalidFormException {
        logger.entering(formName, onlineStr);
        // A null name is rejected with code 1000 before any lookup.
        if (formName == null) {
            throw new HspSmartViewProviderException(1000,
                                                    "MSG_NOTVALIDREQUEST");
        }
        final HspCompositeForm compositeForm =
            getCompositeFormByName(formName);
        if (compositeForm == null) {
            throw new InvalidFormException(formName);
        }
        // Replaces any earlier composite. Subforms added afterwards attach to this one.
        xmlCompositeGrid =
                new XMLCompositeForm(session.getHspJS(this.home), compositeForm, null,
                                     session.getApplication(), this.getHspBaseMsg(),
                                     session.getHspSessionId());

        logger.exiting();
    }

    public void createAdhocGrid(final String formName) throws LoginException,
                                                              InvalidFormException {
        logger.entering(formName);
        // called is set before the session check, so isCalled reports true even when this method
        // throws.
        this.called = true;
        if (session == null) {
            throw new LoginException(null);
        }
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setFormName(formName);
        logger.exiting();
    }

    public void adhocAddDimElement(final String id, final String name,
                                   final String pov, final String page,
                                   final String col, final String row) throws LoginException {
        logger.entering(id, name, pov, page, col, row);
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.addDimElement(id, name, pov, page, col, row);
        logger.exiting();
    }

    public void adhocAddDimElement2(final String id, final String name,
                                    final String pov, final String page,
                                    final String col,
                                    String row) throws LoginException {

        getAdhocGrid2().addDimElement(id, name, pov, page, col, row);
    }

    public void adhocAddDimElement2(final String id, final String name,
                                    final String pov, final String page,
                                    final String col, final String row,
                                    final String source,
                                    final String target) throws LoginException {
        getAdhocGrid2().addDimElement(id, name, pov, page, col, row, source,
                                      target);
    }

    /**
     * The grid is created lazily on first use and then reused, so every adhoc setter builds up the
     * same instance. This method never returns null.
     */
    private XMLAdhocGrid getAdhocGrid() throws LoginException {

        if (this.xmlAdhocGrid != null)
            return this.xmlAdhocGrid;
        final HspJS hspJS = session.getHspJS(home);
        return (xmlAdhocGrid =
                        new XMLAdhocGrid(hspJS, session.getHspSessionId()));
    }

    public void adhocExecuteQuery() throws Exception {
        logger.entering();
        // As in createAdhocGrid, called is already true when a missing session raises
        // IllegalArgumentException.
        this.called = true;
        if (session == null) {
            throw new IllegalArgumentException();
        }
        // The session's adhoc mode selects the query path: adHocExecuteQuery2 when in adhoc mode,
        // otherwise the XMLAdhocGrid path below.
        if (session.isAdhocMode()) {
            adHocExecuteQuery2();
        } else {
            adHocExecuteQuery1();
        }
        logger.exiting();

    }

    /**
     * The backing form's access check runs before any grid or web grid is built, and the row limit
     * is checked before startResponse, so a rejected query writes nothing to the response.
     */
    private void adHocExecuteQuery1() throws LoginException, InvalidFormException,
                                             SAXException, IOException {
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null) {
            final HspJS hspJS = session.getHspJS(home);
            final int hspSessionId = session.getHspSessionId();
            //Run the query define in xmlAdhocGrid.
            //Security to check whether user has access to backing form. 
            final HspFMDBImpl hspFMDB =
                (HspFMDBImpl)hspJS.getFMDB(hspSessionId);
            final HspSecDB hspSecDB = hspJS.getSecDB(hspSessionId);
            final HspForm form =
                hspFMDB.getForm(adhocGrid.getOrigFormId(), hspSessionId);      
            if (!hspSecDB.userHasFormAccess(form, hspSessionId)) {
                throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
            }
            final HspFormGrid grid = adhocGrid.getFormGrid();
            // Preferences must be applied to the grid before getWebGrid, so that the web grid is
            // built from the grid as configured.
            this.setFormGridPreferences(grid);
            final HspWebGrid webGrid =
                hspFMDB.getWebGrid(grid, true, hspSessionId);
            // A limit of -1 disables the check. Otherwise a grid with more rows than the limit
            // fails, for example 501 rows against a limit of 500.
            if ((adhocGrid.getMaxAllowedRows() != -1) &&
                (adhocGrid.getMaxAllowedRows() < grid.getNumRows())) {
               HspBaseMsgs msgs = this.getHspBaseMsg();
                throw new HspRuntimeException(msgs.MSG_ERROR_ADHOC_TOO_LARGE_NUMBER_OF_ROWS);
            }
            // if form has Read Only dim element
            if (adhocGrid.bFormReadOnly)
                webGrid.setAllReadOnly();
            final XMLFormGrid xmlGrid =
                new XMLFormGrid(grid, webGrid, adhocGrid.getFormDef(), true,
                                adhocGrid.getAlsTblId(), hspJS, false,
                                session.getHspSessionId(), getHspBaseMsg());
            xmlGrid.setInfoMessage(adhocGrid.getInfoMessage());
            // The response is opened only after every check above has passed, and submitted after
            // the grid is written.
            response.startResponse("ExecuteQuery");
            xmlGrid.setAdhocMode(); // Tell xmlGrid in making adhoc xml
            xmlGrid.write(response, getUserID(hspJS, session));
            response.submit();
        }
    }

    public void adhocSetPlanTypeName(final String planTypeName) throws Exception {
        logger.entering(planTypeName);
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setPlanType(planTypeName);
        logger.exiting();
    }

    public void adhocSetFormName(final String formName) throws Exception {
        logger.entering(formName);
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setFormName(formName);
        logger.exiting();
    }

    int alsTableId = 0;
    
    public void adhocSetAlsTbl(final String aliasTable) throws Exception {
        logger.entering(aliasTable);
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setAlsTable(aliasTable);
        logger.exiting();
    }

    public void adhocSetMaxCols(final String MaxCols) throws Exception {
        logger.entering(MaxCols);
        int nMaxRows = 0;
        try {
            // A null or non-numeric value falls back to 0 instead of failing the request. Any
            // Throwable from parsing is swallowed.
            nMaxRows = Integer.parseInt(MaxCols);
        } catch (final Throwable t) {}
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setMaxCols(nMaxRows);
        logger.exiting();
    }

    public void adhocSetMaxRows(final String MaxRows) throws Exception {
        logger.entering(MaxRows);
        int nMaxRows = 0;
        try {
            // A null or non-numeric value falls back to 0, as in adhocSetMaxCols.
            nMaxRows = Integer.parseInt(MaxRows);
        } catch (final Throwable t) {}
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setMaxRows(nMaxRows);
        logger.exiting();
    }

    /**
     * bRowSupMissing and bColSupMissing are read right after setRequestPreferences, so that call
     * must come first. The zero-suppression values are passed only to it.
     */
    public void adhocSetSupMissing(final String valSupMissingRows,
                                   final String valSupMissingCols,
                                   final String valSupZeroRows,
                                   final String valSupZeroCols) throws LoginException {
        logger.entering(valSupMissingRows, valSupMissingCols, valSupZeroRows,
                        valSupZeroCols);
        setRequestPreferences(valSupMissingRows, valSupMissingCols,
                              valSupZeroRows, valSupZeroCols);
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null) {
            adhocGrid.setSuppressMissing(this.bRowSupMissing,
                                         this.bColSupMissing);
        }
        logger.exiting();
    }

    /**
     * mbrList is split on "|", so "Jan|Feb|Mar" gives three members. Adhoc mode sends them to the
     * second adhoc grid, otherwise to the first.
     */
    public void adhocAddRowMembers(final String dim, final String enc,
                                   final String mbrList) throws Exception {
        logger.entering(dim, enc, mbrList);
        if (session.isAdhocMode()) {
            getAdhocGrid2().addRowDimMembers(dim,
                                             HspCSM.convStrToStrArr(mbrList,
                                                                    "|"));
        } else {
            final XMLAdhocGrid adhocGrid = getAdhocGrid();
            if (adhocGrid != null)
                adhocGrid.addRowDimMembers(dim,
                                           HspCSM.convStrToStrArr(mbrList,
                                                                  "|"));
        }
        logger.exiting();
    }

    public void adhocAddColMembers(final String dim, final String enc,
                                   final String mbrList) throws Exception {
        logger.entering(dim, enc, mbrList);
        if (session.isAdhocMode()) {
            getAdhocGrid2().addColDimMembers(dim,
                                             HspCSM.convStrToStrArr(mbrList,
                                                                    "|"));
        } else {
            final XMLAdhocGrid adhocGrid = getAdhocGrid();
            if (adhocGrid != null)
                adhocGrid.addColDimMembers(dim,
                                           HspCSM.convStrToStrArr(mbrList,
                                                                  "|"));
        }
        logger.exiting();
    }

    public void adhocAddPovMember(final String dim, final String selMbr,
                                  final String enc,
                                  final String mbrList) throws Exception {
        logger.entering(dim, selMbr, enc, mbrList);
        // In adhoc mode only the selected member is passed and mbrList is not used. Otherwise the
        // whole split list is passed and selMbr is not used.
        if (session.isAdhocMode()) {
            getAdhocGrid2().addPovDimMember(dim, selMbr);
        } else {
            final XMLAdhocGrid adhocGrid = getAdhocGrid();
            if (adhocGrid != null)
                adhocGrid.addPovMember(dim,
                                       HspCSM.convStrToStrArr(mbrList, "|"));
        }
        logger.exiting();
    }

    public void adhocAddPageMembers(final String dim, final String enc,
                                    final String mbrList) throws Exception {

        logger.entering(dim, enc, mbrList);
        // Page members always go to the first adhoc grid, whatever the session mode.
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.addPageDimMembers(dim,
                                        HspCSM.convStrToStrArr(mbrList, "|"));
        logger.exiting();
    }

    public void addDimElement(final String id, final String name,
                              final String pov, final String page,
                              final String col, final String row,
                              final String userVar) throws LoginException {
        logger.entering(id, name, pov, page, col, row, userVar);
        // When the session is not in adhoc mode and no form grid exists, the element is dropped
        // without error. userVar is passed only in form mode.
        if (session.isAdhocMode()) {
            if (logger.isLogFineEnabled())
                logger.fine("add dim element:using adhoc mode connection");
            getAdhocGrid2().addDimElement(id, name, pov, page, col, row);
        } else if (xmlGrid != null) { //Must be form mode
            if (logger.isLogFineEnabled())
                logger.fine("add dim element:using form based connection");
            xmlGrid.addDimElement(id, name, pov, page, col, row, userVar);
        }
        logger.exiting();
    }

    public void addDimElement(final String id, final String name,
                              final String pov, final String page,
                              final String col, final String row) {
        logger.entering(id, name, pov, page, col, row);

        // Unlike the seven-argument overload, this does not check the mode or xmlGrid, so a form
        // grid must already be built.
        xmlGrid.addDimElement(id, name, pov, page, col, row);
        logger.exiting();
    }

    public void addSliceElement(final String rows, final String cols) {
        logger.entering(rows, cols);
        if (xmlAdhocGrid != null) { // the ad hoc grid that the request's formName made (ExecuteQuery, SaveGrid)
            xmlAdhocGrid.addSliceElement(rows, cols);
        } else if (session.isAdhocMode()) {
            // Reads the xmlAdhocGrid2 field directly instead of calling getAdhocGrid2, so an adhoc
            // grid must already exist from an earlier call in this provider.
            xmlAdhocGrid2.addSliceElement(rows, cols);
        } else if (xmlGrid != null) { //Must be form mode
            xmlGrid.addSliceElement(rows, cols);
        }
        logger.exiting();
    }

    public void setDirtyCells(final String dirtyCells) {
        logger.entering(dirtyCells);
        if (session.isAdhocMode()) {
            // Like addSliceElement, this relies on xmlAdhocGrid2 having been created by an earlier
            // adhoc call.
            xmlAdhocGrid2.setDirtyCells(dirtyCells);
        } else if (xmlGrid != null) {
            xmlGrid.setDirtyCells(dirtyCells);
        }
        logger.exiting();
    }

    public void adhocSetDirtyCells(final String dirtyCells) throws LoginException {
        logger.entering(dirtyCells);
        // Set dirty cell values to xmlAdhocGrid.
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setDirtyCells(dirtyCells);
        logger.exiting();
    }

    public void adhocSetDirtyTexts(final String dirtyTexts) throws LoginException {
        logger.entering(dirtyTexts);
        // Set dirty cell texts to xmlAdhocGrid.
        final XMLAdhocGrid adhocGrid = getAdhocGrid();
        if (adhocGrid != null)
            adhocGrid.setDirtyTexts(dirtyTexts);

        logger.exiting();
    }

    public void setDirtyTexts(final String dirtyTexts) {
        logger.entering(dirtyTexts);
        // Requires a form grid, since xmlGrid is used without a null check.
        xmlGrid.setDirtyTexts(dirtyTexts);
        logger.exiting();
    }

    public void addRangeElement(final String start, final String end,
                                final String vals,
                                final String types) throws LoginException,
                                                           InvalidGridException,
                                                           InvalidFormException {
        logger.entering(start, end, vals, types);
        // The four-argument form is the same call with no cell texts.
        this.addRangeElement(start, end, vals, types, null);
        logger.exiting();
    }

    public void addRangeElement(final String start, final String end,
                                final String vals, final String types,
                                final String texts) throws LoginException,
                                                           InvalidGridException,
                                                           InvalidFormException {
        logger.entering(start, end, vals, types, texts);
        // In adhoc mode the texts are not passed on: the last argument is null here, while
        // addRangeElementForSavingAdHocGrid passes cellRefs in that position.
        if (session.isAdhocMode()) {
            getAdhocGrid2().addRangeElement(start, end, vals, types, null);
        } else if (xmlGrid != null) {
            final HspJS hspJS = session.getHspJS(this.home);
            final HspFMDBImpl hspFMDB =
                (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
            xmlGrid.addRangeElement(hspFMDB, start, end, vals, types, texts,
                                    session.getHspSessionId());
        }

        logger.exiting();
    }

    public void addRangeElementForSavingAdHocGrid(final String start,
                                                  final String end,
                                                  final String vals,
                                                  final String types,
                                                  final String texts,
                                                  final String cellRefs) throws LoginException,
                                                                                InvalidGridException,
                                                                                InvalidFormException {
        logger.entering(start, end, vals, types, texts, cellRefs);

        // Outside adhoc mode this does nothing.
        if (session.isAdhocMode()) {
            getAdhocGrid2().addRangeElement(start, end, vals, types, cellRefs);
        }
        logger.exiting();
    }

    public void addRangeElementForSavingCellFormat(final String start,
                                                   final String end,
                                                   final String vals,
                                                   final String types,
                                                   final String texts,
                                                   final String cellRefs) throws LoginException,
                                                                                 InvalidGridException,
                                                                                 InvalidFormException {
        logger.entering(start, end, vals, types, texts);

        // Only the form grid is used here, and the session mode is not checked.
        if (xmlGrid != null) {
            final HspJS hspJS = session.getHspJS(this.home);
            final HspFMDBImpl hspFMDB =
                (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
            xmlGrid.addRangeElementForSavingCellFormat(hspFMDB, start, end, vals,
                                                       types, texts, cellRefs,
                                                       session.getHspSessionId());
        }

        logger.exiting();
    }

    public void storeRangeElementComposite(final String start,
                                           final String end,
                                           final String vals,
                                           final String types,
                                           final String texts
                                           ) throws LoginException,
                                                    InvalidFormException {


        logger.entering(start, end, vals, types, texts);
        // Requires a form grid from addFormGridToComposite or getEmptyFormGrid.
        xmlGrid.storeRangeElementComposite(start, end, vals, types, texts);
        logger.exiting();

    }

    /**
     * Set the currently retrieved page dimension's selected member
     */
    public void setCurrentPageElement(final String id, final String name) {

        // Requires a form grid, since xmlGrid is used without a null check.
        xmlGrid.setCurrentPageElement(id, name);
    }

    public void setMassAlloc(final String ord,
                             final String value,
                             final String type,
                             final Object dims) {

        logger.entering(ord, value, type, dims);
        // The request is ignored unless ord, value and type are all non-blank. ord is not trimmed,
        // so " 2" makes parseInt throw. A non-numeric ord or value, for example "x" or "1,5",
        // throws NumberFormatException to the caller.
        if (ord != null && ord.length() > 0 && value != null &&
            value.trim().length() > 0 && type != null && type.trim().length() > 0) {
            xmlGrid.setMassAllocateParams(Integer.parseInt(ord),
                                          Double.parseDouble(value),
                                          type,
                                          HspUtils.nullifyEmptyStringObject(XMLMassAllocParams.class,
                                                                            dims));
        }
        logger.exiting();
    }

  /**
   * Adds page members
   * 
   * @param pageId
   *          page id
   * @param page
   *          page members
   * @throws LoginException
   */
  public void adhocAddPageMember(String pageId, XMLPageParam page)
      throws LoginException {
    logger.entering(pageId, page);
    XMLAdhocGrid adhocGrid = getAdhocGrid();
    // A null pageId makes this a no-op; page is only dereferenced when the grid and pageId are
    // both present.
    if (adhocGrid != null && pageId != null) {
      String[] mbrs = new String[page.getPages().size()];
      mbrs = (String[]) page.getPages().toArray(mbrs);
      adhocGrid.addPageMembersForPageId(pageId, mbrs);
    }
    logger.exiting();
  }

  /**
   * Sets current page selection
   * 
   * @param id
   *          page id
   * @param name
   *          selected member
   * @throws LoginException
   */
  public void adhocSetCurrentPageElement(String id, String name)
      throws LoginException {
    logger.entering(id, name);
    XMLAdhocGrid adhocGrid = getAdhocGrid();
    if (adhocGrid != null) {
      adhocGrid.setCurrentPageElement(id,name);
    }
    logger.exiting();
  }

  /**
   * Adds range elements.
   * 
   * @param start
   * @param end
   * @param vals
   * @param types
   * @param txts
   * @throws LoginException
   * @throws InvalidFormException
   */
  public void adhocAddRangeElement(String start, String end, String vals,
      String types, String txts) throws Exception, InvalidFormException {
    logger.entering();
    XMLAdhocGrid adhocGrid = getAdhocGrid();
    if (adhocGrid != null) {
      adhocGrid.addRangeElement(start, end, vals, types, txts);
    }
    logger.exiting();
  }

  /**
   * Loads data from the jlm cache into the provider grid for display
   * 
   * @throws LoginException
   * @throws InvalidFormException
   */
  public void loadCurrentPage() throws LoginException, InvalidFormException {
    logger.entering();
    HspJS hspJS = session.getHspJS(home);
    HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
    xmlGrid.loadCurrentPage(hspFMDB, session.getHspSessionId());
    logger.exiting();
  }

  /**
   * Does nothing for composite forms.
   */
  public void storeCurrentPageComposite() {
  }

  /**
   * Adds a run time prompt.
   * 
   * @param ruleName
   * @param ruleType
   * @param cube
   */
  public void addRunTimePrompt(String ruleName, String ruleType, String cube) {
   logger.entering(ruleName, ruleType, cube);
    // The grid keeps this RTP object, so a fresh one replaces it and the next prompt starts with
    // no values.
    xmlGrid.addPrompt(ruleName, ruleType, cube, rtp);
    rtp = new RTP();
    logger.exiting();
  }

  /**
   * Adds a run time prompt to the composite form.
   * 
   * @param ruleName
   * @param ruleType
   * @param cube
   */
  public void addRunTimePromptForComposite(String ruleName, String ruleType,
      String cube) {
    // Same hand-off and reset as addRunTimePrompt, without logging.
    xmlCompositeGrid.addPrompt(ruleName, ruleType, cube, rtp);
    rtp = new RTP();
  }

  /**
   * Store runtime prompt values from UI. These values are passed onto the calc
   * script when executed.
   * 
   * @param name
   *          name of the run-time prompt
   * @param value
   *          value at run-time prompt
   * @param mbrs
   *          members of the run-time prompt
   * @param dims
   *          dimensions of the run-time prompt
   */
  public void addRTPValues(String name, String value, String mbrs, String dims) {
    logger.entering(name, value, mbrs, dims);
    // A null name or value throws IllegalArgumentException; mbrs and dims may be null.
    if (name != null && value != null) {
      if (logger.isLogFineEnabled()) {
        logger
            .fine(
                "setting Rtp values: name ={0} value= {1} dims={2} mbrs ={3}",
                name, value, dims, mbrs);
      }

      // The RTPValues constructor takes dims before mbrs, the reverse of this method's parameter
      // order.
      rtp.addRTP(new RTPValues(name, value, dims, mbrs));
  logger.exiting();
      return;
    }
    throw new IllegalArgumentException("rtp name or value is null.");

  }


  /**
   * Returns the message object.
   * 
   * @return if a session exists the session message object. otherwise the
   *         default message object.
   */
  public HspBaseMsgs getHspBaseMsg() {
    // Refreshes the cached field on every call; with no session the messages follow the JVM
    // default locale, not the client language.
    if (session != null)
      hspBaseMsg = session.getHspMsgs();
    else
      hspBaseMsg = HspMsgsLoader.getHspMsgs(Locale.getDefault());

    return hspBaseMsg;
  }

  /**
   * Returns the Locale object.
   * 
   * @return if a session exists the session locale. otherwise the default
   *         locale.
   */
  public Locale getLocale() {
	  logger.entering();
    if (session != null)
      locale = session.getLocale();
    else
      locale = Locale.getDefault();
    logger.exiting(locale);
    return locale;
  }

  /**
   * Connects a user to server
   * 
   * @param ver
   *          protocol version
   * @param user
   * @param password
   * @param token
   *          SSO token
   * @param lang
   *          client machine locale
   * @param url
   *          provider URL
   * @return session id
   * @throws HspSecurityException
   * @throws RemoteException
   * @throws SAXException
   * @throws IOException
   */
  public String connect(String ver, String user, String password,
      String token, String enc, String lang, String url, String httpSession)
      throws HspSecurityException, RemoteException, SAXException, IOException {
    // Without an explicit remote host, the session records this server's own host name.
    return connect(ver, user, password, token, enc, lang, url, httpSession, HspUtils.getLocalHostName());
  }
  
  /**
   * Connects a user to server
   * 
   * @param ver
   *          protocol version
   * @param user
   * @param password
   * @param token
   *          SSO token
   * @param lang
   *          client machine locale
   * @param url
   *          provider URL
   * @return session id
   * @throws HspSecurityException
   * @throws RemoteException
   * @throws SAXException
   * @throws IOException
   */
  public String connect(String ver, String user, String password,
      String token, String enc, String lang, String url, String httpSession, String remoteHost)
      throws HspSecurityException, RemoteException, SAXException, IOException {
	
// Password and token are masked so they never reach the log.
logger.entering (ver, user, "****", "****", enc, lang, url, httpSession, remoteHost);
    
    called = true;
    String expectedDisplayVersion = PlanningConfig.getPlanningVersion();
    if (expectedDisplayVersion != null) {
      logger.info("Planning SmartView Provider: version "
          + expectedDisplayVersion);

    }
    // This local session shadows the field, which this method leaves unchanged; callers identify
    // the session by the returned sID.
    HspOfficeSession session = HspOfficeSession
    .createNewHspOfficeSession(httpServletRequest, user, password, token, home.getSecurityAPI());
    // A null remoteHost keeps whatever host name the new session already has.
    if(remoteHost != null) {
    session.setRemoteHostName(remoteHost);
    }
    // Registered before the response is built, so a later request carrying this sID can look it up
    // in sessionMgr.
    sessionMgr.put(session.getSessionId(), session);
    session.setLanguage(lang, enc);
    // Only "yes" or "true" in any case turn force on; the default "no" and any other value leave
    // it off.
    String forceProperty = home.getProperty("SMART_VIEW_FORCE_INSTALL", "no");
    boolean force = "yes".equalsIgnoreCase(forceProperty)
        || "true".equalsIgnoreCase(forceProperty);

    String warnProperty = home
        .getProperty("SMART_VIEW_DISPLAY_WARNING", "yes");
    // Warn defaults to on; any value other than "yes" or "true" turns it off.
    boolean warn = ("yes").equalsIgnoreCase(warnProperty) || ("true").equalsIgnoreCase(warnProperty);

    response.startResponse("ConnectToProvider");
    // A null ver or one starting with "1." gets "Planning"; any other version gets the long
    // provider name.
    response
        .data(
            "provider",
            ((ver != null) && !ver.startsWith("1.")) ? "Hyperion Smart View Provider for Hyperion Planning"
                : "Planning");
    response.data("ver", "11.1.2.3.400");
    response.data("providerXMLVersion", "4.2.3.0.0");
    response.data("inst", HspSmartViewDownloadHelper.getInstance()
        .getSmartViewInstallLocation());
    response.data("intver", HspSmartViewDownloadHelper.getInstance()
        .getSmartViewInternalVersion());
    response.data("clientExtVersion", HspSmartViewDownloadHelper.getInstance()
        .getSmartViewExternalVersion());
    response.data("force", (force ? "1" : "0"));
    response.data("warn", (warn ? "1" : "0"));
    response.data("lng", session.getLanguage());
    response.data("sID", session.getSessionId());

      // The build element is present only when the Planning version is known.
      if (expectedDisplayVersion != null)
        response.data("build", expectedDisplayVersion);

    response.submit();
    logger.exiting();
    return session.getSessionId();
  }

  public void GetApplicationInfo() throws SAXException, IOException,
      LoginException, HspOlapException {
    logger.entering();
    called = true;
    HspJSImpl hspJSimpl = (HspJSImpl) session.getHspJS(home);

    String currType = "single";
    // Currency is reported as "multi" or "single"; the boolean flags below go out as "1" or "0".
    if (hspJSimpl.getSystemCfg().isMultiCurrency())
      currType = "multi";

    response.startResponse("GetApplicationInfo");
    response.data("currency", currType);
    response.data("locale", hspJSimpl.getOlapLocaleString());
    response.data("classic", hspJSimpl.getSystemCfg().isCalcEngineHBR() ? "1"
        : "0");

    boolean bUnicode = home.isUnicodeApp(session.getApplication());
    response.data("UNICODE", bUnicode ? "1" : "0");

    response.data("cellTextMaxSize", Integer.toString(hspJSimpl
        .getMaxCellNoteSize()));

    response.submit();
    logger.exiting();
  }

  /**
   * Logs off the server
   * 
   * @param sessionID
   * @throws LoginException
   * @throws SAXException
   * @throws IOException
   */
  public void disconnect(String sessionID) throws LoginException,
      SAXException, IOException {
	logger.entering(sessionID);
    called = true;
    HspOfficeSession session = getSession(sessionID);
    if (session != null) {
      // With a zero Hsp session id, saving MRU members and logoff are skipped and only the
      // registry entry is removed.
      if (!(session.getHspSessionId() == 0)) {
        HspJS hspJS = session.getHspJS(home);

        HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
        // MRU members are saved before logoff, while the Hsp session id used by the preference
        // store is still live.
        saveMRUMembers(hspPrefDB, session.getHspSessionId(),
            session.mruMembers);
        hspJS.logoff(session.getHspSessionId());
      } 

      sessionMgr.remove(session.getSessionId());
    }
    // The Logout response is sent even when no session matches sessionID.
    response.startResponse("Logout");
    response.submit();
    logger.exiting();
  }

  /**
   * Returns the SSO token.
   * 
   * @return SSO token
   * @throws LoginException
   */
  public String getSSOToken() throws LoginException {
    // Called only for its side effect; it can throw LoginException before the token is read.
    session.getHspJS(home);
    return session.getCSSUser().getToken();
  }

  /**
   * Sends the SSO token in the response.
   * 
   * @param sessionID
   * @param userName
   * @param password
   * @param server
   * @throws HspSecurityException
   * @throws SAXException
   * @throws IOException
   */
  public void getSSOToken(String sessionID, String userName, String password,
      String server) throws HspSecurityException, SAXException, IOException,
      AuthenticationException {
    logger.entering(sessionID, userName, "****", server);
    called = true;
    CSSUserIF cssUser = null;
    String token = null;
    // A null token is passed, so on an existing session only user and password, when both are
    // given, are replaced.
    HspOfficeSession session = getHspOfficeSession(sessionID, userName,
        password, null);
    cssUser = session.getCSSUser();

    // Response writing is inside the try, so an IOException or SAXException from it also becomes
    // AuthenticationException.
    try {
      if (cssUser == null)
        cssUser = session.logCSSUser(getHspBaseMsg());
      if (cssUser != null)
        token = cssUser.getToken();

      response.startResponse("GetSSOToken");
      // If no CSS user can be obtained, the sso element carries a null token.
      response.data("sso", token);
      response.submit();
    } catch (CSSPasswordExpiryWarning t) {
      logger.fine(t);

      throw new HspSecurityException((String) null);
    } catch (Exception e) {
      logger.fine(e);
      throw new AuthenticationException((Properties) null);
    }
    logger.exiting();

  }

  /**
   * Creates a temporary file name from a random number.
   * 
   * @return path of the temporary file
   */
  protected String createUniquelocalFileName() {

    String tmpFilePath = System.getProperty("java.io.tmpdir");

    StringBuffer buffer = new StringBuffer(tmpFilePath);
    // The name is at most 8 characters: 1234567890 gives "12345678". Math.abs leaves
    // Integer.MIN_VALUE negative, giving "-2147483".
    String s = new Integer(Math.abs(rand.nextInt())).toString();
    if (s.length() > 8)
      s = s.substring(0, 8);
    buffer.append(File.separatorChar).append(s);
    if (logger.isLogFineEnabled()) {
      logger.fine("using temp filename:  {0}", buffer);
    }
    return buffer.toString();
  }


  /**
   * Returns the location aliases
   * 
   * @param hspJSimpl
   * @param cube
   * @return locations aliases and source cubes {{alias,cube},...}
   * @throws HspOlapException
   */
  protected String[][] getLocationAliasForCube(HspJSImpl hspJSimpl,
      HspCube cube) throws HspOlapException {
    return hspJSimpl.getLocationAliases(session.getApplication(), cube
        .getCubeName());
  }

  /**
   * Sends the outline of the plan type's cube
   * 
   * @param planType
   *          name of the plan type
   * @throws SAXException
   * @throws IOException
   * @throws LoginException
   * @throws InvalidCubeException
   * @throws HspOlapException
   */
  public void getOutlineForCube(String planType) throws SAXException,
      IOException, LoginException, InvalidCubeException, HspOlapException {
	logger.entering(planType); 
    called = true;
    // A null or empty plan type throws IllegalArgumentException before any server call.
    if ((planType == null) || (planType.length() == 0))
      throw new IllegalArgumentException("cube name should be set");
    HspJSImpl hspJSimpl = (HspJSImpl) session.getHspJS(home);
    HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJSimpl.getDEDB(session
        .getHspSessionId());

    HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planType);
    // An unknown plan type throws InvalidCubeException before any temp file is created.
    if (hspCube == null) {
      throw new InvalidCubeException(planType);
    }
    String fileName = createUniquelocalFileName();
    // Exports the cube outline into the temp file that is encoded into the response below.
    hspJSimpl.createLocalObject(session.getHspSessionId(), hspCube.getName(),
        hspCube.getName(), 1L, fileName);

    // Populate Location Aliases
    String[][] ss = getLocationAliasForCube(hspJSimpl, hspCube);
    response.startResponse("GetOutline");
    response.data("timestamp", hspCube.lastRefresh.toString());

    response.data("cubeName", hspCube.getName());

    response.startList("locationAlias");
    if (ss != null) {
      for (int n = 0; n < ss.length; n++) {
        response.listElement(ss[n][0]);
      }
    }
    response.endList("locationAlias");

    response.startList("sourceCubes");
    if (ss != null) {
      for (int n = 0; n < ss.length; n++) {
        response.listElement(ss[n][1]);
      }
    }
    response.endList("sourceCubes");

    if (logger.isLogFineEnabled()) {
      logger.fine("Location Aliases for plantype ");
      logger.fine(planType);
      if (ss != null) {
        for (int n = 0; n < ss.length; n++) {
              StringBuilder sb = new StringBuilder("Location Alias: "); 
              sb.append(ss[n][0]).append(" source: ").append(ss[n][1]);
              logger.fine(sb.toString());
        }
      }

    }

    // These are substitution variables at dbs level
    response.startElement("substVars");
    String[][] vars = hspJSimpl.getFMDB(session.getHspSessionId())
        .essListVariables(session.getApplication(),
            hspCube.getPlanType(), true, session.getHspSessionId());
    if (vars != null && vars.length > 0) {
      // One attribute set is reused; setValue(0, ...) overwrites the name for each var. Each row
      // is {name, value}.
      AttributesImpl atts = new AttributesImpl();
      atts.addAttribute("", "name", "", "", null);
      for (int n = 0; n < vars.length; n++) {
        atts.setValue(0, vars[n][0]);
        response.dataElement("var", atts, vars[n][1]);
      }
    }
    response.endElement("substVars");

    try {
      // Any Throwable here, Errors included, is logged under two message ids and replaced by
      // provider error 1000.
      response.data("outline", HspBytesEncoder.encodeFile(fileName));
    } catch (Throwable t) {
      logger.error("HSP-16005", t, new Object[0]);
      logger.error("HSP-16012", t, new Object[0]);

      throw new HspSmartViewProviderException(1000,
          "MSG_PLANNING_PROVIDERERROR");
    }
    response.submit();
    // The temp file is deleted only after submit, so it still exists while encodeFile reads it.
    hspJSimpl.deleteLocalObject(session.getHspSessionId(), fileName);

  }

  /**
   * Sets client language
   * 
   * @param sessionID
   * @param enc
   *          client default local encoding
   * @param lang
   *          default language
   * @throws SAXException
   * @throws IOException
   */
  public void setLang(String sessionID, String enc, String lang)
      throws SAXException, IOException {
    logger.entering(sessionID, enc, lang);
    called = true;
    HspOfficeSession session = getSession(sessionID);
    logger.fine("SmartViewProvider: setting language to   {0}", lang);
    session.setLanguage(lang, enc);
    response.startResponse("SetLang");
    response.data("lng", session.getLanguage());
    response.submit();
    logger.exiting();
  }

  /**
   * Lists supported operations
   * 
   * @throws SAXException
   * @throws IOException
   * @throws LoginException
   */
  public void getSupportedOperations() throws SAXException, IOException,
      LoginException {
    logger.entering();
    called = true;
    AttributesImpl atts = new AttributesImpl();
    // The celltext preference is always sent with val "0" and the limit from getCellTextMax.
    atts.addAttribute("", "val", "", "", "0");
    atts.addAttribute("", "max", "", "", Integer.toString(getCellTextMax()));
    response.startResponse("GetAvailableServices");
    response.startElement("preferences");
    response.emptyElement("celltext", atts);
    response.endElement("preferences");
    HspJS hspJS = session.getHspJS(home);
    HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
    int myUserId = hspJS.getMyUserId(session.getHspSessionId());

    // A session with a cube gets ad hoc services; a metadata-load session of an admin gets
    // dimension editor services; every other session gets the form service list.
    if (session.getCube() != null) {
      ProviderServices.listAddHocServices(response, hspSecDB.isAdHocUser(
          myUserId, session.getHspSessionId()), hspSecDB.isSmartSliceCreator(
          myUserId, session.getHspSessionId()), isAdminOrInterActiveUser(session));
    } else if (session.isMetaDataLoad() && bIsAdmin(session.getHspSessionId())) {
      // The parity mode app property defaults to "true".
      boolean bParityMode = MDUtils.getBooleanAppProperty(((HspJSImpl) hspJS),
          "SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE", "true", session
              .getHspSessionId());
      ProviderServices.listAdHocMetaDataServices(response, bParityMode);
    } else {
      response.startList("forms");
      response.listElement("GetFormSlice");
      response.listElement("GetFormInstruction");
      response.listElement("RulesOnForm");
      response.listElement("CompositeForm");
      if (session.getCube() != null && !session.isMetaDataLoad()) {
        response.listElement("EnumMembersForForm");
      }
      response.listElement("spreading");
      ProviderServices.listCommonServices(response);
      ProviderServices.listCrystalBallIntegrationServices(response,
          isAdminOrInterActiveUser(session));
      ProviderServices.listWebParityServices(response);
      if (isMassAllocEnabled(session))
        response.listElement("MassAllocate");
      response.listElement("EnumDimensions");
      if (isOfflineEnabled())
        ProviderServices.listOfflineServices(response);

      // Plan type ad hoc is advertised to ad hoc users and smart slice creators alike.
      if (hspSecDB.isAdHocUser(myUserId, session.getHspSessionId())
          || hspSecDB.isSmartSliceCreator(myUserId, session.getHspSessionId()))
        response.listElement("SupportsPlanTypeAdhoc");

      response.listElement("SubmitFormatting");
      response.endList("forms");
    }
    // Metadata services are listed in all three branches.
    ProviderServices.listMetaDataServices(response);
    response.submit();
    logger.exiting();
  }

  public void setExternalServerName(String serverName) {
    externalServerName = serverName;
  }

  /**
   * Lists host server
   * 
   * @param sessionID
   * @throws IOException
   * @throws SAXException
   */
  public void listServers(String sessionID) throws IOException, SAXException {
logger.entering(sessionID);
    called = true;
    try {
      // The local host is resolved even when an external name is set, so UnknownHostException can
      // fail the request either way.
      InetAddress local = InetAddress.getLocalHost();
      response.startResponse("ListServers");
      response.startList("srvs");
      // A configured external name takes precedence over the local host name.
      if (externalServerName != null)
        response.listElement(externalServerName);
      else
        response.listElement(local.getHostName());
      response.endList("srvs");
      response.submit();
    } catch (UnknownHostException e) {
      logger.fine(e);
      throw new HspSmartViewProviderException(1000,
          "MSG_PLANNING_PROVIDERERROR");
    }
    logger.exiting();
  }

  /**
   * Lists accessible applications
   * 
   * @param sessionID
   * @param server
   * @throws SAXException
   * @throws IOException
   * @throws LoginException
   */

  public void listApplications(String sessionID, String server)
      throws SAXException, IOException, LoginException, HspSecurityException {
	logger.entering(sessionID,server);
    called = true;
    // No credentials are passed, so an existing session is returned unchanged; an empty sessionID
    // creates and registers a new one.
    HspOfficeSession session = getHspOfficeSession(
        sessionID, null, null, null);
    response.startResponse("ListApplications");
    response.startList("apps");

    // If in SSO mode, then check with CSS for list of apps
    if (session.getSSOToken() == null) {
      Vector<String> apps = home.getApplications();
      String app;
      for (String app_element : apps) {
    	app = app_element;
        // Null application names are skipped.
        if (app != null)
          response.listElement(app);
      }
    } else {
      try {
        CSSUserIF cssUser = session.getCSSUser();
        if (cssUser == null)
          cssUser = session.logCSSUser(getHspBaseMsg());
        if (cssUser != null) {
          HspRemoteSecurityAPI security = HspJSHomeImpl.getStaticHome()
              .getSecurityAPI();
          String[] appsList = security.listAppsForUser(cssUser);
          // A null or empty list from CSS is logged at fine and still yields an empty apps list.
          if (appsList != null && appsList.length > 0) {
            for (String appName : appsList) {
              if (appName != null)
                response.listElement(appName);
            }
          } else
            logger.fine("listApplications:: "
                + "application list returned from CSS for a user is null or empty.");
        }
      } catch (CSSException e) {
        logger.fine(e);
        throw new LoginException((Properties) null);
      } catch (HspSecurityException e) {
        logger.fine(e);
        throw new LoginException((Properties) null);
      }

    }
    response.endList("apps");
    response.submit();
    logger.exiting();
  }
  
  
  /**
   * 
   * Returns the <code>HspOfficeSession<code> object. In case the
   * sessionID is passed in, the session object corresponding to that id is
   * returned, updated with the given login information. Otherwise a new
   * session object is created and returned.
   * 
   * @param sessionID
   * @param user
   * @param password
   * @param token
   * @return HspOfficeSession
   * @throws HspSecurityException
   * @throws RemoteException
   */
  HspOfficeSession getHspOfficeSession(String sessionID, String user,
      String password, String token) throws HspSecurityException,
      RemoteException {
    HspOfficeSession hspSession;
    // A null or empty id creates a session and registers it in sessionMgr.
    if ((sessionID == null || sessionID.length() <= 0)) {
      // no session id: create a new session
      hspSession = HspOfficeSession
          .createNewHspOfficeSession(httpServletRequest, user, password, token, home.getSecurityAPI());
      sessionMgr.put(hspSession.getSessionId(), hspSession);
    } else {
      hspSession = getSession(sessionID);
      // Credentials are replaced only when both user and password are non-null; the token is
      // applied only otherwise.
      if (user != null && password != null){
        hspSession.setUser(user);
        hspSession.setPassword(password);
      }
      else if (token != null)
        hspSession.setSSOToken(token);
    }
    return hspSession;
  }

  /**
   * Opens specific application and returns a session id
   * 
   * @param sessionID
   * @param user
   * @param password
   * @param token
   * @param server
   * @param application
   * @throws LoginException
   * @throws HspSecurityException
   * @throws RemoteException
   * @throws AuthenticationException
   * @throws IOException
   * @throws InvalidApplicationVersionException
   * @throws SAXException
   * @return session id
   */

  public String openApplication(String sessionID, String user,
      String password, String token, String server, String application)
      throws LoginException, HspSecurityException, RemoteException,
      AuthenticationException, IOException, InvalidApplicationVersionException,
      SAXException {
    logger.entering(sessionID, user, "****", "****", server, application);
    called = true;
    HspOfficeSession session = getHspOfficeSession(sessionID, user, password,
        token);

    // Plain credentials with no token, before any Hsp session exists, clear a stored token so the
    // login below uses the credentials.
    if (user != null && password != null && token == null && session.getHspSessionId() == 0) {
      session.clearToken();
    }
    
    session.setApplication(application,  home);
    try {
      session.getHspJS(home);
    } catch (InvalidApplicationException e) {
      logger.fine(e);
      throw e;
    } catch (SSOLoginException e) {
      // special handling for sso login error caused by invalid token
      Throwable u = e.getInnerException();
      if (u != null && u instanceof HspSecurityException
          && session.getSSOToken() == null) {
        // if failed locally and use local token, then invalid credentials
        // if failed locally and use sso token , then treat token as invalid
        logger.fine("CSS error, invalid login credentials.");
        throw new LoginException((Properties) null);
      }
      throw new HspSmartViewProviderException(4995,
          "MSG_INVALID_SSO_TOKEN");
    } catch (LoginException e) {
        // If any credential is non-empty, the error names the user; with all three empty it
        // becomes AuthenticationException.
        if ((user != null && user.length() != 0)
        		|| (password != null && password.length() != 0)
        		|| (token != null && token.length() != 0))
        	 throw new LoginException(user, "");
         else 
        	 throw new AuthenticationException((Properties)null);
    } catch (IllegalArgumentException e) {
      // An IllegalArgumentException from the login is wrapped as a LoginException.
      throw new LoginException("", e);
    }

    response.startResponse("OpenApplication");
    response.data("sID", session.getSessionId());

    response.submit();
    logger.exiting();
    return session.getSessionId();
  }

  /**
   * @param preferences
   *          preferences to be retrieved
   * @throws Exception
   */
  public void userPrefs(String preferences) throws LoginException,
      SAXException, Exception, IOException {
logger.entering(preferences);
    called = true;
    // Requires the session field to be set; otherwise LoginException is thrown before anything is
    // written.
    if (session == null)
      throw new LoginException((Properties) null);
    HspJS hspJS = session.getHspJS(home);

    response.startResponse("GetUserPreferences");
    XMLUserPrefs.write(response, hspJS, session.getHspSessionId(), session
        .getHspMsgs(), preferences);
    response.submit();
  logger.exiting();
  }

    /**
     * Either argument may arrive as an empty string, which counts as absent. At least one of them
     * must be present. This check runs before the session check, so a request with no preferences
     * reports error 50080 even when nobody is logged in.
     */
    public void updateUserPrefs(Object inObAppPrefs,
                                Object inObUserVarPrefs) throws LoginException,
                                                                SAXException,
                                                                IOException {
        logger.entering(inObAppPrefs, inObUserVarPrefs);
        called = true;

        XMLApplicationUserPrefs obAppPrefs =
            HspUtils.nullifyEmptyStringObject(XMLApplicationUserPrefs.class,
                                                                       inObAppPrefs);
        XMLUserVarPrefs obUserVarPrefs =
            HspUtils.nullifyEmptyStringObject(XMLUserVarPrefs.class,
                                                               inObUserVarPrefs);
        if (obAppPrefs == null &&
            obUserVarPrefs == null)
            throw new HspSmartViewProviderException(50080,
                                                    "MSG_NO_USER_PREFS_SELECTED");

        if (session == null)
            throw new LoginException(null);
        HspJS hspJS = session.getHspJS(home);
        if (obAppPrefs != null)
            obAppPrefs.updateUserPreferences();
        // User variable preferences are resolved against the user's current alias table, so the
        // alias table ID is read from the preference DB for this session.
        if (obUserVarPrefs != null) {
            HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
            int alsTblId =
                hspJS.getPrefDB(session.getHspSessionId()).getAliasTableId(session.getHspSessionId());
            obUserVarPrefs.updateUserVarPrefs(hspDEDB,
                                              getUserID(hspJS, session),
                                              alsTblId,
                                              session.getHspSessionId());
        }

        // The response is started only after both updates succeed. An exception above leaves no
        // UpdateUserPreferences response started.
        response.startResponse("UpdateUserPreferences");
        response.submit();
        logger.exiting();
    }


    public XMLPrintUserPrefs createXMLPrintUserPrefs(Attributes attributes) throws LoginException, Exception {
        if (session == null)
            throw new LoginException(null);
        HspJS hspJS = session.getHspJS(home);
        return new XMLPrintUserPrefs(hspJS.getFMDB(session.getHspSessionId()),
                                     getUserID(hspJS, session), session.getHspSessionId());
    }

    public XMLApplicationUserPrefs createXMLApplicationUserPref(Attributes attributes) throws LoginException, Exception {
        if (session == null)
            throw new LoginException(null);
        HspJS hspJS = session.getHspJS(home);
        return new XMLApplicationUserPrefs(hspJS.getPrefDB(session.getHspSessionId()), getUserID(hspJS,
                                                                                                  session),
                                           session.getHspSessionId());
    }

    /**
     * Null or whitespace-only arguments are left out of the filter, so they match everything.
     * Non-blank values are stored untrimmed: " bob" is put as " bob".
     */
    public void jobConsole(String user, String jobType, String runStatus,
                           String startTime, String endTime,
                           String jobName) throws LoginException,
                                                  SAXException, IOException {
        logger.entering(user, jobType, runStatus, startTime, endTime, jobName);
        called = true;

        if (session == null)
            throw new LoginException(null);

        HspJS hspJS = session.getHspJS(home);

        HashMap<String, String> mapFilter = new HashMap<String, String>();
        response.startResponse("EnumJobs");
        // adminView is written ahead of the job list, as "1" for administrators and "0" for
        // everyone else.
        response.data("adminView",
                      bIsAdmin(session.getHspSessionId()) ? "1" : "0");
        if (user != null && user.trim().length() != 0)
            mapFilter.put("userName", user);
        if (jobType != null && jobType.trim().length() != 0)
            mapFilter.put("jobType", jobType);
        if (runStatus != null && runStatus.trim().length() != 0)
            mapFilter.put("runStatus", runStatus);
        if (startTime != null && startTime.trim().length() != 0)
            mapFilter.put("startTime", startTime);
        if (endTime != null && endTime.trim().length() != 0)
            mapFilter.put("endTime", endTime);
        if (jobName != null && jobName.trim().length() != 0)
            mapFilter.put("jobName", jobName);
        XMLJobConsole xmlJobConsole =
            new XMLJobConsole(response, hspJS, session.getHspMsgs(),
                              session.getHspSessionId(),
                              session.getApplication());
        xmlJobConsole.writeJobs(response, mapFilter);
        response.submit();
        logger.exiting();
    }

    /**
     * jobIDs is passed to the job console unparsed. A blank value raises error 50072 before the
     * session is checked.
     */
    public void deleteJobs(String jobIDs) throws SAXException, LoginException,
                                                 IOException {
        logger.entering(jobIDs);
        called = true;
        if (jobIDs != null && jobIDs.trim().length() != 0) {
            if (session == null)
                throw new LoginException(null);

            HspJS hspJS = session.getHspJS(home);
            XMLJobConsole xmlJobConsole =
                new XMLJobConsole(response, hspJS, session.getHspMsgs(),
                                  session.getHspSessionId(),
                                  session.getApplication());
            // The jobs are deleted before the DeleteJobs response is started.
            xmlJobConsole.deleteJobs(response, jobIDs);
            response.startResponse("DeleteJobs");
            response.submit();
            logger.exiting();
            return;
        }
        throw new HspSmartViewProviderException(50072, "MSG_NO_JOBS_SELECTED");
    }

    public void jobDetails(String jobID) throws LoginException, SAXException,
                                                IOException {
        logger.entering(jobID);
        called = true;

        if (session == null)
            throw new LoginException(null);

        if (jobID != null && jobID.trim().length() != 0) {
            HspJS hspJS = session.getHspJS(home);
            // -1 is the value used when parsing fails, so the literal "-1" is also rejected as an
            // unknown job, just as "abc" is.
            int id = HspUtils.getIntegerFromString(jobID, -1);
            if (id == -1)
                throw new HspSmartViewProviderException(50071,
                                                        "MSG_UNKNOWN_JOB");

            response.startResponse("GetJobDetails");
            XMLJobConsole xmlJobConsole = new XMLJobConsole(response, hspJS, session.getHspMsgs(), session.getHspSessionId(), session.getApplication());
            xmlJobConsole.writeJobDetails(response, id);
            response.submit();
            logger.exiting();
            return;
        }
        throw new HspSmartViewProviderException(50072, "MSG_NO_JOBS_SELECTED");
    }
    
    /**
	 * Method to retrieve user preferences
	 * 
	 * @param  sessionID session ID
	 * @throws LoginException
	 * @throws SAXException
	 * @throws IOException
	 */
    public void GetAppPreferences(String sessionID) throws LoginException, SAXException, IOException {
    	logger.entering();
        called = true;
        HspPrefs prefs;
        String enableMRU = null;
        // This local session comes from sessionID and shadows the field.
        HspOfficeSession session = getSession(sessionID);
        // A missing session, or one whose Planning session ID is 0, still gets a GetAppPreferences
        // response, but enableMRU is then null.
        if ((session != null) && (session.getHspSessionId() != 0)){
	        HspJS hspJS = session.getHspJS(home);
	        HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
	        prefs = hspPrefDB.getPrefs(session.getHspSessionId());
	        // A user who has no stored preferences gets the application defaults.
	        if (prefs == null) {
	            prefs = hspPrefDB.getDefaultPrefs(session.getHspSessionId());
	        }
	        enableMRU = Integer.toString(prefs.getEnableMRUAsInt());
        }
        response.startResponse("GetAppPreferences");
        response.data("enableMRU", enableMRU);
        response.submit();
        logger.exiting();
    }
    
    public void exportBusinessRuleXML() throws LoginException, SAXException,
                                               IOException {
        logger.entering();
        called = true;

        if (session == null)
            throw new LoginException(null);

        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB =
            (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        String BRXml = null;
        // Any failure reading the repository is reported as error 1000. The cause is logged only
        // at fine level.
        try {
            BRXml = hspFMDB.getHBRRepos(session.getHspSessionId());
        } catch (Exception e) {
            logger.fine(e);
            throw new HspSmartViewProviderException(1000,
                                                    "failed to export HBR repositoty");
        }
        logger.finer(BRXml);
        response.startResponse("BusinessRuleXML");
        // "enc" tells the client how HBRXML is encoded. getBytes() with no argument uses the
        // platform default charset.
        response.data("enc", "HspBytesEncoder");
        String encodedStr = HspBytesEncoder.encodeBytes(BRXml.getBytes());
        response.data("HBRXML", encodedStr);
        response.submit();
        logger.exiting();
    }

    public void listCubes(String sessionID, String server,
                          String application) throws LoginException,
                                                     SAXException, IOException {
        logger.entering(sessionID, server, application);
        called = true;
        // Uses the session for sessionID, not the field. The cubes are listed by plan type name,
        // in the order the DE DB returns them.
        HspOfficeSession session = getSession(sessionID);
        HspJS hspJS = session.getHspJS(home);
        Vector cubes =
            hspJS.getDEDB(session.getHspSessionId()).getCubes(session.getHspSessionId());
        response.startResponse("ListCubes");
        response.startList("cubes");
        for (int i = 0; i < cubes.size(); i++) {
            HspCube hspCube = (HspCube)cubes.get(i);
            response.listElement(hspCube.getPlanTypeName());
        }
        response.endList("cubes");
        response.submit();
        logger.exiting();
    }

    public void openCube(String sessionID, String server, String application,
                         String cube) throws SAXException,
                                              InvalidCubeException,
                                              LoginException, IOException {
        logger.entering(sessionID, server, application, cube);
        called = true;
        // A null or blank cube leaves the session unchanged and still returns a successful
        // OpenCube response.
        if (cube != null && cube.trim().length() > 0) {
            HspJS hspJS = session.getHspJS(home);

            // "HSP_DIM_<dimension>" opens a dimension for metadata load instead of a plan type cube
            if (bIsAdmin(session.getHspSessionId()) &&
                cube.startsWith("HSP_DIM_") &&
                MDMemberHelper.isMDLoadDimension(hspJS, cube.trim().substring("HSP_DIM_".length()),
                                                 session.getHspSessionId())) {
                // The prefix is tested on the untrimmed name, but the dimension name is cut from
                // the trimmed one: "HSP_DIM_Entity " gives "Entity". A non-administrator who sends
                // an HSP_DIM_ name falls through to the plan type lookup.
                HspDimension dim =
                    hspJS.getDEDB(session.getHspSessionId()).getDimRoot(cube.trim().substring("HSP_DIM_".length()));
                session.setMetaDataInfo(hspJS,
                                        hspJS.getDEDB(session.getHspSessionId()).getDimRoot(cube.trim().substring("HSP_DIM_".length())));
                logger.fine("Metadata Load , attaching dim id {0} to a session.",
                            dim.getId());
            } else {
                // Plan type names are matched after trimming. An unknown name throws
                // InvalidCubeException, and the current cube stays as it was.
                HspCube cb =
                    hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(cube.trim());

                if (cb == null)
                    throw new InvalidCubeException(cube);
                logger.fine("setting cube  {0} for session id {1}",
                            cb.getCubeName(), session.getHspSessionId());
                session.setCube(cb);
            }
        }
        response.startResponse("OpenCube");
        response.submit();
        logger.exiting();
    }

    public void listDocuments(String type,
                              String name) throws LoginException, SAXException,
                                                  Exception {
        logger.entering();
        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB =
            (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());

        HspFormFolderDBImpl hspFormFolderDB =
            (HspFormFolderDBImpl)hspJS.getFormFolderDB(session.getHspSessionId());
        // The first path token can only match folder 9, the root. That folder is offered only when
        // the user can see at least one folder.
        Vector folders = new Vector(1);
        Vector vFilteredFolders =
            hspFormFolderDB.getFilteredFormFoldersConnectedFromRoot(session.getHspSessionId());
        if (vFilteredFolders != null && vFilteredFolders.size() > 0)
            folders.add(hspFormFolderDB.getFolder(9));

        HspObjectTree tree =
            new HspObjectTree(vFilteredFolders, null, null, null, -1,
                              9, null, null);
        Vector forms = null;
        HspFormFolder folder = null;
        // The name is a "/" separated path that is walked one level at a time. For "A/B", "A" must
        // be the root folder's name and "B" one of its children. An empty path, or "/", yields no
        // tokens, and then only the root folder is listed.
        StringTokenizer st = new StringTokenizer(name, "/");
        while (st.hasMoreElements()) {
            name = st.nextToken();
            if (folder != null) {
                folders = tree.getChildren(folder.getId());
            }
            // A level with no child folders ends the walk with no folder selected. Any folder list
            // that is still set (possibly empty) is emitted, but no forms are.
            if (folders == null || folders.size() <= 0) {
                folder = null;
                break;
            }
            for (int i = 0; i < folders.size(); i++) {
                folder = (HspFormFolder)folders.get(i);
                if (folder.getFormFolderName().equals(name)) {
                    name = null;
                    break;
                }
            }
            // No folder at this level has the token's name. Both lists are cleared, so the
            // response carries neither folders nor forms.
            if (name != null) {
                folder = null;
                folders = null;
                break;
            }
        }
        // On a full match, the response lists the folder's child folders and its forms.
        if (folder != null) {
            int folderId = folder.getFormFolderId();
            folders = tree.getChildren(folder.getId());
            forms =
                    hspFMDB.getFormsForFolder(folderId, true, true, session.getHspSessionId());
        }
        response.startResponse("ListDocuments");
        if (folders != null) {
            response.startElement("folders");
            response.startList("names");
            for (int i = 0; i < folders.size(); i++)
                response.listElement(((HspFormFolder)folders.get(i)).getFormFolderName());
            response.endList("names");
            response.endElement("folders");
        }

        // The five lists below are parallel: each one applies exactly the same inclusion test, so
        // entry i refers to the same form in every list. Change the filter in one list and you
        // must change it in all of them. Composite forms are dropped whenever the offline or ad
        // hoc filter is active.
        if (forms != null) {
            boolean filterForOffline = "offline".equals(type);
            boolean filterForAdhoc = "adhoc".equals(type);
            boolean offlineOrAddHocFilter = filterForAdhoc || filterForOffline;

            // Sorted once, so that every list follows the same name order.
            HspUtils.sortVector(forms, new HspObjectNameComparator());
            response.startElement("forms");
            response.startList("names");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement(((HspCompositeForm) form).getName());
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        response.listElement(((HspForm) form).getName());
                    }
                }
            }

            response.endList("names");
            response.startList("descriptions");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement(((HspCompositeForm) form).getDescription());
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        response.listElement(((HspForm) form).getDescription());
                    }
                }
            }
            response.endList("descriptions");
            response.startList("types");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        // 16 marks a composite form.
                        response.listElement(String.valueOf(16));
                    }
                } else if (form instanceof HspForm) {
                    // bit flags: 8 = ad hoc capable, 1 = offline enabled, 0x20 = ad hoc grid
                    int nType = 0;
                    HspForm frm = (HspForm) form;
                    if (shouldBeListed(frm, filterForOffline, filterForAdhoc)) {
                        // A form that is ad hoc capable and offline enabled, but is not an ad hoc
                        // grid, gets 8 | 1 = 9.
                        if (isAddhocable(frm)) nType |= (1 << 3);
                        if (frm.OfflineUsageEnabled()) nType |= 1;
                        if (XMLAdhocGrid2.isAdhocGridType(frm)) nType |= 0x20;
                        response.listElement(String.valueOf(nType));
                    }
                }
            }

            response.endList("types");
            response.startList("planTypes");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement("");
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        HspCube cube = hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanType(((HspForm)form).getPlanType());

                        response.listElement(cube.getPlanTypeName());
                    }
                }
            }
            response.endList("planTypes");
            // This second "description" list repeats the form descriptions, but gives composite
            // forms "" rather than their description.
            response.startList("description");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement("");
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        response.listElement(((HspForm) form).getDescription());
                    }
                }
            }            
            response.endList("description");
            response.endElement("forms");
        }
        response.submit();
        logger.exiting();
    }

    /**
     * With neither filter set, every form passes. The offline filter needs offline usage enabled,
     * and the ad hoc filter needs isAddhocable.
     */
    protected boolean shouldBeListed(HspForm form, boolean filterForOffline, boolean filterForAdhoc) {
        return (!filterForOffline || form.OfflineUsageEnabled()) && (!filterForAdhoc || isAddhocable(form));
    }

    public void listMetaDataDocuments(String type,
                                      String name) throws LoginException,
                                                          SAXException,
                                                          Exception {
        logger.entering(type, name);
        called = true;
        response.startResponse("ListMetaDataDocuments");
        // A non-administrator gets an empty ListMetaDataDocuments response, not an error.
        if (!bIsAdmin(session.getHspSessionId())) {
            logger.fine("must be an admin to use listMetaDataDocuments API.");
            logger.exiting();

        } else {
            listMetaDataDocs(response, name);
        }
        response.submit();
        logger.exiting();

    }

    protected void listMetaDataDocs(XMLResponse response,
                                  String name) throws SAXException,
                                                      Exception {
        final String LABEL_CREATE_DATABASE = "lblCreateDatabase";
        final String LABRL_REFRESH_DATABASE = "lblRefreshDatabase";
        final String LABEL_EDIT = "lblEdit";

        response.data(LABEL_CREATE_DATABASE,
                      session.getHspMsgs().LABEL_CREATE_DATABASE);
        response.data(LABRL_REFRESH_DATABASE,
                      session.getHspMsgs().LABEL_REFRESH_DATABASE);
        response.data(LABEL_EDIT, session.getHspMsgs().BUTTON_EDIT_DIMENSION);
        Vector<HspFolder> folders = new Vector<HspFolder>(1);
        Vector<HspForm> forms = null;
        // "/" yields a single virtual folder (ID 49999, parent 1) named with the dimension
        // performance settings label. It is not stored, and it is the parent of the forms built
        // below.
        if (name.equals("/")) {
            HspFolder metaDataLoadRootFld = new HspFormFolder();
            metaDataLoadRootFld.setObjectName(getHspBaseMsg().LABEL_DIMENSION_PERFSETTINGS);
            metaDataLoadRootFld.setParentId(1);
            metaDataLoadRootFld.setObjectId(49999);
            folders.add(metaDataLoadRootFld);
        } else if (name.endsWith(getHspBaseMsg().LABEL_DIMENSION_PERFSETTINGS)) {
            forms = new Vector<HspForm>();
            for (HspDimension dim: MDMemberHelper.getMDLoadDimensions(session.getHspJS(home), session.getHspSessionId())) {
                HspForm metaDataLoadAdHocForm = new HspForm();
                metaDataLoadAdHocForm.setObjectName(dim.getObjectName());                
                metaDataLoadAdHocForm.setParentId(49999);
                metaDataLoadAdHocForm.setObjectId(dim.getDimId());
                metaDataLoadAdHocForm.setObjectType(1);
                forms.add(metaDataLoadAdHocForm);
            }
        }

        // folders is never null here, so a folders element is always written. It is empty unless
        // the name was "/".
        if (folders != null) {
            response.startElement("folders");
            response.startList("names");
            // The cast holds because only HspFormFolder instances are ever added above.
            for (HspFolder folder: folders)
                response.listElement(((HspFormFolder)folder).getFormFolderName());
            response.endList("names");
            response.endElement("folders");
        }

        if (forms != null) {
            HspUtils.sortVector(forms, new HspObjectNameComparator());
            response.startElement("forms");
            response.startList("names");
            for (HspForm form: forms)
                response.listElement(form.getName());
            response.endList("names");

            response.startList("descriptions");
            for (HspForm form: forms)
                response.listElement(form.getDescription());
            response.endList("descriptions");

            response.startList("types");
            // 32 is the type sent for every metadata load form.
            for (HspForm form: forms)
                response.listElement(String.valueOf(32));
            response.endList("types");

            response.startList("planTypes");
            HspDEDB hspDEDB = session.getHspJS(home).getDEDB(session.getHspSessionId());
            for (HspForm form: forms) {
                // Emitted as "HSP_DIM_<dimension>", the name openCube accepts for a metadata load.
                // An unknown dimension ID throws after earlier lists have already been written to
                // the response.
                HspDimension dimRoot = hspDEDB.getDimRoot(form.getId());
                if (dimRoot == null) {
                    logger.finer("unknown dimension with id {0}", form.getId());
                    throw new InvalidDimensionException("unknown dim id " + form.getId());
                }
                response.listElement("HSP_DIM_" + dimRoot.getName());
            }
            response.endList("planTypes");

            response.startList("description");
            for (HspForm form: forms)
                response.listElement(form.getDescription());
            response.endList("description");

            response.endElement("forms");
        }
    }

    /**
     * Forms that require multi-currency are not offered for ad hoc use.
     */
    boolean isAddhocable(HspForm form) {
        return !form.doesRequireMultiCurrency();
    }


    /**
     * Evaluation errors are not thrown. Their messages, which may be null, are added to
     * invalidMbrs, and the returned set is then empty. Member names that evaluate more than once
     * appear only once in the result.
     */
    protected HashSet parseSelectedMembers(int nDimId, int nPlantype, String mbrs,
                                           HashSet invalidMbrs) throws
                                                                Exception {
        HspJS hspJS = session.getHspJS(home);
        HashSet mbrsSet = new HashSet();
        Vector vMembers = null;

        try {
            vMembers =
                    HspRTPUtils.getEvaluatedMembersVectorFromString(nDimId,
                                                                    nPlantype,
                                                                    mbrs, hspJS,
                                                                    session.getHspSessionId());
        } catch (InvalidMemberException e) {
            invalidMbrs.add(e.getMessage());
        } catch (Throwable s) {
            invalidMbrs.add(s.getMessage());
        }

        if (vMembers != null && vMembers.size() > 0) {
            for (int n = 0; n < vMembers.size(); n++)
                mbrsSet.add(((HspFormCell)vMembers.elementAt(n)).getName());
        }
        return mbrsSet;
    }

    /*
     * Verify Merged Form Page Members
     * For each form, writes the page dimensions for which none of the
     * selected members is among the form's page members, followed by
     * the list of selected members that are invalid.
     */
    public void VerifyMergedFormPageMbrs (String formsList, POV PageSelection)
    throws LoginException, Exception {
        logger.entering(formsList, PageSelection);
        // This is set on entry, so it is true even when the method later throws.
        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());

        Vector forms = parseFormsList (hspFMDB, formsList);

        boolean bMembersFound = false;
        // Selections are parsed once per dimension id for all forms, so an invalid member is
        // reported once however many forms share the dimension. An empty selection caches nothing
        // and is looked up again on the next page.
        HashMap dimMembersSent = new HashMap();     // caches selected members per dimension
        HspFormDef formDef;
        HspForm hspForm;    // Base form for form passed in
        HspForm form;
        HashMap missDimsForFormHash = new HashMap(); // hash of all missing dims
        
        HashSet missingDims = null;
        
        String mbrsList;    // Members for a single page
        HashSet invMembers = new HashSet();    // Invalid members     

        for (int n = 0; n < forms.size (); n++) {
            form = (HspForm)forms.elementAt(n);
            formDef = hspFMDB.getFormDef(form.formId, session.getHspSessionId());
            Vector pageDims = formDef.getPageDimensions ();
            hspForm = formDef.getBaseForm();
            if (pageDims != null) {
                HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(hspForm, session.getHspSessionId());
                HspFormCell pages[][] = emptyGrid.getPages();
                // pageDimIds runs parallel to pages: pages[i] holds the cells of dimension
                // pageDimIds[i].
                int pageDimIds[] = emptyGrid.getPageDimIds();
                
                for(int pageInd = 0; pageInd < pages.length; pageInd++)
                {
                    bMembersFound = false;
                    Integer nDimId = new Integer (pageDimIds[pageInd]);

                    if (dimMembersSent.containsKey(nDimId) == false) {
                        mbrsList = PageSelection.getPageMbrListFormDimId (pageDimIds[pageInd]);
                        if (mbrsList != null && mbrsList.length() > 0) {
                            HashSet mbrs = parseSelectedMembers (pageDimIds[pageInd], form.getPlanType(), mbrsList, invMembers);
                            dimMembersSent.put (nDimId, mbrs);
                        }
                    }
                    
                    // A null here means the dimension had no selection, so every form page on that
                    // dimension is reported as missing.
                    HashSet mbrs = (HashSet)dimMembersSent.get(nDimId);
                    if (mbrs != null) {
                        // compare with page members 
                        HspFormCell[] cells = pages[pageInd];
                        for(int mbrIndex = 0; mbrIndex < cells.length; mbrIndex++) {
                            // Matching is by member name against the page cell name, not by member
                            // id.
                            if(mbrs.contains(cells[mbrIndex].getName())) {
                                bMembersFound = true;
                                break;
                            }
                        }
                    }
                    if(bMembersFound == false) {
                        missingDims = null;
                        // Missing dims are keyed by form name, so two forms with the same name
                        // share one entry.
                        if (missDimsForFormHash.containsKey (form.getName())) {
                            missingDims = (HashSet)missDimsForFormHash.get (form.getName());                            
                        }
                        if (missingDims == null) {
                            missingDims = new HashSet ();
                        }
                        missingDims.add (nDimId);
                        missDimsForFormHash.put (form.getName(), missingDims);
                    }
                } //for(int pageInd = 0 ...
            }
        }
            
        // Output starts only after all database work, so a failure above leaves no partial
        // response.
        response.startResponse("VerifyMergedFormPageMbrs");
        HspMember mbr;
        if (missDimsForFormHash.isEmpty() == false) {
            missingDims = null;
            Iterator it = missDimsForFormHash.keySet().iterator();
            while (it.hasNext()) {
                String formName = (String)it.next();
                AttributesImpl atts = new AttributesImpl();
                atts.addAttribute ("", "name", "", "", formName);
                response.startElement("form", atts);    

                response.startList ("dims");                       
                missingDims = (HashSet)missDimsForFormHash.get(formName);           
                // write missing dims for the form 
                Iterator it2 = missingDims.iterator();
                while (it2.hasNext()) {
                    Integer keyDmId = (Integer)it2.next();
                    mbr = hspDEDB.getDimRoot (keyDmId.intValue());
                    // A dimension with no root is left out, but its form element is still written,
                    // possibly with an empty dims list.
                    if (mbr != null) {
                        response.listElement (mbr.getName ());
                    }
                }
                response.endList ("dims");    
                response.endElement ("form");
            }
        }

        // Write invalid members
        if (invMembers.isEmpty() == false) {
            Iterator it = invMembers.iterator();
            response.startList("invalid");
            while (it.hasNext()) {
                String mbrName = (String)it.next();
                response.listElement(mbrName);    
            }
            response.endList("invalid");
        }
        
        response.submit(); 
       
        logger.exiting();
    }
    
    /**
     * Evaluate Expression in all cubes with Expression in 
     * a Standard Dimension
     * Returns evaluate result across all cubes 
     * @param expression -expression string
     * @exception Exception
     */
    public void EvaluateExpression (String cube, String sDimension, String expression)
	throws Exception {

    	logger.entering(cube, sDimension, expression);

        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        
        HspDimension dimension = hspDEDB.getDimRoot(sDimension);
	    if (dimension == null) throw new IllegalStateException("Dimension is not found");
        
        Vector cubes = hspDEDB.getCubes(session.getHspSessionId());
        // vMembers[n] holds the result for cubes.elementAt(n). A cube whose result is null is
        // skipped when writing.
        Vector[] vMembers = new Vector[cubes.size()];

    	for (int n = 0; n < cubes.size(); n++) {   	
    	    HspCube hspCube = (HspCube) cubes.elementAt(n);
    	    if (hspCube == null) throw new IllegalStateException("cube is not found");

    		try{ 
    			vMembers[n] = HspRTPUtils.getEvaluatedMembersVectorFromExpression(
    					dimension.dimId, hspCube.getPlanType(), expression,
    					hspJS, session.getHspSessionId(), getUserID (hspJS, session));
    		}    
    		catch (InvalidMemberException e) {
    		    // Both failures are wrapped and rethrown before startResponse, so one bad cube
    		    // aborts the whole result. Invalid members are logged only at fine level.
    		    logger.fine(e);
    			throw new Exception(e);
     		}
     		catch (Throwable t) {
     		    logger.error("HSP-16008", t);
    			throw new Exception(t);
     		}    	   	   
    	} // for each cube

        response.startResponse("EvaluateExpression");
        
        response.startList("mbrs");

        // check for duplicates
        HashSet hs = new HashSet ();

        for(int cubeIndex = 0; cubeIndex < cubes.size (); cubeIndex++) { 
            Vector vMbrs = vMembers[cubeIndex];
        	if (vMbrs != null) {
                for(int mbrIndex = 0; mbrIndex < vMbrs.size (); mbrIndex++) {
                    if(!hs.contains (vMbrs.elementAt(mbrIndex))) {
                		response.listElement (((HspFormCell)vMbrs.elementAt(mbrIndex)).getName());
                        hs.add (vMbrs.elementAt(mbrIndex));
                    }
                }
        	}
        }
        response.endList("mbrs");
        response.submit();
       
        logger.exiting();
    } 
    
    /** Get the selected menu items
     * @param menuIdList -menu ids
     * @exception Exception
     */
    public void getMenuItems (String menuIdList)
    throws Exception {
        logger.entering(menuIdList);
        called = true;
        HspJS hspJS = session.getHspJS(home);
        XMLMenu xmlMenu = new XMLMenu (null, hspJS, session.getHspSessionId(), session.getHspMsgs());
        response.startResponse("GetMenuItems");
        xmlMenu.writeMenuItemsInfo (response, menuIdList);
        response.submit();
     
        logger.exiting();
    }
    
    /**Get enums by enum ids
     * @param enumIdList
     */
    public void getEnumerations (String enumIdList)
    throws IOException, SAXException, LoginException {
        logger.entering(enumIdList);
        called = true;
		HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        response.startResponse ("GetEnumerations");
        Vector<HspEnumeration> vEnums = parseEnumList (hspDEDB, enumIdList);
        
        Enumeration.writeEnumDetails (response, vEnums, getHspBaseMsg ());

        response.submit();
        
        logger.exiting();
    }
    
    /**
     * @param enumIdList
     * @param sPageSize
     * @param currEntry
     * @param filter
     * @throws IOException
     * @throws SAXException
     * @throws LoginException
     */
    public void getFilteredEnumeration (String enumIdList, String sPageSize,
                            String currEntry, String filter)
    throws IOException, SAXException, LoginException {
        logger.entering(enumIdList, sPageSize, currEntry, filter);
        called = true;

        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        response.startResponse ("GetFilteredEnumeration");
        Vector<HspEnumeration> vEnums = parseEnumList (hspDEDB, enumIdList);
        // only a single enumeration is filtered
        if (vEnums.size() > 1) {
            Enumeration.writeEnumDetails (response, vEnums, getHspBaseMsg ());            
        }else{
            // If no id in the list is found, vEnums is empty and get(0) throws. -1 is passed as
            // the fallback when currEntry or sPageSize is not a number.
            Enumeration.writeFilterEnumDetails (response, vEnums.get(0),
                                        HspUtils.getIntegerFromString (currEntry, -1),
                                        HspUtils.getIntegerFromString (sPageSize, -1),
                                        filter, getHspBaseMsg ());
        }
        
        response.submit();

        logger.exiting();
    }
    
    /**Writes the ids of the smart lists used by Business Rules.
     * Each id is listed once.
     * 
     * @param sessionID
     * @throws IOException
     * @throws SAXException
     * @throws LoginException
     */
    public void getEnumIdsForHBR (String sessionID)
    throws IOException, SAXException, LoginException {

        logger.entering(sessionID);        
        called = true;
        
        // Ids are kept as strings in a set, so names that resolve to the same smart list give one
        // id. The output order follows the set, not the order of names.
        Set hbrEnumIdSet = new HashSet ();

        // This local session hides the field, so only this method works on the session named by
        // sessionID. Every other method and helper here, including parseEnumList, uses the field.
        HspOfficeSession session = this.getSession(sessionID);
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());

        int plnSessionId = session.getHspSessionId();

        String[] enumNames = null;
        // A failure to read the names is only logged; the response is then an empty enumId list.
        try {
            enumNames = hspFMDB.getHbrSmartLists (plnSessionId);
        }catch(Exception e) {
            logger.fine(" Error getting HBR Smart List Names.");
        }
        if (enumNames != null && enumNames.length > 0) {
            for (int i=0; i<enumNames.length; i++) {
                String enumName = enumNames[i];
                if (enumName != null && enumName.length() > 0) {
                    HspEnumeration smartList = hspDEDB.getEnumeration(enumName);
                    if (smartList==null) {
                        logger.fine("Enumeration {0} in Business Rules is not found in Planning.", enumName);
                        continue;
                    }
                    hbrEnumIdSet.add (String.valueOf(smartList.enumerationId));
                }
            }
        }

        String[] hbrEnumIds = (String[])hbrEnumIdSet.toArray(new String[0]);

        response.startResponse ("GetEnumIdsForHBR");
        response.startList("enumId");
        if (hbrEnumIds!=null && hbrEnumIds.length>0) {
            for (int i=0; i<hbrEnumIds.length; i++) {
                response.listElement (hbrEnumIds[i]);
            }
        }
        response.endList("enumId");
        response.submit();

        logger.exiting();
    }
    
    /**parses list of enumeration ids separated by "|"
     * and returns a vector of enumerations
     * @param hspDEDB
     * @param enumIdList
     * @return Vector<HspEnumeration>
     */
    protected Vector<HspEnumeration> parseEnumList(HspDEDB hspDEDB, String enumIdList) {
        // Only the exact string "*" selects all enumerations, and a null list throws here.
        if (enumIdList.compareTo ("*") == 0) {
            return hspDEDB.getEnumerations(session.getHspSessionId());
        } else {
            Vector<HspEnumeration> vEnums = new Vector<HspEnumeration>();
            // The -1 limit keeps empty tokens, so "3|" yields "3" and "", and parseInt("") throws
            // NumberFormatException. Unlike parseFormsList, an empty id here fails the whole call
            // instead of being skipped.
            String[] sValues = enumIdList.split("\\|", -1);            
            for (String s : sValues) {
                if (s == null) {
                    continue;
                }
                HspEnumeration smartList = hspDEDB.getEnumeration(Integer.parseInt(s));
                if (smartList == null) {
                    // The id is parsed again only to log it, and it always parses because the
                    // lookup above succeeded.
                    logger.fine("smartList with Id ={0} is not found in Planning, ignoring this id", Integer.parseInt(s));
                    continue;
                } else {
                    vEnums.add(smartList);
                }
            }
            return vEnums;
        }
    }
    
    protected Vector parseFormsList (HspFMDB hspFMDB, String formsList) throws LoginException {
        Vector<HspForm> vForms = new Vector<HspForm>();
        if (formsList.compareTo ("*") == 0) { // no need to analyse: all will be evaluated
            Vector v = hspFMDB.getForms(session.getHspSessionId());
            for (int ind = 0; ind < v.size (); ind++) {
                vForms.add ((HspForm)v.elementAt(ind));
            }
        } else {
            HspForm form;
            
            // StringTokenizer drops empty tokens, so "a||b" gives just a and b. Unknown names are
            // logged and skipped, so the result may be empty.
            StringTokenizer token = new StringTokenizer (formsList, "|");
            while(token.hasMoreElements())
            {
                String formName = token.nextToken();
                form = getFormByName(formName);
                if(form == null) {
                    logger.fine("form {0} is not found in Planning.", formName);
                    continue;
                }
                vForms.add (form);
            }
        }
        return vForms;        
    }

    /**
     * writes the base dimensions of a cube
     * @param cubeName
     * @throws IOException
     * @throws SAXException
     * @throws LoginException
     */
    public void enumDimensions (String cubeName)
    throws IOException, SAXException, LoginException {
        logger.entering(cubeName);
        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        
        HspCube hspCube = hspDEDB.getCubeByPlanTypeName(cubeName);
        Vector vDimensions = hspDEDB.getBaseDimensions(hspCube.getPlanType(), session.getHspSessionId());
        
        response.startResponse ("enumDimensions");
        response.startList ("dims");
        
        for (int n = 0; n < vDimensions.size(); n++) {
            response.listElement (((HspDimension)vDimensions.elementAt(n)).getName());
        }
        
        response.endList ("dims");
        response.submit();
        
        logger.exiting();
    }
    
    public void getMergedFormPageMbrs (String formsList) throws Exception {
        
        logger.entering(formsList);
        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        HspAlsDBImpl hspAlsDB = (HspAlsDBImpl)hspJS.getAlsDB(session.getHspSessionId());
        HspPrefDBImpl hspPrefDB = (HspPrefDBImpl)hspJS.getPrefDB(session.getHspSessionId());
        
        // Aliases are written from the alias table chosen in the user's preferences.
        int hspAlsTableId = hspPrefDB.getAliasTableId(session.getHspSessionId());
        int pageIndex;
        int n;
        Vector v;
        
        Vector forms = parseFormsList (hspFMDB, formsList);

        HashMap dimsHash = new HashMap();
        HashMap substHash = new HashMap();
        
        for (n = 0; n < forms.size (); n++) {
            HspForm form = (HspForm)forms.elementAt (n);
            HspFormDef formDef = hspFMDB.getFormDef (form.formId, session.getHspSessionId());
            Vector pageDims = formDef.getPageDimensions ();
            HspForm hspForm = formDef.getBaseForm();
            if (pageDims != null) {                
                // This pass runs once for each page dimension but builds the same grid each time.
                // Because results go into sets, the extra passes add nothing, though each one
                // repeats the database calls.
                for (pageIndex = 0; pageIndex < pageDims.size (); pageIndex++) {
                    HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(hspForm, session.getHspSessionId());

                    HspFormCell pages[][] = emptyGrid.getPages();
                    
                    int pageDimIds[] = emptyGrid.getPageDimIds();
                    int pageInd;
                    
                    for(pageInd = 0; pageInd < pages.length; pageInd++) {
                        HspFormCell[] cells = pages[pageInd];
                        HashSet members;
                        
                        // Only form members that carry a substitution variable are used here; page
                        // members themselves come from the grid cells.
                        v = formDef.getMembers (1, pageDimIds[pageInd]);
                        for (int m = 0; m < v.size (); m++) {
                            HspFormMember fm = (HspFormMember) v.elementAt(m);
                            if (fm.getSubstVar() != null) {
                                HspMember mbrSubst = 
                                    hspDEDB.getSubstitutionVariableMember (
                                        fm.getSubstVar(), pageDimIds[pageInd], 
                                        hspForm.getPlanType(), session.getHspSessionId());
                                // Variables that resolve to no member in this dimension and plan
                                // type are skipped.
                                if (mbrSubst != null) {
                                    HashSet substMembers;
                                    if(substHash.containsKey(new Integer(pageDimIds[pageInd])))
                                    {
                                        substMembers = (HashSet)substHash.get(new Integer(pageDimIds[pageInd]));
                                        substMembers.add (mbrSubst.getName ());
                                    }
                                    else
                                    {
                                        substMembers = new HashSet ();
                                        substMembers.add (mbrSubst.getName ());
                                        substHash.put (new Integer (pageDimIds[pageInd]), substMembers);
                                    }
                                }
                            }
                        }

                        // Members are merged per dimension id across all forms, so a dimension
                        // shared by several forms yields one dim element.
                        if(dimsHash.containsKey(new Integer(pageDimIds[pageInd])))
                        {//already present
                            members = (HashSet)dimsHash.get(new Integer(pageDimIds[pageInd]));
                        }
                        else
                        {
                            members = new HashSet ();
                        }

                        for(int ind = 0; ind < cells.length; ind++)
                        {
                            members.add (hspDEDB.getDimMember(pageDimIds[pageInd], cells[ind].mbrId));
                        }
                        dimsHash.put (new Integer(pageDimIds[pageInd]), members);
                    }
                }
            }
        }
        
        response.startResponse ("GetMergedFormPageMbrs");
        
        HspMember mbr;
        HashSet mbrsHash;
        Set set = dimsHash.keySet();
        Iterator it = set.iterator();
        while(it.hasNext())
        {
            Integer keyDmId = (Integer)it.next();
            mbr = hspDEDB.getDimRoot (keyDmId.intValue());
            mbrsHash = (HashSet)dimsHash.get(keyDmId);
            // The root is taken out of the set so it appears only once, at index 0.
            if(mbrsHash.contains(mbr))
            {
                mbrsHash.remove (mbr);
            }
            Vector vMembers = new Vector (mbrsHash);
            vMembers.insertElementAt (mbr.cloneForUpdate(), 0);    // root is in index 0 
            HspObjectTree tree = new HspMemberTree (vMembers, null, null, null, -1, keyDmId.intValue (), null, false, null);

            AttributesImpl atts = new AttributesImpl();
            atts.addAttribute("", "name", "", "", mbr.getName());
            response.startElement ("dim", atts);
             
            response.startList ("mbrs");
            writeTreeMembers ((HspMember)tree.getRoot(), false, response);
            response.endList ("mbrs");

            response.startList ("gens");
            writeTreeGeneration ((HspMember)tree.getRoot(), 0, false, response);
            response.endList ("gens");
            
            response.startList ("alss");
            writeTreeAliases (hspAlsDB, hspAlsTableId, (HspMember)tree.getRoot(), false, response);
            response.endList ("alss");
            
            // Write descriptions
            response.startList ("descriptions");
            writeTreeDescriptions ((HspMember)tree.getRoot(), false, response);
            response.endList ("descriptions");
            
            // The substVars element is written only for dimensions where at least one substitution
            // variable resolved.
            if (substHash.containsKey (keyDmId)) {
                // The plan type passed is the one reported by the dimension root.
                writeSubstVars (response, keyDmId.intValue (), mbr.getUsedIn (), (HashSet)substHash.get(keyDmId));
            }

            response.endElement ("dim");
        }
        
        
        response.submit();
        
        logger.exiting();
    }
    
    private void writeSubstVars (XMLResponse response, int dimId, int planType) 
    throws IOException, SAXException, LoginException {
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
        HspFMDB hspFMDB = hspJS.getFMDB(session.getHspSessionId());
               
        HspEssVariable substVars[] = hspFMDB.essListVariables2 (session.getApplication(), planType, session.getHspSessionId());
        // Now write substitution and user variables and all of their values        
        response.startElement("substVars");
        // One attribute set is reused for every var element; index 0 is name and index 1 is type,
        // so these two adds must stay in this order.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", null);
        atts.addAttribute("", "type", "", "", null);

        // Write substitution vars
        if (substVars != null) {
            for (HspEssVariable var : substVars) {
            	if (var != null) {
                    // strip quotes for strings, variable names only  pe: "Plan2" --> Plan2
                    String substVarName = var.getName ();
                    if (substVarName != null) {
                        // A name that is exactly one quote character passes both checks, and
                        // substring(1, 0) then throws StringIndexOutOfBoundsException. A longer
                        // quoted name such as "Plan2" becomes Plan2.
                        if (substVarName.startsWith("\"") && substVarName.endsWith("\"")) {
                            substVarName = substVarName.substring (1, substVarName.length()-1);
                        }
            			// A substitution variable is written only if its value is a member of this
            			// dimension, and the written value is that raw value.
            			if (hspDEDB.getDimMember(dimId, var.getValue()) != null) {
                            atts.setValue(0, substVarName);
            				atts.setValue(1, "1");  // type: Substitution variable
            				// write the value for the variable
            				response.dataElement("var", atts, var.getValue ());
            			}
                    }
            	}
            }
        }

        // Write user vars
        Vector userVariables = hspDEDB.getUserVariables (dimId, session.getHspSessionId());
        if(userVariables != null) {

            // User variable values are per user, so each caller gets its own selections.
            int userId = getUserID (hspJS, session);

            for (int j = 0, size = userVariables.size(); j < size; j++) {

                HspUserVariable userVar = (HspUserVariable) userVariables.get(j);
                if (userVar == null)
                    continue;

                HspUserVariableValue userVarVal = hspDEDB.getUserVariableValue(userId, userVar.getVariableId());
                if (userVarVal != null) {
                    // A user variable whose member is not in this dimension is skipped.
                    HspMember mbr = hspDEDB.getDimMember(dimId, userVarVal.getMemberId());
                    if (mbr == null)
                        continue;

                    atts.setValue (0, userVar.getName());
                    atts.setValue (1, "2");    // type: User variable
                    // write the value for the variable
                    response.dataElement("var", atts, mbr.getName ());
                }
            }
        }
        response.endElement("substVars");
    }

    /**
     * Writes a substVars element for the given dimension. An entry is written only when the
     * variable's value, with any surrounding quotes removed, names an existing member of dimId. A
     * null or empty set still yields an empty substVars element.
     */
    private void writeSubstVars(XMLResponse response, int dimId, int planType, 
            HashSet substMembers) throws IOException, SAXException, LoginException {
        HspJS hspJS = session.getHspJS(home);
        HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
        HspFMDB hspFMDB = hspJS.getFMDB(session.getHspSessionId());

        response.startElement("substVars");

        // One attribute set is reused for every var element. Index 0 holds the name and index 1
        // the type, and both are overwritten before each write.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", null);
        atts.addAttribute("", "type", "", "", null);

        if (substMembers != null && !substMembers.isEmpty())
        {
            Iterator it = substMembers.iterator();

            while (it.hasNext())
            {
                String mbrsubstName = (String) it.next();
                String sValue = hspFMDB.essGetVariable(session.getApplication(),
                    planType, mbrsubstName,
                    session.getHspSessionId());

                if (sValue != null) {
                    // Values wrapped in double quotes are unwrapped before the member lookup, so
                    // "\"Jan\"" is looked up as Jan.
                    if (sValue.startsWith("\"") && sValue.endsWith("\"")) {
						sValue = sValue.substring(1, sValue.length() - 1);
					}

					if (hspDEDB.getDimMember(dimId, sValue) != null)
					{
                        atts.setValue(0, mbrsubstName);
                        atts.setValue(1, "1");
                        response.dataElement("var", atts, sValue);
	            }
                }
            }
        }

        response.endElement("substVars");
    }

    /**
     * Maps the user's CSS roles to the two planning global role names. Any security or CSS failure
     * becomes a LoginException, and its cause is logged only at fine level. Nothing is written to
     * the response until the role lookup has succeeded.
     */
    public void getGlobalRoles(String sessionId, String userName, String password, String sso_token)
            throws LoginException, IOException, SAXException, HspSecurityException
    {
        logger.entering(sessionId, userName, "****", "****");
        called = true;
        // This local session hides the field; this method neither reads nor sets the field.
        HspOfficeSession session = this.getHspOfficeSession(sessionId, userName, password, sso_token);
        Vector<String> vGlobalRoles = new Vector<String>();

        try
        {
            CSSUserIF cssUser = session.getCSSUser();

            // When no CSS user is cached on the session, a login is attempted first. If that also
            // yields null, the response carries an empty role list.
            if (cssUser == null)
            {
                cssUser = session.logCSSUser(this.getHspBaseMsg());
            }

            if (cssUser != null)
            {
                String roleList[] = cssUser.getRolesList(cssUser.getPrincipal(), "HUB:1111", true);

                if (roleList != null && roleList.length > 0)
                {
                    for (String role : roleList)
                    {
                        // The match is exact apart from case. Any other role is ignored, and a
                        // role listed twice is added twice.
                        if (("native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE".compareToIgnoreCase(role) == 0))
                        {
                            vGlobalRoles.add("PLANNING_APP_CREATOR");
                        }
                        else if (("native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE".compareToIgnoreCase(role) == 0))
                        {
                            vGlobalRoles.add("PLANNING_DIM_EDITOR");
                        }
                    }
                }
            }
        }
        catch (HspSecurityException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSPasswordExpiryWarning t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSCommunicationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSAuthorizationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }

        response.startResponse("GetGlobalRoles");
        response.startList("GlobalRoles");

        for (int n = 0; n < vGlobalRoles.size(); n++)
        {
            response.listElement(vGlobalRoles.elementAt(n));

        }

        response.endList("GlobalRoles");
        response.submit();
        logger.exiting();
    }

    /**
     * Lists the applications the CSS user may open. Failures are mapped to LoginException in the
     * same way as getGlobalRoles.
     */
    public void listApplicationsForUser(String sessionId, String userName, String password, String sso_token)
    throws LoginException,
    IOException,
    SAXException, HspSecurityException
    {
        logger.entering(sessionId, userName, password, sso_token);
        called = true;
        HspOfficeSession session = getHspOfficeSession(sessionId, userName, password, sso_token);
        String[] appsList = null;

        try
        {
            CSSUserIF cssUser = session.getCSSUser();

            if (cssUser == null)
            {
                cssUser = session.logCSSUser(this.getHspBaseMsg());
            }

            if (cssUser != null)
            {

                // The security API is taken from the static home rather than from this.home.
                HspRemoteSecurityAPI security = HspJSHomeImpl.getStaticHome().getSecurityAPI();
                appsList = security.listAppsForUser(cssUser);
            }
        }
        catch (HspSecurityException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSPasswordExpiryWarning t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSCommunicationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSAuthorizationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }

        response.startResponse("ListAppsForUser");
        response.startList("apps");

        // A null or empty application list still produces an empty apps list, not an error. Null
        // entries are skipped.
        if (appsList == null || appsList.length == 0)
        {
            logger.fine("ListAppsForUser::application list is null or empty");
        }
        else
        {
            for (String app : appsList)
            {
                if (app != null)
                {
                    response.listElement(app);
                }
            }
        }
        response.endList("apps");
        response.submit();
        logger.exiting();
    }

    /**
     * Requires the session field to be set already; a null session throws
     * IllegalArgumentException. With no security DB or no matching user, the reply is an empty
     * GetRoles response.
     */
    public void getRoles() throws LoginException, IOException, SAXException {
        logger.entering();
        called = true;
        if (session == null) {
            throw new IllegalArgumentException();
        }

        HspJS hspJS = session.getHspJS(home);
        HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());

        response.startResponse("GetRoles");
        if (hspSecDB != null) {
            HspUser user = hspSecDB.getUser(getUserID(hspJS, session));

            if (user != null) {
                boolean isAdmin = user.isApplicationOwner()
                        || user.isPlanningAdministrator();

                // adhoc and offline are always reported as "1". massAllocate is written only when
                // enabled and is left out otherwise, never sent as "0".
                response.data("admin", isAdmin ? "1" : "0");
                response.data("adhoc", "1");
                response.data("offline", "1");
                response.data("cubeViewCreator", isAdmin ? "1" : "0");
                if (isMassAllocEnabled(session)) {
					response.data("massAllocate", "1");
				}
            }
        }

        response.submit();
        logger.exiting();
    }    

    /**
     * The dimension name is required; the cube is optional. An unknown cube name throws
     * InvalidCubeException, and an unknown dimension throws InvalidDimensionException.
     */
    public void enumMembersForDimForCube(String cube, String dim)
            throws SAXException, IOException, LoginException, InvalidCubeException {
        logger.entering(cube, dim);
        called = true;
        if (dim == null || dim.trim().length() == 0) {
			throw new HspSmartViewProviderException(1000, "MSG_NOTVALIDREQUEST");
		}

        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());

        HspCube h_cube = null;
        HspDimension h_dim = null;
        if (cube != null && cube.trim().length() > 0) {
            h_cube = hspDEDB.getCubeByPlanTypeName(cube);
            if (h_cube == null) {
                throw new InvalidCubeException(cube);
            }
        }

        h_dim = hspDEDB.getDimRoot(dim);
        if (h_dim == null) {
            throw new InvalidDimensionException(dim);
        }

        Vector<HspMember> members = hspDEDB.getDimMembers(h_dim.dimId,
                true, session.getHspSessionId());
        // A null member list is treated as empty, so the reply then holds only the dimension root.
        if (members == null) {
			members = new Vector<HspMember>();
		}
        // The dimension root is placed first in the list before the tree is built.
        members.insertElementAt((HspMember) h_dim.cloneForUpdate(), 0);

        // accounts (32) and entities (33) are filtered by the cube they are used in
        if (h_dim.dimId == HspConstants.kDimensionAccount
                || h_dim.dimId == HspConstants.kDimensionEntity) {

            HspMember member = null;
            int usedIn = 0;
            // usedIn is a bit mask that is ANDed with the cube's plan type. For example, usedIn 5
            // with plan type 2 gives 0, so the member is removed; with plan type 4 it is kept.
            // This filter applies only when a cube was named.
            for (int m = 0; m < members.size(); m++) {
                member = members.elementAt(m);
                usedIn = 0;

                if (h_dim.dimId == HspConstants.kDimensionAccount) {
                    HspAccount act = hspDEDB.getAccount(member.getId());
                    usedIn = act.getUsedIn();
                } else if (h_dim.dimId == HspConstants.kDimensionEntity) {
                    HspEntity ent = hspDEDB.getEntity(member.getId());
                    usedIn = ent.getUsedIn();
                }

                if (cube != null && cube.trim().length() > 0
                        && (usedIn & h_cube.getPlanType()) == 0) {
                    members.removeElementAt(m);
                    // Steps back after a removal so the element that shifted into slot m is not
                    // skipped.
                    m--;
                }
            }
        }

        HspObjectTree tree = new HspMemberTree(members, null, null, null, -1,
                h_dim.dimId, null, false, null);

        response.startResponse("EnumMembersForDimForCube");

        response.startList("mbrs");
        writeTreeMembers((HspMember) tree.getRoot(), false, response);
        response.endList("mbrs");

        response.startList("gens");
        writeTreeGeneration((HspMember) tree.getRoot(), 0, false, response);
        response.endList("gens");

        HspAlsDBImpl hspAlsDB = (HspAlsDBImpl) hspJS.getAlsDB(session.getHspSessionId());
        HspPrefDBImpl hspPrefDB = (HspPrefDBImpl) hspJS.getPrefDB(session.getHspSessionId());

        int hspAlsTableId = hspPrefDB.getAliasTableId(session.getHspSessionId());
        response.startList("alss");
        writeTreeAliases(hspAlsDB, hspAlsTableId, (HspMember) tree.getRoot(),
                false, response);
        response.endList("alss");

        response.startList("descriptions");
        writeTreeDescriptions((HspMember) tree.getRoot(), false, response);
        response.endList("descriptions");

        // When no cube was named, 0x7FFF is passed as the plan type in place of a single cube's
        // plan type.
        int nPlanType = (h_cube != null) ? h_cube.getPlanType() : 0x7FFF;

        writeSubstVars(response, h_dim.getDimId(), nPlanType);

        response.submit();
        logger.exiting();
    }

    /**
     * With a dimension name this enumerates members. Without one it enumerates the choices for a
     * business rule runtime prompt. The checks run in order: planning-unit dimension first, then
     * ad hoc mode, then lookup of the cube by name.
     */
    public void enumMembers(String formName, String cubeName, String ruleName, String type, String planTypeName,
            String rtpName, String dim, Object filter,
            String alsTbl, String atts, String gen, Object rtpVal)
            throws Exception {
        logger.entering(formName, cubeName, ruleName, type, planTypeName, rtpName, dim, filter, alsTbl, atts, gen, rtpVal);
        called = true;		

        if (dim != null) { //normal case            
            MemberFilter mbrFilter = HspUtils.nullifyEmptyStringObject(MemberFilter.class, filter);
            HspPMDimension pmDimension = session.getHspJS(home).getPMDB(session.getHspSessionId()).getPMDimension(dim);
            if (pmDimension != null) { //planning unit
                enumPUMembers(pmDimension, mbrFilter, alsTbl);
            } else if (session.isAdhocMode()) {
                HspDimension dimRoot = session.getHspJS(home).getDEDB(session.getHspSessionId()).getDimRoot(dim);

                // During a metadata load, dimension id 33333 is enumerated through the session's
                // MD dimension id. Any other dimension uses its own usedIn as the plan type.
                if (session.isMetaDataLoad()) {
                    if (dimRoot.getDimId() == HspConstants.kDimensionMetaData) {
                        adhocMDEnumMembers(response, session.getHspJS(home), session.getMDdimId(), atts, null, gen, mbrFilter);
                    } else {
                        adhocEnumMembers(response, session.getHspJS(home), dimRoot.getUsedIn(), dim, atts, alsTbl, gen, mbrFilter);
                    }
                } else {
                    adhocEnumMembers(response, session.getHspJS(home), session.getPlanType(), dim, atts, alsTbl, gen, mbrFilter);
                }
            } else {
                HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(cubeName);
                if (cube == null) {
                    throw new InvalidCubeException(cubeName);
                }

                adhocEnumMembers(response, session.getHspJS(home), cube.getPlanType(), dim, atts, alsTbl, gen, mbrFilter);
            }
        } else {
            RTP rtpValues = HspUtils.nullifyEmptyStringObject(RTP.class, rtpVal);
            enumMembersBR(formName, cubeName, ruleName, type, planTypeName, rtpName, rtpValues);
        }

        logger.exiting();
    }

    /**
     * A form name takes precedence over the cube name, and the cube name takes precedence over
     * planTypeName. An unknown form throws InvalidFormException, and a cube that cannot be
     * resolved throws HspRuntimeException.
     */
    protected void enumMembersBR(String formName, String cubeName, String ruleName, String type, String planTypeName,
            String rtpName, RTP rtpValues)
            throws LoginException, InvalidFormException, SAXException, IOException {
        logger.entering();
        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
        HspCube hspCube = null;
        HspForm form = null;

        if (formName != null) {
            form = getFormByName(formName);
            if (form == null) {
                throw new InvalidFormException(formName);
            }
            hspCube = hspDEDB.getCubeByPlanType(form.getPlanType());
        } else {
            hspCube = hspDEDB.getCubeByPlanTypeName((cubeName != null) ? cubeName : planTypeName);
        }

        if (hspCube == null) {
            Properties pr = new Properties();
            pr.put("CUBE_NAME", (cubeName != null) ? cubeName : String.valueOf(planTypeName));
            throw new HspRuntimeException("MSG_CUBE_NOT_FOUND", pr);
        }

        // construct a formCalc for the requested business rule
        HspFormCalc calc = new HspFormCalc();
        calc.setCalcName(ruleName);
        calc.setPlanType(hspCube.getPlanType());
        calc.setCalcType(XMLBusinessRule.getType(type));

        response.startResponse("enumMembers");

        HBRParam params[] = null;
        try {
            // Values from the form's recent pages are used only when a form is given and the rule
            // uses MRU or run-on-save state is set. Otherwise the rule's default prompts are read.
            if (form != null && (calc.getUseMru() || session.getRunOnSaveState())) {
                params = HspRTPUtils.getRTPValueFromForm(calc, form.getId(), session.getRecentPages(), session.getApplication(), hspJS, session.getHspSessionId());
            } else {
                params = hspFMDB.getRTPs(calc, session.getHspSessionId());
            }
            if (params != null) {
                HspRTPUtils.setHiddenValues(params, calc.getPlanType(), null, hspJS, session.getHspSessionId());
            }
        } catch (Exception e) {
            logger.error("HSP-16008", e);
            throw new HspSmartViewProviderException(1000,
                    "failed to get list of HBRparams.");
        }

        // When the prompts are missing, or no prompt has the requested name, an empty enumMembers
        // response is submitted instead of an error.
        if (params == null) {
            logger.fine("enumMembersBR:: failed to get RTP prompts.");
            response.submit();
            return;
        }

        int index = -1;
        for (int i = 0; i < params.length; i++) {
            // The first prompt whose full name matches exactly, case included, is chosen.
            if (XMLRunTimePrompt.getFullParamName(params[i]).equals(rtpName)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            logger.fine("enumMembersBR:: failed to identify RTP by name.");
            response.submit();
            return;
        }

        // filter the runtime prompts by security for Smart View
        filterHBRParamsForPM(params, rtpValues, index);
        Set rtpSelectedMembers = null;

        HspDimension dim = hspDEDB.getDimRoot(params[index].dimension);
        if (dim == null) {
            throw new InvalidDimensionException(params[index].dimension);
        }

        try {
            rtpSelectedMembers = HspRTPUtils.memberSelectionB(params[index].selected, params[index].excluded,
                    dim.getDimId(), hspCube.getPlanType(),
                    hspJS, session.getHspSessionId());
        } catch (Exception e) {
            logger.error("HSP-16010", e);
            throw new HspSmartViewProviderException(1000,
                    "failed to get selected members from HBR.");
        }

        Vector members = hspDEDB.getDimMembers(dim.getDimId(),
                true, session.getHspSessionId());

        // A null selection leaves every member in place, while an empty selection removes them
        // all. Names are compared in lower case.
        if (rtpSelectedMembers != null && members.size() > 0) {
            if (rtpSelectedMembers.isEmpty()) {
                members.clear();
            } else {
                // The loop walks backwards so removals do not shift members that have not been
                // visited yet.
                for (int m = members.size() - 1; m >= 0; m--) {
                    if (!rtpSelectedMembers.contains(((HspMember) members.get(m)).getMemberName().toLowerCase())) {
                        members.remove(m);
                    } else if ((dim.getDimId() == HspConstants.kDimensionAccount
                            || dim.getDimId() == HspConstants.kDimensionEntity
                            || dim.getDimId() > 50000) && (((HspMember) members.get(m)).getUsedIn() & calc.getPlanType()) == 0) {
                        members.remove(m);
                    }
                }
            }
        }

        // The root is inserted after filtering, so the selection never removes it from the tree.
        members.insertElementAt(dim, 0);

        // The root is suppressed in the output whenever a selection set exists and does not
        // contain dim.
        boolean removeRootMember = rtpSelectedMembers != null && !rtpSelectedMembers.contains(dim);

        HspObjectTree mbrTree = new HspMemberTree(members, null, null, null, -1, dim.getDimId(),
                null, false, null);

        // Only the root's direct children are sorted by position. If sorting fails, the error is
        // logged and the unsorted tree is still written.
        if (mbrTree != null) {

            HspMember member = null;
            try {
                member = (HspMember) mbrTree.getRoot();
                if (member != null && member.hasChildren()) {
                    Vector vChild = member.getChildren();
                    HspUtils.sortVector(vChild, new HspObjectPositionComparator());
                    member.setChildren(vChild);
                }
            } catch (Exception e) {
                logger.error("Exception in enumMembersBR while sorting:", e.getCause());
            }
        }
        writeMemberTree(response, mbrTree, hspCube, removeRootMember);
        response.submit();
        logger.exiting();
    }

    /**
     * With no user values, the prompts are left unfiltered. userRTPValues runs parallel to params,
     * and prompts without a user value stay null.
     */
    private void filterHBRParamsForPM(HBRParam[] params, RTP rtpValues, int index) throws LoginException {
        if (rtpValues == null) {
            return;
        }

        HspRTPSecurityFilterer hspRTPSecurityFilter = new HspRTPSecurityFilterer(session.getHspJS(home), session.getHspSessionId());
        // collect the user's values for each runtime prompt
        String[] userRTPValues = new String[params.length];
        for (int j = 0; j < params.length; j++) {
            String paramValue = null;
            String curParamName = XMLRunTimePrompt.getFullParamName(params[j]);
            paramValue = rtpValues.getParamValue(curParamName);
            if (paramValue != null) {
                // user has the specified value, replace the param value
                userRTPValues[j] = paramValue;
            }
        }

        try {
            hspRTPSecurityFilter.filterRTPs(params, userRTPValues, index);
        } catch (Exception e) {
            HspLogger.LogException(e);
            throw new HspSmartViewProviderException(1000, "");
        }
    }

    /**
     * Writes the dimension name, then the mbrs, gens, alss and descriptions lists, then the
     * substitution variables. Root suppression applies to all four lists.
     */
    private void writeMemberTree(XMLResponse response, HspObjectTree tree,
            HspCube cube,
            boolean removeRootMember
            ) throws SAXException, IOException, LoginException {

        HspAlsDBImpl hspAlsDB = (HspAlsDBImpl) session.getHspJS(home).getAlsDB(session.getHspSessionId());
        HspPrefDBImpl hspPrefDB = (HspPrefDBImpl) session.getHspJS(home).getPrefDB(session.getHspSessionId());

        response.data("dim", ((HspMember) tree.getRoot()).getName());

        response.startList("mbrs");
        writeTreeMembers((HspMember) tree.getRoot(), removeRootMember, response);
        response.endList("mbrs");

        response.startList("gens");
        writeTreeGeneration((HspMember) tree.getRoot(), 0, removeRootMember, response);
        response.endList("gens");

        response.startList("alss");
        writeTreeAliases(hspAlsDB, hspPrefDB.getAliasTableId(session.getHspSessionId()),
                (HspMember) tree.getRoot(), removeRootMember, response);
        response.endList("alss");

        response.startList("descriptions");
        writeTreeDescriptions((HspMember) tree.getRoot(), removeRootMember, response);
        response.endList("descriptions");
        writeSubstVars(response, ((HspMember) tree.getRoot()).getDimId(), cube.getPlanType());
    }

    /**
     * Defaults to writing the member name when no alias exists and to skipping shared members.
     */
    private static void writeTreeAliases(HspAlsDB hspAlsDB, int hspAlsTableId, HspMember o,
            boolean suppressRootMember, XMLResponse response)
            throws SAXException {
        writeTreeAliases(hspAlsDB, hspAlsTableId, o, suppressRootMember, true, true, response);
    }

    private static void writeTreeAliases(HspAlsDB hspAlsDB, int hspAlsTableId, HspMember o,
            boolean suppressRootMember, boolean useMbrNameIfNoAlias, boolean suppressSharedMember,
            XMLResponse response)
            throws SAXException {
        if ((o == null) || (hspAlsDB == null)) {
            return;
        }

        // Returning here skips the whole subtree under a shared member, not just the member
        // itself.
        if (suppressSharedMember && o.isSharedMember()) {
            return;
        }

        // A suppressed root is not written, but its children still are.
        if (o.isRootMember() && suppressRootMember) {
            // don't write in response
        } else {
            HspAlias als = hspAlsDB.getAlias(hspAlsTableId, o);
            // Every member visited and not suppressed yields exactly one list entry: its alias,
            // its name, or an empty string.
            if (als != null) {
                String aliasName = als.getName();
                response.listElement(aliasName);
            } else if (useMbrNameIfNoAlias) {
                response.listElement(o.getName());
            } else {
                response.listElement("");
            }
        }

        if (o.hasChildren()) {
            Vector children = o.getChildren();
            for (int i = 0; i < children.size(); i++) {
                writeTreeAliases(hspAlsDB, hspAlsTableId, (HspMember) children.get(i),
                        suppressRootMember, useMbrNameIfNoAlias, suppressSharedMember, response);
            }
        }
    }

    private static void writeTreeDescriptions(HspMember o, boolean suppressRootMember, XMLResponse response)
            throws SAXException {
        writeTreeDescriptions(o, suppressRootMember, true, response);
    }

	/**
	 * Recursively writes the descriptions of the sub-tree that is started at this member.
	 * 
	 * @param m The HspMember to start walking the tree from.
	 * @param suppressRootMember Whether the root member should be excluded.
	 * @param suppressSharedMember Whether shared members should be excluded.
	 * 
	 * @throws SAXException
	 */
    private static void writeTreeDescriptions(HspMember m, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
    {
        if (m == null)
            return;

        if (suppressSharedMember)
        {
            if (m.isSharedMember())
                return;
        }

        String desc = m.getDescription();
        if (!m.isRootMember() || !suppressRootMember)
        {
            if (desc != null)
                response.listElement(desc);
            else
            	response.listElement("");
        }

    	if (m.hasChildren())
    	{
    		Vector children = m.getChildren();
    		for (int i = 0; i < children.size(); i++)
    			writeTreeDescriptions((HspMember) children.get(i), suppressRootMember, suppressSharedMember, response);
    	}
    }
    
	/**
	 * Recursively writes the sub-tree that is started at this member.
	 * 
	 * @param m
	 * @param suppressRootMember
	 * @throws SAXException 
	 */
	private static void writeTreeMembers(HspMember m, boolean suppressRootMember, XMLResponse response) throws SAXException
	{
		writeTreeMembers(m, suppressRootMember, true, response);
	}
	
	/**
	 * Recursively writes the member names of the sub-tree that is started at this member.
	 * 
	 * @param m Start the recursion at this member.
	 * @param suppressRootMember If true then don't include the root member when writing member names.
	 * @param suppressSharedMember if true, don't include shared members.
	 * 
	 * @throws SAXException
	 */
	private static void writeTreeMembers(HspMember m, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
	{
		if (m == null)
			return;

		if (suppressSharedMember)
		{
			if (m.isSharedMember())
				return;
		}

		if (!m.isRootMember() || !suppressRootMember)
			response.listElement(m.getMemberName());

    	if (m.hasChildren())
        	{
    		Vector children = m.getChildren();
    		for (int i = 0; i < children.size(); i++)
    			writeTreeMembers((HspMember) children.get(i), suppressRootMember, suppressSharedMember, response);
    	}
    }
    
    private static void writeTreeGeneration(HspMember m, int generation, boolean suppressRootMember, XMLResponse response) throws SAXException
    {
    	writeTreeGeneration(m, generation, suppressRootMember, true, response);
    }

    private static void parseTreeGeneration(HspMember m, int generation, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
    {
        if (m == null)
            return;

        if (suppressSharedMember)
        {
            if (m.isSharedMember())
                return;
        }

        if (!m.isRootMember() || !suppressRootMember)
            m.generation = generation;

        if (m.hasChildren())
        {
            Vector children = m.getChildren();
            for (int i = 0; i < children.size(); i++)
                parseTreeGeneration((HspMember) children.get(i), generation+1, suppressRootMember, suppressSharedMember, response);
        }
        
    }

    private static void writeTreeGeneration(HspMember m, int generation, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
    {
        if (m == null)
            return;

        if (suppressSharedMember)
        {
            if (m.isSharedMember())
                return;
        }

        if (!m.isRootMember() || !suppressRootMember)
            response.listElement(Integer.toString(generation));

        if (m.hasChildren())
        {
            Vector children = m.getChildren();
            for (int i = 0; i < children.size(); i++)
                writeTreeGeneration((HspMember) children.get(i), generation+1, suppressRootMember, suppressSharedMember, response);
        }
        
    }

    public void enumAliasTables() throws LoginException, SAXException, IOException
	{   
    	logger.entering();
		called = true;
		
		if (session == null)
			throw new LoginException(null);
		
		HspJS hspJS = session.getHspJS(home);
		HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());
		Vector aliasTables = hspAlsDB.getAliasTables(session.getHspSessionId());
		
		HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
		int aliasTblId = hspPrefDB.getAliasTableId(session.getHspSessionId());

		response.startResponse("EnumAliasTables");
			AttributesImpl atts = new AttributesImpl();
			if (aliasTables != null)
			{
				for (int i = 0; i < aliasTables.size(); i++)
				{
					HspAliasTable table = (HspAliasTable) aliasTables.get(i);
					if (table != null)
					{
						if (table.getId() == aliasTblId)
							atts.addAttribute("", "selected", "", "",table.getName());
					}
				}
				
				response.startList("alsTbls",atts);
				for (int i = 0; i < aliasTables.size(); i++)
				{
					HspAliasTable table = (HspAliasTable) aliasTables.get(i);
					if (table != null)
						response.listElement(table.getName());
				}
				response.endList("alsTbls");
			}
		response.submit();
		
		logger.exiting();
	}
	
	/* args are 
	 * 0 - sessionId
	 * 1 - alias table name
	 * 2 - hsp encoded flag
	 * 3 - vbar separated member names 
	 **/
    public void enumAliases(String sessionID, String aliasTbl, String enc, String members) throws LoginException, IOException, SAXException
	{
    	logger.entering(sessionID, aliasTbl, enc, members);
    	called = true;
		boolean decode = "1".equals(enc);

    	if (sessionID == null)
    		throw new IllegalArgumentException();
    	HspOfficeSession session = getSession(sessionID);

		HspJS hspJS = session.getHspJS(home);
		
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());

		int alsTblId = 14; 
		if (aliasTbl != null && aliasTbl.length() != 0)
		{
			HspAliasTable tbl = hspAlsDB.getAliasTable(aliasTbl);
			alsTblId = tbl.getId();
		}
		else
		{
			HspPrefDB prefDB = hspJS.getPrefDB(session.getHspSessionId());
			if (prefDB != null)
				alsTblId = prefDB.getAliasTableId(session.getHspSessionId());
		}		
		StringTokenizer token = new StringTokenizer(members, "|", true);
		int i = 0;

		response.startResponse("EnumAliases");
		response.startList("alss");
			while (token.hasMoreElements())
			{
				String context = token.nextToken();
				if (context.equals("|"))
				{
					i++;
					continue;
				}
				else
				{
				    if (decode && context != null && context.length() > 0)
				    {
				        context = HspCSM.replace(HspCSM.replace(context, "^p", "|"), "^c", "^");
				    }
				    					
					if (context.length() > 1500)
			    		throw new RuntimeException("Please limit cell text contents to 1500 characters");

					HspMember member = hspDEDB.getMemberByName(context);
					HspAlias als = hspAlsDB.getAlias(alsTblId, member);
					if (als != null)
						response.listElement(als.getName());
					else
						response.listElement("");
				}
			}
		response.endList("alss");
		response.submit();
		
		logger.exiting();
	}

	public void queryMembers(String mbrs, String enc) throws LoginException, SAXException, IOException
	{
		logger.entering(mbrs, enc);
		called = true;

		HspJS hspJS = session.getHspJS(home);
		boolean decode = "1".equals(enc);
		
		HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
		
		StringTokenizer token = new StringTokenizer(mbrs, "|");

		// send back the dimension name of each member
		response.startResponse("QueryMembers");
			response.startList("dimNames");
			while (token.hasMoreElements())
			{
				String dimName = null;
				String mbrName = token.nextToken();
				if (decode)
				{
					mbrName = HspCSM.replace(HspCSM.replace(mbrName, "^p", "|"), "^c", "^");
				}
				HspMember mbr = hspDEDB.getMemberByName(mbrName);
				if (mbr != null)
				{
					HspDimension dim = hspDEDB.getDimRoot(mbr.getDimId());
					if (dim != null)
						dimName = dim.getName();
				}
				
				response.listElement(dimName != null ? dimName : "");
			}
			response.endList("dimNames");
		response.submit();

		logger.exiting();
	}

	protected void findMemberInternal(String aliasTbl, String dimName, String searchMember) throws SAXException, IOException, InvalidCubeException, LoginException
	{
		HspJS hspJS = session.getHspJS(home);
		
		setAlsTable(aliasTbl);
		HspPMDimension pmDimension = hspJS.getPMDB(session.getHspSessionId()).getPMDimension(dimName);
		if (pmDimension != null)
		{
			XMLMemberTree xmlMbrTree = new XMLMemberTree(hspJS, HspConstants.PLAN_TYPE_ALL, aliasTbl, session.getHspSessionId());
			xmlMbrTree.writeFindPMMbrs(response, pmDimension, searchMember);
		}
		else if (session.isAdhocMode())
		{
			HspDimension dim = hspJS.getDEDB(session.getHspSessionId()).getDimFromNameOrAlias(dimName, session.getPlanType(), alsTableId, session.getHspSessionId());
	        if (dim == null)
	            throw new InvalidDimensionException(dimName);
	        XMLMemberTree xmlMbrTree = new XMLMemberTree(hspJS, session.getPlanType(), aliasTbl, session.getHspSessionId());
	        xmlMbrTree.writeFindMbrs(response, dim, searchMember);
		}
	}
	
	public void findMember(String aliasTbl, String planTypeName, String formName, String dimName, String searchMember) throws SAXException, IOException, InvalidCubeException, LoginException, InvalidFormException
	{
		logger.entering(aliasTbl, planTypeName, formName, dimName, searchMember);

		called = true;

		response.startResponse("FindMember");
		if( formName != null && formName.trim().length() > 0) {
	        findMembersInAForm(dimName, formName, searchMember, aliasTbl);
		}
		else {
			findMemberInternal(aliasTbl, dimName, searchMember);
		}
		response.submit();

		logger.exiting();
	}
	
	/**
	 * Returns a list of members from a dimension in a form and search string.
	 * @param sDim
	 * @param formName
	 * @param searchMember
	 * @param aliasTbl
	 * @return the members that match the search string
	 * @throws LoginException
	 */
	protected Vector<HspMember> findMembersInAForm(String sDim, String formName, String searchMember, String aliasTbl) throws LoginException, InvalidFormException
	{
	    HspJS hspJS = session.getHspJS(home);
	    HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());
	    int aliasTblId = -1;
	    if( aliasTbl != null && aliasTbl.trim().length() > 0 && !aliasTbl.equalsIgnoreCase("none")) {
	        HspAliasTable tbl = hspAlsDB.getAliasTable(aliasTbl);
	        if (tbl == null) {
	            throw new IllegalArgumentException("Alias table does not exist.");
	        }
	        aliasTblId = tbl.getId();
	    }
	    
	    // iterate all members of the form and search each member and its alias member. Find members that match the search string.
	    Vector vFoundMembers = new Vector<HspMember>();
	    
	    HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
	    HspForm form = getFormByName(formName);
	    if( form == null )
	        throw new InvalidFormException(formName.substring(formName.lastIndexOf('/')+1));
	    HspFormDef formDef = hspFMDB.getFormDef(form.formId, session.getHspSessionId());
	    Vector vOrigFormMembers = formDef.getAllMembers();
	    
	    HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
	    HspDimension dim = hspDEDB.getDimRoot(sDim.trim());
        Vector vEvaluatedMembers = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(vOrigFormMembers, form.getPlanType(), hspJS, hspJS.getMyUserId(session.getHspSessionId()), session.getHspSessionId());

        Vector vFormMembers = new Vector();
        HashSet vMembersHash = new HashSet();
        vMembersHash.add(sDim.trim());
        for( int n=0; n < vEvaluatedMembers.size(); n++ ) {
            HspFormMember fm = (HspFormMember)vEvaluatedMembers.elementAt(n);
            if( fm.getDimId() == dim.getDimId() ) {
                vFormMembers.add(fm);
                vMembersHash.add(fm.getName());
            }
        }

	    // if search string is not wild card search then just find exact match
	    if( searchMember.indexOf("*") == -1 ) {
	        HspMember mbr = null;
	        for( int n=0; n < vFormMembers.size(); n++ ) {
	            HspFormMember fm = (HspFormMember)vFormMembers.elementAt(n);
	            mbr = null;
	            if( aliasTblId != -1 )
	                mbr = hspDEDB.getDimMemberFromAlias(fm.getDimId(), searchMember, aliasTblId);
	            if (mbr == null && ( fm.getName().compareToIgnoreCase(searchMember) == 0 ) )
	                mbr = hspDEDB.getDimMember(fm.getDimId(), fm.getName());
	            if (mbr != null) {
	                vFoundMembers.add(mbr);
	            }
	        }
	    }
	    else {
	        StringBuffer searchPattern = new StringBuffer();
	        StringTokenizer st = new StringTokenizer(searchMember, "*", false);
	        while( st.hasMoreElements() ) {
	            searchPattern.append(Pattern.quote(((String)st.nextElement()).toUpperCase()));
	            searchPattern.append("|");
	        }
	        if (searchPattern.length() > 0)
	            searchPattern.setLength(searchPattern.length()-1);
	        Pattern pattern = Pattern.compile( searchPattern.toString() );
	        for( int n=0; n < vFormMembers.size(); n++) {
	            HspFormMember hspFormMember = (HspFormMember)vFormMembers.get(n);
	            Matcher matcher = pattern.matcher(hspFormMember.getName().toUpperCase());
	            if( matcher.find() ) {
	                HspMember mbr = hspDEDB.getDimMember(hspFormMember.getDimId(), hspFormMember.getName());
	                if( mbr != null ) {
	                    vFoundMembers.add(mbr);
	                }
	            }
	            if( aliasTblId !=-1) {
	                HspMember member = hspDEDB.getDimMember(hspFormMember.getDimId(), hspFormMember.getMbrId());
	                if( member != null ) {
		                HspAlias alias = hspAlsDB.getAlias(aliasTblId, member.getId());
		                if( alias != null ) {
		                    matcher = pattern.matcher(alias.getName().toUpperCase());
		                    if( matcher.find() && member != null) {
		                        vFoundMembers.add(member);
		                    }
		                }
	                }
	            }
	        }
	    }
	    return vFoundMembers;
	}

	public void getText(String cubeName, POV pov, Cells cells) throws LoginException, Exception
	{
		logger.entering(cubeName, pov, cells);

		called = true;

		HspJS hspJS = session.getHspJS(home);

		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());

		response.startResponse("GetTxts");
			response.startList("txts");
				for (int i = 0; i < cells.size(); i++)
				{
					List<HspCellNote> cellNotes = hspFMDB.getCellNoteMulti(cells.getCoordinates(i, pov), cube.getPlanType(), session.getHspSessionId());
					if(cellNotes != null && cellNotes.size() > 0 && cellNotes.get(cellNotes.size()-1) != null && cellNotes.get(cellNotes.size()-1).contents != null)
						response.listElement(cellNotes.get(cellNotes.size()-1).contents);
					else
						response.listElement("");
				}
			response.endList("txts");
			writeURLs(hspFMDB, cells, pov, null, cube.getPlanType(), response);
		response.submit();

		logger.exiting();
	}

	private void writeURLs(HspFMDB hspFMDB, Cells cells, POV pov, POV currentPage, int planType, XMLResponse response) throws Exception 
	{
		logger.entering(cells, pov, currentPage, planType, response);

		// The SSO token is added only to links into this server's own workspace (where HspPMEmailGenerator's links point).
		String workspaceURL = home.getCreatorURL();
		workspaceURL = (workspaceURL != null && workspaceURL.indexOf("HyperionPlanning") != -1) ? workspaceURL.substring(0, workspaceURL.indexOf("HyperionPlanning")) + "workspace/" : null;
		response.startList("urls");
		for (int i = 0; i < cells.size(); i++) 
		{
			List<HspCellAttach> cellAttachs = hspFMDB.getCellAttachMulti(cells.getCoordinates(i, pov, currentPage), planType, session.getHspSessionId());
			if(cellAttachs != null && cellAttachs.size() > 0 && cellAttachs.get(cellAttachs.size()-1) != null && cellAttachs.get(cellAttachs.size()-1).contents != null)
			{
				HspCellAttach cellAttach = cellAttachs.get(cellAttachs.size()-1);
				if ( ((workspaceURL != null) && cellAttach.contents.startsWith(workspaceURL) && (cellAttach.contents.indexOf("https:") == -1)))
					response.listElement( cellAttach.contents + (cellAttach.contents.indexOf('?') < 0 ? "?sso_token=" : "&sso_token=") + HspUtils.encodeURL(getSSOToken()));
				else
					response.listElement(cellAttach.contents);
			}
			else
				response.listElement("");
		}
		response.endList("urls");

		logger.exiting();
	}

	public void getLinkedObjects(String cubeName, POV pov, POV currentPage, Cells cells) throws LoginException, Exception 
	{
		logger.entering(cubeName, pov, currentPage, cells);

		called = true;

		HspJS hspJS = session.getHspJS(home);
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());

		response.startResponse("GetLRO");
		writeURLs(hspFMDB, cells, pov, currentPage, cube.getPlanType(), response);
		response.submit();

		logger.exiting();
	}
	
	/**
	 * Write dimension and its non-shared members
	 */
	private void writeFormMembers(Vector vMembers, XMLResponse response, HspDEDB hspDEDB, int dimId, HspAlsDB hspAlsDB, int alsTblId) throws Exception
	{
		Vector members = new Vector();
		boolean suppressRootMember = true;
		if (vMembers != null && vMembers.size() > 0)
		{
			for (int n = 0; n < vMembers.size(); n++)
			{
			    int mbrId = 0;
			    Object item = vMembers.elementAt(n);
			    if( item instanceof HspFormMember) {
			        HspFormMember formMember = (HspFormMember)item;
			        mbrId = formMember.mbrId;
			    }
			    else if( item instanceof HspFormCell) {
                    HspFormCell cell = (HspFormCell)item;		            
			        mbrId = cell.mbrId;
			    }
				if (mbrId != 0)
				{
					if (dimId == mbrId)
						suppressRootMember = false;
					else
					{
						members.add(hspDEDB.getDimMember(dimId, mbrId).cloneForUpdate());
					}
				}
			}
		}

		HspMember dimMbr = hspDEDB.getDimRoot(dimId);
		members.insertElementAt(dimMbr.cloneForUpdate(), 0);

		// shared members are skipped
		response.startList("mbrs");
		int nStart = suppressRootMember ? 1 : 0;
		for (int n = nStart; n < members.size(); n++)
		{
			HspMember mbr = (HspMember) members.get(n);
			if (!mbr.isSharedMember())
			{
			    if( alsTblId == 0 )
			        response.listElement(mbr.getName());
			    else {
					HspAlias alias = hspAlsDB.getAlias(alsTblId, mbr.getId());
					response.listElement(alias != null ? alias.getName() : mbr.getName());
			    }
			}
		}
		response.endList("mbrs");
		
		HspObjectTree tree = new HspMemberTree(members, null, null, null, -1, dimId, null, false, null);
        parseTreeGeneration((HspMember)tree.getRoot(), 0, suppressRootMember, false, response);
		response.startList("gens");
		for (int n = nStart; n < members.size(); n++)
		{
			Object item = tree.getByIndex(n);
			if (!((HspMember)item).isSharedMember())
			    response.listElement(Integer.toString(((HspMember)item).generation));
		}
		response.endList("gens");
		
        response.startList("parents");
        for (int n = nStart; n < members.size(); n++)
        {
           HspMember mbr = (HspMember)tree.getByIndex(n);
           if (!mbr.isSharedMember())
           {
               String parentName = null;
               HspMember parent = (HspMember)mbr.getParent();
               if (parent != null) {
                  if (alsTblId != 0 && hspAlsDB != null) {
                      HspAlias als = hspAlsDB.getAlias(alsTblId, parent);
                      if (als != null){
                          parentName = als.getName();
                      }
                   }
                  if (parentName == null) {
                    parentName = parent.getName();
                  }
               }
               response.listElement(parentName);
           }
       }
       response.endList("parents");

	}

	public void setText(String cubeName, POV pov, Cells cells,
			String enc, String text, String encUrl, String urls)
			throws LoginException, Exception {
		
	    logger.entering(cubeName, pov, cells, enc, text, encUrl, urls);
	    
		called = true;
		// Only "1" turns decoding on; any other value, including null, leaves the segments exactly
		// as sent.
		boolean decode = "1".equals(enc);
		HspJS hspJS = session.getHspJS(home);
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		// One note per cell, in cell order. Coordinates are filled for every cell, so a cell
		// without a text segment is still saved, with no contents.
		HspCellNote cellNote[] = new HspCellNote[cells.size()];

		for (int i = 0; i < cells.size(); i++) {
			cellNote[i] = new HspCellNote();
			cellNote[i].setPlanType(cube.getPlanType());
			cellNote[i].setCoordinates(cells.getCoordinates(i, pov));
		}
		if (text != null) {
			// The delimiters are returned as tokens so that each "|" moves to the next cell. Two
			// pipes in a row yield no token between them, which leaves that cell empty. The text
			// must hold no more than cells.size() - 1 separators.
			StringTokenizer token = new StringTokenizer(text, "|", true);
			int i = 0;
			while (token.hasMoreElements()) {
				String context = token.nextToken();
				if (context.equals("|")) {
					i++;
				} else {
					// Decoding runs after splitting, so an encoded pipe ("^p") never splits a
					// segment. The order matters: "a^cpb" gives "a^pb" as intended. Replacing "^c"
					// first would turn it into "a|b".
					if (decode && context != null && context.length() > 0) {
						context = HspCSM.replace(HspCSM.replace(
								context, "^p", "|"), "^c", "^");
					}
					// Check size thresholds
					int maxLength = hspJS.getMaxCellNoteSize();
					// The limit applies to the decoded length. One segment that is too long throws
					// before anything is saved, so no note in the batch is written.
					if (context.length() > maxLength) {
						Properties pr = new Properties();
						pr.put("FM_MAX_ANNOTATION_LENGTH", Integer.toString(maxLength));
						throw new HspRuntimeException("MSG_CELL_NOTE_TOO_LONG", pr);
					}
					cellNote[i].setContents(context);
				}
			}
			// Notes are saved only when text is present. URLs below are saved in every case.
			hspFMDB.saveCellNotesMulti(cellNote, session.getHspSessionId());
		}

		// No current page is passed here, so coordinates come from the POV alone.
		saveURLs(hspFMDB,cells,pov,null,cube.getPlanType(),encUrl,urls);

		response.startResponse("SetTxts");
		// Echoes the request strings as they arrived, still encoded.
		response.data("txts", text);
		response.data("urls", urls);
		response.submit();
		
		logger.exiting();
	}

	private void saveURLs(HspFMDBImpl hspFMDB,Cells cells, POV pov, POV currentPage, int planType, String enc,
			String urls) throws Exception {
		boolean decode = "1".equals(enc);

		// Same layout as the notes: one attachment per cell, split on "|". Decoding follows the
		// same "^p" then "^c" order.
		HspCellAttach cellAttach[] = new HspCellAttach[cells.size()];

		for (int i = 0; i < cells.size(); i++) {
			cellAttach[i] = new HspCellAttach();
			cellAttach[i].setPlanType(planType);
			cellAttach[i].setCoordinates(cells.getCoordinates(i, pov,
					currentPage));
		}

		// Attachments
		if (urls != null) {
			StringTokenizer token = new StringTokenizer(urls, "|", true);
			int i = 0;
			while (token.hasMoreElements()) {
				String context = token.nextToken();
				if (context.equals("|")) {
					i++;
				} else {
					if (decode && context != null && context.length() > 0) {
						context = HspCSM.replace(HspCSM.replace(
								context, "^p", "|"), "^c", "^");
					}
					cellAttach[i].setContents(context);
				}
			}

		}
		// Saved even when urls is null, which writes every cell with no contents.
		hspFMDB.saveCellAttachsMulti(cellAttach, session.getHspSessionId());
	}
	// ----------------- S E T   L I N K E D   O B J E C T S ------------------
	public void setLinkedObjects(String cubeName, POV pov, POV currentPage,
			Cells cells, String enc, String urls) throws LoginException,
			Exception {
		
	    logger.entering();
	    
		called = true;
		HspJS hspJS = session.getHspJS(home);
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
				.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());

		saveURLs(hspFMDB,cells,pov,currentPage,cube.getPlanType(),enc,urls);

		response.startResponse("SetLRO");
		response.data("urls", urls);
		response.submit();
		
		logger.exiting();
	}


	/**
	 * Adds members from Smart View's MRU stack
	 * 
	 * @param pageParam
	 *            selection of MRU members (dimension name to member name)
	 */
	public void addSelection(XMLDimMbrSelection pageParam) throws Exception {
	    
	    logger.entering(pageParam);
	    
		// Do nothing if there are no members to add
		if (pageParam == null)
			return;

		// Member selector was invoked from a right mouse click
		// inside a grid.
		rightMouseClickMode = true;

		// Get the dim name - mbr name map
		Map pages = pageParam.getSelectionMap();

		// Set a flag allowing right mouse click menu to show
		session.setCustomMenuState(true);

		// Update the session's MRU
		if (pages != null) {
			HspJS hspJS = session.getHspJS(home);
			HspDEDB hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
					.getHspSessionId());

			// Go through map and set MRU
			for (Iterator dimsItr = pages.keySet().iterator(); dimsItr
					.hasNext();) {
				String dimName = (String) dimsItr.next();
				String mbrName = (String) pages.get(dimName);
				// Verify dim / member validity

				if (dimName != null && mbrName != null) {

					// A pair reaches the MRU only when both the dimension root and the member
					// resolve. Unknown names are skipped silently.
					HspDimension dimension = hspDEDB.getDimRoot(dimName);
					if (dimension != null) {
						// The member is looked up by name alone, not within the dimension.
						HspMember member = hspDEDB.getMemberByName(mbrName);

						if (member != null) {

							// A VALID Combination - ADD TO MRU
							logger.fine(dimName + ": " + mbrName
									+ Integer.toString(dimension.getId()) 
									+ " " + Integer.toString(member.getId()));

							session.mruMembers.update(dimension.getId(),
									member.getId());

						}

					}

				}

			}

		}
		
		logger.exiting();
	}


	/**
	 * Returns the form grid without data
	 */
	public void getFormGridNoData(String formName) throws LoginException,
			InvalidFormException, Exception {
		// Invoke Java Logging
	    logger.entering(formName);
	    
	    // Mark the provider as called
		called = true;

		if (session == null) {
			throw new IllegalArgumentException();
		}

		if (formName == null) {
			throw new IllegalArgumentException();
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());
		HspDEDB hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
				.getHspSessionId());

		// If either handle is null, no response is written and exiting is not logged.
		if (hspFMDB != null && hspDEDB != null) {
			HspForm form = getFormByName(formName);

			if (form == null) {
				throw new InvalidFormException(formName);
			}

			HspFormDef formDef = hspFMDB.getFormDef(form.getId(), session
					.getHspSessionId());

			// Invalid Form Id
			if (formDef == null) {
				throw new InvalidFormException(formName);
			}

			// Get the base grid...
			HspFormGrid formGrid = hspFMDB.generateFormGrid(formDef
					.getAllMembers(), null, true, "", form.getPlanType(),
							false, false, session.getHspSessionId());

			// Establish the NO DATA mode
			formGrid.setNoDataMode(true);
			// Evaluate cell members for no data mode
			formGrid.initializeCellsWithEnumerations(hspDEDB, session
					.getHspSessionId());

			// Initialize the Web Grid
			formGrid.setOverrideForm(formDef.getBaseForm());
			HspWebGrid webGrid = hspFMDB.getWebGrid(formGrid, true, session
					.getHspSessionId());

			HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
			hspJS.getAlsDB(session.getHspSessionId());
			hspJS.getAuditDB(session.getHspSessionId());

			// Keep the Form infomation
			XMLFormGrid xmlGrid = new XMLFormGrid(formGrid, webGrid, formDef,
					true, hspPrefDB.getAliasTableId(session
							.getHspSessionId()), hspJS, false, session
							.getHspSessionId(), getHspBaseMsg());

			// Signal that XML is no data mode xml
			xmlGrid.setFormGridNoDataMode();

			// Generate response with code and name
			response.startResponse("GetFormGridNoData");
			xmlGrid.write(response, getUserID(hspJS, session));

			// Outputs the form...
			response.submit();
			
			// Invoke Java Logging
			logger.exiting(); 
		}

	}
	
	// Returns the form properties
	public void getFormProperties(String formName) throws LoginException,
	InvalidFormException, Exception {
		
	    // Invoke Java Logging
	    logger.entering(formName);
	    
		// Mark the provider as called
		called = true;

		if (session == null) {
			throw new IllegalArgumentException();
		}

		if (formName == null) {
			throw new IllegalArgumentException();
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());
		HspDEDB hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
				.getHspSessionId());

		if (hspFMDB != null && hspDEDB != null) {

			HspForm form = getFormByName(formName);

			if (form == null) {
				throw new InvalidFormException(formName);
			}

			// Generate response with code and name
			response.startResponse("GetFormProperties");
			
			// Get Form properties to return
			response.data("SuppressEmptyBlocks", form
					.getSuppressEmptyBlocks() ? "1" : "0");
			response.data("SuppressMissingRows", form
					.getSuppressMissingRows() ? "1" : "0");
			response.data("SuppressMissingCols", form
					.getSuppressMissingCols() ? "1" : "0");
			response.data("GridSpreadEnabled", form
					.gridSpreadEnabled() ? "1" : "0");
			response.data("RequireMultiCurrency", form
					.doesRequireMultiCurrency() ? "1" : "0");
			response.data("AllowAddRows", form
					.getAllowAddRows() ? "1" : "0");
			response.data("Hidden", form
					.isFormHidden() ? "1" : "0");
			response.data("ReadOnly", form
					.isFormReadonly() ? "1" : "0");
			response.data("MassAllocateEnabled", form
					.massAllocateEnabled() ? "1" : "0");
			response.data("OfflineUsageEnabled", form
					.OfflineUsageEnabled() ? "1" : "0");
			
			// Outputs the form...
			response.submit();
		}
		
		// Invoke Java Logging
		logger.exiting(); 
	}

	// Returns the member's alias in the given alias table, or its name
	public static String getAliasName(HspAlsDB hspAlsDB, int alsTblId,
			HspFormMember mbr) {
		if (mbr != null) {
			// A table id of 0 means no alias table. The alias DB is then never touched and the
			// plain member name is returned.
			if (alsTblId != 0) {
				HspAlias als = hspAlsDB.getAlias(alsTblId, mbr.getMbrId());
				if (als != null) {
				    return als.getName();
				}
			}
			// Reflect fact that default mechanism is employed
			return mbr.getName();
		}
		return null;
	}

	public static String getAliasName(HspAlsDB hspAlsDB, int alsTblId,
			HspMember mbr) {
		if (mbr != null) {
			if (alsTblId != 0) {
				HspAlias als = hspAlsDB.getAlias(alsTblId, mbr.getId());
				if (als != null) {
				    return als.getName();
				}
			}
			// Reflect fact that default mechanism is employed
			return mbr.getName();
		}
		return null;
	}


	// Sends the form's pov, page, row and column dimensions with their members
	public void getFormMembers(String formName, String alsTblName)
				throws LoginException, InvalidFormException, Exception {
		
		// Invoke Java Logging
	    logger.entering();
	    
		// Mark the provider as called
		called = true;

		if (session == null) {
			logger.fine("user is not logged in.");
			throw new LoginException(null);
		}

		if (formName == null) {
			logger.fine("form name is not provided.");
			throw new HspSmartViewProviderException(10005,
					"MSG_NOTVALIDREQUEST");
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());
		HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
		HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
		HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());

		// Stays 0 when no table name is given, the alias DB is missing or the table is not found.
		// getAliasName then never reads hspAlsDB.
		int alsTblId = 0;
		if (alsTblName != null && hspAlsDB != null) {
			HspAliasTable tbl = hspAlsDB.getAliasTable(alsTblName);
			if (tbl != null) {
				alsTblId = tbl.getId();
			}
		}

		if (hspFMDB != null && hspDEDB != null) {
			HspForm form = getFormByName(formName);

			if (form == null) {
				throw new InvalidFormException(formName);
			}

			HspFormDef formDef = hspFMDB.getFormDef(form.getId(), session
					.getHspSessionId());

			// Invalid Form Id
			if (formDef == null) {
				throw new InvalidFormException(formName);
			}

			// The MRU is loaded lazily from preferences on first use in this session, and later
			// calls reuse it.
			if (session.mruMembers == null) {
				session.mruMembers = hspPrefDB.getMRUMembers(session.getHspSessionId());
			}
			
			HspPrefs prefs = getPreferencesOrDefault();
			boolean setMRUMbrs = false;
			// Without preferences, MRU selection stays off.
			if (prefs != null) {
				setMRUMbrs = prefs.getEnableMRU();
			}
			
			DimElement dimElement = new DimElement();
			
			// Generate response with code and name
			response.startResponse("GetFormMembers");
			
			HspCube hspCube = hspDEDB.getCube(form.getCubeId());
			if (hspCube != null) {
				// The cube element is omitted when the form's cube is not found.
				response.data("cube", hspCube.getPlanTypeName());
			}
			
			// Dimensions of the form
			response.startElement("dims");

			Vector povs = formDef.getPOVDimensions();
			Vector pages = formDef.getPageDimensions();
			Vector rows = formDef.getRowDimensions();
			Vector cols = formDef.getColDimensions();
			
			// pov dims
			dimElement.setGridLocation("pov");
			if (povs != null) {
				// write POV members:
				for (int i = 0; i < povs.size(); i++) {
					int dimId = ((Integer) povs.elementAt(i)).intValue();
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						// Only POV dimensions with exactly one member are written. Any other count
						// drops the dimension from the response.
						Vector vPovMbr = formDef.getMembers(1, dimId);
						if (vPovMbr != null && vPovMbr.size() == 1) {
							HspFormMember mbr = (HspFormMember) vPovMbr.get(0);
							if (mbr != null) {
								if (mbr.isItSubstitution()) {
									// The name is kept before evaluation so the error can report
									// the variable that failed to resolve.
									String mbrName = mbr.getName();
									// evalutate the substitution member
									mbr = HspRTPUtils.getEvaluatedSubstitutionMember(mbr, form.getPlanType(), 
											hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
									if (mbr == null) {
										Properties pr = new Properties();
										pr.put("VAR", mbrName);
										throw new HspSmartViewProviderException(777777,
												"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
									}
								}
								dimElement.write(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), 
								getAliasName(hspAlsDB, alsTblId, mbr), formDef.hideDimension(mbr.dimId));
							}
						}
					}
				}
			}
			// pages dims
			if (pages != null) {
				dimElement.setGridLocation("page");
				// write page members:
				String selectedMbrName = "";
				for (int i = 0; i < pages.size(); i++) {
					int dimId = ((Integer) pages.elementAt(i)).intValue();
					// Reset for each dimension. An empty name means no member has been selected
					// yet.
					selectedMbrName = "";
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						Vector vMembers = hspFMDB.getEvaluatedMembers(formDef, dimId, 
								form.getPlanType(), true, session.getHspSessionId());
						if (setMRUMbrs && vMembers != null && session.mruMembers != null) {
							// Picks the MRU member when MRU is enabled and that member is in this
							// dimension's list.
							int mbrId = session.mruMembers.get(dimId);
							// Find and set the selectedMbrName if MRU is enabled
							for (int mId = 0; mId < vMembers.size(); mId++) {
								HspFormMember fm = (HspFormMember) vMembers.get(mId);
								if (fm != null) {
									if (fm.isItSubstitution())  {
										String mbrName = fm.getName();	
										fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
												hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
										if (fm == null) {
											Properties pr = new Properties();
											pr.put("VAR", mbrName);
											throw new HspSmartViewProviderException(777777,
													"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
										}
										// Evaluated members replace their substitution entries in
										// place, so writeFormMembers sees the evaluated ones.
										vMembers.set(mId, fm);
									}
									if (fm != null && fm.getMbrId() == mbrId) {
										selectedMbrName = getAliasName(hspAlsDB, alsTblId, fm);
										break;
									}
								}
							}
						}
						// Falls back to the first member when MRU gives no match. An empty list
						// leaves the selection empty.
						if (vMembers != null && vMembers.size() > 0 && selectedMbrName.length() == 0) {
							HspFormMember fm = (HspFormMember) vMembers.get(0);
							if (fm.isItSubstitution())  {
								String mbrName = fm.getName();
								fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
										hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
								if (fm == null) {
									Properties pr = new Properties();
									pr.put("VAR", mbrName);
									throw new HspSmartViewProviderException(777777,
											"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
								}
								vMembers.set(0,fm);
							}
							selectedMbrName = getAliasName(hspAlsDB, alsTblId, fm);
						}
						// i is the dimension's position among the page dimensions.
						dimElement.writeStartDimElement(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), i, 
								formDef.hideDimension(dimId), selectedMbrName);
						writeFormMembers(vMembers, response, hspDEDB, dimId, hspAlsDB, alsTblId);
						dimElement.writeEndDimElement(response);
					}
				}
			}
			// rows dims
			if (rows != null) {
				dimElement.setGridLocation("row");
				formDef.getRowLocations();
				
				for (int i = 0; i < rows.size(); i++) {
					int dimId = ((Integer) rows.elementAt(i)).intValue();
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						dimElement.writeStartDimElement(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), i,
								formDef.hideDimension(dimId));
						Vector vMembers = hspFMDB.getEvaluatedMembers(formDef, dimId, form.getPlanType(), true, session.getHspSessionId());
						// Every substitution member in the row list is evaluated before writing.
						// Any unresolved variable aborts the whole response with error 777777.
						for (int mId = 0; mId < vMembers.size(); mId++) {
							HspFormMember fm = (HspFormMember) vMembers.get(mId);
							if (fm != null && fm.isItSubstitution())  {
								String mbrName = fm.getName();
								fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
										hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
								if (fm == null) {
									Properties pr = new Properties();
									pr.put("VAR", mbrName);
									throw new HspSmartViewProviderException(777777,
											"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
								}
								vMembers.set(mId,fm);
							}
						}
						writeFormMembers(vMembers, response, hspDEDB, dimId, hspAlsDB, alsTblId);
						dimElement.writeEndDimElement(response);
					}
				}
			}
				
			// cols dims
			if (cols != null) {
				dimElement.setGridLocation("col");
				formDef.getColumnLocations();
				for (int i = 0; i < cols.size(); i++) {
					int dimId = ((Integer) cols.elementAt(i)).intValue();
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						dimElement.writeStartDimElement(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), i,
								formDef.hideDimension(dimId));
						Vector vMembers = hspFMDB.getEvaluatedMembers(formDef, dimId, form.getPlanType(), true, session.getHspSessionId());
						// Column dimensions get the same evaluation as rows.
						for (int mId = 0; mId < vMembers.size(); mId++) {
							HspFormMember fm = (HspFormMember) vMembers.get(mId);
							if (fm != null && fm.isItSubstitution())  {
								String mbrName = fm.getName();
								fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
										hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
								if (fm == null) {
									Properties pr = new Properties();
									pr.put("VAR", mbrName);
									throw new HspSmartViewProviderException(777777,
											"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
								}
								vMembers.set(mId,fm);
							}
						}
						writeFormMembers(vMembers, response, hspDEDB, dimId, hspAlsDB, alsTblId);
						dimElement.writeEndDimElement(response);
					}
				}
			}
			
			// Closes the "dims" element opened before the POV section. Sections with a null
			// dimension list add nothing inside it.
			response.endElement("dims");
			response.submit();
		}
		
		// Invoke Java Logging
		logger.exiting();
	}
	boolean bRowSupZeros = false;
	boolean bColSupZeros = false;

	// Attr name tokens for POV alias/descriptions and member variable types
	// 1 subst var, 2 user var
	public static final String TOKEN_DESCRIPTIONS = "descriptions";
	public static final String TOKEN_ALIASES = "alss";
	public static final String SUBST_VAR_TYPE_STR = "1";
	public static final String USER_VAR_TYPE_STR = "2";

    private String jSessionID;
	/**
	 * Strings are parsed with HspUtils.getBooleanFromString. The flags apply to grids built after
	 * this call and are also pushed into a grid already held.
	 */
	public void setRequestPreferences(String RowSupMissing, String ColSupMissing, String RowSupZeros, String ColSupZeros)
	{
		logger.entering(RowSupMissing, ColSupMissing, RowSupZeros, ColSupZeros);
	
		bRowSupMissing = HspUtils.getBooleanFromString (RowSupMissing); 
		bColSupMissing = HspUtils.getBooleanFromString (ColSupMissing); 
		bRowSupZeros   = HspUtils.getBooleanFromString (RowSupZeros); 
		bColSupZeros   = HspUtils.getBooleanFromString (ColSupZeros); 
		if (null != xmlGrid)
			xmlGrid.setGridOptions(
					HspUtils.getBooleanFromString (RowSupMissing), 
					HspUtils.getBooleanFromString (ColSupMissing), 
					HspUtils.getBooleanFromString (RowSupZeros), 
					HspUtils.getBooleanFromString (ColSupZeros));
		logger.exiting();
	}

		
	/**
	 * Online load with an optional cell context. A null page makes getFormGrid build the default
	 * page.
	 */
	public void getFormSlice(String  sFormName, Object pageDims, String bEnumDetails, Object cellContext) throws LoginException, InvalidFormException, Exception
	{
		logger.entering(sFormName, pageDims, bEnumDetails, cellContext);
	
		getFormGrid(sFormName, 
					HspUtils.<XMLPageParam>nullifyEmptyStringObject(XMLPageParam.class, pageDims), 
					true,
					HspUtils.getBooleanFromString(bEnumDetails),
					HspUtils.<XMLDimMbrSelection>nullifyEmptyStringObject(XMLDimMbrSelection.class, cellContext), 
					false);
	
		logger.exiting();
	}
	
	/**
	 * Offline download without cell context. It can also return a subtotal calc script.
	 */
	public void downloadFormOffline(String  sFormName, Object pageDims, String bEnumDetails, String bSubTotalCalc) throws LoginException, InvalidFormException, Exception
	{
		logger.entering(sFormName, pageDims, bEnumDetails, bSubTotalCalc);
	
		getFormGrid(sFormName, 
				HspUtils.<XMLPageParam>nullifyEmptyStringObject(XMLPageParam.class, pageDims), 
				false,
				HspUtils.getBooleanFromString(bEnumDetails),
				null,
				HspUtils.getBooleanFromString(bSubTotalCalc));
	
		logger.exiting();
	}
	
	/**
	 * Only records this form's preferences and page, keyed by form id. No response is written
	 * here.
	 */
	public void getFormSliceForComposite(String  sFormName, String sFormID, Object pageDims, String bEnumDetails) throws LoginException, InvalidFormException, Exception
	{
		logger.entering(sFormName, sFormID, pageDims, bEnumDetails);
		
		session.getHspJS(home);
		
		HspForm form = getFormByNameOrId(sFormName, sFormID);
    if ( null == form ) {
      throw new InvalidFormException(sFormName != null ? sFormName : sFormID);
    } 
		
		// This is a copy of the suppression flags current at this call. A later
		// setRequestPreferences does not change it, and a second call for the same form id
		// replaces the entry.
		compositeFormPrefsMap.put(form.getId(), new compositeFormPrefs(bRowSupMissing, bColSupMissing, bRowSupZeros, bColSupZeros));
		compositeFormPages.addParamsMap(form.getId(),HspUtils.<XMLPageParam>nullifyEmptyStringObject(XMLPageParam.class, pageDims));
		logger.exiting();
	}

	
	private void getFormGrid(String  formName, 
			                 XMLPageParam page,
			                 boolean online,
			                 boolean enumDetails,
			                 XMLDimMbrSelection cellContext,
			                 boolean bSubTotalCalc) throws LoginException, InvalidCalcException, 
			                                               InvalidFormException, IOException, SAXException{
	  logger.entering(formName,page,online,enumDetails,cellContext, bSubTotalCalc);
		called = true;

		if(formName == null)
			throw new IllegalArgumentException();
		
		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
		HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
	
		HspAuditDB hspAuditDB = hspJS.getAuditDB(session.getHspSessionId());
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		List auditRecords = new ArrayList<HspAuditRecord>();
		HspUser auditedUser = null;
		if(hspSecDB != null) {
			auditedUser = hspSecDB.getUser(getUserID(hspJS,session));
		}
		AuditManager auditManager = hspAuditDB.getAuditManager();
		Auditor auditor = hspAuditDB.getAuditor();
		
		
		HspDEDB hspDEDB = null;
		hspDEDB = hspJS.getDEDB(session.getHspSessionId());
	
		Vector<String> currentPage = null;
	
		// If form exists for this application
		HspForm form = null;
		form = getFormByName(formName);
		if (null == form) throw new InvalidFormException(formName);
		
		if (!hspSecDB.userHasFormAccess(form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
		boolean bExpandRowColUserVars = false;
		if (null != cellContext)
		{
			// update context field User variables with values from cellContext
			updateContextUserVars (cellContext);
		}
		else
		{
			// if cellContext is null, user var values should be set from the parameters in task form
			if (formName.startsWith("!"))
			{
				// Names starting with "!" take user variable values from the task form. The result
				// controls whether row and column user variables are expanded in both grids built
				// below.
				bExpandRowColUserVars = updateUserVarsFromTaskFormContext(formName);
			}
		}
		
		if(page != null)
			currentPage = new Vector<String>(page.getPages());
		
	
		// if MRU members are not present (open the form for the first time) then they should be loaded from DB
		HspPrefs prefs = getPreferencesOrDefault();
		// MRU members are read from the database only once per session, while the list is still
		// null, and only for online requests with MRU enabled.
		if (session.mruMembers == null && prefs.getEnableMRU() && online)
		{
			session.mruMembers = hspPrefDB.getMRUMembers (session.getHspSessionId());
		}
		// if form is grabbed offline, MRU members updates are not allowed.
		if (!online)
			session.mruMembers = null;
		
		// With no page given, an empty grid supplies the default page. MRU members are applied
		// first; cell context then rebuilds the page from the empty grid's own page, so it
		// replaces the MRU result rather than adding to it.
		if(page == null)
		{
			HspFormGrid emptyGrid = 
				hspFMDB.getEmptyFormGrid(bExpandRowColUserVars, 
						                 true, form, session.getHspSessionId());
			// update currentPage with MRU members
			if (emptyGrid != null && prefs.getEnableMRU() && online)
				currentPage = updatePageFromMRUMembers (currentPage, emptyGrid, hspDEDB);
		
			// update currentPage with cellContext information (if available)
			if (emptyGrid != null && cellContext != null)
				currentPage = updatePageFromCellContext (hspDEDB, emptyGrid.getCurrentPage(), cellContext);
	
		}
		
		// Offline use needs a form with offline usage enabled. The session then remembers the form
		// id.
		if(!online){
			if(!form.OfflineUsageEnabled()){
				
				Properties p = new Properties();
				p.put("FORM_NAME",formName);
				throw new HspRuntimeException("MSG_FORM_NOT_AVAIL_FOR_OFFLINE",p);
			}
				
			if(form.getId() != session.getFormId()){
				session.setFormId(form.getId());
			}
		}
		// Run-on-load rules run on an empty grid before the data grid is read below, so the
		// returned values come after those rules.
		if (online){
			HspFormGrid emptyGrid = 
				hspFMDB.getEmptyFormGrid(bExpandRowColUserVars, 
		                                true, form, session.getHspSessionId());
			XMLBusinessRule xmlBusinessRule = 
			new XMLBusinessRule (hspJS, session.getApplication(), 
					                     session.getHspSessionId());
			xmlBusinessRule.runCalcOnLoad(emptyGrid, currentPage, session.getHspMsgs());
		}
		
		HspFormGrid grid = 
			hspFMDB.getFormGrid(bExpandRowColUserVars, 
			                    true, form, currentPage,  session.getHspSessionId());
		
		// Suppression is applied before hidden segments are processed and before the web grid is
		// built from this grid.
		setFormGridPreferences(grid);
		grid.processHiddenSegments();
		
		//put into recent pages
		if(grid.getCurrentPage() != null && grid.getCurrentPage().length != 0)
			session.setRecentPages(grid.getCurrentPage());
		
		// Currency processing runs only when the application is multi-currency and the form
		// requires it.
		if(hspJS.getSystemCfg().isMultiCurrency() && form.doesRequireMultiCurrency()){
			grid.setCurrencyIdAsCellMode(true);
			grid.processCurrencyValues(hspDEDB,session.getHspSessionId());
		}
		
		HspWebGrid webGrid = 
			hspFMDB.getWebGrid(grid, 
		                       false, true, false, session.getHspSessionId());
		
		// check if current request has RTP property that is not hidden 
		boolean bHasRtp = bHasRTPonsave (hspJS, hspFMDB,form);

		
		XMLFormGrid xmlGrid = 	new XMLFormGrid(grid, webGrid, 
			    hspFMDB.getFormDef(form.getId(), session.getHspSessionId()), 
			    online, hspPrefDB.getAliasTableId(session.getHspSessionId()),hspJS,
			    bHasRtp, session.getHspSessionId(), getHspBaseMsg());
		
		//set the smart view mru settings.
		updateMRUMembers (grid);
		
		boolean auditOffline = auditManager.getAuditOffline(auditedUser, form);
		
		HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
			
		// An audit record is posted only for an offline download with an explicit page, and only
		// when auditing of offline access is on for this user and form.
		if (auditOffline && !online && page != null) {
			String auditedCurrentPage = grid.getCurrentPageAsString();
			auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_DATA,
												form.getName(), auditedCurrentPage, (auditedUser != null)?auditedUser.getName():"",
												System.currentTimeMillis(), auditMsgs.LABEL_GET_FORM_SLICE, auditMsgs.LABEL_PAGE,null,null));
			auditor.postAuditRecords(auditRecords);
		}
	
		response.startResponse(online ? "GetFormSlice" :"GetFormSliceOffline");
		// "Previous form" is enabled only when the request came with a cell context.
		xmlGrid.setEnablePreviousForm (cellContext != null);
		xmlGrid.write(response, getUserID (hspJS, session));
		
		if(enumDetails)
		{
			Vector vEnums = 
				getUniqueEnumsFromWebGrid((HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId()), webGrid);
			Enumeration.writeEnumDetails (response, vEnums, session.getHspMsgs());
		}
		
		if(bSubTotalCalc)
		{
			String sCalc = grid.GenerateCalcScript(hspDEDB);
	
			// The calc script is wrapped in CDATA so its characters are not parsed as XML markup.
			StringBuffer cData = new StringBuffer ("<![CDATA[");
			cData.append (sCalc);
			cData.append ("]]>");
			response.data ("subTotalCalc", cData.toString());
		}
		
		
		response.submit();
		
		logger.exiting();
	}
	

	// Update form grid with request settings
	private void setFormGridPreferences (HspFormGrid grid)
	{
		if (null != grid)
		{
			if (this.bRowSupMissing)
				grid.suppressMissingRows();
			if (this.bColSupMissing)
				grid.suppressMissingCols();
			if (this.bRowSupZeros)
				grid.suppressZeroRows();
			if (this.bColSupZeros)
				grid.suppressZeroCols();
		}
	}
	
	protected Vector getUniqueEnumsFromWebGrid(HspDEDBImpl hspDEDB, HspWebGrid wg) 
	{
	    HashSet set = new HashSet();
	    for (int nColIndex = 0; nColIndex < wg.nCols; nColIndex++)
	    {
	      for (int nRowIndex = 0; nRowIndex < wg.nRows; nRowIndex++)
	      {
	        // An enumerationId of 0 means the cell has no smart list.
	        if (wg.getCell(nRowIndex, nColIndex).enumerationId != 0) 
	        {
	        	HspEnumeration smartList = hspDEDB.getEnumeration(wg.getCell(nRowIndex, nColIndex).enumerationId);
	          
		          if ((smartList != null) && (!set.contains(smartList))) 
		          {
		            set.add(smartList);
		          }
	        }
	      }
	    }
	
	    // The set drops duplicates, so each smart list appears once. Vector order follows HashSet
	    // iteration and is not fixed.
	    return new Vector(set);
	  }
	
	protected boolean  bHasRTPonsave (HspJS hspJS,HspFMDBImpl hspFMDB, HspForm form)
	{
		// check if current request has RTP property that is not hidden 
		boolean bHasRtp = false;
		// Any failure is logged and counted as no visible RTP, so loading the form continues.
		try
		{
			Vector RTPcalcs = hspFMDB.getHBRRunOnSaveRTP(form.getId(),  session.getHspSessionId());	
			if(RTPcalcs !=null)
			{
				for (int n =0; n <RTPcalcs.size(); n++)
				{
					HspFormCalc hspFormCalc =(HspFormCalc)RTPcalcs.elementAt(n);
					// Stops at the first rule that has a non-hidden RTP.
					if(HBRuleHasNonHiddenRTPs(hspJS,hspFormCalc, form.getId()))
					{
						bHasRtp = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error ("HSP-16011", e);
		}
		return bHasRtp;
	}

	public void saveFormGrid ()  throws Exception
	{
		logger.entering();
		// Adhoc sessions are saved through the adhoc grid. Other sessions take the online form
		// save.
		if (session.isAdhocMode())
			saveAdhocGrid2();

		else
			saveFormGrid (true);

		logger.exiting();
	}
	
	public void executeGrid(String cmdType) throws Exception {
		logger.entering();
		called = true;

		response.startResponse("ExecuteGrid");
		
		// Only adhoc mode does any work. Otherwise an empty ExecuteGrid response is sent.
		if (session.isAdhocMode())
		{
			// Parity mode defaults to "true" when the application property is absent.
			boolean bParityMode = MDUtils.getBooleanAppProperty((HspJSImpl)session.getHspJS(home), 
					"SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE", "true", session.getHspSessionId ());
			if (!bParityMode)
				throw new HspSmartViewProviderException(70020, "MSG_MD_SWR_MOT_SUPPORTED");
			if (!session.isMetaDataLoad())
				throw new HspSmartViewProviderException(70010, "MSG_MD_ONLY_SWR_SUPPORTED");

			XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();

			// cmdType must not be null. Matching ignores case.
			if (cmdType.equalsIgnoreCase("refresh")) {

				// set grid defaults for startup
				HspDEDB hspDEDB = session.getHspJS(home).getDEDB(session.getHspSessionId());
				HspDimension dim = hspDEDB.getDimRoot(session.getMDdimId());
				if (dim == null)
					throw new InvalidDimensionException(Integer.toString(session.getMDdimId()));

				AdHocBackGroundPOV adHocBackGroundPOV = new AdHocBackGroundPOV();
				adHocBackGroundPOV.addMbrForDim(dim.getName(),dim.getName());

				// A grid with no values gets a default layout built from the dimension root.
				// Otherwise the free-form grid is processed against the background POV.
				if (adhocGrid2.isValsEmpty())
					adhocGrid2.createDefaultMbrsMDLayout(adHocBackGroundPOV, session.getMDdimId());
				else
					adhocGrid2.processFreeFormGridWithBackGroundPOV();

			} else if (cmdType.equalsIgnoreCase("zoomin")) {
				adhocGrid2.ZoomIn();
			} else if (cmdType.equalsIgnoreCase("zoomout")) {
				adhocGrid2.ZoomOut();
			} else if (cmdType.equalsIgnoreCase("submit")) {
				if(!adhocGrid2.dimsInitialzed()){
					adhocGrid2.processFreeFormGridWithBackGroundPOV();
					adhocGrid2.adHocLoadGrid();
				}
				

				// Submit saves and writes the grid, then returns early. The reload and write at
				// the end of this method are skipped.
				adhocGrid2.save();
				adHocWriteFormGrid(response, adhocGrid2);
				response.submit();
				return;

			} else if (cmdType.equalsIgnoreCase("keepOnly")) {
				adhocGrid2.keepOnly();
			} else if (cmdType.equalsIgnoreCase("removeOnly")) {
				adhocGrid2.removeOnly();
			} else if (cmdType.equalsIgnoreCase("pivot")) {
				throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			} else if (cmdType.equalsIgnoreCase("pivot2pov")) {
				throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION");
			}

			// Any other command, including one not listed, falls through to a reload and write of
			// the grid.
			adhocGrid2.adHocLoadGrid();
			adHocWriteFormGrid(response, adhocGrid2);
		} 
		response.submit();
		logger.exiting();
	}
	
	public void saveCompositeForm() throws Exception, InvalidFormException {
		logger.entering();
		
		called = true;
		saveCompositeGrid (true);
	
		logger.exiting();
	}
	
	
	private void saveCompositeGrid(boolean bOnlone) throws Exception, InvalidFormException
	{	
		HspJS hspJS = session.getHspJS(home);
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		// Requires a composite form already held in xmlCompositeGrid. Stored per-form preferences
		// are passed to the write.
		if (!hspSecDB.userHasCompositeFormAccess(xmlCompositeGrid.form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
		response.startResponse("WriteBackCompositeForm");
		xmlCompositeGrid.write(response, compositeFormPrefsMap, getUserID (hspJS, session));
		response.submit();
	}

	
	public void saveAdhocGrid() throws Exception, InvalidFormException
	{
		logger.entering();
		
		called = true;
		
		if (null == "sID")
			throw new IllegalArgumentException();
			
		XMLAdhocGrid adhocGrid = getAdhocGrid();
		
		// With no adhoc grid, an empty SaveGrid response is still sent.
		if (adhocGrid != null)
		{
			HspFormGrid grid = adhocGrid.save();
			
			HspJS hspJS = session.getHspJS(home);
			int hspSessiond = session.getHspSessionId();
			HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(hspSessiond);
			
			setFormGridPreferences(grid);
	
			HspWebGrid webGrid = 
				hspFMDB.getWebGrid(grid, 
					                true, session.getHspSessionId());
			
			// A read-only form marks every cell read-only before it is written.
			if(adhocGrid.bFormReadOnly)
				webGrid.setAllReadOnly();
			
			XMLFormGrid xmlGrid = 
				new XMLFormGrid(grid, webGrid, 
					adhocGrid.getFormDef(), true, 
					adhocGrid.getAlsTblId(), hspJS, false, session.getHspSessionId(), 
					getHspBaseMsg());
	
			xmlGrid.setInfoMessage(adhocGrid.getInfoMessage());
			
			xmlGrid.setAdhocMode();
			response.startResponse("SaveGrid");
			xmlGrid.write(response, getUserID (hspJS, session));
			response.submit();
		}
		else
		{
			response.startResponse("SaveGrid");
			response.submit();
		}
		
		logger.exiting();
	}
	
	public void uploadOfflineForm() throws Exception{
		logger.entering();
		// Offline synchronisation. The response carries only the info message.
		saveFormGrid (false);
		session.getHspJS(home);
		logger.exiting();
		
	}
	 
	/**
	 * Writes back only formatting information, not data values changes
	 * @throws Exception
	 */
	public void saveFormStyles() throws Exception {
		logger.entering();
	
		called = true;
		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		
	    // Requires a form grid already held in xmlGrid. Its id selects the form to check.
	    HspForm form = hspFMDB.getForm (xmlGrid.getId(), session.getHspSessionId());
	    if (null == form)
	    {
	      throw new HspRuntimeException("MSG_NO_FORM_EXIST");
	    }
		
		if (!hspSecDB.userHasFormAccess(form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
		
		xmlGrid.saveExcelFormatting ( );
		
		// Reloads after saving formats so the written grid reflects the stored state.
		xmlGrid.reLoadCurrentPage (hspFMDB, session.getHspSessionId());
	
		response.startResponse("SaveFormStyles");
		xmlGrid.write(response, getUserID (hspJS, session));
		response.submit();
	
		logger.exiting();
	}
	
	private void saveFormGrid(boolean online) throws IOException, SAXException, LoginException, Exception
	{
		logger.entering(online);
		
		called = true;
		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
		HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
		
	    HspForm form = hspFMDB.getForm (xmlGrid.getId(), session.getHspSessionId());
	    if (null == form)
	    {
	      throw new HspRuntimeException("MSG_NO_FORM_EXIST");
	    }
		
		if(!hspSecDB.userHasFormAccess(form, session.getHspSessionId()))
		{
			throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
		}
	
		if (!online)
		{
			// The session form id is updated before the offline check, so it changes even when
			// that check throws.
			if (session.getFormId() != xmlGrid.getId())
				session.setFormId(xmlGrid.getId());
			
			if (!form.OfflineUsageEnabled())
			{
				Properties p = new Properties();					
				p.put("FORM_NAME", form.getName());
				throw new HspRuntimeException("MSG_FORM_NOT_AVAIL_FOR_OFFLINE_SYNC_FAILED",p);
			}
		}
		else
		{	
			// Online saves reset the session form id to -1.
			session.setFormId(-1);
		}
	
		// The save comes before the reload, so the response shows the stored values. Online gets
		// the full grid, offline only the info message.
		xmlGrid.save(hspFMDB, session.getHspSessionId(), session.getApplication(), true);
		
		xmlGrid.reLoadCurrentPage (hspFMDB, session.getHspSessionId());
	
		if (online)
			response.startResponse("WriteBack");
		else
			response.startResponse("SyncBack");
	
		if (online)
			xmlGrid.write(response, getUserID (hspJS, session));
		else
			xmlGrid.writeInfoMessage(response);
			
		response.submit();
		logger.exiting();
	}

    public void getFormInstruction(String formName) throws LoginException, InvalidFormException,
            IOException, SAXException {

        logger.entering(formName);

        called = true;

        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
        HspAnnotation annotation = null;

        // A plain form is looked up first, so a plain form with the same name hides a composite
        // form.
        HspForm form = getFormByName(formName);

        if (form != null) {
            // Access is checked before any instructions are read, so a user without access gets
            // only the error.
            if (!hspSecDB.userHasFormAccess(form, session.getHspSessionId())) {
                throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
            }

            Vector instructions = hspFMDB.getFormInstructions(form.getId(),
                    session.getHspSessionId());
            // Only the first instruction is returned. With none, the instruction element carries
            // null.
            if (instructions != null && instructions.size() > 0)
                annotation = (HspAnnotation) instructions.get(0);
        } else {
            HspCompositeForm compForm = getCompositeFormByName(formName);
            if (compForm == null) {
                throw new InvalidFormException(formName);
            }

            if (!hspSecDB.userHasCompositeFormAccess(compForm, session.getHspSessionId())) {
                throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
            }

            Vector instructions = hspFMDB.getFormInstructions(compForm.getId(),
                    session.getHspSessionId());
            if (instructions != null && instructions.size() > 0)
                annotation = (HspAnnotation) instructions.get(0);
        }

        response.startResponse("GetFormInstruction");
        response.dataDoNotRemoveNewLine("instruction",
                (annotation != null && annotation.getContents() != null) ? annotation.getContents() : null);
        response.submit();

        logger.exiting();
    }

    public void setAlsTable(String aliasTbl) throws LoginException {
        logger.entering(aliasTbl);

        HspJS hspJS = session.getHspJS(home);
        // A null, blank or "none" (any case) name leaves alsTableId unchanged, so an earlier
        // selection stays in effect.
        if (aliasTbl != null && aliasTbl.trim().length() > 0 && !aliasTbl.equalsIgnoreCase("none")) {
            HspAliasTable tbl = hspJS.getAlsDB(session.getHspSessionId()).getAliasTable(aliasTbl);
            if (tbl == null) {
                Properties pr = new Properties();
                pr.put("ALIAS_TABLE", aliasTbl);
                throw new HspSmartViewProviderException(1000, "MSG_INVALID_ALIAS_TABLE", pr);
            }

            // createCells and createPOV read this id, so the table must be selected before they
            // are called.
            alsTableId = tbl.getId();
        }

        logger.exiting(Integer.valueOf(alsTableId));
    }

    public Cells createCells() throws LoginException {
        return new Cells(session.getHspJS(home), alsTableId, session.getHspSessionId());
    }

    public XMLPUnit createXMLPUnit(Attributes attributes) throws LoginException,
            InvalidAliasTableException {
        logger.entering(attributes);
        HspJS hspJS = session.getHspJS(home);
        HspAliasTable hspAlsTbl = null;
        if (attributes != null) {
            for (int n = 0; n < attributes.getLength(); n++) {
                // The attribute name is matched case-insensitively. Only the first alsTblID
                // attribute is looked at, because of the break below.
                if (attributes.getQName(n).compareToIgnoreCase("alsTblID") == 0) {
                    String alsTbl = attributes.getValue(n).trim();
                    if (alsTbl != null && alsTbl.length() > 0) {
                        HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());
                        // A non-numeric value throws NumberFormatException. A numeric id with no
                        // alias table throws InvalidAliasTableException.
                        hspAlsTbl = hspAlsDB.getAliasTable(Integer.parseInt(alsTbl));
                        if (hspAlsTbl == null)
                            throw new InvalidAliasTableException(alsTbl);
                    }
                    break;
                }
            }
        }
        logger.exiting();
        return new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());
    }

    public XMLCopyVersion createXMLCopyVersion(Attributes attributes) throws LoginException,
            InvalidAliasTableException {
        return new XMLCopyVersion((HspJSImpl) session.getHspJS(home), session.getHspMsgs(),
                session.getHspSessionId());
    }

    public POV createPOV() throws LoginException {
        return new POV(session.getHspJS(home).getDEDB(session.getHspSessionId()), alsTableId,
                session.getHspSessionId());
    }
    

    public XMLDetails createDetails(int ordinal) {
        // A cube in the session selects the ad hoc grid. Otherwise the form grid creates the
        // details.
        return (session.getCube() != null) ? xmlAdhocGrid2.createDetails(ordinal) : xmlGrid.createDetails(ordinal);
    }

    public void getDetails(String cubeName, POV pov, Cells cells) throws Exception {
        logger.entering(cubeName, pov, cells);

        called = true;
        HspJS hspJS = session.getHspJS(home);

        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
        HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);

        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        // There is one column detail per cell, in the same order as the cell indexes, each
        // resolved against the given POV.
        HspColumnDetail columnDetails[] = new HspColumnDetail[cells.size()];
        for (int i = 0; i < columnDetails.length; i++) {
            columnDetails[i] = hspFMDB.getColumnDetail(cells.getCoordinates(i, pov),
                    cube.getPlanType(), session.getHspSessionId());
        }

        HspSupportingDetail detail = new HspSupportingDetail(columnDetails, cells.getDimIds(),
                null);

        response.startResponse("GetDetails");
        response.startElement("details");

        XMLDetails details = new XMLDetails(detail);
        // Each supporting detail row is written as its own entry inside the details element.
        for (int row = 0; row < detail.getNumberRows(); row++) {
            details.write(response, row);
        }

        response.endElement("details");
        response.submit();

        logger.exiting();
    }

    public void exportCalcScripts(String planTypeName, String formName, String runOnSave,
            String hasRTP) throws LoginException, HspOlapException, SAXException, IOException,
            InvalidCalcException {
        logger.entering(planTypeName, formName, runOnSave, hasRTP);

        called = true;
        HspJSImpl hspJSimpl = (HspJSImpl) session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJSimpl.getFMDB(session.getHspSessionId());

        HspFormCalc hspFormCalc[];

        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJSimpl.getDEDB(session.getHspSessionId());
        // A plan type name takes precedence over a form name. With neither,
        // IllegalArgumentException is thrown.
        if (planTypeName != null) {
            HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
            hspFormCalc = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
        } else if (formName != null) {
            HspForm form = getFormByName(formName);
            if (form == null) {
                logger.finer("form {0} does not exist in planning", formName);
                throw new IllegalStateException("form " + formName + " does not exist in planning");
            }

            Vector calcs;
            boolean bRunOnSaveFilter = HspUtils.getBooleanFromString(runOnSave);
            boolean bhasRTPFilter = HspUtils.getBooleanFromString(hasRTP);

            // With neither filter set, all filtered form calcs are used. Any filter goes through
            // getFilteredCalcs.
            if (!bRunOnSaveFilter && !bhasRTPFilter) {
                calcs = hspFMDB.getFilteredFormCalcs(form.getId(), session.getHspSessionId());
            } else {
                calcs = getFilteredCalcs(hspJSimpl, hspFMDB, hspDEDB, form.getId(),
                        bRunOnSaveFilter, bhasRTPFilter);
            }

            hspFormCalc = new HspFormCalc[calcs.size()];
            calcs.toArray(hspFormCalc);
        } else {
            throw new IllegalArgumentException();
        }

        response.startResponse("exportCalcScripts");
        response.startElement("rules");
        String fileName;
        if (hspFormCalc != null) {
            for (int i = 0; i < hspFormCalc.length; i++) {
                logger.finer(hspFormCalc[i].calcType + " " + hspFormCalc[i].getName());
                // Only calcs of type 3 are exported. All other types are just logged.
                if (hspFormCalc[i].calcType == 3)// 3== calc
                {
                    fileName = createUniquelocalFileName();
                    HspCube hspCube = planTypeName != null ? hspDEDB.getCubeByPlanTypeName(planTypeName) : hspDEDB.getCubeByPlanType(hspFormCalc[i].getPlanType());
                    if (hspFormCalc[i].getName() != null && hspFormCalc[i].getName().trim() != null) {
                        // The server writes the calc script to a local file,
                        // which is sent encoded to the client and then deleted.
                        try {
                            hspJSimpl.createLocalObject(session.getHspSessionId(),
                                    hspCube.getName(), hspFormCalc[i].getName(),
                                    2L, fileName);
                            // The inner catch lets deleteLocalObject still run when encoding or
                            // writing the element fails.
                            try {
                                AttributesImpl atts = new AttributesImpl();
                                atts.addAttribute("", "name", "", "", hspFormCalc[i].getName());
                                response.dataElement("calc", atts, HspBytesEncoder.encodeFile(fileName));
                            } catch (Throwable t) {
                                logger.error("HSP-16005", t);
                            }
                            hspJSimpl.deleteLocalObject(session.getHspSessionId(), fileName);
                        } catch (Throwable t) {
                            logger.error("HSP-16007", t);
                        }
                    }
                }
            }
        }
        response.endElement("rules");
        response.submit();
        logger.exiting();
    }

    /**
     * Enumerates all the rules associated with a form.
     */
    public void enumBusinessRulesForForm(String formName) throws LoginException, HspOlapException,
            SAXException, IOException, InvalidCalcException {
        logger.entering();

        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());

        HspForm form = getFormByName(formName);
        if (form == null) {
            logger.fine("form " + formName + " does not exist in planning");
            throw new IllegalStateException("form " + formName + " does not exist in planning");
        }

        Vector calcs = hspFMDB.getFilteredFormCalcs(form.getId(), session.getHspSessionId());

        response.startResponse("EnumBusinessRulesForForm");
        response.startElement("rules");
        if (calcs != null) {
            for (int n = 0; n < calcs.size(); n++) {
                XMLBusinessRule rule = new XMLBusinessRule(hspJS, session.getApplication(),
                        session.getHspSessionId());
                HspFormCalc calc = (HspFormCalc) calcs.elementAt(n);
                // A calc of type 3 named CURRENCY, in any letter case, is left out of the listing.
                if (calc.getCalcType() == 3
                        && calc.getName().compareToIgnoreCase("CURRENCY") == 0)
                    continue;
                HspCube cube = hspDEDB.getCubeByPlanType(calc.getPlanType());
                // The run-on-save and run-on-load flags are true only when the stored value is
                // exactly 1.
                rule.write(response, calc, (cube != null) ? cube.getCubeName() : null,
                        calc.getRunOnSave() == 1, calc.getRunOnLoad() == 1, getHspBaseMsg(),
                        false);
                // isComposite: always false here
            }
        }
        response.endElement("rules");
        response.submit();
        logger.exiting();
    }

    /**
     * Enumerates the rules of a plan type or, when no plan type is given, of a form or
     * composite form, optionally filtered by run on save and runtime prompts.
     */
    public void enumBusinessRules(String planTypeName, String formName, String runOnSave,
            String hasRTP) throws LoginException, InvalidCubeException, InvalidFormException,
            HspOlapException, SAXException, IOException, InvalidCalcException {
        logger.entering(planTypeName, formName, runOnSave, hasRTP);

        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
        HspFormCalc hspFormCalcs[];
        boolean bRunOnSaveFilter = HspUtils.getBooleanFromString(runOnSave);
        boolean bhasRTPFilter = HspUtils.getBooleanFromString(hasRTP);

        int formId = 0;
        HspForm form = null;
        boolean bCompositeContext = false;
        // A plan type takes precedence over the form name. With neither, error 1000 is raised.
        if (planTypeName != null) {
            HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
            // An unknown plan type name is rejected here, before any response element is started.
            if (hspCube == null)
                throw new InvalidCubeException(planTypeName);

            hspFormCalcs = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
        } else if (formName != null) {
            form = getFormByName(formName);

            // Failing a plain form, the name is tried as a composite form. Only when both lookups
            // fail is InvalidFormException thrown.
            if (form != null)
                formId = form.getId();
            else {
                HspCompositeForm compositeForm = getCompositeFormByName(formName);
                if (compositeForm == null)
                    throw new InvalidFormException(formName);

                formId = compositeForm.getId();
                bCompositeContext = true;
            }

            Vector calcs;
            // This must be set before getFilteredCalcs runs, because HBRuleHasNonHiddenRTPs reads
            // the run-on-save state from the session to decide where prompt values come from.
            session.setRunOnSaveState(bRunOnSaveFilter);

            if (!bRunOnSaveFilter && !bhasRTPFilter) {
                if (!bCompositeContext) {
                    calcs = hspFMDB.getFilteredFormCalcs(formId, session.getHspSessionId());
                } else {
                    // For a composite form, both filter arguments are passed as false, matching
                    // this unfiltered branch.
                    calcs = hspFMDB.getFilteredFormCalcsForComposite(formId, false, false, session.getHspSessionId());
                }
            } else {
                calcs = getFilteredCalcs(hspJS, hspFMDB, hspDEDB, formId, bRunOnSaveFilter,
                        bhasRTPFilter);
            }

            hspFormCalcs = (HspFormCalc[]) calcs.toArray(
                    new HspFormCalc[calcs.size()]);
        } else {
            throw new HspSmartViewProviderException(1000, "MSG_PROVIDER_ERROR");
        }
        response.startResponse("EnumBusinessRules");
        response.startElement("rules");

        if (hspFormCalcs != null) {
            HspCube cube;
            String cubeName;
            // Enumerate rules
            XMLBusinessRule rule = new XMLBusinessRule(hspJS, session.getApplication(),
                    session.getHspSessionId());
            for (HspFormCalc hspCalc : hspFormCalcs) {
                if (planTypeName != null) {
                    HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
                    // Only calcs whose plan type includes every bit of the cube's plan type are
                    // listed. For example, with cube plan type 2, a calc with plan type 3 passes
                    // (3 & 2 = 2), while a calc with plan type 1 is skipped (1 & 2 = 0).
                    if ((hspCalc.getPlanType() & hspCube.getPlanType()) == hspCube.getPlanType()) {
                        rule.write(response, hspCalc, hspCube.getCubeName(),
                                bRunOnSaveFilter, false, getHspBaseMsg(), bCompositeContext);
                    }
                } else {
                    // Without a plan type, each calc is written under the cube of its own plan
                    // type. A missing cube gives an empty name.
                    cube = hspDEDB.getCubeByPlanType(hspCalc.getPlanType());
                    cubeName = (cube != null) ? cube.getCubeName() : "";
                    rule.write(response, hspCalc, cubeName, bRunOnSaveFilter, false, getHspBaseMsg(), bCompositeContext);
                }
            }
        }
        response.endElement("rules");
        response.submit();
        logger.exiting();
    }

    /**
     * Returns the form's calcs filtered by run on save and/or non-hidden runtime prompts.
     */
    protected Vector getFilteredCalcs(HspJS hspJS, HspFMDBImpl hspFMDB, HspDEDBImpl hspDEDB,
            int formId, boolean bRunOnSaveFilter, boolean bhasRTPFilter) {
        Vector calcs = new Vector();
        // Each branch handles one combination of the two filters. With both flags false, no branch
        // matches and an empty vector is returned, so callers handle that case themselves.
        if (bRunOnSaveFilter && !bhasRTPFilter) {
            List runOnSaveCalcs = hspFMDB.getRunOnSaveCalcs(formId, session.getHspSessionId());
            calcs = new Vector(runOnSaveCalcs);
        } else if (bhasRTPFilter && !bRunOnSaveFilter) {
            try {
                Vector RTPcalcs = hspFMDB.getHBRRunOnSaveRTP(formId,
                        session.getHspSessionId());
                if (RTPcalcs != null) {
                    for (int n = 0; n < RTPcalcs.size(); n++) {
                        HspFormCalc hspFormCalc = (HspFormCalc) RTPcalcs.elementAt(n);
                        if (HBRuleHasNonHiddenRTPs(hspJS, hspFormCalc, formId))
                            calcs.add(hspFormCalc);
                    }
                }
            } catch (Exception e) {
                logger.finer("failed to list of HBR business rules.");
            }

        } else if (bRunOnSaveFilter && bhasRTPFilter) {
            List runOnSaveCalcs = hspFMDB.getRunOnSaveCalcs(formId, session.getHspSessionId());
            try {
                // This lookup tells whether formId is a composite form, which decides below
                // whether prompts are checked.
                HspCompositeForm cf = hspFMDB.getCompositeForm(formId, session.getHspSessionId());
                Vector RTPcalcs = hspFMDB.getHBRRunOnSaveRTP(formId,
                        session.getHspSessionId());
                if (RTPcalcs != null) {
                    Iterator it = runOnSaveCalcs.iterator();
                    calcs = new Vector();
                    while (it.hasNext()) {
                        HspFormCalc OnSaveCalc = (HspFormCalc) it.next();
                        for (int n = 0; n < RTPcalcs.size(); n++) {
                            HspFormCalc hspFormCalc = (HspFormCalc) RTPcalcs.elementAt(n);
                            // The result is the run-on-save calcs whose calc id also appears in
                            // the prompt list. A calc is added once per matching entry in that
                            // list.
                            if (OnSaveCalc.getCalcId() == hspFormCalc.getCalcId()) {
                                // A non-null composite form means formId names a composite form.
                                // Then every matching calc is kept without checking its prompts.
                                if (cf != null) {
                                    calcs.add(OnSaveCalc);
                                } else if (HBRuleHasNonHiddenRTPs(hspJS, hspFormCalc, formId)) {
                                    calcs.add(OnSaveCalc);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.finer("failed to list of HBR business rules.");
            }
        }
        return calcs;
    }

    protected boolean HBRuleHasNonHiddenRTPs(HspJS hspJS, HspFormCalc calc, int formId) {
        boolean bRes = false;
        // A null hspJS is rejected before the session is touched.
        if (hspJS == null)
            throw new IllegalArgumentException();

        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        try {
            HBRParam[] param;
            // When a form id is given and the calc uses most-recent values or run on save is
            // requested, prompt values come from the form's recent pages. Otherwise the calc's own
            // prompts are read.
            if (formId != 0 && (calc.getUseMru() || session.getRunOnSaveState())){
                param = HspRTPUtils.getRTPValueFromForm(calc, formId, session.getRecentPages(), session.getApplication(), hspJS, session.getHspSessionId());
            }
            else {
                param = hspFMDB.getRTPs(calc, session.getHspSessionId());
            }
            HspRTPUtils.setHiddenValues(param, calc.getPlanType(), null, hspJS, session.getHspSessionId());
            // Under the same condition, a visible prompt alone is not enough. Either the prompt
            // must not be hidden, or some prompt must also be visible or editable.
            if (formId != 0 && (calc.getUseMru() || session.getRunOnSaveState())) {
                bRes = HspRTPUtils.containsVisibleRTPs(param)
                    && (!calc.getHidePrompt()
                            || HspRTPUtils.containsVisibleOrEditableRTPs(param));
            } else {
                bRes = HspRTPUtils.containsVisibleRTPs(param);
            }
        } catch (Exception e) {
            // Any failure while reading or evaluating prompts is only logged, so the calc counts
            // as having no visible prompts.
            logger.finer(e);
        }
        return bRes;
    }

	/**
	 * Enumerates run-time prompts for the specified business rule.
	 * 
	 * @param planTypeName
	 *            Name of plan type.
	 * @param formName
	 *            Name of the form.
	 * @param ruleName
	 *            Name of the business rule.
	 * @param type
	 *            Type of the business rule.
	 * @param bEnumDetails
	 *            "true" to also write the smart list details.
	 */
	public void enumRunTimePrompts(String planTypeName,
			String formName, String ruleName, String type, String bEnumDetails)
			throws Exception {

		logger.entering(planTypeName, formName, ruleName, type, bEnumDetails);

		this.called = true;

		HspJS hspJS = session.getHspJS(home);

		String currentApp = session.getApplication();
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		
		HspFormCalc calc = new HspFormCalc();
		StringBuffer calcFormBuf = new StringBuffer();
		// The label is wrapped in angle brackets and trimmed, matching the form in which the
		// client sends the built-in rule names.
		String calculateForm = calcFormBuf.append("<")
				.append(getHspBaseMsg().LABEL_CALCULATE_FORM).append(
						">").toString().trim();
		StringBuffer calcCurrenciesBuf = new StringBuffer();
		String calcuateCurrencies = calcCurrenciesBuf.append(
				"<").append(
				getHspBaseMsg().LABEL_CALCULATE_CURRENCIES).append(
				">").toString().trim();

		HspForm form = null;
		HspCompositeForm compForm = null;
		Vector calcs = null;

        // Outside right-click mode the custom menu state is cleared. This turns off the MRU
        // seeding and the launch-value filtering further down.
        if(!(rightMouseClickMode))
        {
           session.setCustomMenuState(false);
        }

		// associate with a form or a calculation
		if (formName != null) {
			form = getFormByName(formName);
			if (form != null) {
				calcs = hspFMDB.getFormCalcs(form.formId, session.getHspSessionId());
			} else {
				compForm = getCompositeFormByName(formName);
				if (compForm == null)
					throw new InvalidFormException(formName.substring(formName
							.lastIndexOf('/') + 1));
				calcs = hspFMDB.getFilteredFormCalcsForComposite(compForm
						.getId(), false, false, session.getHspSessionId());
			}

			if (calcs != null) {
				for (int n = 0; n < calcs.size(); n++) {
					HspFormCalc formCalc = (HspFormCalc) calcs.elementAt(n);
					// Exact, case-sensitive match. With no match, calc stays the new HspFormCalc
					// created above, so prompts are read for an unnamed calc.
					if (formCalc.getName().compareTo(ruleName) == 0) {
						calc = formCalc;
						break;
					}
				}
			}
		} else if (ruleName != null) {
			HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
			if (hspCube != null) {
                HspFormCalc[] formCalcs = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
				for (int n = 0; n < formCalcs.length; n++) {
					HspFormCalc formCalc = formCalcs[n];
					// The calc's plan type mask must contain every bit of the cube's plan type.
					// For example, calc 3 with cube 2 gives 3 & 2 = 2, a match, while calc 1 with
					// cube 2 gives 0.
					if ((formCalc.getName().compareTo(ruleName) == 0)
							&& ((formCalc.getPlanType() & hspCube.getPlanType()) == hspCube
									.getPlanType())) {
						calc = formCalc;
						break;
					}
				}
			}
		}
		// The caller's type always overrides the type stored on the matched calc.
		calc.setCalcType(XMLBusinessRule.getType(type));

		// Start generating response
		response.startResponse("EnumRunTimePrompts");
		//Removing <> from the response
		if (calc.getCalcType() == 3) {
			if (calculateForm.equals(ruleName)) {
				ruleName = "DEFAULT";
			} else if (calcuateCurrencies.equals(ruleName)) {
				ruleName = "CURRENCY";
			}
		}
		HBRParam[] param = null;

		// Prompt values come from the form's pages when the calc uses MRU or run-on-save is set.
		// For a composite form, the subform owning the calc supplies the pages. If the calc
		// belongs to the composite itself, the stored RTPs are used.
		if (formName != null && (calc.getUseMru() || session.getRunOnSaveState())) {
			if (compForm != null) {
				if ((compForm.getId()) != calc.getFormId()) {
					param = HspRTPUtils.getRTPValueFromForm(calc, calc
							.getFormId(), session.getCompositeFormPages(compForm
							.getId(), calc.getFormId()), session
							.getApplication(), hspJS,  session.getHspSessionId());
				} else {
					param = hspFMDB.getRTPs(calc, session.getHspSessionId());
				}
			} else {
				param = HspRTPUtils.getRTPValueFromForm(calc, form.getId(),
						session.getRecentPages(), session.getApplication(),
						hspJS,  session.getHspSessionId());
			}
		} else {
			// Any failure while reading or seeding RTPs is reported to the client as code 1000
			// with MSG_INVALID_BUSINESS_RULE_SELECTION.
			try {
				param = hspFMDB.getRTPs(calc, session.getHspSessionId());

				if(session.getCustomMenuState()) {
					HspRTPUtils.setRTPValues(param, session.mruMembers,
							calc.getPlanType(), currentApp, hspJS, session
									.getHspSessionId());
				}
			} catch (Exception e) {
				throw new HspSmartViewProviderException(1000,
						"MSG_INVALID_BUSINESS_RULE_SELECTION");
			}
		}
		
		//Set the cube
		HspCube cube = null;
		// A cube is resolved only for classic applications. Otherwise null is passed to the prompt
		// writer.
		if (hspJS.isClassicApp()) {
			if(formName == null || formName.length() == 0){
				cube = hspDEDB.getCubeByPlanTypeName(planTypeName);
			}else{
				int nPlanType2 = calc.getPlanType();
				if (nPlanType2==HspConstants.PLAN_TYPE_ALL)
					nPlanType2 = form.getPlanType();
				cube = hspDEDB.getCubeByPlanType(nPlanType2);
			}
		}
		
		// Reset hidden RTP values
		HspRTPUtils.setHiddenValues(param, calc.getPlanType(), null, hspJS, session.getHspSessionId());

		response.startElement("prompts");
		if (param != null) {

			if(session.getCustomMenuState()) {
				for (int i = 0; i < param.length; ++i) {
					// A prompt with readWriteMode 2 is skipped only when it already has a
					// non-blank launch value. Without one it is still written so the user can
					// supply it.
					if ((param[i].readWriteMode != 2)
							|| // visible?
							(param[i].launchValue == null) || // no values?
							(param[i].launchValue.trim().length() <= 0)) {

						XMLRunTimePrompt.write(param[i], response, hspDEDB,
								hspBaseMsg, cube, session.getHspSessionId());
					}
				}
			} else if (formName == null || (!calc.getUseMru())) {
				// In this branch, prompts with readWriteMode 2 are never written.
				for (int i = 0; i < param.length; ++i)
					if (param[i].readWriteMode != 2)
						XMLRunTimePrompt.write(param[i], response, hspDEDB,
								hspBaseMsg, cube, session.getHspSessionId());
			} else {
				// Prompts are written only if at least one is visible, and either the calc does
				// not hide prompts or some prompt is visible or editable.
				if ((HspRTPUtils.containsVisibleRTPs(param))
						&& ((!calc.getHidePrompt()) || ((HspRTPUtils
								.containsVisibleOrEditableRTPs(param))))) {
					for (int i = 0; i < param.length; ++i) {
						if ((param[i].readWriteMode != 2)
								|| // visible?
								(param[i].launchValue == null) || // no values?
								(param[i].launchValue.trim().length() <= 0)) {

							XMLRunTimePrompt.write(param[i], response,
									hspDEDB, hspBaseMsg, cube, session.getHspSessionId());
						}
					}
				}
			}
		}
		response.endElement("prompts");

		// Only the exact lowercase string "true" enables smart list details.
		if (bEnumDetails != null
				&& bEnumDetails.compareTo("true") == 0
				&& param != null) {
			// The set keeps each smart list once. Its iteration order is unspecified, so the order
			// of the details is too.
			HashSet enumSet = new HashSet();
			for (int i = 0; i < param.length; i++) {
				String enumName = param[i].getEnumName();
				if (enumName != null && enumName.length() > 0
						&& param[i].readWriteMode != 2) {
					HspEnumeration smartList = hspDEDB
							.getEnumeration(enumName);
					if ((smartList != null) && (!enumSet.contains(smartList))) {
						enumSet.add(smartList);
					}
				}
			}
			Enumeration.writeEnumDetails(response, new Vector(enumSet),
					hspBaseMsg);
		}

		// Finish the dialog definition and send the response
		response.submit();

		logger.exiting();
	}

	/**
	 * Launches the specified business rule.
	 * 
	 * @param planTypeName
	 *            Name of plan type.
	 * @param formName
	 *            Name of the form.
	 * @param ruleName
	 *            Name of the business rule.
	 * @param type
	 *            Type of the business rule.
	 * @param rtpObject
	 *            Run-time prompts specified when launching the business rule.
	 */
	public void launchBusinessRule(String planTypeName, String formName,
			String ruleName, String type, Object rtpObject) throws SAXException,
			Exception, IOException, InvalidFormException {
		logger.entering(planTypeName, formName, ruleName, type, rtpObject);

		this.called = true;

		HspJS hspJS = session.getHspJS(home);
		
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		
		HspFormCalc calc = new HspFormCalc();
		HspCube hspCube = null;
		HspForm form = null;
		HspCompositeForm compForm = null;
		StringBuffer calcFormBuf = new StringBuffer();
		String calculateForm = calcFormBuf.append("<")
				.append(getHspBaseMsg().LABEL_CALCULATE_FORM).append(
						">").toString().trim();
		StringBuffer calcCurrenciesBuf = new StringBuffer();
		String calcuateCurrencies = calcCurrenciesBuf.append(
				"<").append(
				getHspBaseMsg().LABEL_CALCULATE_CURRENCIES).append(
				">").toString().trim();
		HspFormCalc[] hspFormCalc = null;

		RTP rtp = HspUtils.nullifyEmptyStringObject(RTP.class, rtpObject);

		// associate with a plan type or a form
		if (planTypeName != null) {
			hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
			hspFormCalc = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
		} else if (formName != null) {
			Vector<HspFormCalc> calcs = null;
			form = getFormByName(formName);
			if (form != null) {
				calcs = hspFMDB.getFilteredFormCalcs(form.formId, session.getHspSessionId());
			} else {
				compForm = getCompositeFormByName(formName);
				if (compForm == null)
					throw new InvalidFormException(formName.substring(formName
							.lastIndexOf('/') + 1));
				calcs = hspFMDB.getFilteredFormCalcsForComposite(
						compForm.getId(), false, false, session.getHspSessionId());
			}
			if (calcs.size() > 0)
				hspFormCalc = calcs
						.toArray(new HspFormCalc[calcs.size()]);
		}

		// An empty candidate list is reported as an invalid form, named by the last path segment
		// of formName.
		if (hspFormCalc == null || hspFormCalc.length == 0)
			throw new InvalidFormException(formName.substring(formName
					.lastIndexOf('/') + 1));

		calc.setCalcType(XMLBusinessRule.getType(type));

		//  workAround for REMOVING <>  Specific starting  line for calc and cur
		boolean bFound = false;
		if (calc.getCalcType() == 3) {
			String origRuleName = ruleName;
			// Uses startsWith rather than equals because the launched label may carry a " - "
			// suffix naming a subform of a composite form. enumRunTimePrompts matches the bare
			// label exactly.
			if (ruleName.startsWith(calculateForm)) {
				ruleName = "DEFAULT";
				bFound = true;
			} else if (ruleName.startsWith(calcuateCurrencies)) {
				ruleName = "CURRENCY";
				bFound = true;
			}
            if ( bFound && compForm != null){
                String calcFormSprtr = " - ";
                // Takes the text after the first " - ", so "<X> - Sub1" gives "Sub1". If the
                // separator is absent, indexOf returns -1 and the substring starts at index 2.
                String subFormName = origRuleName.substring(origRuleName.indexOf(calcFormSprtr, 0) + calcFormSprtr.length());
                if(subFormName != null){
                    form = hspFMDB.getForm(subFormName, session.getHspSessionId());
                }
                if(form == null)
                     throw new InvalidFormException(subFormName);
            }
			//End removing <>
		}
		// The name is set before the search. When a built-in label was matched, no search runs and
		// this new calc keeps type 3 with name DEFAULT or CURRENCY. When nothing matches, it keeps
		// the requested name and type.
		calc.setCalcName(ruleName);
		if (!bFound) {
			for (HspFormCalc formCalc : hspFormCalc) {
				if (formCalc != null) {
					// Matching here ignores case, while enumRunTimePrompts compares names exactly.
					if (formCalc.getName().compareToIgnoreCase(ruleName) == 0) {
						calc = formCalc;
						break;
					}
				}
			}
		}

		boolean bSuccess = true;
		// The built-in DEFAULT and CURRENCY calcs run on an empty grid of the form. The page comes
		// from the request for a plain form and from the session's stored pages for a composite
		// subform.
		if (calc.getCalcType() == 3
				&& (calc.getCalcName().equals("DEFAULT") || calc.getCalcName()
						.equals("CURRENCY"))) {
			HspFormGrid grid = hspFMDB.getEmptyFormGrid(form.getId(), session.getHspSessionId());
			if (compForm == null) {
				grid.setCurrentPage(rtp.getCurrentPage(), true);
				hspFMDB.runFormCalc(grid, ruleName, session.getHspSessionId());
			} else {
				HspFormCell[] pages = session.getCompositeFormPages(compForm
						.getId(), form.getId());
				if (pages != null) {
					grid.setCurrentPage(pages);
				}
				hspFMDB.runFormCalc(grid, ruleName, session.getHspSessionId());
			}
		} else {
			HBRParam[] params = hspFMDB.getRTPs(calc, session.getHspSessionId());
			if (params != null) {
				if(session.getCustomMenuState()) {
					HspRTPUtils.setRTPValues(params, session.mruMembers, calc
						.getPlanType(), session.getApplication(), hspJS,
							session.getHspSessionId());
				}
				// With hidden prompts, the caller's values are applied before hidden values are
				// reset and validated, so they count toward validation. In the branch below,
				// validation runs first and caller values are applied afterwards.
				if (calc.getHidePrompt() && calc.getUseMru()
						&& (form != null || compForm != null)) {
					if (compForm != null) {
						// When the calc belongs to the composite itself, the stored RTPs fetched
						// above are kept.
						if (calc.getFormId() != compForm.getId()) {
							params = HspRTPUtils.getRTPValueFromForm(calc, calc
									.getFormId(), session.getCompositeFormPages(
									compForm.getId(), calc.getFormId()),
									session.getApplication(), hspJS, session.getHspSessionId());
						}
					} else {
						params = HspRTPUtils.getRTPValueFromForm(calc, form
								.getId(), session.getRecentPages(), session
								.getApplication(), hspJS, session.getHspSessionId());
					}
					setRTPvalues(calc, params, rtp);
					HspRTPUtils.setHiddenValues(params, calc.getPlanType(),
							null, hspJS, session.getHspSessionId());
					if (!HspRTPUtils.validateHiddenRtps(params))
						throw new HspRuntimeException("MSG_HIDDEN_VARS");
				} else {
					if (calc.getUseMru() && (form != null || compForm != null)) {
						if (compForm != null) {
							if (calc.getFormId() != compForm.getId()) {
								params = HspRTPUtils.getRTPValueFromForm(calc,
										calc.getFormId(), session
												.getCompositeFormPages(compForm
														.getId(), calc
														.getFormId()), session
												.getApplication(), hspJS, session.getHspSessionId());
							}
						} else {
							params = HspRTPUtils.getRTPValueFromForm(calc, form
									.getId(), session.getRecentPages(), session
									.getApplication(), hspJS,  session.getHspSessionId());
						}
					}

					HspRTPUtils.setHiddenValues(params, calc.getPlanType(),
							null, hspJS, session.getHspSessionId());
					if (!HspRTPUtils.validateHiddenRtps(params))
						throw new HspRuntimeException("MSG_HIDDEN_VARS");
					setRTPvalues(calc, params, rtp);
				}
			}
			// Only a true result produces the success response. False raises
			// MSG_INVALID_CALC_GENERAL and nothing is submitted.
			bSuccess = hspFMDB.runCalcScript(session.getHspSessionId(), calc, params);
		}

		// Generate an XML response to indicate the calculation was
		// successful
		if (bSuccess) {
			response.startResponse("LaunchBusinessRule");
			response.data("message", hspBaseMsg.MSG_CALC_SUCCESSFUL);
			response.submit();
		} else {
			throw new HspRuntimeException("MSG_INVALID_CALC_GENERAL");
		}

		logger.exiting();
	}

    /**
     * Applies the caller's value to each prompt, looked up by its full parameter name. Prompts
     * with no value in the request keep their current value.
     */
    private void setRTPvalues(HspFormCalc calc, HBRParam[] params, RTP rtp) throws LoginException, InvalidRTPValueException, MissingRTPValueException{

            HspJS hspJS = session.getHspJS(home);

            for (int i = 0; i < params.length; ++i){
                    String paramValue = rtp.getParamValue( XMLRunTimePrompt.getFullParamName(params[i]));
                    if ( paramValue != null) {
                            paramValue = HspRTPUtils.removeQuotesForSubstVARs( paramValue);
                            // This runs before each value is applied, and only for prompts that
                            // have a value.
                            filterHBRParamsForPM( params , rtp , i );
                           HspRTPUtils.setRTPValue( params[i], paramValue, calc.getPlanType(), false, session.getApplication(), hspJS, false,
                                       session.getHspSessionId());
                     }
            }
    }

	/**
	 * Returns originalPage unchanged unless MRU is enabled, the session holds MRU members, the
	 * grid has page dimensions and the page dimension ids are available.
	 */
	private Vector<String> updatePageFromMRUMembers(Vector<String> originalPage,
			HspFormGrid fGrid, HspDEDB hspDEDB) throws LoginException {

		HspPrefs prefs = getPreferencesOrDefault();

		// If MRU is enabled then retrieve the members from page grid params.
		// else return the originalPage.
		if (prefs.getEnableMRU() && session.mruMembers != null) {

			if (fGrid.getNumPageDims() > 0) {
				// Add members as specified by the report to saved ones for that
				// page.

				// 1. Update members.
				if (originalPage != null && originalPage.size() > 0) {
					for (int p = 0; p < originalPage.size(); p++) {
						HspMember mbr = hspDEDB.getMemberByName(originalPage
								.elementAt(p).toString());
						// Only members that appear on the grid's page are recorded as most
						// recently used.
						if (mbr != null && fGrid.getPageMember(mbr.getId()) != null)
							session.mruMembers.update(mbr.getDimId(), mbr.getId());
					}
				}
				// 2. Build return value.
				Vector<String> pageList = new Vector<String>();
				int[] pageDimIds = fGrid.getPageDimIds();
				if (pageDimIds != null) {
					int memberId = -1;
					// Builds one entry per page dimension, in the order of getPageDimIds, from the
					// member last recorded for that dimension.
					for (int p = 0; p < pageDimIds.length; p++) {
						memberId = session.mruMembers.get(pageDimIds[p]);
						pageList.add(fGrid.getPageMember(p, pageDimIds[p],
								memberId));
					}
					return pageList;
				} else {
					return originalPage;
				}
			} else {
				return originalPage;
			}
		}
		return originalPage;
	}

	/**
	 * Records the POV members first, then the current page members, skipping null cells. Nothing
	 * is recorded when MRU is disabled or the session has no MRU members.
	 */
	private void updateMRUMembers(HspFormGrid fGrid) throws LoginException {
		HspPrefs prefs = getPreferencesOrDefault();

		if (prefs.getEnableMRU() && session.mruMembers != null) {
			HspFormCell cell = null;
			// Update MRU members
			Vector povs = fGrid.getPOVs();
			if (povs != null) {
				for (int p = 0; p < povs.size(); p++) {
					cell = (HspFormCell) povs.elementAt(p);
					if (cell != null) {
						session.mruMembers.update(cell.getDimId(), cell
								.getMbrId());
					}
				}
			}
			HspFormCell[] page = fGrid.getCurrentPage();
			if (page != null) {
				for (int p = 0; p < page.length; p++) {
					cell = page[p];
					if (cell != null) {
						session.mruMembers.update(cell.getDimId(),
								cell.getMbrId());
					}
				}
			}
		}
	}

	/**
	 * @return preferences of the current user, if none are found, the default
	 *         preferences are returned
	 */
	private HspPrefs getPreferencesOrDefault() throws LoginException {
		HspPrefDB hspPrefDB = session.getHspJS(home).getPrefDB(session.getHspSessionId());
		HspPrefs prefs = hspPrefDB.getPrefs(session.getHspSessionId());
		if (prefs == null) {
			prefs = hspPrefDB.getDefaultPrefs(session.getHspSessionId());
		}
		return prefs;
	}

	/**
	 * Save MRU members info but only if MRU is enabled.
	 * 
	 * @param hspPrefDB
	 *            the database class to save to
	 * @param sessionid
	 *            session ID
	 * @param mrumembers
	 *            the object to save
	 */
	private void saveMRUMembers(HspPrefDB hspPrefDB, int sessionid, HspMRUMembers mrumembers) {
		// Uses the same default-preference fallback as getPreferencesOrDefault, but for the given
		// session id.
		HspPrefs prefs = hspPrefDB.getPrefs(sessionid);
		if (prefs == null) {
			prefs = hspPrefDB.getDefaultPrefs(sessionid);
		}

		if (prefs.getEnableMRU() && mrumembers != null) {
			hspPrefDB.saveMRUMembers(mrumembers, sessionid);
		}

	}

	/**
	 * Gets the value of an Essbase variable.
	 * 
	 * @param sessionID
	 *            session ID.
	 * @param hspFMDB
	 *            hspFMDB.
	 * @param appName
	 *            Application name.
	 * @param planType
	 *            Plan type.
	 * @param varName
	 *            Variable name.
	 * @return Value of the variable, or null if it is empty.
	 */
	public static String essGetVariable(int sessionID, HspFMDB hspFMDB,
			String appName, int planType, String varName) {

		logger.entering(sessionID, appName, planType, varName);

		String varValue = null;

		// A null or empty application name is rejected before any query.
		if (appName == null || appName.length() == 0) {
			throw new IllegalArgumentException("Invalid application name "
					+ appName);
		}

		varValue = hspFMDB.essGetVariable(appName, planType,
				varName, sessionID);

		// An empty value is returned as null, so callers only need to test for null.
		if (varValue == null || varValue.length() < 1) {
			varValue = null;
		}

		logger.exiting(varValue);

		return varValue;
	}

	/**
	 * Get HSP_USER_ID for the current user
	 * 
	 * @param hspJS
	 *            the HspJS to query
	 * @param session
	 *            the office session
	 * @return the user ID, or -1 if it cannot be determined
	 * @throws LoginException
	 * @throws RemoteException
	 */
	public int getUserID(HspJS hspJS, HspOfficeSession session)
			throws LoginException, RemoteException {
		// Returns -1 both without an HspJS and when the session is not logged in.
		if (hspJS != null) {
			try {
				return hspJS.getMyUserId(session.getHspSessionId());
			} catch (NotLoggedInException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Determine if the current user is an administrator or an interactive user
	 * 
	 * @param session
	 * @return isAdmin
	 * @throws LoginException
	 * @throws RemoteException
	 */
	protected boolean isAdminOrInterActiveUser(HspOfficeSession session)
			throws LoginException, RemoteException {
		HspSecDB hspSecDB = session.getHspJS(home).getSecDB(session.getHspSessionId());

		return adminOrInteractiveUser(hspSecDB.getUser(getUserID(session
				.getHspJS(home), session)));
	}

	/**
	 * Determine if the user ID is an administrator or an interactive user
	 * 
	 * @param userId
	 * @param sessionId
	 * @return isAdmin
	 * @throws LoginException
	 * @throws RemoteException
	 */
	protected boolean isAdminOrInterActiveUser(int userId, int sessionId)
			throws LoginException, RemoteException {
		HspSecDB hspSecDB = session.getHspJS(home).getSecDB(sessionId);

		return adminOrInteractiveUser(hspSecDB.getUser(userId));
	}

	/**
	 * Determine if the user is an administrator or an interactive user
	 * 
	 * @param user
	 * @return isAdmin
	 */
	protected boolean adminOrInteractiveUser(HspUser user) {
		if (user.isApplicationOwner() || user.isPlanningAdministrator()) {
			// user had Administrator role
			return true;
		}

		if ((user.getUserRole() & 0x00000002) == 0x00000002) {
			// user had Interactive user role
			return true;
		}
		return false;
	}

	/**
	 * Determine if Mass Allocate is enabled for the current user
	 * 
	 * @param session
	 * @return whether mass allocation is enabled
	 * @throws RemoteException
	 */
	protected boolean isMassAllocEnabled(HspOfficeSession session)
			throws LoginException, RemoteException {
		HspSecDB hspSecDB = session.getHspJS(home).getSecDB(session.getHspSessionId());

		HspUser user = hspSecDB.getUser(getUserID(session.getHspJS(home), session));

		return HspUtils.getBitMask(user.getHubRoles(), 0x00000040);
	}

	/**
	 * Return true if offline is enabled on the server side.
	 * 
	 * @return boolean value
	 * @throws LoginException
	 */
	protected boolean isOfflineEnabled() throws LoginException {
		// Any property value other than "true", in any letter case, means offline is disabled.
		return (session.getHspJS(home).getAppProperty(
				"ENABLE_FOR_OFFLINE")
				.compareToIgnoreCase("true") == 0);
	}

	/**
	 * Gets the maximum cell note size of the application and returns the
	 * maximum cell text allowed
	 * 
	 * @return cellTextMax
	 * @throws LoginException
	 */

	int getCellTextMax() throws LoginException {
		return session.getHspJS(home).getMaxCellNoteSize();
	}

	/**
	 * @param jSessionID
	 *            The jSessionID to set.
	 */
	public void setjSessionID(String jSessionID) {
		logger.entering(jSessionID);
		this.jSessionID = jSessionID;
		logger.exiting();
	}

	public void adhocAddSliceElement(String userMember, String selectedMember) throws LoginException {
		logger.entering(userMember, selectedMember);

		// In ad hoc mode the XMLAdhocGrid2 is used. Otherwise the XMLAdhocGrid is used, and a null
		// grid makes the call do nothing.
		if (session.isAdhocMode()) {
			XMLAdhocGrid2 adhocGrid = getAdhocGrid2();

			adhocGrid.addSliceElement(userMember, selectedMember);
		} else {
			XMLAdhocGrid adhocGrid = getAdhocGrid();

			if (adhocGrid != null) {
				adhocGrid.addSliceElement(userMember, selectedMember);
			}
		}

		logger.exiting();
	}

	public XMLDetails createAdhocDetails(int action) throws LoginException {
		logger.entering(action);

		if (session.isAdhocMode()) {
			XMLAdhocGrid2 adhocGrid = getAdhocGrid2();

			logger.exiting();

			// Null when no grid is available, in either mode.
			return adhocGrid != null ? adhocGrid.createDetails(action) : null;
		}
		XMLAdhocGrid adhocGrid = getAdhocGrid();

		logger.exiting();

		return adhocGrid != null ? adhocGrid.createDetails(action) : null;
	}

	public void enumPUnitsForACell(String sPlanTypeName, Cells cells) throws HspException, SAXException, IOException {
		logger.entering(sPlanTypeName, cells);
		called = true;

		// Bad arguments are reported as an invalid request before a missing session is reported as
		// a login failure.
		if (cells == null)
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");

		if (sPlanTypeName == null)
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");

		if (session == null)
			throw new LoginException(null);

		HspJS myHspjs = session.getHspJS(home);
		HspDEDBImpl dedb = (HspDEDBImpl) myHspjs.getDEDB(session.getHspSessionId());

		HspCube hspCube = dedb.getCubeByPlanTypeName(sPlanTypeName);

		if(hspCube == null)
			throw new InvalidApplicationDBException(session.getApplication());

		HspVersion version = cells.getVersion(hspCube.getPlanType());
		HspScenario scenario = cells.getScenario(hspCube.getPlanType());

		// Scenario and version are read for the cube's plan type. Both are needed, and the check
		// runs before startResponse, so a bad request writes no reply.
		if (scenario == null || version == null) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		response.startResponse("EnumPUnitsForACell");

		XMLPUnit xmlPunit = new XMLPUnit(myHspjs, session.getHspMsgs(), session.getHspSessionId());

		xmlPunit.writeProcessDef(response, scenario, version, bIsAdmin(session.getHspSessionId()));
		xmlPunit.enumPlaningUnit(response, scenario, version, false, getHspBaseMsg());

		// Saved so that a later getProcessDef writes the definition for this same scenario and
		// version.
		session.setLastPMScenario(scenario);
		session.setLastPMVersion(version);

		response.submit();

		logger.exiting();
	}

	public void getDrillThroughReports(String sCube, Cells cells) throws HspException, SAXException, IOException {
		logger.entering(sCube, cells);
		called = true;

		// Without cells the reply holds only authRequired=false, and no cube or drill lookup is
		// done.
		if (cells == null) {
			response.startResponse("GetDrillThroughReports");

			response.data("authRequired", "false");

			response.submit();
			return;
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl fmDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		HspDEDBImpl deDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = null;

		// A blank or null name falls back to the session cube. A named cube that is not found
		// fails with that name. With no session cube either, it fails with an empty name.
		if ((sCube != null) && (sCube.trim().length() > 0)) {
			cube = deDB.getCubeByPlanTypeName(sCube);

			if (cube == null) {
				throw new InvalidCubeException(sCube);
			}
		} else {
			cube = session.getCube();
		}

		if (cube == null) {
			throw new InvalidCubeException("");
		}

		HspFormCell[] formCells = cells.getFormCells(cube.getPlanType());
		HspDrillLocation[] hspDrillLocations = null;
		String[] drillXMLs = fmDB.getDrillXMLs(cube.getCubeName(), formCells, session.getHspSessionId());

		if ((drillXMLs != null) && (drillXMLs.length > 0)) {
			// The drill XMLs are looked up with the original cells. Only the parser gets the input
			// value member added, and only in multi-currency applications.
			if (hspJS.getSystemCfg().isMultiCurrency()) {
				formCells = HspUtils.addHspInputValueMember(formCells);
			}

			HspDrillXMLParser parser = new HspDrillXMLParser(hspJS, session.getHspSessionId(), formCells, cube.getCubeName(), true);

			parser.setClientLocale(session.getLocale().toString());
			hspDrillLocations = parser.parseXMLString(drillXMLs);
		}

		response.startResponse("GetDrillThroughReports");

		response.data("authRequired", "false");

		// Stays null when there are no drill XMLs, so the reply then carries only authRequired.
		if (hspDrillLocations != null) {
			for (HspDrillLocation hspDrillLocation : hspDrillLocations) {
				AttributesImpl attrs = new AttributesImpl();

				if (hspDrillLocation == null) {
					continue;
				}

				if ((hspDrillLocation.getDisplayName() != null) && (hspDrillLocation.getDisplayName().trim().length() > 0)) {
					attrs.addAttribute("", "name", "", "", hspDrillLocation.getDisplayName());
				} else {
					// The name attribute is always written, and it is empty when the display name
					// is null or blank.
					attrs.addAttribute("", "name", "", "", "");
				}

				attrs.addAttribute("", "type", "", "", "post");
				attrs.addAttribute("", "urlenc", "", "", "1");

				// A location without a URL writes no element, and its attributes are dropped.
				if ((hspDrillLocation.getUrl() != null) && (hspDrillLocation.getUrl().trim().length() > 0)) {
					response.dataElement("drillThroughURL", attrs, hspDrillLocation.getUrl());
				}
			}

		}

		response.submit();

		logger.exiting();
	}

	public void enumUsersByTaskLists(String users) throws SAXException, IOException, LoginException {
		logger.entering(users);
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);

		response.startResponse("enumUsersByTaskLists");

		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, session.getHspSessionId());

		xmlTaskList.listUsersForTaskList(response, users);

		response.submit();

		logger.exiting();
	}

	protected void writeTaskList(HspJS hspJS, HspUser user, HspTaskList taskList) throws SAXException, InvalidFormException,
	InvalidTaskListException {
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());

		// The task list must exist and be assigned to this user. This is checked for every list
		// written.
		if ((taskList == null) || (!tldb.isTaskListAssigned(taskList, user))) {
			throw new InvalidTaskListException();
		}

		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, taskList, session.getHspMsgs(), session.getHspSessionId());

		xmlTaskList.write(response, user);
	}

	public void getTaskListConfig() throws SAXException, IOException, LoginException {
		logger.entering();
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		session.getHspJS(home);

		response.startResponse("TaskListConfig");

		XMLTaskList.writeTaskListConfig(response, getHspBaseMsg());

		response.submit();

		logger.exiting();
	}

	public void enumTaskLists() throws LoginException, SAXException, IOException {
		logger.entering();
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, session.getHspSessionId());

		response.startResponse("EnumTaskLists");

		xmlTaskList.enumTaskLists(response, getUserID(hspJS, session));

		response.submit();

		logger.exiting();
	}

	public void getTaskList(String taskListIDs) throws InvalidTaskListException, IOException, LoginException, SAXException,
	InvalidFormException {
		logger.entering(taskListIDs);
		called = true;

		// The ids are separated by "|", e.g. "3|7" gives 3 and 7. StringTokenizer skips empty
		// tokens, so "3||7" gives the same. All ids are parsed before any lookup, so a non-numeric
		// token throws before the reply starts.
		if ((taskListIDs == null) || (taskListIDs.length() == 0)) {
			throw new IllegalStateException("taskListID is null or empty.");
		}

		StringTokenizer token = new StringTokenizer(taskListIDs, "|");
		Vector<Integer> vIDs = new Vector<>();

		while (token.hasMoreTokens()) {
			vIDs.add(Integer.valueOf(Integer.parseInt(token.nextToken())));
		}

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());
		HspSecDB secDB = hspJS.getSecDB(session.getHspSessionId());

		HspUser user = secDB.getUser(getUserID(hspJS, session));

		response.startResponse("getTaskList");

		// Lists are written in request order, and a repeated id is written twice. The first
		// missing or unassigned list throws, and submit is not reached.
		for (Integer integer : vIDs) {
			int tListId = integer.intValue();

			HspTaskList taskList = tldb.getTaskList(tListId);

			writeTaskList(hspJS, user, taskList);
		}

		response.submit();

		logger.exiting();
	}

	/**
	 * Sets the task's status for the current user. Clearing it also marks dependent tasks in the
	 * list incomplete. A task whose id equals its parent id counts as top level. Otherwise only
	 * the direct parent is updated: it becomes complete once all its children are complete, and
	 * incomplete whenever a child is cleared.
	 */
	protected void updateTaskStatus(HspJS hspJS, HspTask task, int taskListID, boolean bCompleted) throws Exception {
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());

		XMLTask.updateUserTaskStatus(tldb, task, getUserID(hspJS, session), session.getHspSessionId(), bCompleted);
		if (!bCompleted) {
			XMLTask.markDependentTasksInComplete(tldb, taskListID, getUserID(hspJS, session), session.getHspSessionId());
		}

		if (task.getId() != task.getParentId()) {
			HspTask parent = tldb.getTask(taskListID, task.getParentId());

			if (bCompleted) {
				if (XMLTask.areAllChildTasksCompleted(tldb, parent, getUserID(hspJS, session)))
					XMLTask.updateUserTaskStatus(tldb, parent, getUserID(hspJS, session), session.getHspSessionId(), true);
			} else
				XMLTask.updateUserTaskStatus(tldb, parent, getUserID(hspJS, session), session.getHspSessionId(), false);
		}
	}

	public void setTaskStatus(String taskListIDs, String taskID, String bCheck) throws InvalidTaskOperationException, LoginException, InvalidTaskException, InvalidTaskListException, RemoteException, SAXException, InvalidFormException, IOException {
		logger.entering(taskListIDs, taskID, bCheck);
		called = true;

		// Unlike getTaskList, this takes a single id, so "3|7" fails in Integer.parseInt.
		if ((taskListIDs == null) || (taskListIDs.length() == 0) || (bCheck == null)) {
			throw new HspSmartViewProviderException(50024, "MSG_INVALID_TASK_LIST_NAME");
		}
		if ((taskID == null) || (taskID.length() == 0)) {
			throw new HspSmartViewProviderException(50025, "MSG_INVALID_TASK_NAME");
		}

		HspJS hspJS = session.getHspJS(home);
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());

		if (tldb == null) {
			throw new IllegalStateException("TLDB is null.");
		}

		HspTaskList tl = tldb.getTaskList(Integer.parseInt(taskListIDs));

		if (tl == null) {
			throw new HspSmartViewProviderException(50027, "MSG_TASK_LIST_DOES_NOT_EXIST");
		}

		HspTask hspTask = tldb.getTask(tl.getId(), Integer.parseInt(taskID));

		if (hspTask == null) {
			throw new HspSmartViewProviderException(50027, "MSG_TASK_DOES_NOT_EXIST");
		}

		// Only leaf tasks can be set. A parent's status follows its children in updateTaskStatus.
		if (hspTask.getChildren() != null) {
			throw new InvalidTaskOperationException();
		}

		HspSecDB secDB = hspJS.getSecDB(session.getHspSessionId());
		HspUser user = secDB.getUser(getUserID(hspJS, session));

		if (!tldb.isTaskListAssigned(tl, user)) {
			throw new InvalidTaskListException();
		}
		// Any failure while updating is logged and turned into InvalidTaskOperationException, so
		// the cause appears only in the log.
		try {
			updateTaskStatus(hspJS, hspTask, tl.getId(), HspUtils.getBooleanFromString(bCheck));
		} catch (Exception e) {
			logger.error("HSP-16012", e, new Object[0]);
			throw new InvalidTaskOperationException();
		}
		// The reply is written from this fresh lookup made after the update, not from tl.
		HspTaskList taskList = tldb.getTaskList(tl.getId());

		response.startResponse("SetTaskStatus");

		writeTaskList(hspJS, user, taskList);

		response.submit();

		logger.exiting();
	}

	public void taskListReport(String strTaskLists, String users, XMLTaskListReport taskListReport) throws IOException,
	LoginException, SAXException, InvalidTaskListException {
		logger.entering(strTaskLists, users, taskListReport);
		called = true;

		if ((strTaskLists == null) || (strTaskLists.length() == 0)) {
			throw new HspSmartViewProviderException(50020, "MSG_TASK_LIST_REPORT_NOT_SELECTED");
		}

		if ((users == null) || (users.length() == 0)) {
			throw new HspSmartViewProviderException(50021, "MSG_TASK_LIST_REPORT_USER_NOT_SELECTED");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		// Must run before setUserPrefs, which receives myDateFormat for the report's dates.
		setDateTimeFormat(session.getLocale());

		response.startResponse("TaskListReport");

		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, session.getHspSessionId());

		xmlTaskList.setUserPrefs(session.getHspMsgs(), session.getLocale(), session.getApplication(), myDateFormat);

		xmlTaskList.writeTaskListReport(response, users, strTaskLists, taskListReport);

		response.submit();

		logger.exiting();
	}

	public void getProcessDef() throws LoginException, IOException, SAXException {
		logger.entering();
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		HspPMDB pmDB = hspJS.getPMDB(session.getHspSessionId());
		Vector<HspScenario> vScenario = pmDB.getPMScenarios(session.getHspSessionId());

		// Processes need at least one scenario and one version. Both checks run before the reply
		// starts.
		if ((vScenario == null) || (vScenario.size() == 0)) {
			throw new HspSmartViewProviderException(50016, "MSG_NO_SCENARIOS");
		}

		Vector<HspVersion> vVersion = pmDB.getPMVersions(session.getHspSessionId());

		if ((vVersion == null) || (vVersion.size() == 0)) {
			throw new HspSmartViewProviderException(50017, "MSG_NO_VERSIONS");
		}

		XMLPUnit xmlPunit = new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());

		response.startResponse("GetProcessDef");

		// Uses the scenario and version last saved by enumPUnits or enumPUnitsForACell.
		xmlPunit.writeProcessDef(response, session.getLastPMScenario(), session.getLastPMVersion(), bIsAdmin(session.getHspSessionId()));

		response.submit();

		logger.exiting();
	}

	public void enumPUnits(XMLPUnit xmlPunit, String bFilterByOwner) throws LoginException, SAXException, IOException {
		logger.entering(xmlPunit);
		called = true;

		if (xmlPunit == null) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		session.getHspJS(home);

		response.startResponse("EnumPUnits");

		xmlPunit.enumPlaningUnit(response, getHspBaseMsg());

		// Saved for a later getProcessDef, as in enumPUnitsForACell.
		session.setLastPMScenario(xmlPunit.getScenario());
		session.setLastPMVersion(xmlPunit.getVersion());

		response.submit();

		logger.exiting();
	}

	public void searchPUnits(XMLPUnit xmlPunit, String planningUnits, String planningUnitGeneration, String processState, String processStateId, String processSubState, String processSubStateId, String processOwner, String planningUnitLocation, String planningUnitLocationGeneration) throws LoginException, SAXException, IOException {
		logger.entering(xmlPunit, planningUnits, planningUnitGeneration, processState, processStateId, processSubState, processSubStateId, processOwner, planningUnitLocation, planningUnitLocationGeneration);
		called = true;

		if (xmlPunit == null) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		HspBaseMsgs baseMsgs = getHspBaseMsg();
		PUFilter filter = new PUFilter();
		HspPMDB pmDB = hspJS.getPMDB(session.getHspSessionId());
		// A state id wins over a state name. The name is matched case-insensitively against the
		// translated state names, and the first match is used. When nothing matches, no state
		// filter is added. A non-numeric id throws NumberFormatException.
		if ((processStateId != null) && (processStateId.trim().length() > 0)) {
			filter.addPMState(Integer.parseInt(processStateId));
		} else if ((processState != null) && (processState.trim().length() > 0)) {
			Vector<HspPMState> vPMStates = pmDB.getPMStates(session.getHspSessionId());
			for (HspPMState pmState : vPMStates) {
				String translatedPMStateName = baseMsgs.getTranslatedProcessStateName(pmState.getName());
				if (translatedPMStateName.compareToIgnoreCase(processState.trim()) == 0) {
					filter.addPMState(pmState.getStateId());
					break;
				}

			}

		}

		// Same rule for substates, with names matched against the labels of
		// HspConstants.PM_SUBSTATES.
		if ((processSubStateId != null) && (processSubStateId.trim().length() > 0)) {
			filter.addPMSubstate(Integer.parseInt(processSubStateId));
		} else if ((processSubState != null) && (processSubState.trim().length() > 0)) {
			for (Integer pmStateId : HspConstants.PM_SUBSTATES) {
				String translatedPMSubStateName = baseMsgs.getLabelProcessSubstate(pmStateId.intValue());
				if (translatedPMSubStateName.compareToIgnoreCase(processSubState.trim()) == 0) {
					filter.addPMSubstate(pmStateId.intValue());
					break;
				}
			}

		}

		// Either a name list or a generation alone is enough to add the name filter.
		if (((planningUnits != null) && (planningUnits.trim().length() > 0)) || ((planningUnitGeneration != null) && (planningUnitGeneration.trim().length() > 0)))
		{
			HspPMDimension pmDim = xmlPunit.getPMDimension();

			filter.addFilter(new HspPUNameFilter(planningUnits, planningUnitGeneration, hspJS, getPreferencesOrDefault(), pmDim.getDimId(), xmlPunit.getScenario().getName(), xmlPunit.getVersion().getName(), false, session.getHspSessionId()));
		}

		if ((processOwner != null) && (processOwner.trim().length() > 0)) {
			// Owner matching follows the system setting for using full user names.
			filter.addFilter(new HspPUOwnerFilter(processOwner, hspJS.getSecDB(session.getHspSessionId()), hspBaseMsg, hspJS.getSystemCfg().getUsefullname(), session.getHspSessionId()));
		}

		// Either a location or a location generation alone is enough to add the location filter.
		if (((planningUnitLocation != null) && (planningUnitLocation.trim().length() > 0)) || ((planningUnitLocationGeneration != null) && (planningUnitLocationGeneration.trim().length() > 0)))
		{
			HspPMDimension pmDim = xmlPunit.getPMDimension();

			filter.addFilter(new HspPULocationFilter(planningUnitLocation, planningUnitLocationGeneration, hspJS, getPreferencesOrDefault(), pmDim.getDimId(), xmlPunit.getScenario().getName(), xmlPunit.getVersion().getName(), false, session.getHspSessionId()));
		}

		response.startResponse("SearchPUnits");

		// With no filters the reply matches enumPUnits, but the scenario and version are not
		// saved. With filters, an empty result and a failed write both raise error 1000 after the
		// reply has started.
		if ((filter.getFilters() != null) && (filter.getFilters().length > 0)) {
			Vector<HspPlanningUnit> vPUnits = xmlPunit.filterPlaningUnits(filter, getHspBaseMsg());

			if ((vPUnits == null) || (vPUnits.size() == 0)) {
				throw new HspSmartViewProviderException(1000, "MSG_NO_PU_MATCH_FILTER");
			}
			if (!xmlPunit.writePUnits(response, vPUnits)) {
				throw new HspSmartViewProviderException(1000, "MSG_NO_PU_MATCH_FILTER");
			}
		}
		else {
			xmlPunit.enumPlaningUnit(response, getHspBaseMsg());
		}
		response.submit();

		logger.exiting();
	}

	public void enumPUFilters(XMLPUnit xmlPunit)
			throws LoginException, SAXException, IOException {
		called = true;

		if (xmlPunit == null) {
			throw new HspSmartViewProviderException(10005,
					"MSG_NOTVALIDREQUEST");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		session.getHspJS(home);

		response.startResponse("EnumPUFilters");

		xmlPunit.enumPUFilters(response);

		response.submit();
	}

    public void getPUnitDetails(final XMLPUnit xmlPunit) throws LoginException, SAXException, IOException {
        logger.entering(xmlPunit);
        this.called = true;
        // Arguments are checked before the session, so a malformed request reports 10005 even with
        // no login.
        if (xmlPunit == null) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }

        if (this.session == null) {
            throw new LoginException(null);
        }

        final HspJS hspJS = this.session.getHspJS(this.home);

        this.response.startResponse("GetPUnitDetails");
        // The date and time format is set from the session locale before the details are written.
        setDateTimeFormat(this.session.getLocale());
        xmlPunit.getPUDetails(this.response, hspJS.getSecDB(this.session.getHspSessionId()), this.session.getApplication(), hspJS.GetToken(this.session.getHspSessionId()), this.getLocale());
        this.response.submit();
        logger.exiting();
    }

    public void validatePUnit(final XMLPUnit xmlPunit) throws LoginException, SAXException, IOException {
        logger.entering(xmlPunit);
        this.called = true;

        if (xmlPunit == null) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }

        if (this.session == null) {
            throw new LoginException(null);
        }

        final HspJS hspJS = this.session.getHspJS(this.home);

        this.response.startResponse("ValidatePUnit");

        xmlPunit.executePUValidation(this.response, hspJS.getFMDB(this.session.getHspSessionId()));

        this.response.submit();
        logger.exiting();
    }

    public void getPUnitActions(final XMLPUnit xmlPunit) throws LoginException, SAXException, IOException {
        logger.entering(xmlPunit);
        this.called = true;

        if (xmlPunit == null) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }

        if (this.session == null) {
            throw new LoginException(null);
        }

        final HspJS hspJS = this.session.getHspJS(this.home);
        this.response.startResponse("GetPUnitActions");

        // Unlike getPUnitDetails, this call passes the CSS user's token and an admin flag.
        xmlPunit.getPUActions(this.response, hspJS.getSecDB(this.session.getHspSessionId()), this.session.getApplication(), this.session.getCSSUser().getToken(), this.getLocale(), bIsAdmin(this.session.getHspSessionId()));

        this.response.submit();
        logger.exiting();
    }

    public void changePUnitStatus(final XMLPUnit xmlPunit, final String actionID, final String nextOwnerID, final Object xmlPUAnnotObject) throws LoginException, IllegalAccessException, SAXException, IOException {
        logger.entering(xmlPunit, actionID, nextOwnerID, xmlPUAnnotObject);
        this.called = true;

        if ((xmlPunit == null) || (actionID == null) || (actionID.trim().length() == 0)) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }

        if (this.session == null) {
            throw new LoginException(null);
        }

        final XMLPUAnnotation xmlPUAnnotation = HspUtils.nullifyEmptyStringObject(XMLPUAnnotation.class, xmlPUAnnotObject);

        // ownerId stays 0 when nextOwnerID is null or the action is 4 or 5.
        int ownerId = 0;
        // A non-numeric actionID throws NumberFormatException here. The check above only rejects
        // null or blank values.
        final int actionId = Integer.parseInt(actionID);
        // actions 4 and 5 take no next owner
        if ((nextOwnerID != null) && (actionId != 5) && (actionId != 4)) {
            ownerId = Integer.parseInt(nextOwnerID);
        }
        // The status change runs before startResponse, so if it fails no response is started.
        xmlPunit.changePUStatus(actionId, ownerId, xmlPUAnnotation, this.getHspBaseMsg());

        this.response.startResponse("ChangePUnitStatus");
        this.response.submit();
        logger.exiting();
    }

    public void addPUAnnotation(final XMLPUnit xmlPunit, final Object xmlPUAnnotObject) throws LoginException, SAXException, IOException {
        logger.entering(xmlPunit, xmlPUAnnotObject);
        this.called = true;
        // The object is converted first so that the null check below applies to the converted
        // annotation.
        final XMLPUAnnotation xmlPUAnnotation = HspUtils.nullifyEmptyStringObject(XMLPUAnnotation.class, xmlPUAnnotObject);

        if ((xmlPunit == null) || (xmlPUAnnotation == null)) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }

        if (this.session == null) {
            throw new LoginException(null);
        }

        xmlPunit.addAnnotations(xmlPUAnnotation);

        this.response.startResponse("AddPUnitAnnotation");
        this.response.submit();
        logger.exiting();
    }

    public void enumCopyVersion() throws LoginException, SAXException, IOException {
        logger.entering();
        this.called = true;
        if (this.session == null) {
            throw new LoginException(null);
        }

        this.response.startResponse("EnumCopyVersion");
        // The cast requires the session's HspJS to be an HspJSImpl; any other implementation
        // throws ClassCastException.
        final XMLCopyVersion xmlCopyVersion = new XMLCopyVersion((HspJSImpl) this.session.getHspJS(this.home), this.session.getHspMsgs(), this.session.getHspSessionId());
        xmlCopyVersion.writePMVersionsAndScenarios(this.response);
        this.response.submit();
        logger.exiting();
    }

    public void getPMMembersForCopyVersion(final XMLCopyVersion xmlCopyVersion) throws LoginException, SAXException, IOException {
        logger.entering(xmlCopyVersion);
        this.called = true;
        if (xmlCopyVersion == null) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }
        if (this.session == null) {
            throw new LoginException(null);
        }
        this.response.startResponse("GetPUnitsForCopyVersion");
        xmlCopyVersion.writePlanninUnitsForCopyVersion(this.response);

        this.response.submit();
        logger.exiting();
    }

    public void copyData(final XMLCopyVersion xmlCopyVersion, final String copyAccAnnotation, final String copySupportingDetails, final String copyCellText) throws LoginException, SAXException, InvalidCalcException, IOException {
        logger.entering(xmlCopyVersion, copyAccAnnotation, copySupportingDetails, copyCellText);
        this.called = true;

        if (xmlCopyVersion == null) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }
        if (this.session == null) {
            throw new LoginException(null);
        }

        xmlCopyVersion.copyData(HspUtils.getBooleanFromString(copyCellText), HspUtils.getBooleanFromString(copyAccAnnotation), HspUtils.getBooleanFromString(copySupportingDetails));

        this.response.startResponse("CopyData");
        this.response.submit();
        logger.exiting();

    }

    public void enumMassAllocation() throws LoginException, SAXException, IOException {
        logger.entering();
        this.called = true;
        if (this.session == null) {
            throw new LoginException(null);
        }
        final HspJS hspJS = this.session.getHspJS(this.home);

        this.response.startResponse("EnumMassAllocation");
        final MassAllocate massAllocate = new MassAllocate(hspJS.getFMDB(this.session.getHspSessionId()), this.getHspBaseMsg(), this.session.getHspSessionId());
        massAllocate.writeMassAllocate(this.response);
        this.response.submit();
        logger.exiting();
    }

    public void getMemberFormula(final String cube, final XMLCells cell) throws LoginException, SAXException, InvalidCubeException, IOException {
        logger.entering(cube, cell);
        this.called = true;
        if (cell == null) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }
        if (this.session == null) {
            throw new LoginException(null);
        }

        final HspJS hspJS = this.session.getHspJS(this.home);

        final HspDEDB hspDEDB = hspJS.getDEDB(this.session.getHspSessionId());

        HspCube hspCube = null;
        // An unknown plan type name is reported as InvalidCubeException before any dimension
        // lookup.
        if ((hspCube = hspDEDB.getCubeByPlanTypeName(cube)) == null) {
            throw new InvalidCubeException(cube);
        }

        final HspDimension hspDimension = HspRTPUtils.getDimension(cell.getDim(), hspCube.getPlanType(), hspDEDB, this.alsTableId, this.session.getHspSessionId());

        if (hspDimension == null) {
            throw new InvalidDimensionException(cell.getDim());
        }

        final HspMember mbr = HspRTPUtils.getMember(hspDimension.getDimId(), cell.getMbr(), this.alsTableId, hspDEDB);
        if (mbr == null) {
            throw new InvalidMemberException(cell.getMbr());
        }
        this.response.startResponse("GetMemberFormula");
        this.response.dataDoNotRemoveNewLine("formula", mbr.getFormula());
        this.response.submit();
        logger.exiting();
    }

    public void validateBusinessRule(final String planTypeName, final String rule, final Object rtp) throws LoginException, InvalidCalcException, InvalidCubeException, SAXException, IOException {
        logger.entering();
        this.called = true;
        this.response.startResponse("ValidateBusinessRule");
        this.response.submit();
        logger.exiting();
    }

    /**
     * Maps each page member name to the member the cell context selects in the same dimension,
     * keeping the name when the context has no entry. The result must line up position for
     * position with the input. Any entry that cannot be resolved is dropped, and the size check
     * then throws. Example: page [A, B] where B's dimension maps to C gives [A, C].
     */
    private Vector<String> updatePageFromCellContext(HspDEDB hspDEDB, Vector<String> currentPage, XMLDimMbrSelection cellContext) {
        if (currentPage == null) {
            return null;
        }
        Vector<String> newPage = new Vector<String>();
        for (String pageMbr : currentPage) {
            HspMember mbr = hspDEDB.getMemberByName(pageMbr);
            if (mbr != null) {
                // The dimension's own member is looked up by passing the dimension id as the
                // member id. Its name is the key into the selection map.
                HspMember dim = hspDEDB.getDimMember(mbr.getDimId(), mbr.getDimId());
                if (dim != null) {
                    HashMap<String, String> map = cellContext.getSelectionMap();
                    if (map != null) {
                        String newMember = map.get(dim.getName());
                        if (newMember != null) {
                            HspMember newMbr = hspDEDB.getDimMember(dim.getDimId(), newMember);
                            if (newMbr != null) {
                                newPage.add(newMbr.getMemberName());
                            }
                        } else {
                            newPage.add(pageMbr);
                        }
                    }
                }
            }
        }
        if (newPage.size() != currentPage.size()) {
            throw new IllegalStateException("updatePageFromCellContext:page sizes mismatch.");
        }
        return newPage;
    }

    /**
     * Array variant. A null selection map returns the page names unchanged. A context member that
     * does not exist in its dimension throws, naming that dimension as DIM_ID. A page cell whose
     * member or dimension cannot be found causes the size check to fail with a provider error.
     */
    private Vector<String> updatePageFromCellContext(HspDEDB hspDEDB, HspFormCell[] currentPage, XMLDimMbrSelection cellContext) {
        if (currentPage == null) {
            return null;
        }
        HashMap<String, String> map = cellContext.getSelectionMap();
        if (map == null) {
            Vector<String> v = new Vector<String>();
            for (HspFormCell fc : currentPage) {
                v.add(fc.getName());
            }
            return v;
        }
        Vector<String> newPage = new Vector<String>();
        for (HspFormCell pageMbr : currentPage) {
            HspMember mbr = hspDEDB.getDimMember(pageMbr.getDimId(), pageMbr.getMbrId());
            if (mbr != null) {
                HspMember dim = hspDEDB.getDimMember(mbr.getDimId(), mbr.getDimId());
                if (dim != null) {
                    String newMember = map.get(dim.getName());
                    if (newMember != null) {
                        HspMember newMbr = hspDEDB.getDimMember(dim.getDimId(), newMember);
                        if (newMbr != null) {
                            newPage.add(newMbr.getMemberName());
                        } else {
                            Properties pr = new Properties();
                            pr.put("DIM_ID", dim.getName());
                            throw new HspSmartViewProviderException(1000, "MSG_CLEAR_NO_EVALUATED_MEMBERS_IN_DIM", pr);
                        }
                    } else {
                        newPage.add(pageMbr.getMbrName());
                    }
                }
            }
        }
        if (newPage.size() != currentPage.length) {
            throw new HspSmartViewProviderException(1000, "MSG_PLANNING_PROVIDERERROR");
        }
        return newPage;
    }

    /**
     * Runs only when the context has selections, a non-blank source form name, and that form
     * exists. For each base dimension of the form's plan type, the context-sensitive user
     * variables are set to the selected member, or cleared when the context omits the dimension. A
     * named member that is missing or not valid for the plan type leaves the variables unchanged.
     * Callers must ensure session is non-null.
     */
    protected void updateContextUserVars(XMLDimMbrSelection cellContext) throws LoginException {
        HashMap<String, String> cellMap = cellContext.getSelectionMap();
        if ((cellMap != null) && cellMap.size() > 0) {
            String sourceFormName = cellContext.getSourceFormName();
            if ((sourceFormName != null) && sourceFormName.trim().length() > 0) {
                HspJS hspJS = this.session.getHspJS(this.home);

                HspDEDB hspDEDB = hspJS.getDEDB(this.session.getHspSessionId());
                HspForm form = getFormByName(sourceFormName);
                if (form != null) {
                    Vector<HspDimension> dims = hspDEDB.getBaseDimensions(form.getPlanType(), this.session.getHspSessionId());
                    for (HspDimension dim : dims) {
                        String mbrName = cellMap.get(dim.getName());
                        if (mbrName != null) {
                            HspMember mbr = hspDEDB.getDimMember(dim.getId(), mbrName);
                            // The member must be used in every plan type bit of the form. For
                            // example, with plan type 2, usedIn 3 passes (3 & 2 = 2) but usedIn 1
                            // does not.
                            if ((mbr != null) && ((mbr.usedIn & form.getPlanType()) == form.getPlanType())) {
                                updateContextUserVars(dim.getId(), mbr.getId());
                            }
                        } else {
                            updateContextUserVars(dim.getId(), -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * mbrId -1 clears every context-sensitive variable of the dimension to null. An id that does
     * not resolve to a member changes nothing.
     */
    protected void updateContextUserVars(int dimId, int mbrId) throws LoginException {
        HspJS hspJS = this.session.getHspJS(this.home);

        HspDEDB hspDEDB = hspJS.getDEDB(this.session.getHspSessionId());
        Vector userVariables = hspDEDB.getUserVariables(dimId, this.session.getHspSessionId());
        if (userVariables != null) {
            if (mbrId != -1) {
                HspMember newMember = hspDEDB.getDimMember(dimId, mbrId);
                if (newMember != null) {
                    for (int n = 0; n < userVariables.size(); n++) {
                        HspUserVariable userVariable = (HspUserVariable) userVariables.elementAt(n);
                        if ((userVariable != null) && userVariable.isContextSensitive()) {
                            try {
                                hspDEDB.setUserVariableValue(hspJS.getMyUserId(this.session.getHspSessionId()), userVariable.getVariableId(),
                                                             newMember, this.session.getHspSessionId());
                            } catch (Exception e) {
                                // A failure is logged per variable so that the remaining variables
                                // are still updated.
                                logger.error("HSP-16006", e);
                            }
                        }
                    }
                }
            } else {
                for (int n = 0; n < userVariables.size(); n++) {
                    HspUserVariable userVariable = (HspUserVariable) userVariables.elementAt(n);
                    if ((userVariable != null) && userVariable.isContextSensitive()) {
                        try {
                            hspDEDB.setUserVariableValue(hspJS.getMyUserId(this.session.getHspSessionId()), userVariable.getVariableId(), null,
                                                         this.session.getHspSessionId());
                        } catch (Exception e) {
                            logger.error("HSP-16006", e);
                        }
                    }
                }
            }
        }
    }

    public void getCompositeForm(final String name, final Object cellContextObject) throws LoginException, SAXException, InvalidFormException,
                                 InvalidCalcException,
                                 IOException {
        logger.entering(name, cellContextObject);
        this.called = true;
        if ((name == null) || (name.trim().length() == 0)) {
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
        }
        if (this.session == null) {
            throw new LoginException(null);
        }
        HspJS hspJS = this.session.getHspJS(this.home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(this.session.getHspSessionId());
        HspSecDB hspSecDB = hspJS.getSecDB(this.session.getHspSessionId());
        HspPrefDB hspPrefDB = hspJS.getPrefDB(this.session.getHspSessionId());
        HspDEDB hspDEDB = hspJS.getDEDB(this.session.getHspSessionId());

        // Only the text after the last '/' is used as the form name, so "a/b/Form" looks up
        // "Form". A name without '/' is used whole, because lastIndexOf returns -1.
        HspCompositeForm form = hspFMDB.getCompositeForm(name.substring(name.lastIndexOf('/') + 1), this.session.getHspSessionId());
        if (form == null) {
            throw new InvalidFormException(name);
        }
        if (!hspSecDB.userHasCompositeFormAccess(form, this.session.getHspSessionId())) {
            throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
        }

        HspPrefs prefs = getPreferencesOrDefault();
        // MRU members are loaded at most once per session, and only while MRU is enabled.
        if ((this.session.mruMembers == null) && prefs.getEnableMRU()) {
            this.session.mruMembers = hspPrefDB.getMRUMembers(this.session.getHspSessionId());
        }

        XMLDimMbrSelection cellContext = HspUtils.nullifyEmptyStringObject(XMLDimMbrSelection.class, cellContextObject);
        if (cellContext != null) {
            // User variables are updated before the response starts and before any subform grid is
            // built.
            updateContextUserVars(cellContext);
        }

        this.response.startResponse("GetCompositeForm");
        Vector<String> currentPage = null;
        final Vector<HspCompositeBlock> vBlocks = form.getBlocks();
        XMLCompositeForm xmlCompositeForm = new XMLCompositeForm(hspJS, form, compositeFormPages, this.session.getApplication(), getHspBaseMsg(),
                                                                 this.session.getHspSessionId());
        xmlCompositeForm.runRulesOnLoad();
        boolean bGlobalHasRtp = false;
        // -1 means there is no master form. A subform that already has a stored page keeps it
        // unless a master exists and the subform is not that master.
        int masterFormId = xmlCompositeForm.getMusterFormId();

        this.response.startElement("subforms");
        for (HspCompositeBlock compositeBlock : vBlocks) {
            HspForm subForm = hspFMDB.getForm(compositeBlock.getResourceId(), this.session.getHspSessionId());
            currentPage = null;
            // Subforms that are missing or that the user cannot access are skipped without writing
            // any element.
            if (subForm != null && hspSecDB.userHasFormAccess(subForm, this.session.getHspSessionId())) {
                XMLPageParam page = compositeFormPages.getPage(subForm.getId());
                if (page != null) {
                    currentPage = new Vector<String>(page.getPages());
                    if (cellContext != null) {
                        if (masterFormId != -1 && subForm.getId() != masterFormId) {
                            HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(subForm, this.session.getHspSessionId());
                            if (emptyGrid != null && cellContext != null) {
                                currentPage = updatePageFromCellContext(hspDEDB, emptyGrid.getCurrentPage(), cellContext);
                            }
                        }
                    }
                } else {
                    HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(subForm, this.session.getHspSessionId());
                    if (emptyGrid != null && prefs.getEnableMRU()) {
                        currentPage = updatePageFromMRUMembers(currentPage, emptyGrid, hspDEDB);
                    }
                    if (emptyGrid != null && cellContext != null) {
                        currentPage = updatePageFromCellContext(hspDEDB, emptyGrid.getCurrentPage(), cellContext);
                    }
                }
                HspFormGrid grid = hspFMDB.getFormGrid(subForm, currentPage, this.session.getHspSessionId());
                // Only the suppressions flagged in the subform's own settings are applied.
                if (compositeFormPrefsMap.containsKey(subForm.getId())) {
                    compositeFormPrefs subPrefs = compositeFormPrefsMap.get(subForm.getId());
                    if (subPrefs.getSuppMissRows()) {
                        grid.suppressMissingRows();
                    }
                    if (subPrefs.getSuppMissCols()) {
                        grid.suppressMissingCols();
                    }
                    if (subPrefs.getSuppZeroRows()) {
                        grid.suppressZeroRows();
                    }
                    if (subPrefs.getSuppZeroCols()) {
                        grid.suppressZeroCols();
                    }
                } else {
                    setFormGridPreferences(grid);
                }
                // Hidden segments are processed after suppression.
                grid.processHiddenSegments();

                // The page is remembered in the session only when the grid has a non-empty current
                // page.
                if (grid.getCurrentPage() != null && grid.getCurrentPage().length != 0) {
                    this.session.setCompositeFormPages(form.getId(), subForm.getId(), grid.getCurrentPage());
                }
                // Currency values are processed only when the application is multi-currency and
                // this subform requires it.
                if (hspJS.getSystemCfg().isMultiCurrency() && subForm.doesRequireMultiCurrency()) {
                    grid.setCurrencyIdAsCellMode(true);
                    grid.processCurrencyValues(hspDEDB, this.session.getHspSessionId());
                }
                HspWebGrid webGrid = hspFMDB.getWebGrid(grid, false, true, false, this.session.getHspSessionId());
                // One subform with runtime prompts on save is enough to set the flag used for the
                // rules info written after the loop.
                if (bHasRTPonsave(hspJS, hspFMDB, subForm)) {
                    bGlobalHasRtp = true;
                }
                XMLFormGrid xmlGrid = new XMLFormGrid(grid, webGrid, hspFMDB.getFormDef(subForm.getId(), this.session.getHspSessionId()), true,
                                                      hspPrefDB.getAliasTableId(this.session.getHspSessionId()), hspJS, false,
                                                      this.session.getHspSessionId(),
                                                      this.getHspBaseMsg());
                updateMRUMembers(grid);
                String displayName = null;
                if (compositeBlock.getResourceLabel() != null) {
                    displayName = hspBaseMsg.getResource(compositeBlock.getResourceLabel(), true);
                }
                this.response.startElement("res_GetFormSlice");
                xmlGrid.setSubFormAndDisplayName(createFullFormPath(subForm), displayName);
                xmlGrid.setCompositeContext(compositeBlock);
                // The previous-form option is enabled only when the request carried a cell
                // context.
                xmlGrid.setEnablePreviousForm(cellContext != null);
                xmlGrid.write(this.response, getUserID(hspJS, this.session));
                this.response.endElement("res_GetFormSlice");
            }
        }
        // Composite form info and rules info are written after the subforms element is closed.
        this.response.endElement("subforms");
        xmlCompositeForm.writeCompositeFormInfo(this.response);
        xmlCompositeForm.writeBusinessRulesInfo(this.response, this.hspBaseMsg, bGlobalHasRtp);
        this.response.submit();
        logger.exiting();
    }

	public void setRequestPreferences(String rowSupMissing, String colSupMissing,
			String rowSupZeros, String colSupZeros, 
			String pageMemberIndent) throws Exception {
		logger.entering(rowSupMissing, colSupMissing, rowSupZeros, colSupZeros, pageMemberIndent);

		// pageMemberIndent is only logged here and is not passed on to the overload.
		setRequestPreferences(rowSupMissing, colSupMissing, rowSupZeros, colSupZeros);

		logger.exiting();
	}


	public void getOutOfOfficeAssistant() throws LoginException, SAXException, InvalidFormException, IOException  {
		logger.entering();
		called = true;
		if (session == null)
			throw new LoginException(null);

		HspJS hspJS = session.getHspJS(home);

		response.startResponse("GetOutOfOfficeAssistant");

		XMLPUnit xmlPunit = new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());
		xmlPunit.getOutOfOfficeAssistant(response, getUserID(hspJS, session));
		response.submit();	
		logger.exiting();
	}

	public void updateOutOfOfficeAssistant(String outOfOffice, String action, String owner, String annotation) 
			throws LoginException, SAXException, InvalidFormException, IOException  {
		logger.entering(outOfOffice, action, owner, annotation);
		called = true;

		if (session==null) throw new LoginException(null);

		// outOfOffice must be non-blank. When it reads as true, action and owner are also
		// required, because both are parsed as integers below.
		if (outOfOffice==null || outOfOffice.trim().length()==0) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		} else if (HspUtils.getBooleanFromString(outOfOffice) && (action==null || owner==null)) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		HspJS hspJS = session.getHspJS(home);
		XMLPUnit xmlPunit = new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());
		// action and owner must be numeric strings, or Integer.parseInt throws
		// NumberFormatException before any response is started.
		xmlPunit.updateOutOfOfficeAssistant(HspUtils.getBooleanFromString(outOfOffice), 
				getUserID(hspJS, session),
				Integer.parseInt(action), 
				Integer.parseInt(owner), 
				annotation);

		// The response starts only after the update returns, so a failed update leaves no response
		// begun.
		response.startResponse("UpdateOfficeAssistant");

		response.submit();
		logger.exiting();
	}

	protected void enumPUMembers(HspPMDimension pmDimension, MemberFilter mbrFilter, String alsTbl) throws SAXException, IOException, LoginException, InvalidCubeException
	{
		called = true;
		response.startResponse ("EnumMembers");

		XMLMemberTree xmlMemberTree = new XMLMemberTree(session.getHspJS(home), 0, alsTbl, session.getHspSessionId());
		xmlMemberTree.writeEnumMembers(response, pmDimension, mbrFilter);
		response.submit();
	}

	protected boolean bIsAdmin(int sessionId) throws LoginException {
		if (session==null) throw new LoginException(null);

		HspJS hspJS = session.getHspJS(home);
		hspJS = session.getHspJS(home);
		HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
		HspUser hspUser = hspSecDB.getUser(hspJS.getMyUserId(sessionId));
		// role 0 or the built-in user with id 3 count as administrator
		return (hspUser.getUserRole()==0 ||
				(hspUser.getId()==3))?true:false; 
	}


	/**
	 * Uses the locale's SHORT patterns unless the user preference names an explicit date pattern.
	 * For example, "MM/dd/yyyy" gives "MM/dd/yyyy h:mm a" for date-times. Null or "AutoDetect"
	 * keeps the locale pattern.
	 */
	protected void setDateTimeFormat(Locale locale)
	{
		try {
			myDateTimeFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
			myDateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
			String dateFormat = getDateFormat();
			if (dateFormat != null) {
				if (!dateFormat.equals("AutoDetect")) {
					myDateTimeFormat.applyPattern(dateFormat + " h:mm a");
					myDateFormat.applyPattern(dateFormat);
				}
			}
		}
		catch (Exception ex) {
			myDateTimeFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance();
			myDateFormat = (SimpleDateFormat)DateFormat.getDateInstance();
		}
	}


	protected String getDateFormat() throws LoginException 
	{
		if(session == null)
			throw new IllegalStateException("Not logged in");
		HspPrefs userPreferences = getPreferencesOrDefault();
		String dateFormat = null;
		if (userPreferences!=null) {
			dateFormat = userPreferences.getDateFormat();
		}
		return dateFormat;
	}

	/**
	 * Builds "/folder/.../formName" by walking parent folders up to, but not including, the folder
	 * with id 1. For example, a form "Budget" in folder "Plans" whose parent id is 1 gives
	 * "/Plans/Budget". Every folder chain must reach parent id 1, or the loop does not end.
	 */
	protected String createFullFormPath(HspForm form) throws LoginException	{

		HspJS hspJS = session.getHspJS(home);

		HspFolderDB hspFolderDB = hspJS.getFormFolderDB(session.getHspSessionId());
		HspFolder folder = hspFolderDB.getFolder(form.parentId);

		StringBuffer sb = new StringBuffer("/");			
		sb.append(folder.getName());

		int folderId = folder.getParentId();
		while (folderId != 1) {
			HspFolder tmpFolder = hspFolderDB.getFolder(folder.getParentId());
			sb.insert(0, tmpFolder).insert(0, "/");
			folderId = tmpFolder.getParentId();
			folder = tmpFolder;
		}
		sb.append("/").append(form.getName());
		return sb.toString();
	}


	/**
	 * Built once per provider and cached, so the mode seen on the first call decides the
	 * constructor. Metadata load is checked before adhoc mode, so it wins when both are set.
	 */
	private XMLAdhocGrid2 getAdhocGrid2() throws LoginException 
	{
		if (xmlAdhocGrid2 != null)
			return xmlAdhocGrid2;

		if(session.isMetaDataLoad()) {
			xmlAdhocGrid2 = new XMLAdhocGrid2(session.getHspJS(home), session.getMDMembersMap(), session.getHspMsgs(), session.getHspSessionId());
		}
		else if (session.isAdhocMode()) {
			xmlAdhocGrid2 = new XMLAdhocGrid2(session.getHspJS(home), session.getPlanType(), session.getHspMsgs(), session.getHspSessionId());
		}
		else
			throw new IllegalStateException("aadhoc mode or metadata mode should be set.");
		return xmlAdhocGrid2;
	}

	public void adHocGetDefaultPOV(String atts, String aliasTable, String planType) 
			throws SAXException, IOException, LoginException, InvalidCubeException {

		logger.entering(atts, aliasTable, planType);
		called = true;
		if (session==null) throw new LoginException(null);
		session.getHspJS(home);
		response.startResponse ("GetDefaultPOV");

		// A non-admin in metadata mode gets an empty GetDefaultPOV response, not an error.
		if(session.isMetaDataLoad()) {
			if (!bIsAdmin(session.getHspSessionId())) {
				logger.fine("must be an admin to use adHocGetDefaultPOV API.");
			} else {
				getAdhocGrid2().writeDefaultMetaDataPOV(response,  session.getMDdimId(), aliasTable);
			}
		}
		else if (session.isAdhocMode()) {
			getAdhocGrid2().writeDefaultPOV(response, session.getPlanType(), aliasTable);
		}
		else
			throw new IllegalStateException("metadata load or adhoc mode should be set.");
		response.submit();
		logger.exiting();
	}


	public void listCubeViews() throws SAXException, IOException, LoginException {
		logger.entering();
		called = true;
		if (session==null) throw new LoginException(null);

		// This always answers with an empty CubeViews list.
		response.startResponse ("ListCubeViews");	
		response.startList("CubeViews");
		response.endList("CubeViews"); 

		response.submit();
		logger.exiting();
	}

	public adHocPrefs createAdHocPreferences(Attributes attributes) throws LoginException 
	{
		return new adHocPrefs(session.getHspJS(home), session.getHspSessionId());
	}

	public AdHocBackGroundPOV createAddHocBackGroundPOV(Attributes attributes)
	{
		return new AdHocBackGroundPOV();
	}

	protected void adhocEnumMembers(XMLResponse response, HspJS hspJS, int planType, String dim,
			String atts, String alsTbl, String gen,
			MemberFilter mbrFilter) throws SAXException, InvalidCubeException, LoginException, IOException
	{
		called = true;
		response.startResponse ("EnumMembers");
		XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS, planType, alsTbl, session.getHspSessionId());
		xmlMemberTree.writeEnumMembers(response, dim, mbrFilter);
		response.submit();

	}

	protected void adhocMDEnumMembers(XMLResponse response, HspJS hspJS, int dimId, String atts, String alsTbl, String gen,
			MemberFilter mbrFilter) throws SAXException, InvalidCubeException, LoginException, IOException
			{
		called = true;
		response.startResponse ("EnumMembers");

		XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS, 33333, alsTbl, session.getHspSessionId());
		xmlMemberTree.writeMDEnumMembers(response, session.getMDMembersMap(), mbrFilter);
		response.submit();
			}


	public void enumDims(String aliasTable, String planTypeName) throws LoginException, InvalidCubeException, IOException, SAXException {
		logger.entering();
		called = true;
		HspJS hspJS = session.getHspJS(home);
		response.startResponse ("EnumDims");	

		// Metadata load takes precedence over planTypeName. A null planTypeName falls back to the
		// session's plan type.
		if (session.isMetaDataLoad()) {
			XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS,
					session.getMDdimId(), null, session.getHspSessionId());
			xmlMemberTree.writeMDEnumDims(response);
		}
		else if (planTypeName != null) {
			HspCube cube = hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(planTypeName);
			if (cube==null)
				throw new InvalidCubeException(planTypeName);

			XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS,
					cube.getPlanType(), aliasTable, session.getHspSessionId());
			xmlMemberTree.writeEnumDims(response);
		}
		else {
			XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS,
					session.getPlanType(), aliasTable, session.getHspSessionId());
			xmlMemberTree.writeEnumDims(response);
		}
		response.submit();
		logger.exiting();
	}


	public void enumChildren(String dim, String parent, String atts, String aliasTable) throws SAXException, 
	InvalidCubeException, LoginException, IOException {
		logger.entering(dim, parent, atts, aliasTable);
		called = true;
		HspJS hspJS = session.getHspJS(home);

		// PM dimensions are rejected before startResponse, so no response is begun for them.
		HspPMDimension pmDimension = hspJS.getPMDB(session.getHspSessionId()).getPMDimension(dim);
		if (pmDimension != null) {
			throw new IllegalStateException("enum Children should not be called for PM hierarchy.");
		}

		response.startResponse ("EnumChildren");	

		XMLMemberTree xmlMemberTree = new XMLMemberTree(hspJS, session.getPlanType(), aliasTable, session.getHspSessionId());
		xmlMemberTree.writeEnumChildren (response, dim, parent);
		response.submit();
		logger.exiting();
	}


	public void enumFilters(String dim) throws LoginException, IOException, SAXException {
		logger.entering(dim);
		called = true;
		session.getHspJS(home);
		response.startResponse ("EnumFilters");	
		// The last argument is true only in form mode, meaning neither adhoc nor metadata load.
		XMLMemberTree.writeEnumFilters(response, dim, !session.isAdhocMode() && !session.isMetaDataLoad());
		response.submit();
		logger.exiting();
	}	

	/**
	 * The flags are stored in every case. With a form grid loaded, they go to that grid; otherwise
	 * the whole prefs object goes to the adhoc grid.
	 */
	public void adhocSetPrefs(adHocPrefs prefs) throws LoginException{
		logger.entering(prefs);

		bRowSupZeros = prefs.getSuppressZeroRows();
		bColSupZeros = prefs.getSuppressZeroCols();
		bRowSupMissing = prefs.getSuppressMissingRows();
		bColSupMissing = prefs.getSuppressMissingCols();

		if (xmlGrid != null) {
			HspExcelFormFormat excelFormFormat = createCellFormatObject();
			excelFormFormat.setDisplayOption(prefs.getDisplayOptions());
			xmlGrid.setGridOptions(
					bRowSupMissing,
					bColSupMissing,
					bRowSupZeros,
					bColSupZeros);
		}
		else {
			getAdhocGrid2().setGridPrefs(prefs);
		}
		logger.exiting();
	}

	public void adhocSetPivotOrd(String ord) throws Exception {
		getAdhocGrid2().setPivotOrd(HspUtils.getIntegerFromString(ord, 0));
	}

	public void adhocSetZoomInOrd(String ord) throws LoginException {
		logger.entering(ord);

		// A blank zoom-in ordinal is a silent no-op, while a blank zoom-out ordinal below is
		// rejected as an invalid request.
		if(ord == null || ord.trim().length() == 0)
			return;

		getAdhocGrid2().setZoomInOrd(HspUtils.getIntegerFromString(ord, 0));

		logger.exiting();
	}

	public void adhocSetZoomOutOrd(String ord) throws LoginException {
		logger.entering(ord);

		if(ord == null || ord.trim().length() == 0)
			throw new HspSmartViewProviderException(1000, "MSG_NOTVALIDREQUEST");

		getAdhocGrid2().setZoomOutOrd(HspUtils.getIntegerFromString(ord, 0));
		logger.exiting();
	}

	protected void adHocWriteFreeFormGrid(
			XMLResponse response, 
			XMLAdhocGrid2 adhocGrid, 
			FreeForm freeForm) throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException {

		freeForm.adHocWrite(response, adhocGrid.getAdHocPrefs());
	}

	protected void adHocWriteFormGrid(
			XMLResponse response, 
			XMLAdhocGrid2 adhocGrid) throws LoginException, InvalidGridException, InvalidFormException,
			SAXException, IOException {

		adHocWriteFormGrid(response, adhocGrid, null);		
	}

	protected void adHocWriteFormGrid(
			XMLResponse response, 
			XMLAdhocGrid2 adhocGrid, 
			Vector<String> pages) throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException {

		logger.entering(response,adhocGrid, pages);

		// The page is loaded first because suppression and web-grid building both work on this
		// loaded grid.
		final HspFormGrid grid = adhocGrid.adHocLoadPage(pages, false);
		final HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());

		// Suppression applies only when navigate-with-data is on, and never in metadata load.
		if(adhocGrid.getAdHocPrefs() != null && adhocGrid.getAdHocPrefs().isNavigateWithData() && !session.isMetaDataLoad()) {
			if(adhocGrid.getAdHocPrefs().getSuppressMissingRows())
				grid.suppressMissingRows();

			if(adhocGrid.getAdHocPrefs().getSuppressMissingCols())
				grid.suppressMissingCols();

			if(adhocGrid.getAdHocPrefs().getSuppressZeroCols())
				grid.suppressZeroCols();

			if(adhocGrid.getAdHocPrefs().getSuppressZeroRows())
				grid.suppressZeroRows();
		}

		final HspWebGrid webGrid = session.isMetaDataLoad() 
				? hspFMDB.getMetaDataWebGridForAdHoc(grid, true, adhocGrid.getAdHocOptions(), session.getHspSessionId())
				: hspFMDB.getWebGridForAdHoc(grid, true, adhocGrid.getAdHocOptions(), session.getHspSessionId());
		// Checked after suppression, so a grid whose rows or columns were all suppressed fails
		// with a message instead of being written empty.
		if(webGrid.numDataRows == 0)
			throw new HspSmartViewProviderException(1000, "MSG_ADHOC_NO_VALID_ROWS");
		if(webGrid.numDataCols == 0)
			throw new HspSmartViewProviderException(1000, "MSG_ADHOC_NO_VALID_COLS");

		// Alias tables are swapped only outside metadata load. Metadata grids use alias table id
		// -1.
		if(!session.isMetaDataLoad()){
			adhocGrid.swapAliasTables();
		}

		int aliasTblId     = session.isMetaDataLoad()?-1:adhocGrid.getAlsTblId();

		final XMLFormGrid xmlGrid = new XMLFormGrid(grid, webGrid, adhocGrid.getFormDef(),
				true, aliasTblId, hspJS, false, session.getHspSessionId(), getHspBaseMsg());

		xmlGrid.setInfoMessage(adhocGrid.getInfoMessage());

		xmlGrid.setAdhocPrefs(adhocGrid.getAdHocPrefs());
		if(session.isMetaDataLoad()) {
			xmlGrid.setGridType(XMLFormGrid.GRID_TYPE_METADATA);
			xmlGrid.setMDMbrsLabelsMap(session.getMDMembersMap());
		} else {
			xmlGrid.setGridType(XMLFormGrid.GRID_TYPE_ADHOC);
		}

		xmlGrid.setAdhocMode(XMLFormGrid.ADHOC_TYPE_2);
		xmlGrid.adHocWrite(response, adhocGrid, getUserID(hspJS, session));

		logger.exiting();
	}


	/**
	 * Loads the default ad hoc grid. A blank fullFormName gives a default root or cube layout;
	 * otherwise the named form is loaded as an ad hoc grid.
	 */
	public void adHocGetDefaultGrid(AdHocBackGroundPOV adHocBackGroundPOV, String fullFormName)
			throws SAXException, InvalidGridException, InvalidFormException, IOException, LoginException{
		logger.entering(adHocBackGroundPOV, fullFormName);

		called = true;
		if (session==null) throw new LoginException(null);
		HspJS hspJS = session.getHspJS(home);

		HspFMDB hspFMDB = hspJS.getFMDB(session.getHspSessionId());
		HspForm hspForm;

		response.startResponse ("GetDefaultGrid");

		// Checked before any grid is built. A non-admin in metadata mode receives an empty
		// GetDefaultGrid response.
		if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) {
			logger.fine("must be an admin to use adHocGetDefaultGrid API for metadata grid.");
			logger.exiting();
			response.submit();
			return;
		}

		XMLAdhocGrid2 adhocGrid2 = null;
		HspFormGrid defaultFormGrid = null;
		Vector<String> mruPov = null;
		
		
		adhocGrid2 = getAdhocGrid2();
		if (fullFormName==null || fullFormName.trim().length()==0) {
		    
			// In metadata load the root layout uses the session's metadata dimension. Otherwise
			// the layout depends on the session plan type's cube.
			if(session.isMetaDataLoad())
				adhocGrid2.createDefaultRootMDLayout(adHocBackGroundPOV, session.getMDdimId());
			else {
				HspCube cube = hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanType(session.getPlanType());
				// cube type 136 is laid out as an ASO cube
				if(cube.getType() == HspConstants.ASO_CUBE) { 
					adhocGrid2.createDefaultASOCubeLayout(adHocBackGroundPOV);
				}
				else {
					adhocGrid2.createDefaultCubeLayout(adHocBackGroundPOV);
				}
			}
			adhocGrid2.adHocLoadGrid();
		}
		else {
			// In metadata load the name is not looked up as a form. It only selects the members
			// layout.
			if(session.isMetaDataLoad()) {
				adhocGrid2.createDefaultMbrsMDLayout(adHocBackGroundPOV, session.getMDdimId());
				adhocGrid2.adHocLoadGrid();
			}
			else {
				hspForm = getFormByName(fullFormName);
				// A missing plain form is looked up as a composite form only to give a more
				// specific error. Both cases end in an exception.
				if (hspForm==null) {
					//Try composite form
					HspCompositeForm hspCForm = getCompositeFormByName(fullFormName);
					if(hspCForm != null)
						throw new HspSmartViewProviderException(1000, "MSG_ADHOC_COMPOSITE_FORM_NOT_SUPPORTED");
					throw new InvalidFormException(fullFormName);
				}
				
				// MRU members are read once per session and kept on it for later requests.
				if(session.mruMembers == null) {
					session.mruMembers = hspJS.getPrefDB(session.getHspSessionId()).getMRUMembers(session.getHspSessionId());
				}

				final HspFormDef formDef = hspFMDB.getFormDef(hspForm.getId(), session.getHspSessionId());
				if (formDef==null) throw new InvalidFormException(fullFormName); //invalid form       

				// Forms that need multi-currency are refused only when the application itself is
				// multi-currency.
				if(hspJS.getSystemCfg().isMultiCurrency() && hspForm.doesRequireMultiCurrency())
					throw new HspSmartViewProviderException(1000, "MSG_ADHOC_MULTICURRENCY_NOT_SUPPORTED");				

				defaultFormGrid = hspFMDB.getEmptyFormGrid(hspForm, session.getHspSessionId());
				// MRU members feed the page only when the user preference enables MRU. Otherwise
				// mruPov stays null and the grid is written with no page override.
				if(defaultFormGrid != null && getPreferencesOrDefault().getEnableMRU())
					mruPov = updatePageFromMRUMembers(mruPov, defaultFormGrid, hspJS.getDEDB(session.getHspSessionId()));
				adhocGrid2.adHocLoadFormAsAdhocGrid(hspForm, mruPov, formDef);
			}
		}

		// The same mruPov used to load the form is passed again as the page selection.
		adHocWriteFormGrid(response, adhocGrid2, mruPov);
		response.submit();
		logger.exiting();
	}
        
    /**
     * Processes a free form grid into an ad hoc grid using the given background POV
     * and writes the result to the response.
     * Metadata grids can only be processed by an administrator.
     * 
     * @param backGroundPOV The background POV; must not be null
     * @param pov The POV; an empty one is treated as null
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws LoginException If a session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException 
     */
    public void adHocProcessFreeFormGrid( AdHocBackGroundPOV backGroundPOV, Object pov )
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {  
    	logger.entering(backGroundPOV, pov);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        response.startResponse( "ProcessFreeFormGrid" );
        if( session.isMetaDataLoad() && !bIsAdmin( session.getHspSessionId() ) )
        {
        	logger.fine("must be an admin to use adHocProcessFreeFormGrid API for Metadata grid.");
        }
        else
        {
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();

            
            if (backGroundPOV == null)
                throw new IllegalStateException("backGroundpOV is not set.");
            
            FreeForm freeForm = adhocGrid2.processFreeFormGridWithBackGroundPOV();
            freeForm.setBackGroundPOV(backGroundPOV);
            freeForm.setPOV(HspUtils.nullifyEmptyStringObject(AdHocPOV.class, pov));
            adHocWriteFreeFormGrid( response, adhocGrid2, freeForm );
        }
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Zooms in on the ad hoc grid, reloads it and writes it to the response.
     * 
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws LoginException If a session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocZoomIn()
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering();
        called = true;
        if (session == null)
          throw new LoginException( null );
        response.startResponse( "ZoomIn" );
        
        if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) 
        {
        	logger.fine("must be an admin to use adHocZoomIn API for Metadata grid.");
        }
        else 
        {
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
            adhocGrid2.ZoomIn();
            adhocGrid2.adHocLoadGrid();
            adHocWriteFormGrid(response, adhocGrid2);
        }
        response.submit();   
        logger.exiting();
    }
    
    /**
     * Moves POV members of a dimension into the ad hoc grid, reloads it
     * and writes it to the response.
     * 
     * @param dim The dimension of the POV
     * @param mbrList The members, separated by "|"
     * @param orientation The orientation the members are moved to
     * @param layer The layer index; 0 if it is not a number
     * @throws LoginException If the session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     */
     public void adHocPOVtoGrid(String dim, String mbrList, String orientation, String layer) 
       throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException 
     {
  	   logger.entering(dim, mbrList, orientation, layer);
       called = true; 
       if( session == null ) 
        throw new LoginException( null );
       
       XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
       
        adhocGrid2.POV2Grid(dim, HspCSM.convStrToStrArr(mbrList, "|"), orientation, HspUtils.getIntegerFromString(layer, 0));   
        adhocGrid2.adHocLoadGrid();
        response.startResponse("POVtoGrid");
        adHocWriteFormGrid(response, adhocGrid2);
        response.submit();
        logger.exiting();
     }
     
    /**
     * Zooms out on the ad hoc grid, reloads it and writes it to the response.
     * 
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws LoginException If a session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocZoomOut()
      throws LoginException, SAXException, IOException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) 
        {
        	logger.fine("must be an admin to use adHocZoomOut API for Metadata grid.");
        	response.startResponse( "ZoomOut" );
        }
        else 
        {        
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
            adhocGrid2.ZoomOut();
            adhocGrid2.adHocLoadGrid();    
            response.startResponse( "ZoomOut" );
            adHocWriteFormGrid(response, adhocGrid2);    
        }
        response.submit();
        logger.exiting();
    }
    
    /**
     * Moves grid members of the ad hoc grid to the POV, reloads the grid
     * and writes it to the response.
     * 
     * @throws LoginException If the session is not active
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocPivotToPOV() throws LoginException, SAXException, IOException, InvalidGridException, InvalidFormException
    {    
    	logger.entering();
        called = true;
        
        if(session == null)
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        response.startResponse("GridToPOV");
        adhocGrid2.grid2POV(response);
        adhocGrid2.adHocLoadGrid();
        adHocWriteFormGrid(response, adhocGrid2);
        response.submit();
        logger.exiting();
    }
    
    /**
     * Pivots the current ad hoc grid from rows to columns or from columns
     * to rows, reloads it and writes it to the response. Other pivot types
     * only reload the grid.
     * 
     * @param startLayers The layer index to pivot; 0 if it is not a number
     * @param pivotType The type of pivot: "row2col" or "col2row"
     * @param endLayer The layer index to pivot to; 0 if it is not a number
     * @throws LoginException if the session is not active
     * @throws SAXException If an error occurs with the response
     * @throws IOException if an error occurs with the response
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocPivot( String startLayers, String pivotType, String endLayer )
     throws InvalidGridException, 
     InvalidFormException, LoginException, SAXException, IOException
    {
    	logger.entering(startLayers, pivotType, endLayer);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        if( pivotType == null || endLayer == null )
          throw new HspSmartViewProviderException( 1000, "" );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        if( pivotType.equals( "row2col" ) )
          adhocGrid2.pivot( 1, 
            HspUtils.getIntegerFromString( startLayers, 0 ), HspUtils.getIntegerFromString( endLayer, 0 ) );
        else if( pivotType.equals( "col2row" ) )
          adhocGrid2.pivot( 2, 
            HspUtils.getIntegerFromString( startLayers, 0 ), HspUtils.getIntegerFromString( endLayer, 0 ) );
        
        adhocGrid2.adHocLoadGrid();
        response.startResponse( "Pivot" );
        adHocWriteFormGrid( response, adhocGrid2 );
        response.submit(); 
        logger.exiting();
        
    }
    
    /**
     * Reloads this context's adhoc session using the current POV
     * 
     * @throws InvalidFormException
     * @throws InvalidGridException
     * @throws LoginException if the session is not active
     * @throws IOException 
     * @throws SAXException 
     */
    public void adHocRefreshGrid()
      throws InvalidFormException, InvalidGridException, LoginException, SAXException, IOException
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) 
        {
        	logger.fine("must be an admin to use adHocRefreshGrid API for Metadata grid.");
        	response.startResponse( "Refresh" );
        }
        else 
        {
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
            adhocGrid2.adHocLoadGrid();
            response.startResponse( "Refresh" );
            adHocWriteFormGrid( response, adhocGrid2 );
        }
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Sets this context's AdHoc grid's plan type.
     * 
     * @param planType The plan type's label
     * @throws LoginException
     * @throws InvalidFormException
     */
    public void adHocSetPlantype( String planType ) throws LoginException, InvalidFormException
    {
    	logger.entering(planType);
        getAdhocGrid().setPlanType( planType );
        logger.exiting();
    }
    
    public void adhocAddRangeElement(String start, String end, String vals, String types ) throws Exception, InvalidFormException
    {
    	logger.entering(start, end, vals, types);
    	getAdhocGrid2().addRangeElement(start, end, vals, types);
    	logger.exiting();
    }
    
    /**
     * Adds a range element of a free form grid. Before the dimensions are
     * initialized the element is only stored. The range "0" to "-1" is ignored.
     */
    public void adhocAddFreeFormRangeElement(String start, String end, String vals, String types ) throws Exception, InvalidFormException
    {
    	logger.entering(start, end, vals, types);
    	if(start.equalsIgnoreCase("0") && end.equalsIgnoreCase("-1"))
    	{
    		logger.exiting();
    		return;
    	}
    	
    	xmlAdhocGrid2 = getAdhocGrid2();
    	if(xmlAdhocGrid2.dimsInitialzed())
    	{
    		if(xmlAdhocGrid2.hasDirtyCells())
    			xmlAdhocGrid2.addRangeElement(start, end, vals, types, null);
    		else
    			xmlAdhocGrid2.addRangeElement(start, end, vals, types);
    	}
    	else
    	{
    		//Dirty cells are cleared before the range element is stored
    		if(xmlAdhocGrid2.hasDirtyCells()) xmlAdhocGrid2.clearDirtyCells();
    		
    		xmlAdhocGrid2.storeRangeElement(start, end, vals, types);
    	}      	
    	
    	logger.exiting();
    }
    
    public void adhocStoreRangeElement(String start, String end, String vals, String types ) throws Exception, InvalidFormException
    {
    	logger.entering(start, end, vals, types);
    	getAdhocGrid2().storeRangeElement(start, end, vals, types);
    	logger.exiting();
    }
    
    public void adhocAddCellInfo(String row, String col, String val) throws Exception
    {
    	logger.entering(row, col, val);
    	getAdhocGrid2().storeCellInfo(row, col, val);
    	logger.exiting();
    }
    
    public void saveAdhocGrid2() throws Exception
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        response.startResponse( "WriteBack" );
        if( session.isMetaDataLoad() && !bIsAdmin( session.getHspSessionId() ) )
    	{
        	logger.fine("must be an admin to use Write Back API for  metadata grid.");
    	}
        else 
        {
        	XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
	        adhocGrid2.save();
	        adHocWriteFormGrid( response, adhocGrid2 );
        }
        response.submit();    
        logger.exiting();
    }
    /**
     * Processes the stored range elements, reloads the ad hoc grid and
     * writes its query to the response.
     * 
     * @param backGroundPOV The background POV; not used
     * @throws SAXException
     * @throws IOException
     * @throws LoginException
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocValidateCubeView( AdHocBackGroundPOV backGroundPOV )
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering(backGroundPOV);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.adHocProcessRangeElement();
        adhocGrid2.adHocLoadGrid();
        
        response.startResponse( "ValidateCubeView" );
        adHocWriteQuery( response, adhocGrid2, adhocGrid2.getWebGrid() );
        response.submit();    
        logger.exiting();
    }
    
    public void adHocGetDefaultCubeView( )
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.createDefaultCubeView();
        adhocGrid2.adHocLoadGrid();
        HspWebGrid webGrid = adhocGrid2.getWebGrid();
        
        response.startResponse( "GetDeafaultCubeView" );
        adHocWriteQuery( response, adhocGrid2, webGrid );
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Writes the query of the ad hoc grid to the response.
     * 
     * @param response Current response open for writing
     * @param adhocGrid The ad hoc grid
     * @param webGrid The web grid of the ad hoc grid
     * @throws LoginException 
     * @throws InvalidFormException 
     * @throws InvalidGridException 
     * @throws SAXException 
     * @throws IOException 
     */
    protected void adHocWriteQuery( XMLResponse response, XMLAdhocGrid2 adhocGrid, HspWebGrid webGrid )
    throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException
    {
        HspJS hspJS = session.getHspJS( home );
        adhocGrid.swapAliasTables();
        XMLFormGrid xmlGrid = 
        new XMLFormGrid( adhocGrid.adHocLoadPage(), 
            webGrid, adhocGrid.getFormDef(), true, adhocGrid.getAlsTblId(), 
            hspJS, false, session.getHspSessionId(), getHspBaseMsg() );
        xmlGrid.setInfoMessage( adhocGrid.getInfoMessage() );
        xmlGrid.setAdhocPrefs( adhocGrid.getAdHocPrefs() );
        xmlGrid.setAdhocMode( XMLFormGrid.ADHOC_TYPE_2 );
        xmlGrid.setGridType( XMLFormGrid.GRID_TYPE_QUERY );
        xmlGrid.writeQuery( response, adhocGrid.getFormDef(), adhocGrid.getRows(), adhocGrid.getCols(), getUserID( hspJS, session ) );
    }

    public void adHocValidateQuery( AdHocBackGroundPOV backGroundPOV )
    throws SAXException, IOException, LoginException, 
    InvalidGridException, InvalidFormException
    {
    	logger.entering(backGroundPOV);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.adHocProcessRangeElement();
        adhocGrid2.setSymmetryMode(true);

        HspFormDef formDef = adhocGrid2.adHocEvaluateMembersAndCreateFormDef();
        adhocGrid2.adHocLoadGrid(formDef);
        
        response.startResponse( "ValidateQuery" );
        adHocWriteQuery( response, adhocGrid2, adhocGrid2.getWebGrid() );
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Creates a MemberFilter element.
     * @return a new MemberFilter
     */
    public MemberFilter createMemberFilter(){
    	return new MemberFilter();
    }
    
    public void saveAdHocGrid( String gridName, String description ) throws Exception
    {
    	logger.entering(gridName, description);
        called = true;
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.save();
        adhocGrid2.adHocLoadGrid();
        
        saveFormDef( adhocGrid2, gridName, description );
        
        response.startResponse( "SaveAdHocGrid" );
        response.data( "message", session.getHspMsgs().AD_HOC_GRID_SAVED );
        response.submit();
        logger.exiting();
    }
    

    /**
     * Saves the ad hoc grid as a form in the folder given by the full path,
     * or in folder 9 if that folder is not found.
     * 
     * @param adhocGrid2 The ad hoc grid to save
     * @param fullGridName The full path of the form; the part after the last '/' is its name
     * @param description The form's description, may be null
     * @throws HspSmartViewProviderException if the name is empty or the name or description is too long
     */
    private void saveFormDef( XMLAdhocGrid2 adhocGrid2, String fullGridName, String description ) throws Exception
    {
        
        if( fullGridName == null || fullGridName.trim().length() == 0 )
              throw new HspSmartViewProviderException( 1000, "MSG_INVALID_NAME" );
        
        HspFormFolderDBImpl hspFolderDB = (HspFormFolderDBImpl) session.getHspJS( home ).getFormFolderDB( session.getHspSessionId() );
        HspFormFolder formFolder = hspFolderDB.getFormFolderFromFullPath(fullGridName, session.getHspSessionId());
        if(formFolder == null)
        {
            formFolder = (HspFormFolder) hspFolderDB.getFolder(9);
        }
        String gridName = fullGridName.substring(fullGridName.lastIndexOf('/') + 1);
        if(gridName.length() > 80)
        {
            Properties pr = new Properties(); 
            pr.put("FM_MAX_NAME_LENGTH",Integer.toString(80));
            throw new HspSmartViewProviderException(1000,"MSG_FORM_NAME_TOO_LONG", pr);
        }
        if(description != null && description.trim().length() > 255)
        {
            Properties pr = new Properties();
            pr.put("FM_MAX_DESC_LENGTH",Integer.toString(255));      
            throw new HspSmartViewProviderException(1000,"MSG_FORM_DESC_TOO_LONG", pr);
        }
        
        adhocGrid2.saveAdhocGrid(formFolder,  gridName, description);
     }
    
     private void adHocExecuteQuery2( ) throws LoginException, InvalidFormException, InvalidGridException, SAXException, IOException
     {
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.setSymmetryMode(true);
        adhocGrid2.adHocLoadGrid(adhocGrid2.adHocEvaluateMembersAndCreateFormDef());
        response.startResponse( "ExecuteQuery" );
        adHocWriteFormGrid( response, adhocGrid2 );
        response.submit();    
          
     }
     public void getDimensionsInfo() throws SAXException, IOException, LoginException      
     {
    	 logger.entering();
    	 called = true;
         response.startResponse("GetDimensionsInfo");
         response.submit();
         logger.exiting();
     }
     /**
      * Returns all POV and grid cells's values requested
      * 
      * @throws SAXException 
      * @throws IOException
      * @throws LoginException 
      */
     public void adHocGetVals(String getText, Object pov, Cells cells)
     throws LoginException, InvalidFormException, 
     InvalidGridException, SAXException, IOException
     {    
    	 logger.entering(getText, pov, cells);
         called = true;
         session.getHspJS( home );
         
         XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
         
         HspFormDef formDef = adhocGrid2.adHocCreateGetValFormDef(HspUtils.nullifyEmptyStringObject(AdHocBackGroundPOV.class, pov), cells, session.getPlanType());
         
         adhocGrid2.adHocLoadGrid(formDef);
         
         response.startResponse("GetVals");
         adHocWriteGetVals( response, adhocGrid2 );
         response.submit();
         logger.exiting();
     }
     
     /**
      * Sets given values into the grid cells and returns all POV and grid cells's values requested
      */
     public void adHocSetVals( String getText, Object pov, Cells cells )
     throws LoginException, InvalidFormException, 
     InvalidGridException, SAXException, IOException
     {    
    	 logger.entering(getText, pov, cells);
         called = true;
         session.getHspJS( home );
         
         XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
         
         HspFormDef formDef = adhocGrid2.adHocCreateGetValFormDef(HspUtils.nullifyEmptyStringObject(AdHocBackGroundPOV.class, pov), cells, session.getPlanType());
         
         adhocGrid2.adHocLoadGrid(formDef);
         
         response.startResponse("SetVals");
         adHocSetVals(adhocGrid2, cells.getValues());
         adHocWriteGetVals( response, adhocGrid2 );
         response.submit();
         logger.exiting();
     }
     
     /**
      * Writes the values of the ad hoc grid to the response.
      * 
      * @param response Current response open for writing
      * @param adhocGrid The ad hoc grid
      * @throws InvalidFormException 
      * @throws SAXException 
      * @throws IOException 
      * @throws InvalidGridException
      * @throws LoginException 
      */
     protected void adHocWriteGetVals( XMLResponse response, XMLAdhocGrid2 adhocGrid ) 
     throws LoginException, InvalidFormException, InvalidGridException, SAXException, IOException
     {
         HspFormGrid grid = adhocGrid.adHocLoadPage();
         HspJS hspJS = session.getHspJS( home );
         HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB( session.getHspSessionId() );
         HspWebGrid webGrid = hspFMDB.getWebGrid( grid, true, session.getHspSessionId() );
         XMLFormGrid xmlGrid = new XMLFormGrid( grid, webGrid, 
           adhocGrid.getFormDef(), 
           true, adhocGrid.getAlsTblId(), hspJS, false, session.getHspSessionId(), getHspBaseMsg() );
         xmlGrid.setInfoMessage( adhocGrid.getInfoMessage() );
         xmlGrid.setAdhocPrefs( adhocGrid.getAdHocPrefs() );
         xmlGrid.setGridType( XMLFormGrid.GRID_TYPE_ADHOC );
         xmlGrid.setAdhocMode( XMLFormGrid.ADHOC_TYPE_2 );
         xmlGrid.writeGetVals( response, getUserID( hspJS, session ) ); 
     }
     
     /**
      * Sets the given values into the cells of the ad hoc grid.
      * 
      * @param adhocGrid The ad hoc grid
      * @param values The values to set
      * @throws InvalidFormException 
      * @throws SAXException 
      * @throws IOException 
      * @throws InvalidGridException
      * @throws LoginException 
      */
     protected void adHocSetVals( XMLAdhocGrid2 adhocGrid, ArrayList<Double> values ) 
     throws LoginException, InvalidFormException, InvalidGridException, SAXException, IOException
     {
         HspFormGrid grid = adhocGrid.adHocLoadPage();
         HspJS hspJS = session.getHspJS( home );
         HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB( session.getHspSessionId() );
         HspWebGrid webGrid = hspFMDB.getWebGrid( grid, true, session.getHspSessionId() );
         XMLFormGrid xmlGrid = new XMLFormGrid( grid, webGrid, 
           adhocGrid.getFormDef(), 
           true, adhocGrid.getAlsTblId(), hspJS, false, session.getHspSessionId(), getHspBaseMsg() );
         xmlGrid.setInfoMessage( adhocGrid.getInfoMessage() );
         xmlGrid.setAdhocPrefs( adhocGrid.getAdHocPrefs() );
         xmlGrid.setGridType( XMLFormGrid.GRID_TYPE_ADHOC );
         xmlGrid.setAdhocMode( XMLFormGrid.ADHOC_TYPE_2 );
         xmlGrid.setVals( values );
     }

	
     
     /**
 	 * Validates members of a dimension and writes a list of "1" (valid)
 	 * and "0" (invalid) to the response.
 	 *  
 	 * @param dim The dimension's name or alias
 	 * @param mbrs A separated list of the members to be validated
 	 * @throws SAXException if a error occurs writing the response
 	 * @throws IOException if a error occurs writing the response
 	 * @throws LoginException if a session is not active
 	 */
 	public void validateMembers( String dim, String mbrs) throws LoginException, SAXException, IOException {
 		logger.entering(dim, mbrs);
        called = true;
 	    HspJS hspJS = session.getHspJS( home );
 	    HspDEDB hspDEDB = hspJS.getDEDB( session.getHspSessionId() );
 	    HspDimension dimMbr = hspDEDB.getDimFromNameOrAlias(dim, session.getPlanType(), alsTableId,  session.getHspSessionId());
 	    
 	   
 	    if( dimMbr == null ) {
 	        throw new InvalidDimensionException( dim );
 	    } 
 	    
 	    String[] sMembers = HspUtils.convertSVListToStringArray( mbrs, true );
 	    String valid = "valid";
 	    Vector<HspMember> members = 
 	    	hspDEDB.getDimMembers(dimMbr.getId(), true, session.getHspSessionId());
 	    HspMemberTree tree = 
 	    	new HspMemberTree(members, null, null, null, -1,dimMbr.getDimId(), null,  false, null);
 	    response.startResponse( "ValidateMembers" );
 	    response.startList("valid");
 	    for( String sMbr : sMembers ) {
 	        
 	        if( sMbr == null ) {
 	            response.listElement( "0" );
 	        } else {
 	        	
 	        	HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dimMbr.getId(), sMbr, alsTableId);
 	            if (mbr == null) {
 	            	response.listElement("0");
 	            } else if (mbr.getId() == mbr.getDimId()) {
 	            	response.listElement("1");
 	            } else {
 	            	response.listElement( tree.getById(mbr.getId()) != null ? "1" : "0");
 	            }
 	        }
 	    }
 	    response.endList("valid");
 	    response.submit();
 	    
 	    logger.exiting();
 	}
 	
 	
 	/**
 	 * Creates a new AdHocPOV  
 	 * @param attributes attributes from the AdHocPOV tag
 	 * @return a new AdHocPOV
 	 */
 	public AdHocPOV createAddHocPOV(Attributes attributes) throws LoginException {
 	    
 	    return new AdHocPOV(session.getHspJS(home).getDEDB( session.getHspSessionId()), 
 	    				    session.getHspJS(home).getAlsDB( session.getHspSessionId()), session.getHspSessionId());
 	}
 	
 	
 	/**
 	 * Creates a new XMLTask 
 	 * @param fullFormNamePath taskid in the format "!<taskListId>!<taskId>!"
 	 */
 	public XMLTask createXMLTask(String fullFormNamePath)
 			throws LoginException 
 	{
 	    logger.entering(fullFormNamePath);
 	    if (session == null) 
 	    {
 	    	throw new LoginException(null);
 	    }
 	    
 	    String[] parts = fullFormNamePath.trim().split("!", -1);

 	    if(parts.length < 3 || parts[1] == null || parts[2] == null)
 	    {
 	    	return null;
 	    }
 	    XMLTask xmlTask = createXMLTask(Integer.valueOf(parts[1]).intValue(), Integer.valueOf(parts[2]).intValue());
 	    logger.exiting(xmlTask);
 	    return xmlTask;
 	}
 	
 	protected XMLTask createXMLTask(int taskListId, int taskId) throws LoginException 
 	{
 	   HspTLDB hspTLDB =  session.getHspJS( home ).getTLDB( session.getHspSessionId());
 	   HspTaskList hspTaskList = hspTLDB.getTaskList(taskListId);
 	   if(hspTaskList != null)
 	   {
 		   HspTask hspTask = hspTLDB.getTask(taskListId, taskId);
 	       if(hspTask != null)
            {

            return new XMLTask(session.getHspJS( home ), hspTask, null, 0,session.getHspMsgs(), session.getHspSessionId());
            }
 	   }
 	   return null;
 	}

  /**
   * Updates the session's user variables based on the task definition and form context
   * members. Each context member causes a call to
   * updateContextUserVars(int dimId, int mbrId).
   * 
   * @param fullFormNamePath The full path of the form whose task is used.
   * @return whether row and column user variables are to be expanded; false if there is no task.
   * @throws com.brinera.planning.InvalidFormException
   * @throws LoginException
   */

  protected boolean updateUserVarsFromTaskFormContext(String fullFormNamePath)
      throws LoginException, InvalidFormException {
    XMLTask xmlTask = createXMLTask(fullFormNamePath);
    if (xmlTask != null) {
      // Update any context-based user variables
      Vector<HspMember> vMembers = xmlTask.getContextInfo(session.getHspSessionId());
      if (vMembers != null) {
        Iterator<HspMember> iter = vMembers.iterator();
        HspMember mbr;
        // The call in the loop's update clause runs after the body has assigned mbr, so each
        // member is fetched first and then passed to updateContextUserVars; an empty vector makes
        // no calls.
        for (; iter.hasNext(); updateContextUserVars(mbr.getDimId(), mbr.getId())) {
          mbr = iter.next();
        }

      }
      // Context user variables are already updated at this point, so the flag is returned only
      // after the session reflects the task's context.
      return xmlTask.getExpandRowColUserVars();
    } else {
      return false;
    }
  }

  /**
   * Sets the cutom content for the application or form.
   * 
   * @param GUID Unique identifier for the content stored.
   * @param contextType Application or Form
   * @param context Form name or null if not a form
   * @param contents Transfrom stylesheet (XSLT), JavaScript or CSS file
   * @param enc True is the content is encoded; otherwise false
   * @param type Content type: XSL, CSS or JS
   * @throws LoginException
   */
  public void setCustomContent(String GUID, String contextType, String context, String formId,
      String contents, String enc, String type) throws LoginException, InvalidFormException,
      SAXException, IOException {
    logger.entering(GUID, contextType, context, formId, contents, enc, type);
    called = true;

    // The context is checked before GUID, and both are checked before the session is touched.
    // Either missing value fails with code 1000.
    if (context == null) {
      throw new HspSmartViewProviderException(1000,
          "context parameter must be set.");
    }

    if (GUID == null) {
      throw new HspSmartViewProviderException(1000, "product key is required");
    }

    if (logger.isLogFineEnabled()) {
      logger.fine("SetCustomContent, extension: {0}  context type: {1}", GUID, contextType);
    }

    HspJS hspJS = session.getHspJS(home);

    // Writing content requires an admin or interactive user. The check runs before dispatch, so a
    // rejected caller stores nothing.
    if (!isAdminOrInterActiveUser(hspJS.getMyUserId(session.getHspSessionId()), session
        .getHspSessionId())) {
      throw new HspSmartViewProviderException(1000,
          "MSG_CB_NOT_ENOUGH_ACCESS");
    }

    // The comparison is exact and case-sensitive: only "form" or "application" are accepted.
    // contextType must be non-null, or compareTo throws NullPointerException.
    if (contextType.compareTo("form") == 0) {
      setCBFormContent(context, GUID, formId, contents, enc, type);
    } else if (contextType.compareTo("application") == 0) {
      setCBAppContent(GUID, contents, enc, type);
    } else {
      throw new HspSmartViewProviderException(1000,
          "MSG_CB_UNKOWN_CONTEXT_TYPE");
    }

    // The response is started only after the content has been stored, so a failed store never
    // begins a response.
    response.startResponse("setCustomContent");
    response.submit();
    logger.exiting();
  }

  /**
   * Gets the custom content for the application or form.
   * 
   * @param GUID Unique identifier for the content stored.
   * @param contextType Application or Form
   * @param context Form name or null if not a form
   * @throws LoginException
   */
  public void getCustomContent(String GUID, String contextType, String context, String formId)
      throws LoginException, InvalidFormException, SAXException, IOException {
    logger.entering(GUID, contextType, context, formId);
    called = true;

    if (context == null) {
      throw new HspSmartViewProviderException(1000,
          "context parameter must be set.");
    }

    if (GUID == null) {
      throw new HspSmartViewProviderException(1000, "product key is required");
    }

    if (logger.isLogFineEnabled()) {
      logger.fine("GetCustomContent, extension: {0}  context type: {1}", GUID, contextType);
    }
    // Initialize user environment

    session.getHspJS(home);

    // The response must be started before dispatch because the getCB*Content helpers write into
    // it. An unknown context type therefore throws after the response has begun.
    response.startResponse("getCustomContent");
    if (contextType.compareTo("form") == 0) {
      getCBFormContent(context, formId, GUID);
    } else if (contextType.compareTo("application") == 0) {
      getCBAppContent(GUID);
    } else {
      throw new HspSmartViewProviderException(1000,
          "MSG_CB_UNKOWN_CONTEXT_TYPE");
    }

    response.submit();
    logger.exiting();
  }

  protected void setCBFormContent(String formName, String GUID, String formId, String contents,
      String enc, String type) throws InvalidFormException, LoginException {
    HspJS hspJS = session.getHspJS(home);
    HspForm form = getFormByNameOrId(formName, formId);
    if (form == null) {
      // The exception names the form by formName when given, otherwise by formId.
      throw new InvalidFormException((formName != null) ? formName : formId);
    }
    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    // The enc string is turned into a boolean here; the stored content itself is passed unchanged.
    cbContent.setFormContent(form, GUID, contents, HspUtils.getBooleanFromString(enc), type);
  }

  protected void setCBAppContent(String GUID, String contents, String enc, String type)
      throws InvalidFormException, LoginException {
    HspJS hspJS = session.getHspJS(home);
    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    cbContent.setAppContent(GUID, contents, HspUtils.getBooleanFromString(enc), type);
  }

  protected HspForm getFormByNameOrId(String formName, String formId) throws LoginException {
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());

    HspForm form;
    // A non-blank formId takes precedence over the name. The blank test trims, but the untrimmed
    // string is what gets parsed, so it must be a plain decimal integer or Integer.parseInt throws
    // NumberFormatException.
    if (formId != null && formId.trim().length() > 0) {
      form = hspFMDB.getForm(Integer.parseInt(formId), session.getHspSessionId());
    } else {
      form = getFormByName(formName);
    }

    return form;
  }

  protected HspForm getFormByName(String formName) throws LoginException {
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());
    // Only the text after the last '/' is used. For example, "Plans/Rev/Summary" looks up
    // "Summary". A name without '/' gives lastIndexOf -1, so the whole name is used. formName must
    // be non-null.
    return hspFMDB.getForm(formName.substring(formName.lastIndexOf('/') + 1), session
        .getHspSessionId());
  }

  protected HspCompositeForm getCompositeFormByName(String formName) throws LoginException {
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());
    // The same path stripping as getFormByName applies, but the lookup is for composite forms.
    return hspFMDB.getCompositeForm(formName.substring(formName.lastIndexOf('/') + 1), session
        .getHspSessionId());
  }

  protected void getCBFormContent(String formName, String formId, String GUID)
      throws LoginException, InvalidFormException, IOException, SAXException {
    HspJS hspJS = session.getHspJS(home);

    HspForm form = getFormByNameOrId(formName, formId);
    if (form == null) {
      throw new InvalidFormException((formName != null) ? formName : formId.toString());
    }
    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    cbContent.writeFormContent(response, form, GUID);
  }

  protected void getCBAppContent(String GUID) throws LoginException, IOException, SAXException {
    HspJS hspJS = session.getHspJS(home);

    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    cbContent.writeAppContent(response, GUID);
  }

  /**
   * This method writes the cell notes for the cells in the supplied cells input.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @param cells Cells input specifying the cells within the POV for which to retrieve cell
   *          notes
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void getCellNotes(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    // The cube is resolved by plan type name. A missing cube throws before any response is
    // started, so the client never gets a partial GetCellNotes reply.
    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    // This runs on every call, before myDateTimeFormat is handed to CellNotes, so the format
    // follows the session's current locale.
    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("GetCellNotes");
    cellNotes.writeCellNotes(response, cube, HspUtils.nullifyEmptyStringObject(POV.class, pov),
        cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * This method sets the cell notes from the supplied cells input.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @param cells Cells input specifying the cells within the POV for which to set cell
   *          notes
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void setCellNotes(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("SetCellNotes");
    cellNotes.setCellNotes(response, cube, HspUtils.nullifyEmptyStringObject(POV.class, pov), cells);
    response.submit();
    logger.exiting();
    return;

  }

  /**
   * This method retrieves a list of the cell attachements for each cell in the request.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void getCellAttachments(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("GetCellAttachments");
    cellNotes.writeCellAttachments(response, cube, HspUtils.nullifyEmptyStringObject(POV.class,
        pov), cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * This method sets the cell attachements for each of the cells in the request.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void setCellAttachments(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("SetCellAttachments");
    cellNotes.setCellAttachments(response, cube, HspUtils.nullifyEmptyStringObject(POV.class, pov),
        cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * Retrieves the audit entries for the specified cells.
   * 
   * @param cubeName Planning type within an application.
   * @param pov POV input specifying the members on the POV.
   * @param cells Cells for which to retrieve the audit entries.
   * @throws LoginException
   * @throws InvalidCubeException Thrown if no cube with the given plan type name exists.
   */
  public void getCellAuditTrails(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, InvalidCubeException, IOException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    // As with the cell-note calls, the date format is set from the locale before CellAudit
    // receives myDateTimeFormat.
    setDateTimeFormat(session.getLocale());
    CellAudit cellAudit = new CellAudit(session.getHspJS(home), session.getHspSessionId(),
        myDateTimeFormat, session.getHspMsgs());

    response.startResponse("GetCellAuditTrails");
    cellAudit.writeAuditTrail(response, HspUtils.nullifyEmptyStringObject(POV.class, pov), cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * This method writes the information of a given member.
   * 
   * @param aliasTable alias table (optional)
   * @param dimName dimension
   * @param mbrName member
   * @throws IOException
   * @throws LoginException
   */

  public void getMemberInformation(String aliasTable, String dimName, String mbrName)
      throws IOException, LoginException, SAXException {
    logger.entering(aliasTable, dimName, mbrName);
    called = true;

    response.startResponse("GetMemberInformation");
    XMLMemberTree xmlMemberTree = new XMLMemberTree(session.getHspJS(home), HspConstants.PLAN_TYPE_ALL, aliasTable,
        session.getHspSessionId());
    xmlMemberTree.writeMemberInformation(response, dimName, mbrName);
    response.submit();
    logger.exiting();
  }

  /**
   * This method retrieves the cube creation/refresh status.
   * 
   * @throws IOException
   * @throws LoginException
   */
  public void getCubeCreateRefreshStatus() throws IOException, LoginException, SAXException {
    logger.entering();
    called = true;

    response.startResponse("GetCubeCreateRefreshStatus");
    // A non-admin caller gets no exception. The response is still started and submitted with no
    // payload, and the refusal is logged only at fine level.
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use getCubeCreateRefreshStatus API.");
      logger.exiting();
    } else {
      HspCubeRefreshTask refreshTask = (HspCubeRefreshTask) session
          .getAttribute("HspCubeRefreshTask");
      boolean done = false;
      if (refreshTask != null) {
        CubeCreateRefreshStatus cubeCreateRefreshStatus = new CubeCreateRefreshStatus(refreshTask,
            session.getHspMsgs());
        // The cast works because the start time is stored as a boxed long by cubeCreate or
        // cubeRefresh together with the task.
        done = cubeCreateRefreshStatus.writeStatus(response, (Long) session
            .getAttribute("HspCubeRefreshStartTime"));
        // Once the task reports done or an error, both attributes are dropped, so the next poll
        // takes the idle branch instead of reporting the same result again.
        if (done || cubeCreateRefreshStatus.getErrorMsg() != null) {
          session.removeAttribute("HspCubeRefreshTask");
          session.removeAttribute("HspCubeRefreshStartTime");
        }
      } else {
        CubeCreateRefreshStatus cubeCreateRefreshStatus = new CubeCreateRefreshStatus(null,
            session.getHspMsgs());
        cubeCreateRefreshStatus.writeIdleStatus(response);
      }
    }
    response.submit();
    logger.exiting();
  }

  /**
   * This method starts the cube creation and optionally refreshes the CDF.
   * 
   * @param processDatabase
   * @param updateCDF
   * @param validateOnly
   * @throws IOException
   * @throws LoginException
   */
  public void cubeCreate(String processDatabase, String updateCDF, String securityFilters,
      String secOnSharedMbrs, String validateOnly) throws IOException, LoginException, SAXException {
    logger.entering(processDatabase, updateCDF, securityFilters, validateOnly, secOnSharedMbrs);
    called = true;

    response.startResponse("CubeCreate");
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use cubeCreate API.");
      logger.exiting();
    } else {
      // A previous task and its start time are always removed as a pair before a new one is
      // started, so status polls track only the newest run.
      if (session.getAttribute("HspCubeRefreshTask") != null) {
        session.removeAttribute("HspCubeRefreshTask");
        session.removeAttribute("HspCubeRefreshStartTime");
      }
      CubeCreateRefresh cubeCreateRefresh = new CubeCreateRefresh(session.getHspJS(home),
          session.getHspMsgs(), session.getHspSessionId());
      // The flags are passed with validateOnly before secOnSharedMbrs, which differs from this
      // method's parameter order. Each string is read with false as the fallback argument.
      HspCubeRefreshTask cubeRefreshTask = cubeCreateRefresh.startCubeCreate(HspUtils
          .getBooleanFromString(processDatabase, false), HspUtils.getBooleanFromString(updateCDF,
          false), HspUtils.getBooleanFromString(securityFilters, false), HspUtils
          .getBooleanFromString(validateOnly, false), HspUtils.getBooleanFromString(
          secOnSharedMbrs, false));

      // The task and its start time are set together; getCubeCreateRefreshStatus expects either
      // both or neither.
      session.setAttribute("HspCubeRefreshTask", cubeRefreshTask);
      session.setAttribute("HspCubeRefreshStartTime", System.currentTimeMillis());
    }
    response.submit();
    logger.exiting();
  }

  /**
   * This method starts the cube refresh and optionally refreshes the CDF.
   * 
   * @param processDatabase
   * @param updateCDF
   * @param validateOnly
   * @throws IOException
   * @throws LoginException
   */
  public void cubeRefresh(String processDatabase, String updateCDF, String securityFilters,
      String secOnSharedMbrs, String validateOnly) throws IOException, LoginException, SAXException {
    logger.entering(processDatabase, updateCDF, securityFilters, validateOnly, secOnSharedMbrs);
    called = true;

    response.startResponse("CubeRefresh");
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use cubeRefresh API.");
      logger.exiting();
    } else {
      if (session.getAttribute("HspCubeRefreshTask") != null) {
        session.removeAttribute("HspCubeRefreshTask");
        session.removeAttribute("HspCubeRefreshStartTime");
      }
      CubeCreateRefresh cubeCreateRefresh = new CubeCreateRefresh(session.getHspJS(home),
          session.getHspMsgs(), session.getHspSessionId());
      // As in cubeCreate, the argument order here differs from the parameter list. Keep it matched
      // to startCubeRefresh, not to this signature.
      HspCubeRefreshTask cubeRefreshTask = cubeCreateRefresh.startCubeRefresh(HspUtils
          .getBooleanFromString(processDatabase, false), HspUtils.getBooleanFromString(updateCDF,
          false), HspUtils.getBooleanFromString(securityFilters, false), HspUtils
          .getBooleanFromString(validateOnly, false), HspUtils.getBooleanFromString(
          secOnSharedMbrs, false));

      session.setAttribute("HspCubeRefreshTask", cubeRefreshTask);
      session.setAttribute("HspCubeRefreshStartTime", System.currentTimeMillis());
    }
    response.submit();
    logger.exiting();
  }

  public void GetCubeCreateRefreshUIState() throws IOException, LoginException, SAXException {
    logger.entering();
    called = true;

    response.startResponse("GetCubeCreateRefreshUIState");
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use GetCubeCreateRefreshUIState API.");
      logger.exiting();
    } else {
      CubeCreateRefreshStatus cubeCreateRefreshStatus = new CubeCreateRefreshStatus(null, session
          .getHspMsgs());
      cubeCreateRefreshStatus.writeUIControlsInfo(response, session.getHspJS(home).getSystemCfg()
          .supportsSharedMbrSec());
      // The cloud mode flag is sent as the string "1" or "0".
      response.data("cloudMode", (RegistryManager.isCloudMode()) ? "1" : "0");
    }
    response.submit();
    logger.exiting();
  }

  /**
   * Restores the execution context from the given ECID.
   * 
   * @param ecid
   */
  public void setECID(String ecid) throws IOException, SAXException {
    // A null ECID is ignored.
    if (ecid != null) {
      // Any failure to restore the execution context is swallowed and logged at fine level, so a
      // bad ECID never fails the request.
      try {
        logger.unWrapExecutionContext(ecid);
      } catch (Exception e) {
        logger.fine("execution id is invalid.");
      }
    }
  }

  /**
   * The form grid takes precedence over the ad hoc grid. With neither set, the style is dropped
   * without error.
   */
  public void addCellStyle(HspExcelCellStyle cellStyle) {
    if (xmlGrid != null) {
      xmlGrid.addCellStyle(cellStyle);
    } else if (xmlAdhocGrid2 != null) {
      xmlAdhocGrid2.addCellStyle(cellStyle);
    }
  }

  /**
   * This returns null when no grid is set, so callers must handle null.
   */
  public HspExcelFormFormat createCellFormatObject() {
    if (xmlGrid != null) {
      return xmlGrid.createExcelFormatObject();
    } else if (xmlAdhocGrid2 != null) {
      return xmlAdhocGrid2.createExcelFormatObject();
    } else {
      return null;
    }
  }

  /**
   * This returns null when no grid is set. Otherwise it is built from the form grid if present,
   * else from the ad hoc grid.
   */
  public CellsDimension createCellDimensionsObject() {
    if (xmlGrid != null) {
      return new CellsDimension(xmlGrid);
    } else if (xmlAdhocGrid2 != null) {
      return new CellsDimension(xmlAdhocGrid2);
    } else {
      return null;
    }

  }

  public void cleanFormStyles(String formName) throws SAXException, IOException, LoginException,
      InvalidGridException, InvalidFormException {
    logger.entering(formName);
    called = true;
    HspForm form = getFormByName(formName);
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());
    // Any failure while deleting formats is rethrown as code 1000, and the cause is kept only in
    // the fine-level log.
    try {
      hspFMDB.deleteFormFormat(getUserID(session.getHspJS(home), session), form.getId(), null,
          session.getHspSessionId());
    } catch (Exception ex) {
      logger.fine(ex);
      throw new HspSmartViewProviderException(1000,
          "failed to clean formatting");
    }
    // The response is started only after the formats were deleted, so a failed delete sends no
    // CleanFormStyles reply.
    response.startResponse("CleanFormStyles");
    response.submit();
    logger.exiting();
  }

    
}
