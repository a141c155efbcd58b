/*
 * Replaces the whole driver-member set of the base dimension given to the constructor. It deletes
 * all existing rows for that base dimension, then inserts each non-null entry of the passed array
 * after checking it.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDriverMember;

public class HspDriverMemberCustomAction extends HspCustomAction 
{
	/**
	 * The -1 default is always overwritten by the constructor.
	 */
	private int baseDimensionId = -1;

	public HspDriverMemberCustomAction(int baseDimensionId) 
	{
		super();
		this.baseDimensionId = baseDimensionId;
	}

	public void custom(Object[] object) throws Throwable 
	{
		// Delete all driver members that have the same base dimension id
		String args[] = { idToString(baseDimensionId) };
		// The delete runs before any entry is checked. When a check fails, the delete and any
		// inserts already made have been issued before the exception is thrown.
		executeUpdate("SQL_DELETE_DRIVER_MEMBERS_BY_BASE_DIM", args);

		// The argument must actually be an HspDriverMember[]. A null or empty array leaves the
		// base dimension with no driver members.
		HspDriverMember[] driverMembers = (HspDriverMember[]) object;

		if (driverMembers != null && driverMembers.length > 0)
		{
			HspDriverMember driver = null;
			int lastDimensionId = -1;
			for (int i = 0; i < driverMembers.length; i++) 
			{
				if (driverMembers[i] != null) 
				{
					driver = driverMembers[i];
					if (driver.getBaseDimId() != baseDimensionId)
						throw new IllegalArgumentException(
								"Base dimension id of a driver member is not set to that in constructor.");

					// The first non-null entry fixes the expected dimension id. With dims 5, 5, 7,
					// two rows are inserted and then the third entry throws.
					if (lastDimensionId == -1) 
					{
						lastDimensionId = driver.getDimId();
					}

					if (driver.getDimId() != lastDimensionId) 
					{
						throw new IllegalArgumentException(
								"Dimansion id values of driver members are not all the same.");
					}

					// Add new driver member data
					args = new String[] { idToString(driver.getBaseDimId()),
							idToString(driver.getDimId()),
							idToString(driver.getMemberId()),
							Integer.toString(driver.getQueryType()),
							Integer.toString(driver.getPosition()) };
					executeUpdate("SQL_ADD_DRIVER_MEMBER", args);
				}
			}
		}

		// Queued even when no entries were inserted.
		addChangeEvent(new HspChangeEvent(HspDriverMember.class, null, HspChangeEvent.ACTION_MODIFIED));
	}
}
