package com.brinera.planning.db;

import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPartition;

import java.util.Vector;

/**
 * <p>
 * Title: HspPartitionDB.java
 * </p>
 */
public interface HspPartitionDB extends HspDB {

	/**
	 * For a partition bean, runs a series of validations checks and returns
	 * whether the application or the dimensions have any errors and why.
	 */
	public String validatePartition(
			HspPartitionDBImpl.PartitionBean partitionBean, int appId)
			throws Exception;

	/**
	 * Perform the following operations inside an independent transaction: 1.
	 * add reporting partition definition to reporting table(s) 2.
	 * create/verify that partition schema exists 3. create/verify that
	 * partitioning function exists 4. build new partition schema, if schema did
	 * not exist or if mask changed 5. build/update views base on reporting
	 * partition definition 6. update security filters based on reporting
	 * partition definition 7. publish new tables / views if required.
	 */
	public String doSave(HspPartitionDBImpl.PartitionBean partitionBean,
			int appId) throws Exception;

	/**
	 * If "force" is true, rebuild the entire reporting component for one
	 * Essbase application, otherwise perform (where necessary): 1. build/update
	 * views field list from post-XL application/cube/dimension/mapping data 2.
	 * update security filters with changed members 2. update security filters
	 * with changed member lists for dimensions 3. update dynamic system filters
	 * with changed queries to match dimension queries 4. publish new tables /
	 * views if required.
	 */
	public String refreshPartition(
			HspPartitionDBImpl.PartitionBean partitionBean, boolean force,
			int appId) throws Exception;

	/**
	 * Perform the following operations inside an independent transaction: 1.
	 * update reporting partition definition in reporting table(s).
	 * 
	 */
	public void updatePartition(HspPartition partition, String currentApp, boolean validateBeforeSave, int sessionId)
			throws Exception;
	/**
	 * Perform the following operations inside an independent transaction: 1.
	 * deletes reporting partition definition in reporting table(s). 
	 *     1.1  remove record from HSP_PARTITION
	 *     1.2  remove all *_PATADJ tables
	 *     1.3  remove all *_PADATA tables
	 *     1.4  remove all *_2NDAUD tables
	 * 2.  remove records from HSP_PARTMAP
	 * 3.  remove records from HSP_PFIELD
	 * 4. removes Partition schema
	 */
	public void deletePartition(
			HspPartitionDBImpl.PartitionBean partitionBean, int appId)
			throws Exception;

	/**
	 * No throws clause here or on the two lookups below, unlike addPartition, so failures can only
	 * be unchecked.
	 */
	public Vector<HspPartition> getPartitions(int sessionId);

	/**
	 * partitionId and appId are both int, so a swapped call compiles. Passing a String first
	 * selects the overload below.
	 */
	public HspPartition getPartition(int partitionId, int sessionId);

	/**
	 * A String first argument selects this overload; an int selects the id lookup above.
	 */
	public HspPartition getPartition(String PartitionName, int sessionId);

	/**
	 * Takes HspPartition, not HspPartitionDBImpl.PartitionBean like validatePartition, doSave,
	 * refreshPartition and deletePartition. Those methods tie this interface to that nested class,
	 * so renaming or moving it breaks them. planType and defaultAware appear in the same order as
	 * in updatePartition.
	 */
	public void
	addPartition(HspPartition partition, String currApp, boolean validateBeforeSave, int sessionId)
			throws Exception;

	/*
	 * REPORTING-SPECIFIC FUNCTIONS
	 */

	/**
	 * Returns all Essbase Server (ASO-capable) applications on a
	 * given Essbase Server that do not already have definitions in the
	 * reporting component.
	 * 
	 * @param server
	 *            The HspEssbaseServer object.
	 */
	Vector<HspEssApplication> getReportingApps(HspEssbaseServer server, int sessionId)
			throws Exception;

	/**
	 * Returns all Essbase Server (ASO-capable) cubes within a
	 * given Essbase Server (ASO-capable) application on a given Essbase Server.
	 * These cubes are studied for their dimensions, members, and hierarchies.
	 * 
	 * @param reportingAppName
	 *            The application name as listed in Essbase Server.
	 */
	Vector<HspEssCube> getReportingCubes(HspEssbaseServer server, String reportingAppName, int sessionId)
			throws Exception;

	/**
	 * Returns all valid dimensions on the Essbase application and cube.
	 * 
	 * @param appName
	 *            The application name as listed on the Essbase Server.
	 * @param cubeName
	 *            The cube name as listed within the application on the Essbase
	 *            Server.
	 * @return Vector A list of dimensions.
	 */
	Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer server,
			String appName, String cubeName, int sessionId);

	/**
	 * Given an Essbase application and cube, and a dimension within that cube,
	 * returns the list of members (and all aliases or UDAs) on that dimension.
	 * 
	 * @param reportingAppName
	 *            The application name as listed on the Essbase Server.
	 * @param reportingCubeName
	 *            The cube name as listed within the application on the Essbase
	 *            Server.
	 * @param dimName
	 *            The dimension name as listed within the cube of the
	 *            application.
	 * @return Vector list of the members that exist on that dimension.
	 */
	Vector<HspMember> getReportingCubeMembers(HspEssbaseServer server,
			String reportingAppName, String reportingCubeName, String dimName, int sessionId);

	/**
	  *
	  * Given a reporting partition, returns the Dimension object corresponding
      * to the dimension name specified.
      *
      * This overridden version is used when the HspPartition object
      * related to this partition has already been obtained.
      *
      * @param partition A HspPartition object.
      * @param dimName The name of the dimension for which the details are sought.
      * @param sessionId
      * 
      * @return dimension A HspDimension object.
	 */
	HspDimension getReportingCubeDimension(HspPartition partition,
			String dimName, int sessionId);

	/**
	   *
	   * Given an Essbase application and cube, and a dimension within that cube.
	   *
	   * This overridden version is used when only the name of the Essbase application,
	   * cube and dimension are provided.
	   *
	   * @param reportingAppName String The name of the Essbase application.
	   * @param reportingCubeName String The name of the cube inside the Essbase application.
	   * @param reportingDimName String The name of the dimension inside the cube.
	   * @param sessionId
	   * @return dimension HspDimension object representing the properties of the given dimension.
	   */
	HspDimension getReportingCubeDimension(HspEssbaseServer server, String reportingAppName,
			String reportingCubeName, String reportingDimName, int sessionId);
	
	/**
	 * Returns a string with the name of the plan
	 * given the plan type id and app name
	 */
	String getPlanName(String app, int planType, int sessid);
    
}
