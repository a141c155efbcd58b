/*
 * Writes access-control rows, keyed by user id and object id, through named SQL statements, and
 * queues a change event after each write. Add, update and delete first check that no dimension
 * object lock is held, so a lock stops the call before any SQL runs. An access mode of 0 is never
 * written: add and update replace it with -1 on the object returned by cloneForUpdate. Move is not
 * supported.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;

public class HspAccessControlAction extends HspAction
{
	public void add(Object in) throws Throwable
	{
		HspAccessControl ac = (HspAccessControl) in;
		// Runs before the mode swap and the write, so a held lock throws
		// HspCubeRefreshInProgressException with nothing stored.
		ensureCubeRefreshIsntRunning();
		if(ac.getAccessMode() == 0)
		{
			ac = (HspAccessControl) ac.cloneForUpdate();
			ac.setAccessMode(-1);
		}
		// Order must match SQL_ADD_ACCESS_CONTROL: user, object, mode, flags; ids of 0 or below
		// are bound as null by idToString.
		String[] params = new String[]
		{
			idToString(ac.getUserId()),
			idToString(ac.getObjectId()),
			Integer.toString(ac.getAccessMode()),
			Integer.toString(ac.getFlags())
		};
		
		executeUpdate("SQL_ADD_ACCESS_CONTROL", params);
		// The event carries ac, which after a 0-to--1 swap is the cloned object holding -1.
		addChangeEvent(new HspChangeEvent(HspAccessControl.class, ac, HspChangeEvent.ACTION_CREATED));
	}
	
	public void update(Object in) throws Throwable
	{
		HspAccessControl ac = (HspAccessControl) in;
		ensureCubeRefreshIsntRunning();
		if(ac.getAccessMode() == 0)
		{
			ac = (HspAccessControl) ac.cloneForUpdate();
			ac.setAccessMode(-1);
		}
		// Update binds the new mode and flags first and the user and object key last, the reverse
		// of add.
		String[] params = new String[]
		{
			Integer.toString(ac.getAccessMode()),
			Integer.toString(ac.getFlags()),
			idToString(ac.getUserId()),
			idToString(ac.getObjectId())
		};

		executeUpdate("SQL_UPDATE_ACCESS_CONTROL", params);
		addChangeEvent(new HspChangeEvent(HspAccessControl.class, ac, HspChangeEvent.ACTION_MODIFIED));
	}
	public void delete(Object in) throws Throwable
	{
		HspAccessControl ac = (HspAccessControl) in;
		ensureCubeRefreshIsntRunning();
		String[] params = new String[]
		{
			idToString(ac.getUserId()),
			idToString(ac.getObjectId()),
		};

		executeUpdate("SQL_DELETE_ACCESS_CONTROL", params);
		addChangeEvent(new HspChangeEvent(HspAccessControl.class, ac, HspChangeEvent.ACTION_DELETED));
	}

    public void move(Object in, Object newParent) throws Throwable
    {
        throw new RuntimeException("Not Implemented");
    }
}
