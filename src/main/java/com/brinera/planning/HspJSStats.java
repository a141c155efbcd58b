/*
 * Declares getters for one application's statistics: user and SQL/OLAP connection counts and
 * limits, logged-in users, supporting detail cache figures, and formatting a time value as text.
 */
package com.brinera.planning;

public interface HspJSStats 
{
	public String   getAppName();
	public int      getNumUsers(int width);
	public int      getNumSQLConnections(int width);
	public int      getNumOLAPConnections(int width);
	public int      getMinSQLConnections(int width);
	public int      getMaxSQLConnections(int width);
	public int      getMinOLAPConnections(int width);
	public int      getMaxOLAPConnections(int width);
	public String[] getLoggedInUsers(int width);
	public Object[] getLoggedInUsersInfo(int width);
	public int[]    getSupportingDetailCacheInfo(int width);
	public String   getTimeAsString(long time);
}
