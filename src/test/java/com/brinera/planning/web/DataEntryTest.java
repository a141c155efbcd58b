package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspFXTableInfo;

/**
 * Data, currencies and rates on an application made through the program
 * (PlanningWebApp.createApplication), with members added as the outline load does
 * (HyperionPlanningBean.saveMember).
 */
public class DataEntryTest {

    private static final String APP = "DataApp";

    @BeforeClass
    public static void createApplication() throws Exception {
        PlanningWebApp.createApplication(APP);
        HyperionPlanningBean bean = bean();
        member(bean, "Account", "Sales", "Account");
        member(bean, "Account", "Costs", "Account");
        member(bean, "Entity", "East", "Entity");
        member(bean, "Scenario", "Plan", "Scenario");
        member(bean, "Version", "Final", "Version");
    }

    private static HyperionPlanningBean bean() throws Exception {
        HyperionPlanningBean bean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome());
        bean.initialize();
        bean.login("localhost", "admin", "password", APP, "localhost");
        return bean;
    }

    private static void member(HyperionPlanningBean bean, String dim, String name, String parent) throws Exception {
        java.util.Properties p = new java.util.Properties();
        p.setProperty("HAL_MEMBER_NAME", name);
        p.setProperty("HAL_PARENT_NAME", parent);
        bean.saveMember(dim, p);
    }

    private static HspFXTableInfo fxTable(HyperionPlanningBean bean, String name) {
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
        String q = "servlet/HspExchangeRateTable?Application=" + APP + "&ACTION=CreateTable&InputDesc=d&InputName=";
        c.get(q + "Rates1");
        c.get(q + "Rates2");
        c.get(q + "RATES1");
        HyperionPlanningBean bean = bean();
        assertEquals(2, bean.GetFXTables().length);
        HspFXTableInfo one = fxTable(bean, "Rates1");
        HspFXTableInfo two = fxTable(bean, "Rates2");
        assertTrue(one != null && two != null);
        c.get("servlet/HspExchangeRateTable?Application=" + APP + "&ACTION=deleteTable&IDS=" + one.getId());
        bean = bean();
        assertEquals(null, fxTable(bean, "Rates1"));
        assertTrue(fxTable(bean, "Rates2") != null);
    }

    /** HspCopyDataServlet: a dynamic member is refused; Sales of Plan, East, BegBalance copied from BU Version_1 to Final. */
    @Test
    public void copyData() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String[] fixed = { "Application", APP, "ACTION", "COPY_DATA", "ptBox", "1", "STATIC_DIM_COUNT", "4",
                "STATIC_DIM_SEL_0", "31", "STATIC_DIM_TXT_0", "Plan", "STATIC_DIM_SEL_1", "33", "STATIC_DIM_TXT_1", "East",
                "STATIC_DIM_SEL_2", "34", "STATIC_DIM_TXT_2", "BegBalance", "STATIC_DIM_SEL_3", "32", "STATIC_DIM_TXT_3", "Account",
                "DYNAMIC_DIM_0_VIS", "1", "DYNAMIC_DIM_HIDDEN_0", "35", "DYNAMIC_MEMBER_SOURCE_0", "BU Version_1",
                "DYNAMIC_MEMBER_TARGET_0", "Final" };
        String page = c.post("servlet/HspCopyDataServlet", fixed);
        assertTrue(page, page.contains("Account has a Dynamic Data Storage property"));
        fixed[fixed.length - 9] = "Sales";
        page = c.post("servlet/HspCopyDataServlet", fixed);
        assertTrue(page, page.contains("The Data has been successfully copied"));
    }

    /** HspClearCellDetailsServlet: the selection checked (VALIDATE_CLEAR_QUERY), then cleared. */
    @Test
    public void clearCellDetails() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspClearCellDetailsServlet", "Application", APP, "ACTION", "CLEAR_CELL_DETAILS");
        assertTrue(page, page.contains("<h1>ClearCellDetails</h1>") && !page.contains("successfully cleared"));
        page = c.post("servlet/HspClearCellDetailsServlet", "Application", APP, "ACTION", "VALIDATE_CLEAR_QUERY", "PlanType", "1",
                "ClearCellText", "on", "DIM_COUNT", "2", "DIM_SEL_0", "32", "DIM_TXT_0", "Sales", "DIM_SEL_1", "33", "DIM_TXT_1", "East");
        assertTrue(page, page.contains("<h1>ValidateClearCellDetails</h1>"));
        page = c.post("servlet/HspClearCellDetailsServlet", "Application", APP, "ACTION", "CLEAR_CELL_DETAILS", "ClearEssbaseValue", "true");
        assertTrue(page, page.contains("The Cell details have been successfully cleared."));
    }

    /** HspAdHocOptionsServlet: the user's ad hoc options saved and shown again in another session. */
    @Test
    public void adHocOptions() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspAdHocOptionsServlet", "Application", APP, "ADHOC_MISSING_NODATA", "#Empty", "ADHOC_NOACCESS", "#NoAcc",
                "PRECISION_CURRENCY_MIN", "2", "PRECISION_CURRENCY_MAX", "4");
        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn(APP);
        String page = other.get("AdhocOptions.jsp?Application=" + APP);
        assertTrue(page, page.contains("<li>Missing: #Empty</li><li>No access: #NoAcc</li>") && page.contains("<li>Currency precision: 2 to 4</li>"));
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
        c.get("Migrate.jsp?Application=" + APP + "&Username=admin&Password=" + PlanningWebApp.webPassword("wrong"));
        String page = c.post("servlet/HspUpdateButton", "validate", "true");
        assertTrue(page, page.contains("<h1>Log On</h1>"));
        c.get("Migrate.jsp?Application=" + APP + "&Username=admin&Password=" + PlanningWebApp.webPassword("password"));
        page = c.post("servlet/HspUpdateButton", "validate", "true");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>") && page.contains("<h2>User</h2>admin"));
    }

    /** HspCopyVersion: a copy onto the same version is refused; a copy between two versions runs
     * (its DATACOPY goes to the OLAP stand-in, which does not copy cells yet). */
    @Test
    public void copyVersion() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspCopyVersion", "Application", APP, "Scenario", "Plan", "CopyFrom", "BU Version_1",
                "CopyTo", "BU Version_1", "List2", "East");
        assertTrue(page, page.contains("The source and destination versions cannot be the same."));
        page = c.post("servlet/HspCopyVersion", "Application", APP, "Scenario", "Plan", "CopyFrom", "BU Version_1",
                "CopyTo", "Final", "List2", "East");
        assertTrue(page, page.contains("The version has been successfully copied."));
    }
}
