/*
 * Stores enumerations together with their entries. add gets a new id from
 * createUniqueEnumerationId, stamps it and the current user's name on the object, and inserts the
 * header and each entry. update rewrites the header and replaces all entries by deleting them and
 * inserting them again. delete removes entries before the header. Id generation keeps a static
 * counter shared by all instances.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.SQLException;

public class HspEnumerationAction extends HspAction {
	public HspEnumerationAction() {
	}

	public void add(Object object) throws Throwable {
		HspEnumeration enumeration = (HspEnumeration) object;
		HspEnumeration.Entry[] entries = enumeration.getEntries();

		// The id is set on the object before the insert, so callers see it afterwards.
		int enumId = createUniqueEnumerationId(this);
		enumeration.setEnumerationId(enumId);

		enumeration.setModifiedBy(getUser().getName());

		Object[] args = { new Integer(enumeration.getEnumerationId()),
				enumeration.getName(), enumeration.getLabel(),
				Integer.toString(enumeration.getDisplayOrder()),
				enumeration.getMissingLabel(),
				Integer.toString(enumeration.getOverrideGridMissingAsInt()),
				Integer.toString(enumeration.getAutoGenIdAsInt()),
				Integer.toString(enumeration.getAllowEntryOnFlyAsInt()),
				enumeration.getModifiedBy() };
		executeUpdate("SQL_ADD_ENUMERATION", args);

		// A single args array is reused for every entry: slot 0 keeps the enumeration id, and
		// slots 1 to 3 are overwritten for each entry.
		if (entries != null && entries.length > 0) {
			args = new Object[4];
			args[0] = new Integer(enumId);

			for (int i = 0; i < entries.length; i++) {
				HspEnumeration.Entry entry = entries[i];
				// Each entry is stamped with the parent id so the objects match the rows.
				entry.setEnumerationId(enumId);

				args[1] = new Integer(entry.getEntryId());
				args[2] = entry.getName();
				args[3] = entry.getLabel();

				executeUpdate("SQL_ADD_ENUMERATION_ENTRY", args);
			}
		}

		addChangeEvent(new HspChangeEvent(HspEnumeration.class, enumeration, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object object) throws Throwable {
		HspEnumeration enumeration = (HspEnumeration) object;
		HspEnumeration.Entry[] entries = enumeration.getEntries();

		int enumId = enumeration.getEnumerationId();

		enumeration.setModifiedBy(getUser().getName());

		Object[] args = { enumeration.getName(), enumeration.getLabel(),
				Integer.toString(enumeration.getDisplayOrder()),
				enumeration.getMissingLabel(),
				Integer.toString(enumeration.getOverrideGridMissingAsInt()),
				Integer.toString(enumeration.getAutoGenIdAsInt()),
				Integer.toString(enumeration.getAllowEntryOnFlyAsInt()),
				enumeration.getModifiedBy(), new Integer(enumId) };
		executeUpdate("SQL_UPDATE_ENUMERATION", args);

		args = new Object[] { new Integer(enumId) };
		// All entries are deleted before they are inserted again. A null or empty entry array
		// therefore leaves the enumeration with no entries.
		executeUpdate("SQL_DELETE_ENUMERATION_ENTRIES", args);

		if ((entries != null) && (entries.length > 0)) {
			// args[0] is read from the previous array before the new one replaces it, so it still
			// holds the enumeration id.
			args = new Object[] { args[0], null, null, null };

			for (int i = 0; i < entries.length; i++) {
				HspEnumeration.Entry entry = entries[i];
				entry.setEnumerationId(enumId);

				args[1] = new Integer(entry.getEntryId());
				args[2] = entry.getName();
				args[3] = entry.getLabel();

				executeUpdate("SQL_ADD_ENUMERATION_ENTRY", args);
			}
		}

		addChangeEvent(new HspChangeEvent(HspEnumeration.class, enumeration, HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object object) throws Throwable {
		HspEnumeration enumeration = (HspEnumeration) object;

		int enumId = enumeration.getEnumerationId();

		Object[] args = { new Integer(enumId) };
		// Entries are deleted before the enumeration row itself.
		executeUpdate("SQL_DELETE_ENUMERATION_ENTRIES", args);

		executeUpdate("SQL_DELETE_ENUMERATION", args);

		addChangeEvent(new HspChangeEvent(HspEnumeration.class, enumeration, HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object object, Object newParent) throws Throwable {
		throw new UnsupportedOperationException();
	}

	/**
	 * A static counter shared by every instance in the class loader, read and written only under
	 * the class lock.
	 */
	private static int expectedId = 0;

	/**
	 * The query runs outside the lock and returns the next open id, with null treated as 1. Under
	 * the lock, the counter is incremented and combined with that value through HspUtils.max, and
	 * the result is stored and returned.
	 */
	private static int createUniqueEnumerationId(HspAction action)
			throws SQLException {

		Number nId = (Number) action.executeSingleRowQuery(
				"SQL_GET_UNIQUE_ENUMERATION_ID", null, null);
		int nextOpenId = nId == null ? 1 : nId.intValue();

		synchronized (HspEnumerationAction.class) {
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}

	}
}
