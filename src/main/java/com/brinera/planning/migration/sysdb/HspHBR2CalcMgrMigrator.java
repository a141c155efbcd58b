/*
 * Creates the HSPSYS_HBR2CMGRMIGINFO table in the system database if it is not already there.
 * initSQLQueries registers the CREATE TABLE text under a plain key and under ORA_ and DB2_
 * prefixed keys. createHBRTable checks for the table through JDBC metadata, then passes the plain
 * key through generateSQLGenerator to executeUpdate. An existing table is logged and left alone,
 * so the step can run again without effect.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.util.Properties;

public class HspHBR2CalcMgrMigrator extends HspAbstractSysDBMigrator
{
  private static final HspODLLogger logger = HspODLLogger
      .getLogger ();

  public HspHBR2CalcMgrMigrator (HspJSHome hspJSHome)
  {
    super (hspJSHome);
  }

  //Define default queries
  @Override
  protected void initSQLQueries(Properties sqlQueries)
  {
    // Base entries are loaded first, so the puts below add to them and replace any entry already
    // stored under the same key.
    super.initSQLQueries(sqlQueries);
    // The unique constraint covers NAME, OBJECTTYPEID, MIGRATEDTOAPP, MIGRATEDTOPLANTYPE and
    // RULENAME, so a second row matching on all five is rejected. UPPERNAME is not part of it and
    // may repeat freely.
    sqlQueries
      .put("SQL_CR_TBL__HSPSYS_HBR2CMGRMIGINFO", 
          "CREATE TABLE HSPSYS_HBR2CMGRMIGINFO (" +
            "NAME NVARCHAR(50) NOT NULL," +
            " UPPERNAME NVARCHAR(50) NOT NULL," +
            " OBJECTTYPEID INTEGER NOT NULL," +
            " MIGRATEDTOAPP NVARCHAR(255) NOT NULL," +
            " MIGRATEDTOPLANTYPE NVARCHAR(255) NOT NULL," +
            " RULENAME NVARCHAR(50) NOT NULL," +
            " CONSTRAINT U_HBR2CM_MINFO UNIQUE(NAME,OBJECTTYPEID,MIGRATEDTOAPP,MIGRATEDTOPLANTYPE,RULENAME)" +
          ")"
      );
    // Same columns and constraint, declared with NVARCHAR2 types.
    sqlQueries.put("ORA_SQL_CR_TBL__HSPSYS_HBR2CMGRMIGINFO",
        "CREATE TABLE HSPSYS_HBR2CMGRMIGINFO (" +
          "NAME NVARCHAR2(50) NOT NULL," +
          " UPPERNAME NVARCHAR2(50) NOT NULL," +
          " OBJECTTYPEID INTEGER NOT NULL," +
          " MIGRATEDTOAPP NVARCHAR2(255) NOT NULL," +
          " MIGRATEDTOPLANTYPE NVARCHAR2(255) NOT NULL," +
          " RULENAME NVARCHAR2(50) NOT NULL," +
          " CONSTRAINT U_HBR2CM_MINFO UNIQUE(NAME,OBJECTTYPEID,MIGRATEDTOAPP,MIGRATEDTOPLANTYPE,RULENAME)" +
        ")"
    );
    // Same layout and constraint with plain VARCHAR columns.
    sqlQueries.put("DB2_SQL_CR_TBL__HSPSYS_HBR2CMGRMIGINFO",
        "CREATE TABLE HSPSYS_HBR2CMGRMIGINFO (" +
          "NAME VARCHAR(50) NOT NULL," +
          " UPPERNAME VARCHAR(50) NOT NULL," +
          " OBJECTTYPEID INTEGER NOT NULL," +
          " MIGRATEDTOAPP VARCHAR(255) NOT NULL," +
          " MIGRATEDTOPLANTYPE VARCHAR(255) NOT NULL," +
          " RULENAME VARCHAR(50) NOT NULL," +
          " CONSTRAINT U_HBR2CM_MINFO UNIQUE(NAME,OBJECTTYPEID,MIGRATEDTOAPP,MIGRATEDTOPLANTYPE,RULENAME)" +
        ")"
    );
  }

  public static void main (String[] args)
  {
    HspHBR2CalcMgrMigrator migrator = new HspHBR2CalcMgrMigrator (
        HspJSHomeImpl.getStaticHome ());
    try
    {
      migrator.doMigrate ();
    } catch (Exception e)
    {
      logger.finer (e);
      e.printStackTrace ();
      System.exit (1);
    }
    System.exit (0);
  }

  @Override
  protected void doMigrate (HspSQL hspSQL, Connection sysCon) throws Exception
  {
    logger.finer ("HBR to CalcMgr Migrator migrator...start");
    createHBRTable (hspSQL, sysCon);
    logger.finer ("HBR to CalcMgr Migrator migrator...end");
  }

  private void createHBRTable (HspSQL hspSQL, Connection sysCon) throws Exception
  {
    logger.finer ("creating HSPSYS_HBR2CMGRMIGINFO table...start");

    // Existence is the only check. A table that already exists with different columns is neither
    // compared nor altered.
    boolean alreadyExist = doesTableExist(sysCon.getMetaData (), "HSPSYS_HBR2CMGRMIGINFO", hspSQL.getDatabaseType ());
    if (alreadyExist == false)
    {
      hspSQL.executeUpdate (generateSQLGenerator(hspSQL, "SQL_CR_TBL__HSPSYS_HBR2CMGRMIGINFO"), sysCon);
      logger.finer ("...created the HSPSYS_HBR2CMGRMIGINFO table successfully...");
    }
    else
    {
      logger.finer ("...HSPSYS_HBR2CMGRMIGINFO already exist, skipping create...");
    }
    
    logger.finer ("creating HSPSYS_HBR2CMGRMIGINFO table...end");
  }
}
