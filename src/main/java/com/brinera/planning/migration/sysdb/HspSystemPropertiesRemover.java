/*
 * Deletes a fixed list of named rows from the system properties table, with one
 * SQL_DELETE_PROPERTY update per name, after first confirming the table exists. A name that
 * matches no row is logged and skipped, so running the step again changes nothing further.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;

public class HspSystemPropertiesRemover extends HspAbstractSysDBMigrator
{
  private static final HspODLLogger logger = HspODLLogger
      .getLogger();
  
  /**
   * Names of the properties to delete, processed in this order. The list is an instance field and
   * is checked for null and emptiness before the loop.
   */
  String[] propsToBeRemoved = new String[]{
      "CREATOR_URL",
      "SMART_VIEW_INSTALL_FILES_DIR",
      "SHARED_SERVICES_SERVER",
      "SHARED_SERVICES_PORT",
      "SHARED_SERVICES_USER",
      "SHARED_SERVICES_PASSWORD",
      "SHARED_SERVICES_IS_SECURE",
      "CSS.CONFIGFILE",
    };
  
  
  //Constructor
  public HspSystemPropertiesRemover (HspJSHome hspJSHome)
  {
    super (hspJSHome);
  }
  
  public static void main(String[] args)
  {
    HspSystemPropertiesRemover migrator = new HspSystemPropertiesRemover (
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
    removeSystemProperties (hspSQL, sysCon);
  }

  private void removeSystemProperties(HspSQL hspSQL, Connection sysCon) throws Exception
  {
    logger.finer ("removing unnecessary system properties from {0} table...start",  "HSPSYS_PROPERTIES");
    boolean tableExists = doesTableExist(sysCon.getMetaData(), "HSPSYS_PROPERTIES", hspSQL.getDatabaseType());
    // A missing table throws IllegalStateException before any delete is issued.
    if (tableExists == false)
    {
      throw new IllegalStateException ("Required Planning System database table[HSPSYS_PROPERTIES] missing.");
    }
    else
    {
      //Remove unnecessary System Properties
      if (propsToBeRemoved != null && propsToBeRemoved.length > 0)
      {
        for (String propName : propsToBeRemoved)
        {
          logger.finer ("...removing {0} system property from {1} table...", propName, "HSPSYS_PROPERTIES");
          // Bound to SQL_DELETE_PROPERTY in this order: two zeros, then the property name.
          Object[] params = new Object[] { 0, 0, propName };
          // The update count tells whether a row matched. Zero is not an error and only changes
          // the log message.
          int count = hspSQL.executeUpdate ("SQL_DELETE_PROPERTY", params, sysCon);
          if(count > 0){
            logger.finer ("......removed {0} system property from {1} table.", propName, "HSPSYS_PROPERTIES");
          }else{
            logger.finer ("......could not locate {0} system property in {1} table, skipping...", propName, "HSPSYS_PROPERTIES");
          }
        }
      }
      
      logger.finer ("removing unnecessary system properties from {0} table...end.",  "HSPSYS_PROPERTIES");
    }

  }
}
