/*
 * Indexes HspFormCheckOut cache entries by form id. createKey reads the form id and passes it to
 * createKeyFromFormId, which boxes it as an Integer, so a lookup from a raw id builds an equal
 * key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormCheckOut;

/**
 * Key def that identifies HspFormCheckOut entries by their form id.
 *
 */
public class HspFormCheckOutFormIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final HspFormCheckOutFormIdKeyDef FORM_CHECK_OUT_FORM_ID_KEY = new HspFormCheckOutFormIdKeyDef();
    

    public Object createKey(CachedObject object) {
        Object result = null;
        // A null object, or one that is not an HspFormCheckOut, gets a null key.
        if (object != null && object instanceof HspFormCheckOut) {
            HspFormCheckOut hspCheckOutForm = (HspFormCheckOut) object;
            result = createKeyFromFormId(hspCheckOutForm.getFormId());
        }
        return result;
    }

    public Object createKeyFromFormId(int formId) {
        return new Integer(formId);
    }

	@Override
	public boolean isUnique() {
		// Non-unique, so several check-out entries may share one form id key.
		return false;
	}
}
