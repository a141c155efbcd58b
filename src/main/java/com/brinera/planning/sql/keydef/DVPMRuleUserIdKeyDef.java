/*
 * Keys HspDVUserInPMRule objects by their user id, autoboxed to Integer, as a non-unique key.
 * createKeyFromUserId lets callers build that key from a raw user id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVUserInPMRule;
import com.brinera.planning.sql.CachedObject;

public class DVPMRuleUserIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVPMRuleUserIdKeyDef DATA_VALIDATION_PM_RULE_USER_ID_KEY
            = new DVPMRuleUserIdKeyDef();


    @Override
    public Object createKey(CachedObject object) {
        Object result = null;
        // Null or any non-HspDVUserInPMRule object leaves the key null, and no exception is
        // thrown.
        if (object != null && object instanceof HspDVUserInPMRule) {
            HspDVUserInPMRule dvUserInPMRule = (HspDVUserInPMRule) object;
            result = createKeyFromUserId(dvUserInPMRule.getUserId());
        }
        return result;
    }

    public Object createKeyFromUserId(int id) {
        return id;
    }

    @Override
    public boolean isUnique() {
        return false;
    }
}
