/*
 * Keys HspPMRule objects by rule list id, from-state id and action id in a three-int
 * HspIntArrayKey declared unique. It refines PMRuleByRuleListIdFromStateIdKeyDef, which stops at
 * the first two values and is non-unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMRule;

public class PMRuleByRuleListIdFromStateIdActionIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMRuleByRuleListIdFromStateIdActionIdKeyDef PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_ACTION_ID_KEY_DEF = new PMRuleByRuleListIdFromStateIdActionIdKeyDef();

    public boolean isUnique()
    {
        return true;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        if(obj!=null && obj instanceof HspPMRule)
        {
            HspPMRule pmRule = (HspPMRule) obj;
            key = createKeyFromRuleListIdFromStateIdActionId(pmRule.getPMRuleListId(), pmRule.getFromStateId(), pmRule.getActionId());
        }
        return key;
    }

    public Object createKeyFromRuleListIdFromStateIdActionId(int pmRuleListId, int fromStateId, int actionId)
    {
        // The array order is rule list id, from-state id, action id. A lookup such as (3, 1, 6)
        // must pass the values in this order to rebuild the same array.
        return new HspIntArrayKey(new int[]{pmRuleListId, fromStateId, actionId});
    }
}
