/*
 * Keys HspDPType records by type id, boxed as an Integer. createKey reads getDPTypeId, and
 * createKeyFromDPType builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPType;

public class DPTypeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPTypeKeyDef DP_TYPE_KEY_DEF = new DPTypeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPType)
        {
            HspDPType dpType = (HspDPType) object;
            key = createKeyFromDPType(dpType.getDPTypeId());
        }

        return key;
    }

    public Object createKeyFromDPType(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    public boolean isUnique()
    {
        return false;
    }

}
