/*
 * Persists tool link records through named SQL statements. add sends the user type, name, URL and
 * description; update sends the same four fields with the link's cache id last as the key; delete
 * sends only that id. Each write is followed by a change event carrying the link, and move is not
 * supported.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspLink;

public class HspLinksAction extends HspAction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#add(java.lang.Object)
	 */
	@Override
	public void add(Object in) throws Throwable {
		// The input must be an HspLink; any other type fails here with a ClassCastException before
		// any SQL runs.
		HspLink link = (HspLink) in;
		String[] params = null;

		params = new String[] { Integer.toString(link.getUserType()),
				link.getLinkName(), link.getLinkURL(),
				link.getLinkDesc() };

		executeUpdate("SQL_ADD_TOOLS_LINK", params);
		
		addChangeEvent(new HspChangeEvent(HspLink.class, link, HspChangeEvent.ACTION_CREATED));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#update(java.lang.Object)
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspLink link = (HspLink) in;
		String[] params = null;

		// The cache id goes last because it is the key of SQL_UPDATE_TOOLS_LINK, after the four
		// values being written.
		params = new String[] { Integer.toString(link.getUserType()),
				link.getLinkName(), link.getLinkURL(), link.getLinkDesc(),
				idToString(link.getIdForCache()) };
		
		executeUpdate("SQL_UPDATE_TOOLS_LINK", params);
		addChangeEvent(new HspChangeEvent(HspLink.class, link, HspChangeEvent.ACTION_MODIFIED));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#delete(java.lang.Object)
	 */
	@Override
	public void delete(Object in) throws Throwable {
		HspLink link = (HspLink) in;

		// Only the cache id identifies the row, so the other link fields play no part in the
		// delete.
		String[] params = { idToString(link.getIdForCache()) };
		executeUpdate("SQL_DELETE_TOOLS_LINK", params);

		addChangeEvent(new HspChangeEvent(HspLink.class, link, HspChangeEvent.ACTION_MODIFIED));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.planning.sql.actions.HspAction#move(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public void move(Object in, Object newParent) throws Throwable {
		// Links cannot be moved; every call throws, whatever the arguments.
		throw new RuntimeException("Not Implemented");
	}

}
