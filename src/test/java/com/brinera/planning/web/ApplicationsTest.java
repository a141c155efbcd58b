/*
 * Drives the running planning web application over HTTP to check the jobs of creating and managing
 * applications, data sources, cubes and modules. Each test either reuses AppOne, built once before
 * the class, or builds an application of its own, so its checks do not depend on another test's
 * changes. Results are checked in three places: the pages returned, the application and system
 * databases read over JDBC, and HspOlapStandIn, reached through its call method or by reflection.
 * Cube tasks run in the background, so each test that starts one polls the progress page until the
 * task leaves the running state.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.olapstandin.HspOlapStandIn;
import com.brinera.planning.olap.HspEssDimension;

/** The jobs of creating and managing applications (jobs.md section 3), through the running program. */
public class ApplicationsTest {

    /**
     * Runs once before any test. AppOne's data source, AppOneDS, is expected by several tests to
     * be in use, so creating or deleting it again must be refused.
     */
    @BeforeClass
    public static void createAppOne() throws Exception {
        PlanningWebApp.createApplication("AppOne");
    }

    /**
     * Each call opens a new session and logs on to page 0 of the creation wizard as admin. The
     * password is sent in the form PlanningWebApp.webPassword gives it, so that the servlet
     * accepts it.
     */
    private static PlanningWebApp.Client wizard() throws Exception {
        PlanningWebApp.Client w = new PlanningWebApp.Client();
        w.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin",
                "Password", PlanningWebApp.webPassword("password"));
        return w;
    }

    /**
     * A data source and an application through the wizard: the log-on page then lists the
     * application, and the wizard refuses the data source again, as it is in use.
     */
    @Test
    public void createsAnApplicationAndRefusesItsDataSourceTwice() throws Exception {
        // A client that has not logged on gets the log-on page at the root, and that page lists
        // the applications.
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        assertTrue(c.get("").contains("AppOne"));

        // Page 2 of the wizard names AppOneDS for a new application. Because AppOne already uses
        // that data source, the wizard must stop with an error instead of moving on. Passing the
        // page as the assertion message shows the whole page if the check fails.
        String page = wizard().post("servlet/HspCreateApp", "WIZARDPAGE", "2", "ACTION", "NEXT", "DATASOURCE", "AppOneDS",
                "APPLICATION", "AppTwo", "DESCRIPTION", "second", "APPLICATION_TYPE", "Custom");
        assertTrue(page, page.contains("is used by the application AppOne"));

        // Logging on with a fresh session must land on the Planning central page, which shows that
        // the wizard's refusal left AppOne usable.
        page = new PlanningWebApp.Client().logOn("AppOne");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));
    }

    /**
     * Returns POSITION1, POSITION2 and DENSITY for one dimension of AppOne's repository, in that
     * order. If no row matches, assertTrue(rs.next()) fails the test instead of letting it read an
     * empty result.
     */
    private static int[] dimension(int dimId) throws Exception {
        try (Connection con = PlanningWebApp.applicationDatabase("AppOne");
             ResultSet rs = con.createStatement().executeQuery(
                     "SELECT POSITION1, POSITION2, DENSITY FROM HSP_DIMENSION WHERE DIM_ID = " + dimId)) {
            assertTrue(rs.next());
            return new int[] {rs.getInt(1), rs.getInt(2), rs.getInt(3)};
        }
    }

    /**
     * Performance settings move Scenario before Year and make it dense in plan type 1 (a request
     * without DimId changes nothing); the cube refresh then pushes the repository's dimensions,
     * in that order, and their members to the OLAP stand-in, with the new members' aliases and
     * formulas. Without ACTION no task starts.
     */
    @Test
    public void performanceSettingsAndCubeRefreshReachTheOlapCube() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppOne");
        String perf = "servlet/HspPerformanceSettings?Application=AppOne";
        // Direction -1 moves dimension 31 one place in plan type 1. The next post changes its
        // density without moving it.
        c.post(perf, "DimId", "31", "SelectedPlanType", "1", "Direction", "-1");
        c.post(perf, "DimId", "31", "SelectedPlanType", "1", "Direction", "0", "Density", "0");
        // This request has no DimId, so it must change nothing. The assertions below therefore see
        // only the effect of the two posts above.
        c.post(perf, "SelectedPlanType", "1", "Direction", "1");
        int[] scenario = dimension(31), year = dimension(38);
        // The two position columns are checked in opposite directions: Scenario's POSITION1 must
        // end below Year's, while its POSITION2 must end above Year's.
        assertTrue(scenario[0] < year[0]);
        assertTrue(scenario[1] > year[1]);
        // Masking with 1 keeps the lowest bit of DENSITY. A cleared bit is what the test expects
        // after posting Density 0.
        assertEquals(0, scenario[2] & 1);

        // Two entities added, West with an alias and a formula, before the refresh.
        for (String name : new String[] {"East", "West"}) {
            // Each member is created the way a browser would create it: the edit page for a child
            // of member 33 is opened first, then its form is posted.
            c.get("MemberPropEdit.jsp?Application=AppOne&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
            // plan1=true puts the member into plan type 1, whose cube is Plan1. East is sent with
            // an empty alias and formula. West gets the alias "Western region" and the formula
            // @SUM(East);.
            c.post("servlet/HspDimensionMember", "Application", "AppOne", "ACTION", "CREATECHILD", "Dim", "33",
                    "selectedMemberId", "33", "memberName", name, "dataStorageType", "0", "plan1", "true",
                    "alias0", name.equals("West") ? "Western region" : "", "memberFormulaName", name.equals("West") ? "@SUM(East);" : "");
        }

        // With ACTION=RefreshCube the servlet starts a background task. The page it returns
        // already shows the task's state.
        String page = c.post("servlet/HspCubeCreation?Application=AppOne", "ACTION", "RefreshCube", "createDb", "true");
        // Polls at most 60 times, 500 ms apart, which allows about 30 seconds. The loop stops as
        // soon as the page no longer says running. A task still running after that fails the next
        // assertion.
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=AppOne");
        }
        assertTrue(page, page.contains("State: succeeded"));
        List<String> dims = new ArrayList<String>();
        for (Object d : (Object[]) HspOlapStandIn.call("HspEssbaseMainAPI", "EssListDimensions",
                new Object[] {0L, 0L, "AppOne", "Plan1"})) {
            dims.add(((HspEssDimension) d).getDimName());
        }
        // The expected order has Scenario before Year, which shows that the performance settings
        // above reached the cube and not only the repository.
        assertEquals(Arrays.asList("Account", "Period", "Scenario", "Year", "Version", "Entity"), dims);
        // Q1's members as the cube holds them after the refresh.
        assertEquals(Arrays.asList("Jan", "Feb", "Mar"), Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI",
                "QueryMembers", new Object[] {0L, 0L, "AppOne", "Plan1", 1, 0, "Q1"})));
        // Only the two entities added above are in the Entity dimension, in the order they were
        // created.
        assertEquals(Arrays.asList("East", "West"), Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI",
                "QueryMembers", new Object[] {0L, 0L, "AppOne", "Plan1", 1, 0, "Entity"})));
        Object outline = HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssOpenOutline2", new Object[] {0L, "AppOne", "Plan1"});
        // The refresh wrote the member name in West's formula in double quotes, so @SUM(East);
        // comes back as @SUM("East");.
        assertEquals("@SUM(\"East\");", HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssGetMemberFormula",
                new Object[] {outline, "", "West"}));
        // The alias is read from the cube's member by reflection. Its map prints as one entry
        // keyed Default.
        assertEquals("{Default=Western region}", outlineMember("AppOne", "Plan1", "West", "aliases").toString());

        // A second session posts without ACTION. Its page carries no state line, which shows that
        // no task was started.
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("AppOne");
        assertFalse(other.post("servlet/HspCubeCreation?Application=AppOne", "createDb", "true").contains("State:"));
    }

    /**
     * A cube refresh passes member formulas' comments through as written (an asterisk inside,
     * quotes, one left open) and resolves a lower-case Period("year_total").
     */
    @Test
    public void cubeRefreshKeepsFormulaCommentsAndResolvesPeriods() throws Exception {
        // A separate application keeps these formulas away from AppOne's East and West.
        PlanningWebApp.createApplication("AppFx");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppFx");
        // East's formula has a block comment containing an asterisk and a line comment containing
        // quotes. West's formula has a lower-case Period("year_total") in brackets and a block
        // comment that is never closed.
        String[][] members = {{"East", "Entity /* a * b */ + 1; // \"x\""}, {"West", "[Period(\"year_total\")]; /* open"}};
        for (String[] m : members) {
            c.get("MemberPropEdit.jsp?Application=AppFx&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", "AppFx", "ACTION", "CREATECHILD", "Dim", "33",
                    "selectedMemberId", "33", "memberName", m[0], "dataStorageType", "0", "plan1", "true", "memberFormulaName", m[1]);
        }
        // This refresh's final state is not asserted. The formulas read from the outline
        // afterwards are what show the refresh ran.
        String page = c.post("servlet/HspCubeCreation?Application=AppFx", "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=AppFx");
        }
        Object outline = HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssOpenOutline2", new Object[] {0L, "AppFx", "Plan1"});
        // Expected results: names are quoted, the brackets and Period(...) give way to
        // "YearTotal", and each comment stays exactly as written, including the one left open.
        assertEquals(Arrays.asList("\"Entity\" /* a * b */ + 1; // \"x\"", "\"YearTotal\"; /* open"), Arrays.asList(
                HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssGetMemberFormula", new Object[] {outline, "", "East"}),
                HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssGetMemberFormula", new Object[] {outline, "", "West"})));
    }

    /** HspCubeCreation creates the cubes of a new application; the progress page ends on the creation's last step. */
    @Test
    public void cubeCreationEndsOnItsLastStep() throws Exception {
        PlanningWebApp.createApplication("AppCube");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppCube");
        // CreateCube on a new application goes through the same background task and progress page
        // as RefreshCube.
        String page = c.post("servlet/HspCubeCreation?Application=AppCube", "ACTION", "CreateCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=AppCube");
        }
        // (?s) lets . span line breaks. The back-reference \1 makes the step number equal the
        // total: "step 7 of 7" matches, but "step 6 of 7" does not.
        assertTrue(page, page.matches("(?s).*State: succeeded; step (\\d+) of \\1: The database creation is complete\\..*"));
    }

    /** A field of a member of the stand-in's outline (it has no call that reads aliases). */
    private static Object outlineMember(String app, String cube, String member, String field) throws Exception {
        // Starts from HspOlapStandIn's static field apps, which is why the target is null, then
        // walks from the application to its cubes map and from the cube to its members map. A
        // missing key gives null, and the next getClass call then throws, failing the test.
        Object o = ((java.util.Map<?, ?>) field(HspOlapStandIn.class, null, "apps")).get(app);
        o = ((java.util.Map<?, ?>) field(o.getClass(), o, "cubes")).get(cube);
        o = ((java.util.Map<?, ?>) field(o.getClass(), o, "members")).get(member);
        return field(o.getClass(), o, field);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     * setAccessible lets private fields be read.
     */
    private static Object field(Class<?> type, Object of, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** A second data source edited, tested and deleted; the one in use is not deleted. */
    @Test
    public void editsTestsAndDeletesDataSources() throws Exception {
        PlanningWebApp.Client w = wizard();
        // The form is a flat list of name and value pairs. Its JDBC URL names an in-memory H2
        // database in Oracle mode, so the later connection check has a database to reach.
        String[] form = {"selectDatabaseType", "ORA", "txtServer", "localhost", "txtDatabaseName", "spare", "", "sa",
            "txtRDBMSPassword", "", "txtJDBCUrl", "jdbc:h2:mem:spare;MODE=Oracle", "txtEssbaseServer", "localhost",
            "txtEssbaseUser", "admin", "txtEssbasePassword", "password", "txtDatasourceName", "SpareDS",
            "txtDatasourceDescription", "spare"};
        // with returns a longer copy, so form itself is unchanged and serves the create, update
        // and connection-check posts alike.
        String page = w.post("servlet/HspCreateDatasource", with(form, "datasourceAction", "doCreate"));
        assertTrue(page, page.contains("Data source SpareDS was created successfully."));
        // The data source is loaded for editing first, as the edit page would do, before
        // Edit_Update is posted.
        w.get("servlet/HspCreateDatasource?datasourceAction=Edit_Load&ds_name=SpareDS");
        page = w.post("servlet/HspCreateDatasource", with(form, "datasourceAction", "Edit_Update"));
        assertTrue(page, page.contains("Data source SpareDS was updated successfully."));
        page = w.post("servlet/HspCreateDatasource", with(form, "datasourceAction", "CheckRDBConnection"));
        assertTrue(page, page.contains("Connected to the database successfully."));
        page = w.get("servlet/HspCreateDatasource?datasourceAction=Delete&ds_name=SpareDS");
        // Besides the success message, the absence of ">SpareDS <a" shows that SpareDS is no
        // longer an entry in the page's list.
        assertTrue(page, page.contains("SpareDS deleted successfully.") && !page.contains(">SpareDS <a"));
        // AppOneDS belongs to AppOne, so its delete must be refused and reported by name.
        page = w.get("servlet/HspCreateDatasource?datasourceAction=Delete&ds_name=AppOneDS");
        assertTrue(page, page.contains("used by an application and were not deleted: AppOneDS"));
    }

    /** A data source whose description is longer than the 255 characters kept is refused, both when created and when edited. */
    @Test
    public void dataSourceWithTooLongADescriptionRefused() throws Exception {
        PlanningWebApp.Client w = wizard();
        String[] form = {"selectDatabaseType", "ORA", "txtServer", "localhost", "txtDatabaseName", "long", "", "sa",
            "txtRDBMSPassword", "", "txtJDBCUrl", "jdbc:h2:mem:long;MODE=Oracle", "txtEssbaseServer", "localhost",
            "txtEssbaseUser", "admin", "txtEssbasePassword", "password", "txtDatasourceName", "LongDS"};
        // 300 characters, which is more than the 255 the description may hold.
        char[] description = new char[300];
        Arrays.fill(description, 'd');
        String page = w.post("servlet/HspCreateDatasource", with(with(form, "txtDatasourceDescription", new String(description)),
                "datasourceAction", "doCreate"));
        assertTrue(page, page.contains("Unable to create the data source.") && !page.contains("created successfully"));
        // The same data source is accepted with a short description, so the refusal above came
        // from the length alone.
        page = w.post("servlet/HspCreateDatasource", with(with(form, "txtDatasourceDescription", "long"), "datasourceAction", "doCreate"));
        assertTrue(page, page.contains("Data source LongDS was created successfully."));
        w.get("servlet/HspCreateDatasource?datasourceAction=Edit_Load&ds_name=LongDS");
        page = w.post("servlet/HspCreateDatasource", with(with(form, "txtDatasourceDescription", new String(description)),
                "datasourceAction", "Edit_Update"));
        assertTrue(page, page.contains("Unable to update the data source.") && !page.contains("updated successfully"));
        // The data source is deleted so that LongDS does not stay in the list for other tests.
        page = w.get("servlet/HspCreateDatasource?datasourceAction=Delete&ds_name=LongDS");
        assertTrue(page, page.contains("LongDS deleted successfully."));
    }

    /** A program (its request names an action) that asks for a data source over a database that cannot be reached gets an error status. */
    @Test
    public void dataSourceOverAnUnreachableDatabaseRefusedToAProgram() throws Exception {
        PlanningWebApp.Client w = wizard();
        // The "action" parameter marks the request as coming from a program. The URL names a file
        // database in a folder that does not exist, and IFEXISTS=TRUE stops H2 from creating it,
        // so connecting must fail.
        String page = w.post("servlet/HspCreateDatasource", "action", "create", "datasourceAction", "doCreate", "selectDatabaseType", "ORA",
                "txtServer", "localhost", "txtDatabaseName", "gone", "", "sa", "txtRDBMSPassword", "",
                "txtJDBCUrl", "jdbc:h2:file:./target/no-such-folder/gone;MODE=Oracle;IFEXISTS=TRUE", "txtEssbaseServer", "localhost",
                "txtEssbaseUser", "admin", "txtEssbasePassword", "password", "txtDatasourceName", "GoneDS");
        // A program gets an HTTP status instead of a page. w.status holds the status of the
        // client's last response.
        assertEquals(page, 500, w.status);
    }

    /** A SQL Server data source whose URL names a failover partner (host:port after the first ';') gives its own server and port. */
    @Test
    public void sqlServerDataSourceWithFailoverGivesItsPort() {
        // Needs no server: only the data source's parsing of its URL is checked.
        com.brinera.planning.sql.HspDataSource ds = new com.brinera.planning.sql.HspDataSource();
        ds.setRdbType("SQL");
        ds.setRdbServerUrl("jdbc:sqlserver://db2.example:1433;DatabaseName=SAMPLEDB;failoverPartner=db3.example:1433");
        // The server and port come from the host before the first ';', so the failover partner's
        // host, though it has the same port, must not be returned.
        assertEquals("db2.example:1433", ds.getRdbServer() + ":" + ds.getRdbPort());
    }

    /** A data source whose name holds markup characters is listed by its name in well-formed lists of all and of free ones. */
    @Test
    public void listsDataSourcesNamedWithMarkup() throws Exception {
        PlanningWebApp.Client w = wizard();
        // Contains &, <, > and double quotes, all of which must be escaped in the XML lists.
        String name = "R&D <\"Spare\">";
        String page = w.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA",
                "txtServer", "localhost", "txtDatabaseName", "markup", "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl",
                "jdbc:h2:mem:markup;MODE=Oracle", "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin",
                "txtEssbasePassword", "password", "txtDatasourceName", name, "txtDatasourceDescription", "markup");
        assertTrue(page, page.contains("was created successfully."));
        // The new data source is used by no application, so it must appear both in the list of all
        // data sources and in the list of free ones.
        for (String list : new String[] {"ListDS", "ListFreeDS"}) {
            String xml = w.get("servlet/HspCreateDatasource?datasourceAction=" + list);
            // Parsing throws if the list is not well-formed, so the parse itself checks the
            // escaping. getAttribute returns the unescaped value, which can be compared with the
            // raw name.
            org.w3c.dom.NodeList ds = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getElementsByTagName("dataSource");
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < ds.getLength(); i++) {
                names.add(((org.w3c.dom.Element) ds.item(i)).getAttribute("name"));
            }
            assertTrue(list + xml, names.contains(name));
        }
    }

    /**
     * Copies the form two elements longer and puts one more pair at the end. The form at the
     * long-description test has 20 elements; one with call gives 22, and the nested call gives 24.
     */
    private static String[] with(String[] form, String name, String value) {
        String[] all = Arrays.copyOf(form, form.length + 2);
        all[form.length] = name;
        all[form.length + 1] = value;
        return all;
    }

    /**
     * The wizard lists both applications, registers one and deletes it; the log-on page no longer
     * offers it, and the calc manager's web application (its stand-in) holds none of its rules.
     */
    @Test
    public void listsRegistersAndDeletesApplications() throws Exception {
        PlanningWebApp.createApplication("AppDel");
        // A rule is deployed for AppDel first and its presence in the list is checked. The final
        // assertion therefore shows that deleting the application removed the rule.
        calcMgr("load_deploy", "<HBRRepo><rules><rule id=\"1\" name=\"DelRule\"/></rules></HBRRepo>");
        assertTrue(calcMgr("list", "").contains("name=\"DelRule\""));
        PlanningWebApp.Client w = wizard();
        // CANCEL on page 1 returns the page that lists the applications as options.
        String page = w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "CANCEL");
        assertTrue(page, page.contains("<option>AppOne</option>") && page.contains("<option>AppDel</option>"));
        page = w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "RegisterApp", "APP_SELECTED", "AppDel");
        assertTrue(page, page.contains("The application was registered successfully."));
        page = w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "DeleteApp", "APP_SELECTED", "AppDel");
        // The page after the delete must no longer offer AppDel as an option.
        assertTrue(page, page.contains("The application was deleted successfully") && !page.contains("<option>AppDel"));
        assertFalse(new PlanningWebApp.Client().get("").contains("AppDel"));
        assertFalse(calcMgr("list", "").contains("DelRule"));
    }

    /** Posts an action on AppDel to the calc manager's web application, where the program finds it. */
    private static String calcMgr(String action, String body) throws Exception {
        // Every call names AppDel, since this helper serves only the deletion test. The body is
        // passed as the request body.
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("action", action);
        params.put("application", "AppDel");
        return new com.brinera.planning.utils.HttpReqResp().sendRequest(com.brinera.planning.RegistryManager.getCalcManagerURL()
                + "/" + com.brinera.planning.RegistryManager.getCalcMgrEntryPointPath(), params, null, body);
    }

    /**
     * servlet/HspSetUpCreateApp, posted from AppOne, creates AppSet on a data source of its own
     * (the log-on page then lists it) and deletes it; a data source that does not exist: Failure.
     */
    @Test
    public void setUpServletCreatesAndDeletesAnApplication() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection
        // closes, so the repository created through one connection is still there for the next.
        String url = "jdbc:h2:mem:appset;MODE=Oracle;DB_CLOSE_DELAY=-1";
        wizard().post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA",
                "txtServer", "localhost", "txtDatabaseName", "appset", "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl", url,
                "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin", "txtEssbasePassword", "password",
                "txtDatasourceName", "AppSetDS", "txtDatasourceDescription", "AppSet");
        // The application's JDBC URL as a system property, as PlanningWebApp.createApplication writes it.
        java.util.Properties reg = new java.util.Properties();
        // The system property hit.registry.file names the registry file. That file's sysdb.jdbcUrl
        // entry gives the system database.
        try (java.io.InputStream in = new java.io.FileInputStream(System.getProperty("hit.registry.file"))) {
            reg.load(in);
        }
        String dsId;
        try (Connection con = java.sql.DriverManager.getConnection(reg.getProperty("sysdb.jdbcUrl"), "hspsys", "hspsys")) {
            // The new row's id is one above the highest existing PROPERTY_ID.
            con.createStatement().executeUpdate("INSERT INTO HSPSYS_PROPERTIES (PROPERTY_ID, OBJECT_ID, PROPERTY_NAME, PROPERTY_VALUE)"
                    + " SELECT MAX(PROPERTY_ID) + 1, 0, 'APPSET_JDBC_URL', '" + url + "' FROM HSPSYS_PROPERTIES");
            // The servlet takes the data source by its id, so the id of AppSetDS is read here.
            ResultSet rs = con.createStatement().executeQuery("SELECT DATASOURCE_ID FROM HSPSYS_DATASOURCE WHERE NAME = 'AppSetDS'");
            assertTrue(rs.next());
            dsId = rs.getString(1);
        }
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppOne");
        // Name and value pairs, with DSId's value at index 9. This is the element changed below.
        String[] create = {"Application", "AppOne", "Redirect", "CreateApp", "appName", "AppSet", "desc", "set up", "DSId", dsId,
            "basicPeriod", "12 Months", "weeklyDist", "Even", "stYear", "2026", "stMonth", "Jan", "nYears", "2",
            "PlanType1", "Plan1", "appOwner", "admin", "defaultCurr", "USD", "isMulti", "false"};
        // The servlet answers with a bare word, so the whole trimmed body is compared.
        assertEquals("Success", c.post("servlet/HspSetUpCreateApp", create).trim());
        // Matching ">AppSet<" requires the exact option text, so a longer name such as AppSetDS
        // would not match.
        assertTrue(new PlanningWebApp.Client().get("").contains(">AppSet<"));
        assertEquals("Success", c.post("servlet/HspSetUpCreateApp", "Application", "AppOne", "Redirect", "DeleteApp",
                "appName", "AppSet").trim());
        assertFalse(new PlanningWebApp.Client().get("").contains(">AppSet<"));
        // 999 is taken as an id that names no data source. With it, the same request must answer
        // Failure.
        create[9] = "999";
        assertEquals("Failure", c.post("servlet/HspSetUpCreateApp", create).trim());
    }

    /**
     * Workforce (step 5's PlanWF, multiple currencies): UPGRADE_WF on the application not yet
     * initialized initializes it; INIT_WF then fails, as it has already been initialized.
     */
    @Test
    public void workforceInitializedOnceThroughTheUIHelper() throws Exception {
        // The arguments after the type are wizard field and value pairs for step 5. Here they turn
        // on the workforce module and name its plan type.
        PlanningWebApp.createApplication("AppWf", null, true, "Custom", "PlanWF", "true", "PLAN_WF_NAME", "Wrkforce");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppWf");
        // The client's cookies stay the default handler's, so this request is in its session.
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start()
                + "servlet/HspUIHelperServlet?Application=AppWf&ACTION=UPGRADE_WF").openConnection();
        // Must be set before the first header read, because getHeaderField sends the request.
        // Without it the redirect would be followed and its Location header lost.
        con.setInstanceFollowRedirects(false);
        assertTrue(con.getHeaderField("Location"), con.getHeaderField("Location").contains("WF_UPGRADED=true"));
        // The module's plan type is expected at number 4.
        assertModule(c, "AppWf", 4, "Wrkforce", "Employee", "MyEmployee", "CalcWorkforce");
        // A second initialization of the same module must report failure.
        assertTrue(c.post("servlet/HspUIHelperServlet", "Application", "AppWf", "ACTION", "INIT_WF").contains("INIT_WF_FAILED: true"));
    }

    /** Capital expenditure (step 5's PlanCX) initialized by INIT_CPX. */
    @Test
    public void capexInitializedThroughTheUIHelper() throws Exception {
        PlanningWebApp.createApplication("AppCx", null, false, "Custom", "PlanCX", "true", "PLAN_CX_NAME", "Capex");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppCx");
        // INIT_CPX answers with a status line, which shows that the module was initialized.
        String page = c.post("servlet/HspUIHelperServlet", "Application", "AppCx", "ACTION", "INIT_CPX");
        assertTrue(page, page.contains("CPX_INITIALIZED: true"));
        assertModule(c, "AppCx", 4, "Capex", "Asset Class", "MyAssetClass", "CalcCapex");
    }

    /**
     * Public sector, position model, multiple currencies: the wizard initializes the module at
     * creation, so INIT_PSB then fails, as it has already been initialized.
     */
    @Test
    public void publicSectorInitializedByTheWizard() throws Exception {
        PlanningWebApp.createApplication("AppPsb", null, true, "Custom", "", "true", "PLAN_PSB_NAME", "PSB", "psbModel", "3");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppPsb");
        // No INIT call comes before this check, so the module must already exist from creation.
        assertModule(c, "AppPsb", 4, "PSB", "Position", "MyPosition", "CalcPSB");
        assertTrue(c.post("servlet/HspUIHelperServlet", "Application", "AppPsb", "ACTION", "INIT_PSB").contains("INIT_PSB_FAILED: true"));
    }

    /** The sample application (the wizard's RefApp type) built by INIT_RA, its rule on its first plan type. */
    @Test
    public void sampleApplicationInitializedThroughTheUIHelper() throws Exception {
        PlanningWebApp.createApplication("AppRa", null, false, "RefApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppRa");
        // INIT_RA builds the sample application's content.
        String page = c.post("servlet/HspUIHelperServlet", "Application", "AppRa", "ACTION", "INIT_RA");
        assertTrue(page, page.contains("REFAPP_INITIALIZED: true"));
        // Unlike the modules, the sample application's rule is expected on plan type 1, Plan1.
        assertModule(c, "AppRa", 1, "Plan1", "Segments", "MyEntity", "CalcRefApp");
    }

    /** The multi-currency sample application's EUR (Currency.xml names no symbol) takes the predefined currency's symbol. */
    @Test
    public void sampleApplicationCurrencyTakesThePredefinedSymbol() throws Exception {
        PlanningWebApp.createApplication("AppRaCur", null, true, "RefApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AppRaCur");
        // The answer is not checked here. The currency row read below shows whether the
        // initialization ran.
        c.post("servlet/HspUIHelperServlet", "Application", "AppRaCur", "ACTION", "INIT_RA");
        // Joins each currency to its object row to find it by name. Only the row with
        // CURRENCY_TYPE 2 is checked.
        try (Connection con = PlanningWebApp.applicationDatabase("AppRaCur"); ResultSet rs = con.createStatement()
                .executeQuery("SELECT C.SYMBOL FROM HSP_CURRENCY C JOIN HSP_OBJECT O ON O.OBJECT_ID = C.CURRENCY_ID "
                        + "WHERE O.OBJECT_NAME = 'EUR' AND C.CURRENCY_TYPE = 2")) {
            assertTrue(rs.next());
            assertEquals("\u20ac", rs.getString(1));
        }
    }

    /** A module's plan type, dimension, user variable and deployed rule, as the application's pages list them. */
    private static void assertModule(PlanningWebApp.Client c, String app, int planType, String planTypeName, String dimension,
            String variable, String rule) throws Exception {
        // Checks four pages in turn. AddDimension.jsp must show the plan type's name next to a
        // checkbox whose name starts with plan. The other three pages must list the dimension, the
        // variable and the rule.
        String page = c.get("AddDimension.jsp?Application=" + app);
        assertTrue(page, page.contains("(" + planTypeName + ") <input type=\"checkbox\" name=\"plan"));
        page = c.get("Dimensions.jsp?Application=" + app);
        assertTrue(page, page.contains(dimension));
        page = c.get("UserVariables.jsp?Application=" + app);
        assertTrue(page, page.contains(variable));
        page = c.get("CalcMgrRules.jsp?Application=" + app + "&SelectPlanType=" + planType);
        // The rule list is filtered by plan type, so a rule deployed on another plan type would
        // not appear.
        assertTrue(page, page.contains("<li>" + rule + " (type 0)</li>"));
    }

    /** The upgrade wizard checks two data sources (one unreachable) and reports on two applications (one unknown). */
    @Test
    public void upgradeWizardChecksDataSourcesAndApplications() throws Exception {
        PlanningWebApp.Client w = wizard();
        // Upgrade on page 1 opens the upgrade wizard's page.
        assertTrue(w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "Upgrade").contains("<h1>UpgradeWizard</h1>"));
        String pw = PlanningWebApp.webPassword("pw");
        // The header takes 4 elements and each data source adds 12 pairs, or 24 elements. The
        // first 28 elements are therefore the header plus data source 0 only.
        List<String> form = new ArrayList<String>(Arrays.asList("ACTION", "VALIDATE_DS", "ds_count", "2"));
        // The first URL opens an in-memory database. The second names a missing file database with
        // IFEXISTS=TRUE, so it cannot be reached.
        String[] urls = {"jdbc:h2:mem:upg;MODE=Oracle", "jdbc:h2:file:./target/none/none;IFEXISTS=TRUE"};
        for (int i = 0; i < 2; i++) {
            form.addAll(Arrays.asList("ds_" + i, "on", "ds_name_" + i, "AppOneDS", "ds_rdbtype_" + i, "ORA",
                    "ds_rdbserver_" + i, "localhost", "ds_rdbport_" + i, "0", "ds_rdbdatabase_" + i, "upg",
                    "ds_rdbuser_" + i, "sa", "ds_rdbpassword_" + i, pw, "ds_rdburl_" + i, urls[i],
                    "ds_essserver_" + i, "localhost", "ds_essuser_" + i, "admin", "ds_esspassword_" + i, PlanningWebApp.webPassword("password")));
        }
        String page = w.post("servlet/HspUpgradeWizard", form.toArray(new String[0]));
        // Both entries are named AppOneDS, so the failure report names AppOneDS for the
        // unreachable second one.
        assertTrue(page, page.contains("validation failed.(Database Failures: AppOneDS)"));
        // ds_count still says 2, but no ds_1 field is sent, so only the reachable first data
        // source is checked.
        page = w.post("servlet/HspUpgradeWizard", form.subList(0, 28).toArray(new String[0]));
        assertTrue(page, page.contains("validated successfully"));

        // Two applications are selected: AppOne, which exists, and NoSuchApp, which does not.
        page = w.post("servlet/HspUpgradeWizard", "ACTION", "UPGRADE_APPS", "ds_count", "2", "ds_0", "on",
                "ds_appname_0", "AppOne", "ds_1", "on", "ds_appname_1", "NoSuchApp");
        assertTrue(page, page.contains("App: AppOne") && page.contains("The application release is latest.")
                && page.contains("The application NoSuchApp is not valid."));
    }
}
