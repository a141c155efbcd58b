package com.brinera.planning;

import com.brinera.css.datastructures.PageManagerIF;
import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDPBRDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHealthCheckDB;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.db.HspWFPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.sql.HspCalcMgrFolderSet;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolderSet;
import com.brinera.planning.sql.HspGridCache;
import com.brinera.planning.sql.HspLMPaneNavDetails;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPaneCoordinates;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.ByteCountOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Per-user planning session state. One of the login methods binds this bean to a session id and
 * fetches every DB handle for that id, and the bean then registers itself as that session's
 * PLANNING_BEAN property.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
	private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	private HspJSHome hspJSHome;
	private HspJSImpl hspJS;

	private HspPMDB hspPMDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspAdminDB hspADMDB;
	private HspSecDB hspSecDB;
	private HspFolderDB hspFormFolderDB;
	private HspFolderDB hspCalcMgrFolderDB;

	private HspHALDB hspHALDB;
	private HspCalDB hspCalDB;
	private HspCalcMgrDB hspCalcMgrDB;
	private HspCurDB hspCurDB;
	private HspAlsDB hspAliasDB;
	private HspPrefDB hspPrefDB;
	private HspAuditDB hspAuditDB;
	private HspTLDB hspTLDB;
	private HspMenuDB hspMenuDB;
	private HspJobStatusDB hspJobStatusDB;
	private HspOLUStatusDB hspOLUStatusDB;
	private HspHealthCheckDB hspHealthCheckDB;
	private HspCubeLinkDB hspCubeLinkDB;
	private HspPlanningSpecificMemberIdConstants WFConst;
	private PageManagerIF pageManager = null;
	/**
	 * Stays -1 until a login succeeds.
	 */
	private int sessionId = -1;
	private HspWFPrefDB hspWfPrefDB;
	private Map<Integer, List<HspBannerMessage>> hspBannerMessages;
	private HspDPBRDB hspDPBRDB;

	private String username;
	private boolean bValidLogin;
	private int browserType = 0;
	private int userMode = 255;
	private int userMode2;
	private boolean jscript;
	private HspBaseMsgs HspMsgs;
	private HspImages HspImgs;
	private String currentApplication;
	private String currentScenario;
	private String currentVersion;
	private String currentEntity;
	private String currentForm;
	private String currentPage;

	private String previousFormName = null;
	private HspFormFolderSet formFolderSet;

	private int wizardPage = 0;
	private boolean designMode = true;
	private HspFormDef workingFormDefinition = null;
	private boolean validatedTabs[] = new boolean[3];
	private HspCompositeForm workingCompositeForm = null;
	private HspCompositeGrid workingCompositeGrid = null;
	private HspCalcMgrFolderSet calcMgrFolderSet;

	private int paneCounter = -1;
	private java.util.HashMap paneList = null;
	private String selectedLayout = null;
	private ArrayList<HspLMPaneNavDetails> navigationTable = null;
	private HashMap<Integer, HspPaneCoordinates> coordinateTable = null;
	private boolean createFormFlag = false; 
	private int selectedPane = -1;

	private HashMap<String, String> panelStateMap = null;

	private int globalScope = -1;

	private int MS_dimensionID;
	private String MS_target;
	private boolean MS_isPOV;
	private boolean MS_showAttributes;
	private boolean MS_showSubstitutionVariables;
	private int MS_planType;
	private Vector MS_selectedMembers;
	private Vector MS_checkedMembers;
	private HspMemberSelectTree MS_memberSelectTree;
	private HspAttributeMemberTree[] MS_attributeTrees;
	private ArrayList<HspCompositeFormPaneDim> panePageDimList;
	private ArrayList<HspCompositeFormPaneDim> panePOVDimList;
	private HspMember currentEditedMember = null;

	private HspGridCache dataGridCache = null;
	private HspMRUMembers MRUMembers = null;

	private int currentTasklistId = -1;
	private HspEntityTree entityTree;

	private HspPMMemberTree pmMemberTree;


	private String InformationText;
	private String InformationImage;
	private int InformationPage;
	private int InformationNotForPage;
	private Locale myLocale = Locale.getDefault();

	private SimpleDateFormat myDateTimeFormat = null;
	private SimpleDateFormat myJobConsoleDateTimeFormat = null; // for job console
	private SimpleDateFormat myDateFormat = null;

	private boolean exported = false;
	private Hashtable<String, Boolean> debugVarsHash = new Hashtable<String, Boolean>();

	boolean dimEditEnabled;
	Vector<HspMemberTreeRenderer> memberTreeRenderers = new Vector<HspMemberTreeRenderer>();
	//return the members that have been marked for delete
	private Vector<HspMember> markedForDeleteMemberTree = null;

	private boolean maintainSliblingLoadOrder = false;
	/**
	 * These maps are final and created once; their contents are changed in place rather than the
	 * maps being replaced.
	 */
	private final Map siblingOrderHash = new HashMap();
	private final Map<String, ArrayList<String>> lastLoadedUnderParentHash = new HashMap<String, ArrayList<String>>();
	private int beginLoadCallCount = 0;

	// Hyperion Application Link 
	private String halFieldNames[];
	private DateFormat dataLoadDateFormat = null;
	private boolean isDirectDataLoad = true;
	private File dataFile = null;
	private File dataFileFolder = null;
	private String dataFileNameStem = null;
	private String dataFileSuffix = null;
	private int dataFileIndex = 0;
	private File rulesFile = null;
	private String loadApplicationName = null;
	private String loadCubeName = null;
	private ByteCountOutputStream dataOutputStream = null;
	private static final int MAX_DATAFILE_SIZE = 1000000000;
	private PrintWriter dataPrintWriter = null;
	private static final String BASE_RULES_FILE = "hsp_hal_load.rul";
	private static final String FILE_PATTERN = "hsp_hal_load";
	private static final String DATA_FILE_SUFFIX = "txt";
	private static final String RULES_FILE_SUFFIX = "rul";

	private boolean omitXMLDeclaration = false;
	/**
	 * Changing this value makes previously serialized beans fail to deserialize.
	 */
	static final long serialVersionUID = 12345345672L;

	String moduleId = null;

	//Manage Approvals state
	private Map<String, Object> manageApprovlasMap = new HashMap<String, Object>();
	//Persist scenario version
	private String pmScenarioSelection = null;
	private String pmVersionSelection = null;

	//Persist any unsaved change
	private boolean unsavedChange = false;
	private HashMap<Integer, String> puhStateMap = null;

	//Persist any unsaved change in substitution variable assign panel.
	private boolean unsavedSVAssignChange = false;

	//Current binding associated with the panel
	private Vector<HspPMSVDimBinding> currentBinding = null;
	
	//Data load data persist settings
	private HashMap<String, Object> dataLoadSettingsMap =  new HashMap<String, Object>();
	//flat view filter persist
	private HashMap<Integer, Filter> pmFlatViewFilterMap = new HashMap<Integer, Filter>();
	private HashMap<String, Object> pmFlatViewSort = new HashMap<String, Object>();
	//Job status page view sort
	private HashMap<String, Object> jobStatusPageViewSort = new HashMap<String, Object>();
	private int selectedFolderId = 9;
	//Old ROW Dimension Array persist
	private String[] oldRowDimMemArray = null;
	private boolean[] selectedPlanTypes;

	private HspPrefs curUserPrefs = null;
	private boolean adfUIFlow = true;

	private HashMap<String, Object> dpTypeParamsMap =  new HashMap<String, Object>();
	
	//Decision package context flag
	private boolean dpContext = false;
	
	//Selected Decision package type id
	private int selectedDPTypeId = 0;
	
	private Map<String, Vector<String>> dpTypeQuestionCategoriesMap;

	// Constructors

	public HyperionPlanningBean() {
		// Errors from initialize are logged and not rethrown, so construction still succeeds even
		// when the message or image bundles failed to load.
		this(HspJSHomeImpl.getStaticHome());
		try {
			initialize();
		} catch (Exception e) {
			logger.error("HSP-19266", e, new Object[] {});
		}
	}

	public HyperionPlanningBean(HspJSHome hspJSHome) {

		super();
		this.hspJSHome = hspJSHome;
		// The home is required because every login path looks up the engine through it.
		if (hspJSHome == null)
			throw new NullPointerException("Invalid HspJSHome sent to HyperionPlanningBean");
		username = null;
		bValidLogin = false;
		jscript = true;
		HspMsgs = null;
		currentApplication = null;
		currentScenario = null;
		currentVersion = null;
		currentEntity = null;
		currentForm = null;
		currentPage = null;
		entityTree = null;
		InformationText = null;
		InformationImage = null;
		InformationPage = -1;
		InformationNotForPage = -1;
		MS_dimensionID = -1;
		MS_target = null;
		MS_isPOV = false;
		MS_showAttributes = true;
		MS_showSubstitutionVariables = true;
		MS_selectedMembers = null;
		MS_checkedMembers = null;
		MS_memberSelectTree = null;
		MS_attributeTrees = null;
		WFConst = new HspPlanningSpecificMemberIdConstants();

	}

	public void initialize() {
		HspMsgs = HspMsgsLoader.getHspMsgs("default");
		HspImgs = HspImagesLoader.getHspImgs("default");
		// Yields the thread after both bundles are loaded.
		Thread.yield();
	}

	public HspPlanningSpecificMemberIdConstants getWFConst() {
		return WFConst;
	}

	@Override
	protected void finalize() {
		// Logs off the held session when the bean is collected, so a session is not left open by a
		// bean that was dropped without LogOff.
		this.LogOff();
		if (exported) {
			try {
				exported = false;
			} catch (Exception e) {
				HspLogger.LogException(e);
			} // end try

		}

	}

	// server, username and password for authentication purposes
	@Override
	@Deprecated
	public synchronized boolean Login(String sServer, String sUsername, String sPassword, String sProduct,
			String sApplication) throws Exception {
		// Server and product are ignored, and remoteHost is passed as null. A failed login throws
		// rather than returning false, so the result is the flag set by initializeSessionContext.
		login(sServer, sUsername, sPassword, sApplication, null);
		return bValidLogin;
	}

	/**
	 * Ends any session this bean already holds. Every login path calls this first, because
	 * sessionId and all DB handles are overwritten by the new login.
	 */
	private void cleanupIfAlreadyLoggedIn() {
		if (bValidLogin) {
			LogOff();
		}
	}

	/**
	 * Call only after hspJS.login has returned a session id. Every DB handle below is tied to that
	 * id, so a handle from an earlier session must not survive a re-login. The bean is stored as
	 * the PLANNING_BEAN session property as the last step, so it is registered only after all
	 * handles, the current application and the grid cache are set.
	 */
	private void initializeSessionContext(int sessionId, String appName, HspJS hspJS) {
		this.hspJS = (HspJSImpl) hspJS;
		hspPMDB = hspJS.getPMDB(sessionId);
		hspFMDB = hspJS.getFMDB(sessionId);
		hspADMDB = hspJS.getAdminDB(sessionId);
		hspDEDB = hspJS.getDEDB(sessionId);
		hspSecDB = hspJS.getSecDB(sessionId);
		hspFormFolderDB = hspJS.getFormFolderDB(sessionId);
		hspCalcMgrFolderDB = hspJS.getRulesFolderDB(sessionId);
		hspAliasDB = hspJS.getAlsDB(sessionId);
		hspPrefDB = hspJS.getPrefDB(sessionId);
		hspHALDB = hspJS.getHALDB(sessionId);
		hspCalDB = hspJS.getCalDB(sessionId);
		hspCalcMgrDB = hspJS.getCalcMgrDB(sessionId);
		hspCurDB = hspJS.getCurDB(sessionId);
		hspAuditDB = hspJS.getAuditDB(sessionId);
		hspTLDB = hspJS.getTLDB(sessionId);
		hspMenuDB = hspJS.getMenuDB(sessionId);
		hspDPBRDB = hspJS.getDPBRDB(sessionId);
		MRUMembers = getMRUMembers();
		hspWfPrefDB = hspJS.getWFPrefDB(sessionId);
		hspJobStatusDB = hspJS.getJobStatusDB(sessionId);
		hspOLUStatusDB = hspJS.getOLUStatusDB(sessionId);
		hspHealthCheckDB = hspJS.getHealthCheckDB(sessionId);
		hspCubeLinkDB = hspJS.getCubeLinkDB(sessionId);
		bValidLogin = true;
		setCurrentApplication(
				appName); 
		dataGridCache = new HspGridCache(hspJS);
		// A value of 0 is the fallback passed to the parser for DATA_GRID_CACHE_SIZE; the result
		// is applied to the cache built just above.
		int dataGridCacheSize = HspUtils.getIntegerFromString(hspJS.getAppProperty("DATA_GRID_CACHE_SIZE"), 0);
		if (dataGridCache == null) {
			dataGridCache = new HspGridCache(hspJS, dataGridCacheSize);
		} else {
			dataGridCache.setCacheSize(dataGridCacheSize);
		}
		hspJS.setSessionProperty("PLANNING_BEAN", this, sessionId);

	}	

	@Override
	public synchronized void login(String server, String userName, String password, String appName, String remoteHost)
			throws Exception {
		cleanupIfAlreadyLoggedIn();
		// The engine is looked up by application name before login, and the returned session id
		// belongs to that engine. If login throws, the exception propagates and
		// initializeSessionContext is not run.
		hspJS = hspJSHome.getHspJSByApp(appName);
		sessionId = hspJS.login(userName, password, remoteHost);		
		initializeSessionContext(sessionId, appName, hspJS);
	}

	@Override
	@Deprecated
	public boolean Login(String sServer, String sUsername, String sPassword, String sApplication) throws Exception {
		// Product is always "Planning" for this overload.
		return Login(sServer, sUsername, sPassword, "Planning", sApplication);
	}

	@Override
	@Deprecated
	public synchronized boolean Login(String sServer, String sUsername, String sPassword, String sProduct,
			String sApplication, boolean success) throws Exception {

		cleanupIfAlreadyLoggedIn();
		// The success flag goes to both the engine lookup and the login call.
		hspJS = hspJSHome.getHspJSByApp(sApplication, success);

		sessionId = hspJS.login(sUsername, sPassword, success);
		initializeSessionContext(sessionId, sApplication, hspJS);
		return bValidLogin;

	}

	@Override
	@Deprecated
	public boolean Login(String sServer, String sUsername, String sPassword, String sApplication, boolean success)
			throws Exception {
		return Login(sServer, sUsername, sPassword, "Planning", sApplication, success);
	}

	@Override
	@Deprecated
	public synchronized boolean HALogin(String sServer, String SToken, String sApplication) throws Exception {
		// The SSO token is turned into a CSS login context; the server argument is not used.
		return Login(HspCSM.getCSSLoginContext(SToken), sApplication);
	}

	@Override
	public synchronized boolean Login(Map context, String sApplication) throws Exception {

		cleanupIfAlreadyLoggedIn();
		hspJS = hspJSHome.getHspJSByApp(sApplication);
		sessionId = hspJS.login(context);
		initializeSessionContext(sessionId, sApplication, hspJS);
		return bValidLogin;
	}

	public synchronized boolean Login(String sToken, String sApplication, String sCluster) throws Exception {
		cleanupIfAlreadyLoggedIn();
		// Same as the Map overload, but the engine is chosen by application and cluster.
		hspJS = hspJSHome.getHspJSByApp(sApplication, sCluster);
		sessionId = hspJS.login(HspCSM.getCSSLoginContext(sToken));
		initializeSessionContext(sessionId, sApplication, hspJS);
		return bValidLogin;
	}

	/**
	 * Returns true if the security provider property is set to CSS.
	 * 
	 */
	@Override
	public synchronized boolean isCSSEnabled() {
		String securityProvider = hspJSHome.getProperty("SECURITY_PROVIDER");
		// The comparison is called on the literal, so a missing property yields false rather than
		// an exception.
		return "CSS".equalsIgnoreCase(securityProvider);
	}

	/**
	 * Returns 0 when no system config is available.
	 */
	public int getCSSVersion() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.getCssVersion();
		} else {
			return 0;
		}
	}
	
	@Override
	public boolean isUserMigrationReqd() {
		// Also true when there is no system config, since getCSSVersion then returns 0.
		if(getCSSVersion() < 3) return true;
		else {
			return false;
		}
	}

	/**
	 * Null unless CSS is enabled and a system config exists.
	 */
	public String getHubServer() {
		String hubServer = null;
		if (isCSSEnabled()) {
			HspSystemCfg cfg = getSystemCfg();
			if (cfg != null) {
				return cfg.getEieServer();
			}
		}
		return hubServer;
	}

	@Override
	public synchronized String GetSSOToken() throws Exception {
		// Throws when no session is held. An empty token is still returned; it is only logged.
		if (bValidLogin == false) {
			logger.finer("User  is not logged into application!!!");

			throw (new Exception("NOT LOGGED IN"));
		}
		String sSSOToken = hspJS.GetToken(sessionId);

		if (sSSOToken.length() == 0)
			logger.finer("Token is unavalable, you must login via CSS in order to use SSO");
		return sSSOToken;
	}

	/**
	 * A module counts as enabled only when the config marks it both supported and enabled; without
	 * a config the answer is false. The same rule holds for the Capex, Project, HSF and PSB checks
	 * below.
	 */
	public synchronized boolean isWorkforceEnabled() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isWorkforceSupported() && cfg.isWorkforceEnabled();
		} else
			return false;
	}

	public synchronized boolean isCapexEnabled() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isCapexSupported() && cfg.isCapexEnabled();
		} else
			return false;
	}

	public synchronized boolean isProjectEnabled() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isProjectSupported() && cfg.isProjectEnabled();

		}
		return false;
	}

	public synchronized boolean isHSFEnabled() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isHSFSupported() && cfg.isHSFEnabled();
		} else
			return false;
	}

	public synchronized boolean isPSBApp() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			// True only when getRefApp is 0 and getPsbModel is non-zero.
			return cfg.getRefApp() == 0 && cfg.getPsbModel() != 0;
		} else
			return false;
	}

	public synchronized boolean isPSBEnabled() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isPSBSupported() && cfg.isPSBEnabled();
		} else
			return false;
	}

	public boolean isGenericApp() {
		return hspJS.isGenericApp();
	}

	public synchronized boolean isCalcEngineCalcManager() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isCalcEngineCalcManager();
		} else {
			return false;
		}
	}

	/**
	 * The config is fetched only as a guard. The answer comes from the engine's license check, and
	 * it is false when there is no config. The other license-based checks below follow the same
	 * pattern.
	 */
	public synchronized boolean isWorkforceSupported() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return hspJS.isWorkforceLicenseValid();
		} else
			return false;
	}

	public synchronized boolean isPSBSupported() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return hspJS.isPSBLicenseValid();
		} else
			return false;
	}

	/**
	 * Returns true if commitment control integration is enabled (through the setting in system configuration). Returns
	 * false otherwise.
	 * 
	 */
	public synchronized boolean isEnabledForCommitmentControl() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isExtXactEnabled();
		} else {
			return false;
		}

	}

	/**
	 * Returns true if decision package is supported. Returns false otherwise.
	 * 
	 */

	public synchronized boolean isDecisionPackageSupported() {
		return getSystemCfg().isDpBrEnabled();
	}

	public synchronized boolean isCapexSupported() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return hspJS.isCapexLicenseValid();
		} else {
			return false;
		}
	}

	public synchronized boolean isProjectSupported() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return hspJS.isProjectLicenseValid(); 
		}
		return false;
	}

	public synchronized boolean isHSFSupported() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return hspJS.isHSFLicenseValid();
		} else
			return false;
	}

	public synchronized boolean isFICAEnabled() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.isFICAEnabled();
		} else
			return false;
	}

	public synchronized boolean useAutoLinks() {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			return cfg.useAutoLinks();
		} else
			return false;
	}

	/**
	 * The change is made on the object returned by cloneForUpdate and then saved. Without a system
	 * config this throws instead of silently doing nothing. The other enable and disable methods
	 * below follow the same pattern.
	 */
	public synchronized void enableFICA() throws Exception {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			HspSystemCfg newCfg = (HspSystemCfg) cfg.cloneForUpdate();
			newCfg.enableFICA();
			saveSystemCfg(newCfg);
		} else
			throw (new Exception("System config was null"));
	}

	public synchronized void disableFICA() throws Exception {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			HspSystemCfg newCfg = (HspSystemCfg) cfg.cloneForUpdate();
			newCfg.disableFICA();
			saveSystemCfg(newCfg);
		} else
			throw (new Exception("System config was null"));
	}

	public synchronized void enableAutoLink() throws Exception {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			HspSystemCfg newCfg = (HspSystemCfg) cfg.cloneForUpdate();
			newCfg.enableAutoLink();
			saveSystemCfg(newCfg);
		} else
			throw (new Exception("System config was null"));
	}

	public synchronized void disableAutoLink() throws Exception {
		HspSystemCfg cfg = getSystemCfg();
		if (cfg != null) {
			HspSystemCfg newCfg = (HspSystemCfg) cfg.cloneForUpdate();
			newCfg.disableAutoLink();
			saveSystemCfg(newCfg);
		} else
			throw (new Exception("System config was null"));

	}

}
