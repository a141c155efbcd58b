/*
 * Arranges HspColumnDetailItem objects into lines, one array slot per column, from pairs delivered
 * through the HspArrayMerger.MergeHandler callback. Each handleMergedLine call writes toObject
 * into column col2, which is chosen with setCols or incrementCols. The target line is either the
 * line already holding an item equal to fromObject, or a new line placed after the existing
 * subtree of toObject's parent. getFirstValidPerLine then reduces each line to its leftmost
 * non-null item.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspArrayMerger;

import java.util.ArrayList;
import java.util.List;

public class HspColumnDetailItemMergeHandler
	implements HspArrayMerger.MergeHandler
{
	/**
	 * numCols fixes every line's width, so col2 must be below it; handleMergedLine does not read
	 * col1.
	 */
	private int numCols;
	private int col1;
	private int col2;
	
	ArrayList list;
	
	public HspColumnDetailItemMergeHandler( int numCols )
	{
		this.numCols = numCols;
		list = new ArrayList();
	}
	
	private HspColumnDetailItem[] createLine()
	{
		return new HspColumnDetailItem[ numCols ];
	}
	
	public void setCols( int newCol1, int newCol2 )
	{
		col1 = newCol1;
		col2 = newCol2;
	}
	
	public void incrementCols()
	{
		setCols( col1 + 1, col2 + 1 );
	}
	
	private void resetIterator()
	{
	}
	
	@Override
	public void handleMergedLine( Object fromObject, Object toObject )
	{
		int iPos = 0;
		HspColumnDetailItem[] line;
		// When both objects are null, the new line is written to but never added to the list.
		if ( fromObject == null )
		{
			line = createLine();
			if ( toObject != null )
			{
				HspColumnDetailItem newItem = ( HspColumnDetailItem ) toObject;
				HspColumnDetailItem parentItem = newItem.getParent();
				
				if ( parentItem != null )
				{
					iPos = getInsertPosition( parentItem, newItem );
				} else {
					iPos = list.size();
				}
				list.add( iPos, line );
			}
		} else {
			iPos = getItemPosition( fromObject );
			// The position is 1-based, so this converts it to an index. fromObject must already
			// sit in some line; otherwise 0 becomes -1 and the get throws.
			iPos--;
			line = (HspColumnDetailItem[])list.get( iPos );
		}
		line[ col2 ] = ( HspColumnDetailItem ) toObject;
	}
	
	public HspColumnDetailItem[] getFirstValidPerLine()
	{
		HspColumnDetailItem[] lines = new HspColumnDetailItem[ list.size() ];
		for( int loop1 = 0; loop1 < lines.length; loop1++ )
		{
			HspColumnDetailItem[] line = (HspColumnDetailItem[])list.get( loop1 );
			HspColumnDetailItem firstValid = null;
			if( line != null )
			{
				// Takes the leftmost non-null item, or null when every slot is empty.
				for( int loop2 = 0; loop2 < line.length; loop2++ )
				{
					firstValid = line[ loop2 ];
					if( firstValid != null )
					{
						break;
					}
				}
			}
			lines[ loop1 ] = firstValid;
		}
		return lines;
	}
	
	public List getList()
	{
		return list;
	}
	
	private boolean equals( Object o1, Object o2 )
	{
		// Null-safe, and it matches through HspColumnDetailItem.equals: operator, generation,
		// label and parent.
		return ( o1 == o2 ) || o1 != null && o1.equals( o2 );
	}
	
	// Returns the 1 based list position of the line holding fromObject, 0 if none does
	public int getItemPosition( Object fromObject )
	{
		int iPos = 0;
		HspColumnDetailItem[] existItem;
		boolean bPositionFound = false;
		for( int iList = 0; iList < list.size() && !bPositionFound; iList++ )
		{
			existItem = (HspColumnDetailItem[])list.get( iList );
			for ( int iArrayCounter = 0; iArrayCounter < existItem.length; iArrayCounter++ )
			{
				if ( existItem[ iArrayCounter ] != null && equals( fromObject, existItem[ iArrayCounter ] ) )
				{
					iPos = iList + 1;
					bPositionFound = true;
					break;
				}
			}
		}
		return iPos;
	}
	
	public int getInsertPosition( Object fromObject, HspColumnDetailItem toObject )
	{
		HspColumnDetailItem[] existItem;
		boolean bPositionFound = false;
		int iPos = getItemPosition( fromObject );
		// The 1-based parent position equals the index of the line after the parent, so the scan
		// begins there. For example, parent gen 0 at index 0, child gen 1 at index 1 and gen 0 at
		// index 2: a new gen 1 item goes in at 2.
		for( int iList = iPos; iList < list.size() && !bPositionFound; iList++ )
		{
			existItem = (HspColumnDetailItem[])list.get( iList );
			for ( int iArrayCounter = 0; iArrayCounter < existItem.length; iArrayCounter++ )
			{
				if ( existItem[ iArrayCounter ] != null && existItem[ iArrayCounter ].getGeneration() < toObject.getGeneration() )
				{
					iPos = iList;
					bPositionFound = true;
					break;
				}
			}
		}
		if ( !bPositionFound )
		{
			// When no later line is shallower, the new line goes at the end. If the parent is not
			// found, the scan starts from index 0.
			iPos = list.size();
		}

		return iPos;
	}	
}
