/*
 * Finds data-source records that still use a legacy JDBC driver and URL and rewrites both from the
 * data source's RDB type. updateJdbcUrlnDriver loads the data sources from the home object. A
 * record is changed only when its driver exactly matches a legacy class name and its URL exactly
 * equals one of the legacy templates, expanded with the host and port parsed from that same URL
 * and with its catalog name. Matching records go to fixDataSource, which builds the new values
 * through HspUtils and saves them through the home object. Records whose URL matches no template
 * are treated as custom and left unchanged.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspDSJdbcUrlnDriverMigrator extends HspAbstractSysDBMigrator {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspDSJdbcUrlnDriverMigrator(HspJSHome hspJSHome) {
	super(hspJSHome);
    }

    public static void main(String[] args) {

	HspAbstractSysDBMigrator migrator = new HspDSJdbcUrlnDriverMigrator(
		HspJSHomeImpl.getStaticHome());

	try {
	    migrator.doMigrate();
	} catch (Exception e) {
	    // On failure the exception is logged at finer level and its stack trace is printed before
	    // the process exits with 1.
	    HspDSJdbcUrlnDriverMigrator.logger.finer(e);
	    e.printStackTrace();
	    System.exit(1);
	}

	System.exit(0);
    }

    protected void doMigrate(HspSQL hspSysSQL, Connection sysCon)
	    throws Exception {
	HspDSJdbcUrlnDriverMigrator.logger.finer(
		"Update Datasource to support Weblogic JDBC URL and Driver...start");

	updateJdbcUrlnDriver(hspSysSQL, sysCon);

	HspDSJdbcUrlnDriverMigrator.logger.finer(
		"Update Datasource to support Weblogic JDBC URL and Driver...end.");
    }

    /**
     * A missing table throws. So does any data source with a null driver or URL, which also stops
     * the loop, so data sources after it in the list are not examined.
     */
    private void updateJdbcUrlnDriver(HspSQL hspSQL, Connection sysCon)
	    throws Exception {

	// check whether table exist or not
	boolean tableExists = doesTableExist(sysCon.getMetaData(),
		"HSPSYS_DATASOURCE", hspSQL.getDatabaseType());

	if (tableExists) {
	    // check all data sources
	    Vector<HspDataSource> dataSources = getHspJSHome().getDataSources();
	    if (dataSources != null && dataSources.size() > 0) {
		if (HspDSJdbcUrlnDriverMigrator.logger.isLogFinerEnabled()) {
		    HspDSJdbcUrlnDriverMigrator.logger.finer(
			    "{0} datasources found.", dataSources.size());
		}

		Iterator<HspDataSource> it = dataSources.iterator();

		while (it.hasNext()) {
		    HspDataSource ds = it.next();

		    if (HspDSJdbcUrlnDriverMigrator.logger
			    .isLogFinerEnabled()) {
			HspDSJdbcUrlnDriverMigrator.logger.finer(
				"Processing DataSource [{0}] with driver ({1}) and url ({2})",
				ds.getName(), ds.getRdbDriver(),
				ds.getRdbServerUrl());
		    }

		    if (ds.getRdbDriver() == null
			    || ds.getRdbServerUrl() == null) {
			// It's an exception
			throw new IllegalStateException(
				"Invalid datasource to process. Either RDBMS driver and/or url is found as NULL.");
		    }

		    if (HspDSJdbcUrlnDriverMigrator.isOldJDBCDriver(ds
			    .getRdbDriver())) {
			HspDSJdbcUrlnDriverMigrator.logger.finer(
				"DataSource: {0} is an old JDBC Driver...",
				ds.getName());

			// Both tests must pass. A legacy driver paired with a non-template URL is left for an
			// administrator.
			if (HspDSJdbcUrlnDriverMigrator.isOldStandardJDBCURL(
				ds.getRdbServerUrl(), ds.getRdbCatalogName())) {
			    HspDSJdbcUrlnDriverMigrator.logger
				    .finer("DataSource {0} is an old standard JDBC URL, pattern matched...fixing it...",
					    ds.getName());
			    fixDataSource(ds, hspSQL, sysCon);

			} else {
			    HspDSJdbcUrlnDriverMigrator.logger
				    .finer("JDBC URL is not a standard old URL, it may be a custom defined.. Skipping {0}..",
					    ds.getName());

			}
		    } else {
			HspDSJdbcUrlnDriverMigrator.logger
				.finer("DataSource {0} does not need modification.",
					ds.getName());
		    }
		}
	    } else {
		HspDSJdbcUrlnDriverMigrator.logger.fine("No datasources found!");
	    }
	} else {
	    // if table does not exist throw an Exception, as it should exist

	    throw new IllegalStateException(
		    "Required Planning System database table["
			    + "HSPSYS_DATASOURCE" + "] missing.");
	}

    }

    /**
     * Host and port are parsed from the stored URL, while the catalog name and RDB type come from
     * the record. If HspUtils returns null for either new value, error HSP-13023 is logged and the
     * record stays unchanged, with no exception thrown.
     */
    private void fixDataSource(HspDataSource ds, HspSQL hspSQL, Connection sysCon)
	    throws Exception {
	String rdbServer = getOldURLServer(ds.getRdbServerUrl());
	String rdbPort = getOldURLPort(ds.getRdbServerUrl());

	// then create a new URL with the correct driver

	String newRdbUrl = HspUtils.getJDBCURL(rdbServer, rdbPort,
		ds.getRdbCatalogName(), ds.getRdbType());

	String newRdbDriver = HspUtils.getJDBCDriver(ds.getRdbType());

	if (HspDSJdbcUrlnDriverMigrator.logger.isLogFinerEnabled()) {
	    HspDSJdbcUrlnDriverMigrator.logger.finer(
		    "DataSource {0} : Old JDBC Driver = [{1}]; URL = [{2}]; New JDBC Driver = [{3}]; New URL = [{4}]",
		    ds.getName(), ds.getRdbDriver(), ds.getRdbServerUrl(),
		    newRdbDriver, newRdbUrl);
	}

	if (newRdbUrl != null && newRdbDriver != null) {
	    // got new driver and URL, update system database
	    ds = (HspDataSource) ds.cloneForUpdate();
	    ds.setRdbDriver(newRdbDriver);
	    ds.setRdbServerUrl(newRdbUrl);
	    getHspJSHome().updateDataSource(ds);
	    HspDSJdbcUrlnDriverMigrator.logger.fine(
		    "Updated the JDBC Driver/URL for DataSource {0}.",
		    ds.getName());
	} else {
	    // the new Driver/URL could not be determined, log the error

	    HspDSJdbcUrlnDriverMigrator.logger.error("HSP-13023", ds.getName());
	}
    }

    /**
     * Templates use %HOST%, %PORT% and %DBNAME% placeholders, which generateOldJDBCURLs fills in.
     * A new list is built on every call.
     */
    public static List<String> getOldJDBCURLPatterns() {
	List<String> ptns = new ArrayList<String>();

	// SQL Server (Weblogic Drivers)
	ptns.add("jdbc:hyperion_pmd:sqlserver://%HOST%:%PORT%");
	ptns.add("jdbc:hyperion_pmd:sqlserver://%HOST%:%PORT%;DatabaseName=%DBNAME%");
	ptns.add("jdbc:hyperion:sqlserver://%HOST%:%PORT%");

	ptns.add("jdbc:hyperion:sqlserver://%HOST%:%PORT%;DatabaseName=%DBNAME%");

	// DB2(Weblogic Drivers)
	ptns.add("jdbc:db2://%HOST%:%PORT%/%DBNAME%");

	ptns.add("jdbc:hyperion:db2://%HOST%:%PORT%;DatabaseName=%DBNAME%;CollectionId=DEFAULT;PackageName=JDBCPKG;CreateDefaultPackage=TRUE;ReplacePackage=TRUE");

	// This variant ends in a literal double quote, so a stored URL that carries that trailing
	// quote also counts as a standard legacy URL.
	ptns.add("jdbc:hyperion:db2://%HOST%:%PORT%;DatabaseName=%DBNAME%;CollectionId=DEFAULT;PackageName=JDBCPKG;CreateDefaultPackage=TRUE;ReplacePackage=TRUE\"");

	// Oracle(Weblogic Driver)
	ptns.add("jdbc:hyperion:oracle://%HOST%:%PORT%;SID=%DBNAME%");
	ptns.add("jdbc:hyperion:oracle://%HOST%:%PORT%;ServiceName=%DBNAME%");

	return ptns;
    }

    /**
     * A new list on each call, matched by isOldJDBCDriver.
     */
    public static List<String> getOldJDBCDriverPatterns() {
	List<String> ptns = new ArrayList<String>();

	// Weblogic Drivers
	ptns.add("com.brinera.pmd.jdbc.sqlserver.SQLServerDriver");
	ptns.add("hyperion.jdbc.sqlserver.SQLServerDriver");
	ptns.add("hyperion.jdbc.oracle.OracleDriver");
	ptns.add("com.ibm.db2.jcc.DB2Driver");

	// DB2
	ptns.add("hyperion.jdbc.db2.DB2Driver");

	return ptns;
    }

    /**
     * Is it an old datasource for which jdbc driver/url is not configured like general RDBMS?
     */
    private boolean isOldPatternDataSource(HspDataSource ds) {
	boolean foundIt = false;

	if (HspDSJdbcUrlnDriverMigrator.isOldJDBCDriver(ds.getRdbDriver())) {
	    HspDSJdbcUrlnDriverMigrator.logger.finer(
		    "DataSource {0} is using Old JDBC Driver {1}",
		    ds.getName(), ds.getRdbDriver());

	    // let's check is it really old style or custom defined by admin

	    if (HspDSJdbcUrlnDriverMigrator.isOldStandardJDBCURL(
		    ds.getRdbServerUrl(), ds.getRdbCatalogName())) {
		// yes, it's old style - old driver + standard URL
		foundIt = true;
	    } else {
		// it may be a custom URL, leave it for admin to care about
		HspDSJdbcUrlnDriverMigrator.logger.finer(
			"DataSource {0} is not a standard JDBC URL. It may be custom defined. Skipping the update.",
			ds.getName());
	    }
	}

	return foundIt;
    }

    public static boolean isOldJDBCDriver(String driver) {
	// exact, case-sensitive match of driver
	List<String> jdbcDrivers = HspDSJdbcUrlnDriverMigrator
		.getOldJDBCDriverPatterns();

	// The list contains no null entry, so a null driver returns false.
	if (jdbcDrivers != null && jdbcDrivers.contains(driver)) {
	    return true;
	} else {
	    return false;
	}
    }

    public static boolean isOldStandardJDBCURL(String jdbcUrl, String dbName) {
	String server = getOldURLServer(jdbcUrl);
	String port = getOldURLPort(jdbcUrl);
	List<String> jdbcUrlPtrns = HspDSJdbcUrlnDriverMigrator
		.generateOldJDBCURLs(server, port, dbName);

	if (jdbcUrlPtrns != null && jdbcUrlPtrns.contains(jdbcUrl)) {
	    return true;
	} else {
	    return false;
	}
    }

    private static List<String> generateOldJDBCURLs(String server, String port,
	    String dbName) {
	// get the patterns
	List<String> ptrns = HspDSJdbcUrlnDriverMigrator
		.getOldJDBCURLPatterns();

	List<String> urls = new ArrayList<String>(ptrns.size());

	// A null dbName is stored as an empty string, because Properties, being a Hashtable, throws NullPointerException
	// on null values. Server and port come from substring and split, so they are never null.
	Properties args = new Properties();
	args.setProperty("HOST", server);
	args.setProperty("PORT", port);
	args.setProperty("DBNAME", dbName != null ? dbName : "");

	Iterator<String> ptrnIt = ptrns.iterator();
	String ptrnURL;
	String jdbcURL;

	while (ptrnIt.hasNext()) {
	    ptrnURL = ptrnIt.next();
	    // Each template is expanded with the same three values, and the result list keeps the
	    // order of the templates.
	    jdbcURL = HspUtils.replaceQuotedKeys(ptrnURL, "%", args, false);

	    urls.add(jdbcURL);
	}

	return urls;
    }

    /**
     * The host is the text between "//" and the first following colon, or the rest of the string
     * if it has no colon. If "//" is absent, index is -1 and the substring starts at position 1.
     */
    private static String getOldURLServer(String dbUrl) {
	String server = "";

	// skip past the "//" prefix
	int index = dbUrl.indexOf("//");

	dbUrl = dbUrl.substring(index + 2);

	String[] arr = dbUrl.split(":");

	server = arr[0];

	return server;
    }

    private static String getOldURLPort(String dbUrl) {
	String port = "";

	// skip past the "//" prefix
	int index = dbUrl.indexOf("//");

	dbUrl = dbUrl.substring(index + 2);

	int index2 = dbUrl.indexOf(":");

	// ";" is searched for before "/", so for template-style URLs the port stops at the first
	// property separator.
	if (dbUrl.indexOf(";") != -1) {
	    int index3 = dbUrl.indexOf(";");

	    port = dbUrl.substring(index2 + 1, index3);
	} else if (dbUrl.indexOf("/") != -1) {
	    int index3 = dbUrl.indexOf("/");

	    port = dbUrl.substring(index2 + 1, index3);
	} else {
	    port = dbUrl.substring(index2 + 1, dbUrl.length());
	}

	return port;
    }

}
