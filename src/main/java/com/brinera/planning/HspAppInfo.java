/*
 * Holds one Planning application's connection settings, read once from a Properties object: OLAP
 * pool size, wait and server login, a unicode flag, and the JDBC pool, driver, URL, login, catalog
 * and database type. The constructor parses each value from its key, and a missing or unparsable
 * value keeps the field's initial value. The getters then return these values unchanged.
 */
package com.brinera.planning;

import java.util.Properties;

/**
 * This class contains the application information from the properties for an OLAP, JDBC data source
 */


public class HspAppInfo
{
   /**
    * Field initializers run before this constructor body, so each fallback passed in is the
    * declared initial value; for example, a missing OLAP_MAX_CONNECTIONS leaves olapMaxConn at 1.
    * OLAP_APPLICATION has no fallback and is null when absent.
    */
   public HspAppInfo( Properties props )
   {
      appName = props.getProperty( "OLAP_APPLICATION" );
	  olapMaxWait = getIntValue(props.getProperty( "OLAP_MAX_WAIT_FOR_CONNECTION" ), olapMaxWait);
	  olapMaxConn = getIntValue(props.getProperty( "OLAP_MAX_CONNECTIONS" ), olapMaxConn );
	  olapMinConn = getIntValue( props.getProperty( "OLAP_MIN_CONNECTIONS" ), olapMinConn );
	  olapServer = getStrValue( props.getProperty( "OLAP_SERVER" ), olapServer );
	  olapUsername = getStrValue(props.getProperty( "OLAP_USERNAME" ), olapUsername );
	  olapPassword = getStrValue(props.getProperty( "OLAP_PASSWORD" ), olapPassword );
	  unicode = getBooleanValue(props.getProperty( "UNICODE" ), unicode);
      jdbcMaxWait = getIntValue(props.getProperty( "JDBC_MAX_WAIT_FOR_CONNECTION" ), jdbcMaxWait);
      jdbcMaxConn = getIntValue(props.getProperty( "JDBC_MAX_CONNECTIONS" ), jdbcMaxConn );
      jdbcMinConn = getIntValue(props.getProperty( "JDBC_MIN_CONNECTIONS" ), jdbcMinConn );
      jdbcCatalog = getStrValue(props.getProperty( "JDBC_CATALOG" ), jdbcCatalog);
      jdbcDriver = getStrValue(props.getProperty( "JDBC_DRIVER" ), jdbcDriver);
      jdbcURL = getStrValue(props.getProperty( "JDBC_URL" ), jdbcURL);
      jdbcUsername = getStrValue(props.getProperty( "JDBC_USERNAME" ), jdbcUsername);
      jdbcPassword = getStrValue(props.getProperty( "JDBC_PASSWORD" ), jdbcPassword);
	  jdbcDatabaseType = getStrValue(props.getProperty( "JDBC_DATABASE_TYPE" ), jdbcDatabaseType);
   }

   /**
    * Any parse failure returns defaultVal, including null, text with spaces or non-numeric text
    * such as 10ms; for example, "50" gives 50 and null gives defaultVal.
    */
   private int getIntValue( String sVal, int defaultVal )
   {
      int	returnVal=defaultVal;

	  try { returnVal = Integer.parseInt(sVal);	  } catch (Exception e)
      {
		  returnVal = defaultVal;
      }
	  return returnVal;
   }

   /**
    * Only a null value, meaning an absent key, falls back to the default; any present value
    * replaces it.
    */
   private String getStrValue( String sVal, String defaultVal )
   {
      String returnVal = defaultVal;

	  if ( sVal != null )
         returnVal = sVal;

	  return returnVal;
   }
   
   /**
    * Boolean.parseBoolean does not throw: it returns true only for "true" in any letter case and
    * false for anything else, including null.
    */
   private boolean getBooleanValue(String sVal, boolean defaultVal) {
      boolean returnVal=defaultVal;

      try { returnVal = Boolean.parseBoolean(sVal);  } catch (Exception e)
      {
            returnVal = defaultVal;
      }
      return returnVal;
   }

   
   public String getAppName()
   {
      return appName;
   }

   public int getOLAPMaxWait()
   {
      return olapMaxWait;
   }

   public int getOLAPMaxConn()
   {
      return olapMaxConn;
   }

   public int getOLAPMinConn()
   {
      return olapMinConn;
   }

   public String getOLAPServer()
   {
      return olapServer;
   }
   
   public String getOLAPUserName()
   {
      return olapUsername;
   }

   public String getOLAPPassword()
   {
      return olapPassword;
   }

   public boolean isUnicode()
   {
      return unicode;
   }

   public int getJDBCMaxWait()
   {
      return jdbcMaxWait;
   }

   public int getJDBCMaxConn()
   {
      return jdbcMaxConn;
   }

   public int getJDBCMinConn()
   {
      return jdbcMinConn;
   }


   public String getJDBCDriver()
   {
      return jdbcDriver;
   }

   public String getJDBCURL()
   {
      return jdbcURL;
   }

   public String getJDBCUsername()
   {
      return jdbcUsername;
   }

   public String getJDBCPassword()
   {
      return jdbcPassword;
   }
   public String getJDBCCatalog()
   {
      return jdbcCatalog;
   } 
   public String getJDBCDbType()
   {
      return jdbcDatabaseType;
   }

   /**
    * Unlike the other settings, appName is public and can be changed after construction.
    */
   public  String    appName = null;

   /**
    * These initial values are the fallbacks the constructor passes to the parse helpers.
    */
   private int       olapMaxWait = 60000;
   private int       olapMaxConn = 1;
   private int       olapMinConn = 1;
   private String    olapServer = "localhost";
   private String    olapUsername="Supervisor";
   private String    olapPassword="";
   private boolean   unicode = false;

   private int       jdbcMaxWait = 30000;
   private int       jdbcMaxConn = 1;
   private int       jdbcMinConn = 1;
   private String    jdbcCatalog = null;

   private String    jdbcDatabaseType = null;
   private String    jdbcDriver = null;
   private String    jdbcURL = null;
   private String    jdbcUsername="sa";
   private String    jdbcPassword="";
}
