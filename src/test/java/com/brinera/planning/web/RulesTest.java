package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.sql.HspJobStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Business rules through the running program: the rules of
 * src/test/resources/rules/rules.xml deployed on an application, listed, launched with their
 * run-time prompts, calculated and secured. The user directory is this class's own copy of
 * css-users.properties (named by css.users.file), with planner1 a planner of the application.
 */
public class RulesTest {

    private static final String APP = "RulesWeb";

    @BeforeClass
    public static void deployRules() throws Exception {
        Properties users = new Properties();
        try (InputStream in = RulesTest.class.getResourceAsStream("/css-users.properties")) {
            users.load(in);
        }
        users.setProperty("user.planner1.roles", "HP:" + APP + "/HP:0001");
        File file = File.createTempFile("css-users", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            users.store(out, null);
        }
        System.setProperty("css.users.file", file.getAbsolutePath());
        PlanningWebApp.createApplication(APP);
        HyperionPlanningBean planning = new HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        try {
            HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planning, false, null, -1);
            File rules = File.createTempFile("rules", ".xml");
            Files.write(rules.toPath(), new String(Files.readAllBytes(new File("src/test/resources/rules/rules.xml").toPath()),
                    StandardCharsets.UTF_8).replace("</HBRRepo>", "<rule id=\"6\" name=\"RTwo\" application=\"RulesApp\" plantype=\"Plan1\">"
                    + "<script>FIX({EntP}, {Period}, \"FY26\") CALC DIM(\"Account\"); ENDFIX</script></rule><variable id=\"7\" name=\"EntP\""
                    + " application=\"RulesApp\" plantype=\"Plan1\" valuetype=\"3\" vartype=\"1\" prompttext=\"Entity to calculate\">"
                    + "<property name=\"dimension\">Entity</property></variable>"
                    + "<rule id=\"8\" name=\"RHid\" application=\"RulesApp\" plantype=\"Plan1\">"
                    + "<script>FIX({EntH}, {Period}, \"FY26\") CALC DIM(\"Account\"); ENDFIX</script><usage name=\"EntH\" plantype=\"Plan1\""
                    + " hidden=\"true\" order=\"0\"><property name=\"application\">" + APP + "</property></usage></rule><variable id=\"9\""
                    + " name=\"EntH\" application=\"RulesApp\" plantype=\"Plan1\" valuetype=\"3\" vartype=\"1\" prompttext=\"Entity\">"
                    + "<property name=\"dimension\">Entity</property></variable></HBRRepo>")
                    .replace("application=\"RulesApp\"", "application=\"" + APP + "\"").getBytes(StandardCharsets.UTF_8));
            deployer.deploy(rules);
            rules.delete();
            assertTrue(deployer.getStatusXml(), deployer.getStatusXml().contains("<status type=\"success\">"));
        } finally {
            planning.LogOff();
        }
    }

    /**
     * The rules that admin may launch on Plan1 listed (servlet/HspCalcMgrServlet to
     * CalcMgrRules.jsp), CalcByPeriod launched: first its run-time prompt asked for, then a member
     * that is not there refused, then YearTotal taken and the rule run.
     */
    @Test
    public void rulesAreListedAndOneIsLaunchedWithItsPrompt() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspCalcMgrServlet", "Application", APP, "SelectedPlanType", "1", "SelectedRuleType", "4");
        for (String rule : new String[] {"AggEntity (type 0)", "CalcAll (type 0)", "CalcByPeriod (type 0)", "MonthEnd (type 2)"}) {
            assertTrue(page, page.contains("<li>" + rule + "</li>"));
        }
        page = launch(c);
        assertTrue(page, page.contains("<title>RunTimePrompts</title>") && page.contains("<li>Period: Period to calculate (Period)</li>"));
        page = launch(c, "RTPValue", "NoSuchMonth");
        assertTrue(page, page.contains("The member NoSuchMonth does not exist"));
        page = launch(c, "RTPValue", "YearTotal");
        assertTrue(page, page.contains("CalcByPeriod was successful."));
    }

    private static String launch(PlanningWebApp.Client c, String... more) throws Exception {
        String[] p = {"Application", APP, "ACTION", "Launch", "CalcMgrRulePlanType", "1", "CalcMgrRuleType", "0",
            "CalcMgrRuleName", "CalcByPeriod"};
        String[] all = java.util.Arrays.copyOf(p, p.length + more.length);
        System.arraycopy(more, 0, all, p.length, more.length);
        return c.post("servlet/HspCalcMgrServlet", all);
    }

    /** One prompt value checked by servlet/HspRTPValidationServlet: a wrong one refused, a good one taken. */
    @Test
    public void promptValueIsChecked() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspRTPValidationServlet", "Application", APP, "ACTION", "ValidateRTPValue",
                "Calculate", "CalcByPeriod", "PlanType", "1", "CalcType", "0", "RTPValidationIndex", "0", "RTPToValidate", "Janu");
        assertTrue(page, page.contains("The member Janu does not exist")
                && page.contains("<li>Period: Period to calculate (Period)</li>"));
        page = c.post("servlet/HspRTPValidationServlet", "Application", APP, "ACTION", "ValidateRTPValue",
                "Calculate", "CalcByPeriod", "PlanType", "1", "CalcType", "0", "RTPValidationIndex", "0", "RTPToValidate", "YearTotal");
        assertTrue(page, page.contains("The runtime prompt value is valid.")
                && page.contains("<li>Period: Period to calculate (Period)</li>"));
    }

    /** A prompt after a hidden one (read/write mode 2) of the rule RHid is checked by servlet/HspRTPValidationServlet. */
    @Test
    public void promptAfterAHiddenOneIsChecked() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspRTPValidationServlet", "Application", APP, "ACTION", "ValidateRTPValue",
                "Calculate", "RHid", "PlanType", "1", "CalcType", "0", "RTPValidationIndex", "1", "RTPToValidate", "YearTotal");
        assertTrue(page, page.contains("The runtime prompt value is valid."));
    }

    /**
     * RunTimePrompts.jsp keeps the prompts of the rule it shows for the actions after it: all values validated at once
     * (servlet/HspCalculate's ValidateAllRTPValues), a wrong one refused, and the member selector opened for the prompt.
     */
    @Test
    public void promptsShownAreValidatedAllAndSelectedFrom() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String[] rule = {"Application", APP, "Action", "ValidateAllRTPValues", "Calculate", "CalcByPeriod", "PlanType", "1", "CalcType", "0"};
        c.get("RunTimePrompts.jsp?Application=" + APP + "&Calculate=CalcByPeriod&PlanType=1");
        String page = c.post("servlet/HspCalculate", with(rule, "RTPValue", "Janu"));
        assertTrue(page, page.contains("Some runtime prompt values are not valid.") && page.contains("The member Janu does not exist"));
        page = c.post("servlet/HspCalculate", with(rule, "RTPValue", "YearTotal"));
        assertTrue(page, page.contains("All runtime prompt values are valid.") && page.contains("<title>RunTimePrompts</title>"));
        page = c.post("servlet/HspMemberSelector", "Application", APP, "APPLICATION", APP, "ACTION", "LoadMembers", "FROMPAGE", "RTP",
                "CALCNAME", "CalcByPeriod", "PLANTYPE", "1", "RTPINDEX", "0", "DIMID", "34");
        assertTrue(page, page.contains("\"Name\":\"YearTotal\""));
    }

    /**
     * RTwo, a rule with two prompts (EntP, Period), launched without values: the prompts page's form to servlet/HspCalculate,
     * posted as shown with its fields filled, has a field RTPValue for each prompt, and validates them all.
     */
    @Test
    public void aRuleWithTwoPromptsIsValidatedFromItsPromptsPage() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspCalcMgrServlet", "Application", APP, "ACTION", "Launch", "CalcMgrRulePlanType", "1",
                "CalcMgrRuleType", "0", "CalcMgrRuleName", "RTwo");
        String form = page.substring(page.indexOf("action=\"servlet/HspCalculate\""));
        java.util.regex.Matcher f = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form.substring(0, form.indexOf("</form>")));
        java.util.List<String> fields = new java.util.ArrayList<String>();
        java.util.Iterator<String> values = java.util.Arrays.asList("Entity", "YearTotal").iterator();
        while (f.find()) {
            fields.add(f.group(1));
            fields.add(f.group(1).equals("Action") ? "ValidateAllRTPValues" : f.group(1).equals("RTPValue") && values.hasNext() ? values.next() : f.group(2));
        }
        page = c.post("servlet/HspCalculate", fields.toArray(new String[0]));
        assertTrue(page, page.contains("All runtime prompt values are valid."));
    }

    /** After "validate all" of RTwo, the prompts page's fields show the values just validated. */
    @Test
    public void validatedPromptValuesFillThePromptsFields() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspCalcMgrServlet", "Application", APP, "ACTION", "Launch", "CalcMgrRulePlanType", "1",
                "CalcMgrRuleType", "0", "CalcMgrRuleName", "RTwo");
        String page = c.post("servlet/HspCalculate", "Application", APP, "Action", "ValidateAllRTPValues", "Calculate", "RTwo",
                "PlanType", "1", "CalcType", "0", "RTPValue", "Entity", "RTPValue", "YearTotal");
        assertTrue(page, page.contains("All runtime prompt values are valid.") && page.contains("name=\"RTPValue\" value=\"Entity\"")
                && page.contains("name=\"RTPValue\" value=\"YearTotal\""));
    }

    private static String[] with(String[] base, String... more) {
        String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /**
     * The prompt's variable is stored as deployed: SQL_GET_VARIABLES, which loads the variables on
     * a new start, reads back its value type (3, a member) and its prompt text.
     */
    @Test
    public void promptVariableIsReadBackWithItsTypeAndText() throws Exception {
        Properties sql = new Properties();
        try (InputStream in = RulesTest.class.getResourceAsStream("/HspSQL.properties")) {
            sql.load(in);
        }
        assertEquals("3 Period to calculate", query("SELECT VALUE_TYPE || ' ' || PROMPT_TEXT FROM ("
                + sql.getProperty("SQL_GET_VARIABLES") + ") WHERE OBJECT_NAME = ?", "Period"));
    }

    /**
     * A rule and a ruleset calculated through servlet/HspCalculate on the OLAP stand-in; each run
     * is a job of the job console (the ruleset's with a job for each of its rules), completed.
     */
    @Test
    public void calculationsRunAndTheirJobsAreInTheJobConsole() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspCalculate", "Application", APP, "Calculate", "CalcAll", "PlanType", "1", "CalcType", "0");
        assertTrue(page, page.contains("CalcAll was successful."));
        page = c.post("servlet/HspCalculate", "Application", APP, "Calculate", "MonthEnd", "PlanType", "1", "CalcType", "2");
        assertTrue(page, page.contains("MonthEnd was successful."));
        HyperionPlanningBean planning = new HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        try {
            java.util.Map<String, HspJobStatus> jobs = new java.util.HashMap<String, HspJobStatus>();
            for (Object o : planning.getAllJobStatus()) {
                jobs.put(((HspJobStatus) o).getJobName(), (HspJobStatus) o);
            }
            assertEquals(2, jobs.get("CalcAll").getRunStatus());
            assertEquals(2, jobs.get("MonthEnd").getRunStatus());
            assertEquals(jobs.get("MonthEnd").getJobId(), jobs.get("AggEntity").getParentJobId());
        } finally {
            planning.LogOff();
        }
    }

    /** A ruleset that holds no rule yet, deployed and calculated through servlet/HspCalculate, completes. */
    @Test
    public void anEmptyRulesetIsCalculated() throws Exception {
        HyperionPlanningBean planning = new HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        try {
            File rules = File.createTempFile("rules", ".xml");
            Files.write(rules.toPath(), ("<HBRRepo><ruleset id=\"1\" name=\"NoRules\" application=\"" + APP
                    + "\" plantype=\"Plan1\"/></HBRRepo>").getBytes(StandardCharsets.UTF_8));
            new HspCalcMgrDeployer(planning, false, null, -1).deploy(rules);
            rules.delete();
        } finally {
            planning.LogOff();
        }
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspCalculate", "Application", APP, "Calculate", "NoRules", "PlanType", "1", "CalcType", "2");
        assertTrue(page, page.contains("NoRules was successful."));
    }

    /**
     * The rules folders (servlet/HspManageBusinessRuleSecurity): a folder made under the rules
     * folder, the same name refused, CalcAll moved into it and found there.
     */
    @Test
    public void rulesFoldersAreManaged() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        String page = c.post("servlet/HspManageBusinessRuleSecurity", "Application", APP, "ACTION", "CreateFolder",
                "FOLDERNAME", "Finance", "PARENTID", "22");
        java.util.regex.Matcher folder = java.util.regex.Pattern.compile("Folder (\\d+) Finance \\(in 22\\)").matcher(page);
        assertTrue(page, folder.find());
        page = c.post("servlet/HspManageBusinessRuleSecurity", "Application", APP, "ACTION", "CreateFolder",
                "FOLDERNAME", "Finance", "PARENTID", "22");
        assertTrue(page, page.contains("already contains a form/folder named : Finance"));
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("Rule (\\d+) CalcAll").matcher(page);
        assertTrue(page, rule.find());
        page = c.post("servlet/HspManageBusinessRuleSecurity", "Application", APP, "ACTION", "MoveRule", "RULEID", rule.group(1),
                "NEWPARENTID", folder.group(1));
        assertTrue(page, page.contains("<li>Folder " + folder.group(1) + " Finance (in 22)<ul>\n<li>Rule " + rule.group(1)
                + " CalcAll</li>\n</ul></li>"));
        page = c.post("servlet/HspManageBusinessRuleSecurity", "Application", APP, "ACTION", "FindRule", "SEARCH_FOR", "CalcAll");
        assertTrue(page, page.contains("Found: folder " + folder.group(1) + ", rule " + rule.group(1)));
    }

    /**
     * A form made with two rules (the form wizard's rules page, WIZARDPAGE 3): its rules listed
     * (HspBusinessRulesBody.jsp), CalcAll run from the form (servlet/HspBusinessRules), CalcByPeriod
     * asking for its prompt first, then run with it through servlet/HspCalculate; an id that is
     * no rule of the form refused.
     */
    @Test
    public void rulesOfAFormAreListedAndRun() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Budget", "FORM_DESC", "Budget form", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "NEXT",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance,YearTotal",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        String page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "3", "ACTION", "SAVE",
                "SELECTED", "Plan1 - 0 - CalcAll", "SELECTED", "Plan1 - 0 - CalcByPeriod");
        assertTrue(page, page.contains("The form has been saved."));
        HyperionPlanningBean planning = new HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        int formId = planning.getForm("Budget").getId();
        planning.LogOff();

        String run = "servlet/HspBusinessRules?Application=" + APP + "&FORMID=" + formId + "&RULES=";
        page = c.get("HspBusinessRulesBody.jsp?Application=" + APP + "&FORMID=" + formId);
        java.util.regex.Matcher calcAll = java.util.regex.Pattern.compile("RULES=(\\d+)\">CalcAll</a>").matcher(page);
        java.util.regex.Matcher byPeriod = java.util.regex.Pattern.compile("RULES=(\\d+)\">CalcByPeriod</a>").matcher(page);
        assertTrue(page, calcAll.find() && byPeriod.find());
        page = c.get(run + calcAll.group(1));
        assertTrue(page, page.contains("CalcAll was successful."));
        // The form's default calculation, asked for without CI, runs on the form.
        page = c.get(run + "DEFAULT");
        assertTrue(page, page.contains("&lt;Calculate Form - Budget&gt;  was successful."));
        page = c.get(run + byPeriod.group(1));
        assertTrue(page, page.contains("<h2>Run-time prompts of CalcByPeriod</h2><ul>\n<li>Period: Period to calculate (Period)</li>"));
        page = c.post("servlet/HspCalculate", "Application", APP, "Calculate", "CalcByPeriod", "PlanType", "1",
                "CalcType", "0", "FORMID", String.valueOf(formId), "RTPValue", "YearTotal");
        assertTrue(page, page.contains("CalcByPeriod was successful."));
        page = c.get(run + "999");
        assertTrue(page, page.contains("Invalid rule"));
    }

    /**
     * Workforce and Capex given names of their own at the wizard's step 5 (People, Kapital): once
     * initialized, their rules, deployed on the plan types Wrkforce and Capex, run from the rules page.
     */
    @Test
    public void rulesOfModulesNamedAtStep5Run() throws Exception {
        String app = "RulesMod";
        PlanningWebApp.createApplication(app, null, false, "Custom", "PlanWF", "true", "PLAN_WF_NAME", "People",
                "PlanCX", "true", "PLAN_CX_NAME", "Kapital");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        c.post("servlet/HspUIHelperServlet", "Application", app, "ACTION", "INIT_WF");
        c.post("servlet/HspUIHelperServlet", "Application", app, "ACTION", "INIT_CPX");
        for (String[] rule : new String[][] {{"4", "CalcWorkforce"}, {"8", "CalcCapex"}}) {
            String page = c.post("servlet/HspCalcMgrServlet", "Application", app, "ACTION", "Launch", "CalcMgrRulePlanType", rule[0],
                    "CalcMgrRuleType", "0", "CalcMgrRuleName", rule[1]);
            assertTrue(page, page.contains(rule[1] + " was successful."));
        }
    }

    /** The first column of the rows a query on the application's own database gives, one a line. */
    private static String query(String sql, Object... params) throws Exception {
        File dir = new File(System.getProperty("cms.dir")).getParentFile();
        StringBuilder sb = new StringBuilder();
        try (Connection con = DriverManager.getConnection("jdbc:h2:file:" + new File(dir, APP).getAbsolutePath()
                .replace('\\', '/') + ";MODE=Oracle", "sa", ""); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    sb.append(rs.getString(1)).append('\n');
                }
            }
        }
        return sb.toString().trim();
    }

    /** Gives planner1 launch access (4) to a rule through servlet/HspSecurity, as the add-access page does. */
    private static String grantLaunch(PlanningWebApp.Client admin, String sid, String rule) throws Exception {
        return admin.post("servlet/HspSecurity", "Application", APP, "ACTION", "addAccess", "FROM_ADDACCESS", "true",
                "USERIDS", "\"" + sid + "\"", "OBJECTID",
                query("SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = ? AND OBJECT_TYPE = 115", rule), "ACCESS_TYPE", "4");
    }

    /**
     * planner1, once the application is open to all users, is given launch access to AggEntity
     * and CalcAll: he lists those two and MonthEnd, which runs just them, and not CalcByPeriod;
     * he runs CalcAll. Giving him AggEntity a second time is refused.
     */
    @Test
    public void aPlannerListsAndLaunchesOnlyTheRulesHeWasGiven() throws Exception {
        PlanningWebApp.Client admin = new PlanningWebApp.Client();
        admin.logOn(APP);
        String page = admin.post("servlet/HspSaveUserPrefs", "Application", APP, "SettingMode", "1", "selectSettings", "1",
                "Action", "Save", "loginLevel", "0");
        assertTrue(page, page.contains("Application settings have been saved."));
        PlanningWebApp.Client planner = new PlanningWebApp.Client();
        planner.post("servlet/HspLogOn", "Username", "planner1", "Password", PlanningWebApp.webPassword("password"),
                "Application", APP);
        String sid = query("SELECT SID FROM HSP_USERS WHERE SID LIKE ?", "%cn=planner1,%");
        for (String rule : new String[] {"AggEntity", "CalcAll"}) {
            page = grantLaunch(admin, sid, rule);
            assertTrue(page, page.contains("Adding of Users/Groups succeeded"));
        }
        page = grantLaunch(admin, sid, "AggEntity");
        assertTrue(page, page.contains("Failed adding Users/Groups"));

        planner = new PlanningWebApp.Client();
        page = planner.post("servlet/HspLogOn", "Username", "planner1", "Password", PlanningWebApp.webPassword("password"),
                "Application", APP);
        assertTrue(page, page.contains("<h1>LaunchPlanningCentral</h1>"));
        page = planner.post("servlet/HspCalcMgrServlet", "Application", APP, "SelectedPlanType", "1", "SelectedRuleType", "4");
        for (String rule : new String[] {"AggEntity (type 0)", "CalcAll (type 0)", "MonthEnd (type 2)"}) {
            assertTrue(page, page.contains("<li>" + rule + "</li>"));
        }
        assertTrue(page, !page.contains("CalcByPeriod"));
        page = planner.post("servlet/HspCalcMgrServlet", "Application", APP, "ACTION", "Launch", "CalcMgrRulePlanType", "1",
                "CalcMgrRuleType", "0", "CalcMgrRuleName", "CalcAll");
        assertTrue(page, page.contains("CalcAll was successful."));
        page = planner.post("servlet/HspCalculate", "Application", APP, "Calculate", "MonthEnd", "PlanType", "1", "CalcType", "2");
        assertTrue(page, page.contains("MonthEnd was successful."));
    }
}
