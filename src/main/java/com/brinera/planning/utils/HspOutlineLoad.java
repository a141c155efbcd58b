package com.brinera.planning.utils;
import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspConstants;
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
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.db.HspHALDBImpl;
import com.brinera.planning.db.HspHALPUHPortMapper;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.db.HspMemberMetaRetrieverImpl;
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
import java.io.StreamTokenizer;
import java.sql.DatabaseMetaData;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import com.brinera.planning.InvalidDimensionMemberNameException;
import com.brinera.planning.InvalidHALValueException;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspUDA;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import com.brinera.planning.lcm.zip.ZipHelper;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.governor.HspDimensionGovernor;
import java.net.InetAddress;
import java.io.PrintStream;
import org.apache.commons.io.FileUtils;
import com.brinera.planning.HspPlanningXML;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;
import com.brinera.planning.xml.writer.XMLFormat;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import com.brinera.awb.datasync.connectors.common.CSVTokenIterator;
import com.brinera.planning.HspCSM;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspHALPUHOwnerPortMapper;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspUserOrGroup;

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
			if (testDimension != null  && (testDimension.getDimType() == HspConstants.kDimTypeAttribute)) {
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
				!processDocumentHeader && ((testDimension != null) && (testDimension.getDimType() == HspConstants.kDimTypeAttribute) &&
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
				else if (dimension.getDimId() == HspConstants.kDimensionRates) {
					List<String> props = olProps.getFXRatesProps(meta);
					String[] allProps = new String[props.size()];
					int i = 0;
					for (String columnHeader : props) {
						allProps[i++] = columnHeader;
					}
					printFXRatesMembersToRdb (fxRatesDimensionName, meta, allProps, rdbExportMemberProperties, con.createStatement());
				}
				else if ((dimension.getDimId() != HspConstants.kDimensionYear) && (dimension.getDimId() != HspConstants.kDimensionCurrency)) {
					switch (dimension.getDimType()) {
						case HspConstants.kDimTypeUser:
						case HspConstants.kDimTypeAccount:
						case HspConstants.kDimTypeTime:
						case HspConstants.kDimTypeEntity:
						case HspConstants.kDimTypeAttribute:
							exportDimensionToRdb (dimension, olProps.getMemberPropertiesForDimension(dimension, meta), rdbExportMemberProperties, meta, con.createStatement());
							break;
							
						case HspConstants.kDimTypePMDimension:
						{
							// Planning unit hierarchies are only exported with the <properties> values clause
							if ((rdbExportPropertyValues != null) && rdbExportPropertyValues.trim().equalsIgnoreCase("<properties>")) {
								HspPMMember pmRoot = (HspPMMember) hspDEDB.getDimMember (dimension.getId(), dimension.getId());
								if (pmRoot == null) { // the root is not one of the hierarchy's members: its children name the dimension as parent
									pmRoot = new HspPMMember ();
									pmRoot.setObjectId (dimension.getId());
									pmRoot.setDimId (dimension.getId());
								}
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
					if (dimension.getDimType() == HspConstants.kDimTypeAttribute) {	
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
					if (dimension.getDimId() == HspConstants.kDimensionRates) {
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
						if ((dimension.getDimId() ==  HspConstants.kDimensionYear) ||
							(dimension.getDimId() == HspConstants.kDimensionCurrency)) {
								exportDimension(dimension, olProps.getMemberPropertiesForDimension(dimension, meta), exportFileWriter, meta);
							}
							else {
							switch (dimension.getDimType()) {
								case HspConstants.kDimTypeUser:
								case HspConstants.kDimTypeAccount:
								case HspConstants.kDimTypeTime:
								case HspConstants.kDimTypeEntity:
								case HspConstants.kDimTypeAttribute:
									exportDimension (dimension, olProps.getMemberPropertiesForDimension(dimension, meta), exportFileWriter, meta);
									break;
										
								case HspConstants.kDimTypePMDimension:
									HspPMMember pmRoot = (HspPMMember) hspDEDB.getDimMember (dimension.getId(), dimension.getId());
									if (pmRoot == null) { // the root is not one of the hierarchy's members: its children name the dimension as parent
										pmRoot = new HspPMMember ();
										pmRoot.setObjectId (dimension.getId());
										pmRoot.setDimId (dimension.getId());
									}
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
				// The bean maps each saved record by the field names it gave last; the port maps above
				// asked for every dimension's, so ask again for the load dimension's.
				halBean.getMemberFieldsInfo (loadDimensionName);
				// Check for PUHs, HAL simulated dimensions, UDAs, FX rates and the OFA data load dimension.
				if (((testDimension != null) && (testDimension.getDimType() == HspConstants.kDimTypePMDimension)) || HspHALDBImpl.isHALSimulatedDim (loadDimensionName) ||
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
				if (((hspDEDB.getDimRoot(loadDimensionName) != null)) && (hspDEDB.getDimRoot(loadDimensionName).getDimType() == HspConstants.kDimTypeEntity)) {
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
				  ((testDimension != null) && (testDimension.getDimType() == HspConstants.kDimTypePMDimension)))) {
  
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
				if ((testDimension != null) && (testDimension.getDimType() == HspConstants.kDimTypePMDimension)) {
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
						dimension.getDimType() == HspConstants.kDimTypeTime && hspCalDB.getFirstBaseTimePeriod(sessionId) == null) {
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

    /**
     * This method will return the results metadata specified as a header;
     * delimited by commas.
     * 
     * @param rsmd resultset metadata for input statement/execution
     * @param inputQuery user specified executable query
     * @param logFile optional log file for error reporting
     * 
     * @return the header record with header fields delimited by commas.
     * 
     */
    private String getHeaderRecord(ResultSetMetaData rsmd, String inputQuery,
            PrintWriter logFile) throws Exception {
        HspUtils.verifyArgumentNotNull(rsmd, "rsmd");
        // A query that yields no columns cannot produce a header and is reported as error 15.
        if (rsmd.getColumnCount() <= 0) {
            RuntimeException x = new RuntimeException("Unable to derive a "
                    + "header record, no columns found with query: "
                    + inputQuery);
            oluError(15,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        StringBuffer sb = new StringBuffer();
        // JDBC column indexes start at 1. For example, columns A and B produce "A, B".
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            sb.append(rsmd.getColumnName(i));
            if (i < rsmd.getColumnCount()) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    private void exportDimension(HspDimension dimension, String[] props,
            PrintWriter exportFileWriter, HspMemberMetaRetriever meta) throws
            Exception {
        /*
         * Write the header record first
         */
        for (String columnHeader : props) {
            // The first column header is replaced by the dimension name. The match is by
            // reference, so it relies on this being the very element stored at index 0.
            if (columnHeader == props[0]) {
                exportFileWriter.print(quoteQuotelessStringContainingComma(dimension.getName()));
            } else if (columnHeader.startsWith(meta.getResource("HAL_ATTRIBUTE"))) {
                // This drops the attribute prefix and the colon, one character more than the
                // resource text. For example, with a prefix "P", the header "P:Color" is written
                // as "Color".
                exportFileWriter.print(quoteQuotelessStringContainingComma(columnHeader.substring((meta.getResource("HAL_ATTRIBUTE")
                        + ":").length())));
            } else {
                exportFileWriter.print(quoteQuotelessStringContainingComma(columnHeader));
            }
            // This is a reference comparison against the last element, so no separator follows the
            // final header.
            if (columnHeader != props[props.length - 1]) {
                exportFileWriter.print(", ");
            }
        }

        // This ends the header line; member rows follow.
        exportFileWriter.println();
        
        HspDimension dim = meta.getDimension(dimension.getName());
        if (dim == null) {
            RuntimeException x = new RuntimeException("\""
                    + dimension.getName() + "\" is an invalid dimension name.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // The top level members are read by passing the dimension id as both the dimension and the
        // parent.
        Vector<HspMember> parents = meta.getChildMembers(dim.getId(), dim.getId(),
                sessionId);
        printHierarchyMembersInInfixOrder(meta, parents, props,
                exportFileWriter);

        // The writer is flushed but not closed; the caller keeps ownership of it.
        exportFileWriter.flush();
    }

    /**
     * This method will load period/calendar outline data passed in.
     *
     * This method supports LCM style period members, dynamic time series
     * members, and alternate hierarchy members.
     */
    private void saveLCMPeriodMembers(String loadDimensionName,
            Vector<LoadRecord> loadRecords) throws Exception {
        /*
         * Do we have any input to process?
         */
        if (loadRecords == null || loadRecords.size() <= 0) {
            return;
        }

        /*
         * 1. Validate input.
         */
        if (loadDimensionName == null) {
            IllegalArgumentException x = new IllegalArgumentException("Dimension "
                    + "name argument cannot be null.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);
        if (dimension == null) {
            IllegalArgumentException x = new IllegalArgumentException("Invalid "
                    + "dimension name \"" + loadDimensionName + "\".");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // Only the dimension type that the message names as the Period dimension is accepted.
        if (dimension.getDimType() != HspConstants.kDimTypeTime) {
            IllegalArgumentException x = new IllegalArgumentException("Invalid "
                    + "dimension type for operation, expecting Period "
                    + "dimension. Load dimension name \""
                    + loadDimensionName + "\"");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        /*
         * 2. Retrieve the HAL Mappings.
         */
        String halFieldNames[] = hspHALDB.getMemberFieldsInfo(loadDimensionName,
                sessionId);
        List<HspTimePeriod> tps = new ArrayList<HspTimePeriod>();
        HspTimePeriod yearTotal = hspCalDB.getYearTotal(sessionId);
        if (yearTotal == null) {
            RuntimeException x = new RuntimeException("Unable to retrieve "
                    + "Year Total member.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        HspTimePeriod begBalance = hspCalDB.getBegBalance(sessionId);
        if (begBalance == null) {
            RuntimeException x = new RuntimeException("Unable to retrieve "
                    + "BegBalance member.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // This is the next position for a base time period and is incremented per collected base
        // period.
        int btpPeriod = 1;

        /*
         * 3. Get feeling out what they're trying to load.
         */
        Vector<LoadRecord> summaryRecs = new Vector<LoadRecord>();
        Vector<LoadRecord> sharedMbrRecs = new Vector<LoadRecord>();
        for (LoadRecord rec : loadRecords) {
            Properties memberProps = hspHALDB.createMemberProperties(
                    loadDimensionName, halFieldNames, rec.getAllValues(),
                    sessionId);
            // A mapper is fetched for each record, and it decides whether a member is edited or
            // created.
            HspHALMemberPortMapper mapper = hspHALDB.getHALMemberPortMapper(dimension);
            /*
             * Is it a direct child of the dimension root?
             */
            if (loadDimensionName.equalsIgnoreCase(memberProps.getProperty("HAL_PARENT_NAME"))) {
                /*
                 * Year Total, BegBalance, or other?
                 */
                HspMember modifiedMbr = null;
                // A direct child with period type "year" updates the existing Year Total member
                // instead of creating a new one.
                if ("year".equalsIgnoreCase((String) memberProps.get("HAL_PERIOD_TYPE"))) {
                    modifiedMbr = (HspMember) yearTotal.cloneForUpdate();
                    mapper.populateMember(modifiedMbr, memberProps);
                    /*
                     * Aliases for time periods are a special case that must
                     * be worked with a bit differently. Other member types do
                     * not need to work with aliases this way.
                     */
                    Object[][] aliases = modifiedMbr.getAliasesToBeSaved();
                    // The member is saved twice: first without aliases, then with the aliases on a
                    // fresh clone of the reloaded Year Total.
                    modifiedMbr.setAliasesToBeSaved((Object[][])null);
                    hspDEDB.saveMember(modifiedMbr, sessionId);

                    modifiedMbr = (HspMember) hspCalDB.getYearTotal(sessionId).cloneForUpdate();
                    modifiedMbr.setAliasesToBeSaved(aliases);
                    hspDEDB.saveMember(modifiedMbr, sessionId);
                    // The member is reloaded so that later records use the saved name as the Year
                    // Total parent and in name comparisons.
                    yearTotal = hspCalDB.getYearTotal(sessionId);
                } else if ("base".equalsIgnoreCase((String) memberProps.get("HAL_PERIOD_TYPE"))) {
                    modifiedMbr = (HspMember) begBalance.cloneForUpdate();
                    mapper.populateMember(modifiedMbr, memberProps);
                    hspDEDB.saveMember(modifiedMbr, sessionId);
                    // This is reloaded so later comparisons against the BegBalance name see the
                    // saved value.
                    begBalance = hspCalDB.getBegBalance(sessionId);
                } else {
                    /*
                     * Let the mapper determine whether to edit an existing
                     * member or create a new one.
                     */
                    HspMember member = mapper.getMember(dimension.getDimId(),
                            memberProps);
                    mapper.populateMember(member, memberProps);
                    hspDEDB.saveMember(member, sessionId);
                }
            } else if ("shared".equalsIgnoreCase(
                    (String) memberProps.get("HAL_DATA_STORAGE"))) {
                /*
                 * Shared/dup time periods will have to wait until after
                 * all of the time periods are accounted for; therefore save
                 * it for later processing (last)
                 */
                sharedMbrRecs.add(rec);
            } else {
                /*
                 * Time series and alternate members keep their own parent;
                 * all other time periods are placed under Year Total.
                 */
                if (!((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("dts")
                        && !((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("alternate")) {
                    // Every period other than dts or alternate is reparented under Year Total,
                    // whatever parent the record names.
                    memberProps.setProperty("HAL_PARENT_NAME", yearTotal.getName());
                }
                HspMember member = mapper.getMember(dimension.getDimId(),
                        memberProps);
                if (((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("base")
                        && !((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(begBalance.getName())
                        && !((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(yearTotal.getName())) {
                    /*
                     * Base time periods are collected and saved together.
                     */
                    try {
                        // Base periods get Integer.MIN_VALUE as their object id before population.
                        // They are saved later through saveBaseTimePeriods, not saveMember.
                        member.setObjectId(Integer.MIN_VALUE);
                        mapper.populateMember(member, memberProps);
                    } catch (InvalidHALValueException e) {
                        String value = e.getMessage();
                        IllegalArgumentException x =
                                new IllegalArgumentException("Invalid value for"
                                + " field " + value + ".");
                        oluError(18,
                                x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }
                    ((HspTimePeriod) member).setPeriod(btpPeriod++);
                    tps.add((HspTimePeriod) member);
                } else {
                    /*
                     * Must be a summary level time period; it is saved once
                     * its children exist.
                     */
                    summaryRecs.add(rec);
                }
            }
        }

        /*
         * 4. We now have to process/save the base time periods as thats done
         *    different from saving Members.
         */
        hspCalDB.saveBaseTimePeriods(tps, sessionId);

        /*
         * 5. Now save the remaining time periods; be nice and do it in order,
         * so work with child and parent kids.
         */
        boolean periodAdded = true;
        // Summary records are resolved in repeated passes until every slot is null. A saved
        // record's slot is set to null rather than removed, so indexes stay stable during a pass.
        // For example, a quarter whose months are base periods is saved in the first pass, and a
        // half year spanning two such quarters is saved in the second.
        while (!containsAllNulls(summaryRecs)) {
            LoadRecord rec = null;
            /*
             * If unable to add any period members; throw exception.
             */
            if (!periodAdded) {
                StringBuffer sb = new StringBuffer();
                sb.append("Unable to complete loading of "
                        + "calendar because children couldn't be found for the "
                        + "following records: ");
                // The message accumulates across records, so each record's report includes all
                // earlier unresolved lines.
                for (int i=0; i<summaryRecs.size(); i++) {
                    rec = summaryRecs.get(i);
                    if (rec != null) {
                        sb.append("Line " + rec.getRecordIndex() + ": \"" +
                                rec.getRawRecord() + "\" ");
                        oluDataRecordError(rec.getRecordIndex(),
                                rec.getRawRecord(),
                                sb.toString());
                    }
                }
                RuntimeException x = new RuntimeException(sb.toString());
                // After the loop, rec holds the last slot, which may already be null; in that case
                // the error is reported without a record index.
                if (rec != null) {
                    oluDataRecordError(rec.getRecordIndex(),
                            rec.getRawRecord(),
                            x.getMessage());
                } else {
                    /*
                     * If this wasn't triggered by a specific record; don't
                     * attempt to recover the record index.
                     */
                    oluDataRecordError(-1,
                            null,
                            x.getMessage());
                }
                logger.throwing(x);
                throw x;
            }
            // This is reset for each pass; any save in the pass sets it again.
            periodAdded = false;

            for (int i=0; i<summaryRecs.size(); i++) {
                rec = summaryRecs.get(i);
                if (rec != null) {
                    Properties memberProps = hspHALDB.createMemberProperties(
                            loadDimensionName, halFieldNames, rec.getAllValues(),
                            sessionId);
                    // The same reparenting rule as in step 3 applies here, also excluding the
                    // BegBalance and Year Total names.
                    if (!((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(begBalance.getName())
                            && !((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(yearTotal.getName())
                            && !((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("dts")
                            && !((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("alternate")) {
                        memberProps.setProperty("HAL_PARENT_NAME", yearTotal.getName());
                    }

                    HspHALMemberPortMapper mapper = hspHALDB.getHALMemberPortMapper(dimension);
                    HspMember member = mapper.getMember(dimension.getDimId(),
                        memberProps);
                    try {
                        mapper.populateMember(member, memberProps);
                    } catch (InvalidHALValueException e) {
                        String value = e.getMessage();
                        IllegalArgumentException x =
                                new IllegalArgumentException("Invalid value for"
                                + " field " + value + ".");
                        oluError(18,
                                x.getMessage());
                        logger.throwing(x);
                        throw x;
                    } catch (InvalidDimensionMemberNameException e) {
                        // The mapper could not resolve a referenced member yet; the record stays
                        // in place for the next pass.
                        continue;
                    }
                    HspTimePeriod period = (HspTimePeriod)member;

                    /*
                     * Summary periods are saved only once their start and
                     * end periods exist.
                     */
                    if (hspCalDB.isSummaryTimePeriod(period)) {
                        // A summary period is saved only when both its start and end periods
                        // already exist; otherwise it is retried in a later pass.
                        HspTimePeriod kid = hspCalDB.getTimePeriod(period.getStartPeriodId());
                        if (kid == null) {
                            continue; //kid not added yet
                        }
                        kid = hspCalDB.getTimePeriod(period.getEndPeriodId());
                        if (kid == null) {
                            continue; //kid not added yet
                        }
                        try {
                            /*
                             * Read the children under the period's parent when
                             * the end period shares that parent, otherwise
                             * under the end period's parent.
                             */
                            boolean firstKidAtThisLevel =
                                period.getParentId() == kid.getParentId();
                            Vector<HspTimePeriod> kids = hspDEDB.getChildMembers(
                                    period.getDimId(),
                                    (firstKidAtThisLevel) ? period.getParentId() : kid.getParentId(), sessionId);

                            HspTimePeriod lastKid = null;
                            HspTimePeriod firstKid = hspCalDB.getTimePeriod(
                                    period.getStartPeriodId());
                            if (kids != null && kids.size() > 0) {
                                // The last listed child serves as the end of the range; -1 is
                                // passed when there are no children.
                                lastKid = kids.get(kids.size() -1);
                            } else {
                                lastKid = null;
                            }
                            logger.finest("Attempting to save " +
                                    period.getName() + " first kid " + (firstKid ==
                                            null ? "null" : firstKid.getName()) + " last kid " +
                                            (lastKid == null ? "null" : lastKid.getName()));
                            // The saved range runs from the start period to the last existing
                            // child, not to the record's end period.
                            hspCalDB.saveTimePeriod(period, period.getStartPeriodId(),
                                    lastKid == null ? -1 : lastKid.getId(), sessionId);
                            periodAdded = true;
                        } catch (InvalidDimensionMemberNameException e) {
                            //kid not added yet
                            continue;
                        }
                    } else {
                        hspDEDB.saveMember(member, sessionId);
                        periodAdded = true;
                    }

                    // The skip paths above all use continue, so this line is reached only after
                    // this record was saved, and only that slot is cleared.
                    if (periodAdded) {
                        summaryRecs.set(i, null);
                    }
                }
            }
        }

        /*
         * 6. Save all shared/dup members.
         */
        for (int i=0; i<sharedMbrRecs.size(); i++) {
            LoadRecord rec = sharedMbrRecs.get(i);
            if (rec != null) {
                Properties memberProps = hspHALDB.createMemberProperties(
                        loadDimensionName, halFieldNames, rec.getAllValues(),
                        sessionId);
                if (!((String)memberProps.get("HAL_MEMBER_NAME"))
                       .equalsIgnoreCase(begBalance.getName()) &&
                      !((String)memberProps.get("HAL_MEMBER_NAME"))
                       .equalsIgnoreCase(yearTotal.getName()) &&
                      !((String)memberProps.get("HAL_PERIOD_TYPE"))
                       .equalsIgnoreCase("dts") &&
                      !((String)memberProps.get("HAL_PERIOD_TYPE"))
                       .equalsIgnoreCase("alternate")) {
                    memberProps.setProperty("HAL_PARENT_NAME",
                            yearTotal.getName());
                }
                HspHALMemberPortMapper mapper = hspHALDB.getHALMemberPortMapper(dimension);
                HspMember member = mapper.getMember(dimension.getDimId(), memberProps);
                try {
                    mapper.populateMember(member, memberProps);
                } catch (InvalidHALValueException e) {
                    String value = e.getMessage();
                    IllegalArgumentException x =
                            new IllegalArgumentException("Invalid value for"
                            + " field " + value + ".");
                    oluError(18,
                            x.getMessage());
                    logger.throwing(x);
                    throw x;
                } catch (InvalidDimensionMemberNameException e) {
                    //parent not loaded; skip the member
                    continue;
                }
                hspDEDB.saveMember(member, sessionId);
            }
        }

        // After all saves, calendar positions are recomputed from the freshly read Year Total.
        hspCalDB.adjustCalendarPositionsForDesktop(hspCalDB.getYearTotal(sessionId),
                hspCalDB.getYearTotal(sessionId), true, sessionId);
    }

    /**
     * A null vector counts as all nulls, and so does an empty one, so the summary loop is skipped
     * when there are no summary records.
     */
    private boolean containsAllNulls(Vector summaryRecs) {
        if (summaryRecs == null)
            return true;
        for (int i=0; i<summaryRecs.size(); i++) {
            if (summaryRecs.get(i) != null)
                return false;
        }
        return true;
    }

    /**
     * Names are lowercased so that property checks ignore case. A null array gives an empty set,
     * and null entries are skipped.
     */
    private Set<String> stringArrayToSetLower(String[] stringArr) {
        Set<String> setx = new HashSet<String>();
        if (stringArr != null) {
            for (int i=0; i<stringArr.length; i++) {
                if (stringArr[i] != null) {
                    setx.add(stringArr[i].toLowerCase());
                }
            }
        }
        return setx;
    }

    /**
     * This method ensures that all Dimension Member field names specified
     * are legitimate names.
     *
     * @param meta valid Java Object used to interact with REL
     * @param dimensionName name of the dimension
     * @param allDimProps case-sensitive array of all valid HAL member properties
     *        for the specified dimension (e.g., "Alias"), not strings in form
     *        accepted by HSP utilities (e.g, "HAL_ALIAS")
     * @param props field names to be validated
     */
    private void validateExportMemberProps(HspMemberMetaRetriever meta,
            String dimensionName, String[] allDimProps, List<String> props) {
        HspUtils.verifyArgumentNotNull(dimensionName, "dimensionName");
        HspUtils.verifyArgumentNotNull(allDimProps, "allDimProps");
        HspUtils.verifyArgumentNotNull(props, "props");

        Set<String> allProps = stringArrayToSetLower(allDimProps);
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<props.size(); i++) {
            // The member name resource is always accepted, even when it is missing from
            // allDimProps.
            if (!allProps.contains(props.get(i).toLowerCase()) &&
                    !props.get(i).equalsIgnoreCase(meta.getResource("HAL_MEMBER_NAME"))) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(props.get(i));
            }
        }
        if (sb.length() > 0) {
            // The argument only sets the initial capacity; the buffer grows as needed.
            StringBuffer asb = new StringBuffer(allDimProps.length);
            for (int i=0; i<allDimProps.length; i++) {
                asb.append(allDimProps[i]);
                if (i < allDimProps.length - 1) {
                    asb.append(", ");
                }
            }
            IllegalArgumentException x = new IllegalArgumentException(
                "The following were not recognized as valid member properties" +
                    " for the \"" + dimensionName + "\" dimension: " +
                    sb.toString() +
                    ". Valid proerties are: " +
                    asb.toString());
            oluError(15,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
    }

    private String[] listStringToStringArray(List<String> listOfStrings) {
        String[] returnArray = new String[listOfStrings.size()];
        for (int i=0; i < returnArray.length; i++) {
            returnArray[i] = listOfStrings.get(i);
        }
        return returnArray;
    }

    /**
     * For example, {"a", "b"} produces "a, b"; a one-element array gets no separator.
     */
    private String stringArrayToCSVString(String[] stringArray) {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < stringArray.length; i++) {
            sb.append(stringArray[i]);
            if (i < (stringArray.length - 1)) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private List<String> stringArrayToList(String[] stringArray) {
        List<String> stringList = new ArrayList<String>();
        if (stringArray != null) {
            for (int i=0; i<stringArray.length; i++) {
                stringList.add(stringArray[i]);
            }
        }
        return stringList;
    }

    /**
     * Checks whether the <properties> token was given as the export values
     * clause. If so it is replaced with all member properties as CSV and the
     * export query is rebuilt.
     *
     * @param allMemberProps all properties supported for a member
     * @return the list of all member properties if <properties> was
     *         recognized; <code>null</code> otherwise.
     */
    private List<String> setValuesClauseWithAllMemberPropertiesIfSpecified(
            String[] allMemberProps) {
        // The token matches ignoring case and surrounding blanks. Because the expansion overwrites
        // rdbExportPropertyValues, only the first call after the token is set expands it, and
        // later calls return null.
        if ((rdbExportPropertyValues != null) &&
                (rdbExportPropertyValues.trim().equalsIgnoreCase("<properties>"))) {
            rdbExportPropertyValues = stringArrayToCSVString(allMemberProps);
            // With table T, no columns and properties a and b, this builds "INSERT INTO T VALUES
            // (a, b)". With columns c, it builds "INSERT INTO T (c) VALUES (a, b)".
            rdbExportQuery =
                    "INSERT INTO " + rdbExportTable +
                    ((rdbExportColumns == null) ? "" : " (" + rdbExportColumns +
                    ")") + " VALUES (" + rdbExportPropertyValues + ")";
            oluNotify(11,
                "Query generated from /REQ switch with <properties> values " +
                "properties substituted \"" + rdbExportQuery + "\"");

            return stringArrayToList(allMemberProps);
        }
        return null;
    }

    /**
     * This method will export the input dimension member field properties
     * using the passed Database connection/statement.
     * <p>
     * @param dimension Dimension object to export members from.
     * @param allDimProps all valid dimension member properties properties.
     * @param props from the outline load object instance property.
     * @param meta valid Java Object used to interact with REL.
     * @param statement database statement used for the export.
     * @see #printHierarchyMembersInInfixOrderToRdb
     */
    private void exportDimensionToRdb(HspDimension dimension,
            String[] allDimProps, List<String> props,
            HspMemberMetaRetriever meta,
            Statement statement) throws Exception {
        HspDimension dim = meta.getDimension(dimension.getName());
        if (dim == null) {
            RuntimeException x = new RuntimeException("\""
                    + dimension.getName() + "\" is an invalid dimension name.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        /*
         * Normally use the member properties specified by the caller; however
         * if <properties> was used then we should override it here.
         */
        List<String> useProps =
                setValuesClauseWithAllMemberPropertiesIfSpecified(
                allDimProps);
        // Without the <properties> token, the caller's property list is used as given.
        if (useProps == null) {
            useProps = props;
        }

        // Validation runs after the override, so an expanded property list is checked as well.
        validateExportMemberProps(meta, dimension.getName(),
                allDimProps, useProps);

        Vector<HspMember> parents = meta.getChildMembers(dim.getId(), dim.getId(),
                sessionId);
        printHierarchyMembersInInfixOrderToRdb(meta, parents,
                listStringToStringArray(useProps), statement);
    }

	/**
	 * Runs three steps in order: build the cube link, invalidate the reporting cube caches, then
	 * clear data. A failure at any step reports code 9 and stops the later steps. A missing cube
	 * reports code 8 before anything runs.
	 */
	private void clearDataBlock() throws Exception {
		HspCubeLink cubeLink = null;
		HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeICBArg);
		if (cube == null) {
			RuntimeException x = new RuntimeException(
					"Unable to retrieve cube with name: " + planTypeICBArg);
			oluError(8, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		// The cube link is always built against the first Essbase server.
		HspEssbaseServer repSvr = planningBean.getEssbaseServer(0);
		try {
			cubeLink = hspCubeLinkDB.generateStandardOLUCubeLinkObject(
					"OLUStandardCubeLink", loadMembersICBArg, dataMembersICBArg,
					povMembersICBArg, cube.getPlanType(), repSvr, planningBean);
		} catch (Exception e) {
			RuntimeException x = new RuntimeException(
					"Error creating cubeLink object for clear data operation: "
							+ e.getMessage());
			oluError(9, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		try {
			hspCubeLinkDB.invalidateReportingCubeCaches(cubeLink, sessionId);
		} catch (Exception e) {
			RuntimeException x = new RuntimeException(
					"Error validating cube link object for clear data operation: "
							+ e.getMessage());
			oluError(9, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		try {
			hspCubeLinkDB.clearData(cubeLink, false, sessionId);
		} catch (Exception e) {
			RuntimeException x = new RuntimeException(
					"Error while executing Essbase cleardata method: "
							+ e.getMessage());
			oluError(9, x.getMessage());
			logger.throwing(x);
			throw x;
		}
	}

	private void printSmartListMembers(HspMemberMetaRetriever meta,
			String[] props, PrintWriter printWriter) {
		Vector<HspEnumeration> smartLists = null;
		// A null name or HSP_SMARTLISTS exports every smart list. An unknown name only logs a
		// warning and writes nothing.
		if (smartlistDimensionName == null
				|| "HSP_SMARTLISTS".equalsIgnoreCase(smartlistDimensionName)) {
			oluNotify("Exporting all smartlists.");
			smartLists = meta.getEnumerations();
		} else {
			HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
			HspEnumeration smartList = hspDEDB
					.getEnumeration(smartlistDimensionName);
			if (smartList == null) {
				oluWarn("Invalid SmartList Name " + smartlistDimensionName
						+ " specified for export.");
				return;
			}
			smartLists = new Vector<HspEnumeration>();
			smartLists.add(smartList);
		}
		for (HspEnumeration smartList : smartLists) {
			String[] smartListStrings = HspMemberToStringsConverter
					.getSmartListPropsAsString(meta, props, smartList, false,
							true);
			for (int i = 0; i < smartListStrings.length; i++) {
				printWriter.println(smartListStrings[i]);
				exportRecordsWritten++;
			}
		}
	}

	/**
	 * The column list is left out when rdbExportColumns is null. The result ends open after
	 * "VALUES (", and every caller appends the closing parenthesis.
	 */
	private String getExportQueryBase() {
		return "INSERT INTO " + rdbExportTable
				+ (rdbExportColumns == null ? "" : " (" + rdbExportColumns
						+ ")") + " VALUES (";
	}

	/**
	 * Exports every smart list, whatever smartlistDimensionName holds. The full property list
	 * replaces props when the helper supplies one, and it is validated before any INSERT runs.
	 */
	private void printSmartListMembersToRdb(String dimensionName,
			HspMemberMetaRetriever meta, String[] allDimProps,
			List<String> props, Statement statement) throws IOException,
			SQLException {
		List<String> useProps = setValuesClauseWithAllMemberPropertiesIfSpecified(allDimProps);
		if (useProps == null) {
			useProps = props;
		}
		validateExportMemberProps(meta, dimensionName, allDimProps, useProps);
		Vector<HspEnumeration> smartLists = meta.getEnumerations();
		for (HspEnumeration smartList : smartLists) {
			String[] smartListStrings = HspMemberToStringsConverter
					.getSmartListPropsAsString(meta,
							listStringToStringArray(useProps), smartList,
							false, true);
			for (int i = 0; i < smartListStrings.length; i++) {
				String valueArgs = getSingleQuotedStringForSQLFromCSVString(smartListStrings[i]);
				String query = getExportQueryBase() + valueArgs + ")";
				try {
					// The counter is raised only after the INSERT succeeds. Rows inserted before a
					// failure are not removed here.
					statement.executeUpdate(query);
					exportRecordsWritten++;

				} catch (SQLException e) {
					oluError(
							11,
							"Export query \"" + query + "\" failed: "
									+ e.getMessage());
					logger.throwing(e);
					throw e;
				}
			}
		}
	}

	/**
	 * Loads all FX data for the session and keeps the rows for one table. A null result gives an
	 * empty list, never null.
	 */
	private List getFXDatasForTable(int tableId) {
		Vector<HspFXData> fxDatas = hspCurDB.getFXData(sessionId);
		List<HspFXData> result = new ArrayList<HspFXData>();
		if (fxDatas != null) {
			for (HspFXData fxData : fxDatas) {
				if (fxData.getFxTblId() == tableId) {
					result.add(fxData);
				}
			}
		}
		return result;
	}

	/**
	 * Tables with no FX data still produce one record with empty data. A currency pair with no
	 * values produces one record. Otherwise one record is written per value.
	 */
	private void printFXRatesMembers(HspMemberMetaRetriever meta,
			String[] props, PrintWriter printWriter) {
		Vector<HspFXTableInfo> fxTableInfos = null;
		// A null name or HSP_Rates exports every table. An unknown table name only logs a warning
		// and writes nothing.
		if (fxTableName == null
				|| fxTableName.equalsIgnoreCase("HSP_Rates")) {
			fxTableInfos = hspCurDB.GetHspFXTables(sessionId);
		} else {
			HspFXTableInfo fxTableInfo = hspCurDB.getFxTableInfo(fxTableName,
					sessionId);
			if (fxTableInfo == null) {
				oluWarn("Invalid Exchange Rate Table Name Specified to export. "
						+ fxTableName);
				return;
			}
			fxTableInfos = new Vector<HspFXTableInfo>();
			fxTableInfos.add(fxTableInfo);
		}
		for (HspFXTableInfo fxTableInfo : fxTableInfos) {
			List<HspFXData> fxDatasForTable = getFXDatasForTable(fxTableInfo
					.getId());
			if (fxDatasForTable.size() == 0) {
				String fxRateString = HspMemberToStringsConverter
						.getFXRatesPropsAsString(meta, props, fxTableInfo,
								null, null, false, true);
				printWriter.println(fxRateString);
				exportRecordsWritten++;
			} else {
				for (HspFXData fxData : fxDatasForTable) {
					HspCurrency fromCurrency = hspCurDB.getCurrency(fxData
							.getFromCur());
					HspCurrency toCurrency = hspCurDB.getCurrency(fxData
							.getToCur());
					Vector<HspFxValues> fxValues = hspCurDB.getHspFXValues(
							fxTableInfo.getId(), fromCurrency.getId(),
							toCurrency.getId());
					if (fxValues == null || fxValues.size() == 0) {
						String fxRateString = HspMemberToStringsConverter
								.getFXRatesPropsAsString(meta, props,
										fxTableInfo, fxData, null, false, true);
						printWriter.println(fxRateString);
						exportRecordsWritten++;
					} else {
						for (int i = 0; i < fxValues.size(); i++) {
							String fxRateString = HspMemberToStringsConverter
									.getFXRatesPropsAsString(meta, props,
											fxTableInfo, fxData,
											fxValues.get(i), false, true);
							printWriter.println(fxRateString);
							exportRecordsWritten++;
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the file export, this always covers every exchange rate table, ignores fxTableName,
	 * and skips tables with no FX data entirely.
	 */
	private void printFXRatesMembersToRdb(String dimensionName,
			HspMemberMetaRetriever meta, String[] allDimProps,
			List<String> props, Statement statement) throws IOException,
			SQLException {
		List<String> useProps = setValuesClauseWithAllMemberPropertiesIfSpecified(allDimProps);
		if (useProps == null) {
			useProps = props;
		}
		validateExportMemberProps(meta, dimensionName, allDimProps, useProps);
		Vector<HspFXTableInfo> fxTableInfos = hspCurDB.GetHspFXTables(sessionId);
		for (HspFXTableInfo fxTableInfo : fxTableInfos) {
			List<HspFXData> fxDatasForTable = getFXDatasForTable(fxTableInfo
					.getId());
			if (fxDatasForTable.size() == 0) {
				continue;
			} else {
				for (HspFXData fxData : fxDatasForTable) {
					HspCurrency fromCurrency = hspCurDB.getCurrency(fxData
							.getFromCur());
					HspCurrency toCurrency = hspCurDB.getCurrency(fxData
							.getToCur());
					Vector<HspFxValues> fxValues = hspCurDB.getHspFXValues(
							fxTableInfo.getId(), fromCurrency.getId(),
							toCurrency.getId());
					if (fxValues == null || fxValues.size() == 0) {
						String fxRateString = HspMemberToStringsConverter
								.getFXRatesPropsAsString(meta,
										listStringToStringArray(useProps),
										fxTableInfo, fxData, null, false, true);
						String valueArgs = getSingleQuotedStringForSQLFromCSVString(fxRateString);
						String query = getExportQueryBase() + valueArgs + ")";
						try {
							statement.executeUpdate(query);
							exportRecordsWritten++;
						} catch (SQLException e) {
							oluError(
									11,
									"Export query \"" + query + "\" failed: "
											+ e.getMessage());
							logger.throwing(e);
							throw e;
						}
					} else {
						for (int i = 0; i < fxValues.size(); i++) {
							String fxRateString = HspMemberToStringsConverter
									.getFXRatesPropsAsString(meta,
											listStringToStringArray(useProps),
											fxTableInfo, fxData,
											fxValues.get(i), false, true);
							String valueArgs = getSingleQuotedStringForSQLFromCSVString(fxRateString);
							String query = getExportQueryBase() + valueArgs
									+ ")";
							try {
								statement.executeUpdate(query);
								exportRecordsWritten++;
							} catch (SQLException e) {
								oluError(
										11,
										"Export query \"" + query
												+ "\" failed: "
												+ e.getMessage());
								logger.throwing(e);
								throw e;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each parent is written before its children, so the output lists the hierarchy depth-first
	 * from the top. Local currency members are not written, but their children are still visited.
	 */
	private void printHierarchyMembersInInfixOrder(HspMemberMetaRetriever meta,
			Vector<HspMember> parents, String[] props, PrintWriter printWriter) {
		if (parents == null) {
			return;
		}
		for (HspMember parent : parents) {
			if (!(parent instanceof HspCurrency)
					|| !(((HspCurrency) parent).isLocalCurrency())) {
				printWriter
						.println(HspMemberToStringsConverter
								.getMemberPropsAsString(meta, props, parent,
										false, true));
				exportRecordsWritten++;
			}
			Vector<HspMember> children = hspDEDB.getChildMembers(
					parent.getDimId(), parent.getId(), sessionId);
			if (children != null) {
				printHierarchyMembersInInfixOrder(meta, children, props,
						printWriter);
			}
		}
	}

	/**
	 * Same traversal as the file export. Each member becomes one INSERT, and a failed INSERT stops
	 * the export with code 11.
	 */
	private void printHierarchyMembersInInfixOrderToRdb(
			HspMemberMetaRetriever meta, Vector<HspMember> parents,
			String[] props, Statement statement) throws SQLException,
			IOException {
		if (parents == null) {
			return;
		}
		for (HspMember parent : parents) {
			if (!(parent instanceof HspCurrency)
					|| !(((HspCurrency) parent).isLocalCurrency())) {
				String valueArgs = HspMemberToStringsConverter
						.getMemberPropsAsString(meta, props, parent, false, true);
				valueArgs = getSingleQuotedStringForSQLFromCSVString(valueArgs);
				String query = getExportQueryBase() + valueArgs + ")";
				try {
					statement.executeUpdate(query);
					exportRecordsWritten++;
				} catch (SQLException e) {
					oluError(
							11,
							"Export query \"" + query + "\" failed: "
									+ e.getMessage());
					logger.throwing(e);
					throw e;
				}
			}
			Vector<HspMember> children = hspDEDB.getChildMembers(
					parent.getDimId(), parent.getId(), sessionId);
			if (children != null) {
				printHierarchyMembersInInfixOrderToRdb(meta, children, props,
						statement);
			}
		}
	}

	/**
	 * Turns one CSV record into a SQL VALUES list. Only the first line is read, and each field is
	 * trimmed before quoting, so " a ,b" becomes 'a', 'b'.
	 */
	private static String getSingleQuotedStringForSQLFromCSVString(
			String csvString) throws IOException {
		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(
				csvString));
		List<String> dataRecordFields = st.readLine();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dataRecordFields.size(); i++) {
			sb.append(singleQuoteSQLValue(dataRecordFields.get(i) != null ? (dataRecordFields
					.get(i)).trim()
					: dataRecordFields.get(i)));
			if (i < dataRecordFields.size() - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	private static String singleQuoteSQLValue(String in) {
		String ret = (in == null || in.trim().length() == 0) ? "'<none>'" : "'"
				+ in.replaceAll("'", "''") + "'";
		return ret;
	}

	/**
	 * Returns member errors only from a real save; it returns null on a dry run, after a caught
	 * failure, or when neither loading nor a dry run applies. loadDimensionName must be non-null,
	 * because every branch compares against it first.
	 */
	private List<HspMbrError> saveDataRecord(String[] allValues,
			int dataRecordIndex, String rawRecord) throws Exception {
		List<HspMbrError> mbrErrors = null;
		if (loadData) {
			try {
				if (loadDimensionName.equalsIgnoreCase(udaDimensionName)) {
					halBean.saveUDA(allValues);
				} else if (loadDimensionName.equalsIgnoreCase(fxRatesDimensionName)) {
					halBean.saveFXRates(allValues, createFXTableSpecified);
				} else if (loadDimensionName
						.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME)) {
					mbrErrors = halBean.saveOFADataRecord(allValues);
				} else {
					mbrErrors = halBean.saveMember(loadDimensionName,
							allValues);
				}
			} catch (Exception e) {
				if (invokedAsUtility) {
					oluDataRecordError(
							dataRecordIndex,
							rawRecord,
							"Error occurred loading data record "
									+ dataRecordIndex + ": " + e.getMessage()
									+ ": " + rawRecord);
				} else {
					oluDataRecordError(dataRecordIndex, rawRecord, e
							.getMessage());
				}
				dataRecordsRejected++;
			}
		} else if (doNotLoadDataSpecified && dimensionAllowsDryRun()) {
			Properties memberProps = hspHALDB.createMemberProperties(
					loadDimensionName,
					halBean.getMemberFieldsInfo(loadDimensionName), allValues,
					sessionId);
			String memberName = memberProps
					.getProperty("HAL_MEMBER_NAME");
			String operationName = memberProps
					.getProperty("HAL_OPERATION");
			int operation = 0;
			if (operationName != null) {
				operationName = operationName.trim();
				operation = HspHALMemberPortMapper
						.createIntFromName(operationName,
								HspHALMemberPortMapper.operationHash,
								"Operation");
			}
			HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);
			HspMember member = hspDEDB.getDimMember(dimension.getDimId(),
					memberName);
			if (operation == 0) {
				if (member != null) {
					numOfMbrsBeingUpdated++;
				} else {
					numOfMbrsBeingAdded++;
				}
			} else if (operation == -9
					|| operation == 9
					|| operation == 8) {
				numOfMbrsBeingDeleted += getNumOfMbrsBeingDeleted(operation,
						member);
			} else {
				RuntimeException x = new RuntimeException(
						"Invalid operation value specified.");
				logger.throwing(x);
				throw x;
			}
		}
		return mbrErrors;
	}

	/**
	 * Counts the members plus all their shared members. A missing member counts as 0. For example,
	 * if 4 members are listed and one of them has 2 shared members, the count is 6.
	 */
	private int getNumOfMbrsBeingDeleted(int operation, HspMember member)
			throws Exception {
		int numOfMbrsBeingDeleted = 0;
		if (member == null) {
			return numOfMbrsBeingDeleted;
		}
		Vector<HspMember> mbrs = null;
		if (operation == -9) { // Delete the member itself.
			// Deleting only the member itself requires it to have no children; otherwise the dry
			// run fails here.
			if (member.hasChildren()) {
				HspRuntimeException x = new HspRuntimeException(
						"MSG_HAL_DELETE_NONLEVEL0");
				logger.throwing(x);
				throw x;
			}
			numOfMbrsBeingDeleted++;
			numOfMbrsBeingDeleted += hspDEDB.getSharedMembersOfBase(
					member.getDimId(), member.getId(), sessionId).size();
		} else if (operation == 9) {

			// Delete the member together with its descendants.
			mbrs = member.getDescendants(true, true);

		} else if (operation == 8) {

			// Delete the member's descendants, but not the member itself.
			mbrs = member.getDescendants(false, true);

		}
		if (mbrs != null && mbrs.size() > 0) {
			numOfMbrsBeingDeleted += mbrs.size();
			for (HspMember mbr : mbrs) {
				numOfMbrsBeingDeleted += hspDEDB.getSharedMembersOfBase(
						mbr.getDimId(), mbr.getId(), sessionId).size();
			}
		}
		return numOfMbrsBeingDeleted;
	}

   
   /**
    * Build a HashMap of port maps for all dimensions in this application, 
    * given the application's HspHALBean.
    * @param halBean
    * @return map of dimension name to its field-name-to-port map
    */
    private HashMap getAllDimensionPortMaps(HspHALBean halBean, HspJS hspJS, PrintWriter logFile, PrintWriter exceptionFile)  throws Exception{
       // This local hspDEDB comes from the given hspJS for the current sessionId and hides the
       // field of the same name.
       HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
       String[] dimensions = halBean.getHALAllLoadableDimensionNames();
       HashMap allDimensionPortMaps = new HashMap();
       for (int j=0; j<dimensions.length; j++) {
           HashMap dimensionPortMap = new HashMap();
           
           String[] fieldNames = halBean.getMemberFieldsInfo(dimensions[j]);
           for (int i=0; i<fieldNames.length; i++) {
               if (fieldNames[i] != null){         
                   fieldNames[i] = fieldNames[i].trim();
               }
               // Field names map to their column index. Names are trimmed first so lookups by
               // trimmed name match. A duplicate name keeps the later index, and a null name is
               // stored under the null key. For example, {"Parent", " Alias "} gives {"Parent"=0,
               // "Alias"=1}.
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(dimensions[j], dimensionPortMap);
          
           // Accommodate attribute dimension loads - loop through all
           // attribute dims and if found then add relevant entry to our hashmap
           HspDimension dimension = null;
             
               if(dimensions[j].equalsIgnoreCase(loadDimensionName))
               {
                   
               } 
               dimension = hspDEDB.getDimRoot(dimensions[j]);
               
               // The UDA, FX rates and OFA data load dimensions are never searched for attribute
               // dimensions. Their port maps are built separately below.
               if (!dimensions[j].equalsIgnoreCase(udaDimensionName) && !dimensions[j].equalsIgnoreCase(fxRatesDimensionName) && 
                        !dimensions[j].equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME)) {
                   
                   Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(dimension.getId());
                   if (attribDims != null) {
                       for (int loop2=0; loop2<attribDims.size(); loop2++) {
                           dimensionPortMap = new HashMap();
                           HspMember attribDim = (HspMember)attribDims.elementAt(loop2);
                           String attribDimName = attribDim.getName();
                           fieldNames = halBean.getMemberFieldsInfo(attribDimName);
                           for (int i=0; i<fieldNames.length; i++) {
                               // Attribute field names are stored as returned, without the
                               // trimming applied to base dimension fields.
                               dimensionPortMap.put(fieldNames[i], new Integer(i));
                           }
                           // Each attribute dimension gets its own entry keyed by its name, beside
                           // the base dimension entries.
                           allDimensionPortMaps.put(attribDimName, dimensionPortMap);
                       }
                   }
               }
           // Add FX Rates dimension port map
           dimensionPortMap = new HashMap();
           fieldNames = halBean.getFXRatesFieldsInfo();
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(fxRatesDimensionName, dimensionPortMap);
           
           // Add UDA dimension port map
           dimensionPortMap = new HashMap();
           fieldNames = halBean.getUDAFieldsInfo();
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(udaDimensionName, dimensionPortMap);
           // Add OFADataLoad dimension port map
           dimensionPortMap = new HashMap();
           // This uses the hspHALDB field, not a parameter, so that field must be set before this
           // method runs.
           fieldNames = hspHALDB.getOFADataFieldsInfo(halBean.getMyLocale(), sessionId);
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(OFA_DATA_LOAD_DIMENSION_NAME, dimensionPortMap);
           // Add HAL_SmartLists dimension port map
           dimensionPortMap = new HashMap();
           fieldNames = halBean.getMemberFieldsInfo("HSP_SMARTLISTS");
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put("HSP_SMARTLISTS", dimensionPortMap);
           
       }
       // Keys are dimension names. Values are field-name-to-index maps. The FX rates, UDA, OFA
       // data load and HSP_SMARTLISTS entries are present whenever at least one loadable dimension
       // was returned.
       return allDimensionPortMaps;
    }

    /**
     * Print various pieces of information about this application:
     * All loadable dimensions in the application and their properties,
     * All UDA's associated with any dimension(s) in the application,
     * All attributes associated with any attribute dimension in the application,
     * Exchange rate, UDA, smartlist and translation input file properties,
     * Enumerated property value tags/definitions.
     * @param log
     */
    private void listAllDimensionInformation(PrintWriter log) throws Exception {
        String[] dimensions = halBean.getHALAllLoadableDimensionNames();
        // The method fails with error code 8 before anything is written to the log, so a failed
        // listing leaves no partial output.
        if (dimensions == null || dimensions.length == 0) {
            RuntimeException x = new RuntimeException("Unable to retrieve any loadable dimensions from the \""
                    + applicationName + "\" application.");
            oluError(8, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        oluPrintlnLog(log, "");
        
        String[] fieldNames = null;
        for (int j=0; j<dimensions.length; j++) {

            oluPrintlnLog(log, "\"" + dimensions[j] + "\" dimension properties and information: ");
            fieldNames = halBean.getMemberFieldsInfo(dimensions[j]);
            for (int i=0; i<fieldNames.length; i++) {
                oluPrintLog(log, quoteQuotelessStringContainingComma(fieldNames[i]));
                // Separators go only between items, so the line has no trailing comma.
                if (i < fieldNames.length - 1) {
                    oluPrintLog(log, ", ");
                }
            }
            
            oluPrintlnLog(log, "");

            HspDimension dimension = hspDEDB.getDimRoot(dimensions[j]);
            Vector v = hspDEDB.getUDAs(dimension.getId(), sessionId);
            // getUDAs is expected to return an empty Vector rather than null when a dimension has
            // no UDAs.
            if (v.size() == 0) {
                oluPrintlnLog(log, "No UDA's defined on \"" + dimension.getName() + "\"");
            } else {
                oluPrintLog(log, "UDA's bound to \"" + dimension.getName() + "\" dimension: ");
                for (int k=0; k<v.size(); k++) {
                    HspUDA uda = (HspUDA)v.get(k);
                    oluPrintLog(log, quoteQuotelessStringContainingComma(uda.getName()));
                    if (k < v.size() - 1) {
                        oluPrintLog(log, ", ");
                    }
                }
            }
            oluPrintlnLog(log, "");
            
            // Attribute dimensions are only looked up for dimensions other than HAL_UDA.
            if (!dimensions[j].equalsIgnoreCase("HAL_UDA")) {
            Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(dimension.getId());
                if (attribDims != null) {
                    for (int loop2=0; loop2<attribDims.size(); loop2++) {
                        HspMember attribDim = (HspMember)attribDims.elementAt(loop2);
                        String attribDimName = attribDim.getName();
                        oluPrintLog(log, "\"" + attribDimName + "\"" + " attribute dimension (on base dimension " + "\""+dimension.getObjectName() + "\")."  );
                        
                        
                        Vector attribs = hspDEDB.getDimMembers(attribDim.getId(), false, sessionId);
                        if (attribs != null && attribs.size() > 0) {
                            oluPrintLog(log, " Attributes defined on the " + "\""+attribDimName + "\"" + " dimension: ");
                            for (int k=0; k<attribs.size(); k++) {
                                // Attribute names are followed by "; ", including the last one,
                                // unlike the comma-separated field lists.
                                oluPrintLog(log, quoteQuotelessStringContainingComma(((HspAttributeMember)attribs.get(k)).getObjectName()) + "; ");
                            }
                            oluPrintlnLog(log, "");
                        } else {
                            oluPrintlnLog(log, " NO attributes defined on the " + "\""+attribDimName + "\"" + " dimension.");
                        }
                        
                        fieldNames = halBean.getMemberFieldsInfo(attribDimName);
                        for (int k=0; k<fieldNames.length; k++) {
                            oluPrintLog(log, quoteQuotelessStringContainingComma(fieldNames[k]));
                            if (k < fieldNames.length - 1) {
                                oluPrintLog(log, ", ");
                            }
                        }
                        oluPrintlnLog(log, "");
                    }
                }
                oluPrintlnLog(log, "");
            }
        }
        
        // Fx Rates fields
        oluPrintlnLog(log, "Exchange Rates properties: ");
        fieldNames = halBean.getFXRatesFieldsInfo();
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log, "");
        oluPrintlnLog(log, "");
        oluFlushLog(log);
        
        // UDA Dimension fields
        oluPrintlnLog(log, "UDA properties: ");
        fieldNames = halBean.getUDAFieldsInfo();
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log);
        oluPrintlnLog(log);
        oluFlushLog(log);
        
        // Smartlist fields
        oluPrintlnLog(log, "Smartlist properties: ");
        fieldNames = halBean.getSmartListFieldsInfo();
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log);
        oluPrintlnLog(log);
        oluFlushLog(log);
        
        Vector<HspPMDimension> pmDimensions = hspDEDB.getPMDimensions(sessionId);
        // Only the absence of planning unit hierarchies is reported. When some exist, nothing is
        // printed for them.
        if (pmDimensions == null || pmDimensions.size() == 0) {
            oluPrintlnLog(log, "No Planning Unit Hierarchies are defined in this application.");
        }

        oluPrintlnLog(log, "Translation input file fields: ");
        fieldNames = hspHALDB.getOFADataFieldsInfo(halBean.getMyLocale(), sessionId);
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log);

        oluPrintlnLog(log);
        oluPrintlnLog(log, "Enumerated property values:");
        printEnumeratedHash("HAL_ACCOUNT_TYPE", HspHALMemberPortMapper.accountTypeHashR, log);
        printEnumeratedHash("HAL_DATA_TYPE", HspHALMemberPortMapper.dataTypeHashR, log);
        printEnumeratedHash("HAL_DATA_STORAGE", HspHALMemberPortMapper.dataStorageHashR, log);
        printEnumeratedHash("HAL_HIERARCHY_TYPE", HspHALMemberPortMapper.hierarchyTypeHashR, log);
        printEnumeratedHash("HAL_EXCHANGE_RATE_TYPE", HspHALMemberPortMapper.exchangeRateTypeHashR, log);
        printEnumeratedHash("HAL_TIME_BALANCE", HspHALMemberPortMapper.timeBalanceHashR, log);
        printEnumeratedHash("HAL_ACCOUNT_TYPE", HspHALMemberPortMapper.varianceReportingHashR, log);
        printEnumeratedHash("HAL_AGGREGATION", HspHALMemberPortMapper.aggregationHashR, log);
        printEnumeratedHash("HAL_SKIP_VALUE", HspHALMemberPortMapper.skipValueHashR, log);
        printEnumeratedHash("HAL_OPERATION", HspHALMemberPortMapper.operationHashR, log);
        printEnumeratedHash("HAL_VERSION_TYPE", HspHALMemberPortMapper.versionTypeHashR, log);
        printEnumeratedHash("HAL_CURRENCY_THOUSANDS_SEPERATOR", HspHALMemberPortMapper.thousandsSeparatorHashR, log);
        printEnumeratedHash("HAL_CURRENCY_DECIMAL_SEPARATOR", HspHALMemberPortMapper.decimalSeparatorHashR, log);
        printEnumeratedHash("HAL_CURRENCY_NEGATIVE_STYLE", HspHALMemberPortMapper.negativeStyleHashR, log);
        printEnumeratedHash("HAL_CURRENCY_NEGATIVE_COLOR", HspHALMemberPortMapper.negativeColorHashR, log);
        printEnumeratedHash("HAL_PERIOD_TYPE", HspHALMemberPortMapper.periodTypeHashR, log);
        printEnumeratedHash("HAL_FX_METHOD", HspHALMemberPortMapper.fxMethodHashR, log);
        printEnumeratedHash("HAL_SMARTLIST_DISPLAYORDER", HspHALMemberPortMapper.smartlistDisplayOrderHashR, log);
        // The dynamic child access mode values are listed only for applications that are not
        // generic.
        if (!hspJS.isGenericApp()) {
            printEnumeratedHash("HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE", HspHALMemberPortMapper.acessModeTypeHashR, log);
        }
        oluPrintlnLog(log);
        oluPrintlnLog(log);
        oluFlushLog(log);
    }

    /**
     * Print the localized property label followed by the values of a Hashtable,
     * ordered by key, for the convenience of the human operator.
     * @param propKey
     * @param ht
     * @param log
     */
    private void printEnumeratedHash(String propKey, Hashtable ht, PrintWriter log) {
        // The label bundle is resolved per call with the JVM default locale, not the locale held
        // by halBean.
        ResourceBundle resourceBundle = PropertyResourceBundle.getBundle("HspHALMsgs", Locale.getDefault());
        
        // Labels of at most 10 characters get two tabs and longer ones get one, so the value lists
        // roughly line up. An 8-character label is followed by "\t\t{" and a 14-character label by
        // "\t{".
        int tabLimitChars = 10; // when to switch to single tab characters
        
        StringBuffer sb = new StringBuffer();
        sb.append(resourceBundle.getString(propKey)).append(
                resourceBundle.getString(propKey).length() <= tabLimitChars ? "\t\t" : "\t").append("{");
            
        // The TreeMap orders entries by key, and only the values are printed. Keys must be Integer
        // or the cast below throws ClassCastException. For example, {2="B", 1="A"} prints "{A,
        // B}".
        TreeMap treeMap = new TreeMap(ht);
        String value;
        Integer key;
        for(Iterator itr = treeMap.keySet().iterator(); itr.hasNext();) {
            key = (Integer)itr.next();
            value = treeMap.get(key).toString();
            sb.append(value);
            
            if (itr.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("}");
        oluPrintlnLog(log, sb.toString());
    }

    /**
     * Using the application's HspJS/DEDB interface, parse the driver members
     * given for the plan type and set them on the load dimension.
     */
    private void setDriverMembers() throws Exception {

        // The checks run in order: plan type, member parsing, non-empty result, single driver
        // dimension, and driver dimension different from load dimension. Nothing is written to the
        // application until all of them pass.
        Vector driverDimMbrs = null;
        // get the cube obj corresponding to the planTypeName
        HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeNameSDMArg);
        if (cube == null) {
            RuntimeException x = new RuntimeException("An error occurred parsing the plan type name: " 
                    + planTypeNameSDMArg);
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // check whether the driver dim members parses ok
        MemberExpressionParser memberExpressionParser =
            new MemberExpressionParser(hspJS, cube.getPlanType(), sessionId);
        // Parse failures are rethrown as RuntimeException with error code 7, with the parser
        // message kept in the text.
        try {
            driverDimMbrs = memberExpressionParser.parseMembers(driverMembersSDMArg, false);
        } catch (Exception e) {
            RuntimeException x = new RuntimeException("An error occurred parsing the specified Driver Members: " + e.getMessage());
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        if (driverDimMbrs == null || driverDimMbrs.size() == 0) {
            RuntimeException x = new RuntimeException("No driver members were found parsing the driver members field: " + driverMembersSDMArg);
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // check whether the dims for the members match
        int driverDimId = 0;
        // After the empty check above this always holds. The first member's dimension becomes the
        // one every other member must match.
        if (driverDimMbrs.size() >= 1) {
            driverDimId = ((HspMember)driverDimMbrs.get(0)).getDimId();
        }
        // Every driver member must share the first member's dimension id. Any mismatch fails the
        // whole call with error code 3.
        for(int i = 0; i < driverDimMbrs.size(); i++){
            if(((HspMember)driverDimMbrs.get(i)).getDimId() != driverDimId){
                RuntimeException x = new RuntimeException("The Driver members specified are not all from the same dimension: " + driverMembersSDMArg);
                oluError(3, x.getMessage());
                logger.throwing(x);
                throw x;
            }
        }

        // load dimension by its name
        HspDimension loadDimensionSDM = hspDEDB.getDimRoot(loadDimensionSDMArg);
        
        // A dimension cannot drive itself, so the same dimension for both roles is rejected with
        // error code 3.
        if (loadDimensionSDM.getId() == driverDimId) {
            RuntimeException x = new RuntimeException("The load dimension and driver dimension specified with the /SDM switch cannot be the same dimensions.");
            oluError(3, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        
        hspDEDB.getDriverMembers(loadDimensionSDM.getId());
        
        Vector<HspFormMember> selectedMembersList = null;
        selectedMembersList = HspRTPUtils.getMembersVectorFromString(driverDimId,
                                             HspConstants.PLAN_TYPE_ALL, driverMembersSDMArg, planningBean);
        HspDriverMember[] driverMemberArray = null;
        // If no form members come back, driverMemberArray stays null and is passed to
        // setDriverMembers as null.
        if (selectedMembersList != null) {
            driverMemberArray = new HspDriverMember[selectedMembersList.size()];
            if (driverMemberArray != null) {
                for (int i=0; i<driverMemberArray.length; i++) {
                    HspFormMember formMember = selectedMembersList.elementAt(i);
                    // Each driver member is created against the load dimension's id, in the order
                    // of the selected member list.
                    HspDriverMember driverMember = hspDEDB.createDriverMember(
                                            formMember, loadDimensionSDM.getId());
                    driverMemberArray[i] = driverMember;
                }
            }
        }
        
        // Any failure while saving is rethrown with error code 3. The message includes all three
        // /SDM arguments so the failing combination can be seen.
        try {
        hspDEDB.setDriverMembers(loadDimensionSDM.getId(),
                driverDimId, driverMemberArray, sessionId /* current hsp session */);
        } catch (Exception e) {
            RuntimeException x = new RuntimeException("Error setting driver members from the following parameters: " +
                    "Load Dimension: " + loadDimensionSDMArg + ", " +
                    "Driver Members: " + driverMembersSDMArg + ", " + 
                    "plan type: " + planTypeNameSDMArg + 
                    ". Message: " + e.getMessage());
            oluError(3, x.getMessage());
            logger.throwing(x);
            throw x;
        }
    }

    /**
     * Use our server name, application name, user name and password 
     * to log in.
     * Populate our local hspJS, hspDEDB and hspHALDB members.
     * @param log
     * @param excp
     * @throws Exception
     */
    private void login(PrintWriter log, PrintWriter excp) throws Exception {
        // Try to logon & instantiate the planning bean
        planningBean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
        // This flag is set before Login, so it is true even when login then fails.
        // loggedInSuccessfully becomes true only after Login returns.
        planningBeanInstantiated = true;
        try {
            planningBean.Login(serverName, userName, password, applicationName);
            loggedInSuccessfully = true;
        } catch (Exception e) {
            // The failure is logged with the application name and then rethrown unchanged.
            logger.info("HSP-13042", e, new Object[] { applicationName });
            throw e;
        }
        // hspJS, hspDEDB, hspHALDB and halBean are only usable after this call, so it must come
        // before the configuration lookup below.
        setInterfacePointers(planningBean);
        
        // Report the version and capability information of the server and app
        // utility we're running against.
        HspSystemCfg cfg = hspJS.getSystemCfg();
        // This message reports the release, adapter interface version, Workforce and CapEx support
        // and enablement, and the CSS version from the server configuration.
        oluNotify(19,
                    "Successfully logged into " + "\"" + hspJS.getAppName() + "\"" + " application, Release " + cfg.getVersion() + "."
                        + cfg.getRelease() + ", Adapter Interface Version "
                        + halBean.getHALInterfaceVersion() + ", Workforce"
                        + (cfg.isWorkforceSupported() ? "" : " not") + " supported and "
                        + (cfg.isWorkforceEnabled() ? "" : "not") + " enabled" + ", CapEx"
                        + (cfg.isCapexSupported() ? "" : " not") + " supported and "
                        + (cfg.isCapexEnabled() ? "" : "not") + " enabled"
                        + ", CSS Version " + cfg.getCssVersion());
        
    }

    /**
     * Set the interface pointers using the planning bean's own session.
     * @param planningBean
     * @throws Exception
     */
    private void setInterfacePointers(HyperionPlanningBean planningBean)  throws Exception {
        // The session id is taken from the logged-in bean, so the interface pointers are bound to
        // that bean's own session.
        setInterfacePointers(planningBean.getSessionId(), planningBean);
    }

	/**
	 * Every DB handle below is fetched for the same sessionId. This must run before anything reads
	 * hspJS or resourceBundle.
	 */
	private void setInterfacePointers(int sessionId, HyperionPlanningBean inputBean) throws Exception {
		halBean						                        = inputBean;
		hspJS							                    = inputBean.getHspJS();
		this.sessionId                                     = sessionId;
		hspDEDB						                        = hspJS.getDEDB(this.sessionId);
		hspCurDB						                    = hspJS.getCurDB(this.sessionId);
		hspHALDB						                    = hspJS.getHALDB(this.sessionId);
		hspPMDB							                    = hspJS.getPMDB(this.sessionId);
		hspFMDB						                        = hspJS.getFMDB(this.sessionId);
		hspAlsDB					                         = hspJS.getAlsDB(this.sessionId);
		hspCubeLinkDB		                                = hspJS.getCubeLinkDB(this.sessionId);
		hspCalDB								                 = hspJS.getCalDB(this.sessionId);
		fxRatesPortMapper           	= new HspHALFXRatesPortMapper(hspJS,this.sessionId);
		// getBundle throws MissingResourceException when no HspHALMsgs bundle exists for the
		// bean's locale.
		resourceBundle							= PropertyResourceBundle.getBundle("HspHALMsgs", halBean.getMyLocale());
		// The UDA and FX-rates dimension names come from the locale's bundle, so they can differ
		// between locales.
		udaDimensionName						= resourceBundle.getString("HAL_UDA");
		fxRatesDimensionName				= resourceBundle.getString("HAL_HSP_RATES");
		// The smart-list dimension name is fixed and does not depend on the locale.
		smartlistDimensionName			= "HSP_SMARTLISTS";
	}

	public HspOutlineLoadStatus loadOutline(Properties commandProps, HyperionPlanningBean inputPlanningBean)
			throws Exception {
		HspUtils.verifyArgumentNotNull(commandProps, "props");
		HspUtils.verifyArgumentNotNull(inputPlanningBean, "inputPlanningBean");
		
		setDefaults();
		
		supressInfoMessages = false;
		supressWarningMessages = false;
		
		// Only the presence of this property is checked, and its value is ignored.
		String str = commandProps.getProperty("M_DIMENSION_PROPS");
		if(str != null) {
			displayAppInformation = true;
		}
		
		// Only 'true' or 'false' are accepted, in any case. Any other value marks the arguments
		// invalid and throws. An absent property keeps the default.
		str = commandProps.getProperty("8_PREPEND_UTF8_BOM");
		if(str != null) {
			if(str.equalsIgnoreCase("true"))
				setUTF8AndWriteBOM = true;
			else if(str.equalsIgnoreCase("false"))
				setUTF8AndWriteBOM = false;
			else {
				Exception ex = new RuntimeException("A value of 'true' or 'false' must be specified with the 8_PREPEND_UTF8_BOM property.");
				oluError(3, ex.getMessage());
				oluStatus.setValidCommandArguments(false);
				logger.throwing(ex);
				throw ex;
			}
		}
		
		inputFileName = commandProps.getProperty("I_INPUT_FILE_NAME");
		// A blank or whitespace-only name counts as absent.
		if(inputFileName == null || inputFileName.trim().length() == 0) {
			inputFileName = null;
		}
		
		exportFileName = commandProps.getProperty("E_OUTPUT_FILE_NAME");
		if(exportFileName == null || exportFileName.trim().length() == 0) {
			exportFileName = null;
		}
		
		// Exactly one of input and export must be given. Neither and both are each rejected with
		// error code 4.
		if(inputFileName == null && exportFileName == null) {
			Exception ex = new RuntimeException("One of I_INPUT_FILE_NAME or E_OUTPUT_FILE_NAME must be specified.");
			oluError(4, ex.getMessage());
			oluStatus.setValidCommandArguments(false);
			logger.throwing(ex);
			throw ex;
		}	
		
		if(inputFileName != null && exportFileName != null) {
			Exception ex = new RuntimeException("Only one of I_INPUT_FILE_NAME or E_OUTPUT_FILE_NAME can be specified.");
			oluError(4, ex.getMessage());
			oluStatus.setValidCommandArguments(false);
			logger.throwing(ex);
			throw ex;
		}
		
		inputFileNameSpecified	= (inputFileName != null);
		exportFileNameSpecified = (exportFileName != null);
		
		// A dimension name is required for export as well as for load.
		loadDimensionName = commandProps.getProperty("D_LOAD_DIMENSION_NAME");
		if(loadDimensionName == null || loadDimensionName.trim().length() == 0) {
			Exception ex = new RuntimeException("The D_LOAD_DIMENSION_NAME property must be specified with a valid dimension name.");
			oluError(4, ex.getMessage());
			oluStatus.setValidCommandArguments(false);
			logger.throwing(ex);
			throw ex;
		}
		loadDimensionNameSpecified = true;
		createLoadDimensionSpecified = false;
		
		// Any value, even an empty one, marks the load dimension as an attribute dimension.
		str = commandProps.getProperty("D_LOAD_DIMENSION_ATTRIBUTE_TEXT");
		if(str != null) {
			loadDimensionIsAttributeDimension = true;
		}
		
		logFileName = commandProps.getProperty("L_LOG_FILE_NAME");
		if(logFileName == null || logFileName.trim().length() == 0) {
			logFileNameSpecified = false;
		} else {
			logFileNameSpecified = true;
		}

		exceptionFileName = commandProps.getProperty("X_EXCEPTION_FILE_NAME");
		if(exceptionFileName == null || exceptionFileName.trim().length() == 0) {
			exceptionFileNameSpecified = false;
		} else {
			exceptionFileNameSpecified = true;
		}

		// The caller supplies a bean that is already usable, so this class performs no login
		// itself.
		loginRequired = false;
		this.planningBean = inputPlanningBean;
		
		this.setInterfacePointers(this.planningBean);
		this.applicationName = this.hspJS.getAppName();
		
		return  loadAndPrintStatus();
	}
			
	public HspOutlineLoadStatus loadOutline(Properties commandProps, java.io.Reader loadDimensionReader,
			java.io.PrintWriter exportDimensionWriter, java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter,
			HyperionPlanningBean inputPlanningBean) throws Exception {
		HspUtils.verifyArgumentNotNull(commandProps, "props");
		HspUtils.verifyArgumentNotNull(inputPlanningBean, "inputPlanningBean");
		
		setDefaults();
		
		supressInfoMessages = false;
		supressWarningMessages = false;
		
		String str = commandProps.getProperty("M_DIMENSION_PROPS");
		if(str != null) {
			displayAppInformation = true;
		}
		
		// Only the presence of M_PREPEND_UTF8_BOM matters here: any value, even "false", turns the
		// BOM on. Unlike the other loadOutline overload, it does not check for 'true' or 'false'.
		str = commandProps.getProperty("M_PREPEND_UTF8_BOM");
		if(str != null) {
			setUTF8AndWriteBOM = true;
		}

		loadReader = loadDimensionReader;
		inputStreamSpecified = (loadDimensionReader == null) ? false : true;
		str = commandProps.getProperty("I_INPUT_FILE_NAME");
		// A non-null reader takes priority, and I_INPUT_FILE_NAME is then dropped, so the later
		// checks never see both a stream and a file for input.
		if(str == null || str.trim().length() == 0 || inputStreamSpecified) {
			inputFileName = null;
		} else {
			inputFileName = str;
		}
		
		exportWriter = exportDimensionWriter; 
		exportStreamSpecified = (exportDimensionWriter == null) ? false : true;
		str = commandProps.getProperty("E_OUTPUT_FILE_NAME");
		// A non-null export writer likewise overrides E_OUTPUT_FILE_NAME.
		if(str == null || str.trim().length() == 0 || exportStreamSpecified) {
			exportFileName = null;
		} else {
			exportFileName = str;
		}

		if ((inputFileName == null) 
				&& (!inputStreamSpecified)
				&& (exportFileName == null)
				&& (!exportStreamSpecified)) {
			Exception ex = new RuntimeException("One of I_INPUT_FILE_NAME, " +
					"loadDimensionInputStream, E_OUTPUT_FILE_NAME or " +
					"exportDimensionOutputStream stream must be specified" +
					" .");
			oluError(4, ex.getMessage());
			logger.throwing(ex);
			throw ex;
		}

		String errorMessageString = "Either input (I_INPUT_FILE_NAME or " +
				"loadDimensionInputStream) or output (E_OUTPUT_FILE_NAME " +
				"or exportDimensionOutputStream) can be specified, but " +
				"not both.";
		
		// Input and output together are rejected
		if(!((inputFileName == null && !inputStreamSpecified) ||
				(exportFileName == null && !exportStreamSpecified))) {
			Exception ex = new RuntimeException(errorMessageString);
			oluError(4, ex.getMessage());
			logger.throwing(ex);
			throw ex;
		}
		
		inputFileNameSpecified	= (inputFileName != null);
		exportFileNameSpecified = (exportFileName != null);
		
		loadDimensionName = commandProps.getProperty("D_LOAD_DIMENSION_NAME");
		if(loadDimensionName == null || loadDimensionName.trim().length() == 0) {
			Exception ex = new RuntimeException("The D_LOAD_DIMENSION_NAME property must be specified with a valid dimension name.");
			oluError(4, ex.getMessage());
			logger.throwing(ex);
			throw ex;
		}
		loadDimensionNameSpecified = true;
		createLoadDimensionSpecified = false;
		
		// IMPORT_PUH is read only by this overload, and only its presence counts.
		str = commandProps.getProperty("IMPORT_PUH");
		if(str != null) {
			loadDimensionIsPMDimension = true;
		}
		
		this.logWriter = logWriter;
		this.logStreamSpecified = (this.logWriter == null)?false:true; 
		
		logFileName = commandProps.getProperty("L_LOG_FILE_NAME");
		if(logFileName == null || logFileName.trim().length() == 0) {
			logFileNameSpecified = false;
		} else {
			logFileNameSpecified = true;
		}

		this.exceptionWriter = exceptionWriter;
		this.exceptionStreamSpecified = (this.exceptionWriter == null)?false:true;
		exceptionFileName = commandProps.getProperty("X_EXCEPTION_FILE_NAME");
		if(exceptionFileName == null || exceptionFileName.trim().length() == 0) {
			exceptionFileNameSpecified = false;
		} else {
			exceptionFileNameSpecified = true;
		}

		loginRequired = false;
		this.planningBean = inputPlanningBean;
		
		this.setInterfacePointers(this.planningBean);
		this.applicationName = this.hspJS.getAppName();

		// The switch maps and merged command line are rebuilt on each call, so a reused instance
		// starts empty.
		pSwitchValue = new java.util.HashMap();
		cSwitchValue = new java.util.HashMap();
		mergedCommandLine = new ArrayList<String>();

		// The reader is closed here even when the load throws, so the caller gives it up on this
		// call. The export, log and exception writers are not closed in this method and stay with
		// the caller.
		try {
			return  loadAndPrintStatus();
		} finally {
			if (loadReader != null) {
				loadReader.close();
			}
		}
	}
	
	/**
	 * Nothing is reported when neither category is suppressed.
	 */
	private void notifyIfInfoOrWarningMessagesSupressed() {
		// Tells the user which message categories are being suppressed
		if (supressInfoMessages || supressWarningMessages) {
			StringBuffer sb = new StringBuffer();
			if(supressInfoMessages && !supressWarningMessages) {
				sb.append("Information ");
			} else if(supressInfoMessages && supressWarningMessages) {
				sb.append("Information and Warning ");
			} else if(!supressInfoMessages && supressWarningMessages) {
				sb.append("Warning ");
			}
			sb.append("messages are being supressed.");
			oluNotify(19, sb.toString());
		}
	}

	public HspOutlineLoadStatus outlineLoadAsync(final Properties commandProps,final HyperionPlanningBean inputBean,java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter)throws Exception {
		// The caller receives a status only if the future is done after waitOnFuture returns.
		// Otherwise MSG_JOB_RUN_LONG_OLU is thrown in place of a status.
		Future<HspOutlineLoadStatus> statusFuture= HspUtils.waitOnFuture(outlineLoadAsyncImpl(commandProps,inputBean,logWriter,exceptionWriter),180000L);
		if(statusFuture.isDone())
			return statusFuture.get();
		else{
			throw new HspRuntimeException("MSG_JOB_RUN_LONG_OLU");
		}
	}

	/**
	 * Each call creates its own single-thread executor, and the load runs on that thread, not the
	 * caller's.
	 */
	private Future<HspOutlineLoadStatus> outlineLoadAsyncImpl(final Properties props, final HyperionPlanningBean inputBean,final java.io.PrintWriter logWriter, final java.io.PrintWriter exceptionWriters) throws Exception {
		ExecutorService helperExecutor=Executors.newSingleThreadExecutor();
		return helperExecutor.submit(new Callable<HspOutlineLoadStatus>(){

			@Override
			public HspOutlineLoadStatus call() throws Exception {
				try{
					return outlineLoadAsyncImpl(inputBean.getSessionId(),props,inputBean,logWriter,exceptionWriters);
				}finally{
					// When the worker finishes, the bean is logged off whether the load succeeded
					// or failed. The caller must not use inputBean after an async call.
					if(inputBean !=null && inputBean.IsValid())
						inputBean.LogOff();
				}
			}
		});
	}

	public HspOutlineLoadStatus outlineLoad(Properties commandProps, HyperionPlanningBean inputPlanningBean,java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter) throws Exception {
		return outlineLoadAsyncImpl(inputPlanningBean.getSessionId(),commandProps,inputPlanningBean,logWriter,exceptionWriter);
	}

	/**
	 * Argument problems here produce a returned status with validCommandArguments false. The
	 * loadOutline overloads throw in the same situation.
	 */
	private HspOutlineLoadStatus outlineLoadAsyncImpl(int sessionId,Properties commandProps, HyperionPlanningBean inputPlanningBean,java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter) throws Exception {
		logger.entering(commandProps);
		HspUtils.verifyArgumentNotNull(commandProps, "commandProps");
		HspUtils.verifyArgumentNotNull(inputPlanningBean, "inputPlanningBean");
		
		setDefaults();
		
		loginRequired = false;
		invokedAsUtility = false;
		supressInfoMessages = false;
		supressWarningMessages = false;
		
		String[] commandLineArgs = null;
		
		// This path has no command-line arguments, so null is passed in their place.
		String[] mergedCommandLineArgs = mergedCommandLineAndPropFileArgs( commandLineArgs, commandProps );
		printMergedCommandLineInfo(null);
		
		if(!parseArgs(mergedCommandLineArgs)) {
			oluStatus.setValidCommandArguments(false);
			return oluStatus;
		}

		oluStatus.setValidCommandArguments(true);
		
		this.logWriter = logWriter;
		this.logStreamSpecified = (this.logWriter == null)?false:true; 
		
		this.exceptionWriter = exceptionWriter;
		this.exceptionStreamSpecified = (this.exceptionWriter == null)?false:true;
		
		this.planningBean = inputPlanningBean;
		
		this.setInterfacePointers(sessionId,this.planningBean);
		this.applicationName = this.hspJS.getAppName();
		
		HspOutlineLoadStatus status = loadAndPrintStatus();
		logger.exiting();
		return status;
	}

	public HspOutlineLoadStatus outlineLoad(String ssoToken, String appName, Properties commandProps, java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter) throws Exception {
		logger.entering(ssoToken, appName, commandProps);
		HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken");
		HspUtils.verifyArgumentNotNull(appName, "appName");
		HspUtils.verifyArgumentNotNull(commandProps, "props");
		// This bean is created and logged in here, so this method also logs it off after the load.
		HyperionPlanningBean planningBean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
		this.planningBeanInstantiated = true;

		try {
			planningBean.HALogin(null,ssoToken, appName);
			this.loggedInSuccessfully = true;
		} catch (Exception ex) {
			Exception loginError = new Exception("Unable to login to application \"" + appName + "\": " + ex.getMessage());
			oluError(1, loginError.getMessage());
			logger.throwing(loginError);
			// The login failure is reported with the application name, and then the original
			// exception from HALogin is rethrown.
			throw ex;
		}
		
		this.setInterfacePointers(planningBean);
		HspSystemCfg sysCfg = this.hspJS.getSystemCfg();
		oluNotify(1, "Successfully logged into \"" + this.hspJS.getAppName() + "\" application, Release " + sysCfg.getVersion() + "." + sysCfg.getRelease() + ", Adapter Interface Version " + this.halBean.getHALInterfaceVersion() + ", Workforce" + (sysCfg.isWorkforceSupported() ? "" : " not") + " supported and " + (sysCfg.isWorkforceEnabled() ? "" : "not") + " enabled" + ", CapEx" + (sysCfg.isCapexSupported() ? "" : " not") + " supported and " + (sysCfg.isCapexEnabled() ? "" : "not") + " enabled" + ", CSS Version " + sysCfg.getCssVersion());
				
		HspOutlineLoadStatus status = outlineLoad(commandProps, planningBean, logWriter, exceptionWriter);
		planningBean.LogOff();
		logger.exiting(status);
		return status;
	}


	public HspOutlineLoadStatus outlineLoadAsync(HyperionPlanningBean inputBean,Properties commandprops,java.io.InputStream importStream,java.io.PrintWriter exportWriter,java.io.PrintWriter logWriter,java.io.PrintWriter exceptionWriter)throws Exception {
		// The timeout handling is the same as the other async overload: an unfinished future
		// produces MSG_JOB_RUN_LONG_OLU.
		Future<HspOutlineLoadStatus> statusFuture= HspUtils.waitOnFuture(outlineLoadAsyncImpl(inputBean,commandprops,importStream,exportWriter,logWriter,exceptionWriter),180000L);
		if(statusFuture.isDone())
			return statusFuture.get();
		else{
			throw new HspRuntimeException("MSG_JOB_RUN_LONG_OLU");
		}
	}

	private Future<HspOutlineLoadStatus> outlineLoadAsyncImpl(final HyperionPlanningBean inputBean, final Properties props, final java.io.InputStream importStream, final java.io.PrintWriter exportWriter, final java.io.PrintWriter logWriter, final java.io.PrintWriter exceptionWriters) throws Exception {
		ExecutorService helperExecutor=Executors.newSingleThreadExecutor();
		return helperExecutor.submit(new Callable<HspOutlineLoadStatus>(){
			@Override
			public HspOutlineLoadStatus call() throws Exception {
				try{
					return outlineLoad(inputBean.getSessionId(),inputBean, props, importStream, exportWriter, logWriter, exceptionWriters);
				}finally{
					// The bean is logged off here as well, so it is spent once the load ends.
					if(inputBean !=null && inputBean.IsValid())
						inputBean.LogOff();
				}
			}
		});
	}

	public HspOutlineLoadStatus outlineLoad(int sessionId, HyperionPlanningBean inputBean, Properties commandprops, java.io.InputStream importStream, java.io.PrintWriter exportWriter,java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter) throws Exception {
		return outlineLoadImpl(sessionId, inputBean, commandprops, importStream, exportWriter, logWriter, exceptionWriter);
	}

	/**
	 * This uses the bean's own session id. The overload above lets the caller pass a different
	 * one.
	 */
	public HspOutlineLoadStatus outlineLoad(HyperionPlanningBean inputBean, Properties commandprops, java.io.InputStream importStream, java.io.PrintWriter exportWriter,java.io.PrintWriter logWriter, java.io.PrintWriter exceptionWriter) throws Exception {
		return outlineLoadImpl(inputBean.getSessionId(), inputBean, commandprops, importStream, exportWriter, logWriter, exceptionWriter);
	}
    
    
    private HspOutlineLoadStatus outlineLoadImpl(int impersonationSessionId, HyperionPlanningBean inputBean, Properties props, InputStream importStream, PrintWriter exportWriter, PrintWriter logWriter, PrintWriter exceptionWriter) throws Exception
    {
        logger.entering(props);

        setDefaults();

        HspUtils.verifyArgumentNotNull( inputBean, "inputBean" );
        HspUtils.verifyArgumentNotNull( props, "props" );

        // Exactly one of importStream and exportWriter must be set. Which one is set decides
        // between import and export.
        if (importStream == null && exportWriter == null)
        {
            RuntimeException x = new RuntimeException("importStream and exportWriter cannot both be null: one must be set to signify an import or export operation respectively.");
            oluError(4, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        if (importStream != null && exportWriter != null)
        {
            RuntimeException x = new RuntimeException("importStream and exportWriter cannot both be set: only one must be set to signify an import or export operation respectively.");
            oluError(4, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // hspJS must be set before it is used below. The call is repeated once planningBean is
        // assigned.
        setInterfacePointers(impersonationSessionId, inputBean);

        // In-process callers are already signed in through inputBean, so no login or password
        // prompt happens.
        loginRequired               = false;
        this.invokedAsUtility       = false;
        this.inputStreamSpecified       = (importStream != null);
        this.exportStreamSpecified      = (exportWriter != null);
        supressInfoMessages         = false;
        supressWarningMessages      = false;

        // "/DA:" is taken out of the caller's Properties object, which is changed by this, so it
        // never reaches argument merging or parsing.
        if (props.getProperty("/DA:") != null)
        {
            loadDimensionIsAttributeDimension = true;
            props.remove("/DA:");
        }

        // The import stream is copied to a temp file so the file-based code paths can read it.
        File dimFile = null;
        try
        {
            if (inputStreamSpecified) 
            {
                 dimFile =
                     ZipHelper.generateTempFile(importStream, null);
                     
                inputFileName               = dimFile.getAbsolutePath();
                inputEssbaseFileName        = dimFile.getAbsolutePath();
                // From here on the import runs from the temp file, as if "/I:" had named it.
                inputStreamSpecified        = false; // Ensure that non-stream codepaths will be taken.
                inputFileNameSpecified      = (inputFileName != null);
            }
        }
        catch (Exception e)
        {
            // Continue without the temp file.
        }
        finally
        {
            try
            {
                // This is a fallback so the temp file is removed at JVM exit on paths that return
                // early, such as a failed argument parse.
                if (dimFile != null && dimFile.exists() && dimFile.isFile()) dimFile.deleteOnExit();
            }
            catch (Exception e)
            {
                // Ignore failures here.
            }
        }

        this.exportWriter                   = exportWriter;

        this.logWriter                      = logWriter;
        logStreamSpecified          = (this.logWriter != null);

        this.exceptionWriter               = exceptionWriter;
        exceptionStreamSpecified    = (this.exceptionWriter != null);

        applicationName             = hspJS.getAppName();
        planningBean                = inputBean;
        setInterfacePointers(impersonationSessionId, planningBean);

        HspSystemCfg cfg = hspJS.getSystemCfg();

        String[] mergedCommandLineArgs = mergedCommandLineAndPropFileArgs(null, props);
        printMergedCommandLineInfo(null);

        // Bad arguments do not throw. They return a status whose validCommandArguments is false.
        if (parseArgs(mergedCommandLineArgs) == false) 
        {
            oluStatus.setValidCommandArguments(false);
            logger.exiting(oluStatus);
            return oluStatus;
        }
        else 
        {
            oluStatus.setValidCommandArguments(true);
        }

        oluNotify(19, new StringBuilder("Successfully connected to \"").append(hspJS.getAppName()).
                                         append("\" application, Release ").append(cfg.getVersion()).append(".").append(cfg.getRelease()).
                                         append(", Adapter Interface Version ").append(halBean.getHALInterfaceVersion()).
                                         append(", Workforce").append((cfg.isWorkforceSupported() ? "" : " not" )).append(" supported and ").append((cfg.isWorkforceEnabled() ? "" : "not" )).append(" enabled").
                                         append(", CapEx").append((cfg.isCapexSupported() ? "" : " not" )).append(" supported and ").append((cfg.isCapexEnabled() ? "" : "not" )).append(" enabled").
                                         append(", CSS Version ").append (cfg.getCssVersion()).toString());

        if ( inputStreamSpecified && (inputFileNameSpecified || (irSwitchSpecified || iraSwitchSpecified)) )
        {
            oluNotify(5, "Input switches (/I /IR /IRA) are ignored when called through this interface (which utilizes an input Reader)." );
        }

        if ( exportStreamSpecified && (this.exportFileNameSpecified || (erSwitchSpecified || eraSwitchSpecified)) )
        {
            oluNotify(5, "Export switches (/E /ER /ERA) are ignored when called through this interface (which utilizes an export writer)." );
        }

        HspOutlineLoadStatus status = loadAndPrintStatus();
        
        try
        {
            // This deletes the temp copy as soon as the load finishes, instead of waiting for JVM
            // exit.
            if (dimFile != null && dimFile.exists() && dimFile.isFile()) dimFile.delete();
        }
        catch (Exception e)
        {
            // Ignore all failures here.
        }
        
        logger.exiting();
        return status;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Main entry point for HspOutlineLoad
     *
     */
    public static void main( String[] args )
    {
        // concatenate params
        StringBuffer sb = new StringBuffer();
        // Arguments are joined with a trailing space. For example, {"/A:x","/I:f"} gives "/A:x
        // /I:f ".
        if (args != null) for (String s : args)
        {
            sb.append(s).append(" ");
        }
        final HspOutlineLoad outlineLoad = new HspOutlineLoad();
        outlineLoad.loginRequired = true;
        outlineLoad.invokedAsUtility = true;
        outlineLoad.commandLineArgs = sb.toString();

        outlineLoad.setDefaults();

        // "-f:" is matched ignoring case, and must be the first argument. The rest of the argument
        // is the password file path, so "-f:pw.txt" gives "pw.txt".
        if (args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3))
        {
            outlineLoad.passwordFile = args[0].substring(3);
            outlineLoad.isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }

        String[] mergedCommandLineArgs = outlineLoad.mergedCommandLineAndPropFileArgs(args, null);
        outlineLoad.printMergedCommandLineInfo(null);

        // Arguments are parsed before asking for the password, so invalid switches end the run
        // without a prompt.
        if ( outlineLoad.parseArgs(mergedCommandLineArgs) == false ) return;

        // read password from System.in or from password file, if -f: passed in
        if (outlineLoad.isFileMode == false)
        {
            outlineLoad.password = HspPasswordUtil.getPassword(System.in,
                    "Enter password: ");
        }
        else
        {
            outlineLoad.password = HspPasswordUtil
                    .getPasswordFromFile(outlineLoad.passwordFile);
        }

        outlineLoad.loadAndPrintStatus();
        System.exit(0);
    }
    
    ////////////////////////////////////////////////////////////////////////////

    private String[] mergedCommandLineAndPropFileArgs(String[] commandLineArgs, Properties commandsAsProperties)
    {
        commandPropFilePath = null;

        if (commandLineArgs!=null && commandLineArgs.length>0)
        { // command line has args
            // Scanning from the last argument back to the first means the earliest "/CP:" argument
            // is the one kept. For example, "/CP:a.txt /CP:b.txt" reads a.txt. The prefix test
            // ignores case.
            for (int i=commandLineArgs.length-1; i>=0; i--)
            {
                if (commandLineArgs[i].toLowerCase().startsWith("/cp:"))
                {
                    commandPropFilePath = commandLineArgs[i].substring(4);
                }

                if ( commandPropFilePath != null && commandPropFilePath.length() <= 0 )
                {}
            }
        }

        pSwitchValue = new HashMap();

        if ( commandPropFilePath != null || commandsAsProperties != null )
        {
            // A command properties file and a Properties object cannot both be given. In-process
            // calls pass null command-line arguments, so they can only use the Properties object.
            if (commandPropFilePath != null && commandsAsProperties != null)
            {
                IllegalArgumentException x = new IllegalArgumentException("A command properties file and a command property properties argument cannot both be specified.");
                oluError(4, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            // The command properties file is rewritten only if its /RIP or /REP passwords are not encrypted.
            try
            {
                if (commandPropFilePath != null)
                {
                    try
                    {
                        // Passwords are encrypted before the file is read, so the properties
                        // loaded below already hold the encrypted /RIP and /REP values.
                        encryptPasswordToFile(commandPropFilePath, "/RIP", System.out, System.err);
                        encryptPasswordToFile(commandPropFilePath, "/REP", System.out, System.err);
                    }
                    catch (Exception e)
                    {
                        // Exceptions from the encryption code are rethrown as unchecked exceptions.
                        RuntimeException x = new RuntimeException("An exception occurred checking for, or translating, unencrypted passwords in the \"" + commandPropFilePath + "\" command properties file: " + e.getMessage());
                        oluError(7, x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }

                    // A property filename was passed in so read properties from a
                    // file.
                    FileInputStream sf = new FileInputStream(commandPropFilePath);

                    if (sf == null)
                    {
                        RuntimeException x = new RuntimeException("Unable to open command properties file \"" +
                                                                commandPropFilePath + "\".");
                        oluError(13, x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }

                    boolean utf8BOMDetected = false;
                    boolean isUTF8 = false;

                    // The 3 BOM bytes are skipped so they do not become part of the first key.
                    // Without a BOM the file is read in the platform default charset.
                    if (HspUtils.fileContainsUTF8BOM(commandPropFilePath))
                    {
                        sf.skip(3); // skip BOM
                        isUTF8 = true;
                        utf8BOMDetected = true;
                    }

                    DataInputStream fin = null;
                    fin = new DataInputStream(sf);

                    BufferedReader in = new BufferedReader(isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin));

                    oluNotify(19, "Successfully located and opened properties file \"" + commandPropFilePath + "\".");
                    if (isUTF8) oluNotify(19, "Property file being read with UTF-8 encoding.");
                    if (utf8BOMDetected) oluNotify(19, "Detected a UTF-8 BOM marker in property file \"" + commandPropFilePath + "\".");

                    commandProps = new Properties();
                    commandProps.load(in);
                    if (sf!=null) sf.close();
                    if (fin!=null) fin.close();
                    if (in!=null) in.close();
                }
                else
                {
                    if (commandsAsProperties == null)
                    {
                        IllegalArgumentException x = new IllegalArgumentException("A command properties file or a command property properties argument must be specified.");
                        oluError(4, x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }
                    else
                    {
                        commandProps = commandsAsProperties;
                    }
                }

            // Only keys that start with "/" and have at least one more character become switches.
            // All other properties are ignored.
            Set allKeys = commandProps.keySet();
            Iterator keyIter = allKeys.iterator();
            while(keyIter.hasNext())
            {
                String key = (String)keyIter.next();
                if (key.startsWith("/") && key.length()>1)
                { // got one
                    // support both /- and / forms of indicator switches
                    String normalizedKey = key;
                    // "/-X" and "/X" both normalize to "/X", so indicator switches can be written
                    // either way. A bare "/-" is left as it is.
                    if (key.startsWith("/-") && key.length()>2)
                    {
                        normalizedKey = "/" + key.substring(2);
                    }

                    // The map key is the normalized switch, but the stored value is rebuilt from
                    // the original key. It is the bare key when the property value is null or
                    // empty, and "key:value" otherwise. For example, "/I"="dims.csv" becomes
                    // "/I:dims.csv", and "/-N"="" is stored under "/N" as "/-N".
                    pSwitchValue.put(normalizedKey,
                        (commandProps.get(key)==null || ((String) commandProps.get(key)).isEmpty() ? key : key + ":" + commandProps.get(key)));
                }
            }

            } catch (IOException e)
            {
                // A read failure is reported but not thrown. Merging then continues with whatever
                // properties were collected, plus the command-line switches.
                oluError(13, "Unable to open property file \"" +
                    commandPropFilePath + "\"." + e.getMessage());
            }
        }

        cSwitchValue = new HashMap();

        if (commandLineArgs!=null && commandLineArgs.length>0)
        { // command line has args
            for (String arg : commandLineArgs)
            {
                if (arg.startsWith("/") && arg.length()>1)
                { // got one
                    // The switch name ends at the first colon, and the whole argument is kept as
                    // its value. For example, "/I:c:\d.csv" is keyed "/I" with value
                    // "/I:c:\d.csv". The colonIndex>0 test keeps an argument like "/" or one with
                    // no colon whole.
                    int colonIndex = arg.indexOf(":");
                    String cswitch = arg.substring(0, colonIndex>0 ? colonIndex : arg.length());

                    // support both /- and / forms of indicator switches
                    if (cswitch.startsWith("/-") && cswitch.length()>2)
                    {
                        cswitch = "/" + cswitch.substring(2);
                    }

                    // A switch repeated on the command line overwrites the earlier one, so the
                    // last occurrence wins. This is the opposite of "/CP:", where the first one is
                    // used.
                    cSwitchValue.put(cswitch, arg);
                }
            }
        }

        mergedCommandLine = new ArrayList();
        commandLineArgumentSupercededPropertyArgument = new ArrayList();

        Iterator iter;
        // The merged list follows HashMap key order, not the order in the file or on the command
        // line. Entry i of mergedCommandLine and entry i of
        // commandLineArgumentSupercededPropertyArgument always describe the same switch, so both
        // lists must be added to together.
        ps = pSwitchValue.keySet();
        iter = ps.iterator();
        int i = 0;
        while(iter.hasNext())
        { // put the ones from the properties file into the new list
            String key = (String) iter.next();
            // A "/CP" entry inside the properties only sets cpSwitchInPropsFile and is never
            // passed on, so a properties file cannot name another properties file.
            if (key.equalsIgnoreCase("/CP"))
            { // set the cp flag
                cpSwitchInPropsFile = true;
                continue;
            }
            // Switch names are compared case-sensitively here, so "/i" in the properties and "/I"
            // on the command line are kept as two separate entries. Only "/CP" is matched ignoring
            // case.
            if (cSwitchValue.containsKey(key))
            { // the command line has it, use it
                mergedCommandLine.add(
                    (String) cSwitchValue.get(key));
                commandLineArgumentSupercededPropertyArgument.add(Boolean.valueOf(true));
            }
            else
            { // the command line did not have this one
                mergedCommandLine.add(
                    (String) pSwitchValue.get(key));
                commandLineArgumentSupercededPropertyArgument.add(Boolean.valueOf(false));
            }
        }

        Set cs = cSwitchValue.keySet();
        iter = cs.iterator();
        while(iter.hasNext())
        { // put the ones from the cmd line not in the property file
            String key = (String) iter.next();
            if (key.equalsIgnoreCase("/CP")) continue;  // don't put this
            if (pSwitchValue.containsKey(key)) continue;  // it was already there
            mergedCommandLine.add(
                (String) cSwitchValue.get(key));
            commandLineArgumentSupercededPropertyArgument.add(Boolean.valueOf(false));
        }

        return mergedCommandLine.toArray(new String[mergedCommandLine.size()]);
    }

    private String parseExportQuery()
    {
        String regex = null;
        String returnQuery = null;
        // A null or empty /REQ query is rejected before any pattern matching.
        if (rdbExportQuery==null || rdbExportQuery.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Export query specified with the /REQ switch is empty.");
            oluError(3, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        Pattern p;
        try
        {
            // "INSERT INTO table_name ( column1, column2 ,... columnN ) VALUES ( value1, value2, ... valueN )"

            regex = "(\\s*)insert(\\s+)into(\\s+)"; // Optional whitespace, then insert keyword, then whitespace, then into keyword then at least one whitespace
            // find() is used, not matches(), so any text before the first "insert into" is
            // skipped. At least one whitespace character must follow "into".
            p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        catch (PatternSyntaxException e) {
            System.out.println("Error parsing /REQ export query. Regex syntax error: " + e.getMessage() + ", description: " + e.getDescription() + ", index: " + e.getIndex() + ", erroneous pattern: " + e.getPattern());
            oluError(7, e.getMessage());
            logger.throwing(e);
            throw e;
        }
        String s = cvtLineTerminators(rdbExportQuery);
        Matcher m = p.matcher(s);

        if (m.find()==false)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate \"INSERT INTO\" in query.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        if (s.length()<=m.end())
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Premature end of query detected, expecting table name.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // Only spaces and tabs separate tokens here. The table name is the first such token after
        // "INSERT INTO".
        StringTokenizer st = new StringTokenizer(s.substring(m.end()), " \t");
        if (st.hasMoreTokens()==false)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: The table name was not found in the query statement.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        rdbExportTable = st.nextToken();
        if (rdbExportTable==null || rdbExportTable.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: The table name was not found in the query statement.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        if (s.length()<=m.end()+rdbExportTable.length())
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unexpected end of query statement, expecting either column list or 'values' keywork.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        boolean valuesSegmentMatched = false;

        // This is what follows the table name. It must start with "(" for a column list, or with
        // "values" when no columns are listed.
        String segment1 = s.substring(m.end()+rdbExportTable.length()).trim();
        if (segment1.startsWith("("))
        { // columns were specified
            // is "values" next? close parens, optional whitespace, values keyword, optional whitespace, open parens
            p = Pattern.compile("\\)(\\s*)values(\\s*)\\(", Pattern.CASE_INSENSITIVE);
            m = p.matcher(segment1);
            if (m.find()) valuesSegmentMatched = true;

            if (valuesSegmentMatched==false)
            { // "values" is not there, try close parens, optional whitespace, open parens
                // Without the VALUES keyword, ") (" is accepted as the separator. The rebuilt
                // query then also leaves out VALUES, so "(a) (x)" gives "INSERT INTO t (a) (x)".
                p = Pattern.compile("\\)(\\s*)\\(", Pattern.CASE_INSENSITIVE);
                m = p.matcher(segment1);
                if (m.find()==false)
                {
                    IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate \") values (\" or \")  (\" in query.");
                    oluError(7, x.getMessage());
                    logger.throwing(x);
                    throw x;
                }
            }

            rdbExportColumns = segment1.substring(1, m.start());

            // The last ")" closes the values list, so values may contain nested parentheses, as in
            // "(f(x), y)".
            int lastCloseParenIndex = segment1.lastIndexOf(")");
            if (lastCloseParenIndex==-1 || lastCloseParenIndex<m.end())
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: No matching close parentheses found for 'values' parameters.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            rdbExportPropertyValues = segment1.substring(m.end(), lastCloseParenIndex);
        }
        else if (segment1.toLowerCase().startsWith("values"))
        { // columns were not specified, the "values" parameter was specified first

            int openParenIndex = segment1.indexOf("(");
            if (openParenIndex==-1)
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate open parenthese of 'values' clause.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            if (segment1.length()<openParenIndex+1)
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unexpected end of insert statement following 'values' clause.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            int lastCloseParenIndex = segment1.lastIndexOf(")");
            if (lastCloseParenIndex==-1 || lastCloseParenIndex<openParenIndex)
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate close parenthese of 'values' clause.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            rdbExportPropertyValues = segment1.substring(openParenIndex+1, lastCloseParenIndex);
        }
        else
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to parse insert statement: missing table name, or expecting column and 'values' parameters, or just 'values' pareameters.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
        }

        if (rdbExportTable==null || rdbExportTable.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to derive table name.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // An empty values list such as "()" is rejected.
        if (rdbExportPropertyValues==null || rdbExportPropertyValues.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to derive property values.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // For example, table t, columns "a, b", values "x, y" with VALUES matched gives "INSERT
        // INTO t (a, b) VALUES (x, y)".
        returnQuery = "INSERT INTO " + rdbExportTable
            + (rdbExportColumns==null ? "" : " (" + rdbExportColumns + ")")
            + (valuesSegmentMatched ? " VALUES" : "")
            + " (" + rdbExportPropertyValues +")";

        return returnQuery;
    }

	/**
	 * Turns the two-character escape sequences backslash-n and backslash-r into real newline and
	 * carriage-return characters. The \n pass runs first and the \r pass runs on its result. For
	 * example, "a\nb\r" typed literally becomes a, newline, b, carriage return. Any other
	 * backslash stays as it is, and an empty string comes back empty.
	 */
	private String cvtLineTerminators(String s) {
		StringBuffer sb = new StringBuffer(80);
		int seqIndex;
		int oldIndex = 0;
		while ((seqIndex = s.indexOf("\\n", oldIndex)) != -1) {
			sb.append(s.substring(oldIndex, seqIndex));
			oldIndex = seqIndex + 2;
			sb.append('\n');
		}
		sb.append(s.substring(oldIndex));
		s = sb.toString();
		sb = new StringBuffer();
		oldIndex = 0;
		while ((seqIndex = s.indexOf("\\r", oldIndex)) != -1) {
			sb.append(s.substring(oldIndex, seqIndex));
			oldIndex = seqIndex + 2;
			sb.append('\r');
		}
		sb.append(s.substring(oldIndex));
		return sb.toString();
	}

	// Writes info about contents of pSwitchValue & cSwitchValue.
	private void printMergedCommandLineInfo(PrintWriter pWriter) {
		PrintWriter pw = null;
		if (pWriter == null) {
			pw = new PrintWriter(System.out, true);
		} else {
			pw = logFile;
		}

		// Both switch maps and the merged command line must be set before this is called.
		ps = pSwitchValue.keySet();
		Iterator iter = ps.iterator();
		if (iter.hasNext()) {
			oluPrintLog("Property file arguments:");
			while (iter.hasNext()) {
				String key = (String) iter.next();
				oluPrintLog(" " + (hideArgumentValue(key) ? (key + ":***") : pSwitchValue.get(key)));
			}
			oluPrintlnLog();
		} else {
			oluPrintlnLog("No arguments were derived from a property file.");
		}
		Set cs = cSwitchValue.keySet();
		iter = cs.iterator();
		if (iter.hasNext()) {
			oluPrintLog("Command line arguments:");
			while (iter.hasNext()) {
				String key = (String) iter.next();
				oluPrintLog(" " + (hideArgumentValue(key) ? (key + ":***") : cSwitchValue.get(key)));
			}
			oluPrintlnLog();
		} else {
			oluPrintLog("No arguments were derived from the command line.");
		}
		oluPrintlnLog("Submitted (merged) command line:");
		boolean propFileArgWasSuperceded = false;
		// The superseded flags list is indexed by the same j, so it must hold one entry per merged
		// argument.
		for (int j = 0; j < mergedCommandLine.size(); j++) {
			// Only the first four characters, such as "/riq", are matched against the masking
			// list. Math.min keeps shorter arguments from going out of range.
			String mergedKey = (mergedCommandLine.get(j)).substring(0, Math.min(4, (mergedCommandLine.get(j)).length()));
			oluPrintLog(" " + (commandLineArgumentSupercededPropertyArgument.get(j).booleanValue() ? "*" : "") +
				(hideArgumentValue(mergedKey) ? (mergedKey + ":***") : mergedCommandLine.get(j)));
			propFileArgWasSuperceded = propFileArgWasSuperceded | commandLineArgumentSupercededPropertyArgument.get(j).booleanValue();
		}
		oluPrintlnLog();
		if (propFileArgWasSuperceded) {
			oluPrintlnLog("* A leading asterisk denotes the command switch was found in both the command property " +
				"file and command line and that the command line version has superceded the command property file version.)");
		}
		if (cpSwitchInPropsFile) {
			oluPrintlnLog("/CP switch in command properties file ignored.");
		}
	}

	// tells whether the value of a relational db credential switch
	// must be masked when it is written out
	private boolean hideArgumentValue(String inKey) {
		String[] ds = {"/riq", "/ric", "/rid", "/rir", "/riu", "/rip", "/req", "/rec", "/red", "/rer", "/reu", "/rep"};
		if (inKey != null) {
			String key = inKey.trim();
			for (String k : ds) {
				if (key.equalsIgnoreCase(k)) {
					return true;
				}
			}
		}
		return false;
	}

	private String getMergedCommandLine() {
		StringBuffer sb = new StringBuffer();
		sb.append("Submitted command line: ");
		if (mergedCommandLine != null) {
			for (String arg : mergedCommandLine) {
				sb.append(arg).append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Runs the load or export and always releases locks and session state afterwards. It writes a
	 * one-line summary, closes the log and exception files, and returns the status. Load failures
	 * are logged here rather than thrown.
	 */
	private HspOutlineLoadStatus loadAndPrintStatus() {

		String hostname = null;
		String ipaddress = null;
		String userName = null;
		// If the host lookup fails, hostname and IP stay null and the run continues.
		try {
			InetAddress addr = InetAddress.getLocalHost();
			ipaddress = addr.getHostAddress();
			hostname = addr.getHostName();
		} catch (Exception e) {
		}
		oluStatus.setPreLoadProperties(
			-1,
			hostname,
			ipaddress,
			sessionId,
			applicationName,
			null,
			loadDimensionName,
			-1,
			performCubeRefresh,
			createSecurityFilters,
			(!  exportFileNameSpecified
			 && ! exportStreamSpecified
			 && ! erSwitchSpecified
			 && ! eraSwitchSpecified),
			! exportDataSpecSpecified,
			(erSwitchSpecified || eraSwitchSpecified || relationalInputSource)
			);

		// With no input file, stream, relational source or data file, the data load is turned off.
		if (! inputFileNameSpecified && ! inputStreamSpecified && ! relationalInputSource && ! inputEssbaseFileNameSpecified) {
			doNotLoadDataSpecified = true;
			loadData = false;
		}

		oluNotify(getMergedCommandLine());
		try {
			setLogAndExceptionFiles();

			loginIfRequired();
			HspOLUStatusDB oluStatusDB = hspJS.getOLUStatusDB(sessionId);
			Vector<HspOutlineLoadStatus> vec = oluStatusDB.getActiveOutlineLoadStatus(sessionId);
			// limit on the number of concurrently active OLU processes
			if (vec != null && vec.size() >= 5) {
				throw new RuntimeException("Maximum OLU process count exceeded. Consult the Import/Export " +
					"Status page to see active OLU processes.");
			}
			// This first status write happens before the load so the run is listed as active. The
			// second write after the finally block records the final counts.
			if (loadRelationalStatusSpecified) { // perform initial write to RDB
				oluStatusDB.addOutlineLoadStatus(oluStatus, sessionId);
			}

			// Cloud dry run: the load runs once with data loading off, so only member counts are
			// gathered for the governor check. It then runs again for real. If the governor or the
			// first pass throws, the real load never starts and the outer catch logs the failure.
			if (loadData && RegistryManager.isCloudMode() && dimensionAllowsDryRun()) {
				// dry run without data load to check the resulting member count before the actual load
				try {
					doNotLoadDataSpecified = true;
					loadData = false;
					HspDimension dim = hspDEDB.getDimRoot(loadDimensionName);
					// When all members are deleted first, or the dimension is about to be created,
					// existing members don't count; only the incoming ones do.
					if (deleteAllMembersFirst == true || (dim == null && (createLoadDimensionSpecified || processDocumentHeader))) {
						int potentialNumOfMbrsImported = getNumOfMembersBeingAdded();
						HspDimensionGovernor dimGovernor = new HspDimensionGovernor(dim, hspJS, -1, potentialNumOfMbrsImported, sessionId);
						dimGovernor.analyze();
					} else {
						halAdapterInfoAndLoad();
						// Counts the descendants of the dimension root; an absent dimension counts
						// as 0.
						int exitingMembers = (dim != null) ? hspDEDB.getDimMember(dim.getDimId(), dim.getDimId()).getDescendants(false, true).size() : 0;
						// Projected size after the load, e.g. 100 existing members - 10 deleted +
						// 25 added = 115.
						int potentialNumOfMbrsImported = (exitingMembers - numOfMbrsBeingDeleted) + numOfMbrsBeingAdded;
						HspDimensionGovernor dimGovernor = new HspDimensionGovernor(dim, hspJS, -1, potentialNumOfMbrsImported, sessionId);
						dimGovernor.analyze();
					}
				} finally {
					doNotLoadDataSpecified = false;
					loadData = true;
					dataRecordsRead = 0;
					dataRecordsRejected = 0;
					dataRecordIndex = 0;
				}
				halAdapterInfoAndLoad();
			} else {
				halAdapterInfoAndLoad();
			}
		} catch (Exception e) {
			errorsOnImportExport = true;
			oluError(22,
				"Unable to obtain dimension information and/or perform a data load: " + (e.getMessage() != null ? e.getMessage() : e),
				e);
			if (!supressInfoMessages) {
				StackTraceElement[] traceElements = e.getStackTrace();
				StringBuffer sb = new StringBuffer();
				if (traceElements != null ) {
					sb.append("Trace information: ");
					for (int i = 0; i < traceElements.length; i++) {
						StackTraceElement elem = traceElements[i];
						if (elem != null) {
							sb.append(elem.getClassName() + "::" + elem.getMethodName() + ":" + elem.getLineNumber());
							if (i < traceElements.length - 1) {
								sb.append(", ");
							}
						}
					}
				} else {
					sb.append("No trace information available.");
				}
				oluError(0, sb.toString());
			}
		} catch (Throwable t) {
			errorsOnImportExport = true;
			oluError(22,
				"Unable to obtain dimension information and/or perform a data load: " + (t.getMessage() != null ? t.getMessage() : t),
				t);
			if (! supressInfoMessages) {
				StackTraceElement[] traceElements = t.getStackTrace();
				StringBuffer sb = new StringBuffer();
				if (traceElements != null ) {
					sb.append("Trace information: ");
					for (int i = 0; i < traceElements.length; i++) {
						StackTraceElement elem = traceElements[i];
						if (elem != null) {
							sb.append(elem.getClassName() + "::" + elem.getMethodName() + ":" + elem.getLineNumber());
							if (i < traceElements.length -1) {
								sb.append(", ");
							}
						}
					}
				} else {
					sb.append("No trace information available.");
				}
				oluError(0, sb.toString());
			}
		} finally {
			// Cleanup runs even after a failure. Each step swallows its own exceptions so the
			// later steps still happen.
			if ((inputStreamSpecified || relationalInputSource || inputFileName != null) && hspDEDB != null && planningBean != null) {
				// re-save the loaded dimension for dimension types 0 to 3
				HspDimension dim = hspDEDB.getDimRoot(loadDimensionName);
				// The loaded dimension is saved again only for dimension types 0 to 3.
				if (dim != null && ((dim.getDimType() == HspConstants.kDimTypeUser || dim.getDimType() == HspConstants.kDimTypeAccount) |
									dim.getDimType() == HspConstants.kDimTypeEntity ||
									dim.getDimType() == HspConstants.kDimTypeTime)) {
					try {
						dim = (HspDimension) dim.cloneForUpdate();
						planningBean.saveDimension(dim);
					} catch (Exception e) {
					}
				}
			}
			// These flags are static, so they are reset here; otherwise the next run in the same
			// JVM would start with messages suppressed.
			supressWarningMessages = false;
			supressInfoMessages = false;
			// The dimension is unlocked only if this run took the lock and the dimension still
			// exists.
			if (weObtainedLock == true) {
				try {
					HspDimension dim = hspDEDB.getDimRoot(loadDimensionName);
					if (dim != null) {
						halBean.unlockDimension(loadDimensionName);
					}
				} catch (Exception e) {
				}
			}
			if (hspJS != null) {
				// The session's dimension definition is unlocked and removed so it doesn't carry
				// over into later work in the same session.
				HspPMDimDef dimDef = (HspPMDimDef) hspJS.getSessionProperties("SessionHalDimDef", sessionId);
				if (dimDef != null) {
					try {
						hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
					} catch (Exception e) {
					}
					hspJS.removeSessionProperty("SessionHalDimDef", sessionId);
				}
			}
			StringBuilder sb = new StringBuilder();
			sb = new StringBuilder();
			if (exportDataFileNameStemSpecified || rdbExportDestination) {
				sb.append("Planning data export operation finished");
			} else {
				if (loadData) {
					sb.append("Planning Outline data store load process finished");
				} else {
					sb.append("Planning Outline load process finished (with no data load as specified (/N))");
				}
			}

			if (oluStatus.getDimensionName() == null && loadDimensionName != null) {
				oluStatus.setDimensionName(loadDimensionName);
			}

			// The status code is set to 0 whatever the outcome. Errors show only through the
			// counters and flags set next.
			oluStatus.setStatus(0);
			oluStatus.setPostLoadProperties(
				dataRecordsRead,
				dataRecordsRejected,
				dataRecordIndex,
				endOfInputFileReached,
				exportRecordsWritten,
				attributeDimensionInvalid,
				true,
				dataExportFilesWritten,
				dataExportRecordsWritten,
				dataExportRecordsRead,
				dataExportFirstFileWritten,
				dataExportLastFileWritten,
				cubeRefreshCompleted,
				cubeRefreshExceptions,
				createSecurityFiltersComplete,
				createSecurityFiltersExceptions
			);
			if (inputEssbaseFileNameSpecified) {
				sb.append(": the Essbase data file import operation completed with" + (oluStatus.errorsWereLogged() == true ? "" : " no") +
					" errors reported");
			}
			// For a plain import, not reaching the end of the input marks the run as having
			// errors.
			if (! exportDataFileNameStemSpecified && ! rdbExportDestination && ! inputEssbaseFileNameSpecified &&
				 exportFileWriter == null && oluStatus.endOfInputFileReached() == false) {
				errorsOnImportExport = true;
				sb.append(": ");
				if (oluStatus.endOfInputFileReached() == false && exportFileWriter == null) {
					sb.append(" no input records were read due to an empty file or table, or not all input records were " +
						"read due to errors");
				}
				if (exportFileWriter != null && oluStatus.getExportRecordsWritten() == 0) {
					sb.append(" no output records were written due to errors");
				}
				if ((oluStatus.endOfInputFileReached() == false && oluStatus.getRecordsRejected() > 0) ||
					(exportFileWriter != null && oluStatus.getExportRecordsWritten() == 0)) {
					sb.append(";");
				}
				if (oluStatus.getRecordsRejected() > 0) {
					sb.append(" exceptions occurred, examine the exception file for more information");
				}
				if (exportFileWriter != null && oluStatus.getExportRecordsWritten() == 0) {
					sb.append(" examine the log and exception files for more information");
				}
				if (oluStatus.attributeDimensionInvalid()) {
					sb.append(" the attribute dimension loaded failed validation, examine the exception file for more information");
				}
			}
			sb.append(". ");
			if (exportDataFileNameStemSpecified) {
				if (oluStatus.getDataExportFilesWritten() <= 0) {
					sb.append(" with exceptions. No data output files were written. Examine log and exception file for more information.");
				}
				sb.append(oluStatus.getDataExportFilesWritten() + " data export " +
					((oluStatus.getDataExportFilesWritten() == 1) ? "file was" : "files were") + " written: ");
				sb.append(oluStatus.getDataExportFirstFileWritten() +
					((oluStatus.getDataExportFilesWritten() > 1) ?
						(" through " + oluStatus.getDataExportLastFileWritten()) : ""));
				sb.append(", " + oluStatus.getDataExportRecordsWritten() + " data export " +
					((oluStatus.getDataExportRecordsWritten() == 1) ? "record was" : "records were") + " written (total all files).");
				// A mismatch between records read and written is only reported as a warning. It
				// doesn't mark the run as failed.
				if (oluStatus.getDataExportRecordsRead() != oluStatus.getDataExportRecordsWritten()) {
					sb.append("WARNING: " + oluStatus.getDataExportRecordsRead() + " data export records were read, but " +
						oluStatus.getDataExportRecordsWritten() + " were written.");
				}
			} else if (exportFileWriter == null && ! rdbExportDestination) {
				if (! inputEssbaseFileNameSpecified) {
					sb.append(oluStatus.getRecordsRead() + " data " +
						((oluStatus.getRecordsRead() == 1) ? "record was" : "records were") +
						" read, " + oluStatus.getRecordsProcessed() + " data " +
						((oluStatus.getRecordsProcessed() == 1) ? "record was" : "records were") +
						" processed, " + Math.max(0, oluStatus.getRecordsProcessed() - oluStatus.getRecordsRejected()) +
						((oluStatus.getRecordsProcessed() - oluStatus.getRecordsRejected()) == 1 ? " was" : " were"));
					if (loadData == true) {
						sb.append(" accepted for loading (verify actual load with Essbase log files), ");
					} else {
						sb.append(" accepted, ");
					}
					sb.append(oluStatus.getRecordsRejected() + " " +
						((oluStatus.getRecordsRejected() == 1) ? "was" : "were") + " rejected.");
				}
			} else {
				sb.append(oluStatus.getExportRecordsWritten() + " export " +
					((oluStatus.getExportRecordsWritten() == 1) ? "record was" : "records were") + " written.");
			}
			// The summary is written to the log before the notification, and both files are closed
			// only after that.
			if (logFile != null) {
				logFile.println(sb);
			}
			if (! inputEssbaseFileNameSpecified && (oluStatus.endOfInputFileReached() == false || oluStatus.getRecordsRejected() > 0)) {
				oluNotify(19, sb.toString());
			} else {
				oluNotify(19, sb.toString());
			}
			if (logFile != null) {
				logFile.flush();
				logFile.close();
			}
			if (exceptionFile != null) {
				exceptionFile.flush();
				exceptionFile.close();
			}
		}
		// A failure in the final status write is logged, not thrown, so the status object is still
		// returned.
		if (loadRelationalStatusSpecified) {
			try {
				HspOLUStatusDB oluStatusDB = hspJS.getOLUStatusDB(sessionId);
				oluStatusDB.addOutlineLoadStatus(oluStatus, sessionId);
			} catch (Exception e) {
				oluError(0, "An exception occurred in trying to write status " +
					"information to the Planning RDB.");
			}
		}
		// Only non-utility runs with errors or rejected records log a failure message and throw it
		// to their caller. Export runs use code 21 and import runs use code 20.
		if (invokedAsUtility == false &&
			(errorsOnImportExport == true ||
			 oluStatus.getRecordsRejected() > 0) ) {
			if (exportFileWriter != null) {
				HspRuntimeException x = new HspRuntimeException("OutlineLoadUtility export operation failed.");
				oluError(21, x.getMessage());
				if (!invokedAsUtility) {
					logger.throwing(x);
					throw x;
				}
			} else {
				HspRuntimeException x = new HspRuntimeException("OutlineLoadUtility import operation failed.");
				oluError(20, x.getMessage());
				if (!invokedAsUtility) {
					logger.throwing(x);
					throw x;
				}
			}
		}
		return oluStatus;
	}

  /**
   * Parse command line argument
   * @param args command line arguments
   * @return true if command arguments specify a complete and valid command
   */
  private boolean parseArgs(String[] args) {
    logger.entering((Object[]) args);
    boolean parsedOk = false;
    // Errors are collected, not thrown. Each bad switch logs a message and sets invalidArgs,
    // parsing goes on, and the usage text is printed once after all checks.
    boolean invalidArgs = false;
    boolean showUsage = false;
    for (int i = 0; i < args.length; i++) {
      final String arg = args[i];
      if (arg != null) { // else ignore null,
        // Switch names match case-insensitively. Most tests are prefix matches, so the order of
        // this chain matters: a bare prefix such as /IR, /ER, /DX, /DS or /LR catches any longer
        // switch starting with it that is not tested earlier.
        if (arg.regionMatches(true, 0, "/S:", 0, 3)) {
          serverName = arg.substring(3);
          // For every value switch, a value of only whitespace counts as empty.
          if (serverName == null || serverName.trim().length() == 0) {
            oluError(3, "A server name must be specified with the /S: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.regionMatches(true, 0, "/A:", 0, 3)) {
          applicationName = arg.substring(3);
          if (applicationName == null || applicationName.trim().length() == 0) {
            oluError(3, "An application name must be specified with the /A: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.regionMatches(true, 0, "/U:", 0, 3)) {
        	userName = arg.substring(3);
          if (userName == null || userName.trim().length() == 0) {
            oluError(3, "A user name must be specified with the /U: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.equalsIgnoreCase("/M")) { //$NON-NLS-1$
        	displayAppInformation = true;
        } else if (arg.equalsIgnoreCase("/-M")) { //$NON-NLS-1$
        	displayAppInformation = false;
        } else if (arg.equalsIgnoreCase("/8")) { //$NON-NLS-1$
        	setUTF8AndWriteBOM = true;
        } else if (arg.equalsIgnoreCase("/-8")) { //$NON-NLS-1$
        	setUTF8AndWriteBOM = false;
        } else if (arg.regionMatches(true, 0, "/DF:", 0, 4)) { //$NON-NLS-1$
          dateFormatString = arg.substring(4);
          if (dateFormatString == null || dateFormatString.trim().length() == 0) {
            oluError(3, "A locale name must be specified with the /DF: switch.");
            invalidArgs = true;
          } else {
            dateFormatStringSpecified = true;
            // The /DF: value is read as a locale code, not as a pattern. The SHORT date style of
            // that locale becomes the data load date format.
            dataLoadDateLocale = HspUtils.getLocaleFromCode(dateFormatString);
            if (dataLoadDateLocale == null) {
              oluError(3, "Unrecognizied pattern \"" + dateFormatString + "\" specified with the /DF: switch."); //$NON-NLS-1$ //$NON-NLS-2$
              invalidArgs = true;
            } else {
              dataLoadDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, dataLoadDateLocale);
              if (dataLoadDateFormat == null) {
                oluError(3, "Unable to derive DateFormat with locale \"" + dateFormatString + "\".");
                invalidArgs = true;
              }
            }
          }
        } else if (arg.equalsIgnoreCase("/-LO") || arg.equalsIgnoreCase("/-LO:")) { //$NON-NLS-1$
        	dateFormatString = null;
        } else if (arg.regionMatches(true, 0, "/I:", 0, 3)) {
        	inputFileName = arg.substring(3);
          if (inputFileName == null || inputFileName.trim().length() == 0) {
            oluError(3, "A file name must be specified with the /I: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          // The flag is set even when the name was empty and rejected, so later checks treat /I as
          // given.
          inputFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/IE:", 0, 4)) {
          if (invokedAsUtility || !inputStreamSpecified) {
            String[] ieArgs = parseIEswitch(arg);
            if (ieArgs == null || ieArgs.length < 3) {
              oluError(3, "Invalid switch value \"" + arg + "\", expecting argument in the form \"IE:<planType>:<inputFileName>\"."); //$NON-NLS-1$ //$NON-NLS-2$
              invalidArgs = true;
            } else {
            	inputEssbasePlanTypeName = ieArgs[1];
            	inputEssbaseFileName = ieArgs[2];
              inputEssbaseFileNameSpecified = true;
              // inputEssbaseUseHALRulesFile is static, so its value carries over to every instance
              // in the JVM. /IE clears it and /IEP sets it.
              inputEssbaseUseHALRulesFile = false;
            }
          } else {
            // With an input stream and no utility run, only the plan type follows the switch,
            // because the data comes from the stream.
            inputEssbasePlanTypeName = arg.substring(4);
            if (inputEssbasePlanTypeName == null || inputEssbasePlanTypeName.trim().length() == 0) {
              oluError(3, "Expecting switch to be of the form \"/IE:<planTypeName>\"."); //$NON-NLS-1$
              invalidArgs = true;
            }
            inputEssbaseFileNameSpecified = true;
            inputEssbaseUseHALRulesFile = false;
          }
        } else if (arg.regionMatches(true, 0, "/IEP:", 0, 5)) {
          if (invokedAsUtility || !inputStreamSpecified) {
            String[] ieArgs = parseIEswitch(arg);
            if (ieArgs == null || ieArgs.length < 3) {
              oluError(3, "Invalid switch value \"" + arg + "\", expecting argument in the form \"IE:<planType>:<inputFileName>\"."); //$NON-NLS-1$ //$NON-NLS-2$
              invalidArgs = true;
            } else {
              inputEssbasePlanTypeName = ieArgs[1];
              inputEssbaseFileName = ieArgs[2];
              inputEssbaseFileNameSpecified = true;
              inputEssbaseUseHALRulesFile = true;
            }
          } else {
            // /IEP has a five-character prefix, hence offset 5 here instead of 4.
            inputEssbasePlanTypeName = arg.substring(5);
            if (inputEssbasePlanTypeName == null || inputEssbasePlanTypeName.trim().length() == 0) {
              oluError(3, "Expecting switch to be of the form \"/IE:<planTypeName>\"."); //$NON-NLS-1$
              invalidArgs = true;
            }
            inputEssbaseFileNameSpecified = true;
            inputEssbaseUseHALRulesFile = true;
          }
        } else if (arg.regionMatches(true, 0, "/IR", 0, 3) && (!arg.regionMatches(true, 0, "/IRA", 0, 4))) {
        	relationalInputSource = true;
        	irSwitchSpecified = true;
        } else if (arg.regionMatches(true, 0, "/IRA", 0, 4)) {
        	relationalInputSource = true;
        	useConnectedAppsJDBCprops = true;
        	iraSwitchSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIQ:", 0, 5)) {
        	rdbInputQuery = arg.substring(5);
        	if (rdbInputQuery == null || rdbInputQuery.trim().length() == 0) {
        		oluError(3, "An Input Query or a key in the Command Properties file (/CP switch) must be specified with the /RIQ: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputQuerySpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIC:", 0, 5)) {
        	rdbInputCatalog = arg.substring(5);
        	if (rdbInputCatalog == null || rdbInputCatalog.trim().length() == 0) {
        		oluError(3, "A catalog must be specified with the /RIC: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputCatalogSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RID:", 0, 5)) {
        	rdbInputDriver = arg.substring(5);
        	if (rdbInputDriver == null || rdbInputDriver.trim().length() == 0) {
        		oluError(3, "A driver must be specified with the /RID: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputDriverSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIR:", 0, 5)) {
        	rdbInputUrl = arg.substring(5);
        	if (rdbInputUrl == null || rdbInputUrl.trim().length() == 0) {
        		oluError(3, "A url must be specified with the /RIR: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputUrlSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIU:", 0, 5)) {
        	rdbInputUserName = arg.substring(5);
        	if (rdbInputUserName == null || rdbInputUserName.trim().length() == 0) {
        		oluError(3, "A username must be specified with the /RIU: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputUserNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIP", 0, 4)) {
        	// The fifth character is dropped whatever it is: "/RIP:abc" and "/RIP=abc" both give
        	// "abc", while a bare "/RIP" gives null and is rejected.
        	rdbInputPassword = arg.length() < 5 ? null : arg.substring(5);
        	if (rdbInputPassword == null || rdbInputPassword.trim().length() == 0) {
        		oluError(3, "Error /RIP switch: An encrypted password value must be specified with the /RIP switch. If the /RIP sswitch is not specified a command line prompt for the passsword will be issued at run-time."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputPasswordSpecified = true;
        } else if (arg.regionMatches(true, 0, "/E:", 0, 3)) {
        	exportFileName = arg.substring(3);
          exportFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/ED:", 0, 4)) {
        	exportDataFileNameStem = arg.substring(4);
        	if (exportDataFileNameStem == null || exportDataFileNameStem.trim().length() == 0) {
        		oluError(3, "A file name stem must be specified witth the /ED switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	exportDataFileNameStemSpecified = true;
        } else if ((arg.regionMatches(true, 0, "/ER", 0, 3))  && (!arg.regionMatches(true, 0, "/ERA", 0, 4))) {
        	rdbExportDestination = true;
        	erSwitchSpecified = true;
        	// useConnectedAppsJDBCprops is shared by the input and export paths. /ER clears it,
        	// /IR leaves it alone, and /IRA and /ERA set it, so the last of these on the line
        	// decides its value.
        	useConnectedAppsJDBCprops = false;
        } else if (arg.regionMatches(true, 0, "/ERA", 0, 4)) {
        	rdbExportDestination = true;
        	useConnectedAppsJDBCprops = true;
        	eraSwitchSpecified = true;
        } else if (arg.regionMatches(true, 0, "/EDD:", 0, 5) || (arg.regionMatches(true, 0, "/EDD", 0, 4))) {
            // Both forms reduce to the "/EDD" prefix. The character after it is skipped, so a bare
            // "/EDD" gives null and is rejected.
            exportDataSpec = arg.length() < 5 ? null : arg.substring(5);
            if (exportDataSpec == null || exportDataSpec.trim().length() == 0) {
              oluError(3, "An export specification must be specified with the /EDD switch."); //$NON-NLS-1$
              invalidArgs = true;
            } else {
              boolean parsedOkay = true;
              List<String> results = null;
              try {
                results = parseEDDSwitchString(exportDataSpec,false);
              } catch (Exception e) {
                oluError(3, ("Error parsing /EDD switch argument: " + e.getMessage())); //$NON-NLS-1$
                parsedOkay = false;
              }
              // The flag is set even when parsing failed. The four member fields then keep their
              // earlier values, and invalidArgs carries the failure.
              exportDataSpecSpecified = true;
              if (parsedOkay) {
                // The parsed list is read by position: index 0 load members, 1 data members, 2
                // point-of-view members, 3 plan type.
                loadMembersEDDArg = results.get(0).trim();
                dataMembersEDDArg = results.get(1).trim();
                povMembersEDDArg = results.get(2).trim();
                planTypeEDDArg = results.get(3).trim();
              }
              // Same as invalidArgs || !parsedOkay: a later successful parse never clears an error
              // from an earlier switch.
              invalidArgs = invalidArgs ? true : !parsedOkay;
            }
        } else if (arg.regionMatches(true, 0, "/REQ:", 0, 5)) {
        	rdbExportQuery = arg.substring(5);
        	if (rdbExportQuery == null || rdbExportQuery.trim().length() == 0) {
        		oluError(3, "An Export Query or a key in the Command Properties file (/CP switch) must be specified with the /REQ: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportQuerySpecified = true;
        } else if (arg.regionMatches(true, 0, "/REC:", 0, 5)) {
        	rdbExportCatalog = arg.substring(5);
        	if (rdbExportCatalog == null || rdbExportCatalog.trim().length() == 0) {
        		System.out.println("A catalog must be specified with the /REC: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportCatalogSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RED:", 0, 5)) {
        	rdbExportDriver = arg.substring(5);
        	if (rdbExportDriver == null || rdbExportDriver.trim().length() == 0) {
        		oluError(3, "A driver must be specified with the /RED: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportDriverSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RER:", 0, 5)) {
        	rdbExportUrl = arg.substring(5);
        	if (rdbExportUrl == null || rdbExportUrl.trim().length() == 0) {
        		oluError(3, "A url must be specified with the /RER: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportUrlSpecified = true;
        } else if (arg.regionMatches(true, 0, "/REU:", 0, 5)) {
        	rdbExportUserName = arg.substring(5);
        	if (rdbExportUserName == null || rdbExportUserName.trim().length() == 0) {
        		oluError(3, "A username must be specified with the /REU: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportUserNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/REP", 0, 4)) {
        	// Same rule as /RIP: the character after "/REP" is skipped, and a bare "/REP" gives
        	// null.
        	rdbExportPassword = arg.length() < 5 ? null : arg.substring(5);
        	if (rdbExportPassword == null || rdbExportPassword.trim().length() == 0) {
        		oluError(3, "Error /REP switch: An encrypted password value must be specified with the /REP switch. If the /REP sswitch is not specified a command line prompt for the passsword will be issued at run-time."); //$NON-NLS-1$
        		invalidArgs = true;
        	}
        	rdbExportPasswordSpecified = true;
        } else if (arg.regionMatches(true, 0, "/TEST:", 0, 5)) {
          oluNotify(19,"Attempting to set /TEST value to int value of \"" + arg.substring(5) + "\"");
          testValue = Integer.parseInt((arg.substring(5+1)));
          oluNotify(19,"testValue has been set to: " + testValue);
        } else if (arg.regionMatches(true, 0, "/C2A", 0, 4)) {
          // Same rule as /RIP: the character after "/C2A" is skipped, and a bare "/C2A" gives null
          // and is rejected.
          columnAliasMappingList = arg.length() < 5 ? null : arg.substring(5);
          if (columnAliasMappingList == null || columnAliasMappingList.trim().length() == 0) {
            oluError(3, "Error /C2A switch: a command property file key of, or a column to alias mapping list of the form \"(column1, alias1) , (column2, alias2), ...\" must be specified.");
            invalidArgs = true;
          }
        } else if ((arg.regionMatches(true, 0, "/ICB:", 0, 5)) || (arg.regionMatches(true, 0, "/ICB", 0, 4))) {
            clearDataSpec = arg.length() < 5 ? null : arg.substring(5);
            if (clearDataSpec  == null || clearDataSpec.trim().length() == 0) {
              oluError(3, "A block specification must be specified with the /ICB switch."); //$NON-NLS-1$
              invalidArgs = true;
            } else {
              boolean parsedOkay = true;
              List<String> results = null;
              try {
                // Same splitting as /EDD but with the second argument true; the results fill the
                // ICB fields in the same positional order.
                results = parseEDDSwitchString(clearDataSpec,true);
              } catch (Exception e) {
                oluError(3, ("Error parsing /ICB switch argument: " + e.getMessage())); //$NON-NLS-1$
                parsedOkay = false;
              }
              clearDataSpecSpecified = true;
              if (parsedOkay) {
                loadMembersICBArg = results.get(0).trim();
                dataMembersICBArg = results.get(1).trim();
                povMembersICBArg = results.get(2).trim();
                planTypeICBArg = results.get(3).trim();
              }
              invalidArgs = invalidArgs ? true : !parsedOkay;
            }
        } else if ((arg.regionMatches(true, 0, "/SDM:", 0, 5)) || (arg.regionMatches(true, 0, "/SDM", 0, 4))) {
            driverMemberSpec = arg.length() < 5 ? null : arg.substring(5);
            if (driverMemberSpec == null || driverMemberSpec.trim().length() == 0) {
              oluError(3, "A load dimension name and driver members must be specified with the /SDM switch."); //$NON-NLS-1$
              invalidArgs = true;
            } else {
              boolean parsedOkay = true;
              List<String> results = null;
              try {
                results = parseSDMSwitchString(driverMemberSpec);
              } catch (Exception e) {
                oluError(3, ("Error parsing /SDM switch argument: " + e.getMessage())); //$NON-NLS-1$
                parsedOkay = false;
              }
              driverMemberSpecSpecified = true;
              if (parsedOkay) {
                // /SDM yields three entries by position: load dimension, driver members, plan type
                // name.
                loadDimensionSDMArg = results.get(0).trim();
                driverMembersSDMArg = results.get(1).trim();
                planTypeNameSDMArg = results.get(2).trim();
              }
              invalidArgs = invalidArgs ? true : !parsedOkay;
            }
        } else if (arg.regionMatches(true, 0, "/D:", 0, 3)) {
          loadDimensionName = arg.substring(3);
          // This runs before the colon split. Only the exact word BudgetItem, in any case, is
          // rewritten to "Budget Item".
          if(loadDimensionName.equalsIgnoreCase("BudgetItem")) {
            loadDimensionName =  "Budget Item";
          }
          if (loadDimensionName == null || loadDimensionName.trim().length() == 0) {
            oluError(3, "A dimension name must be specified with the /D: switch."); //$NON-NLS-1$
            invalidArgs = true;
          } else {
            final int subIndex = loadDimensionName.indexOf(':');
            // Only the first colon splits, and only at an index above 0. "/D:HSP_Rates:Table1"
            // gives loadDimensionName "HSP_Rates" and fxTableName "Table1", while a leading colon
            // stays part of the name.
            if (subIndex > 0) {
              final String subDimName =loadDimensionName.substring(subIndex+1);
              loadDimensionName = loadDimensionName.substring(0, subIndex);
              if ("HSP_Rates".equalsIgnoreCase(loadDimensionName)) { //$NON-NLS-1$
                fxTableName = subDimName;
              } else if ("HSP_SMARTLISTS".equalsIgnoreCase(loadDimensionName)) { //$NON-NLS-1$
                smartlistDimensionName = subDimName;
              } else {
                oluError(3, ("Invalid dimension name is specified /D: switch. " + arg)); //$NON-NLS-1$
                // A sub-name is accepted only after HSP_Rates or HSP_SMARTLISTS; "/D:Entity:East"
                // is rejected.
                invalidArgs = true;
              }
            }
          }
          loadDimensionNameSpecified = true;
          // /D: clears the create flag, so "/DU:X /D:X" loads X without creating it. Every
          // dimension switch overwrites loadDimensionName, so the last one wins.
          createLoadDimensionSpecified = false;
        } else if (arg.regionMatches(true, 0, "/DU:", 0, 4)) {
          loadDimensionName = arg.substring(4);
          if (loadDimensionName == null || loadDimensionName.trim().length() == 0) {
            oluError(3, "A dimension name must be specified with the /DU: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          loadDimensionNameSpecified = true;
          createLoadDimensionSpecified = true;
          enableUserDimForAso = false;
        } else if (arg.regionMatches(true, 0, "/DUA:", 0, 5)) {
          loadDimensionName = arg.substring(5);
          if (loadDimensionName == null | loadDimensionName.trim().length() == 0) {
            oluError(3, "A dimension name must be specified with the /DUA: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          loadDimensionNameSpecified = true;
          createLoadDimensionSpecified = true;
          enableUserDimForAso = true;
        } else if (arg.regionMatches(true, 0, "/DX", 0, 3)) {
          // The default applies only when no earlier switch has set the name.
          if (fxRatesDimensionName == null) {
            fxRatesDimensionName = "HSP_Rates";
          }
          int namesOffset = 3;
          final String names = arg.substring(namesOffset);
          int colonIndex = names.indexOf(":");
          // Only "/DX:" with nothing after the colon reaches this error: names is then ":", whose
          // length is 1.
          if ((colonIndex!=-1) && names != null && names.length()<=1) {
            oluError(3, "Invalid argument format, expecting /DX or /DX:" + fxRatesDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          if (colonIndex>=0) {
            loadDimensionName = names.substring(colonIndex+1).trim();
          } else {
            loadDimensionName = fxRatesDimensionName;
          }
          // The compare is case-sensitive. "/DX:HSP_Rates" passes and "/DX:hsp_rates" is rejected,
          // even though the switch itself matched case-insensitively.
          if ((loadDimensionName != null) && (loadDimensionName.length()>0) && (loadDimensionName.compareTo(fxRatesDimensionName)!=0)) {
            oluError(3, "Invalid argument format, DX:" + loadDimensionName + " specified, expecting /DX or /DX:" + fxRatesDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          loadDimensionNameSpecified = true;
          createFXTableSpecified = true;
        } else if (arg.regionMatches(true, 0, "/DS", 0, 3)) {
          // An earlier "/D:HSP_SMARTLISTS:List1" has already set smartlistDimensionName to
          // "List1". A later bare /DS then loads "List1", and "/DS:HSP_SMARTLISTS" fails the
          // compare below.
          if (smartlistDimensionName == null) {
            smartlistDimensionName = "HSP_SMARTLISTS";
          }
          int namesOffset = 3;
          final String names = arg.substring(namesOffset);
          int colonIndex = names.indexOf(":");
          if ((colonIndex!=-1) && names != null && names.length()<=1) {
            oluError(3, "Invalid argument format, expecting /DS or /DS:" + smartlistDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          if (colonIndex>=0) {
            loadDimensionName = names.substring(colonIndex+1).trim();
          } else {
            loadDimensionName = smartlistDimensionName;
          }
          if ((loadDimensionName != null) && (loadDimensionName.length()>0) && (loadDimensionName.compareTo(smartlistDimensionName)!=0)) {
            oluError(3, "Invalid argument format, DS:" + loadDimensionName + " specified, expecting /DS or /DS:" + smartlistDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          // Unlike /DX, /DS sets no create flag of its own.
          loadDimensionNameSpecified = true;
        } else if (arg.equalsIgnoreCase("/TR")) { //$NON-NLS-1$
          // /TR loads into the fixed OFA_DATA_LOAD_DIMENSION_NAME dimension and requires /I, which
          // is checked after the loop.
          loadDimensionName = OFA_DATA_LOAD_DIMENSION_NAME;
          loadDimensionNameSpecified = true;
          createLoadDimensionSpecified = false;
          translateSwichSpecified = true;
        } else if (arg.regionMatches(true, 0, "/DA:", 0, 4) ||
            arg.regionMatches(true, 0, "/DAT:", 0, 5) ||
            arg.regionMatches(true, 0, "/DAN:", 0, 5) ||
            arg.regionMatches(true, 0, "/DAB:", 0, 5) ||
        		arg.regionMatches(true, 0, "/DAD:", 0, 5)) {
          int namesOffset = 0;
          String switchValue = null;
          // "/DA:" has a four-character prefix and the typed forms have five. switchValue keeps
          // the switch without its colon for the messages, e.g. "/DAN".
          if (arg.regionMatches(true, 0, "/DA:", 0, 4)) {
            namesOffset = 4;
            switchValue = arg.substring(0, 3);
          } else {
            namesOffset = 5;
            switchValue = arg.substring(0, 4);
            // attribute dimension types: 0 text, 1 numeric, 2 boolean, 3 date
            if (arg.regionMatches(true, 0, "/DAT:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 0;
            } else if (arg.regionMatches(true, 0, "/DAN:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 1;
            } else if (arg.regionMatches(true, 0, "/DAB:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 2;
            } else if (arg.regionMatches(true, 0, "/DAD:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 3;
            } else {
              RuntimeException x = new RuntimeException(("Unrecognized attribute load dimension switch type \"" + arg + "\"")); //$NON-NLS-1$ //$NON-NLS-2$
              oluError(2, x.getMessage());
              logger.throwing(x);
              throw x;
            }
          }
          // Example: "/DAN:Size:Product" gives names "Size:Product", loadDimensionName "Size",
          // baseDimensionName "Product" and type 1. Only the first colon splits, so "/DA:A:B:C"
          // binds A to a base named "B:C".
          final String names = arg.substring(namesOffset);
          if (names == null || names.trim().length() == 0) {
            oluError(3, "Dimension names must be specified with the " + switchValue + " switch: " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            invalidArgs = true;
          }
          int colonIndex = names.indexOf(":");
          if (colonIndex == -1) {
            oluError(3, "Invalid argument format, expecting " + switchValue + ":<attributeDimensionName>:<baseDimensionName>"); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          // With a trailing colon, "/DA:Size:" has colonIndex 4 and length 5, so this fires; the
          // empty-base check below reports it a second time.
          if (names.length() <= colonIndex + 1) {
            oluError(3, "Invalid argument format, no base dimension specified, expecting " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            invalidArgs = true;
          }
          loadDimensionName = (colonIndex < 0 ? null : names.substring(0, colonIndex).trim());
          baseDimensionName = (colonIndex < 0 ? null : names.substring(colonIndex + 1).trim());
          if (loadDimensionName == null || loadDimensionName.length() == 0) {
            oluError(3, "Invalid argument format, no attribute dimension specified, expecting " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            invalidArgs = true;
          }
          if (baseDimensionName == null || baseDimensionName.length() == 0) {
            oluError(3, "Invalid argument format, no base dimension specified, expecting " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            invalidArgs = true;
          }
          // A /DA without an attribute name leaves this false, so an /I on the same line also
          // reports the missing load dimension.
          loadDimensionNameSpecified = ((loadDimensionName != null) && (loadDimensionName.length() > 0));
          loadDimensionIsAttributeDimension = true;
          createLoadDimensionSpecified = true;
        } 
        else if ((arg.equalsIgnoreCase("/T"))) { //$NON-NLS-1$
        	setInheritParentPlanTypesOnNewMemberAdds(true);
        } 
        else if ((arg.equalsIgnoreCase("/-T"))) { //$NON-NLS-1$
        	setInheritParentPlanTypesOnNewMemberAdds(false);
        } else if ((arg.equalsIgnoreCase("/ALS"))) { //$NON-NLS-1$
          createAliasTables = true;
        } else if ((arg.equalsIgnoreCase("/-ALS"))) { //$NON-NLS-1$
          createAliasTables = false;
        } else if ((arg.equalsIgnoreCase("/PDH"))) { //$NON-NLS-1$
          processDocumentHeader = true;
        } else if ((arg.equalsIgnoreCase("/-PDH"))) { //$NON-NLS-1$
          processDocumentHeader = false;
        } else if ((arg.equalsIgnoreCase("/PLP"))) { //$NON-NLS-1$
          processLCMPeriodLoad = true;
        } else if ((arg.equalsIgnoreCase("/-PLP"))) { //$NON-NLS-1$
          processLCMPeriodLoad = false;
        } else if ((arg.equalsIgnoreCase("/N"))) { //$NON-NLS-1$
          loadData = false;
          doNotLoadDataSpecified = true;
        } else if ((arg.equalsIgnoreCase("/-N"))) { //$NON-NLS-1$
          loadData = true;
          doNotLoadDataSpecified = false;
        } else if ((arg.equalsIgnoreCase("/O"))) { //$NON-NLS-1$
        	maintainSiblingOrderOfLoad = true;
        } else if ((arg.equalsIgnoreCase("/-O"))) { //$NON-NLS-1$
        	maintainSiblingOrderOfLoad = false;
        } else if ((arg.equalsIgnoreCase("/H"))) { //$NON-NLS-1$
        	parentChildOrder = true;
        } else if ((arg.equalsIgnoreCase("/-H"))) { //$NON-NLS-1$
        	parentChildOrder = false;
        } else if ((arg.equalsIgnoreCase("/R"))) { //$NON-NLS-1$
       	deleteAllMembersFirst = true;
          deleteAllMembersFirstSpecified = true;
        } else if ((arg.equalsIgnoreCase("/-R"))) { //$NON-NLS-1$
        	deleteAllMembersFirst = false;
          deleteAllMembersFirstSpecified = false;
        } else if ((arg.equalsIgnoreCase("/C"))) { //$NON-NLS-1$
        	performCubeRefresh = true;
        } else if ((arg.equalsIgnoreCase("/-C"))) { //$NON-NLS-1$
        	performCubeRefresh = false;
        } else if ((arg.equalsIgnoreCase("/F"))) { //$NON-NLS-1$
        	createSecurityFilters = true;
        } else if ((arg.equalsIgnoreCase("/-F"))) { //$NON-NLS-1$
        	createSecurityFilters = false;
        } else if (arg.equalsIgnoreCase("/K")) { //$NON-NLS-1$
        	lockLoadDimension = true;
        } else if (arg.equalsIgnoreCase("/-K")) { //$NON-NLS-1$
        	lockLoadDimension = false;
        } else if (arg.equalsIgnoreCase("/DPU")) { //$NON-NLS-1$
        	shouldDeletePUs = true;
        } else if (arg.equalsIgnoreCase("/-DPU")) { //$NON-NLS-1$
        	shouldDeletePUs = false;
        } else if (arg.regionMatches(true, 0, "/X:", 0, 3)) { //$NON-NLS-1$
        	exceptionFileName = arg.substring(3);
          if (exceptionFileName == null || exceptionFileName.trim().length() == 0) {
            System.out.println("A file name must be specified with the /X: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          exceptionFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/L:", 0, 3)) {
        	logFileName = arg.substring(3);
          if (logFileName == null || logFileName.trim().length() == 0) {
            oluError(3, "A file name must be specified with the /L: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          logFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/LR", 0, 3)) {            //$NON-NLS-1$
          loadRelationalStatusSpecified = true;
        } else if (arg.regionMatches(true, 0, "/CP:", 0, 4)) { //$NON-NLS-1$
          // Only emptiness of the file name is checked here.
          final String commandPropFile = arg.substring(4);
          if (commandPropFile == null || commandPropFile.trim().length() == 0) {
            oluError(3, "A file name must be specified with the /CP: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.regionMatches(true, 0, "/SUP:", 0, 5)) {
        	final String s = arg.substring(5);
        	if (s == null || s.trim().length() == 0) {
        		oluError(3, "A value of I, W, or IW must be specified with teh /SUP switch."); //$NON-NLS-1$
        		invalidArgs = true;
          } else {
           	// Values are case-insensitive and IW equals WI. Repeated /SUP switches add up, because
           	// none of them resets the other flag.
           	if (s.equalsIgnoreCase("I")) {
           		supressInfoMessages = true;
           	} else if (s.equalsIgnoreCase("W")) {
               	supressWarningMessages = true;
              } else if (s.equalsIgnoreCase("IW") || s.equalsIgnoreCase("WI")) {
                	supressInfoMessages = true;
                	supressWarningMessages = true;
              } else {
            		oluError(3, "A value of I, W, or IW must be specified with the /SUP switch."); //$NON-NLS-1$
            		invalidArgs = true;
              }
          }
        } else if (arg.equalsIgnoreCase("/?")) { //$NON-NLS-1$
          showUsage = true;
        } else {
         oluError(2, "Unrecognized switch: " + arg); //$NON-NLS-1$
          invalidArgs = true;
          // An unrecognized switch ends the loop, so switches after it are never read. The checks
          // after the loop still run, so an unknown switch placed before /S:, /A: or /U: also
          // brings the "must be specified" errors for those.
          break;
        }
      }
    }
    // /? skips the required-argument checks so the usage text can be shown without /S:.
    // loginRequired relaxes /A: and /U: but never /S:.
    if ((serverName == null || serverName.trim().length() == 0) && !showUsage) {
      oluError(3, "An server name must be specified (/S)."); //$NON-NLS-1$
      invalidArgs = true;
    }
    if ((applicationName == null || applicationName.trim().length() == 0) && !showUsage && loginRequired) {
      oluError(3, "An application name must be specified (/A)."); //$NON-NLS-1$
      invalidArgs = true;
    }
    if ((userName == null || userName.trim().length() == 0) && !showUsage && loginRequired) {
      oluError(3, "A user name must be specified (/U)."); //$NON-NLS-1$
      invalidArgs = true;
    }
    // /IE is left out of this rule; it needs no load dimension.
    if (inputFileNameSpecified && !loadDimensionNameSpecified) {
      oluError(4, "A load dimension name (/D option) must be specified if an input file (/I option) is specified."); //$NON-NLS-1$
      invalidArgs = true;
    }

    if (relationalInputSource && !loadDimensionNameSpecified) {
      oluError(4, "A load dimension name (/D option) must be specified if an input query (/IR option) is specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    // Stream input, stream export and /ER or /ERA also count as using the load dimension, so any
    // of them suppresses this warning.
    if (loadDimensionNameSpecified && !inputFileNameSpecified && !exportFileNameSpecified
    		&& !relationalInputSource && !inputStreamSpecified && !exportStreamSpecified && !erSwitchSpecified && !eraSwitchSpecified) {
      oluWarn(5, "WARNING: The /D option is being ignored since no input file (/I option), input query (/IR, /IRA option), or export file (/E option) was specified."); //$NON-NLS-1$
    }
    // Warnings do not set invalidArgs; the parse still succeeds.
    if (doNotLoadDataSpecified && (!inputFileNameSpecified && !relationalInputSource && !inputEssbaseFileNameSpecified)) {
      oluWarn(5, "WARNING: The /N option is being ignored since no input option (/I /IR /IRA /IE) was specified.");  //$NON-NLS-1$
    }
    // /-R clears deleteAllMembersFirstSpecified, so "/R /-R" gives no warning.
    if (deleteAllMembersFirstSpecified && !inputFileNameSpecified) {
      oluWarn(5, "WARNING: The /R option is being ignored since no input file (/I option) was specified.");  //$NON-NLS-1$
    }
    if (deleteAllMembersFirstSpecified && inputEssbaseFileNameSpecified) {
      oluWarn(5, "WARNING: The /R option is ignored for the /IE switch. See the /ICB switch.; "); //$NON-NLS-1$
    }
    if (translateSwichSpecified && !inputFileNameSpecified) {
      oluError(4, "An input file must be specified (with the /I option) if the /TR option is specified.");  //$NON-NLS-1$
      invalidArgs = true;
    }
    if (exportFileNameSpecified && !loadDimensionNameSpecified) {
      oluError(4, "A load dimension name (/D option) must be specified if an input file (/E option) is specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    if (exportFileNameSpecified && inputFileNameSpecified) {
      oluError(4, "An input file name (/I option) and an export file name (/E option) cannot both be specified.");  //$NON-NLS-1$
      invalidArgs = true;
    }
    if (relationalInputSource) {
      // Each requirement here applies only to /IR. /IRA is never asked for /RIC, /RID, /RIQ, /RIR,
      // /RIU or /RIP.
      if (!rdbInputCatalogSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb catalog (/RIC) must be specified if the /IR switch is set.");  //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputDriverSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb driver (/RID) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputQuerySpecified && irSwitchSpecified) {
        oluError(4, "An input rdb query (/RIQ) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputUrlSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb URL (/RIR) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputUserNameSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb user name (/RIU) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputPasswordSpecified && irSwitchSpecified) {
            if (invokedAsUtility) {
              // The prompt runs during parsing, before the usage decision, so the user is asked
              // for the password even when other switches have already failed. Only a utility run
              // prompts; otherwise a missing /RIP is an error.
              rdbInputPassword = HspPasswordUtil.getPassword(System.in, "Enter /RIP (jdbc) password: ");
                if (rdbInputPassword == null || rdbInputPassword.trim().length() == 0) {
                    oluError(4, "Error /RIP switch: A password must be entered from the prompt, or specified and encrypted in the Command Properties File (/CP switch)."); //$NON-NLS-1$
                    invalidArgs = true;
                }
                // Marked as specified even when the entry was blank; that case is already flagged
                // just above.
                rdbInputPasswordSpecified = true;
            } else {
                oluError(4, "An input rdb password (/RIP) must be specified if the /IR switch is set.");  //$NON-NLS-1$
                invalidArgs = true;
            }
        }
    }
    // These are warnings only: stray /RI* switches without /IR or /IRA do not fail the parse.
    if (!relationalInputSource) {
      if (rdbInputCatalogSpecified) {
        oluWarn(5, "The input rdb catalog (/RIC) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputDriverSpecified) {
        oluWarn(5, "The input rdb driver (/RID) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputQuerySpecified) {
        oluWarn(5, "The input rdb query (/RIQ) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputUrlSpecified) {
        oluWarn(5, "The input rdb URL (/RIR) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputUserNameSpecified) {
        oluWarn(5, "The input rdb user name (/RIU) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputPasswordSpecified) {
        oluWarn(5, "The input rdb password (/RIP) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
    }
    if (relationalInputSource && useConnectedAppsJDBCprops) {
      announceOverrideByIRAorERASwitch();
    }
    if (rdbExportDestination) {
      if (!rdbExportCatalogSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb catalog (/REC) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportDriverSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb driver (/RED) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportQuerySpecified && erSwitchSpecified) {
        oluError(4, "An export rdb query (/REQ) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportUrlSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb URL (/RER) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportUserNameSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb user name (/REU) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportPasswordSpecified && erSwitchSpecified) {
            if (invokedAsUtility) {
              // Same prompting rule as for /RIP: only a utility run reads the password from
              // System.in.
              rdbExportPassword = HspPasswordUtil.getPassword(System.in, "Enter /REP (jdbc) password: ");
                if (rdbExportPassword == null || rdbExportPassword.trim().length() == 0) {
                    oluError(3, "Error /REP switch: A password must be entered from the prompt, or specified and encrypted in the Command Properties File (/CP switch).");
                    invalidArgs = true;
                }
                rdbExportPasswordSpecified = true;
            } else {
                oluError(4, "An export rdb password (/REP) must be specified if the /ER switch is set."); //$NON-NLS-1$
                invalidArgs = true;
            }
        }
    }
    // Warnings only, as for the input side; stray /RE* switches without /ER or /ERA do not fail
    // the parse.
    if (!rdbExportDestination) {
      if (rdbExportCatalogSpecified) {
        oluWarn(5, "The export rdb catalog (/REC) switch is being ignored because the /ER switch was not set.");  //$NON-NLS-1$
      }
      if (rdbExportDriverSpecified) {
        oluWarn(5, "The export rdb driver (/RED) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportQuerySpecified) {
        oluWarn(5, "The export rdb query (/REQ) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportUrlSpecified) {
        oluWarn(5, "The export rdb URL (/RER) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportUserNameSpecified) {
        oluWarn(5, "The export rdb user name (/REU) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportPasswordSpecified) {
        oluWarn(5, "The export rdb password (/REP) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
    }
    if (rdbExportDestination && useConnectedAppsJDBCprops) {
      announceOverrideByIRAorERASwitch();
    }
    boolean inputOperationSpecified = (inputFileNameSpecified || irSwitchSpecified || iraSwitchSpecified || inputEssbaseFileNameSpecified );
    boolean exportOperationSpecified =  (exportFileNameSpecified || erSwitchSpecified || eraSwitchSpecified );
    // Import and export cannot be combined, and /IE counts as an import here.
    if (inputOperationSpecified && exportOperationSpecified) {
      oluError(4, "Both import (/I, /IR, or /IRA) operations and export (/E /ER /ERA) operations were specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    int inputSwitchCount = 0;
    // /I counts only without /IE, so "/I /IE" counts once, while "/I /IR" counts twice and fails.
    if (inputFileNameSpecified && !inputEssbaseFileNameSpecified) {
      inputSwitchCount++;
    }
    if (irSwitchSpecified) {
      inputSwitchCount++;
    }
    if (iraSwitchSpecified) {
      inputSwitchCount++;
    }
    if (inputEssbaseFileNameSpecified) {
      inputSwitchCount++;
    }
    if (inputSwitchCount > 1) {
      oluError(4, "Multiple input operations were specified. Only one of {/I, /IR, /IRA, IE} can be specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    int exportSwitchCount = 0;
    if (exportFileNameSpecified) {
      exportSwitchCount++;
    }
    if (erSwitchSpecified) {
      exportSwitchCount++;
    }
    if (eraSwitchSpecified) {
      exportSwitchCount++;
    }
    if (exportSwitchCount > 1) {
      oluError(4, "Multiple export operations were specified. Only one of {/E, /ER, /ERA} can be specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    // An empty argument list always prints the usage text and has already failed the server check.
    // parsedOk stays false whenever usage is shown, even for /? alone.
    if ((args.length == 0) || invalidArgs || showUsage) {
      oluPrintlnLog("Loads a planning dimension given an input file (with a header record and in csv format) or relational database, or exports a Planning dimension to an output file or relational table. "); //$NON-NLS-1$
      oluPrintlnLog("Note: Essbase data may be loaded directly, consult the documentation for more information."); //$NON-NLS-1$
      oluPrintlnLog("HspOutlineLoad [-f:<passwordFile>] [/S:server] /A:application /U:userName [/CP:commandPropertieFileName] [/M] [ [/I:inputFileName|/IR[:RDBConnectionPropertiesFileName]|/IRA|/E:<outputFileName>|/ED:<outputFileNameStem>] [/EDD:<dataExportSpecification>] [/ICB:<blockSpecification>] [/SDM:<driverMemberSpecification>] /D[U]:loadDimensionName|/DA:attributeDimensionName:baseDimensionName|TR] [/N] [[/R] [/DPU]] [/C] [/F] [/K] [/8] [/DF:datePattern] [/RIQ:inputQueryOrKey] [/RIC:catalog /RID:driver /RIR:url /RIU:userName [/RIP:password]] [/X:exceptionFileName] [L:logFileName] [/?]"); //$NON-NLS-1$
      oluPrintlnLog("  -f:<passwordFile>\t\t\tSpecifies path to password file."); //$NON-NLS-1$
      oluPrintlnLog("  /S:server                 Specifies the server the application resides on. If specified it must be the host currently logged into. If not specified \"localhost\" is used."); //$NON-NLS-1$
      oluPrintlnLog("  /A:application            Specifies the application which contains the load dimension."); //$NON-NLS-1$
      oluPrintlnLog("  /U:userName               A user name to log into the application with."); //$NON-NLS-1$
      oluPrintlnLog("  /CP:commandPropertieFileName  Specifies a properties file that contains commands specified in this usage message that are merged with command line arguments for execution. Command line arguments take precedence for aruments that appear both in the command properties file and command line."); //$NON-NLS-1$
      oluPrintlnLog("  /M                        Display dimension properties and attribute information for the application, use /-M to not display dimension information (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /I:inputFileName          Specifies data load input file which contains a header record and data records in csv format. A data load dimension (/D option or the /TR option) must be specified as well. The /ICB switch can be specified to clear Essbase data."); //$NON-NLS-1$
      oluPrintlnLog("  /IR[:RDBConnectionPropertiesFileName] Specifies that input records will come from a relational database source. Specifying the optional properties file designates that some or all of the required relational connection switch properties (/RIQ, /RIC, /RID, RIR, /RIU, /RIP) can be found within the properties file.) A data load dimension (/D option or the /TR option) must be specified as well. The /ICB switch can be specified to clear Essbase data."); //$NON-NLS-1$
      oluPrintlnLog("  /IRA                      Identical to the /IR switch except that the required RDB JDBC connection properties (/RIQ, /RIC, /RID, RIR, /RIU, /RIP switch values) are obtained from the currently connected application's RDB data source. A data load dimension (/D option or the /TR option) must be specified as well. The /ICB switch can be specified to clear Essbase data."); //$NON-NLS-1$
      oluPrintlnLog("  /IE:planTypeName:\"essbaseInputFile\" Imports Essbase data from an input file structured in Essbase file format to an Essbase Unicode application. A data load dimension (/D option or the /TR option) should not need to be specified. The /ICB switch can be specified to clear Essbase data. The arguments must be quoted if they contain a colon ':' character."); //$NON-NLS-1$
      oluPrintlnLog("  /IEP:planTypeName:\"essbaseInputFile\" Imports Essbase data from an input file structured in Planning internal Essbase file format. A data load dimension (/D option or the /TR option) should not need to be specified. The /ICB switch can be specified to clear Essbase data. The arguments must be quoted if they contain a colon ':' character."); //$NON-NLS-1$
      oluPrintlnLog("  /ICB:<blockSpecification> Clear Essbase block prior to import operation (/I, /IR, /IRA). A string of the form \"<loadDimensionMembers,...>, \"<driverMembers,...>\", \"<point-of-view members,...>\", <dataLoadCubeName>\""); //$NON-NLS-1$
      oluPrintlnLog("  /E:outputFileName         Exports a dimension: creates an input file for the dimension specified with the /D switch"); //$NON-NLS-1$
      oluPrintlnLog("  /ED:outputFileNameStem    Exports data to Planning Driver Member formatted data files. The /EDD switch must also be set. Files are generated in the form: <fileNameStem>.1-n.csv through <fileNameStem>.n-n.csv where n is the number of files generated."); //$NON-NLS-1$
      oluPrintlnLog("  /ER[:RDBConnectionPropertiesFileName] Specifies that export records will be written to a relational database table. Setting the /EDD switch specifies that data will be exported as well. Specifying the optional properties file designates that some or all of the required relational connection switch properties (/REQ, /REC, /RED, RER, /REU, /REP) can be found within the properties file.) A data load dimension (/D option) must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /ERA                      Identical to the /ER switch except that the required RDB JDBC connection properties (/REQ, /REC, /RED, RER, /REU, /REP switch values) are obtained from the currently connected application's RDB data source. Setting the /EDD switch specifies that data will be exported. A data load dimension (/D option) must be specified as well."); //$NON-NLS-1$
      oluPrintlnLog("  /EDD:<dataExportSpecification> Specifies the format of the exported Planning Driver Member formatted data files. A string of the form \"<loadDimensionMembers,...>, \"<driverMembers,...>\", \"<point-of-view members,...>\", <dataLoadCubeName>\""); //$NON-NLS-1$
      oluPrintlnLog("  /SDM:<driverMemberSpecification> Sets driver members on the base load dimension for the applicaton(/A) (on Import operations (/I, /IR, /IRA) only). A string of the form \"<baseLoadDimension>, \"<driverMembers,...>\", <PlanTypeName>"); //$NON-NLS-1$
      oluPrintlnLog("  /D:loadDimensionName      The dimension to be loaded (or exported with the /E switch)(the member fields of which correspond to the header record in the input file). An input file (/I option) or export file (/E option) must be specified as well. (Use HSP_Rates to load exchange rates; UDA to load UDA's; HSP_SMARTLISTS to load SmartLists.)"); //$NON-NLS-1$
      oluPrintlnLog("  /D:HSP_Rates:exchangeRateTableName The exchange rate table to be exported with the /E switch. Valid for exports only."); //$NON-NLS-1$
      oluPrintlnLog("  /D:HSP_SMARTLISTS:smartListName The SmartList to be exported with the /E switch. Valid for exports only."); //$NON-NLS-1$
      oluPrintlnLog("  /DU:userDefinedLoadDimensionName The dimension  to be loaded. Identical to the /D switch except a user defined dimension with this name will be created if it does not exist. The dimension will not be enabled for ASO Plan Types (see the /DUA switch).");   //$NON-NLS-1$
      oluPrintlnLog("  /DUA:userDefinedLoadDimensionName The dimension  to be loaded. Identical to the /DU switch except except the dimension will be enabled for ASO Plan Types.");   //$NON-NLS-1$
      oluPrintlnLog("  /DA[T]:attributeLoadDimensionName:baseDimensionName The text attribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DAN:attributeLoadDimensionName:baseDimensionName The numeric attribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DAB:attributeLoadDimensionName:baseDimensionName The boolean atptribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DAD:attributeLoadDimensionName:baseDimensionName The date attribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DX[:HSP_Rates]           The HSP_Rates dimension is loaded and Exchange Rates Tables are created if they do not exist. Identical to the /D switch except Exchange Rate Tables are created if they do not exist."); //$NON-NLS-1$
      oluPrintlnLog("  /DS[:HSP_SMARTLISTS]      The HSP_SMARTLISTS Smartlists entries or dimensions are created if they do not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /ALS                      Create alias tables on import if they do not exist (default), use /-ALS to error out if referenced alias tables do not exist."); //$NON-NLS-1$
      oluPrintlnLog("  /TR                       Translate a data load input file as specified with the /I option into an Essbase load file."); //$NON-NLS-1$
      oluPrintlnLog("  /PDH                      For Planning Internal Use only. Process dimension header. On input interpret the header and perform appropriate action. On export write header to output file. Default: /-PDH");  //$NON-NLS-1$
      oluPrintlnLog("  /PLP                      For Planning Internal Use only. Process LCM Period dimension load. Default: /-PLP"); //$NON-NLS-1$
      oluPrintlnLog("  /T                        Inherit unspecified plan type settings from parent when adding new members (default). Use /-T to force explicit setting of plan type settings for member."); //$NON-NLS-1$
      oluPrintlnLog("  /N                        Perform a 'dry-run': parse the input file but do not perform data load, use /-N to parse the input file and perform a data load (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /O                        Maintain the order of members in the input file when loaded (default)(UDA excluded), use /-O to ignore the order of members in the input file when loaded."); //$NON-NLS-1$
      oluPrintlnLog("  /H                        Order input records in parent-child order (default)(UDA excluded), use /-H to load input records as they appear in the input file (faster with less memory usage)."); //$NON-NLS-1$
      oluPrintlnLog("  /R                        Delete all members of load dimension before performing the load (NOTE: attribute bindings and possibly process management state will be lost.)(Exchange Rates and UDA excluded), use /-R to not delete members of the load dimension (default). Also see the /DPU option."); //$NON-NLS-1$
      oluPrintlnLog("  /DPU                      Delete all planning units with the /R option, otherwise error-out if members in Planning Units are attempted to be deleted. Use /-DPU to prevent the delete operation from deleting members in Planning Units (default). "); //$NON-NLS-1$
      oluPrintlnLog("  /C                        Perform a cube refresh after the meta-data load. Use /-C to not perform a cube refresh (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /F                        Create security filters. Use /-F to not refresh security filters (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /K                        Lock the load dimension before performing a load (default), recommended. Use /-K to not lock the dimension (not recommended except if /N is used). "); //$NON-NLS-1$
      oluPrintlnLog("  /8                        Set UTF-8 encoding on input, output, log and exception files and prepend a UTF-8 BOM marker to output file (default), or use /-8 to not set UTF-8 encoding."); //$NON-NLS-1$
      oluPrintlnLog("  /DF:datePattern           Override the default date pattern on date data conversions to the specified pattern. The pattern must be one of: MM-DD-YYYY; DD-MM-YYYY, or; YYYY-MM-DD.  Use /-DF  to use the default date pattern setting (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /RIQ:inputQueryOrKey      An SQL query or a key in the command arguments properties file (/CP switch) whose value is a SQL query that is executed to produce input for an import operation. The /IR switch must be set for this to be used, and if it is used the /RIC, /RID, RIR, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIC:catalog              An RDB JDBC catalog name for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ /RID, RIR, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RID:driver               An RDB JDBC driver name for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, RIR, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIR:url                  An RDB JDBC URL for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, /RID, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIU:userName             An RDB JDBC userName for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, /RID, RIR, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIP:password             An RDB JDBC password for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, /RID, RIR, /RIU switches must also be set.) If this is specified in the command proerties file the value must be encrypted. If this value is not specified in the command properties file a command line prompt will be issued to obtain the password."); //$NON-NLS-1$
      oluPrintlnLog("  /REQ:exportQueryOrKey     A SQL query or a key in the command arguments properties file (/CP switch) whose value is a SQL query that specifes the exported values of the form: 'INSERT INTO <tableName> (column1, column2, ...) values (property1, property2,...)' where properties are Planning member properties as found in the flat file column header records. The /ER or /ERA switch must be set for this to be used, and if it is used the /REC, /RED, RER, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /REC:catalog              An RDB JDBC catalog name for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ /RED, RER, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RED:driver               An RDB JDBC driver name for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, RER, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RER:url                  An RDB JDBC URL for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, /RED, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /REU:userName             An RDB JDBC userName for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, /RED, RER, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /REP:password             An RDB JDBC password for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, /RED, RER, /REU switches must also be set.) If this is specified in the command proerties file the value must be encrypted. If this value is not specified in the command properties file a command line prompt will be issued to obtain the password."); //$NON-NLS-1$
      oluPrintlnLog("  /C2A:\"column1, column2,...\",\"column1Alias, column2Alias, ...\" or a key to same in the command properties file. Creates aliases for columns for the /RIQ and /REQ commands. (Gets around rdb length limits for referencing column names and 'AS <alias>' alias length limits.) An 'AS <alias>' specified on the column takes precedendce over assignements by this command.");             //$NON-NLS-1$
      oluPrintlnLog("  /SUP:<I|W>                Supress information messages (/SUP:I), supress warning messages (/SUP:W), or supress both information and warning messages (/SUP:IW). Error and summation messages are always output. Default: no messages are supressed"); //$NON-NLS-1$
      oluPrintlnLog("  /X:exceptionFileName      Specifies the file to write exceptions which occur during data load to. If not specified stderr is used."); //$NON-NLS-1$
      oluPrintlnLog("  /LR                       Specifies that status and information messages be inserted into Planning relational tables (HSP_OLU_STATUS, HSP_OLU_STATUS_REC)."); //$NON-NLS-1$
      oluPrintlnLog("  /L:logFileName            Specifies the file to write status and informational messages to. If not specified stdout is used."); //$NON-NLS-1$
      oluPrintlnLog("  /?                        Display this usage text."); //$NON-NLS-1$
    }
    else {
      parsedOk = true;
    }
    // The outcome is recorded on oluStatus whether or not parsing succeeded.
    oluStatus.setValidCommandArguments(parsedOk);
    if (parsedOk) {
      // The suppression notice is given only after a successful parse.
      notifyIfInfoOrWarningMessagesSupressed();
    }
    logger.exiting(parsedOk);
    return parsedOk;
  }

	/**
	 * Returns exactly three parts, or null when the trimmed argument is shorter than 7 characters
	 * or does not split into three. Only parts 1 and 2 are trimmed and unquoted; part 0 is
	 * returned as split.
	 */
	private String[] parseIEswitch(String arg) {
		if (arg != null) {
			arg = arg.trim();
			if (arg.length() >= 7) {
				// Splits only on colons followed by an even number of double quotes up to the end
				// of the string, so colons inside a quoted part are kept. For example /IE:"a:b":c
				// gives "/IE", "\"a:b\"" and "c".
				String args[] = arg.split(":(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
				if (args != null && args.length == 3) {
					for (int i = 1; i < 3; i++) {
						args[i] = args[i].trim();
						// The length > 2 test keeps a bare "" as its two quote characters, while
						// "x" becomes x.
						if (args[i].startsWith("\"") && args[i].endsWith("\"") && args[i].length() > 2) {
							args[i] = args[i].substring(1, args[i].length() - 1);
						}
					}
					return args;
				}
			}
		}
		return null;
	}

	/**
	 * <p>
	 * This method is called to create a new aliasToColumn map, if one is not
	 * already initialized, and populates the map with mappings for each column
	 * to alias name specified in the input argument for switch /C2A.
	 * </p>
	 * 
	 * @return true if the column to alias list was parsed successfully,
	 *         otherwise false.
	 */
	private boolean getAliasToColumnMap() {
		// The map is created once and then reused, so repeated calls add to it. Pairs parsed
		// before a failure stay in the map even when false is returned.
		boolean parsedColumToAliasListOkay = false;

		if (aliasToColumnMap == null) {
			aliasToColumnMap = new HashMap<String, String>();
		}

		// Any exception thrown while parsing is logged here and turned into a false result rather
		// than being passed on.
		try {
			parsedColumToAliasListOkay = appendToAliasToColumnMap(columnAliasMappingList, aliasToColumnMap);
		} catch (Exception e) {
			oluError(3,
					"Error parsing /C2A switch with input " + "\"" + columnAliasMappingList + "\": " + e.getMessage());
			parsedColumToAliasListOkay = false;
		}

		return parsedColumToAliasListOkay;
	}

	private List<String> parseEDDSwitchString(String arg, boolean isICBSwitch) throws Exception {
		logger.entering(arg, isICBSwitch);
		Exception x = null;
		List<String> returnVal = null;

		returnVal = new ArrayList<String>();

		if (arg == null || arg.length() == 0) {
			x = new IllegalArgumentException(isICBSwitch
					? "A data block specification must be specified with the /ICB switch."
					: "A data export specification must be specified with the /EDD switch.");
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		// A single readLine call is made, so all four fields must come from one record.
		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(arg));
		List<String> argFields = st.readLine();
		if (argFields == null || argFields.size() == 0) {
			x = new IllegalArgumentException(
					"Error, no fields were parsed from the " + (isICBSwitch ? "/ICB" : "/EDD") + " switch argument: " + arg);
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		if (argFields.size() != 4) {
			StringBuffer sb = new StringBuffer();
			// The loop runs at least four times, so missing fields show as <empty> and any fields
			// past the fourth are listed as extraneous.
			for (int i = 0; i < (argFields.size() < 4 ? 4 : argFields.size()); i++) {
				if (i == 0) {
					sb.append("LoadMember field: ");
				} else if (i == 1) {
					sb.append("Data Member field: ");
				} else if (i == 2) {
					sb.append("POV field: ");
				} else if (i == 3) {
					sb.append("Plan Type field: ");
				} else {
					sb.append("Extraneous field: ");
				}
				sb.append(i < argFields.size() ? argFields.get(i) : "<empty>").append(" ");
			}

			x = new IllegalArgumentException("Parse of " + (isICBSwitch ? "/ICB" : "/EDD") + " switch argument failed: Expected 4 fields but parsed " + argFields.size() + ": "
					+ sb.toString());
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		// A field is added before it is checked, but an empty field throws, so a partly filled
		// list is never returned.
		for (int i = 0; i < argFields.size(); i++) {
			returnVal.add(argFields.get(i));
			if (argFields.get(i) == null || argFields.get(i).length() < 1) {
				x = new IllegalArgumentException(
						"A null or empty field was specified with the " + (isICBSwitch ? "/ICB" : "/EDD") + " switch: " + arg);
				oluError(3, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		}

		logger.exiting(returnVal);
		return returnVal;
	}

	/**
	 * <p>
	 * This method is called to parse the argument of switch /SDM.
	 * </p>
	 * 
	 * @param arg
	 *            This is the input String passed in with the /SDM switch.
	 * 
	 * @return the resulting parsed List<String> containing the LoadDimension
	 *         name, Driver Member name, and the Plan Type.
	 */
	private List<String> parseSDMSwitchString(String arg) throws Exception {
		logger.entering(arg);
		Exception x = null;
		List<String> returnVal = null;

		returnVal = new ArrayList<String>();

		if (arg == null || arg.length() == 0) {
			x = new IllegalArgumentException("A load dimension name and driver members must be specified with the /SDM switch.");
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		// A single record must hold exactly three fields, in the order LoadDimension, driver
		// member, plan type.
		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(arg));
		List<String> argFields = st.readLine();
		if (argFields == null || argFields.size() == 0) {
			x = new IllegalArgumentException("Error, no fields were parsed from the /SDM switch argument: " + arg);
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		if (argFields.size() != 3) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < (argFields.size() < 3 ? 3 : argFields.size()); i++) {
				if (i == 0) {
					sb.append("LoadDimension field: ");
				} else if (i == 1) {
					sb.append("Driver Member field: ");
				} else if (i == 2) {
					sb.append("Plan type field: ");
				} else {
					sb.append("Extraneous field: ");
				}
				sb.append(i < argFields.size() ? argFields.get(i) : "<empty>").append(" ");
			}

			x = new IllegalArgumentException("Parse of /SDM switch argument failed: Expected 3 fields but parsed " + argFields.size() + ": " + sb.toString());
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		for (int i = 0; i < argFields.size(); i++) {
			returnVal.add(argFields.get(i));
			if (argFields.get(i) == null || argFields.get(i).length() < 1) {
				x = new IllegalArgumentException("A null or empty field was specified with the /SDM switch: " + arg);
				oluError(3, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		}

		logger.exiting(returnVal);
		return returnVal;
	}

	/**
	 * <p>
	 * This method is called to parse a String of column to alias mappings.
	 * This method populates the specified Map with aliasToColumn mappings.
	 * </p>
	 * 
	 * @param s
	 *            This is the input String specifying alias names and their
	 *            column mappings to the input RDB source columns.
	 * 
	 * @param aliasToColumnMap
	 *            This is an input parameter that the method writes to. This is
	 *            the resulting alias to column mapping parsed from input
	 *            argument s.
	 * 
	 * @return true if the mapping list was parsed properly, otherwise false.
	 * 
	 * @throws Exception
	 *             This exception is thrown when input String argument s or
	 *             aliasToColumnMap is null.
	 */
	private boolean appendToAliasToColumnMap(String s, Map aliasToColumnMap) throws Exception {
		HspUtils.verifyArgumentNotNull(aliasToColumnMap, "aliasToColumnMap");
		HspUtils.verifyArgumentNotNull(s, "s");

		String column = null;
		String alias = null;
		boolean parsedOkay = true;

		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(s));
		// Fields are read in pairs. The first field of a pair holds the column after an open
		// parenthesis and the second holds the alias before a close parenthesis. Fields "(COL1"
		// and " Alias1 )" map Alias1 to COL1.
		List<String> colAliasFields = st.readLine();

		// Walks each column to alias value. Each pair spans two fields: the
		// column value after an open parenthesis and the alias value before a
		// close parenthesis.

		for (int i = 0; i < colAliasFields.size(); i++) {
			String col = colAliasFields.get(i);
			if (col == null || col.trim().length() == 0) {
				oluError(3, "/C2A: Null or empty column value for specified column number " + (i + 1));
				parsedOkay = false;
				break;
			}

			column = null;
			// find() matches the first parenthesis anywhere in the field, so any text before it is
			// dropped. Whitespace after the parenthesis is consumed, but whitespace at the end of
			// the column is kept: " ( COL1" gives "COL1".
			Pattern p1 = Pattern.compile("(\\s*)\\((\\s*)", Pattern.CASE_INSENSITIVE);
			Matcher m1 = p1.matcher(col);

			if (!m1.find()) {
				oluError(3,
						"/C2A: Unable to find start of alias value pair, no open parenthesis found '<ws*>(<ws*>' in column string \"" + s + "\"");
				parsedOkay = false;
				break;
			}

			int colIndex = m1.end();

			// A field that ends right after the parenthesis, such as "(", leaves no column text.
			if (colIndex >= col.length()) {
				oluError(3, "/C2A: Undefined or empty column string in argument \"" + s + "\".");
				parsedOkay = false;
				break;
			}

			column = col.substring(colIndex);

			if (column == null || column.length() == 0) {
				oluError(3, "/C2A: Unable to locate column string in \"" + s + "\"");
				parsedOkay = false;
				break;
			}

			// This step moves to the alias field of the pair. The loop increment then moves past
			// it to the next column field.
			i++;
			if (i >= colAliasFields.size()) {
				oluError(3, "/C2A: Unable to locate alias value for column \"" + column + "\"");
				parsedOkay = false;
				break;
			}

			alias = null;
			// Parsing stops at the first bad pair, so later pairs are never looked at.
			String als = colAliasFields.get(i).trim();

			if (!als.endsWith(")")) {
				oluError(3, "/C2A: Unable to locate close parenthesis after alias for column value \"" + column + "\"");
				parsedOkay = false;
				break;
			}

			// An alias field of only ")" has no alias text.
			if (als.length() <= 1) {
				oluError(3, "/C2A: No alias was specified for column value \"" + column + "\"");
				parsedOkay = false;
			} else {
				alias = als.substring(0, als.length() - 1);
				alias = alias.trim();

				if (alias == null || alias.length() <= 0) {
					oluError(3, "/C2A: No alias was specified for column value \"" + column + "\"");

					parsedOkay = false;
				} else {
					// A repeated alias replaces the column stored for it earlier.
					aliasToColumnMap.put(alias, column);
					continue;
				}
			}

			// This is reached only from the two failure branches above; a pair that parses
			// correctly continues the loop.
			break;
		}

		return parsedOkay;
	}

	/**
	 * This method is called to warn the user during program execution. These
	 * warnings let the user know that JDBC input and export switches are being
	 * ignored.
	 */
	private void announceOverrideByIRAorERASwitch() {
		// Only warns. The values themselves are replaced by setJDBCConnectionInfoFromCurrentApp
		// and setExportJDBCConnectionInfoFromCurrentApp.
		if (relationalInputSource && useConnectedAppsJDBCprops) {
			if (rdbInputCatalogSpecified) {
				oluWarn(5, "The input rdb catalog (/RIC) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputDriverSpecified) {
				oluWarn(5, "The input rdb driver (/RID) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputUrlSpecified) {
				oluWarn(5, "The input rdb URL (/RIR) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputUserNameSpecified) {
				oluWarn(5, "The input rdb user name (/RIU) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputPasswordSpecified) {
				oluWarn(5, "The input rdb password (/RIP) switch is being ignored because the /IRA switch was set.");
			}
		}
		if (rdbExportDestination && useConnectedAppsJDBCprops) {
			if (rdbExportCatalogSpecified) {
				oluWarn(5, "The export rdb catalog (/REC) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportDriverSpecified) {
				oluWarn(5, "The export rdb driver (/RED) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportUrlSpecified) {
				oluWarn(5, "The export rdb URL (/RER) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportUserNameSpecified) {
				oluWarn(5, "The export rdb user name (/REU) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportPasswordSpecified) {
				oluWarn(5, "The export rdb password (/REP) switch is being ignored because the /ERA switch was set.");
			}
		}
	}

	/**
	 * Here key is the property name whose value is checked, not the key used for encryption. The
	 * file is replaced only when that property holds a value that decrypt returns unchanged.
	 */
	private void encryptPasswordToFile(String inputPropsFile, String key, PrintStream logFile, PrintStream exceptionFile) throws Exception {
		BufferedReader in = null;
		File f = null;
		PrintWriter outfile = null;
		File tempFile = null;

		try {
			oluNotify(19, "Opening properties file \"" + inputPropsFile + "\" to check for unencrypted passwords.");

			if (inputPropsFile == null) {
				RuntimeException x = new RuntimeException("A null input properties file name was specified.");
				oluError(0, x.getMessage());
				logger.throwing(x);
				throw x;
			}

			if (key == null) {
				RuntimeException x = new RuntimeException("A null encryption key value was specified for the properties file password rewrite.");
				oluError(0, x.getMessage());
				logger.throwing(x);
				throw x;
			}

			// Check input properties file for the presence of the key, bail if
			// not found:

			FileInputStream fstream = null;

			try {
				fstream = new FileInputStream(inputPropsFile);
				if (fstream == null) {
					RuntimeException x = new RuntimeException("Unable to open propertyFile \"" + inputPropsFile + "\".");
					oluError(13, x.getMessage());
					logger.throwing(x);
					throw x;
				}

				// Determine if byte order mark (BOM) is present, if so then set
				// isUTF8 to true so we prepend the byte order mark on any new
				// property file written with a generated password and persist UTF-8
				// for the new file if possible as well:
				boolean utf8BOMDetected = false;
				boolean isUTF8 = false;
				if (HspUtils.fileContainsUTF8BOM(inputPropsFile)) {
					// A UTF-8 BOM is three bytes. Skipping it keeps Properties from reading it as
					// part of the first key.
					fstream.skip(3); // skip BOM marker
					isUTF8 = true;
					utf8BOMDetected = true;
				}

				DataInputStream fin = null;
				fin = new DataInputStream(fstream);
				in = new BufferedReader((isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin)));

				oluNotify(19, "Successfully located and opened properties file \"" + inputPropsFile + "\" for property scan.");

				if (isUTF8) {
					oluNotify(19, "Property file being read with UTF-8 encoding for property scan.");
				}
				if (utf8BOMDetected) {
					oluNotify(19, "Detected a UTF-8 BOM marker for property scan in property file \"" + inputPropsFile + "\".");
				}

				// Load the properties:
				Properties props = new Properties();
				props.load(in);

				// The streams are closed before the key check so the early return below leaves
				// nothing open.
				if (fstream != null) {
					fstream.close();
				}
				if (fin != null) {
					fin.close();
				}
				if (in != null) {
					in.close();
				}

				// Bail if target property not present:
				if (!props.containsKey(key)) {
					oluNotify(19,
							"Properties file \"" + inputPropsFile + "\" did not contain password key \"" + key + "\", leaving file unchanged.");
					// The finally block still runs. tempFile is still null here, so nothing is
					// deleted.
					return;
				}
			} catch (Exception e) {
				RuntimeException x = new RuntimeException("Unable to open or load properties file \"" + inputPropsFile + "\": " + e.getMessage());
				oluError(13, x.getMessage());
				logger.throwing(x);
				throw x;
			}

			// If we've made it here, then the target property was found in
			// input properties file.

			// Now determine if unencrypted password. If so, encrypt to a temp
			// file then copy over input property file.

			in = null;
			f = new File(inputPropsFile);
			DataInputStream fin = null;
			boolean isUTF8 = false;
			try {
				// Second pass: the file is opened again and copied line by line so that every line
				// except the password line is kept as written.
				fstream = new FileInputStream(f);

				// Determine if byte order mark (BOM) is present, if so then set
				// isUTF8 to true so we prepend the byte order mark on any new
				// property file written with a generated password and persist UTF-8
				// for the new file if possible as well:
				boolean utf8BOMDetected = false;
				if (HspUtils.fileContainsUTF8BOM(inputPropsFile)) {
					fstream.skip(3); // skip BOM marker
					isUTF8 = true;
					utf8BOMDetected = true;
				}

				fin = new DataInputStream(fstream);
				in = new BufferedReader((isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin)));

				oluNotify(19,
						"Successfully located and opened properties file \"" + f.getAbsolutePath() + "\" for possible password encryption.");

				if (isUTF8) {
					oluNotify(19, "Property file being read with UTF-8 encoding.");
				}
				if (utf8BOMDetected) {
					oluNotify(19, "Detected a UTF-8 BOM marker in property file \"" + f.getAbsolutePath() + "\".");
				}
			} catch (Exception e) {
				oluError(13, "Error opening or reading properties file \"" + inputPropsFile + "\". ");
			}

			try {
				tempFile = File.createTempFile("HspOutlineLoadProps", null);
			} catch (Exception e) {
				oluError(13, "Error creating temporary properties file: " + e.getMessage());
				logger.throwing(e);
				throw e;
			}

			outfile = getPrintWriter(tempFile.getAbsolutePath(), false, false, true, isUTF8);

			// Make sure the temporary file is removed when the JVM exits:
			tempFile.deleteOnExit();

			try {
				in = new BufferedReader(isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin));
			} catch (Exception e) {
				oluError(13,
						"Error reopening input input properties file \"" + inputPropsFile + "\" for translation to temporary file: " + e.getMessage());
				throw e;
			}

			Properties p = new Properties();

			boolean encryptedAPassword = false;
			String s = null;

			oluNotify(19, "Checking input properties file for unencrypted password for key \"" + key + "\".");

			try {
				if (isUTF8) {
					// Persist UTF-8 BOM marker:
					outfile.print('\uFEFF');
				}

				while ((s = in.readLine()) != null) {
					// Cleared for each line so a key from an earlier line cannot match this one.
					p.clear();
					// Each line is parsed by itself to find out whether it defines key.
					p.load(new StringReader(s));
					if (p.containsKey(key)) {
						// At this point, we have property line, check if
						// encrypted password:
						String value = p.getProperty(key);

						String decryptedResult = HspJSHomePropsFactory.decrypt(value);

						// If the decrypted result equals the value, then the
						// property was not encrypted:
						if (decryptedResult.equals(value)) {
							String encryptedValue = HspJSHomePropsFactory.encrypt(value);
							encryptedAPassword = true;

							// Write out replacement encrypted property:
							outfile.println(key + ":" + encryptedValue);

							oluNotify(19,
									"Unencrypted password found for key \"" + key + "\", encrypting password and replacing line with: " + key + ":" + encryptedValue);
						} else {
							// Transfer non target line to new output file:
							outfile.println(s);
						}
					} else {
						// Transfer non target line to new output file:
						outfile.println(s);
					}
				}
			} catch (Exception e) {
				// Write errors are logged here, not thrown.
				RuntimeException x = new RuntimeException("Error occurred writing temporary properties file \"" + tempFile.getAbsolutePath() + "\": " + e.getMessage());
				oluError(13, x.getMessage());
			}

			// At this point, entire properties file written. If we
			// encrypted a password, then replace original input
			// properties file with new encrypted input properties
			// file. If no password was encrypted then just alert user
			// that nothing changed:

			if (!encryptedAPassword) {
				oluNotify(19,
						"No unencrypted passwords were found for key \"" + key + "\", leaving input properties file \"" + inputPropsFile + "\" unchanged.");

				return;
			}

			// Else copy new properties file over old one:

			if (!f.canWrite()) {
				oluError(13, "Cannot write new properties file with generated password, no write permission for \""
						+ f.getAbsolutePath() + "\".");
			}

			try {
				oluNotify(19, "Attempting to replace input properties file \"" + inputPropsFile + "\" with encrypted value for key \"" + key + "\"...");
				// The file is copied rather than renamed, so the original path is kept and only
				// its contents are replaced.
				FileUtils.copyFile(tempFile, f);
				oluNotify(19, "Replacement successful.");
			} catch (Exception e) {
				RuntimeException x = new RuntimeException(
						"Failed to move generated properties file \"" + tempFile.getAbsolutePath() + "\" to existing file \"" + inputPropsFile + "\": " + e.getMessage());
				oluError(13, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				oluError(13,
						"Exception occurred closing input source properties file \"" + f.getAbsolutePath() + "\": " + e.getMessage());
			}

			try {
				if (outfile != null) {
					outfile.close();
				}
			} catch (Exception e) {
				oluError(13,
						"Exception occurred closing output properties file \"" + tempFile.getAbsolutePath() + "\": " + e.getMessage());
			}

			// Removes the temporary file on every exit once it has been created. deleteOnExit
			// covers the case where this delete fails.
			try {
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				oluError(13,
						"Exception occurred deleting temporary output properties file \"" + tempFile.getAbsolutePath() + "\": " + e.getMessage());
			}
		}
	}

	/**
	 * <p>
	 * This method is called to set the RDB connection info for the INPUT data
	 * source based upon the current connected application. This will not test
	 * the connection info obtained.
	 * </p>
	 * 
	 * @param hspJS
	 *            This is a HspJS instance connected to the target application.
	 */
	private void setJDBCConnectionInfoFromCurrentApp(HspJS hspJS) {
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

		// Overwrites all five input values whatever the matching Specified flags say; those flags
		// are left unchanged.
		rdbInputCatalog = hspJS.getAppProperty("JDBC_CATALOG");

		rdbInputDriver = hspJS.getAppProperty("JDBC_DRIVER");

		rdbInputUrl = hspJS.getAppProperty("JDBC_URL");

		rdbInputUserName = hspJS.getAppProperty("JDBC_USERNAME");

		rdbInputPassword = hspJS.getAppProperty("JDBC_PASSWORD");
	}

	/**
	 * <p>
	 * This method is called to set the RDB connection info for the OUTPUT data
	 * source based upon the current connected application. This will not test
	 * the connection info obtained.
	 * </p>
	 * 
	 * @param hspJS
	 *            This is a HspJS instance connected to the target application.
	 */
	private void setExportJDBCConnectionInfoFromCurrentApp(HspJS hspJS) {
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

		// Reads the same application properties as the input side, so input and export connections
		// resolve to the same settings.
		rdbExportCatalog = hspJS.getAppProperty("JDBC_CATALOG");

		rdbExportDriver = hspJS.getAppProperty("JDBC_DRIVER");

		rdbExportUrl = hspJS.getAppProperty("JDBC_URL");

		rdbExportUserName = hspJS.getAppProperty("JDBC_USERNAME");

		rdbExportPassword = hspJS.getAppProperty("JDBC_PASSWORD");
	}

	/**
	 * <p>
	 * Print method that will print text to the execution log and, when
	 * invoked as a utility, to standard out.
	 * </p>
	 * 
	 * @param message
	 *            This is the message to print.
	 */
	private void oluPrintLog(String message) {
		// When logFile is null and the class is not invoked as a utility, the message is dropped.
		if (logFile != null) {
			logFile.print(message);
		}

		if (invokedAsUtility) {
			System.out.print(message);
		}
	}

	/**
	 * <p>
	 * Print method that will print a line of text to the execution log and,
	 * when invoked as a utility, to standard out.
	 * </p>
	 * 
	 * @param message
	 *            This is the message to print.
	 */
	private void oluPrintlnLog(String message) {
		if (logFile != null) {
			logFile.println(message);
		}

		if (invokedAsUtility) {
			System.out.println(message);
		}
	}


  /**
   * Writes a new line to the log file.
   */
  private void oluPrintlnLog()
  {
    if (logFile != null)
      logFile.println();
    if (invokedAsUtility)
      System.out.println();
  }

  /**
   * Writes text to the current line of the log file.
   * @param sb The text to write to the log file
   */
  private void oluPrintLog(PrintWriter log, String sb)
  {
    if (log != null)
      log.print(sb);
    if (invokedAsUtility)
      System.out.print(sb);
  }

  /**
   * Writes the text to the current line of the log file and writes a new line.
   * @param sb The text to write to the log file
   */
  private void oluPrintlnLog(PrintWriter log, String sb)
  {
    if (log != null)
      log.println(sb);
    if (invokedAsUtility)
      System.out.println(sb);
  }

  /**
   * Writes a new line to the log file.
   */
  private void oluPrintlnLog(PrintWriter log)
  {
    if (log != null)
      log.println();
    if (invokedAsUtility)
      System.out.println();
  }

  /**
   * Flushes the log file.
   */
  private void oluFlushLog(PrintWriter log)
  {
    if (log != null)
      log.flush();
    if (invokedAsUtility)
      System.out.flush();
  }

  /**
   * Indicate an event that is not a warning, nor an error, but still part of regular
   * script operation.  This will be recorded in the status buffer of the olu engine,
   * as well as any watching parties.
   */
  private void oluNotify(String resourceName)
  { oluNotify(19, resourceName); }

  /**
   * Indicate an event that is not a warning, nor an error, but still part of regular
   * script operation.  This will be recorded in the status buffer of the olu engine,
   * as well as any watching parties.  A category is also accepted for
   * categorizing the status event.
   */
  private void oluNotify(int category, String resourceName)
  { oluStatusLog(5, category, resourceName, false); }

  /**
   * Indicate an unexpected error condition that resulted in failure of the script
   * engine, as well as log the message to the log file.  This will be recorded
   * in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluError(String resourceName)
  { oluError(0, resourceName); }

  /**
   * Indicate an unexpected error condition that resulted in the failure of the
   * script engine, as well as log the exception trace to the log file.  This will
   * be recorded in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluError(int category, String resourceName, Throwable t)
  { oluStatusLog(2, category, resourceName, true, t); }

  /**
   * Indicate an unexpected error condition that resulted in the failure of the
   * script engine, as well as log the message to the log file.  This will
   * be recorded in the status buffer of the olu engine, as well as any watching parties.
   * A category is also accepted for categorizing the status event.
   */
  private void oluError(int category, String resourceName)
  { oluStatusLog(2, category, resourceName, true); }

  /**
   * Indicate an error that occurred while attempting to load Essbase data, as
   * returned by the HspMbrError status after a failed import.  This will be
   * recorded in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluEssImportDataError(HspMbrError mbrError)
  {
    // A null error is ignored. The raw record is taken from mbrError, and the record index is -1.
    if (mbrError == null)
      return;
    oluStatusLog(2, 23, HspOutlineLoadStatusRecord.getEssImportMbrErrorMessage(mbrError), true, -1, mbrError.getRecord());
  }

  /**
   * Indicate a data error, as described by the message.  This will be recorded
   * in the status buffer of the olu engine, as well as any watching parties.
   */
  private void oluDataRecordError(int dataRecordIndex, String rawDataRecord, String resourceName)
  { oluStatusLog(2, 17, resourceName, true, dataRecordIndex, rawDataRecord); }

  /**
   * Indicate a condition that is out of parameters, or necessary to note, but that
   * is not necessarily an error condition.  This will be recorded in the status buffer
   * of the olu engine, as well as any watching parties.
   */
  private void oluWarn(String resourceName)
  { oluWarn(0, resourceName); }

  /**
   * Indicate a condition that is out of parameters, or necessary to note, but that
   * is not necessarily an error condition.  This will be recorded in the status buffer
   * of the olu engine, as well as any watching parties.
   */
  private void oluWarn(int category, String resourceName)
  { oluStatusLog(3, category, resourceName, true); }

  /**
   * These overloads fill in -1 for the record index and null for the raw record and the throwable.
   */
  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile)
  {  oluStatusLog(statusLevel, category, resourceName, toExceptionFile, -1, (String)null);  }

  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile, Throwable t)
  {  oluStatusLog(statusLevel, category, resourceName, toExceptionFile, -1, (String)null, t);  }

  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile, int dataRecordIndex, String rawDataRecord)
  {  oluStatusLog(statusLevel, category, resourceName, toExceptionFile, dataRecordIndex, rawDataRecord, null);  }

  /**
   * Records a status message and writes it to the log, exception file and console
   * as configured.  Levels: 2 = error, 3 = warning, 5 = notification.
   */
  private void oluStatusLog(int statusLevel, int category, String resourceName, boolean toExceptionFile, int dataRecordIndex, String rawDataRecord, Throwable t)
  {
    //short-circuit all deeper logging functionality if category should be supressed.
    if (
        (  (statusLevel == 5)
           && (supressInfoMessages)
        )
        || ( (statusLevel == 3)
             && supressWarningMessages
        )
       )
      return;

    //If we made it here, then we're allowed to log a status message
    if (t != null)
      oluStatus.addStatusRecord(new HspOutlineLoadStatusRecord(statusLevel, category, resourceName, dataRecordIndex, rawDataRecord, t));
    else
      oluStatus.addStatusRecord(new HspOutlineLoadStatusRecord(statusLevel, category, resourceName, dataRecordIndex, rawDataRecord));

    // Suppressed info and warning messages return before this point, so they never reach oluStatus
    // either; errors at level 2 are never suppressed. A log file gets every message that passes,
    // echoed to the console in utility mode. Without a log file, utility mode still prints the
    // message to the console.
    if (logFile != null)
    {
      logFile.println(dateTag() + resourceName);
      if (invokedAsUtility)
        System.out.println(dateTag() +resourceName);
    }
    else if ((logFile == null) && (invokedAsUtility))
      System.out.println(dateTag() +resourceName);

    // Only callers passing toExceptionFile reach the exception file, and notifications always pass
    // false. Without an exception file, utility mode sends these messages to System.err instead.
    if ((exceptionFile != null) && toExceptionFile)
      exceptionFile.println(dateTag() +resourceName);
    else if ((exceptionFile == null) && (invokedAsUtility) && toExceptionFile)
      System.err.println(dateTag() +resourceName);

    // Every level goes to the ODL logger at info level, each with its own message ID. Any other
    // level is logged as unspecified.
    switch (statusLevel)
    {
      case 2:
      {
        logger.info("HSP-14504", resourceName);
        break;
      }
      case 3:
      {
        logger.info("HSP-14503", resourceName);
        break;
      }
      case 5:
      {
        logger.info("HSP-14502", resourceName);
        break;
      }
      default:
      {
        logger.info("OLU UNSPECIFIED MESSAGE TYPE: " + resourceName);
        break;
      }
    }
  }


  private void revokeMaintainSiblingOrderOfLoad(int dimId)
  {
    // Only dimension IDs 34 and 38 lose the /O option; every other ID keeps it.
    if (maintainSiblingOrderOfLoad)
      switch (dimId)
      {
        case HspConstants.kDimensionTimePeriod:
        case HspConstants.kDimensionYear:
          revokeMaintainSiblingOrderOfLoad(true);
          break;
        default:  //do nothing
          break;
      }
  }

  private void revokeMaintainSiblingOrderOfLoad()
  {
    revokeMaintainSiblingOrderOfLoad(false);
  }

  private void revokeMaintainSiblingOrderOfLoad(boolean dimCheck)
  {
      // The flag is cleared first, so the warning is issued only once however often this is
      // called.
      if (maintainSiblingOrderOfLoad)
      {
        maintainSiblingOrderOfLoad = false;
        if (dimCheck)
        {
          oluWarn(5, "Input file member load ordering option (/O switch) will not be performed: this option is not available for the \"" + loadDimensionName + "\" dimension.");
        }
        else
        {
          oluWarn(5, "Input file member load ordering option (/O switch) will not be performed: this option is only available for (non /IE) import operations.");
        }
      }
  }

  private void revokeDeleteAllMembersFirst()
  {
      //check deleteAllMembersFirst flag.  Since we're on a routine that doesn't support this functionality, revoke it
      if (deleteAllMembersFirst)
      {
        deleteAllMembersFirst = false;
        oluWarn(5, "Deletion of all dimension members prior to load option (/R switch) will not be performed: this option is not available for the \"" + loadDimensionName + "\" dimension.");
      }
  }

  private void revokeDeleteAllMembersFirst(int dimId)
  {
      //revoke the deleteAllMembersFirst flag for dimension types that don't support it
      if (deleteAllMembersFirst)
      {
        // Dimension IDs 34, 37 and 38 lose the /R option.
        switch (dimId)
        {
          case HspConstants.kDimensionTimePeriod:
          case HspConstants.kDimensionCurrency:
          case HspConstants.kDimensionYear:
            revokeDeleteAllMembersFirst();
            break;
          default:  //do nothing
            break;
        }
      }
  }


  /**
   * Encloses the string in double-quotes if it contains a comma and no
   * double-quote.  Otherwise the string is returned as-is.
   */
  public static String quoteQuotelessStringContainingComma(String rawString)
  {
    // Example: a,b becomes "a,b". The strings a"b,c and abc come back unchanged, as do null and
    // empty strings.
    if ((rawString == null) || (rawString.length() == 0) 
    		|| (rawString.indexOf("\"") >= 0))
      return rawString;

    if (rawString.indexOf(",") >= 0)
      return "\"" + rawString + "\"";
    else
      return rawString;
  }

  /**
   * Encloses the string in two double-quotes on each side (i.e. ""member_name"")
   * if it contains a comma and no double-quote.  Otherwise the string is returned as-is.
   */
  public static String doubleQuoteQuotelessStringContainingComma(String rawString)
  {
    if ((rawString == null) || (rawString.length() == 0) 
     	|| (rawString.indexOf("\"") >= 0))
      return rawString;

    // Example: a,b becomes ""a,b"", with two quotes on each side.
    if (rawString.indexOf(",") >= 0)
      return "\"\"" + rawString + "\"\"";
    else
      return rawString;
  }

  /**
   * Marks the current position of the buffer for a re-seek, and returns the next line.
   * @param in the BufferedReader from which to read the next line
   * @return the next line of the buffered reader (or null if end-of-file in reader)
   * @throws IOException if the reader cannot be marked or read.
   */
  private static String markAndReadline(BufferedReader in) throws IOException
  {
    //mark limit must exceed the longest line, so that reset() works after readLine()
    in.mark(65000);

    // A line longer than the mark limit invalidates the mark, and the later reset() in
    // processCommentsAndReturnFirstNonCommentLine then throws IOException.
    return in.readLine();
  }

  /**
   * Reads from the BufferedReader until the first line that is not a comment
   * ('#') or whitespace-only line, and returns it.  Skips a UTF-8 BOM if present.
   * Same as the three-argument form without a data file.
   */
  private String processCommentsAndReturnFirstNonCommentLine(BufferedReader in, File tempXmlFile) throws IOException, IllegalArgumentException
  {  return processCommentsAndReturnFirstNonCommentLine(in, tempXmlFile, null);  }


  /**
   * Reads from the BufferedReader until the first line that is not a comment
   * ('#') or whitespace-only line, and returns it.  Skips a UTF-8 BOM if present.
   *
   * The body of a dimension header block is written to tempXmlFile, if given.
   * If tempDataFile is given, the rest of the input, starting at the first
   * non-comment line, is copied into it.
   */
  private String processCommentsAndReturnFirstNonCommentLine(BufferedReader in, File tempXmlFile, File tempDataFile) throws IOException, IllegalArgumentException
  {
    if (in == null)
      throw new IllegalArgumentException("The 'in' arugument cannot be null.");

    // Drops by one when a block opens and rises by one when it closes. It must be back at 0 after
    // every block, or reading stops with a RuntimeException.
    int blockState = 0;
    String s = null;
    PrintWriter pw = null;

    boolean isUtf8 = false;

    //Check for a UTF-8 BOM
    in.mark(3);
    // The mark(3) above covers exactly these three reads, so reset() returns to the first
    // character when no BOM matches. The test compares characters, so it matches only when the
    // reader delivers the three BOM bytes as three separate characters. A read that never happens
    // leaves 0 in its slot.
    int[] chrs = new int[3];
    chrs[0] = in.read();
    if (chrs[0] != -1)
    {
       chrs[1] = in.read();
       if (chrs[1] != -1)
         chrs[2] = in.read();
    }
    //the UTF-8 BOM is EF BB BF.
    if ((chrs[0] == 0x00EF) && (chrs[1] == 0x00BB) && (chrs[2] == 0x00BF))
       isUtf8 = true;

    if (!isUtf8) //no utf-8 header
      in.reset();  //reset to the beginning

    while((s = markAndReadline(in)) != null)
    {
      // Counts every physical line read, including block bodies, and is never reset between calls.
      // It is the line number quoted in the error messages.
      dataRecordIndex++;  //use to log where the stream is in the input file.

      // The header-block test must come before the plain block-start test, because a header line
      // also starts with "#!--". The block-end test must likewise come before the comment-line
      // test, because "#--!" also starts with "#".
      if (isDimensionHeaderblockAndValid(s))
      {
        if (blockState < 0)
        {
          RuntimeException x = new RuntimeException("Comment block start encountered inside of block at line " + dataRecordIndex + " (nested comment blocks are not allowed).");
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
        blockState--;

        // pw is created, and the body lines are written to it, only when tempXmlFile is given. The
        // header body goes into the file without its start and end marker lines.
        if (tempXmlFile != null)
        {
          pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempXmlFile), XMLFormat.getXMLEncoding()));
          oluNotify(19, "Established printwriter for xml file: " + tempXmlFile.getAbsolutePath());
        }

        //scan the body
        while((s = markAndReadline(in)) != null)
        {
          dataRecordIndex++;  //use to log where the stream is in the input file.
          if (isCommentBlockEnd(s))
          {
            blockState++;
            if (pw != null)
            {
              pw.flush();
              pw.close();
            }
            break;
          }
          else
            if (tempXmlFile != null)
              pw.println(s);
        }
        if (blockState != 0)
        {
          RuntimeException x = new RuntimeException("No end of block detected before end of file, line " + dataRecordIndex);
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
      }
      else if (isCommentBlockStart(s))
      {
        if (blockState < 0)
        {
          RuntimeException x = new RuntimeException("Comment block start encountered inside of block at line " + dataRecordIndex + "  (nested comment blocks are not allowed).");
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
        // A plain comment block is read only one line further: the line right after "#!--" must be
        // "#--!", or the check below throws. Any text in such a block has to sit on the start line
        // itself.
        blockState--;

        //scan the body
        if ((s = markAndReadline(in)) != null)
        {
          dataRecordIndex++;  //use to log where the stream is in the input file.
          if (isCommentBlockEnd(s))
            blockState++;
        }
        if (blockState != 0)
        {
          RuntimeException x = new RuntimeException("No end of block detected before end of file, line " + dataRecordIndex);
          oluError(0, x.getMessage());
          logger.throwing(x);
          throw x;
        }
      }
      else if (isCommentBlockEnd(s))
      {
        RuntimeException x = new RuntimeException("Comment block end encountered outside of comment block  at line " + dataRecordIndex + "  (nested comments are not allowed).");
        oluError(0, x.getMessage());
        logger.throwing(x);
        throw x;
      }
      else if (isCommentLine(s) || ((s != null) && (s.trim().length() == 0)))
      {
        //skip comment and blank lines
        continue;
      }
      else
        break;  //Not a comment line, and it's the first that we encountered

    }

    if (tempDataFile != null)
    {
      PrintWriter pdw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempDataFile), XMLFormat.getXMLEncoding()));
      oluNotify(19, "Established printwriter for data CSV file: " + tempDataFile.getAbsolutePath());

      // Rewinds to the mark set by the last markAndReadline call, which is the start of the first
      // non-comment line, so that line is copied into the data file along with everything after
      // it. When the input held only comments, the mark sits at end of file and the data file
      // stays empty.
      in.reset();

      HspUtils.copyReaderToWriter(in, pdw, true);
    }

    // Null when the input held nothing but comments, blocks and blank lines.
    return s;
  }

  /**
   * Returns true if string begins with the alias column header prefix
   */
  private static boolean isAliasColumnHeader(HspMemberMetaRetriever meta, String s)
  {
    boolean returnValue = false;
    if ((s != null) && (s.startsWith(meta.getResource("HAL_ALIAS"))))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns the alias table name that follows the alias column header prefix
   */
  private static String getAliasTableNameFromAliasColumnHeader(HspMemberMetaRetriever meta, String s)
  {
    String returnValue = null;
    if (s != null) {
      // Assumes s starts with the alias prefix, as checked by isAliasColumnHeader. A string
      // shorter than the prefix makes substring throw StringIndexOutOfBoundsException.
      returnValue = s.substring(meta.getResource("HAL_ALIAS").length()).trim();
    }
    return returnValue;
  }

  /**
   * Returns true if string begins with "#"
   */
  private static boolean isCommentLine(String s)
  {
    boolean returnValue = false;
    // Leading whitespace is ignored, so "  # note" counts as a comment. This also matches block
    // markers, which callers test first.
    if ((s != null) && (s.trim().startsWith("#")))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns true if string begins with "#!--"
   */
  private static boolean isCommentBlockStart(String s)
  {
    boolean returnValue = false;
    if ((s != null) && (s.trim().startsWith("#!--")))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns true if string begins with "#--!"
   */
  private static boolean isCommentBlockEnd(String s)
  {
    boolean returnValue = false;
    if ((s != null) && (s.trim().startsWith("#--!")))
      returnValue = true;
    return returnValue;
  }

  /**
   * Returns true if the string is a comment block start whose second token is
   * "HEADERBLOCK" (case ignored).  A RuntimeException is thrown if such a line
   * is not followed by the tokens "DIMENSION" and "XML" (case ignored).
   * Any other string returns false.
   */
  private boolean isDimensionHeaderblockAndValid(String s) throws RuntimeException
  {
    boolean returnValue = false;
    if (isCommentBlockStart(s))
    {
      // Example: "#!-- HEADERBLOCK DIMENSION XML" splits into four tokens, with "HEADERBLOCK" at
      // index 1. In "#!--HEADERBLOCK DIMENSION XML" there is no space after the marker, so index 1
      // is "DIMENSION" and the line is treated as a plain comment block.
      StringTokenizer st = new StringTokenizer(s, " \t");
      List<String> tokens = new ArrayList<String>();

      while (st.hasMoreTokens())
      {
        tokens.add(st.nextToken());
      }

      if (tokens.size() > 1)
      {
        if (tokens.get(1).equalsIgnoreCase("headerblock"))
        {
          // Once the second token names a header block, a missing or different third or fourth
          // token is an error; the line never falls back to being a plain comment block.
          if ((tokens.size() <= 2) || !tokens.get(2).equalsIgnoreCase("dimension"))
          {
            RuntimeException x = new RuntimeException("Unrecognized HEADERBLOCK type \"" + (tokens.size() > 2 ? tokens.get(2) : "") + ", expected 'DIMENSION', where line is of the form '#!-- HEADERBLOCK DIMENSION XML'.");
            oluError(0, x.getMessage());
            logger.throwing(x);
            throw x;
          }
          if ((tokens.size() <= 3) || !tokens.get(3).equalsIgnoreCase("xml"))
          {
            RuntimeException x = new RuntimeException("Unrecognized HEADERBLOCK content type \"" + (tokens.size() > 3 ? tokens.get(3) : "") + "\", expected 'XML', where line is of the form '#!-- HEADERBLOCK DIMENSION XML'.");
            oluError(0, x.getMessage());
            logger.throwing(x);
            throw x;
          }
          //else we're all good, matches pattern
          returnValue = true;
        }
      }
    }
    return returnValue;
  }

  /**
   * This function writes the metadata header block for the specified dimension
   * to the specified output writer.
   */
  private void exportDimensionHeader(HyperionPlanningBean bean, PrintWriter pw, HspDimension dimension) throws Exception
  {
    // These marker lines match what isDimensionHeaderblockAndValid and isCommentBlockEnd accept,
    // so the output can be read back as a header block.
    pw.println("#!-- HEADERBLOCK DIMENSION XML");

    // The XML declaration is written once at the top of the block, and the bean's omit flag is
    // held true while generateXML runs. The finally block restores the flag only when it was
    // changed here, so a caller that had already set it keeps its setting even if generation
    // throws.
    boolean settingOmitFlag = false;
    if (!bean.isOmitXMLDeclaration())
    {
      XMLFormat.openXML(pw);
      bean.setOmitXMLDeclaration(true);
      settingOmitFlag = true;
    }
    try
    {
      XMLFormat.openXMLelement(pw, "DIMENSIONS");

      HspPlanningXML.generateXML(planningBean, dimension.getId(), pw, true);

      XMLFormat.closeXMLelement(pw, "DIMENSIONS");

      pw.flush();
    }
    finally
    {
      if (settingOmitFlag)
        bean.setOmitXMLDeclaration(false);
    }

    pw.println("#--!");
  }

  /**
   * This function writes the metadata header block for the specified attribute
   * dimension, including its base dimension, to the specified output writer.
   */
  private void exportAttributeDimensionHeader(HyperionPlanningBean bean, PrintWriter pw, HspDimension dimension) throws Exception
  {
    pw.println("#!-- HEADERBLOCK DIMENSION XML");

    boolean settingOmitFlag = false;
    if (!bean.isOmitXMLDeclaration())
    {
      XMLFormat.openXML(pw);
      bean.setOmitXMLDeclaration(true);
      settingOmitFlag = true;
    }
    try
    {
      XMLFormat.openXMLelement(pw, "DIMENSIONS");

      // The base dimension is written ahead of the attribute dimension inside the same DIMENSIONS
      // element.
      HspPlanningXML.generateXML(bean, bean.getAttributeDimension(dimension.getId()).getBaseDimId(), pw, true);
      HspPlanningXML.generateXML(bean, dimension.getId(), pw, true);

      XMLFormat.closeXMLelement(pw, "DIMENSIONS");

      pw.flush();
    }
    finally
    {
      if (settingOmitFlag)
        bean.setOmitXMLDeclaration(false);
    }

    pw.println("#--!");
  }


  private File parseDimensionXml(InputStreamReader isr) throws Exception
  {
    //parse out the dimensions in the input file
    BufferedReader in = new BufferedReader(isr);
    return parseDimensionXml(in);
  }

  /**
   * Parses the header block out of the reader into a temporary file, without
   * creating a data file.
   */
  private File parseDimensionXml(BufferedReader in) throws Exception
  {  return parseDimensionXml(in, false);  }

  /**
   * Parses a BufferedReader object and seeks to parse out the header block early in the
   * file, if it exists, into a temporary file.  Optionally the data following the
   * comments is copied into a temporary data file, which then becomes the input file.
   */
  private File parseDimensionXml(BufferedReader in, boolean createDataFile) throws Exception
  {
    // Once dimensionXmlFile is set, later calls return it without reading from in. The reader is
    // then not advanced, no data file is made and inputFileName is left unchanged.
    File dataFile = null;

    //check if file has already been parsed
    if (dimensionXmlFile != null)
      return dimensionXmlFile;

    try {
      dimensionXmlFile = File.createTempFile("HspOutlineLoadDimHdr", ".xml");
      dimensionXmlFile.deleteOnExit();

      if (createDataFile)
      {
        dataFile = File.createTempFile("HspOutlineLoadData", ".csv");
        dataFile.deleteOnExit();
      }

      processCommentsAndReturnFirstNonCommentLine(in, dimensionXmlFile, dataFile);

      if (dataFile != null && dataFile.exists())
      {
        // Later reading of the input then uses the data file, which starts past the comments and
        // header block. createTempFile has already created the file, so exists() is normally true
        // here.
        this.inputFileName = dataFile.getAbsolutePath();  //set the inputFileName to the data file.
      }
    }
    catch (IOException e)
    {
      // Only IOException gets this message. The RuntimeExceptions for malformed blocks pass
      // through with their own messages already logged.
      oluError(13, "Error creating temporary xml file. " + e.getMessage());
      logger.throwing(e);
      throw e;
    }

    return dimensionXmlFile;
  }

  /**
   * This function creates the hierarchy declared in a dimension metadata header block
   */
  private void createDimensionsFromHeader(String inputFileName) throws Exception
  {
    if (inputFileName == null)
    {
      RuntimeException x = new RuntimeException("A null input file name was specified.");
      oluError(13, x.getMessage());
      logger.throwing(x);
      throw x;
    }

    BufferedReader in = null;
    File f = new File(inputFileName);
    FileInputStream fstream = new FileInputStream(f);
    DataInputStream fin= null;

    boolean isUTF8 = false;
    boolean utf8BOMDetected = false;

    // The flag defaults to true, so the file is read as UTF-8 even when it has no BOM.
    if (setUTF8AndWriteBOM)
      isUTF8 = true;

    if (HspUtils.fileContainsUTF8BOM(inputFileName))
    {
      // The BOM is skipped as bytes before decoding, so the reader never sees it.
      fstream.skip(3);  //skip the UTF-8 bom
      isUTF8 = true;
      utf8BOMDetected = true;
    }

    fin = new DataInputStream(fstream);
    in = new BufferedReader((isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin)));

    oluNotify(13, "Successfully located and opened input file for header parsing \"" + f.getAbsolutePath() + "\".");

    if (isUTF8)
      oluNotify(13, "Input file being read with UTF-8 encoding for header parsing.");

    if (utf8BOMDetected)
      oluNotify(13, "Detected a UTF-8 BOM marker in input file for header parsing \"" + f.getAbsolutePath() + "\".");

    // Passing true also writes the data file and points inputFileName at it. A second call returns
    // the cached header file instead.
    File xmlFile = parseDimensionXml(in, true);

    in.close();
    fin.close();

    // The header file is created empty and filled only when a header block is present, so an input
    // without one loads nothing here.
    if ((xmlFile != null) && (xmlFile.length() > 0))
    {
      oluNotify(19, "parsed xml from input file " + xmlFile.getAbsolutePath());
      // Base dimensions load before attribute dimensions. This matches
      // exportAttributeDimensionHeader, which writes the base dimension ahead of the attribute
      // dimension. Root member properties come last.
      oluNotify(19, "Loading Base Dimensions...");
      //pass non-null xmlFile to helper to negotiate dimension addition and updates
      HspAWBXMLHelper.parseNLoadDimensions(planningBean, xmlFile);

      oluNotify(19, "Loading Attribute Dimensions...");
      HspAWBXMLHelper.parseNLoadAttribDimensions(planningBean, xmlFile, false);

      oluNotify(19, "Loading Root member properties...");
      HspAWBXMLHelper.parseNloadRootMember(planningBean, xmlFile, (HspMessageWriter)null, true);
    }

  }

  /**
   * This function loads the dimensions, if any, that are described in the header.
   */
  private void createDimensionsFromHeader(BufferedReader in) throws Exception
  {
    if (in == null)
    {
      RuntimeException x = new RuntimeException("A null reader was specified.");
      logger.error("HSP-14501", x);
      oluError(14, x.getMessage());
      logger.throwing(x);
      throw x;
    }

    // This form creates no data file, so inputFileName is not changed.
    File xmlFile = parseDimensionXml(in);

    if ((xmlFile != null) && (xmlFile.length() > 0))
    {
      oluNotify(13, "parsed xml from input file " + xmlFile.getAbsolutePath());

      oluNotify(19, "Loading Base Dimensions...");

      HspAWBXMLHelper.parseNLoadDimensions(planningBean, xmlFile);

      oluNotify(19, "Loading Attribute Dimensions...");
      HspAWBXMLHelper.parseNLoadAttribDimensions(planningBean, xmlFile, false);

      oluNotify(19, "Loading Root member properties...");
      HspAWBXMLHelper.parseNloadRootMember(planningBean, xmlFile, (HspMessageWriter)null, true);
    }
  }


  /**
   * Checks whether the stream starts with a UTF-8 BOM character.
   */
  public static boolean streamContainsUTF8BOMAndSkipped(Reader inputStream) throws IOException
  {
    boolean isUtf8 = false;

    BufferedReader in = new BufferedReader(inputStream);
    in.mark(80);  //enough to reset after reading the first character
    int bomTest = in.read();

    // A decoded BOM is the single character U+FEFF. An empty stream reads -1 and gives false.
    if (bomTest != 0xFEFF)
    {
      in.reset();
      isUtf8 = false;
    }
    else
      isUtf8 = true;

    return isUtf8;
  }

  /**
    * setDefaults resets the class variables to their starting state.
    */
   private void setDefaults()
   {
      // Before setDefaults runs, serverName is null, because the field starts that way. After a
      // reset it is "localhost".
      serverName = "localhost";
      applicationName = null;
      userName = null;
      password = null;
      displayAppInformation = false;
      setUTF8AndWriteBOM = true;
      displayAppInformationSpecified = false;

      inputFileName = null;
      inputFileNameSpecified = false;
      
      loadDimensionName = null;
      loadDimensionNameSpecified = false;
      loadDimensionIsAttributeDimension = false;
      loadDimensionIsPMDimension = false;
      attributeDimensionType = 0;
      baseDimensionName = null;
      createLoadDimensionSpecified = false;
      createLoadDimensionAlreadyExists = true;

      loadData = true;
      doNotLoadDataSpecified = false;
      maintainSiblingOrderOfLoad = true;
      parentChildOrder = true;
      deleteAllMembersFirst = false;
      deleteAllMembersFirstSpecified = false;
      shouldDeletePUs = false;
      performCubeRefresh = false;
      cubeRefreshCompleted = false;
      cubeRefreshExceptions = false;

      createSecurityFilters = false;
      createSecurityFiltersComplete = false;
      createSecurityFiltersExceptions = false;

      lockLoadDimension = true;
      weObtainedLock = false;

      exceptionFileName = null;
      exceptionFileNameSpecified = false;

      logFileName = null;
      logFileNameSpecified = false;

      attributeDimensionInvalid = false;
      planningBeanInstantiated = false;
      loggedInSuccessfully = false;
      inheritParentPlanTypesOnNewMemberAdds = true;
      createFXTableSpecified = false;
      translateSwichSpecified = false;
      enableUserDimForAso = false;
      
      exportFileName = null;
      exportFileWriter = null;
      exportFileNameSpecified = false;
      
      loginRequired = true;
            
      inputStreamSpecified = false;
      exportStreamSpecified = false;
      
      dateFormatString = null;
      dateFormatStringSpecified = false;
      dataLoadDateFormat = null;
      dataLoadDateLocale = null;
      
      relationalInputSource = false;
      rdbInputQuery = null;
      rdbInputQuerySpecified = false;
      relationalInputSource = false;
      useConnectedAppsJDBCprops = false;
      rdbInputQuery = null;
      rdbInputQuerySpecified = false;
      rdbInputCatalog = null;
      rdbInputCatalogSpecified = false;
      rdbInputDriver = null;
      rdbInputDriverSpecified = false;
      rdbInputUrl = null;
      rdbInputUrlSpecified = false;
      rdbInputUserName = null;
      rdbInputUserNameSpecified = false;
      rdbInputPassword = null;
      rdbInputPasswordSpecified = false;
      
      cSwitchValue = null;
      ps = null;
      pSwitchValue = null;
      mergedCommandLine = null;
      commandLineArgumentSupercededPropertyArgument = null;
      commandPropFilePath = null;
      commandProps = null;
      
      cpSwitchInPropsFile = false;

      irSwitchSpecified = false;
      iraSwitchSpecified = false;
      exportDataFileNameStem = null;
      exportDataFileNameStemSpecified = false;
      exportDataSpec = null;
      exportDataSpecSpecified = false;
      loadMembersEDDArg = null;
      dataMembersEDDArg = null;
      povMembersEDDArg = null;
      planTypeEDDArg = null;
      dataExportFilesWritten = 0;
      dataExportRecordsWritten = 0;
      dataExportRecordsRead = 0;
      dataExportFirstFileWritten = null;
      dataExportLastFileWritten = null;
      
      clearDataSpec = null;
      clearDataSpecSpecified = false;
      
      loadMembersICBArg = null;
      dataMembersICBArg = null;
      povMembersICBArg = null;
      planTypeICBArg = null;
      
      aliasToColumnMap = null;
      columnAliasMappingList = null;
      
      inputEssbaseFileName = null;
      inputEssbaseFileNameSpecified = false;
      
      loadDimensionName = null;
      isFileMode = false;
      passwordFile = "";
      exceptionFile = null;
      logFile = null;
      udaDimensionName = null;
      fxRatesDimensionName = null;
      smartlistDimensionName = null;
      fxTableName = null;
      
      endOfInputFileReached = false;
      dataRecordsRead = 0;
      dataRecordIndex = 0;
      dataRecordsRejected = 0;
      exportRecordsWritten = 0;
      numOfMbrsBeingAdded = 0;
      numOfMbrsBeingDeleted = 0;
      numOfMbrsBeingUpdated = 0;
      
      loadReader = null;
      exportWriter = null;
      
      logWriter = null;
      logStreamSpecified = false;
      
      exceptionWriter = null;
      exceptionStreamSpecified = false;
      
      driverMemberSpec = null;
      driverMemberSpecSpecified = false;
      
      loadDimensionSDMArg = null;
      driverMembersSDMArg = null;
      planTypeNameSDMArg = null;
      
      rdbExportDestination = false;
      erSwitchSpecified = false;
      eraSwitchSpecified = false;
      rdbExportQuery = null;
      rdbExportQuerySpecified = false;
      rdbExportCatalog = null;
      rdbExportCatalogSpecified = false;
      rdbExportDriver = null;
      rdbExportDriverSpecified = false;
      rdbExportUrl = null;
      rdbExportUrlSpecified = false;
      rdbExportUserName = null;
      rdbExportUserNameSpecified = false;
      rdbExportPassword = null;
      rdbExportPasswordSpecified = false;
      rdbExportTable = null;
      rdbExportColumns = null;
      rdbExportPropertyValues = null;
      
      processDocumentHeader = false;
      createAliasTables = true;
      
      processLCMPeriodLoad = false;
      
      emptyDataRecords = 0;
      testValue = 0;
      
      // create an instance of HspOutlineLoadStatus
      if (oluStatus == null) {
          // The status object is created only once. Later resets keep the same instance and the
          // state it holds.
          oluStatus = new HspOutlineLoadStatus();
      }
      
      supressInfoMessages = false;
      supressWarningMessages = false;
      
      loadRelationalStatusSpecified = false;
      
      inputEssbaseUseHALRulesFile = false;
   }


   private void showSettings()
   {
      // Only these settings are printed, and passwords are left out.
      System.out.println("serverName: " + serverName);
      System.out.println("applicationName: " + applicationName);
      System.out.println("userName: " + userName);
      System.out.println("displayAppInformation: " + displayAppInformation);
      System.out.println("prependUTF8BOM: " + setUTF8AndWriteBOM);
      
      System.out.println("inputFileName: " + inputFileName);
      System.out.println("inputFileNameSpecified: " + inputFileNameSpecified);

      System.out.println("loadDimensionName: " + loadDimensionName);
      System.out.println("loadDimensionNameSpecified: " + loadDimensionNameSpecified);
      System.out.println("loadDimensionIsAttributeDimension: " + loadDimensionIsAttributeDimension);
      System.out.println("attributeDimensionType: " + attributeDimensionType);
      System.out.println("baseDimensionName" + baseDimensionName);
      System.out.println("createLoadDimensionSpecified: " + createLoadDimensionSpecified);

      System.out.println("loadData: " + loadData);
      System.out.println("doNotLoadDataSpecified: " + doNotLoadDataSpecified);
      System.out.println("maintainSiblingOrderOfLoad: " + maintainSiblingOrderOfLoad);
      System.out.println("parentChildOrder: " + parentChildOrder);
      System.out.println("deleteAllMembersFirst: " + deleteAllMembersFirst);
      System.out.println("deleteAllMembersFirstSpecified: " + deleteAllMembersFirstSpecified);
      System.out.println("shouldDeletePUs: " + shouldDeletePUs);
      System.out.println("performCubeRefresh: " + performCubeRefresh);

      System.out.println("createSecurityFilters: " + createSecurityFilters);

      System.out.println("lockLoadDimension: " + lockLoadDimension);

      System.out.println("exceptionFileName: " + exceptionFileName);
      System.out.println("exceptionFileNameSpecified: " + exceptionFileNameSpecified);
      System.out.println("logFileName: " + logFileName);
      System.out.println("logFileNameSpecified: " + logFileNameSpecified);

      System.out.println("attributeDimensionInvalid: " + attributeDimensionInvalid);
      
   }

   // Orders the load records so that parents come before their children.
   private Vector sortHierarchy (Vector vect)
   {
      // counters
      int i;
      boolean cycleChecked = false;
      
      Vector remaining;
      Vector vCyclic = null;
      LoadRecord loadRecord;     // used for holding each instance of the current loadRecord from the LoadRecord vector
      
      Vector vAll = vect;

      if (vAll == null) {
         return vAll;
      }

     // Create a FINAL vector that is initialized to the starting size of the list 
      int INITIAL_SIZE = vAll.size() + 1;
      // The limit is the record count plus one. For example, with 3 records the sort gives up
      // after 5 deferrals in a row with no record placed.
      int MAXIMUM_PASS_THRESHOLD = INITIAL_SIZE;
      final Vector vFinal = new Vector<LoadRecord>(INITIAL_SIZE);

      Hashtable childrenWaiting = new Hashtable(INITIAL_SIZE);
      Hashtable parentWaitingOn = new Hashtable(INITIAL_SIZE);
      Hashtable all = new Hashtable(INITIAL_SIZE);
      
      int sequentialPassesWithoutAnAdd = 0;
      // remaining is the caller's own vector, not a copy. Placed records are removed from it, so
      // after a normal finish the caller's vector is empty. After a give-up it holds only the
      // records that were never placed.
      remaining = vAll;

      // Counts how many records carry each member name. For example, two records for "East" store
      // East=2. A parent counts as unplaced until its last record is emitted. Null records and
      // null names are not counted.
      for (i=0; i < vAll.size(); i++) {
         loadRecord = (LoadRecord) vAll.elementAt(i);
         if (loadRecord != null) {
            String name = loadRecord.getMember();
            Integer one = new Integer(1);
            if (name != null) {
               Integer value = (Integer)all.put(name, one);
               if (value != null) {
                  // the above put operation returned the previous value for name so we should
                  // increase the count to record the fact that we are to see this member name again
                  value = new Integer(value.intValue() + 1);
                  all.put(name, value); // reset name to value + 1
               }
            }
         }
      }
     
      // Each pass scans from the start of remaining with empty wait maps. A pass ends when the
      // scan runs out or when a record that others were waiting on gets placed.
      loop1:
      while (remaining.size() > 0) {

         // We are going to run through our load data looking for leaves
         // each time we start fresh and reset our current structure map in which we are anticipating
         // a child or parent.  The Hashtables are used as lookup maps.
         childrenWaiting.clear();
         parentWaitingOn.clear();

         // This loop is the main loop that removes all the leaves it can while the remaining structure has
         // items in it.  Once the size of remaining gets to zero, the sort is complete.
         for (i=0; i < remaining.size(); i++) 
         {
            LoadRecord rec = (LoadRecord) remaining.elementAt(i);
            String parentName = rec.getParent();
            String name = rec.getMember();
            
            int referenceCount = 0;
            
            if (name == null) {
               // this is an edge case, but if member to load is null.  Probably an error
               // but in case client wants to play with the exception file, let's put it into the
               // output so client can throw it out later.
               vFinal.addElement(rec);
               remaining.removeElementAt(i);  // take the record out of remaining from the vAll structure
               i--;                           // need to decrement to stay in place in remaining.
            }
            else if (parentName != null && all.get(parentName) != null   ||  // the parent in next record requires another record to go first!
                     childrenWaiting.get(name) != null                   ||  // the name in next record is awaited by another parent and
                     parentName != null && parentWaitingOn.get(parentName) != null) // the parent in next record is awaiting a parent
            {
                 // A record is deferred in three cases: its parent still has records unplaced, an
                 // earlier record with the same name was deferred in this pass, or an earlier
                 // record with the same parent was deferred in this pass. The last case keeps
                 // siblings in their input order. A top-level record (null parent) can only be
                 // deferred by the name rule.
                 sequentialPassesWithoutAnAdd++;
                // so here we are keeping track of the parent:child relationships that we are seeing
                // we will come back around later to add these members through here, so we need to put them in the hashtable so we know that we
                // have seen them.
                childrenWaiting.put(name, name);    // add name as both key & value here as we just have to know it was seen 
                if (parentName != null) {        // this is set to null for top level members
                parentWaitingOn.put(parentName, parentName);
                }
                
                // This counter is not reset between passes. Deferrals keep adding up until some
                // record is placed, so a chain of records that never becomes placeable eventually
                // trips the limit.
                if (sequentialPassesWithoutAnAdd > MAXIMUM_PASS_THRESHOLD) {
                  // we are likely experiencing circular references in the load data (i.e. PARENT of name X is X... some kind of circuit)
                  // so we need to stop trying to sort and just get the load over with
                  
                  // the remaining records are appended unsorted after the loop
                  
                  vCyclic = remaining; // remaining is the list of unwritten possibly cyclic records
                  
                  oluWarn(19, "Possible circular reference detected, aborting sort and continuing with Load.  " + 
                          vCyclic.size() + " possible circular reference records found.");
                  break loop1;
               }
            }

            else {
                sequentialPassesWithoutAnAdd = 0; // successfully added a member so we are definitely not in a cyclic state.
                
                // Ok to write this -- no reason it will not exist
                // BUT, we must first check to see if we have any remaining instances of this member.  If we do not (could be because the
                // same member name-parent pair appears twice), we can write it here.  However, if we do have another instance, we need to
                // decrement by 1.
                // or we may end up with a child in the list that has no registered parent!
                // So we need to check if we have any remaining
                if ( (referenceCount = (Integer)all.remove(name)) > 1) {                    
                    // Only one instance is placed here. For example, East=2 becomes East=1, so
                    // children of East keep waiting until the second East record is placed.
                    all.put(name, new Integer(referenceCount - 1));                    
                }
                vFinal.addElement(rec);
                remaining.removeElementAt(i);  // take the record out of remaining from the vAll structure
                // A record deferred earlier in this pass was waiting on this member. Leaving the
                // for loop starts a fresh pass from the beginning, so those records are retried
                // with cleared wait maps.
                if (parentWaitingOn.get(name) != null) {break;}
                i--;                           // need to decrement to stay in place in remaining.
            }
         }
      }
      // we are going to check that vCyclic actually contains some data....
      if (vCyclic != null) {
         int vCyclicSize = vCyclic.size();
         // Records left after a give-up keep their input order and go after all sorted records.
         for (i=0; i <  vCyclicSize; i++) {
            vFinal.addElement(vCyclic.elementAt(i));
         }
      }
      // Spit back the newly ordered vector.
      return vFinal;


   }
   
   /**
    * getTempOutputFileName
    * 
    * @param prefix 3 char string to prefix to the from of the generated file name
    * @param suffix ext to add to the file (should start with a period) like ".txt"
    * 
    */
   private String getTempOutputFileName(String prefix, String suffix) throws IOException
   {
      String tempDir = null;
      String tempName = null;

      tempDir = getTempDir();

      // The temp file is created only to get a unique name. The file is deleted at once, so the
      // name is not reserved after this method returns.
      File temp = File.createTempFile(prefix, suffix);
      tempName = temp.getName();
      temp.delete();

      return tempDir + tempName;
   }

   private String getTempDir()
   {
      String dir = null;

      dir = System.getProperty("java.io.tmpdir");
      // The fallback asks the JVM to create a temp file and takes its parent directory. No
      // existing file is touched.
      if (dir == null) {
         // Creates the file that can be used, then deletes it and gets the file's directory.
         // This is done this way so there is no chance of modifying an existing file.
         try {
            File tempFile = File.createTempFile("findTemp", null);

            dir = tempFile.getAbsoluteFile().getParent();
            tempFile.delete();
         } catch (IOException e) {
            // If even that fails, the current working directory is used, and an error is reported
            // instead of thrown.
            dir = ".";
            oluError(13, "Unable to load tempDir, using '.' as tempDir: " + e.getMessage());
         }
      }

      return dir;
   }
   
   /**
    * Get a java.util.logging Logger.
    * 
    * @param logFilePath The log file path, or "stderr" to log to the console.
    * @param name The name to log under, per java.util.logging
    * 
    * @return A {@link Logger} 
    * 
    */
   private Logger getLogger(String logFilePath, String name)
   {
      Logger logger = null;

      try {
         // Logger.getLogger returns the same logger for the same name. Each call here adds another
         // handler, so calling twice with one name writes each message twice.
         logger = Logger.getLogger(name);
         // With a null or empty path, no handler is added, and the logger relies only on its
         // parent handlers.
         if (logFilePath != null && logFilePath.length() > 0) {
            // The match is case-insensitive. ConsoleHandler writes to System.err.
            if (logFilePath.equalsIgnoreCase("stderr")) {
               ConsoleHandler consoleHandler = new ConsoleHandler();
               logger.addHandler(consoleHandler);
            } else {
               // FileHandler opens the file right away. An IOException here becomes the
               // RuntimeException below.
               FileHandler fileHandler = new FileHandler(logFilePath);
               fileHandler.setFormatter(new SimpleFormatter());
               logger.addHandler(fileHandler);
            }
         }

         return logger;
      } catch (IOException e) {
         throw new RuntimeException("Error creating logger." + e);
      }
   }
   
   /**
    * Returns a PrintWriter given the fileName argument.  An existing file is
    * overwritten unless errorOutIfFileExists is set.
    * 
    * @param fileName
    *                   The name of the file.
    * @param errorOutIfFileExists
    *                   If the file exists and this flag is set to true, then an
    *                   exception will be thrown otherwise a print writer will be
    *                   created for the file.
    * @param append
    *                   Not used; the file is always overwritten.
    * @param flushOnPrintln
    *                   Determines if flush is called on each println write to the
    *                   <code>PrintWriter</code>.
    * @param isUTF8
    *                   Determines if the file is written in UTF-8.
    * 
    * @return The PrintWriter for the file.
    * @throws IOException
    * @throws IllegalArgumentException
    * @throws RuntimeException
    */
   public PrintWriter getPrintWriter(String fileName, boolean errorOutIfFileExists,
           boolean append, boolean flushOnPrintln, boolean isUTF8)
           throws IOException
   {
      // A null name and an empty name are rejected separately. Each is reported, logged as thrown,
      // and then rethrown to the caller.
      if (fileName == null) {
         IllegalArgumentException x = new IllegalArgumentException("fileName argument is null.");
         oluError(13, x.getMessage());
         logger.throwing(x);
         throw x;
      } else if (fileName.length() == 0) {
         IllegalArgumentException x = new IllegalArgumentException("fileName argument is zero length.");
         oluError(13, x.getMessage());
         logger.throwing(x);
         throw x;
      }
      
      // Check for an existing file before opening the stream creates it
      File outFile = new File(fileName);
      boolean fileExists = outFile.exists();

      OutputStreamWriter outStreamWriter = null;
      if ( isUTF8 ) {
         // With isUTF8 false, the platform default charset is used instead.
         outStreamWriter = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
      }
      else {
         outStreamWriter = new OutputStreamWriter(new FileOutputStream(fileName));
      }
      
      PrintWriter out = null;

      if (fileExists) {
         if (errorOutIfFileExists) {
            RuntimeException x = new RuntimeException("\"" + fileName + "\" file already exists.");
            oluError(13, x.getMessage());
            logger.throwing(x);
            throw x;
         } else if (outFile.isDirectory()) {
            // Cannot write to a directory
            IllegalArgumentException x = new IllegalArgumentException("\"" + fileName + "\" is a directory.");
            oluError(13, x.getMessage());
            logger.throwing(x);
            throw x;
         } else {
              // With flushOnPrintln true, PrintWriter flushes after every println, printf and
              // format call.
              out = new PrintWriter(outStreamWriter, flushOnPrintln);
         }
      } else {
           out = new PrintWriter(outStreamWriter, flushOnPrintln);
      }

      return out;
   }

   /**
    * Sets up the log and exception writers from the specified streams or
    * file names, falling back to standard out and standard error.
    * 
    * If a writer cannot be created for a specified file, a
    * RuntimeException will be thrown.
    */
   private void setLogAndExceptionFiles() throws UnsupportedEncodingException, FileNotFoundException
   {
      // U+FEFF is written as the first character so that readers can detect UTF-8.
      final String UTF8_BOM = "\uFEFF";
      
      // Do not error out automatically if file exists.  Simply write over the information
      // in the file.
      boolean errorOutIfFileExists = false;
      // getPrintWriter does not use append, so these files are always overwritten.
      boolean append = true;
      boolean flushOnPrintln = true;
      
      // Set up logging writer
      logFile = null; 
      // Priority is a caller-supplied stream, then a file name, then the console. A stream wins
      // even when a file name was also given.
      if (logStreamSpecified) {
         // This wrapper does not flush automatically. The BOM is written whenever
         // setUTF8AndWriteBOM is set, whatever encoding the caller's Writer uses.
         logFile = new PrintWriter(logWriter); 
         if ( setUTF8AndWriteBOM ) {
            logFile.write(UTF8_BOM);
         }
      } else if (logFileNameSpecified) {
         try {
            logFile = getPrintWriter(logFileName, errorOutIfFileExists, append, 
                    flushOnPrintln, setUTF8AndWriteBOM);
            if (setUTF8AndWriteBOM) {
               logFile.write(UTF8_BOM);
            }
         } catch (Exception e) {
            // Any failure, including a path that is a directory, reaches the caller as a
            // RuntimeException. Only the cause's message is kept.
            throw new RuntimeException("Unable to create print writer for log file. " + e.getMessage());
         }
      } else {
         // Console output has no auto-flush, so nothing may appear until the writer is flushed.
         logFile = new PrintWriter(System.out);
      }

      // Set up exception writing
      exceptionFile = null;
      if (exceptionStreamSpecified) {
         exceptionFile = new PrintWriter(exceptionWriter);
         if ( setUTF8AndWriteBOM ) {
            exceptionFile.write(UTF8_BOM);
         }
      } else if (exceptionFileNameSpecified) {
         try {
            // The exception file always passes false here, so an existing file is overwritten
            // whatever errorOutIfFileExists holds.
            exceptionFile = getPrintWriter(exceptionFileName, false, append, flushOnPrintln, setUTF8AndWriteBOM);
            if (setUTF8AndWriteBOM) {
               exceptionFile.write(UTF8_BOM);
            }
         } catch (Exception e) {
            throw new RuntimeException("Unable to create print writer for exception file." + e.getMessage());
         }
      } else {
         // Exception records go to standard error when neither a stream nor a file was given.
         exceptionFile = new PrintWriter(System.err);
      }
   }
   
   public static String dateTag() {
      // The text comes from Date.toString, which uses the default time zone and a fixed English
      // layout, wrapped in square brackets.
      Date date = new Date();
      return "[" + date.toString() + "]";
   }

    /**
     * Creates the load dimension (regular or attribute) if its creation was requested and it does not already exist.
     * 
     *  @throws Exception if the dimension cannot be validated or created. 
     */
    private void createLoadDimension() throws Exception {
        // we will only act if we have been asked to create the
        // dimension
        if (!createLoadDimensionSpecified) {
            return; // nothing to do in this case
        }

        // Creation was requested if control gets here, so only a missing name is checked.
        if (createLoadDimensionSpecified && !loadDimensionNameSpecified) {
            RuntimeException x = new RuntimeException("Unable to create load dimension, no dimension name was specified.");
            oluError(16, x.getMessage());
            logger.throwing(x);
            throw x;

        }

        // dimension creation is only done for import operations; it is
        // suppressed when any export switch is set.
        if (createLoadDimensionSpecified && (exportFileNameSpecified || exportStreamSpecified || erSwitchSpecified || eraSwitchSpecified)) {

            // This only reports and returns, so the export still runs.
            // createLoadDimensionAlreadyExists keeps its prior value, which defaults to true.
            oluError(16, "Load dimension \"" + loadDimensionName
                    + "\" will not be created. Dynamic dimension creation is only available for the import operation, not the export operation. (Base dimension argument ignored.)");
            return;
        }

        HspAttributeDimension attributeDimension = null;

        if (loadDimensionIsAttributeDimension) {
            attributeDimension = hspDEDB.getAttributeDimension(loadDimensionName);

            // The base dimension is resolved before the existence check. An existing attribute
            // dimension is therefore validated against it, not only a new one.
            HspDimension baseDimension = hspDEDB.getDimRoot(baseDimensionName);
            if (baseDimension == null) {
            	
                RuntimeException x = new RuntimeException("Specified base dimension \"" + baseDimensionName +
                		"\" does not exist.");
                oluError(16, x.getMessage());
                logger.throwing(x);
                throw x;

            }

            if (attributeDimension != null) // if the dimension exists...
            {
                if (attributeDimension.getBaseDimId() != baseDimension.getId()) // check it is
                // for the
                // correct base
                // dimension
                {
                    // The bound base dimension may no longer be found, hence the "(unknown)"
                    // fallback in the message.
                    HspDimension boundBaseDim = hspDEDB.getDimRoot(attributeDimension.getBaseDimId());
                    String boundBaseDimName = boundBaseDim == null ? "(unknown)" : boundBaseDim.getName();
                    RuntimeException x = new RuntimeException("The \"" + loadDimensionName
                            + "\" attribute dimension exists but is bound to the \"" + boundBaseDimName + "\" dimension and not the \""
                            + baseDimensionName + "\" as specified.");
                    oluError(16, x.getMessage());
                    logger.throwing(x);
                    throw x;

                } else // existing
                // dimension
                // type
                // differs
                // from
                // what
                // was
                // specified
                // on
                // the
                // command
                // line
                if (attributeDimension.getAttributeType() != attributeDimensionType) {
                    RuntimeException x = new RuntimeException("The \"" + loadDimensionName
                            + "\" attribute dimension exists but is a different type (" + attributeDimension.getAttributeType()
                            + ") than what was specified with the command line switch (" + attributeDimensionType + ").");
                    oluError(3, x.getMessage());
                    logger.throwing(x);
                    throw x;

                } else // passed all checks; dim already exists
                {
                    // Reusing a matching existing attribute dimension is not an error. The flag
                    // records that nothing was created.
                    createLoadDimensionAlreadyExists = true;
                    return; // dimension already exists and it is being targeted.
                    // the
                    // attributeDimensionType is therefore also validated.
                }
            } else // do the creation
            {
                // The flag is cleared before creation is attempted. It stays false even if the
                // save below throws.
                createLoadDimensionAlreadyExists = false;
                attributeDimension = HspDEDBImpl.createAttributeDimension(loadDimensionName, attributeDimensionType, baseDimension.getId(),
                        baseDimension.getUsedIn());

                HspAttributeDimension newDimension = null;

                try {
                    hspDEDB.saveDimension(attributeDimension, sessionId);
                    // The dimension is read back by name because its stored id is needed below as
                    // dim and parent of the boolean members. The in-memory object passed to
                    // saveDimension is not used for that.
                    newDimension = hspDEDB.getAttributeDimension(attributeDimension.getName());
                    if (newDimension == null) {
                        RuntimeException x = new RuntimeException("Unable to fetch added attribute dimension +\"" + loadDimensionName
                                + "\".");
                        oluError(16, x.getMessage());
                    }
                    oluNotify(16, "Successfully created attribute load dimension \"" + loadDimensionName + "\".");

                    // if the new dimension is boolean, then add members
                    // True and False
                    if (attributeDimensionType == 2) {
                        HspAttributeMember attributeMember = new HspAttributeMember();

                        // Dim id and parent id are the same value, which places the member
                        // directly under the dimension root. The PUH code below treats an id equal
                        // to its dim id as the root in the same way.
                        attributeMember.setDimId(newDimension.getId());
                        attributeMember.setParentId(newDimension.getId());
                        attributeMember.setObjectType(HspConstants.gObjType_AttributeMember);
                        attributeMember.setObjectName("False");
                        hspDEDB.addAttributeMember(attributeMember, sessionId);

                        // The same member object is reused for the second add. Only the name and
                        // id change, so dim id, parent id and object type carry over from the
                        // "False" member.
                        attributeMember.setObjectId(-1); // force insert

                        attributeMember.setObjectName("True");
                        hspDEDB.addAttributeMember(attributeMember, sessionId);
                    }
                } catch (Exception e) {
                    oluError(16, "Unable to create attribute load dimension \"" + loadDimensionName + "\": "
                            + e.getMessage());
                    logger.throwing(e);
                    throw e;
                }
            }
        } else // non-attr dimension
        {

            // Any existing dimension with this name counts as the target, whatever its kind.
            // Nothing is checked beyond existence.
            HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);

            if (dimension != null) {
                createLoadDimensionAlreadyExists = true;
                return; // dimension already exists and it is being
                // targeted; done.
            }

            // Same rule as the attribute branch: false means this run is creating the dimension.
            createLoadDimensionAlreadyExists = false;

            dimension = hspDEDB.createUserDefinedDimension(loadDimensionName, enableUserDimForAso, sessionId);

            try {
                hspDEDB.saveDimension(dimension, sessionId);
                oluNotify(16, "Successfully created load dimension \"" + loadDimensionName + "\".");
            } catch (Exception e) {
                oluError(16, "Unable to create load dimension \"" + loadDimensionName + "\": " + e.getMessage());
                logger.throwing(e);
                throw e;
            }

        }
    }

    /**
     * Returns whether new member adds should inherit their parent member's plan types. 
     * 
     * @return if set to true, then new members will inherit their parent's plan type.
     */
    public boolean inheritParentPlanTypesOnNewMemberAdds() {
        return inheritParentPlanTypesOnNewMemberAdds;
    }

    /**
     * Set to true if new member adds should inherit their parent member's plan types.
     * 
     * @param value
     */
    private void setInheritParentPlanTypesOnNewMemberAdds(boolean value) {
        inheritParentPlanTypesOnNewMemberAdds = value;
    }

    /**
     * Returns whether an OLU operation will allow a dry run.
     */
    private boolean dimensionAllowsDryRun() {
        // a dry run requires a load dimension name and is disallowed for:
        // 1. all pm dimension ops
        // 2. HSP_SMARTLISTS
        // 3. UDA dimension
        // 4. FX rates dimension
        // 5. OFADataLoadDimension dimension
        // 6. attribute dimension operations

        return loadDimensionName != null && !(
                (loadDimensionIsPMDimension ||

                loadDimensionName.equalsIgnoreCase("HSP_SMARTLISTS") ||

                loadDimensionName.equalsIgnoreCase(udaDimensionName) ||

                loadDimensionName.equalsIgnoreCase(fxRatesDimensionName)

                || loadDimensionName.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME) || isAttributeDimensionOperation()));

    }

    /**
     * Tells if an OLU operation is being invoked on the attribute dimension.
     */
    private boolean isAttributeDimensionOperation() {
        // Evaluated last in dimensionAllowsDryRun, so the lookup only runs when the cheaper name
        // checks have all failed.
        HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);
        if (dimension == null) {
            // The dimension is not stored yet, so the switch decides. An attribute dimension that
            // is created and loaded in one command still counts as an attribute operation.
            if (loadDimensionIsAttributeDimension) {
                return true; // it is possible to first create the attr
                // dim and the add its entries all in one command;
                // hence null is possible
            }
            return false;
        }

        // An existing dimension is judged by what is stored, regardless of the attribute switch.
        return dimension.isAttributeMember();
    }

    /**
     * This inner class represents a logical record. It holds information such as the record index, the member, the parent, and the complete array
     * of values contained by the record.
     *  
     */
    private class LoadRecord {
        /**
         * Constructor for a LoadRecord.
         * 
         * @param memberOffset - offset to member
         * @param parentOffset - offset to parent
         * @param allValues - array of all values in a record
         * @param recordIndex - index of the record
         * @param rawRecord - raw data as it was read
         * 
         */
        LoadRecord(int memberOffset, int parentOffset, String[] allValues, int recordIndex, String rawRecord) {
            if (allValues == null) {
                RuntimeException x = new RuntimeException("LoadRecord: allValues cannot be set to null");
                oluError(0, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            // Offsets must index into allValues. For a 3-value record, 0 to 2 are accepted. An
            // empty array rejects every offset.
            if ((memberOffset < 0) || memberOffset > allValues.length - 1) {
                RuntimeException x = new RuntimeException("LoadRecord: memberOffset is out of range, value: " + memberOffset);
                oluError(0, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            if ((parentOffset < 0) || parentOffset > allValues.length - 1) {
                RuntimeException x = new RuntimeException("LoadRecord: parentOffset is out of range, value: " + parentOffset);
                oluError(0, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            this.setMemberOffset(memberOffset);
            this.setParentOffset(parentOffset);
            // The array must be allocated before setAllValues, which only copies into it by index.
            // A later setAllValues with a longer array throws ArrayIndexOutOfBoundsException.
            this.allValues = new String[allValues.length];
            this.setAllValues(allValues);
            this.setRecordIndex(recordIndex);
            // rawRecord must not be null, since new String(null) throws NullPointerException.
            setRawRecord(rawRecord);
        }

        /**
         * Method to get the name of a member
         * 
         * @return member name
         */
        public String getMember() {
            return allValues[memberOffset];
        }

        /**
         * Method to set the index of member
         * 
         * @param memberOffset - index of member 
         */
        private void setMemberOffset(int memberOffset) {
            this.memberOffset = memberOffset;
        }

        /**
         * Method to get the raw data that was read
         * 
         * @return raw data
         */
        public String getRawRecord() {
            return rawRecord;
        }

        /**
         * Method to set the raw data that was read
         * 
         * @param rawRecord 
         */
        public void setRawRecord(String rawRecord) {
            // Stores a copy of the string rather than the caller's reference.
            this.rawRecord = new String(rawRecord);
        }

        /**
         * Method to return all values of a record
         * 
         * @return all values of a record
         */
        public String[] getAllValues() {
            return allValues;
        }

        /**
         * Method to set all values of a record
         * 
         * @param allValues - all values of a record
         */
        public void setAllValues(String[] allValues) {
            // Null entries stay null, so getMember and getParent can return null.
            for (int i = 0; i < allValues.length; i++) {
                this.allValues[i] = allValues[i] == null ? null : new String(allValues[i]);
            }
        }

        /**
         * Method to return the index of a record
         * 
         * @return record index
         */
        public int getRecordIndex() {
            return recordIndex;
        }

        /**
         * Method to set index of a record
         * 
         * @param recordIndex - record index
         */
        public void setRecordIndex(int recordIndex) {
            this.recordIndex = recordIndex;
        }

        /**
         * Method to return the name of the parent
         * 
         * @return parent name
         */
        public String getParent() {
            return allValues[parentOffset];
        }

        /**
         * Method to set offset to a parent
         * 
         * @param parentOffset - parent offset
         */
        private void setParentOffset(int parentOffset) {
            this.parentOffset = parentOffset;
        }

        int memberOffset = 0, parentOffset = 0;
        String[] allValues = null;
        int recordIndex = 0;
        String rawRecord = null;

    } // end inner class LoadRecord

    /**
     * Writes the PUH records of a member and its descendants to the exchange file.
     * 
     * @param pmMember
     * @param puhPortMap
     * @param puhPortMapper
     * @param dimDef
     * @param writer
     * @param sessionId 
     */
    private void printPUHInfix(HspPMMember pmMember, Map<String, String> puhPortMap, HspHALPUHPortMapper puhPortMapper, HspPMDimDef dimDef,
            PrintWriter writer, int sessionId) {
        if (pmMember == null) {
            return;
        }

        // print extracted metadata for this primary or secondary member
        if (pmMember.getId() > 0 && pmMember.getId() != pmMember.getDimId()) // the second
        // check filters out
        // dimRoot (which
        // would not have a
        // primaryMember
        // reference)
        {
            extractPUHvalues(pmMember, puhPortMap, dimDef, sessionId);

            // The parent's record is written before its children are visited. The output is
            // therefore in pre-order, with each member ahead of its descendants.
            writer.println(getPUHRecord(puhPortMap, puhPortMapper));
            // The count includes the header record written by printHeaderRecord.
            exportRecordsWritten++;
        }

        // Children are fetched even for the skipped root, so a call on the root still exports the
        // whole hierarchy.
        Vector<HspPMMember> kids = hspDEDB.getChildMembers(pmMember.getDimId(), pmMember.getId(), sessionId);

        if (kids == null || kids.size() == 0) {
            return;
        }

        for (HspPMMember kid : kids) {
            if (kid == null) {
                continue;
            }
            // Recursion depth equals the depth of the member hierarchy.
            printPUHInfix(kid, puhPortMap, puhPortMapper, dimDef, writer, sessionId);
        }
    }

    /**
     * Writes the PUH records of a member and its descendants to the relational database.
     * 
     * @param pmMember
     * @param puhPortMap
     * @param puhPortMapper
     * @param dimDef
     * @param statement
     * @param sessionId
     * @throws IOException 
     * @throws SQLException 
     */
    private void printPUHInfixToRdb(HspPMMember pmMember, Map<String, String> puhPortMap, HspHALPUHPortMapper puhPortMapper, HspPMDimDef dimDef,
            Statement statement, int sessionId) throws IOException, SQLException {
        if (pmMember == null) {
            return;
        }

        // print extracted metadata for this primary or secondary member
        if (pmMember.getId() > 0 && pmMember.getId() != pmMember.getDimId()) // the second
        // check filters out
        // dimRoot (which
        // would not have a
        // primaryMember
        // reference)
        {
            extractPUHvalues(pmMember, puhPortMap, dimDef, sessionId);
            String[] ports = puhPortMapper.createFields();
            StringBuffer valueArgs = new StringBuffer();
            // One placeholder per port. For example, 3 ports give "?, ?, ?".
            for (int i = 0; i < ports.length; i++) {
                valueArgs.append("?");
                if (i < ports.length - 1) {
                    valueArgs.append(", ");
                }
            }
         
            // The closing parenthesis only gives valid SQL if the base query ends with an open
            // value list.
            String query = getExportQueryBase() + valueArgs.toString() + ")";
            PreparedStatement preparedStatement = null;
            try {
                // A new statement is prepared for every exported member. The finally block closes
                // it on success and on failure.
                preparedStatement = statement.getConnection().prepareStatement(query);
                for (int i = 0; i < ports.length; i++) {
                    // JDBC parameters are 1-based. They are bound in createFields() order, so
                    // values line up with the placeholder list.
                    preparedStatement.setString(i + 1, puhPortMap.get(ports[i]));
                }
                preparedStatement.executeUpdate();
                exportRecordsWritten++;
            } catch (SQLException e) {
                oluError(11, "Export query \"" + query + "\" failed. " + e.getMessage());
                logger.throwing(e);
                // The exception propagates out of every level of the recursion, so no later member
                // is exported.
                throw e; // we need this to stop op, so throw-out
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }
        }

        Vector<HspPMMember> kids = hspDEDB.getChildMembers(pmMember.getDimId(), pmMember.getId(), sessionId);

        if (kids == null || kids.size() == 0) {
            return;
        }

        for (HspPMMember kid : kids) {
            if (kid == null) {
                continue;
            }
            printPUHInfixToRdb(kid, puhPortMap, puhPortMapper, dimDef, statement, sessionId);
        }
    }

    /**
     * Returns the PUH record as a CSV line
     * 
     * @param puhPortMap
     * @param hspPUHPortMapper
     * @return the CSV record
     */
    private String getPUHRecord(Map<String, String> puhPortMap, HspHALPUHPortMapper hspPUHPortMapper) {
        // Column order comes from createFields() and must match the order used by the header and
        // the database export.
        String[] ports = hspPUHPortMapper.createFields();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < ports.length; i++) {
            sb.append(CSVTokenIterator.escapeForCsv(puhPortMap.get(ports[i])));
            if (i < ports.length - 1) {
                // Fields are separated by a comma and a space.
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Fills the PUH port map with the values of the member
     * 
     * @param pmMember
     * @param puhPortMap
     * @param dimDef
     * @param sessionId
     */
    private void extractPUHvalues(HspPMMember pmMember, Map<String, String> puhPortMap, HspPMDimDef dimDef, int sessionId) {
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");

        // skip invalid members and the dimension root
        if (pmMember.getId() <= 0 || pmMember.getId() == pmMember.getDimId()) // the
        // second
        // test
        // filters
        // out
        // dimRoot
        // (which
        // would
        // not
        // have
        // a
        // primaryMember
        // reference)
        {
            return;
        }

        HspMember pMember = hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId());
        if (pMember == null) {

            RuntimeException x = new RuntimeException("Unable to retrieve primary member with dimId \"" + pmMember.getPrimaryDimId()
                    + "\" and memberId \"" + pmMember.getPrimaryMemberId() + "\"");
            oluError(8, x.getLocalizedMessage());
            logger.throwing(x);
            throw x;

        }

        HspPMPrimaryMember primary = dimDef.getPrimaryMember(pMember);
        if (primary == null) {

            RuntimeException x = new RuntimeException("Unable to retrieve primary member with id " + pmMember.getPrimaryMemberId());
            oluError(8, x.getLocalizedMessage());
            logger.throwing(x);
            throw x;

        }

        // A member is secondary only when both its secondary member id and secondary dim id are
        // positive.
        boolean isSecondary = (pmMember.getSecondaryMemberId() > 0 && pmMember.getSecondaryDimId() > 0);

        // The map is reused across members. Secondary entries leave the primary keys as the last
        // member processed with this map set them.
        if (!isSecondary) // only report primary member information if we have a primary
        {
            puhPortMap.put("HAL_PM_PRIMARY_MEMBER", pmMember.getName()); // the primary
            
            puhPortMap.put("HAL_PM_PRIMARY_ENABLED", primary.isEnabledForPm() ? "true" : "false");
            
            puhPortMap.put("HAL_PM_PRIMARYS_2NDARY_DIMENSION",// secondary dimension 
                    primary.getSecondaryDimId() > 0 ? hspDEDB.getDimRoot(primary.getSecondaryDimId()).getName() : "<none>"); 
            puhPortMap.put("HAL_PM_PRIMARYS_2NDARY_ASCENDANT", // ascendant member
                    primary.getSecondaryAscendantId() > 0 ? hspDEDB.getDimMember(primary.getSecondaryDimId(), primary.getSecondaryAscendantId())
                            .getName() : "<none>");
            puhPortMap.put("HAL_PM_RELATIVE_GENS", // gen/level delta
                    primary.getAllowedSecondaryRelGens() != null && primary.getAllowedSecondaryRelGens().length() > 0 ? primary
                            .getAllowedSecondaryRelGens() : "<none>");
            puhPortMap.put("HAL_PM_AUTO_INCLUDE", primary.isAutoEnabledByRelGen() ? "true" : "false"); // auto-include
                                                                                                       // by
                                                                                                       // relative
                                                                                                       // generation
        }
        // This and the keys below are set for every entry, primary or secondary.
        puhPortMap.put("HAL_PM_SECONDARY_MEMBER", HspHALPUHOwnerPortMapper.getSecondaryMemberName(pmMember.getName()));

        // Every exported entry is marked as explicitly included.
        puhPortMap.put("HAL_PM_EXPLICIT_INCLUDE", Boolean.toString(true));

        // the following are common to both primary-only or secondary entries:
        puhPortMap.put("HAL_PM_OWNER", planningBean.getUserOrGroup(pmMember.getNaturalOwnerId()) != null ? planningBean
                .getUserOrGroup(pmMember.getNaturalOwnerId()).getName() : "<none>");
        puhPortMap.put("HAL_PM_REVIEWERS", getUserNamesFromIds(pmMember.getPostReviewerIds()));
        puhPortMap.put("HAL_PM_NOTIFIEES", getUserNamesFromIds(pmMember.getNotifieeIds()));
        String valueDefMbrs = quoteQuotelessStringContainingComma(HspCSM.getMbrSelectionStrValue(pmMember.getValueDefnMbrSel(), hspJS, sessionId));
        if (valueDefMbrs == null || valueDefMbrs.length() == 0) {
        	valueDefMbrs = "<none>";
        }
        puhPortMap.put("HAL_PM_VAL_DEF_MBRS", valueDefMbrs);

    }

    /**
     * Returns the comma-separated user or group names for the given ids
     * @param userIds
     * @return user names, or "<none>"
     */
    private String getUserNamesFromIds(int[] userIds) {
        HspUtils.verifyArgumentNotNull(userIds, "userIds");
        if (userIds.length == 0) {
            return "<none>";
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < userIds.length; i++) {
            // Ids of zero or below are skipped. For example, {0, 5, 7} gives the names for 5 and 7
            // joined as "a,b", with no space, unlike the ", " between CSV fields.
            if (userIds[i] > 0) {
                HspUserOrGroup userOrGroup = planningBean.getUserOrGroup(userIds[i]);
                // An unknown positive id stops the export rather than being dropped.
                if (userOrGroup == null) {
                    RuntimeException x = new RuntimeException("Unknown user or group with id \"" + userIds[i] + "\"");
                    oluError(8, x.getLocalizedMessage());
                    logger.throwing(x);
                    throw x;

                }

                if (sb.length() > 0) {
                    sb.append(",");
                }

                sb.append(userOrGroup.getName());
            }
        }

        // Also reached when every id was zero or below.
        if (sb.length() == 0) { // we dont have a single valid user
            return "<none>";
        } else {
            return sb.toString();
        }
    }

    /**
     * Returns the map for PUH ports, keyed by port name
     * 
     * @param hspJS
     * @param sessionId
     * 
     * @return the port map with empty values
     */
    private Map<String, String> getPUHPortMap(HspJS hspJS, int sessionId) {
        HspHALPUHPortMapper puhMapper = new HspHALPUHPortMapper(hspJS, sessionId);
        String[] fields = puhMapper.createFields();

        // Sized to the field count. Every key starts with a null value until extractPUHvalues
        // fills it.
        Map portMap = new HashMap<String, String>(fields == null ? 0 : fields.length);

        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                // Null and blank field names are left out, and the remaining keys are stored
                // trimmed.
                if (field == null) {
                    continue;
                }
                field = field.trim();
                if (field.length() > 0) {
                    portMap.put(field, null);
                }
            }
        }

        return portMap;
    }

    /**
     * Writes the header record
     * 
     * @param dimensionName
     * @param writer
     * @throws Exception 
     */
    private void printHeaderRecord(String dimensionName, PrintWriter writer) throws Exception {
        // output the header records
        String[] fieldNames = this.halBean.getMemberFieldsInfo(dimensionName);

        // An empty field list is treated like a missing one, since no header could be written.
        if (fieldNames == null || fieldNames.length == 0) {
            RuntimeException x = new RuntimeException("Unable to obtain field information for dimension \"" + dimensionName + "\".");
            oluError(8, x.getMessage());
            logger.throwing(x);
            throw x;

        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fieldNames.length; i++) {
            // field names may contain commas
            sb.append(quoteQuotelessStringContainingComma(fieldNames[i]));
            if (i < fieldNames.length - 1) {
                sb.append(", ");
            }
        }

        writer.println(sb.toString());
        exportRecordsWritten++;

    }
	

    ////////////////////////////////////////////////////////////////////////////

}
