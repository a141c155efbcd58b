package com.brinera.planning.web;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Data entered on a form through servlet/HspEnterData, through the running program. */
public class EnterDataTest {

    private static final String APP = "EnterApp";

    @BeforeClass
    public static void createApplication() throws Exception {
        PlanningWebApp.createApplication(APP);
    }

    /**
     * A form made through the wizard (as FormsTest does) is opened in EnterData.jsp, two values
     * are entered in its data cells and saved through servlet/HspEnterData (Action=Save with
     * CI, GI_0, DC0 and DV0), and the form opened again in another session shows them.
     */
    @Test
    public void savesTwoValuesOnAFormAndShowsThemAgain() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Input", "FORM_DESC", "Input form", "PLAN_TYPE", "1");
        // Dimensions: 31 Scenario, 32 Account, 33 Entity, 34 Period, 35 Version, 38 Year.
        String page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        assertTrue(page, page.contains("The form has been saved."));

        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Input");
        // Row 2 holds the data cells of Account under BegBalance (column 1) and YearTotal (column 2).
        assertTrue(page, page.contains("<td title=\"2x1\"></td>"));
        assertTrue(page, page.contains("<td title=\"2x2\"></td>"));
        Matcher ci = Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        Matcher gi = Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        page = c.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", "Input", "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1,2x2", "DV0", "123#HP#456");
        assertTrue(page, !page.contains("\"responseType\":\"-1\""));

        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn(APP);
        page = other.get("EnterData.jsp?Application=" + APP + "&Form=Input");
        assertTrue(page, page.contains("<td title=\"2x1\">123</td>"));
        assertTrue(page, page.contains("<td title=\"2x2\">456</td>"));

        // HspExcelGrid: the grid as a spreadsheet (HTML with Excel markup) holding the saved values.
        ci = Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
        gi = Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        page = other.get("servlet/HspExcelGrid?Application=" + APP + "&Form=Input&GI=" + gi.group(1));
        assertTrue(page, page.contains("<x:Name>Input</x:Name>") && page.contains("<TD class=\"rhead\">Account</TD>"
                + "<TD class=\"data\" x:num>123</TD><TD class=\"data\" x:num>456</TD>"));
        // HspPDFPrintServlet: the form through PlanningFormTemplate.rtf as a PDF.
        page = other.get("servlet/HspPDFPrintServlet?Application=" + APP + "&CI=" + ci.group(1));
        assertTrue(page.startsWith("%PDF-") && page.trim().endsWith("%%EOF"));

        // A form with its own formula row (location 2: twice row 1) and column (location 3: the sum
        // of columns A) over the same cells shows the totals computed from the saved values.
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Totals", "FORM_DESC", "", "PLAN_TYPE", "1");
        String[] layout = { "Application", APP, "WIZARDPAGE", "1", "ACTION", "ADD_ROW_FORMULA", "AXIS", "ROW", "LOCATION", "1",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26" };
        c.post("servlet/HspCreateForm", layout);
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE_PROP",
                "FORMULA", "[1]*2", "FORMULA_AXIS", "ROW_FORMULA", "FORMULA_LOCATION", "2");
        layout[5] = "ADD_COL_FORMULA";
        layout[7] = "COL";
        c.post("servlet/HspCreateForm", layout);
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE_PROP",
                "FORMULA", "sum([A])", "FORMULA_AXIS", "COL_FORMULA", "FORMULA_LOCATION", "3");
        layout[5] = "SAVE";
        assertTrue(c.post("servlet/HspCreateForm", layout).contains("The form has been saved."));
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Totals");
        assertTrue(page, page.contains("<td title=\"2x1\">123</td>") && page.contains("<td title=\"2x3\">579</td>")
                && page.contains("<td title=\"3x1\">246</td>") && page.contains("<td title=\"3x2\">912</td>")
                && page.contains("<td title=\"3x3\">1158</td>"));

        // The last of the two cells cleared (DV0 ends in an empty value): 2x1 takes 7, 2x2 is emptied.
        page = other.post("servlet/HspEnterData", "Application", APP, "Action", "Save", "Form", "Input", "CI", ci.group(1),
                "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1,2x2", "DV0", "7#HP#");
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Input");
        assertTrue(page, page.contains("<td title=\"2x1\">7</td>") && page.contains("<td title=\"2x2\"></td>"));
    }

    /**
     * A date account (data type 5, Account in Plan1's data type evaluation order) on a form: a date typed in the user's
     * date format (the bean's, here the server's default) is kept and shown in it; a date that does not parse is refused.
     */
    @Test
    public void dateCellKeepsADateTypedInTheUsersFormat() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspEnumerationEvaluationOrder", "Application", APP, "ACTION", "SAVE", "SelectedPlanType", "1", "selectedDimsWithEnum", "32");
        c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=32&selectedMemberId=32&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "32", "selectedMemberId", "32",
                "memberName", "StartDate", "dataStorageType", "0", "dataType", "5", "plan1", "true");
        makeForm(c, "Starts", "Jan", "StartDate", "South");
        String open = "EnterData.jsp?Application=" + APP + "&Form=Starts";
        String date = java.text.DateFormat.getDateInstance().format(new java.util.GregorianCalendar(2026, 2, 1).getTime());
        String page = ViewsTest.submit(c, c.get(open), "servlet/HspEnterData", "Action", "Save", "DC0", "2x1", "DV0", date);
        assertTrue(page, !page.contains("\"responseType\":\"-1\""));
        assertTrue(c.get(open).contains("<td title=\"2x1\">" + date + "</td>"));
        page = ViewsTest.submit(c, c.get(open), "servlet/HspEnterData", "Action", "Save", "DC0", "2x1", "DV0", "31/31/2026");
        assertTrue(page, page.contains("The following date is invalid: 31/31/2026."));
    }

    /**
     * Action=ChangePage (Page, SG, CI) loads the other page into the kept grid: reopened by CI, it
     * shows a value saved on that page in a cell that was #missing on the page shown before.
     */
    @Test
    public void changePageShowsTheOtherPagesValues() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Pages", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "Jan,Feb", "ROW_COUNT", "1", "ROW_DIM_1_0", "32",
                "ROW_MEMBERS_1_0", "Account", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "38", "PAGE_MEMBERS_1_0", "FY26,FY27",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario", "POV_DIM_1_1", "35",
                "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "33", "POV_MEMBERS_1_2", "Entity");
        String ci = null;
        for (String[] p : new String[][] { { "FY26", "2x1", "5", "FY27" }, { "FY27", "2x2", "7", "FY26" } }) {
            String page = c.get("EnterData.jsp?Application=" + APP + "&Form=Pages" + (ci == null ? "" : "&CI=" + ci));
            Matcher m = Pattern.compile("name=\"CI\" value=\"(\\d+)\"[\\s\\S]*name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
            assertTrue(page, page.contains("Pages " + p[0]) && m.find());
            ci = m.group(1);
            c.post("servlet/HspEnterData", "Application", APP, "Form", "Pages", "CI", ci, "Action", "Save",
                    "NumberDataGrids", "1", "GI_0", m.group(2), "DC0", p[1], "DV0", p[2]);
            c.post("servlet/HspEnterData", "Application", APP, "Form", "Pages", "CI", ci, "Action", "ChangePage", "SG", "0", "Page", p[3]);
        }
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=Pages&CI=" + ci);
        assertTrue(page, page.contains("Pages FY26") && page.contains("<td title=\"2x1\">5</td>"));
    }

    /**
     * SupportingDetail.jsp, where the form's Action=SupportingDetail leads, carries the form's grid (CI) that the Save of
     * detail needs: a line added on the page, posted as shown, is kept, as the page opened again from the form shows.
     */
    @Test
    public void supportingDetailSavedFromItsPageAsShown() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        makeForm(c, "Detailed", "Jan", "Rent", "East");
        String open = "EnterData.jsp?Application=" + APP + "&Form=Detailed";
        String[] cell = { "Action", "SupportingDetail", "SG", "0", "Y1", "2", "X1", "1", "Y2", "2", "X2", "1" };
        String page = ViewsTest.submit(c, c.get(open), "servlet/HspEnterData", cell);
        ViewsTest.submit(c, page, "servlet/HspEnterData", "Action", "Save", "SupportingDetailRows", "1", "l0", "Rooms", "o0", "1",
                "d0x0", "3");
        page = ViewsTest.submit(c, c.get(open), "servlet/HspEnterData", cell);
        assertTrue(page, page.contains("name=\"l0\" value=\"Rooms\"") && page.contains("name=\"d0x0\" value=\"3"));
    }

    /**
     * SupportingDetail.jsp carries the detail's cells and their values under the names the Save reads for the detail's grid
     * (DC0, DV0), filled from the grid: lines added on two cells, posted as shown with their totals, bring the totals to the cells.
     */
    @Test
    public void supportingDetailTotalsReachTheCells() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        makeForm(c, "Crossings", "Jan,Feb", "Tolls", "North");
        String open = "EnterData.jsp?Application=" + APP + "&Form=Crossings";
        String page = ViewsTest.submit(c, c.get(open), "servlet/HspEnterData", "Action", "SupportingDetail", "SG", "0", "Y1", "2",
                "X1", "1", "Y2", "2", "X2", "2");
        ViewsTest.submit(c, page, "servlet/HspEnterData", "Action", "Save", "SupportingDetailRows", "2", "l0", "Bridge", "o0", "1",
                "d0x0", "4.5", "d0x1", "1", "l1", "Ferry", "o1", "1", "d1x0", "2.25", "d1x1", "2", "DV0", "6.75#HP#3");
        page = c.get(open);
        assertTrue(page, page.contains("<td title=\"2x1\">6.75</td>") && page.contains("<td title=\"2x2\">3</td>"));
    }

    /**
     * The data-entry link of a page names the form it shows (one link per form where it shows none): followed from
     * SupportingDetail.jsp, reached from the form, it opens the form's grid, from whose own form a cell is saved.
     */
    @Test
    public void dataEntryLinksOpenThePagesForm() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        makeForm(c, "Harbour fees", "Jan,Feb", "Fees", "Harbour");
        String open = "EnterData.jsp?Application=" + APP + "&Form=Harbour+fees", link = "href=\"(EnterData\\.jsp\\?[^\"]*)\">EnterData: Harbour fees<";
        assertTrue(Pattern.compile(link).matcher(c.get("Dimensions.jsp?Application=" + APP)).find());
        String page = ViewsTest.submit(c, c.get(open), "servlet/HspEnterData", "Action", "SupportingDetail", "SG", "0", "Y1", "2",
                "X1", "1", "Y2", "2", "X2", "1");
        Matcher m = Pattern.compile(link).matcher(page);
        assertTrue(page, page.contains("<h1>SupportingDetail</h1>") && m.find());
        page = c.get(m.group(1).replace("&amp;", "&"));
        assertTrue(page, page.contains("<h2>Harbour fees "));
        ViewsTest.submit(c, page, "servlet/HspEnterData", "Action", "Save", "DC0", "2x2", "DV0", "42");
        page = c.get(open);
        assertTrue(page, page.contains("<td title=\"2x2\">42</td>"));
    }

    /**
     * An account and an entity made from the member page (level 0, plan type 1), and a form of the account by the
     * periods given on the entity's page, for Current, BU Version_1 and FY26, through the form wizard.
     */
    private static void makeForm(PlanningWebApp.Client c, String name, String periods, String account, String entity) throws Exception {
        for (String[] member : new String[][] { { "32", account }, { "33", entity } }) {
            c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=" + member[0] + "&selectedMemberId=" + member[0]
                    + "&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", member[0], "selectedMemberId",
                    member[0], "memberName", member[1], "dataStorageType", "0", "plan1", "true");
        }
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", name, "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", periods, "ROW_COUNT", "1", "ROW_DIM_1_0", "32",
                "ROW_MEMBERS_1_0", account, "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", entity,
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current", "POV_DIM_1_1", "35",
                "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
    }
}
