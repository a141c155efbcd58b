/*
 * Returns the SQL text stored under a key in a Properties table, trying a database-specific entry
 * first. The constructor only stores its three inputs, and the lookup runs again on each
 * generateSQL call, so later changes to the Properties object are seen.
 */
package com.brinera.planning.sql;

import java.util.Properties;

public class HspSQLByKeyGenerator implements HspSQLGenerator {
        /**
         * Creates the generator for the given database type and SQL key.
         */
    public HspSQLByKeyGenerator(String databaseType, Properties sqlQueries, String sqlKey) {
        this.databaseType = databaseType;
        this.sqlQueries = sqlQueries;
        this.sqlKey = sqlKey;
    }

    /**
     * With databaseType "T" and key "K" it looks up "T_K", then "K"; a null or empty type skips
     * straight to "K".
     */
    public String generateSQL() {
        String query = null;
                //First try DB specific SQL query
        if(databaseType != null && databaseType.length() > 0)
            query = sqlQueries.getProperty(databaseType + "_" + sqlKey);
                //Read general SQL query
        if(query == null)
            query = sqlQueries.getProperty(sqlKey);
        // If neither entry exists, an IllegalArgumentException names the key instead of returning
        // null.
        if(query == null)
            throw new IllegalArgumentException("HspSQLImpl.executeQuery(" + sqlKey + "): Query was not found");
        else
            return query;
    }

    public String getSQLKey() {
        return sqlKey;
    }

    public String toString() {
        return sqlKey;
    }

    private final String sqlKey;
    private final Properties sqlQueries;
    private final String databaseType;

}
