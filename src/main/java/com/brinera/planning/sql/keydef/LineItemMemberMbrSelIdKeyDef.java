package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspLineItemMember;

/**
 * Implementation of {@link KeyDef} that indexes {@link HspLineItemMember} 
 * objects by the value of their MbrSelId column in the {@link HspLineItemMember}
 * table.
 *
 */
public class LineItemMemberMbrSelIdKeyDef extends AbstractCachedObjectKeyDef {

	/**
	 * Shared instance indexing line item members by member selection id.
	 */
	public final static LineItemMemberMbrSelIdKeyDef LINE_ITEM_MEMBER_MBR_SEL_ID_KEY_DEF = 
		new LineItemMemberMbrSelIdKeyDef();

	/**
	 * Returns null for null or for objects that are not HspLineItemMember.
	 */
	public Object createKey(CachedObject object) {
    	if (object != null && object instanceof HspLineItemMember ) {
    		return createKeyFromMbrSelId(((HspLineItemMember)object).getMbrSelId());
    	} else {
    		return null;
    	}
	}

	/**
	 * Autoboxes to Integer, so keys equal those created from member objects.
	 */
	public Object createKeyFromMbrSelId(int selId) {
		return selId;
	}
}
