/*
 * Keys calculation-manager rules by location sub-type alone, as a plain String rather than a
 * multipart key. By default the value is lower-cased so that lookups ignore case, and the shared
 * instance uses that default.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrRule;

public class CalcMgrRulePlanTypeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrRulePlanTypeKeyDef RULE_PLAN_TYPE_KEY_DEF = new CalcMgrRulePlanTypeKeyDef();
    /**
     * Fixed at construction; false means keys are folded to lower case.
     */
    private final boolean caseSensitive;

    public CalcMgrRulePlanTypeKeyDef()
    {
        this(false);
    }

    public CalcMgrRulePlanTypeKeyDef(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public Object createKey(CachedObject object)
    {
        Object key = null;
        if (object != null && object instanceof HspCalcMgrRule)
        {
            HspCalcMgrRule rule = (HspCalcMgrRule) object;
            // The rule name plays no part, so all rules with one sub-type share a key.
            key = createKeyFromPlanType(rule.getLocationSubType());
        }
        return key;
    }

    public Object createKeyFromPlanType(String planType)
    {
        return updateKeyByCaseSensetivity(planType);
    }

    /**
     * Returns false because many rules can yield the same sub-type key.
     */
    public boolean isUnique()
    {
        return false;
    }

    /**
     * A null key comes back as null. When case-insensitive, "Plan1" and "PLAN1" both become
     * "plan1"; a case-sensitive instance keeps "Plan1".
     */
    private String updateKeyByCaseSensetivity(String key)
    {
        if (key != null && !isCaseSensitive())
        {
            key = key.toLowerCase();
        }
        return key;
    }

}
