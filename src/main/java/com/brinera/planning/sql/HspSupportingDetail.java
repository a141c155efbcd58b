/*
 * Lays out supporting detail as a grid of HspColumnDetailItem cells, one column per
 * HspColumnDetail. The first constructor recompiles each column and feeds its items through an
 * HspArrayMerger driven by a merge handler, which compares each later column with the lines
 * collected so far; the handler's lines become the rows. The second constructor takes a finished
 * grid as it is. A row's label, operator and generation come from the first non-null cell in that
 * row, while read-only state, grid position and members come from the column's HspColumnDetail.
 * Generations define a tree over the rows, which getParentRow walks and reverseThyself reorders so
 * that children come before their parent.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspArrayMerger;
import com.brinera.planning.olap.HspFormCell;

import java.util.List;
import java.util.Vector;

/**
 *	<p>  This class supports a view of supporting detail in the form of a 2D array.
 * </p>		
 */
public class HspSupportingDetail
{
	// state
	private int numberRows=0;
	private int numberCols=0;
	/**
	 * Dimension ids passed on to getColumnMembers and getStaticMembers of the columns; stored as
	 * given.
	 */
	private int [] colDimIds=null;
	private final HspColumnDetail[] columnDetail;
	/**
	 * Indexed [row][col]; a cell is null where a column has no item on that line, and the whole
	 * grid stays null when no columns are given.
	 */
	private HspColumnDetailItem[][] supportingDetail;
    /**
     * Only the first constructor sets this, so a grid built from a ready array reports null.
     */
    private HspForm form=null;
	/**
	 * Held for callers only; nothing in this class reads gridIdentity or gridIndex.
	 */
	private String gridIdentity=null;
	private int gridIndex=0;

	public HspSupportingDetail(HspColumnDetail[] source, int[] newColDimIds, HspForm sourceForm) {
		this.columnDetail=source;
		this.colDimIds=newColDimIds;
		this.form = sourceForm;
		createSupportDetail();
	}
    
	public HspSupportingDetail(HspColumnDetail[] source, HspColumnDetailItem[][] data, int[] newColDimIds) {
		this.columnDetail=source;
		this.colDimIds=newColDimIds;
		this.supportingDetail=data;
		// The width is taken from the first row, so every row is expected to have that length; a
		// null or empty array gives a 0 by 0 grid.
		this.numberRows = (data != null) ? data.length : 0;
		this.numberCols = (data != null && data.length > 0) ? data[0].length : 0;
    }

	/**
	 * With a null or empty column array, numberRows and numberCols stay 0 and supportingDetail
	 * stays null.
	 */
	private void createSupportDetail() {
		if (columnDetail != null && columnDetail.length > 0) {
			numberCols=columnDetail.length;
            // The handler is told the final width up front and holds the merged lines that later
            // become the rows.
            HspColumnDetailItemMergeHandler mergeHandler = new HspColumnDetailItemMergeHandler(numberCols);
            HspArrayMerger merger = new HspArrayMerger(mergeHandler);
            // handle the first HspColumnDetail
            HspColumnDetail columnDetail=this.columnDetail[0];
			columnDetail.recompile();
			HspColumnDetailItem[] itemDetails = columnDetail.getDetail();
            int loop1;
            for (loop1=0; loop1<itemDetails.length; loop1++) {
                // Passing null as the existing line seeds the handler with the first column's
                // items, since there is no earlier line to match.
                mergeHandler.handleMergedLine(null, itemDetails[loop1]);
            }
            // the first HspColumnDetail is already in the merge handler so start at the second
            for (int col=1; col<numberCols; col++) {
                // incrementCols runs before the null check, so it is called once for every column
                // from the second on, whether that column is null or not.
                mergeHandler.incrementCols();
				columnDetail=this.columnDetail[col];
				// a column may be null; it is skipped
				if (columnDetail != null) {
					columnDetail.recompile();
					// fromList comes from the lines merged so far and toList from this column; the
					// merger compares the two through the handler.
					HspColumnDetailItem[] fromList = mergeHandler.getFirstValidPerLine();
					HspColumnDetailItem[] toList = columnDetail.getDetail();
					merger.merge(fromList, toList);
				}
			}
            // build the 2 dimensional map from the merged lines
            List lines = mergeHandler.getList();
            if (lines != null) {
                numberRows=lines.size();
			    // Rows are allocated at full width, but each one is then replaced by the handler's
			    // own array for that line.
			    supportingDetail=new HspColumnDetailItem[numberRows][numberCols];
                for (int row=0; row<lines.size(); row++) {
                    supportingDetail[row]=
                        (HspColumnDetailItem[]) lines.get(row);
                }
            }
        }
    }
    
	public int getNumberRows() { 
		return numberRows; 
	}

    /**
     * Only the count changes; supportingDetail keeps its size, so the loops here that run to
     * numberRows rely on the count staying within the array.
     */
    public void setNumberRows(int newRowCount) {
        this.numberRows=newRowCount;
    }
    
	public int getNumberCols() { 
		return numberCols; 
	}

    public void setNumberCols(int newColCount) {
        this.numberCols=newColCount;
    }

    /**
     * Throws IllegalStateException through getFirstDetailForRow when every cell in the row is
     * null; getRowOperator and getGeneration behave the same way.
     */
    public String getRowLabel(int row) {
        HspColumnDetailItem detail = getFirstDetailForRow(row);
        return detail.getLabel();
	}

	public int getRowOperator(int row) {
        HspColumnDetailItem detail = getFirstDetailForRow(row);
        return detail.getOperator();
    }
    
	public int getGeneration(int row) {
        HspColumnDetailItem detail = getFirstDetailForRow(row);
        return detail.getGeneration();
	}
    
	public HspFormCell[] getColumnMembers(int col) {
		HspColumnDetail currentColumnDetail=getColumnDetail(col);
		return currentColumnDetail.getColumnMembers(colDimIds);
	}
    
	public HspFormCell[] getStaticMembers() {
		// Static members are read from column 0 only, so that column must be non-null.
		HspColumnDetail currentColumnDetail=getColumnDetail(0);
		return currentColumnDetail.getStaticMembers(colDimIds);
	}
    
	public String getValue(int row, int col) {
		HspColumnDetailItem currentColumnDetailItem=getDetail(row, col);
		// A null cell, such as one in a column with no item on this line, yields null instead of
		// throwing.
		if (currentColumnDetailItem == null) {
			return null;
		}
		return currentColumnDetailItem.getValue();
	}
    
	public boolean isReadOnly(int col) {
		HspColumnDetail currentColumnDetail=getColumnDetail(col);
		return currentColumnDetail.isReadOnly();
	}
	
	// determines whether every column is read-only
	public boolean areAllColumnsReadOnly() {
		boolean allColsReadOnly=true;
		for (int c=0;c<numberCols;c++) {
			// Because && short-circuits, isReadOnly is not called for any column after the first
			// writable one; with zero columns the result is true.
			allColsReadOnly = allColsReadOnly && isReadOnly(c);
		}
		return allColsReadOnly;
	}

	public HspColumnDetail[] getColumnDetailArray() {
		// Returns the same array that was passed to the constructor, not a copy.
		return columnDetail;
	}

	private HspColumnDetailItem getDetail(int row, int col) {
		return supportingDetail[row][col];
	}
    
	private HspColumnDetail getColumnDetail(int col) {
		return columnDetail[col];
	}

	// returns the first non-null detail item in the row
    private HspColumnDetailItem getFirstDetailForRow(int row) {
        HspColumnDetailItem detail = null;
        int col = 0;
        for(col=0; col<numberCols; col++) {
            detail = getDetail(row, col);
            if (detail != null) {
                return detail;
            }
        }
        // Reached only when all numberCols cells of the row are null.
        throw new IllegalStateException("Row "+row+" contains no valid detail items.");
    }
    
    public int getGridRow(int col) {
		HspColumnDetail colDetail=getColumnDetail(col);
		return colDetail.getGridRow();
    }

	public int getGridCol(int col) {
		HspColumnDetail colDetail=getColumnDetail(col);
		return colDetail.getGridCol();
	}
    
	// determines whether any column is located at the given grid coordinates
	public boolean containsCoordinates(int row, int col) {
		for (int c=0;c<numberCols;c++) {
			HspColumnDetail colDetail = getColumnDetail(c);
			// Unlike the getters above, a null column is skipped here rather than dereferenced.
			if (colDetail != null && colDetail.getGridRow()==row && colDetail.getGridCol()==col) {
				return true;
			}
		}
		return false;
	}

	public int getParentRow(int childRow) {
        return getParentRow(childRow, false);
    }
    
	/**
	 * Scans toward row 0, or toward the end when reverse is true to match the order reverseThyself
	 * produces, for the nearest row whose generation is one less than the child's. With
	 * generations 0,1,2,1, row 3 skips rows 2 and 1 and gets parent 0. Returns -1 for an
	 * out-of-range row, for a generation-0 row, or when no such row exists.
	 */
	public int getParentRow(int childRow, boolean reverse) {
        int parentRow = -1;
        if (childRow >= 0 && childRow < getNumberRows()) {
            int currentRow = reverse ? childRow + 1 : childRow - 1;
            int childGen = getGeneration(childRow);
            if (childGen > 0) {
                while (currentRow >= 0 && currentRow < getNumberRows()) {
                    int currentGen = getGeneration(currentRow);
                    if (currentGen == childGen - 1) {
                        parentRow = currentRow;
                        break;
                    }
                    if (reverse) {
                        currentRow++;
                    }
                    else {
                        currentRow--;
                    }
                }
            }
        }
        return parentRow;
    }
    

	// re-orders the rows so that parents are grouped after their child 
	// rows.  the void return type is correct because the 
	// details array is reordered in place.
	public void reverseThyself() {
        // Each generation-0 row starts a post-order walk, so rows with generations 0,1,2,1 come
        // out in the order 2,1,3,0.
        if (supportingDetail != null) {
            Vector reversedSupportingDetail = new Vector();
            int row=0;
            for (row=0; row<supportingDetail.length; row++) {
                if (getGeneration(row)==0) {
                    insertSubTree(row, reversedSupportingDetail);
                }
            }
            // The grid is overwritten only after the whole order has been collected, because
            // getGeneration reads supportingDetail while the walk runs.
            for (row=0; row<supportingDetail.length; row++) {
                supportingDetail[row]=(HspColumnDetailItem[]) reversedSupportingDetail.elementAt(row);
            }
        }
    }
    
	/**
	 * Appends the subtree rooted at root in post order: the subtrees of its direct children first,
	 * in row order, then root itself. The scan stops at the first row whose generation is not
	 * deeper than root's, which ends the subtree; deeper rows that are not direct children are
	 * reached through their own parent's call.
	 */
	private void insertSubTree(int root, Vector reversedSupporingDetail) {
        int myGen = getGeneration(root);
        int childIdx = root + 1;
        int childGen = (childIdx < this.numberRows) ?
            getGeneration(childIdx) : -1;
        while(childGen > myGen && childIdx < this.numberRows) {
            if (childGen == myGen + 1) {
                insertSubTree(childIdx, reversedSupporingDetail);
            }
            childIdx++;
            childGen = (childIdx < this.numberRows) ?
                getGeneration(childIdx) : -1;
        }
        reversedSupporingDetail.addElement(supportingDetail[root]);
    }
    
	public HspForm getForm() {
		return form;
	}

	public void setGridIdentity(String identity) {
		this.gridIdentity = identity;
	}

	public String getGridIdentity() {
		return this.gridIdentity;
	}

	public void setGridIndex(int gridIndex) {
		this.gridIndex = gridIndex;
	}
    
	public int getGridIndex() {
		return this.gridIndex;
	}

    public HspColumnDetailItem[][] getDetailArray() {
        // The live grid is returned, so changes made through it, and the row order set by
        // reverseThyself, are shared with this object.
        return this.supportingDetail;
    }

    public int[] getColDimIds() {
        return this.colDimIds;
    }

}
