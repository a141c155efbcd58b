/*
 * Drives the planning program end to end over HTTP: each test logs on with PlanningWebApp.Client,
 * posts the forms its pages would post, and checks the replies and, through JDBC, the rows of the
 * one application that the class-level setup creates. All tests share that application, so each
 * works on members, scenarios, lists and forms of its own names, and the task-list tests delete
 * their lists again. Changes made in the background are awaited by polling helpers (state,
 * process). Some steps call program classes directly, which works because the embedded server runs
 * in the test's JVM.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process management, validation rules and task lists (jobs.md section 8) through the running
 * program, on an application created through the wizard.
 */
public class ProcessTest {

    /**
     * The application's name; it is also written into the planners' role entries of the user file,
     * so the roles and the created application always name the same application.
     */
    private static final String APP = "ProcApp";
    /**
     * Base path of the task-list servlet with the application in its query string; Client.post
     * adds the action fields as a form body, so the application reaches the servlet only through
     * this query string.
     */
    private static final String TL = "servlet/HspTaskListManagement?Application=" + APP;

    /**
     * JUnit 4 runs this once for the class before any test, so every test finds the user file in
     * place and the application already created; a failure here fails every test of the class.
     */
    @BeforeClass
    public static void createApplication() throws Exception {
        java.util.Properties users = new java.util.Properties(); // planner1 a planner of the application
        // The base user store comes from the test classpath; the keys set below add to or replace
        // its entries. planner1's password is not set here, so it comes from the base file, and
        // the tests log him on with "password".
        try (java.io.InputStream in = ProcessTest.class.getResourceAsStream("/css-users.properties")) {
            users.load(in);
        }
        // The application's name sits inside the role string, which ties both planners to APP; the
        // rest of the string is passed as the store expects it.
        users.setProperty("user.planner1.roles", "HP:" + APP + "/HP:0001");
        users.setProperty("user.planner2.password", "password"); // and planner2
        users.setProperty("user.planner2.roles", "HP:" + APP + "/HP:0001");
        // The changed store goes to a temporary file, removed when the JVM exits, so the classpath
        // copy stays as it is.
        File file = File.createTempFile("css-users", ".properties");
        file.deleteOnExit();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            users.store(out, null);
        }
        // Points the program at the copy; it is set before createApplication so that the log-ons
        // of every test, the administrator's and the planners', find these users.
        System.setProperty("css.users.file", file.getAbsolutePath());
        // Creates APP through the wizard; the first call also starts the embedded server, and
        // APP's database file is written into the run's temporary folder.
        PlanningWebApp.createApplication(APP);
    }

    /** The application's repository, as the helper made it (beside the registry's folder). */
    private static Connection appDb() throws Exception {
        // PlanningWebApp sets cms.dir to <run folder>/cms and writes each application's database
        // to <run folder>/<name>, so the parent of cms.dir locates APP's file without reaching the
        // helper's private folder. Each call opens a new connection, which the callers close with
        // try-with-resources.
        File dir = new File(System.getProperty("cms.dir")).getParentFile();
        return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, APP).getAbsolutePath().replace('\\', '/')
                + ";MODE=Oracle", "sa", "");
    }

    /**
     * Looks up an object id by name and type; the type numbers the tests pass match how they use
     * them: for members the same number as the Dim they were created under (31, 32, 33), and 7 for
     * forms, 23 for folders, 24 for task lists, 25 for tasks, 39 for hierarchies.
     */
    private static int objectId(String name, int type) throws Exception {
        try (Connection con = appDb();
             PreparedStatement ps = con.prepareStatement("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = ?")) {
            ps.setString(1, name);
            ps.setInt(2, type);
            try (ResultSet rs = ps.executeQuery()) {
                // No row gives -1, which the tests use to prove a delete or a refused create; when
                // several rows match, the first one the database returns is taken.
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
    }

    /** Posts ACTION, the hierarchy's name and a file part to the hierarchy upload, as PM_Import's form does. */
    private static String upload(PlanningWebApp.Client c, String action, String hierarchy, String file) throws Exception {
        // Opens the import page through the Client first; that request also installs the client's
        // cookie manager as the JVM-wide default CookieHandler, and the raw connection below
        // relies on that default, so it carries the same session cookie.
        c.get("PM_Import.jsp?Application=" + APP);
        // The multipart body is built by hand: each part opens with "--" plus the boundary, CRLF
        // CRLF separates a part's headers from its content, and the closing delimiter adds "--"
        // after the boundary.
        String b = "----hsp31", body = "";
        for (String[] f : new String[][] {{"ACTION", action}, {"SelectHierarchy", hierarchy}}) {
            body += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n";
        }
        // The file part carries the name "file" and a filename as a browser's file input sends it;
        // its content is posted as given, so an empty string goes with an export and an edited
        // export goes with an import.
        body += "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"units.exp\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + file + "\r\n--" + b + "--\r\n";
        // A raw connection instead of Client.post, since Client only sends url-encoded forms; it
        // does not record status or location on the client, and getInputStream throws an
        // IOException on an error status, which then fails the test.
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start()
                + "servlet/HspProcessManagementFileUploadHandler?Application=" + APP).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        // Written in UTF-8, so the byte order mark at the start of an exported file goes back out
        // as the UTF-8 mark it came in as.
        con.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(con.getInputStream().readAllBytes(), "UTF-8"); // PM_Import.jsp with the message, or the export
    }

    /**
     * Concatenates two arrays without changing either. head usually ends with a field name, so
     * tail's first element becomes its value: join({"Entity"}, "East") gives {"Entity", "East"},
     * and nested calls build longer forms.
     */
    private static String[] join(String[] head, String... tail) {
        String[] all = java.util.Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    /** The process state of a planning unit of Current / BU Version_1, waiting for a change made in the background. */
    private static int state(int entityId, int expected) throws Exception {
        // Starts at -1, the value for "no row", so an excluded unit and a unit never found read
        // the same.
        int found = -1;
        // At most 150 reads 100 ms apart, about 15 seconds; the loop stops at the first match and
        // otherwise returns the last value read, so assertEquals reports the state actually found.
        // When expected already equals the current value it returns at once, which is why a
        // refused change is checked after a fixed sleep instead.
        for (int i = 0; i < 150 && found != expected; i++) {
            try (Connection con = appDb();
                 PreparedStatement ps = con.prepareStatement("SELECT PROCESS_STATE FROM HSP_PLANNING_UNIT WHERE ENTITY_ID = ?")) {
                ps.setInt(1, entityId);
                try (ResultSet rs = ps.executeQuery()) {
                    found = rs.next() ? rs.getInt(1) : -1;
                }
            }
            if (found != expected) {
                Thread.sleep(100);
            }
        }
        return found;
    }

    /**
     * Approvals on a hierarchy of two entities: Current and BU Version_1 enabled for process
     * management (servlet/HspFlatDimManagement), a planning-unit hierarchy made by the wizard
     * (HspProcessManagementWizardManager, HspProcessManagementWizardServlet) and assigned to them;
     * East and West started (HspStartPU), East promoted to the administrator with a comment
     * (HspChangePU), annotated (HspAddAnn), its history, annotations and promotional path shown
     * (ViewDetails.jsp, HspPUPromotionalPath) and its annotations printed (HspReportingServlet),
     * West excluded (HspExcludePU); a start without an entity is refused.
     */
    @Test
    public void planningUnitsStartedPromotedAnnotatedAndExcluded() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Creates East and West as children of the entity root in plan1; the member page is
        // requested first, as a browser does before posting its form.
        for (String entity : new String[] {"East", "West"}) {
            c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                    "memberName", entity, "memberDesc", entity, "dataStorageType", "0", "plan1", "true");
        }
        // Ids read after both creates; they key the PROCESS_STATE lookups of the state helper.
        int east = objectId("East", 33), west = objectId("West", 33);
        // Enables Current for approvals; the ids posted are the scenario's own and its time
        // range's as the edit form sends them, with both plan flags repeated as the form would
        // post them.
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "34", "ACTION", "EDIT", "Dim", "31",
                "selectedMemberId", "50014", "SCENARIOID", "50014", "ScenarioName", "Current", "ScenarioDesc", "Current",
                "dataStorageType", "0", "startYrId", "50002", "endYrId", "50003", "startTpId", "50004", "endTpId", "50030",
                "enabledForPM", "on", "plan1", "true", "plan2", "true");
        // Enables the seeded version BU Version_1, whose id 1500 is posted as both
        // selectedMemberId and VERSIONID and is used later as the version's object id in access
        // grants.
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "EDIT", "Dim", "35",
                "selectedMemberId", "1500", "VERSIONID", "1500", "VersionName", "BU Version_1", "VersionDesc", "", "VersionType", "1",
                "dataStorageType", "0", "enabledForPM", "on", "plan1", "true", "plan2", "true");

        // CreatePMHierarchy opens the wizard; its page 0 names the hierarchy and page 1 with
        // FINISH and isDirty true saves it, which the reply confirms.
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "CreatePMHierarchy");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "PUH_MODE", "CREATE", "HIERARCHY_NAME", "Budget Units", "DESCRIPTION", "Budget", "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        String page = c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "1", "ACTION", "FINISH",
                "isDirty", "true");
        assertTrue(page, page.contains("The planning unit hierarchy was saved."));
        // The saved hierarchy is found by name with type 39 and assigned to Current / BU Version_1
        // by AddRow; SaveChanges commits the row and answers with the list of assignments.
        int hierarchy = objectId("Budget Units", 39);
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "AddRow",
                "PUHierarchyId", Integer.toString(hierarchy), "Scenario", "Current", "Version", "BU Version_1");
        page = c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "SaveChanges");
        assertTrue(page, page.contains("<li>Current / BU Version_1: Budget Units</li>"));
        // An export posts an empty file part; the reply is the hierarchy file itself, starting
        // with a byte order mark and a header line, with member rows such as "East, true, ..."
        // whose fields are separated by ", ".
        String exported = upload(c, "Export", "Budget Units", "");
        assertTrue(exported, exported.startsWith("\uFEFFPrimary Member, Primary Enabled,") && exported.contains("\nEast, true, ")
                && exported.contains("\nWest, true, "));
        page = upload(c, "Import", "Budget Units", exported); // the exported file as it came, UTF-8 mark and all
        assertTrue(page, page.contains("The planning unit hierarchy was imported successfully."));
        // Exporting again after the import must give the very same text, so the import neither
        // loses nor reorders members or columns.
        assertEquals(exported, upload(c, "Export", "Budget Units", ""));

        // Field list of a planning unit that ends with the name Entity, so join supplies the
        // entity as its value.
        String[] pu = {"Application", APP, "Scenario", "Current", "Version", "BU Version_1", "Entity"};
        page = c.post("servlet/HspStartPU", join(pu, "East"));
        assertTrue(page, page.contains("The planning unit has been started."));
        c.post("servlet/HspStartPU", join(pu, "West"));
        // Both starts are checked by polling the repository, since the state changes in the
        // background; a started unit reaches state 1.
        assertEquals(1, state(east, 1));
        assertEquals(1, state(west, 1));
        // No Entity field at all: the servlet must answer with its refusal message.
        page = c.post("servlet/HspStartPU", "Application", APP, "Scenario", "Current", "Version", "BU Version_1");
        assertTrue(page, page.contains("Unable to start the planning unit."));

        // The lowest user id is taken as the administrator's, the first user of the new
        // application; it is the next owner of the promotion and the owner id the path page shows.
        int admin;
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT MIN(USER_ID) FROM HSP_USERS")) {
            rs.next();
            admin = rs.getInt(1);
        }
        // Promotes East (ActionType 6) to the administrator with a comment, with CALLING_PAGE
        // posted as the page's form does; the unit then moves from state 1 to 2.
        c.post("servlet/HspChangePU", join(pu, "East", "CALLING_PAGE", "4", "ActionType", "6",
                "NextOwner", Integer.toString(admin), "Comments", "Please review"));
        assertEquals(2, state(east, 2));
        // The add-annotation reply lists every annotation of the unit: the promotion's comment
        // appears as its own entry under the status-change title, beside the new one.
        page = c.post("servlet/HspAddAnn", join(pu, "East", "AnnotationTitle", "Checked", "Comments", "Numbers checked"));
        assertTrue(page, page.contains("Title: Change Status - Under Review") && page.contains("Text: Please review")
                && page.contains("Text: Numbers checked"));
        // HspReportingServlet: the annotations of the units under review, through PlanningPUAnnotationTemplate.rtf.
        c.post("servlet/HspReportingServlet", join(pu, "East", "ACTION", "PRINT_ANNOTATION", "action2", "on"));
        // The print post leaves the report to be fetched; this GET with FRAMEVIEW returns the PDF
        // bytes read as text, so only the "%PDF-" start is checked and the failure message is cut
        // to 300 characters.
        page = c.get("servlet/HspReportingServlet?Application=" + APP + "&FRAMEVIEW=true");
        assertTrue(page.substring(0, Math.min(page.length(), 300)), page.startsWith("%PDF-"));

        // The path reply also carries the unit's current state, owner id and last action, and its
        // history as bracketed entries starting with state and user; after the start and the
        // promotion these begin [1, admin, 4, and [2, admin, 6, .
        page = c.post("servlet/HspPUPromotionalPath", join(pu, "East", "ACTION", "GetEstimatedPath"));
        assertTrue(page, page.contains("ESTIMATEDPATH: <ul><li>PUPathNode"));
        assertTrue(page, page.contains("<p>state 2, owner " + admin + ", last action 6</p>"));
        assertTrue(page, page.contains("<h2>History</h2><ul><li>[1, admin, 4, ") && page.contains("<li>[2, admin, 6, "));

        // Change fields shared by the next posts; the array ends with the name ActionType, so
        // join(change, n) posts action n as the last field.
        String[] change = {"CALLING_PAGE", "4", "NextOwner", Integer.toString(admin), "Comments", "step", "ActionType"};
        c.post("servlet/HspChangePU", join(join(pu, "East"), join(change, "1"))); // reject: no one to send it back to
        // A fixed wait: the expected state equals the current one, so the polling helper would
        // return at once and could not see a late change.
        Thread.sleep(500);
        assertEquals(2, state(east, 2));
        // The refused change's report goes to an object of type 23 with this name, the type the
        // task-list folders below also have.
        assertTrue(objectId("PU Error Reports", 23) > 0); // where the refused change's report goes
        c.post("servlet/HspChangePU", join(join(pu, "East"), join(change, "6"))); // promoted again: admin is now the previous owner
        Thread.sleep(500);
        // Rejected with a previous owner to return to, East moves from state 2 to 5; promoted
        // again it goes back to 2, and approval then gives 3.
        c.post("servlet/HspChangePU", join(join(pu, "East"), join(change, "1")));
        assertEquals(5, state(east, 5));
        c.post("servlet/HspChangePU", join(join(pu, "East"), join(change, "6")));
        assertEquals(2, state(east, 2));
        c.post("servlet/HspChangePU", join(join(pu, "East"), join(change, "2"))); // approve
        assertEquals(3, state(east, 3));
        // West takes the same route from state 1: promotion to 2, then sign-off to 4.
        c.post("servlet/HspChangePU", join(join(pu, "West"), join(change, "6")));
        assertEquals(2, state(west, 2));
        c.post("servlet/HspChangePU", join(join(pu, "West"), join(change, "3"))); // sign off
        assertEquals(4, state(west, 4));
        // HspProcess lists each unit of the scenario and version as "<entity>: state n, owner
        // <name>" list items.
        page = c.post("servlet/HspProcess", "Application", APP, "Scenario", "Current", "Version", "BU Version_1");
        assertTrue(page, page.contains("<li>East: state 3, owner admin</li>") && page.contains("<li>West: state 4, owner admin</li>"));
        page = c.post("servlet/HspPUPromotionalPath", join(pu, "East", "ACTION", "GetEstimatedPath"));
        // (?s) lets .* cross line breaks; the three history items must follow each other in this
        // order, East's last three changes: [5, admin, 1 (rejection), [2, admin, 6 (promotion),
        // [3, admin, 2 (approval).
        assertTrue(page, page.contains("<p>state 3, owner " + admin + ", last action 2</p>")
                && page.matches("(?s).*<li>\\[5, admin, 1, [^<]*</li><li>\\[2, admin, 6, [^<]*</li><li>\\[3, admin, 2, .*"));

        // Excludes West; the reply confirms, and the state helper, expecting -1, waits until the
        // unit's row is gone.
        page = c.post("servlet/HspExcludePU", join(pu, "West"));
        assertTrue(page, page.contains("The planning unit has been excluded."));
        assertEquals(-1, state(west, -1)); // an excluded unit is not started any more: its row is gone

        // A file made of the exported header, mark included, and a single row naming North with
        // two fields only; the loader's failure message must show and the success message must
        // not.
        page = upload(c, "Import", "Budget Units", exported.substring(0, exported.indexOf('\n') + 1) + "North, true\n");
        assertTrue(page, page.contains("OutlineLoadUtility import operation failed.") && !page.contains("imported successfully"));
    }

    /**
     * A planning-unit hierarchy exported, an owner put in the file's Owner column and imported
     * (HspProcessManagementFileUploadHandler): the owner is saved and comes back in the next export.
     */
    @Test
    public void ownerImportedFromHierarchyFile() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // South is created under the entity root so the new hierarchy exports a row for it; the
        // hierarchy is made through the same two wizard pages as above but is not assigned to a
        // scenario.
        c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                "memberName", "South", "memberDesc", "South", "dataStorageType", "0", "plan1", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "CreatePMHierarchy");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "PUH_MODE", "CREATE", "HIERARCHY_NAME", "Owned Units", "DESCRIPTION", "Owned", "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        String exported = upload(c, "Export", "Owned Units", "");
        // Header fields: substring from 1 drops the byte order mark, trim drops a trailing
        // carriage return or spaces, and splitting on ", " gives the column names whose positions
        // index each row.
        java.util.List<String> head = java.util.Arrays.asList(exported.substring(1, exported.indexOf('\n')).trim().split(", "));
        // at points at the newline before South's row and end at the newline after it; searching
        // for "\nSouth, " matches only a row whose first field is exactly South.
        int at = exported.indexOf("\nSouth, "), end = exported.indexOf('\n', at + 1);
        assertTrue(exported, at > 0 && head.contains("Owner"));
        // Limit -1 keeps trailing empty fields, so the row keeps one value per header column and
        // joins back into a line of the same shape; its Owner field is then set to admin.
        String[] row = exported.substring(at + 1, end).split(", ", -1);
        row[head.indexOf("Owner")] = "admin";
        // Rebuilds the file around the edited row: everything up to and including the newline
        // before it, the row, then the rest from the newline after it.
        String changed = exported.substring(0, at + 1) + String.join(", ", row) + exported.substring(end);
        String page = upload(c, "Import", "Owned Units", changed);
        assertTrue(page, page.contains("The planning unit hierarchy was imported successfully."));
        // Round trip: the next export must equal the edited file, owner included.
        assertEquals(changed, upload(c, "Export", "Owned Units", ""));
        // Swaps the owner for a user that does not exist; the pattern ", admin, " matches only
        // while Owner is not the last column. The import must fail and leave the following export
        // unchanged.
        page = upload(c, "Import", "Owned Units", changed.replace(", admin, ", ", nobody, ")); // no such user
        assertTrue(page, page.contains("OutlineLoadUtility import operation failed."));
        assertEquals(changed, upload(c, "Export", "Owned Units", ""));
        // Exactly one owner row of type 0 for South in this hierarchy: the good import stored it
        // once and the failed one neither added nor removed a row.
        try (Connection con = appDb(); PreparedStatement ps = con.prepareStatement(
                "SELECT COUNT(*) FROM HSP_PMMEMBER_OWNER WHERE PM_DIM_ID = ? AND PRIMARY_MEMBER_ID = ? AND OWNER_TYPE = 0")) {
            ps.setInt(1, objectId("Owned Units", 39));
            ps.setInt(2, objectId("South", 33));
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        }
    }

    /**
     * HspTaskListManagement: two task lists created in the default folder and listed, one renamed,
     * tasks added to it and one completed and one deleted, the other list deleted; a list without
     * ParentId is refused.
     */
    @Test
    public void taskListsAndTasksCreatedEditedCompletedDeleted() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Both lists go into folder 16, the default folder as these tests use it; the second reply
        // lists that folder's lists in creation order.
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Budget Tasks");
        String page = c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Review Tasks");
        assertTrue(page, page.contains("<li>Budget Tasks</li><li>Review Tasks</li>"));
        // No ParentId: the reply must not show the list, so no list was created.
        page = c.post(TL, "ACTION", "CreateTaskList", "NewTaskListName", "No Parent");
        assertFalse(page, page.contains("No Parent"));

        // Task lists are looked up with type 24 and tasks with 25; the rename's reply is not
        // checked, the list page fetched after it is.
        int budget = objectId("Budget Tasks", 24);
        page = c.post(TL, "ACTION", "RenameTaskList", "TaskListId", Integer.toString(budget), "NewTaskListName", "Budget 2027");
        page = c.get("TaskList.jsp?Application=" + APP);
        assertTrue(page, page.contains("<li>Budget 2027</li>"));

        // TaskListId and ParentId both name the list, making the task a top-level task of it;
        // taskType 0 is posted as the add form sends it, and the second task has no instructions.
        page = c.post(TL, "ACTION", "AddChild", "TaskListId", Integer.toString(budget), "ParentId", Integer.toString(budget),
                "TaskName", "Enter forecast", "Instructions", "Fill the forecast form", "taskType", "0");
        page = c.post(TL, "ACTION", "AddChild", "TaskListId", Integer.toString(budget), "ParentId", Integer.toString(budget),
                "TaskName", "Submit plan", "taskType", "0");
        int enter = objectId("Enter forecast", 25);
        int submit = objectId("Submit plan", 25);
        assertTrue(enter > 0 && submit > 0);

        // Marks Enter forecast complete; the proof is a completion timestamp on the user's row of
        // that task in HSP_USER_TASK.
        page = c.post(TL, "ACTION", "TaskComplete", "TaskListId", Integer.toString(budget),
                "ChangeStatusTaskId", Integer.toString(enter), "FolderId", "16");
        try (Connection con = appDb();
             PreparedStatement ps = con.prepareStatement("SELECT COMPLETED_DATE FROM HSP_USER_TASK WHERE TASK_ID = ?")) {
            ps.setInt(1, enter);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertTrue(rs.getTimestamp(1) != null);
            }
        }

        // Deleting one task removes only its object: Submit plan gives -1 while Enter forecast is
        // still found.
        page = c.post(TL, "ACTION", "DeleteTask", "TaskListId", Integer.toString(budget), "TaskId", Integer.toString(submit));
        assertEquals(-1, objectId("Submit plan", 25));
        assertTrue(objectId("Enter forecast", 25) > 0);

        // Deletes Review Tasks, so the default folder must hold only the renamed list for the
        // exact <ul> match; a list another test left in that folder would break this match.
        page = c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", Integer.toString(objectId("Review Tasks", 24)), "FolderId", "16");
        page = c.get("TaskList.jsp?Application=" + APP);
        assertTrue(page, page.contains("<ul><li>Budget 2027</li></ul>"));
    }

    /**
     * HspTaskListManagement: two tasks of a list both marked complete, then the second marked not complete: after a
     * fresh load of the repository the first is still complete and the second open; the list deleted leaves none of
     * its tasks nor its user's rows of them.
     */
    @Test
    public void taskStatusKeptPerTaskAndADeletedListLeavesNoRows() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Year End in the default folder with two tasks; the three status posts run in order, so
        // the second task is complete and then marked not complete again.
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Year End");
        String list = Integer.toString(objectId("Year End", 24));
        for (String task : new String[] {"Count stock", "Book invoices"}) {
            c.post(TL, "ACTION", "AddChild", "TaskListId", list, "ParentId", list, "TaskName", task, "taskType", "0");
        }
        String[] tasks = {Integer.toString(objectId("Count stock", 25)), Integer.toString(objectId("Book invoices", 25))};
        for (String[] status : new String[][] {{"TaskComplete", tasks[0]}, {"TaskComplete", tasks[1]}, {"TaskNotComplete", tasks[1]}}) {
            c.post(TL, "ACTION", status[0], "TaskListId", list, "ChangeStatusTaskId", status[1], "FolderId", "16");
        }
        // Drops the application's server instance, so the next log-on loads it anew from its
        // repository and what is checked is what was stored.
        PlanningWebApp.reload(APP);
        // One row per task, "complete" when COMPLETED_DATE is set and "open" when it is null
        // (NVL2), the left join keeping tasks without a user row; ordered by id so the expected
        // text is fixed. The same query is run again after the delete.
        String rows = "SELECT T.TASK_LIST_ID, NVL2(U.COMPLETED_DATE, 'complete', 'open') FROM HSP_TASK T LEFT JOIN HSP_USER_TASK U"
                + " ON U.TASK_ID = T.TASK_LIST_ID WHERE T.TASK_LIST_ID IN (" + tasks[0] + ", " + tasks[1] + ") ORDER BY T.TASK_LIST_ID";
        assertEquals(tasks[0] + " complete; " + tasks[1] + " open; ", query(rows));
        // Logs on again after the reload, so the delete runs against the application as loaded
        // from its repository.
        c.logOn(APP);
        c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", list, "FolderId", "16");
        // Both results joined must be empty: no task rows of the deleted list and no user rows of
        // its tasks.
        assertEquals("", query(rows) + query("SELECT TASK_ID FROM HSP_USER_TASK WHERE TASK_ID IN (" + tasks[0] + ", " + tasks[1] + ")"));
    }

    /**
     * HspTaskListManagement: a task that was never marked is marked not complete; the user's new row of it is stored
     * open, not completed.
     */
    @Test
    public void taskFirstMarkedNotCompleteIsStoredOpen() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Audit Tasks");
        String list = Integer.toString(objectId("Audit Tasks", 24));
        c.post(TL, "ACTION", "AddChild", "TaskListId", list, "ParentId", list, "TaskName", "Check ledgers", "taskType", "0");
        String task = Integer.toString(objectId("Check ledgers", 25));
        // The first status post for this task is "not complete", so the servlet has to create the
        // user's row instead of updating one.
        c.post(TL, "ACTION", "TaskNotComplete", "TaskListId", list, "ChangeStatusTaskId", task, "FolderId", "16");
        // Read before the delete, and the delete runs before the assertion, so a failing check
        // still leaves no list behind in the default folder.
        String row = query("SELECT NVL2(COMPLETED_DATE, 'complete', 'open') FROM HSP_USER_TASK WHERE TASK_ID = " + task);
        c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", list, "FolderId", "16");
        assertEquals("open; ", row);
    }

    /** The rows of a query on the application's repository, each as its columns joined by " " and ended by "; ". */
    private static String query(String sql) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                // Column values of a row are separated by one space and each row ends with "; ":
                // rows (7, complete) and (8, open) give "7 complete; 8 open; ". A SQL NULL is
                // appended as the text "null", and no rows give "".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? " " : "").append(rs.getString(i));
                }
                rows.append("; ");
            }
        }
        return rows.toString();
    }

    /**
     * HspCUTester ShowTLXMLDiff on a task list of the default folder: the list is written with its
     * folder's name (the repository's root task-list folder) beside its file in the CU folder.
     */
    @Test
    public void taskListOfTheDefaultFolderComparedWithItsFile() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Close Tasks");
        // Writes the file where the CU tester reads a list's XML, under the instance location's
        // CU/<application>/TaskLists; mkdirs creates that path on a fresh run.
        File folder = new File(com.brinera.planning.HspUtils.getEPMPlanningInstanceLocation(), "CU/" + APP + "/TaskLists");
        folder.mkdirs();
        // The file's folder attribute is Quarter, so the diff must show the repository's folder
        // next to it; the file name is the list name plus .xml.
        java.nio.file.Files.write(new File(folder, "Close Tasks.xml").toPath(), "<TaskList name=\"Close Tasks\" folder=\"Quarter\"/>"
                .getBytes("UTF-8"));
        // The diff page is taken before the list is deleted and checked after, so the list is
        // removed even when the check fails.
        String page = c.post("servlet/HspCUTester?Application=" + APP, "ACTION", "ShowTLXMLDiff", "taskListName", "Close Tasks");
        c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", Integer.toString(objectId("Close Tasks", 24)), "FolderId", "16");
        // The expected text is the diff table as the page escapes it: the folder row with
        // TaskLists on the repository side and Quarter on the file side.
        assertTrue(page, page.contains("Task List XML Diff") && page.contains("folder&lt;/font&gt;&lt;/td&gt;&lt;td&gt;&lt;font "
                + "face='courier'&gt;TaskLists&lt;/font&gt;&lt;/td&gt;&lt;td&gt;&lt;font face='courier'&gt;Quarter&lt;"));
    }

    /**
     * Task-list folders, copies and moves (HspTaskListManagement) and the task-list report
     * (HspTLReportServlet, in its spreadsheet form and as PDF through PlanningTaskListTemplate.rtf):
     * a folder created and renamed, a second one moved into it, a list with two tasks copied and
     * moved into the second; both lists reported for the administrator, who has access to them;
     * the first folder deleted with what it holds.
     */
    @Test
    public void taskListFoldersCopiesMovesAndReport() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Quarter is renamed through its id to Q1 Reviews and Archive is created beside it, both
        // in the default folder; both ids are read after the rename.
        c.post(TL, "ACTION", "CreateFolder", "ParentId", "16", "FolderName", "Quarter");
        c.post(TL, "ACTION", "RenameFolder", "FolderId", Integer.toString(objectId("Quarter", 23)), "FolderName", "Q1 Reviews");
        c.post(TL, "ACTION", "CreateFolder", "ParentId", "16", "FolderName", "Archive");
        int q1 = objectId("Q1 Reviews", 23), archive = objectId("Archive", 23);
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Forecast Tasks");
        String list = Integer.toString(objectId("Forecast Tasks", 24));
        c.post(TL, "ACTION", "AddChild", "TaskListId", list, "ParentId", list, "TaskName", "Load actuals", "taskType", "0");
        c.post(TL, "ACTION", "AddChild", "TaskListId", list, "ParentId", list, "TaskName", "Review forecast", "taskType", "0");
        // Copy first, then move the original into Archive, then Archive into Q1 Reviews: the copy
        // stays in the default folder and the original ends two levels down.
        c.post(TL, "ACTION", "CopyTaskList", "TaskListId", list, "CopyTaskListName", "Forecast Copy");
        c.post(TL, "ACTION", "MoveTaskList", "TaskListId", list, "NewParentId", Integer.toString(archive));
        String page = c.post(TL, "ACTION", "MoveFolder", "FolderId", Integer.toString(archive), "NewParentId", Integer.toString(q1));
        assertTrue(page, page.contains("<li>Q1 Reviews</li><li>Archive</li>") && page.contains("<li>Forecast Copy</li>"));
        // Each row pairs an object with its parent's name; ORDER BY OBJECT_ID follows creation
        // order: Archive, the original list, then the copy's two tasks, whose parent is the copy.
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT O.OBJECT_NAME, P.OBJECT_NAME FROM HSP_OBJECT O JOIN HSP_OBJECT P ON P.OBJECT_ID = O.PARENT_ID"
                + " WHERE O.OBJECT_NAME IN ('Archive', 'Forecast Tasks') OR O.PARENT_ID = " + objectId("Forecast Copy", 24)
                + " ORDER BY O.OBJECT_ID")) {
            StringBuilder tree = new StringBuilder();
            while (rs.next()) {
                tree.append(rs.getString(1)).append(" in ").append(rs.getString(2)).append("; ");
            }
            assertEquals("Archive in Q1 Reviews; Forecast Tasks in Archive; Load actuals in Forecast Copy; "
                    + "Review forecast in Forecast Copy; ", tree.toString());
        }

        // The SID of the lowest user id, the administrator, is what HspSecurity takes in USERIDS,
        // wrapped in double quotes.
        String sid;
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT SID FROM HSP_USERS WHERE USER_ID = "
                + "(SELECT MIN(USER_ID) FROM HSP_USERS)")) {
            rs.next();
            sid = rs.getString(1);
        }
        for (String name : new String[] {"Forecast Tasks", "Forecast Copy"}) {
            c.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true",
                    "USERIDS", "\"" + sid + "\"", "OBJECTID", Integer.toString(objectId(name, 24)), "ACCESS_TYPE", "1");
        }
        String report = "servlet/HspTLReportServlet?Application=" + APP;
        // The report is set up by three posts in the same session: the lists chosen (the field
        // repeated once per list), the users, then the options with the report type.
        c.post(report, "ACTION", "TaskListReport", "SelectedTaskLists", "Forecast Tasks", "SelectedTaskLists", "Forecast Copy");
        c.post(report, "ACTION", "TaskListUserReport", "SelectedUsers", "admin");
        // Every option turned on; the array ends with the name ReportType, so join adds XLS or PDF
        // as its value.
        String[] options = {"ACTION", "TaskListReportOptions", "GroupBy", "TaskList", "CompPercentage", "Yes", "IncompTask", "Yes",
            "DueSoon", "Yes", "CompDate", "Yes", "TaskOverdue", "Yes", "NextDueDate", "Yes", "DueDate", "Yes", "AlertDate", "Yes",
            "Instructions", "Yes", "DateCompleted", "Yes", "Dependency", "Yes", "ReportType"};
        page = c.post(report, join(options, "XLS"));
        assertTrue(page, page.contains("Forecast Tasks - admin") && page.contains("Forecast Copy - admin")
                && page.contains("<TD>Load actuals</TD>") && page.contains("<TD>Review forecast</TD>"));
        page = c.post(report, join(options, "PDF"));
        assertTrue(page.substring(0, Math.min(page.length(), 300)), page.startsWith("%PDF"));

        // Deleting Q1 Reviews takes Archive and the list inside it along: the original list's
        // lookup gives -1 and the reply's folder list names neither folder.
        page = c.post(TL, "ACTION", "DeleteFolder", "FolderId", Integer.toString(q1));
        assertEquals(-1, objectId("Forecast Tasks", 24));
        assertTrue(page, page.contains("<h2>Folders</h2><ul>") && !page.contains("Q1 Reviews") && !page.contains("Archive"));
        // The copy in the default folder is deleted last, leaving that folder as the other
        // task-list tests expect it.
        c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", Integer.toString(objectId("Forecast Copy", 24)), "FolderId", "16");
    }

    /** The task-list report gives as next due date the earliest due date of the incomplete tasks, not the last task's. */
    @Test
    public void taskListReportNextDueDateIsTheEarliest() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post(TL, "ACTION", "CreateTaskList", "ParentId", "16", "NewTaskListName", "Due Tasks");
        String list = Integer.toString(objectId("Due Tasks", 24));
        // Two tasks with due dates, the earlier added first, so a next due date taken from the
        // last task added would give the later date and fail the comparison.
        c.post(TL, "ACTION", "AddChild", "TaskListId", list, "ParentId", list, "TaskName", "First due", "taskType", "0",
                "DueDate", "on", "DueDateYear", "2031", "DueDateMonth", "0", "DueDateDay", "5");
        c.post(TL, "ACTION", "AddChild", "TaskListId", list, "ParentId", list, "TaskName", "Later due", "taskType", "0",
                "DueDate", "on", "DueDateYear", "2032", "DueDateMonth", "6", "DueDateDay", "20");
        String report = "servlet/HspTLReportServlet?Application=" + APP;
        c.post(report, "ACTION", "TaskListReport", "SelectedTaskLists", "Due Tasks");
        c.post(report, "ACTION", "TaskListUserReport", "SelectedUsers", "admin");
        String page = c.post(report, "ACTION", "TaskListReportOptions", "GroupBy", "TaskList", "CompPercentage", "Yes", "IncompTask", "Yes",
                "DueSoon", "Yes", "CompDate", "Yes", "TaskOverdue", "Yes", "NextDueDate", "Yes", "DueDate", "Yes", "AlertDate", "Yes",
                "Instructions", "Yes", "DateCompleted", "Yes", "Dependency", "Yes", "ReportType", "XLS");
        // DOTALL with a lazy .*? finds the first "Due Date:" cell after the First due row; the
        // second pattern reads the report's Next Due Date cell, and both dates are compared as the
        // page prints them.
        java.util.regex.Matcher first = java.util.regex.Pattern.compile("<TD>First due</TD>.*?Due Date:([^<]*) </TD>", java.util.regex.Pattern.DOTALL).matcher(page);
        java.util.regex.Matcher next = java.util.regex.Pattern.compile("Next Due Date</TD><TD>([^<]*)</TD>").matcher(page);
        assertTrue(page, first.find() && next.find());
        assertEquals(first.group(1), next.group(1));
        c.post(TL, "ACTION", "DeleteTaskList", "TaskListId", list, "FolderId", "16");
    }

    /** A task-list folder moved under its grandchild is refused, so the folders keep their tree. */
    @Test
    public void taskListFolderNotMovedUnderItsGrandchild() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Builds Outer > Middle > Inner from the default folder down, each parent looked up by
        // name before the next create.
        c.post(TL, "ACTION", "CreateFolder", "ParentId", "16", "FolderName", "Outer");
        int outer = objectId("Outer", 23);
        c.post(TL, "ACTION", "CreateFolder", "ParentId", Integer.toString(outer), "FolderName", "Middle");
        c.post(TL, "ACTION", "CreateFolder", "ParentId", Integer.toString(objectId("Middle", 23)), "FolderName", "Inner");
        // Moving Outer under Inner would put a folder inside its own descendant; the check reads
        // Outer's PARENT_ID straight from the repository and requires the default folder 16 still.
        c.post(TL, "ACTION", "MoveFolder", "FolderId", Integer.toString(outer), "NewParentId", Integer.toString(objectId("Inner", 23)));
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT PARENT_ID FROM HSP_OBJECT WHERE OBJECT_ID = " + outer)) {
            rs.next();
            assertEquals(16, rs.getInt(1));
        }
        // Deletes Outer, the top of the three folders, to leave the default folder as it was
        // before the test.
        c.post(TL, "ACTION", "DeleteFolder", "FolderId", Integer.toString(outer));
    }

    /**
     * HspDVRuleBuilder on a form being edited: a rule added at cell 1,1, named and saved (its
     * condition, still without an operator, is reported as not valid), kept with the form when the
     * form is saved, and shown again with its condition when the form is opened again.
     */
    @Test
    public void validationRuleBuiltSavedAndShownAgain() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // A form is created in folder 9 through three wizard posts: page 0 with name and plan type
        // 1, then page 1 with the layout, one dimension each on columns, rows and page and three
        // point-of-view dimensions, each given by dimension number and member list.
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Plan",
                "FORM_DESC", "Plan form", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        // Forms are looked up with type 7; EditForm opens the saved form so the rule builder works
        // on it.
        String form = Integer.toString(objectId("Plan", 7));
        String dv = "servlet/HspDVRuleBuilder?Application=" + APP;
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        // ADD_RULE at row 1, column 1; the new rule's id is read from the hidden RULEID input, and
        // the pattern also accepts a minus sign.
        String page = c.post(dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("name=\"RULEID\" value=\"(-?\\d+)\"").matcher(page);
        assertTrue(page, page.contains(": New Rule at 1.0,1.0, 1 condition(s)</li>") && rule.find());
        // Saves name, description and location; the reply still reports validation, here the
        // missing operator of the rule's empty condition.
        page = c.post(dv, "ACTION", "SAVE_RULE", "RULEID", rule.group(1), "VALIDATE", "FALSE", "rule_name", "Positive",
                "rule_desc", "Must be positive", "enabled", "on", "location", "1,1");
        assertTrue(page, page.contains("The rule was validated with errors: The operator is not valid.")
                && page.contains(": Positive at 1.0,1.0, 1 condition(s)</li>"));
        // Saving the form at wizard page 2 is what keeps the rule with it; the later reopen and
        // the repository check depend on this save.
        page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        assertTrue(page, page.contains("The form has been saved."));

        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        // INVOKE alone, without ADD_RULE, shows the rules the cell already has.
        page = c.post(dv, "ACTION", "INVOKE", "ROW", "1", "COL", "1");
        assertTrue(page, page.contains(": Positive at 1.0,1.0, 1 condition(s)</li>"));
        // The join counts the conditions of each rule of the form; one grouped row, Positive with
        // its description and one condition, is expected.
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT R.NAME, R.DESCRIPTION, COUNT(C.COND_ID)"
                + " FROM HSP_DVRULE R JOIN HSP_DVCOND C ON C.RULE_ID = R.RULE_ID WHERE R.FORM_ID = " + form
                + " GROUP BY R.NAME, R.DESCRIPTION")) {
            assertTrue(rs.next());
            assertEquals("Positive / Must be positive / 1", rs.getString(1) + " / " + rs.getString(2) + " / " + rs.getInt(3));
        }
    }

    /**
     * The format dialog's Cancel (CANCEL_FORMAT) puts back the condition as DVConditionFormat.jsp opened on it: its tooltip and
     * colour saved, the dialog opened again, a planning-unit rule added and the tooltip changed, then cancelled.
     */
    @Test
    public void conditionFormatCancelledAsOpened() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Caps", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", Integer.toString(objectId("Caps", 7)));
        String dv = "servlet/HspDVRuleBuilder?Application=" + APP;
        String page = c.post(dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("name=\"RULEID\" value=\"(-?\\d+)\"").matcher(page);
        // The page lists conditions as "CONDITIONID n:"; the first match is the new rule's
        // condition.
        java.util.regex.Matcher cond = java.util.regex.Pattern.compile("CONDITIONID (-?\\d+):").matcher(page);
        assertTrue(page, rule.find() && cond.find());
        // Fields shared by the format posts: rule, condition and format_valid false; join appends
        // each post's action and fields.
        String[] ids = {"RULEID", rule.group(1), "CONDITIONID", cond.group(1), "format_valid", "false"};
        c.post(dv, join(ids, "ACTION", "SAVE_FORMAT", "format_tooltip", "Units above 900", "format_bgcolor", "FF0000"));
        String open = "DVConditionFormat.jsp?Application=" + APP + "&RULEID=" + rule.group(1) + "&CONDITIONID=" + cond.group(1);
        // Opening the dialog page sets what Cancel later returns to; the saved tooltip and colour
        // are what the condition holds at this point.
        c.get(open);
        // ADD_PM_RULE adds a planning-unit rule row (PMDIMID_1) while the tooltip is changed; the
        // reply shows both.
        page = c.post(dv, join(ids, "ACTION", "ADD_PM_RULE", "format_tooltip", "Changed", "format_bgcolor", "00FF00"));
        assertTrue(page, page.contains("PMDIMID_1") && page.contains("value=\"Changed\""));
        // Cancel is posted with the planning-unit row's fields as the page would send them;
        // afterwards the dialog must show the tooltip and colour saved before it was opened, and
        // no planning-unit row.
        c.post(dv, join(ids, "ACTION", "CANCEL_FORMAT", "PMDIMID_1", "32", "ApplicableSelection_1", "", "RelatedSelection_1", ""));
        page = c.get(open);
        assertTrue(page, page.contains("format_tooltip\" value=\"Units above 900\"") && page.contains("value=\"FF0000\"")
                && !page.contains("PMDIMID_1"));
    }

    /**
     * A rule "cell value < 0 then invalid" built through HspDVRuleBuilder on form "Checked" (its Then
     * block without a cell style is reported), the Then block formatted (SAVE_FORMAT), the rule and the form saved; a negative value saved through
     * HspEnterData is flagged with the rule's message when the form is opened again, a positive one is not.
     */
    @Test
    public void validationRuleFlagsNegativeValueOnGridLoad() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Checked",
                "FORM_DESC", "", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String form = Integer.toString(objectId("Checked", 7));
        String dv = "servlet/HspDVRuleBuilder?Application=" + APP;
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        String page = c.post(dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("name=\"RULEID\" value=\"(-?\\d+)\"").matcher(page);
        assertTrue(page, rule.find());
        // Fields of the rule, with condition 1 as the docstring states it; the array is reused
        // later, its second element replaced by the stored rule id.
        String[] fields = {"RULEID", rule.group(1), "rule_name", "Negative", "rule_desc", "", "enabled", "on", "location", "1,1",
                "condition_1_type", "1", "condition_1_comparetype", "1", "condition_1_operatortype", "1",
                "condition_1_comparetotype", "7", "condition_1_comparetovalue", "0"};
        // ADD_CONDITION adds a second condition; SAVE_RULE then posts its type as 5, which the
        // query below treats as the Then block.
        c.post(dv, join(fields, "ACTION", "ADD_CONDITION"));
        page = c.post(dv, join(fields, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "condition_2_type", "5"));
        assertTrue(page, page.contains(": Negative at 1.0,1.0, 2 condition(s)</li>")
                && page.contains("The rule was validated with errors: The cell style is missing."));
        page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        assertTrue(page, page.contains("The form has been saved."));
        // The ids are read from HSP_DVCOND after the form save, the Then condition being the
        // rule's row with TYPE 5; from here on the stored rule id is used instead of the builder's
        // earlier RULEID.
        int ruleId, thenId;
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT C.RULE_ID, C.COND_ID FROM HSP_DVCOND C"
                + " JOIN HSP_DVRULE R ON R.RULE_ID = C.RULE_ID WHERE R.FORM_ID = " + form + " AND C.TYPE = 5")) {
            assertTrue(rs.next());
            ruleId = rs.getInt(1);
            thenId = rs.getInt(2);
        }
        // The form and the builder are opened again before the stored Then condition is formatted.
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        c.post(dv, "ACTION", "INVOKE", "ROW", "1", "COL", "1");
        c.post(dv, "ACTION", "SAVE_FORMAT", "RULEID", Integer.toString(ruleId), "CONDITIONID", Integer.toString(thenId),
                "format_valid", "false", "format_tooltip", "Below zero");
        fields[1] = Integer.toString(ruleId);
        page = c.post(dv, join(fields, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "condition_2_type", "5"));
        assertTrue(page, page.contains(ruleId + ": Negative at 1.0,1.0, 2 condition(s)</li>") && !page.contains("with errors"));
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");

        // -5 breaks the rule and 5 does not; each pass reads the grid's CI and GI_0 hidden values,
        // saves the value into cell 2x1, and reloads the page to read that cell's text.
        for (String value : new String[] {"-5", "5"}) {
            page = c.get("EnterData.jsp?Application=" + APP + "&Form=Checked");
            java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
            java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
            assertTrue(page, ci.find() && gi.find());
            c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", "Checked", "CI", ci.group(1),
                    "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1", "DV0", value);
            page = c.get("EnterData.jsp?Application=" + APP + "&Form=Checked");
            java.util.regex.Matcher cell = java.util.regex.Pattern.compile("<td title=\"2x1\">([^<]*)</td>").matcher(page);
            assertTrue(page, cell.find());
            // A flagged cell shows its value followed by "(invalid: <tooltip>)", so -5 reads "-5
            // (invalid: Below zero)" while 5 reads "5".
            assertEquals(value.startsWith("-") ? value + " (invalid: Below zero)" : value, cell.group(1));
        }
    }

    /**
     * A rule "if the Account member has the UDA Big" (compare type 12, operator "is") built through HspDVRuleBuilder on form
     * "Udas" of Sales, given the UDA Big on its member page, and Costs; its Then block formatted invalid with a message and a
     * colour: the form opened again flags Sales's cell with the message, not Costs's.
     */
    @Test
    public void validationRuleWithAUdaConditionFlagsTheMembersWithThatUda() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Creates the UDA Big on dimension 32 from the member page; its UDA_ID, read next, is what
        // the member edit posts as selectedUDAs.
        c.post("servlet/HspUDAManagement", "Application", APP, "ACTION", "createUDA", "Dim", "32", "selectedMemberId", "32",
                "selectedUDAName", "Big", "FROM_WHICH_PAGE", "MemberPropEdit.jsp");
        String big;
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT UDA_ID FROM HSP_UDA WHERE UDA_VALUE = 'Big'")) {
            assertTrue(rs.next());
            big = rs.getString(1);
        }
        for (String account : new String[] {"Sales", "Costs"}) {
            c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=32&selectedMemberId=32&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "32", "selectedMemberId", "32",
                    "memberName", account, "dataStorageType", "0", "plan1", "true");
        }
        String sales = Integer.toString(objectId("Sales", 32));
        // Edits Sales to carry Big; Costs gets no UDA and is the member the rule must leave
        // unflagged.
        c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=EDIT&Dim=32&selectedMemberId=" + sales + "&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "EDIT", "Dim", "32", "selectedMemberId", sales,
                "memberName", "Sales", "dataStorageType", "0", "plan1", "true", "selectedUDAs", big);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Udas",
                "FORM_DESC", "", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales,Costs",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String form = Integer.toString(objectId("Udas", 7));
        String dv = "servlet/HspDVRuleBuilder?Application=" + APP;
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        String page = c.post(dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("name=\"RULEID\" value=\"(-?\\d+)\"").matcher(page);
        assertTrue(page, rule.find());
        // The condition names dimension 32 as its compare value and the UDA name Big as what it
        // compares to, with compare type 12 and operator 10 as the docstring gives them.
        String[] fields = {"RULEID", rule.group(1), "rule_name", "BigAccounts", "rule_desc", "", "enabled", "on", "location", "1,1",
                "condition_1_type", "1", "condition_1_comparetype", "12", "condition_1_comparevalue", "32",
                "condition_1_operatortype", "10", "condition_1_comparetotype", "7", "condition_1_comparetovalue", "Big"};
        c.post(dv, join(fields, "ACTION", "ADD_CONDITION"));
        c.post(dv, join(fields, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "condition_2_type", "5"));
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        int ruleId, thenId;
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery("SELECT C.RULE_ID, C.COND_ID FROM HSP_DVCOND C"
                + " JOIN HSP_DVRULE R ON R.RULE_ID = C.RULE_ID WHERE R.FORM_ID = " + form + " AND C.TYPE = 5")) {
            assertTrue(rs.next());
            ruleId = rs.getInt(1);
            thenId = rs.getInt(2);
        }
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        c.post(dv, "ACTION", "INVOKE", "ROW", "1", "COL", "1");
        c.post(dv, "ACTION", "SAVE_FORMAT", "RULEID", Integer.toString(ruleId), "CONDITIONID", Integer.toString(thenId),
                "format_valid", "false", "format_tooltip", "Big account", "format_bgcolor", "FF0000");
        fields[1] = Integer.toString(ruleId);
        // With VALIDATE TRUE the rule, now with its formatted Then block, must pass validation.
        page = c.post(dv, join(fields, "ACTION", "SAVE_RULE", "VALIDATE", "TRUE", "condition_2_type", "5"));
        assertTrue(page, page.contains("The rule was validated successfully."));
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");

        // No data was entered, so both cells show #missing: row 2 is Sales, flagged with the
        // message, row 3 Costs, plain; titles read row x column, column 0 holding the member name.
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Udas");
        assertTrue(page, page.contains("<td title=\"2x0\">Sales</td>") && page.contains("<td title=\"2x1\">#missing (invalid: Big account)</td>")
                && page.contains("<td title=\"3x0\">Costs</td>") && page.contains("<td title=\"3x1\">#missing</td>"));
    }

    /**
     * HspProcessManagement: a process state added, then renamed and set to affect indirect
     * planning units; an edit of a state that is not there changes nothing.
     */
    @Test
    public void processStateAddedAndEdited() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String pm = "servlet/HspProcessManagement?Application=" + APP;
        // The added state's id is read by name from HSP_PM_STATES, then the state is edited
        // through that id.
        c.post(pm, "PMType", "PMState", "PMOperation", "Add", "stateName", "Parked");
        String id;
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT STATE_ID FROM HSP_PM_STATES WHERE NAME = 'Parked'")) {
            assertTrue(rs.next());
            id = rs.getString(1);
        }
        c.post(pm, "PMType", "PMState", "PMOperation", "Edit", "stateId", id, "stateName", "Parked2", "affectIndirect", "on");
        // An edit of id 999, an id the test takes to be absent, must not create a state named
        // Nowhere.
        c.post(pm, "PMType", "PMState", "PMOperation", "Edit", "stateId", "999", "stateName", "Nowhere");
        // Exactly one row must come back: the renamed state with AFFECTED true, and no row named
        // Nowhere.
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT NAME, AFFECTED FROM HSP_PM_STATES WHERE STATE_ID = " + id + " OR NAME = 'Nowhere'")) {
            assertTrue(rs.next());
            assertEquals("Parked2 true", rs.getString(1) + " " + rs.getBoolean(2));
            assertFalse(rs.next());
        }
    }

    /** A started unit's annotations whose title and text hold markup are given as HTML, and by servlet/HspAddAnn, with that markup escaped. */
    @Test
    public void annotationsAsHtmlEscapeTheirTitleAndText() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // The scenario Noted and the entity Marked are used by no other test, so the unit started
        // here belongs to this test alone.
        String[] pu = {"Application", APP, "Scenario", "Noted", "Version", "BU Version_1", "Entity", "Marked"};
        unitStartedWithPlanner1(c, pu);
        assertEquals(1, state(objectId("Marked", 33), 1));
        // The bean runs in the test's JVM and logs on with a session of its own; addAnnotation
        // returning 0 is taken as success.
        com.brinera.planning.HyperionPlanningBean bean = new com.brinera.planning.HyperionPlanningBean();
        bean.setDateTimeFormat(java.util.Locale.ENGLISH); // as the web pages' bean has it
        bean.Login("localhost", "admin", "password", APP);
        assertEquals(0, bean.addAnnotation("Noted", "BU Version_1", "Marked", "Sales <b>up</b>", "Q1 < Q2 & rising"));
        String html = bean.getAnnotations("Noted", "BU Version_1", "Marked", true);
        bean.LogOff();
        // Title and text come back escaped (&lt;, &gt;, &amp;), each followed by <br>.
        assertTrue(html, html.contains("Sales &lt;b&gt;up&lt;/b&gt;<br>") && html.contains("Q1 &lt; Q2 &amp; rising<br>"));
        // One added through servlet/HspAddAnn: its reply shows the annotations escaped too.
        String page = c.post("servlet/HspAddAnn", join(pu, "AnnotationTitle", "Costs <i>down</i>", "Comments", "Q3 < Q4"));
        // The reply lists both annotations, this one and the bean's, escaped, with no raw <i> or
        // <b> tag left anywhere in the page.
        assertTrue(page, page.contains("Title: Costs &lt;i&gt;down&lt;/i&gt;") && page.contains("Text: Q3 &lt; Q4")
                && page.contains("Title: Sales &lt;b&gt;up&lt;/b&gt;") && !page.contains("<i>") && !page.contains("<b>"));
    }

    /** HspProcess on a version not enabled for process management: CheckStatus shows the page without a list of units. */
    @Test
    public void checkStatusOfVersionNotEnabled() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Draft is added without enabledForPM, so the list for Current / Draft must be empty.
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35",
                "selectedMemberId", "35", "VersionName", "Draft", "VersionDesc", "Draft", "VersionType", "1",
                "dataStorageType", "0", "plan1", "true");
        String page = c.post("servlet/HspProcess", "Application", APP, "Scenario", "Current", "Version", "Draft");
        assertTrue(page, page.contains("<h2>Planning units of Current / Draft</h2><ul></ul>"));
    }

    /**
     * A planning unit started for planner1, who is then deleted, goes to the application's owner,
     * and stays his when the application is loaded again from its repository.
     */
    @Test
    public void unitOfADeletedUserKeepsItsNewOwnerAfterARestart() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String[] pu = {"Application", APP, "Scenario", "Kept", "Version", "BU Version_1", "Entity", "North"};
        String plannerId = unitStartedWithPlanner1(c, pu);
        int north = objectId("North", 33);
        assertEquals(1, state(north, 1));
        // Waits until the list shows planner1 as owner before deleting him, so any change of owner
        // that follows comes from the delete.
        String page = process(c, "Kept", "<li>North: state 1, owner planner1</li>");
        assertTrue(page, page.contains("<li>North: state 1, owner planner1</li>"));
        // Deletes planner1 through his USER_ID, the value the setup helper returned.
        c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "DELETE_USER", "IDS", plannerId);

        // After the reload a new client logs on, so the list is read from the application loaded
        // again from its repository, where the owner must be admin.
        PlanningWebApp.reload(APP);
        c = new PlanningWebApp.Client();
        c.logOn(APP);
        page = c.post("servlet/HspProcess", "Application", APP, "Scenario", "Kept", "Version", "BU Version_1");
        assertTrue(page, page.contains("<li>North: state 1, owner admin</li>"));
    }

    /**
     * A planning unit promoted to planner1 (HspChangePU), with the promotion's effect mailing the
     * new owner from the one promoting (HspProcessManagement) and each one's address and approvals
     * notice in his preferences (HspSaveUserPrefs): the mail server that the registry names gets
     * the mail to planner1, naming the unit.
     */
    @Test
    public void promotionMailedToTheNewOwner() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String[] pu = {"Application", APP, "Scenario", "Mailed", "Version", "BU Version_1", "Entity", "South"};
        String plannerId = unitStartedWithPlanner1(c, pu);
        // Admin's preferences: the settings posted as in the other tests, then an address with
        // approval notices on, so the mail has a sender address.
        c.post("servlet/HspSaveUserPrefs", "Application", APP, "SettingMode", "1", "selectSettings", "1", "Action", "Save", "loginLevel", "0");
        c.post("servlet/HspSaveUserPrefs", "Application", APP, "Action", "Save", "Email", "admin@example.com", "PMNotification", "1");
        // The effect of a promotion from the first state: a mail from the one promoting (8) to the new owner (4).
        c.post("servlet/HspProcessManagement", "Application", APP, "PMType", "PMEffect", "PMOperation", "Edit", "effectId", "2",
                "effectName", "Mail new owner", "EmailNot", "on", "From", "8", "To", "4", "Message", "0");
        // The scenario's rule from state 1 for action 6 by changedBy 1, to state 2 with newOwner 0
        // and effect 2, the mail effect edited just above.
        c.post("servlet/HspProcessManagement", "Application", APP, "PMType", "PMRule", "PMOperation", "Edit",
                "scenarioId", Integer.toString(objectId("Mailed", 31)), "initialState", "1", "changedBy", "1", "action", "6",
                "newState", "2", "newOwner", "0", "effect", "2");
        // planner1 logs on with a client of his own and saves the address the mail must go to.
        PlanningWebApp.Client p = new PlanningWebApp.Client();
        p.post("servlet/HspLogOn", "Username", "planner1", "Password", PlanningWebApp.webPassword("password"), "Application", APP);
        p.post("servlet/HspSaveUserPrefs", "Application", APP, "Action", "Save", "Email", "planner1@example.com", "PMNotification", "1");
        // The promotion runs inside mailSentBy, which has already set the mail port to its
        // listener; the lambda can capture c and plannerId because neither is reassigned.
        String mail = mailSentBy(() -> c.post("servlet/HspChangePU", join(pu, "CALLING_PAGE", "4", "ActionType", "6",
                "NextOwner", plannerId, "Comments", "yours")));
        // Checks the sender (admin's address), the recipient (planner1's) and a subject naming the
        // application, scenario, version and entity.
        assertTrue(mail, mail.contains("From: admin@example.com") && mail.contains("To: planner1@example.com")
                && mail.contains("Subject: NEW OWNER: " + APP + " (Mailed, BU Version_1, South)"));
        c.post("servlet/HspProcessManagement", "Application", APP, "PMType", "PMRule", "PMOperation", "Edit", // back as seeded
                "scenarioId", Integer.toString(objectId("Mailed", 31)), "initialState", "1", "changedBy", "1", "action", "6",
                "newState", "2", "newOwner", "5", "effect", "1");
    }

    /**
     * Smart View's request for a planning unit's actions (req_GetPUnitActions, the unit named by its scenario, version
     * and pmMember) on a unit of planner1's promoted to admin: the actions of its state, each with its next owners and their ids.
     */
    @Test
    public void smartViewListsTheActionsAndNextOwnersOfAUnit() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String[] pu = {"Application", APP, "Scenario", "Viewed", "Version", "BU Version_1", "Entity", "Central"};
        String plannerId = unitStartedWithPlanner1(c, pu);
        process(c, "Viewed", "<li>Central: state 1, owner planner1</li>");
        // Promotes Central to admin; the state check that follows waits for state 2.
        c.post("servlet/HspChangePU", join(pu, "CALLING_PAGE", "4", "ActionType", "6", "NextOwner", userId("admin"), "Comments", "mine"));
        assertEquals(2, state(objectId("Central", 33), 2));
        // A session from SmartViewTest.connect, with the application opened in it before the
        // unit's actions are requested.
        String sID = SmartViewTest.connect();
        SmartViewTest.post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>" + APP + "</app></req_OpenApplication>");
        String reply = SmartViewTest.post("<req_GetPUnitActions><sID>" + sID + "</sID><PUnit><dim name=\"Scenario\">Viewed</dim>"
                + "<dim name=\"Version\">BU Version_1</dim><dim name=\"pmMember\">Central</dim></PUnit></req_GetPUnitActions>");
        // The Reject action offers planner1 as next owner; names and ids are "|"-separated lists
        // in the same order, so 2147483647 stands beside Automatic and planner1's id beside
        // planner1.
        assertTrue(reply, reply.contains("<actionID>1</actionID><name>Reject</name><nextOwner enc=\"1\">Automatic|planner1</nextOwner>"
                + "<nextOwnerID enc=\"1\">2147483647|" + plannerId + "</nextOwnerID>"));
    }

    /**
     * Approvals as a new application seeds them, on a hierarchy of Region (planner2) over Uptown and Downtown (planner1)
     * for the scenario Seeded, whose form Seeded has two validation rules at Sales / Jan: TooHigh (over 1000: invalid)
     * and Review (over 500: its planning-unit rule names admin). A started unit goes to its first owner on the path,
     * planner1, and Smart View offers him Promote with its next owner; his promotion of Uptown with Jan 1500 is refused
     * (owner kept, "Failed: Invalid Data" and its validation report), with Jan 100 it goes to the path's next owner,
     * planner2; Downtown's with Jan 600 goes to admin, whom the rule names. A delegation added on the rules page
     * (HspProcessManagement) is listed there (PMRules.jsp), and planner2 delegates Uptown with it.
     */
    @Test
    public void approvalsWorkAsANewApplicationSeedsThem() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspSaveUserPrefs", "Application", APP, "SettingMode", "1", "selectSettings", "1", "Action", "Save", "loginLevel", "0");
        for (String user : new String[] {"planner1", "planner2"}) {
            c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "ADD_USER", "USER_SOURCE", user);
        }
        // Rows of {dimension, parent, name}: a parent made of digits is posted as it is, the
        // dimension's own number as for root members elsewhere; otherwise it is a member name
        // looked up, so Region must come before Uptown and Downtown.
        for (String[] m : new String[][] {{"32", "32", "Sales"}, {"33", "33", "Region"}, {"33", "Region", "Uptown"}, {"33", "Region", "Downtown"}}) {
            String parent = m[1].matches("\\d+") ? m[1] : Integer.toString(objectId(m[1], 33));
            c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=" + m[0] + "&selectedMemberId=" + parent + "&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", m[0], "selectedMemberId", parent,
                    "memberName", m[2], "dataStorageType", "0", "plan1", "true");
        }
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "Dim", "31",
                "selectedMemberId", "31", "ScenarioName", "Seeded", "dataStorageType", "0", "startYrId", "50002", "endYrId", "50003",
                "startTpId", "50004", "endTpId", "50030", "enabledForPM", "on", "plan1", "true");
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "EDIT", "Dim", "35",
                "selectedMemberId", "1500", "VERSIONID", "1500", "VersionName", "BU Version_1", "VersionDesc", "", "VersionType", "1",
                "dataStorageType", "0", "enabledForPM", "on", "plan1", "true", "plan2", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "CreatePMHierarchy");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "PUH_MODE", "CREATE", "HIERARCHY_NAME", "Seeded Units", "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "AddRow",
                "PUHierarchyId", Integer.toString(objectId("Seeded Units", 39)), "Scenario", "Seeded", "Version", "BU Version_1");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "SaveChanges");
        // Region goes to planner2 and both children to planner1; the import reply is checked,
        // since the later steps depend on these owners.
        String page = setOwners(c, "Seeded Units", "Region", "planner2", "Uptown", "planner1", "Downtown", "planner1");
        assertTrue(page, page.contains("The planning unit hierarchy was imported successfully."));
        // Both planners get access type 3 with FUNCTION 9 on the scenario, the version (object
        // 1500) and Region; the SID text has the same form userId builds.
        for (String user : new String[] {"planner1", "planner2"}) {
            for (int object : new int[] {objectId("Seeded", 31), 1500, objectId("Region", 33)}) {
                c.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true", "USERIDS",
                        "\"native://DN=cn=" + user + ",ou=People,dc=css,dc=hyperion,dc=com?USER\"", "OBJECTID", Integer.toString(object),
                        "ACCESS_TYPE", "3", "FUNCTION", "9");
            }
        }
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Seeded", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Uptown,Downtown", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Seeded",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String form = Integer.toString(objectId("Seeded", 7));
        // TooHigh marks values over 1000 invalid; Review, over 500, stays valid but carries a
        // planning-unit rule naming admin, which makes validationRule post ADD_PM_RULE first.
        validationRule(c, form, "TooHigh", "1000", "format_valid", "false", "format_tooltip", "Too high", "format_bgcolor", "FF0000");
        validationRule(c, form, "Review", "500", "format_valid", "true", "format_tooltip", "Over 500",
                "PMDIMID_1", Integer.toString(objectId("Seeded Units", 39)), "ApplicableSelection_1", "", "RelatedSelection_1", "",
                "UserAt_1", "2", "UserType_1", "0", "UserSelType_1", "1", "Users_1", "admin");

        String planner1 = userId("planner1"), planner2 = userId("planner2");
        String[] pu = {"Application", APP, "Scenario", "Seeded", "Version", "BU Version_1", "Entity"};
        c.post("servlet/HspStartPU", join(pu, "Uptown"));
        c.post("servlet/HspStartPU", join(pu, "Downtown"));
        // Waits for Downtown, the second start, then checks both units.
        page = process(c, "Seeded", "<li>Downtown: state 1, owner planner1</li>");
        assertTrue(page, page.contains("<li>Uptown: state 1, owner planner1</li>") && page.contains("<li>Downtown: state 1, owner planner1</li>"));
        // Connects as planner1 with the raw XML request; the regex keeps only the text of the
        // reply's sID element.
        String sID = SmartViewTest.post("<req_ConnectToProvider><ClientXMLVersion>4.2.5.6.0</ClientXMLVersion><usr>planner1</usr>"
                + "<pwd>password</pwd><lngs enc=\"0\">Java</lngs></req_ConnectToProvider>").replaceAll("(?s).*<sID>([^<]+)</sID>.*", "$1");
        SmartViewTest.post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>" + APP + "</app></req_OpenApplication>");
        String unit = "<sID>" + sID + "</sID><PUnit><dim name=\"Scenario\">Seeded</dim><dim name=\"Version\">BU Version_1</dim>"
                + "<dim name=\"pmMember\">Uptown</dim></PUnit>";
        String reply = SmartViewTest.post("<req_GetPUnitActions>" + unit + "</req_GetPUnitActions>");
        // planner1, the owner, is offered only Promote, with planner2, Region's owner, as its next
        // owner beside Automatic.
        assertTrue(reply, reply.contains("<actions><action><actionID>6</actionID><name>Promote</name><nextOwner enc=\"1\">Automatic|planner2"
                + "</nextOwner><nextOwnerID enc=\"1\">2147483647|" + planner2 + "</nextOwnerID></action></actions>"));

        PlanningWebApp.Client p = new PlanningWebApp.Client();
        p.post("servlet/HspLogOn", "Username", "planner1", "Password", PlanningWebApp.webPassword("password"), "Application", APP);
        // NextOwner 2147483647, the id the reply pairs with Automatic, leaves the choice of the
        // next owner to the path.
        String[] promote = {"CALLING_PAGE", "4", "ActionType", "6", "NextOwner", "2147483647", "Comments", "done"};
        // Admin writes 1500 into Uptown's Jan Sales before planner1 promotes, so the promotion
        // meets data above TooHigh's limit.
        cell(c, "Seeded", "Uptown", "1500");
        p.post("servlet/HspChangePU", join(join(pu, "Uptown"), promote));
        // Polls up to 150 more times, 100 ms apart, until the unit's listing shows a failure.
        reply = SmartViewTest.post("<req_EnumPUnits>" + unit + "</req_EnumPUnits>");
        for (int i = 0; i < 150 && !reply.contains("Failed"); i++) {
            Thread.sleep(100);
            reply = SmartViewTest.post("<req_EnumPUnits>" + unit + "</req_EnumPUnits>");
        }
        // The unit stays in First Pass with planner1, and the reply names the validation report by
        // the id of the type-24 object named after scenario, version and entity.
        assertTrue(reply, reply.contains("<processStatus>First Pass</processStatus>") && reply.contains("<subStatus>Failed: Invalid Data</subStatus>"
                + "<validationReport>" + objectId("Seeded - BU Version_1 - Uptown", 24) + "</validationReport>")
                && reply.contains("<owner>planner1</owner>"));
        // 100 passes both rules, so Uptown goes to planner2; 600 for Downtown breaks only Review,
        // whose planning-unit rule sends it to admin.
        cell(c, "Seeded", "Uptown", "100");
        p.post("servlet/HspChangePU", join(join(pu, "Uptown"), promote));
        cell(c, "Seeded", "Downtown", "600");
        p.post("servlet/HspChangePU", join(join(pu, "Downtown"), promote));
        page = process(c, "Seeded", "<li>Downtown: state 2, owner admin</li>");
        assertTrue(page, page.contains("<li>Uptown: state 2, owner planner2</li>") && page.contains("<li>Downtown: state 2, owner admin</li>"));

        String scenarioId = Integer.toString(objectId("Seeded", 31));
        // Adds a rule from state 2 for action 7 that stays in state 2 with newOwner 2; PMRules.jsp
        // must then list it under the scenario.
        c.post("servlet/HspProcessManagement", "Application", APP, "PMType", "PMRule", "PMOperation", "Add", "scenarioId", scenarioId,
                "initialState", "2", "changedBy", "1", "action", "7", "newState", "2", "newOwner", "2", "effect", "0");
        page = c.get("PMRules.jsp?Application=" + APP);
        // In Java source "\\t" is a backslash and a t, so the page must show those two characters,
        // not a tab.
        assertTrue(page, page.contains("scenarioId " + scenarioId + " (Seeded), EditOrDelete 2\\t7: initialState 2, action 7, changedBy 1, newState 2"));
        PlanningWebApp.Client q = new PlanningWebApp.Client();
        q.post("servlet/HspLogOn", "Username", "planner2", "Password", PlanningWebApp.webPassword("password"), "Application", APP);
        // planner2, Uptown's owner, delegates it to planner1 with action 7; the unit keeps state 2
        // and its owner becomes planner1.
        q.post("servlet/HspChangePU", join(pu, "Uptown", "CALLING_PAGE", "4", "ActionType", "7", "NextOwner", planner1, "Comments", "yours"));
        page = process(c, "Seeded", "<li>Uptown: state 2, owner planner1</li>");
        assertTrue(page, page.contains("<li>Uptown: state 2, owner planner1</li>"));
    }

    /**
     * A unit of the scenario Checked validated by the administrator (HspChangePU, VALIDATE_PU) over two forms, each with a
     * validation rule: each form's impersonation session ends, so the application holds as many sessions after as before.
     */
    @Test
    public void unitValidatedOverTwoFormsLeavesNoSessionOpen() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String[] pu = {"Application", APP, "Scenario", "Checked", "Version", "BU Version_1", "Entity", "Eastside"};
        // A unit of scenario Checked for Eastside, started for planner1; the account Checks then
        // gives both forms their single row.
        unitStartedWithPlanner1(c, pu);
        c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=32&selectedMemberId=32&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "32", "selectedMemberId", "32",
                "memberName", "Checks", "dataStorageType", "0", "plan1", "true");
        for (String form : new String[] {"CheckedA", "CheckedB"}) {
            c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", form, "PLAN_TYPE", "1");
            c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                    "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Checks", "PAGE_COUNT", "1",
                    "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Eastside", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Checked",
                    "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
            // Each form gets a rule over 1000 marked invalid, so validating the unit reaches both
            // forms.
            validationRule(c, Integer.toString(objectId(form, 7)), "Over" + form, "1000", "format_valid", "false");
        }
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        try {
            // The bean's server instance, cast to its statistics view; getNumUsers for the bean's
            // session taken before VALIDATE_PU is the reference count.
            com.brinera.planning.HspJSStats stats = (com.brinera.planning.HspJSStats) planning.getHspJS();
            int before = stats.getNumUsers(planning.getSessionId()), after = -1;
            c.post("servlet/HspChangePU", join(pu, "ACTION", "VALIDATE_PU"));
            // after is assigned inside the loop condition, so it always holds the last count read;
            // the loop ends as soon as the count equals before, or after 50 reads 100 ms apart.
            for (int i = 0; i < 50 && (after = stats.getNumUsers(planning.getSessionId())) != before; i++) {
                Thread.sleep(100);
            }
            assertEquals(before, after);
        } finally {
            // The bean's own session is ended even when the assertion fails.
            planning.LogOff();
        }
    }

    /**
     * Approvals' data entry and propagation as a new application seeds them, on Hills (planner2) over Dale (planner1) for
     * the scenario Entered and a form Entered (Quota / Jan): a unit not started takes data from any planner with write
     * access; admin's start of Hills starts Dale (with the start's owner: none) and his exclusion of Hills excludes it, an
     * exclusion of no unit is refused; Dale started takes data from its owner planner1 only, and once he promotes it, from
     * its new owner planner2 only.
     */
    @Test
    public void plannerEntersDataInHisOwnUnitAndAParentsStartAndExclusionReachItsChild() throws Exception {
        // Three clients, one per user, each with its own cookies and so its own session.
        PlanningWebApp.Client c = new PlanningWebApp.Client(), p1 = new PlanningWebApp.Client(), p2 = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspSaveUserPrefs", "Application", APP, "SettingMode", "1", "selectSettings", "1", "Action", "Save", "loginLevel", "0");
        for (String[] m : new String[][] {{"32", "32", "Quota"}, {"33", "33", "Hills"}, {"33", "Hills", "Dale"}}) {
            String parent = m[1].matches("\\d+") ? m[1] : Integer.toString(objectId(m[1], 33));
            c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=" + m[0] + "&selectedMemberId=" + parent + "&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", m[0], "selectedMemberId", parent,
                    "memberName", m[2], "dataStorageType", "0", "plan1", "true");
        }
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "Dim", "31",
                "selectedMemberId", "31", "ScenarioName", "Entered", "dataStorageType", "0", "startYrId", "50002", "endYrId", "50003",
                "startTpId", "50004", "endTpId", "50030", "enabledForPM", "on", "plan1", "true");
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "EDIT", "Dim", "35",
                "selectedMemberId", "1500", "VERSIONID", "1500", "VersionName", "BU Version_1", "VersionDesc", "", "VersionType", "1",
                "dataStorageType", "0", "enabledForPM", "on", "plan1", "true", "plan2", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "CreatePMHierarchy");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "PUH_MODE", "CREATE", "HIERARCHY_NAME", "Entered Units", "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "AddRow",
                "PUHierarchyId", Integer.toString(objectId("Entered Units", 39)), "Scenario", "Entered", "Version", "BU Version_1");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "SaveChanges");
        // Here the planners are added after the hierarchy is assigned; they have to exist before
        // setOwners imports the file naming them.
        for (String user : new String[] {"planner1", "planner2"}) {
            c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "ADD_USER", "USER_SOURCE", user);
        }
        setOwners(c, "Entered Units", "Hills", "planner2", "Dale", "planner1");
        for (String user : new String[] {"planner1", "planner2"}) {
            // Besides the scenario, the version and Hills, both planners get access to Quota, the
            // form's account.
            for (int object : new int[] {objectId("Entered", 31), 1500, objectId("Hills", 33), objectId("Quota", 32)}) {
                c.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true", "USERIDS",
                        "\"native://DN=cn=" + user + ",ou=People,dc=css,dc=hyperion,dc=com?USER\"", "OBJECTID", Integer.toString(object),
                        "ACCESS_TYPE", "3", "FUNCTION", "9");
            }
        }
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Entered", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Quota", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Hills,Dale", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Entered",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        p1.post("servlet/HspLogOn", "Username", "planner1", "Password", PlanningWebApp.webPassword("password"), "Application", APP);
        p2.post("servlet/HspLogOn", "Username", "planner2", "Password", PlanningWebApp.webPassword("password"), "Application", APP);
        String[] pu = {"Application", APP, "Scenario", "Entered", "Version", "BU Version_1", "Entity"};
        // Before any start, planner2 can write Dale: the page cell returns shows the stored 5.
        String page = cell(p2, "Entered", "Dale", "5");
        assertTrue(page, page.contains("title=\"2x1\">5<"));

        // Starting Hills also starts Dale with an empty owner name; excluding Hills then removes
        // Dale's row as well.
        c.post("servlet/HspStartPU", join(pu, "Hills"));
        page = process(c, "Entered", "<li>Hills: state 1, owner planner2</li>");
        assertTrue(page, page.contains("<li>Hills: state 1, owner planner2</li>") && page.contains("<li>Dale: state 1, owner </li>"));
        c.post("servlet/HspExcludePU", join(pu, "Hills"));
        assertEquals(-1, state(objectId("Dale", 33), -1));
        page = c.post("servlet/HspExcludePU", join(pu, "Nowhere"));
        assertTrue(page, page.contains("Unable to exclude the planning unit."));

        // Started on its own, Dale goes to planner1: his 6 is stored, while planner2's 7 is not
        // and the page still shows 6.
        c.post("servlet/HspStartPU", join(pu, "Dale"));
        process(c, "Entered", "<li>Dale: state 1, owner planner1</li>");
        assertTrue(cell(p1, "Entered", "Dale", "6").contains("title=\"2x1\">6<"));
        page = cell(p2, "Entered", "Dale", "7");
        assertTrue(page, page.contains("title=\"2x1\">6<"));
        // After planner1's promotion to the path's next owner, planner2 owns Dale: his 8 is stored
        // and planner1's 9 is refused.
        p1.post("servlet/HspChangePU", join(pu, "Dale", "CALLING_PAGE", "4", "ActionType", "6", "NextOwner", "2147483647", "Comments", "done"));
        page = process(c, "Entered", "<li>Dale: state 2, owner planner2</li>");
        assertTrue(page, page.contains("<li>Dale: state 2, owner planner2</li>"));
        assertTrue(cell(p2, "Entered", "Dale", "8").contains("title=\"2x1\">8<"));
        page = cell(p1, "Entered", "Dale", "9");
        assertTrue(page, page.contains("title=\"2x1\">8<"));
    }

    /**
     * Two broadcast messages (HspBroadcastMsgServlet) sent right before a cube refresh (HspCubeCreation) outlive its
     * clean-up and show on BroadCastMessage.jsp for the sender and for planner1; planner1's own send is refused.
     */
    @Test
    public void broadcastMessagesSentBeforeACubeRefreshStillArrive() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspSaveUserPrefs", "Application", APP, "SettingMode", "1", "selectSettings", "1", "Action", "Save", "loginLevel", "0");
        PlanningWebApp.Client p = new PlanningWebApp.Client();
        p.post("servlet/HspLogOn", "Username", "planner1", "Password", PlanningWebApp.webPassword("password"), "Application", APP);
        // q carries the application on every URL; seenC and seenP gather all message pages each
        // client reads.
        String q = "?Application=" + APP, seenC = "", seenP = "";
        c.post("servlet/HspBroadcastMsgServlet" + q, "ACTION", "SEND", "MSGVAL", "Budget closes at noon");
        c.post("servlet/HspBroadcastMsgServlet" + q, "ACTION", "SEND", "MSGVAL", "Forecast opens Monday");
        // RefreshCube with createDb true; the progress pop-up is polled every 500 ms, up to 60
        // times, while it reports running.
        String page = c.post("servlet/HspCubeCreation" + q, "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp" + q);
        }
        assertTrue(page, page.contains("State: succeeded"));
        // Rows of FROM_ID 0 with the two texts: both must still be in HSP_ACTION after the
        // refresh.
        try (Connection con = appDb(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT COUNT(*) FROM HSP_ACTION WHERE FROM_ID = 0 AND MESSAGE IN ('Budget closes at noon', 'Forecast opens Monday')")) {
            rs.next();
            assertEquals(2, rs.getInt(1)); // the refresh's clean-up leaves them for the sessions to read
        }
        // Up to 50 rounds 500 ms apart, until both clients have seen the second message.
        for (int i = 0; i < 50 && !(seenC.contains("Forecast opens Monday") && seenP.contains("Forecast opens Monday")); i++) {
            Thread.sleep(500);
            seenC += c.get("BroadCastMessage.jsp" + q); // each page hands on what came since the last one
            seenP += p.get("BroadCastMessage.jsp" + q);
        }
        for (String seen : new String[] {seenC, seenP}) {
            assertTrue(seen, seen.contains("<p class=\"broadcast\">Budget closes at noon</p>")
                    && seen.contains("<p class=\"broadcast\">Forecast opens Monday</p>"));
        }
        // planner1 lacks the access to broadcast, so his send is refused with the access message.
        page = p.post("servlet/HspBroadcastMsgServlet" + q, "ACTION", "SEND", "MSGVAL", "From a planner");
        assertTrue(page, page.contains("You do not have enough access for this action."));
    }

    /**
     * The unit pu names (Application, APP, Scenario, s, Version, BU Version_1, Entity, e) started from the pages: the
     * entity and the scenario made, both enabled for approvals with BU Version_1, in a hierarchy "s Units" where planner1
     * owns the entity (so the start hands it to him); planner1 with write access to the scenario, the version and the
     * entity. Gives planner1's USER_ID.
     */
    private static String unitStartedWithPlanner1(PlanningWebApp.Client c, String[] pu) throws Exception {
        // pu's fixed layout gives the indices: element 3 is the scenario and element 7 the entity;
        // the hierarchy is named "<scenario> Units".
        String scenario = pu[3], entity = pu[7], hierarchy = scenario + " Units";
        // planner1 is added on every call, since tests call this in whatever order they run.
        c.post("servlet/HspUserManagement", "Application", APP, "ACTION", "ADD_USER", "USER_SOURCE", "planner1");
        c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                "memberName", entity, "dataStorageType", "0", "plan1", "true");
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "Dim", "31",
                "selectedMemberId", "31", "ScenarioName", scenario, "dataStorageType", "0", "startYrId", "50002", "endYrId", "50003",
                "startTpId", "50004", "endTpId", "50030", "enabledForPM", "on", "plan1", "true");
        c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "EDIT", "Dim", "35",
                "selectedMemberId", "1500", "VERSIONID", "1500", "VersionName", "BU Version_1", "VersionDesc", "", "VersionType", "1",
                "dataStorageType", "0", "enabledForPM", "on", "plan1", "true", "plan2", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "CreatePMHierarchy");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "PUH_MODE", "CREATE", "HIERARCHY_NAME", hierarchy, "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", APP, "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "AddRow",
                "PUHierarchyId", Integer.toString(objectId(hierarchy, 39)), "Scenario", scenario, "Version", "BU Version_1");
        c.post("servlet/HspProcessManagementWizardManager", "Application", APP, "ACTION", "SaveChanges");
        // planner1 owns the entity in the hierarchy before the start, so the start hands the unit
        // to him.
        setOwners(c, hierarchy, entity, "planner1");
        String planner = "native://DN=cn=planner1,ou=People,dc=css,dc=hyperion,dc=com?USER", plannerId;
        // planner1's USER_ID is read by his SID, the same text that grants him access below.
        try (Connection con = appDb(); PreparedStatement ps = con.prepareStatement("SELECT USER_ID FROM HSP_USERS WHERE SID = ?")) {
            ps.setString(1, planner);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                plannerId = rs.getString(1);
            }
        }
        // Write access (type 3) on the scenario, the version 1500 and the entity, posted without
        // the FUNCTION field the approval tests add.
        for (int object : new int[] {objectId(scenario, 31), 1500, objectId(entity, 33)}) {
            c.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true",
                    "USERIDS", "\"" + planner + "\"", "OBJECTID", Integer.toString(object), "ACCESS_TYPE", "3");
        }
        // pu ends with the entity's value, so it is posted as it is.
        c.post("servlet/HspStartPU", pu);
        return plannerId;
    }

    /** Owners set in a hierarchy through its file (exported, Owner changed, imported): entity, owner, entity, owner, ... */
    private static String setOwners(PlanningWebApp.Client c, String hierarchy, String... entityOwners) throws Exception {
        // Edits the export as ownerImportedFromHierarchyFile does: header without its mark, each
        // entity's row found by "\n<entity>, " so Hills never matches Hillside, its Owner field
        // replaced, the file rebuilt. Arguments come in pairs, and each entity needs a row in the
        // export.
        String file = upload(c, "Export", hierarchy, "");
        java.util.List<String> head = java.util.Arrays.asList(file.substring(1, file.indexOf('\n')).trim().split(", "));
        for (int i = 0; i < entityOwners.length; i += 2) {
            int at = file.indexOf("\n" + entityOwners[i] + ", "), end = file.indexOf('\n', at + 1);
            String[] row = file.substring(at + 1, end).split(", ", -1);
            row[head.indexOf("Owner")] = entityOwners[i + 1];
            file = file.substring(0, at + 1) + String.join(", ", row) + file.substring(end);
        }
        return upload(c, "Import", hierarchy, file);
    }

    /** HspProcess's list of the units of scenario / BU Version_1, asked again until it holds expected (a change made in the background). */
    private static String process(PlanningWebApp.Client c, String scenario, String expected) throws Exception {
        // Up to 150 further reads 100 ms apart; the last page is returned even when expected never
        // appears, so the callers assert on it.
        String page = c.post("servlet/HspProcess", "Application", APP, "Scenario", scenario, "Version", "BU Version_1");
        for (int i = 0; i < 150 && !page.contains(expected); i++) {
            Thread.sleep(100);
            page = c.post("servlet/HspProcess", "Application", APP, "Scenario", scenario, "Version", "BU Version_1");
        }
        return page;
    }

    /**
     * A rule "cell value > limit" at cell 1,1 of the form (HspDVRuleBuilder), its Then block formatted with the fields
     * given (SAVE_FORMAT; a planning-unit rule first added when they hold one, ADD_PM_RULE), saved with the form.
     */
    private static void validationRule(PlanningWebApp.Client c, String form, String name, String limit, String... format) throws Exception {
        String dv = "servlet/HspDVRuleBuilder?Application=" + APP;
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", form);
        String page = c.post(dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("name=\"RULEID\" value=\"(-?\\d+)\"").matcher(page);
        assertTrue(page, rule.find());
        // Condition 1 is the docstring's "cell value > limit"; no rule_desc is posted.
        String[] fields = {"RULEID", rule.group(1), "rule_name", name, "enabled", "on", "location", "1,1", "condition_1_type", "1",
            "condition_1_comparetype", "1", "condition_1_operatortype", "2", "condition_1_comparetotype", "7", "condition_1_comparetovalue", limit};
        c.post(dv, join(fields, "ACTION", "ADD_CONDITION"));
        page = c.post(dv, join(fields, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "condition_2_type", "5"));
        // The Then block's id is read from the SAVE_RULE reply, where it is listed as condition 2.
        java.util.regex.Matcher then = java.util.regex.Pattern.compile("Condition 2, CONDITIONID (-?\\d+)").matcher(page);
        assertTrue(page, then.find());
        // block ends with the name ACTION, so join supplies the action and format's fields follow
        // it.
        String[] block = {"RULEID", rule.group(1), "CONDITIONID", then.group(1), "ACTION"};
        // Only a format holding Users_1 carries a planning-unit rule, and that rule has to be
        // added before SAVE_FORMAT.
        if (java.util.Arrays.asList(format).contains("Users_1")) {
            c.post(dv, join(join(block, "ADD_PM_RULE"), format));
        }
        c.post(dv, join(join(block, "SAVE_FORMAT"), format));
        // The rule is saved again after formatting, then the form save keeps it with the form.
        c.post(dv, join(fields, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "condition_2_type", "5"));
        page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        assertTrue(page, page.contains("The form has been saved."));
    }

    /** The account / Jan of the entity saved through the form (HspEnterData), Seeded's Sales in the callers; gives the form shown after. */
    private static String cell(PlanningWebApp.Client c, String form, String entity, String value) throws Exception {
        // Page selects the entity and FY26; CI and GI_0 come from hidden inputs and the value goes
        // to cell 2x1 as DV0. cell(c, "Seeded", "Uptown", "1500") posts 1500 and returns the page
        // shown after, where a stored value reads title="2x1">1500<.
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=" + form + "&Page=" + entity + ",FY26");
        java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", form, "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1", "DV0", value);
        return c.get("EnterData.jsp?Application=" + APP + "&Form=" + form + "&Page=" + entity + ",FY26");
    }

    /**
     * USER_ID by the SID of a native user; a missing user fails the assertion with the login as
     * its message.
     */
    private static String userId(String login) throws Exception {
        try (Connection con = appDb(); PreparedStatement ps = con.prepareStatement("SELECT USER_ID FROM HSP_USERS WHERE SID = ?")) {
            ps.setString(1, "native://DN=cn=" + login + ",ou=People,dc=css,dc=hyperion,dc=com?USER");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(login, rs.next());
                return rs.getString(1);
            }
        }
    }

    /**
     * Runs the action with the mail server that the registry names on a listener of this test
     * (SMTP, answering each command); gives the headers and text of the first mail that comes.
     */
    static String mailSentBy(java.util.concurrent.Callable<?> action) throws Exception {
        // Port 0 binds a free port; accept waits at most 30 seconds before throwing
        // SocketTimeoutException.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0)) {
            server.setSoTimeout(30000);
            // Changes the SMTP port in the registry the program reads in this JVM; the socket is
            // bound before the action runs, so a connection the program opens waits in the backlog
            // until accept.
            com.brinera.hit.registry.Registry.getInstance().lookupComponent(com.brinera.hit.registry.ComponentType.SHARED_SERVICES_PRODUCT)
                    .setPropertyValue("SMTPPort", Integer.toString(server.getLocalPort()));
            action.call();
            try (java.net.Socket s = server.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "UTF-8"));
                java.io.Writer out = new java.io.OutputStreamWriter(s.getOutputStream(), "UTF-8");
                StringBuilder mail = new StringBuilder();
                // Plays the server side of SMTP: the 220 greeting first, then 250 for each command
                // read.
                out.write("220 test\r\n");
                out.flush();
                // Reads until QUIT or the end of the stream; only the first connection is served.
                for (String line = in.readLine(); line != null && !line.startsWith("QUIT"); line = in.readLine()) {
                    if (line.startsWith("DATA")) {
                        out.write("354 go on\r\n");
                        out.flush();
                        // Message lines are collected up to the lone "." that ends DATA and kept
                        // as sent; the 250 written after them acknowledges the message.
                        for (String text = in.readLine(); !".".equals(text); text = in.readLine()) {
                            mail.append(text).append('\n');
                        }
                    }
                    out.write("250 ok\r\n");
                    out.flush();
                }
                // 221 ends the dialogue; the text returned holds headers and body, one line per
                // "\n".
                out.write("221 bye\r\n");
                out.flush();
                return mail.toString();
            }
        }
    }
}
