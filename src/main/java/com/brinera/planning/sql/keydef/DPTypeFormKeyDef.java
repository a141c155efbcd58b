/*
 * Groups HspDPTypeForm records by type id, boxed as an Integer. createKey(CachedObject) reads the
 * id and calls the overload createKey(int), which lookups also use with a raw id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPTypeForm;

public class DPTypeFormKeyDef extends AbstractCachedObjectKeyDef
{
    public static final DPTypeFormKeyDef DP_TYPE_FORM_KEY_DEF = new DPTypeFormKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPTypeForm)
        {
            HspDPTypeForm form = (HspDPTypeForm) object;
            // Overload resolution picks createKey(int) here, so this is not a recursive call.
            key = createKey(form.getDpTypeId());
        }

        return key;
    }

    public Object createKey(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    public boolean isUnique()
    {
        return false;
    }
}
