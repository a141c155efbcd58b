/*
 * Runs command-line tools of the planning build through their main methods against small input
 * trees made in a class-wide temporary folder, then checks the files and console text they leave.
 * startChildRuns builds every tree for the out-of-process tools and submits one child JVM per run
 * to a fixed pool, recording each pending result in RUNS under a key. Tests later call ran with
 * that key, which blocks until that child finishes, so child runs overlap with each other and with
 * the in-process tests. Several tests may read the same key and get the same result object.
 * In-process tests write under folders of their own and restore any system property or stream they
 * change.
 */
package com.brinera.planning.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brinera.awb.datasync.ale2csc.TestLauncher;
import com.brinera.planning.odl.HspODLResourcesGenerator;

/**
 * The file tools of the sample applications and the resources, each run through its main on input
 * files in the form its code reads. Tools that exit the JVM or read fixed paths under the working
 * directory run in a child JVM of their own (all started together before the tests); the others
 * run here.
 */
public class FileToolsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * With eight threads at most eight child JVMs run at once; later submissions queue until a
     * thread is free.
     */
    private static ExecutorService pool;
    /**
     * Written only by startChildRuns on the test thread before any test reads it; a key launched
     * twice keeps only the later future, and ran on a key never launched fails with a
     * NullPointerException.
     */
    private static final Map<String, Future<Ran>> RUNS = new HashMap<String, Future<Ran>>();

    /**
     * Outcome of one child JVM: its exit code, stdout and stderr merged as UTF-8 text, and the
     * working folder it ran in, against which tests resolve the output paths.
     */
    static class Ran {
        int exit;
        String out;
        File dir;
    }

    // ---------------------------------------------------------------- helpers

    private static File put(File dir, String name, String text) throws IOException {
        // The name follows the platform's File rules: a '/' splits it into folders, while with '/'
        // as separator a backslash stays an ordinary character, so
        // "HspJS\\resources\\x.properties" is one file directly in dir and "L:/planning/a.txt" is
        // a file two folders down.
        File f = new File(dir, name);
        // Creates whatever folders the name's slashes imply; folders that already exist are left
        // as they are.
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        // Writes the text as UTF-8 bytes, creating or truncating the file; no line ending is
        // added.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Reads the whole file as UTF-8; a missing file throws NoSuchFileException, which fails the
     * calling test with the path in its message.
     */
    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * newFolder throws if the folder already exists, so each name may be used only once in the
     * whole class run, across setup and tests alike.
     */
    private static File dir(String name) throws IOException {
        return tmp.newFolder(name);
    }

    private static void launch(String key, final File dir, final Class<?> main, final String... args) {
        launchWith(key, dir, new String[0], main, args);
    }

    /**
     * The lambda returns a value and throws checked exceptions, so submit takes it as a Callable
     * and the Future carries either the Ran or the failure.
     */
    private static void launchWith(String key, final File dir, final String[] jvm, final Class<?> main, final String... args) {
        RUNS.put(key, pool.submit(() -> {
            List<String> cmd = new ArrayList<String>();
            // Starts the JRE that runs the tests, so the child uses the same Java version.
            cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            // Stops JIT compilation at the first tier, which shortens start-up for these brief
            // runs.
            cmd.add("-XX:TieredStopAtLevel=1");
            cmd.add("-Djava.awt.headless=true");
            // Extra options go before -cp and the class name so the JVM takes them as its own
            // options rather than passing them to main.
            cmd.addAll(Arrays.asList(jvm));
            cmd.add("-cp");
            // The test class path, so the child can load the tool classes and any test classes
            // they use.
            cmd.add(System.getProperty("java.class.path"));
            cmd.add(main.getName());
            cmd.addAll(Arrays.asList(args));
            // Tools that read paths relative to the working folder resolve them inside dir;
            // merging stderr into stdout lets a single read collect all output.
            Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
            Ran r = new Ran();
            // Output is drained to end of stream before waitFor; waiting first could block a child
            // that fills the pipe buffer.
            r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // If the child is still running after 120 seconds this assertion fails in the pool
            // thread; Future.get wraps the AssertionError in an ExecutionException, so it fails
            // whichever test reads the key.
            assertTrue(main.getName() + " did not end", p.waitFor(120, TimeUnit.SECONDS));
            r.exit = p.exitValue();
            r.dir = dir;
            return r;
        }));
    }

    /**
     * Blocks up to 180 seconds, which also has to cover time a run spends queued behind the eight
     * pool threads; a timeout throws TimeoutException. Repeated calls on one key return the same
     * Ran.
     */
    private static Ran ran(String key) throws Exception {
        return RUNS.get(key).get(180, TimeUnit.SECONDS);
    }

    /**
     * Member-name files keyed the way the translators look them up; each translator tree gets the
     * English file and the French one side by side.
     */
    private static final String MEMBERS_EN = "MBR_SALARY=Salary\nMBR_RATE=Rate\n";
    private static final String MEMBERS_FR = "MBR_SALARY=Salaire\nMBR_RATE=Taux\n";
    /**
     * A form whose names are the keys above, so "Salary" or "Salaire" in place of MBR_SALARY in an
     * output shows which language file was used.
     */
    private static final String FORM_BY_ID = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<form name=\"MBR_SALARY\"><rows><row><member name=\"MBR_SALARY\"/><member name=\"MBR_RATE\"/></row></rows></form>\n";

    /**
     * Forms that name members by display name, for the ID generators; "Other" has no entry in
     * ID_NAMES, so assertIdSources expects it unchanged.
     */
    private static final String FORM_SALARY_PLAN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<forms><form name=\"Salary Plan\" dir=\"/Forms/Payroll\"><message>Enter salaries</message>"
            + "<rows><member name=\"Salary\"/><member name=\"Rate\"/><member name=\"Other\"/></rows></form></forms>\n";
    private static final String FORM_RATES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<forms><form name=\"Rates\" dir=\"/Forms\"><rows><member name=\"Rate\"/></rows></form></forms>\n";
    /**
     * Inputs for the user-variable, compare-value and instruction cases: MyVar has no ID, "rate"
     * differs in case from the mapped "Rate", and an empty instruction comes before one with text.
     */
    private static final String FORM_CHECKS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<forms><form name=\"Checks\" dir=\"/Forms\"><pov dynamicUVs=\"Salary,MyVar\"/><rows><member name=\"Rate\"/></rows>"
            + "<compareValue value=\"rate\"/><compareToValue value=\"rate\"/><instruction/><instruction>Enter rates</instruction></form></forms>\n";
    /**
     * A driver member list in which R+D sits inside IDescendants( ), for the check that the plus
     * sign is matched as written.
     */
    private static final String DATA_LOAD_SETTINGS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<dataLoadSettings><driverMembers>IDescendants(R+D),Salary</driverMembers></dataLoadSettings>\n";
    /**
     * ID-to-name pairs that the ID generators apply in reverse; for example "R+D" is expected to
     * become ID_MBRNAME_R11D and "Enter rates" ID_FORM_INSTR_ENTER_RATES.
     */
    private static final String ID_NAMES = "ID_MBRNAME_SALARY=Salary\nID_MBRNAME_RATE=Rate\nID_FORMNAME_SALARY_PLAN=Salary Plan\n"
            + "ID_MBRNAME_R11D=R+D\nID_FORM_INSTR_ENTER_RATES=Enter rates\n";

    // ------------------------------------------------- child JVMs, started together

    @BeforeClass
    public static void startChildRuns() throws Exception {
        // Created before the first launch, since launchWith submits to it.
        pool = Executors.newFixedThreadPool(8);

        File props = dir("props");
        // Both property generators share one folder; imgsUsage, given no arguments, is expected to
        // print usage and exit with 1.
        launch("msgs", props, CreateHspMsgsProps.class, new File(props, "HspMsgs.properties").getPath());
        launch("imgs", props, CreateHspImgsProps.class, new File(props, "HspImgs.properties").getPath());
        launch("imgsUsage", props, CreateHspImgsProps.class);

        File build = dir("buildhelp");
        // /? is expected to end the run with usage text and exit 1, and pc.properties named by /D
        // must not be left behind.
        launch("buildHelp", build, HspBuildNumberGenerator.class, "/V:1.0", "/?", "/D:" + new File(build, "pc.properties"));

        // PSB member names: base folder HspJS/resources/PSB/SRC under the working directory
        File psb = dir("psbstrings");
        // The member-name base folder is fixed relative to the working folder, so /S names only
        // the source folder and the output lands next to the sources.
        put(psb, "HspJS/resources/PSB/SRC/PSB_memberNames_en.properties", MEMBERS_EN);
        put(psb, "HspJS/resources/PSB/SRC/PSB_memberNames_fr.properties", MEMBERS_FR);
        put(psb, "HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        // Sources that the tests expect to come out as DP_E_Form_Salary.xml,
        // nDP_E_Form_Salary_fr.xml, DP_e_s_psbfilelist.xml and DP_E_Menu_Tasks_fr.xml.
        put(psb, "src/E_FORM_Salary.xml", FORM_BY_ID);
        put(psb, "src/e_s_psbfilelist.xml", "<ppfiles/>\n");
        // The escaped ampersand lets a test check that the French menu keeps "R &amp; D" escaped
        // exactly once.
        put(psb, "src/E_MENU_Tasks.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menus><menu>R &amp; D</menu></menus>\n");
        launch("psbStrings", psb, PSBStringTranslator.class, "/S:src");
        // Runs in an empty folder of its own, since only its usage text and exit code are checked.
        launch("psbHelp", dir("psbhelp"), PSBStringTranslator.class, "/?");

        File pp = dir("ppstrings");
        put(pp, "HspJS/resources/PP/SRC/PP_memberNames_en.properties", MEMBERS_EN);
        put(pp, "HspJS/resources/PP/SRC/PP_memberNames_fr.properties", MEMBERS_FR);
        put(pp, "HspJS/resources/PP/PFP EPMA App/PP_memberNames_epma_en.properties", MEMBERS_EN);
        put(pp, "HspJS/resources/PP/PFP EPMA App/PP_memberNames_epma_fr.properties", MEMBERS_FR);
        put(pp, "HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        put(pp, "src/PP_FORM_Salary.xml", FORM_BY_ID);
        put(pp, "src/PP_fileList.xml", "<list/>\n");
        // Both output folders exist before launch; the two translators run at the same time on the
        // same sources, so each gets its own /D folder to keep their outputs apart.
        new File(pp, "out").mkdir();
        new File(pp, "oute").mkdir();
        launch("ppStrings", pp, ProjectPlanningStringTranslator.class, "/S:src", "/D:out", "/F:PP_memberNames");
        launch("ppStringsEpma", pp, ProjectPlanningStringTranslator_EPMA.class, "/S:src", "/D:oute", "/F:PP_memberNames_epma");

        File ppg = dir("ppgaps");
        // The English file has MBR_BONUS and the French one lacks it; the report names it inside a
        // quoted expression, and the French output is expected to keep the key as it stands.
        put(ppg, "HspJS/resources/PP/SRC/PP_memberNames_en.properties", MEMBERS_EN + "MBR_BONUS=Bonus\n");
        put(ppg, "HspJS/resources/PP/SRC/PP_memberNames_fr.properties", MEMBERS_FR);
        put(ppg, "HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        put(ppg, "src/PP_Report_Bonus.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<report><METADATAEXPRESSION VALUE=\"&quot;MBR_BONUS&quot;\"/></report>\n");
        new File(ppg, "out").mkdir();
        launch("ppStringsGaps", ppg, ProjectPlanningStringTranslator.class, "/S:src", "/D:out", "/F:PP_memberNames");

        // the member names under another base name, given with /F as the usage example does
        File ppb = dir("ppbase");
        // The same entries under the base name wf_resources, in both the standard and the EPMA
        // folder, which the runs reach only because /F names that base.
        put(ppb, "HspJS/resources/PP/SRC/wf_resources_en.properties", MEMBERS_EN);
        put(ppb, "HspJS/resources/PP/SRC/wf_resources_fr.properties", MEMBERS_FR);
        put(ppb, "HspJS/resources/PP/PFP EPMA App/wf_resources_en.properties", MEMBERS_EN);
        put(ppb, "HspJS/resources/PP/PFP EPMA App/wf_resources_fr.properties", MEMBERS_FR);
        put(ppb, "HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        put(ppb, "src/PP_FORM_Salary.xml", FORM_BY_ID);
        new File(ppb, "out").mkdir();
        new File(ppb, "oute").mkdir();
        launch("ppStringsBase", ppb, ProjectPlanningStringTranslator.class, "/S:src", "/D:out", "/F:wf_resources");
        launch("ppStringsBaseEpma", ppb, ProjectPlanningStringTranslator_EPMA.class, "/S:src", "/D:oute", "/F:wf_resources");

        // Capex and Workforce translators read fixed folders under L: (one name each on this
        // file system where the path holds backslashes)
        File cx = dir("cxstrings");
        put(cx, "L:/planning/HspJS/resources/Capex/SRC/PP_memberNames_en.properties", MEMBERS_EN + "HSP_Rate=Rate\n");
        put(cx, "L:/planning/HspJS/resources/Capex/SRC/PP_memberNames_fr.properties", MEMBERS_FR + "HSP_Rate=Taux\n");
        put(cx, "L:/planning/HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        // Only '/' splits a name here, so this makes one folder whose whole name is the
        // backslashed path, holding the source file, while the properties files above sit in
        // nested folders under L:.
        put(cx, "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC/CX_FORM_Salary.xml", FORM_BY_ID);
        // A formula quoting HSP_Rate, which the French file maps to Taux, and a text view
        // attribute holding an escaped ampersand.
        put(cx, "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC/CX_FORM_Rule.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<form><MemberFormulaForAllCubes>\"HSP_Rate\" * 2;</MemberFormulaForAllCubes><TEXTVIEW DESIGN_NON_RTF_TEXT=\"R &amp; D\"/></form>\n");
        // No arguments: the translator reads its fixed folders from the working folder.
        launch("cxStrings", cx, CapexStringTranslator.class);

        File wf = dir("wfstrings");
        put(wf, "L:/planning/HspJS/resources/Workforce/SRC/PP_memberNames_en.properties", MEMBERS_EN);
        put(wf, "L:/planning/HspJS/resources/Workforce/SRC/PP_memberNames_fr.properties", MEMBERS_FR);
        put(wf, "L:/planning/HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        put(wf, "L:\\planning\\HspJS\\resources\\Workforce\\SRC\\Workforce SRC/WF_FORM_Salary.xml", FORM_BY_ID);
        launch("wfStrings", wf, WFPStringTranslator.class);

        File wfg = dir("wfgaps");
        put(wfg, "L:/planning/HspJS/resources/Workforce/SRC/PP_memberNames_en.properties", MEMBERS_EN + "MBR_BONUS=Bonus\n");
        put(wfg, "L:/planning/HspJS/resources/Workforce/SRC/PP_memberNames_fr.properties", MEMBERS_FR);
        put(wfg, "L:/planning/HspJS/resources/HspMsgs_fr.properties", "X=Y\n");
        // The rule quotes MBR_BONUS, present only in English, for the check that the French output
        // keeps the key.
        put(wfg, "L:\\planning\\HspJS\\resources\\Workforce\\SRC\\Workforce SRC/WF_Rule.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rule><METADATAEXPRESSION VALUE=\"&quot;MBR_BONUS&quot;\"/></rule>\n");
        launch("wfStringsGaps", wfg, WFPStringTranslator.class);

        File x2s = dir("xmltosrc");
        // Reverse direction: names in the form are turned back into keys, so "Salary Form",
        // "Salary" and "Rate" are expected as FORM_SALARY, MEMBER_SALARY and MEMBER_RATE, while
        // Year and Unknown, which have no key, stay as written.
        put(x2s, "HspJS\\resources\\PSB\\SRC\\PSB_memberNames_en.properties",
                "FORM_SALARY=Salary Form\nMEMBER_SALARY=Salary\nMEMBER_RATE=Rate\n");
        put(x2s, "C:\\Documents and Settings\\devuser\\Desktop\\FormTest/e_Form_Salary Form.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<form name=\"Salary Form\" >\n<rows>\n<dimension name=\"Account\" >\n"
                + "<member name=\"Salary\" />\n<member name=\"Rate\" />\n<member name=\"Year\" />\n<member name=\"Unknown\" />\n"
                + "</dimension>\n</rows>\n</form>\n");
        launch("xmlToSrc", x2s, XMLToSRCStringTranslator.class);

        File x2sChecks = dir("xmltosrcchecks");
        put(x2sChecks, "HspJS\\resources\\PSB\\SRC\\PSB_memberNames_en.properties", "MEMBER_SALARY=Salary\nMEMBER_RATE=Rate\n");
        // A pov whose user variables mix a key and a name, and a self-closing compareToValue
        // before a member, so a test can check that parsing goes on after it.
        put(x2sChecks, "C:\\Documents and Settings\\devuser\\Desktop\\FormTest/e_Form_Checks.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<form name=\"Checks\" >\n<pov dynamicUVs=\"MEMBER_SALARY,Rate\" />\n"
                + "<compareToValue type=\"5\" value=\"Salary\"/>\n<member name=\"Rate\" />\n</form>\n");
        launch("xmlToSrcChecks", x2sChecks, XMLToSRCStringTranslator.class);

        File idg = dir("idgen");
        // The member names, plus base messages that map "Enter salaries" to ID_FORM_MSG_ENTER for
        // the form message.
        put(idg, "HspJS\\resources\\PP\\SRC\\PP_memberNames_en.properties", ID_NAMES);
        put(idg, "HspJS\\resources\\PP\\SRC\\HspBaseMsg_en.properties", "ID_FORM_MSG_ENTER=Enter salaries\n");
        put(idg, "app/Data Forms/Salary Plan.xml", FORM_SALARY_PLAN);
        put(idg, "app/Data Forms/Rates.xml", FORM_RATES);
        put(idg, "app/Data Forms/Checks.xml", FORM_CHECKS);
        put(idg, "app/Configuration/Data Load Settings.xml", DATA_LOAD_SETTINGS);
        // The report folder named on the command line must exist even though this run has no
        // report in it.
        new File(idg, "reports").mkdir();
        // MC is expected at the head of every output name, as in MC_Form_Salary Plan.src.
        launch("idgen", idg, IDGen.class, "app", "reports", "MC");

        File idcx = dir("idgencx");
        put(idcx, "L:\\planning\\HspJS\\resources\\Capex\\SRC\\PP_memberNames_en.properties", ID_NAMES);
        put(idcx, "L:\\planning\\HspJS\\resources\\Capex\\SRC\\HspBaseMsg_en.properties", "ID_FORM_MSG_ENTER=Enter salaries\n");
        put(idcx, "L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\resource/Data Forms/Salary Plan.xml", FORM_SALARY_PLAN);
        put(idcx, "L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\resource/Data Forms/Rates.xml", FORM_RATES);
        put(idcx, "L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\resource/Data Forms/Checks.xml", FORM_CHECKS);
        put(idcx, "L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\resource/Configuration/Data Load Settings.xml", DATA_LOAD_SETTINGS);
        // This generator gets "-" for both folders; its forms are placed at fixed L: paths and its
        // outputs are checked there, and the Reports folder is made beforehand.
        new File(idcx, "L:\\planning\\HspJS\\resources\\Capex\\Capex Resources\\Reports").mkdir();
        launch("idgenCx", idcx, IDGen_CX.class, "-", "-", "MC");

        File idwf = dir("idgenwf");
        put(idwf, "HspJS\\resources\\Workforce\\SRC\\PP_memberNames_en.properties", ID_NAMES);
        put(idwf, "HspJS\\resources\\Workforce\\SRC\\HspBaseMsg_en.properties", "ID_FORM_MSG_ENTER=Enter salaries\n");
        put(idwf, "app/Data Forms/Salary Plan.xml", FORM_SALARY_PLAN);
        put(idwf, "app/Data Forms/Rates.xml", FORM_RATES);
        put(idwf, "app/Data Forms/Checks.xml", FORM_CHECKS);
        put(idwf, "app/Configuration/Data Load Settings.xml", DATA_LOAD_SETTINGS);
        new File(idwf, "reports").mkdir();
        // A report whose attributes hold escaped markup and quotes, for the check that text with
        // no ID is written back escaped exactly once.
        put(idwf, "reports/Headcount.des", "<report><TEXTVIEW DESIGN_NON_RTF_TEXT=\"Net &lt;b&gt;total&lt;/b&gt; &quot;all&quot;\"/>"
                + "<CONDITION RIGHT_QUALIFIER=\"a&lt;b\"/></report>\n");
        launch("idgenWf", idwf, IDGen_WF.class, "app", "reports", "MC");

        // The CX and WF preparers share one layout built by prepareTree, each with its own module
        // folder and file-list prefix.
        launch("prepareCx", prepareTree(dir("preparecx"), "Capex", "CX"), HspCXPrepareArtifacts.class);
        launch("prepareWf", prepareTree(dir("preparewf"), "Workforce", "WF"), HspWFPrepareArtifacts.class);

        File hl = dir("labels");
        // Two JSP pages mixing literal texts with EL-bound ones, a page cut off mid-tag to raise a
        // SAX error, and a .txt file that looks like an attribute but must not show up in the
        // report.
        put(hl, "L:\\planning\\web\\adfpages/a.jspx",
                "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" xmlns:af=\"x\"><af:commandButton id=\"b1\" text=\"Save\" shortDesc=\"#{res.SAVE}\"/>"
                + "<af:outputLabel value=\"Name\"/><af:inputText id=\"i1\" label=\"#{res.X}\"/><af:outputText id=\"o1\" value=\"Total\"/></jsp:root>\n");
        put(hl, "L:\\planning\\web\\fuse/b.jsff", "<ui xmlns:af=\"x\"><af:dialog id=\"d1\" title=\"Confirm\"/><af:panelBox id=\"p1\" text=\"Box\"/></ui>\n");
        put(hl, "L:\\planning\\web\\adfpages/sub/c.jsff", "<broken\n");
        put(hl, "L:\\planning\\web\\fuse/notes.txt", "text=\"Ignored\"\n");
        launch("labels", hl, HspFindHardCodedLabels.class);

        File tl = dir("launcher");
        // Two queries whose rows, columns and pov are expected to give one FIX line each, and a
        // truncated query that should fail without stopping the rest.
        put(tl, "queries/q1.xml", "<query><edge name=\"rows\"><segment name=\"s1\"><member dimension=\"Product\" name=\"P1\"/>"
                + "<member dimension=\"Product\" name=\"P2\"/></segment></edge><edge name=\"pov\"><segment name=\"s3\">"
                + "<member dimension=\"Scenario\" name=\"Actual\"/></segment></edge></query>\n");
        put(tl, "queries/q2.xml", "<query><edge name=\"cols\"><segment name=\"s2\"><function dimension=\"Period\" name=\"Children\">"
                + "<param>Q1</param><param/><param>true</param></function></segment></edge><edge name=\"pov\"><segment name=\"s3\">"
                + "<member dimension=\"Scenario\" name=\"Budget\"/></segment></edge></query>\n");
        put(tl, "queries/bad.xml", "<query><edge name=\"rows\"><segment\n");
        launch("launcher", tl, TestLauncher.class);

        File pfp = dir("pfpargs");
        // Each call has arguments the tool rejects: "csv" where the fifth argument must be file or
        // table, and too few arguments for the table tool.
        launch("pfpImportSwitch", pfp, HspPFPImportUtil.class, "Plan1", "admin", "pw.txt", "root", "csv", "ALL");
        launch("pfpTableArgs", pfp, HspCreatePFPImportExportTable.class, "Plan1", "admin");
        // Points the home property at the same folder, which holds no jars, and names a target
        // folder that does not exist; the run is expected to exit with 1 and say so.
        launchWith("pfpNoTarget", pfp, new String[] {"-DEPM_ORACLE_HOME=" + pfp}, HspPFPTemplatesExportUtil.class,
                new File(pfp, "missing").getPath(), "en");
    }

    /** The sample-application tree that CX and WF copy from, and the file lists they merge. */
    private static File prepareTree(File root, String module, String prefix) throws IOException {
        // Everything sits under a folder named "L:" in root; the backslashed paths below are
        // single names inside it, except where a '/' makes a real subfolder.
        File l = new File(root, "L:");
        String b = "planning\\HspJS\\resources\\";
        // Sample-application source from which the preparers copy smart lists and Capex forms.
        String pp = b + "PP\\Project Planning\\resource\\";
        put(l, pp + "Global Artifacts\\Smart Lists\\Status.xml", "<sl name=\"Status\"/>\n");
        put(l, pp + "Global Artifacts\\Smart Lists\\Priority.xml", "<sl name=\"Priority\"/>\n");
        // mkdir, not mkdirs: the backslashed name is one folder directly in l, which already
        // exists after the puts above.
        new File(l, pp + "Global Artifacts\\Composite Forms").mkdir();
        new File(l, pp + "Plan Type\\Wrkforce\\Data Forms").mkdir();
        new File(l, pp + "Plan Type\\Project\\Data Forms").mkdir();
        for (String n : new String[] {"Asset Plan", "Asset Cost"}) {
            // Each form's pov has a Project dimension with an expression and an Entity dimension;
            // for Capex the prepared copy is expected to keep only Entity.
            put(l, pp + "Plan Type\\Capex\\Data Forms/" + n + ".xml", "<form name=\"" + n + "\" dir=\"/F\"><pov>"
                    + "<dimension name=\"Project\" expr=\"Project\"/><dimension name=\"Entity\"/></pov></form>\n");
        }
        // Destination folder for the copied Capex forms, created empty in advance.
        new File(l, b + module + "\\" + module + " Resources\\resource\\Plan Type\\Capex\\Data Forms").mkdir();
        // The base list: two smart lists, a simple and a composite form, and an empty menu
        // artifact.
        put(l, b + module + "\\" + prefix + "_filelist.xml", "<ppfiles><artifact name=\"smartlist\"><filebase>Status</filebase>"
                + "<filebase>Priority</filebase></artifact><artifact name=\"form\"><filebase type=\"simple\">Asset Plan</filebase>"
                + "<filebase type=\"composite\">Asset Cost</filebase></artifact><artifact name=\"menu\"/></ppfiles>\n");
        // The changes list adds Rates and the simple form Rate Plan; the merged list is expected
        // as Status, Priority, Rates and Asset Plan, Rate Plan, Asset Cost, so the added simple
        // form lands before the composite one.
        put(l, b + module + "\\" + prefix + "_filelist_Changes.xml", "<ppfiles><artifact name=\"smartlist\"><filebase>Rates</filebase>"
                + "</artifact><artifact name=\"form\"><filebase type=\"simple\">Rate Plan</filebase></artifact></ppfiles>\n");
        // The same content under both spellings of the path, one fully backslashed and one ending
        // in a real subfolder.
        put(l, b + "PP\\SRC\\HspBaseMsg_en.properties", "ID_X=X\n");
        put(l, b + "PP\\SRC/HspBaseMsg_en.properties", "ID_X=X\n");
        for (String lang : new String[] {"en", "fr"}) {
            String common = "#MEMBERS START\nID_MBR_ASSET=Asset_" + lang + "\nID_MBR_PROJECT=Project_" + lang + "\n#MEMBERS END\n";
            // listed from the folder, opened by the joined name
            put(l, b + "PP\\SRC/PP_memberNames_" + lang + ".properties", common);
            put(l, b + "PP\\SRC\\PP_memberNames_" + lang + ".properties", common);
            // The module's own names override the common ones by key and add new keys: for fr the
            // merged file is expected to hold Asset_fr, then Own_fr for ID_MBR_PROJECT, then
            // Rate_fr, between the same markers.
            put(l, b + module + "\\" + prefix.toLowerCase() + "_memberNamesOut4_" + lang + ".properties",
                    "#MEMBERS START\nID_MBR_PROJECT=Own_" + lang + "\nID_MBR_RATE=Rate_" + lang + "\n#MEMBERS END\n");
        }
        return root;
    }

    @AfterClass
    public static void stopPool() {
        // shutdownNow interrupts any pool thread still waiting on a child.
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- resource generators

    @Test
    public void createHspMsgsPropsWritesTheEnglishMessages() throws Exception {
        Ran r = ran("msgs");
        // The failure message is the child's output, so a failing run shows what it printed.
        assertEquals(r.out, 0, r.exit);
        String text = read(r.dir, "HspMsgs.properties");
        // One known entry and a line count well over a thousand stand for the full message set.
        assertTrue(text.contains("\nURL_ADMIN_HELP_PREFIX=help/en/planning/admin/"));
        assertTrue(text.split("\n").length > 1000);
    }

    @Test
    public void createHspImgsPropsWritesTheImagesAndNeedsOneArgument() throws Exception {
        Ran r = ran("imgs");
        assertEquals(r.out, 0, r.exit);
        // The image file is checked only by its first entry.
        assertTrue(read(r.dir, "HspImgs.properties").startsWith("COLOR_PDF_HEADER_BG=#DDDDDD"));
        Ran usage = ran("imgsUsage");
        assertEquals(1, usage.exit);
        assertTrue(usage.out.contains("Usage: java CreateHspImgsProps"));
    }

    @Test
    public void buildNumberGeneratorJoinsVersionAndBuild() throws Exception {
        File d = dir("build");
        File f = new File(d, "PlanningConfig.properties");
        // A single argument holding both the version and /B is expected to give 4.1.0.1.256, with
        // the dot before /B not doubled.
        HspBuildNumberGenerator.main(new String[] {"/V:4.1.0.1./B:256", "/D:" + f.getPath()});
        assertEquals("planning.version=4.1.0.1.256", read(d, f.getName()).trim());
        // Separate /V and /B arguments give 11.1.7; the same file is rewritten, and the trimmed
        // comparison shows it holds only the new line.
        HspBuildNumberGenerator.main(new String[] {"/V:11.1", "/B:7", "/D:" + f.getPath()});
        assertEquals("planning.version=11.1.7", read(d, f.getName()).trim());

        // Help ends its JVM, so it runs as a child; no target file may be left behind.
        Ran help = ran("buildHelp");
        assertEquals(1, help.exit);
        assertTrue(help.out.contains("Usage: HspBuildNumberGenerator"));
        assertFalse(new File(help.dir, "pc.properties").exists());
    }

    @Test
    public void odlResourcesGeneratorWritesPropertiesAndMessages() throws Exception {
        File d = dir("odl");
        // The generator takes its two output paths from these system properties.
        System.setProperty("hsp.odl.propertyFile", new File(d, "HspLogMsgs.properties").getPath());
        System.setProperty("hsp.odl.messageFile", new File(d, "messages.xml").getPath());
        java.io.PrintStream console = System.out;
        // Its console output is discarded; the finally block restores the stream and clears the
        // properties so later in-process tests see neither.
        System.setOut(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
        try {
            HspODLResourcesGenerator.main(new String[0]);
        } finally {
            System.setOut(console);
            System.clearProperty("hsp.odl.propertyFile");
            System.clearProperty("hsp.odl.messageFile");
        }
        String props = read(d, "HspLogMsgs.properties");
        assertTrue(props.contains("ERR_CREATE_APP=Application not created {0}."));
        // No line starting with DBG is expected in the properties output.
        assertFalse(props.contains("\nDBG"));
        String xml = read(d, "messages.xml");
        // The message file is checked for the component element and for the same key found in the
        // properties.
        assertTrue(xml.contains("<component number=\"555\" >"));
        assertTrue(xml.contains("<name>ERR_CREATE_APP</name>"));
    }

    @Test
    public void findHardCodedLabelsReportsLiteralTextOnly() throws Exception {
        Ran r = ran("labels");
        assertEquals(r.out, 0, r.exit);
        // Only literal values are reported; #{res.} bindings must not appear, and an outputLabel
        // without an id gives a warning instead of a report line.
        assertTrue(r.out.contains("[Component Name]: commandButton [ID]: b1 [Hard Coded Property Name]: text [Property Value]: Save"));
        assertTrue(r.out.contains("WARRNING Component Name: outputLabel ID is missing."));
        assertTrue(r.out.contains("[Component Name]: dialog [ID]: d1 [Hard Coded Property Name]: title [Property Value]: Confirm"));
        assertTrue(r.out.contains("[Component Name]: panelBox [ID]: p1 [Hard Coded Property Name]: text [Property Value]: Box"));
        // The truncated page produces this message and the scan goes on to the rest; notes.txt
        // must not appear in the output at all.
        assertTrue(r.out.contains("Got SAX parsing exception for file:"));
        assertFalse(r.out.contains("#{res."));
        assertFalse(r.out.contains("notes.txt"));
    }

    @Test
    public void findHardCodedLabelsChecksTheValueOfOutputText() throws Exception {
        Ran r = ran("labels");
        // Shares the labels run; the value attribute of outputText is expected to count as a
        // label.
        assertTrue(r.out.contains("[Component Name]: outputText [ID]: o1 [Hard Coded Property Name]: value [Property Value]: Total"));
    }

    // ---------------------------------------------------------------- forms and queries

    @Test
    public void testXMLFormParserDropsCurrencyAndKeepsItsContainers() throws Exception {
        File in = dir("formsIn");
        File out = dir("formsOut");
        // Currency appears as a pov dimension and as a business rule; both are expected gone while
        // their containers and the other children remain.
        put(in, "f1.xml", "<form name=\"F1\"><pov><dimension name=\"Entity\"/><dimension name=\"Currency\"/></pov>"
                + "<businessRules><businessRule name=\"Calc\"/><businessRule name=\"Currency\"/></businessRules></form>");
        // A form in a subfolder, expected in the same subfolder of the output.
        put(in, "sub/f2.xml", "<form name=\"F2\"><sharedDimensions><sharedDimension dimension=\"Currency\"/>"
                + "<sharedDimension dimension=\"Year\"/></sharedDimensions></form>");
        // An unparsable form yields no output file and does not stop the other forms.
        put(in, "bad.xml", "<form");
        TestXMLFormParser.main(new String[] {in.getPath(), out.getPath()});
        // The expected writer output adds an xsi namespace declaration and gives every element an
        // explicit end tag, with a space before each '>' after the attributes.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<form xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"F1\" >"
                + "<pov><dimension name=\"Entity\" ></dimension></pov><businessRules><businessRule name=\"Calc\" ></businessRule>"
                + "</businessRules></form>", read(out, "f1.xml"));
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<form xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"F2\" >"
                + "<sharedDimensions><sharedDimension dimension=\"Year\" ></sharedDimension></sharedDimensions></form>",
                read(out, "sub/f2.xml"));
        assertFalse(new File(out, "bad.xml").exists());
    }

    @Test
    public void testXMLFormParserWritesANamespacedFormIntoANewFolder() throws Exception {
        File in = dir("nsFormsIn");
        put(in, "f.xml", "<form xmlns=\"urn:forms\"><pov/></form>");
        // The output folder does not exist yet; the tool is expected to create it.
        File out = new File(tmp.getRoot(), "nsFormsOut/new");
        TestXMLFormParser.main(new String[] {in.getPath(), out.getPath()});
        // The input's default namespace declaration is not carried into the output.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<form xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ><pov></pov></form>",
                read(out, "f.xml"));
    }

    @Test
    public void testLauncherWritesOneScriptPerQueryAndGoesOnAfterABadOne() throws Exception {
        Ran r = ran("launcher");
        assertEquals(r.out, 0, r.exit);
        // P1 and P2 from the rows and Actual from the pov join in one FIX; the Children function
        // on Q1 with its third parameter true comes out as @ICHILDREN.
        assertTrue(r.out, r.out.contains("FIX (\"P1\",\"P2\",\"Actual\")"));
        assertTrue(r.out, r.out.contains("FIX (@ICHILDREN(\"Q1\"),\"Budget\")"));
        // A failure on the truncated query is reported and the run still ends with 0.
        assertTrue(r.out.contains("Query failed: "));
        assertTrue(r.out.contains("bad.xml"));
    }

    // ---------------------------------------------------------------- PSB tools

    @Test
    public void psbCsvTranslationWritesOneFilePerLanguage() throws Exception {
        File d = dir("psbcsv");
        // The source folder name is added to each output name: Dim_Account.csv gives
        // Dim_Account_11_1_2_3_500.csv and, for fr, Dim_Account_11_1_2_3_500_fr.csv.
        File src = new File(d, "11_1_2_3_500");
        // Member, parent and quoted names inside the formula are translated; the alias column and
        // names with no entry, such as the parent Unknown, are not.
        put(src, "Dim_Account.csv", "Account, Parent, Alias: Default, Data Storage, Two Pass Calculation, Account Type, Data Type, Formula\n"
                + "Salary, Expenses, Salary, Store, False, Expense, Currency, \"\"\"Salary\"\" = \"\"Rate\"\" * \"\"Hours\"\";\"\n"
                + "Rate, Unknown, Rate, Store, False, Expense, Currency, \n");
        // Not a .csv, so it yields no output; with one CSV and two language files the output
        // folder holds exactly two files.
        put(src, "notes.txt", "not a csv\n");
        File p = new File(d, "props");
        put(p, "memberNames_fr.properties", "Salary=Salaire\nExpenses=D\\u00e9penses\nRate=Taux\nHours=Heures\n");
        put(p, "memberNames_en.properties", "Salary=Salary\n");
        File out = new File(d, "out");
        HspPSBCSVTranslation.main(new String[] {"/S:" + src, "/D:" + out, "/P:" + p});
        // Lines are split on either line ending, since the writer's ending is not fixed here.
        String[] fr = read(out, "Dim_Account_11_1_2_3_500_fr.csv").split("\r?\n");
        assertEquals("Salaire, Dépenses, Salary, Store, False, Expense, Currency, \"\"\"Salaire\"\" = \"\"Taux\"\" * \"\"Heures\"\";\"", fr[1]);
        assertEquals("Taux, Unknown, Rate, Store, False, Expense, Currency, ", fr[2]);
        String[] en = read(out, "Dim_Account_11_1_2_3_500.csv").split("\r?\n");
        assertEquals("Salary, Expenses, Salary, Store, False, Expense, Currency, \"\"\"Salary\"\" = \"\"Rate\"\" * \"\"Hours\"\";\"", en[1]);
        assertEquals(2, out.list().length);
    }

    @Test
    public void psbCalcMgrFileCreatorJoinsRulesVariablesAndTemplates() throws Exception {
        File d = dir("calcmgr");
        String fl = new File(d, "fl").getPath();
        String pt = new File(d, "pt").getPath();
        // the tool joins its paths with backslashes
        put(d, "fl\\Employee\\DP\\e_s_psbfilelist.xml", "<ppfiles><artifact name=\"smartlist\"/><artifact name=\"calcmgrrule\">"
                + "<filebase>Calc Salary</filebase><filebase>Calc Benefits</filebase></artifact></ppfiles>");
        // Shared variables: Scenario scoped to the application and plan, Version scoped to "X"
        // only.
        put(d, "pt\\Employee\\DP_E_CMV_Variables.xml", "<HBRRepo><variables><variable id=\"1\" name=\"Scenario\">"
                + "<property name=\"application\">X</property><property name=\"scope\">X.Plan1</property></variable>"
                + "<variable id=\"2\" name=\"Version\"><property name=\"scope\">X</property></variable></variables></HBRRepo>");
        for (String t : new String[] {"Salary", "Benefits"}) {
            // Per-rule files: each declares Scenario, a local variable tied to rule 0, and Gone,
            // which the shared variables lack.
            put(d, "pt\\Employee\\E_CMR_Calc " + t + ".xml", "<HBRRepo><variables><variable id=\"7\" name=\"Scenario\"/>"
                    + "<variable id=\"8\" name=\"Local" + t + "\"><property name=\"rule\">0</property></variable><variable id=\"9\" name=\"Gone\"/></variables>"
                    + "<rules><rule id=\"1\" name=\"Calc " + t + "\"><property name=\"application\">X</property><variable_references>"
                    + "<variable_reference id=\"7\" name=\"Scenario\"/><variable_reference id=\"8\" name=\"Local" + t + "\"><property name=\"rule\">0</property>"
                    + "</variable_reference><variable_reference id=\"9\" name=\"Gone\"/></variable_references><statement><template_ref id=\"3\" name=\"T" + t + "\"/>"
                    + "</statement></rule></rules></HBRRepo>");
            put(d, "pt\\CMT_T" + t + ".xml", "<HBRRepo><templates><template id=\"3\" name=\"T" + t + "\"><property name=\"scope\">X.Plan1</property>"
                    + "</template></templates></HBRRepo>");
        }
        // The expected application name EDPSC replaces X and contains the /D and /C values.
        HspPSBCalcMgrFileCreator.main(new String[] {"/F:" + fl, "/T:" + pt, "/M:Employee", "/O:Rules.xml", "/D:DP", "/C:SC"});
        String xml = read(d, "pt\\Employee\\Rules.xml");
        // Expected renumbering: Scenario becomes 11300, and each local variable's rule property
        // follows its rule in file-list order, 5200 for Calc Salary and 5201 for Calc Benefits.
        assertTrue(xml.contains("<variable id=\"11300\" name=\"Scenario\"><property name=\"application\">EDPSC</property><property name=\"scope\">EDPSC.Plan1</property>"));
        assertTrue(xml.contains("<variable id=\"11302\" name=\"LocalSalary\"><property name=\"rule\">5200</property>"));
        assertTrue(xml.contains("<variable id=\"11303\" name=\"LocalBenefits\"><property name=\"rule\">5201</property>"));
        assertTrue(xml.contains("<rule id=\"5201\" name=\"Calc Benefits\">"));
        assertTrue(xml.contains("<variable_reference id=\"11300\" name=\"Scenario\" />"));
        // Gone, absent from the shared variables, is expected to vanish from both the variables
        // and the references.
        assertFalse(xml.contains("Gone"));
        assertTrue(xml.contains("<template_ref id=\"4401\" name=\"TBenefits\" />"));
        assertTrue(xml.contains("<template id=\"4401\" name=\"TBenefits\"><property name=\"scope\">EDPSC.Plan1</property>"));

        // an unknown option stops it before anything is written
        HspPSBCalcMgrFileCreator.main(new String[] {"/F:" + fl, "/X:bad", "/T:" + pt, "/M:Employee", "/O:Other.xml", "/D:DP", "/C:SC"});
        assertFalse(new File(d, "pt\\Employee\\Other.xml").exists());
    }

    // ---------------------------------------------------------------- string translators

    @Test
    public void psbStringTranslatorWritesBothPrefixesAndEachLanguage() throws Exception {
        Ran r = ran("psbStrings");
        assertEquals(r.out, 0, r.exit);
        File src = new File(r.dir, "src");
        // with /S: alone the output goes beside the sources, from PSB_memberNames
        assertTrue(read(src, "DP_E_Form_Salary.xml").contains("<form name=\"Salary\"><rows><row><member name=\"Salary\"></member><member name=\"Rate\"></member>"));
        assertTrue(read(src, "nDP_E_Form_Salary_fr.xml").contains("<form name=\"Salaire\"><rows><row><member name=\"Salaire\"></member><member name=\"Taux\"></member>"));
        // The file list is copied unchanged under the prefixed name.
        assertEquals("<ppfiles/>\n", read(src, "DP_e_s_psbfilelist.xml"));
    }

    @Test
    public void psbStringTranslatorEscapesMenuLabels() throws Exception {
        // Reads the output of the psbStrings run.
        assertTrue(read(new File(ran("psbStrings").dir, "src"), "DP_E_Menu_Tasks_fr.xml").contains("<menu>R &amp; D</menu>"));
    }

    @Test
    public void psbStringTranslatorPrintsUsageForHelp() throws Exception {
        Ran r = ran("psbHelp");
        // The failure message is the child's output, so a mismatch shows what was printed.
        assertEquals(r.out, 1, r.exit);
        assertTrue(r.out, r.out.contains("Usage: PSBStringTanslator"));
    }

    @Test
    public void projectPlanningStringTranslatorsTranslateEachLanguage() throws Exception {
        for (String key : new String[] {"ppStrings", "ppStringsEpma"}) {
            Ran r = ran(key);
            assertEquals(r.out, 0, r.exit);
            // Each translator is checked in its own output folder with the same expectations.
            File out = new File(r.dir, key.equals("ppStrings") ? "out" : "oute");
            assertTrue(read(out, "PP_Form_Salary.xml").contains("<form name=\"Salary\"><rows><row><member name=\"Salary\"></member><member name=\"Rate\">"));
            assertTrue(read(out, "PP_Form_Salary_fr.xml").contains("<form name=\"Salaire\"><rows><row><member name=\"Salaire\"></member><member name=\"Taux\">"));
            assertEquals("<list/>\n", read(out, "PP_fileList.xml"));
        }
    }

    @Test
    public void projectPlanningStringTranslatorsReadTheMemberNamesOfTheBaseNameGiven() throws Exception {
        for (String key : new String[] {"ppStringsBase", "ppStringsBaseEpma"}) {
            Ran r = ran(key);
            assertEquals(r.out, 0, r.exit);
            File out = new File(r.dir, key.equals("ppStringsBase") ? "out" : "oute");
            // Only French is checked; its names exist only under the base name given with /F.
            assertTrue(read(out, "PP_Form_Salary_fr.xml").contains("<form name=\"Salaire\"><rows><row><member name=\"Salaire\"></member><member name=\"Taux\">"));
        }
    }

    @Test
    public void projectPlanningStringTranslatorKeepsReportRuleMembersWithoutTranslation() throws Exception {
        Ran r = ran("ppStringsGaps");
        assertEquals(r.out, 0, r.exit);
        String des = read(new File(r.dir, "out"), "PP_Report_Bonus_fr.des");
        // The key has no French entry and is kept, still quoted.
        assertTrue(des, des.contains("<METADATAEXPRESSION VALUE=\"&quot;MBR_BONUS&quot;\">"));
    }

    @Test
    public void capexAndWorkforceStringTranslatorsTranslateEachLanguage() throws Exception {
        String[][] runs = {{"cxStrings", "Capex", "CX"}, {"wfStrings", "Workforce", "WF"}};
        for (String[] run : runs) {
            Ran r = ran(run[0]);
            assertEquals(r.out, 0, r.exit);
            // Dest is one name under the working folder, matching the backslashed paths the tools
            // build.
            File dest = new File(r.dir, "L:\\planning\\HspJS\\resources\\" + run[1] + "\\Dest");
            assertTrue(read(dest, run[2] + "_Form_Salary.xml").contains("<member name=\"Salary\"></member><member name=\"Rate\">"));
            assertTrue(read(dest, run[2] + "_Form_Salary_fr.xml").contains("<form name=\"Salaire\"><rows><row><member name=\"Salaire\"></member><member name=\"Taux\">"));
        }
    }

    @Test
    public void workforceStringTranslatorKeepsRuleMembersWithoutTranslation() throws Exception {
        Ran r = ran("wfStringsGaps");
        assertEquals(r.out, 0, r.exit);
        File dest = new File(r.dir, "L:\\planning\\HspJS\\resources\\Workforce\\Dest");
        assertTrue(read(dest, "WF_Rule_fr.xml").contains("<METADATAEXPRESSION VALUE=\"&quot;MBR_BONUS&quot;\">"));
    }

    @Test
    public void capexStringTranslatorTranslatesQuotedFormulaMembers() throws Exception {
        Ran r = ran("cxStrings");
        File dest = new File(r.dir, "L:\\planning\\HspJS\\resources\\Capex\\Dest");
        // HSP_Rate becomes Taux, and the quotes are written as &quot; in the element text.
        assertTrue(read(dest, "CX_Form_Rule_fr.xml").contains("<MemberFormulaForAllCubes>&quot;Taux&quot; * 2;</MemberFormulaForAllCubes>"));
    }

    @Test
    public void capexStringTranslatorEscapesTextViewAttributes() throws Exception {
        Ran r = ran("cxStrings");
        File dest = new File(r.dir, "L:\\planning\\HspJS\\resources\\Capex\\Dest");
        // The ampersand stays escaped once in the attribute.
        assertTrue(read(dest, "CX_Form_Rule_fr.xml").contains("<TEXTVIEW DESIGN_NON_RTF_TEXT=\"R &amp; D\">"));
    }

    @Test
    public void xmlToSrcStringTranslatorPutsIdsBackAndSkipsPredefinedMembers() throws Exception {
        Ran r = ran("xmlToSrc");
        assertEquals(r.out, 0, r.exit);
        // The output name comes from the form's key: the form named Salary Form gives
        // e_FORM_SALARY.src.
        String src = read(new File(r.dir, "C:\\Documents and Settings\\devuser\\Desktop\\FormTest"), "e_FORM_SALARY.src");
        assertTrue(src.contains("<form name=\"FORM_SALARY\" >"));
        // Year and Unknown have no key and stay as written.
        assertTrue(src.contains("<member name=\"MEMBER_SALARY\" />\n<member name=\"MEMBER_RATE\" />\n<member name=\"Year\" />\n<member name=\"Unknown\" />"));
    }

    @Test
    public void xmlToSrcStringTranslatorGoesOnAfterASelfClosingCompareValue() throws Exception {
        Ran r = ran("xmlToSrcChecks");
        assertEquals(r.out, 0, r.exit);
        // No key maps the name Checks, so the file is named by the name itself.
        String src = read(new File(r.dir, "C:\\Documents and Settings\\devuser\\Desktop\\FormTest"), "e_FORM_Checks.src");
        // The value "Salary" becomes MEMBER_SALARY, and the member after the self-closing element
        // is still translated.
        assertTrue(src, src.contains("<compareToValue type=\"5\" value=\"MEMBER_SALARY\"/>\n<member name=\"MEMBER_RATE\" />\n</form>"));
    }

    @Test
    public void xmlToSrcStringTranslatorKeepsUserVariablesThatAreKeys() throws Exception {
        String src = read(new File(ran("xmlToSrcChecks").dir, "C:\\Documents and Settings\\devuser\\Desktop\\FormTest"), "e_FORM_Checks.src");
        // MEMBER_SALARY is already a key and stays; Rate is a name and becomes MEMBER_RATE.
        assertTrue(src, src.contains("<pov dynamicUVs=\"MEMBER_SALARY,MEMBER_RATE\" />"));
    }

    // ---------------------------------------------------------------- id generators

    /** The generators join their output folder and file name with a backslash. */
    private static void assertIdSources(File dir, String srcFolder, File fileList) throws IOException {
        // srcFolder ends in a backslash, so each .src path is a single file name in dir.
        String plan = read(dir, srcFolder + "MC_Form_Salary Plan.src");
        // The form name, message and two members gain IDs; dir is kept and written first, and
        // Other stays.
        assertTrue(plan, plan.contains("<form dir=\"/Forms/Payroll\" name=\"ID_FORMNAME_SALARY_PLAN\"><message>ID_FORM_MSG_ENTER</message>"
                + "<rows><member name=\"ID_MBRNAME_SALARY\"/><member name=\"ID_MBRNAME_RATE\"/><member name=\"Other\"/></rows>"));
        // Rates has no form-name ID, so its name stays.
        assertTrue(read(dir, srcFolder + "MC_Form_Rates.src").contains("<form dir=\"/Forms\" name=\"Rates\"><rows><member name=\"ID_MBRNAME_RATE\"/>"));
        String list = new String(Files.readAllBytes(fileList.toPath()), StandardCharsets.UTF_8);
        // The list names both forms and a calcmgrrule artifact that none of the inputs contain.
        assertTrue(list, list.contains("<artifact name=\"form\"><filebase>"));
        assertTrue(list.contains("<filebase>Rates</filebase>") && list.contains("<filebase>Salary Plan</filebase>"));
        assertTrue(list.contains("<artifact name=\"calcmgrrule\"><filebase>CalcMgrRules</filebase></artifact>"));
    }

    @Test
    public void idGenReplacesNamesByIds() throws Exception {
        Ran r = ran("idgen");
        assertEquals(r.out, 0, r.exit);
        // The file-list path is a single name built the same way.
        assertIdSources(r.dir, "HspJS\\resources\\PP\\SRC\\Project Planning\\", new File(r.dir, "HspJS\\resources\\PP\\Dest\\mc_ppfilelist.xml"));
    }

    /** An unmapped user variable stays in dynamicUVs; a value with no entry gets the ID its name makes. */
    @Test
    public void idGensKeepUnmappedUserVariablesAndFindIdsByName() throws Exception {
        for (String[] run : new String[][] { { "idgen", "HspJS\\resources\\PP\\SRC\\Project Planning\\" },
                { "idgenCx", "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC\\" },
                { "idgenWf", "HspJS\\resources\\Workforce\\SRC\\Workforce SRC\\" } }) {
            String checks = read(ran(run[0]).dir, run[1] + "MC_Form_Checks.src");
            assertTrue(run[0] + checks, checks.contains("dynamicUVs=\"ID_MBRNAME_SALARY,MyVar\""));
            // The lowercase "rate" in both compare values is expected as ID_MBRNAME_RATE, while
            // MyVar, with no entry, stays in the list beside the translated Salary.
            assertTrue(run[0] + checks, checks.contains("<compareValue value=\"ID_MBRNAME_RATE\""));
            assertTrue(run[0] + checks, checks.contains("<compareToValue value=\"ID_MBRNAME_RATE\""));
        }
    }

    /**
     * Where each generator writes its .src files, by run key.
     */
    private static final String[][] ID_SOURCES = { { "idgen", "HspJS\\resources\\PP\\SRC\\Project Planning\\" },
            { "idgenCx", "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC\\" },
            { "idgenWf", "HspJS\\resources\\Workforce\\SRC\\Workforce SRC\\" } };

    /** A member name inside Descendants( ) is matched as written, so a plus sign in it is no pattern. */
    @Test
    public void idGensTranslateADescendantsMemberAsWritten() throws Exception {
        for (String[] run : ID_SOURCES) {
            String dl = read(ran(run[0]).dir, run[1] + "MC_DL_Data Load Settings.src");
            // IDescendants(R+D) becomes IDescendants(ID_MBRNAME_R11D), and Salary after the comma
            // is translated too.
            assertTrue(run[0] + dl, dl.contains("<driverMembers>IDescendants(ID_MBRNAME_R11D),ID_MBRNAME_SALARY</driverMembers>"));
        }
    }

    /** An empty instruction is passed over and the next one is still translated. */
    @Test
    public void idGensTranslateTheInstructionsAfterAnEmptyOne() throws Exception {
        for (String[] run : ID_SOURCES) {
            String checks = read(ran(run[0]).dir, run[1] + "MC_Form_Checks.src");
            // The empty instruction is kept as written.
            assertTrue(run[0] + checks, checks.contains("<instruction/><instruction>ID_FORM_INSTR_ENTER_RATES</instruction>"));
        }
    }

    @Test
    public void idGenCxReplacesNamesByIds() throws Exception {
        Ran r = ran("idgenCx");
        assertEquals(r.out, 0, r.exit);
        // The Capex generator writes under its fixed L: tree.
        assertIdSources(r.dir, "L:\\planning\\HspJS\\resources\\Capex\\SRC\\Capex SRC\\",
                new File(r.dir, "L:\\planning\\HspJS\\resources\\Capex\\Dest\\mc_ppfilelist.xml"));
    }

    @Test
    public void idGenWfReplacesNamesByIds() throws Exception {
        Ran r = ran("idgenWf");
        assertEquals(r.out, 0, r.exit);
        assertIdSources(r.dir, "HspJS\\resources\\Workforce\\SRC\\Workforce SRC\\",
                new File(r.dir, "HspJS\\resources\\Workforce\\Dest\\mc_ppfilelist.xml"));
    }

    /** A report's text and condition value that have no ID are written as they read, escaped once. */
    @Test
    public void idGenWfKeepsAReportTextWithoutAnId() throws Exception {
        String report = read(ran("idgenWf").dir, "HspJS\\resources\\Workforce\\SRC\\Workforce SRC\\MC_Report_Headcount.src");
        // The attribute decodes to Net <b>total</b> "all" and must be re-encoded once, not left
        // double-escaped.
        assertTrue(report, report.contains("DESIGN_NON_RTF_TEXT=\"Net &lt;b&gt;total&lt;/b&gt; &quot;all&quot;\""));
        assertTrue(report, report.contains("RIGHT_QUALIFIER=\"a&lt;b\""));
    }

    // ---------------------------------------------------------------- artifact preparation

    @Test
    public void prepareArtifactsCopiesFormsAndMergesListsAndNames() throws Exception {
        String[][] runs = {{"prepareCx", "Capex", "cx"}, {"prepareWf", "Workforce", "wf"}};
        for (String[] run : runs) {
            Ran r = ran(run[0]);
            assertEquals(r.out, 0, r.exit);
            File l = new File(r.dir, "L:");
            String b = "planning\\HspJS\\resources\\" + run[1] + "\\";
            // run[2] is lower case, so the lists are mc_cxfilelist.xml and sc_cxfilelist.xml, the
            // single-currency list identical to the multicurrency one.
            String list = read(l, b + "Multicurrency\\mc_" + run[2] + "filelist.xml");
            assertTrue(list, list.contains("<artifact name=\"smartlist\"><filebase>Status</filebase><filebase>Priority</filebase><filebase>Rates</filebase></artifact>"));
            assertTrue(list, list.contains("<artifact name=\"form\"><filebase>Asset Plan</filebase><filebase>Rate Plan</filebase><filebase>Asset Cost</filebase></artifact>"));
            assertEquals(list, read(l, b + "SingleCurrency\\sc_" + run[2] + "filelist.xml"));
            // Smart lists are expected in the module's own resource tree.
            assertTrue(new File(l, b + run[1] + " Resources\\resource\\Global Artifacts\\Smart Lists\\Priority.xml").exists());
            if (run[1].equals("Capex")) {
                String form = read(l, b + "Capex Resources\\resource\\Plan Type\\Capex\\Data Forms/Asset Plan.xml");
                // The Project dimension with an expression is dropped from the pov.
                assertTrue(form, form.contains("<pov><dimension name=\"Entity\" /></pov>"));
            }
            // The merged names file is found by listing L: for a single name starting with the
            // module's SRC path; exactly one must match.
            File[] names = l.listFiles((dir, name) -> name.startsWith(b + "SRC\\") && name.endsWith("PP_memberNames_fr.properties"));
            assertEquals(1, names.length);
            String merged = new String(Files.readAllBytes(names[0].toPath()), StandardCharsets.UTF_8);
            // Expected order: the common entries, with the module's value for a shared key, then
            // the module's new keys.
            assertEquals("#MEMBERS START\nID_MBR_ASSET=Asset_fr\nID_MBR_PROJECT=Own_fr\nID_MBR_RATE=Rate_fr\n#MEMBERS END\n", merged);
        }
    }

    // ---------------------------------------------------------------- sample application export

    @Test
    public void pfpExportsCopyTheLanguageFilesOutOfTheJars() throws Exception {
        File home = dir("epmhome");
        // The export tools are given this home through a property and read the jars in this
        // folder; both jars get the same entries.
        File jarDir = new File(home, "products/Planning/lib");
        jarDir.mkdirs();
        String[][] entries = {
            {"PFP Import Templates_en/Projects.csv", "Project,Entity\n"},
            {"PFP Import Templates_en/Assets.csv", "Asset,Cost\n"},
            {"PFP Import Templates_fr/Projects.csv", "Projet\n"},
            {"PFP_TableColumnToMemberMapping_en.properties", "PRJ_NAME=Project\nPRJ_COST=Cost\n"},
            {"DataFiles/Projects_en.txt", "d1\n"}, {"DataFiles/Assets_en.txt", "d2\n"}, {"DataFiles/Projects_fr.txt", "d3\n"},
            {"Security/Users_en.txt", "s1\n"}, {"Security/Groups_en.txt", "s2\n"}};
        for (String jar : new String[] {"HspPPIT.jar", "HspPPITEPMA.jar"}) {
            try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(Files.newOutputStream(new File(jarDir, jar).toPath()))) {
                for (String[] e : entries) {
                    out.putNextEntry(new java.util.jar.JarEntry(e[0]));
                    out.write(e[1].getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
        }
        // setProperty returns the previous value, which the finally block restores or clears so
        // later tests see the original.
        String old = System.setProperty("EPM_ORACLE_HOME", home.getPath());
        File t = dir("templates"), te = dir("templatesEpma"), m = dir("mapping"), s = dir("sample"), se = dir("sampleEpma");
        try {
            HspPFPTemplatesExportUtil.main(new String[] {t.getPath(), "en"});
            HspPFPTemplatesExportUtil_EPMA.main(new String[] {te.getPath(), "en"});
            HspPFPTableMappingExportUtil.main(new String[] {m.getPath(), "en"});
            HspPFPSampleExportUtil.main(new String[] {s.getPath(), "en"});
            HspPFPSampleExportUtil_EPMA.main(new String[] {se.getPath(), "en"});
        } finally {
            if (old == null) {
                System.clearProperty("EPM_ORACLE_HOME");
            } else {
                System.setProperty("EPM_ORACLE_HOME", old);
            }
        }
        // Only entries for the requested language are extracted; the fr folders and files must be
        // absent.
        for (File d : new File[] {t, te}) {
            assertEquals("Project,Entity\n", read(d, "PFP Import Templates_en/Projects.csv"));
            assertEquals("Asset,Cost\n", read(d, "PFP Import Templates_en/Assets.csv"));
            assertFalse(new File(d, "PFP Import Templates_fr").exists());
        }
        assertEquals("PRJ_NAME=Project\nPRJ_COST=Cost\n", read(m, "PFP_TableColumnToMemberMapping_en.properties"));
        // Both sample exports are expected to copy the data and security files.
        for (File d : new File[] {s, se}) {
            assertEquals("d1\n", read(d, "DataFiles/Projects_en.txt"));
            assertEquals("d2\n", read(d, "DataFiles/Assets_en.txt"));
            assertFalse(new File(d, "DataFiles/Projects_fr.txt").exists());
            assertEquals("s2\n", read(d, "Security/Groups_en.txt"));
        }

        Ran missing = ran("pfpNoTarget");
        // A missing target folder ends the child with 1 and a message.
        assertEquals(1, missing.exit);
        assertTrue(missing.out.contains("does not exist"));
    }

    @Test
    public void pfpApplicationToolsCheckTheirArguments() throws Exception {
        Ran imp = ran("pfpImportSwitch");
        assertEquals(1, imp.exit);
        // The wrong fifth argument is named in the message and the run exits with 1.
        assertTrue(imp.out.contains("Please enter the 'file' or 'table' as the fifth argument"));
        Ran table = ran("pfpTableArgs");
        assertEquals(1, table.exit);
        assertTrue(table.out.contains("Usage: CreatePFPImportExportTable <application name> <username> <encrypted password file path>"));
    }

    /**
     * HspPFPImportUtil on an application, from files under a root folder ("pfp\\<file>" in the
     * working folder on Linux): a smart list with two entries and two entities (the cube refreshed
     * after them) loaded; the missing Asset Detail dimension and the files not given reported in
     * the exception file, the other artifacts going on.
     */
    @Test
    public void pfpImportUtilLoadsSmartListsAndEntitiesFromFiles() throws Exception {
        List<String> jvm = new ArrayList<String>();
        // useApplication adds JVM options to jvm for the child and returns the password file; its
        // folder also holds the registry file and the AppOne database read below.
        File password = com.brinera.planning.AdminCommandsTest.useApplication(jvm);
        File work = dir("pfpimport");
        put(work, "pfp\\SmartList.csv", "Smart List Name,Label,Display Order,Entry ID,Entry Name,Entry Label\n"
                + "Status,Status,1,,,\nStatus,,,1,Open,Open\nStatus,,,2,Closed,Closed\n");
        put(work, "pfp\\EntityMem.csv", "Entity,Parent,Data Storage\nP100,Entity,Store\nP110,P100,Store\n");
        // Members for a dimension the application lacks; the run is expected to report it in the
        // exception file and go on.
        put(work, "pfp\\AssetMem.csv", "Asset Detail,Parent\nA1,Asset Detail\n");
        // The log folder must exist for the exception file to be written into it.
        new File(work, "pfp\\OutlineLogs").mkdir();
        // Native libraries from a folder relative to the test's working folder, passed both as
        // java.library.path and as a system property for the tool.
        String lib = new File("target/native").getAbsolutePath();
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dhit.registry.file=" + new File(password.getParentFile(), "registry.properties"),
                "-Djava.library.path=" + lib, "-Dcom.brinera.planning.ARBORPATH=" + lib));
        cmd.addAll(jvm);
        // Arguments: application, user, password file, root folder, file mode, and the ASSET
        // artifact.
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), HspPFPImportUtil.class.getName(),
                "AppOne", "admin", password.getPath(), "pfp", "file", "ASSET"));
        Process p = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Success is judged by the cube refresh message, not by the exit code.
        assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && out.contains("Cube Refresh Complete..."));
        String exc = read(work, "pfp\\OutlineLogs\\outlineLoad.exc");
        // The missing dimension and the missing ImportAssets.csv must be reported, with no
        // "Exception:" line.
        assertTrue(exc, exc.contains("Unable to find specified load dimension \"Asset Detail\"")
                && exc.contains("pfp\\ImportAssets.csv (No such file or directory)") && !exc.contains("Exception:"));
        // The application's H2 database file is opened directly to count what was loaded.
        try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:h2:file:"
                + new File(password.getParentFile(), "AppOne") + ";MODE=Oracle", "sa", "");
             java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM HSP_ENUMERATION_ENTRIES E, "
                + "HSP_ENUMERATION L WHERE E.ENUMERATION_ID = L.ENUMERATION_ID AND L.NAME = 'Status'), (SELECT COUNT(*) "
                + "FROM HSP_OBJECT WHERE OBJECT_NAME IN ('P100', 'P110')) FROM DUAL")) {
            rs.next();
            // Both counts are joined in one string so a failure shows them together: two Status
            // entries and two entities.
            assertEquals("2|2", rs.getInt(1) + "|" + rs.getInt(2));
        }
    }
    /**
     * HspCreatePFPImportExportTable on an application that is not Unicode, for which no interface
     * schema is defined, creates no table and exits with 1; on a Unicode application it creates the
     * interface tables and views; HspPFPImportUtil in table mode then loads a smart list with two entries and two entities (a
     * third, with no name, rejected, and the artifact reported as not loaded) inserted in HSP_I_PFP_SMARTLIST_ENTRY and HSP_I_PFP_DIM_ENTITY.
     */
    @Test
    public void pfpImportExportTablesAreCreatedAndLoadedFrom() throws Exception {
        List<String> jvm = new ArrayList<String>();
        File password = com.brinera.planning.AdminCommandsTest.useApplication(jvm);
        java.util.Properties reg = new java.util.Properties();
        // The registry file gives the system database URL.
        try (java.io.InputStream in = new java.io.FileInputStream(new File(password.getParentFile(), "registry.properties"))) {
            reg.load(in);
        }
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(reg.getProperty("sysdb.jdbcUrl"), "hspsys", "hspsys")) {
            // Marks every data source as not Unicode, so the first creation run takes the path
            // with no interface schema.
            c.createStatement().executeUpdate("UPDATE HSPSYS_DATASOURCE SET UNICODE = '0'");
        }
        File work = dir("pfptable");
        File mapping = put(work, "mapping.properties", "Point-of-View=Point-of-View\n");
        String appUrl = "jdbc:h2:file:" + new File(password.getParentFile(), "AppOne") + ";MODE=Oracle";
        String lib = new File("target/native").getAbsolutePath();
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dhit.registry.file=" + new File(password.getParentFile(), "registry.properties"),
                "-Djava.library.path=" + lib, "-Dcom.brinera.planning.ARBORPATH=" + lib));
        cmd.addAll(jvm);
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path")));
        List<String> create = new ArrayList<String>(cmd);
        create.addAll(Arrays.asList(HspCreatePFPImportExportTable.class.getName(), "AppOne", "admin", password.getPath()));
        Process p = new ProcessBuilder(create).directory(work).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Expected exit 1 with no success message.
        assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 1 && !out.contains("Created Successfully."));
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(reg.getProperty("sysdb.jdbcUrl"), "hspsys", "hspsys")) {
            // Marks the data sources Unicode again before the second run, which must exit with 0.
            c.createStatement().executeUpdate("UPDATE HSPSYS_DATASOURCE SET UNICODE = '1'");
        }
        p = new ProcessBuilder(create).directory(work).redirectErrorStream(true).start();
        out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0);
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(appUrl, "sa", "")) {
            // The interface tables, counted by their name prefix; 21 are expected.
            java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'HSP_I_PFP_%'");
            rs.next();
            assertEquals(out, 21, rs.getInt(1));
            c.createStatement().executeUpdate("INSERT INTO HSP_I_PFP_DIM_ENTITY VALUES ('T100', 'Entity', NULL, 'Store')");
            c.createStatement().executeUpdate("INSERT INTO HSP_I_PFP_DIM_ENTITY VALUES ('T110', 'T100', NULL, 'Store')");
            // An entity row with no name, which the load is expected to reject.
            c.createStatement().executeUpdate("INSERT INTO HSP_I_PFP_DIM_ENTITY VALUES (NULL, 'T100', NULL, 'Store')");
            // Smart list Phase: its header row, then two entries.
            c.createStatement().executeUpdate("INSERT INTO HSP_I_PFP_SMARTLIST_ENTRY VALUES ('Phase', 'Phase', '1', NULL, NULL, NULL), "
                    + "('Phase', NULL, NULL, '1', 'Draft', 'Draft'), ('Phase', NULL, NULL, '2', 'Final', 'Final')");
        }
        List<String> load = new ArrayList<String>(cmd);
        // Table mode with the ENTITY artifact and the mapping file as the last argument.
        load.addAll(Arrays.asList(HspPFPImportUtil.class.getName(), "AppOne", "admin", password.getPath(), "pfp", "table", "ENTITY",
                mapping.getPath()));
        p = new ProcessBuilder(load).directory(work).redirectErrorStream(true).start();
        out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The smart list loads; for entities 2 rows are accepted and 1 rejected, and the artifact
        // is reported as an error.
        assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && out.contains("SMARTLIST Loaded Successfully")
                && out.contains("2 were accepted for loading (verify actual load with Essbase log files), 1 was rejected")
                && out.contains("Error loading ENTITY METADATA"));
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(appUrl, "sa", "");
             java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM HSP_ENUMERATION_ENTRIES E, "
                + "HSP_ENUMERATION L WHERE E.ENUMERATION_ID = L.ENUMERATION_ID AND L.NAME = 'Phase'), (SELECT COUNT(*) "
                + "FROM HSP_OBJECT WHERE OBJECT_NAME IN ('T100', 'T110')) FROM DUAL")) {
            rs.next();
            // On failure the message adds the loader log to the output.
            assertEquals(out + read(work, "pfp\\outlineLoad.log"), "2|2", rs.getInt(1) + "|" + rs.getInt(2));
        }
    }
}
