/*
 * Keys HspBRVersionBinding objects by the boxed value of getDpMemberId. Null or any other type
 * gives a null key, and the key is declared not unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspBRVersionBinding;

public class HspBRVersionBindingKeyDef extends AbstractCachedObjectKeyDef {
	public static final HspBRVersionBindingKeyDef DP_BR_VERSION_BY_DP_MEMBER_ID_KEY_DEF = new HspBRVersionBindingKeyDef();
	public HspBRVersionBindingKeyDef()
	{
		
	}

	/**
	 * Several bindings can share one member id.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

	@Override
	public Object createKey(CachedObject object) {
		Object key = null;
		if (object != null && (object instanceof HspBRVersionBinding))
		{
			HspBRVersionBinding dpMember = (HspBRVersionBinding)object;
			key = createKeyFromDPMemberId(dpMember.getDpMemberId());
		}
		return key;
	}
	/**
	 * A member id of 8 becomes Integer 8, the same value createKey gives, so lookups by id match
	 * stored keys.
	 */
	public Object createKeyFromDPMemberId(int pmMemberId) {
		return new Integer(pmMemberId);
	}

	

}
