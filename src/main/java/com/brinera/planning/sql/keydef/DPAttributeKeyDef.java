/*
 * Keys HspDPAttribute records by attribute id, boxed as an Integer. createKey reads the id, and
 * createKeyFromDPAttribute builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPAttribute;

public class DPAttributeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPAttributeKeyDef DP_ATTRIBUTE_KEY_DEF = new DPAttributeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPAttribute)
        {
            HspDPAttribute attribute = (HspDPAttribute) object;
            key = createKeyFromDPAttribute(attribute.getAttributeId());
        }

        return key;
    }

    public Object createKeyFromDPAttribute(int dpAttributeId)
    {
        // Integer compares by value, so equal ids give equal keys.
        return new Integer(dpAttributeId);
    }

    public boolean isUnique()
    {
        return false;
    }

}
