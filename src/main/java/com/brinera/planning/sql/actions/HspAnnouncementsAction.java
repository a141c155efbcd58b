/*
 * Stores, changes and removes announcement rows through named SQL statements, and after each write
 * queues a change event of the matching kind for HspAnnouncement. Adding takes the new id from a
 * query instead of from the object, while update and delete use the id the announcement already
 * carries; moving is refused.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAnnouncement;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspAnnouncementsAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspAnnouncement ann = (HspAnnouncement) in;
		// The id comes from the "ID" column of the first returned row; an empty result makes
		// elementAt throw before anything is inserted.
		Vector v = executeQuery("SQL_GET_UNIQUE_ANNOUNCEMENT_ID",
				null, Properties.class);
		Properties p = (Properties) v.elementAt(0);
		int nextOpenId = 1;
		nextOpenId = (((Number) p.get("ID")).intValue());

		Object[] params = { Integer.toString(nextOpenId),
				ann.getSubject(), ann.getStartDate(),
				ann.getExpireDate(), ann.getDescription() };

		executeUpdate("SQL_CREATE_ANNOUNCEMENT_DETAIL", params);
		
		addChangeEvent(new HspChangeEvent(HspAnnouncement.class,
				ann, HspChangeEvent.ACTION_CREATED));

	}

	@Override
	public void update(Object in) throws Throwable {
		HspAnnouncement ann = (HspAnnouncement) in;

		Object[] params = { toString(ann.getSubject()),
				ann.getStartDate(), ann.getExpireDate(),
				ann.getDescription(),
				toString(ann.getAnnouncementId()) };

		executeUpdate("SQL_UPDATE_ANNOUNCEMENT_DETAIL", params);
		
		addChangeEvent(new HspChangeEvent(HspAnnouncement.class,
				ann, HspChangeEvent.ACTION_MODIFIED));

	}

	@Override
	public void delete(Object in) throws Throwable {
		HspAnnouncement ann = (HspAnnouncement) in;

		String[] params = { Integer.toString(ann.getAnnouncementId()) };

		executeUpdate("SQL_DELETE_ANNOUNCEMENT", params);
		
		addChangeEvent(new HspChangeEvent(HspAnnouncement.class,
				ann, HspChangeEvent.ACTION_DELETED));
	}

	@Override
	public void move(Object in, Object newParent) throws Throwable {
		// Every call fails with a RuntimeException, so callers cannot relocate an announcement.
		throw new RuntimeException("Not Implemented");
	}
	
	
	private void updateAnnouncementContent(HspAnnouncement ann)
			throws SQLException {
	}

}
