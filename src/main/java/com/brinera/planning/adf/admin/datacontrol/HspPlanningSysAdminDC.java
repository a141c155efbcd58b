/*
 * Serves the system-administration pages with data sources, reporting Essbase servers,
 * applications, upgrade details and defaults for new applications, by wrapping server-side objects
 * in ADF model wrappers and handing edits back to the home object and the application session.
 * Most read methods call reloadCache first so that lists reflect the server's current state.
 * Validate, save and delete methods share one result shape built by buildReturnMap: a map from a
 * status key to the names or messages it applies to, left null when nothing was recorded. Methods
 * that receive passwords decrypt them only for connection tests or storage and blank them on the
 * wrappers afterwards. Application creation runs on a separate thread that reports progress
 * through attributes on the HTTP session.
 */
package com.brinera.planning.adf.admin.datacontrol;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspBasicComparator;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.adf.admin.model.HspADFAppInfoForUpgrade;
import com.brinera.planning.adf.admin.model.HspADFCreateAppDimension;
import com.brinera.planning.adf.admin.model.HspADFCreateAppSettings;
import com.brinera.planning.adf.admin.model.HspADFDataSource;
import com.brinera.planning.adf.admin.model.HspADFEssbaseServer;
import com.brinera.planning.adf.admin.model.HspADFHSFEntity;
import com.brinera.planning.adf.artifact.model.HspADFChartOfAccount;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.lcm.HspLCMClient;
import com.brinera.planning.migration.HspAppInfoForUpgrade;
import com.brinera.planning.migration.HspUpgradeWizardHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.utils.HspLRPInitializer;
import com.brinera.planning.utils.HspLRPUtils;
import com.brinera.planning.utils.HspLoadAdditionalPFPArtifacts;
import com.brinera.planning.utils.HspPSBInitializer;
import com.brinera.planning.utils.HspProjectInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

public class HspPlanningSysAdminDC
  extends PlanningBaseDataControl
{
  
  /**
   * One logger for the class; the inner creation thread also writes to it, with message keys and
   * the exception only.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

  /**
   * Reloads the cache, then wraps an update clone of every data source known to the static home,
   * keeping the home's order; the result is empty, never null, when there are none.
   */
  public Vector<HspADFDataSource> getADFDataSources()
  {
    Vector<HspADFDataSource> aDataSources = new Vector();

    getHspJSHome().reloadCache();
    HspADFDataSource aDataSource = null;
    Vector datasources = HspJSHomeImpl.getStaticHome().getDataSources();
    Enumeration enumDatasources = datasources.elements();
    if (enumDatasources != null) {
      while (enumDatasources.hasMoreElements())
      {
        HspDataSource dsObj = (HspDataSource)((HspDataSource)enumDatasources.nextElement()).cloneForUpdate();
        aDataSource = new HspADFDataSource(dsObj, null);
        aDataSources.add(aDataSource);
      }
    }
    return aDataSources;
  }

  /**
   * Flattens the app-name to server-list map from the upgrade helper into one list, tagging each
   * wrapped server with its application name. The helper is called with the locale of the current
   * JSF view root, so this needs a live FacesContext.
   */
  public Vector<HspADFEssbaseServer> getADFEssServers()
  {
    Vector<HspADFEssbaseServer> adfEssServers = new Vector();
    getHspJSHome().reloadCache();
    List<Throwable> exceptionsIfAny = new ArrayList();
    Map<String, List<HspEssbaseServer>> essServersMap = 
      HspUpgradeWizardHelper.getReportingEssbaseServers(exceptionsIfAny, new Locale[] { FacesContext.getCurrentInstance().getViewRoot().getLocale() });
    HspADFEssbaseServer adfEssServer = null;
    Vector<HspEssbaseServer> essServers = null;
    String appName = null;
    // Each map value is cast to Vector, so the helper must put Vector instances in the map or the
    // cast throws.
    for (Map.Entry entry : essServersMap.entrySet())
    {
      appName = (String)entry.getKey();
      essServers = (Vector)entry.getValue();
      for (HspEssbaseServer essServer : essServers)
      {
        adfEssServer = new HspADFEssbaseServer((HspEssbaseServer)essServer.cloneForUpdate(), null, appName);
        adfEssServers.add(adfEssServer);
      }
    }
    return adfEssServers;
  }

  /**
   * Returns upgrade information for every application, including those the session reports as BPMA
   * applications.
   */
  public Vector<HspADFAppInfoForUpgrade> getADFAppsInfo()
    throws Exception
  {
    return getAppsInfo(false);
  }

  /**
   * Same as getADFAppsInfo except that applications the session reports as BPMA are left out.
   */
  public Vector<HspADFAppInfoForUpgrade> getPlanningAppsDetails()
    throws Exception
  {
    return getAppsInfo(true);
  }

  /**
   * Shared body of the two public app-info getters; the flag decides whether the BPMA check runs
   * for each application.
   */
  private Vector<HspADFAppInfoForUpgrade> getAppsInfo(boolean skipBpmaApps)
    throws Exception
  {
    HspJSHome hspJSHome = getHspJSHome();
    hspJSHome.reloadCache();
    HspManageAppSession hspManageAppSession = getManageAppSession();
    Vector<HspADFAppInfoForUpgrade> adfAppsInfo = new Vector();
    List<HspAppInfoForUpgrade> appsInfo = HspUpgradeWizardHelper.getApplicationsForUpgrade();
    HspADFAppInfoForUpgrade adfAppInfo = null;
    for (HspAppInfoForUpgrade appInfo : appsInfo)
    {
      if ((skipBpmaApps) && (hspManageAppSession.isBPMAApplication(appInfo.getAppName())))
      {
        continue;
      }
      adfAppInfo = new HspADFAppInfoForUpgrade(appInfo);
      adfAppsInfo.add(adfAppInfo);
    }
    return adfAppsInfo;
  }

  /**
   * Returns the sorted application names with BPMA applications removed, or the home's own value
   * unchanged when it is null or empty.
   */
  public Vector<String> getPlanningApps()
    throws Exception
  {
    HspJSHome hspJSHome = getHspJSHome();
    hspJSHome.reloadCache();
    HspManageAppSession hspManageAppSession = getManageAppSession();
    Vector<String> applications = hspJSHome.getAllApplications();
    if ((applications != null) && (applications.size() > 0))
    {
      // The list is cloned before entries are removed and sorted, so the vector held by the home
      // is not changed by this method.
      applications = (Vector)applications.clone();

      for (int a = 0; a < applications.size(); a++) {
        try
        {
          String appName = null;

          if (applications.elementAt(a) != null) {
            appName = applications.elementAt(a).toString();
          }
          HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);

          // Only names that have an application entry and are reported as BPMA are dropped; a name
          // whose lookup throws is logged and kept.
          if ((appEntry != null) && (hspManageAppSession.isBPMAApplication(appName)))
          {
            // Decrementing the index after removal makes the next pass revisit the same position,
            // which now holds the following name; with [A,B,C] and B removed at index 1, index 1
            // is checked again and finds C.
            applications.remove(a--);
          }
        } catch (Exception e) {
          logger.info("HSP-11002", e, new Object[0]);
        }
      }HspCSM.sortVector(applications, new HspBasicComparator());
    }
    return applications;
  }

  /**
   * Returns sorted wrappers for the data sources that the application session says are not in use,
   * or null when every data source is in use or none exist.
   */
  public List<HspADFDataSource> getAvailableADFDataSources()
    throws Exception
  {
    List<HspADFDataSource> aDataSources = null;

    HspADFDataSource aDataSource = null;
    HspDataSource dsObj = null;
    Vector datasources = getHspJSHome().getDataSources();
    // Sorts the vector the home returned, in place, before it is walked.
    HspCSM.sortVector(datasources, new HspBasicComparator());
    Enumeration enumDatasources = datasources.elements();
    HspManageAppSession hspManageAppSession = getManageAppSession();

    if (enumDatasources != null) {
      while (enumDatasources.hasMoreElements())
      {
        dsObj = (HspDataSource)enumDatasources.nextElement();

        if (!hspManageAppSession.isDatasourceInUse(dsObj)) {
          if (aDataSources == null)
          {
            aDataSources = new ArrayList();
          }
          aDataSource = new HspADFDataSource(dsObj, null);
          aDataSources.add(aDataSource);
        }
      }
    }
    return aDataSources;
  }

  /**
   * A null or empty name yields an empty wrapper for a new data source; any other name wraps an
   * update clone of the stored data source of that name.
   */
  public HspADFDataSource getADFDataSourceForEdit(String dataSourceName)
    throws Exception
  {
    HspADFDataSource hspADFDataSource = null;

    if ((dataSourceName == null) || ("".equalsIgnoreCase(dataSourceName))) {
      hspADFDataSource = new HspADFDataSource(null, null);
    } else {
      HspDataSource hspDataSource = 
        (HspDataSource)getHspJSHome().getDataSource(dataSourceName).cloneForUpdate();
      hspADFDataSource = new HspADFDataSource(hspDataSource, null);
    }

    return hspADFDataSource;
  }

  /**
   * Builds defaults for the creation wizard by taking the first entry of each list: the first free
   * data source, the first Shared Services project and the first cluster. Any setting whose list
   * is empty stays at the value HspCreateAppSettings starts with.
   */
  public HspADFCreateAppSettings getAppSettings(String appName)
    throws Exception
  {
    HspADFCreateAppSettings hspADFCreateAppSettings = 
      new HspADFCreateAppSettings(new HspCreateAppSettings());

    List<HspADFDataSource> dataSources = getAvailableADFDataSources();
    if ((dataSources != null) && (dataSources.size() > 0)) {
      hspADFCreateAppSettings.getHspCreateAppSettings().setDataSource(dataSources.get(0).getName());
    }

    List<String> ssProjects = getSharedServicesProjects();
    if (ssProjects.size() > 0) {
      hspADFCreateAppSettings.getHspCreateAppSettings().setSS_project(ssProjects.get(0));
    }

    Vector<HspCluster> clusters = getClusters();
    if (clusters.size() > 0) {
      hspADFCreateAppSettings.getHspCreateAppSettings().setClusterName(clusters.get(0).getName());
    }

    return hspADFCreateAppSettings;
  }

  public List<String> getSharedServicesProjects() throws Exception {
    return getManageAppSession().getProjects();
  }

  public Vector<HspCluster> getClusters()
    throws Exception
  {
    return getHspJSHome().getClusters();
  }

  public List<HspCurrency> getPredefinedCurrencies()
  {
    // The session getter is called for its effect only and its return value is ignored; the
    // currencies come from a static method.
    getManageAppSession();
    List<HspCurrency> currencies = HspManageAppSession.getPredefinedCurrencies();
    return currencies;
  }

  /**
   * Returns null when every data source passes both tests; otherwise keys InvalidDS_RDB and
   * InvalidDS_ESS list the failing names.
   */
  public Map<String, List<String>> validateDataSources(Vector<HspADFDataSource> hspADFDataSources)
    throws Exception
  {
    return checkDataSources(hspADFDataSources);
  }

  /**
   * Returns null when every server connects; otherwise key InvalidESS lists the failing server
   * names.
   */
  public Map<String, List<String>> validateEssbaseServers(Vector<HspADFEssbaseServer> hspADFEssbaseServers)
    throws Exception
  {
    return checkReportingServers(hspADFEssbaseServers);
  }

  /**
   * Runs both connectivity tests for every data source, even after the relational one fails, so
   * one name can appear under both keys. checkDBConnectivity may rewrite each data source's JDBC
   * URL as a side effect.
   */
  private Map<String, List<String>> checkDataSources(Vector<HspADFDataSource> hspADFDataSources)
    throws Exception
  {
    Iterator<HspADFDataSource> ds = hspADFDataSources.iterator();
    HspADFDataSource hspADFDataSource = null;
    HspDataSource hspDataSource = null;
    boolean rdbCheck = false;
    boolean essCheck = false;
    Map<String, List<String>> invalidDS = null;

    while (ds.hasNext()) {
      hspADFDataSource = ds.next();
      rdbCheck = checkDBConnectivity(hspADFDataSource);
      hspDataSource = hspADFDataSource.getHspDataSource();
      essCheck = checkEssConnectivity(hspDataSource.getEssServer(), hspDataSource.getEssUser(), hspDataSource.getEssPassword());
      if (!rdbCheck) {
        invalidDS = buildReturnMap(invalidDS, "InvalidDS_RDB", hspADFDataSource.getName());
      }
      if (!essCheck) {
        invalidDS = buildReturnMap(invalidDS, "InvalidDS_ESS", hspADFDataSource.getName());
      }
    }
    return invalidDS;
  }

  /**
   * Reloads the cache, then looks each name up again rather than trusting the wrapper's state.
   * Each name lands under exactly one key: DS_NOT_EXIST, DS_IN_USE, DS_DEL_SUCCESS or
   * DS_ERROR_IN_DEL.
   */
  public Map<String, List<String>> deleteDataSources(Vector<HspADFDataSource> hspADFDataSources)
    throws Exception
  {
    Iterator<HspADFDataSource> ds = hspADFDataSources.iterator();
    HspADFDataSource hspADFDataSource = null;

    Map<String, List<String>> resMap = null;

    HspJSHome hspJSHome = getHspJSHome();
    hspJSHome.reloadCache();
    HspDataSource tempDS = null;
    while (ds.hasNext()) {
      hspADFDataSource = ds.next();

      tempDS = hspJSHome.getDataSource(hspADFDataSource.getName());
      if (tempDS == null)
        resMap = buildReturnMap(resMap, "DS_NOT_EXIST", hspADFDataSource.getName());
      else if (tempDS.getAppId() != -1) {
        resMap = buildReturnMap(resMap, "DS_IN_USE", hspADFDataSource.getName());
      }
      else {
        try {
          hspJSHome.deleteDataSource(tempDS);
          resMap = buildReturnMap(resMap, "DS_DEL_SUCCESS", hspADFDataSource.getName());
        } catch (Exception e) {
          // The failure entry joins the name and the localized exception message with a space,
          // such as "DS1 some message".
          resMap = buildReturnMap(resMap, "DS_ERROR_IN_DEL", hspADFDataSource.getName() + " " + e.getLocalizedMessage());
          logger.error("HSP-11001", e, new Object[0]);
        }
        // Passwords are blanked on the wrapper whether or not the delete succeeded, but only in
        // this branch.
        hspADFDataSource.getHspDataSource().setRdbPassword(null);
        hspADFDataSource.getHspDataSource().setEssPassword(null);
      }tempDS = null;
    }
    return resMap;
  }

  /**
   * Saves each data source independently; a failure on one is logged, reported under SaveRDB and
   * does not stop the rest.
   */
  public Map<String, List<String>> saveDataSources(Vector<HspADFDataSource> hspADFDataSources)
    throws Exception
  {
    Iterator<HspADFDataSource> ds = hspADFDataSources.iterator();
    HspADFDataSource hspADFDataSource = null;

    Map<String, List<String>> resMap = null;
    String existingJdbcUrl = null;

    while (ds.hasNext()) {
      try {
        hspADFDataSource = ds.next();
        // The URL is saved first because checkDBConnectivity overwrites it from host, port and
        // catalog; the catch puts it back when saving fails.
        existingJdbcUrl = hspADFDataSource.getHspDataSource().getRdbServerUrl();
        resMap = saveDataSource(hspADFDataSource, resMap, false);
      } catch (Exception e) {
        hspADFDataSource.getHspDataSource().setRdbServerUrl(existingJdbcUrl);
        logger.error("HSP-11000", e, new Object[0]);
        resMap = buildReturnMap(resMap, "SaveRDB", hspADFDataSource.getName());
      }
      // Passwords are blanked after every item, success or failure, so decrypted values are not
      // left on the wrappers.
      hspADFDataSource.getHspDataSource().setRdbPassword(null);
      hspADFDataSource.getHspDataSource().setEssPassword(null);
    }
    
    return resMap;
  }

  /**
   * Updates an existing data source; the result has the same keys as validateDataSources and is
   * null on success.
   */
  public Map<String, List<String>> saveDataSource(HspADFDataSource hspADFDataSource)
    throws Exception
  {
    return saveDataSource(hspADFDataSource, false);
  }

  /**
   * Creates a new data source; same result rules as saveDataSource.
   */
  public Map<String, List<String>> addDataSource(HspADFDataSource hspADFDataSource)
    throws Exception
  {
    return saveDataSource(hspADFDataSource, true);
  }

  /**
   * The finally block blanks both passwords even when saving throws, and the exception still
   * propagates to the caller.
   */
  private Map<String, List<String>> saveDataSource(HspADFDataSource hspADFDataSource, boolean isCreate)
    throws Exception
  {
    Map<String, List<String>> resMap = null;
    try {
      resMap = saveDataSource(hspADFDataSource, resMap, isCreate);
    } finally {
      hspADFDataSource.getHspDataSource().setRdbPassword(null);
      hspADFDataSource.getHspDataSource().setEssPassword(null);
    }
    return resMap;
  }

  /**
   * Tests the relational and Essbase connections first and records each failure; the data source
   * is written only when both tests pass. On success the map passed in is returned as it came,
   * which is null for a single save.
   */
  private Map<String, List<String>> saveDataSource(HspADFDataSource hspADFDataSource, Map<String, List<String>> resMap, boolean isCreate)
    throws Exception
  {
    HspJSHome hspJSHome = getHspJSHome();

    boolean rdbCheck = false;
    boolean essCheck = false;

    rdbCheck = checkDBConnectivity(hspADFDataSource);
    if (!rdbCheck) {
      resMap = buildReturnMap(resMap, "InvalidDS_RDB", hspADFDataSource.getName());
    }
    HspDataSource hspDataSource = hspADFDataSource.getHspDataSource();
    essCheck = checkEssConnectivity(hspDataSource.getEssServer(), 
      hspDataSource.getEssUser(), hspDataSource.getEssPassword());
    if (!essCheck) {
      resMap = buildReturnMap(resMap, "InvalidDS_ESS", hspADFDataSource.getName());
    }
    if ((rdbCheck) && (essCheck)) {
      // With a custom JDBC URL, the custom string replaces the URL that checkDBConnectivity may
      // have set.
      if (hspADFDataSource.getCustomJdbcUrl()) {
        hspADFDataSource.getHspDataSource().setRdbServerUrl(hspADFDataSource.getCustomJdbcUrlString());
      }
      // Passwords are decrypted only now, right before storage, and after both tests have used
      // their own decrypted copies.
      hspADFDataSource.getHspDataSource().setRdbPassword(decryptWebPassword(hspADFDataSource.getHspDataSource().getRdbPassword()));
      hspADFDataSource.getHspDataSource().setEssPassword(decryptWebPassword(hspADFDataSource.getHspDataSource().getEssPassword()));
      // The flag chooses between add and update; both calls are given true as their second
      // argument.
      if (isCreate)
        hspJSHome.addDataSource(hspADFDataSource.getHspDataSource(), true);
      else {
        hspJSHome.updateDataSource(hspADFDataSource.getHspDataSource(), true);
      }
    }
    return resMap;
  }

  /**
   * Returns whether the relational database can be reached. When no custom URL is chosen, it first
   * rebuilds the data source's URL from server, port, catalog and database type, and that change
   * stays on the object.
   */
  public boolean checkDBConnectivity(HspADFDataSource hspADFDataSource)
  {
    com.brinera.planning.HspUpgradeWizardHelper upgradeHelper = new com.brinera.planning.HspUpgradeWizardHelper();
    if (!hspADFDataSource.getCustomJdbcUrl()) {
      hspADFDataSource.getHspDataSource().setRdbServerUrl(
        HspUtils.getJDBCURL(hspADFDataSource.getRdbServer(), 
        Integer.toString(hspADFDataSource.getRdbPort()), 
        hspADFDataSource.getHspDataSource().getRdbCatalogName(), 
        hspADFDataSource.getHspDataSource().getRdbType()));
    }

    boolean dbStatus = false;
    // A custom URL goes in the first argument with null in the second; otherwise the built URL
    // goes in the second and the first is null.
    if (hspADFDataSource.getCustomJdbcUrl()) {
      dbStatus = upgradeHelper.testDBConnectivity(hspADFDataSource.getCustomJdbcUrlString(), 
        null, hspADFDataSource.getHspDataSource().getRdbDriver(), 
        hspADFDataSource.getHspDataSource().getRdbUser(), 
        decryptWebPassword(hspADFDataSource.getHspDataSource().getRdbPassword()), 
        hspADFDataSource.getHspDataSource().getRdbType(), 
        hspADFDataSource.getHspDataSource().getRdbCatalogName());
    }
    else {
      dbStatus = upgradeHelper.testDBConnectivity(null, 
        hspADFDataSource.getHspDataSource().getRdbServerUrl(), 
        hspADFDataSource.getHspDataSource().getRdbDriver(), 
        hspADFDataSource.getHspDataSource().getRdbUser(), 
        decryptWebPassword(hspADFDataSource.getHspDataSource().getRdbPassword()), 
        hspADFDataSource.getHspDataSource().getRdbType(), 
        hspADFDataSource.getHspDataSource().getRdbCatalogName());
    }
    return dbStatus;
  }

  /**
   * Returns false without contacting anything when the server or user is null; otherwise a nonzero
   * status from the home's connection test counts as success.
   */
  private boolean checkEssConnectivity(String server, String user, String password)
    throws Exception
  {
    HspJSHome hspJSHome = getHspJSHome();
    long status = 0L;

    if ((server == null) || (user == null)) {
      return false;
    }
    status = hspJSHome.TestEssConnection(server, user, decryptWebPassword(password));
    return status != 0L;
  }

  /**
   * Public form for one data source, reading server, user and still-encrypted password from its
   * wrapped object.
   */
  public boolean checkEssConnectivity(HspADFDataSource hspADFDataSource)
    throws Exception
  {
    return checkEssConnectivity(hspADFDataSource.getHspDataSource().getEssServer(), 
      hspADFDataSource.getHspDataSource().getEssUser(), hspADFDataSource.getHspDataSource().getEssPassword());
  }

  /**
   * Only the connection is tested here; nothing is saved.
   */
  private Map<String, List<String>> checkReportingServers(Vector<HspADFEssbaseServer> hspADFEssbaseServers)
    throws Exception
  {
    Iterator<HspADFEssbaseServer> ds = hspADFEssbaseServers.iterator();
    HspADFEssbaseServer hspADFEssbaseServer = null;

    boolean essCheck = false;
    Map<String, List<String>> invalidServerMap = null;
    while (ds.hasNext()) {
      hspADFEssbaseServer = ds.next();

      essCheck = checkEssConnectivity(hspADFEssbaseServer.getHspEssbaseServer().getEssServer(), 
        hspADFEssbaseServer.getHspEssbaseServer().getEssUser(), 
        hspADFEssbaseServer.getHspEssbaseServer().getEssPassword());
      if (!essCheck) {
        invalidServerMap = buildReturnMap(invalidServerMap, "InvalidESS", 
          hspADFEssbaseServer.getHspEssbaseServer().getEssServer());
      }
    }
    return invalidServerMap;
  }

  /**
   * Tests each server, groups those that connect by application name and saves them in one helper
   * call with the current view locale. Servers that fail the test are reported under InvalidESS
   * and not saved; save exceptions are added under SaveESS as localized messages.
   */
  public Map<String, List<String>> saveEssbaseServers(Vector<HspADFEssbaseServer> hspADFEssbaseServers)
    throws Exception
  {
    Iterator<HspADFEssbaseServer> ds = hspADFEssbaseServers.iterator();
    HspADFEssbaseServer hspADFEssbaseServer = null;

    List<HspEssbaseServer> servers = null;
    Map<String, List<HspEssbaseServer>> appEssServersMap = new HashMap();
    boolean essCheck = false;
    Map<String, List<String>> resMap = null;
    List<HspADFEssbaseServer> validServers = new ArrayList();

    while (ds.hasNext()) {
      hspADFEssbaseServer = ds.next();
      essCheck = checkEssConnectivity(hspADFEssbaseServer.getHspEssbaseServer().getEssServer(), 
        hspADFEssbaseServer.getHspEssbaseServer().getEssUser(), 
        hspADFEssbaseServer.getHspEssbaseServer().getEssPassword());
      if (essCheck) {
        // Servers for the same application share one list in the map, so an application with two
        // valid servers is saved with both together.
        if (appEssServersMap.containsKey(hspADFEssbaseServer.getAppName()))
          servers = (List)appEssServersMap.get(hspADFEssbaseServer.getAppName());
        else {
          servers = new ArrayList();
          appEssServersMap.put(hspADFEssbaseServer.getAppName(), servers);
        }
        // The password is decrypted on the server object itself, because that object is what goes
        // into the map for saving.
        hspADFEssbaseServer.getHspEssbaseServer().setEssPassword(
          decryptWebPassword(hspADFEssbaseServer.getHspEssbaseServer().getEssPassword()));
        servers.add(hspADFEssbaseServer.getHspEssbaseServer());

        validServers.add(hspADFEssbaseServer);
      } else {
        resMap = buildReturnMap(resMap, "InvalidESS", hspADFEssbaseServer.getHspEssbaseServer().getEssServer());
      }
    }
    List<Throwable> exceptionsIfAny = 
      HspUpgradeWizardHelper.saveReportingEssbaseServers(appEssServersMap, new Locale[] { FacesContext.getCurrentInstance().getViewRoot().getLocale() });

    // After the save, passwords are blanked on every server that was sent, whether or not the
    // helper reported errors.
    for (HspADFEssbaseServer server : validServers)
    {
      server.getHspEssbaseServer().setEssPassword(null);
    }

    if (exceptionsIfAny.size() > 0) {
      Iterator it = exceptionsIfAny.iterator();
      while (it.hasNext()) {
        resMap = buildReturnMap(resMap, "SaveESS", ((Throwable)it.next()).getLocalizedMessage());
      }
    }
    return resMap;
  }

  /**
   * Collects the application names and passes them with the session's SSO token to the upgrade
   * helper, returning its status list for every application. A null or empty token throws before
   * any upgrade starts.
   */
  public List<HspAppInfoForUpgrade> upgradeApplications(Vector<HspADFAppInfoForUpgrade> hspADFAppsInfoForUpgrades)
    throws Exception
  {
    getHspJSHome().reloadCache();
    List<String> appNames = new ArrayList();
    Iterator<HspADFAppInfoForUpgrade> app = hspADFAppsInfoForUpgrades.iterator();
    while (app.hasNext()) {
      appNames.add(app.next().getHspAppInfoForUpgrade().getAppName());
    }
    String ssoToken = getSSOToken();
    if ((ssoToken == null) || ("".equalsIgnoreCase(ssoToken)))
    {
      HspBaseMsgs HspMsgs = getHspMsgs();
      throw new Exception(HspMsgs.HUB_SSO_LOGIN_FAILURE);
    }
    List<HspAppInfoForUpgrade> appsUpgradeInfo = 
      HspUpgradeWizardHelper.upgradeApplicationsAndGetStatusForAllApps(ssoToken, appNames);

    return appsUpgradeInfo;
  }

  /**
   * Appends a value under a key, creating the map and the key's list when missing, and returns the
   * map so callers can reassign it. For example, from null, adding ("InvalidDS_RDB","A") and then
   * ("InvalidDS_ESS","A") gives {InvalidDS_RDB=[A], InvalidDS_ESS=[A]}; a repeated pair is
   * appended again.
   */
  private Map<String, List<String>> buildReturnMap(Map<String, List<String>> resMap, String key1, String val1)
  {
    if (resMap == null) {
      resMap = new HashMap();
    }
    List<String> vList = (List)resMap.get(key1);
    if (vList == null) {
      vList = new ArrayList();
      resMap.put(key1, vList);
    }
    vList.add(val1);
    return resMap;
  }

  /**
   * Starts creation in the background and returns at once. Everything the thread needs is captured
   * here on the calling thread, before start, because the thread only uses its own fields.
   */
  public void createApp(HspADFCreateAppSettings hspADFCreateAppSettings)
  {
    HspPlanningSysAdminDC.CreatPlnApp creator = 
      new HspPlanningSysAdminDC.CreatPlnApp();
    creator.hspADFCreateAppSettings = hspADFCreateAppSettings;

    creator.session = getHttpSession();
    creator.hspJSHome = getHspJSHome();
    creator.hspMsgs = getHspMsgs();
    creator.hspManageAppSession = getManageAppSession();
    creator.locale = getUserLocale();
    creator.context = getCSSLoginContext(creator.hspManageAppSession);

    // Any industry type other than -1 goes through setFiscalYearForPPSampleApp before the thread
    // starts, so the thread sees the adjusted years.
    int iindustryType = hspADFCreateAppSettings.getHspCreateAppSettings().getIndustryType();
    if (iindustryType != -1)
    {
      setFiscalYearForPPSampleApp(hspADFCreateAppSettings.getHspCreateAppSettings());
    }
    creator.start();
  }

  /**
   * Background worker for one creation; its fields must all be set before start, since run reads
   * them without checks.
   */
  private class CreatPlnApp extends Thread
  {
    HspADFCreateAppSettings hspADFCreateAppSettings = null;
    HttpSession session = null;
    HspJSHome hspJSHome = null;
    HspBaseMsgs hspMsgs = null;
    HspManageAppSession hspManageAppSession = null;
    Locale locale = null;
    Map context = null;

    /**
     * Any failure is logged and APPCREATION_ERROR is set on the session; the status attribute is
     * always removed at the end, so its absence marks that the work has stopped.
     */
    @Override
    public void run()
    {
      try {
        createApplication();
      } catch (Exception e) {
        HspPlanningSysAdminDC.logger.error("HSP-01001", e, new Object[0]);
        this.session.setAttribute("APPCREATION_ERROR", "MSG_APP_CREATION_FAILURE");
      } finally {
        this.session.removeAttribute("status");
      }
    }

    /**
     * Imports the demo content through an LCM client, using the import definition inside
     * DemoApplication.zip under the planning home's config/DemoApp folder. Any failure is rethrown
     * as an HspException with the demo-application resource key.
     */
    private void loadDemoApplication()
      throws Exception
    {
      try
      {
        String contentLoc = HspUtils.getEPMPlanningHomeLocation() + 
          File.separator + "config" + File.separator + "DemoApp" + 
          File.separator;
        String ssoToken = this.hspADFCreateAppSettings.getSSOToken();
        this.session.setAttribute("status", this.hspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_DEMO);
        HspLCMClient lcmClient = 
          new HspLCMClient(ssoToken, contentLoc + 
          "DemoApplication.zip/Import.xml", contentLoc + 
          "DemoApplication.zip", true);
        lcmClient.execute();
      }
      catch (Exception e)
      {
        throw new HspException("MSG_ERROR__CREATING_DEMO_APPLICATION", e);
      }
    }

    /**
     * Steps run in a fixed order: create the application, log the planning bean in to it, add
     * custom dimensions, refresh, then run the optional initializers. Each later step needs the
     * application created and logged in, and a failure at any step stops the steps after it. The
     * session status attribute is set to a progress label before each long step.
     */
    private void createApplication() throws Exception
    {
      this.hspJSHome.reloadCache();
      HspCreateAppSettings hspCreateAppSettings = this.hspADFCreateAppSettings.getHspCreateAppSettings();
      hspCreateAppSettings.setPlanningBaseUrl(this.hspJSHome.getCreatorURL());
      try {
        this.session.setAttribute("status", this.hspMsgs.LABEL_APP_WIZARD_STATUS_CREATE);
        this.hspManageAppSession.createApplication(hspCreateAppSettings);
      }
      catch (Exception e) {
        HspPlanningSysAdminDC.logger.error("HSP-01001", e, new Object[0]);
        throw e;
      }
      // The settings stay on the session only while the later steps run; the finally block at the
      // end removes them.
      this.session.setAttribute("HspCreateAppSettings", hspCreateAppSettings);
      try {
        // Reuses the session's planning bean when one exists; otherwise a new bean is built on the
        // home and initialized.
        HyperionPlanningBean planning = (HyperionPlanningBean)this.session.getAttribute("HyperionPlanning");

        if (planning == null) {
          planning = new HyperionPlanningBean(this.hspJSHome);
          if (planning == null) {
            throw new Exception("NOBEAN");
          }
          planning.initialize();
        }
        planning.setHspMsgs(this.hspMsgs);
        planning.setMyLocale(this.locale);
        // Logs in to the application just created, by the name taken from the creation settings.
        planning.Login(this.context, this.hspADFCreateAppSettings.getHspCreateAppSettings().getApplicationName());

        List<HspDimension> customDimensions = this.hspADFCreateAppSettings.getCustomDimensions();
        if ((customDimensions != null) && (customDimensions.size() > 0)) {
          for (HspDimension customDimension : customDimensions) {
            planning.addDimension(customDimension);
          }
        }
        try {
          this.session.setAttribute("status", this.hspMsgs.LABEL_APP_WIZARD_STATUS_REFRESH);
          // First refresh after adding custom dimensions; a failure is logged and rethrown with
          // the MSG_UPDATE_CDF_FAILED_FOR_APP_CREATION key.
          planning.runCubeRefresh(true, true, true, 0);
        } catch (Exception e) {
          HspPlanningSysAdminDC.logger.error("HSP-09005", e, new Object[0]);
          throw new HspException("MSG_UPDATE_CDF_FAILED_FOR_APP_CREATION", e);
        }

        // Either flag runs the PSB initializer, then a second refresh whose third argument is
        // false; its failure uses a different resource key.
        if ((this.hspADFCreateAppSettings.getPsbEnabled()) || (this.hspADFCreateAppSettings.getDpBREnabled())) {
          HspPSBInitializer psbInitializer = new HspPSBInitializer();
          psbInitializer.initialize(planning, this.session);
          this.session.setAttribute("status", this.hspMsgs.LABEL_APP_WIZARD_STATUS_REFRESH);
          try {
            planning.runCubeRefresh(true, true, false, 0);
          } catch (Exception e) {
            HspPlanningSysAdminDC.logger.error("HSP-09005", e, new Object[0]);
            throw new HspException("MSG_REFRESH_DB_FAILED_FOR_APP_CREATION", e);
          }

        }

        if (this.hspADFCreateAppSettings.getLRPEnabled()) {
          HspLRPInitializer hspLrpInitializer = new HspLRPInitializer();
          hspLrpInitializer.initialize(planning, this.session);
        }

        // Demo content is loaded only for reference applications, and after the LRP step.
        if (this.hspADFCreateAppSettings.getHspCreateAppSettings().isReferenceApp())
        {
          loadDemoApplication();
        }

        // Project setup runs last: the initializer, then substitution variable values, then the
        // extra artifacts, in that order.
        if (this.hspADFCreateAppSettings.getProjectEnabled()) {
          HspProjectInitializer hspProjectInitializer = new HspProjectInitializer();
          hspProjectInitializer.initialize(planning, this.session, null);

          HspLoadAdditionalPFPArtifacts artifacts = new HspLoadAdditionalPFPArtifacts(planning, this.session, null);
          artifacts.setSubstitutionVariableValues();
          artifacts.loadArtifacts();
        }
      }
      catch (Exception e) {
        throw e;
      } finally {
        this.session.removeAttribute("HspCreateAppSettings");
      }
    }
  }

  /**
   * Registers each name with Shared Services under one project, sharing one settings object whose
   * only set value is the base URL. A failure on one name is recorded under
   * MSG_CANT_REGISTER_APP_WITH_HUB and the loop goes on; the result is null for an empty list.
   */
  public Map<String, List<String>> registerApplications(Vector<String> appNames, String sharedServicesProject)
  {
    Map<String, List<String>> resMap = null;

    String baseURL = getHspJSHome().getCreatorURL();
    HspManageAppSession hspManageAppSession = getManageAppSession();
    HspADFCreateAppSettings adfAppSettings = new HspADFCreateAppSettings(new HspCreateAppSettings());
    adfAppSettings.getHspCreateAppSettings().setPlanningBaseUrl(baseURL);
    for (int a = 0; a < appNames.size(); a++)
      try {
        hspManageAppSession.registerApp(appNames.get(a), baseURL, sharedServicesProject, 
          adfAppSettings.getHspCreateAppSettings());
        resMap = buildReturnMap(resMap, "MSG_REGISTER_APP_SUCCEEDED", appNames.get(a));
      } catch (Exception e) {
        resMap = buildReturnMap(resMap, "MSG_CANT_REGISTER_APP_WITH_HUB", appNames.get(a));
      }
    return resMap;
  }

  /**
   * Deletes applications in order and stops at the first failure by throwing, so the returned map
   * only ever holds successes and is returned only when every delete worked. Names before the
   * failing one stay deleted.
   */
  public Map<String, List<String>> deleteApplications(Vector<String> appNames)
  {
    getHspJSHome().reloadCache();
    Map<String, List<String>> resMap = null;
    HspManageAppSession hspManageAppSession = getManageAppSession();
    int a = 0;
    // The index advances only after a successful delete; every failure path throws, so the loop
    // cannot spin on one name.
    while (a < appNames.size()) try {
        hspManageAppSession.deleteApplication(appNames.get(a));
        resMap = buildReturnMap(resMap, "MSG_DELETE_APP_SUCCEEDED", appNames.get(a));
        a++;
      } catch (HspRuntimeException hre) {
        String resourceKey = hre.getResourceKey();
        // A provisioning sync failure is reported as NotEnoughAccessException; other runtime
        // exceptions are rethrown unchanged and any other exception is wrapped with
        // MSG_ERROR_NO_DELETE.
        if ((resourceKey != null) && (resourceKey.equalsIgnoreCase("MSG_SYNC_WITH_PROVISIONING_FAILED")))
        {
          resMap = buildReturnMap(resMap, "MSG_NOT_ENOUGH_ACCESS_DELETE_APP", appNames.get(a));
          throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_DELETE_APP");
        }
        throw hre;
      } catch (Exception e) {
        resMap = buildReturnMap(resMap, "MSG_ERROR_NO_DELETE", appNames.get(a));
        throw new HspRuntimeException("MSG_ERROR_NO_DELETE", e);
      }
    return resMap;
  }

  /**
   * Only industry type 6 changes the settings, to a fiscal start year of 2010 and 11 years; any
   * other type leaves them as they are.
   */
  public void setFiscalYearForPPSampleApp(HspCreateAppSettings hspCreateAppSettings)
  {
    int ppIndustryType = hspCreateAppSettings.getIndustryType();

    if (ppIndustryType == 6) {
      hspCreateAppSettings.setFiscalStartYear(2010);
      hspCreateAppSettings.setNumberYears(11);
    }
  }

  /**
   * The LRP getters below all pass the current HTTP session to HspLRPUtils and return its result
   * directly.
   */
  public Vector<String> getLRPServers()
  {
    return HspLRPUtils.getLRPServers(getHttpSession());
  }

  public Vector<String> getLRPDatabases(String server)
  {
    return HspLRPUtils.getLRPDatabases(server, getHttpSession());
  }

  /**
   * Also passes the planning bean's LABEL_LRP_NONE text, as do the hierarchy and entity lists
   * below.
   */
  public Vector<String> getLRPConsolidationStructures(String server, String database)
  {
    HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
    return HspLRPUtils.getLRPConsolidationStructures(server, database, 
      hspMsgs.LABEL_LRP_NONE, getHttpSession());
  }

  public Vector<HspADFHSFEntity> getLRPEntitesHierarchy(String server, String database, String consolidation, String entity)
  {
    HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
    return HspLRPUtils.getLRPEntitesHierarchy(server, database, consolidation, 
      entity, hspMsgs.LABEL_LRP_NONE, getHttpSession());
  }

  public Vector<String> getLRPEntites(String server, String database, String consolidation)
  {
    HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
    return HspLRPUtils.getLRPEntites(server, database, consolidation, 
      hspMsgs.LABEL_LRP_NONE, getHttpSession());
  }

  public Vector<String> getLRPScenarios(String server, String database, String entity)
  {
    return HspLRPUtils.getLRPScenarios(server, database, entity, getHttpSession());
  }

  public String getLRPBaseEntity(String server, String database, String consolidation)
  {
    return HspLRPUtils.getLRPBaseEntity(server, database, consolidation, getHttpSession());
  }

  public Vector<String> getLRPListOfDimensions(String server, String database, String entity)
  {
    return HspLRPUtils.getLRPListOfDimensions(server, database, entity, getHttpSession());
  }

  public Vector<String> getLRPCurrencies(String server, String database, String consolidation, String entity)
  {
    return HspLRPUtils.getLRPCurrencies(server, database, consolidation, 
      entity, getHttpSession());
  }

  public String getLRPCurrency(String server, String database, String entity)
  {
    return HspLRPUtils.getLRPCurrencyForEntity(server, database, entity, getHttpSession());
  }

  /**
   * Builds blank chart-of-account rows with ids 0 up to count minus one; a count of 3 gives ids 0,
   * 1 and 2, and a count of zero or less gives an empty list.
   */
  public List<HspADFChartOfAccount> getChartOfAccounts(int chartOfAccountCount)
    throws Exception
  {
    List<HspADFChartOfAccount> chartOfAccounts = new ArrayList();

    for (int i = 0; i < chartOfAccountCount; i++) {
      HspADFChartOfAccount hspADFChartOfAccount = new HspADFChartOfAccount();
      hspADFChartOfAccount.setId(i);
      chartOfAccounts.add(hspADFChartOfAccount);
    }

    return chartOfAccounts;
  }

  /**
   * Always returns the same seven rows: Year, Time Period, Scenario, Version, Account and Entity
   * with their default names, then one Custom row.
   */
  public Vector<HspADFCreateAppDimension> getCreateAppDimensions(int createAppDimensionsCount)
  {
    Vector<HspADFCreateAppDimension> createAppDimensions = new Vector();

    HspADFCreateAppDimension createAppDimension = new HspADFCreateAppDimension();
    createAppDimension.setDimensionTypeId(HspConstants.kDimensionYear);
    createAppDimension.setDimensionTypeName("Year");
    createAppDimension.setDimensionName("Years");
    createAppDimensions.add(createAppDimension);

    createAppDimension = new HspADFCreateAppDimension();
    createAppDimension.setDimensionTypeId(HspConstants.kDimensionTimePeriod);
    createAppDimension.setDimensionTypeName("Time Period");
    createAppDimension.setDimensionName("Period");
    createAppDimensions.add(createAppDimension);

    createAppDimension = new HspADFCreateAppDimension();
    createAppDimension.setDimensionTypeId(HspConstants.kDimensionScenario);
    createAppDimension.setDimensionTypeName("Scenario");
    createAppDimension.setDimensionName("Scenario");
    createAppDimensions.add(createAppDimension);

    createAppDimension = new HspADFCreateAppDimension();
    createAppDimension.setDimensionTypeId(HspConstants.kDimensionVersion);
    createAppDimension.setDimensionTypeName("Version");
    createAppDimension.setDimensionName("Version");
    createAppDimensions.add(createAppDimension);

    createAppDimension = new HspADFCreateAppDimension();
    createAppDimension.setDimensionTypeId(HspConstants.kDimensionAccount);
    createAppDimension.setDimensionTypeName("Account");
    createAppDimension.setDimensionName("Account");
    createAppDimensions.add(createAppDimension);

    createAppDimension = new HspADFCreateAppDimension();
    createAppDimension.setDimensionTypeId(HspConstants.kDimensionEntity);
    createAppDimension.setDimensionTypeName("Entity");
    createAppDimension.setDimensionName("Entity");
    createAppDimensions.add(createAppDimension);

    createAppDimension = new HspADFCreateAppDimension();
    // The Custom row uses type id -1 and an empty name, unlike the six fixed rows, which take
    // their ids from HspConstants.
    createAppDimension.setDimensionTypeId(-1);
    createAppDimension.setDimensionTypeName("Custom");
    createAppDimension.setDimensionName("");
    createAppDimensions.add(createAppDimension);

    return createAppDimensions;
  }
}
