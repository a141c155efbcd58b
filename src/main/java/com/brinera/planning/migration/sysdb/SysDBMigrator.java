/*
 * Drives system database migration. It reads the stored version and release properties, decides
 * from them whether to migrate, runs the step migrators that apply in a fixed order, and then
 * writes version 11 and release 123500 back. Both numbers live in instance fields that
 * getCurrentReleaseInfo must fill before isMigrationRequired and migrateSysDB read them.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMigrator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspProperty;

public class SysDBMigrator
{
  private static final HspODLLogger logger = HspODLLogger
      .getLogger();
  private HspJSHome hspJSHome;

  /**
   * Stays in a field when its property is absent. Since -1 is below 11, a database with no version
   * property passes isMigrationRequired and the version tests in migrateSysDB.
   */
  private static final int UNKNOWN = -1;
  private int iVersion = UNKNOWN;
  private int iRelease = UNKNOWN;

  public SysDBMigrator(HspJSHome hspJSHome)
  {
    this.hspJSHome = hspJSHome;
  }

  public SysDBMigrator()
  {
    this(HspJSHomeImpl.getStaticHome());
  }

  public static void main(String[] args)
  {
    SysDBMigrator migrator = new SysDBMigrator();
    try
    {
      migrator.doMigrate();
    } catch (Exception e)
    {
      logger.finer(e);
      e.printStackTrace();
      System.exit(1);
    }
    System.exit(0);
  }

  public void doMigrate() throws Exception
  {
    logger.finer("SysDB migrator...start");
    getCurrentReleaseInfo();
    if (isMigrationRequired() == true)
    {
      migrateSysDB();
      // Written only after every step succeeds. If a step throws, the stored numbers stay as they
      // were, and the next run repeats the steps.
      bumpUpReleaseInfoToLatest();
    }
    logger.finer("SysDB migrator...end");
  }

  private void migrateSysDB() throws Exception
  {
    // Both groups require a version of at most 11. The first also needs compareNumber(iRelease,
    // 120, -1) to hold, and the second needs compareNumber(iRelease, 120, 1) not to hold. When
    // both conditions pass, all nine migrators run, first group first.
    if (iVersion <= 11
        && HspMigrator.compareNumber(iRelease,
            120, -1))
    {
      new HspActionTblMigrator(hspJSHome).doMigrate();
      new HspDSUnicodeMigrator(hspJSHome).doMigrate();
      new HspClusterMigrator(hspJSHome).doMigrate();
      new HspAlterSysDBSchemaToUnicode(hspJSHome).doMigrate();
      new HspDSEssbaseServerURLMigrator(hspJSHome).doMigrate();
    }
    if (iVersion <= 11
        && !HspMigrator.compareNumber(iRelease,
            120, 1))
    {
      new HspEncryptDSPasswordUsingAESKey(hspJSHome)
          .doMigrate();
      new HspDSJdbcUrlnDriverMigrator(hspJSHome)
          .doMigrate();
      new HspDSRelationalServerUrlSizeMigrator(hspJSHome)
          .doMigrate();
      new HspSystemPropertiesRemover(hspJSHome)
          .doMigrate();
    }
  }

  private boolean isMigrationRequired()
  {
    // Exactly version 11 with release 123500 is logged and returns false, so no step runs and
    // nothing is rewritten.
    if (iVersion == 11 
        && iRelease == 123500)
    {
      logger.finer (new HspRuntimeException (
          "MSG_MIG_ERROR_SYS_DB_VERSION")
      .getLocalizedMessage());
      return false;
    }
    else if (iVersion > 11
            || ((iVersion == 11) && HspMigrator
                    .compareNumber(iRelease, 123500,
                            1)))
    {
      // Reached for a version above 11, or for version 11 when compareNumber(iRelease, 123500, 1)
      // holds. Migration aborts with HspRuntimeException.
      throw new HspRuntimeException (
              "MSG_MIG_ERROR_SYS_DB_HIGH_VERSION");
    }
    
    return true;
  }

  private void getCurrentReleaseInfo() throws Exception
  {
    HspProperty versionProp = hspJSHome
        .getSystemPropertyFromDB("SYSTEM_DB_VERSION");
    if (versionProp != null)
      iVersion = HspUtils.getIntegerFromString(
          versionProp.getPropertyValue(), iVersion);

    HspProperty releaseProp = hspJSHome
        .getSystemPropertyFromDB("SYSTEM_DB_RELEASE");
    if (releaseProp != null)
      iRelease = HspUtils.getIntegerFromString(
          releaseProp.getPropertyValue(), iRelease);
  }

  private void bumpUpReleaseInfoToLatest() throws Exception
  {
    hspJSHome
        .setProperty(
            0,
            "SYSTEM_DB_VERSION",
            Integer.toString(11),
            true);
    hspJSHome
        .setProperty(
            0,
            "SYSTEM_DB_RELEASE",
            Integer.toString(123500),
            true);
  }

  private void logMessage(String message)
  {
    HspAbstractSysDBMigrator.logMessage(message);
  }

}
