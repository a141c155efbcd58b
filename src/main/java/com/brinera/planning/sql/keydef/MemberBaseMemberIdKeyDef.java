package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;

/**
 * Key def to index HspMember objects by their base member ids.
 *
 */
public class MemberBaseMemberIdKeyDef extends AbstractCachedObjectKeyDef {

    public final static MemberBaseMemberIdKeyDef MEMBER_BASE_MEMBER_ID_KEY_DEF = 
        new MemberBaseMemberIdKeyDef();

    /**
     * Multiple object with different member ids may share the same base member
     * id.  So in this keydef, the key object is never unique.
     * 
     * @return false
     */
    public boolean isUnique() {
        return false;
    }

    /**
	 * Creates a key from an HspMember object.  If the object is not an instance
	 * of HspMember this will return null.
	 * 
	 * @return key from an HspMember object if object is an HspMember, null otherwise
	 */
	public Object createKey(CachedObject object) {
    	Object result = null;
        if (object != null && object instanceof HspMember ) {
            HspMember member = (HspMember)object;
            result = createKeyFromBaseMemberId(member.getBaseMemberId());
        }
        return result;
	}

	/**
	 * Ids of 0 or below give a null key, the same as a non-member. For example, 0 gives null and
	 * 42 gives 42. Such members get no base member key.
	 */
	public Object createKeyFromBaseMemberId(int baseMemberId) {
		Object key = null;
		if (baseMemberId > 0) {
			key = new Integer(baseMemberId);
		}
		return key;
	}
}
