/*
 * Keys HspMember cache entries by their PS member id as a boxed Integer. Null and non-member
 * objects get a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;

/**
 * Key def that identifies an HspMember entry by its PS member id
 *
 */
public class MemberPsIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final MemberPsIdKeyDef MEMBER_PS_ID_KEY = new MemberPsIdKeyDef();
    

    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspMember) {
            HspMember member = (HspMember) object;
            result = createKeyFromPsId(member.getPsMemberId());
        }
        return result;
    }

    public Object createKeyFromPsId(int psId) {
       Object key = null;
       // Ids of 0 or below give a null key, so psId 0 or -1 produces no key while 5 gives Integer
       // 5.
       if (psId > 0) {
           key = new Integer(psId);
       }
       return key;
    }
}
