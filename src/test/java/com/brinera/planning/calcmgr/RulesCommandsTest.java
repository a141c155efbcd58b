package com.brinera.planning.calcmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.interfaces.IReference;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.cmdlnlauncher.HspCalcMgrCmdLineLauncher;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrXmlImport;
import com.brinera.planning.calcmgr.validate.HspCalcMgrCalcScriptValidator;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.web.PlanningWebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * The rules commands (calcmgr.analyse, cmdlnlauncher, deploy, export, validate) on the rules of
 * src/test/resources/rules: rules.xml holds three rules of plan type Plan1 (one with run-time
 * prompts) and a ruleset of two of them.
 */
public class RulesCommandsTest {

    private static final File RULES = new File("src/test/resources/rules/rules.xml");

    /**
     * Runs a command's main in its own JVM, as the README's command form does, over a system
     * database of its own (the tests' JVM may hold the default one open).
     */
    private static String[] runMain(Class<?> main, String... args) throws Exception {
        File dir = Files.createTempDirectory("rules").toFile();
        Properties registry = new Properties();
        try (InputStream in = RulesCommandsTest.class.getResourceAsStream("/registry.properties")) {
            registry.load(in);
        }
        registry.setProperty("sysdb.jdbcUrl", registry.getProperty("sysdb.jdbcUrl").replace("./target/hspsys",
                new File(dir, "hspsys").getAbsolutePath().replace('\\', '/')));
        File registryFile = new File(dir, "registry.properties");
        try (OutputStream out = new FileOutputStream(registryFile)) {
            registry.store(out, null);
        }
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dhit.registry.file=" + registryFile.getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        String out = read(p.getInputStream());
        String err = read(p.getErrorStream());
        return new String[] { String.valueOf(p.waitFor()), out, err };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }

    @Test
    public void launcherRefusesARuleAndARulesetTogether() throws Exception {
        String[] r = runMain(HspCalcMgrCmdLineLauncher.class, "/A:Demo", "/U:admin", "/D:Plan1",
                "/R:AggEntity", "/S:MonthEnd");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Both a rule and ruleset cannot be specified"));
        assertTrue(r[1], r[1].contains("Usage: HspCalcMgrCmdLineLauncher"));
    }

    @Test
    public void launcherLogsOnBeforeLaunchingAndNamesAWrongApplication() throws Exception {
        File pw = File.createTempFile("rules-pw", ".txt");
        Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
        try {
            String[] r = runMain(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:NoSuchApp",
                    "/U:admin", "/D:Plan1", "/R:CalcByEntity", "/F:src/test/resources/rules/rtp.txt");
            assertEquals("0", r[0]);
            assertTrue(r[2], r[2].contains("The application name is empty."));
        } finally {
            pw.delete();
        }
    }

    @Test
    public void importReadsRulesAndResolvesTheRulesetsReferences() throws Exception {
        HspCalcMgrXmlImport xml = new HspCalcMgrXmlImport(HspODLLogger.getLogger("test"));
        xml.parse(RULES);
        List<String> rules = new ArrayList<String>();
        List<String> children = new ArrayList<String>();
        for (Object o : xml.getAllObjectsArray()) {
            if (o instanceof HspCalcMgrRule) {
                rules.add(((HspCalcMgrRule) o).getName() + "/" + ((HspCalcMgrRule) o).getLocationSubType());
            } else if (o instanceof HspCalcMgrRuleSet) {
                assertEquals("MonthEnd", ((HspCalcMgrRuleSet) o).getName());
                for (Object c : ((HspCalcMgrRuleSet) o).getBean().getChildren()) {
                    children.add(((IReference) c).getName());
                }
            }
        }
        assertEquals(Arrays.asList("AggEntity/Plan1", "CopyBudget/Plan1", "CalcByEntity/Plan1"), rules);
        assertEquals(Arrays.asList("AggEntity", "CopyBudget"), children);
    }

    @Test
    public void importRefusesARulesetThatNamesAMissingRule() throws Exception {
        HspCalcMgrXmlImport xml = new HspCalcMgrXmlImport(HspODLLogger.getLogger("test"));
        try {
            xml.parse(new File("src/test/resources/rules/rules-badref.xml"));
            fail("a reference to rule 9 was accepted");
        } catch (RuntimeException e) {
            assertEquals("Can't find rule with id: 9", e.getCause().getMessage());
        }
    }

    @Test
    public void validatorReportsEveryRuleOfTheFile() throws Exception {
        // Not logged on to an application: every rule fails, and each is named in the status.
        PlanningWebApp.start();
        HspCalcMgrCalcScriptValidator v = new HspCalcMgrCalcScriptValidator(new HyperionPlanningBean(), Locale.ENGLISH);
        v.validate(RULES);
        String status = v.getStatusXml();
        for (String name : new String[] { "AggEntity", "CopyBudget", "CalcByEntity" }) {
            assertTrue(status, status.contains("name=\"" + name + "\" plantype=\"Plan1\" type=\"error\""));
        }
        assertEquals("error", v.getDeploymentStatus());
    }

    @Test
    public void statusIsAWarningWhenOnlySomeRulesFail() {
        HspCalcMgrRule[] rules = { new HspCalcMgrRule(), new HspCalcMgrRule() };
        Map<Object, Object> failed = new HashMap<Object, Object>();
        assertEquals("success", HspCalcMgrCalcScriptValidator.getDeploymentStatus(rules, failed));
        failed.put("AggEntity_Plan1", new Object[0]);
        assertEquals("warning", HspCalcMgrCalcScriptValidator.getDeploymentStatus(rules, failed));
        failed.put("CopyBudget_Plan1", new Object[0]);
        assertEquals("error", HspCalcMgrCalcScriptValidator.getDeploymentStatus(rules, failed));
    }

    @Test
    public void runTimePromptsOfARuleAreFoundInItsScript() throws Exception {
        RuleBean rule = new RuleBean();
        rule.setScript("FIX({Entity}, &CurYear, {Scenario})\n  CALC DIM(\"Account\");\nENDFIX");
        assertArrayEquals(new String[] { "Entity", "&CurYear", "Scenario" },
                HspCalcMgrLaunchServerImpl.getVariablesUsedByRule2(rule));
        rule.setScript("FIX(\"FY10\") AGG(\"Entity\"); ENDFIX");
        assertEquals(0, HspCalcMgrLaunchServerImpl.getVariablesUsedByRule2(rule).length);
    }
}
