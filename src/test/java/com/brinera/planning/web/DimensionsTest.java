package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.brinera.olapstandin.HspOlapStandIn;

/** The jobs of dimensions and members (jobs.md section 4), through the running program. */
public class DimensionsTest {

    private static final Pattern SELECTED = Pattern.compile("name=\"selectedMemberId\" value=\"(\\d+)\"");

    /**
     * Opens the member page anew for a child of the given member, as the dimensions page does, and
     * adds the child through servlet/HspDimensionMember (storage 3: a shared member); gives the edit
     * page reached.
     */
    private static String createChild(PlanningWebApp.Client c, String app, String dim, String parent, String name,
            String storage) throws Exception {
        c.get("MemberPropEdit.jsp?Application=" + app + "&ACTION=CREATECHILD&Dim=" + dim + "&selectedMemberId=" + parent
                + "&invokeFirst=true");
        return c.post("servlet/HspDimensionMember", "Application", app, "ACTION", "CREATECHILD", "Dim", dim,
                "selectedMemberId", parent, "memberName", name, "memberDesc", name + " member", "dataStorageType", storage,
                "plan1", "true");
    }

    private static String createChild(PlanningWebApp.Client c, String dim, String parent, String name) throws Exception {
        return createChild(c, "DimApp", dim, parent, name, "0");
    }

    /** Adds a child and gives its id, as the edit page reached shows it. */
    private static String idOf(String page) {
        Matcher m = SELECTED.matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    private static String members(PlanningWebApp.Client c, String dim) throws Exception {
        return members(c, "DimApp", dim);
    }

    /** The members of a dimension as the dimensions page lists them. */
    private static String members(PlanningWebApp.Client c, String app, String dim) throws Exception {
        String page = c.get("Dimensions.jsp?Application=" + app + "&Dim=" + dim);
        int at = page.indexOf("<h2>Members</h2>");
        assertTrue(page, at >= 0);
        return page.substring(at, page.indexOf("</ul>", at));
    }

    /** An entity as the member page shows it when opened on it. */
    private static String entity(PlanningWebApp.Client c, String app, String id) throws Exception {
        return c.get("MemberPropEdit.jsp?Application=" + app + "&ACTION=EDIT&Dim=33&selectedMemberId=" + id
                + "&invokeFirst=true");
    }

    /**
     * Two members added to Entity (33) and two to Account (32) are saved and listed again by the
     * dimensions page; a duplicate or empty name is refused; a member renamed with an alias and a formula,
     * and one moved, are saved: after a delete (which reloads the members from the repository)
     * they are shown again as saved.
     */
    @Test
    public void addsListsAndDeletesMembersOfEntityAndAccount() throws Exception {
        PlanningWebApp.createApplication("DimApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("DimApp");

        String eastId = idOf(createChild(c, "33", "33", "East"));
        String westId = idOf(createChild(c, "33", "33", "West"));
        String bostonId = idOf(createChild(c, "33", eastId, "Boston"));
        createChild(c, "32", "32", "Sales");
        createChild(c, "32", "32", "Costs");

        String entities = members(c, "33");
        assertTrue(entities, entities.contains("<li>East</li>") && entities.contains("<li>West</li>"));
        String accounts = members(c, "32");
        assertTrue(accounts, accounts.contains("<li>Sales</li>") && accounts.contains("<li>Costs</li>"));

        // A second member named West is refused with a message and not added.
        String page = createChild(c, "33", "33", "West");
        assertTrue(page, page.contains("class=\"message\""));
        entities = members(c, "33");
        assertTrue(entities, entities.indexOf("<li>West</li>") == entities.lastIndexOf("<li>West</li>"));
        // An empty name is refused with the program's own message.
        page = createChild(c, "33", "33", "");
        assertTrue(page, page.contains("<p class=\"message\">The name must be 1 to 80 characters long.</p>"));

        entity(c, "DimApp", westId);
        c.post("servlet/HspDimensionMember", "Application", "DimApp", "ACTION", "EDIT", "Dim", "33",
                "selectedMemberId", westId, "memberName", "WestRegion", "dataStorageType", "0", "plan1", "true",
                "alias0", "Western region", "memberFormulaName", "@SUM(Boston);");
        c.post("servlet/HspDimensionMember", "Application", "DimApp", "ACTION", "MOVE", "Dim", "33",
                "selectedMemberId", bostonId, "cutMemberId", bostonId, "newParentId", westId);

        c.post("servlet/HspDimensionMember", "Application", "DimApp", "ACTION", "DELETE", "Dim", "33",
                "selectedMemberId", eastId);
        entities = members(c, "33");
        assertFalse(entities, entities.contains("<li>East</li>"));
        assertTrue(entities, entities.contains("<li>WestRegion</li>") && entities.contains("<li>Boston</li>"));
        page = entity(c, "DimApp", westId);
        assertTrue(page, page.contains("<li>formula: @SUM(Boston);</li>") && page.contains("<li>alias: [Western region]</li>"));
        page = entity(c, "DimApp", bostonId);
        assertTrue(page, page.contains("<li>parent: WestRegion</li>"));
    }

    /**
     * Members of a form: Sales (Jan 100) renamed Revenue keeps its value on the form through a cube refresh and a
     * reload; Misc, on the form, is refused deletion with the program's message, Temp, on none, is deleted; Travel and
     * Misc moved under Costs go after its child C1, a generation below the top.
     */
    @Test
    public void renamesDeletesAndMovesMembersOfAForm() throws Exception {
        PlanningWebApp.createApplication("UseApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("UseApp");
        createChild(c, "UseApp", "33", "33", "East", "0");
        String sales = idOf(createChild(c, "UseApp", "32", "32", "Sales", "0"));
        String costs = idOf(createChild(c, "UseApp", "32", "32", "Costs", "0"));
        createChild(c, "UseApp", "32", costs, "C1", "0");
        String travel = idOf(createChild(c, "UseApp", "32", "32", "Travel", "0"));
        String misc = idOf(createChild(c, "UseApp", "32", "32", "Misc", "0"));
        String temp = idOf(createChild(c, "UseApp", "32", "32", "Temp", "0"));
        c.post("servlet/HspFormManagement", "Application", "UseApp", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "UseApp", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Used", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", "UseApp", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales,Misc", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String page = c.get("EnterData.jsp?Application=UseApp&Form=Used");
        c.post("servlet/HspEnterData", "Application", "UseApp", "Action", "Save", "Form", "Used", "NumberDataGrids", "1",
                "CI", FormsTest.find(page, "name=\"CI\" value=\"(\\d+)\""), "GI_0", FormsTest.find(page, "name=\"GI_0\" value=\"(\\d+)\""),
                "DC0", "2x1", "DV0", "100");
        c.get("MemberPropEdit.jsp?Application=UseApp&ACTION=EDIT&Dim=32&selectedMemberId=" + sales + "&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", "UseApp", "ACTION", "EDIT", "Dim", "32", "selectedMemberId", sales,
                "memberName", "Revenue", "dataStorageType", "0", "plan1", "true");
        page = c.post("servlet/HspCubeCreation?Application=UseApp", "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=UseApp");
        }
        assertTrue(page, page.contains("State: succeeded"));
        PlanningWebApp.reload("UseApp");
        c = new PlanningWebApp.Client();
        c.logOn("UseApp");
        page = c.get("EnterData.jsp?Application=UseApp&Form=Used");
        assertTrue(page, page.contains("<td title=\"2x0\">Revenue</td>\n<td title=\"2x1\">100</td>"));

        page = c.post("servlet/HspDimensionMember", "Application", "UseApp", "ACTION", "DELETE", "Dim", "32", "selectedMemberId", misc);
        assertTrue(page, page.contains("Deletion of member &quot;Misc&quot; failed because the member is used in a form"));
        c.post("servlet/HspDimensionMember", "Application", "UseApp", "ACTION", "DELETE", "Dim", "32", "selectedMemberId", temp);
        assertTrue(exists("UseApp", "Misc") && !exists("UseApp", "Temp"));
        for (String moved : new String[] {travel, misc}) {
            c.post("servlet/HspDimensionMember", "Application", "UseApp", "ACTION", "MOVE", "Dim", "32", "selectedMemberId", moved,
                    "cutMemberId", moved, "newParentId", costs);
        }
        List<String> rows = new ArrayList<>();
        try (java.sql.Connection con = repository("UseApp"); java.sql.ResultSet rs = con.createStatement().executeQuery(
                "SELECT OBJECT_NAME, POSITION, GENERATION FROM HSP_OBJECT WHERE PARENT_ID = " + costs + " ORDER BY POSITION")) {
            while (rs.next()) {
                rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
            }
        }
        assertEquals(Arrays.asList("C1 1 2", "Travel 2 2", "Misc 3 2"), rows);
    }

    /**
     * With NA's Temp deleted, France moved under NA (after East) and Asia under the leaf East, and Korea added under Asia:
     * the form designer's member selection lists them under their new parents, and the member selector gives Asia's
     * children the generation below it; the same after a reload.
     */
    @Test
    public void movedMembersShowUnderTheirNewParentWithTheirChildren() throws Exception {
        PlanningWebApp.createApplication("MoveApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("MoveApp");
        String na = idOf(createChild(c, "MoveApp", "33", "33", "NA", "0"));
        String east = idOf(createChild(c, "MoveApp", "33", na, "East", "0"));
        String temp = idOf(createChild(c, "MoveApp", "33", na, "Temp", "0"));
        String france = idOf(createChild(c, "MoveApp", "33", "33", "France", "0"));
        String asia = idOf(createChild(c, "MoveApp", "33", "33", "Asia", "0"));
        String japan = idOf(createChild(c, "MoveApp", "33", asia, "Japan", "0"));
        c.post("servlet/HspDimensionMember", "Application", "MoveApp", "ACTION", "DELETE", "Dim", "33", "selectedMemberId", temp);
        for (String[] move : new String[][] {{france, na}, {asia, east}}) {
            c.post("servlet/HspDimensionMember", "Application", "MoveApp", "ACTION", "MOVE", "Dim", "33", "selectedMemberId", move[0],
                    "cutMemberId", move[0], "newParentId", move[1]);
        }
        String korea = idOf(createChild(c, "MoveApp", "33", asia, "Korea", "0"));
        for (int i = 0; i < 2; i++) {
            c.post("servlet/HspMemberSelect", "Application", "MoveApp", "INITIALIZE", "true", "DIMID", "33", "PLANTYPE", "1",
                    "SELECTFOR", "COL", "LOCATION", "1", "FROMPAGE", "FM_CreateForm");
            String page = "";
            for (String id : new String[] {na, east, asia}) {
                page = c.post("servlet/HspMemberSelect", "Application", "MoveApp", "DRILL_DIRECTION", "1", "DRILL_WHAT", id);
            }
            assertTrue(page, page.contains("<li>33: Entity (expanded)</li><li>" + na + ": NA (expanded)</li><li>" + east
                    + ": East (expanded)</li><li>" + asia + ": Asia (expanded)</li><li>" + japan + ": Japan</li><li>" + korea
                    + ": Korea</li><li>" + france + ": France</li></ul>"));
            String[] selector = {"Application", "MoveApp", "APPLICATION", "MoveApp", "DIMID", "33", "PLANTYPE", "1", "SELECTFOR", "COL"};
            c.post("servlet/HspMemberSelector", with(selector, "ACTION", "LoadMembers"));
            String json = c.post("servlet/HspMemberSelector", with(selector, "ACTION", "ExpandAll"));
            assertTrue(json, json.contains("\"Generation\":3,\"Description\":\"Asia member\"")
                    && json.contains("\"Generation\":4,\"Description\":\"Japan member\"")
                    && json.contains("\"Generation\":4,\"Description\":\"Korea member\""));
            PlanningWebApp.reload("MoveApp");
            c = new PlanningWebApp.Client();
            c.logOn("MoveApp");
        }
    }

    /** A shared member saved under a second parent is shown again, after a reload, with its base. */
    @Test
    public void sharesAMember() throws Exception {
        PlanningWebApp.createApplication("ShareApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("ShareApp");
        String east = idOf(createChild(c, "ShareApp", "33", "33", "East", "0"));
        String west = idOf(createChild(c, "ShareApp", "33", "33", "West", "0"));
        String boston = idOf(createChild(c, "ShareApp", "33", west, "Boston", "0"));
        String shared = idOf(createChild(c, "ShareApp", "33", east, "Boston", "3"));
        assertFalse(shared.equals(boston) || shared.equals(east));
        c.post("servlet/HspDimensionMember", "Application", "ShareApp", "ACTION", "DELETE", "Dim", "33",
                "selectedMemberId", idOf(createChild(c, "ShareApp", "33", "33", "North", "0")));
        String page = entity(c, "ShareApp", shared);
        assertTrue(page, page.contains("<li>parent: East</li>") && page.contains("<li>shared: true</li>")
                && page.contains("<li>base: " + boston + "</li>"));
    }

    /** Two years added through servlet/HspYearManagement are listed in the Year dimension (38). */
    @Test
    public void addsYears() throws Exception {
        PlanningWebApp.createApplication("YearApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("YearApp");
        String years = members(c, "YearApp", "38");
        assertTrue(years, years.contains("<li>FY27</li>") && !years.contains("<li>FY28</li>"));
        c.post("servlet/HspYearManagement?Dim=38", "Application", "YearApp", "ACTION", "AddYears", "AddYears", "2");
        years = members(c, "YearApp", "38");
        assertTrue(years, years.contains("<li>FY28</li>") && years.contains("<li>FY29</li>"));
    }

    /**
     * Two UDAs created on Entity through servlet/HspUDAManagement (the same name again is refused),
     * bound to East and shown again on its member page; an attribute dimension Region with North
     * and South, North assigned to East. A cube refresh pushes the UDAs, the attribute dimension
     * and its values and East's attribute to the OLAP stand-in. South, then Region deleted: gone
     * from the repository and the member page.
     */
    @Test
    public void pushesUDAsAndAttributesAndDeletesAttributes() throws Exception {
        PlanningWebApp.createApplication("UdaApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("UdaApp");
        String page = null;
        for (String uda : new String[] {"Regional", "Coastal", "Regional"}) {
            page = c.post("servlet/HspUDAManagement", "Application", "UdaApp", "ACTION", "createUDA", "Dim", "33",
                    "selectedMemberId", "33", "selectedUDAName", uda, "FROM_WHICH_PAGE", "MemberPropEdit.jsp");
        }
        assertTrue(page, page.contains("The object Regional already exists."));
        c.post("servlet/HspDimensionMember", "Application", "UdaApp", "ACTION", "createAtt", "Dim", "33", "selectedAttId", "0",
                "selectedAttName", "Region", "selectedAttDimDataType", "0");
        String region = objectId("UdaApp", "Region");
        for (String value : new String[] {"North", "South"}) {
            c.post("servlet/HspDimensionMember", "Application", "UdaApp", "ACTION", "createVal", "Dim", "33",
                    "selectedAttId", region, "selectedValName", value, "selectedAttDimDataType", "0");
        }
        String east = idOf(createChild(c, "UdaApp", "33", "33", "East", "0"));
        entity(c, "UdaApp", east);
        c.post("servlet/HspDimensionMember", "Application", "UdaApp", "ACTION", "EDIT", "Dim", "33", "selectedMemberId", east,
                "memberName", "East", "dataStorageType", "0", "plan1", "true", "selectedAttributes", "North",
                "selectedUDAs", udaId("UdaApp", "Regional") + "," + udaId("UdaApp", "Coastal"));
        page = entity(c, "UdaApp", east);
        assertTrue(page, page.contains("<li>UDAs: [Regional, Coastal]</li>") && page.contains("<li>attributes: [Region=North]</li>"));

        page = c.post("servlet/HspCubeCreation?Application=UdaApp", "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=UdaApp");
        }
        assertTrue(page, page.contains("State: succeeded"));
        Object outline = HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssOpenOutline2", new Object[] {0L, "UdaApp", "Plan1"});
        assertEquals(Arrays.asList("Regional", "Coastal"), Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI",
                "GetUDAsForMember", new Object[] {outline, "East"})));
        assertEquals(Arrays.asList("North"), Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI",
                "GetUserAttributes", new Object[] {outline, "East"})));
        assertEquals(Arrays.asList("North", "South"), Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI",
                "QueryMembers", new Object[] {0L, 0L, "UdaApp", "Plan1", 1, 0, "Region"})));

        String south = objectId("UdaApp", "South");
        c.post("servlet/HspDimensionMember", "Application", "UdaApp", "ACTION", "deleteVal", "Dim", "33", "selectedAttId", region,
                "selectedValIds", south);
        assertFalse(exists("UdaApp", "South"));
        c.post("servlet/HspDimensionMember", "Application", "UdaApp", "ACTION", "deleteAtt", "Dim", "33", "selectedAttId", region);
        assertFalse(exists("UdaApp", "Region") || exists("UdaApp", "North"));
        page = entity(c, "UdaApp", east);
        assertTrue(page, page.contains("<li>attributes: []</li>"));
    }

    /** Saves a smart list through servlet/HspEnumManagement (edit page 83); entries are name, label pairs. */
    private static String saveSmartList(PlanningWebApp.Client c, String id, String name, String... entries) throws Exception {
        List<String> f = new ArrayList<String>(Arrays.asList("Application", "ListApp", "nWhichPage", "83", "ACTION",
                "SAVE_ENUM", "Mode", "EDIT", "EnumId", id, "EnumName", name, "EnumLabel", name, "EntryRows",
                Integer.toString(entries.length / 2)));
        for (int i = 0; i < entries.length / 2; i++) {
            f.addAll(Arrays.asList("v" + i + "x0", Integer.toString(i + 1), "v" + i + "x1", entries[2 * i], "v" + i + "x2",
                    entries[2 * i + 1]));
        }
        return c.post("servlet/HspEnumManagement", f.toArray(new String[0]));
    }

    /**
     * Two smart lists saved with their entries are shown again with them; one saved again has its
     * entries replaced; a smart list without a name is refused with its message.
     */
    @Test
    public void savesSmartListsWithEntries() throws Exception {
        PlanningWebApp.createApplication("ListApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("ListApp");
        String page = saveSmartList(c, "-1", "Colors", "Red", "Red one", "Blue", "Blue one");
        assertTrue(page, page.contains("<h2>Entries</h2><ul><li>1 Red Red one</li><li>2 Blue Blue one</li></ul>"));
        Matcher m = Pattern.compile("name=\"EnumId\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, m.find());
        String colors = m.group(1);
        page = saveSmartList(c, "-1", "Sizes", "Small", "S", "Large", "L");
        assertTrue(page, page.contains("<li>1 Small S</li><li>2 Large L</li>"));
        page = saveSmartList(c, colors, "Colors", "Green", "G");
        assertTrue(page, page.contains("<h2>Entries</h2><ul><li>1 Green G</li></ul>"));
        page = saveSmartList(c, "-1", "", "Black", "B");
        assertTrue(page, page.contains("class=\"message\">Name field cannot be empty."));
        page = c.get("Enumerations.jsp?Application=ListApp");
        assertTrue(page, page.contains(": Colors</li>") && page.contains(": Sizes</li>") && !page.contains("Black"));
    }

    /**
     * A smart list whose entry names differ only in letter case is refused with its message: its
     * entries are found by name ignoring case.
     */
    @Test
    public void refusesSmartListEntriesDifferingOnlyInCase() throws Exception {
        PlanningWebApp.createApplication("CaseApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("CaseApp");
        String page = c.post("servlet/HspEnumManagement", "Application", "CaseApp", "nWhichPage", "83", "ACTION", "SAVE_ENUM",
                "Mode", "EDIT", "EnumId", "-1", "EnumName", "Shades", "EnumLabel", "Shades", "EntryRows", "2", "v0x0", "1",
                "v0x1", "Dark", "v0x2", "D", "v1x0", "2", "v1x1", "dark", "v1x2", "d");
        assertTrue(page, page.contains("class=\"message\">The name entered is invalid. Enter a name that is unique within the smart list."));
    }

    /**
     * The member properties' smart list of the access granted to a dynamic child's creator, as its loader gives it:
     * each access the members store (0 inherit, -1 none, 1 read, 3 write) finds its own entry.
     */
    @Test
    public void creatorAccessSmartListFindsEachStoredAccess() throws Exception {
        StringBuilder found = new StringBuilder();
        for (com.brinera.planning.sql.HspEnumeration list : new com.brinera.planning.sql.GeneratedStaticPropertiesEnumsCacheLoader(
                com.brinera.planning.sql.HspEnumeration.class, null, null, null, 0).loadObjects()) {
            if (list.getEnumerationId() == com.brinera.planning.metadata.MDMembers.MDMember.MD_MEMBER_DYNAM_CHILDREN_ACCESS.getEnumerationId()) {
                for (int access : new int[] {0, -1, 1, 3}) {
                    found.append(list.getEntry(access) == null ? "-" : list.getEntry(access).getName()).append(' ');
                }
            }
        }
        assertEquals("unspecified deny read readWrite ", found.toString());
    }

    /**
     * Two dimensions added through servlet/HspDimensionServlet (the same name again is refused),
     * one with an alias and one given its alias by an update, each shown with it on the member
     * page; a scenario and a version added through servlet/HspFlatDimManagement.
     */
    @Test
    public void addsDimensionsScenariosAndVersions() throws Exception {
        PlanningWebApp.createApplication("FlatApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("FlatApp");
        c.post("servlet/HspDimensionServlet", "Application", "FlatApp", "Action", "addDim", "dimName", "Product", "plan0", "1",
                "aTable0", "14", "alias0", "Product line");
        c.post("servlet/HspDimensionServlet", "Application", "FlatApp", "Action", "addDim", "dimName", "Market", "plan0", "1");
        String page = c.post("servlet/HspDimensionServlet", "Application", "FlatApp", "Action", "addDim", "dimName", "Product",
                "plan0", "1");
        assertTrue(page, page.contains("The object Product already exists."));
        page = c.get("Dimensions.jsp?Application=FlatApp");
        assertTrue(page, page.contains("<li>Market</li>") && page.indexOf("<li>Product</li>") == page.lastIndexOf("<li>Product</li>"));
        String market = objectId("FlatApp", "Market");
        c.post("servlet/HspDimensionServlet", "Application", "FlatApp", "Action", "update", "Dim", market, "dimName", "Market",
                "plan0", "1", "aTable0", "14", "alias0", "Sales markets");
        for (String[] dim : new String[][] {{objectId("FlatApp", "Product"), "Product line"}, {market, "Sales markets"}}) {
            page = c.get("MemberPropEdit.jsp?Application=FlatApp&ACTION=EDIT&Dim=" + dim[0] + "&selectedMemberId=" + dim[0]);
            assertTrue(page, page.contains("<li>alias: [" + dim[1] + "]</li>"));
        }

        c.post("servlet/HspFlatDimManagement", "Application", "FlatApp", "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "Dim", "31",
                "selectedMemberId", "31", "ScenarioName", "Forecast", "ScenarioDesc", "Forecast", "dataStorageType", "0",
                "plan1", "true");
        c.post("servlet/HspFlatDimManagement", "Application", "FlatApp", "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35",
                "selectedMemberId", "35", "VersionName", "Draft", "VersionDesc", "Draft", "VersionType", "0",
                "dataStorageType", "0", "plan1", "true");
        assertTrue(members(c, "FlatApp", "31").contains("<li>Forecast</li>"));
        assertTrue(members(c, "FlatApp", "35").contains("<li>Draft</li>"));
    }

    /** A setting of each standard dimension (an expression over HSP_DIMENSION D), by the dimension's name. */
    private static String perfSettings(String app, String setting) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (java.sql.Connection con = repository(app); java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT O.OBJECT_NAME, "
                + setting + " FROM HSP_DIMENSION D JOIN HSP_OBJECT O ON O.OBJECT_ID = D.DIM_ID WHERE D.DIM_ID IN (31, 32, 33, 34, 35, 38)"
                + " ORDER BY O.OBJECT_NAME")) {
            while (rs.next()) {
                sb.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
            }
        }
        return sb.toString();
    }

    /**
     * Dimension performance settings imported from XML (HspXMLDimensionPerfSettings, in a session logged on to the
     * application), the dimensions listed in another order than theirs: each takes the position and density (0 dense,
     * 1 sparse) in Plan1 that the file gives it; its positions in the other plan types are kept.
     */
    @Test
    public void importedPerformanceSettingsKeepTheirPositionsAndDensity() throws Exception {
        PlanningWebApp.createApplication("PerfApp");
        String others = "D.POSITION2";
        for (int p = 3; p <= 15; p++) {
            others += " || ',' || D.POSITION" + p;
        }
        String kept = perfSettings("PerfApp", others);
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", "PerfApp");
        try {
            String xml = "<dimensions application=\"PerfApp\" database=\"Plan1\">";
            for (String[] d : new String[][] {{"Account", "dense", "5"}, {"Period", "dense", "6"}, {"Entity", "sparse", "4"},
                    {"Year", "sparse", "1"}, {"Scenario", "sparse", "3"}, {"Version", "sparse", "2"}}) {
                xml += "<dimension name=\"" + d[0] + "\" type=\"" + d[1] + "\" order=\"" + d[2] + "\"/>";
            }
            new com.brinera.planning.xml.HspXMLDimensionPerfSettings(planning).parse(
                    new java.io.ByteArrayInputStream((xml + "</dimensions>").getBytes("UTF-8")));
        } finally {
            planning.LogOff();
        }
        assertEquals("Account 5 0;Entity 4 1;Period 6 0;Scenario 3 1;Version 2 1;Year 1 1;",
                perfSettings("PerfApp", "D.POSITION1 || ' ' || BITAND(D.DENSITY, 1)"));
        assertEquals(kept, perfSettings("PerfApp", others));
    }

    /**
     * An attribute dimension Region created on Entity through servlet/HspDimensionMember (the same
     * name again is refused), two values added, North assigned to East and saved: the member page
     * shows it again; South saved in its place replaces it.
     */
    @Test
    public void createsAndAssignsAttributes() throws Exception {
        PlanningWebApp.createApplication("AttrApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("AttrApp");
        c.post("servlet/HspDimensionMember", "Application", "AttrApp", "ACTION", "createAtt", "Dim", "33", "selectedAttId", "0",
                "selectedAttName", "Region", "selectedAttDimDataType", "0");
        String page = c.post("servlet/HspDimensionMember", "Application", "AttrApp", "ACTION", "createAtt", "Dim", "33",
                "selectedAttId", "0", "selectedAttName", "Region", "selectedAttDimDataType", "0");
        assertTrue(page, page.contains("class=\"message\""));
        String region = objectId("AttrApp", "Region");
        for (String value : new String[] {"North", "South"}) {
            c.post("servlet/HspDimensionMember", "Application", "AttrApp", "ACTION", "createVal", "Dim", "33",
                    "selectedAttId", region, "selectedValName", value, "selectedAttDimDataType", "0");
        }
        String east = idOf(createChild(c, "AttrApp", "33", "33", "East", "0"));
        for (String value : new String[] {"North", "South"}) {
            entity(c, "AttrApp", east);
            c.post("servlet/HspDimensionMember", "Application", "AttrApp", "ACTION", "EDIT", "Dim", "33", "selectedMemberId", east,
                    "memberName", "East", "dataStorageType", "0", "plan1", "true", "selectedAttributes", value);
            page = entity(c, "AttrApp", east);
            assertTrue(page, page.contains("<li>attributes: [Region=" + value + "]</li>"));
        }
    }

    /**
     * An attribute value North assigned to East, then deleted (servlet/HspDimensionMember deleteVal): East keeps no
     * assignment of it. An attribute dimension Size without values, made numeric by the lifecycle import of its header
     * (servlet/HspLCMServlet, /Plan Type/Plan1/Attribute Dimensions), keeps that type in the repository.
     */
    @Test
    public void deletedValuesAreUnassignedAndTypeChangesKept() throws Exception {
        PlanningWebApp.createApplication("TypeApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("TypeApp");
        for (String dim : new String[] {"Region", "Size"}) {
            c.post("servlet/HspDimensionMember", "Application", "TypeApp", "ACTION", "createAtt", "Dim", "33", "selectedAttId", "0",
                    "selectedAttName", dim, "selectedAttDimDataType", "0");
        }
        String region = objectId("TypeApp", "Region");
        c.post("servlet/HspDimensionMember", "Application", "TypeApp", "ACTION", "createVal", "Dim", "33", "selectedAttId", region,
                "selectedValName", "North", "selectedAttDimDataType", "0");
        String east = idOf(createChild(c, "TypeApp", "33", "33", "East", "0"));
        entity(c, "TypeApp", east);
        c.post("servlet/HspDimensionMember", "Application", "TypeApp", "ACTION", "EDIT", "Dim", "33", "selectedMemberId", east,
                "memberName", "East", "dataStorageType", "0", "plan1", "true", "selectedAttributes", "North");
        c.post("servlet/HspDimensionMember", "Application", "TypeApp", "ACTION", "deleteVal", "Dim", "33", "selectedAttId", region,
                "selectedValIds", objectId("TypeApp", "North"));

        String path = "/Plan Type/Plan1/Attribute Dimensions";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry(path + "/Size.csv"));
            out.write(("#!-- HEADERBLOCK DIMENSION XML\n<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<DIMENSIONS><Dimension "
                    + "dimensionName=\"Attribute\" name=\"Size\"><AttributeDataType>Numeric</AttributeDataType></Dimension></DIMENSIONS>\n"
                    + "#--!\nSize, Parent\n").getBytes("UTF-8"));
        }
        String lcm = PlanningWebApp.start() + "servlet/HspLCMServlet?application=TypeApp&lcm_migrationCtx=imp1&sso_token="
                + java.net.URLEncoder.encode(com.brinera.css.CSSSystem.getInstance(new java.util.HashMap(), null)
                        .authenticate(new java.util.HashMap(), "admin", "password").getToken(), "UTF-8")
                + "&artifact_query=" + java.net.URLEncoder.encode("<artifactList><resource displayName=\"Size\" artifactId=\"Size\" "
                        + "parentPath=\"" + path + "\" type=\"Attribute Dimension\"/></artifactList>", "UTF-8") + "&action=";
        for (String action : new String[] {"beginImport", "doImport", "endImport"}) {
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(lcm + action).openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.getOutputStream().write(zip.toByteArray());
            assertEquals(action, 200, con.getResponseCode());
        }
        try (java.sql.Connection con = repository("TypeApp"); java.sql.ResultSet rs = con.createStatement().executeQuery(
                "SELECT (SELECT COUNT(*) FROM HSP_ATTRIBUTE_MEMBER_BINDING WHERE MEMBER_ID = " + east + "), ATTRIBUTE_TYPE"
                + " FROM HSP_ATTRIBUTE_DIMENSION WHERE BASE_DIM_ID = " + objectId("TypeApp", "Size"))) {
            assertTrue(rs.next());
            assertEquals("assignments of East, type of Size", "0 1", rs.getInt(1) + " " + rs.getInt(2));
        }
    }

    /** The id of an application's object, read from its repository (the helper's run folder). */
    private static String objectId(String app, String name) throws Exception {
        String dir = new java.io.File(System.getProperty("hit.registry.file")).getParent();
        try (java.sql.Connection con = java.sql.DriverManager.getConnection("jdbc:h2:file:" + dir + "/" + app + ";MODE=Oracle", "sa", "");
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ?")) {
            ps.setString(1, name);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                assertTrue(name, rs.next());
                return rs.getString(1);
            }
        }
    }

    private static java.sql.Connection repository(String app) throws Exception {
        String dir = new java.io.File(System.getProperty("hit.registry.file")).getParent();
        return java.sql.DriverManager.getConnection("jdbc:h2:file:" + dir + "/" + app + ";MODE=Oracle", "sa", "");
    }

    private static boolean exists(String app, String name) throws Exception {
        try (java.sql.Connection con = repository(app);
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT 1 FROM HSP_OBJECT WHERE OBJECT_NAME = ?")) {
            ps.setString(1, name);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private static String udaId(String app, String value) throws Exception {
        try (java.sql.Connection con = repository(app);
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT UDA_ID FROM HSP_UDA WHERE UDA_VALUE = ?")) {
            ps.setString(1, value);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                assertTrue(value, rs.next());
                return rs.getString(1);
            }
        }
    }

    /**
     * Periods of the application's calendar: two renamed
     * through servlet/HspTPCalendar, an empty name refused; two dynamic time series enabled through
     * servlet/HspDynamicTimeSeriesServlet and shown again, a request without its dimension refused;
     * the smart-list evaluation order of Plan1 saved through servlet/HspEnumerationEvaluationOrder;
     * a summary period added over the quarters.
     */
    @Test
    public void editsPeriodsDynamicTimeSeriesAndEvaluationOrder() throws Exception {
        PlanningWebApp.createApplication("TimeApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("TimeApp");
        String jan = objectId("TimeApp", "Jan"), feb = objectId("TimeApp", "Feb"), mar = objectId("TimeApp", "Mar");
        String ytd = objectId("TimeApp", "Y-T-D"), qtd = objectId("TimeApp", "Q-T-D");
        c.post("servlet/HspTPCalendar", "Application", "TimeApp", "Action", "edit", "Dim", "34", "selectedMemberId", jan,
                "txtName", "January", "dataStorageType", "0", "plan1", "true");
        c.post("servlet/HspTPCalendar", "Application", "TimeApp", "Action", "edit", "Dim", "34", "selectedMemberId", feb,
                "txtName", "February", "dataStorageType", "0", "plan1", "true");
        String page = c.post("servlet/HspTPCalendar", "Application", "TimeApp", "Action", "edit", "Dim", "34",
                "selectedMemberId", mar, "txtName", "", "dataStorageType", "0", "plan1", "true");
        assertTrue(page, page.contains("class=\"message\""));
        String periods = members(c, "TimeApp", "34");
        assertTrue(periods, periods.contains("<li>January</li>") && periods.contains("<li>February</li>")
                && periods.contains("<li>Mar</li>") && !periods.contains("<li>Jan</li>"));

        page = c.post("servlet/HspDynamicTimeSeriesServlet?Dim=34", "Application", "TimeApp", "Action", "update", "Dim", "34",
                "dtsMemberSize", "2", "dts_member_id_0", ytd, "dts_generation_0", "1", "dts_enabled_0", "on",
                "dts_member_id_1", qtd, "dts_generation_1", "2", "dts_enabled_1", "on");
        assertTrue(page, page.contains("<li>Y-T-D 1</li>") && page.contains("<li>Q-T-D 2</li>"));
        page = c.post("servlet/HspDynamicTimeSeriesServlet", "Application", "TimeApp", "Action", "update", "dtsMemberSize", "1",
                "dts_member_id_0", qtd, "dts_generation_0", "3", "dts_enabled_0", "on");
        assertTrue(page, page.contains("class=\"message\"") && page.contains("<li>Q-T-D 2</li>"));

        c.post("servlet/HspEnumerationEvaluationOrder", "Application", "TimeApp", "ACTION", "SAVE", "SelectedPlanType", "1",
                "selectedDimsWithEnum", "33,32");
        page = c.get("Dimensions.jsp?Application=TimeApp&SelectPlanType=1");
        assertTrue(page, page.contains("<h2>Evaluation order</h2><ul><li>Entity</li><li>Account</li></ul>"));

        // A summary period over Q1 to Q4 is added as a new level under YearTotal: the selected
        // member is its first child, as the calendar page sends it; YearTotal itself is refused.
        String q1 = objectId("TimeApp", "Q1"), q4 = objectId("TimeApp", "Q4"), total = objectId("TimeApp", "YearTotal");
        page = c.post("servlet/HspTPCalendar", "Application", "TimeApp", "Action", "new", "Dim", "34", "selectedMemberId", total,
                "txtName", "Year1", "dataStorageType", "0", "plan1", "true", "sStartPeriod", q1, "sEndPeriod", q4);
        assertTrue(page, page.contains("class=\"message\""));
        c.post("servlet/HspTPCalendar", "Application", "TimeApp", "Action", "new", "Dim", "34", "selectedMemberId", q1,
                "txtName", "Year1", "dataStorageType", "0", "plan1", "true", "sStartPeriod", q1, "sEndPeriod", q4);
        periods = members(c, "TimeApp", "34");
        assertTrue(periods, periods.contains("<li>YearTotal</li><li>Year1</li><li>Q1</li>"));
        page = c.get("MemberPropEdit.jsp?Application=TimeApp&ACTION=EDIT&Dim=34&selectedMemberId=" + q4 + "&invokeFirst=true");
        assertTrue(page, page.contains("<li>parent: Year1</li>"));
    }

    /**
     * AddEditCalendar.jsp and EditYear.jsp send their own name as FROM_WHICH_PAGE, the page HspTPCalendar and
     * HspUDAManagement return to: a period renamed to another's name, and a year's UDA added twice, each from its page
     * as shown, come back to that page, the refusal shown there; a period's UDA form sends the action the page was opened
     * with (PERIODACTION), so a UDA added twice on a period lands on the page showing that period.
     */
    @Test
    public void periodAndYearSavesReturnToTheirPages() throws Exception {
        PlanningWebApp.createApplication("CalApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("CalApp");
        String period = "AddEditCalendar.jsp?Application=CalApp&Action=edit&Dim=34&selectedMemberId=" + objectId("CalApp", "Jan");
        String page = ViewsTest.submit(c, c.get(period), "servlet/HspTPCalendar", "txtName", "Feb");
        assertTrue(page, page.contains("<h1>AddEditCalendar</h1>") && page.contains("The object Feb already exists."));
        String year = "EditYear.jsp?Application=CalApp&Dim=38&selectedMemberId=" + objectId("CalApp", "FY27");
        page = ViewsTest.submit(c, c.get(year), "servlet/HspUDAManagement", "ACTION", "createUDA", "selectedUDAName", "YearUda");
        page += ViewsTest.submit(c, c.get(year), "servlet/HspUDAManagement", "ACTION", "createUDA", "selectedUDAName", "YearUda");
        assertTrue(page, page.indexOf("<h1>EditYear</h1>") != page.lastIndexOf("<h1>EditYear</h1>") && page.contains("The object YearUda already exists."));
        period = "AddEditCalendar.jsp?Application=CalApp&Action=edit&Dim=34&selectedMemberId=" + objectId("CalApp", "Mar");
        page = ViewsTest.submit(c, c.get(period), "servlet/HspUDAManagement", "ACTION", "createUDA", "selectedUDAName", "MarchUda");
        assertTrue(page, page.contains("name=\"txtName\" value=\"Mar\""));
        page = ViewsTest.submit(c, c.get(period), "servlet/HspUDAManagement", "ACTION", "createUDA", "selectedUDAName", "MarchUda");
        assertTrue(page, page.contains("name=\"txtName\" value=\"Mar\"") && page.contains("The object MarchUda already exists."));
    }

    /**
     * Two scenarios, one using the beginning balance and one not, keep it after a restart: a move
     * there, which saves both as loaded, leaves the flag of each in the repository.
     */
    @Test
    public void scenariosKeepTheBeginningBalanceAfterARestart() throws Exception {
        PlanningWebApp.createApplication("BegApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("BegApp");
        String[] scenario = {"Application", "BegApp", "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "Dim", "31",
            "selectedMemberId", "31", "dataStorageType", "0", "plan1", "true", "ScenarioName"};
        c.post("servlet/HspFlatDimManagement", with(scenario, "Opening", "useBegBal", "on"));
        c.post("servlet/HspFlatDimManagement", with(scenario, "Running"));
        PlanningWebApp.reload("BegApp");
        c = new PlanningWebApp.Client();
        c.logOn("BegApp");
        c.post("servlet/HspFlatDimManagement", "Application", "BegApp", "FLATDIMNAME", "27", "ACTION", "MOVEDOWN", "Dim", "31",
                "selectedMemberId", objectId("BegApp", "Opening"));
        try (java.sql.Connection con = repository("BegApp"); java.sql.ResultSet rs = con.createStatement().executeQuery(
                "SELECT O.OBJECT_NAME, S.USEBEGBAL FROM HSP_SCENARIO S JOIN HSP_OBJECT O ON O.OBJECT_ID = S.SCENARIO_ID "
                + "WHERE O.OBJECT_NAME IN ('Opening', 'Running') ORDER BY O.POSITION")) {
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(rs.getString(1) + " " + rs.getInt(2));
            }
            assertEquals(Arrays.asList("Running 0", "Opening 1"), rows);
        }
    }

    private static String[] with(String[] form, String... more) {
        String[] all = Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        return all;
    }

    /**
     * Each plan type's consolidation operator of an account and an entity saved from the member page (consolOp<n>) is
     * shown again after a fresh load of the repository, kept when posted as shown, and taken by the cubes' outlines.
     */
    @Test
    public void consolidationOperatorsKeptThroughAReload() throws Exception {
        PlanningWebApp.createApplication("OpApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("OpApp");
        String[][] members = {{"32", "Travel", "4", "2"}, {"33", "North", "1", "3"}};
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            String[] m = members[i];
            c.get("MemberPropEdit.jsp?Application=OpApp&ACTION=CREATECHILD&Dim=" + m[0] + "&selectedMemberId=" + m[0] + "&invokeFirst=true");
            ids[i] = idOf(c.post("servlet/HspDimensionMember", "Application", "OpApp", "ACTION", "CREATECHILD", "Dim", m[0],
                    "selectedMemberId", m[0], "memberName", m[1], "dataStorageType", "0", "plan1", "true", "plan2", "true",
                    "consolOp1", m[2], "consolOp2", m[3]));
        }
        PlanningWebApp.reload("OpApp");
        c = new PlanningWebApp.Client();
        c.logOn("OpApp");
        for (int i = 0; i < 2; i++) {
            String[] m = members[i];
            String view = "MemberPropEdit.jsp?Application=OpApp&ACTION=EDIT&Dim=" + m[0] + "&selectedMemberId=" + ids[i] + "&invokeFirst=true";
            String shown = "<input name=\"consolOp1\" value=\"" + m[2] + "\">", shown2 = "<input name=\"consolOp2\" value=\"" + m[3] + "\">";
            String page = c.get(view);
            assertTrue(page, page.contains(shown) && page.contains(shown2));
            c.post("servlet/HspDimensionMember", "Application", "OpApp", "ACTION", "EDIT", "Dim", m[0], "selectedMemberId", ids[i],
                    "memberName", m[1], "dataStorageType", "0", "plan1", "true", "plan2", "true", "consolOp1", m[2], "consolOp2", m[3]);
        }
        PlanningWebApp.reload("OpApp");
        c = new PlanningWebApp.Client();
        c.logOn("OpApp");
        String page = c.post("servlet/HspCubeCreation?Application=OpApp", "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=OpApp");
        }
        assertTrue(page, page.contains("State: succeeded"));
        for (String[] m : members) {
            assertEquals(m[1], Arrays.asList(m[2], m[3]), Arrays.asList(outlineConsolOp("Plan1", m[1]), outlineConsolOp("Plan2", m[1])));
        }
    }

    /**
     * With members audited, an account saved with the Average time balance (timeBalType 3) records it by its label in
     * HSP_AUDIT_RECORD; a cube refresh gives its outline member no UDA of that label.
     */
    @Test
    public void averageTimeBalanceAuditedByItsLabel() throws Exception {
        PlanningWebApp.createApplication("TbApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("TbApp");
        c.post("servlet/HspAuditing?Application=TbApp", "audOpt0", "");
        c.get("MemberPropEdit.jsp?Application=TbApp&ACTION=CREATECHILD&Dim=32&selectedMemberId=32&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", "TbApp", "ACTION", "CREATECHILD", "Dim", "32", "selectedMemberId", "32",
                "memberName", "Headcount", "dataStorageType", "0", "plan1", "true", "timeBalType", "3");
        try (java.sql.Connection con = repository("TbApp"); java.sql.ResultSet rs = con.createStatement().executeQuery(
                "SELECT NEW_VALUE FROM HSP_AUDIT_RECORD WHERE ID1 = 'Headcount' AND PROPERTY = 'Time Balance'")) {
            assertTrue(rs.next());
            assertEquals("Average", rs.getString(1));
        }
        String page = c.post("servlet/HspCubeCreation?Application=TbApp", "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=TbApp");
        }
        assertTrue(page, page.contains("State: succeeded"));
        Object outline = HspOlapStandIn.call("HspEssbaseOutlineAPI", "EssOpenOutline2", new Object[] {0L, "TbApp", "Plan1"});
        List<Object> udas = Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI", "GetUDAsForMember",
                new Object[] {outline, "Headcount"}));
        assertFalse(udas.toString(), udas.contains("Average"));
    }

    /** A member's consolidation operator in a cube's outline on the OLAP stand-in (it has no call that reads it). */
    private static String outlineConsolOp(String cube, String member) throws Exception {
        Object o = ((java.util.Map<?, ?>) field(HspOlapStandIn.class, null, "apps")).get("OpApp");
        o = ((java.util.Map<?, ?>) field(o.getClass(), o, "cubes")).get(cube);
        o = ((java.util.Map<?, ?>) field(o.getClass(), o, "members")).get(member);
        return String.valueOf(field(o.getClass(), o, "consolOp"));
    }

    private static Object field(Class<?> type, Object of, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /**
     * The dimensions page lists each dimension's root once: two custom dimensions added through
     * servlet/HspDimensionServlet, one given two members, and the built-in Entity, Account, Scenario and Period.
     */
    @Test
    public void listsEachDimensionRootOnce() throws Exception {
        PlanningWebApp.createApplication("RootApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("RootApp");
        for (String dim : new String[] {"Market", "Channel"}) {
            c.post("servlet/HspDimensionServlet", "Application", "RootApp", "Action", "addDim", "dimName", dim, "plan0", "1");
        }
        String market = objectId("RootApp", "Market");
        createChild(c, "RootApp", market, market, "East", "0");
        createChild(c, "RootApp", market, market, "West", "0");
        assertTrue(members(c, "RootApp", market), members(c, "RootApp", market).endsWith("<ul><li>Market</li><li>East</li><li>West</li>"));
        assertTrue(members(c, "RootApp", objectId("RootApp", "Channel")).endsWith("<ul><li>Channel</li>"));
        for (String[] dim : new String[][] {{"33", "Entity"}, {"32", "Account"}, {"31", "Scenario"}, {"34", "Period"}}) {
            String list = members(c, "RootApp", dim[0]);
            assertTrue(list, list.contains("<ul><li>" + dim[1] + "</li>") && list.indexOf(dim[1] + "<") == list.lastIndexOf(dim[1] + "<"));
        }
    }
}
