/*
 * Groups HspPMRule objects by rule list id alone, as a boxed Integer key declared non-unique. It
 * is the coarsest of the three rule key defs here.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMRule;

/**
* Represents a cached object key definition for PMRule object.
 * 
 */
public class PMRuleByRuleListIdIdKeyDef extends AbstractCachedObjectKeyDef
{

    public static final PMRuleByRuleListIdIdKeyDef PM_RULE_BY_RULE_LIST_ID_KEY_DEF = new PMRuleByRuleListIdIdKeyDef();

    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        // Null or non-HspPMRule input leaves the key null. createKeyFromRuleListId builds the
        // matching Integer for lookups by list id.
        if(obj!=null && obj instanceof HspPMRule)
        {
            HspPMRule pmRule = (HspPMRule) obj;
            key = createKeyFromRuleListId(pmRule.getPMRuleListId());
        }
        return key;
    }
    
    public Object createKeyFromRuleListId(int ruleListId)
    {
        Object key = new Integer(ruleListId);
        return key;
    }
}
