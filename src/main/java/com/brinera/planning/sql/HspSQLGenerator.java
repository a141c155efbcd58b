package com.brinera.planning.sql;

/**
 * This interface provides more flexible generation of sql commands.
 * Instead of always providing sql in a key way, you can now directly 
 * work with logic for generating sql.
 * 
 * This can be useful when you want to use logic to generate sql 
 * statements instead of directly knowing the sql itself.
 */
public interface HspSQLGenerator {
    /**
     * Returns the generated sql statement.
     * 
     * @return generated sql commands
     */
    public String generateSQL();
}
