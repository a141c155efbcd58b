/*
 * Declares the administrative operations of a planning application. These cover initializing its
 * database, creating, refreshing and deleting cubes, migrating, managing users and calc scripts,
 * and validating cube definitions. Most operations that reach the OLAP server declare
 * HspOlapException, and the validation checks declare HspCubeValidationException.
 */
package com.brinera.planning.db;

import com.brinera.planning.Filter;
import com.brinera.planning.HspCubeValidationException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRequestStatus;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspUser;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Interface for the admin database object
 *
 */
public abstract interface HspAdminDB
{
	// Initialize the database
    public void initializeDB(HspJS js, int sessionId);

	/**
	 * Takes the application, database, file name and local path, and reports failure by throwing
	 * HspOlapException rather than returning a result.
	 */
	public void putObject(String appname, String db, String FileName, String LocalPath) throws HspOlapException;

    // Add Item to change stream
	public void addChangeEvent(long lActionId, int objectType);

    // Delete Database
    public boolean deleteDatabase(String appName, HspRequestStatus createStatus) throws HspOlapException;

	public void unlock();
	 public boolean insertBroadcastMessage(String sMessage, String dbType);
	public void saveCalcScript(String appname, String db, String nameOnServer, String calcScript, int sessionId) throws HspOlapException;
	public boolean createCube(String appname, boolean isMulti, HspRequestStatus reqStatus) throws HspOlapException;
	/**
	 * The two migrate overloads differ only in whether the caller supplies the JDBC Connection.
	 * Both report their outcome as a boolean and declare no checked exception.
	 */
	public boolean migrate(String sAppName, int iVersion, int iRelease, Connection con, String dbType);
	public boolean migrate(String sAppName, int iVersion, int iRelease, String dbType);
	public void createUser(String appName, HspUser user, String password) throws HspOlapException;
	public boolean modifyApp(String app, String newApp, HashMap ptypes) throws HspOlapException;
	public Vector getMembers(int planType, Filter f);
	/**
	 * Takes the server name and credentials, the application name and seven dimension names, along
	 * with a HspRequestStatus. It returns a boolean and can also throw HspOlapException.
	 */
	public boolean exRateRefresh(String essServer, String essUserName, String essPassword, String appName, String AccDim, String entDim, String sceDim, String verDim, String currDim, String yrDim, String tpDim, HspRequestStatus requestStatus) throws HspOlapException;
	public String cubeRefresh(String dimName, boolean isMulti, HspRequestStatus status) throws HspOlapException;



	/**
	 * Each check from here through checkErrorCondnDynCalcScenario returns nothing and signals a
	 * failed condition by throwing HspCubeValidationException. Only checkCubes and
	 * checkErrorCondnEssStorageType take an application name.
	 */
	public void checkCubes(String appname) throws HspCubeValidationException;
	public void chkErrorCondnMbrAssn() throws HspCubeValidationException;
	public void checkErrorCondnLabelOnly() throws HspCubeValidationException;
	public void checkErrorCondnDynamicCalc()throws HspCubeValidationException;
	public void checkErrorCondnEssStorageType(String appname)throws HspCubeValidationException;
	public void checkErrorCondnDynCalcScenario()throws HspCubeValidationException;
	/**
	 * Unlike the checks above, this reports its result as a boolean and declares no checked
	 * exception.
	 */
	public boolean checkExrateForRefresh();
	public boolean doesEssCubeExist(HspCube cube);
	public ArrayList getMembersArray();
	/**
	 * Takes a boolean flag and a Vector of users alongside the application name, and reports
	 * failure through HspOlapException.
	 */
	public void syncUsersAndGroupsWithApp(String appName,boolean bAll, Vector users)throws HspOlapException;

}
