/*
 * Builds keys for HspDPDimension records. createKey ignores the dimension's own fields and always
 * passes -1, so every dimension gets the key Integer -1. createKeyFromDPMemberId boxes whatever
 * int it receives.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPDimension;

public class DPDimByDPTypeIdKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPDimByDPTypeIdKeyDef DP_DIM_BY_DPTYPE_ID_KEY_DEF = new DPDimByDPTypeIdKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object that is not an HspDPDimension, gives a null key.
        if (object != null && object instanceof HspDPDimension)
        {
            HspDPDimension dpDim = (HspDPDimension) object;
            key = createKeyFromDPMemberId(-1);
        }

        return key;
    }

    public Object createKeyFromDPMemberId(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    public boolean isUnique()
    {
        return false;
    }

}
