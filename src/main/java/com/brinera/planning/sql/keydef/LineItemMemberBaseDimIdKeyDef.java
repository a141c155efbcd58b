package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspLineItemMember;

/**
 * Implementation of KeyDef appropriate for indexing members of a line item
 * as determined by their base dimension id. 
 *
 */
public class LineItemMemberBaseDimIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Shared instance grouping line item members by base dimension id.
	 */
	public final static LineItemMemberBaseDimIdKeyDef LINE_ITEM_MEMBER_BASE_DIM_ID_KEY_DEF = 
		new LineItemMemberBaseDimIdKeyDef();

	/**
	 * Returns null for null or for objects that are not HspLineItemMember.
	 */
	public Object createKey(CachedObject object) {
    	if (object != null && object instanceof HspLineItemMember ) {
    		return createKeyFromBaseDimId(((HspLineItemMember)object).getBaseDimId());
    	} else {
    		return null;
    	}
	}

	/**
	 * Many members of a line item can share one base dimension.
	 */
	public boolean isUnique() {
		return false;
	}

	/**
	 * Lookups must build keys here so they match createKey's boxed ids.
	 */
	public Object createKeyFromBaseDimId(int baseDimId) {
		return new Integer(baseDimId);
	}

}
