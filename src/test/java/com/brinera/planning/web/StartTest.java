/*
 * Tests that drive the running application over HTTP through PlanningWebApp.Client and check the
 * HTML that comes back for the log-on form, the wizard page and the servlets' messages. Each test
 * starts its own Client. Passwords are posted through PlanningWebApp.webPassword, in the form the
 * log-on page's script would send them.
 */
package com.brinera.planning.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start (HspServletContextListener) and the log-on through the running application. */
public class StartTest {

    @Test
    public void logOnPageAnswersWithItsForm() throws Exception {
        // An empty path asks for the application's root page.
        String page = new PlanningWebApp.Client().get("");
        assertTrue(page, page.contains("action=\"servlet/HspLogOn\""));
        assertTrue(page, page.contains("name=\"Username\""));
        assertTrue(page, page.contains("AppWizard.jsp"));
    }

    @Test
    public void administratorLogsOnToTheApplicationWizard() throws Exception {
        PlanningWebApp.Client browser = new PlanningWebApp.Client();
        // A wizard log-on is posted as WIZARDPAGE 0 with ACTION LogOn.
        String page = browser.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn",
                "Username", "admin", "Password", PlanningWebApp.webPassword("password"));
        // The marker id="page" appears only once the wizard has let the user in.
        assertTrue(page, page.contains("id=\"page\""));

        // A new Client is used so this refused log-on does not follow on from the administrator's.
        PlanningWebApp.Client stranger = new PlanningWebApp.Client();
        page = stranger.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn",
                "Username", "admin", "Password", PlanningWebApp.webPassword("wrong"));
        assertFalse(page, page.contains("id=\"page\""));
        assertTrue(page, page.contains("name=\"Username\""));
    }

    /** A user without the application creator's role who logs on to the application wizard is told so. */
    @Test
    public void wizardLogOnWithoutTheCreatorRoleSaysSo() throws Exception {
        String page = new PlanningWebApp.Client().post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn",
                "Username", "planner1", "Password", PlanningWebApp.webPassword("password"));
        assertTrue(page, page.contains("needs the application creator role."));
    }

    @Test
    public void logOnWithoutAnApplicationShowsItsMessage() throws Exception {
        // NONE_SELECTED is posted as the Application value, standing for no application chosen.
        String page = new PlanningWebApp.Client().post("servlet/HspLogOn", "Username", "admin",
                "Password", PlanningWebApp.webPassword("password"), "Application", "NONE_SELECTED");
        assertTrue(page, page.contains("Please select an application and try again."));
    }

    /** A field that carries markup reaches the page that shows it as the validation filter encodes it, not as sent. */
    @Test
    public void fieldWithMarkupReachesThePageEncoded() throws Exception {
        String page = new PlanningWebApp.Client().get("LaunchPlanningCentral.jsp?isContained="
                + java.net.URLEncoder.encode("<img src=\"a.png\">", "UTF-8"));
        // The filter turns "<" into "&#60;". The page then escapes that ampersand again, so "<"
        // shows as "&amp;#60;" and a quote as "&amp;#34;".
        assertTrue(page, page.contains("name=\"isContained\" value=\"&amp;#60;img src=&amp;#34;a.png&amp;#34;&amp;#62;\""));
    }
}
