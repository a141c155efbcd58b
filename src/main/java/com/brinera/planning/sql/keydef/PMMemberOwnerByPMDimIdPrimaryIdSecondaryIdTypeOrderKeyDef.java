/*
 * Keys HspPMMemberOwner objects by five ints in one HspIntArrayKey declared unique, and supplies
 * the shared member-owner position comparator. The five ints are dimension id, primary member id,
 * secondary member id, owner type and owner order. Owner type and order let several owners of one
 * member combination each hold a different array.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspPMMemberOwnerPositionComparator;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMemberOwner;

import java.util.Comparator;

public class PMMemberOwnerByPMDimIdPrimaryIdSecondaryIdTypeOrderKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberOwnerByPMDimIdPrimaryIdSecondaryIdTypeOrderKeyDef PM_MEMBER_OWNER_BY_PM_DIM_ID_PRIMARY_ID_SECONDARY_ID_TYPE_ORDER_KEY_DEF = 
        new PMMemberOwnerByPMDimIdPrimaryIdSecondaryIdTypeOrderKeyDef();


    public boolean isUnique()
    {
        return true;
    }

    public Object createKey(CachedObject obj)
    {
        Object key = null;
        if(obj!=null && obj instanceof HspPMMemberOwner)
        {
            HspPMMemberOwner memberOwner = (HspPMMemberOwner) obj;
            key = createKeyFromPMDimIdPrimaryMemberIdSecondaryMemberId(memberOwner.getPMDimId(), memberOwner.getPrimaryMemberId(), 
                memberOwner.getSecondaryMemberId(), memberOwner.getOwnerType(), memberOwner.getOwnerOrder());
        }
        return key;
    }
    
    public Object createKeyFromPMDimIdPrimaryMemberIdSecondaryMemberId(int pmDimId, int primaryMemberId, int secondaryMemberId, 
        int ownerType, int order)
    {
        // The array order fixes the key layout. The secondary id is used as is, with no clamping
        // to 0 as in PMMemberOwnerKeyDef, so callers must pass the raw value.
        return new HspIntArrayKey(new int[]{pmDimId, primaryMemberId, secondaryMemberId, ownerType, order});
    }
    
    public Comparator getComparator()
    {
        // Same comparator instance that PMMemberOwnerKeyDef and
        // PMMemberOwnerPMDimIdPrimaryMemberIdSecondaryMemberIdKeyDef return.
        return HspPMMemberOwnerPositionComparator.PM_MEMBER_OWNER_POSITION_COMPARATOR;
    }

}
