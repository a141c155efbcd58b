package com.brinera.planning.utils;
import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.copyapp.ConnectionInfo;
import com.brinera.planning.copyapp.CopyAppHelper;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALFXRatesPortMapper;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspStateMgr;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspSQL;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Loads members and data through the HAL adapter from one of three sources: a caller-supplied
 * Reader, a relational query, or a file. Switch values and run state are kept in instance fields,
 * so one instance serves one run.
 */
public class HspOutlineLoad {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private String serverName = null;
	private String applicationName = null;

	private String userName = null;
	private String password = null;
	private boolean isFileMode = false;
	private String passwordFile = "";

	private boolean displayAppInformation = false;
	private boolean setUTF8AndWriteBOM = true;
	private boolean displayAppInformationSpecified = false;

	private String inputFileName = null;
	private boolean inputFileNameSpecified = false;
	
	private String inputEssbasePlanTypeName = null;
	private String inputEssbaseFileName = null;
	private boolean inputEssbaseFileNameSpecified = false;
	
	private String loadDimensionName = null;
	private boolean loadDimensionNameSpecified = false;
	private boolean loadDimensionIsAttributeDimension = false;
	private boolean loadDimensionIsPMDimension = false;
	private int attributeDimensionType = 0;  

	private String baseDimensionName =null;
	private boolean createLoadDimensionSpecified = false;
	
	private boolean createLoadDimensionAlreadyExists = true;
	private boolean enableUserDimForAso = false;

	private boolean loadData = true;
	private boolean doNotLoadDataSpecified = false;
	
	private boolean maintainSiblingOrderOfLoad = true;
	private boolean parentChildOrder =true;

	private boolean deleteAllMembersFirst = false;
	private boolean deleteAllMembersFirstSpecified = false;

	private boolean shouldDeletePUs = false;
	private boolean performCubeRefresh = false;
	private boolean cubeRefreshCompleted = false;
	private boolean cubeRefreshExceptions = false;  
	private boolean createSecurityFilters = false;
	private boolean createSecurityFiltersComplete = false;
	private boolean createSecurityFiltersExceptions = false;  
	
	private boolean lockLoadDimension = true;
	private boolean weObtainedLock = false;

	private String exceptionFileName = null;
	private boolean exceptionFileNameSpecified = false;
	private PrintWriter exceptionFile = null;
	private String logFileName = null;
	private PrintWriter logFile = null;
	private boolean logFileNameSpecified = false;

	private String udaDimensionName = null;
	private String fxRatesDimensionName = null;
	private String smartlistDimensionName = null;
	private boolean createFXTableSpecified = false;
	private String fxTableName = null;
	private boolean translateSwichSpecified = false;

	private boolean endOfInputFileReached = false;
	private int dataRecordsRead = 0;
	private int dataRecordIndex = 0;
	private int dataRecordsRejected = 0;

	private int numOfMbrsBeingUpdated = 0;
	private int numOfMbrsBeingDeleted = 0;
	private int numOfMbrsBeingAdded = 0;

	private int emptyDataRecords = 0;

	private boolean attributeDimensionInvalid = false;

	private boolean planningBeanInstantiated = false;
	private boolean loggedInSuccessfully = false;
	private boolean inheritParentPlanTypesOnNewMemberAdds = true;

	/* Vars needed to write to export file */
	private boolean exportFileNameSpecified = false;
	private String exportFileName = null;
	private PrintWriter exportFileWriter = null;
	private int exportRecordsWritten = 0;

	/* Programatic Api Vars */
	private boolean loginRequired = true;
	private Reader loadReader = null;
	private boolean inputStreamSpecified = false;
	private PrintWriter exportWriter = null;
	private boolean exportStreamSpecified = false;
	private PrintWriter logWriter = null;
	private boolean logStreamSpecified = false;
	private PrintWriter exceptionWriter = null;
	private boolean exceptionStreamSpecified = false;

	private boolean invokedAsUtility = false;
	private boolean errorsOnImportExport = false;

	/**********************************************************************
	*	HAL OutlineLoad options
	********************************************************************** */
	private String dateFormatString = null;
	private boolean dateFormatStringSpecified = false;
	private SimpleDateFormat dataLoadDateFormat = null;
	private Locale dataLoadDateLocale = null;
	private String commandLineArgs = null; 
	private boolean relationalInputSource = false;
	private boolean useConnectedAppsJDBCprops = false;
	private String rdbInputQuery = null;
	private boolean rdbInputQuerySpecified = false;
	private String rdbInputCatalog = null;
	private boolean rdbInputCatalogSpecified = false;
	private String rdbInputDriver = null;
	private boolean rdbInputDriverSpecified = false;
	private String rdbInputUrl = null;
	private boolean rdbInputUrlSpecified = false;
	private String rdbInputUserName = null;
	private boolean rdbInputUserNameSpecified = false;
	private String rdbInputPassword = null;
	private boolean rdbInputPasswordSpecified = false;

	/**
	 * These four are set only by readHeaderRecord in relational mode and then read by
	 * getNumOfMembersBeingAdded, which closes rs and con once it has counted.
	 */
	private ResultSetMetaData rsmd = null;
	private Connection con = null;
	private ResultSet rs = null;
	private PreparedStatement stmt = null;
	
	private boolean irSwitchSpecified = false;
	private boolean iraSwitchSpecified = false;

	private String exportDataFileNameStem = null;
	private boolean exportDataFileNameStemSpecified = false;
	private String exportDataSpec = null;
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
	
	private String driverMemberSpec = null;
	private boolean driverMemberSpecSpecified = false;
	private String loadDimensionSDMArg = null;
	private String driverMembersSDMArg = null;
	private String planTypeNameSDMArg = null;

	private String clearDataSpec = null;
	private boolean clearDataSpecSpecified = false;
	
	private String loadMembersICBArg = null;
	private String dataMembersICBArg = null;
	private String povMembersICBArg = null;
	private String planTypeICBArg = null;

	private List<HspMbrError> allEssImportMbrErrors = new ArrayList<HspMbrError>();
	
	private boolean rdbExportDestination = false;
	private boolean erSwitchSpecified = false;
	private boolean eraSwitchSpecified = false;
	private String rdbExportQuery = null;
	private boolean rdbExportQuerySpecified = false;
	private String rdbExportCatalog = null;
	private boolean rdbExportCatalogSpecified = false;
	private String rdbExportDriver = null;
	private boolean rdbExportDriverSpecified = false;
	private String rdbExportUrl = null;
	private boolean rdbExportUrlSpecified = false;
	private String rdbExportUserName = null;
	private boolean rdbExportUserNameSpecified = false;
	private String rdbExportPassword = null;
	private boolean rdbExportPasswordSpecified = false;
	private String rdbExportTable = null;
	private String rdbExportColumns = null;
	private String rdbExportPropertyValues = null;
	private Map aliasToColumnMap = null;
	private String columnAliasMappingList = null;

	private String commandPropFilePath = null;
	private Properties commandProps = null;
	private HashMap cSwitchValue = null;
	private Set ps = null;
	private HashMap pSwitchValue = null;
	private List<String> mergedCommandLine = null;
	private List<Boolean> commandLineArgumentSupercededPropertyArgument = null;
	private boolean cpSwitchInPropsFile = false;
	private boolean processDocumentHeader = false;
	private boolean createAliasTables = true;
	private boolean processLCMPeriodLoad = false;

	private int testValue = 0;

	/**
	 * These flags are static, so a value set by one instance is seen by every other instance in
	 * the JVM.
	 */
	private static boolean supressInfoMessages = false;
	private static boolean supressWarningMessages = false;

  	/**
  	 * Static like the flags above, so it is shared across instances.
  	 */
  	private static boolean loadRelationalStatusSpecified = false;

  	private static boolean inputEssbaseUseHALRulesFile = false;

	private HspHALBean halBean = null; 
	private HyperionPlanningBean planningBean;
	private HspJS hspJS = null;
	private HspDEDB hspDEDB = null;
	private HspCurDB hspCurDB = null;
	private HspHALDB hspHALDB = null;
	private HspPMDB hspPMDB = null;
	private HspCubeLinkDB hspCubeLinkDB = null;
	private HspFMDB hspFMDB = null;
	private HspAlsDB hspAlsDB = null;
	private HspCalDB hspCalDB = null;
	private HspSecDB hspSecDB = null;
	private HspSQL hspSQL = null;
	private HspStateMgr hspStateMgr = null;
	HspHALFXRatesPortMapper fxRatesPortMapper = null;

	private int sessionId = 0;

	private ResourceBundle resourceBundle = null;

	HspOutlineLoadStatus oluStatus = new HspOutlineLoadStatus();
 
   	private File dimensionXmlFile = null;

    public static final String XML_TAG__DIMENSIONS = "DIMENSIONS";

    private static final String BASE_RULES_FILE       = "hsp_hal_load.rul";
    private static final String FILE_PATTERN          = "hsp_hal_load";
    private static final String RULES_FILE_SUFFIX     = ".rul";

	/**********************************************************************
	*	HSP Adapter section
	********************************************************************** */
 	private void halAdapterInfoAndLoad() throws Exception {
 		// Order matters here: login comes first so hspJS and sessionId are usable, and the load
 		// dimension is created before the dimensions are listed or the input is parsed.
 		logger.entering();

 		printMergedCommandLineInfo(this.logFile);
		
 		loginIfRequired();
		
   		 createLoadDimension();
		if (this.displayAppInformation) {
 			listAllDimensionInformation(this.logFile);
 		}
 		
 		// Both blocks can run in one call, one for /IRA input and one for /ERA export, and each
 		// announces its own override.
 		if(this.useConnectedAppsJDBCprops && this.relationalInputSource){
 			setJDBCConnectionInfoFromCurrentApp(this.hspJS);
 			announceOverrideByIRAorERASwitch(); 
 		}
 		if(this.useConnectedAppsJDBCprops && this.rdbExportDestination){
 			setExportJDBCConnectionInfoFromCurrentApp(this.hspJS);
 			announceOverrideByIRAorERASwitch();
 		}

 		// Driver members from /SDM are applied only when no export switch is present, so an export
 		// run leaves them unchanged.
 		if(this.driverMemberSpecSpecified && !this.exportDataSpecSpecified && !this.exportFileNameSpecified && 
 				!this.exportStreamSpecified && !this.erSwitchSpecified && !this.eraSwitchSpecified) {
 			oluNotify("Setting Driver Members as specified with the /SDM switch.");
 			setDriverMembers();
 		}
 		parseAndLoadInputFile(getAllDimensionPortMaps(this.halBean, this.hspJS, this.logFile, this.exceptionFile), this.logFile, this.exceptionFile);

 	    // The cleanup runs after the load. A failure here is reported through oluError but not
 	    // rethrown, so the load result stands.
 	    try {
 	        this.hspHALDB.deleteDryRunUserDefDimension(
 	            this.loadDimensionName,
 	              this.loadData,
 	              this.createLoadDimensionSpecified,
 	              this.createLoadDimensionAlreadyExists,
 	            this.sessionId);
 	    } catch(Exception e) {
 	    	oluError(16,
 	    			"Unable to delete user defined dimension \""
 	    			+ this.loadDimensionName
 	    			+ "\" created for governance: " + e.getMessage());
 	    }

 		logger.exiting();
 	} 

	
 	private void loginIfRequired() throws Exception {
 		// Login runs once per instance; a second call skips it once loggedInSuccessfully is true.
 		if (this.loginRequired && !this.loggedInSuccessfully) { 
 			login(this.logFile, this.exceptionFile);
 		}
 		
 		// A failed user lookup is ignored, and the status then carries no user name.
 		try{
 	 		HspSecDB hspSecDB = this.hspJS.getSecDB(this.sessionId);
 	 		String userName = hspSecDB.getUser(this.hspJS.getMyUserId(this.sessionId)).getName();
 	 		this.oluStatus.setUserName(userName);
 		}catch(Exception e) { }
 	}
	
	/**
	 * Returns 0 without opening any input when loadData is true. Otherwise it counts every
	 * non-empty data record after the header.
	 */
	private int getNumOfMembersBeingAdded() throws Exception { 

		/* Records are only counted when loadData is false. */
		String headerRecord = null;
		StringReader sr;
		CsvStreamTokenizer st;
		List dataRecordFields = null;
		int numRecords = 0;
		
		try {
			
			if (this.loadData == false) {
				StringBuffer headerBuf = new StringBuffer();
				BufferedReader in = readHeaderRecord(headerBuf);
				headerRecord = headerBuf.toString();
				sr = new StringReader(headerRecord);
				st = new CsvStreamTokenizer(sr);

				
				// The rejected count starts from zero for each counting pass.
				dataRecordsRejected = 0;
				
				if(!relationalInputSource) {
					// For file input the tokenizer is moved from the header string to the reader
					// itself, and data records are tokenized from the stream.
					st = new CsvStreamTokenizer(in);
				}
				StringBuffer sbq = new StringBuffer();
				
				// do while( Read ALL data records)
				while(relationalInputSource || ((headerRecord = processCommentsAndReturnFirstNonCommentLine(in, null)) != null)) {
					
					// reset input stream and reprocess header record
					if(!relationalInputSource) { 
						// BufferedReader.reset needs an earlier mark on this reader and throws
						// IOException without one.
						in.reset();
					}

					// In relational mode this result is always replaced by the row read below, or
					// the loop ends when no row is left.
					dataRecordFields = st.readLine();	
					if(relationalInputSource) {
						sbq.setLength(0);
						if(rs.next()){ 
							// A null column adds no text but still gets its separator, so
							// positions stay aligned. For example, columns "a", null, "c" give "a,
							// , c".
							for(int i=1; i <= rsmd.getColumnCount(); i++){
								if(rs.getString(i) != null){
									String rawString = rs.getString(i);
									sbq.append(quoteQuotelessStringContainingComma(rawString));
								}
								if(i < rsmd.getColumnCount())
									sbq.append(", ");
							}		
							st = new CsvStreamTokenizer(new StringReader(sbq.toString()));
							dataRecordFields = st.readLine();
						}else{
							break;
						}
					}
					
					// stop at end of input (-1) when the last record is empty
					if(st.ttype == -1 && (dataRecordFields.size() <= 0
							|| ((dataRecordFields.size() == 1) && (dataRecordFields.get(0).toString().isEmpty())))) {
						break;
					}
						
					// Taken with the decrement below, a record counts only when it has at least
					// one field.
					numRecords += 1;
					// if the record has no fields on it, we will skip and not count
					if(dataRecordFields.size() <= 0) {
						numRecords -= 1;
					}
					
				}

				// File input reads one line past the loop to decide whether the end was reached.
				// Relational input asks the result set instead.
				this.endOfInputFileReached = relationalInputSource ? rs.isAfterLast() : in.readLine() == null;
				if(relationalInputSource) {
					rs.close();
					con.close();
				}			
			}
			return numRecords;
		} catch (FileNotFoundException e) {
			// The new exception keeps only the message, not the original stack trace.
			FileNotFoundException x = new FileNotFoundException(e.getMessage());
			oluError(13,
				"File not found exception: " + x.getMessage());
			logger.throwing(x);
			throw x;
		}
	}
	
	/**
	 * Opens the input and reads the header line into headerBuf. The Reader is checked first, then
	 * the relational source, then the file. For file and stream input the returned reader is
	 * positioned after the header. In relational mode it returns null and the rows are read from
	 * rs.
	 */
	private BufferedReader readHeaderRecord(StringBuffer headerBuf) throws Exception {
		BufferedReader in = null;
		FileInputStream fstream = null;
		String s = null;

		// open input stream if input stream was specified in the constructor call
		if(this.inputStreamSpecified) {
			in = new BufferedReader(this.loadReader);
			// If the stream was never marked or cannot reset, the failure is ignored and reading
			// continues from the current position.
			try { in.reset(); } catch(IOException ioe) { }

			oluNotify(14,
				"Successfully opened input stream.");

			// Dimensions are created from the document header only when data is loaded. Otherwise
			// the header is only parsed.
			if(this.loadData && processDocumentHeader) {
				createDimensionsFromHeader(in);
				oluNotify(14, 
					"Successfully processed document header from input stream.");
			} else if(processDocumentHeader) {
				parseDimensionXml(in);
			}
		} 
		// open relational connection
		else if (this.relationalInputSource) {
			
			// The /RIQ value is looked up first as a key in the command properties, so
			// commandProps must be set before a relational read.
			String inputQueryOrKey = (String) this.commandProps.get(this.rdbInputQuery);
			if(inputQueryOrKey == null) {
				oluNotify(7,
					"The input query specified with the /RIQ"
					+ " switch did not match a key in the Command Properties file \""
					+ this.commandPropFilePath + "\" so it will be executed as"
					+ " a sql query directly: \""
					+ this.rdbInputQuery + "\".");
			} else {
				oluNotify(7,
					"A query was located in the "
					+ ((this.commandPropFilePath == null) ? "command properties object" : "Command Properties File \"" + this.commandPropFilePath + "\"")
					+ " that corresponded to the key passed on the Input Query switch ("
					+ "/RIQ"  
					+ ") \"" + this.rdbInputQuery
					+ "\" so it's corresponding value will be executed as a query: \""
					+ inputQueryOrKey + "\"");
				// The value is replaced with the SQL found, so the statement and later messages
				// use the real query text.
				this.rdbInputQuery = inputQueryOrKey;
			}
			CopyAppHelper cah =new CopyAppHelper();
			ConnectionInfo cinfo =
			cah.getConnectionInfoSimpleSource(
			this.rdbInputCatalog,
			this.rdbInputDriver,
			this.rdbInputUrl,
			this.rdbInputUserName,
			HspJSHomePropsFactory.decrypt(this.rdbInputPassword),
			this.rdbInputQuery);
			oluNotify(10,
				"Attempting to make input rdb connection.");
			con = cah.getSourceRdbConnection(cinfo, false, this.logFile);
			if(con != null)
				oluNotify(10,
					"Connection to input RDB made successfully.");
			try{

				stmt = con.prepareStatement(this.rdbInputQuery);
				rs = stmt.executeQuery();
				rsmd = rs.getMetaData();
			}catch(SQLException e){
				oluError(11,"Failed to execute input RDB ResultSet query: " + e.getMessage());
				oluError(11, "Failed input RDB result set query \"" + this.rdbInputQuery + "\"");
				// The connection is closed before the exception is rethrown, so a failed query
				// does not leave it open.
				con.close(); 
				logger.throwing(e);
				throw e;
			}
		// open file input stream
		} else {
			

			if(this.inputFileName == null) {
				RuntimeException x = new RuntimeException("A null input file name was specified.");
				oluError(13, x.getMessage());
				logger.throwing(x);
				throw x;
			}
			
			File f = new File(this.inputFileName);
			fstream = new FileInputStream(f);
			boolean isUTF8 = false;
			boolean utf8BOMDetected = false;
			// With setUTF8AndWriteBOM at its default of true, the file is read as UTF-8 even
			// without a BOM. The BOM check alone decides this only when the flag is off.
			if(this.setUTF8AndWriteBOM) {
				isUTF8 = true;
			}
			// test file for BOM marker
			if(HspUtils.fileContainsUTF8BOM(this.inputFileName)) { 
				// The UTF-8 BOM is the three bytes EF BB BF. Left unskipped, it would be decoded
				// as U+FEFF at the start of the first header field.
				fstream.skip(3); // skip 3 bytes worth of BOM header
				isUTF8 = true;
				utf8BOMDetected = true;
			}

			DataInputStream fin = new DataInputStream( fstream);
			in = new BufferedReader(
				isUTF8 ?
				new InputStreamReader(fin, "UTF-8") :
				new InputStreamReader(fin)
			);

			oluNotify(13,
				"Successfully located and opened input file \""
				+ f.getAbsolutePath() + "\".");
			if(isUTF8) {
				oluNotify(13,
					"Input file being read with UTF-8 encoding.");
			}
			if(utf8BOMDetected) {
				oluNotify(13,
					"Detected a UTF-8 BOM marker in input file \""
					+ f.getAbsolutePath() + "\".");
			}
		}
		if (dateFormatStringSpecified) {
			oluNotify(7,
				"Date format pattern \"" + dateFormatString
				+ "\" specified for date data type loading.");
		}
		
		// read header record
		s = null;
		// The record index restarts at zero each time a header is read.
		this.dataRecordIndex = 0;
		if(this.relationalInputSource) {
			// deduce a header record from query/view resultset columns 

				s = getHeaderRecord(rsmd, this.rdbInputQuery, this.logFile);
		} else {
			
			// if doing a document header with an import file, reset the
			// stream and readLine, otherwise, read all comment lines
			// and get the header record by using the first non-comment
			// line...
			if(processDocumentHeader && this.inputStreamSpecified) {
				// document header on input stream just reset stream
				// and readLine...
				try { in.reset(); } catch(IOException ioe) { }
				// With a document header on a stream, the first line after reset is taken as the
				// header, even if it looks like a comment.
				s = in.readLine();
			} else {
				// read all comment lines and get the first
				// non-comment line...
				s = processCommentsAndReturnFirstNonCommentLine(in, null);
			}
		}
		// Each source gets its own message, but every path throws, so a missing header always ends
		// the read.
		if(s == null) {
			if(this.inputStreamSpecified) {
				RuntimeException x = new RuntimeException("Input stream does not contain a header record.");
				oluError(15, x.getMessage());
				logger.throwing(x);
				throw x;
			}else if(this.relationalInputSource){
				RuntimeException x = new RuntimeException("Unable to derive a header record, no columns found with query: " + this.rdbInputQuery);
				oluError(15, x.getMessage());
				logger.throwing(x);
				throw x;
			}
			else {
				RuntimeException x = new RuntimeException("Input file \"" + this.inputFileName
					+ "\" does not contain a header record.");
				oluError(15, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		}
		// The header goes back through the buffer because the return value is already used for the
		// reader.
		headerBuf.append(s);

		return in;
	}
	
}
