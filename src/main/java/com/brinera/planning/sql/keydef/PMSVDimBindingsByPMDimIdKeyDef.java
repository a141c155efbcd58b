/*
 * Builds Integer cache keys for HspPMSVDimBinding objects from their PM dimension id, declared
 * non-unique. createKey reads the id from a binding and hands it to createKeyFromPMDimId.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPMSVDimBinding;

public class PMSVDimBindingsByPMDimIdKeyDef extends AbstractCachedObjectKeyDef
{
	public static final PMSVDimBindingsByPMDimIdKeyDef
		PM_SVDIM_BINDINGS_BY_PM_DIM_ID_KEY_DEF =
			new PMSVDimBindingsByPMDimIdKeyDef();

	public boolean isUnique()
	{
		return false;
	}

	public Object createKey(CachedObject object)
	{
		Object result = null;

		// A null or non-binding object yields a null key instead of an exception.
		if( object != null && object instanceof HspPMSVDimBinding )
		{
			HspPMSVDimBinding binding = (HspPMSVDimBinding)object;
			result = createKeyFromPMDimId( binding.getPMDimId() );
		}

		return result;
	}//createKey

	/**
	 * Callers can use this directly to build a lookup key that matches what createKey produces for
	 * a binding.
	 */
	public Object createKeyFromPMDimId(final int pmDimId)
	{
		return new Integer(pmDimId);
	}
}
