/*
 * Keys aliases by alias table id alone, boxed as an Integer. isUnique returns false, so all
 * aliases of one table may share a key. A null object or one that is not an HspAlias yields a null
 * key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAlias;

public class AliasTableIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final AliasTableIdKeyDef ALIAS_TABLE_ID_KEY_DEF = new AliasTableIdKeyDef();
	
	public AliasTableIdKeyDef (){
		super();
	}

	public boolean isUnique() {
		return false;
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		if (object != null && object instanceof HspAlias) {
			HspAlias alias = (HspAlias) object;
			result = createKeyFromTableId(alias.getAliastblId());
		}
		return result;
	}

	public Object createKeyFromTableId(int tableId) {
		return new Integer(tableId);
	}
}
