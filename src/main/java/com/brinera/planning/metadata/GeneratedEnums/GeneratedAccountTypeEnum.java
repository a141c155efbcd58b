/*
 * Builds a fixed, read-only enumeration of account types with six entries. A loop fills the first
 * five slots with ids 1 to 5. The sixth slot is filled separately with id 7, so id 6 is not among
 * the entries. Names and label keys come from getTypeName and getTypeLabel, keyed by the entry id.
 * After the entries are stored, the object is made read-only, and addChild and setParent reject
 * every call.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedAccountTypeEnum extends HspEnumeration
{
	public static final long serialVersionUID = 56565646L;

	public GeneratedAccountTypeEnum()
	{
		setEnumerationId(2147483641);
		setName("Dynamically_Generated_Account_Type_Smart_List");
		setLabel("Dynamically Generated Account Type Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		HspEnumeration.Entry[] entries = new HspEnumeration.Entry[6];
		// The bound is 5 rather than entries.length, which leaves index 5 for id 7. Index i holds
		// id i + 1; for example, index 3 gets id 4, "liability" and LABEL_DE_AT_LIABILITY.
		for (int i=0; i<5; i++)
		{
			HspEnumeration.Entry entry = entries[i] = new HspEnumeration.Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i + 1);
			entry.setName(getTypeName(i + 1));
			entry.setLabel(getTypeLabel(i + 1));
		}
		// saved assumption type
		HspEnumeration.Entry entry = entries[5] = new HspEnumeration.Entry();
		entry.setEnumerationId(getEnumerationId());
		// The id jumps from 5 to 7, so the ids in order are 1, 2, 3, 4, 5, 7.
		entry.setEntryId(7);
		entry.setName(getTypeName(7));
		entry.setLabel(getTypeLabel(7));
		setEntries(entries);
        
		makeReadOnly();
	}
	
	/**
	 * Throws IllegalStateException for any argument.
	 */
	public void addChild(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	public void setParent(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	
	/**
	 * There is no case for 6, so 6 and any other value outside 1 to 5 and 7 return "unknown".
	 */
	protected String getTypeName(int accountType)
	{
		switch (accountType)
		{
			case 1:
				return "expense";
			case 2:
				return "revenue";
			case 3:
				return "asset";
			case 4:
				return "liability";
			case 5:
				return "equity";
			case 7:
				return "savedAssumptions";
			default:
				return "unknown";
		}
	}
	
	
	/**
	 * Unlike getTypeName, this method has a case for 6, but the constructor never passes 6.
	 */
	protected String getTypeLabel(int accountType)
	{
		switch (accountType)
		{
			case 1:
				return "LABEL_DE_AT_EXPENSE";
			case 2:
				return "LABEL_DE_AT_REVENUE";
			case 3:
				return "LABEL_DE_AT_ASSET";
			case 4:
				return "LABEL_DE_AT_LIABILITY";
			case 5:
				return "LABEL_DE_AT_EQUITY";
			case 6:
				return "LABEL_DE_AT_STATISTICAL";
			case 7:
				return "LABEL_DE_AT_SAVED_ASSUMPTION";
			default:
				return "LABEL_UNKNOWN";
		}
	}		
}
