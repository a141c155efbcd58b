/*
 * Keys reviewers by their getDpMemberId value as a boxed Integer. Null or other types give a null
 * key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPReviewer;

public class HspDPReviewerKeyDef extends AbstractCachedObjectKeyDef {
	// key for memberId
	public static final HspDPReviewerKeyDef DP_REVIEWER_DP_MEMBER_ID_KEY_DEF = new HspDPReviewerKeyDef();
	public HspDPReviewerKeyDef()
	{
		super();
	}

	public Object createKey(CachedObject object) {
		Object key = null;
		if (object != null && (object instanceof HspDPReviewer))
		{
			HspDPReviewer dpReviewer = (HspDPReviewer)object;
			key = createKeyFromDPMemberId(dpReviewer.getDpMemberId());
		}
		return key;
	}
	/**
	 * Member id 6 gives Integer 6, matching the key createKey builds from getDpMemberId.
	 */
	public Object createKeyFromDPMemberId(int memberId) {
		return new Integer(memberId);
	}

	/**
	 * Several reviewers can share one member id, so the key is not unique.
	 */
	public boolean isUnique()
	{
		return false;
	}
}
