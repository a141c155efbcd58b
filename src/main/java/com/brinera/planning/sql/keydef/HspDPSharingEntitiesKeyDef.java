/*
 * Keys sharing entities by their member id as a boxed Integer, and declares the key not unique.
 * Null or other types give a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPSharingEntity;

public class HspDPSharingEntitiesKeyDef extends AbstractCachedObjectKeyDef {

	public static final HspDPSharingEntitiesKeyDef DP_ENTITY_DP_MEMBER_ID_KEY_DEF = new HspDPSharingEntitiesKeyDef();
	public HspDPSharingEntitiesKeyDef()
	{
		
	}

	/**
	 * Several entities may carry the same member id.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

	@Override
	public Object createKey(CachedObject object) {
		Object key = null;
		if (object != null && (object instanceof HspDPSharingEntity))
		{
			HspDPSharingEntity dpMember = (HspDPSharingEntity)object;
			key = createKeyFromDPMemberId(dpMember.getDpMemberId());
		}
		return key;
	}
	/**
	 * Member id 6 gives Integer 6, equal to the key createKey builds from getDpMemberId.
	 */
	public Object createKeyFromDPMemberId(int memberId) {
		return new Integer(memberId);
	}

}
