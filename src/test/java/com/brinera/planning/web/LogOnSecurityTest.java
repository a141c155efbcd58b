package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logging on and off, and the security of an application (jobs.md sections 2 and 9), through the
 * running program: HspLogOn, HspLogOff, HspContextHandler, HspUserManagement, HspUserGroupSelect,
 * HspSecurity and HspSecurityFilter, with the login level set through HspSaveUserPrefs. The user
 * directory is this class's own copy of css-users.properties (named by css.users.file), with
 * planner1 and its group provisioned to the application and three more users, one whose password
 * has expired, one whose password expires in three days and one who also holds the directory
 * manager's role of the hub.
 */
public class LogOnSecurityTest {

    private static final String APP = "AppSec";

    @BeforeClass
    public static void createApplication() throws Exception {
        Properties users = new Properties();
        try (InputStream in = LogOnSecurityTest.class.getResourceAsStream("/css-users.properties")) {
            users.load(in);
        }
        users.setProperty("user.planner1.roles", "HP:" + APP + "/HP:0001");
        users.setProperty("group.Planners.roles", "HP:" + APP + "/HP:0001");
        users.setProperty("user.expired1.password", "secret");
        users.setProperty("user.expired1.passwordExpires", "2020-01-31");
        users.setProperty("user.expired1.roles", "HP:" + APP + "/HP:0001");
        users.setProperty("user.expiring1.password", "secret");
        users.setProperty("user.expiring1.passwordExpires", LocalDate.now().plusDays(3).toString());
        users.setProperty("user.expiring1.roles", "HP:" + APP + "/HP:0001");
        users.setProperty("user.manager1.password", "secret");
        users.setProperty("user.manager1.roles", "HP:" + APP + "/HP:0001, HUB:1111/HUB:3");
        File file = File.createTempFile("css-users", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            users.store(out, null);
        }
        System.setProperty("css.users.file", file.getAbsolutePath());
        PlanningWebApp.createApplication(APP);
    }

    private static String logOn(PlanningWebApp.Client c, String user, String password) throws Exception {
        return c.post("servlet/HspLogOn", "Username", user, "Password", PlanningWebApp.webPassword(password),
                "Application", APP);
    }

    /** The application's own database, which the helper made in the run's folder. */
    private static Connection appDb() throws Exception {
        File dir = new File(System.getProperty("cms.dir")).getParentFile();
        return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, APP).getAbsolutePath().replace('\\', '/')
                + ";MODE=Oracle", "sa", "");
    }

    /** The first column of the rows a query gives, one a line. */
    private static String query(String sql, Object... params) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection con = appDb(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    sb.append(rs.getString(1)).append('\n');
                }
            }
        }
        return sb.toString().trim();
    }

    /** The right password opens the application; a wrong or expired one is refused; an expiring one warns. */
    @Test
    public void logsOnWithTheRightPasswordOnly() throws Exception {
        PlanningWebApp.Client right = new PlanningWebApp.Client();
        String page = logOn(right, "admin", "password");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));
        page = right.get("servlet/HspUserManagement?Application=" + APP + "&ACTION=VIEW");
        assertTrue(page, page.contains("<h1>UserManagement</h1>") && page.contains("admin"));

        PlanningWebApp.Client wrong = new PlanningWebApp.Client();
        page = logOn(wrong, "admin", "nopassword");
        assertTrue(page, page.contains("<h1>Log On</h1>") && page.contains("Single sign on validation failed."));
        page = wrong.get("servlet/HspUserManagement?Application=" + APP + "&ACTION=VIEW");
        assertTrue(page, page.contains("<h1>Log On</h1>") && page.contains("Your session is not valid."));

        PlanningWebApp.Client expired = new PlanningWebApp.Client();
        page = logOn(expired, "expired1", "secret");
        assertTrue(page, page.contains("<h1>Log On</h1>") && page.contains("Single sign on validation failed."));

        PlanningWebApp.Client expiring = new PlanningWebApp.Client();
        page = logOn(expiring, "expiring1", "secret");
        assertTrue(page, page.contains("The password of expiring1 expires on " + LocalDate.now().plusDays(3)));
    }

    /**
     * Logging off ends the session: the next request goes back to the log-on page, the security
     * filters' page says the session is not valid, and the context handler's error path shows the
     * error page of the application.
     */
    @Test
    public void logOffEndsTheSession() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        String page = c.get("servlet/HspUserManagement?Application=" + APP + "&ACTION=VIEW");
        assertTrue(page, page.contains("<h1>UserManagement</h1>"));

        page = c.get("servlet/HspLogOff?Application=" + APP);
        assertTrue(page, page.contains("<h1>Log On</h1>"));
        page = c.get("servlet/HspUserManagement?Application=" + APP + "&ACTION=VIEW");
        assertTrue(page, page.contains("<h1>Log On</h1>") && page.contains("Your session is not valid."));

        page = c.get("servlet/HspSecurityFilter?Application=" + APP);
        assertTrue(page, page.contains("<h1>CreateSecurityFiltersDetails</h1>") && page.contains("Your session is not valid."));

        page = c.get("servlet/HspContextHandler?Application=" + APP + "&MenuItemID=1&MenuID=1");
        assertEquals(page, 200, c.status);
        assertTrue(page, page.contains("<h1>Error</h1>"));
    }

    /**
     * A log-on by a directory token outside the workspace, in a session that the browser had before, gives the browser a new
     * session: the session id it held before the log-on does not open the application.
     */
    @Test
    public void tokenLogOnGivesANewSession() throws Exception {
        String token = com.brinera.css.CSSSystem.getInstance(null, null).authenticate(null, "admin", "password").getToken();
        // This browser's cookies are the ones set by hand below, not a client's.
        java.net.CookieHandler.setDefault(null);
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start() + "LogOn.jsp").openConnection();
        Matcher m = Pattern.compile("JSESSIONID=([^;]+)").matcher(String.valueOf(con.getHeaderField("Set-Cookie")));
        assertTrue(m.find());
        String before = "JSESSIONID=" + m.group(1);
        con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start() + "servlet/HspLogOn?Application=" + APP
                + "&isWorkspace=false&sso_token=" + java.net.URLEncoder.encode(token, "UTF-8")).openConnection();
        con.setInstanceFollowRedirects(false);
        con.setRequestProperty("Cookie", before);
        assertEquals(302, con.getResponseCode());
        con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start() + "servlet/HspUserManagement?Application=" + APP
                + "&ACTION=VIEW").openConnection();
        con.setRequestProperty("Cookie", before);
        String page = new String(con.getInputStream().readAllBytes(), "UTF-8");
        assertFalse(page, page.contains("<h1>UserManagement</h1>"));
    }

    /**
     * A log-on that asks for the application's upgrade (the field the log-on page sends under an empty name), on an
     * application of an earlier release whose upgrade fails, logs no one on: the user is not remembered as logged on.
     */
    @Test
    public void failedUpgradeAtLogOnLogsNoOneOn() throws Exception {
        try (Connection con = appDb(); PreparedStatement ps = con.prepareStatement("UPDATE HSP_SYSTEMCFG SET RELEASE = 123400")) {
            ps.executeUpdate();
        }
        try {
            java.net.CookieHandler.setDefault(null);
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start() + "servlet/HspLogOn").openConnection();
            con.setInstanceFollowRedirects(false);
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(("Username=admin&Password=" + PlanningWebApp.webPassword("password") + "&Application=" + APP + "&=").getBytes("UTF-8"));
            }
            assertEquals(302, con.getResponseCode());
            String cookies = String.valueOf(con.getHeaderFields().get("Set-Cookie"));
            assertFalse(cookies, cookies.contains("ORA_HP_MRUUsername"));
        } finally {
            try (Connection con = appDb(); PreparedStatement ps = con.prepareStatement("UPDATE HSP_SYSTEMCFG SET RELEASE = 123500")) {
                ps.executeUpdate();
            }
        }
    }

    /**
     * Users and groups: planner1, provisioned in the directory, is added to the application when
     * it logs on, with its group; user management lists both, and the user and group selection
     * lists the directory's users and groups and finds a user by the start of its name.
     */
    @Test
    public void listsAndSearchesUsersAndGroups() throws Exception {
        logOn(new PlanningWebApp.Client(), "planner1", "password");
        String planner = query("SELECT USER_ID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        String group = query("SELECT GROUP_ID FROM HSP_GROUP WHERE SID LIKE ?", "%cn=Planners,%");
        assertFalse(planner.isEmpty());
        assertEquals(planner, query("SELECT USER_ID FROM HSP_USER_IN_GROUP WHERE GROUP_ID = ?", Integer.valueOf(group)));

        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        String page = c.get("servlet/HspUserManagement?Application=" + APP + "&ACTION=VIEW");
        assertTrue(page, page.contains("planner1") && page.contains("Planners"));

        page = c.get("servlet/HspUserGroupSelect?Application=" + APP + "&SELECTFOR=USERIDS&INITIALIZE=true");
        assertTrue(page, page.contains("<h1>PM_UserGroupSelect</h1>"));
        for (String name : new String[] {"admin", "planner1", "expired1", "expiring1", "Planners"}) {
            assertTrue(name + " in " + page, page.contains(name));
        }
        page = c.get("servlet/HspUserGroupSelect?Application=" + APP
                + "&SELECTFOR=USERIDS&USERSCURRENTPAGE=1&SEARCH=true&SEARCH_USERS=true&SEARCH_FOR=plan");
        assertFalse(page, page.contains("No results were found."));
        page = c.get("servlet/HspUserGroupSelect?Application=" + APP
                + "&SELECTFOR=USERIDS&USERSCURRENTPAGE=1&SEARCH=true&SEARCH_USERS=true&SEARCH_FOR=zzz");
        assertTrue(page, page.contains("No results were found."));
    }

    /**
     * HspLCMServlet's import of user preferences, run by admin, naming planner1 and setting only
     * his page size: planner1 keeps his own mail address, admin's is not copied to him.
     */
    @Test
    public void importOfAnotherUsersPreferencesKeepsHisOwnSettings() throws Exception {
        PlanningWebApp.Client admin = new PlanningWebApp.Client();
        logOn(admin, "admin", "password");
        setLoginLevel(admin, "0");
        admin.post("servlet/HspSaveUserPrefs", "Application", APP, "Action", "Save", "Email", "admin@example.com");
        admin.post("servlet/HspSaveUserPrefs", "Application", APP, "Action", "Force User Migration");
        PlanningWebApp.Client planner = new PlanningWebApp.Client();
        logOn(planner, "planner1", "password");
        planner.post("servlet/HspSaveUserPrefs", "Application", APP, "Action", "Save", "Email", "planner1@example.com");
        String userId = query("SELECT USER_ID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        assertEquals("planner1@example.com", query("SELECT EMAIL FROM HSP_USER_PREFS WHERE USER_ID = ?", Integer.valueOf(userId)));
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("/Configuration/User Preferences.xml"));
            out.write(("<UserPreferences><UserPreference UserName=\"planner1\"><OtherOptions><PageSize>30</PageSize>"
                    + "</OtherOptions></UserPreference></UserPreferences>").getBytes("UTF-8"));
        }
        String token = com.brinera.css.CSSSystem.getInstance(null, null).authenticate(null, "admin", "password").getToken();
        String query = "<artifactList><resource displayName=\"User Preferences\" artifactId=\"User Preferences\" "
                + "parentPath=\"/Configuration\" type=\"User Preferences\"/></artifactList>";
        String status = "";
        for (String action : new String[] {"beginImport", "doImport", "endImport"}) {
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start()
                    + "servlet/HspLCMServlet").openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("sso_token", token);
            con.setRequestProperty("application", APP);
            con.setRequestProperty("lcm_migrationCtx", "prefs1");
            con.setRequestProperty("action", action);
            con.setRequestProperty("artifact_query", query);
            con.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = con.getOutputStream()) {
                out.write(zip.toByteArray());
            }
            status = new String(con.getInputStream().readAllBytes(), "UTF-8");
        }
        assertTrue(status, status.contains("<lcm_status/>"));
        assertEquals("30", query("SELECT PAGE_SIZE FROM HSP_USER_PREFS WHERE USER_ID = ?", Integer.valueOf(userId)));
        assertEquals("planner1@example.com", query("SELECT EMAIL FROM HSP_USER_PREFS WHERE USER_ID = ?", Integer.valueOf(userId)));
    }

    /**
     * Access to a member given to a user and to its group is saved; editing the user's access
     * changes its row only, the assign-access page shows both again, and the group's is removed;
     * the provisioning reports of the user's access come back as PDFs.
     */
    @Test
    public void givesAUserAndAGroupAccessToAMember() throws Exception {
        logOn(new PlanningWebApp.Client(), "planner1", "password");
        String sid = query("SELECT SID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        String userId = query("SELECT USER_ID FROM HSP_USERS WHERE SID = ?", sid);
        String member = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = 31", "Current");

        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        // The user list is comma-separated: an identity, which holds commas, goes in quotes.
        String page = grant(c, sid, member, "1");
        assertTrue(page, page.contains("Adding of Users/Groups succeeded"));
        assertEquals("1", query("SELECT ACCESS_MODE FROM HSP_ACCESS_CONTROL WHERE USER_ID = ? AND OBJECT_ID = ?",
                Integer.valueOf(userId), Integer.valueOf(member)));
        String groupSid = query("SELECT SID FROM HSP_GROUP WHERE SID LIKE ?", "%cn=Planners,%");
        page = grant(c, groupSid, member, "1");
        assertTrue(page, page.contains("Adding of Users/Groups succeeded"));

        page = c.post("servlet/HspSecurity", "Application", APP, "ACTION", "editAccess", "FROM_ASSIGNACCESS", "true",
                "USERIDS", "\"" + sid + "\"", "OBJECTID", member, "ACCESS_TYPE", "3");
        assertTrue(page, page.contains("<h1>Sec_AssignAccess</h1>") && page.contains("<tr><td>planner1</td><td>3</td>"));
        assertEquals("3", query("SELECT ACCESS_MODE FROM HSP_ACCESS_CONTROL WHERE USER_ID = ? AND OBJECT_ID = ?",
                Integer.valueOf(userId), Integer.valueOf(member)));
        page = c.get("Sec_AssignAccess.jsp?Application=" + APP + "&Secure=" + member);
        assertTrue(page, page.contains("<tr><td>Planners</td><td>1</td>") && page.contains("<tr><td>planner1</td><td>3</td>"));

        page = c.post("servlet/HspSecurity", "Application", APP, "ACTION", "removeAccess", "USERIDS", "\"" + groupSid + "\"",
                "OBJECTID", member);
        assertTrue(page, !page.contains("<td>Planners</td>") && page.contains("<tr><td>planner1</td><td>3</td>"));

        // HspReportingServlet: planner1's access to Scenario as the assigned (2) and effective (3) provisioning reports.
        String report = "servlet/HspReportingServlet?Application=" + APP;
        c.post(report, "ACTION", "PROVISIONING_REPORT", "wizardStep", "0", "memberList", "planner1");
        c.post(report, "ACTION", "PROVISIONING_REPORT", "wizardStep", "1", "memberList", "Scenario");
        for (String type : new String[] {"2", "3"}) {
            page = c.post(report, "ACTION", "PROVISIONING_REPORT", "wizardStep", "2", "isReportOptionsPage", "true",
                    "reportType", type, "groupByUser", "Users", "accessWrite", "on", "accessRelationMember", "on",
                    "NavigateAction", "CREATE_REPORT");
            assertTrue(type + page.substring(0, Math.min(page.length(), 300)), page.startsWith("%PDF-"));
        }
    }

    /** Access given at once to planner1 and to an identity the directory does not know is saved for planner1 alone. */
    @Test
    public void accessGivenWithAnUnknownIdentityIsSavedForTheKnownUserOnly() throws Exception {
        logOn(new PlanningWebApp.Client(), "planner1", "password");
        String sid = query("SELECT SID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        String userId = query("SELECT USER_ID FROM HSP_USERS WHERE SID = ?", sid);
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        String page = c.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true",
                "USERIDS", "\"" + sid + "\",\"cn=nobody,ou=People\"", "OBJECTID", "38", "ACCESS_TYPE", "1");
        assertTrue(page, page.contains("Adding of Users/Groups succeeded"));
        assertEquals(userId, query("SELECT USER_ID FROM HSP_ACCESS_CONTROL WHERE OBJECT_ID = ?", Integer.valueOf(38)));
    }

    /** A log-on keeps the hub's directory manager role (flag 32) that the directory gives the user. */
    @Test
    public void logOnKeepsTheDirectoryManagerRole() throws Exception {
        PlanningWebApp.Client admin = new PlanningWebApp.Client();
        logOn(admin, "admin", "password");
        setLoginLevel(admin, "0");
        String page = logOn(new PlanningWebApp.Client(), "manager1", "secret");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));
        assertEquals("32", query("SELECT HUB_ROLES FROM HSP_USERS WHERE SID LIKE ?", "%cn=manager1,%"));
    }

    /** Gives a user or group access to an object through servlet/HspSecurity, as the add-access page does. */
    private static String grant(PlanningWebApp.Client admin, String sid, String objectId, String type) throws Exception {
        return admin.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true",
                "USERIDS", "\"" + sid + "\"", "OBJECTID", objectId, "ACCESS_TYPE", type);
    }

    /** Sets the application's login level through the application settings (servlet/HspSaveUserPrefs). */
    private static String setLoginLevel(PlanningWebApp.Client admin, String level) throws Exception {
        return admin.post("servlet/HspSaveUserPrefs", "Application", APP, "SettingMode", "1", "selectSettings", "1",
                "Action", "Save", "loginLevel", level);
    }

    /** The form's cell 2x1 is saved with a value through servlet/HspEnterData, as the form's page sends it. */
    private static void save(PlanningWebApp.Client c, String value) throws Exception {
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=Sec");
        Matcher ci = Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        Matcher gi = Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", "Sec", "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1", "DV0", value);
    }

    /**
     * A new application admits administrators only; once an administrator opens it to all users
     * (login level 0) planner1 logs on. On a form of East and West, planner1, with write access to
     * East only, sees East and not West, and saves East; with read access its next value is not saved.
     */
    @Test
    public void accessIsInForceForAPlanner() throws Exception {
        PlanningWebApp.Client admin = new PlanningWebApp.Client();
        logOn(admin, "admin", "password");
        String page = setLoginLevel(admin, "2");
        assertTrue(page, page.contains("Application settings have been saved."));
        page = logOn(new PlanningWebApp.Client(), "planner1", "password");
        assertTrue(page, page.contains("<h1>Log On</h1>") && page.contains("New logins are not allowed."));
        setLoginLevel(admin, "0");
        PlanningWebApp.Client planner = new PlanningWebApp.Client();
        page = logOn(planner, "planner1", "password");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));

        String sid = query("SELECT SID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        for (String name : new String[] {"East", "West"}) {
            admin.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
            admin.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33",
                    "selectedMemberId", "33", "memberName", name, "memberDesc", name, "dataStorageType", "0", "plan1", "true");
        }
        admin.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        admin.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Sec", "FORM_DESC", "Sec", "PLAN_TYPE", "1");
        page = admin.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "33", "ROW_MEMBERS_1_0", "East,West",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "32", "PAGE_MEMBERS_1_0", "Account",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        assertTrue(page, page.contains("The form has been saved."));
        String east = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ?", "East");
        // Write access to the form's members of the secured dimensions (Account and Scenario
        // roots, BU Version_1 (1500), East); read access to the form.
        for (String object : new String[] {"32", "31", "1500", east}) {
            grant(admin, sid, object, "3");
        }
        grant(admin, sid, query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ?", "Sec"), "1");

        planner = new PlanningWebApp.Client();
        logOn(planner, "planner1", "password");
        page = planner.get("EnterData.jsp?Application=" + APP + "&Form=Sec");
        assertTrue(page, page.contains("<td title=\"2x0\">East</td>") && !page.contains("West"));
        save(planner, "123");
        page = admin.get("EnterData.jsp?Application=" + APP + "&Form=Sec");
        assertTrue(page, page.contains("<td title=\"2x1\">123</td>") && page.contains("<td title=\"3x0\">West</td>"));

        admin.post("servlet/HspSecurity", "Application", APP, "ACTION", "editAccess", "FROM_ASSIGNACCESS", "true",
                "USERIDS", "\"" + sid + "\"", "OBJECTID", east, "ACCESS_TYPE", "1");
        planner = new PlanningWebApp.Client();
        logOn(planner, "planner1", "password");
        save(planner, "456");
        page = admin.get("EnterData.jsp?Application=" + APP + "&Form=Sec");
        assertTrue(page, page.contains("<td title=\"2x1\">123</td>"));

        // The OLAP security filter of planner1, built from its access and written to the cubes
        // (the OLAP stand-in) once they are created; a user id that is not a number is refused.
        admin.post("servlet/HspCubeCreation", "Application", APP, "ACTION", "CreateCube", "createDb", "true");
        page = admin.post("servlet/HspSecurityFilter", "Application", APP, "userList",
                query("SELECT USER_ID FROM HSP_USERS WHERE SID = ?", sid));
        assertTrue(page, page.contains("Security filters have created successfully"));
        page = admin.post("servlet/HspSecurityFilter", "Application", APP, "userList", "x");
        assertTrue(page, page.contains("class=\"message\"") && !page.contains("created successfully"));
    }

    /**
     * Member selection (servlet/HspMemberSelect to FM_MemberSelect.jsp) offers the members its user may read: Region, with North
     * and South under it, added to Entity; planner1, given read access to Entity and North only, is offered those two, the
     * administrator Region and, drilled, North and South.
     */
    @Test
    public void memberSelectionOffersTheMembersTheUserMayRead() throws Exception {
        PlanningWebApp.Client admin = new PlanningWebApp.Client();
        logOn(admin, "admin", "password");
        setLoginLevel(admin, "0");
        logOn(new PlanningWebApp.Client(), "planner1", "password");
        String sid = query("SELECT SID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        String parent = "33";
        for (String name : new String[] {"Region", "North", "South"}) {
            admin.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=" + parent + "&invokeFirst=true");
            admin.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33",
                    "selectedMemberId", parent, "memberName", name, "dataStorageType", "0", "plan1", "true");
            parent = name.equals("Region") ? query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ?", "Region") : parent;
        }
        String north = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ?", "North");
        grant(admin, sid, "33", "1");
        grant(admin, sid, north, "1");
        String[] select = {"Application", APP, "INITIALIZE", "true", "DIMID", "33", "SELECTFOR", "Member", "PLANTYPE", "1", "FROMPAGE", "Form"};
        PlanningWebApp.Client planner = new PlanningWebApp.Client();
        logOn(planner, "planner1", "password");
        String page = planner.post("servlet/HspMemberSelect", select);
        assertTrue(page, page.contains("<li>33: Entity") && page.contains("<li>" + north + ": North</li>")
                && !page.contains("Region") && !page.contains("South"));
        admin.post("servlet/HspMemberSelect", select);
        page = admin.post("servlet/HspMemberSelect", "Application", APP, "DRILL_DIRECTION", "1", "DRILL_WHAT", parent, "FROMPAGE", "Form");
        assertTrue(page, page.contains("<li>" + parent + ": Region (expanded)</li><li>" + north + ": North</li><li>")
                && page.contains(": South</li>"));
    }

    /** Posts the page's form to action with each field as the page shows it and the given names and values in their place. */
    private static String submit(PlanningWebApp.Client c, String page, String action, String... values) throws Exception {
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
        int start = page.indexOf("<form method=\"post\" action=\"" + action + "\"");
        Matcher m = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(page.substring(start, page.indexOf("</form>", start)));
        while (m.find()) {
            fields.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
        }
        for (int i = 0; i < values.length; i += 2) {
            fields.put(values[i], values[i + 1]);
        }
        java.util.List<String> sent = new java.util.ArrayList<String>();
        for (java.util.Map.Entry<String, String> f : fields.entrySet()) {
            sent.add(f.getKey());
            sent.add(f.getValue());
        }
        return c.post(action, sent.toArray(new String[0]));
    }

    /**
     * The access pages carry the object whose access they show (OBJECTID, from the Secure that HspSecurity returns with):
     * planner1 given read access to a version, then write access from the assign-access page as shown.
     */
    @Test
    public void accessEditedFromTheAssignAccessPage() throws Exception {
        logOn(new PlanningWebApp.Client(), "planner1", "password");
        String sid = query("SELECT SID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        String userId = query("SELECT USER_ID FROM HSP_USERS WHERE SID = ?", sid);
        String version = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = 35", "BU Version_1");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        grant(c, sid, version, "1");
        for (String view : new String[] {"Sec_AddAccess", "TL_AssignAccess", "TL_AddAccess"}) {
            String page = c.get(view + ".jsp?Application=" + APP + "&Secure=" + version);
            assertTrue(view + page, page.contains("name=\"OBJECTID\" value=\"" + version + "\""));
        }
        String page = c.get("Sec_AssignAccess.jsp?Application=" + APP + "&Secure=" + version + "&SHOWFCN=false&FolderACL=false&FormACL=false");
        submit(c, page, "servlet/HspSecurity", "ACTION", "editAccess", "USERIDS", "\"" + sid + "\"", "ACCESS_TYPE", "3", "FUNCTION", "0");
        assertEquals("3", query("SELECT ACCESS_MODE FROM HSP_ACCESS_CONTROL WHERE USER_ID = ? AND OBJECT_ID = ?",
                Integer.valueOf(userId), Integer.valueOf(version)));
    }

    /**
     * Sec_AddAccess.jsp lists the users and groups without access with their identities as HspSecurity reads them (USERIDS),
     * Sec_AssignAccess.jsp those with access, and both send FUNCTION (0 when the request names none): planner1 and its group,
     * as listed, are given access to a member and to a form from the add-access page as shown, and the group's access to the
     * form is edited from the assign-access page as shown.
     */
    @Test
    public void accessGivenFromTheAddAccessPageAsShown() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Granted", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "BegBalance", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String form = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = 7", "Granted");
        for (String object : new String[] {query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ?", "FY27"), form}) {
            String page = c.get("Sec_AddAccess.jsp?Application=" + APP + "&Secure=" + object);
            Matcher listed = Pattern.compile("<tr><td>(?:planner1|Planners)</td><td>&quot;([^<]*)&quot;</td></tr>").matcher(page);
            String ids = "";
            while (listed.find()) {
                ids += (ids.isEmpty() ? "" : ",") + "\"" + listed.group(1) + "\"";
            }
            page = submit(c, page, "servlet/HspSecurity", "ACTION", "addAccess", "FROM_ADDACCESS", "true", "USERIDS", ids, "ACCESS_TYPE", "1");
            assertTrue(ids + page, page.contains("Adding of Users/Groups succeeded") && ids.contains("?USER\",\"") && ids.endsWith("?GROUP\""));
        }
        String page = c.get("Sec_AssignAccess.jsp?Application=" + APP + "&Secure=" + form);
        Matcher group = Pattern.compile("<tr><td>Planners</td><td>1</td><td>0</td><td>(&quot;[^<]*&quot;)</td></tr>").matcher(page);
        assertTrue(page, group.find());
        page = submit(c, page, "servlet/HspSecurity", "ACTION", "editAccess", "USERIDS", group.group(1).replace("&quot;", "\""), "ACCESS_TYPE", "3");
        assertTrue(page, page.contains("<tr><td>Planners</td><td>3</td>") && page.contains("<tr><td>planner1</td><td>1</td>"));
    }

    /**
     * AddUser.jsp and AddGroup.jsp carry the user or group that HspUserManagement opens for editing (USER_SOURCE,
     * SYNC_PSWD, USER_TYPE; GROUP_NAME, GROUP_DESCRIPTION, MEMBER_IDS), filled from it: planner1 given a shared password,
     * and a group given another description, from their pages as shown, keep the rest.
     */
    @Test
    public void userAndGroupEditedFromTheirPages() throws Exception {
        logOn(new PlanningWebApp.Client(), "planner1", "password");
        String userId = query("SELECT USER_ID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        String role = query("SELECT ROLE FROM HSP_USERS WHERE USER_ID = ?", Integer.valueOf(userId));
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        logOn(c, "admin", "password");
        String page = c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "EDIT_USER_INIT", "IDS", userId);
        page = submit(c, page, "servlet/HspUserManagement", "SYNC_PSWD", "1");
        assertEquals(page, "1 " + role, query("SELECT SYNC_PSWD || ' ' || ROLE FROM HSP_USERS WHERE USER_ID = ?", Integer.valueOf(userId)));

        c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "ADD_GROUP", "GROUP_NAME", "Reviewers",
                "GROUP_DESCRIPTION", "First", "MEMBER_IDS", userId);
        String groupId = query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = 6", "Reviewers");
        page = c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "EDIT_GROUP_INIT", "IDS", groupId);
        submit(c, page, "servlet/HspUserManagement", "GROUP_DESCRIPTION", "Second");
        assertEquals("Reviewers " + userId, query("SELECT O.OBJECT_NAME || ' ' || G.USER_ID FROM HSP_OBJECT O JOIN HSP_USER_IN_GROUP G"
                + " ON G.GROUP_ID = O.OBJECT_ID WHERE O.OBJECT_ID = ?", Integer.valueOf(groupId)));
        page = c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "EDIT_GROUP_INIT", "IDS", groupId);
        assertTrue(page, page.contains("name=\"GROUP_DESCRIPTION\" value=\"Second\""));
    }
}
