/*
 * Groups HspDPTypeQueryMember records by parent id, boxed as an Integer. createKey reads
 * getParentId, and createKeyFromDPTypeQuery builds the same key from a raw query id for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPTypeQueryMember;

public class DPTypeQueryMemberKeyDef extends AbstractCachedObjectKeyDef
{

    public static final DPTypeQueryMemberKeyDef DPTYPE_DIM_KEY_DEF = new DPTypeQueryMemberKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;
        // Null, or an object of another type, yields a null key.
        if(object != null && object instanceof HspDPTypeQueryMember)
        {
            HspDPTypeQueryMember queryMember = (HspDPTypeQueryMember)object;
            key = createKeyFromDPTypeQuery(queryMember.getParentId());
        }
        return key;
    }

    public Object createKeyFromDPTypeQuery(int queryId)
    {
        return new Integer(queryId);
    }
    
    /**
     * Builds the same kind of Integer key as createKeyFromDPTypeQuery; createKey does not call it.
     */
    public Object createKeyFromDPType(int dpTypeId)
    {
        return new Integer(dpTypeId);
    }

    /**
     * Several members can share a parent id, so the key is reported non-unique.
     */
    public boolean isUnique()
    {
        return false;
    }
}
