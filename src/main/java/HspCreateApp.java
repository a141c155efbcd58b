/*
 * Runs a multi-page application wizard as a servlet, in which GET and POST both go through one
 * handler. The handler keeps wizard state in two session attributes, HspCreateAppSettings for the
 * choices and HspManageAppSession for the logged-on management session. Most requests must find
 * both attributes already present, except LogOn, ManageDatasource and Upgrade. Each request reads
 * the fields of the page named by WIZARDPAGE into the settings, then acts on ACTION by moving the
 * page index, deleting, registering or creating applications, or handing off to logon. Every path
 * ends in a redirect, and any failure is logged and shown as an information message on the wizard
 * page.
 */
import com.brinera.planning.DatasourceInUseException;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.utils.HspPSBInitializer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A single servlet instance serves all requests, so per-request state lives in locals and the HTTP
 * session, never in instance fields.
 */
public class HspCreateApp extends HttpServlet {
    /**
     * Shared by all requests; failures are logged at fine level before being turned into on-page
     * messages.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private static final int MAX_COOKIE_AGE = 32140800;

    //Initialize global variables
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws javax.servlet.ServletException, java.io.IOException {
        Handle(req, res);
    }

    /**
     * GET and POST are handled the same way, so the wizard pages may submit with either method.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws javax.servlet.ServletException, java.io.IOException {
        Handle(req, res);
    }

    /**
     * Control flow is redirect-only: no branch writes a body, and each return follows a
     * sendRedirect. The outer catch sends errors back to AppWizard.jsp, after storing the message
     * in the settings when they exist.
     */
    private void Handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The request is wrapped before any parameter is read, so every later getParameter call
        // uses the servlet's configured character encoding.
        request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
        response.setContentType("text/html; charset="+HspCSM.getCharacterEncoding());

        HspJSHome hspJSHome =  HspCSM.getHspJSHome(getServletContext(), request);
        // Messages and images are chosen from the browser's accepted locales; a Lang parameter can
        // later replace the messages with a session-based lookup.
        HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale []) HspUtils.enumToArray(request.getLocales()));
        HspImages HspImgs = HspImagesLoader.getHspImgs((Locale []) HspUtils.enumToArray(request.getLocales()));

        // The isWorkspace parameter defaults to false when it is missing; at LogOn a session flag
        // can also force it to true.
        boolean isWorkspace = HspUtils.getBooleanFromString(request.getParameter("isWorkspace"), false);
        String action = null;
        action = request.getParameter("ACTION");
        HttpSession session = null;
        action = request.getParameter("ACTION");

        // LogOn starts a fresh session unless the caller is in workspace mode. A session already
        // flagged isWorkspace is kept, so its other attributes survive; any other session is
        // invalidated.
        if (action != null && action.equalsIgnoreCase("LogOn")) {
            session = request.getSession(true);
            if (session.getAttribute("isWorkspace") != null) {
                isWorkspace = true;
            }
            if (session != null && !isWorkspace) {
                session.invalidate();
            }

            // A new session is requested after the possible invalidate, and the workspace flag is
            // set again so that later LogOn requests in this session also keep it.
            session = request.getSession(true);
            if (isWorkspace) {
                session.setAttribute("isWorkspace", true);
            }
        } else {
            session = request.getSession(true);
        }

        String sSendTo = "AppWizard.jsp";
        String returnPage = "AppWizard.jsp";
        String sHTTPPrefix = null;
        String sQueryString = null;
        // Target page for every information or error message set on the settings in this handler.
        int infoPage = HspConstants.APP_WIZARD;	// Application wizard page
        HspManageAppSession hspManageAppSession = null;

        HspCreateAppSettings createAppSettings = null;

        String preserveModule = null;

        String sApplication = null;

        try {
            sApplication = request.getParameter("Application");

            String sLang = request.getParameter("Lang");
            if (sLang != null && !sLang.equalsIgnoreCase("null"))
                HspMsgs = HspCSM.getHspMsgs(session, sLang);

            String hp_upkAvailableStr = request.getParameter("upk_available");
            if (hp_upkAvailableStr != null) {
                // Boolean's string constructor yields true only for "true" in any case; any other
                // non-null value stores false.
                session.setAttribute("upk_available", new Boolean(hp_upkAvailableStr));
            }

            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = request.getQueryString();
            if (sQueryString != null) {
                // The query string is carried forward onto every redirect below, prefixed with "?"
                // so it can be appended directly to a page name.
                sQueryString = "?" + sQueryString;
            }

            // Never send QueryString parameters in an empty string
            sQueryString = HspCSM.removeValue(sQueryString, "");

            // Replace any instance of the RND parameter with a fresh one
            sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));

            // An Application parameter is forced into the carried query string, so the next wizard
            // request still names it.
            if (sApplication != null)
                sQueryString = HspCSM.substituteParameter(sQueryString, "Application", sApplication);		// Make sure it carries Application

            /* no application involved to manage datasources */
            if (action.equalsIgnoreCase("ManageDatasource")) {
                // Datasource management needs only the settings object, not an app session. A
                // missing settings object is created and stored, and then the request fails as an
                // invalid session, so the error has a settings object to appear in.
                createAppSettings = (HspCreateAppSettings) session.getAttribute("HspCreateAppSettings");
                if (createAppSettings == null) {
                    createAppSettings = new HspCreateAppSettings();
                    session.setAttribute("HspCreateAppSettings", createAppSettings);

                    if (!action.equalsIgnoreCase("LogOn")) {
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        throw new HspRuntimeException("MSG_INVALID_SESSION");
                    }
                }

                hspManageAppSession = (HspManageAppSession) session.getAttribute("HspManageAppSession");
                String ssoToken = null;
                if (hspManageAppSession != null) {
                    ssoToken = hspManageAppSession.getSSOToken();
                }

                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "ManageDatasource.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            } else if (action.equalsIgnoreCase("Upgrade")) {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UpgradeWizard.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }

            // RETURN_MOD is added only after the two early redirects above, so those redirects
            // pass on only what the original query already held.
            preserveModule = request.getParameter("RETURN_MOD");
            if (preserveModule != null) {
                sQueryString = HspCSM.substituteParameter(sQueryString, "RETURN_MOD", preserveModule);
            }

            // CANCEL throws away all wizard choices and restarts at page 1. LOGOFF drops the
            // wizard attributes but keeps the session.
            if (action.equalsIgnoreCase("CANCEL")) {
                createAppSettings = new HspCreateAppSettings();
                createAppSettings.setWhichWizardPage(1);
                session.setAttribute("HspCreateAppSettings", createAppSettings);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            } else if (action.equalsIgnoreCase("LOGOFF")) {
                session.removeAttribute("HspCreateAppSettings");
                session.removeAttribute("HspManageAppSession");
                session.removeAttribute("upk_available");
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }

            // Try to recover the application settings
            createAppSettings = (HspCreateAppSettings) session.getAttribute("HspCreateAppSettings");
            // Every action from here on needs saved settings. For a non-LogOn request, a fresh
            // settings object is stored first and then MSG_INVALID_SESSION is thrown, so the catch
            // can attach the message to it.
            if (createAppSettings == null) {
                createAppSettings = new HspCreateAppSettings();
                session.setAttribute("HspCreateAppSettings", createAppSettings);

                if (!action.equalsIgnoreCase("LogOn")) {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                    throw new HspRuntimeException("MSG_INVALID_SESSION");
                }
            }

            // Try to recover app session
            hspManageAppSession = (HspManageAppSession) session.getAttribute("HspManageAppSession");
            // Without an app session, only LogOn may continue. The settings are removed before the
            // throw, so the catch finds the local object but the next request starts clean.
            if (hspManageAppSession == null && !action.equalsIgnoreCase("LogOn")) {
                session.removeAttribute("HspCreateAppSettings");
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // WIZARDPAGE names the page whose form was posted and defaults to -1. For -1, or any
            // value outside 0 to 5, the switch below reads no fields.
            int wizardPage = HspCSM.getIntegerFromString(request.getParameter("WIZARDPAGE"), -1);

            int whichPage = createAppSettings.getWhichWizardPage();
            // After this block whichPage always equals wizardPage, and the stored page index
            // follows the posted page even when the action only re-displays it.
            if (wizardPage != whichPage) {
                whichPage = wizardPage;
                createAppSettings.setWhichWizardPage(whichPage);
            }

            // Used only by SELECT_TAB, which jumps straight to the page number given here; the
            // default is 0.
            int selectedTab = HspCSM.getIntegerFromString(request.getParameter("SELECTED_TAB"), 0);

            String userName = null;
            String password = null;
            String applicationName = null;
            String dataSource = null;
            String description = null;
            int calendarType = 0;
            int fiscalStartYear = 0;
            int fiscalStartMonth = 0;
            int weeklyDistribution = 0;
            int numberYears = 1;
            boolean allYearsParent = false;
            int currencyId = -1;
            HspCurrency applicationCurrency = null;
            boolean isMultiCurrency = false;
            boolean plan1 = false;
            boolean plan2 = false;
            boolean plan3 = false;
            boolean planWF = false;
            boolean planCX = false;
            String plan1Name = null;
            String plan2Name = null;
            String plan3Name = null;
            String planWFName = null;
            String planCXName = null;
            String prefix = null;
            int numberCustomPeriods = -1;
            boolean planPSB = false;
            String planPSBName = null;
            int fiscalCalendarYear = 0;
            int psbModel = 0;

            // Each case copies the fields of the posted page into createAppSettings. Cases 0 and 1
            // may also rewrite action, which picks the navigation branch after the switch.
            switch (wizardPage) {
                case 0: //Logon

                    userName = request.getParameter("Username");
                    // The posted password goes through decryptWebPassword before it is used; it is
                    // ignored when an sso_token is present.
                    password = decryptWebPassword(request.getParameter("Password"));

                    String sso_token = request.getParameter("sso_token");

                    // Create the appsession. Throws errors as needed.
                    try {
                        // An SSO token takes precedence over the user name and password.
                        if (sso_token != null)
                            hspManageAppSession = new HspManageAppSession(sso_token);
                        else
                            hspManageAppSession = new HspManageAppSession(userName, password);
                    } catch (Exception e) {
                        // In workspace mode a logon failure goes to a separate error page instead
                        // of the wizard message area; otherwise the exception reaches the outer
                        // catch.
                        if (isWorkspace) {
                            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "WorkspaceError.jsp" + sQueryString);
                            response.sendRedirect(sSendTo);
                            return;
                        }
                        throw e;
                    }
                    // The app session is stored only once it exists, so later requests pass the
                    // check above.
                    if (hspManageAppSession == null) {
                        session.removeAttribute("HspCreateAppSettings");
                        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                        throw new HspRuntimeException("MSG_INVALID_SESSION");
                    }
                    session.setAttribute("HspManageAppSession", hspManageAppSession);

                    // Set previous user name cookie
                    if (userName != null) {
                        // Remembers the last user name in a cookie scoped to the base URL, encoded
                        // because the value may hold characters not allowed in a cookie. It is
                        // marked secure only when the default cluster uses SSL.
                        Cookie cMRUName = new Cookie("ORA_HP_MRUUsername", HspUtils.encodeURL(userName));
                        if (cMRUName != null) {
                            cMRUName.setMaxAge(32140800); // about a year
                            cMRUName.setPath(sHTTPPrefix);
                            if (hspJSHome != null
                                    && hspJSHome.getDefaultCluster() != null
                                    && hspJSHome.getDefaultCluster().isSSL())
                                cMRUName.setSecure(true);
                            response.addCookie(cMRUName);
                        }
                    }

                    // A successful logon always advances the wizard, for example from page 0 to
                    // page 1 through the NEXT branch.
                    action = "NEXT";
                    break;

                case 1: // Start page

                    // Page 1 is the start page: StartCreate just advances, and the delete and
                    // register actions set action to "" so the page is shown again with a message.
                    if (action.equalsIgnoreCase("StartCreate")) {

                        action = "NEXT";

                    } else if (action.equalsIgnoreCase("DeleteApp")) {

                        // The HyperionPlanning bean for the named application, or the default bean
                        // when no Application was given, identifies the application this session
                        // is logged into.
                        createAppSettings.setPlanningBaseUrl(hspJSHome.getCreatorURL());

                        String appNames = request.getParameter("APP_SELECTED");
                        Vector app = HspCSM.parseNamesFromString(appNames);
                        Map loginContext = hspManageAppSession.getLoginContext();

                        HyperionPlanningBean hspPlanning = null;
                        if (sApplication != null)
                            hspPlanning=(HyperionPlanningBean)session.getAttribute("HyperionPlanning."+sApplication);
                        else
                            hspPlanning=(HyperionPlanningBean)session.getAttribute("HyperionPlanning");

                        String loginName = null;
                        String loginPassword = null;

                        // The login name and password are saved from the login context. When the
                        // stored password is empty, both entries are removed while the deletes
                        // run, and the saved values are put back after the loop.
                        if (loginContext != null) {
                            loginName = (String)loginContext.get("hyperion.loginName");
                            loginPassword = (String)loginContext.get("hyperion.password");
                            if( ((String) loginContext.get("hyperion.password")) != null && ((String) loginContext.get("hyperion.password")).equals("")) {
                                loginContext.remove("hyperion.loginName");
                                loginContext.remove("hyperion.password");
                            }
                        }
                        // Applications are deleted one at a time in the order parsed from
                        // APP_SELECTED. The first failure stops the loop, and the applications
                        // before it stay deleted.
                        for (int a=0; a<app.size(); a++) {
                            try {
                                if (hspPlanning != null) {
                                    String currentApplicationName = hspPlanning.getCurrentApplication();
                                    if (currentApplicationName != null && currentApplicationName.equals(app.elementAt(a).toString())) {
                                        throw new HspRuntimeException("MSG_DELETE_LOGGED_APP");
                                    }
                                }
                                hspManageAppSession.deleteApplication(app.elementAt(a).toString());
                            } catch ( HspRuntimeException hre ) {
                                // A provisioning sync failure is reported as an access problem.
                                // Other runtime errors, including the logged-in-app check, pass
                                // through unchanged, and any other exception is wrapped as
                                // MSG_ERROR_NO_DELETE.
                                String resourceKey = hre.getResourceKey();
                                if (resourceKey != null){
                                    if (resourceKey.equalsIgnoreCase("MSG_SYNC_WITH_PROVISIONING_FAILED"))
                                        throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_DELETE_APP");
                                }
                                throw hre;
                            } catch (Exception e) {
                                throw new HspRuntimeException("MSG_ERROR_NO_DELETE", e);
                            }
                        }
                        // The entries are put back only if a value was read, and only after every
                        // delete has succeeded.
                        if (loginName != null) {
                            loginContext.put("hyperion.loginName", loginName);
                        }
                        if (loginPassword != null) {
                            loginContext.put("hyperion.password", loginPassword);
                        }

                        createAppSettings.setInformationMessage(infoPage, HspMsgs.MSG_DELETE_APP_SUCCEEDED, HspImgs.IMG_INFO_MSG);
                        action = "";

                    } else if (action.equalsIgnoreCase("RegisterApp")) {

                        // APP_SELECTED may name several applications. Each one is registered with
                        // the same base URL, project and settings.
                        String appNames = request.getParameter("APP_SELECTED");
                        Vector app = HspCSM.parseNamesFromString(appNames);
                        String sharedServicesProject = request.getParameter("PROJECT_SELECTED");
                        // Choosing the localized "unassigned project" label means no project, so
                        // null is passed on.
                        if (sharedServicesProject != null && (sharedServicesProject).equalsIgnoreCase(HspMsgs.LABEL_ASSIGN_APP_TO_UNASSIGNED_PROJECT)) {
                            sharedServicesProject = null;
                        }

                        HyperionPlanningBean hspPlanning = (HyperionPlanningBean)session.getAttribute("HyperionPlanning");

                        String baseURL = hspJSHome.getCreatorURL();

                        createAppSettings.setPlanningBaseUrl(baseURL);

                        for (int a=0; a<app.size(); a++){
                            hspManageAppSession.registerApp(app.elementAt(a).toString(), baseURL, sharedServicesProject, createAppSettings);
                        }

                        createAppSettings.setInformationMessage(infoPage, HspMsgs.MSG_REGISTER_APP_SUCCEEDED, HspImgs.IMG_INFO_MSG);
                        session.setAttribute("HspCreateAppSettings", createAppSettings);
                        action = "";
                    }
                    break;
                case 2: // Application and Datasource page
                    // Checks run in a fixed order, datasource in use, then name validity, name in
                    // use, and a duplicate Essbase app. None of the settings for this page change
                    // unless all of them pass.
                    dataSource = request.getParameter("DATASOURCE");
                    if (hspManageAppSession.isDatasourceInUse(dataSource)) {
                        String currAppName = hspManageAppSession.getAppForDatasource(dataSource);
                        throw new DatasourceInUseException(dataSource, currAppName);
                    }

                    applicationName = request.getParameter("APPLICATION");

                    if (!createAppSettings.isValidApplicationName(applicationName)) {
                        throw new HspRuntimeException("MSG_INVALID_NAME");
                    }
                    if (hspManageAppSession.isApplicationNameInUse(applicationName)) {
                        throw new DuplicateObjectException(applicationName);
                    }

                    // Expected to throw if the name clashes with an existing Essbase application
                    // on that datasource; the code does not check a return value.
                    hspManageAppSession.checkDuplicateEssbaseApp(applicationName, dataSource);

                    description = request.getParameter("DESCRIPTION");

                    boolean isReferenceApp = false;

                    String applicationType = request.getParameter("APPLICATION_TYPE");
                    // Only the value "RefApp", in any case, marks a reference application; any
                    // other type clears an earlier reference choice below.
                    if (applicationType.equalsIgnoreCase("RefApp")) {
                        isReferenceApp = true;
                    }


                    String sharedServicesProject = request.getParameter("SS_PROJECT");
                    if (sharedServicesProject != null && (sharedServicesProject).equalsIgnoreCase(HspMsgs.LABEL_ASSIGN_APP_TO_UNASSIGNED_PROJECT)) {
                        sharedServicesProject = null;
                    }

                    String cluster = request.getParameter("CLUSTER");

                    // User has switched out of Reference App - must clear REFAPP setting
                    if (!isReferenceApp && createAppSettings.isReferenceApp())
                        createAppSettings.resetReferenceAppSettings();

                    // Get Calc Engine Options and persist in Create App Options settings
                    int calcEngineOptions = 2;
                    // Calc engine options are fixed here and not read from the request.
                    createAppSettings.setCalcEngineOptions(calcEngineOptions);

                    // The page's fields are written together only after validation, so a failed
                    // check leaves the values from the previous submit.
                    createAppSettings.setDataSource(dataSource);
                    createAppSettings.setApplicationName(applicationName);
                    createAppSettings.setDescription(description);
                    createAppSettings.setReferenceApp(isReferenceApp);
                    createAppSettings.setSS_project(sharedServicesProject);
                    createAppSettings.setClusterName(cluster);
                    createAppSettings.setApplicationType(applicationType);

                    // A reference application gets its start year, years and plan types filled in
                    // by the settings object. NEXT later skips straight to page 6 for such an
                    // application.
                    if (isReferenceApp) {
                        createAppSettings.setReferenceAppStartYear();
                        createAppSettings.setReferenceAppYears();
                        createAppSettings.setReferenceAppPlanTypes();
                    }

                    break;
                case 3: //Calendar and Time Periods
                    // The calendar type defaults to 3. The prefix and custom period count are
                    // stored only for type 1, and the start month, weekly distribution and fiscal
                    // calendar year only for type 3.
                    calendarType = HspCSM.getIntegerFromString(request.getParameter("BasePeriodType"), 3);
                    prefix = request.getParameter("PREFIX");
                    numberCustomPeriods = HspCSM.getIntegerFromString(request.getParameter("NUMBER_CUSTOM_PERIODS"), -1);

                    fiscalStartYear = HspCSM.getIntegerFromString(request.getParameter("FISCAL_YEAR_START"), HspManageAppSession.getDefaultStartYear());
                    fiscalStartMonth = HspCSM.getIntegerFromString(request.getParameter("FISCAL_MONTH_START"), 1);

                    weeklyDistribution = HspCSM.getIntegerFromString(request.getParameter("WEEKLY_DISTRIBUTION"), 0);
                    numberYears = HspCSM.getIntegerFromString(request.getParameter("NUMBER_YEARS"), 1);
                    fiscalCalendarYear = HspCSM.getIntegerFromString(request.getParameter("FISCAL_YEAR_CALENDAR"), 1);
                    // A missing ALL_YEARS_PARENT keeps the value already in the settings instead
                    // of forcing false.
                    allYearsParent = HspCSM.getBooleanFromString(request.getParameter("ALL_YEARS_PARENT"), createAppSettings.isApplicationSupportsAllYearsParent());

                    createAppSettings.setCalendarType(calendarType);
                    // An invalid prefix is skipped without an error, and the earlier prefix stays.
                    // A period count of -1, meaning the field was absent, is also skipped.
                    if (calendarType == 1) {
                        if (createAppSettings.isValidPrefixName(prefix)) {
                            createAppSettings.setCustomCalendarPrefix(prefix);
                        }

                        if (numberCustomPeriods != -1)
                            createAppSettings.setCustomCalendarPeriods(numberCustomPeriods);
                    }

                    createAppSettings.setFiscalStartYear(fiscalStartYear);

                    if (calendarType == 3) {
                        createAppSettings.setFiscalStartPeriod(fiscalStartMonth);
                        createAppSettings.setWeeklyDistribution(weeklyDistribution);
                        createAppSettings.setFiscalCalendarYear(fiscalCalendarYear);
                    }

                    createAppSettings.setNumberYears(numberYears);
                    createAppSettings.setApplicationSupportsAllYearsParent(allYearsParent);

                    if (createAppSettings.isReferenceApp()) {
                        createAppSettings.setReferenceAppYears();
                    }
                    break;
                case 4: // Currency
                    // A missing or unparsable currency falls back to the session default.
                    // Otherwise the predefined list is searched for a matching id.
                    currencyId = HspCSM.getIntegerFromString(
                            request.getParameter("APPLICATION_CURRENCY"), -1);

                    // Example: with APPLICATION_CURRENCY absent, currencyId is -1 and the default
                    // currency is used. With an id not in the list, applicationCurrency stays null
                    // and null is stored below.
                    if (currencyId == -1)
                        applicationCurrency = HspManageAppSession.getDefaultCurrency(); // return default
                    else {
                        List availableCurrencies = HspManageAppSession.getPredefinedCurrencies();
                        if (availableCurrencies != null && availableCurrencies.size() > 0) {
                            for (int c = 0; c < availableCurrencies.size(); c++) {
                                HspCurrency curCur = (HspCurrency)availableCurrencies.get(c);
                                if (curCur.getId() == currencyId) {
                                    applicationCurrency = curCur;
                                    break;
                                }
                            }
                        }
                    }


                    isMultiCurrency = HspCSM.getBooleanFromString(request.getParameter("MULTI_CURRENCY"), false);

                    createAppSettings.setDefaultCurrency(applicationCurrency);
                    createAppSettings.setApplicationSupportsMultipleCurrencies(isMultiCurrency);

                    break;
                case 5: // Plans

                    // Each plan checkbox defaults to false when it is absent from the request.
                    plan1 = HspCSM.getBooleanFromString(request.getParameter("Plan1"), false);
                    plan2 = HspCSM.getBooleanFromString(request.getParameter("Plan2"), false);
                    plan3 = HspCSM.getBooleanFromString(request.getParameter("Plan3"), false);
                    planWF = HspCSM.getBooleanFromString(request.getParameter("PlanWF"), false);
                    planCX = HspCSM.getBooleanFromString(request.getParameter("PlanCX"), false);
                    planPSB= HspCSM.getBooleanFromString(request.getParameter(""), false);

                    plan1Name = request.getParameter("PLAN1_NAME");
                    plan2Name = request.getParameter("PLAN2_NAME");
                    plan3Name = request.getParameter("PLAN3_NAME");
                    planWFName = request.getParameter("PLAN_WF_NAME");
                    planCXName = request.getParameter("PLAN_CX_NAME");
                    planPSBName = request.getParameter("PLAN_PSB_NAME");
                    // A non-numeric psbModel throws NumberFormatException, which the outer catch
                    // turns into an on-page error.
                    String modelName = request.getParameter("psbModel");
                    if (modelName != null)
                        psbModel = Integer.parseInt(modelName);

                    // The three basic plan types are always overwritten. The workforce, capex and
                    // PSB settings change only when their name field was posted, so a page without
                    // those fields leaves them as they were.
                    createAppSettings.setPlanTypes(plan1, plan1Name,
                            plan2, plan2Name,
                            plan3, plan3Name);
                    if (planWFName != null) {
                        createAppSettings.setWorkforceEnabled(planWF);
                        createAppSettings.setWorkforcePlanTypeName(planWFName);
                    }
                    if (planCXName != null) {
                        createAppSettings.setCapexEnabled(planCX);
                        createAppSettings.setCapexPlanTypeName(planCXName);
                    }

                    if (planPSBName != null) {
                        createAppSettings.setPsbEnabled(planPSB);
                        createAppSettings.setPsbPlanTypeName(planPSBName);
                        createAppSettings.setPsbModel(psbModel);
                    }

                    // For a reference application the plan types are filled in again by the
                    // settings, after the request's values.
                    if (createAppSettings.isReferenceApp()) {
                        createAppSettings.setReferenceAppPlanTypes();
                    }
                    break;
            }

            // An empty action, set by delete and register, re-displays the wizard without changing
            // the page.
            if (action.equalsIgnoreCase("")) {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else if (action.equalsIgnoreCase("PREVIOUS")) {
                // PREVIOUS moves back one page only from page 3 or later, so page 2 is the lowest
                // it reaches. Example: page 4 gives 3, but for a reference application it goes
                // straight to 2.
                if (wizardPage > 2) {
                    createAppSettings.setWhichWizardPage(wizardPage - 1);
                    if (createAppSettings.isReferenceApp()) {
                        createAppSettings.setWhichWizardPage(2);
                    }
                }
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else if (action.equalsIgnoreCase("NEXT")) {
                // Example: NEXT from page 3 stores 4; a reference application jumps to 6 instead.
                // From page 6 or above the index stays.
                if (wizardPage < 6) {
                    createAppSettings.setWhichWizardPage(whichPage + 1);
                    if (createAppSettings.isReferenceApp()) {
                        createAppSettings.setWhichWizardPage(6);
                    }
                }
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else if (action.equalsIgnoreCase("SELECT_TAB")) {
                // The tab number is stored with no range check, so the wizard page decides what an
                // unknown number shows.
                createAppSettings.setWhichWizardPage(selectedTab);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else if (action.equalsIgnoreCase("CREATE")) {

                // The session "status" attribute is updated before each long step, so a progress
                // display reading it can show the current stage.
                session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_CREATE);

                createAppSettings.setPlanningBaseUrl(hspJSHome.getCreatorURL());

                // The application is created first; the planning bean is logged into it only
                // afterwards.
                hspManageAppSession.createApplication(createAppSettings);
                // Page index 100 is set as soon as creation succeeds. If a later step fails, the
                // catch adds its error to these same settings.
                createAppSettings.setWhichWizardPage(100);
                session.setAttribute("HspCreateAppSettings", createAppSettings);

                // Logon to application and refresh CDF
                HyperionPlanningBean planning = (HyperionPlanningBean) session.getAttribute("HyperionPlanning");
                // The HyperionPlanning bean in the session is reused when present; otherwise one
                // is created and initialized. A failed creation throws and reaches the outer
                // catch.
                if(planning==null) {
                    planning=HspCSM.createPlanningBean(getServletContext(), request);
                    if(planning==null)
                        throw new Exception("NOBEAN");

                    planning.initialize();
                }
                planning.setHspMsgs(HspMsgs);
                planning.setMyLocale(getUserLocale(request));

                // Log in with the SSO token of the app session
                Map context = HspCSM.getCSSLoginContext(request, hspManageAppSession.getSSOToken());

                // The bean logs into the new application with a login context built from the app
                // session's SSO token, not from the form credentials.
                planning.Login(context, createAppSettings.getApplicationName());

                session.setAttribute("status", HspMsgs.LABEL_STEP_REGISTER_CDF_FUNCTIONS);
                // A failed CDF registration is logged and rethrown as an HspException with its own
                // message key, so the user sees which step failed.
                try {
                    planning.runCubeRefresh(false, false, true, 0);
                } catch (Exception e) {
                    logger.fine("Error registering CDF:", e);
                    throw new HspException("MSG_UPDATE_CDF_FAILED_FOR_APP_CREATION", e);
                }

                // PSB initialization
                if (createAppSettings.isPsbEnabled()){
                    // PSB setup runs only when it was enabled on the plans page, and it is
                    // followed by a second cube refresh with different flags.
                    HspPSBInitializer psbInitializer = new HspPSBInitializer();
                    psbInitializer.initialize(planning, session);

                    session.setAttribute("status", HspMsgs.LABEL_APP_WIZARD_STATUS_REFRESH);
                    try {
                        planning.runCubeRefresh(true, true, false, 0);
                    } catch (Exception e) {
                        logger.fine("Error refreshing DB:", e);
                        throw new HspException("MSG_REFRESH_DB_FAILED_FOR_APP_CREATION", e);
                    }
                }

                // Done. Send them to the last wizard page and let them decide what to do next.
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

            } else if (action.equalsIgnoreCase("RESTART")) {
                // RESTART clears all choices and returns to page 1. CREATE_NEW does the same but
                // opens page 2, skipping the start page.
                createAppSettings = new HspCreateAppSettings();
                createAppSettings.setWhichWizardPage(1);
                session.setAttribute("HspCreateAppSettings", createAppSettings);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else if (action.equalsIgnoreCase("CREATE_NEW")) {
                createAppSettings = new HspCreateAppSettings();
                createAppSettings.setWhichWizardPage(2);
                session.setAttribute("HspCreateAppSettings", createAppSettings);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            } else if (action.equalsIgnoreCase("LOGIN_TO_NEW_APP")) {
                String currAppName = createAppSettings.getApplicationName();
                String sso_token = hspManageAppSession.getSSOToken();
                String redirectString = "&Application=" + HspUtils.encodeURL(sApplication);
                String sRedirect = "";


                // The handoff goes to the logon servlet with the new application's name, the app
                // session's SSO token and the workspace flag, so no new credentials are needed.
                sRedirect = sHTTPPrefix + "servlet/HspLogOn?Application=" + HspUtils.encodeURL(currAppName) + "&sso_token=" + HspUtils.encodeURL(sso_token)
                        + "&isWorkspace=" + isWorkspace;

                // Both wizard attributes are removed, so returning to the wizard later needs a new
                // LogOn.
                session.removeAttribute("HspCreateAppSettings");
                session.removeAttribute("HspManageAppSession");
                sSendTo = response.encodeRedirectURL(sRedirect);
            } else {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }

            response.sendRedirect(sSendTo);
            return;
        } catch (Throwable t) {
            if (t != null) {
                logger.fine(t);
                // Without a settings object the error is only logged, because there is no place to
                // show it.
                if (createAppSettings != null){
                    // A Throwable that is not an Exception is wrapped so the message lookup, which
                    // takes an Exception, can still localize it.
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                    createAppSettings.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                }
            }
            // All failures redirect to the wizard page, where the stored error message is shown.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
            return;
        }
    }

    /**
     * Turns the posted password back into usable form in two HspUtils steps, stringFromFourBit
     * with base byte 65 and then applyXORKey with the key here. Both the request and the session
     * constructor depend on this matching the encoding done by the logon form.
     */
    private String decryptWebPassword(String password) {
        String key="";
        byte baseByte= 65;
        return HspUtils.applyXORKey(HspUtils.stringFromFourBit(password, baseByte), key);
    }

    /**
     * Uses the first locale the browser accepts, and falls back to the JVM default when the list
     * is null or empty.
     */
    private Locale getUserLocale(HttpServletRequest request) {
        Locale[] currentLocales = (Locale []) HspUtils.enumToArray(request.getLocales());
        Locale currentLocale = Locale.getDefault();
        if (currentLocales!= null && currentLocales.length > 0)
            currentLocale = currentLocales[0];
        return currentLocale;
    }

    //Return Servlet info
    public String getServletInfo() {
        return "Hyperion Create App Servlet";
    }

}
