/*
 * Writes alias records. Add, update and delete first call ensureCubeRefreshIsntRunning, then do
 * the shared object work in the superclass, then record a change event. Add and update turn a
 * DuplicateChildException into an HspRuntimeException that names the alias, then check the name
 * against a uniqueness table. deleteAll clears every alias of a member with a fixed sequence of
 * four statements.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateChildException;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAlias;

import java.sql.SQLException;
import java.util.Properties;

/**
 * All Insert, Update, and Delete statements for HspAlias
 */
public class HspAliasAction extends HspObjectAction {

	/** 
	 * Inserts a new HspAlias record
	 */
	public void add(Object in) throws Throwable {
		HspAlias alias = (HspAlias)in;

		ensureCubeRefreshIsntRunning();

		// object type of an alias
		alias.setObjectType(HspConstants.gObjType_Alias);
		
		try {
			// The object type set above must be in place before this call so the superclass stores
			// the record as an alias.
			super.add(alias);
		} catch (DuplicateChildException e) {
			Properties p = new Properties();
			p.put("ALIAS_NAME", alias.getName());
			throw new HspRuntimeException("MSG_ALIAS_NAME_ALREADY_EXISTS", p, e);
		}
		
		// Runs after the superclass write, so a duplicate name throws only once that write has
		// been made; the enclosing action set then rolls the transaction back.
		checkUniqueName(alias);
		
		String[] params =
			{ idToString(alias.getId()),
				Integer.toString(alias.getMemberId()),
				Integer.toString(alias.getAliastblId())};

		executeUpdate("SQL_ADD_ALIAS", params);
		addChangeEvent(new HspChangeEvent(HspAlias.class, alias, HspChangeEvent.ACTION_CREATED));
	}

	/** 
	 * Update the given HspAlias object.
	 */
	public void update(Object in) throws Throwable {

		HspAlias alias = (HspAlias)in;
		
		ensureCubeRefreshIsntRunning();

		try {
			super.update(alias);
		} catch (DuplicateChildException e) {
			Properties p = new Properties();
			p.put("ALIAS_NAME", alias.getName());
			throw new HspRuntimeException("MSG_ALIAS_NAME_ALREADY_EXISTS", p, e);
		}
		
		checkUniqueName(alias);
		
		addChangeEvent(new HspChangeEvent(HspAlias.class, alias, HspChangeEvent.ACTION_MODIFIED));
	}

	/** 
	 * Deletes a HspAlias record
	 */
	public void delete(Object in) throws Throwable {
		HspAlias alias = (HspAlias)in;

		ensureCubeRefreshIsntRunning();
		
		String[] params =
			{ Integer.toString(alias.getMemberId()), 
				Integer.toString(alias.getAliastblId()),
				idToString(alias.getId())};

		// The alias row is removed before super.delete removes the shared object record.
		executeUpdate("SQL_DELETE_ALIAS", params);
		super.delete(alias);
		addChangeEvent(new HspChangeEvent(HspAlias.class, alias, HspChangeEvent.ACTION_DELETED));
	}

	public void deleteAll(int mbrId) throws Throwable {
		String[] params = {idToString(mbrId)};
		// The four statements run in this order: stage the member's aliases, delete them from the
		// member, delete them from the object records, then clear the staged rows. The change
		// event carries a null object because no single alias is named.
		executeUpdate("SQL_ADD_ALIASES_TO_DELETE", params);
		executeUpdate("SQL_DELETE_ALL_ALIASES_FROM_MBR", params);
		executeUpdate("SQL_DELETE_ALL_ALIASES_FROM_OBJ", null);
		executeUpdate("SQL_DELETE_PENDING_DELS", null);
		addChangeEvent(new HspChangeEvent(HspAlias.class, null, HspChangeEvent.ACTION_DELETED));
	}
	
	/**
	 * Unlike delete, this skips the refresh check and super.delete, so only the mapping row goes
	 * and the object record stays.
	 */
	public void deleteMapping(Object in) throws Throwable {
		HspAlias alias = (HspAlias)in;

		String[] params =
			{ Integer.toString(alias.getMemberId()), 
				Integer.toString(alias.getAliastblId()),
				idToString(alias.getId())};
			
		executeUpdate("SQL_DELETE_ALIAS", params);
		addChangeEvent(new HspChangeEvent(HspAlias.class, alias, HspChangeEvent.ACTION_DELETED));
	}

	private void checkUniqueName(Object in) throws Throwable {
		HspAlias alias = (HspAlias)in;

		// Add to the uniqueness table
		try {
			String[] paramsAddUnq =
				{ idToString(alias.getId()), alias.getObjectName().toUpperCase()};
			executeUpdate("SQL_ADD_UNIQUE_OBJECT", paramsAddUnq);

		} catch (SQLException e) {
			Properties p = new Properties();
			p.put("OBJECT_NAME", alias.getName());
			throw new DuplicateObjectException(
				"MSG_SQL_DUPLICATE_OBJECT",
				p,
				e);

		}

		// Delete from the uniqueness table
		String[] paramsDelUnq = { idToString(alias.getId())};
		// The row is removed straight after the insert, so the table only detects a collision
		// during this call and keeps nothing afterwards.
		executeUpdate("SQL_DELETE_UNIQUE_OBJECT", paramsDelUnq);

	}

}
