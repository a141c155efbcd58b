/*
 * Tests the rules commands and the classes behind them: the deployer, validator, analyser,
 * exporter and command-line launcher, the XML import, the rules cache and the deployment-status
 * helper. They run against rules.xml and small rule files written inline. runMain starts a command
 * in a child JVM whose registry points the system database at a temporary directory, and returns
 * its exit code, stdout and stderr. runHere calls a command's main in this JVM and returns its
 * FINE-and-above log records and stderr, with System.exit turned into an exception. app() creates
 * RulesApp once per class, so the tests that use it share that application and whatever earlier
 * tests deployed into it, in whatever order JUnit runs them.
 */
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

import java.security.Permission;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * The rules commands (calcmgr.analyse, cmdlnlauncher, deploy, export, validate) on the rules of
 * src/test/resources/rules: rules.xml holds three rules of plan type Plan1 (CalcByPeriod with the
 * run-time prompt Period), a ruleset of two of them and the prompt's variable.
 */
public class RulesCommandsTest {

    /**
     * The path is relative, so it resolves against the working directory and the tests must run
     * from the project root.
     */
    private static final File RULES = new File("src/test/resources/rules/rules.xml");

    /**
     * Runs a command's main in its own JVM, as the README's command form does, over a system
     * database of its own (the tests' JVM may hold the default one open).
     */
    private static String[] runMain(Class<?> main, String... args) throws Exception {
        // Each call gets a new temporary directory, so each child JVM opens its own system
        // database and not the one this JVM may hold.
        File dir = Files.createTempDirectory("rules").toFile();
        Properties registry = new Properties();
        // getResourceAsStream returns null when registry.properties is not at the classpath root,
        // and load then throws NullPointerException.
        try (InputStream in = RulesCommandsTest.class.getResourceAsStream("/registry.properties")) {
            registry.load(in);
        }
        // Only the substring "./target/hspsys" of the URL is swapped for the absolute database
        // path, with backslashes turned to slashes so Windows paths still form a valid URL; a URL
        // without that substring is left unchanged. A missing sysdb.jdbcUrl makes getProperty
        // return null and replace throw.
        registry.setProperty("sysdb.jdbcUrl", registry.getProperty("sysdb.jdbcUrl").replace("./target/hspsys",
                new File(dir, "hspsys").getAbsolutePath().replace('\\', '/')));
        // The edited copy is handed to the child through the hit.registry.file system property
        // below.
        File registryFile = new File(dir, "registry.properties");
        try (OutputStream out = new FileOutputStream(registryFile)) {
            registry.store(out, null);
        }
        // The child uses the running JVM's java binary and the same class path, then the main
        // class name, then the command's own arguments.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dhit.registry.file=" + registryFile.getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(Arrays.asList(args));
        // Stdin comes from /dev/null, so a child that reads input sees end of stream at once
        // instead of waiting.
        Process p = new ProcessBuilder(cmd).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        // Stdout is read to its end before stderr, and both before waitFor.
        String out = read(p.getInputStream());
        String err = read(p.getErrorStream());
        // Index 0 is the exit code as a string, 1 is stdout and 2 is stderr; for example { "1",
        // usage text, error message }.
        return new String[] { String.valueOf(p.waitFor()), out, err };
    }

    /**
     * Reads until read returns -1, which ends the loop because -1 is not greater than 0, and
     * decodes all the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }

    /**
     * Static, so it lasts for the whole test class and ties every caller of app() to the same
     * application.
     */
    private static boolean appCreated;

    /** An application made through the program (PlanningWebApp), once for the class. */
    private static synchronized String app() throws Exception {
        // Together with synchronized, this creates the application only once; if createApplication
        // throws, the flag stays false and the next call tries again.
        if (!appCreated) {
            PlanningWebApp.createApplication("RulesApp");
            appCreated = true;
        }
        return "RulesApp";
    }

    /**
     * Runs a command's main in this JVM, on the system database where app() made the
     * application, and gives what it logged (its results are logged at FINE) and printed to
     * stderr; its System.exit is turned into an exception.
     */
    @SuppressWarnings("removal")
    private static String runHere(Class<?> main, String... args) throws Exception {
        // Collects the formatted text of each record the handler keeps.
        final StringBuilder log = new StringBuilder();
        Handler h = new Handler() {
            public void publish(LogRecord r) {
                String m = r.getMessage();
                try {
                    // Fills {0}-style placeholders from the record's parameters, for example "Rule
                    // {0}" with ["CalcAll"] gives "Rule CalcAll". String.valueOf turns a null
                    // message into "null". Formatting happens before the level check.
                    m = java.text.MessageFormat.format(String.valueOf(m), r.getParameters());
                } catch (IllegalArgumentException e) {
                    // a message that is no pattern is kept as it is
                }
                // Keeps FINE and every level above it and drops FINER, FINEST and lower, because
                // the commands log their results at FINE.
                if (r.getLevel().intValue() < Level.FINE.intValue()) {
                    return;
                }
                log.append(m).append('\n');
                // A thrown exception is appended through its toString, which gives the class name
                // and message but no stack trace.
                if (r.getThrown() != null) {
                    log.append(r.getThrown()).append('\n');
                }
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // The root logger's level is saved and raised to ALL so that FINE records reach the
        // handler; the finally block restores it.
        Logger root = Logger.getLogger("");
        Level level = root.getLevel();
        root.setLevel(Level.ALL);
        root.addHandler(h);
        java.io.PrintStream err = System.err;
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        // Stderr is swapped for an auto-flushing UTF-8 buffer so the command's printed errors can
        // be returned with the log.
        System.setErr(new java.io.PrintStream(errBytes, true, "UTF-8"));
        SecurityManager sm = System.getSecurityManager();
        // Allows every permission except exit. checkExit throws SecurityException("exit N"), so a
        // main that calls System.exit(1) ends with text such as "java.lang.SecurityException: exit
        // 1" in the log, which the tests search for. The JVM must allow setSecurityManager for
        // this call to work.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The cast to Object makes args one argument to main rather than a varargs list.
            // Exceptions other than InvocationTargetException, such as NoSuchMethodException,
            // propagate to the test.
            main.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The cause is what main threw, including the exit marker from checkExit.
            log.append(e.getCause()).append('\n');
        } finally {
            // Runs in finally so that a command that throws still leaves the security manager,
            // stderr, handler and root level as they were.
            System.setSecurityManager(sm);
            System.setErr(err);
            root.removeHandler(h);
            root.setLevel(level);
        }
        // Log text comes first, then everything printed to stderr.
        return log + errBytes.toString("UTF-8");
    }

    /**
     * On an application made through the program: the rules of rules.xml deployed, validated,
     * analysed and exported by the commands' mains, and CalcByPeriod launched from the command
     * line with its run-time prompt read from a file, once with a member that is not there.
     */
    @Test
    public void rulesAreDeployedValidatedAnalysedExportedAndLaunched() throws Exception {
        String app = app();
        // Deploys every object of rules.xml; the test expects the overall success status and a
        // success entry for the ruleset MonthEnd.
        String out = runHere(com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer.class, app, RULES.getPath());
        assertTrue(out, out.contains("<status type=\"success\">"));
        assertTrue(out, out.contains("name=\"MonthEnd\" plantype=\"Plan1\" type=\"success\""));

        // Names are checked against the application's members (dimensions included) of the rule's
        // plan type: FY26, BU Version_1 and Entity pass, Chicago (no member) is refused.
        out = runHere(HspCalcMgrCalcScriptValidator.class, app, RULES.getPath());
        assertTrue(out, out.contains("name=\"CalcAll\" plantype=\"Plan1\" type=\"success\""));
        assertTrue(out, out.contains("name=\"AggEntity\" plantype=\"Plan1\" type=\"success\""));
        // A one-rule file whose FIX names Chicago, for which the application has no member.
        File bad = File.createTempFile("rules-bad", ".xml");
        Files.write(bad.toPath(), ("<HBRRepo><rule id=\"1\" name=\"AggChicago\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>FIX(\"Chicago\", \"FY27\") AGG(\"Entity\"); ENDFIX</script></rule></HBRRepo>").getBytes(StandardCharsets.UTF_8));
        out = runHere(HspCalcMgrCalcScriptValidator.class, app, bad.getPath());
        bad.delete();
        // The error entry must carry line number 1 both as the error_line_no attribute and in the
        // message text.
        assertTrue(out, out.contains("type=\"error\"><error error_line_no=\"1\">Unknown member or dimension \"Chicago\" (line 1)"
                + "</error></rule>"));
        out = runHere(com.brinera.planning.calcmgr.analyse.HspCalcMgrCalcScriptAnalyser.class, app, RULES.getPath());
        assertTrue(out, out.contains("name=\"CalcAll\" plantype=\"Plan1\" type=\"success\""));
        // The analyser's output must also not report a failed job-status update.
        assertTrue(out, !out.contains("updating of Job Status failed"));

        File x = File.createTempFile("rules-export", ".xml");
        // Arguments are the application, the output path and "false"; the exporter writes the XML
        // into the file, which is read back below.
        runHere(com.brinera.planning.calcmgr.export.HspCalcMgrExporter.class, app, x.getPath(), "false");
        String xml = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8);
        x.delete();
        assertTrue(xml, xml.contains("name=\"Period\" plantype=\"Plan1\" prompttext=\"Period to calculate\""));
        // (?s) lets .* cross line breaks, so this requires MonthEnd's ruleset element and then
        // AggEntity before CalcAll somewhere after it.
        assertTrue(xml, xml.matches("(?s).*<ruleset [^>]*name=\"MonthEnd\".*name=\"AggEntity\".*name=\"CalcAll\".*"));
        // The exported script must keep the run-time prompt as {Period} and not a resolved member.
        assertTrue(xml, xml.contains("<script>FIX({Period}, \"FY26\")"));

        // The launcher reads the password from the file named by -f:.
        File pw = File.createTempFile("rules-pw", ".txt");
        File rtp = File.createTempFile("rules-rtp", ".txt");
        Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
        // The first line names the rule and each later line gives a prompt as Name::value; the
        // value here is a member the application does not have.
        Files.write(rtp.toPath(), "CalcByPeriod\nPeriod::\"NoSuchMonth\"\n".getBytes(StandardCharsets.UTF_8));
        try {
            // The first launch uses the rtp.txt shipped with the test resources. The test expects
            // the calculation to reach YearTotal and no invalid-value, missing-member or Unable
            // messages.
            out = runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1",
                    "/R:CalcByPeriod", "/F:src/test/resources/rules/rtp.txt");
            assertTrue(out, out.contains("EvaluateFunction: cell: YearTotal"));
            assertTrue(out, !out.contains("not valid") && !out.contains("does not exist") && !out.contains("Unable"));
            // The same rule launched with the file naming NoSuchMonth must be refused with a
            // does-not-exist message.
            out = runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1",
                    "/R:CalcByPeriod", "/F:" + rtp.getPath());
            assertTrue(out, out.contains("The member NoSuchMonth does not exist"));
        } finally {
            pw.delete();
            rtp.delete();
        }
    }

    /**
     * /validate, as the launcher's usage text offers it, validates a rule and does not launch it:
     * CalcByPeriod passes without being run, AggChicago (no member Chicago) is refused.
     */
    @Test
    public void launcherWithValidateOnlyValidatesTheRule() throws Exception {
        String app = app();
        File pw = File.createTempFile("rules-pw", ".txt");
        File bad = File.createTempFile("rules-bad", ".xml");
        Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
        Files.write(bad.toPath(), ("<HBRRepo><rule id=\"1\" name=\"AggChicago\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>FIX(\"Chicago\", \"FY27\") AGG(\"Entity\"); ENDFIX</script></rule></HBRRepo>").getBytes(StandardCharsets.UTF_8));
        try {
            // Both rules are deployed first, so that the launcher finds them by name.
            String out = runHere(com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer.class, app, RULES.getPath());
            assertTrue(out, out.contains("name=\"CalcByPeriod\" plantype=\"Plan1\" type=\"success\""));
            out = runHere(com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer.class, app, bad.getPath());
            // Deploy accepts AggChicago even though Chicago is unknown; only the /validate launch
            // below rejects it.
            assertTrue(out, out.contains("name=\"AggChicago\" plantype=\"Plan1\" type=\"success\""));
            out = runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1",
                    "/R:CalcByPeriod", "/F:src/test/resources/rules/rtp.txt", "/validate");
            // "exit 0" is the text of the SecurityException from checkExit. The absence of
            // EvaluateFunction shows that the rule was validated but not run.
            assertTrue(out, out.contains("exit 0") && !out.contains("EvaluateFunction"));
            out = runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1",
                    "/R:AggChicago", "/validate");
            // The invalid rule ends with exit 1 and the validator's unknown-member message.
            assertTrue(out, out.contains("exit 1") && out.contains("Unknown member or dimension \"Chicago\" (line 1)"));
        } finally {
            pw.delete();
            bad.delete();
        }
    }

    /**
     * A rule with a cross-dimension run-time prompt, deployed and launched from the command line
     * with its value given by plain member names (BU Version_1->Jan): both members are taken.
     */
    @Test
    public void launcherTakesACrossDimensionPromptByMemberNames() throws Exception {
        String app = app();
        File rules = File.createTempFile("rules-cellref", ".xml");
        File pw = File.createTempFile("rules-pw", ".txt");
        File rtp = File.createTempFile("rules-rtp", ".txt");
        // The variable has valuetype 7 and a cellref of two prompts, Version then Period, so its
        // value names one member of each dimension.
        Files.write(rules.toPath(), ("<HBRRepo><rule id=\"1\" name=\"CalcCell\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>FIX({Cell}, \"FY26\") CALC DIM(\"Account\"); ENDFIX</script></rule>"
                + "<variable id=\"2\" name=\"Cell\" application=\"" + app + "\" plantype=\"Plan1\" valuetype=\"7\" vartype=\"1\" prompttext=\"Cell\">"
                + "<cellref><prompt id=\"1\" prompttext=\"Version\"><dimension name=\"Version\"/></prompt>"
                + "<prompt id=\"2\" prompttext=\"Period\"><dimension name=\"Period\"/></prompt></cellref></variable></HBRRepo>")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
        // "->" separates the members in the order of the cellref prompts, so BU Version_1 goes to
        // Version and Jan to Period.
        Files.write(rtp.toPath(), "CalcCell\nCell::BU Version_1->Jan\n".getBytes(StandardCharsets.UTF_8));
        try {
            String out = runHere(com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer.class, app, rules.getPath());
            assertTrue(out, out.contains("name=\"CalcCell\" plantype=\"Plan1\" type=\"success\""));
            out = runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1",
                    "/R:CalcCell", "/F:" + rtp.getPath());
            // Both members must appear in the calculation trace, which shows that neither part of
            // the value was dropped.
            assertTrue(out, out.contains("EvaluateFunction: cell: BU Version_1") && out.contains("EvaluateFunction: cell: Jan"));
            assertTrue(out, !out.contains("not valid") && !out.contains("Unable"));
        } finally {
            rules.delete();
            pw.delete();
            rtp.delete();
        }
    }

    /**
     * On an application with the workforce module (whose members may take dynamic children), Projects enabled for three
     * dynamic children, Region not: a rule whose run-time prompt takes a new member with Projects as its dynamic parent,
     * launched from the command line, adds Apollo under Projects; one whose parent is Region is refused; the cube refresh
     * then adds Projects' three placeholders after Apollo.
     */
    @Test
    public void promptAddsAMemberUnderAParentEnabledForDynamicChildren() throws Exception {
        String app = "RulesDyn";
        // A separate application, RulesDyn, is created with the workforce options, so the shared
        // RulesApp stays unchanged.
        PlanningWebApp.createApplication(app, null, false, "Custom", "PlanWF", "true", "PLAN_WF_NAME", "Wrkforce");
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        c.post("servlet/HspUIHelperServlet", "Application", app, "ACTION", "INIT_WF");
        for (String name : new String[] {"Projects", "Region"}) {
            // The editor page is fetched before the create post for each name. Both requests use
            // the same Dim and selectedMemberId values, so Projects and Region become siblings
            // under the same member.
            c.get("MemberPropEdit.jsp?Application=" + app + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
            c.post("servlet/HspDimensionMember", "Application", app, "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                    "memberName", name, "dataStorageType", "0", "plan1", "true");
        }
        // Projects' detail, as the dimension editor or the outline loader's Dynamic Children Enabled and Bucket Size
        // columns store it (no page of this test's sets it), then the application loaded anew.
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(app)) {
            // Only Projects gets a detail row (bucket size 3, current bucket 0), so Region stays
            // without dynamic children.
            con.createStatement().executeUpdate("INSERT INTO HSP_MEMBER_ON_FLY_DETAIL (PARENT_MBR_ID, BUCKET_SIZE, OLD_BUCKET_SIZE,"
                    + " CURRENT_BUCKET, CREATOR_ACCESS_MODE) SELECT OBJECT_ID, 3, 3, 0, 0 FROM HSP_OBJECT WHERE OBJECT_NAME = 'Projects'");
        }
        // The application is reloaded so that the row inserted directly into the database is seen.
        PlanningWebApp.reload(app);
        File dir = Files.createTempDirectory("rules-dyn").toFile();
        File rules = new File(dir, "rules.xml"), pw = new File(dir, "pw.txt"), apollo = new File(dir, "apollo.txt"), west = new File(dir, "west.txt");
        // Both rules have preprocessing="true". Each variable has valuetype 3, a dimension
        // property of Entity and a dynamicparent, Projects for Project and Region for Area.
        Files.write(rules.toPath(), ("<HBRRepo><rule id=\"1\" name=\"AddProject\" application=\"" + app + "\" plantype=\"Plan1\" preprocessing=\"true\">"
                + "<script>FIX({Project}, \"FY26\") CALC DIM(\"Account\"); ENDFIX</script></rule>"
                + "<rule id=\"2\" name=\"AddRegion\" application=\"" + app + "\" plantype=\"Plan1\" preprocessing=\"true\">"
                + "<script>FIX({Area}, \"FY26\") CALC DIM(\"Account\"); ENDFIX</script></rule>"
                + "<variable id=\"3\" name=\"Project\" application=\"" + app + "\" plantype=\"Plan1\" valuetype=\"3\" vartype=\"1\""
                + " dynamicparent=\"Projects\"><property name=\"dimension\">Entity</property></variable>"
                + "<variable id=\"4\" name=\"Area\" application=\"" + app + "\" plantype=\"Plan1\" valuetype=\"3\" vartype=\"1\""
                + " dynamicparent=\"Region\"><property name=\"dimension\">Entity</property></variable></HBRRepo>").getBytes(StandardCharsets.UTF_8));
        Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
        Files.write(apollo.toPath(), "Project::\"Apollo\"\n".getBytes(StandardCharsets.UTF_8));
        Files.write(west.toPath(), "Area::\"West\"\n".getBytes(StandardCharsets.UTF_8));
        String out = runHere(com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer.class, app, rules.getPath());
        assertTrue(out, out.contains("<status type=\"success\">"));
        // This launch's output is not checked; the database query below checks that Apollo was
        // added.
        runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1", "/R:AddProject", "/F:" + apollo.getPath());
        out = runHere(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:" + app, "/U:admin", "/D:Plan1", "/R:AddRegion", "/F:" + west.getPath());
        assertTrue(out, out.contains("Cannot add member <West> as it's parent <Region> is not enabled for dynamic children."));
        // The children of Projects and Region together must be exactly one row, Apollo, which
        // means West was not added.
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(app); java.sql.ResultSet rs = con.createStatement().executeQuery(
                "SELECT C.OBJECT_NAME FROM HSP_OBJECT C JOIN HSP_OBJECT P ON P.OBJECT_ID = C.PARENT_ID WHERE P.OBJECT_NAME IN ('Projects', 'Region')")) {
            assertTrue(rs.next());
            assertEquals("Apollo", rs.getString(1));
            assertTrue(!rs.next());
        }

        // The client logs on again before it posts the cube refresh.
        c.logOn(app);
        String page = c.post("servlet/HspCubeCreation?Application=" + app, "ACTION", "RefreshCube", "createDb", "true");
        // Polls the progress page every 500 ms, up to 60 times (about 30 seconds), while it still
        // shows a running state.
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=" + app);
        }
        assertTrue(page, page.contains("State: succeeded"));
        String children = Arrays.toString((Object[]) com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI", "QueryMembers",
                new Object[] {0L, 0L, app, "Plan1", 1, 0, "Projects"}));
        // The placeholders are added as tmp_Projects_<n>, then renamed (the OLAP stand-in keeps the first names).
        assertTrue(children, children.matches("\\[Apollo, (tmp_)?Projects_1, (tmp_)?Projects_2, (tmp_)?Projects_3\\]"));
    }

    /**
     * The validator and the deployer log on with the password that the system property
     * hsp.admin.password gives: with one that is not admin's, neither gets to the rules.
     */
    @Test
    public void validatorAndDeployerLogOnWithThePasswordOfTheirSetting() throws Exception {
        String app = app();
        // The property is set in this JVM, where runHere runs the commands, and is cleared in
        // finally so that later tests use the default password.
        System.setProperty("hsp.admin.password", "secret1");
        try {
            String out = runHere(HspCalcMgrCalcScriptValidator.class, app, RULES.getPath());
            // With the wrong password the validator must report the single sign on failure and no
            // rule as a success.
            assertTrue(out, !out.contains("type=\"success\"") && out.contains("Single sign on validation failed."));
            out = runHere(com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer.class, app, RULES.getPath());
            assertTrue(out, !out.contains("type=\"success\""));
        } finally {
            System.clearProperty("hsp.admin.password");
        }
    }

    /** saveRules adds each of the rules it is given, under its own name. */
    @Test
    public void saveRulesAddsEachRule() throws Exception {
        String app = app();
        // The rules are parsed from a string, so the XML holds only rules and every parsed object
        // can be cast to HspCalcMgrRule.
        HspCalcMgrXmlImport xml = new HspCalcMgrXmlImport(HspODLLogger.getLogger("test"));
        xml.parse(new java.io.StringReader("<HBRRepo><rule id=\"1\" name=\"SaveFirst\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>CALC ALL;</script></rule><rule id=\"2\" name=\"SaveSecond\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>CALC DIM(\"Account\");</script></rule></HBRRepo>"));
        List<HspCalcMgrRule> rules = new ArrayList<HspCalcMgrRule>();
        for (Object o : xml.getAllObjectsArray()) {
            rules.add((HspCalcMgrRule) o);
        }
        HyperionPlanningBean planning = new HyperionPlanningBean();
        // Logs on as admin so that the cache below can be fetched with a live session id.
        planning.Login("localhost", "admin", "password", app);
        try {
            com.brinera.planning.db.HspCalcMgrDB cache = com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager.getInstance()
                    .getCalcMgrCache(app, null, planning.getSessionId());
            // Both rules are saved in one call and then looked up one by one by name and plan
            // type.
            cache.saveRules(rules.toArray(new HspCalcMgrRule[0]), planning.getSessionId());
            assertTrue(cache.getRule("SaveFirst", "Plan1") != null);
            assertTrue(cache.getRule("SaveSecond", "Plan1") != null);
        } finally {
            // LogOff runs in finally, so the session ends even when an assertion fails.
            planning.LogOff();
        }
    }

    /** The analyser names a rule's unresolved run-time prompts in its message and status. */
    @Test
    public void analyserNamesTheUnresolvedPrompts() throws Exception {
        String app = app();
        File rtp = File.createTempFile("rules-rtp", ".xml");
        Files.write(rtp.toPath(), ("<HBRRepo><rule id=\"1\" name=\"CalcRegion\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>FIX({Region}, {Month}) CALC DIM(\"Account\"); ENDFIX</script></rule></HBRRepo>").getBytes(StandardCharsets.UTF_8));
        String out = runHere(com.brinera.planning.calcmgr.analyse.HspCalcMgrCalcScriptAnalyser.class, app, rtp.getPath());
        rtp.delete();
        // The names must appear in the order they occur in the script, Region before Month, both
        // in the status attribute and in the error text.
        assertTrue(out, out.contains("unresolved_rtp_names=\"[Region, Month]\"") && out.contains("RTPs found: [Region, Month]</error>"));
    }

    /** On a new application the validator takes a member by its alias in the default alias table. */
    @Test
    public void validatorTakesAMemberByItsAliasOnANewApplication() throws Exception {
        String app = app();
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        c.get("MemberPropEdit.jsp?Application=" + app + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        // alias0 gives the new member Oslo the alias Capital, which the rule below uses instead of
        // the member name.
        c.post("servlet/HspDimensionMember", "Application", app, "ACTION", "CREATECHILD", "Dim", "33",
                "selectedMemberId", "33", "memberName", "Oslo", "dataStorageType", "0", "plan1", "true", "alias0", "Capital");
        File alias = File.createTempFile("rules-alias", ".xml");
        Files.write(alias.toPath(), ("<HBRRepo><rule id=\"1\" name=\"AggCapital\" application=\"" + app + "\" plantype=\"Plan1\">"
                + "<script>FIX(\"Capital\", \"FY26\") CALC DIM(\"Account\"); ENDFIX</script></rule></HBRRepo>").getBytes(StandardCharsets.UTF_8));
        String out = runHere(HspCalcMgrCalcScriptValidator.class, app, alias.getPath());
        alias.delete();
        assertTrue(out, out.contains("name=\"AggCapital\" plantype=\"Plan1\" type=\"success\""));
    }

    /**
     * The launcher exits the JVM, so it runs in a child JVM. The rule and ruleset clash is
     * reported without a password file, and the application Demo is never created here.
     */
    @Test
    public void launcherRefusesARuleAndARulesetTogether() throws Exception {
        String[] r = runMain(HspCalcMgrCmdLineLauncher.class, "/A:Demo", "/U:admin", "/D:Plan1",
                "/R:AggEntity", "/S:MonthEnd");
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Both a rule and ruleset cannot be specified"));
        // The refusal goes to stderr and the usage text goes to stdout.
        assertTrue(r[1], r[1].contains("Usage: HspCalcMgrCmdLineLauncher"));
    }

    /**
     * The launcher is given an application that does not exist; the test expects exit code 1 and
     * this exact message on stderr.
     */
    @Test
    public void launcherLogsOnBeforeLaunchingAndNamesAWrongApplication() throws Exception {
        File pw = File.createTempFile("rules-pw", ".txt");
        Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
        try {
            String[] r = runMain(HspCalcMgrCmdLineLauncher.class, "-f:" + pw.getPath(), "/A:NoSuchApp",
                    "/U:admin", "/D:Plan1", "/R:CalcByPeriod", "/F:src/test/resources/rules/rtp.txt");
            assertEquals("1", r[0]);
            assertTrue(r[2], r[2].contains("The application name is empty."));
        } finally {
            pw.delete();
        }
    }

    @Test
    public void importReadsRulesAndResolvesTheRulesetsReferences() throws Exception {
        HspCalcMgrXmlImport xml = new HspCalcMgrXmlImport(HspODLLogger.getLogger("test"));
        // Parses the file itself; objects other than rules and rulesets are ignored by the loop
        // below.
        xml.parse(RULES);
        List<String> rules = new ArrayList<String>();
        List<String> children = new ArrayList<String>();
        for (Object o : xml.getAllObjectsArray()) {
            if (o instanceof HspCalcMgrRule) {
                // Each rule is recorded as name/plan type, for example "CalcAll/Plan1".
                rules.add(((HspCalcMgrRule) o).getName() + "/" + ((HspCalcMgrRule) o).getLocationSubType());
            } else if (o instanceof HspCalcMgrRuleSet) {
                assertEquals("MonthEnd", ((HspCalcMgrRuleSet) o).getName());
                for (Object c : ((HspCalcMgrRuleSet) o).getBean().getChildren()) {
                    // The ruleset's children are references, and this reads only their names.
                    children.add(((IReference) c).getName());
                }
            }
        }
        // The rules must come out in exactly this order.
        assertEquals(Arrays.asList("AggEntity/Plan1", "CalcAll/Plan1", "CalcByPeriod/Plan1"), rules);
        assertEquals(Arrays.asList("AggEntity", "CalcAll"), children);
    }

    @Test
    public void importRefusesARulesetThatNamesAMissingRule() throws Exception {
        HspCalcMgrXmlImport xml = new HspCalcMgrXmlImport(HspODLLogger.getLogger("test"));
        try {
            // rules-badref.xml has a ruleset that refers to rule id 9, which the file does not
            // define.
            xml.parse(new File("src/test/resources/rules/rules-badref.xml"));
            fail("a reference to rule 9 was accepted");
        } catch (RuntimeException e) {
            // The message is on the cause, so parse must wrap the original error in a
            // RuntimeException; an exception without a cause makes getCause() return null and this
            // line throw.
            assertEquals("Can't find rule with id: 9", e.getCause().getMessage());
        }
    }

    /** A rule and a variable without a name are skipped; the rules and variables after them are kept. */
    @Test
    public void importKeepsTheItemsAfterANamelessOne() throws Exception {
        HspCalcMgrXmlImport xml = new HspCalcMgrXmlImport(HspODLLogger.getLogger("test"));
        xml.parse(new java.io.StringReader("<HBRRepo><rule id=\"1\" name=\"\" plantype=\"Plan1\"><script>CALC ALL;</script></rule>"
                + "<rule id=\"2\" name=\"CalcAll\" plantype=\"Plan1\"><script>CALC ALL;</script></rule>"
                + "<variable id=\"3\" name=\"\" plantype=\"Plan1\" valuetype=\"1\" vartype=\"0\" value=\"1\"/>"
                + "<variable id=\"4\" name=\"Rate\" plantype=\"Plan1\" valuetype=\"1\" vartype=\"0\" value=\"2\"/></HBRRepo>"));
        List<String> names = new ArrayList<String>();
        for (Object o : xml.getAllObjectsArray()) {
            // Any object that is not a rule is cast to a variable, so an object of another type
            // would end the test with ClassCastException.
            names.add(o instanceof HspCalcMgrRule ? ((HspCalcMgrRule) o).getName()
                    : ((com.brinera.planning.sql.HspCalcMgrVariable) o).getBean().getName());
        }
        // Rule id 1 and variable id 3 have empty names and are skipped; CalcAll and Rate are kept,
        // in file order.
        assertEquals(Arrays.asList("CalcAll", "Rate"), names);
    }

    /** A rules file that cannot be read is reported as an error, not a success. */
    @Test
    public void validatorReportsAnUnreadableFileAsAnError() throws Exception {
        // Starts the web application without logging on to any application.
        PlanningWebApp.start();
        File bad = File.createTempFile("rules-broken", ".xml");
        // The XML is cut off after the first rule's start tag, so it cannot be parsed.
        Files.write(bad.toPath(), "<HBRRepo><rule id=\"1\" name=\"CalcAll\">".getBytes(StandardCharsets.UTF_8));
        HspCalcMgrCalcScriptValidator v = new HspCalcMgrCalcScriptValidator(new HyperionPlanningBean(), Locale.ENGLISH);
        v.validate(bad);
        bad.delete();
        assertEquals("error", v.getDeploymentStatus());
    }

    @Test
    public void validatorReportsEveryRuleOfTheFile() throws Exception {
        // Not logged on to an application: every rule fails, and each is named in the status.
        PlanningWebApp.start();
        // A new bean that has not logged on, so the validator has no application to check names
        // against.
        HspCalcMgrCalcScriptValidator v = new HspCalcMgrCalcScriptValidator(new HyperionPlanningBean(), Locale.ENGLISH);
        v.validate(RULES);
        String status = v.getStatusXml();
        for (String name : new String[] { "AggEntity", "CalcAll", "CalcByPeriod" }) {
            assertTrue(status, status.contains("name=\"" + name + "\" plantype=\"Plan1\" type=\"error\""));
        }
        assertEquals("error", v.getDeploymentStatus());
    }

    @Test
    public void statusIsAWarningWhenOnlySomeRulesFail() {
        // Two rules with no names. The map keys follow the name_plantype form, but the results
        // depend only on how many failures there are against the two rules: none gives success,
        // one of two gives warning and two of two give error.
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
        // The script uses two braced prompts and one &-variable across several lines.
        rule.setScript("FIX({Entity}, &CurYear, {Scenario})\n  CALC DIM(\"Account\");\nENDFIX");
        // Names are returned in script order, with the braces removed and the & kept.
        assertArrayEquals(new String[] { "Entity", "&CurYear", "Scenario" },
                HspCalcMgrLaunchServerImpl.getVariablesUsedByRule2(rule));
        rule.setScript("FIX(\"FY10\") AGG(\"Entity\"); ENDFIX");
        // A script with only quoted members gives an empty array, so a length of 0 is expected.
        assertEquals(0, HspCalcMgrLaunchServerImpl.getVariablesUsedByRule2(rule).length);
    }
}
