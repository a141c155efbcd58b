/*
 * Writes account description text, keyed by the combination of scenario, version, entity and
 * account ids, through named SQL statements, and queues a change event after each write. Unlike
 * the access-control action it does no cube-refresh lock check. Move is not supported.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccountDesc;

public class HspAccountDescAction extends HspAction
{
	public void add(Object in) throws Throwable
	{
		HspAccountDesc accountDesc = (HspAccountDesc) in;
		
		// Key ids go through idToString, so any id of 0 or below is bound as null; contents is
		// passed unchanged, null included.
		String[] params = new String[]
		{
			idToString(accountDesc.getScenarioId()),
			idToString(accountDesc.getVersionId()),
			idToString(accountDesc.getEntityId()),
			idToString(accountDesc.getAccountId()),
			accountDesc.getContents()
		};
		executeUpdate("SQL_ADD_ACCOUNT_DESC", params);
		
		addChangeEvent(new HspChangeEvent(HspAccountDesc.class, accountDesc, HspChangeEvent.ACTION_CREATED));
	}
	
	public void update(Object in) throws Throwable
	{
		HspAccountDesc accountDesc = (HspAccountDesc) in;
		
		// Contents comes first and the four key ids last, an order different from add's.
		String[] params = new String[]
		{
			accountDesc.getContents(),
			idToString(accountDesc.getScenarioId()),
			idToString(accountDesc.getVersionId()),
			idToString(accountDesc.getEntityId()),
			idToString(accountDesc.getAccountId())
		};
		executeUpdate("SQL_UPDATE_ACCOUNT_DESC", params);
		
		addChangeEvent(new HspChangeEvent(HspAccountDesc.class, accountDesc, HspChangeEvent.ACTION_MODIFIED));
	}
	
	public void delete(Object in) throws Throwable
	{
		HspAccountDesc accountDesc = (HspAccountDesc) in;
		
		String[] params = new String[]
		{
			idToString(accountDesc.getScenarioId()),
			idToString(accountDesc.getVersionId()),
			idToString(accountDesc.getEntityId()),
			idToString(accountDesc.getAccountId())
		};
		// Delete binds the same four-id key as update, without contents.
		executeUpdate("SQL_DELETE_ACCOUNT_DESC", params);
		
		addChangeEvent(new HspChangeEvent(HspAccountDesc.class, accountDesc, HspChangeEvent.ACTION_DELETED));
	}

    public void move(Object in, Object newParent) throws Throwable
    {
        throw new RuntimeException("Not Implemented");
    }
}
