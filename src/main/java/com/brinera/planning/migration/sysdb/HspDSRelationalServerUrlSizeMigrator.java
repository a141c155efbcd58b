/*
 * Runs as a system database migration step that enlarges the data source table's server URL
 * column. It confirms the column exists, reads the column's current size from JDBC column
 * metadata, and issues the stored update only when that size calls for it. A main entry point runs
 * the same work through the base class's no-argument doMigrate and turns any exception into exit
 * status 1.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Widens HSPSYS_DATASOURCE.RDB_SERVER_URL to 2000. The ALTER runs only when the reported size
 * is smaller, so a second run only logs and does nothing.
 */
public class HspDSRelationalServerUrlSizeMigrator extends HspAbstractSysDBMigrator
{
  private static final HspODLLogger logger = HspODLLogger
          .getLogger();
  
  /**
   * The existence check, the metadata lookup, the log messages and the exception text all use this
   * constant, so they refer to the same column.
   */
  private static final String COLUMN_NAME__RDB_SERVER_URL = "RDB_SERVER_URL";
  
  
  //Constructor
  public HspDSRelationalServerUrlSizeMigrator (HspJSHome hspJSHome)
  {
    super (hspJSHome);
  }
  
  /**
   * Exits with status 0 after a successful run and with 1 after any exception, which is logged and
   * printed first.
   */
  public static void main(String[] args)
  {
    HspAbstractSysDBMigrator migrator = new HspDSRelationalServerUrlSizeMigrator (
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
  protected void doMigrate(HspSQL hspSQL, Connection sysCon) throws Exception
  {
    logger.finer ("altering Datasource to increase "+COLUMN_NAME__RDB_SERVER_URL+" column size to 2000 to support long Oracle RAC URLs...start");
    alterColumnSize(hspSQL, sysCon);
    logger.finer ("altering Datasource to increase "+COLUMN_NAME__RDB_SERVER_URL+" column size to 2000 to support long Oracle RAC URLs...end.");
   
  }

  private void alterColumnSize(HspSQL hspSQL, Connection sysCon) throws Exception
  {
    
    logger.finer ("altering {0} column size in {1} table...start",COLUMN_NAME__RDB_SERVER_URL, "HSPSYS_DATASOURCE");
    // A missing column is an error, not something to create. The else branch throws
    // IllegalStateException before any ALTER is attempted.
    boolean containsColumn = doesTableColumnExist(sysCon.getMetaData(), COLUMN_NAME__RDB_SERVER_URL, "HSPSYS_DATASOURCE", hspSQL.getDatabaseType());
    
    if (containsColumn == true)
    {
        DatabaseMetaData dbMetaData = sysCon.getMetaData();
        ResultSet rs = null;
        try
        {
          // getColumns filters by schema, table and column name. If it returns no row, neither
          // branch below runs, so nothing is altered and no size message is logged. For example, a
          // reported COLUMN_SIZE of 255 leads to the update, while 2000 or 4000 lead to the skip
          // message.
          rs = dbMetaData.getColumns (null, getSchemaName (dbMetaData, hspSQL.getDatabaseType ()), "HSPSYS_DATASOURCE", COLUMN_NAME__RDB_SERVER_URL);
          if (rs != null && rs.next ())
          {
            int essServerStrSize = rs.getInt ("COLUMN_SIZE");
            // Only a size smaller than 2000 triggers the ALTER; a larger column is left as it is.
            if (essServerStrSize < 2000)
            {
              logger.finer ("...altering the {0} column...", COLUMN_NAME__RDB_SERVER_URL);
              hspSQL.executeUpdate ("SQL_ALT_DS_ALT_COL_RDB_SERVER_URL", sysCon);
              logger.finer ("...{0} column altered.",  COLUMN_NAME__RDB_SERVER_URL);
            }
            else
            {
              logger.finer ("   {0} column already of size 2000 or more, skipping alter...", COLUMN_NAME__RDB_SERVER_URL);
            }
          }
        }
        finally
        {
          // The result set is closed even when the ALTER throws, and the exception still reaches
          // the caller.
          if (rs != null) rs.close ();
        }
      
      logger.finer ("altering {0} column size in {1} table...end",COLUMN_NAME__RDB_SERVER_URL, "HSPSYS_DATASOURCE");
    }
    else
    {
      Properties props = new Properties ();
      props.setProperty ("TBL_NAME__HSPSYS_DATASOURCE", "HSPSYS_DATASOURCE");
      props.setProperty ("COLUMN_NAME__RDB_SERVER_URL", COLUMN_NAME__RDB_SERVER_URL);
      throw new IllegalStateException ("Required Planning System database table[HSPSYS_DATASOURCE] column["+COLUMN_NAME__RDB_SERVER_URL+"] missing.");
    }
  }
}
