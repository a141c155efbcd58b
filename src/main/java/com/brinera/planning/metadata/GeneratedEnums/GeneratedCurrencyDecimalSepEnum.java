/*
 * Builds a fixed, read-only smart list of three decimal separator choices with entry ids 0, 1 and
 * 255. For each id the constructor takes the name from getTypeName and the label key from
 * getTypeLabel. It then passes the array to setEntries and locks the list with makeReadOnly.
 * addChild and setParent always throw IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedCurrencyDecimalSepEnum extends HspEnumeration
{
	public static final long serialVersionUID = 50215336L;
	
	protected static final String S_DECIMAL_USE_DEFAULT 		= "use default setting";
	protected static final String S_DECIMAL_COMMA 				= "comma";
	protected static final String S_DECIMAL_POINT 				= "dot";
	protected static final String S_DECIMAL_UNKNOWN 			= "unknown";
	
	
	public GeneratedCurrencyDecimalSepEnum()
	{
		setEnumerationId(2147483624);
		setName("Dynamically_Generated_Currency_Decimal_Separator_Smart_List");
		setLabel("Dynamically Generated Currency Decimal Separator Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		HspEnumeration.Entry[] separators = new HspEnumeration.Entry[3];
		// The loop fills only slots 0 and 1, with id 0 for "dot" and id 1 for "comma". Slot 2 is
		// filled separately below.
		for (int i=0; i<separators.length - 1; i++)
		{
			HspEnumeration.Entry entry = separators[i] = new HspEnumeration.Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i);
			entry.setName(getTypeName(i));
			entry.setLabel(getTypeLabel(i));
		}
		// "use default setting" entry
		Entry aEntry = separators[separators.length - 1] = new HspEnumeration.Entry();
		aEntry.setEnumerationId(getEnumerationId());
		// The last slot gets id 255 instead of its index 2, so the list's ids are 0, 1 and 255.
		// getTypeName and getTypeLabel both need a 255 case for this entry to get its real name
		// and label.
		aEntry.setEntryId(255);
		aEntry.setName(getTypeName(255));
		aEntry.setLabel(getTypeLabel(255));
		
		setEntries(separators);
		makeReadOnly();
	}
	public void addChild(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	public void setParent(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	
	/**
	 * Any id other than 0, 1 or 255 returns "unknown".
	 */
	protected String getTypeName(int val)
	{
		switch (val)
		{
			case 0:
				return S_DECIMAL_POINT;
			case 1:
				return S_DECIMAL_COMMA;
			case 255:
				return S_DECIMAL_USE_DEFAULT;
			default:
				return S_DECIMAL_UNKNOWN;
		}    	
	}
	
	/**
	 * Uses the same ids as getTypeName; any other id gets "LABEL_UNKNOWN".
	 */
	protected String getTypeLabel(int val)
	{
		switch (val)
		{
			case 0:
				return "LABEL_POINT";
			case 1:
				return "LABEL_COMMA";
			case 255:
				return  "LABEL_USE_CUR_DEFAULT";
			default:
				return "LABEL_UNKNOWN";
		}    	
	}	
	
}
