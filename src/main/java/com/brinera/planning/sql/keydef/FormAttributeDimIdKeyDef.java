/*
 * Keys HspFormAttribute objects by dim id, boxed as an Integer, as a non-unique key.
 * createKeyFromDimId builds the same key from a raw dim id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormAttribute;

public class FormAttributeDimIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final FormAttributeDimIdKeyDef FORM_ATTRIB_DIM_ID_KEY = new FormAttributeDimIdKeyDef();

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object key = null;
        // Null or non-HspFormAttribute input gives a null key.
        if (object != null && object instanceof HspFormAttribute) {
            HspFormAttribute formAttribute = (HspFormAttribute) object;
            key = createKeyFromDimId(formAttribute.getDimId());
        }
        return key;
    }

    public Object createKeyFromDimId(int dimId) {
        Object key = new Integer(dimId);
        return key;
    }
}
