/*
 * Drives the form designer. Most requests edit the working single or composite form kept on the
 * session's planning bean and then redirect back to a designer page. The many in-page calls
 * instead write a short text or markup reply and return. Handle checks the session and the user's
 * role, then works out which wizard page posted and copies that page's fields into the working
 * definition. It then lets ACTION choose between saving, cancelling, answering an in-page call or
 * redirecting. Composite layouts are a binary tree of panes kept in a map on the bean, keyed by
 * pane id and numbered by a pane counter, which the private helpers split, prune and inspect.
 */
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.FormInUseException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCreateFormHelper;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspLMNavTableUtil;
import com.brinera.planning.HspLayoutManagerUtil;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspLMPaneNavDetails;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPaneCoordinates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handle overrides the base class's hook and receives the wrapped request together with the
 * planning bean, message bundle, image set and application name; the servlet itself holds no
 * per-form state.
 */
public class HspCreateForm extends HspHttpServlet {
    /**
     * Shared logger; most catch blocks in this class record the exception at fine level only and
     * then carry on with an error reply or redirect.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    @Override
    public void init(ServletConfig config)
        throws ServletException
    {
        // No servlet-level setup beyond the base class; everything a form edit needs lives on the
        // session's planning bean.
        super.init(config);
    }

    /**
     * Single entry point for every designer request, run in three stages: session, role and
     * wizard-page checks; the switch that copies the posted page's fields into the working form;
     * and the ACTION chain that saves, cancels, answers an in-page call or picks the redirect.
     * In-page calls return right after writing their reply, so later stages never run for them.
     * The outer catch turns any Throwable into an information message and a redirect, which is why
     * InfoPage, returnPage, formId and the other locals are declared before the try.
     */
    @Override
    protected void Handle(HspHttpServletRequest req, HttpServletResponse res, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String AppName)
        throws IOException
    {
        String axis = null;
        String sHTTPPrefix = null;
        String sQueryString = null;
        String sSendTo = null;
        String Action = null;
        // Key under which error and info messages are filed on the bean; the invalid-session path
        // switches it to the logon page before throwing, so the catch files that message there.
        int InfoPage = HspConstants.FORM_CREATION;
        int Location = -1;
        int Dimension = 0;
        int lastTabIndex = -1;
        int iOldDimension = 0;
        Vector vDimensions = null;
        Vector vMembers = null;
        Vector vOldMembers = null;
        Vector vRowDimensions = null;
        HspFormDef HspForm = null;
        HspForm HspRootForm = null;
        HspCompositeForm compositeForm = null;
        int formId = -1;
        boolean isComposite = false;
        // Redirect target for most outcomes; it becomes the composite designer page for composite
        // edits and the form list when a save is finished.
        String returnPage = "FM_CreateForm.jsp";//Default
        HspPDFPrintOptions printOption = null;

        // Rebuilds the composite navigation table from the pane tree after layout changes such as
        // split, delete and layout selection.
        HspLMNavTableUtil navTableUtil = new HspLMNavTableUtil();
        HspCreateFormHelper helper = null;
        // Cleared when any posted member string fails to parse; SAVE and SAVEAS then skip
        // persisting and only redirect back so the stored error message is shown.
        boolean bSaveCheck = true;
        HspLayoutManagerUtil layoutManagerUtil = new HspLayoutManagerUtil();
        try
        {
            // A Lang value other than the literal text null swaps in the message bundle for that
            // language for the rest of this request.
            String Lang = req.getParameter("Lang");
            if(Lang != null && !Lang.equalsIgnoreCase("null"))
                HspMsgs = HspCSM.getHspMsgs(session, Lang);
            axis = req.getParameter("AXIS");
            sHTTPPrefix = HspCSM.getBaseURL(req);
            // The query string is carried into every redirect: it gains a leading question mark,
            // Application is forced to this application when missing, HBRP is dropped, and RND
            // gets a fresh random number so each redirect URL differs from the previous one.
            sQueryString = req.getQueryString();
            if(sQueryString != null)
                sQueryString = "?" + sQueryString;
            if(sQueryString == null || sQueryString.indexOf("Application=" + AppName) < 0)
                sQueryString = HspCSM.substituteParameter(sQueryString, "Application", AppName);
            sQueryString = HspCSM.removeValue(sQueryString, "HBRP");
            sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
            // A missing ACTION becomes the empty string, so none of the many equals tests below
            // has to guard against null.
            Action = req.getParameter("ACTION") == null ? "" : req.getParameter("ACTION");

            // An invalid session aborts through the catch, which files the session message under
            // the logon page set just before.
            if(!HspPlanning.IsValid())
            {
                InfoPage = HspConstants.LOGON;
                res.encodeRedirectURL(sHTTPPrefix + "FM_CreateForm.jsp" + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            // Access is granted to administrators, to interactive users, or to planners who also
            // design approvals processes; e.g. a planner without the designer role fails every
            // clause and gets the not-enough-access message through the catch.
            if(!HspPlanning.isAdmin() && !HspPlanning.isInteractive() && (!HspPlanning.isPlanner() || !HspPlanning.isApprovalsProcessDesigner()))
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            // COMPOSITE selects the composite designer for the whole request: which working form
            // is loaded, which page is redirected to, and which branches below apply.
            isComposite = HspCSM.getBooleanFromString(req.getParameter("COMPOSITE"), false);
            if(isComposite)
                returnPage = "FM_CreateCompositeForm.jsp";
            // An explicit WIZARDPAGE wins. Without it the page is inferred from the first field
            // found: FORM_NAME gives 0; any of COL_COUNT, COMBINE_POV, PAGE_COUNT or AXIS gives 1;
            // PRECISION_CURRENCY gives 2; HBR_PROP gives 102; otherwise the page stored on the
            // bean is used.
            int iPage = HspCSM.getIntegerFromString(req.getParameter("WIZARDPAGE"), -1);
            // iWizardPage is what NEXT and the composite PREVIOUS step from; it follows iPage only
            // when the page was posted explicitly. E.g. with stored page 2 and a post carrying
            // FORM_NAME but no WIZARDPAGE, iPage is 0 but iWizardPage stays 2, while WIZARDPAGE=1
            // makes both 1 and updates the bean.
            int iWizardPage = HspPlanning.getFormDesignWizardPage();
            if(iPage == -1)
                if(req.getParameter("FORM_NAME") != null)
                    iPage = 0;
                else
                if(req.getParameter("COL_COUNT") != null || req.getParameter("COMBINE_POV") != null || req.getParameter("PAGE_COUNT") != null || req.getParameter("AXIS") != null)
                    iPage = 1;
                else
                if(req.getParameter("PRECISION_CURRENCY") != null)
                    iPage = 2;
                else
                if(req.getParameter("HBR_PROP") != null)
                    iPage = 102;
                else
                    iPage = iWizardPage;
            else
            if(iPage != iWizardPage)
            {
                // An explicit page that differs from the stored one becomes the stored page before
                // any field is processed.
                iWizardPage = iPage;
                HspPlanning.setFormDesignWizardPage(iWizardPage);
            }
            if(isComposite)
            {
                // On the composite path HspForm, HspRootForm, helper and printOption stay null, so
                // code reached for composite forms works only through compositeForm and the bean.
                compositeForm = HspPlanning.getWorkingCompositeForm();
                formId = compositeForm.getId();
            } else
            {
                // For single forms most scalar settings below are set on HspRootForm, while
                // layout, members, rules, menus and user variables go through HspForm.
                HspForm = HspPlanning.getWorkingFormDefinition();
                HspRootForm = HspForm.getBaseForm();
                formId = HspRootForm.getId();
                // Print options are loaded from the bean once and cached on the root form;
                // printOption refers to that cached object, so page 2 edits it in place.
                if(HspRootForm.printOptions == null)
                    HspRootForm.printOptions = HspPlanning.getFormPDFPrintOptions(HspRootForm);
                printOption = HspRootForm.printOptions;
                // The helper serves the layout page's in-page calls and property saves, and its
                // canSave result gates SAVE and SAVEAS.
                helper = new HspCreateFormHelper(HspPlanning);
            }
            // Boolean.valueOf treats anything other than a case-insensitive true as false, so any
            // other posted value marks the form as having no unsaved change.
            if(req.getParameter("UNSAVEDCHANGEFLAG") != null)
                HspPlanning.setUnsavedChange(Boolean.valueOf(req.getParameter("UNSAVEDCHANGEFLAG")));
            // Cancel discards the working copy and returns to the form list opened at the form's
            // parent folder; fId stays 0 when no working definition exists. Composite cancel also
            // resets the selected layout, pane counter, global scope and panel states held on the
            // bean.
            if(Action.equalsIgnoreCase("CANCEL"))
            {
                int fId = 0;
                if(isComposite)
                {
                    HspPlanning.setSelectedLayout(null);
                    HspPlanning.setPaneCounter(-1);
                    HspPlanning.setGlobalScope(-1);
                    fId = HspPlanning.getWorkingCompositeForm().getParentId();
                    HspPlanning.cancelCompositeFormEditing(formId);
                    HspPlanning.setPanelStateMap(null);
                } else
                {
                    if(HspPlanning.getWorkingFormDefinition() != null)
                        fId = HspPlanning.getWorkingFormDefinition().getParentId();
                    HspPlanning.cancelFormDefEditing(formId);
                }
                HspPlanning.setCreateFormFlag(false);
                HspPlanning.setFormDesignWizardPage(201);
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + "?Application=" + HspUtils.encodeURL(AppName) + "&Folder=" + fId);
                res.sendRedirect(sSendTo);
                return;
            }
            // Cancelling from the add-row flow returns to the modify page with CANCEL=true instead
            // of the form list.
            if(Action.equalsIgnoreCase("CANCEL_ADD_ROW"))
            {
                HspPlanning.cancelFormDefEditing(formId);
                HspPlanning.setFormDesignWizardPage(201);
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + "ModifyForm.jsp" + "?CANCEL=true" + "&Application=" + HspUtils.encodeURL(AppName));
                res.sendRedirect(sSendTo);
                return;
            }
            // SetDimProps forces page 104, which falls into the default case, so no page fields
            // are read before the dimension-properties redirect at the end.
            if(Action.equalsIgnoreCase("SetDimProps"))
                iPage = 104;
			String formName;
            // Each case copies one wizard page's fields into the working form; pages 102 and 103
            // share the rules case with page 3, and any other value, such as 104, reads nothing
            // here.
            switch(iPage)
            {
            default:
                break;

            case 0: // '\0'
            // Composite properties page: any single-form edit still held on the bean is dropped
            // first, then name, description, instructions and the hidden flag are taken from the
            // post.
            if(isComposite)
            {
                HspPlanning.cancelSingleFormEditing();
                formName = req.getParameter("FORM_NAME");
                if(formName != null)
                    formName = formName.trim();
                // The duplicate check runs only in design mode and only when the name differs from
                // the form's current name; a name already used by either a single form or a
                // composite form is rejected.
                if(HspPlanning.inDesignMode() && !formName.equals(compositeForm.getObjectName()) && (HspPlanning.doesFormExist(formName) || HspPlanning.doesCompositeFormExist(formName)))
                    throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", formName);

                // A name failing request-parameter validation aborts with IllegalStateException,
                // which the outer catch reports like any other error.
                if(!HspUtils.validateRequestParam(formName))
                    throw new IllegalStateException("Invalid Request Parameters received in this request.");
                compositeForm.setObjectName(formName);
                String formDesc = req.getParameter("FORM_DESC");
                compositeForm.setDescription(formDesc);
                String sInstructions = req.getParameter("INSTRUCTIONS");
                compositeForm.setInstructions(sInstructions);
                boolean hiddenForm = HspCSM.getBooleanFromString(req.getParameter("HIDDEN_FORM"), false);
                compositeForm.setFormHidden(hiddenForm);
                // Pane counter -1 in design mode marks a composite layout that has not been
                // started; the bean then gets an empty pane map, a navigation table holding one
                // root entry, and a coordinate table with root coordinates under key 0.
                int counter = HspPlanning.getPaneCounter();
                if(counter == -1 && HspPlanning.inDesignMode())
                {
                    HashMap paneList = new HashMap();
                    HspPlanning.setPaneList(paneList);
                    HspPlanning.setPaneCounter(-1);
                    navTableUtil.removeNavigation(HspPlanning);
                    HspLMPaneNavDetails rootPaneNav = new HspLMPaneNavDetails();
                    ArrayList navigationTable = new ArrayList();
                    navigationTable.add(rootPaneNav);
                    HspPlanning.setNavigationTable(navigationTable);
                    HashMap<Integer, HspPaneCoordinates> coordinateTable = new HashMap();
                    HspPaneCoordinates rootCoordinates = new HspPaneCoordinates();
                    coordinateTable.put(new Integer(0), rootCoordinates);
                    HspPlanning.setCoordinateTable(coordinateTable);
                }
            } else
            {
                // Single-form properties page: the trimmed name is checked against both kinds of
                // form before it is set on the root form.
                formName = req.getParameter("FORM_NAME");
                if(formName != null)
                    formName = formName.trim();
                // an unchanged name is accepted while editing, otherwise the name must be unused
                if(!(!HspPlanning.inDesignMode() && formName.equals(HspRootForm.getObjectName()) || !HspPlanning.doesFormExist(formName) && !HspPlanning.doesCompositeFormExist(formName)))
                    throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", formName);
                if(!HspUtils.validateRequestParam(formName))
                    throw new IllegalStateException("Invalid Request Parameters received in this request.");
                HspRootForm.setObjectName(formName);
                String formDesc = req.getParameter("FORM_DESC");
                HspRootForm.setDescription(formDesc);
                String sPlanType = req.getParameter("PLAN_TYPE");
                // The bean's default plan type is the fallback passed for PLAN_TYPE; the chosen
                // type is set on the root form, on the definition together with that plan type's
                // base dimensions, and drives the cube id.
                int planType = HspCSM.getIntegerFromString(sPlanType, HspPlanning.getDefaultPlanType());
                HspRootForm.setPlanType(planType);
                HspForm.setPlanType(planType, HspPlanning.getBaseDimensions(planType));
                HspRootForm.setCubeId(HspPlanning.getCubeId(planType));
                String sInstructions = req.getParameter("INSTRUCTIONS");
                HspForm.setInstructions(sInstructions);
                // Tab 0 is marked valid only after every property was accepted; any exception
                // above skips this and reaches the catch.
                HspPlanning.validateTab(0, true);
            }
            break;


            
            case 1: // '\001'
            // Layout page, skipped for composite forms. It first serves the in-page calls that
            // reply at once, then copies grid options and dimension, segment and formula
            // properties, and for the listed actions re-reads every row, column, page and POV slot
            // from the request.
            if(!isComposite)
            {
            // SEG_PROP through SAVE_PROP each write a text/xml reply with caching disabled and
            // return; on any failure they write the form-creation error text instead, so the
            // caller still gets a body.
            if(Action.equals("SEG_PROP"))
                try
                {
                    axis = req.getParameter("AXIS");
                    Location = HspCSM.getIntegerFromString(req.getParameter("LOCATION"), -1);
                    lastTabIndex = HspCSM.getIntegerFromString(req.getParameter("LastTabIndex"), -1);
                    // -1 is the fallback for LastTabIndex, so both an absent value and a literal
                    // -1 end up as 49 when handed to the helper.
                    if(lastTabIndex == -1)
                        lastTabIndex = 49;
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(helper.segProperties(req, axis, Location, lastTabIndex));
                    return;
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                    return;
                }
            // SHOW_FORMULA and VALIDATE_FORMULA pass AXIS and LOCATION straight to the helper and
            // reply with its text.
            if(Action.equals("SHOW_FORMULA"))
                try
                {
                    axis = req.getParameter("AXIS");
                    Location = HspCSM.getIntegerFromString(req.getParameter("LOCATION"), -1);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(helper.displayFormula(req, axis, Location));
                    return;
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                    return;
                }
            if(Action.equals("VALIDATE_FORMULA"))
                try
                {
                    axis = req.getParameter("AXIS");
                    Location = HspCSM.getIntegerFromString(req.getParameter("LOCATION"), -1);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(helper.validateFormula(req, axis, Location));
                    return;
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                    return;
                }
            // DIM_PROP replies with the helper's properties markup for DIMID, using the same
            // tab-index default of 49.
            if(Action.equals("DIM_PROP"))
                try
                {
                    Dimension = HspCSM.getIntegerFromString(req.getParameter("DIMID"), -1);
                    lastTabIndex = HspCSM.getIntegerFromString(req.getParameter("LastTabIndex"), -1);
                    if(lastTabIndex == -1)
                        lastTabIndex = 49;
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(helper.dimProperties(req, Dimension, HspPlanning, lastTabIndex));
                    return;
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                    return;
                }
            if(Action.equals("SAVE_PROP"))
                try
                {
                    // Saves whatever the properties dialog posted: dimension properties when DIMID
                    // is set, a formula when FORMULA is present with a positive FORMULA_LOCATION
                    // and an axis of ROW_FORMULA or COL_FORMULA, and row or column segment
                    // properties when ROWLOCID or COLLOCID are set. Formula precision is saved
                    // only when the slot-0 FormulaMember field of that location was posted; e.g.
                    // ROWLOCID=3 checks FormulaMember_3_0.
                    Dimension = HspCSM.getIntegerFromString(req.getParameter("DIMID"), -1);
                    if(Dimension != -1)
                        helper.saveDimProperties(req, Dimension);
                    if(req.getParameter("FORMULA") != null)
                    {
                        int formulaLocation = HspCSM.getIntegerFromString(req.getParameter("FORMULA_LOCATION"), -1);
                        if("ROW_FORMULA".equals(req.getParameter("FORMULA_AXIS")) && formulaLocation > 0)
                            helper.saveFormula(req, "ROW_FORMULA", formulaLocation);
                        if("COL_FORMULA".equals(req.getParameter("FORMULA_AXIS")) && formulaLocation > 0)
                            helper.saveFormula(req, "COL_FORMULA", formulaLocation);
                    }
                    int rowLocid = HspCSM.getIntegerFromString(req.getParameter("ROWLOCID"), -1);
                    if(rowLocid != -1)
                    {
                        helper.saveSegmentProperties(req, "ROW", rowLocid);
                        if(req.getParameter("FormulaMember_" + rowLocid + "_0") != null)
                            helper.saveFormulaPrecision(req, "ROW_FORMULA", rowLocid);
                    }
                    int colLocid = HspCSM.getIntegerFromString(req.getParameter("COLLOCID"), -1);
                    if(colLocid != -1)
                    {
                        helper.saveSegmentProperties(req, "COL", colLocid);
                        if(req.getParameter("FormulaMember_" + colLocid + "_0") != null)
                            helper.saveFormulaPrecision(req, "COL_FORMULA", colLocid);
                    }
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write("");
                    return;
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                    res.setContentType("text/xml");
                    res.setHeader("Cache-Control", "no-cache");
                    res.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
                    return;
                }
            if(Action.equals("COPY_VALIDATION_RULES"))
                try
                {
                    // Stores the rules of the cell at ROW and COL in the session under
                    // COPIED_VALIDATION_RULES and returns without writing a body; a missing
                    // coordinate is passed as -1.
                    int row = HspCSM.getIntegerFromString(req.getParameter("ROW"), -1);
                    int col = HspCSM.getIntegerFromString(req.getParameter("COL"), -1);
                    Vector<HspDVRule> vDVRules = HspForm.getDataValidationRules(row, col);
                    session.setAttribute("COPIED_VALIDATION_RULES", vDVRules);
                    return;
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                    return;
                }
            if(Action.equals("PASTE_VALIDATION_RULES"))
                try
                {
                    // Pasting does not return: after the helper applies the rules, the request
                    // continues through the page processing below, as PASTE_VALIDATION_RULES is
                    // also in the re-read action list. A failed paste is only logged.
                    int row = HspCSM.getIntegerFromString(req.getParameter("ROW"), -1);
                    int col = HspCSM.getIntegerFromString(req.getParameter("COL"), -1);
                    helper.pasteValidationRules(row, col, req);
                }
                catch(Exception ex)
                {
                    logger.fine(ex);
                }
            // These options come from checkboxes: a missing parameter reads as false, so every
            // post that reaches this point rewrites all of them and clears any option the page did
            // not send.
            boolean suppressEmptyBlocks = HspUtils.getBooleanFromString(req.getParameter("SUPPRESS_EMPTY_BLOCKS"), false);
            HspRootForm.setSuppressEmptyBlocks(suppressEmptyBlocks);
            boolean suppressMissingRows = HspUtils.getBooleanFromString(req.getParameter("SUPPRESS_MISSING_ROWS"), false);
            HspRootForm.setSuppressMissingRows(suppressMissingRows);

            boolean allowAddRows = HspUtils.getBooleanFromString(req.getParameter("ALLOW_ADD_ROWS"), false);
            HspRootForm.setAllowAddRows(allowAddRows);
            boolean suppressMissingCols = HspUtils.getBooleanFromString(req.getParameter("SUPPRESS_MISSING_COLS"), false);
            HspRootForm.setSuppressMissingCols(suppressMissingCols);
            boolean bypassValidations = HspUtils.getBooleanFromString(req.getParameter("BYPASS_VALIDATIONS"), false);
            HspRootForm.setValidateOnlyForUsersWithAccessToForm(bypassValidations);
            boolean validateOnlyForPagesWithBlocks = HspUtils.getBooleanFromString(req.getParameter("VALIDATE_FOR_PAGES_WITH_EXISTING_BLOCKS"), false);
            HspRootForm.setValidateOnlyForPagesWithBlocks(validateOnlyForPagesWithBlocks);
            boolean runValidationsAsAdmin = HspUtils.getBooleanFromString(req.getParameter("VALIDATE_FOR_CELLS_PAGES_USER_HAS_ACCESS"), false);
            HspRootForm.setRunValidationsAsLoggedInUser(runValidationsAsAdmin);
            // Width 100 and height 22 are the fallbacks. The value -1 selects a custom size, which
            // is stored negated; e.g. GRID_COL_WIDTH=-1 with GRID_CUSTOM_COL_WIDTH=150 stores
            // -150, an empty custom field leaves -1, and a custom value yielding no number gives
            // -100.
            int colWidth = HspCSM.getIntegerFromString(req.getParameter("GRID_COL_WIDTH"), 100);
            
            if(colWidth == -1)
            {
                String cw = req.getParameter("GRID_CUSTOM_COL_WIDTH");
                if(cw != null && cw.length() > 0)
                    colWidth = -HspCSM.getIntegerFromString(cw, 100);
            }
            HspRootForm.setColumnWidth(colWidth);
            // Row height uses the same scheme: custom 30 is stored as -30, and a custom value
            // yielding no number gives -22.
            int rowHeight = HspCSM.getIntegerFromString(req.getParameter("GRID_ROW_HEIGHT"), 22);
            if(rowHeight == -1)
            {
                String rh = req.getParameter("GRID_CUSTOM_ROW_HEIGHT");
                if(rh != null && rh.length() > 0)
                    rowHeight = -HspCSM.getIntegerFromString(rh, 22);
            }
            HspRootForm.setRowHeight(rowHeight);
            // The dimension, segment and formula saves of SAVE_PROP run again here, so properties
            // posted with an ordinary page submit are kept too; here column segments are saved
            // before row segments.
            Dimension = HspCSM.getIntegerFromString(req.getParameter("DIMID"), -1);
            if(Dimension != -1)
                helper.saveDimProperties(req, Dimension);
            int colLocId = HspCSM.getIntegerFromString(req.getParameter("COLLOCID"), -1);
            if(colLocId != -1)
                helper.saveSegmentProperties(req, "COL", colLocId);
            int rowLocId = HspCSM.getIntegerFromString(req.getParameter("ROWLOCID"), -1);
            if(rowLocId != -1)
                helper.saveSegmentProperties(req, "ROW", rowLocId);
            if(req.getParameter("FORMULA") != null)
            {
                int formulaLocation = HspCSM.getIntegerFromString(req.getParameter("FORMULA_LOCATION"), -1);
                if("ROW_FORMULA".equals(req.getParameter("FORMULA_AXIS")) && formulaLocation > 0)
                    helper.saveFormula(req, "ROW_FORMULA", formulaLocation);
                if("COL_FORMULA".equals(req.getParameter("FORMULA_AXIS")) && formulaLocation > 0)
                    helper.saveFormula(req, "COL_FORMULA", formulaLocation);
            }
            // rowCount is reused as the slot count for columns, rows, pages and POV in turn.
            // vAlreadyMoved lists dimension ids already moved in this pass; every move that passes
            // 0 checks it, so such a move happens once per dimension even though the loops visit
            // each dimension at every location.
            int rowCount = 0;
            int redim = 0;
            Vector vNewMembers = null;
            vMembers = null;
            Vector vAlreadyMoved = new Vector();
            // Index of the slot a dimension is dragged from under MOVE_DIM, or -1; the loops below
            // do not read the request for that slot.
            int moveRowDim = -1;
            int moveColDim = -1;
            // Every action in this list makes the servlet rebuild the grid from the posted slot
            // fields before that action's own handling; actions outside it only get the options
            // and properties above.
            if(Action.equals("MOVE_DIM") || Action.equals("SAVE") || Action.equals("SAVEAS")|| Action.equals("PREVIOUS") || Action.equals("NEXT") || Action.equals("SELECT_TAB") || Action.equals("MOVE_LOCATION_UP") || Action.equals("MOVE_LOCATION_DOWN") || Action.equals("ADD_COL_DEF") || Action.equals("ADD_ROW_DEF") || Action.equals("ADD_COL_FORMULA") || Action.equals("ADD_ROW_FORMULA") || Action.equals("DELETE_LOCATION") || Action.equals("COPY_VALIDATION_RULES") || Action.equals("PASTE_VALIDATION_RULES") || Action.equals("RULE_REFRESH") || Action.equals("CREATE_LOCATIONS")|| Action.equals("MOVE_DIMESION_UP")|| Action.equals("MOVE_DIMESION_DOWN"))
            {
                if(Action.equals("MOVE_DIM"))
                {
                    // DIM_ORIGIN names the source slot: its index is the text after the last
                    // underscore and its axis depends on whether it contains ROW, tested first, or
                    // COL. E.g. ROW_2 selects the third row dimension, which is then removed from
                    // every location before the slots are re-read.
                    String sDimTarget = req.getParameter("DIM_ORIGIN");
                    iOldDimension = HspCSM.getIntegerFromString(sDimTarget.substring(sDimTarget.lastIndexOf("_") + 1), -1);
                    if(sDimTarget.indexOf("ROW") >= 0)
                    {
                        vDimensions = HspCSM.copyIntVector(HspForm.getRowDimensions());
                        Dimension = ((Integer)vDimensions.elementAt(iOldDimension)).intValue();
                        HspForm.deleteDimensionFromAllLocations(Dimension);
                        moveRowDim = iOldDimension;
                    } else
                    if(sDimTarget.indexOf("COL") >= 0)
                    {
                        vDimensions = HspCSM.copyIntVector(HspForm.getColDimensions());
                        Dimension = ((Integer)vDimensions.elementAt(iOldDimension)).intValue();
                        HspForm.deleteDimensionFromAllLocations(Dimension);
                        moveColDim = iOldDimension;
                    }
                }
                // Row dimensions are copied before the column pass, so the row pass compares
                // against the row layout as it stood before any column change moved a dimension.
                vRowDimensions = HspCSM.copyIntVector(HspForm.getRowDimensions());
                // COL_COUNT is the number of column dimension slots posted; a missing count gives
                // 0 and no column slot is read.
                rowCount = HspCSM.getIntegerFromString(req.getParameter("COL_COUNT"), 0);
                // Location 1 is put at the head of the list walked here, so its slots are read
                // before the form's other column locations.
                Vector vColumnLocations = HspForm.getColumnLocations() != null ? HspForm.getColumnLocations() : new Vector();
				vColumnLocations.add(0, new Double(1.0D));
                for(int c = 0; c < vColumnLocations.size(); c++)
                {
                    // Location keys are Double values truncated to int for the parameter names;
                    // e.g. location 1.0 and slot 0 read COL_DIM_1_0 and COL_MEMBERS_1_0.
                    int colLocation = ((Double)vColumnLocations.elementAt(c)).intValue();
                    // The column dimension list is copied afresh for each location, so moves made
                    // while handling an earlier location are visible here.
                    vDimensions = HspCSM.copyIntVector(HspForm.getColDimensions());
                    for(int d = 0; d < rowCount; d++)
                    {
                        // Slots beyond the current dimension list count as empty: old dimension 0
                        // and no old members.
                        if(vDimensions != null && d < vDimensions.size())
                        {
                            iOldDimension = ((Integer)vDimensions.elementAt(d)).intValue();
                            vOldMembers = HspForm.getMembers(colLocation, iOldDimension);
                        } else
                        {
                            iOldDimension = 0;
                            vOldMembers = null;
                        }
                        // The dragged slot is not read from the request; only at the last location
                        // is its current dimension passed to moveDimension with 0, and only once.
                        if(d == moveColDim)
                        {
                            if(c == vColumnLocations.size() - 1 && !vAlreadyMoved.contains(new Integer(iOldDimension)))
                            {
                                HspForm.moveDimension(0, iOldDimension);
                                vAlreadyMoved.addElement(new Integer(iOldDimension));
                            }
                        } else
                        {
                            // A missing COL_DIM gives 0, which marks the slot as left empty.
                            redim = HspCSM.getIntegerFromString(req.getParameter("COL_DIM_" + colLocation + "_" + d), 0);
                            if(redim != 0)
                            {
                                // Member strings are parsed only for non-formula columns; formula
                                // columns get their members built below instead.
                                if(!HspForm.isFormulaLocation(colLocation, 3))
                                {
                                    try
                                    {
                                        vNewMembers = HspRTPUtils.getMembersVectorFromString(redim, HspRootForm.getPlanType(), req.getParameter("COL_MEMBERS_" + colLocation + "_" + d), HspPlanning);
                                    }
                                    catch(InvalidMemberException e)
                                    {
                                        // A member string that fails to parse keeps the stored
                                        // members for that slot, blocks saving for this request
                                        // and records the message for the page; the loop carries
                                        // on with the remaining slots.
                                        bSaveCheck = false;
                                        vNewMembers = HspForm.getMembers(colLocation, redim);
                                        String Message = HspCSM.getExceptionMessage(e, req.getLocales());
                                        HspPlanning.setInformationMessage(InfoPage, Message, HspImgs.IMG_ERROR_MSG);
                                    }
                                }
                            } else
                            {
                                vNewMembers = null;
                            }
                            // For a formula column, a new dimension in the slot, or the same
                            // dimension with no members yet, gets one placeholder member: the
                            // dimension's own member, cloned, labelled with the formula label,
                            // with query type -1002 and data type 0.
                            if(HspForm.isFormulaLocation(colLocation, 3))
                            {
                                if(redim != 0 && redim != iOldDimension || redim != 0 && redim == iOldDimension && vOldMembers != null && vOldMembers.size() == 0)
                                {
                                    HspForm.clearMembers(colLocation, redim);
                                    vNewMembers = HspRTPUtils.getMembersVectorFromString(redim, HspRootForm.getPlanType(), HspPlanning.getDimension(redim).getMemberName(), false, HspPlanning);
                                    HspFormMember mbr = (HspFormMember)((HspFormMember)vNewMembers.elementAt(0)).cloneForUpdate();
                                    mbr.setLabel(HspMsgs.LABEL_FORMULA_LABEL);
                                    mbr.setQueryType(-1002);
                                    mbr.setDataType(0);
                                    vNewMembers.setElementAt(mbr, 0);
                                    HspForm.addMembers(colLocation, redim, vNewMembers);
                                } else
                                if(redim != 0 && redim == iOldDimension && vOldMembers != null && vOldMembers.size() > 0)
                                {
                                    // An existing formula member keeps its identity but takes the
                                    // label typed in Text_COL_MEMBERS, empty when absent, and,
                                    // when FormulaMember was posted, that field's data type and
                                    // the Enumerations id for the slot.
                                    vOldMembers = HspForm.getMembers(colLocation, iOldDimension);
                                    HspForm.clearMembers(colLocation, iOldDimension);
                                    HspFormMember mbr = (HspFormMember)((HspFormMember)vOldMembers.elementAt(0)).cloneForUpdate();
                                    String sLabel = req.getParameter("Text_COL_MEMBERS_" + colLocation + "_" + d) == null ? "" : req.getParameter("Text_COL_MEMBERS_" + colLocation + "_" + d);
                                    mbr.setLabel(sLabel);
                                    mbr.setQueryType(-1002);
                                    if(req.getParameter("FormulaMember_" + colLocation + "_" + d) != null)
                                    {
                                        mbr.setDataType(HspCSM.getIntegerFromString(req.getParameter("FormulaMember_" + colLocation + "_" + d), 0));
                                        mbr.setEnumerationId(HspCSM.getIntegerFromString(req.getParameter("Enumerations_" + colLocation + "_" + d), 0));
                                    }
                                    vOldMembers.setElementAt(mbr, 0);
                                    HspForm.addMembers(colLocation, iOldDimension, vOldMembers);
                                }
                            } else
                            if(redim != iOldDimension)
                            {
                                // The slot now holds a different dimension: the old one is passed
                                // to moveDimension with 0 once per pass, and the new one is placed
                                // at slot d with axis code 3 and given its members, but only when
                                // members were parsed, so an emptied slot just moves the old
                                // dimension.
                                if(iOldDimension != 0 && !vAlreadyMoved.contains(new Integer(iOldDimension)))
                                {
                                    HspForm.moveDimension(0, iOldDimension);
                                    vAlreadyMoved.addElement(new Integer(iOldDimension));
                                }
                                if(redim != 0 && vNewMembers != null && vNewMembers.size() > 0)
                                {
                                    HspForm.moveDimension(3, redim, d);
                                    vAlreadyMoved.addElement(new Integer(redim));
                                    HspForm.addMembers(colLocation, redim, vNewMembers);
                                }
                            } else
                            if(!containSameMembers(vOldMembers, vNewMembers))
                            {
                                // Same dimension with different members: the stored members are
                                // cleared and refilled; with no new members the dimension is
                                // instead passed to moveDimension with 0, once per pass.
                                HspForm.clearMembers(colLocation, redim);
                                if(vNewMembers != null && vNewMembers.size() > 0)
                                    HspForm.addMembers(colLocation, redim, vNewMembers);
                                else
                                if(!vAlreadyMoved.contains(new Integer(iOldDimension)))
                                {
                                    HspForm.moveDimension(0, iOldDimension);
                                    vAlreadyMoved.addElement(new Integer(iOldDimension));
                                }
                            }
                        }
                    }
                }

                // The row pass mirrors the column pass with ROW_ parameters and axis code 2, but
                // takes old dimensions from the row list copied before the column pass rather than
                // re-reading the form at each location.
                rowCount = HspCSM.getIntegerFromString(req.getParameter("ROW_COUNT"), 0);
                Vector vRowLocation = HspForm.getRowLocations() != null ? HspForm.getRowLocations() : new Vector();
                vRowLocation.add(0, new Double(1.0D));
                for(int r = 0; r < vRowLocation.size(); r++)
                {
                    int rowLocation = ((Double)vRowLocation.elementAt(r)).intValue();
                    for(int d = 0; d < rowCount; d++)
                    {
                        if(vRowDimensions != null && d < vRowDimensions.size())
                        {
                            iOldDimension = ((Integer)vRowDimensions.elementAt(d)).intValue();
                            vOldMembers = HspForm.getMembers(rowLocation, iOldDimension);
                        } else
                        {
                            iOldDimension = 0;
                            vOldMembers = null;
                        }
                        if(d == moveRowDim)
                        {
                            if(r == vRowLocation.size() - 1 && !vAlreadyMoved.contains(new Integer(iOldDimension)))
                            {
                                HspForm.moveDimension(0, iOldDimension);
                                vAlreadyMoved.addElement(new Integer(iOldDimension));
                            }
                        } else
                        {
                            redim = HspCSM.getIntegerFromString(req.getParameter("ROW_DIM_" + rowLocation + "_" + d), 0);
                            if(redim != 0)
                            {
                                if(!HspForm.isFormulaLocation(rowLocation, 2))
                                {
                                    try
                                    {
                                        vNewMembers = HspRTPUtils.getMembersVectorFromString(redim, HspRootForm.getPlanType(), req.getParameter("ROW_MEMBERS_" + rowLocation + "_" + d), HspPlanning);
                                    }
                                    catch(InvalidMemberException e)
                                    {
                                        bSaveCheck = false;
                                        vNewMembers = HspForm.getMembers(rowLocation, redim);
                                        String Message = HspCSM.getExceptionMessage(e, req.getLocales());
                                        HspPlanning.setInformationMessage(InfoPage, Message, HspImgs.IMG_ERROR_MSG);
                                    }
                                }
                            } else
                            {
                                vNewMembers = null;
                            }
                            if(HspForm.isFormulaLocation(rowLocation, 2))
                            {
                                if(redim != 0 && redim != iOldDimension || redim != 0 && redim == iOldDimension && vOldMembers != null && vOldMembers.size() == 0)
                                {
                                    HspForm.clearMembers(rowLocation, redim);
                                    vNewMembers = HspRTPUtils.getMembersVectorFromString(redim, HspRootForm.getPlanType(), HspPlanning.getDimension(redim).getMemberName(), false, HspPlanning);
                                    HspFormMember mbr = (HspFormMember)((HspFormMember)vNewMembers.elementAt(0)).cloneForUpdate();
                                    mbr.setLabel(HspMsgs.LABEL_FORMULA_LABEL);
                                    mbr.setQueryType(-1002);
                                    mbr.setDataType(0);
                                    vNewMembers.setElementAt(mbr, 0);
                                    HspForm.addMembers(rowLocation, redim, vNewMembers);
                                } else
                                if(redim != 0 && redim == iOldDimension && vOldMembers != null && vOldMembers.size() > 0)
                                {
                                    vOldMembers = HspForm.getMembers(rowLocation, iOldDimension);
                                    HspForm.clearMembers(rowLocation, iOldDimension);
                                    HspFormMember mbr = (HspFormMember)((HspFormMember)vOldMembers.elementAt(0)).cloneForUpdate();
                                    String sLabel = req.getParameter("Text_ROW_MEMBERS_" + rowLocation + "_" + d) == null ? "" : req.getParameter("Text_ROW_MEMBERS_" + rowLocation + "_" + d);
                                    mbr.setLabel(sLabel);
                                    mbr.setQueryType(-1002);
                                    if(req.getParameter("FormulaMember_" + rowLocation + "_" + d) != null)
                                    {
                                        mbr.setDataType(HspCSM.getIntegerFromString(req.getParameter("FormulaMember_" + rowLocation + "_" + d), 0));
                                        mbr.setEnumerationId(HspCSM.getIntegerFromString(req.getParameter("Enumerations_" + rowLocation + "_" + d), 0));
                                    }
                                    vOldMembers.setElementAt(mbr, 0);
                                    HspForm.addMembers(rowLocation, iOldDimension, vOldMembers);
                                }
                            } else
                            if(redim != iOldDimension)
                            {
                                if(iOldDimension != 0 && !vAlreadyMoved.contains(new Integer(iOldDimension)))
                                {
                                    HspForm.moveDimension(0, iOldDimension);
                                    vAlreadyMoved.addElement(new Integer(iOldDimension));
                                }
                                if(redim != 0 && vNewMembers != null && vNewMembers.size() > 0)
                                {
                                    HspForm.moveDimension(2, redim, d);
                                    vAlreadyMoved.addElement(new Integer(redim));
                                    HspForm.addMembers(rowLocation, redim, vNewMembers);
                                    // With DIM_TARGET naming a row target, a dimension newly
                                    // placed in a row slot is appended to the copied row list, so
                                    // later row locations see it as that slot's old dimension;
                                    // e.g. row list [10] and dimension 20 placed in slot 1 at one
                                    // location means slot 1 at the next location compares against
                                    // 20.
                                    if(req.getParameter("DIM_TARGET") != null && req.getParameter("DIM_TARGET").indexOf("ROW") != -1 && !vRowDimensions.contains(new Integer(redim)))
                                        vRowDimensions.add(new Integer(redim));
                                }
                            } else
                            if(!containSameMembers(vOldMembers, vNewMembers))
                            {
                                HspForm.clearMembers(rowLocation, redim);
                                if(vNewMembers != null && vNewMembers.size() > 0)
                                    HspForm.addMembers(rowLocation, redim, vNewMembers);
                                else
                                if(!vAlreadyMoved.contains(new Integer(iOldDimension)))
                                {
                                    HspForm.moveDimension(0, iOldDimension);
                                    vAlreadyMoved.addElement(new Integer(iOldDimension));
                                }
                            }
                        }
                    }
                }
                // Page dimensions and POV members live on location 1 only. The page pass starts a
                // fresh moved list, so a dimension moved during the row or column pass can be
                // moved again here.
                rowCount = HspCSM.getIntegerFromString(req.getParameter("PAGE_COUNT"), 0);
                
                if(rowCount > 0)
                {
                    vAlreadyMoved = new Vector();
                    vDimensions = HspCSM.copyIntVector(HspForm.getPageDimensions());
                    for(int d = 0; d < rowCount; d++)
                    {
                        if(vDimensions != null && d < vDimensions.size())
                        {
                            iOldDimension = ((Integer)vDimensions.elementAt(d)).intValue();
                            vOldMembers = HspForm.getMembers(1, iOldDimension);
                        } else
                        {
                            iOldDimension = 0;
                            vOldMembers = null;
                        }
                        // PAGE_DIM_1_d and PAGE_MEMBERS_1_d describe page slot d; unlike rows and
                        // columns there is no formula handling here.
                        redim = HspCSM.getIntegerFromString(req.getParameter("PAGE_DIM_1_" + d), 0);
                        if(redim != 0)
                            try
                            {
                                vNewMembers = HspRTPUtils.getMembersVectorFromString(redim, HspRootForm.getPlanType(), req.getParameter("PAGE_MEMBERS_1_" + d), HspPlanning);
                            }
                            catch(InvalidMemberException e)
                            {
                                bSaveCheck = false;
                                vNewMembers = HspForm.getMembers(1, redim);
                                String Message = HspCSM.getExceptionMessage(e, req.getLocales());
                                HspPlanning.setInformationMessage(InfoPage, Message, HspImgs.IMG_ERROR_MSG);
                            }
                        else
                            vNewMembers = null;
                        if(redim != iOldDimension)
                        {
                            if(iOldDimension != 0 && !vAlreadyMoved.contains(new Integer(iOldDimension)))
                            {
                                HspForm.moveDimension(0, iOldDimension);
                                vAlreadyMoved.addElement(new Integer(iOldDimension));
                            }
                            // A page slot given a new dimension but no members passes that new
                            // dimension to moveDimension with 0, once, instead of placing it at
                            // location 1.
                            if(redim != 0)
                                if(vNewMembers != null && vNewMembers.size() > 0)
                                {
                                    HspForm.moveDimension(1, redim, d);
                                    vAlreadyMoved.addElement(new Integer(redim));
                                    HspForm.addMembers(1, redim, vNewMembers);
                                } else
                                if(!vAlreadyMoved.contains(new Integer(redim)))
                                {
                                    HspForm.moveDimension(0, redim);
                                    vAlreadyMoved.addElement(new Integer(redim));
                                }
                        } else
                        if(!containSameMembers(vOldMembers, vNewMembers))
                            if(vNewMembers != null && vNewMembers.size() > 0)
                            {
                                // Same page dimension with changed members: they are replaced when
                                // members were parsed, otherwise the dimension is passed to
                                // moveDimension with 0.
                                HspForm.clearMembers(1, redim);
                                HspForm.addMembers(1, redim, vNewMembers);
                            } else
                            if(!vAlreadyMoved.contains(new Integer(redim)))
                            {
                                HspForm.moveDimension(0, redim);
                                vAlreadyMoved.addElement(new Integer(redim));
                            }
                    }

                    // POV slots are read only when PAGE_COUNT is positive, since this loop sits
                    // inside the page block; POV_COUNT then gives how many POV_DIM_1_d entries are
                    // read.
                    rowCount = HspCSM.getIntegerFromString(req.getParameter("POV_COUNT"), 0);
                    for(int d = 0; d < rowCount; d++)
                    {
                        redim = HspCSM.getIntegerFromString(req.getParameter("POV_DIM_1_" + d), 0);
                        if(redim != 0)
                        {
                            try
                            {
                                vNewMembers = HspRTPUtils.getMembersVectorFromString(redim, HspRootForm.getPlanType(), req.getParameter("POV_MEMBERS_1_" + d), HspPlanning);
                            }
                            catch(InvalidMemberException e)
                            {
                                bSaveCheck = false;
                                vNewMembers = HspForm.getMembers(1, redim);
                                String Message = HspCSM.getExceptionMessage(e, req.getLocales());
                                HspPlanning.setInformationMessage(InfoPage, Message, HspImgs.IMG_ERROR_MSG);
							}
							// A POV keeps a single member: extra parsed members are removed from
							// the end until one remains, and that member gets query type 0; e.g.
							// parsed A, B, C leave A.
							if (vNewMembers != null) {
								while (vNewMembers.size() > 1) {
									vNewMembers.removeElementAt(vNewMembers.size() - 1);
								}
								HspFormMember pov = (HspFormMember) vNewMembers.firstElement();
								if (pov != null) pov.setQueryType(0);
							}
                            // Stored POV members are replaced outright, without comparing old and
                            // new lists as the other passes do.
                            HspForm.clearMembers(1, redim);
                            HspForm.addMembers(1, redim, vNewMembers);
                        }
                    }

                }
                // After a drag, a MOVE_DIMID greater than 0 makes the helper override that
                // dimension's properties.
                if(Action.equals("MOVE_DIM") && HspCSM.getIntegerFromString(req.getParameter("MOVE_DIMID"), -1) > 0)
                    helper.overrideDimProperties(HspCSM.getIntegerFromString(req.getParameter("MOVE_DIMID"), -1));
                // Tab 1 is marked valid only after every pass has finished; an exception in any of
                // them skips this.
                HspPlanning.validateTab(1, true);
            }
			// Shifts one dimension by MOVE_DIM_BY positions at every location; nothing happens
			// when MOVE_DIMID is missing or MOVE_DIM_BY is 0.
			if (Action.equals("MOVE_DIMESION_UP") || Action.equals(
					"MOVE_DIMESION_DOWN")) {
				int dimId = HspCSM.getIntegerFromString(req.getParameter(
						"MOVE_DIMID"), -1);
				int moveBy = HspCSM.getIntegerFromString(req.getParameter(
						"MOVE_DIM_BY"), 0);
				if (dimId != -1 && moveBy != 0) {
					HspForm.moveDimensionUpDownFromAllLocations(dimId, moveBy);
				}
			}
            
            // Adds a row or column copied from the location named by LOCATION. For each dimension
            // of that axis the source members are re-parsed or, for the formula actions, replaced
            // by one placeholder labelled with the formula label, with an empty formula, query
            // type -1002 and data type 0. The new location is created on the first dimension that
            // has members and then moved up until it sits directly after the source.
            if(Action.equals("ADD_COL_DEF") || Action.equals("ADD_ROW_DEF") || Action.equals("ADD_COL_FORMULA") || Action.equals("ADD_ROW_FORMULA"))
            {
                int locationId = HspCSM.getIntegerFromString(req.getParameter("LOCATION"), -1);
                Location = -1;
                int iAxis = -1;
                // AXIS ROW maps to code 2 and COL to 3; any other value leaves vDimensions null
                // and adds nothing.
                if(axis != null && axis.length() > 0)
                {
                    if(axis.equals("ROW"))
                        iAxis = 2;
                    else
                    if(axis.equals("COL"))
                        iAxis = 3;
                    if(iAxis == 3)
                        vDimensions = HspForm.getColDimensions();
                    else
                    if(iAxis == 2)
                        vDimensions = HspForm.getRowDimensions();
                    else
                        vDimensions = null;
                    if(vDimensions != null && vDimensions.size() > 0)
                    {
                        for(int d = 0; d < vDimensions.size(); d++)
                        {
                            Dimension = ((Integer)vDimensions.elementAt(d)).intValue();
                            // vMembers is null here, so the comparison below skips a dimension
                            // only when its new member list is null as well.
                            vMembers = null;
                            String sMemberList = HspCSM.getMembersList(HspForm.getMembers(locationId, Dimension));
                            vNewMembers = HspRTPUtils.getMembersVectorFromString(Dimension, HspRootForm.getPlanType(), sMemberList, false, HspPlanning);
                            if(Action.equals("ADD_COL_FORMULA") || Action.equals("ADD_ROW_FORMULA"))
                            {
                                vNewMembers = HspRTPUtils.getMembersVectorFromString(Dimension, HspRootForm.getPlanType(), HspPlanning.getDimension(Dimension).getMemberName(), false, HspPlanning);
                                HspFormMember mbr = (HspFormMember)((HspFormMember)vNewMembers.elementAt(0)).cloneForUpdate();
                                mbr.setLabel(HspMsgs.LABEL_FORMULA_LABEL);
                                mbr.setFormula("");
                                mbr.setQueryType(-1002);
                                mbr.setDataType(0);
                                vNewMembers.setElementAt(mbr, 0);
                            }
                            if(containSameMembers(vMembers, vNewMembers))
                                continue;
                            // Location stays -1 until the first dimension worth adding, which
                            // creates the new column or row; later dimensions clear and refill
                            // that same location.
                            if(Location != -1)
                                HspForm.clearMembers(Location, Dimension);
                            else
                            if(axis.equalsIgnoreCase("COL"))
                                Location = HspForm.addCol();
                            else
                                Location = HspForm.addRow();
                            if(vNewMembers == null || vNewMembers.size() <= 0)
                                continue;
                            HspForm.addMembers(Location, Dimension, vNewMembers);
                        }

                        if(axis.equals("COL"))
                        {
                            // The new location is moved up one step at a time until the location
                            // before it is the source, which places the copy right after the
                            // source.
                            for(; HspForm.getPreviousLocation(Location, HspForm.getColumnLocations()) != locationId; Location = HspForm.getPreviousLocation(Location, HspForm.getColumnLocations()))
                                HspForm.moveLocation(axis, Location, -1);

                        } else
                        {
                            for(; HspForm.getPreviousLocation(Location, HspForm.getRowLocations()) != locationId; Location = HspForm.getPreviousLocation(Location, HspForm.getRowLocations()))
                                HspForm.moveLocation(axis, Location, -1);

                        }
                    }
                }
                // SEGMENT_HIDE applies only when a location was actually created.
                if(iAxis != -1 && Location != -1)
                {
                    boolean segmentHide = HspUtils.getBooleanFromString(req.getParameter("SEGMENT_HIDE"), false);
                    HspForm.setSegmentHidden(iAxis, Location, segmentHide);
                }
                if(Action.equalsIgnoreCase("RETURN") || Action.equalsIgnoreCase("SUBMIT"))
                {
                    HspPlanning.setFormDesignWizardPage(1);
                    Action = "GO";
                }
            }
            // Spreads a multi-member pick over locations: for dimension MS_DIMID the selected
            // location takes the first name of MS_MEMBERS and keeps its other dimensions, and each
            // further name gets a new location after the previous one with the same other members.
            // E.g. names A, B, C on location 5 leave A on 5 and B, C on two new locations in that
            // order.
            if(Action.equals("CREATE_LOCATIONS"))
            {
                int locationId = HspCSM.getIntegerFromString(req.getParameter("LOCATION"), -1);
                Location = -1;
                int iAxis = -1;
                if(axis != null && axis.length() > 0)
                {
                    if(axis.equals("ROW"))
                        iAxis = 2;
                    else
                    if(axis.equals("COL"))
                        iAxis = 3;
                    if(iAxis == 3)
                        vDimensions = HspForm.getColDimensions();
                    else
                    if(iAxis == 2)
                        vDimensions = HspForm.getRowDimensions();
                    else
                        vDimensions = null;
                    if(vDimensions != null && vDimensions.size() > 0)
                    {
                        int medimId = HspCSM.getIntegerFromString(req.getParameter("MS_DIMID"), -1);
                        String msMembers = req.getParameter("MS_MEMBERS");
                        Vector vms_Members = HspCSM.parseNamesFromString(msMembers);
                        for(int m = 0; m < vms_Members.size(); m++)
                            if(m == 0)
                            {
                                for(int d = 0; d < vDimensions.size(); d++)
                                {
                                    Dimension = ((Integer)vDimensions.elementAt(d)).intValue();
                                    if(Dimension == medimId)
                                        vMembers = HspRTPUtils.getMembersVectorFromString(Dimension, HspRootForm.getPlanType(), (String)vms_Members.elementAt(m), HspPlanning);
                                    else
                                    {
                                        String sMemberList = HspCSM.getMembersList(HspForm.getMembers(locationId, Dimension));
                                        vMembers = HspRTPUtils.getMembersVectorFromString(Dimension, HspRootForm.getPlanType(), sMemberList, HspPlanning);
                                    }
                                    // Each dimension is cleared before refilling, so members are
                                    // replaced rather than appended.
                                    HspForm.clearMembers(locationId, Dimension);
                                    HspForm.addMembers(locationId, Dimension, vMembers);
                                }

                            } else
                            {
                                if(axis.equalsIgnoreCase("COL"))
                                    Location = HspForm.addCol();
                                else
                                    Location = HspForm.addRow();
                                for(int d = 0; d < vDimensions.size(); d++)
                                {
                                    Dimension = ((Integer)vDimensions.elementAt(d)).intValue();
                                    if(Dimension == medimId)
                                        vMembers = HspRTPUtils.getMembersVectorFromString(Dimension, HspRootForm.getPlanType(), (String)vms_Members.elementAt(m), HspPlanning);
                                    else
                                    {
                                        String sMemberList = HspCSM.getMembersList(HspForm.getMembers(locationId, Dimension));
                                        vMembers = HspRTPUtils.getMembersVectorFromString(Dimension, HspRootForm.getPlanType(), sMemberList, HspPlanning);
                                    }
                                    HspForm.clearMembers(Location, Dimension);
                                    HspForm.addMembers(Location, Dimension, vMembers);
                                }

                                if(axis.equals("COL"))
                                {
                                    for(; HspForm.getPreviousLocation(Location, HspForm.getColumnLocations()) != locationId; Location = HspForm.getPreviousLocation(Location, HspForm.getColumnLocations()))
                                        HspForm.moveLocation(axis, Location, -1);

                                } else
                                {
                                    for(; HspForm.getPreviousLocation(Location, HspForm.getRowLocations()) != locationId; Location = HspForm.getPreviousLocation(Location, HspForm.getRowLocations()))
                                        HspForm.moveLocation(axis, Location, -1);

                                }
                                // The new location becomes the source for the next name, both for
                                // placement and for copying the other dimensions' members.
                                locationId = Location;
                            }

                    }
                }
                if(iAxis != -1 && Location != -1)
                {
                    boolean segmentHide = HspUtils.getBooleanFromString(req.getParameter("SEGMENT_HIDE"), false);
                    HspForm.setSegmentHidden(iAxis, Location, segmentHide);
                }
                HspPlanning.setFormDesignWizardPage(1);
            }
            // LOCATION also drives delete and move. A location is deleted only when
            // canDeleteLocation allows it and no formula refers to it, each refusal filing its own
            // message; moves shift it one step up or down. Every branch stores page 1, which NEXT,
            // PREVIOUS or SELECT_TAB below can still replace.
            String selectedLocation = req.getParameter("LOCATION");
            int selLoc = HspCSM.getIntegerFromString(selectedLocation, -1);
            if(selLoc != -1)
            {
                if(Action.equalsIgnoreCase("DELETE_LOCATION"))
                {
                    // Any AXIS other than COL is treated as a row here.
                    int axsis = -1;
                    if(axis.equalsIgnoreCase("COL"))
                        axsis = 3;
                    else
                        axsis = 2;
                    if(HspForm.canDeleteLocation(axsis, selLoc))
                    {
                        if(!HspForm.isLocationReferencedByFormula(axsis, selLoc))
                        {
                            if(axis.equalsIgnoreCase("COL"))
                                HspForm.deleteCol(selLoc);
                            else
                                HspForm.deleteRow(selLoc);
                        } else
                        {
                            HspPlanning.setInformationMessage(InfoPage, HspMsgs.MSG_LOCATION_REFERENCED_FORMULA, HspImgs.IMG_ERROR_MSG);
                        }
                    } else
                    {
                        HspPlanning.setInformationMessage(InfoPage, HspMsgs.MSG_LOCATION_REFERENCED_RULE, HspImgs.IMG_ERROR_MSG);
                    }
                    HspPlanning.setFormDesignWizardPage(1);
                } else
                if(Action.equalsIgnoreCase("MOVE_LOCATION_UP"))
                {
                    HspForm.moveLocation(axis, selLoc, -1);
                    HspPlanning.setFormDesignWizardPage(1);
                } else
                if(Action.equalsIgnoreCase("MOVE_LOCATION_DOWN"))
                {
                    HspForm.moveLocation(axis, selLoc, 1);
                    HspPlanning.setFormDesignWizardPage(1);
                } else
                {
                    HspPlanning.setFormDesignWizardPage(1);
                }
            } else
            {
                HspPlanning.setFormDesignWizardPage(1);
            }
            }
            break;

            // Other-options page. ADD_HBR and SET_HBR skip the precision, flag, print and menu
            // fields, but dynamic user variables are still read for them.
            case 2: // '\002'
            {
            if(!Action.equalsIgnoreCase("ADD_HBR") && !Action.equalsIgnoreCase("SET_HBR"))
            {
            // Precisions missing from the post become 0, both for the minimum and the maximum of
            // currency, non-currency and percentage values.
            int precisionCurrencyMin = HspCSM.getIntegerFromString(req.getParameter("PRECISION_CURRENCY_MIN"), 0);
            int precisionNonCurrencyMin = HspCSM.getIntegerFromString(req.getParameter("PRECISION_NONCURRENCY_MIN"), 0);
            int precisionPercentageMin = HspCSM.getIntegerFromString(req.getParameter("PRECISION_PERCENTAGE_MIN"), 0);
            HspRootForm.setMinPrecisions(precisionCurrencyMin, precisionNonCurrencyMin, precisionPercentageMin);
            int precisionCurrencyMax = HspCSM.getIntegerFromString(req.getParameter("PRECISION_CURRENCY_MAX"), 0);
            int precisionNonCurrencyMax = HspCSM.getIntegerFromString(req.getParameter("PRECISION_NONCURRENCY_MAX"), 0);
            int precisionPercentageMax = HspCSM.getIntegerFromString(req.getParameter("PRECISION_PERCENTAGE_MAX"), 0);
            HspRootForm.setMaxPrecisions(precisionCurrencyMax, precisionNonCurrencyMax, precisionPercentageMax);
            // Each flag reads false when its checkbox was not posted, so unchecked options are
            // switched off on every submit of this page.
            boolean subPUAnnotiations = HspCSM.getBooleanFromString(req.getParameter("ACCOUNT_ANNOTATIONS"), false);
            boolean requiresMultiCurrency = HspCSM.getBooleanFromString(req.getParameter("MULTI_CUR"), false);
            boolean enableGridSpread = HspCSM.getBooleanFromString(req.getParameter("GRID_SPREAD"), false);
            boolean showPoundMissing = HspCSM.getBooleanFromString(req.getParameter("SHOW_POUND_MISSING"), false);
            boolean enableEnumerations = true;//Always true
            boolean enableMassAllocate = HspCSM.getBooleanFromString(req.getParameter("MASS_ALLOCATION"), false);
            boolean enableCellAttach = HspCSM.getBooleanFromString(req.getParameter("CELL_ATTACH"), false);
            HspRootForm.setSubPUAnnotations(subPUAnnotiations);
            HspRootForm.setRequiresMultiCurrency(requiresMultiCurrency);
            HspRootForm.setGridSpreadEnabled(enableGridSpread);
            HspRootForm.setShowPoundMissing(showPoundMissing);
            HspRootForm.setEnableEnumerations(enableEnumerations);
            HspRootForm.setMassAllocateEnabled(enableMassAllocate);
            HspRootForm.setCellAttachEnabled(enableCellAttach);
            String formRowLabel = req.getParameter("FormRowLabel");
            HspRootForm.setRowLabel(formRowLabel);
            boolean enablebleOfflineUsage = HspUtils.getBooleanFromString(req.getParameter("ENABLE_OFFLINE_USAGE"), false);
            HspRootForm.setOfflineUsageEnabled(enablebleOfflineUsage);
            boolean makeFormAdhoc = HspUtils.getBooleanFromString(req.getParameter("ENABLE_ADHOC_FORM"), false);
            HspRootForm.setAdhocEnabled(makeFormAdhoc);
            boolean makeFormReadonly = HspUtils.getBooleanFromString(req.getParameter("READ_ONLY_FORM"), false);
            HspRootForm.setFormReadonly(makeFormReadonly);
            boolean makeFormHidden = HspUtils.getBooleanFromString(req.getParameter("HIDDEN_FORM"), false);
            HspRootForm.setFormHidden(makeFormHidden);
            boolean formatData = HspCSM.getBooleanFromString(req.getParameter("formatData"), false);
            boolean limitPrecision = HspCSM.getBooleanFromString(req.getParameter("limitPrecision"), false);
            boolean showSupport = HspCSM.getBooleanFromString(req.getParameter("showSupport"), false);
            boolean reverseSupport = HspCSM.getBooleanFromString(req.getParameter("reverseSupport"), false);
            boolean showAloc = HspCSM.getBooleanFromString(req.getParameter("showAdesc"), false);
            boolean showCellNote = HspCSM.getBooleanFromString(req.getParameter("showCellNote"), false);
            boolean showAttrib = HspCSM.getBooleanFromString(req.getParameter("showAttrib"), false);
            boolean showCurrency = HspCSM.getBooleanFromString(req.getParameter("showCurrency"), false);
            // Print settings are written into the print options object cached on the root form at
            // the start of the request.
            printOption.formatData = formatData;
            printOption.limitPrecision = limitPrecision;
            printOption.setShowSupport(showSupport, reverseSupport);
            printOption.showAdesc = showAloc;
            printOption.showCellNote = showCellNote;
            printOption.showAttrib = showAttrib;
            printOption.showCurrency = showCurrency;
            // SELECTED_MENUS lists menu ids in display order and each becomes an entry whose
            // position is its index; e.g. 12 then 7 give positions 0 and 1. With no selection the
            // form's menus are set to null; a non-numeric id throws and ends in the catch.
            String menuArray[] = req.getParameterValues("SELECTED_MENUS");
            Vector vContextMenu = null;
            if(menuArray != null)
            {
                vContextMenu = new Vector();
                for(int n = 0; n < menuArray.length; n++)
                {
                    HspFormContextMenu cMenu = new HspFormContextMenu();
                    cMenu.setMenuId(Integer.parseInt(menuArray[n]));
                    cMenu.setPosition(n);
                    vContextMenu.add(cMenu);
                }

            }
            HspForm.setContextMenus(vContextMenu);
            }
            // Dynamic user variables follow the same pattern with SELECTED_UVS; turning the option
            // off clears the form's list instead.
            boolean enableDynamicUVs = HspCSM.getBooleanFromString(req.getParameter("ENABLE_DYNAMIC_UV"), false);
            HspRootForm.setEnableDynamicUserVariables(enableDynamicUVs);
            if(enableDynamicUVs)
            {
                String uVAarray[] = req.getParameterValues("SELECTED_UVS");
                Vector vDynamicUsrVariables = null;
                if(uVAarray != null)
                {
                    vDynamicUsrVariables = new Vector();
                    for(int n = 0; n < uVAarray.length; n++)
                    {
                        HspFormVariable uVar = new HspFormVariable();
                        uVar.setPosition(n);
                        uVar.setVariableId(Integer.parseInt(uVAarray[n]));
                        vDynamicUsrVariables.add(uVar);
                    }

                }
                HspForm.setDynamicUserVariables(vDynamicUsrVariables);
            } else
            {
                HspForm.clearDynamicUserVariables();
            }
            }
            break;

            // Rules page, shared by pages 3, 102 and 103 and by composite forms. Without HBR_PROP,
            // or with HBR_PROP=false, the posted SELECTED list replaces the form's rules through
            // ParseRules; otherwise the post carries per-rule options for the rules already
            // attached.
            case 102: 
            case 103: 
            case 3: // '\003'
            String onProperties = req.getParameter("HBR_PROP");
            if(onProperties == null || onProperties.equalsIgnoreCase("false"))
            {
                String selectedRules[] = req.getParameterValues("SELECTED");
                if(isComposite)
                {
                    // Composite forms pass 32767 as the current plan type, the value ParseRules
                    // then gives to DEFAULT, CURRENCY and COMPONENT_ entries.
                    Vector parsedRules = ParseRules(selectedRules, compositeForm.getCalcScripts(), HspPlanning.getPlanTypeInfo(), 32767, formId, isComposite);
                    compositeForm.setCalcScripts(parsedRules);
                } else
                {
                    Vector parsedRules = ParseRules(selectedRules, HspForm.getCalcScripts(), HspPlanning.getPlanTypeInfo(), HspRootForm.getPlanType(), formId, isComposite);
                    HspForm.setCalcScripts(parsedRules);
                }
            } else
            {
                Vector vCalcs = null;
                if(isComposite)
                    vCalcs = compositeForm.getCalcScripts();
                else
                    vCalcs = HspForm.getCalcScripts();
                HspFormCalc calc = null;
                if(vCalcs != null)
                {
                    // Options are matched to rules by list index: RUN_ON_LOAD_0, RUN_ON_SAVE_0 and
                    // so on apply to the first attached rule. A parameter counts as set whenever
                    // it is present, whatever its value, and an absent one clears the option.
                    for(int c = 0; c < vCalcs.size(); c++)
                    {
                        calc = (HspFormCalc)vCalcs.elementAt(c);
                        onProperties = req.getParameter("RUN_ON_LOAD_" + c);
                        if(onProperties != null)
                            calc.setRunOnLoad(1);
                        else
                            calc.setRunOnLoad(0);
                        onProperties = req.getParameter("RUN_ON_SAVE_" + c);
                        if(onProperties != null)
                            calc.setRunOnSave(1);
                        else
                            calc.setRunOnSave(0);
                        onProperties = req.getParameter("USE_MRU_" + c);
                        if(onProperties != null)
                            calc.setUseMru(true);
                        else
                            calc.setUseMru(false);
                        // A hidden prompt also sets UseMru to true, overriding an unchecked
                        // USE_MRU for that rule.
                        onProperties = req.getParameter("HIDE_PROMPT_" + c);
                        if(onProperties != null)
                        {
                            calc.setHidePrompt(true);
                            calc.setUseMru(true);
                        } else
                        {
                            calc.setHidePrompt(false);
                        }
                    }

                }
            }
            break;
            }
            // For single forms PREVIEW is carried on only for RULE_REFRESH with PREVIEW=true and
            // is removed from the query string otherwise.
            if(!isComposite)
                if(Action.equals("RULE_REFRESH") && "true".equals(req.getParameter("PREVIEW")))
                    sQueryString = HspCSM.substituteParameter(sQueryString, "PREVIEW", req.getParameter("PREVIEW"));
                else
                    sQueryString = HspCSM.removeValue(sQueryString, "PREVIEW");
            // From here ACTION picks the outcome; most branches only build the redirect back to
            // returnPage with the adjusted query string, which is sent at the end of the try.
            if(Action.equalsIgnoreCase("GO"))
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            else
            if(Action.equalsIgnoreCase("PREVIOUS"))
            {
                // Composite forms have no page 2: PREVIOUS goes from stored page 3 to 1,
                // reselecting the leftmost pane, and from 1 to 0. Single forms step back from the
                // posted page, e.g. 2 to 1; nothing changes on page 0.
                if(isComposite)
                {
                    if(iPage > 0)
                    {
                        if(iWizardPage == 3)
                        {
                            HspPlanning.setFormDesignWizardPage(1);
                            HspPlanning.setSelectedPane(HspPlanning.getLeftMostChild(HspPlanning.getWorkingCompositeForm().getRootPane()));
                        } else
                        if(iWizardPage == 1)
                            HspPlanning.setFormDesignWizardPage(0);
                    }
                } else
                if(iPage > 0)
                    HspPlanning.setFormDesignWizardPage(iPage - 1);
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("NEXT"))
            {
                // NEXT moves composite forms from page 0 to 1, copying the form's global scope to
                // the bean when the bean's is -1, and from 1 to 3. Single forms add one to
                // iWizardPage while the posted page is below 3, e.g. stored page 1 gives 2.
                if(isComposite)
                {
                    if(iPage < 3)
                        if(iWizardPage == 0)
                        {
                            HspPlanning.setFormDesignWizardPage(1);
                            if(HspPlanning.getGlobalScope() == -1)
                                HspPlanning.setGlobalScope(compositeForm.getGlobalScope());
                            HspPlanning.setSelectedPane(HspPlanning.getLeftMostChild(HspPlanning.getWorkingCompositeForm().getRootPane()));
                        } else
                        if(iWizardPage == 1)
                            HspPlanning.setFormDesignWizardPage(3);
                } else
                if(iPage < 3)
                    HspPlanning.setFormDesignWizardPage(iWizardPage + 1);
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("SELECT_TAB"))
            {
                // SELECTED_TAB values 0 to 3 select that page; any other value, including a
                // missing one, selects page 0.
                int selectedTab = HspCSM.getIntegerFromString(req.getParameter("SELECTED_TAB"), 0);
                switch(selectedTab)
                {
                default:
                    HspPlanning.setFormDesignWizardPage(0);
                    break;

                case 0: // '\0'
                    HspPlanning.setFormDesignWizardPage(0);
                    break;

                case 1: // '\001'
                    HspPlanning.setFormDesignWizardPage(1);
                    break;

                case 2: // '\002'
                    HspPlanning.setFormDesignWizardPage(2);
                    break;

                case 3: // '\003'
                    HspPlanning.setFormDesignWizardPage(3);
                    break;
                }
                if(isComposite)
                {
                    HspPlanning.setSelectedPane(HspPlanning.getLeftMostChild(HspPlanning.getWorkingCompositeForm().getRootPane()));
                    if(HspPlanning.getGlobalScope() == -1)
                        HspPlanning.setGlobalScope(compositeForm.getGlobalScope());
                }
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("ADD_COL_DIM") || Action.equalsIgnoreCase("ADD_ROW_DIM"))
            {
                // ADD_COL_DIM and ADD_ROW_DIM only pass larger slot counts to the redirected page;
                // e.g. COL_COUNT=2 and ROW_COUNT=1 with ADD_ROW_DIM give ADDCOL=2 and ADDROW=2.
                int nCol = HspCSM.getIntegerFromString(req.getParameter("COL_COUNT"), 0);
                int nRow = HspCSM.getIntegerFromString(req.getParameter("ROW_COUNT"), 0);
                if(Action.equalsIgnoreCase("ADD_COL_DIM"))
                {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ADDCOL", Integer.toString(nCol + 1));
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ADDROW", Integer.toString(nRow));
                } else
                {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ADDCOL", Integer.toString(nCol));
                    sQueryString = HspCSM.substituteParameter(sQueryString, "ADDROW", Integer.toString(nRow + 1));
                }
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("ADD_PAGE_DIM"))
            {
                // ADD_PAGE_DIM passes ADDPAGE as PAGE_COUNT plus one, so a missing count gives 1.
                int nPage = HspCSM.getIntegerFromString(req.getParameter("PAGE_COUNT"), 0);
                sQueryString = HspCSM.substituteParameter(sQueryString, "ADDPAGE", Integer.toString(nPage + 1));
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("ADD_COL_DEF"))
            {
                // LOCATION is dropped from the query string so the redirected page is not sent the
                // old selection.
                sQueryString = HspCSM.removeValue(sQueryString, "LOCATION");
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("EDIT_COL_DEF"))
            {
                // Editing a definition stores page 101 and passes the axis explicitly in the query
                // string.
                HspPlanning.setFormDesignWizardPage(101);
                sQueryString = HspCSM.substituteParameter(sQueryString, "AXIS", "COL");
                sQueryString = HspCSM.removeValue(sQueryString, "LOCATION");
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("ADD_ROW_DEF"))
            {
                sQueryString = HspCSM.removeValue(sQueryString, "LOCATION");
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("EDIT_ROW_DEF"))
            {
                HspPlanning.setFormDesignWizardPage(101);
                sQueryString = HspCSM.substituteParameter(sQueryString, "AXIS", "ROW");
                sQueryString = HspCSM.removeValue(sQueryString, "LOCATION");
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else
            if(Action.equalsIgnoreCase("CREATE_LOCATIONS"))
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            else
            if(Action.equalsIgnoreCase("GOTO_PROPS"))
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + HspCSM.substituteParameter(sQueryString, "HBRP", "true"));
            else
            if(Action.equalsIgnoreCase("GOTO_SELECT"))
            {
                // HBRP was already stripped from sQueryString at the top, so only GOTO_PROPS sends
                // it on, with the value true.
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + HspCSM.removeValue(sQueryString, "HBRP"));
            } else
            {
                if(Action.equalsIgnoreCase("SAVE"))
                {
                    // Composite save. The save marks the create-form flag false whether or not the
                    // update later hits a checkout conflict.
                    if(isComposite)
                    {
                        int selectedPane = -1;
                        // A pane posted with the save becomes the bean's selected pane; an empty
                        // value leaves the selection unchanged.
                        if(!req.getParameter("SELECTED_PANE").equals(""))
                            selectedPane = Integer.parseInt(req.getParameter("SELECTED_PANE"));

                        if(selectedPane != -1)
                            HspPlanning.setSelectedPane(selectedPane);
                        HspPlanning.setCreateFormFlag(false);
                        boolean first = HspCSM.getBooleanFromString(req.getParameter("FIRST"), false);
                        // DONTCHECKFORCHECKOUTFORMS is passed to the update call, while FIRST
                        // decides what a checkout conflict does and whether the redirect carries
                        // CANCEL=true.
                        boolean disregardCheckoutForms = HspCSM.getBooleanFromString(req.getParameter("DONTCHECKFORCHECKOUTFORMS"),false);
                        // In design mode the composite form is new: its name is checked against
                        // both kinds of form, it is added, and design mode ends, so later saves of
                        // the same working form go through the update path.
                        if(HspPlanning.inDesignMode())
                        {
                            if(HspPlanning.doesFormExist(compositeForm.getObjectName()) || HspPlanning.doesCompositeFormExist(compositeForm.getObjectName()))
                                throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", compositeForm.getObjectName());
                            HspPlanning.addCompositeForm(compositeForm);
                            HspPlanning.setDesignMode(false);
                        } else
                        {
                        	// A checkout conflict adds ONUPDATEFORMERROR=true; a save that is not
                        	// the first redirects at once, while a first save falls through and
                        	// still files the saved message.
                        	try{
                        		HspPlanning.updateCompositeForm(compositeForm,disregardCheckoutForms);
                        	}catch(HspCheckOutFormException cfe){
                        		sQueryString = HspCSM.addParameter(sQueryString, "ONUPDATEFORMERROR=true");
                        		sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        		if(!first){
                        			res.sendRedirect(sSendTo);	
                        			return;
                        		}
                        	}
                        }
                        HspPlanning.setInformationMessage(InfoPage, HspMsgs.FORM_SAVED, HspImgs.IMG_INFO_MSG);
                        // FINISH ends the composite edit: layout state on the bean is reset, the
                        // target becomes the form list at the form's parent folder, and editing is
                        // cancelled only after the folder id is read.
                        if("FINISH".equals(req.getParameter("FINISH")))
                        {
                            HspPlanning.setPanelStateMap(null);
                            HspPlanning.setSelectedLayout(null);
                            HspPlanning.setPaneCounter(-1);
                            HspPlanning.setGlobalScope(-1);
                            returnPage = "FormManagement.jsp";
                            String folderId = Integer.toString(HspPlanning.getWorkingCompositeForm().getParentId());
                            sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", folderId);
                            HspPlanning.cancelCompositeFormEditing(formId);
                        }
                        // After a first save outside design mode the redirect carries CANCEL=true;
                        // otherwise the query string is passed on as built.
                        if(HspPlanning.inDesignMode())
                            sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        else
                        if(first)
                            sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + HspCSM.substituteParameter(sQueryString, "CANCEL", "true"));
                        else
                            sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    } else
                    if(helper.canSave() && bSaveCheck)
                    {
                        // A single form is saved only when the helper allows it and every posted
                        // member string parsed; otherwise the final else just redirects back with
                        // the messages already filed.
                        boolean first = HspCSM.getBooleanFromString(req.getParameter("FIRST"), false);
                        boolean disregardCheckoutForms = HspCSM.getBooleanFromString(req.getParameter("DONTCHECKFORCHECKOUTFORMS"), false);
                        try
                        {
                            // Account-level annotations are switched off before validation when
                            // the definition does not allow them. A validation failure marks tab 1
                            // invalid and rethrows into the catch.
                            if(!HspForm.AllowsAccountLevelAnnotations())
                                HspRootForm.setSubPUAnnotations(false);
                            HspPlanning.validateFormDefinition(HspForm);
                        }
                        catch(Exception e)
                        {
                            HspPlanning.validateTab(1, false);
                            throw e;
                        }
                        // A new single form goes through the same duplicate-name check against
                        // both kinds of form before being added, and design mode ends afterwards.
                        if(HspPlanning.inDesignMode())
                        {
                            if(HspPlanning.doesFormExist(HspRootForm.getObjectName()) || HspPlanning.doesCompositeFormExist(HspRootForm.getObjectName()))
                                throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", HspRootForm.getObjectName());
                            HspPlanning.addForm(HspForm);
                            HspPlanning.setDesignMode(false);
                        } else
                        {
                        	// A checkout conflict behaves as for composite forms; a form in use
                        	// files its error message and redirects to the form list with the
                        	// current query string.
                        	try{
                        		HspPlanning.updateForm(HspForm,disregardCheckoutForms);	
                                }catch(HspCheckOutFormException cfe){
                            	sQueryString = HspCSM.addParameter(sQueryString, "ONUPDATEFORMERROR=true");
                            	sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                            	if(!first){
                                    	res.sendRedirect(sSendTo);
                                    	return;
                            	}
                            	}catch(FormInUseException fiue){
                            		String Message = HspCSM.getExceptionMessage(fiue, req.getLocales());
                        	    	HspPlanning.setInformationMessage(InfoPage, Message, HspImgs.IMG_ERROR_MSG);
                            		sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
                                	res.sendRedirect(sSendTo);
                                	return;
                            	}
                        }
                        HspPlanning.setInformationMessage(InfoPage, HspMsgs.FORM_SAVED, HspImgs.IMG_INFO_MSG);
                        // FINISH cancels editing and targets the form list: the folder is the
                        // saved form's parent when that id is above 0, else FOLDERID from the
                        // query string, else no folder is set.
                        if("FINISH".equals(req.getParameter("FINISH")))
                        {
                            HspPlanning.cancelFormDefEditing(formId);
                            returnPage = "FormManagement.jsp";
                            if(HspPlanning.getForm(formId) != null && HspPlanning.getForm(formId).getParentId() > 0)
                            {
                                String folderId = Integer.toString(HspPlanning.getForm(formId).getParentId());
                                sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", folderId);
                            } else
                            if(HspCSM.getParameter(sQueryString, "FOLDERID") != null)
                            {
                                String folderId = HspCSM.getParameter(sQueryString, "FOLDERID");
                                sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", folderId);
                            }
                        }
                        if(HspPlanning.inDesignMode())
                            sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        else
                        if(first)
                            sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + HspCSM.substituteParameter(sQueryString, "CANCEL", "true"));
                        else
                            sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    } else
                    {
                        sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    }
                } else
                if(Action.equalsIgnoreCase("SAVEAS"))
                {
                    // Composite save-as turns the working form into a new one: the old name and id
                    // are kept on the object, the posted SAVEAS name must pass validation and be
                    // unused by any form, and object id, form id and position are reset to -1
                    // before the form is added; editing of the old id is then cancelled.
                    if(isComposite)
                    {
                        returnPage = "FM_CreateCompositeForm.jsp";
                        HspPlanning.setCreateFormFlag(false);
                        formName = req.getParameter("SAVEAS");
                        if(formName != null)
                            formName = formName.trim();

                        compositeForm.setOldName(compositeForm.getObjectName());
                        if(!HspUtils.validateRequestParam(formName))
                            throw new IllegalStateException("Invalid Request Parameters received in this request.");
                        compositeForm.setObjectName(formName);
                        if(HspPlanning.doesFormExist(compositeForm.getObjectName()) || HspPlanning.doesCompositeFormExist(compositeForm.getObjectName()))
                            throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", compositeForm.getObjectName());
						int oldFormId = formId;
						compositeForm.setOldFormId(oldFormId);
						compositeForm.setObjectId(-1);
						compositeForm.setFormId(-1);
						compositeForm.setPosition(-1.0);
						

						HspPlanning.addCompositeForm(compositeForm);
						HspPlanning.cancelFormDefEditing(oldFormId);
						sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
					} else if (helper.canSave() && bSaveCheck) {
						// Single-form save-as validates under the same checks as SAVE before
						// renaming, so a failed validation leaves the object's name unchanged.
						try {
							if (!HspForm.AllowsAccountLevelAnnotations())
								HspRootForm.setSubPUAnnotations(false);
							HspPlanning.validateFormDefinition(HspForm);
						} catch (Exception e) {
							HspPlanning.validateTab(1, false);
							throw e;
						}

						formName = req.getParameter("SAVEAS");
						if (formName != null)formName = formName.trim();

						HspRootForm.setOldName(HspRootForm.getObjectName());
                        if(!HspUtils.validateRequestParam(formName))
                            throw new IllegalStateException("Invalid Request Parameters received in this request.");
                        HspRootForm.setObjectName(formName);
                        if(HspPlanning.doesFormExist(HspRootForm.getObjectName()) || HspPlanning.doesCompositeFormExist(HspRootForm.getObjectName()))
                            throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", HspRootForm.getObjectName());
						
						// The copy records the source id, gets id and position -1, and has its
						// validation rules replaced by clones with new ids and form id -1 before
						// being added.
						int oldFormId = formId;
						HspForm.setOldFormId(oldFormId);
						HspRootForm.setObjectId(-1);
						HspRootForm.setFormId(-1);
						HspRootForm.setPosition(-1.0);
						//Update with New DV Rule Id
						updateFormDefWithNewDVRules(HspForm);
						HspPlanning.addForm(HspForm);
						HspPlanning.cancelFormDefEditing(oldFormId);
						sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
					} else {
						sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
					}
                } else
                if(Action.equalsIgnoreCase("ADD_ROW_AND_SAVE"))
                {
                    // Reached from the modify page: validation and update run without the canSave
                    // gate, and success redirects there with Done=true and a fresh RND; a failure
                    // is handled in the catch, which cancels editing and redirects there with
                    // Error=true.
                    HspPlanning.validateFormDefinition(HspForm);
                    HspPlanning.updateForm(HspForm);
                    sSendTo = res.encodeRedirectURL(sHTTPPrefix + "ModifyForm.jsp" + "?Application=" + HspUtils.encodeURL(AppName) + "&FormId=" + formId + "&Done=true" + "&RND=" + Double.toString(Math.random()));
                } else
                if(Action.equalsIgnoreCase("SetDimProps"))
                {
                    // The dimension-properties page gets DONE=true and a second fresh RND on top
                    // of the query string built at the top.
                    sQueryString = HspCSM.substituteParameter(sQueryString, "DONE", "true");
                    sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
                    sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FM_DimensionProperties.jsp" + sQueryString);
                }
                else if (Action.equalsIgnoreCase("SPLIT")) {
					// Splits a leaf pane into two children. A pane that already has a child is
					// left unchanged, though the navigation table is still rebuilt and the
					// designer page redirected to.
					HspCompositeFormPane parentPaneBean = null;
					HashMap paneList = HspPlanning.getPaneList();
					String td_id = req.getParameter("PANE_ID");
					boolean isSplit = false;
					int paneId = Integer.parseInt(td_id);

					parentPaneBean = (HspCompositeFormPane) paneList.get(new Integer(paneId));

					if (parentPaneBean.getPane1() != null
							|| parentPaneBean.getPane2() != null)
						isSplit = true;

					if (!isSplit) {
						String divided = req.getParameter("DIVIDED");
						HashMap paneList2 = new HashMap();
						parentPaneBean = (HspCompositeFormPane) paneList.get(new Integer(paneId));

						HspCompositeFormPane paneBean1 = new HspCompositeFormPane();
						HspCompositeFormPane paneBean2 = new HspCompositeFormPane();
						// New ids come from the bean's pane counter, first raised to an even
						// number, so the first child gets the next odd id and the second the even
						// id after it. E.g. counter -1 becomes 0 and the children get 1 and 2;
						// counter 4 gives 5 and 6; counter 3 becomes 4 and also gives 5 and 6.
						int counter = HspPlanning.getPaneCounter();

						if (counter % 2 != 0)counter++;
						
						counter++;
						paneBean1.setPaneId(counter);
						paneBean1.setParentId(paneId);
						paneBean1.setPane1(null);
						paneBean1.setPane2(null);
						paneBean1.setFormsPerCol(parentPaneBean.getFormsPerCol());
						paneBean1.setFormsPerRow(parentPaneBean.getFormsPerRow());
						paneBean1.setLayout(parentPaneBean.getLayout());
						paneBean1.setSharedDimensions(parentPaneBean.getSharedDimensions());

								// The first child inherits the parent's component forms, shared
								// dimensions, layout and per-row and per-column counts; the blocks
								// and shared dimensions are re-tagged with the child's pane id
								// before being handed over.
								for (int i = 0; i < parentPaneBean.getComponentForms().size(); i++)
									(parentPaneBean.getComponentForms().get(i)).setPaneId(paneBean1
													.getPaneId());
																			
								paneBean1.setComponentForms(parentPaneBean.getComponentForms());


						for (int i = 0; i < parentPaneBean.getSharedDimensions().size(); i++) {
							parentPaneBean.getSharedDimensions().get(i).setPaneId(paneBean1.getPaneId());
						}
						paneBean1.setSharedDimensions(parentPaneBean.getSharedDimensions());

						counter++;
						// The second child starts with no forms, copying only the parent's per-row
						// and per-column counts.
						paneBean2.setPaneId(counter);
						paneBean2.setParentId(paneId);
						paneBean2.setPane1(null);
						paneBean2.setPane2(null);
						paneBean2.setFormsPerCol(parentPaneBean.getFormsPerCol());
						paneBean2.setFormsPerRow(parentPaneBean.getFormsPerRow());

						// The parent becomes an inner node: no forms, an empty shared-dimension
						// list, zero counts, the posted DIVIDED value as its orientation, and the
						// two children.
						parentPaneBean.setComponentForms(null);
						parentPaneBean.setSharedDimensions(new ArrayList());
						parentPaneBean.setSplitOrientation(divided);

						parentPaneBean.setFormsPerCol(0);
						parentPaneBean.setFormsPerRow(0);
						parentPaneBean.setPane1(paneBean1);
						parentPaneBean.setPane2(paneBean2);

						// All three panes are put in the pane map under their ids, the counter is
						// saved as the last id used, the first child becomes the selected pane,
						// and the bean is stored in the session again.
						paneList.put(new Integer(parentPaneBean.getPaneId()),parentPaneBean);
						paneList.put(new Integer(paneBean1.getPaneId()),paneBean1);
						paneList.put(new Integer(paneBean2.getPaneId()),paneBean2);

						HspPlanning.setPaneList(paneList);
						HspPlanning.setPaneCounter(counter);
						HspPlanning.setSelectedPane(paneBean1.getPaneId());
						
						session.setAttribute("HyperionPlanning", HspPlanning);
					}

					// The navigation table is rebuilt from the root pane after every split
					// request, whether or not a split happened.
					HspCompositeFormPane rootPane = HspPlanning.getWorkingCompositeForm().getRootPane();
					navTableUtil.removeNavigation(HspPlanning);
					navTableUtil.createNavTable(HspPlanning, rootPane);

					sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);
				} else if (Action.equalsIgnoreCase("DELETE_PANE")) {
					HspCompositeFormPane paneBean = null;
					// Removes the pane through deletePane, then rebuilds navigation only if a root
					// pane is left.
					int deletedPaneId = Integer.parseInt(req.getParameter("PANE_ID"));
					int parentPaneId = 0;

					paneBean = new HspCompositeFormPane();
					HashMap paneList = HspPlanning.getPaneList();

					deletePane(HspPlanning, deletedPaneId);

					HspPlanning.setPaneList(paneList);
					session.setAttribute("HyperionPlanning", HspPlanning);

					
					HspCompositeFormPane rootPane = HspPlanning.getWorkingCompositeForm().getRootPane();
					navTableUtil.removeNavigation(HspPlanning);
					if (rootPane != null) navTableUtil.createNavTable(HspPlanning, rootPane);

					sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);
				} else if (Action.equalsIgnoreCase("SELECT_LAYOUT")) {
					// Starts a new layout named by LAYOUT, replacing the pane map. A name without
					// an underscore gives one root pane with id 0: R0C1 sets 0 forms per row and 1
					// per column, R1C0 the reverse, and other names set neither. A name with an
					// underscore gives root 0 with children 1 and 2, split V for R1C0_2Pane and H
					// for R0C1_2Pane.
					String layout = req.getParameter("LAYOUT");
					int counter = -1;
					HspCompositeFormPane rootPane = null;
					rootPane = new HspCompositeFormPane();
					rootPane.setParentId(-1);
					HashMap paneList = new HashMap();

					HspPlanning.setSelectedLayout(layout);
					HspPlanning.setPaneCounter(-1);

					if (layout.indexOf("_") == -1) {
						counter++;
						rootPane.setPaneId(counter);
						rootPane.setPane1(null);
						rootPane.setPane2(null);
						rootPane.setSplitOrientation(null);
						if (layout.equalsIgnoreCase("R0C1")) {
							rootPane.setFormsPerRow(0);
							rootPane.setFormsPerCol(1);
						} else if (layout.equalsIgnoreCase("R1C0")) {
							rootPane.setFormsPerRow(1);
							rootPane.setFormsPerCol(0);
						}
						paneList.put(new Integer(0), rootPane);
					} else {
						counter++;
						rootPane.setPaneId(counter);

						HspCompositeFormPane child1 = new HspCompositeFormPane();
						counter++;
						child1.setPaneId(counter);
						child1.setPane1(null);
						child1.setPane2(null);
						child1.setSplitOrientation(null);

						HspCompositeFormPane child2 = new HspCompositeFormPane();
						counter++;
						child2.setPaneId(counter);
						child2.setPane1(null);
						child2.setPane2(null);
						child2.setSplitOrientation(null);

						if (layout.equalsIgnoreCase("R1C0_2Pane")) {
							child1.setFormsPerCol(0);
							child1.setFormsPerRow(1);
							child2.setFormsPerCol(0);
							child2.setFormsPerRow(1);
							rootPane.setSplitOrientation("V");
						} else if (layout.equalsIgnoreCase("R0C1_2Pane")) {
							child1.setFormsPerCol(1);
							child1.setFormsPerRow(0);
							child2.setFormsPerCol(1);
							child2.setFormsPerRow(0);
							rootPane.setSplitOrientation("H");
						}

						rootPane.setFormsPerRow(0);
						rootPane.setFormsPerCol(0);

						rootPane.setPane1(child1);
						rootPane.setPane2(child2);

						paneList.put(new Integer(0), rootPane);
						paneList.put(new Integer(1), child1);
						paneList.put(new Integer(2), child2);

					}
					HspPlanning.setPaneList(paneList);
					HspPlanning.getWorkingCompositeForm().setRootPane(rootPane);
					HspPlanning.setSelectedPane(HspPlanning.getLeftMostChild(rootPane));

					// The counter ends at 0 or 2, the highest id used, so a later SPLIT numbers
					// its panes after these.
					HspPlanning.setPaneCounter(counter);
					session.setAttribute("HyperionPlanning", HspPlanning);

					navTableUtil.removeNavigation(HspPlanning);
					navTableUtil.createNavTable(HspPlanning, rootPane);

					sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);

				}   else if (Action.equalsIgnoreCase("REMOVE_FORMS")) {
					try{
						// FORM_ID holds comma-separated form ids to remove from the pane, e.g. 4,9
						// removes both. With IS_MOVE true a non-empty label returned by
						// removePaneForm is kept in the session for the next ADD_FORMS, which
						// gives it to the re-added block.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("TAB_INDEX"));
						String componentFormIDList = "";
						componentFormIDList = req.getParameter("FORM_ID");
						boolean moveFlag = Boolean.parseBoolean(req.getParameter("IS_MOVE"));
                        ArrayList<Integer> componentFormIDArray = new ArrayList<Integer>();
                        int componentFormId = 0;
                        HashMap paneList = HspPlanning.getPaneList();
                        HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
                        StringTokenizer st = new StringTokenizer(componentFormIDList, ",");
                        while (st.hasMoreTokens()) {
                        	componentFormIDArray.add(Integer.parseInt(st.nextToken()));
                        }
                        String currFormLabel = pane.removePaneForm(HspPlanning, componentFormIDArray);
                        
                        if (moveFlag && currFormLabel != null && !currFormLabel.equals("")) {
                        	session.setAttribute("CURRENT_FORM_LABEL", currFormLabel);
                        }
                        
                        // refresh shared dimension level if the composite form
                        // has global scope
                        if (compositeForm.getGlobalScope() == 1) {
                        	compositeForm.updateAllSharedDimLevelAllPanes(2,
                        								HspPlanning);
						}
                        
                        // The pane is put back under its id and the map handed back to the bean;
                        // the other pane edits below follow the same pattern.
                        paneList.remove(new Integer(paneId));
                        paneList.put(new Integer(paneId), pane);
                        HspPlanning.setPaneList(paneList);
                        
                        res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");	
                        // The reply is the markup for the pane's forms at the posted tab index.
                        res.getWriter().write(layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, index));
                        return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occured.");
						return;
					}
				} else if (Action.equalsIgnoreCase("SAVE_FORM_LABEL")) {
					try{
						// Sets FORM_LABEL on the first block of the pane whose resource id equals
						// FORM_ID; an id with no match changes nothing but still gets the pane
						// markup back.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("TAB_INDEX"));
						String formLabel = req.getParameter("FORM_LABEL");
						int resourceId = Integer.parseInt(req.getParameter("FORM_ID"));
						
                        HashMap paneList = HspPlanning.getPaneList();
                        HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
                        ArrayList<HspCompositeBlock> formsList = pane.getComponentForms();
                        for (int i = 0; i < formsList.size(); i++) {
                        	HspCompositeBlock formBean = formsList.get(i);
							if (formBean.getResourceId() ==  resourceId) {
                        		formBean.setResourceLabel(formLabel);
								formsList.remove(i); // remove the old form form the list
								formsList.add(i,formBean); // place the updated form at the same position
								break;
							}
						}
                        pane.setComponentForms(formsList);
                        formsList = pane.getComponentForms();
                        paneList.remove(new Integer(paneId));
                        paneList.put(new Integer(paneId), pane);
                        HspPlanning.setPaneList(paneList);
                        res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");	
                        res.getWriter().write(layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, index));
                        return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if(Action.equalsIgnoreCase("SAVE_PANE_NAME")) {
					try {
						// Renames the pane and replies with a fixed confirmation text rather than
						// markup.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						String paneName = req.getParameter("PANE_NAME");
                        HashMap paneList = HspPlanning.getPaneList();
                        HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
                        pane.setName(paneName);
                        
                        paneList.remove(new Integer(paneId));
                        paneList.put(new Integer(paneId), pane);
                        HspPlanning.setPaneList(paneList);
                        res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");	
						res.getWriter().write("Pane Name updated");
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("SAVE_PANE_NAME_STYLE")) {
					try {
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						// An empty STYLE gives style 1 and an empty COLOR_CODE keeps the pane's
						// current color; a missing parameter throws and yields the error reply.
						int style = req.getParameter("STYLE").equals("") ? 1 : Integer.parseInt(req.getParameter("STYLE"));
						String colorCode = req.getParameter("COLOR_CODE");
                        HashMap paneList = HspPlanning.getPaneList();
                        HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
                        pane.setStyle(style);
                        if (colorCode.length() != 0) {
							pane.setColorCode(colorCode);
						}
                        paneList.remove(new Integer(paneId));
                        paneList.put(new Integer(paneId), pane);
                        HspPlanning.setPaneList(paneList);
                        res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");	
						res.getWriter().write("Pane Name Style updated");
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("CHANGE_ROW_COL")) {
					try {
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						String rows = req.getParameter("ROW_VALUE");
						String columns = req.getParameter("COL_VALUE");
						int index = Integer.parseInt(req.getParameter("TAB_INDEX"));
						HashMap paneList = HspPlanning.getPaneList();
                        HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
                        // ROW_VALUE and COL_VALUE must be integers; anything else throws and the
                        // error text is returned.
                        pane.setFormsPerRow(Integer.parseInt(rows));
                        pane.setFormsPerCol(Integer.parseInt(columns));
                        paneList.remove(new Integer(paneId));
                        paneList.put(new Integer(paneId), pane);
                        HspPlanning.setPaneList(paneList);
                        res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");	
                        res.getWriter().write(layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, index));
                        return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("EDIT_FORMS")) {
					try {
						// Reconciles a pane's forms with SELECTED, a comma-separated list of form
						// ids. Blocks whose resource id is not listed are removed; the i-- keeps
						// the index on the element that moved into the freed slot.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("TARGET_TAB_INDEX"));
						String selectedForms = req.getParameter("SELECTED");
						ArrayList<String> componentFormIDList = new ArrayList<String>();
						StringTokenizer st = new StringTokenizer(selectedForms, ",");
						while (st.hasMoreTokens()) {
	                       	componentFormIDList.add((String)st.nextElement());
	                    }
						
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						ArrayList<HspCompositeBlock> paneFormsList = pane.getComponentForms(); 
						ArrayList<HspCompositeBlock> newPaneFormsList = null;
						 for(int i = 0; i<paneFormsList.size(); i++) {
							if(!isSelected(paneFormsList.get(i),componentFormIDList)) {
								paneFormsList.remove(i--);
							}
						}
						// E.g. pane forms 5, 7, 9 with SELECTED 9,5,11: 7 is removed, 5 and 9 keep
						// pane order at positions 0 and 1, and 11 is appended at position 2. The
						// else branch keeps only listed blocks, without renumbering or adding any.
						if(componentFormIDList.size() >= paneFormsList.size())									
						{
							// Surviving forms are renumbered 0..n-1. Entries of SELECTED that are
							// not already in the pane are appended, each taking the current form
							// count as its position.
							for(int i = 0; i<paneFormsList.size(); i++)
								paneFormsList.get(i).setPosition(i);
							for(int i = 0; i<componentFormIDList.size(); i++) {
								if(!isExistingForm(Integer.parseInt(componentFormIDList.get(i)),paneFormsList)){
									HspCompositeBlock paneForm = createNewForm(pane.getFormId(),Integer.parseInt(componentFormIDList.get(i)),
											paneFormsList.size(),paneId,null);
									paneFormsList.add(paneForm);
								}
							}
							pane.setComponentForms(paneFormsList);
						}
						else {
							newPaneFormsList = new ArrayList<HspCompositeBlock>();
							for(int i=0; i < paneFormsList.size(); i++) {
								try{
									HspCompositeBlock block = paneFormsList.get(i);
									if(componentFormIDList.contains(String.valueOf(block.getResourceId())))
										newPaneFormsList.add(block);
								}catch(Exception e){
									
								}
								
							}
							pane.setComponentForms(newPaneFormsList);
						}
						// Shared dimensions are recomputed from the pane's forms after the list
						// has changed.
						pane.setSharedDimensions(pane.findSharedDims(HspPlanning));
						paneList.remove(new Integer(paneId));
						paneList.put(new Integer(paneId),pane);
						HspPlanning.setPaneList(paneList);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");	
						res.getWriter().write(layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, index));
						return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("ADD_FORMS")) {
					try {
					// Adds one form at the end of the pane, at a position equal to the current
					// count. Composite forms and forms already in the pane are refused with an
					// ERRMSG: reply instead of markup.
					int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
					int componentFormId = Integer.parseInt(req.getParameter("FORM_ID"));
					int index = Integer.parseInt(req.getParameter("TAB_INDEX"));
					String responseText = "";
					HashMap paneList = HspPlanning.getPaneList();
					HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
					boolean isCompForm = HspPlanning.isCompositeForm(componentFormId); 
					boolean isDupForm = pane.isDuplicateForm(componentFormId); 
					if (!isDupForm && !isCompForm) {
						ArrayList<HspCompositeBlock> paneFormsList = pane.getComponentForms();
						int position  = paneFormsList.size();
					
						// A label parked by a move-style REMOVE_FORMS is used for this block and
						// removed from the session, so it applies to one add only.
						String currFormLabel = (String) session.getAttribute("CURRENT_FORM_LABEL");
						HspCompositeBlock paneForm = createNewForm(pane.getFormId(), componentFormId,
						position, paneId, currFormLabel);
						if (currFormLabel != null) {
							session.removeAttribute("CURRENT_FORM_LABEL");
						}
						paneFormsList.add(paneForm);
						pane.setComponentForms(paneFormsList);
						
						pane.setSharedDimensions(pane.findSharedDims(HspPlanning));
						// refresh shared dimension level if the composite form
                        // has global scope
                        if (compositeForm.getGlobalScope() == 1) {
                        	compositeForm.updateAllSharedDimLevelAllPanes(2,
                        								HspPlanning);
						}
                        
						paneList.remove(new Integer(paneId));
						paneList.put(new Integer(paneId),pane);
						HspPlanning.setPaneList(paneList);
						responseText = layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, index);
					} else if (isDupForm) {
						responseText = "ERRMSG:" + HspMsgs.MSG_LM_DUPLICATE_FORM;
					} else if (isCompForm) {
						responseText = "ERRMSG:" + HspMsgs.MSG_LM_CANNOT_ADD_COMPSITE_FORM;
					}
					res.setContentType("text/xml");
					res.setHeader("Cache-Control", "no-cache");	
					res.getWriter().write(responseText);
					return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("REPAINT_PANE")) {
					try{
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("TAB_INDEX"));
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						String responseText = layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, index);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(responseText);
						return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_SHARED_DIMS")) {
					try{
						// An unknown pane id yields an empty reply rather than the error text.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("TABINDEX"));
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						if (pane != null) {
							res.getWriter().write(layoutManagerUtil.generateSharedDimHTML(HspPlanning, paneId, index));
						}else {
							res.getWriter().write("");
						}
						return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("GET_PANE_FORMLIST")) {
					try{
						// As with the shared-dimension reply, an unknown pane id gives an empty
						// body; otherwise the secondary form list markup is returned.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("TABINDEX"));
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						if (pane != null) {
							ArrayList<HspCompositeBlock> paneForms = pane.getComponentForms();								
						}
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						if (pane != null) {
							res.getWriter().write(layoutManagerUtil.generateSecFormListHTML(HspPlanning, paneId, index));
						} else {
							res.getWriter().write(""); 
						}
						return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_ALL_SHARED_DIM_LEVELS")) {
					try {
						// The reply is whatever text the bean returns after applying the level to
						// the pane's shared dimensions.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
                        int sharedDimLevel = Integer.parseInt(req.getParameter("SHARE_DIM_LEVEL"));
                        int position = Integer.parseInt(req.getParameter("POSITION"));
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(HspPlanning.updateAllSharedDimLevel(paneId, sharedDimLevel,
                                                position));
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_ALL_SHARED_DIM_ALL_PANES")) {
					try {
					    // LEVEL -1 sets global scope 0 and any other level sets 1; the composite
					    // form is given the same scope before the level is applied to all panes.
					    int sharedDimLevel = Integer.parseInt(req.getParameter("LEVEL"));

						if (sharedDimLevel == -1) {
							HspPlanning.setGlobalScope(0);
						} else {
							HspPlanning.setGlobalScope(1);
						}
						compositeForm.setGlobalScope(HspPlanning.getGlobalScope());
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(compositeForm.updateAllSharedDimLevelAllPanes(
								sharedDimLevel, HspPlanning));						
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_GLOBAL_LAYOUT_DIMS")) {
					try {
						// The reply is built by the layout utility from the bean and the composite
						// form for the posted tab index.
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						int tabIndex = Integer.parseInt(req.getParameter("TABINDEX"));
					    res.getWriter().write(layoutManagerUtil.updateGlobalLayoutDimLevel(HspPlanning,
										compositeForm, tabIndex));
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("SAVE_PANEL_STATE")) {
					// Records PANELSTATE under PANELNAME in a map on the bean, creating the map on
					// first use; success writes the headers but no body. Cancel and finish reset
					// the map to null.
					try {
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						String panelState = req.getParameter("PANELSTATE");
						String panelName = req.getParameter("PANELNAME");
						HashMap<String, String> panelStateMap = HspPlanning.getPanelStateMap();
						if (panelStateMap == null) {
							panelStateMap = new HashMap();
						}
						
						panelStateMap.put(panelName, panelState);
						HspPlanning.setPanelStateMap(panelStateMap);
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_SHARED_DIM_LEVEL")) {
					try {
						// Changes one shared dimension of one pane; the reply is the text the bean
						// returns.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int sharedDimId = Integer.parseInt(req.getParameter("SHARED_DIM_ID"));
						int sharedDimLevel = Integer.parseInt(req.getParameter("SHARE_DIM_LEVEL"));
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(HspPlanning.updateSharedDimLevel(paneId,
										sharedDimId, sharedDimLevel));
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_SHARED_DIM_LABEL")) {
					try {
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int sharedDimId = Integer.parseInt(req.getParameter("SHARED_DIM_ID"));
						String sharedDimLabel = req.getParameter("SHARE_DIM_LABEL");
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(HspPlanning.updateSharedDimLabel(paneId,
										sharedDimId, sharedDimLabel));
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("UPDATE_ALL_SHARED_DIM_LABELS")) {
					try {
						int sharedDimId = Integer.parseInt(req.getParameter("SHARED_DIM_ID"));
						String sharedDimLabel = req.getParameter("SHARE_DIM_LABEL");
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(HspPlanning.updateAllSharedDimLabels(sharedDimId, sharedDimLabel));
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("MOVE_FORMS")) {
					try{
						// Reorders the pane's form list in place: TOP and BOTTOM shift the others
						// by one, UP and DOWN swap with a neighbour, and updateFormsPosition
						// renumbers afterwards. E.g. forms A, B, C, D with INDEX 2 and TOP give C,
						// A, B, D; INDEX 1 and BOTTOM give A, C, D, B. UP at index 0 or DOWN at
						// the last index throws and returns the error text.
						int paneId = Integer.parseInt(req.getParameter("PANE_ID"));
						int index = Integer.parseInt(req.getParameter("INDEX"));				
						int tabIndex = Integer.parseInt(req.getParameter("TAB_INDEX"));
						String direction = req.getParameter("DIRECTION");
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						ArrayList<HspCompositeBlock> forms = new ArrayList<HspCompositeBlock>();
						HspCompositeBlock temp = null;
						forms = pane.getComponentForms();
						temp = forms.get(index);
						if (direction.equalsIgnoreCase("TOP")) {
							for (int i = index - 1; i >= 0; i--) {
								forms.set(i + 1, forms.get(i));
							}
							forms.set(0, temp);
						} else if (direction.equalsIgnoreCase("BOTTOM")) {
							for (int i = index + 1; i < forms.size(); i++) {
								forms.set(i - 1, forms.get(i));
							}
							forms.set(forms.size() - 1, temp);
						} else if (direction.equalsIgnoreCase("UP")) {
							temp = forms.get(index - 1);
							forms.set(index - 1, forms.get(index));
							forms.set(index, temp);
						} else if (direction.equalsIgnoreCase("DOWN")) {
							temp = forms.get(index + 1);
							forms.set(index + 1, forms.get(index));
							forms.set(index, temp);
						}
						pane.setComponentForms(forms);
						pane.updateFormsPosition();
						paneList.remove(new Integer(paneId));
						paneList.put(new Integer(paneId),pane);
						HspPlanning.setPaneList(paneList);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(layoutManagerUtil.generateFormsHTML(HspPlanning, paneId, tabIndex));
						return;
					}catch(Exception e){
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("CHANGE_PANE_SIZE")) {
					try {
						// PANE_ID stays a string and is parsed when used as the map key; a
						// non-numeric value throws and returns the error text.
						String paneId = req.getParameter("PANE_ID");
						int paneHeight = Integer.parseInt(req.getParameter("PANE_HEIGHT"));
						int paneWidth = Integer.parseInt(req.getParameter("PANE_WIDTH"));
						int heightUnits = Integer.parseInt(req.getParameter("PANE_HEIGHT_UNIT"));
						int widthUnits = Integer.parseInt(req.getParameter("PANE_WIDTH_UNIT"));
						
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						pane.setHeight(paneHeight);
						pane.setWidth(paneWidth);
						pane.setHeightUnits(heightUnits);
						pane.setWidthUnits(widthUnits);
						
						paneList.remove(new Integer(paneId));
						paneList.put(new Integer(paneId), pane);
						HspPlanning.setPaneList(paneList);
						
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("Pane size updated</message>");
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("CHANGE_TABBED")) {
					try {
						String paneId = req.getParameter("PANE_ID");
						int index = Integer.parseInt(req.getParameter("TAB_INDEX"));
						// tabbedValue TRUE, in any case, gives layout 1 and any other value 0; a
						// missing tabbedValue throws.
						int layout = req.getParameter("tabbedValue").equalsIgnoreCase("TRUE") ? 1 : 0;
						HashMap paneList = HspPlanning.getPaneList();
						HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(paneId));
						pane.setLayout(layout);

						paneList.remove(new Integer(paneId));
						paneList.put(new Integer(paneId), pane);
						HspPlanning.setPaneList(paneList);

						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write(layoutManagerUtil.generateFormsHTML(HspPlanning,
											Integer.parseInt(paneId), index));
						return;
					} catch (Exception e) {
						logger.fine(e);
						res.setContentType("text/xml");
						res.setHeader("Cache-Control", "no-cache");
						res.getWriter().write("An error occurred");
						return;
					}
				} else if (Action.equalsIgnoreCase("GET_NAVIGATION")) {
					// Not wrapped in its own try: a bad PANE_ID or an empty DIRECTION reaches the
					// outer catch, which redirects instead of replying. Only the first character
					// of DIRECTION is passed to giveNextPane, and the reply is the chosen pane id
					// as text.
					int currentPaneId = Integer.parseInt(req.getParameter("PANE_ID"));
					char direction = req.getParameter("DIRECTION").charAt(0);
					int selectedPaneId = HspPlanning.giveNextPane(currentPaneId, direction);
					res.setContentType("text/xml");
					res.setHeader("Cache-Control", "no-cache");
					res.getWriter().write(selectedPaneId + "");
					return;
				} else if (Action.equalsIgnoreCase("SELECT_PANE")) {
					HspCompositeFormPane paneBean = null;
					int selectedPaneId = Integer.parseInt(req.getParameter("PANE_ID"));
					HashMap paneList = HspPlanning.getPaneList();
					paneBean = (HspCompositeFormPane) paneList.get(new Integer(selectedPaneId));
					
					// The reply is HashMap.toString of the pane's settings, e.g. {paneName=Top,
					// paneWidth=50, ...} in no fixed order; an unknown pane id gives {}.
					Map paneDetails = new HashMap();
					HspCompositeFormPane pane = (HspCompositeFormPane) paneList.get(new Integer(selectedPaneId));
					if(pane != null){						
						paneDetails.put("paneHeight", pane.getHeight());
						paneDetails.put("paneWidth", pane.getWidth());
						paneDetails.put("formsPerRow", pane.getFormsPerRow());
						paneDetails.put("formsPerColumn", pane.getFormsPerCol());
						paneDetails.put("paneHeightSelect", pane.getHeightUnits());
						paneDetails.put("paneWidthSelect", pane.getWidthUnits());
						paneDetails.put("groupAsTabs", pane.getLayout());
						paneDetails.put("paneName", pane.getName());
						paneDetails.put("styleSelector", pane.getStyle());
						paneDetails.put("colorCode", pane.getColorCode());
					}
				
					res.setContentType("text/xml");
					res.setHeader("Cache-Control", "no-cache");
					res.getWriter().write(paneDetails.toString());
					return;
				}
					else {
                    sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
            }
            // Every path that neither returned nor threw redirects here.
            res.sendRedirect(sSendTo);
        }
        catch(Throwable t)
        {
            // Throwables that are not exceptions are wrapped so getExceptionMessage can render
            // them; the message is filed under the enter-data page for ADD_ROW_AND_SAVE and under
            // InfoPage otherwise.
            if(t != null)
            {
                logger.fine(t);
                if(HspPlanning != null)
                {
                    String Message = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), req.getLocales());
                   if(Action != null && Action.equals("ADD_ROW_AND_SAVE"))
                        HspPlanning.setInformationMessage(HspConstants.ENTER_DATA, Message, HspImgs.IMG_ERROR_MSG);
                    else
                        HspPlanning.setInformationMessage(InfoPage, Message, HspImgs.IMG_ERROR_MSG);
                }
            }
            // ADD_ROW_AND_SAVE errors cancel editing while the session is still valid and return
            // to the modify page with Error=true; other errors go back to the composite page or
            // returnPage with the query string as built so far.
            if(Action != null && Action.equals("ADD_ROW_AND_SAVE"))
            {
                if(HspPlanning != null && HspPlanning.IsValid())
                    HspPlanning.cancelFormDefEditing(formId);
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + "ModifyForm.jsp" + "?Application=" + HspUtils.encodeURL(AppName) + "&FormId=" + formId + "&Error=true" + "&RND=" + Double.toString(Math.random()));
            } else
            if(isComposite)
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);
            else
                sSendTo = res.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            res.sendRedirect(sSendTo);
        }
    }

    /**
     * Builds a pane block for component form compFormId inside composite form formId at the given
     * position; resource type 2 is set on each block built here, and the label only when it is
     * non-empty.
     */
    private HspCompositeBlock createNewForm(int formId, int compFormId, int position, int paneId, String label)
	{
		HspCompositeBlock paneForm = new HspCompositeBlock();
		paneForm.setFormId(formId);
		paneForm.setPaneId(paneId);
		paneForm.setPosition(position);
		paneForm.setResourceId(compFormId);
		paneForm.setResourceType(2);
		if (label != null && !label.equals("")) paneForm.setResourceLabel(label);
		return paneForm;
	}
	
	/**
	 * The value returned depends only on the node passed in: it is that node when its id equals
	 * paneId, and null otherwise.
	 */
	private HspCompositeFormPane getNode(HspCompositeFormPane node, int paneId)
	{
		HspCompositeFormPane desiredNode = null, leftChild = null, rightChild = null;
		leftChild = node.getPane1();
		rightChild = node.getPane2();
		if (node.getPaneId() == paneId) {
			desiredNode = node;
		}
		if (leftChild != null) {
			getNode(leftChild, paneId);
		}
		if (rightChild != null) {
			getNode(leftChild, paneId);
		}
		return desiredNode;
	}

	/**
	 * Removes a pane from the bean's pane map and from its parent. A parentless pane that is the
	 * map's only entry clears the root; otherwise the parent must be in the map, the matching
	 * child link is cleared, and repairList prunes from the root read at the start. E.g. root 0
	 * split by SPLIT into 1 and 2: deleting 1 leaves 0 holding only 2; deleting 2 then leaves 0
	 * with an orientation and no children, so repairList deletes 0 too, clearing the root.
	 */
	private void deletePane(HyperionPlanningBean HspPlanning, int deletedPaneId)
	{
		boolean isDivided = false;
		HashMap paneList = HspPlanning.getPaneList();
		HspCompositeFormPane rootPane = HspPlanning.getWorkingCompositeForm().getRootPane();
		HspCompositeFormPane deletedPane = (HspCompositeFormPane) paneList.get(new Integer(deletedPaneId));
		HspCompositeFormPane parentOfDeletedPane;
		int parentId = deletedPane.getParentId();
			parentOfDeletedPane = null;
			if (parentId != -1)
				parentOfDeletedPane = (HspCompositeFormPane) paneList.get(new Integer(parentId));
			
			if (paneList.size() == 1 && parentOfDeletedPane == null) {
				paneList.remove(new Integer(deletedPaneId));
				rootPane = null;
				HspPlanning.setPaneList(paneList);
				HspPlanning.getWorkingCompositeForm().setRootPane(null);
			} else {
				if (parentOfDeletedPane.getPane1() != null && parentOfDeletedPane.getPane1().getPaneId() == deletedPaneId) {
					parentOfDeletedPane.setPane1(null);
				}else if (parentOfDeletedPane.getPane2() != null && parentOfDeletedPane.getPane2().getPaneId() == deletedPaneId) {
					parentOfDeletedPane.setPane2(null);
				}
					
				Integer key = new Integer(parentOfDeletedPane.getPaneId());
				paneList.remove(key);
				paneList.put(key, parentOfDeletedPane);

				paneList.remove(new Integer(deletedPaneId));
				repairList(HspPlanning, rootPane);

				HspPlanning.setPaneList(paneList);
			}
	}

	/**
	 * Tests whether two panes touch on the side named by direction 'd', 'l', 'r' or 'u'; other
	 * characters give false. For 'd', getLb()[1] of the source must equal getLt()[1] of the
	 * target, and the source span getLb()[0] to getRb()[0] must cover the target's getLt()[0] to
	 * getRt()[0], or the reverse. E.g. source {0,50} to {100,50} against target {0,50} to {50,50}:
	 * 50 equals 50, 0 ≤ 0 and 100 ≥ 50, so the edge is shared.
	 */
	private boolean checkEdge(HspPaneCoordinates srcPane,HspPaneCoordinates tgtPane, char direction)
	{
		boolean isSharedEdge = false;
		switch (direction) {
		case 'd':
			if (srcPane.getLb()[1] == tgtPane.getLt()[1] )
			{
				if ((srcPane.getLb()[0] <= tgtPane.getLt()[0] && srcPane.getRb()[0] >= tgtPane.getRt()[0]) 
						|| (tgtPane.getLt()[0] <= srcPane.getLb()[0] && tgtPane.getRt()[0] >= srcPane.getRb()[0]) )
				isSharedEdge = true;
			}
			break;

		case 'l':
			if (srcPane.getLt()[0] == tgtPane.getRt()[0]) {
				if ((tgtPane.getRt()[1] >= srcPane.getLt()[1] && tgtPane.getRb()[1] <= srcPane.getLb()[1]) 
						|| (tgtPane.getRt()[1] <= srcPane.getLt()[1] && tgtPane.getRb()[1] >= srcPane.getLb()[0]) ) 
				{
					isSharedEdge = true;
				}
			}
			break;

		case 'r':
			if (srcPane.getRt()[0] == tgtPane.getLt()[0]) {
				if ((srcPane.getRt()[1] >= tgtPane.getLt()[1] && srcPane.getRb()[1] <= tgtPane.getLb()[1]) 
						|| (srcPane.getRt()[1] <= tgtPane.getLt()[1] && srcPane.getRb()[1] >= tgtPane.getLb()[0]) ) {
					isSharedEdge = true;
				}
			}
			break;

		case 'u':
			if (srcPane.getLt()[1] == tgtPane.getLb()[1]) {
				if ((srcPane.getLt()[0] <= tgtPane.getLb()[0] && srcPane.getRt()[0] >= tgtPane.getRb()[0]) 
						|| (tgtPane.getLb()[0] <= srcPane.getLt()[0] && tgtPane.getRb()[0] >= srcPane.getRt()[0]) ) {
					isSharedEdge = true;
				}
			}
			break;
		default:
			break;
		}
		return isSharedEdge;
	}
	
	/**
	 * Returns the id of the first leaf, in navigation-table order, that shares the given side with
	 * srcPane, or -1 when none does; non-leaf entries are skipped and the first match wins even if
	 * several leaves touch that side.
	 */
	private int calculateNbr(HspPaneCoordinates srcPane, ArrayList<HspLMPaneNavDetails> navigationTable ,HashMap<Integer,HspPaneCoordinates> coordinateTable, char direction)
	{
		int neighbor = -1;
		for(int i = 0; i < navigationTable.size(); i++) {
			HspLMPaneNavDetails nav = navigationTable.get(i);
			if(nav.isLeaf()) {
				HspPaneCoordinates tgtPane = coordinateTable.get(new Integer(nav.getPaneID()));
				if(checkEdge(srcPane, tgtPane, direction)) {
					neighbor = nav.getPaneID();
					return neighbor;
				}
			}
		}
		return neighbor;
	}
	
	/**
	 * Walks the pane tree depth-first from pane, deleting any pane whose orientation is set but
	 * which has neither child, while a pane with no orientation is kept. Children are visited only
	 * when the pane itself is kept; the non-short-circuit & evaluates all three tests.
	 */
	private void repairList(HyperionPlanningBean HspPlanning, HspCompositeFormPane pane)
	{
		HspCompositeFormPane parentPane = null;
		HspPlanning.getPaneList();
		if (pane.getPane1() == null & (pane.getPane2() == null &  pane.getSplitOrientation() != null)) {
			deletePane(HspPlanning, pane.getPaneId());
		} else {
			if (pane.getPane1() != null)
				repairList(HspPlanning, pane.getPane1());
			if (pane.getPane2() != null)
				repairList(HspPlanning, pane.getPane2());
		}
	}
	
    /**
     * Compares two member lists position by position: both null counts as equal, one null as
     * different, and otherwise sizes, member ids, query types and substitution variables must all
     * match in order. E.g. [A, B] against [B, A] is different, as are two otherwise equal members
     * where only one has a substitution variable.
     */
    private boolean containSameMembers(Vector oldMembers, Vector newMembers)
    {
        HspFormMember oldMember = null;
        HspFormMember newMember = null;
        String oldSubstVar = null;
        String newSubstVar = null;
        if(oldMembers == null && newMembers == null)
            return true;
        if(oldMembers == null)
            return false;
        if(newMembers == null)
            return false;
        if(oldMembers.size() != newMembers.size())
            return false;
        for(int m = 0; m < oldMembers.size(); m++)
        {
            oldMember = (HspFormMember)oldMembers.elementAt(m);
            newMember = (HspFormMember)newMembers.elementAt(m);
            if(oldMember.getMbrId() != newMember.getMbrId() || oldMember.getQueryType() != newMember.getQueryType())
                return false;
            newSubstVar = newMember.getSubstVar();
            oldSubstVar = oldMember.getSubstVar();
            if((newSubstVar == null && oldSubstVar != null) || (newSubstVar != null && oldSubstVar == null) || (newSubstVar != null && oldSubstVar != null && !newSubstVar.equals(oldSubstVar)))
                return false;
        }

        return true;
    }

    /**
     * Turns the SELECTED entries into the form's new rule list, reusing existing rule objects
     * where it can. Empty entries are skipped; DEFAULT, CURRENCY and entries starting COMPONENT_
     * take iCurrentPlanType and use the whole entry as the name. Any other entry must begin with a
     * plan-type name from column 1 of vPlanTypeInfo, whose column 0 holds the id, followed by ' -
     * ', an optional rule type and ' - ', then the rule name.
     */
    private Vector ParseRules(String RuleList[], Vector Rules, String[][] vPlanTypeInfo, int iCurrentPlanType, int formId, boolean isComposite)
        throws Exception
    {
        Vector rules = null;
        HspFormCalc calc = null;
        String planType = null;
        int ptIdx = -1;
        // No selection at all returns null, which the callers store as the form's rule list; a
        // list of only empty entries also returns null.
        if(RuleList == null || RuleList.length <= 0)
            return rules;
        int i = 0;
        for(int n = RuleList.length; i < n; i++)
        {
            if(RuleList[i].equalsIgnoreCase(""))
                continue;
            calc = new HspFormCalc();
            calc.setFormId(formId);
            ptIdx = -1;

            if(RuleList[i].equalsIgnoreCase("DEFAULT"))
            {
                calc.setPlanType(iCurrentPlanType);
                ptIdx = 0;
            } else
            if(RuleList[i].equalsIgnoreCase("CURRENCY"))
            {
                calc.setPlanType(iCurrentPlanType);
                ptIdx = 0;
            } else
            if(RuleList[i].startsWith("COMPONENT_"))
            {
                calc.setPlanType(iCurrentPlanType);
                ptIdx = 0;
            } else
		    {
                for(int p = 0; p < vPlanTypeInfo.length; p++)
                {
                    // E.g. 'Plan1 - 2 - Rev' with plan name Plan1: ptIdx is 5 + 3 = 8, the next '
                    // - ' starts at 9, so the type is '2' and the name starts at 12, giving Rev;
                    // 'Plan1 - Rev' has no second separator and takes Rev from index 8.
                    planType = RuleList[i].substring(0, RuleList[i].indexOf(" - "));
                    if(!planType.equals(vPlanTypeInfo[p][1]))
                        continue;
                    calc.setPlanType(HspCSM.getIntegerFromString(vPlanTypeInfo[p][0], -1));
			            ptIdx = vPlanTypeInfo[p][1].length() + 3;
			            int ptIdx2 = RuleList[i].indexOf(" - ", ptIdx);
			            if(ptIdx2 > 0)
			            {
			                String sRuleType = RuleList[i].substring(ptIdx, ptIdx2);
			                calc.setCalcType(HspUtils.getIntegerFromString(sRuleType, -1));
			                ptIdx = ptIdx2 + 3;
			            }
                    break;
                }

		    }
            // An entry whose plan-type name matches no row, or with nothing after the separator,
            // leaves ptIdx outside the entry and throws, so the form's rule list is left
            // unchanged.
            if(ptIdx < 0 || ptIdx >= RuleList[i].length())
                throw new Exception("No plan type specififed for this calc script");
            calc.setCalcName(RuleList[i].substring(ptIdx));
            calc.setRunOnLoad(0);
            calc.setRunOnSave(0);
            if(rules == null)
                rules = new Vector();
		    boolean updated = false;
		    // A selected rule with the same name, ignoring case, and the same plan type as one
		    // already on the form reuses that object, so its load, save and prompt settings
		    // survive reselection; rules not reselected drop out of the returned list.
		    if(Rules != null && Rules.size() > 0)
            {
                HspFormCalc rl = null;
                for(int r = 0; r < Rules.size(); r++)
                {
                    rl = (HspFormCalc)Rules.elementAt(r);
                    if(calc.getCalcName().equalsIgnoreCase(rl.getCalcName()) && calc.getPlanType() == rl.getPlanType())
                    {
                        rules.addElement(rl);
                        updated = true;
                        break;
                    }
                }

            }
            if(!updated)
			rules.addElement(calc);
        }

        return rules;
    }

	/**
	 * Linear search for a block whose resource id equals formId; duplicates do not matter since
	 * the first match returns true.
	 */
	private boolean isExistingForm(int formId, ArrayList<HspCompositeBlock> paneFormsList) {
		for(HspCompositeBlock block : paneFormsList) {
			if(block.getResourceId() == formId)
				return true;
		}
		return false;
	}

	/**
	 * Compares as text: resource id 7 matches '7' but not '07' or ' 7'.
	 */
	private boolean isSelected(HspCompositeBlock paneForm, ArrayList<String> componentFormIDList) {
		int resourceId = paneForm.getResourceId();
		return componentFormIDList.contains(String.valueOf(resourceId)) ? true : false;
	}
	
	/**
	 * Replaces the definition's validation rules with clones that have form id -1 and new ids
	 * drawn from Random.nextInt with a fresh Random per rule. The id is never positive: 7 becomes
	 * -7 and -7 is kept.
	 */
	private void updateFormDefWithNewDVRules(HspFormDef originalFormDefBean) {
		Vector<HspDVRule> dvRuleList = originalFormDefBean.getDataValidationRules();
		Vector<HspDVRule> newDVRuleList = new Vector<HspDVRule>();
		for (int i = 0; i < dvRuleList.size(); i++) {
		// for save as Operation -- get copy of dvRule give it new Rule ID
			HspDVRule dvRule = (HspDVRule)dvRuleList.elementAt(i).cloneForUpdate();
			Random rand = new Random();
			int rId = rand.nextInt();
			// make the rule Id negative
			if(rId>=0)dvRule.setRuleId(-rId);
			else dvRule.setRuleId(rId);
			dvRule.setFormId(-1);
			newDVRuleList.add(dvRule);
		}
		originalFormDefBean.setDataValidationRules(newDVRuleList);
	}

    /**
     * Handle's parameter of the same name shadows this field, so each request works with the bean
     * passed in for that request.
     */
    HyperionPlanningBean HspPlanning = null;
}
