package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspApplicationClusterDetail;
import com.brinera.planning.sql.HspApplicationEntry;

/**
 * Class to handle all SQL Actions regarding Applications
 * 
 */
public class HspApplicationEntryAction extends HspAction {

	/**
	 * Add an application entry to the database
	 * 
	 * @param in
	 *            new application object
	 */
	@Override
	public void add(Object in) throws Throwable {
		HspApplicationEntry app = (HspApplicationEntry) in;
		// A new unique id is set on the entry before the insert, so the caller's object and the
		// add event both carry it.
		int id = getUniqueIdForClass(HspApplicationEntry.class);
		app.setAppId(id);
		Object[] params = { toString(id), app.getName(),
				app.getDescription(), toString(app.getDatasourceId()),
				app.getVersion() };
		executeUpdate("SQL_ADD_APP", params);
		addChangeEvent(new HspChangeEvent(HspApplicationEntry.class,
				app, HspChangeEvent.ACTION_CREATED));

	}

	/**
	 * Update the application entry's name, description, datasource or version
	 * 
	 * @param in
	 *            updated application entry
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspApplicationEntry app = (HspApplicationEntry) in;
		Object[] params = { app.getName(), app.getDescription(),
				toString(app.getDatasourceId()), app.getVersion(),
				toString(app.getAppId()) };
		// The app id is passed last, after the four updatable values.
		executeUpdate("SQL_UPDATE_APP", params);
		addChangeEvent(new HspChangeEvent(HspApplicationEntry.class,
				app, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Delete an application entry from the database
	 * 
	 * @param in
	 *            the application to remove
	 */
	@Override
	public void delete(Object in) throws Throwable {
		HspApplicationEntry app = (HspApplicationEntry) in;
		Object[] params = { toString(app.getAppId()) };
		executeUpdate("SQL_DELETE_APP", params);
		// The same single id parameter removes both the application row and its properties.
		executeUpdate("SQL_DELETE_APP_PROPERTIES", params);

		// update all applications, and also put in an event for the
		// application cluster support
		addChangeEvent(new HspChangeEvent(HspApplicationEntry.class,
				app, HspChangeEvent.ACTION_DELETED));
		// A second event with no object tells the cluster detail handlers that the application
		// list changed.
		addChangeEvent(new HspChangeEvent(
				HspApplicationClusterDetail.class, HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * No actual implementation for move
	 */
	@Override
	public void move(Object in, Object out) throws Throwable {
		throw new RuntimeException("not Implemented");
	}
	
	@Override
	public void custom(Object in) throws Throwable {
		HspApplicationEntry app = (HspApplicationEntry)in;
		// No database change is made here. This only raises a change event for the entry, with the
		// 64 code.
		addChangeEvent(new HspChangeEvent(HspApplicationEntry.class, app, HspChangeEvent.ACTION_UNLOAD));
	}

}
