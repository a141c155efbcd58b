/*
 * Keys HspMember cache entries by dimension id as a boxed Integer, and gives a null key for null
 * or non-member objects.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;

/**
 * Key def that identifies HspMember entries by their dimension id.
 *
 */
public class MemberDimIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final MemberDimIdKeyDef MEMBER_DIM_ID_KEY_DEF = new MemberDimIdKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspMember) {
            HspMember member = (HspMember) object;
            result = createKeyDimId(member.getDimId());
        }
        return result;
    }

    /**
     * Private, so this class offers no public way to build a lookup key from a raw dimension id.
     */
    private Object createKeyDimId(int dimId) {
        return new Integer(dimId);
    }
    
	@Override
	public boolean isUnique() {
		return false;
	}

}
