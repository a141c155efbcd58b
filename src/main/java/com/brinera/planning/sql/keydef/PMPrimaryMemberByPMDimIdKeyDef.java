/*
 * Groups HspPMPrimaryMember objects by getPMDimId as a boxed Integer key declared non-unique, so
 * every primary member with one dimension id yields an equal key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMPrimaryMember;

public class PMPrimaryMemberByPMDimIdKeyDef extends AbstractCachedObjectKeyDef
{

    public static final PMPrimaryMemberByPMDimIdKeyDef PM_PRIMARY_MEMBER_BY_PM_DIM_ID_KEY_DEF = new PMPrimaryMemberByPMDimIdKeyDef();
    
    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject cachedObject)
    {
        Object result = null;
        // Null or non-HspPMPrimaryMember input returns a null key. createKeyFromPMDimId builds the
        // matching Integer for lookups by the same id.
        if(cachedObject!=null && cachedObject instanceof HspPMPrimaryMember)
        {
            HspPMPrimaryMember primaryMember = (HspPMPrimaryMember) cachedObject;
            result = createKeyFromPMDimId(primaryMember.getPMDimId());
        }
        return result;
    }
    
    public Object createKeyFromPMDimId(int dimId)
    {
        return new Integer(dimId);
    }

}
