package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDisplayProperty;

/**
 * User display property object key definition class. This class is used to bind the
 * <code>HspDisplayProperty</code> object and it's key.
 */
public class UserDisplayPropertyUserIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserDisplayPropertyUserIdKeyDef</code>.
	 */
	public static final UserDisplayPropertyUserIdKeyDef
		DISPLAY_PROPERTY_USER_ID_KEY = new UserDisplayPropertyUserIdKeyDef();

	/**
	 * Returns "true" if the underlying key is unique otherwise returns "false".
	 * @return "true" if the underlying key is unique otherwise returns "false".
	 */
	public boolean isUnique()
	{
		// Not unique: one user id may carry display properties for several dimensions.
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
			result = createKeyFromUserId(dp.getUserId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the user id.
	 * @param userId Display Property user id.
	 * @return Object key.
	 */
	public Object createKeyFromUserId(final int userId)
	{
		// UserDisplayPropertyUserIdDimIdKeyDef narrows the same user id down to a single
		// dimension.
		return new Integer(userId);
	}//createKeyFromUserId
}
