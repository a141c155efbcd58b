/*
 * Keys HspFormAttribute objects by form id and dim id held in an HspDualIntKey, as a non-unique
 * key. createKeyFromFormIdDimId builds the same key from raw ids.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormAttribute;

public class FormAttributeFormIdDimIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final FormAttributeFormIdDimIdKeyDef FORM_ATTRIB_FORM_ID_DIM_ID_KEY = new FormAttributeFormIdDimIdKeyDef();

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object key = null;
        // Null or non-HspFormAttribute input gives a null key.
        if (object != null && object instanceof HspFormAttribute) {
            HspFormAttribute formAttribute = (HspFormAttribute) object;
            key = createKeyFromFormIdDimId(formAttribute.getFormId(), formAttribute.getDimId());
        }
        return key;
    }

    public Object createKeyFromFormIdDimId(int formId, int dimId) {
        // Form id goes first and dim id second, and callers rebuilding the key must keep that
        // order.
        Object key = new HspDualIntKey(formId, dimId);
        return key;
    }
}
