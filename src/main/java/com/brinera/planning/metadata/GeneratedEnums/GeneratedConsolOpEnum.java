/*
 * Builds a fixed, read-only smart list of eight consolidation operations with entry ids 0 to 7,
 * from addition through "Not used". For each id the constructor takes the name from getName and
 * the label key from getLabel. It then passes the array to setEntries and locks the list with
 * makeReadOnly. addChild and setParent always throw IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedConsolOpEnum extends HspEnumeration
{
	public static final long serialVersionUID = 59525656L;

	//consolidation operation string constants
	private static final String S_SCONSOL_OP_ADD = "Addition";	
	private static final String S_CONSOL_OP_SUBSTRACT = "Substraction";	
	private static final String S_CONSOL_OP_MULTIPLY = "Multiplication";	
	private static final String S_CONSOL_OP_DIVIDE = "Divide";	
	private static final String S_CONSOL_OP_PERCENT = "Percent";	
	private static final String S_CONSOL_OP_IGNORE = "Ignore";	
	private static final String S_CONSOL_OP_NEVER = "Never";	
	private static final String S_CONSOL_OP_UKNOWN = "Unknown";
	private static final String CONSOL_OP_NOT_USED = "Not used";
	
	private static final int NOT_IN_USE	= 7;

	public GeneratedConsolOpEnum()
	{
		setEnumerationId(2147483643);
		setName("Dynamically_Generated_Consolidation_Op_Smart_List");
		setLabel("Dynamically Generated Consolidation Op Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		// The loop fills slots 0 to 6 with the id equal to the index; the last slot is filled
		// separately.
		Entry[] entries = new Entry[8];
		for (int i=0; i<entries.length - 1; i++)
		{
			Entry entry = entries[i] = new Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i);
			entry.setName(getName(i));
			entry.setLabel(getLabel(i));
		}
		Entry entry = entries[entries.length - 1] = new Entry(); 
		entry.setEnumerationId(getEnumerationId());
		// The id is entries.length - 1, which is 7 for an array of eight. That matches the "Not
		// used" case in both switches, and resizing the array would change this id.
		entry.setEntryId(entries.length - 1);
		entry.setName(getName(entries.length - 1));
		entry.setLabel(getLabel(entries.length - 1));		
		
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
	 * The ids match getName case for case; any id outside 0 to 7 gets "LABEL_UNKNOWN".
	 */
	protected String getLabel(int consolOpId)
	{
		switch (consolOpId)
		{
			case 0:
				return "LABEL_DE_AGG_ADDITION";
			case 1:
				return "LABEL_DE_AGG_SUBTRACTION";
			case 2:
				return "LABEL_DE_AGG_MULTIPLICATION"; 
			case 3:
				return "LABEL_DE_AGG_DIVISION";
			case 4:
				return "LABEL_DE_AGG_PERCENT";
			case 5:
				return "LABEL_DE_AGG_IGNORE";
			case 6:
				return "LABEL_DE_AGG_NEVER";			
			case 7:
				return "LABEL_NOT_IN_USE";
			default:
				return "LABEL_UNKNOWN";
		}
	}	
	/**
	 * Ids outside 0 to 7 return "Unknown"; the constructor only passes 0 to 7.
	 */
	protected String getName(int consolOpId)
	{
		switch (consolOpId)
		{
			case 0:
				return S_SCONSOL_OP_ADD;
			case 1:
				return S_CONSOL_OP_SUBSTRACT;
			case 2:
				return S_CONSOL_OP_MULTIPLY;
			case 3:
				return S_CONSOL_OP_DIVIDE;
			case 4:
				return S_CONSOL_OP_PERCENT;
			case 5:
				return S_CONSOL_OP_IGNORE;
			case 6:
				return S_CONSOL_OP_NEVER;
			case 7:
				return CONSOL_OP_NOT_USED;
			default:
				return S_CONSOL_OP_UKNOWN;
		}    	
	}
}
