/*
 * Keys HspDVUserInPMRule objects by their PM rule id, autoboxed to Integer, as a non-unique key.
 * createKeyFromRuleId builds the matching key from a raw id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVUserInPMRule;
import com.brinera.planning.sql.CachedObject;

public class DVPMRuleRuleIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVPMRuleRuleIdKeyDef DATA_VALIDATION_PM_RULE_RULE_ID_KEY
            = new DVPMRuleRuleIdKeyDef();

    @Override
    public Object createKey(CachedObject object) {
        Object result = null;
        // The type checked is HspDVUserInPMRule, not HspDVPMRule. Anything else, or null, gives a
        // null key.
        if (object != null && object instanceof HspDVUserInPMRule) {
            HspDVUserInPMRule dvUserInPMRule = (HspDVUserInPMRule) object;
            result = createKeyFromRuleId(dvUserInPMRule.getPMRuleId());
        }
        return result;
    }

    public Object createKeyFromRuleId(int id) {
        return id;
    }

    @Override
    public boolean isUnique() {
        return false;
    }

}
