package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDisplayProperty;

/**
 * User display property object key definition class. This class is used to bind the
 * <code>HspDisplayProperty</code> object and it's key.
 */
public class UserDisplayPropertyUserIdDimIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserDisplayPropertyUserIdDimIdKeyDef</code>.
	 */
	public static final UserDisplayPropertyUserIdDimIdKeyDef
		DIMENSION_PROPERTY_USER_ID_DIM_ID_KEY_DEF = new UserDisplayPropertyUserIdDimIdKeyDef();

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
			result = createKeyFromUserIdDimId(dp.getUserId(), dp.getDimId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the user id and dim id.
	 * @param userId Display propert user id.
	 * @param dimId Display propert dim id.
	 * @return Object key.
	 */
	public Object createKeyFromUserIdDimId(final int userId, final int dimId)
	{
		// User id comes first and dim id second, as in createKey. Lookups must pass the ids in
		// this order.
		return new HspDualIntKey(userId, dimId);
	}//createKeyFromUserIdDimId
}
