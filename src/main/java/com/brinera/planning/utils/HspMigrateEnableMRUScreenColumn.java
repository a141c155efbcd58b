/*
 * Adds the ENABLE_MRU_SCREEN column to HSP_USER_PREFS when JDBC metadata does not report it.
 * doMigrate calls doesTableColumnExist, which checks the table through doesTableExist before it
 * looks for the column. Both lookups are limited to the schema from getSchemaName. A missing table
 * also counts as a missing column, so the update under SQL_KEY is still attempted.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HspMigrateEnableMRUScreenColumn {

    
    private Connection con;
  
    private HspSQL hspSQL;
    /**
     * Only the value "ORA" changes behaviour: metadata lookups then use the connection's user name
     * as the schema.
     */
    private String         sDBType;
    private static String ENABLE_MRU_SCREEN_COL_NAME = "ENABLE_MRU_SCREEN";
    private static String HSP_USER_PREFS_TABLE_NAME = "HSP_USER_PREFS";
    private static String SQL_KEY = "SQL_ADD_COL_ENABLE_MRU_SCREEN";

    public HspMigrateEnableMRUScreenColumn( Connection con, HspSQL hspSQL, String sDBType ) {
        this.con = con;
        this.hspSQL = hspSQL;
        this.sDBType= sDBType;
    }
    
    public boolean doMigrate() {
        boolean success = false;
        try {
			String columnName = ENABLE_MRU_SCREEN_COL_NAME;
			String tableName = HSP_USER_PREFS_TABLE_NAME;
            if( !doesTableColumnExist(columnName, tableName) ){
			    hspSQL.executeUpdate(SQL_KEY, con  );
            }
            // Also reached when the column already exists, so true means no SQLException occurred,
            // not that a column was added.
            success = true;
		} catch ( SQLException e ) {
			// The failure is only printed, and success stays false.
			e.printStackTrace();
		}
        return success;
    }
    
    private boolean doesTableExist( String tablename ) throws SQLException {
        HspLogger.trace( "Checking if table exists" );
        DatabaseMetaData meta = con.getMetaData();
        String ownerName = getSchemaName( meta );
        ResultSet rs =
            meta.getTables(
                null,
                ownerName,
                tablename,
                new String[] {"TABLE"});
        
        boolean exists = rs.next();
        rs.close();
        return exists;
    }
    
    private boolean doesTableColumnExist( String columnName, String tableName ) throws SQLException {
        HspLogger.trace( "Checking if Column exists" );
        boolean exists = false;
        
        if( doesTableExist( tableName ) ) {  
               DatabaseMetaData meta = con.getMetaData();
               String ownerName = getSchemaName( meta );
               ResultSet rs =
               meta.getColumns( null, ownerName, tableName, columnName );
               exists = rs.next();               
               rs.close();
        }       
        return exists;
    }
    
    private String getSchemaName( DatabaseMetaData meta ) throws SQLException {
        // A null schema pattern tells JDBC not to narrow the lookup by schema.
        return ( "ORA".equals( sDBType ) ) ? meta.getUserName() : null;
    }
}
