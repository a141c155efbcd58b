package com.brinera.planning.olap;

import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspUser;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Web-side grid that adds freeze panes, edit tracking with a change list, and a bounded chat
 * buffer on top of HspGrid.
 */
public class HspWebGrid extends HspGrid {

    public Vector POV = null;
    public HspFormCell[][] pages;
    public int nRows;
    public int nCols;
    public int DataOrigin_r;
    public int DataOrigin_c;
    public boolean bDirty;
    public Vector[] vTPInfo;

    public HspAccountDesc[] accountDescriptions = null;
    public boolean requiresMultiCurrency = false;
    public boolean[] isRowSCA = null;
    public StringBuffer chatText = null;
    public Vector changeList = null;
    public Timestamp lastModified = null;
    public String freezeDirection = null;
    /**
     * A value of -1 means no frozen rows or columns on that edge.
     */
    public int freezeRowStart = -1;
    public int freezeColStart = -1;
    public int freezeRowEnd = -1;
    public int freezeColEnd = -1;

    public HspWebCell[][] getGridView(int startRow, int startCol, int numberRows, int numberColumns, int noOfDummyRows, int noOfDummyCols) {
        int numberRowColumns = getNumberRowColumns();
        int numberColumnRows = getNumberColumnRows();
        // allows you to determine whether freeze panes are set
        boolean freezeUp = freezeDirection != null && freezeDirection.indexOf("U") >= 0;
        boolean freezeDown = freezeDirection != null && freezeDirection.indexOf("D") >= 0;
        boolean freezeLeft = freezeDirection != null && freezeDirection.indexOf("L") >= 0;
        boolean freezeRight = freezeDirection != null && freezeDirection.indexOf("R") >= 0;

        // if freeze panes are set, keep the scrolled start outside the frozen range
        // for horizontal scrolling (freezeLeft or freezeRight)
        if (freezeLeft && startCol <= freezeColEnd) // freeze to the left and start inside the frozen columns
        {
            startCol = freezeColEnd + 1; // first column after the frozen ones
        } else if (freezeRight && startCol >= freezeColStart) // freeze to the right and start inside the frozen columns
        {
            startCol = freezeColStart - 1; // last column before the frozen ones
        }
        // for vertical scrolling (freezeUp or freezeDown)
        if (freezeUp && startRow <= freezeRowEnd) // freeze above and start inside the frozen rows
        {
            startRow = freezeRowEnd + 1; // first row after the frozen ones
        } else if (freezeDown && startRow >= freezeRowStart) // freeze below and start inside the frozen rows
        {
            startRow = freezeRowStart - 1; // last row before the frozen ones
        }

        int freezeRows = 0;
        int startRowVisibleRows = 0;
        int endRow = startRow + numberRows - 1;
        if (endRow >= nRows) {
            endRow = nRows - 1;
        }

        // Frozen rows are counted only when the frozen block starts in the data area. Visible
        // frozen rows use up part of the numberRows budget, so frozen rows and scrolled rows
        // together fill the window. Example: numberRows 10 with 3 visible frozen rows leaves 7
        // rows for scrolling. The -1 defaults fail this check when DataOrigin_r is not negative.
        if (freezeRowStart >= DataOrigin_r) {
            freezeRows = freezeRowEnd - freezeRowStart + 1;
        }

        //check which freeze rows are hidden and adjust counters accordingly
        if (freezeRows > 0) {
            for (int r = freezeRowStart; r <= freezeRowEnd; r++) {
                if (displayRow(r)) {
                    startRowVisibleRows++;
                } else {
                    freezeRows--;
                }
            }
        }
        //get row and column end points
        for (int r = startRow; r <= endRow; r++) {
            if (displayRow(r)) {
                startRowVisibleRows++;
            }
            if (startRowVisibleRows >= numberRows) {
                endRow = r;
                break;
            }
        }

        //need to account for the rows that are currently hidden
        if (startRowVisibleRows < numberRows) {
            while (startRowVisibleRows < numberRows) {
                if (startRow > DataOrigin_r) {
                    startRow--;
                    if (displayRow(startRow)) {
                        startRowVisibleRows++;
                    }
                } else if (endRow < nRows - 1) {
                    endRow++;
                    if (displayRow(endRow)) {
                        startRowVisibleRows++;
                    }
                } else {
                    break;
                }

            }
        }

        int freezeCols = 0;
        int startColVisibleCols = 0;
        int endCol = startCol + numberColumns - 1;
        if (endCol >= nCols) {
            endCol = nCols - 1;
        }

        if (freezeColStart >= DataOrigin_c) {
            freezeCols = freezeColEnd - freezeColStart + 1;
        }

        if (freezeCols > 0) {
            for (int c = freezeColStart; c <= freezeColEnd; c++) {
                if (displayCol(c)) {
                    startColVisibleCols++;
                } else {
                    freezeCols--;
                }
            }
        }
        for (int c = startCol; c <= endCol; c++) {
            if (displayCol(c)) {
                startColVisibleCols++;
            }
            if (startColVisibleCols >= numberColumns) {
                endCol = c;
                break;
            }
        }
        //go back and find first visible column to complete laying the first set of columns
        if (startColVisibleCols < numberColumns) {
            while (startColVisibleCols < numberColumns) {
                if (startCol > DataOrigin_c) {
                    startCol--;
                    if (displayCol(startCol)) {
                        startColVisibleCols++;
                    }
                } else if (endCol < nCols - 1) {
                    endCol++;
                    if (displayCol(endCol)) {
                        startColVisibleCols++;
                    }
                } else {
                    break;
                }
            }
        }

        int dummydataOrigin_r_index = numberRows + numberColumnRows;
        int dummydataOrigin_c_index = numberColumns + numberRowColumns;
        int totalNoOfRows = numberRows + numberColumnRows + noOfDummyRows;
        int totalNoOfCols = numberColumns + numberRowColumns + noOfDummyCols;
        HspWebCell tmpCellAbs = null;
        HspWebCell[][] grid = new HspWebCell[totalNoOfRows][totalNoOfCols];

        int viewRow = 0;
        int viewCol = 0;
        int gridRow = 0;
        int gridCol = 0;

        int numberStaticDimensions = 0;
        if (this.POV != null) {
            numberStaticDimensions += this.POV.size();
        }
        if (this.pages != null) {
            numberStaticDimensions += this.pages.length;
        }

        //add in the static columns at the top
        grid[0] = new HspWebCell[numberRowColumns + numberStaticDimensions];
        gridRow = 0;
        viewRow = 0;
        for (int staticDim = 0; staticDim < numberStaticDimensions; staticDim++) {
            gridCol = DataOrigin_c + staticDim;
            viewCol = numberRowColumns + staticDim;
            tmpCellAbs = getCell(gridRow, gridCol);
            if (tmpCellAbs != null) {
                tmpCellAbs.isFrozen = false;
                tmpCellAbs.bSkip = false;
            }
            grid[viewRow][viewCol] = tmpCellAbs;
        }
        //lay down the column header rows, frozen columns on the left first
        for (gridRow = 1; gridRow < DataOrigin_r; gridRow++) {
            viewRow = gridRow;
            viewCol = DataOrigin_c;

            if (freezeLeft) {
                for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                    if (displayCol(gridCol)) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }
                }
            }
            for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                if (displayCol(gridCol)) {
                    tmpCellAbs = getCell(gridRow, gridCol);
                    if (tmpCellAbs != null) {
                        tmpCellAbs.isFrozen = false;
                        tmpCellAbs.bSkip = false;
                    }
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }
            }

            if (freezeRight) {
                for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                    if (displayCol(gridCol)) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }
                }
            }
        }

        //Now add the rows
        viewRow = DataOrigin_r;
        if (freezeUp) {
            for (gridRow = freezeRowStart; gridRow <= freezeRowEnd; gridRow++) {
                if (displayRow(gridRow)) {
                    viewCol = 0;
                    for (gridCol = 0; gridCol < DataOrigin_c; gridCol++) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }

                    if (freezeLeft) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }

                    // In frozen rows, the scrolled columns are marked frozen too, so the whole row
                    // is frozen.
                    for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }

                    if (freezeRight) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }
                    viewRow++;
                }

            }
        }

        //put in the actual display window of rows and columns
        for (gridRow = startRow; gridRow <= endRow; gridRow++) {
            if (displayRow(gridRow)) {
                viewCol = 0;
                // Row-header columns are always emitted, without a displayCol check.
                for (gridCol = 0; gridCol < DataOrigin_c; gridCol++) {
                    tmpCellAbs = getCell(gridRow, gridCol);

                    if (tmpCellAbs != null) {
                        tmpCellAbs.isFrozen = false;
                        tmpCellAbs.bSkip = false;
                    }
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }

                viewCol = DataOrigin_c;
                if (freezeLeft) {
                    for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }
                }

                for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                    if (displayCol(gridCol)) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = false;
                            tmpCellAbs.bSkip = false;
                            // Gives the cell's position in the view relative to the data origin,
                            // so rows frozen above and columns frozen left are included in it.
                            // Example: DataOrigin_c 3 with 2 visible frozen-left columns gives the
                            // first scrolled column colIndexForCell 2. Only scrolled-window cells
                            // get these set here.
                            tmpCellAbs.rowIndexForCell = viewRow - DataOrigin_r;
                            tmpCellAbs.colIndexForCell = viewCol - DataOrigin_c;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }
                }

                if (freezeRight) {
                    for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }
                }
                viewRow++;
            }
        }

        if (freezeDown) {
            for (gridRow = freezeRowStart; gridRow <= freezeRowEnd; gridRow++) {
                if (displayRow(gridRow)) {
                    viewCol = 0;
                    for (gridCol = 0; gridCol < DataOrigin_c; gridCol++) {
                        tmpCellAbs = getCell(gridRow, gridCol);
                        if (tmpCellAbs != null) {
                            tmpCellAbs.isFrozen = true;
                            tmpCellAbs.bSkip = false;
                        }
                        grid[viewRow][viewCol] = tmpCellAbs;
                        viewCol++;
                    }

                    viewCol = DataOrigin_c;
                    if (freezeLeft) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }

                    for (gridCol = startCol; gridCol <= endCol; gridCol++) {
                        if (displayCol(gridCol)) {
                            tmpCellAbs = getCell(gridRow, gridCol);
                            if (tmpCellAbs != null) {
                                tmpCellAbs.isFrozen = true;
                                tmpCellAbs.bSkip = false;
                            }
                            grid[viewRow][viewCol] = tmpCellAbs;
                            viewCol++;
                        }
                    }

                    if (freezeRight) {
                        for (gridCol = freezeColStart; gridCol <= freezeColEnd; gridCol++) {
                            if (displayCol(gridCol)) {
                                tmpCellAbs = getCell(gridRow, gridCol);
                                if (tmpCellAbs != null) {
                                    tmpCellAbs.isFrozen = true;
                                    tmpCellAbs.bSkip = false;
                                }
                                grid[viewRow][viewCol] = tmpCellAbs;
                                viewCol++;
                            }
                        }
                    }
                    viewRow++;
                }
            }
        }
        // fill the padding columns and rows with placeholder cells
        if (noOfDummyCols > 0) {
            for (gridRow = 1; gridRow < DataOrigin_r; gridRow++) {
                viewRow = gridRow;
                viewCol = dummydataOrigin_c_index;
                for (gridCol = dummydataOrigin_c_index; gridCol < totalNoOfCols; gridCol++) {

                    tmpCellAbs = new HspWebCell();
                    tmpCellAbs.setRow(viewRow);
                    tmpCellAbs.setCol(viewCol);
                    tmpCellAbs.setCellType(-7);
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }

            }
        }
        if (noOfDummyRows > 0) {
            viewRow = dummydataOrigin_r_index;
            // Each padding row gets a placeholder in column 0 and then from DataOrigin_c onward.
            // Columns 1 to DataOrigin_c - 1 stay null.
            for (gridRow = numberRows + numberColumnRows; gridRow < totalNoOfRows; gridRow++) {

                tmpCellAbs = new HspWebCell();
                tmpCellAbs.setCellType(-7);
                viewCol = 0;
                grid[viewRow][viewCol] = tmpCellAbs;

                tmpCellAbs.setRow(viewRow);
                tmpCellAbs.setCol(viewCol);
                viewCol++;

                viewCol = DataOrigin_c;
                for (gridCol = startCol; gridCol < totalNoOfCols; gridCol++) {

                    tmpCellAbs = new HspWebCell();
                    tmpCellAbs.setRow(viewRow);
                    tmpCellAbs.setCol(viewCol);
                    tmpCellAbs.setCellType(-7);
                    grid[viewRow][viewCol] = tmpCellAbs;
                    viewCol++;
                }
                viewRow++;
            }
        }
        return grid;
    }

    public Vector updateCell(int row, int col, String newValue, String newCurrency, boolean setOnly, HspUser modifiedBy) {
        return updateCell(row, col, newValue, newCurrency, setOnly, modifiedBy, false);
    }

    /**
     * Returns an empty vector when the cell is absent, read-only, has supporting detail or is
     * locked (unless ignoreRO is set), or when neither value nor currency changed. Currency is
     * compared only when requiresMultiCurrency is set. newValue must not be null. Spreading runs
     * before logging so the change list gets the edited cell first, then every spread cell, all
     * with one timestamp.
     */
    public Vector updateCell(int row, int col, String newValue, String newCurrency, boolean setOnly, HspUser modifiedBy, boolean ignoreRO) {
        HspWebCell toBeChanged = null;
        Vector retCells = new Vector();
        Timestamp lastMod = new Timestamp(System.currentTimeMillis());
        toBeChanged = this.getCell(row, col, true);
        //ignore read only if we are sending calculated data
        if (toBeChanged != null && (ignoreRO || !(toBeChanged.bReadOnly || toBeChanged.hasSupportingDetail || toBeChanged.isLocked))) {
            if (!newValue.equals(toBeChanged.CellValue)
                    || (requiresMultiCurrency
                    && ((newCurrency != null && !newCurrency.equals(toBeChanged.currencyCode)) || (newCurrency == null && toBeChanged.currencyCode != null)))) {
                toBeChanged.CellValue = newValue;

                if (requiresMultiCurrency) {
                    toBeChanged.currencyCode = newCurrency;
                }
                toBeChanged.bDirty = true;
                this.bDirty = true;
                toBeChanged.lastModified = lastMod;
                toBeChanged.lastModifiedBy = modifiedBy;
                retCells = doSpread(toBeChanged);
                updateChangeList(row, col, modifiedBy, lastMod, toBeChanged);
                updateChangeList(retCells, modifiedBy, lastMod);

            }
        }
        // The grid timestamp moves forward even when nothing was changed.
        this.lastModified = lastMod;
        return retCells;
    }

    public void updateAccountDesc(int row, String newAdesc) {
        // row indexes the array directly. A null array or an out-of-range row throws, and a null
        // entry is ignored.
        HspAccountDesc aDesc = this.accountDescriptions[row];
        if (aDesc != null) {
            aDesc.setContents(newAdesc);
        }
    }

    public void updateChangeList(Vector changed, HspUser modifiedBy, Timestamp lastMod) {
        if (changed != null) {
            for (int c = 0; c < changed.size(); c++) {
                HspWebCell cell = (HspWebCell) changed.elementAt(c);
                if (cell != null) {
                    updateChangeList(cell.row, cell.col, modifiedBy, lastMod, cell);
                }
            }
        }
    }

    /**
     * Each entry has the form [Timestamp, row, col, user, cell], with row and col autoboxed.
     * getUpdatedCells relies on the length of 5 and on the timestamp being at index 0. Entries are
     * only ever appended, never removed here.
     */
    public void updateChangeList(int row, int col, HspUser modBy, Timestamp lastMod, HspWebCell cell) {
        Object newChange[];
        if (this.changeList == null) {
            changeList = new Vector();
        }
        newChange = new Object[5];
        newChange[0] = lastMod;
        newChange[1] = row;
        newChange[2] = col;
        newChange[3] = modBy;
        newChange[4] = cell;
        changeList.add(newChange);
    }

    /**
     * Walks the change list newest first and stops at the first entry that is not strictly newer
     * than lastChecked. This depends on entries being appended in timestamp order. A change
     * stamped exactly at lastChecked is not returned. A null lastChecked means the epoch, so every
     * entry is returned. The result is ordered newest first.
     */
    public Vector getUpdatedCells(Timestamp lastChecked, int startRow, int startCol, int numberRows, int numberColumns) {
        Object[] change = null;
        Vector changedCells = new Vector();
        if (lastChecked == null) {
            lastChecked = new Timestamp(0);
        }
        if (this.changeList != null) {
            for (int cl = changeList.size() - 1; cl >= 0; cl--) {
                change = (Object[]) changeList.elementAt(cl);
                if (change != null && change.length == 5) {
                    Timestamp changeMade = (Timestamp) change[0];
                    if (lastChecked.getTime() < changeMade.getTime()) {
                        changedCells.add(change);
                    } else {
                        break;
                    }
                }
            }
        }
        return changedCells;
    }

    /**
     * Only the last 2000 characters are kept, e.g. a length of 2150 drops the first 150, which can
     * cut an entry mid-line. Entries end with CRLF.
     */
    public void addChatText(String time, String userName, String newChatString) {
        StringBuffer sb = new StringBuffer();
        if (chatText == null) {
            chatText = new StringBuffer();
        }
        chatText.append("At ");
        chatText.append(time);
        chatText.append(" ");
        chatText.append(userName);
        chatText.append(" said: \r\n");
        chatText.append(newChatString);
        chatText.append("\r\n");
        if (chatText.length() > 2000) {
            chatText.delete(0, chatText.length() - 2000);
        }
    }

    /**
     * Returns an empty string when no chat has been added.
     */
    public String getChatText() {
        String retStr = "";
        if (chatText != null) {
            retStr = chatText.toString();
        }
        return retStr;
    }

    /**
     * axis 0 returns at most the first POV cell matching both dimId and location. axis 1 builds
     * new cells carrying only dimId and mbrId. axis 3 reads the column-header rows and axis 2 the
     * row-header columns, stopping after the first row or column that yields a match. Any other
     * axis gives an empty vector.
     */
    public Vector getDimensionMembers(int axis, int dimId, int locationId) {
        Vector dimMembers = new Vector();
        int r = 0;
        int c = 0;
        HspWebCell cell = null;
        if (axis == 0) {
            Vector povs = this.getPOV();
            if (povs != null) {
                for (c = 0; c < povs.size(); c++) {
                    cell = (HspWebCell) povs.elementAt(c);
                    if (cell != null) {
                        if (cell.dimId == dimId && locationId == cell.location) {
                            dimMembers.add(cell);
                            break;
                        }
                    }
                }
            }
        } else if (axis == 1) {
            if (this.pages != null) {
                for (HspFormCell[] pageRow : this.pages) {
                    for (HspFormCell pageCell : pageRow) {
                        if (pageCell != null) {
                            // Within a row, scanning ends at the first non-null cell of another
                            // dimension, so only a leading run of dimId is collected.
                            if (pageCell.dimId != dimId) {
                                break;
                            }
                            cell = new HspWebCell();
                            cell.dimId = dimId;
                            cell.mbrId = pageCell.getMbrId();
                            dimMembers.add(cell);
                        }
                    }
                }
            }
        } else if (axis == 3) {
            for (r = 1; r < DataOrigin_r; r++) {
                for (c = DataOrigin_c; c < nCols; c++) {
                    cell = getCell(r, c);
                    if (cell != null) {
                        if (cell.dimId != dimId) {
                            break;
                        }
                        if (locationId == cell.location) {
                            dimMembers.add(cell);
                        }
                    }
                }
                if (dimMembers.size() > 0) {
                    break;
                }
            }
        } else if (axis == 2) {
            for (c = 0; c < DataOrigin_c; c++) {
                for (r = DataOrigin_r; r < nRows; r++) {
                    cell = getCell(r, c);
                    if (cell != null) {
                        if (cell.dimId != dimId) {
                            break;
                        }
                        if (locationId == cell.location) {
                            dimMembers.add(cell);
                        }
                    }
                }
                if (dimMembers.size() > 0) {
                    break;
                }
            }
        }
        return dimMembers;
    }

    /**
     * Returns the cell's raw value whatever its data type, and null for a null cell.
     */
    public String getFormattedData(int r, int c, HspWebCell cell) {
        StringBuffer formatedString = new StringBuffer();
        String currentValue = cell != null ? cell.CellValue : null;
        if (cell != null) {
            try {
                if (cell.DataType == 1 || cell.DataType == 2 || cell.DataType == 3 || cell.DataType == 0) {
                    return cell.CellValue;
                } else {
                    return cell.CellValue;
                }
            } catch (Exception e) {
                return cell.CellValue;
            }
        } else if (cell != null) {
            return cell.CellValue;
        }
        return null;
    }

    /**
     * Maps a view row to a grid row. Header rows map to themselves. Data rows are offset from
     * startRow, plus one for each hidden row passed. The loop bound grows as hidden rows are
     * found, so rows shifted into range are checked as well. The scan stops before the last grid
     * row. Example: DataOrigin_r 2, startRow 10, row 4 with row 11 hidden gives 13.
     */
    public int calculateRowIndex(int startRow, int row) {
        // absolute row
        if (row < DataOrigin_r) {
            return row;
        }
        int hiddenRows = 0;

        for (int r = startRow; r <= (startRow + (row - DataOrigin_r) + hiddenRows); r++) {
            if (r + 1 >= nRows) {
                break;
            }
            if (!displayRow(r)) {
                hiddenRows++;
            }
        }
        int newRow = startRow + (row - DataOrigin_r) + hiddenRows;
        return newRow;

    }

    /**
     * Same mapping as calculateRowIndex, applied to columns.
     */
    public int calculateColIndex(int startCol, int col) {
        // absolute col
        if (col < DataOrigin_c) {
            return col;
        }
        else {
            int hiddenColumns = 0;
            for (int c = startCol; c <= (startCol + (col - DataOrigin_c) + hiddenColumns); c++) {
                if (!(c + 1 < nCols)) {
                    break;
                }
                if (!displayCol(c)) {
                    hiddenColumns++;
                }
            }
            int newCol = startCol + (col - DataOrigin_c) + hiddenColumns;
            return newCol;

        }

    }

    /**
     * The cell at row, col must exist, or reading DataType throws.
     */
    private boolean dataTypesDonotSpread(int row, int col) {
        HspWebCell cell = this.getCell(row, col);
        int dType = cell.DataType;
        if (dType == 5 || dType == 6 || dType == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nothing spreads for SCA rows, when vTPInfo is null, or for data types 4, 5 and 6. isRowSCA
     * must cover cell.row. Unknown spread types return an empty vector.
     */
    public Vector doSpread(HspWebCell cell) {
        int row = cell.row;
        int col = cell.col;
        Vector changed = new Vector();
        if (!isRowSCA[row] && vTPInfo != null) {
            if (!dataTypesDonotSpread(row, col)) {
                switch (cell.getSpreadType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        changed = this.SpreadToChildren_Flow(row, col, false, null);
                        break;
                    }

                    case 4: {
                        changed = this.SpreadToChildren_First(row, col, null);
                        break;
                    }

                    case 5: {
                        changed = this.SpreadToChildren_Last(row, col, null);
                        break;
                    }
                    case 6: {
                        changed = this.SpreadToChildren_Average(row, col, false, null, -1);
                        break;
                    }

                    case 7:
                    case 8: {
                        changed = this.SpreadToChildren_WeightedAverage(row, col, false, null);
                        break;
                    }
                    case 9: {
                        changed = this.SpreadToChildren_Fill(row, col, changed, cell.CellValue);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return changed;
    }

    public void clearCellData(HspWebCell cell, String newVal) {
        if (!cell.bReadOnly && !cell.isSupporting && !cell.isLocked) {
            // The write is skipped only when both values are missing and equal ignoring case.
            // CellValue must not be null, or equalsIgnoreCase throws. setCellValue also rejects
            // cells with supporting detail.
            if (!(cell.CellValue.equalsIgnoreCase(newVal)) || !isMissingValue(newVal) || (!isMissingValue(cell.CellValue) && isMissingValue(newVal))) {
                setCellValue(cell, newVal);
            }
        }
    }

    /**
     * Missing means null or equal to the grid's getPoundMissing() value.
     */
    private boolean isMissingValue(String val) {
        return (val == null || val.equals(getPoundMissing()));
    }

    private void setCellValue(HspWebCell cell, String newVal) {
        if (!cell.bReadOnly && !cell.isSupporting && !cell.hasSupportingDetail && !cell.isLocked) {
            // "" + newVal turns null into the text "null", so a null newVal is written unless the
            // current value is that same text.
            if ((!("" + newVal).equals(cell.CellValue) || (isMissingValue(cell.CellValue) && !isMissingValue(newVal)) || (!isMissingValue(cell.CellValue) && isMissingValue(newVal)))) {
                cell.CellValue = newVal;
                cell.bDirty = true;
            }
        }
    }

    /**
     * Returns the signed fractional part, e.g. 3.75 gives 0.75 and -2.5 gives -0.5. Beyond the int
     * range the cast saturates, so 3e10 yields a non-zero result.
     */
    private double decimal(double valAsDbl) {
        int valAsInt = (int) valAsDbl;
        valAsDbl -= valAsInt;
        return valAsDbl;
    }

    /**
     * Whole numbers are written without ".0", e.g. 5.0 becomes "5" and 5.5 stays "5.5". NaN gives
     * "NaN". Unlike the String overload, this one applies no read-only or lock check.
     */
    private void setCellValue(HspWebCell cell, double newVal) {
        //check if it is an integer to correctly display "0" before loading into grid
        if (decimal(newVal) == 0.0) {
            cell.CellValue = Integer.toString(new Double(newVal).intValue());
        } else {
            cell.CellValue = Double.toString(newVal);
        }
        cell.bDirty = true;
    }

}
