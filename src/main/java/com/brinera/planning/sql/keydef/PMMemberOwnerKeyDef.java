/*
 * Keys HspPMMemberOwner objects by dimension id, primary member id and clamped secondary member
 * id, with uniqueness fixed per instance. Two shared instances cover both cases, one non-unique
 * and one unique, and the public constructor allows more. Every instance builds identical keys and
 * differs only in what isUnique reports.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspPMMemberOwnerPositionComparator;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMemberOwner;

import java.util.Comparator;

public class PMMemberOwnerKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Final, so an instance's uniqueness cannot change after construction.
     */
    private final boolean isUnique;
    public static final PMMemberOwnerKeyDef PM_MEMBER_OWNER_NON_UNIQUE_KEY_DEF = new PMMemberOwnerKeyDef(false);
    public static final PMMemberOwnerKeyDef PM_MEMBER_OWNER_UNIQUE_KEY_DEF = new PMMemberOwnerKeyDef(true);

    public PMMemberOwnerKeyDef(boolean isUnique)
    {
        this.isUnique = isUnique;

    }

    public boolean isUnique()
    {
        return isUnique;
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
    
    public Object createKeyFromPMDimIdPrimaryMemberIdSecondaryMemberId(int pmDimId, int primaryMemberId, int secondaryMemberId)
    {
        // Negative secondary ids become 0, so an owner with (2, 8, -1) keys as {2, 8, 0}, the same
        // as (2, 8, 0).
        return new HspIntArrayKey(new int[]{pmDimId, primaryMemberId, Math.max(secondaryMemberId, 0)});
    }
    
    public Comparator getComparator()
    {
        return HspPMMemberOwnerPositionComparator.PM_MEMBER_OWNER_POSITION_COMPARATOR;
    }
    
}
