/*
 * Contract for deriving cache keys: createKey gives an object's key, isUnique tells whether a key
 * may be shared, and getComparator supplies the ordering.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;

import java.util.Comparator;

public interface CachedObjectKeyDef extends KeyDef<CachedObject>{

    public boolean isUnique();

    public Object createKey(CachedObject object);

    public Comparator getComparator();
}
