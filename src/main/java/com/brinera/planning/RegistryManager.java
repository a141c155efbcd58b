/*
 * Wraps one shared registry object in static helpers that look up product, logical web app and
 * physical web app components, and read or write their string properties. The private constructor
 * runs once, when the eager singleton field is initialised during class loading, and stores the
 * registry that every other method uses. Several results are cached in static fields the first
 * time they are computed: cloud mode, the fusion-apps flag, the entry-point path and the
 * post-logoff URL. Cluster handling keeps the default cluster id and name on the planning product
 * and the activated cluster id and name on the local physical web app. Most setters only change a
 * component's property, and storeComponent, addComponent or setLink with commit persists the
 * change.
 */
package com.brinera.planning;

import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.DBType;
import com.brinera.hit.registry.DBTypeComponent;
import com.brinera.hit.registry.DatabaseComponent;
import com.brinera.hit.registry.LogicalWebAppComponent;
import com.brinera.hit.registry.ProductComponent;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * All members used by callers are static, so the single instance exists only to run the
 * constructor that fills in the registry field.
 */
public class RegistryManager {
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.PLANNING);
    /**
     * Assigned only in the constructor; the other methods read it without re-fetching, so it
     * reflects whatever Registry.getInstance() returned at class initialisation.
     */
    private static Registry          registry;
    /**
     * Property key read from the CALC_MANAGER_PRODUCT component by getCalcMgrEntryPointPath.
     */
    public static final String       CALCMGR_ENTRYPOINT_PATH =
        "entryPointPath";
    /**
     * Property key on the SHARED_SERVICES_PRODUCT component, read and written by the
     * maintenance-window start-time accessors.
     */
    public static final String       MAINTENANCE_WINDOW_START_TIME =
        "maintenance_window_start_time";
    /**
     * Property key on the SHARED_SERVICES_PRODUCT component, read and written by the
     * maintenance-window time-zone accessors.
     */
    public static final String       MAINTENANCE_WINDOW_TIMEZONE =
        "maintenance_window_timezone";
    public static final String DEMO_URL = "planning_demo_url";
    public static final String TUTORIAL_URL = "planning_tutorial_url";
    public static final String LEARNING_CENTER = "learning_center_url";
    /**
     * Property key looked up first on the planning web app and then on the workspace web app when
     * building the post-logoff URL.
     */
    public static final String POSTLOGOFF_URI = "PostLogoffUri";
    /**
     * Property key on the planning web app whose value is placed between slashes in the end_url
     * query parameter of the post-logoff URL.
     */
    public static final String WEB_CONTEXT = "context";

    /**
     * Stays null until a non-null property value is found, so every call repeats the registry
     * lookup until one exists.
     */
    private static String            calcMgrEntryPointPath = null;
    /**
     * Three-state cache: -1 means not yet checked, 0 means not cloud mode, 1 means cloud mode.
     */
    private static int               cloudMode = -1;
    /**
     * Three-state cache in the same form as cloudMode: -1 unchecked, 0 not configured, 1
     * configured.
     */
    private static int               fusionAppsConfigured = -1;
    /**
     * Lets getSMTPServerDetail log a missing SMTP host at error level once, and at the lower
     * throwing level on later calls until a host appears again.
     */
    private static boolean           mailServerErrorLogged = false;
    /**
     * Cached result of getSecurityAgentPostLogOffURL; may legitimately stay null once computed.
     */
    private static String            securityAgentPostLogOffURL = null;
    /**
     * Separate from the URL field because a null URL is a valid cached answer and must not trigger
     * another lookup.
     */
    private static boolean           securityAgentPostLogOffURLCached = false;

    /**
     * Created while the class initialises, so an HspRuntimeException from the constructor surfaces
     * to the first caller as an ExceptionInInitializerError and the class is then unusable.
     */
    private static final RegistryManager rManager = new RegistryManager();
   
    /**
     * Turns both a null instance and a RegistryException into HspRuntimeException, each with its
     * own message key, so no caller ever sees a RegistryManager with a null registry from this
     * path.
     */
    private RegistryManager() {
        try {
            registry = Registry.getInstance();
            if (registry == null)
                throw new HspRuntimeException(
                    "MSG_ERROR_REGISTRY__REGISTRY_NOT_INITILIZED");
        } catch (RegistryException e) {
            throw new HspRuntimeException(
                "MSG_ERROR_REGISTRY__ERROR_INITILIZING_REGISTRY", e);
        }
    }

    /**
     * Delegates creation to the registry; callers cast the result to the concrete type for cType,
     * as generateNewLWAComponent does.
     */
    public static Component getNewComponent(ComponentType cType) {
        return registry.newComponent(cType);
    }
    
    public static Registry getRegistry(){
        return registry;
    }
    
    public static RegistryManager getInstance(){
        return rManager;
    }

    /**
     * Key on the planning product holding the default cluster's component id, read by
     * lookupDefaultCluster and written by setDefaultCluster.
     */
    public static final String CUSTOM_PROP_KEY__DEFAULT_CLUSTER_ID =
        "default_cluster";
    public static final String CUSTOM_PROP_KEY__DEFAULT_CLUSTER_NAME =
        "default_cluster_name";
    /**
     * Key on the local physical web app holding the activated cluster's component id; a blank
     * value means no cluster is activated.
     */
    public static final String CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_ID =
        "activated_cluster_id";
    public static final String CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_NAME =
        "activated_cluster_name";
    public static final String CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_APPS =
        "activated_cluster_apps";

    /**
     * Builds the cluster list from the planning product's LOGICAL_WEB_APP children, converting
     * each through HspCluster.transformLWAToHSPCluster. Null conversions are dropped silently and
     * clusters with a negative id are dropped with a finer log, so ids 2, -1 and 0 give a list
     * holding the clusters with ids 2 and 0. Returns an empty vector when the product has no such
     * children, and throws from getPlanningProduct when the product is missing.
     */
    private static Vector<HspCluster> lookupClusters() {
        Vector<HspCluster> clusters = new Vector();
        List<LogicalWebAppComponent> lwas =
            getPlanningProduct().getChildren(ComponentType.LOGICAL_WEB_APP);
        if (lwas != null) {
            for (LogicalWebAppComponent aLwa : lwas) {
                HspCluster cluster =
                    HspCluster.transformLWAToHSPCluster(aLwa);
                if (cluster != null && cluster.getClusterId() >= 0) {
                    clusters.add(cluster);
                } else if (cluster != null &&
                           cluster.getClusterId() <= -1) {
                    logger.finer("Skipping cluster/instance {0} as clusterId is not set...",
                                 cluster.getName());
                }
            }
            // Sorting happens only when children were found; the order comes from
            // HspCluster.HspClusterComparator.
            java.util.Collections.sort(clusters,
                                       new HspCluster.HspClusterComparator());
        }
        return clusters;
    }

    /**
     * Creates a logical web app typed as a planning web app; it is only stored once
     * addClusterToRegistry passes it to addComponent.
     */
    private static LogicalWebAppComponent generateNewLWAComponent() {
        LogicalWebAppComponent lwa =
            (LogicalWebAppComponent)getNewComponent(ComponentType.LOGICAL_WEB_APP);
        lwa.setWebAppType(ComponentType.PLANNING_WEBAPP);

        return lwa;
    }

    /**
     * Resolves the shared-services web app URL and throws when it is absent. getWebAppUrl already
     * turns its own failures into null, so the null check is what normally raises the error;
     * HspRuntimeException is rethrown untouched and any other Throwable is wrapped under the same
     * message key.
     */
    public static String getEIEServerURL() {
        try {
            String url =
                getWebAppUrl(ComponentType.SHARED_SERVICES_WEBAPP);
            if (url == null) {
                throw new HspRuntimeException(
                    "MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            return url;
        } catch (HspRuntimeException x) {
            throw x;
        } catch (Throwable x) {
            throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND", x);
        }
    }
    
    /**
     * The cache is set to 0 before the lookup, so a missing product, a missing property or any
     * thrown error leaves false cached for the life of the class and is never retried. When the
     * property is present, HspUtils.getBooleanFromString decides 1 or 0, with false as its
     * fallback.
     */
    public static boolean isCloudMode() {
        if (cloudMode < 0) {
            cloudMode = 0;
            try {
                Component hssProd =
                    registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
                if (hssProd == null) {
                    // Caught by the catch below, so a missing shared-services product only
                    // produces a fine-level log and a cached false.
                    throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
                }
                String propValueStr = hssProd.getPropertyValue("cloudMode");
                if (propValueStr != null) {
                    cloudMode =
                            HspUtils.getBooleanFromString(propValueStr, false) ? 1 : 0;
                        logger.fine("cloudMode property value: ->{0}",
                                    propValueStr);
                } else {
                    logger.fine("cloudMode property not found in HSS product, assuming non Cloud mode.");
                }
            } catch (Throwable x) {
                logger.fine("Error checking isCloudMode() with EPM Registry, assuming non Cloud mode. Error: "+x);
            }        
        }
        return cloudMode > 0;
    }
    

    /**
     * Same lazy pattern as isCloudMode, except any value that HspUtils.isNullOrEmpty rejects
     * counts as configured. An absent property, a value that check accepts, or an error leaves 0
     * cached permanently.
     */
    public static boolean isFusionAppsConfigured() {
        if (fusionAppsConfigured < 0) {
            fusionAppsConfigured = 0;
            try {
                Component hssProd =
                    registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
                if (hssProd == null) {
                    throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
                }
                String propValueStr = hssProd.getPropertyValue("fusionAppsDatabaseUrl");
                if (propValueStr != null) {
                    fusionAppsConfigured =
                            HspUtils.isNullOrEmpty(propValueStr) ? 0 : 1;
                        logger.fine("fusionAppsDatabaseUrl property value: ->{0}",
                                    propValueStr);
                } else {
                    logger.fine("fusionAppsDatabaseUrl property not found in HSS product, assuming non Fusion-Apps-configured mode.");
                }
            } catch (Throwable x) {
                logger.fine("Error checking isFusionAppsConfigured() with EPM Registry, assuming non Fusion-Apps-configured mode. Error: "+x);
            }        
        }
        return fusionAppsConfigured > 0;
    }
    
    /**
     * Writes the start time onto the shared-services product, storing a null argument as an empty
     * string. Failures, including a missing product, are only logged at fine level, so the caller
     * is never told the write did not happen. No storeComponent call follows inside this method.
     */
    public static void setMaintenanceWindowStartTime(String startTime) {
        try {
            Component hssProd =
                registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
            if (hssProd == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            String propValueStr = hssProd.getPropertyValue(MAINTENANCE_WINDOW_START_TIME);
            if (propValueStr != null) {
                logger.fine("current maintenance_window_start_time property value: ->{0}, updating it with value ->{1}",
                    propValueStr,startTime);
            } else {
                logger.fine("maintenance_window_start_time property not set in HSS product, adding it with value ->{0}",
                    startTime);
            }
            hssProd.setPropertyValue(MAINTENANCE_WINDOW_START_TIME,
              startTime != null ? startTime : "");
        } catch (Throwable x) {
            logger.fine("Error invoking setMaintenanceWindowStartTimeInGMT() with EPM Registry. Error: "+x);
        }                
    }

    /**
     * Returns the stored value as it is, or null when the product or property is missing or any
     * error occurs; errors are logged at fine level and not rethrown.
     */
    public static String getMaintenanceWindowStartTime() {
        try {
            Component hssProd =
                registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
            if (hssProd == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            String propValueStr = hssProd.getPropertyValue(MAINTENANCE_WINDOW_START_TIME);
            if (propValueStr != null) {
                logger.fine("maintenance_window_start_time property value: ->{0}",
                            propValueStr);
                return propValueStr;
            } else {
                logger.fine("maintenance_window_start_time property not found in HSS product, retruning NULL.");
            }
        } catch (Throwable x) {
            logger.fine("Error checking getMaintenanceWindowStartTime() with EPM Registry. Error: "+x);
        }
        return null;
    }
    
    /**
     * Same write pattern as setMaintenanceWindowStartTime, applied to the time-zone key: null
     * becomes an empty string and failures are only logged.
     */
    public static void setMaintenanceWindowTimeZone(String timeZone) {
        try {
            Component hssProd =
                registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
            if (hssProd == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            String propValueStr = hssProd.getPropertyValue(MAINTENANCE_WINDOW_TIMEZONE);
            if (propValueStr != null) {
                logger.fine("current maintenance_window_timezone property value: ->{0}, updating it with value ->{1}",
                    propValueStr, timeZone);
            } else {
                logger.fine("maintenance_window_timezone property not set in HSS product, adding it with value ->{0}",
                    timeZone);
            }
            hssProd.setPropertyValue(MAINTENANCE_WINDOW_TIMEZONE,
              timeZone != null ? timeZone : "");
        } catch (Throwable x) {
            logger.fine("Error invoking setMaintenanceWindowTimeZone() with EPM Registry. Error: "+x);
        }                
    }

    /**
     * Same read pattern as getMaintenanceWindowStartTime for the time-zone key, returning null on
     * absence or error.
     */
    public static String getMaintenanceWindowTimeZone() {
        try {
            Component hssProd =
                registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
            if (hssProd == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            String propValueStr = hssProd.getPropertyValue(MAINTENANCE_WINDOW_TIMEZONE);
            if (propValueStr != null) {
                logger.fine("maintenance_window_timezone property value: ->{0}",
                            propValueStr);
                return propValueStr;
            } else {
                logger.fine("maintenance_window_timezone property not found in HSS product, retruning NULL.");
            }
        } catch (Throwable x) {
            logger.fine("Error checking getMaintenanceWindowTimeZone() with EPM Registry. Error: "+x);
        }
        return null;
    }    

    /**
     * Same resolve-or-throw pattern as getEIEServerURL, for the AIF_WEB_APP type and with its own
     * message key.
     */
    public static String getERPIServerURL() {
        try {
            String url = getWebAppUrl(ComponentType.AIF_WEB_APP);
            if (url == null) {
                throw new HspRuntimeException(
                    "MSG_ERROR_REGISTRY__ERPI_SERVER_NOT_FOUND");
            }
            return url;
        } catch (HspRuntimeException x) {
            throw x;
        } catch (Throwable x) {
            throw new HspRuntimeException("MSG_ERROR_REGISTRY__ERPI_SERVER_NOT_FOUND", x);
        }
    }

    /**
     * Unlike most lookups here, this one has no catch. A missing shared-services product raises
     * HspRuntimeException, and any failure inside getEncryptedPropertyValue reaches the caller
     * directly.
     */
    public static String getCSSTrustedUserKey() {
        Component hssProd =
            registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
        if (hssProd != null) {
            return hssProd.getEncryptedPropertyValue("CSSTrustedServiceKey1");
        }
        throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
    }
    
    /**
     * Reads defaultUser from the first shared-services logical web app that getWebApp resolves, or
     * returns null when none is registered.
     */
    private static String getCSSDefaultUser() {
        Component hssLWA = getWebApp(ComponentType.SHARED_SERVICES_WEBAPP);
        if (hssLWA != null) { //we found native EPM Registry Component let's use it...
            return (hssLWA.getPropertyValue("defaultUser"));
        }
        return null;
    }
        
    /**
     * Only compType is used; the product argument has no effect on the result.
     */
    public static String getWebAppUrl(ComponentType product, ComponentType compType)
    {
        return getWebAppUrl(compType);
    }

    /**
     * Returns null when no matching logical web app exists. Any Throwable, including one from
     * getUrl() or its toString(), is reported through logger.throwing and also turned into null,
     * so callers need a null check rather than a catch.
     */
    public static String getWebAppUrl(ComponentType compType)
    {
        try
        {
            //get the default 
            LogicalWebAppComponent lwa = RegistryManager.getWebApp(compType);
            if (lwa == null)
                return null;

            // returns the URL.
            return lwa.getUrl().toString();
        }
        catch (Throwable t)
        {
            logger.throwing(t);
        }
        return null;
    }
    
    /**
     * Walks the registry's web applications of compType and returns the first non-null logical web
     * app that has at least one child of that same type. For example, with A having no children
     * and B having one, B is returned. A null registry, no match or any error all give null.
     */
    public static LogicalWebAppComponent getWebApp(ComponentType compType)
    {
        try
        {
            if (registry != null)
            {
                //get all logical web apps.
                List<LogicalWebAppComponent> logicalComps = registry.getWebApplications(compType);
                //for each logical web app.
                for (int j=0; j<logicalComps.size(); j++)
                {
                    LogicalWebAppComponent logWebAppComp = logicalComps.get(j);
                    //if we find a component start get it children.
                    if (logWebAppComp != null)
                    {
                        //get the web apps.
                        List webApps = (List)logWebAppComp.getChildren(compType);
                        // A logical web app with no deployed children of compType is skipped, so a
                        // registered but empty entry is never chosen.
                        if (webApps.size() > 0) 
                        {
                            return logWebAppComp;
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logger.throwing(t);
        }
        return null;

    }

    /**
     * Unlike the other URL getters, this returns null instead of throwing when the planning web
     * app cannot be resolved.
     */
    public static String getPlanningURL() {
        String errMsg =
            "Cannot find the Planning Web application location. Ensure the product is configured correctly.";
        try {
            String url = getWebAppUrl(ComponentType.PLANNING_WEBAPP);
            if (url == null) {
                return null;
            }

            return url;
        } catch (Throwable t) {
            logger.throwing(t);
            return null;
        }
    }
    
    /**
     * Same resolve-or-throw pattern as getEIEServerURL, for CALC_WEBAPP, with
     * MSG_CALC_MGR_WEBAPP_NOT_FOUND in both failure paths.
     */
    public static String getCalcManagerURL() {
        try {
            String url = getWebAppUrl(ComponentType.CALC_WEBAPP);
            if (url == null) {
                throw new HspRuntimeException(
                    "MSG_CALC_MGR_WEBAPP_NOT_FOUND");
            }
            return url;
        } catch (HspRuntimeException x) {
            throw x;
        } catch (Throwable x) {
            throw new HspRuntimeException("MSG_CALC_MGR_WEBAPP_NOT_FOUND", x);
        }        
    }
    /**
     * Same resolve-or-throw pattern, for PROVIDER_SERVICES_WEB_APP.
     */
    public static String getEssbaseAPSURL() {
        try {
            String url =
                getWebAppUrl(ComponentType.PROVIDER_SERVICES_WEB_APP);
            if (url == null) {
                throw new HspRuntimeException(
                    "MSG_ESSBASE_APS_WEBAPP_NOT_FOUND");
            }
            return url;
        } catch (HspRuntimeException x) {
            throw x;
        } catch (Throwable x) {
            throw new HspRuntimeException("MSG_ESSBASE_APS_WEBAPP_NOT_FOUND", x);
        }        
    }

    /**
     * Reads the entry-point path from the CALC_MANAGER_PRODUCT component and caches it only once
     * it is non-null; a missing registry, product or property returns null, and the next call
     * looks it up again.
     */
    public static String getCalcMgrEntryPointPath() {
        String prpValue;
        if (calcMgrEntryPointPath == null && registry != null) {
            ProductComponent prodComp =
                (ProductComponent)registry.lookupComponent(ComponentType.CALC_MANAGER_PRODUCT);
            if (prodComp != null) {
                prpValue = prodComp.getPropertyValue(CALCMGR_ENTRYPOINT_PATH);
                if (prpValue != null) {
                    calcMgrEntryPointPath = prpValue;
                }
            }
        }
        return calcMgrEntryPointPath;
    }

    /**
     * Never returns null; a missing planning product always raises HspRuntimeException, so
     * callers' later null checks on the result always pass.
     */
    public static Component getPlanningProduct() {
        Component product =
            registry.lookupComponent(ComponentType.PLANNING_PRODUCT);
        if (product != null) {
            return product;
        } else {
            throw new HspRuntimeException(
                "MSG_ERROR_REGISTRY__PLNG_PROD_NOT_FOUND");
        }
    }

    /**
     * Links the two components and, when commit is true, stores toLink before toLinkWith. Returns
     * true or throws; only RegistryException is wrapped, and other runtime failures pass through
     * unchanged.
     */
    public static boolean setLink(Component toLink,
                                    Component toLinkWith, boolean commit) {
        try {
            registry.setLink(toLink, toLinkWith);
            if (commit) {
                registry.storeComponent(toLink);
                registry.storeComponent(toLinkWith);
            }
            return true;
        } catch (RegistryException e) {
            throw new HspRuntimeException(
                "MSG_ERROR_REGISTRY__ERROR_LINK_COMPONENTS", e);
        }
    }

    /**
     * Requires exactly one DATABASE_CONN child under the planning product: none throws
     * SYS_DB_NOT_FOUND and two or more throws SYS_DB_MULTIPLE. It then takes the first DB_TYPE
     * child of that connection, throwing when none exists, and copies the connection details into
     * a new Properties object.
     */
    public static Properties getSysDBDetails() {
        Properties sysDBProp = new Properties();

        DatabaseComponent dbComp = null;
        List dbTypeCompList;
        DBTypeComponent dbType = null;
        Component planningProduct = getPlanningProduct();
        if (planningProduct != null) {
        List sysDBList =
            planningProduct.getChildren(ComponentType.DATABASE_CONN);

        // validate ...
        if (sysDBList == null || sysDBList.isEmpty())
        {
            throw	new HspRuntimeException(
                        "MSG_ERROR_REGISTRY__SYS_DB_NOT_FOUND");
        }
        else if (sysDBList.size() > 1)
        {
            throw	new HspRuntimeException(
                          "MSG_ERROR_REGISTRY__SYS_DB_MULTIPLE");
        }

        // get the the db comp.
        dbComp = (DatabaseComponent)sysDBList.get(0);
        }

        // validate ...
        if (dbComp != null)
            {
            dbTypeCompList = dbComp.getChildren(ComponentType.DB_TYPE);
            if (dbTypeCompList != null && !dbTypeCompList.isEmpty()) {
                dbType = (DBTypeComponent)dbTypeCompList.get(0);
            }
            if (dbType == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__SYS_DB__DB_TYPE_NOT_FOUND");
            }
            try
            {
            // The catalog becomes an empty string when the connection has no database name,
            // because Properties extends Hashtable and rejects null values.
            sysDBProp.put("JDBC_CATALOG", HspUtils.nullToEmpty(dbComp.getDbName()));
            // Properties.put throws NullPointerException for a null value, such as an unmapped
            // database type from getRdbType; the catch below rewraps it as INFO_RETRIEVAL_ERROR.
            sysDBProp.put("JDBC_DRIVER", dbType.getJDBCDriver());
            sysDBProp.put("JDBC_PASSWORD", dbComp.getPassword ());
            sysDBProp.put("JDBC_DATABASE_TYPE", getRdbType(dbType.getDbType()));
            sysDBProp.put("JDBC_URL", dbComp.getJdbcUrl ());
            sysDBProp.put("JDBC_USERNAME", dbComp.getUserName ());
            // Pool sizes fall back to 1 minimum and 2 maximum connections when neither the
            // connection nor the database type supplies a usable value.
            setPropertyFromDatabaseConnOrTypeObject(sysDBProp, dbComp, dbType, "JDBC_MIN_CONNECTIONS", String.valueOf(1));
            setPropertyFromDatabaseConnOrTypeObject(sysDBProp, dbComp, dbType, "JDBC_MAX_CONNECTIONS", String.valueOf(2));
            // With a null default, the wait time is added only when the connection or type
            // supplies a value, and is omitted otherwise.
            setPropertyFromDatabaseConnOrTypeObject(sysDBProp, dbComp, dbType, "JDBC_MAX_WAIT_FOR_CONNECTION", null);
            }
            catch (Exception e)
            {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__SYS_DB__INFO_RETRIEVAL_ERROR", e);
            }
            // TODO: check ihow we're going to handle that property...
            LogicalWebAppComponent defCls = lookupActivatedCluster();
            if (defCls != null) {
                sysDBProp.put("INSTANCE", defCls.getName());
            }
        }

        return sysDBProp;
    }
    
    /**
     * Resolves one key with the precedence connection, then database type, then default. The type
     * is consulted only when the connection value is null. If the connection has an empty
     * JDBC_MAX_CONNECTIONS and the type has 10, the empty value skips the type and is then
     * replaced by the default 2. Without a default, an empty value is stored as it is.
     */
    private static void setPropertyFromDatabaseConnOrTypeObject(Properties sysDBProp,
                                                                DatabaseComponent dbComp,
                                                                DBTypeComponent dbType,
                                                                String key,
                                                                String  defaultValue)
    {
        HspUtils.verifyArgumentNotNull(sysDBProp, "sysDBProp");
        HspUtils.verifyArgumentNotNull(dbComp, "dbComp");
        HspUtils.verifyArgumentNotNull(dbType, "dbType");
        HspUtils.verifyArgumentNotNull(key, "key");

        // get the value with db conn
        String value = dbComp.getPropertyValue(key);

        // if not set retrieve it from db type.
        if (value == null)
            value = dbType.getPropertyValue(key);

        // if value is not set null/empty, set with deault...
        if ((value == null || value.trim().length() == 0) && defaultValue != null && defaultValue.trim().length() > 0)
            value = defaultValue;

        // check again before setting up the property, we don't want null stuff here
        if (value != null)
            sysDBProp.put(key, value);
    }


    /**
     * Maps the registry database type to a short code: ORACLE gives ORA, IBM_DB2 gives DB2,
     * MS_SQL_SERVER gives SQL, and any other type gives null.
     */
    private static String getRdbType(DBType databaseComp)
    {
        if (DBType.ORACLE.equals(databaseComp))
            return "ORA";
        else if (DBType.IBM_DB2.equals(databaseComp))
            return "DB2";
        else if (DBType.MS_SQL_SERVER.equals(databaseComp))
            return "SQL";
        else
            return null;
    }

    /**
     * Builds mail-session properties from the shared-services product. It returns null when
     * SMTPHostName is missing or empty, and throws when the registry or the product is missing.
     * The password is decrypted with HspJSHomePropsFactory.decrypt before it is stored.
     */
    public static Properties getSMTPServerDetail() {

        if (registry != null) {

            Component hssProd =
                registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
            if (hssProd != null) {

                Properties smtpProps = null;
                String host = getComponentProperty(hssProd, "SMTPHostName");
                if (host != null && !host.isEmpty()) {
                    smtpProps = new Properties();
                    smtpProps.setProperty("mail.transport.protocol", "smtp");
                    smtpProps.setProperty("mail.smtp.host", host);
                    // Port and SSL flags are copied under their mail.smtp names only when the
                    // product defines them; the transport's own defaults apply otherwise.
                    getComponentPropertyToPropertiesObj(hssProd, "SMTPPort", "mail.smtp.port", smtpProps);
                    getComponentPropertyToPropertiesObj(hssProd, "isSSLForSMTP", "mail.smtp.ssl.enable", smtpProps);
                    
                    // Authentication counts as off unless the flag parses as true; mail.smtp.auth
                    // is always set explicitly, and the user and password are copied only when it
                    // is on.
                    boolean auth = HspUtils.getBooleanFromString(getComponentProperty(hssProd, "enable_SMTPServer_Authentication"), false);
                    smtpProps.setProperty("mail.smtp.auth", Boolean.toString(auth));
                    if (auth) {
                        getComponentPropertyToPropertiesObj(hssProd, "SMTPServerUserID", "mail.smtp.user", smtpProps);
                        String authPassword = getComponentProperty(hssProd, "SMTPServerPassword");
                        if (authPassword != null) {
                            smtpProps.setProperty("mail.smtp.password", HspJSHomePropsFactory.decrypt(authPassword));
                        }
                    }
                    // AdminEmail is copied under its registry key unchanged, not under a mail.*
                    // name.
                    getComponentPropertyToPropertiesObj(hssProd, "AdminEmail", smtpProps);
                    // mail server is configured again, so a later failure gets logged once more
                    mailServerErrorLogged = false;
                } else {
                    // log the missing mail server as an error only once
                    if (!mailServerErrorLogged) {
                        // The first missing-host call after a success or after start-up logs at
                        // error level; later ones go to logger.throwing until a host is configured
                        // again.
                        logger.error("HSP-19292", new HspRuntimeException("MSG_ERROR_REGISTRY__MAIL_SERVER_NOT_SET")); 
                        mailServerErrorLogged = true;
                    } else {
                        logger.throwing(new HspRuntimeException("MSG_ERROR_REGISTRY__MAIL_SERVER_NOT_SET")); 
                    }
                }

                return smtpProps;
            } else {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
        } else {
            throw new HspRuntimeException("MSG_ERROR_REGISTRY__REGISTRY_NOT_INITILIZED");
        }
    }
    
    /**
     * Reads a single property without copying it anywhere, by passing a null Properties target.
     */
    private static String getComponentProperty(Component comp, String key)
    {
        return getComponentPropertyToPropertiesObj(comp, key, (Properties)null);
    }

    /**
     * Copies the property under its own registry key.
     */
    private static String getComponentPropertyToPropertiesObj(Component comp, String key, Properties props)
    {
        return getComponentPropertyToPropertiesObj(comp, key, key, props);
    }

    /**
     * Returns null when comp is null or the key is null or empty. The value is put into props
     * under newKeyForProps only when props, that key and the value are all non-null.
     */
    private static String getComponentPropertyToPropertiesObj(Component comp, String key, String newKeyForProps, Properties props)
    {
        String propValue = null;
        if ((comp != null) && (key != null) && (!key.isEmpty()))
        {
            propValue = comp.getPropertyValue(key);
            if (props != null && newKeyForProps != null && propValue != null) {
                props.setProperty(newKeyForProps, propValue);
            }
        }
        return propValue;
    }


    /**
     * Reads the port from the first PLANNING_RMI_REGISTRY child of the planning product, passing
     * 11333 to HspUtils.getIntegerFromString as the fallback; with no such child, 11333 is
     * returned.
     */
    public static int getRMIServerPort() {
        int rmiPort = 11333;
        Component planningProduct = getPlanningProduct();
        if (planningProduct != null) {
            List rmiRegistry =
                planningProduct.getChildren(ComponentType.PLANNING_RMI_REGISTRY);
            if (rmiRegistry != null && !rmiRegistry.isEmpty()) {
                Component rmiComp = (Component)rmiRegistry.get(0);
                String rmiPortStr = getComponentProperty(rmiComp, "port");
                rmiPort = HspUtils.getIntegerFromString(rmiPortStr, rmiPort);
            }
        }
        return rmiPort;
    }

    /**
     * Uses localhost_name from the first RMI registry child, then the address from
     * HspUtils.getMyIPAddress, and finally the literal localhost when both are null.
     */
    public static String getRMIServerHost() {
        String rmiHost =
            null;
        Component planningProduct = getPlanningProduct();
        if (planningProduct != null) {
            List rmiRegistry =
                planningProduct.getChildren(ComponentType.PLANNING_RMI_REGISTRY);
            if (rmiRegistry != null && !rmiRegistry.isEmpty()) {
                Component rmiComp = (Component)rmiRegistry.get(0);
                rmiHost = getComponentProperty(rmiComp, "localhost_name");
            }
        }
        if (rmiHost ==
            null) {
            rmiHost = HspUtils.getMyIPAddress();
            if (rmiHost == null) {
                rmiHost = "localhost";
            }
        }
        return rmiHost;
    }

    /**
     * Resolves the activated cluster recorded on this host's planning physical web app and returns
     * it cast to a logical web app; null when nothing is activated.
     */
    public static LogicalWebAppComponent lookupActivatedCluster() {
        return (LogicalWebAppComponent)getActivatedCluster(lookupLocalPhysicalWebApp());
    }

    public static boolean hasActivatedCluster() {
        return hasActivatedCluster(lookupLocalPhysicalWebApp());
    }
    

    
    
    public static boolean hasActivatedCluster(Component comp) {
        return getActivatedCluster(comp) != null;
    }

    /**
     * Returns null for a null component or a blank activated id; otherwise the result of
     * registry.getComponentById is returned as it is.
     */
    public static Component getActivatedCluster(Component comp) {
        if (comp != null) {
            String activatedClusterId =
                comp.getPropertyValue(CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_ID);
            if (activatedClusterId != null &&
                activatedClusterId.trim().length() > 0) {
                return registry.getComponentById(activatedClusterId);
            }
        }
        return null;
    }

    /**
     * Returns the component whose id is stored as the default cluster on the planning product, or
     * null when that id is null or blank.
     */
    public static LogicalWebAppComponent lookupDefaultCluster() {
        String defaultClusterId = null;
        Component planningProduct = getPlanningProduct();
        if (planningProduct != null) {
            defaultClusterId =
                    planningProduct.getPropertyValue(CUSTOM_PROP_KEY__DEFAULT_CLUSTER_ID);
                if (defaultClusterId != null &&
                    defaultClusterId.trim().length() > 0) {
                    return (LogicalWebAppComponent)registry.getComponentById(defaultClusterId);
                }
            }
            return null;
        }
        

    /**
     * A null cluster means deactivate, so this single entry point covers both setting and clearing
     * the activated cluster.
     */
    public static void activateCluster(Component activeCluster, String appsList) {
        if (activeCluster != null) {
            setActiveCluster(activeCluster, appsList);
        } else {
            removeActiveCluster();
        }
    }

    public static void setActiveCluster(Component activeCluster,
                                             String appsList) {
        setActiveCluster(lookupLocalPhysicalWebApp(), activeCluster,
                         appsList);
    }
    

    /**
     * Writes the id and name, calls setAppsList2ActiveCluster without saving, then stores the
     * physical web app once. Nothing is written when the local physical web app or the cluster is
     * null.
     */
    private static void setActiveCluster(Component comp,
                                              Component activeCluster,
                                              String appsList) {
        if (comp != null && activeCluster != null) {
            comp.setPropertyValue(CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_ID,
                                  activeCluster.getId());
            comp.setPropertyValue(CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_NAME,
                                  activeCluster.getName());
            setAppsList2ActiveCluster(comp, appsList, false);
            storeComponent(comp);
        }
    }

    public static void setAppsList2ActiveCluster(Component comp,
                                                        String appsList,
                                                        boolean save) {
    }

    /**
     * Clears and stores only when an activated cluster currently resolves, so a blank or dangling
     * id causes no write.
     */
    public static void removeActiveCluster() {
        Component pWApp =
            lookupLocalPhysicalWebApp();
        if (hasActivatedCluster(pWApp)) {
            removeActiveCluster(pWApp);
        }
    }

    /**
     * Blanks the id and name instead of removing them; getActivatedCluster treats a blank id as
     * none.
     */
    private static void removeActiveCluster(Component comp) {
        if (comp != null) {
            comp.setPropertyValue(CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_ID, "");
            comp.setPropertyValue(CUSTOM_PROP_KEY__ACTIVATED_CLUSTER_NAME,
                                  "");
            storeComponent(comp);
        }
    }

    /**
     * The current cluster is the single LOGICAL_WEB_APP parent of this host's physical web app. No
     * physical web app, no parent, and more than one parent each throw HspRuntimeException with a
     * distinct message key, so a null result is never returned.
     */
    public static LogicalWebAppComponent lookupCurrentCluster() {
        Component pWpp =
            lookupLocalPhysicalWebApp();
        if (pWpp != null) {
            List lwas =
                pWpp.getParents(ComponentType.LOGICAL_WEB_APP);
            if (lwas != null && !lwas.isEmpty()) {
                if (lwas.size() > 1) {
                    throw new HspRuntimeException("MSG_ERROR_REGISTRY__ERROR_CLUSTERING__PWA_HAS_MORE_THAN_ONE_PARENT_LWA");
                }
                return (LogicalWebAppComponent)lwas.get(0);
            } else {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__ERROR_CLUSTERING__NO_LWA_ASSOCIATION_WITH_PWA");
            }
        } else {
            throw new HspRuntimeException("MSG_ERROR_REGISTRY__ERROR_CLUSTERING__NO_PWA_FOUND");
        }
    }

    /**
     * Only the first planning web app registered for the local host is used; null when there is
     * none.
     */
    private static Component lookupLocalPhysicalWebApp() {
        List webAppList =
            registry.lookupLocalHostComponents(ComponentType.PLANNING_WEBAPP);
        if (webAppList != null && !webAppList.isEmpty()) {
            return (Component)webAppList.get(0);
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when no planning web apps are registered.
     */
    public static List lookupPhysicalWebApps() {
        List webAppList =
            registry.lookupComponents(ComponentType.PLANNING_WEBAPP);
        if (webAppList != null && !webAppList.isEmpty()) {
            return webAppList;
        } else {
            return null;
        }
    }
    
    /**
     * Guards against a null component before delegating; getAssociatedPhysicalWebApps itself calls
     * comp directly.
     */
    public static boolean hasAssociatedPhysicalWebApps(Component comp) {
        if (comp != null) {
            List webAppList = getAssociatedPhysicalWebApps(comp);
            if (webAppList != null && !webAppList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static List getAssociatedPhysicalWebApps(Component comp) {
        return comp.getChildren(ComponentType.PLANNING_WEBAPP);
    }

    /**
     * Exceptions from lookupCurrentCluster propagate to the caller, since that method throws
     * rather than returning null.
     */
    public static String getCurrentClusterName() {
        LogicalWebAppComponent cluster = lookupCurrentCluster();
        if (cluster != null) {
            return cluster.getName();
        }
        return null;
    }

    public static String getActiveClusterName() {
        LogicalWebAppComponent cluster = lookupActivatedCluster();
        if (cluster != null) {
            return cluster.getName();
        }
        return null;
    }

    /**
     * Records the default cluster's id and name on the planning product and stores it right away;
     * comp must be non-null because its id and name are read unguarded.
     */
    public static void setDefaultCluster(Component comp) {
        Component planningProduct = getPlanningProduct();
        if (planningProduct != null) {
            planningProduct.setPropertyValue(
                                  CUSTOM_PROP_KEY__DEFAULT_CLUSTER_ID,
                                  comp.getId());
            planningProduct.setPropertyValue(
                                  CUSTOM_PROP_KEY__DEFAULT_CLUSTER_NAME,
                                  comp.getName());
            registry.storeComponent(planningProduct);
        }
    }

    /**
     * Only HspCluster is supported, and it returns a freshly built cluster list each call; params
     * are not used, and any other class gives null.
     */
    public static <C> Vector<C> getObjects(Class<C> cachedClass,
                                           String[] params) {

        if (cachedClass == HspCluster.class) {
            return (Vector<C>)lookupClusters();
        }
        return null;
    }

    /**
     * Creates a logical web app when the cluster has none, stores it, then links it under the
     * planning product with commit. The link step stores both the planning product and the new
     * component again.
     */
    public static void addClusterToRegistry(HspCluster cluster) {
        if (cluster.getComponent() == null)
            cluster.setComponent(generateNewLWAComponent());
        Component lwa = cluster.getComponentForSave();
        addComponent(lwa);
        setLink(getPlanningProduct(), lwa, true);
    }

    /**
     * Stores the cluster's component for save with no link changes; failures from the registry
     * propagate unwrapped.
     */
    public static void updateClusterToRegistry(HspCluster cluster) {
        updateComponent(cluster.getComponentForSave());
    }

    /**
     * Wraps any Exception from the store into HspRuntimeException, unlike updateComponent and
     * deleteComponent, which let registry failures through.
     */
    public static void addComponent(Component in) {
        try {
            registry.storeComponent(in);
        } catch (Exception e) {
            throw new HspRuntimeException("MSG_ERROR_REGISTRY__ERROR_ADD_COMPONENT",
                                          e);
        }
    }
    
    /**
     * Always returns true when the store call returns normally.
     */
    public static boolean updateComponent(Component in) {
        registry.storeComponent(in);
        return true;
    }

    /**
     * Always returns true when the removal returns normally.
     */
    public static boolean deleteComponent(Component in) {
        registry.removeComponent(in);
        return true;
    }


    /**
     * Removes the link between the two components and wraps any Exception under the delink message
     * key; nothing is stored afterwards.
     */
    private static void deLink(Component fromComp, Component toComp) {
        try {
            registry.removeLink(fromComp, toComp);
        } catch (Exception e) {
            throw new HspRuntimeException("MSG_ERROR_REGISTRY__ERROR_DELINK_COMPONENTS",
                                                      e);
        }
    }

    /**
     * Used to set the properties of a component.  When using this method,
     * all properties need to be set before the this method is called.
     */
    public static void storeComponent(Component in) {
        registry.storeComponent(in);
    }

    /**
     * When enabled, the URL is computed on the first call and cached, including a null result. The
     * planning web app's PostLogoffUri comes first, then the workspace web app's. In both found
     * cases, a non-null planning context is appended, so /logoff with context app becomes
     * /logoff?end_url=/app/. When disabled, the cached value is returned unchanged, which is null
     * until an enabled call has run.
     */
    public static String getSecurityAgentPostLogOffURL(boolean securityAgentEnabled) {
        if (securityAgentEnabled && !securityAgentPostLogOffURLCached) {
            securityAgentPostLogOffURL = getRegistryValueByKeyFromPlanningWebApp(POSTLOGOFF_URI);
            if (securityAgentPostLogOffURL == null) {
                securityAgentPostLogOffURL = getRegistryValueByKeyFromWebApp(POSTLOGOFF_URI, ComponentType.WORKSPACE_WEBAPP);
                if (securityAgentPostLogOffURL != null) {
                    String webContext = getRegistryValueByKeyFromPlanningWebApp(WEB_CONTEXT);
                    if (webContext != null) {
                        securityAgentPostLogOffURL += "?end_url=/"+webContext+"/";
                    }
                    logger.info("HSP-41007", securityAgentPostLogOffURL);
                } else {
                    logger.info("HSP-41005");
                }
            } else {
                String webContext = getRegistryValueByKeyFromPlanningWebApp(WEB_CONTEXT);
                if (webContext != null) {
                    securityAgentPostLogOffURL += "?end_url=/"+webContext+"/";
                }
                logger.info("HSP-41006", securityAgentPostLogOffURL);
            }
            // Set after both branches, so a missing URL is not looked up again.
            securityAgentPostLogOffURLCached = true;
        }
       return securityAgentPostLogOffURL;
    }

    /**
     * Reads the key from the first planning logical web app that getWebApp resolves.
     */
    public static String getRegistryValueByKeyFromPlanningWebApp(String registryKey) {
        return getRegistryValueByKeyFromWebApp(registryKey, ComponentType.PLANNING_WEBAPP);
    }

    /**
     * A missing web app or any error gives null, with only a fine-level log that includes the key
     * and type.
     */
    public static String getRegistryValueByKeyFromWebApp(String registryKey, ComponentType compType) {
        try {
            LogicalWebAppComponent lwa =
                RegistryManager.getWebApp(compType);
            if (lwa == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND"); 
            }
            return getRegistryValueByKey(registryKey, lwa);
        } catch (Throwable x) {
            logger.fine("Error checking getRegistryValueByKeyFromWebApp() with EPM Registry for key: "+registryKey+", for webapp: "+compType+", Error: "+x);   
        }
        return null;
    }

    /**
     * Reads the key from the planning product component.
     */
    public static String getRegistryValueByKey(String registryKey) {
        return getRegistryValueByKey(registryKey, ComponentType.PLANNING_PRODUCT);
    }

    /**
     * Looks up the component of compType and reads the key from it; a missing component or any
     * error returns null after a fine-level log.
     */
    public static String getRegistryValueByKey(String registryKey, ComponentType compType) {
        try {
            Component comp =
                registry.lookupComponent(compType);
            if (comp == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            return getRegistryValueByKey(registryKey, comp);
        } catch (Throwable x) {
            logger.fine("Error checking getRegistryValueByKey() with EPM Registry for key "+registryKey+". Error: "+x); 
        }
        return null;
    }

    /**
     * Returns the raw property value, or null when the component is null, the property is absent,
     * or reading fails; nothing is rethrown.
     */
    public static String getRegistryValueByKey(String registryKey, Component comp) {
            try {
                if (comp == null) {
                    throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
                }
                String propValueStr = comp.getPropertyValue(registryKey);
                if (propValueStr != null) {
                    logger.fine(registryKey+" property value: ->{0}",
                                propValueStr);
                    return propValueStr;
                } else {
                    logger.fine(registryKey+" property not found in "+comp.getComponentType()+", retruning NULL.");
                }
            } catch (Throwable x) {
                logger.fine("Error checking getRegistryValueByKey() with EPM Registry for key "+registryKey+". Error: "+x); 
            }
        return null;
    }

    /**
     * Writes the key onto the planning product.
     */
    public static void setRegistryValueByKey(String registryKey, String registryValue) {
        setRegistryValueByKey(registryKey, registryValue, ComponentType.PLANNING_PRODUCT);
    }

    /**
     * Writes onto the component of compType, storing a null value as an empty string. Errors are
     * logged at fine level only, and no storeComponent call follows inside this method.
     */
    public static void setRegistryValueByKey(String registryKey, String registryValue, ComponentType compType) {
        try {
            Component prod =
                registry.lookupComponent(compType);
            if (prod == null) {
                throw new HspRuntimeException("MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND");
            }
            String propValueStr = prod.getPropertyValue(registryKey);
            if (propValueStr != null) {
                logger.fine("current "+registryKey+" property value: ->{0}, updating it with value ->{1}",
                    propValueStr, registryValue);
            } else {
                logger.fine(registryKey+" property not set in "+compType+" product, adding it with value ->{0}",
                    registryValue);
            }
            prod.setPropertyValue(registryKey, registryValue != null ? registryValue : "");
        } catch (Throwable x) {
            logger.fine("Error invoking setRegistryValueByKey() with EPM Registry for key "+registryKey+". Error: "+x);
        }
    }
}
