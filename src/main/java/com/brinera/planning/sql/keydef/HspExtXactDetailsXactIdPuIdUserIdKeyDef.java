/*
 * Keys external transaction details by transaction id, plan unit id and user id together, held in
 * an HspIntArrayKey. Null or other types give a null key, and uniqueness is left to the inherited
 * setting.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspExtXactDetail;

public class HspExtXactDetailsXactIdPuIdUserIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HspExtXactDetailsXactIdPuIdUserIdKeyDef EXT_XACT_DETAIL_XACTID_PUID_USERID_KEY = new HspExtXactDetailsXactIdPuIdUserIdKeyDef();
	
	/**
	 * HspExtXactDetailsXactIdPuIdUserIdKeyDef constructor
	 */
	public HspExtXactDetailsXactIdPuIdUserIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspExtXactDetail)) 
		{
			HspExtXactDetail extXact = (HspExtXactDetail)object;
			result = createKeyFromXactIdPUIdUserId(extXact.getXactId(), extXact.getPlanUnitId(), extXact.getUserId());
		}
		return result;
	}
	
	/**
	 * The order is transaction, plan unit, user, as createKey passes them; for example, (77, 3,
	 * 42) gives the array {77, 3, 42}. The order is kept rather than sorted, so swapped ids form a
	 * different array.
	 */
	public Object createKeyFromXactIdPUIdUserId(int xactId, int planUnitId, int userId) {
		return new HspIntArrayKey(new int[] { xactId, planUnitId, userId});
	}

}
