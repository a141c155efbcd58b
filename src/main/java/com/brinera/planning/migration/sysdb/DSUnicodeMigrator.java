/*
 * Brings the system database's data source table up to date by adding a UNICODE column when JDBC
 * metadata shows it is not there yet. doMigrate gets the system database SQL helper from the home
 * object. addUnicodeColumn2DS then borrows a connection, checks the table and column through
 * metadata, runs the update only when needed, and releases the connection in every case. A second
 * run finds the column and skips the update.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Migrator to add the UNICODE column to the HSPSYS_DATASOURCE table.
 *
 */
public class DSUnicodeMigrator
{
    /**
     * Stays null under the private constructor, so doMigrate works only on instances built with a
     * home.
     */
    private HspJSHome hspJSHome = null;

    public DSUnicodeMigrator(HspJSHome home)
    {
        this.hspJSHome = home;
    }

    private DSUnicodeMigrator()
    {
    }

    /**
     * Exits with status 1 when the migration failed; doMigrate logs the error and throws it.
     */
    public static void main(String[] args)
    {
        DSUnicodeMigrator dsUdf = new DSUnicodeMigrator(
                                      HspJSHomeImpl.getStaticHome());
        try
        {
            dsUdf.doMigrate();
        }
        catch (Exception ex)
        {
            System.exit(1);
        }
        System.exit(0);
    }

    public void doMigrate() throws Exception
    {
        HspLogger.trace("Adding Unicode column 2 SysDB migrator...start");
        HspSQL sql = hspJSHome.getSystemDBSQLInstance();
        addUnicodeColumn2DS(sql);
        HspLogger.trace("Adding Unicode column 2 SysDB migrator...end");
    }

    /**
     * Adds the UNICODE column to the HSPSYS_DATASOURCE table, if it does not
     * exist.
     */
    private void addUnicodeColumn2DS(HspSQL sql) throws Exception
    {
        Connection conn = null;
        try 
        {
            HspLogger.trace(
                    "adding UNICODE column 2 HSPSYS_DATASOURCE table...start");
            conn = sql.getConnection();
            conn.getMetaData();
            // The database type is passed along so getSchemaName can narrow the lookup for "ORA".
            // A missing table also reads as a missing column, so the update is attempted then too.
            if (!this.doesTableColumnExist(conn.getMetaData(), "UNICODE", 
                      "HSPSYS_DATASOURCE", sql.getDatabaseType()) ) 
            {
                // Runs on the same connection used for the metadata check.
                sql.executeUpdate("SQL_ADD_COLUMN_UNICODE_2_DS", conn);
                HspLogger.trace("...adding the UNICODE column...");
            } 
            else 
            	HspLogger.trace("...UNICODE coumn already exist, skipping add...");
        } 
        catch (Exception ex) 
        {
            // Failures are logged and passed on, so the caller knows the column was not added.
            HspLogger.LogException(ex);
            throw ex;
        } 
        finally 
        {
            // Release errors are only logged, so they neither hide the original exception nor turn
            // a successful add into a failure.
            try 
            {
                sql.releaseConnection(conn);
            } 
            catch (Exception ex1) 
            {
                HspLogger.LogException(ex1);
            }
        }
        HspLogger.trace("adding UNICODE column 2 HSPSYS_DATASOURCE table...end");
    }

    /**
     * Only "ORA" narrows the metadata lookup to the connection's schema. For other types, null
     * tells JDBC not to filter by schema.
     */
    private String getSchemaName(DatabaseMetaData md, String serverType)
            throws SQLException 
    {
        String schemaName = null;
        if ("ORA".equals(serverType)) 
        {
            schemaName = md.getConnection().getSchema();
        }

        return schemaName;
    }

    private boolean doesTableExist(DatabaseMetaData md, String tableName,
    		 String serverType) throws SQLException
    {
        boolean found = false;
        HspLogger.trace("Checking if table exists");
        // Catalog is not filtered and only the TABLE type is requested, so a view with that name
        // does not count; one matching row is enough.
        ResultSet rs = md.getTables(null, getSchemaName(md, serverType), 
                                           tableName, new String[] { "TABLE" });

        found = rs.next();
        rs.close();
        return found;
    }

    private boolean doesTableColumnExist(DatabaseMetaData md, 
    		String columnName, String tableName, String serverType) 
    				throws SQLException
    {
        boolean found = false;
        HspLogger.trace("Checking if Column exists");
        // When the table is absent the column lookup is skipped and found stays false.
        if (this.doesTableExist(md, tableName, serverType)) 
        {
            ResultSet rs = md.getColumns(null, 
                    getSchemaName(md, serverType), tableName, columnName);
            // Any returned row counts as presence; the table and column names are passed as
            // metadata patterns.
            found = rs.next();
            rs.close();
        }
        return found;
    }
}
