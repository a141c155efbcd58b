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
        if (session.isAdhocMode()) {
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

    
}
