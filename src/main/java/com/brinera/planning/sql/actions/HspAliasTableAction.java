package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Class to handle actions pertaining to an Alias table
 */
public class HspAliasTableAction extends HspObjectAction {

	/**
	 * Adds the alias table object to the DB.
	 * 
	 * @param in
	 *            The Alias Table information to be saved, as an HspAliasTable
	 *            object.
	 */
	@Override
	public void add(Object in) throws Throwable {
		// The duplicate-name check runs only after super.add has stored the table, so a clashing
		// name is reported after the row already exists.
		HspAliasTable aliasTable = (HspAliasTable) in;

		// Adding, updating and deleting an alias table are all refused while a cube refresh is
		// running.
		ensureCubeRefreshIsntRunning();

		// go ahead and add the object
		aliasTable.setObjectType(HspConstants.gObjType_AliasTable);

		super.add(aliasTable);

		// make sure the name of the new table isn't the same as an existing one
		checkUniqueName(aliasTable);

		// say that there was a change in an alias table
		addChangeEvent(new HspChangeEvent(HspAliasTable.class, aliasTable,
				HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Update the data about the alias table object
	 * 
	 * @param in
	 *            the updated aliasTable object
	 */
	@Override
	public void update(Object in) throws Throwable {
		HspAliasTable aliasTable = (HspAliasTable) in;

		ensureCubeRefreshIsntRunning();

		// The name is checked again after every update, so renaming onto an existing table's name
		// raises DuplicateObjectException.
		super.update(aliasTable);

		// make sure the name of the new table isn't the same as an existing one
		checkUniqueName(aliasTable);

		// say that there was a change in an alias table
		addChangeEvent(new HspChangeEvent(HspAliasTable.class, aliasTable,
				HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Remove all of the aliases out of the table and then remove the table
	 * itself.
	 */
	@Override
	public void delete(Object in) throws Throwable {
		HspAliasTable aliasTable = (HspAliasTable) in;

		// The aliases are removed before the table itself, so no mapping is left pointing at a
		// table that no longer exists.
		ensureCubeRefreshIsntRunning();

		// remove all of the aliases from this table
		deleteAllFromTable(aliasTable.getId());

		// finally, delete the alias table
		super.delete(aliasTable);

		// say the alias table has been removed
		addChangeEvent(new HspChangeEvent(HspAliasTable.class, aliasTable,
				HspChangeEvent.ACTION_DELETED));

	}

	/**
	 * Removes all of the member mappings in an Alias Table
	 * 
	 * @param tableId
	 *            the ID of the alias table to clear
	 */
	public void deleteAllFromTable(int tableId) throws Throwable {
		// Steps run in order: queue this table's mappings for deletion, delete the aliases, purge
		// orphaned mappings, then clear the pending-deletion queue. The last two statements take
		// no parameters.
		String[] params = { idToString(tableId) };

		// first, add all of the alias mappings owned by this table to the
		// 'to delete' queue
		executeUpdate("SQL_ADD_ALIASES_TO_DELETE_BY_TABLE", params);

		// next, delete the actual aliases from this table
		executeUpdate("SQL_DELETE_ALL_ALIASES_BY_TABLE", params);

		// clean out orphaned alias mappings
		executeUpdate("SQL_DELETE_ALL_ALIASES_FROM_OBJ", null);

		// clean the pending deletions for these aliases
		executeUpdate("SQL_DELETE_PENDING_DELS", null);

		// send events around regarding changes to all of the aliases ...
		addChangeEvent(new HspChangeEvent(HspAlias.class, null,
				HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * Remove an alias mapping from the system
	 * 
	 * @param in
	 *            alias object
	 */
	public void deleteMapping(Object in) throws Throwable {
		HspAlias alias = (HspAlias) in;

		// Parameter order must match SQL_DELETE_ALIAS: member id, alias table id, then alias id.
		String[] params = { Integer.toString(alias.getMemberId()),
				Integer.toString(alias.getAliastblId()),
				idToString(alias.getId()) };

		executeUpdate("SQL_DELETE_ALIAS", params);

		// say that the alias mapping has been removed
		addChangeEvent(new HspChangeEvent(HspAlias.class, alias,
				HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * Make sure that the name of this new alias table has not been used yet.
	 * 
	 * @param in
	 *            The table to check
	 */
	private void checkUniqueName(Object in) throws Throwable {
		// Insert and delete act as a probe. Inserting the unique-object entry fails with
		// SQLException if the name is taken. The entry is removed again on success, so nothing is
		// kept.
		HspAliasTable aliasTable = (HspAliasTable) in;

		// set an entry in the 'unique object' table as we can only have one
		// alias table with a specified name
		try {
			String[] paramsAddUnq = { idToString(aliasTable.getId()),
					aliasTable.getObjectName() };
			executeUpdate("SQL_ADD_UNIQUE_OBJECT", paramsAddUnq);
		} catch (SQLException e) {
			Properties p = new Properties();
			p.put("OBJECT_NAME", aliasTable.getName());
			// The message property uses getName(), while the inserted entry uses getObjectName().
			throw new DuplicateObjectException("MSG_SQL_DUPLICATE_OBJECT", p,
					e);
		}

		String[] paramsDelUnq = { idToString(aliasTable.getId()) };
		executeUpdate("SQL_DELETE_UNIQUE_OBJECT", paramsDelUnq);
	}
}
