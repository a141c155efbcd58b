/*
 * Creates and deletes records keyed by a generated id together with scenario and version ids.
 * update and move throw. The id comes from a static counter combined with a database query under
 * the class lock.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspExtXact;

import java.sql.SQLException;

public class HspExtXactAction extends HspAction {
	public HspExtXactAction() {
	}

	public void add(Object object) throws Throwable {
		HspExtXact extXact = (HspExtXact) object;

		// The id is generated and set on the object before the insert.
		extXact.setXactId(createMaxExtXactId(this));

		Object args[] = { idToInteger(extXact.getXactId()),
				idToInteger(extXact.getScenarioId()),
				idToInteger(extXact.getVersionId()) };
		executeUpdate("SQL_ADD_EXT_XACT", args);

		addChangeEvent(new HspChangeEvent(HspExtXact.class, extXact, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object object) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

	public void move(Object object, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");

	}

	public void delete(Object object) throws Throwable {
		HspExtXact extXact = (HspExtXact) object;
		Object args[] = { idToInteger(extXact.getXactId()) };
		// Detail rows are removed before the record they belong to.
		executeUpdate("SQL_DELETE_EXT_XACT_DETAILS", args);
		executeUpdate("SQL_DELETE_EXT_XACT", args);
		addChangeEvent(new HspChangeEvent(HspExtXact.class, extXact, HspChangeEvent.ACTION_DELETED));
	}

	private static int expectedId = 0;

	/**
	 * The query result, or 1 when it is null, is combined with the incremented static counter
	 * through HspUtils.max while holding the class lock, and the stored result is returned.
	 */
	private static int createMaxExtXactId(HspAction action) throws SQLException {

		Number nId = (Number) action.executeSingleRowQuery(
				"SQL_GET_UNIQUE_EXT_XACT_ID", null, null);
		int nextOpenId = nId == null ? 1 : nId.intValue();

		synchronized (HspExtXactAction.class) {
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}

	}
}
