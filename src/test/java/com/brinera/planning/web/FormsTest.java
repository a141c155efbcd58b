/*
 * Drives the running planning web program over HTTP, as logged-on clients, to check form
 * management: creating, listing, moving, copying and deleting forms, picking members, user
 * variables, menus, form options, composite forms, validation rules and business rules on forms.
 * The static helpers build the wizard's posts: createForm posts the name page and then the layout
 * page, saveOptions reopens a form and saves its options page, find and formId pull ids out of
 * replies, and with joins name/value arrays. Every test works in the one application made before
 * them all, so each test uses form and member names of its own. Results are mostly read back
 * through a second client or after a reload, and some tests query the application's database or
 * post XML requests to the SmartView path.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of forms, member selection, user variables and menus (jobs.md section 5), through the running program. */
public class FormsTest {

    /**
     * Runs once for the whole class, so the forms, members, variables and menus one test makes
     * stay in the application for the tests that run after it.
     */
    @BeforeClass
    public static void createApplication() throws Exception {
        PlanningWebApp.createApplication("FormApp");
    }

    /** Creates a form in folder 9 (Forms) through the wizard: name page, then layout page with SAVE. */
    static String createForm(PlanningWebApp.Client c, String name) throws Exception {
        // The returned page is the reply to the layout page's SAVE, which callers check for "The
        // form has been saved.".
        return createForm(c, name, "FY26");
    }

    /** As above, with this Year member (or user variable) on the point of view. */
    static String createForm(PlanningWebApp.Client c, String name, String year) throws Exception {
        // The three posts must go through the same client and in this order: the layout post
        // carries no form name, so it depends on the name page posted before it in that session,
        // and CreateForm first opens the wizard on folder 9.
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", name, "FORM_DESC", name + " form", "PLAN_TYPE", "1");
        // Dimensions: 31 Scenario, 32 Account, 33 Entity, 34 Period, 35 Version, 38 Year.
        return c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", year);
    }

    static String formId(String formManagementPage, String name) {
        // Matches a listing line such as "12: Revenue in folder 9"; Pattern.quote makes characters
        // of the name such as "." or "+" match literally, and only the first group, the form's id,
        // is returned.
        return find(formManagementPage, "<li>(\\d+): " + Pattern.quote(name) + " in folder (\\d+)</li>");
    }

    /** The first group of the pattern's first match in the page. */
    static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        // With no match the test fails here, with the whole page as the message, rather than later
        // on a null id; only group 1 of the first match is returned.
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** Opens the form for editing and saves its options page (wizard page 2) with these fields. */
    static String saveOptions(PlanningWebApp.Client c, String formId, String... fields) throws Exception {
        // EditForm loads the form into this session's wizard; the options page posted below is
        // saved onto that form.
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", formId);
        // Eight fixed strings plus the caller's; for example fields "ENABLE_DYNAMIC_UV", "true"
        // make a ten-element array. Fields must come as name/value pairs.
        String[] all = new String[8 + fields.length];
        // PRECISION_CURRENCY 0 goes with every call, so a caller passing no fields still saves the
        // options page as it stands.
        System.arraycopy(new String[] {"Application", "FormApp", "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0"}, 0, all, 0, 8);
        System.arraycopy(fields, 0, all, 8, fields.length);
        return c.post("servlet/HspCreateForm", all);
    }

    /**
     * A form with column, row, page and POV members is saved, listed in form management, and
     * opened again for editing with the same members read back from the repository; a second
     * form of the same name is refused.
     */
    @Test
    public void createsAFormAndListsItAgainWithItsMembers() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        String page = createForm(c, "Revenue");
        assertTrue(page, page.contains("The form has been saved."));

        // A second client, with its own session, shows that the form is read back from what was
        // saved rather than from the creating session's wizard.
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        page = other.get("FormManagement.jsp?Application=FormApp");
        String id = formId(page, "Revenue");
        // The EditForm reply lists the name and, for each axis, the dimension id followed by its
        // members in order.
        page = other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", id);
        assertTrue(page, page.contains("<li>Revenue</li>"));
        assertTrue(page, page.contains("<li>Column 34: BegBalance YearTotal</li>"));
        assertTrue(page, page.contains("<li>Row 32: Account</li>"));
        assertTrue(page, page.contains("<li>Page 33: Entity</li>"));
        assertTrue(page, page.contains("<li>POV 35: BU Version_1</li>"));
        assertTrue(page, page.contains("<li>POV 38: FY26</li>"));
        // Leaves the edit so this session keeps no form open.
        other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CANCEL_EDIT");

        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
        // The name page itself refuses a second Revenue, so the saved message must not appear.
        page = c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Revenue", "FORM_DESC", "again", "PLAN_TYPE", "1");
        assertTrue(page, !page.contains("The form has been saved."));
        // CANCEL closes the wizard left open by the refused name.
        c.post("servlet/HspCreateForm", "Application", "FormApp", "ACTION", "CANCEL");
        page = c.get("FormManagement.jsp?Application=FormApp");
        // Equal first and last positions mean Revenue is listed once, given that formId already
        // found it in a listing.
        assertTrue(page, page.indexOf(": Revenue in folder") == page.lastIndexOf(": Revenue in folder"));
    }

    /**
     * A form folder is created and listed with the forms' root alone (no other folders of the
     * application); a form is moved into it, copied there under a new name (a taken name is
     * refused), and deleted, while its copy stays.
     */
    @Test
    public void movesCopiesAndDeletesForms() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "Costs");
        // Makes the folder Plans under folder 9; the reply is the form-management page with
        // folders and forms.
        String page = c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateFolder", "FOLDERNAME", "Plans", "PARENTID", "9");
        // (?s) lets "." cross line ends and the lazy group stops at the first </ul>, so only the
        // list under the Folders heading is checked.
        String folders = find(page, "(?s)<h2>Folders</h2>(.*?)</ul>");
        assertTrue(folders, folders.contains("<li>Forms</li>") && folders.contains("<li>Plans</li>"));
        assertFalse(folders, folders.contains("<li>Dimensions</li>") || folders.contains("<li>Year</li>"));
        // Plans' own id, read from its "in folder 9" line, is the target of the move.
        String plans = find(page, "<li>(\\d+): Plans in folder 9</li>");
        String costs = formId(page, "Costs");

        // After the move the listing gives Costs under Plans' id.
        page = c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "MoveForm", "FORMID", costs, "NEWPARENTID", plans);
        assertTrue(page, page.contains("<li>" + costs + ": Costs in folder " + plans + "</li>"));

        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", costs);
        // SAVEAS copies the form open in edit under the name given, and the reply shows the copy
        // with the original's members.
        page = c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "1", "ACTION", "SAVEAS", "SAVEAS", "CostsCopy");
        assertTrue(page, page.contains("<li>CostsCopy</li>") && page.contains("<li>Row 32: Account</li>"));
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", costs);
        // The same copy again: the name is taken, so the reply carries "already exists".
        page = c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "1", "ACTION", "SAVEAS", "SAVEAS", "CostsCopy");
        assertTrue(page, page.contains("CostsCopy already exists") || page.contains("already exists"));
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CANCEL_EDIT");

        // Deleting Costs leaves CostsCopy listed in Plans, so the copy stands on its own.
        page = c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "DeleteForm", "FORMID", costs);
        assertFalse(page, page.contains(": Costs in folder"));
        assertTrue(page, page.contains(": CostsCopy in folder " + plans + "</li>"));
    }

    /**
     * Members of Year picked in the member selector (children, inclusive descendants, level 0, a
     * search) and in the member-selection tree (collapsed, expanded).
     */
    @Test
    public void selectsMembersByFunctionLevelAndSearch() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        // Request fields for Year's (38) selector on the column axis; with appends each call's
        // action and its own fields after them.
        String[] year = {"Application", "FormApp", "APPLICATION", "FormApp", "DIMID", "38", "PLANTYPE", "1", "SELECTFOR", "COL"};
        String json = c.post("servlet/HspMemberSelector", with(year, "ACTION", "LoadMembers"));
        // Loaded list: Year, FY26 and FY27, three members.
        assertTrue(json, json.contains("\"TotalMembers\":3") && json.contains("\"Name\":\"FY27\""));
        // Children of position 0, Year: the two years, without Year itself.
        json = c.post("servlet/HspMemberSelector", with(year, "ACTION", "FilterByFunction", "FILTERNAME", "Children", "SElECTED_MEMBERS_POSITIONS", "0"));
        assertTrue(json, json.contains("\"TotalMembers\":2") && json.contains("\"Name\":\"FY26\"") && !json.contains("\"Name\":\"Year\""));
        // Each filter starts from a fresh LoadMembers, so the counts below are taken from the full
        // list of three rather than from the last filter's result.
        c.post("servlet/HspMemberSelector", with(year, "ACTION", "LoadMembers"));
        json = c.post("servlet/HspMemberSelector", with(year, "ACTION", "FilterByFunction", "FILTERNAME", "IDescendants", "SElECTED_MEMBERS_POSITIONS", "0"));
        // Inclusive descendants keep Year itself, with a Count of 2 for its descendants.
        assertTrue(json, json.contains("\"Name\":\"Year\"") && json.contains("\"Count\":2"));
        c.post("servlet/HspMemberSelector", with(year, "ACTION", "LoadMembers"));
        json = c.post("servlet/HspMemberSelector", with(year, "ACTION", "FilterByLevels", "LEVELS", "0"));
        // Level 0 keeps the two leaf years and drops Year.
        assertTrue(json, json.contains("\"TotalMembers\":2") && !json.contains("\"Name\":\"Year\""));
        c.post("servlet/HspMemberSelector", with(year, "ACTION", "LoadMembers"));
        // A name search for FY27 finds one member; the search for FY99 right after finds none.
        json = c.post("servlet/HspMemberSelector", with(year, "ACTION", "HourGlassSearch", "SEARCH_TEXT", "FY27", "SEARCH_OPTS", "Name"));
        assertTrue(json, json.contains("\"TotalMembers\":1") && json.contains("\"Name\":\"FY27\""));
        json = c.post("servlet/HspMemberSelector", with(year, "ACTION", "HourGlassSearch", "SEARCH_TEXT", "FY99", "SEARCH_OPTS", "Name"));
        assertTrue(json, json.contains("\"TotalMembers\":0"));

        // INITIALIZE opens the tree with Year expanded over its children, each listed by id and
        // name.
        String page = c.post("servlet/HspMemberSelect", "Application", "FormApp", "INITIALIZE", "true", "DIMID", "38", "PLANTYPE", "1",
                "SELECTFOR", "COL", "LOCATION", "1", "FROMPAGE", "FM_CreateForm");
        assertTrue(page, page.contains("<li>38: Year (expanded)</li><li>50002: FY26</li><li>50003: FY27</li>"));
        // Drill direction 0 on Year's id collapses it, so the list closes straight after Year.
        page = c.post("servlet/HspMemberSelect", "Application", "FormApp", "DRILL_DIRECTION", "0", "DRILL_WHAT", "38");
        assertTrue(page, page.contains("<li>38: Year (collapsed)</li></ul>"));
    }

    /** Saves a one-row form in folder 9 with Jan and Feb across and a page member. */
    private static void rowForm(PlanningWebApp.Client c, String name, String rowDim, String rows, String pageDim, String page) throws Exception {
        // Same wizard steps as createForm; rows and page take a dimension id and comma-separated
        // members or member functions, while columns are always Jan,Feb and the point of view
        // Scenario, BU Version_1 and FY26.
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", name, "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan,Feb", "ROW_COUNT", "1", "ROW_DIM_1_0", rowDim, "ROW_MEMBERS_1_0", rows, "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", pageDim, "PAGE_MEMBERS_1_0", page, "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
    }

    /**
     * A form of the level-0 entities and the attribute value Large (held by Oslo, not by Rome) shows Oslo alone; a row of
     * the account State, whose smart list Status has Open (1) and Closed (2), carries its list: the entry chosen on the
     * page is saved and shown, and Smart View's slice gives the list's id with the row's cells.
     */
    @Test
    public void filtersRowsByAttributeAndCarriesSmartLists() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        // createAtt on Entity (33) makes the attribute dimension Size; its id comes from the
        // reply's listing.
        String size = find(c.post("servlet/HspDimensionMember", "Application", "FormApp", "ACTION", "createAtt", "Dim", "33",
                "selectedAttId", "0", "selectedAttName", "Size", "selectedAttDimDataType", "0"), "<li>(\\d+): attribute dimension Size</li>");
        // EnumId -1 saves a new smart list of EntryRows entries, entry i given by vix0 (its
        // number), vix1 (name) and vix2 (label); the id of the saved list is read back from the
        // reply.
        String status = find(c.post("servlet/HspEnumManagement", "Application", "FormApp", "nWhichPage", "83", "ACTION", "SAVE_ENUM",
                "Mode", "EDIT", "EnumId", "-1", "EnumName", "Status", "EnumLabel", "Status", "EntryRows", "2", "v0x0", "1", "v0x1", "Open",
                "v0x2", "Open item", "v1x0", "2", "v1x1", "Closed", "v1x2", "Closed item"), "name=\"EnumId\" value=\"(\\d+)\"");
        // Each row is a dimension id, a member name, then name/value pairs added to that member's
        // create post; State is data type 4 with the Status list.
        String[][] members = {{"33", "Oslo", "selectedAttributes", "Large"}, {"33", "Rome", "selectedAttributes", "Small"},
            {"32", "State", "dataType", "4", "Enumerations", status}};
        // Large and Small must exist under Size before Oslo and Rome are given them below.
        for (String value : new String[] {"Large", "Small"}) {
            c.post("servlet/HspDimensionMember", "Application", "FormApp", "ACTION", "createVal", "Dim", "33", "selectedAttId", size,
                    "selectedValName", value, "selectedAttDimDataType", "0");
        }
        for (String[] m : members) {
            c.get("MemberPropEdit.jsp?Application=FormApp&ACTION=CREATECHILD&Dim=" + m[0] + "&selectedMemberId=" + m[0] + "&invokeFirst=true");
            // copyOfRange from 2 takes the pairs after id and name, so Oslo's post ends with
            // selectedAttributes=Large and State's with dataType=4 and Enumerations.
            c.post("servlet/HspDimensionMember", with(new String[] {"Application", "FormApp", "ACTION", "CREATECHILD", "Dim", m[0],
                "selectedMemberId", m[0], "memberName", m[1], "dataStorageType", "0", "plan1", "true"}, java.util.Arrays.copyOfRange(m, 2, m.length)));
        }
        c.post("servlet/HspEnumerationEvaluationOrder", "Application", "FormApp", "ACTION", "SAVE", "SelectedPlanType", "1",
                "selectedDimsWithEnum", "32");
        // Rows are the level-0 descendants of Entity limited to the attribute Large; Oslo is the
        // only one, and Large itself is no row.
        rowForm(c, "BySize", "33", "ILvl0Descendants(Entity),Large", "32", "Account");
        String page = c.get("EnterData.jsp?Application=FormApp&Form=BySize");
        assertTrue(page, page.contains(">Oslo</td>") && !page.contains(">Rome</td>") && !page.contains(">Large</td>"));

        rowForm(c, "States", "32", "State", "33", "Oslo");
        page = c.get("EnterData.jsp?Application=FormApp&Form=States");
        // CI and GI_0 come from the opened page; DV0 2 stores the number of the Closed entry in
        // the cell 2x1.
        c.post("servlet/HspEnterData", "Application", "FormApp", "Action", "Save", "Form", "States", "NumberDataGrids", "1",
                "CI", find(page, "name=\"CI\" value=\"(\\d+)\""), "GI_0", find(page, "name=\"GI_0\" value=\"(\\d+)\""), "DC0", "2x1", "DV0", "2");
        page = c.get("EnterData.jsp?Application=FormApp&Form=States");
        // The cell shows the entry's label for the stored number, next to the row header State.
        assertTrue(page, page.contains("<td title=\"2x0\">State</td>\n<td title=\"2x1\">Closed item</td>"));
        // Connecting gives a session id, and the application must be opened in that session before
        // a form slice is read.
        String sID = find(smartView("<req_ConnectToProvider><ClientXMLVersion>4.2.5.6.0</ClientXMLVersion><usr>admin</usr>"
            + "<pwd>password</pwd><lngs enc=\"0\">Java</lngs></req_ConnectToProvider>"), "<sID>([^<]+)</sID>");
        smartView("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>FormApp</app></req_OpenApplication>");
        String reply = smartView("<req_GetFormSlice><sID>" + sID + "</sID><formName>States</formName></req_GetFormSlice>");
        // The stored entry comes back as the number 2.0, and the list's id stands at the positions
        // of the row's cells, matching the order of the values.
        assertTrue(reply, reply.contains("<vals enc=\"1\">Jan|Feb|State|2.0|</vals>")
                && reply.contains("<enumId>||" + status + "|" + status + "|" + status + "</enumId>"));
    }

    /**
     * Two user variables are defined (a second of the same name is refused); one is given a
     * value by the user through the preferences, placed on a form's point of view and listed as
     * the form's own: the form keeps it and opens on the user's member.
     */
    @Test
    public void definesSetsAndUsesUserVariables() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        // Variables on Year (38) and Entity (33); the third post repeats MyYear on the same
        // dimension and is refused.
        c.post("servlet/HspUserVariableManagement", "Application", "FormApp", "ACTION", "ADD_USER_VARIABLE", "SelectedDimId", "38", "VARIABLE_NAME", "MyYear");
        c.post("servlet/HspUserVariableManagement", "Application", "FormApp", "ACTION", "ADD_USER_VARIABLE", "SelectedDimId", "33", "VARIABLE_NAME", "MyEntity");
        String page = c.post("servlet/HspUserVariableManagement", "Application", "FormApp", "ACTION", "ADD_USER_VARIABLE", "SelectedDimId", "38", "VARIABLE_NAME", "MyYear");
        assertTrue(page, page.contains("The object MyYear already exists."));
        page = c.get("UserVariables.jsp?Application=FormApp");
        // Listing lines read "id: name of dimension d = member", empty after "=" until the user
        // sets a value.
        String yearVar = find(page, "<li>(\\d+): MyYear of dimension 38 = </li>");
        assertTrue(page, page.contains(": MyEntity of dimension 33 = </li>"));
        assertTrue(page, page.indexOf(": MyYear of") == page.lastIndexOf(": MyYear of"));

        // The member select for a variable opens Year's tree as for a form axis.
        page = c.post("servlet/HspUserVariableMemberSelect", "Application", "FormApp", "INITIALIZE", "true", "DIMID", "38", "PLANTYPE", "1", "SELECTFOR", "MyYear");
        assertTrue(page, page.contains("<li>38: Year (expanded)</li><li>50002: FY26</li><li>50003: FY27</li>"));
        // Numcount 1 pairs VAR_ID0 with MEMBER_VALUE0, so this user's MyYear becomes FY27.
        c.post("servlet/HspSaveUserPrefs", "Application", "FormApp", "Numcount", "1", "VAR_ID0", yearVar, "MEMBER_VALUE0", "FY27");
        page = c.get("UserVariables.jsp?Application=FormApp");
        assertTrue(page, page.contains("<li>" + yearVar + ": MyYear of dimension 38 = FY27</li>"));

        // "&MyYear" puts the variable, not a member, on the Year point of view; the edit page
        // shows it escaped as &amp;MyYear.
        page = createForm(c, "ByYear", "&MyYear");
        assertTrue(page, page.contains("The form has been saved."));
        String form = formId(c.get("FormManagement.jsp?Application=FormApp"), "ByYear");
        // Turns on dynamic user variables and names MyYear, by id, as the form's own.
        page = saveOptions(c, form, "ENABLE_DYNAMIC_UV", "true", "SELECTED_UVS", yearVar);
        assertTrue(page, page.contains("The form has been saved."));
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        page = other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", form);
        assertTrue(page, page.contains("<li>POV 38: &amp;MyYear</li>") && page.contains("<li>User variable " + yearVar + "</li>"));
        // Opened by c, whose MyYear is FY27, the form shows FY27 and no FY26.
        page = c.get("EnterData.jsp?Application=FormApp&Form=ByYear");
        assertTrue(page, page.contains(">FY27<") && !page.contains(">FY26<"));
    }

    /**
     * A menu with a form item and a URL item (one renamed afterwards) is defined, a second menu
     * of the same name is refused, and the menu is attached to a form, which keeps it.
     */
    @Test
    public void definesAMenuWithItemsAndAttachesItToAForm() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "WithMenu");
        String form = formId(c.get("FormManagement.jsp?Application=FormApp"), "WithMenu");
        // The reply lists the new menu as "id: FormMenu", from which its id is read.
        String page = c.post("servlet/HspMenuManagement", "Application", "FormApp", "ACTION", "CREATE_MENU", "MENUNAME", "FormMenu", "nWhichPage", "79");
        String menu = find(page, "<li>(\\d+): FormMenu");
        // Both items hang straight from the menu (ParentID is the menu's id): type 2 names a form
        // through FormList, type 1 a URL.
        c.post("servlet/HspMenuManagement", "Application", "FormApp", "ACTION", "ADD_CHILD", "nWhichPage", "80", "MenuID", menu, "ParentID", menu,
                "MenuItemName", "OpenForm", "MenuItemLabel", "Open the form", "MenuItemType", "2", "FormList", form);
        c.post("servlet/HspMenuManagement", "Application", "FormApp", "ACTION", "ADD_CHILD", "nWhichPage", "80", "MenuID", menu, "ParentID", menu,
                "MenuItemName", "Help", "MenuItemLabel", "Help", "MenuItemType", "1", "urlMenuItem", "http://localhost/help");
        page = c.get("MenuManagement.jsp?Application=FormApp");
        assertTrue(page, page.contains(" OpenForm 'Open the form' type 2 form " + form + ";"));
        // The URL item's id, needed to save it under a new label.
        String help = find(page, "item (\\d+) Help 'Help' type 1");
        // SAVE_MENU_ITEM changes only the label, to "Get help"; name, type and URL are posted
        // unchanged.
        c.post("servlet/HspMenuManagement", "Application", "FormApp", "ACTION", "SAVE_MENU_ITEM", "nWhichPage", "81", "MenuID", menu, "MenuItemId", help,
                "MenuItemName", "Help", "MenuItemLabel", "Get help", "MenuItemType", "1", "urlMenuItem", "http://localhost/help");
        // A second FormMenu is refused; its reply also shows the renamed label kept and FormMenu
        // listed once.
        page = c.post("servlet/HspMenuManagement", "Application", "FormApp", "ACTION", "CREATE_MENU", "MENUNAME", "FormMenu", "nWhichPage", "79");
        assertTrue(page, page.contains("A child with this name already exists."));
        assertTrue(page, page.contains("item " + help + " Help 'Get help' type 1"));
        assertTrue(page, page.indexOf(": FormMenu") == page.lastIndexOf(": FormMenu"));

        // SELECTED_MENUS attaches the menu to the form by id.
        page = saveOptions(c, form, "SELECTED_MENUS", menu);
        assertTrue(page, page.contains("The form has been saved."));
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        page = other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", form);
        assertTrue(page, page.contains("<li>Menu " + menu + "</li>"));
    }

    /** A form's options saved on its options page are read back: reopened elsewhere, the box is checked. */
    @Test
    public void reopensAFormWithTheOptionsItWasSavedWith() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "WithOptions");
        String form = formId(c.get("FormManagement.jsp?Application=FormApp"), "WithOptions");
        // ENABLE_DYNAMIC_UV is saved; the reload and the new client below make the reopened form
        // come from the repository.
        saveOptions(c, form, "ENABLE_DYNAMIC_UV", "true");
        PlanningWebApp.reload("FormApp");
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        String page = other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", form);
        // The option reads back as a checked box with value true.
        assertTrue(page, page.contains("name=\"ENABLE_DYNAMIC_UV\" value=\"true\" checked>"));
    }

    /** Two forms' instructions (annotations of sequence 1); the first saved with new ones changes its own only. */
    @Test
    public void savingAFormChangesItsOwnInstructionsOnly() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "NotesA");
        createForm(c, "NotesB");
        String page = c.get("FormManagement.jsp?Application=FormApp");
        String a = formId(page, "NotesA"), b = formId(page, "NotesB");
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", a);
        // Edit A and repost its name page with INSTRUCTIONS, then save from the options page
        // without posting the layout page.
        c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "NotesA", "FORM_DESC", "NotesA form", "PLAN_TYPE", "1", "INSTRUCTIONS", "Fill in A");
        page = c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        assertTrue(page, page.contains("The form has been saved."));
        String rows = "";
        // ORDER BY OBJECT_ID returns the two forms' rows in id order, which the expected string
        // takes as A before B.
        try (Connection app = PlanningWebApp.applicationDatabase("FormApp");
             ResultSet rs = app.createStatement().executeQuery("SELECT OBJECT_ID, CONTENTS FROM HSP_ANNOTATION WHERE OBJECT_ID IN ("
                     + a + ", " + b + ") ORDER BY OBJECT_ID")) {
            while (rs.next()) {
                // getString gives null for a NULL column, which concatenation writes as "null": B
                // keeps its row with no instructions.
                rows += rs.getInt(1) + ": " + rs.getString(2) + "; ";
            }
        }
        assertEquals(a + ": Fill in A; " + b + ": null; ", rows);
    }

    /** A Smart View request posted to /SmartView as the spreadsheet client sends it; gives the reply. */
    static String smartView(String xml) throws Exception {
        // start() gives the program's base URL; requests go to the SmartView path under it.
        HttpURLConnection con = (HttpURLConnection) new URL(PlanningWebApp.start() + "SmartView").openConnection();
        con.setDoOutput(true);
        // The body is sent as XML encoded in UTF-8.
        con.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = con.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so from 400 up the error stream is read
        // instead and the server's error XML comes back as text for tests to check.
        try (InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Smart View's save-format request for a form made by createForm (2 rows by 3 columns, as its
     * slice gives them): the width of column 1 and the height of row 1, which are keyed by the
     * grid's own members, so the cells go back empty.
     */
    static String saveFormStyles(String sID, String form, String width) throws Exception {
        // Six empty values for the slice's 2 by 3 cells; only column 1's width, given by the
        // caller, and row 1's height of 17 are set.
        return smartView("<req_SaveFormStyles><sID>" + sID + "</sID><form name=\"" + form + "\" online=\"1\"/>"
            + "<dims><dim id=\"0\" name=\"Year\" pov=\"FY26\"/><dim id=\"1\" name=\"Scenario\" pov=\"Scenario\"/>"
            + "<dim id=\"2\" name=\"Version\" pov=\"BU Version_1\"/><dim id=\"3\" name=\"Entity\" page=\"0\"/>"
            + "<dim id=\"4\" name=\"Account\" row=\"0\"/><dim id=\"5\" name=\"Period\" col=\"0\"/></dims>"
            + "<slices><slice rows=\"2\" cols=\"3\"><pages><page dimId=\"3\" mbr=\"Entity\"/></pages><data><range start=\"1\" end=\"5\">"
            + "<vals enc=\"1\">|||||</vals><types enc=\"1\">0|0|0|0|2|2</types></range></data></slice></slices>"
            + "<cellDimensions><col width=\"" + width + "\" num=\"1\"/><row height=\"17\" num=\"1\"/></cellDimensions></req_SaveFormStyles>");
    }

    /**
     * Formats saved through Smart View for two forms (the second save of a form updates its row);
     * deleting one form deletes its formats and reloads the formats from the repository, where
     * the other form's are read back; the client's clean request removes them, and fails for a
     * form that is not there.
     */
    @Test
    public void savesFormFormatsAndReadsThemBack() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "Styled");
        createForm(c, "Styled2");
        String sID = find(smartView("<req_ConnectToProvider><ClientXMLVersion>4.2.5.6.0</ClientXMLVersion><usr>admin</usr>"
            + "<pwd>password</pwd><lngs enc=\"0\">Java</lngs></req_ConnectToProvider>"), "<sID>([^<]+)</sID>");
        smartView("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>FormApp</app></req_OpenApplication>");
        // The reply gives back the saved column width and row height.
        String reply = saveFormStyles(sID, "Styled2", "25");
        assertTrue(reply, reply.contains("<cols><col width=\"25\" num=\"1\"/></cols><rows><row height=\"17\" num=\"1\"/></rows>"));
        saveFormStyles(sID, "Styled", "31");
        // Styled saved twice: its reply shows the width 40, not the 31 saved first.
        reply = saveFormStyles(sID, "Styled", "40");
        assertTrue(reply, reply.contains("<cols><col width=\"40\" num=\"1\"/></cols>"));

        String gone = formId(c.get("FormManagement.jsp?Application=FormApp"), "Styled2");
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "DeleteForm", "FORMID", gone);
        // Counts Styled2's format rows straight in the database after its delete; none may stay.
        try (Connection app = PlanningWebApp.applicationDatabase("FormApp");
             ResultSet rs = app.createStatement().executeQuery("SELECT COUNT(*) FROM HSP_FORM_FORMAT_OBJECTS WHERE FORM_ID = " + gone)) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
        String slice = "<req_GetFormSlice><sID>" + sID + "</sID><formName>Styled</formName></req_GetFormSlice>";
        // Styled's slice still carries its own format after Styled2's delete.
        reply = smartView(slice);
        assertTrue(reply, reply.contains("<cols><col width=\"40\" num=\"1\"/></cols><rows><row height=\"17\" num=\"1\"/></rows>"));

        reply = smartView("<req_CleanFormStyles><sID>" + sID + "</sID><formName>Styled</formName></req_CleanFormStyles>");
        assertTrue(reply, reply.contains("<res_CleanFormStyles"));
        // After the clean the slice is given with no column formats.
        reply = smartView(slice);
        assertTrue(reply, reply.contains("<res_GetFormSlice>") && !reply.contains("<cols>"));
        // Cleaning a form that does not exist gives an exception of code 1000.
        reply = smartView("<req_CleanFormStyles><sID>" + sID + "</sID><formName>NoForm</formName></req_CleanFormStyles>");
        assertTrue(reply, reply.contains("<exception errcode=\"1000\"") && reply.contains("failed to clean formatting"));
    }

    static String[] with(String[] base, String... more) {
        // copyOf pads the new slots with nulls, which arraycopy then fills; a base of 10 and 6
        // more give 16 strings, the extras at 10 to 15.
        String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /** Two composite forms saved, one hidden: reopened in another session, the hidden one keeps its option bit (0x800000). */
    @Test
    public void reopensACompositeFormWithTheHiddenOptionItWasSavedWith() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        // Each pair gives a composite form's name and its HIDDEN_FORM value; SELECTED_PANE is
        // posted empty and FINISH ends the wizard.
        for (String[] form : new String[][] {{"HiddenCombo", "true"}, {"ShownCombo", "false"}}) {
            c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", "FormApp", "COMPOSITE", "true", "WIZARDPAGE", "0", "ACTION", "NEXT",
                    "FORM_NAME", form[0], "HIDDEN_FORM", form[1]);
            String page = c.post("servlet/HspCreateForm", "Application", "FormApp", "COMPOSITE", "true", "WIZARDPAGE", "1",
                    "ACTION", "SAVE", "SELECTED_PANE", "", "FINISH", "FINISH");
            assertTrue(page, page.contains("The form has been saved."));
        }
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        String page = other.get("FormManagement.jsp?Application=FormApp");
        // 8388608 is 0x800000, the only bit set for the hidden form, while the shown one has no
        // option bits.
        assertTrue(page, page.contains("Name: HiddenCombo\n   formOpt: 8388608\n") && page.contains("Name: ShownCombo\n   formOpt: 0\n"));
    }

    /**
     * Two composite forms, one split in two panes with the form Left in its first, the other of one pane holding the form
     * Right: opened after a fresh load of the repository, each shows its own form's grid only.
     */
    @Test
    public void twoCompositeFormsShowTheirOwnPanes() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "Left");
        createForm(c, "Right");
        String forms = c.get("FormManagement.jsp?Application=FormApp");
        // Each row: composite name, layout, pane id and the id of the form put in that pane.
        for (String[] form : new String[][] {{"Split", "R1C0_2Pane", "1", formId(forms, "Left")}, {"Single", "R1C0", "0", formId(forms, "Right")}}) {
            c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", "FormApp", "COMPOSITE", "true", "WIZARDPAGE", "0", "ACTION", "NEXT",
                    "FORM_NAME", form[0]);
            // The layout is chosen before forms are added, as ADD_FORMS names a pane of it by
            // PANE_ID.
            c.post("servlet/HspCreateForm", "Application", "FormApp", "COMPOSITE", "true", "ACTION", "SELECT_LAYOUT", "LAYOUT", form[1]);
            c.post("servlet/HspCreateForm", "Application", "FormApp", "COMPOSITE", "true", "ACTION", "ADD_FORMS", "PANE_ID", form[2],
                    "FORM_ID", form[3], "TAB_INDEX", "0");
            String page = c.post("servlet/HspCreateForm", "Application", "FormApp", "COMPOSITE", "true", "ACTION", "SAVE",
                    "SELECTED_PANE", "");
            assertTrue(page, page.contains("The form has been saved."));
        }
        // After the reload c logs on again before opening the composites, which are then read from
        // the repository.
        PlanningWebApp.reload("FormApp");
        c.logOn("FormApp");
        for (String[] form : new String[][] {{"Split", "Left", "Right"}, {"Single", "Right", "Left"}}) {
            String page = c.get("EnterData.jsp?Application=FormApp&Form=" + form[0]);
            // Each composite's page shows the heading of its own form and not the other's.
            assertTrue(page, page.contains("<h2>" + form[1] + " ") && !page.contains("<h2>" + form[2] + " "));
        }
    }

    /**
     * A validation rule's process-management rule with two applicable and two related members,
     * saved with its form: opened and saved again in another session, the form keeps both lists.
     */
    @Test
    public void reopensAFormWithTheMembersOfItsValidationRulesProcessManagementRule() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        createForm(c, "Routed");
        String form = formId(c.get("FormManagement.jsp?Application=FormApp"), "Routed");
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", form);
        // ADD_RULE on cell row 1, column 1 of the form in edit; the regexes for the rule and
        // condition ids accept a leading minus sign.
        String page = c.post("servlet/HspDVRuleBuilder", "Application", "FormApp", "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        // Fields shared by both rule posts; with adds each one's action and, for SAVE_FORMAT, the
        // process-management fields suffixed _1.
        String[] cond = {"Application", "FormApp", "RULEID", find(page, "name=\"RULEID\" value=\"(-?\\d+)\""),
            "CONDITIONID", find(page, "CONDITIONID (-?\\d+):"), "format_valid", "false"};
        c.post("servlet/HspDVRuleBuilder", with(cond, "ACTION", "ADD_PM_RULE"));
        c.post("servlet/HspDVRuleBuilder", with(cond, "ACTION", "SAVE_FORMAT", "PMDIMID_1", "38", "ApplicableSelection_1", "FY26,FY27",
                "RelatedSelection_1", "Year,FY27", "UserAt_1", "1", "UserType_1", "1", "UserSelType_1", "1", "Users_1", "admin"));
        // Saving the form's options page writes the rule with the form.
        c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        // Another session saves the form again with no changes; the lists must survive that second
        // save.
        assertTrue(saveOptions(other, form).contains("The form has been saved."));
        String members = "";
        // The first column is true for a member of the applicable selection; ORDER BY 1 DESC puts
        // applicable rows first, then names sort, giving FY26, FY27, then FY27, Year.
        try (Connection app = PlanningWebApp.applicationDatabase("FormApp");
             ResultSet rs = app.createStatement().executeQuery("SELECT P.APPLICABLE_SEL_ID = M.SECCLASS_ID, O.OBJECT_NAME FROM HSP_DVPMRULE P"
                     + " JOIN HSP_DVCOND C ON C.COND_ID = P.COND_ID JOIN HSP_DVRULE R ON R.RULE_ID = C.RULE_ID JOIN HSP_FORM_MEMBER M"
                     + " ON M.SECCLASS_ID IN (P.APPLICABLE_SEL_ID, P.RELATED_SEL_ID) JOIN HSP_OBJECT O ON O.OBJECT_ID = M.MBR_ID"
                     + " WHERE R.FORM_ID = " + form + " ORDER BY 1 DESC, 2")) {
            while (rs.next()) {
                members += (rs.getBoolean(1) ? "applicable " : "related ") + rs.getString(2) + "; ";
            }
        }
        assertEquals("applicable FY26; applicable FY27; related FY27; related Year; ", members);
    }

    /**
     * The rules step offers HBR_PROP as a box, which HspCreateForm reads by its presence: a deployed rule ticked in SELECTED
     * on FM_CreateForm.jsp, the page posted as shown, is kept on the form (reopened in another session).
     */
    @Test
    public void keepsARuleTickedOnTheRulesStepPostedAsShown() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FormApp");
        // The bean's own logon is needed to deploy a rule into FormApp.
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", "FormApp");
        java.io.File rules = java.io.File.createTempFile("rules", ".xml");
        try {
            java.nio.file.Files.write(rules.toPath(), ("<HBRRepo><rule id=\"1\" name=\"RollUp\" application=\"FormApp\" plantype=\"Plan1\">"
                    + "<script>CALC ALL;</script></rule></HBRRepo>").getBytes("UTF-8"));
            // Deploys the one rule, RollUp for Plan1, from the temporary file; finally removes the
            // file and logs the bean off even if deployment throws.
            new com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer(planning, false, null, -1).deploy(rules);
        } finally {
            rules.delete();
            planning.LogOff();
        }
        createForm(c, "Rolled");
        String form = formId(c.get("FormManagement.jsp?Application=FormApp"), "Rolled");
        String page = c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", form);
        // SELECTED is posted twice, once with DEFAULT and once with the deployed rule's entry
        // "Plan1 - 0 - RollUp".
        page = ViewsTest.submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "SAVE", "SELECTED", "DEFAULT",
                "SELECTED", "Plan1 - 0 - RollUp");
        assertTrue(page, page.contains("The form has been saved."));
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        page = other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", form);
        // Both rules come back, numbered 0 and 1 in the order ticked, each on plan type 1.
        assertTrue(page, page.contains("Rule 0: DEFAULT of plan type 1") && page.contains("Rule 1: RollUp of plan type 1"));
    }
}
