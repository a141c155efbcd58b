/*
 * Extends HspDB with alias-table operations: listing tables, looking up aliases by table and
 * member, reverse lookups from alias to member id, and saving, deleting, clearing or copying
 * tables. Most lookups are overloaded to accept a table id as an int, a String, or an HspMember.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.actions.HspActionSet;

import java.util.Vector;

public abstract interface HspAlsDB extends HspDB
{
	/**
	 * The datatype overload narrows the list, while the no-argument form takes no filter.
	 */
	public Vector<HspAliasTable> getAliasTables(int datatype);
	public Vector<HspAliasTable> getAliasTables();
	public int getNumberAliasTables();
	public Vector<HspAlias> getAliases();
	public Vector<HspAlias> getAliases(int aliasTableId);
	public Vector<HspAlias> getAliases(String aliasTableId);
	public HspAlias getAlias(HspMember mbr);
	public HspAlias getAlias(int aliasTableId, int memberId);
	public HspAlias getAlias(int aliasTableId, HspMember mbr);
	public HspAlias getAlias(String aliasTableId, HspMember mbr);
	/**
	 * Reverse lookup that maps an alias in the given table back to a member id.
	 */
	public int getMemberId(int aliasTableId, String alias);
	public HspAliasTable getAliasTable(int aliasTableId);
	public HspAliasTable getAliasTable(String aliasTableName);
	public Vector<HspAlias> getAliasesForMember(HspMember mbr, int aliasTableType);
	/**
	 * Returns an untyped 2-D array, unlike the Vector returned by getAliasesForMember.
	 */
	public Object[][] getAllAliasesForMember(HspMember mbr, int aliasTableType);
	public Object[][] getBlankAliases();
	/**
	 * These write operations declare plain Exception, so callers must catch Exception broadly.
	 */
	public void saveAliasTable(HspAliasTable aliasTable, int datatype) throws Exception;
	public void deleteAliasTable(HspAliasTable aliasTable, int datatype) throws Exception;
	public void clearAliasTable(HspAliasTable aliasTable, int aliasType) throws Exception;
	/**
	 * Same as the overload above, but also takes an HspActionSet.
	 */
	public void clearAliasTable(HspAliasTable aliasTable, HspActionSet actionSet, int aliasType) throws Exception;
	public void copyAliasTable(HspAliasTable originalTable, HspAliasTable newTable, int aliasDataType) throws Exception;
	public int getMemberId(int aliasTableId, int dimtype, String dimName);
	public boolean isAliasNameInUse(String object);
}
