package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.util.Properties;

/**
 * Convenience methods to get the SQL required to
 * return the current MAX ID value.
 */

public class HspGetMaxIDSQLGenerator implements HspSQLGenerator {
    /**
     * The %...% placeholders are filled from the properties. The query yields one more than the
     * current maximum id, and on an empty table MAX is NULL, so the result is NULL too.
     */
    public static String SQL_GET_MAX_ID = "SELECT MAX(%UNIQUE_ID_COL_NAME%) + 1 AS MAX_ID FROM %UNIQUE_ID_TABLE_NAME%";

    /**
     * This is static, so it is shared by every instance and only appears in toString.
     */
    private static String databaseType= "SQL";

    /** The generated sql stored for later retrieval use */
    private  String customSQL = new String("Query not Generated Yet!");

    /** Default Constructor */
    public HspGetMaxIDSQLGenerator() {}

    /**
     * Creates a new HspGetMaxIDSQLGenerator object.
     * @param props with substitution parameters % get replaced by the name in the properties file
     */
    public HspGetMaxIDSQLGenerator(Properties props) {
        // Substitution happens once here. The no-argument constructor keeps the "not generated"
        // text, which generateSQL() then returns.
        this.customSQL = HspUtils.replaceQuotedKeys(SQL_GET_MAX_ID, "%", props, false);
    }

    public String generateSQL() {
        return this.customSQL;
    }	 
    
    /**
     * Generate the SQL using the substitution properties
     * @param props with substitution parameters % get replaced by the name in the properties file
     * @return the SQL for this class type
     */
    public String generateSQL(Properties props) {
        return   HspUtils.replaceQuotedKeys(SQL_GET_MAX_ID, "%", props, false);
    }

    public static String getDatabaseType() {
        return databaseType;
    }

    public static void setDatabaseType(String databaseType) {
        // A null type is ignored and the previous value kept.
        if (databaseType!=null)
        HspGetMaxIDSQLGenerator.databaseType = databaseType;
    }
    
    public String toString(){
       return "Generated Query ->" + customSQL+ ", Database Type ->" + databaseType;
    }
}
