/*
 * Keys calculation-manager rules by name and location sub-type. createKey reads both from an
 * HspCalcMgrRule and delegates to createKeyFromRuleNamePlanType, which lookups call with raw
 * values.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrRule;

public class CalcMgrRuleNamePlanTypeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrRuleNamePlanTypeKeyDef RULE_NAME_PLAN_TYPE_KEY_DEF = new CalcMgrRuleNamePlanTypeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or any object that is not an HspCalcMgrRule, gives a null key.
        if (object != null && object instanceof HspCalcMgrRule)
        {
            HspCalcMgrRule rule = (HspCalcMgrRule) object;
            key = createKeyFromRuleNamePlanType(rule.getName(), rule
                    .getLocationSubType());
        }

        return key;
    }

    public Object createKeyFromRuleNamePlanType(String ruleName, String planType)
    {
        // Both parts are kept as given, with no case folding and no null replacement, e.g. ("Agg",
        // "Plan1").
        Object key = new HspMultipartKey(new Object[] { ruleName, planType });
        return key;
    }
}
