/*
 * Keys HspMemberOnFlyDetail cache entries by two values together, parent member id and current
 * bucket, wrapped in a DualVal. The pair is declared unique. Null and other objects get a null
 * key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.DualVal;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMemberOnFlyDetail;

public class MemberOnFlyParentIdCurrentBucketKeyDef extends
        AbstractCachedObjectKeyDef {
    public static final MemberOnFlyParentIdCurrentBucketKeyDef MEMBER_ON_FLY_PARENT_ID_CURRENT_BUCKET_KEY_DEF = 
        new MemberOnFlyParentIdCurrentBucketKeyDef();
    
    public Object createKey(CachedObject object) {
        Object key = null;
        if (object != null && object instanceof HspMemberOnFlyDetail) {
            HspMemberOnFlyDetail mbrOnflyDetail = (HspMemberOnFlyDetail) object;
            key = createKeyFromMemberOnFlyDetail(
                    mbrOnflyDetail.getParentMbrId(), mbrOnflyDetail.getCurrentBucket());
        }
        return key;
    }


    public boolean isUnique() {
        // Unique, so each parent member id and bucket pair is expected to identify a single detail
        // entry.
        return true;
    }

    
    /**
     * Private, so this class offers no method to build the pair from raw ids. The two ints are
     * autoboxed into a DualVal with the parent id first and the bucket second.
     */
    private Object createKeyFromMemberOnFlyDetail(int parentId, int currentBucket) {
        return new DualVal<Integer, Integer>(parentId, currentBucket);
    }
}
