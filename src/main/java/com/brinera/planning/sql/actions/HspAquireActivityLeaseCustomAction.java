package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspActivityLease;

import java.sql.Timestamp;

/**
 * Attempts to grab an activity lease for this activity
 */
public class HspAquireActivityLeaseCustomAction extends HspCustomAction {

	
	/**
	 * Constructor
	 * @param activityId activity ID to aquire it for
	 * @param allowReaquire true: reaquire the activity lease if it exists and is aquired by this server
	 */
	public HspAquireActivityLeaseCustomAction(int serverId, int activityId, boolean allowReaquire, int sessionId) {
		this.serverId = serverId;
		this.activityId = activityId;
		this.allowReaquire = allowReaquire;
		this.sessionId = sessionId;
	}
	
	/**
	 * Acquires the lease; the input is the lease duration in milliseconds as a Long.
	 */
	@Override
	public void custom(Object in) throws Throwable {
        // The input must be a non-null Long. It is the lease duration in milliseconds.
        Long oDuration = (Long)in;
        long duration = oDuration.longValue();
				
		HspActivityLease activityLease = null;
		
		// first, delete all of the expired activity leases in existence
		executeUpdate("SQL_DELETE_EXPIRED_ACTIVITY_LEASES", null);
		
		// see if an activity lease already exists for the activity
        HspActivityLease existingLease = (HspActivityLease)executeSingleRowQuery("SQL_GET_SINGLE_ACTIVITY_LEASE", new Integer[] { new Integer(activityId) }, HspActivityLease.class);
		if (existingLease != null) {
			// if this is being aquired by a different server
			if (existingLease.getServerId() !=  HspUtils.getServerId()) {
				// A live lease held by another server always blocks acquisition.
				throw new RuntimeException("Unable to aquire activity lease on activity " + activityId + " as the activity is currently leased by another server.");
			} else if (allowReaquire == false) {
				// A live lease held by this server is renewed only when reacquiring is allowed.
				throw new RuntimeException("Unable to aquire activity lease on activity " + activityId + " as the activity is already aquired by this server.");
			}
			// The existing lease is cloned so it can be updated with a new expiry.
			activityLease = (HspActivityLease)existingLease.cloneForUpdate();
		} else {
			activityLease = new HspActivityLease();
			activityLease.setActivityId(activityId);
		}

		// setup the server ID
		activityLease.setServerId(HspUtils.getServerId());
        
		// get the current DB time
        Timestamp currentTime = getCurrentDatabaseTime();

		// set the expiration time for the activity lease
		Timestamp expirationDate = new Timestamp(currentTime.getTime() + duration);
		// Expiry is the database time plus the duration. For example, 1,000 ms plus 30,000 ms
		// gives 31,000 ms.
		activityLease.setExpirationDate(expirationDate);
		
		// now run the activity lease action, updating or adding as necessary
		HspAction activityLeaseAction = createInternalAction(HspActivityLeaseAction.class);

        // Whether to update or add depends on whether a live lease survived the expired-lease
        // purge.
        if (existingLease == null)
        	activityLeaseAction.add(activityLease);
        else
        	activityLeaseAction.update(activityLease);
	}
	
	private long serverId = -1;
	private int activityId = -1;
	private int sessionId = -1;
	private boolean allowReaquire = true;
}
