/*
 * Supplies the key for each tree object by casting it to CachedObject and asking a key definition
 * for that object's key. The no-argument constructor uses the id key definition.
 */
package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

/**
 * ExpandCollapseTreeFilter for CachedObjects. Note: By default will use primary key.
 *
 */
public class CachedObjectExpandCollapseTreeFilter extends ExpandCollapseTreeFilter {
    private final CachedObjectKeyDef keyDef;

    public CachedObjectExpandCollapseTreeFilter() {
        this( CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY );
    }

    public CachedObjectExpandCollapseTreeFilter(CachedObjectKeyDef keyDef) {
        HspUtils.verifyArgumentNotNull( keyDef, "keyDef" );
        this.keyDef = keyDef;
    }

    @Override
    protected Object createKey(Object object) {
        // An argument that is not a CachedObject throws ClassCastException.
        return keyDef.createKey( (CachedObject) object );
    }
}
