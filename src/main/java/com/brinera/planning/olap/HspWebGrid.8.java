package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspWebCellComparator;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspSpreadPattern;
import java.util.Properties;
import java.util.Vector;

public class HspWebGrid extends HspGrid {

    public HspForm form = null;
    public HspWebCell[][] Grid;
    public int nRows;
    public int nCols;

    public int numDataRows = 0;

    public int numDataCols = 0;

    public int DataOrigin_r;
    public int DataOrigin_c;

    public int nTPDimAxis;

    public Vector[] vTPInfo;

    public boolean[] filterDisplayRows = null;
    public boolean[] filterDisplayCols = null;

    /**
     * Spreads inputValue from the cell at r,c over its descendants by the weights of pattern and
     * returns every cell changed. An index of -1 is rejected.
     */
    public Vector<HspWebCell> spreadToChildren_Pattern(int r,int c,String inputValue,HspSpreadPattern pattern) throws Exception // implied r,c is an ancestor
    {
        Vector<HspWebCell> result = new Vector<HspWebCell>();
        double valueToSpread;

        if( r == -1 || c == -1 )
            throw new Exception("Invalid grid spread source cell");

        // Empty or "#missing" input is rejected. Any other non-numeric text spreads as 0. This
        // check runs before the pattern is looked at.
        try { valueToSpread = Double.valueOf(inputValue).doubleValue(); }
        catch( NumberFormatException nfe )
        {
            if( inputValue.length() == 0 || "#missing".equalsIgnoreCase(inputValue))
            {
                throw new HspRuntimeException("MSG_ENTER_NUMERIC_VALUE");
            }
            valueToSpread = 0;
        }

        // A null or empty pattern returns null, while a parsed pattern returns a Vector that may
        // be empty.
        if( pattern == null ) return null;

        String patternString = pattern.getPattern();
        if( patternString == null || patternString.length() == 0 )
            return null;

        Vector parsedPat = parseSpreadPattern(patternString);
        if( parsedPat == null )
            return result;

        Vector<HspWebCell> allChildren = getAllDescendants(r, c);
        if( allChildren != null && allChildren.size() > 0 )
        {
            Vector spread = applySpreadPattern(parsedPat, allChildren.size());

            /* locked, read-only and supporting cells keep their values, which are taken out of the amount to spread */
            double curVal;
            double dWeight = 0;
            double totalWeight = 0;
            double totalAbsWeight = 0;
            HspWebCell curCell;
            String weight;
            int curCellRow;
            int curCellCol;
            // In this first pass, held cells and "!" entries take their current value out of the
            // amount, so the entered total is still met. For example, entering 100 over a locked
            // child holding 30 spreads 70 among the rest. "P" entries add nothing to either weight
            // sum.
            for( int childIdx = 0; childIdx < allChildren.size(); childIdx++ )
            {
                curCell = (HspWebCell)allChildren.elementAt(childIdx);
                curCellRow = curCell.row;
                curCellCol = curCell.col;
                weight = (String)spread.elementAt(childIdx);
                try { dWeight = Double.valueOf(weight).doubleValue(); }
                catch( Exception e) { dWeight = 0; }
                // A child value that is null or does not parse counts as 0.
                try { curVal = Double.valueOf(curCell.CellValue).doubleValue(); }
                catch( Exception ee ) { curVal = 0; }
                if( curCell.isLocked || curCell.bReadOnly ||
                    curCell.isSupporting ||
                    curCell.hasSupportingDetail ||
                    weight.equals("!") )
                    valueToSpread -= curVal;
                else if( !weight.equalsIgnoreCase("P") )
                {
                    totalAbsWeight += Math.abs(dWeight);
                    totalWeight += dWeight;
                }
            }

            // This second pass needs both weight sums and the reduced valueToSpread from the first
            // pass to be complete before any share is worked out.
            for( int childIdx = 0; childIdx < allChildren.size(); childIdx++ )
            {
                curCell = (HspWebCell)allChildren.elementAt(childIdx);
                curCellRow = curCell.row;
                curCellCol = curCell.col;
                weight = (String)spread.elementAt(childIdx);
                try { dWeight = Double.valueOf(weight).doubleValue(); }
                catch( Exception e) { dWeight = 0; }

                if( curCell.isLocked || curCell.bReadOnly ||
                    curCell.isSupporting ||
                    curCell.hasSupportingDetail ||
                    weight.equals("!") )
                    continue;
                if( weight.equalsIgnoreCase("P") )
                {
                    // A "P" entry gets the raw input text, not a weighted share of it.
                    curCell.CellValue = inputValue;
                    curCell.bDirty = true;
                    result.add(curCell);
                }
                else
                {
                    // When the free weights cancel out, such as 1 and -1, the sum of their
                    // absolute values becomes the divisor. Spreading 10 then gives 5 and -5. When
                    // every free weight is 0, both sums are 0 and the share is 0/0, which is NaN.
                    if( totalWeight == 0 )
                        curVal = valueToSpread * (dWeight / totalAbsWeight);
                    else
                        curVal = valueToSpread * (dWeight / totalWeight);
                    if( !Double.isNaN(curVal) ) /* don't spread NaN */
                    {
                        curCell.CellValue = Double.toString(curVal);
                        curCell.bDirty = true;
                        result.add(curCell);
                    }
                    else if( dWeight == 0 )
                    {
                        // Only a zero weight turns a NaN share into 0. With a nonzero weight, for
                        // example when inputValue itself parses as NaN, the cell keeps its old
                        // value and is not returned.
                        curCell.CellValue = "0";
                        curCell.bDirty = true;
                        result.add(curCell);
                    }
                }
            }

        }
        else
        {
            // A cell without descendants takes the whole value itself. hasSupportingDetail is not
            // checked on this path.
            HspWebCell curCell = getCell(r, c);
            if( !curCell.bReadOnly && !curCell.isSupporting && !curCell.isLocked ) /* descendantless cells can still be locked */
            {
                setCellValue(curCell, valueToSpread);
                result.add(curCell);
            }
        }
        // Every cell set here is spread further through doSpread. Those cells are appended after
        // the ones set here, so the returned Vector lists directly set cells first.
        Vector childDescendants = new Vector();

        if( result != null )
        {
            for( int c1 = 0; c1 < result.size(); c1++ )
            {
                HspWebCell curSpreadCell = (HspWebCell)result.elementAt(c1);
                if( curSpreadCell != null )
                    childDescendants.addAll(doSpread(curSpreadCell));
            }
        }

        result.addAll(childDescendants);

        return result;
    }

    private String createProportionalPattern(int row, int col)
    {
        Vector<HspWebCell> allDescendants = getAllDescendants(row,col);
        String curSpreadChar = "";
        boolean bSpreadAll0 = true;
        boolean bSpreadAllUndefined = true;
        if( allDescendants != null )
        for( int d = 0; d < allDescendants.size(); d++ )
            {
               HspWebCell cd = (HspWebCell)allDescendants.elementAt(d);
               String cellValue = cd.CellValue;
               if( isMissingValue(cellValue) )
                    cellValue = "!";
               else
               {
                   bSpreadAllUndefined = false;
                   double cellValueD;
                   try{ cellValueD = Double.valueOf(cellValue).doubleValue(); }
                   catch(NumberFormatException e) { cellValueD = Double.NaN; }
                   if( cellValueD != 0 ) bSpreadAll0 = false;
                }
               curSpreadChar += cellValue;
               if( d+1 < allDescendants.size() )
                   curSpreadChar += " ";
            }
            if( bSpreadAllUndefined || bSpreadAll0 )
                curSpreadChar = "1";
      return curSpreadChar;
   }

    /**
     * Splits on single spaces into pre, rep and post. "1 2 3* 4" gives pre [1,2], rep [3] and post
     * [4]. Without a trailing "*", "1 2" gives rep [1,2] and empty pre and post. A "*" anywhere
     * but the end of a token throws, and so does a second wildcard token. A token starting with
     * "*" is kept whole and later weighs 0.
     */
    private Vector parseSpreadPattern( String pattern )
    {
        if( pattern == null ) return null;

        boolean bSpreadEvenly = false;
        // Any "*" switches leading tokens into pre, even one at the front of a token that is not
        // treated as the wildcard.
        if( pattern.indexOf('*') >= 0 ) bSpreadEvenly = true;

        final String splitChar = " ";
        String patterns[] = pattern.split(splitChar);
        if( patterns == null ) return null;

        Vector res = new Vector();
        Vector pre = new Vector();
        Vector rep = new Vector();
        Vector post = new Vector();
        res.add(pre);
        res.add(rep);
        res.add(post);

        String curPart;
        int wildcardPos;
        int wildCount = 0;

        for( String s : patterns )
        {
            curPart = s;
            wildcardPos = curPart.indexOf('*');
            if( wildcardPos > 0 ) //grouping character
            {
                if( wildcardPos != curPart.length()-1 )
                {
                    Properties params = new Properties();
                    params.setProperty("pattern",pattern);
                    throw new HspRuntimeException("MSG_PATTERN_MISPLACED_WILDCARD",params);
                }
                wildCount++;
                if( wildCount > 1 )
                 {
                     Properties params = new Properties();
                     params.setProperty("pattern",pattern);
                     throw new HspRuntimeException("MSG_PATTERN_EXTRA_WILDCARD",params);
                 }
                curPart = curPart.substring(0,wildcardPos);
                rep.add(curPart);
            }
            else if( wildCount == 0 )
            {
                if( bSpreadEvenly ) pre.add(curPart);
                else rep.add(curPart);
            }
            else
                post.add(curPart);

        }
        return res;
    }

    /**
     * Expands the three lists to one weight per cell: pre once, rep repeated in a cycle, and post
     * once at the end. "1 2 3* 4" over 6 cells gives 1 2 3 3 3 4, and rep [1,2] over 5 cells gives
     * 1 2 1 2 1. When pre and post together exceed spreadSize, post is still added whole, so the
     * result can be longer than spreadSize. The spread loop reads only the first spreadSize
     * entries.
     */
    private Vector applySpreadPattern(Vector pattern, int spreadSize)
    {
        if( pattern == null || spreadSize == 0 ) return null;
        int patternPos = 0;
        Vector pre, rep, post;
        Vector result;

        pre = (Vector)pattern.elementAt(0);
        rep = (Vector)pattern.elementAt(1);
        post = (Vector)pattern.elementAt(2);

        String curVal;
        int curRepIdx = 0;
        result = new Vector();
        for( int i = 0; i < pre.size(); i++ )
        {
            curVal = (String)pre.elementAt(i);

            result.add(curVal);
            patternPos++;
            if( patternPos == spreadSize ) break;  /* every cell already has a weight */
        }

        /* repeat the wildcard part until only the trailing part is left */
        while( patternPos < spreadSize - post.size() )
        {
            curVal = (String)rep.elementAt(curRepIdx);
            result.add(curVal);
            patternPos++;
            if( curRepIdx+1 < rep.size() )
                curRepIdx++;
            else curRepIdx = 0;
        }
        for( int i = 0; i < post.size(); i++ )
        {
            curVal = (String)post.elementAt(i);
            result.add(curVal);
            patternPos++;
        }
        return result;
    }
    /**
     * A row index above DataOrigin_r filters the data rows by that column. Otherwise, a column
     * left of DataOrigin_c filters the data columns by that row. Only entries still shown are
     * tested again, so repeated calls narrow the result together. Header entries stay true, and a
     * null filterType clears both arrays.
     */
    public void filter(int row, int col, String filterType, String filterCompare, String filterValue,HspBaseMsgs HspMsgs)
    {
        HspWebCell curCell = null;
        if( filterType == null )
        {
            filterDisplayRows = null;
            filterDisplayCols = null;
        }
        else
        if( row < DataOrigin_r )
        {
            if( filterDisplayRows == null )
            {
                filterDisplayRows = new boolean[nRows];
                for( int r = 0; r < filterDisplayRows.length; r++ ) filterDisplayRows[r] = true;
            }
            for( int r = DataOrigin_r; r < nRows; r++ )
            {
                if( filterDisplayRows[r] )
                {
                   curCell = getCell(r,col,true);
                   filterDisplayRows[r] = filterCompare(curCell,filterType,filterCompare,filterValue,HspMsgs);
                }
            }

           // hide these cells...
        }
        else
        if( col < DataOrigin_c )
        {
           if( filterDisplayCols == null )
           {
                filterDisplayCols = new boolean[nCols];
                for( int c = 0; c < filterDisplayCols.length; c++ ) filterDisplayCols[c] = true;
           }
            for( int c = DataOrigin_c; c < nCols; c++ )
            {
                if( filterDisplayCols[c] )
                {
                   curCell = getCell(row,c,true);
                   filterDisplayCols[c] = filterCompare(curCell,filterType,filterCompare,filterValue,HspMsgs);
                }
            }
        }

        unskipAll();
    }

    public boolean isFilterActive()
    {
        return filterDisplayRows != null && filterDisplayRows.length > 0 || filterDisplayCols != null && filterDisplayCols.length > 0;
    }

    /**
     * Returns whether the cell stays shown. A null cell or an unknown filterCompare gives true.
     * "Exclude" inverts each outcome, and any other filterType acts as "Keep".
     */
    private boolean filterCompare(HspWebCell cell, String filterType, String filterCompare, String filterValue,HspBaseMsgs HspMsgs)
    {
        boolean result = true;
        boolean keep = true;

        if( cell != null )
        {
            if( filterType.equals("Keep") ) keep = true;
            else if( filterType.equals("Exclude") ) keep = false;

            int res = 0;
            // Cells other than smart lists compare as numbers when both sides parse, and otherwise
            // as text with String.compareTo. "10" against "9" is numeric, but "abc" against "9" is
            // ordered as strings.
            switch( cell.DataType )
            {
                case 4: // smart list
                            String smartList = cell.getSmartListValue(HspMsgs);
                            if( smartList == null ) smartList = "";
                            res = smartList.compareTo(filterValue);
                            break;
                default:
                        double dCellValue,dFilterValue;
                        try {
                            dCellValue = Double.valueOf(cell.CellValue).doubleValue();
                            dFilterValue = Double.valueOf(filterValue).doubleValue();
                            res = Double.compare(dCellValue,dFilterValue);
                        }
                        catch( Exception e )
                        {
                            String strCellValue = cell.CellValue;
                            if( strCellValue == null ) strCellValue = "";
                            res = strCellValue.compareTo(filterValue);
                        }
                        break;

            }
            if( filterCompare.equals("Equals") )
                 if( res == 0 ) result = keep;
                 else result = !keep;
            else if( filterCompare.equals("Not Equals") )
                if( res != 0 ) result = keep;
                 else result = !keep;
            else if( filterCompare.equals("Greater") )
                if( res > 0 ) result = keep;
                 else result = !keep;
            else if( filterCompare.equals("Lesser") )
                if( res < 0 ) result = keep;
                else result = !keep;
            else if( filterCompare.equals("LessEqual") )
                if( res <= 0 ) result = keep;
                else result = !keep;
            else if( filterCompare.equals("GreaterEqual") )
                if( res >= 0 ) result = keep;
                else result = !keep;

        }

        return result;
    }

    public int sortAxis = -1;
    public int[] sortMapping = null;
    public int[] reverseSortMapping = null;

    /**
     * sortMapping maps a display position to its original index, and reverseSortMapping maps back.
     * Each call clears the previous sort first, so a sort_value of 0 or a click in the header
     * corner leaves no sort at all.
     */
    public void sort(int row, int col, int sort_value, boolean includeHidden) throws Exception
    {
        sortAxis = -1;
        sortMapping = null;
        reverseSortMapping = null;

        if( sort_value == 0 ) return;

        if( row < DataOrigin_r && col < DataOrigin_c ) return;

        HspWebCellComparator wcCompare = new HspWebCellComparator(sort_value);

        Vector sortThis = new Vector();
        HspWebCell curCell;

        // axis 2 sorts the rows by one column, axis 3 sorts the columns by one row
        if( row < DataOrigin_r )
        {
            sortAxis = 2;
            for( int r = DataOrigin_r; r < nRows; r++ )
            {
                curCell = getCell(r,col);
                if( curCell != null ) sortThis.add(curCell);
            }
        }
        else
        {
            sortAxis = 3;
            for( int c = DataOrigin_c; c < nCols; c++ )
            {
                curCell = getCell(row,c);
                if( curCell != null ) sortThis.add(curCell);
            }
        }

        HspCSM.sortVector(sortThis,wcCompare);

        if( sortThis != null )
        {
            int mapSize = ( sortAxis == 2 ? nRows : nCols );
            int mapOffset = ( sortAxis == 2 ? DataOrigin_r : DataOrigin_c);

            /* if some cells were missing, the map would be incorrect; leave it unset */
            if( mapSize != mapOffset+sortThis.size() )
                return;
            // With DataOrigin_r 2, nRows 5 and sorted cells from rows 4, 2 and 3, sortMapping is
            // [0,1,4,2,3] and reverseSortMapping is [0,1,3,4,2]. Header indices map to themselves.
            sortMapping = new int[mapSize];
            reverseSortMapping = new int[mapSize];
            for( int m =0; m < sortMapping.length; m++ )
            {
                if( m < mapOffset )
                {
                 sortMapping[m] = m;
                reverseSortMapping[m] = m;
                }
                 else
                {
                  curCell = (HspWebCell)sortThis.elementAt(m-mapOffset);
                  if( curCell != null )
                  {
                      sortMapping[m] = ( sortAxis == 2 ? curCell.row : curCell.col );
                      reverseSortMapping[( sortAxis == 2 ? curCell.row : curCell.col )] = m;
                    }
                  }
            }
        }

    }

    public boolean isSortActive() { return sortAxis != -1 && sortMapping != null && sortMapping.length > 0; }

    public String freezeDirection = null;
    public int freezeRowStart = -1;
    public int freezeColStart = -1;
    public int freezeRowEnd = -1;
    public int freezeColEnd = -1;

    public void freeze(int top_row, int left_col, int bottom_row, int right_col, String direction)
    {
        freezeDirection = direction;
        freezeRowStart = top_row;
        freezeColStart = left_col;
        freezeRowEnd = bottom_row;
        freezeColEnd = right_col;
    }

    public boolean isFreezeActive()
    {
        return freezeDirection == null || freezeDirection.length() == 0 || freezeRowStart == -1 && freezeColStart == -1;
    }

    /**
     * The form's width is capped at numDataCols. With no form, the width is numDataCols.
     */
    public int getDisplayWidth()
    {
       int displayWidth = numDataCols;
       if( form != null )
       {
            displayWidth = form.getDisplayWidth();
            if( displayWidth > numDataCols ) displayWidth = numDataCols;
       }
       return displayWidth;
    }

    public int getDisplayHeight()
    {
       int displayHeight = numDataRows;
       if( form != null )
       {
            displayHeight = form.getDisplayHeight();
       }
       return displayHeight;
    }

    /**
     * If any corner lies outside the data area, the whole call does nothing. Corners may come in
     * either order and are swapped into place. rollupLock runs right after each cell's lock is
     * set, so parents see the new state.
     */
    public void lockCells(int top_row, int left_col, int bottom_row, int right_col, boolean doLock)
    {
        if( (top_row < DataOrigin_r) || (top_row >= nRows) || (left_col < DataOrigin_c) || (left_col >= nCols) ||
            (bottom_row < DataOrigin_r) || (bottom_row >= nRows) || (right_col < DataOrigin_c) || (right_col >= nCols) )
            return;

        if( top_row > bottom_row )
        {
            int temp = top_row;
            top_row = bottom_row;
            bottom_row = temp;
        }
        if( left_col > right_col )
        {
            int temp = left_col;
            left_col = right_col;
            right_col = temp;
        }

        for( int r = top_row; r <= bottom_row; r++ )
        {
            for( int c = left_col; c <= right_col; c++ )
            {
                lockCell(r,c,doLock);
                rollupLock(r,c);
                pushdownLock(r,c);
            }
        }
    }

    public void lockCell(int row, int col, boolean doLock)
    {
        HspWebCell l_cell = Grid[row][col];
        if( l_cell != null )
            l_cell.isLocked = doLock;
    }

    /**
     * Carries a lock change to the entry getTPParents() gives for r on axis 2, or for c on axis 3,
     * then recurses from that entry upward. A parent of -1 stops the climb, and an unlisted spread
     * type does nothing.
     */
    private void rollupLock(int r, int c)
    {
        HspWebCell l_cell = Grid[r][c];
        if( l_cell == null ) return;
        // Only axis values 2 and 3 are handled. On axis 2, row indexes are looked up as members,
        // and on axis 3, column indexes.
        boolean bTimeOnGrid = ( nTPDimAxis == 2 || nTPDimAxis == 3 );
        if( !bTimeOnGrid || vTPInfo == null )
        {
            /* time periods are not on a grid axis; nothing to roll up */
            return;
        }

        int dstIndex;
        int srcIndex;
        HspWebCell curCell;
        Vector curRow;
        switch( l_cell.getSpreadType() )
        {
            // Types -1 and 5 copy the lock state of the last listed member.
            case -1:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = (HspWebCell)Grid[srcIndex][c];
                            lockCell(dstIndex, c, curCell.isLocked);
                            rollupLock(dstIndex,c);
                        }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = (HspWebCell)Grid[r][srcIndex];
                            lockCell(r, dstIndex, curCell.isLocked);
                            rollupLock(r,dstIndex);
                        }
                    }
                }
                break;
       case 5:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = (HspWebCell)Grid[srcIndex][c];
                            lockCell(dstIndex, c, curCell.isLocked);
                            rollupLock(dstIndex,c);
                        }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.lastElement()).intValue();
                            curCell = (HspWebCell)Grid[r][srcIndex];
                            lockCell(r, dstIndex, curCell.isLocked);
                            rollupLock(r,dstIndex);
                        }
                    }
                }
                break;
        // Type 4 copies the lock state of the first listed member.
        case 4:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.firstElement()).intValue();
                            curCell = (HspWebCell)Grid[srcIndex][c];
                            lockCell(dstIndex, c, curCell.isLocked);
                            rollupLock(dstIndex,c);
                        }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow != null && curRow.size() > 0 )
                        {
                            srcIndex = ((Integer)curRow.firstElement()).intValue();
                            curCell = (HspWebCell)Grid[r][srcIndex];
                            lockCell(r, dstIndex, curCell.isLocked);
                            rollupLock(r,dstIndex);
                        }
                    }
                }
                break;
            // For these types, the parent locks when no listed member is editable and unlocks when
            // exactly one is. With two or more editable members it stays as it was, so one
            // editable member out of three unlocks the parent. Editable means not locked,
            // supporting, holding supporting detail or read-only.
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                if( nTPDimAxis == 2 )
                {
                    dstIndex = getTPParents()[r];
                    boolean bAll = true;
                    int unlockedRow = 0;
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow == null ) return;
                        for( int r1 = 0; r1 < curRow.size(); r1++ )
                        {
                            curCell = (HspWebCell)Grid[((Integer)curRow.elementAt(r1)).intValue()][c];
                            if( !curCell.isLocked && !curCell.isSupporting && !curCell.hasSupportingDetail && !curCell.bReadOnly )
                            {
                                bAll = false;
                                unlockedRow++;
                            }
                        }
                        if( bAll )
                            {
                                lockCell(dstIndex, c, true);
                                rollupLock(dstIndex,c);
                            }
                        else if( unlockedRow == 1 )
                            {
                                lockCell(dstIndex, c, false);
                                rollupLock(dstIndex, c);
                            }
                    }
                }
                else if( nTPDimAxis == 3 )
                {
                    dstIndex = getTPParents()[c];
                    boolean bAll = true;
                    int unlockedCol = 0;
                    if( dstIndex != -1 )
                    {
                        curRow = (Vector)vTPInfo[dstIndex];
                        if( curRow == null ) return;
                        for( int c1 = 0; c1 < curRow.size(); c1++ )
                        {
                            curCell = (HspWebCell)Grid[r][((Integer)curRow.elementAt(c1)).intValue()];
                            if( !curCell.isLocked && !curCell.isSupporting && !curCell.hasSupportingDetail && !curCell.bReadOnly )
                            {
                                bAll = false;
                                unlockedCol++;
                            }
                        }
                        if( bAll )
                            {
                                lockCell(r, dstIndex, true);
                                rollupLock(r,dstIndex);
                            }
                        else if( unlockedCol == 1 )
                            {
                                lockCell(r, dstIndex, false);
                                rollupLock(r,dstIndex);
                            }
                    }
                }
                break;
            default: break;
        }
    }


}
