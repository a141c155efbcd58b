package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDisplayProperty;

/**
 * User display property dimension id key definition. This class is used to bind the
 * <code>HspDisplayProperty</code> object and it's key.
 */
public class UserDisplayPropertyDimIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserDisplayPropertyDimIdKeyDef</code>.
	 */
	public static final UserDisplayPropertyDimIdKeyDef DISPLAY_PROPERTY_DIM_ID_KEY =
		new UserDisplayPropertyDimIdKeyDef();

	/**
	 * Returns "true" if the underlying key is unique otherwise returns "false".
	 * @return "true" if the underlying key is unique otherwise returns "false".
	 */
	public boolean isUnique()
	{
		// Not unique: UserDisplayPropertyUserIdDimIdKeyDef pairs a dim id with a user id, so
		// display properties of several users may share one dim id.
		return false;
	}//isUnique

	/**
	 * Create the object key from the display propert object.
	 * @param object display propert object.
	 * @return Object key.
	 */
	public Object createKey(final CachedObject object)
	{
		Object result = null;

		// A null object or a non-HspDisplayProperty object yields a null key.
		if(object != null && object instanceof HspDisplayProperty)
		{
			final HspDisplayProperty dp = (HspDisplayProperty)object;
			result = createKeyFromDimId(dp.getDimId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the dim id.
	 * @param dimId Display Property dimId.
	 * @return Object key.
	 */
	public Object createKeyFromDimId(final int dimId)
	{
		return new Integer(dimId);
	}//createKeyFromDimId
}
