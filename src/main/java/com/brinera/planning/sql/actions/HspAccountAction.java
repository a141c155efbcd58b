/*
 * Stores account-specific columns on top of the generic member row handled by HspMemberAction. Add
 * and update let the superclass write the member first, then write the account columns keyed by
 * the member id. Delete runs the other way: it removes the account's descriptions and account row,
 * then has the superclass delete the member, and finally reports descriptions as deleted in
 * general and the account itself as deleted.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAccountDesc;

public class HspAccountAction extends HspMemberAction
{
	public void add(Object in)
	throws Throwable
	{
		HspAccount account = (HspAccount) in;
		// account.getId() is read only after super.add returns, so the account row uses the id the
		// member has at that point.
		super.add(account);
		
		// Eleven values, id first, in the order SQL_ADD_ACCOUNT expects; plain Integer.toString
		// binds 0 as "0", not null as idToString would.
		String[] params = new String[] 
		{
			Integer.toString(account.getId()),
			Integer.toString(account.getUse445()),
			Integer.toString(account.getTimeBalance()),
			Integer.toString(account.getSkipValue()),
			Integer.toString(account.getAccountType()),
			Integer.toString(account.getSubAccountType()),
			Integer.toString(account.getVarianceRep()),
			Integer.toString(account.getCurrencyRate()),
			Integer.toString(account.getPlanningMethod()),
			Integer.toString(account.getUsedIn()),
			Integer.toString(account.getSrcPlanType())
		};
		executeUpdate("SQL_ADD_ACCOUNT", params);
		addChangeEvent(new HspChangeEvent(HspAccount.class, account, HspChangeEvent.ACTION_CREATED));
	}
	public void update(Object in)
	throws Throwable
	{
		HspAccount account = (HspAccount) in;
		super.update(account);
		
		// The same ten fields as add, with the id moved to the end as the key.
		String[] params = new String[] 
		{
			Integer.toString(account.getUse445()),
			Integer.toString(account.getTimeBalance()),
			Integer.toString(account.getSkipValue()),
			Integer.toString(account.getAccountType()),
			Integer.toString(account.getSubAccountType()),
			Integer.toString(account.getVarianceRep()),
			Integer.toString(account.getCurrencyRate()),
			Integer.toString(account.getPlanningMethod()),
			Integer.toString(account.getUsedIn()),
			Integer.toString(account.getSrcPlanType()),
			Integer.toString(account.getId())
		};
		executeUpdate("SQL_UPDATE_ACCOUNT", params);
		addChangeEvent(new HspChangeEvent(HspAccount.class, account, HspChangeEvent.ACTION_MODIFIED));
	}
	
	public void delete(Object in)
	throws Throwable
	{
		HspAccount account = (HspAccount) in;
		String[] params = new String[]
		{
			Integer.toString(account.getId())
		};
		// Both statements share the one-element id array; descriptions go first, then the account
		// row, and the member row only afterwards through super.delete.
		executeUpdate("SQL_DELETE_ACCOUNT_DESC_BY_ACCOUNT", params);
		executeUpdate("SQL_DELETE_ACCOUNT", params);
		
		super.delete(account);
		
		// The description rows are removed by account in one statement and never loaded, so the
		// event names only the class, with a null object.
		addChangeEvent(new HspChangeEvent(HspAccountDesc.class, null, HspChangeEvent.ACTION_DELETED));
		
		addChangeEvent(new HspChangeEvent(HspAccount.class, account, HspChangeEvent.ACTION_DELETED));
	}
}
