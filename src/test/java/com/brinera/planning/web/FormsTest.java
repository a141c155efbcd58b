package com.brinera.planning.web;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of forms, member selection, user variables and menus (jobs.md section 5), through the running program. */
public class FormsTest {

    @BeforeClass
    public static void createApplication() throws Exception {
        PlanningWebApp.createApplication("FormApp");
    }

    /** Creates a form in folder 9 (Forms) through the wizard: name page, then layout page with SAVE. */
    static String createForm(PlanningWebApp.Client c, String name) throws Exception {
        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", name, "FORM_DESC", name + " form", "PLAN_TYPE", "1");
        // Dimensions: 31 Scenario, 32 Account, 33 Entity, 34 Period, 35 Version, 38 Year.
        return c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
    }

    static String formId(String formManagementPage, String name) {
        Matcher m = Pattern.compile("<li>(\\d+): " + Pattern.quote(name) + " in folder (\\d+)</li>").matcher(formManagementPage);
        assertTrue(formManagementPage, m.find());
        return m.group(1);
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

        PlanningWebApp.Client other = new PlanningWebApp.Client();
        other.logOn("FormApp");
        page = other.get("FormManagement.jsp?Application=FormApp");
        String id = formId(page, "Revenue");
        page = other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "EditForm", "FORMID", id);
        assertTrue(page, page.contains("<li>Revenue</li>"));
        assertTrue(page, page.contains("<li>Column 34: BegBalance YearTotal</li>"));
        assertTrue(page, page.contains("<li>Row 32: Account</li>"));
        assertTrue(page, page.contains("<li>Page 33: Entity</li>"));
        assertTrue(page, page.contains("<li>POV 35: BU Version_1</li>"));
        assertTrue(page, page.contains("<li>POV 38: FY26</li>"));
        other.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CANCEL_EDIT");

        c.post("servlet/HspFormManagement", "Application", "FormApp", "ACTION", "CreateForm", "FOLDERID", "9");
        page = c.post("servlet/HspCreateForm", "Application", "FormApp", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Revenue", "FORM_DESC", "again", "PLAN_TYPE", "1");
        assertTrue(page, !page.contains("The form has been saved."));
        c.post("servlet/HspCreateForm", "Application", "FormApp", "ACTION", "CANCEL");
        page = c.get("FormManagement.jsp?Application=FormApp");
        assertTrue(page, page.indexOf(": Revenue in folder") == page.lastIndexOf(": Revenue in folder"));
    }
}
