package com.brinera.planning.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The jobs of dimensions and members (jobs.md section 4), through the running program. */
public class DimensionsTest {

    private static final Pattern SELECTED = Pattern.compile("name=\"selectedMemberId\" value=\"(\\d+)\"");

    /**
     * Opens the member page anew for a child of the given member, as the dimensions page does, and
     * adds the child through servlet/HspDimensionMember; gives the edit page reached.
     */
    private static String createChild(PlanningWebApp.Client c, String dim, String parent, String name) throws Exception {
        c.get("MemberPropEdit.jsp?Application=DimApp&ACTION=CREATECHILD&Dim=" + dim + "&selectedMemberId=" + parent
                + "&invokeFirst=true");
        return c.post("servlet/HspDimensionMember", "Application", "DimApp", "ACTION", "CREATECHILD", "Dim", dim,
                "selectedMemberId", parent, "memberName", name, "memberDesc", name + " member", "dataStorageType", "0",
                "plan1", "true");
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

    /**
     * Two members added to Entity (33) and two to Account (32) are saved and listed again by the
     * dimensions page; a duplicate name is refused; one entity deleted is no longer listed.
     */
    @Test
    public void addsListsAndDeletesMembersOfEntityAndAccount() throws Exception {
        PlanningWebApp.createApplication("DimApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("DimApp");

        String page = createChild(c, "33", "33", "East");
        Matcher m = SELECTED.matcher(page);
        assertTrue(page, m.find());
        String eastId = m.group(1);
        createChild(c, "33", "33", "West");
        createChild(c, "32", "32", "Sales");
        createChild(c, "32", "32", "Costs");

        String entities = members(c, "33");
        assertTrue(entities, entities.contains("<li>East</li>") && entities.contains("<li>West</li>"));
        String accounts = members(c, "32");
        assertTrue(accounts, accounts.contains("<li>Sales</li>") && accounts.contains("<li>Costs</li>"));

        // A second member named West is refused with a message and not added.
        page = createChild(c, "33", "33", "West");
        assertTrue(page, page.contains("class=\"message\""));
        entities = members(c, "33");
        assertTrue(entities, entities.indexOf("<li>West</li>") == entities.lastIndexOf("<li>West</li>"));

        c.post("servlet/HspDimensionMember", "Application", "DimApp", "ACTION", "DELETE", "Dim", "33",
                "selectedMemberId", eastId);
        entities = members(c, "33");
        assertFalse(entities, entities.contains("<li>East</li>"));
        assertTrue(entities, entities.contains("<li>West</li>"));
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

    /** A UDA created on Entity through servlet/HspUDAManagement; the same name again is refused. */
    @Test
    public void createsUDAs() throws Exception {
        PlanningWebApp.createApplication("UdaApp");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn("UdaApp");
        String page = c.post("servlet/HspUDAManagement", "Application", "UdaApp", "ACTION", "createUDA", "Dim", "33",
                "selectedMemberId", "33", "selectedUDAName", "Regional", "FROM_WHICH_PAGE", "MemberPropEdit.jsp");
        assertFalse(page, page.contains("already exists"));
        page = c.post("servlet/HspUDAManagement", "Application", "UdaApp", "ACTION", "createUDA", "Dim", "33",
                "selectedMemberId", "33", "selectedUDAName", "Regional", "FROM_WHICH_PAGE", "MemberPropEdit.jsp");
        assertTrue(page, page.contains("The object Regional already exists."));
    }
}
