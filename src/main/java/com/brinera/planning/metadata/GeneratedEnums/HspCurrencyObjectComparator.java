/*
 * Orders currencies by their symbol's natural String order, placing any null symbol after every
 * non-null one; two null symbols compare equal.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.HspCurrency;

import java.util.Comparator;

class HspCurrencyObjectComparator implements Comparator<HspCurrency>
{
	public int compare(HspCurrency cur1, HspCurrency cur2)
	{		
    	if (cur1.symbol == null) return (cur2.symbol == null) ? 0 : 1;
    	if (cur2.symbol == null) return -1;		
		return cur1.symbol.compareTo(cur2.symbol);
	}
}
