package com.brinera.planning.web;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Every view opens, for an administrator logged on to the application wizard, without a JSP error. */
public class ViewsTest {

    @Test
    public void everyViewOpens() throws Exception {
        PlanningWebApp.Client browser = new PlanningWebApp.Client();
        browser.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn",
                "Username", "admin", "Password", PlanningWebApp.webPassword("password"));
        List<String> broken = new ArrayList<String>();
        for (File jsp : new File("src/main/webapp").listFiles()) {
            if (jsp.getName().endsWith(".jsp")) {
                String page = browser.get(jsp.getName() + "?Application=X");
                if (browser.status != 200 || page.contains("Exception")) {
                    broken.add(jsp.getName() + " " + browser.status);
                }
            }
        }
        assertTrue(broken.toString(), broken.isEmpty());
    }
}
