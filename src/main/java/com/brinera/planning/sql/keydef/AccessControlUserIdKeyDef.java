/*
 * Keys access-control entries by user id alone, boxed as an Integer. isUnique returns false, so
 * one key may stand for several entries. createKeyFromUserId gives the lookup key from a bare id.
 * A null object or another type yields a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;

public class AccessControlUserIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final AccessControlUserIdKeyDef ACCESS_CONTROL_USER_ID_KEY = new AccessControlUserIdKeyDef();
	
	public AccessControlUserIdKeyDef (){
		super();
	}

	public boolean isUnique() {
		return false;
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		if (object != null && object instanceof HspAccessControl) {
			HspAccessControl ac = (HspAccessControl) object;
			result = createKeyFromUserId(ac.getUserId());
		}
		return result;
	}

	public Object createKeyFromUserId(int userId) {
		return new Integer(userId);
	}
}
