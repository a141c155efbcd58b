/*
 * Keys cached objects by getIdForCache, boxed through Integer.valueOf. There are two shared
 * instances: a plain one, and an ordered one that gets an HspObjectPositionComparator. A null
 * object yields a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.sql.CachedObject;

public class CachedObjectIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final CachedObjectIdKeyDef CACHED_OBJECT_ID_KEY = new CachedObjectIdKeyDef();
	public static final CachedObjectIdKeyDef ORDERED_OBJECT_ID_KEY_DEF = new CachedObjectIdKeyDef();
	static{
		// This runs once when the class loads, after both constants are built. The two constants
		// are distinct instances, so CACHED_OBJECT_ID_KEY is left untouched.
		ORDERED_OBJECT_ID_KEY_DEF.setComparator(new HspObjectPositionComparator());
	}
	
	public CachedObjectIdKeyDef() {
		super();
	}

	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null) {
			result = createKeyFromId(object.getIdForCache());
		}
		return result;
	}

	public Object createKeyFromId(int id) {
		return Integer.valueOf(id);
	}

}
