/*
 * A servlet that drives a tabbed upgrade wizard page. Every GET or POST goes through one handler,
 * which wraps the request, picks messages and the session, and then dispatches on the ACTION
 * parameter. The two validation actions check each selected data source row and write a short text
 * body straight to the response. Save, upgrade, reset and tab actions instead store messages,
 * results and the tab to show in session attributes, then redirect back to UpgradeWizard.jsp with
 * a rebuilt query string. Rows are addressed by index: ds_count gives the row count, and a
 * non-null ds_N parameter marks row N as selected.
 */
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUpgradeWizardHelper;
import com.brinera.planning.HspUtils;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.migration.HspAppInfoForUpgrade;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspEssbaseServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspUpgradeWizard extends HttpServlet
{
    /**
     * Shared by all requests; every caught exception in this servlet is recorded only at fine
     * level.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspUpgradeWizard()
    {
    }

    /**
     * Calling super.init keeps the ServletConfig available, which getServletContext in Handle
     * depends on.
     */
    public void init(ServletConfig config)throws ServletException
    {
        super.init(config);

    }

    /**
     * GET and POST share Handle, so an action behaves the same whichever method a form or script
     * uses.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException
    {
        Handle(req, res);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException
    {
        Handle(req, res);
    }

    /**
     * Each branch either writes a response body and returns, or sets sSendTo, which gets a single
     * redirect at the end of the try block.
     */
    private void Handle(HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        // The request is wrapped with the configured character encoding before any parameter is
        // read, so every getParameter call below goes through the wrapper.
        request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());
        HspJSHome hspJSHome = HspCSM.getHspJSHome(getServletContext(), request);
        // Messages start from the browser's preferred locales, and a Lang parameter can replace
        // them further down.
        HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
        // The helper is given false as its fallback, which applies when isWorkspace is absent.
        boolean isWorkspace = HspUtils.getBooleanFromString(request.getParameter("isWorkspace"), false);
        String action = request.getParameter("ACTION");

        HspUpgradeWizardHelper upgradeHelper = new HspUpgradeWizardHelper();
        HttpSession session;
        // LogOn starts a fresh session but keeps the workspace flag. The flag is read from the old
        // session, the old session is invalidated, and the flag is written into the new one. For
        // example, if the old session held isWorkspace and the request omits the parameter, the
        // new session still gets Boolean true.
        if (action != null && action.equalsIgnoreCase("LogOn"))
        {
            session = request.getSession(true);

            if (session.getAttribute("isWorkspace") != null)
            {
                isWorkspace = true;
            }

            if (session != null)
            {
                session.invalidate();
            }

            // A second getSession(true) is needed after invalidate, because the invalidated
            // session can no longer hold attributes.
            session = request.getSession(true);

            if (isWorkspace)
            {
                session.setAttribute("isWorkspace", Boolean.valueOf(true));
            }
        }
        else
        {
            session = request.getSession(true);
        }

        // Every redirect below targets this page, prefixed by the base URL and followed by the
        // rebuilt query string.
        String returnPage = "UpgradeWizard.jsp";

        // These are declared outside the try block so the catch-all handler can build the same
        // redirect URL.
        String sHTTPPrefix = null;
        String sQueryString = null;
        String loginUser = "";
        try
        {
            // The SSO token and login user come only from an HspManageAppSession kept in the
            // session. Without one, ssoToken stays null and loginUser stays empty, and both are
            // passed on to the upgrade and save calls.
            HspManageAppSession hspManageAppSession = (HspManageAppSession) session.getAttribute("HspManageAppSession");
            String ssoToken = null;
            if (hspManageAppSession != null)
            {
                ssoToken = hspManageAppSession.getSSOToken();
                Map context = HspCSM.getCSSLoginContext(request, ssoToken);
                CSSUserIF cssUser = hspJSHome.getSecurityAPI().loginCssUser(context);
                loginUser = cssUser.getName();
            }

            String sLang = request.getParameter("Lang");
            // A Lang value of "null", in any case, is treated like a missing parameter.
            if (sLang != null && !sLang.equalsIgnoreCase("null"))
            {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            // Boolean.valueOf stores true only for "true" ignoring case; any other present value
            // stores false.
            String hp_upkAvailableStr = request.getParameter("upk_available");
            if (hp_upkAvailableStr != null)
            {
                session.setAttribute("upk_available", Boolean.valueOf(hp_upkAvailableStr));
            }

            sHTTPPrefix = HspCSM.getBaseURL(request);

            sQueryString = request.getQueryString();

            // The "?" is added only when a query string exists, so the helpers below get either
            // null or text starting with "?".
            if (sQueryString != null)
            {
                sQueryString = "?" + sQueryString;
            }

            // HBRP is dropped from the redirect, and RND gets a fresh random number so each
            // redirect URL differs from the previous one, for example
            // "?ACTION=SAVE_DS&RND=0.4173".
            sQueryString = HspCSM.removeValue(sQueryString, "HBRP");

            sQueryString = HspCSM.substituteParameter(sQueryString, "RND",
                    Double.toString(Math.random()));

            String preserveModule = request.getParameter("RETURN_MOD");

            // RETURN_MOD is written back with the current request's value whenever one was sent.
            if (preserveModule != null)
            {
                sQueryString = HspCSM.substituteParameter(sQueryString, "RETURN_MOD", preserveModule);
            }

            String sSendTo;
            // The tab number falls back to -1 when SELECTED_TAB is missing or unreadable. Tabs are
            // 1-based, so tab 1 reads element 0 of TAB_UPGRADE_WIZARD.
            int selectedTab = HspCSM.getIntegerFromString(request.getParameter("SELECTED_TAB"), -1);
            if (action.equalsIgnoreCase("SELECT_TAB"))
            {
                session.setAttribute("SELECT_TAB", new Integer(selectedTab));
                session.setAttribute("UW_STATUS", "Opening Tab " + HspMsgs.TAB_UPGRADE_WIZARD[selectedTab - 1] + "...");
                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }
            else if (action.equalsIgnoreCase("VALIDATE_DS"))
            {
                // VALIDATE_DS answers an in-page check. For each selected row it runs both the
                // database and the doCheckEssbaseConnection tests, records the row's name for each
                // test that fails, and then writes one text body instead of redirecting.
                String message = "";
                sSendTo = "UpgradeWizard.jsp";
                try
                {
                    List<String> failedDBConnections = new ArrayList<String>();
                    List<String> failedEssConnections = new ArrayList<String>();
                    // With ds_count missing the count is 0, the loop does nothing, no failures are
                    // recorded, and the valid message is written.
                    int dsCount = HspCSM.getIntegerFromString(request.getParameter("ds_count"), 0);
                    for (int dsId = 0; dsId < dsCount; dsId++)
                    {
                        if (request.getParameter("ds_" + dsId) != null)
                        {
                            String dsName = request.getParameter("ds_name_" + dsId);
                            HspDataSource tempDS = upgradeHelper.getLoadedDataSource(request, HspMsgs, dsId);
                            boolean dbConnectionStatus = upgradeHelper
                                    .doCheckDBConnection(request, response, message, session, sSendTo, tempDS, HspMsgs, dsId);
                            // A posted name that matches no configured data source is replaced by
                            // an empty string before it is recorded, so only known names appear in
                            // the response text.
                            if (!isDataSourceNameValid(dsName))
                                dsName = "";
                            if (!dbConnectionStatus)
                            {
                                failedDBConnections.add(dsName);
                            }
                            boolean essConnectionStatus = upgradeHelper
                                    .doCheckEssbaseConnection(request, response, message, session, HspMsgs, hspJSHome, dsId);
                            if (!essConnectionStatus)
                            {
                                failedEssConnections.add(dsName);
                            }
                        }
                    }

                    // The two failure groups are written one after the other. For example,
                    // database failures [A, B] and one other failure [B] give the invalid message,
                    // then "(", the database label, a space, the failures label, ": A,B", then a
                    // space, the second label, the failures label, ": B", then ")".
                    if ((failedDBConnections.size() > 0) || (failedEssConnections.size() > 0))
                    {
                        StringBuffer failureMessage = new StringBuffer();
                        failureMessage.append(HspMsgs.MSG_UW_SELECTED_DATASOURCES_INVALID);
                        failureMessage.append("(");
                        for (int i = 0; i < failedDBConnections.size(); i++)
                        {
                            if (i == 0)
                                failureMessage.append(HspMsgs.LABEL_UW_DATABASE + " " + HspMsgs.LABEL_UW_FAILURES
                                        + ": ");
                            if (i != 0)
                                failureMessage.append(",");
                            failureMessage.append(failedDBConnections.get(i));
                        }
                        for (int i = 0; i < failedEssConnections.size(); i++)
                        {
                            if (i == 0)
                                failureMessage.append(" " + HspMsgs.LABEL_UW_ESSBASE + " " + HspMsgs.LABEL_UW_FAILURES
                                        + ": ");
                            if (i != 0)
                                failureMessage.append(",");
                            failureMessage.append(failedEssConnections.get(i));
                        }

                        failureMessage.append(")");
                        response.setContentType("text/xml");
                        // No-cache keeps a repeated check from being answered from a cache, and
                        // the return skips the redirect at the end.
                        response.setHeader("Cache-Control", "no-cache");
                        response.getWriter().write(failureMessage.toString());
                        return;
                    }
                    else
                    {
                        response.setContentType("text/xml");
                        response.setHeader("Cache-Control", "no-cache");
                        response.getWriter().write(HspMsgs.MSG_UW_SELECTED_DATASOURCES_VALID);
                        return;
                    }
                }
                catch (Exception e)
                {
                    // Any error during validation falls back to a redirect to the wizard page
                    // rather than a text body.
                    logger.fine(e);
                    sSendTo = response
                            .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
            }
            else if (action.equalsIgnoreCase("SAVE_DS"))
            {
                // SAVE_DS updates each selected row through doUpdateDataSource. That helper
                // reports failure by leaving save_ds_error in the session, which is checked below.
                String message = "";
                try
                {
                    int dsCount = HspCSM.getIntegerFromString(request.getParameter("ds_count"), 0);
                    for (int dsId = 0; dsId < dsCount; dsId++)
                    {
                        if (request.getParameter("ds_" + dsId) != null)
                        {
                            upgradeHelper.doUpdateDataSource(request, response, message, session, HspMsgs, hspJSHome, dsId);
                        }
                    }

                    // The message is always set, but isError is set only on failure. Removing
                    // save_ds_error means the next save starts without a stale flag.
                    if (session.getAttribute("save_ds_error") != null)
                    {
                        session.setAttribute("message", HspMsgs.MSG_UW_SELECTED_DATASOURCES_SAVE_FAIL);
                        session.setAttribute("isError", "failure");
                        session.removeAttribute("save_ds_error");
                    }
                    else
                    {
                        session.setAttribute("message", HspMsgs.MSG_UW_SELECTED_DATASOURCES_SAVE_SUCCESS);
                    }
                }
                catch (Exception e)
                {
                    logger.fine(e);
                    // A thrown exception gives the same session outcome as a flagged save error.
                    session.setAttribute("message", HspMsgs.MSG_UW_SELECTED_DATASOURCES_SAVE_FAIL);
                    session.setAttribute("isError", "failure");
                    session.removeAttribute("save_ds_error");
                }
                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }
            else if (action.equalsIgnoreCase("RESET_DS"))
            {
                // RESET_DS only selects tab 1 again and redirects.
                session.setAttribute("SELECT_TAB", new Integer(1));
                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }
            else if (action.equalsIgnoreCase("UPGRADE_APPS"))
            {
                // UPGRADE_APPS collects ds_appname_N for the selected rows in row order and hands
                // them, with the SSO token, to the migration helper. The per-application results
                // are stored under APPS_UPGRADE_INFO.
                try
                {
                    int dsCount = HspCSM.getIntegerFromString(request.getParameter("ds_count"), 0);
                    List<String> appNames = new ArrayList<String>();
                    for (int dsId = 0; dsId < dsCount; dsId++)
                    {
                        if (request.getParameter("ds_" + dsId) != null)
                        {
                            appNames.add(request.getParameter("ds_appname_" + dsId));
                        }
                    }

                    // The fully qualified name is needed because the imported
                    // HspUpgradeWizardHelper is a different class with the same simple name.
                    List<HspAppInfoForUpgrade> appsUpgradeInfo = com.brinera.planning.migration.HspUpgradeWizardHelper
                            .upgradeApplicationsAndGetStatusForAllApps(ssoToken, appNames);
                    session.setAttribute("APPS_UPGRADE_INFO", appsUpgradeInfo);
                    session.setAttribute("message", HspMsgs.MSG_UW_UPGRADE_FINISHED);
                }
                catch (Exception e)
                {
                    logger.fine(e);
                    // On failure, the exception's localized text becomes the page message.
                    session.setAttribute("message", e.getLocalizedMessage());
                    session.setAttribute("isError", "failure");
                }
                // Tab 2 is selected after both success and failure.
                session.setAttribute("SELECT_TAB", new Integer(2));
                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }
            else if (action.equalsIgnoreCase("VALIDATE_RE"))
            {
                // VALIDATE_RE runs only doCheckEssbaseConnection for each selected row and records
                // failures as application:server pairs.
                try
                {
                    String message = "";
                    List<String> failedConnections = new ArrayList<String>();
                    int dsCount = HspCSM.getIntegerFromString(request.getParameter("ds_count"), 0);
                    for (int dsId = 0; dsId < dsCount; dsId++)
                    {
                        String dsAppName = request.getParameter("ds_appname_" + dsId);
                        String dsEssServerName = request.getParameter("ds_essserver_" + dsId);
                        if (request.getParameter("ds_" + dsId) != null)
                        {
                            boolean status = upgradeHelper
                                    .doCheckEssbaseConnection(request, response, message, session, HspMsgs, hspJSHome, dsId);
                            if (!status)
                            {
                                // Trim the application name and
                                // Essbase server name shown in
                                // the failure message.

                                if (dsAppName != null && dsAppName.length() > 8)
                                {
                                    // For example, "FinanceModel01" has 14 characters, so it
                                    // becomes "FinanceM...". Server names are cut the same way
                                    // after 15 characters.
                                    dsAppName = dsAppName.substring(0, 8) + "...";
                                }
                                if (dsEssServerName != null && dsEssServerName.length() > 15)
                                {
                                    dsEssServerName = dsEssServerName.substring(0, 15) + "...";
                                }

                                // Each part goes through createHTMLFormValueString before the two
                                // are joined with ":".
                                failedConnections.add(HspUtils.createHTMLFormValueString(dsAppName) + ":"
                                        + HspUtils.createHTMLFormValueString(dsEssServerName));
                            }
                        }
                    }

                    // For example, two failures give the invalid message followed by
                    // "(FinanceM...:srv1,App2:srv2)".
                    if (failedConnections.size() > 0)
                    {
                        StringBuffer failureMessage = new StringBuffer();
                        failureMessage.append(HspMsgs.MSG_UW_SELECTED_ESS_REP_INVALID);
                        failureMessage.append("(");
                        for (int i = 0; i < failedConnections.size(); i++)
                        {
                            if (i != 0)
                                failureMessage.append(",");
                            failureMessage.append(failedConnections.get(i));
                        }

                        failureMessage.append(")");
                        response.setContentType("text/xml");
                        response.setHeader("Cache-Control", "no-cache");
                        response.getWriter().write(failureMessage.toString());
                        return;
                    }
                    else
                    {
                        response.setContentType("text/xml");
                        response.setHeader("Cache-Control", "no-cache");
                        response.getWriter().write(HspMsgs.MSG_UW_SELECTED_ESS_REP_VALID);
                        return;
                    }
                }
                catch (Exception e)
                {
                    logger.fine(e);
                    // On an exception, tab 3 is selected and the request ends in a redirect
                    // instead of a text body.
                    session.setAttribute("SELECT_TAB", new Integer(3));
                    sSendTo = response
                            .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

                }
            }
            else if (action.equalsIgnoreCase("SAVE_RE"))
            {
                try
                {
                    // SAVE_RE groups the selected rows by ds_appname_N, so rows for the same
                    // application share one list in row order. A missing or unreadable server id
                    // becomes -1, and each entry records loginUser as the modifier.
                    Map<String, List<HspEssbaseServer>> appEssServersMap = new HashMap<String, List<HspEssbaseServer>>();
                    int dsCount = HspCSM.getIntegerFromString(request.getParameter("ds_count"), 0);
                    for (int dsId = 0; dsId < dsCount; dsId++)
                    {
                        if (request.getParameter("ds_" + dsId) != null)
                        {
                            HspEssbaseServer essServer = new HspEssbaseServer();
                            essServer.setEssbaseServerId(HspCSM.getIntegerFromString(
                                    request.getParameter("ds_essserverid_" + dsId), -1));
                            essServer.setEssServer(request.getParameter("ds_essserver_" + dsId));
                            essServer.setEssUser(request.getParameter("ds_essuser_" + dsId));
                            essServer.setEssPassword(request.getParameter("ds_esspassword_" + dsId));
                            essServer.setModifiedBy(loginUser);
                            // The list is created the first time an application name is seen.
                            // HashMap accepts a null key, so rows without an application name
                            // share one group.
                            if (!appEssServersMap.containsKey(request.getParameter("ds_appname_" + dsId)))
                            {
                                appEssServersMap.put(request.getParameter("ds_appname_" + dsId),
                                        new ArrayList<HspEssbaseServer>());
                            }
                            List<HspEssbaseServer> essServers = appEssServersMap.get(request.getParameter("ds_appname_"
                                            + dsId));

                            essServers.add(essServer);
                        }
                    }

                    // Tab 3 is set before the save, so it stays in place even if the save throws.
                    session.setAttribute("SELECT_TAB", new Integer(3));

                    // The save returns the errors it collected instead of throwing. A non-empty
                    // list goes to REPORTING_EXCEPTIONS with isError, and no success message is
                    // set.
                    List<Throwable> exceptionsIfAny = com.brinera.planning.migration.HspUpgradeWizardHelper
                            .saveReportingEssbaseServers(appEssServersMap, HspCSM.loadLocales(request));
                    if (exceptionsIfAny.size() > 0)
                    {
                        session.setAttribute("REPORTING_EXCEPTIONS", exceptionsIfAny);
                        session.setAttribute("isError", "failure");
                    }
                    else
                        session.setAttribute("message", HspMsgs.MSG_UW_REPORTING_ESS_SERVERS_SAVED);
                }
                catch (Exception e)
                {
                    logger.fine(e);
                    List<Throwable> saveExceptions = new ArrayList<Throwable>();
                    // A thrown exception is wrapped in a one-element list, so the page reads
                    // REPORTING_EXCEPTIONS the same way in both failure paths.
                    saveExceptions.add(e);
                    session.setAttribute("REPORTING_EXCEPTIONS", saveExceptions);
                    session.setAttribute("isError", "failure");
                }

                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }
            else if (action.equalsIgnoreCase("RESET_RE"))
            {
                // RESET_RE only selects tab 3 again and redirects.
                session.setAttribute("SELECT_TAB", new Integer(3));
                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }
            else
            {
                // Any other action, including LogOn, just redirects to the wizard page.
                sSendTo = response
                        .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }

            // This is the single redirect for every branch that did not return early.
            response.sendRedirect(sSendTo);
        }
        catch (Throwable t)
        {
            // Anything thrown in the handler is logged and turned into a redirect to the wizard
            // page, using whatever prefix and query string had been computed by then.
            if (t != null)
            {
                logger.fine(t);
            }
            String sSendTo = response
                    .encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

            response.sendRedirect(sSendTo);
        }
    }

    /**
     * Returns a fixed description string to the servlet container.
     */
    public String getServletInfo()
    {
        return "Hyperion Upgrade Wizard Servlet";
    }

    /**
     * Scans the data sources from the static home in order and returns true on the first name
     * equal to dsName, compared case-sensitively. It returns false when the list is empty or
     * nothing matches.
     */
    private boolean isDataSourceNameValid(String dsName)
    {
        Vector datasources = HspJSHomeImpl.getStaticHome().getDataSources();
        Enumeration enumDatasources = datasources.elements();
        if (enumDatasources != null)
        {
            while (enumDatasources.hasMoreElements())
            {
                HspDataSource dsObj = (HspDataSource) enumDatasources.nextElement();
                String name = dsObj.getName();
                if (name.equals(dsName))
                    return true;
            }
        }
        return false;
    }
}
