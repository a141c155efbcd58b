package com.brinera.planning;

import com.brinera.planning.sql.HspTaskListFolder;

/**
 * This is an implementation for a Filter object for
 * task list folders. This filter has one method, boolean matches, which
 * checks to see if an object passes the filter test.
 * Filters are used in collections to retrieve a sub-set of those
 * collections based on some filter criteria.
 */
public class HspTaskListFolderFilter implements Filter
{
	private final int tlFolderId;

	/**
 	 * create a new filter matching a single task list folder id
	 * @param tlFolderId the id of the task list folder to match
	 */
	public HspTaskListFolderFilter(int tlFolderId)
	{
		this.tlFolderId = tlFolderId;
	}

	/**
	 * test an object to see if it passes the filter test
	 * @param object The object to test
	 * @return boolean, true if the object passes the test, false otherwise
	 */
	public boolean matches(Object object)
	{
		// Null and non-folder objects throw rather than count as non-matching, so only collections
		// of HspTaskListFolder may be filtered with this.
		if (object == null)
		{
			throw new IllegalArgumentException("Input object is null");
		}
		else if (!(object instanceof HspTaskListFolder))
		{
			throw new IllegalArgumentException("The object must be of type HspTaskListFolder");
		}

		// The cast selects the typed overload below.
		return matches((HspTaskListFolder) object);
	}

	/**
	 * test a task list folder to see if it passes the filter test
	 * @param tlf The task list folder to test
	 * @return boolean, true if the task list folder passes the test,
	 * false otherwise
	 */
	public boolean matches(HspTaskListFolder tlf)
	{
		// Matching is by id alone: exactly one folder id passes.
		return (tlf.getId() == tlFolderId);
	}
}
