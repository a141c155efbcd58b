/*
 * Keys aliases by name. The shared constant and the no-argument constructor are case-insensitive,
 * so the name is lower-cased: "Sales" and "SALES" both become "sales". An instance built with true
 * keeps names as given.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAlias;

public class AliasByAliasNameKeyDef extends AbstractCachedObjectKeyDef {
	public static final AliasByAliasNameKeyDef ALIAS_BY_ALIAS_NAME_KEY_DEF = new AliasByAliasNameKeyDef();

	private final boolean caseSensitive;
	
	public AliasByAliasNameKeyDef(){
		this(false);
	}

	public AliasByAliasNameKeyDef(boolean caseSensitive){
		this.caseSensitive = caseSensitive;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		if (object != null && object instanceof HspAlias) {
			HspAlias alias = (HspAlias) object;
			result = createKeyFromAliasName(alias.getName());
		}
		return result;
	}

	public Object createKeyFromAliasName(String aliasName) {
		// A null name passes through as a null key. toLowerCase with no argument follows the
		// default locale.
		if (aliasName != null && !isCaseSensitive()){
			aliasName = aliasName.toLowerCase();
		}
		return aliasName;
	}
}
