/*
 * Integration tests that run the web application once, create the application "SqlApp", and check
 * the SQL kept in the properties files. They check that each statement prepares on an H2
 * repository in Oracle mode. They also check that flows posted through servlets (property editor,
 * form designer, upgrade wizard) or run through the planning database leave rows those statements
 * and queries read back. The tests share the running application, SqlApp, and the registry file
 * named by the system property hit.registry.file. Tests that post through a Client log on before
 * posting.
 */
package com.brinera.planning.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.planning.web.PlanningWebApp;

/**
 * Prepares every statement of HspSQL.properties, and every statement that the application's setup
 * runs from HspCreateApp.properties, on a fresh H2 repository (Oracle mode) holding the system tables
 * (HspSysDB.sql) and an application's tables and first rows, written by HspSetupSQLImpl as the
 * creation of an application writes them.
 */
public class HspSQLStatementsTest {

    private static Properties load(String name) throws Exception {
        Properties p = new Properties();
        // A resource missing from the classpath yields a null stream, and Properties.load then
        // throws instead of returning empty properties.
        try (InputStream in = HspSQLStatementsTest.class.getClassLoader().getResourceAsStream(name)) {
            p.load(in);
        }
        return p;
    }

    /** The web application starts first, so that every class reads its registry file; one application serves the tests. */
    @BeforeClass
    public static void startTheApplication() throws Exception {
        PlanningWebApp.start();
        // The application must be running before an application can be created in it; every test
        // that uses SqlApp relies on this one creation.
        PlanningWebApp.createApplication("SqlApp");
    }

    @Test
    public void everyStatementPrepares() throws Exception {
        // crapp holds the statements of application creation, sql the statements the application
        // runs; both are read as plain key/value pairs.
        Properties crapp = load("HspCreateApp.properties");
        Properties sql = load("HspSQL.properties");
        List<String> failed = new ArrayList<String>();
        try (Connection con = DriverManager.getConnection(
                "jdbc:h2:mem:hspsqltest;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:HspSysDB.sql'")) {
            con.setAutoCommit(false);
            HspSetupSQLImpl setup = new HspSetupSQLImpl();
            // The setup calls run in this order: tables first, then the rows that fill them. The
            // owner 50001 added below is the id the system row and calendar name, and each call
            // reports success as a boolean that is asserted with its own message.
            assertTrue("The application's tables are not created", setup.createSchema(con, crapp, "ORA"));
            assertTrue("The folders are not written", setup.loadFolders(con, crapp, "ORA"));
            assertTrue("The object types are not written", setup.loadObjTypes(con, crapp));
            assertTrue("The dimensions are not written", setup.loadDimensions(con, crapp, 1, 1, "ORA", false));
            assertTrue("The currency is not written", setup.loadCurrency(con, crapp, "USD", "$", "US Dollar", "ORA"));
            assertTrue("The process states are not written", setup.loadPMTables(con, crapp));
            Map<String, String> planTypes = new LinkedHashMap<String, String>();
            planTypes.put("PLAN_TYPE1", "Plan1");
            assertTrue("The plan types are not written", setup.createPlanTypes(con, crapp, planTypes, "ORA"));
            assertTrue("The owner is not written", setup.addUser(con, crapp, 50001, "admin", "sid", 1, 0, "ORA"));
            assertTrue("The system row is not written",
                    setup.setSystemInfo(con, crapp, 1, 1, 0, 0, 50001, 0, 0, "USD", "ORA", 0, 0, 0));
            assertTrue("The calendar is not written",
                    setup.setCalendar(con, crapp, 50001, "12 Months", 12, "TP", 2024, "Jan", 3, "ORA", null, 0, 0));
            assertTrue("The owner is not recorded", setup.updateTables4ModifiedBy(con, crapp, "admin"));
            // A TreeSet sorts the keys, so failures are listed in key order; only keys containing
            // CREATEAPP_ are prepared, and those ending in _CNT are skipped.
            for (String key : new TreeSet<String>(crapp.stringPropertyNames())) {
                if (key.contains("CREATEAPP_") && !key.endsWith("_CNT")) {
                    prepare(con, "HspCreateApp.properties:" + key, crapp.getProperty(key), failed);
                }
            }
            for (String key : new TreeSet<String>(sql.stringPropertyNames())) {
                // %APP_NAME% is filled with TESTAPP first, as a statement holding the placeholder
                // would not name a real table.
                prepare(con, key, HspUtilsAppName.replace(sql.getProperty(key)), failed);
            }
        }
        // Failures are gathered rather than stopping at the first, so one run reports every
        // statement that does not prepare, with their count.
        assertTrue("Statements that do not prepare (" + failed.size() + "):\n" + String.join("\n", failed),
                failed.isEmpty());
    }

    /**
     * Creates an application through the wizard (PlanningWebApp) and reads the Calc Manager
     * tables of its database with the statements that load their caches: createSchema must
     * create them, as nothing on the wizard's path calls createCalcMgrSchema.
     */
    @Test
    public void theWizardCreatesTheCalcManagerTables() throws Exception {
        String url;
        // The application's JDBC URL is read from the system database's property SQLAPP_JDBC_URL,
        // which creating SqlApp must have recorded.
        try (Connection sys = sysDb();
             PreparedStatement ps = sys.prepareStatement(
                "SELECT PROPERTY_VALUE FROM HSPSYS_PROPERTIES WHERE PROPERTY_NAME = 'SQLAPP_JDBC_URL'");
             ResultSet rs = ps.executeQuery()) {
            assertTrue("The application's JDBC URL is not recorded", rs.next());
            url = rs.getString(1);
        }
        Properties sql = load("HspSQL.properties");
        try (Connection app = DriverManager.getConnection(url, "sa", "")) {
            for (String key : new String[] {"SQL_GET_RULES", "SQL_GET_RULESETS", "SQL_GET_VARIABLES",
                    "SQL_GET_USER_VAR_PPTS"}) {
                // Running each query and closing its result shows the Calc Manager tables exist;
                // empty results are enough.
                try (PreparedStatement ps = app.prepareStatement(sql.getProperty(key))) {
                    ps.executeQuery().close();
                }
            }
        }
    }

    /** The system database, as the registry file of the run names it. */
    private static Connection sysDb() throws Exception {
        Properties registry = new Properties();
        // If hit.registry.file is not set, FileInputStream receives a null path and throws
        // NullPointerException.
        try (InputStream in = new FileInputStream(System.getProperty("hit.registry.file"))) {
            registry.load(in);
        }
        return DriverManager.getConnection(registry.getProperty("sysdb.jdbcUrl"), registry.getProperty("sysdb.userName"),
                registry.getProperty("sysdb.password"));
    }

    /**
     * Two application properties added, then renamed with new values, through the property editor:
     * the page and SQL_GET_PROPERTIES show each under its new name with its new value, and neither
     * old name.
     */
    @Test
    public void renamedPropertiesAreReadBackUnderTheirNewNames() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SqlApp");
        // EntryRows gives the count of indexed rows; this first save adds START_PB=1 and END_PB=2.
        c.post("servlet/HspPropertyEditorServlet", "Application", "SqlApp", "ACTION", "SAVE_PROPERTIES", "SelectTab", "0",
                "EntryRows", "2", "propName0", "START_PB", "propValue0", "1", "propName1", "END_PB", "propValue1", "2");
        // The propOldName fields name the properties being renamed: START_PB becomes START_PC with
        // 3, and END_PB becomes END_PC with 4.
        String page = c.post("servlet/HspPropertyEditorServlet", "Application", "SqlApp", "ACTION", "SAVE_PROPERTIES",
                "SelectTab", "0", "EntryRows", "2", "propOldName0", "START_PB", "propName0", "START_PC", "propValue0", "3",
                "propOldName1", "END_PB", "propName1", "END_PC", "propValue1", "4");
        // Checking for "_PB" rules out both old names at once.
        assertTrue(page, page.contains("START_PC") && page.contains("END_PC") && !page.contains("_PB"));
        Map<String, String> rows = new LinkedHashMap<String, String>();
        try (Connection sys = sysDb();
             ResultSet rs = sys.prepareStatement(load("HspSQL.properties").getProperty("SQL_GET_PROPERTIES")).executeQuery()) {
            while (rs.next()) {
                rows.put(rs.getString("PROPERTY_NAME"), rs.getString("PROPERTY_VALUE"));
            }
        }
        // Joining three facts into one string lets a failure show all of them; the expected result
        // is "3 4 false".
        assertEquals("3 4 false", rows.get("START_PC") + " " + rows.get("END_PC") + " " + rows.containsKey("START_PB"));
    }

    /**
     * A composite form saved through the form designer is read back by the statements that load
     * the composite caches: its row, and its three panes (a root split in two) keyed by the form's id.
     */
    @Test
    public void aCompositeFormIsReadBackWithItsPanes() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SqlApp");
        c.post("servlet/HspFormManagement", "Application", "SqlApp", "ACTION", "CreateForm", "FOLDERID", "9");
        // The designer is driven page by page: page 0 with name and description, then the two-pane
        // layout, then a save with no pane selected.
        c.post("servlet/HspCreateForm", "Application", "SqlApp", "COMPOSITE", "true", "WIZARDPAGE", "0",
                "ACTION", "NEXT", "FORM_NAME", "Dashboard", "FORM_DESC", "Two panes");
        c.post("servlet/HspCreateForm", "Application", "SqlApp", "COMPOSITE", "true", "ACTION", "SELECT_LAYOUT",
                "LAYOUT", "R1C0_2Pane");
        c.post("servlet/HspCreateForm", "Application", "SqlApp", "COMPOSITE", "true", "ACTION", "SAVE",
                "SELECTED_PANE", "");
        Properties sql = load("HspSQL.properties");
        try (Connection app = PlanningWebApp.applicationDatabase("SqlApp")) {
            // -1 stays if no row is named Dashboard, failing the check below; if there are several
            // such rows, the last one read wins.
            int formId = -1;
            try (ResultSet rs = app.prepareStatement(sql.getProperty("SQL_GET_COMPOSITE_FORMS")).executeQuery()) {
                while (rs.next()) {
                    if ("Dashboard".equals(rs.getString("OBJECT_NAME"))) {
                        formId = rs.getInt("FORM_ID");
                    }
                }
            }
            assertTrue("The composite form is not read back", formId > 0);
            // Only rows carrying the form's id are counted: the root and its two panes make 3.
            int panes = 0;
            PreparedStatement panesOfForm = app.prepareStatement(sql.getProperty("SQL_GET_COMPOSITE_PANES"));
            panesOfForm.setInt(1, formId);
            try (ResultSet rs = panesOfForm.executeQuery()) {
                while (rs.next()) {
                    panes += rs.getInt("FORM_ID") == formId ? 1 : 0;
                }
            }
            assertEquals("The panes of composite form " + formId + " read back", 3, panes);
        }
    }

    /**
     * An application of release 9.3.1 without the dynamic time series members, upgraded through
     * the upgrade wizard (an empty 9.3.1 script under the planning home): the migration adds each
     * member's object, member, time-period and unique-name rows; a second upgrade finds them and
     * logs that they are not loaded again.
     */
    @Test
    public void anUpgradeFrom931AddsTheDynamicTimeSeriesMembers() throws Exception {
        PlanningWebApp.createApplication("DtsApp");
        // The eight dynamic time series members, selected as objects of type 34 under parent 34.
        String dts = "O.PARENT_ID = 34 AND O.OBJECT_TYPE = 34 AND O.OBJECT_NAME IN ('Y-T-D', 'H-T-D', 'S-T-D', 'Q-T-D', "
                + "'P-T-D', 'M-T-D', 'W-T-D', 'D-T-D')";
        try (Connection app = PlanningWebApp.applicationDatabase("DtsApp"); java.sql.Statement st = app.createStatement()) {
            // VERSION 9 and RELEASE 31 mark the application as release 9.3.1, with schema version
            // 0.
            st.executeUpdate("UPDATE HSP_SYSTEMCFG SET VERSION = 9, RELEASE = 31, DB_SCHEMA_VER = 0");
            // The child tables come before HSP_OBJECT because each delete selects its ids from
            // HSP_OBJECT. For example, "DELETE FROM HSP_TIME_PERIOD WHERE TP_ID IN (SELECT
            // O.OBJECT_ID ...)" would find nothing once the objects were gone.
            for (String t : new String[] {"HSP_TIME_PERIOD WHERE TP_ID", "HSP_MEMBER WHERE MEMBER_ID", "HSP_UNIQUE_NAMES WHERE OBJECT_ID",
                    "HSP_OBJECT WHERE OBJECT_ID"}) {
                st.executeUpdate("DELETE FROM " + t + " IN (SELECT O.OBJECT_ID FROM HSP_OBJECT O WHERE " + dts + ")");
            }
        }
        // The directory is made before the empty 9.3.1 migration script is created in it;
        // createNewFile leaves an existing file as it is.
        java.io.File scripts = new java.io.File(System.getProperty("EPM_ORACLE_HOME"), "products/Planning/config/sql");
        scripts.mkdirs();
        new java.io.File(scripts, "9_3_1Migration_Oracle.sql").createNewFile();
        PlanningWebApp.Client w = new PlanningWebApp.Client();
        w.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin",
                "Password", PlanningWebApp.webPassword("password"));
        // One data source (index 0) is checked and named DtsApp; the same fields drive both
        // upgrade runs.
        String[] upgrade = {"ACTION", "UPGRADE_APPS", "ds_count", "1", "ds_0", "on", "ds_appname_0", "DtsApp"};
        w.post("servlet/HspUpgradeWizard", upgrade);
        // Each counted object needs all four rows: a type 4 time period, a member of dimension 34,
        // and a unique name equal to its name in capitals. The count of 8 means each member was
        // added once.
        try (Connection app = PlanningWebApp.applicationDatabase("DtsApp");
             ResultSet rs = app.prepareStatement("SELECT COUNT(*) FROM HSP_OBJECT O JOIN HSP_MEMBER M ON M.MEMBER_ID = O.OBJECT_ID "
                + "JOIN HSP_TIME_PERIOD T ON T.TP_ID = O.OBJECT_ID JOIN HSP_UNIQUE_NAMES U ON U.OBJECT_ID = O.OBJECT_ID "
                + "WHERE T.TYPE = 4 AND M.DIM_ID = 34 AND U.OBJECT_NAME = UPPER(O.OBJECT_NAME) AND " + dts).executeQuery()) {
            rs.next();
            assertEquals("The dynamic time series members added", 8, rs.getInt(1));
        }
        // The second upgrade finds the members present, and the log must say Y-T-D is skipped.
        w.post("servlet/HspUpgradeWizard", upgrade);
        String log = com.brinera.planning.HspAdminJSImpl.getLogFileContents("DtsApp");
        assertTrue(log, log.contains("DTS Period with name Y-T-D will not be loaded into application since it already exists."));
    }

    /**
     * Two annotations added to one object through the planning database; deleting the first by its
     * sequence keeps the second.
     */
    @Test
    public void deletingOneAnnotationKeepsTheObjectsOthers() throws Exception {
        com.brinera.planning.HspJSImpl js = ((com.brinera.planning.HspJSHomeImpl) com.brinera.planning.HspJSHomeImpl.getStaticHome())
                .getHspJSByApp("SqlApp");
        int session = js.login("admin", "password");
        HspAnnotation[] notes = {new HspAnnotation(), new HspAnnotation()};
        for (HspAnnotation note : notes) {
            // Both notes belong to object 777001, so the query below sees only them.
            note.setObjectId(777001);
            note.setTitle("Note");
            note.setContents("Text");
            // The check below compares against notes[1].getAnnotSeq() read after this call, so it
            // takes the sequence as the add left it on the note.
            js.getPMDB(session).addAnnotation(note, session);
        }
        js.getPMDB(session).deleteAnnotation(notes[0], session);
        try (Connection app = PlanningWebApp.applicationDatabase("SqlApp");
             ResultSet rs = app.prepareStatement("SELECT ANNOT_SEQ FROM HSP_ANNOTATION WHERE OBJECT_ID = 777001").executeQuery()) {
            // Exactly one row must remain, and its sequence must be the second note's.
            assertTrue("No annotation is left", rs.next());
            assertEquals(notes[1].getAnnotSeq(), rs.getInt(1));
            assertTrue("The deleted annotation is left", !rs.next());
        }
    }

    private static void prepare(Connection con, String key, String q, List<String> failed) {
        try {
            // The statement is prepared and closed at once, never executed, so no data is needed
            // for it to pass.
            con.prepareStatement(q).close();
        } catch (Exception e) {
            // Only the first line of the message is kept, so each failure is a single line of the
            // report.
            failed.add(key + ": " + e.getMessage().split("\n")[0]);
        }
    }

    /** The %APP_NAME% placeholder that HspSQLImpl.preParseQuery fills. */
    private static final class HspUtilsAppName {
        static String replace(String q) {
            // Every occurrence of %APP_NAME% is replaced, not just the first.
            return q.replace("%APP_NAME%", "TESTAPP");
        }
    }
}
