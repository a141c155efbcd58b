/*
 * Keys HspDVRule objects by form id together with row and column location, packed into an
 * HspMultipartKey, as a non-unique key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.CachedObject;

public class DVRuleFormWithLocKeyDef extends AbstractCachedObjectKeyDef {
    public static final DVRuleFormWithLocKeyDef DATA_VALIDATION_RULE_FORM_WITH_LOC_KEY
            = new DVRuleFormWithLocKeyDef();

    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspDVRule) {
            HspDVRule dvRule = (HspDVRule) object;
            result = createKeyFromFormIdAndLoc(dvRule.getFormId(), dvRule.getRowLocation(), dvRule.getColLocation());
        }
        return result;
    }

    public Object createKeyFromFormIdAndLoc(int formId, double rowLocation, double colLocation) {
        // formId boxes to Integer and the locations to Double. For example, form 5 at row 1.0,
        // column 2.0 gives parts [5, 1.0, 2.0], and callers must pass values in this order to
        // rebuild it.
        return new HspMultipartKey(new Object[]{formId, rowLocation, colLocation});
    }

    public boolean isUnique() {
        return false;
    }
}
