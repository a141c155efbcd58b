package com.brinera.planning;

import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.utils.HttpReqResp;
import com.brinera.planning.utils.XMLLocalizer;
import com.brinera.planning.utils.XMLTemplatizer;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This is the loader entity for loading rules files into planning
 *
 */
public class HspCalcMgrRuleLoader extends HspBaseLoader implements HspLoader
{
   private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

   /**
    * A null locale means every getLocale call falls back to the JVM default locale at that moment.
    */
   Locale locale = null;

   /**
    * The name of the Multi-Currency prefix for rules files
    */
   public static final String MULTI_CURRENCY_PREFIX = "MC_";
   /**
    * The name of the Single-Currency prefix for rules files
    */
   public static final String SINGLE_CURRENCY_PREFIX = "SC_";
   /**
    * The name of the WorkForce Rules file
    */
   public static final String CALC_MGR_RULE_FILE_WORKFORCE = "CalcMgrRules_WorkForce.xml";

/**
    * The name of the CX rules file
    */
   public static final String CALC_MGR_RULE_FILE_CAPX = "CalcMgrRules_CapEx.xml";

/**
    * The name of the PP Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PP_PROJECTS = "CalcMgrRules_PP_PROJECTS.xml";
   
   public static final String CALC_MGR_RULE_FILE_PP_PROJECTS_EPMA = "EPMA_CalcMgrRules_PP_PROJECTS.xml";

   /**
    * The name of the PSB nDP Employee Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_EMPLOYEE = "CalcMgrRules_PSB_nDP_Employee.xml";

   /**
    * The name of the PSB nDP Position Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_POSITION = "CalcMgrRules_PSB_nDP_Position.xml";

   /**
    * The name of the PSB nDP EmployeePosition Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_EMPLOYEEPOSITION = "CalcMgrRules_PSB_nDP_EmployeePosition.xml";

   /**
    * The name of the PSB DP Employee Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_DP_EMPLOYEE = "CalcMgrRules_PSB_DP_Employee.xml";

   /**
    * The name of the PSB DP Position Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_DP_POSITION = "CalcMgrRules_PSB_DP_Position.xml";

   /**
    * The name of the PSB DP EmployeePosition Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_DP_EMPLOYEEPOSITION = "CalcMgrRules_PSB_DP_EmployeePosition.xml";

   /**
    * The name of the Plan Rules file
    */
   public static final String CALC_MGR_RULE_FILE_PSB_PLAN = "CalcMgrRules_Plan.xml";

   /**
    * The name of the RefApp rules file
    */
	public static final String CM_RULE_FILE_REFAPP = "CalcMgrRules_RefApp.xml";
	
   /**
    * public constructor
    *
    * @param planning the <code>HyperionPlanningBean</code> instance
    */
   public HspCalcMgrRuleLoader(HyperionPlanningBean planning) {
	   super(planning);
       setType(HspConstants.gObjType_BusinessRule);
   }
   
   /**
    * Passing true makes the load application-wide. No planType parameter is sent to Calc Manager,
    * the deployer is built without plan type or cube type, and only keys starting with "ID_" are
    * taken from the property bundle.
    */
   public HspCalcMgrRuleLoader(HyperionPlanningBean planning, boolean isMultiCubeRulesApp) {
	   super(planning);
	   this.isMultiCubeRulesApp = isMultiCubeRulesApp;
       setType(HspConstants.gObjType_BusinessRule);
   }

   /**
    * set the <code>Locale</code> for the rules being loaded
    *
    * @param loc the <code>Locale</code>
    */
   public void setLocale(Locale loc)
   {
      // A null argument stores the JVM default locale at the time of the call, so later changes to
      // the default are not picked up.
      locale = loc;
      if (locale == null)
      {
         locale = Locale.getDefault();
      }
   }

   /**
    * get the <code>Locale</code> for the rules being loaded
    *
    * @return the <code>Locale</code>
    */
   public Locale getLocale() {
      // Never returns null, even before setLocale has been called.
      if (locale == null) {
         return Locale.getDefault();
      }
      return locale;
   }

   /**
    * Set the name of the plan type
    *
    * @param planTypeName the name of the plan type: can be null
    */
   public void setPlanTypeName(String planTypeName) {
      super.setPlanTypeName(planTypeName);
   }

   /**
    * set the name of the rules file to load
    *
    * @param fileName the name of the file
    */
   public void setFileName(
           String fileName) {
      super.setFileName(fileName);
   }

   /**
    * get the file that needs to be loaded by this loader
    *
    * @return the file
    */
   public File getCalcMgrFile() {
      return calcMgrFile;
   }

   /**
    * set the file that needs to be loaded by this loader
    *
    * @param file the file
    */
   public void setCalcMgrFile(
           File file) {
      // When non-null, getResource reads the rules from this file instead of the base-class
      // resource.
      this.calcMgrFile = file;
   }

   /**
    * perform the actual loading of the rules in Calc Manager
    *
    * @throws Exception on any error
    */
   public void load()
           throws Exception {
       // Declared outside the try so the catch block can log whatever XML was received; it stays
       // null if the failure happens before the response is fully read.
       String srcXml = null;
       BufferedReader in = null;
       try {
           // The steps run in order: fetch the localized deploy XML from Calc Manager, deploy it,
           // then report completion. If any step throws, the later steps do not run.
           in = getDeployXMLFromCalcManager();
           
           StringBuffer buff = new StringBuffer();
           String line = null;
           // readLine strips line terminators, and every line gets back a single "\n". For
           // example, "a\r\nb" becomes "a\nb\n", so the deployer always sees LF endings and a
           // trailing newline.
           while ((line = in.readLine()) != null) {
               buff.append(line + "\n");
           }

           String xml = buff.toString();
           
           // save a copy of the xml is case of failure.....
           srcXml = xml;
           
           in.close();
           
           
           // deploy the rules in Calc Manager
           if(!isMultiCubeRulesApp)
           {
           // The single-plan-type deployer also gets the cube type, which is -1 when the plan type
           // has no cube.
           HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planning, true, this.getPlanTypeName(), getCubeType());
           deployer.deploy(xml);
           }
           else
           {
        	   HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planning, true);
        	   deployer.deploy(xml);
           }
           // The deploy-complete notice is sent only after deploy returns normally; its own
           // failures are logged and never reach this caller.
           logger.finer("Done loading rules: " + this.getFileName());
           
        // send a 'deploy completed' status to Calculation Manager
           sendDeployCompleteStatusToCalcMgr();
       } catch(Exception x) {
           // Logs the failure together with the received XML, then rethrows the same exception
           // unchanged.
           logger.finer("Calc manager rules initialization failed. Please load and deploy the rules from Calc Manager UI", x, new Object[] {x.getMessage()});
           logger.finer("Received XML: "+srcXml);
           if (in != null) {
               try {
                   in.close();
               } catch (Exception ignore) {
               }
           }
           throw x;
       }
   }

   /**
    * get the type of the cube associated with the current plan type.
    *
    * @return the cube type, or -1 if no cube exists for the plan type
    */
   public int getCubeType() {
       HspCube cube = planning.getCubeByPlanType(this.getPlanTypeName());
       return (cube != null) ? cube.getType() : -1;
   }

   /**
    * The purpose is to retrieve Locale aware Properties.
    *
    * @param inLocale the locale within which the Property resource bundle
    * has to be found
    * @return a <code>Properties</code> instance encapsulating various
    * properties used by the template - these are retrieved from the xxx.properties
    */
   public Properties getProperties(
           Locale inLocale) {
       // Returns an empty Properties when getFileName() has no mapped bundle, such as the RefApp
       // file. The name must carry its MC_ or SC_ prefix to match the map.
       Properties props = new Properties();
       String resourceFileName = HspCalcMgrRuleLoader.getPropertyFileForRuleFile(getFileName());
       if (resourceFileName != null) {
           // getBundle throws MissingResourceException when no bundle exists for the base name.
           ResourceBundle resourceBundle = ResourceBundle.getBundle(resourceFileName, inLocale);
           if (resourceBundle != null) {
        	   Enumeration<String> keys = resourceBundle.getKeys();
               while (keys.hasMoreElements()) {
                   String key = keys.nextElement();
                   // Multi-cube loads keep only "ID_" keys, and other loads keep only "MEMBER"
                   // keys. The prefix test runs on the untrimmed key, so a key with leading blanks
                   // is skipped.
                   if(isMultiCubeRulesApp)
                   {
	                   if(key != null && key.startsWith("ID_")){
	                       String value = resourceBundle.getString(key);
	                       props.put(key.trim(), value.trim());
	                     }
                   }
                   else
                   {
        	           if(key != null && key.startsWith("MEMBER")){
	                       String value = resourceBundle.getString(key);
	                       props.put(key.trim(), value.trim());
    	               }
                   }
               }
           }
       }
       return props;
   }
   
 
   public BufferedReader getDeployXMLFromCalcManager() throws Exception{
	    File tempFile = null;
	    try {
	    	 // Builds a load_deploy request. planType is added only for single-plan-type loads,
	    	 // and the headers carry the SSO token and the user's locale.
	    	 String appName = planning.getCurrentApplication();
	    	 String planTypeName = this.getPlanTypeName();
	    	 HashMap<String, String> params = new HashMap<String, String>();
	    	 params.put("action", "load_deploy");
	    	 params.put("application",  appName);
	    	 if(!isMultiCubeRulesApp)
	         {
	    		 logger.finer(" Setting the planType in the calc manager request parameter");
             params.put("planType", planTypeName);
	         }
             HashMap<String, String> headers = new HashMap<String, String>();        
             headers.put("sso_token", planning.GetSSOToken());
             headers.put("Accept-Language", planning.getMyLocale().toString());
             
	        // A null suffix makes File.createTempFile use ".tmp".
	        tempFile  = File.createTempFile("CalcMgrRulesFile", null);
	     	logger.finer("Created temporary file : "+ tempFile.getPath());
	     
	     	logger.finer("Created temporary file : "+ tempFile.getPath());
	     	logger.finer("Localizing the Rules File");
            // The rules are written to the temp file in the encoding given by
            // XMLFormat.getXMLEncoding(), and that file is sent as the request body.
            localizeRules(new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),
                XMLFormat.getXMLEncoding()))));
            
            InputStream inputStream = new FileInputStream(tempFile);
            
            HttpReqResp httpReq = new HttpReqResp();
           
            
            return httpReq.sendRequest(getCalcMgrServerEntryPointURL(), params, headers, inputStream);
	    } catch(HspRuntimeException x) {
            // HspRuntimeException passes through as is. Any other Throwable is wrapped as
            // MSG_ERR_LOAD_CALCMGR_RULES, with its localized message under ERROR.
            throw x;
        } catch(Throwable x) {
            Properties prop = new Properties();
            prop.put("ERROR", x.getLocalizedMessage() != null ? x.getLocalizedMessage() : x.toString());
            throw new HspRuntimeException("MSG_ERR_LOAD_CALCMGR_RULES", prop, x);
        }finally{
	        try {
	            // The temp file is removed whether or not the request succeeded. Errors during
	            // removal are swallowed so they cannot replace the exception already in flight.
	            if (tempFile != null) {
	            	tempFile.delete();
	            }
	        } catch(Throwable x) { // prevent cleanup exceptions to be thrown up.
	          }               
	    	}
	   }
   
   
   /**
    * the XML in the rules files is templatized. This method is used to create a localized
    * XML that can be input into Calculation Manager
    *
    * @param out the <code>PrintWriter</code> to which the XML is written
    * @throws Exception
    */
   public void localizeRules(
           PrintWriter out)
           throws Exception {
       // The English property set is passed first and the loader's locale set second, and both go
       // to XMLTemplatizer.mergeForLocalization.
       InputStream in = getResource();
       // get the appropriate set of properties
       Properties props = XMLTemplatizer.mergeForLocalization(getProperties(Locale.ENGLISH),
               getProperties(this.getLocale()));
       XMLLocalizer localizer;
       if(isMultiCubeRulesApp)
       {
    	   // Multi-cube loads give the localizer null in place of the application and plan type
    	   // names.
    	   localizer =  new XMLLocalizer(props, null);   
       }
       else
       {
    	   localizer =  new XMLLocalizer(props,
               planning.getCurrentApplication(),
               this.getPlanTypeName());
       }
       localizer.setLocalizeScript(true);

       // replace the strings in the CDATA block
       localizer.localize(in, out);
   }

   /**
    * Override the base class method to read the file from a file system
    * location
    *
    * @return an <code>BufferedInputStream</code> for the file
    * @throws Exception on any error
    */
   public BufferedInputStream getResource()
           throws Exception {
       // read the explicitly set file if there is one, otherwise defer to the base class
       if (calcMgrFile != null) {
           // The caller owns the returned stream and must close it.
           BufferedInputStream in = new BufferedInputStream(calcMgrFile.toURL().openStream());
           return in;
       }
       return super.getResource();
   }

   /**
    * get the URL to the Calc Manager Web Application entry point
    *
    * @return the URL
    */
   public String getCalcMgrServerEntryPointURL() {
       String url;
       // Check Jslib home first to see if it was overridden at jslib level.
       url = HspJSHomeImpl.getStaticHome().getProperty("CALC_MGR_URL");
       String entryPoint = RegistryManager.getCalcMgrEntryPointPath();
       if ((url == null) || (url.length() == 0)) {
           // Nothing from context override
           // check for registry file override
           url = RegistryManager.getCalcManagerURL();
           logger.finer("Calc Mgr URL from Registry: " + url + "/" + entryPoint);
       }
       // then use the default entry point
       if ((entryPoint == null) || (entryPoint.length() == 0)) {
           entryPoint = "common.performAction.do";
       }
       
       String urlPath;
       // entryPoint cannot be null here, so only a null URL raises MSG_CALC_MGR_WEBAPP_NOT_FOUND.
       // An empty registry URL is not rejected and yields "/common.performAction.do".
       if (url == null || entryPoint == null) {
           throw new HspRuntimeException("MSG_CALC_MGR_WEBAPP_NOT_FOUND");
       }
       urlPath = url + "/" + entryPoint;
       logger.finer("Using Calc Manager Web Application URL : " + urlPath);
       return urlPath;
   }

   /**
    * get the name of the RULES file to load the Rules xml into Calc Manager
    *
    * @param planning   the <code>HyperionPlanningBean</code> instance
    * @param planTypeName the name of the plan type
    * @return the name of the rules file
    */
   public static String getFileNameForPlanType(
           HyperionPlanningBean planning,
           String planTypeName) {
       boolean isMultiCurrency = planning.isMultiCurrency();
       boolean isEPMAApp = !planning.isDimEditEnabled();
       String ruleFileName = null;

       ModuleDimensionAdapter modDimAdapter = planning.getModuleDimensionAdapter();
       
       // With a plan type, its cube must exist. In PSB apps a type 1 cube picks its file by PSB
       // model, using the DP variant when DP business rules are enabled; any model other than 1, 2
       // or 3 leaves the name unresolved. A type 0 cube with DP enabled gets the Plan file.
       // Otherwise workforce applies to type 1 and CapEx to type 2, enabled through either the
       // module adapter or the planning flag.
       if (planTypeName != null) {
           HspCube cube = planning.getCubeByPlanType(planTypeName);
           if (cube != null) {
               boolean isDpEnabled = planning.getSystemCfg().isDpBrEnabled();
               if (planning.isPSBApp()) {
                   if (cube.getType() == 1 || cube.getType() == 1) {
                       int psbModel = planning.getSystemCfg().getPsbModel();
                       switch (psbModel) {
                           case HspConstants.PSB_MODEL_EMP:
                               ruleFileName = CALC_MGR_RULE_FILE_PSB_EMPLOYEE;
                               if (isDpEnabled) {
                                   ruleFileName = CALC_MGR_RULE_FILE_PSB_DP_EMPLOYEE;
                               }
                               break;
                           case HspConstants.PSB_MODEL_EMP_POS:
                               ruleFileName = CALC_MGR_RULE_FILE_PSB_EMPLOYEEPOSITION;
                               if (isDpEnabled) {
                                   ruleFileName = CALC_MGR_RULE_FILE_PSB_DP_EMPLOYEEPOSITION;
                               }
                               break;
                           case HspConstants.PSB_MODEL_POS:
                               ruleFileName = CALC_MGR_RULE_FILE_PSB_POSITION;
                               if (isDpEnabled) {
                                   ruleFileName = CALC_MGR_RULE_FILE_PSB_DP_POSITION;
                               }
                               break;
                       }
                   } else if (isDpEnabled && cube.getType() == HspConstants.GENERIC_CUBE) {
                       ruleFileName = CALC_MGR_RULE_FILE_PSB_PLAN;
                   }
               } else if (isDpEnabled && (cube.getType() == HspConstants.GENERIC_CUBE)) {
                   ruleFileName = CALC_MGR_RULE_FILE_PSB_PLAN;
               } else if ((modDimAdapter.isWorkforceEnabled() || planning.isWorkforceEnabled()) && cube.getType() == HspConstants.WORKFORCE_CUBE) {
                   ruleFileName = CALC_MGR_RULE_FILE_WORKFORCE;
               } else if ((modDimAdapter.isCapExEnabled() || planning.isCapexEnabled()) && cube.getType() == HspConstants.CAPEX_CUBE) {
                   ruleFileName = CALC_MGR_RULE_FILE_CAPX;
               }
           }
       } else if (planTypeName == null && (modDimAdapter.isProjectEnabled() || planning.isProjectEnabled())) {
           if (!planning.isClassicApp()) {
          	 ruleFileName = CALC_MGR_RULE_FILE_PP_PROJECTS_EPMA;
           }else{
          	 ruleFileName = CALC_MGR_RULE_FILE_PP_PROJECTS;
           }
       }

       if (ruleFileName != null) {
           // The currency prefix is added last. For example, a single-currency workforce cube
           // gives "SC_CalcMgrRules_WorkForce.xml".
           ruleFileName = (isMultiCurrency ? MULTI_CURRENCY_PREFIX : SINGLE_CURRENCY_PREFIX) + ruleFileName;
           return ruleFileName;
       } else {
           // Every combination that resolves no file ends in MSG_CL_ERROR__INVALID_PLAN_TYPE.
           Properties prop = new Properties();
           prop.put("PLAN_TYPE", String.valueOf(planTypeName));
           throw new HspRuntimeException("MSG_CL_ERROR__INVALID_PLAN_TYPE", prop);
       }
   }

   /**
    * send a message to Calculation Manager to indicate that rules that have been deployed
    * as part of application creation
    */
   public void sendDeployCompleteStatusToCalcMgr() {
       String appName = planning.getCurrentApplication();
       String planTypeName = this.getPlanTypeName();
       try {
           // planType is sent even for multi-cube loads, where it may be null. Every failure,
           // including URL lookup, is only logged as HSP-19253, so a failed notice never fails the
           // load.
           HashMap<String, String> params = new HashMap<String, String>();
           params.put("action", "deploy_complete");
           params.put("application", appName);
           params.put("planType", planTypeName);
           HashMap<String, String> headers = new HashMap<String, String>();
           headers.put("sso_token", planning.GetSSOToken());
           HttpReqResp httpReq = new HttpReqResp();
           httpReq.sendRequest(getCalcMgrServerEntryPointURL(), params, headers, "");
       } catch (Throwable x) {
           // failures in notifying Calculation Manager are only logged
           logger.error("HSP-19253", x, new Object[0]);
       }
   }
   /**
    * send a message to Calculation Manager to indicate that rules that have been deleted
    * as part of application deletion
    */
   public void sendAppDeleteStatusToCalcMgr() {
       String appName = planning.getCurrentApplication();
       try {
           // Uses the current user's SSO token. The overload below takes the token from its caller
           // instead.
           HashMap<String, String> params = new HashMap<String, String>();
           params.put("action", "deleteApplication");
           params.put("application", appName);
           params.put("productName", "Planning");
           HashMap<String, String> headers = new HashMap<String, String>();
           headers.put("sso_token", planning.GetSSOToken());
           HttpReqResp httpReq = new HttpReqResp();
           httpReq.sendRequest(getCalcMgrServerEntryPointURL(), params, headers, "");
       } catch (Throwable x) {
           // failures in notifying Calculation Manager are only logged
           logger.error("HSP-19253", x, new Object[0]);
       }
   }

    /**
     * Same as above, using the given SSO token
     * @param sso_token The SSO Token
     */
    public void sendAppDeleteStatusToCalcMgr(String sso_token) {
        String appName = planning.getCurrentApplication();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "deleteApplication");
            params.put("application", appName);
            params.put("productName", "Planning");
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("sso_token", sso_token);
            HttpReqResp httpReq = new HttpReqResp();
        	String url = getCalcMgrServerEntryPointURL();
        	logger.fine("Sending request to Calculation Manager URL:{0}; Params:{1}; Headers:{2}",
        			url, params, headers.keySet());
            httpReq.sendRequest(url, params, headers, "");
        } catch (Throwable x) {
            // failures in notifying Calculation Manager are only logged
            logger.error("HSP-19253", x, new Object[0]);
        }
    }

	// whether the rules are deployed for the application rather than a single plan type
    private boolean isMultiCubeRulesApp = false;
    
    // rules file read from the file system instead of the bundled resource
    private File calcMgrFile = null;
   
   /**
    * the values in rulesFiles and propertyFiles array correspond
    * to each other - Only elements that could be custom elements
    * need to be listed
    */
   public static String[] rulesFiles =
          {CALC_MGR_RULE_FILE_WORKFORCE,
           CALC_MGR_RULE_FILE_CAPX,
           CALC_MGR_RULE_FILE_PSB_PLAN,
           CALC_MGR_RULE_FILE_PSB_EMPLOYEE,
           CALC_MGR_RULE_FILE_PSB_POSITION,
           CALC_MGR_RULE_FILE_PSB_EMPLOYEEPOSITION,
           CALC_MGR_RULE_FILE_PSB_DP_EMPLOYEE,
           CALC_MGR_RULE_FILE_PSB_DP_POSITION,
           CALC_MGR_RULE_FILE_PSB_DP_EMPLOYEEPOSITION,
           CALC_MGR_RULE_FILE_PP_PROJECTS,
           CALC_MGR_RULE_FILE_PP_PROJECTS_EPMA
          };
   /**
    * the values in rulesFiles and propertyFiles array correspond
    * to each other - Only elements that could be custom elements
    * need to be listed
    */
   public static String[] propertyFiles =
          {"wf_memberNamesOut4",
           "cx_memberNamesOut4",
           "PSB_memberNames",
           "PSB_memberNames",
           "PSB_memberNames",
           "PSB_memberNames",
           "PSB_memberNames",
           "PSB_memberNames",
           "PSB_memberNames",
           "PP_memberNames",
           "PP_memberNames_epma"
          };

   /**
    * a map from the name of the rules file to the name of the
    * properties file that can be used in translation (if needed)
    */
   private static final Hashtable<String, String> rulesFileToPropertyFileMap = new Hashtable<String, String>(rulesFiles.length*2);
   static {
       // rulesFiles and propertyFiles are paired by index. A shorter propertyFiles throws during
       // class initialization, and extra entries in it are ignored. The map is built once, so
       // later changes to these public arrays do not affect lookups.
       for (int i=0; i<rulesFiles.length; i++) {
           // Each base name is registered under both prefixes, which is why the capacity is
           // length*2. For example, "SC_CalcMgrRules_CapEx.xml" and "MC_CalcMgrRules_CapEx.xml"
           // both map to "cx_memberNamesOut4".
           rulesFileToPropertyFileMap.put(MULTI_CURRENCY_PREFIX+rulesFiles[i], propertyFiles[i]);
           rulesFileToPropertyFileMap.put(SINGLE_CURRENCY_PREFIX+rulesFiles[i], propertyFiles[i]);
       }
   }

   /**
    * get the name of the properties file to use (if needed) for a
    * specified rules file
    *
    * @param ruleFileName the name of the rules file
    * @return the properties file (null if none can be found)
    */
   public static String getPropertyFileForRuleFile(String ruleFileName) {
       // Unknown names return null. A null name throws NullPointerException, because Hashtable
       // rejects null keys.
       return rulesFileToPropertyFileMap.get(ruleFileName);
   }

}
