/*
 * Groups HspPMMember objects by the dimension id from getDimId. The key is a boxed Integer and is
 * declared non-unique, so many members can map to one id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMember;

public class PMMemberByPMDimIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberByPMDimIdKeyDef PM_MEMBER_BY_PMDIM_ID_KEY_DEF = new PMMemberByPMDimIdKeyDef();

    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        // Objects that are null or not HspPMMember get a null key.
        if (obj != null && obj instanceof HspPMMember)
        {
            HspPMMember pmMember = (HspPMMember)obj;
            key = createKeyFromPMDimId(pmMember.getDimId());
        }
        return key;
    }

    public Object createKeyFromPMDimId(int pmDimId)
    {
        Object key;
        key = new Integer(pmDimId);
        return key;
    }
}
