/*
 * Keys HspPMPrimaryMember objects by dimension id and primary member id in an HspDualIntKey
 * declared unique. It narrows the single-id grouping of PMPrimaryMemberByPMDimIdKeyDef by adding
 * the member id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMPrimaryMember;

public class PMPrimaryMemberPMDimIdPrimaryIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMPrimaryMemberPMDimIdPrimaryIdKeyDef PM_PRIMARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF = new PMPrimaryMemberPMDimIdPrimaryIdKeyDef();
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
            // Dimension id goes first and primary member id second. createKeyFromPMDimIdPrimaryId
            // must receive them in that order for lookups.
            result = createKeyFromPMDimIdPrimaryId(member.getPMDimId(), member.getPrimaryMemberId());
        }
        return result;
    }
    
    public Object createKeyFromPMDimIdPrimaryId(int pmDimId, int primaryId)
    {
        return new HspDualIntKey(pmDimId, primaryId);
    }
}
