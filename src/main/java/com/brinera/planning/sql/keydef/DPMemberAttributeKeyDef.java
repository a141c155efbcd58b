/*
 * Groups HspDPMemberAttribute records by member id, boxed as an Integer. createKey reads
 * getDpMemberId, and createKeyFromDPMemberId builds the same key from a raw id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPMemberAttribute;

public class DPMemberAttributeKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPMemberAttributeKeyDef DP_REVIEWER_DP_MEMBER_ID_KEY_DEF = new DPMemberAttributeKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspDPMemberAttribute)
        {
            HspDPMemberAttribute dpAttribute = (HspDPMemberAttribute) object;
            key = createKeyFromDPMemberId(dpAttribute.getDpMemberId());
        }

        return key;
    }

    public Object createKeyFromDPMemberId(int memberId)
    {
        return new Integer(memberId);
    }

    /**
     * Several attribute records can share a member id, so the key is reported non-unique.
     */
    public boolean isUnique()
    {
        return false;
    }

}
