/*
 * Builds the data load tables and views of an existing planning application straight in its
 * relational database. createDataLoadSchema finds the application's data source and opens a JDBC
 * connection. It picks a properties file of SQL statements by the Unicode and multi-currency
 * settings, then runs three steps in order on that one connection: deleteSchema drops the objects
 * that already exist, createSchema runs the table statements as one batch, and createView runs the
 * view statements one at a time. Each step reads numbered keys, prefixed by the uppercased
 * database type SQL, ORA or DB2, up to a count key. View text passes through translateView, which
 * swaps English member names in Point-of-View literals for names in the locale's language.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspSetupSQLImpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class HspCreateModuleDataLoadSchema {

	HspODLLogger logger = HspODLLogger.getLogger();

	private HspJSHome jsHome = null;

	private HspJS hspJs = null;

	public HyperionPlanningBean planning;

	private static final String DROP_TABLE_QUERY_KEY = "DROP TABLE";

	private static final String DROP_VIEW_QUERY_KEY = "DROP VIEW";

	public HspCreateModuleDataLoadSchema(HyperionPlanningBean planning) {

		this.planning = planning;
		// hspJs and jsHome are read once here; getDataSource uses both to match the current
		// application name to its data source id.
		hspJs = planning.getHspJS();
		jsHome = planning.getHspJSHome();

	}

	/**
	 * Drops whatever data load tables and views already exist, then creates the tables, then the
	 * views. Returns false when an exception reaches this method, for example a null connection,
	 * or when the tables or views are not created, for example for a non-Unicode application.
	 */
	public boolean createDataLoadSchema() {
		Connection con = null;
		Properties sqlProps = null;
		String failedQuery = null;

		try {
			// create SQL connection for existing application
			HspDataSource dataSource = getDataSource();
			HspSetupSQLImpl hsql = new HspSetupSQLImpl();
			String rDriver = dataSource.getRdbDriver();
			String rUrl = dataSource.getRdbServerUrl();
			String rUser = dataSource.getRdbUser();
			String rPwd = dataSource.getRdbPassword();
			String rDBName = dataSource.getRdbCatalogName();
			String rDBType = dataSource.getRdbType();
			dataSource.getEssServer();
			dataSource.getEssUser();
			dataSource.getEssPassword();
			boolean isUnicodeApp = dataSource.isUnicode();
			con = hsql.getConnection(rDriver, rUrl, rUser, rPwd, rDBName, rDBType);
			if (con == null) {
				logger.fine("Connection to the datasource is null. Exiting...");
				throw new HspRuntimeException("MSG_NO_SQL");
			}

			// For a non-Unicode application sqlProps is null, so the getProperty calls in each
			// step throw; the steps catch that and return false, which ends the run here.
			sqlProps = loadProperties(isUnicodeApp);
			// The result of the drop step is ignored, so a failed drop still lets creation be
			// tried, and a failure there returns false.
			deleteSchema(con, sqlProps, rDBType, true);
			// The || short-circuits, so views are only attempted after the table batch has
			// succeeded.
			if (!createSchema(con, sqlProps, rDBType) || !createView(con, sqlProps, rDBType)) {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.finer(e);
			return false;
		} finally {
			// The connection is closed only here; the step methods close just their own
			// statements.
			if (con != null) {
				try {
					con.close();
				} catch (SQLException ex) {
					logger.finer(ex);
				}
			}
		}
		return true;
	}

	/*
	 * Method to load properties from property file
	 */
	public Properties loadProperties(boolean isUnicode) throws Exception {
		Properties appProps = null;
		if (isUnicode) {
			// The multi-currency flag of the logged-in application picks the _MC or _SC variant of
			// the statement file.
			if (planning.isMultiCurrency()) {
				appProps = HspUtils.loadProperties("Hsp_PFP_CreateDataLoadSchema_U_MC.properties");
			} else {
				appProps = HspUtils.loadProperties("Hsp_PFP_CreateDataLoadSchema_U_SC.properties");
			}
		}
		return appProps;
	}

	/**********************************************************************************************
	 * createSchema - creates the required schema
	 * @param con Connection
	 * @param crapp Properties to be used
	 * @param rDBType String
	 * @return boolean
	 **********************************************************************************************/
	public boolean createSchema(Connection con, Properties crapp, String rDBType) {
		if (logger.isLogFinestEnabled()) {
			logger.entering();
		}
		Statement st = null;
		String qstr = null;
		int cnt = 0;
		String sqlkey = null;
		String rdb = rDBType.toUpperCase(Locale.ENGLISH);
		try {

			st = con.createStatement();
			if (rdb.equals("SQL")) {
				// A missing count key makes parseInt throw, which is caught below as a false
				// result; keys from 1 to cnt that are absent are skipped, so the numbering may
				// have gaps.
				cnt = Integer.parseInt(crapp.getProperty("SQL_CREATE_COUNT"));
				sqlkey = "SQL_CREATE_";

				for (int i = 1; i <= cnt; i++) {
					qstr = crapp.getProperty(sqlkey + i);
					if (qstr != null) {
						st.addBatch(qstr);
					}
				}
			} else if (rdb.equals("ORA")) {
				cnt = Integer.parseInt(crapp.getProperty("ORA_CREATE_COUNT"));
				sqlkey = "ORA_CREATE_";

				for (int i = 1; i <= cnt; i++) {
					qstr = crapp.getProperty(sqlkey + i);
					if (qstr != null) {
						st.addBatch(qstr);
					}
				}
			} else if (rdb.equals("DB2")) {
				cnt = Integer.parseInt(crapp.getProperty("DB2_CREATE_COUNT"));
				sqlkey = "DB2_CREATE_";

				for (int i = 1; i <= cnt; i++) {
					qstr = crapp.getProperty(sqlkey + i);
					if (qstr != null) {
						st.addBatch(qstr);
					}
				}
			}
			// All table statements run in one batch and are committed together; any failure in the
			// batch returns false.
			st.executeBatch();
			con.commit();
			return true;

		} catch (Exception ce) {
			logger.finer("createSchema ", ce);
			return false;
		} finally {

			if (con != null) {
				try {
					st.close();
					if (logger.isLogFinestEnabled()) {
						logger.exiting();
					}
				} catch (Exception ex) {
					logger.throwing(ex);
					logger.finer("createSchema " + ex);
				}
			}

		}

	}

	public boolean createView(Connection con, Properties crapp, String rDBType) {
		if (logger.isLogFinestEnabled()) {
			logger.entering();
		}
		Statement st = null;
		String qstr = null;
		int cnt = 0;
		String sqlkey = null;
		String rdb = rDBType.toUpperCase(Locale.ENGLISH);

		try {

			st = con.createStatement();
			if (rdb.equals("SQL")) {
				// The count key is SQL_CREATEVIEW_COUNT, with no underscore between CREATE and
				// VIEW, while the statements use SQL_CREATE_VIEW_n; ORA and DB2 follow the same
				// pattern.
				cnt = Integer.parseInt(crapp.getProperty("SQL_CREATEVIEW_COUNT"));
				sqlkey = "SQL_CREATE_VIEW_";

				for (int i = 1; i <= cnt; i++) {
					qstr = crapp.getProperty(sqlkey + i);
					if (qstr != null) {
						// Each view runs on its own after translation; the first failure stops the
						// loop and returns false, and views already created are not dropped here.
						st.execute(translateView(qstr));
					}
				}
			} else if (rdb.equals("ORA")) {
				cnt = Integer.parseInt(crapp.getProperty("ORA_CREATEVIEW_COUNT"));
				sqlkey = "ORA_CREATE_VIEW_";

				for (int i = 1; i <= cnt; i++) {
					qstr = crapp.getProperty(sqlkey + i);
					if (qstr != null) {
						st.execute(translateView(qstr));
					}
				}
			} else if (rdb.equals("DB2")) {
				cnt = Integer.parseInt(crapp.getProperty("DB2_CREATEVIEW_COUNT"));
				sqlkey = "DB2_CREATE_VIEW_";

				for (int i = 1; i <= cnt; i++) {
					qstr = crapp.getProperty(sqlkey + i);
					if (qstr != null) {
						st.execute(translateView(qstr));
					}
				}
			}
			con.commit();
			return true;

		} catch (Exception ce) {
			logger.finer("createSchema ", ce);

			return false;
		} finally {

			if (con != null) {
				try {
					st.close();
					if (logger.isLogFinestEnabled()) {
						logger.exiting();
					}
				} catch (Exception ex) {
					logger.throwing(ex);
					logger.finer("createSchema ", ex);
				}
			}

		}
	}

	public String translateView(String view) {

		String localeStr = setLocaleStr(planning);
		// An empty or English language code needs no translation, so the text is returned as is.
		if (localeStr.equals("") || localeStr.equals("en")) {
			return view;
		}

		// The text is reversed so that a forward search from a reversed Point-of-View finds the
		// quoted literal just before it in the original; for 'Actual,Final' Point-of-View the
		// reversed text holds weiV-fo-tnioP 'laniF,lautcA', and the next two quotes bound
		// laniF,lautcA.
		String viewReverse = new StringBuffer(view).reverse().toString();
		String povReverse = new StringBuffer("Point-of-View").reverse().toString();

		Properties prop_English = new Properties();
		Properties prop_Lang = new Properties();
		Properties prop_English_Reverse = new Properties();

		try {
			prop_English = HspUtils.loadProperties("PP_memberNames_en.properties");
			prop_Lang = HspUtils.loadProperties("PP_memberNames_" + localeStr + ".properties");

			// The English map is inverted to name-to-key, so a member name from the view leads to
			// its key and then to the localized name in prop_Lang; if either load fails the
			// inverted map stays empty and every member is kept.
			for (Enumeration keys1 = prop_English.keys(); keys1.hasMoreElements();) {

				Object key = keys1.nextElement();
				String value = (String) prop_English.get(key);
				prop_English_Reverse.put(value, key);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Get Index of point-of-view
		int startIndex = viewReverse.indexOf(povReverse);
		// Check if substring is present
		while (startIndex != -1) {
			// From the match, the first quote ahead is the literal's closing quote in the
			// original, and the next one is its opening quote.
			startIndex = viewReverse.indexOf("'", startIndex);
			int endIndex = viewReverse.indexOf("'", startIndex + 1);
			String targetString = viewReverse.substring(startIndex + 1, endIndex);
			// a quoted value that is only a separator holds no members; skip past it
			if (targetString.equals(",")) {
				startIndex = endIndex + 1;
				continue;
			}
			// split drops trailing empty strings and the empty branch below drops inner ones, so a
			// literal such as A,,B is rewritten as A,B.
			String[] fixedPovArray = targetString.split(",");

			String translatedFixedPov = "";
			for (int i = 0; i < fixedPovArray.length; i++) {
				if (fixedPovArray[i] == null || fixedPovArray[i].equals("")) {

				} else {
					try {
						// Each piece is reversed back to normal reading order before lookup; a
						// name with no key, or a key with no localized entry, is kept unchanged.
						String memberPov = new StringBuffer(fixedPovArray[i]).reverse().toString();
						String memberPovId = (String) prop_English_Reverse.get(memberPov);
						String translatedMemberPov = "";
						if (memberPovId != null) {
							translatedMemberPov = (String) prop_Lang.get(memberPovId);
							if (translatedMemberPov == null) {
								translatedMemberPov = memberPov;
							}
						} else {
							translatedMemberPov = memberPov;
						}
						// The result is reversed again and joined with commas, so after the final
						// reversal the members keep their original order.
						String translatedMemberPovRev = new StringBuffer(translatedMemberPov).reverse().toString();
						translatedFixedPov = translatedFixedPov + (translatedFixedPov.equals("") ? "" : ",") + translatedMemberPovRev;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// Only the literal's content between its quotes is replaced; endIndex is then moved to
			// the opening quote, so the next search for Point-of-View starts beyond this literal,
			// further back in the original.
			viewReverse = viewReverse.substring(0, startIndex + 1) + translatedFixedPov + viewReverse.substring(endIndex);
			endIndex = startIndex + 1 + translatedFixedPov.length();
			startIndex = viewReverse.indexOf(povReverse, endIndex);

		}

		return new StringBuffer(viewReverse).reverse().toString();
	}

	private String setLocaleStr(HyperionPlanningBean planning) {
		String localeStr = "";
		// The JVM default locale decides the language; the user's locale matters only for Turkish,
		// which is chosen when the user is Turkish and the default is not.
		Locale locale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		localeStr = locale.getLanguage();
		if ("tr".equalsIgnoreCase(userLocale.getLanguage()) && !(locale.getLanguage().equalsIgnoreCase(userLocale.getLanguage()))) {
			localeStr = "tr";
		} else if ("zh".equalsIgnoreCase(locale.getLanguage())) {
			// Chinese keeps the default locale's country in the code, while Portuguese always maps
			// to pt_BR.
			localeStr = "zh_" + locale.getCountry();
		} else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "pt_BR";
		} else if ("de".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "de";
		} else if ("ar".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "ar";
		} else if ("en".equalsIgnoreCase(locale.getLanguage())) {
		} else {
			// Any other language keeps its bare code, and English, through the empty branch, keeps
			// the en already set.
			localeStr = "" + locale.getLanguage();
		}
		return localeStr;
	}

	/**********************************************************************************************
	 * deleteSchema - Drops the data load tables and views that already exist.
	 * @param con Connection
	 * @param crapp Properties to be used
	 * @param rDBType String
	 * @param logIfFound True to log a warning for each existing table that is dropped
	 * @return boolean
	 **********************************************************************************************/
	public boolean deleteSchema(Connection con, Properties crapp, String rDBType, boolean logIfFound) {
		if (logger.isLogFinestEnabled()) {
			logger.entering();
		}

		Statement st = null;
		String qstr = null;

		try {
			st = con.createStatement();
			// An unrecognized type leaves cnt at zero, so nothing is dropped and true is returned.
			String rdb = rDBType.toUpperCase(java.util.Locale.ENGLISH);
			String sqlkey1 = null;
			int cnt = 0;

			if (rdb.equals("SQL")) {
				cnt = Integer.parseInt(crapp.getProperty("SQL_DROP_COUNT"));
				sqlkey1 = "SQL_DROP_";

			} else if (rdb.equals("ORA")) {
				cnt = Integer.parseInt(crapp.getProperty("ORA_DROP_COUNT"));
				sqlkey1 = "ORA_DROP_";
			} else if (rdb.equals("DB2")) {
				cnt = Integer.parseInt(crapp.getProperty("DB2_DROP_COUNT"));
				sqlkey1 = "DB2_DROP_";
			}

			// Each drop runs in its own try, so one failing statement does not stop the rest; only
			// statements whose target exists are run, so a fresh database logs no warnings.
			for (int i = 1; i <= cnt; i++) {
				try {
					qstr = crapp.getProperty(sqlkey1 + i);
					// The name is extracted before the null check, so a null entry, or a query
					// that is neither DROP TABLE nor DROP VIEW and so yields a null name, throws
					// and lands in the catch below.
					String tableTobeDropped = getTableNameFromDropTableQuery(qstr);
					if (qstr != null && doesTableExist(con.getMetaData(), tableTobeDropped, rdb)) {
						st.execute(qstr);
						if (logIfFound) {
							logger.fine("Unexpected database table found - {0} ...dropped.", tableTobeDropped);
							logger.warn("HSP-04031", tableTobeDropped);
						}
					}
				} catch (Exception ee) {
					// failures here are not fatal; log at fine level only and continue
					logger.fine("An error occurred executing drop table SQL query: {0}", ee, qstr);
				}
			}

			con.commit();
			if (logger.isLogFinestEnabled()) {
				logger.exiting();
			}
			return true;
		} catch (Exception ce) {
			logger.finer(" deleteSchema, Error:", ce);
			logger.throwing(ce);
			return false;
		} finally {
			if (st != null) {
				try {
					st.close();
					if (logger.isLogFinestEnabled()) {
						logger.exiting();
					}
				} catch (Exception ex) {
					logger.finer("deleteSchema   ", ex);
					logger.throwing(ex);
				}
			}
		}
	}

	private String getTableNameFromDropTableQuery(String dropTableQuery) {
		HspUtils.verifyArgumentNotNull(dropTableQuery, "dropTableQuery");
		dropTableQuery = dropTableQuery.toUpperCase().trim();
		if (dropTableQuery.length() > DROP_TABLE_QUERY_KEY.length() && dropTableQuery.startsWith(DROP_TABLE_QUERY_KEY)) {
			// The search for a space starts one past the keyword, skipping the space after TABLE;
			// for DROP TABLE FOO CASCADE endIndex is 14 and the name is FOO, while drop table foo
			// has no later space and also gives FOO.
			int endIndex = dropTableQuery.indexOf(" ", DROP_TABLE_QUERY_KEY.length() + 1);
			if (endIndex == -1) {
				return dropTableQuery.substring(DROP_TABLE_QUERY_KEY.length()).trim();
			}
			else {
				return dropTableQuery.substring(DROP_TABLE_QUERY_KEY.length(), endIndex).trim();
			}
		} else if (dropTableQuery.length() > DROP_VIEW_QUERY_KEY.length() && dropTableQuery.startsWith(DROP_VIEW_QUERY_KEY)) {
			// For views the whole remainder after DROP VIEW is taken as the name, so drop view
			// abc_v gives ABC_V.
			return dropTableQuery.substring(DROP_VIEW_QUERY_KEY.length()).trim();
		}
		else {
			logger.fine("Could not extract tableName from drop table query: {0}", dropTableQuery);
			return null;
		}
	}

	/**
	 * checks if the tableName exists in the db
	 * @param dbMetaData DBMetaData of the database
	 * @param tableName String name of the table
	 * @param dbType String type of the database, ORA, SQL, DB2
	 * @return true if table exists, false otherwise
	 * @throws SQLException on failure
	 */
	private boolean doesTableExist(DatabaseMetaData dbMetaData, String tableName, String dbType) throws SQLException {
		boolean found = false;
		ResultSet rs = null;
		try {
			// Look up the table or view - null catalog, schema from getSchemaName
			if (tableName.endsWith("_V")) {
				rs = dbMetaData.getTables(null, getSchemaName(dbMetaData, dbType), tableName, new String[] { "VIEW" });
			} else {
				rs = dbMetaData.getTables(null, getSchemaName(dbMetaData, dbType), tableName, new String[] { "TABLE" });
			}

			if (rs != null) {
				// A single matching row is enough to count as found.
				found = rs.next();
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		// For DB2, fall back to checking the column metadata of the table
		if (!found && "DB2".equalsIgnoreCase(dbType)) {
			try {
				// The % column pattern matches any column, so any object of that name with columns
				// counts, whatever its type.
				rs = dbMetaData.getColumns(null, getSchemaName(dbMetaData, dbType), tableName, "%");
				if (rs != null) {
					found = rs.next();
				}
			} finally {
				if (rs != null) {
					rs.close();
				}
			}
		}
		return found;
	}

	/**
	 * Returns the schema name based on the database type
	 * @param dbMetaData DBMetaData of the database
	 * @param dbType String type of the database, ORA, SQL, DB2
	 * @return String schema name
	 */
	private String getSchemaName(DatabaseMetaData dbMetaData, String dbType) throws SQLException {
		// Only Oracle narrows the lookup to the connection's schema (the user's on Oracle); null
		// leaves the schema unfiltered. The check is case sensitive, and callers pass the uppercased type.
		if ("ORA".equals(dbType)) {
			return dbMetaData.getConnection().getSchema();
		}
		else {
			return null;
		}
	}

	private boolean isPFPApp() {
		return planning.isProjectEnabled();
	}// End of method isPFPApp

	/**
	 * @return Returns the ds.
	 */
	public HspDataSource getDataSource() throws InvalidApplicationException {
		HspDataSource ds = null;
		int dataSourceId = -1;
		Vector<HspApplicationEntry> appEntries = jsHome.getApplicationEntries();
		// Every entry is checked and the last one whose application name matches wins; if none
		// matches, -1 is passed to getDecryptedDataSource.
		for (HspApplicationEntry appEntry : appEntries) {
			if (hspJs.getAppName().equals(jsHome.getAppNameFromAppId(appEntry.getAppId()))) {
				dataSourceId = appEntry.getDatasourceId();
			}
		}

		ds = jsHome.getDecryptedDataSource(dataSourceId);
		return ds;
	}

}
