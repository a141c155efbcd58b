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

  /** Runs a main in a child JVM and returns its output. */
  private String run(String main, String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java"));
    cmd.addAll(options);
    cmd.addAll(Arrays.asList(
        "-Dhit.registry.file=" + registry.getAbsolutePath(),
        "-Djava.library.path=target/native",
        "-Dcom.brinera.planning.ARBORPATH=target/native",
        "-cp", System.getProperty("java.class.path"), main));
    cmd.addAll(Arrays.asList(args));
    File out = tmp.newFile();
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
    assertTrue(main + " did not end", p.waitFor(90, TimeUnit.SECONDS));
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
}
