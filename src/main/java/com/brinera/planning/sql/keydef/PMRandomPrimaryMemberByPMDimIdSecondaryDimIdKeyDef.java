/*
 * Keys HspPMPrimaryMember objects by dimension id and getSecondaryDimId in an HspDualIntKey
 * declared unique. The primary member id plays no part, unlike in
 * PMPrimaryMemberPMDimIdPrimaryIdKeyDef, so the key tells objects apart only by that pair of
 * dimension ids.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMPrimaryMember;

public class PMRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef PM_RANDOM_PRIMARY_MEMBER_PM_DIM_ID_SECONDARY_DIM_ID_KEY_DEF = 
        new PMRandomPrimaryMemberByPMDimIdSecondaryDimIdKeyDef();

    public boolean isUnique()
    {
        return true;
    }

    public Object createKey(CachedObject cachedObject)
    {
        Object result = null;
        if(cachedObject!=null && cachedObject instanceof HspPMPrimaryMember)
        {
            HspPMPrimaryMember member = (HspPMPrimaryMember) cachedObject;
            // Null or non-HspPMPrimaryMember input yields a null key.
            result = createKeyFromPMDimIdSecondaryDimId(member.getPMDimId(), member.getSecondaryDimId());
        }
        return result;
    }
    
    public Object createKeyFromPMDimIdSecondaryDimId(int pmDimId, int secondaryDimId)
    {
        return new HspDualIntKey(pmDimId, secondaryDimId);
    }

}
