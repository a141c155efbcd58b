package com.brinera.planning.copyapp;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.essbase.api.datasource.IEssOlapApplication;
import com.essbase.api.datasource.IEssOlapFileObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Builds ConnectionInfo from per-application properties and opens the RDB connections and loggers
 * used by the copy.
 */
public class CopyAppHelper
{
  public static final String JDBC_CATALOG="_JDBC_CATALOG";
  public static final String JDBC_DRIVER="_JDBC_DRIVER";
  public static final String JDBC_URL="_JDBC_URL";
  public static final String JDBC_USERNAME="_JDBC_USERNAME";
  public static final String JDBC_PASSWORD="_JDBC_PASSWORD";
  public static final String JDBC_DATABASE_TYPE="_JDBC_DATABASE_TYPE";
  public static final String OLAP_SERVER="_OLAP_SERVER";
  public static final String OLAP_USERNAME="_OLAP_USERNAME";
  public static final String OLAP_PASSWORD="_OLAP_PASSWORD";
  public static final String OLAP_APPNAME="_OLAP_APPNAME";
  public static final String OLAP_CUBE_PREFIX="_OLAP_CUBE_";
  public static final String OLAP_CUBE_TYPE_PREFIX="TYPE_OLAP_CUBE_";
  
  private static final String COPY_APP_TABLE_FILTER="_COPY_APP_TABLE_FILTER";
  private static final String DEFAULT_QUERY="DEFAULT_QUERY";
  private static final String DEBUG_LOG_EVERY_SQL_COMMAND="DEBUG_LOG_EVERY_SQL_COMMAND";

  /** Returns connection info built from a Properties file loaded from the given pathname.
   */
  public ConnectionInfo getConnectionInfoFromPropertyFile(String sourceApplicationName,
                                                          String targetApplicationName,
                                                          String propertyFilePath,
                                                          boolean useSourcePropsForUnspecTargetProps,
                                                          boolean importOp,
                                                          boolean exportOp) throws IOException
  {
    Properties appProps = getProperties(propertyFilePath);
    // ignoreTargetApp is always false here, so a target name is required unless exportOp is set.
    return getConnectionInfo(sourceApplicationName, targetApplicationName, appProps,
                             useSourcePropsForUnspecTargetProps, false, importOp, exportOp);
  }

  /** Main driver for finding and validating connection properties based on application names.
   */
  public ConnectionInfo getConnectionInfo(String sourceApplicationName,
                                          String targetApplicationName,
                                          Properties connectionProperties,
                                          boolean useSourcePropsForUnspecTargetProps,
                                          boolean ignoreTargetApp,
                                          boolean importOp,
                                          boolean exportOp) throws IOException
  {
    // export only, import only, or copy (i.e. both export and import)
    boolean copyOp = (!importOp && !exportOp);

    // getting source property values
    if (sourceApplicationName == null && !importOp)
      throw new RuntimeException("sourceApplicationName argument cannot be null.");
    // Names are trimmed and upper-cased before forming keys, so "Plan1 " reads "PLAN1_JDBC_URL".
    // File keys must use the upper-case form. Stays null for import only, where no source key is
    // read.
    String sourceAppName = null;
    if (!importOp)
      sourceAppName = sourceApplicationName.trim().toUpperCase();

    // getting target property values
    if (targetApplicationName == null && !ignoreTargetApp && !exportOp)
      throw new RuntimeException("targetApplicationName argument cannot be null.");
    // Stays null when ignoreTargetApp is set.
    String targetAppName = null;
    if (!ignoreTargetApp && targetApplicationName != null)
      targetAppName = targetApplicationName.trim().toUpperCase();

    // filter on tables that do not need copying
    String tableFilter = null;
    // Read from a per-source key, e.g. PLAN1_COPY_APP_TABLE_FILTER. When it is absent, a per-type
    // default is chosen below.
    if (!importOp) // only pertinent for export or copy
      tableFilter = connectionProperties.getProperty(sourceAppName+COPY_APP_TABLE_FILTER);
    
    // now that we got the properties object, transfer the info in the object to class data members
    ConnectionInfo cinfo = new ConnectionInfo();

    if (!importOp) // only pertinent for export or copy
    {
      // extract and set source work area RDB properties
      cinfo.setSourceRdbCatalog(connectionProperties.getProperty(sourceAppName+JDBC_CATALOG));
      cinfo.setSourceRdbDriver(connectionProperties.getProperty(sourceAppName+JDBC_DRIVER));
      cinfo.setSourceRdbUrl(connectionProperties.getProperty(sourceAppName+JDBC_URL));
      cinfo.setSourceRdbUserName(connectionProperties.getProperty(sourceAppName+JDBC_USERNAME));
      cinfo.setSourceRdbPassword(connectionProperties.getProperty(sourceAppName+JDBC_PASSWORD));
      cinfo.setSourceRdbType(connectionProperties.getProperty(sourceAppName+JDBC_DATABASE_TYPE));

      // The type is mandatory for export or copy and is checked before any other source value is
      // used.
      if (cinfo.getSourceRdbType() == null)
        throw new RuntimeException(sourceAppName+JDBC_DATABASE_TYPE+" is undefined or it's value is null");

      // determine source RDB type and set accordingly
      cinfo.setSourceRdbSchema(null);
      // Type text maps to ints ORA=2, SQL=1, DB2=3, matched ignoring case. Code below tests 2 to
      // pick the Oracle defaults for the target.
      if (cinfo.getSourceRdbType().equalsIgnoreCase("ORA"))
      {
        // When no filter is configured, the default is the regular expression BIN\$.*, which
        // matches table names starting with "BIN$".
        cinfo.setSourceRdbTypeInt(2);

        // set the 'source schema' to the uppercase version of the user name for faster lookup later
        if (cinfo.getSourceRdbUserName() != null)
          cinfo.setSourceRdbSchema(cinfo.getSourceRdbUserName().toUpperCase());

        // set table filter
        if (tableFilter == null)
          tableFilter = "BIN\\$.*"; // BIN$LKJFZOUERPOIUOUW..  e.g. BIN$.*
      }
      else if (cinfo.getSourceRdbType().equalsIgnoreCase("SQL"))
      {
        cinfo.setSourceRdbTypeInt(1);

        // set table filter
        if (tableFilter == null)
          tableFilter = "";
      }
      else if (cinfo.getSourceRdbType().equalsIgnoreCase("DB2"))
      {
        // The DB2 default filter is the single table name STMG_DBSIZE_INFO.
        cinfo.setSourceRdbTypeInt(3);

        // set the 'source schema' to the uppercase version of the user name for faster lookup later
        if (cinfo.getSourceRdbUserName() != null)
          cinfo.setSourceRdbSchema(cinfo.getSourceRdbUserName().toUpperCase());

        // set table filter
        if (tableFilter == null)
          tableFilter = "STMG_DBSIZE_INFO";
      }
      else
        throw new RuntimeException("The value for \""+sourceAppName+JDBC_DATABASE_TYPE+" is an unrecognized type.");
    }

    // table filtering is ignored if import only
    cinfo.setTableFilter(tableFilter);
    
    // default query is optional (i.e. not required)
    cinfo.setDefaultQuery(connectionProperties.getProperty(DEFAULT_QUERY));

    // Each target value comes from its own key when present. Only when the key is absent and
    // useSourcePropsForUnspecTargetProps is true is the source value inherited; otherwise it stays
    // null. For import only, no source values were read, so inheriting the type yields null and
    // the next call throws.
    if (!exportOp) // only pertinent for import or copy
    {
      // determine target RDB type and set accordingly
      if (connectionProperties.getProperty(targetAppName+JDBC_DATABASE_TYPE) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetRdbType(cinfo.getSourceRdbType());
      else
        cinfo.setTargetRdbType(connectionProperties.getProperty(targetAppName+JDBC_DATABASE_TYPE));
      // Must run before the catalog and user name defaults below, which consult the target type
      // int.
      setTargetSchemaAndRdbTypeInt(cinfo, targetAppName); // need this now because it may get used next to get default RDB catalog

      // get the target RDB catalog
      if (connectionProperties.getProperty(targetAppName+JDBC_CATALOG) == null && useSourcePropsForUnspecTargetProps)
      {
        // non-Oracle defaults the catalog to the target application name; Oracle reuses the source catalog
        if (cinfo.getTargetRdbTypeInt() != 2)
          cinfo.setTargetRdbCatalog(targetApplicationName.trim());
        else // Oracle
          cinfo.setTargetRdbCatalog(cinfo.getSourceRdbCatalog());
      }
      else
        cinfo.setTargetRdbCatalog(connectionProperties.getProperty(targetAppName+JDBC_CATALOG));

      // get the target JDBC driver
      if (connectionProperties.getProperty(targetAppName+JDBC_DRIVER) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetRdbDriver(cinfo.getSourceRdbDriver());
      else
        cinfo.setTargetRdbDriver(connectionProperties.getProperty(targetAppName+JDBC_DRIVER));

      // get the target JDBC URL
      if (connectionProperties.getProperty(targetAppName+JDBC_URL) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetRdbUrl(cinfo.getSourceRdbUrl());
      else
        cinfo.setTargetRdbUrl(connectionProperties.getProperty(targetAppName+JDBC_URL));

      // get the target JDBC user name
      if (connectionProperties.getProperty(targetAppName+JDBC_USERNAME) == null && useSourcePropsForUnspecTargetProps)
      {
        // for Oracle, the user name defaults to the target application name; otherwise the source user name is used
        if (cinfo.getTargetRdbTypeInt() == 2)
          cinfo.setTargetRdbUserName(targetApplicationName.trim());
        else
          cinfo.setTargetRdbUserName(cinfo.getSourceRdbUserName());
      }
      else
        cinfo.setTargetRdbUserName(connectionProperties.getProperty(targetAppName+JDBC_USERNAME));
      // Second call re-derives the schema now that the user name is final. For example, an Oracle
      // user defaulted to "Plan2" gives schema "PLAN2".
      setTargetSchemaAndRdbTypeInt(cinfo, targetAppName);

      // get the target JDBC password name
      if (connectionProperties.getProperty(targetAppName+JDBC_PASSWORD) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetRdbPassword(cinfo.getSourceRdbPassword());
      else
        cinfo.setTargetRdbPassword(connectionProperties.getProperty(targetAppName+JDBC_PASSWORD));
    
    } // end if !exportOp

    // Source OLAP values are read only for export or copy.
    if (!importOp)
    {
      // extract and set source work area OLAP properties
      cinfo.setSourceOlapServer(connectionProperties.getProperty(sourceAppName+OLAP_SERVER));
      cinfo.setSourceOlapUsername(connectionProperties.getProperty(sourceAppName+OLAP_USERNAME));
      cinfo.setSourceOlapPassword(connectionProperties.getProperty(sourceAppName+OLAP_PASSWORD));
      // When absent, defaults to the name as passed, trimmed but with its case kept, unlike the
      // key prefix.
      cinfo.setSourceOlapApp(connectionProperties.getProperty(sourceAppName+OLAP_APPNAME));

      // if sourceOlapApp was not set explicitly, then default to sourceApplicationName
      if (cinfo.getSourceOlapApp() == null)
        cinfo.setSourceOlapApp(sourceApplicationName.trim());
    }

    // The target OLAP app name is never inherited from the source. OUTPUT_FILE is a global key
    // with no application prefix.
    if (!exportOp)
    {
      // extract and set target work area OLAP properties
      if (connectionProperties.getProperty(targetAppName+OLAP_SERVER) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetOlapServer(cinfo.getSourceOlapServer());
      else
        cinfo.setTargetOlapServer(connectionProperties.getProperty(targetAppName+OLAP_SERVER));

      // by default the target OLAP user is the same as the source OLAP user
      if (connectionProperties.getProperty(targetAppName+OLAP_USERNAME) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetOlapUsername(cinfo.getSourceOlapUsername());
      else
        cinfo.setTargetOlapUsername(connectionProperties.getProperty(targetAppName+OLAP_USERNAME));

      // get the target Olap password name
      if (connectionProperties.getProperty(targetAppName+OLAP_PASSWORD) == null && useSourcePropsForUnspecTargetProps)
        cinfo.setTargetOlapPassword(cinfo.getSourceOlapPassword());
      else
        cinfo.setTargetOlapPassword(connectionProperties.getProperty(targetAppName+OLAP_PASSWORD));

      // extract the target Essbase app name
      cinfo.setTargetOlapApp(connectionProperties.getProperty(targetAppName+OLAP_APPNAME));
    
      // if targetOlapApp was not set explicitly, then default to targetApplicationName
      if (cinfo.getTargetOlapApp() == null)
        cinfo.setTargetOlapApp(targetApplicationName.trim());

      // get the output file path
      cinfo.setOutputFilePath(connectionProperties.getProperty("OUTPUT_FILE"));
    }

    cinfo.setDebugLogEverySqlCommand(false); // default is no
    // Only "true", in any case, enables logging of every SQL command. Any other value keeps the
    // default of false.
    String debugLogEverSqlCommand = connectionProperties.getProperty(DEBUG_LOG_EVERY_SQL_COMMAND);
    if (debugLogEverSqlCommand != null && debugLogEverSqlCommand.equalsIgnoreCase("TRUE"))
      cinfo.setDebugLogEverySqlCommand(true);

    return cinfo;
  }

  /**
   * Builds source-only info from explicit values. Type, type int, schema, table filter and all
   * target fields are not set here.
   */
  public ConnectionInfo getConnectionInfoSimpleSource(String catalog,
                                                      String driver,
                                                      String url,
                                                      String userName,
                                                      String password,
                                                      String defaultQuery) throws IOException
  {
    ConnectionInfo cinfo = new ConnectionInfo();
    cinfo.setSourceRdbCatalog(catalog);
    cinfo.setSourceRdbDriver(driver);
    cinfo.setSourceRdbUrl(url);
    cinfo.setSourceRdbUserName(userName);
    cinfo.setSourceRdbPassword(password);
    cinfo.setDefaultQuery(defaultQuery);
    cinfo.setDebugLogEverySqlCommand(false);
    return cinfo;
  }

  /**
   * Throws on a null or unrecognized type. The schema is cleared first so that SQL ends with no
   * schema and a value from an earlier call does not survive.
   */
  private void setTargetSchemaAndRdbTypeInt(ConnectionInfo cinfo, String appName)
  {
    if (cinfo.getTargetRdbType() == null)
      throw new RuntimeException(appName+JDBC_DATABASE_TYPE+" is undefined or it's value is null");

    // set the target abstract connection type
    cinfo.setTargetRdbSchema(null);
    if (cinfo.getTargetRdbType().equalsIgnoreCase("ORA"))
    {
      cinfo.setTargetRdbTypeInt(2);

      // set the 'target schema' to the uppercase version of the user name for faster lookup later.
      if (cinfo.getTargetRdbUserName() != null)
        cinfo.setTargetRdbSchema(cinfo.getTargetRdbUserName().toUpperCase());
    }
    else if (cinfo.getTargetRdbType().equalsIgnoreCase("SQL"))
    {
      cinfo.setTargetRdbTypeInt(1);
    }
    else if (cinfo.getTargetRdbType().equalsIgnoreCase("DB2"))
    {
      cinfo.setTargetRdbTypeInt(3);
      if (cinfo.getTargetRdbUserName() != null)
        cinfo.setTargetRdbSchema(cinfo.getTargetRdbUserName().toUpperCase());

    }
    else
    {
      throw new RuntimeException("The value for \""+appName+JDBC_DATABASE_TYPE+" is an unrecognized type.");
    }
  }

  private Properties getProperties(String fileName) throws IOException
  {
    if (fileName == null)
      throw new RuntimeException("No properties file was specified.");
    
    // Opened before the try, so a missing file throws with nothing to close. The finally closes
    // the stream even when load fails.
    FileInputStream stream = new FileInputStream(fileName);
    Properties properties = new Properties();
    try
    {
      properties.load(stream);
    }
    finally
    {
      stream.close();
    }
    return properties;
  }

  public void unlockEmbeddedJdbcDriver(Connection connection)
  {
    String oemUnlockId = "<OEM_UNLOCK_ID>";
    try
    {
      // instanceof is false for null, so a failed connection passes through harmlessly. Any error
      // from unlock is swallowed and never reaches the caller.
      if (connection instanceof ExtEmbeddedConnection)
        ((ExtEmbeddedConnection)connection).unlock(oemUnlockId);
    }
    catch (Throwable t) {} // ignore; unlocking is best effort
  }

  public void validateSourceAndTargetRdbTypes(ConnectionInfo connectionInfo, Logger logger)
  {
    if (connectionInfo.getSourceRdbType() == null)
    {
      logger.severe("Source rdb type is null.");
      throw new RuntimeException("Source RDB type is null.");
    }
    if (connectionInfo.getTargetRdbType() == null)
    {
      logger.severe("Target rdb type is null.");
      throw new RuntimeException("Target RDB type is null.");
    }

    // the source and target rdbms types must be the same
    if (connectionInfo.getSourceRdbType().compareToIgnoreCase(connectionInfo.getTargetRdbType()) != 0)
    {
      logger.severe("Source RDB type (\""+connectionInfo.getSourceRdbType()+
                                       "\") is not the same as Target RDB type (\""+connectionInfo.getTargetRdbType()+
                                       "\").");
      throw new RuntimeException("Source RDB type (\""+connectionInfo.getSourceRdbType()+
                                 "\") is not the same as Target RDB type (\""+connectionInfo.getTargetRdbType()+
                                 "\").");
    }
  }

  public Connection getSourceRdbConnection(ConnectionInfo cinfo, boolean commit, Logger logger) throws Exception
  {
    return getSourceOrTargetRdbConnection(cinfo, true, commit, false, logger, null);
  }

  public Connection getSourceRdbConnection(ConnectionInfo cinfo, boolean commit, PrintWriter logFile) throws Exception
  {
    return getSourceOrTargetRdbConnection(cinfo, true, commit, false, null, logFile);
  }

  public Connection getTargetRdbConnection(ConnectionInfo cinfo, boolean commit, boolean createTargetRdb, Logger logger) throws Exception
  {
    return getSourceOrTargetRdbConnection(cinfo, false, commit, createTargetRdb, logger, null);
  }

  /**
   * The source path logs to logFile when one is given, else to logger. The target path always uses
   * logger. A null connection is logged and returned rather than thrown.
   */
  private Connection getSourceOrTargetRdbConnection(ConnectionInfo cinfo, boolean getSourceConnection,
                                                   boolean commit, boolean createTargetRdb, Logger logger,
                                                   PrintWriter logFile) throws Exception
  {
    RdbCopy rdb = new RdbCopy();
    Connection connection=null;

    try
    {
      if (getSourceConnection)
      {
        connection = rdb.getConnection(cinfo.getSourceRdbDriver(), cinfo.getSourceRdbUrl(), cinfo.getSourceRdbUserName(), cinfo.getSourceRdbPassword(), logger);
        if (connection != null)
        {
          // The catalog is set only after a connection was obtained.
          connection.setCatalog(cinfo.getSourceRdbCatalog());
          // the user's schema is the connection's (the user's own on Oracle)
          if (cinfo.getSourceRdbSchema() != null)
            cinfo.setSourceRdbSchema(connection.getSchema());
          if (logFile != null)
            logFile.println("Source RDB \""+cinfo.getSourceRdbCatalog()+"\" on "+cinfo.getSourceRdbUrl()+" connected to successfully.");
          else
            logger.info("Source RDB \""+cinfo.getSourceRdbCatalog()+"\" on "+cinfo.getSourceRdbUrl()+" connected to successfully.");
        }
        else
        {
          if (logFile != null)
            logFile.println("Failed to get Source RDB connection.");
          else
            logger.severe("Failed to get Source RDB connection.");
        }
        
        // unlock the source RDB JDBC driver (no cost for other non-needed cases)
        unlockEmbeddedJdbcDriver(connection);
      }
      else // if (!getSourceConnection)
      {
        connection = rdb.getConnection(cinfo.getTargetRdbDriver(), cinfo.getTargetRdbUrl(), cinfo.getTargetRdbUserName(), cinfo.getTargetRdbPassword(), logger);
        if (connection != null)
        {
          connection.setCatalog(cinfo.getTargetRdbCatalog());
          if (cinfo.getTargetRdbSchema() != null)
            cinfo.setTargetRdbSchema(connection.getSchema());
          logger.info("Target RDB \""+cinfo.getTargetRdbCatalog()+"\" on "+cinfo.getTargetRdbUrl()+" connected to successfully.");
        }
        else
          logger.severe("Failed to get Target RDB connection.");

        // unlock the target RDB JDBC driver (no cost for other non-needed cases)
        unlockEmbeddedJdbcDriver(connection);
      }
    }
    catch (Exception e)
    {
      StringBuffer msg = new StringBuffer("Error in attempting to connect to ");
      msg.append(getSourceConnection?"source":"target");
      msg.append(" RDB connection. Check connection properties.");
      if (logFile != null)
        logFile.println(msg.toString());
      else
        logger.severe(msg.toString());
      if (connection != null)
      {
        try { connection.close(); } catch (Exception ce) {} // best effort
      }
      // After logging, the original exception is rethrown unchanged.
      throw e;
    }
    return connection;
  }

  protected void listLockedOlapFileObjects(IEssOlapApplication application,
                                           OlapCopy olap,
                                           Logger logger) throws Throwable
  {
    // Logs each locked file object, or a single line when the list is empty.
    List lockedObjects = olap.getLockedOlapFileObjects(application, logger);
    for (int i=0; i<lockedObjects.size(); i++)
    {
      IEssOlapFileObject olapFileObject = (IEssOlapFileObject)lockedObjects.get(i);
      logger.info("Locked: \""+olapFileObject.getName()+"\" "+
                  OlapCopy.olapFileObjectTypeNameHash.get(new Integer(olapFileObject.getType()))+
                  " in \""+olapFileObject.getApplicationName()+"\" application, \""+olapFileObject.getCubeName()+"\" cube.");
    }
    if (lockedObjects.size() == 0)
      logger.info("No locked objects were found in \""+application.getName()+"\" application.");
  }

  /**
   * Logger.getLogger returns the same instance for a name, so every call with one name adds
   * another handler to that logger.
   */
  public Logger getLogger(String logFilePath, String name)
  {
    // create and open the logger
    Logger logger=null;
    try
    {
      logger = Logger.getLogger(name);
      // Null, empty or "stderr" (any case) all log to a ConsoleHandler, which writes to standard
      // error. Any other value is a file path.
      if (logFilePath != null && logFilePath.length()>0)
      {
        if (logFilePath.equalsIgnoreCase("stderr"))
        {
          ConsoleHandler consoleHandler = new ConsoleHandler();
          logger.addHandler(consoleHandler);
        }
        else
        {
          FileHandler fileHandler = new FileHandler(logFilePath);
          fileHandler.setFormatter(new SimpleFormatter());
          logger.addHandler(fileHandler);
        }
      }
      else
      {
        ConsoleHandler consoleHandler = new ConsoleHandler();
        logger.addHandler(consoleHandler);
      }
    }
    catch (IOException e)
    {
      // A FileHandler IOException is rethrown unchecked, with its text appended to the message.
      throw new RuntimeException("Error creating logger."+e);
    }
    return (logger);
  }
}
