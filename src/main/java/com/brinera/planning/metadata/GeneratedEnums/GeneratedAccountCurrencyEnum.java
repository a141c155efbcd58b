/*
 * Builds a fixed, read-only enumeration of four exchange-rate types. The constructor sets its
 * metadata, then creates one entry per array slot, with entry ids 0 to 3. Each entry's name comes
 * from getName and its label key from getLabel. After the entries are stored, the object is marked
 * read-only, and addChild and setParent reject every call.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public class GeneratedAccountCurrencyEnum extends HspEnumeration
{
	public static final long serialVersionUID = 51215656L;
	
	//Exchange Rate type string constants
	private static final String S_EX_RATE_TYPE_NO_RATE		= "No Rate";
	private static final String S_EX_RATE_TYPE_AVERAGE		= "Average";
	private static final String S_EX_RATE_TYPE_ENDING		= "Ending";	
	private static final String S_EX_RATE_TYPE_HISTORICAL	= "Historical";
	private static final String S_EX_RATE_TYPE_UNKNOWN		= "Unknown";
	
	public GeneratedAccountCurrencyEnum()
	{
		setEnumerationId(2147483637);
		setName("Dynamically_Generated_Currency_Rate_Smart_List");
		setLabel("Dynamically Generated Currency Rate Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		// The modified time is taken when the object is built, so each instance carries its own
		// creation time.
		setModified(new Timestamp(new Date().getTime()));
		HspEnumeration.Entry[] entries = new HspEnumeration.Entry[4];
		// The loop index is both the entry id and the switch key. For example, i = 2 gives id 2,
		// name "Ending" and label LABEL_DE_XRT_ENDING.
		for (int i=0; i<entries.length; i++)
		{
			HspEnumeration.Entry entry = entries[i] = new HspEnumeration.Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i);
			entry.setName(getName(i));
			entry.setLabel(getLabel(i));
		}
		setEntries(entries);
        
		// This call comes after setEntries, so every setter has run before the object is made
		// read-only.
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
	 * Only 0 to 3 map to specific label keys, and anything else returns LABEL_UNKNOWN.
	 */
	protected String getLabel(int exRateVal)
	{
		switch (exRateVal)
		{
			case 0:
				return "LABEL_DE_XRT_NONE";
			case 1:
				return "LABEL_DE_XRT_AVERAGE";
			case 2:
				return "LABEL_DE_XRT_ENDING";
			case 3:
				return "LABEL_DE_XRT_HISTORICAL";			
			default:
				return "LABEL_UNKNOWN";
		}
	}

	
	/**
	 * Any value outside 0 to 3 returns "Unknown". The constructor only passes 0 to 3.
	 */
	protected String getName(int exRateVal)
	{
		switch (exRateVal)
		{
	
			case 0:
				return S_EX_RATE_TYPE_NO_RATE;
			case 1:
				return S_EX_RATE_TYPE_AVERAGE;
			case 2:
				return S_EX_RATE_TYPE_ENDING;
			case 3:
				return S_EX_RATE_TYPE_HISTORICAL;			
			default:
				return S_EX_RATE_TYPE_UNKNOWN;
		}    	
	}	
}
