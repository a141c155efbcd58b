/*
 * Groups calculation-manager user-variable records by rule name and user id in a non-unique key.
 * createKey reads both from an HspCalcMgrUserVarPpt, and createKeyFromUserIdRuleId builds the key
 * from raw values.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

public class CalcMgrUserIdRuleIdKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrUserIdRuleIdKeyDef USER_ID_RULE_ID_KEY_DEF = new CalcMgrUserIdRuleIdKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        if (object != null && object instanceof HspCalcMgrUserVarPpt)
        {
            HspCalcMgrUserVarPpt userVar = (HspCalcMgrUserVarPpt) object;
            key = createKeyFromUserIdRuleId(userVar.getRuleName(), userVar
                    .getUserId());
        }

        return key;
    }

    public Object createKeyFromUserIdRuleId(String ruleName, int user)
    {
        // The rule name comes first, then the boxed user id, e.g. ("Agg", 7).
        return new HspMultipartKey(new Object[] { ruleName, new Integer(user) });
    }

    /**
     * Returns false because records that differ only in variable name or sequence share a key.
     */
    public boolean isUnique()
    {
        return false;
    }

}
