package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.MassAllocate;
import com.brinera.planning.smartview.XMLCells;
import com.brinera.planning.smartview.XMLCompositeForm;
import com.brinera.planning.smartview.XMLCopyVersion;
import com.brinera.planning.smartview.XMLDimMbrSelection;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLPUAnnotation;
import com.brinera.planning.smartview.XMLPUnit;
import com.brinera.planning.smartview.XMLPageParam;
import com.brinera.planning.smartview.XMLPageParamsMap;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.compositeFormPrefs;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUserVariable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import org.xml.sax.SAXException;

/**
 * Entry point for Smart View planning requests. Each public request method sets called, checks its
 * arguments (error 10005), then requires a session or throws LoginException. Output is written
 * between startResponse and submit.
 */
public class HspSmartViewProvider {

    private final HspJSHome home;
    private final XMLResponse response;
    /**
     * Every public entry point sets this to true before validating anything, so it is set even
     * when the request is then rejected.
     */
    private boolean called;
    private HspOfficeSession session;
    private XMLFormGrid xmlGrid;
    private HspBaseMsgs hspBaseMsg;
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
    /**
     * Stored pages per subform id. These persist across calls on this provider, and
     * getCompositeForm reads them to restore a subform's page.
     */
    private XMLPageParamsMap compositeFormPages = new XMLPageParamsMap();
    /**
     * Per-subform suppression settings keyed by form id. When a subform has an entry here, it
     * replaces the general grid preferences for that subform.
     */
    private HashMap<Integer, compositeFormPrefs> compositeFormPrefsMap = new HashMap<Integer, compositeFormPrefs>();
    /**
     * Alias table id passed to the dimension and member lookups in getMemberFormula. It is 0
     * unless set elsewhere.
     */
    int alsTableId = 0;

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

        // The flag order here is supporting details, account annotation, cell text, which differs
        // from this method's parameter order.
        xmlCopyVersion.copyData(HspUtils.getBooleanFromString(copySupportingDetails), HspUtils.getBooleanFromString(copyAccAnnotation), HspUtils.getBooleanFromString(copyCellText));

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

}
