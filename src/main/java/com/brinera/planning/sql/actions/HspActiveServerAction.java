package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspActiveServer;

/**
 * HspActiveServerAction
 */
public class HspActiveServerAction extends HspAction {

	/**
	 * Add an active server record
	 */
	@Override
	public void add(Object in) throws Throwable {
		// Only the server id is bound for both add and update.
		HspActiveServer activeServer = (HspActiveServer) in;
		Object[] params = { activeServer.getServerId() };
		executeUpdate("SQL_ADD_ACTIVE_SERVER", params);
	}

	/**
	 * Update an active server record
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspActiveServer activeServer = (HspActiveServer) in;
		Object[] params = { activeServer.getServerId() };
		executeUpdate("SQL_UPDATE_ACTIVE_SERVER", params);
	}

	/**
	 * Deleting an active server record is not supported.
	 */
	@Override
	public void delete(Object in) throws Throwable {
		// Adding a DELETE item with this action makes doActions roll back the whole set.
		throw new UnsupportedOperationException();
	}

	@Override
	public void move(Object object, Object newParent) throws Throwable {
		throw new UnsupportedOperationException();
	}
}
