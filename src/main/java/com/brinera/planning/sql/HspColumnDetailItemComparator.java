/*
 * Orders detail items by ascending position with nulls first; getComparator hands out one shared
 * instance, which holds no state.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspComparator;

public class HspColumnDetailItemComparator
        implements HspComparator
{
	public int compare( HspColumnDetailItem item1, HspColumnDetailItem item2 )
	{
		int returnVal = 0;
		
		if ( item1 == null )
		{
			if ( item2 == null )
			{ 
				returnVal = 0;
			} else {
				returnVal = -1;
			}
		} else if ( item2 == null )
		{
			returnVal = 1;
		} else {
			// Positions 3 and 7 give -4, so the item at 3 sorts first.
			returnVal = item1.getPosition() - item2.getPosition();
		}
		
		return returnVal;
	}
	
	@Override
	public int compare( Object o1, Object o2 )
	{
		return compare( ( HspColumnDetailItem )o1, ( HspColumnDetailItem )o2 );
	}
	
	public static HspColumnDetailItemComparator getComparator()
	{
		return staticComparator;
	}
	
	private final static HspColumnDetailItemComparator staticComparator =
	
	new HspColumnDetailItemComparator();
}
