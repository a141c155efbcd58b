package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

public class HspTaskList extends HspTask
{
	/**
	* Constructor for the HspTaskList class
	*/
	public HspTaskList()
	{
		super();
		// This is the same default parent that HspTaskListFolder() uses for the root folder.
		setParentId( 16 );
		setObjectType(HspConstants.gObjType_TaskList );
	}

	/**
	 * Return the taskListId associated with this TaskList, which is its own id.
	 */
	public int getTaskListId()
	{
		// A task list is its own list, so this returns its id rather than the inherited field.
		return getId();
	}
}
