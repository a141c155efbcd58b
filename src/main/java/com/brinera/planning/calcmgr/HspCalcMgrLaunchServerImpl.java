/*
 * Serves calculation rules and rulesets (sequences) to callers. It reads them from a
 * per-application cache, filters them by launch permission, and turns each object's prompt
 * variables into HBRParam runtime prompts. It launches or validates them through an
 * HspCalcMgrExecution built from the same key and locale. A rule launch runs from the variable
 * names found in its calc script, through variable lookup in the local cache or a remote
 * application, and then through usage overrides and the user's saved prompt values, to the launch
 * values given to the executor. Sequences are walked depth first, and when not offline the values
 * used for a launch are saved back as the user's next defaults.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.calcmgr.beans.CellRefPrompt;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.ExpressionLimit;
import com.brinera.calcmgr.beans.NumberLimit;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.SmartListLimit;
import com.brinera.calcmgr.beans.StringListLimit;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.calcmgr.beans.VariablePrompt;
import com.brinera.calcmgr.beans.VariableUsage;
import com.brinera.calcmgr.common.Util;
import com.brinera.calcmgr.core.BaseCalcScriptValidator;
import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.core.OptimizerWarnings;
import com.brinera.calcmgr.core.RepoObjTypes;
import com.brinera.calcmgr.excp.ParsingException;
import com.brinera.calcmgr.functions.FunctionStore;
import com.brinera.calcmgr.metadata.CMDimension;
import com.brinera.calcmgr.parser.BaseCalcScriptMemberValidator;
import com.brinera.calcmgr.plugin.essbase.calcscript.SimpleNode;
import com.brinera.calcmgr.xml.XmlDeploy;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRParamCellRefPrompt;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.LoginException;
import com.brinera.planning.calcmgr.beans.HspCalcMgrExecutionStatusBean;
import com.brinera.planning.calcmgr.beans.HspCalcMgrRunKeyBean;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrEssFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrOfflineFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrPlanningFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrRemoteEssFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrRemotePlanningFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher;
import com.brinera.planning.calcmgr.validate.HspCalcMgrCalcScriptValidateContext;
import com.brinera.planning.calcmgr.validate.HspCalcMgrUnresolvedRTPsFoundException;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each instance works for the application, plan type, user and session held in its HspCalcMgrKey.
 * Most calls fetch the cache again through getCalcMgrCache rather than keeping it. Offline mode,
 * read from HspCalcMgrCacheManager, turns off permission checks, remote application access and
 * member-function conversion across the methods below.
 */
public class HspCalcMgrLaunchServerImpl implements HspCalcMgrLaunchServer {
    /**
     * Supplies application, plan type, user, session and token to every cache, launcher and remote
     * lookup in this class.
     */
    private HspCalcMgrKey calcMgrKey = null;
    /**
     * Handed to every function evaluator and to the execution manager; the constructor overwrites
     * this English default.
     */
    private Locale locale = Locale.ENGLISH;
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
    /**
     * Built once in the constructor from the key and locale, and used for every execute, validate
     * and status call.
     */
    HspCalcMgrExecution exeMgr = null;
    
    /**
     * True only when the system property log_debug_msgs equals "true" in any case. It is read once
     * per instance and gates all the fine-level tracing of prompts, usages and RTPs.
     */
    private boolean logMsgsToConsole = System.getProperty("log_debug_msgs") != null && System.getProperty("log_debug_msgs").equalsIgnoreCase("true");

    
    /**
     * Variable names with this prefix are skipped when prompts are gathered or unresolved prompts
     * are checked, so they never become RTPs.
     */
    public static final String ESSBASE_VAR_PREFIX = "&";
    
    /**
     * The execution manager gets the key given here. A later setKey call replaces only the
     * calcMgrKey field, not the key already held by exeMgr.
     */
    public HspCalcMgrLaunchServerImpl(HspCalcMgrKey calcMgrKey, Locale locale) {
		this.calcMgrKey = calcMgrKey;
		this.locale = locale;
		this.exeMgr = new HspCalcMgrExecution(calcMgrKey, locale);
	}

	/**
	 * Always reports a healthy connection; nothing in this class changes the answer.
	 */
	public boolean badConnection() {
        return false;
    }

    public HspCalcMgrKey getKey() {
        return calcMgrKey;
    }

    /**
     * Affects cache, launcher and variable lookups made after the call, but not the execution
     * manager built in the constructor.
     */
    public void setKey(HspCalcMgrKey calcMgrKey) {
        this.calcMgrKey = calcMgrKey;
    }

    /**
     * Copies the rule's modification time onto its bean so that getParser can tell a stale cached
     * parse from a fresh one. getRule throws on a missing rule, so the null branch is not reached
     * through it.
     */
    private CoreBean getRuleBean(String ruleName) {
        CoreBean retBean = null;
        HspCalcMgrRule rule = getRule(ruleName);

        if (rule != null) {
            retBean = rule.getBean();
            if (rule.getModified() != null)
                retBean.setLastModified(rule.getModified().getTime());
        }
        return retBean;
    }
    /**
     * Looks the rule up by name within the key's plan type only. A miss throws
     * MSG_ERROR_RETRIEVING_OBJECT carrying the rule name, plan type and object type "Rule" instead
     * of returning null.
     */
    public HspCalcMgrRule getRule(String ruleName) {
        HspCalcMgrDB cache = getCalcMgrCache();
        HspCalcMgrRule rule = cache.getRule(ruleName, calcMgrKey.getPlanType());
        if (rule == null) {
            Properties props = new Properties();
            props.setProperty("RULE_NAME", ruleName );
            props.setProperty("PLAN_TYPE", calcMgrKey.getPlanType() );
            props.setProperty("OBJECT_TYPE", "Rule" );
            throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECT", props);
        }
        return rule;
    }

    
    /**
     * Returns the bean of the named ruleset; getSequence throws when the name is unknown.
     */
    public CoreBean getSequenceBean(String name) {
        CoreBean retBean = null;
        HspCalcMgrRuleSet seq = getSequence(name);
        if (seq != null) {
            retBean = seq.getBean();
        }
        return retBean;
    }    
    
    /**
     * Searches rulesets within the key's plan type; a miss throws MSG_ERROR_RETRIEVING_RULESET
     * with the object name.
     */
    public HspCalcMgrRuleSet getSequence(String name) {
        HspCalcMgrDB cache = getCalcMgrCache();
        HspCalcMgrRuleSet ruleset = cache.getRuleSet(name, calcMgrKey.getPlanType());
        if (ruleset == null) {
            Properties props = new Properties();
            props.setProperty("OBJECT_NAME", name );
            throw new HspRuntimeException("MSG_ERROR_RETRIEVING_RULESET", props);
        }
        return ruleset;
    }

    /**
     * Asks the cache manager for the cache of the key's application, session and server on each
     * call. Any failure becomes MSG_CANNOT_GET_CACHE carrying the application and plan type, with
     * the original exception attached.
     */
    private HspCalcMgrDB getCalcMgrCache() {
        try {
            HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(calcMgrKey.getApplication(), null, calcMgrKey.getPlnSessionId(), calcMgrKey.getPlnServer());
            return cache;
        }
        catch( Exception e ) {
            Properties props = new Properties();
            props.setProperty("APP_NAME", calcMgrKey.getApplication() );
            props.setProperty("DB_NAME", calcMgrKey.getPlanType() );
            throw new HspRuntimeException("MSG_CANNOT_GET_CACHE", props, e);
        }
    }

    /**
     * Loads the cache from an exported XML file, which is how the offline cache is filled before
     * rules are read.
     */
    public void importXML(String importFileName) throws Exception {
        HspCalcMgrDB cache = getCalcMgrCache();
        cache.initializeOffLineCache(importFileName);
    }

    /**
     * Builds one XML export of every rule, ruleset and variable, plus a DimensionMap element per
     * dimension type known to the planning evaluator. Rules and rulesets pass through the launch
     * permission filters of getRules and getSequences, so only launchable objects are exported
     * when online. Any exception is replaced by an IllegalStateException with a fixed message.
     */
    public String getRepos() {
        try {
            XmlDeploy exporter = new XmlDeploy(null, null, 1, -1);
            exporter.addObjects(getRules());
            exporter.addObjects(getSequences());
            exporter.addObjects(getVariables());

            Map dimMap = HspCalcMgrPlanningFunctionEvaluatorImpl.getDimMap(calcMgrKey);
            Iterator itr = dimMap.keySet().iterator();
            // Local CMDimension subclass that only carries the dimension name and type. It writes
            // each as a DimensionMap element with "type" and "name" attributes; the dimId argument
            // is not stored.
            class DimInfo extends CMDimension {
                public DimInfo(String name, int dimId, String dimType) {
                    super(name);
                    this.dimType = dimType;
                }

                public String getDimType() {
                    return dimType;
                }

                public Element generateXML(Document document) {
                    Element dimNode = document.createElement("DimensionMap");
                    dimNode.setAttribute("type", getDimType());
                    dimNode.setAttribute("name", getName());
                    return dimNode;
                }

                private String dimType = null;
            }
            ArrayList<DimInfo> list = new ArrayList<DimInfo>();
            // The map is keyed by dimension type; entries whose value is null are left out of the
            // export.
            while (itr.hasNext()) {
                String dimType = itr.next().toString();
                HspDimension dim = (HspDimension) dimMap.get(dimType);
                if (dim != null) {
                    DimInfo cmDim = new DimInfo(dim.getName(), dim.getId(), dimType);
                    list.add(cmDim);
                }
            }
            // The typed empty array makes toArray return a DimInfo array sized to the list.
            exporter.setDimensionMappings(list.toArray(new DimInfo[0]));
            String exportedXml = exporter.export(true);
            return exportedXml;
        }
        catch( Exception e ) {
            throw new IllegalStateException("Could not export Business Rule Repository.");
        }
        
    }

    /**
     * Collects the beans of every cached variable, skipping null slots, with no permission filter.
     */
    private CoreBean[] getVariables() {
        HspCalcMgrVariable[] vars = getCalcMgrCache().getAllVariables();
        ArrayList<VariableBean> varBeans = new ArrayList<VariableBean>();

        for (HspCalcMgrVariable variable : vars) {
            if (variable != null) {
                varBeans.add(variable.getBean());
            }
        }

        return varBeans.toArray(new VariableBean[0]);
    }
    
    /**
     * A null or empty plan type selects rules of every plan type. Online, each rule must pass the
     * launcher's permission check. If the launcher cannot be obtained because of a login failure,
     * the failure is logged and an empty array is returned rather than thrown.
     */
    public CoreBean[] getRules(String planType) {
        HspCalcMgrRule[] rules;
        if( planType != null && planType.length() > 0 ) {
            rules = getCalcMgrCache().getRules(planType);
        }
        else {
            rules = getCalcMgrCache().getAllRules();
        }
        ArrayList<RuleBean> ruleBeans = new ArrayList<RuleBean>();
        HspCalcMgrLauncher exe = null;
        // Offline no launcher is created, and the loop below accepts every non-null rule without
        // calling isLaunchAccessDefined.
        try {
        	if(!HspCalcMgrCacheManager.isOffline())
        		exe = HspCalcMgrLaunchManager.getInstance().getCalcMgrLauncher(calcMgrKey, calcMgrKey.getApplication());
        } catch (LoginException e) {
			logger.info("HSP-28009", e, new Object[] {calcMgrKey.getApplication(), calcMgrKey.getUser()});
			return ruleBeans.toArray(new RuleBean[0]);
        }
        for (HspCalcMgrRule rule : rules) {
            if (rule != null && ( HspCalcMgrCacheManager.isOffline() || isLaunchAccessDefined(exe, rule) )) {
                ruleBeans.add(rule.getBean());
            }
        }

        return ruleBeans.toArray(new RuleBean[0]);
    }
    /**
     * Offline always allows; online it delegates to the launcher already built for the current
     * application.
     */
    private boolean isLaunchAccessDefined(HspCalcMgrLauncher exe, HspObject bean) {
    	boolean launchAllowed = true;
    	if(HspCalcMgrCacheManager.isOffline())
    		return launchAllowed;
    	
    	launchAllowed = exe.hasLaunchPermission(bean);
    	return launchAllowed;
    }

    
    /**
     * Any object type other than the rule constant is reported as "Ruleset".
     */
    private String getObjType(int objType) {
    	return ( HspConstants.gObjType_CalcMgrRule == objType ? "Rule" : "Ruleset" );
    }
    /**
     * Decides whether the user may launch a rule or ruleset, looked up in another application when
     * location names one, or in the local cache otherwise. In the local case the location is reset
     * to the current application so that the permission check uses its launcher. An object that is
     * not found gives false. A failure while checking access is rethrown as
     * MSG_ERROR_RETRIEVING_LAUNCH_ACCESS.
     */
    public boolean isObjectLaunchable(String objName, int objType, String location, String planType) {
    	boolean hasAccess = false;
        HspCalcMgrDB cache = getCalcMgrCache();
    	HspObject obj = null;
    	// The plan type passed here is empty, so a login failure for a remote rule reports an
    	// empty PLAN_TYPE.
    	HyperionPlanningBean remoteBean = getRemoteBean(objName, getObjType(objType), location, "");
    	if(remoteBean != null) {
    		if(  objType == HspConstants.gObjType_CalcMgrRule ) {
    			Object rule=  remoteBean.getRule(planType, objName);
	            if(rule instanceof HspCalcMgrRule )
	            	obj = (HspCalcMgrRule)rule;
    		}
    		else {
    			Object ruleset = remoteBean.getSequence(objName);
	            if(ruleset instanceof HspCalcMgrRuleSet )
	            	obj = (HspCalcMgrRuleSet)ruleset;
    		}
    	}
        else {
        	location = calcMgrKey.getApplication();
        	if(  objType == HspConstants.gObjType_CalcMgrRule )
        		obj = cache.getRule(objName, planType);
        	else
        		obj = cache.getRuleSet(objName, planType);
        }
    	// Without this guard a missing object would fail inside the access check; here it simply
    	// yields false.
    	if(obj != null)
			try {
				hasAccess = isLaunchAccessDefined(obj, null, location);
			} catch (Exception e) {
				String objectType = ( obj.getObjectType() == HspConstants.gObjType_CalcMgrRule ? "rule" : "ruleset" );
				throw getLaunchAccessRetrieveException(objectType, obj.getName(), calcMgrKey.getUser(), e );
			}
    	return hasAccess;
    }

    /**
     * Returns the cached rule objects of a folder with null slots removed and no permission
     * filter.
     */
    public HspCalcMgrRule[] getRules(int folderId) {
        HspCalcMgrRule[] rules = getCalcMgrCache().getRules(folderId);
        ArrayList<HspCalcMgrRule> ruleBeans = new ArrayList<HspCalcMgrRule>();
        for (HspCalcMgrRule rule : rules) {
            if (rule != null) {
                ruleBeans.add(rule);
            }
        }
        return ruleBeans.toArray(new HspCalcMgrRule[0]);
    }

    private CoreBean[] getRules() {
        return getRules((String)null);
    }

    /**
     * Uses the fourth location segment as the plan type for getRules. The array must have at least
     * four entries, for example {"a","b","c","Plan1"} lists rules of plan type Plan1.
     */
    public CoreBean[] getLaunchableRulesForLocation(String[] locSegments) {
        return getRules(locSegments[3]);
    }

    /**
     * Finds rules by name and source id and keeps those the current application's launcher allows.
     * A rule whose check fails is logged as HSP-28010 and skipped, so one bad rule does not hide
     * the rest.
     */
    private CoreBean[] getRules(String ruleName, String sourceRuleId) {
        HspCalcMgrRule[] rules = getCalcMgrCache().getRules(ruleName, sourceRuleId);
        ArrayList<RuleBean> ruleBeans = new ArrayList<RuleBean>();
        for (HspCalcMgrRule rule : rules) {
        	try {
	            if (rule != null && isLaunchAccessDefined(rule, rule.getLocationSubType(), calcMgrKey.getApplication()) ) 
	                 ruleBeans.add(rule.getBean());        		
	    	}
			catch (Exception e) {
				logger.info("HSP-28010", e, new Object[] { "rule", rule.getName(), calcMgrKey.getUser() });
			}
        }
        return ruleBeans.toArray(new RuleBean[0]);
    }
    

    private CoreBean[] getSequences() {
        return getSequences(null);
    }

    /**
     * Resolves each child reference of a ruleset, local or in the application named by location,
     * into its rule or ruleset object. An unknown ruleset yields an empty Vector. A reference that
     * fails to resolve is added unresolved, so callers may receive a mix of resolved objects and
     * reference objects.
     */
    public Vector getSequenceChildren(String ruleSetName, String location) {
        Vector children = new Vector();
        HspCalcMgrDB cache = getCalcMgrCache();
        HspCalcMgrRuleSet ruleset = null;
    	HyperionPlanningBean remoteBean = getRemoteBean(ruleSetName, "Ruleset", location, "");
    	if(remoteBean != null) {
			Object seq = remoteBean.getSequence(ruleSetName);
			if(seq instanceof HspCalcMgrRuleSet )
				ruleset = (HspCalcMgrRuleSet)seq;
    	}
    	else 
    		ruleset = cache.getRuleSet(ruleSetName, null);
        if (ruleset == null)
            return children;

        Object[] childArray = ruleset.getChildrenArray();
        for (Object element : childArray) {
            HspObject child = null;
            try {
                if (element instanceof HspCalcMgrDBRuleReference) {
                    child = ((HspCalcMgrDBRuleReference) element).getRule(calcMgrKey);
                }
                else if (element instanceof HspCalcMgrDBRuleSetReference) {
                    child = ((HspCalcMgrDBRuleSetReference) element).getRuleSet(calcMgrKey);
                }
                if( child != null ) 
                	children.add(child);
                
            }
            catch (Exception e) {
            	children.add(element);
            }
        }
        return children;
    }
    /**
     * Returns an instance for another application only when online, location is non-empty, and
     * location differs from the key's application ignoring case. Otherwise it returns null and
     * callers use the local cache. Location must not be null. A login failure throws a rule- or
     * ruleset-specific error naming the object, application and instance.
     */
    private HyperionPlanningBean getRemoteBean(String objName, String objType, String location, String planType) {
    	HyperionPlanningBean remoteBean = null;
    	if(!HspCalcMgrCacheManager.isOffline() && location.length() > 0 && ! calcMgrKey.getApplication().equalsIgnoreCase(location)) {
        	try {
				remoteBean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(), location, calcMgrKey.getPlnToken());
        	} catch (LoginException e) {
        		Properties props = new Properties();
        		props.setProperty("OBJECT_TYPE", objType);
        		props.setProperty("RULE_NAME", objName);
        		props.setProperty("APP_NAME", location);
        		props.setProperty("INSTANCE_NAME", HspRTPUtils.getInstanceByAppName(location));
        		if (objType.equalsIgnoreCase("Rule")) {
        			props.setProperty("PLAN_TYPE", planType);
        			throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_OBJECT", props, e);
        		}
        		else
        			throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_RULESET", props, e);
        	}
    	}        
    	return remoteBean;
    }

    /**
     * Starts from all rulesets regardless of plan type and filters afterwards. With a null plan
     * type, every permitted ruleset is kept. Otherwise only those whose location sub type equals
     * the plan type ignoring case are kept. Login and per-ruleset failures are handled as in
     * getRules.
     */
    public CoreBean[] getSequences(String planType) {
        HspCalcMgrRuleSet[] ruleSets = getCalcMgrCache().getAllRuleSets();
        ArrayList<SequenceBean> seqBeans = new ArrayList<SequenceBean> ();
        HspCalcMgrLauncher exe = null;
        try {
        	if(!HspCalcMgrCacheManager.isOffline())
        		exe = HspCalcMgrLaunchManager.getInstance().getCalcMgrLauncher(calcMgrKey, calcMgrKey.getApplication());
        } catch (LoginException e) {
			logger.info("HSP-28009", e, new Object[] {calcMgrKey.getApplication(), calcMgrKey.getUser()});
			return seqBeans.toArray(new SequenceBean[0]);
        }
        for (HspCalcMgrRuleSet ruleset : ruleSets) {
        	try {
	            if (ruleset != null && ( HspCalcMgrCacheManager.isOffline() || isLaunchAccessDefined(exe, ruleset) ) ) {
		                if (planType == null) {
		                    seqBeans.add(ruleset .getBean());
		                }
		                else {
		                    if (ruleset.getLocationSubType().equalsIgnoreCase(planType)) {
		                        seqBeans.add(ruleset.getBean());
		                    }
		                }
		            }
	    	}
			catch (Exception e) {
				logger.info("HSP-28010", e, new Object[] { "ruleset", ruleset.getName(), calcMgrKey.getUser() });
			}

        }
        return seqBeans.toArray(new SequenceBean[0]);
    }

    
    /**
     * Looks a ruleset up by numeric id; an unknown id gives null rather than an exception.
     */
    public CoreBean getSequence(int id) {
        CoreBean bean = null;
        HspCalcMgrDB cache = getCalcMgrCache();
        HspCalcMgrRuleSet ruleSet = cache.getRuleSet(id);
        if( ruleSet  != null ) {
            bean = ruleSet.getBean();
        }
        return bean;
    }
    
    public HBRParam[] getRTPs(String ruleName) {
        CoreBean rule = getRuleBean(ruleName);
        return getRTPs(rule);        
    }
    
    /**
     * Builds one HBRParam per prompt variable of the rule. It returns null when the rule has no
     * prompt variables, since getRTPs on an empty array gives null.
     */
    public HBRParam[] getRTPs(CoreBean rule) {
        HBRParam[] rtps = null;

        HspCalcMgrVar[] vars = getPromptVariablesForLaunch(rule);
        if (vars != null) {
            rtps = getRTPs(vars);
        }
        
        
        if (logMsgsToConsole && rtps != null) {
        	logger.fine("RTPs for Rule {0} ............", rule.getName());
            for (HBRParam rtp : rtps) {
            	logger.fine("RTP Name {0}", rtp.getName());
            	logger.fine("RTP Plan Type {0}", rtp.getDatabase());
            	logger.fine("RTP Variable Id {0}", rtp.getId());
            	logger.fine("RTP Dimension {0}", rtp.getDimension());
            }
        }
        
        return rtps;        
    }

    
    
	/**
	 * Parses the rule for the names it uses, then resolves them into sorted prompt variables
	 * carrying usage and user-saved values.
	 */
	private HspCalcMgrVar[] getPromptVariablesForLaunch(CoreBean rule) {
		String[] varNamesUsed = getVariablesUsedByRule(rule);
		
		HspCalcMgrVar[] vars = getPromptVariablesForLaunch(rule, varNamesUsed);
		
		return vars;
	}
	
    /**
     * Unlike getVariablesUsedByRule, this parses the script on every call without the parser cache
     * and lets parse errors propagate as checked exceptions.
     */
    public static String[] getVariablesUsedByRule2(CoreBean rule) throws Exception {
        String[] varNamesUsed = null;

        if( rule.isASO() )  {
        	varNamesUsed = getVariablesUsedByASORule(rule);
        }
        else {
            String calcScript = rule.getScript();

            CalcScriptParseHelper parser = new CalcScriptParseHelper();
            parser.parse(calcScript);

            varNamesUsed = parser.getVariablesUsed();
        }
    	
    	return varNamesUsed;
    }
    
    /**
     * Runs the optimizer over a calc script with a cell fixer bound to the planning bean's
     * application, the given sub location and the session. The -1L argument is passed as is.
     */
    public static OptimizerWarnings analyzeRule(
            String calcScript, int objtype, 
            HyperionPlanningBean planning, String subLoc, Locale locale, boolean forDesign, String ruleName)
            throws InvalidApplicationException {
        CalcScriptParseHelper parser = new CalcScriptParseHelper();
        HSPCellFixer fixer = new HSPCellFixer(planning.getHspJS(), planning.getCurrentApplication(), subLoc, planning.getSessionId());
        OptimizerWarnings warnings = parser.getOptimizerWarnings(fixer, calcScript, locale, forDesign, -1L, ruleName);
        return warnings;
    }
    
    
    /**
     * Reuses a parse stored under the rule key when its recorded modification time matches the
     * rule's, and reparses when there is no entry or its root node is null. A fresh parse is
     * stored for later calls. An empty or blank script throws MSG_EMPTY_CALCSCRIPT, and a parse
     * error throws MSG_CALCSCRIPT_PARSE_EXCEPTION, both naming the rule.
     */
    private static CalcScriptParseHelper getParser(String key, CoreBean rule) {
    	SimpleNode root = null;
        CalcScriptParseHelper parser = (CalcScriptParseHelper)HspCalcMgrParserCache.getParsedCalcData(key, rule.getLastModified());
        if(parser != null)
        	root = parser.getRootNode();
        
        String calcScript = rule.getScript();
        
        if (root == null) {
            Properties props = new Properties();

            try {
                if (calcScript != null && calcScript.trim().length() > 0) {
                    parser = new CalcScriptParseHelper();
                    parser.parse(calcScript);
                    HspCalcMgrParserCache.putParsedCalcData(key, rule.getLastModified(), parser);
                }
                else {
                    if (calcScript == null || calcScript.trim().length() == 0) {
                        props.setProperty("RULE_NAME", rule.getName());
                        throw new HspRuntimeException("MSG_EMPTY_CALCSCRIPT", props);
                    }
                }
            }
            catch (ParsingException pe) {
                props.setProperty("RULE_NAME", rule.getName());
                throw new HspRuntimeException("MSG_CALCSCRIPT_PARSE_EXCEPTION", props, pe);
            }
        }
		return parser;
    	
    }
    
    
    /**
     * Gathers the not-yet-replaced variable names of every ASO function child, keeping the first
     * occurrence of each in order. For example, children using [A,B] and [B,C] give [A,B,C]. A
     * rule with no children, or one that is not an ASO rule, gives an empty array.
     */
    private static String[] getVariablesUsedByASORule(CoreBean rule) {
        String[] varNamesUsed = new String[0];

        if( rule.isRule() && rule.isASO() ) {
        	Object[] children = rule.getChildren();
        	if(children != null && children.length > 0) {
        		List<String> vars = new ArrayList<String>();
        		for(Object obj : children) {
        			if(obj instanceof ASOFunctionBean) {
        				varNamesUsed = ((ASOFunctionBean)obj).getNonReplacedVariables();
        				if(varNamesUsed != null && varNamesUsed.length > 0) {
        					for(String varName : varNamesUsed) {
        						if(!vars.contains(varName))
        							vars.add(varName);
        					}
        				}
        			}
        		}
        		varNamesUsed = vars.toArray(new String[vars.size()]);
        	}
        }
    	
    	return varNamesUsed;
    }
    /**
     * ASO rules take their names from function children; other rules take them from the cached
     * calc-script parse keyed by name and location. The result starts as an empty array, so
     * callers can iterate it safely when nothing is found.
     */
    public static String[] getVariablesUsedByRule(CoreBean rule) {
        String[] varNamesUsed = new String[0];

        if( rule.isASO() ) {
        	varNamesUsed = getVariablesUsedByASORule(rule);
        }
        else {
        	String key = HspCalcMgrLaunchServerImpl.createRuleKey(rule);
            CalcScriptParseHelper parser = HspCalcMgrLaunchServerImpl.getParser(key, rule);
            if(parser != null)
            	varNamesUsed = parser.getVariablesUsed();
        }
    	
    	return varNamesUsed;
    }
   
    /**
     * Anything other than a RuleBean yields no prompts. For each used name without the "&" prefix,
     * the variable is looked up in the rule's scope and wrapped as an HspCalcMgrVar. The wrapper
     * takes order, hidden flag, value, override flag, security option and group from the rule's
     * matching usage when one exists. A name that cannot be resolved aborts the whole call with
     * MSG_ERROR_RETRIEVING_REMOTE_VARIABLE. The list is then sorted, and for saved rules (id not
     * 0) the user's stored prompt values are merged in.
     */
    private HspCalcMgrVar[] getPromptVariablesForLaunch(CoreBean rule, String[] varNamesUsed) {
    	
        if( rule == null || ! (rule instanceof RuleBean)  )
            return new HspCalcMgrVar[0];
        ArrayList<HspCalcMgrVar> varList = new ArrayList<HspCalcMgrVar>();
        RuleBean ruleBean = (RuleBean)rule;
        // Usages are keyed by name, plan type and rule name only, since VariableKey equality
        // ignores location.
        Map<VariableKey, VariableUsage> usageMap = getUsageMap(ruleBean.getVariableUsages());
        
        for( String varName : varNamesUsed ) {
    		if(	! varName.startsWith(ESSBASE_VAR_PREFIX)) {
		        
		    	HspCalcMgrVariable var = null;
		    	LoginException exception = null;
		    	
		        try {
					// Looks the variable up in the rule's own location, which can be another
					// application when the rule is launched through a cross-application sequence.
					var = getVariable(varName, rule.getPlanType(), rule.getLocation(), rule.getId(), rule.getName());
					if(logMsgsToConsole)   
						logger.fine("Variable found in scope ************: {0}  Location: {1}  plantype:  {2}  Rule Name: {3}  Rule Id:  {4}", varName, rule.getLocation(), rule.getPlanType(), rule.getName(), rule.getId() );
				} catch (LoginException e) {
					exception = e;
				}
		        
	    		// Both a login failure and a variable that is simply missing produce the same
	    		// error; the exception cause is null in the second case.
	    		if(exception != null || var == null) {	    			
	    			Properties props = new Properties();
	    	        props.setProperty("VAR_NAME", varName );
	    	        props.setProperty("APP_NAME", rule.getLocation() );
	                props.setProperty("INSTANCE_NAME", HspRTPUtils.getInstanceByAppName(rule.getLocation()));
	    	        throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_VARIABLE", props, exception);
	    		}
	    		
		        VariableBean varBean = var.getBean();
		        // The variable bean's rule name is empty for variables not tied to a rule, which
		        // matches the empty rule name getUsageMap gives to usages with rule id -1.
		        VariableKey key = new VariableKey(varBean.getName(), 
		                varBean.getPlanType(), 
		                varBean.getRuleName(),
		                varBean.getLocation());
		        if(logMsgsToConsole)  
		        	logger.fine("trying to get variable usage with key ****** {0}", key);
		        
		        VariableUsage usage = usageMap.get(key);
		        HspCalcMgrVar varVO = new HspCalcMgrVar(varBean);
		        varVO.setRuleName(rule.getName());
		        varList.add(varVO);
		        if (usage != null) {
		            varVO.setOrder(usage.getOrder());
		            if(logMsgsToConsole) 
		            	logger.fine("Found usage for variable: {0}", varBean.getName() );
		            varVO.setHideVar(usage.isHidden());
		            varVO.setValue(usage.getValue());
		            varVO.setUseAsOverrideValue(usage.isUseAsOverrideValue());
		            varVO.setSecurityOption(usage.getSecurityOption());
		            varVO.setRtpGroup(usage.getGroup());
		        }
		        else {
		            if(logMsgsToConsole)
		            	logger.fine("Did not Find usage for variable: {0}", varBean.getName() );
		        }
				}
        	}
        // sort the list of selected parameters
        HspCalcMgrVar[] promptVars = HspCalcMgrVar.sort(varList.toArray(new HspCalcMgrVar[0]) );
        // Only a stored rule has rows in the user prompt table; id 0 skips the merge.
        if( rule.getId() != 0 ) 
        	mergePromptVarsWithUserVarPromptTable(rule.getId(), rule.getName(), promptVars);
        
        return promptVars;
    }

    
    /**
     * Resolves the rule by name first (getRule throws if it is missing) and then asks the cache
     * for the variable in that rule's scope and the given plan type.
     */
    public HspCalcMgrVariable getVariable(String varName, String ruleName, String planType) {
        
        HspCalcMgrVariable var = null;
        HspCalcMgrDB cache = getCalcMgrCache();
        HspCalcMgrRule rule = getRule(ruleName);
        if (rule != null) {
            var = cache.getVariable(varName, planType, rule.getId());
        }

        return var;
    }
    
    /**
     * When launchApp names another application, the variable is fetched through that application's
     * instance. Offline, that case throws MSG_ERROR_CROSS_APP_SEQUENCE_FOUND. A null launchApp or
     * the current application uses the local cache scoped by rule id.
     */
    private HspCalcMgrVariable getVariable(String varName, String planType, String launchApp, int ruleId, String ruleName) throws LoginException {
        HspCalcMgrVariable retVar = null;
        
    	if(launchApp != null && ! launchApp.equalsIgnoreCase(calcMgrKey.getApplication())) { 
    		if(HspCalcMgrCacheManager.isOffline()) 
    			throw new HspRuntimeException("MSG_ERROR_CROSS_APP_SEQUENCE_FOUND");
    		
    		HyperionPlanningBean remoteBean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(), launchApp, calcMgrKey.getPlnToken());
			Object var = remoteBean.getVariable(varName, ruleName, planType);
			if(var != null && var instanceof HspCalcMgrVariable)
				retVar = (HspCalcMgrVariable)var;
    	}
    	else { 
	        HspCalcMgrDB cache = getCalcMgrCache();
	            retVar = cache.getVariable(varName, planType, ruleId);
    	}
        
        return retVar;
    }
    
    
    /**
     * Indexes a rule's variable usages by VariableKey. A usage with rule id -1 is stored with an
     * empty rule name, so it matches variables not bound to a rule. For example, Entity with rule
     * id -1 and rule name Alloc is keyed with rule name "". A later usage with an equal key
     * replaces an earlier one.
     */
    private Map<VariableKey, VariableUsage> getUsageMap(VariableUsage[] variableUsages) {
        HashMap<VariableKey, VariableUsage> usageMap = new HashMap<VariableKey,VariableUsage>();
        if( variableUsages == null )
            return usageMap;
        
        for( VariableUsage variableUsage : variableUsages ) {
            String ruleName = variableUsage.getRuleName();
            if( variableUsage.getRuleId()== -1 ) {
                ruleName = "";
            }
        	
            VariableKey key = new VariableKey(variableUsage.getName(), 
                    variableUsage.getPlanType(),
                    ruleName,
                    variableUsage.getApplication());
            usageMap.put(key, variableUsage);
            if(logMsgsToConsole) 
            	logger.fine("Key generated for variable usgae is*******************: {0}", key);
            
        }
        return usageMap;
    }
    
    /**
     * For each prompt variable, the first stored user prompt with the same identity and the same
     * launch location gives the variable its user default value. Locations match when both are
     * empty or null, or when they are equal ignoring case.
     */
    private void mergePromptVarsWithUserVarPromptTable(int ruleID, String ruleName, HspCalcMgrVar[] promptVars) {
        HspCalcMgrDB cache = getCalcMgrCache();   
        // The stored prompts are read for this user, rule id and rule name; the final true flag is
        // passed through to the cache unchanged.
        HspCalcMgrUserVarPpt[] userVariablePrompts = cache.getUserVariablePrompts(calcMgrKey.getUserObjectId(), ruleID, ruleName, true);
        if( userVariablePrompts != null ) {
	        for( HspCalcMgrVar promptVar : promptVars ) {
	        	boolean found = false;
	        	for( int i = 0; i < userVariablePrompts.length && ! found; i++ ) {
	        		if(		isPromptSameAsDBPrompt(promptVar, userVariablePrompts[i]) &&
	        				((promptVar.getLocation() == null || promptVar.getLocation().length() == 0) && 
	        						(userVariablePrompts[i].getLaunchLocation() == null || userVariablePrompts[i].getLaunchLocation().length() == 0)
	        						||
	        						(promptVar.getLocation() != null && userVariablePrompts[i].getLaunchLocation() != null && promptVar.getLocation().equalsIgnoreCase(userVariablePrompts[i].getLaunchLocation())) 
	        				)
	        		) {
	        			found = true;
	        		    promptVar.setUserDefaultValue(userVariablePrompts[i].getDefaultPromptValue());
	        		}
	        	}
	        	
	        }
        }
	}
    
	/**
	 * Two prompts are the same when their variable names match ignoring case, and when variable
	 * rule name, rule name and location sub type each match. For each of those three, null and ""
	 * count as equal, otherwise the comparison ignores case. The prompt variable's name must not
	 * be null.
	 */
	private boolean isPromptSameAsDBPrompt(HspCalcMgrVar promptVar, HspCalcMgrUserVarPpt userVariablePrompt) {
		return ( 
				promptVar.getName().equalsIgnoreCase(userVariablePrompt.getVariableName()) &&
					((promptVar.getVariableRuleName() == null || promptVar.getVariableRuleName().length() == 0) && 
						(userVariablePrompt.getVariableRuleName() == null || userVariablePrompt.getVariableRuleName().length() == 0)
					||
						(promptVar.getVariableRuleName() != null && userVariablePrompt.getVariableRuleName() != null &&
						promptVar.getVariableRuleName().equalsIgnoreCase(userVariablePrompt.getVariableRuleName()))
					) &&
					(
					(promptVar.getRuleName() == null || promptVar.getRuleName().length() == 0) && 
						(userVariablePrompt.getRuleName() == null || userVariablePrompt.getRuleName().length() == 0)
					||
						(promptVar.getRuleName() != null && userVariablePrompt.getRuleName() != null && promptVar.getRuleName().equalsIgnoreCase(userVariablePrompt.getRuleName()))
					) &&
					((promptVar.getLocationSubType() == null || promptVar.getLocationSubType().length() == 0) && 
					(userVariablePrompt.getLocationSubType() == null || userVariablePrompt.getLocationSubType().length() == 0)
					||
					(promptVar.getLocationSubType() != null && userVariablePrompt.getLocationSubType() != null &&
					promptVar.getLocationSubType().equalsIgnoreCase(userVariablePrompt.getLocationSubType()))
					)
        );
	}

    /**
     * Produces one entry per launch value, copied field by field. For cell-reference parameters
     * (types 10 and 11) the value is rebuilt from the parameter's default in database format with
     * member ids. Entries whose variable name matches no parameter stay null for the caller to
     * fill, and empty or null parameters give a zero-length array.
     */
    private HspCalcMgrVarLaunchValue[] updateCellRefValues(HBRParam[] inParams, HspCalcMgrVarLaunchValue[] launchVars)
            throws InvalidRTPValueException {

        if (inParams == null || inParams.length == 0) {
            return new HspCalcMgrVarLaunchValue[0];
        }
        // Parameters are matched by name only, so with duplicate names the last parameter wins.
        HspCalcMgrVarLaunchValue[] retValues = new HspCalcMgrVarLaunchValue[launchVars.length];
        Hashtable<String, HBRParam> rtps = new Hashtable<String, HBRParam>();
        for (HBRParam inParam : inParams) {
            rtps.put(inParam.name, inParam);
        }
        for( int i = 0; i < launchVars.length; i++ ) {
            HBRParam rtpParam = rtps.get(launchVars[i].getVarName());
            if( rtpParam != null ) {
                retValues[i] = new  HspCalcMgrVarLaunchValue();
                if (rtpParam.getType() == 10
                        || rtpParam.getType() == 11) {
                    String value = getValueWithIdsForCellRefPrompt(rtpParam, rtpParam.getType() == 11);
                    retValues[i].setValue(value);
                }
                else {
                    retValues[i].setValue(launchVars[i].getValue());
                }
                retValues[i].setRuleName(launchVars[i].getRuleName());
                retValues[i].setSeqIndex(launchVars[i].getSeqIndex());
                retValues[i].setVarId(launchVars[i].getVarId());
                retValues[i].setVarName(launchVars[i].getVarName());
                retValues[i].setVarRuleName(launchVars[i].getVarRuleName());
                retValues[i].setLaunchLocation(launchVars[i].getLaunchLocation());
                retValues[i].setLocationSubType(launchVars[i].getLocationSubType());
                retValues[i].setPromptText(launchVars[i].getPromptText());
                retValues[i].setHideVar(launchVars[i].isHideVar());
                retValues[i].setEnumName(launchVars[i].getEnumName());
                retValues[i].setDynamicMemberParent(launchVars[i].getDynamicMemberParent());
            }
        }
        return retValues;
    }
    
    /**
     * Parses the parameter's default value into dimension-to-member mappings with an evaluator for
     * the parameter's application and database. It returns them in database format. Type 11 is
     * parsed as a range; a parameter without a database falls back to the key's plan type.
     */
    private String getValueWithIdsForCellRefPrompt(HBRParam rtpParam, boolean isRange) throws InvalidRTPValueException {
        String retString = null;

        if(rtpParam == null || ! (rtpParam.getType() == 10 || rtpParam.getType() == 11))
            return retString;
            
        HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(rtpParam.getApplication(), rtpParam.getDatabase(), false);
        HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();
        Map dimMemberMap = parseMember.getDimMemberMappings(rtpParam.getDefaultValue(), isRange,
                rtpParam.getDatabase() != null ? rtpParam.getDatabase() : calcMgrKey.getPlanType(), evaluator);
        retString = parseMember.getMembersStringInDBFormat(dimMemberMap);
        return retString;  
    }
    
    
    /**
     * Resolves the sequence by name, throwing if it is unknown, and builds its runtime prompts.
     */
    public HBRParam[] getSequenceRTPs(String seqName) {
        return getSequenceRTPs(getSequenceBean(seqName));
    }
    
    /**
     * A non-sequence bean gives an empty array. With no prompt variables the result is null,
     * because getSequenceRTPs on an empty array returns null.
     */
    public HBRParam[] getSequenceRTPs(CoreBean bean) {

        HBRParam[] rtps = new HBRParam[0];

        if( ! (bean instanceof SequenceBean) ) 
            return rtps;
        
        SequenceBean seqBean = (SequenceBean)bean;
        // The sequence's mergeVars property, read as "false" when absent, decides whether a
        // variable used by several child rules is prompted once or once per child.
        boolean isMergerLaunchVars = isMergeLaunchVars(seqBean);
        HspCalcMgrSeqVar[] vars = getPromptVariablesForLaunch(seqBean, isMergerLaunchVars, false);
        if (vars != null) {
            rtps = getSequenceRTPs(vars);
        }        
 
        if (logMsgsToConsole && rtps != null && rtps.length > 0) {
        	logger.fine("RTPs for Sequence {0}  ..........", bean.getName() );
            for (HBRParam rtp : rtps) {
            	logger.fine("RTP Name {0}", rtp.getName());
            	logger.fine("RTP Plan Type {0}", rtp.getDatabase());
            	logger.fine("RTP Application {0}", rtp.getApplication());
            	logger.fine("RTP Variable Id {0}", rtp.getId());
            	logger.fine("RTP Sequence Path {0}", rtp.getSequencePath());
            	logger.fine("RTP Value {0}", rtp.getValue());
            	logger.fine("RTP Selected Value {0}", rtp.getSelected());
            	logger.fine("RTP DefauValue Value {0}", rtp.getDefaultValue());
            }
        }
        return rtps;        
    }
    

    
    private boolean isMergeLaunchVars(CoreBean seqBean) {
        return seqBean.getProperty("mergeVars", "false").equalsIgnoreCase("true");
    }

    /**
     * Offline always allows. Online it asks the launcher for the given application, which can
     * throw a login failure. The planType argument is not used in the check.
     */
    private boolean isLaunchAccessDefined(HspObject bean, String planType, String location) throws LoginException {
    	boolean launchAllowed = true;
    	if(HspCalcMgrCacheManager.isOffline())
    		return launchAllowed;
    	
    	HspCalcMgrLauncher exe = HspCalcMgrLaunchManager.getInstance().getCalcMgrLauncher(calcMgrKey, location);
    	launchAllowed = exe.hasLaunchPermission(bean);
    	return launchAllowed;
    }

	/**
	 * Convenience form that always calculates rather than validates.
	 */
	public HspCalcMgrCalcKey launchRule(CoreBean rule, HBRParam[] inParms, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) throws Exception {
		return launchRule(rule, inParms, true, useCachedCalcScriptParser, isBRRunningInAsyncMode);
	}
	
	
    /**
     * Launches a named rule with values keyed by variable name. It returns null without launching
     * when the user lacks launch permission. Because the launch runs inside the same try, any
     * failure, including one from the launch itself, is rethrown as
     * MSG_ERROR_RETRIEVING_LAUNCH_ACCESS.
     */
    public HspCalcMgrCalcKey launchRule(String ruleName, Map ruleVars) throws Exception {
		HspCalcMgrCalcKey key = null;
	    HspCalcMgrRule rule = getRule(ruleName);
		try {
			if(rule != null && isLaunchAccessDefined(rule, null, calcMgrKey.getApplication()) )
				key = launchRule(rule.getBean(), ruleVars, true);
		} catch (Exception e) {
			throw getLaunchAccessRetrieveException("rule", rule != null ? rule.getName() : "", calcMgrKey.getUser(), e);
		}
		return key;
	}
    
	private HspRuntimeException getLaunchAccessRetrieveException(String objType, String objName, String userName,
			Throwable innerException) {
		Properties props = new Properties();
		props.setProperty("OBJECT_TYPE", objType);
		props.setProperty("OBJ_NAME", objName);
		props.setProperty("USER_NAME", userName);
		return new HspRuntimeException("MSG_ERROR_RETRIEVING_LAUNCH_ACCESS", props, innerException);
	}
    
    /**
     * Only objects of the rule type get prompt variables, each taking its launch value from
     * ruleVars by name. Missing names give null, and ruleVars must be non-null when the rule has
     * prompts. Other objects launch with an empty value array. With calculate false the rule is
     * only validated, and the returned key stays null.
     */
    public HspCalcMgrCalcKey launchRule(CoreBean rule, Map ruleVars, boolean calculate) throws Exception {
    	HspCalcMgrCalcKey calcKey = null;
    	HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(null, null, false);
    	HspCalcMgrVar[] vars = null;
    	
    	if(rule.getObjectType() == RepoObjTypes.Rules.getID()) {
	    	vars = getPromptVariablesForLaunch(rule);
	    	for(HspCalcMgrVar var : vars) {
	    		if(var != null) 
	    			var.setLaunchValue((String)ruleVars.get(var.getName()));
	    	}
    	}
		HspCalcMgrVarLaunchValue[] launchVars = getPromptValues(vars);
		
		if(calculate) {
			// Here the cached parser is always used and the run is never marked asynchronous.
			HspCalcMgrRunKeyBean runKey = exeMgr.executeRule(rule, launchVars, evaluator, true, false);        
			calcKey = new HspCalcMgrCalcKey(0, runKey.getId());
	    }
	    else
	    	validateRule(rule, launchVars);
		
    	return calcKey;
    }

    
	/**
	 * Checks a rule without running it. Non-ASO scripts are validated against a function store for
	 * the application, created from the evaluator's CDF/CDM XML and registered the first time.
	 * With null launch values, any prompt variable the rule uses is reported through
	 * HspCalcMgrUnresolvedRTPsFoundException. Finally the execution manager validates with the
	 * values given. Every failure is logged at fine level and rethrown unchanged.
	 */
	private void validateRule(CoreBean rule, HspCalcMgrVarLaunchValue[] launchVars) throws  Exception {
		try {
			HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(null, null, false);
			if(! rule.isASO() ) {
				BaseCalcScriptValidator validator = new BaseCalcScriptValidator();
				FunctionStore store = FunctionStore.getInstance(calcMgrKey.getApplication());
				// Creating and registering the store once lets later validations in the same
				// application reuse it.
				if (store == null) {
				  store = FunctionStore.createInstance(calcMgrKey.getApplication(), evaluator.getCdfCdmXml());
				  FunctionStore.addStore(store);
				}
				validator.setUserFunctionStore(store);
				HspCalcMgrCalcScriptValidateContext context = new HspCalcMgrCalcScriptValidateContext(calcMgrKey, rule.getPlanType());
				validator.setFuncContext(context);
				validator.setMemberValidator(new BaseCalcScriptMemberValidator(context));
				validator.validate(rule.getScript());
			}
			
			
			// A null array means no prompt values were supplied at all, as with
			// validateRule(CoreBean, HBRParam[]), so every non-"&" variable counts as unresolved.
			if( launchVars == null ) {
				String[] vars = getVariablesUsedByRule2(rule);
				Vector<String> unresolvedRTPs = new Vector<String>();
				if(vars.length > 0) {
					for(String var : vars ) {
						if(	! var.startsWith(ESSBASE_VAR_PREFIX))
							unresolvedRTPs.add(var);
					}
				}
				if(unresolvedRTPs.size() > 0) {
					Properties params = new Properties();
					params.setProperty("UNRESOLVED_RTP_NAMES", HspUtils.toString(unresolvedRTPs));
					throw new HspCalcMgrUnresolvedRTPsFoundException(params);
				}
			}
			
			exeMgr.validateRule(rule, launchVars, evaluator);
		}
		catch(Exception e) {
			logger.fine(e);
			throw e;
		}
		
	}
	
	
	/**
	 * Calculate path: builds prompt variables for rule-type objects and overlays the incoming
	 * parameters. It runs the rule and, when online, saves the values used as the user's next
	 * prompt defaults. Validate path: checks the rule with null launch values, so any prompt
	 * variable is reported as unresolved. The returned key holds the execution run id, and it is
	 * null when only validating.
	 */
	public HspCalcMgrCalcKey launchRule(CoreBean rule, HBRParam[] inParms, boolean calculate, boolean useCachedCalcScriptParser, boolean isBRRunningInAsyncMode) throws Exception {
		HspCalcMgrCalcKey calcKey = null;
		if(calculate) {
			HspCalcMgrVar[] vars = new HspCalcMgrVar[0];
			if(rule.getObjectType() == RepoObjTypes.Rules.getID()) {
		    	vars = getPromptVariablesForLaunch(rule);
		    	if(inParms != null && inParms.length > 0)
		    		vars = setLaunchVariables(vars, inParms);
			}
			HspCalcMgrVarLaunchValue[] launchVars = getPromptValues(vars);
			HspCalcMgrRunKeyBean runKey = exeMgr.executeRule(rule, launchVars, getFunctionEvaluator(null, null, false), useCachedCalcScriptParser, isBRRunningInAsyncMode);            
			calcKey = new HspCalcMgrCalcKey(0, runKey.getId());
			if( ! HspCalcMgrCacheManager.isOffline() ) {
				// Cell-reference values are rebuilt in id form. Slots the parameters did not cover
				// are filled from fresh values built from the same variables, and an empty result
				// is replaced by the fresh values outright.
				HspCalcMgrVarLaunchValue[] updatedVals = updateCellRefValues(inParms, launchVars);
				HspCalcMgrVarLaunchValue[] freshVals = getPromptValues(vars);
				if (updatedVals.length == 0)
					updatedVals = freshVals;
				for (int i = 0; i < updatedVals.length; i++)
					if (updatedVals[i] == null)
						updatedVals[i] = freshVals[i];
				// Applied after the fill so that every slot exists; the values and vars arrays are
				// aligned by index.
				setLaunchValToFunction(vars, updatedVals);
				getCalcMgrCache().saveRuleLaunchVariablePrompts(calcMgrKey.getUserObjectId(), updatedVals, rule, calcMgrKey.getPlnSessionId());
			}
		}
        else
        	validateRule(rule, (HspCalcMgrVarLaunchValue[])null);
        
		return calcKey;
	}

	/**
	 * Adjusts the values to be saved, index by index with vars. Cell-reference types are skipped.
	 * A non-empty user default always wins. Otherwise a blank launch value is replaced by the user
	 * default or, when that is blank too, by a single space. A non-blank launch value keeps the
	 * value already in the slot.
	 */
	private void setLaunchValToFunction(HspCalcMgrVar[] vars, HspCalcMgrVarLaunchValue[] updatedVals) {
    	for(int i=0; i < vars.length; i++) {
			HspCalcMgrVar var = vars[i];
	    	if ( getHBRMappedType(var.getValueType()) == 10 || 
	    			getHBRMappedType(var.getValueType()) == 11)
	    		continue;
	    	String defaultVal = var.getUserDefaultValue();
	    	if (defaultVal != null && defaultVal.length() > 0) {
	    	    updatedVals[i].setValue(defaultVal);
	    	}
	    	else {
		    	String launchV = var.getLaunchValue();
		    	if(launchV == null || launchV.trim().length() < 1) {
		    		launchV = var.getUserDefaultValue();
		    		if(launchV == null || launchV.trim().length() < 1) {
		    			launchV = " ";
				    	}
		    		updatedVals[i].setValue(launchV);
			    	}
	    	}
    	}
	}

	/**
	 * Reports whether a launched calculation has finished. The run id comes from the calc part of
	 * the key. A failed status lookup or an unknown status throws a RuntimeException. A complete
	 * run rethrows its first terminal error, wrapping a non-Exception Throwable, and otherwise
	 * returns true. A null or unfinished status returns false.
	 */
	public boolean ruleComplete(HspCalcMgrKey serverKey, HspCalcMgrCalcKey runKey) throws Exception {
        boolean retVal = false;
		HspCalcMgrExecutionStatusBean status;
        try {
        	HspCalcMgrRunKeyBean key = new HspCalcMgrRunKeyBean();
        	key.setId(runKey.getCalc());
            status = exeMgr.getExecutionStatus(key);
        } catch (Exception e) {
            throw new RuntimeException("Can not get running rule status.");
        }
        if(status != null && status.isUnknown() )
            throw new RuntimeException("Status unknown, calculation context no longer available");
		if(status != null && status.isComplete() ) {
		    Throwable t = getExecutionException(status);
		    if( t != null ) {
		        if( t instanceof Exception ) {
		            throw (Exception)t;
		        }
		        else {
		            throw new Exception(t);
		        }
		    }
		    retVal = true;
		}
		return retVal;
	}
	
	/**
	 * Takes the terminal exception of the first non-null entry in the status's exception list. If
	 * that entry has none, null is returned even if later entries have one.
	 */
	private Throwable getExecutionException(HspCalcMgrExecutionStatusBean status) {
	    Throwable excp = null;
	    if( status.getExceptions().size() > 0 ) {
	        Vector exceptions = status.getExceptions();
	        if( exceptions.size() > 0 ) {
	            for( Object exception : exceptions ) {
	                if( exception != null ) {
	                    excp = ((HspCalcMgrExecutionExceptionInfo)exception).getTerminalException(); 
	                    break;
	                }
	            }
	        }
	    }
        return excp;
	}
	
	/**
	 * Maps each rule prompt variable to a launch value, one for one and in order; a null array
	 * gives an empty array. Both the variable rule name and the rule name are set from the
	 * variable's own rule name. The launch location is the variable's location, possibly null. A
	 * smart list limit adds its name as the enum name.
	 */
	private HspCalcMgrVarLaunchValue[] getPromptValues(HspCalcMgrVar[] promptedVars) {
		HspCalcMgrVarLaunchValue[] promptValues = new HspCalcMgrVarLaunchValue[ (promptedVars != null ? promptedVars.length: 0 )];
		for (int i = 0; i < promptValues.length; i++) {
			promptValues[i] = new HspCalcMgrVarLaunchValue();
			promptValues[i].setVarId(promptedVars[i].getID());
			promptValues[i].setVarName(promptedVars[i].getName());
			promptValues[i].setVarRuleName(promptedVars[i].getVariableRuleName());
			promptValues[i].setValue(promptedVars[i].getLaunchValue());
			promptValues[i].setRuleName(promptedVars[i].getVariableRuleName());
			promptValues[i].setPromptText(promptedVars[i].getPromptText());
			promptValues[i].setLocationSubType(promptedVars[i].getLocationSubType());
			promptValues[i].setLaunchLocation(promptedVars[i].getLocation());			
			promptValues[i].setHideVar(promptedVars[i].isHideVar());
			promptValues[i].setDynamicMemberParent(promptedVars[i].getDynamicMemberParent());
			Object limit = promptedVars[i].getLimit();
			if(limit != null && (limit instanceof SmartListLimit)) {
				SmartListLimit slLimit = (SmartListLimit) limit;
				promptValues[i].setEnumName(slLimit.getName());
			}
		}
		return promptValues;
	}

	
	/**
	 * Sequence form of getPromptValues. It adds the sequence index and the prompt-in-sequence
	 * flag, takes the rule name from the variable, and uses the key's application when the
	 * sequence variable has no launch location.
	 */
	private HspCalcMgrVarLaunchValue[] getPromptValues(HspCalcMgrSeqVar[] promptedVars) {
		HspCalcMgrVarLaunchValue[] promptValues = new HspCalcMgrVarLaunchValue[ (promptedVars != null ? promptedVars.length: 0 )];
		for (int i = 0; i < promptValues.length; i++) {
			promptValues[i] = new HspCalcMgrVarLaunchValue();
			promptValues[i].setVarId(promptedVars[i].getVariable().getID());
			promptValues[i].setVarName(promptedVars[i].getVariable().getName());
			promptValues[i].setVarRuleName(promptedVars[i].getVariable().getVariableRuleName());
			promptValues[i].setValue(promptedVars[i].getVariable().getLaunchValue());
			promptValues[i].setSeqIndex(promptedVars[i].getSeqIndex());
			promptValues[i].setRuleName(promptedVars[i].getVariable().getRuleName());
			promptValues[i].setPrompt (promptedVars[i].isPromptInSeq ());
			promptValues[i].setLocationSubType(promptedVars[i].getVariable().getLocationSubType());
			promptValues[i].setPromptText(promptedVars[i].getVariable().getPromptText());
			promptValues[i].setLaunchLocation(promptedVars[i].getLaunchLocation() != null && promptedVars[i].getLaunchLocation().length() > 0 ? promptedVars[i].getLaunchLocation() : calcMgrKey.getApplication());
			promptValues[i].setHideVar(promptedVars[i].isHideVar());
			promptValues[i].setDynamicMemberParent(promptedVars[i].getDynamicMemberParent());
			Object limit = promptedVars[i].getVariable().getLimit();
			if(limit != null && (limit instanceof SmartListLimit)) {
				SmartListLimit slLimit = (SmartListLimit) limit;
				promptValues[i].setEnumName(slLimit.getName());
			}
		}
		return promptValues;
	}

	/**
	 * Indexes the parameters by name and applies each one to the variable of the same name.
	 * Variables without a matching parameter are left unchanged, because setLaunchVariable returns
	 * early on a null parameter. The same array is returned, changed in place. Every parameter
	 * must have a non-null name, since Hashtable rejects null keys.
	 */
	private HspCalcMgrVar[] setLaunchVariables(HspCalcMgrVar[] launchVar, HBRParam[] inParams) {
    	if (inParams == null)
    		return launchVar;

    	Hashtable <String, HBRParam> rtps = new Hashtable<String, HBRParam>();
    	for(int j=0; j < inParams.length; j++) {
    		rtps.put(inParams[j].name, inParams[j]);
    	}        	
    	
    	if (inParams.length >0){
    		for(HspCalcMgrVar var : launchVar) {
    			setLaunchVariable(var, rtps.get(var.getName()));
    		}
    	}
    	return launchVar;
	}
    

	/**
	 * Resolves the rule by name (throwing if it is missing) and calculates it with the given
	 * parameters and the cached parser.
	 */
	public HspCalcMgrCalcKey launchRule(String ruleName, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
        CoreBean rule = getRuleBean(ruleName);
		return launchRule(rule, inParms, true, isBRRunningInAsyncMode);
	}

	public HspCalcMgrCalcKey launchSequence(String seqName, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
        return launchSequence(getSequenceBean(seqName), inParms, isBRRunningInAsyncMode);
	}
	
	/**
	 * Launches a sequence. Incoming parameters are matched to prompt variables by sequence path
	 * and name. The values are then spread onto the full, unmerged list of variables that the
	 * executor receives. Only objects of the sequence type are launched. When online, the possibly
	 * merged prompt list is saved as the user's next defaults.
	 */
	public HspCalcMgrCalcKey launchSequence(CoreBean seq, HBRParam[] inParms, boolean isBRRunningInAsyncMode) throws Exception {
        if (seq == null) {
            throw new IllegalArgumentException("Sequence must be provided.");
        }
        HspCalcMgrRunKeyBean runKey = null;
        if (seq.getObjectType() == RepoObjTypes.Sequences.getID()) {
            if (!(seq instanceof SequenceBean)) {
                throw new HspRuntimeException("MSG_INVALID_BEAN");
            }

            SequenceBean seqBean = (SequenceBean) seq;

            // map each rtp by its sequence path and name
            Hashtable<SeqKey, HBRParam> rtps = new Hashtable<SeqKey, HBRParam>();
            Hashtable mergedList = new Hashtable();

            if (inParms != null) {
                for (HBRParam inParm : inParms) {
                    // The path sent out by getSequenceRTPs is a dotted index such as "2.1", or ""
                    // for a variable merged across children, so incoming parameters must carry the
                    // same form to match.
                    SeqKey key = new SeqKey(inParm.sequencePath, inParm.name);
                    rtps.put(key, inParm);
                }
            }

            boolean isMerge = isMergeLaunchVars(seqBean);
            // This is the list the user was prompted with; with merging on, duplicates are already
            // removed here.
            HspCalcMgrSeqVar[] launchSeqVar = getPromptVariablesForLaunch(seq, isMerge, false);

            for (HspCalcMgrSeqVar seqVar : launchSeqVar) {
                if (seqVar != null) {
                    HspCalcMgrVar var = seqVar.getVariable();
                    if (var != null) {
                        SeqKey key = new SeqKey(seqVar.getSeqIndex(), var.getName());
                        HBRParam hbrParam = rtps.get(key);
                        if (hbrParam != null) {

                            // set the launch values from HBR Param to Launch
                            // Var
                            setLaunchVariable(var, hbrParam);

                            seqVar.setVariable(var);
                        }
                        Object varIDkey = new VariableKey(var.getName(), 
                                var.getLocationSubType(), var.getVariableRuleName(),var.getLocation()); 
                        // Without merging, the key gets the dotted index in front of the
                        // VariableKey text, for example "1.2#varPlanType: PLAN1 varName: ENTITY
                        // varRuleName: ALLOC varLocation: APP1". The location is then part of the
                        // match. With merging, the VariableKey itself is used, and its equality
                        // ignores location and index.
                        if (!isMerge)
                            varIDkey = new String(seqVar.getSeqIndex() + "#" + varIDkey);

                        mergedList.put(varIDkey, seqVar);
                    }
                }
            }

            // The full list keeps every occurrence, so each child rule gets its own launch value
            // even when the user answered a merged prompt once.
            HspCalcMgrSeqVar[] allSeqVars = getPromptVariablesForLaunch(seq, false, true);
            for (HspCalcMgrSeqVar allSeqVar : allSeqVars) {
                HspCalcMgrVar var = allSeqVar.getVariable();
                Object key = new VariableKey(var.getName(),
                        var.getLocationSubType(), var.getVariableRuleName(),var.getLocation());
                if (!isMerge)
                    key = new String(allSeqVar.getSeqIndex() + "#" + key);

                HspCalcMgrSeqVar seqVar = (HspCalcMgrSeqVar) mergedList.get(key);
                if (seqVar != null) {
                    setLaunchValue(allSeqVar.getVariable(), seqVar.getVariable().getLaunchValue());
                }
            }

            // The executor receives values for every occurrence in the full list, not only the
            // prompted ones.
            runKey = exeMgr.executeRule(seqBean, getPromptValues(allSeqVars), getFunctionEvaluator(null, null, false), true, isBRRunningInAsyncMode);
            
            if(! HspCalcMgrCacheManager.isOffline() ) 
    			saveSeqLaunchVariables(launchSeqVar, seqBean, inParms);
        
        }
        
        return new HspCalcMgrCalcKey(0, runKey.getId());        
		
	}
	
    /**
     * Fills blank launch values of the prompted variables with the user default or a single space,
     * and lets a non-empty user default override any launch value. It then rebuilds cell-reference
     * values from the incoming parameters and saves them for this user and sequence. With no
     * incoming parameters updateCellRefValues returns an empty array, so an empty set is saved.
     */
    private void saveSeqLaunchVariables(HspCalcMgrSeqVar[] launchVar, CoreBean seq, HBRParam[] inParams) throws Exception {

    	if(launchVar != null && launchVar.length > 0) {
    		for(HspCalcMgrSeqVar seqVar : launchVar) {
    	    	HspCalcMgrVar var = seqVar.getVariable();
    	    	if(var != null) {
    		    	String defaultVal = var.getUserDefaultValue();
    		    	if (defaultVal != null && defaultVal.length() > 0) {
    				    	setLaunchValue(var, defaultVal);
    				    }
    		    	else {
    			    	String launchV = var.getLaunchValue();
    			    	if(launchV == null || launchV.trim().length() < 1) {
    			    		launchV = var.getUserDefaultValue();
    			    		if(launchV == null || launchV.trim().length() < 1) {
    			    			launchV = " ";
    					    	}
    			    		setLaunchValue(var, launchV);
    				    	}
    		    	        
    		    	}
    	    	}
    		}
    		HspCalcMgrVarLaunchValue[] launchVars = getPromptValues(launchVar);
    		HspCalcMgrVarLaunchValue[] updatedVals = updateCellRefValues(inParams, launchVars);
    		getCalcMgrCache().saveRulesetLaunchVariablePrompts(calcMgrKey.getUserObjectId(), updatedVals, seq, calcMgrKey.getPlnSessionId());
    	}    	
		
	}

	private void setLaunchValue(HspCalcMgrVar var, String val) {
		var.setLaunchValue(val);
	}


    /**
     * This method implements the algorithm to gather the necessary information about all the prompt variables in the 
     * sequence. 
     * @param coreSeq - This represents the sequence definition
     * @return - Returns the prompt variables of the sequence
     */
    public HspCalcMgrSeqVar[] getPromptVariablesForLaunch(CoreBean coreSeq, boolean mergeLaunchVars, boolean getFullList) {
        // The stored user prompts are read by sequence id with a null rule name; the false flag is
        // passed through to the cache unchanged.
        HspCalcMgrDB cache = getCalcMgrCache();
        HspCalcMgrSeqVar[] seqVars = getSeqPromptVariablesForLaunch(coreSeq, mergeLaunchVars, getFullList);
        // Id 0 marks a sequence without stored user prompts, so the merge is skipped.
        if( coreSeq.getId() != 0 ) {
            HspCalcMgrUserVarPpt[] userVariablePrompts = cache.getUserVariablePrompts(calcMgrKey.getUserObjectId(), coreSeq.getId(), null, false);
            if( userVariablePrompts != null )
            mergeSeqVarsWithUserVariablePrompts(coreSeq.getId(), seqVars, userVariablePrompts);
        }
        
        return seqVars;
    }
    
    /**
     * Collects the prompt variables of every rule in the sequence tree, depth first and in child
     * order, then applies the sequence's own usage settings. A null or non-sequence bean gives an
     * empty array.
     */
    private HspCalcMgrSeqVar[] getSeqPromptVariablesForLaunch(CoreBean coreSeq, boolean mergeLaunchVars, boolean getFullList) {
        if (coreSeq == null || !(coreSeq instanceof SequenceBean))
            return new HspCalcMgrSeqVar[0];
        
        SequenceBean bean = (SequenceBean) coreSeq;
        ArrayList tempPromptVars = new ArrayList();
        // populate the variables in depth first order(Repository variables order)
        getAllPromptVars(tempPromptVars, bean, "", mergeLaunchVars, getFullList);
        HspCalcMgrSeqVar[] seqPromptVars = (HspCalcMgrSeqVar[]) tempPromptVars.toArray(new HspCalcMgrSeqVar[0]);
        // get the hide attribute from sequence definition if present
        setHideAttribute (seqPromptVars, bean, mergeLaunchVars);
        return seqPromptVars;
     }
          
    /**
     * For each sequence variable with a matching usage, copies the hidden flag, security option
     * and override flag. The usage value is copied only when it is non-empty, so a blank usage
     * value keeps the rule-level value.
     */
    private void setHideAttribute(HspCalcMgrSeqVar[] seqPromptVars, SequenceBean bean, boolean mergeLaunchVars) {
        VariableUsage[] usages = bean.getVariableUsages();        
        for (HspCalcMgrSeqVar seqPromptVar : seqPromptVars) {
            VariableUsage usage = getSeqVarUsage (seqPromptVar, mergeLaunchVars, usages);
            if (usage != null) {
                seqPromptVar.setHideVar(usage.isHidden());
        		seqPromptVar.setSecurityOption(usage.getSecurityOption());
                if (usage.getValue() != null && usage.getValue().length() >0)
                    seqPromptVar.setValue(usage.getValue());
                seqPromptVar.setUseAsOverrideValue(usage.isUseAsOverrideValue());
            }
        }
    }
    
    /**
     * Returns the first usage that matches the variable by name ignoring case and by rule name,
     * where a usage with rule id -1 fits any rule. Application and plan type must also match
     * through equals, and so must the sequence index unless merging. With no usages it returns
     * null.
     */
    private VariableUsage getSeqVarUsage(HspCalcMgrSeqVar seqPromptVar, boolean mergeLaunchVars, VariableUsage[] usages) {

        VariableUsage usage = null;
        
        if( usages == null  ) {
            return usage;
        }

        for( VariableUsage candidate : usages ) {
            if (candidate.getName().equalsIgnoreCase(seqPromptVar.getVariable().getName())
                    && (candidate.getRuleId() == -1 || (candidate.getRuleId() != -1 && equals(candidate.getRuleName() ,seqPromptVar.getVariable().getVariableRuleName())))
                    &&  equals(candidate.getApplication(), seqPromptVar.getVariable().getLocation()) && equals(seqPromptVar.getVariable().getLocationSubType(), candidate.getPlanType())
                    && (mergeLaunchVars || equals(seqPromptVar.getSeqIndex(), candidate.getSequenceIndex()))) {
                usage = candidate;
                break;
            }
        }
        return usage;            
    }
    
    /**
     * Case-insensitive equality that treats null and "" as the same value. For example, (null,"")
     * and ("Plan1","PLAN1") are equal, while (" ","") is not, because no trimming is done.
     */
    private boolean equals(String string1, String string2) {
       return   ((string1 == null || string1.length() == 0 ) 
                    && (string2 == null || string2.length() == 0))
                ||
                (string1 != null && string2 != null && string1.equalsIgnoreCase(string2)); 
    }
    
    /**
     * For each sequence variable, the first stored prompt with the same sequence id, the same
     * index text, the same launch location (both empty, or equal ignoring case) and the same
     * prompt identity gives the variable's user default. The integer index is compared as its
     * decimal text, so "3" matches 3.
     */
    private void mergeSeqVarsWithUserVariablePrompts(int seqId,
            HspCalcMgrSeqVar[] seqVars,
            HspCalcMgrUserVarPpt[] userVariablePrompts) {
        for( HspCalcMgrSeqVar seqVar : seqVars ) {
            boolean found = false;
            for( int i = 0; i < userVariablePrompts.length && ! found; i++ ) {
                if(		seqId == userVariablePrompts[i].getSequenceId() && 
                		seqVar.getSeqIndex().equals(String.valueOf(userVariablePrompts[i].getSequenceIndex())) &&
                		((seqVar.getLaunchLocation() == null || seqVar.getLaunchLocation().length() == 0) && 
        						(userVariablePrompts[i].getLaunchLocation() == null || userVariablePrompts[i].getLaunchLocation().length() == 0)
        						||
        						(seqVar.getLaunchLocation() != null && userVariablePrompts[i].getLaunchLocation() != null && seqVar.getLaunchLocation().equalsIgnoreCase(userVariablePrompts[i].getLaunchLocation())) 
        				)
                		&& isPromptSameAsDBPrompt(seqVar.getVariable(), userVariablePrompts[i])) {
                   found = true;
                   seqVar.getVariable().setUserDefaultValue(userVariablePrompts[i].getDefaultPromptValue());
               }
            }
        }
    }
    
    /**
     * Keeps the first variable for each key and removes later duplicates. The key is name, plan
     * type and variable rule name, and location does not count in VariableKey equality. The kept
     * variable's index is cleared to "" because it now stands for every occurrence. The
     * seqPlanType argument does not take part.
     */
    private void removeDuplicates(ArrayList vars, String seqPlanType){
    	HashMap rtps = new HashMap();
        ArrayList varToRemove = new ArrayList();
    	for (Object item : vars) {
    		HspCalcMgrSeqVar var = (HspCalcMgrSeqVar) item;
    		VariableKey key = new VariableKey(var.getVariable().getName(), 
	                var.getVariable().getLocationSubType(), 
    				var.getVariable().getVariableRuleName(),
    		        var.getVariable().getLocation());
    		HspCalcMgrSeqVar existingVar = (HspCalcMgrSeqVar) rtps.get(key);
    		if (existingVar == null) {
    			rtps.put(key, var);
    		}
    		else {
    		    existingVar.setSeqIndex("");
    		    varToRemove.add(var);
    		}
    	}

        // Removal is collected first and done afterwards because removing from the list while
        // iterating it would throw ConcurrentModificationException.
        for (Object toRemove : varToRemove)
        {
            vars.remove(toRemove);
        }

    }

    /**
     * Builds the parser cache key as name, underscore, location; rule Alloc in application Plan1
     * gives "Alloc_Plan1".
     */
    public static String createRuleKey(CoreBean rule) {
        StringBuffer buf = new StringBuffer();
        buf.append(rule.getName());
        buf.append("_");
        buf.append(rule.getLocation());
        return buf.toString();
    }
    
    
    /**
     * Walks a sequence's children recursively, appending prompt variables to the shared list. The
     * child at position i gets index baseIdx.i. For example, children [rule A, ruleset S with
     * rules B and C] give A "1", B "2.1" and C "2.2". Offline, a child in another application
     * throws MSG_ERROR_CROSS_APP_SEQUENCE_FOUND.
     */
    private void getAllPromptVars(ArrayList tempPromptVars, SequenceBean seqBean, String baseIdx, boolean mergeLaunchVars, boolean getFullList) {

        Object[] elements = seqBean.getChildren();
        for (int i = 0; i < elements.length; i++) {
            String seqIdx = buildSeqIndex(i + 1, baseIdx);
            if (elements[i] instanceof HspCalcMgrDBRuleReference) {
                HspCalcMgrDBRuleReference childRef = (HspCalcMgrDBRuleReference)elements[i];
                // Each child gets its own key from the access control manager, so a rule in
                // another application is read with that application's context.
                HspCalcMgrKey childKey = HspCalcMgrAccessControlManager.getCalcMgrKey((HspCalcMgrDBRuleReference)elements[i], calcMgrKey);
                if(HspCalcMgrCacheManager.isOffline() && childRef.getLaunchApplication() != null
                        && ! childRef.getLaunchApplication().equalsIgnoreCase(calcMgrKey.getApplication()) ) {
                    throw new HspRuntimeException("MSG_ERROR_CROSS_APP_SEQUENCE_FOUND");
                }
                RuleBean bean = ((HspCalcMgrDBRuleReference) elements[i]).getRuleBean(childKey);
                
                HspCalcMgrVar[] promptVars = getPromptVariablesForLaunch(bean);                
                for (HspCalcMgrVar promptVar : promptVars) {

                	VariableBean vb = new VariableBean();
                    promptVar.copyCoreData(vb);

                    // The rule-level user default is cleared here; sequence-level saved values are
                    // merged in later by sequence id and index.
                    promptVar.setUserDefaultValue("");               
                    HspCalcMgrSeqVar seqVar = new HspCalcMgrSeqVar(promptVar);
                    seqVar.setSeqIndex(seqIdx);
                    seqVar.setRuleID(bean.getId());
                    seqVar.setHideVar(promptVar.isHideVar());
                    // A variable is prompted inside the sequence only when the variable itself is
                    // marked as a runtime prompt.
                    boolean prompt = promptVar.isRTPVariable();
                    seqVar.setPromptInSeq(prompt);
                   
                    // These override where the variable's RTP is evaluated and launched, from the
                    // reference rather than the rule's own defaults.
                    seqVar.setLaunchPlanType(childRef.getLaunchPlanType());
                    seqVar.setLaunchLocation(childRef.getLaunchApplication());
                    
                    tempPromptVars.add(seqVar);
                }
                // remove the duplicate variables if the merge option is selected
                // and the full list is not requested
                if (!getFullList && mergeLaunchVars) { 
                    // Runs after each child rule over everything gathered so far, so duplicates
                    // across earlier siblings and nested rulesets are also removed.
                    removeDuplicates(tempPromptVars, seqBean.getPlanType());
                }
            } else if (elements[i] instanceof HspCalcMgrDBRuleSetReference) {
                HspCalcMgrDBRuleSetReference childRef = (HspCalcMgrDBRuleSetReference)elements[i];
                if(HspCalcMgrCacheManager.isOffline() && childRef.getLaunchApplication() != null
                        && ! childRef.getLaunchApplication().equalsIgnoreCase(calcMgrKey.getApplication()) ) {
                    throw new HspRuntimeException("MSG_ERROR_CROSS_APP_SEQUENCE_FOUND");
                }
                
                HspCalcMgrKey childKey = HspCalcMgrAccessControlManager.getCalcMgrKey((HspCalcMgrDBRuleSetReference)elements[i], calcMgrKey);
                SequenceBean bean = ((HspCalcMgrDBRuleSetReference) elements[i]).getSequenceBean(childKey);
                // A ruleset that cannot be resolved is skipped silently, and its index slot stays
                // unused.
                if ( bean != null)
                    getAllPromptVars(tempPromptVars, bean, seqIdx, mergeLaunchVars, getFullList);
                
            }
        }
    }
    
    /**
     * With a target plan type prompt, returns the plan type of every rule sharing this rule's name
     * and source_id property. Otherwise a null, empty or "Deploy" target falls back to the
     * sequence plan type, for example (null, "Plan2") gives ["Plan2"]. Any other target is
     * returned alone.
     */
    private String[] getTargetPlanType(CoreBean rule, boolean isTargetPlanTypePrompt,
            String ruleTargetPlanType, String seqPlanType, boolean isMerge) {
        
        String[] targetPlanType = new String[1];        
        targetPlanType[0] = ruleTargetPlanType;
        if( isTargetPlanTypePrompt ) {
            CoreBean[] rules = getRules(rule.getName(), rule.getProperty("source_id", "") );
            targetPlanType = new String[rules.length];
            for(int i = 0; i < rules.length; i ++) {
                targetPlanType[i] = rules[i].getPlanType();
            }
        }
        else if( ( ruleTargetPlanType != null && ( ruleTargetPlanType.equalsIgnoreCase("Deploy") || ruleTargetPlanType.length() == 0)) || ruleTargetPlanType == null ) {
            targetPlanType[0] = seqPlanType;
        }
        return targetPlanType;
    }
    /**
     * Builds dotted sequence indexes: (1, "") gives "1", and (2, "1.3") gives "1.3.2".
     */
    public static String buildSeqIndex(int i, String baseIdx) {
        String seqIndex;
        if (baseIdx.equals("")) {
            seqIndex = Integer.toString(i);
        } else
            seqIndex = baseIdx + "." + Integer.toString(i);
        return seqIndex;
    }	
	
    /**
     * Builds one HBRParam per sequence prompt variable; an empty or null array gives null. The
     * database is the launch plan type, possibly null, but evaluation falls back to the key's plan
     * type. The application falls back to the key's application when the launch location is empty.
     */
    public HBRParam[] getSequenceRTPs(HspCalcMgrSeqVar[] launchVars)
    {
        if (launchVars == null || launchVars.length < 1)
            return null;
        int parmCount = launchVars.length;
        HBRParam[] rtps = new HBRParam[parmCount];

        for (int rtpIdx = 0; rtpIdx < parmCount; rtpIdx++)
        {
            HspCalcMgrSeqVar seqVar = launchVars[rtpIdx];
            HspCalcMgrVar var = seqVar.getVariable();
            
            rtps[rtpIdx] = new HBRParam();
            rtps[rtpIdx].setDatabase(seqVar.getLaunchPlanType());
            String evalPlanType = seqVar.getLaunchPlanType() != null ? seqVar.getLaunchPlanType() : calcMgrKey.getPlanType();
                    
            rtps[rtpIdx].setApplication(seqVar.getLaunchLocation() != null && seqVar.getLaunchLocation().length() > 0 ? seqVar.getLaunchLocation() : calcMgrKey.getApplication());

            rtps[rtpIdx].sequencePath = seqVar.getSeqIndex();
            // Read-write mode 2 is set for hidden variables before setRTPProperties runs, because
            // that method checks the mode when choosing defaults.
            if(seqVar.isHideVar() ) {
                rtps[rtpIdx].readWriteMode = 2;
            }
            
            setRTPProperties (var, rtps[rtpIdx], evalPlanType);
            // This runs after setRTPProperties so that a hidden variable's default is its launch
            // value rather than the saved user default written there.
            if(seqVar.isHideVar() )
                rtps[rtpIdx].defaultValue = var.getLaunchValue();
        }

        return rtps;
    }
    
	/**
	 * Validation goes through launchRule with calculate false, which passes null launch values and
	 * therefore reports any prompt variable as unresolved.
	 */
	public void validateRule(CoreBean rule, HBRParam[] inParms) throws Exception {
		launchRule(rule, inParms, false, false, false);		
	}
    
	/**
	 * Resolves the rule by name and validates it with values supplied by variable name.
	 */
	public void validateRule(String ruleName, Map ruleVars) throws Exception {
        CoreBean rule = getRuleBean(ruleName);
        launchRule(rule, ruleVars, false);
	}
	
    /**
     * Joins values with ", " and can escape each one; null gives null and an empty array gives "".
     * For example, ["A","B","C"] becomes "A, B, C".
     */
    private String toString(String[] objects, boolean escapeTokens) {
        if (objects == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        if (objects.length > 0) {
            for (int idx = 0; idx < objects.length - 1; ++idx) {
                String val = objects[idx];
                if (escapeTokens) {
                    val = HspCalcMgrParseMemberSelect.escapeString(val,escapeTokens);
                }
                sb.append(val);
                sb.append(", ");
            }
            String val = objects[objects.length - 1];
            if (escapeTokens) {
                val = HspCalcMgrParseMemberSelect.escapeString(val,escapeTokens);
            }
            sb.append(val);
        }

        return sb.toString();
    }

	   /**
	    * Language types 1, 2, 10, 11, 14 and 18 take the numeric branch of setRTPProperties,
	    * including the number limit and smart list handling.
	    */
	   public static boolean isNumeric(int langType)
	    {
	    	return ( langType == 1 ||
	    			langType == 18 ||
	                langType == 2 ||
	                langType == 10 ||
	    			langType == 11 ||
	    			langType == 14
	    	);
	    }
	
    /**
     * Builds one HBRParam per rule prompt variable with the key's plan type as database and the
     * key's application; an empty or null array gives null. rtpIdx always equals i.
     */
    public HBRParam[] getRTPs(HspCalcMgrVar[] launchVars) {
        if (launchVars == null || launchVars.length < 1)
            return null;
        int parmCount = launchVars.length;
        HBRParam[] rtps = new HBRParam[parmCount];
        int rtpIdx = 0;
        for (int i = 0; i < parmCount; i++)
        {
            HspCalcMgrVar var = launchVars[i];
            rtps[rtpIdx] = new HBRParam();
            rtps[rtpIdx].setDatabase(calcMgrKey.getPlanType());
            String evalPlanType = rtps[rtpIdx].getDatabase();
            rtps[rtpIdx].setApplication(calcMgrKey.getApplication());
            if (var.isHideVar()) {
                rtps[rtpIdx].readWriteMode = 2;
            }
            setRTPProperties (var, rtps[rtpIdx], evalPlanType);
            rtpIdx++;
        }
        
        return rtps;
    }

    /**
     * Copies a variable's core fields into the parameter and then fills the type-specific parts.
     * Member types 3 and 4 get a dimension and a selection list. Cell-reference types 7 and 13 get
     * per-dimension prompts. Numeric types get limits, and smart lists get the enum name and an
     * entry id. A value type of -1 leaves the launch type and mapped type unset.
     */
    private void setRTPProperties (HspCalcMgrVar var, HBRParam rtp, String evalPlanType) {
    	
        rtp.name = var.getName();
        rtp.promptText = var.getPromptText();
        rtp.description = var.getDescription();
        rtp.id = var.getID();
        rtp.launchValue = var.getLaunchValue();
        rtp.defaultValue = var.getUserDefaultValue();
        rtp.value = var.getValue() != null ? var.getValue() : null;
        rtp.saveUserValue = var.getSaveUserValue();
        rtp.useAsOverrideValue = var.isUseAsOverrideValue();
        rtp.rtpGroup = var.getRtpGroup();
        
        rtp.setRuleName(var.getRuleName());
        // Resolves the dimension even for types that never use it, through an evaluator for the
        // parameter's application.
        String dimName = getDimName(var, evalPlanType, rtp.getApplication());
        int langType = var.getValueType();
        
        if( langType != -1 ) {
            rtp.launchType = var.getValueTypeString();
            rtp.type = getHBRMappedType ( langType );
        }
        
        Object limit = var.getLimit();
                
        if (langType == 3 || langType == 4)
        {
            rtp.dimension = dimName;
            rtp.selected = getSelectedMembers(limit, rtp.dimension, rtp.readWriteMode, evalPlanType, rtp.getApplication());
            rtp.setSecurityOption(var.getSecurityOption());
        }
            
        else if (langType == 7 || langType == 13) 
        {
            CellRefPrompt cellRefPpt = var.getCellReference();
            VariablePrompt[] prompts = cellRefPpt.getPrompts();
            ArrayList<HBRParamCellRefPrompt> hbrCellRefPpts = getHBRParamCellRefPrompts(prompts, var, rtp, langType, evalPlanType, rtp.getApplication());
            for ( HBRParamCellRefPrompt hbrCellRefPpt : hbrCellRefPpts) {
            	rtp.addPrompt(hbrCellRefPpt);
            }
            
        }
        else if ( isNumeric(langType))
        {
            String selected = null;
            boolean allowMissing = var.isAllowMissing();
            rtp.setAllowMissing(allowMissing);
            if (limit != null) {
                if( limit instanceof NumberLimit) {
                    NumberLimit numbrlimit = (NumberLimit)limit;
                    // A missing bound counts as 0, so limits are set only when the two bounds
                    // differ. With min 1 and max 100 the parameter becomes number-limited with the
                    // limits' text forms; with both missing, 0 equals 0 and no limit is set.
                    double min = numbrlimit.getMin() != null ? numbrlimit.getMin().doubleValue() : 0;
                    double max = numbrlimit.getMax() != null ? numbrlimit.getMax().doubleValue() : 0;
                    if (min != max) 
                    {
                        rtp.numberLimited = true;
                        rtp.lowerLimit = numbrlimit.getMinText();
                        rtp.upperLimit = numbrlimit.getMaxText();
                    }
                    
                    if (selected != null && selected.length() > 0)
                    {
                        rtp.selected = selected;
                    }
                    // Type 11 values are normalized to number text. For example, "42" becomes
                    // "42.0", and text that is not a number becomes "".
                    if (langType == 11) {
                        Number value = getValue(rtp.value);
                        rtp.value = value != null ? String.valueOf(value) : "";
                    }
                  
                }
                else if (limit instanceof SmartListLimit) {
	                  // The selection is the list of smart list values joined with ", ". A value
	                  // that is not numeric is treated as an entry label and replaced by its entry
	                  // id. Evaluators that do not support the lookup are logged and the value is
	                  // kept.
	                  SmartListLimit slLimit = (SmartListLimit)limit;
	                  
	                  rtp.setEnumName(slLimit.getName());
	                  rtp.setSelected(toString(slLimit.getValues(), false));
	                  Number value = getValue(rtp.value);
	                  if( value == null ) {
	                      HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(rtp.getApplication(), rtp.getDatabase(), false);
	                      try {
		                      int entryId = evaluator.getEnumEntryId( slLimit.getName(), rtp.value );
		                      rtp.value = String.valueOf(entryId);
	                      }
	                      catch( UnsupportedOperationException e) {
	                          logger.fine(e);
	                      }
	                  }
	                  
                }
            }
        }
        //defaults/initial selection values for member and member list should be in planning function format
        if (langType == 3 || langType == 4) {
           
            // Only one of defaultValue, value or launchValue is converted, in that order of
            // precedence. The user default is converted only when the parameter is not an override
            // and not hidden.
            String plnMemberFunction = "";
            if(var.getDynamicMemberParent() != null){
            	rtp.setDynamicMemberParent(var.getDynamicMemberParent());
            }
            
            if (!rtp.useAsOverrideValue && rtp.readWriteMode != 2 && var.getUserDefaultValue() != null && var.getUserDefaultValue().length() > 0){
            	String promptVal=var.getUserDefaultValue();
            	try {
	            	plnMemberFunction = convertToPlanningFunctionMbrList(calcMgrKey, promptVal, rtp.dimension, evalPlanType, rtp.getApplication());
            	}
            	catch(Exception e) {
            		logger.fine(e);
            		plnMemberFunction = null;
            	}
            	// If conversion throws, the saved default is kept unconverted.
            	if (plnMemberFunction != null)
            		rtp.defaultValue = plnMemberFunction;
            }
            else if (var.getValue() != null && var.getValue().length() > 0) {
            	// Conversion errors are ignored here, and plnMemberFunction keeps its previous
            	// content.
            	String promptVal=var.getValue();
            	try {
	            	plnMemberFunction = convertToPlanningFunctionMbrList(calcMgrKey, promptVal, rtp.dimension, evalPlanType, rtp.getApplication());
            	}
            	catch(Exception e) {
            	}
            	if (plnMemberFunction != null)
            		rtp.value = plnMemberFunction;
            }
	        else if (var.getLaunchValue() != null && var.getLaunchValue().length() > 0 ) {
	        	String promptVal=var.getLaunchValue();
            	try {
	            	plnMemberFunction = convertToPlanningFunctionMbrList(calcMgrKey, promptVal, rtp.dimension, evalPlanType, rtp.getApplication());
            	}
            	catch(Exception e) {
            	}
            	if (plnMemberFunction != null)
            		rtp.launchValue = plnMemberFunction;
            }	            	
        }
    
                
    }
    
    /**
     * Tries Double first and then Long; blank, null or non-numeric text gives null. "12.5" gives
     * 12.5, and "abc" gives null.
     */
    public static Number getValue(String value) {
    	if (!Util.isEmpty(value)) {
    		try {
    			return Double.valueOf(value);
    		}
    		catch( Exception e ) {
    			try {
    				return Long.valueOf(value);
    			}
    			catch(Exception e1) {
    			}
    		}
    	}
    	
    	return null;
    }

    
    /**
     * Uses the variable's dimension property, or when that is empty looks the dimension up by its
     * dimensionType property for the evaluation plan type.
     */
    private String getDimName(HspCalcMgrVar var, String evalPlanType, String targetAppName) {
        HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(targetAppName, evalPlanType, false);
        String dimName = var.getProperty("dimension");
        String dimType = var.getProperty("dimensionType");
        if ((dimName == null || dimName.length() == 0) && dimType != null && dimType.length() > 0)
        {
            // this is to handle dimension type
            dimName = evaluator.getDimension(dimType, evalPlanType);
        }
        return dimName;
    }

    /**
     * Joins prompt members for display, trimming each and skipping blank ones. With showNonPrompts
     * false, only prompts with prompt text are included. Range values are separated by "," and
     * others by "->", for example members "Jan", " ", "Actual" with isRange false give
     * "Jan->Actual". Every member must be non-null.
     */
    public static String getMembersStringInUIFormat(HBRParamCellRefPrompt[] prompts, boolean isRange, boolean showNonPrompts) {

    	StringBuffer membersStringBuf = new StringBuffer();

		boolean firstToken = true;
		for(HBRParamCellRefPrompt prompt: prompts ) {
			String member = prompt.getMember();
			if((! showNonPrompts && prompt.getPromptText() != null && prompt.getPromptText().length() > 0 )
				|| showNonPrompts  ) {
				/*
				 * if this is not the first token, then append the separator "," or "->"
				 * to the string buffer.
				 */
                if ( member.trim().length() > 0 ) { 
					if(! firstToken) {
						if(isRange) 
							membersStringBuf.append(",");
						else
							membersStringBuf.append("->");
					}
					membersStringBuf.append(member.trim());
					firstToken = false;
				}
			}
		}
		 return membersStringBuf.toString();
    }
     
    
    /**
     * Offline always gives the offline evaluator. Otherwise a named application other than the
     * current one gets a remote evaluator bound to that application and plan type, and null or the
     * current application gets a local one. Every call in this class passes false for essbase, so
     * the planning evaluators are the ones in use.
     */
    private HspCalcMgrFunctionEvaluator getFunctionEvaluator(String targetAppName, String targetPlanType, boolean essbase) {
    	HspCalcMgrFunctionEvaluator evaluator = null;
    	if(HspCalcMgrCacheManager.isOffline()) 
    		evaluator = new HspCalcMgrOfflineFunctionEvaluatorImpl(calcMgrKey, locale);
    	else if(essbase) {
    		if(targetAppName != null && ! targetAppName.equalsIgnoreCase(calcMgrKey.getApplication())) 
    	    	evaluator = new HspCalcMgrRemoteEssFunctionEvaluatorImpl(calcMgrKey, targetAppName, targetPlanType, locale);
    	    else
    	    	evaluator = new HspCalcMgrEssFunctionEvaluatorImpl(calcMgrKey, locale);
    	}
    	else {
    		if(targetAppName != null && ! targetAppName.equalsIgnoreCase(calcMgrKey.getApplication())) 
    			evaluator = new HspCalcMgrRemotePlanningFunctionEvaluatorImpl(calcMgrKey, targetAppName, targetPlanType, locale); 
    		else
    			evaluator = new HspCalcMgrPlanningFunctionEvaluatorImpl(calcMgrKey, locale);
    	}
    	return evaluator;
	    	
    }
    /**
     * Builds one cell-reference prompt per variable prompt and sets the joined value on the
     * parameter. Starting values come from the saved user value when saving is on and one exists,
     * otherwise from the variable's value. Type 7 is parsed and joined as a cross-dimensional
     * member list and type 13 as a range. If the starting value cannot be parsed, an empty list is
     * returned and the parameter is left without prompts.
     */
    private ArrayList<HBRParamCellRefPrompt> getHBRParamCellRefPrompts(VariablePrompt[] prompts, HspCalcMgrVar var, HBRParam rtp, int langType, String evalPlanType, String targetAppName) {
    	
        ArrayList<HBRParamCellRefPrompt> retPrompts = new ArrayList<HBRParamCellRefPrompt>();
        HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(targetAppName, evalPlanType, false);
        HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();

        String lastSavedValue= var.getUserDefaultValue();
        Map dimMemberVMap = new HashMap();
        
        if ( var.getSaveUserValue() && lastSavedValue != null &&  lastSavedValue.length()>0) {
    	    try {
				dimMemberVMap= parseMember.getDimMemberMappings(lastSavedValue, (langType != 7), evalPlanType, evaluator, false);
			} catch (InvalidRTPValueException e) {
				logger.fine(e);
				return retPrompts;
			}
        }
        else if (var.getValue() != null && var.getValue().length() > 0) {
        	try {
				dimMemberVMap= parseMember.getDimMemberMappings(var.getValue(), (langType != 7), evalPlanType, evaluator, false);
			} catch (InvalidRTPValueException e) {
				logger.fine(e);
				return retPrompts;
			}
        }
        
        int readWriteMode = rtp.getReadWriteMode();
        
        for(VariablePrompt prompt : prompts) {
	    		String promptText = prompt.getPromptText();
	    		
	        	HBRParamCellRefPrompt hbrPrompt = new HBRParamCellRefPrompt();
	        	if(prompt.getDimension() != null)
	        		hbrPrompt.setDimension(prompt.getDimension().getName());
	        	if(prompt.getDynamicMemberParent() != null)
	        		hbrPrompt.setDynamicMemberParent(prompt.getDynamicMemberParent());

	        	hbrPrompt.setRuleName(var.getRuleName());
	    		// Only prompts with text get a selection list; the others are fixed members shown
	    		// to no one.
	    		if(promptText != null && promptText.length() > 0) {
		            hbrPrompt.setPromptText(promptText);
		   	        Object pptLimit = prompt.getLimit();
	                hbrPrompt.setSelected(getSelectedMembers(pptLimit, hbrPrompt.getDimension(), readWriteMode, evalPlanType, targetAppName));
	    		}
	            hbrPrompt.setUseLastValue(prompt.isUseLastValue());
	            hbrPrompt.setId(prompt.getId());
                // Each prompt must have a dimension here, even though the earlier check allows it
                // to be null.
                String member= prompt.getDimension().getMemberText();
                
	            String dimName = hbrPrompt.getDimension();
	            String dimType = prompt.getDimension().getType();
	            if ((dimName == null || dimName.length() == 0) && dimType != null && dimType.length() > 0)
	            {
	                dimName = evaluator.getDimension(dimType, evalPlanType);
	                hbrPrompt.setDimension(dimName);
	            }
                // A member found in the parsed starting value for this dimension replaces the
                // prompt's design-time member.
                String cellRefSavedVal = HspCalcMgrParseMemberSelect.toString((List)dimMemberVMap.get(dimName) );
                if(cellRefSavedVal != null)
                    member = cellRefSavedVal;

                 	            
	            member = convertToPlanningFunctionMbrList(calcMgrKey, member, dimName, evalPlanType, targetAppName);
	            hbrPrompt.setMember(member);
	            retPrompts.add(hbrPrompt);
            }

	        String value = null;
	        HBRParamCellRefPrompt[] prompts1 = retPrompts.toArray(new HBRParamCellRefPrompt[0]);
	        // The joined value keeps only prompts with prompt text, because showNonPrompts is
	        // false.
	        if (langType == 7)
		        value = getMembersStringInUIFormat(prompts1, false, false);
	        else 
		        value = getMembersStringInUIFormat(prompts1, true, false);
	        
	        if (value != null) {
		            // With saving on the string becomes the default; otherwise it becomes the
		            // value. The nested condition is always true in that branch.
		            if(var.getSaveUserValue())
		            	rtp.setDefaultValue(value);
		            else { 
		            	if ( ! var.getSaveUserValue() || (lastSavedValue == null || lastSavedValue.length() ==0))
		            		rtp.setValue(value);

		            }
	        }
        return retPrompts;
    }
    
    
    /**
     * Turns a list or expression limit into a selection in planning function form; no limit gives
     * "". If conversion returns blank text for non-blank input, the whole dimension is offered
     * instead. The mode argument is not used.
     */
    private String getSelectedMembers(Object limit, String dimension, int mode, String evalPlanType, String targetAppName) {
        String selected = "";
        if (limit == null)
            return selected;
        
        if( limit instanceof StringListLimit) {
            StringListLimit Stringlimit = (StringListLimit)limit;
            if (Stringlimit.getList() != null) {
                String[] limits = Stringlimit.getList().toArray(new String[0]);
                selected = toString(limits, false);
            }
        }
        else if( limit instanceof ExpressionLimit) {
            ExpressionLimit exprlimit = (ExpressionLimit)limit;
            selected = exprlimit.getValue();
        }

        String plnSelected = convertToPlanningFunctionMbrList(calcMgrKey, selected, dimension, evalPlanType, targetAppName);
        if( plnSelected.trim().length() == 0 && selected != null && selected.trim().length() != 0) {
            selected = dimension;
        }
        else {
            selected = plnSelected;
        }
        return selected;
    }
    
    /**
     * Maps language value types to HBRParam type codes, for example 3 to 5 and 13 to 11; both 14
     * and 18 map to 1, and unlisted types map to 0.
     */
    private static int getHBRMappedType(int langType) {
    	int retType;
    	switch( langType ) {
		    case 0: retType = 7; break;
		    case 1: retType = 2; break;
		    case 2: retType = 3; break;
		    case 3: retType = 5; break;
		    case 4: retType = 6; break;
		    case 5: retType = 4; break;
		    case 7: retType = 10; break;
		    case 10: retType = 8; break;
		    case 11: retType = 9; break;
		    case 13: retType = 11; break;
		    case 14: retType = 1; break;
		    case 18: retType = 1; break;
		    default: retType = 0; break;
    	}
    	return retType;
    	
    }
    
    
    /**
     * Copies a caller's HBRParam into a variable, and does nothing when either is null. The user
     * default always comes from the parameter. Cell-reference types 10 and 11 join all prompt
     * members, including non-prompted ones, with type 11 as a range. Member types 5 and 6 are
     * evaluated to member names against the parameter's dimension and database. Other types take
     * the launch value as given.
     */
    private void setLaunchVariable(HspCalcMgrVar var, HBRParam param) {
        if (var == null || param == null)
            return;
        var.setUserDefaultValue(param.defaultValue);
        if (param.type == 10 || param.type == 11)
        {  
        	var.setLaunchValue(getMembersStringInUIFormat(param.getPrompts(), param.getType() == 11, true));
        }
        else if (param.type == 5 || param.type == 6)
        {
        	HspCalcMgrFunctionEvaluator evaluator = getFunctionEvaluator(param.getApplication(), param.getDatabase(), false);
        	Vector members = evaluator.getEvaluatedMembersVectorFromString(param.getDimension(), param.getDatabase(), param.launchValue );
            var.setLaunchValue(HspRTPUtils.memberNamesToString(members, true));
        } 
        else
            var.setLaunchValue(param.launchValue);
    }
    
    /** 
     * This class represents unique key for Seq Index  key
     */

    private class SeqKey
    {
        /**
         * Key for matching incoming sequence parameters: the dotted sequence path and the variable
         * name, both compared case-sensitively, with nulls allowed.
         */
        private String seqPath;

        private String name;

        public SeqKey(String seqPath, String name)
        {
            this.seqPath = seqPath;
            this.name = name;
        }

        public String getSeqPath()
        {
            return seqPath;
        }

        public String getName()
        {
            return name;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof SeqKey)) return false;

            final SeqKey seqKey = (SeqKey) o;

            if (name != null ? !name.equals(seqKey.name) : seqKey.name != null) return false;
            if (seqPath != null ? !seqPath.equals(seqKey.seqPath) : seqKey.seqPath != null) return false;

            return true;
        }

        /**
         * Combines the two hashes as 29 times the path hash plus the name hash, matching the
         * fields used by equals.
         */
        public int hashCode()
        {
            int result;
            result = (seqPath != null ? seqPath.hashCode() : 0);
            result = 29 * result + (name != null ? name.hashCode() : 0);
            return result;
        }
    }
    

    /**
     * Key for variable usages and merged sequence prompts. It compares plan type, name and rule
     * name ignoring case, with null and "" treated as equal. Location is kept for toString but is
     * left out of equals and hashCode.
     */
    private class VariableKey  {
        private String varPlanType;
        private String varName;
        private String varRuleName;
        private String varLocation;
        
        public String getVarPlanType() {
            return varPlanType;
        }
        public String getVarName() {
            return varName;
        }
        public String getVarRuleName() {
            return varRuleName;
        }

        public String getVarLocation()
        {
            return varLocation;
        }

        /**
         * All four arguments must be non-null because each is upper-cased. Upper-casing keeps
         * hashCode consistent with the case-insensitive equals, so ("Entity","Plan1","","App1")
         * and ("ENTITY","PLAN1","","App2") are equal and share a hash.
         */
        public VariableKey(String varName, String varPlanType, String varRuleName, String varLocation) {
            this.varPlanType = varPlanType.toUpperCase();
            this.varName = varName.toUpperCase();
            this.varRuleName = varRuleName.toUpperCase();
            this.varLocation = varLocation.toUpperCase();
        }


        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof VariableKey)) return false;

            final VariableKey varKey = (VariableKey) o;
            if( (! ( varPlanType == null || varPlanType.trim().length() == 0) ?
                    !varPlanType.equalsIgnoreCase(varKey.varPlanType) : !( varKey.varPlanType == null || varKey.varPlanType.length() == 0) ) )
                return false;

            if( (! ( varName == null || varName.trim().length() == 0) ?
                    !varName.equalsIgnoreCase(varKey.varName) : !( varKey.varName == null || varKey.varName.length() == 0) ) )
                return false;

            if( (! ( varRuleName == null || varRuleName.trim().length() == 0) ?
                    !varRuleName.equalsIgnoreCase(varKey.varRuleName) : !( varKey.varRuleName == null || varKey.varRuleName.length() == 0) ) )
                return false;

           return true;
        }

        /**
         * Uses the same three fields as equals, so keys differing only in location land in the
         * same bucket and compare equal.
         */
        public int hashCode()
        {
            int result;
            result = (varPlanType != null ? varPlanType.hashCode() : 0 );
            result = 29 * result + (varName != null ? varName.hashCode() : 0);
            result = 29 * result + (varRuleName != null ? varRuleName.hashCode() : 0);
            return result;
        }

		/**
		 * The text includes the location, so string keys built from it in launchSequence
		 * distinguish locations even though equals does not.
		 */
		@Override
		public String toString() {
	            return 
	            	"varPlanType: " + (varPlanType != null ? varPlanType : "") +
	            	" varName: " + (varName != null ? varName : "") +
	            	" varRuleName: " + (varRuleName != null ? varRuleName : "") +
	            	" varLocation: " + (varLocation != null ? varLocation : "");
		}
    }

    /**
     * Delegates to the member-select parser to turn a planning member function into the rule
     * engine's form.
     */
    public static String convertToHBRFunctionMbrList(String plnMembersFunction) {
    	HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();
    	String membersFunction = parseMember.convertToHBRFunctionMbrList(plnMembersFunction);
        return membersFunction;
    }

    
    /**
     * Offline, or when the parser raises a metadata error, the input is returned unchanged.
     * Otherwise the result is the parser's conversion of the input alone.
     */
    public String convertToPlanningFunctionMbrList(HspCalcMgrKey calcMgrKey, String hbrMembersFunction, String dimension, String planType, String targetAppName) {
    	String membersFunction = hbrMembersFunction;
    	if(HspCalcMgrCacheManager.isOffline()) return membersFunction;
    	HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();
    	try {
    		membersFunction = parseMember.convertToPlanningFunctionMbrList(hbrMembersFunction);
		} catch (HspCalcMgrMetadataException e) {
			return membersFunction;
		}
        return membersFunction;
    }

}
