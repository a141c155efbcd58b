/*
 * Integration tests of the XML provider endpoint: every request is an XML document posted over
 * HTTP to SmartView on the embedded planning web app, and each assertion checks the raw reply text
 * for an expected element, value list or exception code. A one-time setup starts the app, creates
 * applications SvOne and SvTwo, deploys the test rule file on SvTwo, adds Sales, East and Plan to
 * SvOne and builds the form SvInput through the form wizard servlets. Most tests run in the same
 * order: connect for a session id, open an application, sometimes open a cube, then send the
 * requests under test with that id. Other fixtures such as versions, forms, a composite form,
 * auditing and a calc script are made inside the tests through the web Client or the planning
 * bean. Whatever one test creates stays for the rest, and JUnit does not promise an order of
 * tests.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Smart View provider: XML requests posted to /SmartView, as the spreadsheet client sends them. */
public class SmartViewTest {

    /**
     * Runs once before any test, so the applications, the deployed rules, the three members and
     * the form SvInput exist for every test method. A failed deployment or form save stops the
     * whole class at this point, and no test runs against half-built applications.
     */
    @BeforeClass
    public static void createApplications() throws Exception {
        // The web app must be running before the bean logins and the Client calls below. post()
        // also calls start() to get the base URL it prefixes to SmartView.
        PlanningWebApp.start();
        PlanningWebApp.createApplication("SvOne");
        PlanningWebApp.createApplication("SvTwo");
        // The rules of src/test/resources/rules/rules.xml deployed on SvTwo, as RulesTest does.
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        // The deployer is handed this logged-on bean, so the login has to come before the deployer
        // is built and the logoff after the deploy.
        planning.Login("localhost", "admin", "password", "SvTwo");
        com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer deployer = new com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer(planning, false, null, -1);
        // deploy takes a File, so the rewritten rules go to a temporary file instead of the shared
        // resource, which stays untouched for the other test class.
        java.io.File rules = java.io.File.createTempFile("rules", ".xml");
        // The resource binds its rules to RulesApp. Swapping that attribute for SvTwo makes the
        // same file deploy on this class's application. The text is read and written as UTF-8 both
        // ways.
        java.nio.file.Files.write(rules.toPath(), new String(java.nio.file.Files.readAllBytes(new java.io.File("src/test/resources/rules/rules.xml").toPath()),
            StandardCharsets.UTF_8).replace("application=\"RulesApp\"", "application=\"SvTwo\"").getBytes(StandardCharsets.UTF_8));
        deployer.deploy(rules);
        // The temporary file is removed once deploy returns, before the status is checked, so a
        // failed assertion leaves no file behind.
        rules.delete();
        planning.LogOff();
        // The status XML is read after LogOff, from what the deployer kept. It is also the
        // assertion message, so a failure shows the full deployment status.
        assertTrue(deployer.getStatusXml(), deployer.getStatusXml().contains("<status type=\"success\">"));
        // This Client holds a web session on SvOne for the form wizard posts below. The bean login
        // that follows is a separate connection, used only to save members.
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SvOne");
        // Level 0 members, so that the cells under the bottom-up version can be written.
        com.brinera.planning.HyperionPlanningBean bean = new com.brinera.planning.HyperionPlanningBean();
        bean.Login("localhost", "admin", "password", "SvOne");
        // Each pair is {dimension, member}. The parent is the dimension's own name, so Sales, East
        // and Plan are placed directly under Account, Entity and Scenario.
        for (String[] m : new String[][] {{"Account", "Sales"}, {"Entity", "East"}, {"Scenario", "Plan"}}) {
            java.util.Properties p = new java.util.Properties();
            p.setProperty("HAL_MEMBER_NAME", m[1]);
            p.setProperty("HAL_PARENT_NAME", m[0]);
            bean.saveMember(m[0], p);
        }
        bean.LogOff();
        // Starts a new form in folder 9. The two HspCreateForm posts that follow continue that
        // wizard on the same Client session, so their order matters.
        c.post("servlet/HspFormManagement", "Application", "SvOne", "ACTION", "CreateForm", "FOLDERID", "9");
        // Wizard page 0 names the form SvInput and puts it on plan type 1. Page 1 then lays out
        // the grid using the dimension ids listed in the comment below.
        c.post("servlet/HspCreateForm", "Application", "SvOne", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "SvInput", "FORM_DESC", "Input form", "PLAN_TYPE", "1");
        // Dimensions: 31 Scenario, 32 Account, 33 Entity, 34 Period, 35 Version, 38 Year.
        String page = c.post("servlet/HspCreateForm", "Application", "SvOne", "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "Jan,Feb",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Plan",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        // The SAVE on page 1 places Jan and Feb in the columns, Sales in the row, East as the
        // page, and Plan, BU Version_1 and FY26 in the POV. That layout is the one DIMS restates,
        // and the success text is the only sign that the wizard accepted it.
        assertTrue(page, page.contains("The form has been saved."));
    }

    /** The form's dimensions as the grid's answer gives them and the client sends them back. */
    private static final String DIMS = "<dims><dim id=\"0\" name=\"Year\" pov=\"FY26\"/><dim id=\"1\" name=\"Scenario\" pov=\"Plan\"/>"
        + "<dim id=\"2\" name=\"Version\" pov=\"BU Version_1\"/><dim id=\"3\" name=\"Entity\" page=\"0\"/>"
        + "<dim id=\"4\" name=\"Account\" row=\"0\"/><dim id=\"5\" name=\"Period\" col=\"0\"/></dims>";

    /**
     * Posts one XML request and returns the reply body as a string, whether the HTTP status is
     * success or error, so tests assert on exception elements just as they do on normal answers.
     */
    static String post(String xml) throws Exception {
        // A new connection is opened for every request. The session lives only in the sID carried
        // inside the XML, not in HTTP state.
        HttpURLConnection con = (HttpURLConnection) new URL(PlanningWebApp.start() + "SmartView").openConnection();
        con.setDoOutput(true);
        // setDoOutput makes the connection send the body as a POST. The text/xml content type
        // marks it as an XML document.
        con.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = con.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // For statuses of 400 and above, getInputStream throws, so the error stream is read
        // instead. That is how refused requests still hand their exception XML to the assertions.
        InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        // The reply is decoded as UTF-8, matching the encoding of the request body.
        String reply = out.toString("UTF-8");
        // Each exchange is printed as the request followed by its reply, so a failing assertion
        // can be traced in the test output.
        System.out.println(xml + "\n  -> " + reply);
        return reply;
    }

    /**
     * Logs on as admin and returns the session id taken from the first sID element of the reply.
     * If no sID comes back, the test fails at once with the reply as the message. Each test starts
     * its own session this way.
     */
    static String connect() throws Exception {
        String reply = post("<req_ConnectToProvider><ClientXMLVersion>4.2.5.6.0</ClientXMLVersion>"
            + "<usr>admin</usr><pwd>password</pwd><lngs enc=\"0\">Java</lngs></req_ConnectToProvider>");
        // The capture is everything between the sID tags up to the next '<', so the id is taken as
        // it is, with no trimming or decoding.
        Matcher m = Pattern.compile("<sID>([^<]+)</sID>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /**
     * Walks one session from start to end: lists the applications, opens SvOne, lists its cubes
     * and the root of its form documents, logs out, and then checks that the same id is refused.
     */
    @Test
    public void connectListApplicationsLogOff() throws Exception {
        String sID = connect();
        String apps = post("<req_ListApplications><sID>" + sID + "</sID><srv>localhost</srv></req_ListApplications>");
        // Both applications made in setup must be listed, whatever else the server holds.
        assertTrue(apps, apps.contains("res_ListApplications") && apps.contains("SvOne") && apps.contains("SvTwo"));
        String open = post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        assertTrue(open, open.contains("res_OpenApplication"));
        String cubes = post("<req_ListCubes><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_ListCubes>");
        // The cube names come back as a single pipe-separated list, Plan1 then Plan2.
        assertTrue(cubes, cubes.contains("Plan1|Plan2"));
        String docs = post("<req_ListDocuments><sID>" + sID + "</sID><type>form</type><name>/</name></req_ListDocuments>");
        // At the root path "/", the document list begins with a folders element whose only
        // expected name here is Forms. SvInput itself is found under /Forms in a later test.
        assertTrue(docs, docs.contains("<res_ListDocuments><folders><names enc=\"1\">Forms</names>"));
        String out = post("<req_Logout><sID>" + sID + "</sID></req_Logout>");
        assertTrue(out, out.contains("res_Logout"));
        // After logout, the same sID gets code 10001, the same code that
        // missingParameterAnswersItsError expects when no sID is sent at all.
        String after = post("<req_ListCubes><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_ListCubes>");
        assertTrue(after, after.contains("<exception errcode=\"10001\""));
    }

    /** Cells of Sales under Plan, BU Version_1, East, FY26 for the months, as the client's cell functions send it. */
    private static String cells(String sID, String req, String month, String val) throws Exception {
        // Deleting every character except '|' leaves one pipe fewer than there are months, which
        // is an empty entry per cell for each POV dimension.
        String blank = month.replaceAll("[^|]", ""); // the POV's member for each cell
        // For month "Jan|Feb", blank is "|", so Year, Scenario, Version and Entity each send two
        // empty members, Account becomes "Sales|Sales", and Period stays "Jan|Feb". That makes two
        // cells, with every empty member filled from the POV. For "Jan", blank is empty and
        // Account is "Sales". A null val leaves out the vals element, which is how GetVals is
        // built.
        return post("<req_" + req + "><sID>" + sID + "</sID><pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Plan</dim>"
            + "<dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">East</dim></pov><cells><dim name=\"Year\">" + blank + "</dim>"
            + "<dim name=\"Scenario\">" + blank + "</dim><dim name=\"Version\">" + blank + "</dim><dim name=\"Entity\">" + blank
            + "</dim><dim name=\"Account\">" + month.replaceAll("[^|]+", "Sales") + "</dim>"
            + "<dim name=\"Period\">" + month + "</dim>" + (val == null ? "" : "<vals>" + val + "</vals>") + "</cells></req_" + req + ">");
    }

    /**
     * The form made through the form wizard is listed, opened (its grid without data, then its
     * slice with the data cells missing), two values are submitted to the OLAP stand-in and read
     * back, the ad hoc default grid and the form's slice show them; a month that is not there is
     * refused.
     */
    @Test
    public void formIsOpenedRetrievedSubmittedAndRetrievedAgain() throws Exception {
        // The session is opened on SvOne, where setup created SvInput and the member East.
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        String reply = post("<req_ListDocuments><sID>" + sID + "</sID><type>form</type><name>/Forms</name></req_ListDocuments>");
        // Under /Forms, the forms element lists SvInput. The root listing in the other test only
        // shows the folder.
        assertTrue(reply, reply.contains("<forms><names enc=\"1\">SvInput</names>"));
        reply = post("<req_GetFormGridNoData><sID>" + sID + "</sID><formName>SvInput</formName></req_GetFormGridNoData>");
        // The empty grid keeps the form's layout: Entity as page 0, and the column, row and data
        // entries as Jan|Feb|Sales followed by two empty data cells.
        assertTrue(reply, reply.contains("<dim id=\"3\" name=\"Entity\" type=\"entity\" page=\"0\"") && reply.contains("<vals enc=\"1\">Jan|Feb|Sales||</vals>"));
        reply = post("<req_GetFormSlice><sID>" + sID + "</sID><formName>SvInput</formName></req_GetFormSlice>");
        // Before any value is written, the slice returns the same empty data cells. The status
        // list gives 0 for the three header entries and a different code, 8194, for each of the
        // two data cells.
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Sales||</vals>") && reply.contains("<status enc=\"1\">0|0|0|8194|8194</status>"));
        // The form's grid sent back on its page East (a page of the answer, echoed) is taken; West is refused.
        String back = "<req_WriteBack><sID>" + sID + "</sID><form name=\"SvInput\" online=\"1\"/>" + DIMS
            + "<slices><slice rows=\"2\" cols=\"3\"><pages><page dimId=\"3\" mbr=\"";
        // "back" stops inside the page's mbr attribute, so each post appends the member and closes
        // the slice. An empty dirty list writes nothing, so the East request only checks that the
        // page is accepted and echoed in the reply.
        reply = post(back + "East\"/></pages><data><dirtyCells enc=\"1\"></dirtyCells></data></slice></slices></req_WriteBack>");
        assertTrue(reply, reply.contains("<res_WriteBack>") && reply.contains("<page dimId=\"3\" mbr=\"East\"/>"));
        // West was never added to the outline, so the page member is refused with 4996 and a
        // message that names it.
        reply = post(back + "West\"/></pages><data><dirtyCells enc=\"1\"></dirtyCells></data></slice></slices></req_WriteBack>");
        assertTrue(reply, reply.contains("<exception errcode=\"4996\"") && reply.contains("The member West does not exist"));
        // Plan1 is opened on this session before the cell requests that follow.
        post("<req_OpenCube><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app><cube>Plan1</cube></req_OpenCube>");
        // Each cell is set in a separate request: Jan to 123, then Feb to 456.
        assertTrue(cells(sID, "SetVals", "Jan", "123").contains("<res_SetVals>"));
        assertTrue(cells(sID, "SetVals", "Feb", "456").contains("<res_SetVals>"));
        reply = cells(sID, "GetVals", "Jan|Feb", null);
        // Values read back by GetVals keep the text they were sent with, 123 and 456, while the
        // form slice at the end shows them as 123.0 and 456.0.
        assertTrue(reply, reply.contains("<res_GetVals><vals enc=\"1\">123|456</vals>"));
        // Ad hoc: the plan type's default grid over this background POV, holding the value of Jan.
        reply = post("<req_GetDefaultGrid><sID>" + sID + "</sID><preferences/><backgroundPOV><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Plan</dim>"
            + "<dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">East</dim><dim name=\"Account\">Sales</dim><dim name=\"Period\">Jan</dim></backgroundPOV></req_GetDefaultGrid>");
        // The background POV fixes all six dimensions, so the default grid holds one data cell,
        // Jan's 123, next to its member labels.
        assertTrue(reply, reply.contains("<vals enc=\"1\">FY26|||Jan|Sales|East|123</vals>"));
        // "Janu" differs from a real month by one letter, and the whole request is refused with
        // 4996, not answered with an empty value.
        reply = cells(sID, "GetVals", "Janu", null);
        assertTrue(reply, reply.contains("<exception errcode=\"4996\"") && reply.contains("The member Janu does not exist"));
        reply = post("<req_GetFormSlice><sID>" + sID + "</sID><formName>SvInput</formName></req_GetFormSlice>");
        // The form slice now fills the two cells that were empty at the start, with the values
        // written through SetVals.
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Sales|123.0|456.0</vals>"));
    }

    /**
     * The form opened as an ad hoc grid; values written back from it; Sales zoomed out to Account
     * and Account zoomed in to its child Sales with those values; a zoom on a member that is not
     * there is refused.
     */
    @Test
    public void adHocGridIsZoomedAndWrittenBack() throws Exception {
        // The grid and zoom requests below run on SvOne with Plan1 opened, the same order the cell
        // requests follow in the other test.
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        post("<req_OpenCube><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app><cube>Plan1</cube></req_OpenCube>");
        // Naming SvInput as fullFormName gives that form's layout as an ad hoc grid, starting with
        // the Jan, Feb and Sales labels.
        String reply = post("<req_GetDefaultGrid><sID>" + sID + "</sID><preferences/><backgroundPOV/><fullFormName>SvInput</fullFormName></req_GetDefaultGrid>");
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Sales|"));
        // The grid sent back on the scenario Current (the form's cells under Plan stay as they are): a
        // blank corner, the months, then a row and its two cells (ordinals 4 and 5).
        String dims = "<dims><dim id=\"0\" name=\"Scenario\" pov=\"Current\"/><dim id=\"1\" name=\"Version\" pov=\"BU Version_1\"/><dim id=\"2\" name=\"Year\" pov=\"FY26\"/>"
            + "<dim id=\"3\" name=\"Entity\" pov=\"East\"/><dim id=\"4\" name=\"Account\" row=\"0\"/><dim id=\"5\" name=\"Period\" col=\"0\"/></dims>";
        // A 2-row by 3-column grid has ordinals 0 to 5: a blank corner, Jan and Feb, then the row
        // member and its two cells. The first %s is the dirtyCells element, or nothing; the second
        // is the row member and its two values.
        String grid = "<slices><slice rows=\"2\" cols=\"3\"><data>%s<range start=\"0\" end=\"5\"><vals enc=\"1\">|Jan|Feb|%s</vals><types enc=\"1\">7|0|0|0|2|2</types></range></data></slice></slices>";
        // Marking ordinals 4 and 5 as dirty writes 21 to Jan and 34 to Feb of Sales under Current.
        // The reply grid returns those values as they were sent.
        reply = post("<req_WriteBack><sID>" + sID + "</sID><preferences/>" + dims + String.format(grid, "<dirtyCells enc=\"1\">4|5</dirtyCells>", "Sales|21|34") + "</req_WriteBack>");
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Sales|21|34</vals>"));
        // With ord 3, the Sales label, and no dirty cells, ZoomOut replaces Sales with its parent
        // Account. The Account row comes back with empty cells.
        reply = post("<req_ZoomOut><sID>" + sID + "</sID><preferences/><ord>3</ord>" + dims + String.format(grid, "", "Sales|21|34") + "</req_ZoomOut>");
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Account||</vals>"));
        // ZoomIn on Account keeps the Account row and adds its child Sales below it, carrying the
        // 21 and 34 written under Current above. So the reply has three rows even though the
        // request declares two.
        reply = post("<req_ZoomIn><sID>" + sID + "</sID><preferences/><ord>3</ord>" + dims + String.format(grid, "", "Account||") + "</req_ZoomIn>");
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Account|||Sales|21|34</vals>"));
        // The grid that is sent puts Nowhere in the row, and the zoom is refused with 4996 naming
        // that member.
        reply = post("<req_ZoomIn><sID>" + sID + "</sID><preferences/><ord>3</ord>" + dims + String.format(grid, "", "Nowhere||") + "</req_ZoomIn>");
        assertTrue(reply, reply.contains("<exception errcode=\"4996\"") && reply.contains("The member Nowhere does not exist"));
    }

    /**
     * The rules deployed on SvTwo listed for Plan1; CalcAll run; CalcByPeriod's prompt listed,
     * then the rule run with YearTotal and refused with a month that is not there; a rule that is
     * not there is refused.
     */
    @Test
    public void businessRulesAreListedAndRun() throws Exception {
        // The rules were deployed on SvTwo in setup, so this session opens SvTwo, not SvOne.
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        String reply = post("<req_EnumBusinessRules><sID>" + sID + "</sID><planTypeName>Plan1</planTypeName></req_EnumBusinessRules>");
        // Each fragment must appear somewhere in the reply. The rule names are matched with the
        // '>' and '<' around them, so a name that merely contains another does not count. The last
        // fragment requires a sequence with runtime prompts, page 0 and cube Plan1.
        for (String rule : new String[] {"\">AggEntity<", "\">CalcAll<", "\">CalcByPeriod<", "type=\"sequence\" rtp=\"1\" page=\"0\" cube=\"Plan1\""}) {
            assertTrue(reply, reply.contains(rule));
        }
        // "launch" ends inside ruleName, so each post appends a rule name, optional runtime prompt
        // values, and the closing tags.
        String launch = "<req_LaunchBusinessRule><sID>" + sID + "</sID><planTypeName>Plan1</planTypeName><type>graphical</type><ruleName>";
        reply = post(launch + "CalcAll</ruleName></req_LaunchBusinessRule>");
        // The message text on success is checked exactly, with nothing before " was successful.".
        assertTrue(reply, reply.contains("<res_LaunchBusinessRule><message> was successful.</message>"));
        reply = post("<req_EnumRunTimePrompts><sID>" + sID + "</sID><planTypeName>Plan1</planTypeName><ruleName>CalcByPeriod</ruleName>"
            + "<type>graphical</type></req_EnumRunTimePrompts>");
        // CalcByPeriod declares one runtime prompt, Period, with its description and a member
        // element on the Period dimension.
        assertTrue(reply, reply.contains("<rtp><name>Period</name><description>Period to calculate</description><member dim=\"Period\""));
        // A value of YearTotal for the Period prompt lets CalcByPeriod run. The next post, with a
        // month that does not exist, only has to return some exception, so its code is not fixed
        // here.
        reply = post(launch + "CalcByPeriod</ruleName><rtps><rtp name=\"Period\" value=\"YearTotal\"/></rtps></req_LaunchBusinessRule>");
        assertTrue(reply, reply.contains("<res_LaunchBusinessRule><message> was successful.</message>"));
        reply = post(launch + "CalcByPeriod</ruleName><rtps><rtp name=\"Period\" value=\"NoSuchMonth\"/></rtps></req_LaunchBusinessRule>");
        assertTrue(reply, reply.contains("<exception errcode="));
        reply = post(launch + "NoRule</ruleName></req_LaunchBusinessRule>");
        // A rule name that is not deployed gets code 1000.
        assertTrue(reply, reply.contains("<exception errcode=\"1000\""));
    }

    /** A search in a form's dimension made only of the wildcard finds its members instead of failing. */
    @Test
    public void wildcardOnlySearchInAFormIsAnswered() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        // The search text is only "*". It must be answered with a res_FindMember reply and no
        // exception element anywhere in it.
        String reply = post("<req_FindMember><sID>" + sID + "</sID><formName>SvInput</formName><dimName>Account</dimName>"
            + "<searchMember>*</searchMember></req_FindMember>");
        assertTrue(reply, reply.contains("<res_FindMember") && !reply.contains("<exception"));
    }

    @Test
    public void unknownApplicationAndFormAnswerTheirErrors() throws Exception {
        String sID = connect();
        // An application name that does not exist gets code 20003 when it is opened.
        String reply = post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>NoSuchApp</app></req_OpenApplication>");
        assertTrue(reply, reply.contains("<exception errcode=\"20003\""));
        // SvOne is opened before the form lookup, so the 60000 below comes from the form name, not
        // from a session without an application.
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        reply = post("<req_GetFormGridNoData><sID>" + sID + "</sID><formName>NoForm</formName></req_GetFormGridNoData>");
        assertTrue(reply, reply.contains("<exception errcode=\"60000\""));
    }

    /**
     * admin, with no preferences on SvTwo, finds a version by its alias in the default alias table, and a name of none
     * gives null; a form's ad hoc grid whose row names the version by its alias saves on the version, beside a row of no member.
     */
    @Test
    public void memberByAliasWithoutPreferences() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        // This Client session on SvTwo adds the version through the dimension servlet. The bean
        // below then checks the result directly.
        c.logOn("SvTwo");
        // Adds the version Sketch as a child of dimension 35, Version, on plan1, with alias0
        // Rough. That alias is what the lookups and the grid below use in place of the name.
        c.post("servlet/HspFlatDimManagement", "Application", "SvTwo", "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35", "selectedMemberId", "35",
                "VersionName", "Sketch", "VersionType", "1", "dataStorageType", "0", "plan1", "true", "alias0", "Rough");
        com.brinera.planning.HyperionPlanningBean bean = new com.brinera.planning.HyperionPlanningBean();
        bean.Login("localhost", "admin", "password", "SvTwo");
        // With no preferences set for admin, getDimMember still resolves the alias Rough to the
        // member Sketch, and gives null for Nowhere, which is neither a name nor an alias.
        assertTrue(bean.getPreferences() == null && "Sketch".equals(bean.getDimMember(35, "Rough", true).getName()) && bean.getDimMember(35, "Nowhere", true) == null);
        bean.LogOff();
        c.post("servlet/HspFormManagement", "Application", "SvTwo", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "SvSketch", "PLAN_TYPE", "1");
        // SvSketch puts Version in its row, with Sketch as the member, Jan in the column, Entity
        // as the page, and Current, Account and FY26 in the POV.
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "35", "ROW_MEMBERS_1_0", "Sketch", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33",
                "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "32", "POV_MEMBERS_1_1", "Account", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        String dims = "<dims><dim id=\"0\" name=\"Year\" pov=\"FY26\"/><dim id=\"1\" name=\"Scenario\" pov=\"Current\"/><dim id=\"2\" name=\"Version\" row=\"0\"/>"
            + "<dim id=\"3\" name=\"Entity\" pov=\"Entity\"/><dim id=\"4\" name=\"Account\" pov=\"Account\"/><dim id=\"5\" name=\"Period\" col=\"0\"/></dims>";
        // Three rows by two columns give ordinals 0 to 5: corner, Jan, Rough, 77, Nowhere, 5.
        // Ordinals 3 and 5 are dirty, so 77 goes under the alias Rough and 5 under a row whose
        // member does not exist. The save must not fail on the second row.
        String reply = post("<req_SaveGrid><sID>" + sID + "</sID><formName>SvSketch</formName><planType>Plan1</planType><alsTbl>Default</alsTbl>" + dims
            + "<slices><slice rows=\"3\" cols=\"2\"><data><dirtyCells enc=\"1\">3|5</dirtyCells><range start=\"0\" end=\"5\"><vals enc=\"1\">|Jan|Rough|77|Nowhere|5</vals>"
            + "<types enc=\"1\">7|0|0|2|0|2</types></range></data></slice></slices></req_SaveGrid>");
        // The cube is opened only for the GetVals check, after the save.
        post("<req_OpenCube><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app><cube>Plan1</cube></req_OpenCube>");
        reply = post("<req_GetVals><sID>" + sID + "</sID><pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">Sketch</dim>"
            + "<dim name=\"Entity\">Entity</dim></pov><cells><dim name=\"Year\"/><dim name=\"Scenario\"/><dim name=\"Version\"/><dim name=\"Entity\"/>"
            + "<dim name=\"Account\">Account</dim><dim name=\"Period\">Jan</dim></cells></req_GetVals>");
        // The value read under Version Sketch is 77, which shows that the grid's alias Rough was
        // saved on the version it names.
        assertTrue(reply, reply.contains("<vals enc=\"1\">77</vals>"));
    }

    @Test
    public void missingParameterAnswersItsError() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // No plan type: the rule calls nothing and the servlet answers "not a valid request".
        String reply = post("<req_GetOutline><sID>" + sID + "</sID></req_GetOutline>");
        assertTrue(reply, reply.contains("<exception errcode=\"10005\""));
        // No session id: not logged on.
        reply = post("<req_ListCubes><srv>localhost</srv><app>SvTwo</app></req_ListCubes>");
        assertTrue(reply, reply.contains("<exception errcode=\"10001\""));
    }

    /**
     * Data auditing on, a form's Feb of FY27 (Current, Account, Entity) saved twice and Jan once from data entry:
     * Feb's audit trail has one record a save, oldest first, with its user, time, old and new value;
     * Jan's only its own; a month that is not there is refused.
     */
    @Test
    public void cellAuditTrailsGiveEachSaveOfTheCell() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SvTwo");
        // Posting an empty audOpt2 to the auditing servlet turns data auditing on for SvTwo before
        // any save is made, so every save below is recorded.
        c.post("servlet/HspAuditing?Application=SvTwo", "audOpt2", "");
        c.post("servlet/HspFormManagement", "Application", "SvTwo", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "SvAudit", "PLAN_TYPE", "1");
        // SvAudit has Jan and Feb in the columns, Account in the row, Entity as the page, and
        // Current, BU Version_1 and FY27 in the POV. FY27 keeps these cells away from the FY26
        // cells used elsewhere.
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan,Feb", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY27");
        // Each pair is {DC0 cell, DV0 value}. By the trails checked below, "2x2" is Feb, saved as
        // 5 and then 7, and "2x1" is Jan, saved as 9.
        for (String[] save : new String[][] {{"2x2", "5"}, {"2x2", "7"}, {"2x1", "9"}}) {
            // Before every save, the data entry page is loaded again and its CI and GI_0 values
            // are taken from it, CI appearing before GI_0. [\s\S]* crosses line breaks, and it is
            // greedy, so the last GI_0 on the page is the one used.
            Matcher m = Pattern.compile("name=\"CI\" value=\"(\\d+)\"[\\s\\S]*name=\"GI_0\" value=\"(\\d+)\"")
                .matcher(c.get("EnterData.jsp?Application=SvTwo&Form=SvAudit"));
            assertTrue(m.find());
            c.post("servlet/HspEnterData", "Application", "SvTwo", "Action", "Save", "Form", "SvAudit", "NumberDataGrids", "1",
                    "CI", m.group(1), "GI_0", m.group(2), "DC0", save[0], "DV0", save[1]);
        }
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        String trail = "<req_GetCellAuditTrails><sID>" + sID + "</sID><cube>Plan1</cube><cells><dim name=\"Year\">FY27</dim>"
            + "<dim name=\"Scenario\">Current</dim><dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">Entity</dim>"
            + "<dim name=\"Account\">Account</dim><dim name=\"Period\">%s</dim></cells></req_GetCellAuditTrails>";
        String reply = post(String.format(trail, "Feb"));
        // (?s) lets ".*" span line breaks, and matches() must cover the whole reply. Feb's two
        // saves come back oldest first, each as a pipe-separated pair: user admin twice, two
        // creation times, old values #missing then 5.0, and new values 5.0 then 7.0.
        assertTrue(reply, reply.matches("(?s).*<user enc=\"1\">admin\\|admin</user><created enc=\"1\">[^|<]+\\|[^|<]+</created>"
            + "<oldValue enc=\"1\">#missing\\|5.0</oldValue><newValue enc=\"1\">5.0\\|7.0</newValue>.*"));
        reply = post(String.format(trail, "Jan"));
        // Jan was saved once, so its trail holds a single change, from #missing to 9.0.
        assertTrue(reply, reply.contains("<oldValue enc=\"1\">#missing</oldValue><newValue enc=\"1\">9.0</newValue>"));
        reply = post(String.format(trail, "Janu"));
        assertTrue(reply, reply.contains("<exception errcode=\"4996\"") && reply.contains("The member Janu does not exist"));
    }

    /**
     * Ad hoc grids validated as a cube view and as a query (a member that is not there refused);
     * a cell text (under Current, off the form) read back, then copied to another version with copyCellText alone; the
     * separators stored by their symbols (dot with dot refused); a calc script saved on Plan1
     * listed there and for a form that has it, not on Plan2.
     */
    @Test
    public void gridsValidatedTextsCopiedPreferencesAndCalcScripts() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SvOne");
        // Adds the version Draft on SvOne for both plan types. It is the target of the cell text
        // copy further down.
        c.post("servlet/HspFlatDimManagement", "Application", "SvOne", "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35",
                "selectedMemberId", "35", "VersionName", "Draft", "VersionType", "1", "dataStorageType", "0", "plan1", "true", "plan2", "true");
        com.brinera.planning.HyperionPlanningBean bean = new com.brinera.planning.HyperionPlanningBean();
        // The calc script is saved on SvTwo, not SvOne, which is why the export checks at the end
        // open a session on SvTwo.
        bean.Login("localhost", "admin", "password", "SvTwo");
        bean.saveCalcScript("Plan1", "ConvEUR", "FIX(\"Plan\") DATACOPY \"Jan\" TO \"Feb\"; ENDFIX");
        bean.LogOff();
        PlanningWebApp.Client two = new PlanningWebApp.Client();
        two.logOn("SvTwo");
        two.post("servlet/HspFormManagement", "Application", "SvTwo", "ACTION", "CreateForm", "FOLDERID", "9");
        two.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "SvConv", "PLAN_TYPE", "1");
        // This time page 1 switches to tab 3 with SELECT_TAB instead of saving, so the layout goes
        // with the request and the business rule tab opens next.
        two.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "1", "ACTION", "SELECT_TAB", "SELECTED_TAB", "3", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33",
                "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        // GO on page 3 selects the item "Plan1 - 3 - ConvEUR" for the form, and the SAVE that
        // follows stores the form with HBR_PROP true.
        two.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "3", "ACTION", "GO", "HBR_PROP", "false", "SELECTED", "Plan1 - 3 - ConvEUR");
        String saved = two.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "3", "ACTION", "SAVE", "HBR_PROP", "true");
        assertTrue(saved, saved.contains("The form has been saved."));
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        post("<req_OpenCube><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app><cube>Plan1</cube></req_OpenCube>");
        // Entity moves from the page axis to the POV, fixed at East, so the validated grids have
        // no page dimension.
        String dims = DIMS.replace("page=\"0\"", "pov=\"East\"");
        // Each of the two validation requests is sent twice, once with the real row Sales and once
        // with Nowhere.
        for (String req : new String[] {"ValidateCubeView", "ValidateQuery"}) {
            for (String row : new String[] {"Sales", "Nowhere"}) {
                String reply = post("<req_" + req + "><sID>" + sID + "</sID><preferences/><backgroundPOV><dim name=\"Year\">FY26</dim></backgroundPOV>" + dims + "<slices><slice rows=\"2\" cols=\"3\"><data><range start=\"0\" end=\"5\">"
                    + "<vals enc=\"1\">|Jan|Feb|" + row + "||</vals><types enc=\"1\">7|0|0|0|2|2</types></range></data></slice></slices></req_" + req + ">");
                // A valid row is echoed as the same grid, corner and empty cells included. A row
                // member that does not exist is refused with a message that names it.
                assertTrue(reply, row.equals("Sales") ? reply.contains("<vals enc=\"1\">|Jan|Feb|Sales||</vals>") : reply.contains("The member Nowhere does not exist"));
            }
        }
        // The %s is the Version. The cells are Jan and Feb of Sales, with the other four
        // dimensions left empty so the POV fills them.
        String texts = "<cube>Plan1</cube><pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">%s</dim><dim name=\"Entity\">East</dim></pov>"
            + "<cells><dim name=\"Year\">|</dim><dim name=\"Scenario\">|</dim><dim name=\"Version\">|</dim><dim name=\"Entity\">|</dim><dim name=\"Account\">Sales|Sales</dim>"
            + "<dim name=\"Period\">Jan|Feb</dim></cells>";
        // The text list "East note|" gives Jan the note and Feb an empty text.
        post("<req_SetTxts><sID>" + sID + "</sID>" + String.format(texts, "BU Version_1") + "<text enc=\"1\">East note|</text></req_SetTxts>");
        String reply = post("<req_GetTxts><sID>" + sID + "</sID>" + String.format(texts, "BU Version_1") + "</req_GetTxts>");
        assertTrue(reply, reply.contains("<txts enc=\"1\">East note|</txts>"));
        // The copy goes from BU Version_1 to Draft under Current for East, with copyCellText set.
        // The GetTxts on Draft below reads back Jan's note and Feb's empty text.
        post("<req_CopyData><sID>" + sID + "</sID><copyVersion><dim name=\"Scenario\">Current</dim><dim name=\"Version\" type=\"from\">BU Version_1</dim>"
            + "<dim name=\"Version\" type=\"to\">Draft</dim><mbrs>East</mbrs></copyVersion><copyCellText>1</copyCellText></req_CopyData>");
        reply = post("<req_GetTxts><sID>" + sID + "</sID>" + String.format(texts, "Draft") + "</req_GetTxts>");
        assertTrue(reply, reply.contains("<txts enc=\"1\">East note|</txts>"));
        // %s is the thousands separator. The decimal separator is always dot and neither uses the
        // application default, so each request sets both.
        String prefs = "<req_UpdateUserPreferences><sID>" + sID + "</sID><AppPrefs><numberFormat dispThousandSepAppDefault=\"0\" dispThousandSepVal=\"%s\" "
            + "dispDecimalSepAppDefault=\"0\" dispDecimalSepVal=\"dot\"/></AppPrefs></req_UpdateUserPreferences>";
        reply = post(String.format(prefs, "none"));
        assertTrue(reply, reply.contains("<res_UpdateUserPreferences>"));
        // A thousands separator of dot next to a dot decimal is refused with 50082. The separators
        // remain as the "none" request before it set them.
        reply = post(String.format(prefs, "dot"));
        assertTrue(reply, reply.contains("<exception errcode=\"50082\""));
        // A new session opens SvTwo, where ConvEUR was saved and SvConv was built.
        sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        for (String of : new String[] {"<planTypeName>Plan1</planTypeName>", "<formName>SvConv</formName>", "<planTypeName>Plan2</planTypeName>"}) {
            reply = post("<req_exportCalcScripts><sID>" + sID + "</sID>" + of + "</req_exportCalcScripts>");
            // Plan1, and the form SvConv that has the script attached, both list ConvEUR. Plan2
            // gets an empty rules element.
            assertTrue(reply, of.contains("Plan2") ? reply.contains("<rules></rules>") : reply.contains("<calc name=\"ConvEUR\">"));
        }
    }

    /**
     * A user's own choice of the currency setting for the thousands separator is given back as such, not as the
     * application default's separator; the separators the other test leaves are set again after.
     */
    @Test
    public void currencySettingChosenByTheUserIsGivenBack() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        String prefs = "<req_UpdateUserPreferences><sID>" + sID + "</sID><AppPrefs><numberFormat dispThousandSepAppDefault=\"0\" dispThousandSepVal=\"%s\" "
            + "dispDecimalSepAppDefault=\"0\" dispDecimalSepVal=\"dot\"/></AppPrefs></req_UpdateUserPreferences>";
        // currencySetting is the user's own choice, since dispThousandSepAppDefault is 0.
        String reply = post(String.format(prefs, "currencySetting"));
        assertTrue(reply, reply.contains("<res_UpdateUserPreferences>"));
        reply = post("<req_GetUserPreferences><sID>" + sID + "</sID><preferences>displaySetting</preferences></req_GetUserPreferences>");
        // The separators are reset to none before the assertion runs, so a failing check still
        // leaves the preferences as the other test expects them.
        post(String.format(prefs, "none"));
        // The reply must give currencySetting itself, marked as not the app default, next to the
        // dot decimal separator.
        assertTrue(reply, reply.contains("<thousandSeperator useAppDef=\"0\">currencySetting</thousandSeperator><decimalSeperator useAppDef=\"0\">dot</decimalSeperator>"));
    }

    /**
     * Notes on two cells kept and read back, a script cleaned out of one; a form's ad hoc grid sent
     * back with two changed cells saved (GetVals reads them); a typed free-form grid answered with
     * its dimensions and values, and refused when a row holds no member of the application.
     */
    @Test
    public void cellNotesGridSaveAndFreeFormGridAreAnswered() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SvTwo");
        c.post("servlet/HspFormManagement", "Application", "SvTwo", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "SvCurrent", "PLAN_TYPE", "1");
        // SvCurrent is laid out like SvInput but on SvTwo, with Account as the row, Entity as the
        // page, and Current in the POV.
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan,Feb", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33",
                "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // pov stops before </cells>, so SetCellNotes can add its note elements and the other
        // requests close the element themselves. It names two cells, Jan and Feb of Account.
        String pov = "<pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">Entity</dim></pov>"
            + "<cells><dim name=\"Year\">|</dim><dim name=\"Scenario\">|</dim><dim name=\"Version\">|</dim><dim name=\"Entity\">|</dim>"
            + "<dim name=\"Account\">Account|Account</dim><dim name=\"Period\">Jan|Feb</dim>";
        // The empty ids make both notes new. The second note carries an escaped script element
        // inside its text.
        post("<req_SetCellNotes><sID>" + sID + "</sID><cube>Plan1</cube>" + pov
            + "<note id=\"\">Jan note</note><note id=\"\">Feb &lt;script&gt;x()&lt;/script&gt;note</note></cells></req_SetCellNotes>");
        String reply = post("<req_GetCellNotes><sID>" + sID + "</sID><cube>Plan1</cube>" + pov + "</cells></req_GetCellNotes>");
        // The script element and its content are removed from Feb's text, leaving "Feb note".
        // Jan's note comes back unchanged.
        assertTrue(reply, reply.contains("<cellNotes><txts enc=\"1\">Jan note</txts>") && reply.contains("<cellNotes><txts enc=\"1\">Feb note</txts>"));
        // Replacing Plan with Current changes only the Scenario POV in DIMS, and the Entity page
        // becomes POV Entity. Ordinals 4 and 5 are marked dirty with 55 and 66.
        reply = post("<req_SaveGrid><sID>" + sID + "</sID><formName>SvCurrent</formName><planType>Plan1</planType>" + DIMS.replace("Plan", "Current").replace("page=\"0\"", "pov=\"Entity\"")
            + "<slices><slice rows=\"2\" cols=\"3\"><data><dirtyCells enc=\"1\">4|5</dirtyCells><range start=\"0\" end=\"5\"><vals enc=\"1\">|Jan|Feb|Account|55|66</vals>"
            + "<types enc=\"1\">7|0|0|0|2|2</types></range></data></slice></slices></req_SaveGrid>");
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|Account|55|66</vals>"));
        post("<req_OpenCube><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app><cube>Plan1</cube></req_OpenCube>");
        // GetVals over the same two cells returns the values the form grid saved.
        reply = post("<req_GetVals><sID>" + sID + "</sID>" + pov + "</cells></req_GetVals>");
        assertTrue(reply, reply.contains("<res_GetVals><vals enc=\"1\">55|66</vals>"));
        // No dims element is sent. The free-form grid is typed by its own types list, and the %s
        // is the row label.
        String free = "<req_ProcessFreeFormGrid><sID>" + sID + "</sID><preferences/><backgroundPOV><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim>"
            + "<dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">Entity</dim></backgroundPOV><slices><slice rows=\"2\" cols=\"3\"><data><range start=\"0\" end=\"5\">"
            + "<vals enc=\"1\">|Jan|Feb|%s|5|6</vals><types enc=\"1\">7|3|3|3|2|2</types></range></data></slice></slices></req_ProcessFreeFormGrid>";
        reply = post(String.format(free, "Account"));
        // The answer rebuilds the dimensions and places Account in the row as dim 1, with the
        // values 5 and 6 kept as sent.
        assertTrue(reply, reply.contains("<dim id=\"1\" name=\"Account\" row=\"0\"") && reply.contains("<vals enc=\"1\">|Jan|Feb|Account|5|6</vals>"));
        reply = post(String.format(free, "Nothing"));
        // A row label that is no member of the application makes the whole free-form grid invalid.
        assertTrue(reply, reply.contains("<desc>Invalid free form.</desc>"));
    }

    /**
     * A composite form of two forms (Account of Entity under Current in FY27, Mar and Apr) written back with a
     * changed cell in each saves both; sent again with Apr unchanged, Apr keeps its value; a composite form that is
     * not there is refused.
     */
    @Test
    public void compositeFormWriteBackSavesEachSubform() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SvTwo");
        // Two single-month forms, SvMar and SvApr, share Account, Entity, Current, BU Version_1
        // and FY27.
        for (String month : new String[] {"Mar", "Apr"}) {
            c.post("servlet/HspFormManagement", "Application", "SvTwo", "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Sv" + month, "PLAN_TYPE", "1");
            c.post("servlet/HspCreateForm", "Application", "SvTwo", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                    "COL_MEMBERS_1_0", month, "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33",
                    "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                    "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY27");
        }
        // The form management page is fetched after both forms exist. FormsTest.formId reads each
        // subform's id from it for ADD_FORMS.
        String forms = c.get("FormManagement.jsp?Application=SvTwo");
        c.post("servlet/HspFormManagement", "Application", "SvTwo", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "COMPOSITE", "true", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "SvDuo");
        // The composite wizard posts carry COMPOSITE=true and build SvDuo in this order: name,
        // layout, then one form per pane.
        c.post("servlet/HspCreateForm", "Application", "SvTwo", "COMPOSITE", "true", "ACTION", "SELECT_LAYOUT", "LAYOUT", "R1C0_2Pane");
        for (String[] pane : new String[][] {{"1", "SvMar"}, {"2", "SvApr"}}) {
            c.post("servlet/HspCreateForm", "Application", "SvTwo", "COMPOSITE", "true", "ACTION", "ADD_FORMS", "PANE_ID", pane[0],
                    "FORM_ID", FormsTest.formId(forms, pane[1]), "TAB_INDEX", "0");
        }
        String page = c.post("servlet/HspCreateForm", "Application", "SvTwo", "COMPOSITE", "true", "ACTION", "SAVE", "SELECTED_PANE", "");
        assertTrue(page, page.contains("The form has been saved."));
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // Positional arguments: %1$s is the month, used both in the subform name and as the column
        // member; %2$s is the dirty list; %3$s is the value. Two rows by two columns give ordinals
        // 0 to 3, so "3" marks the value cell dirty.
        String sub = "<subform name=\"Sv%1$s\"/>" + DIMS.replace("FY26", "FY27").replace("Plan", "Current") + "<slices><slice rows=\"2\" cols=\"2\"><pages><page dimId=\"3\" mbr=\"Entity\"/></pages>"
            + "<data><dirtyCells enc=\"1\">%2$s</dirtyCells><range start=\"0\" end=\"3\"><vals enc=\"1\">|%1$s|Account|%3$s</vals><types enc=\"1\">7|0|0|2</types></range></data></slice></slices>";
        // The slots are the composite form's name followed by the two subform blocks, one after
        // the other.
        String back = "<req_WriteBackCompositeForm><sID>" + sID + "</sID><compositeForm name=\"%s\" online=\"true\"/>%s%s</req_WriteBackCompositeForm>";
        post(String.format(back, "SvDuo", String.format(sub, "Mar", "3", "31"), String.format(sub, "Apr", "3", "28")));
        // The second write sends Mar as 32, dirty, and Apr as 99 with an empty dirty list. Apr is
        // therefore not written and keeps the 28 from the first write.
        post(String.format(back, "SvDuo", String.format(sub, "Mar", "3", "32"), String.format(sub, "Apr", "", "99")));
        String reply = post("<req_GetCompositeForm><sID>" + sID + "</sID><name>SvDuo</name></req_GetCompositeForm>");
        assertTrue(reply, reply.contains("Mar|Account|32.0</vals>") && reply.contains("Apr|Account|28.0</vals>"));
        // Both subform blocks are empty and the composite name does not exist, so the request is
        // refused with the same 60000 as an unknown form.
        reply = post(String.format(back, "Nowhere", "", ""));
        assertTrue(reply, reply.contains("<exception errcode=\"60000\""));
    }

    /** A cell's two notes deleted together, both ids sent with an empty text: no note is left. */
    @Test
    public void cellNotesSentEmptyAreDeleted() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // The cell is May of Account, a month no other note test uses, with every POV dimension
        // left empty. The string stops before </cells> so the notes can be added.
        String cell = "<cube>Plan1</cube><pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">BU Version_1</dim>"
            + "<dim name=\"Entity\">Entity</dim></pov><cells><dim name=\"Year\"></dim><dim name=\"Scenario\"></dim><dim name=\"Version\"></dim>"
            + "<dim name=\"Entity\"></dim><dim name=\"Account\">Account</dim><dim name=\"Period\">May</dim>";
        // id "|" holds two empty ids, one for each of the texts First and Second, so two new notes
        // are created on the same cell. The reply gives their ids as a pipe-separated pair.
        String reply = post("<req_SetCellNotes><sID>" + sID + "</sID>" + cell + "<note id=\"|\">First|Second</note></cells></req_SetCellNotes>");
        Matcher m = Pattern.compile("<id enc=\"1\">(\\d+\\|\\d+)</id>").matcher(reply);
        assertTrue(reply, m.find());
        // Sending both ids back with an empty text deletes the two notes in a single request.
        post("<req_SetCellNotes><sID>" + sID + "</sID>" + cell + "<note id=\"" + m.group(1) + "\"></note></cells></req_SetCellNotes>");
        reply = post("<req_GetCellNotes><sID>" + sID + "</sID>" + cell + "</cells></req_GetCellNotes>");
        // With no note left, the reply contains an empty cellNotes element.
        assertTrue(reply, reply.contains("<res_GetCellNotes><cellNotes/></res_GetCellNotes>"));
    }

    /** Notes on two cells whose first dimension leaves the first cell's member to the POV ("|FY26") kept and read back. */
    @Test
    public void cellNotesWithALeadingEmptyMemberAreKept() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // %s is the Year list. "|FY26" leaves Aug's year to the POV and gives Sep FY26 explicitly,
        // while "|" leaves both to the POV. Both forms refer to the same two cells.
        String cell = "<cube>Plan1</cube><pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">BU Version_1</dim>"
            + "<dim name=\"Entity\">Entity</dim></pov><cells><dim name=\"Year\">%s</dim><dim name=\"Scenario\">|</dim><dim name=\"Version\">|</dim>"
            + "<dim name=\"Entity\">|</dim><dim name=\"Account\">Account|Account</dim><dim name=\"Period\">Aug|Sep</dim>";
        String reply = post("<req_SetCellNotes><sID>" + sID + "</sID>" + String.format(cell, "|FY26")
            + "<note id=\"\">Aug note</note><note id=\"\">Sep note</note></cells></req_SetCellNotes>");
        assertTrue(reply, reply.contains("<res_SetCellNotes>"));
        // The notes are read with the other spelling of the same cells, so the leading empty
        // member must have been stored against FY26.
        reply = post("<req_GetCellNotes><sID>" + sID + "</sID>" + String.format(cell, "|") + "</cells></req_GetCellNotes>");
        assertTrue(reply, reply.contains("<cellNotes><txts enc=\"1\">Aug note</txts>") && reply.contains("<cellNotes><txts enc=\"1\">Sep note</txts>"));
    }

    /** A cell's linked object, a plain http link into a workspace on another host, is given back as stored: no SSO token added. */
    @Test
    public void linkToAnotherHostsWorkspaceGetsNoToken() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // Jul of Account, with an empty currentPage element in the request.
        String cell = "<cube>Plan1</cube><pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">BU Version_1</dim>"
            + "<dim name=\"Entity\">Entity</dim></pov><currentPage></currentPage><cells><dim name=\"Year\"></dim><dim name=\"Scenario\"></dim>"
            + "<dim name=\"Version\"></dim><dim name=\"Entity\"></dim><dim name=\"Account\">Account</dim><dim name=\"Period\">Jul</dim></cells>";
        post("<req_SetLRO><sID>" + sID + "</sID>" + cell + "<urls>http://elsewhere.example/workspace/plan.xls</urls></req_SetLRO>");
        String reply = post("<req_GetLRO><sID>" + sID + "</sID>" + cell + "</req_GetLRO>");
        // The stored address comes back exactly as it was sent, with nothing added to it.
        assertTrue(reply, reply.contains("<urls enc=\"1\">http://elsewhere.example/workspace/plan.xls</urls>"));
    }

    /** An access control page size of 0 in the user's preferences is answered as the fixed fallback, 25. */
    @Test
    public void zeroAccessControlPageSizeFallsBack() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        // The ACL page size is set to 0 as the user's own value, not the application default.
        post("<req_UpdateUserPreferences><sID>" + sID + "</sID><AppPrefs><other dispACLsizeAppDefault=\"0\" dispACLsizeVal=\"0\"/></AppPrefs></req_UpdateUserPreferences>");
        String reply = post("<req_GetUserPreferences><sID>" + sID + "</sID><preferences/></req_GetUserPreferences>");
        // The stored 0 is reported as 25, still marked as the user's own setting.
        assertTrue(reply, reply.contains("<ACLsize useAppDef=\"0\">25</ACLsize>"));
    }

    /** Data auditing on, an ad hoc cell set twice: its audit trail holds both changes, each with its old value. */
    @Test
    public void adHocValuesSetAreAudited() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("SvTwo");
        // Auditing is turned on again here, so this test does not rely on the other audit test
        // having run first.
        c.post("servlet/HspAuditing?Application=SvTwo", "audOpt2", "");
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        post("<req_OpenCube><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app><cube>Plan1</cube></req_OpenCube>");
        String cell = "<pov><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim><dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">Entity</dim></pov>"
            + "<cells><dim name=\"Year\"/><dim name=\"Scenario\"/><dim name=\"Version\"/><dim name=\"Entity\"/><dim name=\"Account\">Account</dim><dim name=\"Period\">Jun</dim>";
        // The same Jun cell is set twice, 123 and then 124. Jun is used by no other test.
        for (String val : new String[] {"123", "124"}) {
            post("<req_SetVals><sID>" + sID + "</sID>" + cell + "<vals>" + val + "</vals></cells></req_SetVals>");
        }
        String reply = post("<req_GetCellAuditTrails><sID>" + sID + "</sID><cube>Plan1</cube><cells><dim name=\"Year\">FY26</dim><dim name=\"Scenario\">Current</dim>"
            + "<dim name=\"Version\">BU Version_1</dim><dim name=\"Entity\">Entity</dim><dim name=\"Account\">Account</dim><dim name=\"Period\">Jun</dim></cells></req_GetCellAuditTrails>");
        // Both changes are recorded in order, each with its old value: #missing to 123.0, then
        // 123.0 to 124.0.
        assertTrue(reply, reply.contains("<oldValue enc=\"1\">#missing|123.0</oldValue><newValue enc=\"1\">123.0|124.0</newValue>"));
    }
}
