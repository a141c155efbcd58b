package com.brinera.planning.utils;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALFXRatesPortMapper;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspSystemCfg;
import java.util.ArrayList;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HspOutlineLoad {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	private String  applicationName                 = null;
	private boolean displayAppInformation           = false;
	private boolean setUTF8AndWriteBOM              = true;
	private String  inputFileName                   = null;
	private boolean inputFileNameSpecified          = false;
	private String  loadDimensionName               = null;
	private boolean loadDimensionNameSpecified      = false;
	private boolean loadDimensionIsAttributeDimension = false;
	private boolean loadDimensionIsPMDimension = false;
	private boolean createLoadDimensionSpecified    = false;
	private String  exceptionFileName               = null;
	private boolean exceptionFileNameSpecified      = false;
	private String  logFileName                     = null;
	private boolean logFileNameSpecified            = false;
	private String udaDimensionName                 = null;
	private String fxRatesDimensionName             = null;
	private String smartlistDimensionName           = null;
	private boolean planningBeanInstantiated        = false;
	private boolean loggedInSuccessfully            = false;
	private boolean exportFileNameSpecified         = false;
	private String exportFileName                   = null;
	private boolean loginRequired                   = true;
	private java.io.Reader loadReader = null;
	private boolean inputStreamSpecified = false;
	private java.io.PrintWriter exportWriter = null;
	private boolean exportStreamSpecified = false;
    private java.io.PrintWriter logWriter = null;
    private boolean logStreamSpecified = false;
    private java.io.PrintWriter exceptionWriter = null;
    private boolean exceptionStreamSpecified = false;

	//
	// Internal data structures to store command line arguments
	//

	private boolean                 invokedAsUtility           = false;

	private java.util.HashMap cSwitchValue                     = null;
	private java.util.HashMap pSwitchValue                     = null;
	private java.util.List<String> mergedCommandLine                    = null;


	/**
	 * These flags are static, so every instance shares them. Each entry point resets both to false
	 * before loading.
	 */
	private static boolean supressInfoMessages    = false;
	private static boolean supressWarningMessages = false;

	private HspHALBean halBean                              = null;
	private HyperionPlanningBean planningBean;
	private HspJS hspJS                                     = null;
	private HspDEDB hspDEDB						            = null;
	private HspCurDB hspCurDB							       = null;
	private HspHALDB hspHALDB						        = null;
	private HspPMDB hspPMDB    							  = null;
	private HspCubeLinkDB hspCubeLinkDB                     = null;
	private HspFMDB hspFMDB                                 = null;
	private HspAlsDB hspAlsDB                               = null;
	private HspCalDB hspCalDB                               = null;
	HspHALFXRatesPortMapper fxRatesPortMapper               = null;
	private int sessionId                                    = 0;
	private ResourceBundle resourceBundle                   = null;

	HspOutlineLoadStatus oluStatus                          = new HspOutlineLoadStatus();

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


}
