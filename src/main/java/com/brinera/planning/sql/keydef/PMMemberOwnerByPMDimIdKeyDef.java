/*
 * Groups HspPMMemberOwner objects by getPMDimId as a boxed Integer key declared non-unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMemberOwner;

public class PMMemberOwnerByPMDimIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberOwnerByPMDimIdKeyDef PM_MEMBER_OWNER_BY_PM_DIM_ID_KEY_DEF = new PMMemberOwnerByPMDimIdKeyDef();

    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject obj)
    {
        Object result = null;
        // Null input, or a type other than HspPMMemberOwner, leaves the key null. The id is read
        // through getPMDimId, where the member key defs read getDimId.
        if(obj!=null && obj instanceof HspPMMemberOwner)
        {
            HspPMMemberOwner memberOwner = (HspPMMemberOwner) obj;
            result = createKeyFromPMDimId(memberOwner.getPMDimId());
        }
        return result;
    }

    public Object createKeyFromPMDimId(int pmDimId)
    {
       
        return new Integer(pmDimId);
    }
}
