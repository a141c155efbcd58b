/*
 * Holds every setting one copy run needs, with the source and the target sides kept in parallel
 * fields. Each relational side has a driver, URL, credentials, catalog, schema and database type,
 * and each OLAP side has a server, login and application. Run-wide options cover the output path,
 * table filter, debug flag and default query. The class is a plain bean with no validation: every
 * field starts as null, UNDEFINED or false, except tableFilter, which starts as the SQL default.
 * The String and int forms of each database type are stored independently, so callers must set
 * both and keep them consistent.
 */
package com.brinera.planning.copyapp;

/**
 * Stores the information needed to connect to the source and target
 * RDBs and OLAP servers.
 */
public class ConnectionInfo {

    /**
     * Numeric type codes; UNDEFINED (0) is the initial value of both sourceRdbTypeInt and
     * targetRdbTypeInt, so a zero means the type was never set.
     */
    public static final int UNDEFINED = 0;
    public static final int SQL = 1;
    public static final int ORA = 2;
    public static final int DB2 = 3;

    /**
     * Text names paired by convention with the codes above (SQL with 1, ORA with 2, DB2 with 3);
     * nothing in this class converts one form into the other.
     */
    public static final String SQL_NAME = "SQL";
    public static final String ORA_NAME = "ORA";
    public static final String DB2_NAME = "DB2";

    /**
     * Per-type default table filters; the SQL one is the empty string and is also the initial
     * value of tableFilter.
     */
    public static final String SQL_DEFAULT_TABLE_FILTER = "";
    /**
     * Read as a Java regular expression, the escaped dollar sign makes this match any name that
     * starts with the literal text BIN$.
     */
    public static final String ORA_DEFAULT_TABLE_FILTER = "BIN\\$.*";
    public static final String DB2_DEFAULT_TABLE_FILTER = "STMG_DBSIZE_INFO"; 
    /**
     * A second DB2 pattern kept apart from DB2_DEFAULT_TABLE_FILTER; no method here chooses
     * between the two.
     */
    public static final String DB2_TABLE_FILTER = "EXPLAIN_.*";
    
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the setters.
     */
    String sourceRdbCatalog = null;
    String sourceRdbDriver = null;
    String sourceRdbUrl = null;
    String sourceRdbUserName = null;
    String sourceRdbPassword = null;
    String sourceRdbType = null;  // String representation of database type
    int sourceRdbTypeInt = UNDEFINED;  // Int representation of database type
    String sourceRdbSchema = null;
    
    String targetRdbCatalog = null;
    String targetRdbDriver = null;
    String targetRdbUrl = null;
    String targetRdbUserName = null;
    String targetRdbPassword = null;
    String targetRdbType = null;  // String representation of database type
    int targetRdbTypeInt = UNDEFINED;  // Int representation of database type
    String targetRdbSchema = null;
    
    /**
     * OLAP settings are plain strings for server, user, password and application; no host or port
     * parsing happens here.
     */
    String sourceOlapServer = null;
    String sourceOlapUsername = null;
    String sourceOlapPassword = null;
    String sourceOlapApp = null;
    
    String targetOlapServer = null;
    String targetOlapUsername = null;
    String targetOlapPassword = null;
    String targetOlapApp = null;

    String outputFilePath = null;
    /**
     * Stays the SQL default even after the type fields are set to ORA or DB2; only setTableFilter
     * changes it.
     */
    String tableFilter = SQL_DEFAULT_TABLE_FILTER;
    boolean debugLogEverySqlCommand = false;
    String defaultQuery = null;

    /**
     * Leaves every field at its default; populate the instance through the setters before use.
     */
    public ConnectionInfo() {
    	
    }

	public String getSourceRdbCatalog() {
		return sourceRdbCatalog;
	}

	public void setSourceRdbCatalog(String sourceRdbCatalog) {
		this.sourceRdbCatalog = sourceRdbCatalog;
	}

	public String getSourceRdbDriver() {
		return sourceRdbDriver;
	}

	public void setSourceRdbDriver(String sourceRdbDriver) {
		this.sourceRdbDriver = sourceRdbDriver;
	}

	public String getSourceRdbUrl() {
		return sourceRdbUrl;
	}

	public void setSourceRdbUrl(String sourceRdbUrl) {
		this.sourceRdbUrl = sourceRdbUrl;
	}

	public String getSourceRdbUserName() {
		return sourceRdbUserName;
	}

	public void setSourceRdbUserName(String sourceRdbUserName) {
		this.sourceRdbUserName = sourceRdbUserName;
	}

	public String getSourceRdbPassword() {
		return sourceRdbPassword;
	}

	public void setSourceRdbPassword(String sourceRdbPassword) {
		this.sourceRdbPassword = sourceRdbPassword;
	}

	public String getSourceRdbType() {
		return sourceRdbType;
	}

	/**
	 * Does not update sourceRdbTypeInt: after setSourceRdbType(ORA_NAME), the int form is still 0
	 * until setSourceRdbTypeInt(ORA) is also called.
	 */
	public void setSourceRdbType(String sourceRdbType) {
		this.sourceRdbType = sourceRdbType;
	}

	public int getSourceRdbTypeInt() {
		return sourceRdbTypeInt;
	}

	/**
	 * Any int is accepted, including values outside UNDEFINED..DB2; nothing checks it against the
	 * constants.
	 */
	public void setSourceRdbTypeInt(int sourceRdbTypeInt) {
		this.sourceRdbTypeInt = sourceRdbTypeInt;
	}

	public int getTargetRdbTypeInt() {
		return targetRdbTypeInt;
	}

	/**
	 * Like the source setter, this takes any int and leaves targetRdbType untouched.
	 */
	public void setTargetRdbTypeInt(int targetRdbTypeInt) {
		this.targetRdbTypeInt = targetRdbTypeInt;
	}

	public String getTargetRdbType() {
		return targetRdbType;
	}

	public void setTargetRdbType(String targetRdbType) {
		this.targetRdbType = targetRdbType;
	}

	public String getTargetRdbCatalog() {
		return targetRdbCatalog;
	}

	public void setTargetRdbCatalog(String targetRdbCatalog) {
		this.targetRdbCatalog = targetRdbCatalog;
	}

	public String getTargetRdbDriver() {
		return targetRdbDriver;
	}

	public void setTargetRdbDriver(String targetRdbDriver) {
		this.targetRdbDriver = targetRdbDriver;
	}

	public String getTargetRdbUrl() {
		return targetRdbUrl;
	}

	public void setTargetRdbUrl(String targetRdbUrl) {
		this.targetRdbUrl = targetRdbUrl;
	}

	public String getTargetRdbUserName() {
		return targetRdbUserName;
	}

	public void setTargetRdbUserName(String targetRdbUserName) {
		this.targetRdbUserName = targetRdbUserName;
	}

	public String getTargetRdbPassword() {
		return targetRdbPassword;
	}

	public void setTargetRdbPassword(String targetRdbPassword) {
		this.targetRdbPassword = targetRdbPassword;
	}

	public String getSourceRdbSchema() {
		return sourceRdbSchema;
	}

	public void setSourceRdbSchema(String sourceRdbSchema) {
		this.sourceRdbSchema = sourceRdbSchema;
	}

	public String getTargetRdbSchema() {
		return targetRdbSchema;
	}

	public void setTargetRdbSchema(String targetRdbSchema) {
		this.targetRdbSchema = targetRdbSchema;
	}
    
	public String getSourceOlapServer() {
		return sourceOlapServer;
	}

	public void setSourceOlapServer(String sourceOlapServer) {
		this.sourceOlapServer = sourceOlapServer;
	}

	public String getSourceOlapUsername() {
		return sourceOlapUsername;
	}

	public void setSourceOlapUsername(String sourceOlapUsername) {
		this.sourceOlapUsername = sourceOlapUsername;
	}

	public String getSourceOlapPassword() {
		return sourceOlapPassword;
	}

	public void setSourceOlapPassword(String sourceOlapPassword) {
		this.sourceOlapPassword = sourceOlapPassword;
	}

	public String getSourceOlapApp() {
		return sourceOlapApp;
	}

	public void setSourceOlapApp(String sourceOlapApp) {
		this.sourceOlapApp = sourceOlapApp;
	}

	public String getTargetOlapServer() {
		return targetOlapServer;
	}

	public void setTargetOlapServer(String targetOlapServer) {
		this.targetOlapServer = targetOlapServer;
	}

	public String getTargetOlapUsername() {
		return targetOlapUsername;
	}

	public void setTargetOlapUsername(String targetOlapUsername) {
		this.targetOlapUsername = targetOlapUsername;
	}

	public String getTargetOlapPassword() {
		return targetOlapPassword;
	}

	public void setTargetOlapPassword(String targetOlapPassword) {
		this.targetOlapPassword = targetOlapPassword;
	}

	public String getTargetOlapApp() {
		return targetOlapApp;
	}

	public void setTargetOlapApp(String targetOlapApp) {
		this.targetOlapApp = targetOlapApp;
	}

	public String getOutputFilePath() {
		return outputFilePath;
	}

	public void setOutputFilePath(String outputFilePath) {
		this.outputFilePath = outputFilePath;
	}
	
	public boolean isDebugLogEverySqlCommand() {
		return debugLogEverySqlCommand;
	}

	public void setDebugLogEverySqlCommand(boolean debugLogEverySqlCommand) {
		this.debugLogEverySqlCommand = debugLogEverySqlCommand;
	}

	public String getTableFilter() {
		return tableFilter;
	}

	/**
	 * Replaces the default with exactly what is passed, including null; the pattern is not
	 * compiled or checked here.
	 */
	public void setTableFilter(String filter) {
		tableFilter = filter;
	}

	public String getDefaultQuery() {
		return defaultQuery;
	}

	/**
	 * Stays null until set; this class gives no fallback query.
	 */
	public void setDefaultQuery(String defaultQuery) {
		this.defaultQuery = defaultQuery;
	}

}
