/*
 * Keys aliases by name plus alias table id in an HspStringIntKey. The name is upper-cased, so
 * "Sales" and "SALES" in table 3 give the same key. Uniqueness follows the superclass.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspStringIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAlias;

public class AliasByAliasNameTableIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final AliasByAliasNameTableIdKeyDef ALIAS_BY_ALIAS_NAME_TABLE_ID_KEY_DEF = new AliasByAliasNameTableIdKeyDef();
	
	public AliasByAliasNameTableIdKeyDef (){
		super();
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		if (object != null && object instanceof HspAlias) {
			HspAlias alias = (HspAlias) object;
			result = createKeyFromAliasNameTableId(alias.getName(),alias.getAliastblId());
		}
		return result;
	}

	public Object createKeyFromAliasNameTableId(String alias, int tableId) {
		// A null alias name throws NullPointerException here. Names are upper-cased rather than
		// lower-cased as in AliasByAliasNameKeyDef.
		return new HspStringIntKey(alias.toUpperCase(),tableId);
	}
}
