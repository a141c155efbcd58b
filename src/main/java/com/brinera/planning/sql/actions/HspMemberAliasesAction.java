package com.brinera.planning.sql.actions;

import com.brinera.planning.HspConstants;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspMember;

import java.util.Properties;
import java.util.Vector;

/**
 * The Member Aliases Sql Actions class
 */
public class HspMemberAliasesAction extends HspAction
{
    /**
     * Selects the branch taken in performMultiAliasAction. Only these two values are ever passed;
     * deletes go through deleteAllAliasesForMember instead.
     */
    private static final int ADD_ALIAS		= 0;
    private static final int UPDATE_ALIAS	= 1;

	/*
	 * Add the aliases for the corresponding member object.
	 */
	public void add(Object in) throws Throwable
	{
		HspMember member = (HspMember) in;

		// if this is a shared member, save that aliases of it's base
		if (!member.isSharedMember())
		{
			performMultiAliasAction(member, ADD_ALIAS);
		}
		else
		{
			addAllAliasesOfBaseToOneSharedMember(member.getId(), member.getBaseMemberId());
		}

		// Clearing the flag makes a later update() on the same object skip aliases until the flag
		// is set again.
		member.setShouldSaveAlias(false);
	}

	/*
	 * Update the aliases associated with this member.
	 */
	public void update(Object in) throws Throwable
	{
		HspMember member = (HspMember) in;

		// Shared members are never rewritten here, because their aliases follow the base member
		// through the mappings.
		if (member.getShouldSaveAlias() && !member.isSharedMember())
		{
			performMultiAliasAction(member, UPDATE_ALIAS);
		}

		member.setShouldSaveAlias(false);
	}

	/*
	 * Delete all the aliases associated with this member.
	 */
	public void delete(Object in) throws Throwable
	{
		HspMember member = (HspMember) in;

		deleteAllAliasesForMember(member);
	}

	/*
	 * Move is not supported for the member aliases.
	 */
	public void move(Object in, Object to) throws Throwable
	{
		throw new RuntimeException( "Not Implemented." );
	}

	/**
	 * This method performs the appropriate action for the corresponding aliases.
	 * This will add, update, or delete the aliases of the member.
	 */
	private void performMultiAliasAction(HspMember member, int action)
	throws Throwable
	{

		// The id is checked first, so an id of zero or less throws even when there is nothing to
		// save.
		if (member.getId() <= 0)
		{
			throw new RuntimeException( "Invalid Member ID: " + member.getId() );
		}

		if (!member.getShouldSaveAlias())
			return;
		if (member.isSharedMember())
		{
			if (action == ADD_ALIAS)
				addAllAliasesOfBaseToOneSharedMember(member.getId(), member.getBaseMemberId());
			member.setShouldSaveAlias(false);
			return;
		}

		// Each row is {Integer alias table id, String name}. A null or empty name means "no alias
		// for this table".
		Object aliases[][] = member.getAliasesToBeSaved();

		int aliasTableId	= -1;

		String	name 		= null;
		Vector	aliasVector	= null;

		// Existing aliases are loaded only for an update. On an add, aliasVector stays null, so
		// every table is treated as having no alias yet.
		if (action == UPDATE_ALIAS && aliases.length > 0)
		{
			String[] params = new String[1];
			params[0] = idToString(member.getId());

			aliasVector = executeQuery("SQL_GET_ALL_ALIASES_FOR_MEMBER", params, HspAlias.class);
		}

		// iterate through the aliases
		for (int i = 0; i < aliases.length; i++)
		{
			// A table id of zero or less aborts the whole loop, and rows already written in
			// earlier iterations stay written.
			aliasTableId	= ((Integer) aliases[i][0]).intValue();

			if (aliasTableId <= 0)
			{
				throw new RuntimeException( "Invalid Alias Table ID " + aliasTableId);
			}

			name 			= (String) aliases[i][1];

			// get the alias entry which already exists for the alias table
			HspAlias existingAlias = getAliasEntry(aliasTableId, aliasVector);

			// A non-empty name creates or renames the alias. An empty name on update deletes the
			// existing one. On add, an empty name is ignored.
			if (name != null && name.length() > 0)
			{
				// alias entry must be created
				HspAlias alias = null;

				// clone the existing alias if it exists
				if (existingAlias != null)
				{
					// Cloning keeps the existing alias's identity, so the update targets that row.
					alias = (HspAlias)existingAlias.cloneForUpdate();
				}
				else
				{
					alias = new HspAlias();
				}
				// get an instance of the alias action
				HspAction aliasAction = createInternalAction(HspAliasAction.class);

				alias.setObjectName(name);
				alias.setMemberId(member.getId());
				alias.setAliastblId(aliasTableId);
				// The alias table id is stored as both the table id and the parent id.
				alias.setParentId(aliasTableId);
				alias.setObjectType(HspConstants.gObjType_Alias);

				if (action == ADD_ALIAS)
				{
					aliasAction.add(alias);
					// This runs after each added alias, so the shared members' mappings include
					// the alias just inserted.
					addAllAliasesOfBaseToAllSharedMembers(member);
				}
				else if (action == UPDATE_ALIAS && existingAlias == null)
				{
					aliasAction.add(alias);
					addOneAliasOfBaseToAllSharedMembers(member, alias);
				}
				else if (existingAlias != null && alias.getName().compareTo(existingAlias.getName()) != 0 )
				{
					aliasAction.update(alias);

					// Send an event for any shared members of the base alias
					String[] params = new String[2];

					params[0] = idToString(existingAlias.getId());
					params[1] = idToString(member.getId());

					Vector v = executeQuery("SQL_GET_SHARED_ALIASES_FOR_BASE_ALIAS", params, HspAlias.class);

					if (v != null)
					{
						for (int j = 0; j < v.size(); j++)
						{
							// Shared aliases of a renamed base alias get the same event code
							// update() uses, since they display the base name.
							addChangeEvent(new HspChangeEvent(HspAlias.class, (HspAlias)v.elementAt(j), HspChangeEvent.ACTION_MODIFIED) );
						}
					}
				}
			}
			else if (existingAlias != null)
			{
				if (action == UPDATE_ALIAS)
				{
					// Find any shared aliases that point to the one we are deleting and save the ids for events
					String[] params = new String[2];

					params[0] = idToString(existingAlias.getId());
					params[1] = idToString(member.getId());

					// The shared aliases must be read before the deletes below, or there would be
					// nothing left to raise events for.
					Vector sharedAliases = executeQuery("SQL_GET_SHARED_ALIASES_FOR_BASE_ALIAS", params, HspAlias.class);

					params = new String[3];

					params[0] = idToString(member.getId());
					params[1] = idToString(aliasTableId);
					params[2] = idToString(existingAlias.getId());

					// The shared mappings are removed before the base alias they point to is
					// deleted.
					executeUpdate("SQL_DELETE_SHARED_ALIAS", params);

					// delete the main alias
					HspAction aliasAction = createInternalAction(HspAliasAction.class);

					aliasAction.delete(existingAlias);


					// send events for all the alias shares

					if (sharedAliases != null)
					{
						for (int j = 0; j < sharedAliases.size(); j++)
						{
							addChangeEvent(new HspChangeEvent(HspAlias.class, (HspAlias)sharedAliases.elementAt(j), HspChangeEvent.ACTION_DELETED) );
						}
					}
				}
			}
		}
	}

	/*
	 * This will add the specified alias of the base member to all of its
	 * shared members.
	 *
	 * @param baseMember The base member whose shared members get the alias.
	 * @param alias The alias of the base member to add.
	 */
	private void addOneAliasOfBaseToAllSharedMembers(HspMember baseMember, HspAlias alias)
	throws Throwable
	{
		if (baseMember == null)
		{
			throw new RuntimeException( "Member argument is null." );
		}

		if (alias == null)
		{
			throw new RuntimeException( "Alias argument is null." );
		}

		Vector v = null;

		// This does nothing for dimensions without shared members.
		if (HspDEDBImpl.supportsSharedMembers(baseMember.getDimId()))
		{
			// iterate through the shared member aliases
			// and add the appropriate aliases to their mapping
			String[] params = new String[1];
			params[0] = idToString(baseMember.getId());

			v = executeQuery("SQL_GET_SHARED_MEMBER_IDS", params, Properties.class);

			if (v != null)
			{
				for (int loop1 = 0; loop1 < v.size(); loop1++)
				{
					Properties p = (Properties) v.elementAt(loop1);

					// The MEMBER_ID column must come back as a Number, or the cast fails.
					int sharedMemberId = ((Number) p.get("MEMBER_ID")).intValue();

					params = new String[3];
					params[0] = idToString(alias.getId());
					params[1] = idToString(sharedMemberId);
					params[2] = idToString(alias.getAliastblId());

					// insert the alias for the shared member
					executeUpdate("SQL_ADD_ALIAS", params);
				}
			}

			// Add an event for any shared aliases of the base alias
			params = new String[2];


			params[0] = idToString(alias.getId());
			params[1] = idToString(baseMember.getId());


			v = executeQuery("SQL_GET_SHARED_ALIASES_FOR_BASE_ALIAS", params, HspAlias.class);

			if (v != null)
			{
				for (int i = 0; i < v.size(); i++)
				{
					addChangeEvent(new HspChangeEvent(HspAlias.class, (HspAlias)v.elementAt(i), HspChangeEvent.ACTION_CREATED) );
				}
			}
		}
	}

	/*
	 * This method will add all the aliases of the base member to all the
	 * shared members.
	 *
	 * @param baseMember The member that will have it's aliases added to all of
	 *			its shared members.
	 */
	private void addAllAliasesOfBaseToAllSharedMembers(HspMember baseMember) throws Throwable
	{
		if (HspDEDBImpl.supportsSharedMembers(baseMember.getDimId()))
		{
			String[] params = new String[1];

			// Get a list of all the shared member IDs for this base member
			params[0] = idToString(baseMember.getId());

			Vector v = executeQuery("SQL_GET_SHARED_MEMBER_IDS", params, Properties.class);

			for (int loop1 = 0; loop1 < v.size(); loop1++)
			{
				Properties p = (Properties) v.elementAt(loop1);

				int sharedMemberId = ((Number) p.get("MEMBER_ID")).intValue();
				addAllAliasesOfBaseToOneSharedMember(sharedMemberId, baseMember.getId());
			}
		}

	}

	/**
	 * Both ids must be positive. Events are raised for every alias of the shared member, including
	 * mappings that existed before this call.
	 */
	private void addAllAliasesOfBaseToOneSharedMember(int memberId, int baseMemberId) throws Throwable
	{

		if (memberId <= 0)
		{
			throw new RuntimeException( "Invalid Member ID: " + memberId );
		}

		if (baseMemberId <= 0)
		{
			throw new RuntimeException( "Invalid Base Member ID: " + baseMemberId );
		}
		// Add the shared member alias
		String[] params = new String[2];

		params[0] = idToString(memberId);
		params[1] = idToString(baseMemberId);

		executeUpdate("SQL_ADD_SHARED_ALIAS", params);

		// Get all the aliases of the shared member (which are aliases of the base member)
		// and add events for each one
		params = new String[1];
		params[0] = idToString(memberId);
		Vector sharedAliases = executeQuery("SQL_GET_ALL_ALIASES_FOR_MEMBER", params, HspAlias.class);

		if (sharedAliases != null)
		{
			for (int i = 0; i < sharedAliases.size(); i++)
			{
				addChangeEvent(new HspChangeEvent(HspAlias.class, (HspAlias)sharedAliases.elementAt(i), HspChangeEvent.ACTION_CREATED) );
			}
		}
	}

	/*
	 * Delete all the aliases associated with the corresponding member.
	 *
	 * @param member The member to delete all the aliases of.
	 */
	private void deleteAllAliasesForMember(HspMember member) throws Throwable
	{
		// Delete all aliases of the member
		String[] params = new String[1];
		params[0] = idToString(member.getId());

		Vector aliasVector = executeQuery("SQL_GET_ALL_ALIASES_FOR_MEMBER", params, HspAlias.class);

		// An empty or null result deletes nothing.
		if (aliasVector != null && aliasVector.size() > 0)
		{
			for (int i = 0; i < aliasVector.size(); i++)
			{
				HspAlias alias = (HspAlias) aliasVector.elementAt(i);

				if (alias != null)
				{
					HspAliasAction aliasAction = (HspAliasAction) createInternalAction(HspAliasAction.class);

					// Deleting a base alias also removes its shared mappings. A shared member only
					// drops its own mapping and leaves the base alias in place.
					if (!member.isSharedMember())
					{ // base member must delete the shared mappings, and main alias as well.
						aliasAction.delete(alias);
					}
					else
					{ // shared member must only delete the mapping to the main alias
						aliasAction.deleteMapping(alias);
					}
				}
			}
		}
	}

	/*
	 * Get an alias entry from a vector of alias objects.  If the alias with the specified
	 * table id cannot be found, then null will be returned.
	 *
	 * @param aliasTableId The alias table id of the alias entry to retrieve.
	 * @param aliases Alias objects to get the alias entry from.
	 *
	 * @return HspAlias The alias that was found.  If an alias could not be found, then
	 *			a null value will be returned.
	 */
	private HspAlias getAliasEntry(int aliasTableId, Vector aliases)
	{
		// get the alias entry which already exists for the alias table
		HspAlias existingAlias = null;

		// A null list returns null. If several aliases share a table id, the first one wins.
		if (aliases != null)
		{
			for (int i = 0; i < aliases.size(); i++)
			{
				HspAlias alias = (HspAlias) aliases.elementAt(i);

				if (alias.getAliastblId() == aliasTableId)
				{
					existingAlias = alias;
					break;
				}
			}
		}

		return existingAlias;
	}
}
