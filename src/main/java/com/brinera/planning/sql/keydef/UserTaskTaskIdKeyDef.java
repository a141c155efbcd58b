package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUserTask;

/**
 * User task object key definition class. This class is used to bind the <code>HspUserTask</code>
 * object and it's key.
 */
public class UserTaskTaskIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UserTaskTaskIdKeyDef</code>.
	 */
	public static final UserTaskTaskIdKeyDef USER_TASK_TASK_ID_KEY = new UserTaskTaskIdKeyDef();

	/**
	 * Returns "true" if the underlying key is unique otherwise returns "false".
	 * @return "true" if the underlying key is unique otherwise returns "false".
	 */
	public boolean isUnique()
	{
		// Not unique: UserTaskTaskIdUserIdKeyDef pairs a task id with a user id, so one task id
		// may map to several users' tasks.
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
			result = createKeyFromTaskId(userTask.getTaskId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the task id.
	 * @param taskId Task id.
	 * @return Object key.
	 */
	public Object createKeyFromTaskId(final int taskId)
	{
		return new Integer(taskId);
	}//createKeyFromTaskId
}
