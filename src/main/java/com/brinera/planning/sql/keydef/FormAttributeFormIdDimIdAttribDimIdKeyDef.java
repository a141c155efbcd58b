/*
 * Keys HspFormAttribute objects by form id, dim id and att dim id, packed into an HspIntArrayKey.
 * getComparator supplies a position comparator, and isUnique is not overridden here.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspFormAttributePositionComparator;
import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormAttribute;

import java.util.Comparator;

public class FormAttributeFormIdDimIdAttribDimIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final FormAttributeFormIdDimIdAttribDimIdKeyDef FORM_ATTRIB_FORM_ID_DIM_ID_ATTRIB_DIM_ID_KEY = new FormAttributeFormIdDimIdAttribDimIdKeyDef();

    public Object createKey(CachedObject object) {
        Object key = null;
        // Null or non-HspFormAttribute input gives a null key.
        if (object != null && object instanceof HspFormAttribute) {
            HspFormAttribute formAttribute = (HspFormAttribute) object;
            key = createKeyFromFormIdDimIdAttribDimId(formAttribute.getFormId(),
                formAttribute.getDimId(), formAttribute.getAttDimId());
        }
        return key;
    }

    public Object createKeyFromFormIdDimIdAttribDimId(int formId, int dimId, int attDimId) {
        // The order is form, dim, att dim, so form 4, dim 2, att dim 9 gives {4, 2, 9}. Callers
        // must pass ids in that order to match createKey.
        Object key = new HspIntArrayKey(new int[]{formId, dimId, attDimId});
        return key;
    }

    public Comparator getComparator() {
        return HspFormAttributePositionComparator.FORM_ATTRIBUTE_POSITION_COMPARATOR;
    }
}
