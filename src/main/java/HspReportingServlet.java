/*
 * Turns report requests into PDF responses: an annotation report over scenario, version and entity
 * selections, a form definition report, and a user and group access report built through a
 * three-step wizard. Handle first checks the session and admin rights. For reporting-page actions
 * it stores the request parameters in the session and redirects, then reads them back on the
 * follow-up request that carries FRAMEVIEW. Each report path gets XML data from an HspPDFPrint
 * helper, converts an RTF template with RTFProcessor, and merges both into the servlet output with
 * FOProcessor. The wizard keeps its HspUserGroupReportRequest in the session between steps, and
 * failures redirect to an error page with a localized message in the ERROR_MSG session attribute.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspPDFPrint;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUserGroupReportRequest;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.ReportParameters;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.xdo.template.FOProcessor;
import oracle.xdo.template.RTFProcessor;

/**
 * Handles all the jsps in the main page of reportng.
 */
public class HspReportingServlet extends HspHttpServlet {

    /**
     * ODL logger.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    //Initializes the servlet.
    public void init(ServletConfig config)
            throws ServletException {
        // All setup is delegated to HspHttpServlet; apart from the shared static logger, this
        // class keeps no fields, so every request's state lives in locals and the session.
        super.init(config);
    }

    /**
     * Handles reporting page.
     * @param request         Request from the user.
     * @param response        Response.
     * @param HspPlanning     Instance of the HyperionHPlannningBean.
     * @param session         HttpSession.
     * @param HspMsgs         Language specific messages.
     * @param HspImgs         Images used to set the fonts.
     * @param appName         Application name.
     * @throws java.io.IOException
     */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
                          HyperionPlanningBean HspPlanning, HttpSession session,
                          HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
            throws IOException {
        // sSendTo also works as a preset error target: if it is already set when an exception
        // reaches either catch block, that URL is used instead of a freshly built error page.
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        String action = null;

        // Error page used by the outer catch; the provisioning branch switches it to the wizard
        // page once it starts, so late failures there lead back into the wizard.
        String errorPage = "ErrorPopup.jsp";

        try {
            //query string
            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null) {
                sQueryString = "";
            }
            // Prefix for the wizard redirect and both error redirects; the reporting-page redirect
            // below fetches the base URL again on its own.
            sHTTPPrefix = HspCSM.getBaseURL(request);
            ReportParameters requestParams = null;
            action = request.getParameter("ACTION");
            // Only the value PROVISIONING_REPORT, in any letter case, selects the provisioning
            // wizard. A missing ACTION or any other value counts as a reporting-page request,
            // which must also pass the admin check below.
            boolean isFromReportingPage = action == null || !action.equalsIgnoreCase("PROVISIONING_REPORT");
            // For an invalid session, the error attributes and sSendTo are set before the throw.
            // The throw is outside the inner try, so the outer Throwable catch handles it and,
            // finding sSendTo already set, redirects to ErrorPopup.jsp without an Application
            // parameter.
            if (!HspPlanning.IsValid()) {
                session.setAttribute("ERROR_MSG", HspMsgs.MSG_INVALID_SESSION);
                session.setAttribute("INVALID_SESSION", "true");
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "ErrorPopup.jsp");
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            // Non-admins are rejected only for reporting-page actions; the provisioning wizard
            // goes on for them. This exception reaches the outer catch with sSendTo still null, so
            // the redirect is ErrorPopup.jsp?Application= followed by the URL-encoded application
            // name.
            if (!HspPlanning.isAdmin() && isFromReportingPage) {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }
            if (isFromReportingPage) {
                // Two-request handshake. Because of short-circuit evaluation, requestParams is
                // assigned only when FRAMEVIEW is present. If FRAMEVIEW is absent or nothing is
                // saved, the current request is captured as a ReportParameters in the session and
                // the browser is sent to PDFReport.jsp with the same ACTION and the Application
                // parameter. A later request that carries FRAMEVIEW then finds the saved object
                // and reads its values from it.
                if (request.getParameter("FRAMEVIEW") == null
                  || (requestParams = (ReportParameters)session.getAttribute("reportParameters")) == null) {
                    action = request.getParameter("ACTION");
                    session.setAttribute("reportParameters", new ReportParameters(request));
                    sSendTo = HspCSM.getBaseURL(request) + "PDFReport.jsp";
                    sSendTo = sSendTo + "?ACTION=" + action;
                    sSendTo = HspCSM.substituteParameter(sSendTo, "Application", appName);
                    // encodeRedirectURL lets the container add the session identifier when cookies
                    // are not in use, so the follow-up request can reach the saved parameters.
                    sSendTo = response.encodeRedirectURL(sSendTo);
                    response.sendRedirect(sSendTo);
                    return;
                }
                // From here on, reporting actions read every value from the session copy rather
                // than from the current request; provisioning requests keep requestParams null and
                // read the live request instead.
                action = requestParams.getParameter("ACTION");
            }
            /* Populate the print options used for the PDF output. */
            HspPDFPrintOptions printOptions = new HspPDFPrintOptions();
            // Fixed page defaults for every report type: orientation 0, A4 paper and 8-point text;
            // only the font changes with the locale below.
            printOptions.orientation = 0;
            printOptions.pageSize = "A4";
            printOptions.pageFontSize = 8;
            // The browser's preferred locale decides the font and is also passed to both template
            // processors later in each report path.
            Locale locale = request.getLocale();

            printOptions.locale = locale;

            //do a check for locales which use different fonts than the default or are language specific
            if (locale.getLanguage().equalsIgnoreCase(new Locale("ru", "", "").getLanguage())) {
                printOptions.font = "Times New Roman";
            } else if (locale.getLanguage().equalsIgnoreCase(new Locale("tr", "", "").getLanguage())) {
                printOptions.font = "Courier";
            } else if (locale.getLanguage().equalsIgnoreCase(new Locale("pl", "", "").getLanguage())) {
                printOptions.font = "Arial";
            } else if (locale.getLanguage().equalsIgnoreCase(new Locale("th", "", "").getLanguage())) {
                printOptions.font = "Angsana New";
            }

            // Called after the locale-based choice, so printOptions.font is already settled when
            // fonts are set up from HspImgs.
            printOptions.setFonts(HspImgs);


            //send back a PDF for the requested report.
            try {
                // These hold the raw choice strings from the saved parameters; only the
                // custom-select label leads to member evaluation.
                String scenarioSelection = null;
                String versionSelection = null;
                String entitySelection = null;

                // Annotation report. A selection equal to LABEL_CUSTOM_SELECT, ignoring case, is
                // expanded from its SELECTED_* parameter into evaluated members of that dimension.
                // Any other selection leaves the matching list null, and the null list is passed
                // on unchanged to the report builder.
                if (action.equals("PRINT_ANNOTATION")) {
                    scenarioSelection = requestParams.getParameter("Scenario");
                    versionSelection = requestParams.getParameter("Version");
                    entitySelection = requestParams.getParameter("Entity");
                    Vector scenarioList = null;
                    Vector versionList = null;
                    Vector entityList = null;

                    if (scenarioSelection.equalsIgnoreCase(HspMsgs.LABEL_CUSTOM_SELECT)) {
                        scenarioList = HspRTPUtils.getEvaluatedMembersVectorFromString(HspConstants.kDimensionScenario, -1, requestParams.getParameter("SELECTED_SCENARIOS"), HspPlanning);
                        // Both null and an empty result count as no members. The HspException is
                        // caught by the inner handler, which redirects to the error popup before
                        // any PDF output starts.
                        if (scenarioList == null || scenarioList.size() == 0) {
                            throw new HspException("MSG_NO_PU_FOR_REPORT");
                        }
                    }
                    if (versionSelection.equalsIgnoreCase(HspMsgs.LABEL_CUSTOM_SELECT)) {
                        versionList = HspRTPUtils.getEvaluatedMembersVectorFromString(HspConstants.kDimensionVersion, -1, requestParams.getParameter("SELECTED_VERSIONS"), HspPlanning);
                        if (versionList == null || versionList.size() == 0) {
                            throw new HspException("MSG_NO_PU_FOR_REPORT");
                        }
                    }
                    if (entitySelection.equalsIgnoreCase(HspMsgs.LABEL_CUSTOM_SELECT)) {
                        entityList = HspRTPUtils.getEvaluatedMembersVectorFromString(HspConstants.kDimensionEntity, -1, requestParams.getParameter("SELECTED_ENTITIES"), HspPlanning);
                        if (entityList == null || entityList.size() == 0) {
                            throw new HspException("MSG_NO_PU_FOR_REPORT");
                        }
                    }

                    //process status filters selected on the page
                    List processStatus = new ArrayList();
                    // Each checkbox action1 to action8 that is present adds its number, in
                    // ascending order. For example, with only action2 and action5 checked the list
                    // is [2, 5]; with none checked it stays empty.
                    if (requestParams.getParameter("action1") != null) {
                        processStatus.add(new Integer(1));
                    }
                    if (requestParams.getParameter("action2") != null) {
                        processStatus.add(new Integer(2));
                    }
                    if (requestParams.getParameter("action3") != null) {
                        processStatus.add(new Integer(3));
                    }
                    if (requestParams.getParameter("action4") != null) {
                        processStatus.add(new Integer(4));
                    }
                    if (requestParams.getParameter("action5") != null) {
                        processStatus.add(new Integer(5));
                    }
                    if (requestParams.getParameter("action6") != null) {
                        processStatus.add(new Integer(6));
                    }
                    if (requestParams.getParameter("action7") != null) {
                        processStatus.add(new Integer(7));
                    }
                    if (requestParams.getParameter("action8") != null) {
                        processStatus.add(new Integer(8));
                    }
                    // The content type is declared before the output stream is fetched, so the
                    // generated bytes go out as application/pdf.
                    response.setContentType("application/pdf");

                    ByteArrayInputStream dataXMLStream = null;
                    ByteArrayInputStream templateXSLStream = null;
                    OutputStream pdfOutputStream = null;

                    //Load core data
                    String dataGridXML = loadPUAnnotationReport(scenarioList, versionList, entityList, processStatus, printOptions, HspPlanning);

                    // At finest log level the generated XML is also written to AnnotationTest.xml.
                    // The relative path resolves against the server process's working directory,
                    // and FileOutputStream overwrites any earlier copy.
                    if (logger.isLogFinestEnabled()) {

                        FileOutputStream foS = new FileOutputStream("AnnotationTest.xml");
                        foS.write(dataGridXML.getBytes("UTF-8"));
                        foS.close();

                    }

                    // The XML string is handed to the processor as UTF-8 bytes held in memory.
                    dataXMLStream = new ByteArrayInputStream(dataGridXML.getBytes("UTF-8"));
                    BufferedInputStream bufInStream2 = null;
                    //Get the template
                    URL templateRTF = HspUtils.findURL("PlanningPUAnnotationTemplate_Custom.rtf");
                    // A _Custom template found by HspUtils.findURL takes priority over the
                    // standard one. If neither resolves, the error names the standard file, not
                    // the custom one.
                    if (templateRTF == null) {
                        templateRTF = HspUtils.findURL("PlanningPUAnnotationTemplate.rtf");
                    }
                    if (templateRTF == null) {
                        Properties p = new Properties();
                        p.put("FILE", "PlanningPUAnnotationTemplate.rtf");
                        throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p);
                    }

                    // The template stream opened here is closed in the finally block even when RTF
                    // processing throws.
                    bufInStream2 = new BufferedInputStream(templateRTF.openStream());
                    OutputStream bOs = new ByteArrayOutputStream();

                    try {
                        // RTFProcessor converts the RTF template into a template written to bOs in
                        // memory; the merge step below uses that result, not the RTF itself.
                        RTFProcessor rtfProcessor = new RTFProcessor(bufInStream2);
                        rtfProcessor.setLocale(request.getLocale());

                        //Set OutputStream
                        rtfProcessor.setOutput(bOs);
                        //Process
                        rtfProcessor.process();
                    } finally {
                        bufInStream2.close();
                    }

                    // The converted template is read back from memory as the template input for
                    // FOProcessor.
                    templateXSLStream = new ByteArrayInputStream(bOs.toString().getBytes());

                    //OutputStream
                    pdfOutputStream = response.getOutputStream();

                    //Generate PDF
                    FOProcessor processor = new FOProcessor();
                    // FOProcessor merges the data stream with the converted template and writes
                    // the result directly to the response output stream, with output format code 1
                    // as passed.
                    processor.setLocale(request.getLocale());
                    processor.setData(dataXMLStream);
                    processor.setTemplate(templateXSLStream);
                    processor.setOutput(pdfOutputStream);
                    processor.setOutputFormat((byte) 1);
                    processor.generate();
                    // Returns right after generation, so the wizard logic and redirects further
                    // down are never reached for this action.
                    return;
                }
                else if (action.equalsIgnoreCase("FORM_REPORT")) {
                    // Form report. Each selected name is looked up as a composite or plain form
                    // according to isCompositeForm. Null names and names that resolve to no form
                    // are skipped without error, so the report can hold fewer entries than were
                    // selected, in SelectedForms order.
                    List formsInReport = new ArrayList();
                    String[] selectedForms = requestParams.getParameterValues("SelectedForms");
                    // Both options are checkboxes: the parameter being present, whatever its
                    // value, turns the option on.
                    boolean includeMembers = requestParams.getParameter("printMemberSelection") != null;
                    boolean includeRules = requestParams.getParameter("printBusinessRules") != null;
                    if (selectedForms != null) {
                        int formsLength = selectedForms.length;
                        for (int iLoop = 0; iLoop < formsLength; iLoop++) {
                            String formName = selectedForms[iLoop];
                            if (formName != null) {
                                if (!HspPlanning.isCompositeForm(formName)) {
                                    HspForm thisForm = HspPlanning.getForm(selectedForms[iLoop]);
                                    if (thisForm != null) {
                                        formsInReport.add(thisForm);
                                    }
                                } else {
                                    HspCompositeForm thisForm = HspPlanning.getCompositeForm(selectedForms[iLoop]);
                                    if (thisForm != null) {
                                        formsInReport.add(thisForm);
                                    }
                                }
                            }
                        }
                    }
                    if (formsInReport != null) {
                        response.setContentType("application/pdf");
                        ByteArrayInputStream dataXMLStream = null;
                        ByteArrayInputStream templateXSLStream = null;
                        OutputStream pdfOutputStream = null;
                        //Load core data
                        String formDefXML = loadFormReport(formsInReport, printOptions, HspPlanning, includeMembers, includeRules);
                        // Same finest-level XML dump as the annotation path, written to
                        // FormDefTest.xml in the working directory.
                        if (logger.isLogFinestEnabled()) {
                            FileOutputStream foS = new FileOutputStream("FormDefTest.xml");
                            foS.write(formDefXML.getBytes("UTF-8"));
                            foS.close();
                        }
                        dataXMLStream = new ByteArrayInputStream(formDefXML.getBytes("UTF-8"));
                        BufferedInputStream bufInStream2 = null;

                        //Get the template
                        URL templateRTF = HspUtils.findURL("PlanningFormDefTemplate_Custom.rtf");
                        // Same custom-first template lookup as the annotation report, using the
                        // form definition template pair.
                        if (templateRTF == null) {
                            templateRTF = HspUtils.findURL("PlanningFormDefTemplate.rtf");
                        }
                        if (templateRTF == null) {
                            Properties p = new Properties();
                            p.put("FILE", "PlanningFormDefTemplate.rtf");
                            throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p);
                        }
                        // Opened here and closed in the finally block below, whether or not
                        // conversion succeeds.
                        bufInStream2 = new BufferedInputStream(templateRTF.openStream());
                        OutputStream bOs = new ByteArrayOutputStream();
                        try {
                            RTFProcessor rtfProcessor = new RTFProcessor(bufInStream2);
                            rtfProcessor.setLocale(request.getLocale());
                            //Set OutputStream
                            rtfProcessor.setOutput(bOs);
                            //Process
                            rtfProcessor.process();
                        } finally {
                            bufInStream2.close();
                        }

                        templateXSLStream = new ByteArrayInputStream(bOs.toString().getBytes());
                        //OutputStream
                        pdfOutputStream = response.getOutputStream();
                        //Generate PDF
                        FOProcessor processor = new FOProcessor();
                        processor.setLocale(request.getLocale());
                        processor.setData(dataXMLStream);
                        processor.setTemplate(templateXSLStream);
                        processor.setOutput(pdfOutputStream);
                        processor.setOutputFormat((byte) 1);
                        processor.generate();
                    }
                    // Returns without a redirect, so a form report request always ends with the
                    // PDF body as its response.
                    return;
                }
                else if (!isFromReportingPage) {
                    //we are in provisioning!

                    HspUserGroupReportRequest ugReport = (HspUserGroupReportRequest)session.getAttribute("SESSION_USERGROUP_REPORT");
                    // Wizard state lives in the session under SESSION_USERGROUP_REPORT; the first
                    // visit starts from an empty request object.
                    if (ugReport == null) {
                        ugReport = new HspUserGroupReportRequest();
                    }
                    //write out each page of the wizard creation process.
                    errorPage = "UserReportWizard.jsp";
                    String returnPage = errorPage;
                    // The step number comes from the live request, not from saved parameters, with
                    // 0 given as the default.
                    int wizardStep = HspCSM.getIntegerFromString(request.getParameter("wizardStep"), 0);
                    List objects = new ArrayList();//holds objects from the client page
                    String userSelectionString = request.getParameter("memberList");
                    // The names picked on the page, parsed from memberList into a list of strings;
                    // steps 0 and 1 resolve them in different ways.
                    List customSelectedObjects = HspCSM.parseNamesFromString(userSelectionString, true);
                    String navigateAction = request.getParameter("NavigateAction");
                    // A request without NavigateAction is treated as NEXT.
                    if (navigateAction == null) {
                        navigateAction = "NEXT";
                    }
                    // Step 2 stores options and can run the report only when this flag is true, so
                    // other posts at step 2 just navigate.
                    boolean isReportOptionsPage = HspUtils.getBooleanFromString(request.getParameter("isReportOptionsPage"), false);

                    /**************************************
                     Choose users and groups
                     **************************************
                     */
                    if (wizardStep == 0) {
                        // Names are resolved against all users and groups. An unknown name, or a
                        // repeated full name, throws before ugReport is changed, so the earlier
                        // selection stays in the session.
                        objects = getCustomSelectionList(HspPlanning, HspMsgs, "All users and groups", customSelectedObjects);
                        List users = new ArrayList();
                        List groups = new ArrayList();
                        Iterator iterator = objects.iterator();
                        HspObject tmpObject = null;
                        // Splits the resolved entries by object type; every entry that is not a
                        // user is cast to HspGroup below.
                        while (iterator.hasNext()) {
                            tmpObject = (HspObject)iterator.next();
                            if (tmpObject != null) {
                                // object type 5 is a user, everything else is a group
                                if (tmpObject.getObjectType() == HspConstants.gObjType_User) {
                                    users.add(tmpObject);
                                }
                                else {
                                    groups.add(tmpObject);
                                }
                            }
                        }
                        // Each array is sized exactly to its list and keeps the order the names
                        // were given.
                        HspUser[] usersForReport = new HspUser[users.size()];
                        for (int i = 0; i < users.size(); i++) {
                            usersForReport[i] = (HspUser)users.get(i);
                        }
                        HspGroup[] groupsForReport = new HspGroup[groups.size()];
                        for (int i = 0; i < groups.size(); i++) {
                            groupsForReport[i] = (HspGroup)groups.get(i);
                        }
                        // Both arrays are replaced on every step 0 submit, so removed names drop
                        // out of the report.
                        ugReport.setUsers(usersForReport);
                        ugReport.setGroups(groupsForReport);
                    }
                    /**************************************
                     Choose objects
                     **************************************
                     */
                    else if (wizardStep == 1) {
                        // Builds the list shown back to the user. Each name becomes its dimension,
                        // or folder 9 when it matches that folder's name. A name matching neither
                        // still adds a null entry, so positions stay aligned with the names.
                        Iterator iterator = customSelectedObjects.iterator();
                        String nextString = null;
                        HspObject object = null;
                        while (iterator.hasNext()) {
                            nextString = (String)iterator.next();
                            if (nextString != null && nextString.length() > 0) {
                                object = HspPlanning.getDimension(nextString);
                                if (object == null) {
                                    HspFormFolder folder = HspPlanning.getFormFolder(9);
                                    if (nextString.equals(folder.getName())) {
                                        object = HspPlanning.getFormFolder(9);
                                    }
                                }
                                objects.add(object);
                            }
                        }
                        // The display list is stored before the flat list is built, so it is
                        // already on ugReport if the expansion below throws.
                        ugReport.setObjectsListForDisplay(objects);
                        //Get the full list of objects for storage as a flat list.
                        objects = getCustomSelectionList(HspPlanning, HspMsgs, "Objects", customSelectedObjects);
                        // The flat list expands each chosen dimension into all its members and the
                        // forms folder into every form, and the report runs on that list. An
                        // unknown dimension name throws InvalidMemberException in the call above.
                        HspObject[] objectsForReport = new HspObject[objects.size()];
                        for (int i = 0; i < objects.size(); i++) {
                            HspObject tmpObject = (HspObject)objects.get(i);
                            // A null member leaves a null slot at the same index rather than
                            // shifting later entries.
                            if (tmpObject != null) {
                                objectsForReport[i] = tmpObject;
                            }
                        }
                        ugReport.setObjects(objectsForReport);
                    }
                    /**************************************
                     Report options & run report
                     **************************************
                     */
                    else if (wizardStep == 2 && isReportOptionsPage) {
                        // Report type defaults to 2 when absent. Type 3 selects the effective
                        // access options and template, and loadProvisioningReport treats every
                        // value other than 2 as effective.
                        int reportType = HspCSM.getIntegerFromString(request.getParameter("reportType"), 2);
                        // Eight '1' or '0' flags taken from the access checkboxes of the current
                        // request.
                        StringBuffer displayFlags = getAssignedDisplayOptionsAsStringBuffer(request);
                        // groupByUser is true when the posted value equals LABEL_USERS, ignoring
                        // case; the groupByUser parameter has to be present for this call.
                        boolean groupByUser = request.getParameter("groupByUser").equalsIgnoreCase(HspMsgs.LABEL_USERS);
                        // Each report type reads its own inherited-origin checkbox:
                        // effectiveGroupInherited for type 3, groupInherited otherwise.
                        boolean showGroupOrigin = false;
                        // report type 3 is the effective access report
                        if (reportType == 3) {
                            showGroupOrigin = request.getParameter("effectiveGroupInherited") != null;
                        }
                        else {
                            showGroupOrigin = request.getParameter("groupInherited") != null;
                        }
                        // Options are stored on every options-page post, even without
                        // CREATE_REPORT, so they survive BACK and NEXT navigation.
                        ugReport.setDisplayFlagsOptions(displayFlags);
                        ugReport.setGroupByUser(groupByUser);
                        ugReport.setReportType(reportType);
                        ugReport.setShowOrigin(showGroupOrigin);
                        // generate the PDF when the report is requested.
                        if (navigateAction.equals("CREATE_REPORT")) {
                            // The session is updated before generation, so the stored request
                            // matches what is printed even if generation then fails.
                            session.setAttribute("SESSION_USERGROUP_REPORT", ugReport);
                            response.setContentType("application/pdf");
                            ByteArrayInputStream dataXMLStream = null;
                            ByteArrayInputStream templateXSLStream = null;
                            OutputStream pdfOutputStream = null;
                            //Load core data
                            String reportXML = loadProvisioningReport(ugReport, printOptions, HspPlanning);
                            // Finest-level dump of the provisioning XML to
                            // ProvisioningReportTest.xml, overwriting any earlier copy.
                            if (logger.isLogFinestEnabled()) {
                                FileOutputStream foS = new FileOutputStream("ProvisioningReportTest.xml");
                                foS.write(reportXML.getBytes("UTF-8"));
                                foS.close();
                            }
                            dataXMLStream = new ByteArrayInputStream(reportXML.getBytes("UTF-8"));
                            BufferedInputStream bufInStream2 = null;
                            //Get the template
                            URL templateRTF = null;
                            // Type 3 uses the effective access template pair and every other type
                            // the assigned access pair, each with the same custom-first lookup and
                            // error naming the standard file.
                            if (reportType == 3) {
                                templateRTF = HspUtils.findURL("PlanningProvisioningReportEffectiveTemplate_Custom.rtf");
                                if (templateRTF == null) {
                                    templateRTF = HspUtils.findURL("PlanningProvisioningReportEffectiveTemplate.rtf");
                                }
                                if (templateRTF == null) {
                                    Properties p = new Properties();
                                    p.put("FILE", "PlanningProvisioningReportEffectiveTemplate.rtf");
                                    throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p);
                                }
                            }
                            else {
                                templateRTF = HspUtils.findURL("PlanningProvisioningReportTemplate_Custom.rtf");
                                if (templateRTF == null) {
                                    templateRTF = HspUtils.findURL("PlanningProvisioningReportTemplate.rtf");
                                }
                                if (templateRTF == null) {
                                    Properties p = new Properties();
                                    p.put("FILE", "PlanningProvisioningReportTemplate.rtf");
                                    throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p);
                                }
                            }

                            // Same two-stage pipeline as the other reports: the RTF template is
                            // converted into an in-memory template, then merged with the data into
                            // the response.
                            bufInStream2 = new BufferedInputStream(templateRTF.openStream());


                            OutputStream bOs = new ByteArrayOutputStream();

                            try {
                                RTFProcessor rtfProcessor = new RTFProcessor(bufInStream2);
                                rtfProcessor.setLocale(request.getLocale());


                                //Set OutputStream
                                rtfProcessor.setOutput(bOs);

                                //Process
                                rtfProcessor.process();
                            } finally {
                                bufInStream2.close();
                            }

                            // The converted template, read back from memory for the merge.
                            templateXSLStream = new ByteArrayInputStream(bOs.toString().getBytes());

                            //OutputStream
                            pdfOutputStream = response.getOutputStream();
                            //Generate PDF
                            FOProcessor processor = new FOProcessor();
                            // Writes straight to the response stream; after this the request must
                            // not redirect, which the CREATE_REPORT return below ensures.
                            processor.setLocale(request.getLocale());
                            processor.setData(dataXMLStream);
                            processor.setTemplate(templateXSLStream);
                            processor.setOutput(pdfOutputStream);
                            processor.setOutputFormat((byte) 1);
                            processor.generate();

                        }
                    }
                    // Saved after every step, so changes made in steps 0 to 2 persist into the
                    // next request.
                    session.setAttribute("SESSION_USERGROUP_REPORT", ugReport);
                    //figure out the next page to go to.
                    int nextStep = wizardStep;
                    // Steps run from 0 to 2. NEXT adds one, capped at 2; BACK subtracts one,
                    // floored at 0; any other action keeps the step. For example, step 1 with NEXT
                    // goes to 2, step 2 with NEXT stays 2, and step 0 with BACK stays 0.
                    if (navigateAction.equals("NEXT")) {
                        if (++nextStep > 2) {
                            nextStep = 2;
                        }
                    }
                    else if (navigateAction.equals("BACK")) {
                        if (--nextStep < 0) {
                            nextStep = 0;
                        }
                    }
                    // BACK from the options page returns to the object selection page rather than
                    // to a numbered wizard step.
                    if (isReportOptionsPage && navigateAction.equals("BACK")) {
                        returnPage = "SelectUsersForReport.jsp?SELECTOBJECT=Objects";
                    }
                    else {
                        returnPage = "UserReportWizard.jsp?WIZARD_STEP=" + nextStep;
                    }
                    // CREATE_REPORT has already written the PDF body, so no redirect is sent.
                    if (navigateAction.equals("CREATE_REPORT")) {
                        return;
                    }
                    // Both possible return pages already carry a query string, so the URL-encoded
                    // application name is appended with '&'.
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + "&Application=" + HspUtils.encodeURL(appName));
                    response.sendRedirect(sSendTo);
                    return;
                }
            }
            catch (Exception e) {
                // Handles Exceptions from the report paths. It logs at fine level, stores the
                // localized message, and redirects to the error popup, adding FROM_CAS_PAGE=true
                // for the provisioning path.
                logger.fine(e);
                String errMsg = null;
                if (HspPlanning != null) {
                    errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
                }

                // When the bean is null no message is built, and ERROR_MSG is set to null.
                session.setAttribute("ERROR_MSG", errMsg);
                String returnPage;
                if (isFromReportingPage) {
                    returnPage = "ErrorPopup.jsp?Application=" + appName;
                }
                else {
                    returnPage = "ErrorPopup.jsp?FROM_CAS_PAGE=true&Application=" + appName;
                }
                // A target preset before the failure takes priority over the popup URL built here.
                if (sSendTo == null) {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage);
                }
                response.sendRedirect(sSendTo);
                return;
            }
        }
        catch (Throwable t) {
            // Catches whatever escapes the inner block: the session and admin checks, Errors, and
            // failures raised inside the inner handler. A Throwable that is not an Exception is
            // wrapped so the message lookup can accept it.
            if (t != null) {
                logger.fine(t);
                String errMsg = null;
                if (HspPlanning != null) {
                    errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                }

                session.setAttribute("ERROR_MSG", errMsg);
                // With no preset target, the redirect goes to errorPage with the URL-encoded
                // application name.
                if (sSendTo == null) {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + errorPage + "?Application=" + HspUtils.encodeURL(appName));
                }

            }
            response.sendRedirect(sSendTo);
            return;
        }
    }

    /**
     * Get data for Planning Unit report
     * @param scenarioList    scenarios to check
     * @param versionList     Versions to check
     * @param entityList      Entities to check
     * @param processStatus   Process states to include
     * @param printOptions    Print options
     * @param HspPlanning     Planning bean interface
     * @return The xml for the report.
     * @throws Exception
     */
    private static String loadPUAnnotationReport(Vector scenarioList, Vector versionList, Vector entityList, List processStatus,
                                                 HspPDFPrintOptions printOptions,
                                                 HyperionPlanningBean HspPlanning)
            throws Exception {
        // Passes the three dimension lists, where null means the dimension was not
        // custom-selected, and the print options to HspPDFPrint. The returned string is the
        // report's XML data, filtered by the given process status numbers.
        HspPDFPrint pdfPrint = new HspPDFPrint(scenarioList, versionList, entityList, printOptions, HspPlanning);
        return pdfPrint.generatePUAnnotationPDF(processStatus);
    }

    /**
     * Get data for Forms Report
     * @param content         List of forms
     * @param printOptions    Print options
     * @param HspPlanning     Planning bean interface
     * @return The xml for the report.
     * @throws Exception
     */
    private static String loadFormReport(List content,
                                         HspPDFPrintOptions printOptions,
                                         HyperionPlanningBean HspPlanning, boolean noMembers, boolean noRules)
            throws Exception {
        // Passes the form list with the "Form" string to HspPDFPrint; the two booleans reach
        // generateFormReportPDF in the order received.
        HspPDFPrint pdfPrint = new HspPDFPrint(content, printOptions, HspPlanning, "Form");
        return pdfPrint.generateFormReportPDF(noMembers, noRules);
    }

    /**
     * Get data for user and group report
     * @param users           Users to print
     * @param groups          Groups to print
     * @param printOptions    Print options
     * @param HspPlanning     Planning bean interface
     * @return The xml for the report.
     * @throws Exception
     */
    private static String loadUserGroupReport(List users, List groups,
                                              HspPDFPrintOptions printOptions,
                                              HyperionPlanningBean HspPlanning,
                                              int reportType, boolean groupByUser)
            throws Exception {
        // reportType is fixed when HspPDFPrint is built, while groupByUser is applied only when
        // the XML is generated.
        HspPDFPrint pdfPrint = new HspPDFPrint(users, groups, printOptions, HspPlanning, reportType);
        return pdfPrint.generateUserGroupReportPDF(groupByUser);
    }

    /**
     * Get data for assigned access report
     * @param users           Users to print
     * @param objects         Objects to print
     * @param displayFlags    Display properties passed in
     * @param printOptions    Print options
     * @param HspPlanning     Planning bean interface
     * @return The xml for the report.
     * @throws Exception
     */
    private static String loadAssignedAccessReport(List users, List objects,
                                                   StringBuffer displayFlags,
                                                   HspPDFPrintOptions printOptions,
                                                   HyperionPlanningBean HspPlanning,
                                                   int reportType, boolean showGroupOrigin, boolean groupByUser)
            throws Exception {
        // Same construction as the effective access variant; only the generate call differs,
        // taking the display flags, origin and grouping options.
        HspPDFPrint pdfPrint = new HspPDFPrint(users, objects, printOptions, HspPlanning, reportType);
        return pdfPrint.generateAssignedAccessReportPDF(displayFlags, showGroupOrigin, groupByUser);
    }

    /**
     * Get data for effective access report
     * @param users           Users to get
     * @param objects         Objects to select
     * @param displayFlags    Display Properties
     * @param printOptions    Print options
     * @param HspPlanning     Planning bean interface
     * @return The xml for the report.
     * @throws Exception
     */
    private static String loadEffectiveAccessReport(List users, List objects,
                                                    StringBuffer displayFlags,
                                                    HspPDFPrintOptions printOptions,
                                                    HyperionPlanningBean HspPlanning,
                                                    int reportType, boolean showGroupOrigin, boolean groupByUser)
            throws Exception {
        // Mirrors loadAssignedAccessReport but asks HspPDFPrint for the effective access XML.
        HspPDFPrint pdfPrint = new HspPDFPrint(users, objects, printOptions, HspPlanning, reportType);
        return pdfPrint.generateEffectiveAccessReportPDF(displayFlags, showGroupOrigin, groupByUser);
    }

    /**
     * Get users and assigned or effective access dataset for export to PDF
     *
     * @param ugReport        The user groups object
     * @param printOptions    The print options entered by a user
     * @param HspPlanning     The hyperion planning object
     * @return String         The XML as a string
     * @throws Exception
     */
    private static String loadProvisioningReport(HspUserGroupReportRequest ugReport,
                                                 HspPDFPrintOptions printOptions,
                                                 HyperionPlanningBean HspPlanning)
            throws Exception {
        // Users come first, then groups, in one combined list; a null list from either getter is
        // skipped. Report type 2 gives the assigned access XML and every other type the effective
        // access XML; a null request gives null.
        if (ugReport != null) {

            List allUsersList = new ArrayList();
            List userGroupList = ugReport.getUsersAsList();
            if (userGroupList != null) {
                allUsersList.addAll(userGroupList);
            }
            userGroupList = ugReport.getGroupsAsList();
            if (userGroupList != null) {
                allUsersList.addAll(userGroupList);
            }

            HspPDFPrint pdfPrint = new HspPDFPrint(allUsersList, ugReport.getObjectsAsList(), printOptions, HspPlanning, ugReport.getReportType());
            // Display flags, origin and grouping all come from the stored request, so the XML
            // reflects the last saved options-page post.
            if (ugReport.getReportType() == 2) {
                return pdfPrint.generateAssignedAccessReportPDF(ugReport.getDisplayFlagsOptions(), ugReport.isShowOrigin(), ugReport.isGroupByUser());
            }
            else {
                return pdfPrint.generateEffectiveAccessReportPDF(ugReport.getDisplayFlagsOptions(), ugReport.isShowOrigin(), ugReport.isGroupByUser());
            }
        }
        return null;
    }

    /**
     * Returns a list from all existing users that have a given role.
     * @param HspPlanning The Planning Object
     * @return List       List of users that belong to the requested role.
     */
    private List getUsersByRole(HyperionPlanningBean HspPlanning, int role) {
        // Collects users whose role equals the given value, in the order getUsers returns them; a
        // null bean or no match gives an empty list.
        List userByRoleList = new ArrayList();
        if (HspPlanning != null) {
            List allusers = HspPlanning.getUsers();
            HspUser thisUser = null;
            for (int loop = 0; loop < allusers.size(); loop++) {
                thisUser = (HspUser)allusers.get(loop);
                if (thisUser != null && thisUser.getUserRole() == role) {
                    userByRoleList.add(thisUser);
                }
            }
        }
        return userByRoleList;
    }

    /**
     * Function to get a list of users or objects. If you want users and groups supply the string "All users and groups", if you want objcts supply "All objects".
     * No distribution between users and groups is done. For multiple dimensions, the dimensions are concatenated into one list.
     * @param HspPlanning     The HspPlanning bean
     * @param HspMsgs         Messages
     * @param selection       Use to select userss or dimesions.
     * @return List of objects.
     */
    private List getSelectionList(HyperionPlanningBean HspPlanning, HspBaseMsgs HspMsgs, String selection) {
        // "All users and groups" returns the list from getUsers with all groups appended to it.
        // "All objects" gathers members of every base dimension that enforces security, then all
        // forms as objects. Any other string, or a null bean, gives an empty list.
        List selectionList = new ArrayList();
        if (HspPlanning != null) {
            if (selection.equals("All users and groups")) {
                selectionList = HspPlanning.getUsers();

                selectionList.addAll(HspPlanning.getGroups());
            }
            else if (selection.equals("All objects")) {

                List allDimsinApp = HspPlanning.getBaseDimensions(32767);
                HspDimension thisDim = null;
                if (allDimsinApp != null) {

                    for (int iLoop = 0; iLoop < allDimsinApp.size(); iLoop++) {

                        thisDim = (HspDimension)allDimsinApp.get(iLoop);
                        // Dimensions without enforced security add no members, and a null member
                        // list is skipped.
                        if (thisDim != null && thisDim.getEnforceSecurity()) {

                            List dimMembers = HspPlanning.getDimMembers(thisDim.getId(), false, false);
                            if (dimMembers != null) {
                                selectionList.addAll(dimMembers);
                            }
                        }

                    }
                }
                // Forms are appended after all dimension members, so they always come last in the
                // list.
                List dimMembers = HspPlanning.getFormsAsObjects();
                if (dimMembers != null) {
                    selectionList.addAll(dimMembers);
                }
            }
        }
        return selectionList;
    }

    /**
     * Function to get a list of the selected users or objects. If you want objects supply "Objects", otherwise the names are looked up as users and groups.
     * No distribution between users and groups is done. For multiple dimensions, the dimensions are concatenated into one list.
     * @param HspPlanning     The HspPlanning bean
     * @param HspMsgs         Messages
     * @param selection       Use to select userss or dimesions.
     * @param customSelectionList Names selected by the user.
     * @return List of objects.
     */
    private List getCustomSelectionList(HyperionPlanningBean HspPlanning, HspBaseMsgs HspMsgs, String selection, List customSelectionList) throws InvalidMemberException, InvalidUsernameException, HspException {
        List selectionList = new ArrayList();
        // customSelectionList must be non-null; an empty list gives an empty result in either
        // branch.
        int listSize = customSelectionList.size();
        if (HspPlanning != null) {
            if (selection.equals("Objects")) {
                // The name of folder 9, matched ignoring case, stands for every form.
                String formsName = HspPlanning.getFolderName(9);
                for (int iLoop = 0; iLoop < listSize; iLoop++) {
                    String thisObjName = (String)customSelectionList.get(iLoop);
                    // Names may arrive wrapped in double quotes, which are removed first: "Region"
                    // in quotes becomes Region.
                    if (thisObjName.startsWith("\"") && thisObjName.endsWith("\"")) {
                        thisObjName = thisObjName.substring(1, thisObjName.length() - 1);
                    }
                    if (thisObjName.equalsIgnoreCase(formsName)) {
                        List allMembers = HspPlanning.getForms(true);
                        int innerListSize = allMembers.size();
                        for (int inLoop = 0; inLoop < innerListSize; inLoop++) {
                            selectionList.add(allMembers.get(inLoop));
                        }
                    }
                    else {
                        // Any other name must be a dimension, otherwise InvalidMemberException
                        // stops the whole list. Naming a dimension twice adds its members twice,
                        // and a null member list adds nothing.
                        HspDimension dim = HspPlanning.getDimension(thisObjName);
                        if (dim == null) {
                            throw new InvalidMemberException(thisObjName);
                        }
                        List allMembers = HspPlanning.getDimMembers(dim.getId(), false, false);
                        if (allMembers != null) {
                            int innerListSize = allMembers.size();
                            for (int inLoop = 0; inLoop < innerListSize; inLoop++) {
                                selectionList.add(allMembers.get(inLoop));
                            }
                        }
                    }
                }
            }
            else {
                // Users and groups branch: each requested name, quotes removed, is compared
                // ignoring case with the display name of every user and then every group, and the
                // first match is taken.
                boolean isFullNameUsed = HspPlanning.getSystemCfg().getUsefullname();
                List allItemsList = HspPlanning.getUsers();
                List allGroups = HspPlanning.getGroups();
                if (allGroups != null) {
                    allItemsList.addAll(allGroups);
                }
                HspUserOrGroup currentUserOrGroup = null;
                String thisUserName = null;
                String userNameinLoop = null;
                boolean userFound = false;
                HashSet userHashSet = new HashSet();//Used only to test for duplicate names of users in case of FullNames.
                for (int iLoop = 0; iLoop < listSize; iLoop++) {
                    thisUserName = (String)customSelectionList.get(iLoop);
                    if (thisUserName.startsWith("\"") && thisUserName.endsWith("\"")) {
                        thisUserName = thisUserName.substring(1, thisUserName.length() - 1);
                    }
                    // Reset for each requested name; the inner loop stops at the first match, so
                    // later entries with the same display name are never considered.
                    userFound = false;
                    for (int inLoop = 0; inLoop < allItemsList.size(); inLoop++) {
                        currentUserOrGroup = (HspUserOrGroup)allItemsList.get(inLoop);
                        userNameinLoop = HspPlanning.getUserDisplayName(currentUserOrGroup.getId());
                        if (userNameinLoop != null && userNameinLoop.equalsIgnoreCase(thisUserName)) {
                            selectionList.add(currentUserOrGroup);
                            // With full names in use, a user whose display name was already
                            // matched earlier in the same call fails the whole lookup. For
                            // example, requesting one full name twice throws
                            // MSG_DUPLICATE_USER_NOT_ALLOWED on the second request; groups are not
                            // checked.
                            if (currentUserOrGroup instanceof HspUser && isFullNameUsed) {
                                if (userHashSet.contains(userNameinLoop)) {
                                    Properties p = new Properties();
                                    p.put("USER_NAME", userNameinLoop);
                                    throw new HspException("MSG_DUPLICATE_USER_NOT_ALLOWED", p);
                                }
                                else {
                                    userHashSet.add(userNameinLoop);
                                }
                            }
                            userFound = true;
                            break;
                        }
                    }
                    // An unmatched name throws. If selection equals LABEL_GROUPS the group error
                    // is used, otherwise InvalidUsernameException; no partial list is returned.
                    if (!userFound) {
                        if (selection.equals(HspMsgs.LABEL_GROUPS)) {
                            Properties p = new Properties();
                            p.put("GROUP_NAME", thisUserName);
                            throw new HspException("MSG_GROUP_DOES_NOT_EXIST", p);
                        }
                        else {
                            throw new InvalidUsernameException(thisUserName);
                        }
                    }
                }
            }
        }
        return selectionList;
    }

    /**
     * Same negative logic and eight-character order as the HttpServletRequest overload below, but
     * reads the accessType parameter names from saved ReportParameters.
     */
    private StringBuffer getAssignedDisplayOptionsAsStringBuffer(ReportParameters request) {
        StringBuffer displayOptions = new StringBuffer();
        displayOptions.append(request.getParameter("accessTypeRead") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessTypeWrite") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessTypeNone") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationMember") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationChildren") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationIChildren") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationDescendants") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationIDescendants") == null ? '1' : '0');
        return displayOptions;
    }

    /**
     * Returns a StringBuffer of 1 or 0 for text access options
     * @param request       Gets the post parameters
     * @return              StringBuffer
     */
    private StringBuffer getAssignedDisplayOptionsAsStringBuffer(HttpServletRequest request) {
        // Eight characters in fixed order: read, write, none, then the Member, Children,
        // IChildren, Descendants and IDescendants relations. A present box gives '0' and an absent
        // one '1'; for example, only accessRead and accessRelationMember present gives "01101111".
        StringBuffer displayOptions = new StringBuffer();
        //negative logic
        displayOptions.append(request.getParameter("accessRead") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessWrite") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessNone") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationMember") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationChildren") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationIChildren") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationDescendants") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessRelationIDescendants") == null ? '1' : '0');
        return displayOptions;
    }

    /**
     * Three-character effective access variant in the order read, write, none, with '1' when
     * absent; for example, only accessEffectiveWrite present gives "101".
     */
    private StringBuffer getEffectiveDisplayOptionsAsStringBuffer(ReportParameters request) {
        StringBuffer displayOptions = new StringBuffer();
        //negative logic
        displayOptions.append(request.getParameter("accessEffectiveRead") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessEffectiveWrite") == null ? '1' : '0');
        displayOptions.append(request.getParameter("accessEffectiveNone") == null ? '1' : '0');
        return displayOptions;
    }

    public String getServletInfo() {
        // Fixed description string for the container; it never depends on the request.
        return "Hyperion Scenario Management Servlet";
    }
}
