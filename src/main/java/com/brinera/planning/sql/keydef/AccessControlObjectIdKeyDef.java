/*
 * Keys access-control entries by their object id alone, boxed as an Integer. isUnique returns
 * false, so several entries may share one key. createKeyFromObjectId builds the same key from a
 * bare id, which lets a lookup work without an entry in hand.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;

public class AccessControlObjectIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final AccessControlObjectIdKeyDef ACCESS_CONTROL_OBJECT_ID_KEY = new AccessControlObjectIdKeyDef();
	
	public AccessControlObjectIdKeyDef (){
		super();
	}

	public boolean isUnique() {
		return false;
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		// A null object or one that is not an HspAccessControl yields a null key.
		if (object != null && object instanceof HspAccessControl) {
			HspAccessControl ac = (HspAccessControl) object;
			result = createKeyFromObjectId(ac.getObjectId());
		}
		return result;
	}

	public Object createKeyFromObjectId(int objectId) {
		return new Integer(objectId);
	}
}
