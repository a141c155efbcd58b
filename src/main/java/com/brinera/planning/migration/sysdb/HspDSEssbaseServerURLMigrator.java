/*
 * Widens the ESS_SERVER column of HSPSYS_DATASOURCE so that it can hold an Essbase server URL. It
 * confirms that the column exists, reads the column's current size from JDBC metadata and runs the
 * alter statement only when that size is below 1024. A missing table or column raises
 * IllegalStateException, and main turns any failure into exit status 1.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class HspDSEssbaseServerURLMigrator extends HspAbstractSysDBMigrator {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * The same name is used for the existence check, the getColumns lookup and the log messages.
     */
    private static final String COLUMN_NAME__ESS_SERVER = "ESS_SERVER";

    public HspDSEssbaseServerURLMigrator(HspJSHome hspJSHome) {
	super(hspJSHome);
    }

    public static void main(String[] args) {

	HspAbstractSysDBMigrator migrator = new HspDSEssbaseServerURLMigrator(
		HspJSHomeImpl.getStaticHome());

	try {
	    migrator.doMigrate();
	} catch (Exception e) {
	    // A failure is logged only at finer level before the process exits with 1.
	    HspDSEssbaseServerURLMigrator.logger.finer(e);
	    System.exit(1);
	}

	System.exit(0);
    }

    protected void doMigrate(HspSQL hspSQL, Connection sysCon) throws Exception {
	HspDSEssbaseServerURLMigrator.logger.finer(
		"altering Datasource to support Essbase Server URL...start");

	alterEssbaseServerColumnSizeToSupportURL(hspSQL, sysCon);

	HspDSEssbaseServerURLMigrator.logger.finer(
		"altering Datasource to support Essbase Server URL...end.");
    }

    private void alterEssbaseServerColumnSizeToSupportURL(HspSQL hspSQL,
	    Connection sysCon) throws Exception {
	HspDSEssbaseServerURLMigrator.logger.finer(
		"altering ESS_SERVER column size in {0} table...start",
		"HSPSYS_DATASOURCE");

	// check if table/column to fix really exist or not
	boolean containsColumn = doesTableColumnExist(
		sysCon.getMetaData(), COLUMN_NAME__ESS_SERVER,
		"HSPSYS_DATASOURCE", hspSQL.getDatabaseType());

	if (containsColumn) {

	    DatabaseMetaData dbMetaData = sysCon.getMetaData();
	    ResultSet rs = null;

	    try {
		// The column name is passed as a JDBC metadata pattern, where "_" matches any single
		// character. Only the first returned row is examined.
		rs = dbMetaData.getColumns(null,
			getSchemaName(dbMetaData, hspSQL.getDatabaseType()),
			"HSPSYS_DATASOURCE", COLUMN_NAME__ESS_SERVER);

		if (rs != null) {

		    if (rs.next()) {
			// get the Essbase server column current varchar size
			int essServerStrSize = rs.getInt("COLUMN_SIZE");

			// Only a size smaller than 1024 triggers the alter. At 1024 or more a
			// rerun does nothing.
			if (essServerStrSize < 1024) {
			    // modify the column size

			    HspDSEssbaseServerURLMigrator.logger.finer(
				    "...altering the {0} column...",
				    COLUMN_NAME__ESS_SERVER);

			    hspSQL.executeUpdate(
				    "SQL_ALT_DS_ALT_COL_ESS_SVR_URL", sysCon);

			    HspDSEssbaseServerURLMigrator.logger.finer(
				    "...{0} column altered.",
				    COLUMN_NAME__ESS_SERVER);
			} else {
			    HspDSEssbaseServerURLMigrator.logger.finer(
				    "   {0} column already of size 1024 or more, skipping alter...",
				    COLUMN_NAME__ESS_SERVER);
			}
		    }
		}
	    } finally {
		if (rs != null) {
		    rs.close();
		}
	    }

	    HspDSEssbaseServerURLMigrator.logger.finer(
		    "altering ESS_SERVER column size in {0} table...end",
		    "HSPSYS_DATASOURCE");

	} else {
	    // table or column not found
	    throw new IllegalStateException(
		    "Required Planning System database table[" + "HSPSYS_DATASOURCE"
			    + "] column[" + COLUMN_NAME__ESS_SERVER
			    + "] missing.");
	}
    }

}
