/*
 * Runs the server object for one application. Startup checks the required properties, builds the
 * SQL layer, the system config and business metrics caches, the OLAP connection and a family of DB
 * objects sharing one session manager, then starts background threads and two scheduled executors.
 * Callers log in through one of several login paths: each may sync the user with provisioning,
 * checks the login level, opens a session and may push the password to OLAP. Most getters verify
 * the returned session id before handing out a shared DB object. Config change events reload the
 * cached config and log off users no longer allowed in, and usage counters kept in memory are
 * flushed to the database every five minutes and again on shutdown.
 */
package com.brinera.planning;

import com.essbase.api.datasource.IEssMaxlResultSet;
import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.essbase.cdf.psb.HSPCDFUtils;
import com.brinera.hbr.plugin.essbase.ServerUtil;
import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspAdminDBImpl;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAlsDBImpl;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspAuditDBImpl;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCalDBImpl;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.db.HspCalcMgrDBImpl;
import com.brinera.planning.db.HspCalcMgrRulesFolderDBImpl;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspCubeLinkDBImpl;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspCurDBImpl;
import com.brinera.planning.db.HspDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspDPBRDB;
import com.brinera.planning.db.HspDPBRDBImpl;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspFormFolderDBImpl;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALDBImpl;
import com.brinera.planning.db.HspHealthCheckDB;
import com.brinera.planning.db.HspHealthCheckDBImpl;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.db.HspJobStatusDBImpl;
import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.db.HspMenuDBImpl;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.db.HspOLUStatusDBImpl;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPMDBImpl;
import com.brinera.planning.db.HspPartitionDB;
import com.brinera.planning.db.HspPartitionDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspPrefDBImpl;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspSecDBImpl;
import com.brinera.planning.db.HspStateMgr;
import com.brinera.planning.db.HspStateMgrImpl;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.db.HspTLDBImpl;
import com.brinera.planning.db.HspWFPrefDB;
import com.brinera.planning.db.HspWFPrefDBImpl;
import com.brinera.planning.event.HspAsyncNotificationHandler;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventAuditor;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspChangeEventPropegator;
import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.event.HspEmailNotificationHandler;
import com.brinera.planning.event.HspEventNotificationHandler;
import com.brinera.planning.event.HspExtChangeHandler;
import com.brinera.planning.event.HspServerKeepAliveTask;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.event.HspUpdateBusinessMetricsTask;
import com.brinera.planning.migration.HspUpgradeHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.olap.HspEssbaseJniOlap;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspLoginInfo;
import com.brinera.planning.security.HspLogonSynchronizer;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.security.HspSynchronizationFacilitator;
import com.brinera.planning.security.HspUserProvisioningBulkSynchronizer;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspActiveServer;
import com.brinera.planning.sql.HspBusinessMetrics;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLImpl;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspActivityLeaseCleanupCustomAction;
import com.brinera.planning.sql.actions.HspAquireActivityLeaseCustomAction;
import com.brinera.planning.sql.actions.HspBusinessMetricsAction;
import com.brinera.planning.sql.actions.HspLockAction;
import com.brinera.planning.sql.actions.HspSystemCfgAction;
import com.brinera.planning.utils.HspJobStatusPurger;
import com.brinera.planning.utils.HspPUStatusCleaner;
import com.brinera.planning.utils.HspTaskListAlertNotifier;

import java.net.URL;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves both as the entry point handed to callers and as an HspDB of its own: createDBs calls
 * this object's initializeDB, which registers it as the listener for HspSystemCfg change events
 * handled in changeEventOccured.
 */
public class HspJSImpl implements HspJS, HspJSStats, HspDB
{
	/**
	 * Lock for bulk provisioning sync. It is separate from logonSynchronizerSync, so a bulk sync
	 * and a single-user logon sync can run at the same time, but two bulk syncs cannot.
	 */
	private Object								bulkSynchronzerSync	= new Object();
	/**
	 * Serializes single-user provisioning syncs, which run during login and from
	 * syncUserWithIdentity.
	 */
	private Object								logonSynchronizerSync	= new Object();
    private String                      		appName;
    private String                              sqlDBName;
    /**
     * Cluster given to the constructor; getCurrentClusterName reads its name, while getClusterName
     * looks the cluster up through hspJSHome by application name instead.
     */
    private HspCluster                          currentCluster;

    private HspPMDB                             hspPMDB;
    private HspFMDB                             hspFMDB;
    private HspAdminDB                          hspADMDB;
    private HspDEDB                             hspDEDB;
    private HspSecDB                            hspSecDB;
    private HspCalDB                            hspCalDB;
    private HspCurDB                            hspCurDB;
    private HspPrefDB                           hspPrefDB;
    private HspAlsDB                            hspAlsDB;
    private HspFolderDB                         hspFormFolderDB;
    /**
     * Uses the same HspFolderDB interface as hspFormFolderDB but is backed by the rules folder
     * implementation; both are built in createDBs and registered with the timed cache invalidator.
     */
    private HspFolderDB                         hspRulesFolderDB;	
    private HspHALDB                            hspHALDB;
    private HspAuditDB                          hspAuditDB;
    private HspTLDB                             hspTLDB;
    private HspMenuDB                           hspMenuDB;
    private HspDPBRDB                           hspDPBRDB;
    private HspWFPrefDB							hspWFPrefDB;
    private HspCubeLinkDB                       hspCubeLinkDB;
    private HspPartitionDB                      hspPartitionDB;
    /**
     * These four DB fields are package-private rather than private, so classes in this package can
     * reach them directly without going through the session-verifying getters.
     */
    HspCalcMgrDB					hspCalcMgrDB;
    HspJobStatusDB					hspJobStatusDB;
    HspOLUStatusDB					hspOLUStatusDB;
    HspHealthCheckDB					hspHealthCheckDB;
    /**
     * Built lazily in loadSystemCfg as an async wrapper around an email handler; sendEmail passes
     * notifications to it.
     */
    private HspEventNotificationHandler handler;
    private HspStateMgr                 hspStateMgr;
    private HspApplication              application;
    private HspSQL                      hspSQL;

    private HspOLAP                     hspOLAP;
    private GenericCache			systemCfgCache;
    private HspUpdateableCache businessMetricsCache;
    /**
     * Snapshot of the first system config row, replaced on each loadSystemCfg; checkLoginLevel,
     * getLoginLevel and the login paths read whichever snapshot was loaded last.
     */
    private HspSystemCfg				systemCfg;
    /**
     * Built in createDBs with fourteen DB objects; shutdown marks it done, interrupts it if it is
     * alive and drops the reference.
     */
    private HspTimedCacheInvalidator	hspTimedCacheInvalidator;
    private HspChangeEventNotifier		hspChangeEventNotifier;
    private HspChangeEventPropegator	hspChangeEventPropegator;
    private HspChangeEventAuditor		hspChangeEventAuditor;

    /**
     * Copy of hspJSProps plus the application and first cube names, assembled in initializeOLAP
     * and passed to the OLAP initializer.
     */
    private Properties                  olapProps;
    /**
     * Startup properties. propertyChanged edits them in place for keys outside
     * propertyRequiresRestart, so getAppProperty and the settings getters see such changes at
     * once.
     */
    private Properties                  hspJSProps;

    /**
     * Internal session opened in the constructor with user id 0 and an empty token. Background
     * tasks, DB initialization and system-driven actions run under it, and logoff ignores it.
     */
    private int                         jsSessionId;
    private Locale                      defaultLocale;
    private HspRemoteSecurityAPI        securityAPI;
    private HspLicenseManager           licenseManager;
    
    /**
     * Both intervals can be overridden by POLLING_INTERVAL and EXPIRED_INTERVAL in the constructor
     * and are then handed to the external change handler.
     */
    private int                         pollingInterval = 10000; //poll every 10k ms
    private int                         expiredInterval = 60000; //default to a min they should age out. 
    
    /**
     * Daemon thread started in the constructor; shutdown calls its shutDown and clears the field.
     */
    private HspExtChangeHandler        hspech = null;

    private  HspTaskListAlertNotifier taskListAlertNotifier;
    private HspJobStatusPurger expiredJobStatusPurger;
    private HspPUStatusCleaner puSubstatusCleaner;
    /**
     * Each executor has a single thread, so a run that outlasts its period delays the next run
     * instead of overlapping it.
     */
    private ScheduledExecutorService scheduledTasksExecutor = Executors.newSingleThreadScheduledExecutor();// runs the server keep-alive task

    private ScheduledExecutorService updateBusinessMetricsTasksExecutor = Executors.newSingleThreadScheduledExecutor();// periodically saves the business metrics
    
    /**
     * Built once in the static block below, with id -1 and the budget admin role; the change event
     * propagator performs its work as this user.
     */
    private static final HspUser                SYSTEM_USER;
	private static final String LICENSE = "license";

    static
    {
        SYSTEM_USER = new HspUser();
        SYSTEM_USER.setIdForCache(-1);
        SYSTEM_USER.setObjectId(-1);
        SYSTEM_USER.setObjectName("SYSTEM");
        SYSTEM_USER.setUserRole(HspConstants.USER_BUDGET_ADMIN);
    }
    
    /**
     * Defaults to true. Only SYNC_USER_ON_LOGON equal to 'false', ignoring case, turns
     * provisioning sync at login off.
     */
    private boolean                             syncUser            = true;
    private HspJSHome                           hspJSHome;
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.JSIMPL);
    
    /**
     * Logins counted since the last successful metrics flush. The flush subtracts only the amount
     * it wrote, so logins that arrive while a flush is running stay counted.
     */
    private AtomicLong numOfUsersWhoAccessedSystem = new AtomicLong(0);
    /**
     * Dirty flag: set by each login and by a failed flush, cleared at the start of each flush
     * attempt; updateBusinessMetricsInDB returns at once while it is false.
     */
    private AtomicBoolean updateBussinessMetricsInDB = new AtomicBoolean(false);
    
    /**
     * Property names whose change needs a restart. propertyChanged tests membership with exact,
     * case-sensitive string matching and leaves hspJSProps unchanged for these keys.
     */
    private static final Set propertyRequiresRestart;
    
    static {
    	propertyRequiresRestart = new HashSet();
    	propertyRequiresRestart.add("LICENSE");
    	propertyRequiresRestart.add("DEPLOYMENT_ID");
    	propertyRequiresRestart.add("OLAP_APPLICATION");
    	propertyRequiresRestart.add("OLAP_MAX_WAIT_FOR_CONNECTION");
    	propertyRequiresRestart.add("OLAP_MAX_CONNECTIONS");
    	propertyRequiresRestart.add("OLAP_MIN_CONNECTIONS");
    	propertyRequiresRestart.add("OLAP_SERVER");
    	propertyRequiresRestart.add("OLAP_USERNAME");
    	propertyRequiresRestart.add("OLAP_PASSWORD");
    	propertyRequiresRestart.add("OLAP_BATCH_UPDATE");
    	propertyRequiresRestart.add("UNICODE");
    	propertyRequiresRestart.add("JDBC_MAX_WAIT_FOR_CONNECTION");
    	propertyRequiresRestart.add("JDBC_MAX_CONNECTIONS");
    	propertyRequiresRestart.add("JDBC_MIN_CONNECTIONS");
    	propertyRequiresRestart.add("JDBC_CATALOG");
    	propertyRequiresRestart.add("JDBC_DRIVER");
    	propertyRequiresRestart.add("JDBC_URL");
    	propertyRequiresRestart.add("JDBC_DATABASE_TYPE");
    	propertyRequiresRestart.add("JDBC_USERNAME");
    	propertyRequiresRestart.add("JDBC_PASSWORD");
    	propertyRequiresRestart.add("CREATOR_URL");
    	propertyRequiresRestart.add("SECURITY_PROVIDER");
    	propertyRequiresRestart.add("AUTHENTICATION_SERVER");
    	propertyRequiresRestart.add("AUTHENTICATION_PORT");
    	propertyRequiresRestart.add("APP_SERVER_TYPE");
    	propertyRequiresRestart.add("UPDATE_PUS_ON_HAL_LOAD");
    	propertyRequiresRestart.add("HBR_SERVER_NAME");
    	propertyRequiresRestart.add("HBR_SERVER_PORT");
    	propertyRequiresRestart.add("HBR_SERVER_APPNAME");
    	propertyRequiresRestart.add("HBR_SERVER_USERNAME");
    	propertyRequiresRestart.add("HBR_SERVER_PASSWORD");
    	propertyRequiresRestart.add("SYNC_USER_ON_LOGON");
    	propertyRequiresRestart.add("HBR_RETRY_DELAY");
    	propertyRequiresRestart.add("CUSTOM_CLASS_AUDITOR");
    	propertyRequiresRestart.add("CUSTOM_CLASS_AUDIT_MANAGER");
    	propertyRequiresRestart.add("COMMON_RMI_PORT");
    	propertyRequiresRestart.add("PLANNING_RMI_PORT");
    	propertyRequiresRestart.add("COMMON_RMI_RETRY_DELAY");
    	propertyRequiresRestart.add("SMART_VIEW_CURRENCY_FILTER");
    	propertyRequiresRestart.add("SMART_VIEW_PLANTYPE_FILTER");
    	propertyRequiresRestart.add("SMART_VIEW_RTP_FILTER");
    	propertyRequiresRestart.add("SMART_VIEW_INSTALL_URL");
    	propertyRequiresRestart.add("SMART_VIEW_VERSION");
    	propertyRequiresRestart.add("SMART_VIEW_FORCE_INSTALL");
    	propertyRequiresRestart.add("SMART_VIEW_DISPLAY_WARNING");
    	propertyRequiresRestart.add("TASK_LIST_ALERTS_USE_BCC");
    	propertyRequiresRestart.add("HBR_PLANNING_SERVERNAME");
    	propertyRequiresRestart.add("FILTER_FORMCALC");
    	propertyRequiresRestart.add("SUPPRESS_LICENSE_WARNINGS");
    	propertyRequiresRestart.add("SYSTEM_DB_DRIVER");
    	propertyRequiresRestart.add("SYSTEM_DB_URL");
    	propertyRequiresRestart.add("SYSTEM_DB_USER");
    	propertyRequiresRestart.add("SYSTEM_DB_PASSWORD");
    	propertyRequiresRestart.add("SYSTEM_DB_CATALOG");
    	propertyRequiresRestart.add("SYSTEM_DB_TYPE");
    	propertyRequiresRestart.add("ENABLE_FOR_OFFLINE");
    	propertyRequiresRestart.add("SMARTVIEW_COMPRESSION_THRESHOLD");
    	propertyRequiresRestart.add("Default Cluster");
    	propertyRequiresRestart.add("COPY_APP_TABLE_FILTER");
    	propertyRequiresRestart.add("IDENTITY_IS_CASESENSITIVE");
    	propertyRequiresRestart.add("ESAPI_RESOURCE_DIRECTORY");
    	propertyRequiresRestart.add("SYSTEM_DB_VERSION");
    	propertyRequiresRestart.add("SYSTEM_DB_RELEASE");
    	propertyRequiresRestart.add("CURRENCY_CONVERSION_ENABLED");
    }
    
    
    /**
     * Creates the server for one application and starts its background tasks.
     * 
     * @param hspJSHome
     * @param hspJSProps
     * @param newSecurityAPI
     * @param licenseManager
     * @param currentCluster
     * 
     * @throws InvalidApplicationVersionException
     */
    public HspJSImpl(HspJSHome hspJSHome, Properties hspJSProps,
            HspRemoteSecurityAPI newSecurityAPI, HspLicenseManager licenseManager, HspCluster currentCluster) throws InvalidApplicationVersionException
    {
        logger.entering();

        // The security API is required; when it is null the constructor stops before any session,
        // SQL layer or thread is created.
        securityAPI = newSecurityAPI;
        if (securityAPI == null) {
            throw new NullPointerException("Invalid Security API");
        }
        
        this.licenseManager = licenseManager;

        // The session manager comes first because the internal session and every DB object depend
        // on it.
        hspStateMgr = new HspStateMgrImpl();

        // session used by this server for its own internal work
        jsSessionId = hspStateMgr.addSession(0, "");
        this.hspJSProps = hspJSProps;
        this.hspJSHome = hspJSHome;
        this.currentCluster = currentCluster;
        // Properties are checked before any are read; a missing required key ends construction
        // with a NullPointerException naming that key.
        this.validateProperties();
        this.appName = hspJSProps.getProperty("OLAP_APPLICATION");
        this.sqlDBName = hspJSProps.getProperty("JDBC_CATALOG");
        // The current field value is passed as the fallback, so a missing or non-numeric setting
        // keeps 10000 ms for polling and 60000 ms for expiry.
        pollingInterval = HspUtils.getIntegerFromString(hspJSProps.getProperty("POLLING_INTERVAL"), pollingInterval);
        expiredInterval = HspUtils.getIntegerFromString(hspJSProps.getProperty("EXPIRED_INTERVAL"), expiredInterval);

        this.application = new HspApplication(this.appName, this.sqlDBName);
        hspChangeEventNotifier = new HspChangeEventNotifier();

        // The SQL layer is given the same notifier that the propagator, and later the auditor, are
        // registered on as global listeners.
        this.hspSQL = new HspSQLImpl(application, hspJSProps,hspChangeEventNotifier);
        hspChangeEventPropegator = new HspChangeEventPropegator(hspSQL, SYSTEM_USER);
        hspChangeEventNotifier.addGlobalChangeEventListener(hspChangeEventPropegator);
        // Both caches load their rows through named SQL queries. They must exist before
        // loadSystemCfg, which reads the first system config row from systemCfgCache.
        systemCfgCache = new GenericCache(new JDBCCacheLoader(HspSystemCfg.class,
                "SQL_GET_SYSTEMCFG", this.hspSQL), hspSecDB);
        businessMetricsCache = new HspUpdateableCache(new JDBCCacheLoader(HspBusinessMetrics.class,
                "SQL_GET_BUSINESS_METRICS", this.hspSQL), hspSecDB);
        // loadSystemCfg must run before validateApplicationVersion, which reads the version,
        // release and schema version from systemCfg; a mismatch aborts construction before any
        // OLAP or DB object exists.
        this.loadSystemCfg();
        validateApplicationVersion();
        
        // Only 'true' or 'false', ignoring case, change the setting; a missing or other value
        // keeps the default of true.
        if ("false".equalsIgnoreCase(hspJSProps.getProperty("SYNC_USER_ON_LOGON"))) {
            syncUser = false;
        }
        else if ("true".equalsIgnoreCase(hspJSProps.getProperty("SYNC_USER_ON_LOGON"))) {
            syncUser = true;
        }

        // Order matters: createDBs passes hspOLAP into several DB objects, and initializeOLAP asks
        // hspDEDB for the first cube, so OLAP is created first and initialized only after the DB
        // objects exist.
        createOLAP();
        createDBs();
        initializeOLAP();
        try{
            // The application id is sent only when getEieServer returns a value; setAppIDinEssbase
            // already logs and swallows its own failures, so this catch rarely fires.
            if(getSystemCfg().getEieServer() !=null) {
                setAppIDinEssbase(this.getAppName()); 
        }//else not EI, so do nothing.
        } catch (HspOlapException he){
            logger.fine(he);
        }
        
        
       //observers 
        hspChangeEventAuditor = new HspChangeEventAuditor(this,jsSessionId);
        hspChangeEventNotifier.addGlobalChangeEventListener(hspChangeEventAuditor);

        // The change handler receives pollingInterval and expiredInterval after any property
        // overrides; as a daemon thread it does not keep the JVM alive on its own.
        hspech = new HspExtChangeHandler(this,this.hspSQL,hspChangeEventNotifier,pollingInterval, expiredInterval, jsSessionId);
        hspech.setDaemon(true);
        hspech.start();

        //task list alerts
        taskListAlertNotifier = new HspTaskListAlertNotifier(this, this.hspSQL, 30*60*1000l, jsSessionId);
		// The notifier above was given 30*60*1000 = 1,800,000 ms, that is 30 minutes, the same
		// figure later handed to the purger and the substatus cleaner.
		taskListAlertNotifier.start();
        
        //expired job status purger
        int jobStatusMaxAge = 4*24*60*60*1000; //4 days
        // The default of 4*24*60*60*1000 = 345,600,000 ms still fits in an int. JOB_STATUS_MAX_AGE
        // overrides it, and any value of 0 or less disables the purger, so expiredJobStatusPurger
        // stays null.
        String jobStatusMaxAgeString = getAppProperty("JOB_STATUS_MAX_AGE");
        if (jobStatusMaxAgeString != null) {
        	jobStatusMaxAge = HspUtils.getIntegerFromString(jobStatusMaxAgeString, jobStatusMaxAge);
        }
        if (jobStatusMaxAge > 0) {
        	expiredJobStatusPurger = new HspJobStatusPurger(jobStatusMaxAge, -1, 30*60*1000l, this, jsSessionId);
        	expiredJobStatusPurger.start();
        	logger.fine("ExpiredJobStatusPurger maxAge = " + jobStatusMaxAge);
        }
        else {
        	logger.fine("Disabling ExpiredJobStatusPurger due to {0} property.", "JOB_STATUS_MAX_AGE");
        }
        
        //PU particular substatus cleaner 
        puSubstatusCleaner = new HspPUStatusCleaner(30*60*1000l, this, jsSessionId);
        // The cleaner runs under the internal session like the other background workers; shutdown
        // stops it by the same shutDown-then-null pattern.
        puSubstatusCleaner.start();

        //Start server KeeplAlive Task for every 60 seconds
        scheduledTasksExecutor.scheduleAtFixedRate(new HspServerKeepAliveTask(hspSQL,60*3)/*To Keep alive for triple the time*/, 0, 60,TimeUnit.SECONDS);
      //Start Updating Business Metrics 
        updateBusinessMetricsTasksExecutor.scheduleAtFixedRate(new HspUpdateBusinessMetricsTask(this), 5*60, 5*60,TimeUnit.SECONDS);
		// The keep-alive task above starts at once, repeats every 60 seconds and is given 60*3 =
		// 180. The metrics task first runs after 300 seconds and then every 300 seconds.
		logger.info("HSP-40004", this.appName);

        logger.exiting();
    }
    
    /**
     * Stores a property in the given session, if that session exists.
     * 
     * @param property
     * @param value
     * @param sessionId
     */
    public void setSessionProperty(String property, Object value, int sessionId) {
    	// A missing session is ignored rather than rejected, unlike the DB getters, which call
    	// verify.
    	HspSession session = hspStateMgr.getSession(sessionId);
    	if (session != null) {
    		session.put(property, value);
    	}
    }
    
    /**
     * Removes a property from the given session, if that session exists.
     * 
     * @param property
     * @param sessionId
     */
    public void removeSessionProperty(String property, int sessionId) {
    	HspSession session = hspStateMgr.getSession(sessionId);
    	if (session != null) {
    		session.remove(property);
    	}
    }
    
    /**
     * Retrieves a property from the given session, or null if the session does not exist.
     * 
     * @param property
     * @param sessionId
     * 
     * @return
     */
    public Object getSessionProperties(String property, int sessionId) {
    	// Returns null both for an unknown session and for an absent property, so callers cannot
    	// tell the two apart.
    	Object retVal = null;
    	HspSession session = hspStateMgr.getSession(sessionId);
    	if (session != null) {
    		retVal = session.get(property);
    	}
    	
    	return retVal;
    }

    /**
     * This method Retrieves Principal associated with current user if authentication is successfull
     * @param sessionId
     * 
     * @return
     */
    public Object getUserPrincipal(int sessionId) {
    	// Only login(CSSUserIF, String) stores a principal when it opens a session; sessions
    	// opened through the HspLoginInfo path are added without one.
    	Object retVal = null;
    	HspSession session = hspStateMgr.getSession(sessionId);
    	if (session != null) {
    		retVal = session.getPrincipal();
    	}
    	
    	return retVal;
    }

	/**
     * Registers listeners for system config and business metrics change events.
     * 
     * @param hspJS
     * @param sessionId
     */
    public void initializeDB(HspJS hspJS, int sessionId)
    {
    	// System config events go to changeEventOccured on this object, while business metrics
    	// events go to an HspUCChangeEventHandler that wraps businessMetricsCache.
    	hspChangeEventNotifier.addChangeEventListener(this, HspSystemCfg.class);
    	hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(businessMetricsCache, HspBusinessMetrics.class), HspBusinessMetrics.class);
	}

    /**
     * Each resource is stopped in its own try block, so a failure is logged and the later steps
     * still run. Each stopped resource's field is cleared, so a second call skips work that
     * already succeeded. Background workers stop first, sessions are logged off next, and OLAP and
     * SQL close last because logoff still works through the DB objects that use them.
     */
    public synchronized void shutdown()
    {
    	try {
	        if (hspTimedCacheInvalidator != null) {
	            hspTimedCacheInvalidator.setDone(true);
	            if(hspTimedCacheInvalidator.isAlive())
	                hspTimedCacheInvalidator.interrupt();
	            hspTimedCacheInvalidator = null;
	        }
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19276", ignore);
    	}
    	try {
	        if(hspech != null){
                hspech.shutDown();
                hspech = null;
	        }
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19277", ignore);
    	}
    	try {
	        if(taskListAlertNotifier != null){
              taskListAlertNotifier.shutDown();
              taskListAlertNotifier = null;
	        }
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19278", ignore);
    	}
    	try {
	        if(expiredJobStatusPurger != null){
	            expiredJobStatusPurger.shutDown();
	            expiredJobStatusPurger = null;
	        }
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19279", ignore);
    	}
    	try {
    		if(puSubstatusCleaner != null){
    			puSubstatusCleaner.shutDown();
    			puSubstatusCleaner = null;
    		}
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19280", ignore);
    	}
    	try {
    		// shutdownNow interrupts a running keep-alive task instead of waiting for it to
    		// finish.
    		if (scheduledTasksExecutor != null) {
    			scheduledTasksExecutor.shutdownNow();
    			scheduledTasksExecutor = null;
    		}	
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19281", ignore);
    	}
    	try {
    		// Metrics are flushed before this executor stops, so counts from the last partial
    		// five-minute period are written; a flush error is only logged.
    		if (updateBusinessMetricsTasksExecutor != null) {
    			// Added to make sure existing metrics are updated
    			updateBusinessMetricsInDB();
    			updateBusinessMetricsTasksExecutor.shutdownNow();
    			updateBusinessMetricsTasksExecutor = null;
    		}
		} catch (Throwable ignore) {
			  logger.warn("Error shutting down updateBusinessMetricsTasksExecutor(ignoring error...), Exception:", ignore);

		}
    	try {
    		// Passes 4 as the login level to logoffUsers with the internal session as caller, so
    		// that session is skipped while the other sessions are checked against that level.
    		logoffUsers(jsSessionId, 4);
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19282", ignore);
    	}
    	try {
    		logoff(jsSessionId);
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19283", ignore);
    	}
    	try {
        	// OLAP and SQL close after logoff because logoff unlocks data and removes sessions
        	// through DB objects that still need both.
        	if (hspOLAP != null) {
        		hspOLAP.shutDown();
        		hspOLAP = null;
        	}
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19284", ignore);
    	}
    	try {
        	if (hspSQL != null) {
        	    hspSQL.shutDown();
        		hspSQL = null;
        	}
    	} catch (Throwable ignore) {
    		logger.warn("HSP-19285", ignore);
    	}
    }

    public void finalize()
    {
        this.shutdown();
    }

    /**
     * Takes element 0 of the unfiltered cache, so an empty system config table fails with the
     * index exception from Vector.elementAt. The notification handler is built only once, but its
     * character encoding is reapplied from the new config on every reload.
     */
    private void loadSystemCfg()
    {
        // changeEventOccured takes this same monitor and calls this method while holding it; Java
        // monitors are reentrant, so the nested entry does not block.
        synchronized (systemCfgCache) {
            systemCfg = (HspSystemCfg) systemCfgCache.getUnfilteredCache()
                    .elementAt(0);
            
            if (this.handler == null) {
                this.handler = new HspAsyncNotificationHandler(
                        new HspEmailNotificationHandler());
            }
            ((HspEmailNotificationHandler) ((HspAsyncNotificationHandler) this.handler)
                    .getInternalHandler()).setCharacterEncoding(systemCfg
                    .getEmailCharsetAsString());
        }
    }

    /**
     * Checks presence only: an empty string passes, and the first missing key in this list throws.
     */
    private void validateProperties()
    {
        if (hspJSProps == null) {
            throw new NullPointerException("HspJSProperties were null");
        }

        this.testProp("OLAP_APPLICATION");
        this.testProp("OLAP_SERVER");
        this.testProp("OLAP_USERNAME");
        this.testProp("OLAP_PASSWORD");
        this.testProp("JDBC_CATALOG");
        this.testProp("JDBC_DRIVER");
        this.testProp("JDBC_URL");
        this.testProp("UNICODE");
    }

    /**
     * Throws a NullPointerException whose message is the missing key, for example 'JDBC_URL' when
     * that property is absent.
     */
    private void testProp(String prop)
    {
        if (prop == null) {
            throw new NullPointerException("testProp was passed invalid key");
        }

        String propValue = hspJSProps.getProperty(prop);
        if (propValue == null) {
            throw new NullPointerException(prop);
        }
    }

    /**
     * All DB objects share hspStateMgr and hspSQL, and some take hspOLAP or another DB object, so
     * the creation order follows those dependencies. No initializeDB runs until every object
     * exists, starting with this object's own listener registration.
     */
    private void createDBs()
    {
        this.hspSecDB = new HspSecDBImpl(this.hspStateMgr, this.hspSQL,
                this.hspOLAP, this.hspJSHome.isUnicodeApp(this.appName));
        this.hspDEDB = new HspDEDBImpl(this.hspStateMgr, this.hspSQL, this.hspOLAP);
        this.hspPMDB = new HspPMDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspFMDB = new HspFMDBImpl(hspStateMgr, hspSQL, hspOLAP);
        this.hspADMDB = new HspAdminDBImpl(this.hspOLAP, this.hspSQL);
        this.hspCalDB = new HspCalDBImpl(this.hspStateMgr, this.hspSQL);
        // hspCalDB is passed in here, so it must already be assigned by the line above.
        this.hspCurDB = new HspCurDBImpl(this.hspStateMgr, this.hspSQL, this.hspCalDB);
        this.hspPrefDB = new HspPrefDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspAlsDB = new HspAlsDBImpl(this.hspStateMgr, this.hspSQL);
        // The form folder DB is given hspFMDB, which was built earlier in this method.
        this.hspFormFolderDB = new HspFormFolderDBImpl(this.hspStateMgr, this.hspSQL,this.hspFMDB);
        this.hspRulesFolderDB = new HspCalcMgrRulesFolderDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspHALDB = new HspHALDBImpl(this.hspStateMgr, this.hspSQL,
                this.hspOLAP);
        this.hspAuditDB = new HspAuditDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspTLDB = new HspTLDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspMenuDB = new HspMenuDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspWFPrefDB = new HspWFPrefDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspDPBRDB = new HspDPBRDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspCalcMgrDB = new HspCalcMgrDBImpl(this.hspStateMgr, this.hspSQL);
        this.hspJobStatusDB = new HspJobStatusDBImpl (this.hspStateMgr, this.hspSQL);
        this.hspOLUStatusDB = new HspOLUStatusDBImpl (this.hspStateMgr, this.hspSQL);
        this.hspHealthCheckDB = new HspHealthCheckDBImpl (this.hspStateMgr, this.hspSQL);

        this.hspCubeLinkDB = new HspCubeLinkDBImpl(this.hspJSHome, this.hspStateMgr, this.hspSQL, this.hspOLAP);
        this.hspPartitionDB = new HspPartitionDBImpl(this.hspJSHome, this.hspStateMgr, this.hspSQL, this.hspOLAP);


        // Each initializeDB receives this object and the internal session id, so their startup
        // work runs under jsSessionId.
        this.initializeDB(this, jsSessionId);
        this.hspSecDB.initializeDB(this, jsSessionId);
        this.hspDEDB.initializeDB(this, jsSessionId);
        this.hspPMDB.initializeDB(this, jsSessionId);
        this.hspFMDB.initializeDB(this, jsSessionId);
        this.hspADMDB.initializeDB(this, jsSessionId);
        this.hspCalDB.initializeDB(this, jsSessionId);
        this.hspCurDB.initializeDB(this, jsSessionId);
        this.hspPrefDB.initializeDB(this, jsSessionId);
        this.hspAlsDB.initializeDB(this, jsSessionId);
        this.hspFormFolderDB.initializeDB(this, jsSessionId);
        this.hspRulesFolderDB.initializeDB(this, jsSessionId);
        this.hspHALDB.initializeDB(this, jsSessionId);
        this.hspAuditDB.initializeDB(this, jsSessionId);
        this.hspTLDB.initializeDB(this, jsSessionId);
        this.hspMenuDB.initializeDB(this, jsSessionId);
        this.hspDPBRDB.initializeDB(this, jsSessionId); 
        this.hspWFPrefDB.initializeDB(this, jsSessionId);
        this.hspCalcMgrDB.initializeDB(this, jsSessionId);
	this.hspJobStatusDB.initializeDB(this, jsSessionId);
        this.hspOLUStatusDB.initializeDB(this, jsSessionId);
        this.hspHealthCheckDB.initializeDB(this, jsSessionId);


        this.hspCubeLinkDB.initializeDB(this, jsSessionId);
        this.hspPartitionDB.initializeDB(this, jsSessionId);
 

        // Only these fourteen DB objects are registered for timed invalidation; HspAdminDB,
        // HspAuditDB, HspTLDB, HspMenuDB, HspDPBRDB, HspCalcMgrDB, HspJobStatusDB, HspOLUStatusDB
        // and HspHealthCheckDB are not.
        hspTimedCacheInvalidator = new HspTimedCacheInvalidator();
        hspTimedCacheInvalidator.addDB(this.hspPMDB);
        hspTimedCacheInvalidator.addDB(this.hspFMDB);
        hspTimedCacheInvalidator.addDB(this.hspDEDB);
        hspTimedCacheInvalidator.addDB(this.hspSecDB);
        hspTimedCacheInvalidator.addDB(this.hspCalDB);
        hspTimedCacheInvalidator.addDB(this.hspCurDB);
        hspTimedCacheInvalidator.addDB(this.hspPrefDB);
        hspTimedCacheInvalidator.addDB(this.hspAlsDB);
        hspTimedCacheInvalidator.addDB(this.hspFormFolderDB);
        hspTimedCacheInvalidator.addDB(this.hspRulesFolderDB);
        hspTimedCacheInvalidator.addDB(this.hspHALDB);
        hspTimedCacheInvalidator.addDB(this.hspWFPrefDB);
        hspTimedCacheInvalidator.addDB(this.hspCubeLinkDB);
        hspTimedCacheInvalidator.addDB(this.hspPartitionDB);
    }

    private void createOLAP()
    {
        this.hspOLAP = new HspEssbaseJniOlap();
    }

    /**
     * Catches every Throwable, so despite the throws clause a failed setApplicationID only
     * produces a fine-level log entry.
     */
    void setAppIDinEssbase(String AppName) throws HspOlapException {
        logger.entering(AppName);
        try {
            this.hspOLAP.setApplicationID(AppName);    
        } catch (Throwable t) {
            logger.fine(t);//not E&I Server or other error
        }
        logger.exiting();
    }

    
    /**
     * Works on a clone of hspJSProps, so the OLAP_APPLICATION and OLAP_DATABASE entries added here
     * stay out of the application properties. The database is the first cube's name from hspDEDB
     * and is left unset when there is no cube; an initialization failure is logged at finer level
     * and not rethrown.
     */
    private void initializeOLAP()
    {
        String cubeName = null;

        if (this.hspOLAP == null) {
            logger.fine("initializeOLAP called but olap was null");
            return;
        }

        if (this.hspJSProps == null) {
            olapProps = new Properties();
        } else {
            olapProps = (Properties) hspJSProps.clone();
        }

        if (this.hspDEDB != null) {
            HspCube cube = hspDEDB.getFirstCube();
            cubeName = cube == null ? null : cube.getName();
        }

        if (olapProps == null) {
            olapProps = new Properties();
        }

        if (appName != null) {
            olapProps.put("OLAP_APPLICATION", appName);
        }

        if (cubeName != null) {
            olapProps.put("OLAP_DATABASE", cubeName);
        }

        try {
            hspOLAP.initialize(olapProps);
        } catch (HspOlapException e) {
            logger.finer(e);
        }
    }

    /**
     * On a mismatch the system config cache is dropped and reloaded before the exception is
     * rethrown, so the next login attempt checks freshly read version values rather than the old
     * snapshot.
     */
    private void validateApplicationVersion()
                                             throws InvalidApplicationVersionException
    {
        try {
            HspUpgradeHelper
                    .validateApplicationVersion(systemCfg.getVersion(),
                            systemCfg.getRelease(), systemCfg.getDBSchemaVer());
        } catch (InvalidApplicationVersionException e) {
            systemCfgCache.invalidateCache();
            this.loadSystemCfg();
            throw e;
        }
    }

    /**
     * CSS login: sync with provisioning, look up the user by identity, require provisioning for
     * non-owners, check the login level, open a session carrying the token and principal,
     * optionally push the password to OLAP, then count the login. The password is null on the SSO
     * and getSessionID paths, which skips the password push.
     */
    private int login(CSSUserIF cssUser, String password) throws InvalidUsernameException, HspLicenseViolationException
    {
        // try to sync user
        try {
			if (syncUser) {
				synchronizeUserWithProvisioning(cssUser);
			}
		} catch (RuntimeException re) {
			// A sync failure blocks login for everyone but the application owner; the user is read
			// again below in case the sync created or changed the record.
			HspUser user = hspSecDB.getUser(cssUser.getIdentity());
			if (user == null || !user.isApplicationOwner()) {
				throw re;
			}
			// the application owner may still log in when synchronization fails
			logger.fine("Ignoring user synchronization error with application owner: ", re);
		}

        HspUser user = hspSecDB.getUser(cssUser.getIdentity());
        String name = cssUser.getLoginName();

        if (user == null) {
            logger.fine("User \" {0} \" with Identity \" {1} \" does not exist in the application \" {2} \".", name, cssUser.getIdentity(), this.appName);
            throw new InvalidUsernameException(name);
        }
        
        // users other than the owner must be provisioned to the application
        if (!user.isApplicationOwner() && !isUserProvisioned(cssUser)) {            
			logger.fine("User \" {0} \" with Identity \" {1} \" does not exist in the application \" {2} \".", name, cssUser.getIdentity(), this.appName);
			throw new InvalidUsernameException(name);
        }
        // Throws HspRuntimeException with MSG_NEW_SESSION_ARE_DISABLED when the configured login
        // level exceeds the threshold for the user's actual role.
        checkLoginLevel(user.getActualUserRole());

		// Registration below is attempted only while the login level equals the admin level, and
		// any failure there is logged so the login still goes ahead.
		int currentLoginLevel = this.systemCfg.getLoginLevel();	

		// register the application with Shared Services
        if (currentLoginLevel == HspConstants.LOGIN_LEVEL_ADMIN) {
		try{
		    this.hspPrefDB.registerPlanningInEieServerOnStartup(HspSystemCfg.Product,
	                                                                 systemCfg.getVersionForEie(),
	                                                                 this.appName,
	                                                                 this.getCreatorURL(),
		                                                         cssUser.getToken(),
		                                                         jsSessionId);
		}catch(Throwable e){
		    logger.fine("Exception while trying to register Planning application with Shared Services", e);
		}
		}   
        int userId = user.getId();
        // The session is added only after all checks pass, so a rejected login leaves no session
        // behind.
        int sessionId = hspStateMgr.addSession(userId, cssUser.getToken(), cssUser.getPrincipal());

        if (user.syncPswdInEssbase() && password != null) {
            try {
            	hspOLAP.setPassword(user.getName(), password); 
            } catch (EssbaseException ee) {
                logger.error("HSP-19286", ee, name);         
                // The new session id is both target and sender, so the warning lands in the user's
                // own message queue. Result code 1051022 selects the too-short message and any
                // other code the invalid message; the login succeeds either way.
                if (ee.getResultCode() == 1051022L) {
            		sendMessageToSession(HspMsgsLoader.getHspMsgs(getDefaultLocale(sessionId)).MSG_PASSWORD_LT_MINIMUM,sessionId, sessionId );
                } else {
                	sendMessageToSession(HspMsgsLoader.getHspMsgs(getDefaultLocale(sessionId)).MSG_PASSWORD_INVALID,sessionId, sessionId );
                }
            } catch (HspOlapException e) {
            	logger.error("HSP-19286", e, name);         
            }
        }
        
        // Increments the in-memory login counter and marks metrics dirty; the count reaches the
        // database on the next flush.
        incrementOrResetUsersWhoAccessedSystem();
        return sessionId;
    }

	/**
	 * Builds a new logon synchronizer on each call; when the security API is not an HspCSS,
	 * getSynchronizerFacilitator throws IllegalStateException.
	 */
	private boolean isUserProvisioned(CSSUserIF cssUser) {
		HspLogonSynchronizer sync = null;
		boolean userProvisioned=false;
		sync = createSynchronizerFacilitator();
		userProvisioned=sync.isUserProvisioned(cssUser);
		return userProvisioned;
	}
    
    /**
     * Looks the user up by identity with a null principal; an unknown identity is only logged, so
     * the caller carries on as if the sync had succeeded.
     */
    protected void syncUserWithIdentity(String identity) throws CSSException {
    	// A null or empty identity throws HspRuntimeException, which the login paths treat like
    	// any other RuntimeException from the sync.
    	if (identity == null || identity.length() == 0){
			throw new HspRuntimeException(" user identity is null");
		}
    	HspSynchronizationFacilitator sync = this.getSynchronizerFacilitator();        
        CSSUserIF cssUser = sync.getUserByIdentity(null, identity);
        if(cssUser != null){
        	synchronizeUserWithProvisioning(cssUser);
        }else{
        	logger.fine("failed to find user with identity  {0}", identity);
        }
		
		
    }

    /**
     * Login path for credentials already checked by securityAPI.login. Unlike the CSS path it
     * skips the provisioning check and the registration step, and it opens the session without a
     * principal.
     */
    private int login(HspLoginInfo loginInfo) throws InvalidUsernameException, HspLicenseViolationException
    {
		// try to sync user
		try {
			if (syncUser) {
				String identity = loginInfo.getIdentity();
				// A null identity only logs and skips the sync; the user lookup below then runs
				// with that null identity.
				if (identity != null) {
					syncUserWithIdentity(identity);
				} else {
					logger.fine("failed to get identity fo user  {0}", loginInfo.getName());
				}
			}
		} catch (CSSException ex) {
			// A CSSException from the sync lets only the application owner through; anyone else
			// gets a RuntimeException carrying the login name.
			HspUser user = hspSecDB.getUser(loginInfo.getIdentity());
			if (user == null || !user.isApplicationOwner()) {
				throw new RuntimeException("failed to get identity fo user" + loginInfo.getName());
			}
			logger.fine("failed to get identity fo user  {0}", loginInfo.getName());
		} catch (RuntimeException re) {
			HspUser user = hspSecDB.getUser(loginInfo.getIdentity());
			if (user == null || !user.isApplicationOwner()) {
				throw re;
			}
			// the application owner may still log in when synchronization fails
			logger.fine("Ignoring user synchronization error with application owner: ", re);
		}

		HspUser user = hspSecDB.getUser(loginInfo.getIdentity());
		String name = loginInfo.getName();

        if (user == null) {
            logger.fine("User \" {0} \" with Identity \" {1} \" does not exist in the application \" {2} \".", name, loginInfo.getIdentity(), this.appName);
            throw new InvalidUsernameException(name);
        }
        checkLoginLevel(user.getActualUserRole());
        
        int userId = user.getId();
        int sessionId = hspStateMgr.addSession(userId, loginInfo.getToken());

        // The password comes from the login info; when it is null nothing is pushed, as on the CSS
        // path.
        if (user.syncPswdInEssbase()) {
            String password = loginInfo.getPassword();
            if (password != null) {
                try {
                    hspOLAP.setPassword(user.getName(), password);
                } catch (EssbaseException ee) {
                    logger.error("HSP-19286", ee, name);
                    if (ee.getResultCode() == 1051022L) {
                        sendMessageToSession(HspMsgsLoader.getHspMsgs(getDefaultLocale(sessionId)).MSG_PASSWORD_LT_MINIMUM,sessionId, sessionId );

                     } else {
                         sendMessageToSession(HspMsgsLoader.getHspMsgs(getDefaultLocale(sessionId)).MSG_PASSWORD_INVALID,sessionId, sessionId );
                     }
                } catch (HspOlapException e) {
                    logger.error("HSP-19286", e, name);
                }
            }
        }
        incrementOrResetUsersWhoAccessedSystem();
        return sessionId;
    }

    /**
     * Always reports the application license as valid.
     * @return true
     */
    @Deprecated
    public boolean isLicenseValid()
    {
    	return true;

    }    

    public boolean isUnicodeApp() {
        return hspJSHome.isUnicodeApp(getAppName());
    }

    /**
     * A null license manager counts as licensed for this and each of the module checks below.
     */
    public boolean isWorkforceLicenseValid() {
        return licenseManager != null ? licenseManager.isWorkforceLicenseValid() : true;
    }

    public boolean isPSBLicenseValid() {
        return licenseManager != null ? licenseManager.isPSBLicenseValid() : true;
    }

    public boolean isCapexLicenseValid() {
        return licenseManager != null ? licenseManager.isCapexLicenseValid() : true;
    }
    
	public boolean isProjectLicenseValid() {
		return licenseManager != null ? licenseManager.isProjectLicenseValid() : true;
	}
	
    public boolean isHSFLicenseValid() {
    	return licenseManager != null ? licenseManager.isHSFLicenseValid() : true;
    }
    	
    /**
     * Prefixes the product code: an application named 'Plan1' yields HspSystemCfg.Product followed
     * by ':Plan1', and a null application name stays null.
     */
    public String getUserProvisoningApplicationName() {	
    	String appName = getAppName();
    	if (appName != null) {
    		appName = HspSystemCfg.Product + ":" + appName;
    	}
    	return appName;
    }
    
    /**
     * Provisioning needs the security API to be an HspCSS that offers a facilitator; otherwise
     * IllegalStateException is thrown, which the login paths treat as a sync failure.
     */
    private HspSynchronizationFacilitator getSynchronizerFacilitator() {
        
        if (!(securityAPI instanceof HspCSS)) {
            throw new IllegalStateException("User provisioning requires CSS as the security provider.");
        }
        HspSynchronizationFacilitator synchronizerFacilitator = ((HspCSS)securityAPI).getSynchronizerFacilitator();
        if (synchronizerFacilitator == null) {
            throw new IllegalStateException("This version of CSS does not support user provisioning.");
        }
        return synchronizerFacilitator;
    }
    
    /**
     * Returns a new synchronizer bound to the internal session on each call; nothing is cached
     * between calls.
     */
    private HspLogonSynchronizer createSynchronizerFacilitator() {
    	HspSynchronizationFacilitator syncFacilitator = getSynchronizerFacilitator();
        HspLogonSynchronizer logonSynchronizer = new HspLogonSynchronizer(this, syncFacilitator, jsSessionId);
        return logonSynchronizer;
    }

	/**
	 * Unlike the logon synchronizer, the bulk synchronizer runs under the caller's session.
	 */
	private HspUserProvisioningBulkSynchronizer createUserProvisioningBulkSynchronizer(int sessionId) {
		HspSynchronizationFacilitator syncFacilitator = getSynchronizerFacilitator();
		HspUserProvisioningBulkSynchronizer bulkSynchronizer = new HspUserProvisioningBulkSynchronizer(this,
				syncFacilitator, sessionId);
		return bulkSynchronizer;
	}
	
	@Override
	public void migrateIdentities() throws Exception {
		hspSecDB.migrateIdentities();
	}
	
    /**
     * Runs with bulkSync set to true.
     */
    public void synchronizeWithUserProvisioning(int sessionId) throws Exception {
    	synchronizeWithUserProvisioning(sessionId, true);
    }
    
    /**
     * Creation and run happen inside bulkSynchronzerSync, so only one bulk sync proceeds at a
     * time. The failure check and syncHBRUsers run after the lock is released, and syncHBRUsers is
     * reached only when the sync reports success.
     */
    public void synchronizeWithUserProvisioning(int sessionId, boolean bulkSync) throws Exception {
		boolean success = false;
		HspUserProvisioningBulkSynchronizer bulkSynchronizer = null;
		synchronized(bulkSynchronzerSync) {
			bulkSynchronizer = createUserProvisioningBulkSynchronizer(sessionId);
			success = bulkSynchronizer.synchronize(bulkSync);
		}
		if (!success) {
			throw new RuntimeException("Errors occured during syncrhonization: " + bulkSynchronizer.getErrors());
		}
		hspFMDB.syncHBRUsers();
    }
    
    
    /* Synchronizes the Essbase users and groups of this application with Shared Services;
       a null list synchronizes all users. */
    @Override
    public void syncEssbaseWithHSS(java.util.Vector vUsers) throws Exception {
    	// The second argument is true exactly when vUsers is null.
    	hspOLAP.SyncUsersAndGroupsWithApp(getAppName(), vUsers==null, vUsers);    	
    }

    /**
     * Wraps every failure, including its own error-list exception and the IllegalStateException
     * from a non-CSS provider, in HspRuntimeException keyed MSG_SYNC_WITH_PROVISIONING_FAILED; the
     * login paths then apply the application owner exception.
     */
    public void synchronizeUserWithProvisioning(CSSUserIF cssUser) {
        if (cssUser == null) {
            throw new IllegalArgumentException("Identity is null.");
        }
        HspLogonSynchronizer sync = null;
        boolean success = false;
        try{
            synchronized(logonSynchronizerSync) {
                sync = createSynchronizerFacilitator();
                success = sync.synchronizeUser(cssUser);                
            }
            if (!success) {
            	throw new RuntimeException("Errors occured during syncrhonization: " + sync.getErrors());
            }
        }catch(Exception e){
        	throw new HspRuntimeException("MSG_SYNC_WITH_PROVISIONING_FAILED", e);
        }
    }
    
    /**
     * Runs under the internal session with the cutoff string and true passed through; any
     * Throwable becomes a RuntimeException, so a normal return carries the vector the DE DB
     * produced.
     */
    public Vector synchronizeMemberFormulas(String sCutOffString){
		Vector vErrors = null;
		try {
			vErrors = hspDEDB.syncMemberFormulas(jsSessionId, sCutOffString, true);
		}
		catch (Throwable t) {
			logger.finer(t);
			throw new RuntimeException("Errors occured during member formula synchronization: " + t, t);
		}
		return vErrors;
    }

    /**
     * Each name is resolved to an identity under the caller's principal and then synced. Failures
     * are collected by localized message and reported together once all names are tried: with
     * three names where only the second fails, the first and third are synced and then one
     * RuntimeException lists the single error.
     */
    public void synchronizeUsersWithProvisioning(String[] userNames, int sessionId)  throws Exception{
    	logger.entering();
        ArrayList errors = new ArrayList();
        if (userNames == null) {
            throw new IllegalArgumentException("UserNames is null.");
        }
        // Need this for impersonation:
        CSSPrincipalIF principal = (CSSPrincipalIF) getUserPrincipal(sessionId);
        // A name with no identity is logged, not counted as an error, so it does not make the
        // method throw.
        for(int i=0; i<userNames.length; i++) {
            try {
                String identity = securityAPI.getUserSid(principal, userNames[i]);
                if(identity != null){
                    syncUserWithIdentity(identity);
                }else{
                    logger.fine("identity for user {0} is not found.", userNames[i]);
                }
            } catch (Exception e) {
                errors.add(e.getLocalizedMessage());
            }
                
        }
        if (!errors.isEmpty()) {
            throw new RuntimeException("Errors occured during syncrhonization: " + errors);
        }
        logger.exiting();
    }
    
    //retrieve user hub role, if exception - unable to determine
    public int getHubRoleFromHub(HspUser user) throws Exception {
    	// Builds a fresh logon synchronizer under the internal session; a non-CSS security
    	// provider makes this throw IllegalStateException.
    	HspLogonSynchronizer sync = createSynchronizerFacilitator();
    	return sync.getHubRole(user);
    }
    
    public void setHubRoleForUser(HspUser user, int sessionId) throws Exception{
    	HspLogonSynchronizer sync = createSynchronizerFacilitator();
    	sync.setUserRoleAdministratorInHub(user, sessionId);
    }

    /**
     * Method login
     * 
     * @param name
     * @param password
     * 
     * @return
     * 
     * @throw LoginException
     */
    public int login(String name, String password) throws LoginException, InvalidPasswordException, InvalidApplicationException,CSSPasswordExpiredException, CSSPasswordExpiryWarning
    {
    	// Delegates with a null client host.
    	return login(name, password, null);
    }
       
    /**
     * Method login
     * 
     * @param name
     * @param password
     * @param clientHost
     * 
     * @return
     * 
     * @throw LoginException
     */
    public int login(String name, String password, String clientHost) throws LoginException, InvalidPasswordException, InvalidApplicationException,CSSPasswordExpiredException, CSSPasswordExpiryWarning
    {
        // getCSSUser checks the application version first; the password is then passed on so the
        // CSS login path can push it to OLAP.
        CSSUserIF user = getCSSUser(name, password, clientHost);
        return login(user, password);
    }
    
    public int login(String name, String password, boolean success) throws LoginException, InvalidPasswordException, InvalidApplicationException
    {
    	// The version is checked only when success is true; with false, the security login runs
    	// without that check.
    	if (success) {
            validateApplicationVersion();
        }
        HspLoginInfo loginInfo = null;
        try {
        	
        	// A security failure becomes a LoginException with an empty second argument, and a
        	// RemoteException becomes a generic HspRuntimeException with MSG_PROCESSING_PAGE.
        	loginInfo = securityAPI.login(name, password);
        } catch (HspSecurityException e) {
            throw new LoginException(name,"");
        } catch (RemoteException rm) {
            logger.finer(rm);
            throw new HspRuntimeException("MSG_PROCESSING_PAGE");
        }
        return login(loginInfo);
    }
        
    /**
     * Method getCSSUser
     * 
     * returns a CSSUserIF based on the name and password passed. 
     * @param name
     * @param password
     * 
     * @return
     * 
     * @throws LoginException
     * @throws InvalidPasswordException
     * @throws InvalidApplicationException
     */
    public CSSUserIF getCSSUser(String name, String password, String clientHost) throws LoginException, InvalidPasswordException, InvalidApplicationException,
        CSSPasswordExpiryWarning
    {
        // The version check comes first, so an application with a mismatched schema rejects logins
        // before credentials reach the security provider.
        validateApplicationVersion();
        CSSUserIF user;
        try {
        	
            user = securityAPI.loginCssUser(name, password, clientHost);
        } catch (HspSecurityException e) {
            throw new SSOLoginException(e);
        } catch (RemoteException rm) {
            logger.finer(rm);
            throw new HspRuntimeException("MSG_PROCESSING_PAGE");
        }
        return user;
    }

    /**
     * Method getCSSUser
     *  
     * @param context Map of information form SSO
     * 
     * @return
     * 
     * @throws LoginException
     * @throws InvalidPasswordException
     * @throws InvalidApplicationException
     * @throws CSSPasswordExpiryWarning
     */
    public CSSUserIF getCSSUser(Map context) throws LoginException, InvalidPasswordException, InvalidApplicationException, CSSPasswordExpiryWarning {
        validateApplicationVersion();

        try {
            return securityAPI.loginCssUser(context);
        } catch (HspSecurityException e) {
            throw new SSOLoginException(e);
        } catch (RemoteException rm) {
            logger.finer(rm);
            throw new HspRuntimeException("MSG_PROCESSING_PAGE");
        }
    }
    
    /**
     * Registers a session for the given CSS user and returns its session id.
     * @param user
     * @return
     * @throws LoginException
     * @throws InvalidPasswordException
     * @throws InvalidApplicationException
     * @throws CSSPasswordExpiryWarning
     */
    public int getSessionID(CSSUserIF user) throws LoginException, InvalidPasswordException, InvalidApplicationException,CSSPasswordExpiryWarning
    {
        // Passes a null password, so sessions opened this way get no OLAP password push.
        return login(user,null);
    }
    
    /**
     * Method login using a context map containing a security token 
     * 
     * @param context
     * 
     * @return
     * 
     * @throw LoginException
     */
    public int login(Map context) throws LoginException, InvalidSSOTokenException, InvalidPasswordException, InvalidApplicationException, CSSPasswordExpiredException,CSSPasswordExpiryWarning
    {
        CSSUserIF user = getCSSUser(context); 
        return login(user,null);
    }
    
    /**
     * verify throws for an unknown session before the lookup; any error while reading the token is
     * logged and turned into HspRuntimeException with MSG_PROCESSING_PAGE.
     */
    public String GetToken(int sessionId)
    {
        logger.entering(sessionId);
        String sToken = null;
        hspStateMgr.verify(sessionId);
        
        try {
        	sToken = hspStateMgr.getSession(sessionId).GetToken();
        } catch (Exception e) {
            logger.fine("GetToken: Remote exception", e);
            throw new HspRuntimeException("MSG_PROCESSING_PAGE");
        }
        logger.exiting(sToken);
        return sToken;
    }
    
    

    /**
     * The internal session is not removed. For others, the session's data locks are released
     * best-effort, calcScriptChanged runs, then the session is removed; exceptions, including
     * NotLoggedInException for a session already gone, are swallowed, so the method returns
     * quietly.
     */
    public void logoff(int sessionId)
    {
        logger.entering(sessionId);

        if (sessionId == this.jsSessionId) {
            // ignore JSImpl logging off
            return;
        }

        try {
        	
        	try {
        		// Unlocking comes before removal and a failure there is only logged, so a session
        		// whose locks cannot be released is still removed.
        		hspDEDB.unlockMyLocks(sessionId);
        	}
        	catch (Exception e) {
        		logger.fine(e);
        	}
        	
        	hspFMDB.calcScriptChanged(sessionId);
        	
            HspSession session = hspStateMgr.removeSession(sessionId);

            if (session == null) {
                return;
            }
        } catch (NotLoggedInException e) {
            return;
        } catch (Exception e) {
            return;
        }

        logger.exiting();
    }

    /**
     * Turns NotLoggedInException into false; any other exception from the state manager propagates
     * to the caller.
     */
    public boolean verify(int sessionId)
    {
        boolean valid = false;
        try {
            this.hspStateMgr.verify(sessionId);
            valid = true;
        } catch (NotLoggedInException e) {
            valid = false;
        }

        return valid;
    }

    /**
     * Logs off every session other than the caller's whose user's role is not allowed at
     * loginLevel. A session is kept when loginLevel is at or below its role's level; for example a
     * planner stays while loginLevel <= LOGIN_LEVEL_PLANNER and is logged off once loginLevel
     * exceeds it.
     */
    private void logoffUsers(int sessionId, int loginLevel)
    {
    	HspSession session;
    	HspUser user;
    	int userId;
    	int loop1;
    	
        // The caller must be logged in; verify throws otherwise, before any session is touched.
        this.hspStateMgr.verify(sessionId);

        HspSession [] sessions = this.hspStateMgr.getSessions(sessionId);
        
        if (sessions != null) {
            for (loop1 = 0; loop1 < sessions.length; loop1++) {
                session = sessions[loop1];
                
                if( session != null ){
	                if (session.getSessionId() == sessionId) {
	                    continue;
	                }
	
	                userId = session.getUserId();
	
	                user = this.hspSecDB.getUser(userId);
	
	                if (user != null) {
	                    // Reads user.role directly, whereas checkLoginLevel uses
	                    // getActualUserRole. Roles without a case here, and sessions whose user is
	                    // not found, fall through to logoff.
	                    switch (user.role) {
	                    case HspConstants.USER_BUDGET_ADMIN:
	                        if (loginLevel <= HspConstants.LOGIN_LEVEL_ADMIN) {
	                            continue;
	                        }
	                        break;
	                    case HspConstants.USER_BUDGET_PLANNER:
	                        if (loginLevel <= HspConstants.LOGIN_LEVEL_PLANNER) {
	                            continue;
	                        }
	                        break;
	                    case HspConstants.USER_BUDGET_INTERACTIVE_USER:
	                        if (loginLevel <= HspConstants.LOGIN_LEVEL_INTERACTIVE) {
	                            continue;
	                        }
	                        break;
	                    case HspConstants.USER_APPLICATION_OWNER_ID:
	                        if (loginLevel <= HspConstants.LOGIN_LEVEL_OWNER) {
	                            continue;
	                        }
	                        break;
	                    }
	                }
	                // Logoff failures are ignored so the loop goes on with the remaining sessions.
	                try {
	                    logoff(session.getSessionId());
	                } catch (Exception e) {
	                }
                }
            }
        }
    }

    public HspRemoteSecurityAPI getSecurityAPI()
    {
        return this.securityAPI;
    }

    public HspSystemCfg getSystemCfg()
    {
        return systemCfg;
    }

    String getOlapLocaleString() throws HspOlapException
    {
        return hspOLAP.getEssbaseLocaleString();
    }

    String[][] getLocationAliases(String AppName,String DbName) throws HspOlapException
    {
        return hspOLAP.getLocationAliasListForCube(AppName, DbName);
    }
    
    public void updateSystemCfg(HspSystemCfg hspSystemCfg, int sessionId) throws Exception
    {
    	// Saves the config as the session's user. systemCfg here is not set directly; it is
    	// reloaded in changeEventOccured when an HspSystemCfg change event arrives.
    	HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    	HspActionSet actionSet = new HspActionSet(hspSQL, user);
    	actionSet.addAction(new HspSystemCfgAction(), 1, hspSystemCfg);
    	actionSet.doActions();
    }

    public String getAppName()
    {
    	return appName;
    }

    public String getCurrentClusterName()
    {
        // Name of the constructor's cluster; getClusterName below instead asks hspJSHome by
        // application name and returns null when the application is unknown.
        return currentCluster.getName();
    }
    
    public String getClusterName()
    {
        try
        {
            return hspJSHome.getClusterByAppName(appName);
        }
        catch(InvalidApplicationException e)
        {
            logger.fine(e);
            return null;
        }
    }
    
    public String getCreatorURL()
    {
    	return hspJSHome.getCreatorURL();
    }
    
    public String getSubsVarDisplSetting()
    {
    	// Falls back to '1' when SUBS_VAR_DISPLAY_OPT is not set.
    	return hspJSProps.getProperty("SUBS_VAR_DISPLAY_OPT", "1");
    }

    public HspChangeEventNotifier getChangeEventNotifier(int sessionId) {
        // The session id is neither used nor verified; every caller gets the one shared notifier.
        return hspChangeEventNotifier;
    }
    
    public int getMyUserId(int sessionId) {
        return hspStateMgr.getUserId(sessionId);
    }
    
    public void sendMessageToSession(String message, int destinationSessionId, int senderSessionId) {
        hspStateMgr.sendMessageToSession(message, destinationSessionId, senderSessionId);
    }
    
    public void sendMessageToUser(int userId, String message, int sessionId) {
        hspStateMgr.sendMessageToUser(userId, message, sessionId);
    }
    
    public void sendBroadcastMessage(String message, int sessionId) {
        hspStateMgr.sendBroadcastMessage(message, sessionId);
    }
    
    public Vector<HspMessage> getMessages(int sessionId) {
        return hspStateMgr.getMessages(sessionId);
    }
    
    /**
     * Sends admin requested notification email through the notification handler.
     */
    public void sendEmail(HspEmailNotification email, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        // The session is verified first; the email then goes to the async handler built in
        // loadSystemCfg.
        if (handler != null) {
            handler.handleNotification(email);
        }
        
    }

    /**
     * Computed once and cached: LANGUAGE_CODE and COUNTRY_CODE must both be set, otherwise the JVM
     * default is used. For example 'fr' and 'CA' give fr_CA, while 'fr' alone gives the JVM
     * default; later property changes do not affect the cached value.
     */
    public Locale getDefaultLocale(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        if (defaultLocale == null) {
            String language = hspJSProps.getProperty("LANGUAGE_CODE");
            String country = hspJSProps.getProperty("COUNTRY_CODE");

            if ((language != null) && (country != null)) {
                defaultLocale = new Locale(language, country);
            } else {
                defaultLocale = Locale.getDefault();
            }
        }

        return defaultLocale;
    }

    /**
     * Each DB getter below verifies the session first, so an unknown id gets NotLoggedInException
     * instead of the DB object; the same instance is returned to every session.
     */
    public HspPMDB getPMDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspPMDB;
    }

    public HspFMDB getFMDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspFMDB;
    }

    public HspAdminDB getAdminDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspADMDB;
    }

    /**
     * Gets HspDEDB from HspJSImpl.  Current session will be verified first.
     * @param sessionId session id
     * @return HspDEDB
     */
    public HspDEDB getDEDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspDEDB;
    }

    public HspSecDB getSecDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspSecDB;
    }

    public HspCalDB getCalDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspCalDB;
    }

    public HspCurDB getCurDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspCurDB;
    }

    public HspPrefDB getPrefDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspPrefDB;
    }

    public HspAlsDB getAlsDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspAlsDB;
    }

    public HspFolderDB getFormFolderDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspFormFolderDB;
    }    
    
    public HspFolderDB getRulesFolderDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspRulesFolderDB;
    }    
    
    public HspHALDB getHALDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspHALDB;
    }
    
    public HspAuditDB getAuditDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
    	return hspAuditDB;
    }
    
    public HspTLDB getTLDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspTLDB;
    }  

    public HspMenuDB getMenuDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspMenuDB;
    }  

    public HspDPBRDB getDPBRDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspDPBRDB;
    }
    
    public HspWFPrefDB getWFPrefDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);

        return hspWFPrefDB;
    }
    
    public HspCalcMgrDB getCalcMgrDB(int sessionId)
    {
    	hspStateMgr.verify(sessionId);
    	return hspCalcMgrDB;
    }

    public HspJobStatusDB getJobStatusDB(int sessionId)
    {
	   	hspStateMgr.verify(sessionId);
	   	return hspJobStatusDB;
    }
    
    public HspOLUStatusDB getOLUStatusDB(int sessionId)
    {
	   	hspStateMgr.verify(sessionId);
	   	return hspOLUStatusDB;
    }

    public HspHealthCheckDB getHealthCheckDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspHealthCheckDB;
    }

    public HspCubeLinkDB getCubeLinkDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspCubeLinkDB;
    } 

    public HspPartitionDB getPartitionDB(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspPartitionDB;
    } 

    public HspJSHome getJSHome(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspJSHome;
    }
    
    /**
     * Reads the live properties without a session check; values changed through propertyChanged
     * are visible at once.
     */
    public String getAppProperty(String name)
    {
        return hspJSProps.getProperty(name);
    }
    
    int getLoginLevel(int sessionId)
    {
        // Unlike checkLoginLevel, this only reports the level from the current snapshot after
        // verifying the session.
        hspStateMgr.verify(sessionId);

        return systemCfg.getLoginLevel();
    }
    
    /**
     * Rejects a new session when the configured login level is above the threshold for the role.
     * View users share the planner threshold, and roles without a case always pass; for example a
     * planner is refused once the login level exceeds LOGIN_LEVEL_PLANNER.
     */
    private void checkLoginLevel(int role)
    {
        switch (role)
        {
            case HspConstants.USER_BUDGET_ADMIN:
                if (this.systemCfg.getLoginLevel() > HspConstants.LOGIN_LEVEL_ADMIN)
                {
                    throw new HspRuntimeException("MSG_NEW_SESSION_ARE_DISABLED");
                }
                break;
            case HspConstants.USER_BUDGET_PLANNER:
            case HspConstants.USER_BUDGET_VIEW_USER:
                if (this.systemCfg.getLoginLevel() > HspConstants.LOGIN_LEVEL_PLANNER)
                {
                    throw new HspRuntimeException("MSG_NEW_SESSION_ARE_DISABLED");
                }
                break;
            case HspConstants.USER_BUDGET_INTERACTIVE_USER:
                if (this.systemCfg.getLoginLevel() > HspConstants.LOGIN_LEVEL_INTERACTIVE)
                {
                    throw new HspRuntimeException("MSG_NEW_SESSION_ARE_DISABLED");
                }
                break;
            case HspConstants.USER_APPLICATION_OWNER_ID:
            	if (this.systemCfg.getLoginLevel() > HspConstants.LOGIN_LEVEL_OWNER)
                {
                    throw new HspRuntimeException("MSG_NEW_SESSION_ARE_DISABLED");
                }
                break;
            default:
                break;
        }
    }

    public void createLocalObject(int sessionId, String dbName, String objName, long objType, String localName) throws HspOlapException
    {
        // After verifying the session, passes this application's name with the given database,
        // object name, type and local name to hspOLAP.EssGetObject.
        hspStateMgr.verify(sessionId);
        hspOLAP.EssGetObject(this.appName, dbName, objName, objType, localName);
    }
    
    public void deleteLocalObject(int sessionId, String fileName)
    {
        hspStateMgr.verify(sessionId);
    }

    public int getNumUsers(int sessionId)
    {
        // The one subtracted matches the internal session the constructor registers, so three
        // registered sessions report two users; no verify is called here.
        return hspStateMgr.getNumSessions(sessionId) - 1;
    }

    public int getNumSQLConnections(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspSQL.getNumConnections();
    }
    public int getMinSQLConnections(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspSQL.getMinConnections();
    }
    public int getMaxSQLConnections(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspSQL.getMaxConnections();
    }

    public int getNumOLAPConnections(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspOLAP.getNumConnections();
    }
    public int getMinOLAPConnections(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspOLAP.getMinConnections();
    }
    public int getMaxOLAPConnections(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return hspOLAP.getMaxConnections();
    }

    public String[] getLoggedInUsers(int sessionId)
    {
        // Returns null, not an empty array, when no user ids come back; names are looked up in the
        // same order as the ids.
        String[] users = null;
        int[] userIds = hspStateMgr.getLoggedInUserIds(sessionId);
        if (userIds != null && userIds.length > 0) {
            users = new String[userIds.length];
            for (int loop1 = 0; loop1 < users.length; loop1++) {
                users[loop1] = this.hspSecDB.getUserName(userIds[loop1], sessionId);
            }
            return users;
        } else {
            return users;
        }
    }
    
    public Object[] getLoggedInUsersInfo(int sessionId)
    {
    	// Only a user whose role is USER_BUDGET_ADMIN may call this; others, and unknown users,
    	// get NotEnoughAccessException. The result is three parallel arrays indexed by session, so
    	// allInfo[0][i], allInfo[1][i] and allInfo[2][i] hold the name, use count and last-used
    	// time of the same session.
    	int userId = hspStateMgr.getUserId(sessionId);
    	
    	HspUser user = hspSecDB.getUser(userId);
    	
    	if (user == null || user.getUserRole() != HspConstants.USER_BUDGET_ADMIN) {
    		throw new NotEnoughAccessException();
    	}
    	
    	HspSession [] sessions = hspStateMgr.getSessions(sessionId);
    	
    	if (sessions == null) {
    		return null;
    	}
    	
        Object [] allInfo = new Object[3];
        
        int numSessions = sessions.length;
        String [] names = new String[numSessions];
        int [] timesUsed = new int[numSessions];
        long [] lastUsed = new long[numSessions];
        HspSession session;
        for (int loop1 = 0; loop1 < numSessions; loop1++) {
        	session = sessions[loop1];
            names[loop1] = this.hspSecDB.getUserName(session.getUserId(), sessionId);
            timesUsed[loop1] = session.getNumTimesUsed();
            lastUsed[loop1] = session.getLastUsed();
        }
        allInfo[0] = names;
        allInfo[1] = timesUsed;
        allInfo[2] = lastUsed;
        
    	return allInfo;
    }

    public int[] getSupportingDetailCacheInfo(int sessionId) {
        // Casts to HspFMDBImpl, the implementation createDBs builds for hspFMDB.
        return ((HspFMDBImpl)hspFMDB).getSupportingDetailCacheInfo(sessionId);
    }    
    
    
    /**
     * Synchronized on this object, so lease requests from this server run one at a time. The
     * action set first runs the cleanup action, then the acquire action for this server id with
     * the duration boxed as a Long; both use Integer.MAX_VALUE as their second argument and run in
     * one doActions call.
     */
    private synchronized void aquireActivityLease(int activityId, long duration, boolean allowReaquire, int sessionId) throws Exception {
    	HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    	HspActionSet actionSet = new HspActionSet(hspSQL, user, 4);
    	
		// Add Cleanup lease Action...
    	actionSet.addAction(new HspActivityLeaseCleanupCustomAction(), Integer.MAX_VALUE, Integer.valueOf(0));
		int serverId = HspUtils.getServerId();
		HspAction aquireActivityLeaseAction = new HspAquireActivityLeaseCustomAction(serverId, activityId, allowReaquire, sessionId);
		actionSet.addAction(aquireActivityLeaseAction, Integer.MAX_VALUE, new Long(duration));
    	actionSet.doActions();
    }
    
    public void aquireActivityLease(int activityId, long duration, int sessionId) throws Exception
    {
        // Begin Tx
    	// Aquire lease based on concurrency
    	// Commit Tx
    	aquireActivityLease(activityId, duration, false, sessionId);
    }

    /**
     * Same as aquireActivityLease except that allowReaquire is true.
     */
    public void reaquireActivityLease(int activityId, long duration, int sessionId) throws Exception {
        aquireActivityLease(activityId, duration, true, sessionId);
    }
    
    public void invalidateUnusedCache()
    {
    }
    
    /**
     * Handles only HspSystemCfg events; null and other classes are ignored. Inside the cache lock
     * it reloads the config, logs off sessions not allowed at the new login level and
     * reinitializes the business rule manager, all under the internal session.
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent)
    {
    	if (hspChangeEvent == null) {
    		return;
    	}
    	Class changedClass = hspChangeEvent.getSourceAsClass();
    	if (changedClass == HspSystemCfg.class) {
    		synchronized (systemCfgCache) {
	    		systemCfgCache.invalidateCache();
	    		loadSystemCfg();
	    		int loginLevel = this.systemCfg.getLoginLevel();	
	    		
	           	// log off users whose role is not allowed at the new login level
	    		logoffUsers(jsSessionId, loginLevel);
		        hspFMDB.reInitBussinessRuleManager(jsSessionId);
    		}
    	}
    }    
    
    /**
     * Splits a second count into zero-padded hours, minutes and seconds: 3725 gives 62 minutes,
     * then 1 hour, 2 minutes and 5 seconds, so '01:02:05'. Hours are not capped, so 360000 gives
     * '100:00:00', and zero or negative input gives '00:00:00'.
     */
    public String getTimeAsString(long seconds){    	  
    	if (seconds <= 0) {
    		return "00:00:00";
    	}
		String timeString = "";
		long minutes = seconds/60;
		long hours = minutes/60;
		minutes = minutes % 60;
		seconds = seconds % 60;
		String pattern = "00";
		timeString += formatNumber(hours, pattern) + ":" + formatNumber(minutes, pattern) + ":" + formatNumber(seconds, pattern);

    	return timeString;
    }

    /**
     * A new DecimalFormat is made on each call; pattern '00' pads to at least two digits, so 5
     * becomes '05' while 123 stays '123'.
     */
    private String formatNumber (long number, String pattern) {
    	DecimalFormat numFormatter = new DecimalFormat(pattern);
    	return numFormatter.format(number);
    }

    public boolean doMigration(String dbType)
    {
      boolean bSuccessMigrate = false;
      String sAppName = getAppName();
      // Migration starts from the version and release in the snapshot last loaded from the system
      // config.
      int iVersion = this.systemCfg.getVersion();
      int iRelease = this.systemCfg.getRelease();
      bSuccessMigrate = this.hspADMDB.migrate(sAppName, iVersion, iRelease, dbType);

      return bSuccessMigrate;
    }

    public void unlockApp()
    {
      this.hspADMDB.unlock();
    }

    /**
     * Takes the lock that unlockApp(int) releases, with the same object id 2. A lock the session
     * already holds returns at once; any failure while storing it is reported as
     * HspCubeRefreshInProgressException, and the session records the lock only after success.
     */
    public void lockApp(int sessionId) throws HspCubeRefreshInProgressException
    {
    	HspSession session = hspStateMgr.getSession(sessionId);
    	HspUser user = hspSecDB.getUser(session.getUserId());
 
    	HspLock lock = new HspLock();
    	lock.setObjectId(2);
    	lock.setSessionId(sessionId);
    	lock.setUserId(session.getUserId());
    	
    	if (session.hasLock(lock)) {
    		return;
    	}
    	
    	HspActionSet actionSet = new HspActionSet(hspSQL, user);
    	HspAction action = new HspLockAction();
    	actionSet.addAction(action, 0, lock);
    	
		try {
			actionSet.doActions();
		} catch (Exception e) {
			throw new HspCubeRefreshInProgressException();
		}
		
    	session.addLock(lock);
    }

    /**
     * Does nothing unless the session holds the lock; the session drops it only after the database
     * action succeeds, so after a failed unlock the session still counts as holder and the call
     * can be repeated.
     */
    public void unlockApp(int sessionId) throws Exception
    {
    	HspSession session = hspStateMgr.getSession(sessionId);
    	HspUser user = hspSecDB.getUser(session.getUserId());
    	
    	HspLock lock = new HspLock();
    	lock.setObjectId(2);
    	lock.setSessionId(sessionId);
    	lock.setUserId(session.getUserId());
    	
    	if (session.hasLock(lock)) {
	    	HspActionSet actionSet = new HspActionSet(hspSQL, user);
	    	HspAction action = new HspLockAction();
	    	actionSet.addAction(action, 2, lock);
	    	actionSet.doActions();
	    	session.removeLock(lock);
    	}
    }

    public boolean broadcastMessage(String sMessage)
    {
    	boolean bSuccessInsert = false;
      // The database type is passed along with the message to the admin DB insert.
      String dbType = this.hspSQL.getDatabaseType();
	    bSuccessInsert = this.hspADMDB.insertBroadcastMessage(sMessage, dbType);
    	
      return bSuccessInsert;
    }
    
    public void runCubeRefresh(boolean create, boolean processDatabase, int secFilterType, HspBaseMsgs hspMsgs, int sessionId) throws Exception
    {
    	// CDF is updated only when both creating and processing the database
        runCubeRefresh(create, processDatabase, (create && processDatabase), secFilterType, hspMsgs, sessionId);
    }

    /**
     * Runs the refresh on the calling thread, then rethrows any captured error with its own type;
     * a Throwable that is neither an Exception nor an Error is wrapped in a RuntimeException.
     */
    public void runCubeRefresh(boolean create, boolean processDatabase, boolean updateCDF, int secFilterType, HspBaseMsgs hspMsgs, int sessionId) throws Exception {

        HspCubeRefreshTask refreshTask = new HspCubeRefreshTask(create, processDatabase, updateCDF, secFilterType, getAppProperty("OLAP_SERVER"),
                getAppProperty("OLAP_USERNAME"), getAppProperty("OLAP_PASSWORD"), this, hspMsgs, sessionId);

        refreshTask.run();
        Throwable error = refreshTask.getError();
        if (error != null) {
            if (error instanceof Exception) {
                throw (Exception)refreshTask.getError();
            }
            else if (error instanceof Error) {
                throw (Error)error;
            }
            else {
                throw new RuntimeException("Error occured in cube refresh: " + error, error);
            }
        }
    }
 

    public HspCubeRefreshTask startCubeRefresh(boolean create, boolean processDatabase, int secFilterType, HspBaseMsgs hspMsgs, int sessionId)
    {
    	// CDF is updated only when both creating and processing the database
    	return startCubeRefresh(create, processDatabase, (create && processDatabase), secFilterType, hspMsgs, sessionId);
    }

    /**
     * Starts the task on a new thread, blocks until the task reports its step count and returns
     * the task; errors stay in the task for the caller to read instead of being thrown here.
     */
    public HspCubeRefreshTask startCubeRefresh(boolean create, boolean processDatabase, boolean updateCDF, int secFilterType, HspBaseMsgs hspMsgs, int sessionId)
    {
        HspCubeRefreshTask refreshTask = new HspCubeRefreshTask(create, processDatabase, updateCDF, secFilterType, getAppProperty("OLAP_SERVER"), getAppProperty("OLAP_USERNAME"), getAppProperty("OLAP_PASSWORD"), this, hspMsgs, sessionId);
        Thread t = new Thread(refreshTask);
        t.start();
        
        // wait for the task to initialize
        refreshTask.getNumSteps(true);
        
        return refreshTask;
    }
    
    /**
     * Returns true for keys in propertyRequiresRestart and leaves hspJSProps untouched for them.
     * Other keys are applied at once, and a null value removes the key. isClassicApp is read
     * before the update, so turning EDIT_DIM_ENABLED from true to false on a classic application
     * also sets the calc engine option to 2.
     */
    public boolean propertyChanged(HspProperty property)
    {
    	boolean requiresRestart = false;
    	if (property != null) {
	    	String propName = property.getName();
	    	if (propName != null) {
	    		requiresRestart = propertyRequiresRestart.contains(propName);
	    		if (!requiresRestart) {
	    			boolean isClassicApp = isClassicApp();
	    			
	    			if (property.getPropertyValue() == null) {
	    				hspJSProps.remove(propName);
	    			}
	    			else {
	    				hspJSProps.setProperty(propName, property.getPropertyValue());
	    			}
	    			
	    			if (property.getName().equalsIgnoreCase("EDIT_DIM_ENABLED")) {
	    				// The new value is parsed with true as the fallback, so only a value read
	    				// as false triggers the switch.
	    				if (isClassicApp && !HspUtils.getBooleanFromString(property.getPropertyValue(), true)) {
	    					updateCalcEngineOption(2);
	    				}
	    			}
	    		}
	    	}
    	}
    	
    	return requiresRestart;
    }
    
    /**
     * Saves an updated clone under the internal session; any failure is logged and rethrown as
     * HspRuntimeException with MSG_UPDATE_SYSCFG_FAILED.
     */
    private void updateCalcEngineOption(int calcEngineOption) {
    	try {
	        HspSystemCfg updatedCfg = (HspSystemCfg) getSystemCfg().cloneForUpdate();
	        updatedCfg.setCalcEngineOptions(calcEngineOption);
	        this.updateSystemCfg(updatedCfg, jsSessionId);
    	}catch (Exception e) {
    		logger.fine(e);
    		throw new HspRuntimeException("MSG_UPDATE_SYSCFG_FAILED");
    	}
    }
    
    public boolean isClassicApp()
    {
    	// EDIT_DIM_ENABLED decides, with false as the fallback when it is unset.
    	return HspUtils.getBooleanFromString(getAppProperty("EDIT_DIM_ENABLED"), false);
    }
    
    /**
     * Counts as generic when no config is loaded; otherwise it needs at most one enabled module
     * and a getPsbModel value of 0.
     */
    public boolean isGenericApp() {
        HspSystemCfg cfg = getSystemCfg();

        if ( cfg != null ) {
            return cfg.getEnabledModules() <= 1 && cfg.getPsbModel() == 0;
        } else {
            return true;
        }
    }
    
    /**
     * The OLAP layer and USE_MDX_HINT, which falls back to false, must both allow it; an OLAP
     * error is rethrown as HspRuntimeException with the same resource key and inner exception.
     */
    public boolean canUseMDXHint()
    {
    	try {
			if (!hspOLAP.canUseMDXHint()) {
				return false;
			}
		}
		catch (HspOlapException olapExc) {
			throw new HspRuntimeException(olapExc.getResourceKey(), olapExc.getInnerException());
		}
    	return HspUtils.getBooleanFromString(getAppProperty("USE_MDX_HINT"), false);
    }
    
    public int getSmartViewCompressionThreshold() {
        // Falls back to 64000. The key is also in propertyRequiresRestart, so propertyChanged does
        // not change it while the server runs.
        return HspUtils.getIntegerFromString(getAppProperty("SMARTVIEW_COMPRESSION_THRESHOLD"), 64000);
    }

    public SimpleDateFormat getDateFormat(int sessionId) {
    	// data formatting is based on default machine locale.
    	
        return getDateFormat(sessionId, Locale.getDefault());
    }    
    
    /**
     * Starts from the locale's SHORT date format and applies the user's pattern preference; a null
     * pattern or 'AutoDetect' keeps the locale format.
     */
    public SimpleDateFormat getDateFormat(int sessionId, Locale locale){

    	HspPrefs hspPrefs = hspPrefDB.getPrefs(sessionId);
        
        SimpleDateFormat myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
        
        try{
        	String dateFormat = hspPrefs.getDateFormat();
        	if(dateFormat == null || dateFormat.equals("AutoDetect"))return myDateFormat;
        	myDateFormat.applyPattern(dateFormat);
        }catch(Exception e){
        	myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
		}
		
		return myDateFormat;
	}

    //@ TODO : Retrieve max cell note size from system config table.
    public int getMaxCellNoteSize (){
    	// The parsed MAX_CELL_NOTE_SIZE, with 1500 as fallback, goes through HspUtils.max against
    	// 0 before it is returned.
    	return HspUtils.max(0, HspUtils.getIntegerFromString(getAppProperty("MAX_CELL_NOTE_SIZE"), 1500));
    }
    
    //@ TODO : Retrieve max cell text size from system config table.
    public int getMaxCellTextSize (){
    	// Same scheme as the note size, with 255 as the fallback for MAX_CELL_TEXT_SIZE.
    	return HspUtils.max(0, HspUtils.getIntegerFromString(getAppProperty("MAX_CELL_TEXT_SIZE"), 255));
    }    
    
    public boolean isDisplaySystemPUHs() {
    	return HspUtils.getBooleanFromString(getAppProperty("DISPLAY_SYSTEM_PUHS"), false);
    }
    
    public boolean isAlwaysGetUniqueXaxtId() {
        return HspUtils.getBooleanFromString(getAppProperty("ALWAYS_GET_UNIQUE_XACT_ID"), false);
    }
    
    public String getHomePage()
    {
    	return getAppProperty("HOME_PAGE");
    }
    
    /**
     * This method returns whether the CalculationMgr business rule is the CalcEngine for classic planning apps
     * @return
     */
    synchronized public boolean isCalcEngineCalcManager() {
        // Returns false when no config is loaded; the method is synchronized on this object, the
        // same monitor that shutdown and aquireActivityLease take.
        HspSystemCfg cfg = getSystemCfg();
        if ( cfg != null ) {
            return cfg.isCalcEngineCalcManager();
        } else {
            return false;
        }
    }
    
    /**
     * Execute a MaxL script and returns the resultset from Essbase
     * 
     * @param maxlScript  MaxL Script to execute
     * @param sessionId   Session Id
     * 
     * @return Result Set from MaxL script execution
     * 
     * @throws Exception  Throws exception when error during script execution
     */
    public IEssMaxlResultSet executeMaxl(String maxlScript, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        
        // Connects with the OLAP server, user name and password from this application's HspAppInfo
        // in hspJSHome, not from hspJSProps.
        HspAppInfo appInfo = hspJSHome.getAppInfoByApp(getAppName());
        return ServerUtil.executeMaxl(
            appInfo.getOLAPServer(),
            appInfo.getOLAPUserName(),
            appInfo.getOLAPPassword(),
            maxlScript
        );
    }

    public String getAddHSPRatesDTURLPattern(){
        return getAppProperty("ADD_HSP_RATES_DTURL_PATTERN");
    }

    public boolean isPMAutoRestructure() {
    	return HspUtils.getBooleanFromString(getAppProperty("PM_AUTOMATIC_RESTRUCTURE"), true);
    }    	
    
    /**
     * Locates the jar holding HSPCDFUtils and stores it in the application as object 'HspCDFUt'
     * through the HAL DB, so it must run before the functions registered in registerCDF can call
     * into that jar.
     */
    public void loadCDFJar(int sessionId) throws HspOlapException {

    	// get cdfjar url path
    	URL cdfJarURL = HspUtils.getCodeSourceLocation(HSPCDFUtils.class);
    	// The URL path loses its first character, then regains a leading slash where the separator
    	// is '/': '/C:/lib/cdf.jar' becomes 'C:/lib/cdf.jar' on Windows, while '/opt/lib/cdf.jar'
    	// becomes 'opt/lib/cdf.jar' and then '/opt/lib/cdf.jar'.
    	String cdfJarPath = cdfJarURL.getPath().substring(1); // substring to remove leading slash

        if("/".equals(System.getProperty("file.separator"))){
            cdfJarPath = "/" + cdfJarPath;
        }

	    logger.fine("HspJSImpl.loadCDFJar() cdfJarPath=" + cdfJarPath);

    	// getHALDB verifies the session, so an unknown session fails before anything is uploaded.
    	HspHALDB hspHalDb = getHALDB(sessionId);         	

    	hspHalDb.essPutObject(getAppName(), "", "HspCDFUt", 
				cdfJarPath, 536870912);
	    
	    logger.fine("HspJSImpl.loadCDFJar() HspCDFUt jar loaded.");
    }
    
	// Java CFuncs 
    public void registerCDF(int sessionId) throws Exception {
			
			// Each function gets its own create-or-replace statement, so rerunning replaces
			// existing definitions. Statements run in order and the first failure stops the rest,
			// leaving the earlier ones registered; for an application named 'Plan1' this first one
			// starts create or replace function 'Plan1'.'@HspNthMbr'.
			StringBuilder maxlJNthMbr = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspNthMbr' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getNthMember(String[],int)' ") 
				.append("spec '@HspNthMbr(memberRange, PosIndex)' ")
				.append("comment 'Returns nth member in the range provided'");
						
			executeMaxl(maxlJNthMbr.toString(), sessionId);
			
			StringBuilder msxlJNumToString = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspNumToString' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.numToString(int)' ") 
				.append("spec '@HspNumToString(NumericInput)' ")
				.append("comment 'Returns String type value for the numeric value provided'");
			
			executeMaxl(msxlJNumToString.toString(), sessionId);

			StringBuilder maxlJDateToString = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspDateToString' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.dateToString(int)' ") 
				.append("spec '@HspDateToString(NumericDateInput)' ")
				.append("comment 'Returns String type date in DD/MM/YYYY format'");
								
			executeMaxl(maxlJDateToString.toString(), sessionId);

			StringBuilder maxlJMakeAString = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspConcat' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.makeAString(String[])' ") 
				.append("spec '@HspConcat(StringArray)' ")
				.append("comment 'Returns a single string by concatenating all the values passed to it'");
								
			executeMaxl(maxlJMakeAString.toString(), sessionId);

			StringBuilder maxlJMbrIndex = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspMbrIndex' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getMbrIndex(String[], String)' ") 
				.append("spec '@HspGetMbrIndex(String[], String)' ")
				.append("comment 'Returns the member position in the dimension based on outline order.'");
			
			executeMaxl(maxlJMbrIndex.toString(), sessionId);

			StringBuilder maxlJGetURL = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspMessage' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getURL(String[])' ") 
				.append("spec '@HspMessage(StringArray)' ")
				.append("comment 'Returns URL format of the message and parameters'");
								
			executeMaxl(maxlJGetURL.toString(), sessionId);

			StringBuilder maxlJGetMbrCount = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspGetMbrCount' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getMbrCount (String[])' ") 
				.append("spec '@HspGetMbrCount(StringArray)' ")
				.append("comment 'Returns the member count of the range provided'");
								
			executeMaxl(maxlJGetMbrCount.toString(), sessionId);
			
			StringBuilder maxlJDateDiff = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspDateDiff' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.dateDiff(int,int)' ") 
				.append("spec '@HspDateDiff(fromDate, toDate)' ")
				.append("comment 'Returns difference between two dates in days, inclusive of dates passed.'");
								
			executeMaxl(maxlJDateDiff.toString(), sessionId);

			StringBuilder maxlJDateRoll = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspDateRoll' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.dateRoll(int,int,int)' ") 
				.append("spec '@HspDateRoll(startDate, noOfPeriods, periodType)' ")
				.append("comment 'Returns the next date, resulting from adding noOfPeriods to StartDate.'");
								
			executeMaxl(maxlJDateRoll.toString(), sessionId);

			StringBuilder maxlJDataOffsetIdx = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspOffsetIdx' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getDataOffsetIdx(long[],long[],long[],int,int,int)' ") 
				.append("spec '@HspOffsetIdx(DataList, StartDateList, EndDateList, BaseValue, OffSet, BaseDate)' ")
				.append("comment 'Returns the pointer to data which is nth distinct value, where n is the offset and for that data, gets relevant row based on date array.'");
								
			executeMaxl(maxlJDataOffsetIdx.toString(), sessionId);

			StringBuilder maxlJMemberList = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspMbrList' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getMemberList(String[],long[],int)' ") 
				.append("spec '@HspMbrList(MemberList, DataList, ChkValue)' ")
				.append("comment 'Returns the list of members, at positions corresponding to data same as ChkValue in DataList.'");
								
			executeMaxl(maxlJMemberList.toString(), sessionId);

	    	StringBuilder maxlNextAllocIdx = new StringBuilder().append("create or replace function '")
				.append(getAppName()).append("'.'@HspNextAllocIdx' as ") 
				.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getNextAllocIdx(long[],long[],int)' ") 
				.append("spec '@HspNextAllocIdx(dataList,unspAcc,counter)' ")
				.append("comment 'Returns the pointer for the first row with no allocation or first row positive allocaction and not a modified row or total'");
								
			executeMaxl(maxlNextAllocIdx.toString(), sessionId);

			StringBuilder maxlStringCompare = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspStringCompare' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.stringcompare(String, String)' ") 
			.append("spec '@HspStringCompare(srcstring, trgtstr)' ")
			.append("comment 'Does a string compare and Returns the true if sourcestring and target string are same. '");
							
			executeMaxl(maxlStringCompare.toString(), sessionId);

			StringBuilder maxlStringCompareinarray = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspStringCompareArray' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.stringcomparearray(String, String[])' ") 
			.append("spec '@HspStringCompareArray(srcstring, trgtstr[])' ")
			.append("comment 'Does a string compare in an array and Returns 2 if sourcestring and all the members" +
					" in the array are same. if stringarray or string is null it returns 3, else returns 1'");
							
			executeMaxl(maxlStringCompareinarray.toString(), sessionId);
			
			//debug (int sess_id, String return_addr, String str_array[], double dblInput, String lineKey
			StringBuilder jDebugMAXL = new StringBuilder("create or replace function '");
			jDebugMAXL.append(getAppName());
			// These two debug definitions and the two MaxL-running ones below end with 'with
			// property runtime', which the other definitions do not carry.
			jDebugMAXL.append("'.'@JDebug' as 'com.brinera.calcmgr.common.cdf.DebugFunctions.debug (int , String, String[], double ,  String)'  spec '@JDebug(action, returnAddr, str_array, dblInput, lineKey)' with property runtime;");
			executeMaxl(jDebugMAXL.toString(), sessionId);
			
			// sendDebug (int blk_id, String return_addr, String str_array[], double dblInput[], String lineKey)
			StringBuilder jSendDebugMAXL = new StringBuilder("create or replace function '");
			jSendDebugMAXL.append(getAppName());
			jSendDebugMAXL.append("'.'@JSendDebug' as 'com.brinera.calcmgr.common.cdf.DebugFunctions.sendDebug(int , String , String[] , double[] , String )'  spec '@JSendDebug(action, returnAddr, str_array,dblInput_array, lineKey)' with property runtime;");
            executeMaxl(jSendDebugMAXL.toString(), sessionId);
            
            // Execute maxl functions
                          
            StringBuilder calcMgrExecMAXL = new StringBuilder("create or replace function '");
            calcMgrExecMAXL.append(getAppName());		
            calcMgrExecMAXL.append("'.'@CalcMgrExecuteMaxLScript' as  'com.brinera.calcmgr.common.cdf.MaxLFunctions.runMaxLCommands(String,String,String,String[]) ' ");
            calcMgrExecMAXL.append("spec '@CalcMgrExecuteMaxLScript(user, password, maxlScript, arguments)' ");
            calcMgrExecMAXL.append("comment 'Calc Manager CDF for running MaxL scripts. RunJava  com.brinera.calcmgr.common.cdf.MaxLFunctions.runMaxLFile user=admin pwd=password script=\"display application;display databse\" args=sample.Basic,Demo.Basic' with property runtime");
            System.out.println(calcMgrExecMAXL.toString());            
            
            executeMaxl(calcMgrExecMAXL.toString(), sessionId);
            
            StringBuilder calcMgrExecMAXLFile = new StringBuilder("create or replace function '");
            calcMgrExecMAXLFile.append(getAppName());  
            calcMgrExecMAXLFile.append("'.'@CalcMgrExecuteMaxLFile' as 'com.brinera.calcmgr.common.cdf.MaxLFunctions.runMaxLFile(String,String,String,String[])' ");
            calcMgrExecMAXLFile.append("spec '@CalcMgrExecuteMaxLFile(user, password, maxlFileName, arguments)' "); 
            calcMgrExecMAXLFile.append("comment 'Calc Manager CDF for running MaxL file. RunJava  com.brinera.calcmgr.common.cdf.MaxLFunctions.runMaxLFile user=admin pwd=password file=c:/MaxL/maxl.mxl args=sample.Basic,Demo.Basic' with property runtime"); 
            
            executeMaxl(calcMgrExecMAXLFile.toString(), sessionId);
            
			// The six page-combination functions reuse one builder variable, rebuilt from scratch
			// before each statement runs.
			StringBuilder maxlForPageReductionCDFs = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspCreateCDFSession' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.createCDFSession()' ") 
			.append("spec '@HspCreateCDFSession()' ")
			.append("comment 'Creates and returns a unique session Id'");
							
			executeMaxl(maxlForPageReductionCDFs.toString(), sessionId);

			maxlForPageReductionCDFs = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspRemoveCDFSession' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.removeCDFSession(long)' ") 
			.append("spec '@HspRemoveCDFSession(sessionId)' ")
			.append("comment 'Removes the session with the provided sessionId'");
							
			executeMaxl(maxlForPageReductionCDFs.toString(), sessionId);

			maxlForPageReductionCDFs = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspAddPageCombination' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.addPageCombination(long, String[])' ") 
			.append("spec '@HspAddPageCombination(sessionId, pages)' ")
			.append("comment 'Adds a page combination'");
							
			executeMaxl(maxlForPageReductionCDFs.toString(), sessionId);

			maxlForPageReductionCDFs = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspCreateEssbaseServerFile' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.createEssbaseServerFile(long,String,String)' ") 
			.append("spec '@HspCreateEssbaseServerFile(sessionId, appName, cubeName)' ")
			.append("comment 'Creates a unique file on the Essbase server and returns the file path'");
							
			executeMaxl(maxlForPageReductionCDFs.toString(), sessionId);

			maxlForPageReductionCDFs = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspWritePageCombinations' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.writePageCombinations(long, String)' ") 
			.append("spec '@HspWritePageCombinations(sessionId, fileName)' ")
			.append("comment 'Writes all the page combinations with data to the file'");
							
			executeMaxl(maxlForPageReductionCDFs.toString(), sessionId);

			maxlForPageReductionCDFs = new StringBuilder().append("create or replace function '")
			.append(getAppName()).append("'.'@HspGetFileName' as ") 
			.append("'com.brinera.essbase.cdf.psb.HSPCDFUtils.getFileName(String)' ") 
			.append("spec '@HspGetFileName(filePath)' ")
			.append("comment 'Returns the file name for the give path'");
							
			executeMaxl(maxlForPageReductionCDFs.toString(), sessionId);
			
		    logger.fine("HspJSImpl.registerCDF() Registered CDF functions.");
    }
    
    public void registerEssbaseMacros(int sessionId) throws Exception {
    	StringBuilder macroDef = new StringBuilder();
    	String appName = getAppName(); 

    	macroDef.append(new StringBuilder().append("create or replace macro '")
            .append(appName).append("'.'@_XDIMSLN' (SINGLE, SINGLE, SINGLE, GROUP) as")
    		.append(" '@__SLN (@SETVAL(@_XX (@AT (@_ANCHOR, 0),@@4)), @VAL(@_XX(@@1,@@4)), @VAL(@@2), @VAL(@@3))'")
    		.toString());
            
        executeMaxl(macroDef.toString(), sessionId);

    	macroDef = new StringBuilder();
    	// When the optional fifth argument is omitted, the comparison with NULL picks the level-0
    	// members of the Period dimension as the time range; otherwise the given range is used.
    	macroDef.append(new StringBuilder().append("create or replace macro '").append(appName).append("'.'@XDIMSLN' (SINGLE, SINGLE, SINGLE, GROUP, OPTIONAL_GROUP) as")
    		.append(" '@@IFSTRCMP (@@5, NULL) @_XDIMSLN (@@1, @@2,@@3, @_XX((@@4), (@LEVMBRS(\"Period\", 0))))")
    		.append(" @@ELSE @_XDIMSLN (@@1, @@2, @@3, @_XX((@@4),(@@5))) @@ENDIF'")
    		.append(" spec '@XDIMSLN(CostMbr,SalvageVal,LifeVal,YearsRange,TimeRange)'").toString());
    			
		executeMaxl(macroDef.toString(), sessionId);
		
	    logger.fine("HspJSImpl.registerMacros() Registered Macros.");    

    }

    
    /**
     * Unloads and then loads the application; when the unload throws, the load is not attempted.
     */
    public void reloadEssbaseApp(int sessionId) throws Exception {
        executeMaxl("alter system unload application '" + getAppName() + "'", sessionId);
        executeMaxl("alter system load application '" + getAppName() + "'", sessionId);
	    logger.fine("HspJSImpl.reloadEssbaseApp() Reloaded App");
    }
    
    /**
     * Inserts a blank metrics row when the cache is empty or its first entry is null, then reads
     * element 0 again; that second read depends on the cache showing the new row, otherwise
     * Vector.elementAt throws for an empty vector.
     */
    private HspBusinessMetrics getBusinessMetrics() throws Exception{
    	    	       	
    	Vector<HspBusinessMetrics> businessMetrics = this.businessMetricsCache.getUnfilteredCache();
    	if(businessMetrics == null || businessMetrics.size() == 0 || businessMetrics.elementAt(0) == null){//times when object is not created
    		addBusinessMetricsInDB();
    	}
		return (HspBusinessMetrics) this.businessMetricsCache.getUnfilteredCache().elementAt(0);
    	
    }
    
    /**
     * Inserts a new HspBusinessMetrics with the internal session's user as the acting user.
     */
    private void addBusinessMetricsInDB() throws Exception{
    	HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(jsSessionId));    	
    	HspActionSet actionSet = new HspActionSet(hspSQL, user);
      	HspBusinessMetrics hspBusinessMetrics = new HspBusinessMetrics();      	
      	actionSet.addAction(new HspBusinessMetricsAction(), 0, hspBusinessMetrics);
        actionSet.doActions();
    	
    }
        
    /**
     * Adds the in-memory counters to the stored row and saves it. The dirty flag is cleared first,
     * so logins during the save set it again. On any failure the flag is set back and the
     * exception rethrown, and since counters are reset only after the save, nothing is lost for
     * the next run.
     */
    public void updateBusinessMetricsInDB() throws Exception{
    	if(! this.isUpdateBussinessMetricsInDB()){//no point in doing these ops if they don't have any value
    		return;
    	}
    	final HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(this.jsSessionId));
    	//retry logic
    	Class fatalExceptions[] = {DuplicateObjectException.class};
    	try {
    	new RepeatableCallable<Integer>(new Callable<Integer>() {
    		public Integer call() throws Exception{
    	    	HspJSImpl.this.setUpdateBussinessMetricsInDB(false);
    	    	final long numOfLogins = HspJSImpl.this.numOfUsersWhoAccessedSystem.get();
    			    	    	    			
    	    	HspActionSet actionSet = new HspActionSet(HspJSImpl.this.hspSQL, user);	  
    	    	HspBusinessMetrics hspBusinessMetrics = HspJSImpl.this.getBusinessMetrics();    	    	
    	    	// The sums below are written into the result of cloneForUpdate rather than into
    	    	// the cached object itself.
    	    	hspBusinessMetrics=(HspBusinessMetrics) hspBusinessMetrics.cloneForUpdate();
    	    	hspBusinessMetrics.setNumOfTimesCalcsLaunched((hspBusinessMetrics.getNumOfTimesCalcsLaunched()+HspJSImpl.this.hspFMDB.getNumOfTimesCalcsLaunched())>Long.MAX_VALUE?HspJSImpl.this.hspFMDB.getNumOfTimesCalcsLaunched():hspBusinessMetrics.getNumOfTimesCalcsLaunched()+HspJSImpl.this.hspFMDB.getNumOfTimesCalcsLaunched());
    	    	hspBusinessMetrics.setNumOfTimesFormsSaved((hspBusinessMetrics.getNumOfTimesFormsSaved()+HspJSImpl.this.hspFMDB.getNumOfTimesFormsSaved())>Long.MAX_VALUE?HspJSImpl.this.hspFMDB.getNumOfTimesFormsSaved():hspBusinessMetrics.getNumOfTimesFormsSaved()+HspJSImpl.this.hspFMDB.getNumOfTimesFormsSaved());
    	    	hspBusinessMetrics.setNumOfTimesUsersLoggedIn((hspBusinessMetrics.getNumOfTimesUsersLoggedIn()+numOfLogins)>Long.MAX_VALUE?numOfLogins:hspBusinessMetrics.getNumOfTimesUsersLoggedIn()+numOfLogins);
    	    	hspBusinessMetrics.setNumOfTimesPusProcessed((hspBusinessMetrics.getNumOfTimesPusProcessed()+HspJSImpl.this.hspPMDB.getNumOfTimesPUsProcessed())>Long.MAX_VALUE?HspJSImpl.this.hspPMDB.getNumOfTimesPUsProcessed():hspBusinessMetrics.getNumOfTimesPusProcessed()+HspJSImpl.this.hspPMDB.getNumOfTimesPUsProcessed());
    	    	hspBusinessMetrics.setNumOfTimesCopydataLaunched((hspBusinessMetrics.getNumOfTimesCopydataLaunched()+HspJSImpl.this.hspPMDB.getNumOfTimesCopyDataLaunched())>Long.MAX_VALUE?HspJSImpl.this.hspPMDB.getNumOfTimesCopyDataLaunched():hspBusinessMetrics.getNumOfTimesCopydataLaunched()+HspJSImpl.this.hspPMDB.getNumOfTimesCopyDataLaunched());
    	    	hspBusinessMetrics.setNumOfTimesCopyversLaunched((hspBusinessMetrics.getNumOfTimesCopyversLaunched()+HspJSImpl.this.hspPMDB.getNumOfTimesCopyVersionLaunched())>Long.MAX_VALUE?HspJSImpl.this.hspPMDB.getNumOfTimesCopyVersionLaunched():hspBusinessMetrics.getNumOfTimesCopyversLaunched()+HspJSImpl.this.hspPMDB.getNumOfTimesCopyVersionLaunched());
    	    	actionSet.addAction(new HspBusinessMetricsAction(), 1, hspBusinessMetrics);        	    	    	    	
    	        actionSet.doActions();
        	    
        	    //initializing them once it's up-to-date in DB
        	    HspJSImpl.this.numOfUsersWhoAccessedSystem.addAndGet(-numOfLogins);
        	    HspJSImpl.this.hspFMDB.initNumOfTimesCalcsLaunched();
        	    HspJSImpl.this.hspFMDB.initNumOfTimesFormsSaved();
    	    	HspJSImpl.this.hspPMDB.initNumOfTimesCopyDataLaunched();
    	    	HspJSImpl.this.hspPMDB.initNumOfTimesCopyVersionLaunched();
    	    	HspJSImpl.this.hspPMDB.initNumOfTimesPUsProcessed();        	        
    	    	return 1;    	    		
    		}
    	}, 3, 500, fatalExceptions).call();
    	} catch (Exception e) {
    		// the counters were not written, so the next run tries again
    		this.setUpdateBussinessMetricsInDB(true);
    		throw e;
    	}
    }
    
    public long getNumOfTimesUsersLoggedIn() {
    	try{
    		// Any error while reading metrics is logged and 0 returned, the same handling as the
    		// other metric getters below.
    		return getBusinessMetrics().getNumOfTimesUsersLoggedIn();//It may be including the current session
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
    
    //just increments counter and saves to DB every 5 minutes
    private void incrementOrResetUsersWhoAccessedSystem() {    	
    	// Despite the method name this only increments; the reset happens in
    	// updateBusinessMetricsInDB, which subtracts the flushed amount.
    	this.numOfUsersWhoAccessedSystem.incrementAndGet();        
    	//It's time to update
    	this.setUpdateBussinessMetricsInDB(true);    	    	
    }

    public long getNumOfTimesCalcsLaunched(){
    	try{
    		return getBusinessMetrics().getNumOfTimesCalcsLaunched();
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
    
    public long getNumOfTimesPUsProcessed(){
    	try{
    		return getBusinessMetrics().getNumOfTimesPusProcessed();
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
    
    public long getNumOfTimesFormsSaved(){
       	try{
    		return getBusinessMetrics().getNumOfTimesFormsSaved();
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
    
    public long getNumOfTimesCopyDataLaunched(){
    	try{
    		return getBusinessMetrics().getNumOfTimesCopydataLaunched();
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
    
    public long getNumOfTimesCopyVersionLaunched(){
    	try{
    		return getBusinessMetrics().getNumOfTimesCopyversLaunched();
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
     
    public long getBusinessMetricsId(){
    	try{
    		return getBusinessMetrics().getId();
    	}catch(Exception ex){
    	    logger.fine("Error occurred during retrieving Business Metrics", ex);
    	    return 0;
    	}
    }
    
    public void setUpdateBussinessMetricsInDB(boolean updateBussinessMetricsInDB){
        this.updateBussinessMetricsInDB .set(updateBussinessMetricsInDB);
    }
    
    public boolean isUpdateBussinessMetricsInDB(){
    	return this.updateBussinessMetricsInDB.get();
    }
    
    public boolean hasOtherActiveServers() throws Exception {
    	// Passes this server's id as the only query parameter; returns true when at least one
    	// other active server row comes back.
    	String params[] = {Integer.toString(HspUtils.getServerId())};
    	Vector<HspActiveServer> activeServers = new JDBCCacheLoader(HspActiveServer.class, "SQL_GET_OTHER_ACTIVE_SERVERS", params, this.hspSQL).loadObjects();
    	return activeServers != null && activeServers.size() > 0;
    }
}
