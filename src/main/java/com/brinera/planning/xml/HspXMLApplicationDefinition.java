/*
 * Builds an HspCreateAppSettings from application-definition XML and creates the application
 * through HspManageAppSession as soon as the closing application element is parsed. The opening
 * application element creates the settings and the session. Its attributes resolve the application
 * name, data source, Shared Services project and cluster against the server, and a non-null
 * constructor value wins over the matching attribute. The text of each child element is buffered
 * in appConfigInfo under its element name. On the closing tag the buffered values are checked and
 * converted in a fixed order (application type, calendar, currency, plan types), the application
 * is created, and any follow-up work runs through a logged-in HyperionPlanningBean. Bad or missing
 * values raise exceptions, mostly HspRuntimeException with a message key.
 */
package com.brinera.planning.xml;

import com.brinera.planning.DatasourceInUseException;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBasicComparator;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.utils.HspPSBInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parses application definition XML and populates 
 * HspCreateAppSettings object to pass to HspManageAppSession.
 * This is used to create application from given application 
 * definition XML metadata.
 *
 * e.g.: In-memory application definition XML fragment
<application name="HFMapp121" description="HFMapp121" 
 datasource="DataSource_125866" project="" instanceName="Default" 
 dpBREnabled="true" extXactEnabled="true">
 <PlanningAppType>General</PlanningAppType>
 <BaseTimePeriod>12 Months</BaseTimePeriod>
<AppStartYear>2003</AppStartYear>
 <NumberOfYear>20</NumberOfYear>
 <StartMonth>Jan</StartMonth>
 <WeeksDistribution>454</WeeksDistribution>
 <DefaultCurrency>USD</DefaultCurrency>
 <MultiCurrency>true</MultiCurrency>
 <FiscalYearStartDate>SameCalendarYear</FiscalYearStartDate>
 <AllYearsParent>true</AllYearsParent>
 <Plan> 
   <Type>Standard</Type>
	  <Name>Plan1</Name>
	  <ValidFor>true</ValidFor>
 </Plan>
 <Plan> 
   <Type>Standard</Type>
	  <Name>Plan2</Name>
	  <ValidFor>true</ValidFor>
 </Plan>
 <Plan> 
   <Type>Standard</Type>
	  <Name>Plan3</Name>
	  <ValidFor>true</ValidFor>
 </Plan>
 <Plan>
   <Type>Standard</Type>
	  <Name>Plan4</Name>
	  <ValidFor>true</ValidFor>
 </Plan>
 <Plan>
   <Type>Standard</Type>
	  <Name>Plan5</Name>
	  <ValidFor>true</ValidFor>
 </Plan>
 <Plan> 
   <Type>ASO</Type>
	  <Name>PlanASO</Name>
	  <ValidFor>false</ValidFor>
	  <CubeName>PlanASO</CubeName>
	  <AppName>asottt</AppName>
 </Plan>
 <Project>
     <Name>Project</Name>
     <ValidFor>true</ValidFor>
 </Project>
 <Workforce>
     <Name>Workforce</Name>
     <ValidFor>true</ValidFor>
 </Workforce>
 <Capex>
     <Name>Capex</Name>
     <ValidFor>false</ValidFor>
 </Capex>
</application>
 */
public class HspXMLApplicationDefinition extends HspAbstractXMLParser
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    public static final String   TAG_CALENDAR                        = "Calendar";
    public static final String   TAG_PLANTYPES                       = "PlanTypes";

    public static final String   TAG_CURRENCIES                      = "Currencies";

    /**
     * Compared case-insensitively with the resolved project name; a match leaves the application
     * without a Shared Services project instead of checking that a project with this name exists.
     */
    public static final String   LABEL_ASSIGN_APP_TO_UNASSIGNED_PROJECT          = "Unassigned Project";

    /**
     * Override from the constructor; when null it is filled from the name attribute, so after
     * parsing it holds whichever name was used.
     */
    private String        appName;
    /**
     * Same override rule as appName, for the project attribute; it is set to null when the name
     * equals LABEL_ASSIGN_APP_TO_UNASSIGNED_PROJECT.
     */
    private String        ssProjectName;
    /**
     * Override or datasource attribute value; a data source chosen by the cloud-mode search is
     * stored only in createAppSettings, not here.
     */
    private String        dataSourceName;
    /**
     * initialize, cubeRefresh and a false loadSystemMembers each make doPostAppCreateProcess log
     * in and do follow-up work after creation.
     */
    private boolean       initialize;
    private boolean       cubeRefresh;
    private boolean       loadSystemMembers;
    /**
     * Becomes true when the first ASO cube is queued in asoCubes; from then on no later ASO plan
     * can take the single aso1 slot in the settings.
     */
    private boolean       addASOCubes;
    private HspJSHome     hspJSHome;
    private String        ssoToken;
    private Locale[]      userLocales;

    /**
     * Both are created by handleStartElement for the application element and are null until then,
     * so every setter that runs on attributes depends on that element having been opened.
     */
    private HspCreateAppSettings createAppSettings;
    private HspManageAppSession   hspManageAppSession;

    /**
     * Element name to trimmed-or-raw text as passed by the parser; HashMap.put means a repeated
     * key keeps only the last value seen.
     */
    private Map<String, String> appConfigInfo        = new HashMap<String, String>();

    /**
     * Collected by setStandardPlanEnable and setStandardPlanName for plan indexes 1 to 3 and
     * handed to createAppSettings.setPlanTypes in a single call.
     */
    private boolean       plan1Enabled;
    private boolean       plan2Enabled;
    private boolean       plan3Enabled               = false;
    private String        plan1Name;
    private String        plan2Name;
    private String        plan3Name;

    /**
     * Extra ASO cubes added with planning.addCube after the application exists; stays null when no
     * ASO plan needs it.
     */
    private List<HspCube> asoCubes;

    /**
     * Set by setApplicationType, which runs before setPlanTypes, so the Workforce module values
     * can go to the PSB setters instead.
     */
    private boolean       isPSBApp;
    
    /**
     * Turned on only when an application element opens; postParseProcessing rejects a document
     * where it stays false.
     */
    private boolean       isValidXML      = false;
    /**
     * Constructor
     *
     * @param ssoToken - Shared Services token.
     *
     */
    public HspXMLApplicationDefinition(String ssoToken, Locale[] userLocales)
    {
        // Default run: no name, project or data source override, no forced cube refresh,
        // initialize on and system members loaded, so doPostAppCreateProcess always logs in
        // afterwards.
        this(null, ssoToken, null, userLocales, false, true, true, null);
    }

    /**
     * Constructor
     * @param ssoToken - Shared Services token.
     */
    public HspXMLApplicationDefinition(String appName, String ssoToken,
                                       String ssProjectName, Locale[] userLocales,
                                       boolean cubeRefresh, boolean initialize, boolean loadSystemMembers,
                                       String dataSourceName)
    {
        // Takes the shared home from HspJSHomeImpl.getStaticHome; every cluster, data source and
        // application lookup in this class goes through it.
        super(null);
        this.hspJSHome = HspJSHomeImpl.getStaticHome();
        this.appName = appName;
        this.ssoToken = ssoToken;
        this.ssProjectName = ssProjectName;
        this.userLocales = userLocales;
        this.cubeRefresh = cubeRefresh;
        this.loadSystemMembers = loadSystemMembers;
        this.initialize = initialize;
        this.dataSourceName = dataSourceName;
    }
    
    @Override
    protected void handleStartElement(String qName) throws Exception
    {
        // The settings and session are rebuilt here, so a second application element in one
        // document would start from fresh settings.
        if("application".equalsIgnoreCase(qName))
        {
            this.createAppSettings = new HspCreateAppSettings();
            // The planning base URL comes from the home's creator URL, not from the XML.
            this.createAppSettings.setPlanningBaseUrl(this.hspJSHome.getCreatorURL());
            this.hspManageAppSession = new HspManageAppSession(this.ssoToken);
            
            this.isValidXML = true;
        }
    }
    
    @Override
    protected void assignAttributes(String qName, Attributes atts) throws Exception
    {
        // setApplicationName and setDataSource must run before the duplicate Essbase check below,
        // because that check reads the name and data source they store in the settings.
        if ("application".equalsIgnoreCase(qName))
        {
            this.setApplicationName(atts.getValue("name"));
            this.createAppSettings.setDescription(atts.getValue("description"));
            this.setDataSource(atts.getValue("datasource"));
            this.setSharedServicesProject(atts.getValue("project"));
            // A missing or unknown instanceName falls back to the default cluster instead of
            // failing.
            this.setCluster(atts.getValue("instanceName"));

            // Calculation Manager as calculation module
            this.createAppSettings.setCalcEngineOptions(2);
            // Boolean.parseBoolean makes a missing attribute or any text other than a
            // case-insensitive "true" count as false; extXactEnabled instead goes through HspUtils
            // with false as the fallback.
            this.createAppSettings.setDpBREnabled(Boolean.parseBoolean(atts.getValue("dpBREnabled")));
            this.createAppSettings.setExtXactEnabled(HspUtils.getBooleanFromString(atts.getValue("extXactEnabled"), false));
           
            this.hspManageAppSession.checkDuplicateEssbaseApp(createAppSettings.getApplicationName(), this.createAppSettings.getDataSource());
        }
    }
    
    @Override
    protected void handleEndElement(String qName, String charString) throws Exception
    {
        // Child elements close before their parent, so when application closes every child value
        // is already in appConfigInfo and creation can start.
        if("application".equalsIgnoreCase(qName))
        {
            this.createApp();    
        }
        else
        {
            // Every other element, including nested ones such as Type or Name inside Plan, is
            // stored under its own name.
            this.appConfigInfo.put(qName, charString);
        }
    }
    
    @Override
    protected void postParseProcessing() throws Exception
    {
        // Throws when no application element was opened, for example for a well-formed document
        // with another root.
        if(!this.isValidXML)
        {
            throw new HspRuntimeException("MSG_LCM_ERROR__INVALID_IMPORT_FILE_CONTENTS");
        }
        
    }
    
    private void setCalendar()
    {
        // transformCalendarType runs first because the branches below and the fiscal-year rule
        // depend on the code it returns: 3 for "12 Months", 1 for "Custom", 4 for "Quarters".
        this.createAppSettings.setCalendarType(transformCalendarType(this.appConfigInfo.get("BaseTimePeriod")));
        
        // 12 Months
        if(this.createAppSettings.getCalendarType()==3)
        {
            // Only the 12-month calendar reads StartMonth and WeeksDistribution; with Quarters (4)
            // both are ignored and only the year values are needed.
            this.setStartMonth(this.appConfigInfo.get("StartMonth"));
            
            this.createAppSettings.setWeeklyDistribution(transformWeeklyDistribution(this.appConfigInfo.get("WeeksDistribution")));
        }
        // Custom
        else if(this.createAppSettings.getCalendarType()==1)
        {
            this.setCustomPrefix(this.appConfigInfo.get("Prefix"));
            this.setCustomCalendarPeriods(this.appConfigInfo.get("PeriodsInYear"));
        }
        // Start year and number of years are required for every calendar type.
        this.setStartYear(this.appConfigInfo.get("AppStartYear"));
        this.setNumberYears(this.appConfigInfo.get("NumberOfYear"));
        
        // Passes the calendar type because "PreviousCalendarYear" is accepted only with type 3.
        this.createAppSettings.setFiscalCalendarYear(transformFiscalStartYear(this.appConfigInfo.get("FiscalYearStartDate"), this.createAppSettings.getCalendarType()));
        
        // The current value in the settings is passed as the fallback, so a missing AllYearsParent
        // keeps whatever the settings already hold.
        this.createAppSettings.setApplicationSupportsAllYearsParent(HspAWBXMLHelper.getBooleanFromCommonSchemaString(this.appConfigInfo.get("AllYearsParent"), createAppSettings.isApplicationSupportsAllYearsParent()));
    }
    
    private void setCurrency()
    {
        // The default currency must match a predefined currency by name, and MultiCurrency must be
        // present and a valid boolean string.
        this.createAppSettings.setDefaultCurrency(transformDefaultCurrency(this.appConfigInfo.get("DefaultCurrency")));
        this.setMultiCurrency(this.appConfigInfo.get("MultiCurrency"));
    }
    
    private void setPlanTypes()
    {
        // Names for the negative module codes; besides feeding the ValidFor handler, they supply
        // MODULE_NAME in the cloud-mode error below.
        final Map<Integer,String> namesByPlanTypeMap = new HashMap<>();
        namesByPlanTypeMap.put(-4, "HSF");
        namesByPlanTypeMap.put(-3, "Project");
        namesByPlanTypeMap.put(-2, "Workforce");
        namesByPlanTypeMap.put(-1, "Capex");
        
        
        // One handler per child tag of Plan; each maps a plan code to the appConfigInfo key that
        // holds that plan's value, and the negative codes map to module keys.
        final HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan", false, false, namesByPlanTypeMap);
        
        final Map<Integer,String> namesByPlanTypeMap2 = new HashMap<>();
        namesByPlanTypeMap2.put(-4, "PlanHSF");
        namesByPlanTypeMap2.put(-3, "PlanProject");
        namesByPlanTypeMap2.put(-2, "PlanWorkforce");
        namesByPlanTypeMap2.put(-1, "PlanCapex");
        
        // The Plan-prefixed names from namesByPlanTypeMap2 are used for the Name, Type, CubeName
        // and AppName handlers.
        final HspXMLTagHandler nameTagHandler = new HspXMLTagHandler("Name", false, "Plan", false, false, namesByPlanTypeMap2);
        final HspXMLTagHandler typeTagHandler = new HspXMLTagHandler("Type", false, "Plan", false, false, namesByPlanTypeMap2);
        final HspXMLTagHandler cubeNameTagHandler = new HspXMLTagHandler("CubeName", false, "Plan", false, false, namesByPlanTypeMap2);
        final HspXMLTagHandler essAppNameTagHandler = new HspXMLTagHandler("AppName", false, "Plan", false, false, namesByPlanTypeMap2);
        
        String validForTagName;
        String nameTagName;

        boolean addASOInCreateAppSettings = false;
        boolean skipPlanTypesFound = false;
        
        // Prescan over plan codes 1, 2, 4 up to 16384 (15 codes, since 32768 fails the bound) to
        // learn whether any ASO plan is defined before the loop below decides where each ASO cube
        // goes.
        for (int plan = 1; plan <= 32767; plan <<= 1)
        {
            validForTagName = validForTagHandler.getTagName(plan);
            // The scan stops at the first code whose ValidFor key is missing (skipPlanTypesFound)
            // or at the first ASO plan found, so an ASO plan after a gap leaves the flag false.
            if(!skipPlanTypesFound && !addASOInCreateAppSettings && this.appConfigInfo.get(validForTagName) != null)
            {
                String propValue = this.appConfigInfo.get(validForTagName);
                String planTypeName = this.appConfigInfo.get(nameTagHandler.getTagName(plan));
                String cubeType = this.appConfigInfo.get(typeTagHandler.getTagName(plan));
                // Only the exact, case-sensitive text "ASO" counts; any other Type, or none, is
                // treated as a standard plan in the loop below.
                if (cubeType != null && "ASO".equals(cubeType))
                {
                    //we have ASO planType which will need to be added later
                    addASOInCreateAppSettings = true;
                }
            }
            else if (!skipPlanTypesFound && (this.appConfigInfo.get(validForTagName) == null) )
            {
                //end of definitions
                skipPlanTypesFound = true;
            }
        }

        // planIndex is the 1-based position of the code (code 1 is index 1, code 2 is index 2,
        // code 4 is index 3), so only the first three codes can reach the three standard plan
        // slots.
        int planIndex = 0;
        for (int plan = 1; plan <= 32767; plan <<= 1)
        {
            // The index advances for ASO plans too, so an ASO plan at code 2 leaves standard slot
            // 2 unset rather than shifting later plans down.
            planIndex++;
            validForTagName = validForTagHandler.getTagName(plan);
            if(this.appConfigInfo.get(validForTagName) != null)
            {
                String propValue = this.appConfigInfo.get(validForTagName);
                String planTypeName = this.appConfigInfo.get(nameTagHandler.getTagName(plan));
                
                String cubeType = this.appConfigInfo.get(typeTagHandler.getTagName(plan));
                
               // An ASO plan becomes an HspCube carrying its plan type name, Essbase application
               // name and cube name, and its cube name is also used as the object name.
               if (cubeType != null && "ASO".equals(cubeType))
                {
                   HspCube tempCube = new HspCube();
                   tempCube.setPlanTypeName(planTypeName);
                   // Type code 136 is applied to every cube built in this branch.
                   tempCube.setType(136);
                   tempCube.setAppName(this.appConfigInfo.get(essAppNameTagHandler.getTagName(plan)));
                   tempCube.setCubeName(this.appConfigInfo.get(cubeNameTagHandler.getTagName(plan)));
                   tempCube.setObjectName(tempCube.getCubeName());
                   
                   // The first ASO plan whose plan type name equals its cube name fills the aso1
                   // settings, provided the prescan found an ASO plan and no cube is queued yet.
                   // For example, PlanASO with CubeName PlanASO becomes aso1 when it is the first
                   // one; every other ASO plan is queued for after creation.
                   if(!createAppSettings.isAso1Enabled() && !addASOCubes && addASOInCreateAppSettings && (tempCube.getPlanTypeName().equals(tempCube.getCubeName())))
                   {
                       createAppSettings.setAso1Enabled(true);
                       createAppSettings.setAso1EssAppName(tempCube.getAppName());
                       createAppSettings.setAso1PlanTypeName(tempCube.getPlanTypeName());
                   }
                   else
                   {
                       //add it to the list of cubes to be added after the application is created
                       if (asoCubes == null)
                       {
                           // Queuing the first cube also sets addASOCubes, which both blocks later
                           // aso1 assignment and makes doPostAppCreateProcess add the queued
                           // cubes.
                           addASOCubes = true;
                           asoCubes = new ArrayList<HspCube>();
                       }
                       asoCubes.add(tempCube);
                   }
                }
               else //if BSO or no type has been defined, it should go here
               {
                   // ValidFor text becomes the enabled flag, and the Name text becomes the slot
                   // name; indexes above 3 are ignored by both setters.
                   setStandardPlanEnable(planIndex, getBooleanFromString(propValue));
                   setStandardPlanName(planIndex, planTypeName);
               }
            }
            else
            {
                // A missing ValidFor key disables the slot for indexes 1 to 3, so undefined plans
                // end up off.
                setStandardPlanEnable(planIndex, false);
            }
        }

        // All three standard plans are passed in one call after the loop, including slots never
        // set, whose names stay null.
        createAppSettings.setPlanTypes(this.plan1Enabled, this.plan1Name, this.plan2Enabled, this.plan2Name, this.plan3Enabled, this.plan3Name);

        // modules: -3 Project, -2 Workforce, -1 Capex
        for (int i = -3; i < 0; i++)
        {
            // Module codes -3 Project, -2 Workforce, -1 Capex. Either a ValidFor or a Name key for
            // a module is enough to reject the definition in cloud mode.
            validForTagName = validForTagHandler.getTagName(i);
            nameTagName = nameTagHandler.getTagName(i);
            if(this.appConfigInfo.get(validForTagName) != null)
            {
                if (RegistryManager.isCloudMode())
                { // modules can not be enabled in cloud mode
                    Properties params = new Properties();
                    params.setProperty("MODULE_NAME", HspUtils.nullToEmpty(namesByPlanTypeMap.get(Integer.valueOf(i))));
                    throw new HspRuntimeException("MSG_MODULES_NOT_SUPPORTED_IN_CLOUD", params);
                }

                String propValue = this.appConfigInfo.get(validForTagName);
                // In a PSB application the Workforce code (-2) drives the PSB settings rather than
                // the Workforce ones.
                if(i==-3)
                {
                    this.createAppSettings.setProjectEnabled(getBooleanFromString(propValue));
                }
                else if(i==-2)
                {
                    if(this.isPSBApp)
                    {
                        this.createAppSettings.setPsbEnabled(getBooleanFromString(propValue));
                    }
                    else 
                    {
                        this.createAppSettings.setWorkforceEnabled(getBooleanFromString(propValue));
                    }
                }
                else
                {
                    this.createAppSettings.setCapexEnabled(getBooleanFromString(propValue));
                }
            }
            // The module plan type name is handled on its own, so a name can be stored even when
            // no ValidFor value was given.
            if(this.appConfigInfo.get(nameTagName) != null)
            {
                if (RegistryManager.isCloudMode())
                { // modules can not be enabled in cloud mode
                    Properties params = new Properties();
                    params.setProperty("MODULE_NAME", HspUtils.nullToEmpty(namesByPlanTypeMap.get(Integer.valueOf(i))));
                    throw new HspRuntimeException("MSG_MODULES_NOT_SUPPORTED_IN_CLOUD", params);
                }

                String propValue = this.appConfigInfo.get(nameTagName);
                if(i==-3)
                {
                    this.createAppSettings.setProjectPlanTypeName(propValue);
                }
                else if(i==-2)
                { 
                    if(this.isPSBApp)
                    {
                        this.createAppSettings.setPsbPlanTypeName(propValue);
                    }
                    else
                    {
                        this.createAppSettings.setWorkforcePlanTypeName(propValue);
                    }
                }
                else
                {
                    this.createAppSettings.setCapexPlanTypeName(propValue);
                }
            }
        }
        //PSB changes
        if(this.isPSBApp)
        {
            // PSB applications require PSBWorkforceModel; transformPSBModel throws when it is
            // missing or unknown.
            this.createAppSettings.setPsbModel(transformPSBModel(this.appConfigInfo.get("PSBWorkforceModel")));
        }
    }
    
    /**
     * @param plan - 
     * @param valid - 
     */
    private void setStandardPlanEnable(int plan, boolean valid)
    {
        
        // Only indexes 1 to 3 change state; any other index is silently ignored.
        switch(plan)
        {
            case 1:
            {
                this.plan1Enabled = valid;
                break;
            }
            case 2:
            {
                this.plan2Enabled = valid;
                break;
            }
            case 3:
            {
                this.plan3Enabled = valid;
                break;
            }
        }
    }
    
    /**
     * @param name - 
     */
    private void setStandardPlanName(int plan, String name)
    {
        // Same index rule as setStandardPlanEnable, for the plan names.
        switch(plan)
        {
            case 1:
            {
                this.plan1Name = name;
                break;
            }
            case 2:
            {
                this.plan2Name = name;
                break;
            }
            case 3:
            {
                this.plan3Name = name;
                break;
            }
        }
    }
    
    /**
     * @param clusterName -
     * @throws Exception -
     */
    private void setCluster(String clusterName) throws Exception
    {
        // The lookup runs with whatever name is given, including null; only when both it and the
        // default cluster are missing does creation fail with CLUSTER_NAME set to the given name.
        HspCluster cluster = hspJSHome.getCluster(clusterName);
        
        if (cluster == null)
        {
            cluster = hspJSHome.getDefaultCluster();
            if (cluster != null)
            {
                logger.finer("...if given cluster/LWA name ({0}) is NULL or not found then ignore it and instead use system Default ({1})", 
                                                                        clusterName, cluster.getName());
            }
        }
        if (cluster == null)
        {
            Properties props = new Properties();
            props.setProperty("CLUSTER_NAME", HspUtils.nullToEmpty(clusterName));
            throw new HspRuntimeException("MSG_ERROR_ASSOCIATION_INVALID_CLUSTER", props);
        }
        this.createAppSettings.setClusterName(cluster.getName());
    }

    /**
     * @param pSSProjectName -
     * @throws Exception -
     */
    private void setSharedServicesProject(String pSSProjectName) throws Exception
    {
        // The constructor value wins; the attribute is used only when none was given.
        if (this.ssProjectName != null)
        {
            logger.finer("...ignoring Shared Services project name({0}) from application definition and instead using ({1})", pSSProjectName, this.ssProjectName);
        }
        else
        {
            this.ssProjectName = pSSProjectName;
        }
        
       
        if (this.ssProjectName != null)
        {            
            // The Unassigned Project label clears the name, so setSS_project below receives null;
            // any other name must exist in Shared Services.
            if (LABEL_ASSIGN_APP_TO_UNASSIGNED_PROJECT.equalsIgnoreCase(this.ssProjectName))
            {
                this.ssProjectName = null;
            }
            else
            {
                // Logs in with the same SSO token to check that the project exists before the
                // application is created.
                HspHub hub = new HspHub();
                hub.login(this.ssoToken);
                if (!hub.doesProjectExist(this.ssProjectName))
                {
                    throw new HspRuntimeException("MSG_SELECTED_PROJECT_DOES_NOT_EXIST");
                }
            }
            this.createAppSettings.setSS_project(this.ssProjectName);
        }
        else
        {
            // Reached when neither the constructor nor the project attribute supplied a name.
            throw new HspRuntimeException("MSG_APP_SS_PROJECT_REQUIRED");
        }
    }

    /**
     * @param pAppName -
     * @throws HspException -
     */
    private void setApplicationName(String pAppName) throws HspException
    {
        // The constructor name wins over the name attribute; the chosen name must pass the
        // settings' name check and must not already be in use.
        if (this.appName != null)
        {
            logger.finer("...ignoring application name({0}) from app definition and instead using ({1})", pAppName, this.appName);
        }
        else 
        {
            this.appName = pAppName;
        }

        if (this.appName != null)
        {           
            if (!this.createAppSettings.isValidApplicationName(this.appName))
            {
                throw new InvalidApplicationException(this.appName);
            }

            // A name already in use fails here, before any other attribute is processed.
            if (this.hspManageAppSession.isApplicationNameInUse(this.appName))
            {
                throw new DuplicateObjectException(appName);
            }
            this.createAppSettings.setApplicationName(this.appName);    
        }
        else
        {
            throw new HspRuntimeException("MSG_SPECIFY_APP_NAME");
        }
    }
 
    /**
     * @param appDSName -
     * @throws Exception -
     */
    private void setDataSource(String appDSName) throws Exception
    {
        // Tracks whether a data source was stored, so the cloud-mode fallback below knows whether
        // it still has to pick one.
        boolean dataSourceSet = false;
        
        if (this.dataSourceName != null)
        {
            logger.finer("...ignoring dataSource({0}) from app definition and using ({1})", appDSName, this.dataSourceName);
        }
        else 
        {
            this.dataSourceName = appDSName;
        }
        
        // Resolves the override or the attribute. Outside cloud mode an unknown or busy data
        // source fails at once; in cloud mode both cases fall through to the search below.
        HspDataSource ds = this.hspJSHome.getDataSource(this.dataSourceName);
        if(ds != null)
        {
            //check the datasource being used.
            if (!this.hspManageAppSession.isDatasourceInUse(ds.getName()))
            {
                // A free, known data source is used directly in any mode.
                logger.fine("...using the given dataSource({0}) for application creation.", ds.getName());
                this.createAppSettings.setDataSource(ds.getName());
                dataSourceSet = true;
            }
            else if (!RegistryManager.isCloudMode())
            {
                // The error names both the busy data source and the application that uses it.
                String currAppName = this.hspManageAppSession.getAppForDatasource(ds.getName());
                throw new DatasourceInUseException(ds.getName(), currAppName);
            }
        }
        else if (!RegistryManager.isCloudMode())
        {
            // DATA_SOURCE carries the requested name, or an empty string when none was given.
            Properties props = new Properties();
            props.setProperty("DATA_SOURCE", HspUtils.nullToEmpty(this.dataSourceName));
            throw new HspRuntimeException("MSG_DATA_SOURCE_NOT_FOUND", props);
        }

        //if datasource not set by getting it from the request then
        //look for the first available datasource from the list.
        if (!dataSourceSet && RegistryManager.isCloudMode())
        {
            logger.fine("...in Cloud mode get the first available/free dataSource for application creation...");

            // Data sources are sorted with HspBasicComparator and the first free one wins, so the
            // pick is repeatable for the same set.
            Vector<HspDataSource> datasources = this.hspJSHome.getDataSources();
            
            if (datasources != null)
            {
                HspCSM.sortVector(datasources, new HspBasicComparator());
                for (HspDataSource ds1 : datasources)
                {
                    //check the datasource being used.
                    if (!this.hspManageAppSession.isDatasourceInUse(ds1))
                    {
                        logger.fine("...using the first available/free dataSource({0}) for application creation.", ds1.getName());
                        this.createAppSettings.setDataSource(ds1.getName());    
                        dataSourceSet = true;
                        break;
                    }
                }
            }

            //if still datasource is not set, no datasources found then throw the exp.
            if (!dataSourceSet)
            {
                // Tells apart "all data sources are taken by existing applications" from "no data
                // sources at all", using whether any application exists.
                if (RegistryManager.isCloudMode() && this.hspJSHome.getAllApplications().size() > 0)
                {
                    throw new HspRuntimeException("MSG_CLOUD_NO_FREE_DATASOURCES");
                }
                else 
                {
                    throw new HspRuntimeException("MSG_NO_DAtASOURCES");
                }
                
            }
        }
    }
    
    /**
     * @param appType - 
     */
    private void setApplicationType(String appType)
    {
        // The type is matched case-insensitively; a null or empty type is rejected with a
        // required-type error.
        if(!HspUtils.isNullOrEmpty(appType))
        {
            // In cloud mode PSB and PROJECT are rejected; outside cloud mode PROJECT matches no
            // branch below and ends in the unknown-type error.
            if (RegistryManager.isCloudMode() && ("PSB".equalsIgnoreCase(appType) || "PROJECT".equalsIgnoreCase(appType)))
            { // PSB and Project modules can not be enabled in cloud mode
                Properties params = new Properties();
                params.setProperty("MODULE_NAME", HspUtils.nullToEmpty(appType));
                throw new HspRuntimeException("MSG_MODULES_NOT_SUPPORTED_IN_CLOUD", params);
            }
            else if("SAMPLE".equalsIgnoreCase(appType))
            {
                // SAMPLE marks a reference application and preloads its years and plan types in
                // the settings before the calendar and plan values are applied.
                this.createAppSettings.setReferenceApp(true);
                this.setPreSeededInfoForSampleApp();
            }
            else if("PSB".equalsIgnoreCase(appType))
            {
                // Only the flag changes here; the PSB settings themselves are applied later in
                // setPlanTypes.
                this.isPSBApp = true;
            }
            else if("GENERAL".equalsIgnoreCase(appType))
            {
                this.isPSBApp = false;
                this.createAppSettings.setReferenceApp(false);
            }
            else
            {
                // APP_TYPE carries the rejected text as given.
                Properties props = new Properties();
                props.setProperty("APP_TYPE", appType);
                throw new HspRuntimeException("MSG_APP_APPTYPE_UNKNOWN", props);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_APPTYPE_REQUIRED");
        }
    }    
    
    private void createApp() throws Exception
    {
        // All buffered values are validated into the settings first, so a bad value stops the run
        // before anything is created.
        this.doPreAppCreateProcess();
        this.hspManageAppSession.createApplication(this.createAppSettings);
        this.doPostAppCreateProcess();
    }

    private void doPreAppCreateProcess() throws Exception
    {
        this.setAndValidateConfigProperties();
    }

    private void doPostAppCreateProcess() throws Exception
    {
		// With the default constructor initialize is true, so this block always runs; it is
		// skipped only when no refresh, init, member removal or ASO work was requested.
		if (this.initialize || this.cubeRefresh || !this.loadSystemMembers || this.addASOCubes)
        {
            HyperionPlanningBean planning = null;
            
            try
            {
               // Logs in to the new application by name, so this can only happen after
               // createApplication has succeeded.
               planning = this.createPlanningBean();
                
                 if(!this.loadSystemMembers)
                {
                    HspAWBXMLHelper.removeDefaultScenarioAndVersionMembers(planning);
                }
                
                // Queued ASO cubes are added one at a time; a failure on one stops the rest and
                // goes straight to the finally block.
                if (this.addASOCubes && this.asoCubes != null && this.asoCubes.size() > 0)
                {
                    for (HspCube aso : this.asoCubes)
                    {
                        planning.addCube(aso);
                    }
                }

                //initialize the PSB application
                if(this.isPSBApp &&  this.initialize)
                {
                    // PSB setup runs only when initialize is also set, and before the cube refresh
                    // below.
                    HspPSBInitializer psbInitializer = new HspPSBInitializer();
                    
                    psbInitializer.initialize(planning, null);

                }

                // The refresh runs last, after member removal, cube additions and PSB setup.
                if(this.cubeRefresh || this.initialize)
                {
                	planning.runCubeRefresh(true, true, 0);
                }
             
            }
            finally
            {
                // The bean is logged off whenever it was created, even when a step above throws.
                if(planning != null)
                {
                    planning.LogOff();
                }
            }
        }
    }

    private void setAndValidateConfigProperties()
    {
		// Application type must be applied first, because it sets isPSBApp and the reference-app
		// values that setPlanTypes and the later setters build on.
		this.setApplicationType(this.appConfigInfo.get("PlanningAppType"));

        this.setCalendar();
        this.setCurrency();
        this.setPlanTypes();
        
        if(!this.loadSystemMembers)
        {
            // Without system members, periods are not added to the year total.
            this.createAppSettings.setAddPeriodsToYearTotal(false);
        } 
    }

    /**
     * 
     * @return the logged-in planning bean
     */
    private HyperionPlanningBean createPlanningBean() throws Exception
    {
        HyperionPlanningBean planningBean = null;

        // A null or blank token fails with MSG_INVALID_SSO_TOKEN before any bean is created.
        if(this.ssoToken != null && (this.ssoToken.trim().length() != 0))
        {

            planningBean = new HyperionPlanningBean(this.hspJSHome);
            planningBean.initialize();

            Map<String, String> context = new HashMap<String, String>();
            context.put("hyperion.token", this.ssoToken);
            // The token is passed under the hyperion.token key, and the login targets the
            // application name from the settings.
            boolean loggedIn = planningBean.Login(context, this.createAppSettings.getApplicationName());
            
            if(!loggedIn)
            {
                throw new HspRuntimeException("HUB_SSO_LOGIN_FAILURE");
            }

            // Only the first user locale is applied; a null or empty array leaves the bean's
            // locale unchanged.
            if(this.userLocales != null && this.userLocales.length > 0)
            {
                planningBean.setMyLocale(this.userLocales[0]);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_INVALID_SSO_TOKEN");
        }

        return planningBean;
    }

    /**
     * @param fiscaStartMonthStr -
     */
    private void setStartMonth(String fiscaStartMonthStr)
    {
        // A null or blank value is rejected; after that, text shorter than three characters can
        // never match and is rejected as badly formatted.
        if(fiscaStartMonthStr != null && fiscaStartMonthStr.trim().length() > 0)
        {
            // 0 means no month matched
            int startMnth = 0;

            if(fiscaStartMonthStr.length() < 3){

                startMnth = 0;

            }else{

                // Only the first three characters are compared, so "January" is matched as "Jan".
                fiscaStartMonthStr = fiscaStartMonthStr.substring(0,3);

                for (int x = 0; x < HspSetupProps.MONTHS.length; x++)
                {
                    // Case-insensitive and without a break, so the last matching entry decides;
                    // the month number is the array index plus one, so a match at index 0 gives 1.
                    if (fiscaStartMonthStr.equalsIgnoreCase(HspSetupProps.MONTHS[x]))
                    {
                        startMnth = x + 1;
                    }
                }
            }

            // 0 is the no-match value, so both short text and an unmatched month end here.
            if(startMnth == 0){
                throw new HspRuntimeException("MSG_APP_START_MONTH_INVALID_FORMAT");
            }
            this.createAppSettings.setFiscalStartPeriod(startMnth);
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_DEF_START_MONTH_REQUIRED");
        }
    }

    /**
     * @param fiscalStartYearStr -
     */
    private void setStartYear(String fiscalStartYearStr)
    {
        if(fiscalStartYearStr != null && fiscalStartYearStr.trim().length() > 0)
        {
            int fiscalStartYear;
            try
            {
                // Parsed before the length check, so "abcd" fails as a number and "203" parses but
                // then fails the four-character rule; "2003" passes both and is stored as 2003.
                fiscalStartYear = Integer.parseInt(fiscalStartYearStr);
            }
            catch(NumberFormatException ex)
            {
                Properties props = new Properties();
                props.setProperty("START_YEAR", fiscalStartYearStr);
                throw new HspRuntimeException("MSG_APP_START_YEAR_INVALID_FORMAT", props);
            }
            
            if(fiscalStartYearStr.trim().length() != 4){
                Properties props = new Properties();
                props.setProperty("START_YEAR", fiscalStartYearStr);
                throw new HspRuntimeException("MSG_APP_START_YEAR_INVALID_FORMAT", props);
            }

            this.createAppSettings.setFiscalStartYear(fiscalStartYear);
        }
        else{
            throw new HspRuntimeException("MSG_APP_DEF_START_YEAR_REQUIRED");
        }
    }
    
    /**
     * @param prefixStr -
     */
    private void setCustomPrefix(String prefixStr)
    {
        if(prefixStr != null)
        {
            // Only a prefix that passes the settings' prefix check is stored; a null prefix raises
            // the required error.
            if(this.createAppSettings.isValidPrefixName(prefixStr))
            {
                this.createAppSettings.setCustomCalendarPrefix(prefixStr);
            }
        }
        else{
            throw new HspRuntimeException("MSG_APP_CUSTOM_PREIX_REQUIRED");
        }
    }
    
    /**
     * @param noCustomPeriodsStr -
     */
    private void setCustomCalendarPeriods(String noCustomPeriodsStr)
    {
        if(noCustomPeriodsStr != null && noCustomPeriodsStr.trim().length() > 0)
        {
            try
            {
                // The value must parse as an int greater than zero: "12" is stored, while "0",
                // "-1" or "twelve" fail.
                int numberCustomPeriods = Integer.parseInt(noCustomPeriodsStr);
                if(numberCustomPeriods <= 0)
                {
                    throw new HspRuntimeException("MSG_APP_CUSTOM_CALENDAR_PERIODS_INVALID_FORMAT");
                }

                this.createAppSettings.setCustomCalendarPeriods(numberCustomPeriods);
            }
            catch(NumberFormatException nfe)
            {
                throw new HspRuntimeException("MSG_APP_CUSTOM_CALENDAR_PERIODS_INVALID_FORMAT");
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_CUSTOM_CALENDAR_PERIODS_REQUIRED");
        }
    }

    /**
     * @param defaultCur -
     * @return the matching predefined currency
     */
    private HspCurrency transformDefaultCurrency(String defaultCur)
    {
        HspCurrency curCur;
        if(defaultCur!=null && defaultCur.trim().length() > 0)
        {
            // The name is matched case-insensitively against the predefined list, and the first
            // match is returned; an empty or null list makes every value invalid.
            List<HspCurrency> availableCurrencies = HspManageAppSession.getPredefinedCurrencies();

            if(availableCurrencies != null && availableCurrencies.size() > 0)
            {
                for (Iterator<HspCurrency> item = availableCurrencies.iterator(); item.hasNext();){

                    curCur = item.next();
                    
                    if (curCur.getName().equalsIgnoreCase(defaultCur))
                    {
                        return curCur;
                    }
                }
            }

            Properties props = new Properties();
            props.setProperty("DEF_CURR", defaultCur);
            throw new HspRuntimeException("MSG_APP_DEF_CURRENCY_INVALID", props);
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_DEF_CURRENCY_REQUIRED");
        }
    }

    /**
     * @param multiCurr -
     */
    private void setMultiCurrency(String multiCurr)
    {
        if(multiCurr != null)
        {
            // isValidBooleanString gates the value, so text it rejects fails instead of quietly
            // becoming false.
            if(isValidBooleanString(multiCurr))
            {
                this.createAppSettings.setApplicationSupportsMultipleCurrencies(getBooleanFromString(multiCurr));
            }
            else
            {
                throw new HspRuntimeException("MSG_APP_MULTI_CURRENCY_INVALID_FORMAT");
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_MULTI_CURRENCY_REQUIRED");
        }
    }

    /**
     * @param weeklyDist -
     */
    private static int transformWeeklyDistribution(String weeklyDist)
    {
        if(weeklyDist != null)
        {

            // Case-insensitive mapping: "Even" gives 0, "445" gives 1, "454" gives 2, "544" gives
            // 3; the sample value 454 becomes 2.
            if("Even".equalsIgnoreCase(weeklyDist))
            {
                return 0;
            }
            else if("445".equalsIgnoreCase(weeklyDist))
            {
                return 1;
            }
            else if("454".equalsIgnoreCase(weeklyDist))
            {
                return 2;
            }
            else if("544".equalsIgnoreCase(weeklyDist))
            {
                return 3;
            }
            else
            {
                Properties props = new Properties();
                props.setProperty("WKLY_DIST", weeklyDist);
                throw new HspRuntimeException("MSG_APP_WKLY_DISTRIBUTION_INVALID", props);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_WKLY_DISTRIBUTION_REQUIRED");
        }
    }

    /**
     * @param calcModule -
     */
    private static int transformCalculationModule(String calcModule)
    {
        if(calcModule != null)
        {

            // Case-insensitive mapping: CALCULATION_MANAGER gives 2 and BUSINESS_RULE gives 1;
            // anything else fails with CALC_MOD set to the text.
            if("CALCULATION_MANAGER".equalsIgnoreCase(calcModule))
            {
                return 2;
            }
            else if("BUSINESS_RULE".equalsIgnoreCase(calcModule))
            {
                return 1;
            }
            else
            {
                Properties props = new Properties();
                props.setProperty("CALC_MOD", calcModule);
                throw new HspRuntimeException("MSG_APP_CALC_MODULE_UNKNOWN", props);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_CALC_MODULE_REQUIRED");
        }
    }

    /**
     * @param calendarType -
     */
    private static int transformCalendarType(String calendarType)
    {
        if(calendarType != null)
        {

            // Case-insensitive mapping: "12 Months" gives 3, "Quarters" gives 4, "Custom" gives 1;
            // null raises the required error.
            if("12 Months".equalsIgnoreCase(calendarType))
            {
                return 3;
            }
            else if("Quarters".equalsIgnoreCase(calendarType))
            {
                return 4;
            }
            else if("Custom".equalsIgnoreCase(calendarType))
            {
                return 1;
            }
            else
            {
                Properties props = new Properties();
                props.setProperty("CAL_TYPE", calendarType);
                throw new HspRuntimeException("MSG_APP_CALENDAR_TYPE_INVALID", props);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_CALENDAR_TYPE_REQUIRED");
        }
    }

    /**
     * @param noYearsStr -
     */
    private void setNumberYears(String noYearsStr)
    {
        if(noYearsStr != null && noYearsStr.trim().length() > 0)
        {
            try
            {
                // The value must parse as an int greater than zero: "20" from the sample is stored
                // as 20.
                int noYears = Integer.parseInt(noYearsStr);
                if(noYears <= 0)
                {
                    throw new HspRuntimeException("MSG_APP_NUMBER_YEARS_INVALID_FORMAT");
                }

                this.createAppSettings.setNumberYears(noYears);
            }
            catch(NumberFormatException nfe)
            {
                throw new HspRuntimeException("MSG_APP_NUMBER_YEARS_INVALID_FORMAT");
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_NUMBER_YEARS_REQUIRED");
        }
    }
    
    /**
     * @param fiscalStartYear -
     */
    private int transformFiscalStartYear(String fiscalStartYear, int calendarType)
    {
        if(fiscalStartYear != null)
        {

            // "SameCalendarYear" gives 1 with any calendar; "PreviousCalendarYear" gives 2 only
            // when calendarType is 3, otherwise the error reports the raw BaseTimePeriod text.
            if("SameCalendarYear".equalsIgnoreCase(fiscalStartYear))
            {
                return 1;
            }
            else if("PreviousCalendarYear".equalsIgnoreCase(fiscalStartYear))
            {
                // only valid for the 12 Months calendar
                if(calendarType == 3)
                {
                    return 2;
                }
                else 
                {
                    Properties props = new Properties();
                    props.setProperty("FISCAL_START_YEAR", fiscalStartYear);
                    props.setProperty("CAL_TYPE", this.appConfigInfo.get("BaseTimePeriod"));
                    throw new HspRuntimeException("MSG_APP_FISCAL_START_YEAR_INVALID_FOR_BTP", props);
                }
            }
            else
            {
                Properties props = new Properties();
                props.setProperty("FISCAL_START_YEAR", fiscalStartYear);
                throw new HspRuntimeException("MSG_APP_FISCAL_START_YEAR_INVALID", props);
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_FISCAL_START_YEAR_REQUIRED");
        }
    }
    
    /**
     * 
     * @param psbModelStr
     * @return the PSB member model
     */
    private static int transformPSBModel(String psbModelStr)
    {
       
        if (psbModelStr != null)
        {

            // Case-insensitive mapping: EMPLOYEE gives 1, EMPLOYEE_POSITION gives 2, POSITION
            // gives 3; the return order differs from the check order.
            if ("EMPLOYEE".equalsIgnoreCase(psbModelStr))
            {
                return 1;
            }
            else if ("POSITION".equalsIgnoreCase(psbModelStr))
            {
                return 3;
            }
            else if ("EMPLOYEE_POSITION".equalsIgnoreCase(psbModelStr))
            {
                return 2;
            }
            else
            {
            	Properties p = new Properties();
                p.setProperty("PSB_MODEL", psbModelStr);
                throw new HspRuntimeException("MSG_APP_PSB_MODEL_INVALID", p );
            }
        }
        else
        {
            throw new HspRuntimeException("MSG_APP_PSB_MODEL_REQUIRED");
        }
    }

    private void setPreSeededInfoForSampleApp()
    {
        // Fills the settings with the reference application's years and plan types.
        this.createAppSettings.setReferenceAppYears();
        this.createAppSettings.setReferenceAppPlanTypes();
    }
    
    /**
     * 
     * @return appName
     */
    public final String getAppName()
    {
        // The resolved name: the constructor value when one was given, otherwise the name
        // attribute once it has been parsed.
        return appName;
    }
    
    /**
     * 
     * @return the data source name used for application creation
     */
    public final String getDataSourceName()
    {
        // The override or datasource attribute value; a data source picked by the cloud-mode
        // search does not appear here.
        return dataSourceName;
    }
}
