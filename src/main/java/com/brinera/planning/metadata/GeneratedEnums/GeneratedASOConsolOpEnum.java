/*
 * Builds a fixed, read-only smart list of three consolidation operations whose entry ids are 0, 5
 * and 7. The constructor first sets the list's own properties, then creates one entry per id. Each
 * entry takes its name from getName and its label key from getLabel. The array is passed to
 * setEntries and the list is then locked with makeReadOnly, so all setup has to happen before that
 * call. addChild and setParent always throw IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public class GeneratedASOConsolOpEnum extends HspEnumeration {
	public static final long serialVersionUID = 99525856L;

	//consolidation operation string constants
	private static final String S_SCONSOL_OP_ADD = "Addition";	
	private static final String S_CONSOL_OP_IGNORE = "Ignore";	
	private static final String S_CONSOL_OP_UKNOWN = "Unknown";
	private static final String CONSOL_OP_NOT_USED = "Not used";

	private static final int NOT_IN_USE	= 7;

	public GeneratedASOConsolOpEnum()
	{
		// The enumeration id is copied into every entry below, so it must be set before the
		// entries are built.
		setEnumerationId(2147483620);
		setName("Dynamically_Generated_ASO_Consolidation_Op_Smart_List");
		setLabel("Dynamically Generated ASO Consolidation Op Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		// The array size has to match the number of ids in the loop; idx fills slots 0, 1 and 2 in
		// order, so id 5 ends up in slot 1 and id 7 in slot 2.
		Entry[] entries = new Entry[3];
		int idx = 0;
		// addition, ignore, not in use
		for (int j: new int [] { 
				0, 
				5, 
				7 })
		{
			Entry entry = entries[idx++] = new Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(j);
			entry.setName(getName(j));
			entry.setLabel(getLabel(j));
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
	 * Uses the same ids as getName; any id other than 0, 5 or 7 gets the generic unknown label
	 * key.
	 */
	protected String getLabel(int consolOpId)
	{
		switch (consolOpId)
		{
			case 0:
				return "LABEL_DE_AGG_ADDITION";
			case 5:
				return "LABEL_DE_AGG_IGNORE";
			case 7:
				return "LABEL_NOT_IN_USE";
			default:
				return "LABEL_UNKNOWN";
		}
	}
	protected String getName(int consolOpId)
	{
		switch (consolOpId)
		{
			case 0:
				return S_SCONSOL_OP_ADD;
			case 5:
				return S_CONSOL_OP_IGNORE;
			case 7:
				return CONSOL_OP_NOT_USED;
			default:
				return S_CONSOL_OP_UKNOWN;
		}    	
	}	
}
