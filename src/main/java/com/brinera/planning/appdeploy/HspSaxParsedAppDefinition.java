/*
 * Deploys or redeploys a planning application from an XML file by streaming it through a SAX
 * parser instead of holding a JDOM document. deployAppFromXML runs a fixed sequence. It loads the
 * application properties, reads a dimension summary through getDimsDefinedInXml, validates the
 * input and creates the application only for a deploy action. It then gets a planning bean, runs
 * the requested module initializers, loads rates, smart lists, alias tables, dimensions and
 * members, and refreshes cubes and security filters. Progress goes to the message writer and a job
 * callback, and the outcome goes to an AWB response coded 0, 1 or 2. The finally block removes the
 * temporary XML file and releases the planning bean.
 */
package com.brinera.planning.appdeploy;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspManageApplication;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.HspApplicationCreator;
import com.brinera.planning.utils.HspCXInitializer;
import com.brinera.planning.utils.HspLoadAdditionalPFPArtifacts;
import com.brinera.planning.utils.HspPSBInitializer;
import com.brinera.planning.utils.HspProjectInitializer;
import com.brinera.planning.utils.HspWFInitializer;
import com.brinera.planning.xml.HspDimensionParserHandler;
import com.brinera.planning.xml.HspHUBException;
import com.brinera.planning.xml.HspSAXParser;
import com.brinera.planning.xml.HspXMLTagHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;

/**
 * SAX-based application definition: every XML step reads the temporary file on disk again, which
 * is why setXmlDoc below refuses a parsed document.
 */
public class HspSaxParsedAppDefinition extends HspAppDefinition {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.APP_DEPLOY);

  /**
   * Runs the whole deployment. Exceptions in the outer try go to one catch, which may roll back an
   * application created in this run and reports failure. Failures in registration, module
   * initializers, preferences and UDA cleanup only set warnings and let the run go on. Unsupported
   * modules, a missing year dimension and failures in the core loads end the run.
   */
  @Override
  protected void deployAppFromXML() {
    HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
    // Stays null when the run fails before login, and that null value is what reaches
    // deleteApplication and cleanupPlanningBean.
    HyperionPlanningBean HspPlanning = null;

    HspManageApplication appManager = new HspManageApplication();

    HspDataSource ds = null;

    setActorString("Application Deployment");

    // Set by every non-fatal failure below; it selects the "with errors" job status and response
    // code 2.
    boolean warnings = false;
    boolean errorsLoadingMetadata = false;
    // Marks a failure in the cube or filter step, so the catch block keeps the application and
    // reports code 2 rather than 1.
    boolean cubeRefreshFailed = false;
    // Becomes true only when no application entry existed before this run; it is the guard that
    // stops the catch block from deleting an application that was already there.
    boolean appCreatedInThisRun = false;

    try {
      //if the xml input is null, then throw exception to the outer try/catch block
      if (getTempXMLFile() == null)
        throw new IllegalStateException("Exiting Deploy - Xml input is null!");

      setActorString("Load Application Properties");
      if (logger.isLogFinestEnabled())
        logger.logXMLFile("Processing AppDeploy XML: ", getTempXMLFile());

      getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_PARSING_APP_PROPS", false);
      // The last argument is true only for a deploy action, so property loading can tell creation
      // from redeploy.
      HspAWBXMLHelper.loadAppConfigProps(this, getTempXMLFile(), actionType == ACTION_TYPE_DEPLOY);
      getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

      setActorString("Application Creation");

      // One timer reused for application creation and for each module initializer; each phase
      // resets it before it is measured.
      long deployTimer = System.currentTimeMillis();

      getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_PARSING_DIMENSIONS", false);
      // Must run before validation and before the year element lookup during creation, which reads
      // the dimension map stored here.
      setDimensionsInfo(getDimsDefinedInXml()); //Parse dimension information.
      getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

      //Validate input XML
      validateIncomingXML();

      //Create application only if action type is Create.
      if (actionType == ACTION_TYPE_DEPLOY) {
        // Creation phase. A redeploy skips it and expects the application to exist already when
        // the planning bean is requested.
        Properties msgProp = new Properties();
        msgProp.setProperty( "APP_NAME", getAppName() );
        getMessageWriter().writeResourceMessage( "INFO_MSG_EPMA_CREATING_APPLICATION", msgProp, true, false );
        logger.fine("Creating application {0}", getAppName());

        // prepare the calendar
        Hashtable calendar = new Hashtable();
        calendar.put("BASIC_PERIOD", getBaseTimePeriod());
        calendar.put("WEEKLY_DISTRIBUTION", getWeeksDistribution());
        calendar.put("START_YEAR", getStartYear());

        if (getStartMonth() != null &&
            getStartMonth().trim().length() > 0)
          calendar.put("START_MONTH", getStartMonth());

        // Must be set before createApp receives isRefApp() and before initRefApp is computed after
        // login.
        setRefApp(isValidForReferenceApp(getAppName(), actionType));

        HspCurrency defaultCurr = new HspCurrency();
        String currencyName;
        // A missing or blank currency name becomes "USD".
        if (getDefaultCurrencyName() != null &&
            getDefaultCurrencyName().trim().length() != 0) {
          currencyName = getDefaultCurrencyName();
        }
        else {
          currencyName = "USD";
        }

        String currencySymbol;
        // The XML symbol is used only for multi-currency applications. A single-currency
        // application given "€" still gets "$".
        if (isMultiCurr() && getDefaultCurrencySymbol() != null &&
            getDefaultCurrencySymbol().trim().length() != 0) {
          currencySymbol = getDefaultCurrencySymbol();
        }
        else {
          currencySymbol = "$";
        }

        defaultCurr.setObjectName(currencyName);
        defaultCurr.setSymbol(currencySymbol);
        defaultCurr.setDescription("");

        // prepare the plan types
        Map planTypes = new LinkedHashMap(); //Plan type tag name, with plan name.

        HspXMLTagHandler nameTagHandler =
          new HspXMLTagHandler("PLAN_TYPE", true, null, false, false);

        /** Check the 15 plan type bits: 1, 2, 4, ..., 16384.
        **/

        int plan = 0;
        // i takes the values 1, 2, 4 … 16384 (15 steps, because 32768 fails the bound) while plan
        // counts 1 to 15. For example, plan 3 pairs with bit 4, so a valid plan 3 is keyed by the
        // tag name for bit 4.
        for (int i = 1; i < 32767; i = i << 1) {
          plan++;
          if (isValidForPlan(plan)) {
            String nameTagName = nameTagHandler.getTagName(i);
            planTypes.put(nameTagName, getPlanName(plan));
          }
        }

        // Gives the second tag handler a table from the indices 1 to 4 to module codes. The
        // isValidFor… checks below ask it for tag names by those indices.
        Map namesByPlanTypeMap = new HashMap();
        namesByPlanTypeMap.put(1, "WF");
        namesByPlanTypeMap.put(2, "CX");
        namesByPlanTypeMap.put(3, "PROJECT");
        namesByPlanTypeMap.put(4, "HSF");

        nameTagHandler = new HspXMLTagHandler("PLAN_TYPE",
            true,
            null,
            false,
            false,
            namesByPlanTypeMap);

        String nameTagName;
        // Each module plan type requested in the XML is added under its tag name. Puts that
        // produce the same tag overwrite the earlier value.
        if( isValidForWorkforce()){
          nameTagName = nameTagHandler.getTagName(1);
          planTypes.put(nameTagName, getWorkforcePlanName());
        }
        if( isValidForCapex()){
          nameTagName = nameTagHandler.getTagName(2);
          planTypes.put(nameTagName,  getCapexPlanName());
        }
        if( isValidForPSB()){
          nameTagName = nameTagHandler.getTagName(1);
          planTypes.put(nameTagName,  getPSBPlanName());
        }
        if( isValidForProject()){
          nameTagName = nameTagHandler.getTagName(3);
          planTypes.put(nameTagName,  getProjectPlanName());
        }
        if( isValidForHSF()){
          nameTagName = nameTagHandler.getTagName(4);
          planTypes.put(nameTagName,  getHSFPlanName());
        }

        // Looked up with credentials decrypted. An unknown name ends the run with the data source
        // name in the message.
        ds = hspJSHome.getDecryptedDataSource(getDataSourceName());
        if(ds == null) {
          Properties prop = new Properties();
          prop.setProperty("DATA_SOURCE", this.getDataSourceName());
          throw new HspRuntimeException("ERR_MSG_INVALID_DATASOURCE_NAME", prop);
        }

        // prepare the application entry
        HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(getAppName());
        // May be null. That is accepted only for the default cluster name, checked below.
        HspCluster cluster = hspJSHome.getCluster(getClusterName());

        // An existing entry skips creation entirely and leaves appCreatedInThisRun false, so a
        // later failure never deletes that application.
        if (appEntry == null) {
          appCreatedInThisRun = true;
          appEntry = new HspApplicationEntry();
          // The name "Default Cluster" is matched without regard to case and may go to createApp
          // with a null cluster. Any other name must resolve.
          if (!"Default Cluster".equalsIgnoreCase(getClusterName()) && cluster == null) {
            // user has supplied a cluster name in XML but it does not exist
            Properties p = new Properties();
            p.put("CLUSTER_NAME", getClusterName());
            throw new HspRuntimeException("MSG_CLUSTER_NOT_FOUND", p);
          }

          // Links the new entry to the data source checked above, so that lookup must come first.
          appEntry.setDatasourceId(ds.getDatasourceId());
          appEntry.setDescription("");
          appEntry.setName(getAppName());
          appEntry.setVersion("HP-11.1.2");

          // Looks up the year element in the parsed dimension map under the year dimension name. A
          // null anywhere in that chain ends creation with MSG_YEAR_DIM_NOT_FOUND. Because
          // appCreatedInThisRun is already true, the catch block then runs deleteApplication.
          Element yearsElem = null;
          if (getDimensionsInfo() != null &&
              getDimensionsInfo().getDims() != null &&
              getDimensionsInfo().getYearDimName() != null)
            yearsElem = (Element)getDimensionsInfo().getDims().get(getDimensionsInfo().getYearDimName());

          if (yearsElem == null)
            // year is a mandatory dimension in the xml
            throw new HspRuntimeException("MSG_YEAR_DIM_NOT_FOUND");

          // Creates the application from everything gathered above. It reports failure through a
          // false return and getError() rather than by throwing.
          boolean appCreated = appManager.createApp(getAppName(),
              getAppOwnerName(), //owner name
              getCssPrincipal(), //owner guid
              calendar, //calendar
              ds, //ds
              defaultCurr, //defaultCurrency
              planTypes, //planTypes
              hspJSHome, //jshome
              appEntry, // app desc entry
              cluster, //cluster
              isMultiCurr(),
              isRefApp(),
              yearsElem,
              getLoggedInUser(),
              getCalcEngineOptions(), //calculationEngineOptions
              getPSBModel(),
              getFiscalCalendarYear(),
              isDpBREnabled(),
              isExtXactEnabled()
          );

          // A failure with a cause writes that cause to the user log and chains it into the
          // runtime exception; a failure without a cause throws the bare message key.
          if (!appCreated) {
            Throwable x = appManager.getError();
            logger.error("HSP-01001", x, new Object[]{getAppName()});
            if (x != null) {
              getMessageWriter().writeException(x);
              throw new HspRuntimeException("MSG_APP_CREATION_FAILURE", x);
            }
            else
              throw new HspRuntimeException("MSG_APP_CREATION_FAILURE");
          }

          logger.info("HSP-41003", getAppName());
          logger.finer("Application created in {0} ms.", (System.currentTimeMillis() - deployTimer));
          getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
        }
      }

      // Application should have been created by now, so we should be able to create the planning bean
      logger.fine("Initializing HyperionPlanningBean for application {0}.", getAppName());
      setActorString("Application Login");

      // Called on deploy and redeploy alike. On redeploy it opens the existing application,
      // because the creation block was skipped.
      HspPlanning = getPlanningBean();


      // Each flag is true only when its module is requested and its initializer call returns true;
      // && skips the call for modules that were not requested.
      boolean initWF = isValidForWorkforce() && initilizeWorkforce();
      boolean initCapex = isValidForCapex() && initilizeCapex();
      boolean initRefApp = isRefApp() && initilizeSampleApp();
      boolean initPSB = isValidForPSB() && initilizePSB();
      boolean initProject = isValidForProject() && initializeProject();
      boolean initHSF = isValidForHSF() && initializeHSF();

      // Every load step depends on the bean. When no bean is available, this block is skipped and
      // the run goes straight to the completion report.
      if (HspPlanning != null) {
        // Registration failure is not fatal: it is logged, shown to the user and counted as a
        // warning.
        try {
          registerAppWithSharedServices(hspJSHome, HspPlanning);
        }
        catch (Throwable x) {
          logger.info("HSP-21000", x, new Object[0]);
          warnings = true;
          getMessageWriter().writeException(x);
        }

        // Runs before any module step, so a redeploy checks its properties before module data
        // changes.
        if (actionType == ACTION_TYPE_REDEPLOY)
          validateNonModifiablePropsOnRedeploy(HspPlanning);

        //
        // BEGIN: Workforce Planning, Capital Expense Planning, Reference App etc.  Initialization
        //

        //
        // Workforce Planning Initialization
        //
        if (actionType == ACTION_TYPE_REDEPLOY) //On modify, skip workforce if it is already enabled
          initWF = initWF && !HspPlanning.isWorkforceEnabled();

        // The same pattern repeats for each module. An unsupported module is fatal and can trigger
        // rollback, while a failure inside its initializer only writes its errors and sets
        // warnings.
        if (initWF) {
          if (!HspPlanning.isWorkforceSupported())
            throw new HspRuntimeException("MSG_WF_INIT_NOT_SUPPORTED");

          getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_BEGIN_WF_INIT", false);
          logger.fine("Initializing Workforce...");
          setActorString("Initialize Workforce");
          deployTimer = System.currentTimeMillis();

          HspWFInitializer wfInitializer = new HspWFInitializer();
          // The Workforce and Capex initializers read the XML file themselves; the Project and PSB
          // initializers are not given it.
          wfInitializer.setXmlFile(getTempXMLFile());

          try {
            wfInitializer.initialize(HspPlanning);
            getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
          }
          catch (Throwable x) {
            logger.info("HSP-21001", x, new Object[0]);
            writeErrors(x, wfInitializer.getErrors(), false);
            warnings = true;
          }

          logger.finer("Successfully initialized workforce in {0} ms.", (System.currentTimeMillis() - deployTimer));
        }

        //
        // Capex Initialization
        //
        if (actionType == ACTION_TYPE_REDEPLOY) //On modify, skip capex if it is already enabled
          initCapex = initCapex && !HspPlanning.isCapexEnabled();

        if (initCapex) {
          if (!HspPlanning.isCapexSupported())
            throw new HspRuntimeException("MSG_CX_INIT_NOT_SUPPORTED");

          getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_BEGIN_CX_INIT", false);
          logger.fine("Initializing Capex...");
          setActorString("Initialize Capex");
          deployTimer = System.currentTimeMillis();

          HspCXInitializer capexInitializer = new HspCXInitializer();
          capexInitializer.setXmlFile(getTempXMLFile());

          try {
            capexInitializer.initialize(HspPlanning);
            getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
          }
          catch (Throwable x) {
            logger.info("HSP-21001", x, new Object[0]);
            writeErrors(x, capexInitializer.getErrors(), false);
            warnings = true;
          }

          logger.finer("Initialized Capex in {0} ms.", (System.currentTimeMillis() - deployTimer));
        }

        //
        // Project Planning Initialization
        //
        if (actionType == ACTION_TYPE_REDEPLOY) //On modify, skip project if it is already enabled
          initProject = initProject && !HspPlanning.isProjectEnabled();

        if (initProject) {
          if (!HspPlanning.isProjectSupported())
            throw new HspRuntimeException("MSG_PROJECT_INIT_NOT_SUPPORTED");

          getMessageWriter().writeResourceMessage( "INFO_MSG_EPMA_BEGIN_PROJECT_INIT", false );
          logger.fine("Initializing Project Planning...");
          setActorString("Initialize Project Planning");
          deployTimer = System.currentTimeMillis();

          // The Project initializer receives the industry type through a settings object; the same
          // settings are rebuilt later for the additional artifacts.
          HspCreateAppSettings appSettings = new HspCreateAppSettings();
          appSettings.setIndustryType(getPFPIndustryType());

          HspProjectInitializer projectInitializer = new HspProjectInitializer();

          try {
            projectInitializer.initialize(HspPlanning, null, appSettings);
            getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
          }
          catch (Throwable x) {
            logger.info("HSP-21001", x, new Object[0]);
            writeErrors(x, projectInitializer.getErrors(), false);
            warnings = true;
          }

          logger.finer("Initialized Project Planning in {0} ms.", (System.currentTimeMillis() - deployTimer));
        }

        //
        // HSF Initialization
        //

        if (actionType == ACTION_TYPE_REDEPLOY) //On modify, skip HSF if it is already enabled
          initHSF = initHSF && !HspPlanning.isHSFEnabled();

        // Initialize PSB Suite
        //
        if (actionType == ACTION_TYPE_REDEPLOY) //On modify, skip PSB if it is already enabled
          initPSB = initPSB && !HspPlanning.isPSBEnabled();

        // On redeploy, initPSB was cleared above when PSB is already enabled, so it runs only for
        // a new PSB module.
        if (initPSB) {
          if (!HspPlanning.isPSBSupported())
            throw new HspRuntimeException("MSG_PSB_INIT_NOT_SUPPORTED");

          getMessageWriter().writeResourceMessage( "INFO_MSG_EPMA_BEGIN_PSB_INIT", false );
          logger.fine("Initializing PSB...");
          setActorString("Initialize PSB");
          deployTimer = System.currentTimeMillis();

          HspPSBInitializer psbInitilizer = new HspPSBInitializer();

          try {
            psbInitilizer.initialize(HspPlanning, null);
            getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
          }
          catch (Throwable x) {
            logger.info("HSP-21001", x, new Object[0]);
            writeErrors(x, psbInitilizer.getErrors(), false);
            warnings = true;
          }

          logger.finer("Initialized PSB in {0} ms.", (System.currentTimeMillis() - deployTimer));
        }

        //Load rates.
        getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_LOADING_RATES", false);
        // Rates load after the module initializers and before the smart lists, alias tables and
        // dimensions.
        HspAWBXMLHelper.loadRatesProperties(HspPlanning, getTempXMLFile());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        //
        // LOAD SMART LISTS
        //
        logger.finer("Loading Smartlists...");
        setActorString("Update SmartLists");
        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_SMARTLISTS", false);
        // Smart lists and alias tables load before dimensions, and the alias tables must exist
        // before the default preferences look one up by name.
        HspAWBXMLHelper.parseNLoadSmartLists(HspPlanning, getTempXMLFile(), isFullExport());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        //
        // LOAD ALIAS TABLES
        //
        logger.finer("Loading Alias Tables...");
        setActorString("Update Alias Tables");
        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_ALIASTABLES", false);
        HspAWBXMLHelper.parseNLoadAliasTables(HspPlanning, getTempXMLFile());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        HspSystemCfg cfg = HspPlanning.getSystemCfg();
        // The configuration is cloned for update, given the date format only when one is
        // non-blank, and saved in either case.
        cfg = (HspSystemCfg)cfg.cloneForUpdate();
        if (dateFormat != null &&
            dateFormat.trim().length() > 0)
          cfg.setDateFmt(dateFormat);
        HspPlanning.saveSystemCfg(cfg);

        //Update default preferences
        try {
          // A preference failure only sets warnings. When the named alias table is missing, the
          // preferences stay unchanged and DONE is still written.
          logger.finer("Updating Default Preferences");
          getMessageWriter().writeResourceMessage( "INFO_MSG_UPDATING_DEFAULT_PREFERENCES", false );
          HspPrefs defaultPrefs = HspPlanning.getDefaultPreferences();
          HspPrefs updatablePrefs = ( HspPrefs ) defaultPrefs.cloneForUpdate();
          HspAliasTable aliasTbl = HspPlanning.getAliasTable(this.getDefaultAliasTable());

          if(aliasTbl != null) {
            updatablePrefs.setAliastblId(aliasTbl.getId());
            HspPlanning.updateDefaultPreferences( updatablePrefs );
          }
          else
            logger.fine("Alias table not found with name {0}", this.getDefaultAliasTable());
          getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
        }
        catch( Throwable x) {
          getMessageWriter().writeException( x );
          warnings = true;
        }

        //
        // LOAD DIMENSIONS
        //
        logger.finer("Loading Dimensions...");
        setActorString("Update Dimensions");
        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_DIMENSIONS", false);
        // Dimension, attribute and member loads are not wrapped: a failure in any of them ends the
        // run and goes to the catch block.
        HspAWBXMLHelper.parseNLoadDimensions(HspPlanning, getTempXMLFile(), getMessageWriter());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        //
        // LOAD ATTR DIMENSIONS
        //
        logger.finer("Loading Attribute Dimensions...");
        setActorString("Update Attribute Dimensions");
        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_ATTR_DIMENSIONS", false);
        HspAWBXMLHelper.parseNLoadAttribDimensions(HspPlanning, getTempXMLFile(), isFullExport());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        // save the attribute members
        logger.finer("Saving Attribute Members...");
        setActorString("Saving Attribute Members");
        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_ATTR_MEMBERS", false);
        // Attribute members are saved after their attribute dimensions exist.
        HspAWBXMLHelper.parseNloadAttribMembers(HspPlanning, getTempXMLFile());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        //
        // LOAD MEMBERS
        //

        logger.finer("Saving Members...");
        setActorString("Saving Members");

        // Returns the errors collected while loading members; a null or empty list means no
        // warning. This method does not print the list itself.
        ArrayList<Throwable> errors = HspAWBXMLHelper.parseNloadMembers(HspPlanning, getTempXMLFile(), getMessageWriter(), false);
        if (errors != null && errors.size() > 0)
          warnings = true;

        //
        // Load scenario members
        //
        logger.finer("Saving Scenario Members...");
        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_SCENARIO_MEMBERS", false);

        // Time period ids for scenarios are set up only for a new application, and before the
        // scenario members are updated from the XML.
        if(actionType == ACTION_TYPE_DEPLOY)
          appManager.initScenarioTimePeriodIds(getAppName(), HspPlanning.getUser(), ds);

        HspAWBXMLHelper.updateScenarioMembers(HspPlanning, getTempXMLFile());
        getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

        //Update base currency of entity members.
        logger.finer("Updating Entity Members....");

        getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_BASECUR_MEMBERS", false);
        // The result is read without a null check, so this helper must return a list. A non-empty
        // list is printed through writeErrors instead of the DONE marker.
        errors = HspAWBXMLHelper.updateBaseCurrencyMembers(HspPlanning, getTempXMLFile());

        if(errors.size() > 0) {
          warnings = true;
          writeErrors(null, errors, false);
        }
        else
          getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);

      	// Runs after members exist. It loads extra artifacts and substitution variable values for
      	// Project Planning, then sets the application property EDIT_DIM_ENABLED to false.
      	if(initProject) {
      	  HspCreateAppSettings appSettings = new HspCreateAppSettings();
      	  appSettings.setIndustryType(getPFPIndustryType());

          HspLoadAdditionalPFPArtifacts artifacts = new HspLoadAdditionalPFPArtifacts(HspPlanning, null, appSettings);
          artifacts.setSubstitutionVariableValues();
          artifacts.loadArtifacts();

          HspPlanning.getHspJSHome().setAppProperty(
              HspPlanning.getCurrentApplication(),
              "EDIT_DIM_ENABLED",
              "false"
          );
        }

        // Workforce forms load here, after dimensions and members, and not inside the initializer.
        if(initWF) {
          if(!HspPlanning.isWorkforceSupported())
            throw new HspRuntimeException("MSG_WF_INIT_NOT_SUPPORTED");

          getMessageWriter().writeResourceMessage("INFO_MSG_LOADING_WF_FORMS", false);
          logger.finer("Loading Forms for Workforce Planning Module");
          HspWFInitializer wfInitializer = new HspWFInitializer();
          wfInitializer.loadDependentForms(HspPlanning);
          getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
          logger.finer("Successfully loaded Forms for Workforce Planning Module.");
        }

        // A deployed flag is set only when the module was initialized in this run and the bean
        // reports it enabled. A module whose initializer failed with a warning and left it
        // disabled is not marked.
        if(initWF && HspPlanning.isWorkforceEnabled())
          setWorkforceDeployed(true);

        if(initCapex && HspPlanning.isCapexEnabled())
          setCapexDeployed(true);

        if (initPSB && HspPlanning.isPSBEnabled())
          setPSBDeployed(true);

        if (initProject && HspPlanning.isProjectEnabled())
          setProjectDeployed(true);

        if (initHSF && HspPlanning.isHSFEnabled())
          setHSFDeployed(true);

        //Init sample app content.
        if (initRefApp) {
          // Reference app content goes in after all metadata, cube work aside. A failure here is
          // not caught locally and ends the run.
          logger.finer("Initializing Reference App...");
          setActorString("Initialize Reference App");
          getMessageWriter().writeResourceMessage("INFO_MSG_BEGIN_INIT_REFAPP", false);

          deployTimer = System.currentTimeMillis();
          HspApplicationCreator appCreator = new HspApplicationCreator(
              HspPlanning
          );
          appCreator.createApplication();

          logger.finer("Initialized Reference App in {0} ms.",
              (System.currentTimeMillis() - deployTimer) + " ms");

          logger.finer("Setting SampleAppDeployed = true");
          setSampleAppDeployed(true);
          getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
        }

        //Remove unused UDAs
        try {
          // Unused UDAs are removed only on redeploy; a failure is a warning.
          if (actionType == ACTION_TYPE_REDEPLOY) {
            HspPlanning.deleteUnsuedUDAs();
          }
        }
        catch( Throwable x) {
          getMessageWriter().writeException( x );
          warnings = true;
        }

        //
        // BEGIN: CUBE CREATION and SECURITY FILTER CREATION
        //
        try {
          // Creating the outline takes precedence over syncing it. The first argument is true for
          // create and false for refresh.
          if (actionType == ACTION_TYPE_DEPLOY || actionType == ACTION_TYPE_REDEPLOY) {
            if (isCreateOutline()) {
              logger.finer("Creating Essbase outline...");
              setActorString("Create Essbase Outline");
              getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_BEGIN_CUBE_CREATE", false);

              HspPlanning.runCubeRefresh(true /*createOrRefresh*/, true /*all*/, 0);

              getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
              logger.finer("Successfully created Essbase Cubes.");
            }
            else if (isSyncOutline()) {
              logger.finer("Refreshing Essbase outline...");
              setActorString("Refresh Essbase Outline");
              getMessageWriter().writeResourceMessage( "INFO_MSG_EPMA_BEGIN_CUBE_CREATE", false );

              HspPlanning.runCubeRefresh(false /*createOrRefresh*/, true /*all*/, 0);

              getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
              logger.finer("Successfully Refreshed Essbase Cubes.");
            }
          }

          // The condition reduces to isCreateSecurityFilters(), because the second alternative
          // also requires it, so filters are built whether or not an outline step ran.
          if ( ( isCreateSecurityFilters()) ||
              ( (isSyncOutline() || isCreateOutline())
                  && isCreateSecurityFilters())
          ) {
            logger.finer("Creating security filters...");
            setActorString("Create Security Filters");
            getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_BEGIN_CREATE_SEC_FILTERS", false);

            createSecurityFilters(HspPlanning, isSharedMemberSecurityFilters(), isValidateFilterLimit());
            getMessageWriter().appendResourceMessage("MSG_DT_DONE", true);
            logger.finer("Successfully created security filters.");
          }
        }
        catch(Exception e) {
          // Set before rethrowing, so the catch block keeps the application and answers with code
          // 2.
          cubeRefreshFailed = true;
          logger.error("HSP-01003", e, new Object[0]);
          throw e;
        }
      }

      getMessageWriter().writeResourceMessage("INFO_MSG_EPMA_DEPLOY_COMPLETE");

      // Closes the message writer and posts its file, so every later writeResourceMessage on this
      // path comes before it.
      sendCompletedJobStatus(warnings);
      logger.finer("Application deployment is completed {0}.",
          (warnings ? "with errors" : "successfully"));

      // The response text follows the same precedence as the code below: failure first, then
      // warnings, then success.
      String message =
          (errorsLoadingMetadata ?
              getHspMsgs().MSG_APP_DEPLOY_FAIL :
                (warnings ? getHspMsgs().MSG_APP_DEPLOY_WITH_ERRORS : getHspMsgs().MSG_APP_DEPLOY_SUCCESS));

      // Response code: 1 when errorsLoadingMetadata is set, 2 when there are warnings, 0
      // otherwise.
      int ret = (errorsLoadingMetadata ?
          1 :
            (warnings ? 2 : 0)
      );

      HspAWBXMLHelper.postAWBResponse(this, 1, message, ret, null);
    }
    catch (Exception e) {
      // Any exception that leaves the main try lands here, including exceptions rethrown from the
      // cube and filter step.
      warnings = true;
      getMessageWriter().writeException(e);

      //Roll back a failed creation.
      if (!cubeRefreshFailed && actionType == ACTION_TYPE_DEPLOY && appCreatedInThisRun) { //in case of modify application, we don't want to delete the existing app
        try {
          logger.finer("Error occurred during application deployment. Cleaning up (deleting) the application.");
          // HspPlanning may still be null here when the failure came before login.
          deleteApplication(appName, HspPlanning, hspJSHome);
        }
        catch(Exception deleteException) {
          // A failed cleanup is logged and shown but is not rethrown, so the original failure is
          // still reported below.
          logger.finer("Error cleaning up application after failed creation attempt: ", deleteException, new Object[0]);
          getMessageWriter().writeException( deleteException );
        }
      }
      logger.error("HSP-01005", e, new Object[]{getAppName()});
      // Builds the user-visible text from the generic failure message and this exception.
      String errDesc = getErrorDesc(getHspMsgs().MSG_APP_DEPLOY_FAIL, e);
      //Show the error in the message log visible to the end user.
      getMessageWriter().writeMessage(errDesc);

      // Job status is always "with errors" on this path, because warnings was set at the top of
      // the catch.
      sendCompletedJobStatus(warnings);

      HspAWBXMLHelper.postAWBResponse(this, 1,
          errDesc, (cubeRefreshFailed ? 2 : 1), e );
    }
    finally { //Do the cleanup
      // When the immediate delete fails, the file is marked for deletion when the JVM exits.
      if(getTempXMLFile() != null && !getTempXMLFile().delete())
        getTempXMLFile().deleteOnExit();

      // Runs on success and failure alike, after the response has been posted.
      cleanupPlanningBean(HspPlanning);
    }
  }

  /* (non-Javadoc)
   * @see com.brinera.planning.appdeploy.HspAppDefinition#getDimsDefinedInXml()
   */
  @Override
  protected DimsInfo getDimsDefinedInXml() {
    // Streams the temporary XML file once through a dimension handler, then copies the year
    // dimension name, the counts, the dimension map and the alias table count into a new DimsInfo.
    // Any Exception inside the outer try is logged as HSP-01004 and swallowed, and the partly
    // filled DimsInfo is still returned, so callers must cope with unset fields, as the null
    // checks before the year lookup do.
    DimsInfo dimsInfo = new DimsInfo();

    try {
      HspSAXParser parser = new HspSAXParser();
      HspDimensionParserHandler dimensionParserHandler = new HspDimensionParserHandler();
      try {
        // The handler collects its results during parsing; its getters are read only after this
        // call returns.
        parser.parseXMLSource(new FileInputStream(this.getTempXMLFile()), dimensionParserHandler);
      }
      catch (FileNotFoundException exception) {
        // A missing file and a parser exception are both wrapped as MSG_ERROR_PARSING_XML and
        // logged before they are thrown.
        HspRuntimeException x = new HspRuntimeException( "MSG_ERROR_PARSING_XML", exception);
        logger.throwing(x);
        throw x;
      }
      catch (HspHUBException exception) {
        HspRuntimeException x = new HspRuntimeException( "MSG_ERROR_PARSING_XML", exception);
        logger.throwing(x);
        throw x;

      }
      // Copied only after a successful parse; an error above skips every setter.
      dimsInfo.setYearDimName(dimensionParserHandler.getYearDimName());
      dimsInfo.setNumTotalDims(dimensionParserHandler.getNumTotalDims());
      dimsInfo.setNumPreDefinedDims(dimensionParserHandler.getNumPredefinedDimsInXml());
      dimsInfo.setDimensionMap(dimensionParserHandler.getDimsDefinedInXml());
      dimsInfo.setNumAliasTables(dimensionParserHandler.getNumAliasTables());
    }
    catch(Exception e) {
      logger.error("HSP-01004", e, new Object[0]);
    }
    return dimsInfo;
  }

  @Override
  public void setXmlDoc(Document doc) {
    // Always throws, because this definition reads the XML only from its temporary file.
    throw new UnsupportedOperationException("setXmlDoc() is not supported on SAX based app deployment.");
  }

  private void writeErrors(Throwable x, ArrayList<Throwable> errors, boolean writeStackTrace) {

    // Prints a blank line and an error header. Then it writes the main exception when it is
    // non-null and each collected error, logging each one at finer. A null list is skipped. Every
    // caller in this class passes false, so no stack traces are written.
    getMessageWriter().println();
    getMessageWriter().writeResourceMessage("MSG_CL_LOG__ERRORS", true);

    if (x != null)
      getMessageWriter().writeException(x, writeStackTrace);

    if (errors != null) {
      for (Throwable err : errors) {
        getMessageWriter().writeException(err, writeStackTrace);
        logger.finer(err);
      }
    }
  }

  private void sendCompletedJobStatus(boolean foundErrors) {
    try {
      // Closes the message writer first, so the file named in the callback is complete, then
      // reports 100 percent with "CompletedWithErrors" or "Completed". A callback failure is only
      // logged, and the writer is cleaned up in every case.
      logger.finer("Sending Completed Job Status. Found Erors = {0}", foundErrors);
      this.getMessageWriter().close();
      HspAWBXMLHelper.postAWBJobCallBackRequest(this, "Completed", "Messages", 100,
          (foundErrors ? "CompletedWithErrors" : "Completed"), getMessageWriter().getFileName(), true);
    }
    catch(Exception x) {
      logger.finer(x);
    }
    finally {
      getMessageWriter().cleanup();
    }
  }
}
