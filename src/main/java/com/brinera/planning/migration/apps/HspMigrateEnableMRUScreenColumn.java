/*
 * Adds the ENABLE_MRU_SCREEN column to HSP_USER_PREFS only when JDBC metadata shows it is not
 * already there, so a second run finds the column and skips the update. doMigrate asks
 * doesTableColumnExist, then runs the keyed update when needed. It returns true when the column
 * was present or was added, and false on an SQLException.
 */
package com.brinera.planning.migration.apps;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HspMigrateEnableMRUScreenColumn {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private Connection con;
    private HspSQL hspSQL;
    private String sDBType;

    private static String ENABLE_MRU_SCREEN_COL_NAME = "ENABLE_MRU_SCREEN";
    private static String HSP_USER_PREFS_TABLE_NAME = "HSP_USER_PREFS";
    private static String SQL_KEY = "SQL_ADD_COL_ENABLE_MRU_SCREEN";

    public HspMigrateEnableMRUScreenColumn(Connection con, HspSQL hspSQL, String dbType) {
        this.con = con;
        this.hspSQL = hspSQL;
        this.sDBType = dbType;
    }

    public boolean doMigrate() {
        try {
            // check if ENABLE_MRU_SCREEN column exists in HSP_USER_PREFS table
            if (!this.doesTableColumnExist(ENABLE_MRU_SCREEN_COL_NAME, HSP_USER_PREFS_TABLE_NAME))
                // if it doesn't exist, add the column
                hspSQL.executeUpdate(SQL_KEY, con);
            // if it already exists, there is nothing to do here
            return true;
        } catch (SQLException e) {
            logger.finer(e);
            return false;
        }
    }
    
    private boolean doesTableColumnExist(String colName, String tableName)throws SQLException {
        boolean containsCol = false;
        
        logger.finer("Checking if Column exists");
        DatabaseMetaData dbMetaData = con.getMetaData();

        // getColumns treats the table and column names as patterns and matches them against the
        // names as the database stores them; any returned row counts as found.
        ResultSet rs = dbMetaData.getColumns(null, getSchemaName(dbMetaData), tableName, colName); 
        
        containsCol = rs.next();
        rs.close();
            
        return containsCol;
    }
    
    private String getSchemaName(DatabaseMetaData dbMetaData)throws SQLException{
        // On Oracle the connected user name serves as the schema; otherwise null is passed, which
        // JDBC treats as not narrowing the search by schema.
        if("ORA".equals(sDBType)) {
            return dbMetaData.getUserName();
        } else {
            return null;
        }
    }

}
