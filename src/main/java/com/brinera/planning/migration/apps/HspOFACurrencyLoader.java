package com.brinera.planning.migration.apps;

import com.brinera.planning.HspLogger;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGetMaxIDSQLGenerator;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLByKeyGenerator;
import com.brinera.planning.sql.HspSQLGenerator;
import com.brinera.planning.utils.HspMessageWriter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Loads the predefined OFA currencies into a planning application.
 */
public class HspOFACurrencyLoader {

	/** planning ODL logger, for tracing */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/** planning application DB connection */
	private Connection con;

	/** SQL APIs */
	private HspSQL hspSQL;

	/** planning SQL queries */
	private Properties sqlQueries;

	/** the log file writer */
	private HspMessageWriter logFileWriter;

	/**
	 * Creates an instance using the given planning application DB connection,
	 * <code>hspSQL</code> SQL APIs and <code>logFileWriter</code> the log file
	 * writer.
	 * 
	 * @param con
	 *            the planning application DB connection
	 * @param hspSQL
	 *            the SQL APIs
	 * @param logFileWriter
	 *            the log file writer (optional and may be <code>null</code>).
	 */
	public HspOFACurrencyLoader(final Connection con, final HspSQL hspSQL,
			final HspMessageWriter logFileWriter) {
		this.con = con;
		this.hspSQL = hspSQL;
		this.logFileWriter = logFileWriter;

		// The query set is built once per instance and is read by every generator this loader
		// creates.
		initSQLQueries();
	}

	/**
	 * Initializes the default set of planning SQL queries
	 * <code>sqlQueries</code>.
	 */
	private void initSQLQueries() {
		this.sqlQueries = new Properties();

		// SQL Server - Load OFA Currencies
		this.sqlQueries
				.put(
						"SQL_CURRENCY_EXISTS",
						"SELECT O.OBJECT_ID FROM HSP_OBJECT O WHERE O.OBJECT_NAME=? AND O.PARENT_ID=? AND O.OBJECT_TYPE=?");

		// The three ADD_OBJECT variants differ only in the current-timestamp expression. The
		// ADD_CURRENCY variants below are identical.
		this.sqlQueries
				.put(
						"SQL_ADD_OBJECT",
						"INSERT INTO HSP_OBJECT (OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,DESCRIPTION,PARENT_ID,OWNER_ID,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,OLD_NAME,SECCLASS_ID,CREATED,MODIFIED,MOVED,GENERATION,REMOVABLE,MODIFIED_BY) VALUES (?,?,?,?,?,?,?,?,?,?,?,GETDATE(),GETDATE(),GETDATE(),?,?,?)");

		this.sqlQueries
				.put(
						"ORA_SQL_ADD_OBJECT",
						"INSERT INTO HSP_OBJECT (OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,DESCRIPTION,PARENT_ID,OWNER_ID,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,OLD_NAME,SECCLASS_ID,CREATED,MODIFIED,MOVED,GENERATION,REMOVABLE,MODIFIED_BY) VALUES (?,?,?,?,?,?,?,?,?,?,?,SYSDATE,SYSDATE,SYSDATE,?,?,?)");

		this.sqlQueries
				.put(
						"DB2_SQL_ADD_OBJECT",
						"INSERT INTO HSP_OBJECT (OBJECT_ID,OBJECT_NAME,OBJECT_TYPE,DESCRIPTION,PARENT_ID,OWNER_ID,POSITION,HAS_CHILDREN,MARKED_FOR_DELETE,OLD_NAME,SECCLASS_ID,CREATED,MODIFIED,MOVED,GENERATION,REMOVABLE,MODIFIED_BY) VALUES (?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP,CURRENT TIMESTAMP,CURRENT TIMESTAMP,?,?,?)");

		this.sqlQueries
				.put("SQL_ADD_OBJ_DESC",
						"INSERT INTO HSP_STRINGS (STRING_SEQ, LANGUAGE, THE_STRING) VALUES(?, ?, ?)");

		this.sqlQueries
				.put("SQL_ADD_CURRENCY",
						"INSERT INTO HSP_CURRENCY (CURRENCY_ID, SYMBOL, SCALE, TRIANGLE_CUR,CURRENCY_TYPE, REPT_CURRENCY,THOUSAND_SEP,DECIMAL_SEP,NEGATIVE_SIGN, NEGATIVE_COLOR) VALUES (?,?,?,?,?,?,?,?,?,?)");

		this.sqlQueries
				.put("ORA_SQL_ADD_CURRENCY",
						"INSERT INTO HSP_CURRENCY (CURRENCY_ID, SYMBOL, SCALE, TRIANGLE_CUR,CURRENCY_TYPE, REPT_CURRENCY,THOUSAND_SEP,DECIMAL_SEP,NEGATIVE_SIGN, NEGATIVE_COLOR) VALUES (?,?,?,?,?,?,?,?,?,?)");

		this.sqlQueries
				.put("DB2_SQL_ADD_CURRENCY",
						"INSERT INTO HSP_CURRENCY (CURRENCY_ID, SYMBOL, SCALE, TRIANGLE_CUR,CURRENCY_TYPE, REPT_CURRENCY,THOUSAND_SEP,DECIMAL_SEP,NEGATIVE_SIGN, NEGATIVE_COLOR) VALUES (?,?,?,?,?,?,?,?,?,?)");

	}

	/**
	 * Writes a log file entry using the given <code>logMsg</code>.
	 * 
	 * @param logMsg
	 *            the log message
	 */
	private void writeLogFile(final String logMsg) {
		// The log file writer is optional; without it, messages go to the ODL logger at finer
		// level.
		if (this.logFileWriter != null) {
			this.logFileWriter.writeMessage(logMsg);
		} else {
			logger.finer(logMsg);
		}
	}

	/**
	 * Loads all predefined OFA currencies that do not yet exist in the
	 * application.
	 * 
	 * @return true on success
	 * @throws Exception
	 *             an unexpected error occurred while loading the currencies
	 * 
	 */
	public boolean loadPredefinedNewOFACurrencies() throws Exception {
		HspTimer timer = new HspTimer();
		timer.startTimer();
		try {
			writeLogFile("OFA Currencies load...start");

			// Each currency that gets added takes the next id after this value; currencies skipped
			// as already present take none.
			long maxId = getMaxId("HSP_OBJECT","OBJECT_ID");

			// Each curncy row gives the code at index 0 (object name and old name), the symbol at
			// index 1 and the description text at index 2.
			for (int i = 0; i < HspSetupProps.curncy.length; i++) {
				String currCode = HspSetupProps.curncy[i][0];
				// The name, parent 7 and type 9 must match what addToHspObject writes, or loaded
				// currencies will not be found and will be inserted again on the next run.
				Vector res = this.hspSQL
						.executeQuery(this
								.generateSQLGenerator("SQL_CURRENCY_EXISTS"),
								new Object[] { currCode, new Integer(7),
										new Integer(9) }, this.con,
								Properties.class);
				// A null or empty result means the code is not yet present under parent 7 with
				// type 9.
				if (res != null && res.size() > 0)
					writeLogFile("[WARNING] Currency with code "
							+ currCode
							+ " will not be loaded into application since it already exists.");
				else {
					this.addCurrency(HspSetupProps.curncy[i], maxId++);
				}
			}// move to next
			writeLogFile("OFA Currencies load...success");
			return true;
		} catch (Exception e) {
			// Inserts made for earlier currencies are not undone here; the error is logged and
			// rethrown to the caller.
			writeLogFile("OFA Currencies load failed with error: "
					+ e.getMessage());
			HspLogger.LogException(e);
			throw e;
		} finally {
			// Runs on success and on failure, so the elapsed time is always logged.
			writeLogFile("OFA Currencies load ended in (ms): "
					+ timer.stopTimer());
		}
	}

	/**
	 * adds the OFA currency to the the planning application.
	 * 
	 * @param addCurr
	 *            the OFA currency details
	 * @param maxId
	 *            the max object id (hsp_object table) of the planning
	 *            application.
	 * @throws Exception
	 *             an unexpected error occurred while adding currency
	 */
	private void addCurrency(final String addCurr[], final long maxId)
			throws Exception {
		this.writeLogFile("...adding Currency...: " + HspUtils.toString(addCurr));
		// The three rows share one id. The object row is written first and the other two reuse its
		// id, so keep this order.
		addToHspObject(addCurr, maxId);
		addToHspStrings(addCurr, maxId);
		addToHspCurrency(addCurr, maxId);
	}

	/**
	 * adds the OFA currency object to hsp_object table.
	 * 
	 * @param addCurr
	 *            the OFA currency details
	 * @param maxId
	 *            the maximum object id (hsp_object table).
	 */
	private void addToHspObject(final String addCurr[], final long maxId)
			throws Exception {
		// There are 14 values for the 14 placeholders. DESCRIPTION gets the same id that
		// addToHspStrings uses as STRING_SEQ, and POSITION also gets the id. The three timestamps
		// come from the SQL text, not from these values.
		Object[] params = { new Long(maxId), addCurr[0], new Integer(9),
				new Long(maxId), new Integer(7), null, new Long(maxId),
				new Integer(0), new Integer(0), addCurr[0], null,
				new Integer(1), null, null };
		this.hspSQL
				.executeUpdate(this.generateSQLGenerator("SQL_ADD_OBJECT"),
						params, this.con);
	}

	/**
	 * adds the OFA currency to hsp_strings table.
	 * 
	 * @param addCurr
	 *            the OFA currency details
	 * @param maxId
	 *            the maximum object id (hsp_object table).
	 */
	private void addToHspStrings(final String addCurr[], final long maxId)
			throws Exception {
		// STRING_SEQ must equal the id stored in HSP_OBJECT.DESCRIPTION so the description text
		// can be found from the object row.
		Object[] params = { new Long(maxId), new Integer(1033), addCurr[2] };
		this.hspSQL.executeUpdate(this.generateSQLGenerator("SQL_ADD_OBJ_DESC"),
				params, this.con);
	}

	/**
	 * adds the OFA currency to hsp_currency table.
	 * 
	 * @param addCurr
	 *            the OFA currency details
	 * @param maxId
	 *            the maximum object id (hsp_object table).
	 */
	private void addToHspCurrency(final String addCurr[], final long maxId)
			throws Exception {
		// There are 10 values for the 10 HSP_CURRENCY columns. The id matches OBJECT_ID and the
		// symbol comes from index 1; the remaining settings are fixed.
		Object[] params = { new Long(maxId), addCurr[1], new Integer(0), null,
				new Integer(1), new Integer(0), new Integer(0), new Integer(0),
				new Integer(0), new Integer(0) };
		this.hspSQL.executeUpdate(this
				.generateSQLGenerator("SQL_ADD_CURRENCY"), params, this.con);
	}

	/**
	 * returns the max id of given <code>colName</code> from given
	 * <code>tabName</code> of the planning application.
	 * 
	 * @param tabName
	 *            the table name of the planning application's app DB
	 * @param colName
	 *            the column name of the planning application's app DB
	 * 
	 * @return the max id from the given table and column of planning
	 *         application's app DB
	 */
	private synchronized int getMaxId(final String tabName,
			final String colName) throws SQLException {
		// A null table or column name is rejected before any query is built.
		HspUtils.verifyArgumentNotNull(tabName, "tabName");
		HspUtils.verifyArgumentNotNull(colName, "colName");

		Vector result;
		Properties props = new Properties();
		props.put("UNIQUE_ID_TABLE_NAME", tabName);
		props.put("UNIQUE_ID_COL_NAME", colName);

		result = this.hspSQL.executeQuery(new HspGetMaxIDSQLGenerator(props),
				this.con, Properties.class);

		// Reads MAX_ID from the first row only. An empty result throws instead of returning a
		// default.
		return ((Number) ((Properties) result.get(0)).get("MAX_ID"))
				.intValue();
	}

	private HspSQLGenerator generateSQLGenerator(String sqlKey) {
		HspUtils.verifyArgumentNotNull(sqlKey, "sqlKey");
		// A new generator is made on each call, using the database type of hspSQL at that moment.
		return new HspSQLByKeyGenerator(this.hspSQL.getDatabaseType(),
				this.sqlQueries, sqlKey);
	}

	/**
	 * HspTimer provides method to calculate the total elapsed (in ms) time of
	 * db block, between startTimer() and stopTimer() methods.
	 */
	private class HspTimer {
		private long startTime;

		private long elapsed;

		private long lastCheckTime;

		/**
		 * start the timer
		 * 
		 * @return the startTime in ms.
		 */
		private long startTimer() {
			// Resetting elapsed lets one timer be restarted for another measurement.
			this.elapsed = 0l;
			this.startTime = System.currentTimeMillis();
			this.lastCheckTime = this.startTime;
			return this.startTime;
		}

		/**
		 * stop the timer
		 * 
		 * @return the total elapsed time in ms. between startTime and stopTime.
		 */
		private long stopTimer() {
			// Stores the total as well, so elapsed() returns it after the timer stops.
			return (this.elapsed = System.currentTimeMillis() - this.startTime);
		}

		private long elapsedTimeSinceLastCheck() {
			long elapsedTime = System.currentTimeMillis() - this.lastCheckTime;
			this.lastCheckTime = System.currentTimeMillis();
			return elapsedTime;
		}

		private long elapsed() {
			return this.elapsed;
		}
	}
}
