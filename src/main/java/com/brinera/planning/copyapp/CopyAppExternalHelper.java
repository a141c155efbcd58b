/*
 * Creates a copied planning application's system-database entry, registers it with the hub and
 * shared services, and copies user provisioning from the source application to it. updateSystemDB
 * adds the application entry if none exists. registerTargetAppWithHubAndCopyProvisioning then
 * resolves the target data source, reads plan type names straight from the target's relational
 * database through a short-lived HspSQL, registers the application and copies provisioning between
 * "product:appName" ids. When no data source name is passed, the data source is found only through
 * an existing application entry, so updateSystemDB must have run first. The instance helpers build
 * login contexts, fetch the CSS security API, log in and check two roles, read the SSO token,
 * export prefixed connection properties and read the dimension-edit flag; all shared state comes
 * from HspJSHomeImpl.getStaticHome().
 */
package com.brinera.planning.copyapp;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.planning.HspApplication;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLImpl;
import com.brinera.planning.sql.HspSystemCfg;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The CopyAppExternalHelper is a helper that provides methods for
 * dealing with copying planning applications
 *
 */
public class CopyAppExternalHelper
{

    /**
     * Compared in loginCssUser against the roles the user holds under APP_ID_GLOBAL; this role and
     * ROLE_PLANNING_DIM_EDITOR must both be present or login is rejected.
     */
    public static final String ROLE_PLANNING_APP_CREATOR = "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

    public static final String ROLE_PLANNING_DIM_EDITOR = "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

    /**
     * Application id under which loginCssUser reads the user's role list.
     */
    public static final String APP_ID_GLOBAL = "HUB:1111";


    /**
     * Adds an application entry for destAppName linked to the named data source and cluster; if an
     * entry with that name already exists nothing is changed, and its data source and cluster are
     * not compared with the arguments.
     */
    public static void updateSystemDB(String destDsName, String destAppName,
            String clusterName)throws Exception
    {

        // All three names must be non-blank, so a whitespace-only value such as "  " fails here
        // before any lookup.
        if (destDsName == null || destDsName.trim().length() == 0
            || destAppName == null || destAppName.trim().length() == 0
            || clusterName == null || clusterName.trim().length() == 0
            )
        {
            throw new RuntimeException("Incomplete information found to "
                + "update system database. Destination application name, "
                + "datasource name and application server name must be provided");
        }

        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();


        // Grab the target datasource from the system database
        HspDataSource ds = hspJSHome.getDecryptedDataSource(destDsName);

        // Target application entry to create
        HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(destAppName);
        // Only a missing entry is created, so calling again with the same application name is
        // harmless.
        if (appEntry == null)
        {
            // Build new application entry
            appEntry = new HspApplicationEntry();

            // Find the associated cluster
            HspCluster cluster = hspJSHome.getCluster(clusterName);
            // The cluster is checked before the data source, so when both are missing the cluster
            // error is the one reported.
            if (cluster == null)
            {
                // The missing cluster name travels with the message key as the CLUSTER_NAME
                // property.
                Properties p = new Properties();
                p.put("CLUSTER_NAME", clusterName);
                throw new HspRuntimeException("MSG_CLUSTER_NOT_FOUND", p);
            }

            if (ds == null)
                throw new RuntimeException("Unable to retrieve data source \"" + destDsName + "\"");

            // The entry refers to its data source by id only; the description is empty and the
            // version string is fixed.
            appEntry.setDatasourceId(ds.getDatasourceId());
            appEntry.setDescription("");
            appEntry.setName(destAppName);
            appEntry.setVersion("HP-11.1.2");

            // Save the target application to the system database
            hspJSHome.addApplicationEntry(appEntry, cluster);
        }
    }


    /**
     * Properties rejects null keys and values with NullPointerException, so null pairs are
     * skipped; a data source with no catalog name, for example, just omits that key.
     */
    private static void addProperty(Properties props, String key, String value)
    {
        if (key != null && value != null)
        {
            props.put(key, value);
        }
    }

    /**
     * Creates a minimal Properties object to be used as the
     * connection properties of the given data source
     */
    private static Properties buildConnectionProps(HspDataSource dataSource)
    {

        // The pool is limited to one to two connections, enough for the single query that
        // getTargetAppPlanTypes runs.
        Properties props = new Properties();

        addProperty(props, "JDBC_DRIVER",           dataSource.getRdbDriver());
        addProperty(props, "JDBC_URL",              dataSource.getRdbServerUrl());
        addProperty(props, "JDBC_USERNAME",         dataSource.getRdbUser());
        addProperty(props, "JDBC_PASSWORD",         dataSource.getRdbPassword());
        addProperty(props, "JDBC_CATALOG",          dataSource.getRdbCatalogName());
        addProperty(props, "JDBC_DATABASE_TYPE",    dataSource.getRdbType());
        addProperty(props, "JDBC_MIN_CONNECTIONS",    "1");
        addProperty(props, "JDBC_MAX_CONNECTIONS",    "2");

        return props;
    }

    /**
     * Opens a private HspSQL on the target application's own database, runs SQL_GET_CUBES and
     * returns each cube's name in result order; a null result gives an empty list.
     */
    private static List getTargetAppPlanTypes(String appName,
            HspDataSource dataSource)throws Exception
    {

        List planTypeNames = new ArrayList();

        // Temp hspApplication needed to get an HspSQL
        HspApplication app = new HspApplication(appName, dataSource.getRdbCatalogName());

        // Connection properties of the target data source
        Properties connectionProps = buildConnectionProps(dataSource);

        // The HspSQL and its change notifier belong to this call alone and are shut down in the
        // finally block.
        HspSQL hspSQL = new HspSQLImpl(app, connectionProps,
                new HspChangeEventNotifier());

        Connection connection = null;
        try
        {
            connection = hspSQL.getConnection();
            // Each result row is mapped to an HspCube, with the class loaded by name.
            Vector cubes = hspSQL.executeQuery("SQL_GET_CUBES", connection,
                                                Class.forName("com.brinera.planning.sql.HspCube"));

            if (cubes != null)
            {
                for (int i = 0; i < cubes.size(); i++)
                {
                    HspCube cube = (HspCube) cubes.get(i);
                    String planTypeName = cube.getCubeName();
                    planTypeNames.add(planTypeName);
                }
            }
        }
        finally
        {
            // The connection is still null if getConnection threw, so it is released only when one
            // was obtained.
            if (connection != null)
            {
                hspSQL.releaseConnection(connection);
            }

            // Shutdown the hspSQL to close the connection
            hspSQL.shutDown();
        }

        return planTypeNames;

    } // ... getTargetAppPlanTypes

    /**
     * An explicit destDsName wins and appName then only has to be non-null; otherwise the data
     * source id comes from appName's application entry. Returns null when hspJSHome or appName is
     * null or no entry exists.
     */
    private static HspDataSource getDataSource(HspJSHome hspJSHome, String appName, String destDsName)
    {
        HspDataSource ds = null;

        if (hspJSHome != null && appName != null)
        {
            if (destDsName != null)
            {
                // Grab the target datasource from the system database
                ds = hspJSHome.getDecryptedDataSource(destDsName);
            }
            else
            {
                // With the hspApplication entry, get the associated datasource id
                HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);

                if (appEntry != null)
                {
                    // From the hspApplicationEntry, retrieve its datasource values
                    ds = hspJSHome.getDecryptedDataSource(appEntry.getDatasourceId());
                }
            }
        }

        return ds;
    } // ... getDataSource

    /**
     * For example, product "PROD" and application "Budget" give "PROD:Budget".
     */
    private static String getAppId(String appName, String productName)
    {
        StringBuffer appID = new StringBuffer(productName);
        appID.append(":");
        appID.append(appName);
        return appID.toString();
    }

    /**
     * Order matters: resolve the data source, read plan types from the target database, check the
     * base URL, register, then copy provisioning. Any exception propagates, so a failed
     * registration means provisioning is never copied, and a blank URL is rejected only after the
     * database query has run.
     */
    public static void registerTargetAppWithHubAndCopyProvisioning(String ssoToken, String destAppName,
        String sourceAppName, String destDsName, String projectName, String planningBaseURL)
        throws Exception
    {


        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

        // Grab the target datasource from the system database
        HspDataSource ds = getDataSource(hspJSHome, destAppName, destDsName);
        if (ds == null)
            throw new RuntimeException("Unable to retrieve data source for target application \""
                + destAppName + "\"");

        // The plan type names are sent along when the application is registered.
        List planTypeNames = getTargetAppPlanTypes(destAppName, ds);

        if (planningBaseURL == null || planningBaseURL.trim().length() == 0)
        {
            throw new RuntimeException("Target application Planning base URL is invalid. "
                + "Cannot register target application with HSS");
        }

        // Register the target application with HSS and copy provisioning
        // from the source application id to the destination application id
        registerAppWithSharedServices(ssoToken, destAppName,
            planningBaseURL, projectName, planTypeNames, ds.getEssServer());

        // Source and destination ids use the same product prefix, so they differ only in
        // application name.
        copyProvisioning(ssoToken, getAppId(sourceAppName, HspSystemCfg.Product),
            getAppId(destAppName, HspSystemCfg.Product));

    } // ... registerTargetAppWithHubAndCopyProvisioning


    /**
     * Logs into the hub with the SSO token, then registers the application with the cluster
     * recorded for it in the system database and the data source's OLAP server. A null projectName
     * skips the project step, but an empty string does not.
     */
    private static void registerAppWithSharedServices(String ssoToken, String appName, String planningBaseURL,
         String projectName, List planTypeNames, String olapServerName)
        throws Exception {

       HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
       if (hspJSHome == null)
           throw new IllegalStateException("HspJSHome is null.");

       String cluster = hspJSHome.getClusterByAppName(appName);

       // Create HspHub object
       HspHub hub = new HspHub();

       hub.login(ssoToken);

       // Register the application in HSS
       hub.registerAppWithCMS(appName, cluster, planningBaseURL, planTypeNames,
           olapServerName);

       if (projectName != null) {
           hub.addApplicationToExistingProject(appName, projectName,
               true);
       }
   }


    private static void copyProvisioning(String ssoToken, String fromAppId, String toAppId)
        throws HspSecurityException, RemoteException, CSSException,
               CSSNoProviderException, CSSIllegalArgumentException,
               CSSInvalidIdentityException, CSSConfigurationException,
               CSSCommunicationException
    {

        // Build a context using the SSO token
        Map context = new HashMap();
        // With a null token the context stays empty and the login relies on whatever loginCssUser
        // does with it.
        if (ssoToken != null)
            context.put("hyperion.token", ssoToken);

        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if (hspJSHome == null)
            throw new IllegalStateException("HspJSHome is null.");

        // Get handle into to security api
        HspRemoteSecurityAPI securityAPI = hspJSHome.getSecurityAPI();
        // The instanceof test also rejects a null security API.
        if(!(securityAPI instanceof HspCSS))
            throw new IllegalStateException("User provisioning requires CSS as the security provider.");

        HspCSS hspCSS = (HspCSS)securityAPI;

        // Retrieve the CSSUser for this session
        CSSUserIF cssUser = hspCSS.loginCssUser(context);

        // Each missing piece (CSSSystem instance, CSS API, provisioning API) ends in
        // IllegalStateException instead of a null dereference.
        CSSSystem instance = CSSSystem.getInstance(new HashMap(), null);
        CSSAPIIF css = null;
        if (instance != null)
           css = instance.getCSSAPI();

        if (css != null) {
            // The login map is cleared and reused empty for the provisioning calls, so the token
            // is not passed on; the principal from the earlier login identifies the user doing the
            // copy.
            context.clear();
            CSSUserProvisioningAPIIF userProvisioningAPI = css.getUserProvisioningAPI(context);

            if (userProvisioningAPI != null) {
                // Copy provisioning from source application to target application
                userProvisioningAPI.copyProvisioning(context, cssUser.getPrincipal(), fromAppId, toAppId);
            }
            else
                throw new IllegalStateException("CSSUserProvisioningAPI is null.");
        }
        else
            throw new IllegalStateException("CSS is null.");

    }


    /**
     * Appends the connection properties of the given application's data
     * source to the specified properties. Each property name is prefixed
     * with the upper-cased application name.
     *
     * @param hspJSHome The home used to look up the application and data source
     * @param appName The application whose connection properties are appended
     * @param props The properties to append to
     */
    protected void appendConnectionProps(HspJSHome hspJSHome, String appName, Properties props) {

         // Arguments are validated before any lookup, so a null argument fails before the system
         // database is touched.
         HspUtils.verifyArgumentNotNull(hspJSHome,  "hspJSHome");
         HspUtils.verifyArgumentNotNull(appName,  "appName");
         HspUtils.verifyArgumentNotNull(props,      "props");

         // With the hspApplication entry, get the associated datasource id
         HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
         if (appEntry == null)
             throw new RuntimeException("Unable to retrieve application entry for \"" + appName + "\"");


        // From the hspApplicationEntry, retrieve its datasource values
        HspDataSource ds = null;
        // A missing data source is reported by its id, since no data source name is known at this
        // point.
        ds = hspJSHome.getDecryptedDataSource(appEntry.getDatasourceId());
        if (ds == null)
            throw new RuntimeException("Unable to retrieve data source with data " +
                                        "source id " + appEntry.getDatasourceId() );


        // For example, " my app " becomes "MY_APP", giving keys such as "MY_APP_JDBC_URL";
        // Locale.ENGLISH keeps the upper-casing the same whatever the default locale is.
        String appKey = appName.trim().toUpperCase(Locale.ENGLISH).replace(' ', '_');

        // Null values are skipped, so any earlier entry under the same key in props is left
        // unchanged instead of cleared.
        addProperty(props, appKey + "_JDBC_CATALOG",         ds.getRdbCatalogName());
        addProperty(props, appKey + "_JDBC_DRIVER",          ds.getRdbDriver());
        addProperty(props, appKey + "_JDBC_URL",             ds.getRdbServerUrl());
        addProperty(props, appKey + "_JDBC_USERNAME",        ds.getRdbUser());
        addProperty(props, appKey + "_JDBC_PASSWORD",        ds.getRdbPassword());
        addProperty(props, appKey + "_JDBC_DATABASE_TYPE",   ds.getRdbType());
        addProperty(props, appKey + "_OLAP_SERVER",          ds.getEssServer());
        addProperty(props, appKey + "_OLAP_USERNAME",        ds.getEssUser());
        addProperty(props, appKey + "_OLAP_PASSWORD",        ds.getEssPassword());
    }

    /**
     * A null name or password just leaves its key out, so two nulls give an empty map.
     */
    protected Map createContext(String name, String password)
    {

        Map context = new HashMap();
        if (name != null)
        {
            context.put("hyperion.loginName", name);
        }

        if (password != null)
        {
            context.put("hyperion.password", password);
        }

        return context;
    }

    /**
     * Same provider check as in copyProvisioning, but it hands back the cast HspCSS for callers to
     * use.
     */
    protected HspCSS getSecurityApi()
    {

        // Get HspJSHome
        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if (hspJSHome == null)
            throw new IllegalStateException("Unable to instantiate HspJSHome.");

        // Get handle into to security api
        HspRemoteSecurityAPI securityAPI = hspJSHome.getSecurityAPI();
        if (!(securityAPI instanceof HspCSS))
            throw new IllegalStateException("User provisioning requires CSS as the security provider.");

        HspCSS hspCSS = (HspCSS)securityAPI;

        return hspCSS;
    }


    /**
     * Authentication happens in hspCSS.loginCssUser; the role check runs only after it succeeds.
     */
    protected CSSUserIF loginCssUser(HspCSS hspCSS, Map context)
        throws HspSecurityException, RemoteException, CSSException,
               CSSCommunicationException
    {

        // Retrieve the CSSUser for this session
        // This will trigger authentication
        CSSUserIF cssUser = hspCSS.loginCssUser(context);

        // Check for appropriate roles. This might throw an HspRuntimeException:
        //  - MSG_ROLE_REQUIRED_APP_CREATOR

        String[] roleList = cssUser.getRolesList(cssUser.getPrincipal(),
            APP_ID_GLOBAL, true);

        // Lacking either role, app creator or dimension editor, gives the same
        // MSG_ROLE_REQUIRED_APP_CREATOR error.
        if (!HspUtils.contains(roleList, ROLE_PLANNING_APP_CREATOR) ||
             !HspUtils.contains(roleList, ROLE_PLANNING_DIM_EDITOR))
        {
            // Signal caller that this user lacks the required global roles
            throw new HspRuntimeException("MSG_ROLE_REQUIRED_APP_CREATOR");
        }

        return cssUser;

    } // ... loginCssUser

    /**
     * The token comes from the user returned by loginCssUser.
     */
    protected String getSSOToken(HspCSS hspCSS, CSSUserIF cssUser)
    {
        return cssUser.getToken();
    }

    /**
     * Reads the EDIT_DIM_ENABLED property for the numeric application id. A missing property gives
     * false, and a value HspUtils cannot turn into a boolean falls back to false as well.
     */
    protected boolean isDimEditEnabled(int appId) throws Exception
    {
        try
        {
            boolean defaultValueIfUnobtainable = false;

            // Get application property for dimension edit
            HspProperty appProperty = HspJSHomeImpl
                    .getStaticHome()
                    .getAppPropertyFromDB("EDIT_DIM_ENABLED", appId);

            if (appProperty == null)
                return defaultValueIfUnobtainable;

            return HspUtils.getBooleanFromString(appProperty.getPropertyValue(),
                    defaultValueIfUnobtainable);
        }
        catch (Exception e)
        {
            // Log the error and rethrow
            System.err
                    .println("Unable to reference HspJSHomeImpl for application with id "
                            + '"' + appId + '"');
            // Any failure, including one from getStaticHome, is printed to standard error and
            // rethrown unchanged so callers see the original exception type.
            throw e;
        }
    }
}
