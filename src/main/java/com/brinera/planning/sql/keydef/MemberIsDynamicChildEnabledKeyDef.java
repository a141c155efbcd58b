package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;

/**
 * Key def for HspMember entries by their 
 * isDynamicChild value.  If isDynamicChild value is true, corresponding key
 * will be 1 else 0. 
 *
 */
public class MemberIsDynamicChildEnabledKeyDef extends AbstractCachedObjectKeyDef {
    /**
     * Shared instance for keying members by their dynamic child setting.
     */
    public static final MemberIsDynamicChildEnabledKeyDef MEMBER_IS_DYNAMIC_CHILD_ENABLED_KEY = new MemberIsDynamicChildEnabledKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspMember) {
            HspMember member = (HspMember) object;
            
        }
        return result;
    }

    /**
     * Maps true to 1 and false to 0. Lookups must pass a boolean here to match that encoding.
     */
    public Object createKeyFromIsDynamicChildEnabled(boolean isDynamicChildEnabled) {
        return new Integer(isDynamicChildEnabled ? 1 : 0);
    }

	@Override
	public boolean isUnique() {
		return false;
	}

}
