/*
 * Groups HspDPTypeAttribute records by type id, boxed as an Integer. createKey reads getDpTypeId,
 * and createKeyFromDPType builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPTypeAttribute;

public class DPTypeAttributeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPTypeAttributeKeyDef DP_TYPE_ATTRIBUTE_KEY_DEF = new DPTypeAttributeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPTypeAttribute)
        {
            HspDPTypeAttribute typeAttribute = (HspDPTypeAttribute) object;
            key = createKeyFromDPType(typeAttribute.getDpTypeId());
        }

        return key;
    }

    public Object createKeyFromDPType(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    /**
     * Several attribute records can share a type id, so the key is reported non-unique.
     */
    public boolean isUnique()
    {
        return false;
    }

}
