/*
 * Keys external transaction details by transaction id, autoboxed to an Integer. Null or other
 * types give a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspExtXactDetail;

public class HspExtXactDetailsXactIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HspExtXactDetailsXactIdKeyDef EXT_XACT_DETAIL_XACTID_KEY = new HspExtXactDetailsXactIdKeyDef();
	
	/**
	 * HspExtXactDetailsXactIdKeyDef constructor
	 */
	public HspExtXactDetailsXactIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspExtXactDetail)) 
		{
			HspExtXactDetail extXact = (HspExtXactDetail)object;
			result = createKeyFromXactIdId(extXact.getXactId());
		}
		return result;
	}
	
	/**
	 * Autoboxing yields an Integer equal to createKey's key; for example, transaction 77 gives
	 * Integer 77.
	 */
	public Object createKeyFromXactIdId(int xactId) {
		return xactId;
	}
	
	/**
	 * Several details may share a transaction id, so the key is not unique.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
