package com.brinera.planning.utils;
import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.copyapp.ConnectionInfo;
import com.brinera.planning.copyapp.CopyAppHelper;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALDBImpl;
import com.brinera.planning.db.HspHALPUHPortMapper;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.db.HspMemberMetaRetrieverImpl;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class HspOutlineLoad
{
	// Logging
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Application specific instance data
	/////////////////////////////////////////////////////////////////////////////////////////////////////////

	// Application name
	private String applicationName = null;
	
	// Flag indicating that the export file shall be encoded using UTF-8 and the BOM prepended to the stream. Defaults to true.
	private boolean setUTF8AndWriteBOM = true;


	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Command  Line Input Parameters
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// Input text file name
	private String inputFileName = null;	
	
	// Essbase file import specific parameters: Plan Type name (appName is applicationName) and data file name.
	private String inputEssbasePlanTypeName = null;	
	private String inputEssbaseFileName = null;
	private boolean inputEssbaseFileNameSpecified = false;
	
	// Dimension to load
	private String loadDimensionName = null;
	
	// Flag indicating that the dimension to load is an attribute dimension
	private boolean loadDimensionIsAttributeDimension = false;
	
	// Attribute dimension type. Value will be zero if not an attribute dimension
	private int attributeDimensionType = 0;
	
	// Base dimension name
	private String baseDimensionName = null;
	
	// Flag indicating that a load is performed
	private boolean loadData = true;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Switches and Flags
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// Flag indicating that we are to preserve sibling order of data load (q.v.)
	private boolean maintainSiblingOrderOfLoad = true;

	// Flag indicating that records are to be loaded in parent-child order.
	private boolean parentChildOrder = true;
	
	// Flag indicating that all members of the load dimension are deleted before loading.
	private boolean deleteAllMembersFirst = false;
	private boolean shouldDeletePUs = false;
	// Cube refresh flag
	private boolean performCubeRefresh = false;
	private boolean cubeRefreshCompleted = false;
	private boolean cubeRefreshExceptions = false;
	
	// Create Security Filters flag.
	private boolean createSecurityFilters = false;
	private boolean createSecurityFiltersComplete = false;
	private boolean createSecurityFiltersExceptions  = false;
	// Flag indicating that we have obtained the lock on the dimension to import.
	private boolean weObtainedLock = false;
	
	// UDA Dimension name
	private String udaDimensionName = null;
	
	// FX Rates Dimension name
	private String fxRatesDimensionName = null;
	// Flag indicating that the end of the input was reached.
	private boolean endOfInputFileReached = false;

	private int dataRecordsRead = 0;
	private int dataRecordIndex = 0;
	private int dataRecordsRejected = 0;
	private int emptyDataRecords = 0;
	private boolean attributeDimensionInvalid = false;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Export to text
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	//  Parameters
	private boolean exportFileNameSpecified = false;
	private String exportFileName = null;
	private PrintWriter exportFileWriter = null;
	
	//  Parameters for input and export data streams
	private boolean inputStreamSpecified = false;
	private PrintWriter exportWriter = null;
	private boolean exportStreamSpecified = false;
	private String dateFormatString = null;
	private boolean dateFormatStringSpecified = false;
	private SimpleDateFormat dataLoadDateFormat = null;
	private Locale dataLoadDateLocale = null;
	// RDB input source parameters
	private boolean relationalInputSource = false;
	private String rdbInputQuery = null;
	private ResultSetMetaData rsmd = null;
	private Connection con = null;
	private ResultSet rs = null;
	private PreparedStatement stmt = null;
	private String exportDataFileNameStem = null;
	private boolean exportDataSpecSpecified = false;
	private String loadMembersEDDArg = null;
	private String dataMembersEDDArg = null;
	private String povMembersEDDArg = null;
	private String planTypeEDDArg = null;
	private int dataExportFilesWritten = 0;
	private int dataExportRecordsWritten = 0;
	private int dataExportRecordsRead = 0;
	private String dataExportFirstFileWritten = null;
	private String dataExportLastFileWritten = null;
	
	// Driver Member Query
	private boolean driverMemberSpecSpecified = false;
	
	// Clear data switch
	private String clearDataSpec = null;
	private boolean clearDataSpecSpecified = false;
	
	// Member errors collected during import
	private List<HspMbrError> allEssImportMbrErrors = new ArrayList<HspMbrError>();
	
	// Switches requesting an export to a relational table (/ER, /ERA).
	private boolean erSwitchSpecified = false;
	private boolean eraSwitchSpecified = false;
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Table Export Parameters
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private String rdbExportQuery = null;
	private String rdbExportCatalog = null;
	private String rdbExportDriver = null;
	private String rdbExportUrl = null;
	private String rdbExportUserName = null;
	private String rdbExportPassword  = null;
	private String rdbExportTable = null;
	private String rdbExportColumns = null;
	private String rdbExportPropertyValues  = null;
	private Map aliasToColumnMap = null;   // Map key is column alias, value is column name
	private String columnAliasMappingList = null;
	private String commandPropFilePath = null;
	private Properties commandProps = null;
		
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Document header switch, used where a document header is to be processed.
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean processDocumentHeader = false;
	private boolean createAliasTables = true;
	private boolean processLCMPeriodLoad = false;
	
	private static boolean inputEssbaseUseHALRulesFile = false;

	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// HAL Bean
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private HspHALBean halBean = null;
	private HyperionPlanningBean planningBean;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// DB objects
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private HspJS hspJS = null;
	private HspDEDB hspDEDB = null;
	private HspHALDB hspHALDB = null;
	private HspPMDB hspPMDB = null;
	private HspCubeLinkDB hspCubeLinkDB = null;
	private HspAlsDB hspAlsDB= null;
	private HspCalDB hspCalDB = null;
	private int sessionId = 0;
	
	
	//Resource bundle
	private ResourceBundle resourceBundle = null;
	
	// Name of the OFA data load dimension.
	protected static String OFA_DATA_LOAD_DIMENSION_NAME = "OFADataLoadDimension";
	
	/**
	 * Runs one operation, chosen in this order: data export when a data export spec is set, else
	 * export to a relational table (/ER, /ERA), else export to a file, stream or the console, else
	 * import from an Essbase data file, else import records from a file, stream or relational
	 * query. Cube refresh and security filter creation follow, and only when loadData is set. A
	 * FileNotFoundException from any branch is logged and rethrown with the same message but
	 * without the original stack trace.
	 */
	private void parseAndLoadInputFile (HashMap allDimensionPortMaps,  PrintWriter logFile, PrintWriter exceptionFile) throws Exception 
	{
		logger.entering (allDimensionPortMaps, logFile, exceptionFile);

		BufferedReader in = null;

		String record = null;

		CsvStreamTokenizer st = null;

		HspDimension testDimension = null;
		try {
		testDimension=hspDEDB.getDimRoot(loadDimensionName);
		// Check to see if document header is to be parsed.
		if (processDocumentHeader && (inputFileName != null)) {
			createDimensionsFromHeader (inputFileName);
			dataRecordIndex = 0; // dataRecordIndex not updated to match actual data records read, reset to zero so that utilities log messages display correct record offsets

			testDimension = hspDEDB.getDimRoot(loadDimensionName);
			
			// Dimension type 6 is handled as an attribute dimension. Its name, type and base
			// dimension from the header override the command line switches.
			if (testDimension != null  && (testDimension.getDimType() == 6)) {
				HspAttributeDimension attrDim = hspDEDB.getAttributeDimension(testDimension.getId());
				oluNotify (6, "Overriding switches from document header for attribute dimension loading");
				HspDimension baseDimension = hspDEDB.getDimRoot(attrDim.getBaseDimId());
				// Without the base dimension, an attribute load cannot go on.
				if (baseDimension == null) {
					oluError (8, "Unable to retrieve base dimension.");
					throw new RuntimeException ("Unable to retrieve base dimension.");
				}	
				attributeDimensionType = attrDim.getAttributeType();
				loadDimensionName = attrDim.getName();
				baseDimensionName = baseDimension.getName();
				
			}
		}

		// Attribute dimensions cannot be loaded w/the /D switch.
		if (!exportFileNameSpecified && !exportStreamSpecified && !erSwitchSpecified && !eraSwitchSpecified && 
				!processDocumentHeader && ((testDimension != null) && (testDimension.getDimType() == 6) &&
								!loadDimensionIsAttributeDimension)) {
			RuntimeException x = new RuntimeException ("Attribute dimensions cannot be loaded with the /D switch.");
			oluError (2, x.getMessage());
			logger.throwing (x);
			throw x;
		}

		// If /SDM switch is specified with an export operation, ignore switch and warn.
		if (driverMemberSpecSpecified && (exportDataSpecSpecified || exportFileNameSpecified || exportStreamSpecified || erSwitchSpecified || eraSwitchSpecified)) {
			oluWarn (5, "Ignoring set of Driver Members (/SDM switch). This switch is only activated on Import operations.");
		}

		// If /ICB switch is specified and no import source is specified, warn.
		if (clearDataSpecSpecified && !(inputStreamSpecified || relationalInputSource || (inputFileName != null) || inputEssbaseFileNameSpecified)) { 
			oluWarn (5, "Ignoring clear of Essbase blocks (/ICB switch). This switch is only activated on Import operations.");
		}

		// Check for data export
		if (exportDataSpecSpecified) {
			HspEssbaseServer repSvr = planningBean.getEssbaseServer(0);
			
			HspCube cube = hspDEDB.getCubeByPlanTypeName (planTypeEDDArg);

			if (cube == null) { 
				RuntimeException x = new RuntimeException ("Unable to retrieve cube with name: " + planTypeEDDArg);
				oluError (8, x.getMessage());
				logger.throwing (x);
				throw x;
			}
			
			// If no date format was set, a short date format is derived from the locale code in
			// the system configuration. A code with no matching locale is fatal.
			if (dataLoadDateFormat == null) {
				HspSystemCfg hspSystemCfg = hspJS.getSystemCfg();
				// Determine locale.
				String dateFormatString = hspSystemCfg.getDateFmt();

				Locale dataLoadDateLocale = HspUtils.getLocaleFromCode(dateFormatString);

				if (dataLoadDateLocale == null) {
					RuntimeException x = new RuntimeException ("Could not derive locale from systemCfg format for data export.");
					oluError (8, x.getMessage());
					logger.throwing (x);
					throw x;
				}	
				dataLoadDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT, dataLoadDateLocale);

				if (dataLoadDateFormat == null) {
					RuntimeException x = new RuntimeException ("Could not derive dateFormat from locale for data export.");
					oluError (8, x.getMessage());
					logger.throwing (x);
					throw x;
				}
			}
			
			// Try and parse row dimension name here
			try {
				// Parse load expression
				MemberExpressionParser memberExpressionParser = new MemberExpressionParser( hspJS, cube.getPlanType(), sessionId);
				Vector loadDimMbrs = memberExpressionParser.parseMembers(loadMembersEDDArg, false);
				int loadDimId = ((HspMember) loadDimMbrs.get(0)).getDimId();
				loadDimensionName = hspDEDB.getDimRoot(loadDimId).getName();
			}
			catch (Exception e) {
				// Do nothing, let the next statement derive and encounter and report error.
			}
			
			// Obtain cubeLink, then generate object and validate.
			HspCubeLink cubeLink = null;
			try {
				cubeLink = hspCubeLinkDB.generateStandardOLUCubeLinkObject("OLUStandardCubeLink", loadMembersEDDArg,
					dataMembersEDDArg, povMembersEDDArg, cube.getPlanType(), repSvr, planningBean);
				
				// Must invalidate any reporting cube caches from previous export file operations.
				hspCubeLinkDB.invalidateReportingCubeCaches(cubeLink, sessionId);
			} catch (Exception e) {
				oluError (9, "Validation of CubeLink object failed: " + e.getMessage());
				logger.throwing (e);
				throw e;
			}
			
			// Derive the load dimension name from the load (row) member expression.
			Vector loadDimMbrs = null;
			MemberExpressionParser memberExpressionParser = new MemberExpressionParser( hspJS, cubeLink.getPlanType(), sessionId);

			try {
				loadDimMbrs = memberExpressionParser.parseMembers(loadMembersEDDArg, false);
			}
			catch (Exception e) {
				RuntimeException x = new RuntimeException ("An error occurred parsing the specified load (row) dimension members: " + e.getMessage());
				oluError (7, x.getMessage());
				logger.throwing (x);
				throw x;
			}
			
			// The first parsed member decides the load dimension. The expression must therefore
			// yield at least one member.
			int loadDimId = ((HspMember) loadDimMbrs.get(0)).getDimId();
			loadDimensionName = hspDEDB.getDimRoot(loadDimId).getName();
			
			Object [] results = null;
			results = hspCubeLinkDB.generateOLUDataImportFiles(cubeLink, loadDimensionName, planTypeEDDArg, hspJS,
				exportDataFileNameStem, dataLoadDateFormat, setUTF8AndWriteBOM, false, false, resourceBundle, System.out, System.err, true, sessionId);
				
				
				if (results != null) {
					// Records read, records written, files written, first file written, last file written
					dataExportRecordsRead = (Integer) results [0];
					dataExportRecordsWritten = (Integer) results [1];
					dataExportFilesWritten = (Integer) results [2];
					dataExportFirstFileWritten = (String) results [3];
					dataExportLastFileWritten = (String) results [4];
				}
			}
			else if (erSwitchSpecified || eraSwitchSpecified) {
				// Export to a relational table. The /REQ value is either a key into the command properties or the query itself.
				String exportQueryOrKey = ((rdbExportQuery != null) && (commandProps != null)) ? (String) commandProps.get(rdbExportQuery) : null;
				
				if (exportQueryOrKey == null) {
					oluNotify (7, "The export query specified with the /REQ switch did not match a key in the Command Properties file \"" + commandPropFilePath + "\" so it will be executed as a sql query directly: \"" + rdbExportQuery + "\".");
				}
				else {
					oluNotify (7, "A query was located in the " +
						((commandPropFilePath == null) ? "command properties object" : ("Command Properties File \"" + commandPropFilePath + "\"")) +
						" that corresponded to the key passed on the Export Query switch (/REQ) \"" + rdbExportQuery + "\"" +
						" so it's corresponding value will be executed as a query: \"" + exportQueryOrKey + "\"");
					
					rdbExportQuery = exportQueryOrKey;
				}
				
				oluNotify (7, "Parsing /REQ export query \"" + rdbExportQuery + "\"");
				String generatedExportQuery = parseExportQuery ();
				oluNotify (7, "Query generated from /REQ switch \"" + generatedExportQuery + "\"");
				
				// Connect to the export database
				CopyAppHelper cah = new CopyAppHelper ();
				ConnectionInfo cinfo = cah.getConnectionInfoSimpleSource (rdbExportCatalog, rdbExportDriver,
					rdbExportUrl, rdbExportUserName, HspJSHomePropsFactory.decrypt(rdbExportPassword), rdbExportQuery);
				oluNotify (10, "Attempting to make export rdb connection.");
				con = cah.getSourceRdbConnection (cinfo, false, logFile);
				
				if (con != null) {
					oluNotify (10, "Connection to export RDB made successfully.");
				}
				
				DatabaseMetaData dbmd = con.getMetaData();
				String rsQuery = null;
				
				if ((dbmd == null) || (dbmd.getDatabaseProductName() == null)) {
					RuntimeException x = new RuntimeException ("Unable to get metadata information from rdb connection.");
					oluError (10, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				
				// Query a single row to obtain the column names of the destination table
				if (dbmd.getDatabaseProductName().toLowerCase().indexOf("oracle") >= 0) {
					rsQuery = "SELECT * FROM " + rdbExportTable + " WHERE ROWNUM <=1";
				}
				else if (dbmd.getDatabaseProductName().toLowerCase().indexOf("db2") >= 0) {
					rsQuery = "SELECT * FROM " + rdbExportTable + " FETCH FIRST 1 ROW ONLY";
				}
				else {
					rsQuery = "SELECT TOP 1 * FROM " + rdbExportTable;
				}
				
				try {
					stmt = con.prepareStatement (rsQuery);
					rs = stmt.executeQuery ();
					rsmd = rs.getMetaData ();
				}
				catch (SQLException e) {
					oluError (11, "Failed to execute internal input RDB ResultSet query: " + e.getMessage());
					oluError (11, "Failed query \"" + rsQuery + "\"");
					con.close();
					logger.throwing (e);
					throw e;
				}
				
				int colCount = rsmd.getColumnCount();
				
				if (colCount <= 0) {
					IllegalStateException x = new IllegalStateException ("Export destination RDB table \"" + rdbExportTable + "\" does not containg any columns.");
					oluError (11, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				
				Set<String> allColumnNames = new HashSet<String>();
				StringBuffer sb = new StringBuffer ();
				
				for (int i = 1; i <= colCount; i++) {
					// Column names are gathered in upper case so that supplied names are validated
					// case-insensitively below.
					sb.append (rsmd.getColumnName(i));
					allColumnNames.add (rsmd.getColumnName(i).toUpperCase());
					
					if (i < colCount) {
						sb.append (", ");
					}
				}
				
				// Substitute the table's columns for the <columns> values placeholder
				if ((rdbExportPropertyValues != null) && rdbExportPropertyValues.trim().equalsIgnoreCase("<columns>")) {
					rdbExportPropertyValues = sb.toString();
					rdbExportQuery = "INSERT INTO " + rdbExportTable + ((rdbExportColumns == null) ? "" : (" (" + rdbExportColumns + ")")) +
						" VALUES (" + rdbExportPropertyValues + ")";
					oluNotify (11, "Query generated from /REQ switch with <columns> values properties substituted \"" + rdbExportQuery + "\"");
				}
				
				List<String> rdbExportMemberProperties = new ArrayList<String>();
				String[] rawProps = rdbExportPropertyValues.split(",");
				
				if (rawProps != null) {
					for (int i = 0; i < rawProps.length; i++) {
						if (rawProps[i] != null) {
							rdbExportMemberProperties.add (rawProps[i].trim());
						}
					}
				}
				
				// Each property in the values clause becomes one member property to export.
				if ((rdbExportPropertyValues == null) || (rdbExportPropertyValues.length() <= 0)) {
					IllegalArgumentException x = new IllegalArgumentException ("No export properties were specified in the export query \"" + rdbExportQuery + "\".");
					oluError (11, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				
				// Derive alias to column map
				if (this.columnAliasMappingList != null) {
					// The mapping list is either a key into the command properties or the list itself.
					String inputColumnAliasMappingListOrKey = (commandProps != null) ? (String) commandProps.get(columnAliasMappingList) : columnAliasMappingList;
					
					// Report out messages depending
					if (inputColumnAliasMappingListOrKey == null) {
						oluNotify (7, "The column alias mapping list specified with the /C2A switch did not match a key in the Command Properties file \""  + commandPropFilePath + "\" so it will be used as the mapping directly: \"" + columnAliasMappingList + "\".");  
					}
					else {
						oluNotify (7, "A column alias mapping list was located in the " +
						 ((commandPropFilePath == null) ? "command properties object" : ("Command Properties File \"" + commandPropFilePath + "\"")) + 
						" that corresponded to the key passed on the Column to Alias switch (/C2A) \"" + inputColumnAliasMappingListOrKey + "\"" +
						" so it's corresponding value will be used for column alias mapping: \"" + columnAliasMappingList + "\"");
						
						columnAliasMappingList = inputColumnAliasMappingListOrKey;
					}	
					
					if (!getAliasToColumnMap ()) {
						IllegalArgumentException x = new IllegalArgumentException ("Error parsing /C2A switch with input \"" + columnAliasMappingList + "\"");
						oluError (3, x.getMessage());
						logger.throwing (x);
						throw x;
					}
				}
				
				// Resolve the supplied column names, de-aliasing where necessary
				List<String> suppliedColumnNames = new ArrayList<String>();
				boolean columnAliasesWereUsed = false;
				
				// Supplied columns may be aliases from /C2A. They are resolved to column names,
				// then checked against the destination table.
				if (rdbExportColumns != null) {
					CsvStreamTokenizer sx = new CsvStreamTokenizer (new StringReader(rdbExportColumns.trim()), ',');
					List<String> columns = sx.readLine();
					String[] cols = new String[columns.size()];
					columns.toArray(cols);
					
					if (cols != null) {
						for (int i = 0; i < cols.length; i++) {
							if (cols[i] != null) {
								String columnOrAlias = cols[i].trim();
								String deAliased = (aliasToColumnMap != null) ? (String) aliasToColumnMap.get(columnOrAlias) : null;
								
								if (deAliased != null) {
									oluNotify (11, "Column \"" + deAliased + "\" was referenced via column alias \"" + columnOrAlias + "\".");
									suppliedColumnNames.add (deAliased);
									columnAliasesWereUsed = true;
								}
								else {
									suppliedColumnNames.add (columnOrAlias);
								}
							}
						}
					}
					
					if (suppliedColumnNames.size() <= 0) {
						IllegalArgumentException x = new IllegalArgumentException ("Unable to parse any column names from \"" + rdbExportColumns + "\" in export query \"" + rdbExportQuery + "\".");
						oluError (7, x.getMessage());
						logger.throwing (x);
						throw x;
					}
					
					// Validate the supplied column names against the destination table
					StringBuffer goodColumnNames = new StringBuffer ();
					StringBuffer badColumnNames = new StringBuffer ();
					
					for (int i = 0; i < suppliedColumnNames.size(); i++) {
						if (allColumnNames.contains(suppliedColumnNames.get(i).toUpperCase())) {
							if (goodColumnNames.length() > 0) {
								goodColumnNames.append (", ");
							}
							goodColumnNames.append (suppliedColumnNames.get(i));
						}
						else {
							if (badColumnNames.length() > 0) {
								badColumnNames.append (", ");
							}
							badColumnNames.append (suppliedColumnNames.get(i));
						}
					}
					
					if (badColumnNames.length() > 0) {
						IllegalArgumentException x = new IllegalArgumentException ("Unrecognized column names \"" + badColumnNames.toString() + "\" were specified in the export query.");
						oluError (11, x.getMessage());
						logger.throwing (x);
						throw x;
					}
				}
				
				// Replace aliases by the column names in the column list
				if (columnAliasesWereUsed) {
					StringBuffer sb1 = new StringBuffer ();
					
					for (int i = 0; i < suppliedColumnNames.size(); i++) {
						sb1.append (new String(quoteQuotelessStringContainingComma(suppliedColumnNames.get(i))));
						
						if (i < suppliedColumnNames.size() - 1) {
							sb1.append (", ");
						}
					}
					rdbExportColumns = sb1.toString();
				}
				
				// Retrieve the export dimension
				HspDimension dimension = hspDEDB.getDimRoot (loadDimensionName);
				
				// HSP_SMARTLISTS is exported even though it has no dimension root. For any other
				// name, a missing dimension is fatal.
				if ((dimension == null) && !"HSP_SMARTLISTS".equalsIgnoreCase(loadDimensionName)) {
					RuntimeException x = new RuntimeException ("Unable to open export dimension \"" + loadDimensionName + "\"");
					oluError (8, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				
				// The dimension stays locked for the whole table export and is released after the
				// export method returns.
				halBean.lockDimension(loadDimensionName);
				weObtainedLock = true;
				oluNotify (8, "Successfully obtained lock on dimension \"" + loadDimensionName + "\".");
				
				HspMemberMetaRetriever meta = new HspMemberMetaRetrieverImpl (hspJS, sessionId);
				HspMemberToStringsConverter olProps = new HspMemberToStringsConverter ();
				
				if ("HSP_SMARTLISTS".equalsIgnoreCase(loadDimensionName)) {
					List<String> props = olProps.getSmartListProps(meta);
					String[] allProps = new String[props.size()];
					int i = 0;
					for (String columnHeader : props) {
						allProps[i++] = columnHeader;
					}
					printSmartListMembersToRdb (loadDimensionName, meta, allProps, rdbExportMemberProperties, con.createStatement());
				}
				else if (dimension.getDimId() == 30) {
					List<String> props = olProps.getFXRatesProps(meta);
					String[] allProps = new String[props.size()];
					int i = 0;
					for (String columnHeader : props) {
						allProps[i++] = columnHeader;
					}
					printFXRatesMembersToRdb (fxRatesDimensionName, meta, allProps, rdbExportMemberProperties, con.createStatement());
				}
				else if ((dimension.getDimId() != 38) && (dimension.getDimId() != 37)) {
					switch (dimension.getDimType()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 6:
							exportDimensionToRdb (dimension, olProps.getMemberPropertiesForDimension(dimension, meta), rdbExportMemberProperties, meta, con.createStatement());
							break;
							
						case 7:
						{
							// Planning unit hierarchies are only exported with the <properties> values clause
							if ((rdbExportPropertyValues != null) && rdbExportPropertyValues.trim().equalsIgnoreCase("<properties>")) {
								HspPMMember pmRoot = (HspPMMember) hspDEDB.getDimMember (dimension.getId(), dimension.getId());
								Map<String, String> puhPortMap = this.getPUHPortMap (hspJS, sessionId);
								HspHALPUHPortMapper puhPortMapper = new HspHALPUHPortMapper (this.hspJS, this.sessionId);
								String[] fieldNames = halBean.getMemberFieldsInfo (dimension.getName());
								
								if ((fieldNames != null) && (fieldNames.length != 0)) {
									HspPMDimDef dimDef = hspPMDB.getPMDimDef (dimension.getId(), sessionId);
									printPUHInfixToRdb (pmRoot, puhPortMap, puhPortMapper, dimDef, con.createStatement(), sessionId);
									break;
								}
								
								RuntimeException x = new RuntimeException ("Unable to obtain field information for dimension \"" + dimension.getName() + "\".");
								oluError (8, x.getMessage());
								logger.throwing (x);
								throw x;
							}
							
							RuntimeException x = new RuntimeException ("The values clause for the export query for Planning Unit Hierarches (\"" + loadDimensionName +
								"\") must be set to \"<properties>\", invalid (interpreted) value: \"" + rdbExportPropertyValues + "\".");
							oluError (7, x.getMessage());
							logger.throwing (x);
							throw x;
						}
							
						default:
						{
							RuntimeException x = new RuntimeException ("Export (of \"" + loadDimensionName + "\") is not supported for dimensions of this type.");
							oluError (12, x.getMessage());
							logger.throwing (x);
							throw x;
						}
					}
				}
				else {
					Statement statement = con.createStatement();
					exportDimensionToRdb (dimension, olProps.getMemberPropertiesForDimension(dimension, meta), rdbExportMemberProperties, meta, statement);
				}
				
				// Release lock on export dimension
				if (weObtainedLock) {
					halBean.unlockDimension (loadDimensionName);
					oluNotify (8, "Export dimension \"" + loadDimensionName + "\" has been unlocked successfully.");
				}
				
				logFile.flush();
			}
			else if (exportFileNameSpecified || exportStreamSpecified) {
				// An export never deletes members and does not keep sibling order.
				revokeDeleteAllMembersFirst ();
				revokeMaintainSiblingOrderOfLoad ();
				
				// A supplied stream takes precedence over a file name. With neither, output goes
				// to standard output.
				if (exportStreamSpecified) {
					exportFileWriter = new PrintWriter (exportWriter);
				}
				// To write to file:
				else if ((exportFileName != null) && (exportFileName.length() > 0)) {
					try {
						exportFileWriter = getPrintWriter (exportFileName, false, false, true, setUTF8AndWriteBOM);
					}
					catch (Exception e) {
						RuntimeException x = new RuntimeException ("Unable to create printwriter for export file. " +  e.getMessage());
						oluError (13, x.getMessage());
						logger.throwing (x);
						throw x;
					}
				}
				else {
					// export to console/system out
					exportFileWriter = new PrintWriter (System.out);
				}
				
				// Write BOM
				if (setUTF8AndWriteBOM) {
					String BOM = "\uFEFF";
					exportFileWriter.write (BOM);
				}
				
				if (exportStreamSpecified) {
					oluNotify (14, "Successfully opened export output stream.");
				}
				else {
					oluNotify (13, "Successfully opened export file \"" + exportFileName + "\".");
				}
				
				if (setUTF8AndWriteBOM) {
					oluNotify (14,"Successfully prepended UTF-8 BOM to output file or stream.");
				}
					
				// Retrieve the export dimension
				HspDimension dimension = hspDEDB.getDimRoot (loadDimensionName);
				
				// If (for some unforeseen) reason we were unsuccessful we'll treat as an error. HSP_SMARTLISTS is an exception.
				if ((dimension == null) && !"HSP_SMARTLISTS".equalsIgnoreCase(loadDimensionName)) {
					RuntimeException x = new RuntimeException ("Unable to open export dimension \"" + loadDimensionName + "\"");
					oluError (8, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				
				// Lock the dimension if no export writer is available
				if (exportFileWriter  == null) {
					halBean.lockDimension(loadDimensionName);
					weObtainedLock = true;
					oluNotify (8, "Successfully obtained lock on dimension \"" + loadDimensionName + "\".");
				}
				
				
				// HAL document header
				if (processDocumentHeader) {
					if (dimension.getDimType() == 6) {	
						exportAttributeDimensionHeader (this.planningBean, exportFileWriter, dimension);
					}
					else {
						exportDimensionHeader (this.planningBean, exportFileWriter, dimension);
					}
				}
				
				// Create a HspMemberMetaRetriever object that can be used to provide meta data information to certain conversion utilities
				// on an as-needed basis.
	 			HspMemberMetaRetriever meta = new HspMemberMetaRetrieverImpl (hspJS, sessionId);
	 			
				// Create a member converter object
				HspMemberToStringsConverter olProps = new HspMemberToStringsConverter  ();
				
				// Include special convert methods for exceptional dimensions
				if ("HSP_SMARTLISTS".equalsIgnoreCase(loadDimensionName)) {
					List<String> props = olProps.getSmartListProps(meta);
					String[] propsArr = new String[props.size()];

					// Print column header record for dimension
					int i = 0;
					for (String columnHeader : props) {
						exportFileWriter.print(quoteQuotelessStringContainingComma(columnHeader));
						propsArr[i++] = columnHeader;
						
						if (props.indexOf(columnHeader) != props.size() -1) {
							exportFileWriter.print(", ");
						}
					}
					exportFileWriter.println();
					printSmartListMembers(meta, propsArr, exportFileWriter);
					exportFileWriter.flush();
				}
				else {
					if (dimension.getDimId() == 30) {
						List<String> props = olProps.getFXRatesProps(meta);
						String[] propsArr = new String[props.size()];

						// Print column header record for dimension
						int i = 0;
						for (String columnHeader : props) {
							exportFileWriter.print(quoteQuotelessStringContainingComma(columnHeader));
							propsArr[i++] = columnHeader;
							
							if (props.indexOf(columnHeader) != props.size() -1) {
								exportFileWriter.print(", ");
							}
						}
						exportFileWriter.println();
						printFXRatesMembers (meta, propsArr, exportFileWriter);
						exportFileWriter.flush();
					}
					else {
						// Ids 37 and 38 are exported with the generic member export whatever their
						// type.
						if ((dimension.getDimId() ==  38) ||
							(dimension.getDimId() == 37)) {
								exportDimension(dimension, olProps.getMemberPropertiesForDimension(dimension, meta), exportFileWriter, meta);
							}
							else {
							switch (dimension.getDimType()) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 6:
									exportDimension (dimension, olProps.getMemberPropertiesForDimension(dimension, meta), exportFileWriter, meta);
									break;
										
								case 7:
									HspPMMember pmRoot = (HspPMMember) hspDEDB.getDimMember (dimension.getId(), dimension.getId());
									Map<String, String> puhPortMap = this.getPUHPortMap (hspJS, sessionId);
									HspHALPUHPortMapper puhPortMapper = new HspHALPUHPortMapper (this.hspJS, this.sessionId);
									
									// For type 7, the header record is written before the infix
									// traversal from the root member.
									printHeaderRecord (loadDimensionName, exportFileWriter);
									
									HspPMDimDef dimDef = hspPMDB.getPMDimDef (dimension.getId(), sessionId);
									
									printPUHInfix (pmRoot, puhPortMap, puhPortMapper, dimDef, exportFileWriter, sessionId);
									break;
									
								default:
									RuntimeException x = new RuntimeException ("Export (of \"" + loadDimensionName + "\") is not supported for dimensions of this type.");
									oluError (12, x.getMessage());
									logger.throwing (x);
									throw x;
							}
						}
					}
				}
				
				// Closing the writer also closes a supplied export stream or System.out, because
				// the writer wraps them.
				exportFileWriter.close();
				
				// Release lock on export dimension
				if (weObtainedLock) {
					halBean.unlockDimension (loadDimensionName);
					oluNotify (8, "Export dimension \"" + loadDimensionName + "\" has been unlocked successfully.");
				}

				logFile.flush();							
			}
			else {
//************************************************************************************************************************************************
//						INPUT/IMPORT SOURCE SECTION
//************************************************************************************************************************************************		
		
			// Check for Essbase input file, import that instead.
			if (inputEssbaseFileNameSpecified) {
				HspCube cube = hspDEDB.getCubeByPlanTypeName (inputEssbasePlanTypeName);
				
				if (cube == null) {
					IllegalArgumentException x = new IllegalArgumentException ("Could not find a cube associated with Plan Type Name \"" + 
						inputEssbasePlanTypeName + "\" from the /IE switch.");
					oluError (7, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				
				File rulesFile = null;

				try {
					// The rules file is a temporary copy of a bundled resource. It is deleted
					// explicitly after the load, and deleteOnExit removes it when the JVM exits if
					// the load is skipped.
					rulesFile = File.createTempFile("hsp_hal_load", ".rul");
					rulesFile.deleteOnExit();
					
					HspUtils.copyResourceToFile("hsp_hal_load.rul", rulesFile);
					logger.finer("Created rules file \" {0}  \"", rulesFile.getPath());
				}
				catch (IOException e) { 
					RuntimeException x = new RuntimeException ("An error occurred generating the temporary essbase rules file: " + e.getMessage());
					oluError (9, x.getMessage());
					logger.throwing (x);
					throw x;
				}
								
				
				
				// Throws FileNotFoundException if the source file is not found.
				FileInputStream sf = new FileInputStream (inputEssbaseFileName);

				if (sf == null) { 
					RuntimeException x = new RuntimeException ("Unable to open Essbase data file \"" + inputEssbaseFileName + "\".");
					oluError (13, x.getMessage());
					logger.throwing (x);
					throw x;
				}
				else {
					// Close file here, opened above solely to check for file existence
					try {
						sf.close();
					}
					catch (Exception e) {
					}
				}	

				if (loadData) {
					
					// Sibling order is not maintained for Essbase data file imports.
					revokeMaintainSiblingOrderOfLoad(false);
					
					// Clear data block before beginning load operation if switch is set.
					if (clearDataSpecSpecified) {
						try {
							clearDataBlock();
						}
						catch (Exception e) {
							RuntimeException x = new RuntimeException ("An error occurred clearing an Essbase data block: " + e.getMessage());
							oluError (9, x.getMessage());
							logger.throwing (x);
							throw x;
						}
					}
					
					// Import data from file, hold on to any errors
					HspMbrError [] mbrErrors = null;
					
					// Load either with the generated Planning rules file or as a native Essbase data file.
					try {
						// The static flag chooses the bundled rules file. Otherwise the file is
						// loaded as a native Essbase data file, and ASO cubes use the cube's own
						// application name.
						if (inputEssbaseUseHALRulesFile) {
							mbrErrors = hspHALDB.loadDataFileToOLAP  (applicationName, cube.getName(), rulesFile.getPath(), inputEssbaseFileName, false, sessionId);
						}
						else {
							if (cube.isASOCube()) {
								mbrErrors = hspHALDB.loadEssbaseDataFileToOLAP  (cube.getAppName(), cube.getName(),  inputEssbaseFileName, true, false, true);
							}
							else {
								mbrErrors = hspHALDB.loadEssbaseDataFileToOLAP  (applicationName, cube.getName(),  inputEssbaseFileName, true, false, false);
							}
						}
					}
					catch (Exception e) {
						// Don't rethrow
						oluError (9, e.getMessage());
					}
					
					// Member errors from the Essbase load are collected and each is reported.
					if (mbrErrors != null) {
						allEssImportMbrErrors.addAll(Arrays.asList(mbrErrors));

						for (int i=0; i < allEssImportMbrErrors.size(); i++) {
							oluEssImportDataError (allEssImportMbrErrors.get(i));
						}
					}
					
					// Now delete rules file 
					try {
						rulesFile.delete();
					}
					catch (Exception e) {
						// Don't care
					}
				}
				
			}
			// Import from file, stream or relational source
			else {
				// Read header record and derive fields
				StringBuffer headerBuf = new StringBuffer ();
				in = readHeaderRecord (headerBuf);
				record = headerBuf.toString();
				
				StringReader sr = new StringReader (record);
				st = new CsvStreamTokenizer (sr);
					
				// Header record fields
				List headerRecordFields = st.readLine();
				
				
				// Derive alias to column map
				if (this.columnAliasMappingList != null) {
					// The mapping list is either a key into the command properties or the list itself.
					String inputColumnAliasMappingListOrKey = (commandProps != null) ? (String) commandProps.get(columnAliasMappingList) : columnAliasMappingList;
					
					// Report out messages depending
					if (inputColumnAliasMappingListOrKey == null) {
						oluNotify (7, "The column alias mapping list specified with the /C2A switch did not match a key in the Command Properties file \""  + commandPropFilePath + "\" so it will be used as the mapping directly: \"" + columnAliasMappingList + "\".");  
					}
					else {
						oluNotify (7, "A column alias mapping list was located in the " +
						 ((commandPropFilePath == null) ? "command properties object" : ("Command Properties File \"" + commandPropFilePath + "\"")) + 
						" that corresponded to the key passed on the Column to Alias switch (/C2A) \"" + inputColumnAliasMappingListOrKey + "\"" +
						" so it's corresponding value will be used for column alias mapping: \"" + columnAliasMappingList + "\"");
						
						columnAliasMappingList = inputColumnAliasMappingListOrKey;
					}	
					
					// The /C2A value is first looked up as a key in the command properties. If no
					// entry is found, the value itself is parsed as the mapping list.
					if (!getAliasToColumnMap ()) {
						IllegalArgumentException x = new IllegalArgumentException ("Error parsing /C2A switch with input \"" + columnAliasMappingList + "\"");
						oluError (3, x.getMessage());
						logger.throwing (x);
						throw x;
					}
				}
				
				Map<String, String> columnToAliasMap = null;
				
				// This reverses the alias-to-column map so relational column names in the header
				// can be replaced by their aliases. If two aliases name the same column, the alias
				// iterated last wins.
				if (relationalInputSource && (aliasToColumnMap != null)) {
					columnToAliasMap = new HashMap<String, String>();
					final Set<String> itKeys = aliasToColumnMap.keySet();

					
					for (String key : itKeys) {
						if (key != null) {
							columnToAliasMap.put((String) aliasToColumnMap.get(key), key);
						}
					}
					
					//De-alias columns if applicable;
					String alias;
					
					if (headerRecordFields != null) {
						for (int l = 0; l < headerRecordFields.size(); l++) {
							alias = columnToAliasMap.get(((String) headerRecordFields.get(l)).trim());
							
							if (alias != null) {
								headerRecordFields.set(l, alias);
							}
						}
					}
				}



				// Dump header record
				StringBuffer sb = new StringBuffer ();

				// An empty header is fatal. The message names the source: stream, relational query
				// or file.
				if (headerRecordFields.size () <= 0) {
					if (inputStreamSpecified) {
						RuntimeException x = new RuntimeException ("No header values were specified in input stream.");
						oluError (15, x.getMessage());
						logger.throwing (x);
						throw x;
					}
					else {
						if (relationalInputSource) {
							RuntimeException x = new RuntimeException ("Unable to derive a header record, no columns found with query: " + rdbInputQuery);
							oluError (15, x.getMessage());
							logger.throwing (x);
							throw x;
						}
						else {
							RuntimeException x = new RuntimeException ("No header values specified in input file \"" + inputFileName + "\"");
							oluError (15, x.getMessage());
							logger.throwing (x);
							throw x;
						}
					}
				}

                sb.append ("Header record fields: ");
				if (headerRecordFields != null) {
					for (int l=0; l < headerRecordFields.size(); l++) {
						// Be sure to trim string values
						if (headerRecordFields.get(l) != null) {
							// Header fields are trimmed in place before they are matched to ports.
							headerRecordFields.set(l, ((String) headerRecordFields.get(l)).trim());
						}
						
						sb.append (headerRecordFields.get(l));

						if (l < (headerRecordFields.size()-1)) {
							sb.append (", ");
						}
					}
				}

				oluNotify (0,  sb.toString());
				
				// Create any necessary alias tables
				if (this.createAliasTables && (headerRecordFields != null)) {
					HspMemberMetaRetriever meta = new HspMemberMetaRetrieverImpl (hspJS, sessionId);

					for (int l=0; l < headerRecordFields.size(); l++) {
						if ((headerRecordFields.get(l) != null) && this.isAliasColumnHeader(meta, (String) headerRecordFields.get(l))) {
							String aliasTableName =this.getAliasTableNameFromAliasColumnHeader (meta, (String) headerRecordFields.get(l));
							
							// Add alias table if necessary
							if ((aliasTableName != null) && (aliasTableName.trim().length() > 0)) {
								if (hspAlsDB.getAliasTable(aliasTableName) == null) {
									oluNotify (16, "Attempting to create alias table \"" + aliasTableName+ "\".");  												   
									
									try {
										HspAliasTable aliasTable = new HspAliasTable ();
										aliasTable.setObjectType (1);
										aliasTable.setParentId (10);
										aliasTable.setObjectName(aliasTableName);
										hspAlsDB.saveAliasTable (aliasTable, sessionId);
									}
									catch (Exception e) {
										oluError (16, "Creation of alias table \"" + aliasTableName + "\" failed: " + e.getMessage());
										logger.throwing (e);
										throw e;
									}
								}
							}
							else {
								oluError (15, "No alias table name was specified on alias column header.");
							}
						}
					}
				}
				

				HashMap loadDimensionPortMap = null;
				
				// The allDimensionPortMaps holds the port map of each dimension keyed by dimension name.
				if (this.processDocumentHeader || this.createAliasTables) {
					allDimensionPortMaps = getAllDimensionPortMaps (halBean, hspJS, logFile, exceptionFile);
				}

				loadDimensionPortMap = (HashMap) allDimensionPortMaps.get (loadDimensionName);

				// The port map is keyed by the exact dimension name. A name that is missing here
				// means the dimension is not in the application.
				if (loadDimensionPortMap == null) {
					RuntimeException rte = new RuntimeException ("Unable to find specified load dimension \"" + loadDimensionName + "\" in \"" + applicationName + "\" application.");
					oluError(8, rte.getMessage());
					logger.throwing(rte);
					throw rte;
				}
				oluNotify (8, "Located and using \"" + loadDimensionName + "\" dimension for loading data in \""
								 + applicationName + "\" application.");
				// Check for PUHs, HAL simulated dimensions, UDAs, FX rates and the OFA data load dimension.
				if (((testDimension != null) && (testDimension.getDimType() == 7)) || HspHALDBImpl.isHALSimulatedDim (loadDimensionName) ||
									loadDimensionName.equalsIgnoreCase(udaDimensionName) ||
									loadDimensionName.equalsIgnoreCase(fxRatesDimensionName) ||
									loadDimensionName.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME)) {

					// Parent-child ordering, sibling order and delete-all are switched off for
					// PUH, HAL simulated, UDA, FX rates and OFA data load dimensions.
					if (parentChildOrder  ) {
						parentChildOrder = false;
						oluWarn (5, "Parent-child ordering option (/H switch) will not be performed: this option is not available for the \"" +
												 loadDimensionName + "\" dimension.");
					}

					revokeMaintainSiblingOrderOfLoad();
					revokeDeleteAllMembersFirst();
				}
				// Else retrieve dimension object, set flags as necessary
				else {
					HspDimension dimension = hspDEDB.getDimRoot (loadDimensionName);

					if (dimension == null) { 
						RuntimeException x = new RuntimeException ("Unable to retrieve \"" + loadDimensionName + "\" dimension.");
						oluError(8, x.getMessage());
						logger.throwing(x);
						throw x;
					}
					
					// Revoke options not supported for the dimension
					revokeMaintainSiblingOrderOfLoad(dimension.getId());
					revokeDeleteAllMembersFirst(dimension.getId());
				}

				// This will only occur for entities
				if (((hspDEDB.getDimRoot(loadDimensionName) != null)) && (hspDEDB.getDimRoot(loadDimensionName).getDimType() == 3)) {
					// Check for multi-currency
					if (!(hspJS.getSystemCfg().isMultiCurrency())) {
						oluNotify (0, "The \"Base Currency\" property for Entities loaded into a single currency applicaztion will be coerced into the default durrency of that application.");
					}
				}

				// Map each input column to its offset in the value array
				HashMap inputColumnToStringArrayIndexMap = new HashMap ();
				
				// Maps lower case port names to their original case so that header fields are matched case-insensitively.
				Map<String, String> lowerToMixedHeaderRecordMap = new HashMap<String, String> (headerRecordFields.size());
				
				// Populate map.
				Iterator it = loadDimensionPortMap.keySet().iterator();
				
				while (it.hasNext()) {
					String key = (String) it.next();
					
					lowerToMixedHeaderRecordMap.put(key.toLowerCase(), key);
				}
				
				
				// Header fields are matched to port names case-insensitively through the
				// lower-case map. For example, a header "parent" resolves to a port "Parent". A
				// header that matches no port maps to null and is reported below.
				for (int k = 0; k < headerRecordFields.size() ; k++) {
					inputColumnToStringArrayIndexMap.put (new Integer(k), loadDimensionPortMap.get(lowerToMixedHeaderRecordMap.get(((String) headerRecordFields.get(k)).toLowerCase())));
				}
				
				// Make sure all keys in map were resolved to Planning/source dimension ports. Do not assume that any specific port must be specified
				boolean badColumnHeaderValue = false;
				StringBuffer badColumnHeaders = new StringBuffer ();
				
				// All unresolved headers are gathered before throwing, so a single run reports
				// every bad column.
				for (int k = 0; k <  inputColumnToStringArrayIndexMap.size(); k++) {
					if (inputColumnToStringArrayIndexMap.get(new Integer(k)) == null) {
						if (badColumnHeaderValue) {
							badColumnHeaders.append (", ");
						}
						
						badColumnHeaderValue = true;
						badColumnHeaders.append ("\"").append(headerRecordFields.get(k)).append ("\"");
					}
				}
				
				// Throw exception
				if (badColumnHeaderValue) {
					RuntimeException x = new RuntimeException ("Unrecognized column header value(s) were specified for the \"" + loadDimensionName + "\" dimension: " + badColumnHeaders.toString() + ". (Note: column header values are case sensitive.)");
					oluError (15, x.getMessage());
					logger.throwing (x);
					throw x;
				}

				
				logFile.flush();

				// Lock load dimension unless it is the UDA, FX rates, OFA data load or a PUH dimension.
				if (!(loadDimensionName.equalsIgnoreCase(udaDimensionName) || 
						loadDimensionName.equalsIgnoreCase(fxRatesDimensionName) || 
						loadDimensionName.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME) ||
				  ((testDimension != null) && (testDimension.getDimType() == 7)))) {
  
					// The lock is skipped for the same dimensions that skip it above.
					// weObtainedLock decides the unlock at the end.
					halBean.lockDimension(loadDimensionName);
					weObtainedLock = true;
				}

				// Only attempt to delete members when performing data load.
				if (deleteAllMembersFirst && loadData) {
					if ( 
						!(loadDimensionName.equalsIgnoreCase(udaDimensionName) ||
						loadDimensionName.equalsIgnoreCase(fxRatesDimensionName) ||
						loadDimensionName.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME))) { 
						
												
						// Delete all members.
						try {
							oluNotify (8, "Deleting all members from \"" + loadDimensionName + "\" dimension.");
							
							HspDimension loadDimension = hspDEDB.getDimRoot(loadDimensionName);
							
							if (loadDimension == null) {
								RuntimeException x = new RuntimeException ("Unable to locate \"" + loadDimensionName + "\" load dimension for delete operation.");
								oluError (8, x.getMessage());
								logger.throwing (x);
								throw x;
							}

							hspDEDB.deleteMembers(loadDimension, false, shouldDeletePUs, sessionId);
						}
						catch (Exception e) {
							oluError (9, "Error when attempting to delete \"" + loadDimensionName + "\" dimension members prior to load: " + e.getMessage());
							logger.throwing(e);
							throw e;
						}
					}
				}


				// Port name of the parent column
				String parentKey = resourceBundle.getString ("HAL_PARENT_NAME");

				// Configure dateFormat for import (set/unset the session property).
				if (dateFormatStringSpecified) {
					// The session date format is always written, or cleared with null, so that a
					// format left on the session by an earlier run does not apply to this load.
					hspHALDB.setDataLoadDateFormatOnSession (dataLoadDateFormat, sessionId);		
				}
				else {
					hspHALDB.setDataLoadDateFormatOnSession (null, sessionId);
				}
				
				{ oluNotify (0, "HspOutlineLoad::dateFormatSpecified is " + dateFormatStringSpecified 
					+ ", SessionHalDateFormat stored on session: " + 
					((hspJS.getSessionProperties("SessionHalDateFormat", sessionId) == null) ? null :  ((SimpleDateFormat) hspJS.getSessionProperties("SessionHalDateFormat", sessionId)).toPattern()) + ", sessionId: " + sessionId); }
				
				// Begin load, passing the sibling order option
				if (loadData) {
					// beginLoad runs before the optional block clear and before any record is
					// saved. The sibling order flag is fixed at this point.
					halBean.beginLoad(maintainSiblingOrderOfLoad);
				}
								
				// Clear data block before beginning load operation if switch is set.
				if (clearDataSpecSpecified) {
					oluNotify (0, "Clearing specified data block: " + clearDataSpec);
					try {
						clearDataBlock();
					}
					catch (Exception e) {
						RuntimeException x = new RuntimeException ("An error occurred clearing an Essbase data block: " + e.getMessage());
						oluError (9, x.getMessage());
						logger.throwing (x);
						throw x;
					}
				}

				


			
				List dataRecordFields = null;
				dataRecordsRejected = 0;
				// One slot per port of the load dimension. Offsets from loadDimensionPortMap index
				// into this array.
				final String[] allValues = new String [loadDimensionPortMap.size()];

				// PUH dimension: reset the dimension definition stored on the session
				if ((testDimension != null) && (testDimension.getDimType() == 7)) {
					// Dimension type 7 is handled as an HspPMDimension. The cast requires that
					// getDimRoot returned that subclass.
					HspPMDimension pmDim = (HspPMDimension) testDimension;
					hspHALDB.getDimDefForEditingResetAndStoreOnSession (pmDim, sessionId);
				}
								
				// Read the data records
				Vector loadRecords = new Vector ();

				// A file or stream is tokenized directly from the reader. A relational source
				// instead builds a new tokenizer for each row below.
				if (!relationalInputSource) {
					// Tokenize the data records from the reader
					st = new CsvStreamTokenizer (in);
				}
				
				StringBuffer sbq=new StringBuffer();
				String sx=null;

				// Iterate and write records		
				while (true)   {
					
					if (!relationalInputSource) {
						record = processCommentsAndReturnFirstNonCommentLine (in, null);
						if (record == null) {
							break;
						}
						
						// Reset the reader so that the tokenizer reads the record
						in.reset ();
						// The reader was reset to the mark, so the tokenizer below re-reads the
						// same non-comment line as fields.
						dataRecordIndex--; // To compensate for the increment below
					}
					
					dataRecordFields = st.readLine ();


					if (relationalInputSource) {
						sbq.setLength(0);
						//Iterate through resultset and create a string buffer with ',' delimited records.
						//CsvStreamTokenizer will parse this properly when  attempting to retreive fields
						if (rs.next() == false) {
							break;
						}			
						
						// A NULL column adds nothing between the separators, so it becomes an
						// empty field and later a null value. For example, the row ("A", NULL,
						// "B") becomes "A, , B".
						for(int i=1;i<=rsmd.getColumnCount();i++) {	
							if (rs.getString(i) != null) {
								String rawString = rs.getString(i);
								// Values containing a comma are quoted so the CSV tokenizer keeps
								// each one as a single field.
								sbq.append(quoteQuotelessStringContainingComma (rawString));
							}
							if (i<rsmd.getColumnCount()){
								sbq.append(", ");
							}
						}
						// Reset input stream with data record
						st = new CsvStreamTokenizer (new StringReader(sbq.toString())); 
						
						// Advance fields
						dataRecordFields = st.readLine ();
					}
					
					// A tokenizer at end of input with no fields, or with a single empty field,
					// ends the loop. A trailing newline or an empty last line is therefore not
					// counted as a data record.
					if ((st.ttype == StreamTokenizer.TT_EOF) && 
							((dataRecordFields.size () <= 0) 
							|| (
							  (dataRecordFields.size () == 1) 
							   && (dataRecordFields.get(0).toString().isEmpty())
 							   )
							)
					 ) {

						break;
					}
					dataRecordIndex++;
					dataRecordsRead++;

					// Blank line, notify and ignore.
					if (dataRecordFields.size () <= 0) {
						oluNotify (17, "[" + dataRecordIndex + "] Ignoring data record: no values specified on record " + dataRecordIndex);
						dataRecordsRejected++;
						emptyDataRecords++;
						continue;
					}

					if (dataRecordFields != null) {
						// Reject records whose field count differs from the header.
						if  (dataRecordFields.size () != headerRecordFields.size ()) {
							StringBuffer sb2 = new StringBuffer();
							for (int i=0; i < dataRecordFields.size() ; i++) {
								sb2.append(dataRecordFields.get(i));
								if (i < (dataRecordFields.size()-1)) {
									sb2.append (", ");							
								}
							}
						
							this.oluDataRecordError (dataRecordIndex,  sb2.toString(), " [" + dataRecordIndex + "] Ignoring data record " + dataRecordIndex + ", number of header record fields (" + headerRecordFields.size() + ") " + 
							"does not match the number of data record fields (" + dataRecordFields.size() + ")");
									
							dataRecordsRejected++;
							continue;
						}
						
						// Trim values, empty values become null.
						for (int l=0; l < dataRecordFields.size(); l++) {
							if (dataRecordFields.get(l) != null) {
								dataRecordFields.set(l, ((String) dataRecordFields.get(l)).trim());	
								
								if (((String) dataRecordFields.get(l)).length() == 0) {
									dataRecordFields.set(l, null);
								}
							}
						}

						// Clear allValues with nulls
						for (int i=0; i < allValues.length; i++) {
							allValues [i] = null;
						}

						// Set field values in array
						for (int i=0; i <inputColumnToStringArrayIndexMap.size(); i++) {
							// Key is ordinal value
							Integer key = new Integer (i);

							// Each header column has an entry here, checked above, so valueOffset
							// is never null at this point. The offset comes from the port map, so
							// it lies within allValues, which is sized to that map.
							Integer valueOffset = (Integer) inputColumnToStringArrayIndexMap.get (key);
							
							allValues [valueOffset.intValue()] = (String) dataRecordFields.get (key);
	
						}

						// Skip loops below if not loading in parent-child order
						if (!parentChildOrder) {
							// Write the data record
							List<HspMbrError> mbrErrors = saveDataRecord (allValues, dataRecordIndex, record);
							if (mbrErrors != null) {
								allEssImportMbrErrors.addAll(mbrErrors);
							}
						
							continue;
						}

						// Parent-child ordering requires that the port map contains both the
						// parent port (named by HAL_PARENT_NAME) and a port named after the load
						// dimension. If either is missing, the unboxing throws.
						int parentOffset = ((Integer) loadDimensionPortMap.get (parentKey)).intValue();
						int memberOffset = ((Integer) loadDimensionPortMap.get (loadDimensionName)).intValue();

						LoadRecord loadRecord = new LoadRecord (memberOffset, parentOffset, allValues, dataRecordIndex, record);


						// Collect the records for sorting.
						loadRecords.add (loadRecord);
					}
				}





				// Determine whether the end of the input was reached.
				endOfInputFileReached = relationalInputSource ? (rs.isAfterLast()) : in.readLine() == null;				
				
				
				List<HspMbrError> mbrErrors;
				// Records are collected first and saved here in hierarchy order. dataRecordIndex
				// is restarted so that it counts saves, while each LoadRecord keeps its original
				// record index for messages.
				if (parentChildOrder || processLCMPeriodLoad) {
					dataRecordIndex = 0;
					Vector sortedLoadRecords = null;

					HspDimension dimension = hspDEDB.getDimRoot (loadDimensionName);
		
					if (dimension == null) { 
						RuntimeException x = new RuntimeException ("Unable to retrieve \"" + loadDimensionName + "\" dimension.");
						oluError(8, x.getMessage());
						logger.throwing(x);
						throw x;
					}

					// This applies when the period dimension (dimension type 2) has no base time
					// period yet. Its members are then saved together by saveLCMPeriodMembers, and
					// hierarchy sorting is skipped.
					if (processLCMPeriodLoad && 
						dimension.getDimType() == 2 && hspCalDB.getFirstBaseTimePeriod(sessionId) == null) {
						// First import of the period dimension: save the period members together.
						saveLCMPeriodMembers (loadDimensionName, loadRecords); 
					}
					else {
						
						// Sort entries
						sortedLoadRecords = sortHierarchy (loadRecords);
						
						for (int i=0; i <  sortedLoadRecords.size(); i++) {
							LoadRecord loadRecord = (LoadRecord) sortedLoadRecords.get(i);
								
							// Write the data record
							mbrErrors = saveDataRecord (loadRecord.getAllValues(), loadRecord.getRecordIndex(), loadRecord.getRawRecord());
							dataRecordIndex++;
							if (mbrErrors != null) {
								allEssImportMbrErrors.addAll(mbrErrors);
							}
						}
					}
				}
				
				if (relationalInputSource) {
					rs.close();
					con.close();
				}
				
				// End the load
				if (loadData) {
					mbrErrors = halBean.endLoad();
					if (mbrErrors != null) {
						allEssImportMbrErrors.addAll(mbrErrors);
					}
				}

				// Every member error collected from saves and from endLoad is reported once the
				// load has ended.
				if (allEssImportMbrErrors != null) {
					for (int i=0; i < allEssImportMbrErrors.size(); i++) {
						oluEssImportDataError (allEssImportMbrErrors.get(i));
					}
				}
			
				// Validate the loaded attribute dimension
				if (loadDimensionIsAttributeDimension) {
					// After an attribute dimension is loaded it is validated. Each invalid member
					// is reported, and attributeDimensionInvalid records the result, but the run
					// does not fail because of it.
					HashMap errors = new HashMap ();
					
					// Link up attributeDimension object
					HspAttributeDimension attributeDimension = hspDEDB.getAttributeDimension (loadDimensionName);

					if (attributeDimension == null) {
						RuntimeException x = new RuntimeException ("Unable to retrieve attribute dimension \"" + loadDimensionName + "\" for verification.");
						oluError (8, x.getMessage());
						logger.throwing (x);
						throw x;
					}
					
					hspDEDB.validateAttributeDimension (attributeDimension, errors);
					if ((errors == null || errors.isEmpty())) {
						attributeDimensionInvalid = false;
						oluNotify (8, "Attribute dimension "+ "\"" + loadDimensionName + "\" validated, no invalid members were found.");
					}
					else {
						attributeDimensionInvalid = true;
						Set keys = errors.keySet ();
						Iterator it1 = keys.iterator ();
						while (it1.hasNext()) {
							HspAttributeMember attribute = (HspAttributeMember) it1.next();
							
							// A null key or a null Throwable in the error map is treated as fatal.
							if (attribute == null) {
								RuntimeException x = new RuntimeException	("Unable to validate attribute dimension: could not retrieve attribute from keyset.");
								oluError (9, x.getMessage());
								logger.throwing (x);
								throw x; 
							}
							
							Throwable throwable = (Throwable) errors.get(attribute);
							
							if (throwable == null) {
								RuntimeException x = new RuntimeException ("Unable to validate attribute dimension: could not retrieve throwable from error hashmap.");
								oluError (9, x.getMessage());
								logger.throwing (x);
								throw x; 
							}

							oluError (8, "Invalid attribute member " + "\"" +
								attribute.getName() + "\"" + ". " + throwable.getMessage());
						}
					}
				}
				
				// Unlock load dimension if locked
				if (weObtainedLock) {
					halBean.unlockDimension (loadDimensionName);
					oluNotify (8, "Load dimension \"" + loadDimensionName + "\" has been unlocked successfully.");
				}
	
			

				logFile.flush();
			}
			}
			// Refresh runs only when data was loaded. Errors and Throwables are both wrapped in a
			// RuntimeException after the exception flag is set.
			if (performCubeRefresh) {
				if (loadData) {
					// Run a cube refresh operation.
					oluNotify(9, "Performing cube refresh...");
					
					try {
						halBean.runCubeRefresh();
					}
					catch (Exception e) {
						cubeRefreshExceptions = true;
						RuntimeException x = new RuntimeException ("An error occurred during the cube refresh operation: " + e.getMessage()); 
						oluError (9, x.getMessage());
						logger.throwing (x);
						throw x; 
					}
					catch (Throwable t) {
						cubeRefreshExceptions = true;
						RuntimeException x = new RuntimeException ("An error occurred during the cube refresh operation: " + t.getMessage()); 
						oluError (9, x.getMessage());
						logger.throwing (x);
						throw x; 
					}
					
					oluNotify(9, "The cube refresh operation has completed. Please check the Essbase log for status.");
					cubeRefreshCompleted = true;
				}
			}
			else {
				oluNotify (19, "A cube refresh operation will not be performed.");
			}

			// Filters are created only when data was loaded. Both failure kinds set the exception
			// flag before rethrowing.
			if (createSecurityFilters) {
				if (loadData) {
					// Create security filters.
					oluNotify(9, "Creating security filters");
					
					try {
						halBean.createSecurityFilters();
					}
					catch (Exception e) {
						createSecurityFiltersExceptions = true;
						RuntimeException x = new RuntimeException ("An error occurred creating security filters: " + e.getMessage());
						oluError (9, x.getMessage());
						logger.throwing (x);
						throw x; 
					}
					catch (Throwable t) {
						createSecurityFiltersExceptions = true;
						RuntimeException x = new RuntimeException ("An error occurred creating security filters: " + t.getMessage());
						oluError (9, x.getMessage());
						logger.throwing (x);
						throw x; 
					}
					
					createSecurityFiltersComplete = true;
					oluNotify(9, "Create security filters operation has completed. Please check the Essbase log for status.");
				}
			}
			else {
				oluNotify (19, "Create security filters operation will not be performed.");
			}

			logFile.flush();
				
		} // catch file not found
		catch (FileNotFoundException e) {
			FileNotFoundException x = new FileNotFoundException (e.getMessage());
			oluError (13, "File not found exception: " + x.getMessage());
			logger.throwing (x);
			throw  x;
		}


		logger.exiting ();
	}
	

}
