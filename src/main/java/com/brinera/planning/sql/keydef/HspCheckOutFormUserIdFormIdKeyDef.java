/*
 * Keys form check-out records by the pair of user id and form id, combined in an HspDualIntKey.
 * Null or non-check-out input gives a null key, and uniqueness is left to the inherited setting.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormCheckOut;

public class HspCheckOutFormUserIdFormIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HspCheckOutFormUserIdFormIdKeyDef CHECK_OUT_FORM_USER_ID_FORM_ID_KEY = new HspCheckOutFormUserIdFormIdKeyDef();
	
	/**
	 * HspCheckOutFormUserIdFormIdKeyDef constructor
	 */
	public HspCheckOutFormUserIdFormIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspFormCheckOut)) 
		{
			HspFormCheckOut hspCheckOutForm = (HspFormCheckOut)object;
			result = createKeyFromUserIdFormId(hspCheckOutForm.getUserId(), hspCheckOutForm.getFormId());
		}
		return result;
	}
	
	/**
	 * User id comes first and form id second, matching the order createKey uses; swapping them
	 * builds a key for a different pair.
	 */
	public Object createKeyFromUserIdFormId(int userId, int formId) {
		return new HspDualIntKey(userId, formId);
	}

}
