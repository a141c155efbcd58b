package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.actions.HspActionSet;

import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Storage for cube links plus lookups against reporting cubes. Because it extends HspDB,
 * implementations also take change events and initializeDB.
 */
public interface HspCubeLinkDB extends HspDB{

	/**
	 * Lookup by id; the name overload below is the alternative key.
	 */
	public HspCubeLink getCubeLink(int id, int sessionId);
	public HspCubeLink getCubeLink(String name, int sessionId);
	public Vector<HspCubeLink> getCubeLinks(int sessionId);
	/**
	 * The propagate flag is passed through to the implementation, here and in updateCubeLink.
	 */
	public void addCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave, int sessionId) throws Exception ;
	public void updateCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave, int sessionId) throws Exception;
	public void deleteCubeLink(HspCubeLink cubeLink, int sessionId) throws Exception;
	/**
	 * Changes are recorded in the caller's action set rather than applied on their own.
	 */
	public void deleteSmartLinkUsageFromCubeLinks(HspEnumeration smartList, HspActionSet actionSet, int sessionId) throws Exception;
	public Vector<HspCubeLink> getCubeLinksReferingSmartList(HspEnumeration smartList, int sessionId) throws Exception;
		
	public Vector<HspEssApplication> getReportingApps(HspEssbaseServer reportingCubeServer, int sessionId) throws Exception;		
	public Vector<HspEssCube> getReportingCubes(HspEssbaseServer reportingCubeServer, String reportingAppName, int sessionId) throws Exception;		
	/**
	 * This overload names the cube through a cube link; the next one names it by server,
	 * application and cube.
	 */
	public void invalidateReportingCubeCaches(HspCubeLink cubeLink, int sessionId)throws Exception;
	public void invalidateReportingCubeCaches(HspEssbaseServer ess, String app, String cube, int sessionId)throws Exception;	
	public Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer reportingcubeServer, String reportingAppName, String reportingCubeName, int sessionId);		
	public Vector<HspMember> getReportingCubeMembers(HspEssbaseServer reportingcubeServer, String reportingAppName, String reportingCubeName, String dimName, int sessionId);
	/**
	 * Dimension lookup either through a cube link or through explicit server, application and cube
	 * names.
	 */
	public HspDimension getReportingCubeDimension(HspCubeLink cubeLink, String name, int sessionId);		
	public HspDimension getReportingCubeDimension(HspEssbaseServer server, String appName, String cubeName, String name, int sessionId);
	
	
	public void clearData(HspCubeLink cubeLink, boolean logicalClear, int sessionId) throws Exception;
	
	/**
	 * Neither map takes a session id; both are keyed by dimension name.
	 */
	public Map<String, String> getDimNameToReportingDimNameMap(HspCubeLink cubeLink);
	public Map<String, HspDimension> getReportingDimNameToReportingDimMap(HspCubeLink cubeLink);

    public boolean validateCubeLink(HspCubeLink cubeLink, int sessionId) throws Exception;

	/**
	 * The async, external DB and external system flags select how the copy runs.
	 */
	public int copyReportingData(HspCubeLink cubeLink, boolean clearData, boolean logicalClear, boolean async, int sessionId) throws Exception;
	public void synchronizeSmartlist(int enumerationId, int sessionId)throws Exception;
	/**
	 * Builds a standard OLU cube link from the given field names, plan and server.
	 */
	public HspCubeLink generateStandardOLUCubeLinkObject(String cubeLinkName, String loadDimensionMembers, 
														String driverMembers, String POV, int planType,
														HspEssbaseServer repSvr, HyperionPlanningBean planning) throws Exception;
	 /**
	  * generates Data file and the icom file to import OLU plan types data using OLUImportDataSpecifications.	  
	  * @param cubeLink
	  * @param loadDimensionName
	  * @param planTypeName
	  * @param js
	  * @param inputEssbaseCsvFile
	  * @param outputFileName
	  * @param dateFormat
	  * @param setUTF8AndWriteBOM
	  * @param errorOutIfFileExists
	  * @param zipOutputFormat
	  * @param halResourceBundle
	  * @param logFile
	  * @param exceptionFile
	  * @param sessionId
	  * @throws Exception
	  * @return int[]
	  */
	public int[] generateOLUImportDataFile(HspCubeLink cubeLink,  
	    							String loadDimensionName,  			
			   						String planTypeName,
			   						HspJS js,
			   						String inputEssbaseCsvFile,
			   						String outputFileName,			   								   						
			   						DateFormat dateFormat,
			   						boolean setUTF8AndWriteBOM, 
			   						boolean errorOutIfFileExists, 					
			   						boolean zipOutputFormat,
			   						ResourceBundle halResourceBundle,
			   						PrintStream logFile,
			   						PrintStream exceptionFile,			   						
			   				        int sessionId)
					   				 throws Exception;
	
	/**
	 * generates Data file and Load Rules file for OLU and returns the array with the load rule file and the data file paths.
	 * @param cubeLink
	 * @param loadDimensionName
	 * @param planTypeName
	 * @param s
	 * @param outputFileNameStem
	 * @param dateFormat
	 * @param setUTF8AndWriteBOM
	 * @param errorOutIfFileExists
	 * @param zipOutputFormat
	 * @param halResourceBundle
	 * @param logFile
	 * @param exceptionFile
	 * @param perfromThresholdCheck
	 * @param sessionId
	 * @return Object array with load rule file and data file paths.
	 * @throws Exception
	 */
	public Object[] generateOLUDataImportFiles(HspCubeLink cubeLink,             			
											String loadDimensionName,			  		
											String planTypeName,
											HspJS s,
											String outputFileNameStem,			   								   						
											DateFormat dateFormat,
											boolean setUTF8AndWriteBOM, 
											boolean errorOutIfFileExists, 					
											boolean zipOutputFormat,
											ResourceBundle halResourceBundle,
											PrintStream logFile,
											PrintStream exceptionFile,			   						
									        boolean perfromThresholdCheck,
									        int sessionId)
											 throws Exception;
	
	/**
	 * When delTempFiles is set, intermediate files created under the given prefix are removed.
	 */
	public File transformData(HspCubeLink cubeLink, String exportFileName, boolean addUnicodeBOM)  throws Exception;	
	
	/**	 
	 * exports the data out of OLU cubeLink object.
	 * @param cubeLink
	 * @param dryRun
	 * @param dryRunTimeout
	 * @param sessionId
	 * @return a two element data file path array.
	 * @throws Exception
	 */
	public String[] exportData(HspCubeLink cubeLink, boolean dryRun, long dryRunTimeout, int sessionId)  throws Exception; 
}
