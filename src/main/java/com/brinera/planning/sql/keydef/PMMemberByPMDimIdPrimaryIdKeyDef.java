/*
 * Keys HspPMMember objects by dimension id plus primary member id in an HspDualIntKey declared
 * non-unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMember;

public class PMMemberByPMDimIdPrimaryIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberByPMDimIdPrimaryIdKeyDef PM_MEMBER_BY_PMDIM_ID_PRIMARY_ID_KEY_DEF = new PMMemberByPMDimIdPrimaryIdKeyDef();

    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        if(obj!=null && obj instanceof HspPMMember)
        {
            HspPMMember pmMember = (HspPMMember) obj;
            // The secondary member id is left out, so members that differ only in secondary id are
            // built from the same pair of ints; PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef adds
            // it.
            key = createKeyFromPMDimIdPrimaryId(pmMember.getDimId(), pmMember.getPrimaryMemberId());
        }
        return key;
    }
    
    public Object createKeyFromPMDimIdPrimaryId(int pmDimId, int primaryId)
    {
        return new HspDualIntKey(pmDimId, primaryId);
    }

}
