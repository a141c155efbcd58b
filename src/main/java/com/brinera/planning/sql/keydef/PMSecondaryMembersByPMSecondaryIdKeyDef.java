/*
 * Builds non-unique Integer cache keys for HspPMSecondaryMember objects from their secondary
 * member id. createKey reads getSecondaryMemberId and delegates to createKeyFromPMSecondaryId,
 * which also builds matching lookup keys from a bare id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class PMSecondaryMembersByPMSecondaryIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>PMSecondaryMembersByPMSecondaryIdKeyDef</code>.
	 */
  public static final PMSecondaryMembersByPMSecondaryIdKeyDef
	  PM_SECONDARY_MEMBERS_BY_PM_SECONDARY_ID_KEY_DEF =
		new PMSecondaryMembersByPMSecondaryIdKeyDef();

	public boolean isUnique()
	{
	  return false;
	}

	public Object createKey( CachedObject object )
	{
	  Object result = null;

	  // Null or any object that is not a secondary member yields a null key.
	  if( object != null && object instanceof HspPMSecondaryMember )
	  {
		HspPMSecondaryMember secondaryMember = (HspPMSecondaryMember)object;
		result = createKeyFromPMSecondaryId(secondaryMember.getSecondaryMemberId());
	  }

	  return result;
	} // end method createKey( CachedObject object )

	/**
	 * Boxes the id unchanged, e.g. secondary member id 9 becomes Integer 9.
	 */
	public Object createKeyFromPMSecondaryId( final int secondaryMemberId )
	{
	  return new Integer(secondaryMemberId);
	}
}
