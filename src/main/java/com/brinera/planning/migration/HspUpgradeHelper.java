package com.brinera.planning.migration;

import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspAdminJS;
import com.brinera.planning.HspAdminJSImpl;
import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspApplication;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidApplicationVersionException;
import com.brinera.planning.migration.sysdb.HspAbstractSysDBMigrator;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLByKeyGenerator;
import com.brinera.planning.sql.HspSQLGenerator;
import com.brinera.planning.sql.HspSQLImpl;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.JDBCCacheLoader;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Utility class to provide common functionality for application upgrade. Currently this class only does database related
 * upgrade.
 *
 */
public class HspUpgradeHelper {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Determines whether an upgrade is required by inspecting the app. If upgrade is required, an
     * InvalidApplicationVersionException is thrown.
     *
     * @param appName
     *            the app to check
     */
    public static void validateApplicationVersion(String appName) throws InvalidApplicationException {
        // An unknown app name throws InvalidApplicationException. Otherwise the system config is
        // read through a new HspSQL, which is freed on every path, including failures.
        HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName);
        if (appInfo != null) {
            Connection conn = null;
            HspSQL hspSQL = null;
            try {
                hspSQL = getHspSql(appInfo);
                conn = hspSQL.getConnection();
                if (conn == null) {
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }
                HspSystemCfg sysCfg = getSystemCfg(hspSQL, conn);
                validateApplicationVersion(sysCfg.getVersion(), sysCfg.getRelease(), sysCfg.getDBSchemaVer());
            } finally {
                freeHspSQL(hspSQL, conn);
            }
        } else {
            throw new InvalidApplicationException(appName);
        }
    }

    /**
     * Checks the app version against the current JS version
     */
    public static void validateApplicationVersion(int version, int release, int dbSchemaVer)
            throws InvalidApplicationVersionException {

        if (isUpgradeRequired(version, release, dbSchemaVer)) {
            String existingVersion = version + "." + release;
            String expectedVersion = Integer.toString(11) + "."
                    + Integer.toString(123500);

            existingVersion = getDisplayVersionNumber(existingVersion, dbSchemaVer);
            expectedVersion = getDisplayVersionNumber(expectedVersion, 2);
            throw new InvalidApplicationVersionException(existingVersion, expectedVersion);
        }
    }

    private static String getDisplayVersionNumber(String relationalVersion, int dbSchemaVer) {
        String displayVersion = relationalVersion;
        if (relationalVersion.equals("3.4")) {
            displayVersion = "3.3.x";
        } else if (relationalVersion.equals("3.6")) {
            displayVersion = "3.5.1";
        } else if (relationalVersion.equals("4.1")) {
            displayVersion = "4.0.1";
        } else if (relationalVersion.equals("4.2") || relationalVersion.equals("4.3")) {
            displayVersion = "4.1";
        } else if (relationalVersion.equals("4.4")) {
            displayVersion = "4.1.1";
        } else if (relationalVersion.equals("9.3")) {
            displayVersion = "9.3.0";
        } else if (relationalVersion.equals("9.3.1") || relationalVersion.equals("9.31")) {
            displayVersion = "9.3.1";
        } else if (relationalVersion.equals("9.5.0") || relationalVersion.equals("9.50")
                || relationalVersion.equals("9.5")) {
            displayVersion = "11.1.1.0";
        } else if (relationalVersion.equals("11.1.1.1") || relationalVersion.equals("11.111")) {
            displayVersion = "11.1.1.1";
        } else if (relationalVersion.equals("11.1.1.2") || relationalVersion.equals("11.112")) {
            displayVersion = "11.1.1.2";
        } else if (relationalVersion.equals("11.1.1.3") || relationalVersion.equals("11.113")) {
            displayVersion = "11.1.1.3";
        } else if (relationalVersion.equals("11.1.2.0") || relationalVersion.equals("11.120")) {
            displayVersion = "11.1.2.0";
        } else if (relationalVersion.equals("11.1.2.1") || relationalVersion.equals("11.121")) {
            displayVersion = "11.1.2.1";
        } else if (relationalVersion.equals("11.1.2.2") || relationalVersion.equals("11.122")) {
            displayVersion = "11.1.2.2";
        } else if (relationalVersion.equals("11.1.2.3") || relationalVersion.equals("11.123")) {
            displayVersion = "11.1.2.3";
        } else if (relationalVersion.equals("11.1.2.3.400") || relationalVersion.equals("11.123400")) {
            displayVersion = "11.1.2.3.400";
        } else if (relationalVersion.equals("11.1.2.3.500") || relationalVersion.equals("11.123500")) {
            displayVersion = "11.1.2.3.500";
        }

        if (dbSchemaVer > 0) {
            displayVersion = displayVersion + " (" + dbSchemaVer + ")";
        }

        return displayVersion;
    }

    /**
     * Returns whether or not the application in qualifies for an upgrade (based on it's schema version).
     *
     * @param appName
     *            the app to check
     */
    public static boolean isUpgradeRequired(String appName) throws InvalidApplicationException {
        HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName);
        if (appInfo != null) {
            Connection conn = null;
            HspSQL hspSQL = null;
            try {
                hspSQL = getHspSql(appInfo);
                conn = hspSQL.getConnection();
                if (conn == null) {
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }
                return isUpgradeRequired(hspSQL, conn);
            } finally {
                freeHspSQL(hspSQL, conn);
            }
        } else {
            throw new InvalidApplicationException(appName);
        }
    }

    /**
     * Checks if the application qualifies for an upgrade.
     */
    public static boolean isUpgradeRequired(int version, int release, int dbSchemaVer) {
        // Only the exact triple 11 / 123500 / 2 counts as current. Any other value, higher or
        // lower, reports an upgrade as required.
        if (version != 11
                || release != 123500
                || dbSchemaVer != 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether or not an upgrade is required.
     */
    public static boolean isUpgradeRequired(HspSQL hspSQL, Connection conn) {
        HspSystemCfg sC = getSystemCfg(hspSQL, conn);
        return isUpgradeRequired(sC.getVersion(), sC.getRelease(), sC.getDBSchemaVer());
    }

    /**
     * Checks if the app is running calc manager.
     *
     * @param appName
     *            the app to check
     */
    public static boolean isBusinessRuleEngineCalcMgr(String appName) throws Exception {
        HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName);
        if (appInfo != null) {
            Connection conn = null;
            HspSQL hspSQL = null;
            try {
                hspSQL = getHspSql(appInfo);
                conn = hspSQL.getConnection();
                if (conn == null) {
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }
                return isBusinessRuleEngineCalcMgr(hspSQL, conn);
            } finally {
                freeHspSQL(hspSQL, conn);
            }
        }
        throw new InvalidApplicationException(appName);
    }

    /**
     * Actual check against calcMgr
     */
    public static boolean isBusinessRuleEngineCalcMgr(HspSQL hspSQL, Connection conn) throws Exception {
        return getSystemCfg(hspSQL, conn).isCalcEngineCalcManager();
    }

    /**
     * Uses only the first row of the result, and assumes at least one row is returned. A
     * SQLException is wrapped in the unchecked HspRuntimeException.
     */
    private static HspSystemCfg getSystemCfg(HspSQL hspSQL, Connection conn) {
        try {
            Vector vect = hspSQL.executeQuery("SQL_GET_SYSTEMCFG", conn, HspSystemCfg.class);
            return (HspSystemCfg) vect.elementAt(0);
        } catch (SQLException e) {
            throw new HspRuntimeException("MSG_UNKNOWN", e);
        }
    }

    /**
     * Creates a new HspSQLImpl on every call, with a pool of one to two connections built from the
     * app's JDBC settings. Callers pass it to freeHspSQL when done, which shuts it down.
     */
    public static HspSQL getHspSql(HspAppInfo appInfo) {
        HspUtils.verifyArgumentNotNull(appInfo, "appInfo");
        Properties props = new Properties();
        props.setProperty("JDBC_DATABASE_TYPE", appInfo.getJDBCDbType());
        props.setProperty("JDBC_MAX_WAIT_FOR_CONNECTION", String.valueOf(appInfo.getJDBCMaxWait()));
        props.setProperty("JDBC_MAX_CONNECTIONS", String.valueOf(2));
        props.setProperty("JDBC_MIN_CONNECTIONS", String.valueOf(1));
        props.setProperty("JDBC_DRIVER", appInfo.getJDBCDriver());
        props.setProperty("JDBC_URL", appInfo.getJDBCURL());
        props.setProperty("JDBC_USERNAME", (appInfo.getJDBCUsername()));
        props.setProperty("JDBC_PASSWORD", (appInfo.getJDBCPassword()));
        props.setProperty("UNICODE", String.valueOf(appInfo.isUnicode()));
        HspApplication hspApp = new HspApplication(appInfo.getAppName(), appInfo.getJDBCCatalog());
        return new HspSQLImpl(hspApp, props, null);
    }

    /**
     * Accepts a null hspSQL or conn, so it can be called from a finally block after any failed
     * step. The connection is returned before the HspSQL is shut down.
     */
    public static void freeHspSQL(HspSQL hspSQL, Connection conn) {
        if (hspSQL != null && conn != null) {
            hspSQL.releaseConnection(conn);
        }
        if (hspSQL != null) {
            hspSQL.shutDown();
        }
    }

    /**
     * Upgrades the application if it is required and possible.
     *
     * @param appName
     */
    public static void upgradeAppIfNeeded(String appName) throws InvalidApplicationException {
        // Only an InvalidApplicationVersionException starts an upgrade. An up-to-date app returns
        // at once, and an unknown app propagates InvalidApplicationException.
        try {
            validateApplicationVersion(appName);
        } catch (InvalidApplicationVersionException e) {
            logger.info("HSP-51001", appName, e.getArgs().get("EXISTING_VERSION"), e
                    .getArgs().get("EXPECTED_VERSION"));
            if (isUpgradeInProgress(appName)) {
                // we don't wait for an upgrade that is already in progress -
                // we simply fail.
                logger.info("HSP-51005", appName);
                throw new HspRuntimeException("MSG_APP_MIG_IN_PROGRESS_BY_OTHER");
            }
            getUpgradeLock(appName);
            try {
                HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
                HspAdminJS hspAdminJS = new HspAdminJSImpl(hspJSHome.getSecurityAPI());
                CSSUserIF proxyUser = getTrustedUser();
                logger.info("HSP-51002", appName);
                hspAdminJS.doMigration(HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName), proxyUser.getToken());
                logger.info("HSP-51003", appName, e.getArgs().get("EXPECTED_VERSION"));
            } catch (Exception ex) {
                String logFileName = HspAdminJSImpl.getLogFileName(appName);
                logger.info("HSP-51004", appName, ex.getLocalizedMessage(), HspUtils.nullToEmpty(logFileName));
                Properties props = new Properties();
                props.setProperty("LOG_FILE_NAME", HspUtils.nullToEmpty(logFileName));
                throw new HspRuntimeException("MSG_APP_MIG_FAIL", props);
            } finally {
                // Runs after both success and failure, so a failed migration still deletes the
                // lock row.
                releaseUpgradeLock(appName);
            }
        }
    }

    /**
     * The migration runs with the CSS trusted user's token. Any other security provider throws
     * IllegalStateException.
     */
    private static CSSUserIF getTrustedUser() throws Exception {
        HspJSHome jsHome = HspJSHomeImpl.getStaticHome(false);
        HspRemoteSecurityAPI securityAPI = jsHome.getSecurityAPI();
        if (!(securityAPI instanceof HspCSS))
            throw new IllegalStateException("User provisioning requires CSS as the security provider.");

        HspCSS hspCSS = (HspCSS) securityAPI;
        return hspCSS.getCSSTrustedUser();

    }

    /**
     * Checks if an application is currently being upgraded. This method simply checks if someone else has the lock.
     * Note that this method has a race condition in that getUpgradeLock must be called shortly after this method's call.
     * Otherwise someone else may have obtained the lock allowing all processes to execute the upgrade.
     *
     * @param appName
     *            the application
     * @return true if an upgrade is in progress. False otherwise.
     * @throws InvalidApplicationException
     */
    public static boolean isUpgradeInProgress(String appName) throws InvalidApplicationException {
        HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName);
        if (appInfo != null) {
            Connection conn = null;
            HspSQL hspSQL = null;
            try {
                hspSQL = getHspSql(appInfo);
                // No connection is opened here, so conn stays null and freeHspSQL only shuts the
                // HspSQL down.
                return isUpgradeInProgress(hspSQL);
            } finally {
                freeHspSQL(hspSQL, conn);
            }
        } else {
            throw new InvalidApplicationException(appName);
        }
    }

    /**
     * The query parameter "1" is the same object id that getUpgradeLock inserts. Any failure while
     * loading locks is logged and read as no upgrade in progress.
     */
    private static boolean isUpgradeInProgress(HspSQL hspSQL) {
        try {
            String[] params = new String[1];
            params[0] = Integer.toString(1);
            Vector<HspLock> locks = new JDBCCacheLoader<HspLock>(HspLock.class, "SQL_GET_OBJECT_LOCK_ON_OBJECT_FOR_UPGRADE",
                    params, hspSQL).loadObjects();
            if (locks != null && locks.size() > 0) {
                // the upgrade holds its lock with session id -1; a lock with any other
                // session id does not count as an upgrade in progress.
                for (HspLock lck : locks) {
                    if (lck.getSessionId() == -1) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            logger.fine(e);
            return false;
        }
    }

    /**
     * Adds a lock on the upgrade item to ensure that two processes aren't doing an upgrade at the same time.
     *
     * @throws InvalidApplicationException
     */
    private static void getUpgradeLock(String appName) throws InvalidApplicationException {
        // Inserts a row for object 1 with session id -1, the marker isUpgradeInProgress looks for.
        // A SQLException is logged at fine level and rethrown wrapped in HspRuntimeException.
        HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName);
        if (appInfo != null) {
            Connection conn = null;
            HspSQL hspSQL = null;
            try {
                hspSQL = getHspSql(appInfo);
                conn = hspSQL.getConnection();
                if (conn == null) {
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }

                // Add serverId to the insert lock.
                if (HspAbstractSysDBMigrator.doesTableColumnExist(conn.getMetaData(), "HSP_LOCK", "SERVER_ID", hspSQL
                        .getDatabaseType())) {

                    // Use the query which has server-id.
                    Object[] params = { new Integer(1),
                            new Integer(-1), null,
                            new Integer(HspUtils.getServerId()) };
                    hspSQL.executeUpdate("SQL_ADD_OBJECT_LOCK", params, conn);
                } else {
                    // Use the old query which doesn't have server id, under a temporary key.
                    Object[] params = { new Integer(1),
                            new Integer(-1), null };
                    hspSQL.executeUpdate(generateSQLGenerator(hspSQL,
                            "INSERT INTO HSP_LOCK (OBJECT_ID, SESSION_ID, USER_ID) VALUES(?, ?, ?)"), params, conn);
                }
                // commit the transaction. We only want the lock to be obtained. Nothing else
                // should go along.
                conn.commit();
            } catch (SQLException e) {
                logger.fine(e);
                throw new HspRuntimeException("MSG_UNKNOWN", e);
            } finally {
                freeHspSQL(hspSQL, conn);
            }
        } else {
            throw new InvalidApplicationException(appName);
        }
    }

    /**
     * Releases the upgrade lock on the system application once it is completed.
     *
     * @param appName
     * @throws InvalidApplicationException
     */
    private static void releaseUpgradeLock(String appName) throws InvalidApplicationException {
        // Deletes the row for object 1 and session id -1. A SQLException is logged at fine level
        // and not rethrown.
        HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(appName);
        if (appInfo != null) {
            Connection conn = null;
            HspSQL hspSQL = null;
            try {
                hspSQL = getHspSql(appInfo);
                conn = hspSQL.getConnection();
                if (conn == null) {
                    throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
                }

                // Add serverId to the delete lock.
                if (HspAbstractSysDBMigrator.doesTableColumnExist(conn.getMetaData(), "HSP_LOCK", "SERVER_ID", hspSQL
                        .getDatabaseType())) {

                    // Use the query which has server-id.
                    Object[] params = { new Integer(1),
                            new Integer(-1),
                            new Integer(HspUtils.getServerId()) };

                    hspSQL.executeUpdate("SQL_DELETE_OBJECT_LOCK", params, conn);
                } else {
                    // Use the old query which doesn't have server id, under a temporary key.
                    Object[] params = { new Integer(1),
                            new Integer(-1) };
                    hspSQL.executeUpdate(
                            generateSQLGenerator(hspSQL, "DELETE FROM HSP_LOCK WHERE OBJECT_ID = ? AND SESSION_ID = ?"),
                            params, conn);
                }
                // commit the transaction. We only want the lock to be released. Nothing else
                // should go along.
                conn.commit();
            } catch (SQLException e) {
                logger.fine(e);
            } finally {
                freeHspSQL(hspSQL, conn);
            }
        } else {
            throw new InvalidApplicationException(appName);
        }

    }

    /**
     * Registers one literal statement under "SQL_TEMP_KEY", so executeUpdate can run it the same
     * way as a named query for the connection's database type.
     */
    private static HspSQLGenerator generateSQLGenerator(HspSQL hspSQL, String sqlQuery) {

        HspUtils.verifyArgumentNotNull(hspSQL, "hspSQL");
        HspUtils.verifyArgumentNotNull(sqlQuery, "sqlQuery");
        Properties sqlQueries = new Properties();
        sqlQueries.put("SQL_TEMP_KEY", sqlQuery);
        HspSQLGenerator sqlG = new HspSQLByKeyGenerator(hspSQL.getDatabaseType(), sqlQueries, "SQL_TEMP_KEY");
        return sqlG;
    }

}
