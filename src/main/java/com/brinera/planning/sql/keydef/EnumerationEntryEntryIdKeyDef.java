/*
 * Keys HspEnumeration.Entry objects by their entry id, boxed as an Integer, as a non-unique key.
 * createKeyFromEntryId builds the same key from a raw entry id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

public class EnumerationEntryEntryIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final EnumerationEntryEntryIdKeyDef ENUMERATION_ENTRY_ENTRY_ID_KEY_DEF = new EnumerationEntryEntryIdKeyDef();

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object result = null;
        // Null or any other type yields a null key.
        if (object != null && object instanceof HspEnumeration.Entry) {
            HspEnumeration.Entry entry = (HspEnumeration.Entry) object;
            result = createKeyFromEntryId(entry.getEntryId());
        }
        return result;
    }

    public Object createKeyFromEntryId(int entryId) {
        return new Integer(entryId);
    }
}
