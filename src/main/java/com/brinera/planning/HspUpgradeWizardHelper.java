/*
 * Reads one row of the data source wizard's post, where each field is named by a constant plus '_'
 * and a row count, decodes the posted passwords, and tests or saves the resulting connection
 * settings. doCheckDBConnection and doCheckEssbaseConnection test a single row's relational or
 * Essbase login. doUpdateDataSource builds an HspDataSource from the post through
 * getLoadedDataSource, overlays its connection fields on the stored data source of the same name,
 * and saves it only after both connection tests pass. Failures reach the page through session
 * attributes such as isError, message, tempDS and save_ds_error rather than through thrown
 * exceptions.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Server side helper for the data source wizard.
 */
public class HspUpgradeWizardHelper implements HspUpgradeWizardConstants {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	/**
	 * Returns true only if a JDBC connection can be opened with the posted row's settings.
	 * Parameter names carry the row suffix: with count 2 the server is read from ds_rdbserver_2,
	 * since '_' is a char appended to the string. When the custom flag is "false" in any case,
	 * type, server, port and database must be non-empty and build the URL; otherwise rdbUrl stays
	 * null and the posted custom URL is used. Any exception thrown here is logged, stored in the
	 * session as isError and message, and yields false.
	 */
	public boolean doCheckDBConnection(HttpServletRequest request,
			HttpServletResponse response, String baseurl, HttpSession session,
			String divId, HspDataSource ds, HspBaseMsgs HspMsgs, int count)
			throws IOException {
		try {

			String dataBaseType = request
					.getParameter(DATABASE_TYPE + '_' + count);
			String databaseName = request
					.getParameter(TXT_RDB_DATABASE + '_' + count);
			String rdbServer = request
					.getParameter(TXT_RDB_SERVER + '_' + count);
			String rdbPort = request.getParameter(TXT_RDB_PORT + '_'
					+ count);

			String customCheck = request.getParameter(CHK_RDB_CUSTOM
					+ '_' + count);
			String rdbUrl = null;

			if (customCheck != null && customCheck.equalsIgnoreCase("false")) {
				if (dataBaseType == null || dataBaseType.equals(""))
					throw new Exception(HspMsgs.ERR_DSTYPE_NULL);

				if (rdbServer == null || rdbServer.equals(""))
					throw new Exception(HspMsgs.ERR_RDBSERVER_NULL);

				if (rdbPort == null || rdbPort.equals(""))
					throw new Exception(HspMsgs.ERR_RDBPORT_NULL);

				if (databaseName == null || databaseName.equals(""))
					throw new Exception(HspMsgs.ERR_RDBNAME_NULL);

				// getJDBCURL combines server, port, database and type into the URL that
				// testDBConnectivity uses when no custom URL was posted.
				rdbUrl = HspUtils.getJDBCURL(rdbServer, rdbPort, databaseName,
						dataBaseType);
			}
			String rdbUserName = request.getParameter(TXT_RDB_USER + '_'
					+ count);
			if (rdbUserName == null || rdbUserName.equals(""))
				throw new Exception(HspMsgs.ERR_RDBUSER_NULL);

			String rdbPassword = request.getParameter(TXT_RDB_PASSWORD
					+ '_' + count);
			if (rdbPassword == null || rdbPassword.equals(""))
				throw new Exception(HspMsgs.ERR_RDBPASSWORD_NULL);

			// The emptiness check above runs on the posted form of the password; only the decoded
			// value is used to connect.
			rdbPassword = decryptWebPassword(rdbPassword);

			// Getting customURL for test connection
			String customURL = request.getParameter(TXT_RDB_URL + '_'
					+ count);
			// The driver class is still chosen from the posted database type when a custom URL is
			// given.
			boolean status = testDBConnectivity(customURL,
					rdbUrl, HspUtils.getJDBCDriver(dataBaseType),
					rdbUserName, rdbPassword, dataBaseType, databaseName);

			return status;
		} catch (Exception e) {
			logger.info("", e);
			// The message shown to the user is the HspMsgs text the exception was built with.
			session.setAttribute("isError", "failure");
			session.setAttribute("message", e.getMessage());
		}
		return false;
	}

	/**
	 * Decodes a posted password in two steps, stringFromFourBit with the fixed bits value and then
	 * applyXORKey with pwdEncryptKey. Every password field read in this class passes through here.
	 */
	private String decryptWebPassword(String str) {
		String pwdEncryptKey = "";
		byte pwdEncryptBits = 0x41;

		String pwdEncryptString = HspUtils.applyXORKey(
				HspUtils.stringFromFourBit(str, pwdEncryptBits), pwdEncryptKey);

		return pwdEncryptString;
	}

	/**
	 * Connects with customURL when it is non-empty and with dbURL otherwise, then closes the
	 * connection before returning. Returns true only when getConnection gave a non-null connection
	 * and, for the "SQL" type, setCatalog also succeeded; any Throwable is logged and gives false.
	 */
	public boolean testDBConnectivity(String customURL, String dbURL,
			String rdbDriver, String dbUser, String dbPassword, String dbType,
			String database) {

		boolean connected = false;

		Connection connection = null;
		try {

			// Loading the driver class lets it register with DriverManager before getConnection is
			// called.
			Class.forName(rdbDriver).newInstance();
			if (customURL == null || customURL.equals("")) {
				logger.finer("Trying to create connection using internally generated URL");
				connection = DriverManager.getConnection(dbURL, dbUser,
						dbPassword);
			} else {
				logger.finer("Trying to create connection using Custom URL");
				connection = DriverManager.getConnection(customURL, dbUser,
						dbPassword);
			}
			// Select the catalog for SQL connections
			if (connection != null && "SQL".equals(dbType)) {
				// A failure of setCatalog lands in the catch below, so the test then reports not
				// connected.
				connection.setCatalog(database);
			}
			connected = connection != null ? true : false;
		} catch (Throwable ex) {
			// Throwable also covers a missing driver class
			logger.info("", ex);
			return false;
		} finally {
			// Runs on both the success and failure paths, so the test connection is always closed;
			// close errors are only logged and do not change the result.
			try {
				if (connection != null)
					connection.close();
			} catch (Exception e) {
				logger.finer(e);
			}
		}
		return connected;
	}

	/**
	 * Builds a new HspDataSource from one row of the post by filling relational, Essbase and other
	 * fields in that order. The first absent required parameter throws an Exception carrying the
	 * matching HspMsgs text, and nothing is saved here.
	 */
	public HspDataSource getLoadedDataSource(HttpServletRequest request,
			HspBaseMsgs HspMsgs, int count) throws Exception {
		// create the data source object
		HspDataSource tempDS = new HspDataSource();

		// fill it from the request
		getRDBDetails(request, tempDS, HspMsgs, count);
		getEssbaseDetails(request, tempDS, HspMsgs, count);
		getOtherDetails(request, tempDS, count);
		return tempDS;
	}

	/**
	 * Unlike doCheckDBConnection, these checks reject only absent (null) parameters, so empty
	 * strings pass. The checks run in a fixed order, so the error reported is for the first
	 * missing field.
	 */
	private void getRDBDetails(HttpServletRequest request,
			HspDataSource tempDS, HspBaseMsgs HspMsgs, int count)
			throws Exception {
		// get the data source name
		String dsName = request.getParameter(DS_NAME + '_' + count);

		if (dsName == null)
			throw new Exception(HspMsgs.ERR_DSNAME_NULL);

		// get the database type
		String dataBaseType = request
				.getParameter(DATABASE_TYPE + '_' + count);
		if (dataBaseType == null)
			throw new Exception(HspMsgs.ERR_DSTYPE_NULL);

		// get the database server
		String rdbmsServer = request
				.getParameter(TXT_RDB_SERVER + '_' + count);
		if (rdbmsServer == null)
			throw new Exception(HspMsgs.ERR_RDBSERVER_NULL);

		// get the database port
		String rdbmsPort = request.getParameter(TXT_RDB_PORT + '_'
				+ count);
		if (rdbmsPort == null)
			throw new Exception(HspMsgs.ERR_RDBPORT_NULL);

		// get the database Name
		String databaseName = request
				.getParameter(TXT_RDB_DATABASE + '_' + count);
		if (databaseName == null)
			throw new Exception(HspMsgs.ERR_RDBNAME_NULL);

		// get the user name
		String rdbmsUserName = request.getParameter(TXT_RDB_USER + '_'
				+ count);
		if (rdbmsUserName == null)
			throw new Exception(HspMsgs.ERR_RDBUSER_NULL);

		// get the password
		String rdbmsPassword = request
				.getParameter(TXT_RDB_PASSWORD + '_' + count);
		if (rdbmsPassword == null)
			throw new Exception(HspMsgs.ERR_RDBPASSWORD_NULL);

		// decrypt password
		rdbmsPassword = decryptWebPassword(rdbmsPassword);

		// set all the data source values in the data source object:
		tempDS.setName(dsName);
		tempDS.setRdbType(dataBaseType);

		// Getting customURL from the wizard post
		String rdbUrl = request.getParameter(TXT_RDB_URL + '_' + count);
		if (rdbUrl == null || rdbUrl.equals("")) {
			rdbUrl = HspUtils.getJDBCURL(rdbmsServer, rdbmsPort, databaseName,
					dataBaseType);
		}
		// rdbServerUrl holds either the posted custom URL or the built one, so later tests on this
		// object need no separate custom URL.
		tempDS.setRdbServerUrl(rdbUrl);
		tempDS.setRdbCatalogName(databaseName);
		tempDS.setRdbUser(rdbmsUserName);
		tempDS.setRdbPassword(rdbmsPassword);

		// The driver class name is derived from the posted database type, matching the URL format
		// chosen above.
		String rdbDriver = HspUtils.getJDBCDriver(dataBaseType);
		tempDS.setRdbDriver(rdbDriver);
	}// end getRDBDetails

	/**
	 * Reads the Essbase server, user and password for the row, rejecting absent ones in that
	 * order, and stores them with the password decoded.
	 */
	private void getEssbaseDetails(HttpServletRequest request,
			HspDataSource tempDS, HspBaseMsgs HspMsgs, int count)
			throws Exception {
		// get the essbase server
		String essbaseServer = request
				.getParameter(TXT_ESS_SERVER + '_' + count);
		if (essbaseServer == null)
			throw new Exception(HspMsgs.ERR_ESSSERVER_NULL);

		// get the essbase user
		String essbaseUserName = request.getParameter(TXT_ESS_USER
				+ '_' + count);
		if (essbaseUserName == null)
			throw new Exception(HspMsgs.ERR_ESSUSER_NULL);

		// get the essbase password
		String essbasePassword = request
				.getParameter(TXT_ESS_PASSWORD + '_' + count);
		if (essbasePassword == null)
			throw new Exception(HspMsgs.ERR_ESSPASSWORD_NULL);

		// decrypt password
		essbasePassword = decryptWebPassword(essbasePassword);

		tempDS.setEssServer(essbaseServer);
		tempDS.setEssUser(essbaseUserName);
		tempDS.setEssPassword(essbasePassword);
	}

	/**
	 * unicode becomes true when the checkbox parameter is present and is either blank or "true" in
	 * any case; an absent parameter or any other value leaves it false. The application id comes
	 * from a parameter whose name is count converted to a string; a value that does not parse as
	 * an int is stored as -1, and setAppId is not called when it is absent.
	 */
	private void getOtherDetails(HttpServletRequest request,
			HspDataSource tempDS, int count) throws Exception {
		boolean unicode = false;

		String unicodeParam = request.getParameter(CHK_ESS_UNICODE + '_' + count);
		if (unicodeParam != null && (unicodeParam.equalsIgnoreCase("") || unicodeParam
	            .equalsIgnoreCase("true"))) {
			unicode = true;
		} 
		
		String strAppId = request.getParameter("" + count);
		if (strAppId != null) {
			int appId;
			try {
				appId = Integer.parseInt(strAppId);
			} catch (Exception e) {
				logger.finer(e);
				appId = -1;
			}
			tempDS.setAppId(appId);
		}

		tempDS.setUnicode(unicode);
	} // end getOtherDetails

	/**
	 * Checks that the Essbase server, user and password parameters are present, decodes the
	 * password, then asks cgi.TestEssConnection for a status, where any non-zero value means
	 * success. Missing parameters set isError and message in the session and return false. An
	 * exception from the test is only logged and leaves status at 0, so the method returns false
	 * without a session message.
	 */
	public boolean doCheckEssbaseConnection(HttpServletRequest request,
			HttpServletResponse response, String baseUrl,
			HttpSession session, HspBaseMsgs HspMsgs,
			HspJSHome cgi, int count) throws IOException {

		String essbaseServer = null;
		String essbaseUserName = null;
		String essbasePassword = null;
		long status = 0L;
		try {

			essbaseServer = request.getParameter(TXT_ESS_SERVER + '_'
					+ count);
			if (essbaseServer == null) {
				throw new Exception(HspMsgs.ERR_ESSSERVER_NULL);
			}

			essbaseUserName = request.getParameter(TXT_ESS_USER + '_'
					+ count);
			if (essbaseUserName == null) {
				throw new Exception(HspMsgs.ERR_ESSUSER_NULL);
			}

			essbasePassword = request
					.getParameter(TXT_ESS_PASSWORD + '_' + count);
			if (essbasePassword == null) {
				throw new Exception(HspMsgs.ERR_ESSPASSWORD_NULL);
			}

			essbasePassword = decryptWebPassword(essbasePassword);

		} catch (Exception e) {
			logger.info("", e);
			session.setAttribute("isError", "failure");
			session.setAttribute("message", e.getMessage());
			return false;
		}

		try {
			status = cgi.TestEssConnection(essbaseServer,
					essbaseUserName, essbasePassword);

		} catch (Exception myException) {
			logger.info("", myException);
		}

		if (status == 0L) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Saves one wizard row onto the stored data source named in the post. If the post is
	 * incomplete, the error text and the posted prevAction are stored in the session and nothing
	 * is saved.
	 */
	public void doUpdateDataSource(HttpServletRequest request,
			HttpServletResponse response, String baseurl,
			HttpSession session, HspBaseMsgs HspMsgs,
			HspJSHome cgi, int count) throws IOException {
		String message = HspMsgs.MSG_DS
				+ HspMsgs.UPDATE_SUCCESS;

		// get the data source from the wizard post
		HspDataSource preLoadedDataSource = null;

		try {
			preLoadedDataSource = getLoadedDataSource(request, HspMsgs, count);
		} catch (Exception e) {
			logger.finer(e.getMessage());
			message = e.getMessage();
			session.setAttribute("isError", "failure");
			session.setAttribute("message", message);
			session.setAttribute("tempDS", preLoadedDataSource);
			String prevAction = request.getParameter("prevAction");
			session.setAttribute("prevAction", prevAction);
			return;
		}

		String dataSourceName = preLoadedDataSource.getName();

		// The stored data source is looked up by the posted name, and the result of cloneForUpdate
		// is the object that is edited, tested and saved; its type and other fields not set below
		// keep their stored values.
		HspDataSource tempDS = (HspDataSource) cgi.getDataSource(dataSourceName)
				.cloneForUpdate();
		// copy the connection fields from the wizard post onto the stored data source
		tempDS.setRdbServerUrl(preLoadedDataSource.getRdbServerUrl());
		tempDS.setRdbUser(preLoadedDataSource.getRdbUser());
		tempDS.setRdbPassword(preLoadedDataSource.getRdbPassword());
		tempDS.setEssServer(preLoadedDataSource.getEssServer());
		tempDS.setEssUser(preLoadedDataSource.getEssUser());
		tempDS.setEssPassword(preLoadedDataSource.getEssPassword());
		tempDS.setRdbCatalogName(preLoadedDataSource.getRdbCatalogName());
		tempDS.setRdbDriver(preLoadedDataSource.getRdbDriver());

		// A null custom URL makes testDBConnectivity connect with rdbServerUrl, which already
		// holds any posted custom URL. The type passed in is the stored one, so the "SQL" catalog
		// step follows the stored data source.
		boolean isTested = testDBConnectivity(null,
				tempDS.getRdbServerUrl(), tempDS.getRdbDriver(),
				tempDS.getRdbUser(), tempDS.getRdbPassword(), tempDS.getRdbType(), tempDS.getRdbCatalogName());

		// The relational test runs first; if it fails, save_ds_error is set and both the Essbase
		// test and the save are skipped.
		if (!isTested) {
			session.setAttribute("save_ds_error", true);
			return;
		}

		isTested = testEssbaseConnectivity(request, session, message, tempDS,
				HspMsgs, cgi);
		if (!isTested) {
			session.setAttribute("save_ds_error", true);
			return;
		}

		try {
			// Reached only after both tests pass. A save failure is logged and flagged with
			// save_ds_error as well.
			cgi.updateDataSource(tempDS, true);
		} catch (Exception myException) {
			logger.info("", myException);
			session.setAttribute("save_ds_error", true);
		}

	}

	/**
	 * Tests the Essbase login held in tempDS; an exception is logged and treated like a status of
	 * 0. On failure the session gets isError, the HspMsgs connection-failure text as message, and
	 * tempDS, and false is returned.
	 */
	private boolean testEssbaseConnectivity(HttpServletRequest request,
			HttpSession session, String message, HspDataSource tempDS,
			HspBaseMsgs HspMsgs, HspJSHome cgi) throws IOException {
		String essbaseServer = tempDS.getEssServer();
		String essbaseUserName = tempDS.getEssUser();
		String essbasePassword = tempDS.getEssPassword();
		long essbaseStatus = 0L;

		try {
			essbaseStatus = cgi.TestEssConnection(essbaseServer,
					essbaseUserName, essbasePassword);
		} catch (Exception e) {
			logger.info("", e);
		}
		if (essbaseStatus == 0) {
			message = HspMsgs.MSG_ESS_CONN_FAIL;
			session.setAttribute("isError", "failure");
			session.setAttribute("message", message);
			session.setAttribute("tempDS", tempDS);
			return false;
		}

		return true;
	}
}
