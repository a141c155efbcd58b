/*
 * Holds one cell's grid position together with its value, member and parent member.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.sql.HspMember;

public final class CellInfo
{
	static final String CELL_INFO_PARENT = "parent:";
	
	int row;
	int col;
	
	HspMember mbr;
	HspMember parent;
	String value;
	String parentName;
	
	public void setInfo(int r, int c, String str)
	{
		row = r;
		col = c;
		value = str;
		// For "parent:Q1", parentName becomes "Q1"; a value without the prefix leaves parentName
		// as it was.
		if (value != null && value.startsWith(CELL_INFO_PARENT))
			parentName = value.substring(CELL_INFO_PARENT.length());
	}
	
	/**
	 * Reads the name of the member set through setParent, not the parentName field.
	 */
	String getParentName()
	{
		return parent != null ? parent.getName() : null;
	}
	
	protected void setValue(String val)
	{
		value = val;
	}
	
	public void setParent(int r, int c, HspMember par)
	{
		row = r;
		col = c;
		parent = par;
	}
	
}
