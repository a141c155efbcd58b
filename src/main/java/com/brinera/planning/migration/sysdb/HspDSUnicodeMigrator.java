/*
 * Adds a UNICODE column to the data source table during system database migration. It issues the
 * stored SQL_ADD_COLUMN_UNICODE_2_DS update only when JDBC metadata shows the column is absent, so
 * repeated runs leave an existing column untouched. main runs it through the base class and exits
 * with 1 on failure and 0 otherwise.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;

public class HspDSUnicodeMigrator extends HspAbstractSysDBMigrator
{
  private static final HspODLLogger logger = HspODLLogger
      .getLogger ();
  
  public HspDSUnicodeMigrator (HspJSHome hspJSHome)
  {
    super (hspJSHome);
  }

  
  public static void main (String[] args)
  {
    HspDSUnicodeMigrator migrator = new HspDSUnicodeMigrator (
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
  public void doMigrate (HspSQL hspSysSQL, Connection sysCon) throws Exception
  {
    logger.finer ("Adding Unicode column 2 SysDB migrator...start");
    addUnicodeColumn2DS (hspSysSQL, sysCon);
    logger.finer ("Adding Unicode column 2 SysDB migrator...end");
  }
  
  private void addUnicodeColumn2DS (HspSQL hspSystemDBSQL, Connection sysCon) throws Exception
  {
    logger.finer ("adding UNICODE column 2 HSPSYS_DATASOURCE table...start");
    // Here an existing column is the expected repeat case and is only logged. This method never
    // raises an error for it.
    boolean containsColumn = doesTableColumnExist(sysCon.getMetaData(), "UNICODE", "HSPSYS_DATASOURCE", hspSystemDBSQL.getDatabaseType());
    if (containsColumn == false)
    {
      hspSystemDBSQL.executeUpdate ("SQL_ADD_COLUMN_UNICODE_2_DS", sysCon);
      logger.finer ("...adding the UNICODE column...");
    }
    else
    {
      logger.finer ("...UNICODE coumn already exist, skipping add...");
    }
    logger.finer ("adding UNICODE column 2 HSPSYS_DATASOURCE table...end");
  }

}
