package com.brinera.planning.olap;

import com.brinera.planning.sql.HspMenu;

public class HspWebGrid extends HspGrid {

    public HspFormCell[] currentPage;
    public HspFormCell[][] pages;

    public HspWebCell[][] Grid;     //grid layout

    public java.util.Vector POV = null; // Point of View: Vector containing FormCells

    public int nRows; // total number of rows in this grid
    public int nCols; // total number of columns in this grid
    public int DataOrigin_r; // first row of input data
    public int DataOrigin_c; // first column of input data
    public boolean bDisplayRows[][];
    public boolean bDisplayCols[][];

    java.util.Hashtable hPC = null; // private cache containing nodes

    public java.util.Vector enumerationList = null;
    public boolean[] insertDividerRow = null;
    public boolean[] insertDividerCol = null;
    /**
     * One base generation per page array; 0 when levels are not calculated.
     */
    public int[] basePageLevel = null;

    public boolean isAdHoc = false;


    /**
     * Combines POV, page and header members of one dimension. Results are Integers of member ids,
     * or names when byName. Duplicates are dropped by Vector.contains, which is linear per add.
     */
    public java.util.Vector getRepresentedMembers(int r1, int c1, int r2, int c2, int dimId, boolean byName, boolean includeAll)
    {
        Integer mId = null;
        java.util.Vector V = new java.util.Vector();

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null) {
                    if (dimId == cell.getDimId()) {
                        if (byName) {
                            if (!V.contains(cell.getMbrName()))
                                V.add(cell.getMbrName());
                        }
                        else {
                            mId = new Integer(cell.getMbrId());
                            if (!V.contains(mId))
                                V.add(mId);
                        }
                    }
                }
            }
        }

        if (includeAll) {
            if (pages != null) {
                for (int s = 0; s < pages.length; s++) {
                    HspFormCell[] pageList = pages[s];

                    // only pages whose first member belongs to the dimension are scanned
                    HspFormCell firstCell = pageList[0];
                    if (firstCell != null && dimId == firstCell.getDimId()) {
                        for (int p = 0; p < pageList.length; p++) {

                            HspFormCell cell = pageList[p];
                            if (cell != null && dimId == cell.getDimId()) {
                                if (byName) {
                                    if (!V.contains(cell.getMbrName()))
                                        V.add(cell.getMbrName());
                                }
                                else {
                                    mId = new Integer(cell.getMbrId());
                                    if (!V.contains(mId))
                                        V.add(mId);
                                }
                            }
                        }
                    }


                }
            }
        }
        else {
            if (currentPage != null) {
                for (int p = 0; p < currentPage.length; p++) {

                    HspFormCell cell = currentPage[p];
                    if (cell != null) {
                        if (dimId == cell.getDimId()) {
                            if (byName) {
                                if (!V.contains(cell.getMbrName()))
                                    V.add(cell.getMbrName());
                            }
                            else {
                                mId = new Integer(cell.getMbrId());
                                if (!V.contains(mId))
                                    V.add(mId);
                            }
                        }
                    }
                }
            }
        }

        // Column headers are read from row 1. Row 0 is never searched.
        for (int r = 1; r < DataOrigin_r; r++) {
            for (int c = c1; c <= c2; c++) {
                HspWebCell cell = getCell(r, c);
                if (cell != null) {
                    if (dimId == cell.dimId) {
                        if (byName) {
                            if (!V.contains(cell.CellValue))
                                V.add(cell.CellValue);
                        }
                        else {
                            mId = new Integer(cell.mbrId);
                            if (!V.contains(mId))
                                V.add(mId);
                        }
                    }
                }
            }
        }

        // Row headers are read across all header columns, but only for rows r1..r2.
        for (int r = r1; r <= r2; r++) {
            for (int c = 0; c < DataOrigin_c; c++) {
                HspWebCell cell = getCell(r, c);
                if (cell != null) {
                    if (dimId == cell.dimId) {
                        if (byName) {
                            if (!V.contains(cell.CellValue))
                                V.add(cell.CellValue);
                        }
                        else {
                            mId = new Integer(cell.mbrId);
                            if (!V.contains(mId))
                                V.add(mId);
                        }
                    }
                }
            }
        }
        
       return V;
    }

    public java.util.Vector getRepresentedMembers(int r, int c, int dimId, boolean byName)
    {
        // Members for one cell: its own row and column headers, plus POV and every page.
        return getRepresentedMembers(r, c, r, c, dimId, byName, true);
    }

    public java.util.Vector getRepresentedMembers(int dimId, boolean byName)
    {
        // Whole data area: with nRows 10, rows DataOrigin_r..9.
        return getRepresentedMembers(DataOrigin_r, DataOrigin_c, nRows -1, nCols-1, dimId, byName, true);
    }


    
     /**
      * Returns 0 for POV, 1 for page, 3 for column header, 2 for row header and -1 when absent.
      * The first match in that order wins. Headers are only checked at the first data column and
      * first data row.
      */
     public int getAxis(int dimId) {

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null) {
                    if (cell.dimId == dimId) {
                        return 0;
                    }
                }
            }
        }

        if (currentPage != null) {
            for (int p = 0; p < currentPage.length; p++) {

                HspFormCell cell = currentPage[p];
                if (cell != null) {
                    if (cell.dimId == dimId) {
                        return 1;
                    }
                }
            }
        }

        int c = DataOrigin_c;
        for (int r = 1; r < DataOrigin_r; r++) {

            HspWebCell cell = getCell(r, c);
            if (cell != null) {
                if (cell.dimId == dimId) {
                    return 3;
                }
            }
        }

        int r = DataOrigin_r;
        for (int cc = 0; cc < DataOrigin_c; cc++) {
            HspWebCell cell = getCell(r, cc);
            if (cell != null) {
                if (cell.dimId == dimId) {
                    return 2;
                }
            }
        }

        return -1;
    }


    public java.util.Vector getRepresentedDimensions()
    {
        return getRepresentedDimensions(false);
    }

    /**
     * Order is POV, pages, then column headers before row headers unless rowsBeforeColumns. Cells
     * with dimId -1 are skipped.
     */
    public java.util.Vector getRepresentedDimensions(boolean rowsBeforeColumns)
    {
        Integer D;
        java.util.Vector dimIdVector = new java.util.Vector();

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null && cell.dimId != -1) {
                       D = new Integer(cell.getDimId());
                       if (!dimIdVector.contains(D))
                           dimIdVector.add(D);
                }
            }
        }

        if (currentPage != null) {
            for (int p = 0; p < currentPage.length; p++) {

                HspFormCell cell = currentPage[p];
                if (cell != null && cell.dimId != -1) {
                    D = new Integer(cell.getDimId());
                    if (!dimIdVector.contains(D))
                         dimIdVector.add(D);
                }
            }
        }

        if (rowsBeforeColumns) {
            for (int r = DataOrigin_r; r < nRows; r++) {
                for (int c = 0; c < DataOrigin_c; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }

            // This scan includes row 0, unlike getRepresentedMembers and getAxis.
            for (int r = 0; r < DataOrigin_r; r++) {
                for (int c = DataOrigin_c; c < nCols; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }
        }
        else {
            for (int r = 0; r < DataOrigin_r; r++) {
                for (int c = DataOrigin_c; c < nCols; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }

            for (int r = DataOrigin_r; r < nRows; r++) {
                for (int c = 0; c < DataOrigin_c; c++) {

                    HspWebCell cell = getCell(r, c);
                    if (cell != null && cell.dimId != -1) {

                        D = new Integer(cell.dimId);
                        if (!dimIdVector.contains(D))
                            dimIdVector.add(D);
                    }
                }
            }
        }

       return dimIdVector;
    }



    public java.util.Vector getMRU(int r, int c)
    {
        // Entries are int[2] of {dimId, mbrId}, in POV, page, row-header, column-header order.
        java.util.Vector MRUVector = new java.util.Vector();

        if (POV != null) {
            for (int p = 0; p < POV.size(); p++) {

                HspFormCell cell = (HspFormCell)POV.elementAt(p);
                if (cell != null && cell.dimId != -1) {
                       MRUVector.add(new int[] {cell.getDimId(), cell.getMbrId()});
                }
            }
        }

        if (currentPage != null) {
            for (int p = 0; p < currentPage.length; p++) {

                HspFormCell cell = currentPage[p];
                if (cell != null && cell.dimId != -1) {
                    MRUVector.add(new int[] {cell.getDimId(), cell.getMbrId()});
                }
            }
        }

        if (r >= DataOrigin_r) {  //in rowheader
            // For a data cell, lastCol is the last row-header column. The loop below then adds
            // nothing.
            int lastCol = ((c >= DataOrigin_c)? DataOrigin_c - 1 : c);
            for (int cc = 0; cc <= lastCol; cc++) {
                HspWebCell cell = getCell(r, cc, true);
                if (cell != null && cell.dimId != -1) {
                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                }
            }

            // Extends the list rightwards only while cells cover a single row. The first null,
            // dimensionless or row-spanning cell ends it. With DataOrigin_c 3 and c 1, columns 0
            // and 1 are always read and column 2 only if its rowspan is 1.
            for (int cc = lastCol + 1; cc < DataOrigin_c; cc++) {
                HspWebCell cell = getCell(r, cc, true);

                if (cell != null && cell.dimId != -1 && getRowspan(r, cc) == 1) {

                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                } else
                    break;
            }
        }

        if (c >= DataOrigin_c) { //in colheader
            int lastRow = ((r >= DataOrigin_r)? DataOrigin_r - 1 : r);
            for(int rr = 1; rr <= lastRow; rr++) {
                HspWebCell cell = getCell(rr, c, true);
                if (cell != null && cell.dimId != -1) {
                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                }
            }

            // Same rule downwards: stops at the first cell with colspan other than 1.
            for (int rr = lastRow + 1; rr < DataOrigin_r; rr++) {

                HspWebCell cell = getCell(rr, c, true);

                   if (cell != null && cell.dimId != -1 && getColspan(rr, c) == 1) {
                    MRUVector.add(new int[] {cell.dimId, cell.mbrId});
                } else
                    break;
            }
        }


       return MRUVector;
    }


     public java.util.Vector getClearMRU(int r, int c)
     {
        // Holds Integer dimIds, unlike getMRU, which holds {dimId, mbrId} pairs.
        java.util.Vector MRUVector = new java.util.Vector();

        if (r >= DataOrigin_r) {
            // Applies only when the row header is not the last header column, e.g. with
            // DataOrigin_c 3 only c 0 or 1.
            if (c < DataOrigin_c - 1) {
                boolean clear = false;
                // After the first header cell spanning several rows, every later non-null cell's
                // dimId is returned, even -1. The spanning cell itself is not added.
                for (int cc = c; cc < DataOrigin_c; cc++) {
                    HspWebCell cell = getCell(r, cc);
                    if (clear && cell != null) {
                         MRUVector.add(new Integer(cell.dimId));
                     }
                     else if (cell != null && cell.dimId != -1 && getRowspan(r, cc) > 1) {
                         clear = true;
                     }
                }
                // All column-header dimensions at the first data column are added too, so the
                // result may hold duplicates.
                for (int rr = 1; rr < DataOrigin_r; rr++) {
                    HspWebCell cell = getCell(rr, DataOrigin_c);
                    if (cell != null) {
                        MRUVector.add(new Integer(cell.dimId));
                    }
                }
            }
        }

        if (c >= DataOrigin_c) {
            if (r < DataOrigin_r - 1) {
                boolean clear = false;
                for (int rr = r; rr < DataOrigin_r; rr++) {
                    HspWebCell cell = getCell(rr, c);
                    if (clear && cell != null) {
                         MRUVector.add(new Integer(cell.dimId));
                     }
                     else if (cell != null && cell.dimId != -1 && getColspan(rr, c) > 1) {
                         clear = true;
                     }
                }
                for (int cc = 0; cc < DataOrigin_c; cc++) {
                    HspWebCell cell = getCell(DataOrigin_r, cc);
                    if (cell != null) {
                        MRUVector.add(new Integer(cell.dimId));
                    }
                }
            }
        }

        return MRUVector;
    }


    public HspWebCell getContextCell(int r, int c) {

        return getCell(r, c);
    }

    public HspWebNode getWebNode(HspWebCell cell) {

        double location = 1.0;
        if (!isAdHoc)
            location = cell.location;
        // The key is a String built by concatenation: location 2.0 and Self "X" give "2.0X". Ad
        // hoc grids always use 1.0, giving "1.0X". cell and hPC must be non-null.
        return ((HspWebNode)hPC.get(location + cell.Self));
    }


    
    /**
     * Only data cells are marked; header cells keep their flag.
     */
    public void setAllReadOnly() {

        for (int r = DataOrigin_r; r < nRows; r++) {
            for (int c = DataOrigin_c; c < nCols; c++) {
                HspWebCell cell = getCell(r, c);
                if (cell != null) {
                    cell.bReadOnly = true;
                }
            }
        }
    }

    /**
     * enumerationList is created on first use and keeps each id once.
     */
    public void addEnumeration(int enumerationId) {

        if (enumerationList == null)
            enumerationList = new java.util.Vector();

        Integer eId = new Integer(enumerationId);

        if (!enumerationList.contains(eId))
            enumerationList.add(eId);
    }

    private void initSegmentProperties() {
         HspWebCell cell = null;
         // Starting at -1.0 makes the first cell visited count as a new segment unless its own
         // location is -1.0.
         double previousSegment = -1.0;

         insertDividerRow = new boolean[nRows];
         insertDividerCol = new boolean[nCols];
         boolean stillNeed = false;

         // Walks every row along the last row-header column, DataOrigin_c - 1. Each cell there,
         // and each data cell of a read-only row, is dereferenced without a null check.
         for (int r = nRows - 1, c = DataOrigin_c - 1;  r >= 0; r--) {

             cell = getCell(r, c);

             // Hiding comes before the displayRow check further down, so a row in a hidden segment
             // is already undisplayed when the divider is decided.
             if (cell.isSegmentHidden()) {
                 setDisplayRow(r, c, false);
             }

             if (cell.isSegmentReadonly()) {
                 for (int cc = DataOrigin_c; cc < nCols; cc++) {
                     HspWebCell cell2 = getCell(r, cc);
                     cell2.bReadOnly = true;
                 }
             }

             // a divider for a hidden row is carried up to the next displayed row
             if (cell.location != previousSegment || stillNeed) {
                 if (cell.addSegmentSeparator()) {
                     if (displayRow(r)) {
                        insertDividerRow[r] = true;
                        stillNeed = false;
                     } else
                        stillNeed = true;
                 } else {
                     insertDividerRow[r] = false;
                 }
             } else {
                insertDividerRow[r] = false;
             }

             previousSegment = cell.location;
         }


         previousSegment = -1.0;
         // Columns are walked right to left along the last column-header row. Unlike rows, a
         // divider is not carried past hidden columns.
         for (int r = DataOrigin_r - 1, c = nCols - 1; c >=0; c--) {
             cell = getCell(r, c);
             if (cell.isSegmentHidden()) {
                 setDisplayCol(c, r, false);
             }

             if (cell.isSegmentReadonly()) {
                 HspWebCell cell2 = null;
                 for (int rr = DataOrigin_r; rr < nRows; rr++) {
                     cell2 = getCell(rr, c);
                     cell2.bReadOnly = true;
                 }
             }

             // Set only where the segment location changes and the cell asks for a separator, even
             // if the column is hidden.
             insertDividerCol[c] = (cell.location != previousSegment && cell.addSegmentSeparator());
             previousSegment = cell.location;
         }
    }

    public void setContextMenus(java.util.Vector menus) {

        if (menus != null) {
            java.util.Vector formDims = getRepresentedDimensions();

            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nCols; c++) {
                    HspWebCell cell = getCell(r, c);
                    if (cell != null) {
                        for (int m = 0; m < menus.size(); m++) {
                            HspMenu currentMenu = (HspMenu)menus.elementAt(m);
                            // A required dimension id of 0 means the menu applies to every form.
                            // formDims is computed once before the cell loop.
                            if (currentMenu != null && (currentMenu.getRequiredDimId() == 0 || formDims.contains(new Integer(currentMenu.getRequiredDimId())))) { // is valid for this form
                                if (cell.associatedMenus == null)
                                    cell.associatedMenus = new java.util.Vector();

                                // Appends without checking, so each call adds the menu ids again
                                // to header and data cells alike.
                                cell.associatedMenus.add(new Integer(currentMenu.getMenuId()));
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean noRowsToDisplay() {
        boolean noneDisplayed = true;

        // Only rows from the data origin onward are checked. Header rows never count.
        for (int r = DataOrigin_r; r < bDisplayRows.length; r++) {
            if (displayRow(r)) {
                noneDisplayed = false;
                break;
            }
        }

        return noneDisplayed;
    }

    public boolean noColsToDisplay() {
        boolean noneDisplayed = true;

        for (int c = DataOrigin_c; c < bDisplayCols.length; c++) {
            if (displayCol(c)) {
                noneDisplayed = false;
                break;
            }
        }

        return noneDisplayed;
    }

    public boolean anyRowHeadersToDisplay() {
        boolean any = false;

        for (int c = 0; c < DataOrigin_c; c++) {
            if (displayCol(c)) {
                any = true;
                break;
            }
        }

        return any;
    }

    public boolean anyColHeadersToDisplay() {
        boolean any = false;

        // Row 0 is not counted as a column header.
        for (int r = 1; r < DataOrigin_r; r++) {
            if (displayRow(r)) {
                any = true;
                break;
            }
        }

        return any;
    }

    public String getCellType(int row, int col, java.util.Vector validCurrencies, com.brinera.planning.sql.HspPrefs userPrefs) {

        return getCellType(row, col, validCurrencies, userPrefs, true);
    }

    public String getCellType(int row, int col, java.util.Vector validCurrencies, com.brinera.planning.sql.HspPrefs userPrefs, boolean isDataCell) {

        HspWebCell cell = getCell(row, col);
        String cellType = "";

        // Corner cells left of and above the data origin count as column headers.
        if (row < DataOrigin_r && col < DataOrigin_c)
            cellType = "ColumnHeader";
        else if (row < DataOrigin_r)
            cellType = "ColumnHeader";
        else if (col < DataOrigin_c) {
            if (cell.isSupporting)
                cellType = "SupportingRowHeader";
            else
                cellType = "RowHeader";
        }
        else {
            // Background colour takes precedence over supporting, which takes precedence over
            // read-only. A plain data cell yields "" and may become just "Negative".
            if (cell.getBgColor() != null)
                cellType = "DataValidation";
            else if (cell.isSupporting)
                cellType = "Supporting";
            else if (cell.bReadOnly)
                cellType = "ReadOnly";

            // Appended, so e.g. "ReadOnlyNegative".
            if (isDataCell && cell.getStartingColor(validCurrencies, userPrefs) == 4)
                cellType += "Negative";
        }

        return cellType;

    }

    public void setPages(HspFormCell[][] pageArray, int pageDisplay) {

        pages = pageArray;

        if (pages != null) {

            // basePageLevel is parallel to pages: one entry per page array.
            basePageLevel = new int[pages.length];

            for(int p=0; p < pages.length; p++)
                if (pageDisplay == 1) {
                    basePageLevel[p] = calcBaseGeneration(pages[p]);
                } else {
                    basePageLevel[p] = 0; // default to level 0 everywhere
                }
        } else {
            basePageLevel = null;
        }
    }

    /**
     * Lowest generation among non-null members. Generations 3, 2 and 4 give 2. Null or all-null
     * arrays give -1.
     */
    public int calcBaseGeneration(HspFormCell[] memberArray) {

        int baseGeneration = -1;

        if (memberArray != null) {
            for (HspFormCell cell : memberArray) {
                if (cell != null) {
                    int currentGen = cell.getGeneration();
                    if (baseGeneration == -1 || currentGen < baseGeneration) {
                        baseGeneration = currentGen;
                    }
                }
            }
        }

        return baseGeneration;
    }
    
    /**
     * Reads Grid directly. Null, empty or "#missing" in any letter case count as missing.
     */
    private boolean missing(int row, int column) {
        HspWebCell cell = this.Grid[row][column];
        boolean isNull = cell.CellValue == null;
        boolean isBlank = isNull ? false : cell.CellValue.length() == 0;
        return isNull || isBlank || "#missing".equalsIgnoreCase( cell.CellValue );
    }
    
    /**
     * Only the literal texts "0" and "0.0" match; "0.00" or "-0" do not.
     */
    private boolean isZero(int row, int column) {
        HspWebCell cell = this.Grid[row][column];
        return "0".equalsIgnoreCase( cell.CellValue ) || "0.0".equalsIgnoreCase( cell.CellValue );
    }
    
    /**
     * The number of row-header columns equals the first data column index.
     */
    private int getNumberRowColumns() {
        return this.DataOrigin_c;
    }
    
    private int getNumberColumnRows() {
        return this.DataOrigin_r;
    }
    
    /**
     * Starts at the data origin, so header rows and columns are excluded.
     */
    public HspWebCell[][] getGridView() {
        return this.getGridView( this.DataOrigin_r, this.DataOrigin_c, this.getDisplayHeight(), this.getDisplayWidth() );
    }
    
    public HspWebCell[][] getGridView(int startRow, int startCol, int numberRows, int numberColumns) {
        return this.getGridView( startRow, startCol, numberRows, numberColumns, 0, 0 );
    }
    
}
