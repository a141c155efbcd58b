/*
 * Holds one named variable with its string value, scoped by server, application and database
 * names. Both constructors only assign fields, and the no-argument constructor leaves all five
 * fields null.
 */
package com.brinera.planning.olap;

public final class HspEssVariable {

	protected String server;
	protected String appName;
	protected String dbName;
	protected String varName;
	protected String value;

	public HspEssVariable(String server, String appName, String dbName,
			String varName, String value) {
		this.server = server;
		this.appName = appName;
		this.dbName = dbName;
		this.varName = varName;
		this.value = value;
	}

	public HspEssVariable() {
	}

	public String getServer() {
		return server;
	}

	public String getAppName() {
		return appName;
	}

	public String getDbName() {
		return dbName;
	}

	/**
	 * Returns the varName field; setName is the matching setter.
	 */
	public String getName() {
		return varName;
	}

	public String getValue() {
		return value;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setName(String varName) {
		this.varName = varName;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
