/*
 * Keys HspPMMemberOwner objects by dimension id, primary member id and secondary member id in a
 * three-int HspIntArrayKey declared non-unique, so several owners of one member combination share
 * a key. It pairs that key with the shared member-owner position comparator.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspPMMemberOwnerPositionComparator;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMemberOwner;

import java.util.Comparator;

public class PMMemberOwnerPMDimIdPrimaryMemberIdSecondaryMemberIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberOwnerPMDimIdPrimaryMemberIdSecondaryMemberIdKeyDef PM_MEMBER_OWNER_PM_DIM_ID_PRIMARY_MEMBER_ID_SECONDARY_MEMBER_ID_KEY_DEF = 
        new PMMemberOwnerPMDimIdPrimaryMemberIdSecondaryMemberIdKeyDef();

    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        if(obj!=null && obj instanceof HspPMMemberOwner)
        {
            HspPMMemberOwner memberOwner = (HspPMMemberOwner) obj;
             key = createKeyFromPMDimIdPrimaryMemberIdSecondaryMemberId(memberOwner.getPMDimId(), 
                 memberOwner.getPrimaryMemberId(), memberOwner.getSecondaryMemberId());
        }
        return key;
    }
    
    public Object createKeyFromPMDimIdPrimaryMemberIdSecondaryMemberId(int pmDimId, int primaryId, int secondaryId)
    {
        // Unlike PMMemberOwnerKeyDef, the secondary id is not clamped: (2, 8, -1) stays {2, 8,
        // -1}, a different array from the one built for secondary id 0.
        return new HspIntArrayKey(new int[]{pmDimId, primaryId, secondaryId});
    }
    
    public Comparator getComparator()
    {
        return HspPMMemberOwnerPositionComparator.PM_MEMBER_OWNER_POSITION_COMPARATOR;
    }

   
}
