/*
 * Keys HspMemberOnFlyDetail cache entries by parent id alone, as a boxed Integer, and declares
 * that key unique. createKeyFromMemberOnFlyDetail is public, so lookups can form the same key from
 * a raw id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMemberOnFlyDetail;

public class MemberOnFlyParentIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final MemberOnFlyParentIdKeyDef MEMBER_ON_FLY_PARENT_ID_KEY_DEF = new MemberOnFlyParentIdKeyDef();

    public Object createKey(CachedObject object) {
        Object key = null;
        if (object != null && object instanceof HspMemberOnFlyDetail) {
            HspMemberOnFlyDetail mbrOnflyDetail = (HspMemberOnFlyDetail) object;
            key = createKeyFromMemberOnFlyDetail(
                    mbrOnflyDetail.getParentId());
        }
        return key;
    }


    public boolean isUnique() {
        // Unique, so each parent id key is expected to identify a single detail entry.
        return true;
    }

    
    public Object createKeyFromMemberOnFlyDetail(int parentId) {
        return new Integer(parentId);
    }
}
