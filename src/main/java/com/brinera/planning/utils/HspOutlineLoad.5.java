package com.brinera.planning.utils;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

public class  HspOutlineLoad {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    // Argument related strings
    private String serverName = null;
    private String applicationName = null;
    private String userName = null;
    private String password = null;
    
    private String loadDimensionName = null;
    private String udaDimensionName = null;
    private String fxRatesDimensionName = null;
     
    private boolean planningBeanInstantiated = false;
    private boolean loggedInSuccessfully = false;
    private String loadDimensionSDMArg = null;
    private String driverMembersSDMArg = null;
    private String planTypeNameSDMArg = null;
    
    private HspHALBean halBean = null;
    private HyperionPlanningBean planningBean;
    private HspJS hspJS = null;
    private HspDEDB hspDEDB = null;
    private HspHALDB hspHALDB = null;
    
    private int sessionId = 0;
    
    /**
     * This name is used as a pseudo-dimension key in the port maps. It is also excluded from the
     * attribute dimension lookup.
     */
    protected static String OFA_DATA_LOAD_DIMENSION_NAME = "OFADataLoadDimension";

   
   /**
    * Build a HashMap of port maps for all dimensions in this application, 
    * given the application's HspHALBean.
    * @param halBean
    * @return map of dimension name to its field-name-to-port map
    */
    private HashMap getAllDimensionPortMaps(HspHALBean halBean, HspJS hspJS, PrintWriter logFile, PrintWriter exceptionFile)  throws Exception{
       // This local hspDEDB comes from the given hspJS for the current sessionId and hides the
       // field of the same name.
       HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
       String[] dimensions = halBean.getHALAllLoadableDimensionNames();
       HashMap allDimensionPortMaps = new HashMap();
       for (int j=0; j<dimensions.length; j++) {
           HashMap dimensionPortMap = new HashMap();
           
           String[] fieldNames = halBean.getMemberFieldsInfo(dimensions[j]);
           for (int i=0; i<fieldNames.length; i++) {
               if (fieldNames[i] != null){         
                   fieldNames[i] = fieldNames[i].trim();
               }
               // Field names map to their column index. Names are trimmed first so lookups by
               // trimmed name match. A duplicate name keeps the later index, and a null name is
               // stored under the null key. For example, {"Parent", " Alias "} gives {"Parent"=0,
               // "Alias"=1}.
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(dimensions[j], dimensionPortMap);
          
           // Accommodate attribute dimension loads - loop through all
           // attribute dims and if found then add relevant entry to our hashmap
           HspDimension dimension = null;
             
               if(dimensions[j].equalsIgnoreCase(loadDimensionName))
               {
                   
               } 
               dimension = hspDEDB.getDimRoot(dimensions[j]);
               
               // The UDA, FX rates and OFA data load dimensions are never searched for attribute
               // dimensions. Their port maps are built separately below.
               if (!dimensions[j].equalsIgnoreCase(udaDimensionName) && !dimensions[j].equalsIgnoreCase(fxRatesDimensionName) && 
                        !dimensions[j].equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME)) {
                   
                   Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(dimension.getId());
                   if (attribDims != null) {
                       for (int loop2=0; loop2<attribDims.size(); loop2++) {
                           dimensionPortMap = new HashMap();
                           HspMember attribDim = (HspMember)attribDims.elementAt(loop2);
                           String attribDimName = attribDim.getName();
                           fieldNames = halBean.getMemberFieldsInfo(attribDimName);
                           for (int i=0; i<fieldNames.length; i++) {
                               // Attribute field names are stored as returned, without the
                               // trimming applied to base dimension fields.
                               dimensionPortMap.put(fieldNames[i], new Integer(i));
                           }
                           // Each attribute dimension gets its own entry keyed by its name, beside
                           // the base dimension entries.
                           allDimensionPortMaps.put(attribDimName, dimensionPortMap);
                       }
                   }
               }
           // Add FX Rates dimension port map
           dimensionPortMap = new HashMap();
           fieldNames = halBean.getFXRatesFieldsInfo();
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(fxRatesDimensionName, dimensionPortMap);
           
           // Add UDA dimension port map
           dimensionPortMap = new HashMap();
           fieldNames = halBean.getUDAFieldsInfo();
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(udaDimensionName, dimensionPortMap);
           // Add OFADataLoad dimension port map
           dimensionPortMap = new HashMap();
           // This uses the hspHALDB field, not a parameter, so that field must be set before this
           // method runs.
           fieldNames = hspHALDB.getOFADataFieldsInfo(halBean.getMyLocale(), sessionId);
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put(OFA_DATA_LOAD_DIMENSION_NAME, dimensionPortMap);
           // Add HAL_SmartLists dimension port map
           dimensionPortMap = new HashMap();
           fieldNames = halBean.getMemberFieldsInfo("HSP_SMARTLISTS");
           for (int i=0; i<fieldNames.length; i++) {
               dimensionPortMap.put(fieldNames[i], new Integer(i));
           }
           allDimensionPortMaps.put("HSP_SMARTLISTS", dimensionPortMap);
           
       }
       // Keys are dimension names. Values are field-name-to-index maps. The FX rates, UDA, OFA
       // data load and HSP_SMARTLISTS entries are present whenever at least one loadable dimension
       // was returned.
       return allDimensionPortMaps;
    }

    /**
     * Print various pieces of information about this application:
     * All loadable dimensions in the application and their properties,
     * All UDA's associated with any dimension(s) in the application,
     * All attributes associated with any attribute dimension in the application,
     * Exchange rate, UDA, smartlist and translation input file properties,
     * Enumerated property value tags/definitions.
     * @param log
     */
    private void listAllDimensionInformation(PrintWriter log) throws Exception {
        String[] dimensions = halBean.getHALAllLoadableDimensionNames();
        // The method fails with error code 8 before anything is written to the log, so a failed
        // listing leaves no partial output.
        if (dimensions == null || dimensions.length == 0) {
            RuntimeException x = new RuntimeException("Unable to retrieve any loadable dimensions from the \""
                    + applicationName + "\" application.");
            oluError(8, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        oluPrintlnLog(log, "");
        
        String[] fieldNames = null;
        for (int j=0; j<dimensions.length; j++) {

            oluPrintlnLog(log, "\"" + dimensions[j] + "\" dimension properties and information: ");
            fieldNames = halBean.getMemberFieldsInfo(dimensions[j]);
            for (int i=0; i<fieldNames.length; i++) {
                oluPrintLog(log, quoteQuotelessStringContainingComma(fieldNames[i]));
                // Separators go only between items, so the line has no trailing comma.
                if (i < fieldNames.length - 1) {
                    oluPrintLog(log, ", ");
                }
            }
            
            oluPrintlnLog(log, "");

            HspDimension dimension = hspDEDB.getDimRoot(dimensions[j]);
            Vector v = hspDEDB.getUDAs(dimension.getId(), sessionId);
            // getUDAs is expected to return an empty Vector rather than null when a dimension has
            // no UDAs.
            if (v.size() == 0) {
                oluPrintlnLog(log, "No UDA's defined on \"" + dimension.getName() + "\"");
            } else {
                oluPrintLog(log, "UDA's bound to \"" + dimension.getName() + "\" dimension: ");
                for (int k=0; k<v.size(); k++) {
                    HspUDA uda = (HspUDA)v.get(k);
                    oluPrintLog(log, quoteQuotelessStringContainingComma(uda.getName()));
                    if (k < v.size() - 1) {
                        oluPrintLog(log, ", ");
                    }
                }
            }
            oluPrintlnLog(log, "");
            
            // Attribute dimensions are only looked up for dimensions other than HAL_UDA.
            if (!dimensions[j].equalsIgnoreCase("HAL_UDA")) {
            Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(dimension.getId());
                if (attribDims != null) {
                    for (int loop2=0; loop2<attribDims.size(); loop2++) {
                        HspMember attribDim = (HspMember)attribDims.elementAt(loop2);
                        String attribDimName = attribDim.getName();
                        oluPrintLog(log, "\"" + attribDimName + "\"" + " attribute dimension (on base dimension " + "\""+dimension.getObjectName() + "\")."  );
                        
                        
                        Vector attribs = hspDEDB.getDimMembers(attribDim.getId(), false, sessionId);
                        if (attribs != null && attribs.size() > 0) {
                            oluPrintLog(log, " Attributes defined on the " + "\""+attribDimName + "\"" + " dimension: ");
                            for (int k=0; k<attribs.size(); k++) {
                                // Attribute names are followed by "; ", including the last one,
                                // unlike the comma-separated field lists.
                                oluPrintLog(log, quoteQuotelessStringContainingComma(((HspAttributeMember)attribs.get(k)).getObjectName()) + "; ");
                            }
                            oluPrintlnLog(log, "");
                        } else {
                            oluPrintlnLog(log, " NO attributes defined on the " + "\""+attribDimName + "\"" + " dimension.");
                        }
                        
                        fieldNames = halBean.getMemberFieldsInfo(attribDimName);
                        for (int k=0; k<fieldNames.length; k++) {
                            oluPrintLog(log, quoteQuotelessStringContainingComma(fieldNames[k]));
                            if (k < fieldNames.length - 1) {
                                oluPrintLog(log, ", ");
                            }
                        }
                        oluPrintlnLog(log, "");
                    }
                }
                oluPrintlnLog(log, "");
            }
        }
        
        // Fx Rates fields
        oluPrintlnLog(log, "Exchange Rates properties: ");
        fieldNames = halBean.getFXRatesFieldsInfo();
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log, "");
        oluPrintlnLog(log, "");
        oluFlushLog(log);
        
        // UDA Dimension fields
        oluPrintlnLog(log, "UDA properties: ");
        fieldNames = halBean.getUDAFieldsInfo();
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log);
        oluPrintlnLog(log);
        oluFlushLog(log);
        
        // Smartlist fields
        oluPrintlnLog(log, "Smartlist properties: ");
        fieldNames = halBean.getSmartListFieldsInfo();
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log);
        oluPrintlnLog(log);
        oluFlushLog(log);
        
        Vector<HspPMDimension> pmDimensions = hspDEDB.getPMDimensions(sessionId);
        // Only the absence of planning unit hierarchies is reported. When some exist, nothing is
        // printed for them.
        if (pmDimensions == null || pmDimensions.size() == 0) {
            oluPrintlnLog(log, "No Planning Unit Hierarchies are defined in this application.");
        }

        oluPrintlnLog(log, "Translation input file fields: ");
        fieldNames = hspHALDB.getOFADataFieldsInfo(halBean.getMyLocale(), sessionId);
        for (int k=0; k<fieldNames.length; k++) {
            oluPrintLog(log, fieldNames[k]);
            if (k < fieldNames.length - 1) {
                oluPrintLog(log, ", ");
            }
        }
        oluPrintlnLog(log);

        oluPrintlnLog(log);
        oluPrintlnLog(log, "Enumerated property values:");
        printEnumeratedHash("HAL_ACCOUNT_TYPE", HspHALMemberPortMapper.accountTypeHashR, log);
        printEnumeratedHash("HAL_DATA_TYPE", HspHALMemberPortMapper.dataTypeHashR, log);
        printEnumeratedHash("HAL_DATA_STORAGE", HspHALMemberPortMapper.dataStorageHashR, log);
        printEnumeratedHash("HAL_HIERARCHY_TYPE", HspHALMemberPortMapper.hierarchyTypeHashR, log);
        printEnumeratedHash("HAL_EXCHANGE_RATE_TYPE", HspHALMemberPortMapper.exchangeRateTypeHashR, log);
        printEnumeratedHash("HAL_TIME_BALANCE", HspHALMemberPortMapper.timeBalanceHashR, log);
        printEnumeratedHash("HAL_ACCOUNT_TYPE", HspHALMemberPortMapper.varianceReportingHashR, log);
        printEnumeratedHash("HAL_AGGREGATION", HspHALMemberPortMapper.aggregationHashR, log);
        printEnumeratedHash("HAL_SKIP_VALUE", HspHALMemberPortMapper.skipValueHashR, log);
        printEnumeratedHash("HAL_OPERATION", HspHALMemberPortMapper.operationHashR, log);
        printEnumeratedHash("HAL_VERSION_TYPE", HspHALMemberPortMapper.versionTypeHashR, log);
        printEnumeratedHash("HAL_CURRENCY_THOUSANDS_SEPERATOR", HspHALMemberPortMapper.thousandsSeparatorHashR, log);
        printEnumeratedHash("HAL_CURRENCY_DECIMAL_SEPARATOR", HspHALMemberPortMapper.decimalSeparatorHashR, log);
        printEnumeratedHash("HAL_CURRENCY_NEGATIVE_STYLE", HspHALMemberPortMapper.negativeStyleHashR, log);
        printEnumeratedHash("HAL_CURRENCY_NEGATIVE_COLOR", HspHALMemberPortMapper.negativeColorHashR, log);
        printEnumeratedHash("HAL_PERIOD_TYPE", HspHALMemberPortMapper.periodTypeHashR, log);
        printEnumeratedHash("HAL_FX_METHOD", HspHALMemberPortMapper.fxMethodHashR, log);
        printEnumeratedHash("HAL_SMARTLIST_DISPLAYORDER", HspHALMemberPortMapper.smartlistDisplayOrderHashR, log);
        // The dynamic child access mode values are listed only for applications that are not
        // generic.
        if (!hspJS.isGenericApp()) {
            printEnumeratedHash("HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE", HspHALMemberPortMapper.acessModeTypeHashR, log);
        }
        oluPrintlnLog(log);
        oluPrintlnLog(log);
        oluFlushLog(log);
    }

    /**
     * Print the localized property label followed by the values of a Hashtable,
     * ordered by key, for the convenience of the human operator.
     * @param propKey
     * @param ht
     * @param log
     */
    private void printEnumeratedHash(String propKey, Hashtable ht, PrintWriter log) {
        // The label bundle is resolved per call with the JVM default locale, not the locale held
        // by halBean.
        ResourceBundle resourceBundle = PropertyResourceBundle.getBundle("HspHALMsgs", Locale.getDefault());
        
        // Labels of at most 10 characters get two tabs and longer ones get one, so the value lists
        // roughly line up. An 8-character label is followed by "\t\t{" and a 14-character label by
        // "\t{".
        int tabLimitChars = 10; // when to switch to single tab characters
        
        StringBuffer sb = new StringBuffer();
        sb.append(resourceBundle.getString(propKey)).append(
                resourceBundle.getString(propKey).length() <= tabLimitChars ? "\t\t" : "\t").append("{");
            
        // The TreeMap orders entries by key, and only the values are printed. Keys must be Integer
        // or the cast below throws ClassCastException. For example, {2="B", 1="A"} prints "{A,
        // B}".
        TreeMap treeMap = new TreeMap(ht);
        String value;
        Integer key;
        for(Iterator itr = treeMap.keySet().iterator(); itr.hasNext();) {
            key = (Integer)itr.next();
            value = treeMap.get(key).toString();
            sb.append(value);
            
            if (itr.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("}");
        oluPrintlnLog(log, sb.toString());
    }

    /**
     * Using the application's HspJS/DEDB interface, parse the driver members
     * given for the plan type and set them on the load dimension.
     */
    private void setDriverMembers() throws Exception {

        // The checks run in order: plan type, member parsing, non-empty result, single driver
        // dimension, and driver dimension different from load dimension. Nothing is written to the
        // application until all of them pass.
        Vector driverDimMbrs = null;
        // get the cube obj corresponding to the planTypeName
        HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeNameSDMArg);
        if (cube == null) {
            RuntimeException x = new RuntimeException("An error occurred parsing the plan type name: " 
                    + planTypeNameSDMArg);
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // check whether the driver dim members parses ok
        MemberExpressionParser memberExpressionParser =
            new MemberExpressionParser(hspJS, cube.getPlanType(), sessionId);
        // Parse failures are rethrown as RuntimeException with error code 7, with the parser
        // message kept in the text.
        try {
            driverDimMbrs = memberExpressionParser.parseMembers(driverMembersSDMArg, false);
        } catch (Exception e) {
            RuntimeException x = new RuntimeException("An error occurred parsing the specified Driver Members: " + e.getMessage());
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        if (driverDimMbrs == null || driverDimMbrs.size() == 0) {
            RuntimeException x = new RuntimeException("No driver members were found parsing the driver members field: " + driverMembersSDMArg);
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // check whether the dims for the members match
        int driverDimId = 0;
        // After the empty check above this always holds. The first member's dimension becomes the
        // one every other member must match.
        if (driverDimMbrs.size() >= 1) {
            driverDimId = ((HspMember)driverDimMbrs.get(0)).getDimId();
        }
        // Every driver member must share the first member's dimension id. Any mismatch fails the
        // whole call with error code 3.
        for(int i = 0; i < driverDimMbrs.size(); i++){
            if(((HspMember)driverDimMbrs.get(i)).getDimId() != driverDimId){
                RuntimeException x = new RuntimeException("The Driver members specified are not all from the same dimension: " + driverMembersSDMArg);
                oluError(3, x.getMessage());
                logger.throwing(x);
                throw x;
            }
        }

        // load dimension by its name
        HspDimension loadDimensionSDM = hspDEDB.getDimRoot(loadDimensionSDMArg);
        
        // A dimension cannot drive itself, so the same dimension for both roles is rejected with
        // error code 3.
        if (loadDimensionSDM.getId() == driverDimId) {
            RuntimeException x = new RuntimeException("The load dimension and driver dimension specified with the /SDM switch cannot be the same dimensions.");
            oluError(3, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        
        hspDEDB.getDriverMembers(loadDimensionSDM.getId());
        
        Vector<HspFormMember> selectedMembersList = null;
        selectedMembersList = HspRTPUtils.getMembersVectorFromString(driverDimId,
                                             32767, driverMembersSDMArg, planningBean);
        HspDriverMember[] driverMemberArray = null;
        // If no form members come back, driverMemberArray stays null and is passed to
        // setDriverMembers as null.
        if (selectedMembersList != null) {
            driverMemberArray = new HspDriverMember[selectedMembersList.size()];
            if (driverMemberArray != null) {
                for (int i=0; i<driverMemberArray.length; i++) {
                    HspFormMember formMember = selectedMembersList.elementAt(i);
                    // Each driver member is created against the load dimension's id, in the order
                    // of the selected member list.
                    HspDriverMember driverMember = hspDEDB.createDriverMember(
                                            formMember, loadDimensionSDM.getId());
                    driverMemberArray[i] = driverMember;
                }
            }
        }
        
        // Any failure while saving is rethrown with error code 3. The message includes all three
        // /SDM arguments so the failing combination can be seen.
        try {
        hspDEDB.setDriverMembers(loadDimensionSDM.getId(),
                driverDimId, driverMemberArray, sessionId /* current hsp session */);
        } catch (Exception e) {
            RuntimeException x = new RuntimeException("Error setting driver members from the following parameters: " +
                    "Load Dimension: " + loadDimensionSDMArg + ", " +
                    "Driver Members: " + driverMembersSDMArg + ", " + 
                    "plan type: " + planTypeNameSDMArg + 
                    ". Message: " + e.getMessage());
            oluError(3, x.getMessage());
            logger.throwing(x);
            throw x;
        }
    }

    /**
     * Use our server name, application name, user name and password 
     * to log in.
     * Populate our local hspJS, hspDEDB and hspHALDB members.
     * @param log
     * @param excp
     * @throws Exception
     */
    private void login(PrintWriter log, PrintWriter excp) throws Exception {
        // Try to logon & instantiate the planning bean
        planningBean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
        // This flag is set before Login, so it is true even when login then fails.
        // loggedInSuccessfully becomes true only after Login returns.
        planningBeanInstantiated = true;
        try {
            planningBean.Login(serverName, userName, password, applicationName);
            loggedInSuccessfully = true;
        } catch (Exception e) {
            // The failure is logged with the application name and then rethrown unchanged.
            logger.info("HSP-13042", e, new Object[] { applicationName });
            throw e;
        }
        // hspJS, hspDEDB, hspHALDB and halBean are only usable after this call, so it must come
        // before the configuration lookup below.
        setInterfacePointers(planningBean);
        
        // Report the version and capability information of the server and app
        // utility we're running against.
        HspSystemCfg cfg = hspJS.getSystemCfg();
        // This message reports the release, adapter interface version, Workforce and CapEx support
        // and enablement, and the CSS version from the server configuration.
        oluNotify(19,
                    "Successfully logged into " + "\"" + hspJS.getAppName() + "\"" + " application, Release " + cfg.getVersion() + "."
                        + cfg.getRelease() + ", Adapter Interface Version "
                        + halBean.getHALInterfaceVersion() + ", Workforce"
                        + (cfg.isWorkforceSupported() ? "" : " not") + " supported and "
                        + (cfg.isWorkforceEnabled() ? "" : "not") + " enabled" + ", CapEx"
                        + (cfg.isCapexSupported() ? "" : " not") + " supported and "
                        + (cfg.isCapexEnabled() ? "" : "not") + " enabled"
                        + ", CSS Version " + cfg.getCssVersion());
        
    }

    /**
     * Set the interface pointers using the planning bean's own session.
     * @param planningBean
     * @throws Exception
     */
    private void setInterfacePointers(HyperionPlanningBean planningBean)  throws Exception {
        // The session id is taken from the logged-in bean, so the interface pointers are bound to
        // that bean's own session.
        setInterfacePointers(planningBean.getSessionId(), planningBean);
    }
    
}
