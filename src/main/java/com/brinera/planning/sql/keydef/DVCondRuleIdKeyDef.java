/*
 * Keys HspDVCond objects by their rule id, boxed as an Integer, and marks the key non-unique.
 * createKeyFromRuleId gives callers the same key from a raw rule id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.sql.CachedObject;

public class DVCondRuleIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVCondRuleIdKeyDef DATA_VALIDATION_COND_RULE_ID_KEY
            = new DVCondRuleIdKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        // Null or non-HspDVCond input produces a null key.
        if (object != null && object instanceof HspDVCond) {
            HspDVCond dvRuleCond = (HspDVCond) object;
            result = createKeyFromRuleId(dvRuleCond.getRuleId());
        }
        return result;
    }

    public Object createKeyFromRuleId(int ruleId) {
        return new Integer(ruleId);
    }

    public boolean isUnique() {
        return false;
    }
}
