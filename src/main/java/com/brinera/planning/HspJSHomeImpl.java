/*
 * Acts as the process-wide home for the planning server: it reads system and per-application
 * settings from the system database, keeps caches of application entries, data sources, clusters,
 * application-to-cluster mappings and property rows, and lazily builds a running HspJSImpl or an
 * HspAppInfo bundle for each application on request. Lookups go through two indexes keyed by the
 * upper-cased application name, and their per-application Properties are copied out of the shared
 * homeProps map. Writes to system tables go through HspActionSet against the system SQL object,
 * then invalidate a cache or rebuild homeProps. Change events from a shared notifier reach this
 * object and cache handlers, and a daemon poller watches for external changes. An optional daemon
 * timer keeps a bean factory bound in the RMI registry. The singleton comes from getStaticHome, so
 * the flags passed by the first caller decide licensing and rebinding for the whole process.
 */
package com.brinera.planning;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.interop.lib.CMSClient;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventListener;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspSysChangeEventPropegator;
import com.brinera.planning.event.HspSysExtChangeHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.migration.HspUpgradeHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.olap.HspEssbaseJniOlap;
import com.brinera.planning.olap.NoAvailableOlapConnectionsException;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspRemoteSecurityAPIImpl;
import com.brinera.planning.security.HspRemoteSecurityAPIRMIWrapper;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspApplicationClusterDetail;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLImpl;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.RegistryCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspApplicationEntryAction;
import com.brinera.planning.sql.actions.HspClusterAction;
import com.brinera.planning.sql.actions.HspClusterAppDetailAction;
import com.brinera.planning.sql.actions.HspDataSourceAction;
import com.brinera.planning.sql.actions.HspPropertyAction;
import com.brinera.planning.sql.keydef.ApplicationClusterDetailKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.ClusterDetailKeyDef;
import com.brinera.planning.utils.HspEssAppStats;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Registered as a change listener for application entries on its own notifier, so deleted or
 * unloaded applications are removed from the running-application index. Most methods that read or
 * replace appIndex, appInfoIndex or homeProps synchronize on this instance.
 */
public class HspJSHomeImpl implements HspJSHome, HspChangeEventListener {
    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.PLANNING);

    /**
     * Merged map of home-level settings and per-application settings; the application-level keys
     * carry a prefix made from the upper-cased application name with spaces turned into
     * underscores. The whole object is replaced by regenrateAppProperties and by the property
     * listener, so a reference held across those calls keeps showing the old values.
     */
    private Properties homeProps = null;
    /**
     * Running application objects keyed by appNameToHashName, which makes lookups case-insensitive
     * on the application name and leaves the cluster name out of the key; entries are added by
     * createHspJS.
     */
    private Map<String, HspJSImpl> appIndex = null;
    /**
     * Per-application property bundles built by createAppInfo under the same key scheme.
     * regenrateAppProperties clears it, so the next getAppInfoByApp rebuilds from fresh homeProps.
     * As a Hashtable it rejects null keys and values.
     */
    private Map<String, HspAppInfo> appInfoIndex = null;

    /**
     * System database connection shared by the JDBC cache loaders, the props factory, every
     * HspActionSet built here and the external change poller.
     */
    private HspSQL hspSystemDBSQL = null;
    /**
     * Shared with the system SQL object and the external change poller; addChangeEventNotifiers
     * registers per-class listeners on it plus one global listener.
     */
    private HspChangeEventNotifier systemChangeEventNotifier = new HspChangeEventNotifier();
    /**
     * Singleton set by the private getStaticHome on first use; shutDown does not clear it.
     */
    private static HspJSHomeImpl staticHome = null;

    /**
     * Created on the first getSecurityAPI call; it stays null after a failed creation, so the next
     * call tries again.
     */
    private HspRemoteSecurityAPI securityAPI = null;
    /**
     * Static, so the first constructor run with licensing on creates the one manager that every
     * HspJSImpl receives through createHspJS.
     */
    private static HspLicenseManager licenseManager = null;
    /**
     * Changed by RebindTask on the timer thread so that gaining and losing the registry binding is
     * logged once per change instead of on every tick.
     */
    private boolean beanFactoryBound = false;

    /**
     * Global listener that forwards every system change event, acting as SYSTEM_USER.
     */
    private HspSysChangeEventPropegator hspChangeEventPropegator;

    /**
     * Application entries loaded by the SQL_GET_APPS query and looked up by name or id;
     * invalidated after each add, update or delete of an entry.
     */
    private HspUpdateableCache<HspApplicationEntry> appsCache;
    /**
     * Data source rows, still holding encrypted passwords; getDecryptedDataSource decrypts on
     * demand.
     */
    private HspUpdateableCache<HspDataSource> dataSourceCache;
    /**
     * Unlike the other caches, this one is loaded from the registry through RegistryCacheLoader
     * rather than from the system database.
     */
    private HspUpdateableCache<HspCluster> clusterCache;
    /**
     * Property rows: object id 0 marks a system property, and any other object id is the
     * application id the property belongs to.
     */
    private HspUpdateableCache<HspProperty> propertiesCache;
    /**
     * Application-to-cluster mapping rows, indexed by the two extra key definitions declared
     * below.
     */
    private HspUpdateableCache<HspApplicationClusterDetail> appClusterCache;
    // Loads the home and application properties and handles data source
    // password encryption.
    private final HspJSHomePropsFactory propsFactory;

    /**
     * Seconds between rebind attempts when COMMON_RMI_RETRY_DELAY is missing or not an integer;
     * the timer period is this value times 1000, so 60 gives 60000 ms.
     */
    private static final int DEFAULT_COMMON_RMI_RETRY_DELAY = 60;
    /**
     * Default flags for getStaticHome: no rebind timer, licensing enabled.
     */
    public static final boolean DEFAULT__START_REBIND_THREAD = false;
    public static final boolean DEFAULT__IS_LICENSE_ENABLED = true;
    public static final String MBEAN_OBJECT_NAME_PREFIX = "com.brinera.planning:Name=";
    /** Polls for external system changes */
    private HspSysExtChangeHandler hspSysExtChangeHandler = null;

    /**
     * Pseudo-user with id -1 and the budget-admin role, given to the event propagator as the
     * acting user for changes made by the system itself.
     */
    private static final HspUser SYSTEM_USER = new HspUser();
    static {
        SYSTEM_USER.setIdForCache(-1);
        SYSTEM_USER.setObjectId(-1);
        SYSTEM_USER.setObjectName("SYSTEM");
        SYSTEM_USER.setUserRole(HspConstants.USER_BUDGET_ADMIN);
    }

    /**
     * Limit settings that setAppProperty refuses to change in cloud mode;
     * getGovernorRelatedProperties returns this same mutable set.
     */
    private static final Set<String> governorRelatedProperties;
    static {
        governorRelatedProperties = new HashSet<String>();
        governorRelatedProperties.add("WARNING_THRESHOLD_NUM_OF_CELLS");
        governorRelatedProperties.add("ERROR_THRESHOLD_NUM_OF_CELLS");
        governorRelatedProperties.add("WARNING_THRESHOLD_NUM_OF_PUS");
        governorRelatedProperties.add("ERROR_THRESHOLD_NUM_OF_PUS");
        governorRelatedProperties.add("WARNING_SYNC_THRESHOLD_FOR_NUM_BLOCKS");
        governorRelatedProperties.add("ERROR_SYNC_THRESHOLD_FOR_NUM_BLOCKS");
        governorRelatedProperties.add("WARNING_SYNC_THRESHOLD_FOR_NUM_PASSES");
        governorRelatedProperties.add("ERROR_SYNC_THRESHOLD_FOR_NUM_PASSES");
        governorRelatedProperties.add("WARNING_ASYNC_THRESHOLD_FOR_NUM_BLOCKS");
        governorRelatedProperties.add("ERROR_ASYNC_THRESHOLD_FOR_NUM_BLOCKS");
        governorRelatedProperties.add("WARNING_ASYNC_THRESHOLD_FOR_NUM_PASSES");
        governorRelatedProperties.add("ERROR_ASYNC_THRESHOLD_FOR_NUM_PASSES");
        governorRelatedProperties.add("WARNING_THRESHOLD_BLOCK_SIZE");
        governorRelatedProperties.add("ERROR_THRESHOLD_BLOCK_SIZE");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_DIMS");
        governorRelatedProperties.add("ERROR_THRESHOLD_FOR_NUM_DIMS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_ACCOUNTS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_ENTITIES");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_SCENARIOS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_VERSIONS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_YEARS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_PERIODS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_CURRENCIES");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_NUM_CUSTOM_DIM_MBRS");
        governorRelatedProperties.add("ERROR_THRESHOLD_VALIDATION_NUM_PAGES");
        governorRelatedProperties.add("ERROR_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS");
        governorRelatedProperties.add("WARNING_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS");
    }

    /**
     * Extra key definitions passed to the mapping cache so its rows can be fetched by either key
     * as well as scanned in full.
     */
    private ApplicationClusterDetailKeyDef applicationClusterKeyDef = ApplicationClusterDetailKeyDef.APPLICATION_CLUSTER_DETAIL_ID_KEY_DEF;
    private ClusterDetailKeyDef clusterDetailKeyDef = ClusterDetailKeyDef.CLUSTER_DETAIL_ID_KEY_DEF;

    /**
     * The order of steps matters: the props factory must exist before loadProperties, properties
     * must be loaded before the license check and the rebind timer read them, and the caches must
     * exist before addChangeEventNotifiers hands them to their handlers.
     */
    private HspJSHomeImpl(boolean doLicenseCheck, boolean startRebindThread) {
        Locale sysLoc = Locale.getDefault();
        logger.finer("Connecting to System database...");

        //
        // Get connection information for the system database
        //
        hspSystemDBSQL = new HspSQLImpl(null,
                HspPlanSysDBConfig.getInstance().getProperties(),
                this.systemChangeEventNotifier);

        //
        // Load Home Properties
        //
        logger.finer("Loading System Properties...");
        // Must be created before loadProperties, which calls createHomeInstance on it.
        this.propsFactory = new HspJSHomePropsFactory(this, this.hspSystemDBSQL);
        // Also creates the empty appIndex and appInfoIndex maps.
        this.loadProperties();
        
        // If your app server is WebLogic, turn off licensing in all cases.
        String appServerType = this.getProperty("APP_SERVER_TYPE");
        // A matching APP_SERVER_TYPE, compared case-insensitively, switches licensing off even
        // when the caller asked for it.
        if (doLicenseCheck && appServerType != null
                && appServerType.equalsIgnoreCase("WebLogic")) {
            doLicenseCheck = false;
        }

        //
        // Verify licensing
        //
        if (doLicenseCheck && licenseManager == null) {
            // licenseManager is static, so later constructions reuse the manager built here.
            licenseManager = new HspLicenseManager();
        }

        // Reads port and delay settings through getProperty, so it has to run after
        // loadProperties.
        createRebindThread(startRebindThread);

        //
        // Create the system database caches
        //
        logger.finer("Intializing System Caches...");
        // Has to run before addChangeEventNotifiers, which passes each cache field to an
        // HspUCChangeEventHandler; in the other order every handler would be given null.
        this.initCache();
        
        //
        // Register a change notification object
        //
        this.addChangeEventNotifiers();

        //
        // Decrypted application datasource properties and load them into the
        // HomeProps collection
        //
        logger.finer("Loading Application Properties...");
        try {
            // Replaces the home-only Properties with a set that also holds the decrypted
            // application data-source settings. If that fails, the error is only logged and the
            // home-only set stays, which may lack the per-application keys that
            // validateAppAndClusterName checks.
            this.homeProps = propsFactory
                    .createDecryptedAppsInstance(this.homeProps);
        } catch (Exception e) {
            logger
                    .finer("Error while trying to load application properties from the System DB");
            logger.finer(e);
        }

        // The second argument is the fallback, so an absent POLLING_INTERVAL gives 10000 and an
        // absent EXPIRED_INTERVAL gives 60000; both go to the external change poller.
        int pollingInterval = HspUtils.getIntegerFromString(this.homeProps
                .getProperty("POLLING_INTERVAL"), 10000);
        int expiredInterval = HspUtils.getIntegerFromString(this.homeProps
                .getProperty("EXPIRED_INTERVAL"), 60000);
        logger.finer("The polling interval is set ={0}", pollingInterval);
        logger.finer("The expired interval is set ={0}", expiredInterval);

        // Polls the system database for changes made outside this process and reports them through
        // the shared notifier; as a daemon thread it does not keep the JVM running.
        hspSysExtChangeHandler = new HspSysExtChangeHandler(this,
                hspSystemDBSQL, systemChangeEventNotifier, pollingInterval,
                expiredInterval);
        hspSysExtChangeHandler.setDaemon(true);
        hspSysExtChangeHandler.start();

        logger.info("HSP-40000", sysLoc);
    } // constructor

    /**
     * Registers this home first for application entries, then one cache-invalidating handler per
     * cached class. Property rows get a second listener that rebuilds homeProps, and a global
     * propagator receives every event.
     */
    private synchronized void addChangeEventNotifiers() {
        // add clean up halObjects
        this.systemChangeEventNotifier.addChangeEventListener(this,
                HspApplicationEntry.class);
        this.systemChangeEventNotifier.addChangeEventListener(
                new HspUCChangeEventHandler(this.appsCache),
                HspApplicationEntry.class);
        this.systemChangeEventNotifier.addChangeEventListener(
                new HspUCChangeEventHandler(this.clusterCache),
                HspCluster.class);
        this.systemChangeEventNotifier.addChangeEventListener(
                new HspUCChangeEventHandler(this.dataSourceCache),
                HspDataSource.class);
        this.systemChangeEventNotifier.addChangeEventListener(
                new HspUCChangeEventHandler(this.appClusterCache),
                HspApplicationClusterDetail.class);
        this.systemChangeEventNotifier.addChangeEventListener(
                new HspUCChangeEventHandler(this.propertiesCache),
                HspProperty.class);
        this.systemChangeEventNotifier.addChangeEventListener(
                new HspJsHomePropertyCopyUpdater(this.homeProps,
                        HspProperty.class), HspProperty.class);

        this.hspChangeEventPropegator = new HspSysChangeEventPropegator(
                this.hspSystemDBSQL, SYSTEM_USER);
        this.systemChangeEventNotifier
                .addGlobalChangeEventListener(hspChangeEventPropegator);
    }

    /**
     * Static shutdown of the singleton, if it was ever created: each running application is shut
     * down, then the poller is stopped. Entries stay in appIndex.
     */
    static synchronized void shutDown() {
        if (staticHome != null) {
            Collection col;
            synchronized (staticHome) {
                // Takes a snapshot under the instance lock so the loop does not walk the live
                // HashMap while synchronized methods change it, and so each application's shutdown
                // runs without holding the home's monitor.
                col = new ArrayList(staticHome.appIndex.values());
            }
            if (col != null) {
                Iterator it = col.iterator();
                while (it.hasNext()) {
                    HspJSImpl hspJS = (HspJSImpl) it.next();

                    String appName = hspJS.getAppName();

                    hspJS.shutdown();

                    logger.info("HSP-40005", appName);
                }
            }

            // The external change poller is stopped only after every application has been shut
            // down.
            staticHome.shutDownEventHandler();
            logger.info("HSP-40007");
        }
    }

    private synchronized void shutDownEventHandler() {
        this.hspSysExtChangeHandler.shutDown();
    }

    /**
     * Builds the five caches: four are loaded from the system database with named queries, and the
     * cluster cache comes from the registry. Only the mapping cache gets extra key definitions.
     */
    private synchronized void initCache() {
        this.appsCache = new HspUpdateableCache<HspApplicationEntry>(
                new JDBCCacheLoader(HspApplicationEntry.class,
                        "SQL_GET_APPS", this.hspSystemDBSQL), null);
        this.dataSourceCache = new HspUpdateableCache<HspDataSource>(
                new JDBCCacheLoader(HspDataSource.class,
                        "SQL_GET_DATASOURCES", this.hspSystemDBSQL),
                null);
        this.clusterCache = new HspUpdateableCache<HspCluster>(
                new RegistryCacheLoader(HspCluster.class), null);
        this.appClusterCache = new HspUpdateableCache<HspApplicationClusterDetail>(
                new JDBCCacheLoader(HspApplicationClusterDetail.class,
                        "SQL_GET_APP_CLUSTER_DTL",
                        this.hspSystemDBSQL),
                null,
                new CachedObjectKeyDef[] { this.applicationClusterKeyDef,
                        this.clusterDetailKeyDef });
        this.propertiesCache = new HspUpdateableCache<HspProperty>(
                new JDBCCacheLoader(HspProperty.class,
                        "SQL_GET_PROPERTIES", this.hspSystemDBSQL),
                null);
    }

    /**
     * Listens for property changes and reloads the home properties and the
     * properties cache.
     */
    private class HspJsHomePropertyCopyUpdater implements HspChangeEventListener {

        /** Class which is being listened to. */
        Class listenToClass = null;
        Properties homeProp = null;

        /**
         * Stores the given Properties in homeProp; the handler below writes to the outer homeProps
         * field, which has a different name.
         */
        public HspJsHomePropertyCopyUpdater(Properties homeProps, Class listenTo) {
            this.listenToClass = listenTo;
            this.homeProp = homeProps;
        }

        /**
         * Events whose source class is null are ignored. Otherwise a property event, whether or
         * not it carries a source object, rebuilds the outer homeProps from the database and
         * invalidates the properties cache. Any failure surfaces as an HspRuntimeException with
         * the MSG_ERROR_PROP_JSHOME_EVT key.
         */
        public void changeEventOccured(HspChangeEvent changeEvent) {
            CachedObject object = changeEvent.getSourceObject();
            Class c = changeEvent.getSourceAsClass();
            if (c == null)
                return;
            if (object != null) {
                try {
                    if (listenToClass == HspProperty.class) {
                        homeProps = propsFactory
                                .createDecryptedAppsInstance(null);
                        propertiesCache.invalidateCache();
                    }
                } catch (Exception ex) {
                    throw new HspRuntimeException("MSG_ERROR_PROP_JSHOME_EVT");
                }
            } else {
                try {
                    if (listenToClass == HspProperty.class) {
                        homeProps = propsFactory
                                .createDecryptedAppsInstance(null);
                        propertiesCache.invalidateCache();
                    }
                } catch (Exception ex) {
                    throw new HspRuntimeException("MSG_ERROR_PROP_JSHOME_EVT");
                }
            }
        }
    }

    /**
     * Invalidates all five caches and then rebuilds homeProps, which also clears appInfoIndex.
     * Running applications in appIndex keep the properties they were built with.
     */
    public synchronized void reloadCache() {
        this.appsCache.invalidateCache();
        this.dataSourceCache.invalidateCache();
        this.clusterCache.invalidateCache();
        this.appClusterCache.invalidateCache();
        this.propertiesCache.invalidateCache();
        this.regenrateAppProperties();
    }

    public HspLicenseManager getLicenseManager() {
        return licenseManager;
    }

    /**
     * Null arguments and a missing homeProps are ignored. Only the in-memory map changes; nothing
     * is written to the system database.
     */
    public synchronized void setCreatorURL(String newCreatorURL) {
        if ((this.homeProps != null) && (newCreatorURL != null)) {
            String oldValue = this.homeProps
                    .getProperty("CREATOR_URL");
            this.homeProps.setProperty("CREATOR_URL",
                    newCreatorURL);
            logger.fine("Setting Creator URL: Old:{0}, New:{1}", oldValue,
                    newCreatorURL);
        }
    }

    public String getCreatorURL() {
        return getCreatorURL(true);
    }

    /**
     * Reads without the lock first; on a miss, loadCreatorURL checks again under the lock before
     * working one out from the clusters.
     */
    public String getCreatorURL(boolean loadIfNotSet) {
        String creatorURL = this.homeProps != null ? this.homeProps
                .getProperty("CREATOR_URL") : null;
        if (creatorURL == null && loadIfNotSet) {
            creatorURL = this.loadCreatorURL();
        }
        return creatorURL;
    }

    /**
     * Works out the creator URL from cluster data when homeProps has none. With exactly one
     * cluster that cluster is used. With more, the registry's current cluster is used, and a
     * failure there is logged and leaves the result null. An empty cluster list or a cluster
     * without a URL also returns null.
     */
    private synchronized String loadCreatorURL() {
        String creatorURL = this.homeProps != null ? this.homeProps
                .getProperty("CREATOR_URL") : null;
        if (creatorURL == null) {
            Vector<HspCluster> clusters = this.getClusters();
            if (clusters != null && clusters.size() > 0) {
                HspCluster currentCluster = null;
                if (clusters.size() == 1) {
                    currentCluster = clusters.get(0);
                } else {
                    try {
                        currentCluster = this.getCurrentCluster();
                    } catch (Exception e) {
                        // Log and continue without a creator URL
                        logger.error("HSP-19260", e);
                    }
                }
                if (currentCluster != null) {
                    String url = currentCluster.getUrl();
                    if (url != null) {
                        // Makes sure the cached value ends with a slash; a cluster URL ending in
                        // "/app" is stored as "/app/".
                        if (!url.endsWith("/")) {
                            url = url + "/";
                        }
                        creatorURL = url;
                        setCreatorURL(url);
                    }
                }
            }
        }
        return creatorURL;
    }

    /**
     * The default cluster's name is looked up, but appNameToHashName ignores it, so this removes
     * the same entry as the two-argument form with any cluster name.
     */
    public synchronized HspJS removeHspJSByApp(String appName) {
        return removeHspJSByApp(appName,
                (this.getDefaultCluster() != null ? this.getDefaultCluster()
                        .getName() : null));
    }

    /**
     * Returns the removed instance without shutting it down; changeEventOccured calls shutdown on
     * what it gets back.
     */
    public synchronized HspJS removeHspJSByApp(String appName, String clusterName) {
        if (appIndex == null) {
            return null;
        }
        return (HspJS) (appIndex.remove(appNameToHashName(appName, clusterName)));
    }

    public synchronized HspAppInfo removeAppInfoByApp(String appName) {
        return removeAppInfoByApp(appName,
                (this.getDefaultCluster() != null ? this.getDefaultCluster()
                        .getName() : null));
    }

    public synchronized HspAppInfo removeAppInfoByApp(String appName,
            String clusterName) {
        if (appInfoIndex == null) {
            return null;
        }
        return (appInfoIndex.remove(appNameToHashName(appName,
                clusterName)));
    }

    public synchronized HspJSImpl getHspJSByApp(String appName)
            throws InvalidApplicationException {
        return getHspJSByApp(appName,
                (this.getDefaultCluster() != null ? this.getDefaultCluster()
                        .getName() : null));
    }

    /**
     * Returns the cached instance when there is one. Otherwise it resolves the name
     * case-insensitively against every registered application, creates the instance, and reads it
     * back from the index. Creation failures from validation or a missing required property
     * propagate as InvalidApplicationException.
     */
    public synchronized HspJSImpl getHspJSByApp(String appName,
            String clusterName) throws InvalidApplicationException {
        HspJSImpl hspJSImpl = null;
        if (appIndex != null) {
            hspJSImpl = (appIndex.get(appNameToHashName(appName,
                    clusterName)));
        }

        if (hspJSImpl == null) {

            // Validate case and throw exception if app doesn't exist
            String inputAppName = appName;
            // An unmatched name is sent on as null, so createHspJS fails with MSG_APP_NAME_NULL.
            // For example, "sales" with "Sales" registered resolves to "Sales", while "nope"
            // becomes null.
            appName = null;
            Vector appNames = getAllApplications();
            if (inputAppName != null && appNames != null) {
                for (int i = 0; i < appNames.size(); ++i) {
                    String validAppName = (String) (appNames.get(i));
                    if (inputAppName.equalsIgnoreCase(validAppName)) {
                        appName = validAppName;
                        break;
                    }
                }
            }
            // Creates with the exact stored spelling, so the HspJSImpl properties carry the
            // registered name even when the caller's case differed.
            createHspJS(appName, clusterName);

            hspJSImpl = (appIndex.get(appNameToHashName(appName,
                    clusterName)));
            if (hspJSImpl == null) {
                throw new InvalidApplicationException(appName);
            }
        }
        return hspJSImpl;
    }

    public synchronized HspJSImpl getHspJSIfStarted(String appName)
            throws InvalidApplicationException {
        return getHspJSIfStarted(appName,
                (this.getDefaultCluster() != null ? this.getDefaultCluster()
                        .getName() : null));
    }

    /**
     * Never creates anything; it returns null when the application has not been started, which
     * lets setAppProperty notify only running applications.
     */
    public synchronized HspJSImpl getHspJSIfStarted(String appName,
            String clusterName) throws InvalidApplicationException {
        HspJSImpl hspJSImpl = null;
        if (appIndex != null) {
            hspJSImpl = (appIndex.get(appNameToHashName(appName,
                    clusterName)));
        }

        return hspJSImpl;
    }

    public synchronized HspAppInfo getAppInfoByApp(String appName)
            throws InvalidApplicationException {
        return getAppInfoByApp(appName,
                (this.getDefaultCluster() != null ? this.getDefaultCluster()
                        .getName() : null));
    }

    /**
     * Returns the cached bundle or builds one through createAppInfo. Unlike getHspJSByApp, it
     * passes the name on without case resolution. A name that still yields nothing after creation
     * causes InvalidApplicationException.
     */
    public synchronized HspAppInfo getAppInfoByApp(String appName,
            String clusterName) throws InvalidApplicationException {
        HspAppInfo appInfo = null;

        if (appInfoIndex != null) {
            appInfo = (appInfoIndex.get(appNameToHashName(appName,
                    clusterName)));
        }

        if (appInfo == null) {
            createAppInfo(appName, clusterName);
            appInfo = (appInfoIndex.get(appNameToHashName(appName,
                    clusterName)));

            if (appInfo == null) {
                throw new InvalidApplicationException(appName);
            }
        }

        return appInfo;
    }

    /**
     * Returns null for an unknown id rather than throwing.
     */
    public synchronized String getAppNameFromAppId(int appId)
            throws InvalidApplicationException {
        HspApplicationEntry appEntry = this.getApplicationEntry(appId);
        String appName = null;
        if (appEntry != null)
            appName = appEntry.getName();

        return appName;
    }

    /**
     * Application names from the props factory's list, in the order it returns them, with null
     * entries skipped.
     */
    public synchronized Vector<String> getApplications() {
        Vector<String> applications = new Vector<String>();
        Vector apps = this.propsFactory.getApplications();
        if (apps != null) {
            HspApplicationEntry appEntry = null;
            for (int count = 0; count < apps.size(); count++) {
                appEntry = (HspApplicationEntry) apps.get(count);
                if (appEntry != null) {
                    applications.addElement(appEntry.getName());
                }
            }
        }

        return applications;
    }

    /**
     * Names from the factory's full list, sorted in natural String order, which is case-sensitive:
     * "Zeta" sorts before "alpha".
     */
    public synchronized Vector<String> getAllApplications() {
        Vector<String> apps = new Vector<String>();
        Vector allApps = this.propsFactory.getAllApplications();
        if (allApps != null) {
            HspApplicationEntry appEntry = null;
            for (int count = 0; count < allApps.size(); count++) {
                appEntry = (HspApplicationEntry) allApps.get(count);
                if (appEntry != null) {
                    apps.addElement(appEntry.getName());
                }
            }
        }
        Collections.sort(apps);
        return apps;
    }

    /**
     * Logs in with the SSO token when one is given, otherwise with the name and password, then
     * asks the security API for the user's applications. Either security failure becomes a
     * LoginException with an empty message, and RemoteException propagates unchanged.
     */
    public Vector<String> getAppsForUser(String userName, String password,
            String ssoToken) throws LoginException, RemoteException {
        Vector<String> appNames = new Vector<String>();
        try {
            Map mapUserLogin = new HashMap(2);
            if (ssoToken != null) {
                mapUserLogin.put("hyperion.token", ssoToken);
            } else {
                mapUserLogin.put("hyperion.loginName", userName);
                mapUserLogin.put("hyperion.password", password);
            }
            CSSUserIF user = this.getSecurityAPI().loginCssUser(mapUserLogin);
            String[] apps = this.getSecurityAPI().listAppsForUser(user);
            for (String app : apps) {
                appNames.add(app);
            }
            return appNames;
        } catch (HspSecurityException e) {
            throw new LoginException(userName, "");
        } catch (CSSException e) {
            throw new LoginException(userName, "");
        }
    }

    /**
     * Starts both indexes empty and loads the home-only properties with trimmed values. The debug
     * and profiling flags can only be switched on here; a value other than "true" leaves them as
     * they were.
     */
    private synchronized void loadProperties() {
        this.appIndex = new HashMap<String, HspJSImpl>();
        this.appInfoIndex = new Hashtable<String, HspAppInfo>();
        this.homeProps = this.propsFactory.createHomeInstance();
        HspUtils.trimPropertiesValues(homeProps);

        if ("true".equalsIgnoreCase(this.homeProps
                .getProperty("DEBUG_ENABLED"))) {
            HspLogger.setDebug(true);
        }

        if ("true".equalsIgnoreCase(this.homeProps
                .getProperty("PROFILING_ENABLED"))) {
            HspLogger.setProfilingEnabled(true);
        }
    }

    /**
     * Cluster id 0 is the default cluster, which covers every application, so all entries are
     * returned. An unknown id gives an empty vector. Any other id gives the applications that have
     * a mapping row to it, in mapping-cache order, skipping ids with no entry.
     */
    public Vector<HspApplicationEntry> getApplicationsForCluster(int clusterId) {
        if (clusterId == 0) {
            return this.getApplicationEntries();
        }
        Vector<HspApplicationEntry> apps = new Vector<HspApplicationEntry>();
        HspCluster cluster = this.getCluster(clusterId);
        if (cluster != null) {
            Vector<HspApplicationClusterDetail> appClusterMaps = this
                    .getApplicationClusterDetail();
            if (appClusterMaps != null) {
                for (int i = 0; i < appClusterMaps.size(); i++) {
                    HspApplicationClusterDetail appClusterDtl = appClusterMaps
                            .get(i);
                    if (appClusterDtl.getClusterId() == clusterId) {
                        HspApplicationEntry app = this
                                .getApplicationEntry(appClusterDtl.getAppId());
                        if (app != null) {
                            apps.add(app);
                        }
                    }
                }
            }
        }
        return apps;
    }

    public synchronized String getProperty(String key) {
        return (this.homeProps.getProperty(key));
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return (this.homeProps.getProperty(key, defaultValue));
    }

    /**
     * Starts from the registry's server port; a parseable COMMON_RMI_PORT overrides it, and a
     * value such as "abc" is ignored, keeping the registry port.
     */
    public synchronized int getCommonRMIPort() {
        int commonPort = RegistryManager.getRMIServerPort();
        String sPort = null;
        try {
            sPort = this.homeProps.getProperty("COMMON_RMI_PORT");
            if (sPort != null) {
                commonPort = Integer.parseInt(sPort);
            }
        } catch (Throwable t) {
            // Ignore
        }
        return commonPort;
    }

    /**
     * Uses HBR_PLANNING_SERVERNAME unless it is missing or blank, in which case the local host
     * name is used; any failure returns whatever value had been reached.
     */
    public synchronized String getHBRPlanningServer() {
        String planningServer = "";
        try {
            planningServer = this.homeProps
                    .getProperty("HBR_PLANNING_SERVERNAME");
            if (planningServer == null || planningServer.trim().length() < 1) {
                planningServer = HspUtils.getLocalHostName();
            }
        } catch (Throwable t) {
            // Ignore
        } // try
        return planningServer;
    }

    /**
     * Validates, builds the application properties, upgrades the application if needed, and only
     * then constructs the HspJSImpl, so the new instance starts on the upgraded application. The
     * new object replaces any entry already stored under the same key.
     */
    private synchronized void createHspJS(String appName, String clusterName)
            throws InvalidApplicationException {

        validateAppAndClusterName(appName, clusterName);

        Properties hspJSProps = createAppProperties(appName);

        HspUpgradeHelper.upgradeAppIfNeeded(appName);

        HspJSImpl hspJSImpl = new HspJSImpl(this, hspJSProps,
                this.getSecurityAPI(), licenseManager, this
                        .getCluster(clusterName));

        appIndex.put(appNameToHashName(appName, clusterName), hspJSImpl);
    }

    /**
     * Same validation and property copy as createHspJS, without the upgrade step or a running
     * instance.
     */
    private synchronized void createAppInfo(String appName, String clusterName)
            throws InvalidApplicationException {

        validateAppAndClusterName(appName, clusterName);

        Properties hspJSProps = createAppProperties(appName);

        HspAppInfo appInfo = new HspAppInfo(hspJSProps);
        appInfoIndex.put(appNameToHashName(appName, clusterName), appInfo);
    }

    /**
     * Rejects a null application or cluster name, then requires the cluster to be either the
     * default cluster or the one the application is mapped to. Finally it requires a JDBC_CATALOG
     * entry for the application in homeProps.
     */
    private synchronized void validateAppAndClusterName(String appName,
            String clusterName) throws InvalidApplicationException {
        if (appName == null) {
            // This is coding error
            logger
                    .finer("HspJSHome.createHspJS requires an application name that is not null");
            throw new InvalidApplicationException("MSG_APP_NAME_NULL",
                    new Properties(), null);
        }

        if (clusterName == null) {
            Properties p = new Properties();
            p.setProperty("APP_NAME", appName);
            throw new InvalidApplicationException("MSG_APP_CLUSTER_NULL", p,
                    null);
        }

        // The default cluster is accepted whether or not the app is
        // associated with it.
        if (!clusterName.equals(this.getDefaultCluster().getName())) {

            // getClusterByAppName returns the default cluster's name when no mapping exists, and
            // throws InvalidApplicationException when there is no application entry at all.
            if (!clusterName.equals(this.getClusterByAppName(appName))) {
                Properties p = new Properties();
                p.setProperty("APP_NAME", appName);
                p.setProperty("CLUSTER_NAME", clusterName);
                throw new InvalidApplicationException(
                        "MSG_APP_AND_CLUSTER_INVALID", p, null);
            }
        }

        // Builds the key prefix: " Sales Plan " becomes "SALES_PLAN_", so the catalog is read from
        // "SALES_PLAN_JDBC_CATALOG".
        String appKey = appName.trim().toUpperCase(Locale.ENGLISH).replace(' ',
                '_')
                + "_";
        String dbName = homeProps.getProperty(appKey
                + "JDBC_CATALOG");
        if (dbName == null)
            throw new InvalidApplicationException(appName);
    }

    /**
     * Upper-cases with the English locale so keys do not depend on the default locale; the cluster
     * name is not part of the key, and null stays null.
     */
    private static String appNameToHashName(String appName, String clusterName) {
        if (appName != null)
            appName = appName.toUpperCase(Locale.ENGLISH);
        return appName;
    }

    // Copies the home property appKey + propName into hspJSProps under
    // propName; a missing required property is an error.
    private synchronized void copyProperty(Properties hspJSProps,
            String appKey, String propName, boolean required)
            throws InvalidApplicationException {
        // With appKey "SALES_" and propName "OLAP_SERVER", this reads "SALES_OLAP_SERVER" and
        // stores the value under "OLAP_SERVER". An empty prefix copies a home-level key under its
        // own name.
        String value = homeProps.getProperty(appKey + propName);
        if (value == null) {
            if (required) {
                // The message carries the full prefixed key, for example "SALES_JDBC_URL".
                throw new InvalidApplicationException(appKey + propName);
            } else {
                return;
            }
        }
        hspJSProps.put(propName, value);
    }

    /**
     * Copies each known setting for one application out of homeProps under names without the
     * prefix. Seven keys are required: OLAP_SERVER, OLAP_USERNAME, JDBC_CATALOG, JDBC_DRIVER,
     * JDBC_URL, JDBC_USERNAME and ENABLE_FOR_OFFLINE. The first one missing aborts with
     * InvalidApplicationException, and missing optional keys are simply left out.
     */
    private synchronized Properties createAppProperties(String appName)
            throws InvalidApplicationException {
        Properties hspJSProps = new Properties();

        String appKey = appName.trim().toUpperCase(Locale.ENGLISH).replace(' ',
                '_')
                + "_";

        // Holds the name as passed in, not the upper-cased prefix form.
        hspJSProps.put("OLAP_APPLICATION", appName);

        // Essbase Connection Properties -
        copyProperty(hspJSProps, appKey, "OLAP_MAX_CONNECTIONS", false);
        copyProperty(hspJSProps, appKey, "OLAP_MIN_CONNECTIONS", false);
        copyProperty(hspJSProps, appKey, "OLAP_MAX_WAIT_FOR_CONNECTION",
                false);
        copyProperty(hspJSProps, appKey, "OLAP_SERVER", true);
        copyProperty(hspJSProps, appKey, "OLAP_USERNAME", true);
        copyProperty(hspJSProps, appKey, "OLAP_PASSWORD", false);
        copyProperty(hspJSProps, appKey, "OLAP_BATCH_UPDATE", false);
        copyProperty(hspJSProps, appKey, "OLAP_PATH_SEPARATOR", false);
        copyProperty(hspJSProps, appKey, "UNICODE", false);
        copyProperty(hspJSProps, appKey, "DATA_SYNC_CSV_BUFFER_SIZE",
                false);

        // Relational Database Connection Properties -
        copyProperty(hspJSProps, appKey, "JDBC_MAX_CONNECTIONS", false);
        copyProperty(hspJSProps, appKey, "JDBC_MIN_CONNECTIONS", false);
        copyProperty(hspJSProps, appKey, "JDBC_MAX_WAIT_FOR_CONNECTION",
                false);
        copyProperty(hspJSProps, appKey, "JDBC_CATALOG", true);
        copyProperty(hspJSProps, appKey, "JDBC_DRIVER", true);
        copyProperty(hspJSProps, appKey, "JDBC_URL", true);
        copyProperty(hspJSProps, appKey, "JDBC_USERNAME", true);
        copyProperty(hspJSProps, appKey, "JDBC_PASSWORD", false);
        copyProperty(hspJSProps, appKey, "JDBC_DATABASE_TYPE",
                false);

        copyProperty(hspJSProps, appKey, "UPDATE_PUS_ON_HAL_LOAD",
                false);
        copyProperty(hspJSProps, appKey,
                "SUPPORTING_DETAIL_CACHE_SIZE", false);
        copyProperty(hspJSProps, appKey, "DATA_GRID_CACHE_SIZE",
                false);

        copyProperty(hspJSProps, appKey, "SUBST_VAR_CACHE_LIFETIME",
                false);

        copyProperty(hspJSProps, appKey, "HBR_SERVER_NAME", false);
        copyProperty(hspJSProps, appKey, "HBR_SERVER_PORT", false);
        copyProperty(hspJSProps, appKey, "HBR_SERVER_USERNAME", false);
        copyProperty(hspJSProps, appKey, "HBR_SERVER_PASSWORD",
                false);
        copyProperty(hspJSProps, appKey, "HBR_SERVER_APPNAME",
                false);

        copyProperty(hspJSProps, appKey, "FILTER_FORMCALC", false);
        copyProperty(hspJSProps, appKey, "SYNC_USER_ON_LOGON",
                false);

        copyProperty(hspJSProps, appKey, "HBR_RETRY_DELAY", false);
        copyProperty(hspJSProps, appKey, "HBR_MONITOR_DELAY", false);
        copyProperty(hspJSProps, appKey, "HBR_MAX_WAIT_FOR_RULE",
                false);
        copyProperty(hspJSProps, appKey, "RULE_MONITOR_DELAY", false);
        copyProperty(hspJSProps, appKey, "RULE_MAX_WAIT", false);
        copyProperty(hspJSProps, appKey, "CAPTURE_RTP_ON_JOB_CONSOLE",
                false);
        copyProperty(hspJSProps, appKey, "JOB_STATUS_MAX_AGE", false);

        copyProperty(hspJSProps, appKey,
                "ESS_OUTLINE_HANDLE_REPEAT_DELAY", false);
        copyProperty(hspJSProps, appKey, "ESS_OUTLINE_HANDLE_MAX_AGE",
                false);

        copyProperty(hspJSProps, appKey, "CLR_CELL_MONITOR_DELAY",
                false);
        copyProperty(hspJSProps, appKey, "CLR_CELL_MAX_WAIT", false);

        copyProperty(hspJSProps, appKey, "COPY_DATA_MONITOR_DELAY",
                false);
        copyProperty(hspJSProps, appKey, "COPY_DATA_MAX_WAIT", false);

        copyProperty(hspJSProps, appKey, "PUSH_DATA_MONITOR_DELAY",
                false);
        copyProperty(hspJSProps, appKey, "PUSH_DATA_MAX_WAIT", false);

        copyProperty(hspJSProps, appKey, "COPY_DP_MONITOR_DELAY",
                false);
        copyProperty(hspJSProps, appKey, "COPY_DP_MAX_WAIT", false);

        copyProperty(hspJSProps, appKey, "CUSTOM_CLASS_AUDITOR",
                false);
        copyProperty(hspJSProps, appKey, "CUSTOM_CLASS_AUDIT_MANAGER",
                false);

        copyProperty(hspJSProps, appKey, "TASK_LIST_ALERTS_USE_BCC",
                false);

        copyProperty(hspJSProps, appKey, "EDIT_DIM_ENABLED", false);
        copyProperty(hspJSProps, appKey, "ORACLE_ADF_UI", false);

        // Extended Copy Data Properties
        copyProperty(hspJSProps, appKey, "COPY_APP_TABLE_FILTER",
                false);

        // Security filter properties
        copyProperty(hspJSProps, appKey, "SECURITY_FILTERS_PATH",
                false);
        copyProperty(hspJSProps, appKey,
                "SECURITY_FILTERS_MAX_LENGTH", false);
        copyProperty(hspJSProps, appKey, "SUBS_VAR_DISPLAY_OPT", false);

        copyProperty(hspJSProps, appKey, "SYNC_USER_ON_REFRESH",
                false);

        copyProperty(hspJSProps, appKey, "SECURITY_FILTERS_TIME_WAIT",
                false);

        // Offline Support
        copyProperty(hspJSProps, appKey, "ENABLE_FOR_OFFLINE", true);

        // Notes
        copyProperty(hspJSProps, appKey, "MAX_CELL_NOTE_SIZE", false);

        // Cell text
        copyProperty(hspJSProps, appKey, "MAX_CELL_TEXT_SIZE", false);

        copyProperty(hspJSProps, appKey, "ADD_HSP_RATES_DTURL_PATTERN",
                false);

        copyProperty(hspJSProps, appKey, "REFRESH_FORM_ON_RULE_EXECUTE",
                false);

        copyProperty(hspJSProps, appKey, "MAX_VALIDATION_RECORDS",
                false);

        copyProperty(hspJSProps, appKey, "VALIDATION_CACHE_SIZE",
                false);

        copyProperty(hspJSProps, appKey, "USE_MDX_HINT", false);

        copyProperty(hspJSProps, appKey, "DISPLAY_SYSTEM_PUHS", false);

        copyProperty(hspJSProps, appKey, "ALWAYS_GET_UNIQUE_XACT_ID",
                false);

        copyProperty(hspJSProps, appKey, "HOME_PAGE", false);

        copyProperty(hspJSProps, appKey, "BUSINESS_RULE_LAUNCH_LOG_ENABLED",
                false);
        copyProperty(hspJSProps, appKey,
                "BUSINESS_RULE_LAUNCH_LOG_RTP_VALUES", false);
        copyProperty(hspJSProps, appKey,
                "BUSINESS_RULE_LAUNCH_LOG_CALC_SCRIPT", false);

        // Governor threshold property
        copyProperty(hspJSProps, appKey,
                "WARNING_THRESHOLD_NUM_OF_CELLS", false);

        // Home Props (no app prefix)
        copyProperty(hspJSProps, "", "CREATOR_URL", false);
        // These home-level keys have no application prefix; CREATOR_URL is copied only if it is
        // already in homeProps, because copyProperty does not call loadCreatorURL.
        copyProperty(hspJSProps, "", "APP_SERVER_TYPE", false);
        copyProperty(hspJSProps, "", "SUPPRESS_LICENSE_WARNINGS", false);
        copyProperty(hspJSProps, "", "PDF_FONT_FILE", false);
        copyProperty(hspJSProps, "", "IDENTITY_IS_CASESENSITIVE", false);

        copyProperty(hspJSProps, "", "POLLING_INTERVAL", false);
        copyProperty(hspJSProps, "", "EXPIRED_INTERVAL", false);

        // Smart View
        copyProperty(hspJSProps, appKey,
                "SMART_VIEW_TASK_LIST_REPORT_PATH", false);

        copyProperty(hspJSProps, appKey,
                "PM_AUTOMATIC_RESTRUCTURE", false);

        // Smart View dimension editor
        copyProperty(hspJSProps, appKey,
                "SMART_VIEW_DIMENSION_EDITOR_NEW_MEMBER_SUFFIX", false);
        copyProperty(hspJSProps, appKey,
                "SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE", false);

        copyProperty(hspJSProps, appKey,
                "SMART_VIEW_MERGE_FORMATTING", false);

        // Home Props (no app prefix)
        copyProperty(hspJSProps, "", "ESAPI_RESOURCE_DIRECTORY",
                false);
        copyProperty(hspJSProps, "", "CURRENCY_CONVERSION_ENABLED", false);

        // Smart View ad hoc
        copyProperty(hspJSProps, appKey,
                "SMART_VIEW_ADHOC_COLUMN_INDENT", false);

        return (hspJSProps);
    }

    /**
     * Creates the security API under the instance lock on first use; later calls return the same
     * object.
     */
    public synchronized HspRemoteSecurityAPI getSecurityAPI() {
        if (this.securityAPI == null) {
            this.createSecurityAPI();
        }

        return securityAPI;
    }

    /**
     * A SECURITY_PROVIDER of "CSS", compared case-insensitively, selects HspCSS. Otherwise an
     * AUTHENTICATION_SERVER setting selects the RMI wrapper, and without one the in-process
     * implementation is used.
     */
    private synchronized void createSecurityAPI() {
        // Create the security API
        String provider = homeProps
                .getProperty("SECURITY_PROVIDER");
        if ("CSS".equalsIgnoreCase(provider)) {
            try {
                this.securityAPI = new HspCSS();
            } catch (HspSecurityException e) {
                logger.finer("[HspCSS:HspCSS] CSSTokenNotAvailableException");
                // Only the message is kept in the RuntimeException, and securityAPI stays null so
                // a later call retries.
                throw new RuntimeException(e.getMessage());
            }
        } else {
            // For other provider types check if we have an
            // authentication server configured
            String server = homeProps
                    .getProperty("AUTHENTICATION_SERVER");
            if (server != null) {
                String sPort = homeProps
                        .getProperty("AUTHENTICATION_PORT");
                try {
                    // AUTHENTICATION_PORT takes precedence; when it is missing or not a number,
                    // the common RMI port is used.
                    int port = getCommonRMIPort();
                    if (sPort != null) {
                        try {
                            port = Integer.parseInt(sPort);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                    this.securityAPI = new HspRemoteSecurityAPIRMIWrapper(
                            server, port);
                    logger.finer("Using Remote Security API");
                } catch (Exception e) {
                    logger
                            .fine(
                                    "An error occurred instantiating HspRemoteSecurityAPIRMIWrapper",
                                    e);
                    // Any failure while building the remote wrapper becomes a RuntimeException,
                    // and securityAPI stays null.
                    throw new RuntimeException(
                            "Verify that the authentication server is running and that it is specified properly in HspJSHome.properties: "
                                    + e.toString());
                }
            } else {
                this.securityAPI = new HspRemoteSecurityAPIImpl();
            }
        }
    }

    public synchronized HspSQL getSystemDBSQLInstance() {
        return (this.hspSystemDBSQL);
    }

    /**
     * In cloud mode the defaults apply (licensing on, no rebind timer); in RMI mode the rebind
     * timer is requested. The flags only take effect if this call creates the singleton, but the
     * cluster sync runs on every call.
     */
    public static HspJSHome getStaticHomeForWebContext() {
        HspJSHome staticJSHome = null;

        if (RegistryManager.isCloudMode()) {
            staticJSHome = HspJSHomeImpl.getStaticHome();
        } else {
            // RMI Mode
            staticJSHome = HspJSHomeImpl.getStaticHome(
                    HspJSHomeImpl.DEFAULT__IS_LICENSE_ENABLED,
                    true);
        }

        HspClusterHelper.syncClustersOnStartup2SetDisplayVersion(staticJSHome);

        return (staticJSHome);
    }

    public static HspJSHome getStaticHome() {
        return getStaticHome(HspJSHomeImpl.DEFAULT__IS_LICENSE_ENABLED);
    }

    public static synchronized HspJSHome getStaticHome(boolean isLicenseEnabled) {
        return getStaticHome(isLicenseEnabled,
                HspJSHomeImpl.DEFAULT__START_REBIND_THREAD);
    }

    /**
     * The first caller's flags win; later calls return the existing instance and ignore their
     * arguments.
     */
    private static synchronized HspJSHome getStaticHome(
            boolean isLicenseEnabled, boolean startRebindThread) {
        if (staticHome == null) {
            staticHome = new HspJSHomeImpl(isLicenseEnabled, startRebindThread);
        }

        return (staticHome);
    }

    /**
     * Exports a bean factory on PLANNING_RMI_PORT and schedules a RebindTask that keeps it bound
     * under "/HspBeanFactory" in the registry at the common RMI port.
     */
    private synchronized void createRebindThread(boolean startRebindThread) {
        if (startRebindThread) {
            logger.finer("Creating rebind thread to RMI (serverId): ");
            logger.finer("(serverId) : {0}", HspUtils.getServerId());

            int RMI_PORT = getCommonRMIPort();
            int rebindDelaySeconds = DEFAULT_COMMON_RMI_RETRY_DELAY;
            int port = 0;
            try {
                // The default "0" is handed to the bean factory as its port; a non-numeric value
                // is logged and 0 is kept.
                port = Integer.parseInt(this.getProperty("PLANNING_RMI_PORT",
                        "0"));
            } catch (NumberFormatException e) {
                HspLogger.LogException(e);
            }
            try {
                String rebindSecondsString = this.getProperty(
                        "COMMON_RMI_RETRY_DELAY",
                        Integer.toString(DEFAULT_COMMON_RMI_RETRY_DELAY));
                // A non-numeric COMMON_RMI_RETRY_DELAY is ignored and the 60-second default stays.
                rebindDelaySeconds = Integer.parseInt(rebindSecondsString);
            } catch (Throwable t) {
                // Ignore
            }

            try {
                HyperionPlanningBeanFactory beanFactory = new HyperionPlanningBeanFactoryImpl(
                        port);
                // The host falls back from the registry setting to this machine's IP address, then
                // to "localhost".
                String ipAddr = RegistryManager.getRMIServerHost();
                if (ipAddr == null) {
                    ipAddr = HspUtils.getMyIPAddress();
                }
                if (ipAddr == null) {
                    ipAddr = "localhost";
                }
                String registryName = HspUtils.createURLString(null, ipAddr,
                        RMI_PORT, "/HspBeanFactory");
                logger.finer(
                        "Attempting to bind to RMI registry at interval (seconds): {0}",
                        rebindDelaySeconds);
                logger.finer("Registry name: {0}", registryName);
                // Daemon timer with no initial delay, so the first bind check runs at once; a
                // delay of 30 gives a 30000 ms period.
                Timer timer = new Timer(true);
                TimerTask rebindTask = new RebindTask(registryName, beanFactory);
                timer.scheduleAtFixedRate(rebindTask, 0,
                        rebindDelaySeconds * 1000);
            } catch (Throwable t) {
                logger
                        .finer(
                                "Error encountered when stating Planning RMI server.  Remote clients may not be able to access server.",
                                t);
            }
        }
    }

    /**
     * Method from <code>HspChangeEventListener</code> that is called when a
     * change event occurs. Shuts down and removes applications that were
     * deleted or unloaded.
     * @param hspChangeEvent <code>HspChangeEvent</code> that was fired.
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
        if (hspChangeEvent == null) {
            // Sanity check
            return;
        }
        Class changedClass = hspChangeEvent.getSourceAsClass();

        if (changedClass == HspApplicationEntry.class) {
            // Both deletion and unloading remove a running application and shut it down.
            if (hspChangeEvent.wasDeleted() || hspChangeEvent.unload()) {
                HspApplicationEntry appEntry = (HspApplicationEntry) hspChangeEvent
                        .getSourceObject();
                if ((appEntry != null) && (appEntry.getName() != null)) {
                    HspJS hspJS = this.removeHspJSByApp(appEntry.getName());
                    if (hspJS != null) {
                        ((HspJSImpl) hspJS).shutdown();
                        logger.info("HSP-40005", appEntry.getName());
                    }
                    // Only a deletion drops the cached HspAppInfo and rebuilds homeProps; after an
                    // unload the cached bundle stays usable.
                    if (hspChangeEvent.wasDeleted()) {
                        this.removeAppInfoByApp(appEntry.getName());
                        this.regenrateAppProperties();
                    }
                }
            }
        }
    }

    /**
     * <code>TimerTask</code> that checks the RMI registry for the bean factory
     * and rebinds it when it cannot be found.
     */
    private class RebindTask extends TimerTask {
        String m_regString;

        Remote m_obj;

        String ipAddr;

        int rmi_port;

        /**
         * Captures the registry host and the common RMI port once, when the task is created; a
         * null host is resolved on the first run and then kept.
         */
        RebindTask(String regString, Remote obj) {
            m_regString = regString;
            m_obj = obj;
            ipAddr = RegistryManager.getRMIServerHost();
            rmi_port = HspJSHomeImpl.this.getCommonRMIPort();
        }

        /**
         * Each tick looks up the bean factory and calls it. If the registry, the binding or the
         * call fails, the task rebinds and marks the factory as bound. If the rebind itself fails,
         * the outer handler logs it and marks the factory as unbound.
         */
        public void run() {
            try {
                try {
                    if (this.ipAddr == null) {
                        ipAddr = HspUtils.getMyIPAddress();
                    }
                    if (ipAddr == null) {
                        ipAddr = "localhost";
                    }
                    Registry registry = LocateRegistry.getRegistry(ipAddr,
                            rmi_port);
                    if (registry != null) {
                        HyperionPlanningBeanFactory factory = (HyperionPlanningBeanFactory) registry
                                .lookup("HspBeanFactory");
                        // A remote call is made so that a binding whose object no longer answers
                        // throws here and sends control to the rebind path.
                        factory.getName();
                    } else {
                        logger.finer("can not locate registry.");
                    }
                } catch (Throwable t) {
                    logger.finer("Attempting to Rebind...");
                    // Naming.rebind replaces any existing binding under the same name.
                    Naming.rebind(m_regString, m_obj);
                    if (!beanFactoryBound) {
                        beanFactoryBound = true;
                        logger.finer("HAL connectivity enabled.");
                    }
                    logger.finer("Rebind at: {0}", Calendar.getInstance()
                            .getTime().toString());
                }
            } catch (Throwable t) {
                logger.finer("Rebind failed. Exception: ", t);
                if (HspLogger.getDebug()) {
                    HspLogger.LogException(t);
                }
                if (beanFactoryBound) {
                    beanFactoryBound = false;
                    logger
                            .finer("HAL connectivity lost.  Attempting to reestablish.");
                }
            }
        }
    }

    public synchronized HspJSImpl getHspJSByApp(String appName,
            boolean bCreateHspJS) throws InvalidApplicationException {
        return getHspJSByApp(appName,
                (this.getDefaultCluster() != null ? this.getDefaultCluster()
                        .getName() : null), bCreateHspJS);
    }

    /**
     * When bCreateHspJS is false, this always builds a new instance and stores it over any
     * existing entry. When it is true, nothing is looked up and null is returned.
     */
    public synchronized HspJSImpl getHspJSByApp(String appName,
            String clusterName, boolean bCreateHspJS)
            throws InvalidApplicationException {
        HspJSImpl hspJSImpl = null;

        if (bCreateHspJS == false) {
            createHspJS(appName, clusterName);
            hspJSImpl = (appIndex.get(appNameToHashName(appName,
                    clusterName)));
            if (hspJSImpl == null) {
                throw new InvalidApplicationException(appName);
            }
        }
        return hspJSImpl;
    }

    /**
     * The entry, data source, cluster and property getters below read their caches, which load
     * themselves through the loaders set up in initCache.
     */
    public Vector<HspApplicationEntry> getApplicationEntries() {
        return this.appsCache.getUnfilteredCache();
    }

    public HspApplicationEntry getApplicationEntry(String appEntryName) {
        return this.appsCache.getObject(appEntryName);
    }

    public HspApplicationEntry getApplicationEntry(int appEntryId) {
        return this.appsCache.getObject(appEntryId);
    }

    public void addApplicationEntry(HspApplicationEntry appEntry)
            throws Exception {
        addApplicationEntry(appEntry, null);
    }

    /**
     * Inserts the entry, adds a mapping row when a non-default cluster is given, and invalidates
     * the application cache. It then links the entry's data source to the new application id,
     * writes the default application properties and rebuilds homeProps. The data source must
     * already exist, because its lookup result is used directly.
     */
    public void addApplicationEntry(HspApplicationEntry appEntry,
            HspCluster cluster) throws Exception {
        HspApplicationEntryAction action = new HspApplicationEntryAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        // Action codes used in this class: 0 adds, 1 updates and 2 deletes the given object.
        actionSet.addAction(action, 0, appEntry);
        actionSet.doActions();

        // The default cluster needs no mapping row, since getClusterByAppName falls back to it and
        // addApplicationClusterDetail rejects such rows.
        if (cluster != null && !cluster.isDefaultCluster()) {
            HspApplicationClusterDetail appClusterDetail = new HspApplicationClusterDetail();
            appClusterDetail.setAppId(appEntry.getAppId());
            appClusterDetail.setClusterId(cluster.getClusterId());
            HspClusterAppDetailAction clusterAppAction = new HspClusterAppDetailAction();
            actionSet = new HspActionSet(this.hspSystemDBSQL, null);
            actionSet
                    .addAction(clusterAppAction, 0,
                            appClusterDetail);
            actionSet.doActions();
        }

        // Invalidated before the data-source update, so later lookups see the new entry.
        this.regenerateAppsCache();

        if (appEntry != null) {
            HspDataSource ds = this.getDataSource(appEntry.getDatasourceId());
            ds.setAppId(appEntry.getAppId());
            this.updateDataSource((HspDataSource) ds.cloneForUpdate());

            // Add the Default properties.
            this.addDefaultProperties(appEntry.getAppId());
            this.regenrateAppProperties();

        }
    }

    /**
     * Pairs DEFAULT_APP_PROPS and DEFAULT_APP_PROP_VALUES by index, so both arrays need the same
     * length. All rows are written in one action set under the application's id.
     */
    private void addDefaultProperties(int applicationId) throws Exception {
        String[] defaultProps = HspSetupConsts.DEFAULT_APP_PROPS;
        String[] defaultPropValues = HspSetupConsts.DEFAULT_APP_PROP_VALUES;
        HspProperty[] newAppProps = new HspProperty[defaultProps.length];
        for (int i = 0; i < defaultProps.length; i++) {
            HspProperty newProperty = new HspProperty();
            newProperty.setObjectId(applicationId);
            newProperty.setPropertyName(defaultProps[i]);
            newProperty.setPropertyValue(defaultPropValues[i]);
            newAppProps[i] = newProperty;
        }
        addProperties(newAppProps);
    }

    /**
     * Writes each default system property under object id 0 with overwrite off, so values already
     * in the database are kept; every property goes through its own action set.
     */
    public void addDefaultSystemProperties() throws Exception {
        String[] defaultProps = HspSetupConsts.DEFAULT_SYSTEM_PROPS;
        String[] defaultPropValues = HspSetupConsts.DEFAULT_SYSTEM_PROP_VALUES;
        HspProperty[] newProps = new HspProperty[defaultProps.length];
        for (int i = 0; i < defaultProps.length; i++) {
            setProperty(0, defaultProps[i],
                    defaultPropValues[i], false);
        }
    }

    /**
     * Removes the application's mapping rows, deletes the entry and invalidates the cache. It then
     * resets the data source's application id to -1, deletes every property row with the
     * application's id in one batch, drops the cached HspAppInfo and rebuilds homeProps.
     */
    public void deleteApplicationEntry(HspApplicationEntry appEntry)
            throws Exception {
        String appName = appEntry.getName();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);

        Vector<HspApplicationClusterDetail> applicationClusterMappings = this
                .getApplicationClusterDetail();
        int associatedClusterId = -1;
        for (int i = 0; i < applicationClusterMappings.size(); i++) {
            HspApplicationClusterDetail appClusterDetail = applicationClusterMappings
                    .get(i);
            if (appClusterDetail.getAppId() == appEntry.getAppId()) {
                associatedClusterId = appClusterDetail.getClusterId();
                this.deleteApplicationClusterDetail(appClusterDetail);
            }
        }

        HspApplicationEntryAction action = new HspApplicationEntryAction();
        actionSet.addAction(action, 2, appEntry);
        actionSet.doActions();

        this.regenerateAppsCache();

        HspDataSource ds = this.getDataSource(appEntry.getDatasourceId());
        // -1 marks a data source with no application; getInstanceNameForDataSourceName and
        // isUnicodeApp test for it.
        ds.setAppId(-1);
        this.updateDataSource((HspDataSource) ds.cloneForUpdate());

        // delete all the properties related to the app id.
        Vector<HspProperty> allProperties = this.getProperties();
        // Property rows with the application's id are collected first and deleted together in one
        // action set.
        List<HspProperty> appProps = new ArrayList<HspProperty>();
        Iterator<HspProperty> it = allProperties.iterator();
        HspProperty thisProp;
        while (it.hasNext()) {
            thisProp = it.next();
            if ((thisProp != null)
                    && (thisProp.getObjectId() == appEntry.getAppId()))
                appProps.add(thisProp);
        }
        if ((appProps != null) && (appProps.size() > 0))
            this.deleteProperties(appProps
                    .toArray(new HspProperty[appProps.size()]));

        this.removeAppInfoByApp(appName);
        this.regenrateAppProperties();
    }

    public void updateApplicationEntry(HspApplicationEntry appEntry)
            throws Exception {
        HspApplicationEntryAction action = new HspApplicationEntryAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 1, appEntry);
        actionSet.doActions();

        this.regenerateAppsCache();
    }

    /**
     * Marks the application cache stale so the next read reloads it through SQL_GET_APPS.
     */
    private synchronized void regenerateAppsCache() {
        this.appsCache.invalidateCache();
    }

    /**
     * Rebuilds homeProps from the database and clears appInfoIndex so bundles are rebuilt on next
     * use; appIndex is left alone. On failure the error is logged and both are left as they were.
     */
    private synchronized void regenrateAppProperties() {
        try {
            this.homeProps = this.propsFactory
                    .createDecryptedAppsInstance(null);
            if (this.appInfoIndex != null) {
                appInfoIndex.clear();
            }

        } catch (Exception e) {
            logger
                    .finer("Unable to regenrate the application properties");
            logger.finer(e);
        }
    }

    public Vector<HspDataSource> getDataSources() {
        return this.dataSourceCache.getUnfilteredCache();
    }

    public HspDataSource getDataSource(String dataSourceName) {
        return this.dataSourceCache.getObject(dataSourceName);
    }

    /**
     * Throws IllegalArgumentException for an unknown name and returns null for a data source with
     * no application. Otherwise it returns the name of the first non-default cluster the
     * application is mapped to, or null if there is none.
     */
    public String getInstanceNameForDataSourceName(String dataSourceName) {
        HspDataSource ds = this.dataSourceCache.getObject(dataSourceName);
        if (ds == null) {
            throw new IllegalArgumentException(
                    "No DataSource found for the given name:-" + dataSourceName);
        }
        int appId = ds.getAppId();
        if (appId == -1) {
            return null;
        }
        List<HspApplicationClusterDetail> appClusters = this
                .getApplicationClusterList(appId);
        HspApplicationClusterDetail appClusterDtl;
        for (int i = 0; i < appClusters.size(); i++) {
            appClusterDtl = appClusters.get(i);
            int clusterId = appClusterDtl.getClusterId();
            HspCluster cluster = this.getCluster(clusterId);
            if (!cluster.isDefaultCluster()) {
                logger.finer("Returing the cluster with the name: {0}",
                        cluster.getName());
                return cluster.getName();
            }
        }
        logger.finer("No mapped cluster named found returning null");
        return null;
    }

    public HspDataSource getDataSource(int dataSourceID) {
        return this.dataSourceCache.getObject(dataSourceID);
    }

    /**
     * Decryption runs on a new HspDataSource built from the cached one; an unknown name or id
     * returns null.
     */
    public HspDataSource getDecryptedDataSource(String dataSourceName) {
        HspDataSource ds = null;
        HspDataSource encryptedDS = this.getDataSource(dataSourceName);
        if (encryptedDS != null) {
            ds = new HspDataSource(encryptedDS);
            ds = this.propsFactory.getDecryptedDataSource(ds);
        }
        return ds;
    }

    public HspDataSource getDecryptedDataSource(int dataSourceId) {
        HspDataSource ds = null;
        HspDataSource encryptedDS = this.getDataSource(dataSourceId);
        if (encryptedDS != null) {
            ds = new HspDataSource(encryptedDS);
            ds = this.propsFactory.getDecryptedDataSource(ds);
        }
        return ds;
    }

    public void addDataSource(HspDataSource ds) throws Exception {
        this.addDataSource(ds, false);
    }

    /**
     * With encryptPasswords set, the props factory encrypts the passwords before the row is
     * inserted; without it, the object is stored as given.
     */
    public void addDataSource(HspDataSource ds, boolean encryptPasswords)
            throws Exception {
        if (encryptPasswords) {
            ds = this.propsFactory.encryptDataSourcePasswords(ds);
        }
        HspDataSourceAction action = new HspDataSourceAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 0, ds);
        actionSet.doActions();
    }

    public void deleteDataSource(HspDataSource ds) throws Exception {
        // A data source linked to an application cannot be deleted; the error names both the data
        // source and the application.
        if (ds.getAppId() > 0) {
            HspApplicationEntry app = this.getApplicationEntry(ds.getAppId());
            Properties props = new Properties();
            props.put("DATASOURCE_NAME", ds.getName());
            props.put("APPLICATION_NAME", app.getName());
            throw new HspRuntimeException("MSG_DATASOURCE_IN_USE", props);
        }

        HspDataSourceAction action = new HspDataSourceAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 2, ds);
        actionSet.doActions();
    }

    public void updateDataSource(HspDataSource ds) throws Exception {
        this.updateDataSource(ds, false);
    }

    /**
     * After the update, a data source linked to an application drops that application's cached
     * bundle and writes its new settings into homeProps, so the next getAppInfoByApp sees them.
     */
    public void updateDataSource(HspDataSource ds, boolean encryptPasswords)
            throws Exception {
        if (encryptPasswords) {
            ds = this.propsFactory.encryptDataSourcePasswords(ds);
        }
        HspDataSourceAction action = new HspDataSourceAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 1, ds);
        actionSet.doActions();

        if (ds.getAppId() > 0) {
            HspApplicationEntry appEntry = this.getApplicationEntry(ds
                    .getAppId());
            if (appEntry != null) {
                this.removeAppInfoByApp(appEntry.getName());
                this.propsFactory.setHomePropsWithAppDataSource(appEntry
                        .getName(), ds, this.homeProps, true);
            }
        }
    }

    public Vector<HspCluster> getClusters() {
        return (this.clusterCache.getUnfilteredCache());
    }

    public HspCluster getCluster(String clusterName) {
        return this.clusterCache.getObject(clusterName);
    }

    public HspCluster getCluster(int clusterId) {
        return this.clusterCache.getObject(clusterId);
    }

    /**
     * The registry supplies the current cluster's name, and the lookup is by that name.
     */
    public HspCluster getCurrentCluster() {
        return this.getCluster(RegistryManager.getCurrentClusterName());
    }

    /**
     * The default cluster is the one with id 0.
     */
    public HspCluster getDefaultCluster() {
        return this.getCluster(0);
    }

    public void activateCluster(HspCluster cluster) {
        HspClusterHelper.activateCluster(this, cluster);
    }

    /**
     * Throws when the application has no entry. It returns the first mapped cluster's name, or the
     * default cluster's name when there is no mapping row.
     */
    public String getClusterByAppName(String appName)
            throws InvalidApplicationException {
        HspApplicationEntry appEntry = this.getApplicationEntry(appName);
        if (appEntry == null) {
            throw new InvalidApplicationException(appName);
        }
        List<HspApplicationClusterDetail> appClusterdtl = this
                .getApplicationClusterList(appEntry.getAppId());
        if (appClusterdtl.size() > 0) {
            HspApplicationClusterDetail appclstr = appClusterdtl.get(0);
            if (appclstr != null) {
                return this.getCluster(appclstr.getClusterId()).getName();
            }
        }
        return this.getDefaultCluster().getName();
    }

    public void addCluster(HspCluster cluster) throws Exception {
        HspClusterAction action = new HspClusterAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 0, cluster);
        actionSet.doActions();

    }

    /**
     * Accepts exactly one cluster name; null, empty and longer arrays are rejected, and the return
     * value is null.
     */
    public Map associate(CMSClient cmsClient, String appName,
            String[] clusterNames) throws Exception {

        // Only one cluster name is accepted.
        if (clusterNames == null || clusterNames.length == 0) {
            throw new HspRuntimeException("MSG_ERROR_ASSOCIATION_NULL_CLUSTER");
        }
        if (clusterNames.length > 1) {
            throw new HspRuntimeException(
                    "MSG_ERROR_ASSOCIATION_INVALID_CLUSTER_LIST");
        }
        this.associate(cmsClient, appName, clusterNames[0]);
        return null;
    }

    /**
     * Checks the application, the cluster name and the cluster. When the target differs from the
     * current cluster, it removes the old mapping, adds a row unless the target is the default,
     * and records the new cluster in the application's instance file. Re-associating with the same
     * cluster changes nothing.
     */
    public void associate(CMSClient cmsClient, String appName, String clusterName)
            throws Exception {
        if (appName == null) {
            throw new HspRuntimeException("MSG_APP_NAME_NULL");
        }
        HspApplicationEntry appEntry = this.getApplicationEntry(appName);
        if (appEntry == null) {
            Properties p = new Properties();
            p.setProperty("APP_NAME", appName);
            throw new HspRuntimeException("MSG_ERROR_ASSOCIATION_INVALID_APP",
                    p);
        }
        if (clusterName == null) {
            throw new HspRuntimeException("MSG_ERROR_ASSOCIATION_NULL_CLUSTER");
        }

        HspCluster cluster = this.getCluster(clusterName);
        if (cluster == null) {
            Properties p = new Properties();
            p.setProperty("CLUSTER_NAME", clusterName);
            throw new HspRuntimeException(
                    "MSG_ERROR_ASSOCIATION_INVALID_CLUSTER", p);
        }

        // get the existing entry for the association
        int oldClusterId = 0;
        // oldClusterId stays 0, the default cluster id, when no mapping row exists, so associating
        // an unmapped application with the default cluster does nothing.
        List<HspApplicationClusterDetail> existing_appClustList = this
                .getApplicationClusterList(appEntry.getAppId());
        if (existing_appClustList != null) {
            if (existing_appClustList.size() > 0) {
                oldClusterId = existing_appClustList.get(0).getClusterId();
            }
        }
        // check if new cluster id is same as old cluster id
        if (cluster.getClusterId() != oldClusterId) {
            // delete the old association
            this.deleteApplicationClusterDetail(existing_appClustList);

            // add a new association for the app to the cluster
            if (!cluster.isDefaultCluster()) {
                // No row is added for the default cluster, whose mapping is implicit.
                HspApplicationClusterDetail appClstrDetail = new HspApplicationClusterDetail();
                appClstrDetail.setAppId(appEntry.getAppId());
                appClstrDetail.setClusterId(cluster.getClusterId());
                this.addApplicationClusterDetail(appClstrDetail);
            }
            // update the app instance file with the new cluster name
            HspClusterHelper.updateClusterInAppInstanceFile(cmsClient, appEntry
                    .getName(), cluster.getName());
        }
    }

    /**
     * Rows mapped to the default cluster are skipped, because the public delete rejects them.
     */
    private void deleteApplicationClusterDetail(
            List<HspApplicationClusterDetail> existing_appClustList)
            throws Exception {
        Iterator<HspApplicationClusterDetail> iter = existing_appClustList
                .iterator();
        HspApplicationClusterDetail appclstr;
        while (iter.hasNext()) {
            appclstr = iter.next();
            // delete only the entry which does not map to default cluster
            if (!appclstr.isMappedToDefaultCluster()) {
                this.deleteApplicationClusterDetail(appclstr);
            }
        }
    }

    /**
     * A linear scan of the full mapping cache; an application with no rows gets an empty list.
     */
    public List<HspApplicationClusterDetail> getApplicationClusterList(int appId) {
        List<HspApplicationClusterDetail> appClusterList = this
                .getApplicationClusterDetail();
        List<HspApplicationClusterDetail> existingAppClusterList = new ArrayList<HspApplicationClusterDetail>();
        Iterator<HspApplicationClusterDetail> iter = appClusterList.iterator();
        HspApplicationClusterDetail appclstr;
        while (iter.hasNext()) {
            appclstr = iter.next();
            if (appclstr.getAppId() == appId) {
                existingAppClusterList.add(appclstr);
            }
        }
        return existingAppClusterList;
    }

    /**
     * Refuses to delete the default cluster, a cluster with mapped applications, one with
     * associated physical web applications, or one that is active anywhere. Each refusal is an
     * HspRuntimeException carrying the cluster name or a host list.
     */
    public void deleteCluster(HspCluster cluster) throws Exception {
        if (cluster.isDefaultCluster()) {
            throw new HspRuntimeException("MSG_DEFAULT_CLUSTER_NOT_DELETEABLE");
        }
        Vector<HspApplicationClusterDetail> applicationClusterMappings = this
                .getApplicationClusterDetail();
        boolean okayToDeleteCluster = true;
        for (int i = 0; i < applicationClusterMappings.size(); i++) {
            HspApplicationClusterDetail appClusterDetail = applicationClusterMappings
                    .get(i);
            if (appClusterDetail.getClusterId() == cluster.getClusterId()) {
                okayToDeleteCluster = false;
                break;
            }
        }
        if (!okayToDeleteCluster) {
            Properties args = new Properties();
            args.setProperty("INSTANCE_NAME", cluster.getName());
            throw new HspRuntimeException(
                    "MSG_CLUSTER_NOT_DELETEABLE__APPS_ASSOCIATED", args);
        }
        // check for associated physical web apps
        if (HspClusterHelper.hasAssociatedPhysicalWebApps(cluster)) {
            Properties args = new Properties();
            args
                    .setProperty("HOST_LIST",
                            HspClusterHelper
                                    .getHostListAsString4ClusterAssociatedPhysicalWebApps(
                                            this, cluster));
            throw new HspRuntimeException(
                    "MSG_ERROR_REGISTRY__ERROR_DELETE_CLUSTER__FOUND_ASSOCIATED_PWAS",
                    args);
        }

        // add another check for active cluster role. Do not delete active
        // cluster
        if (HspClusterHelper.isActiveClusterAnywhere(this, cluster)) {
            Properties args = new Properties();
            args.setProperty("HOST_LIST", HspClusterHelper
                    .getHostListAsString4ClusterInUseAsActiveCluster(this,
                            cluster));
            throw new HspRuntimeException(
                    "MSG_ERROR_REGISTRY__ERROR_DELETE_CLUSTER__IS_ACTIVE_CLUSTER",
                    args);
        }

        for (int i = 0; i < applicationClusterMappings.size(); i++) {
            HspApplicationClusterDetail appClusterDetail = applicationClusterMappings
                    .get(i);
            if (appClusterDetail.getClusterId() == cluster.getClusterId()) {
                this.deleteApplicationClusterDetail(appClusterDetail);
            }
        }
        // Code 2 deletes the cluster row once every check has passed.
        HspClusterAction action = new HspClusterAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 2, cluster);
        actionSet.doActions();
    }

    public void updateCluster(HspCluster cluster) throws Exception {
        HspClusterAction action = new HspClusterAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 1, cluster);
        actionSet.doActions();
    }

    public Vector<HspProperty> getProperties() {
        return (this.propertiesCache.getUnfilteredCache());
    }

    public HspProperty getSystemPropertyFromDB(String propertyName) {
        return getDBProperty(propertyName, 0);
    }

    public HspProperty getAppPropertyFromDB(String propertyName,
            int applicationId) {
        return getDBProperty(propertyName, applicationId);
    }

    public HspProperty getAppPropertyFromDB(String propertyName,
            String applicationName) {
        HspApplicationEntry appEntry = this.getApplicationEntry(applicationName);
        if (appEntry != null)
            return this.getDBProperty(propertyName, appEntry.getAppId());
        else
            return null;
    }

    /**
     * Scans every cached property for an exact, case-sensitive name match and the given object id;
     * object id 0 means a system property. Returns null when nothing matches.
     */
    private HspProperty getDBProperty(String propertyName, int objectID) {
        List<HspProperty> allProperties = this.getProperties();
        HspProperty theProperty = new HspProperty();
        for (int i = 0; i < allProperties.size(); i++) {
            theProperty = allProperties.get(i);
            if ((theProperty != null)
                    && (theProperty.getPropertyName().equals(propertyName))
                    && (theProperty.getObjectId() == objectID))
                return theProperty;
        }
        return null;
    }

    /**
     * System properties are the rows with object id 0.
     */
    public List<HspProperty> getSystemPropertiesFromDB() {
        List<HspProperty> allProps = this.getProperties();
        List<HspProperty> systemProperties = new ArrayList<HspProperty>();
        HspProperty theProperty = new HspProperty();
        if (allProps != null) {
            Iterator<HspProperty> it = allProps.iterator();
            while (it.hasNext()) {
                theProperty = it.next();
                if ((theProperty != null) && (theProperty.getObjectId() == 0))
                    systemProperties.add(theProperty);
            }
        }
        return (systemProperties);
    }

    public List<HspProperty> getAppPropertiesFromDB(int applicationID) {
        List<HspProperty> appProperties = this.getProperties();
        List<HspProperty> appProps = new ArrayList<HspProperty>();
        HspProperty theProperty = null;
        if (appProperties != null) {
            Iterator<HspProperty> it = appProperties.iterator();
            while (it.hasNext()) {
                theProperty = it.next();
                if ((theProperty != null)
                        && (theProperty.getObjectId() == applicationID))
                    appProps.add(theProperty);
            }
        }
        return (appProps);
    }

    /**
     * Returns null, not an empty list, for an unknown application.
     */
    public List<HspProperty> getAppPropertiesFromDB(String applicationName) {
        HspApplicationEntry appEntry = this.getApplicationEntry(applicationName);
        if (appEntry != null)
            return getAppPropertiesFromDB(appEntry.getAppId());
        else
            return null;
    }

    /**
     * An existing row is updated on a copy from cloneForUpdate only when overwrite is true, and
     * otherwise left alone; a missing row is inserted.
     */
    public void setProperty(int objectId, String propName, String propValue,
            boolean overwrite) throws Exception {
        HspProperty prop = getDBProperty(propName, objectId);
        if (prop != null) {
            if (overwrite) {
                prop = (HspProperty) prop.cloneForUpdate();
                prop.setPropertyValue(propValue);
                this.updateProperty(prop);
            }
        } else {
            prop = new HspProperty();
            prop.setObjectId(objectId);
            prop.setPropertyName(propName);
            prop.setPropertyValue(propValue);
            this.addProperty(prop);
        }
    }

    public void addProperty(HspProperty prop) throws Exception {
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        this.addProperty(actionSet, prop);
        actionSet.doActions();
    }

    private void addProperty(HspActionSet actionSet, HspProperty prop)
            throws Exception {
        HspPropertyAction action = new HspPropertyAction();
        actionSet.addAction(action, 0, prop);
    }

    /**
     * Null array elements are skipped, and all rows are written by a single doActions call.
     */
    public void addProperties(HspProperty[] props) throws Exception {
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);

        for (int i = 0; i < props.length; i++) {
            HspProperty prop = props[i];
            if (prop != null) {
                this.addProperty(actionSet, prop);
            }
        }

        actionSet.doActions();
    }

    public void deleteProperty(HspProperty prop) throws Exception {
        HspPropertyAction action = new HspPropertyAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, Integer.MAX_VALUE, prop);
        actionSet.doActions();
    }

    /**
     * Batch delete with action code 2; null elements are skipped.
     */
    public void deleteProperties(HspProperty[] props) throws Exception {
        HspProperty prop = new HspProperty();
        HspPropertyAction action = new HspPropertyAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        for (int i = 0; i < props.length; i++) {
            prop = props[i];
            if (prop != null) {
                actionSet.addAction(action, 2, prop);
            }
        }

        actionSet.doActions();
    }

    public void updateProperty(HspProperty prop) throws Exception {
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        this.updateProperty(actionSet, prop);
        actionSet.doActions();
    }

    private void updateProperty(HspActionSet actionSet, HspProperty prop)
            throws Exception {
        HspPropertyAction action = new HspPropertyAction();
        actionSet.addAction(action, 1, prop);
    }

    /**
     * Batch update with action code 1; null elements are skipped, and one doActions call writes
     * them all.
     */
    public void updateProperties(HspProperty[] props) throws Exception {
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);

        for (int i = 0; i < props.length; i++) {
            HspProperty prop = props[i];
            if (prop != null) {
                this.updateProperty(actionSet, prop);
            }
        }

        actionSet.doActions();
    }

    /**
     * @see com.brinera.planning.HspJSHome#getGovernorRelatedProperties()
     */
    public Set<String> getGovernorRelatedProperties() {
        // Returns the shared static set itself, not a copy.
        return HspJSHomeImpl.governorRelatedProperties;
    }

    /**
     * @see com.brinera.planning.HspJSHome#getAppClusterDtlForClusterId(int)
     */
    public List<HspApplicationClusterDetail> getAppClusterDtlForClusterId(
            int clusterId) {
        // A linear scan of the mapping cache keeping rows for the given cluster id; a null cache
        // gives an empty list.
        Vector<HspApplicationClusterDetail> appClusterDetail = this
                .getApplicationClusterDetail();
        List<HspApplicationClusterDetail> appForClusterId = new ArrayList<HspApplicationClusterDetail>();
        for (int i = 0; (appClusterDetail != null) && (i < appClusterDetail.size()); i++) {
            HspApplicationClusterDetail appClstrDtl = appClusterDetail.get(i);
            if (appClstrDtl.getClusterId() == clusterId)
                appForClusterId.add(appClstrDtl);
        }
        return appForClusterId;
    }

    /**
     * @see com.brinera.planning.HspJSHome#getApplicationClusterDetail()
     */
    public Vector<HspApplicationClusterDetail> getApplicationClusterDetail() {
        return (this.appClusterCache.getUnfilteredCache());
    }

    /**
     * @see com.brinera.planning.HspJSHome#addApplicationClusterDetail(com.brinera.planning.sql.HspApplicationClusterDetail)
     */
    public void addApplicationClusterDetail(
            HspApplicationClusterDetail appClusterDetail) throws Exception {
        // A mapping to the default cluster is implicit, so adding or deleting such a row is
        // refused.
        if (appClusterDetail.isMappedToDefaultCluster())
            throw new HspRuntimeException("MSG_APP_ASSIGN_DEFAULTCLUSTER");

        HspClusterAppDetailAction action = new HspClusterAppDetailAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet
                .addAction(action, 0, appClusterDetail);
        actionSet.doActions();
    }

    /**
     * @see com.brinera.planning.HspJSHome#deleteApplicationClusterDetail(com.brinera.planning.sql.HspApplicationClusterDetail)
     */
    public void deleteApplicationClusterDetail(
            HspApplicationClusterDetail appClusterDetail) throws Exception {

        if (appClusterDetail.isMappedToDefaultCluster())
            throw new HspRuntimeException("MSG_APP_ASSIGN_DEFAULTCLUSTER");

        HspClusterAppDetailAction action = new HspClusterAppDetailAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet.addAction(action, 2, appClusterDetail);
        actionSet.doActions();
    }

    /**
     * @see com.brinera.planning.HspJSHome#updateApplicationClusterDetail(com.brinera.planning.sql.HspApplicationClusterDetail)
     */
    public void updateApplicationClusterDetail(
            HspApplicationClusterDetail appClusterDetail) throws Exception {
        HspClusterAppDetailAction action = new HspClusterAppDetailAction();
        HspActionSet actionSet = new HspActionSet(this.hspSystemDBSQL, null);
        actionSet
                .addAction(action, 1, appClusterDetail);
        actionSet.doActions();
    }

    /**
     * Tests a connection to the given Essbase server.
     * @return 1 if a connection could be made, otherwise 0.
     */
    public long TestEssConnection(String server, String user, String password)
            throws Exception {
        // Any null argument returns 0 without connecting. OLAP errors are logged and also give 0,
        // and a connection that was opened is closed in the finally block.
        long status = 0;
        HspEssConnection essCon = null;
        if (server == null || user == null || password == null)
            return (status);

        try {

            essCon = HspEssbaseJniOlap.getConnection(server, user, password);
            if (essCon != null) {
                status = 1;
            } else {
                status = 0;
            }
        } catch (EssbaseException ex) {
            logger.finer("Error Code is :{0}", ex, ex.GetErrorCode());
        } catch (Exception e) {
            logger.finer("Exception in testing Essbase connection : ", e);

        } finally {
            if (essCon != null) {
                essCon.disconnect();
            }
        }

        return (status);
    }

    /**
     * Lists the applications on the given Essbase server.
     * @return listApps String[] ess applicaions list.
     */
    public String[] listEssbaseApps(String server, String user, String password)
            throws Exception {
        // Any null argument returns null without connecting. OLAP errors are logged and give null,
        // and the connection is closed in the finally block.
        String[] listApp = null;
        HspEssConnection hConnection = null;

        if (server == null || user == null || password == null)
            return (listApp);
        try {
            hConnection = HspEssbaseJniOlap.getConnection(server, user,
                    password);
            if (hConnection == null)
                throw new NoAvailableOlapConnectionsException();
            listApp = hConnection.essListApplications();

        } catch (EssbaseException ex) {
            logger.finer("Error Code is :{0}", ex, ex.GetErrorCode());
        } finally {
            if (hConnection != null)
                hConnection.disconnect();
        }

        return (listApp);
    }

    /**
     * Stores an application property and updates the home properties.
     * @return boolean restart:true / no restart:false
     */
    public boolean setAppProperty(String appName, String propertyName,
            String value) throws Exception {
        // Refuses governor settings in cloud mode, then updates or inserts the property row for
        // the application. It mirrors the value into homeProps under the prefixed key and, if the
        // application is running, asks it whether the change needs a restart.
        boolean requiresRestart = false;
        try {
            HspApplicationEntry appEntry = this.getApplicationEntry(appName);
            if (appEntry == null) {
                throw new IllegalStateException(
                        "Unable to locate application entry for application: "
                                + appName);
            }
            // In cloud mode do not allow the change of governor props
            if (RegistryManager.isCloudMode()
                    && (this.getGovernorRelatedProperties()
                            .contains(propertyName))) {
                Properties params = new Properties();
                params.setProperty("PROP_NAME", HspUtils
                        .nullToEmpty(propertyName));
                throw new HspRuntimeException(
                        "MSG_GOVERNOR_PROPS_NOT_CHANGABLE_IN_CLOUD", params);
            }
            // An existing row is changed through a copy from cloneForUpdate; otherwise a new row
            // with the application's id is inserted.
            HspProperty property = this.getAppPropertyFromDB(propertyName,
                    appEntry.getAppId());
            if (property != null) {
                property = (HspProperty) property.cloneForUpdate();
                property.setPropertyValue(value);
                this.updateProperty(property);
            } else {
                property = new HspProperty();
                property.setPropertyName(propertyName);
                property.setPropertyValue(value);
                property.setObjectId(appEntry.getAppId());
                this.addProperty(property);
            }
            // Keep the homeProperties up to date
            String appKey = appName.trim()
                    .toUpperCase(Locale.ENGLISH).replace(' ', '_') + "_";
            // A null value removes the prefixed key, for example "SALES_USE_MDX_HINT", from
            // homeProps.
            if (value == null) {
                this.homeProps.remove(appKey + propertyName);
            } else {
                this.homeProps.setProperty(appKey + propertyName, value);
            }
            // Notify a running application of the change
            HspJS hspJS = this.getHspJSIfStarted(appName);
            // Applications that are not running are not started for this, so the result is false
            // for them.
            requiresRestart = hspJS != null ? hspJS.propertyChanged(property)
                    : false;
        } catch (Exception e1) {
            // Every failure, including the validation errors raised above, is rethrown wrapped in
            // a plain Exception.
            throw new Exception(e1);
        }

        return requiresRestart;

    }

    /**
     * Returns the Essbase server of the application's data source.
     * @return essbase server information;
     */
    public String getEssbaseServerInfo(String essAppName) {
        // Returns null when either the application or its data source is unknown.
        HspApplicationEntry appEntry = null;
        HspDataSource dataSource = null;
        appEntry = this.getApplicationEntry(essAppName);
        if (appEntry != null) {
            dataSource = this.getDataSource(appEntry.getDatasourceId());
            if (dataSource != null) {
                return dataSource.getEssServer();
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Get application stats from Essbase
     */
    public HspEssAppStats getAppStatusFromEssbase(String server, String appName,
            String dbName, String sso_token) {

        // Always returns a stats object; missing arguments or any failure leave it unfilled. The
        // connection is made with the SSO token and closed in the finally block.
        HspEssConnection essCon = null;
        HspEssAppStats essAppStats = new HspEssAppStats();

        if (server == null || appName == null || sso_token == null)
            return (essAppStats);

        try {
            essCon = HspEssbaseJniOlap.getConnection(server, sso_token);
            if (essCon != null) {
                essCon.getAppStatsFromEssbase(appName, dbName, essAppStats);
            }

        } catch (EssbaseException ex) {
            ex.printStackTrace();
            System.out.println("Error Code is :" + ex.GetErrorCode());
        } catch (Exception e) {
            System.out.println("Exception in getAppStatsFromEssbase " + e);

        } finally {
            if (essCon != null) {
                essCon.disconnect(); // Disconnect from Essbase
            }
        }

        return (essAppStats);
    }

    public void updateAppInstanceFiles(String hssUser, String hssPassword,
            String portNo, String hostName, boolean isInstanceSSLenabled)
            throws Exception {

        // login to the HSS
        HspRemoteSecurityAPI securityAPI = getSecurityAPI();
        // Only HspCSS provides the login used below; any other security provider is refused.
        if (!(securityAPI instanceof HspCSS)) {
            throw new IllegalStateException(
                    "User provisioning requires CSS as the security provider.");
        }
        Map<String, String> context = new HashMap<String, String>();
        if (hssUser != null) {
            context.put("hyperion.loginName", hssUser);
        }
        if (hssPassword != null) {
            context.put("hyperion.password", hssPassword);
        }

        HspCSS hspCSS = (HspCSS) securityAPI;
        // Login keys are added only for non-null arguments; the resulting token then authenticates
        // the hub session.
        CSSUserIF cssUser = hspCSS.loginCssUser(context);
        String token = cssUser.getToken();
        // Update each application's file with the given host and port
        HspHub hub = new HspHub();
        hub.login(token);
        // The list comes from getApplications, in factory order, and each application's file gets
        // the given host, port and SSL flag.
        List<String> appNames = this.getApplications();
        for (int i = 0; i < appNames.size(); i++) {
            String appName = appNames.get(i);
            hub
                    .updateAppFile(appName, portNo, hostName,
                            isInstanceSSLenabled);
        }
    }

    /**
     * Scans every data source, decrypting each, and uses the Unicode flag of the first one whose
     * application name equals appName, ignoring case. No match, or an InvalidApplicationException,
     * gives false.
     */
    public boolean isUnicodeApp(String appName) {
        boolean bUnicode = false;
        try {
            Vector<HspDataSource> allDatasources = getDataSources();
            if (allDatasources != null) {
                for (int i = 0; i < allDatasources.size(); i++) {
                    HspDataSource currDS = allDatasources
                            .elementAt(i);
                    currDS = this.getDecryptedDataSource(currDS.getDatasourceId());
                    if (currDS.getAppId() != -1) {
                        String AppName = this
                                .getAppNameFromAppId(currDS.getAppId());
                        if (AppName != null
                                && AppName.compareToIgnoreCase(appName) == 0) {
                            bUnicode = currDS.isUnicode();
                            break;
                        }
                    }
                }
            }
        } catch (InvalidApplicationException e) {
            logger.finer(e);
        }
        return bUnicode;
    }

    /**
     * Test method for HspJSHomeImpl class.
     * @param arg command line arguments (not used).
     */
    public static void main(String[] arg) {
        // Builds the singleton with the default flags, starts one application by name, and logs
        // only whether its two password settings are present, not their values.
        HspJSHome home = HspJSHomeImpl.getStaticHome();
        try {
            HspJSImpl js = home.getHspJSByApp("A7");
            logger.finer("OLAP_PASSWORD set: {0}",
                    js.getAppProperty("OLAP_PASSWORD") != null);
            logger.finer("JDBC_PASSWORD set: {0}",
                    js.getAppProperty("JDBC_PASSWORD") != null);
        } catch (InvalidApplicationException e) {
            logger.finer(e);
        }
    }
}
