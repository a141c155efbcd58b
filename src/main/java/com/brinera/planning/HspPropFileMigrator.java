/*
 * Moves settings from a flat key/value properties file into the database-backed home. Global keys
 * become system properties, and each numbered application becomes a datasource, an application
 * entry and a set of application-level properties. The static propMigrator(String) loads the file
 * and hands it to a fresh instance's propMigrator(Properties), which fetches the home and the
 * current system properties into fields first, because the private helpers read both. Property
 * changes are not written when found; they collect in propsToBeUpdated and propsToBeAdded and are
 * written in two batches once every application has been handled. main picks the file location and
 * runs the static entry point.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class HspPropFileMigrator {

    /**
     * One static logger serves both the static entry points and the instance methods.
     */
    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.PLANNING);

    /**
     * Set at the start of propMigrator(Properties); createDatasource, createAppEntry and the final
     * batch writes all go through it, so none of them can run on an instance that has not entered
     * that method.
     */
    HspJSHomeImpl jsHome;

    /**
     * Suffix added to a password key to find its secured form; with prefix "MY_APP_" the JDBC
     * password is looked up as "MY_APP_JDBC_PASSWORD_SECURE".
     */
    String SECURE_STRING = "_SECURE";

    /* properties that are required at the application level */
    String[] defaultProps = HspSetupConsts.DEFAULT_APP_PROPS;

    /**
     * Parallel to defaultProps: entry i is the fallback for defaultProps[i] when the file gives no
     * value, so this array must be at least as long as defaultProps.
     */
    String[] defaultPropValues = HspSetupConsts.DEFAULT_APP_PROP_VALUES;

    /* application independent properties */
    String[] allGlobalProps = { "SECURITY_PROVIDER", "COMMON_RMI_PORT",
            "LICENSE", "LANGUAGE_CODE", "COUNTRY_CODE", "CREATOR_URL",
            "AUTHENTICATION_SERVER", "AUTHENTICATION_PORT", "APP_SERVER_TYPE",
            "UPDATE_PUS_ON_HAL_LOAD", "SUBST_VAR_CACHE_LIFETIME",
            "CELL_NOTE_CACHE_SIZE", "PDF_FONT_FILE", "DEBUG_ENABLED",
            "PROFILING_ENABLED", "DEBUG_FILE_ADM", "CUSTOM_CLASS_AUDITOR",
            "CUSTOM_CLASS_AUDIT_MANAGER", "PLANNING_RMI_PORT",
            "COMMON_RMI_RETRY_DELAY", "TASK_LIST_ALERTS_USE_BCC",
            "FILTER_FORMCALC", "DEPLOYMENT_ID" };

    /* application specific property names */

    String[] allAppProps = { "JDBC_DATABASE_TYPE", "JDBC_DRIVER", "JDBC_URL",
            "JDBC_CATALOG", "JDBC_USERNAME", "JDBC_PASSWORD", "OLAP_SERVER",
            "OLAP_USERNAME", "OLAP_PASSWORD", "OLAP_MAX_WAIT_FOR_CONNECTION",
            "OLAP_BATCH_UPDATE", "JDBC_MAX_WAIT_FOR_CONNECTION",
            "SMART_VIEW_CURRENCY_FILTER", "SMART_VIEW_PLANTYPE_FILTER",
            "SMART_VIEW_RTP_FILTER", "SMART_VIEW_INSTALL_URL",
            "SMART_VIEW_VERSION", "SMART_VIEW_FORCE_INSTALL",
            "SMART_VIEW_DISPLAY_WARNING" };

    /**
     * Snapshot of the system properties read once per run; updateSystemProperty matches names
     * against it to decide between queuing an update and queuing an insert.
     */
    List<HspProperty> systemProperties = null;

    /**
     * New properties queued during the run and written in a single addProperties call at the end
     * of a successful run.
     */
    List<HspProperty> propsToBeAdded = new ArrayList<HspProperty>();

    /**
     * Changed global properties and every application's default properties, written in a single
     * updateProperties call before the adds.
     */
    List<HspProperty> propsToBeUpdated = new ArrayList<HspProperty>();

    /**
     * Old driver class prefix; a JDBC_DRIVER value that starts with it has that prefix replaced by
     * replaceDriver.
     */
    String prevDriver = "com.brinera.pmd";

    String replaceDriver = "hyperion";

    /**
     * Old URL prefix; a JDBC_URL value that starts with it has that prefix replaced by replaceUrl.
     */
    String prevUrl = "jdbc:hyperion_pmd";

    String replaceUrl = "jdbc:hyperion";

    /**
     * File name joined to the directory given to the static propMigrator.
     */
    public static final String HSPJSHOME_PROP__FILENAME = "HspJSHome.properties";

    /* Main Function */
    public String propMigrator(Properties props) throws Exception {

        // Returns null on success or a short error message on the first failure; applications are
        // read from APPLICATION_1, APPLICATION_2 and so on.
        String sAppName = null;

        String sAppKey = null;

        String propValue = null;

        // Numbering starts at 1 and the scan stops at the first missing number, so with
        // APPLICATION_1 and APPLICATION_3 but no APPLICATION_2 only the first is migrated.
        int i = 1;

        Properties appProps = new Properties();

        HspDataSource ds = null;

        HspApplicationEntry appEntry = null;

        String errMsg = null;

        jsHome = (HspJSHomeImpl) HspJSHomeImpl.getStaticHome();

        // Loaded before createGlobalProperties, which compares each global key against this list.
        systemProperties = jsHome.getSystemPropertiesFromDB();

        /* creating global properties */
        try {
            // Global properties are only queued here; if queuing fails the method returns before
            // any application is handled.
            createGlobalProperties(props);
        } catch (Exception ee) {
            errMsg = "Creation of Global Properties Failed";
            return errMsg;
        }

        while ((sAppName = props.getProperty("APPLICATION_" + i)) != null) {

            // A name that already has an application entry is skipped and only logged.
            if (jsHome.getApplicationEntry(sAppName) == null) {
                // Builds the per-application key prefix: " My App " trims to "My App", upper-cases
                // to "MY APP", and the space becomes an underscore, giving "MY_APP_", so the URL
                // is read from "MY_APP_JDBC_URL". Locale.ENGLISH keeps the upper-casing
                // independent of the default locale.
                sAppKey = sAppName.trim().toUpperCase(Locale.ENGLISH).replace(
                        ' ', '_')
                        + "_";
                try {
                    logger.finer("Attempting to migrate application {0}",
                            sAppName);
                    // get properties for the application
                    appProps = getAppDetailsFromProps(sAppKey, props);

                    logger.finer("Found app properties for application {0}",
                            sAppName);
                    // create datasource
                    ds = createDatasource(sAppName, appProps);

                    // The datasource is created before the application entry because
                    // createAppEntry takes the datasource id.
                    logger.finer("Created DataSource for application {0}",
                            sAppName);
                    // create applicationEntry
                    appEntry = createAppEntry(sAppName, ds.getDatasourceId());

                    logger.finer("Created ApplicationEntry for application {0}",
                            sAppName);

                    // apply EDIT_DIM_ENABLED=true property to all applications
                    jsHome.setAppProperty(appEntry.getName(),
                            "EDIT_DIM_ENABLED", "true");

                    logger
                            .finer(
                                    "Added EDIT_DIM_ENABLED=true property for application {0}",
                                    sAppName);

                    // updating default properties for previous Apps
                    int iAppId = appEntry.getAppId();

                    // all application properties
                    updateDefaultProperties(iAppId, appProps);

                    logger.finer("Updated default properties for application {0}",
                            sAppName);

                } catch (Exception ee) {
                    // The method returns at the first failure, so later applications are not tried
                    // and neither batch write below runs, which leaves properties queued for
                    // earlier applications unwritten.
                    errMsg = "Migration of application " + sAppName + " Failed";
                    logger
                            .error(
                                    "HSP-19265",
                                    ee, new Object[] { sAppName });
                    return errMsg;
                }

            } else {
                logger
                        .finer(
                                "Application already exist with the name: {0}. Skipping the import",
                                sAppName);
            }

            i++;

        }

        // Updates are written before adds, and each batch is skipped when its list is empty.
        if (propsToBeUpdated.size() > 0)
            jsHome.updateProperties((HspProperty[]) HspUtils.vectorToArray(
                    new Vector<HspProperty>(propsToBeUpdated),
                    HspProperty.class));

        logger.finer("Updated System Properties");

        if (propsToBeAdded.size() > 0)
            jsHome.addProperties((HspProperty[]) HspUtils.vectorToArray(
                    new Vector<HspProperty>(propsToBeAdded),
                    HspProperty.class));

        logger.finer("Added application Level Properties");

        // Still null here, since every failure path has already returned.
        return errMsg;
    }

    /**
     * Only keys named in allGlobalProps are copied; a key absent from the file leaves its system
     * property unchanged. Numbered deployment ids are handled afterwards.
     */
    private void createGlobalProperties(Properties homeProps) throws Exception {

        for (int i = 0; i < allGlobalProps.length; i++) {
            String globalProp = allGlobalProps[i];
            String theProp = homeProps.getProperty(globalProp);

            if (theProp != null)
                updateSystemProperty(globalProp, theProp);
        }

        loadDeploymentIDs(homeProps);
    }

    private void loadDeploymentIDs(Properties homeProps) throws Exception {
        // Reads DEPLOYMENT_ID_1, DEPLOYMENT_ID_2 and so on, stopping at the first missing number;
        // each one present is matched or queued like any other global key.
        int i = 1;

        while (true) {
            String deploymentID = homeProps.getProperty("DEPLOYMENT_ID_" + i);
            if (deploymentID == null)
                break;

            updateSystemProperty("DEPLOYMENT_ID_" + i, deploymentID);
            i++;
        }

    }

    /**
     * Returns the application properties read from the home properties,
     * filled up with default values
     * 
     * @param sAppKey
     *            The property key which identifies the application
     * @return Properties of the application, with default values
     */
    public Properties getAppDetailsFromProps(String sAppKey,
            Properties homeProps) {
        // Stays empty when sAppKey is null; if anything throws while it is being filled, the
        // exception is logged at finer level and the partly filled set is returned.
        Properties appProps = new Properties();
        String defaultPropValue = "";
        String propKey = null;
        String propVal = null;

        try {

            if (sAppKey != null) {

                // Each defaultProps name takes the prefixed value from the file or, when that is
                // absent, the parallel entry of defaultPropValues.
                for (int i = 0; i < defaultProps.length; i++) {
                    defaultPropValue = homeProps
                            .getProperty(sAppKey + defaultProps[i]);
                    appProps
                            .put(
                                    defaultProps[i],
                                    defaultPropValue == null ? defaultPropValues[i]
                                            : defaultPropValue);
                }

                // EDIT_DIM_ENABLED is always put as true, whatever the file holds.
                appProps.put("EDIT_DIM_ENABLED", "true");
                /* Get All Application Specific Properties */
                for (int i = 0; i < allAppProps.length; i++) {
                    // An application-specific key missing from the file is left out of the result,
                    // except for the two passwords handled below.
                    defaultPropValue = homeProps
                            .getProperty(sAppKey + allAppProps[i]);

                    if (defaultPropValue == null) {
                        // When a password is missing in plain form, that password is set
                        // from its "_SECURE" key. The other password is left as it is.
                        if (allAppProps[i].equals("JDBC_PASSWORD")
                                || allAppProps[i].equals("OLAP_PASSWORD")) {

                            if (allAppProps[i].equals("JDBC_PASSWORD")) {
                            defaultPropValue = homeProps.getProperty(sAppKey
                                    + "JDBC_PASSWORD" + SECURE_STRING);
                            // Whatever decryptBlowFish returns for the secured value is stored
                            // under the plain key, so later steps read only JDBC_PASSWORD.
                            appProps.put("JDBC_PASSWORD",
                                    HspJSHomePropsFactory
                                            .decryptBlowFish(defaultPropValue));
                            }

                            if (allAppProps[i].equals("OLAP_PASSWORD")) {
                            defaultPropValue = homeProps.getProperty(sAppKey
                                    + "OLAP_PASSWORD" + SECURE_STRING);
                            appProps.put("OLAP_PASSWORD",
                                    HspJSHomePropsFactory
                                            .decryptBlowFish(defaultPropValue));
                            }
                        }

                    } else {
                        if (allAppProps[i].equals("JDBC_DRIVER")) {
                            // Rewrites the old driver prefix. For example, "com.brinera.pmd.X"
                            // becomes "hyperion.X". Because of the startsWith check, replaceFirst
                            // matches at index 0.
                            if (defaultPropValue.startsWith(prevDriver))
                                defaultPropValue = defaultPropValue
                                        .replaceFirst(prevDriver, replaceDriver);
                        } else if (allAppProps[i].equals("JDBC_URL")) {
                            // replaceFirst takes a regular expression; prevUrl has no
                            // metacharacters, so it matches literally, and after the startsWith
                            // check the match is at the start.
                            if (defaultPropValue.startsWith(prevUrl))
                                defaultPropValue = defaultPropValue
                                        .replaceFirst(prevUrl, replaceUrl);
                        }

                        // Values other than the driver and the URL are stored exactly as read,
                        // without trimming.
                        appProps.put(allAppProps[i], defaultPropValue);

                    }

                    // Verifying db_type
                    propVal = appProps.getProperty("JDBC_DATABASE_TYPE");

                    // Any type other than exactly "ORA" or "DB2", including a missing one, becomes
                    // "SQL"; lower-case "ora" also becomes "SQL", because equals is
                    // case-sensitive. JDBC_DATABASE_TYPE is first in allAppProps, so it has been
                    // read before this check first runs.
                    if (propVal == null
                            || (!propVal.equals("ORA") && !propVal
                                    .equals("DB2"))) {
                        appProps.put("JDBC_DATABASE_TYPE", "SQL");
                    }

                }

            }
        } catch (Exception e) {
            logger.finer("exc in getAppDetailsFromProps:", e, new Object[0]);
        }

        return appProps;
    }

    /*
     * 
     * creates a hspdatasource with given properties
     * 
     * @throws Exception
     */
    private HspDataSource createDatasource(String sAppName, Properties appProps)
            throws Exception {
        // An existing datasource with this name is removed first, together with any application
        // entry of the same name, which is deleted before the datasource.
        HspDataSource ds = jsHome.getDataSource(sAppName);

        // avoid duplicate name
        if (ds != null) {
            HspApplicationEntry appEntry = jsHome
                    .getApplicationEntry(sAppName);

            if (appEntry != null) {
                logger
                        .finer("Existing app with the same name found, deleting app...");
                jsHome.deleteApplicationEntry(appEntry);
                logger.finer("existing app deleted.");
            }

            logger
                    .finer("Existing datasource with the same name found, deleting datasource...");
            jsHome.deleteDataSource(ds);
            logger.finer("existing datasource deleted.");
        }

        // -1 marks the datasource as not yet linked to an application; the entry is created
        // afterwards with this datasource's id.
        int iAppId = -1; // no app entry yet

        ds = new HspDataSource();
        ds.setName(sAppName);
        ds.setDescription(sAppName);
        ds.setAppId(iAppId);

        String sDbType = appProps.getProperty("JDBC_DATABASE_TYPE");

        // After a normal return from getAppDetailsFromProps the type is ORA, DB2 or SQL.
        ds.setRdbType(sDbType);
        ds.setRdbCatalogName(appProps.getProperty("JDBC_CATALOG"));
        ds.setRdbUser(appProps.getProperty("JDBC_USERNAME"));
        ds.setRdbPassword(appProps.getProperty("JDBC_PASSWORD"));
        String sDbDriver = appProps.getProperty("JDBC_DRIVER");
        ds.setRdbDriver(sDbDriver);
        ds.setRdbServerUrl(appProps.getProperty("JDBC_URL"));

        ds.setEssServer(appProps.getProperty("OLAP_SERVER"));
        ds.setEssUser(appProps.getProperty("OLAP_USERNAME"));
        ds.setEssPassword(appProps.getProperty("OLAP_PASSWORD"));

        jsHome.addDataSource(ds, true);

        return ds;
    }

    /*
     * 
     * create the applicationEntry object
     * 
     * @throws Exception
     */
    private HspApplicationEntry createAppEntry(String sAppName, int dsId)
            throws Exception {
        HspApplicationEntry appEntry;

        // Any entry already registered under this name is deleted before the new one is added.
        appEntry = jsHome.getApplicationEntry(sAppName);

        // avoid duplicate name
        if (appEntry != null) {
            logger
                    .finer("Existing app with the same name found, deleting it...");
            jsHome.deleteApplicationEntry(appEntry);
            logger.finer("existing app deleted.");
        }

        appEntry = new HspApplicationEntry();
        appEntry.setName(sAppName);
        appEntry.setDescription(sAppName);
        appEntry.setDatasourceId(dsId);
        appEntry.setVersion("HP-11.1.2"); // hsp version
        jsHome.addApplicationEntry(appEntry, null);

        return appEntry;

    }

    /*
     * 
     * Create Properties for an object
     * 
     * @throws Exception
     */
    private void createProperty(int objId, String propName, String propVal)
            throws Exception {

        // Only queues the property; nothing reaches the database until propMigrator(Properties)
        // writes propsToBeAdded.
        HspProperty hspProp = new HspProperty();
        hspProp.setObjectId(objId);
        hspProp.setPropertyName(propName);
        hspProp.setPropertyValue(propVal);
        propsToBeAdded.add(hspProp);
    }

    /*
     * 
     * update/Create Properties for an object
     * 
     * @throws Exception
     */
    private void updateSystemProperty(String propName, String propVal)
            throws Exception {

        boolean propertyFound = false;

        HspProperty theProperty = new HspProperty();

        // Every snapshot entry whose name equals propName gets a clone carrying the new value
        // queued for update. If none matches, or no snapshot was loaded, the property is queued as
        // new.
        if (systemProperties != null) {
            for (int i = 0; i < systemProperties.size(); i++) {
                theProperty = systemProperties.get(i);

                if (theProperty != null &&
                theProperty.getPropertyName().equals(propName)) {
                    theProperty = (HspProperty) theProperty.cloneForUpdate();
                    theProperty.setPropertyValue(propVal);
                    propsToBeUpdated.add(theProperty);
                    propertyFound = true;
                }
            }
        }

        // Global properties added here use object id 0.
        if (systemProperties == null || !propertyFound)
            createProperty(0, propName, propVal);

    }

    /*
     * 
     * update/Create Property for a datasource
     * 
     * @throws Exception
     */
    public void updateDefaultProperties(int objId, Properties appProps)
            throws Exception {

        String propValue = null;

        // Every default property is queued as an update under the new application's id, including
        // a null value when appProps lacks the name.
        List<HspProperty> newAppProps = new ArrayList<HspProperty>(
                defaultProps.length);

        for (int i = 0; i < defaultProps.length; i++) {
            propValue = appProps.getProperty(defaultProps[i]);

            HspProperty property = new HspProperty();
            property.setObjectId(objId);
            property.setPropertyName(defaultProps[i]);
            property.setPropertyValue(propValue);

            logger.finer("propsToBeUpdated: {0} : {1} ", defaultProps[i],
                    propValue);
            newAppProps.add(property);
        }

        propsToBeUpdated.addAll(newAppProps);
    }

    /**
     * Returns false when the file is missing or the migration reports an error, and true on
     * success; exceptions are logged and rethrown.
     */
    public static boolean propMigrator(String propFilePath) throws Exception {

        logger.finer("Usage : PropFileMigrator(propFilePath) - "
                + propFilePath);

        FileInputStream fis = null;
        String errMsg = null;

        try {
            // The separator is appended so "/conf" and "/conf/" both resolve to
            // "/conf/HspJSHome.properties"; a null path is left as is and is joined as the text
            // "null".
            if (propFilePath != null && !propFilePath.endsWith(File.separator)) {
                logger
                        .finer("file path does not ends with File.separator, adding it...");
                propFilePath += File.separator;
            }

            File hspJSHomePropFile = new File(propFilePath
                    + HSPJSHOME_PROP__FILENAME);
            logger.finer("properties file path - {0}", hspJSHomePropFile
                    .getAbsolutePath());
            logger.finer("properties file exists() - {0}", hspJSHomePropFile
                    .exists());

            if (!hspJSHomePropFile.exists()) {
                return false;
            }

            logger.finer("loading properties from file - {0}",
                    hspJSHomePropFile.getAbsolutePath());
            Properties appProp = new Properties();

            fis = new FileInputStream(hspJSHomePropFile);
            appProp.load(fis);

            // A new instance per call gives each run its own snapshot and queues.
            HspPropFileMigrator mig = new HspPropFileMigrator();
            errMsg = mig.propMigrator(appProp);

            if (errMsg != null) {
                logger.finer("Migration Failed : {0}", errMsg);
                return false;
            }

        } catch (Exception e) {
            logger.finer("Migration Failed : {0}", e, new Object[0]);
            throw e;
        } finally {
            // Runs on every exit from the try once the stream has been opened, including the error
            // return and a rethrown exception.
            if (fis != null)
                fis.close();
        }

        logger.finer("Successfully migrated Property File to System Database");
        return true;
    }

    public static void main(String[] args) {
        logger.finer("Usage : PropFileMig");

        try {

            // First looks in the planning folder under EPMData next to the home location, which
            // the log calls the upgrade path, and falls back to the config folder of the planning
            // home when no regular file is found there.
            String defFileLoc = HspUtils.getEPMOracleHomeLocation()
                    + "/../EPMData/planning" + File.separator;

            File fileLoc = new File(defFileLoc
                    + HSPJSHOME_PROP__FILENAME);
            if (fileLoc != null && fileLoc.exists() && fileLoc.isFile()) {
                logger.finer(
                        "HspJSHome.properties found in Upgrade path [' {0} ']...",
                        defFileLoc);
            } else {
                logger
                        .finer(
                                "HspJSHome.properties not found is Upgrade path [' {0} '], using standard path [",
                                defFileLoc);
                defFileLoc = HspUtils.getEPMPlanningHomeLocation() + "/config"
                        + File.separator;
                logger.finer(defFileLoc + "]...");
            }

            // The boolean result is ignored, so the process exits with status 0 whether or not the
            // migration succeeded; on an exception only a log entry is written and main returns
            // without calling System.exit.
            propMigrator(defFileLoc);

            System.exit(0);
        } catch (Exception e) {
            logger.finer(e);
        }
    }
}
