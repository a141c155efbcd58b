/*
 * Keys calculation-manager rule sets by name and location sub-type. createKey reads both from an
 * HspCalcMgrRuleSet, and createKeyFromRuleSetNamePlanType builds the same two-part key from raw
 * values for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrRuleSet;

public class CalcMgrRuleSetNamePlanTypeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrRuleSetNamePlanTypeKeyDef RULE_SET_NAME_PLAN_TYPE_KEY_DEF = new CalcMgrRuleSetNamePlanTypeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspCalcMgrRuleSet)
        {
            HspCalcMgrRuleSet ruleSet = (HspCalcMgrRuleSet) object;
            key = createKeyFromRuleSetNamePlanType(ruleSet.getName(),
                    ruleSet.getLocationSubType());
        }

        return key;
    }

    public Object createKeyFromRuleSetNamePlanType(String ruleSetName,
                                                   String planType)
    {
        // Values are used as given, without case folding, so "Set1" and "set1" give different
        // parts.
        Object key = new HspMultipartKey(new Object[] { ruleSetName, planType });
        return key;
    }
}
