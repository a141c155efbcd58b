/*
 * Custom action that runs one delete of active server records older than the age in seconds it is
 * given.
 */
package com.brinera.planning.sql.actions;

/**
 * HspActiveServerCleanupCustomAction
 */
public class HspActiveServerCleanupCustomAction extends HspCustomAction {
	
	/**
	 * Delete old active server records
	 */
	@Override
	public void custom(Object in) throws Throwable {
		// The input must be an Integer, otherwise the cast throws.
		Integer maxAgeInSeconds = (Integer)in;
		Object[] params = {maxAgeInSeconds};
		executeUpdate("SQL_DELETE_EXPIRED_ACTIVE_SERVERS", params);
	}
}
