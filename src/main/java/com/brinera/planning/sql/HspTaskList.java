package com.brinera.planning.sql;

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
		setObjectType(24 );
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
