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
