package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserTask;

/**
 * User task object key definition class. This class is used to bind the <code>HspUserTask</code>
 * object and it's key.
 */
public class UserTaskTaskIdUserIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserTaskTaskIdUserIdKeyDef</code>.
	 */
	public static final UserTaskTaskIdUserIdKeyDef USER_TASK_TASK_ID_USER_ID_KEY =
		new UserTaskTaskIdUserIdKeyDef();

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
			result = createKeyFromTaskIdUserId(userTask.getTaskId(), userTask.getUserId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the task id and user id.
	 * @param taskId Task id.
	 * @param userId User id.
	 * @return Object key.
	 */
	public Object createKeyFromTaskIdUserId(final int taskId, final int userId)
	{
		// Task id comes first and user id second, matching createKey. Lookups must keep this
		// order.
		return new HspDualIntKey(taskId, userId);
	}//createKeyFromTaskIdUserId
}
