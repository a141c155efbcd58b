package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserTask;

/**
 * User task object key definition class. This class is used to bind the <code>HspUserTask</code>
 * object and it's key.
 */
public class UserTaskUserIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserTaskUserIdKeyDef</code>.
	 */
	public static final UserTaskUserIdKeyDef USER_TASK_USER_ID_KEY = new UserTaskUserIdKeyDef();

	/**
	 * Returns "true" if the underlying key is unique otherwise returns "false".
	 * @return "true" if the underlying key is unique otherwise returns "false".
	 */
	public boolean isUnique()
	{
		// Not unique: one user id may map to several tasks.
		return false;
	}//isUnique

	/**
	 * Create the object key from the user task object.
	 * @param object User task object.
	 * @return Object key.
	 */
	public Object createKey(final CachedObject object)
	{
		Object result = null;

		// A null object or a non-HspUserTask object yields a null key.
		if(object != null && object instanceof HspUserTask)
		{
			final HspUserTask userTask = (HspUserTask)object;
			result = createKeyFromUserId(userTask.getUserId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the user id.
	 * @param userId User id.
	 * @return Object key.
	 */
	public Object createKeyFromUserId(final int userId)
	{
		return new Integer(userId);
	}//createKeyFromUserId
}
