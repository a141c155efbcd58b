package com.brinera.planning.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell that carries a detail id and an ordered list of detail items.
 */
public class HspColumnDetailCell extends HspCell
{
	public int detailId;
	private List detailItems = new ArrayList();

	/**
	 * Returns the detailId.
	 * @return int
	 */
	public int getDetailId()
	{
		return detailId;
	}

	/**
	 * Sets the detailId.
	 * @param detailId The detailId to set
	 */
	public void setDetailId( int detailId )
	{
		this.detailId = detailId;
	}
	
	/**
	 * Returns the list of detail items.
	 */
	public List getDetailItems()
	{
		return detailItems;
	}


	/**
	 * Gets the detail item at the specified index
	 * @param which
	 * @return HspColumnDetailItem
	 */
	public HspColumnDetailItem getDetailItem( int which )
	{
		// This is null only after setDetailItems(null). Otherwise an index out of range throws.
		if ( detailItems == null )
		{
			return null;
		}
		return ( HspColumnDetailItem ) detailItems.get( which );
	}
	
	public void setDetailItems( List newDetailItems )
	{
		detailItems = newDetailItems;
	}
	
	public void addDetailItem( HspColumnDetailItem newDetailItem )
	{
		detailItems.add( newDetailItem );
	}

}
