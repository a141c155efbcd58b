/*
 * Rule reference that resolves either to a rule in the current application or to one in another
 * application named by its launch properties. getRule chooses between a local cache lookup and a
 * remote application instance and turns any lookup failure into HspRuntimeException. getRuleBean
 * builds a copy of the found rule's bean carrying the rule's modification time.
 */
package com.brinera.planning.calcmgr.database;

import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.interfaces.IRuleReference;
import com.brinera.calcmgr.interfaces.IUserContext;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.sql.HspCalcMgrRule;

import java.util.Properties;

public class HspCalcMgrDBRuleReference extends IRuleReference
{

    public HspCalcMgrDBRuleReference()
    {
        super();
    }

    public HspCalcMgrDBRuleReference(int id)
    {
        super(id);
    }

    public String getLaunchPlanType()
    {
        // An absent launch_plantype or launch_application property gives an empty string.
        return super.getProperty("launch_plantype", "");
    }
    
    public String getLaunchApplication()
    {
        return super.getProperty("launch_application", "");
    }

    public boolean isTargetPlanTypePrompt()
    {

        // launch_type defaults to fixed; only the value prompt, in any case, returns true.
        return "prompt".equalsIgnoreCase(super.getProperty("launch_type", "fixed")) ? true : false;
    }

    /**
     * @return The rule for this reference
     */
    public HspCalcMgrRule getRule(IUserContext userContext)
    {
        HspCalcMgrRule bean = null;
        Exception exception = null;

        // Any other context type skips the lookup and returns null.
        if (userContext instanceof HspCalcMgrKey)
        {
            HspCalcMgrKey calcMgrKey = (HspCalcMgrKey) userContext;
            String appName = calcMgrKey.getApplication();
            String planType = calcMgrKey.getPlanType();
            try
            {
                // Looks the rule up locally when offline, when no launch application is set, or
                // when the launch application equals the key's application ignoring case; for
                // example, key app Plan1 with launch application PLAN1 stays local.
                if ((HspCalcMgrCacheManager.isOffline()) || getLaunchApplication().length() <= 0
                        || calcMgrKey.getApplication().equalsIgnoreCase(getLaunchApplication()))
                {
                    HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(calcMgrKey.getApplication(), null, calcMgrKey.getPlnSessionId(),
                            calcMgrKey.getPlnServer());
                    if (cache != null)
                    {
                        bean = cache.getRule(getName(), calcMgrKey.getPlanType());
                    }
                }
                else
                {
                	
                	// The error details switch to the launch application and plan type before the
                	// remote call, so a failure names where the rule was sought.
                	appName = getLaunchApplication();
                	planType = getLaunchPlanType();
                    HyperionPlanningBean remoteBean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId()
                            , getLaunchApplication(), calcMgrKey.getPlnToken());
    
                    Object rule = remoteBean.getRule(getLaunchPlanType(), this.getName());
                    // A result that is not an HspCalcMgrRule leaves bean null.
                    if (rule != null && rule instanceof HspCalcMgrRule)
                    {
                        bean = (HspCalcMgrRule) rule;

                    }

                }
            }
            catch(Exception e)
    		{
    			exception = e;
    		}
    		finally
    		{
    			// A null bean after either path, whether from an exception or a plain miss, throws
    			// HspRuntimeException carrying the cause if there was one. So for an HspCalcMgrKey
    			// context this method does not return null.
    			if(bean == null && (exception != null || bean == null ))
    			{
    				Properties props = new Properties();
    	            props.setProperty("OBJECT_TYPE", "Rule");
    	            props.setProperty("RULE_NAME", this.getName());
    	            props.setProperty("PLAN_TYPE", planType);
    	            props.setProperty("APP_NAME", appName);
    	            props.setProperty("INSTANCE_NAME", HspRTPUtils.getInstanceByAppName(appName));
    	        	throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_OBJECT",props,exception);
    			}
    		}

        }

        return bean;
    }

    /**
     * @return The rulebean for this reference
     */
    public RuleBean getRuleBean(IUserContext userContext)
    {
        RuleBean bean = null;
        // An unresolved rule throws out of getRule rather than reaching this point; a rule with no
        // bean gives null.
        HspCalcMgrRule rule = getRule(userContext);
        if (rule != null && rule.getBean() != null)
        {
            // Works on a clone of the rule's bean, and sets its last-modified time from the rule's
            // modified date when one is present.
            bean = (RuleBean) rule.getBean().clone();
            if (rule.getModified() != null)
            {
                bean.setLastModified(rule.getModified().getTime());
            }
        }
        return bean;
    }

}
