/*
 * Groups HspDPTypeQuery records by type id, boxed as an Integer. createKey reads getDpTypeId, and
 * createKeyFromDPType builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPTypeQuery;

public class DPTypeQueryKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPTypeQueryKeyDef DP_TYPE_QUERY_DPTYPE_KEY_DEF = new DPTypeQueryKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPTypeQuery)
        {
            HspDPTypeQuery query = (HspDPTypeQuery) object;
            key = createKeyFromDPType(query.getDpTypeId());
        }

        return key;
    }

    public Object createKeyFromDPType(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    /**
     * Several queries can share a type id, so the key is reported non-unique.
     */
    public boolean isUnique()
    {
        return false;
    }

}
