/*
 * Writes activity lease records through named SQL statements and records a change event of the
 * matching kind after each add, update or delete. Moving a lease is not supported.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspActivityLease;

/**
 * HspActivityLeaseAction
 */
public class HspActivityLeaseAction extends HspAction {

	/**
	 * Add an activity lease record.
	 */
	@Override
	public void add(Object in) throws Throwable {
		HspActivityLease activityLease = (HspActivityLease) in;
		// The order here is activity, server, expiration; update uses a different order, so each
		// array must follow the placeholders of its own named statement.
		Object[] params = {
			new Integer(activityLease.getActivityId()),
			new Integer(activityLease.getServerId()),
			activityLease.getExpirationDate()
		};
		executeUpdate("SQL_ADD_ACTIVITY_LEASE", params);
		addChangeEvent(new HspChangeEvent(HspActivityLease.class, activityLease, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Update an activity lease record.
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspActivityLease activityLease = (HspActivityLease) in;
		// The activity id goes last here, after the server id and expiration date.
		Object[] params = {
			new Integer(activityLease.getServerId()),  
			activityLease.getExpirationDate(),
			new Integer(activityLease.getActivityId())
		};
		executeUpdate("SQL_UPDATE_ACTIVITY_LEASE", params);
		addChangeEvent(new HspChangeEvent(HspActivityLease.class, activityLease, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Delete an activity lease record.
	 */
	@Override
	public void delete(Object in) throws Throwable {
		HspActivityLease activityLease = (HspActivityLease) in;
		// Only the activity id is passed, converted with idToString rather than boxed as in add
		// and update.
		Object[] params = {
			idToString(activityLease.getActivityId())
		};
		executeUpdate("SQL_DELETE_ACTIVITY_LEASE", params);
		addChangeEvent(new HspChangeEvent(HspActivityLease.class, activityLease, HspChangeEvent.ACTION_DELETED));
	}

	@Override
	public void move(Object object, Object newParent) throws Throwable {
		// Always throws, so a MOVE item with this action fails the whole action set.
		throw new UnsupportedOperationException();
	}
}
