/*
 * Keys HspPMMember objects by primary and secondary member id only, in an HspDualIntKey, ignoring
 * the dimension id. isUnique is inherited from AbstractCachedObjectKeyDef rather than overridden.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMMember;

public class PMMemberUniqueByPrimaryIdSecondaryIdKeyDef extends AbstractCachedObjectKeyDef
{
    public static final PMMemberUniqueByPrimaryIdSecondaryIdKeyDef PMMEMBER_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF = new PMMemberUniqueByPrimaryIdSecondaryIdKeyDef();

    public Object createKey(CachedObject cachedObject)
    {
        Object result = null;
        if(cachedObject!=null && cachedObject instanceof HspPMMember)
        {
            HspPMMember pm = (HspPMMember) cachedObject;
            result = createKeyFromPrimaryIdSecondaryId(pm.getPrimaryMemberId(), pm.getSecondaryMemberId());
        }
        return result;
    }
    
    public Object createKeyFromPrimaryIdSecondaryId(int primaryId, int secondaryId)
    {
        // Negative secondary ids are clamped to 0, so (7, -1) is built as (7, 0), matching the
        // clamping in PMMemberByPMDimIdPrimaryIdSecondaryIdKeyDef.
        return new HspDualIntKey(primaryId, Math.max(secondaryId, 0));
    }

}
