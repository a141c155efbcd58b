/*
 * Builds non-unique Integer cache keys for HspPMSecondaryMember objects from their PM dimension
 * id. createKey reads the id through getPMDimId and delegates to createKeyFromPMDimensionId, which
 * callers can also use to build a lookup key from a bare id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class PMSecondaryMembersByPMDimensionIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>PMSecondaryMembersByPMDimensionIdKeyDef</code>.
	 */
  public static final PMSecondaryMembersByPMDimensionIdKeyDef
	  PM_SECONDARY_MEMBERS_BY_PM_DIMENSION_ID_KEY_DEF =
		new PMSecondaryMembersByPMDimensionIdKeyDef();

	public boolean isUnique()
	{
	  return false;
	}

	public Object createKey( CachedObject object )
	{
	  Object result = null;

	  // A null or non-member object produces a null key.
	  if( object != null && object instanceof HspPMSecondaryMember )
	  {
		HspPMSecondaryMember secondaryMember = (HspPMSecondaryMember)object;
		result = createKeyFromPMDimensionId(secondaryMember.getPMDimId());
	  }

	  return result;
	} // end method createKey( CachedObject object )

	/**
	 * Boxes the id unchanged, so dimension id 12 gives Integer 12.
	 */
	public Object createKeyFromPMDimensionId( final int pmDimensionId )
	{
	  return new Integer(pmDimensionId);
	}
}
