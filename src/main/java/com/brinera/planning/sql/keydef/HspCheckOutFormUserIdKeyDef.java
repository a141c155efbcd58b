/*
 * Keys form check-out records by user id alone, as a boxed Integer. Null or non-check-out input
 * gives a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormCheckOut;

public class HspCheckOutFormUserIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HspCheckOutFormUserIdKeyDef CHECK_OUT_FORM_USER_ID_KEY = new HspCheckOutFormUserIdKeyDef();
	
	/**
	 * HspCheckOutFormUserIdKeyDef constructor
	 */
	public HspCheckOutFormUserIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspFormCheckOut)) 
		{
			HspFormCheckOut hspCheckOutForm = (HspFormCheckOut)object;
			result = createKeyFromUserId(hspCheckOutForm.getUserId());
		}
		return result;
	}
	
	/**
	 * User 42 maps to Integer 42, so lookup keys built here equal the keys createKey produces.
	 */
	public Object createKeyFromUserId(int userId) {
		return new Integer(userId);
	}
	
	/**
	 * One user can hold several check-outs, so the key is not unique.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
