/*
 * Keys HspEnumeration.Entry objects by the id of their enumeration, boxed as an Integer, so
 * entries with the same enumeration id get equal keys. isUnique reports the key as non-unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

public class EnumerationEntryEnumIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final EnumerationEntryEnumIdKeyDef ENUMERATION_ENTRY_ENUM_ID_KEY_DEF = new EnumerationEntryEnumIdKeyDef();

    public boolean isUnique() {
    	return false;
    	}

    public Object createKey(CachedObject object) {
    	Object result = null;
    	// Null or another type yields a null key.
    	if (object != null && object instanceof HspEnumeration.Entry) {
    		HspEnumeration.Entry entry = (HspEnumeration.Entry) object;
    		result = createKeyFromEnumId(entry.getEnumerationId());
    	}
    	return result;
    }

    public Object createKeyFromEnumId(int enumId) {
    	return new Integer(enumId);
    }
}
