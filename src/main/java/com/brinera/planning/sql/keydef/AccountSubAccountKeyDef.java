/*
 * Keys accounts by sub-account type, boxed as an Integer. isUnique returns false, so many accounts
 * may share one key. createKeyFromSubAccountType gives the lookup key from a bare type value. A
 * null object or one that is not an HspAccount yields a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccount;

public class AccountSubAccountKeyDef extends AbstractCachedObjectKeyDef {
	public static final AccountSubAccountKeyDef ACCOUNT_SUB_ACCOUNT_KEY_DEF = new AccountSubAccountKeyDef();
	
	public AccountSubAccountKeyDef (){
		super();
	}

	public boolean isUnique() {
		return false;
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		if (object != null && object instanceof HspAccount) {
			HspAccount account = (HspAccount) object;
			result = createKeyFromSubAccountType(account.getSubAccountType());
		}
		return result;
	}

	public Object createKeyFromSubAccountType(int subAccountType) {
		return new Integer(subAccountType);
	}
}
