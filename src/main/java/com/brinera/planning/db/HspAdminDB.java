/*
 * Declares the administrative contract for a planning application's database layer: initializing
 * the database, placing objects, recording change events, creating, refreshing and deleting cubes,
 * migrating schemas, and managing users. Operations that reach the OLAP side declare
 * HspOlapException, while the cube-validation checks declare HspCubeValidationException instead.
 * Implementations hold any state these calls share, since the interface defines none.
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
    public void initializeDB(HspJS js, int schemaVersion);

	/**
	 * Failure is reported only by throwing HspOlapException, because there is no return value.
	 */
	public void putObject(String appname, String db, String objectName, String objectPath) throws HspOlapException;

    // Add Item to change stream
	public void addChangeEvent(long itemType, int mutationType);

    // Delete Database
    public boolean deleteDatabase(String db, HspRequestStatus requestStatus) throws HspOlapException;

	/**
	 * Takes no arguments and returns nothing, so whatever it releases has to be tracked by the
	 * implementing object.
	 */
	public void unlock();
	 public boolean insertBroadcastMessage(String broadcastMessageKey, String args);
	public void saveCalcScript(String appname, String db, String calcfilename, String calcfiledesc, int dynCalc) throws HspOlapException;
	/**
	 * Both returns a boolean and may throw HspOlapException, so callers need to handle both
	 * outcomes.
	 */
	public boolean createCube(String appname, boolean filteringSupport, HspRequestStatus requestStatus) throws HspOlapException;
	public boolean migrate(String prevVersion, int currVersion, int targetVersion, Connection dbConn, String utilDbConn);
	/**
	 * Same as the overload above, but without a Connection argument.
	 */
	public boolean migrate(String prevVersion, int currVersion, int targetVersion, String utilDbConn);
	public void createUser(String user, HspUser uprop, String cursor) throws HspOlapException;
	public boolean modifyApp(String app, String username, HashMap options) throws HspOlapException;
	/**
	 * Returns a raw Vector, so callers must cast its elements.
	 */
	public Vector getMembers(int dim, Filter f);
	/**
	 * Every table and member argument is a String, so the compiler will not catch arguments passed
	 * in the wrong order.
	 */
	public boolean exRateRefresh(String app, String db, String curr, String exRateTable, String yearTable, String yearMem, String scenTable, String scenMem, String curTable, String catTable, String entTable, HspRequestStatus requestStatus) throws HspOlapException;
	/**
	 * Returns a String, unlike createCube, which returns a boolean.
	 */
	public String cubeRefresh(String appname, boolean isExcelCubeRefresh, HspRequestStatus status) throws HspOlapException;



	/**
	 * These validation checks report problems only by throwing HspCubeValidationException.
	 */
	public void checkCubes(String appname) throws HspCubeValidationException;
	public void chkErrorCondnMbrAssn() throws HspCubeValidationException;
	public void checkErrorCondnLabelOnly() throws HspCubeValidationException;
	public void checkErrorCondnDynamicCalc()throws HspCubeValidationException;
	public void checkErrorCondnEssStorageType(String appname)throws HspCubeValidationException;
	public void checkErrorCondnDynCalcScenario()throws HspCubeValidationException;
	/**
	 * These two checks return a boolean and declare no checked exceptions.
	 */
	public boolean checkExrateForRefresh();
	public boolean doesEssCubeExist(HspCube planCube);
	public ArrayList getMembersArray();
	/**
	 * The isUser flag tells the implementation whether userOGroup names a user or a group.
	 */
	public void syncUsersAndGroupsWithApp(String userOGroup,boolean isUser, Vector auth)throws HspOlapException;

}
