/*
 * Stores version members as a generic member record plus version-specific fields, with
 * HspMemberAction handling the shared member part. Add and update run the superclass step first
 * and then write the version type and access type. Delete reverses that order and also clears
 * account descriptions tied to the version. Each operation queues a change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspVersion;

public class HspVersionAction extends HspMemberAction {

	@Override
	public void add(Object in) throws Throwable {
		HspVersion version = (HspVersion) in;
		// The member part is written before the version row.
		super.add(version);
		String[] params = { idToString(version.getId()),
				Integer.toString(version.getVersionType()),
				Integer.toString(version.getAccessType()) };
		executeUpdate("SQL_ADD_VERSION", params);
		addChangeEvent(new HspChangeEvent(HspVersion.class, version,
				HspChangeEvent.ACTION_CREATED));
	}

	@Override
	public void update(Object in) throws Throwable {
		HspVersion version = (HspVersion) in;
		super.update(version);
		// The id is placed last in this array, after the two type fields.
		String[] params = { Integer.toString(version.getVersionType()),
				Integer.toString(version.getAccessType()),
				idToString(version.getId()) };
		executeUpdate("SQL_UPDATE_VERSION", params);
		addChangeEvent(new HspChangeEvent(HspVersion.class, version,
				HspChangeEvent.ACTION_MODIFIED));
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspVersion version = (HspVersion) in;
		String[] params = { Integer.toString(version.getId()) };
		// Account description rows for this version and the version row are both removed before
		// super.delete removes the member, the reverse of add.
		executeUpdate("SQL_DELETE_ACCOUNT_DESC_BY_VERSION", params);
		executeUpdate("SQL_DELETE_VERSION", params);
		super.delete(version);
		// A null object with the account description class signals that descriptions changed as a
		// group, not one item.
		addChangeEvent(new HspChangeEvent(HspAccountDesc.class, null,
				HspChangeEvent.ACTION_DELETED));
		addChangeEvent(new HspChangeEvent(HspVersion.class, version,
				HspChangeEvent.ACTION_DELETED));
	}

	@Override
	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

}
