/*
 * Keys HspPMRule objects by rule list id and from-state id in an HspDualIntKey declared
 * non-unique, so rules with the same list and from-state but different actions share a key.
 * PMRuleByRuleListIdFromStateIdActionIdKeyDef adds the action id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMRule;

/**
* Represents a cached object key definition for PMRule object that uses list id 
* and from state id.
*/
public class PMRuleByRuleListIdFromStateIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMRuleByRuleListIdFromStateIdKeyDef PM_RULE_BY_RULE_LIST_ID_FROM_STATE_ID_KEY_DEF = new PMRuleByRuleListIdFromStateIdKeyDef();
    
    public boolean isUnique()
    {
        return false;
    }
    
    public Object createKey(CachedObject obj)
    {
        Object key = null;
        if(obj!=null && obj instanceof HspPMRule)
        {
            HspPMRule pmRule = (HspPMRule) obj;
            // Null or non-HspPMRule input yields a null key. Otherwise the rule list id goes first
            // and the from-state id second.
            key = createKeyFromRuleListIdFromStateId(pmRule.getPMRuleListId(), pmRule.getFromStateId());
        }
        return key;
    }
    
    public Object createKeyFromRuleListIdFromStateId(int pmRuleListId, int fromStateId)
    {
        return new HspDualIntKey(pmRuleListId, fromStateId);

    }
}
