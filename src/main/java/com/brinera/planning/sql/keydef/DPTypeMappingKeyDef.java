/*
 * Groups HspDPTypeMapping records by type id, boxed as an Integer. createKey reads getDpTypeId,
 * and createKeyFromDPType builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPTypeMapping;

public class DPTypeMappingKeyDef extends AbstractCachedObjectKeyDef
{
    public static final DPTypeMappingKeyDef DP_TYPE_MAPPING_KEY_DEF = new DPTypeMappingKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPTypeMapping)
        {
            HspDPTypeMapping mapping = (HspDPTypeMapping) object;
            key = createKeyFromDPType(mapping.getDpTypeId());
        }

        return key;
    }

    public Object createKeyFromDPType(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    /**
     * Several mappings can share a type id, so the key is reported non-unique.
     */
    public boolean isUnique()
    {
        return false;
    }
}
