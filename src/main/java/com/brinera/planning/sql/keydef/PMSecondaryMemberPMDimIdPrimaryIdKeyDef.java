/*
 * Builds cache keys for HspPMSecondaryMember objects from the pair of PM dimension id and primary
 * member id, wrapped in an HspDualIntKey and declared non-unique. createKey extracts both ids and
 * passes them to createKeyFromPMDimIdPrimaryId, which also builds lookup keys from raw ids.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class PMSecondaryMemberPMDimIdPrimaryIdKeyDef extends AbstractCachedObjectKeyDef
{
	public static final PMSecondaryMemberPMDimIdPrimaryIdKeyDef
		PM_SECONDARY_MEMBER_PM_DIM_ID_PRIMARY_ID_KEY_DEF =
			new PMSecondaryMemberPMDimIdPrimaryIdKeyDef();

	public boolean isUnique()
	{
		return false;
	}

	public Object createKey(CachedObject object)
	{
		Object result = null;

		// Null or any other type returns null.
		if( object != null && object instanceof HspPMSecondaryMember )
		{
			HspPMSecondaryMember member = (HspPMSecondaryMember)object;
			result = createKeyFromPMDimIdPrimaryId(member.getPMDimId(), member.getPrimaryMemberId());
		}

		return result;
	}//createKey

	/**
	 * The dimension id goes first and the primary member id second, matching the order createKey
	 * uses.
	 */
	public Object createKeyFromPMDimIdPrimaryId(final int pmDimId, final int primaryMemberId)
	{
		return new HspDualIntKey(pmDimId, primaryMemberId);
	}
}
