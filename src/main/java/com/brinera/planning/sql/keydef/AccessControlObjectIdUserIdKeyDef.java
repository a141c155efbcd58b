/*
 * Keys access-control entries by object id and user id together, wrapped in an HspDualIntKey.
 * isUnique is not overridden here, so uniqueness follows the superclass.
 * createKeyFromObjectIdUserId builds the same key from two bare ints and needs the object id
 * first, as createKey passes it.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;

/**
 * Key of objectId / userId pair.
 */
public class AccessControlObjectIdUserIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final AccessControlObjectIdUserIdKeyDef ACCESS_CONTROL_OBJECT_ID_USER_ID_KEY = new AccessControlObjectIdUserIdKeyDef();
	
	public AccessControlObjectIdUserIdKeyDef (){
		super();
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		// A null object or one that is not an HspAccessControl yields a null key.
		if (object != null && object instanceof HspAccessControl) {
			HspAccessControl ac = (HspAccessControl) object;
			result = createKeyFromObjectIdUserId(ac.getObjectId(), ac.getUserId());
		}
		return result;
	}

	public Object createKeyFromObjectIdUserId(int objectId, int userId) {
		return new HspDualIntKey(objectId,userId);
	}
}
