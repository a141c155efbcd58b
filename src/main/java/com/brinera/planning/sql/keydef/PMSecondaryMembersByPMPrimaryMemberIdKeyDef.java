/*
 * Builds non-unique Integer cache keys for HspPMSecondaryMember objects from their primary member
 * id. createKey takes the id from getPrimaryMemberId and delegates to
 * createKeyFromPMPrimaryMemberId, so keys from members and from raw ids match.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class PMSecondaryMembersByPMPrimaryMemberIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>PMSecondaryMembersByPMPrimaryMemberIdKeyDef</code>.
	 */
  public static final PMSecondaryMembersByPMPrimaryMemberIdKeyDef
	  PM_SECONDARY_MEMBERS_BY_PM_PRIMARY_MEMBER_ID_KEY_DEF =
		new PMSecondaryMembersByPMPrimaryMemberIdKeyDef();

	public boolean isUnique()
	{
	  return false;
	}

	public Object createKey( CachedObject object )
	{
	  Object result = null;

	  // Returns null instead of failing on null input or any other type.
	  if( object != null && object instanceof HspPMSecondaryMember )
	  {
		HspPMSecondaryMember secondaryMember = (HspPMSecondaryMember)object;
		result = createKeyFromPMPrimaryMemberId(secondaryMember.getPrimaryMemberId());
	  }

	  return result;
	} // end method createKey( CachedObject object )

	/**
	 * Boxes the id without change, e.g. primary member id 40 becomes Integer 40.
	 */
	public Object createKeyFromPMPrimaryMemberId( final int pmPrimaryMemberId )
	{
	  return new Integer(pmPrimaryMemberId);
	}
}
