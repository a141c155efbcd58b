package com.brinera.planning.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The jobs of creating and managing applications (jobs.md section 3), through the running program. */
public class ApplicationsTest {

    /**
     * A data source and an application through the wizard: the log-on page then lists the
     * application, and the wizard refuses the data source again, as it is in use.
     */
    @Test
    public void createsAnApplicationAndRefusesItsDataSourceTwice() throws Exception {
        PlanningWebApp.createApplication("AppOne");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        assertTrue(c.get("").contains("AppOne"));

        c.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin",
                "Password", PlanningWebApp.webPassword("password"));
        String page = c.post("servlet/HspCreateApp", "WIZARDPAGE", "2", "ACTION", "NEXT", "DATASOURCE", "AppOneDS",
                "APPLICATION", "AppTwo", "DESCRIPTION", "second", "APPLICATION_TYPE", "Custom");
        assertTrue(page, page.contains("is used by the application AppOne"));

        PlanningWebApp.Client user = new PlanningWebApp.Client();
        page = user.logOn("AppOne");
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));
    }
}
