/*
 * Keys HspDPMember objects by their id as a boxed Integer. Null or other types give a null key,
 * and uniqueness is left to the inherited setting.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPMember;

public class HspDPMemberKeyDef extends AbstractCachedObjectKeyDef 
{
	public static final HspDPMemberKeyDef DP_MEMBER__KEY_DEF = new HspDPMemberKeyDef();
	public HspDPMemberKeyDef()
	{
		
	}

	public Object createKey(CachedObject object) {
		Object key = null;
		if (object != null && (object instanceof HspDPMember))
		{
			HspDPMember dpMember = (HspDPMember)object;
			key = createKeyFromDPMemberId(dpMember.getId());
		}
		return key;
	}
	/**
	 * Passing a member id of 6 gives Integer 6, the value createKey builds from getId.
	 */
	public Object createKeyFromDPMemberId(int dpTypeId) {
		return new Integer(dpTypeId);
	}
}
