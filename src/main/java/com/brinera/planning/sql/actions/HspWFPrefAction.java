/*
 * Keeps a user's preferred form for each view, taken from an HspViewMapObject. A form id of zero
 * means no preference. Add skips such a value, and update turns it into a delete. Each write that
 * runs queues a change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspViewMapObject;

public class HspWFPrefAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspViewMapObject vmo = (HspViewMapObject) in;
		// A zero form id writes nothing and queues no event.
		if (vmo.getFormId() == 0)
			return;
		String[] params = { idToString(vmo.getUserId()),
				Integer.toString(vmo.getViewId()), idToString(vmo.getFormId()) };
		executeUpdate("SQL_ADD_WF_USER_VIEW_PREF", params);
		addChangeEvent(new HspChangeEvent(HspViewMapObject.class, vmo,
				HspChangeEvent.ACTION_CREATED));
	}

	@Override
	public void update(Object in) throws Throwable {
		HspViewMapObject vmo = (HspViewMapObject) in;
		// Clearing the form through update removes the stored row, and delete then queues the
		// event.
		if (vmo.getFormId() == 0) {
			delete(vmo);
			return;
		}

		String[] params = { idToString(vmo.getFormId()),
				Integer.toString(vmo.getViewId()), idToString(vmo.getUserId()) };
		executeUpdate("SQL_UPDATE_WF_USER_VIEW_PREF", params);
		addChangeEvent(new HspChangeEvent(HspViewMapObject.class, vmo,
				HspChangeEvent.ACTION_MODIFIED));
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspViewMapObject vmo = (HspViewMapObject) in;
		// A row is matched by user and view alone, so it is removed whatever form it holds.
		String[] params = { idToString(vmo.getUserId()),
				Integer.toString(vmo.getViewId()) };
		executeUpdate("SQL_DELETE_WF_USER_VIEW_PREF", params);
		addChangeEvent(new HspChangeEvent(HspViewMapObject.class, vmo,
				HspChangeEvent.ACTION_DELETED));
	}

	@Override
	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

}
