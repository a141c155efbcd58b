/*
 * Works on one application, DataApp, created once before the tests. It gets accounts Sales and
 * Costs, entity East, scenario Plan and version Final through HyperionPlanningBean.saveMember,
 * plus two forms, Source and Target, that differ only in version. Tests drive servlets with
 * PlanningWebApp.Client and check the pages, the values that a newly logged-on bean reads, or the
 * answers of raw HTTP posts to the hub and adapter servlets. Values, tables, mappings and members
 * saved by one test stay in DataApp for the tests after it, and test order is not fixed. save and
 * cell reach single cells by their row x column title.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspMDXDataQueryBuilder;
import com.brinera.planning.sql.HspFXTableInfo;

/**
 * Data, currencies and rates on an application made through the program
 * (PlanningWebApp.createApplication), with members added as the outline load does
 * (HyperionPlanningBean.saveMember).
 */
public class DataEntryTest {

    /**
     * Created by createApplication before any test; the helpers bean, form, save and cell are all
     * bound to it.
     */
    private static final String APP = "DataApp";

    /**
     * Runs once before the tests of this class; if it throws, none of them can pass.
     */
    @BeforeClass
    public static void createApplication() throws Exception {
        // This is the one-argument createApplication, unlike the multi-currency calls that pass a
        // currency and a flag.
        PlanningWebApp.createApplication(APP);
        HyperionPlanningBean bean = bean();
        // Sales and Costs get source plan type 1 and are also flagged for Plan2, where
        // reportMappings later reads the pushed values on a plan type 2 form.
        member(bean, "Account", "Sales", "Account", "HAL_SOURCE_PLAN_TYPE", "1", "HAL_PLAN_TYPE (Plan2)", "1");
        member(bean, "Account", "Costs", "Account", "HAL_SOURCE_PLAN_TYPE", "1", "HAL_PLAN_TYPE (Plan2)", "1");
        member(bean, "Entity", "East", "Entity");
        member(bean, "Scenario", "Plan", "Scenario");
        member(bean, "Version", "Final", "Version");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Source on BU Version_1 and Target on Final are the pair that copyData and copyVersion
        // move values between.
        form(c, "Source", "BU Version_1");
        form(c, "Target", "Final");
    }

    /**
     * Each call creates a new bean and logs on as admin to DataApp. Tests call it again after a
     * change so that they read what is stored now rather than what an earlier bean held.
     */
    private static HyperionPlanningBean bean() throws Exception {
        HyperionPlanningBean bean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome());
        bean.initialize();
        bean.login("localhost", "admin", "password", APP, "localhost");
        return bean;
    }

    private static void member(HyperionPlanningBean bean, String dim, String name, String parent, String... more) throws Exception {
        java.util.Properties p = new java.util.Properties();
        p.setProperty("HAL_MEMBER_NAME", name);
        p.setProperty("HAL_PARENT_NAME", parent);
        // more is read as pairs of property name and value; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < more.length; i += 2) {
            p.setProperty(more[i], more[i + 1]);
        }
        bean.saveMember(dim, p);
    }

    /** A form of Sales and Costs (rows 2 and 3) by BegBalance (column 1) for East, Plan, FY26 and the version. */
    private static void form(PlanningWebApp.Client c, String name, String version) throws Exception {
        // The form is created for plan type 1; only reportMappings asks for plan type 2.
        form(c, name, version, "1");
    }

    private static void form(PlanningWebApp.Client c, String name, String version, String planType) throws Exception {
        // A form takes three posts: CreateForm opens the wizard in folder 9, page 0 sets the name
        // and plan type, and page 1 lays out columns, rows, page and point of view, then saves.
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", name,
                "FORM_DESC", "", "PLAN_TYPE", planType);
        String page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1",
                "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance", "ROW_COUNT", "1", "ROW_DIM_1_0", "32",
                "ROW_MEMBERS_1_0", "Sales,Costs", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Plan", "POV_DIM_1_1", "35",
                "POV_MEMBERS_1_1", version, "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        // Any other answer, such as a refused name or member, fails the calling test at once.
        assertTrue(page, page.contains("The form has been saved."));
    }

    /** Opens the form and saves one value in the cell (as "2x1") through servlet/HspEnterData. */
    private static void save(PlanningWebApp.Client c, String form, String cell, String value) throws Exception {
        // Each save opens the form first, because the CI and GI_0 values it posts back come from
        // that page.
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=" + form);
        java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        // DC0 and DV0 may carry several cells, comma-joined, with the values joined by #HP#. For
        // example, 2x1,3x1 with 11#HP#22 sets 2x1 to 11 and 3x1 to 22.
        page = c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", form, "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", cell, "DV0", value);
        assertTrue(page, !page.contains("\"responseType\":\"-1\""));
    }

    private static String cell(PlanningWebApp.Client c, String form, String cell) throws Exception {
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=" + form);
        // This is the first td whose title is exactly the cell key. An empty cell gives an empty
        // string, while a cell missing from the page fails the assertion.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<td title=\"" + cell + "\">([^<]*)</td>").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    private static HspFXTableInfo fxTable(HyperionPlanningBean bean, String name) {
        // The search is linear and case-sensitive over the tables the bean reports, and returns
        // null when no name matches.
        for (HspFXTableInfo t : bean.GetFXTables()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** HspExchangeRateTable: two tables created, a duplicate name refused, one deleted. */
    @Test
    public void exchangeRateTables() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Tables are created by GETs that carry the action in the query string. RATES1 differs
        // from Rates1 only in case and is refused, so two tables result.
        String q = "servlet/HspExchangeRateTable?Application=" + APP + "&ACTION=CreateTable&InputDesc=d&InputName=";
        c.get(q + "Rates1");
        c.get(q + "Rates2");
        c.get(q + "RATES1");
        // A new bean reads the tables after the servlet has stored them.
        HyperionPlanningBean bean = bean();
        assertEquals(2, bean.GetFXTables().length);
        HspFXTableInfo one = fxTable(bean, "Rates1");
        HspFXTableInfo two = fxTable(bean, "Rates2");
        assertTrue(one != null && two != null);
        // The delete takes the table id in IDS; a further new bean must then miss Rates1 and still
        // find Rates2.
        c.get("servlet/HspExchangeRateTable?Application=" + APP + "&ACTION=deleteTable&IDS=" + one.getId());
        bean = bean();
        assertEquals(null, fxTable(bean, "Rates1"));
        assertTrue(fxTable(bean, "Rates2") != null);
    }

    /** HspFXTable of a new rate table (deleted again, the loaded table kept): average and end rates updated for Jan and Feb of FY26 read back. */
    @Test
    public void exchangeRatesUpdated() throws Exception {
        HyperionPlanningBean bean = bean();
        int id = bean.AddFXTable("Rates3", "d").getId();
        // t is fetched from the current database before DeleteFXTable runs, and the updates below
        // go to that loaded object after the delete.
        com.brinera.planning.sql.HspFXTable t = bean.getHspJS().getCurDB(bean.getSessionId()).GetFXTable(bean.getSessionId(), id);
        bean.DeleteFXTable(id);
        // Each value is addressed by two ids, a year name, a period name and a 1 or 2 telling the
        // period's two rates apart. Reads use the same five arguments; for example, Jan with 2
        // gives back 1.2.
        t.UpdateFXValue(1, 2, "FY26", "Jan", 1, 1.1);
        t.UpdateFXValue(1, 2, "FY26", "Jan", 2, 1.2);
        t.UpdateFXValue(1, 2, "FY26", "Feb", 1, 1.3);
        // A delta of 0 means each stored double must equal the written one exactly.
        assertEquals(1.1, t.GetFXValue(1, 2, "FY26", "Jan", 1), 0);
        assertEquals(1.2, t.GetFXValue(1, 2, "FY26", "Jan", 2), 0);
        assertEquals(1.3, t.GetFXValue(1, 2, "FY26", "Feb", 1), 0);
    }

    /** The cell content types cache (as HspCellContentTypesCacheFactory makes it): two cells of one block keep their own types. */
    @Test
    public void cellContentTypesOfOneBlock() throws Exception {
        // The block manager's dimensions, 32, 34 and 33, are in the same order that cells assigns
        // them. No loaders are given, so the cache holds only what setContentTypes puts into it.
        com.brinera.planning.sql.HspCellContentTypesCache cache = com.brinera.planning.sql.HspCellContentTypesCacheFactory.getInstance()
                .getCellContentTypesCache(new com.brinera.planning.db.HspCellContentsBlockManager(new int[] {32, 34, 33}), 1 << 20, 100,
                        new com.brinera.planning.sql.HspCellContentTypesCacheLoader[0]);
        // The two cells differ only in their first member and share the other two. Two entries
        // with different types show that the cache keeps one entry per cell, not one per block.
        HspFormCell[] sales = cells(50001, 50010, 50020), costs = cells(50002, 50010, 50020);
        cache.setContentTypes(sales, 1, 1);
        cache.setContentTypes(costs, 1, 2);
        assertEquals(1, cache.getContentTypes(sales, 1));
        assertEquals(2, cache.getContentTypes(costs, 1));
        assertEquals(2, cache.getNumEntries());
    }

    /** A cell of Account, Period and Entity (dimensions 32, 34, 33) by member ids. */
    private static HspFormCell[] cells(int... ids) {
        // ids are matched to dims by position, so more than three ids throw
        // ArrayIndexOutOfBoundsException.
        HspFormCell[] cells = new HspFormCell[ids.length];
        int[] dims = {32, 34, 33};
        for (int i = 0; i < ids.length; i++) {
            cells[i] = new HspFormCell();
            cells[i].setDimId(dims[i]);
            cells[i].setMbrId(ids[i]);
        }
        return cells;
    }

    /** HspCopyDataServlet: a dynamic member is refused; Costs of Plan, East, BegBalance copied from BU Version_1
     * to Final, where the form on Final shows it. */
    @Test
    public void copyData() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // The static part fixes Plan, East, BegBalance and Account; the version is the dynamic
        // part, copied from BU Version_1 to Final.
        String[] fixed = { "Application", APP, "ACTION", "COPY_DATA", "ptBox", "1", "STATIC_DIM_COUNT", "4",
                "STATIC_DIM_SEL_0", "31", "STATIC_DIM_TXT_0", "Plan", "STATIC_DIM_SEL_1", "33", "STATIC_DIM_TXT_1", "East",
                "STATIC_DIM_SEL_2", "34", "STATIC_DIM_TXT_2", "BegBalance", "STATIC_DIM_SEL_3", "32", "STATIC_DIM_TXT_3", "Account",
                "DYNAMIC_DIM_0_VIS", "1", "DYNAMIC_DIM_HIDDEN_0", "35", "DYNAMIC_MEMBER_SOURCE_0", "BU Version_1",
                "DYNAMIC_MEMBER_TARGET_0", "Final" };
        String page = c.post("servlet/HspCopyDataServlet", fixed);
        // The first selection names Account, which the servlet refuses for its dynamic storage
        // before anything is copied.
        assertTrue(page, page.contains("Account has a Dynamic Data Storage property"));
        // 3x1 is Costs by BegBalance on Source, since rows 2 and 3 are Sales and Costs.
        save(c, "Source", "3x1", "22");
        // fixed holds 32 entries, so length - 9 is index 23: the Account value after
        // STATIC_DIM_TXT_3. It is replaced by Costs in place.
        fixed[fixed.length - 9] = "Costs";
        page = c.post("servlet/HspCopyDataServlet", fixed);
        assertTrue(page, page.contains("The Data has been successfully copied"));
        // Target is the same layout on Final, so its 3x1 shows the copied value.
        assertEquals("22", cell(c, "Target", "3x1"));
    }

    /**
     * HspCopyDataServlet with supporting detail: the detail saved on Sales and Costs of Jan (Current, BU Version_1) is
     * read back on Final.
     */
    @Test
    public void copyDataWithSupportingDetail() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Each pair is a form name and its version. These forms are on Current and Jan, unlike
        // Source and Target, so the values of other tests do not overlap here.
        for (String[] f : new String[][] {{"SdSource", "BU Version_1"}, {"SdTarget", "Final"}}) {
            c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", f[0], "PLAN_TYPE", "1");
            c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                    "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales,Costs", "PAGE_COUNT", "1",
                    "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                    "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", f[1], "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        }
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=SdSource");
        java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        // The SupportingDetail action names grid 0 and two cells by Y row and X column, rows 2 and
        // 3 of column 1, before the save posts the detail for them.
        c.post("servlet/HspEnterData", "Application", APP, "Action", "SupportingDetail", "Form", "SdSource", "CI", ci.group(1),
                "SG", "0", "Y1", "2", "X1", "1", "Y2", "3", "X2", "1");
        // One detail row labelled Travel is posted, with one value per selected cell: 5 for Sales
        // and 7 for Costs.
        c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", "SdSource", "CI", ci.group(1), "NumberDataGrids", "1",
                "GI_0", gi.group(1), "SupportingDetailRows", "1", "SupportingDetailCols", "2", "l0", "Travel", "d0x0", "5", "d0x1", "7");
        // With CopySupportingDetails on, the detail is copied as well as the values.
        page = c.post("servlet/HspCopyDataServlet", "Application", APP, "ACTION", "COPY_DATA", "ptBox", "1", "CopySupportingDetails", "on",
                "STATIC_DIM_COUNT", "4", "STATIC_DIM_SEL_0", "31", "STATIC_DIM_TXT_0", "Current", "STATIC_DIM_SEL_1", "33", "STATIC_DIM_TXT_1", "East",
                "STATIC_DIM_SEL_2", "34", "STATIC_DIM_TXT_2", "Jan", "STATIC_DIM_SEL_3", "32", "STATIC_DIM_TXT_3", "Sales,Costs",
                "DYNAMIC_DIM_0_VIS", "1", "DYNAMIC_DIM_HIDDEN_0", "35", "DYNAMIC_MEMBER_SOURCE_0", "BU Version_1", "DYNAMIC_MEMBER_TARGET_0", "Final");
        assertTrue(page, page.contains("The Data has been successfully copied"));
        HyperionPlanningBean bean = bean();
        // A new bean reads the detail of SdTarget's cells (2,1) and (3,1). Index 0 must hold
        // Sales' Travel 5 and index 1 Costs' Travel 7.
        com.brinera.planning.sql.HspColumnDetail[] details = bean.getSupportingDetail(bean.getDataGrid("SdTarget", null, null, false, false),
                2, 1, 3, 1, true).getColumnDetailArray();
        assertEquals("Travel 5", details[0].getDetail()[0].getLabel() + " " + details[0].getDetail()[0].getValue());
        assertEquals("Travel 7", details[1].getDetail()[0].getLabel() + " " + details[1].getDetail()[0].getValue());
    }

    /**
     * HspCopyDataServlet in a multi-currency application (cubes refreshed), its forms on Local:
     * Sales and Costs of East, Jan saved on BU Version_1 (HSP_InputValue) and copied to Final both show on Final.
     */
    @Test
    public void copyDataInMultiCurrencyApplication() throws Exception {
        String app = "CopyCur";
        // A second, multi-currency application is used, so its members and the bean login are set
        // up inline rather than through APP's helpers.
        PlanningWebApp.createApplication(app, "USD", true);
        HyperionPlanningBean bean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome());
        bean.initialize();
        bean.login("localhost", "admin", "password", app, "localhost");
        member(bean, "Account", "Sales", "Account", "HAL_SOURCE_PLAN_TYPE", "1");
        member(bean, "Account", "Costs", "Account", "HAL_SOURCE_PLAN_TYPE", "1");
        member(bean, "Entity", "East", "Entity");
        member(bean, "Version", "Final", "Version");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        for (String[] f : new String[][] {{"CurSource", "BU Version_1"}, {"CurTarget", "Final"}}) {
            c.post("servlet/HspFormManagement", "Application", app, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", f[0], "PLAN_TYPE", "1");
            // Four point-of-view dimensions are used here; the fourth (37) is set to Local.
            String saved = c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                    "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales,Costs", "PAGE_COUNT", "1",
                    "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East", "POV_COUNT", "4", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                    "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", f[1], "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26",
                    "POV_DIM_1_3", "37", "POV_MEMBERS_1_3", "Local");
            assertTrue(saved, saved.contains("The form has been saved."));
        }
        // The cubes are refreshed before data entry. The poll waits at most 60 times 500 ms and,
        // unlike refreshedCubes, asserts nothing about the outcome.
        String page = c.post("servlet/HspCubeCreation?Application=" + app, "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=" + app);
        }
        page = c.get("EnterData.jsp?Application=" + app + "&Form=CurSource");
        java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        // Both cells are saved in one post: 2x1 gets 5 and 3x1 gets 7.
        c.post("servlet/HspEnterData", "Application", app, "Action", "Save", "Form", "CurSource", "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1,3x1", "DV0", "5#HP#7");
        page = c.post("servlet/HspCopyDataServlet", "Application", app, "ACTION", "COPY_DATA", "ptBox", "1",
                "STATIC_DIM_COUNT", "4", "STATIC_DIM_SEL_0", "31", "STATIC_DIM_TXT_0", "Current", "STATIC_DIM_SEL_1", "33", "STATIC_DIM_TXT_1", "East",
                "STATIC_DIM_SEL_2", "34", "STATIC_DIM_TXT_2", "Jan", "STATIC_DIM_SEL_3", "32", "STATIC_DIM_TXT_3", "Sales,Costs",
                "DYNAMIC_DIM_0_VIS", "1", "DYNAMIC_DIM_HIDDEN_0", "35", "DYNAMIC_MEMBER_SOURCE_0", "BU Version_1", "DYNAMIC_MEMBER_TARGET_0", "Final");
        assertTrue(page, page.contains("The Data has been successfully copied"));
        page = c.get("EnterData.jsp?Application=" + app + "&Form=CurTarget");
        // Both values must show on Final's form in the same cells.
        assertTrue(page, page.contains("<td title=\"2x1\">5</td>") && page.contains("<td title=\"3x1\">7</td>"));
    }

    /** HspClearCellDetailsServlet: the selection checked (VALIDATE_CLEAR_QUERY), then cleared. */
    @Test
    public void clearCellDetails() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // A clear posted with no selection validated in the session only shows the page, with no
        // success message.
        String page = c.post("servlet/HspClearCellDetailsServlet", "Application", APP, "ACTION", "CLEAR_CELL_DETAILS");
        assertTrue(page, page.contains("<h1>ClearCellDetails</h1>") && !page.contains("successfully cleared"));
        // The selection, Sales by East for plan type 1 with cell text, is validated first; the
        // clear that follows in the same session acts on it.
        page = c.post("servlet/HspClearCellDetailsServlet", "Application", APP, "ACTION", "VALIDATE_CLEAR_QUERY", "PlanType", "1",
                "ClearCellText", "on", "DIM_COUNT", "2", "DIM_SEL_0", "32", "DIM_TXT_0", "Sales", "DIM_SEL_1", "33", "DIM_TXT_1", "East");
        assertTrue(page, page.contains("<h1>ValidateClearCellDetails</h1>"));
        page = c.post("servlet/HspClearCellDetailsServlet", "Application", APP, "ACTION", "CLEAR_CELL_DETAILS", "ClearEssbaseValue", "true");
        assertTrue(page, page.contains("The Cell details have been successfully cleared."));
    }

    /**
     * Account annotations (the form option ACCOUNT_ANNOTATIONS) of Sales saved through servlet/HspEnterData (ChangeADesc, then
     * Save) on the form's two pages, East and West: after a fresh load of the repository, each page's spreadsheet
     * (HspExcelGrid) shows its own text only.
     */
    @Test
    public void accountAnnotationsKeptForEachEntity() throws Exception {
        // West is added here so that the form's page can offer East and West.
        member(bean(), "Entity", "West", "Entity");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Notes", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "BegBalance", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Sales", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East,West", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Plan",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        // The form is reopened by the id that FormsTest.formId finds on the management page.
        // Wizard page 2 then turns on account annotations.
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID",
                FormsTest.formId(c.get("FormManagement.jsp?Application=" + APP), "Notes"));
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0",
                "ACCOUNT_ANNOTATIONS", "true");
        for (String entity : new String[] {"East", "West"}) {
            // HspEnterDataHelper opens the form on the chosen page member. One pattern captures CI
            // and then GI_0, so CI must come first in the page.
            String page = c.post("servlet/HspEnterDataHelper", "Application", APP, "Form", "Notes", "Page", entity);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"[\\s\\S]*name=\"GI_0\" value=\"(\\d+)\"")
                    .matcher(page);
            assertTrue(page, page.contains("<h2>Notes " + entity) && m.find());
            // ChangeADesc sets the text of row 2, Sales, to Eastern or Western. The Save that
            // follows posts a value of 1 with it.
            c.post("servlet/HspEnterData", "Application", APP, "Form", "Notes", "CI", m.group(1), "Action", "ChangeADesc", "G", "0",
                    "R2", "2", "Value", entity + "ern");
            c.post("servlet/HspEnterData", "Application", APP, "Form", "Notes", "CI", m.group(1), "Action", "Save",
                    "NumberDataGrids", "1", "GI_0", m.group(2), "DC0", "2x1", "DV0", "1");
        }
        // After the reload the same client logs on again before the sheets are fetched.
        PlanningWebApp.reload(APP);
        c.logOn(APP);
        // Each row holds the page, the text that must appear between > and <, and the other page's
        // text, which must not appear.
        for (String[] page : new String[][] {{"East", "Eastern", "Western"}, {"West", "Western", "Eastern"}}) {
            String sheet = c.get("servlet/HspExcelGrid?Application=" + APP + "&Form=Notes&Page=" + page[0]);
            assertTrue(sheet, sheet.contains(">" + page[1] + "<") && !sheet.contains(page[2]));
        }
    }

    /** HspAdHocOptionsServlet: the user's ad hoc options saved and shown again in another session. */
    @Test
    public void adHocOptions() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Both labels and the currency precision range are posted together, then read back by a
        // second client with its own session.
        c.post("servlet/HspAdHocOptionsServlet", "Application", APP, "ADHOC_MISSING_NODATA", "#Empty", "ADHOC_NOACCESS", "#NoAcc",
                "PRECISION_CURRENCY_MIN", "2", "PRECISION_CURRENCY_MAX", "4");
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn(APP);
        String page = other.get("AdhocOptions.jsp?Application=" + APP);
        assertTrue(page, page.contains("<li>Missing: #Empty</li><li>No access: #NoAcc</li>") && page.contains("<li>Currency precision: 2 to 4</li>"));
    }

    /** HspAdHocOptionsServlet: options posted without the label texts keep them, and later options are saved too. */
    @Test
    public void adHocOptionsSavedAfterAPostWithoutLabels() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspAdHocOptionsServlet", "Application", APP, "ADHOC_MISSING_NODATA", "#Gap", "ADHOC_NOACCESS", "#Shut");
        // This post carries no labels; the third post's page must still show the #Shut that was
        // kept.
        c.post("servlet/HspAdHocOptionsServlet", "Application", APP, "PRECISION_CURRENCY_MAX", "3");
        String page = c.post("servlet/HspAdHocOptionsServlet", "Application", APP, "ADHOC_MISSING_NODATA", "#Void",
                "ADHOC_NOACCESS", "#Shut", "PRECISION_CURRENCY_MAX", "5");
        // The minimum reads 0 after these posts, none of which carries PRECISION_CURRENCY_MIN.
        assertTrue(page, page.contains("<li>Missing: #Void</li><li>No access: #Shut</li>") && page.contains("<li>Currency precision: 0 to 5</li>"));
    }

    /** HspManageCurrencyConversion: an unknown currency refused; the scripts generated and saved to both cubes. */
    @Test
    public void currencyConversion() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // The cubes are made on the OLAP stand-in when a form of their plan type is first opened.
        for (int planType = 1; planType <= 2; planType++) {
            c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Cube" + planType,
                    "FORM_DESC", "", "PLAN_TYPE", Integer.toString(planType));
            c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1",
                    "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance", "ROW_COUNT", "1", "ROW_DIM_1_0", "32",
                    "ROW_MEMBERS_1_0", "Sales", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East",
                    "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Plan", "POV_DIM_1_1", "35",
                    "POV_MEMBERS_1_1", "Final", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
            c.get("EnterData.jsp?Application=" + APP + "&Form=Cube" + planType);
        }
        // q's last entry is the value of InputCurrency. XYZ is refused, then USD replaces it in
        // place and the same post succeeds. InputVersion names two versions joined by a comma.
        String[] q = { "Application", APP, "ACTION", "SAVE", "SaveVal", "true", "InputName", "CurConv", "InputScenario", "Plan",
                "InputVersion", "BU Version_1,Final", "radiobutton", "1", "InputCurrency", "XYZ" };
        String page = c.post("servlet/HspManageCurrencyConversion", q);
        assertTrue(page, page.contains("Invalid members found"));
        q[q.length - 1] = "USD";
        page = c.post("servlet/HspManageCurrencyConversion", q);
        assertTrue(page, page.contains("The currency conversion calc scripts were generated and saved."));
    }

    /** HspUpdateButton: the user that Migrate.jsp keeps is logged on; a wrong password goes back to the log-on page. */
    @Test
    public void updateButton() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        // The password passes through PlanningWebApp.webPassword before it goes onto the query
        // string. HspUpdateButton then validates the user that Migrate.jsp kept.
        c.get("Migrate.jsp?Application=" + APP + "&Username=admin&Password=" + PlanningWebApp.webPassword("wrong"));
        String page = c.post("servlet/HspUpdateButton", "validate", "true");
        assertTrue(page, page.contains("<h1>Log On</h1>"));
        c.get("Migrate.jsp?Application=" + APP + "&Username=admin&Password=" + PlanningWebApp.webPassword("password"));
        page = c.post("servlet/HspUpdateButton", "validate", "true");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>") && page.contains("<h2>User</h2>admin"));
    }

    /** HspCopyVersion: a copy onto the same version is refused; East's BU Version_1 copied to Final,
     * where the form on Final shows the value saved on BU Version_1. */
    @Test
    public void copyVersion() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        // Copying onto the same version is refused before anything is copied.
        String page = c.post("servlet/HspCopyVersion", "Application", APP, "Scenario", "Plan", "CopyFrom", "BU Version_1",
                "CopyTo", "BU Version_1", "List2", "East");
        assertTrue(page, page.contains("The source and destination versions cannot be the same."));
        // Sales by BegBalance on Source gets 11 before East's BU Version_1 is copied to Final.
        save(c, "Source", "2x1", "11");
        page = c.post("servlet/HspCopyVersion", "Application", APP, "Scenario", "Plan", "CopyFrom", "BU Version_1",
                "CopyTo", "Final", "List2", "East");
        assertTrue(page, page.contains("The version has been successfully copied."));
        assertEquals("11", cell(c, "Target", "2x1"));
    }

    /** Creates the cubes' outlines on the OLAP server (HspCubeCreation RefreshCube); gives the client. */
    private static PlanningWebApp.Client refreshedCubes() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspCubeCreation?Application=" + APP, "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=" + APP);
        }
        // Unlike the inline polls, this one asserts State: succeeded, so a build still running
        // after 60 polls fails the calling test.
        assertTrue(page, page.contains("State: succeeded"));
        return c;
    }

    /** Starts a mapping in a new session and saves it (HspReportAppMapping SAVE_RAM); gives the page. */
    private static String saveMapping(String server, String name) throws Exception {
        // Each mapping is made in a new session, so the tab state from an earlier mapping does not
        // carry over.
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String q = "servlet/HspReportAppMapping?Application=" + APP;
        // The posts must go in order: CREATE_CUBELINK on tab 1, NAVIGATE_TABS from tab 1 to 2
        // carrying the fields, then SAVE_RAM on tab 3. The fields map plan type 1 to cube Plan2 of
        // APP on the given server.
        c.post(q, "ACTION", "CREATE_CUBELINK", "TAB", "1");
        c.post(q, "ACTION", "NAVIGATE_TABS", "PreviousTab", "1", "TAB", "2", "isEdit", "", "EssbaseServerId", server,
                "ReportingAppName", APP, "ReportingCubeName", "Plan2", "PLANTYPE", "1", "ReportAppMapingName", name,
                "ReportAppMappingDescription", "");
        return c.post(q, "ACTION", "SAVE_RAM", "TAB", "3", "isEdit", "");
    }

    /**
     * HspReportAppMapping: once the cubes exist (a refresh), an OLAP server is added and its
     * application's cubes listed (the application's own server is listed as its default); Plan1 mapped to Plan2 twice, a name used again refused; one
     * mapping deleted; the other's data pushed (DATA_MOVE), and a Plan2 form shows the values
     * saved on a Plan1 form.
     */
    @Test
    public void reportMappings() throws Exception {
        PlanningWebApp.Client c = refreshedCubes();
        String page;
        String q = "servlet/HspReportAppMapping?Application=" + APP;
        // The server is added with admin's credentials before the list is requested.
        c.post(q, "ACTION", "ADD_ESSBASE_SERVER", "EVENT", "SaveEssbaseServer", "EssServer", "localhost", "user", "admin",
                "password", "password");
        page = c.get(q + "&ACTION=GetEssbaseServers");
        // An entry such as ["Default:localhost","",true,0,"12" matches, with or without the
        // Default: prefix, and 12 is captured as the server id.
        java.util.regex.Matcher server = java.util.regex.Pattern.compile("\\[\"(?:Default:)?localhost\",\"\",true,0,\"(\\d+)\"").matcher(page);
        assertTrue(page, server.find());
        page = c.get(q + "&ACTION=GetEssbaseCubes&EssbaseServerId=" + server.group(1) + "&EssbaseAppId=" + APP);
        assertTrue(page, page.contains("[\"Plan1\",\"BSO\"") && page.contains("[\"Plan2\",\"BSO\""));

        assertTrue(saveMapping(server.group(1), "Map1").contains("status: Success"));
        // Mapping names compare without case, so MAP1 is refused after Map1.
        page = saveMapping(server.group(1), "MAP1");
        assertTrue(page, page.contains("The application mapping MAP1 already exists."));
        assertTrue(saveMapping(server.group(1), "Map2").contains("status: Success"));
        page = c.get("ManageReportAppMapping.jsp?Application=" + APP);
        // The management page lists each mapping as id, name and application.cube; Map1's id is
        // captured for the delete.
        java.util.regex.Matcher map1 = java.util.regex.Pattern.compile("<li>(\\d+): Map1 \\(" + APP + ".Plan2\\)</li>").matcher(page);
        assertTrue(page, map1.find() && page.contains(": Map2 (" + APP + ".Plan2)</li>"));
        page = c.post(q, "ACTION", "DELETE_CUBELINK", "CubeLinkDeleteList", map1.group(1));
        assertTrue(page, !page.contains(": Map1 (") && page.contains(": Map2 (" + APP + ".Plan2)</li>"));

        // Sales gets 11 and Costs 22 on Source, a Plan1 form, before the push.
        save(c, "Source", "2x1,3x1", "11#HP#22");
        // map2 searches the page returned by the delete, which still lists Map2.
        java.util.regex.Matcher map2 = java.util.regex.Pattern.compile("<li>(\\d+): Map2 ").matcher(page);
        assertTrue(map2.find());
        page = c.post(q, "ACTION", "DATA_MOVE", "CubeLinkId", map2.group(1), "ClearAndPushDataValue", "false");
        assertTrue(page, page.contains("The data was pushed to the reporting application successfully."));
        // A plan type 2 form on BU Version_1 with Source's layout reads the pushed values in the
        // same cells.
        form(c, "Report", "BU Version_1", "2");
        assertEquals("11", cell(c, "Report", "2x1"));
        assertEquals("22", cell(c, "Report", "3x1"));
    }

    /**
     * CreateReportAppMapping.jsp opened as EDIT_CUBELINK sends it (Tab, isEdit Edit) carries the mapping's first tab filled from
     * it: a description changed on the page and posted as shown (UPDATE_RAM) is saved, the name kept.
     */
    @Test
    public void reportMappingEditedFromItsPage() throws Exception {
        PlanningWebApp.Client c = refreshedCubes();
        String q = "servlet/HspReportAppMapping?Application=" + APP;
        c.post(q, "ACTION", "ADD_ESSBASE_SERVER", "EVENT", "SaveEssbaseServer", "EssServer", "localhost", "user", "admin", "password", "password");
        java.util.regex.Matcher server = java.util.regex.Pattern.compile("\\[\"(?:Default:)?localhost\",\"\",true,0,\"(\\d+)\"")
                .matcher(c.get(q + "&ACTION=GetEssbaseServers"));
        assertTrue(server.find());
        saveMapping(server.group(1), "MapEdited");
        String manage = c.get("ManageReportAppMapping.jsp?Application=" + APP), a = "servlet/HspReportAppMapping";
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("<li>(\\d+): MapEdited ").matcher(manage);
        assertTrue(manage, id.find());
        // ViewsTest.submit is given the page to start from and the fields to set. The edit page
        // returned here is the one passed to the UPDATE_RAM submit, which changes only the
        // description.
        String page = ViewsTest.submit(c, manage, a, "ACTION", "EDIT_CUBELINK", "CubeLinkId", id.group(1), "TAB", "1");
        ViewsTest.submit(c, page, a, "ACTION", "UPDATE_RAM", "ReportAppMappingDescription", "Edited on its page");
        // The edit page is reopened from the management page and must show the new description and
        // the unchanged name.
        page = ViewsTest.submit(c, manage, a, "ACTION", "EDIT_CUBELINK", "CubeLinkId", id.group(1), "TAB", "1");
        assertTrue(page, page.contains("name=\"ReportAppMappingDescription\" value=\"Edited on its page\"")
                && page.contains("name=\"ReportAppMapingName\" value=\"MapEdited\""));
    }

    /**
     * ManageReportAppMapping.jsp sends the first tab (TAB 1) with EDIT_CUBELINK, the tab on which HspReportAppMapping loads
     * the mapping for its page: of two mappings edited from it as shown, one renamed and one given a description, only that
     * field moves.
     */
    @Test
    public void reportMappingsEditedFromTheManagePageAsShown() throws Exception {
        PlanningWebApp.Client c = refreshedCubes();
        String a = "servlet/HspReportAppMapping", manage = "ManageReportAppMapping.jsp?Application=" + APP;
        c.post(a + "?Application=" + APP, "ACTION", "ADD_ESSBASE_SERVER", "EVENT", "SaveEssbaseServer", "EssServer", "localhost",
                "user", "admin", "password", "password");
        String server = FormsTest.find(c.get(a + "?Application=" + APP + "&ACTION=GetEssbaseServers"),
                "\\[\"(?:Default:)?localhost\",\"\",true,0,\"(\\d+)\"");
        // Each row holds the mapping to create, the field to change, its new value, and then the
        // name and description expected after the edit. For example, MapShownA is renamed
        // MapShownRenamed and keeps an empty description.
        String[][] edits = {{"MapShownA", "ReportAppMapingName", "MapShownRenamed", "MapShownRenamed", ""},
                {"MapShownB", "ReportAppMappingDescription", "Shown on B", "MapShownB", "Shown on B"}};
        for (String[] e : edits) {
            saveMapping(server, e[0]);
            String id = FormsTest.find(c.get(manage), "<li>(\\d+): " + e[0] + " ");
            String page = ViewsTest.submit(c, c.get(manage), a, "ACTION", "EDIT_CUBELINK", "CubeLinkId", id);
            ViewsTest.submit(c, page, a, "ACTION", "UPDATE_RAM", e[1], e[2]);
            page = ViewsTest.submit(c, c.get(manage), a, "ACTION", "EDIT_CUBELINK", "CubeLinkId", id);
            // The name, description and cube fields are matched as one string across paragraphs,
            // so they must be adjacent and in this order, along with the server, plan type and
            // application.
            assertTrue(page, page.contains("name=\"EssbaseServerId\" value=\"" + server + "\"") && page.contains("name=\"PLANTYPE\" value=\"1\"")
                    && page.contains("name=\"ReportingAppName\" value=\"" + APP + "\"") && page.contains("name=\"ReportAppMapingName\" value=\""
                    + e[3] + "\"></p>\n<p>ReportAppMappingDescription <input name=\"ReportAppMappingDescription\" value=\"" + e[4]
                    + "\"></p>\n<p>ReportingCubeName <input name=\"ReportingCubeName\" value=\"Plan2\""));
        }
    }

    private static String adminToken() throws Exception {
        // The admin token from CSSSystem's authenticate is what the hub and adapter requests
        // carry, as sso_token or as the sso-token header.
        return com.brinera.css.CSSSystem.getInstance(new java.util.HashMap(), null)
                .authenticate(new java.util.HashMap(), "admin", "password").getToken();
    }

    /** Posts the body to the path with the headers; gives the connection, its answer read by {@link #read}. */
    private static java.net.HttpURLConnection post(String path, String contentType, String body, String... headers) throws Exception {
        // PlanningWebApp.start() gives the base URL the path is appended to.
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(PlanningWebApp.start() + path).openConnection();
        con.setRequestProperty("Content-Type", contentType);
        // Headers come in name and value pairs; a trailing unpaired entry is skipped by the i + 1
        // < length test.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            con.setRequestProperty(headers[i], headers[i + 1]);
        }
        con.setDoOutput(true);
        // The body is written as UTF-8 and the stream closed; the answer is left for read.
        try (java.io.OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return con;
    }

    private static String read(java.net.HttpURLConnection con) throws Exception {
        // For a status of 400 or more the body comes from the error stream, which may be null, and
        // then an empty string is returned.
        try (java.io.InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream()) {
            return in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String transfer(String action, String version, String rows, String values) throws Exception {
        String e = "UTF-8";
        // The body is form-encoded. Because pov and rows are URL-encoded, = and ; become %3D and
        // %3B, which is why a caller can replace Scenario%3DPlan. values is left out when null.
        // For example, rows Sales,Costs gives rows=Account%3DSales%2CCosts.
        return "project=" + APP + "&datasource=Plan1&action=" + action + "&sso_token=" + java.net.URLEncoder.encode(adminToken(), e)
                + "&pov=" + java.net.URLEncoder.encode("Scenario=Plan;Version=" + version + ";Entity=East;Year=FY26", e)
                + "&rows=" + java.net.URLEncoder.encode("Account=" + rows, e) + "&columns=Period%3DJan"
                + (values == null ? "" : "&values=" + java.net.URLEncoder.encode(values, e));
    }

    /**
     * HspDataTransfer (the hub's grid requests): Sales and Costs of Jan written to Final
     * (set-data-grid) and read back (get-data-grid); a member that is not in the outline moves
     * no data, which the error headers tell.
     */
    @Test
    public void dataTransfer() throws Exception {
        // The values 5 and 6 go to Sales and Costs in row order; no error header may be set.
        java.net.HttpURLConnection con = post("servlet/HspDataTransfer", "application/x-www-form-urlencoded",
                transfer("set-data-grid", "Final", "Sales,Costs", "5;6"));
        assertEquals(null, con.getHeaderField("Interop-Data-Error-Code"));
        // read drains the answer before the next request.
        read(con);
        con = post("servlet/HspDataTransfer", "application/x-www-form-urlencoded", transfer("get-data-grid", "Final", "Sales,Costs", null));
        String answer = read(con);
        // The grid comes back as CSV, with Account,Jan as the header and the values as doubles.
        assertTrue(answer, answer.contains("Account,Jan") && answer.contains("Sales,5.0") && answer.contains("Costs,6.0"));
        // BASE of a member that is not in the outline adds no rows; the other rows are still read.
        con = post("servlet/HspDataTransfer", "application/x-www-form-urlencoded", transfer("get-data-grid", "Final", "Sales,BASE(Nope)", null));
        answer = read(con);
        assertTrue(answer, con.getHeaderField("Interop-Data-Error-Code") == null && answer.contains("Sales,5.0"));
        // Nope alone yields no rows, so the grid_error code is set and the text begins with the
        // no-data message.
        con = post("servlet/HspDataTransfer", "application/x-www-form-urlencoded", transfer("get-data-grid", "Final", "Nope", null));
        read(con);
        assertEquals("grid_error", con.getHeaderField("Interop-Data-Error-Code"));
        assertTrue(con.getHeaderField("Interop-Data-Error-Text"), con.getHeaderField("Interop-Data-Error-Text").startsWith("No data was transferred."));
    }

    /**
     * HspDataTransfer on the Scenario dimension's root in a target version, whose valid periods and
     * years the scenario check cannot tell: the cell is read-only, so the value sent is not written.
     */
    @Test
    public void dataTransferKeepsScenarioRootReadOnly() throws Exception {
        // Top is a target version added here by saveMember.
        member(bean(), "Version", "Top", "Version", "HAL_VERSION_TYPE", "target");
        java.net.HttpURLConnection con = post("servlet/HspDataTransfer", "application/x-www-form-urlencoded",
                transfer("set-data-grid", "Top", "Sales", "9").replace("Scenario%3DPlan", "Scenario%3DScenario"));
        read(con);
        con = post("servlet/HspDataTransfer", "application/x-www-form-urlencoded",
                transfer("get-data-grid", "Top", "Sales", null).replace("Scenario%3DPlan", "Scenario%3DScenario"));
        String answer = read(con);
        assertTrue(answer, answer.contains("Account,Jan") && !answer.contains("Sales,9.0"));
    }

    /**
     * PlanningDMEAdapter: a cell list of Jan on BU Version_1 submitted (set-cell-list, loaded
     * into the cube) and queried back (get-cell-list: a data export of the query's members, read
     * from the OLAP server as a text object); a bad submission is a fatal error.
     */
    @Test
    public void dmeAdapterSubmitsAndQueriesCells() throws Exception {
        refreshedCubes();
        // The headers carry the token, project, source and action. Only the last entry is swapped
        // to change the action between requests.
        String[] headers = { "sso-token", adminToken(), "Interop-Project", APP, "Interop-Data-Source", "Plan1", "Interop-Data-Action",
                "set-cell-list" };
        // The set-cell-list body holds a blank line, the dimension header, and then one line per
        // cell ending in its value.
        String answer = read(post("servlet/PlanningDMEAdapter", "text/plain", "\nPeriod,Year,Scenario,Version,Entity,Account\n"
                + "Jan,FY26,Plan,BU Version_1,East,Sales,7\nJan,FY26,Plan,BU Version_1,East,Costs,8\n", headers));
        assertTrue(answer, answer.contains("NUM_ERRORS:0") && answer.contains("NUM_FATAL_ERRORS:0"));
        headers[headers.length - 1] = "get-cell-list";
        // The query asks for Sales and Costs as rows, with Plan, BU Version_1, East, FY26 and Jan
        // as point of view.
        answer = read(post("servlet/PlanningDMEAdapter", "text/xml", "<query><edge name=\"rows\"><segment name=\"s1\">"
                + "<member dimension=\"Account\" name=\"Sales\"/><member dimension=\"Account\" name=\"Costs\"/></segment></edge>"
                + "<edge name=\"pov\"><segment name=\"s2\"><member dimension=\"Scenario\" name=\"Plan\"/>"
                + "<member dimension=\"Version\" name=\"BU Version_1\"/><member dimension=\"Entity\" name=\"East\"/>"
                + "<member dimension=\"Year\" name=\"FY26\"/><member dimension=\"Period\" name=\"Jan\"/></segment></edge></query>", headers));
        // The values come back as doubles, 7.0 and 8.0, one line per cell, in the order the rows
        // were queried.
        assertTrue(answer, answer.contains("Jan,FY26,Plan,BU Version_1,East,Sales,7.0\nJan,FY26,Plan,BU Version_1,East,Costs,8.0")
                && answer.contains("NUM_FATAL_ERRORS:0"));
        headers[headers.length - 1] = "set-cell-list";
        // A body in another layout, with dimension blocks separated by blank lines, is counted as
        // one fatal error.
        answer = read(post("servlet/PlanningDMEAdapter", "text/plain", "Scenario\nPlan,Final\n\nAccount\nSales,7\n", headers));
        assertTrue(answer, answer.contains("NUM_FATAL_ERRORS:1"));
    }

    /** A get-cell-list of a slice holding no data answers with the header and no cells, not an error. */
    @Test
    public void dmeAdapterQueriesAnEmptySlice() throws Exception {
        refreshedCubes();
        String answer = read(post("servlet/PlanningDMEAdapter", "text/xml", "<query><edge name=\"rows\"><segment name=\"s1\">"
                + "<member dimension=\"Account\" name=\"Sales\"/></segment></edge><edge name=\"pov\"><segment name=\"s2\">"
                + "<member dimension=\"Scenario\" name=\"Plan\"/><member dimension=\"Version\" name=\"BU Version_1\"/>"
                + "<member dimension=\"Entity\" name=\"East\"/><member dimension=\"Year\" name=\"FY26\"/>"
                + "<member dimension=\"Period\" name=\"Nov\"/></segment></edge></query>", "sso-token", adminToken(),
                "Interop-Project", APP, "Interop-Data-Source", "Plan1", "Interop-Data-Action", "get-cell-list"));
        // The header is followed by an empty line and no Nov rows, and there is no fatal error.
        assertTrue(answer, answer.contains("Period,Year,Scenario,Version,Entity,Account\n\n") && !answer.contains("Nov,")
                && answer.contains("NUM_FATAL_ERRORS:0"));
    }

    /** An MDX query compiled from a form grid of Sales and Costs by BegBalance (admCompile) has the grid's rows. */
    @Test
    public void mdxQueryCompiledFromFormGrid() throws Exception {
        HyperionPlanningBean bean = bean();
        com.brinera.planning.HspJS js = bean.getHspJS();
        com.brinera.planning.db.HspDEDB de = js.getDEDB(bean.getSessionId());
        // The grid is built by hand rather than from a saved form.
        HspFormGrid grid = new HspFormGrid(APP, "Plan1", "Grid", js.getSystemCfg());
        for (String name : new String[] {"Sales", "Costs"}) {
            // Each row is an HspFormCell for the member looked up by dimension id and name, placed
            // at location 1; the column is built the same way.
            HspFormCell row = new HspFormCell(de.getDimMember(32, name), "Account", 32, null, 0);
            row.setLocation(1);
            grid.addRow(row);
        }
        HspFormCell col = new HspFormCell(de.getDimMember(34, "BegBalance"), "Period", 34, null, 0);
        col.setLocation(1);
        grid.addCol(col);
        HspMDXDataQueryBuilder builder = new HspMDXDataQueryBuilder(APP, "Plan1", "Grid", js, bean.getSessionId());
        // The grid is compiled first; generateQuery then gives the MDX text, which must name all
        // three members.
        builder.admCompile(grid);
        String query = builder.generateQuery();
        assertTrue(query, query.contains("Sales") && query.contains("Costs") && query.contains("BegBalance"));
    }
}
