/*
 * Holds one cell's column detail: the form coordinates that place it, an array of
 * HspColumnDetailItem lines nested by generation, a total string, a read-only flag, a number
 * format, a grid position and a plan type. recompile sorts the items and links each one to its
 * parent from generation order. removeMissingItems relies on those parent links to keep the
 * ancestors of the items it retains, so recompile has to run first. getStaticMembers and
 * getColumnMembers split the coordinates by dimension id. propertiesEquivalentTo compares two
 * instances field by field, including their items but not the item ids.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.HspFormCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HspColumnDetail
	extends ReadOnlyCachedObject
{
	public HspColumnDetail( HspFormCell[] newCoordinates, int pType, HspColumnDetailItem[] newDetail )
	{
		// The short form gives an empty total, no read-only flag and formatting 0, not the field
		// default of -1.
		this( newCoordinates, pType, newDetail, "", false, 0 );
	}

	public HspColumnDetail( HspFormCell[] newCoordinates, int pType, HspColumnDetailItem[] newDetail, String newTotal, boolean newReadOnly, int newFormatting )
	{
		coordinates = newCoordinates;
		detail = newDetail;
		totalValue = newTotal;
		readOnly = newReadOnly;
		numberFormatting = newFormatting;
		planType = pType;
	}

	public HspFormCell[] getCoordinates()
	{
		return coordinates;
	}
	
	/*
	 sorts out which coordinates 
	are part of the field, and which are the column members */
	public HspFormCell[] getStaticMembers( int[] colDimIds )
	{
		// The size assumes each id in colDimIds matches exactly one coordinate. The kept cells
		// stay in coordinate order.
		HspFormCell[] staticMembers = new HspFormCell[ coordinates.length - colDimIds.length ];
		int where = 0;
		for( int mem = 0; mem < coordinates.length; mem++ )
		{
			HspFormCell currentMember = coordinates[ mem ];
			boolean found = false;
			for( int dim = 0; dim < colDimIds.length; dim++ )
			{
				if( currentMember.getDimId() == colDimIds[ dim ] )
				{
					found = true;
					break; //it's a column member, don't add it here
				}
			}
			if( !found )
			{
				staticMembers[ where ] = currentMember;
				where++;
			}
		}
		return staticMembers;
	}
	
	/*
	 * returns the column members whose id is in the array colDimIds
	 */
	public HspFormCell[] getColumnMembers( int[] colDimIds )
	{
		// The result follows coordinate order, not colDimIds order. For example, coordinates with
		// dims [1,5,3] and colDimIds [3,1] give [dim 1 cell, dim 3 cell].
		HspFormCell[] columnMembers = new HspFormCell[ colDimIds.length ];
		int where = 0;
		for( int mem = 0; mem < coordinates.length; mem++ )
		{
			HspFormCell currentMember = coordinates[ mem ];
			for( int dim = 0; dim < colDimIds.length; dim++ )
			{
				if( currentMember.getDimId() == colDimIds[ dim ] )
				{
					columnMembers[ where ] = currentMember;
					where++;
					break;
				}
			}
		}
		return columnMembers;
	}

	public void setCoordinates( HspFormCell[] newCoordinates )
	{
		coordinates = newCoordinates;
	}

	public HspColumnDetailItem[] getDetail()
	{
		return detail;
	}
	
	public HspColumnDetailItem getDetail( int which )
	{
		return detail[ which ];
	}

	public void setDetail( HspColumnDetailItem[] newDetail )
	{
		detail = newDetail;
	}
	
	public String getTotalValue()
	{
		return totalValue;
	}

	public void setTotalValue( String newTotal )
	{
		totalValue = newTotal;
	}
	
	@Override
	public boolean isReadOnly()
	{
		return readOnly;
	}	
	
	public void setReadOnly( boolean setTo )
	{
		readOnly = setTo;
	}
	
	public int getNumberFormatting()
	{
		return numberFormatting;
	}

	public void setNumberFormatting( int newFormat )
	{
		numberFormatting = newFormat;
	}	

	/**
	 * sorts the detail and creates the parent pointers that link together
	 * the detailItems.
	 */
	public void recompile()
	{
		try
		{
			// The comparator's order is what the generation walk below depends on. Any failure
			// from the sort is rethrown unchecked, carrying only the exception's text.
			HspUtils.sortArray( detail, HspColumnDetailItemComparator.getComparator() );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e.toString() );
		}
		
		// Slot g holds the parent for the next generation-g item, which is the last item seen at
		// generation g-1. Slot 0 stays null, so generation-0 items get no parent.
		ArrayList parents = new ArrayList();
		parents.add( null );
		int curGeneration = 0;
		int maxGeneration = curGeneration;
		if( detail != null )
		{
			for( int loop1 = 0; loop1 < detail.length; loop1++ )
			{
				HspColumnDetailItem item = detail[ loop1 ];
				curGeneration = item.getGeneration();
				// An item may be at most one generation deeper than the item before it. For
				// example, generations 0,1,2,1,0 give parents null,A,B,A,null, while 0 followed by
				// 2 throws.
				if( curGeneration > maxGeneration )
				{
					throw new RuntimeException( "HspColumnDetailItem " + item + " has a generation that is not consistent with other items in this ColumnDetailArray." );
				}
				HspColumnDetailItem parent = ( HspColumnDetailItem )parents.get( curGeneration );
				item.setParent( parent );
				int parentIdx = curGeneration + 1;
				parent = item;
				// maxGeneration is one deeper than the last item, not the deepest item seen so
				// far.
				maxGeneration = parentIdx;
				if( parents.size() <= parentIdx )
				{
					parents.add( parent );
				}
				else
				{
					parents.set( parentIdx, parent );
				}
			}
		}
	}
	
	public void removeMissingItems()
	{
		if( detail != null && detail.length > 0 )
		{
			List newDetailList = new ArrayList( detail.length );
			Set added = new HashSet( detail.length );
			for( int loop1 = 0; loop1 < detail.length; loop1++ )
			{
				HspColumnDetailItem item = detail[ loop1 ];
				if( item != null )
				{
					// An item is kept if it has the ignore operator or a non-empty value. getValue
					// has already turned a zero on an ignore item into null.
					if( item.getOperator() == HspConstants.OPERATOR_IGNORE || ( item.getValue() != null && item.getValue().length() > 0 ) )
					{
						int addIndex = newDetailList.size();
						HspColumnDetailItem parent = item.getParent();
						// Each missing ancestor is inserted at the same index, so the ancestors
						// end up root-first just before the item. For example, dropped A(0) with
						// kept child B(1) gives [A,B].
						while( parent != null && !added.contains( parent ) )
						{
							newDetailList.add( addIndex, parent );
							added.add( parent );
							parent = parent.getParent();
						}
						newDetailList.add( item );
						added.add( item );
					}
				}
			}
			// The array is rebuilt from the list; it is empty when no item qualifies.
			detail = new HspColumnDetailItem[ newDetailList.size() ];
			for( int loop1 = 0; loop1 < detail.length; loop1++ )
			{
				detail[ loop1 ] = ( HspColumnDetailItem )newDetailList.get( loop1 );
			}
		}
	}
	
	public void ensureValuesAreValid()
	{
		if( detail != null && detail.length > 0 )
		{
			for( int loop1 = 0; loop1 < detail.length; loop1++ )
			{
				// Stops at the first invalid value with HspRuntimeException.
				detail[ loop1 ].ensureValidValue();
			}
		}
	}
	
	public boolean propertiesEquivalentTo( Object o )
	{
		if ( o == null ) return false;
		if ( this == o ) return true;
		if ( !( o instanceof HspColumnDetail ) ) return false;
		HspColumnDetail colDtl = ( HspColumnDetail )o;
		// The read-only flag and the coordinates are not part of this comparison.
		if( getIdForCache() != colDtl.getIdForCache() ) return false;
		if( getParentId() != colDtl.getParentId() ) return false;
		if( getPlanType() != colDtl.getPlanType() ) return false;
		if( !HspUtils.equals( getTotalValue(), colDtl.getTotalValue() ) ) return false;
		if( getNumberFormatting() != colDtl.getNumberFormatting() ) return false;
		if( getGridRow() != colDtl.getGridRow() ) return false;
		if( getGridCol() != colDtl.getGridCol() ) return false;
		if( !HspUtils.equals( getName(), colDtl.getName() ) ) return false;
		HspColumnDetailItem[] details1 = getDetail();
		HspColumnDetailItem[] details2 = colDtl.getDetail();
		if( details1 == null && details2 == null ) return true;
		if( details1 == null || details2 == null ) return false;
		if( details1.length != details2.length ) return false;
		for( int i = 0; i < details1.length; i++ )
		{
			HspColumnDetailItem itm = details1[ i ];
			// Item ids are ignored here, and calling getValue can clear zero values on ignore
			// items as a side effect.
			if( !itm.propertiesEquivalentTo( colDtl.getDetail( i ), false ) ) return false;
		}
		return true;
	}
	
	@Override
	public int getIdForCache()
	{
		// In this class the cache id is always 0 and setIdForCache discards any id given.
		return 0;
	}

	@Override
	public void setIdForCache( int newId )
	{
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public int getParentId()
	{
		return 0;
	}
	
	public void setGridCoordinates( int row, int col )
	{
		gridRow = row;
		gridCol = col;
	}
	
	public int getGridRow()
	{
		return gridRow;
	}
	
	public int getGridCol()
	{
		return gridCol;
	}
	
	public int getPlanType()
	{
		return planType;
	}
	
	public void setPlanType( int newPlanType )
	{
		planType = newPlanType;
	}
	

	private HspFormCell[] coordinates = null;
	private HspColumnDetailItem[] detail = null;
	private String totalValue = null;
	private boolean readOnly = false;
	/**
	 * -1 is the default only when fields are set by a subclass path; both constructors overwrite
	 * it.
	 */
	private int numberFormatting = -1;
	private int gridRow = 0;
	private int gridCol = 0;
	private int planType = 0;
}
