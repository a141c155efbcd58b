/*
 * Keys HspDVPMRule objects by their applicable sel id, autoboxed to Integer, as a non-unique key.
 * createKeyFromSelId builds the same key from a bare int, so lookups need no rule object.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.sql.CachedObject;

public class DVApplicableSelIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVApplicableSelIdKeyDef DATA_VALIDATION_APPLICABLE_SEL_ID_KEY = new DVApplicableSelIdKeyDef();

    @Override
    public Object createKey(CachedObject object) {
        Object result = null;
        // A null or non-HspDVPMRule argument leaves the key null.
        if (object != null && object instanceof HspDVPMRule) {
            HspDVPMRule dvPMRule = (HspDVPMRule) object;
            result = createKeyFromSelId(dvPMRule.getApplicableSelId());
        }
        return result;
    }

    public Object createKeyFromSelId(int selId) {
        return selId;
    }

    @Override
    public boolean isUnique() {
        return false;
    }
}
