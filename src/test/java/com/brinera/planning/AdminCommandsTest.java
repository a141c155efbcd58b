package com.brinera.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import com.brinera.planning.web.PlanningWebApp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The administrators' commands (jobs.md section 13), each run through its main in a child JVM (the
 * mains end with System.exit) over a system database made for the test.
 */
public class AdminCommandsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String url;
  private File registry;

  /** An older system database (admincommands/oldsysdb.sql) and a registry file naming it. */
  @Before
  public void setUp() throws Exception
  {
    url = "jdbc:h2:file:" + new File(tmp.getRoot(), "hspsys").getAbsolutePath() + ";MODE=Oracle";
    try (Connection c = connect(); Statement st = c.createStatement();
        InputStream in = getClass().getResourceAsStream("/admincommands/oldsysdb.sql"))
    {
      st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    Properties reg = new Properties();
    try (InputStream in = getClass().getResourceAsStream("/registry.properties"))
    {
      reg.load(in);
    }
    reg.setProperty("sysdb.jdbcUrl", url);
    reg.setProperty("rmi.port", "11398");
    registry = tmp.newFile("registry.properties");
    try (FileOutputStream out = new FileOutputStream(registry))
    {
      reg.store(out, null);
    }
  }

  private Connection connect() throws Exception
  {
    return DriverManager.getConnection(url, "hspsys", "hspsys");
  }

  private String query(String sql) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
    {
      int n = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        for (int i = 1; i <= n; i++)
          sb.append(i > 1 ? "|" : "").append(rs.getString(i));
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  private void update(String sql) throws Exception
  {
    try (Connection c = connect(); Statement st = c.createStatement())
    {
      st.executeUpdate(sql);
    }
  }

  /** Options of the next child JVM beside the registry and library path. */
  private final List<String> options = new ArrayList<String>();

  /** Logs everything to the child's output (the commands report at FINER and FINEST). */
  private void logAll() throws Exception
  {
    File log = tmp.newFile("logging.properties");
    Files.write(log.toPath(), "handlers=java.util.logging.ConsoleHandler\n.level=ALL\njava.util.logging.ConsoleHandler.level=ALL\n"
        .getBytes(StandardCharsets.UTF_8));
    options.add("-Djava.util.logging.config.file=" + log.getAbsolutePath());
  }

  /** The working folder of the next child JVM (the commands write some files there). */
  private File work;

  /** The exit status of the last child JVM. */
  private int exit;

  /** Runs a main in a child JVM and returns its output. */
  private String run(String main, String... args) throws Exception
  {
    String lib = new File("target/native").getAbsolutePath();
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java",
        "-Dhit.registry.file=" + registry.getAbsolutePath(),
        "-Djava.library.path=" + lib,
        "-Dcom.brinera.planning.ARBORPATH=" + lib));
    cmd.addAll(options);
    cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), main));
    cmd.addAll(Arrays.asList(args));
    File out = tmp.newFile();
    Process p = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true).redirectOutput(out).start();
    assertTrue(main + " did not end", p.waitFor(90, TimeUnit.SECONDS));
    exit = p.exitValue();
    return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
  }

  private static final String MIG = "com.brinera.planning.migration.sysdb.";

  @Test
  public void sysDBMigratorBringsAnOlderDatabaseUpToDate() throws Exception
  {
    run(MIG + "SysDBMigrator");
    // HspActionTblMigrator: table, key, sequence and column renamed or widened, rows kept
    assertEquals("", query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'HSP_ACTION'"));
    assertEquals("one\ntwo\n", query("SELECT MESSAGE FROM HSPSYS_ACTION WHERE ID < 3 ORDER BY ID"));
    assertEquals("PK_HSPSYS_ACTION\n", query("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_NAME = 'HSPSYS_ACTION'"));
    assertEquals("HSPSYS_ACTION_SEQ\n", query("SELECT SEQUENCE_NAME FROM INFORMATION_SCHEMA.SEQUENCES"));
    assertEquals("TIMESTAMP\n", query("SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'HSPSYS_ACTION' AND COLUMN_NAME = 'ACTION_TIME'"));
    // HspDSUnicodeMigrator, HspDSEssbaseServerURLMigrator, HspDSRelationalServerUrlSizeMigrator
    assertEquals("ESS_SERVER|1024\nRDB_SERVER_URL|2000\nUNICODE|5\n",
        query("SELECT COLUMN_NAME, CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'HSPSYS_DATASOURCE'"
            + " AND COLUMN_NAME IN ('ESS_SERVER', 'RDB_SERVER_URL', 'UNICODE') ORDER BY COLUMN_NAME"));
    // HspDSJdbcUrlnDriverMigrator: the old driver and standard URL replaced, the other left alone
    assertEquals("ds1|oracle.jdbc.OracleDriver|jdbc:oracle:thin:@[dbhost]:1521:orcl\nds2|org.h2.Driver|jdbc:h2:mem:ds2\n",
        query("SELECT NAME, RDB_DRIVER, RDB_SERVER_URL FROM HSPSYS_DATASOURCE ORDER BY NAME"));
    // HspClusterMigrator: clusters, their mappings and the old PI table removed
    assertEquals("0|0\n", query("SELECT (SELECT COUNT(*) FROM HSPSYS_CLUSTER), (SELECT COUNT(*) FROM HSPSYS_APP_CLUSTER_DTL) FROM DUAL"));
    assertEquals("", query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'HSPSYS_PI_INFO'"));
    // HspEncryptDSPasswordUsingAESKey leaves passwords that are not Blowfish encrypted
    assertEquals("secret1\nsecret2\n", query("SELECT RDB_PASSWORD FROM HSPSYS_DATASOURCE ORDER BY NAME"));
    assertEquals("11|123500\n", query("SELECT V.PROPERTY_VALUE, R.PROPERTY_VALUE FROM HSPSYS_PROPERTIES V, HSPSYS_PROPERTIES R"
        + " WHERE V.PROPERTY_NAME = 'SYSTEM_DB_VERSION' AND R.PROPERTY_NAME = 'SYSTEM_DB_RELEASE'"));
  }

  @Test
  public void sysDBMigratorLeavesANewerDatabaseAlone() throws Exception
  {
    update("UPDATE HSPSYS_PROPERTIES SET PROPERTY_VALUE = '12' WHERE PROPERTY_NAME = 'SYSTEM_DB_VERSION'");
    run(MIG + "SysDBMigrator");
    assertEquals("HSP_ACTION\n", query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'HSP%ACTION'"));
    assertEquals("111\n", query("SELECT PROPERTY_VALUE FROM HSPSYS_PROPERTIES WHERE PROPERTY_NAME = 'SYSTEM_DB_RELEASE'"));
  }

  /** Columns wider than the migrators' sizes stay so; a data source without a catalog is passed over. */
  @Test
  public void sysDBMigratorKeepsWiderColumnsAndADataSourceWithoutCatalog() throws Exception
  {
    update("ALTER TABLE HSPSYS_DATASOURCE MODIFY (ESS_SERVER VARCHAR2(2000))");
    update("ALTER TABLE HSPSYS_DATASOURCE MODIFY (RDB_SERVER_URL VARCHAR2(4000))");
    update("INSERT INTO HSPSYS_DATASOURCE (DATASOURCE_ID, NAME, RDB_SERVER_URL, RDB_TYPE, RDB_DRIVER)"
        + " VALUES (0, 'ds0', 'jdbc:hyperion:oracle://dbhost:1521;SID=orcl', 'ORA', 'hyperion.jdbc.oracle.OracleDriver')");
    run(MIG + "SysDBMigrator");
    assertEquals(0, exit);
    assertEquals("ESS_SERVER|2000\nRDB_SERVER_URL|4000\n", query("SELECT COLUMN_NAME, CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS"
        + " WHERE TABLE_NAME = 'HSPSYS_DATASOURCE' AND COLUMN_NAME IN ('ESS_SERVER', 'RDB_SERVER_URL') ORDER BY COLUMN_NAME"));
    assertEquals("ds0|hyperion.jdbc.oracle.OracleDriver\nds1|oracle.jdbc.OracleDriver\n",
        query("SELECT NAME, RDB_DRIVER FROM HSPSYS_DATASOURCE WHERE NAME <> 'ds2' ORDER BY NAME"));
  }

  /** A step that fails (a data source without a driver) ends the command with exit status 1. */
  @Test
  public void sysDBMigratorExitsWithOneWhenAStepFails() throws Exception
  {
    update("UPDATE HSPSYS_DATASOURCE SET RDB_DRIVER = NULL WHERE NAME = 'ds2'");
    run(MIG + "SysDBMigrator");
    assertEquals(1, exit);
  }

  /** DSUnicodeMigrator, run alone on a system database opened read-only, cannot add its column and exits with 1. */
  @Test
  public void dsUnicodeMigratorExitsWithOneWhenItCannotAddTheColumn() throws Exception
  {
    Properties reg = new Properties();
    try (InputStream in = Files.newInputStream(registry.toPath()))
    {
      reg.load(in);
    }
    reg.setProperty("sysdb.jdbcUrl", url + ";ACCESS_MODE_DATA=r");
    try (FileOutputStream out = new FileOutputStream(registry))
    {
      reg.store(out, null);
    }
    run(MIG + "DSUnicodeMigrator");
    assertEquals(1, exit);
  }

  @Test
  public void actionTableMigratorRunsAloneAndAgain() throws Exception
  {
    run(MIG + "HspActionTblMigrator");
    run(MIG + "HspActionTblMigrator");
    assertEquals("HSPSYS_ACTION\n", query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'HSP%ACTION'"));
    assertEquals("2\n", query("SELECT COUNT(*) FROM HSPSYS_ACTION WHERE ID < 3"));
  }

  @Test
  public void hbrMigratorCreatesItsTable() throws Exception
  {
    run(MIG + "HspHBR2CalcMgrMigrator");
    assertEquals("HSPSYS_HBR2CMGRMIGINFO\n", query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'HSPSYS_HBR2CMGRMIGINFO'"));
  }

  @Test
  public void reconfigUtilitySetsEveryDataSourcesPasswords() throws Exception
  {
    run(MIG + "SysDBMigrator");
    File in = new File(getClass().getResource("/admincommands/reconfig.properties").toURI());
    String out = run("com.brinera.planning.migration.HspReconfigUtility", "-f", in.getAbsolutePath());
    assertTrue(out, out.contains("datasource (ds1) updated successfully") && out.contains("datasource (ds2) updated successfully"));
    // stored encrypted, read back as given
    assertFalse(query("SELECT RDB_PASSWORD FROM HSPSYS_DATASOURCE").contains("newdb"));
    assertEquals("newdb|newess\nnewdb|newess\n", decryptedPasswords());
    // no file named: nothing changes
    out = run("com.brinera.planning.migration.HspReconfigUtility", "-f");
    assertTrue(out, out.contains("[ERROR]: HspReconfigUtility failed, Error: insufficient arguments"));
  }

  private String decryptedPasswords() throws Exception
  {
    StringBuilder sb = new StringBuilder();
    for (String row : query("SELECT RDB_PASSWORD, ESS_PASSWORD FROM HSPSYS_DATASOURCE ORDER BY NAME").split("\n"))
    {
      String[] pw = row.split("\\|");
      sb.append(com.brinera.planning.utils.HspJSHomePropsFactory.decrypt(pw[0])).append('|')
          .append(com.brinera.planning.utils.HspJSHomePropsFactory.decrypt(pw[1])).append('\n');
    }
    return sb.toString();
  }

  @Test
  public void propFileMigratorAddsEachApplicationOnce() throws Exception
  {
    run(MIG + "SysDBMigrator");
    File home = tmp.newFolder("epm");
    File config = new File(home, "products/Planning/config");
    config.mkdirs();
    Files.copy(new File(getClass().getResource("/admincommands/HspJSHome.properties").toURI()).toPath(),
        new File(config, "HspJSHome.properties").toPath());
    options.add("-DEPM_ORACLE_HOME=" + home.getAbsolutePath());
    run("com.brinera.planning.HspPropFileMigrator");
    // run again: the applications exist and are skipped
    run("com.brinera.planning.HspPropFileMigrator");
    assertEquals("Plan1|Plan1\nPlan2|Plan2\n", query("SELECT A.NAME, D.NAME FROM HSPSYS_APPLICATION A, HSPSYS_DATASOURCE D"
        + " WHERE A.DATASOURCE_ID = D.DATASOURCE_ID ORDER BY A.NAME"));
    assertEquals("jdbc:h2:mem:plan2|plan2\n", query("SELECT RDB_SERVER_URL, RDB_USER FROM HSPSYS_DATASOURCE WHERE NAME = 'Plan2'"));
    assertEquals("COMMON_RMI_RETRY_DELAY|30\nDEPLOYMENT_ID_1|dep1\n", query("SELECT PROPERTY_NAME, PROPERTY_VALUE FROM HSPSYS_PROPERTIES"
        + " WHERE OBJECT_ID = 0 AND PROPERTY_NAME IN ('COMMON_RMI_RETRY_DELAY', 'DEPLOYMENT_ID_1') ORDER BY PROPERTY_NAME"));
    assertEquals("true\n", query("SELECT P.PROPERTY_VALUE FROM HSPSYS_PROPERTIES P, HSPSYS_APPLICATION A"
        + " WHERE P.OBJECT_ID = A.APP_ID AND A.NAME = 'Plan2' AND P.PROPERTY_NAME = 'EDIT_DIM_ENABLED'"));
  }

  /** A plain JDBC password stays when the file has no OLAP password in any form. */
  @Test
  public void propFileMigratorKeepsThePlainJdbcPasswordWithoutAnOlapPassword() throws Exception
  {
    run(MIG + "SysDBMigrator");
    File home = tmp.newFolder("epm");
    File config = new File(home, "products/Planning/config");
    config.mkdirs();
    Files.write(new File(config, "HspJSHome.properties").toPath(), ("APPLICATION_1=Plan3\nPLAN3_JDBC_DATABASE_TYPE=ORA\n"
        + "PLAN3_JDBC_DRIVER=org.h2.Driver\nPLAN3_JDBC_URL=jdbc:h2:mem:plan3\nPLAN3_JDBC_CATALOG=plan3\n"
        + "PLAN3_JDBC_USERNAME=plan3\nPLAN3_JDBC_PASSWORD=pw3\nPLAN3_OLAP_SERVER=localhost\nPLAN3_OLAP_USERNAME=admin\n")
        .getBytes(StandardCharsets.UTF_8));
    options.add("-DEPM_ORACLE_HOME=" + home.getAbsolutePath());
    run("com.brinera.planning.HspPropFileMigrator");
    assertEquals("pw3", com.brinera.planning.utils.HspJSHomePropsFactory.decrypt(
        query("SELECT RDB_PASSWORD FROM HSPSYS_DATASOURCE WHERE NAME = 'Plan3'").trim()));
  }

  @Test
  public void narxEvaluatorEvaluatesEachLineAndStopsAtABadOne() throws Exception
  {
    logAll();
    File in = new File(getClass().getResource("/admincommands/narx.txt").toURI());
    String out = run("com.brinera.planning.datavalidation.HspDVNarxEvaluator", in.getAbsolutePath());
    assertTrue(out, out.contains("if(1 < 100, 100, 0) = 100.0") && out.contains("2 * (3 + 4) = 14.0"));
    File bad = tmp.newFile("bad.txt");
    Files.write(bad.toPath(), "1 + 1\n2 * (3 +\n4\n".getBytes(StandardCharsets.UTF_8));
    out = run("com.brinera.planning.datavalidation.HspDVNarxEvaluator", bad.getAbsolutePath());
    assertTrue(out, out.contains("1 + 1 = 2.0") && out.contains("ParseException") && !out.contains("4 = 4.0"));
  }

  @Test
  public void unlockCommandNeedsItsArguments() throws Exception
  {
    String out = run("com.brinera.planning.utils.HspUnlockAppCmd", "localhost", "admin");
    assertTrue(out, out.contains("Usage: HspUnlockApp.cmd"));
  }

  // ---------------------------------------------------------------- commands on an application

  /** The folder of the application AppOne, made once by {@link MakeApp} in a child JVM. */
  private static File app;

  /**
   * Creates AppOne through the program, adds the entities E100 and E200 as the dimension page does
   * and the form Form1, with {@link #pushDataInput}, then the empty application AppTwo, and ends,
   * leaving its databases free for the commands.
   */
  public static class MakeApp
  {
    public static void main(String[] args) throws Exception
    {
      PlanningWebApp.createApplication("AppOne");
      PlanningWebApp.Client c = new PlanningWebApp.Client();
      c.logOn("AppOne");
      for (String name : new String[] { "E100", "E200" })
      {
        c.get("MemberPropEdit.jsp?Application=AppOne&ACTION=CREATECHILD&Dim=33&selectedMemberId=33&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", "AppOne", "ACTION", "CREATECHILD", "Dim", "33",
            "selectedMemberId", "33", "memberName", name, "memberDesc", name, "dataStorageType", "0", "plan1", "true");
      }
      // Form1: E100 in its rows, BegBalance in its columns (the forms test's wizard steps)
      c.post("servlet/HspFormManagement", "Application", "AppOne", "ACTION", "CreateForm", "FOLDERID", "9");
      c.post("servlet/HspCreateForm", "Application", "AppOne", "WIZARDPAGE", "0", "ACTION", "NEXT",
          "FORM_NAME", "Form1", "FORM_DESC", "Form1", "PLAN_TYPE", "1");
      c.post("servlet/HspCreateForm", "Application", "AppOne", "WIZARDPAGE", "1", "ACTION", "SAVE",
          "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance", "ROW_COUNT", "1", "ROW_DIM_1_0", "33",
          "ROW_MEMBERS_1_0", "E100", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "32", "PAGE_MEMBERS_1_0", "Account",
          "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Scenario", "POV_DIM_1_1", "35",
          "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
      pushDataInput(c);
      // AppTwo: an empty application, the target of CopyApp
      PlanningWebApp.createApplication("AppTwo");
      System.out.println("REGISTRY=" + System.getProperty("hit.registry.file"));
      System.exit(0);
    }
  }

  /**
   * AppOne's cubes created (a refresh), 11 and 22 saved in Sales and Costs of E100 on the Plan1 form
   * Source (deleted again), and the mapping Map1 of Plan1 to AppOne.Plan2 saved on the mapping page,
   * as HspPushDataUtil's input.
   */
  private static void pushDataInput(PlanningWebApp.Client c) throws Exception
  {
    HyperionPlanningBean bean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome());
    bean.initialize();
    bean.login("localhost", "admin", "password", "AppOne", "localhost");
    String[][] members = { { "Account", "Sales", "HAL_SOURCE_PLAN_TYPE", "1", "HAL_PLAN_TYPE (Plan2)", "1" },
        { "Account", "Costs", "HAL_SOURCE_PLAN_TYPE", "1", "HAL_PLAN_TYPE (Plan2)", "1" }, { "Scenario", "Plan" } };
    for (String[] m : members)
    {
      Properties p = new Properties();
      p.setProperty("HAL_MEMBER_NAME", m[1]);
      p.setProperty("HAL_PARENT_NAME", m[0]);
      for (int i = 2; i < m.length; i += 2)
        p.setProperty(m[i], m[i + 1]);
      bean.saveMember(m[0], p);
    }
    String page = c.post("servlet/HspCubeCreation?Application=AppOne", "ACTION", "RefreshCube", "createDb", "true");
    for (int i = 0; i < 60 && page.contains("State: running"); i++)
    {
      Thread.sleep(500);
      page = c.get("CubeProgressPopUp.jsp?Application=AppOne");
    }
    c.post("servlet/HspFormManagement", "Application", "AppOne", "ACTION", "CreateForm", "FOLDERID", "9");
    c.post("servlet/HspCreateForm", "Application", "AppOne", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Source",
        "FORM_DESC", "", "PLAN_TYPE", "1");
    c.post("servlet/HspCreateForm", "Application", "AppOne", "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1",
        "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "BegBalance", "ROW_COUNT", "1", "ROW_DIM_1_0", "32",
        "ROW_MEMBERS_1_0", "Sales,Costs", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "E100",
        "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Plan", "POV_DIM_1_1", "35",
        "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
    page = c.get("EnterData.jsp?Application=AppOne&Form=Source");
    java.util.regex.Matcher ci = java.util.regex.Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page);
    java.util.regex.Matcher gi = java.util.regex.Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
    if (ci.find() && gi.find())
      c.post("servlet/HspEnterData", "Application", "AppOne", "Action", "Save", "Form", "Source", "CI", ci.group(1),
          "NumberDataGrids", "1", "GI_0", gi.group(1), "DC0", "2x1,3x1", "DV0", "11#HP#22");
    // the form goes again (the cells stay): Form1 stays the one form with entities
    java.util.regex.Matcher form = java.util.regex.Pattern.compile("<li>(\\d+): Source in folder")
        .matcher(c.post("servlet/HspFormManagement", "Application", "AppOne", "ACTION", "CANCEL_EDIT"));
    if (form.find())
      c.post("servlet/HspFormManagement", "Application", "AppOne", "ACTION", "DeleteForm", "FORMID", form.group(1));
    String q = "servlet/HspReportAppMapping?Application=AppOne";
    c.post(q, "ACTION", "ADD_ESSBASE_SERVER", "EVENT", "SaveEssbaseServer", "EssServer", "localhost", "user", "admin",
        "password", "password");
    java.util.regex.Matcher server = java.util.regex.Pattern.compile("\\[\"(?:Default:)?localhost\",\"\",true,0,\"(\\d+)\"")
        .matcher(c.get(q + "&ACTION=GetEssbaseServers"));
    if (server.find())
    {
      c.post(q, "ACTION", "CREATE_CUBELINK", "TAB", "1");
      c.post(q, "ACTION", "NAVIGATE_TABS", "PreviousTab", "1", "TAB", "2", "isEdit", "", "EssbaseServerId", server.group(1),
          "ReportingAppName", "AppOne", "ReportingCubeName", "Plan2", "PLANTYPE", "1", "ReportAppMapingName", "Map1",
          "ReportAppMappingDescription", "");
      c.post(q, "ACTION", "SAVE_RAM", "TAB", "3", "isEdit", "");
    }
  }

  /**
   * Runs the given main in a child JVM, which makes its applications through the program and prints
   * the registry file of its run; gives that run's folder.
   */
  private static File makeApplications(Class<?> maker) throws Exception
  {
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Djava.library.path=target/native", "-Dcom.brinera.planning.ARBORPATH=target/native",
        "-cp", System.getProperty("java.class.path"), maker.getName()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && out.contains("REGISTRY="));
    return new File(out.substring(out.indexOf("REGISTRY=") + 9).trim()).getParentFile();
  }

  /**
   * Points the next child JVMs at AppOne: its registry, shared-services folder, home (the
   * commands' logs go to diagnostics/logs/planning there) and OLAP server folder (ARBORPATH), a
   * directory with planner1 provisioned to it, the admin's password file; gives the password file.
   */
  public static File useApplication(List<String> options) throws Exception
  {
    synchronized (AdminCommandsTest.class)
    {
      if (app == null)
      {
        app = makeApplications(MakeApp.class);
        Properties users = new Properties();
        try (InputStream in = AdminCommandsTest.class.getResourceAsStream("/css-users.properties"))
        {
          users.load(in);
        }
        users.setProperty("user.planner1.roles", "HP:AppOne/HP:0001");
        users.setProperty("user.admin.roles", users.getProperty("user.admin.roles") + ", HP:AppOne/HP:0001");
        try (FileOutputStream o = new FileOutputStream(new File(app, "css-users.properties")))
        {
          users.store(o, null);
        }
        Files.write(new File(app, "password.txt").toPath(), "password\n".getBytes(StandardCharsets.UTF_8));
      }
    }
    options.add("-Dcss.users.file=" + new File(app, "css-users.properties"));
    options.add("-Dcms.dir=" + new File(app, "cms"));
    options.add("-DEPM_ORACLE_HOME=" + app);
    options.add("-Dcom.brinera.planning.ARBORPATH=" + app);
    return new File(app, "password.txt");
  }

  private File password;

  private void onApplication() throws Exception
  {
    password = useApplication(options);
    registry = new File(app, "registry.properties");
    work = tmp.newFolder();
  }

  private String appQuery(String sql) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + new File(app, "AppOne") + ";MODE=Oracle", "sa", "");
        Statement st = c.createStatement())
    {
      if (!st.execute(sql))
        return "";
      ResultSet rs = st.getResultSet();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        for (int i = 1; i <= n; i++)
          sb.append(i > 1 ? "|" : "").append(rs.getString(i));
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  private String log(String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(app, "diagnostics/logs/planning/" + name).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void cubeRefreshCommandRefreshesTheApplication() throws Exception
  {
    onApplication();
    String out = run("com.brinera.planning.HspCubeRefreshCmd", "-f:" + password, "/A:AppOne", "/U:admin", "/L", "/R", "/D");
    assertTrue(out, out.contains("Cube refresh completed successfully."));
    out = run("com.brinera.planning.HspCubeRefreshCmd", "-f:" + password, "/A:AppOne", "/U:admin", "/L", "/R");
    assertTrue(out, out.contains("Cube refresh not performed. One of the /D or /J or /F options must be provided."));
  }

  @Test
  public void updateUsersUtilityUpdatesEachProvisionedUser() throws Exception
  {
    onApplication();
    run("com.brinera.planning.utils.HspUserProvisioningUtility", "-f:" + password, "/ADMIN:admin", "/U:planner1", "/A:AppOne");
    run("com.brinera.planning.utils.HspUpdateUsersUtility", "-f:" + password, "localhost", "admin", "AppOne");
    String log = log("UpdateUsers.log");
    assertTrue(log, log.contains("User  admin was updated successfully") && log.contains("User  planner1 was updated successfully"));
  }

  @Test
  public void maintenanceModeSetsTheLogOnLevel() throws Exception
  {
    onApplication();
    run("com.brinera.planning.utils.HspMaintenanceModeCmd", "-f:" + password, "/A=AppOne,/U=admin,/LL=ADMINISTRATORS");
    assertEquals("2\n", appQuery("SELECT LOGIN_LEVEL FROM HSP_SYSTEMCFG"));
    String out = run("com.brinera.planning.utils.HspMaintenanceModeCmd", "-f:" + password, "/A=AppOne,/U=admin,/LL=NOBODY");
    assertTrue(out, out.contains("Invalid login level...:NOBODY"));
    run("com.brinera.planning.utils.HspMaintenanceModeCmd", "-f:" + password, "/A=AppOne,/U=admin,/LL=ALL_USERS");
    assertEquals("0\n", appQuery("SELECT LOGIN_LEVEL FROM HSP_SYSTEMCFG"));
    assertTrue(log("MaintenanceMode.log").contains("..........new login level...:ALL_USERS"));
  }

  /** A run that sets the log-on level ends with exit status 0, one that refuses the level with 1. */
  @Test
  public void maintenanceModeExitsWithZeroOnlyWhenItSucceeds() throws Exception
  {
    onApplication();
    run("com.brinera.planning.utils.HspMaintenanceModeCmd", "-f:" + password, "/A=AppOne,/U=admin,/LL=ADMINISTRATORS");
    assertEquals(0, exit);
    run("com.brinera.planning.utils.HspMaintenanceModeCmd", "-f:" + password, "/A=AppOne,/U=admin,/LL=NOBODY");
    assertEquals(1, exit);
  }

  @Test
  public void unlockCommandRemovesTheApplicationsLocks() throws Exception
  {
    onApplication();
    appQuery("INSERT INTO HSP_LOCK (USER_ID, OBJECT_ID, SESSION_ID, SERVER_ID) VALUES (1, 2, 5, 0), (1, 50, 6, 0)");
    run("com.brinera.planning.utils.HspUnlockAppCmd", "-f:" + password, "localhost", "admin", "AppOne");
    assertEquals("0\n", appQuery("SELECT COUNT(*) FROM HSP_LOCK"));
    assertEquals("The application has been successfully unlocked",
        new String(Files.readAllBytes(new File(work, "unlock.txt").toPath()), StandardCharsets.UTF_8));
  }

  /** planner1 provisioned, its access to two members imported from Secfile.txt and exported again. */
  @Test
  public void securityImportedAndExported() throws Exception
  {
    onApplication();
    appQuery("DELETE FROM HSP_ACCESS_CONTROL");
    run("com.brinera.planning.utils.HspUserProvisioningUtility", "-f:" + password, "/ADMIN:admin", "/U:planner1", "/A:AppOne");
    assertEquals("1\n", appQuery("SELECT COUNT(*) FROM HSP_USERS WHERE SID LIKE '%cn=planner1,%'"));
    Files.write(new File(work, "Secfile.txt").toPath(), ("planner1,E100,READWRITE,@IDESCENDANTS\nplanner1,E200,READ,MEMBER\n"
        + "nobody1,E200,READ,MEMBER\n").getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.HspImportSecurityCmd", "-f:" + password, "AppOne,admin,SL_COMMA");
    assertTrue(log("ImportSecuritylog.txt").contains("The following access not imported:-nobody1,E200,READ,MEMBER")
        && log("ImportSecuritylog.txt").contains("Total Rows Provided=3 Added Successfully for=2"));
    File out = new File(work, "sec");
    run("com.brinera.planning.utils.HspExportSecurityCmd", "-f:" + password, "/A=AppOne,/U=admin,/TO_FILE=" + out);
    List<String> rows = Files.readAllLines(new File(work, "sec.txt").toPath());
    java.util.Collections.sort(rows);
    assertEquals(Arrays.asList("planner1,E100,READWRITE,@IDESCENDANTS", "planner1,E200,READ,MEMBER"), rows);
  }

  /** A line with only a user and a member is reported and skipped; the line after it is still imported. */
  @Test
  public void securityImportSkipsALineWithoutAnAccessRight() throws Exception
  {
    onApplication();
    appQuery("DELETE FROM HSP_ACCESS_CONTROL");
    run("com.brinera.planning.utils.HspUserProvisioningUtility", "-f:" + password, "/ADMIN:admin", "/U:planner1", "/A:AppOne");
    Files.write(new File(work, "Secfile.txt").toPath(), "planner1,E100\nplanner1,E200,READ,MEMBER\n".getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.HspImportSecurityCmd", "-f:" + password, "AppOne,admin,SL_COMMA");
    String log = log("ImportSecuritylog.txt");
    assertTrue(log, log.contains("The following access not imported:-planner1,E100 ")
        && log.contains("Total Rows Provided=2 Added Successfully for=1"));
  }

  /**
   * Members loaded into Entity from a CSV file (a record without a name rejected), the cube
   * refreshed after the load (/C), the dimension exported with its one alias table's column.
   */
  @Test
  public void outlineLoadLoadsMembersAndExportsThem() throws Exception
  {
    onApplication();
    File in = new File(work, "in.csv");
    Files.write(in.toPath(), "Entity,Parent,Data Storage\nE300,Entity,Store\nE310,E300,Store\n,E300,Store\n".getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Entity", "/C",
        "/L:" + new File(work, "in.log"), "/X:" + new File(work, "in.exc"));
    String log = new String(Files.readAllBytes(new File(work, "in.log").toPath()), StandardCharsets.UTF_8);
    assertTrue(log, log.contains("3 data records were read, 3 data records were processed, 2 were accepted")
        && log.contains("The cube refresh operation has completed."));
    File csv = new File(work, "entity.csv");
    String out = run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/E:" + csv, "/D:Entity",
        "/L:" + new File(work, "ol.log"), "/X:" + new File(work, "ol.exc"));
    assertTrue(out, out.contains("export records were written") && !out.contains("Unable to locate session"));
    List<String> lines = Files.readAllLines(csv.toPath());
    assertTrue(lines.get(0), lines.get(0).startsWith("\ufeffEntity, Parent, Alias: Default, Valid For Consolidations"));
    assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("E300, Entity, , false, store"))
        && lines.stream().anyMatch(l -> l.startsWith("E310, E300, , false, store")));
  }

  /** A description that starts with '#' and holds quotes is exported with its quotes doubled, as one field. */
  @Test
  public void outlineLoadExportsADescriptionStartingWithHashAsOneField() throws Exception
  {
    onApplication();
    File in = new File(work, "alias.csv"), csv = new File(work, "entity.csv");
    Files.write(in.toPath(), "Entity,Parent,Data Storage,Description\nE300,Entity,Store,\"#1 \"\"Top\"\" unit\"\n".getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Entity",
        "/L:" + new File(work, "in.log"), "/X:" + new File(work, "in.exc"));
    run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/E:" + csv, "/D:Entity",
        "/L:" + new File(work, "ol.log"), "/X:" + new File(work, "ol.exc"));
    List<String> lines = Files.readAllLines(csv.toPath());
    assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("E300, Entity, , false, store, false, \"#1 \"\"Top\"\" unit\", ")));
  }

  /**
   * A new member's UDA kept by the load and exported; E100's Sales and Costs exported as driver
   * member data (/ED /EDD, BegBalance the driver), loaded again for E200 (/I /SDM) with no error for
   * the data file's header: Plan1 then holds them; a column the dimension does not have is refused.
   */
  @Test
  public void outlineLoadKeepsANewMembersUDAAndLoadsTheDriverMemberDataItExports() throws Exception
  {
    onApplication();
    String ol = "com.brinera.planning.utils.HspOutlineLoad";
    File in = new File(work, "uda.csv"), csv = new File(work, "account.csv"), exc = new File(work, "in.exc");
    Files.write(in.toPath(), "Account,Parent,Data Storage,UDA\nUnits,Account,Store,UdaU\n".getBytes(StandardCharsets.UTF_8));
    run(ol, "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Account", "/L:" + new File(work, "in.log"), "/X:" + exc);
    run(ol, "-f:" + password, "/A:AppOne", "/U:admin", "/E:" + csv, "/D:Account", "/L:" + new File(work, "ol.log"), "/X:" + exc);
    assertTrue(Files.readAllLines(csv.toPath()).stream().anyMatch(l -> l.startsWith("Units, Account,") && l.contains(", UdaU,")));
    run(ol, "-f:" + password, "/A:AppOne", "/U:admin", "/ED:" + new File(work, "drv"),
        "/EDD:\"Sales,Costs\",\"BegBalance\",\"E100,Plan,BU Version_1,FY26\",Plan1", "/L:" + new File(work, "ed.log"), "/X:" + exc);
    String data = new String(Files.readAllBytes(new File(work, "drv.1-1.csv").toPath()), StandardCharsets.UTF_8);
    assertTrue(data, data.startsWith("\ufeffAccount, BegBalance, Point-of-View, Data Load Cube Name") && data.contains("Costs, 22"));
    Files.write(in.toPath(), data.replace("E100", "E200").getBytes(StandardCharsets.UTF_8));
    File loadExc = new File(work, "ld.exc"), badExc = new File(work, "bad.exc");
    run(ol, "-f:" + password, "/A:AppOne", "/U:admin", "/SDM:Account,\"BegBalance\",Plan1", "/D:Account", "/I:" + in,
        "/L:" + new File(work, "in.log"), "/X:" + loadExc);
    assertEquals("", new String(Files.readAllBytes(loadExc.toPath()), StandardCharsets.UTF_8).replace("\ufeff", ""));
    olapServer();
    for (String[] cell : new String[][] { { "Sales", "11.0" }, { "Costs", "22.0" } })
      assertEquals(cell[1], String.valueOf(com.brinera.olapstandin.HspOlapStandIn.cell("AppOne", "Plan1",
          Arrays.asList(cell[0], "E200", "BegBalance", "Plan", "BU Version_1", "FY26"))));
    Files.write(in.toPath(), data.replace("BegBalance", "Mar").getBytes(StandardCharsets.UTF_8));
    run(ol, "-f:" + password, "/A:AppOne", "/U:admin", "/SDM:Account,\"BegBalance\",Plan1", "/D:Account", "/I:" + in,
        "/L:" + new File(work, "in.log"), "/X:" + badExc);
    String refused = new String(Files.readAllBytes(badExc.toPath()), StandardCharsets.UTF_8);
    assertTrue(refused, refused.contains("Unrecognized column header value(s) were specified for the \"Account\" dimension: \"Mar\"."));
  }

  /** An account's exchange rate type (Average) kept by a later load without that column. */
  @Test
  public void outlineLoadKeepsAnAccountsExchangeRateType() throws Exception
  {
    onApplication();
    File in = new File(work, "rate.csv");
    for (String rows : new String[] { "Exchange Rate Type\nUnits,Account,Average\n", "Data Storage\nUnits,Account,Store\n" })
    {
      Files.write(in.toPath(), ("Account,Parent," + rows).getBytes(StandardCharsets.UTF_8));
      run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Account",
          "/L:" + new File(work, "in.log"), "/X:" + new File(work, "in.exc"));
    }
    assertEquals("1\n", appQuery("SELECT CURRENCY_RATE FROM HSP_ACCOUNT, HSP_OBJECT WHERE ACCOUNT_ID = OBJECT_ID AND OBJECT_NAME = 'Units'"));
  }

  /**
   * A header block (/PDH) of nested members, the outer one's data storage after its child's end and
   * the members in a wrapper element: Entity takes its own data storage (Store), not the member's.
   */
  @Test
  public void outlineLoadHeaderKeepsTheDimensionsOwnSettings() throws Exception
  {
    onApplication();
    File in = new File(work, "hdr.csv");
    Files.write(in.toPath(), ("#!-- HEADERBLOCK DIMENSION XML\n<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<DIMENSIONS>"
        + "<Dimension dimensionName=\"Entity\" name=\"Entity\"><DataStorage>StoreData</DataStorage><ValidForPlan1>Y</ValidForPlan1>"
        + "<ValidForPlan2>Y</ValidForPlan2><Members><Member name=\"E300\">"
        + "<Member name=\"E310\"/><DataStorage>LabelOnly</DataStorage></Member></Members></Dimension></DIMENSIONS>\n#--!\n"
        + "Entity,Parent,Data Storage\nE300,Entity,Store\n").getBytes(StandardCharsets.UTF_8));
    String out = run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Entity",
        "/PDH", "/L:" + new File(work, "in.log"), "/X:" + new File(work, "in.exc"));
    assertEquals(out, "0\n", appQuery("SELECT DATA_STORAGE FROM HSP_MEMBER WHERE MEMBER_ID = 33"));
  }

  /** Entity's children sorted descending, then ascending, by name; a bad order word is refused. */
  @Test
  public void memberSortOrdersTheChildren() throws Exception
  {
    onApplication();
    String order = "SELECT OBJECT_NAME FROM HSP_OBJECT WHERE PARENT_ID = 33 ORDER BY POSITION";
    run("com.brinera.planning.utils.HspMemberSort", "-f:" + password, "localhost", "admin", "AppOne", "Entity", "children", "descend");
    List<String> names = Arrays.asList(appQuery(order).split("\n"));
    List<String> sorted = new ArrayList<String>(names);
    java.util.Collections.sort(sorted, java.util.Collections.reverseOrder());
    assertEquals(sorted, names);
    run("com.brinera.planning.utils.HspMemberSort", "-f:" + password, "localhost", "admin", "AppOne", "Entity", "children", "ascend");
    java.util.Collections.reverse(sorted);
    assertEquals(sorted, Arrays.asList(appQuery(order).split("\n")));
    String out = run("com.brinera.planning.utils.HspMemberSort", "-f:" + password, "localhost", "admin", "AppOne", "Entity", "children", "sideways");
    assertTrue(out, out.contains("invalid ascend/descend parameter."));
  }

  /** Form1's rows grown from a data file: E200 added after E100, an unknown member reported. */
  @Test
  public void formFromDataAddsTheDataFilesRows() throws Exception
  {
    onApplication();
    File data = new File(work, "data.txt");
    Files.write(data.toPath(), "\"BegBalance\"\n\"E100\" 10\n\"E200\" 20\n\"E999\" 5\n".getBytes(StandardCharsets.UTF_8));
    String out = run("com.brinera.planning.HspFormFromDataCreator", "-f:" + password, "/A:AppOne", "/U:admin", "/F:Form1", "/D:" + data);
    assertTrue(out, out.contains("Error loading following record: [E999, BegBalance]"));
    assertEquals("E100\nE200\n", appQuery("SELECT O.OBJECT_NAME FROM HSP_FORMOBJ_DEF_MBR M, HSP_OBJECT O WHERE M.MBR_ID = O.OBJECT_ID"
        + " AND O.OBJECT_TYPE = 33 ORDER BY M.SEQUENCE"));
  }

  /** A group with its member imported from a users file; a user the directory lacks refused. */
  @Test
  public void userBulkLoaderAddsUsersAndGroups() throws Exception
  {
    onApplication();
    Files.write(new File(work, "users.txt").toPath(), "planner1,0,1\nnobody1,0,1\nIMPORT_GROUP,Bulkers,Loaded\n<MEMBERS>\nplanner1\n</MEMBERS>\n"
        .getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.utils.HspUserBulkLoader", "-f:" + password, "users.txt", "localhost", "admin", "AppOne");
    String log = new String(Files.readAllBytes(new File(work, "ImportUsers.log").toPath()), StandardCharsets.UTF_8);
    assertTrue(log, log.contains("Could not create user nobody1.") && log.contains("Created Group Bulkers with members  planner1"));
    assertEquals("1\n", appQuery("SELECT COUNT(*) FROM HSP_USER_IN_GROUP G, HSP_OBJECT O WHERE G.GROUP_ID = O.OBJECT_ID AND O.OBJECT_NAME = 'Bulkers'"));
  }

  /** A user line without a type keeps the role of an existing user. */
  @Test
  public void userBulkLoaderKeepsAnExistingUsersRole() throws Exception
  {
    onApplication();
    String role = "SELECT U.ROLE FROM HSP_USERS U, HSP_OBJECT O WHERE U.USER_ID = O.OBJECT_ID AND O.OBJECT_NAME = 'planner1'";
    for (String line : new String[] { "planner1,0,2\n", "planner1,0\n" })
    {
      Files.write(new File(work, "users.txt").toPath(), line.getBytes(StandardCharsets.UTF_8));
      run("com.brinera.planning.utils.HspUserBulkLoader", "-f:" + password, "users.txt", "localhost", "admin", "AppOne");
    }
    String log = new String(Files.readAllBytes(new File(work, "ImportUsers.log").toPath()), StandardCharsets.UTF_8);
    assertTrue(log, log.contains("Updated user planner1"));
    assertEquals("2\n", appQuery(role));
    appQuery("UPDATE HSP_USERS SET ROLE = 1 WHERE USER_ID = (SELECT OBJECT_ID FROM HSP_OBJECT WHERE OBJECT_NAME = 'planner1')");
  }

  /**
   * A menu whose header holds a URL item and a form item imported from XML, exported with -all and
   * imported again with a new label.
   */
  @Test
  public void menuDefinitionImportedAndExported() throws Exception
  {
    onApplication();
    File file = new File(work, "Menu1.xml");
    Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<menu name=\"Menu1\"><menuItem name=\"Header1\" label=\"Menu one\" type=\"menuHeader\">"
        + "<menuItem name=\"Help\" label=\"Help\" type=\"url\"><url>http://localhost/help</url></menuItem>"
        + "<menuItem name=\"OpenForm\" label=\"Open\" type=\"dataForm\"><dataForm>Form1</dataForm></menuItem>"
        + "</menuItem></menu>\n").getBytes(StandardCharsets.UTF_8));
    String out = run("com.brinera.planning.utils.HspMenuDefUtil", "-f:" + password, "import", "Menu1.xml", "localhost", "admin", "AppOne");
    String items = "SELECT O.OBJECT_NAME, T.LABEL FROM HSP_OBJECT O, HSP_MENU_ITEM T, HSP_OBJECT M WHERE T.MENU_ID = O.OBJECT_ID"
        + " AND O.PARENT_ID = M.OBJECT_ID AND M.OBJECT_NAME = 'Menu1' AND O.OBJECT_TYPE = 103 ORDER BY O.OBJECT_NAME";
    assertEquals(out, "Help|Help\nOpenForm|Open\n", appQuery(items));
    file.delete();
    out = run("com.brinera.planning.utils.HspMenuDefUtil", "-f:" + password, "export", "-all", "localhost", "admin", "AppOne");
    String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    assertTrue(out + xml, xml.contains("label=\"Menu one\"") && xml.contains("<url>http://localhost/help</url>")
        && xml.contains("<dataForm>Form1</dataForm>"));
    Files.write(file.toPath(), xml.replace("label=\"Help\"", "label=\"Get help\"").getBytes(StandardCharsets.UTF_8));
    out = run("com.brinera.planning.utils.HspMenuDefUtil", "-f:" + password, "import", "-all", "localhost", "admin", "AppOne");
    assertEquals(out, "Help|Get help\nOpenForm|Open\n", appQuery(items));
  }

  /** The OLAP server's applications as the commands left them (the stand-in reads them from ARBORPATH). */
  private static void olapServer() throws Exception
  {
    com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI", "EssSetPath", new Object[] { app.getPath() });
  }

  /**
   * CopyApp copies AppOne into AppTwo in its own process: the repository's tables (forms and
   * members, read back through the outline export) and the cubes with their outlines on the OLAP
   * server; an unknown source application is refused.
   */
  @Test
  public void copyAppCopiesTheApplication() throws Exception
  {
    onApplication();
    File log = new File(work, "copy.log");
    run("com.brinera.planning.copyapp.CopyApp", "/S:AppOne", "/T:AppTwo", "/L:" + log);
    String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("Program exiting successfully."));
    try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + new File(app, "AppTwo") + ";MODE=Oracle", "sa", "");
        ResultSet rs = c.createStatement().executeQuery("SELECT O.OBJECT_NAME FROM HSP_FORM F, HSP_OBJECT O WHERE F.FORM_ID = O.OBJECT_ID"))
    {
      assertTrue(rs.next() && rs.getString(1).equals("Form1") && !rs.next());
    }
    File csv = new File(work, "entity.csv");
    run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppTwo", "/U:admin", "/E:" + csv, "/D:Entity",
        "/L:" + new File(work, "ol.log"), "/X:" + new File(work, "ol.exc"));
    List<String> lines = Files.readAllLines(csv.toPath());
    assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("E100, Entity,")) && lines.stream().anyMatch(l -> l.startsWith("E200, Entity,")));
    olapServer();
    assertEquals(Arrays.asList("Plan1", "Plan2"), com.brinera.olapstandin.HspOlapStandIn.cubeNames("AppTwo"));
    assertEquals(Arrays.asList("E100", "E200"), Arrays.asList((Object[]) com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI",
        "QueryMembers", new Object[] { 0L, 0L, "AppTwo", "Plan1", 1, 0, "Entity" })));
    String out = run("com.brinera.planning.copyapp.CopyApp", "/S:NoSuchApp", "/T:AppTwo");
    assertTrue(out, out.contains("Unable to retrieve application entry for \"NoSuchApp\" source application."));
  }

  /**
   * CopyApp exports AppOne to an archive in its own process: the archive's settings hold the OLAP
   * password encrypted, not as written.
   */
  @Test
  public void copyAppExportsThePasswordsEncrypted() throws Exception
  {
    onApplication();
    File zip = new File(work, "AppOne.zip");
    run("com.brinera.planning.copyapp.CopyApp", "/S:AppOne", "/Export:" + zip, "/L:" + new File(work, "export.log"));
    String props;
    try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip))
    {
      props = new String(z.getInputStream(z.getEntry("AppOne.properties")).readAllBytes(), StandardCharsets.UTF_8);
    }
    assertTrue(props, props.contains("_OLAP_PASSWORD={AES}") && !props.contains("_OLAP_PASSWORD=password"));
  }

  /** OlapCopy copies each calc script of a cube to the target cube, the first as the last. */
  @Test
  public void olapCopyCopiesEachObjectOfAType() throws Exception
  {
    File dir = tmp.newFolder();
    com.essbase.api.datasource.IEssOlapServer server = new com.essbase.api.datasource.EssOlapServer("localhost");
    server.connect();
    com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI", "EssSetPath", new Object[] { dir.getPath() });
    com.essbase.api.datasource.IEssCube source = server.getApplication("CopySrc").getCube("Plan1");
    com.essbase.api.datasource.IEssCube target = server.getApplication("CopyDst").getCube("Plan1");
    for (String name : new String[] { "CalcA", "CalcB" })
    {
      File script = new File(dir, name + ".csc");
      Files.write(script.toPath(), ("CALC DIM(\"" + name + "\");").getBytes(StandardCharsets.UTF_8));
      source.copyOlapFileObjectToServer(2, name, script.getPath(), false);
    }
    new com.brinera.planning.copyapp.OlapCopy().copyOlapCubeFileObjects(source, target, 2, false, false, null, null,
        dir.getPath(), java.util.logging.Logger.getLogger("test"));
    assertEquals(2, target.getOlapFileObjects(2).getCount());
  }

  /**
   * OlapCopy imports a cube's data from an archive in which another cube's data follows that
   * cube's entry: the cube's own entry is loaded.
   */
  @Test
  public void olapCopyImportsTheDataOfItsCubeFromAnArchive() throws Exception
  {
    File dir = tmp.newFolder();
    com.essbase.api.datasource.IEssOlapServer server = new com.essbase.api.datasource.EssOlapServer("localhost");
    server.connect();
    com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI", "EssSetPath", new Object[] { dir.getPath() });
    com.essbase.api.datasource.IEssCube target = server.getApplication("CopyData").getCube("Plan1");
    File zip = new File(dir, "CopyData.zip");
    try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new FileOutputStream(zip)))
    {
      z.putNextEntry(new java.util.zip.ZipEntry("CopyData_Plan1_Plan1_Data.txt"));
      z.write("\"Sales\" \"E100\" 11\n".getBytes(StandardCharsets.UTF_8));
      z.putNextEntry(new java.util.zip.ZipEntry("CopyData_Plan2_Plan2_Data.txt"));
      z.write("\"Sales\" \"E100\" 22\n".getBytes(StandardCharsets.UTF_8));
    }
    try
    {
      new com.brinera.planning.copyapp.OlapCopy().copyOlapData(null, target, com.essbase.api.datasource.IEssCube.EEssDataLevel.ALL,
          false, true, false, null, zip.getPath(), null, java.util.logging.Logger.getLogger("test"));
      assertEquals(Double.valueOf(11), com.brinera.olapstandin.HspOlapStandIn.cell("CopyData", "Plan1", Arrays.asList("Sales", "E100")));
    }
    finally
    {
      new File(System.getProperty("java.io.tmpdir"), "CopyData_Plan1_Plan1_Data.txt").delete();
    }
  }

  /**
   * HspPushDataUtil pushes the mapping Map1 (AppOne's Plan1 to Plan2) in its own process: Plan2
   * then holds the values saved on Plan1; an unknown mapping is reported.
   */
  @Test
  public void pushDataPushesTheMappingsData() throws Exception
  {
    onApplication();
    String out = run("com.brinera.planning.utils.HspPushDataUtil", "-f:" + password, "/U:admin", "/A:AppOne", "/M:Map1");
    assertTrue(out, out.contains("Application mapping (Map1): The data was pushed to the reporting application successfully."));
    olapServer();
    for (String[] cell : new String[][] { { "Sales", "11.0" }, { "Costs", "22.0" } })
      assertEquals(cell[1], String.valueOf(com.brinera.olapstandin.HspOlapStandIn.cell("AppOne", "Plan2",
          Arrays.asList(cell[0], "E100", "BegBalance", "Plan", "BU Version_1", "FY26"))));
    out = run("com.brinera.planning.utils.HspPushDataUtil", "-f:" + password, "/U:admin", "/A:AppOne", "/M:NoMap");
    assertTrue(out, out.contains("Invalid Application Mapping : NoMap"));
  }

  /**
   * Two supporting detail items of E100's Sales cell exported to sd.xml with the dimension
   * mappings their DIMn elements name; without /P only the usage is printed.
   */
  @Test
  public void exportSupportingDetailWritesTheDetails() throws Exception
  {
    onApplication();
    appQuery("INSERT INTO HSP_COLUMN_DETAIL (DETAIL_ID, PLAN_TYPE, DIM2, DIM3, DIM4, DIM5, DIM6, DIM8) SELECT 901, 1, A.OBJECT_ID,"
        + " P.OBJECT_ID, Y.OBJECT_ID, S.OBJECT_ID, V.OBJECT_ID, E.OBJECT_ID FROM HSP_OBJECT A, HSP_OBJECT P, HSP_OBJECT Y, HSP_OBJECT S,"
        + " HSP_OBJECT V, HSP_OBJECT E WHERE A.OBJECT_NAME = 'Sales' AND P.OBJECT_NAME = 'BegBalance' AND Y.OBJECT_NAME = 'FY26'"
        + " AND S.OBJECT_NAME = 'Plan' AND V.OBJECT_NAME = 'BU Version_1' AND E.OBJECT_NAME = 'E100' AND E.OBJECT_TYPE = 33");
    appQuery("INSERT INTO HSP_COLUMN_DETAIL_ITEM (DETAIL_ID, \"VALUE\", POSITION, GENERATION, OPERATOR, LABEL)"
        + " VALUES (901, '4', 0, 1, 0, 'Travel'), (901, '7', 1, 1, 0, 'Meals')");
    run("com.brinera.planning.utils.HspExportSupportingDetailCmd", "/A=AppOne,/U=admin,/P=password,/TO_FILE=" + new File(work, "sd"));
    String xml = new String(Files.readAllBytes(new File(work, "sd.xml").toPath()), StandardCharsets.UTF_8).replaceAll("\\n\\s*", "");
    assertTrue(xml, xml.contains("<dimMapping dimName=\"Account\" mappedAs=\"DIM2\" />")
        && xml.contains("<dimMapping dimName=\"Entity\" mappedAs=\"DIM8\" />")
        && xml.contains("<planType planName=\"Plan1\" ><columnDetail><DIM2>Sales</DIM2><DIM3>BegBalance</DIM3><DIM4>FY26</DIM4>"
            + "<DIM5>Plan</DIM5><DIM6>BU Version_1</DIM6><DIM8>E100</DIM8><columnDetailItem>")
        && xml.contains("<columnDetailItem><value>4</value><position>0</position><generation>1</generation><operator>0</operator>"
            + "<label>Travel</label></columnDetailItem>")
        && xml.contains("<columnDetailItem><value>7</value><position>1</position><generation>1</generation><operator>0</operator>"
            + "<label>Meals</label></columnDetailItem>"));
    String out = run("com.brinera.planning.utils.HspExportSupportingDetailCmd", "/A=AppOne,/U=admin,/TO_FILE=" + new File(work, "none"));
    assertTrue(out, out.contains("Please provide value for all the mandatory fields") && !new File(work, "none.xml").exists());
  }

  @Test
  public void supportingDetailExportExitsWithZeroOnlyWhenItSucceeds() throws Exception
  {
    onApplication();
    run("com.brinera.planning.utils.HspExportSupportingDetailCmd", "/A=AppOne,/U=admin,/P=password,/TO_FILE=" + new File(work, "sd"));
    assertEquals(0, exit);
    run("com.brinera.planning.utils.HspExportSupportingDetailCmd", "/A=AppOne,/U=admin,/TO_FILE=" + new File(work, "none"));
    assertEquals(1, exit);
  }

  /** Entity written with its members to Entity.xml in the folder dimxml; five arguments give the usage. */
  @Test
  public void exportDimensionAsXMLWritesTheMembers() throws Exception
  {
    onApplication();
    new File(work, "dimxml").mkdir();
    run("com.brinera.planning.utils.HspExportDimensionasXML", "localhost", "admin", "password", "AppOne", "Entity", "dimxml");
    String xml = new String(Files.readAllBytes(new File(work, "dimxml/Entity.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(xml, xml.contains("dimensionName=\"Entity\"") && xml.contains("<Member name=\"E100\"")
        && xml.contains("<Member name=\"E200\"") && xml.trim().endsWith("</DIMENSIONS>"));
    String out = run("com.brinera.planning.utils.HspExportDimensionasXML", "localhost", "admin", "password", "AppOne", "Entity");
    assertTrue(out, out.contains("Usage: ExportDimensionasXML"));
  }

  /**
   * Every dimension of AppOne written to outline.xml and, through a stylesheet, to flat.txt one
   * member a line; the run ends by itself. A wrong password ends the run with its message.
   */
  @Test
  public void generateOutlineFilesWritesTheFlatFile() throws Exception
  {
    onApplication();
    logAll();
    File xsl = new File(work, "flat.xsl");
    Files.write(xsl.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:for-each select=\"//Member\">"
        + "<xsl:value-of select=\"concat(ancestor::Dimension/@name, ',', @name, '&#10;')\"/></xsl:for-each></xsl:template>"
        + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
    String main = "com.brinera.planning.utils.HspGenerateOutlineFiles";
    run(main, "/A:AppOne", "/U:admin", "/P:password", "/T:" + xsl, "/F:" + new File(work, "flat.txt"), "/X:" + new File(work, "outline.xml"));
    String flat = new String(Files.readAllBytes(new File(work, "flat.txt").toPath()), StandardCharsets.UTF_8);
    assertTrue(flat, flat.contains("Entity,E100\nEntity,E200\n") && flat.contains("Account,Sales\n") && flat.contains("Year,FY26\n"));
    String xml = new String(Files.readAllBytes(new File(work, "outline.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(xml, xml.contains("dimensionName=\"Entity\"") && xml.contains("dimensionName=\"Account\""));
    String out = run(main, "/A:AppOne", "/U:admin", "/P:wrong", "/T:" + xsl, "/F:" + new File(work, "none.txt"));
    assertTrue(out, out.contains("Unable to login to application: AppOne") && !new File(work, "none.txt").exists());
  }

  /**
   * E100 shared under E200 by an outline load, then E200's shared descendants deleted: the shared
   * member goes, a second run finds none; an unknown member is reported.
   */
  @Test
  public void deleteSharedDescendantsDeletesTheSharedMember() throws Exception
  {
    onApplication();
    File in = new File(work, "shared.csv");
    Files.write(in.toPath(), "Entity,Parent,Data Storage\nE100,E200,Shared\n".getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Entity",
        "/L:" + new File(work, "in.log"), "/X:" + new File(work, "in.exc"));
    String shared = "SELECT COUNT(*) FROM HSP_OBJECT S, HSP_OBJECT P WHERE S.PARENT_ID = P.OBJECT_ID AND P.OBJECT_NAME = 'E200'"
        + " AND S.OBJECT_NAME = 'E100'";
    assertEquals("1\n", appQuery(shared));
    String out = run("com.brinera.planning.utils.HspDeleteSharedDescendants", "-f:" + password, "localhost", "admin", "AppOne", "E200");
    assertTrue(out, out.contains("E100 deleted.") && out.contains("1 of 1 shared descendants were deleted."));
    assertEquals("0\n", appQuery(shared));
    assertEquals("1\n", appQuery("SELECT COUNT(*) FROM HSP_OBJECT WHERE OBJECT_NAME = 'E100'"));
    out = run("com.brinera.planning.utils.HspDeleteSharedDescendants", "-f:" + password, "localhost", "admin", "AppOne", "E200");
    assertTrue(out, out.contains("No shared descendants of E200 were found."));
    out = run("com.brinera.planning.utils.HspDeleteSharedDescendants", "-f:" + password, "localhost", "admin", "AppOne", "E999");
    assertTrue(out, out.contains("Unable to locate member: E999"));
  }

  /**
   * Formulas loaded on E100 and E200 (no refresh) reach Plan1's outline on the OLAP server only
   * through the formula synchronization; an unknown application in the list is skipped.
   */
  @Test
  public void memberFormulaSyncSetsTheLoadedFormulas() throws Exception
  {
    onApplication();
    File in = new File(work, "fx.csv");
    Files.write(in.toPath(), "Entity,Parent,Formula\nE100,Entity,E200 * 2;\nE200,Entity,E100 + 5;\n".getBytes(StandardCharsets.UTF_8));
    run("com.brinera.planning.utils.HspOutlineLoad", "-f:" + password, "/A:AppOne", "/U:admin", "/I:" + in, "/D:Entity",
        "/L:" + new File(work, "in.log"), "/X:" + new File(work, "in.exc"));
    assertEquals(Arrays.asList(null, null), Arrays.asList(formula("E100"), formula("E200")));
    String out = run("com.brinera.planning.utils.HspMbrFormulaSyncUtility", "/A:AppOne;NoApp");
    assertTrue(out, out.contains("Skipping unrecognized application: NoApp"));
    assertEquals(Arrays.asList("\"E200\" * 2;", "\"E100\" + 5;"), Arrays.asList(formula("E100"), formula("E200")));
  }

  /** The formula of an Entity member in AppOne's Plan1 outline as the OLAP server keeps it. */
  private static Object formula(String member) throws Exception
  {
    olapServer();
    Object outline = com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI", "EssOpenOutline2", new Object[] { null, "AppOne", "Plan1" });
    return com.brinera.olapstandin.HspOlapStandIn.call("HspEssbaseMainAPI", "EssGetMemberFormula", new Object[] { outline, null, member });
  }

  /** The upgrade of AppOne, already at the current release, logs that it is latest; three arguments do nothing. */
  @Test
  public void migratorFromCmdFindsTheReleaseLatest() throws Exception
  {
    onApplication();
    logAll();
    String out = run("com.brinera.planning.HspMigratorFromCmd", "AppOne", "admin", "password", "x");
    String log = log("PlanningAppUpgradeLog_AppOne.txt");
    assertTrue(out + log, log.contains("Application (AppOne) Upgrade initiated by user admin...") && log.contains("The application release is latest."));
    out = run("com.brinera.planning.HspMigratorFromCmd", "AppOne", "admin", "password");
    assertTrue(out, out.contains("Please provide Application Name, UserName, and Password"));
  }

  // ---------------------------------------------------------------- debugging mains

  /** The folder of the applications HP1 and A7, made once by {@link MakeDebugApps} in a child JVM. */
  private static File debugApps;

  /**
   * Creates A7 and HP1 through the program and, in HP1, the planning-unit hierarchies
   * Enactment_ConferencePublic and Enactment_AssemblyPublic through the hierarchy wizard, and ends.
   */
  public static class MakeDebugApps
  {
    public static void main(String[] args) throws Exception
    {
      PlanningWebApp.createApplication("A7");
      PlanningWebApp.createApplication("HP1");
      PlanningWebApp.Client c = new PlanningWebApp.Client();
      c.logOn("HP1");
      for (String name : new String[] { "Enactment_ConferencePublic", "Enactment_AssemblyPublic" })
      {
        c.post("servlet/HspProcessManagementWizardManager", "Application", "HP1", "ACTION", "CreatePMHierarchy");
        c.post("servlet/HspProcessManagementWizardServlet", "Application", "HP1", "WIZARDPAGE", "0", "ACTION", "NEXT",
            "PUH_MODE", "CREATE", "HIERARCHY_NAME", name, "DESCRIPTION", name, "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        String page = c.post("servlet/HspProcessManagementWizardServlet", "Application", "HP1", "WIZARDPAGE", "1",
            "ACTION", "FINISH", "isDirty", "true");
        if (!page.contains("The planning unit hierarchy was saved."))
          throw new IllegalStateException(page);
      }
      System.out.println("REGISTRY=" + System.getProperty("hit.registry.file"));
      System.exit(0);
    }
  }

  /** Points the next child JVMs at the registry and home (the applications need one) of HP1 and A7. */
  private void onDebugApps() throws Exception
  {
    synchronized (AdminCommandsTest.class)
    {
      if (debugApps == null)
      {
        debugApps = makeApplications(MakeDebugApps.class);
      }
    }
    registry = new File(debugApps, "registry.properties");
    options.add("-DEPM_ORACLE_HOME=" + debugApps);
    options.add("-Dcom.brinera.planning.ARBORPATH=" + debugApps);
  }

  /**
   * Runs a debugging main (it stays up on the server's threads) in a child JVM until its output
   * holds the given text or its main thread has thrown, then ends it; gives its output.
   */
  private String runUntil(String expected, String main) throws Exception
  {
    String lib = new File("target/native").getAbsolutePath();
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java"));
    cmd.addAll(Arrays.asList("-Dhit.registry.file=" + registry.getAbsolutePath(), "-Djava.library.path=" + lib,
        "-Dcom.brinera.planning.ARBORPATH=" + lib));
    cmd.addAll(options);
    cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), main));
    File out = tmp.newFile();
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
    try
    {
      String text = "";
      for (int i = 0; i < 900 && p.isAlive() && !text.contains(expected) && !text.contains("Exception in thread \"main\""); i++)
      {
        Thread.sleep(100);
        text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
      }
      return text;
    }
    finally
    {
      p.destroyForcibly().waitFor();
    }
  }

  /** TestLauncher logs on to HP1, finds both hierarchies and restructures them all. */
  @Test
  public void testLauncherRestructuresTheHierarchies() throws Exception
  {
    onDebugApps();
    String out = runUntil("Test Complete.", "com.brinera.planning.TestLauncher");
    assertTrue(out, out.contains("Master PMDims: 2\nALL PMDims: 2\nDoing initial save to prime caches.")
        && out.contains("Starting test!\nTest Complete. Elapsed: "));
  }

  /** The home's main loads A7 and logs whether its passwords are set. */
  @Test
  public void homeMainLoadsTheApplication() throws Exception
  {
    onDebugApps();
    logAll();
    String out = runUntil("JDBC_PASSWORD set:", "com.brinera.planning.HspJSHomeImpl");
    assertTrue(out, out.contains("Planning application (A7) successfully initialized.") && out.contains("OLAP_PASSWORD set: true")
        && out.contains("JDBC_PASSWORD set: true"));
  }

  /**
   * The bean delegate's main looks up the home's bean factory on the default registry port
   * (11333, where the home binds it) and prints the HAL bean it hands out.
   */
  @Test
  public void beanDelegateMainTakesAHALBeanFromTheHomesFactory() throws Exception
  {
    PlanningWebApp.start();
    java.rmi.registry.Registry rmi;
    try
    {
      rmi = java.rmi.registry.LocateRegistry.createRegistry(11333);
    }
    catch (java.rmi.server.ExportException e)
    {
      org.junit.Assume.assumeNoException("port 11333 is taken", e);
      return;
    }
    try
    {
      // what the web application's start does (getStaticHomeForWebContext), the first bind at once
      java.lang.reflect.Method rebind = HspJSHomeImpl.class.getDeclaredMethod("createRebindThread", boolean.class);
      rebind.setAccessible(true);
      rebind.invoke(HspJSHomeImpl.getStaticHome(), true);
      for (int i = 0; i < 50 && !Arrays.asList(rmi.list()).contains("HspBeanFactory"); i++)
        Thread.sleep(100);
      String out = run("com.brinera.planning.HspPlanningBeanDelegate");
      assertTrue(out, out.startsWith("Proxy[HspHALBean,"));
    }
    finally
    {
      java.rmi.server.UnicastRemoteObject.unexportObject(rmi, true);
    }
  }

  // ------------------------------------------------ a sample and a public-sector application

  /** The folder of SmplApp and PsbApp, made once by {@link MakeModuleApps} in a child JVM. */
  private static File moduleApps;

  /**
   * Creates through the program the sample application SmplApp (the wizard's RefApp type) and
   * PsbApp with a public-sector plan type of the employee-and-position model, which the wizard
   * initializes.
   */
  public static class MakeModuleApps
  {
    public static void main(String[] args) throws Exception
    {
      PlanningWebApp.createApplication("SmplApp", null, false, "RefApp");
      PlanningWebApp.createApplication("PsbApp", null, false, "Custom", "", "true", "PLAN_PSB_NAME", "PSB", "psbModel", "2");
      System.out.println("REGISTRY=" + System.getProperty("hit.registry.file"));
      System.exit(0);
    }
  }

  private void onModuleApps() throws Exception
  {
    synchronized (AdminCommandsTest.class)
    {
      if (moduleApps == null)
      {
        moduleApps = makeApplications(MakeModuleApps.class);
      }
    }
    registry = new File(moduleApps, "registry.properties");
    options.add("-Dcms.dir=" + new File(moduleApps, "cms"));
    options.add("-DEPM_ORACLE_HOME=" + moduleApps);
    options.add("-Dcom.brinera.planning.ARBORPATH=" + moduleApps);
    work = tmp.newFolder();
  }

  private String moduleAppQuery(String app, String sql) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + new File(moduleApps, app) + ";MODE=Oracle", "sa", "");
        Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
    {
      while (rs.next())
        sb.append(rs.getString(1)).append('\n');
    }
    return sb.toString();
  }

  private static final String MEMBERS = "SELECT P.OBJECT_NAME || '/' || O.OBJECT_NAME FROM HSP_OBJECT O, HSP_OBJECT P"
      + " WHERE O.PARENT_ID = P.OBJECT_ID AND P.OBJECT_NAME IN ('Account', 'Entity', 'Segments', 'Employee') ORDER BY 1";

  /**
   * The sample application gets the sample's dimensions, members and user variable and is marked
   * built; another application is left as it is, and an unknown one is refused.
   */
  @Test
  public void applicationCreatorBuildsTheSampleApplication() throws Exception
  {
    onModuleApps();
    logAll();
    String out = run("com.brinera.planning.utils.HspApplicationCreator", "localhost", "admin", "password", "SmplApp");
    assertTrue(out, out.contains("SmplApp : Completed Application Creation."));
    assertEquals("2\n", moduleAppQuery("SmplApp", "SELECT REF_APP FROM HSP_SYSTEMCFG"));
    assertEquals("Account/Revenue\nEntity/Sales\nSegments/Products\n", moduleAppQuery("SmplApp", MEMBERS));
    assertEquals("MyEntity\n", moduleAppQuery("SmplApp", "SELECT VARIABLE_NAME FROM HSP_USER_VARIABLE"));
    run("com.brinera.planning.utils.HspApplicationCreator", "localhost", "admin", "password", "PsbApp");
    assertEquals("0\n", moduleAppQuery("PsbApp", "SELECT REF_APP FROM HSP_SYSTEMCFG"));
    assertFalse(moduleAppQuery("PsbApp", MEMBERS).contains("Revenue"));
    out = run("com.brinera.planning.utils.HspApplicationCreator", "localhost", "admin", "password", "NoSuchApp");
    assertTrue(out, out.contains("InvalidApplicationException") && !out.contains("Completed Application Creation"));
  }

  /**
   * A public-sector application brought up from 11.1.2.2.300: its upgrade members loaded through
   * the outline loader (nothing for 11.1.2.3); a wrong release and an application that is not a
   * public-sector one are refused.
   */
  @Test
  public void psbAppUpgradeLoadsTheReleasesMembers() throws Exception
  {
    onModuleApps();
    File pw = new File(work, "password.txt");
    Files.write(pw.toPath(), "password\n".getBytes(StandardCharsets.UTF_8));
    String log = new File(work, "upgrade.log").getPath(), exc = new File(work, "upgrade.exc").getPath();
    String main = "com.brinera.planning.utils.HspPSBAppUpgrade";
    String out = run(main, "localhost", "PsbApp", "admin", pw.getPath(), log, exc, "11.1.2.2.300");
    assertTrue(out, out.contains("No Upgradation required for the dimension: Employee to the release: 11_1_2_3\n")
        && out.contains("Upgradation is successfull for the Dimension: Employee to the release: 11_1_2_3_500")
        && out.contains("Upgradation is completed."));
    assertEquals("Employee/Existing Employees\nEmployee/New Hires\n", moduleAppQuery("PsbApp", MEMBERS));
    assertTrue(new String(Files.readAllBytes(new File(log).toPath()), StandardCharsets.UTF_8).contains("1 was accepted for loading"));
    out = run(main, "localhost", "PsbApp", "admin", pw.getPath(), log, exc, "11.1.2.1");
    assertTrue(out, out.contains("Given release version is not supported for upgradation"));
    out = run(main, "localhost", "SmplApp", "admin", pw.getPath(), log, exc, "11.1.2.3");
    assertTrue(out, out.contains("Please provide only PSB application for PSB Application Upgrade"));
  }
}
