/*
 * Splits a JDBC URL string into protocol, server, port, database name and leftover text. The
 * constructor only stores the URL and database type, and every parsed field stays null (port 0)
 * until parse() runs. parse() walks the text after the scheme separator from left to right,
 * cutting off the server, then the port, then the database name, and stores whatever is left in
 * remaining. Any exception during parsing is logged and swallowed, so callers see only the fields
 * set before the failure.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

public class HspJDBCUrlParser {
    // logger
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * The key is matched case sensitively, so a URL written with "databasename=" gets no database
     * name and keeps that text in remaining.
     */
    private static String DATABASE_NAME_PARAM_KEY = "DatabaseName=";

    private String jdbcUrl;
    private String protocol;
    private String server;
    private int port;
    private String databaseName;
    private String remaining;
    private String dbType;

    public HspJDBCUrlParser(String jdbcUrl, String dbType) {
        this.jdbcUrl = jdbcUrl;
        this.dbType = dbType;
        HspUtils.verifyArgumentNotNull(jdbcUrl, "jdbcUrl");
        HspUtils.verifyArgumentNotNull(dbType, "dbType");
    }

    public final String getJdbcUrl() {
        return jdbcUrl;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final String getServer() {
        return server;
    }

    public final int getPort() {
        return port;
    }

    public final String getDatabaseName() {
        return databaseName;
    }

    public final String getRemaining() {
        return remaining;
    }

    public final String getDbType() {
        return dbType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DB Type").append(":").append(dbType).append(", ");
        sb.append("JDBC URL").append(":").append(jdbcUrl).append("\n");
        sb.append("[").append("protocol").append("-->").append(getProtocol()).append("]");
        sb.append("[").append("server").append("-->").append(getServer()).append("]");
        sb.append("[").append("port").append("-->").append(getPort()).append("]");
        sb.append("[").append("database").append("-->").append(getDatabaseName()).append("]");
        sb.append("[").append("remaining").append("-->").append(getRemaining()).append("]");
        return sb.toString();
    }

    /**
     * Any specific extensions to the JDBC connection strings that have to be supported should be added here
     */
    public void parse() {
        try {
            int locNewSchemeSeparator = -1;
            boolean oracleThinDriverFormat = false;

            // Look for the '//' scheme separator.
            int locOldSchemeSeparator = jdbcUrl.indexOf("//");

            // support thin driver for oracle
            if (locOldSchemeSeparator == -1) {
                // Only for dbType "ORA", and only when there is no "//", an '@' marks the start of
                // the host, as in jdbc:oracle:thin:@host:1521:ORCL; any other URL without "//"
                // leaves every parsed field unset.
                if ("ORA".equals(dbType)) {
                    locNewSchemeSeparator = jdbcUrl.indexOf('@');
                    if (locNewSchemeSeparator != -1) {
                        oracleThinDriverFormat = true;
                    }
                }
            }

            if (locOldSchemeSeparator != -1 || locNewSchemeSeparator != -1) {
                // The protocol is everything before the separator, for example "jdbc:sqlserver:"
                // or "jdbc:oracle:thin:".
                protocol = (jdbcUrl.substring(0, (locOldSchemeSeparator != -1) ? locOldSchemeSeparator : locNewSchemeSeparator));

                // Skips past the two slashes or the single '@'.
                int startLoc = (locOldSchemeSeparator != -1) ? locOldSchemeSeparator + 2 : locNewSchemeSeparator + 1;
                String partStr = jdbcUrl.substring(startLoc);

                //
                // Parse URL for Server details
                //
                // Example of Server details
                // Simple Format
                // jdbc:sqlserver://db1.example;DatabaseName=SAMPLEDB
                // jdbc:sqlserver://db1.example:1433;DatabaseName=SAMPLEDB
                // jdbc:sqlserver://db1.example
                // SQL Server 2000 with failover
                // jdbc:sqlserver://db2.example:1433;DatabaseName=SAMPLEDB;failoverPartner=db3.example:1433
                // SQL Server 2005 with failover
                // jdbc:sqlserver://db2.example:1433;DatabaseName=SAMPLEDB;MultiSubnetFailover=true;Failover Partner= db3.example:1433
                // IPv6
                // jdbc:sqlserver://[1080:0:0:0:8:800:200C:417A]:1433;DatabaseName=SAMPLEDB
                // Mixed IPv6 IPv4
                // jdbc:sqlserver://[1080:0:0:0:8:800:203.0.113.10]:1433;DatabaseName=SAMPLEDB
                boolean isHostInIPv6Format = false;
                boolean isOracleRACURL = false;

                if (partStr.startsWith("[")) {
                    isHostInIPv6Format = true;
                }

                // A descriptor wrapped in parentheses is not split: server, port and database name
                // stay unset, and the whole descriptor becomes remaining.
                if (partStr.startsWith("(") && partStr.endsWith(")")) {
                    isOracleRACURL = true;
                }

                if (isHostInIPv6Format) {
                    int endHostLoc = partStr.indexOf(']');
                    if (endHostLoc != -1) {
                        server = partStr.substring(1, endHostLoc);
                        // Drops the ']' and the one character after it, which is taken to be the
                        // ':' before the port;
                        // "[1080:0:0:0:8:800:200C:417A]:1433;DatabaseName=SAMPLEDB" gives that
                        // address as server and leaves "1433;DatabaseName=SAMPLEDB".
                        partStr = partStr.substring(endHostLoc + 2);
                    }
                } else {
                    if (isOracleRACURL) {
                        // server remains empty for RAC URL
                    } else {
                        // The server ends at the first colon. With no colon, as in
                        // "db1.example;DatabaseName=SAMPLEDB", server stays unset and the host
                        // text is left for the port step.
                        int locColon = partStr.indexOf(':');
                        if (locColon != -1) {
                            server = partStr.substring(0, locColon);
                            partStr = partStr.substring(locColon + 1);
                        }
                    }
                }

                //
                // Parse URL for PORT number
                //
                if (!isOracleRACURL && partStr != null) {
                    int locColon = partStr.indexOf(':');
                    int locSemiColon = partStr.indexOf(';');
                    // A colon before the first semicolon marks the end of the port; the Oracle
                    // thin text "1521:ORCL" gives port 1521 and leaves "ORCL".
                    if (locColon != -1 && locSemiColon != -1 && locColon < locSemiColon) {
                        port = HspUtils.getIntegerFromString(partStr.substring(0, locColon), port);
                        partStr = partStr.substring(locColon + 1);
                    } else if (locColon != -1 && locSemiColon == -1) {
                        port = HspUtils.getIntegerFromString(partStr.substring(0, locColon), port);
                        partStr = partStr.substring(locColon + 1);
                    } else if (locSemiColon != -1) {
                        // This branch is reached when a semicolon comes first, even if a colon
                        // appears later, as in
                        // "1433;DatabaseName=SAMPLEDB;failoverPartner=db3.example:1433", so the
                        // port is the text before that semicolon.
                        port = HspUtils.getIntegerFromString(partStr.substring(0, locSemiColon), port);
                        partStr = partStr.substring(locSemiColon + 1);
                    } else {
                        // Assuming the whole string was a port in this case. Set port.
                        port = HspUtils.getIntegerFromString(partStr, port);
                        // Nothing follows the port, so database name and remaining stay unset.
                        partStr = null;
                    }
                }

                //
                // Parse URL for database name
                //
                if (!isOracleRACURL && partStr != null) {
                    // Oracle thin URLs give the database name by position rather than by keyword,
                    // so "ORCL" becomes databaseName "ORCL".
                    if (oracleThinDriverFormat) {
                        int locSemiColon = partStr.indexOf(';');
                        if (locSemiColon != -1) {
                            databaseName = partStr.substring(0, locSemiColon);
                            partStr = partStr.substring(locSemiColon + 1);
                        } else {
                            databaseName = partStr;
                            partStr = null;
                        }
                    } else {
                        // Look for the database name keyword in the string.
                        int locDatabaseNameKey = partStr.indexOf(DATABASE_NAME_PARAM_KEY);
                        // Without the key, partStr is left whole and all of it becomes remaining.
                        if (locDatabaseNameKey != -1) {
                            int locSemiColon = partStr.indexOf(';', locDatabaseNameKey);
                            if (locSemiColon != -1) {
                                // The name is cut from the end of the key up to the next ";". For
                                // example,
                                // "DatabaseName=SAMPLEDB;failoverPartner=db3.example:1433" gives
                                // "SAMPLEDB" and keeps the failover part.
                                databaseName = partStr.substring(locDatabaseNameKey + DATABASE_NAME_PARAM_KEY.length(), locSemiColon);
                                partStr = partStr.substring(locSemiColon + 1);
                            } else {
                                databaseName = partStr.substring(locDatabaseNameKey + DATABASE_NAME_PARAM_KEY.length());
                                partStr = null;
                            }
                        }
                    }
                }

                // Leftover text, such as failover settings, is kept here; remaining stays null
                // when everything was consumed.
                if (partStr != null) {
                    remaining = partStr;
                }
            }
        } catch (Exception ex) {
            // Fields set before the exception keep their values, and nothing is rethrown.
            logger.finer("Unable to parse database URL. ERROR: ", ex, new Object[] {});
        }
    }
}
