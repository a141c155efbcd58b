/*
 * Keys HspDVPMRule objects by their cond id, autoboxed to Integer, as a non-unique key.
 * createKeyFromCondId rebuilds that key from a raw cond id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.sql.CachedObject;

public class DVPMRuleCondIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVPMRuleCondIdKeyDef DATA_VALIDATION_PM_RULE_COND_ID_KEY
            = new DVPMRuleCondIdKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        // A null or non-HspDVPMRule argument yields a null key.
        if (object != null && object instanceof HspDVPMRule) {
            HspDVPMRule dvPMRule = (HspDVPMRule) object;
            result = createKeyFromCondId(dvPMRule.getCondId());
        }
        return result;
    }

    public Object createKeyFromCondId(int condId) {
        return condId;
    }

    public boolean isUnique() {
        return false;
    }
}
