package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserVariable;

/**
 * User variable object key definition class. This class is used to bind the
 * <code>HspUserVariable</code> object and it's key.
 */
public class UserVariableDimIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserVariableDimIdKeyDef</code>.
	 */
	public static final UserVariableDimIdKeyDef USER_VARIABLE_DIM_ID_KEY_DEF =
		new UserVariableDimIdKeyDef();

	/**
	 * @see com.brinera.planning.sql.keydef.AbstractCachedObjectKeyDef#isUnique()
	 * @return Boolean property that describes whether the key is unique.
	 */
	public boolean isUnique()
	{
		// Not unique: several user variables may share one dimension id.
		return false;
	}

	/**
	 * Create the object key for the user variable object.
	 * @param object Object that is the source for the key generation
	 * @return Object key.
	 */
	public Object createKey(final CachedObject object)
	{
		Object key = null;

		// A null object or a non-HspUserVariable object yields a null key.
		if(object != null && object instanceof HspUserVariable)
		{
			final HspUserVariable userVariable = (HspUserVariable)object;
			key = createKeyFromDimId(userVariable.getDimId());
		}

		return key;
	}//createKey

	/**
	 * Create the object key from the dim id.
	 * @param dimId Dim id used for the key generation.
	 * @return Object key.
	 */
	public Object createKeyFromDimId(final int dimId)
	{
		// Boxed as an Integer, like the other single-id keys here.
		final Object key = new Integer(dimId);
		return key;
	}//createKeyFromDimId
}
