/*
 * Builds a fixed, read-only smart list of four skip-value options with entry ids 0 to 3, where
 * each id equals its slot in the array. The constructor sets the list's properties and fills the
 * entries with a name from getName and a label key from getLabel. It then passes them to
 * setEntries and locks the list with makeReadOnly. addChild and setParent always throw
 * IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public class GeneratedAccountSkipValueEnum extends HspEnumeration {
	public static final long serialVersionUID = 56225656L;

	private static final String S_SKIP_VALUE_NONE		= "None";
	private static final String S_SKIP_VALUE_MISSING	= "Missing";
	private static final String S_SKIP_VALUE_ZEROES		= "Zeroes";
	private static final String S_SKIP_VALUE_MISSING_AND_ZEROS = "Missing And Zeroes";
	private static final String S_SKIP_VALUE_UNKNOWN	= "Unknown";

	public GeneratedAccountSkipValueEnum()
	{
		setEnumerationId(2147483638);
		setName("Dynamically_Generated_Skip_Value_Smart_List");
		setLabel("Dynamically Generated Skip Value Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		HspEnumeration.Entry[] entries = new HspEnumeration.Entry[4];
		// The index is the id: for example, i = 3 gives id 3, the name "Missing And Zeroes" and
		// the label key "LABEL_DE_TB_SKIP_MANDZ".
		for (int i=0; i<entries.length; i++)
		{
			HspEnumeration.Entry entry = entries[i] = new HspEnumeration.Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i);
			entry.setName(getName(i));
			entry.setLabel(getLabel(i));
		}
		setEntries(entries);
        
		makeReadOnly();
	}	
	public void addChild(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	public void setParent(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	
	/**
	 * Ids outside 0 to 3 get "LABEL_UNKNOWN"; the cases match getName one to one.
	 */
	protected String getLabel(int skipVal)
	{
		switch (skipVal)
		{
			case 0:
				return "LABEL_DE_TB_SKIP_NONE";
			case 1:
				return "LABEL_DE_TB_SKIP_MISSING";
			case 2:
				return "LABEL_DE_TB_SKIP_ZEROES";
			case 3:
				return "LABEL_DE_TB_SKIP_MANDZ";
			default:
				return "LABEL_UNKNOWN";
		}
	}	
	
	/**
	 * Ids outside 0 to 3 get "Unknown"; the constructor only passes 0 to 3.
	 */
	protected String getName(int skipVal)
	{
		switch (skipVal)
		{
			case 0:
				return S_SKIP_VALUE_NONE;	
			case 1:
				return S_SKIP_VALUE_MISSING;	
			case 2:
				return S_SKIP_VALUE_ZEROES;	
			case 3:
				return S_SKIP_VALUE_MISSING_AND_ZEROS;	
			default:
				return S_SKIP_VALUE_UNKNOWN;
		}    	
	}
}
