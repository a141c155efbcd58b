/*
 * Builds a fixed, read-only smart list of seven time balance types with entry ids 0 to 6, where
 * each id equals its slot in the array. For each id the constructor takes the name from
 * getTypeName and the label key from getTypeLabel. It then passes the array to setEntries and
 * locks the list with makeReadOnly. addChild and setParent always throw IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public class GeneratedAccountTimeBalanceEnum extends HspEnumeration
{
	public static final long serialVersionUID = 565633646L;
	
	/**
	 * These names are what getTypeName returns. The order they are declared in is not the id
	 * order: "flow" is id 0 and "First" is id 1.
	 */
	protected static final String S_DATA_TIME_BALANCE_FIRST	 		= "First";
	protected static final String S_DATA_TIME_BALANCE_FLOW 			= "flow";
	protected static final String S_DATA_TIME_BALANCE_LAST 			= "Last";
	protected static final String S_DATA_TIME_BALANCE_AVERAGE 		= "Average";
	protected static final String S_DATA_TIME_BALANCE_WEIGHTED_AVERAGED_ACTUAL_ACTUAL = "WeightedAverage_Actual_Actual";
	protected static final String S_DATA_TIME_BALANCE_WIGHTED_ACTUAL_ACTUAL_365 = "WeightedAverage_Actual_365";
	protected static final String S_DATA_TIME_BALANCE_Fill = "Fill";
			
	protected static final String S_DATA_TIME_BALANCE_UNKNOWN 		= "unknown";
	
	
	public GeneratedAccountTimeBalanceEnum()
	{
		setEnumerationId(2147483639);
		setName("Dynamically_Generated_Account_Time_Balance_Smart_List");
		setLabel("Dynamically Generated Account Time Balance List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		HspEnumeration.Entry[] entries = new HspEnumeration.Entry[7];
		// For example, i = 4 gives id 4, the name "WeightedAverage_Actual_Actual" and the label
		// key "LABEL_DE_TB_WA_AVG_AVG".
		for (int i=0; i<entries.length; i++)
		{
			HspEnumeration.Entry entry = entries[i] = new HspEnumeration.Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i);
			entry.setName(getTypeName(i));
			entry.setLabel(getTypeLabel(i));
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
	 * The constructor calls this and getTypeName with the same id, so each case here has to stay
	 * aligned with the matching case there.
	 */
	protected String getTypeLabel(int timeBalVal)
	{
		switch (timeBalVal)
		{
			case 0:
				return "LABEL_DE_TB_FLOW";
			case 1:
				return "LABEL_DE_TB_FIRST";
			case 2:
				return "LABEL_DE_TB_BALANCE";
			case 3:
				return "LABEL_DE_TB_AVERAGE";
			case 4:
				return "LABEL_DE_TB_WA_AVG_AVG";
			case 5:
				return "LABEL_DE_TB_WA_AVG_365";
			case 6:
				return "LABEL_DE_TB_FILL";
			
			default:
				return "LABEL_UNKNOWN";
		}    
	}

	
	/**
	 * Ids outside 0 to 6 return "unknown"; the constructor only passes 0 to 6.
	 */
	protected String getTypeName(int timeBalVal)
	{
		switch (timeBalVal)
		{
			case 0:
				return S_DATA_TIME_BALANCE_FLOW;
			case 1:
				return S_DATA_TIME_BALANCE_FIRST;
			
			
			case 2:
				return S_DATA_TIME_BALANCE_LAST;			
			case 3:
				return S_DATA_TIME_BALANCE_AVERAGE;
			case 4:
				return S_DATA_TIME_BALANCE_WEIGHTED_AVERAGED_ACTUAL_ACTUAL;
			case 5:
				return S_DATA_TIME_BALANCE_WIGHTED_ACTUAL_ACTUAL_365;
			case 6:
				return S_DATA_TIME_BALANCE_Fill;

			default:
				return S_DATA_TIME_BALANCE_UNKNOWN;
		}    	
	}		
}
