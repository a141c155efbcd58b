/*
 * Keys HspDVPMRule objects by their related sel id, autoboxed to Integer, as a non-unique key.
 * createKeyFromSelId returns the same key from a raw sel id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.sql.CachedObject;

public class DVRelatedSelIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVRelatedSelIdKeyDef DATA_VALIDATION_RELATED_SEL_ID_KEY = new DVRelatedSelIdKeyDef();

    @Override
    public Object createKey(CachedObject object) {
        Object result = null;
        // A null or non-HspDVPMRule object yields a null key.
        if (object != null && object instanceof HspDVPMRule) {
            HspDVPMRule dvPMRule = (HspDVPMRule) object;
            result = createKeyFromSelId(dvPMRule.getRelatedSelId());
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
