/*
 * Declares a contract for an object that hands out HspJSImpl instances by application name and
 * keeps records of application entries, data sources, clusters, application-to-cluster details and
 * properties, most with get, add, update and delete calls. It has no behaviour of its own. A large
 * block of String constants comes first; most are property keys, a few are default values, one is
 * a cluster name and one is a suffix. getProperty returns plain Strings, while the FromDB methods
 * return HspProperty records or lists of them. No call order is fixed here, so any ordering rules
 * live in implementations.
 */
package com.brinera.planning;

import com.brinera.interop.lib.CMSClient;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.sql.HspApplicationClusterDetail;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.utils.HspEssAppStats;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * abstract is implied for every interface, and each field below is implicitly public static final,
 * so the written modifiers change nothing. Each constant is a compile-time String constant, so the
 * compiler copies its text into every class that uses it. If a value changes, those classes keep
 * the old text until they are recompiled.
 */
public abstract interface HspJSHome
{
  /**
   * Most keys in this block use their own identifier as their value. The exceptions are marked
   * where they occur, and a lookup by literal text must use the value, not the identifier.
   */
  public static final String LICENSE = "LICENSE";
  /**
   * An exception to that pattern: the identifier ends in KEY, but the stored text is
   * DEPLOYMENT_ID, so text matching "LICENSE_KEY" will not match this key.
   */
  public static final String LICENSE_KEY = "DEPLOYMENT_ID";
  public static final String OLAP_APPLICATION = "OLAP_APPLICATION";
  /**
   * The wait, max and min connection keys form a trio that the JDBC block below mirrors. The
   * values are held as Strings, so any numeric range check is left to whoever parses them.
   */
  public static final String OLAP_MAX_WAIT_FOR_CONNECTION = "OLAP_MAX_WAIT_FOR_CONNECTION";
  public static final String OLAP_MAX_CONNECTIONS = "OLAP_MAX_CONNECTIONS";
  public static final String OLAP_MIN_CONNECTIONS = "OLAP_MIN_CONNECTIONS";
  public static final String OLAP_SERVER = "OLAP_SERVER";
  public static final String OLAP_USERNAME = "OLAP_USERNAME";
  /**
   * Password keys appear in several groups (OLAP, JDBC, HBR server and system DB). SECURE_SUFFIX
   * further down is a separate constant that can be joined onto such keys.
   */
  public static final String OLAP_PASSWORD = "OLAP_PASSWORD";
  public static final String OLAP_BATCH_UPDATE = "OLAP_BATCH_UPDATE";
  public static final String OLAP_PATH_SEPARATOR = "OLAP_PATH_SEPARATOR";
  public static final String DATA_SYNC_CSV_BUFFER_SIZE = "DATA_SYNC_CSV_BUFFER_SIZE";
  /**
   * This JDBC trio matches the OLAP trio above in order: wait, then max, then min.
   */
  public static final String JDBC_MAX_WAIT_FOR_CONNECTION = "JDBC_MAX_WAIT_FOR_CONNECTION";
  public static final String JDBC_MAX_CONNECTIONS = "JDBC_MAX_CONNECTIONS";
  public static final String JDBC_MIN_CONNECTIONS = "JDBC_MIN_CONNECTIONS";
  public static final String JDBC_CATALOG = "JDBC_CATALOG";
  public static final String JDBC_DRIVER = "JDBC_DRIVER";
  public static final String JDBC_URL = "JDBC_URL";
  public static final String JDBC_DATABASE_TYPE = "JDBC_DATABASE_TYPE";
  public static final String JDBC_USERNAME = "JDBC_USERNAME";
  public static final String JDBC_PASSWORD = "JDBC_PASSWORD";
  public static final String UNICODE = "UNICODE";
  public static final String LANGUAGE_CODE = "LANGUAGE_CODE";
  public static final String COUNTRY_CODE = "COUNTRY_CODE";
  public static final String CREATOR_URL = "CREATOR_URL";
  public static final String SUBS_VAR_DISPLAY_OPT = "SUBS_VAR_DISPLAY_OPT";
  public static final String SECURITY_PROVIDER = "SECURITY_PROVIDER";
  public static final String AUTHENTICATION_SERVER = "AUTHENTICATION_SERVER";
  public static final String AUTHENTICATION_PORT = "AUTHENTICATION_PORT";
  public static final String APP_SERVER_TYPE = "APP_SERVER_TYPE";
  public static final String UPDATE_PUS_ON_HAL_LOAD = "UPDATE_PUS_ON_HAL_LOAD";
  public static final String SUPPORTING_DETAIL_CACHE_SIZE = "SUPPORTING_DETAIL_CACHE_SIZE";
  public static final String DATA_GRID_CACHE_SIZE = "DATA_GRID_CACHE_SIZE";
  public static final String SUBST_VAR_CACHE_LIFETIME = "SUBST_VAR_CACHE_LIFETIME";
  public static final String CELL_NOTE_CACHE_SIZE = "CELL_NOTE_CACHE_SIZE";
  public static final String CELL_ATTACH_CACHE_SIZE = "CELL_ATTACH_CACHE_SIZE";
  public static final String PDF_FONT_FILE = "PDF_FONT_FILE";
  public static final String DEBUG_ENABLED = "DEBUG_ENABLED";
  public static final String PROFILING_ENABLED = "PROFILING_ENABLED";
  public static final String DEBUG_FILE_ADM = "DEBUG_FILE_ADM";
  public static final String HBR_SERVER_NAME = "HBR_SERVER_NAME";
  public static final String HBR_SERVER_PORT = "HBR_SERVER_PORT";
  public static final String HBR_SERVER_APPNAME = "HBR_SERVER_APPNAME";
  public static final String HBR_SERVER_USERNAME = "HBR_SERVER_USERNAME";
  public static final String HBR_SERVER_PASSWORD = "HBR_SERVER_PASSWORD";
  public static final String SYNC_USER_ON_LOGON = "SYNC_USER_ON_LOGON";
  public static final String HBR_RETRY_DELAY = "HBR_RETRY_DELAY";
  public static final String CUSTOM_CLASS_AUDITOR = "CUSTOM_CLASS_AUDITOR";
  public static final String CUSTOM_CLASS_AUDIT_MANAGER = "CUSTOM_CLASS_AUDIT_MANAGER";
  public static final String COMMON_RMI_PORT = "COMMON_RMI_PORT";
  public static final String PLANNING_RMI_PORT = "PLANNING_RMI_PORT";
  public static final String COMMON_RMI_RETRY_DELAY = "COMMON_RMI_RETRY_DELAY";
  public static final String SMART_VIEW_CURRENCY_FILTER = "SMART_VIEW_CURRENCY_FILTER";
  public static final String SMART_VIEW_PLANTYPE_FILTER = "SMART_VIEW_PLANTYPE_FILTER";
  public static final String SMART_VIEW_RTP_FILTER = "SMART_VIEW_RTP_FILTER";
  public static final String SMART_VIEW_INSTALL_URL = "SMART_VIEW_INSTALL_URL";
  public static final String SMART_VIEW_VERSION = "SMART_VIEW_VERSION";
  public static final String SMART_VIEW_FORCE_INSTALL = "SMART_VIEW_FORCE_INSTALL";
  public static final String SMART_VIEW_DISPLAY_WARNING = "SMART_VIEW_DISPLAY_WARNING";
  public static final String SMART_VIEW_INSTALL_FILES_DIR = "SMART_VIEW_INSTALL_FILES_DIR";
  /**
   * Identifier and value differ here. The identifier says MD, while the value spells out
   * DIMENSION_EDITOR. The renamed and deleted keys that follow drop that segment from their
   * values, so the three suffix keys do not share one prefix in their stored text.
   */
  public static final String SMART_VIEW_MD_NEW_MEMBER_SUFFIX = "SMART_VIEW_DIMENSION_EDITOR_NEW_MEMBER_SUFFIX";
  public static final String SMART_VIEW_MD_RENAMED_MEMBER_SUFFIX = "SMART_VIEW_RENAMED_MEMBER_SUFFIX";
  public static final String SMART_VIEW_MD_DELETED_MEMBER_SUFFIX = "SMART_VIEW_DELETED_MEMBER_SUFFIX";
  /**
   * Another key whose value differs from its identifier. Its companion _DEFAULT constant holds a
   * value, not a key. Defaults are kept as Strings, and Boolean.parseBoolean reads "true" as true
   * regardless of case.
   */
  public static final String SMART_VIEW_MD_PARITY_MODE = "SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE";
  public static final String SMART_VIEW_MD_PARITY_MODE_DEFAULT = "true";
  /**
   * Each suffix default begins with a space, so joining it onto a name keeps a gap. For example,
   * "Sales" + " (*)" gives "Sales (*)". Trimming these values would run the suffix into the name.
   */
  public static final String SMART_VIEW_MD_NEW_MEMBER_SUFFIX_DEFAULT = " (*)";
  public static final String SMART_VIEW_MD_RENAMED_MEMBER_SUFFIX_DEFAULT = " (REN)";
  public static final String SMART_VIEW_MD_DELETED_MEMBER_SUFFIX_DEFAULT = " (DEL)";
  public static final String SMART_VIEW_MERGE_FORMATTING = "SMART_VIEW_MERGE_FORMATTING";
  /**
   * This default is "false", unlike the other two boolean defaults here. Boolean.parseBoolean
   * returns false for null and for any text other than "true" in some case, so a missing or
   * misspelt value reads the same as this default.
   */
  public static final String SMART_VIEW_MERGE_FORMATTING_DEFAULT = "false";
  public static final String SMART_VIEW_ADHOC_COLUMN_INDENT = "SMART_VIEW_ADHOC_COLUMN_INDENT";
  public static final String SMART_VIEW_ADHOC_COLUMN_INDENT_DEFAULT = "true";
  public static final String TASK_LIST_ALERTS_USE_BCC = "TASK_LIST_ALERTS_USE_BCC";
  public static final String HBR_PLANNING_SERVERNAME = "HBR_PLANNING_SERVERNAME";
  public static final String RESTAMP_TOKEN_DELAY = "RESTAMP_TOKEN_DELAY";
  public static final String FILTER_FORMCALC = "FILTER_FORMCALC";
  public static final String POLLING_INTERVAL = "POLLING_INTERVAL";
  public static final String EXPIRED_INTERVAL = "EXPIRED_INTERVAL";
  public static final String SUPPRESS_LICENSE_WARNINGS = "SUPPRESS_LICENSE_WARNINGS";
  public static final String SECURITY_FILTERS_PATH = "SECURITY_FILTERS_PATH";
  public static final String SECURITY_FILTERS_MAX_LENGTH = "SECURITY_FILTERS_MAX_LENGTH";
  public static final String SYNC_USER_ON_REFRESH = "SYNC_USER_ON_REFRESH";
  public static final String SECURITY_FILTERS_TIME_WAIT = "SECURITY_FILTERS_TIME_WAIT";
  public static final String MAX_CELL_NOTE_SIZE = "MAX_CELL_NOTE_SIZE";
  public static final String MAX_CELL_TEXT_SIZE = "MAX_CELL_TEXT_SIZE";
  public static final String MAX_VALIDATION_RECORDS = "MAX_VALIDATION_RECORDS";
  public static final String VALIDATION_CACHE_SIZE = "VALIDATION_CACHE_SIZE";
  public static final String SYSTEM_DB_VERSION = "SYSTEM_DB_VERSION";
  public static final String SYSTEM_DB_RELEASE = "SYSTEM_DB_RELEASE";
  public static final String SYSTEM_DB_DRIVER = "SYSTEM_DB_DRIVER";
  public static final String SYSTEM_DB_URL = "SYSTEM_DB_URL";
  public static final String SYSTEM_DB_USER = "SYSTEM_DB_USER";
  public static final String SYSTEM_DB_PASSWORD = "SYSTEM_DB_PASSWORD";
  public static final String SYSTEM_DB_CATALOG = "SYSTEM_DB_CATALOG";
  public static final String SYSTEM_DB_TYPE = "SYSTEM_DB_TYPE";
  public static final String ENABLE_FOR_OFFLINE = "ENABLE_FOR_OFFLINE";
  public static final String SMARTVIEW_COMPRESSION_THRESHOLD = "SMARTVIEW_COMPRESSION_THRESHOLD";
  public static final String SITEMINDER_HEADER = "SITEMINDER_HEADER";
  public static final String INSTANCE = "INSTANCE";
  /**
   * Unlike the keys around it, this value contains a space and mixed case. An exact,
   * case-sensitive comparison against "Default Cluster" is needed to match it.
   */
  public static final String DEFAULT_CLUSTER = "Default Cluster";
  public static final String EDIT_DIM_ENABLED = "EDIT_DIM_ENABLED";
  public static final String ORACLE_ADF_UI = "ORACLE_ADF_UI";
  public static final String USE_MDX_HINT = "USE_MDX_HINT";
  /**
   * A suffix, not a key. Joining it onto another key, for example JDBC_PASSWORD + SECURE_SUFFIX,
   * yields "JDBC_PASSWORD_SECURE".
   */
  public static final String SECURE_SUFFIX = "_SECURE";
  public static final String CURRENCY_CONVERSION_ENABLED = "CURRENCY_CONVERSION_ENABLED";
  public static final String COPY_APP_TABLE_FILTER = "COPY_APP_TABLE_FILTER";
  public static final String IDENTITY_IS_CASESENSITIVE = "IDENTITY_IS_CASESENSITIVE";
  /**
   * From here through PUSH_DATA, the keys come in pairs of a MONITOR_DELAY key and a MAX_WAIT key
   * for each kind of operation. The HBR pair names its wait MAX_WAIT_FOR_RULE rather than
   * MAX_WAIT.
   */
  public static final String HBR_MONITOR_DELAY = "HBR_MONITOR_DELAY";
  public static final String HBR_MAX_WAIT_FOR_RULE = "HBR_MAX_WAIT_FOR_RULE";
  public static final String RULE_MONITOR_DELAY = "RULE_MONITOR_DELAY";
  public static final String RULE_MAX_WAIT = "RULE_MAX_WAIT";
  public static final String CLR_CELL_MONITOR_DELAY = "CLR_CELL_MONITOR_DELAY";
  public static final String CLR_CELL_MAX_WAIT = "CLR_CELL_MAX_WAIT";
  public static final String COPY_DATA_MONITOR_DELAY = "COPY_DATA_MONITOR_DELAY";
  public static final String COPY_DATA_MAX_WAIT = "COPY_DATA_MAX_WAIT";
  public static final String COPY_DP_MONITOR_DELAY = "COPY_DP_MONITOR_DELAY";
  public static final String COPY_DP_MAX_WAIT = "COPY_DP_MAX_WAIT";
  public static final String PUSH_DATA_MONITOR_DELAY = "PUSH_DATA_MONITOR_DELAY";
  public static final String PUSH_DATA_MAX_WAIT = "PUSH_DATA_MAX_WAIT";
  public static final String CAPTURE_RTP_ON_JOB_CONSOLE = "CAPTURE_RTP_ON_JOB_CONSOLE";
  public static final String JOB_STATUS_MAX_AGE = "JOB_STATUS_MAX_AGE";
  public static final String ADD_HSP_RATES_DTURL_PATTERN = "ADD_HSP_RATES_DTURL_PATTERN";
  public static final String ESS_OUTLINE_HANDLE_REPEAT_DELAY = "ESS_OUTLINE_HANDLE_REPEAT_DELAY";
  public static final String ESS_OUTLINE_HANDLE_MAX_AGE = "ESS_OUTLINE_HANDLE_MAX_AGE";
  public static final String SMART_VIEW_TASK_LIST_REPORT_PATH = "SMART_VIEW_TASK_LIST_REPORT_PATH";
  public static final String PM_AUTOMATIC_RESTRUCTURE = "PM_AUTOMATIC_RESTRUCTURE";
  public static final String ESAPI_RESOURCE_DIRECTORY = "ESAPI_RESOURCE_DIRECTORY";
  public static final String REFRESH_FORM_ON_RULE_EXECUTE = "REFRESH_FORM_ON_RULE_EXECUTE";
  public static final String DISPLAY_SYSTEM_PUHS = "DISPLAY_SYSTEM_PUHS";
  public static final String ALWAYS_GET_UNIQUE_XACT_ID = "ALWAYS_GET_UNIQUE_XACT_ID";
  public static final String HOME_PAGE = "HOME_PAGE";
  public static final String BUSINESS_RULE_LAUNCH_LOG_ENABLED = "BUSINESS_RULE_LAUNCH_LOG_ENABLED";
  public static final String BUSINESS_RULE_LAUNCH_LOG_RTP_VALUES = "BUSINESS_RULE_LAUNCH_LOG_RTP_VALUES";
  public static final String BUSINESS_RULE_LAUNCH_LOG_CALC_SCRIPT = "BUSINESS_RULE_LAUNCH_LOG_CALC_SCRIPT";
  /**
   * From here to the end of the block, thresholds mostly come as WARNING_ and ERROR_ pairs. The
   * counts from NUM_ACCOUNTS through NUM_CUSTOM_DIM_MBRS have only a WARNING_ key, and
   * VALIDATION_NUM_PAGES has only an ERROR_ key.
   */
  public static final String WARNING_THRESHOLD_NUM_OF_CELLS = "WARNING_THRESHOLD_NUM_OF_CELLS";
  public static final String ERROR_THRESHOLD_NUM_OF_CELLS = "ERROR_THRESHOLD_NUM_OF_CELLS";
  public static final String WARNING_THRESHOLD_NUM_OF_PUS = "WARNING_THRESHOLD_NUM_OF_PUS";
  public static final String ERROR_THRESHOLD_NUM_OF_PUS = "ERROR_THRESHOLD_NUM_OF_PUS";
  /**
   * Block and pass thresholds are split into SYNC and ASYNC variants. That gives eight keys here,
   * where the cell and PU thresholds have two each.
   */
  public static final String WARNING_SYNC_THRESHOLD_FOR_NUM_BLOCKS = "WARNING_SYNC_THRESHOLD_FOR_NUM_BLOCKS";
  public static final String ERROR_SYNC_THRESHOLD_FOR_NUM_BLOCKS = "ERROR_SYNC_THRESHOLD_FOR_NUM_BLOCKS";
  public static final String WARNING_SYNC_THRESHOLD_FOR_NUM_PASSES = "WARNING_SYNC_THRESHOLD_FOR_NUM_PASSES";
  public static final String ERROR_SYNC_THRESHOLD_FOR_NUM_PASSES = "ERROR_SYNC_THRESHOLD_FOR_NUM_PASSES";
  public static final String WARNING_ASYNC_THRESHOLD_FOR_NUM_BLOCKS = "WARNING_ASYNC_THRESHOLD_FOR_NUM_BLOCKS";
  public static final String ERROR_ASYNC_THRESHOLD_FOR_NUM_BLOCKS = "ERROR_ASYNC_THRESHOLD_FOR_NUM_BLOCKS";
  public static final String WARNING_ASYNC_THRESHOLD_FOR_NUM_PASSES = "WARNING_ASYNC_THRESHOLD_FOR_NUM_PASSES";
  public static final String ERROR_ASYNC_THRESHOLD_FOR_NUM_PASSES = "ERROR_ASYNC_THRESHOLD_FOR_NUM_PASSES";
  public static final String WARNING_THRESHOLD_BLOCK_SIZE = "WARNING_THRESHOLD_BLOCK_SIZE";
  public static final String ERROR_THRESHOLD_BLOCK_SIZE = "ERROR_THRESHOLD_BLOCK_SIZE";
  public static final String WARNING_THRESHOLD_FOR_NUM_DIMS = "WARNING_THRESHOLD_FOR_NUM_DIMS";
  public static final String ERROR_THRESHOLD_FOR_NUM_DIMS = "ERROR_THRESHOLD_FOR_NUM_DIMS";
  public static final String WARNING_THRESHOLD_FOR_NUM_ACCOUNTS = "WARNING_THRESHOLD_FOR_NUM_ACCOUNTS";
  public static final String WARNING_THRESHOLD_FOR_NUM_ENTITIES = "WARNING_THRESHOLD_FOR_NUM_ENTITIES";
  public static final String WARNING_THRESHOLD_FOR_NUM_SCENARIOS = "WARNING_THRESHOLD_FOR_NUM_SCENARIOS";
  public static final String WARNING_THRESHOLD_FOR_NUM_VERSIONS = "WARNING_THRESHOLD_FOR_NUM_VERSIONS";
  public static final String WARNING_THRESHOLD_FOR_NUM_YEARS = "WARNING_THRESHOLD_FOR_NUM_YEARS";
  public static final String WARNING_THRESHOLD_FOR_NUM_PERIODS = "WARNING_THRESHOLD_FOR_NUM_PERIODS";
  public static final String WARNING_THRESHOLD_FOR_NUM_CURRENCIES = "WARNING_THRESHOLD_FOR_NUM_CURRENCIES";
  public static final String WARNING_THRESHOLD_FOR_NUM_CUSTOM_DIM_MBRS = "WARNING_THRESHOLD_FOR_NUM_CUSTOM_DIM_MBRS";
  public static final String ERROR_THRESHOLD_VALIDATION_NUM_PAGES = "ERROR_THRESHOLD_VALIDATION_NUM_PAGES";
  /**
   * This pair declares ERROR_ before WARNING_, the reverse of the earlier pairs; declaration order
   * has no effect on the constants.
   */
  public static final String ERROR_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS = "ERROR_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS";
  public static final String WARNING_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS = "WARNING_THRESHOLD_FOR_CUBE_LINK_NUM_BLOCKS";
  
  /**
   * getHspJSByApp has three overloads: the name alone, the name with a user name, and the name
   * with bCreateHspJS. All three return HspJSImpl and declare InvalidApplicationException.
   */
  public abstract HspJSImpl getHspJSByApp(String appName)
    throws InvalidApplicationException;
  
  public abstract HspJSImpl getHspJSByApp(String appName, String userName)
    throws InvalidApplicationException;
  
  /**
   * Has the same parameter, return type and declared exception as the one-argument getHspJSByApp.
   * The two are interchangeable at the type level, so any difference lies only in implementations.
   */
  public abstract HspJSImpl getHspJSIfStarted(String appName)
    throws InvalidApplicationException;
  
  public abstract void reloadCache();
  
  /**
   * Returns a boolean and also declares Exception, so a caller must both read the result and catch
   * or rethrow. The interface gives false no stated meaning.
   */
  public abstract boolean setAppProperty(String appName, String propertyName, String propertyValue)
    throws Exception;
  
  /**
   * getApplications and getAllApplications share one signature shape. Vector locks each single
   * call, but a caller iterating a vector that another thread may change must still synchronize on
   * it.
   */
  public abstract Vector<String> getApplications();
  
  public abstract Vector<String> getAllApplications();
  
  /**
   * The only method here that declares RemoteException. Callers must handle that alongside
   * LoginException, and the method takes a password and a token together.
   */
  public abstract Vector<String> getAppsForUser(String userName, String password, String token)
    throws LoginException, RemoteException;
  
  /**
   * Overloads by String name and by int id. A boxed Integer argument unboxes to the int form, and
   * a bare null literal compiles to the String form, since int cannot take null.
   */
  public abstract HspApplicationEntry getApplicationEntry(String appName);
  
  public abstract HspApplicationEntry getApplicationEntry(int appId);
  
  /**
   * The two-argument form adds the entry together with an HspCluster; the one-argument form below
   * leaves the cluster to implementations.
   */
  public abstract void addApplicationEntry(HspApplicationEntry applicationEntry, HspCluster cluster)
    throws Exception;
  
  public abstract void addApplicationEntry(HspApplicationEntry applicationEntry)
    throws Exception;
  
  public abstract void deleteApplicationEntry(HspApplicationEntry applicationEntry)
    throws Exception;
  
  public abstract void updateApplicationEntry(HspApplicationEntry applicationEntry)
    throws Exception;
  
  public abstract void addDefaultSystemProperties()
    throws Exception;
  
  public abstract HspLicenseManager getLicenseManager();
  
  public abstract Vector<HspDataSource> getDataSources();
  
  public abstract HspDataSource getDataSource(String dataSourceName);
  
  public abstract HspDataSource getDataSource(int dataSourceId);
  
  public abstract HspDataSource getDecryptedDataSource(String dataSourceName);
  
  public abstract HspDataSource getDecryptedDataSource(int dataSourceId);
  
  public abstract void addDataSource(HspDataSource dataSource)
    throws Exception;
  
  /**
   * The one-argument addDataSource leaves the encryption choice to implementations. Callers who
   * need a definite setting should pass encryptPasswords through this overload. updateDataSource
   * follows the same pattern.
   */
  public abstract void addDataSource(HspDataSource dataSource, boolean encryptPasswords)
    throws Exception;
  
  public abstract void deleteDataSource(HspDataSource dataSource)
    throws Exception;
  
  public abstract void updateDataSource(HspDataSource dataSource)
    throws Exception;
  
  public abstract void updateDataSource(HspDataSource dataSource, boolean encryptPasswords)
    throws Exception;
  
  public abstract Vector<HspCluster> getClusters();
  
  public abstract HspCluster getCluster(String clusterName);
  
  public abstract HspCluster getCluster(int clusterId);
  
  public abstract void addCluster(HspCluster cluster)
    throws Exception;
  
  public abstract void deleteCluster(HspCluster cluster)
    throws Exception;
  
  public abstract void updateCluster(HspCluster cluster)
    throws Exception;
  
  public abstract Vector<HspProperty> getProperties();
  
  public abstract HspSQL getSystemDBSQLInstance();
  
  /**
   * Addresses the application by int appId and takes an overwrite flag. setAppProperty instead
   * takes the application name and returns a boolean; both declare Exception.
   */
  public abstract void setProperty(int appId, String propertyName, String propertyValue, boolean overwrite)
    throws Exception;
  
  public abstract void addProperty(HspProperty property)
    throws Exception;
  
  /**
   * The array forms sit beside the single-property add and update. The interface does not say what
   * an empty array or a failure part way through leaves applied.
   */
  public abstract void addProperties(HspProperty[] properties)
    throws Exception;
  
  public abstract void deleteProperty(HspProperty property)
    throws Exception;
  
  public abstract void updateProperty(HspProperty property)
    throws Exception;
  
  public abstract void updateProperties(HspProperty[] properties)
    throws Exception;
  
  /**
   * Returned as a Set, so each property name appears at most once.
   */
  public abstract Set<String> getGovernorRelatedProperties();
  
  public abstract String getAppNameFromAppId(int appId)
    throws InvalidApplicationException;
  
  public abstract HspAppInfo getAppInfoByApp(String appName)
    throws InvalidApplicationException;
  
  public abstract HspRemoteSecurityAPI getSecurityAPI();
  
  /**
   * Returns the value as a String, while the FromDB methods return HspProperty records.
   */
  public abstract String getProperty(String propertyName);
  
  /**
   * Both parameters are Strings, so the compiler cannot catch them being swapped: appName comes
   * first and propertyName second.
   */
  public abstract String getProperty(String appName, String propertyName);
  
  public abstract HspProperty getSystemPropertyFromDB(String propertyName);
  
  /**
   * In these FromDB reads the property name comes first and the application second, the reverse of
   * getProperty(appName, propertyName). Each read is offered keyed by int appId or by String
   * appName.
   */
  public abstract HspProperty getAppPropertyFromDB(String propertyName, int appId);
  
  public abstract HspProperty getAppPropertyFromDB(String propertyName, String appName);
  
  public abstract List<HspProperty> getSystemPropertiesFromDB();
  
  public abstract List<HspProperty> getAppPropertiesFromDB(int appId);
  
  public abstract List<HspProperty> getAppPropertiesFromDB(String appName);
  
  /**
   * The cluster-detail calls return a Vector for the full set but a List when filtered by
   * clusterId, so callers should code to List where both are handled.
   */
  public abstract Vector<HspApplicationClusterDetail> getApplicationClusterDetail();
  
  public abstract void addApplicationClusterDetail(HspApplicationClusterDetail clusterDetail)
    throws Exception;
  
  public abstract void deleteApplicationClusterDetail(HspApplicationClusterDetail clusterDetail)
    throws Exception;
  
  public abstract void updateApplicationClusterDetail(HspApplicationClusterDetail clusterDetail)
    throws Exception;
  
  public abstract Vector<HspApplicationEntry> getApplicationEntries();
  
  public abstract List<HspApplicationClusterDetail> getAppClusterDtlForClusterId(int clusterId);
  
  /**
   * Its result is a long rather than a boolean, and the interface gives that number no meaning. It
   * also declares Exception, so a failure may come back either way.
   */
  public abstract long TestEssConnection(String server, String userName, String password)
    throws Exception;
  
  public abstract String[] listEssbaseApps(String server, String userName, String password)
    throws Exception;
  
  public abstract int getCommonRMIPort();
  
  public abstract String getHBRPlanningServer();
  
  /**
   * The third getHspJSByApp overload. A two-argument call with a String second argument resolves
   * to the userName form, and a boolean second argument resolves to this one.
   */
  public abstract HspJSImpl getHspJSByApp(String appName, boolean bCreateHspJS)
    throws InvalidApplicationException;
  
  /**
   * Returns a raw Map, so callers get no compile-time key or value types and must cast. The
   * single-item overload below returns nothing.
   */
  public abstract Map associate(CMSClient client, String appName, String[] items)
    throws Exception;
  
  public abstract void associate(CMSClient client, String appName, String item)
    throws Exception;
  
  /**
   * The port is passed as a String, unlike getCommonRMIPort's int, and sits among four adjacent
   * String parameters. A reordered argument still compiles.
   */
  public abstract void updateAppInstanceFiles(String hssUser, String hssPassword, String portNo, String hostName, boolean isInstanceSSLenabled)
    throws Exception;
  
  public abstract String getInstanceNameForDataSourceName(String dataSourceName);
  
  public abstract boolean isUnicodeApp(String appName);
  
  /**
   * getDefaultCluster, activateCluster and getCurrentCluster pass HspCluster objects, while
   * getClusterByAppName returns only a String and declares InvalidApplicationException.
   */
  public abstract HspCluster getDefaultCluster();
  
  public abstract void activateCluster(HspCluster cluster);
  
  public abstract String getClusterByAppName(String appName)
    throws InvalidApplicationException;
  
  public abstract HspCluster getCurrentCluster();
  
  public abstract void setCreatorURL(String creatorURL);
  
  public abstract String getCreatorURL();
  
  /**
   * setCreatorURL pairs with two getters. This overload takes loadIfNotSet, while the no-argument
   * form leaves that choice to implementations.
   */
  public abstract String getCreatorURL(boolean loadIfNotSet);
  
  /**
   * Filters entries by int clusterId, as getAppClusterDtlForClusterId does for details, but
   * returns a Vector rather than a List.
   */
  public abstract Vector<HspApplicationEntry> getApplicationsForCluster(int clusterId);
  
  public abstract String getEssbaseServerInfo(String serverName);
  
  /**
   * Takes server, user name, password and application name as four Strings in that order. Unlike
   * TestEssConnection, which takes the same first three, it declares no checked exception.
   */
  public abstract HspEssAppStats getAppStatusFromEssbase(String server, String userName, String password, String appName);
}
