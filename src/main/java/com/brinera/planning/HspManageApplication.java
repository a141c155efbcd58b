package com.brinera.planning;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssbaseJniOlap;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLImpl;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSetupSQLImpl;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspApplicationEntryAction;
import com.brinera.planning.sql.actions.HspScenarioAction;
import com.brinera.planning.sql.actions.HspTimePeriodAction;
import com.brinera.planning.utils.HspCreateModuleDataLoadSchema;
import com.brinera.planning.utils.HspPSBInitializer;
import com.brinera.planning.utils.HspProjectInitializer;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * HspManageApplication is a helper class used for application manipulation.
 * 
 */
public class HspManageApplication
{
 private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);



    /**
     * A key into the calendar Hashtable that returns the basic time period, one of:
     * "12 Months", "Quarters", or "Custom".
     */
    public static final String BASIC_PERIOD = "BASIC_PERIOD";

    /**
     * A key into the calendar Hashtable that returns the prefix to use for the time
     * periods before a number, as in the default "TP#" time period prefix. It is only
     * used when the basic time period is "Custom".
     */
    public static final String TIMEPERIOD_PREFIX = "TIMEPERIOD_PREFIX";

    /**
     * A key into the calendar Hashtable that returns the value of the weekly
     * distribution to use when creating the calendar. Must be in the String array
     * WEEKLY_DISTRIBUTIONS.
     */
    public static final String WEEKLY_DISTRIBUTION = "WEEKLY_DISTRIBUTION";

    /**
     * A key into the calendar Hashtable that returns the number of periods to include
     * for each year in the calendar. It is only used when the basic time period is
     * "Custom".
     */
    public static final String NO_OF_PERIODS = "NO_OF_PERIODS";

    /**
     * A key into the calendar Hashtable that returns the starting year of the
     * calendar.
     */
    public static final String START_YEAR = "START_YEAR";

    /**
     * A key into the calendar Hashtable that returns the starting month of the
     * calendar. It is only used when the basic time period is "12 Months".
     */
    public static final String START_MONTH = "START_MONTH";

    /**
     * A key into the calendar Hashtable that returns the number of years in the
     * calendar.
     */
    public static final String NO_OF_YEARS = "NO_OF_YEARS";

    /**
     * A key into the properties Hashtable that returns the default currency. Only used
     * if IS_MULTI_CURRENCY is true.
     */
    public static final String DEFAULT_CURRENCY = "DEFAULT_CURRENCY";

    /**
     * A key into the properties Hashtable that returns whether the application will
     * support multiple currencies.
     */
    public static final String IS_MULTI_CURRENCY = "IS_MULTI_CURRENCY";

    /**
     * A key base into the plan type map Hashtable. The plan type key should
     * concatenate PLAN_TYPE with the string PLAN_TYPE_ASO1, PLAN_TYPE_WORKFORCE, or
     * an integer corresponding to the cube number. The value is the plan type.
     */
    public static final String PLAN_TYPE_BASE = "PLAN_TYPE";

    /**
     * Aggregate Storage (ASO) plan type suffix; see PLAN_TYPE_BASE.
     */
    public static final String PLAN_TYPE_ASO1 = "ASO1";

    /**
     * Workforce plan type suffix; see PLAN_TYPE_BASE.
     */
    public static final String PLAN_TYPE_WORKFORCE = "WF";
    /**
     * Further suffixes for PLAN_TYPE_BASE keys. CX and PROJECT decide the Capex and Project
     * ValidFor values in the Year XML.
     */
    public static final String PLAN_TYPE_PSB = "PSB";
    public static final String PLAN_TYPE_CAPEX = "CX";
    public static final String PLAN_TYPE_PROJECT = "PROJECT";
    public static final String PLAN_TYPE_HSF = "HSF";

    /**
     * Set by createApp and deleteApp in place of throwing. It stays null until a failure is
     * recorded.
     */
    private Exception error = null;

    /**
     * The %NAME% placeholders are filled by generateYearsXML. YEAR_MEMBERS_XML takes either the
     * year members or the All Years member.
     */
    private static final String yearDimXMLTemplate =
        "<Dimension csversion=\"2.6\" density=\"Sparse\" "
        + "name=\"%DIM_NAME%\" dimensionName=\"Year\" origname=\"Standard Year\" dimensionType=\"None\">\n"
        + "<DataStorage>NeverShare</DataStorage>\n"
        + "<Plan1Density>Sparse</Plan1Density>\n"
        + "<Plan2Density>Sparse</Plan2Density>\n"
        + "<Plan3Density>Sparse</Plan3Density>\n"
        + "<WorkforceDensity>Sparse</WorkforceDensity>\n"
        + "<CapexDensity>Sparse</CapexDensity>\n"
        + "<ProjectDensity>Sparse</ProjectDensity>\n"
        + "<ValidForPlan1>%VALID_FOR_1%</ValidForPlan1>\n"
        + "<ValidForPlan2>%VALID_FOR_2%</ValidForPlan2>\n"
        + "<ValidForPlan3>%VALID_FOR_3%</ValidForPlan3>\n"
        + "<ValidForWorkforce>%VALID_FOR_WF%</ValidForWorkforce>\n"
        + "<ValidForCapex>%VALID_FOR_CX%</ValidForCapex>\n"
        + "<ValidForProject>%VALID_FOR_PROJECT%</ValidForProject>\n"
        + "<Plan1PerfOrder>0</Plan1PerfOrder>\n"
        + "<Plan2PerfOrder>0</Plan2PerfOrder>\n"
        + "<Plan3PerfOrder>0</Plan3PerfOrder>\n"
        + "<WorkforcePerfOrder>0</WorkforcePerfOrder>\n"
        + "<CapexPerfOrder>0</CapexPerfOrder>\n"
        + "<ProjectPerfOrder>0</ProjectPerfOrder>\n"
        + "<EnumOrder1>0</EnumOrder1>\n"
        + "<EnumOrder2>0</EnumOrder2>\n"
        + "<EnumOrder3>0</EnumOrder3>\n"
        + "<EnumOrderWF>0</EnumOrderWF>\n"
        + "<EnumOrderCapex>0</EnumOrderCapex>\n"
        + "<EnumOrderProject>0</EnumOrderProject>\n"
        + "%YEAR_MEMBERS_XML%"
        + "</Dimension>\n";

    private static final String yearMemberXMLTemplate =
        "<Member name=\"%MEMBER_NAME%\" comment=\"\">\n"
        + "<SharedMember>N</SharedMember>\n"
        + "<DataStorage>NeverShare</DataStorage>\n"
        + "<Alias table=\"\"/>\n"
        + "<ValidForPlan1>%VALID_FOR_1%</ValidForPlan1>\n"
        + "<ValidForPlan2>%VALID_FOR_2%</ValidForPlan2>\n"
        + "<ValidForPlan3>%VALID_FOR_3%</ValidForPlan3>\n"
        + "<ValidForWorkforce>%VALID_FOR_WF%</ValidForWorkforce>\n"
        + "<ValidForCapex>%VALID_FOR_CX%</ValidForCapex>\n"
        + "<MemberFormulaForAllCubes/>\n"
        + "<PlanningEnum/>\n"
        + "<DataType>NonCurrency</DataType>\n"
        + "<UDA/>\n"
        + "</Member>\n";

    /**
     * Same as the member template plus FY_MEMBERS_XML, which nests the year members under All
     * Years.
     */
    private static final String allYearMemberXMLTemplate =
        "<Member name=\"%MEMBER_NAME%\" comment=\"\">\n"
        +"<SharedMember>N</SharedMember>\n"
        +"<DataStorage>NeverShare</DataStorage>\n"
        +"<Alias table=\"\"/>\n"
        +"<ValidForPlan1>%VALID_FOR_1%</ValidForPlan1>\n"
        +"<ValidForPlan2>%VALID_FOR_2%</ValidForPlan2>\n"
        +"<ValidForPlan3>%VALID_FOR_3%</ValidForPlan3>\n"
        +"<ValidForWorkforce>%VALID_FOR_WF%</ValidForWorkforce>\n"
        +"<ValidForCapex>%VALID_FOR_CX%</ValidForCapex>\n"
        +"<MemberFormulaForAllCubes/>\n"
        +"<PlanningEnum/>\n"
        +"<DataType>NonCurrency</DataType>\n"
        +"<UDA/>\n"
        +"%FY_MEMBERS_XML%"
        +"</Member>\n";



    /** Array of weekly distributions */
    private static final String[] WEEKLY_DISTRIBUTIONS =
        {
        "Even", // even weekly distribution
        "445", // 4-4-5 weekly distribution
        "454", // 4-5-4 weekly distribution
        "544" // 5-4-4 weekly distribution
    };

    /**
     * Creates the application by creating the required schema.
     * 
     * Returns true if the application was successfully created, false otherwise.
     * 
     */
    public boolean createApp(
    	String appName, String appOwner, CSSPrincipalIF principal,
        Hashtable calendar, HspDataSource dataSource, HspCurrency defaultCurrency,
        Map planTypes, HspJSHome hspJSHome, HspApplicationEntry appEntry, HspCluster cluster,
        boolean isMulti, boolean isRefApp, Element yearsElem, CSSUserIF loggedInUser,
        int calcEngineOptions, int psbModel, int fiscalCalendarYear, boolean isDpBREnabled, boolean isExtXactEnabled) throws HspRuntimeException{

        long lMultiCrncy4Ent = 0L;
        int wklyDisbn = 0;
        String sid = null;

        Vector PTNamev = new Vector(), ptype = new Vector();
        Connection con = null;
        boolean appCreated = false;
        int refApp = 0;

        try {
            int synpwd = 2;
            int role = 3;
            // lOwnerId is the id given to the owner in addUser and is passed again to
            // setSystemInfo and setCalendar.
            long lOwnerId = 50001;
			// The calendar is read with literal keys equal to the constants above, so those
			// constant values must not change. A missing BASIC_PERIOD or WEEKLY_DISTRIBUTION, or a
			// START_YEAR that is not a numeric String, fails here, and the method returns false
			// with the cause in getError.
			String basicPeriod = (String) calendar.get("BASIC_PERIOD");

            int periods = 0;
            String prefix = (String) calendar.get("TIMEPERIOD_PREFIX");

            int stYear =
                Integer.parseInt((String) calendar.get("START_YEAR"));
            String stMonth = (String) calendar.get("START_MONTH");
            int nYears = 0;
            // "12 Months" gives 12 periods and Quarters gives 4, both with the prefix forced to
            // "TP". For any other value, such as Custom, periods stays 0 and the calendar's prefix
            // is passed on.
            if (basicPeriod.equals("12 Months")) {
                periods = 12;
                prefix = "TP";
            } else if (basicPeriod.equals("Quarters")) {
                periods = 4;
                prefix = "TP";
            }

             
            String weeklyDist = (String) calendar.get("WEEKLY_DISTRIBUTION");
            // Indexes follow the order of WEEKLY_DISTRIBUTIONS. An unrecognised value leaves 0,
            // the even distribution.
            if (weeklyDist.equals("Even"))
            wklyDisbn = 0;
            else if (weeklyDist.equals("445"))
            wklyDisbn = 1;
            else if (weeklyDist.equals("454"))
            wklyDisbn = 2;
            else if (weeklyDist.equals("544"))
            wklyDisbn = 3;
     
            String defCur = defaultCurrency.getObjectName();
            String defSym = defaultCurrency.getSymbol();
            String defDesc = defaultCurrency.getDescription();
            int nMultiCrncy = 0;
            // Both values carry the same 0 or 1, one as int and one as long, for the different
            // setup calls.
            if (isMulti){
                nMultiCrncy = 1;
                lMultiCrncy4Ent = 1;
            }else{
                nMultiCrncy = 0;
                lMultiCrncy4Ent = 0;
            }
			
			
			  int nDPBREnabled = 0;
            if (isDpBREnabled){
                nDPBREnabled = 1;
            }
           
		    int nExtXactEnabled = isExtXactEnabled ? 1 : 0;
		
			
           // Each usable plan type takes the next bit in the map's iteration order, so that order
           // decides which bit a plan type gets. Example: values A, "##", B give bits 1 and 2, so
           // lPlanTypes is 3.
           int planTypeBit = 1;
           long lPlanTypes = 0;

		
               for (Iterator enumer = planTypes.keySet().iterator(); enumer.hasNext();) {
                   String planType = (String) planTypes.get(enumer.next());

                   // Null or "##" values are skipped and do not use up a bit.
                   if (planType != null && !planType.equals("##")) {
                       ptype.addElement(String.valueOf(planTypeBit));

                       lPlanTypes |= planTypeBit;

                       PTNamev.addElement(planType);

                       planTypeBit = planTypeBit << 1;

                }

            }

        

            refApp = isRefApp ? 1 : 0;

    
            HspSetupSQLImpl hsql = new HspSetupSQLImpl();

            // get application database schema properties
            String rDriver = dataSource.getRdbDriver();
            String rUrl = dataSource.getRdbServerUrl();
            String rUser = dataSource.getRdbUser();
            String rPwd = dataSource.getRdbPassword();
            String rDBName = dataSource.getRdbCatalogName();
            String rDBType = dataSource.getRdbType();
            String oServer = dataSource.getEssServer();
            String oUser = dataSource.getEssUser();
            String oPwd = dataSource.getEssPassword();
            boolean isUnicodeApp = dataSource.isUnicode();
            con = hsql.getConnection(rDriver, rUrl, rUser, rPwd, rDBName,
                    rDBType);

            // This inner try covers the connection and every creation step; the outer catch covers
            // reading the arguments above. Both store the error and leave appCreated false.
            try {
                if (con == null) {
                    logger.finer("Connection to the datasource is null. Exiting...");
                    throw new HspRuntimeException("MSG_NO_SQL");
                }
                
                logger.finer("Connection to the datasource created successfully.");
                

                if (!rDBType.equals("") || rDBType!=null) {
                    Properties appProps;
                    if(isUnicodeApp){
                        appProps = HspUtils.loadProperties("HspCreateAppU.properties");
                    }else{
                        appProps = HspUtils.loadProperties("HspCreateApp.properties");
                    }

                    logger.finer("Loaded Application creation property files.");
                    HspCSS hC = new HspCSS();
                    logger.finer("The principal information:-" + principal);
                    // The owner's Shared Services id is fetched before the existing schema is
                    // deleted, so a failed lookup leaves the database untouched.
                    sid = hC.getUserSid(principal, appOwner);
                    logger.finer("Retrieved user information from Shared Services.");
                    HspEssbaseJniOlap jniolap = new HspEssbaseJniOlap();
                    // A failed delete is only logged. Creation goes on and createSchema decides
                    // whether to stop.
                    if (hsql.deleteSchema(con, appProps, rDBType, true)) {
                        logger.finer("existing schema deleted");
                    } else {
                    	logger.finer("Error while trying to delete existing schema");
                    }

                    // From here on, each step throws on failure; the catch below stores the error
                    // and the method returns false. Objects made by earlier steps stay in place.
                    if (hsql.createSchema(con, appProps, rDBType)) {
                        logger.finer("Schema for application created successfully.");
                    } else {
                    	logger.finer("Unable to create Schema for application. Exiting Application Creation.");
                        throw new IllegalStateException("Unable to create Scehma for application. Exiting Application Creation.");
                    }

                    // create analytic application
                    if (jniolap.createApplication(oServer, oUser, oPwd, appName, appOwner, role, dataSource.isUnicode())) {
                        logger.finer("Analytic application created successfully.");
                    } else {
                    	logger.finer("Unable to create Analytical application. Exiting Application Creation.");
                        throw new IllegalStateException("Unable to create Analytical application. Exiting Application Creation.");
                    }

                    // Create folders
                    if (hsql.loadFolders(con, appProps, rDBType)) {
                        logger.finer("Folders created successfully.");
                    } else {
                    	logger.finer("Unable to create Folders for the application.");
                        throw new IllegalStateException("Unable to create Folders for the application.");
                    }

                    if (hsql.loadObjTypes(con, appProps)) {
                        logger.finer("Object types created successfully.");
                    } else {
                    	logger.finer("Unable to load object types to the schema.");
                        throw new IllegalStateException("Unable to load object types to the schema.");
                    }
                       


		// Dimensions depend on the plan-type bitmask and the multi-currency flag computed above.
		if (hsql.loadDimensions(con, appProps, nMultiCrncy, lPlanTypes, rDBType, isDpBREnabled)) {
                        logger.finer("Dimensions created successfully.");
                    } else {
                    	logger.finer("Unable to load dimensions to the schema.");
                        throw new IllegalStateException("Unable to load dimensions to the schema.");
                    }

                    if (hsql.loadCurrency(con, appProps, defCur, defSym,
                            defDesc,rDBType)) {
                        logger.finer("Currency information created successfully.");
                    } else {
                    	logger.finer("Unable to Load Currency information.");
                        throw new IllegalStateException("Unable to Load Currency information.");
                    }


                    if (hsql.loadPMTables(con, appProps)) {
                        logger.finer("Process Management Tables created successfully.");
                    } else {
                    	logger.finer("Unable to Load Prcess Management Tables.");
                        throw new IllegalStateException("Unable to Load Prcess Management Tables.");
                    }

                    if (hsql.createPlanTypes(con, appProps, planTypes,rDBType)) {
                        logger.finer("Plan Type information created.");
                    } else {
                    	logger.finer("Unable to create Plan Types information.");
                        throw new IllegalStateException("Unable to create Plan Types information.");
                    }

                    // The owner is added before setSystemInfo and setCalendar, which take the same
                    // owner id.
                    if (hsql.addUser(con, appProps, lOwnerId,
                            appOwner, sid, role, synpwd,rDBType)) {
                        logger.finer("Added user with Sid - ." + sid);
                    } else {
                    	logger.finer("Unable add user and set the role as owner.");
                        throw new IllegalStateException("Unable add user and set the role as owner.");
                    }

                    if (hsql.setSystemInfo(con, appProps, lPlanTypes,
                            nMultiCrncy, lMultiCrncy4Ent, wklyDisbn, lOwnerId,
                            calcEngineOptions,
                            refApp, defCur,rDBType,
                            psbModel, nDPBREnabled, nExtXactEnabled)) {
                        logger.finer("System Information loaded successfully.");
                    } else {
                    	logger.finer("Unable to load System information.");
                        throw new IllegalStateException("Unable to load System information.");
                    }

                    if (hsql.setCalendar(con, appProps, lOwnerId,
							basicPeriod, periods, prefix, stYear, stMonth,nYears, rDBType, yearsElem, psbModel, fiscalCalendarYear)) {
                        logger.finer("Calendar set successfully.");
                    } else {
                    	logger.finer("Unable to create Calendar for application.");
                        throw new IllegalStateException("Unable to create Calendar for application.");
                    }
					
					

                    // update modifiedby columns
                    if (hsql.updateTables4ModifiedBy(con, appProps, appOwner)) {
                        logger.finer("Updated Modifiedby column successfully.");
                    } else {
                    	logger.finer("Unable to update ModifiedBy column for application.");
                        throw new IllegalStateException("Unable to update ModifiedBy column for application.");
                    }
                }

                // Runs after the schema block, whether or not that block ran. The data source is
                // linked to the app id only when appEntry is given.
                hspJSHome.addApplicationEntry(appEntry, cluster);
                String dataSourceName = "";
                if (appEntry != null) {
                    //need to update HspDatasource Entry app_id
                    HspDataSource ds = hspJSHome.getDataSource(dataSource.getDatasourceId());
                    //need to clone to update
                    ds = (HspDataSource) ds.cloneForUpdate();
                    dataSourceName = ds.getName();
                    ds.setAppId(appEntry.getAppId());
                    hspJSHome.updateDataSource(ds);
                }
                // Reached only when every step above succeeded.
                appCreated = true;
            } catch (Exception e) {
				logger.error("HSP-19262",e);
                this.setError(e);
            }
        } catch (Exception e) {
			logger.error("HSP-19262",e);
            this.setError(e);
        } finally {
            // The connection is closed on every path. A close failure is logged and does not
            // change the result.
            try {
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (Exception e) {
				logger.error("HSP-19262",e);
            }
        }

        // When this is false, getError holds the cause.
        return appCreated;

    }

    /**
     * Utility function to check if a given application is created by BPMA or not. If
     * the property 'EDIT_DIM_ENABLED' for the application is set to true, return
     * false, indicating that the application is created by Planning installer
     * directly. Otherwise, return true.
     * 
     * @param hspJSHome Refrence to the connected JSHome
     * @param appEntry The application to check
	 * 
	 */
    public boolean isBPMAApplication(HspJSHome hspJSHome,
        HspApplicationEntry appEntry) {
        HspUtils.verifyArgumentNotNull(appEntry, "appEntry");
        // A missing EDIT_DIM_ENABLED property counts as BPMA. Otherwise the result is the inverse
        // of the property's boolean value.
        HspProperty prop =
            hspJSHome.getAppPropertyFromDB("EDIT_DIM_ENABLED", appEntry.getAppId());
        if (prop != null) {
            return !HspCSM.getBooleanFromString(prop.getPropertyValue(), true);
        }
        return true;
    }

    /**
     * Deletes the application from the system. All tables that are unique to that
     * application will be dropped. The Centralized tables are still untouched.
     * 
     * @param appName Name of the application to delete.
     * @param hspJSHome Reference to the connected HspJSHome
     * @param HspPlanning Reference to the HyperionPlanningBean.
     * @param decryptedDS Reference to the HspDataSource for this application. This is to get
     *            the schema properties
	 * 
	 */
    public void deleteApp(String appName, HspJSHome hspJSHome, HyperionPlanningBean HspPlanning, HspDataSource decryptedDS) throws Exception{
        // These argument checks and the admin check throw to the caller. After them, every failure
        // is caught below and only stored through setError, including a null connection or a null
        // decryptedDS, so callers must check getError.
        if(appName==null){
            throw new IllegalArgumentException("Application cannot be null for deleteApp");
        }
        if(hspJSHome==null){
            throw new IllegalArgumentException("JSHome cannot be null for deleteApp");
        }
        if(HspPlanning==null){
            throw new IllegalArgumentException("Planning Bean cannot be null for deleteApp");
        }
        if(!HspPlanning.isAdmin()){
            throw new IllegalAccessException("Only Administrators can delete an Application");
        }
        
        Connection con = null;
        try {          
            HspSetupSQLImpl hsql = new HspSetupSQLImpl();
            String rDriver = decryptedDS.getRdbDriver();
            String rUrl = decryptedDS.getRdbServerUrl();
            String rUser = decryptedDS.getRdbUser();
            String rPwd = decryptedDS.getRdbPassword();
            String rDBName = decryptedDS.getRdbCatalogName();
            String rDBType = decryptedDS.getRdbType();
            String oServer = decryptedDS.getEssServer();
            String oUser = decryptedDS.getEssUser();
            String oPwd = decryptedDS.getEssPassword();
            con = hsql.getConnection(rDriver, rUrl, rUser, rPwd, rDBName, rDBType);
            if (con != null) {               	
            	
            	                Properties prop = HspUtils.loadProperties("HspCreateApp.properties");
                
                HspSystemCfg cfg = HspPlanning.getSystemCfg();
                // PSB predefined reports are removed only for non-reference applications with a
                // nonzero PSB model.
                if(cfg.getRefApp() == 0 && cfg. getPsbModel() != 0) {
                	HspPSBInitializer psbInitializer = new HspPSBInitializer();
                	if(psbInitializer.removePredefinedReports(HspPlanning)) {
                		logger.finer("Delete App: - Predefined reports removed successfully.");
                	}
                }
                
                // Project reports and PFP interface tables are removed only for non-reference
                // applications with projects enabled. A failure dropping the interface tables is
                // logged and not recorded.
                if(cfg.getRefApp() == 0 && cfg.isProjectEnabled()) {
                	HspProjectInitializer projectInitializer = new HspProjectInitializer();
                	if(projectInitializer.removePredefinedReports(HspPlanning)) {
                		logger.finer("Delete App: - Predefined reports removed successfully.");
                	}
                	
                	try {
						HspCreateModuleDataLoadSchema pfpSchema = new HspCreateModuleDataLoadSchema(HspPlanning);
						Properties pfpInterfaceSchemaProps = pfpSchema.loadProperties(true);
						pfpSchema.deleteSchema(con, pfpInterfaceSchemaProps, rDBType, true);
					} catch(Exception e) {
						logger.throwing(e);
         	        	logger.finer("Failed to delete PFP Interface tables");
					}
                }
                
                // Cubes are read now, while the schema and the running application still exist.
                // The Essbase loop below uses this list after both are gone.
                Vector<HspCube> cubes = HspPlanning.getCubes();
                
                // shutdown the HspJSImpl for the application and notify others members in the cluster
                try {
                	// Each cleanup step from here on has its own try. A failure is recorded and
                	// the next step still runs; setError keeps only the last failure.
                	logger.fine("Shutting down HspJSImpl for the application {0}...", appName);
                	// The cast requires the HspJSHomeImpl implementation; any other type fails
                	// here and is recorded by the catch below. When nothing is removed, there is
                	// no notification and no shutdown.
                	HspJS hspJS = ((HspJSHomeImpl) hspJSHome).removeHspJSByApp(appName);
                	// Notification has to run before shutdown(), because it asks hspJS whether
                	// other servers are active. It may then wait one poll cycle so those servers
                	// can unload the application.
                	if (hspJS != null) {
                		// propagate 'application delete' event to other members in the cluster
                		notifyOtherServersToUnloadApplication(hspJSHome, hspJS, appName);
                		// shutdown
                		((HspJSImpl) hspJS).shutdown();
                		logger.info("HSP-40005", appName);                    
                		logger.fine("Successfully shutdown the HspJSImpl for the application {0}", appName);                        
                	}
                	
                } catch (Exception x) {
                    logger.fine("An error occured shutting the HspJSImpl for the application {0}. Error: {1}", appName, x.getLocalizedMessage());
                    logger.throwing(x);
                    this.setError(x);
                }
            	  
            	                // Now Delete the schema
                try {
                	logger.fine("deleting existing schema...");
                	hsql.deleteSchema(con, prop, rDBType, false);    
                	logger.fine("Successfully deleted schema.");
                }catch(Exception x){
                    logger.fine("An error occured deleting the schema for the application {0}. Error: {1}", appName, x.getLocalizedMessage());
                	HspLogger.LogException(x);
                    this.setError(x);
                }
                
                //now delete the analytical primaryinstance
                try {
                	HspEssbaseJniOlap jniolap = new HspEssbaseJniOlap();
                	// Only ASO cubes with a non-empty application name have their own Essbase
                	// application deleted. A failure on one of them is logged but not recorded, so
                	// deletion of the main application is still attempted.
                	for(HspCube c : cubes){
                		// 136 is the ASO cube type
                		if(c.getType()==HspConstants.ASO_CUBE && c.getAppName()!=null && c.getAppName().length()>0){
                			try{
                				boolean sts = jniolap.deleteApplication(oServer, oUser, oPwd, c.getAppName());
                				logger.fine("deleted ASO app in essbase  {0}", sts);
                			}catch(Exception x){
                				HspLogger.LogException(x);
                			}
                		}
                	}
                	// A false result is only logged and is not stored as an error.
                	boolean sts = jniolap.deleteApplication(oServer, oUser, oPwd, appName);
                	logger.fine("deleted app in essbase  {0}", sts);
                }catch(Exception x){
                	HspLogger.LogException(x);
                    this.setError(x);
                }
                
                // delete application entry
                try{
                    // The entry is deleted only after the notification above has written it again
                    // for the other servers.
                    HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
                    if(appEntry!=null){
                        hspJSHome.deleteApplicationEntry(appEntry);
                    }
                }catch(Exception x){
                	HspLogger.LogException(x);
                    this.setError(x);
                }
                
                try{
                    HspDataSource ds = hspJSHome.getDataSource(decryptedDS.getDatasourceId());
                    if(ds!=null){
                        ds = (HspDataSource)ds.cloneForUpdate();
                        // Unlinks the data source from the deleted application; createApp stores
                        // the real app id here.
                        ds.setAppId(-1);
                        hspJSHome.updateDataSource(ds);
                    
                    }
                }catch(Exception x){
                	HspLogger.LogException(x);
                    this.setError(x);
                }
                // Logged even when an earlier step recorded an error.
                logger.info("HSP-40006", appName);
            } else {
                logger.finer("Delete App: - Connection was null");
                throw new IllegalStateException("Delete App: - Connection was null");
            }
        } catch (Exception de) {
            logger.finer("Exception in Delete Application  " , de);
            this.setError(de);
        } finally {
            try {
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (Exception e) {
                logger.finer("Exception in Delete Application-finally" , e);
            }
        }
    }
    
    /**
     * Propagates the application 'delete' event to other servers in the cluster so that they can shutdown the HspJSImpl for the application 
     * NOTE: This will update APPLICATION_ENTRY table to generate an app entry
     * notification on the other servers which have a listener on the app entry changes and prompts them to unload the application.
     */
    private void notifyOtherServersToUnloadApplication(HspJSHome hspJSHome, HspJS hspJS, String appName) throws Exception {
    	// update APPLICATION_ENTRY table even though the application is going to be removed 
    	HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
    	// Writes the entry through an action set with no user, so servers listening for entry
    	// changes unload the application. If the entry is already gone, nothing is written.
    	if (appEntry != null) {
    		HspActionSet actionSet = new HspActionSet(((HspJSHomeImpl)hspJSHome).getSystemDBSQLInstance(), null/*hspUser*/);
			HspApplicationEntryAction action = new HspApplicationEntryAction();
			actionSet.addAction(action, Integer.MAX_VALUE, appEntry);
        	actionSet.doActions();    
    	}
    	
    	// there is a more than one active server in cluster, wait for a poll cycle
           if (hspJS != null && hspJS.hasOtherActiveServers()) {
        	   // POLLING_INTERVAL is in milliseconds and defaults to 10000 when unset. The log
        	   // shows seconds, so 10000 prints as 10.
        	   try {
                   // Use property polling interval if possible, 10 seconds otherwise
                   int pollingInterval = HspUtils.getIntegerFromString(hspJSHome.getProperty("POLLING_INTERVAL"), 10000);
                   logger.info("HSP-40008", (pollingInterval / 1000), appName);
            	   // Blocks the calling thread for the whole interval, and only when other servers
            	   // are active.
            	   Thread.sleep(pollingInterval); // Sleep for one poll cycle
               } catch(InterruptedException ie){ }; //ignore the exception
           }    	
    	
    }

    /**
     * Utility functions that changes the name of the application in the database.
     * Also changes the plan types for the application if provided. Either one or both
     * can be set with this function. Assumes that the name of the application is
     * unique. Throws up the exception if no Login was performed.
     * 
     * @param oServer Essbase server name
     * @param appOwner User name to log in with
     * @param aPassword Password to log in with
     * @param appName Name of the application when created
     * @param newAppName Name of the application after calling this method
     * @param planTypes Map of plan types
	 * 
	 */
    public void editApp(String oServer, String appOwner, String aPassword,
        String appName, String newAppName, Hashtable planTypes)
        throws Exception {
        try {

            HyperionPlanningBean hpb = new HyperionPlanningBean();
            // Login must succeed before any change is made; its exception reaches the caller
            // unchanged.
            hpb.Login(oServer, appOwner, aPassword, appName);
            Vector ptypes = new Vector();
            // Only the plan type values are passed on. Their order follows Hashtable enumeration,
            // which is unspecified.
            Enumeration enumer = planTypes.keys();
            while(enumer.hasMoreElements()){
                String planType =
                    (String) planTypes.get((String) enumer.nextElement());
                ptypes.addElement(planType);
            }

            // An unchanged name is passed as null, so only the plan types change.
            if (appName.equals(newAppName))
                newAppName = null;
            hpb.modifyApp(appName, newAppName, ptypes);
        } catch (LoginException csse) {
            throw csse;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Generates a calendar with 12 months, with the starting year, starting month and
     * weekly distribution.
     * 
     * @param startYear Year that the calendar will start in
     * @param startMonth Number of the month starting at 1
     * @param weeklyDistribution Weekly distribution to use, in the form of the array
     *            index in WEEKLY_DISTRIBUTIONS
     * @return calendar Hashtable
     * @throws IllegalArgumentException If startMonth is not between 1 and 12
     * @throws IllegalArgumentException If weeklyDistribution is not a valid index into
     *             the WEEKLY_DISTRIBUTIONS array
	 * 
	 */
    public Hashtable generateMonthlyCalendar(int startYear, int startMonth,
        int weeklyDistribution) {
        Hashtable calendar = new Hashtable();

        calendar.put(BASIC_PERIOD, "12 Months");
        // START_YEAR is stored as a String because createApp casts it before parsing.
        calendar.put(START_YEAR, Integer.toString(startYear));

        // Bounds come from HspSetupProps.MONTHS. If this throws, the partly filled table is
        // discarded. Example: startMonth 4 stores MONTHS[3].
        if ((startMonth < 1) || (startMonth > HspSetupProps.MONTHS.length)) {
            throw new IllegalArgumentException("Invalid fiscal start month value: "
                + startMonth);
        }
        calendar.put(START_MONTH, HspSetupProps.MONTHS[startMonth - 1]);

        if ((weeklyDistribution < 0)
            || (weeklyDistribution >= WEEKLY_DISTRIBUTIONS.length)) {
            throw new IllegalArgumentException("Invalid weekly distribution value: "
                + weeklyDistribution);
        }
        calendar.put(WEEKLY_DISTRIBUTION, WEEKLY_DISTRIBUTIONS[weeklyDistribution]);

        // NO_OF_PERIODS is stored as an Integer, while createApp casts the values it reads to
        // String.
        calendar.put(NO_OF_PERIODS, new Integer(HspSetupProps.MONTHS.length));

        return calendar;
    }

    /**
     * Generates a calendar with quarterly periods, with the starting year.
     * 
     * @param startYear Year that the calendar will start in
     * @return calendar Hashtable
	 * 
	 */
    public Hashtable generateQuarterlyCalendar(int startYear) {
        Hashtable calendar = new Hashtable();

        calendar.put(BASIC_PERIOD, "Quarters");
        calendar.put(START_YEAR, Integer.toString(startYear));
        // Quarterly calendars fix the first month and the even distribution.
        calendar.put(START_MONTH, HspSetupProps.MONTHS[0]);
        calendar.put(WEEKLY_DISTRIBUTION, WEEKLY_DISTRIBUTIONS[0]);
        calendar.put(NO_OF_PERIODS, new Integer(HspSetupProps.QTRS.length));

        return calendar;
    }

    /**
     * Generates a calendar with custom time periods, with the starting year, periods
     * prefix and number of time periods.
     * 
     * @param startYear Year that the calendar will start in.
     * @param tpPrefix String prepended to each time period. Defaults to TP.
     * @param numPeriods Number of custom time periods
     * @return calendar Hashtable
	 * 
	 */
    public Hashtable generateCustomCalendar(int startYear, String tpPrefix, int numPeriods) {
        Hashtable calendar = new Hashtable();

        calendar.put(BASIC_PERIOD, "Custom");
        calendar.put(START_YEAR, Integer.toString(startYear));
        calendar.put(TIMEPERIOD_PREFIX, tpPrefix != null ? tpPrefix : "TP");
        calendar.put(WEEKLY_DISTRIBUTION, WEEKLY_DISTRIBUTIONS[0]);
        // numPeriods is not checked here; buildCustomTimePeriods rejects negative counts.
        calendar.put(NO_OF_PERIODS, new Integer(numPeriods));

        return calendar;
    }

    /**
     * Generates an XML string for use in importing the Year dimension into a Planning
     * application. The members of the returned Year dimension will be of the format
     * FYXX, where XX is the two-digit year.
     * 
     * @param dimName Name of the dimension, which defaults to "Year"
     * @param planTypeMap Map of plan types: if a plan type has no value, that cube
     *            will be invalid for that dimension.
     * @param startYear Starting year in four-digit format.
     * @param numYears Total number of years to create.
     * @param addAllYearsMember Indicates whether or not to add a member 'All Years'
     *            summarizing all individual years.
     * 
     * @throws JDOMException
     * @throws IOException
	 * 
	 */
    public String generateYearsXML(String dimName, LinkedHashMap planTypeMap,
        int startYear, int numYears, boolean addAllYearsMember)
        throws IOException, JDOMException {
        Properties props = new Properties();

        // Add DimName & ValidFor#s
        props.put("DIM_NAME", HspUtils.escapeForXMLAttribute((dimName == null ? "Year" : dimName)));
        // The three numbered cubes match the ValidForPlan1 to ValidForPlan3 tags and look up the
        // keys PLAN_TYPE1 to PLAN_TYPE3.
        int MAX_NUM_CUBES = 3;
        for (int i = 1; i <= MAX_NUM_CUBES; ++i) {
            props.put("VALID_FOR_" + i, getValidFor(planTypeMap, i));
        }
        props.put("VALID_FOR_" + PLAN_TYPE_WORKFORCE, getValidFor(planTypeMap,PLAN_TYPE_WORKFORCE));
        props.put("VALID_FOR_" + PLAN_TYPE_CAPEX, getValidFor(planTypeMap,PLAN_TYPE_CAPEX));
        // VALID_FOR_PROJECT fills only the dimension template, because the member templates have
        // no project tag.
        props.put("VALID_FOR_" + PLAN_TYPE_PROJECT, getValidFor(planTypeMap,PLAN_TYPE_PROJECT));

        // Add Year Members
        StringBuilder yearsXMLBuffer = new StringBuilder();
        String yearNamePrefix = "FY";
        String memberName;
        for (int i = 0; i < numYears; ++i) {
            // Format 2002 as FY02
            memberName = "0" + (startYear + i);
            memberName = yearNamePrefix
                + memberName.substring(memberName.length() - 2);

            // Replace all quoted keys in template to create member XML
            props.put("MEMBER_NAME", HspUtils.escapeForXMLAttribute(memberName));
            yearsXMLBuffer.append(HspUtils.replaceQuotedKeys(yearMemberXMLTemplate,
                "%",
                props,
                true));
            // Removed so the All Years pass sets its own name and the dimension pass sees none.
            props.remove("MEMBER_NAME");
        }
        
        if(addAllYearsMember){
            // Add the All Years member holding the year members
            StringBuilder fyMembersXMLBuffer = new StringBuilder();
            props.put("MEMBER_NAME", HspUtils.escapeForXMLAttribute("All Years"));
            // The year members become children of All Years rather than direct children of the
            // dimension.
            props.put("FY_MEMBERS_XML", yearsXMLBuffer.toString());
            fyMembersXMLBuffer.append(HspUtils.replaceQuotedKeys(allYearMemberXMLTemplate,
                    "%",
                    props,
                    true));
            
            // Be sure to clean up orphaned props
            props.remove("MEMBER_NAME");
            props.remove("FY_MEMBERS_XML");
            
            // The All Years member becomes the content of the Year dimension
            props.put("YEAR_MEMBERS_XML", fyMembersXMLBuffer.toString());
        }
        else{
            props.put("YEAR_MEMBERS_XML", yearsXMLBuffer.toString());
        }
        
        // Clean up - release the buffer
        yearsXMLBuffer = null;
        
        // Fills DIM_NAME, the VALID_FOR_ values and YEAR_MEMBERS_XML. A numYears of zero or less
        // gives a dimension with no year members.
        return HspUtils.replaceQuotedKeys(yearDimXMLTemplate,
            "%",
            props,
            true);
    }

    /**
     * Gets the value for ValidFor## in the years dimension, based upon the planTypeID
     * of the corresponding cube in planTypeMap
     * 
     * @param planTypeMap Map of plan types: if a plan type has no value, that cube
     *            will be invalid for that dimension.
     * @param cubeIndex The plan type index suffix used to access the plan type from
     *            planTypeMap
     * @return The value for ValidFor## for the plan type
	 * 
	 */
    private String getValidFor(Map planTypeMap, int cubeIndex) {
        return getValidFor(planTypeMap, Integer.toString(cubeIndex));
    }

    /**
     * Gets the value for ValidFor## in the years dimension, based upon the planTypeID
     * of the corresponding cube in planTypeMap
     * 
     * @param planTypeMap Map of plan types: if a plan type has no value, that cube
     *            will be invalid for that dimension.
     * @param cubeType The plan type suffix used to access the plan type from
     *            planTypeMap
     * @return The value for ValidFor## for the plan type
	 * 
	 */
    private String getValidFor(Map planTypeMap, String cubeType) {
        // Returns Y when PLAN_TYPE plus the suffix maps to a non-null value, for example
        // PLAN_TYPE2 or PLAN_TYPEWF. Unlike createApp, a "##" value still counts as valid here.
        return planTypeMap.get(PLAN_TYPE_BASE.concat(cubeType)) != null ? "Y" : "N";
    }

    /**
     * Generates a JDOM element for the Year dimension, given a dimension name, a plan
     * type map, a start year and the number of years. The returned element can be used
     * as the yearsElem parameter in createApp.
     * 
     * @param dimName Name of the dimension, which defaults to "Year"
     * @param planTypeMap Map of plan types: if a plan type has no value, that cube
     *            will be invalid for that dimension.
     * @param startYear Year that the calendar will start in
     * @param numYears Total number of years to create
     * 
     * @return JDOM element containing the Year dimension to use in the application
     * @throws IOException
     * @throws JDOMException
	 * 
	 */

    public Element generateYearsElement(String dimName,
        LinkedHashMap planTypeMap, int startYear, int numYears, int fiscalCalendarYear,
        boolean addAllYearsMember)
        throws IOException, JDOMException {
        // The string is parsed back, so malformed XML fails here with JDOMException rather than
        // later in createApp.
        String yearsXML = generateYearsXML(dimName, planTypeMap, startYear, numYears, addAllYearsMember);
        Element yearElement = null;

        try {
            // Assure that XML is properly formated, and create the JDOM element
            StringReader yearsXMLReader = new StringReader(yearsXML);
            try {
                SAXBuilder builder = new SAXBuilder();
                Document xmlDoc = builder.build(yearsXMLReader);
                yearElement = xmlDoc.getRootElement();               
            } finally {
                // Closed even when parsing fails.
                yearsXMLReader.close();
                yearsXMLReader = null; // Let GC know to clean up
            }
        } catch (IOException ioe) {
            throw ioe;
        } catch (JDOMException jde) {
            throw jde;
        }

        return yearElement;
    }

    /**
     * Builds a Vector of monthly time periods, grouped into quarters.
     * 
     * @param startMonth Startinm month of the timeperiods
     * 
     * @return Vector of time periods
     * @throws IllegalArgumentException If startMonth is not between 1 and 12
	 * 
	 */
    public Vector buildMonthlyTimePeriods(int startMonth)
        throws HspRuntimeException {
        if ((startMonth < 1) || (startMonth > 12)) {
            throw new IllegalArgumentException("StartMonth must be between 1 and 12.");
        }
        Vector timePeriods = new Vector();
        HspTimePeriod currentQuarter = null;
        for (int i = 0; i < HspSetupProps.MONTHS.length; ++i) {
            if (i % 3 == 0) { // each quarter is a multiple of three months
                // Set at i 0, before the first addChild call.
                currentQuarter =
                    createTimePeriod(HspSetupProps.QTRS[i/3], 1, 2, 0, i/3 + 1);
                timePeriods.add(currentQuarter);
            }
            // Months rotate from startMonth. With startMonth 4, the first quarter holds MONTHS[3]
            // to MONTHS[5] and the last month is MONTHS[2]. Months get type 0, generation 3, and
            // period and position 1 to 12. Quarters get type 1, generation 2, period 0 and
            // position 1 to 4.
            currentQuarter.addChild(createTimePeriod(HspSetupProps.MONTHS[(i
                + startMonth - 1)
                % HspSetupProps.MONTHS.length], 0, 3, i + 1, i + 1));
        }
        return timePeriods;
    }

    /**
     * Builds a Vector of quarterly time periods.
     * 
     * @return Vector of time periods
	 * 
	 */
    public Vector buildQuarterlyTimePeriods() throws HspRuntimeException {
        Vector timePeriods = new Vector();
        for (int i = 0; i < HspSetupProps.QTRS.length; ++i) {
            // Quarters here are base periods at generation 2, numbered 1 to 4.
            timePeriods.add(createTimePeriod(HspSetupProps.QTRS[i], 0, 2, i + 1, i + 1));
        }
        return timePeriods;
    }

    /**
     * Builds a Vector of custom time periods.
     * 
     * @param prefix the prefix to prepend to each time period number.
     * @param numPeriods the number of custom time periods.
     * 
     * @return Vector of time periods
     * @throws IllegalArgumentException If numPeriods is negative
	 * 
	 */
    public Vector buildCustomTimePeriods(String prefix, int numPeriods)
        throws HspRuntimeException {
        if (numPeriods < 0) {
            throw new IllegalArgumentException("NumPeriods must be positive.");
        }
        prefix = prefix == null ? "TP" : prefix;

        Vector timePeriods = new Vector();
        for (int i = 0; i < numPeriods; ++i) {
            // Names run from prefix plus 1; for example, 13 periods give TP1 to TP13. Zero periods
            // give an empty Vector.
            timePeriods.add(createTimePeriod(prefix + (i+1), 0, 2, i + 1, i + 1));
        }
        return timePeriods;
    }

    /**
     * Create a time period.
     * 
     * @param name Name of the time period
     * @param type Type of the time period; 0 for base period, 1 for parent
     * @param generation Generation of the time period
     * @param period Period number of the time period
     * @param position Position as a POSITION column value; see HspTimePeriod for
     *            details
     * 
     * @return the created time period
	 * 
	 */
    private HspTimePeriod createTimePeriod(String name, int type, int generation,
        int period, double position) {
        HspTimePeriod timePeriod = new HspTimePeriod();
        // 34 is the time period object type and dimension id
        timePeriod.setObjectType(HspConstants.gObjType_Period);
        timePeriod.setDimId(HspConstants.kDimensionTimePeriod);
        timePeriod.setObjectName(name);
        timePeriod.setType(type);
        timePeriod.setGeneration(generation);
        timePeriod.setPeriod(period);
        timePeriod.setPosition(position);
        return timePeriod;
    }

    /**
     * Add the given list of lowest level time periods as children to the time period
     * "YearTotal".
     * 
     * @param appName Planning application name
     * @param dataSource the details specifying how to connect to the sql
	 * 
	 */
    public void addPeriodsToYearTotal(String appName, HspUser hspUser, 
        HspDataSource dataSource, Vector timePeriods) throws Exception {
        HspApplication app = new HspApplication(appName, dataSource.getRdbCatalogName());
        // A null or empty list returns before any connection is opened.
        if (timePeriods == null || timePeriods.isEmpty()) {
            return;
        }
        
        Properties connectionProps = buildConnectionProps(dataSource);
        HspSQL hspSQL = new HspSQLImpl(app, connectionProps, new HspChangeEventNotifier());        
        Connection connection = null;
        
        try {
            connection = hspSQL.getConnection();        
            Vector existingPeriods = hspSQL.executeQuery("SQL_GET_TIME_PERIODS", connection, HspTimePeriod.class);
            // Throws IllegalStateException if there is no YearTotal. The finally block still
            // releases the connection and shuts down the SQL object.
            HspTimePeriod yearTotal = getYearTotal(existingPeriods);
        
            HspActionSet actionSet = new HspActionSet(hspSQL, hspUser);
            addPeriodsToParent(hspSQL, actionSet, yearTotal, timePeriods);
            actionSet.doActions();

        } finally {
            if(hspSQL != null && connection != null){
                hspSQL.releaseConnection(connection);
            }
            if(hspSQL != null){
                hspSQL.shutDown();
            }            
        }
    }

    /**
     * Gets the YearTotal time period from the given list of time periods.
	 * 
	 */
    private HspTimePeriod getYearTotal(Vector existingPeriods) {
        for (int i = 0; i < existingPeriods.size(); i++){
            HspTimePeriod period = (HspTimePeriod)existingPeriods.get(i);
            // Matched without regard to case; the first match wins.
            if ("YearTotal".equalsIgnoreCase(period.getName())){
                // this is the YearTotal time period
                return period;
            }
        }
        throw new IllegalStateException("Unable to locate YearTotal member.");
    }

    /**
     * Adds the specified child time periods to the given parent time period and all
     * descendants
     * 
	 */
    private void addPeriodsToParent(HspSQL hspSQL, HspActionSet actionSet, 
        HspTimePeriod parent, Vector timePeriods) throws Exception {
        if (timePeriods == null) {
            return;
        }
     
        // One action object serves every child in this call; each recursive call makes its own.
        HspAction action = new HspTimePeriodAction();
        for (int i = 0; i < timePeriods.size(); i++){            
            HspTimePeriod child = (HspTimePeriod)timePeriods.get(i);
            // Every period in this list is attached to the same parent. Nested periods get their
            // own parent through the recursion below.
            child.setParentId(parent.getId());
            child.setUsedIn(parent.getUsedIn());
            actionSet.addAction(action, 0, child);
            if (child.getNumChildren() > 0){
                // Flushes the queued actions before recursing, so this child is written and has
                // its id. The grandchildren take that id through parent.getId() in the recursive
                // call, so this flush must stay ahead of the recursion.
                actionSet.doActions(false);
                addPeriodsToParent(hspSQL, actionSet, child, child.getChildren());
            }            
        }                
    }

    /**
     * Builds the connection properties from the given data source.
	 * 
	 */
    private Properties buildConnectionProps(HspDataSource dataSource) {
        Properties props = new Properties();
        addProperty(props, "JDBC_DRIVER", dataSource.getRdbDriver());
        addProperty(props, "JDBC_URL", dataSource.getRdbServerUrl());
        addProperty(props, "JDBC_USERNAME", dataSource.getRdbUser());
        addProperty(props, "JDBC_PASSWORD", dataSource.getRdbPassword());
        addProperty(props, "JDBC_CATALOG", dataSource.getRdbCatalogName());
        addProperty(props, "JDBC_DATABASE_TYPE", dataSource.getRdbType());
        addProperty(props, "UNICODE", String.valueOf(dataSource.isUnicode()));
        // Limits the pool to at most two connections.
        addProperty(props, "JDBC_MIN_CONNECTIONS", "1");
        addProperty(props, "JDBC_MAX_CONNECTIONS", "2");
        return props;
    }

    /**
     * Add the specified key/value pair to the given properties. If either the key or
     * value is null, then this method simply returns without adding anything to the
     * properties.
     * 
	 */
    private void addProperty(Properties props, String key, String value) {
        // Skipping nulls matters because a Properties table rejects null keys and values.
        if(key == null || value == null){
            return;
        }
        props.put(key, value);
    }

    /**
     * To initialize the start and end time period ids for scenarios.
	 * 
	 */
    public void initScenarioTimePeriodIds(String appName, HspUser hspUser, 
        HspDataSource dataSource) throws Exception {

        HspApplication app = new HspApplication(appName, dataSource.getRdbCatalogName()); 
        Properties connectionProps = buildConnectionProps(dataSource);        
        HspSQL hspSQL = new HspSQLImpl(app, connectionProps, new HspChangeEventNotifier());
                
        Connection connection = null;    
        try {
            connection = hspSQL.getConnection();
            Vector timePeriods = hspSQL.executeQuery("SQL_GET_BASE_TIME_PERIODS", connection, HspTimePeriod.class);
            if(timePeriods == null || timePeriods.isEmpty()){
                return;
            }
            // Every scenario gets the same range: the first and last base periods in query order.
            // An empty period list returns without touching scenarios, and the finally block still
            // runs.
            HspTimePeriod startTp = (HspTimePeriod)timePeriods.get(0);
            HspTimePeriod endTp = (HspTimePeriod)timePeriods.get(timePeriods.size() - 1);
            
            Vector scenarios = hspSQL.executeQuery("SQL_GET_SCENARIOS", connection, HspScenario.class);                   
            HspActionSet actionSet = new HspActionSet(hspSQL, hspUser);
            HspAction action = new HspScenarioAction();
            if(scenarios != null){
                for(int i = 0; i < scenarios.size(); i++){
                    HspScenario scenario = (HspScenario)scenarios.get(i);
                    scenario.setStartTpId(startTp.getTpId());
                    scenario.setEndTpId(endTp.getTpId());                    
                    actionSet.addAction(action, 1, scenario);
                }
            }
            actionSet.doActions();
        } finally {
            if(hspSQL != null && connection != null){
                hspSQL.releaseConnection(connection);
            }
            if(hspSQL != null){
                hspSQL.shutDown();
            }
        }
    }

    /**
     * Only the last error is kept, and it is never cleared, so an instance reused for another call
     * still reports an earlier failure.
     */
    public void setError(Exception x){
        this.error = x;
    }
    
    public Exception getError(){
        return error;
    }

}
