/*
 * Keys HspExcelFormFormat objects by form id and user id combined in an HspMultipartKey, and
 * reports the key as unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.sql.CachedObject;

public class ExcelFormFormatIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final ExcelFormFormatIdKeyDef FORM_ID_USER_ID_FORM_FORMAT_KEY_DEF =
            new ExcelFormFormatIdKeyDef();

    public Object createKey(CachedObject object) {
        Object key = null;
        if (object != null && object instanceof HspExcelFormFormat) {
            HspExcelFormFormat excelFormFormat = (HspExcelFormFormat) object;
            key = createKeyFromFormIdUserId(excelFormFormat.getFormId(), excelFormFormat.getUserId());
        }
        return key;
    }

    public Object createKeyFromFormIdUserId(int formId, int userId) {
        // Parts go in the order form id, then user id. Callers rebuilding a key must pass them in
        // that order.
        return new HspMultipartKey(new Object[]{new Integer(formId), new Integer(userId)});
    }

    public boolean isUnique() {
        return true;
    }
}
