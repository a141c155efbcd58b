package com.brinera.planning.appdeploy;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.hbr.migrate.HBRExportCheck;
import com.brinera.hbr.migrate.HBRMigrate;
import com.brinera.hit.registry.ProductComponent;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCalcMgrRuleLoader;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspManageApplication;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSetupConsts;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.analyse.HspCalcMgrCalcScriptAnalyser;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata;
import com.brinera.planning.calcmgr.validate.HspCalcMgrCalcScriptValidator;
import com.brinera.planning.copyapp.CopyApp;
import com.brinera.planning.copyapp.CopyAppExternalHelper;
import com.brinera.planning.migration.sysdb.HspHBR2CalcMgrMigrator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.HspAppInitializerUtil;
import com.brinera.planning.utils.HspEssAppStats;
import com.brinera.planning.utils.HspIntToStringMapper;
import com.brinera.planning.utils.HspMessageWriter;
import com.brinera.planning.utils.HspSupportingDetailMgr;
import com.brinera.planning.xml.HspXMLDimensionPerfSettings;
import com.brinera.planning.xml.HspXMLTagHandler;
import com.brinera.planning.xml.writer.HspXMLDecisionPackageReportWriter;
import com.brinera.planning.xml.writer.XMLEssbaseAppStatsWriter;
import com.brinera.planning.xml.writer.XMLWriter;
import com.brinera.planning.xml.xmlToPlan;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import oracle.xdo.template.FOProcessor;
import oracle.xdo.template.RTFProcessor;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

public class HspAppDefinition {

	// create the HspODLLogger instance
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.APP_DEPLOY);

	/**
	 * Response type codes: getErrorString turns 0, 1 and 2 into the "success", "error" and
	 * "warning" strings below, and any other code into "error".
	 */
	public static final int AWB_RESPONSE_TYPE_SUCCESS = 0;
	public static final int AWB_RESPONSE_TYPE_ERROR = 1;
	public static final int AWB_RESPONSE_TYPE_WARNING = 2;
	public static final String XML_EXT = ".xml";
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String AWB_RESPONSE_SUCCESS = "success";
	public static final String AWB_RESPONSE_ERROR = "error";
	public static final String AWB_RESPONSE_WARNING = "warning";
	/**
	 * Job status strings sent with postAWBJobCallBackRequest; the Calc Manager workers choose one
	 * to match the status reported by their deployer, validator or analyser.
	 */
	public static final String AWB_JOBSTATUS_SUCCESS = "Completed";
	public static final String AWB_JOBSTATUS_ERROR = "Aborted";
	public static final String AWB_JOBSTATUS_WARNING = "CompletedWithErrors";
	/**
	 * Action names that initActions binds to ACTION_TYPE numbers. getActionType tries a name
	 * exactly and then in lower case, so mixed-case names such as doesApplicationExist,
	 * kkIntegration or get_instance_by_appName must be sent in their exact case.
	 */
	public static final String ACTION_STRING_DEPLOY = "deploy";
	public static final String ACTION_STRING_REDEPLOY = "redeploy";
	public static final String ACTION_STRING_DELETE = "delete";
	public static final String ACTION_STRING_VALIDATE_FORMULA = "validateformula";
	public static final String ACTION_STRING_REREGISTER = "reregister";
	public static final String ACTION_STRING_GETMETADATA = "getmetadata";
	public static final String ACTION_STRING_MIGRATE = "migrate";
	public static final String ACTION_STRING_CHANGEAPPTYPE = "changeapptype";
	public static final String ACTION_STRING_CALCDEPLOY = "calc_deploy";
	public static final String ACTION_STRING_CALCPARTIALDEPLOY = "calc_partial_deploy";
	public static final String ACTION_STRING_CALCVALIDATE = "calc_validate";
	public static final String ACTION_STRING_GETDIMENSIONS = "getdimensions";
	public static final String ACTION_STRING_MANAGE_DATASOURCE = "managedatasource";
	public static final String ACTION_STRING_CALCMIGRATE = "calc_migrate";
	public static final String ACTION_STRING_CALCUPDATE_MIGRATE_STATUS = "calc_update_migrate_status";
	public static final String ACTION_STRING_LOAD_SUPPORTING_DETAILS = "load_supporting_details";
	public static final String ACTION_STRING_GETINSTANCE_BY_APPNAME = "get_instance_by_appName";
	public static final String ACTION_STRING_VALIDATE_WORKFORCE_OR_CAPEX = "validate_workforce_or_capex";
	public static final String ACTION_STRING_GET_APP_INIT_LOCALE = "get_app_init_locale";
	public static final String ACTION_STRING_DOES_APP_EXIST = "doesApplicationExist";
	public static final String ACTION_STRING_GET_ALL_EPMA_APPS = "getAllEPMAApplications";
	public static final String ACTION_STRING_CALCANALYSE = "calc_analyse";
	public static final String ACTION_STRING_CALCANALYSEOPT = "calc_analyse_optimize";
	public static final String ACTION_STRING_DECISION_PACKAGE = "decisionPackage";
	public static final String ACTION_STRING_KK_INTEGRATION = "kkIntegration";
	public static final String ACTION_STRING_FR_DP_REPORT = "frDPRep";

	/**
	 * Private action names for Calc Manager metadata and member lookups; initActions binds them
	 * like the public ones, so getActionType resolves them even though code outside the class
	 * cannot name the constants.
	 */
	private static final String ACTION_STRING_CALC_GET_APPS_METADATA = "calc_get_apps_metadata";
	private static final String ACTION_STRING_CALC_GET_APP_METADATA = "calc_get_app_metadata";
	private static final String ACTION_STRING_CALC_GET_MEMBERS_METADATA = "calc_get_members_metadata";
	private static final String ACTION_STRING_CALC_GET_DIM_METADATA = "calc_get_dim_metadata";
	private static final String ACTION_STRING_CALC_GET_MEMBER_CHILDREN_METADATA = "calc_get_member_children_metadata";
	private static final String ACTION_STRING_CALC_GET_MEMBER_DESCENDANTS_METADATA = "calc_get_member_descendants_metadata";
	private static final String ACTION_STRING_CALC_GET_MEMBER_DETAILS_METADATA = "calc_get_member_details_metadata";
	private static final String ACTION_STRING_GET_MEMBERS = "get_members";
	private static final String ACTION_STRING_FIND_MEMBER = "find_members";
	private static final String ACTION_STRING_LOCATE_MEMBER = "locate_member";
	private static final String ACTION_STRING_ENUM_PROPERTIES = "enum_properties";
	private static final String ACTION_STRING_GET_RULES_FILE = "get_rules_file";
	private static final String ACTION_STRING_CALC_GET_CDF_CDM = "calc_get_cdf_cdm";

	/**
	 * Action numbers returned by getActionType, with -1 for an unknown name. The values do not
	 * follow declaration order (GET_APP_INIT_LOCALE is 29, while the metadata actions use 18 to
	 * 28), so compare against the constants rather than by numeric range.
	 */
	public static final int ACTION_TYPE_UNKNOWN = -1;
	public static final int ACTION_TYPE_DEPLOY = 0;
	public static final int ACTION_TYPE_REDEPLOY = 1;
	public static final int ACTION_TYPE_DELETE = 2;
	public static final int ACTION_TYPE_VALIDATE_FORMULA = 3;
	public static final int ACTION_TYPE_REREGISTER = 4;
	public static final int ACTION_TYPE_GETMETADATA = 5;
	public static final int ACTION_TYPE_MIGRATE = 6;
	public static final int ACTION_TYPE_CHANGEAPPTYPE = 7;
	public static final int ACTION_TYPE_CALCDEPLOY = 8;
	public static final int ACTION_TYPE_GETDIMENSIONS = 9;
	public static final int ACTION_TYPE_MANAGE_DATASOURCE = 10;
	public static final int ACTION_TYPE_CALCVALIDATE = 11;
	public static final int ACTION_TYPE_CALCMIGRATE = 12;
	public static final int ACTION_TYPE_CALCUPDATE_MIGRATE_STATUS = 13;
	public static final int ACTION_TYPE_LOAD_SUPPORTING_DETAILS = 14;
	public static final int ACTION_TYPE_GETINSTANCE_BY_APPNAME = 15;
	public static final int ACTION_TYPE_VALIDATE_WORKFORCE_OR_CAPEX = 16;
	public static final int ACTION_TYPE_CALCPARTIALDEPLOY = 17;
	public static final int ACTION_TYPE_GET_APP_INIT_LOCALE = 29;

	public static final int ACTION_TYPE_CALC_GET_APPS_METADATA = 18;
	public static final int ACTION_TYPE_CALC_GET_APP_METADATA = 19;
	public static final int ACTION_TYPE_CALC_GET_MEMBERS_METADATA = 20;
	public static final int ACTION_TYPE_CALC_GET_DIM_METADATA = 21;
	public static final int ACTION_TYPE_CALC_GET_MEMBER_DETAILS_METADATA = 22;
	public static final int ACTION_TYPE_CALC_GET_MEMBER_CHILDREN_METADATA = 27;
	public static final int ACTION_TYPE_CALC_GET_MEMBER_DESCENDANTS_METADATA = 28;
	public static final int ACTION_TYPE_GET_MEMBERS = 23;
	public static final int ACTION_TYPE_FIND_MEMBER = 24;
	public static final int ACTION_TYPE_LOCATE_MEMBER = 25;
	public static final int ACTION_TYPE_ENUM_PROPERTIES = 26;
	public static final int ACTION_TYPE_GET_RULES_FILE = 30;
	public static final int ACTION_TYPE_CALC_GET_CDF_CDM = 31;
	public static final int ACTION_TYPE_GET_ALL_EPMA_APPS = 32;
	public static final int ACTION_TYPE_DOES_APP_EXIST = 33;
	public static final int ACTION_TYPE_CALCANALYSE = 34;
	public static final int ACTION_TYPE_DECISION_PACKAGE = 35;
	public static final int ACTION_TYPE_KK_INTEGRATION = 36;
	public static final int ACTION_TYPE_CALCANALYSEOPTIMZE = 37;
	public static final int ACTION_TYPE_FR_DP_REPORT = 38;
	public static final int ACTION_TYPE_GET_ESS_APP_STATS = 39;

	/**
	 * Action name for Essbase runtime statistics; initActions binds it to
	 * ACTION_TYPE_GET_ESS_APP_STATS, which is 39.
	 */
	public static final String ACTION_STRING_GETSTATS = "calc_get_runtimestats";

	/**
	 * The two dimension reorder actions are bound as calc_start_dimension_change to 40 and
	 * calc_update_dimension_change to 41.
	 */
	public static final int ACTION_TYPE_START_DIM_REORDER = 40;
	public static final String ACTION_STRING_START_DIM_REORDER = "calc_start_dimension_change";

	public static final int ACTION_TYPE_UPDATE_DIM_REORDER = 41;
	public static final String ACTION_STRING_UPDATE_DIM_REORDER = "calc_update_dimension_change";

	public static final String DEFAULT_REFAPP_NAME_PREFIX = "SAMPAP";
	public static final String AWB_LICENSE_TYPE_WORKFORCE = "workforce";
	public static final String AWB_LICENSE_TYPE_CAPEX = "capex";
	public static final String AWB_LICENSE_TYPE_PSB = "psb";
	public static final String AWB_LICENSE_TYPE_PROJECT = "project";
	public static final String AWB_LICENSE_TYPE_HSF = "hsf";
	public static final String AWB_LICENSE_TYPE_ALL = "all";

	/**
	 * Request fields are public and also have setters; both routes write the same field, and the
	 * operations read them back through the getters or directly.
	 */
	public String jobCallbackUrl;
	public String appName;
	public String description;
	public String dataSourceName;
	public String clusterName;
	public String productName;
	public String projectName;
	public String defaultCurrencyName;
	public String defaultCurrencySymbol;
	public String appOwnerName;
	public CSSPrincipalIF cssPrincipal;
	public String version;
	public Hashtable calendar;
	public Hashtable planTypes;

	public boolean isRefApp = false;
	public boolean isMultiCurr = false;
	/**
	 * dimCount starts at -1 and changes only through setDimCount.
	 */
	public int dimCount = -1;
	public String headerXML;

	/**
	 * planningBaseURL is passed to Shared Services registration and is the fallback that
	 * getBaseURL uses when a destination URL reduces to blank text.
	 */
	public String planningBaseURL;
	public String appViewGuid;
	/**
	 * Holds an ACTION_TYPE number; getActionType converts a request's action name into one.
	 */
	public int actionType;
	/**
	 * SSOToken is the credential used for every planning bean login through getPlanningBean and
	 * for the token-based metadata calls.
	 */
	public String SSOToken;
	public String langId;
	public String callBackURL;
	public String jobStatusXML;
	public boolean createOutline = false;
	public boolean syncOutline = false;
	public boolean createSecurityFilters = false;
	public boolean sharedMemberSecurityFilters = false;
	public boolean validateFilterLimit = false;
	/**
	 * These defaults are non-empty, so validateNonModifiablePropsOnRedeploy compares base time
	 * period and weeks distribution against the live application even when a caller never set
	 * them; setting them to null or blank is what skips those two checks.
	 */
	public String baseTimePeriod = "12 Months";
	public String weeksDistribution = "Even";
	public String startYear, startMonth, dateFormat;
	/**
	 * numberOfYears starts at 1; calcEngineOptions is a plain int field and starts at 0.
	 */
	public int numberOfYears = 1, calcEngineOptions;
	/**
	 * psbModel stays 0 until setPSBModel stores 1, 2 or 3; pfpIndustrySample stays -1 unless
	 * setPFPIndustryType recognises the industry name.
	 */
	public int psbModel = 0;
	public int pfpIndustrySample = -1;
	private int fiscalCalendarYear = 1;

	/**
	 * Per-module deployed flags; they are set from outside through their setters and read back
	 * unchanged through the matching getters.
	 */
	private boolean workforceDeployed = false;
	private boolean capexDeployed = false;
	private boolean psbDeployed = false;
	private boolean projectDeployed = false;
	private boolean HSFDeployed = false;
	private boolean sampleAppDeployed = false;

	/**
	 * Per-module initialise flags default to true; the initilize/initialize accessors return them
	 * as stored and the setters replace them.
	 */
	private boolean initilizeCapex = true;
	private boolean initilizeWorkforce = true;
	private boolean initilizeSampleApp = true;
	private boolean initilizePSB = true;
	private boolean initializeProject = true;
	private boolean initializeHSF = true;

	public int getPSBModel() {
		return psbModel;
	}

	public int getPFPIndustryType() {
		return pfpIndustrySample;
	}

	public void setPSBModel(int psbModel) {
		this.psbModel = psbModel;
	}

	/**
	 * Both flags default to false and change only through their setters.
	 */
	private boolean dpBREnabled = false;
	private boolean extXactEnabled = false;

	public boolean isDpBREnabled() {
		return dpBREnabled;
	}

	public void setDpBREnabled(boolean dpBrEnabled) {
		dpBREnabled = dpBrEnabled;
	}

	public void setExtXactEnabled(boolean extXactEnabled) {
		this.extXactEnabled = extXactEnabled;
	}

	public boolean isExtXactEnabled() {
		return extXactEnabled;
	}

	/**
	 * Translates a PSB model name, compared without regard to case, into the stored number:
	 * EMPLOYEE gives 1, EMPLOYEE_POSITION gives 2 and POSITION gives 3. Any other name throws
	 * MSG_PSB_INVALID_MODEL with the name under PSB_MODEL. The whole check runs only when psbApp
	 * is true, so setAppType("PSB") has to be called first; otherwise every string, valid or not,
	 * is ignored and psbModel keeps its value.
	 */
	public void setPSBModel(String psbModelStr) {

		if (isPSBApp()) {
			if ("EMPLOYEE".equalsIgnoreCase(psbModelStr)) {
				setPSBModel(1);
			} else if ("POSITION".equalsIgnoreCase(psbModelStr)) {
				setPSBModel(3);
			} else if ("EMPLOYEE_POSITION".equalsIgnoreCase(psbModelStr)) {
				setPSBModel(2);
			} else {
				Properties p = new Properties();
				p.setProperty("PSB_MODEL", psbModelStr);
				throw new HspRuntimeException("MSG_PSB_INVALID_MODEL", p);
			}
		}
	}

	/**
	 * Maps INFORMATION_TECHNOLOGY, in any case, to 6; every other value, including null, resets
	 * pfpIndustrySample to -1.
	 */
	public void setPFPIndustryType(String industrySample) {

		if ("INFORMATION_TECHNOLOGY".equalsIgnoreCase(industrySample)) {
			pfpIndustrySample = 6;
		} else {
			pfpIndustrySample = -1;
		}
	}

	public int getFiscalCalendarYear() {
		return fiscalCalendarYear;
	}

	public void setFiscalCalendarYear(int fiscalCalendarYear) {
		this.fiscalCalendarYear = fiscalCalendarYear;
	}

	public int getCalcEngineOptions() {
		return calcEngineOptions;
	}

	public void setCalcEngineOptions(int calcEngineOptions) {
		this.calcEngineOptions = calcEngineOptions;
	}

	public String getJobCallbackUrl() {
		return jobCallbackUrl;
	}

	public void setJobCallbackUrl(String jobCallbackUrl) {
		this.jobCallbackUrl = jobCallbackUrl;
	}

	// psb app indicator
	private boolean psbApp = false;

	public boolean isPSBApp() {
		return psbApp;
	}

	/**
	 * Sets psbApp only for the exact, case-sensitive string "PSB"; other values, including null,
	 * leave the flag as it was, so once true it is not cleared here.
	 */
	public void setAppType(String appType) {
		if (appType != null && appType.equals("PSB")) {
			this.psbApp = true;
		}
	}

	public boolean isCapexDeployed() {
		return capexDeployed;
	}

	public void setCapexDeployed(boolean capexDeployed) {
		this.capexDeployed = capexDeployed;
	}

	public boolean isProjectDeployed() {
		return projectDeployed;
	}

	public void setProjectDeployed(boolean projectDeployed) {
		this.projectDeployed = projectDeployed;
	}

	public boolean isHSFDeployed() {
		return HSFDeployed;
	}

	public void setHSFDeployed(boolean HSFDeployed) {
		this.HSFDeployed = HSFDeployed;
	}

	public boolean isWorkforceDeployed() {
		return this.workforceDeployed;
	}

	public void setWorkforceDeployed(boolean workforceDeployed) {
		this.workforceDeployed = workforceDeployed;
	}

	public boolean isSampleAppDeployed() {
		return sampleAppDeployed;
	}

	public void setSampleAppDeployed(boolean sampleAppDeployed) {
		this.sampleAppDeployed = sampleAppDeployed;
	}

	public boolean initilizeSampleApp() {
		return initilizeSampleApp;
	}

	public void setInitilizeSampleApp(boolean initilizeSampleApp) {
		this.initilizeSampleApp = initilizeSampleApp;
	}

	public boolean initilizeCapex() {
		return initilizeCapex;
	}

	public void setInitilizeCapex(boolean initilizeCapex) {
		this.initilizeCapex = initilizeCapex;
	}

	public boolean initializeProject() {
		return initializeProject;
	}

	public void setInitilizeProject(boolean initializeProject) {
		this.initializeProject = initializeProject;
	}

	public boolean initializeHSF() {
		return initializeHSF;
	}

	public void setInitilizeHSF(boolean initializeHSF) {
		this.initializeHSF = initializeHSF;
	}

	public boolean initilizeWorkforce() {
		return initilizeWorkforce;
	}

	public void setInitilizeWorkforce(boolean initilizeWorkforce) {
		this.initilizeWorkforce = initilizeWorkforce;
	}

	public boolean initilizePSB() {
		return initilizePSB;
	}

	public void setInitilizePSB(boolean initilizePSB) {
		this.initilizePSB = initilizePSB;
	}

	public boolean isPSBDeployed() {
		return psbDeployed;
	}

	public void setPSBDeployed(boolean psbDeployed) {
		this.psbDeployed = psbDeployed;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getDimCount() {
		return dimCount;
	}

	public void setDimCount(int dimCount) {
		this.dimCount = dimCount;
	}

	public String getAppViewGuid() {
		return appViewGuid;
	}

	public void setAppViewGuid(String appViewGuid) {
		this.appViewGuid = appViewGuid;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getSSOToken() {
		return SSOToken;
	}

	public void setSSOToken(String SSOToken) {
		this.SSOToken = SSOToken;
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public String getCallBackURL() {
		return callBackURL;
	}

	public void setCallBackURL(String callBackURL) {
		this.callBackURL = callBackURL;
	}

	public String getJobStatusXML() {
		return jobStatusXML;
	}

	public void setJobStatusXML(String jobStatusXML) {
		this.jobStatusXML = jobStatusXML;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getHeaderXML() {
		return headerXML;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setHeaderXML(String headerXML) {
		this.headerXML = headerXML;
	}

	public String getPlanningBaseURL() {
		return planningBaseURL;
	}

	public void setPlanningBaseURL(String planningBaseURL) {
		this.planningBaseURL = planningBaseURL;
	}

	public String getDefaultCurrencyName() {
		return defaultCurrencyName;
	}

	public void setDefaultCurrencyName(String defaultCurrencyName) {
		this.defaultCurrencyName = defaultCurrencyName;
	}

	public String getDefaultCurrencySymbol() {
		return defaultCurrencySymbol;
	}

	public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
		this.defaultCurrencySymbol = defaultCurrencySymbol;
	}

	public String getAppOwnerName() {
		return appOwnerName;
	}

	public void setAppOwnerName(String appOwnerName) {
		this.appOwnerName = appOwnerName;
	}

	public Hashtable getCalendar() {
		return calendar;
	}

	public void setCalendar(Hashtable calendar) {
		this.calendar = calendar;
	}

	public Hashtable getPlanTypes() {
		return planTypes;
	}

	public void setPlanTypes(Hashtable planTypes) {
		this.planTypes = planTypes;
	}

	public boolean isRefApp() {
		return isRefApp;
	}

	public void setRefApp(boolean refApp) {
		this.isRefApp = refApp;
	}

	public boolean isMultiCurr() {
		return isMultiCurr;
	}

	public void setMultiCurr(boolean multiCurr) {
		this.isMultiCurr = multiCurr;
	}

	public boolean isCreateOutline() {
		return createOutline;
	}

	public void setCreateOutline(boolean createOutline) {
		this.createOutline = createOutline;
	}

	public boolean isSyncOutline() {
		return syncOutline;
	}

	public void setSyncOutline(boolean syncOutline) {
		this.syncOutline = syncOutline;
	}

	public boolean isCreateSecurityFilters() {
		return createSecurityFilters;
	}

	public void setCreateSecurityFilters(boolean createSecurityFilters) {
		this.createSecurityFilters = createSecurityFilters;
	}

	public boolean isSharedMemberSecurityFilters() {
		return sharedMemberSecurityFilters;
	}

	public void setSharedMemberSecurityFilters(
			boolean sharedMemberSecurityFilters) {
		this.sharedMemberSecurityFilters = sharedMemberSecurityFilters;
	}

	public boolean isValidateFilterLimit() {
		return validateFilterLimit;
	}

	public void setValidateFilterLimit(boolean validateFilterLimit) {
		this.validateFilterLimit = validateFilterLimit;
	}

	public String getBaseTimePeriod() {
		return baseTimePeriod;
	}

	public void setBaseTimePeriod(String baseTimePeriod) {
		this.baseTimePeriod = baseTimePeriod;
	}

	public String getWeeksDistribution() {
		return weeksDistribution;
	}

	public void setWeeksDistribution(String weeksDistribution) {
		this.weeksDistribution = weeksDistribution;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public int getNumberOfYears() {
		return numberOfYears;
	}

	public void setNumberOfYears(int numberOfYears) {
		this.numberOfYears = numberOfYears;
	}

	/**
	 * Plan slots 1 to 5 as described by the incoming XML, each with a valid flag and a name;
	 * isValidForPlan, setValidForPlan, setPlanName and getPlanName address them by slot number.
	 */
	private boolean isValidForPlan1 = false;
	private String plan1Name;
	private boolean isValidForPlan2 = false;
	private String plan2Name;
	private boolean isValidForPlan3 = false;
	private String plan3Name;
	private boolean isValidForPlan4 = false;
	private String plan4Name;
	private boolean isValidForPlan5 = false;
	private String plan5Name;

	/**
	 * Module plan types keep their own valid flag and name; validatePlanTypesOnRedeploy reads
	 * these to refuse the removal of a module cube on redeploy.
	 */
	private boolean isValidForWorkforce = false;
	private String workforcePlanName;
	private boolean isValidForCapex = false;
	private String capexPlanName;

	private boolean isValidForProject = false;
	private String projectPlanName;

	private boolean isValidForHSF = false;
	private String HSFPlanName;

	private boolean isValidForPSB = false;
	private String psbPlanName;

	/**
	 * Module plan numbers start at 0 and are stored and returned by their accessors without
	 * interpretation.
	 */
	private int workforcePlan = 0;
	private int capexPlan = 0;
	private int psbPlan = 0;
	private int projectPlan = 0;

	private int HSFPlan = 0;

	/**
	 * loggedInUser supplies the login name placed in MSG_INVALID_USER_LOGIN_FAILED messages, so it
	 * must be set before any path that builds that message.
	 */
	private CSSUserIF loggedInUser = null;
	private boolean fullExport = false;

	/**
	 * Returns the valid flag for slot 1 to 5; any other number returns false, which
	 * validatePlanTypesOnRedeploy depends on once its slot counter passes 5.
	 */
	public boolean isValidForPlan(int plan) {
		switch (plan) {
		case 1:
			return isValidForPlan1;

		case 2:
			return isValidForPlan2;

		case 3:
			return isValidForPlan3;

		case 4:
			return isValidForPlan4;

		case 5:
			return isValidForPlan5;

		default:
			return false;

		}
	}

	/**
	 * Stores the flag for slot 1 to 5; any other number is ignored without error.
	 */
	public void setValidForPlan(int plan, boolean valid) {
		switch (plan) {
		case 1:
			isValidForPlan1 = valid;
			break;

		case 2:
			isValidForPlan2 = valid;
			break;

		case 3:
			isValidForPlan3 = valid;
			break;

		case 4:
			isValidForPlan4 = valid;
			break;

		case 5:
			isValidForPlan5 = valid;
			break;

		default:
			return;

		}
	}

	/**
	 * Stores the name for slot 1 to 5; any other number is ignored.
	 */
	public void setPlanName(int plan, String name) {
		switch (plan) {
		case 1:
			plan1Name = name;
			break;

		case 2:
			plan2Name = name;
			break;

		case 3:
			plan3Name = name;
			break;

		case 4:
			plan4Name = name;
			break;

		case 5:
			plan5Name = name;
			break;

		default:
			break;

		}
	}

	/**
	 * Returns the slot name, or null for a number outside 1 to 5 or for a slot that was never
	 * named.
	 */
	public String getPlanName(int planType) {
		switch (planType) {
		case 1:
			return plan1Name;

		case 2:
			return plan2Name;

		case 3:
			return plan3Name;

		case 4:
			return plan4Name;

		case 5:
			return plan5Name;

		default:
			return null;
		}
	}

	/**
	 * The module accessors below only store and return their fields; validatePlanTypesOnRedeploy
	 * is where these flags and names are checked.
	 */
	public void setValidForWorkforce(boolean value) {
		this.isValidForWorkforce = value;
	}

	public boolean isValidForWorkforce() {
		return this.isValidForWorkforce;
	}

	public void setWorkforcePlan(int plan) {
		this.workforcePlan = plan;
	}

	public int getWorkforcePlan() {
		return this.workforcePlan;
	}

	public void setWorkforcePlanName(String name) {
		this.workforcePlanName = name;
	}

	public String getWorkforcePlanName() {
		return this.workforcePlanName;
	}

	public void setValidForCapex(boolean value) {
		this.isValidForCapex = value;
	}

	public boolean isValidForCapex() {
		return this.isValidForCapex;
	}

	public void setCapexPlan(int plan) {
		this.capexPlan = plan;
	}

	public int getCapexPlan() {
		return this.capexPlan;
	}

	public void setCapexPlanName(String name) {
		this.capexPlanName = name;
	}

	public String getCapexPlanName() {
		return this.capexPlanName;
	}

	public void setValidForProject(boolean value) {
		this.isValidForProject = value;
	}

	public boolean isValidForProject() {
		return isValidForProject;
	}

	public void setProjectPlan(int plan) {
		this.projectPlan = plan;
	}

	public int getProjectPlan() {
		return projectPlan;
	}

	public void setProjectPlanName(String name) {
		this.projectPlanName = name;
	}

	public String getProjectPlanName() {
		return this.projectPlanName;
	}

	// HSF
	public void setValidForHSF(boolean value) {
		this.isValidForHSF = value;
	}

	public boolean isValidForHSF() {
		return this.isValidForHSF;
	}

	public void setHSFPlan(int plan) {
		this.HSFPlan = plan;
	}

	public int getHSFPlan() {
		return this.HSFPlan;
	}

	public void setHSFPlanName(String name) {
		this.HSFPlanName = name;
	}

	public String getHSFPlanName() {
		return this.HSFPlanName;
	}

	// PSB App specific

	public void setValidForPSB(boolean value) {
		this.isValidForPSB = value;
	}

	public boolean isValidForPSB() {
		return isValidForPSB;
	}

	public void setPSBPlan(int plan) {
		this.psbPlan = plan;
	}

	public int getPSBPlan() {
		return psbPlan;
	}

	public void setPSBPlanName(String name) {
		this.psbPlanName = name;
	}

	public String getPSBPlanName() {
		return this.psbPlanName;
	}

	/**
	 * xmlDoc is the parsed request shared by the helpers; each generateXmlDoc call and each
	 * setXmlDoc call replaces it.
	 */
	public Document getXmlDoc() {
		return this.xmlDoc;
	}

	public void setXmlDoc(Document doc) {
		this.xmlDoc = doc;
	}

	/**
	 * tempXMLFile holds the uploaded request; several workers delete it in their finally blocks
	 * through cleanupTempFile, after which the same instance cannot read it again.
	 */
	public File getTempXMLFile() {
		return this.tempXMLFile;
	}

	public void setTempXMLFile(File tempXMLFile) {
		this.tempXMLFile = tempXMLFile;
	}

	/**
	 * actorString names the current processing step; deleteApp and copyApp update it as they pass
	 * through their stages, and it starts as "UnInitialized".
	 */
	public String getActorString() {
		return actorString;
	}

	public void setActorString(String actorString) {
		this.actorString = actorString;
	}

	public void setDefaultAliasTable(String alias) {
		defAliasTable = alias;
	}

	public String getDefaultAliasTable() {
		return defAliasTable;
	}

	/**
	 * Returns the dimension summary a subclass stored through setDimensionsInfo, or null, in which
	 * case validateIncomingXML computes one from xmlDoc.
	 */
	public DimsInfo getDimensionsInfo() {
		return dimsInfo;
	}

	protected final void setDimensionsInfo(DimsInfo dimsDefinedInXml) {
		dimsInfo = dimsDefinedInXml;
	}

	/**
	 * Parses tempXMLFile into xmlDoc with JDOM. Closing the stream in finally releases the file
	 * even when the parse fails, which matters because cleanupTempFile later tries to delete that
	 * same file. A missing file makes FileInputStream throw before xmlDoc is touched.
	 */
	protected final void generateXmlDoc() throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		FileInputStream fs = new FileInputStream(getTempXMLFile());
		try {
			xmlDoc = builder.build(fs);
		} finally {
			fs.close();
		}
	}

	/**
	 * Same parse as the file form but from an in-memory string; processFRDPReportRequest uses it
	 * because its request arrives as a parameter rather than as an uploaded file.
	 */
	private final void generateXmlDoc(String xmlAsString) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xmlDoc = builder.build(new StringReader(xmlAsString));
	}

	// Cube and security filter operation codes
	public static final int CUBE_NO_OP = 0;
	public static final int CUBE_REFRESH = 1;
	public static final int CUBE_CREATE = 2;

	public static final int FILTER_NO_OP = 0;
	/**
	 * Filter codes share the flag bit 1 << 30, which is 1073741824, and use the low two bits for
	 * variants: FILTER_SHARED is 1073741825, FILTER_VALIDATE 1073741826 and FILTER_SHARED_VALIDATE
	 * 1073741827. FILTER_NO_OP, 0, has the flag bit clear, so a bit test against FILTER_STANDARD
	 * separates it from the three filter requests.
	 */
	public static final int FILTER_STANDARD = 1 << 30;
	public static final int FILTER_SHARED = FILTER_STANDARD | 1;
	public static final int FILTER_VALIDATE = FILTER_STANDARD | 2;
	public static final int FILTER_SHARED_VALIDATE = FILTER_STANDARD | 3;

	private Document xmlDoc = null;
	private File tempXMLFile = null;

	private String actorString = "UnInitialized";
	private String defAliasTable;
	private DimsInfo dimsInfo = null;

	/**
	 * locale starts as the server default and drives message lookup, error text and report
	 * rendering; getHspMsgs caches messages for whatever locale is set at its first call.
	 */
	private Locale locale = Locale.getDefault();
	/**
	 * hspMsgs and messageWriter are created on first use by getHspMsgs and getMessageWriter.
	 */
	private HspBaseMsgs hspMsgs = null;

	private HspMessageWriter messageWriter = null;

	/**
	 * Action values carried inside a decision-package request body; processDPRequest compares them
	 * exactly.
	 */
	public static final String ACTION_GET_DECISION_PACKAGES = "getDecisionPackages";
	public static final String ACTION_GET_BUDGET_REQUESTS = "getBudgetRequests";
	public static final String ACTION_GET_INCLUDED_BUDGET_REQUEST = "getIncludedBudgetRequest";
	public static final String ACTION_IS_DECISION_PACKAGE_SUPPORTED = "isDecisionPackageSupported";

	/**
	 * Action values for processKKRequest and processFRDPReportRequest; PSFTResponse is compared
	 * without regard to case, the other two exactly.
	 */
	public static final String ACTION_GET_UNIQUE_KK_TRANSCATION_ID = "getUniqueKKTransactionId";
	public static final String ACTION_PSFT_RESPONSE = "PSFTResponse";
	public static final String ACTION_FR_GENERATE_DP_REPORT = "generateDPReport";

	/**
	 * Element names read from request XML or written to response XML; the parameter names also
	 * serve as keys in the map built by getChildElementsMap.
	 */
	public static final String TAG_ACTION = "action";
	public static final String TAG_PARAMETERS = "parameters";
	public static final String TAG_SCENARIO_NAME = "scenarioName";
	public static final String TAG_VERSION_NAME = "versionName";
	public static final String TAG_DECISION_PACKAGE_NAME = "decisionPackageName";
	public static final String TAG_KK_VALIDATION_STATUS_DETAILS = "statusDetails";
	public static final String TAG_KK_VALIDATION_STATUS = "status";

	public static final String TAG_REPORT_TEMPLATE_NAME = "reportTemplateName";
	public static final String TAG_YEAR_NAME = "yearName";
	public static final String TAG_CURRENCY_NAME = "currencyName";

	public static final String TAG_KK = "kk";
	public static final String TAG_DPBR = "dpbr";
	public static final String TAG_TRANSACTION_ID = "transactionId";

	public static final String TAG_DECISION_PACKAGES = "decisionPackages";
	public static final String TAG_DECISION_PACKAGE = "decisionPackage";
	public static final String TAG_NAME = "name";
	public static final String TAG_DESCRIPTION = "description";

	public static final String TAG_DECISION_PACKAGE_SUPPORTED = "decisionPackageSupported";

	public static final String TAG_BUDGET_REQUESTS = "budgetRequests";
	public static final String TAG_BUDGET_REQUEST = "budgetRequest";
	public static final String TAG_ESSBASE_MEMBER_NAME = "essbaseMemberName";

	/**
	 * Suffix that getCustomTemplateName puts in place of a template's extension so a customised
	 * copy is looked up before the standard template.
	 */
	public static final String CUSTOM_REPORT_SUFFIX = "_Custom.rtf";

	/**
	 * Runs deployment on a new thread when asynchronous, otherwise in the caller's thread. On the
	 * threaded path the caller returns at once, and an exception from deployAppFromXML() ends that
	 * thread instead of reaching the caller.
	 */
	public void deployAppFromXML(boolean isAsynchronous) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					deployAppFromXML();
				}
			}.start();
		} else
			deployAppFromXML();
	}

	/**
	 * This implementation refuses DOM-based deployment with UnsupportedOperationException; a
	 * subclass must override this protected method for deployment to happen.
	 */
	protected void deployAppFromXML() {
		throw new UnsupportedOperationException(
				"EPMA app deployment via DOM parser is not supported."
						+ " Please use SAX parser.");
	}

	/**
	 * On the asynchronous path the worker receives a null writer, which switches it from writing
	 * status XML to posting job callbacks and responses through HspAWBXMLHelper; the out parameter
	 * is not used there.
	 */
	public void deployCalcMgrXML(boolean isAsynchronous, PrintWriter out) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					deployCalcMgrXML(null);
				}
			}.start();
		} else
			deployCalcMgrXML(out);
	}

	/* This function will do_deployment for calc manager tool. */
	private void deployCalcMgrXML(PrintWriter writer) {

		// Deploys the Calc Manager XML in tempXMLFile. With a writer the deployer's status XML
		// goes to it; without one the deployer status, compared without regard to case against
		// warning, success and error, selects a job callback and a response, and a status matching
		// none of them posts nothing. Failures become an error status XML or an error response,
		// and the finally block logs off, deletes the temp file and flushes the writer.
		HyperionPlanningBean planningBean = null;
		try {
			// Get the planning bean
			planningBean = getPlanningBean();

			// thrown an exception if login failed
			if (planningBean == null) {
				// A null bean is reported with the application name and login name, which needs
				// getLoggedInUser() to be set for the message to be built.
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				HspRuntimeException x = new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
				logger.throwing(x);
				throw x;
			}
			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planningBean, false);
			// The deployer reads the uploaded file itself, so the file must still exist here;
			// cleanupTempFile only runs afterwards in finally.
			deployer.deploy(getTempXMLFile());

			String statusXml = deployer.getStatusXml();
			logger.finest("Calc Manager deploy status XML: {0}",statusXml);
			if (writer != null) {
				writer.print(statusXml);
			} else {
				// Completion is reported as 100 percent because the job has finished, whichever
				// status it ended with.
				Integer percentComplete = new Integer(100);
				if (deployer.getDeploymentStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_WARNING)) {
					// The job callback carrying the full status XML is posted first, then a short
					// response of the same type.
					HspAWBXMLHelper.postAWBJobCallBackRequest(this,
							"Calc Manager deploy", "DeployStatusXml",
							percentComplete, AWB_JOBSTATUS_WARNING, statusXml,
							false);
					HspAWBXMLHelper
							.postAWBResponse(
									this,
									AWB_RESPONSE_TYPE_WARNING,
									"Calc Manager deployment partially succeeded",
									AWB_RESPONSE_TYPE_WARNING, null);
				}
				else
					if (deployer.getDeploymentStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_SUCCESS)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this,
							"Calc Manager deploy", "DeployStatusXml",
							percentComplete, AWB_JOBSTATUS_SUCCESS, statusXml,
							false);
					HspAWBXMLHelper.postAWBResponse(this,
							AWB_RESPONSE_TYPE_SUCCESS,
							"Calc Manager deployment succeeded",
							AWB_RESPONSE_TYPE_SUCCESS, null);
				} else if (deployer.getDeploymentStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_ERROR)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this,
							"Calc Manager deploy", "DeployStatusXml",
							percentComplete, AWB_JOBSTATUS_ERROR, statusXml,
							false);
					HspAWBXMLHelper.postAWBResponse(this,
							AWB_RESPONSE_TYPE_ERROR,
							"Calc Manager deployment failed",
							AWB_RESPONSE_TYPE_ERROR, null);
				}
			}
		} catch (Exception e) {
			// Every failure in the try block, including the login check, lands here; getErrorDesc
			// appends the localized exception text to the fixed message.
			logger.error("HSP-01006", e);
			String errMsg = "Calc Manager deployment failed with Exception";
			String errDesc = getErrorDesc(errMsg, e );
			if ( writer != null ) {
				String responseXml = HspAWBXMLHelper.generateStatusXML( this, HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc, HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e );
				writer.print( responseXml );
			}
			else {
				HspAWBXMLHelper.postAWBResponse( this, HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc, HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e );
			}
		
		} finally {
			// logout the planning bean
			cleanupPlanningBean(planningBean);

			// Because the temp file is deleted here, repeating the operation needs a fresh upload.
			cleanupTempFile();

			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Builds user-facing error text: errMsg, then ": " and the exception's localized message when
	 * both are non-empty. HspRuntimeException and HspException are localized with getLocale();
	 * other exceptions supply their own getLocalizedMessage. Example: errMsg "Calc Manager
	 * deployment failed with Exception" and message "bad rule" give "Calc Manager deployment
	 * failed with Exception: bad rule"; a null exception or empty message returns errMsg alone,
	 * and an empty errMsg returns the message without the separator.
	 */
	protected final String getErrorDesc(String errMsg, Exception e) {
		StringBuffer buf = new StringBuffer(errMsg);
		if (e != null) {
			String localizedMsg = null;

			if (e instanceof HspRuntimeException)
				localizedMsg = ((HspRuntimeException) e)
						.getLocalizedMessage(getLocale());

			else if (e instanceof HspException)
				localizedMsg = ((HspException) e)
						.getLocalizedMessage(getLocale());
			else
				localizedMsg = e.getLocalizedMessage();

			if (localizedMsg != null && localizedMsg.length() > 0) {
				if (errMsg != null && errMsg.length() > 0)
					buf.append(": ");

				buf.append(localizedMsg);
			}
		}
		return buf.toString();
	}

	/**
	 * Changing the locale after getHspMsgs has run does not reload the messages already cached.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * The asynchronous path passes a null writer so the worker posts its result through callbacks
	 * instead of writing it.
	 */
	public void validateCalcScript(boolean isAsynchronous, PrintWriter out) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					validateCalcScript(null);
				}
			}.start();
		} else
			validateCalcScript(out);
	}

	/* This function validates calc scripts for calc manager tool. */
	private void validateCalcScript(PrintWriter writer) {

		// Validates the calc scripts in tempXMLFile and reports through the writer or through
		// callbacks just as deployCalcMgrXML does, but driven by the validator's status and sent
		// under the CalcValidateStatusXml tag.
		HyperionPlanningBean planningBean = null;
		try {
			// The upload is logged before login so the request is recorded even when the login
			// then fails.
			logger.logXMLFile("Validating CalcScript XML: ", getTempXMLFile());
			// Get the planning bean
			planningBean = getPlanningBean();

			// thrown an exception if login failed
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				HspRuntimeException x = new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
				logger.throwing(x);
				throw x;
			}

			// The validator is given the request locale so its messages match the caller's
			// language.
			HspCalcMgrCalcScriptValidator validator = new HspCalcMgrCalcScriptValidator(
					planningBean, getLocale());
			validator.validate( getTempXMLFile() );

			String statusXml = validator.getStatusXml();
			logger.finest("Calc Manager Calc Script validation status XML: {0}",
					statusXml);
			if (writer != null) {
				writer.print(statusXml);
			} else {
				Integer percentComplete = new Integer(100);
				String jobSummary = "Calc Manager Calc Script validation";
				if (validator.getDeploymentStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_WARNING)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this, jobSummary,
							"CalcValidateStatusXml", percentComplete,
							AWB_JOBSTATUS_WARNING, statusXml, false);
					HspAWBXMLHelper
							.postAWBResponse(
									this,
									AWB_RESPONSE_TYPE_WARNING,
									"Calc Manager Calc Script validation partially succeeded",
									AWB_RESPONSE_TYPE_WARNING, null);
				} else if (validator.getDeploymentStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_SUCCESS)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this, jobSummary,
							"CalcValidateStatusXml", percentComplete,
							AWB_JOBSTATUS_SUCCESS, statusXml, false);
					HspAWBXMLHelper.postAWBResponse(this,
							AWB_RESPONSE_TYPE_SUCCESS,
							"Calc Manager Calc Script validation succeeded",
							AWB_RESPONSE_TYPE_SUCCESS, null);
				} else if (validator.getDeploymentStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_ERROR)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this, jobSummary,
							"CalcValidateStatusXml", percentComplete,
							AWB_JOBSTATUS_ERROR, statusXml, false);
					HspAWBXMLHelper.postAWBResponse(this,
							AWB_RESPONSE_TYPE_ERROR,
							"Calc Manager Calc Script validation failed",
							AWB_RESPONSE_TYPE_ERROR, null);
				}
			}
		} catch (Exception e) {
			logger.error("HSP-01005", e);
			String errMsg = "Calc Manager Calc Script validation failed with Exception";
			String errDesc = getErrorDesc( errMsg, e );
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			} else {
				HspAWBXMLHelper.postAWBResponse(this,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);
			}

		} finally {
			// logout the planning bean
			cleanupPlanningBean(planningBean);

			cleanupTempFile();

			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * optimize is final so the anonymous thread can capture it; it is passed unchanged to the
	 * analyser's analyse call.
	 */
	public void analyseCalcScript(final boolean isAsynchronous,
			final PrintWriter out, final boolean optimize) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					analyseCalcScript(null, optimize);
				}
			}.start();
		} else
			analyseCalcScript(out, optimize);
	}

	/* This function analyses calc scripts for calc manager tool. */
	private void analyseCalcScript(PrintWriter writer, final boolean optimize) {

		// Same flow as validateCalcScript, but the branch is chosen by getAnalysisStatus and
		// results are sent under the CalcAnalyseStatusXml tag.
		HyperionPlanningBean planningBean = null;
		try {
			// Get the planning bean
			planningBean = getPlanningBean();

			// thrown an exception if login failed
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				HspRuntimeException x = new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
				logger.throwing(x);
				throw x;
			}

			final HspCalcMgrCalcScriptAnalyser analyser = new HspCalcMgrCalcScriptAnalyser(
					planningBean, getLocale());
			analyser.analyse( getTempXMLFile(), optimize );

			final String statusXml = analyser.getStatusXml();
			logger.finest( "Calc Manager Calc Script analysis status XML: {0}",
					statusXml );
			if (writer != null) {
				writer.print(statusXml);
			} else {
				final Integer percentComplete = new Integer(100);
				final String jobSummary = "Calc Manager Calc Script analysis";
				if (analyser.getAnalysisStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_WARNING)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this, jobSummary,
							"CalcAnalyseStatusXml", percentComplete,
							AWB_JOBSTATUS_WARNING, statusXml, false);
					HspAWBXMLHelper
							.postAWBResponse(
									this,
									AWB_RESPONSE_TYPE_WARNING,
									"Calc Manager Calc Script analysis partially succeeded",
									AWB_RESPONSE_TYPE_WARNING, null);
				} else if (analyser.getAnalysisStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_SUCCESS)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this, jobSummary,
							"CalcAnalyseStatusXml", percentComplete,
							AWB_JOBSTATUS_SUCCESS, statusXml, false);
					HspAWBXMLHelper.postAWBResponse(this,
							AWB_RESPONSE_TYPE_SUCCESS,
							"Calc Manager Calc Script analysis succeeded",
							AWB_RESPONSE_TYPE_SUCCESS, null);
				} else if (analyser.getAnalysisStatus().equalsIgnoreCase(
						HspAppDefinition.AWB_RESPONSE_ERROR)) {
					HspAWBXMLHelper.postAWBJobCallBackRequest(this, jobSummary,
							"CalcAnalyseStatusXml", percentComplete,
							AWB_JOBSTATUS_ERROR, statusXml, false);
					HspAWBXMLHelper.postAWBResponse(this,
							AWB_RESPONSE_TYPE_ERROR,
							"Calc Manager Calc Script analysis failed",
							AWB_RESPONSE_TYPE_ERROR, null);
				}
			}
		} catch (Exception e) {
			logger.error("HSP-01006", e);
			String errMsg = "Calc Manager Calc Script analysis failed with Exception";
			String errDesc = getErrorDesc(errMsg, e );

			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			} else {
				HspAWBXMLHelper.postAWBResponse(this,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);
			}

		} finally {
			// logout the planning bean
			cleanupPlanningBean(planningBean);

			cleanupTempFile();

			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * defAppName and defPlanType are handed unchanged to HBRMigrate.migrate; on the asynchronous
	 * path the worker gets no writer.
	 */
	public void migrateHBRToCalcManager(boolean isAsynchronous,
			PrintWriter out, final String defAppName, final String defPlanType) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					migrateHBRToCalcManager(null, defAppName, defPlanType);
				}
			}.start();
		} else
			migrateHBRToCalcManager(out, defAppName, defPlanType);
	}

	/*
	 * This function will do_migration from HBR rules to CalcManager Business
	 * rules.
	 */
	private void migrateHBRToCalcManager(PrintWriter writer,
			final String defAppName, final String defPlanType) {

		// Runs the system database migrator, makes sure the HBR rules export file is present, then
		// lets HBRMigrate write the migration XML to the writer. Unlike the Calc Manager workers,
		// this one leaves tempXMLFile in place.
		HyperionPlanningBean planningBean = null;
		try {
			logger.finer("Generating HBR to CalcManager Migration XML.");
			// Get the planning bean
			planningBean = getPlanningBean();

			// thrown an exception if login failed
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				HspRuntimeException x = new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
				logger.throwing(x);
				throw x;
			}

			// HspHBR2CalcMgrMigrator works on the shared static home rather than on the logged-in
			// bean, and it runs before the rules file check.
			HspHBR2CalcMgrMigrator hbr2CMMigrator = new HspHBR2CalcMgrMigrator(
					HspJSHomeImpl.getStaticHome());
			hbr2CMMigrator.doMigrate();

			HBRMigrate migrateObj = new HBRMigrate();
			boolean fileFound = false;
			// An exception from checkFile counts as a missing file, so the copy below is attempted
			// instead of the whole migration failing.
			try {
				fileFound = HBRExportCheck.checkFile(HspUtils
						.getEPMOracleHomeLocation());
			} catch (Exception ex) {
				fileFound = false;
			}
			if (!fileFound) {
				// Searches the planning product's registered files for HBRrules.xml by exact name
				// and stops at the first match; with no match nothing is copied and migration
				// still goes ahead.
				ProductComponent prod = (ProductComponent) RegistryManager
						.getPlanningProduct();
				List files = prod.getFiles();
				Iterator itr = files.iterator();
				InputStream inStream = null;
				String file;
				while (itr.hasNext()) {
					file = (String) itr.next();
					if (file.equals("HBRrules.xml")) {
						inStream = prod.getFileContent(file);
						break;
					}
				}
				if (inStream != null) {
					File hbrRules = HBRExportCheck.prepareFileLocation(HspUtils
							.getEPMOracleHomeLocation());
					// Copies the resource into the location prepared by HBRExportCheck in chunks
					// of up to 1024 bytes; a 2500-byte resource is written as 1024, 1024 and 452
					// bytes.
					FileOutputStream fos = new FileOutputStream(hbrRules);
					byte[] buffer = new byte[1024];
					int read;
					// Copying runs until read() reports the end of the stream.
					while ((read = inStream.read(buffer)) != -1) {
						if (read > 0)
							fos.write(buffer, 0, read);
					}
					inStream.close();
					fos.close();
				}
			}

			// The migration output goes straight to the writer, which is null on the asynchronous
			// path.
			migrateObj.migrate(getSSOToken(), getAppName(), defAppName,
					defPlanType, writer);

		} catch (Exception e) {
			logger.error("HSP-01006", e);
			String errMsg = "HBR to Calc Manager migration XML generation failed with Exception";
			String errDesc = getErrorDesc(errMsg,e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			}

		} finally {
			// logout the planning bean
			cleanupPlanningBean(planningBean);

			if (writer != null)
				writer.flush();
		}
	}

	/*
	 * This function updates the status of the migration from HBR rules to
	 * CalcManager Business rules.
	 */
	public void updateHBRToCalcManagerMigrateStatus(PrintWriter writer) {

		// Hands the migration status file in tempXMLFile to HBRMigrate.updateStatus, then logs off
		// and deletes the file; an error is written as status XML only when a writer is present.
		HyperionPlanningBean planningBean = null;
		try {
			// Get the planning bean
			planningBean = getPlanningBean();

			// thrown an exception if login failed
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				HspRuntimeException x = new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
				logger.throwing(x);
				throw x;
			}

			HBRMigrate migrateObj = new HBRMigrate();
			migrateObj.updateStatus(getSSOToken(), getAppName(),
					getTempXMLFile());

		} catch (Exception e) {
			logger.error("HSP-01006", e);
			String errMsg = "HBR to Calc Manager migration status update failed with Exception";
			String errDesc = getErrorDesc(errMsg,e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, errDesc,
						HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			}

		} finally {
			// logout the planning bean
			cleanupPlanningBean(planningBean);

			cleanupTempFile();

			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Copies Rates dimension position and density for each plan type from the Config element of
	 * xmlDoc onto an update clone, then saves it once. Single-currency applications are left
	 * alone, while a multi-currency application without a Rates dimension throws
	 * MSG_RATES_DIMENSION_NOT_FOUND. generateXmlDoc must have filled xmlDoc before this runs.
	 */
	protected final void setRatesProperties(HyperionPlanningBean planning)
			throws Exception {

		if (planning.isMultiCurrency()) {
			HspDimension ratesDim = planning
					.getDimension(HspConstants.kDimensionRates);

			if (ratesDim == null) {
				Properties props = new Properties();
				props.setProperty("APP_NAME", planning.getCurrentApplication());
				HspRuntimeException x = new HspRuntimeException(
						"MSG_RATES_DIMENSION_NOT_FOUND", props);
				logger.throwing(x);
				throw x;
			}
			// Edits go to the clone from cloneForUpdate; nothing reaches the application until
			// saveDimension at the end.
			ratesDim = (HspDimension) ratesDim.cloneForUpdate();
			Element config = xmlDoc.getRootElement().getChild("Config");
			// Without a Config element the method returns before saveDimension, so the clone is
			// discarded.
			if (config == null)
				return;

			ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
			// Gives each module's plan type its own name stem so the tag handlers produce distinct
			// tag names for module cubes; the exact tag names come from HspXMLTagHandler.
			Map namesByPlanTypeMap = new HashMap();
			namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "RatesWorkforce");
			namesByPlanTypeMap.put(mda.getCapExPlanType(), "RatesCapex");
			namesByPlanTypeMap.put(mda.getProjectPlanType(), "RatesProject");
			namesByPlanTypeMap.put(mda.getHSFPlanType(), "RatesHSF");

			HspXMLTagHandler densityTagHandler = new HspXMLTagHandler(
					"Density", false, "RatesPlan", false, false,
					namesByPlanTypeMap);

			HspXMLTagHandler positionTagHandler = new HspXMLTagHandler(
					"PerfOrder", false, "RatesPlan", false, false,
					namesByPlanTypeMap);

			// Visits the single-bit plan numbers 1, 2, 4 and so on up to 16384, fifteen values in
			// all, since 32768 exceeds the bound. A missing or blank tag leaves that plan's
			// position or density as it was.
			for (int plan = 1; plan <= 32767; plan <<= 1) {
				String positionTagName = positionTagHandler.getTagName(plan);
				String densityTagName = densityTagHandler.getTagName(plan);

				String position = config.getChildText(positionTagName);
				if (position != null && position.trim().length() > 0)
					ratesDim.setPosition(plan,
							xmlToPlan.translInteger(position));

				String density = config.getChildText(densityTagName);
				if (density != null && density.trim().length() > 0)
					ratesDim.setDensity(plan,
							xmlToPlan.translDensity(density));
			}
			planning.saveDimension(ratesDim);
		}
	}

	/**
	 * Uses the dimension summary stored by a subclass when there is one, otherwise scans xmlDoc
	 * through getDimsDefinedInXml, which then needs a parsed document.
	 */
	protected final void validateIncomingXML() throws Exception {
		DimsInfo dimsInfo = getDimensionsInfo();

		if (dimsInfo == null) {
			dimsInfo = getDimsDefinedInXml();
		}

		Properties p = new Properties();

		// Check number of alias tables defined in Incoming XML
		int numAliasTablesDefined = dimsInfo.getNumAliasTables();

		// More than ten alias tables is rejected: eleven Alias children throw
		// MSG_INVALID_NUM_OF_ALIAS_DIMS with NUM_ALIAS_TABLES set to 10, while exactly ten pass.
		if (numAliasTablesDefined > 10) {
			p.put("NUM_ALIAS_TABLES", String
					.valueOf(10));
			HspRuntimeException x = new HspRuntimeException(
					"MSG_INVALID_NUM_OF_ALIAS_DIMS", p);
			logger.throwing(x);
			throw x;
		}
	}

	/**
	 * On redeployment, rejects changes to properties that cannot be updated:
	 * support for multiple currency, default currency, base time period,
	 * start month, start year, weeks distribution pattern and plan types.
	 */
	protected final void validateNonModifiablePropsOnRedeploy(
			HyperionPlanningBean hspPlanning) throws Exception {

		// The checks run in a fixed order and the first mismatch throws, so one call reports at
		// most one attribute. Each text check is skipped when the requested value is null or
		// blank; the multi-currency and start month checks have no such skip.
		Properties p = new Properties();
		// Multi-currency must match in both directions: a multi-currency application cannot be
		// redeployed as single-currency, nor the reverse.
		if ((hspPlanning.isMultiCurrency() && !isMultiCurr())
				|| (!hspPlanning.isMultiCurrency() && isMultiCurr())) {
			HspRuntimeException x = new HspRuntimeException(
					"MSG_CANNOT_UPDATE_MUL_CURR");
			logger.throwing(x);
			throw x;
		}

		Vector defaultCurrency = hspPlanning.getDefaultCurrency();

		// Compares with the first entry of the application's default-currency vector, without
		// regard to case; a null vector skips the check.
		if (getDefaultCurrencyName() != null
				&& getDefaultCurrencyName().trim().length() > 0
				&& defaultCurrency != null) {
			String defaultCurrName = ((HspCurrency) defaultCurrency.get(0))
					.getCurrencyCode();
			if (!defaultCurrName.equalsIgnoreCase(getDefaultCurrencyName())) {
				p.put("ATTRIB_VALUE", defaultCurrName);
				p.put("ATTRIB_NAME", "Default Currency");
				HspRuntimeException x = new HspRuntimeException(
						"MSG_CANNOT_UPDATE_ATTRIBUTE", p);
				logger.throwing(x);
				throw x;
			}
		}

		HspCalendar planningCalendar = hspPlanning.getCalendar();

		// The live base period code is turned into its text form by HspSetupConsts before the
		// case-sensitive comparison with the requested text.
		String planningBasePeriod = HspSetupConsts
				.getBaseTimePeriodType(planningCalendar.getBaseTimePeriod());
		if (getBaseTimePeriod() != null
				&& getBaseTimePeriod().trim().length() > 0) {
			if (!planningBasePeriod.equals(getBaseTimePeriod())) {
				p.put("ATTRIB_VALUE", planningBasePeriod);
				p.put("ATTRIB_NAME", "Base Time Period");
				HspRuntimeException x = new HspRuntimeException(
						"MSG_CANNOT_UPDATE_ATTRIBUTE", p);
				logger.throwing(x);
				throw x;
			}
		}

		// Start month is checked only when the base period code is neither 1 nor 4. getStartMonth
		// turns the requested name into a 1-based month, so a null request gives 0 and differs
		// from any stored month; the message shows the stored month taken from
		// HspSetupProps.MONTHS at index fyMonth - 1.
		if (planningCalendar.getBaseTimePeriod() != 1
				&& planningCalendar.getBaseTimePeriod() != 4) {
			String startmth = getStartMonth();
			int fymth = getStartMonth(startmth);

			if (planningCalendar.getFyMonth() != fymth) {
				p
						.put("ATTRIB_VALUE", HspSetupProps.MONTHS[planningCalendar
								.getFyMonth() - 1]);
				p.put("ATTRIB_NAME", "Start Month");
				HspRuntimeException x = new HspRuntimeException(
						"MSG_CANNOT_UPDATE_ATTRIBUTE", p);
				logger.throwing(x);
				throw x;
			}
		}

		// The requested year is parsed with a default of 0, so a non-numeric year becomes 0 and
		// mismatches; the message reports the calendar's first year.
		if (getStartYear() != null && getStartYear().trim().length() > 0) {
			if (hspPlanning.getStartYear() != HspUtils.getIntegerFromString(
					getStartYear(), 0)) {
				p.put("ATTRIB_VALUE", String.valueOf(planningCalendar
						.getFirstYear()));
				p.put("ATTRIB_NAME", "Start Year");
				HspRuntimeException x = new HspRuntimeException(
						"MSG_CANNOT_UPDATE_ATTRIBUTE", p);
				logger.throwing(x);
				throw x;
			}
		}

		// The application's weeks distribution text comes from its getSupport445 value and is
		// compared with the request without regard to case.
		String weekDistr = HspSetupConsts.getWeeksDistribution(hspPlanning
				.getSupport445());
		if (getWeeksDistribution() != null
				&& getWeeksDistribution().trim().length() > 0) {
			if (!weekDistr.equalsIgnoreCase(getWeeksDistribution())) {
				p.put("ATTRIB_VALUE", weekDistr);
				p.put("ATTRIB_NAME", "Weeks Distribution");
				HspRuntimeException x = new HspRuntimeException(
						"MSG_CANNOT_UPDATE_ATTRIBUTE", p);
				logger.throwing(x);
				throw x;
			}
		}

		// Plan type removal is checked last, only after every attribute check has passed.
		validatePlanTypesOnRedeploy(hspPlanning);

	}

	/**
	 * Takes the first three characters of the month name and returns the 1-based position of an
	 * exact, case-sensitive match in HspSetupProps.MONTHS, so a match at index 0 gives 1; null or
	 * no match gives 0. The name needs at least three characters, since substring(0, 3) throws for
	 * a shorter string, and the loop does not stop early, so a later equal entry would win.
	 */
	static int getStartMonth(String startmth) {
		int fymth = 0;
		if (startmth != null) {
			startmth = startmth.substring(0, 3);
			for (int x = 0; x < HspSetupProps.MONTHS.length; x++) {
				if (startmth.equals(HspSetupProps.MONTHS[x])) {
					fymth = x + 1;
				}
			}
		}
		return fymth;
	}

	// rejects removal of a plan type that is enabled in the application
	private void validatePlanTypesOnRedeploy(HyperionPlanningBean hspPlanning) {
		// Walks the application's enabled plan bits alongside a slot counter: bits 1, 2, 4, 8 pair
		// with slots 1, 2, 3, 4. With validPlanTypes 5, only bit 1 with slot 1 and bit 4 with slot
		// 3 are checked. For each enabled cube its module type decides which valid flag must be
		// set, and a missing flag throws MSG_CANNOT_DELETE_PLANTYPE with that module's plan name.
		int validPlanTypes = hspPlanning.getValidPlanTypes();
		int planInXml = 1;

		Properties p = new Properties();

		for (int plan = 1; plan <= 32767; plan <<= 1, planInXml++) {
			if ((validPlanTypes & plan) != 0) {
				HspCube cube = hspPlanning.getCubeByPlanType(plan);

				// Cube type 1 is checked against the PSB flag in a PSB application and against the
				// workforce flag otherwise; isPSBApp() makes the two branches exclusive.
				if (cube != null && isPSBApp()
						&& cube.getType() == 1) {
					if (!isValidForPSB()) {
						p.put("PLAN_TYPE", psbPlanName);
						throw new HspRuntimeException("MSG_CANNOT_DELETE_PLANTYPE", p);
					}
				}
				if (cube != null
						&& cube.getType() == 1
						&& !isPSBApp()) {
					if (!isValidForWorkforce()) {
						p.put("PLAN_TYPE", workforcePlanName);
						throw new HspRuntimeException(
								"MSG_CANNOT_DELETE_PLANTYPE", p);
					}
				}
				if (cube != null
						&& cube.getType() == 2) {
					if (!isValidForCapex()) {
						p.put("PLAN_TYPE", capexPlanName);
						throw new HspRuntimeException(
								"MSG_CANNOT_DELETE_PLANTYPE", p);
					}
				}
				if (cube != null
						&& cube.getType() == 4) {
					if (!isValidForProject()) {
						p.put("PLAN_TYPE", projectPlanName);
						throw new HspRuntimeException(
								"MSG_CANNOT_DELETE_PLANTYPE", p);
					}
				}
				if (cube != null
						&& cube.getType() == 8) {
					if (!isValidForHSF()) {
						p.put("PLAN_TYPE", HSFPlanName);
						throw new HspRuntimeException(
								"MSG_CANNOT_DELETE_PLANTYPE", p);
					}
				}
				// The slot check applies only when none of the module flags is set, the slot has a
				// name and a cube exists; slots above 5 have no name and are skipped. It throws
				// when the cube's plan type name equals the slot name, ignoring case, while the
				// slot is not marked valid.
				if (!isValidForPlan(planInXml) && !isValidForPSB()
						&& !isValidForWorkforce() && !isValidForCapex()
						&& !isValidForProject() && !isValidForHSF()
						&& getPlanName(planInXml) != null && cube != null) {
					if (cube.getPlanTypeName().equalsIgnoreCase(
							getPlanName(planInXml))) {
						p.put("PLAN_TYPE", getPlanName(planInXml));
						throw new HspRuntimeException(
								"MSG_CANNOT_DELETE_PLANTYPE", p);
					}
				}
			}
		}
	}

	/**
	 * Requires every dimension of the live application to appear by name in the map read from the
	 * XML; the first one missing throws MSG_CANNOT_DELETE_DIMENSION with DIM_NAME.
	 */
	private void validateDimensionsOnRedeploy(HyperionPlanningBean hspPlanning,
			HashMap mapDimsInXml) {
		Vector allDims = hspPlanning.getDimensionsForAdministration();

		if (mapDimsInXml == null) {
			new RuntimeException("Map with dimensions read from XML is null.");
		}

		for (int i = 0; i < allDims.size(); i++) {
			HspDimension thisDim = (HspDimension) allDims.get(i);

			if (thisDim != null) {
				// ---- get dimension instances.
				String dimName = thisDim.getName();
				thisDim = hspPlanning.getDimension(dimName);
				Element instanceElement = (Element) mapDimsInXml.get(dimName);

				if (instanceElement == null) {
					Properties p = new Properties();
					p.put("DIM_NAME", dimName);
					throw new HspRuntimeException("MSG_CANNOT_DELETE_DIMENSION",
							p);
				}
			}
		}
		return;
	}

	public void loadSupportingDetailsFromXML(boolean isAsynchronous) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					loadSupportingDetailsFromXML();
				}
			}.start();
		} else
			loadSupportingDetailsFromXML();

	}

	/**
	 * Imports supporting detail from tempXMLFile through HspSupportingDetailMgr and posts a
	 * localized success or failure response; this operation has no writer form. The bean is logged
	 * off and the file deleted in finally.
	 */
	public void loadSupportingDetailsFromXML() {

		HyperionPlanningBean planningBean = null;

		try {

			planningBean = getPlanningBean();
			HspSupportingDetailMgr mgr = new HspSupportingDetailMgr(
					planningBean);
			mgr.importSupportingDetailfromXML(new FileInputStream(
					getTempXMLFile()));
			HspAWBXMLHelper.postAWBResponse(this,
					HspAppDefinition.AWB_RESPONSE_TYPE_SUCCESS, getHspMsgs().MSG_LOAD_SUP_DTLS_SUCCESS,
					HspAppDefinition.AWB_RESPONSE_TYPE_SUCCESS, null);

		} catch (Exception e) {
			logger.error("HSP-01000", e);

			HspAWBXMLHelper.postAWBResponse(this,
					HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_LOAD_SUP_DTLS_FAIL,
					HspAppDefinition.AWB_RESPONSE_TYPE_ERROR, e);

		} finally {
			cleanupPlanningBean(planningBean);
			cleanupTempFile();
		}
	}

	/**
	 * On the asynchronous path the worker receives a null writer, so the XML is built and logged
	 * but not returned to a caller.
	 */
	public void getClassicAppsMetadata(boolean isAsynchronous, PrintWriter writer,
			boolean includeChildren, boolean includeAllClassicApps) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					getClassicAppsMetadata(null, includeChildren,
							includeAllClassicApps);
				}
			}.start();
		} else
			getClassicAppsMetadata(writer, includeChildren, includeAllClassicApps);

	}

	/**
	 * Builds metadata XML for the applications reachable with the SSO token without logging in a
	 * planning bean, so there is nothing to log off. includeAllClassicApps and includeChildren are
	 * passed through to HspCalcMgrMetadata.
	 */
	private void getClassicAppsMetadata(PrintWriter writer, boolean includeChildren,
			boolean includeAllClassicApps) {

		try {
			HspCalcMgrMetadata cmmetada = new HspCalcMgrMetadata( getLocale() );
			String xml = cmmetada.getApplicationsXml( getSSOToken(), null,
					includeAllClassicApps, includeChildren);
			logger.finest("Application Metadata XML : {0}", xml);
			// A null XML writes nothing, leaving the writer untouched apart from the final flush.
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			
			logger.error("HSP-01006", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML( this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e );
				writer.print(responseXml);
			}
		} finally {
			if (writer != null)
				writer.flush();
		}
	}

	public void getClassicAppMetadata(boolean isAsynchronous, PrintWriter writer,
			final boolean includeChildren) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					getClassicAppMetadata(null, includeChildren);
				}
			}.start();
		} else
			getClassicAppMetadata(writer, includeChildren);
	}

	/**
	 * Logs in first so an invalid token or application fails before metadata is requested, then
	 * writes the metadata XML for this single application.
	 */
	private void getClassicAppMetadata(PrintWriter writer, boolean includeChildren) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				throw new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
			}

			HspCalcMgrMetadata cmmetada = new HspCalcMgrMetadata( getLocale() );
			String xml = cmmetada.getApplicationXml(getSSOToken(), null,
					getAppName(), includeChildren);
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			logger
					.finer("An Exception occurred during generation of classic application metadata XML.");
			logger.error("HSP-01006", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML( this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e );
				writer.print( responseXml );
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	public void getClassicAppMembersMetadata(boolean isAsynchronous,
			PrintWriter writer, final String planType, final int dimId,
			final boolean includeChildren) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					getClassicAppMembersMetadata(null, planType, dimId,
							includeChildren);
				}
			}.start();
		} else
			getClassicAppMembersMetadata(writer, planType, dimId,
					includeChildren);
	}

	/**
	 * Writes member metadata for one dimension id of the named plan type; the login acts as the
	 * access check and the bean is logged off in finally.
	 */
	private void getClassicAppMembersMetadata(PrintWriter writer,
			String planType, int dimId, boolean includeChildren) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				throw new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
			}

			HspCalcMgrMetadata cmmetada = new com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata();
			String xml = cmmetada.getMembersXml(getSSOToken(), null,
					getAppName(), planType, dimId, includeChildren);
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			logger
					.finer("An Exception occurred during generation of classic application members metadata XML.");
			logger.error("HSP-01006", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML( this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_MEMBER_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e );
				writer.print( responseXml );
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	public void getClassicAppDimMetadata(boolean isAsynchronous, PrintWriter writer,
			final String planType) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					getClassicAppDimMetadata(null, planType);
				}
			}.start();
		} else
			getClassicAppDimMetadata(writer, planType);

	}

	/**
	 * Writes dimension metadata for the plan type after a successful login; a failure becomes an
	 * error status XML when a writer is present.
	 */
	private void getClassicAppDimMetadata(PrintWriter writer, String planType) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				throw new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
			}

			HspCalcMgrMetadata cmmetada = new com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata();
			String xml = cmmetada.getDimensionsXml(getSSOToken(), null,
					getAppName(), planType);
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			logger
					.finer("An Exception occurred during generation of classic application dimension metadata XML.");
			logger.error("HSP-01006", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML( this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_DIM_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e );
				writer.print( responseXml );
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Overload that passes includeChildren as false.
	 */
	public void getClassicAppMemberChildrenMetadata(boolean isAsynchronous,
			PrintWriter writer, final String planType, final int dimId,
			final int parentId) {
		getClassicAppMemberChildrenMetadata(isAsynchronous, writer, planType,
				dimId, parentId, false);
	}

	public void getClassicAppMemberChildrenMetadata(boolean isAsynchronous,
			PrintWriter writer, final String planType, final int dimId,
			final int parentId, final boolean includeChildren) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					getClassicAppMemberChildrenMetadata(null, planType, dimId,
							parentId, includeChildren);
				}
			}.start();
		} else
			getClassicAppMemberChildrenMetadata(writer, planType, dimId,
					parentId, includeChildren);

	}

	/**
	 * Chooses filter 9 when includeParent is true and 8 otherwise, and passes it unchanged to
	 * getMembersXml through writeMemberMetadata.
	 */
	public void getClassicAppMemberDescendantsMetadata(boolean isAsynchronous,
			PrintWriter writer, final String planType, final int dimId,
			final int parentId, final boolean includeParent) {
		final int filter = (true == includeParent ? 9
				: 8);
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					writeMemberMetadata(null, planType, dimId, parentId,
							filter);
				}
			}.start();
		} else
			writeMemberMetadata(writer, planType, dimId, parentId,
					filter);
	}

	/**
	 * Shared worker for descendant metadata; the filter number goes to
	 * HspCalcMgrMetadata.getMembersXml as it is.
	 */
	private void writeMemberMetadata(PrintWriter writer, String planType,
			int dimId, int parentId, int filter) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				throw new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
			}

			HspCalcMgrMetadata cmmetada = new com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata();
			String xml = cmmetada.getMembersXml(getSSOToken(), null,
					getAppName(), planType, dimId, parentId, filter);
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			logger
					.finer("An Exception occurred during generation of classic application member children metadata XML.");
			logger.error("HSP-01006", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_MEMBER_CHILD_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Writes the children of parentId in dimension dimId; includeChildren is passed through to
	 * getMemberChildrenXml.
	 */
	private void getClassicAppMemberChildrenMetadata(PrintWriter writer,
			String planType, int dimId, int parentId, boolean includeChildren) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				throw new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
			}

			HspCalcMgrMetadata cmmetada = new com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata();
			String xml = cmmetada.getMemberChildrenXml(getSSOToken(), null,
					getAppName(), planType, dimId, parentId, includeChildren);
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			logger
					.finer("An Exception occurred during generation of classic application member children metadata XML.");
			logger.error("HSP-01005", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_MEMBER_CHILD_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Looks up the Essbase server for the application when none is given, fetches the application
	 * and database statistics with the supplied token and writes them as XML. No planning bean is
	 * created, so nothing is logged off.
	 */
	public void getEssAppDBStats(String essAppName, String essDBName, String essServerName, 
									String essSsoToken, PrintWriter writer)
	{
		HspEssAppStats hspEssAppStats;
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

		if(essServerName == null){
			essServerName = hspJSHome.getEssbaseServerInfo(essAppName);
		}
		
		hspEssAppStats = hspJSHome.getAppStatusFromEssbase(essServerName, essAppName, essDBName
															, essSsoToken);
		generateStatsXml(hspEssAppStats, writer);
	}
	
	/**
	 * Locks the application.
	 */
	public void lockApplication(PrintWriter out) {
		// Locks the application object for an administrator and writes the plain text "success"; a
		// non-administrator gets an error status XML with the not-enough-access message.
		// unlockApplication builds an object with the same name, id, type and parent, so the two
		// must be kept in step.
		HyperionPlanningBean bean = null;
		String responseXml = null;

		HspObject lockAppObj = new HspObject();
		try {
			bean = getPlanningBean();
			if (bean.isAdmin()) {
				lockAppObj.setObjectName("Application");
				lockAppObj.setObjectId(2);
				lockAppObj
						.setObjectType(1);
				lockAppObj
						.setParentId(1);

				bean.lockObject(lockAppObj);

				responseXml = "success";
			} else
				responseXml = HspAWBXMLHelper.generateStatusXML(this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_GN_NOT_ENOUGH_ACCESS,
						AWB_RESPONSE_TYPE_ERROR, null);

			out.print(responseXml);
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				responseXml = HspAWBXMLHelper.generateStatusXML( this,
						AWB_RESPONSE_TYPE_ERROR, new String(
								"Exception when locking application"),
						AWB_RESPONSE_TYPE_ERROR, e );
				out.print(responseXml);
			}
		} finally {
			cleanupPlanningBean(bean);
			if (out != null)
				out.flush();
		}
	}

	/**
	 * Unlocks the application.
	 */
	public void unlockApplication() {

		// Builds the same object as lockApplication and unlocks it for an administrator; it writes
		// no output and prints a stack trace on failure.
		HspObject unlockObj = new HspObject();
		HyperionPlanningBean bean = null;
		try {
			bean = getPlanningBean();
			if (bean.isAdmin()) {
				unlockObj.setObjectName("Application");
				unlockObj.setObjectId(2);
				unlockObj
						.setObjectType(1);
				unlockObj
						.setParentId(1);

				bean.unlockObject(unlockObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cleanupPlanningBean(bean);
		}

	}

	/**
	 * Parses dimension performance settings from tempXMLFile with the logged-in bean and writes
	 * "success", or an error status XML on failure; the temp file is not deleted here.
	 */
	public void updateDimOrder(PrintWriter out) {
		String responseXml = null;
		HyperionPlanningBean bean = null;
		try {
			bean = getPlanningBean();
			HspXMLDimensionPerfSettings dimPrefSettings = new HspXMLDimensionPerfSettings(
					bean);
			dimPrefSettings.parse(new FileInputStream(getTempXMLFile()));
			responseXml = "success";
			out.print(responseXml);
		} catch (Exception e) {
			e.printStackTrace();
			responseXml = HspAWBXMLHelper.generateStatusXML( this,
					AWB_RESPONSE_TYPE_ERROR, new String(
							"Exception when updating dimensions order"),
					AWB_RESPONSE_TYPE_ERROR, e );
			out.print(responseXml);
		} finally {
			cleanupPlanningBean(bean);
			if (out != null)
				out.flush();
		}
	}

	/**
	 * Generate xml for essbase app stats
	 */
	private void generateStatsXml(HspEssAppStats hspEssAppStats, PrintWriter out) {

		// The XML layout of the statistics is left entirely to XMLEssbaseAppStatsWriter writing to
		// the given writer.
		XMLEssbaseAppStatsWriter statsWriter = new XMLEssbaseAppStatsWriter(out);
		statsWriter.generateStatsXML(hspEssAppStats);
	}

	public void getClassicAppMemberDetailsMetadata(boolean isAsynchronous,
			PrintWriter writer, final String planType, final String members) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					getClassicAppMemberDetailsMetadata(null, planType, members);
				}
			}.start();
		} else
			getClassicAppMemberDetailsMetadata(writer, planType, members);
	}

	/**
	 * Member names come from the members string when it has non-blank text, parsed by HspCSM with
	 * quotes stripped; otherwise the request XML is parsed and names are taken from it, which
	 * needs tempXMLFile.
	 */
	private void getClassicAppMemberDetailsMetadata(PrintWriter writer,
			String planType, String members) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean == null) {
				Properties params = new Properties();
				params.setProperty("APP_NAME", getAppName());
				params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
				throw new HspRuntimeException(
						"MSG_INVALID_USER_LOGIN_FAILED", params);
			}

			HspCalcMgrMetadata cmmetada = new com.brinera.planning.calcmgr.metadata.HspCalcMgrMetadata();

			String memberNames[] = null;

			if (members != null && members.trim().length() > 0) {
				// Pass members names with quotes
				memberNames = convertStringToArray(members, true);
			} else {
				// if members are not passed, read names from xml
				generateXmlDoc();
				memberNames = HspAWBXMLHelper.extractMemberNames(xmlDoc);
			}

			String xml = cmmetada.getDetailsForMembersXml(getSSOToken(), null,
					getAppName(), planType, memberNames);
			if (writer != null && xml != null) {
				writer.print(xml);
			}
		} catch (Exception e) {
			logger
					.finer("An Exception occurred during generation of classic application member details metadata XML.");
			logger.error("HSP-01005", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML(this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_MEMBER_DETAILS_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e);
				writer.print(responseXml);
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Splits a name list with HspCSM.parseNamesFromString and copies the resulting vector into an
	 * array with one entry per parsed name, in the same order.
	 */
	private String[] convertStringToArray(String input, boolean stripQuotes) {
		Vector list = HspCSM.parseNamesFromString(input, stripQuotes);
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Writes localized rule definitions for a plan type, or with a true loader flag when
	 * planTypeName is null. The loader uses the application initialisation locale rather than the
	 * request locale. Unlike the metadata methods, any failure is wrapped in
	 * MSG_XFER_ERROR_GENERAL and thrown to the caller.
	 */
	public void getRulesXML(String appName, String planTypeName,
			PrintWriter writer) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			// checkIfNull throws MSG_INVALID_USER_LOGIN_FAILED for a missing bean.
			checkIfNull(planningBean);

			HspCalcMgrRuleLoader ruleLoader = null;
			if( planTypeName == null ) {
				ruleLoader = new HspCalcMgrRuleLoader( planningBean, true );
			}
			else {
				ruleLoader = new HspCalcMgrRuleLoader( planningBean, false );
			}
			if( ruleLoader != null ) {
				ruleLoader.setLocale( getAppInitLocale(getLocale() ) );
				String rulesFileName =
				HspCalcMgrRuleLoader.getFileNameForPlanType( planningBean, planTypeName );
				// A null rules file name means there is nothing to localize, and nothing is
				// written.
				if( rulesFileName != null ) {
					// With decision packages enabled, the rules resource is copied to a temp file
					// marked for deletion at exit and rule BIUpdate is renamed with the plan type
					// appended, so plan type Plan1 gives BIUpdatePlan1; the loader then reads that
					// copy.
					if ( planningBean.getSystemCfg().isDpBrEnabled() ) {
						File tmpFile;
						try {
							tmpFile =
								File.createTempFile("HspCalcMgrFile",".xml");
							tmpFile.deleteOnExit();
							HspUtils.copyResourceToFile( rulesFileName, tmpFile );
						} catch (IOException e) {
							logger.fine(e);
							throw new RuntimeException("Couldn't create temporary file or locate resource file");
						}
						HspAppInitializerUtil.changeRuleName( tmpFile, "BIUpdate", "BIUpdate"+planTypeName );
						ruleLoader.setCalcMgrFile(tmpFile);
					}
					ruleLoader.setFileName(rulesFileName);
					ruleLoader.setPlanTypeName( planTypeName );
					ruleLoader.localizeRules( writer );
				}
			}
		} catch (Exception x) {
			HspRuntimeException ex = new HspRuntimeException(
					"MSG_XFER_ERROR_GENERAL", x);
			logger.throwing(ex);
			throw ex;
		} finally {
			cleanupPlanningBean(planningBean);
		}

	}

	/**
	 * Writes the getCdfCdmXml output for the application, fetched from the Essbase server recorded
	 * in its decrypted data source with that data source's Essbase user and password. An unknown
	 * data source throws MSG_ADM_INVALID_APPNAME, and the catch turns any failure into an error
	 * status XML.
	 */
	public void getCdfCdm(String appName, PrintWriter writer) {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			checkIfNull(planningBean);

			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
			HspApplicationEntry appEntry = hspJSHome
					.getApplicationEntry(appName);

			HspDataSource ds = hspJSHome
					.getDecryptedDataSource(appEntry.getDatasourceId());

			if (ds == null) {
				Properties props = new Properties();
				props.put("NAME", appName);
				throw new HspRuntimeException(
						hspMsgs.MSG_ADM_INVALID_APPNAME, props);
			}

			HspCalcMgrMetadata hspCalcMgrMetada = new HspCalcMgrMetadata();
			String xml = hspCalcMgrMetada.getCdfCdmXml(ds.getEssUser(), ds
					.getEssPassword(), ds.getEssServer(), appName);
			if (writer != null && xml != null) {
				writer.print(xml);
			}

		} catch (Exception e) {
			logger.error("HSP-01006", e);
			if (writer != null) {
				String responseXml = HspAWBXMLHelper.generateStatusXML( this,
						AWB_RESPONSE_TYPE_ERROR, getHspMsgs().MSG_CLASSIC_APP_DIM_METADATA_XML_GEN_FAIL,
						AWB_RESPONSE_TYPE_ERROR, e );
				writer.print(responseXml);
			}
		} finally {
			cleanupPlanningBean(planningBean);
			if (writer != null)
				writer.flush();
		}
	}

	/**
	 * Summary of the dimensions read from the request XML: predefined dimensions by name, counts,
	 * the Year dimension name and the alias table count. The two dimension counts start at -1 so a
	 * summary that was never filled can be told apart from one with zero dimensions.
	 */
	protected static class DimsInfo {
		private int numAliasTables;

		public HashMap getDims() {
			return dims;
		}

		public void setDimensionMap(HashMap dimsDefinedInXml) {
			dims = dimsDefinedInXml;
		}

		public int getNumPreDefinedDims() {
			return numPreDefinedDims;
		}

		public void setNumPreDefinedDims(int numPreDefinedDims) {
			this.numPreDefinedDims = numPreDefinedDims;
		}

		public int getNumTotalDims() {
			return numTotalDims;
		}

		public void setNumTotalDims(int numTotalDims) {
			this.numTotalDims = numTotalDims;
		}

		public String getYearDimName() {
			return yearDimName;
		}

		public void setYearDimName(String yearDimName) {
			this.yearDimName = yearDimName;
		}

		int numPreDefinedDims = -1;
		int numTotalDims = -1;
		String yearDimName = null;
		private HashMap dims = null;

		public DimsInfo() {

		}

		/**
		 * Returns the element stored under "Period", or null when the map is unset or has no such
		 * entry.
		 */
		public Element getPeriodsElelment() {
			Element periodsElem = null;
			if (dims != null)
				periodsElem = (Element) dims.get("Period");
			return periodsElem;
		}

		public void setNumAliasTables(int numAliasTables) {
			this.numAliasTables = numAliasTables;
		}

		public int getNumAliasTables() {
			return this.numAliasTables;
		}
	}

	/**
	 * Scans the Dimension children of the xmlDoc root. Predefined dimensions, as judged by
	 * HspAWBXMLHelper.isPredefinedDim, are stored under their dimensionName attribute and counted,
	 * and the Year one also sets yearDimName. A non-predefined Alias dimension sets the alias
	 * table count to its number of child elements. Example: six Dimension elements, four
	 * predefined and one Alias with three children, give total 6, predefined 4 and alias tables 3.
	 */
	protected DimsInfo getDimsDefinedInXml() {

		List nl = xmlDoc.getRootElement().getChildren(
				"Dimension");
		int numPredefinedDimsInXml = 0;
		HashMap dimsDefinedInXml = new HashMap();
		DimsInfo dimsInfo = new DimsInfo();
		int numAliasTables = 0;

		for (int i = 0; i < nl.size(); i++) {
			Element instanceElement = (Element) nl.get(i);

			String dimType = instanceElement
					.getAttributeValue("dimensionName");
			boolean predefinedDim = HspAWBXMLHelper
					.isPredefinedDim(instanceElement);

			if (predefinedDim) {
				// A second predefined dimension with the same name replaces the first in the map
				// but is still counted.
				dimsDefinedInXml.put(dimType, instanceElement);
				if (dimType
						.equals("Year")) {
					dimsInfo.setYearDimName(dimType);
				}
				numPredefinedDimsInXml++;
			} // End of if block for checking a predefined dimension
			else {
				// When several Alias dimensions appear, the child count of the last one is kept.
				if (dimType != null
						&& dimType
								.equalsIgnoreCase("Alias")) {
					// get the number of alias tables defined.
					List members = instanceElement.getChildren();
					if (members != null) {
						numAliasTables = members.size();
					}
				}
			}

		}

		// The total counts every Dimension element, predefined or not.
		dimsInfo.setNumTotalDims(nl.size());
		dimsInfo.setNumPreDefinedDims(numPredefinedDimsInXml);
		dimsInfo.setDimensionMap(dimsDefinedInXml);
		dimsInfo.setNumAliasTables(numAliasTables);

		return dimsInfo;
	}

	public void deleteApp(boolean isAsynchronous) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					deleteApp();
				}
			}.start();
		} else
			deleteApp();
	}

	/**
	 * Deletes the application and posts the outcome. Shared Services deregistration comes first,
	 * and its failure only downgrades the result to a warning that is passed as errorType with the
	 * success response. The data source is decrypted and handed to HspManageApplication.deleteApp;
	 * any failure posts an error response with the localized detail.
	 */
	private void deleteApp() {

		setActorString("Application Login for deletion");

		int errorType = 0;

		HyperionPlanningBean planningBean = null;

		try {
			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
			planningBean = getPlanningBean();

			try {
				setActorString("Shared Services Deregistration");
				if (planningBean != null) {
					planningBean.unRegisterPlanningInEieServer();
					logger
							.finer(
									"Successfully unregistered application {0} from Shared Services",
									getAppName());
				}
			} catch (Exception e) {
				errorType = AWB_RESPONSE_TYPE_WARNING;
				logger.info("HSP-21002", e, new Object[] { getAppName() });
			}

			setActorString("Application Deletion");
			HspManageApplication appManager = new HspManageApplication();
			HspApplicationEntry appEntry = hspJSHome
					.getApplicationEntry(getAppName());
			HspDataSource decryptedDS = hspJSHome
					.getDecryptedDataSource(appEntry.getDatasourceId());

			if (decryptedDS == null) {
				Properties props = new Properties();
				props.put("APP_NAME", getAppName());
				throw new HspRuntimeException("MSG_ERROR_READING_DATA_SOURCE",
						props);
			}

			logger.fine("Deleting application {0}...", getAppName());
			// now marks the start of the deletion so the log below can report its duration in
			// milliseconds.
			long now = System.currentTimeMillis();
			appManager.deleteApp(getAppName(), hspJSHome, planningBean,
					decryptedDS);

			// deleteApp reports failure through getError() rather than by throwing, so the error
			// is checked and rethrown here to reach the catch block.
			if (appManager.getError() != null) {
				logger.throwing(appManager.getError());
				throw appManager.getError();
			}

			logger.finer("Successfully deleted application {0} in {1} ms.",
					getAppName(), System.currentTimeMillis() - now);
			// post response msg to awb
			HspAWBXMLHelper.postAWBResponse(this,
					AWB_RESPONSE_TYPE_SUCCESS, getHspMsgs().MSG_DELETE_APP_SUCCEEDED + getAppName(), errorType,
					null); 

		} catch (Exception e) {
			logger.error("HSP-01005", e);
			errorType = AWB_RESPONSE_TYPE_ERROR;
			String errDesc = getErrorDesc(getHspMsgs().MSG_ERROR_NO_DELETE_NO_LOG, e); 
			HspAWBXMLHelper.postAWBResponse(this, AWB_RESPONSE_TYPE_ERROR,
							errDesc , errorType, e);
		} finally {
			// logout and delete the planning bean object
			cleanupPlanningBean( planningBean );
		}
	}

	public void copyApp(boolean isAsynchronous) {
		if (isAsynchronous) {
			new Thread() {
				@Override
				public void run() {
					copyApp();
				}
			}.start();
		} else
			copyApp();
	}

	/**
	 * Copies one application into another as described by attributes on the root of the request
	 * XML: sourceAppName, destAppName, destDatasource, createNew and, for new targets,
	 * destAppServer and destEntryPointUrl. Connection properties for both sides feed CopyApp; when
	 * createNew is set the system database is then updated and the target registered with Shared
	 * Services. Each stage posts its own response and returns early on failure, and the temp file
	 * is deleted in finally.
	 */
	public void copyApp() {
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		setActorString("Application Migration");
		String sourceAppName = null;

		int errorType = 0;
		try {
			generateXmlDoc();
			if (xmlDoc == null)
				throw new IllegalStateException(
						"Exiting Deploy - Xml input is null!");

			setActorString("Parse Migration Information");
			Element migrateInfo = xmlDoc.getRootElement();

			sourceAppName = migrateInfo.getAttributeValue("sourceAppName");
			String destAppName = migrateInfo.getAttributeValue("destAppName");
			// copyData defaults to false and is read from nested text under params: within one
			// param, a text node equal to copyData in any case arms a marker and the next text
			// node is parsed as a boolean. Example: a param whose children hold the texts
			// "copyData" and then "true" sets copyData to true, while a param without the marker
			// changes nothing.
			boolean copyData = false;
			Element paramsRoot = migrateInfo.getChild("params");
			if (paramsRoot != null) {
				List params = paramsRoot.getChildren();
				for (int i = 0; i < params.size(); i++) {
					Element e2;
					List params2 = ((Element) params.get(i)).getChildren();
					if (params == null)
						throw new RuntimeException(
								"Malformed xml for migrate/copyApp operation (1).");
					// The marker is reset for each param, so a value is paired only with a marker
					// inside the same param.
					boolean copyDataTag = false;
					for (int j = 0; j < params2.size(); j++) {
						e2 = (Element) params2.get(j);
						if (e2 != null) {
							List vs = e2.getContent();
							if (vs != null) {
								for (int k = 0; k < vs.size(); k++) {
									Object o = vs.get(k);
									if (o == null)
										throw new RuntimeException(
												"Malformed xml for migrate/copyApp operation (2).");
									if (o instanceof Text) {
										if (((Text) o).getText()
												.equalsIgnoreCase("copyData"))
											copyDataTag = true;
										else if (copyDataTag) {
											copyData = HspUtils
													.getBooleanFromString(
															((Text) o)
																	.getText(),
															false);
											copyDataTag = false;
										}
									}
								}
							}
						}
					}
				}
			}
			// createNew is parsed with a default of false, so without the attribute the
			// destination must already exist.
			boolean createNew = HspUtils.getBooleanFromString(migrateInfo
					.getAttributeValue("createNew"), false);

			setActorString("Validate Migration Information");
			// Missing names post an error response and return; the finally block still deletes the
			// temp file.
			if (sourceAppName == null || destAppName == null) {
				HspAWBXMLHelper
						.postAWBResponse(this,
								AWB_RESPONSE_TYPE_ERROR,
								getHspMsgs().MSG_APP_MIG_FAIL_COPY_APP,
								AWB_RESPONSE_TYPE_ERROR, new HspRuntimeException(
										"MSG_SOURCE_OR_DEST_APP_NAME_NULL_IN_XML"));
				return;
			}
			HspApplicationEntry sourceAppEntry = hspJSHome
					.getApplicationEntry(sourceAppName);
			HspApplicationEntry destAppEntry = hspJSHome
					.getApplicationEntry(destAppName);

			// The source must be registered; the destination must be registered unless createNew
			// is set.
			if (sourceAppEntry == null
					|| (!createNew && destAppEntry == null)) {
				HspAWBXMLHelper
						.postAWBResponse(this,
								AWB_RESPONSE_TYPE_ERROR,
								getHspMsgs().MSG_APP_MIG_FAIL_COPY_APP,
								AWB_RESPONSE_TYPE_ERROR, new HspRuntimeException(
										"MSG_SOURCE_OR_DEST_APP_NAME_INVALID_IN_XML"));
				return;
			}
			setActorString("Create Properties object for applications");
			String destDsName = migrateInfo.getAttributeValue("destDatasource");

			Properties connectionProps = new Properties();

			// The source's properties come from its registered data source; the destination falls
			// back to destDatasource by name when it is not registered yet.
			appendConnectionProps(hspJSHome, sourceAppName, null,
					connectionProps);
			appendConnectionProps(hspJSHome, destAppName, destDsName,
					connectionProps);

			setActorString("Application Migration");
			CopyApp copyApp = new CopyApp();
			copyApp.copyApp(sourceAppName, destAppName, connectionProps,
					copyData);

			// After the copy, a failing system database update posts MSG_APP_MIG_FAIL_UPDATE_SYSDB
			// with the success response type and errorType 0 and returns, so registration is not
			// attempted.
			try {
				if (createNew) {
					String clusterName = migrateInfo
							.getAttributeValue("destAppServer");
					CopyAppExternalHelper.updateSystemDB(destDsName,
							destAppName, clusterName);
				}
			} catch (Exception e) {

				HspAWBXMLHelper
						.postAWBResponse(this,
								AWB_RESPONSE_TYPE_SUCCESS,
								getHspMsgs().MSG_APP_MIG_FAIL_UPDATE_SYSDB,
								errorType, e);
				return;
			}

			try {
				if (createNew) {
					logger
							.fine(
									"Registering the application {0} with Shared Services, adding it to project {1} and copying provisioning information from Source Application {2}.",
									destAppName, getProjectName(), sourceAppName);
					String destEntryPointURL = migrateInfo
							.getAttributeValue("destEntryPointUrl");

					// Registers the copy with Shared Services under the request's project and
					// copies provisioning from the source; the entry point URL is cut to its base
					// by getBaseURL.
					CopyAppExternalHelper.registerTargetAppWithHubAndCopyProvisioning(
							getSSOToken(), destAppName, sourceAppName,
							destDsName, getProjectName(),
							getBaseURL(destEntryPointURL));

					logger
							.fine(
									"Successfully registered the application {0} and copied the provisioning information.",
									destAppName);
				}
			} catch (Exception e) {
				logger.error("HSP-01002", e, new Object[] { sourceAppName });
				HspAWBXMLHelper
						.postAWBResponse(this,
								AWB_RESPONSE_TYPE_SUCCESS,
								getHspMsgs().MSG_APP_MIG_FAIL_REGISTER_HUB,
								errorType, e);
				return;
			}

			HspAWBXMLHelper.postAWBResponse(this, AWB_RESPONSE_TYPE_SUCCESS,
					getHspMsgs().MSG_APP_MIG_SUCCESS, errorType, null);

		} catch (Exception e) {
			logger.error("HSP-01002", e, new Object[] { sourceAppName });
			HspAWBXMLHelper.postAWBResponse(this, AWB_RESPONSE_TYPE_ERROR,
					getHspMsgs().MSG_APP_MIG_FAIL_COPY_APP, AWB_RESPONSE_TYPE_ERROR, e);
		} finally {
			cleanupTempFile();
		}
	}

	/**
	 * Adds the connection properties of the given application to props, keyed
	 * by the application name.
	 * 
	 * @param hspJSHome
	 * @param appName
	 * @param destDsName data source used when the application does not exist yet
	 * @param props
	 */
	private void appendConnectionProps(HspJSHome hspJSHome, String appName,
			String destDsName, Properties props) {

		// Returns without change for a null home or name, or when no data source can be found. The
		// key prefix is the trimmed name upper-cased in English with spaces replaced by
		// underscores, plus an underscore: " my app " gives MY_APP_, so the URL lands under
		// MY_APP_JDBC_URL. Upper-casing with Locale.ENGLISH keeps the key the same whatever the
		// server's default locale, for example under Turkish casing rules for i.
		if (hspJSHome == null || appName == null)
			return;
		HspDataSource ds = null;
		HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
		// A registered application uses its own data source id; destDsName is consulted only when
		// the application is not registered.
		if (appEntry == null && destDsName != null)
			ds = hspJSHome.getDecryptedDataSource(destDsName);
		else if (appEntry != null)
			ds = hspJSHome.getDecryptedDataSource(appEntry.getDatasourceId());

		if (ds == null)
			return;

		String appKey = appName.trim().toUpperCase(Locale.ENGLISH).replace(' ',
				'_')
				+ "_";
		// The relational and Essbase connection settings and credentials of both applications go
		// into the one Properties object, kept apart by their prefixes.
		props.setProperty(appKey + "JDBC_CATALOG", ds.getRdbCatalogName());
		props.setProperty(appKey + "JDBC_DRIVER", ds.getRdbDriver());
		props.setProperty(appKey + "JDBC_URL", ds.getRdbServerUrl());
		props.setProperty(appKey + "JDBC_USERNAME", ds.getRdbUser());
		props.setProperty(appKey + "JDBC_PASSWORD", ds.getRdbPassword());
		props.setProperty(appKey + "JDBC_DATABASE_TYPE", ds.getRdbType());
		props.setProperty(appKey + "OLAP_SERVER", ds.getEssServer());
		props.setProperty(appKey + "OLAP_USERNAME", ds.getEssUser());
		props.setProperty(appKey + "OLAP_PASSWORD", ds.getEssPassword());
		props
				.setProperty(appKey + "UNICODE", Boolean.toString(ds
						.isUnicode()));
	}

	/**
	 * Logs in, finds the member by name and validates the formula against it; a missing member
	 * throws MEMBER_NOT_FOUND_FOR_VALIDATION. Exceptions reach the caller, and the bean is logged
	 * off in finally.
	 */
	public void validateMemberFormula(String memberName, String memberFormula)
			throws Exception {

		HyperionPlanningBean planningBean = null;

		try {

			logger.finer("Validating member formula {0} for member {1}.",
					memberFormula, memberName);

			planningBean = getPlanningBean();
			if (planningBean == null) {
				throw new HspRuntimeException("MSG_LOGIN_FAILED");
			}

			HspMember member = planningBean.getMemberByName(memberName);
			if (member == null) {
				Properties p = new Properties();
				p.put("MEMBER_NAME", memberName);
				throw new HspRuntimeException(
						"MEMBER_NOT_FOUND_FOR_VALIDATION", p);
			}
			planningBean.validateMemberFormula(member, memberFormula, true);
		} finally {
			cleanupPlanningBean(planningBean);
		}
	}

	/**
	 * Writes the application as XML and returns false, or, for a project-enabled application,
	 * writes a response XML with code 501 and returns true so the caller can tell the two outcomes
	 * apart. Exceptions propagate after logoff.
	 */
	public boolean generateXMLForApp(PrintWriter writer) throws Exception {

		HyperionPlanningBean planningBean = null;
		boolean isPFPApp = false;
		try {
			planningBean = getPlanningBean();
			if (planningBean != null) {
				if (planningBean.isProjectEnabled()) {
					// If it is a PFP app dont generate Xml.
					String xml = HspAWBXMLHelper.generateResponseXML(this,
							501,
							"Cannot Upgrade PFP App to EPMA",
							AWB_RESPONSE_TYPE_ERROR, null);
					writer.write(xml);
					isPFPApp = true;
				} else
					HspAWBXMLHelper.getXMLForApp(planningBean, writer);

			}
			writer.flush();
		} finally {
			cleanupPlanningBean(planningBean);
		}
		return isPFPApp;
	}

	/**
	 * Writes dimension XML for the logged-in application through HspAWBXMLHelper and flushes;
	 * exceptions propagate after logoff.
	 */
	public void getDimensionsforApp(PrintWriter writer) throws Exception {

		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean != null) {
				HspAWBXMLHelper.getDimensionsforApp(planningBean, writer);
			}
			writer.flush();
		} finally {
			cleanupPlanningBean(planningBean);
		}
	}

	/**
	 * Cuts the URL before its first /servlet when that text is not at the very start, and falls
	 * back to planningBaseURL when the result is blank. Example: "/plan/servlet/Main" gives
	 * "/plan", while "/servlet/Main" stays unchanged because the index is 0.
	 */
	private String getBaseURL(String destEntryPointURL) {
		String baseURL = destEntryPointURL;
		int index = destEntryPointURL.indexOf("/servlet");
		if (index > 0)
			baseURL = destEntryPointURL.substring(0, index);
		if (baseURL != null && baseURL.trim().length() <= 0)
			baseURL = planningBaseURL;
		return baseURL;
	}

	/**
	 * Runs Shared Services registration again for the current application with a fresh login.
	 */
	public void reRegisterApplication() throws Exception {
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if (planningBean != null)
				registerAppWithSharedServices(HspJSHomeImpl.getStaticHome(),
						planningBean);
		} finally {
			cleanupPlanningBean(planningBean);
		}
	}

	/**
	 * Logs in through the static getPlanningBean with this request's token, application and
	 * locale, then gives the bean this instance's cached messages so both speak the same language.
	 */
	protected HyperionPlanningBean getPlanningBean() throws Exception {

		logger.finer("Instantiating HyperionPlanning Bean for application {0}.",
				getAppName());

		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

		HyperionPlanningBean planningBean = HspAppDefinition
				.getPlanningBean(getSSOToken(), getAppName(), hspJSHome, getLocale() );
		
		planningBean.setHspMsgs( getHspMsgs() );
		logger.finer(
				"Successfully created PlanningBean and logged in user {0} for application {1}.",
				planningBean.getUserName(), appName);
		return planningBean;

	}

	/**
	 * Throws MSG_INVALID_USER_LOGIN_FAILED for a null bean; getLoggedInUser() must be non-null to
	 * build that message.
	 */
	public void checkIfNull(HyperionPlanningBean planningBean) {
		if (planningBean == null) {
			Properties params = new Properties();
			params.setProperty("APP_NAME", getAppName());

			params.setProperty("USER_NAME", getLoggedInUser().getLoginName());
			throw new HspRuntimeException("MSG_INVALID_USER_LOGIN_FAILED",
					params);
		}
	}


	/*
	 * This method is exposed statically, so it can be used without an instance
	 * of this class
	 */
	public static HyperionPlanningBean getPlanningBean(String ssoToken,
			String appName, HspJSHome hspJSHome, Locale locale ) throws Exception {

		// Creates, initializes and logs in a new bean with the SSO token under the key
		// hyperion.token, then sets its locale. A blank token or name is only logged at finest
		// level and the login is still attempted, so the login call decides whether to reject it.
		// Every call opens a new session that the caller must end with cleanupPlanningBean.
		if (ssoToken == null || ssoToken.trim().length() == 0) {
			logger.finest("Invalid ssoToken");
		}

		if (appName == null || appName.trim().length() == 0) {
			logger.finest("Invalid application name");
		}

		HyperionPlanningBean planningBean = null;

		planningBean = new HyperionPlanningBean(hspJSHome);
		planningBean.initialize();

		Map context = new HashMap();
		context.put("hyperion.token", ssoToken);
		planningBean.Login(context, appName);
		planningBean.setMyLocale( locale );

		logger.finer(
				"Successfully created PlanningBean and logged in user {0} for application {1}.",
				planningBean.getUserName(), appName);

		return planningBean;
	}

	/**
	 * Logs off only a bean that IsValid reports as valid and ignores any Throwable from LogOff, so
	 * finally blocks can call it with a null or half-initialised bean.
	 */
	public static void cleanupPlanningBean(HyperionPlanningBean planningBean) {
		if (planningBean != null && planningBean.IsValid()) {
			try {
				planningBean.LogOff();
				planningBean = null;
			} catch (Throwable x) {
				// failures on logoff are ignored
			}
		}
	}

	/**
	 * Asks the bean to create security filters and returns the Boolean at index 1 of the returned
	 * list; an empty list counts as success and returns true.
	 */
	protected final boolean createSecurityFilters(HyperionPlanningBean hspBean,
			boolean isShared, boolean isValidate) {
		ArrayList returnedArray = new ArrayList();

		returnedArray = hspBean
				.createSecurityFilters(isShared, isValidate, null);
		if (returnedArray.size() > 0) {
			// second element holds the result
			return ((Boolean) returnedArray.get(1)).booleanValue();
		}

		return true;
	}

	protected void registerAppWithSharedServices(HspJSHome hspJSHome,
			HyperionPlanningBean HspPlanning) throws Exception {
		
		// Writes the Shared Services URL from the registry into a clone of the system
		// configuration and saves it before registering, then registers with the planning base
		// URL, adds the application to the project when one is named and gives the current user
		// the hub role. Progress is written through getMessageWriter.
		logger.fine(
				"Registering the application with Shared Services to Project {0}.",
				getProjectName());
		getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_REGISTERTO_SS",
				false);
		
		HspSystemCfg cfg = HspPlanning.getSystemCfg();
		String eieServerURL = RegistryManager.getEIEServerURL();

		cfg = (HspSystemCfg) cfg.cloneForUpdate();
		cfg.setEieServer( eieServerURL );
		HspPlanning.saveSystemCfg( cfg );

		HspPlanning.registerPlanningInEieServer( getPlanningBaseURL() );
		String product = com.brinera.planning.sql.HspSystemCfg.Product;

		logger.finer("Project Name: {0}.", getProjectName());
		if (getProjectName() != null)
			HspPlanning.addApplicationToExistingProject(getProjectName(), true);

		HspPlanning.setHubRoleForUser(HspPlanning.getUser());

		logger.fine("Successfully Registered Product: {0} Application: {1} to {2}.", product,
				getAppName(), eieServerURL);
		getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
	}

	public static String getErrorString(int errorType) {
		switch (errorType) {
		case AWB_RESPONSE_TYPE_SUCCESS:
			return AWB_RESPONSE_SUCCESS;
		case AWB_RESPONSE_TYPE_ERROR:
			return AWB_RESPONSE_ERROR;
		case AWB_RESPONSE_TYPE_WARNING:
			return AWB_RESPONSE_WARNING;

		}
		return HspAppDefinition.AWB_RESPONSE_ERROR;

	}

	/**
	 * Two-way table between action names and action numbers, filled once when the class loads.
	 */
	private static HspIntToStringMapper actionNameToIdMapper = new HspIntToStringMapper();

	static {
		// Static initialisers run in textual order, so this block must stay after the mapper
		// field; placed before it, initActions would see a null mapper.
		initActions();
	}

	private static void initActions() {
		actionNameToIdMapper.addBinding(ACTION_STRING_DELETE,
				ACTION_TYPE_DELETE);
		actionNameToIdMapper.addBinding(ACTION_STRING_DEPLOY, ACTION_TYPE_DEPLOY);
		actionNameToIdMapper.addBinding(ACTION_STRING_REDEPLOY,
				ACTION_TYPE_REDEPLOY);
		actionNameToIdMapper.addBinding(ACTION_STRING_VALIDATE_FORMULA,
				ACTION_TYPE_VALIDATE_FORMULA);

		actionNameToIdMapper.addBinding(ACTION_STRING_GETMETADATA,
				ACTION_TYPE_GETMETADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_REREGISTER,
				ACTION_TYPE_REREGISTER);
		actionNameToIdMapper.addBinding(ACTION_STRING_MIGRATE, ACTION_TYPE_MIGRATE);
		actionNameToIdMapper.addBinding(ACTION_STRING_CHANGEAPPTYPE,
				ACTION_TYPE_CHANGEAPPTYPE);

		actionNameToIdMapper.addBinding(ACTION_STRING_CALCDEPLOY,
				ACTION_TYPE_CALCDEPLOY);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALCPARTIALDEPLOY,
				ACTION_TYPE_CALCPARTIALDEPLOY);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALCVALIDATE,
				ACTION_TYPE_CALCVALIDATE);
		actionNameToIdMapper.addBinding(ACTION_STRING_GETDIMENSIONS,
				ACTION_TYPE_GETDIMENSIONS);
		actionNameToIdMapper.addBinding(ACTION_STRING_MANAGE_DATASOURCE,
				ACTION_TYPE_MANAGE_DATASOURCE);

		actionNameToIdMapper.addBinding(ACTION_STRING_CALCMIGRATE,
				ACTION_TYPE_CALCMIGRATE);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALCUPDATE_MIGRATE_STATUS,
				ACTION_TYPE_CALCUPDATE_MIGRATE_STATUS);
		actionNameToIdMapper.addBinding(ACTION_STRING_LOAD_SUPPORTING_DETAILS,
				ACTION_TYPE_LOAD_SUPPORTING_DETAILS);
		actionNameToIdMapper.addBinding(ACTION_STRING_GETINSTANCE_BY_APPNAME,
				ACTION_TYPE_GETINSTANCE_BY_APPNAME);
		actionNameToIdMapper.addBinding(ACTION_STRING_VALIDATE_WORKFORCE_OR_CAPEX,
				ACTION_TYPE_VALIDATE_WORKFORCE_OR_CAPEX);

		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_APPS_METADATA,
				ACTION_TYPE_CALC_GET_APPS_METADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_APP_METADATA,
				ACTION_TYPE_CALC_GET_APP_METADATA);

		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_MEMBERS_METADATA,
				ACTION_TYPE_CALC_GET_MEMBERS_METADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_DIM_METADATA,
				ACTION_TYPE_CALC_GET_DIM_METADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_MEMBER_DETAILS_METADATA,
				ACTION_TYPE_CALC_GET_MEMBER_DETAILS_METADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_MEMBER_CHILDREN_METADATA,
				ACTION_TYPE_CALC_GET_MEMBER_CHILDREN_METADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_MEMBER_DESCENDANTS_METADATA,
				ACTION_TYPE_CALC_GET_MEMBER_DESCENDANTS_METADATA);
		actionNameToIdMapper.addBinding(ACTION_STRING_GET_MEMBERS,
				ACTION_TYPE_GET_MEMBERS);
		actionNameToIdMapper.addBinding(ACTION_STRING_LOCATE_MEMBER,
				ACTION_TYPE_LOCATE_MEMBER);
		actionNameToIdMapper.addBinding(ACTION_STRING_FIND_MEMBER,
				ACTION_TYPE_FIND_MEMBER);
		actionNameToIdMapper.addBinding(ACTION_STRING_ENUM_PROPERTIES,
				ACTION_TYPE_ENUM_PROPERTIES);

		actionNameToIdMapper.addBinding(ACTION_STRING_GET_APP_INIT_LOCALE,
				ACTION_TYPE_GET_APP_INIT_LOCALE);

		actionNameToIdMapper.addBinding(ACTION_STRING_GET_RULES_FILE,
				ACTION_TYPE_GET_RULES_FILE);

		actionNameToIdMapper.addBinding(ACTION_STRING_CALC_GET_CDF_CDM,
				ACTION_TYPE_CALC_GET_CDF_CDM);

		actionNameToIdMapper.addBinding(ACTION_STRING_DOES_APP_EXIST,
				ACTION_TYPE_DOES_APP_EXIST);
		actionNameToIdMapper.addBinding(ACTION_STRING_GET_ALL_EPMA_APPS,
				ACTION_TYPE_GET_ALL_EPMA_APPS);

		actionNameToIdMapper.addBinding(ACTION_STRING_CALCANALYSE,
				ACTION_TYPE_CALCANALYSE);
		actionNameToIdMapper.addBinding(ACTION_STRING_CALCANALYSEOPT,
				ACTION_TYPE_CALCANALYSEOPTIMZE);
		actionNameToIdMapper.addBinding(ACTION_STRING_DECISION_PACKAGE, 
				ACTION_TYPE_DECISION_PACKAGE);
		actionNameToIdMapper.addBinding( ACTION_STRING_KK_INTEGRATION, 
				ACTION_TYPE_KK_INTEGRATION);
		actionNameToIdMapper.addBinding(ACTION_STRING_FR_DP_REPORT, 
				ACTION_TYPE_FR_DP_REPORT);
		actionNameToIdMapper.addBinding(ACTION_STRING_GETSTATS, 
				ACTION_TYPE_GET_ESS_APP_STATS);

		actionNameToIdMapper.addBinding(ACTION_STRING_START_DIM_REORDER,
				ACTION_TYPE_START_DIM_REORDER);
		
		actionNameToIdMapper.addBinding(ACTION_STRING_UPDATE_DIM_REORDER,
				ACTION_TYPE_UPDATE_DIM_REORDER);
		
	}

	/**
	 * Looks the name up as given, then in lower case, and throws for null or an unknown name.
	 * Example: "CALC_DEPLOY" misses first, then matches "calc_deploy" and returns 8;
	 * "DoesApplicationExist" lower-cases to "doesapplicationexist", which differs from the bound
	 * doesApplicationExist, so it throws Unknown action.
	 */
	public static int getActionType(String actionString) throws Exception {
		int actionType = ACTION_TYPE_UNKNOWN;
		if (actionString != null) {
			actionType = actionNameToIdMapper.getIntVal(actionString,
					ACTION_TYPE_UNKNOWN);
			if (actionType == ACTION_TYPE_UNKNOWN) {
				actionType = actionNameToIdMapper.getIntVal(actionString
						.toLowerCase(), ACTION_TYPE_UNKNOWN);
			}
		}
		if (actionType == ACTION_TYPE_UNKNOWN) {
			throw new Exception("Unknown action: \"" + actionString + "\"");
		}
		return actionType;
	}

	/**
	 * Reverse lookup that returns null for -1 or for a number with no bound name.
	 */
	public static String getActionString(int actionType) {
		String actionString = null;
		if (actionType != ACTION_TYPE_UNKNOWN) {
			return actionNameToIdMapper.getStringVal(actionType, null);
		}

		return actionString;
	}

	/**
	 * Returns false for every name and action.
	 */
	protected final boolean isValidForReferenceApp(String appName, int actionType) {
		return false;
	}

	public CSSPrincipalIF getCssPrincipal() {
		return cssPrincipal;
	}

	public void setCssPrincipal(CSSPrincipalIF cssPrincipal) {
		this.cssPrincipal = cssPrincipal;
	}

	public CSSUserIF getLoggedInUser() {
		return loggedInUser;
	}

	public void setLoggedInUser(CSSUserIF loggedInUser) {
		this.loggedInUser = loggedInUser;
	}

	/**
	 * Deletes the named application with a bean the caller already holds; an unregistered name
	 * returns quietly. Only the application owner may proceed, and the bean is deregistered from
	 * Shared Services before the data source is decrypted and the deletion runs. Non-owners get
	 * NotEnoughAccessException, and logging off the bean stays with the caller.
	 */
	public void deleteApplication(String appName,
			HyperionPlanningBean planning, HspJSHome hspJSHome)
			throws Exception {

		HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
		if (appEntry == null)
			return;

		HspManageApplication manageApp = new HspManageApplication();
		if (planning.isApplicationOwner()) {
			planning.unRegisterPlanningInEieServer();
			HspDataSource dataSource = hspJSHome.getDecryptedDataSource(appEntry
					.getDatasourceId());
			if (dataSource == null)
				throw new IllegalArgumentException(
						"Unknown data source id: " + appEntry.getDatasourceId());
			manageApp.deleteApp(appName, hspJSHome, planning, dataSource);
		} else
			throw new NotEnoughAccessException(
					"MSG_NOT_ENOUGH_ACCESS_DELETE_APP");
	}

	/**
	 * Returns the cluster that the static home records for appName.
	 */
	public String getInstanceByAppName() throws HspException {
		HspJSHome hspJSHome;

		hspJSHome = HspJSHomeImpl.getStaticHome();
		return hspJSHome.getClusterByAppName(appName);
	}

	/**
	 * Loads messages for the current locale on first use and keeps them; later setLocale calls do
	 * not change the cached set.
	 */
	public HspBaseMsgs getHspMsgs() {
		if ( hspMsgs == null ) {
			hspMsgs =  HspMsgsLoader.getHspMsgs( getLocale() );
		}
		return hspMsgs;
	}
	
	/**
	 * Creates the message writer on first use and marks its log file for deletion at exit. If
	 * creation throws IOException the error is logged and null is returned, and the next call
	 * tries again.
	 */
	public HspMessageWriter getMessageWriter() {
		if (messageWriter == null) {
			try {
				messageWriter = new HspMessageWriter(getLocale());
				messageWriter.deleteLogFileOnExit();
			} catch (IOException x) {
				logger.error("HSP-01010", x);
			}
		}
		return messageWriter;
	}
	
	public void setFullExport( boolean fullExport ){
		this.fullExport = fullExport;
	}
	
	public boolean isFullExport(){
		return this.fullExport;
	}
	
	// Returns the locale used for application initialization: Turkish when the
	// user's locale is Turkish and differs from the server default, otherwise a
	// locale derived from the server default locale.
	public static final Locale getAppInitLocale(Locale userLocale) {
		
		// Trace: default en_US with user locale tr gives tr; default zh_CN is returned unchanged;
		// default pt_PT gives pt_BR; default de_DE gives de with no country. The Turkish branch
		// needs the user language to differ from the default, and a tr default falls through to
		// the last branch, which also yields tr.
		final String LOCALE_LANG_CODE_TURKISH = "tr";
		final String LOCALE_LANG_CODE_PORTUGUESE = "pt";
		final String LOCALE_COUNTRY_CODE_BRAZIL = "BR";
		
		//returns the default Java virtual machine locale
		Locale locale = Locale.getDefault();

		if ((userLocale != null) && 
			(LOCALE_LANG_CODE_TURKISH.equalsIgnoreCase(userLocale.getLanguage())) &&
			(!locale.getLanguage().equalsIgnoreCase(userLocale.getLanguage()))) {
				return new Locale (LOCALE_LANG_CODE_TURKISH);
		}else if (Locale.CHINESE.getLanguage().equalsIgnoreCase(locale.getLanguage())){
			return locale;
		}else if (LOCALE_LANG_CODE_PORTUGUESE.equalsIgnoreCase(locale.getLanguage())){
			return new Locale (locale.getLanguage(),LOCALE_COUNTRY_CODE_BRAZIL);
		} else {
			return new Locale (locale.getLanguage());
		}
	}

	/**
	 * Deletes tempXMLFile if it exists and, when deletion fails, schedules it for deletion at
	 * exit. Any Throwable, including one from a null temp file, is logged at finest level and
	 * swallowed so cleanup cannot hide the operation's own result.
	 */
	private void cleanupTempFile(){
		try{
			if( getTempXMLFile().exists() && getTempXMLFile().delete() == false )
				getTempXMLFile().deleteOnExit();
		}
		catch( Throwable x ) {
			logger.finest( x );
		}
	}
	
	/**
	 * Writes a getAllEPMAApplications status block for the named application. For a non-classic
	 * application it holds one application element with hubId, dataSource and cluster; a classic
	 * application leaves the applications element empty. An unregistered name keeps success status
	 * and puts the localized message in desc, other failures set error status with a generic
	 * message, and in both cases the stack trace goes into the trace element.
	 */
	public void writeDeploymentInfo(HspJSHome home, PrintWriter writer) throws Exception {
		if (this.appName == null || this.appName.isEmpty())
			throw new IllegalArgumentException("null or empty appname passed");
		String desc = "";
		StringWriter trace = new StringWriter();
		int statusType = AWB_RESPONSE_TYPE_SUCCESS;
		Properties props = new Properties();
		try {
			boolean isClassicApp = HspUtils.isClassicApp(home, this.appName);
			if (!isClassicApp) {
				String dataSourceName = null;
				HspApplicationEntry appEntry = home.getApplicationEntry(this.appName);
				if (appEntry == null) {
					throw new InvalidApplicationException(this.appName);
				}
				HspDataSource ds = home.getDataSource(appEntry.getDatasourceId());
				if (ds != null) {
					dataSourceName = ds.getName();
				}
				props.put("hubId", HspHub.getAppId(this.appName));
				// A missing data source is written as an empty dataSource value rather than left
				// out.
				props.put("dataSource", HspUtils.nullToEmpty(dataSourceName));
				props.put("cluster", home.getClusterByAppName(this.appName));
			}
		} catch (InvalidApplicationException x) {
			statusType = AWB_RESPONSE_TYPE_SUCCESS;
			desc = x.getLocalizedMessage(getLocale());
			logger.fine(x);
			x.printStackTrace(new PrintWriter(trace));
		} catch (Exception x) {
			statusType = AWB_RESPONSE_TYPE_ERROR;
			desc = getHspMsgs().MSG_ERR_PROCESS_EPMA_REQ;
			logger.fine(x);
			x.printStackTrace(new PrintWriter(trace));
		}

		// write the output
		//"getAllEPMAApplications"
		HspAWBXMLHelper.beginStatus(writer, ACTION_STRING_GET_ALL_EPMA_APPS, statusType);
		XMLWriter.openXMLelement(writer, "applications");
		if (!props.isEmpty()) {
			XMLWriter.addXMLelementWithProp(writer, "application", props, "", true);
		}
		XMLWriter.closeXMLelement(writer, "applications");
		XMLWriter.addXMLelement(writer, "trace", trace.toString());
		XMLWriter.addXMLelement(writer, "desc", desc);
		HspAWBXMLHelper.endStatus(writer);

		writer.flush();
	}

	/**
	 * Writes a doesApplicationExist block whose status code is AWB_RESPONSE_TYPE_SUCCESS whatever
	 * the answer: exists is true or false, and mode is classic or epma when the application exists
	 * and empty otherwise.
	 */
	public void writeIsValidApp(HspJSHome home, PrintWriter writer) {
		if (this.appName == null || this.appName.isEmpty())
			throw new IllegalArgumentException("null or empty appname passed");
		// Existence is judged against this request's cluster and data source names, so both fields
		// must be set; an InvalidApplicationException while reading the mode turns the answer into
		// false.
		boolean appExists = doesAppExist(home, this.appName, this.clusterName, this.dataSourceName);
		boolean isClassicApp = false;
		try {
			if (appExists) {
				isClassicApp = HspUtils.isClassicApp(home, this.appName);
			}
		} catch (InvalidApplicationException x) {
			appExists = false;
		}

		// write the output
		//"doesApplicationExist"
		HspAWBXMLHelper.beginStatus(writer, ACTION_STRING_DOES_APP_EXIST, AWB_RESPONSE_TYPE_SUCCESS);
		XMLWriter.addXMLelement(writer, "exists", appExists ? "true" : "false");
		if (appExists) {
			XMLWriter.addXMLelement(writer, "mode", isClassicApp ? "classic" : "epma");
		} else {
			XMLWriter.addXMLelement(writer, "mode", "");
		}
		XMLWriter.addXMLelement(writer, "trace", "");
		XMLWriter.addXMLelement(writer, "desc", "");
		HspAWBXMLHelper.endStatus(writer);

		writer.flush();
	}

	/**
	 * Finds the data source and cluster by name, returning false if either is missing, then looks
	 * in that cluster for an application with the same name, ignoring case, whose appId equals the
	 * data source's appId. A same-named application tied to another data source does not count.
	 */
	private boolean doesAppExist( HspJSHome home, String appName, String clusterName, String dataSourceName ){
		HspDataSource dataSource = home.getDataSource( dataSourceName );
		if ( dataSource == null )
			return false;
		HspCluster cluster = home.getCluster( clusterName );
		if ( cluster == null )
			return false;
		Vector<HspApplicationEntry> appsForCluster = home.getApplicationsForCluster( cluster.getIdForCache() );
		Iterator<HspApplicationEntry> itr = appsForCluster.iterator();
		while( itr.hasNext() ) {
			HspApplicationEntry appEntry = itr.next();
			if ( appEntry.getName().equalsIgnoreCase(appName) ) {
				if ( appEntry.getAppId() == dataSource.getAppId() )
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Parses tempXMLFile and dispatches on the exact action text to one of four decision-package
	 * queries, passing parameters as a name-to-text map. A missing parameter arrives as null and
	 * meets the query's own null-or-empty check; any other action goes to logAndThrowException.
	 */
	public void processDPRequest( final PrintWriter printWriter ) throws Exception {

		if ( getTempXMLFile() == null )
			HspUtils.logAndThrowException(logger, new IllegalStateException( "Exit DecisionPackage: XML input is null" ));
		generateXmlDoc();

		Element root = xmlDoc.getRootElement();
		String action = root.getChildText( TAG_ACTION );
		Map<String, String> paramsMap = getChildElementsMap( root.getChild( TAG_PARAMETERS) );

		if ( ACTION_GET_DECISION_PACKAGES.equals( action ) ) {
			getDecisionPackages( paramsMap.get( TAG_SCENARIO_NAME ), paramsMap.get( TAG_VERSION_NAME ),  printWriter );
		}
		else if ( ACTION_GET_BUDGET_REQUESTS.equals( action ) ) {
			getBudgetRequests( 
					paramsMap.get(TAG_SCENARIO_NAME ), 
					paramsMap.get( TAG_VERSION_NAME ),
					paramsMap.get( TAG_DECISION_PACKAGE_NAME ), 
					printWriter );
		}
		else if ( ACTION_GET_INCLUDED_BUDGET_REQUEST.equals( action ) ) {
			getIncludedBudgetRequest( paramsMap.get(TAG_SCENARIO_NAME),
					paramsMap.get(TAG_VERSION_NAME),
					printWriter );
		}
		else if  ( ACTION_IS_DECISION_PACKAGE_SUPPORTED.equals( action ) ) {
			isDecisionPackageSupported( printWriter );
		}
		else {
			HspUtils.logAndThrowException( logger, new RuntimeException( "Invalid action passed" ) );
		}

	}
	
	/**
	 * Handles transaction requests: getUniqueKKTransactionId, compared exactly, issues a
	 * transaction identifier, and PSFTResponse, compared without regard to case, records an
	 * external status.
	 */
	public void processKKRequest( final PrintWriter printWriter ) throws Exception {
		if ( getTempXMLFile() == null )
			HspUtils.logAndThrowException(logger, new IllegalStateException( 
			"Exit KK Integration: XML input is null" ));
		
		generateXmlDoc();
		
		Element root = xmlDoc.getRootElement();
		String action = root.getChildText( TAG_ACTION );
		logger.finest( "HspAppDefinition.processKKRequest() got action: {0}", action);
		Map<String, String> paramsMap = getChildElementsMap(
				root.getChild( TAG_PARAMETERS) );
		if ( ACTION_GET_UNIQUE_KK_TRANSCATION_ID.equals( action ) ) {
			getUniqueKKTransactionId( paramsMap.get( TAG_SCENARIO_NAME ), 
					                  paramsMap.get( TAG_VERSION_NAME ),
					                  printWriter );
		}
		else if ( ACTION_PSFT_RESPONSE.equalsIgnoreCase(action)) {
			updateExtXactStatus( 
					paramsMap.get( TAG_TRANSACTION_ID ), 
					paramsMap.get( TAG_KK_VALIDATION_STATUS), 
					paramsMap.get( TAG_KK_VALIDATION_STATUS_DETAILS ),
					printWriter );
		}
		else {
			HspUtils.logAndThrowException( logger, new RuntimeException( "Invalid action passed" ) );
		}
		
	}
	
	/**
	 * Takes the request as a string rather than the temp file, parses it into xmlDoc and, for
	 * generateDPReport, renders the report to outputStream; decision package names come from the
	 * children of the decisionPackages element.
	 */
	public void processFRDPReportRequest( final OutputStream outputStream, 
		final String dpRepXml )
		throws Exception {

		if ( HspUtils.isNullOrEmpty( dpRepXml ) )
			HspUtils.logAndThrowException(logger, new IllegalArgumentException( 
			"Exit FR DP Report: The xml dpRepXml for DP reports is null or empty." ));
		generateXmlDoc( dpRepXml );
		
		Element root = xmlDoc.getRootElement();
		String action = root.getChildText( TAG_ACTION );
		Map<String, String> paramsMap = getChildElementsMap(
				root.getChild( TAG_PARAMETERS) );
		if ( ACTION_FR_GENERATE_DP_REPORT.equals( action ) ) {
			generateDPReport( paramsMap.get( TAG_SCENARIO_NAME ), 
					paramsMap.get( TAG_VERSION_NAME ),
					paramsMap.get( TAG_YEAR_NAME ),
					paramsMap.get( TAG_CURRENCY_NAME ), 
					paramsMap.get( TAG_REPORT_TEMPLATE_NAME ),
					getDPMemberNames( root.getChild( TAG_DECISION_PACKAGES ) ),
					outputStream );
		}
		else {
			HspUtils.logAndThrowException( logger, new RuntimeException( "Invalid action passed." ) );
		}
	}
	
	/**
	 * Finds the transaction detail by external identifier, sets its status from
	 * getPlanningStatusForExtXact on an update clone and saves it. Status details are replaced
	 * only when given, so a null keeps the stored text.
	 */
	private void updateExtXactStatus( 
			String extSystemXactIdentifier, 
			String xactStatus,
			String xactStatusDetails,
			PrintWriter printWriter ) throws Exception {
		if ( HspUtils.isNullOrEmpty( extSystemXactIdentifier ) ||
                 HspUtils.isNullOrEmpty( xactStatus ) )
			HspUtils.logAndThrowException(logger, new IllegalArgumentException( 
			"Transaction ID or Status parameters cannot be null" ));
		HyperionPlanningBean planningBean = null;
		try {
			
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			
			HspExtXactDetail extXactDetail = planningBean.getExtXactDetail( extSystemXactIdentifier );

			if ( extXactDetail == null ) {
				Properties params = new Properties();
				params.setProperty("XACT_ID", extSystemXactIdentifier );
				HspUtils.logAndThrowException( logger, 
						new HspRuntimeException( "MSG_INVALID_XACT_ID", params ) );
			}
			extXactDetail = ( HspExtXactDetail )extXactDetail.cloneForUpdate();
			extXactDetail.setXactStatus( getPlanningStatusForExtXact (xactStatus ) );
			if ( xactStatusDetails != null )
				extXactDetail.setXactStatusDetails(xactStatusDetails);
			planningBean.updateExtXactDetail( extXactDetail );
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	private int getPlanningStatusForExtXact( String xactStatus ) {
		if ( xactStatus.equalsIgnoreCase("I") )
			return 1;
		else if ( xactStatus.equalsIgnoreCase("V") || xactStatus.equalsIgnoreCase("P") )
			return 2;
		else if ( xactStatus.equalsIgnoreCase("E") )
			return 3;
		else if ( xactStatus.equalsIgnoreCase("N") )
			return 5;
		else if ( xactStatus.equalsIgnoreCase("W") )
			return 4;
		else
			return -1;
	}
	
	/**
	 * Builds a map from each child element's name to its text; a null element gives an empty map,
	 * and a repeated name keeps the last child's text. Example: children scenarioName "Plan" and
	 * versionName "Working" give two entries under those keys.
	 */
	private Map<String, String> getChildElementsMap(Element elm ) throws Exception{
		Map<String, String> elemsMap = new HashMap<String, String>();
		if ( elm == null )
			return elemsMap;
		List<Element> paramsList = elm.getChildren();
		if ( paramsList != null ) {
			for( Element param:paramsList ) {
				elemsMap.put( param.getName(), param.getText() );
			}
		}
		return elemsMap;
	}
	
	/**
	 * Collects the text of each child in document order; the element passed in must be non-null.
	 */
	private List<String> getDPMemberNames( Element dpElm ) {
		List<String> dpMemberNames = new ArrayList<String>();
		List<Element> dpNameElms = dpElm.getChildren();
		if ( !HspUtils.isNullOrEmpty( dpNameElms ) )  {
			for( Element dpNameElm:dpNameElms ) {
				dpMemberNames.add( dpNameElm.getText() );
			}
		}
		return dpMemberNames;
	}
	
	/**
	 * Returns a transaction identifier for a scenario and version, creating the parent transaction
	 * record on first use. Unless the system is set to always issue a new one, the first existing
	 * detail is reused, keeping its identifier and resetting its user and status; otherwise a new
	 * detail gets an identifier from generateExtSystemXactId and is added. The result is written
	 * as a kk element holding transactionId.
	 */
	private void getUniqueKKTransactionId(
			final String scenarioName, 
			final String versionName, 
			PrintWriter printWriter ) throws Exception {
		if ( HspUtils.isNullOrEmpty( scenarioName ) || 
			 HspUtils.isNullOrEmpty( versionName ) ) 
		{
			HspUtils.logAndThrowException( logger, new IllegalArgumentException( "Null or empty parameter passed" ) );
		}
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			
			HspMember scenario = planningBean.getScenario(scenarioName);

			if ( scenario == null )
				raiseMemberNotExistException( scenarioName );
			
			HspMember version = planningBean.getVersion(versionName);
			if ( version == null )
				raiseMemberNotExistException( versionName );
			
			HspExtXact extObj = planningBean.getExtXact( scenario.getId(), version.getId() );
			String extSystemXactId = null;
			// The record is read again after addExtXact so extObj holds the stored copy with its
			// id.
			if ( extObj == null ) {
				planningBean.addExtXact(  scenario.getId(), version.getId() );
				extObj = planningBean.getExtXact( scenario.getId(), version.getId() );
			}
			List<HspExtXactDetail> xactDetails = planningBean.getExtXactDetail( scenario.getId(),
					version.getId(),
					0 );
			boolean isAlwaysGetUniqueXaxtId = planningBean.getHspJS().isAlwaysGetUniqueXaxtId();
			if ( !isAlwaysGetUniqueXaxtId && !HspUtils.isNullOrEmpty( xactDetails ) ) {
				// reuse the first existing transaction detail
				HspExtXactDetail xactDetail = xactDetails.get(0);
				extSystemXactId = xactDetail.getExtSystemXactIdentifier();
				xactDetail = ( HspExtXactDetail )xactDetail.cloneForUpdate();
				xactDetail.setUserId(planningBean.getUser().getId() );
				// Status 1 is the same value getPlanningStatusForExtXact gives for the letter I.
				xactDetail.setXactStatus(1);
				planningBean.updateExtXactDetail( xactDetail );
				
			}
			else {
				HspExtXactDetail xactDetail = new HspExtXactDetail( );
				xactDetail.setXactId(extObj.getXactId());
				xactDetail.setUserId(planningBean.getUser().getId() );
				xactDetail.setXactStatus(1);
				extSystemXactId = planningBean.generateExtSystemXactId( xactDetail );
				xactDetail.setExtSystemXactIdentifier(extSystemXactId);
				planningBean.addExtXactDetail(scenario.getId(), 
						version.getId(), 
						xactDetail );
			}
			XMLWriter.openXML(printWriter);
			XMLWriter.openXMLelement(printWriter, TAG_KK );
			XMLWriter.addXMLelement(printWriter, TAG_TRANSACTION_ID, extSystemXactId );
			XMLWriter.closeXMLelement(printWriter, TAG_KK );
			printWriter.flush();
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	
	/**
	 * Reports a missing scenario, version or member with MSG_MEMBER_NOT_EXIST and the name under
	 * MEMBER_NAME through logAndThrowException.
	 */
	private void raiseMemberNotExistException( final String memberName ) {
		Properties prop = new Properties();
		prop.put( "MEMBER_NAME", memberName );
		
		HspUtils.logAndThrowException( logger,  new HspRuntimeException( "MSG_MEMBER_NOT_EXIST", prop ) );
	}
	
	/**
	 * Lists decision packages for a scenario and version as dpbr then decisionPackages, one
	 * decisionPackage element per member with name and description, a null description written as
	 * empty. A null list gives an empty decisionPackages element.
	 */
	private void getDecisionPackages( 
			final String scenarioName, 
			final String versionName, 
			PrintWriter printWriter ) throws Exception {
		if ( HspUtils.isNullOrEmpty( scenarioName ) || HspUtils.isNullOrEmpty( versionName ) ) 
		{
			HspUtils.logAndThrowException( logger, new IllegalArgumentException( "Null or empty parameter passed" ) );
		}
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			HspMember scenario = planningBean.getScenario(scenarioName);

			if ( scenario == null )
				raiseMemberNotExistException( scenarioName );
			
			HspMember version = planningBean.getVersion(versionName);
			if ( version == null )
				raiseMemberNotExistException( versionName );

			List<HspDPMember> decisionPackages = planningBean.getDecisionPackages( scenarioName, versionName );
			XMLWriter.openXML(printWriter);

			XMLWriter.openXMLelement(printWriter, TAG_DPBR );
			XMLWriter.openXMLelement(printWriter, TAG_DECISION_PACKAGES );
			if ( decisionPackages != null ) {
				Properties prop;
				for( HspDPMember dpMember:decisionPackages ) {
					prop = new Properties();
					prop.put( TAG_NAME, 
							dpMember.getObjectName() );
					prop.put( TAG_DESCRIPTION, 
							HspUtils.nullToEmpty(dpMember.getDescription() ) );
					XMLWriter.addXMLelementWithProp(printWriter, TAG_DECISION_PACKAGE, prop, null, true );
				}
			}
			XMLWriter.closeXMLelement(printWriter, TAG_DECISION_PACKAGES );
			XMLWriter.closeXMLelement(printWriter, TAG_DPBR );
			printWriter.flush();
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	/**
	 * Like getDecisionPackages but for the budget requests of one decision package; the package
	 * must exist in the decision-package dimension of that scenario and version, and each entry
	 * also carries its Essbase member name.
	 */
	private void getBudgetRequests( 
			final String scenarioName, 
			final String versionName, 
			final String decisionPackageName, 
			PrintWriter printWriter ) throws Exception {
		if ( HspUtils.isNullOrEmpty( scenarioName ) || 
				 HspUtils.isNullOrEmpty( versionName ) || 
				 HspUtils.isNullOrEmpty( decisionPackageName) ) 
			{
				HspUtils.logAndThrowException( logger, new IllegalArgumentException( "Null or empty parameter passed" ) );
			}
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			
			HspMember scenario = planningBean.getScenario(scenarioName);
			if ( scenario == null )
				raiseMemberNotExistException( scenarioName );
			
			HspMember version = planningBean.getVersion(versionName);
			if ( version == null )
				raiseMemberNotExistException( versionName );
			
			HspDPDimension dpDim = planningBean.getDPDimension( scenario.getId(), 
					version.getId() );
			// The package name is checked against the decision-package dimension before the budget
			// requests are fetched, so an unknown package is reported by name.
			HspDPMember dpMember = ( HspDPMember )planningBean.getDimMember( dpDim.getId(), decisionPackageName );
			if ( dpMember == null )
				raiseMemberNotExistException( decisionPackageName );
			
			List<HspDPMember> budgetRequests = planningBean.getBudgetRequests( scenarioName,
					versionName,
					decisionPackageName );
			XMLWriter.openXML(printWriter);
			XMLWriter.openXMLelement(printWriter, TAG_DPBR );
			XMLWriter.openXMLelement(printWriter, TAG_BUDGET_REQUESTS );
			if ( budgetRequests != null ) {
				Properties prop;
				for( HspDPMember brMember:budgetRequests ) {
					prop = new Properties();
					prop.put( TAG_NAME, 
							brMember.getObjectName() );
					prop.put( TAG_DESCRIPTION, 
							HspUtils.nullToEmpty(brMember.getDescription() ) );
					prop.put( TAG_ESSBASE_MEMBER_NAME, 
							getEssbaseMemberName( brMember, planningBean ) );
					XMLWriter.addXMLelementWithProp(printWriter, TAG_BUDGET_REQUEST, prop, null, true );
				}
			}
			XMLWriter.closeXMLelement(printWriter, TAG_BUDGET_REQUESTS );
			XMLWriter.closeXMLelement(printWriter, TAG_DPBR );
			printWriter.flush();
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	/**
	 * Lists the included budget requests for a scenario and version in the same XML shape as
	 * getBudgetRequests.
	 */
	private void getIncludedBudgetRequest( 
			final String scenarioName, 
			final String versionName, 
			PrintWriter printWriter ) throws Exception {
		
		if ( HspUtils.isNullOrEmpty( scenarioName ) || HspUtils.isNullOrEmpty( versionName ) ) 
		{
			HspUtils.logAndThrowException( logger, new IllegalArgumentException( "Null or empty parameter passed" ) );
		}
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			
			HspMember scenario = planningBean.getScenario(scenarioName);
			if ( scenario == null )
				raiseMemberNotExistException( scenarioName );
			
			HspMember version = planningBean.getVersion(versionName);
			if ( version == null )
				raiseMemberNotExistException( versionName );

			List<HspDPMember> budgetRequests = planningBean.getIncludedBudgetRequest(scenarioName, 
					versionName);
			XMLWriter.openXML(printWriter);

			XMLWriter.openXMLelement(printWriter, TAG_DPBR );
			XMLWriter.openXMLelement(printWriter, TAG_BUDGET_REQUESTS );
			if ( budgetRequests != null ) {
				Properties prop;
				for( HspDPMember brMember:budgetRequests ) {
					prop = new Properties();
					prop.put( TAG_NAME, 
							brMember.getObjectName() );
					prop.put( TAG_DESCRIPTION, 
							HspUtils.nullToEmpty( brMember.getDescription() ) );
					prop.put( TAG_ESSBASE_MEMBER_NAME, 
							getEssbaseMemberName( brMember, planningBean ) );
					XMLWriter.addXMLelementWithProp(printWriter, TAG_BUDGET_REQUEST, prop, null, true );
				}
			}
			XMLWriter.closeXMLelement(printWriter, TAG_BUDGET_REQUESTS );
			XMLWriter.closeXMLelement(printWriter, TAG_DPBR );
			printWriter.flush();
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	/**
	 * Writes whether the application supports decision packages, as true or false, inside a dpbr
	 * element.
	 */
	private void isDecisionPackageSupported( PrintWriter printWriter ) throws Exception  {
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			XMLWriter.openXML(printWriter);
			XMLWriter.openXMLelement(printWriter, TAG_DPBR);
			XMLWriter.addXMLelement( printWriter, 
					TAG_DECISION_PACKAGE_SUPPORTED, 
					String.valueOf( planningBean.isDecisionPackageSupported() ) );
			XMLWriter.closeXMLelement(printWriter, TAG_DPBR);
			printWriter.flush();
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	/**
	 * Resolves the linked member in the budget request dimension; an id of 0 or less, or a member
	 * that is not found, gives an empty string.
	 */
	private String getEssbaseMemberName( HspDPMember brMember, HyperionPlanningBean planningBean ) {
		HspMember essbaseMember = null;
		if ( brMember.getBrDimMemberId() > 0 ) {
			essbaseMember = planningBean.getDimMember( HspConstants.kDimensionBudgetRequest, 
					brMember.getBrDimMemberId() );
		}
		return essbaseMember != null?essbaseMember.getName():"";
	}
	
	/**
	 * Renders a decision-package report: names are resolved to ids and a report XML is built.
	 * Three named templates use getDecisionPackagesReport and every other template the
	 * per-creator-entity report. The RTF template, with a custom copy preferred, is converted to
	 * an XSL template in memory, then FOProcessor merges the UTF-8 report data with it and writes
	 * to outputStream.
	 */
	private void generateDPReport( 
			final String scenarioName, 
			final String versionName,
			final String yearName, 
			final String currencyName,
			final String reportTemplateName,
			final List<String> dpMemberNames, 
			final OutputStream outputStream ) throws Exception {
		if ( HspUtils.isNullOrEmpty( dpMemberNames ) )
			HspUtils.logAndThrowException(logger, new IllegalArgumentException( "dpMemberNames cannot be empty or null" ));
		HyperionPlanningBean planningBean = null;
		try {
			planningBean = getPlanningBean();
			if ( planningBean == null )
				HspUtils.logAndThrowException( logger, new HspRuntimeException( "MSG_LOGIN_FAILED" ) );
			List<Integer> dpMemberIds = new ArrayList<Integer>();
			HspMember dp;
			// Names not found for this scenario and version are dropped silently, so the report
			// can cover fewer packages than were requested.
			for (String dpMemberName:dpMemberNames ) {
				dp = planningBean.getDPMember(scenarioName, versionName, dpMemberName);
				if ( dp != null )
					dpMemberIds.add( dp.getId() );
			}
			LinkedHashMap<String, ArrayList<String>> dpAttributeNameValuesMap = 
				new LinkedHashMap<String,  ArrayList<String>>();
			String groupByDPAttrName = null;
			// The report writer receives an empty attribute map and no group-by attribute, with
			// the numeric options passed as they are.
			HspXMLDecisionPackageReportWriter dpRepWriter = 
				new HspXMLDecisionPackageReportWriter( 
						planningBean, 
						planningBean.getHspMsgs(), 
						scenarioName, 
						versionName, 
						currencyName, 
						yearName, 
						3, 
						-1, 
						dpAttributeNameValuesMap,
						groupByDPAttrName,
						-1 );
			String dpReportXML;
			if ( "PlanningDPListingTmplt.rtf".equals( reportTemplateName ) ||
			      "PlanningDPDetailTmplt.rtf".equals( reportTemplateName ) ||
			       "PlanningDPBreakUpByEntityTmplt.rtf".equals( reportTemplateName ) )
				
				dpReportXML = dpRepWriter.getDecisionPackagesReport( dpMemberIds );
			else
				dpReportXML = dpRepWriter.getDPsPerCreaterEntityReport( dpMemberIds );
			ByteArrayInputStream dataXMLStream = null;
			ByteArrayInputStream templateXSLStream = null;
			OutputStream pdfOutputStream = outputStream;
			
			// A customised template named by getCustomTemplateName is tried first, then the
			// standard one; when neither is found MSG_MISSING_TEMPLATE_FILE is raised with the
			// name under FILE.
			URL templateRTF = HspUtils.findURL( getCustomTemplateName( reportTemplateName ) );
			if ( templateRTF == null )
				templateRTF = HspUtils.findURL( reportTemplateName );
			
			if( templateRTF == null ) {
				Properties p = new Properties( );
				p.put( "FILE", reportTemplateName );
				HspUtils.logAndThrowException(logger, new HspRuntimeException( "MSG_MISSING_TEMPLATE_FILE", p ));
			}
			BufferedInputStream bufInStream = 
				new BufferedInputStream( templateRTF.openStream() );

			OutputStream bOs = new ByteArrayOutputStream();
			
			// The template stream is closed in finally whether or not the RTF conversion succeeds.
			try {
				RTFProcessor rtfProcessor = new RTFProcessor(bufInStream);
				rtfProcessor.setLocale( getLocale() );
				rtfProcessor.setOutput( bOs );
				rtfProcessor.process();
			} finally {
				bufInStream.close();
			}
			
			// The converted template text and the report data reach FOProcessor as byte streams,
			// with the report data encoded as UTF-8.
			templateXSLStream = new ByteArrayInputStream(bOs.toString().getBytes());
			dataXMLStream = new ByteArrayInputStream(dpReportXML.getBytes( UTF8_ENCODING ));
			
			FOProcessor processor = new FOProcessor();
			processor.setLocale( getLocale() );
			processor.setData(dataXMLStream);
			processor.setTemplate(templateXSLStream);
			
			processor.setOutput(pdfOutputStream);
			processor.setOutputFormat((byte) 1);
			processor.generate();
		}
		finally {
			cleanupPlanningBean( planningBean );
		}
	}
	
	/**
	 * Replaces everything from the first dot with _Custom.rtf: PlanningDPListingTmplt.rtf gives
	 * PlanningDPListingTmplt_Custom.rtf and a.b.rtf gives a_Custom.rtf. A null, empty or dot-less
	 * name is returned unchanged.
	 */
	private String getCustomTemplateName( final String rtfTemplateName ) {
		if ( !HspUtils.isNullOrEmpty( rtfTemplateName ) && rtfTemplateName.indexOf( "." ) >= 0 ) {
			return rtfTemplateName.substring(0, rtfTemplateName.indexOf( "." ) ) + CUSTOM_REPORT_SUFFIX;
		}
		return rtfTemplateName;
	}

}
