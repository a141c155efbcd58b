/*
 * Stores server connection records: add assigns an id from createUniqueId, stamps the current
 * user's name and inserts the row. update rewrites the server, user, password and modifier, and
 * delete removes the row by id. The password is passed through HspJSHomePropsFactory.encrypt
 * before every write. Each operation queues a matching change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.sql.SQLException;

public class HspEssbaseServerAction extends HspAction {
	public HspEssbaseServerAction() {
	}

	public void add(Object object) throws Throwable {
		HspEssbaseServer reportingCubeServer = (HspEssbaseServer) object;

		int reportingServerId = createUniqueId(this);
		reportingCubeServer.setEssbaseServerId(reportingServerId);

		reportingCubeServer.setModifiedBy(getUser().getName());
		// Only the insert writes the delete-supported flag, converted with toString. update leaves
		// it out.
		Object args[] = {
				idToInteger(reportingCubeServer.getEssbaseServerId()),
				reportingCubeServer.getEssServer(),
				reportingCubeServer.getEssUser(),
				HspJSHomePropsFactory.encrypt(reportingCubeServer
						.getEssPassword()), reportingCubeServer.getModifiedBy(),
				toString(reportingCubeServer.isDeleteSupported()) };
		executeUpdate("SQL_ADD_ESSBASE_SERVER", args);
		addChangeEvent(new HspChangeEvent(HspEssbaseServer.class,
				reportingCubeServer, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object object) throws Throwable {
		HspEssbaseServer reportingCubeServer = (HspEssbaseServer) object;

		reportingCubeServer.setModifiedBy(getUser().getName());
		// Same values as the insert minus the id and the delete-supported flag, with the id moved
		// to the end.
		Object args[] = { reportingCubeServer.getEssServer(),
				reportingCubeServer.getEssUser(),
				HspJSHomePropsFactory.encrypt(reportingCubeServer
						.getEssPassword()), reportingCubeServer.getModifiedBy(),
				idToInteger(reportingCubeServer.getEssbaseServerId()) };
		executeUpdate("SQL_UPDATE_ESSBASE_SERVER", args);
		addChangeEvent(new HspChangeEvent(HspEssbaseServer.class,
				reportingCubeServer, HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object object) throws Throwable {
		HspEssbaseServer reportingCubeServer = (HspEssbaseServer) object;
		Object args[] = { idToInteger(reportingCubeServer.getEssbaseServerId()) };
		executeUpdate("SQL_DELETE_ESSBASE_SERVER", args);
		addChangeEvent(new HspChangeEvent(HspEssbaseServer.class,
				reportingCubeServer, HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object object, Object newParent) throws Throwable {
		throw new UnsupportedOperationException();
	}

	/**
	 * This class keeps its own static counter, separate from those of the other actions.
	 */
	private static int expectedId = 0;

	/**
	 * Same scheme as the enumeration ids: the query result, or 1 when it is null, is combined with
	 * the incremented counter through HspUtils.max under the class lock.
	 */
	private static int createUniqueId(HspAction action) throws SQLException {

		Number nId = (Number) action.executeSingleRowQuery(
				"SQL_GET_UNIQUE_ESSBASE_SERVER_ID", null, null);
		int nextOpenId = nId == null ? 1 : nId.intValue();

		synchronized (HspEssbaseServerAction.class) {
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}

	}
}
