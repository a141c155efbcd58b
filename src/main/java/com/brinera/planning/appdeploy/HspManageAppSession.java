package com.brinera.planning.appdeploy;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCalcMgrRuleLoader;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLicenseManager;
import com.brinera.planning.HspManageApplication;
import com.brinera.planning.HspPlanningMXBeanImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.migration.HspUpgradeHelper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jdom.Element;

/**
 * Hyperion Planning's application session manager.
 * This class encapsulates the logic used to create, delete and register Planning applications
 * on behalf of an authenticated Shared Services user.
 */
public class HspManageAppSession {

	// Singleton ODL logger instance used to produce log messages.
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	// Global Hub application ID for Hyperion Planning.
	private static final String APP_ID_GLOBAL = "HUB:1111";
	private static final String DEFAULT_DIM_NAME_YEAR = "Year";
	
	// HspJSHome reference used to access Hyperion Planning's application server.
	private final HspJSHome hspJSHome;
	
	// CSS security provider used to authenticate the session user.
	private final HspCSS hspCSS;
	
	// Authenticated CSS user. This user object will be required to perform the
	// application deployment.
	private final CSSUserIF cssUser;
	
	// CSS login context used to authenticate the internal application session.
	private final Map<String, String> loginContext;
	
	/**
	 * List of predefined currencies extracted from HspSetupProps. Shared across all
	 * app session instances.
	 */
	private static final ArrayList<HspCurrency> PREDEFINED_CURRENCIES;
	
	private static final HspCurrency DEFAULT_CURRENCY;
	
	/**
	 * Static list of month names used for describing the available plan calendars.
	 */
    private static final ArrayList<String> PREDEFINED_MONTHS;
    
	/**
	 * First and last available planning years provided in the user interface.
	 */
    private static final int FIRST_YEAR;
    private static final int LAST_YEAR;

    static {
    	// Populate the predefined currencies list from HspSetupProps.
    	String[][] currencyInfo = HspSetupProps.curncy;
    	PREDEFINED_CURRENCIES = new ArrayList<HspCurrency>();
    	HspCurrency defaultCurrency = null;
		for (int i = 0; i < currencyInfo.length; i ++) {
			final String[] fields = currencyInfo[i];
			// Object ids follow table order starting at 1, so row 0 gets id 1.
			final HspCurrency currency = createCurrency(i + 1, fields[0], fields[1], fields[2]);
			// The match on the name is case-insensitive. If the table holds more than one USD row,
			// the last one becomes the default.
			if ("USD".equalsIgnoreCase(currency.getName())) {
				defaultCurrency = currency;
			}
			PREDEFINED_CURRENCIES.add(currency);
		}
		// A USD entry is appended only when the setup table has none, so DEFAULT_CURRENCY is never
		// null after this block.
		if( defaultCurrency == null ){
			defaultCurrency = createCurrency(PREDEFINED_CURRENCIES.size() + 1, "USD", "$", "United States of America dollar");
    		PREDEFINED_CURRENCIES.add(defaultCurrency);
		}
		DEFAULT_CURRENCY = defaultCurrency;
    	
		//Populate the hard-coded set of months
		PREDEFINED_MONTHS = new ArrayList<String>();
		PREDEFINED_MONTHS.add("January");
		PREDEFINED_MONTHS.add("February");
		PREDEFINED_MONTHS.add("March");
		PREDEFINED_MONTHS.add("April");
		PREDEFINED_MONTHS.add("May");
		PREDEFINED_MONTHS.add("June");
		PREDEFINED_MONTHS.add("July");
		PREDEFINED_MONTHS.add("August");
		PREDEFINED_MONTHS.add("September");
		PREDEFINED_MONTHS.add("October");
		PREDEFINED_MONTHS.add("November");
		PREDEFINED_MONTHS.add("December");
		
		FIRST_YEAR = 1980;
		LAST_YEAR = 2050;
    }
    
    private static HspCurrency createCurrency(int id, String code, String symbol, String description) {
    	HspCurrency currency = new HspCurrency();
		currency.setObjectId(id);
		currency.setObjectName(code);
		currency.setSymbol(symbol);
		currency.setCurrencyType(1);
		currency.setDescription(description);
		currency.makeReadOnly();
		return currency;
    }
    
    public static HspCurrency getDefaultCurrency() {
    	return DEFAULT_CURRENCY;
    }
    
    /**
     * Returns an array with two elements describing the maximum currency symbol and currency code sizes
     * obtained from the predefined currencies list.</br>
     * Index 0 represents the length of the longest currency code in the predefined currencies list.</br>
     * Index 1 represents the length of the longest currency symbol in the predefined currencies list.</br>
     * </br>
     * Both are initialized to a minimum value of 5.
     * @return array containing maximum currency code and symbol sizes
     */
    public static int[] getCurrencyDisplayLengths() {
        // Each width is the longest code or symbol plus 2, with a floor of 5. For example, a
        // 3-character code gives 5 and keeps the floor, while a 4-character code raises it to 6.
        final int[] displayLengths = new int[] { 5, 5 };
    	if( PREDEFINED_CURRENCIES != null && PREDEFINED_CURRENCIES.size() > 0 ){
    		for(int c = 0; c < PREDEFINED_CURRENCIES.size(); c++){
    			final HspCurrency cur = PREDEFINED_CURRENCIES.get(c);
    			if( cur != null ){
       				final String code = cur.getCurrencyCode();
    				if( (code.length() + 2) > displayLengths[0] ){
    					displayLengths[0] = code.length() + 2;
    				}
       				final String symbol = cur.getSymbol();
    				if( (symbol.length() + 2) > displayLengths[1] ){
    					displayLengths[1] = symbol.length() + 2;
    				}
    			}
    		}
    	}
    	return displayLengths;
    }

    public static int getDefaultStartYear(){
        // This is the current year in the server's default time zone, not a fixed value.
        return (new GregorianCalendar()).get(Calendar.YEAR);
    }
    
    /**
     * Returns the shared static list itself rather than a copy, so any change a caller makes is
     * seen by every session.
     */
    public static ArrayList getAvailableStartMonths(){
        return PREDEFINED_MONTHS;
    }
    
    public static int getFirstAvailableYear(){
        return FIRST_YEAR;
    }
    
    public static int getLastAvailableYear(){
        return LAST_YEAR;
    } 
	/**
	 * Returns a copy of the list of all the predefined currencies.
	 * @return predefined currency list
	 */
	public static List<HspCurrency> getPredefinedCurrencies() {
		// The clone is shallow: callers may change the returned list freely, but its elements are
		// the same shared instances, which createCurrency made read-only.
		return (List<HspCurrency>) PREDEFINED_CURRENCIES.clone();
	}
	
	/**
	 * 
	 * @see HspManageAppSession(Map)
	 */
	public HspManageAppSession( final String name,
								final String password )
								throws	HspSecurityException,
										RemoteException,
										CSSException {
		this(createContext(name, password));
	}
	
	/**
	 * 
	 * @see HspManageAppSession(Map)
	 */
	public HspManageAppSession( final String token )
								throws	HspSecurityException,
										RemoteException,
										CSSException {
		this(createContext(token));
	}
	
	private static Map<String, String> createContext(final String name, final String password) {
		final Map<String, String> context = new HashMap<String, String>();
		// Null credentials leave their key out of the map instead of storing a null value.
		if (name != null) context.put("hyperion.loginName", name);
		if (password != null) context.put("hyperion.password", password);
		return context;
	}
	
	private static Map<String, String> createContext(final String token) {
		final Map<String, String> context = new HashMap<String, String>();
		if (token != null) context.put("hyperion.token", token);
		return context;
	}

	/**
	 * Provides authenticated access to the Hyperion Planning application provisioning APIs.
	 * The authenticated user must hold both required Hub roles for application creation.
	 * @param context CSS login context holding either a login name and password or a token
	 * @throws CSSException thrown if the credentials information is invalid
	 */
	public HspManageAppSession(	final Map<String, String> context )
								throws	HspSecurityException,
										RemoteException,
										CSSException,
										CSSCommunicationException {
		// Check required arguments.
		if (context == null) throw new IllegalArgumentException("Context is null.");
		// The map is kept by reference and reused for later logins in deleteApplication and for
		// role provisioning, so later changes by the caller affect those calls.
		this.loginContext = context;
		
		// Initialize the HspJSHome reference from its singleton static instance.
		this.hspJSHome = HspJSHomeImpl.getStaticHome();
		if (this.hspJSHome == null) throw new IllegalStateException("HspJSHome is null.");
		
		// Extract the CSS security provider from the JSHome reference.
		final HspRemoteSecurityAPI securityAPI = this.hspJSHome.getSecurityAPI();
		// instanceof is also false for null, so a missing security API fails here with the same
		// message.
		if (!(securityAPI instanceof HspCSS)) {
			throw new IllegalStateException(
					"User provisioning requires CSS as the security provider.");
		}
		this.hspCSS = (HspCSS) securityAPI;
		
		// Authenticate the user.
		this.cssUser = this.hspCSS.loginCssUser(context);
		
		//check permissions
		String[] roleList = this.cssUser.getRolesList(this.cssUser.getPrincipal(), APP_ID_GLOBAL, true);
		// The user must hold both roles under the global Hub application id. Lacking either one
		// fails construction even though the CSS login succeeded.
		if( !HspUtils.contains(roleList, "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")
				|| !HspUtils.contains(roleList, "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")){
			final HspRuntimeException x = new HspRuntimeException( "MSG_ROLE_REQUIRED_APP_CREATOR" );
			logger.throwing(x);
			throw x;
		}
	}
	
	public String getSSOToken() {
		return this.cssUser.getToken();
	}
	
	public Map getLoginContext() {
		return loginContext;
	}
	
	/**
	 * Returns the JSHome pointer discovered upon instantiation.
	 * @return Initialized JSHome pointer.
	 */
	public HspJSHome getHspJSHome() {
		return hspJSHome;
	}
	
	/**
	 * When there is no license manager, every known module counts as licensed. Ids other than 2,
	 * 4, 16 and 32 throw.
	 */
	public boolean isModuleSupported(int moduleId) {
		HspLicenseManager licenseManager = hspJSHome.getLicenseManager();
		switch(moduleId) {
		case 4:
			return licenseManager == null || licenseManager.isCapexLicenseValid();
		case 2:
			return licenseManager == null || licenseManager.isWorkforceLicenseValid();
		case 32:
			return licenseManager == null || licenseManager.isProjectLicenseValid();
		case 16:
			return licenseManager == null || licenseManager.isPSBLicenseValid();
		default:
			throw new IllegalArgumentException("Unknown moduleId: " + moduleId);
		}
	}
	
	/**
	 * Creates a new Hyperion Planning application using the information provided by the Application
	 * Settings object.
	 * @param settings
	 * @throws Exception
	 */
	public void createApplication(final HspCreateAppSettings settings) throws Exception {
	    final String appName = settings.getApplicationName();
	    logger.fine("Creating application {0}.", appName);
	    final String description = settings.getDescription();
	    HspApplicationEntry appEntry = this.hspJSHome.getApplicationEntry(appName);
	    if (appEntry != null) {
		    // The name is checked against this server's applications before the data source is
		    // looked up or anything is created.
		    final HspRuntimeException x = new HspRuntimeException("MSG_APPLICATION_ALREADY_EXISTS", createProps( "APP_NAME", appName ));
		    logger.throwing(x);
		    throw x;
		}
	    
		final String dataSourceName = settings.getDataSource();
		final HspDataSource dataSource = this.hspJSHome.getDecryptedDataSource(dataSourceName);
		final boolean isRefApp = settings.isReferenceApp();
		final boolean isDpBREnabled = settings.isDpBREnabled();
		final boolean isExtXactEnabled = settings.isExtXactEnabled();
		final int psbModel = settings.getPsbModel(); 

		logger.finer("Application Properties: DataSourceName={0}; " +
					 "IsReferenceApp={1}; isDpBREnabled={2}; isExtXactEnabled={3}",
					 dataSourceName, isRefApp,isDpBREnabled,isExtXactEnabled);

		
		if (dataSource == null) {
			final String message = "MSG_DATA_SOURCE_NOT_FOUND";
			throw new HspRuntimeException(message, createProps("DATA_SOURCE", dataSourceName));
		}

		// Check for Essbase Application duplicates
		logger.fine("Checking if Essbase application with application name {0} already exists", appName);
		// The name is compared case-insensitively with the applications on the data source's
		// Essbase server.
		checkDuplicateEssbaseApp(appName, dataSourceName);
	    
		final HspManageApplication manageApp = new HspManageApplication();
		
		// Configure the application calendar using the application settings.
		final Hashtable calendar;
		final Vector timePeriods;
		// Only types 3 (monthly), 4 (quarterly) and 1 (custom) are accepted. Any other value fails
		// before anything is persisted. timePeriods is used later only when periods are added to
		// the year total.
		switch (settings.getCalendarType()) {
			case 3:
				calendar = manageApp.generateMonthlyCalendar(settings.getFiscalStartYear(),
															 settings.getFiscalStartPeriod(),
															 settings.getWeeklyDistribution());
				timePeriods = manageApp.buildMonthlyTimePeriods(settings.getFiscalStartPeriod());
				break;
			case 4:
				calendar = manageApp.generateQuarterlyCalendar(settings.getFiscalStartYear());
				timePeriods = manageApp.buildQuarterlyTimePeriods();
				break;
			case 1:
				calendar = manageApp.generateCustomCalendar(settings.getFiscalStartYear(),
															settings.getCustomCalendarPrefix(),
															settings.getCustomCalendarPeriods());
				timePeriods = manageApp.buildCustomTimePeriods(settings.getCustomCalendarPrefix(),
															   settings.getCustomCalendarPeriods());
				break;
			default:
				throw new IllegalStateException("Invalid Calendar Type: " + settings.getCalendarType());
		}
		
		final HspCurrency defaultCurrency = settings.getDefaultCurrency();
		// If no currency was specified, fall back to the predefined default currency.
		final HspCurrency currency = defaultCurrency != null ?
							   		 defaultCurrency :
							   		 getDefaultCurrency();

		// Add plans to the list of plan types that will be added to the application.
		final LinkedHashMap<String, String> planTypeMap = new LinkedHashMap<String, String>();
		// Plan type names must be unique regardless of case across the standard, WF, CX, PSB and
		// PROJECT entries. For example, "Plan1" followed by "plan1" is rejected.
		final Set<String> uniqueNamesSet = new HashSet<String>();
		
		final String[] standardPlanTypes = settings.getStandardPlanTypes();
		if (standardPlanTypes != null) {
			for (int i = 0; i < standardPlanTypes.length; i ++) {
				// Keys follow array positions, PLAN_TYPE1, PLAN_TYPE2 and so on. A null or empty
				// entry throws.
				planTypeMap.put("PLAN_TYPE".concat(Integer.toString(i + 1)), validatePlanTypeName(standardPlanTypes[i], uniqueNamesSet));
			}
		}
		
		if (settings.isAso1Enabled()) {
				// The ASO entry is stored as "essAppName:planTypeName" without name validation and
				// is not added to the uniqueness set. Only its Essbase application name is checked
				// for duplicates.
				planTypeMap.put("PLAN_TYPE".concat("ASO1"), settings.getAso1EssAppName() + ":" + settings.getAso1PlanTypeName());
				checkDuplicateEssbaseApp(settings.getAso1EssAppName(), dataSourceName);
		}
		
		if (settings.isWorkforceEnabled()) {
			planTypeMap.put("PLAN_TYPE".concat("WF"), validatePlanTypeName(settings.getWorkforcePlanTypeName(), uniqueNamesSet));
		}

		if (settings.isCapexEnabled()) {
			planTypeMap.put("PLAN_TYPE".concat("CX"), validatePlanTypeName(settings.getCapexPlanTypeName(), uniqueNamesSet));
		}

		if (settings.isPsbEnabled()) {
			planTypeMap.put("PLAN_TYPE".concat("PSB"), validatePlanTypeName(settings.getPsbPlanTypeName(), uniqueNamesSet));
		}

		if (settings.isProjectEnabled()) {
			planTypeMap.put("PLAN_TYPE".concat("PROJECT"), validatePlanTypeName(settings.getProjectPlanTypeName(), uniqueNamesSet));
		}
		
		// This is reached only when no standard plan types are given and no optional plan type is
		// enabled.
		if (planTypeMap.isEmpty()) {
			throw new HspRuntimeException("MSG_APP_REQUIRES_AT_LEAST_ONE_PLAN_TYPE");
		}
		
		appEntry = new HspApplicationEntry();
	    appEntry.setDatasourceId(dataSource.getDatasourceId());
	    appEntry.setDescription(description);
	    appEntry.setName(appName);
	    appEntry.setVersion("HP-11.1.2");       

	    // Generate the Years dimension
	    final Element yearsElement = manageApp.generateYearsElement(DEFAULT_DIM_NAME_YEAR,
				planTypeMap,
				settings.getFiscalStartYear(),
				settings.getNumberYears(),
				settings.getFiscalCalendarYear(),
				settings.isApplicationSupportsAllYearsParent());

		final 	String clusterName= settings.getClusterName();
		HspCluster cluster = null;
		// A null or empty cluster name leaves cluster null.
		if(clusterName != null && clusterName.length() > 0)
			cluster = this.hspJSHome.getCluster(clusterName);

		// Now launch the application creation process
		if (!manageApp.createApp(appName, cssUser.getLoginName(), cssUser.getPrincipal(), calendar, dataSource,
				currency, planTypeMap, hspJSHome, appEntry, cluster, settings.isApplicationSupportsMultipleCurrencies(),
				isRefApp, yearsElement, cssUser, settings.getCalcEngineOptions(),psbModel, settings.getFiscalCalendarYear(),
				isDpBREnabled,isExtXactEnabled)) {
			// The specific error recorded by manageApp is preferred over the generic failure
			// message. No cleanup is attempted on this path.
			if (manageApp.getError() != null) {
				throw manageApp.getError();
			}
			throw new HspRuntimeException("MSG_APP_CREATION_FAILURE");
		}

		// From here the application exists. Any exception in this block deletes it and is then
		// rethrown.
		try {
	    	appEntry = this.hspJSHome.getApplicationEntry(appName);
	    	if (appEntry == null) throw new IllegalStateException(
	    		"Unable to locate application entry for newly created application: " + appName);

	    	// Enable editing dimensionality by default
	    	hspJSHome.setAppProperty(appName, "EDIT_DIM_ENABLED", "true");
			final HspUser hspUser = new HspUser();
			hspUser.setObjectName(cssUser.getLoginName());
			hspUser.setSid(cssUser.getIdentity());
			if (settings.addPeriodsToYearTotal() ) {
				manageApp.addPeriodsToYearTotal(appName, hspUser, dataSource, timePeriods);
				// This runs only with the year-total option and after the periods have been added.
				manageApp.initScenarioTimePeriodIds(appName, hspUser, dataSource);
			}						
			
			final String projectName = settings.getSS_project();
			
			String planningBaseUrl = null;
			if (hspJSHome != null){
			   planningBaseUrl = hspJSHome.getCreatorURL();
			   // The creator URL from the settings is used only when the server has none yet, and
			   // it is stored on the home for later creations.
			   if ( planningBaseUrl == null ){
                   if ( settings != null && settings.getPlanningBaseUrl() != null ) {
                	   planningBaseUrl = settings.getPlanningBaseUrl();
                      hspJSHome.setCreatorURL( planningBaseUrl );
                   }
				}
			}

			logger.info("HSP-41003", appName);
			// Shared Services registration errors are logged and swallowed, so the application is
			// kept even when registration or role assignment fails.
			try{
				registerAppWithSharedServices( appName, projectName, planningBaseUrl, null ); 
				// The administrator role is granted only when a project name is given.
				if ( projectName != null ){
					String provisionedName = getUserProvisoningApplicationName( appName );
					HspManageAppSession.setUserRoleAdministratorInHub( loginContext, cssUser.getIdentity(), provisionedName, settings.isReferenceApp() );
				}
			}
			catch (Exception e){
				logger.error( "HSP-01001", e, appName );
			}
			
			// registerApplicationMBean catches its own failures, so it never triggers the rollback
			// below.
			registerApplicationMBean(appName);
		}
		catch (Exception e) {
			logger.error("HSP-01001", e, appName);
			try {
				// If the cleanup itself fails, that failure is logged at fine level and the
				// original exception is rethrown.
				deleteApplication(appName);
			}
			catch (Exception delEx) {
				logger.fine("Error cleaning up application after failed creation attempt", delEx);
			}
			throw e;
		}
	}

	private String validatePlanTypeName( final String planTypeName, Set<String> uniqueNameSet ){
		if (planTypeName == null || planTypeName.length() == 0 ){
			final String msg = "MSG_INVALID_PLAN_TYPE";
			throw new HspRuntimeException(msg, createProps( "PLAN_TYPE", planTypeName));			
		}
		else {
			String planTypeKey = planTypeName.toLowerCase();
			if (uniqueNameSet != null){
				if( !uniqueNameSet.add(planTypeKey) ){
					final String msg = "MSG_PLAN_TYPE_NAME_REPEATED";
					throw new HspRuntimeException(msg, createProps( "PLAN_TYPE", planTypeName));			
				}
			}						
		}
		return planTypeName;
	}
	
	/**
	 * Deletes an existing Hyperion Planning application from this server.
	 */
	public void deleteApplication(String appName) throws Exception {
		// Check if the application exists on this server. If the application is registered
		// within this server, continue with the deletion process.
		HspApplicationEntry appEntry = this.hspJSHome.getApplicationEntry(appName);
		// An unknown application returns silently, which lets the rollback in createApplication
		// call this method without checking first.
		if (appEntry == null) {
			return;
		}
		
		// Initialize the application deletion manager and log in to the application to be deleted.
		final HspManageApplication manageApp = new HspManageApplication();
		final HyperionPlanningBean planning = new HyperionPlanningBean();
		planning.Login(loginContext, appName);
		
		// Ensure that the authenticated user has the right to delete the specified application.
		final boolean cloudMode = RegistryManager.isCloudMode();
		// In cloud mode an administrator may delete the application. Otherwise only the
		// application owner may.
		final boolean canDeleteApp = cloudMode ? planning.isAdmin() : planning.isApplicationOwner();
		if (canDeleteApp) {
			// Remove the EIE server registration information from the application instance.
			planning.unRegisterPlanningInEieServer();
			final HspDataSource dataSource = hspJSHome.getDecryptedDataSource(appEntry.getDatasourceId());
			if (dataSource == null) {
				throw new IllegalArgumentException("Unknown data source id: " + appEntry.getDatasourceId());
			}
			manageApp.deleteApp(appName, hspJSHome, planning, dataSource);

			// Notify Calculation Manager that the application was deleted
			if (planning.isCalcEngineCalcManager()) {
				final HspCalcMgrRuleLoader br = new HspCalcMgrRuleLoader(planning);
				br.setLocale(HspAppDefinition.getAppInitLocale(planning.getMyLocale()));
				// The session's SSO token is sent when present. Otherwise the call without a token
				// is used.
				String sso_token = this.getSSOToken();
				if (sso_token != null)
					br.sendAppDeleteStatusToCalcMgr(sso_token);
				else
					br.sendAppDeleteStatusToCalcMgr();
			}
			
			unregisterApplicationMBean(appName);
		}
		else {
			final String errorMessage = cloudMode ? "MSG_CLOUD_NOT_ENOUGH_ACCESS_DELETE_APP"
				  								  : "MSG_NOT_ENOUGH_ACCESS_DELETE_APP";
			throw new NotEnoughAccessException(errorMessage);
		}
	}
   

	private static Properties createProps( String key, String value){
        Properties p = new Properties();
        
        if (key != null && value != null) {
            p.put(key, value);
        }
        
        return p;
    }
    
    public boolean isDatasourceInUse( String dsName ){
        HspDataSource ds = this.hspJSHome.getDataSource( dsName );
        return isDatasourceInUse( ds );
    }
    
    /**
     * Returns true if the specified data source is being used by an application
     * @param ds
     * @return
     */
    public boolean isDatasourceInUse( HspDataSource ds ) {
        boolean inUse = false;
        // A data source counts as in use when its application id is positive.
        inUse = ( ds.getAppId() > 0 );
        return inUse;
    }
    
    
    /**
     * Returns the name of the application that is using the specified data source
     * @param dsName
     * @return
     */
    public String getAppForDatasource( String dsName ){
        String appName = null;
        // Any failure, including an unknown data source, yields null.
        try{
            HspDataSource ds = this.hspJSHome.getDataSource( dsName );
            int appId = ds.getAppId();
            if ( appId > 0 ){
                appName = this.hspJSHome.getAppNameFromAppId( appId );
            }
                
        } catch (Exception e){}
        return appName;
    }
    
    public boolean isApplicationNameInUse( String appName ){
        boolean inUse = false;
        try{
	        final HspAppInfo appInfo = this.hspJSHome.getAppInfoByApp(appName);
	        // The application name returned is compared case-insensitively. Any exception is
	        // reported as not in use.
	        inUse = ( appInfo != null && appInfo.getAppName().equalsIgnoreCase( appName));
        } catch (Exception e){}
        
        return inUse; 
    }
    
    public boolean isBPMAApplication(HspApplicationEntry appEntry) {
    	HspUtils.verifyArgumentNotNull(appEntry, "appEntry");
    	
    	HspProperty prop = this.hspJSHome.getAppPropertyFromDB("EDIT_DIM_ENABLED",
    														appEntry.getAppId());
    	// This is the inverse of EDIT_DIM_ENABLED. createApplication sets that property to true,
    	// so applications created there are not reported as BPMA. A missing property counts as
    	// BPMA.
    	if (prop != null) {
    		return !HspCSM.getBooleanFromString(prop.getPropertyValue(), true);
    	}
    	return true;
    }
    public boolean isBPMAApplication(String appName) {
    	return isBPMAApplication(this.hspJSHome.getApplicationEntry(appName));
    }
    
    public Vector getClusters() throws Exception{
    	return this.hspJSHome.getClusters();
    }
    
    public List getProjects() throws Exception {
        List list = null;
        try {
        	String ssoToken = this.getSSOToken();
        	HspHub hub = new HspHub();
        	hub.login(ssoToken);
        	list = (List) hub.getProjects();
        } catch ( Exception e1 ) {
        	// Every failure, checked or not, is rethrown wrapped in a plain Exception.
        	throw new Exception(e1);
        }
    	return list;
    }
    
	private void registerAppWithSharedServices(String appName, String projectName, String baseURL, HyperionPlanningBean bean) throws Exception{
		HyperionPlanningBean hspPlanning = null;
		// A caller's bean is reused only when it is valid. Otherwise a new bean logs in to the
		// application with this session's SSO token. Both callers here pass null.
		if ( bean != null &&  bean.IsValid() ){
		   hspPlanning = bean;
		}
		else {
		   hspPlanning = new HyperionPlanningBean( this.hspJSHome );
		   Map context = HspCSM.getCSSLoginContext(this.getSSOToken());
		   hspPlanning.Login(context, appName);
		}
		registerAppWithSharedServices(this.hspJSHome, hspPlanning, projectName, baseURL);
	}
	private void registerAppWithSharedServices(HspJSHome hspJSHome, HyperionPlanningBean HspPlanning, String projectName, String planningBaseURL) throws Exception{
		HspSystemCfg cfg = HspPlanning.getSystemCfg();
 		// A copy from cloneForUpdate is changed and saved, and the EIE server URL is stored before
 		// registerPlanningInEieServer runs.
 		cfg = (HspSystemCfg) cfg.cloneForUpdate();
		cfg.setEieServer(RegistryManager.getEIEServerURL());
		HspPlanning.saveSystemCfg(cfg);
		
		HspPlanning.registerPlanningInEieServer(planningBaseURL);

		final String product = HspSystemCfg.Product;
		if ( projectName != null ){
			HspPlanning.addApplicationToExistingProject(projectName, true);
		}		
		HspPlanning.setHubRoleForUser( HspPlanning.getUser() ); 		
	}
	
	
	/**
	 * Registers an existing application instance with an existing shared services project.
	 */
	public void registerApp( String appName, String planningBaseURL, String projectName,  HspCreateAppSettings settings ) throws Exception{
		registerAppWithSharedServices(appName, projectName, planningBaseURL, null);
		String provisionedName = getUserProvisoningApplicationName(appName);
		if ( projectName != null )
			HspManageAppSession.setUserRoleAdministratorInHub( loginContext, cssUser.getIdentity(), provisionedName, settings.isReferenceApp() );
	}
	
	/**
	 * Sets admin role for specified user in the application instance. 
	 */
	public static void setUserRoleAdministratorInHub( Map context, String identity, String appName, boolean isReferenceApp) throws CSSException
	{
	    String logPath = null;
	    CSSSystem instance = CSSSystem.getInstance(context, logPath);
		CSSAPIIF css = null; 
		if (instance != null){
			css = instance.getCSSAPI();
		}
	    // This is reached both when no CSSSystem instance is available and when it returns no API.
	    if(css == null) {
	        throw new IllegalStateException("CSS is null.");
	    }
		CSSUserIF user = css.getUserByIdentity(context, identity);		

	    String[] roles = new String[] {"native://DN=cn=HP:0003,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"};
	    // Reference applications receive a second role in addition to the administrator role.
	    if (isReferenceApp) {
	    	roles = new String[] {	"native://DN=cn=HP:0003,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE",
	    							"native://DN=cn=HP:0006,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"};
	    }
		CSSUserProvisioningAPIIF userProvisioningAPI = css.getUserProvisioningAPI(context);
		userProvisioningAPI.setRolesList( context, user.getPrincipal(), identity, roles, appName, true);
	}

	public String getUserProvisoningApplicationName(String appName) {
			if (appName != null) {
				// The provisioned name is the product prefixed with a colon. For example,
				// "Finance" becomes Product + ":Finance". A null name is returned unchanged.
				appName = HspSystemCfg.Product + ":" + appName;
			}
		return appName;
		
	}
	
	/**
	 * Validates the name to see if there is an app by the same name. If exists, an exception is thrown, otherwise not
	 * @param appName
	*/
	public void checkDuplicateEssbaseApp(final String appName,final String dataSourceName) throws HspRuntimeException, Exception {
		final HspDataSource dataSource = this.hspJSHome.getDecryptedDataSource(dataSourceName);
		String[] applist = null;
		// Without a matching data source no Essbase list is read and the check passes.
		if (dataSource != null) {
			applist = this.hspJSHome.listEssbaseApps( dataSource.getEssServer(), dataSource.getEssUser(), dataSource.getEssPassword());
		}
		if (applist != null && applist.length > 0) { 
			for (int j = 0; j < applist.length; ++j) {
				if ( appName.equalsIgnoreCase( applist[j] )) {
					throw new HspRuntimeException( "MSG_ESSBASE_APPLICATION_ALREADY_EXISTS", createProps("APP_NAME", appName) );
				}
			}
		}
	}
	
	public CSSUserIF getCssUser() {
		return cssUser;
	}	
	
	/**
	 * Registers the specified application name with the MBean server
	 * @param appName application name
	 */
	private void registerApplicationMBean( String appName ){
		try {
			InitialContext ctx = new InitialContext();
			// A NamingException here, for example when no runtime MBean server is bound, skips
			// registration and is only logged.
			final MBeanServer server = (MBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
	
			try {
				if ( appName != null ){ 
					// The application name is not quoted. Names containing characters such as ',',
					// '=' or ':' make ObjectName throw, and the catch below logs the failure at
					// fine level.
					ObjectName objectName = new ObjectName("com.brinera:type=com.brinera.planning.HspPlanningMXBean,name=" + appName);
					ObjectInstance objInst = null;
					try {
						// When no MBean is registered under this name, getObjectInstance throws
						// InstanceNotFoundException. That exception is swallowed so objInst stays
						// null and the bean gets registered.
						objInst = server.getObjectInstance(objectName);
					} 
					catch ( Exception e ){}
					
				    if (objInst == null) {	// bean not registered
				    	
				    	// Validate the application version before registering its MBean.
				    	HspUpgradeHelper.validateApplicationVersion(appName);
				    	
				    	server.registerMBean(new HspPlanningMXBeanImpl<>(appName), objectName);
					}			    
				}
			} 
			catch (Throwable e) {
				logger.fine("Unable to register MBean for application: " + appName, e);
			}		
		} 
		catch (NamingException e) {
			logger.fine("Unable to register MBean for any application: ", e);
		}
	}
	
	/**
	 * Unregisters the specified application by removing the corresponding MBean instance
	 * from the MBeanServer
	 * @param appName name of the application to unregister
	 */
	private void unregisterApplicationMBean( final String appName ){
		try {
			InitialContext ctx = new InitialContext();
			final MBeanServer server = (MBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
	
			try {
				if ( appName != null ){ 
					ObjectName objectName = new ObjectName("com.brinera:type=com.brinera.planning.HspPlanningMXBean,name=" + appName);
					ObjectInstance objInst = null;
					// If nothing is registered under this name, getObjectInstance throws
					// InstanceNotFoundException, which the catch below logs at fine level.
					objInst = server.getObjectInstance(objectName);									
					if ( objInst != null ){
						server.unregisterMBean(objectName);
					}
				}
			} 
			catch (Throwable e) {
				logger.fine("Unable to unregister MBean for application: " + appName, e);
			}		
		} 
		catch (NamingException e) {
			logger.fine("Unable to unregister MBean for any application: ", e);
		}
	}
}
