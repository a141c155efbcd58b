/*
 * Builds cache keys for HspPMSecondaryMember objects from the pair of primary member id and
 * secondary member id in an HspDualIntKey. createKey reads both ids from a member and delegates to
 * createKeyFromPrimaryMemberIdSecondaryMemberId, so keys built from raw ids line up with stored
 * ones.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef extends AbstractCachedObjectKeyDef
{
	public static final PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef
		PM_SECONDARY_MEMBER_PRIMARY_MEMBER_ID_SECONDARY_MEMBER_ID_KEY_DEF =
			new PMSecondaryMemberPrimaryMemberIdSecondaryMemberIdKeyDef();

	/**
	 * Returns true, unlike the sibling definitions here, so the key is declared unique.
	 */
	public boolean isUnique()
	{
		return true;
	}

	public Object createKey(CachedObject object)
	{
		Object result = null;

		// Null or a non-member object yields a null key.
		if( object != null && object instanceof HspPMSecondaryMember )
		{
			HspPMSecondaryMember member = (HspPMSecondaryMember)object;
			result = createKeyFromPrimaryMemberIdSecondaryMemberId(
				member.getPrimaryMemberId(), member.getSecondaryMemberId());
		}

		return result;
	}

	/**
	 * Primary id is passed first and secondary id second; callers must keep that order to match
	 * createKey.
	 */
	public Object createKeyFromPrimaryMemberIdSecondaryMemberId(final int primaryMemberId,
		final int secondaryMemberId)
	{
		return new HspDualIntKey(primaryMemberId, secondaryMemberId);
	}
}
