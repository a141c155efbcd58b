package com.brinera.planning.olap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Web form grid whose header cells sit above row DataOrigin_r and left of column DataOrigin_c.
 * Display arrays are indexed by actual positions, and sortMapping converts a display position into
 * an actual one when sortAxis names that axis.
 */
public class HspWebGrid extends HspGrid {
    public String      FormName;            // Name of Form Grid
    public int         nRows;               // Number of Rows
    public int         nCols;               // Number of Columns
    public int         DataOrigin_r;        // Row at which the data starts
    public int         DataOrigin_c;        //  Column at which the data starts
    public boolean     bDisplayRows[][];    // Should row be displayed?
    public boolean     bDisplayCols[][];    // Should col be displayed?
    public int         nTPDimAxis;          // 2 = rows, 3 = columns, otherwise no STP
    /**
     * Filled only when nTPDimAxis is 2 or 3. Each entry holds Integer indices along that axis, and
     * a null or empty entry means no children.
     */
    public Vector      vTPInfo[];           // for each row or column, the indices of its children

    /**
     * Keys are the cell location (a double, so 1 becomes "1.0") joined to Self. Supporting detail
     * cells add "SD", mbrId, supportingGeneration and Self, separated by dots.
     */
    Hashtable hPC = null;  // To lookup parent-children info
    /**
     * Keyed by a cell's Super. Values are Vectors of Integer header indices that share that
     * parent.
     */
    Hashtable  hInLaws = null;
    private boolean stpOverride;

    public boolean suppressedRowMode = false;
    public boolean suppressedColMode = false;
    public boolean suppressedZeroRowMode = false;
    public boolean suppressedZeroColMode = false;
    public boolean suppressedAllRowMode = false;
    public boolean suppressedAllColMode = false;
    public boolean isAdHoc = false;
    public boolean filterDisplayRows[] = null;
    public boolean filterDisplayCols[] = null;
    public int sortAxis = -1;
    /**
     * Maps a display index to an actual index. reverseSortMapping maps an actual index back to a
     * display index.
     */
    public int sortMapping[] = null;
    public int reverseSortMapping[] = null;

    /**
     * Only data rows are scanned. Header rows above DataOrigin_r never count.
     */
    public boolean doesGridContainSupportingDetail()
    {
        for (int r = DataOrigin_r; r < nRows; r++)
        {
            if (isRowSupporting(r))
            {
                return true;
            }
        }            
        return false;
    }

    public int getNumberSupportingDetailRows()
    {
        int numSupporting = 0;
        for (int r = DataOrigin_r; r < nRows; r++)
        {
            if (isRowSupporting(r))
            {
                numSupporting++;
            }         
        }            
        return numSupporting;
    }

    /**
     * A row is supporting detail when its last row header cell, just left of the data origin, is
     * flagged isSupporting.
     */
    private boolean isRowSupporting(int r)
    {
        HspWebCell cell = null;
        cell = getCell(r,DataOrigin_c-1);
        if (cell != null && cell.isSupporting)
        {
            return true;
        }
        return false;
    }

	/**
	 * Maps a row of this grid to the same row in a grid without supporting detail rows by
	 * subtracting the supporting rows above it. For example, if rows 5 and 6 are supporting, row 8
	 * maps to 6.
	 */
	private int getNonSupportingRow(int r)
    {
        int nonSupportingRow = r;
        for (int rr = r - 1; rr >= 0; rr--)
        {
            if (isRowSupporting(rr))
            {
                nonSupportingRow--;
            }
        }
        return nonSupportingRow;
    }

    /**
     * Used to set the "Expansion" or collapsed state of a grid (Used for taking two grids and matching their expansion model)
     * @param sourceGrid
     */
	public void setExpansions(HspWebGrid sourceGrid) 
    {
        // Verify that it makes sense to copy columns
        
        HspWebCell cell = null;        
        // Supporting detail rows exist only in this grid, so the source's row count is compared
        // after removing them.
        boolean containsSupporting = doesGridContainSupportingDetail();
        int numberSupporting = containsSupporting ? getNumberSupportingDetailRows() : 0;
        // Copying is skipped entirely on any shape mismatch. Ad hoc sources skip the form name and
        // row count check, but columns and data origins must still match.
        if ( (sourceGrid.isAdHoc || (sourceGrid.FormName.equals(FormName) && sourceGrid.nRows == nRows - numberSupporting)) &&            
        	sourceGrid.nCols == nCols &&
            sourceGrid.DataOrigin_c == DataOrigin_c &&
            sourceGrid.DataOrigin_r == DataOrigin_r) 
        {
        	// Start by marking everything as displayed in the bDisplayRows/Cols arrays
        	for (int i = 0; i < bDisplayRows.length; i++) 
        	{
        		// Resetting first matters because Collapse only hides cells. Expansion state left
        		// over from earlier would otherwise survive the copy.
        		for (int j = 0; j < bDisplayRows[i].length; j++) 
        		{
        			bDisplayRows[i][j] = true;
        		}
        	}
        	for (int i = 0; i < bDisplayCols.length; i++) 
        	{
        		for (int j = 0; j < bDisplayCols[i].length; j++) 
        		{
        			bDisplayCols[i][j] = true;
        		}
        	}
            
            // All row headers should be expanded
            for (int r = 0; r < nRows; r++)
            {
                for (int c = 0; c < DataOrigin_c; c++)
                {
                    cell = getCell(r,c);
                    if (cell != null)
                    {
                        cell.bExpanded = true;
                    }
                }
            }
        
            // All column headers should be expanded
            for (int r = 0; r < DataOrigin_r; r++)
            {
                for (int c = 0; c < nCols; c++)
                {
                    cell = getCell(r,c);
                    if (cell != null)
                    {
                        cell.bExpanded = true;
                    }
                }
            }
            
            // Collapse every row header with children whose counterpart in the source grid is collapsed.
            for (int r = 0; r < nRows; r++)
            {
            	// Supporting rows keep their reset state. Only rows that have a counterpart in the
            	// source grid are collapsed.
            	if (!isRowSupporting(r)) {
            		// Corresponding row in the source grid, which has no supporting detail rows
            		int nonSupportRow = getNonSupportingRow(r);
            		for (int c = 0; c < DataOrigin_c; c++)
            		{
            			cell = getCell(r,c);
            			if (cell.bHasChildren)
            			{
            				// Rows are read at the shifted index, but columns use the same index
            				// because column counts are required to match.
            				HspWebCell sourceCell = sourceGrid.getCell(nonSupportRow,c);
            				if (!sourceCell.bExpanded)
            				{
            					Collapse(r,c);
            				}
            			}
            		}
            	}           
            }
        
            // Same for the column headers
            for (int r = 0; r < DataOrigin_r; r++)
            {
                for (int c = 0; c < nCols; c++)
                {
                    cell = getCell(r,c);
                    if (cell.bHasChildren)
                    {
                        HspWebCell sourceCell = sourceGrid.getCell(r,c);
                        if (!sourceCell.bExpanded)
                        {
                            Collapse(r,c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the children of every in-law of the header at (r, c), meaning every header cell
     * sharing its Super. Nothing happens when the Super has no in-law list.
     */
    public void Collapse(int r, int c)
    {
        HspWebCell  Cell = null;
        HspWebNode  Node = null;
        Vector      vInLaws;

        int         nChildren = 0;
        int         nChildIdx = -1;
        int         inLawIdx  = -1;

        Cell     = getCell(r,c);
        vInLaws  = (Vector)hInLaws.get(Cell.Super);

        if (vInLaws != null)
        {
            for (int i = 0; i < vInLaws.size(); i++)
            {
                inLawIdx = ((Integer)vInLaws.elementAt(i)).intValue();

                // Column header cells (above the data, right of the row headers) hold column
                // indices as in-laws. All other positions are treated as row headers holding row
                // indices.
                if (r < DataOrigin_r && c >= DataOrigin_c)
                {
                    Cell = getCell(r,inLawIdx);

                    if (Cell!=null && Cell.bHasChildren)
                    {
                        Cell.bExpanded = false;

                        // Ad hoc grids always use location 1, so their keys begin with "1.0".
                        double location = 1;
                        if (isAdHoc == false)
                        {
                            location = Cell.location;
                        }

                        // Could be an in-law of a bottom up cell and might not actually have a parent
                        if (Cell.isSupporting)
                        {
                            Node = (HspWebNode)hPC.get(location + "SD" + Cell.mbrId + "." + Cell.supportingGeneration + "." + Cell.Self);
                        }
                        else
                        {
                            Node = (HspWebNode)hPC.get(location + Cell.Self);
                        }

                        // A missing node means the in-law has no parent-children entry. Its
                        // children are then left untouched.
                        if (Node != null)
                        {
                            nChildren = Node.vChildren.size();
                            for (int child = 0; child < nChildren; child++)
                            {
                                nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                                setDisplayCol(nChildIdx, r, false);

                                // Recursion runs only through the in-law that is the clicked cell
                                // itself. Descendants are collapsed once, not once per in-law.
                                if (inLawIdx == c)
                                {
                                    Collapse(r,nChildIdx);
                                }
                            }
                        }
                    }
                }
                else
                {
                    Cell = getCell(inLawIdx,c);

                    if (Cell!=null && Cell.bHasChildren)
                    {
                        Cell.bExpanded = false;

                        double location = 1;
                        if (isAdHoc == false)
                        {
                            location = Cell.location;
                        }

                        if (Cell.isSupporting)
                        {
                            Node = (HspWebNode)hPC.get(location + "SD" + Cell.mbrId + "." + Cell.supportingGeneration + "." + Cell.Self);
                        }
                        else
                        {
                            Node = (HspWebNode)hPC.get(location + Cell.Self);
                        }

                        if (Node != null)
                        {
                            nChildren = Node.vChildren.size();
                            for (int child = 0; child < nChildren; child++)
                            {
                                nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                                setDisplayRow(nChildIdx, c, false);

                                if (inLawIdx == r)
                                {
                                    Collapse(nChildIdx,c);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the header on the same header row (column headers) or header column (row headers) that
     * matches the context cell's dimension, member and location. Only the first match is expanded.
     */
    public void Expand(HspWebCell contextCell)
    {
        int searchRow = contextCell.row;
        int searchCol = contextCell.col;
        HspWebCell check = null;

        if (searchRow < DataOrigin_r)
        {
            for (int c = DataOrigin_c; c < nCols; c++)
            {
                check = getCell(searchRow,c,true);
                if (     check != null 
                      && check.dimId == contextCell.dimId
                      && check.mbrId == contextCell.mbrId
                      && check.location == contextCell.location)
                {
                    Expand(searchRow,c);
                    return;
                }
            }
        }
        else
        {           
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                check = getCell(r,searchCol,true);
                if (     check != null 
                      && check.dimId == contextCell.dimId
                      && check.mbrId == contextCell.mbrId
                      && check.location == contextCell.location )
                {
                    Expand(r,searchCol);
                    break;
                }
            }
        }
    }

    /**
     * Shows only the direct children of each in-law, and only when that in-law is itself
     * displayed. Grandchildren keep whatever display state they had, so earlier collapses below
     * are preserved.
     */
    public void Expand(int r, int c)
    {
        HspWebCell  Cell = null;
        HspWebNode  Node = null;
        Vector      vInLaws = null;
        int         nChildren = 0;
        int         nChildIdx = -1;
        int         inLawIdx  = -1;

        Cell = getCell(r,c);
        vInLaws = (Vector)hInLaws.get(Cell.Super);

        for (int i = 0; i < vInLaws.size(); i++)
        {
            inLawIdx = ((Integer)vInLaws.elementAt(i)).intValue();

            if (r < DataOrigin_r && c >= DataOrigin_c)
            {
                Cell = getCell(r,inLawIdx);
                // Marked expanded even when the cell has no children or is hidden.
                Cell.bExpanded = true;

                if (Cell.bHasChildren && displayCol(inLawIdx,r))
                {
                    double location = 1;
                    if (isAdHoc == false)
                    {
                        location = Cell.location;
                    }

                    Node = (HspWebNode)hPC.get(location + Cell.Self);
                    nChildren = Node.vChildren.size();
                    for (int child = 0; child < nChildren; child++)
                    {
                        nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                        setDisplayCol(nChildIdx,r,true);
                    }
                }    
            }
            else
            {
                Cell = getCell(inLawIdx,c);
                Cell.bExpanded = true;

                if (Cell.bHasChildren && displayRow(inLawIdx,c))
                {
                    double location = 1;
                    if (isAdHoc == false)
                    {
                        location = Cell.location;
                    }

                    Node = (HspWebNode)hPC.get(location + Cell.Self);
                    nChildren = Node.vChildren.size();
                    for (int child = 0; child < nChildren; child++)
                    {
                        nChildIdx = ((Integer)Node.vChildren.elementAt(child)).intValue();
                        setDisplayRow(nChildIdx,c,true);
                    }
                }
            }
        }
    }

    /**
     * Returns the live child index Vector, not a copy, or null when no parent-children entry
     * exists. Only the plain key is built, not the supporting detail form.
     */
    public Vector getChildren(int row, int col)
    {
        HspWebCell Cell = getCell(row,col,true);
        double location = 1;
        if (isAdHoc == false)
        {
            location = Cell.location;
        }
        HspWebNode Node = (HspWebNode)hPC.get(location + Cell.Self);

        if (Node != null)
        {
            return Node.vChildren;
        }
        else
        {
            return null;
        }
    }

    /**
     * Axis 3 gives one entry per column and axis 2 one per row. Any other axis leaves vTPInfo
     * unchanged. Each Vector starts empty and grows by 3.
     */
    private void SetUpTPSpreading()
    {
        if (nTPDimAxis == 3)
        {
            vTPInfo = new Vector[nCols];
        }
        else if (nTPDimAxis == 2)
        {
            vTPInfo = new Vector[nRows];
        }

        if (vTPInfo != null)
        {
            for (int walk = 0; walk < vTPInfo.length; walk++)
            {
                vTPInfo[walk] = new Vector(0,3);
            }
        }
    }
    
	/**
	 * Returns the display index of each display position's parent, or -1 when it has none. The
	 * first parent whose list contains the child wins. Sort mappings apply only when sortAxis
	 * equals nTPDimAxis.
	 */
	public int[] getTPParents()
	{
		if (vTPInfo == null)
        {
            return null;
        }

		int aParents[] = new int[vTPInfo.length];
		for (int i = 0; i < aParents.length; i++)
		{
			aParents[i] = -1;
		}
		for (int childDisplayIndex = 0; childDisplayIndex < aParents.length; childDisplayIndex++)
		{
			int actualChildIndex = childDisplayIndex;
			// Example: with sortMapping [2,0,1] and reverseSortMapping [1,2,0], display 0 is
			// actual 2. If vTPInfo[0] contains 2, the parent reported is display 1.
			if ((sortMapping != null) && (sortMapping.length > 0) &&
				(sortAxis == nTPDimAxis))
				actualChildIndex = sortMapping[childDisplayIndex];
			
			for (int actualParentIndex = 0; actualParentIndex < aParents.length; actualParentIndex++)
			{
				if (vTPInfo[actualParentIndex] != null)
				{
					// contains compares with equals, so a new Integer matches the stored indices
					// by value.
					if (vTPInfo[actualParentIndex].contains(new Integer(actualChildIndex)))
					{
						int parentDisplayIndex = actualParentIndex;
						if ((reverseSortMapping != null) && (reverseSortMapping.length > 0) &&
							(sortAxis == nTPDimAxis))
							parentDisplayIndex = reverseSortMapping[actualParentIndex];
						
						aParents[childDisplayIndex] = parentDisplayIndex;
						break;
					}
				}
			}
		}
		return aParents;
	}
	
	/**
	 * Rows of the result are display positions. A position without children gets null, not an
	 * empty array. Child order follows vTPInfo.
	 */
	public int[][] getTPChildren()
	{
		if (vTPInfo == null)
        {
            return null;
        }

		int aChildren[][] = new int[vTPInfo.length][];
		for (int parentDisplayIndex = 0; parentDisplayIndex < aChildren.length; parentDisplayIndex++)
		{
			int parentActualIndex = parentDisplayIndex;
			if ((sortMapping != null) && (sortMapping.length > 0) &&
				(sortAxis == nTPDimAxis))
				parentActualIndex = sortMapping[parentDisplayIndex];
			
			if ((vTPInfo[parentActualIndex] != null) && (vTPInfo[parentActualIndex].size() > 0))
			{
				aChildren[parentDisplayIndex] = new int[vTPInfo[parentActualIndex].size()];
				for (int j = 0; j < vTPInfo[parentActualIndex].size(); j++)
				{
					int childActualIndex = (Integer)vTPInfo[parentActualIndex].elementAt(j);
					int childDisplayIndex = childActualIndex;
					if ((reverseSortMapping != null) && (reverseSortMapping.length > 0) &&
						(sortAxis == nTPDimAxis))
						childDisplayIndex = reverseSortMapping[childActualIndex];
					
					aChildren[parentDisplayIndex][j] = childDisplayIndex;
				}
			}
			else
				aChildren[parentDisplayIndex] = null;
		}
		return aChildren;
	}

    /**
     * Header row 0 is never examined. A data cell is level zero only when every non time-period
     * header above it and to its left is level zero. Time-period headers never clear the flag.
     */
    private void BUVerOverride()
    {
        boolean  bLZ = true;
        boolean  bAllLevelZero = true;
        HspWebCell cell = null;

        for (int r = DataOrigin_r; r < nRows; r++)
        {
            for (int c = DataOrigin_c; c < nCols; c++)
            {
                bLZ = true;
                bAllLevelZero = true;
                for (int rr = 1; rr < DataOrigin_r; rr++)
                {
                    cell = getCell(rr,c);

                    if (!cell.bTimePeriod && !cell.bLevelZero)
                    {
                        bLZ = false;
                        bAllLevelZero = false;
                        break;
                    }

                    if (cell.bTimePeriod && !cell.bLevelZero)
                    {
                        bAllLevelZero = false;
                    }
                }

                if (bLZ)
                {
                    for (int cc = 0; cc < DataOrigin_c; cc++)
                    {
                        cell = getCell(r,cc);

                        if (!cell.bTimePeriod && !cell.bLevelZero)
                        {
                            bLZ = false;
                            bAllLevelZero = false;
                            break;
                        }

                        if (cell.bTimePeriod && !cell.bLevelZero)
                        {
                            bAllLevelZero = false;
                        }
                    }
                }

                cell = getCell(r,c);
                // bLevelZero is overwritten in both directions. bReadOnly is only ever set to true
                // here.
                cell.bLevelZero = bLZ;

                if (bLZ == false)
                {
                    if (cell.bBUVersion)
                    {
                        cell.bReadOnly = true;
                    }
                }
            }
        }
    }

    /**
     * Sets Readonly on STP data cells that have children (Applies to STP grids only)
     * - Applies the rule of the cell's flow type, recursively through its descendants
     * - Without stpOverride such cells are made editable
     */
    private void STPOverride()
    {
        // A data cell counts as STP when the row (axis 2) or column (axis 3) it lies on has
        // children in vTPInfo.
        boolean isSTP = false;

        if (nTPDimAxis == 3 || nTPDimAxis == 2)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                for (int c = DataOrigin_c; c < nCols; c++)
                {
                    isSTP = false;
                    if (nTPDimAxis == 3)
                    {
                        if (vTPInfo[c] != null)
                        {
                            if (vTPInfo[c].size() > 0)
                            {
                                isSTP = true;
                            }
                        }
                    }
                    else if (nTPDimAxis == 2)
                    {
                        if (vTPInfo[r] != null)
                        {
                            if (vTPInfo[r].size() > 0)
                            {
                                isSTP = true;
                            }
                        }
                    }

                    if (isSTP)
                    {
                            HspWebCell Cell = getCell(r,c);
                            if (Cell != null)
                            {
                                if (stpOverride)
                                {
                                    // Flow type 1 follows first children, type 2 follows last
                                    // children, and every other value requires all descendants to
                                    // be read-only.
                                    switch (Cell.nFlowType)
                                    {
                                        case 1: // First child: readonly if the first descendants down the chain are readonly
                                            Cell.bReadOnly = areFirstDescendantsReadOnly(r,c);
                                            break;
                                        case 2: // Last child: readonly if the last descendants down the chain are readonly
                                            Cell.bReadOnly = areLastDescendantsReadOnly(r,c);
                                            break;
                                        default: // All Other Types (All descendants need to be readonly)
                                            Cell.bReadOnly = areAllDescendantsReadOnly(r,c);
                                    }
                                }
                                // Make sure cell is editable, if stpOverride is not set!
                                else
                                {
                                    Cell.bReadOnly = false;
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Follows only the first child at each level. A leaf counts as read-only if it is read-only or
     * has supporting detail. Every parent on the path gets bReadOnly overwritten with the result.
     * A child position with no cell leaves the result true.
     */
    private boolean areFirstDescendantsReadOnly(int r, int c)
    {
        Vector children = null;
        boolean allRO = true;
        HspWebCell cell = getCell(r,c);
        HspWebCell childCell = null;

        if (cell != null)
        {
            if (nTPDimAxis == 3)
            {
                children = vTPInfo[c];
            }
            else if (nTPDimAxis == 2)
            {
                children = vTPInfo[r];
            }

            if (children == null || children.size() == 0)
            {
                // At leaf of tree, check this cell's readonly status
                allRO = cell.bReadOnly || cell.hasSupportingDetail;
            }
            else
            {
                int childIdx = ((Integer)children.firstElement()).intValue();

                if (nTPDimAxis == 3)
                {
                    childCell = getCell(r,childIdx);
                    if (childCell != null)
                    {
                        allRO = areFirstDescendantsReadOnly(r,childIdx);
                    }
                }
                else
                {
                    childCell = getCell(childIdx,c);
                    if (childCell != null)
                    {
                        allRO = areFirstDescendantsReadOnly(childIdx,c);
                    }
                }

                // First descendants readonly, all the way until leaf of tree, set parent cell as readonly
                cell.bReadOnly = allRO;
            }
        }
        return allRO;
    }

    /**
     * Mirror of areFirstDescendantsReadOnly, following the last child at each level.
     */
    private boolean areLastDescendantsReadOnly(int r, int c)
    {
        Vector children = null;
        boolean allRO = true;
        HspWebCell cell = getCell(r,c);
        HspWebCell childCell = null;

        if (cell != null)
        {
            if (nTPDimAxis == 3)
            {
                children = vTPInfo[c];
            }
            else if (nTPDimAxis == 2)
            {
                children = vTPInfo[r];
            }

            if (children == null || children.size() == 0)
            {
                // At leaf of tree, check this cell's readonly status
                allRO = cell.bReadOnly || cell.hasSupportingDetail;
            }
            else
            {
                int childIdx = ((Integer)children.lastElement()).intValue();

                if (nTPDimAxis == 3)
                {
                    childCell = getCell(r,childIdx);
                    if (childCell != null)
                    {
                        allRO = areLastDescendantsReadOnly(r,childIdx);
                    }
                }
                else
                {
                    childCell = getCell(childIdx,c);
                    if (childCell != null)
                    {
                        allRO = areLastDescendantsReadOnly(childIdx,c);
                    }
                }

                // Last descendants readonly, all the way until leaf of tree, set parent cell as readonly
                cell.bReadOnly = allRO;
            }
        }
        return allRO;
    }

    /**
     * Stops at the first child subtree that is not read-only. Later siblings are not visited, so
     * their bReadOnly is left as it was.
     */
    private boolean areAllDescendantsReadOnly(int r, int c)
    {
        Vector children = null;
        boolean allRO = true;
        HspWebCell cell = getCell(r,c);
        HspWebCell childCell = null;

        if (cell != null)
        {
            if (nTPDimAxis == 3)
            {
                children = vTPInfo[c];
            }
            else if (nTPDimAxis == 2)
            {
                children = vTPInfo[r];
            }

            if (children == null || children.size() == 0)
            {
                // At leaf of tree, check this cell's readonly status
                allRO = cell.bReadOnly || cell.hasSupportingDetail;
            }
            else
            {
                for (int i = 0; i < children.size(); i++)
                {
                    int childIdx = ((Integer)children.elementAt(i)).intValue();

                    if (nTPDimAxis == 3)
                    {
                        childCell = getCell(r,childIdx);
                        if (childCell != null)
                        {
                            if (!areAllDescendantsReadOnly(r,childIdx))
                            {
                                allRO = false;
                                break;
                            }
                        }
                    }
                    else
                    {
                        childCell = getCell(childIdx,c);
                        if (childCell != null)
                        {
                            if (!areAllDescendantsReadOnly(childIdx,c))
                            {
                                allRO = false;
                                break;
                            }
                        }
                    }
                }

                // All descendants readonly, all the way until leaf of tree, set parent cell as readonly
                // If any descendant not readonly, then parent not readonly
                cell.bReadOnly = allRO;
            }
        }

        return allRO;
    }

    /**
     * Ignores the expand and collapse arrays. Only filters, suppression and hidden segments in
     * header column 0 or header row 1 hide a cell. Filter arrays are indexed by actual position.
     */
    public boolean isCellVisibleForValidations(int r, int c)
    {
        boolean isVisible = true;
        if (filterDisplayRows != null && filterDisplayRows[r] == false)
        {
            isVisible = false;
        }
        else if (filterDisplayCols != null && filterDisplayCols[c] == false)
        {
            isVisible = false;
        }
        else if (shouldSuppressRow(r))
        {
            isVisible = false;
        }
        else if (shouldSuppressCol(c))
        {
            isVisible = false;
        }
        else
        {
            // a hidden segment on the row or column header hides the cell
            HspWebCell rowCell = getCell(r, 0);
            if (rowCell != null && rowCell.isSegmentHidden())
            {
            	isVisible = false;
            }
            HspWebCell colCell = getCell(1, c);
            if (colCell !=  null && colCell.isSegmentHidden())
            {
            	isVisible = false;
            }
        }
        return isVisible;
    }

    /**
     * r is a display index when rows are sorted. A row is shown only if every row header column's
     * flag is set, so collapsing any in-law hides it. With DataOrigin_c of 0 the filter is not
     * checked here.
     */
    public boolean displayRow(int r)
    {
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
        }
        boolean showIt = true;
        if (r < nRows)
        {
            // To determine wether to show a row, iterate through columns and make sure all are shown (there could be dup. storage (in-laws) entailing it)
            for (int c = 0; c < DataOrigin_c; c++)
            {
                if (bDisplayRows[r][c] == false || (filterDisplayRows != null && filterDisplayRows[r] == false))
                {
                    showIt = false;
                    break;
                }
            }            
            return showIt && !shouldSuppressRow(r);
        }
        else
        {        
            // row is not visible      
            return false;
        }
    }

    /**
     * Missing mode, zero mode and all mode are checked in that order, and all mode enables all
     * three. Example: data [#missing, 0] is suppressed only by all mode. A row with no data
     * columns is suppressed whenever any mode is on.
     */
    public boolean shouldSuppressRow(int r)
    {
        boolean shouldSuppress = true;
        if (suppressedRowMode || suppressedAllRowMode)
        {
            for (int col = DataOrigin_c; col < nCols; col++)
            {
                if (!missing(r,col)) // cell not equal to "#missing"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedZeroRowMode || suppressedAllRowMode)
        {
            for (int col = DataOrigin_c; col < nCols; col++)
            {
                if (!isZero(r,col)) // cell not equal to "0"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedAllRowMode)
        {
            for (int col = DataOrigin_c; col < nCols; col++)
            {
                if (!isZero(r,col) && !missing(r,col)) // cell not equal to "0" or "#missing"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Only r is translated, and only for a row sort.
     */
    public boolean displayRow(int r, int c)
    {
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
        }
        return bDisplayRows[r][c];
    }

    /**
     * At most one of r and c changes, since sortAxis holds a single axis.
     */
    public void setDisplayRow(int r, int c, boolean set)
    {
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        bDisplayRows[r][c] = set;
    }

    /**
     * True only when row r is displayed and no later column header row before DataOrigin_r is
     * displayed.
     */
    public boolean lastVisibleColHeaderRow(int r)
    {
        boolean isLast = false;
        if (displayRow(r))
        {
            isLast = true;
            for (int row = r + 1; row < DataOrigin_r; row++)
            {
                if (displayRow(row))
                {
                    isLast = false;
                    break;
                }
            }
        }
        return isLast;
    }

    /**
     * Mirror of displayRow for columns. A column is shown only if its flag is set for every column
     * header row.
     */
    public boolean displayCol(int c)
    {
        if (sortMapping != null)
        {
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        boolean showIt = true;
        if (c < nCols)
        {
            // To determine wether to show a col, iterate through rows and make sure all are shown (there could be dup. storage (in-laws) entailing it)
            for (int r = 0; r < DataOrigin_r; r++)
            {
                // bDisplayCols is indexed column first, then header row.
                if (bDisplayCols[c][r] == false || (filterDisplayCols != null && filterDisplayCols[c] == false))
                {
                    showIt = false;
                    break;
                }
            }            
            return showIt && !shouldSuppressCol(c);
        }
        else
        {
            // col is not visible      
            return false;
        }
    }

    /**
     * Column version of shouldSuppressRow, with the same mode order and the same result when there
     * are no data rows.
     */
    public boolean shouldSuppressCol(int c)
    {
        boolean shouldSuppress = true;
        if (suppressedColMode || suppressedAllColMode)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                if (!missing(r,c)) // cell not equal to "#missing"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedZeroColMode || suppressedAllColMode)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                if (!isZero(r,c)) // cell not equal to "0"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
        }
        shouldSuppress = true;
        if (suppressedAllColMode)
        {
            for (int r = DataOrigin_r; r < nRows; r++)
            {
                if (!missing(r,c) && !isZero(r,c)) // cell not equal to "#missing" or "0"
                {
                    shouldSuppress = false;
                    break;
                }
            }
            if (shouldSuppress)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Only c is translated, and only for a column sort.
     */
    public boolean displayCol(int c, int r)
    {
        if (sortMapping != null)
        {
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        return bDisplayCols[c][r];
    }

    public void setDisplayCol(int c, int r, boolean set)
    {
        if (sortMapping != null)
        {
            r = (sortAxis == 2)?sortMapping[r]:r;
            c = (sortAxis == 3)?sortMapping[c]:c;
        }
        bDisplayCols[c][r] = set;
    }
}
