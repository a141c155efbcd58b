/*
 * Reads an XML export, keeps only the rule objects in it, then checks each rule in turn. The user
 * must be an admin or be allowed to launch the rule, and every variable the rule uses must start
 * with "&". The rule then goes either to the optimizer, which returns warnings for its script with
 * variables replaced, or is launched and polled until it completes. A failing rule is recorded in
 * a map keyed by name and location subtype, and the loop goes on to the next rule. The status
 * methods read the rule array and that map, so analyse must run first.
 */
package com.brinera.planning.calcmgr.analyse;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.common.ResourceUtils;
import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.core.OptimizerWarnings;
import com.brinera.calcmgr.plugin.essbase.calcscript.SimpleNode;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrCalcKey;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchServerImpl;
import com.brinera.planning.calcmgr.HspCalcMgrServer;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrXmlImport;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrPlanningFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.validate.HspCalcMgrCalcScriptValidator;
import com.brinera.planning.calcmgr.validate.HspCalcMgrUnresolvedRTPsFoundException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class HspCalcMgrCalcScriptAnalyser {
  private HyperionPlanningBean planning = null;
  /**
   * Maps "name_locationSubType" keys to five-element arrays: the rule, the localized message, the
   * script, the unresolved prompt name or null, and an error line number or -1. A later failure
   * with the same key replaces the earlier entry.
   */
  private HashMap unResolvedRules = new HashMap();
  private HspCalcMgrRule[] rules = new HspCalcMgrRule[0]; 

  /**
   * Set only when analyse runs with optimize true. It has one slot per rule, with index i matching
   * rules[i]; a slot stays null if its rule failed before the optimizer ran.
   */
  OptimizerWarnings[] warnings;
  
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_DEPLOY);
  private HspCalcMgr calcMgr;
  
  private Locale locale = Locale.ENGLISH;
  
  /**
   * Its length, 6, is the offset getErrorLineNo adds to reach the digits.
   */
  private static final String ERROR_LINE_NO = "(line ";

  public HspCalcMgrCalcScriptAnalyser(HyperionPlanningBean planningBean, Locale locale) {
    if (planningBean == null) {
      throw new IllegalArgumentException("A valid Planning bean instance must be provided.");
    }
    this.planning = planningBean;
    this.locale = locale;
    // Bound to the same locale; the validate path uses it to launch and poll rules.
    calcMgr = new HspCalcMgr(locale);

  }

  /**
   * @param inputXmlFile path of the XML file
   * @param optimize
   * @throws Exception
   */
  public void analyse(String inputXmlFile, boolean optimize) throws Exception {

    analyse(new File(inputXmlFile), optimize);
  }
  
  /**
   * @param inputXmlFile
   * @param optimize
   * @throws Exception
   */
  public void analyse(File inputXmlFile, boolean optimize) throws Exception {
    try { 
      long startTime = System.currentTimeMillis();
      // start HspCalcMgrServer.java
      new HspCalcMgrServer();
      
      // parse 
      HspCalcMgrXmlImport xmlImp = new HspCalcMgrXmlImport(logger);
      // Parsing must come before createObjects, which replaces the rules array from the parsed
      // objects.
      xmlImp.parse(inputXmlFile);
      createObjects(xmlImp.getAllObjectsArray());

      // analyse
      analyzeRules(optimize);
      
      long endTime = System.currentTimeMillis();
      
      // Integer division gives whole seconds, so 1999 ms is logged as 1.
      logger.fine("Time Elapsed in seconds: {0}", String.valueOf((endTime-startTime)/1000));

    } catch (Exception t) {
      // The failure is logged and then rethrown, so callers still see it.
      logger.warn("HSP-08008", t);
      
      throw t;
    }
  }
  
  private void analyzeRules(boolean optimize) {
    int numRules = rules.length;
    
    // The locale stays set for the whole loop and is removed after it; per-rule exceptions are
    // caught inside the loop, so they do not skip the removal.
    ResourceUtils.setLocale(locale);

    if (optimize) {
      // A fresh array is made on each optimizing run, sized to the current rules.
      warnings = new OptimizerWarnings[numRules];
    }
    for (int i = 0; i < numRules; i++) {
      HspCalcMgrRule rule = rules[i];
      CoreBean bean = rule.getBean();
      // For example, rule "Agg" with subtype "Plan1" gives the key "Agg_Plan1".
      Object key = createUniqueKey(rule.getName(), rule.getLocationSubType());
      String errorMsg = null;
      try {
        // Admins skip the launch check. If the check throws, that counts as denied, and the
        // finally block then throws the access error, which the outer catch records against this
        // rule.
        boolean accessGranted = planning.isAdmin();
        try{
          if(!accessGranted){ 
            accessGranted=planning.isObjectLaunchable(rule.getName(),115,planning.getCurrentApplication(),rule.getLocationSubType());
          }
        }
        catch(Exception accessException){
          accessGranted = false;
        }
        finally{
          if(!accessGranted){
            Properties props = new Properties();
            props.setProperty("OBJECT_TYPE", "rule");
            props.setProperty("OBJ_NAME", rule.getName());
            props.setProperty("USER_NAME", planning.getUserName());
            throw new HspRuntimeException("MSG_ERROR_NO_LAUNCH_ACCESS",props);
          }
        }
        
        String[] vars = HspCalcMgrLaunchServerImpl.getVariablesUsedByRule2(bean);
        if (vars.length > 0 ){
          Vector unresolvedRTPs = new Vector();
        
          for(String var : vars){
            // Only names without a leading "&" count as unresolved. For ["&CurYr","Scenario"],
            // "Scenario" is collected and the rule fails with an unresolved prompt exception.
            if ( ! var.startsWith("&")){ 
              unresolvedRTPs.add(var);
            }
          }
          if (unresolvedRTPs.size() > 0){
            Properties params = new Properties();
            params.setProperty("UNRESOLVED_RTP_NAMES", HspUtils.toString(unresolvedRTPs));
            throw new HspCalcMgrUnresolvedRTPsFoundException(params);
          }
       
        }
        if (optimize){
          // Run Optimizer to get warnings.
          String script = getRuleCalcScriptForValidate(rule);

          // The optimizer gets the script after variable replacement, not the raw bean script.
          warnings[i] = HspCalcMgrLaunchServerImpl.analyzeRule(script, 115, planning, rule.getLocationSubType(), locale, true, rule.getName());
          
        } else {
          // Run Validator to get errors.
          HspCalcMgrKey calcMgrKey = getCalcMgrKey(rule.getLocationSubType()); 
          // The validate path launches the rule and blocks until the server reports it complete;
          // any error surfaces as an exception and is recorded below.
          HspCalcMgrCalcKey calcKey = calcMgr.launchRule(calcMgrKey, bean, null, false, false);
          // validate till completion.
          runToCompletion(calcMgrKey, calcKey);
        }
      } catch (HspCalcMgrUnresolvedRTPsFoundException e) {
        // The two-argument message goes to the log; the locale-specific one is what gets stored.
        // No line number is known here, so -1 is stored.
        String internalErrorMsg = HspCalcMgrCalcScriptValidator.getLocalizedInternalMessage(null, e);
        logger.fine("Unable to analyse rule:{0} . {1}", rule.getName(), internalErrorMsg);
        
        //Return Rule info, Exception message, RuleCalcScript, unresolved RTP name, RuleCalcLineNumber
        unResolvedRules.put(key, 
                new Object[]{rule, 
                      HspCalcMgrCalcScriptValidator.getLocalizedInternalMessage(null, e, this.locale),
                      bean.getScript(),
                      e.getUnresolvedRTPName(),
                      new Integer(-1)});
        
      } catch (Exception e) {
        String internalErrorMsg = HspCalcMgrCalcScriptValidator.getLocalizedInternalMessage(null, e);
        logger.fine("Unable to analyse rule:{0} . {1}", rule.getName(), internalErrorMsg);
        
        //Return Rule info, Exception message, RuleCalcScript, unresolved RTP name, RuleCalcLineNumber
        unResolvedRules.put(key, 
                new Object[]{rule, 
                      HspCalcMgrCalcScriptValidator.getLocalizedInternalMessage(null, e, this.locale),
                      bean.getScript(),
                      null,
                      new Integer(getErrorLineNo(internalErrorMsg))});
      }
    }
    
    ResourceUtils.removeLocale();
  }

  /**
   * @param rule
   * @return the rule's calc script with variables replaced
   */
  private String getRuleCalcScriptForValidate(HspCalcMgrRule rule) {
    String calcScript = rule.getBean().getScript();
    CalcScriptParseHelper parser = new CalcScriptParseHelper();
    SimpleNode root = null;
    try {
      // A null or blank script skips parsing and leaves root null, so the method returns "".
      if ((calcScript != null) && (calcScript.trim().length() > 0)) {
        parser.parse(calcScript);
        root = parser.getRootNode();
      }
      if (root != null) {
        synchronized (parser) {
          // Variables are replaced by an evaluator bound to the rule's plan type, and the
          // rewritten tree is rendered back to text with its comments.
          parser.replaceVariables(root, null, new HspCalcMgrPlanningFunctionEvaluatorImpl(
              getCalcMgrKey(rule.getLocationSubType()), this.locale));
          calcScript = root.toStringWithComments();
        }
      } else {
        calcScript = "";
      }
    } catch (Exception pe) {
      // Any parse or replacement failure becomes a runtime exception that carries the rule name
      // and keeps the cause.
      Properties props = new Properties();
      props.setProperty("RULE_NAME", rule.getName());
      // And forward.
      throw new HspRuntimeException("MSG_CALCSCRIPT_PARSE_EXCEPTION", props, pe);
    }
    return calcScript;
  }

  /**
   * @param calcMgrKey
   * @param calcKey
   * @throws Exception
   */
  private void runToCompletion(HspCalcMgrKey calcMgrKey, HspCalcMgrCalcKey calcKey)
      throws Exception {
    boolean done = false;
    // A null calcKey returns at once. Otherwise the status is polled every 500 ms until
    // ruleComplete returns true; an interrupt ends the wait.
    while (calcKey != null && !done) { 
      
      try {
        // The sleep follows every check, including the one that reports completion.
        done = calcMgr.ruleComplete(calcMgrKey, calcKey);
      } catch (Exception e) {
        throw e;
      }

      // wait half a sec
      try {
        Thread.sleep(500);
      } catch (InterruptedException ie) {
        Thread.currentThread().interrupt();
        throw ie;
      }
    }
  }

  /**
   * Gets calcMgrKey.
   * 
   * @return HspCalcMgrKey
   */
  private HspCalcMgrKey getCalcMgrKey(String planType) throws Exception {
    HspCalcMgrKey calcMgrKey = new HspCalcMgrKey();
    HspUser user = planning.getUser();
    String userName = null;
    String userId = null;
    int userObjId = -1;
    // With no user, null name and id and -1 are still passed into the key.
    if (user != null) {
      userName = user.getName();
      userId = user.getSid();
      userObjId = user.getId();
    }
    
    calcMgrKey.setPlanningUser(userName, userId, userObjId, planning.GetSSOToken(), planning.getSessionId());
    
    // The location combines the bean's current cluster and application with the given plan type.
    calcMgrKey.setLocation(planning.getCurrentCluster(), planning.getCurrentApplication(), planType);
    return calcMgrKey;
  }
  
  private Object createUniqueKey(String name, String locationSubType){
    return name + "_"+ locationSubType;
  }
  
  private int getErrorLineNo(String internalErrorMsg){
    int lineno = -1;
    
    // the line number sits between "(line " and the next ")"
    int index = internalErrorMsg.indexOf(ERROR_LINE_NO);
    if (index > 0){
      int closeParenIndex = internalErrorMsg.indexOf(")", index);
      if (closeParenIndex > 0){
        String line = internalErrorMsg.substring(index+6, closeParenIndex);
        try{
          lineno = Integer.parseInt(line);
        }catch(NumberFormatException e){
          //Ignore
        }
      }
    }
    return lineno;
  }

  /**
   * 
   * @param objects
   */
  private void createObjects(Object[] objects) {

    // Returning here leaves rules as it was before the call.
    if ( objects==null || objects.length==0 ) {
      
      // No objects
      return;
    }

    ArrayList ruleList = new ArrayList();
    

    for (int i = 0; i < objects.length; i++) {
      Object object = objects[i];
      // Objects that are not rules are ignored.
      if(object instanceof HspCalcMgrRule){
        ruleList.add(object);
      }
    }

    this.rules = (HspCalcMgrRule[]) ruleList.toArray(new HspCalcMgrRule[ruleList.size()]);
  }
  
  private HspCalcMgrRule[] getRules() {
    return rules;
  }

  private HashMap getUnResolvedRules() {
    return unResolvedRules;
  }
    
  public String getStatusXml() throws Exception {
    // If optimizer warnings exist and slot 0 is filled, only that warning's XML is returned.
    // Otherwise the validator builds the XML from the rules and the failure map.
    if (warnings != null && warnings.length > 0 &&  warnings[0] != null){
      return warnings[0].getAsXML();
    } else {
      return HspCalcMgrCalcScriptValidator.getStatusXml(getRules(),getUnResolvedRules());
    }
  }

  public String getAnalysisStatus() {
    // The validator builds a summary string from the same rules and failure map.
    return HspCalcMgrCalcScriptValidator.getDeploymentStatus(getRules(),getUnResolvedRules());
  }

  public static void main(String[] args) {
  
    HyperionPlanningBean planning = null;
    try{
      planning = new HyperionPlanningBean();
      planning.Login("localhost", System.getProperty("hsp.admin.user", "admin"),
              System.getProperty("hsp.admin.password", "password"), args[0]);
      
      // Boolean.parseBoolean reads the optional third argument's own text.
      boolean isOptimize = args.length > 2 ? Boolean.parseBoolean(args[2]) : false;
      // args[0] goes to Login, args[1] is the XML path, and args[2] is the optional optimize flag.
      HspCalcMgrCalcScriptAnalyser analyser = new HspCalcMgrCalcScriptAnalyser(planning, Locale.ENGLISH);
      analyser.analyse(args[1], isOptimize);
      String statusXml = analyser.getStatusXml();
      logger.fine("Status XML is : {0}", statusXml);

    } catch (Throwable t) {
      //Just print at fine level.
      logger.fine(t);
    }finally {
      // Log-off runs whether or not analysis failed, and the process then exits with status 0
      // either way.
      if (planning != null)
        planning.LogOff();
      
    }
    System.exit(0);

  }
}
