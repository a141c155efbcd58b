/*
 * Static helpers that create, update, list, delete and validate Planning data sources, each
 * pairing a relational database (reached through JDBC) with an Essbase server. Properties-based
 * entry points get an SSO token, either from "hyperion.token" or by logging in the admin with the
 * supplied login name and password, and pass it to overloads that take plain strings. Those
 * overloads look up an existing HspDataSource or build a new one through fillDataSource, then pass
 * it to an overload that takes the object. That overload authenticates the admin, can test both
 * connections, and calls the static HspJSHome to persist the change. Apart from the shared logger,
 * the class keeps no state of its own.
 */
package com.brinera.planning.utils;

import com.brinera.css.common.CSSUserIF;
import com.brinera.hit.registry.DBType;
import com.brinera.planning.DatasourceInUseException;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.olap.HspEssbaseJniOlap;
import com.brinera.planning.sql.HspDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Every member is static and works on the single home from HspJSHomeImpl.getStaticHome(), so
 * callers never create an instance.
 */
public class HspDataSourceHelper {
    /**
     * Shared by all the static methods; it is used only for fine and finer diagnostics and for the
     * timing lines.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Tests with the driver class, URL, catalog and credentials already stored on ds, so the
     * driver is not worked out again from the type.
     */
    public static boolean testDBConnection(HspDataSource ds) {
        boolean result = testDBConnection(ds.getRdbType(),
                ds.getRdbDriver(), ds.getRdbServerUrl(),
                ds.getRdbCatalogName(), ds.getRdbUser(),
                ds.getRdbPassword());
        return result;
    }

    /**
     * Derives the driver class from the normalized type, e.g. "oracle" in any case, or
     * DBType.ORACLE's string, becomes "ORA" and then HspUtils.getJDBCDriver("ORA").
     * transformDBType runs here, outside the try of the overload it calls, so a null or unknown
     * type throws instead of returning false.
     */
    public static boolean testDBConnection(String rdbType, String rdbConnUrl,
            String rdbCatalog, String rdbUser, String rdbPassword) {
        boolean result = testDBConnection(rdbType,
                HspUtils.getJDBCDriver(transformDBType(rdbType)),
                rdbConnUrl, rdbCatalog, rdbUser, rdbPassword);
        return result;
    }

    /**
     * Loads the driver class, opens a connection through DriverManager and, for SQL Server only,
     * also sets the catalog. The result is true only if all of that succeeds. Any Throwable, such
     * as a missing driver class, bad credentials or an unknown type, is logged at fine and gives
     * false.
     */
    public static boolean testDBConnection(String rdbType, String rdbDriver,
            String rdbConnUrl, String rdbCatalog, String rdbUser,
            String rdbPassword) {
        boolean result = false;
        Connection conn = null;
        try {
            // Loading the class runs the driver's static initializer, which is how JDBC drivers
            // usually register with DriverManager. A class that cannot be found lands in the
            // catch.
            Class.forName(rdbDriver).newInstance();
            conn = DriverManager.getConnection(rdbConnUrl, rdbUser,
                    rdbPassword);
            // Oracle and DB2 ignore the catalog argument here. For SQL Server a setCatalog failure
            // still makes the whole test false, even though the connection opened.
            if ("SQL".equals(transformDBType(rdbType))) {
                conn.setCatalog(rdbCatalog);
            }
            if (conn != null) {
                // This return sits inside the try, so the finally block still closes the
                // connection before the caller receives true.
                return true;
            }
        } catch (Throwable t) {
            logger.fine("An error occurred testing database connection", t);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            } catch (Throwable t) {
                logger.fine("An error occurred closing test Database connection.",
                        t);
            }
        }

        // Reached only when no early true return happened, which in practice means an exception
        // was caught, so the result is false.
        return result;
    }

    public static boolean testOlapConnection(HspDataSource ds) {
        return testOlapConnection(ds.getEssServer(), ds.getEssUser(),
                ds.getEssPassword());
    }

    /**
     * Opens an Essbase connection with the given credentials and reports whether one was returned.
     * The finally block always disconnects it. EssbaseException failures are logged with their
     * Essbase error code, and any other Throwable is logged plainly. Both give false.
     */
    public static boolean testOlapConnection(String essSerer, String essUser,
            String password) {
        long status = 0;
        HspEssConnection essCon = null;
        // The short cut applies only when all three values are null. For example, server "essHost"
        // with a null user still makes a real connection attempt.
        if (essSerer == null && essUser == null &&
                password == null) {
            return false;
        } else {
            try {
                logger.finer("Testing Connection for Essbase Server ({0}) " +
                        "with user name ({1})",
                        essSerer, essUser);
                essCon = HspEssbaseJniOlap.getConnection(essSerer,
                        essUser, password);
                // status works as a 0/1 flag, set to 1 only when a connection object came back,
                // and is turned into the boolean on return.
                status = (essCon != null) ? 1 : 0;
            } catch (EssbaseException ex) {
                logger.fine("An error occurred when testing connection to Essbase. " +
                                "Essbase Error Code {0}",
                        ex, ex.GetErrorCode());

            } catch (Throwable t) {
                logger.fine("An error occurred when testing connection to Essbase.",
                        t);
            } finally {
                try {
                    // A failure to disconnect is only logged and does not reset status, so a
                    // connection that opened but failed to close still counts as a pass.
                    if (essCon != null) {
                        essCon.disconnect();
                        essCon = null;
                    }
                } catch (Throwable t) {
                    logger.fine("An error occurred when disconnecting the test connection to Essbase.",
                            t);
                }
            }
        }
        return (status != 0);
    }

    /**
     * Normalizes a type name, ignoring case, to one of the three codes "SQL", "ORA" or "DB2". It
     * accepts either the short code or the matching DBType constant's string. A null or
     * unrecognized value throws with the same key, ERR_DSTYPE_NULL, so the method either returns a
     * code or throws.
     */
    public static String transformDBType(String dbType) {
        if (dbType == null) {
            throw new HspRuntimeException("ERR_DSTYPE_NULL");
        } else {
            if ("SQL".equalsIgnoreCase(dbType) ||
                    DBType.MS_SQL_SERVER.toString().equalsIgnoreCase(dbType)) {
                return "SQL";
            } else if ("ORA".equalsIgnoreCase(dbType) ||
                    DBType.ORACLE.toString().equalsIgnoreCase(dbType)) {
                return "ORA";
            } else if ("DB2".equalsIgnoreCase(dbType) ||
                    DBType.IBM_DB2.toString().equalsIgnoreCase(dbType)) { // IBM DB2
                return "DB2";
            } else {
                throw new HspRuntimeException("ERR_DSTYPE_NULL");
            }
        }
    }

    public static void createDataSource(Properties options) throws Exception {
        // The Unicode flag is required and is checked before any authentication. ValidateConn, by
        // contrast, is optional and true is passed as its default.
        String unicodeStr = options.getProperty("Unicode");
        if (unicodeStr == null) {
            throw new HspRuntimeException("ERR_UNICODE_NULL");
        }

        String ssoToken = options.getProperty("hyperion.token");
        // The token is looked up the same way in the delete and validate entry points. If login
        // also returns no user, ssoToken stays null and is still passed on, and the later admin
        // authentication with that token decides the outcome.
        if (ssoToken == null) {
            CSSUserIF cssUser = HspJSHomeImpl.getStaticHome().getSecurityAPI()
                    .authenticatePlanningSystemAdministrator(options.getProperty("hyperion.loginName"),
                            options.getProperty("hyperion.password"));
            if (cssUser != null) {
                ssoToken = cssUser.getToken();
            }
        }

        // Missing property keys arrive as null. fillDataSource rejects the required ones before
        // any connection test takes place.
        createDataSource(ssoToken,
                options.getProperty("DataSourceName"),
                options.getProperty("DataSourceDescription"),
                options.getProperty("DBType"),
                options.getProperty("DBServer"),
                options.getProperty("DBPort"),
                options.getProperty("DBDatabase"),
                options.getProperty("DBUser"),
                options.getProperty("DBPassword"),
                options.getProperty("DBConnectionURL"),
                options.getProperty("OlapServer"),
                options.getProperty("OlapUser"),
                options.getProperty("OlapPassword"),
                HspUtils.getBooleanFromString(unicodeStr, false),
                HspUtils.getBooleanFromString(options.getProperty("ValidateConn"), true));
    }

    /**
     * Same as the full overload, with connection validation always turned on.
     */
    public static void createDataSource(String ssoToken,
            String name,
            String description,
            String rdbType,
            String rdbServer,
            String rdbPort,
            String rdbDatabase,
            String rdbUser,
            String rdbPassword,
            String customRdbUrl,
            String olapServer,
            String olapUser,
            String olapPassword,
            boolean unicode) throws Exception {
        createDataSource(ssoToken, name, description, rdbType, rdbServer, rdbPort, rdbDatabase, rdbUser, rdbPassword, customRdbUrl, olapServer, olapUser, olapPassword, unicode, true);
    }


    /**
     * Builds a fresh HspDataSource and fills it. Any missing required field throws from
     * fillDataSource before authentication or network access takes place.
     */
    public static void createDataSource(String ssoToken,
            String name,
            String description,
            String rdbType,
            String rdbServer,
            String rdbPort,
            String rdbDatabase,
            String rdbUser,
            String rdbPassword,
            String customRdbUrl,
            String olapServer,
            String olapUser,
            String olapPassword,
            boolean unicode,
            boolean validateConn) throws Exception {
        HspDataSource tempDS = new HspDataSource();
        fillDataSource(tempDS, name, description, rdbType, rdbServer, rdbPort,
                rdbDatabase, rdbUser, rdbPassword, customRdbUrl,
                olapServer, olapUser, olapPassword, unicode);

        createDataSource(ssoToken, tempDS, validateConn);
    }

    public static void createDataSource(String ssoToken, HspDataSource ds) throws Exception {
        createDataSource(ssoToken, ds, true);
    }


    /**
     * Steps run in a fixed order: authenticate the admin, reject a name already present, test the
     * relational connection, test Essbase, then add. The duplicate check comes first, so a taken
     * name fails without any network test. A null ds is only logged and creates nothing. The
     * elapsed time is logged whether the call succeeds or fails.
     */
    public static void createDataSource(String ssoToken, HspDataSource ds, boolean validateConn) throws Exception {
        if (ds != null) {
            LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
            try {
                timer.startTimer();
                logger.fine("creating Datasource...: {0}", ds.getName());
                HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
                // The returned user object is discarded. The call runs before the name lookup and
                // before either connection test.
                hspJSHome.getSecurityAPI().authenticatePlanningSystemAdministrator(
                        ssoToken);
                if (hspJSHome.getDataSource(ds.getName()) != null) {
                    throw new HspRuntimeException("MSG_DUPLICATE_DS_NAME");
                }
                // The relational test runs first, so Essbase is not tried once it fails. The
                // server URL is logged to show which address failed.
                if (validateConn && !testDBConnection(ds)) {
                    logger.fine(ds.getRdbServerUrl());
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }
                if (validateConn && !testOlapConnection(ds)) {
                    throw new HspRuntimeException("MSG_ESS_CONN_FAIL");
                }
                try {
                    hspJSHome.addDataSource(ds, true);
                } catch (Exception e) {
                    // Any persistence failure is wrapped under MSG_DS_CREATE_ERROR, with the
                    // original exception kept as the cause.
                    throw new HspRuntimeException("MSG_DS_CREATE_ERROR", e);
                }
            } finally {
                logger.fine("...create Datasource time taken is (ms): {0}", timer.stopTimer());
            }
        } else {
            logger.finer("create datasource - datasource is NULL.");
        }
    }


    /**
     * Finds the existing source by name and fills the copy from cloneForUpdate with every
     * argument, then saves it. Because fillDataSource checks all required fields, the caller must
     * send the full set of values again, not only the changed ones. The same name is used for the
     * lookup and the fill, so this path cannot rename a source.
     */
    public static void updateDataSource(String ssoToken,
            String name,
            String description,
            String rdbType,
            String rdbServer,
            String rdbPort,
            String rdbDatabase,
            String rdbUser,
            String rdbPassword,
            String customRdbUrl,
            String olapServer,
            String olapUser,
            String olapPassword,
            boolean unicode,
            boolean validateConn) throws Exception {
        if (name != null) {
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            HspDataSource ds = hspJSHome.getDataSource(name);
            if (ds != null) {
                // The fill is applied to the object returned by cloneForUpdate, not to ds itself.
                HspDataSource tempDS = (HspDataSource)ds.cloneForUpdate();
                fillDataSource(tempDS, name, description, rdbType, rdbServer,
                        rdbPort, rdbDatabase, rdbUser, rdbPassword, customRdbUrl,
                        olapServer, olapUser, olapPassword, unicode);
                updateDataSource(ssoToken, tempDS, validateConn);
            } else {
                Properties props = new Properties();
                props.setProperty("DATA_SOURCE", HspUtils.nullToEmpty(name));
                // The DATA_SOURCE property gives the error the name that was not found.
                throw new HspRuntimeException("MSG_DATA_SOURCE_NOT_FOUND", props);
            }
        } else {
            throw new HspRuntimeException("ERR_DSNAME_NULL");
        }
    }

    public static void updateDataSource(String ssoToken, HspDataSource ds) throws Exception {
        updateDataSource(ssoToken, ds, true);
    }


    /**
     * Follows the create sequence but has no duplicate-name check, since the source is expected to
     * exist already. A null ds is only logged.
     */
    public static void updateDataSource(String ssoToken, HspDataSource ds, boolean validateConn) throws Exception {
        if (ds != null) {
            LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
            try {
                timer.startTimer();
                logger.fine("updating Datasource...: {0}", ds.getName());
                HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
                hspJSHome.getSecurityAPI().authenticatePlanningSystemAdministrator(
                        ssoToken);
                if (validateConn && !testDBConnection(ds)) {
                    logger.fine(ds.getRdbServerUrl());
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }
                if (validateConn && !testOlapConnection(ds)) {
                    throw new HspRuntimeException("MSG_ESS_CONN_FAIL");
                }
                try {
                    hspJSHome.updateDataSource(ds, true);
                } catch (Exception e) {
                    throw new HspRuntimeException("MSG_DS_CREATE_ERROR", e);
                }
            } finally {
                logger.fine("...update Datasource time taken is (ms): {0}", timer.stopTimer());
            }
        } else {
            logger.finer("update Datasource - datasource is NULL.");
        }
    }


    /**
     * Authenticates, then collects the names of all non-null sources. It returns an empty list,
     * never null, when there are none. Timing is logged even when authentication throws.
     */
    public static List<String> getDataSourceNames(String ssoToken) throws Exception {
        LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
        List<String> dsNames = new ArrayList<String>();
        try {
            timer.startTimer();
            logger.fine("listings Datasources...");
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            hspJSHome.getSecurityAPI().authenticatePlanningSystemAdministrator(
                    ssoToken);
            List<HspDataSource> dss = hspJSHome.getDataSources();

            if (dss != null && !dss.isEmpty()) {
                logger.finer("Found {0} datasources...", dss.size());
                for (HspDataSource ds : dss) {
                    if (ds != null) {
                        dsNames.add(ds.getName());
                    }
                }
            } else {
                logger.finer("No datasources found.");
            }
        } finally {
            logger.fine("...listing Datasources time taken is (ms): {0}", timer.stopTimer());
        }
        return dsNames;
    }


    /**
     * Gets the token as the create entry point does, then deletes by the "DataSourceName"
     * property.
     */
    public static void deleteDataSource(Properties options) throws Exception {
        String ssoToken = options.getProperty("hyperion.token");
        if (ssoToken == null) {
            CSSUserIF cssUser = HspJSHomeImpl.getStaticHome().getSecurityAPI()
                    .authenticatePlanningSystemAdministrator(options.getProperty("hyperion.loginName"),
                            options.getProperty("hyperion.password"));
            if (cssUser != null) {
                ssoToken = cssUser.getToken();
            }
        }
        deleteDataSource(ssoToken, options.getProperty("DataSourceName"));
    }

    /**
     * A null name throws ERR_DSNAME_NULL. A name with no matching source throws
     * MSG_DATA_SOURCE_NOT_FOUND carrying that name.
     */
    public static void deleteDataSource(String ssoToken, String name) throws Exception {
        if (name != null) {
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

            HspDataSource ds = hspJSHome.getDataSource(name);
            if (ds != null) {
                deleteDataSource(ssoToken, ds);
            } else {
                Properties props = new Properties();
                props.setProperty("DATA_SOURCE", HspUtils.nullToEmpty(name));
                throw new HspRuntimeException("MSG_DATA_SOURCE_NOT_FOUND", props);
            }
        } else {
            throw new HspRuntimeException("ERR_DSNAME_NULL");
        }
    }

    /**
     * Authenticates, refuses to delete a source bound to an application, then asks the home to
     * delete it.
     */
    public static void deleteDataSource(String ssoToken, HspDataSource ds) throws Exception {
        LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
        try {
            timer.startTimer();
            logger.fine("deleting Datasource... : {0}", ds.getName());
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            hspJSHome.getSecurityAPI().authenticatePlanningSystemAdministrator(
                    ssoToken);
            if (ds != null) {
                if (isDatasourceInUse(ds)) {
                    // getAppForDatasource fetches the source again by name and returns null on
                    // failure. nullToEmpty turns that null into "" for the exception message.
                    String currAppName = getAppForDatasource(ds.getName());
                    throw (new DatasourceInUseException(ds.getName(), HspUtils.nullToEmpty(currAppName)));
                }
                hspJSHome.deleteDataSource(ds);
            } else {
                logger.finer("delete Datasource - datasource is NULL.");
            }
        } finally {
            logger.fine("...delete Datasource time taken is (ms): {0}", timer.stopTimer());
        }
    }


    /**
     * Gets the token as the create entry point does, then validates by the "DataSourceName"
     * property.
     */
    public static boolean validateDataSource(Properties options) throws Exception {
        String ssoToken = options.getProperty("hyperion.token");
        if (ssoToken == null) {
            CSSUserIF cssUser = HspJSHomeImpl.getStaticHome().getSecurityAPI()
                    .authenticatePlanningSystemAdministrator(options.getProperty("hyperion.loginName"),
                            options.getProperty("hyperion.password"));
            if (cssUser != null) {
                ssoToken = cssUser.getToken();
            }
        }
        return validateDataSource(ssoToken, options.getProperty("DataSourceName"));
    }

    /**
     * Fails on a null or unknown name the same way deleteDataSource does. Only an existing source
     * reaches the validating overload.
     */
    public static boolean validateDataSource(String ssoToken, String name) throws Exception {
        if (name != null) {
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            HspDataSource ds = hspJSHome.getDataSource(name);
            if (ds != null) {
                return validateDataSource(ssoToken, ds);
            } else {
                Properties props = new Properties();
                props.setProperty("DATA_SOURCE", HspUtils.nullToEmpty(name));
                throw new HspRuntimeException("MSG_DATA_SOURCE_NOT_FOUND", props);
            }
        } else {
            throw new HspRuntimeException("ERR_DSNAME_NULL");
        }
    }

    /**
     * Returns true only when both connection tests pass against the source re-read from the home.
     * Unlike the other operations, every Exception here, including a failed authentication or a
     * MSG_RDB_CONN_FAIL, is caught, logged and turned into false. A null ds, or a null re-read
     * source, also gives false.
     */
    public static boolean validateDataSource(String ssoToken, HspDataSource ds) throws Exception {
        if (ds != null) {
            LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
            try {
                timer.startTimer();
                logger.fine("validating Datasource...: {0}", ds.getName());
                HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
                hspJSHome.getSecurityAPI().authenticatePlanningSystemAdministrator(
                        ssoToken);
                // The object looked up here by name, not the ds passed in, supplies the
                // credentials that are tested.
                HspDataSource tempDS = hspJSHome.getDecryptedDataSource(ds.getName());
                if (tempDS != null) {
                    if (!testDBConnection(tempDS)) {
                        logger.fine(tempDS.getRdbServerUrl());
                        throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                    }
                    if (!testOlapConnection(tempDS)) {
                        throw new HspRuntimeException("MSG_ESS_CONN_FAIL");
                    }
                    return true;
                } else {
                    logger.finer("validating Datasource - decrypted datasource is NULL.");
                }
            } catch (Exception e) {
                logger.finer("validating Datasource - failed with Error: {0}", e.getLocalizedMessage());
                logger.throwing(e);
            } finally {
                logger.fine("...validating Datasource time taken is (ms): {0}", timer.stopTimer());
            }
        } else {
            logger.finer("validating Datasource - datasource is NULL.");
        }
        return false;
    }

    /**
     * In-use check
     *
     * @param dsName - Name of the datasource
     * @return true if datasource is in use
     */
    public static boolean isDatasourceInUse(String dsName) {
        HspJSHome jsHome = HspJSHomeImpl.getStaticHome();
        HspDataSource ds = jsHome.getDataSource(dsName);
        return isDatasourceInUse(ds);
    }

    /**
     * A source counts as in use when its application id is positive. An id of 0 or below means it
     * is free.
     */
    public static boolean isDatasourceInUse(HspDataSource ds) {
        boolean inUse = false;
        inUse = ds.getAppId() > 0; // If appId > 0, then datasource is in use.
        return inUse;
    }

    /**
     * Returns the name of the application that uses the source, or null when the id is not
     * positive. It also returns null when any exception occurs, which is logged through throwing
     * and not rethrown.
     */
    public static String getAppForDatasource(String dsName) {
        String appName = null;
        try {
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            HspDataSource ds = hspJSHome.getDataSource(dsName);
            int appId = ds.getAppId();
            if (appId > 0) {
                appName = hspJSHome.getAppNameFromAppId(appId);
            }
        } catch (Exception e) {
            logger.throwing(e);
        }
        return appName;
    }

    /**
     * Sets fields on ds in a fixed order and throws on the first missing required value. The name
     * and type always come first. After that, either a custom URL or all three of server, port and
     * database is required, followed by users and passwords for both the database and Essbase.
     * Fields set before a failure stay on ds. A null ds is only logged.
     */
    private static void fillDataSource(HspDataSource ds,
            String name,
            String description,
            String rdbType,
            String rdbServer,
            String rdbPort,
            String rdbDatabase,
            String rdbUser,
            String rdbPassword,
            String customRdbUrl,
            String olapServer,
            String olapUser,
            String olapPassword,
            boolean unicode) {
        if (ds != null) {
            ds.setName(name);
            if (ds.getName() == null) {
                throw new HspRuntimeException("ERR_DSNAME_NULL");
            }
            ds.setDescription(description);
            ds.setRdbType(transformDBType(rdbType));
            if (ds.getRdbType() == null) {
                throw new HspRuntimeException("ERR_DSTYPE_NULL");
            }

            // Either a server name or a custom server url is required
            if ((customRdbUrl == null) && (rdbServer == null)) {
                throw new HspRuntimeException("ERR_RDBSERVER_NULL");
            }

            // Without a custom url the port number is required
            if ((customRdbUrl == null) && (rdbPort == null)) {
                throw new HspRuntimeException("ERR_RDBPORT_NULL");
            }

            // Without a custom URL the database name is also required. For example, server "db1",
            // port "1521" and a null database throw ERR_RDBNAME_NULL.
            if ((customRdbUrl == null) && (rdbDatabase == null)) {
                throw new HspRuntimeException("ERR_RDBNAME_NULL");
            }

            if (customRdbUrl != null) {
                // With a custom URL, a null or empty database name becomes a single space. That
                // space is what gets stored as the catalog and passed to getJDBCURL.
                if ((rdbDatabase == null) || (rdbDatabase.length() == 0)) {
                    rdbDatabase = " ";
                }
            }

            ds.setRdbCatalogName(rdbDatabase);
            // The driver is derived from the normalized type, so it always follows whichever of
            // the three codes was stored.
            ds.setRdbDriver(HspUtils.getJDBCDriver(ds.getRdbType()));

            // Use the custom url only when it differs from the auto-generated one
            String autoGenRdbUrl = HspUtils.getJDBCURL(rdbServer, rdbPort,
                            ds.getRdbCatalogName(), ds.getRdbType());
            // The comparison ignores case, so a custom URL that differs from the generated one
            // only in case stores the generated string. With a custom URL the server and port may
            // be null, and they are still passed to getJDBCURL.
            if (customRdbUrl == null || (customRdbUrl.equalsIgnoreCase(autoGenRdbUrl))) {
                ds.setRdbServerUrl(autoGenRdbUrl);
            } else {
                // custom-rdb-url is specified and
                // it isn't the same as auto-generated url
                ds.setRdbServerUrl(customRdbUrl);
            }

            ds.setRdbUser(rdbUser);
            if (ds.getRdbUser() == null) {
                throw new HspRuntimeException("ERR_RDBUSER_NULL");
            }
            // The password given is passed through HspJSHomePropsFactory.decrypt, and the null
            // check applies to what decrypt returns.
            ds.setRdbPassword(HspJSHomePropsFactory.decrypt(rdbPassword));
            if (ds.getRdbPassword() == null) {
                throw new HspRuntimeException("ERR_RDBPASSWORD_NULL");
            }
            ds.setEssServer(olapServer);
            if (ds.getEssServer() == null) {
                throw new HspRuntimeException("ERR_ESSSERVER_NULL");
            }
            ds.setEssUser(olapUser);
            if (ds.getEssUser() == null) {
                throw new HspRuntimeException("ERR_ESSUSER_NULL");
            }
            // The Essbase password goes through the same decrypt step and null check as the
            // database password.
            ds.setEssPassword(HspJSHomePropsFactory.decrypt(olapPassword));
            if (ds.getEssPassword() == null) {
                throw new HspRuntimeException("ERR_ESSPASSWORD_NULL");
            }
            // Unicode is set last, after every required check has passed.
            ds.setUnicode(unicode);
        } else {
            logger.finer("fill Datasource - datasource is NULL.");
        }
    }
}
