/*
 * Keys HspDVRule objects by form id, boxed in a new Integer, as a non-unique key.
 * createKeyFromFormId builds the equal key from a raw form id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.CachedObject;

public class DVRuleFormIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVRuleFormIdKeyDef DATA_VALIDATION_RULE_FORM_ID_KEY
            = new DVRuleFormIdKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        // Null or non-HspDVRule input gives a null key.
        if (object != null && object instanceof HspDVRule) {
            HspDVRule dvRule = (HspDVRule) object;
            result = createKeyFromFormId(dvRule.getFormId());
        }
        return result;
    }

    public Object createKeyFromFormId(int formId) {
        return new Integer(formId);
    }

    public boolean isUnique() {
        return false;
    }
}
