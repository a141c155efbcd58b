/*
 * Runs the search on the Process Management check-status page. GET and POST both go to one
 * handler, which finds the planning bean for the requested application in the session, checks that
 * it is valid, and resolves the process-management dimension bound to the given scenario and
 * version. It then searches up or down from a starting member, expands the member tree to any hit,
 * and redirects to CheckStatus.jsp with the focus and search values added to the query string. Any
 * Throwable is logged, reported on the bean if one exists, and ends in a redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspPMMemberTree;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.utils.HspProcessManagementWizardHelper;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *
 * 
 * Planning servlet to handle the actions performed by the user on the
 * Process Management Pages
 * 
 */
public class HspManageProcess extends HttpServlet {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Inititialization method
     *
     * @param config the ServletConfig
     *
     * @exception ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Calls Handle() for HTTP GET requests.
     *
     * @param req The servlet request
     * @param res The response
     */
    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        Handle(req, res);
    }

    /**
     * Calls the Handle() method
     *
     * @param req The servlet request
     * @param res The response
     */
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        Handle(req, res);
    }

    /**
     * Performs the process management member search and redirects back to
     * the check status page.
     *
     * @param request HttpServletRequest The servlet request
     * @param response HttpServletResponse The response
     */
    private void Handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The request is wrapped first so that every later parameter read uses the configured
        // character encoding.
        request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());
        // Messages and images are chosen from the browser locales; a valid Lang parameter can
        // later replace the messages.
        HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
        HspImages HspImgs = HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(request.getLocales()));

        HttpSession session = request.getSession(true);

        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        HyperionPlanningBean HspPlanning = null;
        String returnPage = "CheckStatus.jsp";
        // Sets which page's information area an error message is written to in the catch block; it
        // changes to LOGON when the session is invalid.
        int infoPage = HspConstants.CHECK_STATUS;
        String sApplication = null;
        String sLang = null;

        try {
            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null) {
                sQueryString = "";
            }

            // Get the application from the query string as a mandatory parameter
            // and check whether the current session is valid or not
            sApplication = request.getParameter("Application");
            if (sApplication == null) {
                throw new IllegalStateException("The Application parameter was not received in this request.");
            }

            // The bean is kept per application under "HyperionPlanning." plus the application
            // name, so one session can hold beans for several applications.
            HspPlanning = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + sApplication);
            if (HspPlanning == null) {
                HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
                HspPlanning.initialize();
            }

            // On an invalid session the bean is still stored and sSendTo is set to LogOn.jsp
            // before throwing, so the catch block keeps that target and the user goes to the logon
            // page instead of CheckStatus.jsp.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                session.setAttribute("HyperionPlanning." + sApplication, HspPlanning);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // use the messages for the requested language
            sLang = request.getParameter("Lang");
            // The literal text "null" is treated like a missing Lang parameter.
            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

            /*
            * Get all of the required request parameters. Get the
            * Action type for this form submission.
            */
            String action = request.getParameter("ACTION");
            String sScenario = request.getParameter("Scenario");
            String sVersion = request.getParameter("Version");
            String currFocusObj = "";
            String searchFor = request.getParameter("SearchForFV");
            searchFor = (searchFor != null) ? searchFor : "";
            // Missing search parameters fall back to qualifier 0 and result -1; -1 means no
            // earlier hit to search on from.
            int searchQualifier = HspUtils.getIntegerFromString(request.getParameter("SearchQualifierFV"), 0);
            int searchResult = HspUtils.getIntegerFromString(request.getParameter("SearchResult"), -1);
            // Scenario and version are resolved to ids, and their binding gives the
            // process-management dimension id. Any failure in this chain lands in the catch block
            // and redirects to CheckStatus.jsp.
            int pmDimId = HspPlanning.getPMSVDimBinding(HspPlanning.getScenario(sScenario).getId(), HspPlanning.getVersion(sVersion).getId()).getPMDimId();
            HspPMMember pmResult = null;

            HspPMMember startWithMember = null;
            int selectedMemberId = -1, selectedSecondaryMemberId = -1;
            HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper) session.getAttribute("PMWizardHelperForRPM." + HspPlanning.getCurrentApplication());
            // A new helper is built when none is found or when its dimension id differs from
            // pmDimId; its root member tree starts from the root of the entity dimension.
            if (pmWizardHelper == null || pmWizardHelper.getPmDimDef().getPMDimension().getPMDimId() != pmDimId) {
                pmWizardHelper = new HspProcessManagementWizardHelper(HspPlanning.getPMDimDef(pmDimId), HspPlanning);
                session.setAttribute("PMWizardHelperForRPM", pmWizardHelper);
                HspMember root = HspPlanning.getEntity(HspConstants.kDimensionEntity);
                HspPMMember rootPMMember = pmWizardHelper.getPmDimDef().createPMMemberTree(root, null);
                pmWizardHelper.setRootPMMember(rootPMMember);
            }

            // A positive SearchResult from an earlier search becomes the starting member.
            // Otherwise the dimension id is used as the member id, e.g. with no SearchResult (-1)
            // the search starts from member pmDimId.
            startWithMember = searchResult > 0 ? (HspPMMember) HspPlanning.getDimMember(pmDimId, searchResult) : (HspPMMember) HspPlanning.getDimMember(pmDimId, pmDimId);
            // The ids stay -1 when the starting member is not found; they are passed to the
            // helper's search either way.
            if (startWithMember != null) {
                selectedMemberId = startWithMember.getPrimaryMemberId();
                selectedSecondaryMemberId = startWithMember.getSecondaryMemberId();
            }
            // Actions other than SEARCHUP and SEARCHDOWN leave pmResult null, so they end with the
            // not-found message.
            if (action.equals("SEARCHUP")) {
                pmResult = pmWizardHelper.findPMMemberUp(HspPlanning, searchFor, searchQualifier, selectedMemberId, selectedSecondaryMemberId);
            } else if (action.equals("SEARCHDOWN")) {
                pmResult = pmWizardHelper.findPMMemberDown(HspPlanning, searchFor, searchQualifier, selectedMemberId, selectedSecondaryMemberId);
            }
            // The hit is looked up again by name in the dimension so the tree can be expanded to
            // it, and its id becomes both the new SearchResult and the SPAN_ element to focus.
            if (pmResult != null) {
                HspMember result = HspPlanning.getDimMember(pmDimId, pmResult.getName());
                HspPMMemberTree pmMemberTree = HspPlanning.getPMMemberTree();
                pmMemberTree.expandToMember((HspPMMember) result);
                searchResult = result.getId();
                currFocusObj = "SPAN_" + result.getId();
            } else {
                // Resetting to -1 makes the next search start again from the dimension member
                // instead of a stale hit.
                searchResult = -1;
                HspPlanning.setInformationMessage(HspConstants.CHECK_STATUS, HspMsgs.MSG_SEARCH_STRING_NOT_FOUND, HspImgs.IMG_ERROR_MSG);
            }
            // The search text and qualifier are written back to the query string beside the focus
            // and result ids, so CheckStatus.jsp receives all four values.
            sQueryString = HspCSM.addParameter(sQueryString, "CURR_FOCUS_OBJ", currFocusObj);
            sQueryString = HspCSM.addParameter(sQueryString, "SearchResult", String.valueOf(searchResult));
            sQueryString = HspCSM.substituteParameter(sQueryString, "SearchForFV", searchFor);
            sQueryString = HspCSM.substituteParameter(sQueryString, "SearchQualifierFV", String.valueOf(searchQualifier));
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CheckStatus.jsp" + sQueryString);
            response.sendRedirect(sSendTo);
            return;
        } catch (Throwable t) {
            // An empty query string, or one of a single character, is read again from the request
            // before it is used in the error redirect.
            if ((sQueryString == null) || (sQueryString.length() <= 1)) {
                sQueryString = HspCSM.getQueryString(request);
            }
            if (t != null) {
                logger.fine(t);
                // Without a bean there is nowhere to show the message, so the error is only
                // logged.
                if (HspPlanning != null) {
                    String errMsg = (t instanceof Exception) ? HspCSM.getExceptionMessage((Exception) t, request.getLocales()) : t.toString();
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                }
                // A redirect target set before the throw, such as LogOn.jsp, is kept; only
                // otherwise does the error go back to the return page.
                if (sSendTo == null) {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
            }
            response.sendRedirect(sSendTo);
            return;
        }
    }

    /**
     * Returns servlet info
     *
     * @return String
     */
    public String getServletInfo() {
        return "Hyperion Start Planning Unit Servlet: HspManageProcess.java";
    }
}
