/*
 * Keys HspUser cache entries by user name, lower-casing it unless the key def was built
 * case-sensitive. The shared userNameKeyDef comes from the no-argument constructor, so it folds
 * case.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUser;

public class HspUserNameKeyDef extends AbstractCachedObjectKeyDef {
    public static final HspUserNameKeyDef userNameKeyDef = new HspUserNameKeyDef();
    private final boolean caseSensitive;

    public HspUserNameKeyDef() {
    	this (false);
    }
    
    public HspUserNameKeyDef(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }

    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspUser) {
            HspUser user = (HspUser) object;
            result = createKeyFromUserName(user.getName());
        }
        return result;
    }

    public Object createKeyFromUserName(String userName) {
    	// A null name stays null. In case-insensitive mode "Admin" and "admin" both become
    	// "admin", so lookups must go through createKeyFromUserName to match.
    	if ( userName != null && !isCaseSensitive() ) {
    		userName = userName.toLowerCase();
    	}
        return userName;
    }
}
