/*
 * Groups calculation-manager user-variable records by sequence id and user id in a non-unique key.
 * createKey reads both from an HspCalcMgrUserVarPpt and passes the sequence id as the ruleId
 * argument.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;

public class CalcMgrUserIdRuleSetIdKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrUserIdRuleSetIdKeyDef USER_ID_RULESET_ID_KEY_DEF = new CalcMgrUserIdRuleSetIdKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspCalcMgrUserVarPpt)
        {
            HspCalcMgrUserVarPpt userVar = (HspCalcMgrUserVarPpt) object;
            key = createKeyFromUserIdRuleSetId(userVar.getSequenceId(), userVar
                    .getUserId());
        }

        return key;
    }

    public Object createKeyFromUserIdRuleSetId(int ruleId, int user)
    {
        // The user goes first, then ruleId, which reverses the parameter order:
        // createKeyFromUserIdRuleSetId(5, 7) gives the parts (7, 5).
        return new HspMultipartKey(new Object[] { new Integer(user),
                new Integer(ruleId) });
    }

    public boolean isUnique()
    {
        return false;
    }

}
