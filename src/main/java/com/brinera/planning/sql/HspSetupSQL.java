/*
 * Declares the steps of setting up a planning schema: deleting and creating it, loading folders,
 * object types, dimensions, currencies and tables, creating plan types, adding users, and setting
 * system information and the calendar. Every operation except getConnection takes a JDBC
 * Connection and a Properties object and reports its result as a boolean.
 */
package com.brinera.planning.sql;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

public interface HspSetupSQL {
    Connection getConnection();
    
    boolean deleteSchema(Connection conn, Properties props, String schemaName);
    boolean createSchema(Connection conn, Properties props, String schemaName);    
    boolean loadFolders(Connection conn, Properties props, String cubeType);    
    boolean loadObjTypes(Connection conn, Properties props);    
    boolean loadDimensions(Connection conn, Properties props, int type, long dimId, String dimName);    
    boolean loadCurrency(Connection conn, Properties props, String currCode, String srcAbsPath, String xmlFileName, String curName); 
    boolean loadPMTables(Connection conn, Properties props);    
    boolean createPlanTypes(Connection conn, Properties props, Vector vIds, Vector vNames, String cubeType);    
    boolean addUser(Connection conn, Properties props, long userId, String userName, String userPasswd, int roleId, int countryId, String localeTag);      
    boolean setSystemInfo(Connection conn, Properties props, long sessionId, long buildVersion, long userId, long timeZoneOffset, long dateFormat, int trackSizeLimit,
		    String timeZoneRegion, String startupJs);         
    /**
     * The calendar range is given as a start and an end year number, each paired with a period
     * name, along with a base-period count and a frequencies string.
     */
    boolean setCalendar(Connection conn, Properties props, long sessionID, String newHspCalendar, int nYrStart, String sTpStart, int nYrEnd, String sTpEnd, int nBTPCount, String frequencies);

}
