/*
 * Resolves the Calc Manager ruleset that this reference names, for a user context. Only an
 * HspCalcMgrKey context triggers a lookup; any other context gets null. Offline, or when no
 * different launch application is set, the ruleset is read from the Calc Manager cache of the
 * key's application. Otherwise it is read as a sequence from the launch application's instance. A
 * lookup that fails or finds nothing becomes an HspRuntimeException naming the rule and the
 * application that was queried. getSequenceBean builds on getRuleSet and returns a clone of the
 * ruleset's bean.
 */
package com.brinera.planning.calcmgr.database;

import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.interfaces.IRuleSetReference;
import com.brinera.calcmgr.interfaces.IUserContext;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.sql.HspCalcMgrRuleSet;

import java.util.Properties;

/**
 * Ruleset reference that resolves its ruleset either from the local Calc Manager cache
 * or, when launched against another application, from that application's instance.
 */
public class HspCalcMgrDBRuleSetReference extends IRuleSetReference {

    public HspCalcMgrDBRuleSetReference() {
        // All three constructors set object type 2.
        setObjectType(2);
    }

    public HspCalcMgrDBRuleSetReference(int id) {
        super(id, ""); //$NON-NLS-1$
        setObjectType(2);
    }

    public HspCalcMgrDBRuleSetReference(int id, String name) {
        super(id, name);
        setObjectType(2);
    }


    /**
     * Reads the launch_plantype property and gives an empty string when it is unset.
     */
    public String getLaunchPlanType() {
        return super.getProperty("launch_plantype", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * An empty result means no launch application is set, so getRuleSet looks in the key's own
     * application.
     */
    public String getLaunchApplication() {
        return super.getProperty("launch_application", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }



    /**
     * For an HspCalcMgrKey context the result is never null: a missing ruleset throws instead.
     * Only a context of another type returns null, and it does so without any lookup.
     */
    public HspCalcMgrRuleSet getRuleSet(IUserContext userContext) {
        HspCalcMgrRuleSet bean = null;
        Exception exp = null;
        if (userContext instanceof HspCalcMgrKey) {
            HspCalcMgrKey calcMgrKey = (HspCalcMgrKey) userContext;
            // appName starts as the key's application and changes only on the launch path, so the
            // error properties name the application that was actually queried.
            String appName = calcMgrKey.getApplication();
            String planType = calcMgrKey.getPlanType();
            try {
                // In offline mode any launch application is ignored, and only the local cache is
                // used.
                if (HspCalcMgrCacheManager.isOffline()) {
                    HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(calcMgrKey.getApplication(), null,
                            calcMgrKey.getPlnSessionId(), calcMgrKey.getPlnServer());
                    if (cache != null) {
                        bean = cache.getRuleSet(getName(), null);
                    }
                } else {
                    // The names are compared without case, so a launch application "Sales" with
                    // key application "SALES" still uses the local cache.
                    if (getLaunchApplication().length() > 0 && calcMgrKey.getApplication().equalsIgnoreCase(getLaunchApplication()) == false) {
                        appName = getLaunchApplication();
                        planType = getLaunchPlanType();
                        HyperionPlanningBean appInstance = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(),
                                getLaunchApplication(), calcMgrKey.getPlnToken());
                        // Only an HspCalcMgrRuleSet is accepted; a sequence of any other type
                        // leaves bean null, and the finally block then throws.
                        Object sequence = appInstance.getSequence(getName());
                        if (sequence instanceof HspCalcMgrRuleSet) {
                            bean = (HspCalcMgrRuleSet) sequence;
                        }
                    } else {
                        HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(calcMgrKey.getApplication(), null,
                                calcMgrKey.getPlnSessionId(), calcMgrKey.getPlnServer());
                        if (cache != null) {
                            bean = cache.getRuleSet(getName(), null);
                        }
                    }
                }
            } catch (Exception ex) {
                exp = ex;
            } finally {
                // This check turns both an exception and a ruleset that was not found into one
                // HspRuntimeException. The cause is null when the ruleset simply was not found.
                if (exp != null || bean == null) {
                    Properties prop = new Properties();
                    prop.setProperty("OBJECT_TYPE", "Ruleset"); //$NON-NLS-1$ //$NON-NLS-2$
                    prop.setProperty("RULE_NAME", getName()); //$NON-NLS-1$
                    prop.setProperty("APP_NAME", appName); //$NON-NLS-1$
                    prop.setProperty("INSTANCE_NAME", HspRTPUtils.getInstanceByAppName(appName)); //$NON-NLS-1$
                    throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_RULESET", prop, exp); //$NON-NLS-1$
                }
            }
        }
        return bean;
    }


    /**
     * Returns a clone of the ruleset's bean, not the bean the ruleset holds. It returns null when
     * getRuleSet gives null or the ruleset has no bean.
     */
    public SequenceBean getSequenceBean(IUserContext userContext) {
        SequenceBean sequence = null;
        HspCalcMgrRuleSet bean = getRuleSet(userContext);
        if (bean != null && bean.getBean() != null) {
            sequence = (SequenceBean) bean.getBean().clone();
        }
        return sequence;
    }
}
