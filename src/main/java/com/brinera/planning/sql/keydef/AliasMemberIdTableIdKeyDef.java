/*
 * Keys aliases by member id and alias table id in an HspDualIntKey, with the member id first.
 * Uniqueness follows the superclass. createKeyFromMemberIdTableId builds the lookup key from the
 * two ints, in the same order.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAlias;

public class AliasMemberIdTableIdKeyDef extends AbstractCachedObjectKeyDef {
	public static final AliasMemberIdTableIdKeyDef ALIAS_MEMBER_ID_TABLE_ID_KEY = new AliasMemberIdTableIdKeyDef();
	
	public AliasMemberIdTableIdKeyDef (){
		super();
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		// A null object or one that is not an HspAlias yields a null key.
		if (object != null && object instanceof HspAlias) {
			HspAlias alias = (HspAlias) object;
			result = createKeyFromMemberIdTableId(alias.getMemberId(), alias.getAliastblId());
		}
		return result;
	}

	public Object createKeyFromMemberIdTableId(int memberId, int tableId) {
		return new HspDualIntKey(memberId,tableId);
	}
}
