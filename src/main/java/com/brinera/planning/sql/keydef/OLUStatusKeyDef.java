/*
 * Keys HspOutlineLoadStatus cache entries by load id. createKey reads the id, and
 * createKeyFromOLUStatusLoadId boxes it as an Integer, which callers can also use to form a lookup
 * key from a raw id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspOutlineLoadStatus;

/**
 * Key def implementation that maps outline load status objects to the load id.
 */
public class OLUStatusKeyDef extends AbstractCachedObjectKeyDef {
    public static final OLUStatusKeyDef OLU_STATUS_KEY_DEF = new OLUStatusKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        // A null object, or any other object type, gets a null key.
        if (object != null && object instanceof HspOutlineLoadStatus) {
            HspOutlineLoadStatus status = (HspOutlineLoadStatus) object;
            result = createKeyFromOLUStatusLoadId(status.getLoadId());
        }
        return result;
    }

    public Object createKeyFromOLUStatusLoadId(int loadId) {
        return new Integer(loadId);
    }
}
