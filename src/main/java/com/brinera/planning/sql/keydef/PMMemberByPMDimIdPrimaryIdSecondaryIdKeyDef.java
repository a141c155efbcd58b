/*
 * Keys HspPMMember objects by dimension id, primary member id and secondary member id in a
 * three-int HspIntArrayKey declared unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMember;

public class PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef PM_MEMBER_BY_PMDIM_ID_PRIMARY_ID_SECONDARY_ID_KEY_DEF = new PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef();
    public boolean isUnique()
    {
        return true;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        if(obj!=null && obj instanceof HspPMMember)
        {
            HspPMMember pmMember = (HspPMMember) obj;
            key = createKeyFromPMDimIdPrimaryIdSecondaryId(pmMember.getDimId(), pmMember.getPrimaryMemberId(), pmMember.getSecondaryMemberId());
        }
        return key;
    }
    
    public Object createKeyFromPMDimIdPrimaryIdSecondaryId(int pmDimId, int primaryId, int secondaryId)
    {
        // Negative secondary ids are clamped to 0, so (4, 9, -1) becomes {4, 9, 0}, the same array
        // as (4, 9, 0). Lookups must go through this method to get the same clamping.
        return new HspIntArrayKey(new int[]{pmDimId, primaryId, Math.max(secondaryId,0)});
    }

}
