/*
 * Declares alias access for members: listing alias tables and their aliases, looking up an alias
 * by member or member id within a table chosen by id or name, and resolving an alias back to a
 * member id. It also saves, deletes, clears or copies whole tables. It extends HspDB, and several
 * methods come in overloads that differ by table id versus table name or by an added sessionId.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.actions.HspActionSet;

import java.util.Vector;

public abstract interface HspAlsDB extends HspDB
{
	public Vector<HspAliasTable> getAliasTables(int sessionId);
	public Vector<HspAliasTable> getAliasTables();
	public int getNumberAliasTables();
	public Vector<HspAlias> getAliases();
	public Vector<HspAlias> getAliases(int aliasTblId);
	public Vector<HspAlias> getAliases(String aliasTbl);
	public HspAlias getAlias(HspMember member);
	public HspAlias getAlias(int aliasTblId, int memberId);
	public HspAlias getAlias(int aliasTblId, HspMember member);
	public HspAlias getAlias(String aliasTblName, HspMember member);
	public int getMemberId(int aliasTblId, String alias);
	public HspAliasTable getAliasTable(int aliasTblId);
	public HspAliasTable getAliasTable(String aliasTblName);
	public Vector<HspAlias> getAliasesForMember(HspMember member, int sessionId);
	/**
	 * Unlike getAliasesForMember, this returns an untyped two-dimensional array instead of a
	 * Vector of HspAlias.
	 */
	public Object[][] getAllAliasesForMember(HspMember member, int sessionId);
	public Object[][] getBlankAliases();
	/**
	 * Each table-changing method from here through copyAliasTable takes a session id and declares
	 * the general Exception.
	 */
	public void saveAliasTable(HspAliasTable aliasTable, int sessionId) throws Exception;
	public void deleteAliasTable(HspAliasTable aliasTable, int sessionId) throws Exception;
	public void clearAliasTable(HspAliasTable aliasTable, int sessionId) throws Exception;
	/**
	 * This overload also takes an HspActionSet alongside the session id.
	 */
	public void clearAliasTable(HspAliasTable aliasTable, HspActionSet actionSet, int sessionId) throws Exception;
	public void copyAliasTable(HspAliasTable sourceAliasTable, HspAliasTable destAliasTable, int sessionId) throws Exception;
	/**
	 * Adds a dimension id to the table id and alias name used by the getMemberId overload above.
	 */
	public int getMemberId(int aliasTblId, int pmDimensionId, String aliasName);
	public boolean isAliasNameInUse(String aliasName);
}
