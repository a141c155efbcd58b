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
import com.brinera.awb.datasync.connectors.common.ByteCountOutputStream;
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
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import javax.servlet.http.HttpSession;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormAdHocOptions;
import java.util.HashSet;
import java.util.Iterator;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspCellValueConverter;
import java.sql.SQLDataException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;
import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspPUHistoryAndAnnotation;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.css.datastructures.PageManager;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPUComparator;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import java.util.concurrent.Future;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.NewHspCalcMgrFolderSet;
import com.brinera.planning.sql.NewHspFormFolderSet;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;
import com.brinera.planning.xml.HspXMLEnumeration;
import com.brinera.planning.xml.writer.XMLEnumWriter;
import com.brinera.planning.xml.writer.XMLWriter;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import com.brinera.planning.sql.HspDisplayProperty;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.db.HspHALDBImpl;
import com.brinera.planning.db.HspHALMemberPortMapper;
import java.io.IOException;
import java.util.ListIterator;
import com.brinera.planning.sql.HspLock;
import java.io.BufferedOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPMDimension;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUserTask;
import java.util.Collections;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.actions.HspFXDataAction;
import com.brinera.planning.sql.actions.HspFxValuesAction;
import java.sql.Timestamp;
import com.brinera.planning.sql.HspFxTriangulationValue;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspSetScreen;
import com.brinera.planning.utils.HspVirtualMemberFilter;
import com.brinera.planning.xml.HspXMLMenu;
import com.brinera.planning.xml.writer.XMLMenuWriter;
import java.sql.SQLException;
import com.brinera.planning.utils.HspSubVarHelper;
import com.brinera.planning.mf.DefaultMemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaExpressionTranslator;
import com.brinera.planning.olap.HspEssbaseDataLoad;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.calcmgr.export.HspCalcMgrExporter;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.sql.HspTextCellValue;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.utils.HspJobStatusUtils;
import java.util.StringTokenizer;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.utils.HspProcessManagementWizardHelper;
import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.calcmgr.common.JSON;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.xml.HspDrillXMLParser;
import java.util.Objects;
import java.util.Set;
import com.essbase.api.datasource.IEssMaxlResultSet;
import com.brinera.planning.sql.HspAnnouncement;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspJobStatusComparator;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.representations.HspRestPUPromotionPathNode;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;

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
	private HashMap<Integer, String> puhStateMap = new HashMap<Integer, String>();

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

	
	/**
	 * We should always call LogOff when navigating to any page besides the
	 * splashPage.jsp or the LoginPage. cleanup of the session should be done
	 * here.
	 */
	@Override
	public synchronized void LogOff()
	{
	    // If loads were begun without a matching endLoad, end them first,
	    // then save MRU members, cancel form editing and disconnect the session
            List<HspMbrError> mbrErrs = null;// not used further
            // Every step runs inside one try block, and any exception ends the method without
            // being rethrown. Steps after the one that failed do not run, so some fields can keep
            // their values.
            try
            {
                if (hspJS != null)
                {
                    // Pending loads are ended first, while the session and accessors are still
                    // live. MRU saving, form cancelling and disconnecting follow while hspJS is
                    // still set.
                    if (beginLoadCallCount > 0)
                    {
                        mbrErrs = endLoad();
                    }
                    saveMRUMembers(MRUMembers);
                    cancelFormEditing();
                    disconnectHBRSession();
                    releaseAppInstance();

                    // The bean's session property is removed while the session is still logged on.
                    // hspJS.logoff comes after it.
                    hspJS.removeSessionProperty("PLANNING_BEAN", sessionId);

                    hspJS.logoff(sessionId);

                    // Once hspJS is null, a second LogOff skips every server-side step and only
                    // clears the fields below.
                    hspJS = null;
                    hspPMDB = null;
                    hspFMDB = null;
                    hspDEDB = null;
                    hspSecDB = null;
                    hspFormFolderDB = null;
                    hspCalcMgrFolderDB = null;
                    hspAliasDB = null;
                    hspHALDB = null;
                    hspCalDB = null;
                    hspCalcMgrDB = null;
                    hspCurDB = null;
                    hspAuditDB = null;
                    hspTLDB = null;
                    hspMenuDB = null;
                    hspJobStatusDB = null;
                    hspOLUStatusDB = null;
                    hspHealthCheckDB = null;
                }
                // These fields are cleared even when hspJS was already null, so a bean that never
                // connected still ends in the logged-off state.
                username = null;
                currentApplication = null;
                currentScenario = null;
                currentVersion = null;
                currentEntity = null;
                currentForm = null;
                currentPage = null;

                dataGridCache = null;
                InformationText = null;
                InformationImage = null;

                entityTree = null;

                bValidLogin = false;
                MRUMembers = null;
                curUserPrefs = null;// cached user preferences are cleared on logoff
                
                // The maps are dropped rather than emptied, so after logoff they are null.
                dataLoadSettingsMap = null;
                pmFlatViewFilterMap = null;
                pmFlatViewSort = null;
                jobStatusPageViewSort = null;
            }
            catch (Exception e)
            {
            }

	}

	/**
	 * This method should be called to test if we have a valid login
	 * 
	 * @param none
	 */
	@Override
	public synchronized boolean IsValid()
	{
		// bValidLogin is tested first, so after a completed LogOff (flag false, hspJS null) verify
		// is never called.
		return bValidLogin && hspJS.verify(sessionId);
	}

	/**
	 * This method should be called to get the username
	 * 
	 * @param none
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * This method should be called after login to set the username
	 * 
	 * @param String
	 */
	public void setUsername(String sUsername)
	{
		username = sUsername;
	}
        
        /**
	 *  This method should be called to get the user mode pref
         *  normally stored in memory for quickest retrieval (only retrieved once)
	 * 
	 */
	public int getUserMode()
	{
            // 255 marks "not loaded yet". The mode is read from preferences only on the first
            // call, then served from memory.
            if (userMode == 255)
            {
                HspPrefs prefs = hspPrefDB.getPrefs(getUserID(), sessionId);
                if (prefs != null)
                {
                    userMode = prefs.getMRUUserMode();
                }
                // if cannot load, use advanced
                else
                {
                    // The fallback is stored too, so a failed preference read is not retried on
                    // later calls.
                    userMode = 1;
                }
            }
            return userMode;
	}

        /**
         * Return true if user preferences and system default preferences
         * specify the data entry pages should be in classic mode (no AJAX).
         *
         * @return  boolean indicating whether data entry pages are in classic mode
         */
        public boolean isDataEntryInClassicMode()
        {
            boolean inClassicMode = false;
            HspPrefs prefs = getPreferences(true);
            if (prefs != null)
            {
                // A getUseAjaxMode value of 0 means classic mode. With no preferences the result
                // is false, meaning AJAX mode.
                inClassicMode = prefs.getUseAjaxMode() == 0;
            }
            return inClassicMode;
        }

        /**
         *  Saves the new mode in memory.
         *  @param newMode the user mode to set
	 * 
	 */
	public void setUserMode(int newMode) throws Exception
	{
            // save to member var for quick access
            userMode = newMode;
	}

	/**
	 * This method should be called to get the omit xml declaration flag
	 * 
	 */
	public boolean isOmitXMLDeclaration()
	{
		return omitXMLDeclaration;
	}

	/**
	 * This method should be called to set the omit xml declaration flag
	 * 
	 */
	public void setOmitXMLDeclaration(boolean omitXMLDeclaration)
	{
		this.omitXMLDeclaration = omitXMLDeclaration;
	}

        /**
         * Load the initial MRU screen properties and store them in Session.
         * Based on the option value, load the MRU or Task List (if a previous
         * entry exists)
         * @param session
         */
	public void loadMRUScreenProps(HttpSession session) throws Exception
	{
		HspPrefs prefs = hspPrefDB.getPrefs(getUserID(), sessionId);
                boolean defaultEnableMRUScreen = false;
                HspPrefs defaultPrefs = getDefaultPreferences();
		if (prefs != null)
		{
                    // use the system default when the user preference defers to it
		    defaultEnableMRUScreen = (prefs.isMruScreenDefaultSet() ?
                                defaultPrefs.enableMruScreen() :
                                prefs.enableMruScreen());
		}
		// With no user preferences nothing is put in the session, but setUserMode2 below still
		// runs.
		if ((prefs != null) && (prefs.enableMruScreen() || defaultEnableMRUScreen))
		{
			String mruScreenProps = prefs.getMRUScreenProps();
                        // Mode 0 restores the saved task list and task. Any other mode restores
                        // the saved main frame content.
                        if (getUserMode() == 0)
			{
				// 255 is passed to getIntegerFromString as the fallback value for both ids.
				int taskListId = HspCSM.getIntegerFromString(
						HspCSM.getParameter(mruScreenProps, "TaskList"),
						255);
				int taskId = HspCSM.getIntegerFromString(
						HspCSM.getParameter(mruScreenProps, "Task"),
						255);
				HspTaskList thisTaskList = getTaskList(taskListId);
				if (thisTaskList != null)
				{
					// Session keys end with the current application name, so each application
					// keeps its own saved task list and task.
					session.setAttribute("SESSION_TASK_LIST."
							+ currentApplication, thisTaskList);
					HspTask thisTask = getTask(taskListId, taskId);
					// The task is stored only when its task list was found.
					if (thisTask != null)
					{
						session.setAttribute("SESSION_TASK."
								+ currentApplication, thisTask);
					}
				}
				else
				{
                                    // no saved task list: switch the user to advanced mode
                                    try
                                    {
                                        setUserMode(1);
                                    }
                                    catch (Exception e)
                                    {
                                        // setUserMode as shown never throws. This wraps its
                                        // checked exception so the branch cannot fail with a
                                        // checked error.
                                        throw new RuntimeException("Error while trying to set user mode to Advanced mode");
                                    }
				}
			}
			else
			{
				if (mruScreenProps != null)
				{
					session.setAttribute(
							"MAIN_FRAME_CONTENT."
									+ currentApplication, mruScreenProps);
				}
			}
		}
                // This always runs and passes the mode after any switch above. For example, if
                // mode 0 had no saved task list, 1 is passed.
                setUserMode2(getUserMode());
	}

	// used to determine if we want to send straight JScript(no XSL
	// transformation)
	public void setJScript(boolean bJScript)
	{
		jscript = bJScript;
	}

	public boolean getJScript()
	{
		return jscript;
	}

	public int getBrowserType()
	{
		return browserType;
	}

	// gives the current browser type based on an http user agent as a String.
	public int getBrowserType(String agent)
	{
		return HspUtils.getBrowserType(agent);
	}

	// browser type is assigned based on the User-Agent HTTP request header
	public void setBrowserType(int browserType)
	{
		this.browserType = browserType;
	}

	public boolean isNetscape()
	{
		return browserType == 4
				|| browserType == 5;
	}

	/**
	 * This method should be called after login to set the application
	 * 
	 * @param String
	 */
	public void setCurrentApplication(String sApplication)
	{
		currentApplication = sApplication;
	}

	public String getCurrentApplication()
	{
		return currentApplication;
	}

	/**
	 * This method should be called to get the currently connected clusters
	 * name.
	 * 
	 * @param none
	 */
	public String getCurrentCluster()
	{
		// Returns null before login or after logoff without touching hspJS.
		if (bValidLogin)
		{
			return hspJS.getCurrentClusterName();
		}
		else
		{
			return null;
		}
	}

	/**
	 * This method should be called to get the currently connected clusters
	 * name without connecting to OLU server to retrieve the name
	 * 
	 * @param none
	 */
	public String getCluster()
	{
		if (bValidLogin)
		{
			return hspJS.getClusterName();
		}
		else
		{
			return null;
		}
	}

	public void setCurrentScenario(String sScenario)
	{
		currentScenario = sScenario;
	}

	public String getCurrentScenario()
	{
		return currentScenario;
	}

	// OLAP version
	public void setCurrentVersion(String sVersion)
	{
		currentVersion = sVersion;
	}

	public String getCurrentVersion()
	{
		return currentVersion;
	}

	// OLAP org unit
	public void setCurrentEntity(String sEntity)
	{
		currentEntity = sEntity;
	}

	public String getCurrentEntity()
	{
		return currentEntity;
	}

	// active form
	public void setCurrentForm(String sForm)
	{
		currentForm = sForm;
	}

	public String getCurrentForm()
	{
		return currentForm;
	}

	// active page
	public void setCurrentPage(String sPage)
	{
		currentPage = sPage;
	}

	public String getCurrentPage()
	{
		return currentPage;
	}

        /**
	 * This method should be called to get a list of domains
	 * 
	 * @param none
	 */
	@Override
	public String[] getDomains() throws Exception
	{
		// Always null. The list of domains is not provided by this bean.
		return null;
	}

	/**
	 * This method should be called to get a list of applications
	 * 
	 * @param none
	 */
	@Override
	public String[] getApplications()
	{
		return vectorToStrings(hspJSHome.getApplications());
	}

        /**
         * This method returns all the applications.
         *
         * @return      applications
         */
        public String[] getAllApplications()
        {
            return vectorToStrings(hspJSHome.getAllApplications());
        }
        
        /**
	 * This method should be called to get an Object by id
	 * 
	 * @param int
	 */
	@Override
	public HspObject getObject(int objectId)
	{
		// Object lookups go through the audit accessor using this bean's session id.
		return hspAuditDB.getObject(objectId, sessionId);
	}
        
	public HspObject getObjectbyType(String objectName, int objectType)
	{
		return hspAuditDB.getObjectbyType(objectName, objectType, sessionId);
	}

	/**
	 * This method should be called to get an Object name by passing the object
	 * ID.
	 * 
	 * @param int
	 */
	@Override
	public String getObjectName(int objectId)
	{
		HspObject obj = getObject(objectId);
		String objName = null;
		if (obj != null)
			objName = obj.getName();
		return objName;
	}
        

	/**
	 * This method should be called to get an Object by its name
	 * 
	 * @param objectName
	 */
	public HspObject getObject(String objectName)
	{
		return hspAuditDB.getObject(objectName, sessionId);
	}
        
	/**
	 * This method should be called to get an Object ID by its name
	 * 
	 * @param objectName
	 */
     public int getObjectId(String objectName){
         HspObject obj = getObject(objectName);
         if (null != obj){
             return obj.getId();
         } else {
            // Returns 0 when no object has that name.
            return 0;
         }
     }

	/**
	 * This method should be called to get an array of the forms
	 * 
	 * @param none
	 */
	public HspForm[] getForms()
	{
		Vector<HspForm> forms = hspFMDB.getForms(sessionId);

		// A null result from the DB is returned as null, not as an empty array.
		if (forms == null)
		{
			return null;
		}

		// convert Vector to array
		return (HspForm[]) HspUtils.vectorToArray(forms);
	}

	/** @return Vector<HspObject> */
	public Vector<? extends HspObject> getForms(boolean includeCompositeForms)
	{
		Vector<? extends HspObject> basicForms = hspFMDB.getForms(sessionId);
		if (basicForms == null)
		{
			return null;
		}
		// Composite forms are fetched only on request, otherwise null is combined in. Basic forms
		// are passed first.
		Vector<HspCompositeForm> compositeForms = includeCompositeForms ? hspFMDB
				.getCompositeForms(sessionId) : null;
		Vector<? extends HspObject> allForms = HspUtils.combineVectors(basicForms, compositeForms);
		return allForms;
	}

	/**
	 * This method should be called to get an array of the composite forms
	 * 
	 * @param none
	 */
	public HspCompositeForm[] getCompositeForms()
	{
		Vector<HspCompositeForm> forms = hspFMDB.getCompositeForms(sessionId);

		if (forms == null)
		{
			return null;
		}

		// convert Vector to array
		return (HspCompositeForm[]) HspUtils.vectorToArray(forms);
	}

	/**
	 * This method should be called to get a Vector of the forms
	 * 
	 * @return Vector<HspForm>
	 */
	public Vector<HspForm> getFormsAsObjects()
	{
		Vector<HspForm> forms = hspFMDB.getForms(sessionId);
		return forms;
	}


	public Vector<HspObject> getFormsForFolder(int folderId,
			boolean includeCompositeForms, boolean removeHiddenForms)
	{
		// The flag passed is the inverse of isAdHocUser().
		Vector<HspObject> forms = hspFMDB.getFormsForFolder(folderId,
				includeCompositeForms, removeHiddenForms, !isAdHocUser(),
				sessionId);
		return forms;
	}

	public Vector<HspCompositeForm> getCompositeFormsForFolder(int folderId)
	{
		Vector<HspCompositeForm> forms = hspFMDB.getCompositeFormsForFolder(
				folderId, sessionId);
		return forms;
	}

	public int getFolderForForm(String formName)
	{
		// Plain forms are checked before composite forms, so a name used by both gives the plain
		// form's folder. -1 means no form of either kind has this name.
		HspForm form = getForm(formName);
		if (form != null)
		{
			return form.getParentId();
		}
		HspCompositeForm cForm = getCompositeForm(formName);
		if (cForm != null)
		{
			return cForm.getParentId();
		}
		return -1;
	}

	public String getFolderNameForForm(String formName)
	{
		// Same lookup order as getFolderForForm. Null when no form matches or the folder is not
		// found.
		HspForm form = getForm(formName);
		if (form != null)
		{
			return getFolderName(form.getParentId());
		}
		HspCompositeForm cForm = getCompositeForm(formName);
		if (cForm != null)
		{
			return getFolderName(cForm.getParentId());
		}
		return null;
	}

	public String getFolderName(int folderId)
	{
		HspFormFolder folder = getFormFolder(folderId);
		if (folder != null)
		{
			return folder.getName();
		}
		return null;
	}

	/**
	 * This method should be called to get the name of a form by its FormID
	 * 
	 * @param nFormID
	 */
	public String getFormName(int nFormID)
	{
		return hspFMDB.getFormName(nFormID, sessionId);
	}

    public String getPreviousFormName(){ return previousFormName;}
    
	public void setPreviousFormName(String newPrev)
	{
		previousFormName = newPrev;
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspFormCell
	 * 
	 * @param cell
	 */
	public String getAlias(HspFormCell cell)
	{
		// -1 makes the alias table come from the user or system preferences.
		return getAlias(cell, -1);
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspFormCell
	 * 
	 * @param cell
	 * @param aliasTable alias table id overriding the user/system preference, -1 for none
	 */
	public String getAlias(HspFormCell cell, int aliasTable)
	{
		String result = null;
		if (cell != null)
		{
			HspMember member = getDimMember(cell.getDimId(), cell.getMbrId());
			if (member != null)
				result = getAlias(member, aliasTable);
		}
		return result;
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspWebCell
	 * 
	 * @param cell
	 */
	public String getAlias(HspWebCell cell)
	{
		return getAlias(cell, -1);
	}

	/**
	 * This method should be called to get the alias name of a parameter
	 * HspWebCell
	 * 
	 * @param cell
	 * @param aliasTableId alias table id overriding the user/system preference, -1 for none
	 */
	public String getAlias(HspWebCell cell, int aliasTableId)
	{
		String result = null;
		if (cell != null)
		{
			HspMember member = getDimMember(cell.dimId, cell.mbrId);
			if (member != null)
				result = getAlias(member, aliasTableId);
		}
		return result;
	}

	/**
	 * This method should be called to get the member id of a Member when alias
	 * name is known.
	 * 
	 * @param memName
	 *            is the alias name; gives up if no alias table
	 */
	public int getMemberIdByAlias(String memName)
	{
		// 14 is used only when no preferences are available.
		int aliasTableId = 14;
		HspPrefs prefs = getPreferencesOrDefault();
		if (prefs != null)
		{
			aliasTableId = prefs.getAliastblId();
		}
		int memId = 0;
		// Alias table id 0 skips the lookup, so 0 is returned for "no alias table" as well as for
		// "not found".
		if (aliasTableId != 0)
		{
			memId = hspAliasDB.getMemberId(aliasTableId, memName);
		}
		return memId;
	}

	/**
	 * This method should be called to get the alias of a member, given the
	 * dimid,memid
	 * 
	 * @param member
	 */
	public String getAlias(HspMember member)
	{
		return getAlias(member, -1);
	}

	/**
	 * This method should be called to get the alias of a member, given the
	 * dimid,memid, use a specific alias table
	 * 
	 * @param member used in selecting alias
	 * @param aliasTableId alias table id overriding the user/system preference, -1 for none
	 * @return String (alias)
     */
	public String getAlias(HspMember member, int aliasTableId)
        {
		String aliasValue = null;
                // Only -1 is replaced by the preference. If no preferences exist, -1 itself is
                // passed to the alias lookup.
                if (aliasTableId == -1)
                {
                    HspPrefs prefs = getPreferencesOrDefault();
                    if (prefs != null)
                    {
                            aliasTableId = prefs.getAliastblId();
                    }
                }
                HspAlias alias = hspAliasDB.getAlias(aliasTableId, member);
                if (alias != null)
                {
                    aliasValue = alias.getName();
                }

		return aliasValue;
	}

	/**
	 * This method should be called to find out if a dimension has members
	 * marked for delete.
	 * 
	 * @param nId
	 *            is the dimension id
	 */
	public boolean logicDltdMembersExist(int nId)
	{
		Vector<HspMember> v = getMarkedForDeleteMembers(nId);
		// Both a null and an empty result mean no members are marked for delete.
		return (v != null && v.size() != 0);
	}

	/**
	 * This method should be called to get a list of Alias Tables
	 * 
	 * @return Vector<HspAliasTable>
	 */
	public Vector<HspAliasTable> getAliasTables()
	{
		return hspAliasDB.getAliasTables(sessionId);
	}

	/**
	 * Support clearing an alias table
	 * 
	 * @param aliasTableId
	 */
	public void clearAliasTable(int aliasTableId) throws Exception
	{
		// The id is resolved to the table object, and the result is passed on whether or not a
		// table was found.
		HspAliasTable aliasTable = hspAliasDB.getAliasTable(aliasTableId);
		clearAliasTable(aliasTable);
	}

	/**
	 * Support clearing an alias table
	 * 
	 * @param aliasTable
	 */
	public void clearAliasTable(HspAliasTable aliasTable) throws Exception
	{

		hspAliasDB.clearAliasTable(aliasTable, sessionId);
	}

	/**
	 * Support copying an alias table's aliases to another alias table
	 * 
	 * @param sourceAliasTableId
	 *            - id of the source alias table
	 * @param destAliasTableId
	 * @throws java.lang.Exception
	 */
	public void copyAliasTable(int sourceAliasTableId, int destAliasTableId)
			throws Exception
	{
		HspAliasTable sourceAliasTable = hspAliasDB
				.getAliasTable(sourceAliasTableId);
		// Both ids are resolved before copying. Source and destination are passed in that order.
		HspAliasTable destAliasTable = hspAliasDB
				.getAliasTable(destAliasTableId);
		copyAliasTable(sourceAliasTable, destAliasTable);
	}

	/**
	 * Support copying an alias table's aliases to another alias table
	 * 
	 * @param sourceAliasTable
	 *            - HspAliasTable
	 * @param destAliasTable
	 * @throws java.lang.Exception
	 */
	public void copyAliasTable(HspAliasTable sourceAliasTable,
			HspAliasTable destAliasTable) throws Exception
	{
		hspAliasDB.copyAliasTable(sourceAliasTable, destAliasTable, sessionId);
	}

	/**
	 * This method should be called to get a form's Row Label from it's id.
	 * 
	 * @param int
	 *            formID
	 */
	public String getFormRowLabel(int formId)
	{
		String rowLabel = null;

		rowLabel = hspFMDB.getFormRowLabel(formId, sessionId);

		if (rowLabel != null)
		{
			return rowLabel;
		}

		return null;
	}

	/**
	 * This method should be called to get a form's specific instructions from
	 * it's id.
	 * 
	 * @param int
	 *            formID
	 */
	public String getFormInstructions(int formId)
	{
		String sInstructions = null;
		HspAnnotation note = null;

		note = getFormInstructionsA(formId); // get form instructions
		if (note != null)
		{
			sInstructions = note.getContents();
			// Empty contents are turned into null, so callers only need to test for null.
			if (sInstructions != null && sInstructions.length() == 0)
			{
				sInstructions = null;
			}
		}
		return sInstructions;
	}

	/**
	 * This method should be called to get a form's specific instructions
	 * annotation from it's id.
	 * 
	 * @param int
	 *            formID
	 */
	public HspAnnotation getFormInstructionsA(int formId)
	{
		Vector<HspAnnotation> vInstructions = null;

		vInstructions = hspPMDB.getAnnotations(formId, sessionId); // get form
																	// instructions
		if ((vInstructions != null) && (vInstructions.size() > 0))
		{
			// Only the first annotation is used as the form instructions.
			return vInstructions.elementAt(0);
		}
		return null;
	}

	public boolean isCompositeIdentity(String webGridIdentity)
	{
		Object o = dataGridCache.getCachedGrid(webGridIdentity);
		if (o != null)
		{
			// This is an exact class match, so an instance of a subclass of HspCompositeGrid gives
			// false.
			if (o.getClass() == HspCompositeGrid.class)
			{
				return true;
			}
		}
		return false;
	}

	public HspCompositeGrid getCompositeGrid(String formName, String page,
			String webGridIdentity, boolean ignoreFormWarning) throws Exception
	{
		return getCompositeGrid(formName, page, null, webGridIdentity,
				ignoreFormWarning);
	}

	public void cacheCompositeGrid(HspCompositeGrid compositeGrid)
	{
		dataGridCache.cacheComposite(compositeGrid);
	}

	public HspCompositeGrid getCompositeGrid(String formName, String page,
			Vector<String> componentPages, String webGridIdentity,
			boolean ignoreFormWarning) throws Exception
	{
		// OLAP statistics are reset only when finer logging is on.
		if (logger.isLogFinerEnabled())
		{
			// resetting olapStat.				
			hspFMDB.resetOlapStat();
		}
		
		// A cached composite grid for this identity is reused. The DB is read only on a cache
		// miss.
		HspCompositeGrid compositeGrid = getCompositeGrid(webGridIdentity);		
		// check to see if we have a set of data grids cached
		if (compositeGrid == null)
		{			
			compositeGrid = hspFMDB.getCompositeGrid(formName, page, sessionId);
			if (compositeGrid != null)
			{
				// The working MRU members are recorded before the components load.
				compositeGrid.setOriginalMRU(getWorkingMRUMembers());
				compositeGrid.loadComponents(page, componentPages,
						ignoreFormWarning, this);
				// cache the composite grid and its data grids
				dataGridCache.cacheComposite(compositeGrid);
			}			
		}		

		// iterate through component grids to validate them and reload them if
		// needed
		boolean anyReloaded = false;
		// Only invalid, non-empty components are reloaded. Valid or empty ones keep their cached
		// grid.
		for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++)
		{
			HspWebGrid componentGrid = compositeGrid.getDataGrid(c);
			// reload only invalid, non-empty component grids
			if (componentGrid != null && !componentGrid.isValid
					&& !componentGrid.isEmpty)
			{
				// componentPages, when given, must have an entry at each component index c.
				String componentPage = combinePages(componentGrid, page,
						componentPages != null ? componentPages.elementAt(c)
								: null);
				// delayMRUUpdate is true because the MRU is updated below
				componentGrid = getDataGrid(componentGrid.FormName,
						componentPage, componentGrid.getIdentity(), true, true);
				// The reloaded grid replaces slot c in the composite.
				compositeGrid.updateDataGrid(c, componentGrid);
				anyReloaded = true;
			}
		}
		// The MRU is updated once for the whole composite, and only if at least one component was
		// reloaded.
		if (anyReloaded)
		{
			updateMRUMembers(compositeGrid);
		}
		return compositeGrid;
	}

	public void reloadCompositeGrid(HspCompositeGrid sourceCompositeGrid,
			boolean forceReload) throws Exception
	{
		if (sourceCompositeGrid != null)
		{
			// forceReload reloads every component. Otherwise components are loaded from the
			// identities cached for this composite. A null composite does nothing.
			if (forceReload)
			{
				sourceCompositeGrid.reloadComponents(this);
			}
			else
			{
				Vector componentIdentities = dataGridCache
						.getComponentIdentities(sourceCompositeGrid
								.getIdentity());
				sourceCompositeGrid.loadComponents(componentIdentities, this);
			}
		}
	}

	private String combinePages(HspWebGrid grid, String page,
			String componentPage)
	{
		// The component page wins over the shared page. For example, component "P2" with page "P1"
		// gives "P2". With both null the result is null.
		if (componentPage != null)
		{
			return componentPage;
		}
		if (page != null)
		{
			return page;
		}
		return null;
	}

	public HspCompositeGrid getCompositeGrid(String webGridIdentity)
	{
		// Returns null when nothing is cached under this identity.
		HspCompositeGrid compositeGrid = (HspCompositeGrid) dataGridCache
				.getCachedGrid(webGridIdentity);		
		return compositeGrid;
	}

	public HspCompositeGrid getCompositeGrid(HspWebGrid webGrid)
	{
		// Wraps a single web grid in a new composite and caches it.
		HspCompositeGrid compositeGrid = new HspCompositeGrid(webGrid);
		if (compositeGrid != null)
		{
			dataGridCache.cacheComposite(compositeGrid);
		}
		return compositeGrid;
	}
	
	/**
	 * This method should be called to get the HspWebGrids from the specified
	 * formid/page combination
	 * 
	 * @param formId
	 * @param sPage
	 */
	public HspWebGrid getDataGrid(int formId, String sPage,
			String webGridIdentity, boolean ignoreFormWarning,
			boolean delayMRUUpdate) throws Exception
	{
		// The form id is resolved to its name, then the call continues as a name lookup.
		return getDataGrid(getFormName(formId), sPage, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate);
	}

	/**
	 * This method should be called to get the HspWebGrids from the specified
	 * form/page combination
	 * 
	 * @param sForm
	 * @param sPage
	 */
	public HspWebGrid getDataGrid(String sForm, String sPage,
			String webGridIdentity, boolean ignoreFormWarning,
			boolean delayMRUUpdate) throws Exception
	{
		// Row and column user variables are not expanded on this path.
		return getDataGrid(sForm, sPage, false, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate);
	}

	public HspWebGrid getDataGrid(String sForm, String sPage,
			boolean expandRowColUserVars, String webGridIdentity,
			boolean ignoreFormWarning, boolean delayMRUUpdate) throws Exception
	{
		// forceReload defaults to false here.
		return getDataGrid(sForm, sPage, expandRowColUserVars, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate, false);
	}

	public HspWebGrid getDataGrid(String sForm, String sPage,
			String webGridIdentity, boolean ignoreFormWarning,
			boolean delayMRUUpdate, boolean forceReload) throws Exception
	{
		// Same as the name-based overload, with forceReload passed through and no user variable
		// expansion.
		return getDataGrid(sForm, sPage, false, webGridIdentity,
				ignoreFormWarning, delayMRUUpdate, forceReload);
	}

    /**
     * <p>This method retrieves a data grid using various options.</p>
     * @param sForm The name of a form
     * @param sPage The name of a page
     * @param expandRowColUserVars Whether row and column user variables
     * are expanded when the form grid is built.
     * @param webGridIdentity The identity of the grid in the cache.
     * @param ignoreFormWarning Whether to ignore form warnings.
     * @param delayMRUUpdate If set to <TT>false</TT>, then the MRU
     * list for the user is also updated. If set to <TT>true</TT>, the
     * caller must update it explicitly.
     * @param forceReload Set to <TT>true</TT> to skip the cached grid.
     * @throws Exception If the form could not be loaded.
     * @return The {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object for the form and page.
     */
    public HspWebGrid getDataGrid
    (
        String sForm, 
        String sPage,
        boolean expandRowColUserVars,
        String webGridIdentity,
        boolean ignoreFormWarning,
        boolean delayMRUUpdate,
        boolean forceReload
    )
        throws Exception
    {
        HspWebGrid oldDataGrid = null;
        HspWebGrid dataGrid = null;
        HspFormGrid formGrid = null;
        
        // With forceReload set, no cached grid is consulted. So no old grid's properties are
        // carried over, and a new empty form grid is always built.
        if (forceReload == false)
        {
            // See if we have a cached version
            dataGrid = getDataGrid(webGridIdentity);
            
            if (dataGrid != null)
            {
                formGrid = dataGrid.formGrid;
            }
        }
        
        // Can we save a round-trip?
        if ((dataGrid != null) && 
                    (dataGrid.isValid) &&
                    ((dataGrid.FormName == null) || (dataGrid.FormName.equals(sForm))) &&
                    ((
                      (sPage == null) && (dataGrid.PageName == null)) ||
                        ((dataGrid.PageName != null) && (dataGrid.PageName.equals(sPage)))
                    ) )
        {
            // We can use the existing one
            return dataGrid;
        }

        // If there was an old grid, keep it
        if ((dataGrid != null) && (dataGrid.hasGrid())) 
        {
            // Its properties are copied onto the new one
            oldDataGrid = dataGrid;
        }
        
        try
        {
            // Build a new form grid unless the cached one belongs to this form and
            // is not a suppressed grid without a query builder
            if ((formGrid == null) ||
                (formGrid.getFormName() == null) ||
                (formGrid.getFormName().equals(sForm) == false) ||
                ((formGrid.isSuppressed()) && (formGrid.getQueryBuilder() == null)))
            {
                // Create a blank form grid
                if ((dataGrid != null) && (dataGrid.isAdHoc))
                {
                    // A cached ad hoc grid is rebuilt from its own form object rather than from
                    // the requested form name.
                    formGrid = hspFMDB.getEmptyFormGrid(expandRowColUserVars, 
                                                        dataGrid.form, 
                                                        sessionId);
                }
                else
                {
                    formGrid = hspFMDB.getEmptyFormGrid(expandRowColUserVars, 
                                                        sForm, 
                                                        sessionId);
                }
            }

            // The page string may be updated from the MRU members
            sPage = updatePageFromMRUMembers(sPage, formGrid, expandRowColUserVars);

            // Load the page
            try
            {
                // The calc on load runs on the form grid before the page data is loaded into it.
                runCalcOnLoad(formGrid, sPage);

                hspFMDB.loadPage(formGrid, sPage, sessionId);
            }
            catch(InvalidFormException e)
            {
                // A failed Essbase operation is reported with a form load message
                logger.finer(e);
    
                String sMsg = e.getMessage();
                // Only this exact message becomes the generic form load message. Any other
                // InvalidFormException is rethrown as is, and both then pass through the outer
                // catch below.
                if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED") == true))
                {
                    throw new Exception(HspMsgs.MSG_FORM_LOAD);
                }
                else
                {
                    throw e;
                }
            }

            // When this is delayed, the caller is responsible for updating the MRU members of the
            // form grid.
            if (delayMRUUpdate == false)
            {
                updateMRUMembers(formGrid);
            }

            // Let the form manager return the grid values.
            if (formGrid != null)
            {
                dataGrid = hspFMDB.getWebGrid(formGrid, ignoreFormWarning, isAdfUIFlow(), sessionId);
            }
            else
            {
                dataGrid = null;
            }

            if (dataGrid != null)
            {
                // Mark it as good
                dataGrid.isValid = true;
                dataGrid.expandRowColUserVars = expandRowColUserVars;
                // The loaded page string is recorded only when user variables were expanded.
                if (expandRowColUserVars == true) 
                {
                    dataGrid.loadedPageString = sPage;
                }

                // Push in some stuff from the prior grid, if there is one
                if (oldDataGrid != null)
                {
                    // Properties of the previous grid are applied last, after the new grid has
                    // been marked valid. A previous grid that had no grid data was not kept.
                    dataGrid.setProperties(oldDataGrid);
                }
            }

            // With no identity, the new grid is not cached, and the next lookup will not find it.
            if (webGridIdentity != null)
            {
                // Now make sure the cache knows
                dataGridCache.updateCachedGrid(webGridIdentity, dataGrid);
            }
        }
        catch (com.brinera.planning.FormWarningException fwe)
        {
              // Form warnings pass straight through, without the personal error message the other
              // exceptions produce.
              throw fwe;
        }
        catch (Exception e)
        {
            dataGrid = null;
            formGrid = null;

            // Every other failure is reported to the user and then rethrown unchanged.
            displayPersonalErrMsg(
                "Exception thrown during HyperionPlanningBean.getDataGrid(): " + e.getMessage());

            throw e;
        }
        
        return dataGrid;
        
    }

    /**
     * This method is used to retrieve an empty grid for the form
     * specified.
     * @param formId The ID of the form
     * @return The {@link com.brinera.planning.olap.HspWebGrid
     * HspWebGrid} object for the form, with its <TT>isEmpty</TT>
     * property set to <TT>true</TT>, or <TT>null</TT> if it could
     * not be created.
     */
    public HspWebGrid getEmptyGrid
    (
        int formId
    )
    {
        HspWebGrid dataGrid = null;

        try
        {
            // Create an empty form grid
            HspFormGrid formGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);

            // Now get the grid
            if (formGrid != null)
            {
                dataGrid = hspFMDB.getWebGrid(formGrid, true, sessionId);
            }
        }
        catch (NotEnoughAccessException naee)
        {
            // Lack of access propagates to the caller. Every other failure is logged and yields a
            // null result.
            throw naee;
        }
        catch (Exception e)
        {
            logger.finer(e);

            dataGrid = null;
        }
        
        // Mark the grid as empty
        if (dataGrid != null)
        {
            dataGrid.isEmpty = true;
        }

        return dataGrid;
    }

    /**
     * This method stores a grid in the grid cache under the given identity.
     * @param compositeGrid The composite grid object.
     * @param webGridIdentity The identity of the grid in the cache
     * @param newWebGrid The {@link com.brinera.planning.olap.HspWebGrid
     * HspWebGrid} object to cache.
     */
    public void updateCachedGrid
    (
        HspCompositeGrid compositeGrid,
        String webGridIdentity,
        HspWebGrid newWebGrid
    )
    {
        dataGridCache.updateCachedGrid(webGridIdentity, newWebGrid);
    }

    /**
     * This method retrieves a new grid generated from a source grid
     * and a form definition.
     * @param sourceWebGrid An existing
     * {@link com.brinera.planning.olap.HspWebGrid HspWebGrid} object
     * @param formDef A form definition
     * @return The new {@link com.brinera.planning.olap.HspWebGrid
     * HspWebGrid} object, or the source grid if it could not be generated.
     */
    public HspWebGrid generateDataGrid
    (
        HspWebGrid sourceWebGrid,
        HspFormDef formDef
    ) 
    {
        HspWebGrid grid = null;
        
        // Any failure here ends in the catch below and returns the source grid untouched. That
        // includes a null form grid, which leaves grid null so the next assignment fails.
        try
        {
            // Create the form grid
            HspFormGrid formGrid = 
                hspFMDB.generateDataGrid(sourceWebGrid, formDef, sessionId);
    
            // Now get the grid
            if (formGrid != null)
            {
                // The page comes from the source grid, adjusted by the user's MRU members.
                grid =
                    getDataGrid(
                                formGrid, 
                                updatePageFromMRUMembers
                                (
                                  sourceWebGrid.PageName, 
                                  formGrid), 
                                true, true);
            }

            grid.formDef = formDef;
        }
        catch (Exception e)
        {
            logger.finer(e);

            // Just return the original grid untouched
            grid = sourceWebGrid;
        }
        
        return grid;
    }

    /**
     * The sequence number for the next ad hoc session object.
     */
    private Integer adHocSessionCounter = 1;

    /**
     * This method will create a new ad hoc session for the
     * given plan type.
     * @param planType The plan type of the cube that ad hoc
     * analysis will be performed on.
     * @return The {@link com.brinera.planning.olap.HspAdHocSession
     * HspAdHocSession} object.
     * @throws Exception If the grid could not be created.
     * @see com.brinera.planning.olap.HspAdHocSession
     * @see com.brinera.planning.olap.HspAdHocHelper
     */
    public HspAdHocSession createAdHocSession
    (
        int planType
    )
        throws Exception
    {
        // This is where we'll store it
        HspAdHocSession adHoc = null;

        // Create a helper and initialize it
        HspAdHocHelper ah = createAdHocHelper(planType);

        // Get the ad hoc options
        HspFormAdHocOptions adHocOptions = getFormAdHocOptions();

        // Now create the form grid from the helper
        HspFormGrid fg = ah.getFormGrid(adHocOptions);

        // Create the grid
        HspWebGrid wg = null;
        // The composite grid stays null when no form grid or web grid is produced. The session is
        // still created and cached with it.
        HspCompositeGrid cg = null;
        if (fg != null)
        {
            // Enable ad hoc on the override form
            fg.getOverrideForm().setAdhocEnabled(true);

            // Get the grid
            wg = getDataGrid(fg, null, true, true);

            if (wg != null)
            {
                // It is an ad hoc grid
                wg.isAdHoc = true;

                // Get the composite version of the grid
                cg = getCompositeGrid(wg);

                // Use the helper's form definition
                wg.formDef = ah.getFormDef();

                // Start from a new form object
                wg.form = new HspForm();

                wg.suppressedRowMode = 
                    adHocOptions.isSuppressMissingRows();

                wg.suppressedColMode = 
                    adHocOptions.isSuppressMissingCols();
            
                wg.suppressedZeroRowMode = 
                    adHocOptions.isSuppressZeroRows();

                wg.suppressedZeroColMode = 
                    adHocOptions.isSuppressZeroCols();

                wg.setPoundMissing(adHocOptions.getMissingLabelText());
                wg.setNoAccess(adHocOptions.getNoAccessText());

                // Set the precisions
                wg.form.setMinPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMin(),
                    adHocOptions.getPrecisionNonCurrencyMin(),
                    adHocOptions.getPrecisionPercentageMin()
                );
                wg.form.setMaxPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMax(),
                    adHocOptions.getPrecisionNonCurrencyMax(),
                    adHocOptions.getPrecisionPercentageMax()
                );

                // Set the zeros override
                wg.setSubmitZeros(adHocOptions.isSubmitZeros());

                // Apply the member display options
                wg.setMemberDisplayOverride(
                  adHocOptions.getMemberDisplay());
                wg.setIndentOverride(
                  adHocOptions.getEssIndent());
                wg.setAliasTableOverride(
                  adHocOptions.getAliasTableId());

                // Skipped cells are cleared after the display overrides are applied. The
                // source-grid overload does the same only after setting the currency precision.
                wg.unskipAll();

                // Store the final grid settings
                wg.form.setUseCurrencyPrecision(adHocOptions.getUseCurrencyPrecision());

                // We always allow mass allocate and grid spread
                wg.form.setMassAllocateEnabled(true);
                wg.form.setGridSpreadEnabled(true);
                // Every session made by this method has the same fixed object name.
                wg.form.setObjectName("AdHoc Session");

                wg.form.setAdhocEnabled(true);

                // Set the plantype
                wg.form.setPlanType(planType);
            }
        }

        // We can now create the ad hoc session
        adHoc = new HspAdHocSession(adHocSessionCounter++, ah, adHocOptions, cg);

        // A new session has no name, previous name or description yet
        adHoc.setAdHocFormName("");
        // A brand-new session has no previous name to track.
        adHoc.setOldName(null);
        adHoc.setAdHocDescription("");

        // Default folder
        adHoc.setAdHocFolder(9);

        // When we create a new session, it is always dirty
        adHoc.setAdHocChanges(true);

        // Finally, make sure our ad hoc session is cached
        dataGridCache.cacheAdHocSession(adHoc);

        return adHoc;
    }

    /**
     * This method will create a new ad hoc session based on an
     * existing grid.
     * @param sourceGrid A web grid object to get base information from.
     * @return The {@link com.brinera.planning.olap.HspAdHocSession
     * HspAdHocSession} object.
     * @throws Exception If the grid could not be created.
     * @see com.brinera.planning.olap.HspAdHocSession
     * @see com.brinera.planning.olap.HspAdHocHelper
     */
    public HspAdHocSession createAdHocSession
    (
        HspWebGrid sourceGrid
    )
        throws Exception
    {

        HspAdHocSession adHoc = null;

        // Create a helper and initialize it
        HspAdHocHelper ah = createAdHocHelper(sourceGrid);

        // Get the ad hoc options
        HspFormAdHocOptions adHocOptions = getFormAdHocOptions();

        // Now create the form grid from the helper
        HspFormGrid fg = ah.getFormGrid(adHocOptions);

        // Create the grid
        HspWebGrid wg = null;
        // The composite grid stays null when no form grid or web grid is produced, but the session
        // is still created and cached.
        HspCompositeGrid cg = null;
        if (fg != null)
        {
            // Enable ad hoc on the override form
            fg.getOverrideForm().setAdhocEnabled(true);

            // Get the grid
            wg = getDataGrid(fg, sourceGrid.PageName, true, true);

            if (wg != null)
            {
                // It is an ad hoc grid
                wg.isAdHoc = true;

                // Get the composite version of the grid
                cg = getCompositeGrid(wg);

                // Use the helper's form definition and its base form
                wg.formDef = ah.getFormDef();
                // The grid takes the base form of the helper's form definition, so the settings
                // below change that form object.
                wg.form = wg.formDef.getBaseForm();

                // We must allow this
                wg.form.setAdhocEnabled(true);

                // Set the base form and member display settings
                wg.formDef.setBaseForm(wg.form);
                // The member display value is a bit mask: bit 4 turns on aliases and bit 2 turns
                // on names. For example, 6 shows both, 4 shows only aliases, 2 shows only names
                // and 0 shows neither.
                wg.formDef.setShowMemberAliases(
                    (adHocOptions.getMemberDisplay() &
                        4) != 0);
                wg.formDef.setShowMemberNames(
                    (adHocOptions.getMemberDisplay() &
                        2) != 0);

                wg.suppressedRowMode = 
                    adHocOptions.isSuppressMissingRows();

                wg.suppressedColMode = 
                    adHocOptions.isSuppressMissingCols();
            
                wg.suppressedZeroRowMode = 
                    adHocOptions.isSuppressZeroRows();

                wg.suppressedZeroColMode = 
                    adHocOptions.isSuppressZeroCols();

                wg.setPoundMissing(adHocOptions.getMissingLabelText());
                wg.setNoAccess(adHocOptions.getNoAccessText());

                // Set the precisions
                wg.form.setMinPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMin(),
                    adHocOptions.getPrecisionNonCurrencyMin(),
                    adHocOptions.getPrecisionPercentageMin()
                );
                wg.form.setMaxPrecisions
                (
                    adHocOptions.getPrecisionCurrencyMax(),
                    adHocOptions.getPrecisionNonCurrencyMax(),
                    adHocOptions.getPrecisionPercentageMax()
                );

                // Set the zeros override
                wg.setSubmitZeros(adHocOptions.isSubmitZeros());

                // Apply the member display options
                wg.setMemberDisplayOverride(
                  adHocOptions.getMemberDisplay());
                wg.setIndentOverride(
                  adHocOptions.getEssIndent());
                wg.setAliasTableOverride(
                  adHocOptions.getAliasTableId());

                // Store the final grid settings
                wg.form.setUseCurrencyPrecision(adHocOptions.getUseCurrencyPrecision());

                wg.unskipAll();

                // We always allow mass allocate and grid spread
                wg.form.setMassAllocateEnabled(true);
                wg.form.setGridSpreadEnabled(true);
                wg.form.setObjectName("AdHoc Session");
            }
        }

        // We can now create the ad hoc session
        adHoc = new HspAdHocSession(adHocSessionCounter++, ah, adHocOptions, cg);

        // The session takes the source grid's form name
        adHoc.setAdHocFormName(sourceGrid.FormName);
        // Unlike the composite overload, the previous name stays null here even though the form
        // name comes from the source grid.
        adHoc.setOldName(null);
        adHoc.setAdHocDescription("");

        // Default to the parent folder of the source form, if there is one
        int folderId = 9;
        // The folder is 9 unless the source grid has a form, in which case the form's parent ID is
        // used.
        HspForm form = sourceGrid.form;
        if (form != null)
        {
            folderId = form.getParentId();
        }

        adHoc.setAdHocFolder(folderId);

        // When we create a new session, it is always dirty
        adHoc.setAdHocChanges(true);

        // Finally, make sure our ad hoc session is cached
        dataGridCache.cacheAdHocSession(adHoc);

        return adHoc;
    }

    /**
     * This method will create an ad hoc session object from the first
     * component grid of a composite grid that can be used for ad hoc.
     * @param compositeGrid An existing
     * {@link com.brinera.planning.olap.HspCompositeGrid HspCompositeGrid}
     * object
     * @return The {@link com.brinera.planning.olap.HspAdHocSession
     * HspAdHocSession} object.
     * @throws Exception If the session could not be created.
     */
    public HspAdHocSession createAdHocSession
    (
        HspCompositeGrid compositeGrid
    )
        throws Exception
    {
        HspAdHocSession adHoc = null;

        // Use the first component grid that supports ad hoc
        HspWebGrid wg = null;
        // At least one component grid must support ad hoc. Otherwise the grid stays null and the
        // next dereference throws a NullPointerException.
        Vector<HspWebGrid> componentGrids = compositeGrid.getComponentGrids();
        for (int i=0; i<componentGrids.size(); i++)
        {
            // Grids are fetched by index from the composite grid, not read from the vector itself.
            HspWebGrid grid = compositeGrid.getDataGrid(i);
            if ((grid != null) && grid.canUseAdHoc())
            {
                wg = grid;
                break;
            }
        }

        // Make the grid's form the base form of its form definition
        HspFormGrid fg = wg.formGrid;
        HspFormDef formDef = wg.formDef;
        HspForm form = wg.form;
        // The grid's current form becomes the base form of its definition, so edits to the form
        // and to the definition share the same object.
        formDef.setBaseForm(form);
        wg.form = form;

        // Now create a helper for the grid's plan type
        HspAdHocHelper ah = new HspAdHocHelper(hspJS, wg.PlanType, sessionId);

        // Always allow editing
        wg.isAdHoc = true;
        wg.form.setMassAllocateEnabled(true);
        wg.form.setGridSpreadEnabled(true);

        wg.form.setAdhocEnabled(true);

        // Use the ad hoc options stored in the form, if any,
        // and apply them to the grid
        HspFormAdHocOptions adHocOptions = wg.form.getAdHocOptions();
        // Ad hoc options stored in the form take precedence. Only when none are stored are they
        // derived from the grid.
        if (adHocOptions == null)
        {
            // Retrieve the options for the grid
            adHocOptions =
                getFormAdHocOptions(wg);
        }
        wg.applyAdHocOptions(adHocOptions);

        // We can now create the ad hoc session
        adHoc = new HspAdHocSession(adHocSessionCounter++, ah, adHocOptions, compositeGrid);

        // The session keeps the grid's form name and description
        adHoc.setAdHocFormName(wg.FormName);
        // The previous name is the grid's current form name, so the session starts out tied to the
        // existing form.
        adHoc.setOldName(wg.FormName);
        adHoc.setAdHocDescription(wg.form.getDescription());

        // Default to the parent folder of the form, if there is one
        int folderId = 9;
        if (form != null)
        {
            folderId = form.getParentId();
        }
        // Unlike the other overloads, this one does not mark the session as changed.
        adHoc.setAdHocFolder(folderId);

        // Finally, make sure our ad hoc session is cached
        dataGridCache.cacheAdHocSession(adHoc);

        return adHoc;
    }

    /**
     * This method creates the default layout for an ASO cube. It is
     * used by {@link #createAdHocHelper(int) createAdHocHelper()}.
     * <p>The root of dimension 32 goes in the rows and the root of
     * dimension 34 in the columns, if they are used in the plan type.
     * Otherwise the first remaining dimension of the input vector is
     * used instead. All other dimensions go in the page direction.</p>
     * @param planType The plan type the session will use
     * @param ah The {@link com.brinera.planning.olap.HspAdHocHelper HspAdHocHelper}
     * object that will be set up.
     * @param vHspDimensions The base dimensions of the plan type
     * @exception InvalidGridException If there are any
     * errors initializing the object.
     */
        private void createDefaultASOCubeLayout
    (
        int planType,
        HspAdHocHelper ah,
        Vector<HspDimension> vHspDimensions
    )
        throws InvalidGridException
    {
        HspDimension dim;
        HashSet<HspDimension> hsUsedDims = new HashSet<HspDimension>();
        Iterator i;
        
        dim = hspDEDB.getDimRoot(HspConstants.kDimensionAccount);
        // Dimension 32 is valid only if its used-in mask holds every bit of the plan type. For
        // example, plan type 2 with used-in 3 passes (3 & 2 = 2), but used-in 5 fails (5 & 2 = 0).
        if ((dim == null) ||
            ((dim.getUsedIn() & planType) != planType))
        {
            // The dimension is not valid in this cube. So, just use
            // the first dimension other than dimension 34
            for (i = vHspDimensions.iterator(); i.hasNext(); )
            {
                dim = (HspDimension)i.next();
                
                // The row fallback skips dimension 34 so it stays free for the column direction.
                // Nothing has been marked used yet, so no other check is needed here.
                if (dim.getId() == HspConstants.kDimensionTimePeriod)
                {
                    continue;
                }
                
                ah.addRowMembersForDim(new String[] {dim.getName()});
                
                hsUsedDims.add(dim);
                
                break;
            }
        }
        else
        {
            // OK, we can use this dimension in the row
            // direction
            ah.addRowMembersForDim(new String[] {dim.getName()});
            
            // Mark it as used
            hsUsedDims.add(dim);
        }
        
        dim = hspDEDB.getDimRoot(HspConstants.kDimensionTimePeriod);
        // This uses the same used-in test as the row dimension. The fallback takes the first
        // dimension not already placed, which may be dimension 34 itself if only the test on its
        // root failed. With an empty vector, neither fallback adds anything.
        if ((dim == null) ||
            ((dim.getUsedIn() & planType) != planType))
        {
            // The dimension is not valid in this cube. So, just
            // take the first remaining dimension and use that instead
            for (i = vHspDimensions.iterator(); i.hasNext(); )
            {
                dim = (HspDimension)i.next();
                
                if (hsUsedDims.contains(dim))
                {
                    continue;
                }
                
                ah.addColMembersForDim(new String[] {dim.getName()});
                
                hsUsedDims.add(dim);
                
                break;
            }
        }
        else
        {
            // OK, we can use this dimension in the column
            // direction
            ah.addColMembersForDim(new String[] {dim.getName()});
            
            // Mark it as used
            hsUsedDims.add(dim);
        }
        
        // Now add all the other dimensions in the page direction.
        for (i = vHspDimensions.iterator(); i.hasNext(); )
        {
            dim = (HspDimension)i.next();
            
            // Every dimension not placed in a row or column ends up in the page direction, so each
            // base dimension appears on exactly one axis.
            if (hsUsedDims.contains(dim))
            {
                continue;
            }
            
            ah.addPageMembersForDim(new String[] {dim.getName()});
        }
    }

    /**
     * This method creates a basic HspAdHocHelper object for a plan type,
     * laying out the base dimensions by dimension ID.
     * @param planType The plan type the session will use
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        int planType
    )
        throws InvalidGridException
    {
        // Create a helper and initialize it
        HspAdHocHelper ah = new HspAdHocHelper(hspJS, planType, sessionId);

        // Get the dimensions in the model
        Vector<HspDimension> vHspDimensions = hspDEDB.getBaseDimensions
        (
            planType,
            sessionId
        );

        HspDimension dim;

        // ASO cubes get their own default layout
        HspCube cube = getCubeByPlanType(planType);
        // A missing cube takes the standard layout below, not the ASO one.
        if ((cube != null) && cube.isASOCube())
        {
            createDefaultASOCubeLayout
            (
                planType,
                ah,
                vHspDimensions
            );
        }
        else
        {
            // Dimension 32 goes in the rows, dimensions 34 and 38 in
            // the columns, and everything else in the page area.

            for (int d=vHspDimensions.size()-1; d >= 0; d--)
            {
                dim = vHspDimensions.elementAt(d);

                if (dim.dimId == HspConstants.kDimensionAccount)
                {
                    ah.addRowMembersForDim
                    (
                        new String[] { dim.getName() }
                    );
                }
                else if ((dim.dimId == HspConstants.kDimensionTimePeriod) || (dim.dimId == HspConstants.kDimensionYear))
                {
                    ah.addColMembersForDim
                    (
                        new String[] { dim.getName() }
                    );
                }
                else
                {
                    ah.addPageMembersForDim
                    (
                        new String[] { dim.getName() }
                    );
                }
            }
        }

        return ah;
    }

    /**
     * This method creates a basic HspAdHocHelper object based on a
     * given grid.
     * @param webGrid An {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        HspWebGrid webGrid
    )
        throws InvalidGridException
    {
        // This is the same as passing no dimension (-1), no member list, and false for both flags.
        return createAdHocHelper(webGrid, -1, null);
    }

    /**
     * This method creates a basic HspAdHocHelper object based on a
     * given grid, a dimension and a member list.
     * @param webGrid An {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object
     * @param dimension The dimension, or -1 for none
     * @param memberList The members for the dimension, or <TT>null</TT>
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        HspWebGrid webGrid,
        int dimension,
        String[] memberList
    )
        throws InvalidGridException
    {
        // Row members are not preserved and missing blocks are not suppressed.
        return createAdHocHelper(webGrid, dimension, memberList, false, false);
    }

    /**
     * This method creates a basic HspAdHocHelper object based on a
     * given grid.
     * @param webGrid An {@link com.brinera.planning.olap.HspWebGrid HspWebGrid}
     * object
     * @param preserveRowMembers Whether the row members of the grid
     * are preserved.
     * @param suppressMissingBlocks Whether missing blocks are suppressed.
     * @return The {@link com.brinera.planning.olap.HspAdHocHelper
     * HspAdHocHelper} object.
     * @throws InvalidGridException If an error occurs while trying
     * to create the object.
     */
    public HspAdHocHelper createAdHocHelper
    (
        HspWebGrid webGrid,
        boolean preserveRowMembers,
        boolean suppressMissingBlocks
    )
        throws InvalidGridException
    {
        // No dimension is passed (-1), and there is no member list.
        return createAdHocHelper(webGrid, -1, null, preserveRowMembers, suppressMissingBlocks);
    }

  public HspAdHocHelper createAdHocHelper(HspWebGrid webGrid, int dimension, String[] memberList, boolean preserveRowMembers, boolean suppressMissingBlocks)
      throws InvalidGridException {
    HspAdHocHelper ah = new HspAdHocHelper(this.hspJS, webGrid.PlanType, this.sessionId);
    int dimAxis = -1;
    if (dimension != -1) {
      dimAxis = webGrid.getAxis(dimension);
    }
    try {
      Vector POVs = webGrid.POV;
      if (POVs != null) {
        for (int p = 0; p < POVs.size(); p++) {
          HspFormCell cell = (HspFormCell)POVs.elementAt(p);

          // The dimension being changed gets memberList; every other POV dimension keeps its
          // single current member.
          if ((dimension != -1) && (dimension == cell.dimId))
            ah.addPageMembersForDim(memberList);
          else {
            ah.addPageMembersForDim(new String[] { cell.getMbrName() });
          }
        }
      }

      HspFormCell[][] pages = webGrid.pages;
      HspFormCell[] currentPage = webGrid.currentPage;
      String[] mbrNames;
      if (currentPage != null) {
        for (int p = 0; p < currentPage.length; p++) {
          HspFormCell firstCell = currentPage[p];

          if ((dimension != -1) && (dimension == firstCell.getDimId()))
            ah.addPageMembersForDim(memberList);
          else {
            // pages[p] holds every member of the page dimension whose current cell is
            // currentPage[p], so both arrays must be indexed together.
            mbrNames = new String[pages[p].length];
            for (int m = 0; m < pages[p].length; m++) {
              HspFormCell cell = pages[p][m];
              mbrNames[m] = cell.getMbrName();
            }
            ah.addPageMembersForDim(mbrNames);
          }
        }
      }

      // Axis 3 is the one passed to isSegmentHidden for columns below, and axis 2 is the one used
      // for rows. When the requested dimension lies on that axis, memberList replaces its header
      // members and the grid is rebuilt as a cross product.
      if (dimAxis == 3) {
        String[][] sourceMembers = new String[webGrid.DataOrigin_r][];
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          HspWebCell cell = webGrid.getCell(r, webGrid.DataOrigin_c);
          HspWebCell firstCell = cell;

          if ((dimension != -1) && (dimension == firstCell.dimId))
            sourceMembers[r] = memberList;
          else {
            sourceMembers[r] = webGrid.getColMembers(r, false);
          }

        }

        // An empty list in any header row makes the product 0, so every column list added is
        // empty.
        int numberColumns = 1;
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          numberColumns *= sourceMembers[r].length;
        }

        // Build the cross product of the column members of all header rows
        String[][] addMembers = new String[webGrid.DataOrigin_r][numberColumns];
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          // previousCount is how often this row's whole list repeats, and nextCount is how often
          // each member repeats in a row. Their product with this list's length always equals
          // numberColumns.
          int previousCount = 1;
          int nextCount = 1;
          for (int rr = 1; rr < r; rr++)
            previousCount *= sourceMembers[rr].length;
          for (int rr = r + 1; rr < webGrid.DataOrigin_r; rr++) {
            nextCount *= sourceMembers[rr].length;
          }
          int index = 0;
          for (int count1 = 0; count1 < previousCount; count1++) {
            for (int count2 = 0; count2 < sourceMembers[r].length; count2++) {
              for (int count3 = 0; count3 < nextCount; count3++) {
                addMembers[r][index] = sourceMembers[r][count2];
                index++;
              }
            }
          }
        }

        for (int r = 1; r < addMembers.length; r++)
          ah.addColMembersForDim(addMembers[r]);
      }
      else
      {
        // Formula columns and cells in hidden segments are left out, so the list holds only
        // members shown as data columns.
        for (int r = 1; r < webGrid.DataOrigin_r; r++) {
          Vector colDimMembers = new Vector<String>();
          for (int c = webGrid.DataOrigin_c; c < webGrid.nCols; c++) {
            if (!webGrid.isFormulaCol(c)) {
              HspWebCell cell = webGrid.getCell(r, c, true);

              if ((cell != null) && (!webGrid.formDef.isSegmentHidden(3, (int)cell.location))) {
                colDimMembers.add(cell.CellValue);
              }
            }
          }

          String[] colDimMemArray = new String[colDimMembers.size()];
          for (int c = 0; c < colDimMembers.size(); c++) {
            colDimMemArray[c] = ((String)colDimMembers.elementAt(c));
          }

          ah.addColMembersForDim(colDimMemArray);
        }
      }

      String[] rowDimMemArray;
      if (dimAxis == 2) {
        String[][] sourceMembers = new String[webGrid.DataOrigin_c][];
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          HspWebCell cell = webGrid.getCell(webGrid.DataOrigin_r, c);
          HspWebCell firstCell = cell;

          if ((dimension != -1) && (dimension == firstCell.dimId))
            sourceMembers[c] = memberList;
          else {
            sourceMembers[c] = webGrid.getRowMembers(c, false);
          }

        }

        int numberRows = 1;
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          numberRows *= sourceMembers[c].length;
        }

        // Build the cross product of the row members of all header columns
        String[][] addMembers = new String[webGrid.DataOrigin_c][numberRows];
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          int previousCount = 1;
          int nextCount = 1;
          for (int cc = 0; cc < c; cc++)
            previousCount *= sourceMembers[cc].length;
          for (int cc = c + 1; cc < webGrid.DataOrigin_c; cc++) {
            nextCount *= sourceMembers[cc].length;
          }
          int index = 0;
          for (int count1 = 0; count1 < previousCount; count1++) {
            for (int count2 = 0; count2 < sourceMembers[c].length; count2++) {
              for (int count3 = 0; count3 < nextCount; count3++) {
                addMembers[c][index] = sourceMembers[c][count2];
                index++;
              }
            }
          }
        }

        for (int c = 0; c < addMembers.length; c++)
          ah.addRowMembersForDim(addMembers[c]);
      } else {
        for (int c = 0; c < webGrid.DataOrigin_c; c++) {
          Vector<String> rowDimMembers = new Vector<String>();
          for (int r = webGrid.DataOrigin_r; r < webGrid.nRows; r++) {
            if (!webGrid.isFormulaRow(r)) {
              HspWebCell cell = webGrid.getCell(r, c, true);

              if ((cell != null) && (!webGrid.formDef.isSegmentHidden(2, (int)cell.location))) {
                rowDimMembers.add(cell.CellValue);
              }

            }

          }

          rowDimMemArray = new String[rowDimMembers.size()];
          for (int r = 0; r < rowDimMembers.size(); r++)
          {
            rowDimMemArray[r] = rowDimMembers.elementAt(r);
          }

          // The last non-empty row list is kept in a bean field that outlives this call. An empty
          // list only replaces it when nothing is stored yet.
          if (suppressMissingBlocks) {
            if ((this.oldRowDimMemArray == null) || (rowDimMemArray.length != 0)) {
              this.oldRowDimMemArray = rowDimMemArray;
            }
          }

          // With either flag set, the stored list is used in place of the rows just read,
          // including lists stored by an earlier call.
          if ((this.oldRowDimMemArray != null) && ((preserveRowMembers) || (suppressMissingBlocks)))
            ah.addRowMembersForDim(this.oldRowDimMemArray);
          else {
            ah.addRowMembersForDim(rowDimMemArray);
          }

        }

      }

      ah.addMissingDimsFromFormDef(webGrid.formDef);

    }
    catch (Exception e)
    {
      logger.finer(e);
    }

    return ah;
  }

  public HspAdHocSession getAdHocSession(int adHocSessionId) {
    return (HspAdHocSession)this.dataGridCache.getAdHocSession(adHocSessionId);
  }

  public void expandFormDef(HspFormDef formDef, HspWebGrid sourceWebGrid) {
    Vector dimensions = null;
    Vector<HspFormMember> dimensionMembers = null;
    Vector locations = null;
    int locationId = 0;
    int dimensionId = 0;

    // Location 1 is always processed first, ahead of the form's own row and column locations.
    Double defaultLocation = new Double(1.0D);

    locations = formDef.getRowLocations();
    if (locations == null) {
      locations = new Vector();
    }
    locations.insertElementAt(defaultLocation, 0);
    dimensions = formDef.getRowDimensions();

    if ((locations != null) && (dimensions != null)) {
      for (int l = 0; l < locations.size(); l++) {
        // Location ids are stored as Double and truncated to int.
        locationId = ((Double)locations.elementAt(l)).intValue();
        for (int d = 0; d < dimensions.size(); d++) {
          dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

          // Members are cleared before being rebuilt, so a dimension with no members in the source
          // grid ends up with none.
          formDef.clearMembers(locationId, dimensionId);
          dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(2, dimensionId, locationId));

          if ((dimensionMembers != null) && (dimensionMembers.size() > 0))
            formDef.addMembers(locationId, dimensionId, dimensionMembers);
        }
      }
    }

    locations = formDef.getColumnLocations();
    if (locations == null) {
      locations = new Vector();
    }
    locations.insertElementAt(defaultLocation, 0);
    dimensions = formDef.getColDimensions();

    if ((locations != null) && (dimensions != null)) {
      for (int l = 0; l < locations.size(); l++) {
        locationId = ((Double)locations.elementAt(l)).intValue();
        for (int d = 0; d < dimensions.size(); d++) {
          dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

          formDef.clearMembers(locationId, dimensionId);
          dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(3, dimensionId, locationId));

          if ((dimensionMembers != null) && (dimensionMembers.size() > 0)) {
            formDef.addMembers(locationId, dimensionId, dimensionMembers);
          }
        }
      }
    }
    dimensions = formDef.getPageDimensions();
    if (dimensions != null) {
      // Page and POV dimensions are rebuilt only at location 1. The axis codes are 1 for page and
      // 0 for POV, against 2 for rows and 3 for columns above.
      locationId = 1;
      for (int d = 0; d < dimensions.size(); d++) {
        dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

        formDef.clearMembers(locationId, dimensionId);
        dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(1, dimensionId, locationId));

        if ((dimensionMembers != null) && (dimensionMembers.size() > 0)) {
          formDef.addMembers(locationId, dimensionId, dimensionMembers);
        }
      }
    }
    dimensions = formDef.getPOVDimensions();
    if (dimensions != null) {
      locationId = 1;
      for (int d = 0; d < dimensions.size(); d++) {
        dimensionId = ((Integer)dimensions.elementAt(d)).intValue();

        formDef.clearMembers(locationId, dimensionId);
        dimensionMembers = generateFormMemberList(sourceWebGrid.getDimensionMembers(0, dimensionId, locationId));

        if ((dimensionMembers != null) && (dimensionMembers.size() > 0))
          formDef.addMembers(locationId, dimensionId, dimensionMembers);
      }
    }
    // Called once after every axis is rebuilt.
    formDef.resetMembersList();
  }

  private Vector<HspFormMember> generateFormMemberList(Vector webCells) {
    Vector<HspFormMember> formMembers = null;
    Hashtable<Integer, Boolean> ht = new Hashtable<Integer, Boolean>();
    double sequence = 1.0D;

    // Returns null when webCells is null and an empty vector when it holds no cells; callers add
    // members only when the list is non-empty.
    if (webCells != null) {
      formMembers = new Vector<HspFormMember>(webCells.size());
      HspWebCell cell = null;
      HspMember member = null;
      HspFormMember fm = null;
      for (int c = 0; c < webCells.size(); c++) {
        cell = (HspWebCell)webCells.elementAt(c);
        // Duplicates are detected by the cell's own member id before shared members are resolved.
        // A shared member and its base can therefore both appear, and the first occurrence of an
        // id wins.
        if ((cell != null) && (!ht.containsKey(new Integer(cell.mbrId)))) {
          member = getDimMember(cell.dimId, cell.mbrId);
          // A shared member is replaced by its base member.
          if (member.isSharedMember())
            member = getDimMember(cell.dimId, member.baseMbrid);
          fm = new HspFormMember(member);
          // Sequences run 1.0, 2.0, ... in the order cells appear in the grid.
          fm.setSequence(sequence);
          sequence += 1.0D;

          HspDimension dim = getDimension(cell.dimId);
          fm.setDimName(dim.getName());

          fm.setLocation(cell.location);
          fm.setLocationStyle(cell.segmentProperties);
          formMembers.add(fm);
          ht.put(new Integer(cell.mbrId), Boolean.TRUE);
        }
      }
    }
    return formMembers;
  }

  public HspWebGrid getPreviewDataGrid(HspFormGrid startingFormGrid, String sPage, boolean loadData, boolean ignoreFormWarning)
  throws Exception
  {
    HspWebGrid referenceGrid = null;
    HspFormGrid referenceFormGrid = startingFormGrid;

    if (loadData) {
      try {
        // A suppressed grid is not loaded as given. It is rebuilt from the working form definition
        // when one exists, otherwise replaced by an empty grid for the same form name.
        if ((referenceFormGrid != null) && (referenceFormGrid.isSuppressed()))
        {
          if (this.workingFormDefinition != null) {
            referenceFormGrid = getPreviewFormGrid(this.workingFormDefinition);
            if (referenceFormGrid != null) {
              referenceFormGrid.setWorkingFormDef(this.workingFormDefinition);
              referenceFormGrid.setOverrideForm(this.workingFormDefinition.getBaseForm());
            }
          }
          else {
            referenceFormGrid = this.hspFMDB.getEmptyFormGrid(referenceFormGrid.getFormName(), this.sessionId);
          }
        }

        this.hspFMDB.loadPage(referenceFormGrid, sPage, this.sessionId);
      }
      catch (InvalidFormException e)
      {
        String sMsg = e.getMessage();

        // Only this message code is mapped to the form-load message; any other
        // InvalidFormException is rethrown unchanged.
        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
        {
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        }

        throw e;
      }

    }

    if (referenceFormGrid != null)
    {
      // MRU members are updated before the web grid is built, and also when loadData is false.
      updateMRUMembers(referenceFormGrid);

      referenceGrid = this.hspFMDB.getWebGrid(referenceFormGrid, ignoreFormWarning, this.sessionId);
      // The working definition replaces the grid's definition and form even when no data was
      // loaded. reInitialize must follow so the grid reflects the swapped definition.
      if ((referenceGrid != null) && (this.workingFormDefinition != null))
      {
        referenceGrid.formDef = this.workingFormDefinition;
        referenceGrid.form = this.workingFormDefinition.getBaseForm();
        referenceGrid.reInitialize();
      } 
    }else {
      referenceGrid = null;
    }
    return referenceGrid;
  }

  public HspWebGrid getDataGrid(HspFormGrid startingFormGrid, String sPage, boolean loadData, boolean ignoreFormWarning)
  throws Exception
  {
    HspWebGrid referenceGrid = null;
    HspFormGrid referenceFormGrid = startingFormGrid;

    if (loadData)
    {
      try
      {
        this.hspFMDB.loadPage(referenceFormGrid, sPage, this.sessionId);
      }
      catch (InvalidFormException e)
      {
        String sMsg = e.getMessage();

        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        throw e;
      }

    }

    if (referenceFormGrid != null)
    {
      updateMRUMembers(referenceFormGrid);

      referenceGrid = this.hspFMDB.getWebGrid(referenceFormGrid, ignoreFormWarning, this.sessionId);
    }
    else {
      referenceGrid = null;
    }
    return referenceGrid;
  }

  public HspWebGrid getDataGridWithSupportingDetails(String sForm, String sPage, boolean reverse)
  throws Exception
  {
    HspWebGrid supportingWebGrid = null;
    HspFormGrid supportingFormGrid = null;

    try
    {
      // A fresh empty grid is always loaded here, so no cached grid is changed.
      supportingFormGrid = this.hspFMDB.getEmptyFormGrid(sForm, this.sessionId);

      try {
        this.hspFMDB.loadPage(supportingFormGrid, sPage, this.sessionId);
      }
      catch (InvalidFormException e) {
        String sMsg = e.getMessage();

        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
        {
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        }

        throw e;
      }

      supportingFormGrid.addSupportingDetailIntoGrid(this, reverse);

      // Form warnings are always ignored for supporting-detail grids.
      supportingWebGrid = this.hspFMDB.getWebGrid(supportingFormGrid, true, this.sessionId);

      return supportingWebGrid;
    }
    catch (Exception e) {
      // The error is shown to the user and still rethrown.
      displayPersonalErrMsg("Exception thrown during HyperionPlanningBean.getDataGridWithSupportingDetails(): " + e.getMessage());
      throw e;
    }
  }

  public HspWebGrid getDataGridWithSupportingDetails(HspWebGrid sourceGrid, boolean reverse)
  throws Exception
  {
    HspWebGrid supportingWebGrid = null;
    HspFormGrid supportingFormGrid = null;
    try
    {
      supportingFormGrid = getPreviewFormGrid(sourceGrid.formDef);

      try {
        this.hspFMDB.loadPage(supportingFormGrid, sourceGrid.PageName, this.sessionId);
      }
      catch (InvalidFormException e) {
        String sMsg = e.getMessage();

        if ((sMsg != null) && (sMsg.equals("ESSG_ERR_OPERATIONFAILED")))
        {
          throw new Exception(this.HspMsgs.MSG_FORM_LOAD);
        }

        throw e;
      }

      // The source form is set as the override before supporting detail is merged and again on the
      // result, and the source definition is copied over, so the result reports the source grid's
      // form.
      supportingFormGrid.setOverrideForm(sourceGrid.form);
      supportingFormGrid.addSupportingDetailIntoGrid(this, reverse);

      supportingWebGrid = this.hspFMDB.getWebGrid(supportingFormGrid, true, this.sessionId);

      supportingWebGrid.form = sourceGrid.form;
      supportingWebGrid.formGrid.setOverrideForm(sourceGrid.form);
      supportingWebGrid.formDef = sourceGrid.formDef;

      return supportingWebGrid;
    }
    catch (Exception e) {
      logger.finer(e);
      displayPersonalErrMsg("Exception thrown during HyperionPlanningBean.getDataGridWithSupportingDetails(): " + e.getMessage());
      throw e;
    }
  }

  public HspWebGrid getDataGrid(String webGridIdentity)
  {
    return (HspWebGrid)this.dataGridCache.getCachedGrid(webGridIdentity);
  }

  public HspFormGrid getFormGrid(String webGridIdentity)
  {
    return this.dataGridCache.getFormGrid(webGridIdentity);
  }

  public HspFormGrid getFormGrid(int formId, String compositeGridIdentity) {
    HspFormGrid formGrid = null;
    HspCompositeGrid compositeGrid = getCompositeGrid(compositeGridIdentity);
    if (compositeGrid != null) {
      for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++) {
        HspWebGrid componentGrid = compositeGrid.getDataGrid(c);
        // Returns the first component grid whose form id matches. It returns null when the
        // composite grid is not cached or no component matches.
        if ((componentGrid != null) && (componentGrid.form.getId() == formId))
          return componentGrid.formGrid;
      }
    }
    return formGrid;
  }

  public HspForm getCachedForm(String webGridIdentity)
  {
    return this.dataGridCache.getForm(webGridIdentity);
  }

  public HspCellNote[][] getCellNotes(String webGridIdentity)
  {
    return this.dataGridCache.getCachedCellNotes(webGridIdentity);
  }

  public List<HspCellNote>[][] getCellNotesMulti(String webGridIdentity) {
    return this.dataGridCache.getCachedCellNotesMulti(webGridIdentity);
  }

  public HspCellAttach[][] getCellAttachs(String webGridIdentity) {
    return this.dataGridCache.getCachedCellAttachs(webGridIdentity);
  }

  public List<HspCellAttach>[][] getCellAttachsMulti(String webGridIdentity) {
    return this.dataGridCache.getCachedCellAttachsMulti(webGridIdentity);
  }

  public HspSupportingDetail retrieveSupportingDetail(String webGridIdentity) {
    return this.dataGridCache.getCachedSupportingDetail(webGridIdentity);
  }

  public void invalidateCachedGrid(String webGridIdentity) {
    this.dataGridCache.invalidate(webGridIdentity);
  }

  public void invalidateAllCachedGrids() {
    this.dataGridCache.invalidateAll();
  }

  public void invalidateAllCachedGrids(int formId) {
    this.dataGridCache.invalidateAll(formId);
  }

  public void invalidateAllCachedGrids(String formName) {
    this.dataGridCache.invalidateAll(formName);
  }

  /**
   * Only types 16 and 7 count as missing.
   */
  private boolean isMissing(int type) {
    boolean missing = false;
    switch (type) {
      case 16:
      case 7:
        missing = true;
    }

    return missing;
  }

  public boolean Save(HspCompositeGrid compositeGrid, HspSupportingDetail supportingDetail, HttpSession session)
  throws InvalidFormException, InvalidCalcException, Exception
  {
    boolean savedAll = true;

    for (int g = 0; g < compositeGrid.getNumberComponentGrids(); g++) {
      HspWebGrid webGrid = compositeGrid.getDataGrid(g);
      // Grids that are null, have no valid data rows or no data columns, or are flagged empty are
      // skipped and do not affect the result; an empty composite returns true.
      if ((webGrid != null) && (webGrid.getValidDataRows() != 0) && (webGrid.numDataCols != 0) && (!webGrid.isEmpty)) {
        // The && short-circuits, so once one grid's save returns false, the remaining component
        // grids are not saved at all and the result stays false.
        savedAll = (savedAll) && (Save(compositeGrid.getDataGrid(g), supportingDetail, session));
      }
    }

    return savedAll;
  }

	/**
	 * Writes the edited cells of a web grid into its form grid and persists it, with supporting
	 * detail and account descriptions. When auditing is on for this user and form, it records one
	 * audit entry per change and posts them after the save. Every audit record of one call shares
	 * a single timestamp.
	 */
	public boolean Save(HspWebGrid webGrid, HspSupportingDetail supportingDetail, HttpSession session)
            throws InvalidFormException, InvalidCalcException, Exception {
		HspFormGrid formGrid = webGrid.formGrid;
		if (formGrid == null)
			throw new NullPointerException("Planning Bean's Form Grid was invalid");

		// Ad hoc grids have no stored form name, so only form-based grids are checked by name.
		if (!webGrid.isAdHoc && !webGrid.FormName.equals(formGrid.getFormName()))
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception(
					"The Planning Bean's form grid does not match the Web grid."));

		// The web grid carries header rows before DataOrigin_r. For example, nRows 12 with
		// DataOrigin_r 2 must match 10 form data rows.
		if (formGrid.getNumDataRows() != webGrid.nRows - webGrid.DataOrigin_r) {
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception(
					"The Planning Bean's form grid does not match the Web grid."));
		}

		if (formGrid.getNumDataCols() != webGrid.nCols - webGrid.DataOrigin_c) {
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception(
					"The Planning Bean's form grid does not match the Web grid."));
		}

		HspForm form = getForm(formGrid.getFormName());

		if (!webGrid.isAdHoc && form == null) {
			Properties p = new Properties();
			p.put("FORM_NAME", formGrid.getFormName());
			throw new HspRuntimeException("MSG_INVALID_FORM", p);
		}

		List auditRecords = null;
		Auditor auditor = null;
		AuditManager auditManager = getAuditManager();
		String auditedUserName = null;
		long timestamp = 0;
		HspUser user = getUser();
		boolean auditData = auditManager.getAuditData(user, form);
		HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
		if (auditData){
			timestamp = System.currentTimeMillis();
			auditor = getAuditor();
			auditRecords = new ArrayList();
		    auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId); 
		}
		
		// Supporting detail is saved only when it belongs to this grid. Detail from another grid
		// is ignored.
		if (supportingDetail != null && supportingDetail.getGridIdentity().equals(webGrid.getIdentity())) {
			saveColumnDetails(supportingDetail.getColumnDetailArray());
			if (auditData) {
				HspColumnDetail[] detailArray = supportingDetail.getColumnDetailArray();
				if (detailArray != null) {
					for (int i = 0; i < detailArray.length; i++) {
						HspColumnDetail detail = detailArray[i];
						if (detail != null) {
							auditRecords.add(new HspAuditRecord(
									auditMsgs.LABEL_SUPPORTING_DETAIL,
									form.getName(),
									HspUtils.toQuotedString(detail.getCoordinates()),
									auditedUserName,
									timestamp,
									hspAuditDB.getAuditMsgs().LABEL_MODIFY,
									null,
									null,
									null));
						}
					}
				}
			}
		}
		//End - Supporting Detail

		formGrid.setCurrentPage(webGrid.currentPage);

		Vector failedSupportingDetail = null;
		HspCellValueConverter cvConverter = new HspCellValueConverter(hspJS, sessionId, myDateFormat);
		HspPMGridSecurity pmSecurity = new HspPMGridSecurity(getHspJS(), formGrid, getSessionId());
		// The web and form indices advance in step. The web grid starts at its data origin and the
		// form grid at its first data cell.
		for (int webRow = webGrid.DataOrigin_r, formRow = formGrid.getFirstDataRow(); webRow < webGrid.nRows; webRow++, formRow++) {
			for (int webCol = webGrid.DataOrigin_c, formCol = formGrid.getFirstDataCol(); webCol < webGrid.nCols; webCol++, formCol++) {
				HspWebCell inputCell = webGrid.getCell(webRow, webCol, true);

				if (inputCell == null)
					continue;

				// The dirty flag is cleared before any check. A cell rejected below is therefore
				// not resent on the next save unless it is edited again.
				boolean saveThisCell = inputCell.bDirty;
				inputCell.bDirty = false;

				HspFormCell[] members = null;
				HspFormCell[] sortedMembers = null;

				// cell type -7: no access; 4: blank
				if (!saveThisCell || formGrid.isCellReadOnly(formRow, formCol)
						|| formGrid.getCellType(formRow, formCol) == -7)
					try {
						HspFormCell cell = formGrid.getCell(formRow, formCol);
						if (cell != null && cell.getType() != -7) {
							cell.setType(4);
						}
					} catch (Exception e) {
						logger.finer("Failed to set cell type to Blank, row ad col are {0} {1}", formRow, formCol);
					}
				else {
					members = formGrid.getDataCellMembers(formRow, formCol, false);
					// The sorted copy is used only for audit coordinates. The supporting detail
					// lookup gets the members in grid order.
					sortedMembers = Arrays.copyOf(members, members.length);
					HspUtils.sortArray(sortedMembers, HspDimIdComparator.getStaticComparator());
					boolean hasSupportingDetail = hspFMDB.hasColumnDetail(members, webGrid.PlanType);

					// Failed cells are stored flat as alternating web row and web column, e.g. [3,
					// 5, 4, 5].
					if (hasSupportingDetail) {
						// Cells that cannot be saved because of supporting
						// detail are collected as row/column pairs and passed
						// on in a session attribute.
						if (supportingDetail != null
								&& supportingDetail.getGridIdentity().equals(webGrid.getIdentity())) {
							// A cell with existing supporting detail is saved only when the detail
							// just submitted for this grid covers that cell.
							if (!supportingDetail.containsCoordinates(webRow, webCol)) {
								saveThisCell = false;
								if (failedSupportingDetail == null) {
									failedSupportingDetail = new Vector();
								}
								failedSupportingDetail.addElement(new Integer(webRow));
								failedSupportingDetail.addElement(new Integer(webCol));
								logger.finer(
										"Save Grid: [{0},{1}] failed because supporting detail exists for this cell.",
										webRow, webCol);
							}
						} else {
							saveThisCell = false;
							if (failedSupportingDetail == null) {
								failedSupportingDetail = new Vector();
							}
							failedSupportingDetail.addElement(new Integer(webRow));
							failedSupportingDetail.addElement(new Integer(webCol));
							logger.finer(
									"Save Grid: [{0},{1}] failed because supporting detail exists for this cell.",
									webRow, webCol);
						}
					}
					// Even a permitted cell is dropped unless the user owns the planning unit at
					// that cell.
					if (saveThisCell) {
						saveThisCell = pmSecurity.isOwnerOfPUAtCell(formRow, formCol);
						if (!saveThisCell) {
							logger.finer("Save Grid: [{0},{1}] failed due to planning unit security.", webRow, webCol);
						}
					}

					if (saveThisCell) {
						try {
							/*
							 * For ad hoc grids with submit zeros on, empty or
							 * missing values are submitted as zero.
							 */
							if (webGrid.isAdHoc && webGrid.isSubmitZeros()
									&& (inputCell.CellValue.length() == 0 || inputCell.CellValue
											.equalsIgnoreCase(webGrid.getPoundMissing()))) {
								inputCell.CellValue = "0";
							}

							// An empty value or "#missing" in any case marks the cell missing
							// (type 7) instead of storing a value.
							if (inputCell.CellValue.length() == 0 || inputCell.CellValue.equalsIgnoreCase("#missing")){
								
								if (auditData) {
									// Clearing a cell that was already missing is not audited.
									boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
									if (!isOldMissing) {
										String poundMissingStr = (webGrid.getPoundMissing() != null && !webGrid.getPoundMissing().isEmpty()) ? 
												webGrid.getPoundMissing() : "#missing";
										String oldValStr = cvConverter.getCellValAsString(
												formGrid.getCell(formRow, formCol), poundMissingStr, true);
										
										auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_DATA, 
														form.getName(), 
														HspUtils.toQuotedString(sortedMembers), 
														auditedUserName, 
														timestamp,
														hspAuditDB.getAuditMsgs().LABEL_MODIFY, 
														auditMsgs.LABEL_VALUE,
														oldValStr,
														poundMissingStr));
									}
								}
								formGrid.setCellType(formRow, formCol, 7);
							} else if (inputCell.DataType == HspConstants.DATA_TYPE_DATE) { // Date
								String cellVal = inputCell.CellValue;
								String dateAsString = cvConverter.getCellValAsString(
										formGrid.getCell(formRow, formCol), webGrid.getPoundMissing());
								boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
								String oldDisplayVal = isOldMissing ? "#missing" :  dateAsString;

								try {
									cvConverter.setCellDate(formGrid.getCell(formRow, formCol), inputCell.CellValue);
								} catch (Exception dateException) {
									Properties props = new Properties();
									props.setProperty("DATE", inputCell.CellValue);
									throw new HspRuntimeException("MSG_INVALID_DATE", props);
								}
								// A change is audited when the shown value differs
								// case-insensitively, or when the old cell was missing.
								if (auditData && (!cellVal.equalsIgnoreCase(oldDisplayVal) || isOldMissing)) {
									auditRecords.add(new HspAuditRecord(
											auditMsgs.LABEL_DATA,
											form.getName(),
											HspUtils.toQuotedString(sortedMembers),
											auditedUserName,
											timestamp,
											hspAuditDB.getAuditMsgs().LABEL_MODIFY,
											auditMsgs.LABEL_VALUE,
											oldDisplayVal,
											cellVal));
								}
							} else if (inputCell.DataType == HspConstants.DATA_TYPE_TEXT) { // Text
								String cellVal = inputCell.CellValue;
								String textCell = cvConverter.getCellValAsString(formGrid.getCell(formRow, formCol), webGrid.getPoundMissing());
								boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
								String oldDisplayVal = isOldMissing ? "#missing" : textCell;
								cvConverter.setCellVal(formGrid.getCell(formRow, formCol), inputCell.CellValue);
								if (auditData && (!cellVal.equalsIgnoreCase(oldDisplayVal) || isOldMissing)) {
									auditRecords.add(new HspAuditRecord(
											auditMsgs.LABEL_DATA, form.getName(),
											HspUtils.toQuotedString(sortedMembers),
											auditedUserName,
											timestamp,
											hspAuditDB.getAuditMsgs().LABEL_MODIFY, 
											auditMsgs.LABEL_VALUE,
											oldDisplayVal,
											cellVal));
								}
							} else { // Numeric Data
								// A value that does not parse throws here and is caught below. The
								// problem is logged and the remaining cells are still processed.
								double cellVal = Double.valueOf(inputCell.CellValue);
								if(webGrid.doesRequireMultiCurrency()){
								// Multi-currency grids take the scaling from the cell's currency.
								// Other grids use the cell's own Scaling.
								cellVal = reverseScaling(cellVal, getScaling(inputCell));
								} else{
									cellVal = reverseScaling(cellVal, inputCell.Scaling);
								}
								if (auditData) {
									double oldVal = formGrid.getCellVal(formRow, formCol);
									boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
									// Exact double comparison. Any difference after reverse
									// scaling is audited.
									if(oldVal != cellVal || isOldMissing){
									String poundMissingStr = (webGrid.getPoundMissing() != null && !webGrid.getPoundMissing().isEmpty()) ? 
											webGrid.getPoundMissing() : "#missing";
									String oldValStr = cvConverter.getCellValAsString(formGrid.getCell(formRow, formCol),
											poundMissingStr, true);
									String cellValStr = null;
									if (inputCell.DataType == HspConstants.DATA_TYPE_ENUMERATION) { // Enumeration
										cellValStr = cvConverter.getEnumerationLabel(formGrid.getCellEnumerationId(
										formRow, formCol), cellVal, auditMsgs);
									} else {
										cellValStr= Double.toString(cellVal);
									}
										auditRecords.add(new HspAuditRecord(
												auditMsgs.LABEL_DATA, form.getName(),
												HspUtils.toQuotedString(sortedMembers),
												auditedUserName,
												timestamp,
												hspAuditDB.getAuditMsgs().LABEL_MODIFY,
												auditMsgs.LABEL_VALUE,
												oldValStr,
												cellValStr));
									}
								}
								// The value is written only after the audit step has read the old
								// value.
								formGrid.setCellVal(formRow, formCol, cellVal);
								if (webGrid.doesRequireMultiCurrency()) {
									int currencyID = getCurrencyID(inputCell);
									if (auditData) {
										HspFormCell cell = formGrid.getCell(formRow, formCol);
										if(cell != null){
											int oldCurrencyId = cell.getCurrencyId();
											if(oldCurrencyId != currencyID){
											String oldCurrencyCode = inputCell.defCurrencyCode;
											// An old currency id of 0 is recorded under the cell's
											// default currency code.
											if(oldCurrencyId != 0){
											  HspCurrency oldCurrency = getCurrency(oldCurrencyId);
											  oldCurrencyCode = (oldCurrency != null) ? oldCurrency.getName() : HspMsgs.LABEL_UNKNOWN; 
											}
											auditRecords.add(new HspAuditRecord(
														auditMsgs.LABEL_DATA,
														form.getName(),
														HspUtils.toQuotedString(sortedMembers),
														auditedUserName,
														timestamp,
														hspAuditDB.getAuditMsgs().LABEL_MODIFY,
														auditMsgs.LABEL_CURRENCY_NAME,
														oldCurrencyCode,
														inputCell.currencyCode));
											}
										}
									}
									// The currency is set after auditing so the old currency id
									// can still be read.
									formGrid.setCellCurrency(formRow, formCol, currencyID);
								}
							}
						} catch (HspRuntimeException re) {
							// An invalid date aborts the whole save. Other runtime errors only
							// skip this cell.
							if ("MSG_INVALID_DATE".equals(re.getResourceKey())) {
								throw re;
							}
							else{
								logger.finer("Invalid Double Value:   {0}",inputCell.CellValue);
							}
						} catch (SQLDataException sde) {
							logger.finer(sde);
							// A data error from the database aborts the save.
							throw new HspRuntimeException("MSG_DURING_SAVE");
						} catch (Exception e) {
							logger.finer("Invalid Double Value:{0}",inputCell.CellValue);
						}
					} else {// Could not save data - Remove it;
						try {
							HspFormCell cell = formGrid.getCell(formRow, formCol);
							if (cell != null && cell.getType() != -7)
									cell.setType(4);
						} catch (Exception e) {
							logger.finer("Failed to set cell type to Blank, row {0} ad col are  {1}", formRow, formCol);
						}
					}
				}
			}
		}
		// The attribute is removed when nothing failed, so a list left by an earlier save is not
		// shown again.
		if (failedSupportingDetail != null) {
			session.setAttribute("HspSupportingDetailException", failedSupportingDetail);
		} else {
			session.removeAttribute("HspSupportingDetailException");
		}
		// Save account descriptions
		if (webGrid.accountDescriptions != null) {
			Vector<HspAccountDesc> accountDescriptions = new Vector<HspAccountDesc>();
			HspAccountDesc aDesc = null;
			HspAccountDesc aDesc2 = null;
			boolean added = false;
			int d;
			// Descriptions are keyed by account, scenario, version and entity. A later row with
			// the same key replaces the earlier one.
			for (int r = webGrid.DataOrigin_r; r < webGrid.nRows; r++) {
				aDesc = webGrid.accountDescriptions[r];
				if (aDesc != null && aDesc.contents != null) {
					added = false;
					for (d = 0; d < accountDescriptions.size(); d++) {
						aDesc2 = accountDescriptions.elementAt(d);
						// if these are the same, then it has to be overwritten.
						// We
						// don't care if the contents are the same.
						if (aDesc.accountId == aDesc2.accountId && aDesc.scenarioId == aDesc2.scenarioId
								&& aDesc.versionId == aDesc2.versionId && aDesc.entityId == aDesc2.entityId) {
							accountDescriptions.setElementAt(aDesc, d);
							added = true;
						}
					}
					if (!added) {
						accountDescriptions.addElement(aDesc);
					}
				}
			}
			if (accountDescriptions.size() > 0) {
				HspAccountDesc[] saveThese = new HspAccountDesc[accountDescriptions.size()];
				for (int r = 0; r < accountDescriptions.size(); r++) {
					saveThese[r] = accountDescriptions.elementAt(r);
				}
				// If saving descriptions throws, the exception is swallowed and no description
				// audit records are added. The form grid is still saved.
				try {
					saveNewAndChangedAccountDesc(saveThese);
					if (auditData) {
						for (int i=0;i<saveThese.length;i++) {
							Collection records = saveThese[i].getAuditableModifiedFields(hspJS, auditMsgs, sessionId);
							Iterator it = records.iterator();
							while (it.hasNext()) {
								HspAuditRecord auditRecord = (HspAuditRecord) it.next();
								// Description records get the same user and timestamp as the cell
								// records.
								auditRecord.setUser(auditedUserName);
								auditRecord.setTimePosted(timestamp);
							}
							auditRecords.addAll(records);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// The form grid is saved once, after every cell has been processed. The web grid is then
		// marked clean and invalid.
		SaveFormGrid(formGrid);
		webGrid.bDirty = false;
		webGrid.isValid = false;
		if (auditData) {
			// A failure to post the audit records does not undo the data already saved.
			try {
				// A failure to post audit records is logged and does not
				// fail the save.
				auditor.postAuditRecords(auditRecords);
			} catch (Throwable t) {
				logger.error("HSP-19267", t);
			}
		}
		return true;
	}

	
	/**
	 * Converts a displayed value back to stored units. Only scalings 1 to 9 apply; any other value
	 * is returned unchanged. For example, 2.5 with scaling 3 gives 2500.
	 */
	private double reverseScaling(double Value, int ScaledBy) {
		if (ScaledBy > 0 && ScaledBy <= 9) {
			return Value * Math.pow(10, ScaledBy);
		} else {
			return Value;
		}
	}

	public void SaveFormGrid(HspFormGrid Data) throws InvalidFormException, InvalidCalcException {
		hspFMDB.saveFormGrid(Data, sessionId);
	}

	/**
	 * Reads one cell given exactly one member per base dimension of the plan type. The first
	 * member becomes the column, the second the row, and the rest the point of view.
	 */
	public HspFormCell loadFormCell(int planType, Vector<HspMember> mbrList) throws Exception {
		String cubeName = getCubeNameByPlanType(planType);
		HspSystemCfg cfg = getSystemCfg();
		HspFormGrid grid = new HspFormGrid(this.getCurrentApplication(), cubeName, null, cfg);
		Vector<HspDimension> bdims = this.getBaseDimensions(planType);
		if (mbrList.size() != bdims.size()) {
			throw new HspRuntimeException("MSG_MISSING_DIMS");
		} else {
			boolean checkAccess = true;
			for (int i = 0; i < mbrList.size(); i++) {
				HspMember mbr = mbrList.elementAt(i);
				HspDimension dim = getDimension(mbr.getDimId());
				if (dim == null)
					throw new HspRuntimeException("MSG_FORM_CONTAINS_MISSINGMBRS");
				// Access is checked only on dimensions that enforce security, and never for
				// administrators or application owners. A missing access entry or access mode 0
				// rejects the load.
				checkAccess = dim.getEnforceSecurity() && !this.isAdmin() && !this.isApplicationOwner();
				if (checkAccess) {
					HspAccessControl mbrAcc = this.getAccessControl(this.getUserID(), mbr.getId());
					if (mbrAcc == null || mbrAcc.getAccessMode() == HspConstants.ACCESS_NONE)
						throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
				}
				HspFormCell cell = new HspFormCell(mbr.getMemberName());
				if (i == 0)
					grid.addCol(cell);
				else if (i == 1)
					grid.addRow(cell);
				else
					grid.addPov(cell);
			}

		}
		grid.compile();
		hspJS.getFMDB(sessionId).loadPage(grid, null, sessionId);
		return grid.getCell(grid.getFirstDataRow(), grid.getFirstDataCol());
	}
	
	
	/**
	 * Non-classic applications deploy the rules and return an empty string. Classic applications
	 * return the result of the database migration.
	 */
	public String migrateHBR(String ruleFileStr) throws Exception {
		if (!isClassicApp()){
			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(this, true);           
             deployer.deploy(ruleFileStr);
             return "";
		} else {
			return hspFMDB.migrateHBR(ruleFileStr, sessionId);
		}
	}
	
	//Export XML
	public String getExportXML() throws Exception{
		return hspFMDB.getHBRRepos(sessionId);
	}
	
	

	public HspFormCalc getFormCalc(int ruleId, int formId, String compositeGridIdentity) {
		HspCompositeGrid cGrid = null;
		// Without an identity, the rule is looked up with no composite grid.
		if (compositeGridIdentity != null) {
			cGrid = getCompositeGrid(compositeGridIdentity);
		}
		return hspFMDB.getFormCalc(ruleId, formId, cGrid, sessionId);
	}

	public HspFormCalc getFormCalc(String ruleName, int formId, String compositeGridIdentity) {

		HspCompositeGrid cGrid = null;
		if (compositeGridIdentity != null) {
			cGrid = getCompositeGrid(compositeGridIdentity);
		}

		return hspFMDB.getFormCalc(ruleName, formId, cGrid, sessionId);
	}
	
	
	public Vector<HspFormCalc> getFormCalcs(int formId){		
		return hspFMDB.getFormCalcs(formId, sessionId);
	}
		

	public Vector<HspFormCalc> getFormCalcsForComposite(int formId) {
		return hspFMDB.getFormCalcsForComposite(formId, false, sessionId);
	}
	
	public List getRunningRules(){
		return hspFMDB.getRunningRules();
	}
	
	
		
	/**
	 * @return a Vector of <code>HspFormCalc</code>s.
	 */
	public Vector<HspFormCalc> getFilteredFormCalcs(int formId, boolean throwAllErrors) throws InvalidCalcException {
		
		Vector<HspFormCalc> businessRules = hspFMDB.getFilteredFormCalcs(formId, throwAllErrors, false, sessionId);
		return businessRules;
	}
	

	/**
	 * Returns null when no composite grid matches the identity.
	 */
	public Vector<HspFormCalc> getFilteredFormCalcs(String gridIdentity, boolean throwAllErrors) throws InvalidCalcException {
		Vector<HspFormCalc> businessRules = null;
		HspCompositeGrid cGrid = getCompositeGrid(gridIdentity);
		if (cGrid != null) {
			businessRules = hspFMDB.getFilteredFormCalcs(cGrid, throwAllErrors, false, sessionId);
		}
		// OLAP statistics are printed only when finer logging is enabled.
		if (logger.isLogFinerEnabled()) {
			hspFMDB.printOlapStat();
		}
		return businessRules;
	}

    /**
     * Checks whether there are any associated business rules or calc script
     * for the given grid.
     *
     * @param gridIdentity
     * @return boolean indicating whether there are any associated rules to the cube
     *         associated with the given grid
     */
    public boolean formHasAssociatedRules(String gridIdentity) throws InvalidCalcException {
        // Olap statistics are printed only when finer logging is on, so this has no effect at
        // normal log levels.
        if (logger.isLogFinerEnabled()) {
            hspFMDB.printOlapStat();
        }
        Vector<HspFormCalc> businessRules = getFilteredFormCalcs(gridIdentity, false);
        // A null or empty filtered list both count as having no rules.
        return (businessRules != null && businessRules.size() > 0) ? true : false;
    }

    public boolean runDefaultCalcScript(int formId, String page) throws InvalidFormException {
        HspFormGrid calcGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);
        hspFMDB.loadPage(calcGrid, page, sessionId);
        return RunDefaultCalcScript(calcGrid);
    }

    public  boolean runCurrencyConversionCalcScript(int formId, String page) throws InvalidFormException {
        HspFormGrid calcGrid = hspFMDB.getEmptyFormGrid(formId, sessionId);
        hspFMDB.loadPage(calcGrid, page, sessionId);
        return RunCurrConversionCalcScript(calcGrid);
    }

    /**
     * helper method to verify whether the calc script/ business rule or apo exists
     * @param planType integer representing the plan type of the application
     * @param calcName calc name
     * @return boolean indicating whether the calc script/ business rule or apo exists
     */
    public boolean verifyCalcScriptExists(int planType, String calcName) {
        // Lookup order matters: the reserved names DEFAULT and CURRENCY come first, then a rule
        // for the plan type, then a rule set by name alone, and last a calc script in the plan
        // type's calc list. A null name skips the reserved check and the calc list scan.
        boolean validCalc = false;
        if(calcName!= null && (calcName.equals("DEFAULT") || calcName.equals("CURRENCY"))){
            logger.fine("Calc name is {0}, so always valid", calcName);
            validCalc = true;
        } else {
            logger.fine("Checking if rule or rule-set or calc-script exists by name {0}", calcName);
            Object coreBean = getRule(planType,  calcName);
            if(coreBean != null && coreBean instanceof HspCalcMgrRule) {
                logger.fine("Rule exists by name {0}", calcName);
                validCalc = true;
            } else {
                logger.fine("Rule does not exist by Name {0} so checking if rule set exists by sane name", calcName);
                Object seqBean = getSequence(calcName);
                if(seqBean != null && seqBean instanceof HspCalcMgrRuleSet) {
                    logger.fine("Rule set exists by name {0}", calcName);
                    validCalc = true;
                } else {
                    logger.fine("Neither rule nor rule set exists by name {0}, checking if calc script exists" , calcName);
                    HspFormCalc[] calcList = this.getCalcList(planType);
                    if(calcName != null && calcList != null && calcList.length>0) {
                        for(int c=0; c<calcList.length; c++) {
                            if (calcName.equals(calcList[c].getName())) {
                                logger.fine("calc script exists in essbase by name {0}", calcName);
                                validCalc = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return validCalc;
    }

    /**
     * Runs the default calc script for the grid or the calcs defined
     * for the form.
     *
     * @param formGrid - FormGrid
     * @throws InvalidCalcException
     */
    public boolean runCalcOnLoad(HspFormGrid formGrid, String pageString)
    throws InvalidCalcException, InvalidFormException {
        // The flow stops at the first calc that returns false. DEFAULT and CURRENCY entries whose
        // run-on-load flag is not 1 leave the result unchanged. With no form grid, an unknown form
        // or no run-on-load calcs, nothing runs and true is returned.
        boolean result = true;
        List runOnLoadCalcs = null;
        List <HBRParam[]> runOnLoadRTPs = null;
        if (formGrid != null) {
            HspForm form = getForm(formGrid.getFormName());
            int formId = -1;
            if (form != null) {
                formId = form.getId();
            }
            if (formId != -1) {
                // get a list of form calcs for the given form id...
                runOnLoadCalcs = getRunOnLoadCalcs(formId);

                if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {
                    formGrid.setCurrentPage(pageString);
                    // get the runtime prompts of the run on load calcs
                    runOnLoadRTPs = getRunOnLoadRTP(runOnLoadCalcs, formId, formGrid, pageString);
                    // validation
                    hspFMDB.validateRunOnSaveCalcs(runOnLoadCalcs, formId, sessionId);
                    HspFormCalc rule = null;
                    HBRParam[] rtps = null;
                    try {
                        if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {
                            rule = null;
                            for (int loop1=0; loop1<runOnLoadCalcs.size(); loop1++) {
                                try {
                                    // multiple calcs - test to find out whether the multiple calcs
                                    // should be aborted if the effective slice threshold is breached.
                                    if (runOnLoadCalcs.size() > 1 && HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp()) {
                                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(false);
                                    }

                                    rule = (HspFormCalc) runOnLoadCalcs.get(loop1);
                                    if (rule.getCalcName().equals("DEFAULT")) {
                                        if (rule.getRunOnLoad() == 1) {
                                            result = runDefaultCalcScript(formId, pageString);
                                        }
                                    }
                                    else if (rule.getCalcName().equals("CURRENCY")) {
                                        if (rule.getRunOnLoad() == 1) {
                                            result = runCurrencyConversionCalcScript(formId, pageString);
                                        }
                                    }
                                    else {
                                        if (runOnLoadCalcs != null && runOnLoadCalcs.size() > 0) {
                                            // The runtime prompt list is read by the same index as
                                            // the calc list, so both lists must stay aligned one
                                            // to one.
                                            rtps = runOnLoadRTPs.get(loop1);
                                            if (rtps != null && rtps.length > 0) {
                                                // a calc with runtime prompts cannot be run on load
                                                throw new InvalidCalcException("MSG_INVALID_RUNONLOAD_CALC", rule.getName());
                                            }
                                        }
                                        result = runCalcScript(rule, rtps, false);
                                    }
                                    if (!result) {
                                        break;
                                    }
                                }
                                finally {
                                    if (runOnLoadCalcs.size() > 1) {
                                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                                    }
                                }
                            }
                        }
                    }
                    catch (InvalidCalcException e) {
                        // DEFAULT and CURRENCY failures are reported with a form or currency
                        // label, because those entries have no rule name of their own. Other rules
                        // rethrow the original exception unchanged.
                        if (rule != null) {
                            if (rule.getCalcName().equals("DEFAULT")) {
                                throw new InvalidCalcException("MSG_INVALID_LOAD_CALC", HspMsgs.LABEL_CALCULATE_FORM);
                            }
                            else if (rule.getCalcName().equals("CURRENCY")) {
                                throw new InvalidCalcException("MSG_INVALID_LOAD_CALC", HspMsgs.LABEL_CALCULATE_CURRENCIES);
                            }
                            throw e;

                        }
                        else {
                            throw new InvalidCalcException("MSG_INVALID_LOAD_CALC", e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the form calcs.
     *
     * @param webGridIdentity - form grid
     * @throws InvalidCalcException
     */
    public  boolean RunCalcOnSave(int formId, String webGridIdentity, List<HspFormCalc> runOnSaveCalcs,
                                 List<HBRParam[]> runOnSaveRTPs)
    throws InvalidCalcException {
        // Returns true without running anything when the grid identity has no data grid or form
        // grid, or when the calc list is null. A failing calc stops the rest of the list.
        boolean result=true;
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        HspFormGrid formGrid = null;
        if (dataGrid != null) {
            formGrid = dataGrid.formGrid;
        }
        if (formGrid != null) {
            if (runOnSaveCalcs != null) {
                //Validate all the calcs list
                hspFMDB.validateRunOnSaveCalcs(runOnSaveCalcs, formId, sessionId);
                // Send the form grid to the logic to process
                HspFormGrid referenceFormGrid = formGrid;
                HspFormCalc rule = null;
                HBRParam[] rtps = null;
                try {
                    if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0) {
                        rule = null;
                        for (int loop1=0; loop1<runOnSaveCalcs.size(); loop1++) {
                            rule = runOnSaveCalcs.get(loop1);
                            if (rule.getCalcName().equals("DEFAULT")) {
                                if (rule.getRunOnSave() == 1) {
                                    result = RunDefaultCalcScript(referenceFormGrid);
                                }
                            }
                            else if (rule.getCalcName().equals("CURRENCY")) {
                                if (rule.getRunOnSave() == 1) {
                                    result = RunCurrConversionCalcScript(referenceFormGrid);
                                }
                            }
                            else {
                                // When the prompt list is null or empty, rtps stays null.
                                // Otherwise the list must be index-aligned with runOnSaveCalcs, or
                                // get() throws.
                                if (runOnSaveRTPs != null && runOnSaveRTPs.size() > 0) {
                                    rtps = runOnSaveRTPs.get(loop1);
                                }
                                result = runCalcScript(rule, rtps, false);
                            }
                            if (!result) {
                                break;
                            }
                        }
                    }
                }
                catch (InvalidCalcException e) {
                    // catch the exceptions and let the messages get thrown to the user
                    if (rule != null) {
                        if (rule.getCalcName().equals("DEFAULT")) {
                            throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_FORM);
                        }
                        else if (rule.getCalcName().equals("CURRENCY")) {
                            throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_CURRENCIES);
                        }
                        else {
                            // throw the messages.
                            throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", rule.getName());
                        }
                    }
                    else {
                        throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the form calcs.
     *
     * @param compositeGridIdentity -
     * @throws InvalidCalcException
     */
    public boolean RunCalcOnSave(String compositeGridIdentity,
                                 List runOnSaveCalcs,
                                 List runOnSaveRTPs) throws InvalidCalcException {
        // This is the composite variant. Each rule is matched to the member grid of its own form,
        // and the stop-on-threshold flag is forced to true before and after every rule.
        boolean result=true;
        if (runOnSaveCalcs != null && runOnSaveCalcs.size() > 0) {
            HspCompositeGrid compositeGrid = getCompositeGrid(compositeGridIdentity);
            //Validate all the calcs list
            hspFMDB.validateRunOnSaveCalcs(runOnSaveCalcs, compositeGrid, sessionId);
            int formId = 0;
            HspWebGrid webGrid = null;
            HspFormGrid formGrid = null;
            HspFormCalc rule = null;
            HBRParam[] rtps = null;
            String formName = "";
            try {
                rule = null;
                for (int loop1=0; loop1<runOnSaveCalcs.size(); loop1++) {
                    try {
                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                        rule = (HspFormCalc) runOnSaveCalcs.get(loop1);
                        // Null entries are skipped and never affect the result.
                        if (rule == null) {
                            continue;
                        }
                        formId = rule.getFormId();
                        formName = this.getFormName(formId);
                        // Now find the corresponding formgrid for the formId
                        webGrid = compositeGrid.getDataGridFromFormId(formId);
                        if (webGrid != null) {
                            formGrid = webGrid.formGrid;
                            if (formGrid != null) {
                                if (rule.getCalcName().equals("DEFAULT")) {
                                    if (rule.getRunOnSave() == 1) {
                                        result = RunDefaultCalcScript(formGrid);
                                    }
                                }
                                else if (rule.getCalcName().equals("CURRENCY")) {
                                    if (rule.getRunOnSave() == 1) {
                                        result = RunCurrConversionCalcScript(formGrid);
                                    }
                                }
                                else {
                                    if (runOnSaveRTPs != null && runOnSaveRTPs.size() > 0) {
                                        rtps = (HBRParam[]) runOnSaveRTPs.get(loop1);
                                    }
                                    result = runCalcScript(rule, rtps, false);
                                }
                            }
                        }
                        else {
                            if (runOnSaveRTPs != null && runOnSaveRTPs.size() > 0) {
                                rtps = (HBRParam[]) runOnSaveRTPs.get(loop1);
                            }
                            result = runCalcScript(rule, rtps, false);
                        }
                        // A false result is reported as an information message naming the rule and
                        // its form before the loop stops. If a web grid has no form grid, nothing
                        // runs and the previous result carries over.
                        if (!result && rule != null) {
                            setInformationMessage(2,
                                                  HspMsgs.MSG_RULE_ON_SAVE_NOT_SUCCESS +
                                                " " + rule + " " +
                                                HspMsgs.MSG_FOR + " " +
                                                formName + " " +
                                                HspMsgs.MSG_RULE_ON_SAVE_NOT_SUCCESS_1,
                                 HspImgs.IMG_ERROR_MSG);
                            // Stop at the first rule that fails; the remaining rules are not run.
                            break;
                        }
                    }
                    finally {
                        HspCalcMgrLaunchManager.setBRStopOnThresholdExcp(true);
                    }
                }
            }
            catch (InvalidCalcException e) {
                // catch the exceptions and let the messages get thrown to the user
                if (rule != null) {
                    if (rule.getCalcName().equals("DEFAULT")) {
                        throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_FORM);
                    }
                    else if (rule.getCalcName().equals("CURRENCY")) {
                        throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", HspMsgs.LABEL_CALCULATE_CURRENCIES);
                    }
                    else {
                        // throw the messages.
                        throw e;
                    }
                }
                else {
                    throw new InvalidCalcException("MSG_INVALID_SAVE_CALC", e);
                }
            }
        }
        return result;
    }


    /**
     * A failing run is logged only at finer level and turned into false. Callers see no exception
     * and simply stop their calc loops.
     */
    private boolean RunDefaultCalcScript(HspFormGrid Data) {
        boolean bRes = true;
        String sCalcScript = Data.GenerateCalcScript(hspDEDB);
        try {
            hspFMDB.RunCalc(sessionId, Data.getAppName(),Data.getCubeName(), sCalcScript);
        } catch (InvalidCalcException e) {
            logger.finer(e);
            logger.finer("Error while running calc");
            bRes = false;
        }
        return bRes;
    }


    /**
     * Builds one scenario entry per scenario cell on the form, in form order. It then runs the
     * conversion script against the grid's cube.
     */
    private boolean RunCurrConversionCalcScript(HspFormGrid Data) {
        boolean bRes = true;
        Vector<HspCurrency> vSelectedCur = hspCurDB.getSelectedCurrencies(getSessionId());
        HspMember sLocal = hspCurDB.getLocalCurrency();
        HspScenario hspScenario=null;
        HspFormCell hspFormCell;
        Vector vFormScenarios = Data.GetScenarios();
        Vector<HspScenarioTP> vHspScenariosTP = new Vector<HspScenarioTP>();
        for (int inx = 0; inx < vFormScenarios.size(); inx++) {
            hspFormCell = (HspFormCell) vFormScenarios.elementAt(inx);
            hspScenario = hspPMDB.getScenario(hspFormCell.getMbrId());
            vHspScenariosTP.addElement(ProcessScenarioForCunConv(hspScenario));

        }
        HspCube hspCube = hspDEDB.getCube(Data.getCubeName());
        // no plan type for the cube, so the conversion cannot be run
        if (hspCube.getPlanType() == 0) {
            return false;
        }
        Vector<HspDimension> vDimensions = hspDEDB.getBaseDimensions(hspCube.getPlanType(),getSessionId());
        // When the "script" debug variable is set, the script generator is asked to dump the
        // generated script.
        boolean bDump = getDebugVariable("script");
        String szCon = Data.GenerateCurConvScript(sLocal.getObjectName(),vHspScenariosTP,vDimensions,vSelectedCur,bDump);
        try {
            hspFMDB.RunCalc(sessionId, Data.getAppName(),Data.getCubeName(), szCon);
        } catch (InvalidCalcException e) {
            logger.finer(e);
            logger.finer("Error while running currency conversion calc");
            bRes = false;
        }
        return bRes;
    }


    /**
     * Get the associated planning unit instance, account, and scenario
     * for the budget or attainment view, given the planning unit
     */
    public String[] getAssociatedPlanningUnit(String webGridIdentity, int nRow, int nCol){
        // Returns null when the identity has no data grid. It throws only when a data grid exists
        // without a form grid.
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        String[] retVal = null;
        HspFormGrid formGrid = null;
        if (dataGrid != null) {
            formGrid = dataGrid.formGrid;
            if (formGrid == null) {
                throw new NullPointerException("Grid was null");
            }
            // The array order follows the member-type codes passed below, one per slot.
            retVal = new String[3]; //planning unit instance, account, scenario
            retVal[0] = formGrid.getDataCellMemberName(nRow, nCol, (byte) HspConstants.kDimensionScenario);
            retVal[1] = formGrid.getDataCellMemberName(nRow, nCol, (byte) HspConstants.kDimensionVersion);
            retVal[2] = formGrid.getDataCellMemberName(nRow, nCol, (byte) HspConstants.kDimensionEntity);
        }
        return retVal;
    }

    /**
     * Method runs a calc script synchronously, which is default behavior
     *
     * @param calc
     * @param rtps
     * @throws InvalidCalcException
     */
    public boolean runCalcScript(HspFormCalc calc,
                                 HBRParam[] rtps) throws InvalidCalcException {
        return runCalcScript(calc, rtps, true);
    }

    /**
     * Runs a calc script, synchronously or not.
     *
     * @param calc
     * @param rtps
     * @param runSychronously
     * @throws InvalidCalcException
     */
    public boolean runCalcScript(HspFormCalc calc,
                                 HBRParam[] rtps,
                                 boolean runSychronously) throws InvalidCalcException {
                 return hspFMDB.runCalcScript(sessionId, calc, rtps, runSychronously);
    }

    public boolean runCalcScript(int iPlanType, String sCalcScript)
    throws InvalidCalcException {
        // An unknown plan type fails fast before any calc is sent. Errors while running arrive as
        // InvalidCalcException, so true is the only value returned.
        String cubeName = hspDEDB.getCubeNameByPlanType(iPlanType);
        if (cubeName == null) {
            throw new IllegalArgumentException("Unknown plan type: " + iPlanType);
        }
        hspFMDB.RunCalcFile(sessionId, getCurrentApplication(), cubeName, sCalcScript);
        return true;
    }


    public boolean runCalcScript(String cubeName, String sCalcScript)
    throws InvalidCalcException {
        // Defaults the calculate flag to true.
        return runCalcScript(cubeName, sCalcScript, true);
    }

    public boolean runCalcScript(String cubeName, String sCalcScript, boolean calculate)
    throws InvalidCalcException {
        if (cubeName == null) {
            throw new IllegalArgumentException("Invalid cube name");
        }
        hspFMDB.RunCalc(sessionId, getCurrentApplication(), cubeName, sCalcScript, calculate);
        return true;
    }

    public boolean runCalcScript(String cubeName, ASOFunctionBean bean, boolean calculate)
    throws InvalidCalcException {
        if (cubeName == null) {
            throw new IllegalArgumentException("Invalid cube name");
        }
        hspFMDB.RunCalc(sessionId, getCurrentApplication(), cubeName, bean, calculate);
        return true;
    }

    public  Vector <HspYear> getYears() {
        return hspCalDB.getYears(sessionId);
    }

    public  Vector <HspYear> getFYYears() {
        return hspCalDB.getFYYears(sessionId);
    }

    public HspYear getYear(int yearId) {
        return hspCalDB.getYear(yearId);
    }

    public List<HspYear> getYearsForScenario(HspScenario scenario) {
        return hspCalDB.getYearsForScenario(scenario, sessionId);
    }

    public List<HspYear> getYearsForScenario(HspScenario scenario, boolean excludeNoYear) {
    	return hspCalDB.getYearsForScenario(scenario, excludeNoYear, sessionId);
    }

    public String getFiscalStartYear() {
        // Relies on getYears() returning years in order. The first element is taken as the start
        // year, and an empty string is returned when there are no years.
        Vector<HspYear> years = getYears();
        if (years != null && !years.isEmpty()) {
            HspYear year = years.firstElement();
            return year.getName();
        }
        return "";
    }

    public String getFiscalEndYear() {
        // The last element of the ordered years is taken as the end year. An empty string is
        // returned when there are none.
        Vector<HspYear> years = getYears();
        if (years != null && !years.isEmpty()) {
            HspYear year = years.lastElement();
            return year.getName();
        }
        return "";
    }


    public void addYears(int num) throws Exception {
        hspCalDB.addYears(-1, num, sessionId);
    }

    public void addRequests(int numRequest) throws Exception
    {
        HspDimension brDim = getDimension(HspConstants.kDimensionBudgetRequest);
        HspMember totalRequest = getMemberByName("Total Request");
        // New requests go under the "Total Request" member when it exists, otherwise directly
        // under the dimension.
        int parentId = totalRequest != null ? totalRequest.getId() : brDim.getId();
        Vector<HspMember> dimMembers = getDimMembers(HspConstants.kDimensionBudgetRequest, false);
        // Numbering continues from the last member of dimension 41. For example, last member BR_7
        // with numRequest 3 creates BR_8, BR_9 and BR_10. A last member not named BR_ restarts at
        // BR_1. An empty member list makes get(-1) throw, and a non-numeric suffix after BR_
        // throws NumberFormatException.
        HspMember member = dimMembers.get(dimMembers.size()-1);
        String memberName = member.getObjectName();
        int count = 0;
        if(memberName.startsWith("BR_")) {
            count = Integer.parseInt(memberName.substring(3));
        }
        count++;
        // Each member is saved as soon as it is created, so a failure part way leaves the earlier
        // ones in place.
        for (int i=count; i<count+numRequest; i++){
            HspMember newBR = createBudgetRequest(brDim, "BR_" + i, brDim.getId(), parentId);
            saveMember(newBR);
        }
    }

    private HspMember createBudgetRequest(HspMember parent, String objectName,
                                 int dimId, int parentId){
        HspMember br1 = new HspMember();
        br1.setDimId(dimId);
        br1.setParentId(parentId);
        br1.setObjectName(objectName);
        br1.setObjectType(HspConstants.gObjType_BudgetRequest);
        // Created as a leaf that inherits the usedIn value of the member passed as parent. Callers
        // pass the dimension here.
        br1.setPosition(-1.0);
        br1.setHasChildren(false);
        br1.setUsedIn(parent.getUsedIn());
        br1.setConsolOp((short) HspConstants.PLAN_TYPE_ALL, 0);
        return br1;
    }

    public boolean hasAllYearsParent() {
        return hspCalDB.hasAllYearsParent();
    }

    public void addAllYearsParent() throws Exception {
        hspCalDB.addAllYearsParent(sessionId);
    }

    public void removeAllYearsParent() throws Exception {
        hspCalDB.removeAllYearsParent(sessionId);
    }

    public void deleteSummaryTimePeriod(HspTimePeriod timePeriod) throws Exception {
        hspCalDB.deleteSummaryTimePeriod(timePeriod, sessionId);
    }

    public HspCalendar getCalendar() {
        return hspCalDB.getCalendar();
    }

    public Vector<HspTimePeriod> getAllBaseTimePeriods(){
        return hspCalDB.GetBTPCollection(sessionId);
    }

    public int getMaxGenerationOfBaseTimePeriods(){
        // Returns the generation of the first base period with a positive period, in collection
        // order, or 0 when none has one.
        int maxGen = 0;
        Vector<HspTimePeriod> allBaseTimePeriods = getAllBaseTimePeriods();
        for(int i=0; i< allBaseTimePeriods.size(); i++){
            HspTimePeriod tp = allBaseTimePeriods.get(i);

            if(tp.getPeriod()>0){
                maxGen = tp.getGeneration();
                break;
            }
        }
        return maxGen;
    }

    //dts
    public Vector<HspTimePeriod> getAllDynamicTimeSeriesMembers(){
        return hspCalDB.GetDTSCollection(sessionId);
    }

    //dts
    public boolean isAnyDTSMemberEnabled(){
        Vector<HspTimePeriod> allDTSMembers = getAllDynamicTimeSeriesMembers();
        if(allDTSMembers != null && allDTSMembers.size() > 0) {
            for(int i=0; i< allDTSMembers.size(); i++){
                HspTimePeriod tp = allDTSMembers.elementAt(i);

                // A member counts as enabled when its DTS generation is above 0. A null or empty
                // collection gives false.
                if(tp.getDTSGeneration()>0){
                  return true;
                }
            }
        }
        return false;
    }

    public HspTimePeriod getTimePeriod(int timePeriodId){
        return hspCalDB.getTimePeriod(timePeriodId);
    }

    public HspTimePeriod getTimePeriod(String timePeriodId){
        // A non-numeric id is logged and then looked up as 0 instead of failing.
        int Id = 0;
        try {
            Id = Integer.parseInt(timePeriodId);
        } catch (NumberFormatException e) {
            HspLogger.LogException(e);
        }
        return hspCalDB.getTimePeriod(Id);
    }
    /**
     * @param dimId - dimension Id
     * @param parentId
     * @return Vector<HspMember>
     */
    @Override
    public <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int parentId)
    {
        return hspDEDB.getChildMembers(dimId,parentId, sessionId);
    }

	/**
	 * A timePeriodId that does not parse is logged, not thrown, and the lookup still runs with -1
	 * as the id.
	 */
	public boolean isBaseTimePeriod(String timePeriodId) {

		int Id = -1;
		try {
			Id = Integer.parseInt(timePeriodId);
		} catch (NumberFormatException e) {
			HspLogger.LogException(e);
		}

		return hspCalDB.isBaseTimePeriod(Id, sessionId);
	}

	public boolean isBaseTimePeriod(int timePeriodId) {
		return hspCalDB.isBaseTimePeriod(timePeriodId, sessionId);
	}

	/**
	 * Return 1 if custom, 3 if monthly, 4 if Quarterly and 5 if yearly calendar
	 */
	public int getCalendarBaseTimePeriod() {
		// Monthly is tested first, so it wins if more than one calendar test is true. A calendar
		// that matches none of the tests gets 1, the same as custom.
		int baseTimePeriods = 0;

		if (hspCalDB.isMonthlyCalendar(sessionId)) {
			baseTimePeriods = 3;
		} else if (hspCalDB.isCustomCalendar(sessionId)) {
			baseTimePeriods = 1;
		} else if (hspCalDB.isQuarterlyCalendar(sessionId)) {
			baseTimePeriods = 4;
		} else if (hspCalDB.isYearlyCalendar(sessionId)) {
			baseTimePeriods = 5;
		} else {
			baseTimePeriods = 1;
		}

		return baseTimePeriods;

	}

	public boolean isMonthlyCalendar() {
		return hspCalDB.isMonthlyCalendar(sessionId);
	}

	public int getTpType(HspTimePeriod tp) {
		return tp.getType();
	}

	public int getMaxAddYears() {

		Vector<HspYear> currentYears = getYears();
		if (currentYears != null) {
			// This is not clamped. With a maximum of 100 and 30 existing years it returns 70, and
			// it goes negative if more years exist than the maximum. A null year list gives 0.
			return (getMaxYears() - currentYears.size());
		}
		return 0;
	}

	public int getMaxYears() {
		return hspCalDB.getMaxNumYears(sessionId);
	}

	public void saveTimePeriod(HspTimePeriod timePeriod, int firstChildId,
			int lastChildId) throws Exception {
		hspCalDB.saveTimePeriod(timePeriod, firstChildId, lastChildId, sessionId);
	}

	@Override
	public Vector<HspDimension> getCubeInfo(HspCube hspCube) {
		return hspDEDB.getCubeInfo(hspCube, sessionId);
	}

	@Override
	public void setDimDensityforPlanType(int planType, int dimId,
			int densityType) throws Exception {
		hspDEDB
				.setDimDensityforPlanType(dimId, planType, densityType,
						sessionId);
	}

	@Override
	public boolean hasAttributes(int dimId) {
		boolean attr = false;
		Vector<HspAttributeDimension> attributes = null;

		attributes = hspDEDB.getAttributeDimensionsForBaseDim(dimId);

		// A null or empty attribute list both count as having no attributes.
		if (attributes != null && attributes.size() != 0) {
			attr = true;
		}
		return attr;
	}

	@Override
	public void setDimPositionforPlanType(int planType, int dimId,
			int dimDirection) throws Exception {
		hspDEDB.setDimPositionforPlanType(dimId, planType, dimDirection,
				sessionId);
	}

	@Override
	public String[][] getPlanTypeInfo() {
		// The result is null when hspDEDB or its cube list is null. Columns are plan type, plan
		// type name and cube name. Rows for null cubes stay all null, so row indexes still match
		// cube positions.
		String[][] ptInfo = null;
		if (hspDEDB != null) {
			Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);

			if (cubes == null) {
				return null;
			}

			ptInfo = new String[cubes.size()][3];
			for (int loop1 = 0; loop1 < cubes.size(); ++loop1) {
				if (cubes.elementAt(loop1) != null) {
					HspCube cube = cubes.elementAt(loop1);
					if (cube != null) {
						ptInfo[loop1][0] = Integer.toString(cube.getPlanType());
						ptInfo[loop1][1] = cube.getPlanTypeName();
						ptInfo[loop1][2] = cube.getCubeName();
					}
				}
			}
		}

		return ptInfo;
	}

	/**
	 * Return the valid plan types
	 */
	@Override
	public int getValidPlanTypes() {
		// Plan types are OR-ed together as bit flags, so cubes with plan types 1, 2 and 4 give 7.
		// No cubes gives 0.
		int validPlanTypes = 0;
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		if (cubes != null) {
			for (int loop1 = 0; loop1 < cubes.size(); ++loop1) {
				HspCube cube = cubes.elementAt(loop1);
				if (cube != null) {
					validPlanTypes |= cube.getPlanType();
				}
			}
		}
		return validPlanTypes;

	}

	@Override
	public Vector<HspCube> getCubes(int sessionID) {
		return hspDEDB.getCubes(sessionID);
	}

	@Override
	public String getCubeNameByPlanType(int planTypeId) {
		return hspDEDB.getCubeNameByPlanType(planTypeId);
	}

	@Override
	public int getDefaultPlanType() {
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		if (cubes == null) {
			return 0;
		} else {
			// Only a null cube vector yields 0. Otherwise the first cube's plan type is the
			// default.
			HspCube cube = cubes.elementAt(0);
			return cube.getPlanType();
		}
	}

	@Override
	public HspCube getCube(int cubeId) {
		return hspDEDB.getCube(cubeId);
	}

	@Override
	public HspCube getCube(String cubeName) {
		return hspDEDB.getCube(cubeName);
	}

	@Override
	public HspCube getCubeByPlanType(int planType) {
		return hspDEDB.getCubeByPlanType(planType);
	}

	public HspCube getCubeByPlanType(String planTypeName) {
		return hspDEDB.getCubeByPlanTypeName(planTypeName);
	}

	@Override
	public int getCubeId(int planType) {
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		HspCube cube = null;
		for (int c = 0; c < cubes.size(); ++c) {
			cube = cubes.elementAt(c);

			if ((cube != null) && (cube.getPlanType() == planType)) {
				return cube.getId();
			}
		}
		// Callers must handle this exception when no cube has the given plan type.
		throw new IllegalArgumentException("The plan type " + planType
				+ " does not map to an existing cube.");
	}

	@Override
	public void addCube(HspCube newCube) throws Exception {
		hspDEDB.addCube(newCube, sessionId);
	}

	@Override
	public void updateCube(HspCube newCube) throws Exception {
		hspDEDB.updateCube(newCube, sessionId);
	}

	@Override
	public void deleteCube(HspCube newCube) throws Exception {
		hspDEDB.deleteCube(newCube, sessionId);
	}

	public HspCube getEssbaseCube(String cubeName) throws Exception {
		return hspDEDB.getEssbaseCube(cubeName, sessionId);
	}

	/**
	 * Returns a list of all the calcs setup to run on save.
	 */
	public List getRunOnSaveCalcs(int formId) {
		return (List) hspFMDB.getRunOnSaveCalcs(formId, sessionId);
	}

	/**
	 * Returns a list of all the calcs setup to run on save for a given
	 * WebGridIdentity. If composite, it resolves the runonsave calculations to
	 * an actual form.
	 * 
	 * @param gridIdentity -
	 *            Webgrid identity
	 * @param skipUnloadedGrids -
	 *            flag indicating whether to pull unloaded components from the
	 *            results
	 */
	public List getRunOnSaveCalcs(String gridIdentity,
			boolean skipUnloadedGrids) {
		List runOnSaveCalcs = null;
		HspCompositeGrid compositeGrid = null;
		boolean isComposite = false;

		// check to see if the grid is composite or not
		if (isCompositeIdentity(gridIdentity) == true) {
			compositeGrid = getCompositeGrid(gridIdentity);
			if ((compositeGrid != null) && (compositeGrid.isWrapper() == false)) {
				isComposite = true;
			}
		}

		// if the caller is composite, need to return the correct run on save
		// calcs depending on what's in the composite
		if (isComposite == true) {
			if (compositeGrid != null) {
				HspCompositeForm compositeForm = compositeGrid
						.getCompositeForm();

				Vector formCalcs = getFormCalcsForComposite(compositeForm
						.getId());

				if (formCalcs != null) {// Calcs flagged run on save are added
										// directly; COMPONENT_ entries add the
										// run on save calcs of their component
										// form
					for (int c = 0; c < formCalcs.size(); c++) {
						HspFormCalc formCalc = (HspFormCalc) formCalcs
								.elementAt(c);

						if (formCalc == null) {
							continue;
						}

						String calcName = formCalc.getCalcName();
						// The text after the 10-character "COMPONENT_" prefix is the component
						// index, so "COMPONENT_2" selects component 2. An index that does not
						// parse becomes -1 and is skipped, as is any index past the component
						// count.
						if (calcName.startsWith("COMPONENT_")) {
							int componentIndex = HspCSM.getIntegerFromString(
									calcName.substring(10), -1);

							if ((componentIndex >= 0)
									&& (componentIndex < compositeForm
											.getNumberComponents())
									&& (componentIndex >= 0)) {
								HspWebGrid associatedGrid = compositeGrid
										.getDataGrid(componentIndex);

								// An unloaded (empty) grid still contributes its calcs when
								// skipUnloadedGrids is false.
								if ((associatedGrid != null)
										&& ((associatedGrid.isEmpty == false) || (skipUnloadedGrids == false))) {
									int componentFormId = compositeForm
											.getComponentId(componentIndex);

									List componentScripts = getRunOnSaveCalcs(componentFormId);
									if (componentScripts != null) {
										if (runOnSaveCalcs == null) {
											// The first component list found becomes the result
											// object itself, so later component lists are appended
											// into that same list.
											runOnSaveCalcs = componentScripts;
										} else {
											runOnSaveCalcs
													.addAll(componentScripts);
										}
									}
								}
							}
						} else if (formCalc.getRunOnSave() == 1) {
							// For a composite, the result stays null, not empty, when no calc
							// qualifies.
							if (runOnSaveCalcs == null)
								runOnSaveCalcs = new ArrayList();

							runOnSaveCalcs.add(formCalc);
						}
					}
				}

			}
		} else {
			// A wrapper composite is treated as a plain form through its first data grid. If no
			// grid is found, the result is null.
			HspWebGrid webGrid = null;
			if (compositeGrid != null) {
				webGrid = compositeGrid.getDataGrid(0);
			} else {
				webGrid = getDataGrid(gridIdentity);
			}

			if (webGrid != null)
				return getRunOnSaveCalcs(webGrid.form.getId());
		}

		return runOnSaveCalcs;

	}

	/**
	 * Returns a list of all the calcs setup to run on load.
	 */
	public List getRunOnLoadCalcs(int formId) {
		return (List) hspFMDB.getRunOnLoadCalcs(formId, sessionId);
	}

	/**
	 * Returns a list of all the RTP values for the runonload calcs passed in.
	 * This list will be in the same order as the calcs.
	 */
	public List<HBRParam[]> getRunOnLoadRTP(List runOnLoadCalcs, int formId,
			HspFormGrid formGrid, String pageString) {

		// A null formGrid gives an empty list. RTP resolution for run-on-load calcs reuses the
		// run-on-save logic against the grid's current page.
		List<HBRParam[]> retVal = new ArrayList<HBRParam[]>();
		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = getRunOnSaveRTP(runOnLoadCalcs, formId, pages);
		}

		return retVal;
	}

	/**
	 * Returns a list of all the RTP values for the runonsave calcs passed in.
	 * This list will be in the same order as the calcs.
	 */
	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs,
			String gridIdentity) {
		List<HBRParam[]> runOnSaveRTPs = null;
		HspCompositeGrid compositeGrid = null;
		boolean isComposite = false;

		// check to see if the grid is composite or not
		if (isCompositeIdentity(gridIdentity) == true) {
			compositeGrid = getCompositeGrid(gridIdentity);
			if ((compositeGrid != null) && (compositeGrid.isWrapper() == false)) {
				isComposite = true;
			}
		}

		// isComposite is true only when compositeGrid is non-null, so compositeGrid can be
		// dereferenced here.
		if (isComposite == true) {
			HspCompositeForm compositeForm = compositeGrid.getCompositeForm();

			Vector formCalcs = getFormCalcsForComposite(compositeForm.getId());

			if (formCalcs != null) {// COMPONENT_ entries add the RTPs of the
									// run on save calcs of their loaded
									// component form; other calcs add their
									// RTPs from the composite
				for (int c = 0; c < formCalcs.size(); c++) {
					HspFormCalc formCalc = (HspFormCalc) formCalcs.elementAt(c);

					if (formCalc == null) {
						continue;
					}

					String calcName = formCalc.getCalcName();
					if (calcName.startsWith("COMPONENT_")) {
						int componentIndex = HspCSM
								.getIntegerFromString(calcName
										.substring(10), -1);

						if ((componentIndex >= 0)
								&& (componentIndex < compositeForm
										.getNumberComponents())
								&& (componentIndex >= 0)) {
							HspWebGrid webGrid = compositeGrid
									.getDataGrid(componentIndex);

							// Unlike getRunOnSaveCalcs, empty grids are always skipped here. Calcs
							// that yield no RTPs also add no entry. This list can therefore be
							// shorter than a calc list built with skipUnloadedGrids false, and
							// getShowPrompt returns nothing when the sizes differ.
							if ((webGrid != null)
									&& (webGrid.isEmpty == false)) {
								int componentFormId = compositeForm
										.getComponentId(componentIndex);

								List componentCalcs = getRunOnSaveCalcs(componentFormId);
								if ((componentCalcs != null)
										&& (componentCalcs.size() > 0)) {
									List<HBRParam[]> componentRTPs = getRunOnSaveRTP(
											componentCalcs, webGrid.form
													.getId(), webGrid
													.getIdentity());
									if ((componentRTPs != null)
											&& (componentRTPs.size() > 0)) {
										if (runOnSaveRTPs == null) {
											runOnSaveRTPs = new ArrayList<HBRParam[]>();
										}
										runOnSaveRTPs.addAll(componentRTPs);
									}
								}
							}
						}
					} else {
						try {
							HBRParam[] rtps = HspRTPUtils
									.getRTPValueFromComposite(formCalc,
											compositeGrid,
											getCurrentApplication(), hspJS,
											sessionId);

							if ((rtps != null) && (rtps.length > 0)) {
								if (runOnSaveRTPs == null) {
									runOnSaveRTPs = new ArrayList<HBRParam[]>();
								}
								runOnSaveRTPs.add(rtps);
							}
						} catch (Exception e) {
							// log and skip this calc
							logger.warn("HSP-19268", e, new Object[] { formCalc.getName() });
						}
					}
				}
			}

		} else {
			HspWebGrid webGrid = null;
			if (compositeGrid != null) {
				webGrid = compositeGrid.getDataGrid(0);
			} else {
				webGrid = getDataGrid(gridIdentity);
			}

			// This path returns an empty list when no form grid is found, while the composite path
			// above returns null.
			if (webGrid != null) {
				return getRunOnSaveRTP(runonsavecalcs, webGrid.form.getId(),
						webGrid.getIdentity());
			}
		}

		return runOnSaveRTPs;
	}

	/**
	 * Returns a list of all the RTP values for the runonsave calcs passed in.
	 * This list will be in the same order as the calcs.
	 */
	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs, int formId,
			String webGridIdentity) {
		List<HBRParam[]> retVal = new ArrayList<HBRParam[]>();

		HspFormGrid formGrid = getFormGrid(webGridIdentity);
		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = getRunOnSaveRTP(runonsavecalcs, formId, pages);
		}

		return retVal;
	}

	public List<HBRParam[]> getRunOnSaveRTP(List runonsavecalcs, int formId,
			HspFormCell[] pages) {

		// A null RTP array is still added, which keeps later entries aligned with their calcs. A
		// null calc adds nothing, which shifts every later entry by one.
		List<HBRParam[]> runonsavertps = new ArrayList<HBRParam[]>();

		HspFormCalc formcalc = null;
		for (int loop1 = 0; loop1 < runonsavecalcs.size(); ++loop1) {
			formcalc = (HspFormCalc) runonsavecalcs.get(loop1);

			if (formcalc != null) {
				// Each calc's own form id is passed along.
				HBRParam[] rtps = getRTPValueFromForm(formcalc, formcalc
						.getFormId(), pages);
				runonsavertps.add(rtps);
			}
		}

		return runonsavertps;

	}

	/**
	 * Returns the indexes of the calcs whose RTP prompt should be shown.
	 * This list will be in the same order as the calcs.
	 */
	public List<int[]> getShowPrompt(List runOnSaveCalcs, List runOnSaveRTPs) {
		// Each entry is a one-element array holding the calc's position. If either list is null or
		// empty, or the two lists differ in size, the result is an empty list.
		List<int[]> showPrompt = new ArrayList<int[]>();

		if ((runOnSaveCalcs != null) && (runOnSaveCalcs.size() > 0)
				&& (runOnSaveRTPs != null) && (runOnSaveRTPs.size() > 0)
				&& (runOnSaveCalcs.size() == runOnSaveRTPs.size())) {

			HspFormCalc formcalc = null;
			for (int loop1 = 0; loop1 < runOnSaveCalcs.size(); ++loop1) {
				int idx[] = new int[1];
				idx[0] = loop1;
				formcalc = (HspFormCalc) runOnSaveCalcs.get(loop1);
				if ((formcalc != null) && (runOnSaveRTPs != null)) {
					HBRParam[] param = (HBRParam[]) runOnSaveRTPs.get(loop1);

					// With hide prompt on, editable RTPs also cause the prompt to show. With it
					// off, only visible RTPs do.
					if ((param != null)
							&& (param.length > 0)
							// without hide prompt, show it only when some
							// rtps are visible
							&& (((formcalc.getHidePrompt() == false) && (HspRTPUtils
									.containsVisibleRTPs(param)))
									||
									// with hide prompt, show it when some rtps
									// are visible or editable
							((formcalc.getHidePrompt() == true) && (HspRTPUtils
									.containsVisibleOrEditableRTPs(param))))) {
						showPrompt.add(idx);
					}
				}
			}
		}

		return showPrompt;

	}

	/**
	 * Returns all the RTP values for the passed in calc.
	 */
	public HBRParam[] getRTPValueFromForm(HspFormCalc formcalc, int formId,
			String gridIdentity) throws Exception {
		HBRParam[] retVal = null;

		// try loading the form grid and it's current page to get rtp
		// information
		HspFormGrid formGrid = null;
		// A composite identity needs formId to pick the component grid, while a plain identity
		// names the grid directly.
		if (isCompositeIdentity(gridIdentity) == true) {
			formGrid = getFormGrid(formId, gridIdentity);
		} else {
			formGrid = getFormGrid(gridIdentity);
		}
		if (formGrid != null) {
			HspFormCell[] pages = formGrid.getCurrentPage();
			retVal = getRTPValueFromForm(formcalc, formcalc.getFormId(), pages);
			return retVal;
		} else {
			// This throws, rather than returning null, when no grid can be loaded.
			throw new Exception("Could not load form grid.");
		}
	}

	/**
	 * Returns all the RTP values for the passed in calc.
	 */
	public HBRParam[] getRTPValueFromForm(HspFormCalc formcalc, int formId,
			HspFormCell[] pages) {

		return HspRTPUtils.getRTPValueFromForm(formcalc, formId, pages,
				getCurrentApplication(), hspJS, sessionId);
	}

	public HBRParam[] getRTPs(HspFormCalc calc) throws Exception {
		HBRParam[] rtps = null;

		if (calc != null) {
			// Calcs of type 3 always get null without a database call. A null calc also gets null.
			if (calc.getCalcType() != 3) {
				rtps = hspFMDB.getRTPs(calc, calc.getPlanType(), sessionId);
			}
		}
		return rtps;
	}

	public HspFormCalc[] getCalcList(int iPlanType) {
		return getCalcList(iPlanType, false);
	}

	public HspFormCalc[] getCalcList(int iPlanType,
			boolean includeNonLauncheable) {
		HspFormCalc[] calcList = null;
		try {
			calcList = hspFMDB.getAllCalcList(iPlanType, sessionId,
					includeNonLauncheable);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			logger.warn("HSP-19269", e, new Object[0]);
		}

		return calcList;
	}

	// Returns the child objects of the named sequence
	public Vector getChildBusinessObjects(String seqName, String location)
			throws Exception {
		Vector childList = hspFMDB.getSequenceChildren(seqName, location,
				sessionId);
		return childList;
	}

	/**
	 * Returns a calc list for a planType from Essbase
	 */
	public HspFormCalc[] getEssbaseCalcList(int planType) {
		return hspFMDB.getEssbaseCalcList(planType, sessionId);
	}

	public boolean isObjectLaunchable(String objName, int objType,
			String location, String planType) {
		return hspFMDB.isObjectLaunchable(sessionId, objName, objType,
				location, planType);
	}

	public HBRParam getRTP(String calcName, int planType, int rtpIndex)
			throws Exception {
		HBRParam rtp = null;

		HspFormCalc[] calcs = hspFMDB.getAllCalcList(planType, sessionId);

		if (calcs != null && calcName != null) {
			for (int loop1 = 0; loop1 < calcs.length; ++loop1) {
				HspFormCalc calc = calcs[loop1];
				// Only calc types 0 and 2 are matched, and names are compared without regard to
				// case.
				if (calc != null
						&& (calc.getCalcType() == 0 || calc
								.getCalcType() == 2)
						&& calcName.equalsIgnoreCase(calc.getName())) {

					HBRParam[] rtps = hspFMDB.getRTPs(calcs[loop1],
							planType, sessionId);
					if (rtps != null && rtps.length > rtpIndex) {
						rtp = rtps[rtpIndex];
					}

					// The search stops at the first name match even if rtpIndex is out of range,
					// in which case null is returned.
					break;
				}
			}
		}
		return rtp;
	}

	/**
	 * Get a list of Annotations for a given planning unit
	 */
	public Vector<HspAnnotation> getAnnotationsList(String myScenario,
			String myVersion, String myEntity) {
		return hspPMDB.getAnnotations(myScenario, myVersion, myEntity,
				sessionId);
	}

	/**
	 * Get a list of annotations for the planning unit for the
	 * planning(UI)/dataentry dimension member combination operated on
	 * 
	 * @param scenarioName -
	 *            current scenario member
	 * @param versionName -
	 *            current version member
	 * @param pmMemberName -
	 *            Name of the planningUI dim member
	 * @param dpName -
	 *            Name of the dataentry dim member
	 * @return - Returns the vector of annotations for the planning unit
	 */
	public Vector<HspAnnotation> getAnnotationsList(String scenarioName,
			String versionName, String pmMemberName, String dpName) {
		return hspPMDB.getAnnotations(scenarioName, versionName,
				pmMemberName, dpName, sessionId);
	}

	/**
	 * Get the Annotations of a given planning unit as text
	 */
	public String getAnnotations(String myScenario, String myVersion,
			String myEntity) {
		return this.getAnnotations(myScenario, myVersion, myEntity, false);
	}

	public String getAnnotations(String myScenario, String myVersion,
			String myEntity, boolean htmlLineBreak) {

		// Get the planning unit object
		HspPlanningUnit myPU = hspPMDB.getPlanningUnit(myScenario,
				myVersion, myEntity);

		return getAnnotations(myPU, htmlLineBreak);
	}

	/**
	 * Get the Annotations of a given planning unit as text
	 */
	public String getAnnotations(HspPlanningUnit myPU, boolean htmlLineBreak) {

		// if the planning unit object doesn't exist, there are no annotations
		if (myPU == null) {
			return null;
		}

		// Get the list of annotations
		Vector<HspAnnotation> annotations = hspPMDB
				.getAnnotations(myPU.getId(), sessionId);
		// Both a missing planning unit and an empty annotation list give null, not an empty
		// string.
		if ((annotations != null) && (annotations.size() > 0)) {
			StringBuffer returnVal = new StringBuffer();
			// The line break is "<br>" for HTML output and "\n" otherwise; HTML output also escapes
			// the title and text. Each annotation block ends with a dashed separator line between
			// two breaks.
			String newline = htmlLineBreak ? "<br>" : "\n";

			HspAnnotation annotation = null;
			for (int loop1 = 0; loop1 < annotations.size(); ++loop1) {
				annotation = annotations.elementAt(loop1);

				if (annotation != null) {

					returnVal.append(HspMsgs.LABEL_ANN_TITLE);
					returnVal.append(": ");
					returnVal.append(htmlLineBreak ? HspUtils.escapeForHTML(annotation.getTitle()) : annotation.getTitle());
					returnVal.append(newline);

					returnVal.append(HspMsgs.LABEL_ANN_AUTHOR);
					returnVal.append(": ");
					String user = this.getUserDisplayName(annotation
							.getAuthorId());
					// Authors whose display name cannot be resolved are shown with the
					// unknown-user label.
					if (user == null) {
						user = HspMsgs.LABEL_UNKNOWN_USER;
					}
					returnVal.append(user);
					returnVal.append(newline);

					returnVal.append(HspMsgs.LABEL_ANN_DATE);
					returnVal.append(": ");
					returnVal.append(this.getDisplayTimestamp(annotation
							.getCreated()));
					returnVal.append(newline);

					returnVal.append(HspMsgs.LABEL_ANN_TEXT);
					returnVal.append(": ");
					returnVal.append(htmlLineBreak ? HspUtils.escapeForHTML(annotation.getContents()) : annotation.getContents());
					returnVal.append(newline + "----------------------------"+newline);
				}
			}

			return returnVal.toString();
		}

		return null;
	}

	/**
	 * Returns the annotations of the given planning unit, or null if no
	 * planning unit is given.
	 */
	public Vector<HspAnnotation> getAnnotations(HspPlanningUnit pu) {
		if (pu != null) {
			return hspPMDB.getAnnotations(
					pu.getId(), sessionId);
		}

		return null;
	}

	public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
			String scenarioName, String versionName, String pmMemberName,
			String dpName) throws Exception {
		return hspPMDB.getPUHistoryAndAnnotations(scenarioName,
				versionName, pmMemberName, dpName, sessionId);
	}

	public List<HspPUHistoryAndAnnotation> getPUHistoryAndAnnotations(
			String scenarioName, String versionName, String pmMemberName,
			String dpName, boolean reverseChornologicalOrder) throws Exception {
		return hspPMDB.getPUHistoryAndAnnotations(scenarioName,
				versionName, pmMemberName, dpName,
				reverseChornologicalOrder, sessionId);
	}
 

	public List<HspPUHistoryAndAnnotation> getFilteredPUHistoryAndAnnotations(String scenarioName, String versionName, String pmMemberName,
			String dpName, boolean reverseChornologicalOrder, int logSeq, int annotSeq, int pageNo, int pageSize)throws Exception {
		List<HspPUHistoryAndAnnotation> puHistAndAnnots = hspPMDB.getPUHistoryAndAnnotations(scenarioName, versionName, pmMemberName, dpName,
				reverseChornologicalOrder,sessionId);
		// With no log or annotation sequence given, the top-level entries are paged. Otherwise the
		// first top-level entry whose history logSeq or annotation annotSeq matches has its
		// children paged.
		if (logSeq <= 0 && annotSeq <= 0){
			return (List<HspPUHistoryAndAnnotation>)filterResults(puHistAndAnnots,pageNo,pageSize);
		}
		for(HspPUHistoryAndAnnotation puHistAndAnnot: puHistAndAnnots){
			if((puHistAndAnnot.isHasHistory() && puHistAndAnnot.getPuHistory().getLogSeq()==logSeq) ||
					(puHistAndAnnot.isHasAnnotation() && puHistAndAnnot.getAnnotation().getAnnotSeq() ==annotSeq)){
				return (List<HspPUHistoryAndAnnotation>)filterResults(puHistAndAnnot.getChildren(),pageNo,pageSize);
			}
		}
		// Null, not an empty list, when no top-level entry matches either sequence.
		return null;
		
	}

	public int addAnnotation(String myScenario, String myVersion,
				String myEntity, String annTitle, String annText) {
		HspPlanningUnit myPU = hspPMDB.getPlanningUnit(myScenario, myVersion,
			myEntity);

		return addAnnotation(myPU, annTitle, annText);
	}

	public int addAnnotation(HspPlanningUnit myPU, String annTitle,
				 String annText) {
	    // -1 is passed as the parent sequence when the annotation has no parent.
	    return addAnnotation(myPU, annTitle, annText, -1);
	}

	public int addAnnotation(HspPlanningUnit myPU, String annTitle, String annText, int parentAnnotSeq) {

		HspAnnotation annotation = new HspAnnotation();

		// Returns 0 on success and -1 when the planning unit is missing or the save fails. The
		// exception is logged and not rethrown.
		if (myPU != null) {
			annotation.setObjectId(myPU.getId());
			annotation.setTitle(annTitle);
			annotation.setContents(annText);
                        annotation.setParentAnnotSeq(parentAnnotSeq);

			try {
				hspPMDB.addAnnotation(annotation, sessionId);
			}
			catch (Exception e) {
				logger.finer(e);
				return -1;
			}
		}
		else {
			return -1;
		}

		return 0;
	}

	public int addAnnotationAndUpdateHistory(HspPlanningUnit myPU, String annTitle, String annText, int parentAnnotSeq, HspPUHistory history) {
		HspAnnotation annotation = new HspAnnotation();
		if (myPU != null) {
			annotation.setObjectId(myPU.getId());
			annotation.setTitle(annTitle);
			annotation.setContents(annText);
                        annotation.setParentAnnotSeq(parentAnnotSeq);
			try {
				// The annotation and the history entry are handed over in a single call. Result
				// codes are the same as for addAnnotation.
				hspPMDB.addAnnotationAndUpdateHistory(annotation, history, sessionId);
			}
			catch (Exception e) {
				logger.finer(e);
				return -1;
			}
		}
		else {
			return -1;
		}
		return 0;
	}

	public void addAnnotations(HspAnnotation[] annotations) throws Exception {
            hspPMDB.addAnnotations(annotations, sessionId);
	}

	public int deleteAnnotation(String myScenario, String myVersion,
				    String myEntity, String annTitle,
				    String annText) {
		HspPlanningUnit myPU = hspPMDB.getPlanningUnit(myScenario, myVersion,
			myEntity);
		HspAnnotation annotation = new HspAnnotation();

		if (myPU != null) {
			// Only the planning unit id is set on the annotation passed for deletion. Returns 0,
			// or -1 when the unit is missing or the delete fails.
			annotation.setObjectId(myPU.getId());

			try {
				hspPMDB.deleteAnnotation(annotation, sessionId);
			}
			catch (Exception e) {
				logger.finer(e);
				return -1;
			}
		}
		else {
			return -1;
		}

		return 0;
	}

	public Object[][] getHistory(String myScenario, String myVersion,
				     String myEntity) {
		Vector history = hspPMDB.getPUHistory(myScenario, myVersion,
			myEntity, sessionId);

		if ((history != null) && (history.size() > 0)) {
			// One row per history entry: process state, author display name, action and display
			// timestamp. A null entry leaves its row as nulls instead of shrinking the array.
			Object[][] returnVal = new Object[history.size()][4];

			for (int loop1 = 0; loop1 < history.size(); loop1++) {
				HspPUHistory histLine = (HspPUHistory)history.elementAt(loop1);

				if (histLine == null) {
					logger.finer("Line {0} of histroy for object {1},{2},{3}) was null", loop1, myScenario, myVersion, myEntity);
					continue;
				}

				returnVal[loop1][0] = new Integer(histLine.getProcessState());
				returnVal[loop1][1] = getUserDisplayName(histLine.getAuthorId());
				returnVal[loop1][2] = new Integer(histLine.getAction());
				returnVal[loop1][3] = getDisplayTimestamp(histLine.getStatusChanged());
			}

			return returnVal;
		}
		else {
			// Both a missing and an empty history give null, not an empty array.
			return null;
		}
	}

	public Object[][] getEntitiesStatus(String myScenario, String myVersion) {
		// -1 skips sorting; see the sortType rule in the Vector overload.
		return getEntitiesStatus(myScenario, myVersion, -1, false);
	}

	public Object[][] getEntitiesStatus(String myScenario, String myVersion, int sortType, boolean reverse) {
            return getEntitiesStatus( myScenario, myVersion, null, sortType, reverse);
        }
	public Object[][] getEntitiesStatus(String myScenario, String myVersion, String myDPName, int sortType, boolean reverse) {

		Vector pus = hspPMDB.getPlanningUnits(myScenario, myVersion, myDPName, sessionId);

		// A missing or empty planning unit list gives null rather than an empty array.
		if ((pus != null) && (pus.size() > 0)) {
		    return getEntitiesStatus(pus, sortType, reverse);
                } else
			return null;
        }

        public Vector<HspPlanningUnit> getPlanningUnits( String myScenario, String myVersion){
	    return getPlanningUnits(myScenario, myVersion, null);
        }

        public Vector<HspPlanningUnit> getPlanningUnits( String myScenario, String myVersion, String myDpMember){
	    return getPlanningUnits(myScenario, myVersion, myDpMember, false);
        }

        public Vector<HspPlanningUnit> getPlanningUnits( String myScenario, String myVersion, String myDpMember, boolean returnPUAmounts){
            return hspPMDB.getPlanningUnits(myScenario, myVersion, myDpMember, returnPUAmounts, sessionId);
        }

        public Vector<HspPlanningUnit> getFilteredPlanningUnits( String myScenario, String myVersion, String myDpMember, int pageNo, int pageSize){
            Vector<HspPlanningUnit> filteredListByOwner = hspPMDB.getPlanningUnits(myScenario, myVersion, myDpMember, true, sessionId);
            // Loads with amounts, then drops in place every planning unit the current user fails
            // the owner filter for, before paging.
            HspUtils.filterList(filteredListByOwner, new HspPUOwnerFilter(getUser().getName(),this));
            return (Vector<HspPlanningUnit>)filterResults(  filteredListByOwner, pageNo, pageSize);
        }

        @SuppressWarnings("unchecked")
        public <T> Collection<T> filterResults(Collection<T> objList,int pageNo, int pageSize){
		T[] objects = null;
		if(pageSize<=0){
			pageSize= objList.size();
		}
		if (objList.size()!=0){
			// The page manager is kept in the field, so it reflects the most recent call to this
			// method.
			pageManager = new PageManager(objList.toArray(), pageSize);
			// Page 1 and the last page use their own accessors; any other page number goes to
			// getPage.
			if(pageNo==1){
				objects = (T[]) pageManager.getFirstPage();
			}
			else if (pageNo == pageManager.getPageCount())
				objects = (T[]) pageManager.getLastPage();
			else
				objects = (T[]) pageManager.getPage(pageNo);

				objList.clear();
				for(T object: objects){
					objList.add(object);
				}
		}
		return objList;
        }

	public Object[][] getEntitiesStatus(Vector<HspPlanningUnit> pus, int sortType, boolean reverse) {

            // A negative sortType leaves the vector in its current order. Sorting reorders the
            // caller's vector in place.
            if ( sortType >= 0 ){
                try {
                    int [] sortTypes= null;
                    // Sort types 2 and 3 break ties on key 0 and then key 4; every other type
                    // breaks ties on key 4 only.
                    if(sortType == 3 || sortType == 2)
                          sortTypes = new int []{sortType, 0, 4};
                    else
                        sortTypes = new int []{sortType, 4};
                    HspUtils.sortVector(pus, new HspPUComparator(hspPMDB, this, sortTypes));
				} catch ( Exception e ){
					logger.finer(e);
				}
            }
		// Each row holds name, process state, owner display name, access, can-change flag,
		// substate, report id, path node name and the PM member id as a string. A null planning
		// unit leaves its row as all nulls.
		Object returnVal[][] = new Object[pus.size()][9];
		for ( int loop1=0; loop1<pus.size(); loop1++ ){
			int location = loop1;
			// With reverse set, row 0 takes the last planning unit, so the reversal applies after
			// any sort.
			if ( reverse ){
				location = pus.size() - loop1 - 1;
			}
			HspPlanningUnit pu = pus.elementAt(location);

			if ( pu != null ) {
                returnVal[loop1][0] = pu.getName();
                returnVal[loop1][1] = new Integer(pu.getProcessState());
                returnVal[loop1][2] = getPMOwnerDisplayName(pu);
                returnVal[loop1][3] = hspPMDB.getPUAccess(pu, sessionId);
                returnVal[loop1][4] = new Boolean(canChangeStatus(pu));
                returnVal[loop1][5] = new Integer(pu.getProcessSubstate());
                returnVal[loop1][6] = new Integer(pu.getReportId());
                returnVal[loop1][7] = getPUPathNodeName(pu, getPreferencesOrDefault().getShowPUAlias());
                returnVal[loop1][8] = Integer.toString(pu.getPMMember().getId()); 
            } else {
                logger.finer("Planning Unit {0} of pu list was invalid", loop1);
			}
		}
		return returnVal;
	}

	 public String getPUPathNodeName(HspPlanningUnit pu, boolean checkForAlias){
		 String pathName = "";
		 // Empty string when there is no planning unit or its path node id is 0. When the member
		 // cannot be found, the invalid-location label is returned instead.
		 if(pu != null && pu.getPathNodeId() != 0){
			 HspMember member = getDimMember(pu.getPMMember().getDimId(), pu.getPathNodeId());
			 if(member !=null){
				 pathName = checkForAlias?getAlias(member, checkForAlias):member.getName();
			 }else{
				 pathName = HspMsgs.LABEL_INVALID_LOCATION;
			 }
		 }
		 return pathName;
	 }

	 public boolean canChangeStatus(HspPlanningUnit planningUnit) {
            // Every planning unit is reported as changeable; the can-change column always holds
            // true.
            return true;
	 }

        public int getPUProcessState(int myScenario, int myVersion,
                                     int myEntity) {
            HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion, myEntity);

            if (pu == null) {
                // 0 stands for "no planning unit"; isPUValid also treats state 0 as not valid.
                return 0;
            } else {
                return pu.getProcessState();
            }
        }

        public int getPUProcessState(int myScenario, int myVersion, int primaryMemberId, int  secondartMemberId ) {
            // A dp member id of 0 is passed when the caller gives none.
            return getPUProcessState(myScenario, myVersion, primaryMemberId, secondartMemberId, 0);
        }

        public int getPUProcessState(int myScenario, int myVersion, int primaryMemberId, int secondartMemberId, int myDpMemberId ) {

            HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion, primaryMemberId, secondartMemberId, myDpMemberId);

            if (pu == null) {
                    return 0;
            } else {
                    return pu.getProcessState();
            }
        }

	public int getPUProcessState(String myScenario, String myVersion,
				     String myEntity) {
                HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion,
			myEntity);

		if (pu == null) {
			return 0;
		}
		else {
			return pu.getProcessState();
		}
	}

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu) {
            return hspPMDB.getOwnersByOwnerTypeMap(pu, sessionId); 
        }

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus) {
            return hspPMDB.getOwnersByOwnerTypeMap(pus, sessionId);
        }

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(List<HspPlanningUnit> pus, boolean addSystemUsers) {
            return hspPMDB.getOwnersByOwnerTypeMap(pus, addSystemUsers, sessionId);
        }

	public Map<Integer, Vector<HspUserOrGroup>> getOwnersByOwnerTypeMap(HspPlanningUnit pu, boolean addSystemUsers) {
            return hspPMDB.getOwnersByOwnerTypeMap(pu, addSystemUsers, sessionId);
        }

	public Vector<HspUser> getNextOwners(String myScenario, String myVersion,
					  String myEntity)
	{
		Vector v = hspPMDB.getNextOwners(myScenario, myVersion,
			myEntity, sessionId);

		// Only logs; the vector is returned unchanged, which may be null or empty.
		if ((v == null) || (v.size() <= 0)) {
			logger.finer("No valiable next owners for pu ({0},{1},{2})", myScenario, myVersion, myEntity);
		}

		return v;
	}


        public boolean isOwnerOfPU(HspUser user, int scenarioId, int versionId, int entityId) {
            // 0 is passed as the dp member id when none is given.
            return isOwnerOfPU(user, scenarioId, versionId, entityId, 0);
        }

        public boolean isOwnerOfPU(HspUser user, int scenarioId, int versionId, int entityId, int dpMemberId) {
            boolean isOwner = true;
            // A user whose role is 0 counts as owner without a database lookup.
            if (user.getUserRole() != 0)
                isOwner = hspPMDB.doOwnPU(scenarioId, versionId, entityId, dpMemberId, sessionId);
            return isOwner;
        }

        @Override
        public Vector<HspUser> getAdminUsers() {
            return hspSecDB.getAdminUsers(sessionId);
        }

	public boolean isPUValid(String myScenario, String myVersion,
				  String myEntity)
	{
		try {
                    HspPlanningUnit pu = hspPMDB.getPlanningUnit(myScenario, myVersion,
			    myEntity);

                    if (pu == null)
                        return false;

                    // Valid means the planning unit exists and its process state is not 0. Any
                    // exception also gives false.
                    if (pu.getProcessState() != 0) {
                            return true;
                    }
                    else {
                            return false;
                    }
		}
		catch (Exception e) {
			return false;
		}
	}

	public Vector<HspPMAction> getPUAccess(String myScenario, String myVersion,
					        String myEntity)
	{
            return hspPMDB.getPUAccess(myScenario, myVersion,
			    myEntity, sessionId);
        }

	public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus) {
            return hspPMDB.getPUAccess(pus, sessionId);
        }

	public Vector<HspPMAction> getPUAccess(List<HspPlanningUnit> pus, int viewableBy) {
            return hspPMDB.getPUAccess(pus, viewableBy, sessionId);
        }

	public int actStartPU(String myScenario, String myVersion,
			      String myEntity)
	{
		return actStartPU(myScenario, myVersion, myEntity, null);
		}

        public int actStartPU(String myScenario, String myVersion, String myEntity, String dpName)
	{
            int status = 0;

            try {
	        hspPMDB.changePUStatus(myScenario, myVersion, myEntity, dpName,
                                   4, 0, null,
                                   null, sessionId);
            } catch (com.brinera.planning.OptimisticConcurrencyException oce) {
                // Result codes: 0 on success, -2 on an optimistic concurrency conflict, -1 on any
                // other failure.
                status = -2;
            } catch (Exception e) {
                logger.finer(e);
                status = -1;
            }
            return status;
	}

	public int actExcludePU(String myScenario, String myVersion,
				String myEntity)
	{
	    return actExcludePU(myScenario, myVersion, myEntity, null);
	}

	public int actExcludePU(String myScenario, String myVersion,
				String myEntity, String myDPMember)
	{
            int status = 0;
            try {
	        // Same result codes as actStartPU; only the action id passed differs.
	        hspPMDB.changePUStatus(myScenario, myVersion, myEntity, myDPMember, 5, 0,
                                       null, null, sessionId);
            } catch (com.brinera.planning.OptimisticConcurrencyException oce) {
                status = -2;
            } catch (Exception e) {
                logger.finer(e);
                status = -1;
            }
            return status;
	}

	public int actChangePUStatus(String myScenario, String myVersion,
				      String myEntity, String dpMember, int actionId, int nextOwnerId,
				      String comments)
	{
            int status = 0;
            try {
                // Status changes are titled with the status prefix and carry the caller's
                // comments. Failures are logged as warnings, unlike the other status actions,
                // which log at finer.
                String title = HspMsgs.PREFIX_STATUS;
                hspPMDB.changePUStatus(myScenario, myVersion, myEntity, dpMember,
                                       actionId, nextOwnerId, title,
                                       comments, sessionId);
            } catch (com.brinera.planning.OptimisticConcurrencyException oce) {
                status = -2;
            } catch (Exception e) {
		logger.warn("HSP-19270", e);
                status = -1;
            }
            return status;
	}

	public int actChangePUStatus(String myScenario, String myVersion,
                                     String myEntity, int actionId, int nextOwnerId,
                                     String comments) {
		return actChangePUStatus(myScenario, myVersion, myEntity, null, actionId, nextOwnerId, comments);
	}

	public Future<HspTaskList> performAndPublishValidationReportAsync(String scenarioName, String versionName, String pmMemberName) throws Exception{
		// A null dpName is passed when the caller gives none.
		return performAndPublishValidationReportAsync(scenarioName, versionName,pmMemberName,(String)null);
	}

	public Future<HspTaskList> performAndPublishValidationReportAsync(String scenarioName, String versionName, String pmMemberName, String dpName) throws Exception{
            return hspPMDB.performAndPublishValidationReportAsync(scenarioName, versionName, pmMemberName, dpName, sessionId);
	}

	public boolean getCanAnnotatePU(String myScenario, String myVersion,
					 String myEntity)
	{
            return hspPMDB.canOwnPU(myScenario, myVersion, myEntity, sessionId);
	}

	public HspScenario[] getPMScenarios() {
            return (HspScenario[]) HspUtils.vectorToArray(hspPMDB.getPMScenarios(sessionId), HspScenario.class);
	}

	public Vector<HspScenario> getScenarios() {
            return hspPMDB.getPMScenarios(sessionId);
	}

	/*
	* This call returns all the scenarios in the system
	*/

	public Vector<HspScenario> getAllScenarios() {
            // All scenarios in the dimension, unlike getScenarios, which returns only the PM
            // scenarios.
            return hspDEDB.getDimMembers(HspConstants.kDimensionScenario, false, sessionId);
	}

	public HspScenario getScenario(int scenarioId) {
            return hspPMDB.getScenario(scenarioId);
	}

	public HspScenario getScenario(String scenarioName) {
            return hspPMDB.getScenario(scenarioName);
	}

        public boolean isScenarioReadOnly(HspScenario scenario, int tpId,
                                          int yearId) {
            // Read-only exactly when the scenario is not valid for the given time period and year.
            return !hspCalDB.isScenarioValid(scenario, tpId, yearId, sessionId);
        }

	public HspScenario[] getCopyVerScenarios() {
            return (HspScenario[]) HspUtils.vectorToArray(hspPMDB.getWritableScenarios(sessionId));
	}

        public HspCurrency getCurrency(int currencyId) {
            return hspCurDB.getCurrency(currencyId);
        }

        public HspCurrency getCurrency(String currencyCode) {
            return hspCurDB.getCurrency(currencyCode);
        }

        public HspCurrency getPredefinedCurrency(int currencyId) {
            return hspCurDB.getPredefinedCurrency(currencyId);
        }

	public HspVersion[] getPMVersions() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getPMVersions(sessionId));
	}

	public Vector<HspVersion> getVersions() {
            return hspPMDB.getPMVersions(sessionId);
	}

	/*
	* This call returns all the versions in the system
	*/

	public Vector<HspVersion> getAllVersions() {
            // All versions in the dimension, unlike getVersions, which returns only the PM
            // versions.
            return hspDEDB.getDimMembers(HspConstants.kDimensionVersion, false, sessionId);
	}

	public HspVersion[] getVersionsTarget() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getVersionsTarget(sessionId));
	}

	public HspVersion[] getVersionsBU() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getVersionsBU(sessionId));
	}

	public HspVersion getVersion(int versionId) {
            return hspPMDB.getVersion(versionId);
	}

	public HspVersion getVersion(String versionName) {
            return hspPMDB.getVersion(versionName);
	}

	public HspMember getDPMember(int scenarioId, int versionId, int dpMemberId) {
            return hspPMDB.getDPMember(scenarioId, versionId, dpMemberId);
	}


	public HspMember getDPMember(String scenarioName, String versionName, String dpMemberName) {
            return hspPMDB.getDPMember(scenarioName, versionName, dpMemberName);
	}       
        @Override
        public HspAccount getAccount(int accountId) {
            return hspDEDB.getAccount(accountId);
        }

        @Override
        public HspAccount getAccount(String accountName) {
            return hspDEDB.getAccount(accountName);
        }

        @Override
        public HspEntity getEntity(int entityId) {
            return hspDEDB.getEntity(entityId);
        }

	public HspEntity getEntity(String entityName) {
            return hspDEDB.getEntity(entityName);
	}

        public HspVersion[] getVersionsAll() {
            return (HspVersion[]) HspUtils.vectorToArray(hspPMDB.getVersionsAll(sessionId));
        }

        @Override
        public HspEntity[] getEntities() {
            return (HspEntity[]) HspUtils.vectorToArray(hspDEDB.getEntities(sessionId));
        }

	@Override
	public Vector<HspEntity> getDEEntities() {
	    return hspDEDB.getEntities(sessionId);
	}

        @Override
        public boolean isMultiCurrency() {
            HspSystemCfg cfg = hspJS.getSystemCfg();
            // Without a system configuration, multicurrency is reported as off.
            if ( cfg != null )
                return cfg.isMultiCurrency();
            return false;
        }

	/**
	* This method returns whether multicurrency for all entities has been
	* enabled in the system.
	*/
	@Override
	public boolean isMultiCurrencyForEntities() {
                HspSystemCfg cfg = hspJS.getSystemCfg();
		if ( cfg != null )
	    		return cfg.isMultiCurrencyForEntities();

		return false;
	}

        @Override
        public int getCurrencyID(HspWebCell cell){
            int currId=0;
            // 0 when the cell is already in its default currency, compared ignoring case, and also
            // when the currency code is unknown. cell.currencyCode must not be null.
            if(cell.currencyCode.equalsIgnoreCase(cell.defCurrencyCode)){
                return 0;
            }else{
                HspCurrency cur = hspCurDB.getCurrency(cell.currencyCode);
                if( cur != null){
                    currId = cur.getId();
                }
            }
            return currId;
        }

    
    private int getScaling( HspWebCell inputCell ) {
    	
    	// only monetary cells are scaled
    	if( inputCell.DataType != 1 )
    		return 0;
    	
    	
    	HspCurrency cur = null;
    	
    	// The cell's own currency takes precedence over its default currency. The result is 0 when
    	// neither is found.
    	cur = hspCurDB.getCurrency( inputCell.currencyCode );
    	if( cur != null )
    		return cur.getScale();
    
    	cur = hspCurDB.getCurrency( inputCell.defCurrencyCode );
    	if( cur != null )
    		return cur.getScale();
    
    	return 0;
    
    }

    @Override
    public Vector<HspCurrency> getValidCurrencies() {
    	
    	return hspCurDB.getSelectedCurrencies( sessionId );
    }
    
    @Override
    public Vector<HspCurrency> getDefaultCurrency(){
    	return hspCurDB.getDefaultCurrency( sessionId );
    }
    
    
    public boolean isTriangulated( HspCurrency currency ) {
    	
    	return hspCurDB.isTriangulated(currency, sessionId );
    }

    public Vector<String> getCurrencyUsage( HspCurrency currency ){
    	
    	if( currency == null )
    		return null;
    	
    	HspCurrency tmpCurrency ;
    	Vector<String> currencyUsedIn = new Vector<String>();
    
    	String nameAndDesc = null;

		// In multi-currency mode, the first section gets one LABEL_DEFAULT for each default
		// currency whose id matches. It may get no entry at all. Otherwise every currency counts
		// as the default.
		if(isMultiCurrency()) {
			
			Vector<HspCurrency> defaultCurrencies = getDefaultCurrency();
	    	if (defaultCurrencies != null) {
	    		for (int loop1 = 0; loop1 < defaultCurrencies.size(); loop1++)
	    		{
	    			tmpCurrency = defaultCurrencies.elementAt(loop1);
	    			if (tmpCurrency != null && tmpCurrency.getId() == currency.getId())
	    			{
			    		currencyUsedIn.add( HspMsgs.LABEL_DEFAULT);
	    			}
	    		}
	    	}
			
		}else
		{
    		currencyUsedIn.add( HspMsgs.LABEL_DEFAULT);
		}
    	
		// The literal "Delimiter" separates the sections of the result. Their order is fixed:
		// default, triangulation, entity, FX rates. The triangulation, entity and FX rates
		// sections each begin with their label. Each is then followed by entries or by LABEL_NONE.
		currencyUsedIn.add("Delimiter");
		currencyUsedIn.add( HspMsgs.LABEL_CURRENCY_TRIANGULATION);
    	ArrayList triCurrUsedIn = (ArrayList) hspDEDB.getReferencingTriangulatedCurrencies(currency, null, -1, sessionId);
    	
    	if (triCurrUsedIn != null && triCurrUsedIn.size() > 0)
    	{
    		nameAndDesc = null;
			tmpCurrency = null;
			
    		for (int loop1 = 0; loop1 < triCurrUsedIn.size(); loop1++)
    		{
    			tmpCurrency = (HspCurrency)triCurrUsedIn.get(loop1);
    			nameAndDesc = tmpCurrency.getObjectName();
    			if (tmpCurrency.getDescription() != null && tmpCurrency.getDescription().length() > 0)
    				nameAndDesc = nameAndDesc + " " + tmpCurrency.getDescription();
    			currencyUsedIn.add( nameAndDesc);
    		}
    	}else
    	{
    		currencyUsedIn.add( HspMsgs.LABEL_NONE);
		}
		
		currencyUsedIn.add("Delimiter");
    	ArrayList  entitiesUsedIn = (ArrayList) hspDEDB.getReferencingMembersOfCurrency(currency, null, -1, sessionId);
    	currencyUsedIn.add(HspMsgs.LABEL_ENTITY);
    	if (entitiesUsedIn != null && entitiesUsedIn.size() > 0){
    		for(int loop1=0;loop1<entitiesUsedIn.size();loop1++)
    		{
    			if(entitiesUsedIn.get(loop1) instanceof HspEntity)
    			currencyUsedIn.add(((HspEntity)entitiesUsedIn.get(loop1)).getObjectName());
    		}
    	}else
    	{
    		currencyUsedIn.add(HspMsgs.LABEL_NONE);
    	}
		
		currencyUsedIn.add("Delimiter");
		currencyUsedIn.add( HspMsgs.LABEL_FXRATES);
    	ArrayList fxDataUsedIn = (ArrayList) hspDEDB.getReferencingFXRates(currency, null, -1, sessionId);
    	if (fxDataUsedIn != null && fxDataUsedIn.size() > 0)
    	{
    		tmpCurrency = null;
    		String curName = null;
    		for (int loop1 = 0; loop1 < fxDataUsedIn.size(); loop1++)
    		{
    			HspFXData fx = (HspFXData)fxDataUsedIn.get(loop1);
    			// Each FX row pairs two currencies. The name shown is whichever side differs from
    			// the currency asked about.
    			if (fx.getFromCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getFromCur());
    			}
    			else if (fx.getToCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getToCur());
    			}
    			// build the full name of the other currency
    			curName = tmpCurrency.getObjectName();
    			if (tmpCurrency.getDescription() != null && tmpCurrency.getDescription().length() > 0)
    				curName = curName + " " + tmpCurrency.getDescription();
    			currencyUsedIn.add( curName);
    		}
    	}else
    	{
    		currencyUsedIn.add(HspMsgs.LABEL_NONE);
		}
		
    	return currencyUsedIn;
    }
 
	public List<String> getCurreniesReferencedinXRTables( HspCurrency currency ) {
    	
    	if( currency == null )
    		return null;

    	List<String> currencyUsedIn = new ArrayList<String>();
    	
    	ArrayList fxDataUsedIn = (ArrayList) hspDEDB.getReferencingFXRates(currency, null, -1, sessionId);
    	if (fxDataUsedIn != null && fxDataUsedIn.size() > 0)
    	{
    		HspCurrency tmpCurrency = null;
    		String curName = null;
    		for (int loop1 = 0; loop1 < fxDataUsedIn.size(); loop1++)
    		{
    			HspFXData fx = (HspFXData)fxDataUsedIn.get(loop1);
    			if (fx.getFromCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getFromCur());
    			}
    			else if (fx.getToCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getToCur());
    			}
    			// build the full name of the other currency
    			curName = tmpCurrency.getObjectName();
    			if (tmpCurrency.getDescription() != null && tmpCurrency.getDescription().length() > 0)
    				curName = curName + " - " + tmpCurrency.getDescription();
    			currencyUsedIn.add( curName);
    		}
    	}
		
		
    	return currencyUsedIn;
    }
    
    public List<HspCurrency> getCurrenciesReferencedInFXRates(HspCurrency currency) {
    	
    	if( currency == null )
    		return null;
    	
    	List<HspCurrency> currencyUsedIn = new ArrayList<HspCurrency>();
    	
    	List<HspFXData> fxDataUsedIn = hspDEDB.getReferencingFXRates(currency, null, -1, sessionId);
		
    	if (fxDataUsedIn != null && fxDataUsedIn.size() > 0)
    	{
    		
    		for (int loop1 = 0; loop1 < fxDataUsedIn.size(); loop1++)
    		{
    			HspFXData fx = fxDataUsedIn.get(loop1);
    			HspCurrency tmpCurrency = null;
   				// tmpCurrency is reset for each row and nulls are skipped. A row whose from and to
   				// sides are both this currency adds nothing.
   				if (fx.getFromCur() != currency.getId())
   				{
   					tmpCurrency = getCurrency(fx.getFromCur());
   				}
   				else if (fx.getToCur() != currency.getId())
   				{
   					tmpCurrency = getCurrency(fx.getToCur());
   				}
   				if(tmpCurrency != null)
   					currencyUsedIn.add(tmpCurrency);
    		}
		}
    	
    	return currencyUsedIn;
	}

    
	@Override
	public String getUserName() {
		
		return hspSecDB.getUserName( getUserID(), sessionId );
		
	}
	public String getUserName(String sid)
    {
        try
        {
            // A null name from the lookup becomes "". A lookup that throws is logged at finer
            // level and the sid itself is returned.
            String name = hspSecDB.getUserName(sid, sessionId);
            if(name==null)
                name = "";
            return name;
        }
        catch(Exception e)
        {
            logger.finer(e);
        }
        return sid;
    }
    
    public String getUserDisplayName( HspUser user ) {
    	
    	String displayName = null;
    	
    	if( user != null ) {
    		
    		if( getUsefullname() ) {
    			displayName = hspSecDB.getUserFullName( user.getSid(), sessionId );	
    		}
    		else {
    			displayName = user.getName();
    		}
    		
    	}
    	
    	// Never returns null or empty. A null user or a blank name both give MSG_NOT_AVAILABLE.
    	if( displayName == null || displayName.length() == 0 ) {
    		displayName = HspMsgs.MSG_NOT_AVAILABLE;
    	}
    	
        return displayName; 
    }
    
    public String getUserDisplayName() {
    	
    	return getUserDisplayName( getUserID() );
    }
    
    public String getUserDisplayName( int userId, String dynamicUserName ) {
    	
    	// Id -100 with a non-empty dynamic name returns the not-available message with the name
    	// passed as USERNAME. An empty or null name falls through to the normal id lookup.
    	if( userId == -100 && dynamicUserName != null && dynamicUserName.length() > 0 ) {
    		Properties params = new Properties();
    		params.put("USERNAME", dynamicUserName);
    		return HspUtils.replaceQuotedKeys( HspMsgs.MSG_NOT_AVAILABLE_USERNAME, "%", params, false );
    	}
    	
    	return getUserDisplayName( userId );
    }
    
    public String getUserDisplayName( int userId ) {
    	
    	String displayName = null;
        
        HspUserOrGroup userOrGroup = getUserOrGroup(userId);
    	
    	if( userOrGroup != null ) {
    		
    		// Groups always show their plain name. Only a user takes the other lookup, and only
    		// when the system config enables full names.
    		if( userOrGroup instanceof HspUser && getUsefullname() ) {
    			displayName = hspSecDB.getUserName( userId, sessionId );	
    		}
    		else {
    			displayName = userOrGroup.getName();
    		}
    		
    	}
    	
    	if( displayName == null || displayName.length() == 0 ) {
    		displayName = HspMsgs.MSG_NOT_AVAILABLE;
    	}
    	
        return displayName;
    }
    
    public String getPMOwnerDisplayName( int userId, String dynamicUserName ) {
    	
    	// Id -100 with a non-empty dynamic name returns the invalid-owner message with the name
    	// passed as OWNERNAME. Any other combination falls through to the id-based lookup.
    	if( ( userId == -100 ) && dynamicUserName != null && dynamicUserName.length() > 0 ) {
    		Properties params = new Properties();
    		params.put("OWNERNAME", dynamicUserName);
    		return HspUtils.replaceQuotedKeys( HspMsgs.LABEL_INVALID_OWNERNAME, "%", params, false );
    	}
    	
    	return getPMOwnerDisplayName( userId );
    	
    }
    
    public String getPMOwnerDisplayName(HspPlanningUnit pu)
    {
    	return getPMOwnerDisplayName(getPMOwnerId(pu));
    }
    	
    
    public int getPMOwnerId(HspPlanningUnit pu)
    {
    	return hspPMDB.getPMOwnerId(pu); 
    }
    
    
	public String getPMOwnerDisplayName( int userId ) {
    	
		// The special ids are checked before any lookup. Integer.MAX_VALUE and 0 therefore never
		// reach getUserOrGroup, and only unknown ids get the invalid-owner label.
		if( userId == Integer.MAX_VALUE ) {
			return HspMsgs.LABEL_SYSTEM_USER_AUTOMATIC;
		}
		else if( userId == 0 ) {
			return HspMsgs.NO_OWNER;
		}
		else if( getUserOrGroup(userId) == null ) {
			return HspMsgs.LABEL_INVALID_OWNER;
		}
		return getUserDisplayName( userId );
    }

    
    public boolean isUser( int userId )
    {
        // An id that resolves to nothing counts as a user. Only a resolved group returns false.
        boolean rValue = true;
        HspUserOrGroup userOrGroup = getUserOrGroup(userId);
        if(userOrGroup != null)
        {
            rValue = userOrGroup instanceof HspUser;
        }
        return rValue;
    }

    
    @Override
    public String getLoginName() {
        
    	return getLoginName( getUserID() );
    }
    
    public String getLoginName(int userId)
    {
        HspUser who = getUser(userId);
        
        // Returns null rather than throwing when the id has no user.
        if( who == null ) {
        	return null;
        }
        return who.getName();
    }
    
 
    public boolean getUsefullname() {
    	
    	// Without a system config, full names are not used.
    	HspSystemCfg cfg = getSystemCfg();
    	if( cfg != null ) {
    		return cfg.getUsefullname();
    	}
    	else {
    		return false;
    	}
    }

    @Override
    public HspUser getUser() {
		
		HspUser user = null;
		if( hspSecDB != null ) {
			user = hspSecDB.getUser( getUserID() );
		}
		// Throws rather than returning null. This also happens when there is no security database
		// or no logged-in user.
		if( user == null ) {
			throw new NotLoggedInException(hspSecDB.getUserName( getUserID(), sessionId ));
		}
		return user;
	}

	
	@Override
	public HspUser getUser(int userId) {
		
		return hspSecDB.getUser(userId);
	}


	/**
	 * 
	 * Get the user with a matching user name
	 * 
	 * @param userName		name of the user to get
	 * @return				the user with the matching user name
	 */
	public HspUser getUserWithName( String userName )  {
		
		return hspSecDB.getUserWithName(userName);
	}

	
	/**
	 * get the user id for the given user name
	 * 
	 * @param userName		name of the user to get the user id for
	 * @return				user id for the user, or -1 if no user has the name
	 */
	public int getUserIdName( String userName )  {
		HspUser user = null;
		int userId = -1;
		
		user = hspSecDB.getUserWithName(userName);
		if( user != null ) {
			userId = user.getId();
		}
		
		return userId;
	}   
	
	
	public HspUserOrGroup getUserOrGroup(int id) {
		
		return hspSecDB.getUserOrGroup(id);
	}
	
	
	public HspUserOrGroup getUserOrGroup(String sid) {
		
		return hspSecDB.getUserOrGroup(sid);
	}
	
	
	public HspUserOrGroup getUserOrGroupByName(String name) {
    	
    	return hspSecDB.getUserOrGroupByName(name);
    }
	
	
	@Override
	public boolean isInteractive() {
		
		try {
			if( !IsValid() ) {
				return false;
			}
			int type = getUserType();
			// Roles 0 and 2 qualify. Any exception, including NotLoggedInException from
			// getUserType, is reported as false instead of being thrown.
			return  (  type == 0
					|| type == 2
				   );	
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of isInteractive


	public boolean isPlanner() {

		try {
			if( !IsValid() ) {
				return false;
			}
			
			int type = getUserType();
			// Only role 1 qualifies, and exceptions again become false.
			return  ( type == 1 );			 	
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of isPlanner

	
	@Override
	public boolean isAdmin() {
		
		try {
			if( !IsValid() ) {
				return false;
			}

			int type = getUserType();
			// Only role 0 qualifies.
			return ( type == 0 );
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of isAdmin
	
	
	public boolean showAdministration()
	{
		try {
			if( !IsValid() ) {
				return false;
			}

			int type = getUserType();
			// Same rule as isInteractive: roles 0 and 2, with exceptions turned into false.
			return  (  type == 0
					|| type == 2
				   );	
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of showAdministration


	@Override
	public int getUserType() {
		
		HspUser user = null;
		
		user = hspSecDB.getUser( getUserID() );
		
		// Same not-logged-in rule as getUser(). Callers that must not throw wrap this call.
		if( user == null ) {
			throw new NotLoggedInException(hspSecDB.getUserName( getUserID(), sessionId ));
		}
		return user.getUserRole();
	}
	
	@Override
	public int getUserID()
	{
		// Returns -1 when there is no job-server object or the session is not logged in. The
		// second case also clears bValidLogin.
		if( hspJS != null ) {
			int uid = -1;
			try{
			uid = hspJS.getMyUserId( sessionId );
			}
			catch (NotLoggedInException e)
			{
				bValidLogin = false;
			}
			return uid;
		}
		return -1;
	}
	
	
	@Override
	public boolean isApplicationOwner(){
		
		HspUser user = hspSecDB.getUser( getUserID() );
		if( user == null ) {
			throw new NotLoggedInException( hspSecDB.getUserName( getUserID(), sessionId ) );
		}
		
		return user.isApplicationOwner();
	}

	@Override
	public boolean canRunMassAllocate(){
		
		HspUser user = hspSecDB.getUser( getUserID() );
		if( user == null ) {
			throw new NotLoggedInException( hspSecDB.getUserName( getUserID(), sessionId ) );
		}
		
		int hubRoles = user.getHubRoles();
		// Tests the 64 flag in the user's hub roles. Other bits are ignored.
		boolean hasMassAllocateRole = HspUtils.getBitMask( hubRoles, 64 );
		
		return hasMassAllocateRole;
	}

	public boolean showClassicMenus()
    {
        boolean showClassic = false;
        HspUser user = hspSecDB.getUser( getUserID() );
        if( user == null )
        {
            throw new NotLoggedInException(hspSecDB.getUserName( getUserID(), sessionId ));
        }
        int hubRoles = user.getHubRoles();
        // both hub role bits must be set
        showClassic = HspUtils.getBitMask( hubRoles, 128 );
        showClassic = showClassic && HspUtils.getBitMask( hubRoles, 256 );
        
        return showClassic;
    }
    
    public boolean isLCMAdministrator() {
		return hspSecDB.isLCMAdministrator(getUserID(), sessionId);
	}

	public boolean isApprovalsAdministrator() {
		return hspSecDB.isApprovalsAdministrator( getUserID(), sessionId  );
	}
	
	public boolean isApprovalsOwnershipAssigner() {
		return hspSecDB.isApprovalsOwnershipAssigner( getUserID(), sessionId  );
	}
	
	public boolean isApprovalsProcessDesigner() {
    	return hspSecDB.isApprovalsProcessDesigner( getUserID(), sessionId );
    }
	
	public boolean isApprovalsSupervisor() {
		return hspSecDB.isApprovalsSupervisor( getUserID(), sessionId );
	}
	
	
    public boolean isTaskListAccessManager() {
    	return hspSecDB.isTaskListAccessManager( getUserID(), sessionId );
    }
    
    public boolean isAdHocUser(){
    	return hspSecDB.isAdHocUser(getUserID(), sessionId);
    }
    
    public boolean isSmartSliceCreator(){
    	return hspSecDB.isSmartSliceCreator(getUserID(), sessionId);
    }
    
	public void resetEntityTree() {
		// Only rebuilds a tree that already exists. A tree never requested stays unbuilt until
		// getEntityTree creates it.
		if( entityTree != null ) {
			entityTree.newTree();
		}
	}
	
    public HspPlanningUnit getPlanningUnit(int myScenario, int myVersion, int myEntity) {
    	return hspPMDB.getPlanningUnit(myScenario, myVersion, myEntity);
    }
    
    public HspPlanningUnit getPlanningUnit(int myScenario, int myVersion, int primaryMemberId, int secondaryMemberId) {
    	// The four-argument form passes 0 as the DP member id.
    	return getPlanningUnit(myScenario, myVersion, primaryMemberId, secondaryMemberId, 0 );
    }
    
    public HspPlanningUnit getPlanningUnit(int myScenario, int myVersion, int primaryMemberId, int secondaryMemberId, int dpMemId) {
    	return hspPMDB.getPlanningUnit(myScenario, myVersion, primaryMemberId, secondaryMemberId, dpMemId);
    }
    
    public HspPlanningUnit getPlanningUnit(String myScenario, String myVersion, String myEntity) {
    	// The three-name form looks up with a null DP member.
    	return getPlanningUnit(myScenario, myVersion, myEntity, null);
    }
    
    public HspPlanningUnit getPlanningUnit(String myScenario, String myVersion, String myEntity, String myDPMember) {
    	return hspPMDB.getPlanningUnitForDP(myScenario, myVersion, myEntity, myDPMember);
    }
    
    public HspPlanningUnit getPlanningUnit(HspFormCell[] coords) {
        // A new grid-security helper is built on each call. It gets a null second argument and
        // this session.
        HspPMGridSecurity pmGS = new HspPMGridSecurity(hspJS,null,sessionId);
    	return pmGS.getEffectivePUAtCell(coords);
    }

    /**
     * Only a null vector yields null. Row order follows the vector's order.
     */
    private Object[][] makePUInfo(Vector pus) {
    	if (pus == null)
    		return (Object[][])null;
    		
    	// array to hold planning unit information
    	Object[][] puInfo = new Object[pus.size()][];
    	
    	// retrieve relevant information for the planning units
    	for (int loop1 = 0; loop1 < pus.size(); loop1++) {
    		// Positions are fixed for every row: 0 entity name, 1 process state as Integer, 2
    		// owner user name, 3 planning unit id as Integer. A null element gives a null row, and
    		// an empty vector gives a zero-length array.
    		puInfo[loop1] = makePUInfo((HspPlanningUnit)pus.elementAt(loop1));
    	}
    	
    	return puInfo;
    }
    
    private Object[] makePUInfo(HspPlanningUnit pu) {
    	if (pu == null)
    		return null;
    		
    	// array to hold planning unit information
    	Object[] puInfo = new Object[4];
    	
    	// retrieve relevant information for the planning unit
		puInfo[0] = pu.getEntityName();
		puInfo[1] = new Integer(pu.getProcessState());
		puInfo[2] = hspSecDB.getUserName( pu.getOwnerId(), sessionId );
		puInfo[3] = new Integer(pu.getId());
    	
    	return puInfo;
    }
    
    public Object[] getPUInfo(String scenarioName, String versionName, String entityName) {
    	return makePUInfo(hspPMDB.getPlanningUnit(scenarioName, versionName, entityName));
    }
    
    public Object[] getPUInfo(int scenarioId, int versionId, int entityId) {
    	// Any negative entity id, including -1, is replaced with member 33 before the lookup.
    	if (entityId < 0)
    		entityId = HspConstants.kDimensionEntity;
    	return makePUInfo(hspPMDB.getPlanningUnit(scenarioId, versionId, entityId));
    }
    
    /**
     * Any failure while resolving the scenario or version by name is logged at finer level, and
     * the method returns null.
     */
    public Object[][] getChildPUInfo(String scenarioName, String versionName, int entityId){
    	
    	if (entityId < 0)
    		entityId = HspConstants.kDimensionEntity;
    		
    	Object[][] childInfo = (Object[][])null;
    		
    	try {
    		childInfo = getChildPUInfo(hspPMDB.getScenario(scenarioName).getId(), hspPMDB.getVersion(versionName).getId(),entityId);
    	}
    	catch( Exception e ) {
    		logger.finer(e);
    		childInfo = (Object[][])null;
    	}
    		
    	return childInfo;
    }
    
    /**
     * Null when no planning unit matches. Otherwise the children go through makePUInfo, so a
     * childless unit with an empty vector gives an empty array rather than null.
     */
    public Object[][] getChildPUInfo(int scenarioId, int versionId, int entityId) {
    	if (entityId < 0)
    		entityId = HspConstants.kDimensionEntity;
    		
		// get the planning unit
		HspPlanningUnit pu = hspPMDB.getPlanningUnit(scenarioId, versionId, entityId);
		// A missing planning unit yields null instead of an exception.
		if (pu == null)
			return (Object[][])null;
			
		// get the children
		Vector children = pu.getChildren();
		
		// return the information of the children, or null if there are none
		return makePUInfo(children);
    }
    
    public HspEntityTree getEntityTree() {
    	// Created lazily on first request and then reused for the life of this object.
    	if( entityTree == null ) {
    		entityTree = new HspEntityTree( this );
    	}
    	return entityTree;
    }
    
    public HspPMMemberTree getPMMemberTree() {
    	if( pmMemberTree == null ) {
    		pmMemberTree = new HspPMMemberTree( this );
    	}
    	return pmMemberTree;
    }
    
    
	public Vector<HspPMState> getPMStates() {
		return hspPMDB.getPMStates(sessionId);
	}
	
	
	public Vector<HspPMState> getPMStates(int viewableBy) {
		return hspPMDB.getPMStates( viewableBy, sessionId );
	}
	
	
	public HspPMState getPMState( int id ) {
		return hspPMDB.getPMState( id );
	}
	
	public void addPMState( HspPMState state ) throws Exception {
		hspPMDB.addPMState( state, sessionId );
	}
	
	
	public void updatePMState( HspPMState state ) throws Exception {
		hspPMDB.updatePMState( state, sessionId );
	}
	
	
	public void deletePMState( HspPMState state ) throws Exception {
		hspPMDB.deletePMState( state, sessionId );
	}
	
	
	public void deletePMStates(HspPMState[] states) throws Exception {
		hspPMDB.deletePMStates(states, sessionId);
	}
	
	
	public Vector<HspPMRule> getPMRules( int scenarioId ) {
		return hspPMDB.getPMRules( scenarioId, sessionId );
	}
	
	
	public Vector<HspPMRule> getPMRules(HspPlanningUnit pu) {
    	return hspPMDB.getPMRules(pu, sessionId);
    }
	
	
	public HspPMRule getPMRule( int scenarioId, int fromState, int actionId ) {
		return hspPMDB.getPMRule( scenarioId, fromState, actionId );
	}
	
	
	public HspPMRule getPMRule(HspPlanningUnit pu, int actionId) {
		return hspPMDB.getPMRule(pu, actionId);
    }
	
	
	public void addPMRule( HspPMRule rule ) throws Exception {
		hspPMDB.addPMRule( rule, sessionId );
	}
	
	
	public void updatePMRule( HspPMRule rule ) throws Exception {
		hspPMDB.updatePMRule( rule, sessionId );
	}
	
	
	public void deletePMRule( HspPMRule rule ) throws Exception {
		hspPMDB.deletePMRule( rule, sessionId );
	}
	
	
	public void deletePMRules(HspPMRule[] rules) throws Exception {
		hspPMDB.deletePMRules(rules, sessionId);
	}
	
	
	public Vector<HspPMAction> getPMActions() {
		return hspPMDB.getPMActions(sessionId);
	}
	
	
	public HspPMAction getPMAction( int id ) {
		return hspPMDB.getPMAction( id );
	}
	
	//Process Manager

	public void addPMAction(HspPMAction action) throws Exception {
	        hspPMDB.addPMAction(action, sessionId);
	}

	public void updatePMAction(HspPMAction action) throws Exception {
			hspPMDB.updatePMAction(action, sessionId);
	}
	
	public void deletePMAction(HspPMAction action) throws Exception {
			hspPMDB.deletePMAction(action, sessionId);
	}
		
	public void deletePMActions(HspPMAction[] actions) throws Exception {
			hspPMDB.deletePMActions(actions, sessionId);
	}

	

    public Vector<HspPMEffect> getPMEffects() {
    		return hspPMDB.getPMEffects(sessionId);
	}
	
	public HspPMEffect getPMEffect(int id) {
			return hspPMDB.getPMEffect(id);
	}
	
	public void addPMEffect(HspPMEffect effect) throws Exception {
			hspPMDB.addPMEffect(effect, sessionId);
	}
	
	public void updatePMEffect(HspPMEffect effect) throws Exception {
			hspPMDB.updatePMEffect(effect, sessionId);
	}
	
	public void deletePMEffect(HspPMEffect effect) throws Exception {
			hspPMDB.deletePMEffect(effect, sessionId);
	}
		
	public void deletePMEffects(HspPMEffect[] effects) throws Exception {
			hspPMDB.deletePMEffects(effects, sessionId);
	}



	public Vector<HspPMRule> getPMRulesForState(int scenarioId, int stateId) {
		return hspPMDB.getPMRules(scenarioId, stateId, sessionId);
	}


	//****  Form Folder Management
	public HspFormFolderSet getFormFolderSet(String targetURL) {
		// Built once and cached. Later calls return the cached set, and their targetURL is ignored
		// until clearFormFolderSet is called.
		if(formFolderSet == null)
			formFolderSet = new HspFormFolderSet(getFormFolders(),
												 null,
												 targetURL,
												 "Folder",
												 -1,
												 9,
												 HspImgs,
												 HspMsgs);

		return formFolderSet;
	}

	public HspFormFolderSet getFormFolderSet() {
		return getFormFolderSet("FormManagement.jsp");
	}
	
	public NewHspFormFolderSet getNewHspFormFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
		// Not cached: each call builds a new set from the current folder list.
		return new NewHspFormFolderSet(getFormFolders(),
			 									 queryString,
												 targetURL,
												 "Folder",
												 selectedFolderId,
												 9,
												 evaluateACL,
												 this);
	}

	public void clearFormFolderSet() {
		// Resets the cache, so the next getFormFolderSet call rebuilds it from the current
		// folders.
		formFolderSet = null;
	}

	public Vector getFormFolders() {
		return hspFormFolderDB.getFolders(sessionId);
	}

	public HspFormFolder getFormFolder(int formFolderId) {
		return (HspFormFolder) hspFormFolderDB.getFolder(formFolderId);
	}

	public HspFormFolder getFormFolder(String formFolderName) {
		return (HspFormFolder) hspFormFolderDB.getFolder(formFolderName, sessionId);
	}

	public void addFormFolder(String folderName, int parentId) throws Exception {
		HspFormFolder folder =
				new HspFormFolder(folderName, parentId);
		addFormFolder(folder);
	}

	public void addFormFolder(HspFormFolder formFolder) throws Exception {
		hspFormFolderDB.addFolder(formFolder, sessionId);
	}

	public void renameFormFolder(String folderName, int folderId) throws Exception {
		HspFormFolder formFolder = getFormFolder(folderId);
		if (formFolder != null) {
			// The rename is applied to the object from cloneForUpdate, not to the one returned by
			// getFormFolder.
			formFolder = (HspFormFolder)formFolder.cloneForUpdate();
			formFolder.setObjectName(folderName);
			hspFormFolderDB.renameFolder(formFolder, sessionId);
		}
	}

	public void moveFormFolder(int folderId, int parentId) throws Exception {
		// An id that matches no folder is passed on as null. The same applies to the parent below.
		HspFormFolder folder = getFormFolder(folderId);
		if (folder != null) {
			folder = (HspFormFolder) folder.cloneForUpdate();
		}

		HspFormFolder parent = getFormFolder(parentId);
		if (parent != null) {
			parent = (HspFormFolder)parent.cloneForUpdate();
		}

		moveFormFolder(folder, parent);
	}

	public void moveFormFolder(HspFormFolder formFolder, HspFormFolder newParentFolder) throws Exception {
		hspFormFolderDB.moveFolder(formFolder, newParentFolder, sessionId);
	}

	public void deleteFormFolder(int folderId) throws Exception {
		HspFormFolder folder = getFormFolder(folderId);
		deleteFormFolder(folder);
	}

	/**
	* @param newFormName
	* @param formId
	* @return success value */
	public boolean renameForm(String newFormName, int formId) throws Exception {
		//failures surface as exceptions, so only success is reported here
		if (isCompositeForm(formId)) {
			HspCompositeForm cForm = getCompositeForm(formId);
			// An unknown composite form id is ignored and nothing is renamed.
			if (cForm != null) {
				// The new name is set on the object from cloneForUpdate, not on the one returned
				// by the lookup.
				cForm = cForm.cloneForUpdate();
				cForm.setObjectName(newFormName);
				updateCompositeForm(cForm, false);
			}
		} else {
			// A plain form is renamed through its definition fetched for editing, and the whole
			// definition is saved.
			HspFormDef formDef = getFormDefForEditing(formId);
			HspForm form = formDef.getBaseForm();
			form.setObjectName(newFormName);
			updateForm(formDef);
		}
		return true;
	}

	/**
	 * Builds one string holding each rule as "id===name|||". For example, calc 12 named "Alloc" in
	 * the cube "Plan1" gives "12===Plan1-Alloc|||". Returns "" when no rules pass the filter.
	 */
	public String RulesForWSForm(int formId) throws InvalidCalcException {
		StringBuffer rulesStr=new StringBuffer();

		HspDEDB hspDEDB = getHspJS().getDEDB(sessionId);
		Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		// Has one slot per cube, in the same order as cubes. A slot stays null when its calc list
		// cannot be read.
		String[][] calcList = new String[cubes.size()][];
		for (int loop1=0; loop1<cubes.size(); loop1++) {
			HspCube cube = cubes.elementAt(loop1);
			if (cube == null) {
				// Fails fast, because a missing cube would leave its calcList slot out of step
				// with the cube order.
				throw new RuntimeException("Null cube found in hspDEDB.getCubes() return Vector.");
			}

			try {
				calcList[loop1] = hspFMDB.getCalcList(cube.getPlanType(), sessionId);
			} catch (HspOlapException e) {
				//leave this plan type's calc list empty
				logger.finer(e);
			}
		}
		Vector<HspFormCalc> rules = hspFMDB.getFilteredFormCalcsEx(formId, calcList, sessionId);

		if(rules!=null && rules.size()>0) {
			for (int ruleCounter=0; ruleCounter<rules.size(); ruleCounter++) {
				HspFormCalc currentRule = rules.elementAt(ruleCounter);

				rulesStr.append(new Integer(currentRule.getCalcId()).toString());
				rulesStr.append("===");
				String currentRuleName = currentRule.getCalcName();
				// The DEFAULT and CURRENCY calcs are shown as labelled form actions with the form
				// name. Every other calc gets its cube name as a prefix.
				if (currentRuleName.equals("DEFAULT")) {
					currentRuleName = "<"+HspMsgs.LABEL_CALCULATE_FORM+" - "+getFormName(currentRule.getFormId())+">";
				} else if (currentRuleName.equals("CURRENCY")){
					currentRuleName = "<"+HspMsgs.LABEL_CALCULATE_CURRENCIES+" - "+getFormName(currentRule.getFormId())+">";
				} else {
					currentRuleName = getCubeNameByPlanType(currentRule.getPlanType())+"-"+currentRuleName;
				}
				rulesStr.append(currentRuleName);
				rulesStr.append("|||");
			}
		}

		return rulesStr.toString();
	}
	//****  Calc Mgr Folder Management
	
	public HspCalcMgrFolderSet getCalcMgrFolderSet(String targetURL) {
		// Built once and cached like the form folder set. Later targetURL values have no effect
		// until clearCalcMgrFolderSet is called.
		if(calcMgrFolderSet == null)
			calcMgrFolderSet = new HspCalcMgrFolderSet(getCalcMgrFolders(),
												 null,
												 targetURL,
												 "Business Rules Folders",
												 -1,
												 22,
												 HspImgs,
												 HspMsgs);

		return calcMgrFolderSet;
	}

	public HspCalcMgrFolderSet getCalcMgrFolderSet() {
		return getCalcMgrFolderSet("BusinessRuleSecurityManagement.jsp");
	}
	
	public NewHspCalcMgrFolderSet getNewHspCalcMgrFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
		return new NewHspCalcMgrFolderSet(getCalcMgrFolders(),
			 									 queryString,
												 targetURL,
												 "Business Rules Folders",
												 selectedFolderId,
												 22,
												 evaluateACL,
												 this);
	}

	public void clearCalcMgrFolderSet() {
		// Resets the cache, so the next getCalcMgrFolderSet call rebuilds it from the current
		// folders.
		calcMgrFolderSet = null;
	}

	public Vector getCalcMgrFolders() {
		return hspCalcMgrFolderDB.getFolders(sessionId);
	}

	public HspCalcMgrFolder getCalcMgrFolder(int formFolderId) {
		return (HspCalcMgrFolder) hspCalcMgrFolderDB.getFolder(formFolderId);
	}

	public int addCalcMgrRulesFolder(String foldername, int parentId) throws Exception {  
		HspCalcMgrFolder calcMgrFolder = new HspCalcMgrFolder(foldername, parentId, HspConstants.gObjType_CalcMgrRuleFolder);
		
		addCalcMgrFolder(calcMgrFolder);
	
		// The id is read after addCalcMgrFolder, so it reflects whatever the add set on the
		// folder.
		return calcMgrFolder.getId();
	}

	public void addCalcMgrFolder(HspCalcMgrFolder calcMgrFolder) throws Exception {
		hspCalcMgrFolderDB.addFolder(calcMgrFolder, sessionId);
	}

	public void renameCalcMgrFolder(String folderName, int folderId) throws Exception {
		HspCalcMgrFolder calcMgrFolder = getCalcMgrFolder(folderId);
		if (calcMgrFolder != null) {
			// The rename is applied to the object from cloneForUpdate, not to the one returned by
			// getCalcMgrFolder.
			calcMgrFolder = (HspCalcMgrFolder)calcMgrFolder.cloneForUpdate();
			calcMgrFolder.setObjectName(folderName);
			hspCalcMgrFolderDB.renameFolder(calcMgrFolder, sessionId);
		}
	}

	public void moveCalcMgrFolder(int folderId, int parentId) throws Exception {
		// An id that matches no folder is passed on as null, for both the folder and the parent.
		HspCalcMgrFolder folder = getCalcMgrFolder(folderId);
		if (folder != null) {
			folder = (HspCalcMgrFolder) folder.cloneForUpdate();
		}

		HspCalcMgrFolder parent = getCalcMgrFolder(parentId);
		if (parent != null) {
			parent = (HspCalcMgrFolder)parent.cloneForUpdate();
		}

		moveCalcMgrFolder(folder, parent);
	}

	public void moveCalcMgrFolder(HspCalcMgrFolder formFolder, HspCalcMgrFolder newParentFolder) throws Exception {
		hspCalcMgrFolderDB.moveFolder(formFolder, newParentFolder, sessionId);
	}

	public void deleteCalcMgrFolder(int folderId) throws Exception {
		HspCalcMgrFolder folder = getCalcMgrFolder(folderId);
		deleteCalcMgrFolder(folder);
	}
	
	public void deleteCalcMgrFolder(HspCalcMgrFolder Folder) throws Exception {
		hspCalcMgrFolderDB.deleteFolder(Folder, sessionId);
	}
	
	public Vector getRulesForFolder(int folderId) throws Exception {
		return hspFMDB.getRules(sessionId, folderId);
	}
	
	public void moveRules(Vector ruleIds, int parentId) throws Exception {
		// A null or empty list is a no-op.
		if(ruleIds == null || ruleIds.size() == 0) {
			return;
		}
		// Each element must be an Integer. Rules move one at a time, so an exception leaves the
		// earlier moves in place.
		for(int i = 0; i < ruleIds.size(); i++) {
			moveRule(((Integer)ruleIds.elementAt(i)).intValue(), parentId);
		}
	}

	public void moveRule(int ruleId, int parentId) throws Exception {
		HspCalcMgrFolder parent = getCalcMgrFolder(parentId);
		// The parent is checked here so that an unknown folder id fails before the rule store is
		// touched.
		if (parent == null) {  
			throw new IllegalArgumentException("Invalid parent folder id");
		}
		hspFMDB.moveRule(sessionId, ruleId, parent);
	}    
	
	/**
	 * Finds the next or previous rule whose name contains searchFor, ignoring case, starting from
	 * startRule in the folder list from getFlatList(startFolder, true). Rules in each folder are
	 * sorted by name first. Returns {folderId, ruleId}, or null when nothing matches. An empty
	 * searchFor matches every rule with a non-null name.
	 */
	public int [] findRule(String searchFor, boolean searchNext, int startFolder, int startRule) {
		int foundFolder = -1;
		int foundRule = -1;
		int currentFolderIdx = -1;
		int currentFolderId = -1;
		int currentRuleIdx = -1;
		HspObject currentObject = null;
		Vector rules = null;
		NewHspCalcMgrFolderSet folderSet = new NewHspCalcMgrFolderSet(getCalcMgrFolders(),
			 									 null,
												 null,
												 null,
												 -1,
												 22,
												 false,
												 this);
		if(folderSet != null) {
			// The searches below call firstElement on this list, which throws
			// NoSuchElementException when the Vector is empty.
			Vector folderIds = folderSet.getFlatList(startFolder, true);
			if(folderIds != null) {
				if(searchNext) {
					// The loop stops at the first folder that sets foundRule. "continue outer"
					// moves on to the next folder, where the loop condition then ends the search
					// if a match was found.
					outer:
					for(currentFolderIdx = 0; currentFolderIdx < folderIds.size() && foundRule == -1; currentFolderIdx++) {
						currentFolderId = ((Integer) folderIds.elementAt(currentFolderIdx)).intValue();
						rules = null;
						try {
							rules = getRulesForFolder(currentFolderId);
							HspCSM.sortVector(rules, new HspObjectNameComparator());
						} catch (Exception e) {}
						if(rules != null) {
							// Holds the index of the last rule with id startRule. When it is set,
							// only the rules after it in this folder are searched.
							int startInMiddle = -1;
							for(currentRuleIdx = 0; currentRuleIdx < rules.size(); currentRuleIdx++) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject!=null && currentObject.getId() == startRule)
									startInMiddle = currentRuleIdx;
							}
							if(startInMiddle != -1) {
								for(currentRuleIdx = startInMiddle + 1; currentRuleIdx < rules.size(); currentRuleIdx++) {
									currentObject = (HspObject) rules.elementAt(currentRuleIdx);
									if(currentObject!=null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {
										foundFolder = currentFolderId;
										foundRule = currentObject.getId();
										continue outer;
									}
								}
								// The start rule was in this folder, so the full scan below is
								// skipped whether or not a later match exists.
								continue outer;
							}
							// startRule is not in this folder, so every rule in it is a candidate,
							// in name order.
							for(currentRuleIdx = 0; currentRuleIdx < rules.size(); currentRuleIdx++) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject!=null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {	
									foundFolder = currentFolderId;			
									foundRule = currentObject.getId();
									break;	
								}
							}				
						}
					}
					// Wraps around: the first folder is scanned from its top down to startRule,
					// which is never included.
					if(foundRule == -1) {
						currentFolderId = ((Integer) folderIds.firstElement()).intValue();
						rules = null;
						try {
							rules = getRulesForFolder(currentFolderId);
							HspCSM.sortVector(rules, new HspObjectNameComparator());
						} catch (Exception e) {}
						if(rules != null) {
							for(currentRuleIdx = 0; currentRuleIdx < rules.size(); currentRuleIdx++) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject != null) {
									if(currentObject.getId() == startRule)
										break;
									if(currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {
										foundFolder = currentFolderId;			
										foundRule = currentObject.getId();
										break;	
									}
								}
							}				
						}
					}
				}
				else {  //searching previous
					currentFolderId = ((Integer) folderIds.firstElement()).intValue();
					rules = null;
					try {
						rules = getRulesForFolder(currentFolderId);
						HspCSM.sortVector(rules, new HspObjectNameComparator());
					} catch (Exception e) {}
					if(rules != null) {
						int tempStart = -1;
						for(currentRuleIdx = rules.size() - 1; currentRuleIdx >= 0; currentRuleIdx--) {
							currentObject = (HspObject) rules.elementAt(currentRuleIdx);
							if(currentObject != null &&  currentObject.getId() == startRule) {
								tempStart = currentRuleIdx;
								break;
							}
						}
						if(tempStart != -1) {
							// Walks up from the rule just above startRule, so the start rule
							// itself is never returned.
							for(currentRuleIdx = tempStart - 1; currentRuleIdx >= 0; currentRuleIdx--) {
								currentObject = (HspObject) rules.elementAt(currentRuleIdx);
								if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {
									foundFolder = currentFolderId;			
									foundRule = currentObject.getId();
									break;	
								}
							}		
						}		
					}
					if(foundRule == -1) {
						// Each folder here is scanned from its last rule backwards. Index 0, the
						// first folder, is scanned again in full.
						for(currentFolderIdx = folderIds.size() - 1; currentFolderIdx >= 0 && foundRule == -1; currentFolderIdx--) {
							currentFolderId = ((Integer) folderIds.elementAt(currentFolderIdx)).intValue();
							try {
								rules = getRulesForFolder(currentFolderId);
								HspCSM.sortVector(rules, new HspObjectNameComparator());
							} catch (Exception e) {}
							if(rules != null) {
								for(currentRuleIdx = rules.size() - 1; currentRuleIdx >= 0; currentRuleIdx--) {
									currentObject = (HspObject) rules.elementAt(currentRuleIdx);
									if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1) {				
										foundFolder = currentFolderId;			
										foundRule = currentObject.getId();
										break;		
									}
								}
							}
						}
					}			
				}
			}
		}
		// Both ids must be set for a hit. Otherwise the caller gets null, not an empty array.
		if(foundFolder == -1 || foundRule == -1) {
			return null;
		} else {
			return new int[]{foundFolder, foundRule};
		}
	}

	public Vector<HspAttributeMemberBinding> getDerivedAttributeBindingsForAllPerspectives(int dimId, int mbrId) throws Exception{
		return hspFMDB.getDerivedAttributeBindingsForAllPerspectives(dimId,mbrId);
	}

	public Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int mbrId) throws Exception{
		return hspFMDB.getAttributeMemberBindingsForAllPerspectives(attribDimId, mbrId);
	}	

	public HspAttributeMemberBinding getDefinedAttributeMemberBinding(int attribDimId, int mbrId, HspPerspective perspective) throws Exception{
		return hspFMDB.getDefinedAttributeMemberBinding(attribDimId, mbrId, perspective);
	}	

	public HspMember getCurrentAttributeMember(int attribDimId, int mbrId, HspPerspective perspective) throws Exception {
		return hspFMDB.getCurrentAttributeMember(attribDimId, mbrId, perspective);		
	}	

	// Perspective methods
	public HspPerspective createPerspective(HspMember[] members) throws Exception {
		return hspFMDB.createPerspective(members);		
	}
   
	public HspPerspective createNextPerspective(HspPerspective perspective, boolean ignoreNonlevelZero) throws Exception {
		return hspFMDB.createNextPerspective(perspective, ignoreNonlevelZero);
	}

	public HspPerspective createPreviousPerspective(HspPerspective perspective, boolean ignoreNonlevelZero) throws Exception {
		return hspFMDB.createPreviousPerspective(perspective, ignoreNonlevelZero);
	}	

	/**
	 * delete a form folder from the data store 
	 */
	public void deleteFormFolder(HspFormFolder formFolder) throws Exception {
		hspFormFolderDB.deleteFolder(formFolder, sessionId);
	}

	/**
	 * Returns the HspObjects in this folder
	 *
	 * @param formFolderId The object id of the folder
	 * @return A folder's children HspObjects
	 */
	public Vector getFormFolderChildren(int formFolderId) throws Exception {
		return hspFormFolderDB.getFolderChildren(formFolderId, sessionId);
	}

	// Security Methods

	/**
	 * get the effective access permissions granted to the current user on the given object.
	 * @return int representing the access rights.
	 *
	 */
	public int getAccess(CachedObject obj) {
		return hspSecDB.getAccess(getUserID(), obj);
	}

	/**
	 * get the effective access permissions granted to the given user on the given object.
	 * @param user the HspUser for which access permission are being derived.
	 * @return int representing the access rights.
	 *
	 */
	public int getAccess(HspUser user, CachedObject obj) {
		return hspSecDB.getAccess(user, obj);
	}

	public int getAccess(HspGroup group, CachedObject object) {
		return hspSecDB.getAccess(group, object);
	}

	public int getAccess(HspUserOrGroup userOrGroup, CachedObject obj) {
		// A null argument, or one that is neither a user nor a group, gets 0.
		int access = 0;
		if (userOrGroup instanceof HspUser)
			access = getAccess((HspUser) userOrGroup, obj);
		else if (userOrGroup instanceof HspGroup)
			access = getAccess((HspGroup)userOrGroup, obj);

		return access;
	}

	/**
	 * get the effective access permissions granted to the current user on the given form.
	 * @return int representing the access rights.
	 *
	 */

	public int getAccess(HspForm form) {
		return hspSecDB.getAccess(getUserID(), form);
	}

	public HspAccessControl getAccessOrigin(HspUserOrGroup userOrGroup, CachedObject object) {
		return hspSecDB.getAccessOrigin(userOrGroup, object);
	}
	
	public void releaseAppInstance() {
		HspAppInstanceManager appManager = HspAppInstanceManager.getInstance();
		// A null manager is tolerated, and nothing is released.
		if(appManager != null) {
			appManager.releaseAll(sessionId);
		}
	}
	
	public void disconnectHBRSession() {
		hspFMDB.disconnectHBRSesison(sessionId);
	}

	@Override
	public Vector<HspDimension> getBaseDimensions(int planType) {
		return hspDEDB.getBaseDimensions(planType, sessionId);
	}
	
	@Override
	public Vector<Integer> getInvalidDimensions(int planType) {
		return hspDEDB.getInvalidDimensions(planType, sessionId);
	}
	
	@Override
	public HspDimension getDimension(int dimId) {
		return hspDEDB.getDimRoot(dimId);
	}

	public HspDimension getDimension(int planType, int dimId) {
		return hspDEDB.getDimRoot(dimId, sessionId);
	}
	
	@Override
	public HspDimension getDimension(String dimName) {
		return hspDEDB.getDimRoot(dimName);
	}

	public HspDimension getDimension(int planType, String dimName) {
		return hspDEDB.getDimRoot(planType, dimName);
	}		
    
    @Override
    public HspDimension getDimensionByPsId(int psId) {
        return hspDEDB.getDimRootByPsId(psId);
    }
    
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, boolean filter) {
        
        return getDimMembers(dimId, filter, true);
        
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, boolean filter, boolean includeRoot)
    {
        Vector<HspMember> members = hspDEDB.getDimMembers(dimId, filter, sessionId);
        HspMember root = hspDEDB.getDimRoot(dimId);
        // A null lookup result becomes an empty vector, so this method never returns null. With
        // includeRoot the list then holds only the root.
        if (members == null) {
            members = new Vector<HspMember>();
        }
        if (includeRoot) {
            members.insertElementAt((HspMember)root.cloneForUpdate(), 0);
        }
        return members;
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, int planType, boolean filter) {
        
        return getDimMembers(dimId, planType, filter, true);
        
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, int planType, boolean filter, boolean includeRoot) {
        
        Vector<HspMember> members = getDimMembers(dimId, filter, includeRoot);
        
        // Only dimensions 32 and 33 are filtered. Their usedIn mask comes from the account record
        // for 32 and the entity record for 33. A member stays if usedIn shares any bit with
        // planType: usedIn 5 with planType 4 stays, usedIn 2 is dropped.
        if (dimId == HspConstants.kDimensionAccount || dimId == HspConstants.kDimensionEntity) {
            
            HspMember member = null;
            HspAccount act = null;
            HspEntity ent = null;
            int usedIn = 0;
            
            if (members != null) {
                
                for (int m=0; m < members.size(); m++) {
                    
                    member = members.elementAt(m);
                    usedIn = 0;
                    
                    if (dimId == HspConstants.kDimensionAccount) {
                        
                        act = hspDEDB.getAccount(member.getId());
                        usedIn = act.getUsedIn();
                        
                    } else if (dimId == HspConstants.kDimensionEntity) {
                        
                        ent = hspDEDB.getEntity(member.getId());
                        usedIn = ent.getUsedIn();
                        
                    }
                    
                    if ((usedIn & planType) == 0) {
                        
                        // Removing shifts later elements down, so the index steps back to test the
                        // element now at m. The root inserted at 0 goes through the same test and
                        // can be removed.
                        members.removeElementAt(m);
                        m--;
                        
                    }
                    
                }
                
            }
            
        }
        
        return members;
        
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, int planType, boolean filter, boolean includeRoot, int planTypeFilter) {
        
        /*
        planTypeFilter == 0: keep members used in any of the given plan types.
        planTypeFilter == 1: keep members used in all of the given plan types.
        Any other value: do not filter.
        */
        
        Vector<HspMember> members = getDimMembers(dimId, filter, includeRoot);
        
        if (dimId == HspConstants.kDimensionAccount || dimId == HspConstants.kDimensionEntity) {
            
            HspMember member = null;
            HspAccount act = null;
            HspEntity ent = null;
            int usedIn = 0;
            
            if (members != null) {
                
                for (int m=0; m < members.size(); m++) {
                    
                    member = members.elementAt(m);
                    usedIn = 0;
                    
                    if (dimId == HspConstants.kDimensionAccount) {
                        
                        act = hspDEDB.getAccount(member.getId());
                        usedIn = act.getUsedIn();
                        
                    } else if (dimId == HspConstants.kDimensionEntity) {
                        
                        ent = hspDEDB.getEntity(member.getId());
                        usedIn = ent.getUsedIn();
                        
                    }
                    
                    // Mode 0 is the same any-bit test as the four-argument overload. Modes 0 and 1
                    // are exclusive, so at most one removal happens per element.
                    if (planTypeFilter == 0) {
                        
                        if ((usedIn & planType) == 0) {
                            
                            members.removeElementAt(m);
                            m--;
                            
                        }
                        
                    }
                    
                    // Here every bit of planType must be present: usedIn 7 with planType 5 stays
                    // (7 & 5 == 5), while usedIn 4 is dropped (4 & 5 == 4).
                    if (planTypeFilter == 1) {
                        
                        if ((usedIn & planType) != planType) {
                            
                            members.removeElementAt(m);
                            m--;
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        return members;
        
    }
    
    // remove shared members from the members list
    @Override
    public Vector<HspMember> handleSharedMembers(Vector<HspMember> memberList) {
        // The same vector is changed and returned, and null passes through unchanged.
        if (memberList == null) {
            return null;
        }
        HspMember mem = null;
        for (int i = 0; i < memberList.size(); i++) {
            mem = memberList.elementAt(i);
            if (mem.isSharedMember()) {
                memberList.removeElementAt(i);
                i--;
            }
        }
        return memberList;
    }
    
    
    @Override
    public HspFormGrid getPreviewFormGrid(HspFormDef formDef) throws Exception {
        HspFormGrid fg = hspFMDB.generatePreviewFormGrid(formDef, sessionId);
        // Outside the ADF UI flow, grids wider than 256 columns are rejected. A null grid is
        // returned as is.
        if(!this.isAdfUIFlow() && (fg != null) && fg.getNumCols() > 256){
            throw new HspRuntimeException("Error: too many columns- form won't load!");
        }else{
            return fg;   
        }
    }
    
    /**
     * Builds the preview without honoring a form type.
     */
    public HspCompositeGrid getPreviewCompositeGrid(boolean startFromScratch, boolean ignoreFormWarning) throws Exception {
        return getPreviewCompositeGrid(startFromScratch, ignoreFormWarning, Integer.valueOf(-1));
    }
    
    public HspCompositeGrid getPreviewCompositeGrid(boolean startFromScratch, boolean ignoreFormWarning, Integer formType) throws Exception {
        boolean honorFormType= formType.intValue()!=-1;
        // The cached grid is returned unless the caller asks for a rebuild or nothing is cached
        // yet.
        if(workingCompositeGrid==null||startFromScratch){
            HspCompositeGrid compositeGrid=null;
            Exception singleFormException = null;
            Exception compositeFormException = null;
            // formType -1 means no type is honoured, and the simple path runs whenever a working
            // form definition exists. With a type, only 7 selects it, and any value other than 7
            // or 107 selects neither path.
            boolean showSimplePreview=honorFormType?formType.intValue()==HspConstants.gObjType_Form:workingFormDefinition!=null;
            boolean showCompositePreview=false;
            if(showSimplePreview){
                try {
                    HspFormGrid formGrid = this.getPreviewFormGrid(workingFormDefinition);
                    formGrid.setWorkingFormDef(workingFormDefinition);
                    if (formGrid != null) {
                        formGrid.setOverrideForm(workingFormDefinition.getBaseForm());
                        String sPage = null;
                        
                        // The page starts empty, so only the most recently used members decide it.
                        sPage = updatePageFromMRUMembers(sPage, formGrid);
                        
                        HspWebGrid webGrid = getDataGrid(formGrid, sPage, true, ignoreFormWarning);
                        
                        if (webGrid != null) {
                            // formDef and form are set before reInitialize, so the rebuilt grid
                            // uses the working definition rather than the stored form.
                            webGrid.formDef = workingFormDefinition;
                            webGrid.form = workingFormDefinition.getBaseForm();
                            webGrid.reInitialize();
                            compositeGrid=getCompositeGrid(webGrid);
                        }
                    }
                    
                } catch (Exception e) {
                    // The simple-form error is held rather than thrown, so the composite path can
                    // still produce a grid.
                    singleFormException=e;
                }
            }
            // With a form type, only 107 selects this path. Without one, it runs only when the
            // simple path gave no grid and a working composite form is set.
            showCompositePreview=honorFormType?formType.intValue()==HspConstants.gObjType_CompositeForm:compositeGrid==null&&workingCompositeForm!=null;
            if(showCompositePreview){    
                try {
                    compositeGrid = hspFMDB.getCompositeGrid(workingCompositeForm, sessionId);
                    if (compositeGrid != null) {
                        compositeGrid.loadComponents(null, null, ignoreFormWarning, this);
                        HspWebGrid componentGrid;
                        for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++) {
                            componentGrid = compositeGrid.getDataGrid(c);
                            if (componentGrid != null) {
                                // Invalid component grids are rebuilt from a page combined from
                                // that grid alone and replaced at the same index.
                                if (!componentGrid.isValid) {
                                    String componentPage = combinePages(componentGrid, null, null);
                                        componentGrid = this.getDataGrid(componentGrid.FormName, componentPage, componentGrid.getIdentity(), true, true);
                                    compositeGrid.updateDataGrid(c, componentGrid);
                                }
                            }
                        }
                    }
                }catch(Exception e){
                    compositeFormException=e;
                }
            }
            // Errors are rethrown only when there is no grid or it has fewer component grids than
            // the composite form declares. The simple-form error wins over the composite one, and
            // a preview that is complete enough hides both.
            if(compositeGrid==null||compositeGrid.getComponentGrids()==null||compositeGrid.getComponentGrids().size()<compositeGrid.getCompositeForm().getNumberComponents()){
                if(singleFormException!=null){
                    throw singleFormException;
                }else if(compositeFormException!=null){
                    throw compositeFormException;
                }
            }
            // This is reached only when nothing was rethrown. A null result is cached too, and it
            // forces a rebuild on the next call.
            workingCompositeGrid=compositeGrid;
        }
        return workingCompositeGrid;
    }
    
    
    @Override
    public HspMember getDimMember(int dimId, String memberName)
    {
        // A null name returns null without querying.
        if (memberName == null)
        {
            return null;
        }
        return hspDEDB.getDimMember(dimId, memberName);
    }
    
    @Override
    public HspMember getDimMember(int dimId, String memberName, boolean filter)
    {
        // An unfiltered lookup ignores the session, while a filtered one applies it.
        if (!filter) {
            return getDimMember(dimId, memberName);
        }
        return hspDEDB.getDimMember(dimId, memberName, true, sessionId);
    }
    
    // Looks up a member by its old (Essbase) name
    public HspMember getDimMemberByEssbaseName(int dimId, String memberOldName) {
        // The match is made on the old-name key, not the current member name.
        return hspDEDB.getDimMember(dimId, HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, memberOldName);
    }
    
    @Override
    public boolean hasChildrenInPlan(int dimId, int mbrId, int planType) {
        
        return hspDEDB.hasChildrenInPlan(dimId, mbrId, planType, sessionId);
        
    }
    
    @Override
    public Vector<HspAttributeDimension> getAttributeDimensions(int dimId) {
        return hspDEDB.getAttributeDimensionsForBaseDim(dimId);
    }
    
    public Vector getCustomDimensions(int planTypes) {
        return hspDEDB.getCustomDimensions(planTypes, sessionId);
    }
    
    @Override
    public Vector<HspAttributeDimension> getAttributeDimensions(int dimId, int planType) {
        return hspDEDB.getAttributeDimensionsForBaseDim(dimId, planType);
    }
    
    //This is a vector of Attribute Dimensions for the Dimensions ..
    public Vector getAllAttributeDimensions() {
        return hspDEDB.getAttributeDimensions(sessionId);
    }
    
    @Override
    public Vector<HspAttributeDimension> getAttributeDimensions(int dimId, boolean filterNonSCADims, boolean filterSCADims) {
        // Entries are removed from the vector the lookup returned. Dimensions supporting SCA go
        // when filterSCADims is set, the others when filterNonSCADims is set. Null entries are
        // always kept.
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        if (attributeDimensions != null) {
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = attributeDimensions.elementAt(d);
                if (dim != null) {
                    if (dim.supportsSCA()) {
                        if (filterSCADims) {
                            attributeDimensions.removeElementAt(d);
                            d--;
                        }
                    } else {
                        if (filterNonSCADims) {
                            attributeDimensions.removeElementAt(d);
                            d--;
                        }
                    }
                }
            }
        }
        return attributeDimensions;
    }
    
    public Vector<HspUDA> getUDAs(int dimId) {
        return hspDEDB.getUDAs(dimId, sessionId);
    }
    
    public Vector getAllUDAs() {
        return hspDEDB.getUDAs(sessionId);
    }
    
    public HspUDA getUDA(int udaId) {
        return hspDEDB.getUDA(udaId);
    }
    
    public HspUDA getUDA(int dimId, String udaValue) {
        return hspDEDB.getUDA(dimId, udaValue);
    }
    
    public void addUDA(HspUDA uda) throws Exception {
        hspDEDB.addUDA(uda, sessionId);
    }
    
    public void modifyUDA(HspUDA uda) throws Exception {
       
        if (uda == null) {
            throw new IllegalArgumentException("Invalid UDA Object: null");
        }
        
        hspDEDB.updateUDA(uda, sessionId);
        
    }
    
    public void deleteUDA(HspUDA uda) throws Exception {
        
        if (uda == null) {
            throw new IllegalArgumentException("Invalid UDA Object: null");
        }
        
        hspDEDB.deleteUDA(uda, sessionId);
        
    }
    
    public void deleteUnsuedUDAs() throws Exception {
        hspDEDB.deleteUnsuedUDAs(sessionId);
    }
    
    public Vector<HspUDA> getUDAsBoundToMember(int memberId) {
        return hspDEDB.getUDAsBoundToMember(memberId);
    }
    
    public Vector<HspUDABinding> getUDABindings(int memberId) {
        return hspDEDB.getUDABindings(memberId);
    }
    
    
    /**
     * There is one vector per attribute dimension, in lookup order, each with its root at index 0.
     * The array is null when the lookup returns null.
     */
    public Vector[] getAttributeMembers(int dimId) {
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        Vector[] attribMembers = null;
        if (attributeDimensions != null) {
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }
    
    public Vector[] getAttributeMembers(int dimId, int planType) {
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId, planType);
        Vector[] attribMembers = null;
        if (attributeDimensions != null) {
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }
    
    public Vector[] getAttributeMembers(int dimId, boolean filterNonSCADims, boolean filterSCADims) {
        
        Vector<HspAttributeDimension> attributeDimensions = getAttributeDimensions(dimId, filterNonSCADims, filterSCADims);
        Vector[] attribMembers = null;
        if (attributeDimensions != null) {
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }
    
    @Override
    public Vector<HspAttributeMember> getMembersForAttributeDimension(int dimId, int attrDimId) {
        
        // An attrDimId not attached to dimId gives an empty vector. A match gives the raw lookup
        // result, which has no root and may be null, and if several match the last one wins.
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        Vector<HspAttributeMember> attribMembers = new Vector<HspAttributeMember>();
        if (attributeDimensions != null) {
            HspAttributeDimension aDim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                aDim = attributeDimensions.elementAt(d);
                if (aDim.getDimId() == attrDimId) {
                    attribMembers = hspDEDB.getDimMembers(aDim.dimId, false, sessionId);
                }
            }
        }
        return attribMembers;
    }
    
    @Override
    public HspMember getAttributeMember(int baseDimId, String member)
    {
        return hspDEDB.getAttributeMember(baseDimId, member);
    }
    
    
    @Override
    public HspMember getAttributeMember(int baseDimId, int memberId)
    {
        return hspDEDB.getAttributeMember(baseDimId, memberId);
    }
    
    
    @Override
    public Vector<HspEnumeration> getEnumerations()
    {
        return hspDEDB.getEnumerations(sessionId);
    }
    
    
    /**
     * A null list gives null, and so does a list in which no id resolves. Null and unknown ids are
     * skipped.
     */
    public Vector<HspEnumeration> getEnumerations(Vector<Integer> vList)
    {
        Vector<HspEnumeration> vEnumerations = null;
        
        if (vList != null) {
            vEnumerations = new Vector<HspEnumeration>();
            for ( int i=0; i < vList.size(); i++) {
                Integer iEnum = vList.elementAt(i);
                if (iEnum != null) {
                    HspEnumeration oEnum = getEnumeration(iEnum.intValue());
                    if (oEnum != null) {
                        vEnumerations.add(oEnum);
                    }
                }
            }
            if (vEnumerations.size() == 0) {
                vEnumerations = null;
            }
        }
        return vEnumerations;
    }
    
    public HspEnumeration getEnumeration(int enumerationId)
    {
        return hspDEDB.getEnumeration(enumerationId);
    }
    
    public HspEnumeration getEnumeration(String name)
    {
        return hspDEDB.getEnumeration(name);
    }
    
    /**
     * The entries are sorted in a new array, so the enumeration's own array keeps its order. A
     * null entries array returns null, and a null enumeration throws.
     */
    public HspEnumeration.Entry[] getEnumerationEntriesSorted( HspEnumeration enumeration ) {
        
        if ( enumeration == null )
        {
            throw new IllegalArgumentException( "Enumeration was null." );
        }
        HspEnumeration.Entry[] originalEntries = enumeration.getEntries();
        HspEnumeration.Entry[] newEntries = null;
        if ( originalEntries != null )
        {
            newEntries = new HspEnumeration.Entry[originalEntries.length];
            System.arraycopy(originalEntries, 0, newEntries, 0, originalEntries.length );
            HspEnumerationEntryComparator comparator = new HspEnumerationEntryComparator( enumeration.getDisplayOrder(), getHspMsgs() );
            Arrays.sort( newEntries, comparator );
        }
        return newEntries;
    }
    
    public void addEnumeration(HspEnumeration enumeration) throws Exception {
        hspDEDB.addEnumeration(enumeration, sessionId);
    }
    
    
    public void updateEnumeration(HspEnumeration enumeration) throws Exception {
        hspDEDB.updateEnumeration(enumeration, sessionId);
    }
    
    
    public void deleteEnumeration(HspEnumeration enumeration) throws Exception {
        hspDEDB.deleteEnumeration(enumeration, sessionId);
    }
    
    public void exportEnumeration(HspEnumeration aEnum, String fileName) {
        
        // A null enumeration writes nothing. Any failure is rethrown as an HspRuntimeException
        // carrying the enumeration name and the error message.
        if (aEnum != null) {
            
            try {
                
                File enumFile = new File(fileName);
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(enumFile), XMLWriter.getXMLEncoding()));
                
                XMLEnumWriter enumWriter = new XMLEnumWriter(this, writer);
                enumWriter.generateFormXML(aEnum);
                
                logger.finer("Done exporting enumeration");
                
            } catch(Exception e) {
                
                logger.finer(e.getLocalizedMessage());
                
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", aEnum.getName());
                props.setProperty("DETAILS", e.getLocalizedMessage());
                throw new HspRuntimeException("MSG_EXPORT_OBJECT_FAILED", props);
            }
            
        }
        
    }
    
    public void importEnumeration(String fileName) {
        
        // A null name or a file that cannot be located does nothing. A parse or read failure is
        // rethrown with the file name.
        if (fileName != null) {
            
            try {
                
                URL enumURL = HspUtils.findURL(fileName);
                if (enumURL != null) {
                    
                    HspXMLEnumeration enumXML = new HspXMLEnumeration(this);
                    BufferedInputStream bufInStream = new BufferedInputStream(enumURL.openStream());
                    enumXML.parse(bufInStream);
                    
                    logger.finer("Done importing enumeration");
                    
                }
                
            } catch(Exception e) {
                
                logger.finer(e.getLocalizedMessage());
                
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", fileName);
                props.setProperty("DETAILS", e.getLocalizedMessage());
                throw new HspRuntimeException("MSG_IMPORT_FILEOBJECT_FAILED", props);
            }
            
        }
        
    }
    
    @Override
    public boolean isAdmin(int userId) {
        // User type 0 counts as admin.
        return hspSecDB.getUserType(userId) == 0;
    }
    
    @Override
    public Vector<HspUser> getSecurityUsers() {
        return hspSecDB.getUsers(sessionId);
    } 
    
    /**
     * Users are scanned from last to first, so the result is in reverse order. Role 0 users are
     * skipped unless includeAdmins is set. A user already holding an access entry on objId is
     * excluded.
     */
    @Override
    public Vector<HspUser> getAvailableSecurityUsers(int objId, boolean includeAdmins) {
        Vector allUsers = this.getCSSUsers();
        Vector<HspUser> availableUsers = null;
        if( allUsers != null){
            HspUser user = null;
            availableUsers = new Vector<HspUser>();
            for (int u=allUsers.size()-1; u >= 0; u--) {
                user = (HspUser) allUsers.elementAt(u);
                if (includeAdmins || user.getUserRole()!=0){
                    // The access check uses the Planning id found by sid, falling back to the
                    // directory user's own id when there is no Planning record.
                    int uId = -1;
                    HspUser hspUser = hspSecDB.getUser(user.getSid());
                    if (hspUser != null) {
                        uId = hspUser.getId();
                    } else {
                        uId = user.getId();
                    }
                    if (hspSecDB.getAccessControl(objId, uId) == null) {
                        availableUsers.addElement(user);
                    }
                }
            }
        }
        return availableUsers;
    }
    
    @Override
    public Vector getSecurityGroups() {
        return hspSecDB.getCSSGroups(sessionId);
    } 
    
    /**
     * This is the same as the user scan, in reverse order, but no group is ever excluded for its
     * role.
     */
    @Override
    public Vector<HspGroup> getAvailableSecurityGroups(int objId) {
        Vector allGroups = this.getSecurityGroups();
        Vector<HspGroup> availableGroups = null;
        HspGroup group = null;
        if( allGroups!=null){
            availableGroups = new Vector<HspGroup>();
            for (int u=allGroups.size()-1; u >= 0; u--) {
                group = (HspGroup) allGroups.elementAt(u);
                int uId = -1;
                HspGroup hspGroup = hspSecDB.getGroupByIdentity(group.getSid());
                if (hspGroup != null) {
                    uId = hspGroup.getId();
                } else {
                    uId = group.getId();
                }
                if (hspSecDB.getAccessControl(objId, uId) == null) {
                    availableGroups.addElement(group);
                }
            }
        }
        return availableGroups;
    }
    
    //Filter users/groups pageSize at a time
    public int filterResults(Vector<HspObject> availableUsersOrGroups,int pageNo){
        HspPrefs prefs = null;
        int pageSize = 0;
        Object[] pageEntries = null;
        prefs = getPreferences();
        if( prefs != null )
        {
            pageSize = prefs.getAccessControlPageSize();
        }
        if( pageSize <= 0 )
        {
            prefs = getDefaultPreferences();
            pageSize = prefs.getAccessControlPageSize();
        }
        if(availableUsersOrGroups.size() != 0)
        {
            pageManager = new PageManager(availableUsersOrGroups.toArray(),pageSize);
            // Page 1 and the last page use their own accessors, and every other number goes
            // through getPage.
            if(pageNo == 1)
                pageEntries = pageManager.getFirstPage();
            else if(pageNo == pageManager.getPageCount())
                pageEntries = pageManager.getLastPage();
            else
                pageEntries = pageManager.getPage(pageNo);
            
            availableUsersOrGroups.removeAllElements();
            for(int i=0; i<pageEntries.length;i++)
            {
                // Entries are re-added by exact runtime class, and anything that is not exactly
                // HspUser is cast to HspGroup.
                if(pageEntries[i].getClass() == HspUser.class)
                {
                    HspUser filteredUser = (HspUser)pageEntries[i];
                    availableUsersOrGroups.add(filteredUser);
                }
                else
                {
                    HspGroup filteredGroup = (HspGroup)pageEntries[i];
                    availableUsersOrGroups.add(filteredGroup);
                }
            }     
        }
        else
        {
            // Empty input returns 1 and leaves pageManager as it was.
            return 1;  
        }
        return pageManager.getPageCount();
    }
			
	
	  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 //
	// Security service methods
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * syncs user or group with id
	 * 
	 * 
	 *  @param identity - identity string of the group or user
	 */
	public void syncUserOrGroupWithIdentity(String identity) {
		try {
			// Any failure becomes an HspRuntimeException keyed by the identity. The original
			// exception is logged only at finer level and is not attached as the cause.
			hspSecDB.syncUserOrGroupWithIdentity(identity, sessionId);
		}
		catch(Exception e) {
			logger.finer(e.getLocalizedMessage());
			Properties props = new Properties();
			props.setProperty("IDENTITY", identity);
			throw new HspRuntimeException("MSG_FAILED_TO_SYNC_USER_WITH_IDENTITY", props);
		}
		
	}
	
	
	
	/**
	 * Converts user identities to actual user objects.
	 * 
	 *  @param listOfUserSids  A Vector of user identitites
	 *  
	 *  @return  A Vector of <code>HspUser</code> objects.  Note: invalid user identities are skipped and not
	 *  added to the result.
	 */
	@Override
	public Vector<HspUser> getListedUsers(Vector listOfUserSids) {
		HspUser user = null;
		Vector<HspUser> listedUsers = null;
		String userSid = null;
		// Null or empty input returns null, not an empty Vector. Each element must be a String, or
		// the cast throws ClassCastException.
		if(listOfUserSids != null && listOfUserSids.size() > 0) {
			listedUsers = new Vector<HspUser>(listOfUserSids.size());
			
			for(int u = 0; u < listOfUserSids.size(); u++) {
				userSid = (String) listOfUserSids.elementAt(u);
				// Quotes are stripped before lookup. Identities that resolve to no user are
				// dropped, so the result can be shorter than the input.
				userSid = HspCSM.stripQuotes(userSid);
	            user = getUser(userSid);
	            
	            if(user != null) {
	            	listedUsers.addElement(user);
	            }
	        }
		}
		return listedUsers;
	}

	
	
	
	
	/**
	 * Converts group identities to actual group objects.
	 * 
	 *  @param listOfGroupSids  A Vector of group identitites
	 *  
	 *  @return  A Vector of <code>HspGroup</code> objects.  Note: invalid group identities are skipped and not
	 *  added to the result.
	 */
	@Override
	public Vector<HspGroup> getListedGroups(Vector listOfGroupSids) {
		HspGroup group = null;
		Vector<HspGroup> listedGroups = null;
		String groupSid = null;
		// Same rules as getListedUsers: null for null or empty input, quotes stripped, and
		// unresolved identities dropped.
		if(listOfGroupSids != null && listOfGroupSids.size() > 0) {
			listedGroups = new Vector<HspGroup>(listOfGroupSids.size());
			
			for(int u = 0; u < listOfGroupSids.size(); u++) {
				groupSid = (String) listOfGroupSids.elementAt(u);
				groupSid = HspCSM.stripQuotes(groupSid);
	            group = hspSecDB.getGroupByIdentity(groupSid);
	            
	            if(group != null) {
	            	listedGroups.addElement(group);
	            }
	        }
		}
		return listedGroups;
	}
	
	
	
	
	/**
	 * Gets list of access controls for a particular form <code>objId</code>
	 * 
	 * @param objId - DB id of the object
	 * @param includeAdmins - true to include the access controls of administrators
	 * 
	 * @return Vector of <code>HspAccessControl</code>
	 */
	@Override
	public Vector<HspAccessControl> getSecurity(int objId, boolean includeAdmins) {
		Vector<HspAccessControl> controls = hspSecDB.getAccessControlsForObject(objId);
		Vector<HspAccessControl> newControls = null;
		HspAccessControl control = null;
		// Null when the object has no control list. Otherwise null entries are skipped, and
		// entries whose user is an administrator are skipped unless includeAdmins is true.
		if(controls != null) {
			newControls = new Vector<HspAccessControl>();
			for(int i = 0; i < controls.size(); i++) {
				control = controls.elementAt(i);
				if(control != null && (includeAdmins || !isAdmin(control.getUserId()))) {
					newControls.addElement(control);
				}
			}
		}
		return newControls;
	}
	
	
	
	/**
	 * Gets the access control for a user to a particular database object (ie: folder/form)
	 * 
	 * 
	 * @param userId    DB id of the <code>HspUser</code>
	 * @param objId		DB id of the object
	 * 
	 * @return  An <code>HspAccessControl</code> object
	 */
	@Override
	public HspAccessControl getAccessControl(int userId, int objId) {
		// hspSecDB takes the object id first and the user id second, the reverse of this method's
		// parameters.
		return hspSecDB.getAccessControl(objId, userId);
	}
	
	
	/**
	 * Add new access controls.
	 *
	 * @param newControls
	 * @throws Exception
	 */
	public void addAccessControls(HspAccessControl[] newControls) throws Exception {
		hspSecDB.addAccessControls(newControls, sessionId);
	}
	

	/**
	 * Update access controls.
	 *
	 * @param updatedControls
	 * @throws Exception
	 */
	public void updateAccessControls(HspAccessControl[] updatedControls) throws Exception {
		hspSecDB.updateAccessControls(updatedControls, sessionId);
	}


	
	/**
	 * 
	 * Remove access controls.
	 * 
	 * @param removeControls
	 * @throws Exception
	 */

	public void removeAccessControls(HspAccessControl[] removeControls) throws Exception {
		hspSecDB.deleteAccessControls(removeControls, sessionId);
	}

	
	/**
	 * Adds a new access control
	 * 
	 * @param accessControl The <code>HspAccessControl</code> to add
	 * 
	 * @throws Exception
	 */
	public void addAccessControl(HspAccessControl accessControl) throws Exception {
		hspSecDB.addAccessControl(accessControl, sessionId);
	}


	/**
	 * Updates an access control
	 * 
	 * @throws Exception
	 */
	public void updateAccessControl(HspAccessControl accessControl) throws Exception {
		hspSecDB.updateAccessControl(accessControl, sessionId);
	}
	
	
	/**
	 * Removes an access control
	 * 
	 * 
	  * @throws Exception
	 */
	public void removeAccessControl(HspAccessControl accessControl) throws Exception {
		hspSecDB.deleteAccessControl(accessControl, sessionId);
	}

	
	  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 //
	// Form management service methods
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Gets the current page in the form design wizard (when a form is being defined).
	 * 
	 *  @return	An int representing the wizard page (0-based)
	 */
	public int getFormDesignWizardPage() {
		return wizardPage;
	}
	
	
	/**
	 * Sets the active page in the form design wizard.  This is used to remember where a user
	 * was working on a form.
	 * 
	 *  @param newPage	The wizard page to selected (0-based)
	 */
	public void setFormDesignWizardPage(int newPage) {
		wizardPage = newPage;
	}
	
	
	/** 
	 * Indicates if the form wizard is in design mode (as opposed to edit mode).
	 * 
	 *  @return True of design mode
	 */
	public boolean inDesignMode() {
		return designMode;
	}
	
	public void setDesignMode(boolean mode) {
		designMode = mode;
	}
	
	
	/**
	 * Gets an array of boolean flags that indicated which tabs in the form wizard have
	 * been validated.
	 * 
	 *  @return A boolean array, true indicates the the corresponding form wizard page has been validated.
	 */
	public boolean[] getValidatedTabs() {
		// Returns the field itself, so changes a caller makes to the array change the bean's
		// validation state.
		return validatedTabs;
	}
	
	/**
	 * Marks a particular form wizard tab as valid
	 * 
	 *  @param i	The 0-based page index
	 *  @param valid	True to indicate valid, false to set off tabs
	 */
	public void validateTab(int i, boolean valid) {
		// i must be 0 to 2, the length of validatedTabs. Any other index throws
		// ArrayIndexOutOfBoundsException.
		validatedTabs[i] = valid;
	}
	
	
	/**
	 * Marks ALL form wizard tabs as valid or invalid
	 */
	public void validateTabs(boolean valid) {
		// Called with false for a new form and with true for an existing one, so canSave starts
		// out false or true respectively.
		for(int i=0; i<validatedTabs.length; i++) validatedTabs[i] = valid;
	}
	
	/**
	 * Indicates if the pages in the form wizard are valid.
	 * 
	 *  @return True if the pages are valid, false if not and can not be saved to the
	 *  database.
	 */
	@Override
	public boolean canSave() {
		// The tab of the current wizard page is exempt. Example: tabs {true, false, true} with
		// wizardPage 1 gives true, but with wizardPage 0 gives false because tab 1 is unvalidated.
		for(int i=0; i<validatedTabs.length; i++){
			if(i != wizardPage && !validatedTabs[i]) return false;
		}
		return true;
	}
	
	/**
	 * Creates a new composite form, in memory only and not saved to the database.
	 * 
	 *  @return	A new <code>HspCompositeForm</code>
	 */
	public HspCompositeForm createNewCompositeForm(){
		// Only the composite state is replaced. workingFormDefinition is left as it was.
		workingCompositeForm = new HspCompositeForm();
		workingCompositeForm.setObjectType(HspConstants.gObjType_CompositeForm);
		workingCompositeGrid = null;
		
		designMode = true;
		
		return workingCompositeForm;
	}
	
	/**
	 * 
	 * A new composite form partially created by the user. This form is not saved to database.
	 *
	 */
	public HspCompositeForm getWorkingCompositeForm(){
		return workingCompositeForm;
	}
	
	/**
	 * @return true if a composite form is being designed or edited otherwise false
	 */
	public boolean isCompositeFormDesignMode(){
		// True from createNewCompositeForm or editExistingCompositeFormDefinition until a
		// cancelCompositeFormEditing call clears workingCompositeForm.
		return (getWorkingCompositeForm() != null);
	}
	
	/**
	 * Cancels the current form editing operation without saving the form to the
	 * database.
	 */
	public void cancelFormEditing(){
		//make composite properties null
		try{
			// Only the grid is cleared here. workingCompositeForm and the pane state stay, so
			// isCompositeFormDesignMode still returns true afterwards.
			if(workingCompositeForm != null){
				workingCompositeGrid = null;
			}
		}
		catch(Exception e){}
		
		//single form
		try{
			// Releases the checkout taken by getFormDefForEditing, by name. Each block swallows
			// its exceptions, so a failure in one never stops the other. If cancelUpdate throws,
			// workingFormDefinition stays set.
			if(workingFormDefinition != null){
				//clear semaphore
				hspFMDB.cancelUpdate(workingFormDefinition.getName(), sessionId);
				workingFormDefinition = null;
				workingCompositeGrid = null;
			}
		}
		catch(Exception e){}
	}

	/**
	 * Cancels a single form editing operation without saving the form to the
	 * database.
	 */
	public void cancelSingleFormEditing(){
		//single form
		try{
			if(workingFormDefinition != null){
				//clear semaphore
				hspFMDB.cancelUpdate(workingFormDefinition.getName(), sessionId);
				workingFormDefinition = null;
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Cancels the editing of a <code>HspCompositeForm</code>
	 */
	
	public void cancelCompositeFormEditing(){
		// This variant does not call cancelUpdate, so any checkout on the composite form stays in
		// place. Use the int overload to release it.
		paneList = null;
		paneCounter = -1;
		
		if(workingCompositeForm != null){
			// Detaches the pane tree from the form object, so a caller still holding this form
			// sees it without panes.
			workingCompositeForm.setRootPane(null);
		}
		
		selectedLayout = null;
		selectedPane = -1;
		
		navigationTable = null;
		coordinateTable = null;
		
		workingCompositeForm = null;
	}
	
	/**
	 * Cancels the editing of a <code>HspCompositeForm</code> corresponding to formId
	 */
	public void cancelCompositeFormEditing(int formId){
		// The pane state is reset before the lock is released. If cancelUpdate throws,
		// workingCompositeForm and workingCompositeGrid are left set.
		paneList = null;
		paneCounter = -1;

		if(workingCompositeForm != null){
			workingCompositeForm.setRootPane(null);
		}

		selectedLayout = null;
		selectedPane = -1;

		navigationTable = null;
		coordinateTable = null;
		
		//clear semaphore
		hspFMDB.cancelUpdate(formId, sessionId);
		
		workingCompositeForm = null;
		workingCompositeGrid = null;
	}
	
	
	/**
	 * Creates a new <code>HspFormDef</code> definition that represents a new form.  
	 * The new form definition is not saved to the database.
	 *  
	 *  @return	A new, empty <code>HspFormDef</code> ready to be initialized in
	 *  the form wizard.
	 */
	public HspFormDef createNewFormDefinition() {
		// getFormDef builds the blank definition with the current multi-currency setting.
		workingFormDefinition = null;
		workingFormDefinition = getFormDef();
		designMode = true;
		// A new form starts with every tab unvalidated, so canSave is false until all tabs but the
		// current one are validated.
		validateTabs(false);
		return workingFormDefinition;
	}
	
	/**
	 * Opens an existing form so that it can be modified in the form designer/wizard.
	 * 
	 *  @param formId	The database ID of the existing form
	 *  
	 *  @return	A <code>HspFormDef</code> for the form.
	 */
	public HspFormDef editExistingFormDefinition(int formId) {
		// getFormDefForEditing checks the form out. It must later be saved or released with
		// cancelFormDefEditing or cancelFormEditing, or others stay locked out. setInstructions is
		// called on the result with no null check, so formId must name an editable form.
		workingFormDefinition = getFormDefForEditing(formId);		
		workingFormDefinition.setInstructions(getFormInstructionsA(formId));
		
		designMode = false;
		// An existing form counts as valid on every tab, so it can be saved without revisiting
		// tabs.
		validateTabs(true);
		return workingFormDefinition;
	}
	
	public HspCompositeForm editExistingCompositeFormDefinition(int formId){
		// Clearing the single-form definition means cancelFormEditing will not release a lock for
		// a form no longer being edited.
		workingFormDefinition = null;
		workingCompositeForm = hspFMDB.getCompositeFormForEditing(formId, sessionId);
		// Later edits go to the object returned by cloneForUpdate, not to the one fetched from
		// hspFMDB.
		workingCompositeForm = workingCompositeForm.cloneForUpdate();
		workingCompositeForm.setInstructions(getFormInstructionsA(formId));

		designMode = false;
		workingCompositeGrid = null;
		
		return workingCompositeForm;
	} 
	

	/**
	 * Validates the form definition.
	 *  
	 *  @param formDefintion	The <code>HspFormDef</code> to validate.
	 *   
	 *  @throws Exception 	if the form is invalid.
	 */
	public void validateFormDefinition(HspFormDef formDefintion) throws Exception {
		hspFMDB.validateFormDef(formDefintion, sessionId);
	}
	
		
	/**
	 * Removes invalid dimensions from an existing <code>HspFormDef</code>
	 *
	 * @param formDefinition - The <code>HspFormDef</code> in question.
	 * 
	 * @return - The updated <code>HspFormDef</code> with dimensions removed if neccesary
	 */
	@Override
	public HspFormDef removeInvalidDimensions(HspFormDef formDefinition) {
		return hspFMDB.removeInvalidDimensions(formDefinition, sessionId);
	}
	
				
	/**
	 * Gets the form defintion currently in the form wizard while being designed/edited.
	 * 
	 * @return A <code>HspFormDef</code> or null if a form is not being designed/edited.
	 */
	public HspFormDef getWorkingFormDefinition() {
		return workingFormDefinition;
	}
	
	
	/**
	 * Sets the form defintion currently in the form wizard while being designed/edited.
	 * 
	 * @param fDef The <code>HspFormDef</code> being designed/edited or null if not being
	 * operated on.
	 */
	public void setWorkingFormDefinition(HspFormDef fDef) {
		workingFormDefinition = fDef;
	}
	
	
			
	/**
	 * Gets an <code>HspForm</code> by name.
	 * 
	 *  @param formName	String with the form name
	 *
	 *  @return	An <code>HspForm</code> with the specified name or null if the the id is invalid.
	 */
	public HspForm getForm(String formName) {
		return hspFMDB.getForm(formName, sessionId);
	}
	
	/**
	 * Gets an <code>HspForm</code> by id.
	 * 
	 * @param formId	The DB id of the form to get.
	 * 
	 * @return	An <code>HspForm</code> with the specified id or null if the the id is invalid.
	 */
	public HspForm getForm(int formId) {
		return hspFMDB.getForm(formId, sessionId);
	}
	
	/**
	 * Gets an <code>HspCompositeForm</code> by name.
	 * 
	 *  @param formName	String with the form name
	 *
	 *  @return	An <code>HspCompositeForm</code> with the specified name or null if the the id is invalid.
	 */
	public HspCompositeForm getCompositeForm(String formName) {
		return hspFMDB.getCompositeForm(formName, sessionId);
	}
	
	/**
	 * Gets an <code>HspCompositeForm</code> by id.
	 * 
	 * @param formId	The DB id of the form to get.
	 * 
	 * @return			An <code>HspCompositeForm</code> with the specified id or null if the the id is invalid.
	 */
	public HspCompositeForm getCompositeForm(int formId) {
		return hspFMDB.getCompositeForm(formId, sessionId);
	}
	
	/**
	 * Gets an <code>HspForm</code> within a folder by name. 
	 * 
	 * @param formName	String with the form name
	 * 
	 * @param folderId	The DB id of the folder to retrieve from.
	 * 
	 * @return	An <code>HspForm</code> with the specified name or null if the the form does not exist.
	 */
	public HspForm getFormInFolder(int folderId, String formName) {
		return hspFMDB.getFormInFolder(folderId, formName, sessionId);
	}
	
	public boolean doesFormExist(String formName) {
		return hspFMDB.doesFormExist(formName, sessionId);
	}
	
	
	/**
	 * A name counts as composite exactly when a composite form with that name exists.
	 */
	public boolean isCompositeForm(String formName) {
		return doesCompositeFormExist(formName);
	}
	
	public boolean isCompositeForm(int formId) {
		return hspFMDB.isCompositeForm(formId, sessionId);
	}
	
	public boolean doesCompositeFormExist(String formName) {
		return hspFMDB.doesCompositeFormExist(formName, sessionId);
	}
	
	public boolean isAdhocSlice(String sliceName) {
		return hspFMDB.doesSliceExist(sliceName, sessionId);
	}
	
	public boolean isAdHocGrid(String webGridIdentity){
		HspWebGrid grid = null;
		boolean isAdHoc = false;
		
		// Composite identities are looked up among composite grids, all others among data grids.
		// An unknown grid gives false.
		if(isCompositeIdentity(webGridIdentity)){
			HspCompositeGrid cGrid = getCompositeGrid(webGridIdentity);
			if(cGrid != null){
				isAdHoc = cGrid.isAdHoc();
			}
		}
		else{
			grid = getDataGrid(webGridIdentity);
			if(grid != null){
				isAdHoc = grid.isAdHoc;
			}
		}
		
		return isAdHoc;
	}
	
	/**
	 * Gets a "blank" <code>HspFormDef</code> for use in the form designer/wizard.
	 * 
	 *  @return	A empty <code>HspFormDef</code> that can be updated in the wizard.
	 */
	public HspFormDef getFormDef() {
		return hspFMDB.createFormDef(isMultiCurrency(), sessionId);
	}
	
	
	/**
	 * Gets a <code>HspFormDef</code> for use in the form designer/wizard that was previously created and
	 * saved to the database.  <b>Note:</b> this method checks the form out and prevents anyone else from updating
	 * it.  Therefore, after getting and updating this object you <b>MUST</b> save it or cancel the operation to
	 * check the form back in. 
	 * 
	 *  @param formId	The database ID of the form to get.
	 * 
	 *  @return	A <code>HspFormDef</code> that can be updated in the wizard.
	 */
	public HspFormDef getFormDefForEditing(int formId) {
		return hspFMDB.getFormDefForEditing(formId, sessionId);
	}
	
	/**
	 * Determines if rows can be added to the form by the current user.
	 * @param form
	 * @return true if the user's access rights allow adding rows
	 */
	public boolean canAddRowsToForm(HspForm form){
		int accessRights = hspSecDB.getAccess(getUser(), form);
		// Only the bit with value 2 of the access mask is tested. Other bits do not affect the
		// result.
		return ( (accessRights & 2 ) != 0 );
	}

	/**
	 * Cancels updating a previously checked out form definition object.  This method checks in a form definiton
	 * and removes the lock on it preventing others from modifying it.
	 * 
	 *  @param formName	The name of a form that was previously checked out
	 */
	public void cancelFormDefEditing(String formName) {
		hspFMDB.cancelUpdate(formName, sessionId);
	}
	
	
	
	/**
	 * Cancels updating a previously checked out form definition object.  This method checks in a form definiton
	 * and removes the lock on it preventing others from modifying it.
	 * 
	 *  @param formId	The id of a form that was previously checked out by calling getFormDefForEditing(int formId)
	 */
	public void cancelFormDefEditing(int formId) {
		hspFMDB.cancelUpdate(formId, sessionId);
	}
	
	/**
	 * Gets a <code>HspFormDef</code> for retrieving form information.  
	 * 
	 *  @param formId DB id of the form to get
	 * 
	 *  @return	A <code>HspFormDef</code> to access form details with.
	 */
	public HspFormDef getFormDef(int formId) {
		return hspFMDB.getFormDef(formId, sessionId);
	}
	
	/**
	 * Save a new <code>HspCompositeForm</code>
	 * 
	 * @param form the <code>HspCompositeForm</code> to be saved.
	 * @throws Exception 
	 */
	public void addCompositeForm(HspCompositeForm form) throws Exception {
		hspFMDB.addCompositeForm(form, sessionId);
	}
	
	/**
	 * Update an existing <code>HspCompositeForm</code>
	 * 
	 * @param form the <code>HspCompositeForm</code> to be updated
	 * @param disregardCheckoutForms boolean that determines if other user checkouts matter
	 * @throws Exception 
	 */
	public void updateCompositeForm(HspCompositeForm form, boolean disregardCheckoutForms) throws Exception {
		hspFMDB.updateCompositeForm(form, disregardCheckoutForms, sessionId);
	}

	
	/**
	 * Saves a <code>HspFormDef</code> to the database and makes the corresponding <code>HspForm</code> available
	 * to users of the application.
	 * 
	 *  @param formDef	The <code>HspFormDef</code> definition to save
	 * @throws Exception 
	 */
	public void addForm(HspFormDef formDef) throws Exception {
		hspFMDB.addForm(formDef, sessionId);
	}

	   
	/**
	 * Updates a <code>HspFormDef</code> that was previously saved to the database.
	 * 
	 *  @param formDef	The <code>HspFormDef</code> definition to update.
	 * @throws Exception 
	 */
	public void updateForm(HspFormDef formDef) throws Exception {
		updateForm(formDef, false);
	}
	
	/**
	 * Updates a <code>HspFormDef</code> that was previously saved to the database.
	 * 
	 *  @param formDef	The <code>HspFormDef</code> definition to update.
	 * @param disregardCheckoutForms boolean that denotes if form checkouts are an issue or not
	 * @throws Exception 
	 */
	public void updateForm(HspFormDef formDef, boolean disregardCheckoutForms) throws Exception {
		try {
			hspFMDB.updateForm(formDef, disregardCheckoutForms, sessionId);
		} catch(HspCheckOutFormException cfe) {
			throw cfe;
		}
		
		// Cached grids for the base form are invalidated only after a successful update. An
		// exception from updateForm skips this. A definition with no base form leaves the caches
		// alone.
		HspForm baseForm = formDef.getBaseForm();
		if(baseForm != null) {
			invalidateAllCachedGrids(baseForm.getId());
		}
	}
	
	/**
	 * Deletes multiple forms and removes them from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formIds	A Vector of IDs of the form to delete
	 * @throws Exception 
	 */
	public void deleteForms(Vector<Integer> formIds) throws Exception {
		// Null or empty input does nothing. Forms are deleted one by one, and the first failure
		// stops the loop, so earlier deletions stay done.
		if(formIds == null || formIds.size() == 0){
			return;
		}
		
		for(int i = 0; i < formIds.size(); i++){
			deleteForm((formIds.elementAt(i)).intValue());
		}
	}
	
	
	/**
	 * Deletes multiple forms and removes them from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formIds	A Vector of IDs of the form to delete
	 *  @param deleteCheckouts	A boolean that determines if checked out forms need to be deleted
	 *  @param deleteVMOs	true if VMOs referencing the form need to be deleted, false otherwise
	 * @throws Exception 
	 */
	public void deleteForms(Vector formIds, boolean deleteCheckouts, boolean deleteVMOs) throws Exception {
		// Each element must be an Integer. Stops at the first failure like the other overload.
		if(formIds == null || formIds.size() == 0){
			return;
		}
		
		for(int i = 0; i < formIds.size(); i++){
			deleteForm(((Integer)formIds.elementAt(i)).intValue(), deleteCheckouts, deleteVMOs);
		}
	}
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formId	The DB id of the form to delete.
	 * @throws Exception 
	 */
	public void deleteForm(int formId) throws Exception {
		// The composite check comes first. Only plain forms are checked for an unknown id, which
		// raises IllegalArgumentException.
		if(isCompositeForm(formId)) {
			HspCompositeForm cForm = getCompositeForm(formId);
			deleteCompositeForm(cForm);
		} else {	
			HspFormDef formDef = getFormDef(formId);
			if(formDef == null){
				throw new IllegalArgumentException("Invalid form id");
			}
			deleteForm(formDef);
		}
	}
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formId	The DB id of the form to delete.
	 *  @param deleteCheckOuts	A boolean that determines if checked out forms need to be deleted
	 * @throws Exception 
	 */
	public void deleteForm(int formId, boolean deleteCheckOuts, boolean deleteVMOs) throws Exception {
		if(isCompositeForm(formId)) {
			HspCompositeForm cForm = getCompositeForm(formId);
			deleteCompositeForm(cForm, deleteCheckOuts, deleteVMOs);
		} else {
			HspFormDef formDef = getFormDef(formId);
			if(formDef == null){
				throw new IllegalArgumentException("Invalid form id");
			}
			deleteForm(formDef, deleteCheckOuts, deleteVMOs);
		}
	}
	
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formDef	The <code>HspFormDef</code> to delete.	 
	 * @throws Exception 
	 */
	public void deleteForm(HspFormDef formDef) throws Exception {
		hspFMDB.deleteForm(formDef, sessionId);
	}
	
	
	/**
	 * Deletes a form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param formDef	The <code>HspFormDef</code> to delete.
	 *  @param deleteCheckOuts	A boolean flag that determines if the deletion of a checked out form is to continue
	 * @throws Exception 
	 */
	public void deleteForm(HspFormDef formDef, boolean deleteCheckOuts, boolean deleteVMOs) throws Exception {
		try {
			hspFMDB.deleteForm(formDef, deleteCheckOuts, deleteVMOs, sessionId);
		} catch(HspCheckOutFormException cfe) {
			throw cfe;
		} catch(HspFormWithViewException fwithView) {
			throw fwithView;
		}
	}
	
	
	/**
	 * Deletes a composite form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param form	The <code>HspCompositeForm</code> to delete.	 
	 * @throws Exception 
	 */
	public void deleteCompositeForm(HspCompositeForm form) throws Exception {
		hspFMDB.deleteCompositeForm(form, sessionId);
	}
	
	
	/** 
	 * Deletes a composite form and removes it from the database.  Users will no longer
	 * be able to access the form or any data associated with it.
	 *
	 *  @param form	The <code>HspCompositeForm</code> to delete.
	 *  @param deleteCheckOuts	A boolean flag that determines if the deletion of a checked out form is to continue
	 */
	public void deleteCompositeForm(HspCompositeForm form, boolean deleteCheckOuts, boolean deleteVMOs) throws Exception{
		hspFMDB.deleteCompositeForm(form, deleteCheckOuts, deleteVMOs, sessionId);
	}
	


	public int[] findForm(String searchFor, boolean searchNext, int startFolder, int startForm){
		// useOrder 0 sorts the start folder with the default order.
		return findForm(searchFor, searchNext, startFolder, startForm, 0);
	}
	
	
	/**
	 * Searches all forms for forms that contain certain text in their names.  This search occurs
	 * cross-folders.
	 * 
	 *  @param searchFor	A String that is to be searched for in form names
	 *  @param searchNext	A boolean flag that indicates if the next of previous form name that contains the
	 *  searched string.
	 *  @param startFolder	The DB id of the folder to start the search on.  This is useful if searching next or
	 *  previous because only the next to previous instance from this point will be found.
	 *  @param startForm	The DB id of the form to start the search from
	 *  @param useOrder		The form order in the start folder (0=default, -1=descending, otherwise ascending)
	 *  
	 *  @return	An int[2] array of form/folder IDs in the following format:
	 *  
	 *  arr[0] = folder id
	 *  arr[1] = form id
	 * **/
	public int[] findForm(String searchFor, boolean searchNext, int startFolder, int startForm, int useOrder){
		// Finds the next or previous form whose name contains searchFor, ignoring case, walking
		// the flat folder list that starts at startFolder. Returns {folderId, formId} or null when
		// nothing matches. An empty searchFor matches every name. A null searchFor throws
		// NullPointerException once a form is compared.
		int foundFolder = -1;
		int foundForm = -1;
		int currentFolderIdx = -1;
		int currentFolderId = -1;
		int currentFormIdx = -1;
		HspObject currentObject = null;
		
		// get the current folder structure
		NewHspFormFolderSet folderSet = new NewHspFormFolderSet(getFormFolders(), null, null, null, 
																-1, 9, false, this);
		
		if(folderSet != null) {		
			// get a flat list of folder ids 
			Vector folderIds = folderSet.getFlatList(startFolder, true);
			
			if(folderIds != null) {
				//search next							
				if(searchNext){
					//iterate through the rest of the folder list and check for matches.
					main_loop:
					for(currentFolderIdx = 0; currentFolderIdx < folderIds.size() && foundForm == -1; ++currentFolderIdx){
						currentFolderId = ((Integer)folderIds.elementAt(currentFolderIdx)).intValue();
						Vector<HspObject> forms = getFormsForFolder(currentFolderId, true, false);
						sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);
						if(forms != null){
							int startInMiddle = -1;
							// The scan runs to the end without breaking, so if startForm appears
							// twice, the later index wins.
							for(currentFormIdx = 0; currentFormIdx < forms.size(); ++currentFormIdx){
								currentObject = forms.elementAt(currentFormIdx);
								if(currentObject != null && currentObject.getId() == startForm){
									startInMiddle = currentFormIdx;
								}
							}
							// In the folder holding startForm, only forms after it are checked, so
							// the current hit is not found again.
							if(startInMiddle != -1){
								//we are in the middle of the folder, search handles startForm
								for(currentFormIdx = startInMiddle+1; currentFormIdx < forms.size(); ++currentFormIdx){
									currentObject = forms.elementAt(currentFormIdx);
									if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										continue main_loop;
									}
								}
								//continue to next folder
								continue main_loop;
							}
							
							// this is a new folder, include start form in search
							for(currentFormIdx = 0; currentFormIdx < forms.size(); ++currentFormIdx){
								currentObject = forms.elementAt(currentFormIdx);
								if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
									foundFolder = currentFolderId;
									foundForm = currentObject.getId();
									break;  //done searching
								}
							}
						}
					}
					
					// if we haven't placed the form yet, wrap around to the start folder
					if(foundForm == -1){
						currentFolderId = ((Integer)folderIds.firstElement()).intValue();
						Vector<HspObject> forms = getFormsForFolder(currentFolderId, true, false);
						sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);
						if(forms != null){				
							for(currentFormIdx = 0; currentFormIdx < forms.size(); ++currentFormIdx){
								currentObject = forms.elementAt(currentFormIdx);
								if(currentObject != null){
									if(currentObject.getId() == startForm && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										break;  //done searching
									}
									else if(currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										break;  //done searching
									}
								}
							}
						}				
					}
				}
				
				//search previous
				else{
					//get the current folder and search previous
					currentFolderId = ((Integer)folderIds.firstElement()).intValue();
					Vector<HspObject> forms = getFormsForFolder(currentFolderId, true, false);
					sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);

					if(forms != null){
						int tempStart = -1;
						for(currentFormIdx = forms.size()-1; currentFormIdx >= 0; --currentFormIdx){
							currentObject = forms.elementAt(currentFormIdx);
							if(currentObject != null && currentObject.getId() == startForm){
								tempStart = currentFormIdx;
								break;
							}
						}
						if(tempStart != -1){
							//we are in the middle of the folder, search handles startForm
							for(currentFormIdx = tempStart-1; currentFormIdx >= 0; --currentFormIdx){
								currentObject = forms.elementAt(currentFormIdx);
								if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
									foundFolder = currentFolderId;
									foundForm = currentObject.getId();
									break;  //done searching
								}
							}
						}
					}
					
					//search the folders backwards, starting from the last one
					if(foundForm == -1){
						for(currentFolderIdx = folderIds.size()-1; currentFolderIdx >= 0 && foundForm == -1; --currentFolderIdx){
							currentFolderId = ((Integer)folderIds.elementAt(currentFolderIdx)).intValue();						
							forms = getFormsForFolder(currentFolderId, true, false);
							sortFormsBeforeSearch(forms, useOrder, startFolder, currentFolderId);
							if(forms != null){
								//search the whole folder
								for(currentFormIdx = forms.size()-1; currentFormIdx >= 0; --currentFormIdx){
									currentObject = forms.elementAt(currentFormIdx);
									if(currentObject != null && currentObject.getName().toLowerCase().indexOf(searchFor.toLowerCase()) != -1){
										foundFolder = currentFolderId;
										foundForm = currentObject.getId();
										break;							
									}
								}
							}
						}
					}
				}
			}
		}
		
		if(foundFolder != -1 && foundForm != -1){
			return new int[] { foundFolder, foundForm };
		}
		return null;
	}
	
	/**
	 * Only the start folder uses the requested order. Every other folder always gets the default
	 * comparator. Any exception from sorting is ignored and the search goes on with the list as it
	 * stands. forms is sorted before its null check, so a null list reaches sortVector.
	 */
	private void sortFormsBeforeSearch(Vector<HspObject> forms, int useOrder, int startFolder, int currentFolderId){
		if(useOrder == 0 || startFolder != currentFolderId){
			//default ascending sort
			try{
				HspCSM.sortVector(forms, new HspObjectNameComparator());
			}
			catch (Exception e){}
		}
		else{
			//requested order for the start folder
			try{
				// useOrder -1 passes true. Any other non-zero value passes false, so only -1
				// changes the order.
				HspCSM.sortVector(forms, new HspObjectNameComparator(useOrder == -1 ? true : false));
			}
			catch (Exception e){}
		}
	}
	
	
	
	/** 
	 * Moves a list of forms to a new folder.
	 * 
	 *  @param formIds	A Vector of <code>Integer</code> objects representing form ids
	 *  @param parentId	The id of the parent folder to move forms into
	 * @throws Exception 
	 */
	public void moveForms(Vector formIds, int parentId) throws Exception{
		// Null or empty input does nothing. Moves stop at the first failure, and earlier moves
		// stay done.
		if(formIds == null || formIds.size() == 0){
			return;
		}
		
		for(int i = 0; i < formIds.size(); i++){
			moveForm(((Integer)formIds.elementAt(i)).intValue(), parentId);
		}
	}
	
	/**
	 * Move a form to a new folder.
	 * 
	 * @param formId
	 * @param parentId
	 * @throws Exception 
	 */
	public void moveForm(int formId, int parentId) throws Exception{	
		
		// The parent folder is checked before the form, so a bad parent id is reported even when
		// the form id is also bad.
		HspFormFolder parent = getFormFolder(parentId);
		if(parent == null){
			throw new IllegalArgumentException("Invalid parent folder id");
		}
		
		if(isCompositeForm(formId)){	
			HspCompositeForm cForm = getCompositeForm(formId);		
			if(cForm == null){
				throw new IllegalArgumentException("Invalid Form id");
			}
			moveForm(cForm, parent);
		}
		else{
			HspFormDef formDef = getFormDef(formId);
			
			if(formDef == null){
				throw new IllegalArgumentException("Invalid Form id");
			}
			moveForm(formDef, parent);
		}
	}
	
	/** 
	 * Moves a form to a new folder.
	 * 
	 *  @param formDef The form to be moved
	 *  @param newParentFolder The folder into which the form is to be moved.
	 * @throws Exception 
	 */	
	public void moveForm(HspFormDef formDef, HspFormFolder newParentFolder) throws Exception{
		hspFMDB.moveForm(formDef, newParentFolder, sessionId);
	}

	/**
	 * Re-associate the Composite form with a new parent folder
	 * @param compositeForm
	 * @param newParentFolder
	 * @throws Exception
	 */
	public void moveForm(HspCompositeForm compositeForm,
			HspFormFolder newParentFolder) throws Exception {
		hspFMDB.moveForm(compositeForm, newParentFolder, sessionId);
	}

	/**
	 * Return system properties.
	 */
	@Override
	public List<HspProperty> getPlanningSystemProperties() {
		return HspJSHomeImpl.getStaticHome().getSystemPropertiesFromDB();
	}

	/**
	 * Return current application properties.
	 */
	@Override
	public List<HspProperty> getCurrentApplicationProperties() {
		return HspJSHomeImpl.getStaticHome().getAppPropertiesFromDB(
				getCurrentApplication());
	}

	/**
	 * Returns the text and image of the last banner message for a page.
	 * 
	 * Note, once the message is returned to the container, the messages of
	 * the page are removed.
	 * 
	 * @param nPage
	 *            Page of the message
	 */
	public String[] getInformationMessage(int nPage) {
		List<HspBannerMessage> bMsgs = getInformationMessages(nPage);

		if (bMsgs == null || bMsgs.size() <= 0)
			return null;

		HspBannerMessage bMsg = bMsgs.get(bMsgs.size() - 1); // always return
		// last item

		if (nPage == bMsg.getInformationNotForPage())
			return null;

		String[] sReturn = null;

		if (nPage == -2 || nPage != bMsg.getInformationPage())
			return sReturn;

		sReturn = new String[2];
		sReturn[0] = bMsg.getInformationText();
		sReturn[1] = bMsg.getInformationImage();

		return sReturn;
	}

	/**
	 * Returns the banner messages for a page and removes them.
	 * 
	 * @param nPage
	 *            Page of the messages
	 */
	public List<HspBannerMessage> getInformationMessages(int nPage) {
		if (hspBannerMessages == null || hspBannerMessages.size() <= 0)
			return null;

		List<HspBannerMessage> bMsgs = hspBannerMessages.get(nPage);

		if (nPage == -2 || bMsgs == null)
			return null;

		// clean up page scope contract
		hspBannerMessages.remove(nPage);

		// Always return Messages contract for the Page
		return bMsgs;
	}

	/**
	 * Tells whether banner messages exist for a page.
	 * 
	 * @param nPage
	 *            Page of the messages
	 */
	public boolean hasInformationMessage(int nPage) {
		if (hspBannerMessages == null)
			return false;

		List<HspBannerMessage> bMsgs = hspBannerMessages.get(nPage);

		return (bMsgs != null && bMsgs.size() > 0) ? true : false;
	}

	/**
	 * get planning module messages
	 */
	@Override
	public Vector<HspMessage> getMessages() {
		try {
			return hspJS.getMessages(sessionId);
		} catch (Exception e) {
			return null;
		}
	}

	public String TestInfoMsg() {
		String sReturn = null;

		sReturn = "Page " + InformationPage + "<BR>Msg: " + InformationText
				+ "<BR>Img: " + InformationImage;

		return sReturn;
	}

	/**
	 * Adds a banner message for a page.
	 * 
	 * @param nPage
	 *            Page of the message
	 * @param sText
	 *            Information Text for Page
	 * @param sImage
	 *            Information Image for Page
	 */
	public void setInformationMessage(int nPage, String sText, String sImage) {
		setInformationMessage(nPage, sText, sImage, -1);
	}

	/**
	 * Adds a banner message for a page unless one with the same text exists.
	 * 
	 * @param nPage
	 *            Page of the message
	 * @param sText
	 *            Information Text for Page
	 * @param sImage
	 *            Information Image for Page
	 * @param nNotForPage
	 *            Banner message is not valid for this page
	 */
	public void setInformationMessage(int nPage, String sText, String sImage,
			int nNotForPage) {

		boolean isSimilarMsg = false;

		if (hspBannerMessages == null)
			hspBannerMessages = new HashMap<Integer, List<HspBannerMessage>>();

		List<HspBannerMessage> bMsgs = hspBannerMessages.get(nPage);

		if (bMsgs == null) {
			bMsgs = new ArrayList<HspBannerMessage>();
			hspBannerMessages.put(nPage, bMsgs);
		}

		for (int i = 0; i < bMsgs.size(); i++) {
			HspBannerMessage hspBannerMsg = bMsgs.get(i);
			if (sText.equalsIgnoreCase(hspBannerMsg.getInformationText())) {
				isSimilarMsg = true;
			}
		}
		if (!isSimilarMsg) {
			bMsgs.add(new HspBannerMessage(nPage, sText, sImage, nNotForPage));

			isSimilarMsg = false;
		}
	}

	public HspVersion[][] getCopyVerFromToVersions() {
		Vector<HspVersion> fromVersions = hspPMDB.getVersionsAll(sessionId);
		Vector<HspVersion> toVersions = hspPMDB.getWritableVersionsAll(sessionId);
		HspVersion[][] retVal = new HspVersion[2][];
		retVal[0] = (HspVersion[]) HspUtils.vectorToArray(fromVersions,
				HspVersion.class);
		retVal[1] = (HspVersion[]) HspUtils.vectorToArray(toVersions,
				HspVersion.class);

		return retVal;
	}

	public HspEntity[] getCopyVerEntities(String myScenario, String toVersion) {
		Vector<HspEntity> copiableEntities = new Vector<HspEntity>();
		HspEntity entity;
		HspScenario scenario = hspPMDB.getScenario(myScenario);
		HspVersion version = hspPMDB.getVersion(toVersion);
		boolean levelZeroOnly = (version.getVersionType() == 1);
		boolean allLevels = !levelZeroOnly;

		if (!hspSecDB.hasWriteAccess(scenario, sessionId)
				|| !hspSecDB.hasWriteAccess(version, sessionId)) {
			return (HspEntity[]) HspUtils.vectorToArray(copiableEntities,
					HspEntity.class);
		}

		Vector<HspEntity> writeableEntities = hspDEDB.getWritableEntities(sessionId);

		if (writeableEntities != null) {
			for (int loop1 = 0; loop1 < writeableEntities.size(); loop1++) {
				entity = writeableEntities.elementAt(loop1);

				if (entity == null || entity.isSharedMember())
					continue;

				if (version.getVersionType() == 2)
					copiableEntities.addElement(entity); // allowed at any
															// level
				else if (allLevels || (entity.getLevelZeroUsedIn() > 0)) {
					HspPlanningUnit pu = hspPMDB.getPlanningUnit(
							scenario.getId(), version.getId(), entity.getId());

					// Included when there is no pu, or when it is not in
					// process state 3 and is owned by the user
					if (pu == null || (pu.getProcessState() != 3
							&& hspPMDB.doOwnPU(pu.getScenarioId(),
									pu.getVersionId(), pu.getEntityId(),
									sessionId)))
						copiableEntities.addElement(entity);
				}
			}
		}

		return (HspEntity[]) HspUtils.vectorToArray(copiableEntities,
				HspEntity.class);
	}

	public void startCopyDecisionPackages(HspCopyDecisionPackageRequest copyDPReq)
		throws InvalidCalcException {
		hspPMDB.startCopyDecisionPackages(copyDPReq, sessionId);
		}
	
	public void copyDecisionPackages(String fromScenario, String toScenario,
			String fromVersion, String toVersion,
			List<DualVal<String, String>> fromToYearMap, String[] dps,
			int copyOption, int budgetType, boolean mergeToSingleDP,
			String mergeToDPName, boolean copyAnnotations,
			boolean copyDetails, boolean copyCellText,
			boolean copyCellAttach, boolean copyNotes,
			boolean copyJustification, boolean copyDpAttrVals,
			boolean forRevision) throws Exception {
		hspPMDB.copyDecisionPackages(fromScenario, toScenario, fromVersion,
				toVersion, fromToYearMap, dps, copyOption, budgetType,
				mergeToSingleDP, mergeToDPName, copyAnnotations,
				copyDetails, copyCellText, copyCellAttach, copyNotes,
				copyJustification, copyDpAttrVals,
				forRevision, new StringBuilder(1024),
				new HspJobStatus(), sessionId);
	}

	public void copyVersion(String myScenario, String myVersionFrom,
			String myVersionTo, String[] myEntities, boolean copyAnnotations,
			boolean copyDetails, boolean copyCellText, boolean copyCellAttach)
			throws InvalidCalcException {
		hspPMDB.copyVersion(myScenario, myVersionFrom, myVersionTo, myEntities,
				copyAnnotations, copyDetails, copyCellText, copyCellAttach,
				sessionId);
	}

    public void copyData(HspCopyDataRequest copyDataObject)
		throws InvalidCalcException {
		hspPMDB.startCopyData(copyDataObject, sessionId);
	}
    
    public boolean clearCellDetails(HspClearCellDetailsRequest clearCellObject) 
        throws InvalidCalcException {
        boolean isSessionId = false;
        isSessionId = hspPMDB.startClearCellDetails(clearCellObject, sessionId);
        return isSessionId;
        }   
    
    public void setCellDetail(HspClearCellDetailsRequest clearCellObject, 
        int QuaryType) {
        hspPMDB.setFilteredCellDetail(clearCellObject, QuaryType, sessionId);
        } 
	
    public HspAccountDesc getAccountDesc(int scenarioId, int versionId, int entityId, int accountId) {
    	return hspPMDB.getAccountDesc(scenarioId, versionId, entityId, accountId);
    }
    
    public void saveNewAndChangedAccountDesc(HspAccountDesc[] desc) throws Exception{
    	hspPMDB.saveNewAndChangedAccountDescs(desc, sessionId);
    }
    
    public void saveNewAndChangedSpreadPattern(HspSpreadPattern[] sps) throws Exception{
    	hspFMDB.saveNewAndChangedSpreadPattern(sps, sessionId);
    }
    
    public void deleteAccountDescs(HspAccountDesc[] desc) throws Exception{
    	hspPMDB.deleteAccountDescs(desc, sessionId);
    }
    
    
	// User preferences

    public HspPrefs getPreferences() {
    return hspPrefDB.getPrefs(sessionId);
    }

    public HspPrefs getPreferences(boolean replaceWithDefaults) {
    return hspPrefDB.getPrefs(sessionId, replaceWithDefaults);
    }

    public Map<Integer, HspPrefs> getAllUserPreferences(int[] userId) {
	if (isAdmin()) {
	    return hspPrefDB.getAllUserPrefs(userId, false, sessionId);
	} else {
	    return null;
	}
    }

    public HspPrefs getDefaultPreferences() {
    return hspPrefDB.getDefaultPrefs(sessionId);
    }

    public HspUserAdHocOptions getUserAdHocOptions() {

    HspUserAdHocOptions adHocOptions = null;
    try {
	adHocOptions = hspFMDB.getUserAdHocOptions(getUserID(), sessionId);
    } catch (Exception e) {
	// Default values are assigned below. Nothing needed here.
    }

    if (adHocOptions == null) {
	//No Stored AdHocOptions found in the db for User.
	//Creating New for return/display purposes.
	adHocOptions = new HspUserAdHocOptions();
	
	//if userPrefs exist, set AliasTableID from those values
	HspPrefs userPrefs = getPreferencesOrDefault();
	if (userPrefs != null)
	    adHocOptions.setAliasTableId(userPrefs.getAliastblId());	    	
    }
    return adHocOptions;

    }

    public void saveUserAdHocOptions(HspUserAdHocOptions newOptions) throws Exception {
    newOptions.setObjectId(getUserID());
    hspFMDB.saveUserAdHocOptions(newOptions, sessionId);
    }

    //Form options from the user's ad hoc options
    public HspFormAdHocOptions getFormAdHocOptions() {
    return getFormAdHocOptions(null);
    }


    //Form options from the user's ad hoc options and the missing label of the WebGrid
    public HspFormAdHocOptions getFormAdHocOptions(HspWebGrid sourceGrid) {

    HspFormAdHocOptions newOptions = new HspFormAdHocOptions();
    newOptions.copyProperties(getUserAdHocOptions());

    if (sourceGrid != null) {
	newOptions.setMissingLabelText(sourceGrid.getPoundMissing());
    }        
    return newOptions;

    }

    public java.util.Vector<HspLink> getToolsLinks() {
    return hspPrefDB.getToolsLinksVector(sessionId);
    }


    public java.util.Vector<HspLink> getToolsLinksForCurrentUser(boolean fillVariables, String queryString) {
    
	int userType = 0;
	if (isAdmin()) {
	    userType = 0;
	} else if (isInteractive()) {
	    userType = 2;
	} else { // non-interactive user
	    userType = 1;
	}
	
	java.util.Vector<HspLink> userLinks = null;
	
	if (hspPrefDB != null) {
	    java.util.Vector<HspLink> links = hspPrefDB.getToolsLinksVector(sessionId);

	    // Always return all links for admin
	    if (userType == 0) {
		userLinks = links;
	    } else {

		// For non-admin, return only applicable links.
		HspLink tempLink = null;
		if ((links != null) && (links.size() > 0)) {
		    userLinks = new java.util.Vector<HspLink>();
		
		    for (int i = 0; i < links.size(); i++) {

			tempLink = links.elementAt(i);
			   
			int tempUserType = tempLink.getUserType();

			if (userType == 2) {
			    if ((tempUserType == 2) || 
			        (tempUserType == 1)) {

				userLinks.addElement(tempLink);
			    } 
			} else if (userType == 1) {
			    if (tempUserType == 1) {
				userLinks.addElement(tempLink);
			    } 
			}
		    }
		}
	    }
	}  

        if (fillVariables) return processLinks(userLinks, queryString);
        
	return userLinks;
	
    }
    
    private java.util.Vector<HspLink> processLinks(java.util.Vector<HspLink> links, 
                                                   String queryString) { 
        if (links == null) return links;
        
        java.util.Vector<HspLink> processedLinks = new java.util.Vector<HspLink>(links.size());
        
        for (int l=0; l<links.size(); l++) {
            HspLink currentLink = links.elementAt(l);
            HspLink processedLink = (HspLink)currentLink.cloneForUpdate(); 
            String linkURL = processedLink.getLinkURL();
            // Perform the substitution for each known variable
            int indexOf = 0;
            String replacementValue = null;
            
            // %SSO_TOKEN%
            indexOf = linkURL.indexOf("%SSO_TOKEN%");
            replacementValue = null;
            if (indexOf >= 0) {
                try { 
                    replacementValue = GetSSOToken();
                    //Encode the sso token for url embedding                    
                    replacementValue = HspUtils.encodeURL(replacementValue);
                } catch (Exception e) { 
                    replacementValue = "NoTokenAvailable"; 
                    }
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%SSO_TOKEN%".length());
                indexOf = linkURL.indexOf("%SSO_TOKEN%");
                }
            
			// %APPLICATION%
			indexOf = linkURL.indexOf("%APPLICATION%");
			replacementValue = null;
			if (indexOf >= 0) {
			    replacementValue = getCurrentApplication();
			    //Encode the application name for url embedding
			    replacementValue = HspUtils.encodeURL(replacementValue);
			}
			while (indexOf >= 0) { 
			    linkURL = linkURL.substring(0, indexOf) + replacementValue + 
			              linkURL.substring(indexOf+"%APPLICATION%".length());
			    indexOf = linkURL.indexOf("%APPLICATION%");
			}
            // %FORM%
            indexOf = linkURL.indexOf("%FORM%");
            replacementValue = null; 
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Form"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%FORM%".length());
                indexOf = linkURL.indexOf("%FORM%");
                }
            
            // %PAGE%
            indexOf = linkURL.indexOf("%PAGE%");
            replacementValue = null;
            if (indexOf >= 0) { 
                replacementValue = (HspCSM.getParameter(queryString, "Page"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%PAGE%".length());
                indexOf = linkURL.indexOf("%PAGE%");
                }

            // %SCENARIO%
            indexOf = linkURL.indexOf("%SCENARIO%");
            replacementValue = null;
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Scenario"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%SCENARIO%".length());
                indexOf = linkURL.indexOf("%SCENARIO%");
                }

            // %VERSION%
            indexOf = linkURL.indexOf("%VERSION%");
            replacementValue = null;
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Version")); 
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%VERSION%".length());
                indexOf = linkURL.indexOf("%VERSION%");
                }

            // %ENTITY%
            indexOf = linkURL.indexOf("%ENTITY%");
            replacementValue = null;
            if (indexOf >= 0) {
                replacementValue = (HspCSM.getParameter(queryString, "Entity"));
                if (replacementValue == null) replacementValue = ""; 
                }
            while (indexOf >= 0) { 
                linkURL = linkURL.substring(0, indexOf) + replacementValue + 
                          linkURL.substring(indexOf+"%ENTITY%".length());
                indexOf = linkURL.indexOf("%ENTITY%");
                }
            
            processedLink.setLinkURL(linkURL);
            processedLinks.addElement(processedLink);
        }
        return processedLinks;
    }
    
    /** Returns the current user preferences. If no user
     * preferences record exists, this method fetches the
     * global default preferences.
     *
     * In the ADF UI flow the result is cached.
    */
    public HspPrefs getPreferencesOrDefault() {
	if (isAdfUIFlow()) {
	    if (curUserPrefs == null) 
		curUserPrefs = getPreferencesOrDefaultInternal();

	    return curUserPrefs;
	}
	
	return getPreferencesOrDefaultInternal();
    }

    private HspPrefs getPreferencesOrDefaultInternal() {
	HspPrefs prefs = getPreferences();
	if (prefs == null)
	    prefs = getDefaultPreferences();
	
	return prefs;
    }

    public HspPrefs getPreferencesOrDefault(HspUser user){
	HspUtils.verifyArgumentNotNull(user, "user");
	return getPreferencesOrDefault(user.getId());
    }
    
    private HspPrefs getPreferencesOrDefault(int userId){
	HspPrefs prefs = hspPrefDB.getPrefs(userId, false,sessionId);
	if (prefs == null)
	    prefs = getDefaultPreferences();
	return prefs;
    }

    public synchronized void savePreferences(HspPrefs newPrefs)
    throws Exception {

	if (newPrefs == null) {
	    throw new IllegalArgumentException("Invalid Preferences: null");
	}

	newPrefs.setUserId(getUserID());

	// Does the record exist already for this people in the database?
	HspPrefs currentPrefs = hspPrefDB.getPrefs(sessionId);
	if (currentPrefs == null) {
	    // No -- insert a new record into the database
	    hspPrefDB.addUserPref(newPrefs, sessionId);
	} else {
	    // Yes -- Updating an existing record!
	    hspPrefDB.updateUserPref(newPrefs, sessionId);
	}

	//Make sure current info remains up-to-date
	this.curUserPrefs = null;
    }
    
    public synchronized void savePreferences(int userId, HspPrefs newPrefs)
    throws Exception {

	if (newPrefs == null) {
	    throw new IllegalArgumentException("Invalid Preferences: null");
	}

	newPrefs.setUserId(userId);

	// Does the record exist already for this people in the database?
	HspPrefs currentPrefs = hspPrefDB.getPrefs(userId, true,sessionId);
	if (currentPrefs == null) {
	    // No -- insert a new record into the database
	    hspPrefDB.addUserPref(newPrefs, sessionId);
	} else {
	    // Yes -- Updating an existing record!
	    hspPrefDB.updateUserPref(newPrefs, sessionId);
	} 
    }

    public synchronized void updateDefaultPreferences(HspPrefs newPrefs) throws Exception {
	if (newPrefs == null) {
	    throw new IllegalArgumentException("Invalid Preferences: null");
	}

	newPrefs.setUserId(0);

	hspPrefDB.updateDefaultUserPref(newPrefs, sessionId);

	//Make sure current info remains up-to-date
	this.curUserPrefs = null;
    }

    public synchronized void addUserDisplayProperty(HspDisplayProperty dpObj) throws Exception {
	if (dpObj == null) {
	    throw new IllegalArgumentException("Invalid Display Property: null");
	}

	hspPrefDB.addUserDisplayProperty(dpObj, sessionId);
    }

    public synchronized void updateUserDisplayProperty(HspDisplayProperty dpObj) throws Exception {
	if (dpObj == null) {
	    throw new IllegalArgumentException("Invalid Display Property: null");
	}
	hspPrefDB.updateUserDisplayProperty(dpObj, sessionId);
    }

    public synchronized HspDisplayProperty getDisplayProperty(int dimId) throws Exception {
	HspDisplayProperty dpObj = hspPrefDB.getUserDisplayProperty(getUserID(), dimId, sessionId);
	return dpObj;
    }

    public synchronized void saveToolsLinks(java.util.Vector links) throws Exception {

	if (links == null) {
	    throw new IllegalArgumentException("Invalid Links Vector: null");
	}

	// Get the existing links first.
	java.util.Vector<HspLink> existingLinks = getToolsLinks();

	if (existingLinks == null) {
	    throw new IllegalArgumentException("Invalid ExistingLinks Vector: null");
	}

	HspLink tempLink = null;
	HspLink tempExistingLink = null;
	String tempLinkName = null;
	String tempExistingLinkName = null;
	String tempLinkURL = null;
	String tempExistingLinkURL = null;


	// Cycle through new links
	for (int i = 0; i < links.size(); i++) {
	    tempLink = (HspLink) links.elementAt(i);

	   
	    // It's an existing link -- validate to see if it was changed.
	    if (tempLink.getIdForCache() > 0) {
		for (int j = 0; j < existingLinks.size(); j++) {

		    tempExistingLink = existingLinks.elementAt(j);
		    tempLinkName = tempLink.getLinkName();
		    tempExistingLinkName = tempExistingLink.getLinkName();
		    		   
		    tempLinkURL = tempLink.getLinkURL();
		    tempExistingLinkURL = tempExistingLink.getLinkURL();

		    if (tempLink.getIdForCache() == tempExistingLink.getIdForCache()) {
			// If name is blank, user wants to delete
			if (tempLink.getLinkName().length() == 0) {
			    hspPrefDB.deleteToolsLink(tempLink, sessionId);
			} else {
			    
			    // Just verify if something was really changed, and you need to update it.
			    boolean canUpdate = false;
			    if ((tempLinkName != null) && (tempExistingLinkName != null) && 
				(!tempLinkName.equals(tempExistingLinkName))) {
				canUpdate = true;
			    }
			    if ((!canUpdate) && (tempLinkURL != null) && (tempExistingLinkURL != null) && 
				(!tempLinkURL.equals(tempExistingLinkURL))) {
				canUpdate = true;
			    } 
			    if ((!canUpdate) && (tempLink.getUserType() != tempExistingLink.getUserType())) {
				canUpdate = true;
			    } 
			    
			    if (canUpdate) hspPrefDB.updateToolsLink(tempLink, sessionId);
			}
		    }
		}

	    // It's a new Link
	    } else if (tempLink.getLinkName().length() != 0) {
		hspPrefDB.addToolsLink(tempLink, sessionId);
	    }
	}
    }
 

    // Saves tools links, replacing the existing ones when overwrite is set
    public synchronized void saveToolsLinks(Vector links, boolean overwrite) throws Exception {
        // Overwrite deletes every existing link, then adds the new ones, each through hspPrefDB.
        // Without overwrite the one-argument overload is called, and null links are not checked
        // here.
        if (overwrite) {
        	
        	// Validate links vector
            if (links == null) {
                throw new IllegalArgumentException("Invalid Links Vector: null");
            }
        	// Get the existing links vector
            Vector existingLinks = getToolsLinks();
            if (existingLinks == null)  {
            	throw new IllegalArgumentException("Invalid ExistingLinks Vector: null");
            }

        	// Delete the existing links
            HspLink tempLink = null;
            for (int i = 0; i < existingLinks.size(); i++) {
                tempLink = (HspLink) existingLinks.elementAt(i);
                hspPrefDB.deleteToolsLink(tempLink, sessionId);
            }
            // Add the new links
            for (int i = 0; i < links.size(); i++) {
                tempLink = (HspLink) links.elementAt(i);
                hspPrefDB.addToolsLink(tempLink, sessionId);
            }
        } else {
            saveToolsLinks(links);
        }
    }

    @Override
    public String[] getHALDimensionNames() {
        // Checked exceptions from the DB layer are rethrown through createExternalException.
        try {
        	return hspHALDB.getHALDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getHALExtendedDimensionNames() {
    	try {
        	return hspHALDB.getHALExtendedDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getHALAllLoadableDimensionNames() {
    	try {
        	return hspHALDB.getHALAllLoadableDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getAttributeDimensionNames() {
    	try {
            return hspHALDB.getAttributeDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getMemberFieldsInfo(String dimName) {
        try {
			// The names are cached because saveMember maps its values by them. If this was not
			// called first, saveMember passes null and only logs at finer level.
			return halFieldNames = hspHALDB.getMemberFieldsInfo(dimName, getMyLocale(), sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public List<HspMbrError> saveMember(String dimName, String[] values) throws Exception {
    	List<HspMbrError> mbrErrors = null;
    	java.util.Properties memberProps = null;
        try {
        	if (halFieldNames == null) {
        		logger.finer("Warning: halFieldNames is null in saveMember.");
        	}
        	memberProps = hspHALDB.createMemberProperties(dimName, halFieldNames, values, sessionId);

        	if (HspHALDBImpl.isHALSimulatedDim(dimName)) {
        		hspHALDB.saveMember(dimName, memberProps, sessionId);
        		// Simulated dimensions return null, not a list, and write no data records.
        		return null;
        	} else {

	        	HspDimension dimension = getDimension(dimName);
	        	String memberName = memberProps.getProperty("HAL_MEMBER_NAME");
            	String parentName = memberProps.getProperty("HAL_PARENT_NAME");
            	String operationName = memberProps.getProperty("HAL_OPERATION");
            	
                int operation = 0;
            	if (operationName != null) {
            		operationName = operationName.trim(); // sometimes, there is whitespace.
	            	operation = HspHALMemberPortMapper.createIntFromName(operationName, HspHALMemberPortMapper.operationHash, "Operation");
            	}

            	String loadAfterMember = null;
	            // Sibling order is kept only when operation is 0. Data records are also written
	            // only for operation 0.
	            if (maintainSliblingLoadOrder && operation == 0) {
                	if (dimension == null)
                		throw new InvalidMemberException(dimName);
                	int dimId = dimension.getId();
               	
                	HspMember parent = null;
                	// The parent is resolved in this order: the name the client passed, then the
                	// saved parent of an existing member, then the dimension root, which is the
                	// member whose id equals the dimension id.
                	if (parentName != null && parentName.length() != 0) { // Passed in by client
                        parent = getDimMember(dimId, parentName); 
                		               		
                	} else { // Not Passed. Use saved parent. 
                		HspMember tempMember = hspDEDB.getDimMember(dimId, memberName);
                		if (tempMember != null) { // Existing member. Use its saved parent
                			parent = getDimMember(dimId, tempMember.getParentId());
                		}
                		if (parent == null) { // No saved parent. Use the dimension as parent
                			parent = getDimMember(dimId, dimId);
                		}
                	}
                	if (parent == null) {
                		throw new InvalidMemberException(parentName);
                	}
                	// From here the resolved name is the key into lastLoadedUnderParentHash. That
                	// includes the later update after the save, even when the client gave no
                	// parent.
                	parentName = parent.getName();
                	int parentId = parent.getId();
                	
                	// Get the last loaded below the parent
                	ArrayList<String> lastLoadedList = (ArrayList)lastLoadedUnderParentHash.get(parentName);
                	if (lastLoadedList != null) {
                		HspMember tempMember = null;
	                	// Walks the list newest first. A name whose member is no longer under this
	                	// parent, and has no shared copy under it, is removed so later loads skip
	                	// it. The walk stops at the first match and leaves older entries alone.
	                	// For example, with [A, B, C], C moved away and B still a child, C is
	                	// dropped and the new member loads after B.
	                	for (ListIterator it = lastLoadedList.listIterator(lastLoadedList.size()); it.hasPrevious(); ) { // validate list bottom-up
	                		String tempName = (String)it.previous();
	                		if (tempName != null) {
	                			tempMember = getDimMember(dimId, tempName);
	                			// A base member may have moved to another parent while a shared
	                			// instance still sits under this one. That shared instance counts
	                			// as the sibling to follow.
	                			if (tempMember != null && tempMember.getParentId() != parentId) { 
	                				// We may have to look at shared members here to see who we should follow
	                				Vector v = getSharedMembersOfBase(tempMember.getDimId(), tempMember.getId());
	                				if (v != null) {
	                					HspMember shared = null;
	                					for (int i = 0; i < v.size(); i++) {
	                						shared = (HspMember)v.get(i);
	                						if (shared != null && shared.getParentId() == parentId) {
	                							tempMember = shared;
	                							break;
	                						}
	                					}
	                				}
	                			}
	                			if (tempMember != null && tempMember.getParentId() == parentId) { // Found the member to load after
	                				loadAfterMember = tempName;
	                				break;
		            			}
	                		}
	                		it.remove(); // Not found
	                	}
                	}
                }

            	// Check if this is a Line Item Member. If so, we alter the member name.
            	boolean lineItemDataLoad = false;
            	// A name such as <LINEITEM("Travel")> loses the <LINEITEM( prefix and the last )>,
            	// then has its quotes removed by HspUtils.removeQuotes. A line item is never saved
            	// as a member; only its data records are written. Without a closing )> the
            	// substring call throws, and the exception is wrapped as an external exception.
            	if (memberName != null && memberName.startsWith("<LINEITEM(")) {
            		memberName = HspUtils.removeQuotes(memberName.substring("<LINEITEM(".length(), memberName.lastIndexOf(")>")));
            		lineItemDataLoad = true;
	        	} else if (dimEditEnabled || dimension.getDimType()  == HspConstants.kDimTypePMDimension) {
	        		hspHALDB.saveMember(dimName, memberProps, loadAfterMember, sessionId);
                }

	        	if (operation == 0) {
	        		mbrErrors = writeDataLoadRecordsForMember(dimension, memberName, memberProps, (dataLoadDateFormat != null?dataLoadDateFormat:this.getDateformat()), lineItemDataLoad);
	        	}
            	
                // The member is recorded after its save so the next sibling loaded under the same
                // parent is placed after it.
                if (maintainSliblingLoadOrder && operation == 0) {
	                ArrayList<String> lastLoadedList = lastLoadedUnderParentHash.get(parentName);
	                if (lastLoadedList == null) {
	                	lastLoadedUnderParentHash.put(parentName, lastLoadedList = new ArrayList());
	                }
	                lastLoadedList.add(memberName);
                }
            }
        } catch (Exception e) {
        	// Creating a shared member before its base is tolerated. The error is logged, and the
        	// call returns null with no data records written.
        	if (HspUtils.isUnableToLocateBaseMbrError(e)) {
        		// shared member created before base member.
        		logger.fine("Attempted to create shared member before base member is created. {0}. Will process failed shared members later at endLoad.", e, new Object[]{});
        	} else {
        		throw createExternalException(e);
        	}
        }

        return mbrErrors;
    }

    private List<HspMbrError> writeDataLoadRecordsForMember(HspDimension dimension, String memberName, java.util.Properties properties, DateFormat dateFormat, boolean lineItemDataLoad) throws Exception {
        
    	HspMbrError[] mbrErrors = null;
    	List<HspMbrError> mbrErrorsFromAllRecords = new ArrayList();
 
    	HspMember member = null;
    	
		// No data load records for dimension type 7
		if (dimension.getDimType()  == HspConstants.kDimTypePMDimension) return mbrErrorsFromAllRecords;

    	member = getDimMember(dimension.getId(), memberName);
    	if (member == null) throw new RuntimeException("Fetch of saved member \"" + memberName + "\" failed.");
    	
    	Vector v = hspHALDB.getDataLoadRecords(member, properties, dateFormat, sessionId, lineItemDataLoad);
    	
    	String record = null;
    	
    	for (int i = 0; i<v.size(); i++) {
    		record = v.get(i).toString();
    		if (record != null && record.length() > 0) {
    			// The file is opened lazily on the first non-empty record. Its header, plan type
    			// and cube name come from the properties of the record that opened it. Later
    			// records reuse them until the file rolls over.
    			if (dataFile == null) {
    				rulesFile = getDataLoadRulesFile();
    				createAndOpenDataLoadFile();
    				dataPrintWriter.println(hspHALDB.getDataLoadHeaderRecord(properties, sessionId));
    				int planType = hspHALDB.getDataLoadPlanType(properties);
    				loadCubeName = hspDEDB.getCubeNameByPlanType(planType);
    				if (loadCubeName == null) throw new RuntimeException("Invalid cube name was specified for load.");
    				loadApplicationName = getCurrentApplication();
    			}
    			dataPrintWriter.println(record);
    	         
    			// The byte count is checked after each record is written, so a file can pass
    			// 1,000,000,000 bytes by one record. Resetting dataFile makes the next record open
    			// a new numbered file and a new rules file. Without direct load, the finished
    			// files are left on disk.
    			if (dataOutputStream.getByteCount() > 1000000000) {
    				// Close the data file and out the the load
    				closeDataLoadFile();
    				if (isDirectDataLoad) {
    					mbrErrors = hspHALDB.loadDataFileToOLAP(loadApplicationName, loadCubeName, rulesFile.getPath(), dataFile.getPath(), false, sessionId);
    					mbrErrorsFromAllRecords.addAll(Arrays.asList(mbrErrors));
    					deleteDataLoadFile();
    					rulesFile.delete();
    				}
    				dataFile = null;
    				rulesFile = null;
    			}
    		}
    	}

        return mbrErrorsFromAllRecords;
    }
    
    @Override
    public List<HspMbrError> saveOFADataRecord(String[] vals) throws Exception {
    	java.util.Properties properties = null;
    	properties = hspHALDB.createOFADataProperties(vals, sessionId);
    	hspHALDB.validateOFADataProperties(properties);

    	String memberName = properties.getProperty("HAL_OFA_DATA_DRIVER");
    	String value = properties.getProperty("HAL_OFA_VALUE");
    	// The value is copied under a key built from the driver name. For example, driver Units
    	// with value 5 gives HAL_DATALOAD_Units=5.
    	if (value != null) {
    		properties.setProperty("HAL_DATALOAD_"+memberName, value);
    	}
    	
    	return writeOFADataLoadRecords(memberName, properties, (dataLoadDateFormat != null?dataLoadDateFormat:this.getDateformat()));
    }
    
    private List<HspMbrError> writeOFADataLoadRecords(String memberName, java.util.Properties properties, DateFormat dateFormat) throws Exception {
        
    	HspMbrError[] mbrErrors = null;
    	List<HspMbrError> mbrErrorsFromRecord = null;
 
    	HspMember member = null;
    	
   		member = hspDEDB.getMemberByName(memberName);
    	if (member == null) throw new RuntimeException("Fetch of Driver Member \"" + memberName + "\" failed.");
    	
       	Vector v = hspHALDB.getDataLoadRecords(member, properties, dateFormat, member.getDimId(), sessionId);
    	
    	String record = null;
    	
    	for (int i = 0; i<v.size(); i++) {
    		record = v.get(i).toString();
    		if (record != null && record.length() > 0) {
    			if (dataFile == null) {
    				rulesFile = getDataLoadRulesFile();
    				createAndOpenDataLoadFile();
    				dataPrintWriter.println(hspHALDB.getDataLoadHeaderRecord(properties, sessionId));
    				int planType = hspHALDB.getDataLoadPlanType(properties);
    				loadCubeName = hspDEDB.getCubeNameByPlanType(planType);
    				if (loadCubeName == null) throw new RuntimeException("Invalid cube name was specified for load.");
    				loadApplicationName = getCurrentApplication();
    			}
    			dataPrintWriter.println(record);
    	         
    			// Same rollover as for member records. This method returns null unless a file was
    			// loaded during this call, whereas the member variant always returns a list.
    			if (dataOutputStream.getByteCount() > 1000000000) {
    				// Close the data file and out the the load
    				closeDataLoadFile();
    				if (isDirectDataLoad) {
    					mbrErrors = hspHALDB.loadDataFileToOLAP(loadApplicationName, loadCubeName, rulesFile.getPath(), dataFile.getPath(), false, sessionId);
    					if (mbrErrorsFromRecord == null) mbrErrorsFromRecord = new ArrayList<>();
    					mbrErrorsFromRecord.addAll(Arrays.asList(mbrErrors));
    					deleteDataLoadFile();
    					rulesFile.delete();
    				}
    				dataFile = null;
    				rulesFile = null;
    			}
    		}
    	}

        return mbrErrorsFromRecord;
    }

    @Override
    public String[] getPUHFieldsInfo() {
        try {
			return hspHALDB.getPUHFieldsInfo(getMyLocale(), sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }
    
    @Override
    public String[] getSmartListFieldsInfo() {
    	try {
			return hspHALDB.getSmartListFieldsInfo(getMyLocale(), sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }
    
    @Override
    public String[] getFXRatesFieldsInfo() {
		try{
			return hspHALDB.getFXRatesFieldsInfo(getMyLocale(), sessionId);
		}catch(Exception e){
			throw createExternalException(e);
		}
	}
	
	@Override
	public void saveFXRates(String[] vals, boolean createFXTables)throws Exception{
		saveFXRates(hspHALDB.createFXRatesProperties(vals, sessionId), createFXTables, sessionId);
	}
	
	/**
	 * This overload takes sessionId as a parameter, which shadows the field, so the caller chooses
	 * the session.
	 */
	public void saveFXRates(Properties props, boolean createFXTables, int sessionId) throws Exception{
		hspHALDB.saveFXRates(props, createFXTables, sessionId);
	}
	
    @Override
    public String[] getUDAFieldsInfo() {
    	try{
    		return hspHALDB.getUDAFieldsInfo(getMyLocale(), sessionId);
    	}catch(Exception e){
    		throw createExternalException(e);
    	}
    }
    
    @Override
    public void saveUDA(String[] vals) throws Exception {
    	hspHALDB.saveUDA(hspHALDB.createUDAProperties(vals, sessionId), sessionId);
    }
    
    /**
     * As with saveFXRates, the sessionId parameter is used instead of the field.
     */
    public void saveUDA(Properties props, int sessionId) throws Exception {
    	hspHALDB.saveUDA(props, sessionId);
    }
	
    @Override
    public int getHALInterfaceVersion() {
        return hspHALDB.getHALInterfaceVersion();
    }

    @Override
    public void beginLoad(boolean maintainSiblingOrderOfLoad) throws Exception {
    	
    	try{
	        // check user privilage:
	        
	        if (getUserType() != 0) {
	        	throw new RuntimeException("You must be an Administrator to use the Hyperion Planning Adapter.");
	        }

	        if (!isDimEditEnabled()) {
	        	// Only a warning, not an error
	        	HspLogger.LogException(new RuntimeException("Planning Adapter loads may cause issues on BMPA enabled applications if metadata is modified."));
	        }
	        
			// beginLoadCallCount is only ever 0 or 1. beginLoad requires 0 and endLoad requires 1,
			// so loads cannot nest.
			if (beginLoadCallCount != 0) {
				throw new RuntimeException("beginLoad called twice consecutively without coresponding endLoad call.");
			}
			beginLoadCallCount++;
	
			maintainSliblingLoadOrder=maintainSiblingOrderOfLoad;
			logger.finer("maintainSiblingLoadOrder is   {0}", maintainSliblingLoadOrder);
	        
	        // Use the date format set for this session, if any; otherwise derive it from the system config locale.
	        
	        logger.finer("HyperionPlanningBean:::SessionHalDateFormat fetched from session: {0}, sessionId: {1} ", ((hspJS.getSessionProperties("SessionHalDateFormat", sessionId)) == null? null :((SimpleDateFormat)hspJS.getSessionProperties("SessionHalDateFormat", sessionId)).toPattern()), sessionId);
	        
	        // A date format stored in the session wins. Otherwise the short date format of the
	        // locale derived from the system config date code is used.
	        dataLoadDateFormat	= (DateFormat) hspJS.getSessionProperties("SessionHalDateFormat", sessionId);
	        if (dataLoadDateFormat == null) {
                HspSystemCfg hspSystemCfg = hspJS.getSystemCfg();
            	String dateFormatString = hspSystemCfg.getDateFmt();
                Locale dataLoadDateLocale = HspUtils.getLocaleFromCode(dateFormatString);
                if (dataLoadDateLocale == null) throw new RuntimeException(
                	"HyperionPlanningBean::beginLoad: Could not derive locale from systemCfg format for data loading.");
                dataLoadDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, dataLoadDateLocale);
                if (dataLoadDateFormat == null) throw new RuntimeException(
                	"HyperionPlanningBean::beginLoad: Could not derive dateFormat from locale for data loading.");
	        }

        	setDataLoadFileParameters(null);

            // Leftover data and rules files matching the stem are deleted before anything is
            // written. The data pattern is stem.suffix, or just stem when the suffix is empty, and
            // the rules pattern is stem.rul. If any file cannot be deleted, the load is aborted.
            File[] files = HspUtils.getPossibleGeneratedFiles (
            	(dataFileSuffix != null && dataFileSuffix.length() != 0) ? (dataFileNameStem + "." + dataFileSuffix) : dataFileNameStem, 
            	dataFileFolder.listFiles()); 
            File[] rules = HspUtils.getPossibleGeneratedFiles (
            	dataFileNameStem + "." + "rul", 
            	dataFileFolder.listFiles()); 
    
            for (int i = 0; i < files.length; i++) {
            	if (files[i].exists() && ! files[i].delete()) {
                    throw new IllegalStateException("Unable to delete existing data output file, canceling hal load: " + files[i].getAbsolutePath() );
            	}
    			logger.finer("Deleted   {0}", files[i].getAbsolutePath());
            }
    
            for (int i = 0; i < rules.length; i++) {
    	        if (rules[i].exists() && ! rules[i].delete()) {
    	            throw new IllegalStateException("Unable to delete existing data output file, canceling hal load: " + rules[i].getAbsolutePath() );
    	        }
    			logger.finer("Deleted   {0}", rules[i].getAbsolutePath());
            }
            // getDataLoadRulesFile increments before use, so the first rules file gets index 0;
            // with stem hal it is hal0.rul.
            dataFileIndex = -1;
		} catch(Exception e){
			throw createExternalException(e);
		}
    }

    @Override
    public List<HspMbrError> endLoad() throws Exception {

    	List<HspMbrError> mbrErrorsFromLastFile = new ArrayList();
    	
    	try {
    		HspMbrError[] mbrErrors = null;
    		if (beginLoadCallCount != 1) {
    			throw new RuntimeException("endLoad called without coresponding beginLoad call.");
    		}
    		
            // The order state is cleared and the counter decremented before any work that can
            // fail. That way a failure further down still lets the next beginLoad pass its guard.
            siblingOrderHash.clear();
    		lastLoadedUnderParentHash.clear();
    		beginLoadCallCount--;

    		// Shared members that failed because their base did not yet exist are retried here.
    		// Throwable is only logged so the pending data file is still loaded.
    		try{
    			((HspHALDBImpl)hspHALDB).saveFailedMembers(sessionId);
    			((HspHALDBImpl)hspHALDB).updateFxTableLastModifiedDate(sessionId);
    		} catch (Throwable x) {
    			logger.info("HSP-14503", x.getLocalizedMessage());
    		}
    		
       		// The last, partial data file is loaded here. A null error array from the load is
       		// skipped.
       		if (dataFile != null) {
				// Close the data file and out the the load
				closeDataLoadFile();
				if (isDirectDataLoad) {
					mbrErrors = hspHALDB.loadDataFileToOLAP(loadApplicationName, loadCubeName, rulesFile.getPath(), dataFile.getPath(), false, sessionId);
					if (mbrErrors != null) {
						mbrErrorsFromLastFile.addAll(Arrays.asList(mbrErrors));
					}
				}

    			// Files are deleted only in direct mode. Otherwise they stay for an external load.
    			if (isDirectDataLoad) {
    		           deleteDataLoadFile();
    		           rulesFile.delete();
    		    }
	            rulesFile = null;
    		}
    		
           // The date format is removed again in finally so a failed load does not leave it for
           // the next beginLoad.
           hspJS.removeSessionProperty("SessionHalDateFormat", sessionId);   //cleanup when loading is done

           //unlock source dimension in case a structure load operation failed
           HspPMDimDef dimDef = (HspPMDimDef)hspJS.getSessionProperties("SessionHalDimDef", sessionId);
           if(dimDef != null){
        	  // On the normal path the dimension definition is saved before it is unlocked.
        	  hspPMDB.savePMDimDef(dimDef, sessionId);
        	  hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
        	  hspJS.removeSessionProperty("SessionHalDimDef", sessionId);
           }
           
           //save smartlist if it exists
           HspEnumeration enumeration = (HspEnumeration)hspJS.getSessionProperties("HAL_CURRENT_SMARLIST_PROPERTY", sessionId);
           if(enumeration!=null) {
        	  // The smart list property is removed even if saving it fails, so it is not saved
        	  // again by a later endLoad.
        	  try {
        		  hspHALDB.saveSmartList(enumeration, sessionId);
        	  } finally {
				  hspJS.removeSessionProperty("HAL_CURRENT_SMARLIST_PROPERTY", sessionId);
        	  }
           }
    	} catch(Exception e) {
    		throw createExternalException(e);
    	} finally {
    		hspJS.removeSessionProperty("SessionHalDateFormat", sessionId);
    		// If an earlier step threw, this only unlocks the dimension, without saving. Unlock
    		// failures are ignored so the remaining session cleanup still runs.
    		HspPMDimDef dimDef = (HspPMDimDef)hspJS.getSessionProperties("SessionHalDimDef", sessionId);
    		if(dimDef != null){
    			try {//unlock source dimension in case a structure load operation failed
  					hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
  				} catch(Exception e) {
  					//not sysouting cause of a failed unlock operation. 
  				}
    			hspJS.removeSessionProperty("SessionHalDimDef", sessionId);
    		}
    				
            if (hspJS.getSessionProperties("HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY", sessionId) != null) {
            	hspJS.removeSessionProperty("HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY", sessionId);
            }
        }
        
        return mbrErrorsFromLastFile;
    }

	private File getDataLoadRulesFile() {
		try {
			// Each new rules file takes the next index, so a rolled-over load never overwrites an
			// earlier file.
			dataFileIndex++;
			String fileName = dataFileNameStem + dataFileIndex;
			if("rul" !=null && "rul".length()>0){
				fileName = fileName + '.' + "rul";
			}
			rulesFile = new File(dataFileFolder, fileName);
			// In direct mode the file is also removed at JVM exit in case the explicit delete
			// after loading never runs.
			if (isDirectDataLoad) rulesFile.deleteOnExit();
	        // Every rules file is a fresh copy of the bundled hsp_hal_load.rul template.
	        HspUtils.copyResourceToFile("hsp_hal_load.rul", rulesFile);
			logger.finer("Created rules file \" {0}  \"", rulesFile.getPath());
		} catch(IOException e) {
			String msg = "An error occured creating rules file ";
			if (rulesFile != null) msg += "\"" + rulesFile.getPath() + "\"";
			throw new RuntimeException(msg);
		}
		return rulesFile;
	}

  /**
   * Creates a new data load file for writing and opens it.
   */
  private void createAndOpenDataLoadFile() {
    try {
      // The index is appended to the stem before the suffix. For example, stem "hsp_hal_load",
      // index 0 and suffix "txt" give "hsp_hal_load0.txt". An empty suffix adds no dot.
      String fileName = dataFileNameStem + dataFileIndex;
      if (dataFileSuffix != null && dataFileSuffix.length() > 0) {
        fileName += "." + dataFileSuffix;
      }

      dataFile = new File(dataFileFolder, fileName);
      if (isDirectDataLoad) {
        // Only direct loads are removed when the JVM exits. With DIRECT_DATA_LOAD set to FALSE,
        // the file stays on disk.
        dataFile.deleteOnExit();
      }

      logger.finer("Opening data load file \" {0} \"", dataFile.getAbsolutePath());

      // Opens the output stream
      dataOutputStream =
          new ByteCountOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
      if (dataOutputStream == null) {
        throw new RuntimeException("Unable to open output stream for \""
            + dataFile.getAbsolutePath() + "\"");
      }

      // Sets up the PrintWriter,operating in either UTF-8 or default charset mode.
      if (hspJSHome.isUnicodeApp(currentApplication)) {
        // Autoflush on a PrintWriter applies to println, printf and format, not to print.
        dataPrintWriter = new PrintWriter(new OutputStreamWriter(dataOutputStream, "UTF-8"), true);
        if (dataPrintWriter == null) {
          throw new RuntimeException("Unable to open PrintWriter for \""
              + dataFile.getAbsolutePath() + "\"");
        }
        // Written first so the UTF-8 file starts with a byte order mark before any data.
        dataPrintWriter.print("\ufeff"); // BOM
      } else {
        dataPrintWriter = new PrintWriter(new OutputStreamWriter(dataOutputStream), true);
        if (dataPrintWriter == null) {
          throw new RuntimeException("Unable to open PrintWriter for \""
              + dataFile.getAbsolutePath() + "\"");
        }
      }

    } catch (IOException e) {
      // Throws a runtime exception to terminate the data load operation.
      String msg = "An error occurred opening data file or it's associated output stream.";
      // The path is added only when the file object was already created. Only the message is kept,
      // not the IOException.
      if (dataFile != null) {
        msg += " Data file \"" + dataFile.getPath() + "\"";
      }
      throw new RuntimeException(msg);
    }

  }

  /**
   * Closes the data load file for writing
   */
  private void closeDataLoadFile() {

    // Requires a file opened by createAndOpenDataLoadFile. dataFile is read before the stream
    // check, so a null file fails here first.
    logger.finer("Closing data load file \"{0}\"", dataFile.getPath());

    if (dataOutputStream == null) {
      throw new RuntimeException("Data output stream null, unable to close.");
    }
    try {
      dataOutputStream.flush();
      dataOutputStream.close();
      // Null marks the stream as closed, so a second close throws.
      dataOutputStream = null;
    } catch (IOException e) {
      throw new RuntimeException("An error occured whil trying to close data file \""
          + dataFile.getPath() + "\": " + e.getMessage());
    }
  }

  /**
   * Deletes the data load file (should only be done after the file has been closed and processed).
   */
  private void deleteDataLoadFile() {
    logger.finer("Deleting data load file \" {0} \"", dataFile.getPath());
    dataFile.delete();
    // Clearing the field means a later close or delete needs a new file first. The result of
    // delete is not checked.
    dataFile = null;
  }

  /**
   * Sets up the members of the HyperionPlanningBean object that affect/control the use of the
   * pagerless data loader
   */
  public void setDataLoadFileParameters(String testPath) {
    // Initializes direct load to true
    isDirectDataLoad = true;

    // Sets the direct load variable
    String directDataLoad = hspJSHome.getProperty("DIRECT_DATA_LOAD");
    // Only the value "FALSE", in any case, turns direct loading off. A missing or different value
    // keeps it on.
    if (directDataLoad != null && directDataLoad.equalsIgnoreCase("FALSE")) {
      isDirectDataLoad = false;
    }

    // This local shadows the dataFile field, so this method sets only the folder, stem and suffix.
    // The field stays as it was until createAndOpenDataLoadFile runs.
    File dataFile = null;

    // Gets the path for the loader data file from the properties file
    String tempDataFilePath = hspJSHome.getProperty("DATA_LOAD_FILE_PATH");

    // A test path overrides the configured path.
    if (testPath != null) {
      tempDataFilePath = testPath;
    }

    // The constant comparison is always false, so the default name passed is always
    // "hsp_hal_load.txt".
    dataFile = HspUtils.createFileFromProperty(tempDataFilePath, "txt" == null ? "hsp_hal_load"
        : "hsp_hal_load" + "." + "txt");


    if (dataFile == null) {
      throw new RuntimeException("An error occured creating a temporary file from path \""
          + tempDataFilePath + "\"");
    }

    // Determines the file folder, file name stem, and file suffix broken out of the file path
    if (dataFile.isDirectory()) {
      dataFileFolder = dataFile.getAbsoluteFile();
      dataFileNameStem = "hsp_hal_load";
      dataFileSuffix = "txt";
    } else {
      dataFileFolder = dataFile.getAbsoluteFile().getParentFile();
      String fileName = dataFile.getName();
      // The last dot splits the name. "a.b.csv" gives stem "a.b" and suffix "csv", and ".load"
      // gives an empty stem and suffix "load".
      int dotIndex = fileName.lastIndexOf('.');
      if (dotIndex >= 0) {
        dataFileNameStem = fileName.substring(0, dotIndex);
        dataFileSuffix = fileName.substring(dotIndex + 1);
      } else {
        dataFileNameStem = fileName;
        dataFileSuffix = "";
      }
    }

    // Trims the file name & suffix, removing any whitespace before and after
    dataFileNameStem = dataFileNameStem.trim();
    dataFileSuffix = dataFileSuffix.trim();

    // Outputs the results
    logger.finer("Input value for Direct Data Load of \"{0}\" yields {1}",
        directDataLoad, isDirectDataLoad);
    logger.finer(
        "Input path of \" {0} \" yields path \" {1} \", file stem \" {2} \", file suffix \" {3} \", complete path \" {4} \"",
        tempDataFilePath, dataFileFolder, dataFileNameStem, dataFileSuffix, dataFile.getAbsoluteFile());

    // If there is an existing file for the initial file, it needs to be deleted.
    // This allows for a fresh file to be created.
    if (!dataFile.isDirectory()) {
      // Only the configured file itself is removed here. The indexed files written later use
      // different names.
      dataFile.delete();
    }

    // Rejects a data file suffix that equals the default rules file suffix.
    if (dataFileSuffix.equalsIgnoreCase("rul") && tempDataFilePath != null) {
      throw new RuntimeException("The data file pattern \"" + tempDataFilePath
          + "\" cannot specify a suffix that is the same as the default rules file suffix \""
          + "rul" + "\"");
    }
  }

  /**
   * Saves a member of the given dimension.
   * 
   * @param dimName - dimension name of the member to be saved
   * @param values - properties object containing attributes of the member to be saved
   */
  @Override
  public void saveMember(String dimName, Properties values) throws Exception {
    try {
      hspHALDB.saveMember(dimName, values, sessionId);
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Locks the given dimension unless it is a HAL simulated dimension.
   */
  @Override
  public void lockDimension(String dimName) throws Exception {
    try {
      // HAL simulated dimensions are skipped, so no lock is taken or released for them.
      if (!HspHALDBImpl.isHALSimulatedDim(dimName)) { // HAL simulated dims are not locked
        hspDEDB.lockDimension(dimName, sessionId);
      }

    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Unlocks the given dimension unless it is a HAL simulated dimension.
   */
  @Override
  public void unlockDimension(String dimName) throws Exception {
    try {
      if (!HspHALDBImpl.isHALSimulatedDim(dimName)) { // HAL simulated dims are not locked
        hspDEDB.unlockDimension(dimName, sessionId);
      }

    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  public void lockObject(HspObject object) throws Exception {
    hspDEDB.lockObject(object, sessionId);
  }

  public void unlockObject(HspObject object) throws Exception {
    hspDEDB.unlockObject(object, sessionId);
  }

  public void unlockAllMyLocks() throws Exception {
    hspDEDB.unlockAllMyLocks(sessionId);
  }

  public void unlockForm(Integer objectId) throws Exception {
    hspFMDB.releaseLock(objectId, sessionId);
  }

  public HspLock getLockStatus(HspObject object) throws Exception {
    return hspDEDB.getLockStatus(object, sessionId);
  }

  /**
   * Refreshes the cube and rebuilds security filters if either flag is set.
   * 
   * @param refreshSecurityFilters <code>true</code> if security filters should be rebuilt after the
   *        cube refresh.
   * @param syncUsersAndGroups <code>true</code> if security filters should also be rebuilt after
   *        the cube refresh.
   */
  @Override
  public void runCubeRefresh(boolean refreshSecurityFilters, boolean syncUsersAndGroups)
      throws Exception {

    try {
      runCubeRefresh();
      // Either flag triggers the same filter rebuild after the refresh.
      if (refreshSecurityFilters || syncUsersAndGroups) {
        createSecurityFilters();
      }
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Refreshes the cube.
   */
  @Override
  public void runCubeRefresh() throws Exception {
    try {
      hspJS.runCubeRefresh(false, true, 0, getHspMsgs(), sessionId);
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Rebuilds security filters.
   */
  @Override
  public void createSecurityFilters() throws Exception {
    try {
      createSecurityFilters(hspJS.getSystemCfg().supportsSharedMbrSec(), false, null, null);
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Returns null for a null argument, so "throw createExternalException(null)" throws a
   * NullPointerException instead. The original exception is logged, and only its toString text
   * survives in the new one.
   */
  public RuntimeException createExternalException(Exception e) {
    if (e == null) {
      return null;
    }

    RuntimeException newException = new RuntimeException(e.toString());
    HspLogger.LogException(e);
    return newException;
  }

  /*
   * Sets or clears a debug flag that can be looked up with getDebugVariable(variable).
   */
  public void setDebugVariable(String variable, boolean value) {
    if (variable == null) {
      return;
    }

    // False removes the entry instead of storing FALSE, so getDebugVariables lists only flags that
    // are set.
    if (value) {
      debugVarsHash.put(variable, Boolean.TRUE);
    } else {
      debugVarsHash.remove(variable);
    }
  }

  public boolean getDebugVariable(String variable) {
    // Hashtable rejects null keys, so a null name throws here, while setDebugVariable ignores it.
    Boolean b = debugVarsHash.get(variable);

    if (b == null) {
      return false;
    }

    return b.booleanValue();
  }

  public String[] getDebugVariables() {
    Enumeration<String> e = debugVarsHash.keys();
    Vector<String> v = null;

    // Hashtable.keys never returns null, so an empty array is returned, not null, when no flags
    // are set.
    if (e != null) {
      v = new Vector<String>();
      String s = null;

      while (e.hasMoreElements()) {
        s = e.nextElement();

        if (getDebugVariable(s)) {
          v.addElement(s);
        }
      }
    }

    return vectorToStrings(v);
  }

  /**
   * get system configuration data
   * 
   * @return a HspSystemCfg object
   */
  public HspSystemCfg getSystemCfg() {
    return hspJS.getSystemCfg();
  }

  /**
   * save system configuration data
   * 
   * @param cfg - a HspSystemCfg object
   */
  public void saveSystemCfg(HspSystemCfg cfg) throws Exception {
    // Either the application owner or an administrator may save.
    if (!isApplicationOwner() && !isAdmin()) {
      throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_SAVE_SYSCFG");
    }

    hspJS.updateSystemCfg(cfg, sessionId);
  }

  public HspBaseMsgs getHspMsgs() {
    return HspMsgs;
  }

  public void setHspMsgs(HspBaseMsgs newMsgs) {
    if (newMsgs != null) {
      HspMsgs = newMsgs;
    }

    // A null argument keeps the current messages. The "default" set is loaded only when none has
    // been set yet.
    if (HspMsgs == null) {
      HspMsgs = HspMsgsLoader.getHspMsgs("default");
    }
  }

  public HspImages getHspImgs() {
    return HspImgs;
  }

  public void setHspImgs(HspImages newImgs) {
    if (newImgs != null) {
      HspImgs = newImgs;
    }

    if (HspImgs == null) {
      HspImgs = HspImagesLoader.getHspImgs("default");
    }
  }

  /**
   * getMyLocale
   * 
   * @return Locale
   */
  @Override
  public Locale getMyLocale() {
    return myLocale;
  }

  /**
   * setMyLocale
   * 
   * @param newLocale
   */
  @Override
  public void setMyLocale(Locale newLocale) {
    // This compares references, so an equal but distinct Locale instance still reloads both
    // formats.
    if (newLocale != null && myLocale != newLocale) {
      myLocale = newLocale;
      // Reload the date time format in the new locale
      setDateTimeFormat(myLocale);
      setJobConsoleDateTimeFormat(myLocale);
    }
  }

  /**
   * Sets the user's date&time and date formats for the given locale.
   */
  public void setDateTimeFormat(Locale locale) {
    try {
      myDateTimeFormat =
          (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
              locale);
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      String dateFormat = getDateFormat();
      if (dateFormat != null && !dateFormat.equals("AutoDetect")) {
        // The preferred date pattern gets a 12-hour time appended, e.g. "MM/dd/yyyy" becomes
        // "MM/dd/yyyy h:mm a". "AutoDetect" or no preference keeps the locale's short style.
        myDateTimeFormat.applyPattern(dateFormat + " h:mm a");
        myDateFormat.applyPattern(dateFormat);
      }
    } catch (Exception e) {
      // On any failure, for example a pattern rejected by applyPattern, both formats fall back to
      // the JVM default locale and style.
      myDateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
    }
  }

  /**
   * Sets the job console date&time format and the date format for the given locale.
   */
  public void setJobConsoleDateTimeFormat(Locale locale) {
    try {
      myJobConsoleDateTimeFormat =
          (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
              locale);
      // Both setters write myDateFormat. In setMyLocale this one runs last, so its value is the
      // one kept.
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      String dateFormat = getDateFormat();
      if (dateFormat != null && !dateFormat.equals("AutoDetect")) {
        // Uses a 24-hour time with seconds plus an AM/PM marker.
        myJobConsoleDateTimeFormat.applyPattern(dateFormat + " HH:mm:ss a");
        myDateFormat.applyPattern(dateFormat);
      }
    } catch (Exception e) {
      myJobConsoleDateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
    }
  }

  /**
   * Getter for the user's date format.
   * 
   * @return SimpleDateFormat object
   */
  public SimpleDateFormat getDateformat() {
    return myDateFormat;
  }

  /**
   * Getter for the user's date&time format.
   * 
   * @return SimpleDateFormat object
   */
  public SimpleDateFormat getDateTimeFormat() {
    return myDateTimeFormat;
  }

  public String getDateFormat() {
    HspPrefs userPreferences = getPreferencesOrDefault();
    String dateFormat = null;

    if (userPreferences != null) {
      dateFormat = userPreferences.getDateFormat();
    }

    return dateFormat;
  }

  public String getEvaluatedDateFormat() { // returns dateformat even if prefs are not set
    String format = getDateFormat();
    if (format == null) {
      // Needs myDateFormat to have been set by one of the format setters. Otherwise this throws
      // when no preference exists.
      format = myDateFormat.toPattern();
    }
    return format;
  }

  public String getDisplayTimestamp(java.sql.Timestamp timestamp) {
    if (timestamp != null) {
      // SimpleDateFormat is not thread-safe, so each format call locks the shared format instance.
      synchronized (myDateTimeFormat) {
        return myDateTimeFormat.format(timestamp);
      }
    }

    return "";
  }

  public String getDisplayDate(java.util.Date d) {
    if (d != null) {
      synchronized (myDateFormat) {
        return myDateFormat.format(d);
      }
    }

    return "";
  }

  public String getJobConsoleDisplayTimestamp(java.sql.Timestamp timestamp) {
    if (timestamp != null) {
      synchronized (myJobConsoleDateTimeFormat) {
        return myJobConsoleDateTimeFormat.format(timestamp);
      }
    }

    return "";
  }

  /**
   * Logs the message (eMsg) with the date and the user's name prefixed.
   * 
   * @param eMsg String The Message
   */
  public void displayPersonalErrMsg(String eMsg) {
    try {
      eMsg = makePersonalErrMsg(eMsg);
      logger.finer(eMsg);
    } catch (Exception e) {
      logger.finer("Error while logging '" + eMsg + "': " + e);
    }
  }

  /**
   * Prefix the message (s) with personal identification.
   * 
   * @param s String The Message
   * @return String A string containing the time of the message, the user's display name and the
   *         supplied text.
   */
  public String makePersonalErrMsg(String s) {
    String sMsg = null;

    try {
      // We prepend the day and time, and user name to the error message :
      Date dDay = new Date();
      // Example: "<date>   User = <display name>  : <message>".
      sMsg = dDay.toString() + "   User = " + getUserDisplayName() + "  : " + s;
    } catch (Exception e) {
      // If the date or user name cannot be built, the message is returned unchanged.
      sMsg = s;
    }

    return sMsg;
  }

  public HspJSStats getHspJSStats() {
    return hspJS;
  }

  public HspJS getHspJS() {
    return hspJS;
  }

  public int getSessionId() {
    return sessionId;
  }

  /**
   * 
   * Utility Method : Return the contents of a Vector of objects into an array of Strings.
   * 
   * @param in
   * @return String[]
   */
  private String[] vectorToStrings(Vector<String> in) {
    String[] sa = null;
    Object o = null;

    if (in == null) {
      logger.finer("vectorToStrings(NULL) called");
      return null;
    }

    try {
      // Null elements stay null in the array. Any exception during copying makes the method return
      // null.
      sa = new String[in.size()];

      for (int loop1 = 0; loop1 < sa.length; loop1++) {
        o = in.elementAt(loop1);

        if (o == null) {
          sa[loop1] = null;
        } else {
          sa[loop1] = o.toString();
        }
      }

      // we're ready to return:
      return sa;
    } catch (Exception e) {
      logger.finer(e);
    }

    return null;
  }

  private HspScenarioTP ProcessScenarioForCunConv(HspScenario hspScenario) {
    Vector vYears = getYears();
    Vector<HspTimePeriod> vBTP = hspCalDB.GetBTPCollection(getSessionId());
    return new HspScenarioTP(vYears, vBTP, hspScenario);

  }

  /**
   * Calls UnicastRemoteObject::exportObject so that 'this' object is exported as a remote object.
   */
  public void exportObject() throws RemoteException {
    UnicastRemoteObject.exportObject(this);
    // Set only after export succeeds, since a RemoteException skips this line.
    exported = true;
  }

  /**
   * Returns cell notes for the given range of the cached web grid and stores them with the grid in
   * the grid cache.
   * 
   * @param webGridIdentity - object id representing a particular grid
   * @param row1 row index of first (upper-left) cell requested
   * @param col1 col index of first (upper-left) cell requested
   * @param row2 row index of last (lower-right) cell requested
   * @param col2 col index of last (lower-right) cell requested
   * @return HspCellNote[][] - the 2D array of cell notes requested.
   */
  public HspCellNote[][] getCellNotes(String webGridIdentity, int row1, int col1, int row2, int col2)
      throws Exception {

    // Returns null when no grid is cached for the identity. Otherwise the notes are stored on the
    // grid and the cache is updated.
    HspCellNote[][] cellNotes = (HspCellNote[][]) null;
    HspWebGrid dataGrid = getDataGrid(webGridIdentity);
    if (dataGrid != null) {
      cellNotes = getCellNotes(dataGrid, row1, col1, row2, col2);
      dataGrid.cellNotes = cellNotes;
      dataGridCache.updateCachedGrid(dataGrid);
    }

    return cellNotes;
  }

  public List<HspCellNote>[][] getCellNotesMulti(String webGridIdentity, int row1, int col1,
      int row2, int col2) throws Exception {

    List<HspCellNote>[][] cellNotes = (List[][]) null;
    HspWebGrid dataGrid = getDataGrid(webGridIdentity);
    if (dataGrid != null) {
      cellNotes = getCellNotesMulti(dataGrid, row1, col1, row2, col2);
      // Only the outer array is new. Its row arrays are the same objects as in the returned value.
      List<HspCellNote>[][] notesCache = new ArrayList[cellNotes.length][];
      for (int i = 0; i < notesCache.length; i++) {
        notesCache[i] = cellNotes[i];
      }
      dataGrid.cellNotesMulti = notesCache;
      dataGridCache.updateCachedGrid(dataGrid);
    }

    return cellNotes;
  }

  public List<HspCellNote>[][] getCellNotesMulti(HspWebGrid wGrid, int row1, int col1, int row2,
      int col2) throws Exception {

    HspFormGrid fGrid = wGrid.formGrid;
    // Bounds are inclusive, so rows 2 to 4 give 3 array rows. The array is sized before the grid
    // check, and row2 < row1 throws NegativeArraySizeException.
    List<HspCellNote>[][] cellNoteArray = new ArrayList[row2 - row1 + 1][col2 - col1 + 1];
    if (fGrid == null) {
      throw new Exception("FormGrid was null");
    }

    // An override form on the grid takes precedence over looking the form up by name.
    HspForm form = fGrid.getOverrideForm();
    if (form == null) {
      form = getForm(fGrid.getFormName());
    }

    int planType = form.getPlanType();

    // Collects the column and row dimension ids of the form grid; they are attached to each note.
    Vector cDimIds = fGrid.getColDimIds();
    int[] colDimIds = new int[cDimIds.size()];
    for (int c = 0; c < cDimIds.size(); c++) {
      colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();
    }

    Vector rDimIds = fGrid.getRowDimIds();
    int[] rowDimIds = new int[rDimIds.size()];
    for (int r = 0; r < rDimIds.size(); r++) {
      rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();
    }

    for (int row = row1; row <= row2; row++) {
      for (int col = col1; col <= col2; col++) {
        List<HspCellNote> cellNotes = null;
        HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
        cellNotes = getCellNoteMulti(members, form.getPlanType());
        ArrayList cellNoteList = new ArrayList<HspCellNote>();
        for (HspCellNote cellNote : cellNotes) {
          // Null entries are replaced with empty notes so every returned note carries its grid
          // position and dimension context.
          if (cellNote == null) {
            cellNote = new HspCellNote();
          }
          cellNote.setGridCoordinates(row, col);
          cellNote.setRowDimIds(rowDimIds);
          cellNote.setColDimIds(colDimIds);
          cellNote.setCoordinates(members);
          cellNote.setPlanType(planType);
          cellNoteList.add(cellNote);
        }
        // Offsets by row1 and col1, so cell (row1, col1) lands at [0][0].
        cellNoteArray[row - row1][col - col1] = cellNoteList;
      }
    }

    return cellNoteArray;
  }

  public List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates, int planType)
      throws Exception {
    return this.hspFMDB.getCellNoteMulti(coordinates, planType, this.sessionId);
  }

  public List<HspCellAttach>[][] getCellAttachMulti(String webGridIdentity, int row1, int col1,
      int row2, int col2) throws Exception {
    List<HspCellAttach>[][] cellAttachs = (List[][]) null;
    HspWebGrid dataGrid = getDataGrid(webGridIdentity);
    if (dataGrid != null) {
      cellAttachs = getCellAttachMulti(dataGrid, row1, col1, row2, col2);
      // Only the outer array is new. Its row arrays are shared with the returned value.
      List<HspCellAttach>[][] attachsCache = new ArrayList[cellAttachs.length][];
      for (int i = 0; i < attachsCache.length; i++) {
        attachsCache[i] = cellAttachs[i];
      }
      dataGrid.cellAttachsMulti = attachsCache;
      dataGridCache.updateCachedGrid(dataGrid);
    }

    return cellAttachs;
  }

    public List<HspCellAttach>[][] getCellAttachMulti(HspWebGrid wGrid, int row1, int col1, int row2, int col2) throws Exception {
        

        HspFormGrid fGrid = wGrid.formGrid;
        List<HspCellAttach>[][] cellAttachArray = new ArrayList[row2 - row1 + 1][col2 - col1 + 1];

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();

        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        HspFormCell[] members;
        List<HspCellAttach> cellAttachs = null;
        HspCellAttach cellAttach;
        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                members = fGrid.getDataCellMembers(row, col, false);
                cellAttachs = getCellAttachMulti(members, form.getPlanType());
                
                ArrayList cellAttachList = new ArrayList();
                for (Iterator iter = cellAttachs.iterator(); iter.hasNext();) {
                    cellAttach = (HspCellAttach) iter.next();
                    
                    if (cellAttach == null)
                        cellAttach = new HspCellAttach();

                    cellAttach.setGridCoordinates(row, col);
                    cellAttach.setRowDimIds(rowDimIds);
                    cellAttach.setColDimIds(colDimIds);
                    cellAttach.setCoordinates(members);
                    cellAttach.setPlanType(planType);

                    cellAttachList.add(cellAttach);
                }
                cellAttachArray[row - row1][col - col1] = cellAttachList;
            }

        return cellAttachArray;
    }
    
    public List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates, int planType) throws Exception {
        return hspFMDB.getCellAttachMulti(coordinates, planType, sessionId);
    }

    public void saveCellNotesMulti(String webGridIdentity, String text, int row1, int col1, int row2, int col2) throws Exception {
        HspWebGrid wGrid = getDataGrid(webGridIdentity);
        HspFormGrid fGrid = wGrid.formGrid;

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();
        
        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        HspCellNote[] notes = new HspCellNote[((row2 - row1) + 1) * ((col2 - col1) + 1)];

        int index = 0;
        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);

				HspCellNote cellNote = new HspCellNote();
				cellNote.setGridCoordinates(row, col);
				cellNote.setRowDimIds(rowDimIds);
				cellNote.setColDimIds(colDimIds);
				cellNote.setCoordinates(members);
				cellNote.setPlanType(planType);
				cellNote.setContents(text);
				cellNote.setAuthorID(hspJS.getMyUserId(sessionId));
	
                notes[index++] = cellNote;
                wGrid.getCell(row, col).hasCellNote = true;
           }

        hspFMDB.saveCellNotesMulti(notes, sessionId);
    }
    
    public void saveCellAttachsMulti(String webGridIdentity, String text, String title, int row1, int col1, int row2, int col2) throws Exception {
        HspWebGrid wGrid = getDataGrid(webGridIdentity);
        HspFormGrid fGrid = wGrid.formGrid;

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();
        
        
        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        HspCellAttach[] attachs = new HspCellAttach[((row2 - row1) + 1) * ((col2 - col1) + 1)];

        int index = 0;
        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);

				HspCellAttach cellAttach = new HspCellAttach();
				cellAttach.setGridCoordinates(row, col);
				cellAttach.setRowDimIds(rowDimIds);
				cellAttach.setColDimIds(colDimIds);
				cellAttach.setCoordinates(members);
				cellAttach.setPlanType(planType);
				cellAttach.setContents(text);
				cellAttach.setTitle(title);
				cellAttach.setAuthorID(hspJS.getMyUserId(sessionId));
	
               attachs[index++] = cellAttach;
               wGrid.getCell(row, col).hasCellAttach = true;
            }

        hspFMDB.saveCellAttachsMulti(attachs, sessionId);
    }
    
    public void deleteCellNotesMulti(List<HspCellNote>[][] cellNotes) throws Exception {
        if (cellNotes != null) {
            for (int r=0; r < cellNotes.length; r++)
                for (int c=0; c < cellNotes[r].length; c++) {
                    List<HspCellNote> cellNoteList = cellNotes[r][c];
                    for (Iterator iter = cellNoteList.iterator(); iter.hasNext();) {
                        HspCellNote note = (HspCellNote) iter.next();
                        deleteCellNote(note);
                    }
                }
        }
    }

    public String[][] getAllCellNotesMultiEx(HspWebGrid dataGrid) throws Exception {
        List<HspCellNote>[][] cellNotes = getCellNotesMulti(dataGrid, dataGrid.DataOrigin_r, dataGrid.DataOrigin_c, dataGrid.nRows - 1, dataGrid.nCols - 1);
        
        String[][] stringNotes = null;
        
        List<HspCellNote> notes = null;
        HspCellNote note = null;
        String content = null;
        StringBuffer noteContents = new StringBuffer();
        
        if (cellNotes != null) {
            stringNotes = new String[dataGrid.nRows-dataGrid.DataOrigin_r+1][dataGrid.nCols-dataGrid.DataOrigin_c+1];

            for (int i=0; i < cellNotes.length; i++) {
                for (int j=0; j < cellNotes[i].length; j++) {
                    notes = cellNotes[i][j];
                    if (notes != null) {
                        for (Iterator iter = notes.iterator(); iter.hasNext();) {
                            note = (HspCellNote) iter.next();
                            content = note.getContents();
                            if (content != null && content.length() > 0) {
                                noteContents.append(content);
                                noteContents.append("---");
                                noteContents.append(getUserDisplayName(note.getAuthorId()));
                                noteContents.append("---");
                                noteContents.append(note.getModified());
                            }
                            noteContents.append("\n");
                        }
                    }
                    stringNotes[i][j] = noteContents.toString();
                    noteContents.setLength(0);
                }
            }
        }
     
        return stringNotes;
    }

    public void updateCellAttachMulti(String webGridIdentity, int row, int col, String contents, String title, int noteId) throws Exception {
        hspSecDB.getUser(sessionId);
        List<HspCellAttach>[][] allAtts = getCellAttachMulti(webGridIdentity, row, col, row, col);

        HspCellAttach attachment = null;
        if (allAtts != null && allAtts.length > 0) {
            List<HspCellAttach> atts = allAtts[0][0];
            if (atts != null) {
                for (Iterator iter = atts.iterator(); iter.hasNext();) {
                    HspCellAttach att = (HspCellAttach) iter.next();
                    if (att.getNoteId() == noteId) {
                        attachment = att;
                        break;
                    }
                }
            }
        }
        if (attachment == null) {
            throw new RuntimeException("Could not find attachment with the given coordinates and noteId.");
        }
        attachment.setContents(contents);
        attachment.setTitle(title);
        hspFMDB.updateCellAttach(attachment, sessionId);
    }

	public void deleteCellAttachMulti(String webGridIdentity, int row, int col, int noteId) throws Exception {
		List<HspCellAttach>[][] allAtts = getCellAttachMulti(webGridIdentity, row, col, row, col);
		
		HspCellAttach attachment = null;
		if (allAtts != null && allAtts.length > 0) {
			List<HspCellAttach> atts = allAtts[0][0];
			if (atts != null) {
				for (Iterator iter = atts.iterator(); iter.hasNext();) {
					HspCellAttach att = (HspCellAttach) iter.next();
					if (att.getNoteId() == noteId) {
						attachment = att;
						break;
					}
				}
			}
		}

		if (attachment == null) {
			throw new RuntimeException("Could not find attachment with the given coordinates and noteId.");
		}
		
		hspFMDB.deleteCellAttach(attachment, sessionId);
	}
	
	public HspCellNote getCellNoteByNoteIdMulti(String webGridIdentity, int row, int col, int noteId) throws Exception {
		List<HspCellNote>[][] allNotes = getCellNotesMulti(webGridIdentity, row, col, row, col);
		
		HspCellNote note = null;
		if (allNotes != null && allNotes.length > 0) {
			List<HspCellNote> notes = allNotes[0][0];
			if (notes != null) {
				for (Iterator iter = notes.iterator(); iter.hasNext();) {
					HspCellNote nt = (HspCellNote) iter.next();
					if (nt.getNoteId() == noteId) {
						note = nt;
						break;
					}
				}
			}
		}

		return note;
	}
	
	public HspCellAttach getCellAttachByNoteIdMulti(String webGridIdentity, int row, int col, int noteId) throws Exception {
		List<HspCellAttach>[][] allAttachs = getCellAttachMulti(webGridIdentity, row, col, row, col);
		
		HspCellAttach attach = null;
		if (allAttachs != null && allAttachs.length > 0) {
			List<HspCellAttach> attachs = allAttachs[0][0];
			if (attachs != null) {
				for (Iterator iter = attachs.iterator(); iter.hasNext();) {
					HspCellAttach at = (HspCellAttach) iter.next();
					if (at.getNoteId() == noteId) {
						attach = at;
						break;
					}
				}
			}
		}
		
		return attach;
	}
	
	public void updateGridHasNotesForCell(String webGridIdentity, int row, int col) throws Exception{
		updateGridHasNotesAttachsForCell(webGridIdentity, row, col, 0);
	}
	
	public void updateGridHasAttachsForCell(String webGridIdentity, int row, int col) throws Exception{
		updateGridHasNotesAttachsForCell(webGridIdentity, row, col, 1);
	}
	
	private boolean isNotesAttachsValidForCell(List[][] data) {
		if (data == null) {
			return false;
		}
		for (List[] row : data) {
			for (List col : row) {
				for (Iterator iterator = col.iterator(); iterator.hasNext();) {
					iterator.next();
					return true;
				}
			}
		}
		return false;
	}
	
	private void updateGridHasNotesAttachsForCell(String webGridIdentity, int row, int col, int type) throws Exception{
		
		if (type != 0 && type != 1 && type != 2) {
			throw new IllegalArgumentException("Invalid type argument.");
		}
		
		HspWebGrid webGrid = getDataGrid(webGridIdentity);
		
		if (webGrid == null) {
			throw new IllegalArgumentException("Invalid webGridIdentity argument.");
		}
		
		if (type == 0 || type == 2) {
			List<HspCellNote>[][] notes = getCellNotesMulti(webGridIdentity, row, col, row, col);
			if (!isNotesAttachsValidForCell(notes)){
				webGrid.getCell(row, col).hasCellNote = false;
			} else {
				webGrid.getCell(row, col).hasCellNote = true;
			}
		}
		
		if (type == 1 || type == 2) {
			List<HspCellAttach>[][] attachs = getCellAttachMulti(webGridIdentity, row, col, row, col);
			if (!isNotesAttachsValidForCell(attachs)){
				webGrid.getCell(row, col).hasCellAttach = false;
			} else {
				webGrid.getCell(row, col).hasCellAttach = true;
			}
		}
	}
	
	public HspCellAttach[][] getCellAttachs(String webGridIdentity, int row1, int col1, int row2, int col2) throws Exception {
		HspCellAttach[][] cellAttachs = null;
		HspWebGrid dataGrid = getDataGrid(webGridIdentity);
		if (dataGrid != null) {
			cellAttachs = getCellAttachs(dataGrid, row1, col1, row2, col2);
			dataGrid.cellAttachs = cellAttachs;
			dataGridCache.updateCachedGrid(dataGrid);
		}
		return cellAttachs;
	}

    public HspCellNote[][] getCellNotes(HspWebGrid wGrid, int row1, int col1, int row2, int col2) throws Exception {
		HspFormGrid fGrid = wGrid.formGrid;
		HspCellNote[][] cellNoteArray = new HspCellNote[row2 - row1 + 1][col2 - col1 + 1];
		
		if (fGrid == null)
			throw new Exception("FormGrid was null");

		HspForm form = fGrid.getOverrideForm();
		
		if (form == null)
			form = getForm(fGrid.getFormName());
		
		int planType = form.getPlanType();
		
		Vector cDimIds = fGrid.getColDimIds();
		int[] colDimIds = new int[cDimIds.size()];
		for (int c=0; c < cDimIds.size(); c++)
			colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

		Vector rDimIds = fGrid.getRowDimIds();
		int[] rowDimIds = new int[rDimIds.size()];
		for (int r=0; r < rDimIds.size(); r++)
			rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

		for (int row=row1; row <= row2; row++)
			for (int col=col1; col <= col2; col++) {
				HspCellNote cellNote = null;
				HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
                cellNote = getCellNote(members, form.getPlanType());
				
				if (cellNote == null)
					cellNote = new HspCellNote();

				cellNote.setGridCoordinates(row, col);
				cellNote.setRowDimIds(rowDimIds);
				cellNote.setColDimIds(colDimIds);
				cellNote.setCoordinates(members);
				cellNote.setPlanType(planType);

				cellNoteArray[row - row1][col - col1] = cellNote;
			}

		return cellNoteArray;
	}    
	
    public HspCellAttach[][] getCellAttachs(HspWebGrid wGrid, int row1, int col1, int row2, int col2) throws Exception {
        HspFormGrid fGrid = wGrid.formGrid;
        HspCellAttach[][] cellAttachArray = new HspCellAttach[row2 - row1 + 1][col2 - col1 + 1];

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();

        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                HspCellAttach cellAttach = null;
                HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
                cellAttach = getCellAttach(members, form.getPlanType());

                if (cellAttach == null)
                    cellAttach = new HspCellAttach();

                cellAttach.setGridCoordinates(row, col);
                cellAttach.setRowDimIds(rowDimIds);
                cellAttach.setColDimIds(colDimIds);
                cellAttach.setCoordinates(members);
                cellAttach.setPlanType(planType);

                cellAttachArray[row - row1][col - col1] = cellAttach;
            }
        
        return cellAttachArray;
    }    
    
    public HspCellNote[][] getAllCellNotes(String webGridIdentity) throws Exception {
		HspWebGrid dataGrid = getDataGrid(webGridIdentity);
		return getAllCellNotes(dataGrid);
    }

    public HspCellAttach[][] getAllCellAttachs(String webGridIdentity) throws Exception {
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        return getAllCellAttachs(dataGrid);
    }
    
    public HspCellNote[][] getAllCellNotes(HspWebGrid dataGrid) throws Exception {
        HspCellNote[][] cellNotes = getCellNotes(dataGrid, dataGrid.DataOrigin_r, dataGrid.DataOrigin_c, dataGrid.nRows - 1, dataGrid.nCols - 1);
        
        boolean anyFound = false;
        HspCellNote note = null;
        String contents = null;
        outer: for (int r=0; r < cellNotes.length; r++) {
            for (int c=0; c < cellNotes[r].length; c++) {
                note = cellNotes[r][c];
                if (note != null) {
                    contents = note.getContents();
                    if (contents != null && contents.length() > 0) {
                        anyFound = true;
                        break outer;
                    }
                }
            }
        }
        
        if (!anyFound) {
            return null;
        } else {
            return cellNotes;
        }
    }

    public HspCellAttach[][] getAllCellAttachs(HspWebGrid dataGrid) throws Exception {
        HspCellAttach[][] cellAttachs = getCellAttachs(dataGrid, dataGrid.DataOrigin_r, dataGrid.DataOrigin_c, dataGrid.nRows - 1, dataGrid.nCols - 1);
        
        boolean anyFound = false;
        HspCellAttach attach = null;
        String contents = null;
        outer: for (int r=0; r < cellAttachs.length; r++) {
            for (int c=0; c < cellAttachs[r].length; c++) {
                attach = cellAttachs[r][c];
                if (attach != null) {
                    contents = attach.getContents();
                    if (contents != null && contents.length() > 0) {
                        anyFound = true;
                        break outer;
                    }
                }
            }
        }
        
        if (!anyFound) {
            return null;
        } else {
            return cellAttachs;
        }
    }
    
    public HspCellNote getCellNote(HspFormCell[] coordinates, int planType) throws Exception {
        return hspFMDB.getCellNote(coordinates, planType, sessionId);
    }
    
    public java.util.Vector<HspCellNote> getCellNotesAndAttachmentsForDPDim(int dpDimensionId) throws Exception {
        return hspFMDB.getCellNotesAndAttachmentsForDPDim(dpDimensionId);
    }
    
    public HspCellAttach getCellAttach(HspFormCell[] coordinates, int planType) throws Exception {
        return hspFMDB.getCellAttach(coordinates, planType, sessionId);
    }

    public java.util.Vector<HspAuditRecord> getAuditRecords(HspFormCell[] coordinates) throws Exception {
        return hspAuditDB.getAuditRecords(coordinates, sessionId);
    }
    
    public java.util.Vector<HspAuditRecord> getAuditRecords(HspWebGrid wGrid, int row, int col) throws Exception {
        HspFormGrid fGrid = wGrid.formGrid;
        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
        return getAuditRecords(members);
    }
    
    public void initializeSupportingDetail(String webGridIdentity, int row1, int col1, int row2, int col2) throws Exception {
        initializeSupportingDetail(webGridIdentity, row1, col1, row2, col2, (boolean[][]) null);
    }
    
    public com.brinera.planning.sql.HspSupportingDetail initializeSupportingDetail(String webGridIdentity, int row1, int col1, int row2, int col2, boolean[][] locked) throws Exception {
        HspSupportingDetail supportingDetail = null;
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        if (dataGrid != null) {
            supportingDetail = getSupportingDetail(dataGrid.formGrid, dataGrid, row1, col1, row2, col2, true, locked);
            dataGrid.supportingDetail = supportingDetail;
            dataGridCache.updateCachedGrid(dataGrid);
        }
        return supportingDetail;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Supporting detail management methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    public HspSupportingDetail getSupportingDetail(HspWebGrid Grid, int row1,
            int col1, int row2, int col2, boolean removeSTPs) throws Exception 
    {    
        // No locked-cell map is passed, so read-only status comes from the web cell alone.
        return getSupportingDetail(Grid.formGrid, Grid, row1, col1, row2, col2, removeSTPs, (boolean[][])null);
    }
    
    /**
     * A single-row range (row1 == row2) is walked across columns col1..col2 and keyed by the
     * column dimensions; any other range is walked down rows row1..row2 at col1 and keyed by the
     * row dimensions. Returns null, after posting an information message, when no cell qualifies
     * because every one was hidden or skipped as a summary time period.
     */
    public HspSupportingDetail getSupportingDetail(HspFormGrid formGrid, HspWebGrid Grid, int row1,
            int col1, int row2, int col2, boolean removeSTPs, boolean[][] lockedCells) throws Exception 
    {
        HspSupportingDetail supportingDetail = null;
        
        if ( formGrid == null )
            throw new NullPointerException("Grid was null");
        
        // The grid's override form takes precedence; the form is only looked up by name when the
        // grid carries none, and its plan type is used for every detail lookup.
        HspForm form = formGrid.getOverrideForm();
        
        if ( form == null ) 
            form = getForm(formGrid.getFormName());

        Vector vColDimIds = null;
        Vector<HspColumnDetail> colDetailVector = new Vector<HspColumnDetail>();
	HspColumnDetail columnDetail = null;
        
        if ( row1 == row2 ) 
        {
            vColDimIds = formGrid.getColDimIds();

            for ( int col=col1; col<=col2; col++ )
            {
                if ( Grid == null || Grid.displayCol(col) ) 
                {
                    int actualRow = row1;
                    int actualCol = col;
                    // A displayed web cell can map to other form-grid coordinates, so members are
                    // read at the cell's own row and column; with no web grid or no cell, the loop
                    // position is used.
                    HspWebCell cell = Grid != null ? Grid.getCell(row1, col) : null; 
                    
                    if ( cell != null ) 
                    {
                        actualRow = cell.row;
                        actualCol = cell.col;
                    }

                    HspFormCell[] members = formGrid.getDataCellMembers( actualRow, actualCol, false);
                    
                    // Skip the cell if it contains a summary time period member
                    if ( removeSTPs && containsSTP(members) ) continue;
                  
                    columnDetail = getColumnDetail(members, form.getPlanType());
                    columnDetail.setGridCoordinates(actualRow, actualCol);

                    if ( Grid != null ) 
                    {
                        boolean isLocked = false;
                        
                        try
                        {    
                            // lockedCells is indexed by offset from col1 in its first row, e.g.
                            // col1 = 4, col = 6 reads lockedCells[0][2]; a null or too-short array
                            // throws here and counts as unlocked, which is how the overload's null
                            // is handled.
                            isLocked = lockedCells[0][col-col1];
                        }    
                        catch (Exception e)
                        {    
                            isLocked = false;
                        }
                        
                        columnDetail.setReadOnly(Grid.getCell(row1, col).bReadOnly || isLocked);
                    }
                    
                    colDetailVector.addElement(columnDetail);
                }
            }
        }
        else 
        {
            vColDimIds = formGrid.getRowDimIds();

            for ( int row=row1; row<=row2; row++ )
            {
                if ( Grid == null || Grid.displayRow(row) ) 
                {
                    int actualRow = row;
                    int actualCol = col1;
                    HspWebCell cell = Grid != null ? Grid.getCell(row, col1) : null; 
                    
                    if ( cell != null ) 
                    {
                        actualRow = cell.row;
                        actualCol = cell.col;
                    }

                    HspFormCell[] members = formGrid.getDataCellMembers( actualRow, actualCol, false);
                    
                    // Skip the cell if it contains a summary time period member
                    if ( removeSTPs && containsSTP(members) ) continue;
                  
                    columnDetail = getColumnDetail(members, form.getPlanType());
                    columnDetail.setGridCoordinates(row, col1);            
                    
                    if ( Grid != null ) 
                    {
                        boolean isLocked = false;
                        
                        try
                        {    
                            // For a column range the lock is read by offset from row1 in the first
                            // column, e.g. row1 = 10, row = 12 reads lockedCells[2][0]; a null or
                            // short array means unlocked.
                            isLocked = lockedCells[row-row1][0];
                        }    
                        catch (Exception e)
                        {    
                            isLocked = false;
                        }
                        
                        columnDetail.setReadOnly(Grid.getCell(row, col1).bReadOnly || isLocked);
                    }

                    
                    colDetailVector.addElement(columnDetail);
                }
            }
        }
             
        // Elements come out in scan order, which is the order of the grid coordinates set above.
        if ( colDetailVector.size() > 0 )
        {
            HspColumnDetail[] colDetailArray = new HspColumnDetail[colDetailVector.size()];
            for( int c=0; c<colDetailArray.length; c++ ) 
            {
                colDetailArray[c] = colDetailVector.elementAt(c);
            }

            // vColDimIds must hold Integer elements; any other element type throws
            // ClassCastException here.
            int[] colDimIds = new int[vColDimIds.size()];
            for( int i=0; i<colDimIds.length; i++ )
                colDimIds[i] = ((Integer) vColDimIds.elementAt(i)).intValue();
            
            supportingDetail = new HspSupportingDetail(colDetailArray, colDimIds, form);
            if ( Grid != null )
                supportingDetail.setGridIdentity(Grid.getIdentity());
        }    
        else 
        {
            supportingDetail = null;
            // Posted whenever no cell qualifies, not only when summary time periods were skipped.
            setInformationMessage(25, HspMsgs.MSG_NO_DETAIL_FOR_STP,
                        HspImgs.IMG_INFO_MSG); 
        }  
             
        return supportingDetail;
    }

    /**
     * Picks rows or columns by the same rule as getSupportingDetail, but reads form-grid
     * coordinates directly with no display filtering or cell mapping, and stops at the first cell
     * with detail.
     */
    public boolean hasSupportingDetail(HspFormGrid formGrid, HspWebGrid Grid, int row1,
            int col1, int row2, int col2) throws Exception  
    {
        if ( formGrid == null )
            throw new NullPointerException("Grid was null");
        
        HspForm form = formGrid.getOverrideForm();
        
        if ( form == null ) 
            form = getForm(formGrid.getFormName());

        boolean hasDetail = false;
       
        if ( row1 == row2 ) 
        {
            for ( int col=col1; col<=col2; col++ )
            {
                HspFormCell[] members = formGrid.getDataCellMembers( row1, col, false);
                if ( hspFMDB.hasColumnDetail(members, form.getPlanType()) )
                {   
                    hasDetail = true;
                    break;
                }    
            } 
        }    
        else 
        {
            for ( int row=row1; row<=row2; row++ )
            {
                HspFormCell[] members = formGrid.getDataCellMembers( row, col1, false);

                if ( hspFMDB.hasColumnDetail(members, form.getPlanType()) )
                {   
                    hasDetail = true;
                    break;
                }    
            } 
        }    
             
        return hasDetail;
    }
    
    /**
     * Scans the full rectangle row1..row2 by col1..col2 for a cell note.
     */
    public boolean hasCellNote(HspFormGrid formGrid, HspWebGrid Grid, int row1, int col1,
                               int row2, int col2) throws Exception 
    {
        if ( formGrid == null )
            throw new NullPointerException("Grid was null");
        
        HspForm form = formGrid.getOverrideForm();
        
        if ( form == null ) 
            form = getForm(formGrid.getFormName());

        boolean hasCellNote = false;
        
        for ( int row=row1; row<=row2; row++ )
            for ( int col=col1; col<=col2; col++ )
            {        
                HspFormCell[] members = formGrid.getDataCellMembers( row, col, false);

                if ( hspFMDB.hasCellNote(members, form.getPlanType()) )
                { 
                    hasCellNote = true;
                    break;
                }    
            }
        
        return hasCellNote;
    }    

    /**
     * A summary time period is a time-period member that can be zoomed in on; members must be
     * non-null with no null entries.
     */
    private boolean containsSTP(HspFormCell[] members) 
    {
        for (int m=0; m<members.length; m++)
        {
            HspFormCell member = members[m];
                
            if ( member.IsTimePeriod() && member.IsItZoomInable() )
                return true;
        }
        
        return false;
    }
    
    /**
     * Returns the generation of the member.
     * 
     * @param  cell  Cell holding information about member
     * @return  generation of the member, or 0 if it cannot be found
     */
    public int getMemberGeneration(HspFormCell cell)
    {
        // 0 is returned both for a null cell and for a member that cannot be found.
        int gen = 0;
        
        if ( cell != null )
        {    
            HspMember member = getDimMember(cell.getDimId(), cell.getMbrId());
            if ( member != null )
                gen = member.getGeneration();
        }
        
        return gen;
    }    
    
    /**
     * Calculates the base generation given a set of members. The base generation
     * is the minimum (numeric) generation of all of the members.
     * 
     * @param  memberArray  Array of members to determine generation
     * @return  minimum generation number of the members, or -1 if there are none
     */
    public int calcBaseGeneration(HspFormCell[] memberArray)
    {
    	// -1 marks "no generation yet", so the first non-null cell always sets it; e.g.
    	// generations {3, 1, 2} give 1, while a null array, an empty array or all-null entries
    	// give -1.
    	int baseGeneration = -1;    

        if ( memberArray != null )
        {
            for (int m=0; m<memberArray.length; m++) 
            {
                HspFormCell cell = memberArray[m];
    	        
                if ( cell != null )
                {
                  int currentGen = cell.getGeneration();
                  if( baseGeneration == -1 || currentGen < baseGeneration )
                  	baseGeneration = currentGen;
                }
            } 
        }	
            
        return baseGeneration;
    }
    
   public HspColumnDetail getColumnDetail(HspFormCell[] coordinates, int planType) 
            throws Exception
    {
        return hspFMDB.getColumnDetail(coordinates, planType, sessionId);
    }

    public void saveColumnDetails(HspColumnDetail[] columnDetails) throws Exception 
    {
	hspFMDB.saveColumnDetails(columnDetails, sessionId);
    }
    
    public void saveCellNotes(HspCellNote[][] cellNotes) throws Exception 
    {
        hspFMDB.saveCellNotes(cellNotes, sessionId);
    }

    public void saveCellNote(HspCellNote cellNote) throws Exception 
    {
        hspFMDB.saveCellNote(cellNote, sessionId);
    }

    public void saveCellAttachs(HspCellAttach[][] cellAttachs) throws Exception 
    {
        hspFMDB.saveCellAttachs(cellAttachs, sessionId);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // User Management methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
  
    HspUser workingUser  = null;
  
    public Vector<HspUser> getUsers()
    {
        return hspSecDB.getUsers(sessionId);
    }

    public Vector getCSSUsers()
    {
        return hspSecDB.getCSSUsers(sessionId);
    }
  
    public void startUserMgmt() 
    {
        workingUser = null;
    }
  
    public void startUserMgmt(int userId)
    {
        // getUser returning null for this id throws NullPointerException here.
        workingUser =  (HspUser) getUser(userId).cloneForUpdate();
    }
  	  
    public HspUser getWorkingUser(int userId)
    {
        // The working user is reloaded only when none is held or the id differs; id -1 means a new
        // user and leaves the working user null.
        if ( workingUser == null || workingUser.getId() != userId )
        {
            if ( userId == -1 )
                startUserMgmt();
            else
                startUserMgmt(userId);
        }
        
        return workingUser;
    }
	
    public void updateWorkingUser(HspUser newUser)
    {
        workingUser =  newUser;     
    }
  	  	  
    public HspUser createUser(String source) throws Exception
    {
        return hspSecDB.createUser(source,sessionId);
    }

    public HspGroup createGroup(String source) throws Exception
    {
        return hspSecDB.createGroup(source,sessionId);
    }

    public HspUser createUserBySid(String sid) throws Exception
    {
        return hspSecDB.createUserBySid(sid,sessionId);
    }

    public HspGroup createGroupBySid(String sid) throws Exception
    {
        return hspSecDB.createGroupBySid(sid);
    } 

    public void addUser(HspUser user, String password) throws Exception
    {
        hspSecDB.addUser(user, password,sessionId);
    }
  
    /**
     * Whether getUser finds the id decides between add and update; the working group is reset even
     * when user is null.
     */
    public void saveUser(HspUser user, String password, boolean forSave)
        throws Exception
    {
        if ( user != null )
        {
            // If the user already exists, update the user in the DB, otherwise
            // add the new user into the DB.
            HspUser oldUser = getUser(user.getId());

            if ( oldUser == null )
            {    // When adding, just call the addUser method
                addUser(user, password);
            }    
            else
            { 
                updateUser(user, forSave);
            }
        }
           
        // reset the working group to null
        startGroupMgmt();
    }
  
    public void saveUser(HspUser user, String password) throws Exception 
    {
        saveUser(user, password, false);
    }    

    public void updateUser(HspUser user) throws Exception
    {
        updateUser(user, false);
    }    
    public void updateUser(HspUser user, boolean forceSave) throws Exception
    {
        HspUser oldUser = getUser(user.getId());
        // Anyone who is not the application owner may not change another user's owner flag in
        // either direction; the message carries the current user's name.
        if ( !isApplicationOwner() && oldUser != null &&
              ((user.isApplicationOwner() && !oldUser.isApplicationOwner())          
                 || (!user.isApplicationOwner() && oldUser.isApplicationOwner())) )
        {
            Properties p = new Properties();
            p.put("USER_NAME", getUserName());
          
            throw new HspRuntimeException("MSG_CANNOT_CHANGE_OWNER", p);
        }
           
        try 
        {
            hspSecDB.updateUser(user, forceSave, sessionId);
        } 
        catch (HspCheckOutFormException cfe) 
        {     
            // A checkout conflict is passed on untouched, so the user's modified value stays as
            // sent; only other failures restore it from the stored user below.
            throw cfe;
        } 
        catch (Exception e) 
        {     
          // On Exception, reset version number to old User's version number.
            if ( oldUser != null ) user.setModified(oldUser.getModified());
                throw e;
        }

        // reset the working group to null
        startGroupMgmt();
    }

    public void deleteUser(HspUser user) throws Exception  
    {
        hspSecDB.deleteUser(user, sessionId);
        
        // reset the working group to null
        startGroupMgmt();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Group Management methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
  
    HspGroup workingGroup      = null;
    /**
     * Holds Integer user IDs from getGroupMembers, or whatever vector was last passed in.
     */
    Vector   workingUsersInGroup = null;  
    @Override
    public HspGroup getGroup(int groupId)
    {
        return hspSecDB.getGroup(groupId);
    }

    public HspGroup getGroupByIdentity(String identity)
    {
        return hspSecDB.getGroupByIdentity(identity);
    }

    /**
     * Retrieves the users in a group.
     * 
     * @param  groupId  Unique group ID
     * @return Vector of user IDs
     */
    public Vector<Integer> getGroupMembers(int groupId) 
    {
        // Returns null when the user lookup returns null, and an empty vector for a group with no
        // users.
        Vector<HspUserInGroup> usersInGroup = hspSecDB.getUsersInGroup(groupId, sessionId);
        Vector<Integer> groupMembers = null;
        HspUserInGroup user = null;
       
        if (usersInGroup != null)  
        {
            groupMembers = new Vector<Integer>();
          
            for (int i = 0; i < usersInGroup.size(); i++) 
            {
                user = usersInGroup.elementAt(i);
                groupMembers.addElement(new Integer(user.getUserId()));
            }
        }
        
        return groupMembers;
    }

    public Vector<HspGroup> getGroups()
    {
        return hspSecDB.getGroups(sessionId);
    }

    public Vector getCSSGroups()
    {
        return hspSecDB.getCSSGroups(sessionId);
    }

    public List<HspGroupOfUser> getGroupsUserIsIn(int userId)
    {
        return hspSecDB.getGroupsUserIsIn(userId, sessionId);
    }

    @Override
    public List<HspUserInGroup> getUsersInGroup(int groupId)
    {
        return hspSecDB.getUsersInGroup(groupId, sessionId);
    }

    public void startGroupMgmt() 
    {
        workingGroup = null;
        workingUsersInGroup = null;
    }
  
    public void startGroupMgmt(int groupId)
    {
        // getGroup returning null for this id throws NullPointerException here.
        workingGroup = (HspGroup) getGroup(groupId).cloneForUpdate();
        workingUsersInGroup = getGroupMembers(groupId);
    }

    public HspGroup getWorkingGroup(int groupId) 
    {
        // Group id -1 means a new group and clears both working fields.
        if ( workingGroup == null || workingGroup.getId() != groupId )
        {
            if ( groupId == -1 )
                startGroupMgmt();
            else
                startGroupMgmt(groupId);
        }
        return workingGroup;
    }

    public Vector getWorkingUsersInGroup(int groupId)
    {
        if ( workingGroup == null || workingGroup.getId() != groupId )
        {
            if ( groupId == -1 )
                startGroupMgmt();
            else
                startGroupMgmt(groupId);
        }    

        return workingUsersInGroup;
    }

    /**
     * Loads the group first when the id differs, so the new member list is held alongside the
     * matching working group.
     */
    public void updateWorkingUsersInGroup(int groupId, Vector newUsersInGroup )
    {
        if ( workingGroup == null || workingGroup.getId() != groupId )
        {
            if ( groupId == -1 )
                startGroupMgmt();
            else
                startGroupMgmt(groupId);
        }

        workingUsersInGroup = newUsersInGroup;
    }

    /**
     * Sets both fields as given with no check that the list belongs to the group.
     */
    public void updateWorkingGroup(HspGroup newGroup, Vector newUsersInGroup)
    {
        workingGroup = newGroup;
        workingUsersInGroup = newUsersInGroup;
    }

    public boolean addGroup(HspGroup group) throws Exception  
    {
        hspSecDB.addGroup(group, sessionId);
        return true;
    }

    public boolean updateGroup(HspGroup group, boolean updateGroupBindings) 
            throws Exception  
    {
        hspSecDB.updateGroup(group, sessionId, updateGroupBindings);
        return true;
    }        

    public boolean updateGroup(HspGroup group) throws Exception  
    {
        return updateGroup(group, true);
    }        
    
    /**
     * groupIds must hold Integer elements; groups are deleted one at a time, so a failure part way
     * leaves the earlier ones deleted. True is returned whenever no exception is thrown.
     */
    public boolean deleteGroup(Vector groupIds) throws Exception  
    {                                              
        int groupId = 0;
        HspGroup group = null;

        for (int u=0; u<groupIds.size(); u++) 
        {
            groupId = ((Integer) groupIds.elementAt(u)).intValue();
            group   = getGroup(groupId);
            hspSecDB.deleteGroup(group, sessionId );
        }

        return true;
    }        

    public void synchronizeWithUserProvisioning() throws Exception
    {
        hspJS.synchronizeWithUserProvisioning(sessionId, true);
    }

    public void synchronizeWithUserProvisioning(boolean bulkSync) throws Exception
    {
        hspJS.synchronizeWithUserProvisioning(sessionId, bulkSync);
    }

    public void migrateIdentity() throws Exception
    {
        hspSecDB.migrateIdentities(sessionId);
        
        // Data-side identities are migrated only when isClassicApp() holds and
        // isCalcEngineCalcManager() does not.
        if (isClassicApp() && !isCalcEngineCalcManager())
        {
            hspFMDB.migrateIdentities(sessionId);
        }
        
    }
    
    public void syncEssbaseWithHSS(Vector vUsers)
    	   throws Exception
    {
    	  hspJS.syncEssbaseWithHSS(vUsers);
    }
    
    public int getHubRolesFromHub(HspUser user)
           throws Exception
    {
          return hspJS.getHubRoleFromHub(user);
    }
    
    public void setHubRoleForUser(HspUser user)
            throws Exception
    {
          hspJS.setHubRoleForUser(user, sessionId); 
    }
    
    public Vector evaluateMembersFromExpression(int dimId, int planType, String memberString) throws Exception {
    	
    	return HspRTPUtils.getEvaluatedMembersVectorFromExpression(dimId, planType, memberString, hspJS, sessionId, getUserID());
    	
    }
    
	public Vector<HspFormCell> evaluateFunction(HspFormCell cell, int functionType, int planType) {
		return evaluateFunction(cell, functionType, planType, true);
	}

    /**
     * Evaluates a member function for a single member and returns the
     * resulting members.
     *
     * @param  cell, the member to evaluate
     * @param  functionType, function identifier
     * @param  planType, the relevant planType.
     * @param  filterBySecurity, whether to filter the result by security
     * @return Vector of HspFormCell objects
     */  

    public Vector<HspFormCell> evaluateFunction(HspFormCell cell, int functionType, 
        int planType, boolean filterBySecurity) 
    {            
      Vector<HspFormCell> retMemberStr =
	       hspFMDB.evaluateFunction(cell, functionType, planType, 
	                                filterBySecurity ,sessionId);

      return retMemberStr;
    }

    public Vector<HspFormCell> evaluateFunction(List parameters, int functionType, int planType, boolean filterBySecurity) 
    {            
        return hspFMDB.evaluateFunction(parameters, functionType,
                planType, filterBySecurity, sessionId);
    }	    
    
    public HspMRUMembers getWorkingMRUMembers()
    {
        return MRUMembers;		
    }
    
    /**
     * Returns null when MRU is disabled in the preferences.
     */
    public HspMRUMembers getMRUMembers()
    {
        HspPrefs prefs = getPreferencesOrDefault();
        HspMRUMembers MRU = null;
        
        if ( prefs.getEnableMRU() )
        {
            MRU =  hspPrefDB.getMRUMembers(sessionId);
        }
        
        return MRU;		
    }
    
    /**
     * Nothing is saved when MRU is disabled or newMRU is null.
     */
    private void saveMRUMembers(HspMRUMembers newMRU)
    {
        HspPrefs prefs = getPreferencesOrDefault();
        
        if ( prefs.getEnableMRU() )      
        {			

            if ( newMRU != null )
            {
                hspPrefDB.saveMRUMembers(newMRU, sessionId);
            }
        }    
    }
    
    private String updatePageFromMRUMembers(String originalPage, HspFormGrid fGrid)
    {
       return updatePageFromMRUMembers(originalPage, fGrid, false);    
    }
    
    /**
     * Only when MRU is enabled and MRU members are loaded: each member named in the page is
     * recorded, then the page string is rebuilt from the MRU member of every page dimension.
     * Otherwise the original page is returned.
     */
    private String updatePageFromMRUMembers(String originalPage, HspFormGrid fGrid,
                                            boolean expandUserVars)
    {
        String returnPage = originalPage;
        HspPrefs prefs    = getPreferencesOrDefault();
        StringBuffer sb   = new StringBuffer();

        if ( prefs.getEnableMRU() && MRUMembers != null )
        { 
            if (originalPage != null && originalPage.length() > 0) 
            {
                // Update the MRU members from the page; a name that is not a
                // regular member is looked up as a DTS member, and its DTS
                // name is used instead of the regular member name
                Vector pageList = HspCSM.parseNamesFromString(originalPage, true);
	            boolean isDTSMember;

                for ( int p=0; p<pageList.size(); p++ ) 
                {
                    isDTSMember = false;
                    String pagePart = pageList.elementAt(p).toString();

                    HspMember mbr = getMemberByName(pagePart);
                    if ( mbr == null ) 
                    {
                      // A name that is not a regular member is tried as a DTS member; isDTSMember
                      // is set even if that lookup fails, but a null member is skipped below.
                      mbr = HspUtils.getDTSMemberByName(pagePart, hspDEDB);
                      isDTSMember = true;
                    }

                    if ( mbr != null ) 
                    {
                        HspFormCell cell = fGrid.getPageMember(mbr.getId(), isDTSMember ? pagePart 
                                          : mbr.getMemberName(), mbr.getDimId());
                        
                        if(cell != null)
                            MRUMembers.update(cell.getDimId(), cell.getMbrId());
                        
                        if ( expandUserVars ) 
                        {
                            int access = getAccess(mbr);
                            int flags = 3;
                            HspDimension dim = hspDEDB.getDimRoot(mbr.getDimId());
                            if ( dim.getEnforceSecurity() 
                              && ( !dim.getEnforceSecurity() || (flags & access) <= 0) ) 
                            {
                              throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM");
                            }
                            // When a user variable stands in for this member, the member itself is
                            // also recorded as most recently used.
                            if ( fGrid.isUserVarReplaced(mbr, dim, access, 
                                                         getUserVariables(mbr.getDimId())) )
                              MRUMembers.update(mbr.getDimId(), mbr.getId());
                        }
                    }
                    
                }
            }

            if ( fGrid.getNumPageDims()>0)
            {
                int[] pageDimIds = fGrid.getPageDimIds();

                if ( pageDimIds != null ) 
                {
                    int memberId = -1;
      	            String pageName = null;

                    for ( int p=0; p<pageDimIds.length; p++ )  
                    {
                        int dimId = pageDimIds[p];
      
                        memberId = MRUMembers.get(dimId);
                        // Dimensions whose page name comes back null are left out, so with two
                        // page dimensions and a null first name the rebuilt page holds only the
                        // second name.
                        pageName = fGrid.getPageMemberForSharedMem(p, dimId, memberId, hspDEDB, getSessionId());
                        
                        if (pageName != null) {
                            if (sb.length() > 0) sb.append(",");
                            sb.append(HspUtils.addQoutesIfNeeded(pageName));
                        }    
                    }    
                }    
            }    
        }    

        // The original page is kept when the rebuild produced no names.
        if (sb != null && sb.length() > 0) returnPage = sb.toString();
        
        return returnPage;
    }    

    /**
     * Records the POV members first and then the current page members; null lists and null cells
     * are skipped.
     */
    private void updateMRUMembers(HspFormGrid fGrid)
                                  
    {
        HspPrefs prefs = getPreferencesOrDefault();
           
        if ( prefs.getEnableMRU() && MRUMembers != null )
        {			
            HspFormCell cell = null;
            Vector povs = fGrid.getPOVs();
		
            if ( povs != null )
            {
            	for ( int p=0; p<povs.size(); p++ )
		{
                    cell = (HspFormCell) povs.elementAt(p);
                    
                    if ( cell != null )
                      MRUMembers.update(cell.getDimId(), cell.getMbrId());
                }
            }

            HspFormCell[] page = fGrid.getCurrentPage();
            
            if ( page != null )
            {
                for ( int p=0; p<page.length; p++ )
                {
                    cell = page[p];            
                    if ( cell != null )
                        MRUMembers.update(cell.getDimId(), cell.getMbrId());
                }
            }
        }    
    }    

    public void updateMRUMembers(HspCompositeGrid cGrid) {
        if (cGrid != null) {
            // A wrapper composite delegates to the form grid of its first data grid. Nothing
            // happens if either of them is null.
            if (cGrid.isWrapper()) {
                HspWebGrid wg = cGrid.getDataGrid(0);
                if (wg != null) {
                    HspFormGrid fg = wg.formGrid;
                    if (fg != null) {
                        updateMRUMembers(fg);
                    }
                }
            } else {
                Vector vUpdate = new Vector();
                HspPrefs prefs = getPreferencesOrDefault();
                // Nothing is collected while MRU is disabled in the user's preferences. The Vector
                // overload checks the same preference again.
                if (prefs.getEnableMRU() == true) {
                    // aggregate POV and Page Dimension members together
                    // to update MRU
                    HspCompositeFormPane rootPane = cGrid.getPane(0);
                    // Shared POV members are added before the selected page members, so the MRU
                    // list is updated in that order.
                    Vector globalPOV = cGrid.getActualSharedPOVs(rootPane);
                    if (globalPOV != null) {
                        for (int g = 0; g < globalPOV.size(); g++) {
                            HspFormCell pov = (HspFormCell) globalPOV
                                    .elementAt(g);
                            int[] ids = { pov.getDimId(), pov.getMbrId() };
                            vUpdate.add(ids);
                        }
                    }
                    Vector globalPages = cGrid.getActualSelectedPages(rootPane);
                    if (globalPages != null) {
                        for (int g = 0; g < globalPages.size(); g++) {
                            HspFormCell pov = (HspFormCell) globalPages
                                    .elementAt(g);
                            int[] ids = { pov.getDimId(), pov.getMbrId() };
                            vUpdate.add(ids);
                        }
                    }
                    updateMRUMembers(vUpdate);
                }
            }
        }
    }

    /**
     * Update the MRUMembers list with the passed list of id,memberId records.
     * 
     * @param vUpdate
     *            Record set to be updated for MRU. Each element is an int[] of id, memberId.
     */
    public void updateMRUMembers(Vector vUpdate) {
        if (vUpdate != null) {
            HspPrefs prefs = getPreferencesOrDefault();
            if (prefs.getEnableMRU()) {
                // The list is created on first use for the current user. That includes after
                // updateMRUMembers(HspMRUMembers) has set it to null.
                if (MRUMembers == null) {
                    MRUMembers = new HspMRUMembers(getUserID());
                }

                for (int v = 0; v < vUpdate.size(); v++) {
                    // Every element must be an int[] of at least { dimId, memberId }. Null
                    // elements are skipped, but any other type fails the cast.
                    int[] pair = (int[]) vUpdate.elementAt(v);
                    if (pair != null) {
                        MRUMembers.update(pair[0], pair[1]);
                    }
                }
            }
        }
    }

    /**
     * updateMRUMembers() - replace the current MRUMembers with those passed.
     */
    public void updateMRUMembers(HspMRUMembers update) {
        // Replaces the whole list with no merge. Passing null is allowed; the next Vector update
        // then creates a new list.
        MRUMembers = update;
    }

    /**
     * updateContextMembers() - Updates the "context member" information for a given webGrid. Context members are used for
     * MRU presentation. The vector should contain int[] { id, memberId }. All prior context members are
     * removed from the grid's member history and replaced with members from this vector.
     * 
     * @param String
     *            webGridIdentity
     * @param Vector
     *            vUpdate
     * 
     * @return void
     */
    public void updateContextMembers(String webGridIdentity, Vector vUpdate) {
        HspWebGrid currentGrid = getDataGrid(webGridIdentity);
        if (currentGrid != null) {
            // When the grid already has a list, it is cleared in place, so its old entries are
            // gone even if vUpdate turns out to be null. A newly created list is only attached to
            // the grid when vUpdate is not null.
            HspMRUMembers currentContextMembers = currentGrid.ContextMembers;
            if (currentContextMembers == null) {
                currentContextMembers = new HspMRUMembers(getUserID());
            } else {
                // clear the MRU list for a new update
                currentContextMembers.clear();
            }

            if (vUpdate != null) {
                for (int v = 0; v < vUpdate.size(); v++) {
                    int[] pair = (int[]) vUpdate.elementAt(v);
                    if (pair != null) {
                        currentContextMembers.update(pair[0], pair[1]);
                    }
                }

                currentGrid.ContextMembers = currentContextMembers;
            }
        }
    }

    /**
     * updateContextUserVars() - Updates any user variables associated with this dimension and sensitive to the passed
     * dimension and member - which is valid in the current context of this user.
     * 
     * @param dimId
     *            int
     * @param mbrId
     *            int
     * 
     * @return void
     */
    public void updateContextUserVars(int dimId, int mbrId) {
        Vector userVariables = getUserVariables(dimId);
        if (userVariables != null) {
            // A mbrId of -1 means clear: every context-sensitive variable of the dimension is set
            // to no member.
            if (mbrId != -1) {
                // user variable setting
                HspMember newMember = getDimMember(dimId, mbrId);
                // If the member cannot be found in the dimension, no variable is changed,
                // including ones that already hold a value.
                if (newMember != null) {
                    for (int n = 0; n < userVariables.size(); n++) {
                        HspUserVariable userVariable = (HspUserVariable) userVariables.elementAt(n);
                        if ((userVariable != null)
                            && (userVariable.isContextSensitive() == true)) {
                            // A failure on one variable is logged at finer level and the loop goes
                            // on, so the other variables are still updated.
                            try {
                                setUserVariableValue(
                                    userVariable.getVariableId(), newMember);
                            } catch (Exception e) {
                                logger.finer(e);
                            }
                        }
                    }
                }
            } else {
                // no member, so clear all associated context sensitive user variables
                for (int n = 0; n < userVariables.size(); n++) {
                    HspUserVariable userVariable = (HspUserVariable) userVariables.elementAt(n);
                    if ((userVariable != null)
                        && (userVariable.isContextSensitive() == true)) {
                        try {
                            setUserVariableValue(userVariable
                                    .getVariableId(), null);
                        } catch (Exception e) {
                            logger.finer(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * updateContextUserVars() - Updates any user variables associated with the dimensions passed and sensitive to the
     * corresponding member - which is valid in the current context of this user.
     * 
     * @param changes
     *            Vector of int[]{dimId,mbrId}
     * 
     * @return void
     */
    public void updateContextUserVars(Vector changes) {
        if (changes != null) {
            for (int c = 0; c < changes.size(); c++) {
                int[] change = (int[]) changes.elementAt(c);
                // Elements must be int[] { dimId, mbrId }. A null element throws, because nothing
                // here checks for it.
                updateContextUserVars(change[0], change[1]);
            }
        }
    }

    /**
     * clearContextUserVars() - Like updateContextUserVars but passes -1 as the memberId.
     * 
     * @param changes
     *            Vector of dimIds
     * 
     * @return void
     */
    public void clearContextUserVars(Vector changes) {
        if (changes != null) {
            for (int c = 0; c < changes.size(); c++) {
                // Elements must be Integer dimension ids. Each is cleared by passing -1 as the
                // member.
                int dimId = ((Integer) changes.elementAt(c)).intValue();
                updateContextUserVars(dimId, -1);
            }
        }
    }

    /**
     * getMemberFormula() - Gets the member formula cell from grid.
     * 
     * @param webGridIdentity
     *            web grid identity
     * @param selectFor
     *            member name
     * 
     * @return the member formula.
     */
    public String getMemberFormula(String webGridIdentity, String selectFor) {
        String memberFormula = null;
        HspWebGrid currentGrid = getDataGrid(webGridIdentity);
        if (currentGrid != null) {
            HspFormDef formDef = currentGrid.formDef;
            if (formDef != null) {
                HspMember member = getMemberByName(selectFor);
                if (member != null) {
                    int dimId = member.getDimId();
                    if (formDef.showMemberName(dimId)) {
                        memberFormula = member.getFormulaOrDefault(currentGrid.PlanType);
                    } else {
                        memberFormula = member.getFormulaOrDefault(currentGrid.PlanType);
                    }
                }
            }
        }

        return memberFormula;
    }

    /**
     * getFormula() - Gets the formula cell from grid.
     * 
     * @param webGridIdentity
     *            web grid identity
     * @param col
     *            column position
     * @param row
     *            row position
     * 
     * @return the formula.
     */
    public String getFormula(String webGridIdentity, int row, int col) {
        String formula = null;
        HspWebGrid currentGrid = getDataGrid(webGridIdentity);
        if (currentGrid != null) {
            HspWebCell cell = currentGrid.getCell(row, col);
            if (cell != null) {
                HspFormDef formDef = currentGrid.formDef;
                if (formDef != null) {
                    // Returns null when the grid, cell, form definition or member list is missing.
                    // When a member has no formula, it returns an empty string. The value kept is
                    // the one from the last member in the list.
                    Vector members = formDef.getMembers((int) cell.location,
                        cell.dimId);
                    for (int j = 0; ((members != null) && (j < members.size())); j++) {
                        HspFormMember member = (HspFormMember) members
                                .elementAt(j);
                        formula = (member.getFormula() != null) ? member
                                .getFormula() : "";
                    }
                }
            }
        }
        return formula;
    }
    
    /**
     * Retrieve a task list by name. 
     *
     * @param taskListName The name of the task list to retrieve.
     * @return a HspTaskList.
    */
    public HspTaskList getTaskList(String taskListName) {
        //Get task lists for current session
        Vector<HspTaskList> taskLists = hspTLDB.getAllTaskLists(sessionId);
        HspTaskList tl = null;
        if((taskLists != null) && (taskLists.size() > 0)) {
            // The list is scanned from the end, so when several task lists share a name, ignoring
            // case, the last one in the list is returned.
            for (int i = (taskLists.size()-1) ; i >= 0; i--) {
                tl = taskLists.get(i);
                if (tl.getObjectName().equalsIgnoreCase(taskListName))
                {
                     return tl;
                }
            }
        }
        
        // Null when no task list has the name, or when the session has none.
        return null;
        
    }

    /**
     * getContextMembers() - Returns the context members of the grid with the given identity.
     * 
     * @return HspMRUMembers
     */
    public HspMRUMembers getContextMembers(String gridIdentity) {
        // Composite identities read context members gathered from the composite grid. Plain
        // identities return the grid's own list, which can be null if it was never set.
        if (isCompositeIdentity(gridIdentity)) {
	       HspCompositeGrid compositeGrid = getCompositeGrid(gridIdentity);
           if (compositeGrid != null) {
               return compositeGrid.extractContextMembers();
           }
        } else {
           HspWebGrid currentGrid = getDataGrid(gridIdentity);
           if (currentGrid != null) {
               return currentGrid.ContextMembers;
           }
        }
        return null;
    }

    /**
     * getContextMembers() - Returns the context members of the given form within a composite grid.
     * 
     * @return HspMRUMembers
     */
    public HspMRUMembers getContextMembers(int formId, String compositeGridIdentity) {
        HspMRUMembers MRUMembers = null;
	    HspCompositeGrid compositeGrid = getCompositeGrid(compositeGridIdentity);
        if (compositeGrid != null) {
            // Null when no composite grid has this identity.
            MRUMembers = compositeGrid.extractContextMembers(formId);
        }
        return MRUMembers;
    }    

    /**
     * Returns the MemberSelect dimension.
     * 
     * @return dimension MemberSelect dimension
     */
    public HspDimension getMemberSelectDimension() {
        // Reads the dimension set by initializeMemberSelection. Before that, the field still holds
        // the int default of 0.
        return getDimension(MS_dimensionID);
    }

    /**
     * Returns the MemberSelect target.
     * 
     * @return MS_target MemberSelect target
     */
    public String getMemberSelectDestination() {
        return MS_target;
    }

    /**
     * Returns the MemberSelect flag indicating whether or not this member select is for a POV.
     * 
     * @return MS_isPOV MemberSelect POV flag
     */
    public boolean isMemberSelectForPOV() {
        return MS_isPOV;
    }

    /**
     * Returns the MemberSelect flag indicating whether or not attributes should be shown.
     * 
     * @return MS_showAttributes MemberSelect show attributes flag
     */
    public boolean showMemberSelectAttributes() {
        return MS_showAttributes;
    }

    /**
     * Returns the MemberSelect flag indicating whether or not substitution variables should be shown.
     * 
     * @return MS_showSubstitutionVariables MemberSelect show substitution variables flag
     */
    public boolean showSubstitutionVariables() {
        return MS_showSubstitutionVariables;
    }

    /**
     * Returns the MemberSelect plan type.
     * 
     * @return MS_planType plan type
     */
    public int getMemberSelectPlanType() {
        return MS_planType;
    }

    /**
     * Returns the MemberSelect members that are already selected.
     * 
     * @return MS_selectedMembers Selected members
     */
    public Vector getMemberSelectMembers() {
        return MS_selectedMembers;
    }

    /**
     * Return the MemberSelect checked members.
     * 
     * @return MS_checkedMembers checked members
     */
    public Vector getMemberSelectChecked() {
        return MS_checkedMembers;
    }

    /**
     * Return the member tree for the MemberSelect.
     * 
     * @return MS_memberSelectTree member select tree
     */
    public HspMemberSelectTree getMemberSelectMemberTree() {
        return MS_memberSelectTree;
    }

    /**
     * Return the MemberSelect attribute trees for the member select.
     * 
     * @return Attribute trees
     */
    public HspAttributeMemberTree[] getMemberSelectAttributeTrees() {
        return MS_attributeTrees;
    }

    /**
     * Initialize the member select.
     */
    public void initializeMemberSelection(int dimensionID, int locationID,
        String target, boolean isPOV, boolean showAttributes,
        boolean showSubstitutionVariables, int planType,
        Vector selectedMembers, HspMemberSelectTree memberSelectTree,
        HspAttributeMemberTree[] attributeTrees) {
        MS_dimensionID = dimensionID;
        MS_target = target;
        MS_isPOV = isPOV;
        MS_showAttributes = showAttributes;
        MS_showSubstitutionVariables = showSubstitutionVariables;
        MS_selectedMembers = selectedMembers;
        // A new selection always starts with no checked members. Only updateMemberSelection sets
        // them.
        MS_checkedMembers = null;
        MS_memberSelectTree = memberSelectTree;
        MS_attributeTrees = attributeTrees;
        MS_planType = planType;
    }

    /**
     * Initialize the member select.
     */
    public void initializeMemberSelection(int dimensionID, int locationID,
        String target, boolean isPOV, int planType, Vector selectedMembers,
        HspMemberSelectTree memberSelectTree,
        HspAttributeMemberTree[] attributeTrees) {
        MS_dimensionID = dimensionID;
        MS_target = target;
        MS_isPOV = isPOV;
        // This shorter form always shows attributes and substitution variables.
        MS_showAttributes = true;
        MS_showSubstitutionVariables = true;
        MS_selectedMembers = selectedMembers;
        MS_checkedMembers = null;
        MS_memberSelectTree = memberSelectTree;
        MS_attributeTrees = attributeTrees;
        MS_planType = planType;
    }

    /**
     * Update the member selection.
     */
    public void updateMemberSelection(boolean showAttributes,
        boolean showSubstitutionVariables, Vector selectedMembers,
        Vector checkedMembers, HspMemberSelectTree memberSelectTree,
        HspAttributeMemberTree[] attributeTrees) {
        // Dimension, target, POV flag and plan type keep the values from
        // initializeMemberSelection.
        MS_showAttributes = showAttributes;
        MS_showSubstitutionVariables = showSubstitutionVariables;
        MS_selectedMembers = selectedMembers;
        MS_checkedMembers = checkedMembers;
        MS_memberSelectTree = memberSelectTree;
        MS_attributeTrees = attributeTrees;
    }
	
	
	/**
     * Get cubes for user's application.
     */
    public Vector<HspCube> getCubes() {
        // All calls on the database objects pass sessionId, which stays -1 until it is assigned.
        return hspDEDB.getCubes(sessionId);
    }
    
    /**
     * Get member associated with a substition variable in a base dimension.
     * 
     * param baseDimId id of base dimension
     * param planType id of the plan type
     * param memberName name of member associated with substitution variable
     */
    public HspMember getSubstitutionVariableMember(int baseDimId, int planType, String memberName) {
        HspMember newMember = null;
        // A null name skips the database lookup and returns null.
        if (memberName != null) {
            newMember = hspDEDB.getSubstitutionVariableMember(memberName, baseDimId, planType, sessionId);
        }
        
        return newMember;
    }
	
	 /**
     * Get substitution variable value from ESS.
     * 
     * param varName name of substition variable
     */
    public String getSubstitutionVariableValue(String appName, int planType, String varName) {
        return essGetVariable(appName, planType, varName);
    }   
    
    /**
     * Get substitution variable value from ESS.
     * 
     * param varName name of substition variable
     */
    public String getSubstitutionVariableValue(int planType, String varName) {
        // Uses the current application. The overload with appName is for any other application.
        return essGetVariable(getCurrentApplication(), planType, varName);
    }   
    
    /**
     * Set substitution variable value in ESS.
     * 
     * param varName name of substition variable
     * param varValue value of substition variable
     */
    public void setSubstitutionVariableValue(String appName, int planType, String varName, String varValue) {
        essSetVariable(appName, planType, varName, varValue);
    }
    
    /**
     * Set substitution variable value in ESS.
     * 
     * param varName name of substition variable
     * param varValue value of substition variable
     */
    public void setSubstitutionVariableValue(int planType, String varName, String varValue) {
        // Delegates with the current application so both overloads end in the same Essbase call.
        setSubstitutionVariableValue(getCurrentApplication(), planType, varName, varValue);
    }
    
    /**
     * Get all defined substitution variables.
     * 
     * @return [][] - Array of substitution variable names and values.
     */
    public String[][] getSubstitutionVariables(String appName, int planType, boolean filterDuplicates) {
        String[][] subVars = essListVariables(appName, planType, filterDuplicates);
        if (filterDuplicates && (subVars != null)) {
            // With filterDuplicates, each value is fetched again from Essbase one name at a time,
            // which costs one call per variable.
            for (int s = 0; s < subVars.length; s++) {
                String varName = subVars[s][0];
                subVars[s][1] = getSubstitutionVariableValue(appName, planType, varName);
            }
        }
		// The removal step only runs on non-empty lists, so null and empty results pass through
		// unchanged.
		if (subVars != null && subVars.length > 0) {
            subVars = removeHBRSubstitutionVariables(subVars);
        }
        
        return subVars;
    }
	
	
	/*
	remove HAllocRepos, HAllocLog and WF_* substitution variables based on comparing names and return rest of array    
	 */
	private String[][] removeHBRSubstitutionVariables(String[][] subVars) {
		String[][] newSubvars = null;
		int count = 0;
		//get count of substitution variables to remove
		for (int s = 0; s < subVars.length; s++) {
			// Names are matched exactly and case-sensitively, except for the WF_ prefix. For
			// example, 5 entries that include HAllocLog and WF_X leave a 3-row array.
			if (subVars[s][0] != null && (subVars[s][0].equals("HAllocRepos") || subVars[s][0].equals("HAllocLog") || subVars[s][0].startsWith("WF_"))) {
				count++;
			}
		}
		
		if (count > 0) {
			
			newSubvars = new String[subVars.length-count][2];
			
			count = 0; 
			//copy array without the removed substitution variables
			for (int s = 0; s < subVars.length; s++) {
				if (subVars[s][0] != null && !subVars[s][0].equals("HAllocRepos") && !subVars[s][0].equals("HAllocLog") && !subVars[s][0].startsWith("WF_")) {
					newSubvars[count][0] = subVars[s][0];
					newSubvars[count][1] = subVars[s][1];
					count++;
				}
			}
		} else {
				// When nothing matches, the caller gets back the same array it passed in, not a
				// copy.
				newSubvars = subVars;
		}
		
		return newSubvars;
	}
	
	/**
   * Get all defined substitution variables.
   *
   * @param baseDimId Base Dimension Id for which substitution variables will be fetched.
   * @param filterDuplicates If true, only unique substitution variables will be returned.
   * @param planType Plan Type
   * @return [][] - Array of substitution variable names and values.
  */
  private String[][] getSubstitutionVariables(int baseDimId, int planType,
      boolean filterDuplicates) throws Exception {

    // Dimensions of a reporting cube take their substitution variables from the database layer.
    // All others use Essbase for the current application.
    if (hspDEDB.isReportingCubeDimension(baseDimId, sessionId)) {
      return hspDEDB.getReportingSubstitutionVariables(baseDimId, filterDuplicates, sessionId);
    } else {
      return getSubstitutionVariables(planType, filterDuplicates);
    }
  }


    /**
     * Get all defined substitution variables.
     * 
     * @param filterDuplicates
     *            If true, only unique substitution variables will be returned.
     * @param planType
     *            Plan Type
     * @return [][] - Array of substitution variable names and values.
     */
    public String[][] getSubstitutionVariables(int planType,
        boolean filterDuplicates) {
        // Filters out the same reserved names as the appName overload, because it delegates to it.
        return getSubstitutionVariables(getCurrentApplication(), planType,
            filterDuplicates);
    }

    public List<HspEssVariable> getSubstitutionVariables(int planType) {
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to it
        // or remove from it.
        List variables = Arrays.asList(hspFMDB.essListVariables2(getCurrentApplication(), planType, sessionId));
        return variables;
    }

    /**
     * Set substitution variable display option.
     * 
     * @param subVarOption Substitution variable display option
     */
    public void setSubsVarDisplSetting(int subVarOption) throws Exception {
        // Stored as a string application property; getSubsVarDisplSetting parses it back into an
        // int.
        hspJSHome.setAppProperty(getCurrentApplication(), "SUBS_VAR_DISPLAY_OPT", subVarOption + "");
    }    
    
    /**
     * Return substitution variable display option.
     * 
     * @return int - The substitution variable display option
     */
    public int getSubsVarDisplSetting() {
   
        try {
            // A display option that is null, non-numeric or fails to load is reported as
            // IllegalArgumentException. Callers such as getSubstitutionVariableForRTP get that
            // exception and not a default value.
            int displayOpt = Integer.parseInt(hspJS.getSubsVarDisplSetting());
            return displayOpt;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid option for substitution variable display selected");
        }
    }

    /**
     * Checks if substitution variable display option is enabled.
     * 
     * @return boolean
     */
    public boolean showSubstitutionVariablesForRTP() {
        // Any non-zero display option counts as enabled, including 2, which filters by RTP in
        // getSubstitutionVariableForRTP.
        if(getSubsVarDisplSetting() != 0) {
        	 return true;
        }
        return false;
    }

    /**
     * Get list of substitution variables and their values for the RTP, depending on the substitution variable display setting.
     * 
     * @param baseDimId - The base dimension id.
     * @param planType - The plan type.
     * @param rtpIndex - The index of the RTP.
     * @param calcName - The name of the calculation.
     * @param filterDuplicates - Whether duplicate substitution variables are filtered.
     * @return string array - an array of substitution variables 
     */
    public String[][] getSubstitutionVariableForRTP(int baseDimId, int planType, int rtpIndex, String calcName, boolean filterDuplicates) throws Exception {
        return getSubstitutionVariableForRTP(baseDimId, planType, rtpIndex, calcName, filterDuplicates, null);
    }
    
    /**
     * Get list of substitution variables and their values for the RTP, depending on the substitution variable display setting.
     * Same as the above function, but takes the RTP to use when it is already selected.
     * 
     * @param baseDimId - The base dimension id.
     * @param planType - The plan type.
     * @param rtpIndex - The index of the RTP, used when no RTP is passed.
     * @param calcName - The name of the calculation.
     * @param filterDuplicates - Whether duplicate substitution variables are filtered.
     * @param selectedRTP - The selected RTP, or null. 
     * @return string array - an array of substitution variables 
     */
    public String[][] getSubstitutionVariableForRTP(int baseDimId, int planType, int rtpIndex, String calcName, boolean filterDuplicates, HBRParam selectedRTP) throws Exception {
        HBRParam rtp = selectedRTP;
        HspFormMember[] rtpMemberList = null;
        // An RTP passed by the caller takes precedence. rtpIndex is only used to look one up when
        // none was passed and the index is not -1.
        if (rtpIndex != -1 && rtp == null)
            rtp = getRTP(calcName, planType, rtpIndex);
        if (rtp != null) {
            try {
            // A failed member selection is ignored and rtpMemberList stays null, so the filtering
            // below runs without an RTP member list.
            rtpMemberList = memberSelectionA(rtp.dimension, planType, rtp.selected, rtp.excluded);
            }
            catch(Exception e) {
            
            }
        }
        
        String[][] subsVarNameValue = null;
        // A display setting of 0 means no substitution variables are offered at all. Any other
        // value fetches the de-duplicated list for the base dimension, whatever filterDuplicates
        // was passed as.
        if(0 != getSubsVarDisplSetting()) {            
            subsVarNameValue = getSubstitutionVariables(baseDimId, planType, true);            
        } else {
            subsVarNameValue = null;
        }
        
        String[][] validSubVarNameValues = null;
        // Only setting 2 narrows the list. It keeps variables whose values fit the RTP's member
        // selection, then drops those whose member the user cannot access. Other non-zero settings
        // return the full list. The setting is read again here, so each check is a separate
        // lookup.
        if(2 == getSubsVarDisplSetting()) {
            validSubVarNameValues = hspDEDB.filterSubstVarFromHspFrmMemListAndDimId(rtpMemberList, subsVarNameValue, baseDimId, planType, sessionId);
            //filter substitution variable values depending on the user's access to the member.
            if(validSubVarNameValues != null)
            {
              ArrayList<String[]> secFilterList = new ArrayList<String[]>();
              for (int i = 0; validSubVarNameValues.length > i ; i++)
              {
                // Values are trimmed before the access check. Kept rows are added to secFilterList
                // in their original order, so ordering survives the filter.
                String memberName = validSubVarNameValues[i][1] != null ? validSubVarNameValues[i][1].trim() : null;
                //Security Check
                if((hspSecDB.hasAccess(memberName, getUserID(), 1)))
                {
                  secFilterList.add(validSubVarNameValues[i]);
                }
              }
              // Rebuilt from the list because the number of rows the user can access is only known
              // after the loop.
              validSubVarNameValues = new String[secFilterList.size()][]; 
              for (int i = 0 ; i < secFilterList.size(); i++)
              {
                validSubVarNameValues[i] = secFilterList.get(i);
              }
            }
        }
        else
        {
            validSubVarNameValues = subsVarNameValue; 
        }
        
        return validSubVarNameValues;
    }
    
    /**
     * Get the substitution variables for the RTP and append the user variables of the base dimension to the list. 
     * 
     * @param baseDimId base dimension id
     * @param planType plan type
     * @param rtpIndex index of the RTP
     * @param calcName name of the calculation
     * @param filterDuplicates Boolean duplicate
     * @return [][] - Array of name/value pairs.
     */
    public String[][] getSubstitutionVariableWithUserVarForRTP(int baseDimId, int planType, int rtpIndex, String calcName, boolean filterDuplicates) throws Exception {
        String[][] varNameValues = null;
        varNameValues = getSubstitutionVariableForRTP(baseDimId, planType, rtpIndex, calcName, filterDuplicates);
        Vector<HspUserVariable> userVariables = getUserVariables(baseDimId);
        if (userVariables != null) {
            if (userVariables.size() > 0) {
                String[][] merge = null;
                int i = 0;
                if (varNameValues == null) {
                    // Rows made here are all replaced by the loop below, so their width of 1 is
                    // never read.
                    merge = new String[userVariables.size()][1];
                } else {
                    merge = new String[userVariables.size() + varNameValues.length][];
                    // User variables are appended after the substitution variables, so with 3
                    // substitution variables and 2 user variables the result has 5 rows and the
                    // user variables sit at indexes 3 and 4. The counter i carries on from the
                    // copy loop, which is why it is declared outside it.
                    for (i = 0; i < varNameValues.length; i++) {
                        merge[i] = varNameValues[i];
                    }                 
                }
                for (int j = 0; j < userVariables.size(); j++) {
                    HspUserVariable userVar = userVariables.get(j);
                    // Each user variable row gets the user variable label as its value instead of
                    // a member name. This is how callers tell it apart from a real substitution
                    // variable. A null entry gives a null name but still takes a row.
                    merge[i] = new String[] { 
                        (userVar == null) ? null : userVar.getVariableName(), 
                            HspMsgs.LABEL_SUBST_VAL_IS_USER_VARIABLE
                    };
                    i++;
                }
                varNameValues = merge;
            }
        }      
        return varNameValues;
    }
    
    /**
     * Get all defined substitution variables for the dimension specified and append the user variables of the dimension to the list. 
     * 
     * @param dimId Base Dimension Id
     * @param planType plan type
     * @param filterDuplicates Boolean duplicate
     * @return [][] - Array of name/value pairs.
     */
    public String[][] getSubstitutionVariablesWithUserVariables(int dimId, int planType, boolean filterDuplicates) throws Exception {
        String[][] substVars = getSubstitutionVariables(dimId, planType, filterDuplicates);
        Vector<HspUserVariable> userVariables = getUserVariables(dimId);
        if (userVariables != null) {
            if (userVariables.size() > 0) {
                String[][] merge = null;
                int i = 0;
                if (substVars == null) {
                    merge = new String[userVariables.size()][1];                                   
                } else {
                    merge = new String[userVariables.size() + substVars.length][1];
                    // Same merge as getSubstitutionVariableWithUserVarForRTP: substitution
                    // variables first, then one labelled row per user variable, with i continuing
                    // past the copied rows.
                    for (i = 0; i < substVars.length; i++) {
                        merge[i] = substVars[i];
                    }
                }
                for (int j = 0; j < userVariables.size(); j++) {
                    HspUserVariable userVar = userVariables.get(j);
                    merge[i] = new String[] { 
                        ((userVar == null) ? null : userVar.getVariableName()), 
                        HspMsgs.LABEL_SUBST_VAL_IS_USER_VARIABLE 
                    };
                    i++;
                }
                substVars = merge;
            }
        }
        return substVars;
    }
    
    /**
     * Get all user variables.
     * 
     * @return  Vector<HspUserVariable> Array of user variables.
     */
    public Vector<HspUserVariable> getUserVariables() {
        return hspDEDB.getUserVariables(sessionId);
    }

    /**
     * Get all user variables.
     * 
     * @param filterOutContextSensitive If true, context sensitive user variables are left out.
     * @return  Vector<HspUserVariable> Array of user variables.
     */
    public Vector<HspUserVariable> getUserVariables(boolean filterOutContextSensitive) {
        return hspDEDB.getUserVariables(sessionId, filterOutContextSensitive);
    }
    
    /**
     * Get all user variables for a dimension.
     * 
     * @param dimId Base Dimension Id for which user variables will be fetched.
     * @return Vector<HspUserVariable> Array of user variables.
     */
    public Vector<HspUserVariable> getUserVariables(int dimId) {
        return hspDEDB.getUserVariables(dimId, sessionId);
    }
    
    /**
     * Get user variable with the identifier specified.
     * 
     * @param variableId Identifier for the user variable.
     * @return User variable.
     */
    public HspUserVariable getUserVariable(int variableId) {
        return hspDEDB.getUserVariable(variableId);
    }
    
    /**
     * Get user variable with the name specified.
     * 
     * @param name User variable name
     * @return User variable.
     */
    public HspUserVariable getUserVariable(String name) {
        return hspDEDB.getUserVariable(name, sessionId);
    }
    
    /**
     * Add new user variable.
     * 
     * @param userVariable User variable object.
     * @exception Exception
     */
    public void addUserVariable(HspUserVariable userVariable) throws Exception {
        hspDEDB.addUserVariable(userVariable, sessionId);
    }
    
    /**
     * Update existing user variable.
     * 
     * @param userVariable User variable object.
     * @exception Exception
     */
    public void updateUserVariable(HspUserVariable userVariable) throws Exception {
        hspDEDB.updateUserVariable(userVariable, sessionId);
    }

    /**
     * Delete existing user variable.
     * 
     * @param userVariable User variable object.
     * @exception Exception
     */
    public void deleteUserVariable(HspUserVariable userVariable) throws Exception {
        hspDEDB.deleteUserVariable(userVariable, sessionId);
    }
    
    /**
     * Get current user's value for user variable specified.
     * 
     * @param variableId Identifier of user variable.
     * @return User variable value.
     */
    public HspMember getUserVariableValue(int variableId) {
        HspMember member = null;
        HspUserVariable userVariable = getUserVariable(variableId);
        HspUserVariableValue value = hspDEDB.getUserVariableValue(getUserID(), variableId);
        // Null unless both the variable and the stored value exist. The member is looked up in the
        // variable's own dimension.
        if ((userVariable != null) && (value != null)) {
            member = getDimMember(userVariable.getDimId(), value.getMemberId());
        }
    
        return member;
    }

    /**
     * Get the given user's value for user variable specified.
     * 
     * @param userId user id
     * @param variableId Identifier of user variable.
     * @return User variable value.
     */
    public HspMember getUserVariableValue(int variableId, int userId) {
        HspMember member = null;
        HspUserVariable userVariable = getUserVariable(variableId);
        HspUserVariableValue value = hspDEDB.getUserVariableValue(userId, variableId);
        // Same lookup as getUserVariableValue(int) but for the given user, not the session's user.
        if ((userVariable != null) && (value != null)) {
            member = getDimMember(userVariable.getDimId(), value.getMemberId());
        }
    
        return member;
    }

    /**
     * Set value of the user variable for current user.
     * 
     * @param variableId Identifier of user variable.
     * @param member Member of the user variable.
     * @exception Exception
     */
    public void setUserVariableValue(int variableId, HspMember member) throws Exception {
        // The value is stored for the session's user. Passing null as member is how
        // updateContextUserVars clears it.
        hspDEDB.setUserVariableValue(getUserID(), variableId, member, sessionId);
    }

    /**
     * Set value of the user variable for the user.
     * 
     * @param userId user id
     * @param variableId Identifier of user variable.
     * @param member Member of the user variable.
     * @exception Exception
     */
    public void setUserVariableValue(int userId, int variableId, HspMember member) throws Exception {
        // Unlike the two-argument form, this writes for any given user id, still within this
        // session.
        hspDEDB.setUserVariableValue(userId, variableId, member, sessionId);
    }

    /**
     * Never returns null. An empty vector comes back when no attribute dimensions match or none
     * are found.
     */
    public Vector<HspAttributeDimension> getAttributeDimensionsByPlanType(int planType) {
        Vector<HspAttributeDimension> vDims = hspDEDB.getAttributeDimensions(sessionId);
        Vector<HspAttributeDimension> attrDims = new Vector<>();
        if (vDims != null) {
            for (int i = 0; i < vDims.size(); i++) {
                HspAttributeDimension aDim = vDims.elementAt(i);
                // Any shared bit is enough here. For example, usedIn 5 with planType 4 gives 5 & 4
                // = 4, so the dimension is kept. getAttributeDimensionsForPlanType instead needs
                // all bits.
                if ((aDim.getUsedIn() & planType) != 0) {
                    attrDims.addElement(aDim);
                }
            }
        }
        return attrDims;
    }

    public Vector<HspAttributeDimension> getAttributeDimensionsForPlanType(int dimId, int planType) {
        // Elements are removed from this vector in place and the same vector is returned. The
        // result is null when hspDEDB returns null.
        Vector<HspAttributeDimension> attDims = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        if (attDims != null) {
            for (int i = 0; i < attDims.size(); i++) {
                HspAttributeDimension attDim = attDims.elementAt(i);
                // Keeps an attribute dimension only when its usedIn has every bit of planType set.
                // For example, usedIn 5 with planType 6 gives 5 & 6 = 4, not 6, so it is removed.
                // Null entries are kept.
                if ((attDim != null) && ((attDim.getUsedIn() & planType) != planType)) {
                    attDims.removeElementAt(i);
                    // Steps back so the element shifted into slot i is checked on the next pass.
                    i--;
                }
            }
        }
        return attDims;
    }

    public Vector[] getAttributeMembersForPlanType(int dimId, int planType) {
        Vector<HspAttributeDimension> attributeDimensions = getAttributeDimensionsForPlanType(dimId, planType);
        Vector[] attribMembers = null;

        if (attributeDimensions != null) {
            // Slot d holds the members of the d-th dimension in the filtered list. The whole
            // result is null when that list is null.
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d = 0; d < attributeDimensions.size(); d++) {
                dim = attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }

    @Override
    public HspUser getUser(String userSid) {
        return hspSecDB.getUser(userSid);
    }

    @Override
    public HspGroup getGroup(String groupName) {
        return hspSecDB.getGroup(groupName);
    }

    public String getAlias(String alsTblName, HspMember member) {
        String alsName = null;
        HspAlias alias = hspAliasDB.getAlias(alsTblName, member);

        // Returns null when no alias is found for the member in that table.
        if (alias != null)
            alsName = alias.getName();

        return alsName;
    }

    public HspMember getDimMember(int dimId, int mbrId) {
        return hspDEDB.getDimMember(dimId, mbrId);
    }

    public String getConsolidationOperator(int planType, int dimId, int mbrId) {
        String consolOperator = "";

        HspMember mem = getDimMember(dimId, mbrId);

        if (mem != null) {
            int consolOp = mem.getConsolOp(planType);
            // The result starts with a space and wraps the label in parentheses, e.g. " (label)".
            // It stays "" when no member is found.
            consolOperator = " (" + HspMsgs.getLabelConsolOperator(consolOp) + ")";
        }

        return consolOperator;
    }

    public HspMember getDimMemberByPsId(int dimId, int psId) {
        return hspDEDB.getDimMemberByPsId(dimId, psId);
    }

    public Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType) {
        return hspDEDB.getAccountsWithSubAccountType(subAccountType, sessionId);
    }

    public Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType, int accessFlags) {
        return hspDEDB.getAccountsWithSubAccountType(subAccountType, accessFlags, sessionId);
    }

    public HspPDFPrintOptions getUserPDFPrintOptions() throws Exception {
        return hspFMDB.getUserPDFPrintOptions(getUserID(), sessionId);
    }

    public HspPDFPrintOptions getUserPDFPrintOptions(int userId) throws Exception {
        return hspFMDB.getUserPDFPrintOptions(userId, sessionId);
    }

    public HspPDFPrintOptions getFormPDFPrintOptions(HspForm form) throws Exception {
        return hspFMDB.getFormPDFPrintOptions(form, sessionId);
    }

    public void saveUserPDFPrintOptions(HspPDFPrintOptions saveOptions) throws Exception {
        saveUserPDFPrintOptions(getUserID(), saveOptions);
    }

    public void saveUserPDFPrintOptions(int userId, HspPDFPrintOptions saveOptions) throws Exception {
        // Changes the caller's options object: objectId is overwritten with userId before saving.
        saveOptions.objectId = userId;
        hspFMDB.saveUserPDFPrintOptions(saveOptions, sessionId);
    }

    public void deleteUserPDFPrintOptions() throws Exception {
        hspFMDB.deleteUserPDFPrintOptions(getUserID(), sessionId);
    }

    public HspFXTableInfo[] GetFXTables() {
        return (HspFXTableInfo[])HspUtils.vectorToArray(hspCurDB.GetHspFXTables(sessionId), HspFXTableInfo.class);
    }
    
    public HspFXTableInfo GetHspFXTableInfo(int fxTableId) {
    	return hspCurDB.GetHspFXTableInfo(getSessionId(), fxTableId);
    }

    public void DeleteFXTable(int fxTableId) {
    	// Every scenario whose FX table id equals fxTableId is passed along with the delete. The
    	// list is empty when no scenario uses the table or no scenarios come back.
    	Vector<HspScenario> sce = getAllScenarios();
    	Vector<HspScenario> sceList = new Vector<HspScenario>();
    	
    	// Collect the scenarios that use this FX table.
    	if (sce != null && sce.size() >= 1) {
	    	for(int i = 0; i < sce.size(); i++) {
	    		HspScenario hS = sce.elementAt(i);
	    		if (hS.getFxTbl() == fxTableId)
	    			sceList.addElement(hS);
	    	}
    	}
    	hspCurDB.DeleteHspFXTable(getSessionId(), fxTableId,sceList);
    }
    
    public HspFXTableInfo AddFXTable(String sTableName, String sTableDescription) throws Exception {
 	return hspCurDB.addFXTable(sTableName,sTableDescription, getSessionId());
    }

    public void GetFXTable(int nTableID) {
    }
    
    public void saveMember(HspMember member) throws Exception {
        hspDEDB.saveMember(member, sessionId);
    }

    public void saveMemberOnTheFly(HspMember member) throws Exception {
        hspDEDB.saveMemberOnTheFly(member, sessionId);
    }

    public void saveMembersOnTheFly(HspMember[] members) throws Exception {
        hspDEDB.saveMembersOnTheFly(members, sessionId);
    }

    public void deleteMembers(HspMember member) throws Exception {
        hspDEDB.deleteMembers(member, true /* shouldDeleteSubtreeRoot */, false /* shouldDeletePUs */, sessionId);
    }

    /**
     * Alias to restructurePMDimensions(pmDimIds, true).
     */
    public void restructurePMDimensions(List<Integer> pmDimIds) throws Exception {
        restructurePMDimensions(pmDimIds, true /* restructureDPPUHs */);
    }

    /**
     * Locks each of the given PUHs, failing if one of them does not exist.
     */
    private void lockPMDims(List<Integer> pmDimIds)
            throws Exception {
        // Locks in list order. The first id with no PUH throws InvalidDimensionException, and the
        // earlier ids in the list have already been locked by then.
        for (int pmDimId : pmDimIds) {
            HspPMDimension pmDim = getPMDimension(pmDimId);
            if (pmDim == null)
                throw new InvalidDimensionException(String.valueOf(pmDimId));
            hspDEDB.lockObject(pmDim, sessionId);
        }
    }

    public void restructurePMDimensions(List<Integer> pmDimIds, boolean restructureDPPUHs)
            throws Exception {
        HspUtils.verifyArgumentNotNull(pmDimIds, "pmDimIds");
        lockPMDims(pmDimIds);
        // With restructureDPPUHs, the dependent PUHs of every given PUH are locked as well, still
        // before any restructuring runs.
        if (restructureDPPUHs)
            for (int pmDimId : pmDimIds)
                lockPMDims(hspPMDB.getDependentDPPMDimIds(pmDimId));
        // Every lock above is taken before the restructure starts, so a missing PUH fails the call
        // before any def is saved. This thread then waits on the async work, passing 3000L to
        // waitOnFuture.
        HspUtils.waitOnFuture(restructurePMDimensionsAsync(pmDimIds, restructureDPPUHs), 3000L);
    }

    private Future<?> restructurePMDimensionsAsync(final List<Integer> pmDimIds, final boolean restructureDPPUHs)
            throws Exception {
        HspUtils.verifyArgumentNotNull(pmDimIds, "pmDimIds");
        // Runs the given PUHs one after another on a new single-thread executor. An exception from
        // one PUH leaves the loop, so later ids in the list are not restructured.
        return Executors.newSingleThreadExecutor().submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (int pmDimId : pmDimIds) {
                    HspPMDimDef dimDef = null;
                    try {
                        // Get the def & Synchronously restructures the PUH
                        dimDef = hspPMDB.getPMDimDefForEditing(pmDimId, sessionId);
                        long time1 = System.currentTimeMillis();
                        // Dependents are restructured only after this save returns, so a failed
                        // save skips them.
                        hspPMDB.savePMDimDef(dimDef, sessionId);
                        logger.finer("*****Time taken to synchronize PUH <" + dimDef.getPMDimension().getName() +
                                     "> is: " + (System.currentTimeMillis() - time1));

                        // Restructure the dependent PUHs one after another.
                        if (restructureDPPUHs) {
                            List<Integer> pmDPDimIds = hspPMDB.getDependentDPPMDimIds(pmDimId);
                            long time2 = System.currentTimeMillis();
                            for (int pmDPDimId : pmDPDimIds) {
                                hspPMDB.restructureDPPMDimension(pmDPDimId, sessionId);
                            }
                            logger.finer("*****Time taken to synchronize " + pmDPDimIds.size() + 
                                         " dependent PUHs for <" + dimDef.getPMDimension().getName() +
                                         "> is: " + (System.currentTimeMillis() - time2));
                        }
                    } finally {
                        // The unlock runs whether or not the save and dependent restructures
                        // succeeded, but only when a def was loaded and its dimension has a
                        // positive id.
                        if (dimDef != null && dimDef.getPMDimension() != null && dimDef.getPMDimension().getId() > 0)
                            try {
                                hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
                            } catch (Throwable t) {
                                logger.finer("Unlock PMDim {0} failed with error: ", t,
                                             new Object[]{dimDef.getPMDimension()});
                            }
                    }
                }
                return null;
            }
        });
    }
    
    public void deleteMembers(HspMember member,
                              boolean shouldDeleteSubtreeRoot,
                              boolean shouldDeletePUs) throws Exception {
        hspDEDB.deleteMembers(member, shouldDeleteSubtreeRoot, shouldDeletePUs, sessionId);
    }

    public void deleteMembersAndRemoveDependencies(HspMember member)
                                throws Exception {
    	hspDEDB.deleteMembersAndRemoveDependencies(member, sessionId);
    }
    
    public HspMember createMember(int dimId) {
        return hspDEDB.createMember(dimId);
    }

    public void swapMember(HspMember member, boolean moveQualifier) throws Exception {
        hspDEDB.swapMember(member, moveQualifier, sessionId);
    }

    /**
     * Ids 31 to 35 get their own model types. Any other id uses the base model for that dimId.
     */
    private HspMemberTreeModel getMemberTreeModel(int dimId) {
        HspMemberTreeModel model = null;
        if (dimId == HspConstants.kDimensionAccount) {
            model = new HspAccountMemberTreeModel(hspJS, this);
        } else if (dimId == HspConstants.kDimensionEntity) {
            model = new HspEntityMemberTreeModel(hspJS, this);
        } else if (dimId == HspConstants.kDimensionTimePeriod) {
            model = new HspTimePeriodTreeModel(hspJS, this);
            // Hide beginning balance in the member Tree Renderer.
            ((HspTimePeriodTreeModel)model).setHideBegBalance(true);
        } else if (dimId == HspConstants.kDimensionScenario) {
            model = new HspScenarioTreeModel(hspJS, this);
        } else if (dimId == HspConstants.kDimensionVersion) {
            model = new HspVersionTreeModel(hspJS, this);
        } else {
            model = new HspBaseMemberTreeModel(hspJS, dimId, this);
        }

        return model;
    }


    /**
     * Returns the first cached renderer whose dimId matches. On a miss it builds one, caches it
     * and returns it. Each cached renderer keeps the sessionId that was in force when it was
     * built.
     */
    public HspMemberTreeRenderer getMemberTreeRenderer(int dimId) {
        HspMemberTreeRenderer memberTreeRenderer = null;

        boolean isRendererPresent = false;

        // Get memberTreeRenderer from cache of MemberTreeRenderers
        if (memberTreeRenderers != null && memberTreeRenderers.size() > 0) {
            for (int i = 0; i < memberTreeRenderers.size(); i++) {
                memberTreeRenderer = memberTreeRenderers.elementAt(i);
                if (memberTreeRenderer != null) {
                    if (memberTreeRenderer.getDimId() == dimId) {
                        isRendererPresent = true;
                        break;
                    }
                }
            }
        }

        // If memberTreeRenderer is not cached, build one
        // and add it to the cache
        if (!isRendererPresent) {
                HspMemberTreeModel memberTreeModel = getMemberTreeModel(dimId);
                if (memberTreeModel == null) throw new RuntimeException("Member Tree Model cannot be null");
                memberTreeModel = new HspHTMLMemberTreeModel(memberTreeModel);
                memberTreeRenderer = new HspMemberTreeRenderer(memberTreeModel, sessionId);

            memberTreeRenderers.addElement(memberTreeRenderer);
        }

        return memberTreeRenderer;
    }

    /**
     * With getCachedTree false, a new renderer is built and is neither read from nor added to the
     * cache.
     */
    public HspMemberTreeRenderer getMemberTreeRenderer(int dimId, boolean getCachedTree) {
       if (getCachedTree)
           return getMemberTreeRenderer(dimId);
       else {
                HspMemberTreeModel memberTreeModel = getMemberTreeModel(dimId);
                if (memberTreeModel == null) throw new RuntimeException("Member Tree Model cannot be null");
                memberTreeModel = new HspHTMLMemberTreeModel(memberTreeModel);
                return new HspMemberTreeRenderer(memberTreeModel, sessionId);
       }
    }

    public Object[][] getAllAliasesForMember(HspMember member) {
        return hspAliasDB.getAllAliasesForMember(member, sessionId);
    }

    public Object[][] getBlankAliases() {
        return hspAliasDB.getBlankAliases();
    }

    public HspAlias getAlias(int aliasTblId, HspMember member) {
        return hspAliasDB.getAlias(aliasTblId, member);
    }

    public HspAlias getAlias(int aliasTblId, int memberId) {
        return hspAliasDB.getAlias(aliasTblId, memberId);
    }

    public HspAliasTable getAliasTable(int aliasTblId) {
        return hspAliasDB.getAliasTable(aliasTblId);
    }

    public HspAliasTable getAliasTable(String aliasTblName) {
        return hspAliasDB.getAliasTable(aliasTblName);
    }
    
    public void saveCalendar(HspCalendar calendar) throws Exception {
        hspCalDB.saveCalendar(calendar, sessionId);
    }

    public void saveAliasTable(HspAliasTable aliasTable) throws Exception {
        hspAliasDB.saveAliasTable(aliasTable, sessionId);
    }

    public void deleteAliasTable(HspAliasTable aliasTable) throws Exception {
        hspAliasDB.deleteAliasTable(aliasTable, sessionId);
    }

    public String[] listLevelNames(int nPlanType, String sDimName) throws Exception {
        return hspFMDB.listLevelNames(nPlanType, sDimName, sessionId);
    }

    public String[] listGenerNames(int nPlanType, String sDimName) throws Exception {
        return hspFMDB.listGenerNames(nPlanType, sDimName, sessionId);
    }

    public String[][] essListVariables(String sApplName, int nPlanType) {
        return essListVariables(sApplName, nPlanType, false /* filterDuplicates */);
    }

    public String[][] essListVariables(String sApplName, int nPlanType, boolean filterDuplicates) {
        return hspFMDB.essListVariables(sApplName, nPlanType, filterDuplicates, sessionId);
    }

    // Variables are deleted in the current application, or in the cube's own application for cube type 136
    public void essDeleteVariable(int planType, String varName) {
        String currentApp = getCurrentApplication();

        // planType 0 skips the cube lookup and keeps the current application.
        if (planType != 0) {
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            if (cube != null && cube.getType() == HspConstants.ASO_CUBE)
                currentApp = cube.getAppName();
        }

        hspFMDB.essDeleteVariable(currentApp, planType, varName, sessionId);
    }

    /**
     * Throws IllegalArgumentException for a null or empty appName before any lookup.
     */
    public String essGetVariable(String appName, int planType, String varName) {
        String varValue = null;
        if (appName == null || appName.length() == 0)
            throw new IllegalArgumentException("Invalid application name " + appName);
        varValue = hspFMDB.essGetVariable(appName, planType, varName, sessionId);
        // An empty value is returned as null, so callers only need a null check.
        if (varValue == null || varValue.length() < 1)
            varValue = null;
        return varValue;
    }

    // Allows setting a variable for a different application
    public void essSetVariable(String appName, int planType, String varName, String sValue) {
        if (appName == null || appName.length() == 0)
            throw new IllegalArgumentException("Invalid application name " + appName);
        String currentApp = appName;
        // Use the cube's own application for cube type 136
        if (planType != 0) {
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            if (cube != null && cube.getType() == HspConstants.ASO_CUBE)
                currentApp = cube.getAppName();
        }
        hspFMDB.essSetVariable(currentApp, planType, varName, sValue, sessionId);
    }

    public String essGetVariable(int planType, String varName) {
        String currentApp = getCurrentApplication();
        if (planType != 0) {
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            if (cube != null && cube.getType() == HspConstants.ASO_CUBE)
                currentApp = cube.getAppName();
        }
        // The resolved application goes through the overload above, so a null or empty current
        // application throws IllegalArgumentException.
        return essGetVariable(currentApp, planType, varName);
    }
    
    public String[] getDTSMembers(int planType) {
        return hspFMDB.getDTSMembers(planType, sessionId);
    }

    public String getDTSMemberAlias(int planType, String aliasTblName, String mbrName) {
        return hspFMDB.getDTSMemberAlias(planType, aliasTblName, mbrName, sessionId);
    }

    public boolean isDTSMemberEnabled(String dtsMbrName) {
        return hspDEDB.isDTSMemberEnabled(dtsMbrName);
    }
    
    public String[] getUserAttributes(int planType, String dimName) {
        return hspFMDB.getUserAttributes(planType, dimName, sessionId);
    }

    public String[] getMembersWithUserAttribute(int planType, String dimName, String UDA) {
        return hspFMDB.getMembersWithUserAttribute(planType, dimName, UDA, sessionId);
    }
    
    public String[] getMembersWithUserAttribute(String appName, int planType, String dimName, String UDA) {
        return hspFMDB.getMembersWithUserAttribute(appName, planType, dimName, UDA, sessionId);
    }

    public String[] getUDAsForMember(int planType, String mbrName) {
        return hspFMDB.getUDAsForMember(planType, mbrName, sessionId);
    }

    public Vector<HspCurrency> getPredefinedCurrencies() {
        return hspCurDB.getPredefinedCurrencies(sessionId);
    }
    
    public Vector<HspCurrency> getOverriddenCurrencies() {
        return hspCurDB.getOverriddenCurrencies(sessionId);
    }

    @Override
    public Vector<HspDimension> getDimensionsForAdministration() {
        Vector<HspDimension> dims = hspDEDB.getBaseDimensions(sessionId);
        // Stays null when hspDEDB returns no base dimensions.
        Vector<HspDimension> adminDims = null;

        if (dims != null) {
            adminDims = new Vector<>();
            for (int d = 0; d < dims.size(); d++) {
                HspDimension dim = dims.elementAt(d);
                // Only dimensions with a positive usedIn are listed.
                if (dim.getUsedIn() > 0)
                    adminDims.addElement(dim);
            }
            // sort them by name
            try {
                // A failed sort is ignored, so the list may come back in the order hspDEDB gave.
                HspCSM.sortVector(adminDims, new HspObjectNameComparator());
            } catch (Exception ex) {
            }
        }

        return adminDims;
    }

    public Vector<HspDimension> getBaseDimensions() {
        Vector<HspDimension> dims = hspDEDB.getBaseDimensions(sessionId);
        Vector<HspDimension> adminDims = null;

        if (dims != null) {
            // Sorting happens on this new vector, not on the one hspDEDB returned.
            adminDims = new Vector<>();
            for (int d = 0; d < dims.size(); d++) {
                HspDimension dim = dims.elementAt(d);
                adminDims.addElement(dim);
            }
            // sort them by name
            try {
                HspCSM.sortVector(adminDims, new HspObjectNameComparator());
            } catch (Exception ex) {
            }
        }

        return adminDims;
    }

    public boolean doesDimensionHaveProperties(int dimId) {
        // Returns false for dimension ids 31, 34, 35, 37 and 38, and true for every other id.
        if (dimId != HspConstants.kDimensionTimePeriod &&
            dimId != HspConstants.kDimensionYear &&
            dimId != HspConstants.kDimensionCurrency &&
            dimId != HspConstants.kDimensionScenario &&
            dimId != HspConstants.kDimensionVersion) {
            return true;
        } else {
            return false;
        }
    }

    public int[] getDimensionsWithEnumerationsEnabled(int planType) {
        return hspDEDB.getDimensionsWithEnumerationsEnabled(planType, sessionId);
    }

    public boolean canAddDimensions() {
        int currentNumDimensions = hspDEDB.getNumDimensions(sessionId);
        // True only while there are fewer than 20 dimensions. For example, 19 gives true and 20
        // gives false.
        return (currentNumDimensions < 20) ? true : false;
    }

    public void addDimension(HspDimension newDim) throws Exception {
        hspDEDB.saveDimension(newDim, sessionId);
    }

    public void updateDimension(HspDimension updateDim) throws Exception {
        hspDEDB.saveDimension(updateDim, sessionId);
    }

    public void saveDimensions(List dimensionsList) throws Exception {
        hspDEDB.saveDimensions(dimensionsList, sessionId);
    }

    public void associateBaseDimensions(int planType) throws Exception {
        hspDEDB.associateBaseDimensions(planType, sessionId);
    }

    public boolean isNonHeirarchicalDim(int dimId) {
        boolean isNonHeirarchicalDim = false;
        // Id 37 always counts as non-hierarchical. Id 38 counts only when the calendar has no
        // all-years parent.
        if ((dimId == HspConstants.kDimensionYear && !hspCalDB.hasAllYearsParent()) ||
            (dimId == HspConstants.kDimensionCurrency)) {
            isNonHeirarchicalDim = true;
        }

        return isNonHeirarchicalDim;
    }

    public boolean[] getSupportedSearchFields(int dimId) {
        // Six flags. Id 37 enables indexes 2, 4 and 5; every other id enables indexes 0, 1 and 2.
        boolean[] searchFields = new boolean[6];
        if (dimId == HspConstants.kDimensionCurrency) {
            searchFields[0] = false;
            searchFields[1] = false;
            searchFields[2] = true;
            searchFields[3] = false;
            searchFields[4] = true;
            searchFields[5] = true;
        } else {
            searchFields[0] = true;
            searchFields[1] = true;
            searchFields[2] = true;
            searchFields[3] = false;
            searchFields[4] = false;
            searchFields[5] = false;
        }

        return searchFields;
    }
  
  /**
   * Get the attribute value for the specified member in the specified attribute dimension.
   * 
   * @param attrDimId the attribute dimension id
   * @param refMbrId the base member id
   */
  public HspMember getAttributeValueForMember(int attrDimId, int refMbrId)
  {
    return hspFMDB.getAttributeMember(attrDimId, refMbrId);
  }
  
  /**
   * Get the attribute binding for the specified member in the specified attribute dimension.
   * 
   * @param attrDimId the attribute dimension id
   * @param refMbrId the base member id
   */
  public HspAttributeMemberBinding getAttributeBindingForMember(int attrDimId, int refMbrId)
  {
    return hspFMDB.getAttributeMemberBinding(attrDimId, refMbrId);
  }
  
  /**
   * adds a new attribute member
   * 
   * @param am
   *          -- the new attribute member to be added
   * @exception IllegalArgumentException
   *              will be thrown if the attribute member is null
   */
  public void addAttributeMember(HspAttributeMember am)
    throws Exception
  {
    if (am == null)
    {
      throw new IllegalArgumentException();
    }
    hspDEDB.addAttributeMember(am, this.sessionId);
  }
  
  /**
   * modifies an existing attribute member
   * 
   * @param am
   *          -- the attribute member to be modified
   */
  public void modifyAttributeMember(HspAttributeMember am)
    throws Exception
  {
    hspDEDB.modifyAttributeMember(am, this.sessionId);
  }
  
  public HspAttributeDimension getAttributeDimension(int id)
  {
    return hspDEDB.getAttributeDimension(id);
  }
  
  public HspAttributeDimension getAttributeDimension(String name)
  {
    return hspDEDB.getAttributeDimension(name);
  }
  
  public void saveDimension(HspDimension dim)
    throws Exception
  {
    hspDEDB.saveDimension(dim, this.sessionId);
  }
  
  @Override
  public void sortChildren(HspMember parent, boolean isDescending)
    throws Exception
  {
    // The third argument is true here and false in sortDescendants; it is the only difference
    // between the two methods.
    hspDEDB.sortChildren(parent, isDescending, true, this.sessionId);
  }
  
  @Override
  public void sortDescendants(HspMember parent, boolean isDescending)
    throws Exception
  {
    hspDEDB.sortChildren(parent, isDescending, false, this.sessionId);
  }
  
  public HspMember getCurrentEditedMember()
  {
    return this.currentEditedMember;
  }
  
  public void setCurrentEditedMember(HspMember member)
  {
    this.currentEditedMember = member;
  }
  
  public int getSupport445()
  {
    HspSystemCfg cfg = getSystemCfg();
    if (cfg != null)
    {
      return cfg.getSupport445();
    } else
    {
      // Without a system config, 0 is reported.
      return 0;
    }
  }
  
  /**
   * Resets the timestamps of the passed member to those of the stored member.
   * 
   * @param curMember
   */
  public void resetMemberTimestamp(HspMember curMember)
  {
    // Nothing changes when curMember is null or no stored member has its dimension and id. Only
    // the created, modified and moved timestamps are copied.
    if (curMember != null)
    {
      // update the timestamp
      HspMember originalMember = getDimMember(curMember.getDimId(), curMember.getId());
      if (originalMember != null)
      {
        curMember.setCreated(originalMember.getCreated());
        curMember.setModified(originalMember.getModified());
        curMember.setMoved(originalMember.getMoved());
      }
    }
  }
  
  public AuditManager getAuditManager()
  {
    return hspAuditDB.getAuditManager();
  }
  
  public Auditor getAuditor()
  {
    return hspAuditDB.getAuditor();
  }
  
  /**
   * Used to get the default HspAuditOptions.
   * 
   * @return The default HspAuditOptions.
   */
  public HspAuditOptions getDefaultAuditOptions()
  {
    return hspAuditDB.getDefaultAuditOptions();
  }
  
  /**
   * Updates a options object's data.
   * 
   * @param auditOptions
   *          The options object whose data we want to update.
   */
  public void updateAuditOptions(HspAuditOptions auditOptions)
    throws Exception
  {
    hspAuditDB.updateAuditOptions(auditOptions, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize started PUs that reference the member.
   * 
   * @param mbr
   *          The member to be checked for references in started PUs.
   * @param pusUsedIn
   *          The list to be filled with the referencing PUs.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing PUs.
   */
  public List<HspPlanningUnit> getReferencingStartedPUs(HspMember mbr, List<HspPlanningUnit> pusUsedIn, int maxListSize)
  {
    return hspDEDB.getReferencingStartedPUs(mbr, pusUsedIn, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize fxrates that reference the currency.
   * 
   * @param cur
   *          The currency which we want to check for references in fxrates.
   * @param referencingFXRates
   *          The list to be filled with the referencing fxrates.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing fxrates.
   */
  public List<HspFXData> getReferencingFXRates(HspCurrency cur, List<HspFXData> referencingFXRates, int maxListSize)
  {
    return hspDEDB.getReferencingFXRates(cur, referencingFXRates, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize members that use the currency.
   * 
   * @param cur
   *          The currency which we want to check for references in members.
   * @param membersReferencingCurrency
   *          The list to be filled with the referencing members.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing members.
   */
  public List<HspMember> getReferencingMembersOfCurrency(HspCurrency cur, List<HspMember> membersReferencingCurrency, int maxListSize)
  {
    return hspDEDB.getReferencingMembersOfCurrency(cur, membersReferencingCurrency, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize currencies that reference the currency in their triangulation.
   * 
   * @param cur
   *          The currency which we want to check for references from triangulations.
   * @param currenciesTriangulated
   *          The list to be filled with the referencing currencies.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing currencies.
   */
  public List<HspCurrency> getReferencingTriangulatedCurrencies(HspCurrency cur, List<HspCurrency> currenciesTriangulated, int maxListSize)
  {
    return hspDEDB.getReferencingTriangulatedCurrencies(cur, currenciesTriangulated, maxListSize, this.sessionId);
  }
  
  /**
   * Fills the passed List object with up to maxListSize forms that reference the specified member, sorted by name.
   * 
   * @param mbr
   *          The member to be checked for references in forms.
   * @param formsUsedIn
   *          The list to be filled with the referencing forms.
   * @param maxListSize
   *          Only this many elements will be put in the list.
   * @return The list filled with the referencing forms.
   */
  public List<HspForm> getReferencingForms(HspMember mbr, List<HspForm> formsUsedIn, int maxListSize) throws RuntimeException
  {
    List<HspForm> allForms = hspDEDB.getReferencingForms(mbr, formsUsedIn, maxListSize, this.sessionId);
    if (null != allForms && !allForms.isEmpty())
    {
      // Sorting is by name and in place on the list the helper returned. A null or empty result is
      // returned as is.
      Collections.sort(allForms, new HspObjectNameComparator());
    }
    return allForms;
  }
  
  public Collection getCMSProjectList()
    throws Exception
  {
    return hspPrefDB.getProjectsInCMS(this.sessionId);
  }
  
  public boolean loggedInToSharedServices()
    throws Exception
  {
    return hspPrefDB.loggedInToSharedServices(this.sessionId);
  }
  
  public String getProjectForApplication()
    throws Exception
  {
    return hspPrefDB.getProjectForApplication(getCurrentApplication(), this.sessionId);
  }
  
  public boolean registerPlanningInEieServer(String planningBaseURL)
    throws Exception
  {
    return hspPrefDB.registerPlanningInEieServer(HspSystemCfg.Product, getSystemCfg().getVersionForEie(), getCurrentApplication(), planningBaseURL, sessionId);
  }
  
  public void addApplicationToExistingProject(String projectName, boolean joinStatus)
    throws Exception
  {
    // The application joins the project first. setAppIDinEssbase is only reached if that call
    // returned without throwing.
    hspPrefDB.addApplicationToExistingProject(getCurrentApplication(), projectName, joinStatus, this.sessionId);
    hspJS.setAppIDinEssbase(getCurrentApplication());
  }
  
  public boolean unRegisterPlanningInEieServer()
    throws Exception
  {
    boolean bRes = false;
    HspSystemCfg cfg = this.getSystemCfg();
    if (cfg != null)
    {
      // With no EIE server configured there is nothing to unregister, so false is returned without
      // calling the server.
      if (cfg.getEieServer() == null || cfg.getEieServer().length() == 0)
      {
        return bRes;
      }
      if (hspPrefDB.unRegisterApplicationInEieServer(getCurrentApplication(), sessionId))
      {
        // The config is cloned for update rather than edited in place. The HUB entry is removed
        // and saved only after the server confirms unregistration.
        HspSystemCfg newCfg = (HspSystemCfg) cfg.cloneForUpdate();
        newCfg.removeHUB();
        this.saveSystemCfg(newCfg);
        bRes = true;
      }
    } else
    {
      // A missing config is an error here, whereas getSupport445 falls back to 0.
      throw new Exception("System config was null.");
    }
    return bRes;
  }
  
  /**
   * Collects the members of the dimension that are marked for delete.
   * 
   * @return Returns a vector of <HspMember> marked for delete. Its states could be different from the current state on the DB.
   */
  public synchronized Vector<HspMember> getMarkedForDeleteMembers(int dimId)
  {
    HspDimension dim = getDimension(dimId);
    // The recursive helper appends to this shared field, which is why the method is synchronized.
    // The field is replaced on every call, so a vector returned earlier is not changed by a later
    // call.
    markedForDeleteMemberTree = new Vector<HspMember>();
    if (dim != null)
    {
      // The dimension id doubles as the root member id for the first getChildMembers call. An
      // unknown dimension gives an empty vector, never null.
      getMarkedForDeleteMembersImpl(dimId, dimId);
    }
    return markedForDeleteMemberTree;
  }
  
  private void getMarkedForDeleteMembersImpl(int dimId, int memberId)
  {
    // The dimension is looked up again at every level. If it is not found, that branch of the walk
    // stops.
    HspDimension dim = getDimension(dimId);
    HspMember member = null;
    Vector<HspMember> tempMarkedForDeleteMemberTree = null;
    if (dim != null)
    {
      tempMarkedForDeleteMemberTree = getChildMembers(dimId, memberId);
      if (tempMarkedForDeleteMemberTree != null)
      {
        if (tempMarkedForDeleteMemberTree.size() > 0)
        {
          for (int i = 0; i < tempMarkedForDeleteMemberTree.size(); i++)
          {
            member = tempMarkedForDeleteMemberTree.get(i);
            if (member != null)
            {
              memberId = member.getId();
              if (member.isMarkedForDelete())
              {
                markedForDeleteMemberTree.add(member);
              }
              // Descendants are visited whether or not this member is marked, so a marked member
              // under an unmarked parent is still found. Results come out in depth-first
              // pre-order.
              getMarkedForDeleteMembersImpl(dimId, memberId);
            }
          }
        }
      }
    }
  }
  
  /**
   * Retrieves members of each attribute dimension of the specified dimension that are marked for deletion.
   * 
   * @param dimId
   *          - the id of the dimension for which the marked for deleted members need to be retrieved
   * @return markedForDeleteAttributeMemberTree - vector containing members marked for deletion from all the attribute dimensions of the specified dimension
   */
  public Vector<HspMember> getMarkedForDeleteAttributeMembers(int dimId)
  {
    HspDimension dim = getDimension(dimId);
    // An unknown dimension or one without attribute dimensions yields an empty vector, never null.
    Vector<HspMember> markedForDeleteAttributeMemberTree = new Vector<HspMember>();
    if (dim != null)
    {
      Vector<HspAttributeDimension> attributeDimensions = null;
      HspAttributeDimension attDim = null;
      int selectedAttId = -1;
      Vector<HspAttributeMember> attributeMembers = null;
      /** use a member instead of an attribute member so we can render it normally */
      HspMember attributeMember = null;
      
      attributeDimensions = getAttributeDimensions(dimId);
      if (attributeDimensions != null)
      {
        if (attributeDimensions.size() > 0)
        {
          for (int i = 0; i < attributeDimensions.size(); i++)
          {
            attDim = attributeDimensions.elementAt(i);
            selectedAttId = attDim.getId();
            // Only the members returned for each attribute dimension are checked, with no walk
            // below them. The result vector is local, so nothing is shared between calls.
            attributeMembers = getMembersForAttributeDimension(dimId, selectedAttId);
            if (attributeMembers != null)
            {
              if (attributeMembers.size() > 0)
              {
                /** each of the Attribute Dimension members are traversed */
                for (int j = 0; j < attributeMembers.size(); j++)
                {
                  attributeMember = attributeMembers.get(j);
                  if (attributeMember != null)
                  {
                    if (attributeMember.isMarkedForDelete())
                    {
                      markedForDeleteAttributeMemberTree.add(attributeMember);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return markedForDeleteAttributeMemberTree;
  }
  
  /**
   * Retrieves the level at which the user is logged in.
   * 
   * @return the login level
   **/
  public int getLoginLevel()
  {
    return hspJS.getLoginLevel(this.sessionId);
  }
  
  public String drawTaskTree(HspTaskListTree.TaskListTraverser traverser, String themeName)
  {
    // An empty carrier means tab numbering starts at -1.
    return drawTaskTree(traverser, themeName, new HashMap<String, String>());
  }
  
  public String drawTaskTree(HspTaskListTree.TaskListTraverser traverser, String themeName, HashMap<String, String> dataCarrier)
  {
    String taskTreeString = null;
    StringBuffer sb = new StringBuffer();
    HspTask task = null;
    // A fresh nodeHash per drawing means each call renders every task at most once.
    Hashtable<HspTask, String> nodeHash = new Hashtable<HspTask, String>();
    if (traverser != null)
    {
      while (traverser.hasNext())
      {
        traverser.next();
        task = traverser.getTask();
        if (task != null)
        {
          // The traverser's generation sets the indentation of top-level calls. Children drawn
          // inside their parent get one more level each.
          sb.append(getTaskNodeHTML(task, traverser.getGeneration(), themeName, nodeHash, traverser, dataCarrier));
        }
      }
      // A null traverser yields null. A traverser with no tasks yields an empty string.
      taskTreeString = sb.toString();
    }
    return taskTreeString;
  }
  
  private String getTaskNodeHTML(HspTask task, int level, String themeName, Hashtable<HspTask, String> nodeHash, HspTaskListTree.TaskListTraverser traverser)
  {
    return this.getTaskNodeHTML(task, level, themeName, nodeHash, traverser, new HashMap<String, String>());
  }
  
  private String getTaskNodeHTML(HspTask task, int level, String themeName, Hashtable<HspTask, String> nodeHash, HspTaskListTree.TaskListTraverser traverser, HashMap<String, String> dataCarrier)
  {
    // The running tab index travels between calls as a string in dataCarrier under "tabIndex". A
    // non-numeric value makes parseInt throw NumberFormatException. With no entry, numbering
    // starts at -1.
    String tabIndexValue = dataCarrier.get("tabIndex");
    int tabIndex = -1;
    if (tabIndexValue != null)
    {
      tabIndex = Integer.parseInt(tabIndexValue.toString());
    }
    // A task already drawn through its parent's recursion returns an empty string here. When the
    // outer loop in drawTaskTree later reaches the same task, it is not drawn a second time. This
    // only holds while one nodeHash is shared across the whole tree.
    if (nodeHash.get(task) == null)
    {
      nodeHash.put(task, task.getName());
      StringBuffer sb = new StringBuffer();
      StringBuffer sbJavaScript = new StringBuffer();
      sbJavaScript.append("\n");
      sbJavaScript.append("<script language =\"JavaScript\">");
      // do a userTask request from the db
      HspUserTask userTask = hspTLDB.getUserTask(task.getId(), this.getUserID());
      // A missing user task counts as not completed.
      boolean isCompleted = userTask != null && userTask.isCompleted();
      // encapsulating div
      sb.append(new StringBuffer("<div id=\"task").append(task.getId()).append("\" class=\"trigger\">"));
      // content of the div
      sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
      sb.append("<tr >");
      // indentation
      for (int l = 0; l < level; l++)
      {
        // One spacer cell is written per generation, so a task at level 2 gets two spacer cells
        // before its expand cell.
        sb.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
      }
      // node
      if (task.hasChildren())
      {
        // The id passed to showBranch matches the id given to the branch span below. The id passed
        // to swapTask is the id of this image. Keep the "br" and "t" prefixes in step on both
        // sides.
        sb.append(new StringBuffer("<td class=\"expand\"><a title=\"expand\" tabindex=\"" + tabIndex++ + "\" onClick=\"showBranch('br").append(task.getId())
            .append("');swapTask('t").append(task.getId()).append("')\"><img src=\"ui_themes/").append(themeName).append(
            "/images_global/tree_expand.gif\" border=\"0\" id=\"t").append(task.getId()).append("\" alt=\"Expand\""));
        sb.append(new StringBuffer(" ></td>"));
        
        // Non-leaf tasks have a group icon
        sb.append(new StringBuffer("<td class=\"docImg\"><img src=\"Images/tasks_group_no_tic.gif\"  alt=\"\"></td>"));
      } else
      {
        sb.append(new StringBuffer("<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/").append(themeName).append(
            "/images_global/spacer.gif\" alt=\"\"></td>"));
        // Leaf tasks show an icon for their task type
        String displayIconURI = HspUtils.getTaskTypeDisplayIconURI(task.getTaskType(), HspImgs);
        sb.append(new StringBuffer("<td class=\"docImg\"><img src=" + displayIconURI + "  alt=\"\"></td>"));
      }
      // status check marks
      sb.append("<td align=\"left\">");
      // The check mark is always written but is hidden with display:none unless the user's task is
      // completed.
      sb.append(new StringBuffer("<div id=\"img").append(task.getId()).append("\"").append(isCompleted ? "" : " style='display:none;'").append(">"));
      sb.append("<table summary=\"\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
      sb.append(new StringBuffer("<tr><td align=\"left\" valign=\"top\"><img height=\"10\" width=\"10\" src=\"ui_themes/").append(themeName).append(
          "/images_global/ct_ok_active.gif\"  alt=\"\"></td></tr>"));
      sb.append("</table></div></td>");
      // label
      String taskDisplayName = getHspMsgs().getHTMLResource(task.getName());
      // Every node advances tabIndex once here, and a node with children once more for its expand
      // link. A carrier holding "5" gives a leaf label tabindex 5 and stores "6". A parent gets 5
      // on its link and 6 on its label, and stores "7".
      sb.append(new StringBuffer("<td width=\"100%\" align=\"left\" tabindex=\"" + tabIndex++
          + "\" onMouseOut=\"this.className=''\" onblur=\"this.className=''\" onkeypress=\"HandleEnter(event,").append(task.getId()).append(",").append(
          task.getTaskListId()).append(")\" onClick=\"openTask(").append(task.getId()).append(",").append(task.getTaskListId()).append(")\" title=\"")
          .append(traverser.getTaskIndexDisplay(2)).append("&nbsp;").append(taskDisplayName).append("\">")
          .append(traverser.getTaskIndexDisplay(2)).append("&nbsp;").append(taskDisplayName).append("</td>"));
      sb.append("</tr></table></div>");
      // The label always advances tabIndex, so it is never -1 by this point and is always written
      // back for the next node.
      if (tabIndex != -1)
      {
        dataCarrier.put("tabIndex", tabIndex + "");
      }
      // the branch holding the child nodes
      if (task.hasChildren())
      {
        // branch start
        sb.append("\n");
        sb.append(new StringBuffer("<span class=\"branch\" id=\"br").append(task.getId()).append("\">"));
        // Children arrive as a raw Vector and each element is cast to HspTask. Null entries are
        // skipped.
        Vector children = task.getChildren();
        if (children != null)
        {
          if (children.size() > 0)
          {
            HspTask childTask = null;
            for (int c = 0; c < children.size(); c++)
            {
              childTask = (HspTask) children.elementAt(c);
              // Each rendered child also advances the traverser. This keeps getTaskIndexDisplay
              // and the outer loop aligned with the node being drawn, and the outer loop's later
              // visit to that child is absorbed by the nodeHash check.
              if (childTask != null)
              {
                // create the js parent ref for the child on the fly
                sbJavaScript.append(new StringBuffer("treeParents[").append(childTask.getId()).append("] = ").append(task.getId()).append(";"));
                // keep the traverser in step with the child being rendered
                traverser.next();
                // recurse
                sb.append(getTaskNodeHTML(childTask, level + 1, themeName, nodeHash, traverser, dataCarrier));
              }
            }
          }
        }
        // branch end
        sb.append("</span>");
      }
      sbJavaScript.append("</script>");
      sbJavaScript.append("\n");
      // append the JS at the bottom
      if (task.hasChildren())
      {
        // Only tasks with children write treeParents entries, so the script block is appended only
        // for them.
        sb.append(sbJavaScript);
      }
      return sb.toString();
    } else
    {
      return "";
    }
  }
  
  /**
   * Gets a list of TaskListFolders.
   */
  public Vector<HspTaskListFolder> getTaskListFolders()
  {
    return hspTLDB.getTaskListFolders(this.sessionId);
  }
  
  /**
   * Gets the TaskListFolder with the corresponding ID.
   */
  public HspTaskListFolder getTaskListFolder(int id)
  {
    return hspTLDB.getTaskListFolder(id);
  }
  
  /**
   * Gets the TaskListFolder with the corresponding name.
   */
  public HspTaskListFolder getTaskListFolder(String name)
  {
    return hspTLDB.getTaskListFolder(name, this.sessionId);
  }
  
  /**
   * Gets a list of tasklists from the specified TaskListFolder.
   */
  public Vector<HspTaskList> getTaskListsInFolder(int folderId)
  {
    return hspTLDB.getTaskListsInFolder(folderId, this.sessionId);
  }
  
  /**
   * Gets a list of tasklists from the specified TaskListFolder for EDITING purposes.
   */
  public Vector<HspTaskList> getTaskListsInFolderForEditing(int folderId)
  {
    return hspTLDB.getTaskListsInFolderForEditing(folderId, this.sessionId);
  }
  
  /**
   * Gets the TaskList with the corresponding ID.
   */
  public HspTaskList getTaskList(int taskListId)
  {
    return hspTLDB.getTaskList(taskListId);
  }
  
  /**
   * Gets a list of all tasklists.
   */
  public Vector<HspTaskList> getTaskLists()
  {
    return hspTLDB.getTaskLists(this.sessionId);
  }
  
  public Vector<HspTaskList> getFilteredTaskLists()
  {
    Vector<HspTaskList> taskListVector = new Vector<HspTaskList>();
    // The folder with this name is left out of the result. If no such folder exists, every folder
    // is included.
    HspTaskListFolder tlFolder = getTaskListFolder("PU Error Reports");
    for (HspTaskListFolder folder : getTaskListFolders())
    {
      if (tlFolder != null && folder.getId() == tlFolder.getId())
      {
        continue;
      }
      // Task lists come from the runtime query, not the editing one.
      taskListVector.addAll(hspTLDB.getTaskListsForRuntime(folder.getId(), this.sessionId));
    }
    return taskListVector;
  }
  
  public List<HspTaskList> getTaskListsForRuntime(List<HspTaskListFolder> tlFolders)
  {
    List<HspTaskList> tls = new ArrayList<HspTaskList>();
    // Null or empty input yields an empty list rather than null.
    if (HspUtils.isNullOrEmpty(tlFolders))
      return tls;
    
    for (HspTaskListFolder tlf : tlFolders)
    {
      tls.addAll(hspTLDB.getTaskListsForRuntime(tlf.getId(), this.sessionId));
    }
    return tls;
  }
  
  public boolean isTaskListAssigned(HspTaskList taskList)
  {
    // Checks assignment against the current session's user.
    return hspTLDB.isTaskListAssigned(taskList, getUser());
  }
  
  public boolean isTaskListAssigned(HspTaskList taskList, HspUser user)
  {
    return hspTLDB.isTaskListAssigned(taskList, user);
  }
  
  /**
   * Gets a list of tasklists ready for editing.
   */
  public Vector<HspTaskList> getTaskListsForEditing()
  {
    return hspTLDB.getTaskListsForEditing(this.sessionId);
  }
  
  /**
   * Gets the Task with the corresponding ID and TaskListID.
   */
  public HspTask getTask(int taskListId, int ID)
  {
    return hspTLDB.getTask(taskListId, ID);
  }
  
  /**
   * Gets a list of tasks in a task list.
   */
  public Vector<HspTask> getTasks(int taskListId, boolean filter)
  {
    return hspTLDB.getTasks(taskListId, filter, this.sessionId);
  }
  
  /**
   * Gets a list of user tasks for selected task from a task list.
   */
  public Vector<HspUserTask> getUserTasksForTask(int taskListId, int taskId)
  {
    return hspTLDB.getUserTasksForTask(taskListId, taskId, this.sessionId);
  }
  
  /**
   * Gets a list of user tasks for selected user from a task list.
   */
  public Vector<HspUserTask> getUserTasksForUser(int taskListId, int userId)
  {
    return hspTLDB.getUserTasksForUser(taskListId, userId, this.sessionId);
  }
  
  /**
   * Gets a User Task for the particular task id and user id.
   */
  public HspUserTask getUserTask(int taskId, int userId)
  {
    return hspTLDB.getUserTask(taskId, userId);
  }
  
  /**
   * Gets the calculated userTask for the passed task list id, task id and user id.
   * 
   * @param taskListId
   *          the task list id
   * @param parentTaskId
   *          the task id
   * @param userId
   *          the user id
   * @return the calculated userTask for the passed task list id, task id and user id.
   */
  public HspUserTask getCalculatedUserTask(int taskListId, int parentTaskId, int userId)
  {
    return hspTLDB.getCalculatedUserTask(taskListId, parentTaskId, userId);
  }
  
  /**
   * Adds a new TaskListFolder.
   */
  public void addTaskListFolder(HspTaskListFolder taskListFolder)
    throws Exception
  {
    hspTLDB.addTaskListFolder(taskListFolder, this.sessionId);
  }
  
  /**
   * Adds a new TaskListFolder.
   */
  public void addTaskListFolder(String name, int parentId)
    throws Exception
  {
    HspTaskListFolder folder = new HspTaskListFolder(name, parentId);
    this.addTaskListFolder(folder);
  }
  
  /**
   * Updates a TaskListFolder.
   */
  public void updateTaskListFolder(HspTaskListFolder taskListFolder)
    throws Exception
  {
    hspTLDB.updateTaskListFolder(taskListFolder, this.sessionId);
  }
  
  /**
   * Deletes a TaskListFolder.
   */
  public void deleteTaskListFolder(HspTaskListFolder taskListFolder)
    throws Exception
  {
    hspTLDB.deleteTaskListFolder(taskListFolder, this.sessionId);
  }
  
  /**
   * Adds a new TaskList.
   */
  public void addTaskList(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.addTaskList(taskList, this.sessionId);
  }
  
  /**
   * Copies an existing TaskList.
   */
  public HspTaskList copyTaskList(int taskListId, String tlName, boolean copySecurity)
    throws Exception
  {
    return hspTLDB.copyTaskList(taskListId, tlName, copySecurity, this.sessionId);
  }
  
  /**
   * Updates a TaskList.
   */
  public void updateTaskList(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.updateTaskList(taskList, this.sessionId);
  }
  
  /**
   * Deletes a TaskList.
   */
  public void deleteTaskList(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.deleteTaskList(taskList, this.sessionId);
  }
  
  /**
   * Adds a new Task.
   */
  public void addTask(HspTask task)
    throws Exception
  {
    hspTLDB.addTask(task, this.sessionId);
  }
  
  /**
   * Updates a Task.
   */
  public void updateTask(HspTask task)
    throws Exception
  {
    hspTLDB.updateTask(task, this.sessionId);
  }
  
  /**
   * Deletes a Task.
   */
  public void deleteTask(HspTask task)
    throws Exception
  {
    hspTLDB.deleteTask(task, this.sessionId);
  }
  
  /**
   * Adds a new UserTask.
   */
  public void addUserTask(HspUserTask userTask)
    throws Exception
  {
    hspTLDB.addUserTask(userTask, this.sessionId);
  }
  
  /**
   * Updates a UserTask.
   */
  public void updateUserTask(HspUserTask userTask)
    throws Exception
  {
    hspTLDB.updateUserTask(userTask, this.sessionId);
  }
  
  /**
   * Deletes a UserTask.
   */
  public void deleteUserTask(HspUserTask userTask)
    throws Exception
  {
    hspTLDB.deleteUserTask(userTask, this.sessionId);
  }
  
  /**
   * Moves a Task up.
   * 
   * @param task
   *          the task to be moved up
   */
  public void moveTaskUp(HspTask task)
    throws Exception
  {
    hspTLDB.moveTaskUp(task, this.sessionId);
  }
  
  /**
   * Moves a Task down.
   * 
   * @param task
   *          the task to be moved down
   */
  public void moveTaskDown(HspTask task)
    throws Exception
  {
    hspTLDB.moveTaskDown(task, this.sessionId);
  }
  
  /**
   * Moves a TaskList up.
   * 
   * @param taskList
   *          the task list to be moved up
   */
  public void moveTaskListUp(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.moveTaskListUp(taskList, this.sessionId);
  }
  
  /**
   * Moves a TaskList down.
   * 
   * @param taskList
   *          the task list to be moved down
   */
  public void moveTaskListDown(HspTaskList taskList)
    throws Exception
  {
    hspTLDB.moveTaskListDown(taskList, this.sessionId);
  }
  
  /*
   * Pastes a task at the specified destination task.
   * 
   * @param srcTask the task to be pasted @param destinationTask the task at which the pasted task is placed
   */
  public void pasteTask(HspTask srcTask, HspTask destinationTask)
    throws Exception
  {
    hspTLDB.pasteTask(srcTask, destinationTask, this.sessionId);
  }
  
  /**
   * Clears values from a task list based on the corresponding parameters.
   * 
   * @param taskList
   *          The task list to be cleared
   * @param clearDates
   *          Whether the task dates are cleared
   * @param clearCompletionStatus
   *          Whether the completion status is cleared
   */
  public void clearTaskList(HspTaskList taskList, boolean clearDates, boolean clearCompletionStatus)
    throws Exception
  {
    hspTLDB.clearTaskList(taskList, clearDates, clearCompletionStatus, this.sessionId);
  }
  
  public String getRestampedToken()
    throws Exception
  {
    return GetSSOToken();
  }
	
	/**
	 * 
	 * Returns a Task URL 
	 * 
	 * @param task Task object
	 * @return String URL
	 * 
	 */
	public String getTaskURL(HspTask task) {
	  //construct the URL
		String result = null;
		if (task != null) {
			boolean addToken = false;
			int taskType = task.getTaskType();
			// URL task
			if (taskType == 1) {
				result = task.getURL();
				// Only URL tasks can set addToken, so the sso_token block below never runs for
				// other task types.
				addToken = task.getUseSSOToken();
			} else {
				// data form task
				if (taskType == 2) {
					HspObject form = getForm(task.getFormId());
					result = "EnterData.jsp";
					result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
					if (form == null) {
						// The form id may belong to a composite form, so that lookup is tried when
						// no plain form matches. The Form parameter is left out if neither lookup
						// finds a named form.
						form = getCompositeForm(task.getFormId());
					}
					if ((form != null) && (form.getName() != null)) {
						result = HspUtils.addURLParameter(result,"Form", form.getName());
					}
					if (task.getUsePage()) {
						String ctxInfo = task.getContextInfo();
						StringBuffer mbrString = new StringBuffer();
						if (ctxInfo != null && ctxInfo.trim().length() > 0) {
							// Context info is a comma list of "dimId:memberId" pairs, for example
							// "1:10,2:20". A pair without exactly one colon throws
							// IllegalArgumentException. A non-numeric id throws
							// NumberFormatException.
							String[] dimMbrsInfo = ctxInfo.split(",");
							for(String dimMbrInfo:dimMbrsInfo){
								String[] dimMbrIds = dimMbrInfo.split(":");
								if(dimMbrIds.length != 2){
									throw new IllegalArgumentException("Invalid page info provided");
								}
								int dimId = Integer.valueOf(dimMbrIds[0]);
								int mbrId = Integer.valueOf(dimMbrIds[1]);
								HspMember mbr = getDimMember(dimId, mbrId);
								if(mbrString.length()>0){
									mbrString.append(",");
								}
								if(mbr!=null){
									// Member names are quoted where needed, because the list
									// itself is comma separated.
									mbrString.append(HspUtils.addQoutesIfNeeded(mbr.getMemberName()));
								}
							}
							if(mbrString.length()>0){
								result = HspUtils.addURLParameter(result,"Page", mbrString.toString());
							}
						}
						if (task.getExpandRowColUserVars()) {
							result = HspUtils.addURLParameter(result,"ExpandRowColUserVars", "true");
						}	
					}
				} else {
					// business rule task
					if (taskType == 3) {
						result = "BusinessRules.jsp";
						result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
						result = HspUtils.addURLParameter(result,"RuleName", task.getBusinessRuleName());
						result = HspUtils.addURLParameter(result,"PlanType", Integer.toString(task.getBusinessRulePlanType()));
					} else {
						// check status task
						if (taskType == 4) {
							result = "CheckStatus.jsp";
							result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
							HspScenario scenario = getScenario(task.getScenarioId());
							if (scenario != null) {
								result = HspUtils.addURLParameter(result,"Scenario", scenario.getName());
							}
							HspVersion version = getVersion(task.getVersionId());
							if (version != null) {
								result = HspUtils.addURLParameter(result,"Version", version.getName());
							}
						} else {
							// descriptive task
							if (taskType == 0) {
								result = "DescriptiveTask.jsp";
								result = HspUtils.addURLParameter(result,"Task", Integer.toString(task.getId()));
								result = HspUtils.addURLParameter(result,"TaskList",Integer.toString(task.getTaskListId()));
								result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
							} else {
								// previous data form task
								if (taskType == 5) {
									result = "EnterData.jsp";
									result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
									// Uses the form name remembered for this session. The Form
									// parameter is omitted when no form has been recorded.
									String previousFormName = getPreviousFormName();
									if (previousFormName != null) {
										result =HspUtils.addURLParameter(
												result, "Form", previousFormName);
									}
								}
							}
						}
					}
				}
			}
			if (addToken && result!=null) {
				String token = null;
				try {
				  if (token != null)
				    result = HspUtils.addURLParameter(result, "sso_token", token); 
				} catch (Exception e) {
					logger.finer("Error while trying to get SSO Token");
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the current task list id for the session.
	 * 
	 * @return Task list id
	 */
	public int getCurrentTasklistId() {
		return currentTasklistId;
	}
	
	/**
	 * This method will go to the DB and fetch the state of the traffic light.
	 * @param task
	 * @return state
	 */
	public synchronized int getTaskTrafficLightState(HspTask task) {
		// The traffic light state is judged for the current user as of this moment. The timestamp
		// is taken on every call, so two calls can return different states for the same task.
		return hspTLDB.getTaskTrafficLightState(task, getUserID(), new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * getAliasTbls
	 * @return aliasTables 
	 */
	public String[] getAliasTbls() {
		// One slot per alias table, in the same order as getAliasTables(). A slot stays null where
		// the table entry or its name is null, so callers must expect null elements. The result is
		// null, not empty, when there are no tables.
		String[] aliasTbls = null;
		Vector<HspAliasTable> aliasTables = null;
		aliasTables = getAliasTables();
		if((aliasTables != null) && 
		   (aliasTables.size() > 0)) {
			aliasTbls = new String[aliasTables.size()];
			for(int i=0; i < aliasTables.size(); i++) {
				HspObject aliasTable = aliasTables.elementAt(i);
				if(aliasTable == null) {
					continue;
				}
				String aliasTblName = aliasTable.getName();
				if(aliasTblName != null) {
			 		aliasTbls[i] = aliasTblName;
		   		} 	
			}
		}
		return aliasTbls;
	}
	
	public boolean isAliasExists(int aliasTblId, String aliasName) {
		Vector<HspAlias> aliases = getAliases(aliasTblId);
		for (HspAlias alias : aliases) {
			if (alias.getName().equalsIgnoreCase(aliasName))
				return true;
		}
		return false;
	}
	
	public Vector<HspAlias> getAliases(int aliasTblId) {
		return hspAliasDB.getAliases(aliasTblId);
	}
	
	/**
	 * getAliases
	 * @param dimId
	 * @param memberName
	 * @param aliasTbls
	 */
	public String[] getAliases(int dimId, String memberName, 
					 		   String[] aliasTbls) {
		String[] aliases = null;
		
		if((aliasTbls != null) &&
		   (aliasTbls.length > 0)) {
			aliases = new String[aliasTbls.length];
			// For dimension 30 or a null member name, the result is an array of nulls as long as
			// aliasTbls. It is null only when aliasTbls is null or empty.
			if((dimId == HspConstants.kDimensionRates) ||
			   (memberName == null)) {
				return aliases;
			} else {
				HspMember member =  getDimMember(dimId, memberName);
				if(member != null) {
					for(int i=0; i < aliasTbls.length; i++) { 
						String alias = getAlias(aliasTbls[i], member);
						if(alias != null) {
							// Each slot matches aliasTbls at the same index and stays null where
							// the member has no alias in that table.
							aliases[i] = alias;
						}
					} 
				}
			}
		}
		return aliases; 
	} 	
		
	/**
	 * getDimsInfo
	 * @param planType
	 */
	public String[][] getDimsInfo(int planType) {
		String dimsInfo[][] = null;
		if(planType != -1) {
			Vector<HspDimension> dims = hspDEDB.getBaseDimensions(planType, sessionId);
			Vector<HspDimension> hiddenDims = hspDEDB.getHiddenDimensions(planType, sessionId);
			int numHid = 0;
			if (hiddenDims != null && hiddenDims.size() > 0)
				numHid = hiddenDims.size();
			if(dims != null && dims.size() > 0) {
				// Rows for base dimensions come first, then hidden dimensions, each row as built
				// by getDimInfo. A null dimension leaves its row as an empty two-slot array.
				dimsInfo = new String[dims.size() + numHid][2];
				for(int loop1 = 0; loop1 < dims.size(); loop1++) {
					HspDimension dim = dims.elementAt(loop1);
					if(dim != null) {
						dimsInfo[loop1] = getDimInfo(planType, dim);
					}
				}
				for(int loop2 = 0; loop2 < hiddenDims.size(); loop2++) {
					HspDimension dim = hiddenDims.elementAt(loop2);
					if(dim != null){
						dimsInfo[dims.size() + loop2] = getDimInfo(planType, dim);
					}
				}
			}
		} 
		return dimsInfo; 
	} 
		
	/**
	 * getDimInfo
	 * 
	 * @param planType
	 * @param dim
	 */
	private String[] getDimInfo(int planType, HspDimension dim) {
		// Layout: name, id, density for this plan type, and child count as text. The child count
		// is "0" when there are no children.
		String dimInfo[] = new String[4];
		if(dim != null) {
			// dimension name
			dimInfo[0] = dim.getName();
			// dimension id
			dimInfo[1] = Integer.toString(dim.getId());
			// dimension density
			dimInfo[2] = Integer.toString(dim.getDensity(planType));
			// number of children 
			Vector children = dim.getChildren(); 
			if(children != null) {
				dimInfo[3] = Integer.toString(children.size());
			} else {
				dimInfo[3] = "0";
			}
		}
		return dimInfo;
	} 

	/**
	 * getDimMembers
	 * 
	 * return the list of members that are 1 level down from root member of dimension
	 * 
	 * @param dimId
	 * @param planType
	 */
	public String[][] getDimMembers(int dimId, int planType) {
		int startIdx = -1;
		int bufferSize = -1;
		return getDimMembers(dimId, planType, startIdx, bufferSize);		
	}

	/**
	 * getDimMembers
	 * 
	 * return the list of members that are 1 level down from root member of dimension
	 * 
	 * @param dimId
	 * @param planType
	 * @param startIdx
	 * @param bufferSize
	 */
	public String[][] getDimMembers(int dimId, int planType, int startIdx, int bufferSize) {
		String membersInfo[][] = null;
		
		if(planType != -1) {
			Vector<HspMember> dimChildren = new Vector<HspMember>();
			Vector<HspMember> members = getDimMembers(dimId, planType, true, false);
			if(members != null && members.size() > 0) {
				for(int loop1 = 0; loop1 < members.size(); loop1++) {
					HspMember member = members.elementAt(loop1);
					if((member != null) &&
					   (member.getParentId() == dimId)) {
						dimChildren.add(member);
					}
				}
			}
			
			membersInfo = getMembersInfo(dimChildren, planType, startIdx, bufferSize);
		}
		return membersInfo; 
	}

	/**
	 * getChildMember
	 * 
	 * return the list of children of member specified by the dimension id and Parent id.
	 * 
	 * @param dimId
	 * @param parentId
	 * @param planType
	 */
	public String[][] getChildMember(int dimId, int parentId, int planType) {
		int startIdx = -1;
		int bufferSize = -1;
		return getChildMember(dimId, parentId, planType, startIdx, bufferSize);
	}

	/**
	 * getChildMember
	 * 
	 * return the list of children of member specified by the dimension id and the Parent id.
	 * 
	 * @param dimId
	 * @param parentId
	 * @param planType
	 * @param  startIdx
	 * @param bufferSize
	 */
	public String[][] getChildMember(int dimId, int parentId, int planType, int startIdx, int bufferSize) {
		String childrenInfo[][] = null;
		
		// Will the clients use hierarchical names to specify the parent
		// or will they drill down from level 0 / dimension and pass in
		// member name only.
		Vector<HspMember> children = getChildMembers(dimId, parentId);
		childrenInfo = getMembersInfo(children, planType, startIdx, bufferSize);
	
		return childrenInfo;
	}

	/**
	 * getMembersInfo
	 * 
	 * @param members
	 * @param planType
	 * @param startIdx
	 * @param bufferSize
	 */
	public String[][] getMembersInfo(Vector<HspMember> members, int planType, int startIdx, int bufferSize) {
		// Returns null for plan type -1, for an empty or null list, and when no member in the
		// window passes the plan type filter.
		String membersInfo[][] = null;
		
		if(planType != -1) {
			// Depending on the plan type, we will want to weed out those members of the level 1
			// of the dimension which are available to this plan type.
			Vector<HspMember> retChildren = new Vector<HspMember>();
			if(members != null && members.size() > 0) {
				int numChildren = members.size();
				int start = 0;
				int end = numChildren;
				if(startIdx != -1 && startIdx < numChildren) {
					start = startIdx;
				}
				// Paging window over the unfiltered list, for example 10 members with startIdx 3
				// and bufferSize 4 gives indices 3 to 6. A startIdx of -1 or one past the end
				// starts at 0. A bufferSize of -1 or one reaching past the end runs to the end.
				if(bufferSize != -1 && bufferSize < (numChildren-start)) {
					end = start + bufferSize;
				}
				for(int loop1 = start; loop1 < end; loop1++) {
					HspMember member = members.elementAt(loop1);
					if((member != null) && 
					   ((member.getUsedIn() & planType)) == planType) {
						retChildren.add(member);
					}
				}
			}
			
			if(retChildren != null && retChildren.size() > 0) {
				// Each row holds name, id and the number of direct children.
				membersInfo = new String[retChildren.size()][3];
				for(int loop2 = 0; loop2 < retChildren.size(); loop2++) {
					HspMember child = retChildren.elementAt(loop2);
					if(child != null) {
						// Name of the member
						membersInfo[loop2][0] = child.getObjectName();
						membersInfo[loop2][1] = Integer.toString(child.getId());
						int numChildren = 0;
						Vector grandChildren = getChildMembers(child
								.getDimId(), child.getId());
						if (grandChildren != null)
							numChildren = grandChildren.size();
						membersInfo[loop2][2] = Integer.toString(numChildren);
					}
				}
			}
		}
		return membersInfo;
	}

	/**
	 * getEvaluatedMembersVectorFromString(String dimName, String cubeName, String membersString)
	 * 
	 * It gives list of evaluated member from an evaluation string
	 * @param dimName Dimension name
	 * @param cubeName Cube Name
	 * @param membersString RTP string
	 * @throws Exception
	 */
	public String[] getEvaluatedMembersVectorFromString(String dimName, String cubeName, String membersString)
	throws Exception {
		int pt;
		String[] mbrs = new String[0];
		Vector mbrVector = null;
		// A blank dimension name returns an empty array before any lookup.
		if(dimName==null||dimName.trim().length()<1)
			return mbrs;
		int dimId = getDimension(dimName).getId();
		String[][] ptInfo = getPlanTypeInfo();
		int planType = -1;
		if(ptInfo != null) {
			for (pt = 0; pt < ptInfo.length; pt++) {
				// Plan types are matched by cube name in column 2, ignoring case, and the id comes
				// from column 0. If several rows match, the last one wins. If none match, the
				// result is an empty array.
				if(ptInfo[pt][2].equalsIgnoreCase(cubeName)){
					planType = Integer.parseInt(ptInfo[pt][0]);
					mbrVector = HspRTPUtils.getEvaluatedMembersVectorFromString(dimId, planType, membersString, this);
					if(mbrVector!=null && mbrVector.size()>0){
						mbrs = new String[mbrVector.size()];
						for(int j=0; j<mbrVector.size(); j++){
							mbrs[j] = ((HspFormMember)mbrVector.elementAt(j)).getName();
						}
					}
				}
			}
		}
		return mbrs;
	}

	
	/**
	 * memberSelection
	 * 
	 * @param dimName
	 * @param cubeName
	 * @param selected
	 * @param excluded
	 * @throws Exception
	 */
	public String[] memberSelection(String dimName, String cubeName,
			String selected, String excluded) throws Exception {
		int pt;
		String[] mbrs = new String[0];
		int dimId = getDimension(dimName).getId();
		String[][] ptInfo = getPlanTypeInfo();
		int planType = -1;

		if (ptInfo != null) {
			for (pt = 0; pt < ptInfo.length; pt++) {
				// Same cube name lookup as above. The last matching plan type decides the result,
				// and no match gives an empty array.
				if (ptInfo[pt][2].equalsIgnoreCase(cubeName)) {
					planType = Integer.parseInt(ptInfo[pt][0]);
					mbrs = HspRTPUtils
							.memberSelection(selected, excluded, dimId,
									planType, this);
				}
			}
		}
		return mbrs;
	}

	public HspFormMember[] memberSelectionA(String dimName, int planType,
			String selected, String excluded) throws Exception {
		HspFormMember[] mbrs = null;
		int dimId = getDimension(dimName).getId();
		mbrs = HspRTPUtils.memberSelectionA(selected, excluded, dimId, planType, this);
		return mbrs;
	}

	public String[] memberSelection(String dimName, int planType,
			String selected, String excluded) throws Exception {
		String[] mbrs = new String[0];
		int dimId = getDimension(dimName).getId();
		mbrs = HspRTPUtils.memberSelection(selected,
				excluded, dimId, planType, this);
		return mbrs;
	}

	/**
	 * memberIntersection
	 * 
	 * @param dimName
	 * @param cubeName
	 * @param value
	 * @param selected
	 * @param excluded
	 * @throws Exception
	 */
	public String[] memberIntersection(String dimName, String cubeName,
			String value, String selected, String excluded) throws Exception {
		int pt;
		String[] mbrs = new String[0];
		int dimId = getDimension(dimName).getId();
		String[][] ptInfo = getPlanTypeInfo();
		int planType = -1;

		if (ptInfo != null) {
			for (pt = 0; pt < ptInfo.length; pt++) {
				if (ptInfo[pt][2].equalsIgnoreCase(cubeName)) {
					planType = Integer.parseInt(ptInfo[pt][0]);
					mbrs = HspRTPUtils
							.memberIntersection(value, selected, excluded,
									dimId, planType, this);
				}
			}
		}
		return mbrs;
	}
	
	/**
	 * 
	 * getPositionInDimension(int dimId, int memberId)
	 * 
	 * @param dimId Dimension ID
	 * @param memberId Dimension Member ID
	 * @return the position of the member in the dimension
	 */
	public int getPositionInDimension(int dimId, int memberId) {
		return hspDEDB.getPositionInDimension(dimId, memberId);
	}
	
	/**
	 * 
	 * getPositionInDimension(HspMember member)
	 * 
	 * @param member Dimension Member
	 * @return the position of the member in the dimension
	 */
	public int getPositionInDimension(HspMember member) {
		return hspDEDB.getPositionInDimension(member);
	}
	
	/**
	 * Saves the (array of) Work Force preferences of the current user.
	 * 
	 * @param vmoArr Array of users preference for a particular view.
	 * @throws Exception
	 */
	public void saveViewMapObject(HspViewMapObject vmoArr[], boolean[] isCheckedArr) throws Exception {	
		if (vmoArr == null) {
			throw new IllegalArgumentException("Invalid Work Force Preferences: null");
		}
		for(int loop = 0; loop < vmoArr.length; loop++){
			HspViewMapObject vmo = vmoArr[loop];
			// isCheckedArr is read at the same index, so it must be at least as long as vmoArr.
			boolean isChecked = isCheckedArr[loop];
			HspViewMapObject currentVmo = hspWfPrefDB.getViewMapObject(vmo.getUserId(), vmo.getViewId());
			// Four cases. With no saved preference, unchecked adds a user preference and checked
			// adds a default under user id 0. With a saved preference, unchecked updates it and
			// checked deletes it.
			if(currentVmo == null && !isChecked){
				hspWfPrefDB.addWFUserPref(vmo,sessionId);
			}
			else if(currentVmo == null && isChecked){
				// The caller's object is changed in place. The existing preference was already
				// looked up with its original user id.
				int userId = 0;
				vmo.setUserId(userId);
				hspWfPrefDB.addDefaultWFUserPref(vmo,sessionId);
			}
			else if(currentVmo != null && !isChecked){
				hspWfPrefDB.updateWFUserPref(vmo,sessionId);
			}
			else if(currentVmo != null && isChecked){
				hspWfPrefDB.deleteWFUserPref(currentVmo,sessionId);
			}
		}
	}

	public HspViewMapObject getViewMapObjectCheckFillInDefaults(int userId, int viewId) throws Exception{
		return hspWfPrefDB.getViewMapObjectCheckFillInDefaults(userId,viewId);
	}

	public HspViewMapObject getViewMapObject(int userId, int viewId)throws Exception{
		return hspWfPrefDB.getViewMapObject(userId,viewId);
	}
	
	public HspViewMapObject getDefaultViewMapObject(int viewId) throws Exception{
		return hspWfPrefDB.getDefaultViewMapObject(viewId);
	}
	
	public void deleteViewMapObject(HspViewMapObject vmo) throws Exception{
		hspWfPrefDB.deleteVmo(vmo,sessionId);
	}
	
	/**
	 * Saves the (array of) default Work Force preferences.
	 * 
	 * @param vmoArr Array of users preference for a particular view.
	 * @throws Exception
	 */
	public void saveDefaultViewMapObject(HspViewMapObject vmoArr[]) throws Exception {	
		if (vmoArr == null) {
			throw new IllegalArgumentException("Invalid Work Force Preferences: null");
		}
		for(int loop = 0; loop < vmoArr.length; loop++){
			HspViewMapObject vmo = vmoArr[loop];
			HspViewMapObject defaultVmo = hspWfPrefDB.getDefaultViewMapObject(vmo.getViewId());
			// Adds the preference when the view has no default yet, and otherwise updates the
			// default.
			if(defaultVmo == null){
				hspWfPrefDB.addWFUserPref(vmo, sessionId);
			}
			else{
				hspWfPrefDB.updateDefaultWFUserPref(vmo,sessionId);
			}
		}
	}

	public void saveFrameState(HspHttpServletRequest request, HttpSession session, String sessionString) {
		// Does nothing unless request, session and a non-empty sessionString are all given.
		if (request == null || session == null || sessionString == null || sessionString.length()<=0) {
			return;
		}
		String frameContent = request.getRequestURI().toString();
		String queryString = request.getQueryString();
		// A non-empty query is kept. A present but empty query is replaced by the Application
		// parameter. A null query stores the bare URI.
		if (queryString != null && queryString.length() > 0) {
			frameContent += "?" + request.getQueryString();
			// Only a non-first ATTACH_LINK parameter is matched, since the search needs the
			// leading '&'. It is blanked out of the saved data entry URL.
			if(frameContent.indexOf("EnterData.jsp")>=0 && frameContent.indexOf("&ATTACH_LINK=") >= 0){
				frameContent = HspCSM.substituteParameter(frameContent, "ATTACH_LINK", "");
			}
		} else if (queryString != null){
			frameContent += "?Application=" + getCurrentApplication();
			if(frameContent.indexOf("EnterData.jsp")>=0 && frameContent.indexOf("&ATTACH_LINK=") >= 0){
				frameContent = HspCSM.substituteParameter(frameContent, "ATTACH_LINK", "");
			}
		}
			
		// Stored per application, so each application keeps its own saved frame under the same
		// sessionString.
		session.setAttribute(sessionString +"."+ getCurrentApplication(), frameContent);
			
		// The workforce, CPX, reference application and PSB initialization flags are cleared each
		// time a frame state is saved.
		session.removeAttribute("WF_INITIALIZED");
		session.removeAttribute("INIT_WF_FAILED");
		session.removeAttribute("CPX_INITIALIZED");
		session.removeAttribute("REFAPP_INITIALIZED");
		session.removeAttribute("INIT_CPX_FAILED");
		session.removeAttribute("INIT_REFAPP_FAILED");
		session.removeAttribute("PSB_INITIALIZED");
		session.removeAttribute("INIT_PSB_FAILED");
	}

	public Vector<HspFXData> getFXData() {
		return hspCurDB.getFXData(sessionId);
	}

	/**
	 * addFXData
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param type
	 * @param method
	 * @param histRate
	 * @param begBalRate
	 * @throws Exception
	 */
	public HspFXDataAction addFXData(int tblId, int fromCur, 
			int toCur, int type, int method, 
			double histRate, double begBalRate) throws Exception {
		try {
			return hspCurDB.addFXData(sessionId, tblId, 
					fromCur, toCur, type,
					method, histRate, begBalRate);
		} catch (Throwable t) {
			// Any Throwable, Errors included, reaches the caller as a checked Exception that
			// carries the original as its cause.
			throw new Exception(t);
		}
	}

	/**
	 * Save Calc Script on the Server.
	 */
	public void saveCalcScript(String dbName, String nameOnServer, String calcScript) throws HspOlapException{
		hspADMDB.saveCalcScript(getCurrentApplication(), dbName, nameOnServer, calcScript, sessionId);
	}
	
	// FX Data handling

	/**
	 * Update FX Data
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param type
	 * @param method
	 * @param begBal
	 * @param hist
	 * @throws Exception
	 */
	public void updateFXData(int tblId, int fromCur, 
						int toCur, int type, int method,
						double begBal, double hist) throws Exception {
		try {
			hspCurDB.updateFXData(sessionId, tblId, fromCur, toCur, type,
					method, begBal, hist);
		} catch (Throwable t) {
			// Same wrapping as addFXData, so callers need to handle only Exception.
			throw new Exception(t);
		}
	}

	/**
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param year
	 * @param tpId
	 * @return FX Values
	 */
	public HspFxValues getHspFxValues(int tblId, int fromCur, int toCur, int year, int tpId) {
		return hspCurDB.getHspFxValues(tblId, fromCur, toCur, year, tpId);
	}
	
	/**
	 * Get FX Values
	 * 
	 * @param tblId FX Table Id
	 * @param fromCur From Currency
	 * @param toCur To Currency
	 * @return Vector of FX Values
	 */
	public Vector<HspFxValues> getHspFxValues(int tblId, int fromCur, int toCur) {
		return hspCurDB.getHspFXValues(tblId, fromCur, toCur);
	}

	/**
	 * Add FX Values
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param year
	 * @param tpId
	 * @param avg
	 * @param end
	 * @throws Exception
	 */
	public HspFxValuesAction addFxValues(int tblId, int fromCur, int toCur, int year, int tpId, double avg,
			double end) throws Exception {
		try {
			return hspCurDB.addFxValues(sessionId, tblId, fromCur,
					toCur, year, tpId, avg, end);
		} catch (Throwable t) {
			// Same wrapping as addFXData.
			throw new Exception(t);
		}
	}

	/**
	 * Update FX Values
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param year
	 * @param tpId
	 * @param avg
	 * @param end
	 * @throws Exception
	 */
	public void updateFxValues(int tblId, int fromCur, int toCur, int year, int tpId,
			double avg, double end) throws Exception {
		try {
			hspCurDB.updateFxValues(sessionId, tblId, fromCur, toCur, year,	tpId, avg, end);
		} catch (Throwable t) {
			// Same wrapping as addFXData.
			throw new Exception(t);
		}
	}

	public Vector<HspCurrency> getTriangulatedCurrencies(int triCur) {
		return hspCurDB.getTriangulatedCurrencies(triCur);
	}

    /**
     * Names are resolved only for derived entries, and before the copy loop, so each clone() is
     * taken from an element that already has them. The caller receives the results of clone(), in
     * the same order, never the elements of vec itself.
     */
    public Vector<Object> getHspFxTriangulationValuesTable(int tblId, int toCur, int yearId) {
        Vector<HspFxTriangulationValue> vec = hspCurDB.getHspFxTriangulationValuesTable(tblId, toCur, yearId, sessionId);
        Iterator<HspFxTriangulationValue> iter = vec.iterator();
        while (iter.hasNext()) {
            HspFxTriangulationValue element = iter.next();
            if (element.isDerivedObject) {
                element.finalCurrencyName = getObjectName(element.finalCurrencyId);
                element.triangularCurrencyName = getObjectName(element.triangularCurrencyId);
                element.triangulatedCurrencyName = getObjectName(element.triangulatedCurrencyId);
            }
        }

        // Sized to vec so the copy loop does not grow the result.
        Vector<Object> cln = new Vector<Object>(vec.size());
        Iterator<HspFxTriangulationValue> iter1 = vec.iterator();
        while (iter1.hasNext()) {
            HspFxTriangulationValue element = iter1.next();
            cln.add(element.clone());
        }

        return cln;
    }

    //Access Control
    public Vector<HspAccessControl> getHspAccessControl(int userId, String usedIn) {
        return hspSecDB.getHspAccessControl(userId, usedIn);
    }

    //migration tool

    public boolean startMigration(String appName, String userName, String pwd) throws Exception {
        try {
            // Builds a fresh admin object around the security API on every call. The application
            // is looked up by name before migration starts.
            HspAdminJS adminJS = new HspAdminJSImpl(hspJSHome.getSecurityAPI());
            return adminJS.doMigration(hspJSHome.getAppInfoByApp(appName), userName, pwd);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same as the three-argument form, but authenticates with an SSO token instead of a user name
     * and password.
     */
    public boolean startMigration(String appName, String ssoToken) throws Exception {
        try {
            HspAdminJS adminJS = new HspAdminJSImpl(hspJSHome.getSecurityAPI());
            return adminJS.doMigration(hspJSHome.getAppInfoByApp(appName), ssoToken);
        } catch (Exception e) {
            throw e;
        }
    }

    public Vector<HspDimension> getHiddenDimensions(int planType) throws HspOlapException {
        Vector<HspDimension> dim = hspDEDB.getHiddenDimensions(planType, sessionId);
        return dim;
    }

    public Vector<HspDimension> getAllDimensions(int planType) {
        Vector<HspDimension> dim = hspDEDB.getAllDimensions(planType, sessionId);
        return dim;
    }

    @Override
    public Vector<HspAttributeDimension> getAttributeDimension() {
        return hspDEDB.getAttributeDimensions(sessionId);
    }

    /**
     * The existing database is deleted first, and the cube is created only if that returned true.
     * A failed delete returns false with no create attempted. Both steps report through the same
     * session CREATE_REQ status.
     */
    @Override
    public boolean cubeCreate() throws HspOlapException {
        boolean success = false;
        String appName = getCurrentApplication();
        success = hspADMDB.deleteDatabase(appName, getCreateStatus());

        boolean isMulti = isMultiCurrency();

        if (success) {
            success = hspADMDB.createCube(appName, isMulti, getCreateStatus());
        }
        return success;
    }

    @Override
    public String cubeRefresh() throws HspOlapException {
        String status = null;
        String dimName = "Temp";
        boolean isMulti = isMultiCurrency();
        status = hspADMDB.cubeRefresh(dimName, isMulti, getRefreshStatus());
        return status;
    }

    /**
     * Pairs each cube from getCubes() with the entry at the same index in newPlans, so newPlans
     * must hold a String per cube in that order. Only cubes whose name differs from their entry go
     * into the rename map; unchanged names are left out. Any exception, including a short
     * newPlans, a non-String entry or a null cube name, is logged at finer level and reported as
     * false instead of being thrown.
     */
    @Override
    public boolean modifyApp(String appName, String newApp, Vector newPlans) throws HspOlapException {
        boolean success = true;
        HashMap<String, String> ptypes = new HashMap<String, String>();
        String newP = null;
        String cubeName = null;

        try {
            Vector<HspCube> cubes = this.getCubes();
            for (int x = 0; x < cubes.size(); x++) {
                HspCube hC = cubes.elementAt(x);
                hC.getPlanType();
                cubeName = hC.getCubeName();
                newP = (String) newPlans.elementAt(x);
                if (!cubeName.equals(newP)) {
                    ptypes.put(cubeName, newP);
                }
            }
            success = hspADMDB.modifyApp(appName, newApp, ptypes);

            Iterator<String> it = ptypes.keySet().iterator();
            while (it.hasNext()) {
                String oldMbr = it.next();
                String newName = ptypes.get(oldMbr);
            }

            return success;
        } catch (Exception e) {
            logger.finer(e);
            return false;
        }
    }

    @Override
    public void startUnlock() {
        hspJS.unlockApp();
    }

    //Locking and UnLocking Application
    public void lockApp() throws HspCubeRefreshInProgressException {
        hspJS.lockApp(sessionId);
    }

    public void unlockApp() throws Exception {
        hspJS.unlockApp(sessionId);
    }

    @Override
    public boolean startBroadcastMessage(String sMessage) {
        boolean bSuccessInsert = false;
        bSuccessInsert = hspJS.broadcastMessage(sMessage);
        return bSuccessInsert;
    }

    /**
     * Takes the CREATE_REQ or REFRESH_REQ status, chosen the same way as in getRequestStatus.
     */
    public int getStatus(boolean isRefresh) {
        return getRequestStatus(isRefresh).getStatus();
    }

    public void closeStatus(boolean isRefresh) {
        if (isRefresh) {
            closeRefreshStatus();
        } else {
            closeCreateStatus();
        }
    }

    /**
     * Status objects are looked up by this bean's session id plus "CREATE_REQ" or "REFRESH_REQ".
     * getRefreshStatus, getCreateStatus and the close methods use the same keys, so a renamed key
     * must change in every one of them.
     */
    public HspRequestStatus getRequestStatus(boolean isRefresh) {
        HspRequestStatus status = null;
        if (isRefresh) {
            status = HspRequestStatus.getInstance(sessionId, "REFRESH_REQ");
        } else {
            status = HspRequestStatus.getInstance(sessionId, "CREATE_REQ");
        }
        return status;
    }

    public HspRequestStatus getRefreshStatus() {
        return HspRequestStatus.getInstance(sessionId, "REFRESH_REQ");
    }

    public void closeRefreshStatus() {
        // Closing means setting the status back to 0.
        HspRequestStatus reqStatus = HspRequestStatus.getInstance(sessionId, "REFRESH_REQ");
        reqStatus.setStatus(0);
    }

    public synchronized HspRequestStatus getCreateStatus() {
        return HspRequestStatus.getInstance(sessionId, "CREATE_REQ");
    }

    public void closeCreateStatus() {
        HspRequestStatus reqStatus = HspRequestStatus.getInstance(sessionId, "CREATE_REQ");
        reqStatus.setStatus(0);
    }

    public boolean checkExrateForRefresh() {
        boolean exFlag = hspADMDB.checkExrateForRefresh();
        return exFlag;
    }

    public void addChangeEvent(long lActionId, int objectType) {
        hspADMDB.addChangeEvent(lActionId, objectType);

    }

    public Vector getLabelDynamicMembers(int planType) {
        // A new filter is created for each call.
        return hspADMDB.getMembers(planType, new HspVirtualMemberFilter());
    }

    /**
     * Only the exact, case-sensitive value "refresh" adds the cube check; any other non-null condn
     * skips it, and a null one throws NullPointerException. The checks run in order, and the first
     * to fail throws. The two dynamic-calc checks run only for multi-currency applications.
     */
    public void checkErrorCondnsForCubeCreateRefresh(String validateLimit, String condn)
            throws HspCubeValidationException {
        String appName = this.getCurrentApplication();

        if (condn.equals("refresh")) {
            hspADMDB.checkCubes(appName);
        }

        hspADMDB.checkErrorCondnEssStorageType(appName);

        hspADMDB.checkErrorCondnLabelOnly();

        if (this.isMultiCurrency()) {
            hspADMDB.checkErrorCondnDynCalcScenario();
            hspADMDB.checkErrorCondnDynamicCalc();
        }

        hspADMDB.chkErrorCondnMbrAssn();
    }

    public void checkCube() throws HspCubeValidationException {
        hspADMDB.checkCubes(this.getCurrentApplication());
    }

    public boolean doesEssCubeExist(HspCube cube) {
        return hspADMDB.doesEssCubeExist(cube);
    }

    public Vector getSetScreens() throws Exception {
        Vector setScreens = hspWfPrefDB.getSetScreens();
        return setScreens;
    }

    /**
     * Any Set Screen for which details are not available will be returned as default setscreen
     * object.
     */
    public HspSetScreen[] getAllSetScreens() throws Exception {
        // Returns null when no ids are defined. Otherwise the array has one entry per id, in the
        // same order, and never holds null: an id without stored details gets a default object
        // carrying only that id.
        HspSetScreen[] setScreens = null;

        int[] setScreenIds = HspSetScreen.getDefinedSetScreenIds();
        if (setScreenIds != null) {
            setScreens = new HspSetScreen[setScreenIds.length];
            for (int i = 0; i < setScreenIds.length; i++) {
                setScreens[i] = getSetScreen(setScreenIds[i]);
                if (setScreens[i] == null) {
                    // this is possible when setScreen details are not yet defined.
                    // Create default SetScreen object for returning.
                    setScreens[i] = new HspSetScreen();
                    setScreens[i].setScreenId(setScreenIds[i]);
                }
            }
        }
        return setScreens;
    }

    public HspSetScreen getSetScreen(int setScreenId) {
        return hspWfPrefDB.getSetScreen(setScreenId);
    }

    /**
     * @param screenName set screen name
     * @return true in case of enabled otherwise false.
     */
    public boolean isSetScreenEnabled(String screenName) throws Exception {
        // Translates the name to an id first, then checks that id.
        return isSetScreenEnabled(HspSetScreen.getSetScreenId(screenName));
    }

    /**
     * @param setScreenId set screen id
     * @return true in case of enabled otherwise false.
     */
    public boolean isSetScreenEnabled(int setScreenId) throws Exception {
        return hspWfPrefDB.isEnabled(setScreenId);
    }

    public HspSetScreen getSetScreen(String setScreenName) {
        // Translates the name to an id, then reads it like the int overload.
        int setScreenId = HspSetScreen.getSetScreenId(setScreenName);
        return hspWfPrefDB.getSetScreen(setScreenId);
    }

    /**
     * Only available details of Set Screens will be saved by using this method.
     * @param setSceenArray
     */
    public void saveSetScreens(HspSetScreen[] setSceenArray) throws Exception {
        // Elements are saved one by one in array order, and each element's id decides between
        // insert and update. An exception stops the loop at that element; a null element throws
        // NullPointerException.
        if (setSceenArray == null) {
            throw new IllegalArgumentException("Invalid Set Screen Object: null");
        }
        for (int loop = 0; loop < setSceenArray.length; loop++) {
            HspSetScreen setScreen = setSceenArray[loop];
            HspSetScreen defaultSetScreen = hspWfPrefDB.getSetScreen(setScreen.getScreenId());
            if (defaultSetScreen == null) {
                // SetScreen not yet added in database.
                hspWfPrefDB.addSetScreen(setScreen, sessionId);
            } else {
                hspWfPrefDB.updateSetScreen(setScreen, sessionId);
            }
        }
    }

    public Vector<HspMember> getSharedMembersOfBase(int dimId, int memberId) throws Exception {
        return hspDEDB.getSharedMembersOfBase(dimId, memberId, sessionId);
    }

    public HspMember getAttributeAssociation(int attDimId, int memberId) {
        return hspFMDB.getAttributeMember(attDimId, memberId);
    }

    /**
     * This method returns true, if Application contains only Workforce Cube.
     * Otherwise, returns false.
     */
    public boolean isWorkforceOnlyCubeInApp() {
        // True only when the application has exactly one plan type and it equals the workforce
        // plan type. A null info array, or one with no entries or several, gives false. The first
        // column must be a decimal integer, or parseInt throws NumberFormatException.
        if (isWorkforceSupported()) {
            String[][] planTypeInfo = getPlanTypeInfo();
            if (planTypeInfo != null && planTypeInfo.length == 1) {
                int planType = Integer.parseInt(planTypeInfo[0][0]);
                ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter(sessionId);
                if (planType == mma.getWorkforcePlanType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList getMembersArray() {
        return hspADMDB.getMembersArray();
    }

    @Override
    public Vector<HspMember> getMemberNameIdVector() throws SQLException {
        return hspDEDB.getMemberNameIdVector();

    }

    @Override
    public Vector<HspAccessControl> getAllAccessControl() {
        return hspSecDB.getAllAccessControl();
    }

    @Override
    public String getUserSid(String name) throws Exception {
        return hspSecDB.getUserSid(name, sessionId);
    }

    @Override
    public void addAccessControlsFromImportSec(HspAccessControl[] hspAccessControls) throws Exception {
        hspSecDB.addAccessControlsFromImportSec(hspAccessControls, sessionId);
    }

    @Override
    public void deleteAccessControlsFromImportSec(HspAccessControl[] hspAccessControls) throws Exception {
        hspSecDB.deleteAccessControlsFromImportSec(hspAccessControls, sessionId);
    }

    @Override
    public ArrayList createSecurityFilters(boolean isShared, boolean isValidate, HspRequestStatus requestStatus) {
        return createSecurityFilters(isShared, isValidate, null, requestStatus);
    }

    /**
     * The status, when given, is moved forward by exactly one step after the filters are built. A
     * null status is skipped. The shorter overload always passes null users.
     */
    public ArrayList<Vector<String>> createSecurityFilters(boolean isShared, boolean isValidate, Vector users, HspRequestStatus requestStatus) {
        ArrayList<Vector<String>> arrayList = hspSecDB.createSecurityFiltersEx(sessionId, users, isValidate);
        if (requestStatus != null) {
            int step = requestStatus.getStatus();
            step++;
            requestStatus.setStatus(step);
        }
        return arrayList;
    }

    public Vector<HspMenu> getMenus() {
        return hspMenuDB.getMenus(sessionId);
    }

    public Vector<Integer> getAllMenuIds() {
        return hspMenuDB.getAllMenuIds(sessionId);
    }

    public HspMenu getMenu(int menuId) {
        return hspMenuDB.getMenu(menuId);
    }

    public HspMenu getMenu(String menu) {
        return hspMenuDB.getMenu(menu);
    }

    public HspMenuItem getMenuItem(int menuId, int menuItemId) {
        return hspMenuDB.getMenuItem(menuId, menuItemId);
    }

    public HspMenuItem getMenuItem(int menuId, String menuItemName) {
        return hspMenuDB.getMenuItem(menuId, menuItemName);
    }

    public Vector<HspMenuItem> getMenuItems(int menuId) {
        return hspMenuDB.getMenuItems(menuId, sessionId);
    }

    public void addMenu(HspMenu menu) throws Exception {
        hspMenuDB.addMenu(menu, sessionId);
    }

    public HspMenu copyMenu(int menuId, String newName) throws Exception {
        return hspMenuDB.copyMenu(menuId, newName, sessionId);
    }

    public void updateMenu(HspMenu menu) throws Exception {
        hspMenuDB.updateMenu(menu, sessionId);
    }

    public void deleteMenu(HspMenu menu) throws Exception {
        hspMenuDB.deleteMenu(menu, sessionId);
    }

    public void addMenuItem(HspMenuItem menuItem) throws Exception {
        hspMenuDB.addMenuItem(menuItem, sessionId);
    }

    public void updateMenuItem(HspMenuItem menuItem) throws Exception {
        hspMenuDB.updateMenuItem(menuItem, sessionId);
    }

    public void deleteMenuItem(HspMenuItem menuItem) throws Exception {
        hspMenuDB.deleteMenuItem(menuItem, sessionId);
    }

    public void moveMenuItemUp(HspMenuItem menuItem) throws Exception {
        hspMenuDB.moveMenuItemUp(menuItem, sessionId);
    }

    public void moveMenuItemDown(HspMenuItem menuItem) throws Exception {
        hspMenuDB.moveMenuItemDown(menuItem, sessionId);
    }

    public void pasteMenuItem(HspMenuItem srcMnuItem, HspMenuItem destMnuItem) throws Exception {
        hspMenuDB.pasteTask(srcMnuItem, destMnuItem, sessionId);
    }

    /**
     * Export menu.
     *
     * @param aMenu      Menu to be exported
     * @param fileName   file name to export to
     *
     */
    public void exportMenu(HspMenu aMenu, String fileName) {
        // A null menu is a no-op. Any failure is logged and rethrown as HspRuntimeException
        // carrying the menu name and the exception's localized message.
        if (aMenu != null) {
            try {
                File menuFile = new File(fileName);
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(menuFile),
                        XMLWriter.getXMLEncoding()));

                XMLMenuWriter menuWriter = new XMLMenuWriter(this, writer);
                menuWriter.generateFormXML(aMenu);
                logger.finer("Done exporting menu");
            } catch (Exception e) {
                logger.finer(e.getLocalizedMessage());
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", aMenu.getName());
                props.setProperty("DETAILS", e.getLocalizedMessage());

                throw new HspRuntimeException("MSG_EXPORT_OBJECT_FAILED", props);
            }
        }
    }

    /**
     * Wrapper for importMenu(String fileName, boolean menuOnly)
     */
    public void importMenu(String fileName) {
        // Imports with menuOnly false.
        importMenu(fileName, false);
    }

    public void importMenu(String fileName, boolean menuOnly) {
        // A null file name, or a name that findURL cannot resolve, does nothing and throws
        // nothing. The menus-only flag is set before parse so the parse can honor it. Failures are
        // rethrown as HspRuntimeException naming the file.
        if (fileName != null) {
            try {
                URL menuURL = HspUtils.findURL(fileName);
                if (menuURL != null) {
                    HspXMLMenu menuXML = new HspXMLMenu(this);
                    BufferedInputStream bufInStream = new BufferedInputStream(menuURL.openStream());
                    menuXML.setMenusOnly(menuOnly);
                    menuXML.parse(bufInStream);
                    logger.finer("Done importing menu");
                }
            } catch (Exception e) {
                logger.finer(e.getLocalizedMessage());
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", fileName);
                props.setProperty("DETAILS", e.getLocalizedMessage());

                throw new HspRuntimeException("MSG_IMPORT_FILEOBJECT_FAILED", props);
            }
        }
    }

    /**
     * For a composite identity the lists of all non-null component grids are joined with commas,
     * e.g. "a,b" and "c" give "a,b,c". A comma goes in only once something has been appended, so
     * an empty list from the first grid adds none. An unknown identity, or one whose grid is null,
     * gives "".
     */
    public String getContextMenuList(String webGridIdentity) {
        StringBuffer sb = new StringBuffer();
        HspWebGrid grid = null;

        if (isCompositeIdentity(webGridIdentity)) {
            HspCompositeGrid cGrid = getCompositeGrid(webGridIdentity);
            if (cGrid != null) {
                for (int g = 0; g < cGrid.getNumberComponentGrids(); g++) {
                    grid = cGrid.getDataGrid(g);
                    if (grid != null) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(getContextMenuList(grid.formDef));
                    }
                }
            }
        } else {
            grid = getDataGrid(webGridIdentity);
            if (grid != null) {
                sb.append(getContextMenuList(grid.formDef));
            }
        }
        return sb.toString();
    }
	

	/**
	* Returns the context menu items for the specified data grid.
	*
	* @param	webGridIdentity		The data grid the context menu is built for.
	* @param	addColumnResizeMenus		Whether to include the Minimize, Restore, Restore All, Reset All and Size to Fit items
	* @param	filterList		Passed on when the configured context menus are loaded
	* @param	addCellAttachMenus		Whether to include the Add/Edit and Open Attachment items
	* @param	enableFDM		Whether a divider is added before the attachment items
	* @param	inAdHocMode		Whether the grid is in Ad Hoc mode
	* @param	suppressMap		Not used
	* @return  Vector of Vectors of HspMenuItems.
	* Vector[0] is the list of items in the main menu
	* The following Vectors are the lists of items of the submenus
	*/
	public Vector<Vector<HspMenuItem>> getCombinedContextMenus(String webGridIdentity,
			boolean addColumnResizeMenus, boolean filterList, boolean addCellAttachMenus,
			boolean enableFDM, boolean inAdHocMode, HashMap suppressMap)
	{
		Vector<HspMenuItem> addTo = null;
		HspMenuItem colMenu = null;
		// The configured context menu list for this grid is parsed into menu ids and loaded with
		// the overload below.
		Vector menuIds = HspCSM.parseIdsFromString(getContextMenuList(webGridIdentity));
		// The result's layout is relied on throughout. Index 0 is the main menu, and every later
		// index is a submenu whose parent item points to it through setChildren. Each submenu is
		// added to combined when it is created, so its index reflects creation order, not nesting
		// depth.
		Vector<Vector<HspMenuItem>> combined = getCombinedContextMenus(menuIds, -1, filterList);
		// When configured menus exist, the built-in items are appended after them in the first
		// Vector. Otherwise an empty main menu is created so that addTo is never null for the
		// appends below.
		if (combined != null && combined.size() > 0)
		{
			for (int m=0; m<combined.size(); m++)
			{
				Vector<HspMenuItem> sub = combined.elementAt(m);
				if (sub != null)
				{
					for (int sm=0; sm<sub.size(); sm++)
					{
						HspMenuItem mi = sub.elementAt(sm);
						// type 5 items are dropped when there is no previous form
						if (mi != null
							&& mi.getMenuItemType() == HspMenuItem.MENU_TYPE_SPECIAL
							&& getPreviousFormName() == null)
						{
							sub.remove(mi);
							// Removing from the Vector shifts the following items down by one, so
							// the index is stepped back to examine the item that moved into this
							// slot. Without it, an item directly after a removed one would be
							// skipped.
							sm--;
						}
					}
				}
			}
			// This filter runs only over the configured menus loaded above, before any built-in
			// items are added. The many type 5 items appended below are therefore never dropped
			// for lack of a previous form.
			addTo = combined.firstElement();
		}
		else
		{
			combined = new Vector<Vector<HspMenuItem>>();
			addTo = new Vector<HspMenuItem>();
			combined.add(addTo);
		}
		// The resize items have no required dimension set, unlike the edit, adjust and comment
		// items further down.
		if (addColumnResizeMenus)
		{
			// A divider is added only when something is already above it. This keeps the main menu
			// from starting with a divider.
			if (addTo.size() > 0)
			{
				HspMenuItem divider = new HspMenuItem();
				divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
				divider.setLabel("-");
				addTo.add(divider);
			}
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_DT_MINIMIZE);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_COL_MIN);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_DT_RESTORE);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_COL_RESTORE);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_DT_RESTORE_ALL);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_COL_RESTORE_ALL);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_DT_RESET_ALL);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_COL_RESET_ALL);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_DT_SIZETOFIT);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_SIZETOFIT_COL);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_DT_SIZETOFIT);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_SIZETOFIT_ROW);
			addTo.add(colMenu);
		}
		// This divider is added unconditionally. With no configured items and addColumnResizeMenus
		// false, the main menu therefore starts with a divider.
		HspMenuItem divider = new HspMenuItem();
		divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		divider.setLabel("-");
		addTo.add(divider);
		
		Vector<HspMenuItem> editSubMenu = new Vector<HspMenuItem>();
		combined.add(editSubMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		colMenu.setLabel(HspMsgs.LABEL_EDIT);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_EDIT);
		// Parent items are type 0, flagged as having children, and linked to their submenu Vector.
		// Their children carry the parent's id (147 here) as both menu id and parent id. The
		// filter submenu children further down set only the parent id.
		colMenu.setHasChildren(true);
		colMenu.setChildren(editSubMenu);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		HspMenuItem editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		editMenuItem.setLabel(HspMsgs.LABEL_CUT);
		editMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_CUT);
		editMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		editSubMenu.add(editMenuItem);
		
		editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		editMenuItem.setLabel(HspMsgs.LABEL_COPY);
		editMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_COPY);
		editMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		editSubMenu.add(editMenuItem);
		
		editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		editMenuItem.setLabel(HspMsgs.LABEL_PASTE);
		editMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_PASTE);
		editMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		editSubMenu.add(editMenuItem);
		
		
		editMenuItem = new HspMenuItem();
		editMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		editMenuItem.setLabel(HspMsgs.LABEL_CLEAR);
		editMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_DELETE);
		editMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_EDIT);
		editMenuItem.setParent(colMenu);
		editMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		editSubMenu.add(editMenuItem);
		
		
		divider = new HspMenuItem();
		divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		divider.setLabel("-");
		addTo.add(divider);
				
		Vector<HspMenuItem> adjustSubMenu = new Vector<HspMenuItem>();
		combined.add(adjustSubMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		colMenu.setLabel(HspMsgs.LABEL_ADJUST_HEADER);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		colMenu.setHasChildren(true);
		colMenu.setChildren(adjustSubMenu);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
				
		HspMenuItem adjustMenuItem = new HspMenuItem();
		adjustMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		adjustMenuItem.setLabel(HspMsgs.LABEL_ADJUSTDATA);
		adjustMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADJUST);
		adjustMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		adjustMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		adjustMenuItem.setParent(colMenu);
		adjustMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		adjustSubMenu.add(adjustMenuItem);
		
		adjustMenuItem = new HspMenuItem();
		adjustMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		adjustMenuItem.setLabel(HspMsgs.LABEL_GRID_SPREAD);
		adjustMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_GRID_SPREAD);
		adjustMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		adjustMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		adjustMenuItem.setParent(colMenu);
		adjustMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		adjustSubMenu.add(adjustMenuItem);
		
		adjustMenuItem = new HspMenuItem();
		adjustMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		adjustMenuItem.setLabel(HspMsgs.LABEL_MASS_ALLOCATE);
		adjustMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_MASS_ALLOCATE);
		adjustMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		adjustMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADJUST_HEADER);
		adjustMenuItem.setParent(colMenu);
		adjustMenuItem.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		adjustSubMenu.add(adjustMenuItem);
		
		
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		colMenu.setLabel(HspMsgs.LABEL_INSERT_COMMENT);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_INSERT_COMMENT);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		colMenu.setLabel(HspMsgs.LABEL_VIEW_COMMENT);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_VIEW_COMMENT);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		colMenu.setLabel(HspMsgs.LABEL_DELETE_COMMENT);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_DELETE_COMMENT);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		colMenu.setLabel(HspMsgs.LABEL_SUPPORTING_DETAIL);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPORTING_DETAIL);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		colMenu.setLabel(HspMsgs.LABEL_CHANGE_HISTORY);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_SHOW_CHG_HISTORY);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		
		
		// A single divider serves both flags. When only enableFDM is true, no attachment items
		// follow it, and it sits directly above Lock Cells.
		if (addCellAttachMenus || enableFDM)
		{
			divider = new HspMenuItem();
			divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
			divider.setLabel("-");
			addTo.add(divider);
		}
		if (addCellAttachMenus)
		{
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_ADDEDIT_ATTACH);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADDEDIT_ATTACH);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_OPEN_ATTACH);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_OPEN_ATTACH);
			addTo.add(colMenu);
		}
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		colMenu.setLabel(HspMsgs.LABEL_LOCK_CELLS);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_LOCK);
		colMenu.setRequiredDimId(HspConstants.REQ_DIM_ONLY_DATA);
		addTo.add(colMenu);
		
		divider = new HspMenuItem();
		divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		divider.setLabel("-");
		addTo.add(divider);
		
		
		Vector<HspMenuItem> filterSubMenu = new Vector<HspMenuItem>();
		combined.add(filterSubMenu);
		
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		colMenu.setLabel(HspMsgs.BUTTON_FILTER);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		colMenu.setHasChildren(true);
		colMenu.setChildren(filterSubMenu);
		addTo.add(colMenu);
		
		HspMenuItem filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_FILTER_GRID);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_FILTER);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_CANCEL_FILTER);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_CANCEL_FILTER);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		divider = new HspMenuItem();
		divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		divider.setLabel("-");
		// This divider inside the filter submenu separates the grid filter commands from the
		// suppression toggles. Unlike its neighbours, it has no parent id or parent set.
		filterSubMenu.add(divider);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_MISSING_ROWS_MENU);
		// The hide and show suppression items come in pairs whose show id is the hide id plus 132.
		// For example, missing rows is 9 and 141, and zero columns is 12 and 144. Keep the pairing
		// if ids are added.
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPRESS_MISSING_ROWS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_MISSING_ROWS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SHOW_MISSING_ROWS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_ZERO_ROWS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPRESS_ZERO_ROWS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_ZERO_ROWS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SHOW_ZERO_ROWS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESS_MISSING_ANDZEROROWS);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPRESS_ALL_ROWS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESS_MISSING_ANDZEROROWS);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SHOW_ALL_ROWS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_MISSING_COLS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPRESS_MISSING_COLS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
	
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_MISSING_COLS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SHOW_MISSING_COLS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESSED_ZERO_COLS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPRESS_ZERO_COLS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESSED_ZERO_COLS_MENU);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SHOW_ZERO_COLS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_HIDE_SUPPRESS_MISSING_ANDZEROCOLS);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SUPPRESS_ALL_COLS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		filterSubMenuItem = new HspMenuItem();
		filterSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		filterSubMenuItem.setLabel(HspMsgs.LABEL_SHOW_SUPPRESS_MISSING_ANDZEROCOLS);
		filterSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SHOW_ALL_COLS);
		filterSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_FILTER_HEADER);
		filterSubMenuItem.setParent(colMenu);
		filterSubMenu.add(filterSubMenuItem);
		
		Vector<HspMenuItem> sortSubMenu = new Vector<HspMenuItem>();
		combined.add(sortSubMenu);
		
		colMenu = new HspMenuItem();
		colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		colMenu.setLabel(HspMsgs.LABEL_SORT);
		colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_SORT);
		colMenu.setHasChildren(true);
		colMenu.setChildren(sortSubMenu);
		addTo.add(colMenu);
		
		HspMenuItem sortA = new HspMenuItem();
		sortA.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		sortA.setLabel(HspMsgs.LABEL_SORT_ASCENDING);
		sortA.setMenuItemId(HspMenuItem.SPECIAL_MENU_SORT_A);
		sortA.setMenuId(HspMenuItem.SPECIAL_MENU_SORT);
		sortA.setParentId(HspMenuItem.SPECIAL_MENU_SORT);
		sortA.setParent(colMenu);
		sortSubMenu.add(sortA);
		
		HspMenuItem sortB = new HspMenuItem();
		sortB.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		sortB.setLabel(HspMsgs.LABEL_SORT_DESCENDING);
		sortB.setMenuItemId(HspMenuItem.SPECIAL_MENU_SORT_D);
		sortB.setMenuId(HspMenuItem.SPECIAL_MENU_SORT);
		sortB.setParentId(HspMenuItem.SPECIAL_MENU_SORT);
		sortB.setParent(colMenu);
		sortSubMenu.add(sortB);
		
		HspMenuItem sortC;
		
		sortC = new HspMenuItem();
		sortC.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		sortC.setLabel(HspMsgs.LABEL_HONOR_HIERARCHY);
		sortC.setMenuItemId(HspMenuItem.SPECIAL_MENU_SORT_H1);
		sortC.setMenuId(HspMenuItem.SPECIAL_MENU_SORT);
		sortC.setParentId(HspMenuItem.SPECIAL_MENU_SORT);
		sortC.setParent(colMenu);
		sortSubMenu.add(sortC);
		sortC = new HspMenuItem();
		sortC.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		sortC.setLabel(HspMsgs.LABEL_IGNORE_HIERARCHY);
		sortC.setMenuItemId(HspMenuItem.SPECIAL_MENU_SORT_H2);
		sortC.setMenuId(HspMenuItem.SPECIAL_MENU_SORT);
		sortC.setParentId(HspMenuItem.SPECIAL_MENU_SORT);
		sortC.setParent(colMenu);
		sortSubMenu.add(sortC);
		sortC = new HspMenuItem();
		sortC.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		sortC.setLabel(HspMsgs.LABEL_CANCEL_SORT);
		// Cancel Sort sets only the parent id. Its two sort siblings above also set the menu id to
		// 25.
		sortC.setMenuItemId(HspMenuItem.SPECIAL_MENU_CANCEL_SORT);
		sortC.setParentId(HspMenuItem.SPECIAL_MENU_SORT);
		sortC.setParent(colMenu);
		sortSubMenu.add(sortC);
		
		// The whole ad hoc block, including its leading divider, is skipped for users for whom
		// isAdHocUser is false.
		if (isAdHocUser())
		{
			divider = new HspMenuItem();
			divider.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
			divider.setLabel("-");
			addTo.add(divider);
			
			// Outside ad hoc mode, only the two entry items are offered. The ad hoc submenu tree
			// is built only when already in ad hoc mode.
			if (!inAdHocMode)
			{
				colMenu = new HspMenuItem();
				colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				colMenu.setLabel(HspMsgs.LABEL_ENTER_AD_HOC);
				colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_START_ADHOC);
				addTo.add(colMenu);
				
				colMenu = new HspMenuItem();
				colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				colMenu.setLabel(HspMsgs.LABEL_ENTER_AD_HOC_PT);
				colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_START_ADHOC_PT);
				addTo.add(colMenu);
			}
			else
			{
				Vector<HspMenuItem> adHocSubMenu = new Vector<HspMenuItem>();
				// The ad hoc submenu and its nested Pivot To, Move, Zoom In and Change Alias lists
				// are each appended to combined as separate entries. Nesting is expressed only
				// through setChildren and setParent, not by position in combined.
				combined.add(adHocSubMenu);
				
				colMenu = new HspMenuItem();
				colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
				colMenu.setLabel(HspMsgs.LABEL_AD_HOC);
				colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC);
				colMenu.setHasChildren(true);
				colMenu.setChildren(adHocSubMenu);
				addTo.add(colMenu);
				
				Vector<HspMenuItem> moveToSubMenu = new Vector<HspMenuItem>();
				combined.add(moveToSubMenu);
				
				HspMenuItem adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_PIVOT_TO);
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				adHocSubMenuItem.setHasChildren(true);
				adHocSubMenuItem.setChildren(moveToSubMenu);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				HspMenuItem moveToSubMenuItem = null;
				
				moveToSubMenuItem = new HspMenuItem();
				moveToSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveToSubMenuItem.setLabel(HspMsgs.LABEL_PAGE);
				moveToSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO_PAGE);
				moveToSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				moveToSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				moveToSubMenuItem.setParent(adHocSubMenuItem);
				moveToSubMenu.add(moveToSubMenuItem);
				
				moveToSubMenuItem = new HspMenuItem();
				moveToSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveToSubMenuItem.setLabel(HspMsgs.LABEL_ROW);
				moveToSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO_ROW);
				moveToSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				moveToSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				moveToSubMenuItem.setParent(adHocSubMenuItem);
				moveToSubMenu.add(moveToSubMenuItem);
				
				moveToSubMenuItem = new HspMenuItem();
				moveToSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveToSubMenuItem.setLabel(HspMsgs.LABEL_COLUMN);
				moveToSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO_COL);
				moveToSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				moveToSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVETO);
				moveToSubMenuItem.setParent(adHocSubMenuItem);
				moveToSubMenu.add(moveToSubMenuItem);
				
				
				Vector<HspMenuItem> moveSubMenu = new Vector<HspMenuItem>();
				combined.add(moveSubMenu);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_MOVE);
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				adHocSubMenuItem.setHasChildren(true);
				adHocSubMenuItem.setChildren(moveSubMenu);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				HspMenuItem moveSubMenuItem = null;
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_UP);
				moveSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE_UP);
				moveSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_DOWN);
				moveSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE_DOWN);
				moveSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_LEFT);
				moveSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE_LEFT);
				moveSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				moveSubMenuItem = new HspMenuItem();
				moveSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				moveSubMenuItem.setLabel(HspMsgs.LABEL_RIGHT);
				moveSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE_RIGHT);
				moveSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC_MOVE);
				moveSubMenuItem.setParent(adHocSubMenuItem);
				moveSubMenu.add(moveSubMenuItem);
				
				
				Vector<HspMenuItem> zoomSubMenu = new Vector<HspMenuItem>();
				combined.add(zoomSubMenu);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_ZOOM_IN);
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_DRILL);
				adHocSubMenuItem.setHasChildren(true);
				adHocSubMenuItem.setChildren(zoomSubMenu);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				HspMenuItem zoomSubMenuItem = null;
				
				zoomSubMenuItem = new HspMenuItem();
				zoomSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				zoomSubMenuItem.setLabel(HspMsgs.LABEL_ADHOC_NEXT_LEVEL);
				zoomSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ZOOM_NEXT_LEVEL);
				zoomSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_DRILL);
				zoomSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_DRILL);
				zoomSubMenuItem.setParent(adHocSubMenuItem);
				zoomSubMenu.add(zoomSubMenuItem);
				
				zoomSubMenuItem = new HspMenuItem();
				zoomSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				zoomSubMenuItem.setLabel(HspMsgs.LABEL_ADHOC_ALL_LEVEL);
				zoomSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ZOOM_ALL_LEVEL);
				zoomSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_DRILL);
				zoomSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_DRILL);
				zoomSubMenuItem.setParent(adHocSubMenuItem);
				zoomSubMenu.add(zoomSubMenuItem);
				
				zoomSubMenuItem = new HspMenuItem();
				zoomSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				zoomSubMenuItem.setLabel(HspMsgs.LABEL_ADHOC_BOTTOM_LEVEL);
				zoomSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_ZOOM_BOTTOM_LEVEL);
				zoomSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_DRILL);
				zoomSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_DRILL);
				zoomSubMenuItem.setParent(adHocSubMenuItem);
				zoomSubMenu.add(zoomSubMenuItem);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_ZOOM_OUT);
				// Zoom Out, Remove Only, Keep Only and Select Members are direct leaf items in the
				// ad hoc submenu. They sit alongside the three nested submenus rather than inside
				// one.
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_DRILL_OUT);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_REMOVE_ONLY);
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_EXCLUDE);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_KEEP_ONLY);
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_KEEP);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				adHocSubMenuItem = new HspMenuItem();
				adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				adHocSubMenuItem.setLabel(HspMsgs.LABEL_SELECT_MEMBERS);
				adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_SELECT_MEMBERS);
				adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
				adHocSubMenuItem.setParent(colMenu);
				adHocSubMenu.add(adHocSubMenuItem);
				
				Vector<HspAliasTable> aliasTables = getAliasTables();
				// The Change Alias submenu appears only when there are at least two alias tables.
				// A single table, none, or a null list adds nothing here.
				if (aliasTables != null && aliasTables.size() > 1)
				{
					Vector<HspMenuItem> aliasTableSubMenu = new Vector<HspMenuItem>();
					combined.add(aliasTableSubMenu);
					
					adHocSubMenuItem = new HspMenuItem();
					adHocSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
					adHocSubMenuItem.setLabel(HspMsgs.LABEL_CHANGE_ALIAS);
					adHocSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_CHANGE_ALIAS);
					adHocSubMenuItem.setHasChildren(true);
					adHocSubMenuItem.setChildren(aliasTableSubMenu);
					adHocSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_ADHOC);
					adHocSubMenuItem.setParent(colMenu);
					adHocSubMenu.add(adHocSubMenuItem);
					
					HspMenuItem aliasTableSubMenuItem = null;
					for (int at=0; at<aliasTables.size(); at++)
					{
						HspAliasTable aliasTable = aliasTables.elementAt(at);
						if (aliasTable != null)
						{
							aliasTableSubMenuItem = new HspMenuItem();
							aliasTableSubMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
							aliasTableSubMenuItem.setLabel(aliasTable.getName());
							// Ids follow the position in aliasTables, not the count of items
							// added. For example, three tables give 501, 502 and 503. A null entry
							// at index 1 is skipped, but 503 still belongs to index 2. Code that
							// maps the chosen id back to a table must subtract 501 to get the
							// index.
							aliasTableSubMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_CHANGE_ALIAS + at + 1);
							aliasTableSubMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_CHANGE_ALIAS);
							aliasTableSubMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_CHANGE_ALIAS);
							aliasTableSubMenuItem.setParent(adHocSubMenuItem);
							aliasTableSubMenu.add(aliasTableSubMenuItem);
						}
					}
				}
			}
		}
		// Save and Options are offered only in the ADF UI flow. The later isAdfUIFlow block adds
		// further items after the master context and select items.
		if (isAdfUIFlow() )
		{	
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_ADHOC_SAVE);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_SAVE_ADHOC_FORM);
			addTo.add(colMenu);
			
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_ADHOC_OPTIONS);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_ADHOC_OPTIONS);
			addTo.add(colMenu);
		}
		
		
		// This divider is always added. Apply Master Context and De-select All follow it
		// unconditionally, so it never ends the menu.
		HspMenuItem divider2 = new HspMenuItem();
		divider2.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
		divider2.setLabel("-");
		addTo.add(divider2);
		
		
		// Show Member Properties in Outline is offered to admins only.
		if (isAdmin())
		{
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_SHOW_MEMBER_PROPERTIES_IN_OUTLINE);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_SHOW_MEMBER_PROPERTIES_IN_OUTLINE);
			addTo.add(colMenu);
			
		}
		//Don't prompt for substitution variables on composite grids.
		if((isAdmin() || isInteractive()) && !isCompositeIdentity(webGridIdentity))
		{
			//prompt for substitution variables, only if the form has Year and Period on the checked axis.
			HspWebGrid grid = getDataGrid(webGridIdentity);
			// The axis 0 check takes precedence. When axis 0 has Year and Period, item 153 is
			// added and axis 1 is not checked. Item 157 appears only when axis 0 fails and axis 1
			// passes, so at most one substitution variable item is added.
			if (grid != null && grid.form != null && grid.form.getId() != -1 && 
					(HspSubVarHelper.hasYearAndPeriodOnFormAxis(this,grid.form.getId(),0))){
				HspMenuItem editSubVarMenu = new HspMenuItem();
				editSubVarMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				editSubVarMenu.setLabel(HspMsgs.LABEL_EDIT_SUBSTITUTION_VARIABLES);
				editSubVarMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_EDIT_SUBVAR_COL);
				addTo.add(editSubVarMenu);
			}else if (grid != null && grid.form != null && grid.form.getId() != -1 && 
					(HspSubVarHelper.hasYearAndPeriodOnFormAxis(this,grid.form.getId(),1))){
				HspMenuItem editSubVarMenu = new HspMenuItem();
				editSubVarMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
				editSubVarMenu.setLabel(HspMsgs.LABEL_EDIT_SUBSTITUTION_VARIABLES);
				editSubVarMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_EDIT_SUBVAR_ROW);
				addTo.add(editSubVarMenu);
			}
		}
		HspMenuItem applyMasterContextMenuItm = new HspMenuItem();
		applyMasterContextMenuItm.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		applyMasterContextMenuItm.setLabel(HspMsgs.LABEL_APPLY_MASTER_CONTEXT);
		applyMasterContextMenuItm.setMenuItemId(HspMenuItem.SPECIAL_MENU_APPLY_CONTEXT);
		addTo.add(applyMasterContextMenuItm);
		
		HspMenuItem selectAllContextMenuItm = new HspMenuItem();
		selectAllContextMenuItm.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
		selectAllContextMenuItm.setLabel(HspMsgs.LABEL_DE_SELECT_ALL);
		selectAllContextMenuItm.setMenuItemId(HspMenuItem.SPECIAL_MENU_SELECT_ALL);
		addTo.add(selectAllContextMenuItm);
		
		// Data validation, drillback, the Apply style submenu, business rules and view validation
		// messages appear only in the ADF UI flow. They always come last in the main menu.
		if(isAdfUIFlow()){
			HspMenuItem dvContextMenuItm = new HspMenuItem();
			dvContextMenuItm.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			dvContextMenuItm.setLabel(HspMsgs.LABEL_DATA_VALIDATION_MESSAGE);
			dvContextMenuItm.setMenuItemId(HspMenuItem.SPECIAL_MENU_DV_MESSAGE);
			addTo.add(dvContextMenuItm);
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_FDM_DRILLBACK);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_FDM_DRILLBACK);
			addTo.add(colMenu);
			Vector<HspMenuItem> excelStyleMenu = new Vector<HspMenuItem>();
			// Like the other submenus, the style list is appended to combined before its parent
			// item is created. That puts it after any ad hoc submenus in the result.
			combined.add(excelStyleMenu);
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_HEADER);
			colMenu.setLabel(HspMsgs.LABEL_APPLY);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_APPLY);
			colMenu.setHasChildren(true);
			colMenu.setChildren(excelStyleMenu);
			addTo.add(colMenu);
			
			HspMenuItem excelMenuItem = new HspMenuItem();
			excelMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			excelMenuItem.setLabel(HspMsgs.LABEL_APPLY_CELL_STYLE);
			excelMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_APPLY_CELL_STYLE);
			excelMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_APPLY);
			excelMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_APPLY);
			excelMenuItem.setParent(colMenu);
			excelStyleMenu.add(excelMenuItem);
			excelMenuItem = new HspMenuItem();
			excelMenuItem.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			excelMenuItem.setLabel(HspMsgs.LABEL_APPLY_CUSTOM_STYLE);
			excelMenuItem.setMenuItemId(HspMenuItem.SPECIAL_MENU_APPLY_CUSTOM_STYLE);
			excelMenuItem.setMenuId(HspMenuItem.SPECIAL_MENU_APPLY);
			excelMenuItem.setParentId(HspMenuItem.SPECIAL_MENU_APPLY);
			excelMenuItem.setParent(colMenu);
			excelStyleMenu.add(excelMenuItem);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_BUSINESS_RULES);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_GLOBAl_BUS_RULES);
			addTo.add(colMenu);
			
			colMenu = new HspMenuItem();
			colMenu.setMenuItemType(HspMenuItem.MENU_TYPE_SPECIAL);
			colMenu.setLabel(HspMsgs.LABEL_VIEW_DATA_VALIDATION_MESSAGE);
			colMenu.setMenuItemId(HspMenuItem.SPECIAL_MENU_GLOBAL_DV_MSG);
			addTo.add(colMenu);
		}
		
		return combined;
	}

    /**
     * Merges a list of menu ids and returns a vector of vectors of menu items.
     * 
     * @param menuIds - The Collection of menu ids to merge e.g. {0, 1}
     * @param parentMenuId - Not used
     * @param filterItems - If true, menu items that should not be visible are removed
     * @return Vector A vector of vectors of HspMenuItems. The first contained Vector is the
     * top-level menu, the following ones are the sub-menus of its items.
     */
    public Vector<Vector<HspMenuItem>> getCombinedContextMenus(Vector menuIds, int parentMenuId,
            boolean filterItems)
    {
        Vector<Vector<HspMenuItem>> combined = new Vector<Vector<HspMenuItem>>();

        if (menuIds != null && menuIds.size() > 0)
        {
            // Make sure the list of menu id's are unique.
            for (int m1 = 0; m1 < menuIds.size(); m1++)
            {
                // Removes repeated ids in place, so the caller's vector is changed too. The first
                // occurrence of each id keeps its place. Example: {0, 1, 0, 2, 1} becomes {0, 1,
                // 2}. Every element must be an Integer, or the cast throws ClassCastException.
                int menuId1 = ((Integer) menuIds.elementAt(m1)).intValue();

                for (int m2 = m1 + 1; m2 < menuIds.size(); m2++)
                {
                    int menuId2 = ((Integer) menuIds.elementAt(m2)).intValue();

                    if (menuId1 == menuId2)
                    {
                        menuIds.remove(m2);
                        // remove(int) removes by index, so the element that moved into slot m2 has
                        // not been checked yet. Stepping back once makes the loop check it.
                        m2--;
                    }
                }
            }

            Vector<HspMenuItem> root = new Vector<HspMenuItem>();

            for (int m = 0; m < menuIds.size(); m++)
            {
                int menuId = ((Integer) menuIds.elementAt(m)).intValue();

                // Get the menu by its id.
                HspMenuItem menu;

                menu = getMenuItem(menuId, menuId);

                // If the menu exists then add the first-level children to a vector
                // which will be added to the combined list.
                HspMenuItem menuItem = null;

                if (menu != null)
                {
                    Vector children = menu.getChildren();

                    if (children != null && children.size() > 0)
                    {
                        for (int c = 0; c < children.size(); c++)
                        {
                            menuItem = (HspMenuItem) children.elementAt(c);

                            if (menuItem != null)
                            {
                                // Only first-level children go into root. Deeper levels end up in
                                // their own vectors from createSubMenus.
                                root.add(menuItem);

                                // If the first-level child has children of its own then
                                // create a vector of vectors which will contain all levels
                                // of sub-menus for that first-level child.
                                if (menuItem.hasChildren())
                                {
                                    Vector<Vector<HspMenuItem>> subMenu = createSubMenus(menuItem);

                                    if (subMenu != null && subMenu.size() > 0)
                                    {
                                        // Add the vector of vectors to the combined list.
                                        combined.addAll(subMenu);
                                    }
                                }
                            }
                        }
                    }
                }

                // Add a separator if there is more than one menu.
                if (root.size() > 0 && m + 1 < menuIds.size())
                {
                    // A divider follows a menu only when root already holds items and another menu
                    // id comes after it, so the result never starts with a divider. Type 0 is the
                    // separator type that isValidMenuItem always treats as visible.
                    HspMenuItem divider = new HspMenuItem();
                    divider.setMenuItemType(0);
                    divider.setLabel("-");
                    // The divider takes the required dimension of the menu just processed, when
                    // that menu exists.
                    if (menu != null)
                        divider.setRequiredDimId(menu.getRequiredDimId());
                    root.add(divider);
                }
            }

            // The root goes in at index 0 after the sub-menus are added, so the caller always
            // finds the top-level menu first, followed by the sub-menus in depth-first order.
            if (root.size() > 0)
            {
                // Insert the root of the menu hierarchy at the start of the combined list.
                combined.add(0, root);
            }

            // Examine all of the items in the list of vectors.
            // If any contained menu item should not be visible then remove it.
            if (filterItems)
            {
                // Filtering runs only after the whole hierarchy is built. Items are removed from
                // the vectors this method created, never from a menu's own children vector. Only
                // items are removed. A sub-menu vector stays in the list even when the item that
                // opens it is removed.
                for (int m = 0; m < combined.size(); m++)
                {
                    Vector<HspMenuItem> subMenu = combined.elementAt(m);

                    if (subMenu != null)
                    {
                        for (int i = 0; i < subMenu.size(); i++)
                        {
                            HspMenuItem menuItem = subMenu.elementAt(i);

                            if (menuItem != null && !isValidMenuItem(menuItem))
                            {
                                subMenu.remove(i);
                                // Step back after removing so the item that slid into index i is
                                // tested too.
                                i--;
                            }
                        }
                    }
                }
            }
        }

        return combined;
    }

    /**
     * Determines if the specified menu item should be visible on a context menu. This is based on
     * whether or not the menu item has read access.
     * 
     * @param menuItem The menu item to check the access for.
     * @return True if the menu item should be visible, false otherwise.
     */
    public boolean isValidMenuItem(HspMenuItem menuItem)
    {

        boolean bValid = false;
        int currAccess;

        if (menuItem == null)
        {
            // A null item is never visible.
            return false;
        }

        switch (menuItem.getMenuItemType())
        {
            case HspMenuItem.MENU_TYPE_HEADER:
                // This is a separator so return true.
                bValid = true;
                break;

            case HspMenuItem.MENU_TYPE_URL:
                // This is a URL so return true.
                bValid = true;
                break;

            case HspMenuItem.MENU_TYPE_DATA_FORM:
                // This is a form so check the access of the form.
                // It may be a composite form, which is a different object than a plain form.
                if (isCompositeForm(menuItem.getFormId()))
                {
                    // Determine the access of the form.
                    currAccess = getAccess(getCompositeForm(menuItem.getFormId()));
                } else
                {
                    // Determine the access of the form.
                    currAccess = getAccess(getForm(menuItem.getFormId()));
                }

                // Determine if the form is visible.
                if ((currAccess & 2) != 0 || (currAccess & 1) != 0 || (currAccess & 3) != 0)
                {
                    // The test passes when either of the two low access bits is set; the check
                    // against 3 covers nothing beyond the first two. Example: access 4 hides the
                    // form, and 5 shows it.
                    bValid = true;
                }
                break;

            case HspMenuItem.MENU_TYPE_BUSRULE:

                String ruleName = menuItem.getBusinessRuleName();
                int planType = menuItem.getBusinessRulePlanType();
                try
                {
                    // The item is visible only if the calc script exists and the user also has
                    // access to the rule or ruleset.
                    bValid = verifyCalcScriptExists(planType, ruleName);

                    // Determine if the rule is visible.
                    if (!checkRuleAccess(menuItem))
                    {
                        bValid = false;
                    }
                } catch (Exception e)
                {
                    // Any exception hides the rule item rather than reaching the caller.
                    bValid = false;
                }
                break;

            case HspMenuItem.MENU_TYPE_WORKFLOW:

                int scenarioId = menuItem.getScenarioId();
                // The scenario and the version must both pass the same bit test. Failing either
                // returns false at once.
                currAccess = getAccess(getDimMember(HspConstants.kDimensionScenario, scenarioId));

                // Determine if the scenario is visible.
                if ((currAccess & 2) == 0 && (currAccess & 1) == 0 && (currAccess & 3) == 0)
                    return false;

                int versionId = menuItem.getVersionId();
                currAccess = getAccess(getDimMember(HspConstants.kDimensionVersion, versionId));

                // Determine if the version is visible.
                if ((currAccess & 2) == 0 && (currAccess & 1) == 0 && (currAccess & 3) == 0)
                    return false;

                bValid = true;
                break;

            default:
                // Item types not handled above are always visible.
                bValid = true;
                break;
        }

        return bValid;
    }

    /**
     * Check to see if the rule or ruleset is visible for the user. A rule/ruleset must have a valid
     * name to be visible.
     * 
     * @param menuItem menu item holding the business rule or ruleset
     * @return access to the rule
     */
    
    private boolean checkRuleAccess(HspMenuItem menuItem)
    {
        try
        {
            /* Get the display information of the business rule/set contained by this menu item. */
            String calcName = null;

            // The rule lookup comes first. If the name does not resolve to a rule the user may
            // run, the same name is then tried as a ruleset. Access is granted only when the
            // resolved object's name appears in the plan type's calc list.
            Object ruleobj = this.getRule(menuItem.getBusinessRulePlanType(), menuItem.getBusinessRuleName());

            // The calc list is fetched once per call and is shared by both the rule and the
            // ruleset checks.
            HspFormCalc[] calcList = hspFMDB.getAllCalcList(menuItem.getBusinessRulePlanType(), this.sessionId);

            if (ruleobj != null && ruleobj instanceof HspCalcMgrRule)
            {
                calcName = ((HspCalcMgrRule) ruleobj).getName();
                if (this.checkAccess(calcList, calcName))
                {
                    return true;
                }
            }

            // The ruleset is looked up by name alone, without the plan type.
            Object rulesetObj = this.getSequence(menuItem.getBusinessRuleName());
            if (rulesetObj != null && rulesetObj instanceof HspCalcMgrRuleSet)
            {
                calcName = ((HspCalcMgrRuleSet) rulesetObj).getName();
                if (this.checkAccess(calcList, calcName))
                {
                    return true;
                }
            }

        } catch (Exception e)
        {
            // Any failure while resolving the rule or ruleset is logged at finer level and counts
            // as no access.
            logger.finer("Error while Checking Rule/Ruleset Access.");
        }
        return false;
    }

    /**
     * Check to see if the some business rule has anm access for the user. Calc Name must have a
     * valid name to be visible.
     * 
     * @param calcList  - Business Rules the user can access
     * @param calcName - Business Calculator Rule Name
     * @return access to the rule
     */
    
    private boolean checkAccess(HspFormCalc[] calcList, String calcName)
    {
        boolean access = false;
        if (calcName != null && calcList != null && calcList.length > 0)
            for (int c = 0; c < calcList.length; c++)
            {
                // Matching is exact and case-sensitive on getName. A null name, a null list or an
                // empty list always gives false.
                if (calcName.equals(calcList[c].getName()))
                {
                    access = true;
                    return access;
                }
            }
        return access;
    }

    /**
     * Recursively creates menus containing a vector of menu items from the specified menu item to
     * the last level child.
     * 
     * @param menuItem - A menu item which contains one or more levels of children.
     * @return Vector A vector of menu items that define all of the menus within the sub menu
     * hierarchy.
     */
    
    private Vector<Vector<HspMenuItem>> createSubMenus(HspMenuItem menuItem)
    {
        // Each level's own items go in at index 0 only after its descendants' menus are collected.
        // The result is in pre-order: this menu first, then the sub-menus of each child in child
        // order. Returns an empty vector for a null item.
        Vector<Vector<HspMenuItem>> subMenus = new Vector<Vector<HspMenuItem>>();
        Vector<HspMenuItem> thisMenu = new Vector<HspMenuItem>();

        if (menuItem != null)
        {
            Vector children = menuItem.getChildren();

            if (children != null && children.size() > 0)
            {
                for (int c = 0; c < children.size(); c++)
                {
                    menuItem = (HspMenuItem) children.elementAt(c);

                    if (menuItem != null)
                    {
                        thisMenu.add(menuItem);

                        // If this menu item has its own children then create a vector of vectors
                        // containing these levels of sub-menu items.
                        if (menuItem.hasChildren())
                        {
                            Vector<Vector<HspMenuItem>> subsubMenus = createSubMenus(menuItem);

                            if (subsubMenus != null && subsubMenus.size() > 0)
                            {
                                // Add all of the vectors of menu items from the child to this
                                // vector.
                                subMenus.addAll(subsubMenus);
                            }
                        }
                    }
                }
            }

            // Insert the vector of menu items at position 0 of the list which will contain all of the
            // vectors of menu items related to this menu.
            subMenus.insertElementAt(thisMenu, 0);
        }

        return subMenus;
    }

    /**
     * Create a menuId string from a valid FormDef's associated contextMenus.
     * 
     * @param formDef HspFormDef
     * @return String A comma delimited list of context menu ids e.g. "0,2"
     */
    
    private String getContextMenuList(HspFormDef formDef)
    {

        StringBuffer sb = new StringBuffer();

        if (formDef != null)
        {
            Vector contextMenus = formDef.getContextMenus();
            if (contextMenus != null)
            {
                for (int m = 0; m < contextMenus.size(); m++)
                {
                    HspFormContextMenu cm = (HspFormContextMenu) contextMenus.elementAt(m);
                    if (cm != null)
                    {
                        HspMenuItem mi = getMenu(cm.getMenuId());
                        if (mi != null)
                        {
                            boolean valid = true;
                            if (mi.getMenuItemType() == HspMenuItem.MENU_TYPE_DATA_FORM)
                            {
                                int formAccess = getAccess(getForm(mi.getFormId()));
                                // This check uses exact values 1, 2 or 3, unlike the bit test in
                                // isValidMenuItem. So a value with higher bits set, such as 5,
                                // passes there but fails here.
                                valid = formAccess == HspConstants.ACCESS_READ || formAccess == HspConstants.ACCESS_WRITE || formAccess == HspConstants.ACCESS_READ_WRITE;
                            } else if (mi.getMenuItemType() == HspMenuItem.MENU_TYPE_BUSRULE)
                            {
                                valid = false;
                                HspFormCalc[] calcList = getCalcList(mi.getBusinessRulePlanType());
                                if (calcList != null)
                                {
                                    for (int c = 0; c < calcList.length; c++)
                                    {
                                        // The rule name is matched to getCalcName ignoring case.
                                        // checkAccess, by contrast, matches getName exactly.
                                        if (mi.getBusinessRuleName().equalsIgnoreCase(calcList[c].getCalcName()))
                                        {
                                            valid = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (valid)
                            {
                                // Ids are joined with a comma and no spaces, e.g. "0,2". Menus
                                // that fail the checks are left out, so no valid menu gives an
                                // empty string.
                                if (sb.length() > 0)
                                    sb.append(",");
                                sb.append(cm.getMenuId());
                            }
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /* End of Context Menu functions */

    /**
     * Get a member by its name.
     * 
     * @param name - Name of the member we are interested in.
     * @returns HspMember - The matching member.
     */
    public HspMember getMemberByName(String name) {
        return hspDEDB.getMemberByName(name);
    }

    /**
     * Get a member by its name within a plan type.
     * 
     * @param planType - Plan type of the member
     * @param name - Member's name
     * @returns HspMember - The matching member.
     */
    public HspMember getMemberByName(int planType, String name) {
        return hspDEDB.getMemberByName(planType, name);
    }

    public HspMember getMemberById(int planType, int memId) {
        return hspDEDB.getMemberById(planType, memId);
    }
    
    /**
     * Get the URL that represents the action a menu item represents. A menuItem may be a divider,
     * a link, a parameterized form, a business rule, etc. Each will have a URL that can be
     * launched. This method generates that URL.
     * @param item The menu item for which the URL is generated
     * @return the URL represented as a menu item
     */
    public String getMenuItemURL(HspMenuItem item)
    {
        return getMenuItemURL(item, null);
    }//~getMenuItemURL(HspMenuItem)

    /**
     * Get the URL that represents the action a menu item represents. A menuItem may be a divider,
     * a link, a parameterized form, a business rule, etc. Each will have a URL that can be
     * launched. This method generates that URL.
     * @param item The menu item for which the URL is generated
     * @param returnPage The page to which the user should return when they close the RTP 
     * prompt (if a RTP prompt appears in the link).
     * @return the URL represented as a menu item
     */
    public String getMenuItemURL(HspMenuItem item, String returnPage)
    {
        String result = null;
        // A null item yields null, and so does an unrecognised item type. Type 0 yields an empty
        // string.
        if (item != null)
        {
            boolean addToken = false;
            int menuItemType = item.getMenuItemType();
            if (menuItemType == HspMenuItem.MENU_TYPE_URL)
            {
                result = item.getURL();
                addToken = item.getUseSSOToken();
            } else if (menuItemType == HspMenuItem.MENU_TYPE_DATA_FORM)
            {
                int formId = item.getFormId();
                String formName = null;

                if (isCompositeForm(formId))
                {
                    HspCompositeForm cform = getCompositeForm(formId);
                    if (cform != null)
                        formName = cform.getName();
                } else
                {
                    HspForm form = getForm(formId);
                    if (form != null)
                        formName = form.getName();
                }

                // Application is always added to the URL. Form and FromContext are added only when
                // the form id resolves to a composite or plain form.
                result = "EnterData.jsp";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                if (formName != null)
                {
                    result = HspUtils.addURLParameter(result, "Form", formName);
                    result = HspUtils.addURLParameter(result, "FromContext", "true");
                }
            } else if (menuItemType == HspMenuItem.MENU_TYPE_BUSRULE)
            {
                // Launch the rule, providing it with all of the
                // necessary URL parameters that correspond to what is set up on the UI...
                // Run Calculation
                result = "servlet/HspEnterData";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                result = HspUtils.addURLParameter(result, "Calculate", item.getBusinessRuleName());
                result = HspUtils.addURLParameter(result, "PlanType", Integer.toString(item
                        .getBusinessRulePlanType()));
                result = HspUtils.addURLParameter(result, "CalcType", Integer.toString(item
                        .getBusinessRuleType()));
                result = HspUtils.addURLParameter(result, "ViewType", Integer.toString(item
                        .getBusinessRuleViewType()));
                result = HspUtils.addURLParameter(result, "UseMru", "true");
                result = HspUtils.addURLParameter(result, "Action", "RunRuleFromLP");
                // The window title and the button labels are looked up as resources and added only
                // when the item has a non-empty key.
                if (HspUtils.getSize(item.getBusinessRuleWindowTitle()) > 0)
                {
                    String sWindowTitle = HspMsgs.getResource(item.getBusinessRuleWindowTitle(),
                            true);
                    result = HspUtils.addURLParameter(result, "WindowTitle", sWindowTitle);
                }

                if (HspUtils.getSize(item.getBusinessRuleOKLabel()) > 0)
                {
                    String sOKLabel = HspMsgs.getResource(item.getBusinessRuleOKLabel(), true);

                    result = HspUtils.addURLParameter(result, "LabelOK", sOKLabel);
                }

                if (HspUtils.getSize(item.getBusinessRuleCancelLabel()) > 0)
                {
                    String sCancelLabel = HspMsgs.getResource(item.getBusinessRuleCancelLabel(),
                            true);
                    result = HspUtils.addURLParameter(result, "LabelCancel", sCancelLabel);
                }

                // LP Rule will be invoked in a new window
                if (item.isOpenInNewWindow())
                {
                    // In a new window the return page is always RTPPopup.jsp, and the returnPage
                    // argument is not used.
                    result = HspUtils.addURLParameter(result, "RTPPage", "RTPPopup.jsp");
                    result = HspUtils.addURLParameter(result, "CF", HspMsgs.LABEL_MENU_ITEM);
                    result = HspUtils.addURLParameter(result, "ReturnPage", "RTPPopup.jsp");
                    result = HspUtils.addURLParameter(result, "RunInSameWindow", "false");
                }
                // LP Rule will be invoked in same window
                else
                {
                    result = HspUtils.addURLParameter(result, "RTPPage", "RunTimePrompts.jsp");
                    result = HspUtils.addURLParameter(result, "RunInSameWindow", "true");
                    result = HspUtils.addURLParameter(result, "CF", HspMsgs.LABEL_MENU_ITEM);

                    // With no returnPage given, the same-window prompt returns to
                    // BusinessRules.jsp.
                    if (returnPage == null)
                    {
                        result = HspUtils.addURLParameter(result, "ReturnPage", "BusinessRules.jsp");
                    } else result = HspUtils.addURLParameter(result, "ReturnPage", returnPage);
                }
            } else if (menuItemType == HspMenuItem.MENU_TYPE_WORKFLOW)
            {
                result = "CheckStatus.jsp";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                HspScenario scenario = getScenario(item.getScenarioId());
                if (scenario != null)
                    result = HspUtils.addURLParameter(result, "Scenario", scenario.getName());
                HspVersion version = getVersion(item.getVersionId());
                if (version != null)
                    result = HspUtils.addURLParameter(result, "Version", version.getName());
            } else if (menuItemType == 0)
                result = "";
            else if (menuItemType == 5)
            {
                // get the previous form name.
                String previousFormName = this.getPreviousFormName();
                // This reuses the form name kept in this bean. Without one, the URL carries only
                // Application.
                result = "EnterData.jsp";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                if (previousFormName != null)
                    result = HspUtils.addURLParameter(result, "Form", previousFormName);
            }

            if (addToken && result != null)
            {
                String token = null;
                try
                {
                    if (token != null)
                    {
                        result = HspUtils.addURLParameter(result, "sso_token", token);
                    }
                } catch (Exception e)
                {
                    logger.finer("Error while trying to get SSO Token");
                }
            }

        }
        return result;
    }//~getMenuItemURL(HspMenuItem, String)

    /** Validates the supplied member formula.
     *  @param member Member
     *  @param formula Formula
     *  @param returnOldName Return old name
     */
    public void validateMemberFormula(HspMember member, String formula,
            boolean returnOldName) throws Exception
    {
        hspDEDB.validateMemberFormula(member, formula, returnOldName, this.sessionId);
    }

    /**
     * Return list of Loadable Dimensions
     * @return Vector of HspDimension
     */
    public Vector<HspDimension> getLoadableDimensions()
    {
        return hspHALDB.getHALDimensions(this.sessionId);

    }

    /**
     * Create a HspFormMember from HspDriverMember
     * @param driverMember the HspDriverMember object
     * @return HspFormMember reference
     */
    public HspFormMember createFormMember(HspDriverMember driverMember)
    {
        return hspDEDB.createFormMember(driverMember);
    }

    /**
     * Create HspDriverMember from HspFormMember
     * @param basedMember The HspFormMember object
     * @param baseDimId Base dimension id
     * @param position Not used
     * @return HspDriverMember reference
     */
    public HspDriverMember createDriverMember(HspFormMember basedMember, int baseDimId,
            int position)
    {
        return hspDEDB.createDriverMember(basedMember, baseDimId);
    }

    public Vector<HspDriverMember> getDriverMembers(int baseDimId)
    {
        return hspDEDB.getDriverMembers(baseDimId);
    }

    public Vector<HspLineItemMember> getLineItemMembers(int baseDimId)
    {
        Vector<HspLineItemMember> lineItemMembers = hspDEDB.getLineItemMembers(baseDimId);

        // Populate dimName/mbrName in the line item's formMembers.
        if (lineItemMembers != null)
        {
            for (int i = 0; i < lineItemMembers.size(); i++)
            {
                HspLineItemMember lineItemMember = lineItemMembers.elementAt(i);
                HspMbrSelection mbrSel = lineItemMember.getMemberSelections();

                HspFormMember[] formMembers = mbrSel.getMemberSelections();
                for (int j = 0; j < formMembers.length; j++)
                {
                    // Names are filled in only where mbrName is still null. The line item objects
                    // that are returned are changed in place.
                    if (formMembers[j].getMbrName() == null)
                    {
                        // Set the mbrName in the form member
                        formMembers[j].mbrName = this.getDimMember(formMembers[j].dimId,
                                formMembers[j].getMbrId()).getName();

                        // Set the dimName in the form member
                        formMembers[j].dimName = this.getDimension(formMembers[j].dimId)
                                .getName();
                    }
                }
            }
        }

        return lineItemMembers;
    }

    /**
     * Saves the driver members of a base dimension.
     */
    
    public void setDriverMembers(int baseDimensionId, int driverDimensionId, HspDriverMember[] copiedDriverMembers) throws Exception {
        hspDEDB.setDriverMembers(baseDimensionId, driverDimensionId, copiedDriverMembers, this.sessionId);
    }

    /**
     * Saves the driver members and line item members of a base dimension.
     */
    public void setDriverMembers(int baseDimensionId, int driverDimensionId,
            HspDriverMember[] copiedDriverMembers, HspLineItemMember[] copiedLineItemMembers)
            throws Exception
    {
        hspDEDB.setDriverMembers(baseDimensionId, driverDimensionId, copiedDriverMembers,
                copiedLineItemMembers, this.sessionId);
    }

    /**
     * Returns all of the driver members.
     * 
     * @return driverMembers - (Vector) Returns all the Defined DriverMember
     */
    public Vector<HspDriverMember> getAllDriverMembers()
    {
        return hspDEDB.getAllDriverMembers();
    }

    public HspMember getLocalCurrency()
    {
        return hspCurDB.getLocalCurrency();
    }

    /**
     * Gets all of the spread patterns
     */
    public Vector<HspSpreadPattern> getSpreadPatterns()
    {
        return hspFMDB.getSpreadPatterns(sessionId);
    }

    /**
     * Gets the spread pattern requested.
     * @param spId The spread pattern to get
     */
    public HspSpreadPattern getSpreadPattern(int spId)
    {
        return hspFMDB.getSpreadPattern(spId);
    }

    /**
     * Gets the spread pattern requested.
     * @param spName The name of the spread pattern to get.
     */
    public HspSpreadPattern getSpreadPattern(String spName)
    {
        return hspFMDB.getSpreadPattern(spName);
    }

    /**
     * This operation allocates the input value specified in the spread pattern on the given list of
     * cellcoords.
     * @param planType - planType
     * @param cellCoords - Coordinates to allocate using the spread pattern
     * @param targetValue - Value to be allocated
     * @param spreadPattern - Spread Pattern to be applied for the values to be allocated
     */
    
    public void runMassAllocation(int planType, Vector cellCoords, double targetValue,
            HspSpreadPattern spreadPattern) throws Exception
    {
        hspFMDB.runMassAllocation(planType, cellCoords, targetValue, spreadPattern, this.sessionId);
    }

    /**
     * This operation allocates the input value specified in the spread pattern on the given list of
     * cellcoords.
     * @param planType - planType
     * @param cellCoords - Coordinates to allocate using the spread pattern
     * @param targetValue - Value to be allocated
     * @param patternPov - Vector of HspSpreadPatternPOV object (representing settings in the spread pattern page of the form definition).
     */
    
    public void runMassAllocation(int planType, Vector cellCoords, double targetValue,
            Vector patternPov) throws Exception
    {
        hspFMDB.runMassAllocation(planType, cellCoords, targetValue, patternPov, this.sessionId);
    }

    /**
     * Gets the Textcell value given a textcell id.
     * @param tcId TextCell Id
     */
    public String getTextCellValue(int tcId)
    {
        return hspFMDB.getTextCellValue(tcId);
    }

    /**
     * Gets the textcell id for the incoming value, optionally creating a new entry.
     * @param tcValue Text Cell value
     * @param getNewId Create new entry?
     */
    public int getTextCellId(String tcValue, boolean getNewId) throws Exception
    {
        return hspFMDB.getTextCellId(tcValue, getNewId, this.sessionId);
    }

    /**
     * Evaluate a Member Formula Expression
     * @param expression - String Expression to be evaluated
     * @return result  of evaluate
     */
    @Override
    public String evaluateMFExpression(String expression)
    {
        return evaluateMFExpression(null, expression);
    }//~evaluateMFExpression(String)

    /**
     * [HAL Method] Essbase query
     * Essbase query
     * @param planType - planType to pass to BSO cube
     * @param fieldSelection - field selection for the query
     * @param memberSelection - member selection for the query
     * @return resultLines - results from the query
     */
    
    public String[] executeQuery(String planType, String fieldSelection, String memberSelection)
            throws HspOlapException
    {
        String retResults[] = new String[0];
        // Without hspJS this returns an empty array and no cube is queried.
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                // An unknown plan type throws an unchecked RuntimeException, not HspOlapException.
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            retResults = this.hspFMDB.executeQuery(getCurrentApplication(), cube.getCubeName(),
                    fieldSelection, memberSelection);
        }
        return retResults;
    }//~executeQuery(String, String, String)

    /**
     * Evaluate a Member Formula Expression
     * @param member              Current member, may be null
     * @param expression          Expression to be evaluated
     * @return result  of evaluate
     */
    @Override
    public String evaluateMFExpression(HspMember member, String expression)
    {
        MemberFormulaExpressionTranslator expresionTranslator = new DefaultMemberFormulaExpressionTranslator(
                hspJS, this.sessionId, member, true, false);
        return expresionTranslator.translateExpression(expression);
    }//~evaluateMFExpression(HspMember, String)

    /**
     * [HAL Method]
     * Load data to the cube.
     * @param planType Plan Type.
     * @param loadFileRule Name of load rule file name to use.
     * @param relativeDataFile Data file to use in the load.
     * @exception HspOlapException
     */
     
    public HspMbrError[] dataLoad(String planType, String loadFileRule, String relativeDataFile)
            throws HspOlapException
    {
        // Without hspJS the call returns an empty error array and no load takes place.
        HspMbrError errors[] = new HspMbrError[0];
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            errors = this.hspHALDB.dataLoad(getCurrentApplication(), cube.getCubeName(),
                    loadFileRule, relativeDataFile);

        }
        return errors;

    }

    /**
     * Begin a data load operation and retrieve a HspEssbaseDataLoad object that can then be used
     * to perform various data load tasks.
     * @param planType Plan Type.
     * @param optFileName Name of load rule file name to use.
     * @param objName Name of the data source object.
     * @param bStore Store flag.
     * @param bUnlock Unlock flag.
     * @param bAbortOnError Abort on error flag.
     * @exception HspOlapException
     */
    public HspEssbaseDataLoad beginDataLoad(String planType, String optFileName,
            String objName, boolean bStore, boolean bUnlock,
            boolean bAbortOnError) throws HspOlapException
    {
        // Returns null when hspJS is not set, so callers must check before using the connection.
        HspEssbaseDataLoad connection = null;

        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            connection = this.hspHALDB.beginDataLoad(getCurrentApplication(), cube.getCubeName(),
                    optFileName, objName, bStore, bUnlock, bAbortOnError);

        }

        return connection;
    }//~beginDataLoad(String, String, String, boolean, boolean, boolean)

    /**
     * [HAL Method] Deletes an object on the Essbase server.
     * @param planType Plan Type.
     * @param dataSource Name of the object to be deleted.
     * @param dataFileType Type of object to be deleted.
     */
    public void essDeleteObject(String planType, String dataSource, int dataFileType)
            throws HspOlapException
    {
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            hspHALDB.essDeleteObject(getCurrentApplication(), cube.getCubeName(), dataSource,
                    dataFileType);
        }
    }//~essDeleteObject(String, String, int)

    /**
     * [HAL Method] Retrieves an object from the Essbase server.
     * @param planType Plan Type.
     * @param dataSource Name of the object to be retrieved.
     * @param localFileLocation Full pathname of where the retrieved object should be
     * stored.
     */
    public void essGetObject(String planType, String dataSource, String localFileLocation)
            throws HspOlapException
    {
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            hspHALDB.essGetObject(getCurrentApplication(), cube.getCubeName(), dataSource,
                    2048L, localFileLocation);
        }//if
    }//~essGetObject(String, String, String)

    /**
     * Determines if dimension editing is enabled or not.
     * 
     * @return True if dimension editing is enabled, false otherwise.
     */
    public boolean isDimEditEnabled()
    {
        // The property is read again on every call, and the result is written to dimEditEnabled. A
        // missing or unparsable value gives false. This needs hspJS to be set, unlike the
        // data-load methods, which check it.
        dimEditEnabled = HspUtils.getBooleanFromString(hspJS.getAppProperty("EDIT_DIM_ENABLED"),
                false);

        return dimEditEnabled;
    }// ~isDimEditEnabled()

    /**
     * Determines if event logging is enabled for each business rule launch.
     * @return true if business rule launch logging is enabled, otherwise false.
     */
    public boolean isBusinessRuleLaunchLoggingEnabled()
    {
        // Off unless the application property parses as true, and read again on every call.
        return HspUtils.getBooleanFromString(hspJS
                .getAppProperty("BUSINESS_RULE_LAUNCH_LOG_ENABLED"), false);
    }//~isBusinessRuleLaunchLoggingEnabled()

    /**
     * Determines if the calc script should be logged during business rule launch event logging.
     * @return boolean  true  if calc script should be logged with business rule logging events
     * false otherwise.
     */
    public boolean shouldLogBusinessRuleCalcScript()
    {
        return HspUtils.getBooleanFromString(hspJS
                .getAppProperty("BUSINESS_RULE_LAUNCH_LOG_CALC_SCRIPT"), false);
    }//~shouldLogBusinessRuleCalcScript()

    /**
     * Determines if the RTP values should be logged during business rule launch event logging.
     * @return boolean  true  if RTP values should be logged with business rule logging events false
     * otherwise.
     */
    public boolean shouldLogBusinessRuleRTPValues()
    {
        return HspUtils.getBooleanFromString(hspJS
                .getAppProperty("BUSINESS_RULE_LAUNCH_LOG_RTP_VALUES"), false);
    }//~shouldLogBusinessRuleRTPValues()

    /**
     * Get an instance of a ModuleMemberAdapter for this bean.
     */
    public ModuleMemberAdapter getModuleMemberAdapter()
    {
        return this.hspDEDB.getModuleMemberAdapter(this.sessionId);
    }

    /**
     * Get an instance of a ModuleDimensionAdapter for this bean.
     */
    public ModuleDimensionAdapter getModuleDimensionAdapter()
    {
        return this.hspDEDB.getModuleDimensionAdapter(this.sessionId);
    }
	
	/**
	 * This method extracts data from Planning to a BSO flat file derived from the
	 * AWB common schema, using temporary outline and flat files.
	 * @return	always null
	 * @throws Throwable 
	 */
	public File extractBpmaFlatFile() throws Throwable
	{
		// Define the name of the XSL transform file (transform XML to BSO flat file)
		String xformFilePath = "l:/planning/flatfiles/9.3.0/CommonSchemaToFlatFileForPlanning.xslt";
		
		// Names of the temporary files
		String outlineFilePattern = "hspOutline";  // use this to help find the file in the file system
		String outlineFileSuffix = ".xml";
		String flatFilePattern = "hspFlatFile";
		String tempFileSuffix = ".tmp";
		File logFile = null;					// log output to console
		File outlineFile = null;
		File xformFile = null;
		File flatFile = null;
		
		// Create temporary outline and flat files
		try
		{
			// createTempFile creates both files empty on disk, so the existence checks further
			// down find them: the outline file is deleted again when deleteTemporaryFiles is true,
			// and the flat file is always deleted before the transform.
			outlineFile = File.createTempFile(outlineFilePattern, outlineFileSuffix);
			flatFile = File.createTempFile(flatFilePattern, tempFileSuffix);
			xformFile = new File(xformFilePath);
		}
		catch (IOException e)
		{
			// Only the message of the IOException is kept. The original exception is not attached
			// as the cause.
			throw new RuntimeException("Unable to create temporary file: " + e.getMessage());
		}
		
		// Call extractBpmaFlatFIle with parameters
		extractBpmaFlatFile(this,outlineFile,xformFile,flatFile,logFile,true);

		// Callers always get null here. The flat file written by the call above stays at the path
		// that createTempFile chose.
		return null;
	}
	
	/**
	 * Extracts data from Planning to a BSO flat file derived from the AWB common 
	 * schema.
	 * @param	HyperionPlanningBean planningBean, initialized with the data that will 
	 * 			form the source outline.
	 * @param	File outlineFile, the temporary outline file to be extracted.
	 * @param	File xformFile, the transform file used in the extraction.
	 * @param	File flatFile, the output flat file.
	 * @param	File logFile, result of the extract process.  If null, write to console.
	 * @param	boolean, if true, delete the temporary outline file.
	 * @return	File, the output flat file.
	 * @throws 	FileNotFoundException, if the outline file cannot be opened.
	 * @throws 	TransformerException, if an error occurs while running transform.
	 * @throws 	IOException, if an error occurs during reading or writing files.
	 * @throws 	Exception, if an error occurs creating or writing to the result 
	 * 			file.
	 */
	public File extractBpmaFlatFile(HyperionPlanningBean planningBean,
			File outlineFile, File xformFile, File flatFile, File logFile, boolean deleteTemporaryFiles)
			throws Throwable
	{
		// The start time is taken before the argument checks, so the total elapsed time logged at
		// the end covers every phase.
		long startTime = System.currentTimeMillis();
		
		// All file arguments except logFile must be non-null; a null logFile is allowed.
		HspUtils.verifyArgumentNotNull(planningBean, "planningBean");
		HspUtils.verifyArgumentNotNull(outlineFile, "outlineFile");
		HspUtils.verifyArgumentNotNull(xformFile, "xformFile");
		HspUtils.verifyArgumentNotNull(flatFile, "flatFile");

		// If no null log file, set logFilePath = log file path.  Else, log output to console.	
		String logFilePath = ((logFile == null) ? null : logFile.getAbsolutePath());

		// Get the logger for the log file path.
		Logger logger = HspUtils.getLogger(logFilePath, this.getClass().getName());

		// Generate log message.
		logger.info("\nLog file: " + logFilePath
				+ "\nOutline file: " + outlineFile.getAbsolutePath()
				+ "\nXSLT transform file: " + xformFile.getAbsolutePath()
				+ "\nFlat file: " + flatFile.getAbsolutePath());

		// Initialize output file path.
		String outlineFilePath = null;

		// Check if transform file exists.
		try
		{
			// Get transform file name.
			String xformFilePath = xformFile.getAbsolutePath();
			logger.info("Checking for existence of XSLT transform file '" + xformFilePath + "'");

			// Throw runTimeException if the transform file does not exist.
			boolean exists = new File(xformFilePath).exists();
			// Existence is checked before isDirectory(), so a missing path is reported as "does
			// not exist" rather than as a directory.
			if (exists == false)
			{
				throw new RuntimeException("Specified XSLT file '" + xformFilePath
						+ "' does not exist.");
			}

			// Throw runTimeException if the file specified is a directory instead of a file.
			if (new File(xformFilePath).isDirectory())
			{
				throw new RuntimeException("Specified XSLT file '" + xformFilePath
						+ "' is a directory, not a file.");
			}

			// Generate log message.
			logger.info("Found XSLT transform file '" + xformFilePath + "'");
		}
		catch (Exception e) {
			// Exceptions are logged here and rethrown as they are. The Throwable handler below
			// covers errors, which is why the method declares throws Throwable.
			logger.log(Level.SEVERE, "Exception", e);
			logger.throwing(getClass().getName(), this.getClass().getName(), e);
			throw e;
		}
		catch (Throwable t) {
			logger.log(Level.SEVERE, "Throwable", t);
			logger.throwing(getClass().getName(), this.getClass().getName(), t);
			throw t;
		}		

		// Prepare and remove existing outline file if necessary.
		try
		{
			// Start time of the outline generation.
			long xmlStartTime = System.currentTimeMillis();

			// Initialize output file path.
			outlineFilePath = outlineFile.getAbsolutePath();

			// Check for existing outline file and delete it.
			logger.info("Checking for existing outline file '" + outlineFilePath
					+ "' and deleting if it exists.");

			// Throw a runTimeException if outline file is a directory.
			if (outlineFile.isDirectory()) {
				// A directory cannot be opened by the FileWriter below, so it is rejected first
				// with a message that names the cause.
				throw new RuntimeException("'" + outlineFilePath
						+ "' specified for outline file is a directory.");
			}						

			// Prepare to delete the previous outline file.
			if (outlineFile.exists()) {
				if (deleteTemporaryFiles) {
					logger.info("Deleting existing outline file '" + outlineFilePath + "'");
					outlineFile.delete();
					logger.info("Outline file '" + outlineFilePath + "' successfully deleted.");
				} else {
					logger.info("Outline file '" + outlineFilePath
							+ "' exists but it will not be deleted.");
				}
			} else {
				logger.info("Outline file '" + outlineFilePath + "' did not exist.");
			}

			// Prepare to write to a fresh outline file.
			FileWriter writer = new FileWriter(outlineFilePath, false);
			// The FileWriter above opens with append set to false, so an outline file that was
			// kept because deleteTemporaryFiles is false is still truncated and rewritten here.
			PrintWriter pr = new PrintWriter(new BufferedWriter(writer));

			// Extract xml to the prepared outline file from the specified application.
			HspAWBXMLHelper.getXMLForApp(planningBean, pr);

			// Cleanup file writer.
			pr.close();

			// Cleanup other variables.
			pr = null;

			// Stop time of the outline generation.
			long xmlStopTime = System.currentTimeMillis();

			// Generate log message.
			logger.info("Outline file successfully generated, elapsed time: "
					+ HspUtils.getFormattedTimeString(xmlStopTime - xmlStartTime));
		}
		catch (FileNotFoundException ex) {
			// FileNotFoundException must be caught before IOException because it is a subclass. In
			// the other order this catch would be unreachable and would not compile.
			logger.severe("IO exception thrown opening xml input file, '"
					+ outlineFilePath + "' does not exist. " + ex.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), ex);
			throw ex;
		}
		catch (IOException ex) {
			logger.severe("IOException thrown generating xml file, '" + outlineFilePath
					+ "'. " + ex.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), ex);
			throw ex;
		}
		catch (Exception e) {
			logger.severe("Exception thrown generating xml file, '" + outlineFilePath + "'. "
					+ e.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), e);
			throw e;
		}

		try
		{
			// Transform the outline xml file to Essbase flat file format.

			// Start time of the transform.
			long transformStartTime = System.currentTimeMillis();

			// Get a transform object.
			TransformerFactory tfactory = TransformerFactory.newInstance();
			// The transformer is built before the old flat file is removed, so a stylesheet that
			// cannot be compiled fails here and leaves any existing flat file in place. That
			// failure is a TransformerException and is caught below.
			Transformer xform = tfactory.newTransformer(
					new StreamSource(xformFile.getAbsolutePath()));

			// Check for existing flat file and delete it.
			String flatFilePath = flatFile.getAbsolutePath();

			// Delete prior flat file.
			if (flatFile.isDirectory()) {
				throw new RuntimeException("'" + flatFilePath + "' specified for flat file is a directory.");
			}						
			// The flat file is deleted whatever deleteTemporaryFiles says. This is what lets the
			// exists() check after the transform tell whether the transform produced any output.
			if (flatFile.exists()) {
				logger.info("Deleting existing flat file '" + flatFilePath + "'");
				flatFile.delete();
				logger.info("Flat file '" + flatFilePath	+ "' successfully deleted.");
			} else {
				logger.info("Flat file '" + flatFilePath + "' did not exist.");
			}

			// Run transform from xml outline to BSO flat file.
			xform.transform(new StreamSource(outlineFilePath),new StreamResult(flatFilePath));

			// Check for existing flat file and generate error if it doesn't exist.
			if (flatFile.exists() == false) {
				logger.severe("Flat file '" + flatFilePath + "' was not generated.");
				throw new RuntimeException("Flat file '" + flatFilePath + "' was not generated.");
			}

			// Stop time of the transform.
			long transformStopTime = System.currentTimeMillis();

			// Generate log message.
			logger.info("Flat file successfully generated, elapsed time: "
					+ HspUtils.getFormattedTimeString(transformStopTime - transformStartTime));

			// Cleanup outline file unless deleteTemporaryFiles was passed as false.
			if(outlineFile.exists()) {
				// The outline file is removed only after a successful transform. If the transform
				// throws, the outline file stays on disk.
				if (deleteTemporaryFiles) {
					logger.info("Deleting existing outline file '" + outlineFilePath + "'");
					outlineFile.delete();
					logger.info("Outline file '" + outlineFilePath
							+ "' successfully deleted.");
				} else {
					logger.info("Outline file '" + outlineFilePath
							+ "' exists but it will not be deleted.");
				}
			}

			// Stop time of the whole extraction.
			long stopTime = System.currentTimeMillis();

			// Generate final log messages.
			logger.info("Total elapsed time: " + HspUtils.getFormattedTimeString(stopTime - startTime));

		}		
		catch(TransformerException te) {
			// TransformerException is caught ahead of the general Exception handler so it gets its
			// own message. Each handler rethrows the original exception unchanged.
			logger.severe("Transformer exception thrown translating or writing output flat file: "
					+ te.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), te);
			throw te;
		}
		catch (Exception e) {
			logger.severe("Exception thrown translating xml file , '" + outlineFilePath + "': "
					+ e.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), e);
			throw e;
		} 

		// This is the same File object that was passed in as flatFile.
		return flatFile;
	}

	@Override
	public void runCubeRefresh(boolean create, boolean processDatabase, int secFilterType) 
		throws Exception
	{
		// The bean's messages holder and session id are added to the caller's arguments. The same
		// applies to the other refresh overloads.
		hspJS.runCubeRefresh(create, processDatabase, secFilterType,getHspMsgs(), sessionId);
	}

	@Override
	public void runCubeRefresh(
		boolean create,
		boolean processDatabase,
		boolean updateCDF,
		int secFilterType) 
		throws Exception
	{
		hspJS.runCubeRefresh(create, processDatabase, updateCDF, secFilterType,getHspMsgs(), sessionId);
	}
	
	/**
	 * Unlike runCubeRefresh, this returns the HspCubeRefreshTask created by hspJS.
	 */
	public HspCubeRefreshTask startCubeRefresh(boolean create, boolean processDatabase, int secFilterType)
	{
		return hspJS.startCubeRefresh(create,processDatabase,secFilterType,getHspMsgs(), sessionId);
	}
	
	public HspCubeRefreshTask startCubeRefresh(boolean create, boolean processDatabase, boolean updateCDF, int secFilterType)
	{
		return hspJS.startCubeRefresh(create,processDatabase,updateCDF,secFilterType,getHspMsgs(), sessionId);
	}
	
	
	public Vector<HspColumnDetail> getColumnDetailsForPlanType(int planType) throws Exception
	{
		return hspFMDB.getColumnDetailsForPlanType(planType);
	}

	public Vector<HspCellNote> getCellNoteAndAttachsForPlanType (int planType) throws Exception
	{
		return hspFMDB.getCellNoteAndAttachsForPlanType(planType);
	}

	
	//Function to Access Access Controls for User
	public List<HspAccessControl> getAccessControlsForUser(int userId)
	{
		return hspSecDB.getAccessControlsForUser(userId);
	}
	
	//wrapper to add column details to fm db
	public void addColumnDetail(HspColumnDetail clmnDetail)throws Exception
	{
		hspFMDB.addColumnDetail(clmnDetail, sessionId);
	}
	
	//wrapper to update column details to fm db
	public void updateColumnDetail(HspColumnDetail clmnDetail)throws Exception
	{
		hspFMDB.updateColumnDetail(clmnDetail, sessionId);
	}
	
	//wrapper to delete column details to fm db
	public void deleteColumnDetail(HspColumnDetail clmnDetail)throws Exception
	{
		hspFMDB.deleteColumnDetail(clmnDetail, sessionId);
	}
	
	//wrapper to add cell notes details to fm db
	public void addCellNote(HspCellNote cellNote)throws Exception
	{
		hspFMDB.addCellNote(cellNote, sessionId);
	}
	
	//wrapper to update cell notes details to fm db
	public void updateCellNote(HspCellNote cellNote)throws Exception
	{
		hspFMDB.updateCellNote(cellNote, sessionId);
	}
	
	//wrapper to delete cell notes details to fm db
	public void deleteCellNote(HspCellNote cellNote)throws Exception
	{
		hspFMDB.deleteCellNote(cellNote, sessionId);
	}
	
	//wrapper to delete cell notes details to fm db
	public void deleteCellNote(HspCellNote cellNote, boolean byAdminOrAuthorOnly)throws Exception
	{
		hspFMDB.deleteCellNote(cellNote, byAdminOrAuthorOnly, sessionId);
	}
	
	//wrapper to delete cell attach details to fm db
	public void deleteCellAttach(HspCellAttach cellAttach, boolean byAdminOrAuthorOnly)throws Exception
	{
		hspFMDB.deleteCellAttach(cellAttach, byAdminOrAuthorOnly, sessionId);
	}
    
    /** delete multiple HspCellNotes
     * 
     * @param cellNotes array of HspCellNotes
     * @throws Exception
     */
    public void deleteCellNotes(HspCellNote[][] cellNotes)throws Exception
    {
        // A null outer array is ignored. A null row throws NullPointerException, and null elements
        // are passed on to deleteCellNote as they are.
        if(cellNotes != null)
        {
            for(int r = 0; r < cellNotes.length; r++)
            {
                for(int c = 0; c < cellNotes[r].length; c++)
                {
                    // This uses the one-argument overload, so byAdminOrAuthorOnly is never passed
                    // from here.
                    this.deleteCellNote(cellNotes[r][c]);
                }
            }
        }        
    }
    
    
    /** delete multiple HspCellAttach
     * 
     * @param cellAttachs array of HspCellAttach
     * @throws Exception
     */
    public void deleteCellAttachs(HspCellAttach[][] cellAttachs)throws Exception
    {
        // A null outer array is ignored. A null row throws NullPointerException.
        if(cellAttachs != null)
        {
            for(int r = 0; r < cellAttachs.length; r++)
            {
                for(int c = 0; c < cellAttachs[r].length; c++)
                {
                    // This uses the one-argument deleteCellAttach overload, without
                    // byAdminOrAuthorOnly.
                    this.deleteCellAttach(cellAttachs[r][c]);
                }
            }
        }        
    }
	
	//wrapper to add cell attach details to fm db
	public void addCellAttach(HspCellAttach cellAttach)throws Exception
	{
		hspFMDB.addCellAttach(cellAttach, sessionId);
	}
	
	//wrapper to update cell attach details to fm db
	public void updateCellAttach(HspCellAttach cellAttach)throws Exception
	{
		hspFMDB.updateCellAttach(cellAttach, sessionId);
	}
	
	//wrapper to delete cell attach details to fm db
	public void deleteCellAttach(HspCellAttach cellAttach)throws Exception
	{
		hspFMDB.deleteCellAttach(cellAttach, sessionId);
	}
	
	/**
	 * Modifies the given attribute member.
	 * @param attribute
	 * @throws Exception
	 */
	public void modifyAttributeMember(HspMember attribute)throws Exception
	{
		hspDEDB.modifyAttributeMember(attribute, sessionId);
	}
	
	public Vector<HspAccountDesc> getAccountDescs() throws Exception
	{
		return hspPMDB.getAccountDescs();
	}

	// for PU Import/Export
	public Vector<HspPlanningUnit> getAllPlanningUnits() throws Exception
	{
		return hspPMDB.getAllPlanningUnits();
	}
	
	public Vector<HspPUHistory> getPUHistory(HspPlanningUnit pu)  throws Exception
	{
		return hspPMDB.getPUHistory(pu, sessionId);
	}
	
	public List<HspTextCellValue> getAllTextsInCell() throws Exception
	{
		// This returns the list held by hspFMDB's text cell value cache.
		return hspFMDB.getTextCellValueCache();
	}
	
	public void addTextInCellVal(HspTextCellValue textCellValue)throws Exception
	{
		hspFMDB.addTextInCellVal(textCellValue);
	}
	
	public void importSinglePu(HspPlanningUnit pu, HspPUHistory[] histories)  throws Exception
	{
		hspPMDB.importSinglePu(pu, histories, sessionId);	
	}

	public void adjustCalendarPositionsForDesktop(
		HspTimePeriod timePeriod,
		HspTimePeriod varTimePeriod,
		boolean addVarTimePeriod) throws Exception
	{
		hspCalDB.adjustCalendarPositionsForDesktop(timePeriod, varTimePeriod, addVarTimePeriod, sessionId);
	}
	
	public HspTimePeriod getYearTotal()
	{
		// This returns the first period whose type is 2 and whose period is 1. It returns null
		// when the list is null or when no period matches.
		Vector<HspTimePeriod> tps = getTimePeriods(sessionId);
		if(tps != null)
		{
			for(int i = 0; i < tps.size(); i++)
			{
				HspTimePeriod tp = tps.elementAt(i);
				if((tp.getType() == 2) && (tp.getPeriod() == 1))
				{
					return tp;
				}
			}
		}
		return null;
	}
	
	public Vector<HspTimePeriod> getTimePeriods(int sessionId)
	{
		return hspDEDB.getDimMembers(HspConstants.kDimensionTimePeriod, false, sessionId);
	}
	
	/**
	 * Gets all business rule objects.
	 * @return map of the business rule objects
	 * @throws Exception
	 */
	public Map getAllBusinessRuleObjects() throws Exception
	{
		return hspFMDB.getAllBusinessRuleObjects(sessionId);
	}
	
	public Map getAllBusinessRuleObjects(boolean returnBeans) throws Exception
	{
		return hspFMDB.getAllBusinessRuleObjects(returnBeans, sessionId);
	}
	
	public String exportSelectedBusinessRuleObjects(Map selectedObjs) throws Exception
	{
		return hspFMDB.exportSelectedBusinessRuleObjects(selectedObjs, sessionId);
	}

	/**
	 * for calcmgr
	 * @param objName
	 * @param objType
	 * @param out
	 * @throws Exception
	 */
	public void exportSelectedBusinessRuleObjects(
		String objName,
		int objType,
		PrintWriter out)
		throws Exception
	{
		// When the calc engine is not Calculation Manager, nothing is written to out and no error
		// is raised.
		if(isCalcEngineCalcManager())
		{
			HspCalcMgrExporter exporter = new HspCalcMgrExporter(this, true);
			exporter.export(objName, objType, out);
		}
		//TODO for non-calc manager (old business rules/calc engine) throw exception?
	}
	
	/**
	 * This method imports the objects in the xml stream
	 *  
	 * @param strXML
	 * @throws BusinessRulesImportFailedException
	 * @throws Exception
	 */
	public void importSelectedBusinessRuleObjects(String strXML) throws BusinessRulesImportFailedException, Exception
	{
		// Without Calculation Manager the XML goes to hspFMDB with the session id. Otherwise it is
		// deployed through HspCalcMgrDeployer.
		if(!isCalcEngineCalcManager())
		{
			hspFMDB.importSelectedBusinessRuleObjects(strXML, sessionId);
		}
		else
		{
			//calcmgr deploy
			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(this, true);
			deployer.deploy(strXML);
		}
	}
	
	public Map getHBRObjectDependencies(Map selectedObjs) throws Exception
	{
		return hspFMDB.getBusinessRuleObjectDependencies(selectedObjs, sessionId);
	}
	
    public boolean isClassicApp()
    {
        // The EDIT_DIM_ENABLED application property decides the result, with false passed as the
        // fallback.
        return HspUtils.getBooleanFromString(hspJS.getAppProperty("EDIT_DIM_ENABLED"), false);
    }
    
    /**
     * Appends the names of the folders enclosing the given form folder to buf,
     * separated by "/", and returns the contents of buf.
     */
    public String getAllNestedFolderNames(StringBuffer buf, int folderId) throws Exception
    {
        HspFormFolder folder = getFormFolder(folderId);
        // The walk stops at a null folder or at folder id 9. Each call appends the parent's name
        // followed by "/", so names collect innermost first, and getFullyQualifiedPathForForm
        // reverses them.
        if(folder != null && folder.getId() != 9)
        {
            String folderName = folder.getName();
            
            if(folder.getParent() != null)
            {
                //if folder has parent folder, append the parent's name and continue with the parent
                buf.append(folder.getParent().getName());
                buf.append("/");
                getAllNestedFolderNames(buf, folder.getParent().getIdForCache());
            }
            else
            {
                //append only the name to the path.
                buf.append(folderName);
            }
        }
        // This returns the whole buffer, including anything the caller appended before the call.
        return buf.toString();
    }

    /** get fully qualified path to the form for popup locator text.
     *
     * @param object to read properties from. valid types are - HspForm, HspCompositeForm
     * @return the folder path of the form
     * @throws Exception
     */
    public String getFullyQualifiedPathForForm(Object object) throws Exception
    {
        String path = "";
        String formName = null;
        
        if(object != null)
        {
            // For any type other than these two, formName stays null and is still passed to the
            // folder lookups below.
            if(object instanceof HspForm)
            {
                HspForm o = (HspForm) object;
                formName = o.getName();
            }
            
            else if(object instanceof HspCompositeForm)
            {
                HspCompositeForm o = (HspCompositeForm) object;
                formName = o.getName();
            }

            String folderName = getFolderNameForForm(formName);
            
            StringBuffer formsBuffer = new StringBuffer();
            int folderId = getFolderForForm(formName);
            formsBuffer.append(folderName);
            // For folder id 9 the path is just the folder name, with no "/" and no walk up the
            // parents.
            if(folderId != 9)
            {
                formsBuffer.append("/");
                path = getAllNestedFolderNames(formsBuffer, folderId);
                // reverse the order of the folder names
                path = HspUtils.reverseString(path, "/");
            }
            else
            {
                path = formsBuffer.toString();
            }
        }
        return path;
    }

    /**
    * This actually returns the location of the form
    * by stripping off the form name
    * */
    public String getFolderNameForWebLaunch(String path)
    {
        String folderName = "";
        if (path != null)
        {
            // Everything before the last "/" is kept. For example, "A/B/Budget" becomes "A/B". A
            // path with no "/" is returned whole, and a null path becomes "".
            int pos = path.lastIndexOf("/");
            if (pos != -1)
            {
                folderName = path.substring(0, pos);
            }
            else
            {
                folderName = path;
            }
        }

        return folderName;
    }
    
        

    /**
     *
     * this method generates the Smart View link XML for a composite form
     *
     * @param compositeGrid HspCompositeGrid Grid
     * @param planningBaseURL
     * @param compositeFormName
     * @param serverName
     * @param AuthCookieName
     * @param AuthCookieValue
     * @return link XML
     */
    public String getLinkXMLForSmartViewForCompositeForms(
        HspCompositeGrid compositeGrid,
        String planningBaseURL,
        String compositeFormName,
        String serverName,
        String    AuthCookieName,
        String    AuthCookieValue)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);

        out.println("<link>");
        out.print("<OfficeTarget>");
        out.print("EXCEL");
        out.println("</OfficeTarget>");

        // add the planning connection info
        out.println("<connection>");

        out.print("<SSOToken>");
        String ssoToken = null;
        try
        {
            ssoToken = GetSSOToken();
            if(ssoToken != null)
            {
                // Newlines in the token are replaced with '@' before XML escaping. If GetSSOToken
                // throws, an empty SSOToken element is written instead.
                ssoToken = ssoToken.replace('\n', '@');
            }
        }
        catch (Exception e)
        {
            ssoToken = "";
        }
        ssoToken = HspUtils.escapeForXML(ssoToken);
        out.print(ssoToken);
        out.println("</SSOToken>");

        out.print("<dataSource");
        HspUtils.addXMLAttribute(out, "type", "planning");
        HspUtils.addXMLAttribute(out, "srv", serverName);
        HspUtils.addXMLAttribute(out, "url", planningBaseURL);
        HspUtils.addXMLAttribute(out, "app", getCurrentApplication());
        HspUtils.addXMLAttribute(out, "cube", "");
        
        String path = "";
        String folderName = "";
        HspCompositeForm compositeForm = getCompositeForm(compositeFormName);
        try
        {
            // Any failure leaves path empty. getFolderNameForWebLaunch("") then returns "", so the
            // form attribute becomes "//" followed by the escaped form name.
            path = getFullyQualifiedPathForForm(compositeForm);
        }
        catch (Exception e)
        {
            path = "";
        }
        folderName = getFolderNameForWebLaunch(path);
        HspUtils.addXMLAttribute(out, "form", "/" + folderName + "/" + HspUtils.escapeForXML(compositeFormName));
        HspUtils.addXMLAttribute(out, "rms", "");
        out.println("/>");
        out.println("</connection>");

        // write xml for all the component forms and pages
        out.print("<compositeForm");
        HspUtils.addXMLAttribute(out, "name", "/" + folderName + "/" + HspUtils.escapeForXML(compositeFormName));
        out.println(">");

        boolean isFormAdhocEnabled = false;
        String componentFormName = "";
        HspForm componentForm;
        HspFormCell[][] componentFormPages;
        HspFormCell[] currentComponentPage;
        HspWebGrid Grid;
        // Component grids are visited in index order, and null grids are skipped without writing a
        // form element.
        for(int currentGridIndex = 0; currentGridIndex < compositeGrid.getNumberComponentGrids(); currentGridIndex++)
        {
            Grid = compositeGrid.getDataGrid(currentGridIndex);
            if(Grid != null)
            {
                componentForm = Grid.form;
                componentFormPages = (Grid.pages == null) ? (HspFormCell[][])null : Grid.pages;
                currentComponentPage = Grid.currentPage;
                try
                {
                    // When Grid.FormName is null, componentFormName is set to null without looking
                    // up the path.
                    componentFormName = (Grid.FormName == null) ? null : getFullyQualifiedPathForForm(componentForm);
                }
                catch (Exception e)
                {
                    logger.finer(e);
                    componentFormName = "";
                }

                if(componentForm != null)
                {
                    isFormAdhocEnabled = componentForm.isAdhocEnabled();
                }

                out.print("<form");
                if(isFormAdhocEnabled)
                {
                    HspUtils.addXMLAttribute(out, "type", "adhoc");
                    out.println(">");
                }
                else
                {
                    out.print(">");
                }
              
                try
                {
                    path = getFullyQualifiedPathForForm(componentForm);
                }
                catch (Exception e)
                {
                    path = "";
                }
                folderName = getFolderNameForWebLaunch(path);

                out.print("<name");
                HspUtils.addXMLAttribute(out, "id", String.valueOf(componentForm.getId()));
                HspUtils.addXMLAttribute(out, "cube", "");
                out.print(">");
                // The name text is "/" followed by componentFormName, then Grid.FormName when it
                // is non-null.
                out.print("/" + componentFormName + ((Grid.FormName == null) ? "" : Grid.FormName));
                out.println("</name>");

                // add page details
                getPageDetailsForWebLaunch(out, componentFormPages, currentComponentPage);
                out.println("</form>");

            }
        }
        out.println("</compositeForm>");
        
        // write XML for Auth
        out.println("<Auth");
        HspUtils.addXMLAttribute(out, "url", planningBaseURL);
        out.println(">");
		out.println("<Cookie");
		HspUtils.addXMLAttribute(out, "Name", AuthCookieName);
		out.println(">");
		out.print(AuthCookieValue);
		out.println("</Cookie>");
		out.println("</Auth>");
        
        out.println("</link>");
        // Flushing makes sure everything printed has reached stringWriter before its contents are
        // read.
        out.flush();
        return stringWriter.toString();
    }

  /**
   * Writes a <povs> element with one <pov> per current page member, giving its dimension, the
   * selected member and the other members of that dimension's page list.
   */
  public void getPageDetailsForWebLaunch(PrintWriter out, HspFormCell[][] pages, HspFormCell[] currentPage)
  {

    StringTokenizer st = null;
    StringTokenizer st1 = null;

    // Names already chosen on the current page; they are left out of each dimension's list of
    // alternatives.
    HashSet<String> selectedPageMembersSet = new HashSet<String>();

    StringBuffer currentPages = new StringBuffer();

    if (currentPage != null)
    {
      for (int loop1 = 0; loop1 < currentPage.length; loop1++)
      {
        HspFormCell staticCell = currentPage[loop1];
        if ((staticCell != null) && (staticCell.getName() != null))
        {
          currentPages.append(staticCell.getName());
          currentPages.append("|");
        }
      }
    }

    String currentPagesList = null;

    if (currentPages != null)
    {
      currentPagesList = currentPages.toString();
    }

    // Drops the trailing separator, so "A|B|" becomes "A|B". An empty list stays empty, and the
    // tokenizers then yield no tokens.
    if ((currentPagesList != null) && (currentPagesList.length() > 0))
    {
      int delimiter = currentPagesList.lastIndexOf("|");
      if (delimiter != -1)
      {
        currentPagesList = currentPagesList.substring(0, delimiter);
      }
    }

    // Two tokenizers are built because a StringTokenizer can be walked only once: st fills the
    // selected set, and st1 drives the output later.
    if (currentPagesList != null)
    {
      st = new StringTokenizer(currentPagesList, "|");
    }
    if (currentPagesList != null)
    {
      st1 = new StringTokenizer(currentPagesList, "|");
    }

    if (st != null)
    {
      while (st.hasMoreTokens())
      {
        String elem = st.nextToken();
        selectedPageMembersSet.add(elem);
      }
    }
    out.println("<povs>");
    HashMap<Integer, String> pagesMap = null;
    String[] pageListArr = null;
    if (pages != null)
    {
      pagesMap = new HashMap<Integer, String>();
      pageListArr = new String[pages.length];
      for (int dim = 0; dim < pages.length; dim++)
      {
        HspFormCell[] dimPages = pages[dim];
        if (dimPages != null)
        {
          StringBuffer buf = new StringBuffer();
          // The map key is the dimension id of the last non-null cell in the row. A row with no
          // non-null cells is stored under -1, and a later row with the same dimension id replaces
          // an earlier one.
          int fmCellDimId = -1;
          for (int i = 0; i < dimPages.length; i++)
          {
            HspFormCell cell = dimPages[i];
            if (cell != null)
            {
              fmCellDimId = cell.getDimId();
              // Cell names are resolved to members. Unresolved names are skipped, and the member's
              // own name is what gets compared and written.
              HspMember member = this.getMemberByName(cell.getName());
              if (member != null)
              {
                String memberName = member.getName();
                if (!selectedPageMembersSet.contains(memberName))
                {
                  buf.append(HspUtils.escapeForXML(memberName));
                  buf.append("|");
                }
              }
            }
          }
          String pageList = buf.toString();
          // Strips the trailing separator. For example, cells A, C, D with A selected give "C|D".
          if ((pageList != null) && (pageList.length() > 0))
          {
            int delimiter = pageList.lastIndexOf("|");
            if (delimiter != -1)
            {
              pageList = pageList.substring(0, delimiter);
            }
          }
          pageListArr[dim] = pageList;
          pagesMap.put(new Integer(fmCellDimId), pageListArr[dim]);
        }
      }
    }

    // Output follows the order of the current page, not the order of pages.
    if ((currentPagesList != null) && (st1 != null))
    {
      while (st1.hasMoreTokens())
      {
        String elem = st1.nextToken();
        if (elem != null)
        {
          out.print("<pov");
          HspMember member = this.getMemberByName(elem);
          if (member != null)
          {
            int dimId = member.getDimId();

            HspDimension dim = this.getDimension(dimId);
            if (dim != null)
            {
              String dimName = dim.getName();
              HspUtils.addXMLAttribute(out, "dim", HspUtils.escapeForXML(dimName));
              HspUtils.addXMLAttribute(out, "selectedMember", HspUtils.escapeForXML(elem));
              out.print(">");
              out.print("<members>");
              // A dimension with no entry in the map gets an empty <members> element.
              if ((pagesMap != null) && (pagesMap.containsKey(new Integer(dimId))))
              {
                String members = pagesMap.get(new Integer(dimId));
                out.print(HspUtils.escapeForXML(members));

              }

              out.println("</members>");
              out.println("</pov>");
            }
          }
        }
      }
    }
    out.println("</povs>");
  }

  /**
   * Each component grid overwrites the previous result, so only the last grid's link XML is
   * returned. With no grids the result is null. A null grid passes null pages, current page and
   * POVs.
   */
  public String getLinkXMLForSmartViewForSimpleForms(HspCompositeGrid compositeGrid, String planningBaseURL,
      String formName, String serverName, String AuthCookieName, String AuthCookieValue)
  {

    String linkXMLForSmartView = null;

    for (int currentGridIndex = 0; currentGridIndex < compositeGrid.getNumberComponentGrids(); currentGridIndex++)
    {

      HspWebGrid Grid = compositeGrid.getDataGrid(currentGridIndex);

      HspFormCell[][] pages = (HspFormCell[][]) null;

      HspFormCell[] currentPage = null;

      Vector gridPOVs = null;

      if (Grid != null)
      {

        HspForm componentForm = Grid.form;

        pages = (Grid.pages == null) ? ((HspFormCell[][]) null) : Grid.pages;

        currentPage = Grid.currentPage;

        gridPOVs = (Grid.POV == null) ? null : Grid.POV;
      }

      linkXMLForSmartView = this.getLinkXMLForSmartView(planningBaseURL, formName, pages, currentPage, serverName, gridPOVs,
          AuthCookieName, AuthCookieValue);
    }

    return linkXMLForSmartView;
  }

  /**
   * Builds the whole <link> document in memory and returns it as a string.
   */
  public String getLinkXMLForSmartView(String planningBaseURL, String formName, HspFormCell[][] pages,
      HspFormCell[] currentPage, String serverName, Vector gridPOVs, String AuthCookieName, String AuthCookieValue)
  {
    StringWriter stringWriter = new StringWriter();
    PrintWriter out = new PrintWriter(stringWriter);

    StringTokenizer st = null;
    StringTokenizer st1 = null;

    HashSet<String> selectedPageMembersSet = new HashSet<String>();

    StringBuffer currentPages = new StringBuffer();

    if (currentPage != null)
    {
      for (int loop1 = 0; loop1 < currentPage.length; loop1++)
      {
        HspFormCell staticCell = currentPage[loop1];
        if ((staticCell != null) && (staticCell.getName() != null))
        {
          currentPages.append(staticCell.getName());
          currentPages.append("|");
        }
      }
    }

    String currentPagesList = null;

    if (currentPages != null)
    {
      currentPagesList = currentPages.toString();
    }

    if ((currentPagesList != null) && (currentPagesList.length() > 0))
    {
      int delimiter = currentPagesList.lastIndexOf("|");
      if (delimiter != -1)
      {
        currentPagesList = currentPagesList.substring(0, delimiter);
      }
    }

    if (currentPagesList != null)
    {
      st = new StringTokenizer(currentPagesList, "|");
    }
    if (currentPagesList != null)
    {
      st1 = new StringTokenizer(currentPagesList, "|");
    }

    if (st != null)
    {
      while (st.hasMoreTokens())
      {
        String elem = st.nextToken();
        selectedPageMembersSet.add(elem);
      }
    }

    String cubeName = "";

    boolean isFormAdhocEnabled = false;
    HspForm form = this.getForm(formName);
    if (form != null)
    {
      int planType = form.getPlanType();
      cubeName = this.getCubeNameByPlanType(planType);
      isFormAdhocEnabled = form.isAdhocEnabled();
    }

    out.println("<link>");
    out.print("<OfficeTarget>");
    out.print("EXCEL");
    out.println("</OfficeTarget>");
    out.println("<connection>");
    out.print("<SSOToken>");
    String ssoToken = null;
    // Any exception while fetching the token leaves an empty SSOToken element instead of failing
    // the link. Newlines in the token are turned into '@', so the written text holds none.
    try
    {
      ssoToken = this.GetSSOToken();
      if (ssoToken != null)
      {
        ssoToken = ssoToken.replace('\n', '@');
      }
    }
    catch (Exception e)
    {
      ssoToken = "";
    }
    ssoToken = HspUtils.escapeForXML(ssoToken);
    out.print(ssoToken);
    out.println("</SSOToken>");
    out.print("<dataSource");
    HspUtils.addXMLAttribute(out, "type", "planning");
    HspUtils.addXMLAttribute(out, "srv", serverName);
    HspUtils.addXMLAttribute(out, "url", planningBaseURL);
    HspUtils.addXMLAttribute(out, "app", this.getCurrentApplication());

    String path = "";
    // Any failure in the path lookup, including one caused by a form that was not found, falls
    // back to an empty path, and the folder name is derived from that.
    try
    {
      path = this.getFullyQualifiedPathForForm(form);
    }
    catch (Exception e)
    {
      path = "";
    }
    String folderName = this.getFolderNameForWebLaunch(path);
    HspUtils.addXMLAttribute(out, "cube", "");
    // The form path has the shape "/folder/name". Only the form name is XML-escaped here.
    HspUtils.addXMLAttribute(out, "form", "/" + folderName + "/" + HspUtils.escapeForXML(formName));
    HspUtils.addXMLAttribute(out, "rms", "");
    out.println("/>");
    out.println("</connection>");

    out.print("<form");
    // Ad hoc enabled forms carry type="adhoc" on the form element.
    if (isFormAdhocEnabled)
    {
      HspUtils.addXMLAttribute(out, "type", "adhoc");
      out.println(">");
    }
    else
    {
      out.print(">");
    }
    out.print("<name>");
    out.print(HspUtils.escapeForXML(formName));
    out.println("</name>");

    // Page details are written inside the <form> element, so this call must come between the
    // <name> and </form> writes.
    this.getPageDetailsForWebLaunch(out, pages, currentPage);

    out.println("</form>");
    out.println("<Auth");
    HspUtils.addXMLAttribute(out, "url", planningBaseURL);
    out.println(">");
    out.println("<Cookie");
    HspUtils.addXMLAttribute(out, "Name", AuthCookieName);
    out.println(">");
    out.print(HspUtils.escapeForXML(AuthCookieValue));
    out.println("</Cookie>");
    out.println("</Auth>");
    out.print("</link>");
    out.flush();

    return stringWriter.toString();
  }

  /**
   * Writes a UTF-8 XML response that wraps a <link> for the current form. pageName is a
   * comma-separated list of member names.
   */
  public void getXMLForSmartViewExport(PrintWriter out, String pageName, String serverName, String planningBaseURL)
  {
    out.print("<?xml version=\"1.0\" encoding=\"");
    out.print("UTF-8");
    out.println("\"?>");
    this.getCurrentApplication();
    String formName = this.getCurrentForm();
    String cubeName = "";
    StringTokenizer st = null;
    if (pageName != null)
    {
      st = new StringTokenizer(pageName, ",");
    }
    if (formName != null)
    {
      HspForm form = this.getForm(formName);
      int planType = form.getPlanType();
      cubeName = this.getCubeNameByPlanType(planType);
    }

    out.println("<ORACLESV_RSP>");
    out.println("<link>");
    out.print("<OfficeTarget>");
    out.print("EXCEL");
    out.println("</OfficeTarget>");
    out.println("<connection>");
    out.print("<SSOToken>");
    String ssoToken = null;
    try
    {
      ssoToken = this.GetSSOToken();
      if (ssoToken != null)
      {
        ssoToken = ssoToken.replace('\n', '@');
      }
    }
    catch (Exception e)
    {
      ssoToken = "";
    }
    // Here the token is URL-encoded, while getLinkXMLForSmartView XML-escapes it.
    out.print(HspUtils.encodeURL(ssoToken));
    out.println("</SSOToken>");
    out.print("<dataSource");
    HspUtils.addXMLAttribute(out, "type", "essbase");
    HspUtils.addXMLAttribute(out, "srv", serverName);
    HspUtils.addXMLAttribute(out, "url", planningBaseURL);
    HspUtils.addXMLAttribute(out, "app", this.getCurrentApplication());
    HspUtils.addXMLAttribute(out, "cube", cubeName);
    HspUtils.addXMLAttribute(out, "form", formName);
    HspUtils.addXMLAttribute(out, "rms", "");
    out.println("/>");
    out.println("</connection>");

    out.println("<form>");
    out.print("<name>");
    out.print(HspUtils.escapeForXML(formName));
    out.println("</name>");
    out.println("<pages>");

    // Each page name is resolved to its member and dimension, then written as dimName and mbr
    // attributes.
    if (pageName != null)
    {
      while (st.hasMoreTokens())
      {
        String elem = st.nextToken();
        if (elem != null)
        {
          out.print("<page");
          HspMember member = this.getMemberByName(elem);
          if (member != null)
          {
            int dimId = member.getDimId();

            HspDimension dim = this.getDimension(dimId);
            if (dim != null)
            {
              String dimName = dim.getName();

              HspUtils.addXMLAttribute(out, "dimName", dimName);
              HspUtils.addXMLAttribute(out, "mbr", elem);
              out.println("/>");
            }
          }
        }
      }
    }

    out.println("</pages>");
    out.println("</form>");
    out.print("</link>");
    out.println("</ORACLESV_RSP>");
    out.flush();

  }

  /**
   * Counts attribute dimensions of attribute type 2 for the base dimension. The result is 0 when
   * the lookup returns null or an empty vector.
   */
  public int getNumberOfBooleanAttributeDimension(int dimId)
  {
    int count = 0;
    Vector<HspAttributeDimension> attributeDimensions = this.getAttributeDimensions(dimId);
    if ((attributeDimensions != null) && (attributeDimensions.size() > 0))
    {
      HspAttributeDimension aDim = null;
      for (int i = 0; i < attributeDimensions.size(); i++)
      {
        aDim = attributeDimensions.elementAt(i);
        if (aDim.getAttributeType() == 2)
        {
          count++;
        }
      }
    }
    return count;
  }

  public String getDateString(String date)
  {
    return hspDEDB.validateDateString(date);
  }

  /**
   * Returns true at the first base dimension that holds a member named "True" or "False". All
   * "True" checks run before any "False" check.
   */
  public boolean isBooleanAttributeMembersExistInApp()
  {
    String[] booleanAttributeMembers = new String[]
      { "True", "False" };

    for (int i = 0; i < booleanAttributeMembers.length; i++)
    {
      Vector<HspDimension> validDimensions = this.getBaseDimensions();
      if (validDimensions != null)
      {
        for (int d = 0; d < validDimensions.size(); d++)
        {
          HspDimension dim = validDimensions.elementAt(d);
          if (dim != null)
          {
            if (this.getDimMember(dim.getDimId(), booleanAttributeMembers[i]) != null)
            {
              return true;
            }
          }
        }
      }
    }

    return false;

  }

  public Map validateAttributeDimensionMembers(int baseDimId)
  {
    return hspDEDB.validateAttributeMembersForBaseDim(baseDimId);
  }

  public Vector<HspAttributeMemberBinding> getAttributeBindingsForAttribute(int attribDimId, int attrMemberId)
  {

    return (hspFMDB.getAttributeBindingsForAttribute(attribDimId, attrMemberId));
  }

  public List getRunningClearCellQuery()
  {
    return hspPMDB.getRunningClearCellQuery();

  }

  /**
   * The plan type arrives as a string and is resolved through getCube. An unknown one throws a
   * RuntimeException before the lookup is made.
   */
  public Object getVariable(String varName, String ruleName, String planType)
  {
    HspCube cube = this.getCube(planType);
    if (cube == null)
    {
      throw new RuntimeException("Invalid plan type was specified for getVariable(): " + planType);
    }
    return (hspFMDB.getVariable(cube.getPlanType(), sessionId, varName, ruleName));
  }

  public Object getRule(int planType, String name)
  {
    return (hspFMDB.getRule(planType, sessionId, name));
  }

  /**
   * Same resolution as getVariable, then delegates to the int plan type overload.
   */
  public Object getRule(String planType, String name)
  {
    HspCube cube = this.getCube(planType);
    if (cube == null)
    {
      throw new RuntimeException("Invalid plan type was specified for getRule(): " + planType);
    }
    return (this.getRule(cube.getPlanType(), name));
  }

  public Object getSequence(String name)
  {
    return (hspFMDB.getSequence(sessionId, name));
  }

  public Vector<HspOutlineLoadStatus> getOutlineLoadStatusAll()
  {
    return (hspOLUStatusDB.getOutlineLoadStatusAll(sessionId));
  }

  public Vector<HspJobStatus> getAllJobStatus()
  {
    return (hspJobStatusDB.getAllJobStatus(sessionId));
  }

  public void deleteJobStatus(HspJobStatus jobStatus) throws Exception
  {
    hspJobStatusDB.deleteJobStatus(jobStatus, sessionId);
  }

  public HspJobStatus getJobStatus(int jobId)
  {
    return (hspJobStatusDB.getJobStatus(jobId, sessionId));
  }

  /**
   * These filters take no session id; they work on the vector the caller supplies.
   */
  public Vector<HspJobStatus> getJobStatusByUserId(int userId, Vector<HspJobStatus> in)
  {
    return (hspJobStatusDB.getJobStatusByUserId(userId, in));
  }

  public Vector<HspJobStatus> getJobStatusByRunStatus(int runStatus, Vector<HspJobStatus> jobStatuses)
  {
    return (hspJobStatusDB.getJobStatusByRunStatus(runStatus, jobStatuses));
  }

  public Vector<HspJobStatus> getJobStatusByJobName(String jobName, Vector<HspJobStatus> jobStatuses)
  {
    return hspJobStatusDB.getJobStatusByJobName(jobName, jobStatuses);
  }

  public Vector<HspJobStatus> getJobStatusByJobType(int jobType, Vector<HspJobStatus> jobStatuses)
  {
    return hspJobStatusDB.getJobStatusByJobType(jobType, jobStatuses);
  }

  public Vector<HspJobStatus> getJobStatusByStartTime(Vector<HspJobStatus> jobStatuses, Timestamp from,
      Timestamp to)
  {
    return hspJobStatusDB.getJobStatusByStartTime(jobStatuses, from, to);
  }

  public Vector<HspJobStatus> getJobStatusByEndTime(Vector<HspJobStatus> jobStatuses, Timestamp from,
      Timestamp to)
  {
    return hspJobStatusDB.getJobStatusByEndTime(jobStatuses, from, to);
  }

  public Vector<HspJobStatus> getJobStatusChildren(HspJobStatus jobStatus)
  {
    return hspJobStatusDB.getJobStatusChildren(jobStatus, sessionId);
  }

  public void deleteJobStatusTree(HspJobStatus jobStatus, boolean deleteSubtreeRoot) throws Exception
  {
    hspJobStatusDB.deleteJobStatusTree(jobStatus, deleteSubtreeRoot, sessionId);
  }

  public Vector<HspHealthCheckStatus> getAllHealthCheckStatuses()
  {
    return (hspHealthCheckDB.getAllHealthCheckStatuses(sessionId));
  }

  public HspHealthCheckStatus getHealthCheckStatus(int checkId)
  {
    return (hspHealthCheckDB.getHealthCheckStatus(checkId, sessionId));
  }

  /**
   * The lookup is scoped to the current user's id as well as the parent check and artifact.
   */
  public HspHealthCheckStatus getHealthCheckStatus(int parentCheckId, String artifactName, int artifactType)
  {
    return (hspHealthCheckDB.getHealthCheckStatus(
        parentCheckId, getUserID(), artifactName, artifactType, sessionId));
  }

  public Vector<HspHealthCheckStatus> getHealthCheckStatusChildren(HspHealthCheckStatus parent)
  {
    return (hspHealthCheckDB.getHealthCheckStatusChildren(parent, sessionId));
  }

  public Vector<HspHealthCheckStatus> getHealthCheckStatusesForUser(int userId)
  {
    return (hspHealthCheckDB.getHealthCheckStatusesForUser(userId,
        sessionId));
  }

  /**
   * Despite its name, this returns the current user's statuses of the given artifact type.
   */
  public Vector<HspHealthCheckStatus> getHealthCheckStatusByArtifactType(int artifactType)
  {
    return (hspHealthCheckDB.getHealthCheckStatus(
        getUserID(), artifactType, sessionId));
  }

  public int addHealthCheckStatus(HspHealthCheckStatus healthCheckStatus)
      throws Exception
  {
    return hspHealthCheckDB.addHealthCheckStatus(
        healthCheckStatus, sessionId);
  }

  public void updateHealthCheckStatus(HspHealthCheckStatus healthCheckStatus)
      throws Exception
  {
    hspHealthCheckDB.updateHealthCheckStatus(healthCheckStatus,
        sessionId);
  }

  public void deleteHealthCheckStatus(HspHealthCheckStatus healthCheckStatus)
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatus(healthCheckStatus,
        sessionId);
  }

  public void deleteHealthCheckStatusTree(int checkId,
      boolean deleteSubtreeRoot)
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatusTree(checkId,
        deleteSubtreeRoot, sessionId);
  }

  /**
   * Deletes by the current user's id and the artifact type.
   */
  public void deleteHealthCheckStatuses(int artifactType)
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatuses(getUserID(),
        artifactType, sessionId);
  }

  /**
   * Deletes by the current user's id across all artifact types.
   */
  public void deleteHealthCheckStatuses()
      throws Exception
  {
    hspHealthCheckDB.deleteHealthCheckStatuses(getUserID(),
        sessionId);
  }

  public String getAuditedUserName(HspUser user)
  {
    return (DefaultAuditManager.getAuditedUserName(
        hspJS, user, sessionId));
  }

  public HspBaseMsgs getAuditMsgs()
  {
    HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
    return auditMsgs;
  }

  /**
   * Loads every job status for the session and then picks the children of the given job and type
   * from that list.
   */
  public Vector<HspJobStatus> getJobStatusChildrenByType(int jobId, int jobType)
  {
    return (HspJobStatusUtils.getJobStatusChildrenByType(jobId, jobType,
        this.getAllJobStatus()));

  }

  public boolean doesTaskListExist(String taskListName)
  {
    return (hspTLDB.doesTaskListExist(taskListName, sessionId));
  }

  /**
   * Returns the List of business rules across application
   * 
   */
  public List<HspFormCalc> getBusinessRules()
  {
    List<HspFormCalc> retCalcList = new ArrayList<HspFormCalc>();
    try
    {
      String planType[][] = this.getPlanTypeInfo();
      if (planType != null)
      {
        for (int i = 0; i < planType.length; i++)
        {
          // Column 0 of each plan type row is parsed as the numeric plan type id. A non-numeric
          // value throws and ends the scan.
          int planTypeId = Integer.parseInt(planType[i][0]);

          HspFormCalc[] list = this.getCalcList(planTypeId);
          if (list != null && list.length > 0)
          {
            for (int indx = 0; indx < list.length; indx++)
            {
              // Only calcs of calc type 0 are collected.
              if (list[indx].getCalcType() == 0)
              {
                retCalcList.add(list[indx]);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception is logged as a warning and the rules gathered so far are returned, so
      // callers never see an exception from this method.
      logger.warn("HSP-04023", e);
    }
    return retCalcList;
  }
	
	

	/**
	 * Get all business rules
	 * 
	 * @return list of business rules
	 */
	public List<HspFormCalc> getAllBusinessRules() {
		// Result order is fixed: type 3 calcs from every plan type, then the business rules, then
		// type 2 calcs. A failure in one pass keeps the calcs it has already added and skips the
		// rest of that pass only.
		List<HspFormCalc> allCalcList = new ArrayList<HspFormCalc>();
		// calcs of type 3 from every plan type
		try {
			String[][] planTypes = getPlanTypeInfo();
			if(planTypes != null) {
				for(int i = 0; i < planTypes.length; i++) {
					// The first column of each plan type row is parsed as its id. A non-numeric
					// value throws and ends this pass.
					int planTypeId = Integer.parseInt(planTypes[i][0]);
					HspFormCalc[] calcList = getCalcList(planTypeId);
					if(calcList != null && calcList.length > 0) {
						for(int indx = 0; indx < calcList.length; indx++) {
							if(calcList[indx].getCalcType() == 3) {
								allCalcList.add(calcList[indx]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// log and go on
			logger.warn("HSP-19269", e, new Object[0]);
		}
		
		// This call is outside both try blocks, so anything it throws reaches the caller and the
		// type 2 pass does not run.
		allCalcList.addAll(getBusinessRules());
		
		// calcs of type 2 from every plan type
		try {
			// The plan type list is fetched again for this pass rather than reused from the first.
			String[][] planTypes = getPlanTypeInfo();
			if(planTypes != null) {
				for(int i = 0; i < planTypes.length; i++) {
					int planTypeId = Integer.parseInt(planTypes[i][0]);
					HspFormCalc[] calcList = getCalcList(planTypeId);
					if(calcList != null && calcList.length > 0) {
						for(int indx = 0; indx < calcList.length; indx++) {
							if(calcList[indx].getCalcType() == 2) {
								allCalcList.add(calcList[indx]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// log and go on
			logger.warn("HSP-04024", e, new Object[0]);
		}
		
		return allCalcList;
	}
	
	
    /******* Methods to get and set Pane details ********/
			
	public int getPaneCounter(){
		return this.paneCounter;
	}
	public void setPaneCounter(int paneCounter) {
		this.paneCounter=paneCounter;
	}
	
	public HashMap getPaneList(){
		return paneList;
	}
	public void setPaneList(HashMap paneList){
		this.paneList=paneList;
	}
	public String updateSharedDimLevel(int paneId,int sharedDimId, int sharedDimLevel ){
		HashMap paneList=this.getPaneList();
		// The pane id must be a key in the pane list, because the looked-up pane is dereferenced
		// without a check.
		HspCompositeFormPane paneObject=(HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeFormPaneDim> paneDimList=paneObject.getSharedDimensions();
	    for(int i=0;i<paneDimList.size();i++){
	    	// There is no break, so every shared dimension with this id gets the level. The label
	    	// update stops at the first match instead.
	    	if(paneDimList.get(i).getDimensionId()==sharedDimId) {
	    		paneDimList.get(i).setShareLevel(sharedDimLevel);
	    	}
	    }
		return "done";
	}
	
	public String updateAllSharedDimLevel(int paneId,int sharedDimLevel, int position){
		HashMap paneList=this.getPaneList();
		HspCompositeFormPane paneObject=(HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeFormPaneDim> paneDimList=paneObject.getSharedDimensions();
	    for(int i=0;i<paneDimList.size();i++){
	    	// This matches by position, not by dimension id, so all shared dimensions at that
	    	// position get the level.
	    	if(paneDimList.get(i).getPosition()==position) {
	    		paneDimList.get(i).setShareLevel(sharedDimLevel);
	    	}
	    }
		return "done";
	}
	
	public String updateAllSharedDimLabels(int sharedDimId, String sharedDimLabel){
		HashMap panes = this.getPaneList();
	    Collection paneList = panes.values();
        Iterator iter = paneList.iterator();
        while(iter.hasNext()) {
        	HspCompositeFormPane paneObject=(HspCompositeFormPane)iter.next();
            // The label is pushed to every pane in the list, through a fresh lookup of each pane
            // by its id.
            updateSharedDimLabel(paneObject.getPaneId(), sharedDimId, sharedDimLabel);
        }
	    return "done";
	}
	public String updateSharedDimLabel(int paneId,int sharedDimId, String sharedDimLabel ){
		HashMap paneList=this.getPaneList();
		HspCompositeFormPane paneObject=(HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeFormPaneDim> paneDimList=paneObject.getSharedDimensions();
	    for(int i=0;i<paneDimList.size();i++){
	    	if(paneDimList.get(i).getDimensionId()==sharedDimId) {
	    		paneDimList.get(i).setDimensionLabel(sharedDimLabel);
	    		break;
	    	}
	    }
		return "done";
	}

	/******* Methods to get and set Navigation Details ********/
	
	public String getSelectedLayout(){
		return selectedLayout;
	}
	
	public void setSelectedLayout(String layout){
		this.selectedLayout=layout;
	}
	
	public ArrayList<HspLMPaneNavDetails> getNavigationTable(){
		return navigationTable;
	}
	
	public void setNavigationTable(ArrayList<HspLMPaneNavDetails> table) {
		this.navigationTable=table;
	}
	
	public HashMap<Integer,HspPaneCoordinates> getCoordinateTable(){
		return coordinateTable;
	}
	
	public void setCoordinateTable(HashMap<Integer,HspPaneCoordinates> table){
		coordinateTable=table;
	}
	
	/**
	 * -1 means no neighbour. A pane id of -1, or a direction other than 'u', 'd', 'l' or 'r',
	 * returns -1.
	 */
	public int giveNextPane(int paneId, char direction) {
		int nextPane=-1;
		if(paneId!=-1) {
			HspLMPaneNavDetails navObject=new HspLMPaneNavDetails();
			for(int i=0;i<navigationTable.size();i++){
				navObject = navigationTable.get(i);
				if(navObject.getPaneID() == paneId){
					break;
				}
			}
			switch(direction){
			case 'u':
				if(navObject.getUp() != -1){
					nextPane = navObject.getUp();
				}
				break;
			case 'd':
				if(navObject.getDown() != -1){
					nextPane = navObject.getDown();
				}
				break;
			case 'l':
				if(navObject.getLeft() != -1){
					nextPane = navObject.getLeft();
				}
				break;
			case 'r':
				if(navObject.getRight() != -1){
					nextPane = navObject.getRight();
				}
				break;
			}	
		}
		return nextPane;
	}
	/**
	 * Descends through pane1 first and falls back to pane2 only when pane1 is absent. A pane with
	 * neither returns its own id, and a null pane returns 0.
	 */
	public int getLeftMostChild(HspCompositeFormPane pane) {
		int leftMostPane=0;
		
		if(pane!=null){
			HspCompositeFormPane child1 = pane.getPane1();
			HspCompositeFormPane child2 = pane.getPane2();

			if(child1!=null)
				leftMostPane=getLeftMostChild(child1);
			else if(child2!=null)
				leftMostPane=getLeftMostChild(child2);
			else
				leftMostPane=pane.getPaneId();
		}
		return leftMostPane;
	}
	
	public boolean isCreateFormFlag(){
		return createFormFlag;
	}
	
	public void setCreateFormFlag(boolean flag) {
		this.createFormFlag=flag;
	}
	
	/**
     * Gets the dimensions defined for the Reporting Cube.
     * 
     * @param essServer the HspEssbaseServer object that the planning app and cube
     *        are associated with.
     * @param appName the name of the Essbase Reporting App
     * @param cubeName the name of the Essbase Reporting Cube
     * 
     * @return the list of dimensions for the Reporting Cube
     */
    public Vector<HspDimension> getReportingCubeDimensions(
            HspEssbaseServer essServer, 
            String appName,
            String cubeName)
    {
        return this.hspCubeLinkDB.getReportingCubeDimensions(essServer, appName, cubeName, this.sessionId);
    }
    
    /**
     * Invalidate cached dimension information for the Reporting Cube of a cube link.
     * 
     * @param hspCubeLink the cube link
     * 
     * @throws Exception on error
     */
    public void invalidateReportingCubeCaches(HspCubeLink hspCubeLink)
    throws Exception {
        this.hspCubeLinkDB.invalidateReportingCubeCaches(hspCubeLink, this.sessionId);
    }
    
    /**
     * Invalidate cached dimension information from a given Reporting Cube
     * 
     * @param hspEssbaseServer The HspEssbaseServer Object that the planning app and cube
     *        are associated with.
     * @param appName The name of the Essbase Reporting App
     * @param cubeName The name of the Essbase Reporting Cube
     * 
     * @throws Exception on error
     */
    public void invalidateReportingCubeCaches(
            HspEssbaseServer hspEssbaseServer, 
            String appName,
            String cubeName)
    throws Exception {
        this.hspCubeLinkDB.invalidateReportingCubeCaches(hspEssbaseServer, appName, cubeName,
                                                         this.sessionId);
    }

	public HspPMDimDef createNewPUHierarchyDefinition(final HttpSession session) {
		
		HspPMDimDef puHierarchyDefinition = null;		
		// The wizard helper is stored per application under this session key. When one already
		// exists, its in-progress definition is returned instead of a new one.
		HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper)session.getAttribute("PMWizardHelper."+getCurrentApplication());
		if(pmWizardHelper == null) {
			puHierarchyDefinition = new HspPMDimDef(null,null,null);
//			 set the object type for the PMDimension
			HspPMDimension pmDim = puHierarchyDefinition.getPMDimension();
			if(pmDim != null) {
				// The dimension is cloned before its object type is changed, and the clone is
				// written back through updatePMDimension.
				pmDim = (HspPMDimension) pmDim.cloneForUpdate();
				pmDim.setObjectType(HspConstants.gObjType_PMDimension);
				puHierarchyDefinition.updatePMDimension(pmDim);
			}
			pmWizardHelper = new HspProcessManagementWizardHelper(puHierarchyDefinition,this);
			session.setAttribute("PMWizardHelper."+getCurrentApplication(), pmWizardHelper);
			pmWizardHelper.setWhichWizardPage(0);
			pmWizardHelper.setDesignMode(true);			
			pmWizardHelper.validateTabs(false);
		}
		else {
			puHierarchyDefinition = pmWizardHelper.getPmDimDef();
		}
		return puHierarchyDefinition;
	}

	public void cancelEditingExistingPUHierarchyDefinition(final HttpSession session) {
		String attribName = "PMWizardHelper."+getCurrentApplication();
		HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper)session.getAttribute(attribName);
		if(pmWizardHelper != null) {
			HspPMDimDef dimDef = pmWizardHelper.getPmDimDef();
			// Only a dimension with a positive id is unlocked. An unlock failure is logged and
			// swallowed so the session attribute below is always removed.
			if( dimDef != null && dimDef.getPMDimension() != null &&
			    dimDef.getPMDimension().getId() > 0) {
				try {
					this.hspDEDB.unlockObject(dimDef.getPMDimension(), this.sessionId);
				} catch(Throwable t) {
					logger.finer("Unlock PMDim {0} failed with error: ", 
						         t, new Object[]{dimDef.getPMDimension()});
				}
			}
		}
		session.removeAttribute(attribName);
	}
	
	/**
	 * Unlock a Planning Unit Hierarchy object.
	 * 
	 * @param pmDim The Planning Unit Hierarchy.
	 */
	public void unLockObject(final HspPMDimension pmDim) {
		try {
			this.hspDEDB.unlockObject(pmDim, this.sessionId);
		} catch(Throwable t) {
			logger.finer("Unlock PMDim {0} failed with error: ", 
					t, new Object[]{pmDim});
		}
	}
	
	public HspPMDimDef editExistingPUHierarchyDefinition(final int pmDimensionId, final HttpSession session) 
	throws Exception {
		// The definition is loaded on every call. When a helper already exists in the session,
		// that helper keeps its own definition and the loaded one is only returned.
		HspPMDimDef puHierarchyDefinition = this.hspPMDB.getPMDimDefForEditing(pmDimensionId, this.sessionId);
		HspProcessManagementWizardHelper pmWizardHelper = (HspProcessManagementWizardHelper)session.getAttribute("PMWizardHelper."+getCurrentApplication());
		if(pmWizardHelper == null) {
			pmWizardHelper = new HspProcessManagementWizardHelper(puHierarchyDefinition,this);
			session.setAttribute("PMWizardHelper."+getCurrentApplication(), pmWizardHelper);
			pmWizardHelper.setStartingWizardPage();			
			pmWizardHelper.setDesignMode(false);
			pmWizardHelper.populatePUStartedPMMembersList(this);
			pmWizardHelper.populateDPPUsPMMemberSet();
			pmWizardHelper.validateTabs(true);
		}
		return puHierarchyDefinition;
	}
    
    public HspPMDimDef getPMDimDef(int pmDimId) {
    	return this.hspPMDB.getPMDimDef(pmDimId, this.sessionId);
    }
	
	public void deletePMDimensions(Vector pmDimensionIds) throws Exception {
		// A null or empty vector does nothing. Elements must be Integer. Deletion is one at a
		// time, so a failure leaves the earlier ids already deleted.
		if(pmDimensionIds == null || pmDimensionIds.size() == 0)
			return;
		
		for(int i=0; i<pmDimensionIds.size(); i++) {
			deletePMDimension(((Integer)pmDimensionIds.elementAt(i)).intValue());
		}
	}
	public void deletePMDimension(int pmDimensionId) throws Exception {
		this.hspPMDB.deletePMDimension(pmDimensionId, this.sessionId);
	}
	
    /**
     * Renames a process manegement dimension to a specified name
     * 
     * @param pmDimensionId The process management dimension id to be renamed
     * 
     * @param pmDimensionName The new name to set to the process manegement dimension
     * @throws Exception on error
     */
    public void renamePMDimension(String pmDimensionName, int pmDimensionId) throws Exception	{

    	HspPMDimension pmDimension = this.hspPMDB.getPMDimension(pmDimensionId);
    	// An unknown id does nothing. Otherwise a clone is renamed and saved.
    	if (pmDimension != null) {
    		pmDimension = (HspPMDimension)pmDimension.cloneForUpdate();    	
    		pmDimension.setObjectName(pmDimensionName);
    		this.hspPMDB.updatePMDimension(pmDimension, this.sessionId);
    	}
    }
    
	public HspPMDimension getPMDimension(int pmDimensionId) {
		return this.hspPMDB.getPMDimension(pmDimensionId);
	}
	public HspPMDimension getPMDimension(String pmDimensionName) {
		return this.hspPMDB.getPMDimension(pmDimensionName);
	}
	
	/** getPlanningUnitHierarchies
     * Returns a list of the planning unit hierarchies
     *
     * @return A list of the planning unit hierarchies (HspPMDimension)
     */
	public Vector<HspPMDimension> getPlanningUnitHierarchies() {
		return getPlanningUnitHierarchies(false);
	}
	
	/** getPlanningUnitHierarchies
     * Returns a list of the planning unit hierarchies
     *
     * @param includeSystemPUHs <code>true</code> if system planning unit hierarchies
     * (for Data Processing) should be returned.
     * @return A list of the planning unit hierarchies (HspPMDimension)
     */
	public Vector<HspPMDimension> getPlanningUnitHierarchies(final boolean includeSystemPUHs) {
		// Without system hierarchies, a hierarchy is kept if it has no bindings or at least one
		// binding whose DP member id is below 1. With bindings whose DP ids are 5 and 0 it is
		// kept; with only 5 it is dropped.
		if(includeSystemPUHs) {
			return this.hspPMDB.getPMDimensions(this.sessionId);
		}
		else {
			Vector<HspPMDimension> pmDims = this.hspPMDB.getPMDimensions(this.sessionId);
			if(pmDims == null || pmDims.isEmpty()) {
				return pmDims;
			}
			Vector<HspPMDimension> filteredPMDims = new Vector<HspPMDimension>();
			for(HspPMDimension pmDim : pmDims) {
				Vector<HspPMSVDimBinding> pmSVDimBinds = getPMSVDimBinding(pmDim.getPMDimId());
				if(pmSVDimBinds == null || pmSVDimBinds.isEmpty()) {
					filteredPMDims.add(pmDim);
					continue;
				}
				else {
					for(HspPMSVDimBinding pmSVDimBind : pmSVDimBinds) {
						if(pmSVDimBind.getDpMemberId() < 1) {
							filteredPMDims.add(pmDim);
							break;
						}
					}
				}
			}
			return filteredPMDims;
		}
	}
	
	public Vector<HspPMSVDimBinding> getPMSVDimBinding() throws Exception {
		return getPMSVDimBinding(false);
	}
	
	public Vector<HspPMSVDimBinding> getPMSVDimBinding(final boolean includeSystemSVBindings) throws Exception {
		if(includeSystemSVBindings) {
			return this.hspPMDB.getPMSVDimBindings(this.sessionId);
		}
		else {
			Vector<HspPMSVDimBinding> allSVDimBinds = this.hspPMDB.getPMSVDimBindings(this.sessionId);
			if(allSVDimBinds == null || allSVDimBinds.isEmpty()) {
				return allSVDimBinds;
			}
			Vector<HspPMSVDimBinding> filteredSVDimBinds = new Vector<HspPMSVDimBinding>();
			for(HspPMSVDimBinding svDimBind : allSVDimBinds) {
				// A binding whose DP member id is below 1 counts as a non-system binding.
				if(svDimBind.getDpMemberId() < 1) {
					filteredSVDimBinds.add(svDimBind);
				}
			}
			return filteredSVDimBinds;
		}
	}
	
	public HspPMSVDimBinding getPMSVDimBinding(
			int scenarioId, int versionId) throws Exception {
		// The two-argument form looks up DP member 0, while the string form passes -1 when no DP
		// member is named. The two lookups are not interchangeable.
		return getPMSVDimBinding(scenarioId, versionId, 0);
	}
	public HspPMSVDimBinding getPMSVDimBinding(
					int scenarioId, int versionId, int dpMemberId) throws Exception {
		return this.hspPMDB.getPMSVDimBinding(scenarioId, versionId, dpMemberId, this.sessionId);
	}
	public HspPMSVDimBinding getPMSVDimBinding(
			String scenario, String version, String dpMember) throws Exception {
		// The scenario and version names must resolve, because their results are dereferenced
		// without a check.
		return this.hspPMDB.getPMSVDimBinding(
				getScenario(scenario).getId(), getVersion(version).getId(),
				(dpMember != null ? getDPMember(scenario, version, dpMember).getId() : -1),
				this.sessionId);
	}
	public int getPUPMDimId(HspPlanningUnit pu) {
		try {
			// Any exception, including a lookup that yields no binding, is reported as -1.
			return getPMSVDimBinding(pu.getScenarioId(), pu.getVersionId(), pu.getDpMemberId())
				.getPMDimId();
		} catch(Exception e) {
			return -1;
		}
	}
	
	public void deletePMSVDimBindings(int scenarioId, int pmDimId) throws Exception {
		// Only non-system bindings are considered. Matches are collected first and deleted
		// afterwards, so the iterated vector is not changed while deleting. A failure stops
		// partway through.
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspPMSVDimBinding> deletePmsvDimBindings = new Vector<HspPMSVDimBinding>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				deletePmsvDimBindings.add(pmsvDimBinding);
			}
		}
		int deleteCount = deletePmsvDimBindings.size();
		for(int i=0; i<deleteCount; i++) {
			this.hspPMDB.deletePMSVDimBinding(
					deletePmsvDimBindings.elementAt(i), this.sessionId);
		}
	}
	
	public void deletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding) throws Exception {
		 this.hspPMDB.deletePMSVDimBinding(pmSVDimBinding,this.sessionId);
	}
	
	public void duplicateDeletePMSVDimBinding(HspPMSVDimBinding pmSVDimBinding) throws Exception {
		// This works only on the in-memory binding vector, matching on dimension, scenario and
		// version. Nothing is deleted from the database.
		for(int i = 0; i < currentBinding.size(); i++ ) {
			HspPMSVDimBinding currentElement = currentBinding.elementAt(i);
			if(currentElement.pmDimId == pmSVDimBinding.pmDimId &&
				currentElement.scenarioId == pmSVDimBinding.scenarioId &&
				currentElement.versionId == pmSVDimBinding.versionId) {	
				currentBinding.remove(i);
			}
		}
	}
	
	/**
	 * Returns true if the PU that binds the pmsvDimBinding parameter is active
	 * 
	 * @param svDimBinding The pmsvDimBinding for returning if it is active
	 * @return true if it is active
	 * @throws Exception on error
	 */
	public boolean isActivePMSVDimBinding( HspPMSVDimBinding svDimBinding ) throws Exception {
		Vector<HspPlanningUnit> pus = getAllPlanningUnits();
		int pmDimId = svDimBinding.getPMDimId();
		for(HspPlanningUnit pu : pus) {
			if(pu.getScenarioId() == svDimBinding.getScenarioId() && 
					pu.getVersionId() == svDimBinding.getVersionId() &&
					getPMSVDimBinding(pu.getScenarioId(), pu.getVersionId()).getPMDimId() == pmDimId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if pmDim is binded to at least 1 PU
	 * 
	 * @param pmDim The PMDim for returning if it is active
	 */
	public boolean hasActivePMSVDimBinding( HspPMDimension pmDim ) {
		// This includes system bindings, unlike getPMSVDimBinding().
		Vector<HspPMSVDimBinding> allPMSVDimBindings = this.hspPMDB.getPMSVDimBindings(this.sessionId);
		for(HspPMSVDimBinding pmsvDimBinding : allPMSVDimBindings) {
			if(pmsvDimBinding.getPMDimId() == pmDim.getPMDimId()) {
				return true;
			}
		}
		return false;
	}

	public void duplicateDeletePMSVDimBindings(int scenarioId, int pmDimId) throws Exception {
		// This works only on the in-memory binding vector, not on stored bindings.
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspPMSVDimBinding> deletePmsvDimBindings = new Vector<HspPMSVDimBinding>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				deletePmsvDimBindings.add(pmsvDimBinding);
			}
		}
		int deleteCount = deletePmsvDimBindings.size();
		for(int j=0; j<deleteCount; j++) {
			HspPMSVDimBinding currentDelete = deletePmsvDimBindings.elementAt(j);
			for(int i = 0; i < currentBinding.size(); i++ ) {
				HspPMSVDimBinding currentElement = currentBinding.elementAt(i);
				// Removal matches on dimension and scenario only, so every version for that
				// scenario is dropped.
				if(currentElement.pmDimId == currentDelete.pmDimId &&
						currentElement.scenarioId == currentDelete.scenarioId ) {	
					currentBinding.remove(i);
				}
			}
		}	
	}
	
	public Vector<HspVersion> getPMSVDimBindingVersions(int scenarioId, int pmDimId) throws Exception {
		// Versions come from stored non-system bindings. getDuplicatePMSVDimBindingVersions reads
		// the in-memory vector instead.
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				versions.add( getVersion(pmsvDimBinding.getVersionId()) );
			}
		}
		return versions;
	}
	
	public Vector<HspVersion> getDuplicatePMSVDimBindingVersions(int scenarioId, int pmDimId) throws Exception {
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.scenarioId == scenarioId &&
			   pmsvDimBinding.pmDimId == pmDimId) {
				versions.add( getVersion(pmsvDimBinding.getVersionId()) );
			}
		}
		return versions;
	}
	
	public Vector<HspScenario> getPMSVDimBindingScenarios(int pmDimId) throws Exception {
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspScenario> scenarios = new Vector<HspScenario>();
		// The set keeps each scenario once, based on HspScenario equality, so the result holds
		// distinct scenarios in first-seen order.
		HashSet<HspScenario> scenarioSet = new HashSet<HspScenario>();
		for(HspPMSVDimBinding pmsvDimBinding : pmsvDimBindings) {
			if(pmsvDimBinding.pmDimId == pmDimId &&
			   scenarioSet.add(getScenario(pmsvDimBinding.getScenarioId()))) {
				scenarios.add(getScenario(pmsvDimBinding.getScenarioId()));
			}
		}
		return scenarios;
	}

	/**
	 * Returns the distinct scenarios of the current bindings that are bound to
	 * the dimension specified as an argument.
	 */
    public Vector<HspScenario> getDuplicatePMSVDimBindingScenarios(int pmDimId)
			throws Exception {
		// This reads currentBinding rather than loading fresh bindings. The field starts as null,
		// so it must be assigned before this call or the loop throws NullPointerException.
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspScenario> scenarios = new Vector<HspScenario>();
		HashSet<HspScenario> scenarioSet = new HashSet<HspScenario>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {			
			// HashSet.add returns false for a scenario already seen, so each scenario is added
			// once, in order of first occurrence; duplicates are judged by HspScenario equality.
			if ((pmsvDimBinding.pmDimId==pmDimId)&&(scenarioSet.add(getScenario(pmsvDimBinding.getScenarioId())))){
				scenarios.add(getScenario(pmsvDimBinding.getScenarioId()));
			}
		}
		return scenarios;
	}

    public Vector<HspPMDimension> getPMSVDimBindingAllPMDims() throws Exception {
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspPMDimension> pmDims = new Vector<HspPMDimension>();
		HashSet<HspPMDimension> pmDimSet = new HashSet<HspPMDimension>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {
			// This uses the same de-duplication as the scenario list, but over freshly loaded
			// bindings instead of currentBinding.
			if (pmDimSet.add(hspPMDB.getPMDimension(pmsvDimBinding.getPMDimId()))){
				pmDims.
				add(hspPMDB.getPMDimension(pmsvDimBinding.getPMDimId()));
			}
		}
		return pmDims;
	}

	/**
	 * Returns the versions of the current bindings which, for scenario "scenarioId",
	 * are bound to a dimension other than "pmDimId".
	 */
    public Vector<HspVersion> getDuplicatePMSVDimBindingVersionsNotAssigned(
			int scenarioId, int pmDimId) throws Exception {
		// This also reads currentBinding, and it has no de-duplication, so a version bound more
		// than once appears more than once.
		Vector<HspPMSVDimBinding> pmsvDimBindings = currentBinding;
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {
			if ((pmsvDimBinding.scenarioId==scenarioId)&&(pmsvDimBinding.pmDimId!=pmDimId)){
				versions.add(getVersion(pmsvDimBinding.getVersionId()));
			}
		}
		return versions;
	}

    public Vector<HspVersion> getPMSVDimBindingVersionsNotAssigned(int scenarioId,
			int pmDimId) throws Exception {
		// This applies the same filter as the method above, but to freshly loaded bindings instead
		// of currentBinding.
		Vector<HspPMSVDimBinding> pmsvDimBindings = getPMSVDimBinding();
		Vector<HspVersion> versions = new Vector<HspVersion>();
		for (HspPMSVDimBinding pmsvDimBinding: pmsvDimBindings) {
			if ((pmsvDimBinding.scenarioId==scenarioId)&&(pmsvDimBinding.pmDimId!=pmDimId)){
				versions.add(getVersion(pmsvDimBinding.getVersionId()));
			}
		}
		return versions;
	}

    public void addPMSVDimBinding(HspPMSVDimBinding binding) throws Exception {
		hspPMDB.addPMSVDimBinding(binding, sessionId);
	}

    public Vector<HspPMSVDimBinding> getPMSVDimBindingsByPMDimId(int pmDimId) {
		return hspPMDB.getPMSVDimBindingsByPMDimId(pmDimId, sessionId);
	}

    /**
     * Callers get an unchecked exception from this method on every call.
     */
    public void updatePMSVDimBinding(HspPMSVDimBinding binding) throws Exception {
		// Update is done no longer.
        throw new RuntimeException("method no longer supported.");
	}

    public void savePMHierarchyDefinition(HspPMDimDef puHierarchyDefinition)
			throws Exception {
        boolean unLockDim = false;
        // An id of -1 marks a dimension that is still being added and has nothing to lock yet, so
        // only existing dimensions are locked here and unlocked in the finally block.
        if (puHierarchyDefinition.getPMDimension().getId() != -1) { //skip lock step for dimension being added.
            hspDEDB.lockObject(puHierarchyDefinition.getPMDimension(), sessionId);
            unLockDim = true;
        }
		try{
			hspPMDB.savePMDimDef(puHierarchyDefinition, sessionId);
		}catch (HspRuntimeException hre) {
			throw hre;
		} catch(OptimisticConcurrencyException oce){
			throw oce;
		} catch (Exception e) {
			throw new RuntimeException("Error while saving PUH. " + e.getMessage(), e);
        } finally {
            // The unlock runs whether or not the save succeeded, but only when a lock was taken. A
            // failure while unlocking is swallowed so it cannot replace the save's own exception
            // or result.
            try {
                if (unLockDim == true) {
                    hspDEDB.unlockObject(puHierarchyDefinition.getPMDimension(), sessionId);
                }
            } catch (Exception e) {
                //IGNORE error while unlocking
            }
        }
	}

    public void addPMHierarchyDefinition(HspPMDimDef puHierarchyDefinition)
			throws Exception {
	}

    public void updatePMHierarchyDefinition(HspPMDimDef puHierarchyDefinition)
			throws Exception {
	}

    public Vector<HspEssbaseServer> getEssbaseServers() {
        return hspDEDB.getEssbaseServers(sessionId);
	}

    public Vector<HspEssApplication> getReportingApps(
			HspEssbaseServer reportingCubeServer) throws Exception {
		return hspCubeLinkDB.getReportingApps(reportingCubeServer, sessionId);
	}

    public Vector<HspCubeLink> getCubeLinks() {
		return hspCubeLinkDB.getCubeLinks(sessionId);
	}

	/**
	 * Returns the cube links sorted by name (sortBy 1), by plan type cube name (2) or
	 * by reporting application and cube (3). sortType 1 sorts ascending with nulls last,
	 * any other value sorts descending with nulls first.
	 */
    public Vector<HspCubeLink> getSortedCubeLink(int sortBy, int sortType) throws Exception {
		Vector<HspCubeLink> hspCubeLink = getCubeLinks();
		if (sortType == 1) {
			switch (sortBy) {
				case 1:
					// sortVector reorders the vector that getCubeLinks returned, and that same
					// vector is what this method returns.
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							// Null links and null names sort after all others; the descending
							// branch below flips every sign so that they come first.
							if (link1 == null) {
								return 1;
							}
							if (link2 == null) {
								return -1;
							}
							String name1 = link1.getName();
							if (name1 == null) {
								return 1;
							}
							String name2 = link2.getName();
							if (name2 == null) {
								return -1;
							}
							return name1.compareToIgnoreCase(name2);
						}
					});
					break;
				case 2:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return 1;
							}
							if (link2 == null) {
								return -1;
							}
							// The cube name for both links is looked up again on every comparison.
							String name1 = HyperionPlanningBean.this.getCubeNameByPlanType(link1.getPlanType());
							if (name1 == null) {
								return 1;
							}
							String name2 = HyperionPlanningBean.this.getCubeNameByPlanType(link2.getPlanType());
							if (name2 == null) {
								return -1;
							}
							return name1.compareToIgnoreCase(name2);
						}
					});
					break;
				case 3:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return 1;
							}
							if (link2 == null) {
								return -1;
							}
							// Concatenation never yields null: a null application or cube becomes
							// the text "null". The two parts are compared as one string, so
							// "ab"+"c" and "a"+"bc" compare equal.
							String name1 = link1.getReportingApp() + link1.getReportingCube();
							if (name1 == null) {
								return 1;
							}
							String name2 = link2.getReportingApp() + link2.getReportingCube();
							if (name2 == null) {
								return -1;
							}
							return name1.compareToIgnoreCase(name2);
						}
					});
					break;
				// Any other sortBy returns the links in the order getCubeLinks gave them.
				default:
					break;
			}
		} else {
			switch (sortBy) {
				case 1:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return -1;
							}
							if (link2 == null) {
								return 1;
							}
							String name1 = link1.getName();
							if (name1 == null) {
								return -1;
							}
							String name2 = link2.getName();
							if (name2 == null) {
								return 1;
							}
							// The arguments are swapped to reverse the ascending order.
							return name2.compareToIgnoreCase(name1);
						}
					});
					break;
				case 2:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return -1;
							}
							if (link2 == null) {
								return 1;
							}
							String name1 = HyperionPlanningBean.this.getCubeNameByPlanType(link1.getPlanType());
							if (name1 == null) {
								return -1;
							}
							String name2 = HyperionPlanningBean.this.getCubeNameByPlanType(link2.getPlanType());
							if (name2 == null) {
								return 1;
							}
							return name2.compareToIgnoreCase(name1);
						}
					});
					break;
				case 3:
					HspUtils.sortVector(hspCubeLink, new HspComparator() {
						@Override
						public int compare(Object o1, Object o2) {
							return compare((HspCubeLink) o1, (HspCubeLink) o2);
						}

						public int compare(HspCubeLink link1, HspCubeLink link2) {
							if (link1 == null) {
								return -1;
							}
							if (link2 == null) {
								return 1;
							}
							String name1 = link1.getReportingApp() + link1.getReportingCube();
							if (name1 == null) {
								return -1;
							}
							String name2 = link2.getReportingApp() + link2.getReportingCube();
							if (name2 == null) {
								return 1;
							}
							return name2.compareToIgnoreCase(name1);
						}
					});
					break;
				default:
					break;
			}
		}
		return hspCubeLink;
	}

    public Vector<HspEssCube> getReportingCubes(
			HspEssbaseServer reportingCubeServer, String reportingAppName)
			throws Exception {
		return hspCubeLinkDB.getReportingCubes(reportingCubeServer,
				reportingAppName, sessionId);
	}

    public boolean addEssbaseServer(HspEssbaseServer reportingCubeServer)
			throws Exception {
        hspDEDB.addEssbaseServer(reportingCubeServer, sessionId);
		// The result is always true, and a failed add reaches the caller as an exception instead.
		// The update, delete and cube-link methods below follow the same pattern.
		return true;
	}

    public boolean updateEssbaseServer(HspEssbaseServer reportingCubeServer)
			throws Exception {
        hspDEDB.updateEssbaseServer(reportingCubeServer, sessionId);
		return true;
	}

    public boolean deleteEssbaseServer(HspEssbaseServer reportingCubeServer)
			throws Exception {
        hspDEDB.deleteEssbaseServer(reportingCubeServer, sessionId);
		return true;
	}

    public boolean addCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave)
			throws Exception {
        hspCubeLinkDB.addCubeLink(cubeLink, validateBeforeSave, sessionId);
		return true;
	}

    public boolean updateCubeLink(HspCubeLink cubeLink, boolean validateBeforeSave)
			throws Exception {
        hspCubeLinkDB.updateCubeLink(cubeLink, validateBeforeSave, sessionId);
		return true;
	}

    public boolean deleteCubeLink(HspCubeLink cubeLink) throws Exception {
        hspCubeLinkDB.deleteCubeLink(cubeLink, sessionId);
		return true;
	}

    public Vector<HspCubeLink> getCubeLinksReferingSmartList(
			HspEnumeration smartlist) throws Exception {
		return hspCubeLinkDB.getCubeLinksReferingSmartList(smartlist, sessionId);
	}

    public HspCubeLink getCubeLink(int cubeLinkId) {
		return hspCubeLinkDB.getCubeLink(cubeLinkId, sessionId);
	}

    public HspCubeLink getCubeLink(String cubeLinkName) {
		return hspCubeLinkDB.getCubeLink(cubeLinkName, sessionId);
	}

    public HspEssbaseServer getEssbaseServer(String reportingServerName) {
        return hspDEDB.getEssbaseServer(reportingServerName, sessionId);
	}

    public HspEssbaseServer getEssbaseServer(int reportingServerId) {
        return hspDEDB.getEssbaseServer(reportingServerId, sessionId);
	}

    public boolean ValidateEssbaseConnection(String server, String user,
			String password) throws Exception {

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		long status = 0;
		status = hspJSHome.TestEssConnection(server, user, password);
		// Only a status of exactly 1 counts as a working connection; every other value returns
		// false.
		if (status == 1) {
			return true;
		}
		return false;
	}

    public int copyReportingData(HspCubeLink cubeLink, boolean clearData, final boolean logicalClear, boolean async)
			throws Exception {
		return hspCubeLinkDB.copyReportingData(cubeLink, clearData, logicalClear, async, sessionId);
	}

    public void synchronizeSmartlist(int enumerationId) throws Exception{
		hspCubeLinkDB.synchronizeSmartlist(enumerationId, sessionId);
	}

    public int getSelectedPane() {
		return selectedPane;
	}

    public void setSelectedPane(int selectedPane) {
		this.selectedPane = selectedPane;
	}

    public String getPMVersionListHtml(HspVersion[] versions, int scenarioId, int puHierarchyId, int tabIndex){
		StringBuffer htmlStr = new StringBuffer("");
		String strSelectdDisabled = "";
		Vector<HspVersion> versionsSelected = null;
		Vector<HspVersion> versionsDisabled = null;
		try {
			versionsSelected = 
				getDuplicatePMSVDimBindingVersions(scenarioId, puHierarchyId);
			versionsDisabled = 
				getDuplicatePMSVDimBindingVersionsNotAssigned(scenarioId, puHierarchyId);
		} catch (Exception e){
		}
		htmlStr.append("")
		.append("<div id='PMVersionMCBody' style='background-color:#FFFFFF; height=100%; border: 1px solid #DDD; padding: 0 0 0 5; overflow-x:hidden;overflow-y:scroll;'>")
		.append("    <table height='100%' width='100%' border='0' cellspacing='0' cellpadding='0'>");
		// The index i builds the ids PMVersionTD<i> and PMVersionCheckBox<i>. The label's for
		// attribute and the focus handlers refer back to these ids, so they must stay unique per
		// row.
		for (int i=0; i < versions.length; i++){
            strSelectdDisabled = "";
            if (versionsSelected.contains(versions[i])){
                strSelectdDisabled = "checked";
			}
            // This test runs after the "checked" test, so a version that is both selected and
            // bound elsewhere is rendered disabled and unchecked.
            if (versionsDisabled.contains(versions[i])){
                strSelectdDisabled = "disabled";
			}
			// String.valueOf turns a null version name into the text "null" before it is escaped.
			htmlStr
			.append("")
			.append("<tr><td id='PMVersionTD"+i+"' nowrap valign=top>")
			.append("    <input id='PMVersionCheckBox"+i+"' value='"+versions[i].getId()+"' type='checkbox' "+strSelectdDisabled+" tabindex=1 onmouseout='versionOnFoucsOut(event,PMVersionTD"+i+" )' onblur='versionOnFoucsOut(event,PMVersionTD"+i+" )' onmouseover='versionOnFoucs(event,PMVersionTD"+i+")' onfocus='versionOnFoucs(event,PMVersionTD"+i+")'>")
			.append("    <label for='PMVersionCheckBox"+i+"'>"+HspUtils.escapeForHTML(String.valueOf(versions[i].getName()))+"</label>")			
			.append("</td></tr>");
			
		}
		htmlStr
		.append("<td colspan=2 height='99%' align='right' valign='bottom'></td></tr>");
		htmlStr.append("</table></div>");
		// keyCode 32 is the space bar, so pressing space on a focused link acts like a click.
		// scenarioId and puHierarchyId are ints and go into the handlers without quoting.
		htmlStr.append (
				"<div style='background-color:#FFFFFF; border-left: 1px solid #DDD; border-bottom: 1px solid #DDD; border-right: 1px solid #DDD; text-align: right; padding: 5 5 5 5;'><a  accesskey='S' tabindex=1 href='#' title='" + HspUtils.escapeForHTML(HspMsgs.LABEL_OK) + "." + HspUtils.escapeForHTML(HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){saveAssignment(" + scenarioId + "," + puHierarchyId + ");}'  onclick='saveAssignment(" + scenarioId + "," + puHierarchyId + ");'>" +
				HspMsgs.LABEL_OK +
				"</a> <a href='#' accesskey='" +
				"X" + "' title='" + HspUtils.escapeForHTML(HspMsgs.LABEL_CANCEL) + "." + HspUtils.escapeForHTML(HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' tabindex=1 onkeydown='if(event.keyCode==32){hideVersionsList(" +
				scenarioId + "," + puHierarchyId + ");}' onclick='hideVersionsList(" +
				scenarioId + "," + puHierarchyId + ");'>" +
				HspUtils.escapeForHTML(HspMsgs.LABEL_CANCEL) + "</a></div>"
				);
		return htmlStr.toString();
	}
	
	/**
	 * Emits one header row per hierarchy in name order. Below each header come an optional blank
	 * row for a new assignment and one hidden row per bound scenario.
	 */
	public String getPMSVAssignmentHtml(int tabIndex, int puhId) throws Exception{
		StringBuffer htmlStr = new StringBuffer("");
		String pmsvIdSuffix = "";
			
		Vector<HspPMDimension> pmDims = null;
		Vector<HspScenario> scenarios = null;
		Vector<HspVersion> versions = null;
	
		String currPUHName = "";
		String currPUHDesc = "";
		
		int countTR = 1;

		pmDims = getPlanningUnitHierarchies();		
		HspCSM.sortVector(pmDims, new HspObjectNameComparator());
		HspCSM.sortVector(pmDims, new HspObjectNameComparator());
								
		// With no hierarchies only the message row is written, and the loop below runs zero times.
		if(pmDims.size()<1){
			htmlStr.append("")
				   .append("<tr><td colspan=7 >&nbsp;</td></tr>")
				   .append("<tr>")
				   .append("    <td class='VerySmallText' colspan=6 valign=top align=center >")
				   .append("        <br><label><span tabindex=1>" + HspUtils.escapeForHTML(this.HspMsgs.MSG_NO_PU_HIERARCHY) + "</span></label>")
				   .append("    </td>")
			       .append("</tr>");
		}
				
		for (int i=0; i<pmDims.size(); i++){
			currPUHName = pmDims.elementAt(i).getName();
			currPUHDesc = pmDims.elementAt(i).getDescription()!=null?pmDims.elementAt(i).getDescription():"";			
			// When there are no unsaved changes, currentBinding is refreshed from the stored
			// bindings on every hierarchy pass.
			if (!this.unsavedSVAssignChange) {
				scenarios = getPMSVDimBindingScenarios(pmDims.elementAt(i).getPMDimId());
				this.currentBinding = getPMSVDimBinding();
			} else {
				scenarios = getDuplicatePMSVDimBindingScenarios(pmDims.elementAt(i).getPMDimId());
			} 
			htmlStr.append("").append("<tr name='colorTR'>");
			
			// The expand/collapse toggle is only drawn when the hierarchy has scenarios to reveal.
			if(scenarios.size() > 0)
			{
				htmlStr.append("<td id='sva_data_expand_collapse' style='padding:3 5 2 0;'><span id='expandCollapse"+pmDims.elementAt(i).getPMDimId()+"' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SHOW) + HspUtils.escapeForHTML(currPUHName) + " " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_PLANNING_UNIT_HIERARCHY) + ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){togglePuhConst("+pmDims.elementAt(i).getPMDimId()+");}' tabindex=1><img src='Images/plus.gif' alt='" + this.HspMsgs.LABEL_SV_SHOW + "' onClick='togglePuhConst("+pmDims.elementAt(i).getPMDimId()+");'/></span></td>");
			}
			else
			{
				htmlStr.append("<td id='sva_data_expand_collapse' style='padding:3 5 2 0;'></td>");
			}
			htmlStr.append("    <td id='sva_data_puh_name' width='20%' class='VerySmallText' align='left' style='padding:3 0 2 0;'>")
				   .append("    <span id='sva_data_puh_name_span' title='" + HspUtils.escapeForHTML(currPUHName) + "' tabindex=1>" + HspUtils.escapeForHTML(currPUHName) + "</span></td>")
				   .append("<td id='sva_data_scenario' width='18%'>&nbsp;</td>")
				   .append("    <td id='sva_data_version' width='18%'>&nbsp;</td>")
				   .append("    <td id='sva_data_puh_description' width='20%' class='VerySmallText' align='left' style='padding:3 0 2 0;'><span tabindex=1 id='sva_data_puh_description_span' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_HIERARCHY_DESC) + " " + HspUtils.escapeForHTML(currPUHDesc) + "'>" + HspUtils.escapeForHTML(currPUHDesc) + "</span></td>")
				   .append("    <td id='sva_data_modified' width='16%' class='VerySmallText' align='left' style='padding:3 0 2 0;'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_MODIFIED) + " " + this.getDisplayTimestamp(pmDims.elementAt(i).getModified()) + "'>" + this.getDisplayTimestamp(pmDims.elementAt(i).getModified()) + "</span></td>")
				   .append("	 <td id='sva_data_action' width='8%' class='VerySmallText' align='center' style='padding:0 0 0 0;'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_ADD_NEW_ROW) + "." + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){addRow("+pmDims.elementAt(i).getPMDimId()+");}'><img src='Images/new_svassign.gif' alt='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_ADD_NEW_ROW) + "." + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onClick='addRow("+pmDims.elementAt(i).getPMDimId()+");'/></span></td>")
				   .append("</tr>");
				
			
			// Keyed by PMDimId, so each hierarchy's block gets a distinct id that the client calls
			// can pass.
			htmlStr.append("<div id='puhConst_"+pmDims.elementAt(i).getPMDimId()+"' style='display:block;'>");
			HspCSM.sortVector(scenarios, new HspObjectNameComparator());

			// blank row for a new scenario/version assignment under the selected hierarchy
			if(puhId==pmDims.elementAt(i).getPMDimId())
			{
				htmlStr.append("")
						.append("<tr " + (countTR++%2==0?"class='altbody'":"class='body'") +">")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%' padding='0' cellspacing='0'><tr><td width='100%' onclick='getScenarioDropdown(-1," + puhId + ");'>")
					   .append("    <a id='scenarioName0' tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_SCENARIO_TITLE) + "' onkeydown='if(event.keyCode==32){getScenarioDropdown(-1," + puhId + ");}'><label style='color:grey'>" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT) + "</label> <img src='Images/arrow_down.png'/></a>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='scenarioNameHidden0' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%' padding='0' cellspacing='0'><tr><td width='100%' onclick='showVersionDropdown(true,-1," + puhId + ");'>")
					   .append("    <a id='versionsName0' tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_VERSION_TITLE) + "' onkeydown='if(event.keyCode==32){showVersionDropdown(true,-1," + puhId + ");}'><label style='color:grey'>" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT) + "</label> <img src='Images/arrow_down.png'/></a>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='versionsNameHidden0' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")					   
					   .append("    <td class='VerySmallText' align='center' style='padding:0 0 0 0;'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_REMOVE_ROW) + ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){removeRow(-1," + puhId + ");}'><img src='Images/delete_svassign.gif' onClick='removeRow();' alt='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_REMOVE_ROW) + "'/></span></td>")
				   .append("</tr>");
			}
			
			for (int j=0; j<scenarios.size(); j++){								
				if (!this.unsavedSVAssignChange) {
					versions = getPMSVDimBindingVersions(scenarios.elementAt(j).getId(), pmDims.elementAt(i).getPMDimId());
				} else {
					versions = getDuplicatePMSVDimBindingVersions(scenarios.elementAt(j).getId(), pmDims.elementAt(i).getPMDimId());
				}
				
				// Sorting first means getVersionNameList lists the versions by name, for example
				// "Final, Working".
				HspCSM.sortVector(versions, new HspObjectNameComparator());
				pmsvIdSuffix = "_" + i + "_" + j;

				// Element ids below combine scenarioId and pmDimId, so the same scenario under two
				// hierarchies gets two distinct ids.
				int scenarioId = scenarios.elementAt(j).getId();
				int pmDimId = pmDims.elementAt(i).getPMDimId();
				
				// Every scenario row of one hierarchy shares the id and name 'puhConstTr_'+pmDimId
				// and starts hidden.
				htmlStr.append("")
					   .append
					   ("<tr name='puhConstTr_"+pmDimId+"' id='" + "puhConstTr_" + pmDimId + "'" +" style='display:none'>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%'  padding='0' cellspacing='0'><tr><td width='100%'>")
					   .append("    <span id='scenarioName_"+scenarioId+"_"+pmDimId+"' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SCENARIO_NAME) + " " + HspUtils.escapeForHTML(scenarios.elementAt(j).getName()) + "' tabindex=1 >" + HspUtils.escapeForHTML(scenarios.elementAt(j).getName()) + "</span>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='scenarioNameHidden_"+scenarioId+"_"+pmDimId+"' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%' padding='0' cellspacing='0'><tr><td width='100%'>")
					   .append("    <span id='versionsName" + scenarioId + "' title='" + this.HspMsgs.LABEL_VERSION + " " + HspUtils.escapeForHTML(HspUtils.getVersionNameList(versions, ", ")) + "' tabindex=1 onclick='showVersionDropdown(false,"+scenarioId+","+pmDimId+");'> <span id='sva_data_version_selected_span' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_VERSION_TITLE) + "' onkeydown='if(event.keyCode==32){showVersionDropdown(false,"+scenarioId+","+pmDimId+");}' tabindex=1>" + HspUtils.escapeForHTML(HspUtils.getVersionNameList(versions, ", ")) + "</span>" + "  <img src='Images/arrow_down.png'/></span>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='versionsNameHidden_"+scenarioId+"_"+pmDimId+"' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")					   
					   .append("    <td class='VerySmallText'align='center' style='padding:0 0 0 0;' ><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_REMOVE_ROW) + "." + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){newDelete(" + scenarioId + "," + pmDimId + ");}'><img src='Images/delete_svassign.gif' onClick='newDelete(" + scenarioId + "," + pmDimId + ");'/></span></td>")
					   .append("</tr>");
			}
			htmlStr.append("</div>");
		}
		return htmlStr.toString();
	}
	
	/**
	 * A scenarioId of -1 marks a new row, so newRow is passed to the client as true. Any other id
	 * is highlighted when it appears in the list.
	 */
	public String getScenarios(int tabIndex, int scenarioId, int puhId) {
		HspScenario[] availableScenarios = getPMScenarios();
		StringBuffer html = new StringBuffer("");
		boolean newRow = true;
		if (scenarioId != -1) {
			newRow = false;
		}
		html.append("<div id='PMScenarioMCBody' style='background-color:#FFFFFF; height=100%; border: 1px solid #DDD; padding: 0 0 0 2; overflow-x:hidden;overflow-y:scroll;'>");
		html.append("<table height='100%' width='100%' border='0'>");
		// A null or empty scenario array leaves only the cancel cell. Scenarios appear in the
		// order getPMScenarios returns them.
		if (availableScenarios != null && availableScenarios.length > 0) {			
			HspScenario currentScenario = null;
			for (int f=0; f< availableScenarios.length; f++) {
				currentScenario = availableScenarios[f];				
				String scenarioHtmlName = HspCSM.handleMultiSpace(HspUtils.escapeForHTML(currentScenario.getName()));
				// The name goes inside a double-quoted JS literal within a single-quoted
				// attribute. Escaping it keeps quotes and backslashes from ending either one.
				String scenarioJsName = HspCSM.handleMultiSpace(escapeForJSString(currentScenario.getName()));
				html.append("<tr><td" + (scenarioId ==currentScenario.getId()? " style='background-color:#EAF3F8;'":"") +"><div tabindex=1 title='" + scenarioHtmlName + ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_TITLE) + "' onblur='scenarioOnFoucsOut(event)' onmouseout='scenarioOnFoucsOut(event)' onmouseover='scenarioOnFocus(event)' onfocus='scenarioOnFocus(event)' onkeydown='if(event.keyCode==32){scenarioSelected(\"" + scenarioJsName +"\","+ puhId + "," + scenarioId + "," + currentScenario.getId() + "," + newRow + ");}' onclick='scenarioSelected(\"" + scenarioJsName +"\","+ puhId + "," + scenarioId + "," + currentScenario.getId() + "," + newRow + ");'>");
				html.append("<label>" + scenarioHtmlName +"</label></div></td></tr>");				
			}
		}
		html.append("<td height='99%' align='right' valign='bottom'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_CANCEL)+ ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) +"' onkeydown='if(event.keyCode==32){hideScenarioList("+ scenarioId + "," + puhId + ");}'><a href='#' onclick='hideScenarioList("+ scenarioId + "," + puhId + ");'>" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_CANCEL) + "</a></span></td></tr>");
		html.append("</table>");				
		html.append("</div>");
	return html.toString();
	}
	
	private static String escapeForJSString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	public String getVersions(int selectedScenarioId, int selectedPUHierarchyId,  int tabIndex) {
		HspVersion[] availableVersions = getPMVersions();
		try {
		// If sorting fails, the exception is only logged at FINER, and the versions go on to the
		// list in their original order.
		HspCSM.sortArray(availableVersions, new HspObjectNameComparator());
		}catch(Exception e){
			logger.finer(e);
		}
		return getPMVersionListHtml(availableVersions, selectedScenarioId, selectedPUHierarchyId, tabIndex++);
	}
	
	
	public Vector<HspPMRuleList> getPMRuleLists(){
		Vector<HspPMRuleList> pmRuleSets = hspPMDB.getPMRuleLists(sessionId);
		for(int i=0 ; i<pmRuleSets.size() ;i++){
			int pmRuleListId = pmRuleSets.elementAt(i).getPMRuleListId();
			String pmRuleListName = pmRuleSets.elementAt(i).getPMRuleListName();
		}
		return hspPMDB.getPMRuleLists(sessionId);
	}	
	
	public Vector<HspDVRule> getDataValidations(int runOptions){
		return hspFMDB.getDataValidations(runOptions, sessionId);
	}
	
	public String getPMWizardPromotionPathJSON(HspObject hspObj, List<HspPUHistory> history, int filterType,HspBaseMsgs localHspMsgs) {
		
		if (hspObj == null) return "";
		
		String ownerName = null, reviewerName = null;
		int ownerType = -999;
		
		// Initialize tab index position for PU_OWNER starting at 2.
		int tabIndex = 2;
		
		boolean fromPUHWizard = false;
		Vector<HspDVRule> dvRulesVector = null;
		List<HspDVRule> dvRulesList = null;
		
		// Promotion path for the passed object.
		HspPMPromotionPath pmPPath = null;
		
		// Get all DV Rules for this run on action type
		dvRulesVector = hspFMDB.getDataValidations(HspDVRule.RUN_ON_PM_PROMOTE, sessionId);
		if (dvRulesVector != null && dvRulesVector.size() > 0) {
			// The sublist covers the whole vector. A null or empty result leaves dvRulesList null.
			dvRulesList = dvRulesVector.subList(0, dvRulesVector.size());
		}
		
		if (hspObj instanceof HspPMMember) {
			fromPUHWizard = true;
			// A PM member marks the call as coming from the PU wizard, and that flag picks
			// getUserDisplayName over getPMOwnerDisplayName for names.
			pmPPath = new HspPMPromotionPath((HspPMMember)hspObj, dvRulesList, filterType, new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL, sessionId));
		}
		else if (hspObj instanceof HspPlanningUnit) {
			HspPlanningUnit pu = (HspPlanningUnit) hspObj;
			// The planning unit is looked up again by its scenario, version, entity and secondary
			// member ids. The passed object may be a cached copy.
			pu = getPlanningUnit(pu.getScenarioId(), pu.getVersionId(), pu.getEntityId(), pu.getSecondaryMemberId());
			if(pu != hspObj){
				logger.finer("Cached hspObj detected!");
			}
			hspObj = (HspObject) pu;
			pmPPath = new HspPMPromotionPath((HspPlanningUnit)hspObj, dvRulesList, filterType, new HspMetadataRetrieverImpl(hspJS, HspConstants.PLAN_TYPE_ALL, sessionId));
		}
		

		List<HspPMPromotionPathNode> nodes = pmPPath.getNodes();
		
		HspPMPromotionPathNode currentNode = pmPPath.getCurrentNode();
		
		
		// Start the rendering algorithm here
		
		
		// Key of the current owner's node
		String currentOwnerKey = "";
		
		// Note - x indicates column and y indicates a row
		// Also, the graph that is generated uses absolute position.
		HspPMPromotionPathPUNode pmPUNode = null;
		HspPMPromotionPathRuleNode pmRuleNode = null;
		HspPMPromotionPathNode prevRenderedNode = null;
		boolean isFirstNodeRendered = false, ruleNodeExists = false, puAdded = false;
		
		
		JSON jsonObj = new JSON();
		jsonObj.startObject();
		jsonObj.startObject("map");
		jsonObj.startObject("children");
		
		// these two values impacts absolute position.
		int x= 1, y = 1;
		
		
		Object[] valArr = new Object[5];
		valArr[0] = "START";
		valArr[1] = localHspMsgs.LABEL_START;
		valArr[2] = "";
		valArr[3] = "";
		valArr[4] = String.valueOf(tabIndex++);
		// START always sits at column 0, row 1, and takes the first tab index, 2. Connector cells
		// use -1 and do not consume a tab index.
		jsonObj.addKeyValue("x0y1", valArr, true);
		
		for (int i = 0; i < nodes.size(); i++) {
			HspPMPromotionPathNode node = nodes.get(i);
			
			if (node instanceof HspPMPromotionPathRuleNode) { // DV Rule/Reviewer Node
				pmRuleNode = (HspPMPromotionPathRuleNode)node;
				
				try {
					reviewerName = fromPUHWizard? getUserDisplayName(pmRuleNode.getOwnerId(), pmRuleNode.getDynamicOwnerName()):getPMOwnerDisplayName(pmRuleNode.getOwnerId(), pmRuleNode.getDynamicOwnerName());
					
					if (reviewerName == null) reviewerName = localHspMsgs.NO_OWNER;
				}
				
				catch (Exception e) {
					// When the name lookup throws, a placeholder built from the node index stands
					// in for the name.
					reviewerName = "Rev-"+i;
				}
				
				if (reviewerName == null) reviewerName = "Reveiwer " + pmRuleNode.getOwnerId();
				
				// When a rule node is the first thing drawn, the path has to climb from the PU row
				// to the rule row. RIGHT_TOP goes at (x,1) and DOWN_LEFT at (x,0), and both share
				// one column. For example, with x=1 these are x1y1 and x1y0, and the rule lands at
				// x2y0.
				if (!isFirstNodeRendered) {
					valArr[0] = "RIGHT_TOP";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x)+"y"+(y), valArr, true);
					
					
					valArr[0] = "DOWN_LEFT";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x++)+"y"+(y-1), valArr, true);
					
					isFirstNodeRendered = true;
				}
				
				// Rule and reviewer nodes always sit on row 0, above the PU row.
				y = 0;// Since rule / reviewer is always a row above the PU in our ppath, we set y to 0.
				
				// Owner type 1 selects the reviewer image, and any other value selects the owner
				// image.
				valArr[0] = getPMPromotionPathNodeImage(node, node.getOwnerType() == HspConstants.PM_REVIEWER ? "PU_REVIEWER" : "PU_OWNER");
				valArr[1] = node.getName();
				valArr[2] = reviewerName;
				valArr[3] = node.getMessage();
				valArr[4] = String.valueOf(tabIndex++);
				
				if (isCurrentNode(currentNode, node)) {
					currentOwnerKey = "x"+x+"y"+y;
				}
				ruleNodeExists = true;
				jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
				
				prevRenderedNode = node;
				
				// If no node after this one will be rendered, RIGHT_DOWN at (x,0) and LEFT_TOP at
				// (x,1) bring the path back down to row 1. Without them, END on row 1 would be
				// left unconnected.
				if (getNextRenderedPMPromotionPathNode(nodes, i+1) == null) { //check if this is the last rendered node
					valArr[0] = "RIGHT_DOWN";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x)+"y"+(y), valArr, true);
					
					valArr[0] = "LEFT_TOP";
					valArr[1] = "";
					valArr[2] = "";
					valArr[3] = "";
					valArr[4] = String.valueOf(-1);
					jsonObj.addKeyValue("x"+(x++)+"y"+(y+1), valArr, true);
				}
			}
			else { // start - PU Node processing
				
				int ownerId = -1;
				ownerType = node.getOwnerType();
				
				// resolve the owner id of the node
				if (node instanceof HspPMPromotionPathPUReviewerNode) {
					ownerId = node.getOwnerId(); // It will be user id in case of PU_REVIEWER
				}
				else if (node instanceof HspPMPromotionPathPUNode) {
					pmPUNode = (HspPMPromotionPathPUNode)node;				
					ownerId = pmPUNode.getPMMember().getNaturalOwnerId();
				}
				
				
				ownerName = fromPUHWizard? getUserDisplayName(ownerId):getPMOwnerDisplayName(ownerId);
				if (ownerName == null) ownerName = localHspMsgs.NO_OWNER;
				
				if (shouldRenderPathNode(node)) {
					
					
					// Marking this also stops a later rule node from drawing the initial climb.
					// puAdded is reset for every rendered PU.
					isFirstNodeRendered = true;
					puAdded = false;
					y = 1;
					
					HspPMPromotionPathNode pmNode = getNextRenderedPMPromotionPathNode(nodes, i+1);
					
					// A PU that follows a rule node gets a connector cell above it in row 0. If
					// the next rendered node is also a rule, the PU uses the UP_DOWN image.
					// Otherwise it uses BOTTOM_LEFT, with RIGHT_DOWN above it.
					if (prevRenderedNode != null && prevRenderedNode instanceof HspPMPromotionPathRuleNode) { // Previous Node is Rule/Reviewer Node
						if (pmNode != null && pmNode instanceof HspPMPromotionPathRuleNode) { // Next Node is also Rule/Reviewer Node
							
							valArr[0] = "CONNECTORS";
							valArr[1] = "";
							valArr[2] = "";
							valArr[3] = "";
							valArr[4] = String.valueOf(-1);
							jsonObj.addKeyValue("x"+(x)+"y"+(y-1), valArr, true);
							
							if (isCurrentNode(currentNode, node)) {
								// The current-owner key always points at the PU cell on row 1,
								// never at the connector above it.
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == HspConstants.PM_REVIEWER ? "PU_REVIEWER_UP_DOWN" : "PU_OWNER_UP_DOWN");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
						}
						else {
							valArr[0] = "RIGHT_DOWN";
							valArr[1] = "";
							valArr[2] = "";
							valArr[3] = "";
							valArr[4] = String.valueOf(-1);
							jsonObj.addKeyValue("x"+(x)+"y"+(y-1), valArr, true);
							
							if (isCurrentNode(currentNode, node)) {
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == HspConstants.PM_REVIEWER ? "PU_REVIEWER_BOTTOM_LEFT" : "PU_OWNER_BOTTOM_LEFT");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
						}
						
						puAdded = true;
					} 
					
					
					// The next rendered node is a rule, but nothing has been drawn for this PU
					// yet. The PU takes the RIGHT_TOP image at (x,1) and DOWN_LEFT goes above it
					// at (x,0), so x advances once for the pair.
					if (pmNode != null && pmNode instanceof HspPMPromotionPathRuleNode) {
						if (!puAdded) {
							if (isCurrentNode(currentNode, node)) {
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == HspConstants.PM_REVIEWER ? "PU_REVIEWER_RIGHT_TOP" : "PU_OWNER_RIGHT_TOP");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+x+"y"+(y), valArr, true);
							
							
							valArr[0] = "DOWN_LEFT";
							valArr[1] = "";
							valArr[2] = "";
							valArr[3] = "";
							valArr[4] = String.valueOf(-1);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y-1), valArr, true);
						}
					}
					else {
						if (!puAdded) {
							if (isCurrentNode(currentNode, node)) {
								currentOwnerKey = "x"+x+"y"+y;
							}
							
							
							valArr[0] = getPMPromotionPathNodeImage(node, ownerType == HspConstants.PM_REVIEWER ? "PU_REVIEWER" : "PU_OWNER");
							valArr[1] = getNodeDisplayName((HspPMPromotionPathPUNode)node);
							valArr[2] = ownerName;
							valArr[3] = node.getMessage();
							valArr[4] = String.valueOf(tabIndex++);
							jsonObj.addKeyValue("x"+(x++)+"y"+(y), valArr, true);
						}
					}
					
					// Only rendered nodes update prevRenderedNode, so skipped PU nodes never
					// change which connector the next PU gets.
					prevRenderedNode = node;
				}
				
			} // end PU Node processing	
		}
		
		valArr[0] = "END";
		valArr[1] = localHspMsgs.LABEL_END;
		valArr[2] = "";
		valArr[3] = "";
		valArr[4] = String.valueOf(tabIndex++);
		// END is the last child and is passed false, just as the final key of the outer object
		// uses the two-argument call.
		jsonObj.addKeyValue("x"+x+"y1", valArr, false);
		
		jsonObj.endObject();
		jsonObj.valueSeparator();
		// Width is the column of END, and columns run from 0 to width. For example, START at x0,
		// one PU at x1 and END at x2 give width 2 with three columns. Height 2 covers rows 0 and
		// 1.
		jsonObj.addKeyValue("width", x, true);
		jsonObj.addKeyValue("height", 2, true);
		// This stays an empty string when there is no current node or when the current node was
		// not rendered.
		jsonObj.addKeyValue("currentOwnerIndex", currentOwnerKey, true);
		jsonObj.addKeyValue("ruleNodeExists", String.valueOf(ruleNodeExists));
		jsonObj.endObject();
		jsonObj.endObject();
		
		return jsonObj.toString();
	}
	
	public String getNodeDisplayName(HspPMPromotionPathPUNode node) {
		if (node.getPMMember() != null) {
			return getAlias(node.getPMMember(), getPreferencesOrDefault().getShowPUAlias());
		}
		else {
			return node.getName();
		}
	}
	
	//this function returns true if the passed current node is not null and matches pmNode
	public boolean isCurrentNode(HspPMPromotionPathNode currentNode, HspPMPromotionPathNode pmNode) {
		if (currentNode != null) {
			// Nodes match only when id, owner id and owner type are all equal. A null currentNode
			// never matches.
			if (currentNode.getId() == pmNode.getId() && currentNode.getOwnerId() == pmNode.getOwnerId() && currentNode.getOwnerType() == pmNode.getOwnerType()) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean shouldRenderPathNode(HspPMPromotionPathNode pmNode) {
		if (pmNode instanceof HspPMPromotionPathPUNode) {
			HspPMPromotionPathPUNode pmPUNode = ((HspPMPromotionPathPUNode)pmNode);
			// A PU node is hidden when its member name equals the name of entity 33 or the name of
			// its own primary dimension. Nodes that are not PU nodes are always rendered.
			if (Objects.equals(getEntity(HspConstants.kDimensionEntity).getName(), pmPUNode.getPMMember().getName())) {
				return false;
			}
			else if (getDimension(pmPUNode.getPMMember().getPrimaryDimId()).getName().equals(pmPUNode.getPMMember().getName())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * An internal utility method to get the next node, starting at fromIndex,
	 * that is rendered, or null if there is none.
	 */
	private HspPMPromotionPathNode getNextRenderedPMPromotionPathNode(List<HspPMPromotionPathNode> nodes, int fromIndex) {
		HspPMPromotionPathNode node;
		
		for (int i = fromIndex; i < nodes.size(); i++) {
			node = nodes.get(i);
			
			if (shouldRenderPathNode(node)) {
				return node;
			}
		}
		
		return null;
	}
	
	public String getPMPromotionPathNodeImage(HspPMPromotionPathNode node, String imageName) {
		
		if (node instanceof HspPMPromotionPathPUNode || node instanceof HspPMPromotionPathRuleNode) {
			// The "_out" suffix is added only when the owner id is a user, that user exists, and
			// they are out of office.
			if (isUser(node.getOwnerId()) && getUser(node.getOwnerId()) != null) {
				if (isOutOfOffice(getUser(node.getOwnerId()))){
					imageName += "_out";
				}
			}
		}
		else if (node instanceof HspPMPromotionPathHistNode) {
			// Every image name containing PU_OWNER, including suffixed ones, is switched to
			// PU_HISTORY. Reviewer names are left as they are.
			imageName = imageName.replace("PU_OWNER", "PU_HISTORY");
		}
		
		return imageName;
	}
	
	public boolean isOutOfOffice(HspUser user) {
		HspPrefs prefs = getPreferencesOrDefault(user);
		// Missing prefs count as not out of office.
		if (prefs != null )
			return prefs.isOutOfOffice();
		else
			return false;
	}
	
	public HspDrillLocation[] getDrillLocations(String cubeName, HspFormCell[] memberCells, boolean encodeSSOToken) {
		String[] drillXMLs = hspFMDB.getDrillXMLs(cubeName, memberCells, getSessionId());
		HspDrillLocation[] drillLocs = null;
		HspDrillXMLParser drillXMLParser = null;
		if (drillXMLs == null || drillXMLs.length == 0) {
			throw new HspRuntimeException("MSG_ERROR_NO_DRILL_AVAIL");
		}
		// The drill XMLs are fetched with the original cells. Only the parser receives the cells
		// extended with the input value member.
		if (isMultiCurrency()) {
			memberCells = HspUtils.addHspInputValueMember(memberCells);
		}
		drillXMLParser = new HspDrillXMLParser(hspJS, getSessionId(), memberCells, cubeName, encodeSSOToken);
		drillXMLParser.setClientLocale(getMyLocale().toString());
		drillLocs = drillXMLParser.parseXMLString(drillXMLs);
		return drillLocs;
	}
	
	public HspDrillLocation[] getDrillLocations(HspFormGrid formGrid, int row, int col, boolean isWorkSpace) {
		// isWorkSpace is passed on as the flag that encodes the SSO token.
		return getDrillLocations(formGrid.getCubeName(),
				formGrid.getDataCellMembers(row, col, true), isWorkSpace);
	}
	
	public HspDrillLocation[] getDrillLocations(HspFormGrid formGrid, int row, int col) {
		// This overload never encodes the SSO token.
		return getDrillLocations(formGrid, row, col, false);
	}
	
	
	public String[] getDrillXMLs(HspFormCell[] formCells, int planTypeId) {
		String cubeName = getCubeNameByPlanType(planTypeId);
		// A plan type with no cube returns null, not an empty array.
		if (cubeName != null) {
			String[] xmls = hspFMDB.getDrillXMLs(cubeName, formCells, sessionId);
			if (isMultiCurrency()) {
				formCells = HspUtils.addHspInputValueMember(formCells);
			}
			HspDrillXMLParser drillXMLParser = new HspDrillXMLParser(hspJS, getSessionId(), formCells, cubeName, true);
			drillXMLParser.setClientLocale(getMyLocale().toString());
			return drillXMLParser.processXMLs(xmls);
		}
		return null;
	}
	public int getMaxCellNoteSize() {
		return hspJS.getMaxCellNoteSize();
	}
	public int getMaxCellTextSize() {
		return hspJS.getMaxCellTextSize();
	}
	public HspCluster getDefaultCluster() {
		return hspJSHome.getDefaultCluster();
	}
	public boolean isFormRefreshOnRuleExecuteSet() {
		return hspFMDB.isFormRefreshOnRuleExecuteSet();
	}
	
	public String getPmScenarioSelection() {
		return pmScenarioSelection;
	}
	public void setPmScenarioSelection(String pmScenarioSelection) {
		this.pmScenarioSelection = pmScenarioSelection;
	}
	public String getPmVersionSelection() {
		return pmVersionSelection;
	}
	public void setPmVersionSelection(String pmVersionSelection) {
		this.pmVersionSelection = pmVersionSelection;
	}
	
	public Vector<HspPMAction> getOutOfOfficePMActions (){
		Vector<HspPMAction> allPMActions = hspPMDB.getPMActions(sessionId);
		Vector<HspPMAction> oooPMActions = new Vector<HspPMAction>();
		HspPMAction pmAction = null;
		int size = allPMActions.size();
		for (int i = 0; i < size; i++) {
			pmAction = allPMActions.elementAt(i);
			// Only actions with id 1, 6, 7 or 17 are kept, in their original order.
			if (pmAction.getActionId() == HspConstants.PM_ACTION_ACTION_ID_PROMOTE ||
					pmAction.getActionId() == HspConstants.PM_ACTION_ACTION_ID_DELEGATE ||
					pmAction.getActionId() == HspConstants.PM_ACTION_ACTION_ID_SUBMIT ||
					pmAction.getActionId() == HspConstants.PM_ACTION_ACTION_ID_REJECT){
				
				oooPMActions.add(pmAction);
			}
		}
		return oooPMActions;
	}
	
	public boolean isOutOfOffice (){
		// Reads the current user's stored prefs. Missing prefs count as not out of office.
		HspPrefs prefs = hspPrefDB.getPrefs(getUserID(), sessionId);
		if (prefs != null ) {
			return prefs.isOutOfOffice();
		}
		return false;
	}
	
	
	
	public boolean isUnsavedChange() {
		return unsavedChange;
	}
	public void setUnsavedChange(boolean unsavedChange) {
		this.unsavedChange = unsavedChange;
	}
	public HspMember getDimMemberByAlias(int dimId,String memberName, boolean checkForAlias) {
		HspMember member = null;
		if(checkForAlias){
			// The alias is tried first, and the plain member name is used only when no member
			// matches the alias.
			member = HspRTPUtils.getMemberFromAlias(getHspJS(),dimId,memberName,sessionId);
			if (null == member)
				member = getDimMember(dimId,memberName);
		}
		else
			member = getDimMember(dimId,memberName);
			
		return member;
	}
	public String getAlias(HspMember member, boolean checkForAlias) {
		String memberName ="";
		if(checkForAlias){
			// Falls back to the member name when there is no alias.
			memberName = getAlias(member);
			if(memberName == null)
				memberName = member.getName();
		}
		else
			memberName = member.getName();		
		return memberName;
	}
	public boolean isUnsavedSVAssignChange() {
		return unsavedSVAssignChange;
	}
	public void setUnsavedSVAssignChange(boolean unsavedSVAssignChange) {
		this.unsavedSVAssignChange = unsavedSVAssignChange;
	}
	public Vector<HspPMSVDimBinding> getCurrentBinding() {
		return currentBinding;
	}
	public void setCurrentBinding(Vector<HspPMSVDimBinding> currentBinding) {
		this.currentBinding = currentBinding;
	}
	
	public Integer[] getPMSubstates() {
		return HspConstants.PM_SUBSTATES;
	}

	public HashMap<Integer, Filter> getPmFlatViewFilterMap() {
		// The setter may store null, so the map is recreated here and this getter never returns
		// null.
		if (pmFlatViewFilterMap == null)
			pmFlatViewFilterMap = new HashMap<Integer, Filter>();
		return pmFlatViewFilterMap;
	}

	public void setPmFlatViewFilterMap(HashMap<Integer, Filter> pmFlatViewFilterMap) {
		this.pmFlatViewFilterMap = pmFlatViewFilterMap;
	}

	public HashMap<String, Object> getPmFlatViewSort() {
		// Recreated here if the setter stored null, so the result is never null.
		if (pmFlatViewSort == null)
			pmFlatViewSort = new HashMap<String, Object>();
		return pmFlatViewSort;
	}

	public void setPmFlatViewSort(HashMap<String, Object> pmFlatViewSort) {
		this.pmFlatViewSort = pmFlatViewSort;
	}
	
	public Vector<HspPMDimension> getAllPUPMDimensions() {
		Vector<HspPlanningUnit> allPUs = null;
		Vector<HspPMDimension> allPMDims = new Vector<HspPMDimension>();
		Set<Integer> pmDimsSet = new HashSet<Integer>();
		
		int pmDimId = -1;
		
		try {
			// A failure to list planning units is swallowed and yields an empty result.
			allPUs = getAllPlanningUnits();
		}
		catch(Exception e) {}
			
		if (allPUs != null) {
			for (HspPlanningUnit pu : allPUs) {
				pmDimId = getPUPMDimId(pu);
				
				// Ids of zero or less are skipped. The set keeps each PM dimension once, in
				// first-seen order.
				if (pmDimId > 0 && pmDimsSet.add(pmDimId)) { // if pmDimId is positive and does not exist in set
					allPMDims.add(getPMDimension(pmDimId));
				}
			}	
		}
		
		return allPMDims;
	}
	
	public Vector<HspPMSVDimBinding> getPMSVDimBinding(int pmDimensionId) {
		Vector<HspPMSVDimBinding> bindings = hspPMDB.getPMSVDimBindingsByPMDimId(pmDimensionId, sessionId);
		
		// Callers always get a vector, which is empty when no bindings exist.
		return bindings == null ? new Vector<HspPMSVDimBinding>() : bindings;
	}

    /**
     * Returns an empty vector, never null, when there are no bindings or no planning units. Units
     * from several bindings are appended in binding order without removing duplicates.
     */
    public Vector<HspPlanningUnit> getPMDimensionPUs(int pmDimensionId) {
        Vector<HspPMSVDimBinding> pmSVDimBindings = getPMSVDimBinding(pmDimensionId);
        Vector<HspPlanningUnit> pus = new Vector<HspPlanningUnit>();
        if (pmSVDimBindings != null) {
            HspMember dpMember = null;
            Vector<HspPlanningUnit> currPus = null;
            for (HspPMSVDimBinding pmsvDimBinding : pmSVDimBindings) {
                dpMember = getDPMember(pmsvDimBinding.getScenarioId(), pmsvDimBinding.getVersionId(), pmsvDimBinding.getDpMemberId());
                // The binding's scenario and version must resolve, because their names are read
                // without a null check. A missing DP member passes a null name instead.
                currPus = getPlanningUnits(getScenario(pmsvDimBinding.getScenarioId()).getName(),
                        getVersion(pmsvDimBinding.getVersionId()).getName(),
                        (dpMember != null ? dpMember.getName() : null));
                pus.addAll(currPus != null ? currPus : new Vector<HspPlanningUnit>());
            }
        }
        return pus;
    }

    /**
     * Lists each secondary dimension once, in the order its first primary member names it.
     * Non-positive secondary ids are skipped.
     */
    public Vector<HspDimension> getPMSubHierDims(HspPMDimension pmDim) {
        Vector<HspDimension> subHierDims = new Vector<HspDimension>();
        HspPMDimDef pmDimDef = getPMDimDef(pmDim.getDimId());
        // Iterates over a new Vector built from the primary members rather than over the
        // collection getPrimaryMembers returns.
        Vector<HspPMPrimaryMember> pmPrimaryMembers = new Vector<HspPMPrimaryMember>(pmDimDef.getPrimaryMembers());
        Set<Integer> dimIdSet = new HashSet<Integer>();
        int secDimId = -1;
        for (HspPMPrimaryMember pmPrimaryMember : pmPrimaryMembers) {
            secDimId = pmPrimaryMember.getSecondaryDimId();
            // HashSet.add returns false for an id already seen, which filters duplicates without a
            // second lookup.
            if (secDimId > 0 && dimIdSet.add(secDimId)) {
                subHierDims.add(getDimension(secDimId));
            }
        }
        return subHierDims;
    }

    public HashMap<String, String> getPanelStateMap() {
        return panelStateMap;
    }

    public void setPanelStateMap(HashMap<String, String> panelStateMap) {
        this.panelStateMap = panelStateMap;
    }

    public HashMap<String, Object> getJobStatusPageViewSort() {

        return jobStatusPageViewSort;
    }

    public void setJobStatusPageViewSort(HashMap<String, Object> jobStatusPageViewSort) {

        this.jobStatusPageViewSort = jobStatusPageViewSort;
    }

    /**
     * Sorting failures are only logged at finer level, so the list is then walked in whatever
     * order it already has. This includes a non-Integer or non-Boolean in the sort map, or a null
     * map from setJobStatusPageViewSort.
     */
    public List getJobStatusSortedList(List allJobStatus) {
        int[] sortTypes = null;
        int sortType = 0;
        boolean reverse = false;
        try {
            // A missing JOBSTATUS_SORT_BY key leaves sortType at 0. A negative value leaves
            // sortTypes null for the comparator.
            HashMap<String, Object> jobStatusPageViewSort = getJobStatusPageViewSort();
            if (jobStatusPageViewSort.get("JOBSTATUS_SORT_BY") != null)
                sortType = (Integer) jobStatusPageViewSort.get("JOBSTATUS_SORT_BY");
            if (jobStatusPageViewSort.get("JOBSTATUS_SORT_REVERSE") != null)
                reverse = (Boolean) jobStatusPageViewSort.get("JOBSTATUS_SORT_REVERSE");
            if (sortType >= 0)
                sortTypes = new int[] { sortType, 0 };
            HspCSM.sortList(allJobStatus, new HspJobStatusComparator(hspJobStatusDB, this, sortTypes));
        } catch (Exception e) {
            logger.finer(e);
        }
        List sortedList = new ArrayList();

        // This walk reads allJobStatus itself, so it sees whatever order sortList left there.
        // Reverse only changes the read direction, e.g. size 3 reads indexes 2, 1, 0.
        for (int loop1 = 0; loop1 < allJobStatus.size(); loop1++) {

            int location = loop1;
            if (reverse) {
                location = allJobStatus.size() - loop1 - 1;
            }
            HspJobStatus jobStatus = (HspJobStatus) allJobStatus.get(location);

            // Null entries are dropped, so the result can be shorter than the input.
            if (jobStatus == null)
                logger.finer("Job Status {0} of job status list was invalid", loop1);
            else
                sortedList.add(jobStatus);
        }
        return sortedList;
    }

    public HashMap<Integer, String> getPuhStateMap() {
        return puhStateMap;
    }

    public void setPuhStateMap(HashMap<Integer, String> puhStateMap) {
        this.puhStateMap = puhStateMap;
    }

    public int getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(int selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    public int getGlobalScope() {
        return globalScope;
    }

    public void setGlobalScope(int globalScope) {
        this.globalScope = globalScope;
    }

    public void validateDTSParameterForMemberSelector(HspFormCell cell, String DTSFunction) throws Exception {
        hspFMDB.validateDTSParameterForMemberSelector(cell, DTSFunction);
    }

    /**
     * Only display option 1 returns true; an unknown dimension id returns false.
     */
    public boolean isShowAliasForDimension(int dimId) {
        HspDimension dim = getDimension(dimId);
        if (dim != null) {
            int displayOption = dim.getDisplayOption();
            if (displayOption == 1)
                return true;
        }
        return false;
    }

    public ArrayList<HspCompositeFormPaneDim> getPanePageDimList() {
        return panePageDimList;
    }

    public void setPanePageDimList(ArrayList<HspCompositeFormPaneDim> panePageDimList) {
        this.panePageDimList = panePageDimList;
    }

    public ArrayList<HspCompositeFormPaneDim> getPanePOVDimList() {
        return panePOVDimList;

    }

    public void setPanePOVDimList(ArrayList<HspCompositeFormPaneDim> panePOVDimList) {
        this.panePOVDimList = panePOVDimList;
    }

    public HashMap<String, Object> getDataLoadSettingsMap() {
        return dataLoadSettingsMap;
    }

    public void setDataLoadSettingsMap(HashMap<String, Object> dataLoadSettingsMap) {
        this.dataLoadSettingsMap = dataLoadSettingsMap;
    }

    /**
     * Checks every pane, even after a change is found. A pane counts as changed when its stored
     * shared-dimension count differs from the freshly computed one. With equal counts, it is
     * changed when a new dimension id is absent from the stored ids. Example: stored {1, 2},
     * computed {1, 3} gives true because 3 is new.
     */
    public boolean hasCompositeFormCommonDimListChanged(HspCompositeForm cForm) {
        boolean returnValue = false;
        Vector paneList = cForm.getPanes();
        HspCompositeFormPane compFormPane = null;
        ArrayList<HspCompositeFormPaneDim> oldDimList = null;
        ArrayList<HspCompositeFormPaneDim> newDimList = null;

        for (Object paneObj : paneList) {
            compFormPane = (HspCompositeFormPane) paneObj;
            oldDimList = new ArrayList<HspCompositeFormPaneDim>(compFormPane.getSharedDimensions());
            newDimList = new ArrayList<HspCompositeFormPaneDim>(compFormPane.findSharedDims(this));

            if (oldDimList.size() != newDimList.size()) {
                returnValue = true;
            } else if (oldDimList.size() > 0) {

                // Equal counts with no stored dimensions skip this check, so two empty lists count
                // as unchanged.
                Set<Integer> oldDimsSet = new HashSet<Integer>();
                for (HspCompositeFormPaneDim paneDim : oldDimList) {
                    oldDimsSet.add(paneDim.getDimensionId());
                }

                for (HspCompositeFormPaneDim paneDim : newDimList) {
                    if (oldDimsSet.add(paneDim.getDimensionId())) {
                        returnValue = true;
                    }
                }

            }
        }
        return returnValue;
    }

    public void essPutObject(String dbName, String fileName, String path, int objectType, boolean create) throws HspOlapException {
        getHspJS().getHALDB(getSessionId()).essPutObject(getCurrentApplication(), dbName, fileName, path, objectType);
    }

    public IEssMaxlResultSet executeMaxl(String maxlScript) throws Exception {
        return getHspJS().executeMaxl(maxlScript, getSessionId());
    }

    /**
     * themeName must be non-null and at least three characters long, otherwise substring throws.
     * Example: "dark_HC" gives true, because the comparison ignores case.
     */
    public boolean isHighContrastMode(String themeName) {
        return ("_hc".equalsIgnoreCase(themeName.substring(themeName.length() - 3, themeName.length())));
    }

    public Vector<HspDVRule> getDVRulesFilteredByPMDim(int pmDimId) {
        return hspFMDB.getDVRulesFilteredByPMDim(pmDimId);
    }

    public HspObject getPMDimFormsUsageTree(Vector<HspDVRule> dvRules) throws Exception {
        return hspPMDB.getPMDimFormsUsageTree(dvRules, sessionId);
    }

    public HspObject getPMDimSVAsUsageTree(Vector<HspPMSVDimBinding> bindings) throws Exception {
        return hspPMDB.getPMDimSVAsUsageTree(bindings);
    }

    public List<HspObject> getPMDimFormsUsage(int pmDimId) throws Exception {
        return hspPMDB.getPMDimFormsUsage(pmDimId, sessionId);
    }

    public List<HspObject> getPMDimSVAsUsage(int pmDimId) throws Exception {
        return hspPMDB.getPMDimSVAsUsage(pmDimId, sessionId);
    }

    public void setUserMode2(int userMode2)

    {
        this.userMode2 = userMode2;
    }

    public int getUserMode2() {
        return userMode2;
    }

    // Returns 2 when the year member "FYxx" only exists for the year after the calendar's first year, else 1
    public int getFiscalCalendarYear() {
        HspCalendar calendar = getCalendar();
        int startYear = calendar.getFirstYear();
        boolean isPrevCalendarYear = false;
        // The year number's last two digits follow "FY", e.g. first year 2015 gives "FY15". If
        // that member is missing from dimension 38, "FY16" is tried next.
        String expectedYear = "FY" + ((Integer)startYear).toString().substring(2);
        HspMember yearMember = getDimMember(HspConstants.kDimensionYear, expectedYear);

        if (yearMember == null) {
            isPrevCalendarYear = true;
            expectedYear = "FY" + ((Integer)(startYear + 1)).toString().substring(2);
            yearMember = getDimMember(HspConstants.kDimensionYear, expectedYear);
        }

        // Neither candidate exists, so no fiscal offset can be chosen; callers such as
        // getStartYear get the exception rather than a default.
        if (yearMember == null) {
            throw new IllegalStateException("Cannot find expected year member " + expectedYear);
        }

        return isPrevCalendarYear ? 2 : 1;
    }

    /**
     * Example: first year 2015 with "FY15" missing and "FY16" present returns 2016. Otherwise it
     * returns 2015.
     */
    public int getStartYear() {
        HspCalendar calendar = getCalendar();
        int startYear = calendar.getFirstYear();
        if (2 == getFiscalCalendarYear()) {
            startYear = startYear + 1;
        }
        return startYear;
    }

    /**
     * Only type 1 tasks whose URL is exactly "CLOSE_TASK" qualify; a null task or URL returns
     * false.
     */
    public boolean isCloseWindowTask(HspTask task) {
        if (task == null)
            return false;
        if (task.getTaskType() == 1) {

            String displayURL = getTaskURL(task);
            if (displayURL != null && "CLOSE_TASK".equals(displayURL))
                return true;
        }
        return false;
    }

    public void setOldRowDimMemArray(String[] oldRowDimMemArray) {
        this.oldRowDimMemArray = oldRowDimMemArray;
    }

    public void setManageApprovlasMap(Map<String, Object> manageApprovlasMap) {
        this.manageApprovlasMap = manageApprovlasMap;
    }

    public Map<String, Object> getManageApprovlasMap() {
        return manageApprovlasMap;
    }

    public Vector<HspDPDimension> getDPDimensions(int scenarioId) {
        return hspDEDB.getDPDimensions(scenarioId, sessionId);
    }

    public HspDPDimension getDPDimension(int scenarioId, int versionId) {
        return hspDEDB.getDPDimension(scenarioId, versionId);
    }

    public void deleteDPDimension(int dpDimensionId) throws Exception {
        hspDEDB.deleteDPDimension(dpDimensionId, sessionId);
    }

    /**
     * If a DP dimension already exists for the pair it is returned unchanged, so repeated calls
     * create nothing new. The new one is named "DP_<scenario>_<version>", e.g. scenario 5 and
     * version 7 give "DP_5_7".
     */
    public HspDPDimension saveDPDimension(int scenarioId, int versionId) throws Exception {
        HspDPDimension dpDimension = getDPDimension(scenarioId, versionId);
        if (dpDimension != null)
            return dpDimension;
        dpDimension = new HspDPDimension();
        dpDimension.setScenarioId(scenarioId);
        dpDimension.setObjectName("DP_" + scenarioId + "_" + versionId);
        saveDimension(dpDimension);
        // Reads the dimension back by that name, so the caller gets what the DP lookup returns
        // after the save rather than the object built above. The version id is carried here only
        // through the name.
        HspDPDimension savedDimension = hspDEDB.getDPDimension("DP_" + scenarioId + "_" + versionId);
        return savedDimension;
    }

    public HspDPDimension getDPDimension(int dpDimensionId) {
        return hspDEDB.getDPDimension(dpDimensionId);
    }

    public HspDPDimension getDPDimension(String dpDimensionName) {
        return hspDEDB.getDPDimension(dpDimensionName);
    }

    public HspDPMember getDPMember(int dpDimensionId, int dpMemberId) {
        return (HspDPMember) hspDEDB.getDimMember(dpDimensionId, dpMemberId);
    }

    public List<HspDPMember> getDecisionPackages() {
        return hspDEDB.getDecisionPackages(sessionId);
    }

    public List<HspDPMember> getDecisionPackages(String scenarioName, String versionName) {
        return hspDEDB.getDecisionPackages(scenarioName, versionName, sessionId);
    }

    public List<HspDPMember> getBudgetRequests(String scenarioName, String versionName, String decisionPackageName) {
        return hspDEDB.getBudgetRequests(scenarioName, versionName, decisionPackageName, sessionId);
    }

    public List<HspDPMember> getIncludedBudgetRequest(String scenarioName, String versionName) {
        return hspDEDB.getIncludedBudgetRequest(scenarioName, versionName, sessionId);
    }

    public void associateBudgetRequestWithEssbaseMember(HspDPMember member) throws Exception {
        hspDEDB.associateBudgetRequestWithEssbaseMember(member, sessionId);
    }

    public String getDPMemberJustification(int dpMemberId) throws Exception {
        return hspDEDB.getDPMemberJustification(dpMemberId);
    }

    public HspPrefs getUserImageInPref(int userId) throws Exception {
        return hspPrefDB.getUserImage(userId);
    }

    public String getAnnouncementContent(int announcementId) throws Exception {
        return hspPrefDB.getAnnouncementContent(announcementId);
    }

    public HspAnnouncement getAnnouncement(int announcementId) throws Exception {
        return hspPrefDB.getAnnouncement(announcementId, sessionId);
    }

    public Vector<HspAnnouncement> getAllAnnouncements() throws Exception {
        return hspPrefDB.getAnnouncements(sessionId);
    }

    public void saveAnnouncement(HspAnnouncement ann) throws Exception {
        hspPrefDB.saveAnnouncement(ann, sessionId);
    }

    public void deleteAnnouncement(int annId) throws Exception {
        // Looks the announcement up first and passes that object to the delete, so the id must
        // resolve to a stored announcement.
        hspPrefDB.deleteAnnouncement(getAnnouncement(annId), sessionId);
    }

    public HspDPType getDPType(int dpTypeId) {
        return hspDPBRDB.getDPType(dpTypeId);
    }

    public HspDPType getDPType(String dpTypeName) {
        return hspDPBRDB.getDPType(dpTypeName);
    }

    public Vector<HspDPType> getDPTypes() {
        return hspDPBRDB.getDPTypes();
    }

    public Vector<HspObjectNote> getObjectNotes(int dpMemberId) {
        return hspDEDB.getObjectNotes(dpMemberId, sessionId);
    }

    public int saveDPAttribute(HspDPAttribute dpAtt) throws Exception {
        return hspDPBRDB.saveDPAttribute(dpAtt, sessionId);
    }

    public void deleteDPAttribute(HspDPAttribute dpAtt) throws Exception {
        hspDPBRDB.deleteDPAttribute(dpAtt, sessionId);
    }

    public int saveDPType(HspDPType dpType) throws Exception {
        return hspDPBRDB.saveDPType(dpType, sessionId);
    }

    public void saveObjectNote(HspObjectNote note) throws Exception {
        hspDEDB.saveObjectNote(note, sessionId);
    }

    public void deleteObjectNote(HspObjectNote note) throws Exception {
        hspDEDB.deleteObjectNote(note, sessionId);
    }

    public HspObjectNote getObjectNote(int noteId, int dpMemberId) {
        return hspDEDB.getObjectNote(noteId, dpMemberId, sessionId);
    }

    public Vector<HspObjectNote> getObjectNotesByType(int noteType, int objectId) {
        return hspDEDB.getNotesByType(noteType, objectId, sessionId);
    }

    /**
     * The sessionId argument hides the field, so the caller's session is used. Returns 0 on
     * success and -1 when addAnnotation throws; both paths overwrite the initial -2.
     */
    public int addBRAnnotation(HspAnnotation annotation, int sessionId) {
        int errorCode = -2;

        try {
            hspPMDB.addAnnotation(annotation, sessionId);
            errorCode = 0;
        } catch (Exception e) {
            logger.finer(e);
            errorCode = -1;
        }
        return errorCode;
    }

    public HspJSHome getHspJSHome() {
        return hspJSHome;
    }

    public void setSelectedPlanTypes(boolean[] selectedPlanTypes) {
        this.selectedPlanTypes = selectedPlanTypes;
    }

    /**
     * Every call replaces selectedPlanTypes with a fresh array holding one true per cube. A value
     * passed to setSelectedPlanTypes is therefore not what this returns.
     */
    public boolean[] getSelectedPlanTypes() {
        Vector<HspCube> cubes = getCubes();
        selectedPlanTypes = new boolean[cubes.size()];
        for (int i = 0; i < cubes.size(); i++) {
            selectedPlanTypes[i] = true;
        }
        return selectedPlanTypes;
    }

    public String getKKTransactionId(String scenarioName, String versionName) throws Exception {
        return hspPMDB.getKKTransactionId(getCurrentApplication(), scenarioName, versionName, sessionId);
    }

    public String getKKTransactionId(String scenarioName, String versionName, HspPlanningUnit pu) throws Exception {
        return hspPMDB.getKKTransactionId(getCurrentApplication(), scenarioName, versionName, pu, sessionId);
    }

    public void createOrUpdateDPPUH(int scenarioId, int versionId, int dpMemberId, List<Integer> unsharedEntitiyIds, boolean create)
            throws Exception {
        hspPMDB.createOrUpdateDPPUH(scenarioId, versionId, dpMemberId, unsharedEntitiyIds, create, sessionId);
    }

    public void addReviewersToPromotionPath(int scenarioId, int versionId, int dpMemberId) throws Exception {
        hspPMDB.addReviewersToPromotionPath(scenarioId, versionId, dpMemberId, sessionId);
    }

    public HspExtXactDetail getExtXactDetail(String extSystemXactIdentifier) throws Exception {
        return hspFMDB.getExtXactDetail(extSystemXactIdentifier, sessionId);
    }

    public HspExtXactDetail getExtXactDetail(HspPlanningUnit pu) throws Exception {
        return hspFMDB.getExtXactDetail(pu, sessionId);
    }

    public Vector<HspExtXactDetail> getExtXactDetail(int scenarioId, int versionId, int puId) throws Exception {
        return hspFMDB.getExtXactDetail(scenarioId, versionId, puId, sessionId);
    }

    public String generateExtSystemXactId(HspExtXactDetail extXactDetail) {
        return hspFMDB.generateExtSystemXactId(extXactDetail, sessionId);
    }

    public void addExtXactDetail(int scenarioId, int versionId, HspExtXactDetail extXactDetail) throws Exception {
        hspFMDB.addExtXactDetail(scenarioId, versionId, extXactDetail, sessionId);
    }

    public void updateExtXactDetail(HspExtXactDetail extXactDetail) throws Exception {
        hspFMDB.updateExtXactDetail(extXactDetail, sessionId);
    }

    public void deletExtXactDetail(HspExtXactDetail extXactDetail) throws Exception {
        hspFMDB.deletExtXactDetail(extXactDetail, sessionId);
    }

    public HspExtXact getExtXact(int scenarioId, int versionId) throws Exception {
        return hspFMDB.getExtXact(scenarioId, versionId, sessionId);
    }

    public void addExtXact(int scenarioId, int versionId) throws Exception {
        hspFMDB.addExtXact(scenarioId, versionId, sessionId);
    }

    public void deletExtXact(HspExtXact extXact) throws Exception {
        hspFMDB.deletExtXact(extXact, sessionId);
    }

    /**
     * The current application must have an application entry, since its id is read without a
     * check. Returns null when the property is not stored.
     */
    public String getCurrentAppProperty(String propName) {
        HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(currentApplication);
        HspProperty propVal = hspJSHome.getAppPropertyFromDB(propName, appEntry.getAppId());
        return null != propVal ? propVal.getPropertyValue() : null;
    }
    
    public HspGridStatistics getGridStatistic(int formId)
    {
    	return hspFMDB.getGridStatistic(formId);
    }
    public Vector<HspGridStatistics> getGridStatistics()
    {
    	return hspFMDB.getGridStatistics(this.sessionId);
    }

	public void saveGridStatistic(HspGridStatistics gridStat) throws Exception {
		hspFMDB.saveGridStatistic(gridStat, sessionId);

	}


	public void saveMassGridStat(HspGridStatistics gridStat) throws Exception {
		hspFMDB.saveGridStatistic(gridStat, sessionId);

	}


	public void saveGridStatistics(Vector<HspGridStatistics> gridStats) throws Exception {
		hspFMDB.saveGridStatistics(gridStats, sessionId);

	}


	/**
	 * Returns the planning unit hierarchy synchronization status for the given dimension.
	 * @param pmDimension the planning unit hierarchy dimension to check.
	 * @param params additional parameters for the check.
	 */
	public int getPUHSynchronizeStatus (HspPMDimension pmDimension, Properties params) {
		return hspPMDB.getPUHSynchronizeStatus(pmDimension, params, sessionId);
	}
	
	public void setDpTypeParamsMap(HashMap<String, Object> dpTypeParamsMap) {
		// The map is stored as given, not copied, so later changes by the caller show through this
		// bean.
		this.dpTypeParamsMap = dpTypeParamsMap;
	}


	public HashMap<String, Object> getDpTypeParamsMap() {
		return dpTypeParamsMap;
	}
	
	public boolean isDpContext() {
		return dpContext;
	}

	public void setDpContext(boolean dpContext) {
		this.dpContext = dpContext;
	}
	
	public void setSelectedDPTypeId(int selectedDPTypeId) {
		this.selectedDPTypeId = selectedDPTypeId;
	}

	public int getSelectedDPTypeId() {
		return selectedDPTypeId;
	}
		
	public void setAdfUIFlow(boolean adfUIFlow){
	    this.adfUIFlow = adfUIFlow;
	}

	public boolean isAdfUIFlow() {
		return adfUIFlow;
	}
	
	public boolean isCloudMode() {
		return RegistryManager.isCloudMode();
	}
	
	public boolean isFusionAppsConfigured(){
		return RegistryManager.isFusionAppsConfigured() ;
	}
	
	public boolean isInteractiveUser(){
		 // Only user type 2 yields true. Any exception from getUserType is swallowed and reported
		 // as non-interactive rather than propagated.
		 boolean isInteractive = Boolean.FALSE;
		 try {
			 int userType = getUserType();
			 isInteractive = 2 == userType ? Boolean.TRUE : Boolean.FALSE;
		} catch (Exception e) {
			isInteractive = Boolean.FALSE;
		}
		 return isInteractive;
	}

	public Vector<HspDPAttribute> getDPAttributes() {
		Vector<HspDPAttribute> attributes = hspDPBRDB.getDPAttributes();
		return attributes;
	}

	public HspDPAttribute getDPAttribute(int attributeId) {
		return hspDPBRDB.getDPAttribute(attributeId);

	}

	public HspDPAttribute getDPAttribute(String attributeName) {
		return hspDPBRDB.getDPAttribute(attributeName);
	}

	
	public Vector<HspDPAttribute> getDPAttributes(final int dpTypeId) {
		Vector<HspDPAttribute> attributes = new Vector<HspDPAttribute>();
		//TODo Implement the Logic...
		return attributes;
	}

	public HspDPMemberAttribute getDPMemberAttribute(final int attributeId, final int dpMemberId) {
		HspDPMemberAttribute attribute = new HspDPMemberAttribute();
		//TODo Implement the Logic...
		return attribute;
	}

	public ArrayList<String> getAttributeValues(final int attributeId, int level) {
		ArrayList<String> attributeValues = new ArrayList<String>();
		//TODo Implement the Logic...
		return attributeValues;
	}
	
	
	public Vector<HspMemberPTProps> getMemberPTProps(int memberId) {
		return hspDEDB.getMemberPTProps (memberId, sessionId);
	}
	
	public HspMemberOnFlyDetail getMemberOnTheFlyDetail(int memberId) {
		return hspDEDB.getMemberOnTheFlyDetail(memberId, sessionId);
	}

	public boolean isMemberEnabledForDynamicChildren(int memberId) {

		return hspDEDB.isMemberEnabledForDynamicChildren(memberId, sessionId);
	}

	public List<HspMemberOnFlyDetail> getMemberOnFlyDetailsForDim(int dimId) {

		return hspDEDB.getMemberOnFlyDetailsForDim(dimId);
	}

	public HspMember saveMemberOnTheFly(HspMember parent,String memberName) throws Exception {
		return hspDEDB.saveMemberOnTheFly(parent,memberName ,sessionId);
	}

	public boolean isDimensionEnabledForDynamicChildren(int dimId) {
		// A null or empty list of on-the-fly details means the dimension is not enabled.
		List<HspMemberOnFlyDetail> memberOnFlyDetails = getMemberOnFlyDetailsForDim(dimId);
		if(memberOnFlyDetails != null && memberOnFlyDetails.size() >0){
			return true;
		}
		return false;
	}

	public boolean isDynamicMember(HspMember member) {
		return hspDEDB.isDynamicMember(member,sessionId);
	}

	public String[] listEssbaseApps(String server) throws Exception {

		return hspFMDB.listEssbaseApps(server,sessionId);
	}


	public Vector<HspDPAttribute> getGlobalDPAttributes() {
		return hspDPBRDB.getGlobalDPAttributes();
	}

	public boolean isHierarchyApproved(int scenarioId, int versionId,
			int dpMemberId) {
		return hspPMDB.isHierarchyApproved(scenarioId, versionId, dpMemberId, sessionId);
	}


	public HspMAXLResult executeMAXLScript(String maxlScript) throws Exception {
		// The admin check runs before anything is handed to hspFMDB, so a non-admin gets the
		// MSG_PSB_INIT_NOT_ADMIN key and no script is executed.
		if (!isAdmin()) {
			throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
		}
		return hspFMDB.executeMAXLScript(maxlScript);
	}

	public boolean EssValidateDB(String appName, String dbName, String localPath, String fileName) throws Exception {
		if (!isAdmin()) {
			throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
		}
		return hspFMDB.EssValidateDB(appName, dbName, localPath, fileName,sessionId);
	}

	public boolean EssValidateDB(String planTypeName, String localPath, String fileName) throws Exception {
		if (!isAdmin()) {
			throw new HspRuntimeException("MSG_PSB_INIT_NOT_ADMIN");
		}
		return hspFMDB.EssValidateDB(planTypeName, localPath, fileName,sessionId);
	}
	
	/**
	 * Method to get PM promotion path metadata. Typically this data is 
	 * used to draw a promotion path on UI.
	 * @param pu HspPlanningUnit instance
	 * @param filterType filter type passed to the promotion path
	 * @return List of promotion nodes.
	 */
	public List<HspRestPUPromotionPathNode> getPMPromotionPath(HspPlanningUnit pu, int filterType) {
		HspUtils.verifyArgumentNotNull(pu, "pu");
		List<HspRestPUPromotionPathNode> ppNode = new ArrayList<HspRestPUPromotionPathNode>();
		if (pu == null) {
			return ppNode;
		}
		Vector<HspDVRule> dvRulesVector = null;
		List<HspDVRule> dvRulesList = null;
		HspPMPromotionPath pmPPath = null;
    	// Validation rules are passed only when at least one exists; otherwise the promotion path
    	// receives null.
    	dvRulesVector = getDataValidations(HspDVRule.RUN_ON_PM_PROMOTE);
    	if(dvRulesVector != null && dvRulesVector.size() > 0) {
    		// subList over the full range gives a List view of the same vector rather than a
    		// separate copy.
    		dvRulesList = dvRulesVector.subList(0, dvRulesVector.size()); 
    	}
    	pmPPath = new HspPMPromotionPath (pu, dvRulesList , filterType, new HspMetadataRetrieverImpl(hspJS, 32767, sessionId));
    	List<HspPMPromotionPathNode> nodes = pmPPath.getNodes();
    	HspPMPromotionPathNode currentNode = pmPPath.getCurrentNode();
    	if (nodes != null) {
    		// Nodes are collected first and removed after the loop, because removing inside the
    		// for-each would throw ConcurrentModificationException.
    		List<HspPMPromotionPathNode> removeNodes = new ArrayList<HspPMPromotionPathNode> ();
    	    for (HspPMPromotionPathNode node : nodes){
	    		if(!shouldRenderPathNode(node))
					removeNodes.add(node);
			}
    	    if (!removeNodes.isEmpty())
    	    	nodes.removeAll(removeNodes);
    	}
    	// The result holds at most three nodes: the one just before the current node, the current
    	// node, and the one just after it. For example, with nodes A B C D E and current C, the
    	// result is B, C (flagged current), D. If no node matches the current node, the result is
    	// empty.
    	if (!nodes.isEmpty()) {
    		int currentNodeIndex = -1;
    		for (int i=0; i<nodes.size(); i++) {
    			HspPMPromotionPathNode node = nodes.get(i);
    			if ( isCurrentNode(currentNode, node)) {
    				ppNode.add(new HspRestPUPromotionPathNode(node, true, this));
    				currentNodeIndex = i;
    			} else {
	    			// This is the node directly preceding the current one; it is added with the
	    			// current flag false.
	    			if ((i+1) < nodes.size() && isCurrentNode(currentNode, nodes.get(i+1))) {
	    				ppNode.add(new HspRestPUPromotionPathNode(node, false, this));
	    			} else if (currentNodeIndex > -1 && i == currentNodeIndex + 1) {
	    				ppNode.add(new HspRestPUPromotionPathNode(node, false, this));
	    				break;  // break statement ensures that we record only the node next to the current promotion state and no further
	    			}
    			}
    		}
    	}
	    return ppNode;
	}

	public HspExcelFormFormat getFormFormat(int formId, Vector<Integer> pages) throws Exception {
		return hspFMDB.getFormFormat(getUserID(), formId, pages, sessionId);
	}

	public void saveFormFormat(HspExcelFormFormat excelFormFormat) throws Exception {
		hspFMDB.saveFormFormattingForUser(excelFormFormat, false, sessionId);
	}

	public Vector<HspObject> getAllFormsWithFuseAccess(){
		Vector<HspObject> fuseForms = new Vector<HspObject> ();
		Vector allForms = new Vector<HspObject> ();
		Vector<HspForm> basicForms = new Vector<HspForm> ();
		Vector<HspCompositeForm> compositeForms = new Vector<HspCompositeForm> ();

		HspForm[] basicFormsArray = getForms();
		if(!HspUtils.isNullOrEmpty(basicFormsArray)){
			basicForms = new Vector<HspForm> (Arrays.asList(basicFormsArray));
		}

		HspCompositeForm[] compositeFormsArray = getCompositeForms();
		if(!HspUtils.isNullOrEmpty(compositeFormsArray)){
			  compositeForms = new Vector<HspCompositeForm> (Arrays.asList(compositeFormsArray));
		  }

		// combineVectors receives empty vectors when either array was null or empty, so the loop
		// below needs no null checks on the sources.
		allForms = HspUtils.combineVectors(basicForms, compositeForms);
		for(Object obj :allForms){
			HspObject form = (HspObject)obj;
			// isFuseAccess returns a Boolean that may be null; null is treated the same as false.
			if(form.isFuseAccess() != null && form.isFuseAccess()){
				fuseForms.add(form);
			}
		}
		return fuseForms;
	}

	public Vector<HspTask> getAllTasksWithFuseAccess(){
		Vector<HspTask> filteredTasks = new Vector<HspTask>();
		Vector<HspTaskList> taskLists = getTaskLists();
		for(HspTaskList taskList : taskLists){
			// Every task of every task list is scanned, so the cost grows with both counts.
			Vector<HspTask> tasks = getTasks(taskList.getId(),true);
			for(HspTask task: tasks){
				if(task.isFuseAccess() != null && task.isFuseAccess()){
					filteredTasks.add(task);
				}
			}
		}
		return filteredTasks;
	}

	public Vector<HspFormCalc> getAllBusinessRulesWithFuseAccess(){
		List<HspFormCalc> allBusinessRules =  getAllBusinessRules();
		Vector<HspFormCalc> filteredRules = new Vector<HspFormCalc>();
		for(HspFormCalc rule: allBusinessRules){
			Object ruleObj = getRule(rule.getPlanType(), rule.getCalcName());
			// A calc that resolves to a rule with fuse access is added directly, with no duplicate
			// check.
			if (ruleObj instanceof HspCalcMgrRule && ((HspCalcMgrRule) ruleObj).isFuseAccess() != null && ((HspCalcMgrRule) ruleObj).isFuseAccess()) {
				filteredRules.add(rule);
			}
			// The name is tried as a sequence only when no rule was found for the plan type and
			// calc name.
			if (ruleObj == null) {
				ruleObj = getSequence(rule.getCalcName());
			}
			// rule sets with fuse access are added once, skipping names already collected
			if (ruleObj != null && ruleObj instanceof HspCalcMgrRuleSet && ((HspCalcMgrRuleSet) ruleObj).isFuseAccess() != null && ((HspCalcMgrRuleSet) ruleObj).isFuseAccess() && ! isDuplicateRuleset(filteredRules, rule.getCalcName())) {
				filteredRules.add(rule);	
			}
		}
		return filteredRules;
	}
	
	/**
	 * Names are compared case-insensitively, so two calcs whose names differ only in case count as
	 * the same rule set.
	 */
	private boolean isDuplicateRuleset(Vector<HspFormCalc> filteredRules, String rulesetName) {
		
		for (HspFormCalc rule : filteredRules) {
			if (rule.getCalcName().equalsIgnoreCase(rulesetName)) {
				return true;
			}
		}
		return false;
	}

	public void saveRuleWithFuseAccess(HspObject rule) throws Exception {
		// Objects that are neither rules nor rule sets are ignored without any error.
		if(rule instanceof HspCalcMgrRule){
			hspCalcMgrDB.saveRuleWithFuseAccess((HspCalcMgrRule)rule, sessionId);
		}else if (rule instanceof HspCalcMgrRuleSet){
			hspCalcMgrDB.saveRuleSetWithFuseAccess((HspCalcMgrRuleSet)rule,sessionId);
		}
	}

	public Vector<HspExcelFormFormat> getFormFormats(int formId) throws Exception
	{
		return hspFMDB.getFormFormats(formId,sessionId);
	}
	
	public void setDpTypeQuestionCategoriesMap(Map<String, Vector<String>> dpTypeQuestionCategoriesMap) {
		this.dpTypeQuestionCategoriesMap = dpTypeQuestionCategoriesMap;
	}

	public Map<String, Vector<String>> getDpTypeQuestionCategoriesMap() {
		return dpTypeQuestionCategoriesMap;
	}

	public boolean hasCopyDPAccess() {
		return hspSecDB.hasCopyDPAccess(getUserID(), sessionId);
	}
}
