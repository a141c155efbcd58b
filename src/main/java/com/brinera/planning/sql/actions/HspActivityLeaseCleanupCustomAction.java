/*
 * Custom action running one parameterless delete of invalid activity leases; its input is ignored.
 */
package com.brinera.planning.sql.actions;

/**
 * HspActivityLeaseCleanupCustomAction
 */
public class HspActivityLeaseCleanupCustomAction extends HspCustomAction {
	
	/**
	 * Delete invalid activity leases.
	 */
	@Override
	public void custom(Object in) throws Throwable {
		executeUpdate("SQL_DELETE_INVALID_ACTIVITY_LEASES", null);
	}
}
