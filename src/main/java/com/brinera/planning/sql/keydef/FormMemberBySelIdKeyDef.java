/*
 * Keys HspFormMember objects by the value of getSecId, autoboxed to Integer, as a non-unique key.
 * createKeyFromParentId builds the same key from a raw int.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormMember;

public class FormMemberBySelIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final FormMemberBySelIdKeyDef FORM_MEMBER_SELECTION_BY_SEL_ID_KEY = new FormMemberBySelIdKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        // A null or non-HspFormMember object gives a null key.
        if (object != null && object instanceof HspFormMember) {
            HspFormMember mbrSelection = (HspFormMember) object;
            result = createKeyFromParentId(mbrSelection.getSecId());
        }
        return result;
    }

    public Object createKeyFromParentId(int selId) {
        return selId;
    }

    public boolean isUnique() {
        return false;
    }
}
