/*
 * Drives the planning web program's administration servlets over HTTP and checks what comes back:
 * pages, response headers, zip archives and repository rows. One application, AdminApp, is created
 * once through the create-application wizard with a workforce plan type beside Plan1 and Plan2,
 * and two job rows are written straight into its repository. Most tests log on to that application
 * and never remove what they add, so members, forms, preferences and settings written by one test
 * stay in place for the others. Browser-style calls go through PlanningWebApp.Client sessions from
 * admin(). Lifecycle, model-interface and adapter calls go through the raw post and read helpers,
 * usually with a token from adminToken(). Results are read back through pages, through exports,
 * through the planning bean, or directly through appDb().
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.css.CSSSystem;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;

/**
 * The administration screens (jobs.md section 10) through the running program: what each one
 * answers before an application is open, the help pages' folder, and each screen's work with an
 * administrator logged on to an application created through the wizard.
 */
public class AdministrationTest {

    /**
     * Message constants whose texts the assertions look for in pages and answers, so the expected
     * wording follows the constants rather than literal strings.
     */
    private static final HspBaseMsgs MSGS = new HspBaseMsgs();
    /**
     * Name of the shared application; it is also the repository file's name, the prefix of its
     * data source (AdminAppDS) and, upper-cased, part of the registry property name written during
     * creation.
     */
    private static final String APP = "AdminApp";
    /**
     * Query suffix added to servlet and page paths so every request names the shared application;
     * paths that need more parameters append them after it with "&".
     */
    private static final String Q = "?Application=" + APP;

    /**
     * Runs once, before any test, so the application and its two job rows exist before the first
     * log-on.
     */
    @BeforeClass
    public static void createApplication() throws Exception {
        // The application has to exist before the jobs can be inserted, because appDb() opens the
        // repository file that creation sets up.
        createWorkforceApplication();
        // Two jobs as the jobs that run write them, before the console first reads them.
        try (Connection con = appDb()) {
            // Job 901 has an END_TIME and RUN_STATUS 2; job 902 has no END_TIME and RUN_STATUS 1;
            // both belong to user 50001. The job console test lists, filters and deletes by these
            // exact ids and names, so changing a value here means changing its assertions too.
            con.createStatement().executeUpdate("INSERT INTO HSP_JOB_STATUS (JOB_ID, JOB_NAME, JOB_TYPE, USER_ID, "
                    + "START_TIME, END_TIME, RUN_STATUS, DETAILS) VALUES (901, 'Copy Plan', 3, 50001, CURRENT_TIMESTAMP, "
                    + "CURRENT_TIMESTAMP, 2, 'done')");
            con.createStatement().executeUpdate("INSERT INTO HSP_JOB_STATUS (JOB_ID, JOB_NAME, JOB_TYPE, USER_ID, "
                    + "START_TIME, RUN_STATUS, DETAILS) VALUES (902, 'Clear Notes', 4, 50001, CURRENT_TIMESTAMP, 1, 'running')");
        }
    }

    /**
     * PlanningWebApp.createApplication's steps, with the wizard's workforce plan type (step 5's
     * module option) beside Plan1 and Plan2.
     */
    private static void createWorkforceApplication() throws Exception {
        // A single client session carries every wizard step; the log-on post must come first
        // because each later step is posted in that session.
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        // The password goes through PlanningWebApp.webPassword before posting rather than as the
        // plain string.
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin",
                "Password", PlanningWebApp.webPassword("password"));
        // The repository is a file named after the application, placed in the parent folder of
        // cms.dir. Backslashes are turned into forward slashes so a Windows path still forms a
        // valid JDBC URL. appDb() builds the same URL, so the two must change together.
        String url = "jdbc:h2:file:" + new File(new File(System.getProperty("cms.dir")).getParentFile(), APP).getAbsolutePath()
                .replace('\\', '/') + ";MODE=Oracle";
        // Creates the data source AdminAppDS, pointing at the repository URL above; the wizard's
        // page 2 later selects it by that name.
        String page = c.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA",
                "txtServer", "localhost", "txtDatabaseName", APP, "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl", url,
                "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin", "txtEssbasePassword", "password",
                "txtDatasourceName", APP + "DS", "txtDatasourceDescription", APP);
        // Either wording counts as success; the page itself is the failure message, so a failed
        // creation shows what the servlet answered.
        assertTrue(page, page.contains("was created successfully") || page.contains("isError: success"));
        // The system database's connection details come from the properties file named by the
        // hit.registry.file system property.
        Properties registry = new Properties();
        try (InputStream in = new java.io.FileInputStream(System.getProperty("hit.registry.file"))) {
            registry.load(in);
        }
        try (Connection con = DriverManager.getConnection(registry.getProperty("sysdb.jdbcUrl"),
                registry.getProperty("sysdb.userName"), registry.getProperty("sysdb.password"))) {
            // INSERT ... SELECT computes the next id inside the statement: NVL(MAX(PROPERTY_ID),
            // 0) + 1 gives 1 on an empty table and 8 when the highest id is 7. The name and the
            // URL are bound as parameters.
            java.sql.PreparedStatement ps = con.prepareStatement("INSERT INTO HSPSYS_PROPERTIES (PROPERTY_ID, OBJECT_ID, "
                    + "PROPERTY_NAME, PROPERTY_VALUE) SELECT NVL(MAX(PROPERTY_ID), 0) + 1, 0, ?, ? FROM HSPSYS_PROPERTIES");
            // Locale.ENGLISH keeps upper-casing free of locale-specific rules, so "AdminApp"
            // always becomes ADMINAPP_JDBC_URL whatever the default locale is.
            ps.setString(1, APP.toUpperCase(java.util.Locale.ENGLISH) + "_JDBC_URL");
            ps.setString(2, url);
            ps.executeUpdate();
        }
        // Wizard pages are posted in order 2, 3, 4, 5, 6 within the logged-on session. Page 2
        // binds the application to the data source created above and sets its type to Custom.
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "2", "ACTION", "NEXT", "DATASOURCE", APP + "DS", "APPLICATION", APP,
                "DESCRIPTION", APP, "APPLICATION_TYPE", "Custom");
        // Calendar: start year 2026 and two years. The year members FY26 and FY27 used throughout
        // the tests are the two years this produces.
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "3", "ACTION", "NEXT", "BasePeriodType", "3", "FISCAL_YEAR_START", "2026",
                "FISCAL_MONTH_START", "1", "WEEKLY_DISTRIBUTION", "0", "NUMBER_YEARS", "2", "FISCAL_YEAR_CALENDAR", "1");
        // Single currency; the currency value -1 is posted as it stands.
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "4", "ACTION", "NEXT", "APPLICATION_CURRENCY", "-1", "MULTI_CURRENCY", "false");
        // Plan types: Plan1 and Plan2, plus the workforce plan type through PlanWF, named
        // Workforce. The workforce preference tests depend on that third plan type.
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "5", "ACTION", "NEXT", "Plan1", "true", "PLAN1_NAME", "Plan1",
                "Plan2", "true", "PLAN2_NAME", "Plan2", "PlanWF", "true", "PLAN_WF_NAME", "Workforce");
        // The create step's answer is checked only for the text "Step 100"; anything else fails
        // with the page as the message.
        page = c.post("servlet/HspCreateApp", "WIZARDPAGE", "6", "ACTION", "CREATE");
        assertTrue(page, page.contains("Step 100"));
    }

    /** The application's repository, as the helper made it (beside the registry's folder). */
    private static Connection appDb() throws Exception {
        // Must resolve to the same file as the URL built during creation; the user is sa with an
        // empty password.
        File dir = new File(System.getProperty("cms.dir")).getParentFile();
        return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, APP).getAbsolutePath().replace('\\', '/')
                + ";MODE=Oracle", "sa", "");
    }

    private static PlanningWebApp.Client admin() throws Exception {
        // Every call makes a new client and log-on, so two calls give two independent sessions;
        // the broadcast test relies on this to have a sender and a receiver.
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        return c;
    }

    /**
     * HspJobStatusServlet: the two jobs written at the start are listed
     * on the console, filtered by name, and one deleted; an id that names no job deletes nothing.
     */
    @Test
    public void jobConsoleListsFiltersAndDeletesJobs() throws Exception {
        // The two jobs inserted before the tests are expected as adjacent id and name cells in the
        // console table.
        PlanningWebApp.Client c = admin();
        String page = c.get("servlet/HspJobStatusServlet" + Q);
        assertTrue(page, page.contains("<td>901</td><td>Copy Plan</td>") && page.contains("<td>902</td><td>Clear Notes</td>"));
        // Posting a JobName filters the list: only the job with that name may remain, so Copy Plan
        // must be gone.
        page = c.post("servlet/HspJobStatusServlet" + Q, "JobName", "Clear Notes");
        assertTrue(page, page.contains("Clear Notes") && !page.contains("Copy Plan"));
        // Deleting id 999, which matches no job, must leave both jobs listed. A delete that
        // ignored the id would fail here before the real delete below.
        page = c.post("servlet/HspJobStatusServlet" + Q, "ACTION", "DeleteJobs", "SelectedJobId", "999");
        assertTrue(page, page.contains("Copy Plan") && page.contains("Clear Notes"));
        // Deleting 901 removes Copy Plan only; 902, which has no end time, stays listed.
        page = c.post("servlet/HspJobStatusServlet" + Q, "ACTION", "DeleteJobs", "SelectedJobId", "901");
        assertTrue(page, !page.contains("Copy Plan") && page.contains("Clear Notes"));
    }

    /**
     * HspAuditing: members and forms audited, shown checked again; a member then added leaves its
     * audit trail (and the options' own change) in HSP_AUDIT_RECORD, with the time posted.
     */
    @Test
    public void auditOptionsSavedAndChangesRecorded() throws Exception {
        PlanningWebApp.Client c = admin();
        // Posting audOpt0 and audOpt4, even with empty values, turns those two options on; options
        // that are not posted end up off.
        String page = c.post("servlet/HspAuditing" + Q, "audOpt0", "", "audOpt4", "");
        assertTrue(page, page.contains(MSGS.MSG_AUDITING_SUCCESS));
        page = c.get("Reporting.jsp" + Q);
        // The reporting page shows audOpt0 and audOpt4 with "checked" and audOpt2 closing its tag
        // straight after the name, that is, unchecked.
        assertTrue(page, page.contains("name=\"audOpt0\" checked") && page.contains("name=\"audOpt4\" checked")
                && page.contains("name=\"audOpt2\">"));
        // Opens the member page for a new child of Entity (dimension 33) in this session; the
        // create is then posted in the same session.
        c.get("MemberPropEdit.jsp" + Q + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        // Adds "Audited East" under Entity in Plan1. With auditing on, this addition should leave
        // a row in the audit table.
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33",
                "selectedMemberId", "33", "memberName", "Audited East", "memberDesc", "East", "dataStorageType", "0", "plan1", "true");
        // "USER" is quoted because USER is a reserved word in SQL. The row is picked by the member
        // name in ID1 and the property Name.
        try (Connection con = appDb();
             ResultSet rs = con.createStatement().executeQuery("SELECT ACTION, \"USER\", TIME_POSTED FROM HSP_AUDIT_RECORD "
                    + "WHERE ID1 = 'Audited East' AND PROPERTY = 'Name'")) {
            assertTrue(rs.next());
            assertEquals("Add", rs.getString(1));
            assertEquals("admin", rs.getString(2));
            // Only checks that a time was posted, not its value, so the assertion does not depend
            // on the clock.
            assertTrue(rs.getTimestamp(3) != null);
        }
    }

    /** HspBroadcastMsgServlet: a message sent reaches the signed-on sessions (the poller hands it on). */
    @Test
    public void broadcastMessageSentAndShown() throws Exception {
        PlanningWebApp.Client c = admin();
        // A second, separate session: it should receive the message without having sent it.
        PlanningWebApp.Client other = admin();
        c.post("servlet/HspBroadcastMsgServlet" + Q, "ACTION", "SEND", "MSGVAL", "Budget closes at noon");
        String page = "";
        // Polls up to 40 times at 500 ms, about 20 seconds in all, and stops as soon as the text
        // appears. An empty starting page guarantees at least one read.
        for (int i = 0; i < 40 && !page.contains("Budget closes at noon"); i++) {
            Thread.sleep(500);
            page = other.get("BroadCastMessage.jsp" + Q);
        }
        // Checks the exact markup, not just the text, so the message must appear inside the
        // broadcast paragraph.
        assertTrue(page, page.contains("<p class=\"broadcast\">Budget closes at noon</p>"));
    }

    /** HspSaveUserPrefs: preferences saved (a new row) and saved again (its update), shown each time. */
    @Test
    public void userPreferencesSavedAndShownAgain() throws Exception {
        PlanningWebApp.Client c = admin();
        // The first save creates the user's preference row; the answer shows the saved email as
        // the field's value.
        String page = c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Save", "Email", "admin@example.com",
                "pageElements", "25", "ThousandsSeparator", "1");
        assertTrue(page, page.contains("name=\"Email\" value=\"admin@example.com\""));
        // The second save changes all three values; reading the page afterwards shows whether the
        // existing row was updated rather than the old values kept.
        c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Save", "Email", "boss@example.com", "pageElements", "30",
                "ThousandsSeparator", "2");
        page = c.get("UserPreferences.jsp" + Q);
        assertTrue(page, page.contains("name=\"Email\" value=\"boss@example.com\"")
                && page.contains("name=\"pageElements\" value=\"30\"") && page.contains("name=\"ThousandsSeparator\" value=\"2\""));
    }

    /**
     * HspSaveUserPrefs: the values of two user variables saved, changed and shown again; another
     * user's value of one of them, written and changed through the bean, leaves the administrator's
     * two in place, on the page of a new session and in the repository.
     */
    @Test
    public void userVariableValuesKeptForEachUser() throws Exception {
        PlanningWebApp.Client c = admin();
        // Adds user variables MyYear on dimension 38 and MyPeriod on dimension 34, in this order;
        // the pattern below expects them listed in that same order.
        c.post("servlet/HspUserVariableManagement" + Q, "ACTION", "ADD_USER_VARIABLE", "SelectedDimId", "38", "VARIABLE_NAME", "MyYear");
        c.post("servlet/HspUserVariableManagement" + Q, "ACTION", "ADD_USER_VARIABLE", "SelectedDimId", "34", "VARIABLE_NAME", "MyPeriod");
        // Captures the two variable ids from the list, while both values are still empty. For ids
        // 7 and 8 the groups are "7" and "8", and the shown line becomes "<li>7: MyYear of
        // dimension 38 = FY27</li><li>8: MyPeriod of dimension 34 = Feb</li>".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<li>(\\d+): MyYear of dimension 38 = </li>"
                + "<li>(\\d+): MyPeriod of dimension 34 = </li>").matcher(c.get("UserVariables.jsp" + Q));
        assertTrue(m.find());
        String shown = "<li>" + m.group(1) + ": MyYear of dimension 38 = FY27</li><li>" + m.group(2)
                + ": MyPeriod of dimension 34 = Feb</li>";
        // Numcount gives how many VAR_IDn/MEMBER_VALUEn pairs follow, here pairs 0 and 1. The
        // first save writes FY26 and Jan; the second overwrites them with FY27 and Feb, which is
        // what the shown line expects.
        c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Save", "Numcount", "2", "VAR_ID0", m.group(1), "MEMBER_VALUE0", "FY26",
                "VAR_ID1", m.group(2), "MEMBER_VALUE1", "Jan");
        c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Save", "Numcount", "2", "VAR_ID0", m.group(1), "MEMBER_VALUE0", "FY27",
                "VAR_ID1", m.group(2), "MEMBER_VALUE1", "Feb");
        String page = c.get("UserVariables.jsp" + Q);
        assertTrue(page, page.contains(shown));
        // The planning bean logs on directly, outside the web sessions. LogOff in the finally
        // block ends that log-on even if a call fails.
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        int adminId = planning.getUserID();
        try {
            // Writes and then changes a value of MyYear for user id adminId + 1, a different user.
            // The administrator's own two values must not be touched.
            planning.setUserVariableValue(adminId + 1, Integer.parseInt(m.group(1)), planning.getDimMember(38, "FY27"));
            planning.setUserVariableValue(adminId + 1, Integer.parseInt(m.group(1)), planning.getDimMember(38, "FY26"));
        } finally {
            planning.LogOff();
        }
        // A new session re-reads the values from scratch, so a value held only in the first
        // session would not satisfy this check.
        page = admin().get("UserVariables.jsp" + Q);
        assertTrue(page, page.contains(shown));
        try (Connection con = appDb();
             ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM HSP_USER_VARIABLE_VALUE WHERE USER_ID = " + adminId)) {
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    /**
     * HspDataLoadManagement: Account's driver members (two years) saved and shown, then replaced by
     * one; a member that does not exist is refused and leaves the saved ones.
     */
    @Test
    public void dataLoadDriverMembersSaved() throws Exception {
        PlanningWebApp.Client c = admin();
        // Account (32) driven by Year (38) with members FY26 and FY27; the members are posted as
        // one comma-separated string.
        String page = c.post("servlet/HspDataLoadManagement" + Q, "ACTION", "SAVE", "SelectDataloadDims", "32",
                "SelectDriverDims", "38", "DRIVER_MEMBERS", "FY26,FY27");
        assertTrue(page, page.contains(MSGS.MSG_DRIVER_DATALOAD_MEMBERS_SAVED));
        assertTrue(page, page.contains("<ul class=\"drivers\"><li>FY26</li><li>FY27</li></ul>"));
        // A list that contains a member that does not exist is refused as a whole: even FY26,
        // which does exist, is not saved alone, and the earlier pair stays shown.
        page = c.post("servlet/HspDataLoadManagement" + Q, "ACTION", "SAVE", "SelectDataloadDims", "32",
                "SelectDriverDims", "38", "DRIVER_MEMBERS", "FY26,NoSuchYear");
        assertTrue(page, page.contains(MSGS.MSG_CANNOT_SAVE_DRIVER_DATALOAD_MEMBERS));
        assertTrue(page, page.contains("<ul class=\"drivers\"><li>FY26</li><li>FY27</li></ul>"));
        // A valid one-member list replaces the pair entirely rather than being merged with it.
        page = c.post("servlet/HspDataLoadManagement" + Q, "ACTION", "SAVE", "SelectDataloadDims", "32",
                "SelectDriverDims", "38", "DRIVER_MEMBERS", "FY27");
        assertTrue(page, page.contains("<ul class=\"drivers\"><li>FY27</li></ul>"));
    }

    /** The help links (HspBaseMsgs' prefixes) appended to HspPath.properties' DOC_PATH name files. */
    @Test
    public void helpLinksLeadToFilesUnderDocPath() throws Exception {
        // HspPath.properties is loaded through HspUtils; DOC_PATH is trimmed so stray spaces in
        // the file do not break the path.
        Properties path = HspUtils.loadProperties("HspPath.properties");
        String docPath = path.getProperty("DOC_PATH").trim();
        // The prefix is joined to DOC_PATH without a separator, so any separator between them has
        // to come from DOC_PATH or from the prefix itself.
        assertTrue(new File(docPath + MSGS.URL_ADMIN_HELP_PREFIX + "index.html").isFile());
        assertTrue(new File(docPath + MSGS.URL_USER_HELP_PREFIX + "index.html").isFile());
    }

    /** HspHelp without a user logged on to the application sends the browser to the log-on page. */
    @Test
    public void helpWithoutLogOnGoesToLogOnPage() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        // NoApp names no application, so no session exists for it; the log-on page comes back with
        // status 200.
        String page = client.get("help/" + "en/planning/admin/index.html?Application=NoApp");
        assertEquals(200, client.status);
        assertTrue(page, page.contains("<title>Log On</title>"));
    }

    /** HspCUTester and HspUIHelperServlet send a request without a log-on to the log-on page. */
    @Test
    public void cuTesterAndUIHelperWithoutLogOnGoToLogOnPage() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        // Each servlet is called without any log-on and must answer with the log-on page rather
        // than perform the action, here ClearAll.
        String page = client.post("servlet/HspCUTester", "Application", "NoApp", "ACTION", "ClearAll");
        assertTrue(page, page.contains("<title>Log On</title>"));
        page = client.get("servlet/HspUIHelperServlet?Application=NoApp");
        assertTrue(page, page.contains("<title>Log On</title>"));
    }

    /** HspProcessManagementWizardManager and HspReportAppMapping without a log-on go to the log-on page. */
    @Test
    public void processManagementAndReportMappingWithoutLogOnGoToLogOnPage() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        // The actions CreatePMHierarchy and CREATE_CUBELINK are posted without a log-on; neither
        // may run, and both must answer with the log-on page.
        String page = client.post("servlet/HspProcessManagementWizardManager", "Application", "NoApp", "ACTION", "CreatePMHierarchy");
        assertTrue(page, page.contains("<title>Log On</title>"));
        page = client.post("servlet/HspReportAppMapping", "Application", "NoApp", "ACTION", "CREATE_CUBELINK");
        assertTrue(page, page.contains("<title>Log On</title>"));
    }

    /** HspReportingServlet without a log-on shows the error pop-up with the invalid-session message. */
    @Test
    public void reportingWithoutLogOnShowsInvalidSession() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        // This servlet, unlike those above, answers with the invalid-session message rather than
        // the log-on page.
        String page = client.get("servlet/HspReportingServlet?Application=NoApp");
        assertTrue(page, page.contains(MSGS.MSG_INVALID_SESSION));
    }

    /** HspMIServlet: no action, and a token that logs no one on, each answer the hub's error code. */
    @Test
    public void modelInterfaceReportsMissingActionAndFailedLogOn() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        // Posted with a project but no action: the answer carries status 550 with the
        // HUB_CREATE_DIM_FIRST text.
        String answer = client.post("servlet/HspMIServlet/", "project", "NoApp");
        assertEquals(550, client.status);
        assertTrue(answer, answer.contains(MSGS.HUB_CREATE_DIM_FIRST));
        // With an action present but a token that authenticates no one, the same status 550
        // carries the log-on failure text instead.
        answer = client.post("servlet/HspMIServlet/", "action", "directory", "project", "NoApp", "sso_token", "bogus");
        assertEquals(550, client.status);
        assertTrue(answer, answer.contains(MSGS.HUB_SSO_LOGIN_FAILURE));
        // A language and a country without a variant give the messages of that locale.
        answer = client.post("servlet/HspMIServlet/", "project", "NoApp", "lang", "en", "cntry", "US");
        assertEquals(550, client.status);
        assertTrue(answer, answer.contains(MSGS.HUB_CREATE_DIM_FIRST));
    }

    /**
     * PlanningDMEAdapter answers a request without a token, and one for an application that does
     * not exist, each with one fatal error and its text.
     */
    @Test
    public void dmeAdapterReportsFailedLogOn() throws Exception {
        // The project and, in the second call, the token travel as request headers, not in the
        // body; post() sets them through the header arguments.
        String answer = read(post("servlet/PlanningDMEAdapter", "", "Interop-Project", "NoApp"));
        assertTrue(answer, answer.contains("NUM_FATAL_ERRORS:1"));
        assertTrue(answer, answer.contains("Unsuccessful logon."));
        // With a token present, the failure reported is the missing application name, not the
        // log-on; both cases count exactly one fatal error.
        answer = read(post("servlet/PlanningDMEAdapter", "", "sso-token", "bogus", "Interop-Project", "NoApp"));
        assertTrue(answer, answer.contains("NUM_FATAL_ERRORS:1"));
        assertTrue(answer, answer.contains(MSGS.MSG_APP_NAME_NULL));
    }

    /** HspDataTransfer puts a failed log-on into the hub's error headers. */
    @Test
    public void dataTransferReportsFailedLogOnInHeaders() throws Exception {
        // The form body's rows value is percent-encoded; it decodes to "Account=A1,A2".
        HttpURLConnection con = post("servlet/HspDataTransfer", "project=NoApp&rows=Account%3DA1%2CA2");
        // The body is read only so the response completes; the outcome is checked in the two
        // headers.
        read(con);
        assertEquals(MSGS.LABEL_XFER_LOGIN_ERROR, con.getHeaderField("Interop-Data-Error-Code"));
        assertEquals("Unsuccessful logon.", con.getHeaderField("Interop-Data-Error-Text"));
    }

    /**
     * HspLCMServlet: no action, an unknown token, and an administrator's token without the
     * artefact query each end in status 500 with their own message.
     */
    @Test
    public void lifecycleReportsEachMissingPart() throws Exception {
        // Each of the three calls omits one more piece than the next: first the action, then a
        // valid token, then the artifact query. Each must stop with its own message and status
        // 500.
        HttpURLConnection con = post("servlet/HspLCMServlet", "application=NoApp");
        assertEquals(500, con.getResponseCode());
        assertTrue(read(con).contains("The parameter action is empty."));
        con = post("servlet/HspLCMServlet", "action=createApp&application=NewApp&sso_token=bogus");
        assertEquals(500, con.getResponseCode());
        assertTrue(read(con).contains(MSGS.HUB_SSO_LOGIN_FAILURE));
        String token = adminToken();
        // The token is URL-encoded because it goes into the query string, where characters such as
        // + or = would otherwise change its meaning.
        con = post("servlet/HspLCMServlet", "action=createApp&application=NewApp&sso_token=" + URLEncoder.encode(token, "UTF-8"));
        assertEquals(500, con.getResponseCode());
        assertTrue(read(con).contains(MSGS.MSG_LCM_ERROR__ARTIFACT_QUERY_PARAM_MISSING));
    }

    private static String adminToken() throws Exception {
        // Authenticates admin through the security system that CSSSystem.getInstance returns, with
        // empty option maps, and hands back the session token that the lifecycle and
        // model-interface servlets accept.
        return CSSSystem.getInstance(new HashMap(), null).authenticate(new HashMap(), "admin", "password").getToken();
    }

    /** HspMIServlet with an administrator's token: the application's dimensions listed, and Year exported. */
    @Test
    public void modelInterfaceListsAndExportsDimensions() throws Exception {
        // The project and token parameters are appended to every model-interface body; the string
        // starts with "&" so it can follow the action.
        String logOn = "&project=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8");
        // The directory action lists the application's dimensions as resources named
        // "<Dimension>.Dimension".
        HttpURLConnection con = post("servlet/HspMIServlet/", "action=directory" + logOn);
        String answer = read(con);
        assertEquals(200, con.getResponseCode());
        assertTrue(answer, answer.contains("<resource name=\"Account.Dimension\"") && answer.contains("<resource name=\"Year.Dimension\""));
        // The dimension id appears both in the path and as dimId; 38 is the year dimension, and
        // its export must carry both years.
        con = post("servlet/HspMIServlet/38?dimId=38", "action=export" + logOn);
        answer = read(con);
        assertEquals(200, con.getResponseCode());
        assertTrue(answer, answer.contains("dimensionName=\"Year\"") && answer.contains("FY26") && answer.contains("FY27"));
    }

    /** HspMIServlet's export of Entity keeps a character outside the Basic Multilingual Plane in a member's alias. */
    @Test
    public void modelInterfaceExportKeepsAnEmojiInAnAlias() throws Exception {
        PlanningWebApp.Client c = admin();
        c.get("MemberPropEdit.jsp" + Q + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        // The alias ends in one character outside the Basic Multilingual Plane, written as two
        // UTF-16 code units. Losing or splitting either unit in storage or export would break the
        // match below.
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                "memberName", "Sunny", "dataStorageType", "0", "plan1", "true", "alias0", "Sunny \uD83D\uDE00");
        String logOn = "&project=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8");
        String xml = read(post("servlet/HspMIServlet/33?dimId=33", "action=export" + logOn));
        // Expects the character itself in the XML, not a numeric entity, inside the Default alias
        // table.
        assertTrue(xml, xml.contains("<Alias table=\"Default\" >Sunny \uD83D\uDE00</Alias>"));
    }

    /**
     * HspLCMServlet with an administrator's token: the data load settings (Account driven by two
     * years) exported as a zip, changed through the program, imported back and shown as exported.
     */
    @Test
    public void lifecycleExportsAndImportsDataLoadSettings() throws Exception {
        PlanningWebApp.Client c = admin();
        // Sets the state to export: Account driven by FY26 and FY27. Other tests change the same
        // settings, so this save comes first here.
        c.post("servlet/HspDataLoadManagement" + Q, "ACTION", "SAVE", "SelectDataloadDims", "32", "SelectDriverDims", "38",
                "DRIVER_MEMBERS", "FY26,FY27");
        String artifacts = "<artifactList><resource displayName=\"Data Load Settings\" artifactId=\"Data Load Settings\" "
                + "parentPath=\"/Configuration\" type=\"Data Load Settings\"/></artifactList>";
        // The three lifecycle calls of one flow (begin, do, end) share the lcm_migrationCtx value
        // that ties them together; each flow in this class uses its own context name, here exp1
        // and imp1.
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=";
        read(post(lcm + "exp1&action=beginExport", ""));
        HttpURLConnection con = post(lcm + "exp1&action=doExport", "");
        // doExport answers with the zip itself; its bytes are kept so the same archive can be
        // imported later unchanged.
        byte[] zip = con.getInputStream().readAllBytes();
        String entry = "";
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            // The archive's first entry has to be the data load settings file under
            // /Configuration.
            assertEquals("/Configuration/Data Load Settings.xml", in.getNextEntry().getName());
            entry = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(entry, entry.contains("<dataLoadDimension baseDim=\"Account\" driverDim=\"Year\" >")
                && entry.contains("<driverMembers>FY26,FY27</driverMembers>"));
        assertTrue(read(post(lcm + "exp1&action=endExport", "")).contains("<lcm_status/>"));
        // Changes the settings to FY27 alone after the export, so only the import can bring FY26
        // back.
        c.post("servlet/HspDataLoadManagement" + Q, "ACTION", "SAVE", "SelectDataloadDims", "32", "SelectDriverDims", "38",
                "DRIVER_MEMBERS", "FY27");
        read(post(lcm + "imp1&action=beginImport", ""));
        // The zip body overrides the default form content type through the header arguments.
        read(post(lcm + "imp1&action=doImport", zip, "Content-Type", "application/octet-stream"));
        assertTrue(read(post(lcm + "imp1&action=endImport", "")).contains("<lcm_status/>"));
        // CHANGE_DATA_LOAD_DIM re-displays the saved drivers for Account and Year without saving
        // anything, so the page shows what the import left.
        String page = c.post("servlet/HspDataLoadManagement" + Q, "ACTION", "CHANGE_DATA_LOAD_DIM", "SelectDataloadDims", "32",
                "SelectDriverDims", "38");
        assertTrue(page, page.contains("<ul class=\"drivers\"><li>FY26</li><li>FY27</li></ul>"));
    }

    /**
     * HspLCMServlet's import of a business rule (/Global Artifacts/Business Rules/Rules), deployed
     * through the calc manager's web application (its stand-in): the rule is listed on Plan1.
     */
    @Test
    public void lifecycleImportsABusinessRule() throws Exception {
        String artifacts = "<artifactList><resource displayName=\"LcmRule\" artifactId=\"LcmRule\" "
                + "parentPath=\"/Global Artifacts/Business Rules/Rules\" type=\"Rule\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=imp3&action=";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // The archive is built in memory with a single rule entry whose path matches the
        // artifact's parentPath plus its name; the zip stream has to close before its bytes are
        // complete.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Global Artifacts/Business Rules/Rules/LcmRule.xml"));
            // The rule's location names this application and Plan1, which is where the rule should
            // then be listed.
            out.write(("<objects><object type=\"RULES\" name=\"LcmRule\" location=\"ns/localhost/" + APP
                    + "/Plan1\" script=\"CALC ALL;\"/></objects>").getBytes(StandardCharsets.UTF_8));
        }
        read(post(lcm + "beginImport", ""));
        read(post(lcm + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        String status = read(post(lcm + "endImport", ""));
        assertTrue(status, status.contains("<lcm_status/>"));
        // The rule listing for plan type 1 and rule type 4 must show LcmRule, reported there as
        // type 0.
        String page = admin().post("servlet/HspCalcMgrServlet" + Q, "SelectedPlanType", "1", "SelectedRuleType", "4");
        assertTrue(page, page.contains("<li>LcmRule (type 0)</li>"));
    }

    /**
     * HspLCMServlet's import of account annotations, one naming a scenario that does not exist:
     * the other is imported and the one is reported as failed.
     */
    @Test
    public void lifecycleImportReportsAnAnnotationOfAnUnknownMember() throws Exception {
        String artifacts = "<artifactList><resource displayName=\"Account Annotations\" artifactId=\"Account Annotations\" "
                + "parentPath=\"/Relational Data\" type=\"Account Annotations\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=imp7&action=";
        // A template with two slots, scenario and contents, filled twice; the first record names a
        // scenario that does not exist, the second names Scenario.
        String annotation = "<accountAnnotation><scenarioName>%s</scenarioName><versionName>BU Version_1</versionName>"
                + "<entityName>Entity</entityName><accountName>Account</accountName><contents>%s</contents></accountAnnotation>";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Relational Data/Account Annotations.xml"));
            out.write(("<accountAnnotations>" + String.format(annotation, "NoSuchScenario", "Lost") + String.format(annotation,
                    "Scenario", "Kept") + "</accountAnnotations>").getBytes(StandardCharsets.UTF_8));
        }
        read(post(lcm + "beginImport", ""));
        read(post(lcm + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        String status = read(post(lcm + "endImport", ""));
        // One of the two records fails, and the import still ends with a status rather than
        // aborting.
        assertTrue(status, status.contains("1 of 2 records failed to import."));
        // The table must hold exactly one row, Kept. This also means no other test may leave
        // account annotations in this application.
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT CONTENTS FROM HSP_ACCOUNT_DESC")) {
            assertTrue(rs.next());
            assertEquals("Kept", rs.getString(1));
            assertTrue(!rs.next());
        }
    }

    /**
     * HspLCMServlet's import of admin's access to Entity with an access right that does not
     * exist (after the users' migration that the import asks for): the entry is reported as failed.
     */
    @Test
    public void lifecycleImportReportsAnUnknownAccessRight() throws Exception {
        // The forced user migration runs first; the import depends on it.
        admin().post("servlet/HspSaveUserPrefs" + Q, "Action", "Force User Migration", "SettingMode", "1", "selectSettings", "1");
        String artifacts = "<artifactList><resource displayName=\"Users\" artifactId=\"Users\" "
                + "parentPath=\"/Security/Access Permissions\" type=\"Access\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=imp8&action=";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Security/Access Permissions/Users.xml"));
            // The access mode FULL is the unknown right; the entry itself names admin, Entity and
            // a member-level flag.
            out.write(("<acls><acl><name>admin</name><objectName>Entity</objectName><objectType>SL_DIMENSION</objectType>"
                    + "<accessMode>FULL</accessMode><flag>MEMBER</flag><isUser>Y</isUser></acl></acls>").getBytes(StandardCharsets.UTF_8));
        }
        read(post(lcm + "beginImport", ""));
        read(post(lcm + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        String status = read(post(lcm + "endImport", ""));
        // The single record fails, and the status gives the invalid-access-right reason.
        assertTrue(status, status.contains("1 of 1 records failed to import") && status.contains("Invalid Access right"));
    }

    /**
     * HspLCMServlet's import of a task list under /LcmParent/LcmBudget while a folder LcmBudget
     * stands at the top: the path's folders are made one under the other.
     */
    @Test
    public void lifecycleImportsATaskListIntoItsFolderPath() throws Exception {
        // Uses a separate application, TlApp, so the task-list folders of the shared application
        // do not affect this test.
        PlanningWebApp.createApplication("TlApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("TlApp");
        String tl = "servlet/HspTaskListManagement?Application=TlApp";
        // A folder LcmBudget is made directly under folder 16; the import must not reuse it for
        // the deeper path.
        c.post(tl, "ACTION", "CreateFolder", "FolderName", "LcmBudget", "ParentId", "16");
        c.post(tl, "ACTION", "CreateTaskList", "FolderId", "16", "ParentId", "16", "NewTaskListName", "LcmTasks");
        String lcm = "servlet/HspLCMServlet?application=TlApp&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=";
        // The template's slot extends the parentPath: empty for the export, "/LcmParent/LcmBudget"
        // for the import.
        String query = "<artifactList><resource displayName=\"LcmTasks\" artifactId=\"LcmTasks\" parentPath=\"/Global Artifacts/"
                + "Task Lists%s\" type=\"Task List\"/></artifactList>";
        String exp = lcm + URLEncoder.encode(String.format(query, ""), "UTF-8") + "&lcm_migrationCtx=exp5&action=";
        read(post(exp + "beginExport", ""));
        byte[] xml;
        // Only the first entry is read; its bytes become the content of the import's entry under
        // the new path.
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(post(exp + "doExport", "").getInputStream())) {
            in.getNextEntry();
            xml = in.readAllBytes();
        }
        read(post(exp + "endExport", ""));
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            // The entry path has to match the import query's parentPath followed by the list's
            // name.
            out.putNextEntry(new java.util.zip.ZipEntry("/Global Artifacts/Task Lists/LcmParent/LcmBudget/LcmTasks.xml"));
            out.write(xml);
        }
        String imp = lcm + URLEncoder.encode(String.format(query, "/LcmParent/LcmBudget"), "UTF-8") + "&lcm_migrationCtx=imp5&action=";
        read(post(imp + "beginImport", ""));
        read(post(imp + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        String status = read(post(imp + "endImport", ""));
        assertTrue(status, status.contains("<lcm_status/>"));
        String page = c.get("TaskList.jsp?Application=TlApp");
        // LcmParent must be a new folder directly under 16; its captured id then has to be the
        // folder that holds an LcmBudget. The top-level LcmBudget sits in folder 16, so it cannot
        // satisfy this check.
        java.util.regex.Matcher parent = java.util.regex.Pattern.compile("<li>(\\d+): LcmParent in folder 16</li>").matcher(page);
        assertTrue(page, parent.find() && page.contains(": LcmBudget in folder " + parent.group(1) + "</li>"));
    }

    /**
     * HspLCMServlet's export of a task list whose decision package task (imported) names a type
     * that the application does not have: the list is exported with the task.
     */
    @Test
    public void lifecycleExportsADecisionPackageTaskOfAnUnknownType() throws Exception {
        admin().post("servlet/HspTaskListManagement" + Q, "ACTION", "CreateTaskList", "FolderId", "16", "ParentId", "16",
                "NewTaskListName", "LcmDpTasks");
        // The context prefix ends with "&lcm_migrationCtx=", so each use appends a name: exp10,
        // exp11 and imp10 here.
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode("<artifactList><resource displayName=\"LcmDpTasks\" artifactId=\"LcmDpTasks\" "
                + "parentPath=\"/Global Artifacts/Task Lists\" type=\"Task List\"/></artifactList>", "UTF-8") + "&lcm_migrationCtx=";
        String[] xml = new String[2];
        // Two rounds: round 0 exports, injects the task and imports; round 1 exports again to see
        // what was kept.
        for (int i = 0; i < 2; i++) {
            String exp = lcm + "exp" + (10 + i) + "&action=";
            read(post(exp + "beginExport", ""));
            try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(post(exp + "doExport", "").getInputStream())) {
                // An export without entries leaves "" instead of failing, so the final assertion
                // reports the empty text.
                xml[i] = in.getNextEntry() == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            read(post(exp + "endExport", ""));
            if (i == 0) {
                java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                    out.putNextEntry(new java.util.zip.ZipEntry("/Global Artifacts/Task Lists/LcmDpTasks.xml"));
                    // The new task item goes just before the last "</TaskItem>" of the first
                    // export. The export therefore needs at least one task item; otherwise the
                    // index is -1 and substring throws.
                    int end = xml[0].lastIndexOf("</TaskItem>");
                    out.write((xml[0].substring(0, end) + "<TaskItem name=\"LcmPackage\" type=\"decisionPackageType\">"
                            + "<decisionPackageType>NoSuchType</decisionPackageType></TaskItem>" + xml[0].substring(end))
                            .getBytes(StandardCharsets.UTF_8));
                }
                String imp = lcm + "imp10&action=";
                read(post(imp + "beginImport", ""));
                read(post(imp + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
                String status = read(post(imp + "endImport", ""));
                assertTrue(status, status.contains("<lcm_status/>"));
            }
        }
        // The second export still has the task LcmPackage, with an empty type element in place of
        // the unknown type.
        assertTrue(xml[1], xml[1].contains("name=\"LcmPackage\"") && xml[1].contains("<decisionPackageType></decisionPackageType>"));
    }

    /**
     * HspLCMServlet's import of tablet access (/Relational Data) naming a form in a folder that
     * does not exist: the import ends with the invalid-form message.
     */
    @Test
    public void lifecycleTabletAccessOfAFormInAMissingFolderIsAnInvalidForm() throws Exception {
        String artifacts = "<artifactList><resource displayName=\"Tablet Access\" artifactId=\"Tablet Access\" "
                + "parentPath=\"/Relational Data\" type=\"Tablet Access\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=imp6&action=";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Relational Data/Tablet Access.xml"));
            // A single tablet-accessible form, LcmForm, whose parent folder NoFolder is not there.
            out.write("<tabletAccessibleArtifacts><artifact name=\"LcmForm\" parent=\"NoFolder\" artifactType=\"Form\"/></tabletAccessibleArtifacts>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        read(post(lcm + "beginImport", ""));
        read(post(lcm + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        String status = read(post(lcm + "endImport", ""));
        assertTrue(status, status.contains(MSGS.MSG_LCM_ERROR_INVALID_FORM));
    }

    /**
     * HspLCMServlet's import of planning units (/Relational Data): the first unit, with a history
     * entry, fails (no originator), the next one, without history, is saved and takes none.
     */
    @Test
    public void lifecyclePlanningUnitKeepsNoHistoryOfTheFailedUnitBeforeIt() throws Exception {
        PlanningWebApp.Client c = admin();
        // Both entities are created under Entity first, so neither unit fails for want of its
        // entity.
        for (String entity : new String[] {"PuFailed", "PuSaved"}) {
            c.get("MemberPropEdit.jsp" + Q + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                    "memberName", entity, "dataStorageType", "0", "plan1", "true");
        }
        String unit = "<planningUnit><scenarioName>Current</scenarioName><versionName>BU Version_1</versionName>"
                + "<entityName>%s</entityName>%s</planningUnit>";
        // PuFailed has a history entry but no originator; PuSaved has an originator and no
        // history. The order puts the failing unit first.
        String xml = "<planningUnits>" + String.format(unit, "PuFailed", "<log><authorName>admin</authorName><action>4</action>"
                + "<logSeq>1</logSeq></log>") + String.format(unit, "PuSaved", "<originatorName>admin</originatorName>") + "</planningUnits>";
        String artifacts = "<artifactList><resource displayName=\"Planning Units\" artifactId=\"Planning Units\" "
                + "parentPath=\"/Relational Data\" type=\"Planning Units\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=imp9&action=";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Relational Data/Planning Units.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        read(post(lcm + "beginImport", ""));
        read(post(lcm + "doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        String status = read(post(lcm + "endImport", ""));
        assertTrue(status, status.contains("1 of 2 records failed to import."));
        // Counts the history rows of PuSaved's unit, joining units to entities by object name.
        // Zero shows that the failed unit's entry was not attached to the next unit saved.
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM HSP_PUHISTORY H, "
                + "HSP_PLANNING_UNIT P, HSP_OBJECT O WHERE H.PLAN_UNIT_ID = P.PLAN_UNIT_ID AND P.ENTITY_ID = O.OBJECT_ID "
                + "AND O.OBJECT_NAME = 'PuSaved'")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    /**
     * HspLCMServlet's export of the application's Entity (a member with its alias, from the member
     * page), a smart list and a form with that member as its page, and their import into a new
     * application: the zip holds the outline loader's files, and in the new application the member
     * keeps its alias, the smart list is listed and the form opens on its edit page and for data entry.
     */
    @Test
    public void lifecycleExportsAndImportsDimensionsSmartListsAndForms() throws Exception {
        PlanningWebApp.Client c = admin();
        c.get("MemberPropEdit.jsp" + Q + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        // The member LcmEast gets the alias Eastern through alias0; the export and import below
        // should carry it.
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                "memberName", "LcmEast", "dataStorageType", "0", "plan1", "true", "alias0", "Eastern");
        // Saves the smart list LcmRating with one entry row: the v0x0 to v0x2 fields give its id
        // 1, name High and label "High rank".
        c.post("servlet/HspEnumManagement" + Q, "nWhichPage", "83", "ACTION", "SAVE_ENUM", "Mode", "EDIT", "EnumName", "LcmRating",
                "EnumLabel", "Rating", "EntryRows", "1", "v0x0", "1", "v0x1", "High", "v0x2", "High rank");
        // Starts a new form in folder 9; the wizard posts that follow are in the same session and
        // build on it.
        c.post("servlet/HspFormManagement" + Q, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "LcmForm", "PLAN_TYPE", "1");
        // Uses LcmEast as the form's page member, so the form can only be imported after the
        // member exists.
        c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "LcmEast", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0",
                "Scenario", "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String artifacts = "<artifactList><resource displayName=\"Entity\" artifactId=\"Entity\" parentPath=\"/Global Artifacts/"
                + "Common Dimensions/Standard Dimensions\" type=\"Entity Dimension\"/><resource displayName=\"LcmRating\" artifactId="
                + "\"LcmRating\" parentPath=\"/Global Artifacts/Smart Lists\" type=\"Smart List\"/><resource displayName=\"LcmForm\" "
                + "artifactId=\"LcmForm\" parentPath=\"/Plan Type/Plan1/Data Forms\" type=\"Data Form\"/></artifactList>";
        // The application name is the query's last parameter, so the same prefix serves exports
        // from AdminApp and imports into LcmApp.
        String lcm = "servlet/HspLCMServlet?sso_token=" + URLEncoder.encode(adminToken(), "UTF-8") + "&artifact_query="
                + URLEncoder.encode(artifacts, "UTF-8") + "&application=";
        read(post(lcm + APP + "&lcm_migrationCtx=exp4&action=beginExport", ""));
        byte[] zip = post(lcm + APP + "&lcm_migrationCtx=exp4&action=doExport", "").getInputStream().readAllBytes();
        HashMap<String, String> entries = new HashMap<String, String>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            // Every entry is read into the map by name; readAllBytes reads only the current entry.
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // String.valueOf turns a missing entry into "null", so a missing file fails the contains
        // check with the entry names as the message instead of throwing.
        assertTrue(entries.keySet().toString(), String.valueOf(entries.get("/Global Artifacts/Common Dimensions/Standard Dimensions/"
                + "Entity.csv")).contains("\nLcmEast, Entity, Eastern,") && String.valueOf(entries.get("/Global Artifacts/Smart Lists/"
                + "LcmRating.csv")).contains("LcmRating, addentry, , , , , 1, High, High rank")
                && entries.containsKey("/Plan Type/Plan1/Data Forms/LcmForm.xml"));
        String status = read(post(lcm + APP + "&lcm_migrationCtx=exp4&action=endExport", ""));
        assertTrue(status, status.contains("<lcm_status/>"));
        // The new application, LcmApp, also gets a workforce plan type, like the source.
        PlanningWebApp.createApplication("LcmApp", null, false, "Custom", "PlanWF", "true", "PLAN_WF_NAME", "Workforce");
        read(post(lcm + "LcmApp&lcm_migrationCtx=imp4&action=beginImport", ""));
        read(post(lcm + "LcmApp&lcm_migrationCtx=imp4&action=doImport", zip, "Content-Type", "application/octet-stream"));
        status = read(post(lcm + "LcmApp&lcm_migrationCtx=imp4&action=endImport", ""));
        assertTrue(status, status.contains("<lcm_status/>"));
        String logOn = "&project=LcmApp&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8");
        String xml = read(post("servlet/HspMIServlet/33?dimId=33", "action=export" + logOn));
        int at = xml.indexOf("<Member name=\"LcmEast\"");
        // The substring stops at that member's closing tag, so the alias found really belongs to
        // LcmEast and not to a later member.
        assertTrue(xml, at >= 0 && xml.substring(at, xml.indexOf("</Member>", at)).contains("<Alias table=\"Default\" >Eastern</Alias>"));
        PlanningWebApp.Client b = new PlanningWebApp.Client();
        b.logOn("LcmApp");
        assertTrue(b.get("Enumerations.jsp?Application=LcmApp").contains(": LcmRating"));
        // The form's id in LcmApp is taken from the listing, because the import may give it a
        // different id than in the source.
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("<li>(\\d+): LcmForm</li>")
                .matcher(b.get("LaunchPlanningCentral.jsp?Application=LcmApp"));
        assertTrue(form.find());
        String page = b.post("servlet/HspFormManagement?Application=LcmApp", "ACTION", "EditForm", "FORMID", form.group(1));
        // The edit page shows page dimension 33 with LcmEast, so the form's link to the member
        // survived the import.
        assertTrue(page, page.contains("Page 33: LcmEast"));
        page = b.get("EnterData.jsp?Application=LcmApp&Form=LcmForm");
        assertTrue(page, page.contains("LcmForm LcmEast (form"));
    }

    /**
     * HspSaveWFPrefs on the workforce plan type: FICA and automatic links saved on and shown, then
     * off; a custom rule that is not among the workforce rules is refused.
     */
    @Test
    public void workforcePreferencesSavedAndShownAgain() throws Exception {
        PlanningWebApp.Client c = admin();
        // Saves FICA and automatic links on, together with 80 hours per pay period.
        String page = c.post("servlet/HspSaveWFPrefs" + Q, "Action", "Save", "setFICA", "true", "setAutoLinks", "true",
                "HoursPerPayPeriod", "80");
        assertTrue(page, page.contains(MSGS.MSG_PREFERENCES_SAVED) && page.contains("name=\"setFICA\" value=\"true\"")
                && page.contains("name=\"setAutoLinks\" value=\"true\""));
        // The second save turns FICA off and leaves automatic links on; the page read afterwards
        // must show both.
        c.post("servlet/HspSaveWFPrefs" + Q, "Action", "Save", "setFICA", "false", "setAutoLinks", "true");
        page = c.get("WFUserPreferences.jsp" + Q);
        assertTrue(page, page.contains("name=\"setFICA\" value=\"false\"") && page.contains("name=\"setAutoLinks\" value=\"true\""));
        // SetScreenCount 1 gives one screen, numbered 0: a custom rule of type 1 named NoSuchRule,
        // which is not a workforce rule, so the whole save is refused.
        page = c.post("servlet/HspSaveWFPrefs" + Q, "Action", "Save", "SetScreenCount", "1", "setScreenId0", "1",
                "RuleType0", "1", "BusinessRuleName0", "NoSuchRule");
        assertTrue(page, page.contains(MSGS.MSG_INVALID_RULE_TYPE_SELECTION));
    }

    /**
     * HspCUTester: two smart list files in the application's CU folder read and compared (both
     * new to the application), then the results cleared.
     */
    @Test
    public void cuTesterComparesSmartListFiles() throws Exception {
        // Files go under the instance location in CU/<application>/SmartLists; mkdirs creates any
        // missing folders and does nothing if they exist.
        File folder = new File(HspUtils.getEPMPlanningInstanceLocation(), "CU/" + APP + "/SmartLists");
        folder.mkdirs();
        Files.write(new File(folder, "Ratings.xml").toPath(), "<smartList name=\"Ratings\"/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "Regions.xml").toPath(), "<smartList name=\"Regions\"/>".getBytes(StandardCharsets.UTF_8));
        PlanningWebApp.Client c = admin();
        // LoadSLXmls has to run first: the compare works on what the load put into the session.
        assertTrue(c.post("servlet/HspCUTester" + Q, "ACTION", "LoadSLXmls").contains("Loaded Smart List XMLs successfully"));
        String page = c.post("servlet/HspCUTester" + Q, "ACTION", "CompareSLXmls");
        // The names appear as escaped markup (&gt;Ratings&lt;) within the ENUM_HTML output, listed
        // among the new artifacts.
        assertTrue(page, page.contains("ENUM_HTML: ") && page.contains("New Artifacts List")
                && page.contains("&gt;Ratings&lt;") && page.contains("&gt;Regions&lt;"));
        page = c.post("servlet/HspCUTester" + Q, "ACTION", "ClearAll");
        // After ClearAll the compare output must be gone from the session.
        assertTrue(page, page.contains("Cleared all CU session variables") && !page.contains("ENUM_HTML"));
    }

    /**
     * HspUIHelperServlet: the switch to the task-list mode fails with no task list; HspHelp serves
     * the administrator's and the user's help pages, and a page that is not there is not found.
     */
    @Test
    public void uiHelperAndHelpWithAdministrator() throws Exception {
        PlanningWebApp.Client c = admin();
        // The client's cookies stay the default handler's, so this request is in admin's session.
        HttpURLConnection con = (HttpURLConnection) new URL(PlanningWebApp.start() + "servlet/HspUIHelperServlet" + Q
                + "&ACTION=SWITCH_USER_MODE&SWITCH_TO=0").openConnection();
        // The redirect is not followed, so Location can be read from this response; asking for the
        // header sends the request.
        con.setInstanceFollowRedirects(false);
        String to = con.getHeaderField("Location");
        // Both flags must be in the target: the switch was attempted and it failed.
        assertTrue(to, to.contains("LaunchPlanningCentral.jsp") && to.contains("USER_MODE_SWITCH_FAILED=true")
                && to.contains("USER_MODE_SWITCHED=true"));
        String page = c.get("help/" + MSGS.URL_ADMIN_HELP_PREFIX + "index.html" + Q);
        assertTrue(page, c.status == 200 && page.contains("Planning administration help"));
        page = c.get("help/" + MSGS.URL_USER_HELP_PREFIX + "index.html" + Q);
        assertTrue(page, c.status == 200 && page.contains("Planning user help"));
        // A missing page under the help folder answers 404 rather than a log-on or error page.
        c.get("help/" + MSGS.URL_ADMIN_HELP_PREFIX + "nosuch.html" + Q);
        assertEquals(404, c.status);
    }

    /**
     * HspImageLoaderServlet: an owner without an image gets an empty answer; an image added to
     * admin's exported user preferences (after the users' migration that the import asks for)
     * and imported through the lifecycle servlet comes back byte for byte.
     */
    @Test
    public void userImageImportedAndLoaded() throws Exception {
        PlanningWebApp.Client c = admin();
        // Saving preferences first gives admin a preference row with no image.
        c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Save", "Email", "admin@example.com", "pageElements", "25");
        // With no image stored, the image servlet answers 200 with an empty body.
        assertEquals(0, image(c).length);
        // The forced user migration comes before the export and import.
        c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Force User Migration", "SettingMode", "1", "selectSettings", "1");
        String artifacts = "<artifactList><resource displayName=\"User Preferences\" artifactId=\"User Preferences\" "
                + "parentPath=\"/Configuration\" type=\"User Preferences\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=";
        read(post(lcm + "exp2&action=beginExport", ""));
        String prefs;
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(post(lcm + "exp2&action=doExport", "").getInputStream())) {
            assertEquals("/Configuration/User Preferences.xml", in.getNextEntry().getName());
            prefs = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        read(post(lcm + "exp2&action=endExport", ""));
        // Ten bytes used as the image file's content; only their byte-for-byte return is checked.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1 };
        // The export's empty file-name element is the anchor where the name and the Base64 content
        // are put in.
        assertTrue(prefs, prefs.contains("<UserImageFileName></UserImageFileName>"));
        // The image is written Base64-encoded in a new UserImageFile element right after the file
        // name.
        prefs = prefs.replace("<UserImageFileName></UserImageFileName>", "<UserImageFileName>admin.png</UserImageFileName>"
                + "<UserImageFile>" + java.util.Base64.getEncoder().encodeToString(png) + "</UserImageFile>");
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Configuration/User Preferences.xml"));
            out.write(prefs.getBytes(StandardCharsets.UTF_8));
        }
        read(post(lcm + "imp2&action=beginImport", ""));
        read(post(lcm + "imp2&action=doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        assertTrue(read(post(lcm + "imp2&action=endImport", "")).contains("<lcm_status/>"));
        // The servlet returns the image from the import, compared byte for byte.
        org.junit.Assert.assertArrayEquals(png, image(c));
    }

    /** admin's image as HspImageLoaderServlet sends it (the client's cookies are the default handler's). */
    private static byte[] image(PlanningWebApp.Client c) throws Exception {
        // The preferences page is loaded in admin's session before the image is asked for.
        c.get("WFUserPreferences.jsp" + Q);
        // ownerId 50001 is the same user id as the jobs inserted before the tests.
        HttpURLConnection con = (HttpURLConnection) new URL(PlanningWebApp.start() + "servlet/HspImageLoaderServlet" + Q
                + "&ownerId=50001").openConnection();
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** HspReportingServlet: the form definition report of a form made through the wizard, as a PDF. */
    @Test
    public void formDefinitionReportIsAPdf() throws Exception {
        PlanningWebApp.Client c = admin();
        c.post("servlet/HspFormManagement" + Q, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Staffing",
                "FORM_DESC", "Staffing form", "PLAN_TYPE", "1");
        // Columns are the period members BegBalance and YearTotal, rows Account, page Entity, and
        // point of view Scenario, BU Version_1 and FY26.
        c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "1", "ACTION", "NEXT",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        assertTrue(c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "3", "ACTION", "SAVE").contains("The form has been saved."));
        // FORM_REPORT answers with a frame page; the PDF itself comes from the FRAMEVIEW request
        // that follows in the same session.
        String page = c.post("servlet/HspReportingServlet" + Q, "ACTION", "FORM_REPORT", "SelectedForms", "Staffing");
        assertTrue(page, page.contains("<h1>PDFReport</h1>"));
        page = c.get("servlet/HspReportingServlet" + Q + "&FRAMEVIEW=true");
        // The message shows at most the first 300 characters; Math.min keeps shorter pages from
        // throwing. A PDF starts with "%PDF-" and, trimmed, ends with "%%EOF".
        assertTrue(page.substring(0, Math.min(page.length(), 300)), page.startsWith("%PDF-") && page.trim().endsWith("%%EOF"));
    }

    /** The job console lists the jobs that clearing cell details starts (two runs), and filters them by type. */
    @Test
    public void jobConsoleListsJobsTheProgramStarts() throws Exception {
        PlanningWebApp.Client c = admin();
        // Two runs, one for Entity (33) and one for Scenario (31); each validates its query before
        // clearing, in that order.
        for (String[] dim : new String[][] { { "33", "Entity" }, { "31", "Scenario" } }) {
            c.post("servlet/HspClearCellDetailsServlet" + Q, "ACTION", "VALIDATE_CLEAR_QUERY", "PlanType", "1",
                    "ClearCellText", "on", "DIM_COUNT", "1", "DIM_SEL_0", dim[0], "DIM_TXT_0", dim[1]);
            assertTrue(c.post("servlet/HspClearCellDetailsServlet" + Q, "ACTION", "CLEAR_CELL_DETAILS", "ClearEssbaseValue", "true")
                    .contains("The Cell details have been successfully cleared."));
        }
        // Filters the console by job type 2, which must leave out Copy Plan (type 3).
        String page = c.post("servlet/HspJobStatusServlet" + Q, "JobType", "2");
        assertTrue(page, page.contains("<td>Clear Cell Details</td><td>2</td><td>2</td>")
                && page.contains("ClearCellRequest( {Entity}{Entity} )") && page.contains("ClearCellRequest( {Scenario}{Scenario} )")
                && !page.contains("Copy Plan"));
        // split with limit -1 keeps empty trailing pieces, so pieces minus one counts occurrences:
        // two occurrences give three pieces, so 3 - 1 = 2.
        assertEquals(page, 2, page.split("<td>Clear Cell Details</td>", -1).length - 1);
    }


    /**
     * HspLCMServlet's createApp from an application definition with two ASO plan types besides
     * Plan1 and Plan2: both cubes are added after the application (HspCubeAction), and each keeps
     * its OLAP application and cube when the application is loaded anew from its repository.
     */
    @Test
    public void lifecycleCreatesAnApplicationWithTwoASOPlanTypes() throws Exception {
        String app = "AsoApp";
        // Repeats the first steps of the wizard by hand, log-on and data source, without going
        // through the wizard's other pages; the lifecycle createApp builds the application
        // instead.
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin", "Password", PlanningWebApp.webPassword("password"));
        String url = "jdbc:h2:file:" + new File(new File(System.getProperty("cms.dir")).getParentFile(), app).getAbsolutePath()
                .replace('\\', '/') + ";MODE=Oracle";
        c.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA", "txtServer", "localhost",
                "txtDatabaseName", app, "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl", url, "txtEssbaseServer", "localhost",
                "txtEssbaseUser", "admin", "txtEssbasePassword", "password", "txtDatasourceName", app + "DS", "txtDatasourceDescription", app);
        Properties registry = new Properties();
        try (InputStream in = new java.io.FileInputStream(System.getProperty("hit.registry.file"))) {
            registry.load(in);
        }
        try (Connection con = DriverManager.getConnection(registry.getProperty("sysdb.jdbcUrl"),
                registry.getProperty("sysdb.userName"), registry.getProperty("sysdb.password"))) {
            // Registers ASOAPP_JDBC_URL, the same upper-cased name the wizard path uses, with the
            // next property id.
            con.createStatement().executeUpdate("INSERT INTO HSPSYS_PROPERTIES (PROPERTY_ID, OBJECT_ID, PROPERTY_NAME, PROPERTY_VALUE) "
                    + "SELECT NVL(MAX(PROPERTY_ID), 0) + 1, 0, 'ASOAPP_JDBC_URL', '" + url + "' FROM HSPSYS_PROPERTIES");
        }
        // Plan1 and Plan2 are block storage; the loop appends the two ASO plan types.
        StringBuilder plans = new StringBuilder("<ValidForPlan1>Y</ValidForPlan1><Plan1Name>Plan1</Plan1Name><Plan1Type>BSO</Plan1Type>"
                + "<ValidForPlan2>Y</ValidForPlan2><Plan2Name>Plan2</Plan2Name><Plan2Type>BSO</Plan2Type>");
        // Each row holds number, name, cube and OLAP application name. For {"3", "Rpt", "RptCube",
        // "asoRpt"} this appends
        // <ValidForPlan3>Y</ValidForPlan3><Plan3Name>Rpt</Plan3Name><Plan3Type>ASO</Plan3Type><Plan3CubeName>RptCube</Plan3CubeName><Plan3AppName>asoRpt</Plan3AppName>.
        for (String[] p : new String[][] { { "3", "Rpt", "RptCube", "asoRpt" }, { "4", "Cons", "ConsCube", "asoCons" } }) {
            plans.append("<ValidForPlan" + p[0] + ">Y</ValidForPlan" + p[0] + "><Plan" + p[0] + "Name>" + p[1] + "</Plan" + p[0] + "Name><Plan"
                    + p[0] + "Type>ASO</Plan" + p[0] + "Type><Plan" + p[0] + "CubeName>" + p[2] + "</Plan" + p[0] + "CubeName><Plan" + p[0]
                    + "AppName>" + p[3] + "</Plan" + p[0] + "AppName>");
        }
        // The definition names the data source AsoAppDS created above and the application AsoApp;
        // the calendar starts in 2026 with two years.
        String definition = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><application datasource=\"AsoAppDS\" instanceName=\"Default\" "
                + "name=\"AsoApp\" extXactEnabled=\"false\" description=\"aso\" dpBREnabled=\"false\" project=\"\" calculationModule="
                + "\"CALCULATION_MANAGER\"><PlanningAppType>GENERAL</PlanningAppType><Calendar><BaseTimePeriod>12 Months</BaseTimePeriod>"
                + "<WeeksDistribution>Even</WeeksDistribution><AppStartYear>2026</AppStartYear><FiscalYearStartDate>SameCalendarYear"
                + "</FiscalYearStartDate><StartMonth>Jan</StartMonth><NumberOfYear>2</NumberOfYear><AllYearsParent>N</AllYearsParent>"
                + "</Calendar><Currencies><DefaultCurrency>USD</DefaultCurrency><MultiCurrency>N</MultiCurrency></Currencies><PlanTypes>"
                + plans + "</PlanTypes></application>";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Configuration/Properties/Application Definition.xpad"));
            out.write(definition.getBytes(StandardCharsets.UTF_8));
        }
        String artifacts = "<artifactList><optionInfo name=\"DataSourceName\" value=\"AsoAppDS\"/><optionInfo name=\"AppGroupName\" "
                + "value=\"Unassigned Project\"/><resource displayName=\"Application Definition\" artifactId=\"Application Definition\" "
                + "parentPath=\"/Configuration/Properties\" type=\"Planning AppDefinition\"/></artifactList>";
        // createApp takes the zip as the body of a single call, with no begin or end step.
        String answer = read(post("servlet/HspLCMServlet?action=createApp&application=" + app + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8"), zip.toByteArray(), "Content-Type", "application/octet-stream"));
        // All whitespace is removed before comparing, so only an empty status element counts,
        // however it is formatted.
        assertTrue(answer, answer.replaceAll("\\s", "").equals("<?xmlversion=\"1.0\"encoding=\"UTF-8\"?><lcm_status></lcm_status>"));
        // Reloads the application so the cube details come from the repository rather than from
        // what the create step kept.
        PlanningWebApp.reload(app);
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", app);
        try {
            // Both pairs are joined into one string, so a single assertion reports them together,
            // for example "asoRpt/RptCube;asoCons/ConsCube".
            assertEquals("asoRpt/RptCube;asoCons/ConsCube", planning.getCube("RptCube").getAppName() + "/" + planning.getCube("RptCube").getCubeName()
                    + ";" + planning.getCube("ConsCube").getAppName() + "/" + planning.getCube("ConsCube").getCubeName());
        } finally {
            planning.LogOff();
        }
    }

    /** Posts the form body with the given request headers (name, value, ...). */
    private static HttpURLConnection post(String path, String body, String... headers) throws Exception {
        // Encodes the body as UTF-8 and delegates to the byte version.
        return post(path, body.getBytes(StandardCharsets.UTF_8), headers);
    }

    /** Posts the bytes as a form, or with the Content-Type among the headers. */
    private static HttpURLConnection post(String path, byte[] body, String... headers) throws Exception {
        // Uses the default connection handler, so any cookies the clients hold there go with the
        // request.
        HttpURLConnection con = (HttpURLConnection) new URL(PlanningWebApp.start() + path).openConnection();
        // Form encoding is the default; a Content-Type among the headers replaces it because it is
        // set afterwards.
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Headers come in name and value pairs; with an odd count the last name is ignored. For
        // example, ("Content-Type", "application/octet-stream") sends the zip as a raw body.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            con.setRequestProperty(headers[i], headers[i + 1]);
        }
        // Output is enabled before the body stream is opened. Closing the stream finishes the
        // body, but the request is only answered when the caller reads.
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(body);
        }
        return con;
    }

    private static String read(HttpURLConnection con) throws Exception {
        // For status 400 or higher the body is on the error stream; reading the code first sends
        // the request if it is still pending.
        try (InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream()) {
            // A missing error stream gives "", so assertions see empty text instead of a null.
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * WFUserPreferences.jsp's workforce views, the defaults (a form a view) and the user's own, are read back from the rows
     * that HspSaveWFPrefs writes: two defaults set, then one changed and one cleared, and a view of the user's own saved
     * twice beside one left on its default; after a fresh load of the repository the pages show them, one row a user and view.
     */
    @Test
    public void workforceViewsKeptWhenReloaded() throws Exception {
        PlanningWebApp.Client c = admin();
        // The names are replaced one by one with the ids read back from the preferences page, so
        // after the loop forms[0] and forms[1] hold ids.
        String[] forms = {"WfTeam", "WfPay"};
        for (int i = 0; i < forms.length; i++) {
            c.post("servlet/HspFormManagement" + Q, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", forms[i], "PLAN_TYPE", "1");
            c.post("servlet/HspCreateForm" + Q, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                    "COL_MEMBERS_1_0", "Jan,Feb", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1",
                    "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0",
                    "Scenario", "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
            // The form's id comes from the workforce preferences page listing, which the saves
            // below use as FormIdn.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<li>(\\d+): " + forms[i] + "</li>").matcher(c.get("WFUserPreferences.jsp" + Q));
            assertTrue(forms[i], m.find());
            forms[i] = m.group(1);
        }
        // Default views: view 2 shows the first form and view 4 the second.
        c.post("servlet/HspSaveWFPrefs" + Q, "Numcount", "2", "ViewId0", "2", "FormId0", forms[0], "ViewId1", "4", "FormId1", forms[1]);
        // Changes view 2 to the second form and clears view 4 with form id 0.
        c.post("servlet/HspSaveWFPrefs" + Q, "Numcount", "2", "ViewId0", "2", "FormId0", forms[1], "ViewId1", "4", "FormId1", "0");
        for (int i = 0; i < 2; i++) {
            // SettingMode 0 with UserId 50001 saves that user's own views; view 6 shows the first
            // form and view 8 stays on its default, checked. Saving twice must not duplicate rows.
            String page = c.post("servlet/HspSaveWFPrefs" + Q, "SettingMode", "0", "UserId", "50001", "Numcount", "2", "ViewId0", "6",
                    "FormId0", forms[0], "ViewId1", "8", "FormId1", "0", "isChecked1", "true");
            assertTrue(page, page.contains(MSGS.MSG_PREFERENCES_SAVED));
        }
        // Reloads the repository so the pages show what was stored, not what the server kept in
        // memory.
        PlanningWebApp.reload(APP);
        c = admin();
        String page = c.get("WFUserPreferences.jsp" + Q + "&SETTING=-1");
        // SETTING=-1 shows the defaults: view 2 with the second form and view 4 cleared to 0.
        assertTrue(page, page.contains("name=\"FormId2\" value=\"" + forms[1] + "\">") && page.contains("name=\"FormId4\" value=\"0\">"));
        page = c.get("WFUserPreferences.jsp" + Q + "&SETTING=0");
        // SETTING=0 shows the user's view 6 with the first form, followed by its checkbox.
        assertTrue(page, page.contains("name=\"FormId6\" value=\"" + forms[0] + "\"> isChecked6 <input type=\"checkbox\" name=\"isChecked6\" value=\"true\">"));
        try (Connection con = appDb();
             ResultSet rs = con.createStatement().executeQuery("SELECT USER_ID, VIEW_ID FROM HSP_WF_USER_VIEW_PREF GROUP BY USER_ID, VIEW_ID HAVING COUNT(*) > 1")) {
            assertTrue("repeated rows", !rs.next());
        }
    }

    /**
     * HspMIServlet's import of the Entity dimension: an entity added from the member page and a new one, given the entity
     * types Dep General and TBH Input, are exported with them after a fresh load of the repository.
     */
    @Test
    public void modelInterfaceImportKeepsEntityTypesThroughAReload() throws Exception {
        PlanningWebApp.Client c = admin();
        c.get("MemberPropEdit.jsp" + Q + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                "memberName", "Typed", "dataStorageType", "0", "plan1", "true");
        String logOn = "&project=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8");
        String xml = read(post("servlet/HspMIServlet/33?dimId=33", "action=export" + logOn));
        // to points just past the member's closing tag, so the cut taken between from and to holds
        // the whole member element.
        int from = xml.indexOf("<Member name=\"Typed\""), to = xml.indexOf("</Member>", from) + "</Member>".length();
        assertTrue(xml, from >= 0 && xml.substring(from, to).contains("<EntityType>None</EntityType>"));
        // The exported member has entity type None; this copy gets Dep General.
        String typed = xml.substring(from, to).replace("<EntityType>None</EntityType>", "<EntityType>Dep General</EntityType>");
        // A second member, Hired, copied from Typed and given TBH Input; it does not exist yet
        // before the import.
        String hired = typed.replace("name=\"Typed\"", "name=\"Hired\"").replace("Dep General", "TBH Input");
        // Both members are spliced back in place of the original, and the whole dimension is
        // posted as XML in the body.
        HttpURLConnection con = post("servlet/HspMIServlet/33?action=import" + logOn, (xml.substring(0, from) + typed + hired
                + xml.substring(to)).getBytes(StandardCharsets.UTF_8), "Content-Type", "text/xml");
        // The body is read first and serves as the message if the status is not 200.
        assertEquals(read(con), 200, con.getResponseCode());
        PlanningWebApp.reload(APP);
        xml = read(post("servlet/HspMIServlet/33?dimId=33", "action=export" + logOn));
        // Both members must show the type they were imported with.
        for (String[] m : new String[][] {{"Typed", "Dep General"}, {"Hired", "TBH Input"}}) {
            int at = xml.indexOf("<Member name=\"" + m[0] + "\"");
            assertTrue(xml, at >= 0 && xml.substring(at, xml.indexOf("</Member>", at)).contains("<EntityType>" + m[1] + "</EntityType>"));
        }
    }

    /**
     * HspLCMServlet's import of a decision package type whose two questions carry hint texts: the
     * type's export shows both hints after a fresh load of the repository.
     */
    @Test
    public void lifecycleImportKeepsDecisionPackageQuestionHintsThroughAReload() throws Exception {
        StringBuilder xml = new StringBuilder("<decisionPackageType name=\"Growth\"><description>growth</description><dpTypeQuestions>");
        // Two questions, Why and Cost, each with its own hint text; both have questionOrder 1.
        for (String[] q : new String[][] { { "Why", "Name the goal it serves" }, { "Cost", "Give the yearly amount" } }) {
            xml.append("<dpTypeQuestion questionTitle=\"" + q[0] + "\"><question>" + q[0] + "?</question><hintText>" + q[1]
                    + "</hintText><mandatory>true</mandatory><questionLevel>0</questionLevel><questionOrder>1</questionOrder></dpTypeQuestion>");
        }
        xml.append("</dpTypeQuestions></decisionPackageType>");
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Global Artifacts/Decision Package Types/Growth.xml"));
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        String artifacts = "<artifactList><resource displayName=\"Growth\" artifactId=\"Growth\" "
                + "parentPath=\"/Global Artifacts/Decision Package Types\" type=\"Decision Package Type\"/></artifactList>";
        String lcm = "servlet/HspLCMServlet?application=" + APP + "&sso_token=" + URLEncoder.encode(adminToken(), "UTF-8")
                + "&artifact_query=" + URLEncoder.encode(artifacts, "UTF-8") + "&lcm_migrationCtx=";
        // Import context dpImp and export context dpExp share the same artifact query.
        read(post(lcm + "dpImp&action=beginImport", ""));
        read(post(lcm + "dpImp&action=doImport", zip.toByteArray(), "Content-Type", "application/octet-stream"));
        assertTrue(read(post(lcm + "dpImp&action=endImport", "")).contains("<lcm_status/>"));
        // Reloads before the export, so the hints must come from the repository.
        PlanningWebApp.reload(APP);
        read(post(lcm + "dpExp&action=beginExport", ""));
        String type;
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(post(lcm + "dpExp&action=doExport", "").getInputStream())) {
            assertEquals("/Global Artifacts/Decision Package Types/Growth.xml", in.getNextEntry().getName());
            type = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        read(post(lcm + "dpExp&action=endExport", ""));
        assertTrue(type, type.contains("<hintText>Name the goal it serves</hintText>") && type.contains("<hintText>Give the yearly amount</hintText>"));
    }

    /**
     * A finished job with the job console's mail on (HspSaveUserPrefs): clearing cell details
     * mails the administrator, naming the job, through the mail server that the registry names.
     */
    @Test
    public void finishedJobMailedWithTheJobConsolesMailOn() throws Exception {
        PlanningWebApp.Client c = admin();
        // Turns the job console's mail on together with an email address to receive it.
        c.post("servlet/HspSaveUserPrefs" + Q, "Action", "Save", "Email", "admin@example.com", "JobConsoleEmailEnabled", "1");
        // Validates the clear query before the mail capture starts; only the clear call runs
        // inside it.
        c.post("servlet/HspClearCellDetailsServlet" + Q, "ACTION", "VALIDATE_CLEAR_QUERY", "PlanType", "1",
                "ClearCellText", "on", "DIM_COUNT", "1", "DIM_SEL_0", "33", "DIM_TXT_0", "Entity");
        // ProcessTest.mailSentBy runs the given call and returns the mail text captured during it.
        String mail = ProcessTest.mailSentBy(() -> c.post("servlet/HspClearCellDetailsServlet" + Q, "ACTION", "CLEAR_CELL_DETAILS",
                "ClearEssbaseValue", "true"));
        // The recipient is the saved address, and the subject names the application and the job
        // name.
        assertTrue(mail, mail.contains("To: admin@example.com") && mail.contains("Subject: Job Status: Completed for " + APP
                + " (Clear Cell Details)"));
    }
}
