package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;

/**
 * Reponsible for maintain the data elements of a Hyperion Planning task list folder.
 *
 *
 */

public class HspTaskListFolder extends HspObject
{
	/**
	 * The name may be null. The no-argument constructor passes null.
	 */
	public HspTaskListFolder(String taskListFolderName, int taskListFolderParent)
	{
		super();
			setObjectName(taskListFolderName);
			setParentId(taskListFolderParent);
			setObjectType(HspConstants.gObjType_TaskListFolder);
	}

	/**
	 * Create an unnamed HspTaskListFolder in the root task list folder
	 */
	public HspTaskListFolder()
	{
		// Parent 16 is the root task list folder. HspTaskList also defaults to this parent.
		this(null, 16);

	}

	public int getTaskListFolderId()
	{
		return getId();
	}

	/**
	* Get the name of the task list folder
	*/
	public String getTaskListFolderName()
	{
		return getName();
	}

	/**
	* Set the name of the task list folder
	*/
	public void setTaskListFolderName(String folderName)
	{
		setObjectName(folderName);
	}

    /**
     * {@inheritDoc}
     */
    public String getAuditableType(HspBaseMsgs hspMsgs) {
        return hspMsgs.LABEL_TASK_LIST_FOLDER;
    }


}
