package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLByKeyGenerator;
import com.brinera.planning.sql.HspSQLGenerator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This is the planning abstract sysdb migrator. The derived sysdb migrator must
 * implement the 'doMigrate' method.
 * 
 **/
public abstract class HspAbstractSysDBMigrator {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static final String TBL_NAME__HSPSYS_DATASOURCE = "HSPSYS_DATASOURCE";

	public static final String TBL_NAME__HSPSYS_PROPERTIES = "HSPSYS_PROPERTIES";

	private final HspJSHome hspJSHome;

	private final Properties sqlQueries;

	public HspAbstractSysDBMigrator(final HspJSHome hspJSHome) {
		this.hspJSHome = hspJSHome;

		this.sqlQueries = new Properties();
		// This runs from the base constructor, before the subclass fields are set. An override
		// must not read its own instance fields.
		this.initSQLQueries(this.sqlQueries);
	}

	/**
	 * Performs migration activity on Planning System DB.
	 */
	public void doMigrate() throws Exception {
		HspSQL hspSQL = null;
		Connection sysCon = null;
		try {
			// Requires the home to be an HspJSHomeImpl; any other type fails with a
			// ClassCastException.
			hspSQL = ((HspJSHomeImpl) this.hspJSHome)
					.getSystemDBSQLInstance();
			sysCon = hspSQL.getConnection();

			this.doMigrate(hspSQL, sysCon);
		} catch (Exception e) {
			HspLogger.LogException(e);
			throw e;
		} finally {
			// The connection is handed back even when migration fails, but only if the SQL
			// instance was obtained.
			if (hspSQL != null)
				hspSQL.releaseConnection(sysCon);
		}
	}

	/**
	 * Derived class implements it to do migration activity on Planning System DB.
	 */
	abstract protected void doMigrate(HspSQL hspSQL, Connection sysCon) throws Exception;

	/**
	 * derived class, if required, overrides this method to add SQL queries.
	 * @param sqlQueries
	 */
	protected void initSQLQueries(final Properties sqlQueries) {
		// optional. no sql queries is by default.
	}
	
	protected final HspJSHome getHspJSHome() {
		return this.hspJSHome;
	}

	/**
	 * Checks and returns true if given <code>tableName</code> exists in the
	 * given <code>dbMetaData</code>; otherwise returns false.
	 * 
	 * @param dbMetaData
	 *            the DB Metadata
	 * @param tableName
	 *            the table name
	 * @param dbType
	 *            the DB type
	 * 
	 * @return the true if given table exists in the given DB Metadata;
	 *         otherwise returns false.
	 */
	public static boolean doesTableExist(final DatabaseMetaData dbMetaData,
			final String tableName, final String dbType) throws SQLException {
		boolean found = false;
		ResultSet rs = null;
		try {
			// On Oracle the search is limited to the connection's schema, the user's own. For other types a
			// null schema means no schema filter. Table names are JDBC patterns, so "_" matches
			// any single character.
			rs = dbMetaData.getTables(null, getSchemaName(dbMetaData, dbType),
					tableName, new String[] { "TABLE" });
			if (rs != null)
				found = rs.next();
		} finally {
			if (rs != null)
				rs.close();
		}

		// For DB2, when getTables finds nothing, the table counts as present if any of its columns
		// can be listed.
		if (!found && "DB2".equalsIgnoreCase(dbType)) {
			try {
				rs = dbMetaData.getColumns(null, getSchemaName(dbMetaData,
						dbType), tableName, "%");
				if (rs != null)
					found = rs.next();
			} finally {
				if (rs != null)
					rs.close();
			}
		}
		return found;
	}

	/**
	 * Checks and returns true if given <code>colName</code> column name exists
	 * in the given <code>dbMetaData</code>; otherwise returns false.
	 * 
	 * @param dbMetaData
	 *            the DB Metadata
	 * @param colName
	 *            the column name
	 * @param tableName
	 *            the table name
	 * @param dbType
	 *            the DB type
	 * 
	 * @return the true if given column exists in the given DB Metadata;
	 *         otherwise returns false.
	 */
	public static boolean doesTableColumnExist(
			final DatabaseMetaData dbMetaData, final String colName,
			final String tableName, final String dbType) throws SQLException {
		boolean found = false;
		ResultSet rs = null;
		try {
			// colName is also a pattern, so a match on "%" or "_" can report a column that is not
			// named exactly.
			rs = dbMetaData.getColumns(null, getSchemaName(dbMetaData, dbType),
					tableName, colName);
			if (rs != null)
				found = rs.next();
		} finally {
			if (rs != null)
				rs.close();
		}
		return found;
	}

	public static String getSchemaName(final DatabaseMetaData dbMetaData,
			final String dbType) throws SQLException {
		if ("ORA".equalsIgnoreCase(dbType))
			return dbMetaData.getConnection().getSchema();
		else
			return null;
	}

	public static void logMessage(final String message) {
		// Messages are dropped when null or when fine logging is off.
		if (message != null && logger.isLogFineEnabled())
			logger.fine(message);
	}

	public HspSQLGenerator generateSQLGenerator(final HspSQL hspSQL,
			final String sqlKey) {
		HspUtils.verifyArgumentNotNull(sqlKey, "sqlKey");
		// Uses this migrator's own query set, filled by initSQLQueries.
		return new HspSQLByKeyGenerator(hspSQL.getDatabaseType(),
				this.sqlQueries, sqlKey);
	}

}
