package com.brinera.planning.olap;
import com.brinera.planning.sql.HspForm;

public class HspWebGrid extends HspGrid {
  public HspForm form = null;
  public HspFormCell [] currentPage;
  public HspFormCell [][] pages;
  public HspWebCell [][] Grid;
  public java.util.Vector POV = null;   //Items in the POV
  public int nRows;                     // Number of rows in box
  public int nCols;                     // Number of columns in box
  public int DataOrigin_r;         // Row where data begins
  public int DataOrigin_c;         // Col where data begins
  public boolean [][] bDisplayRows;
  public boolean [][] bDisplayCols;

  public int nTPDimAxis;                    //Axis of the dimension whose parent/child info is kept in vTPInfo
  public java.util.Vector [] vTPInfo;
                      //Each vector contains indexes into
                                   // either rows or cols depending on nTPDimAxis
  public int  nNameDisplayRows;
  public int nNameDisplayCols;


  public java.lang.String sPoundMissing;       //Text to display when amount is #missing
  public java.lang.String sNoAccess;           //Text to display when user can't see

  java.util.Hashtable hPC = null;
  java.util.Hashtable hInLaws = null;
  public com.brinera.planning.sql.HspAccountDesc [] accountDescriptions = null;
  public boolean requiresMultiCurrency = false;

  public boolean isAdHoc = false;

  
  public int sortAxis = -1;

  public int [] sortMapping = null;


  public int getNumDisplayedRows()
  {
    int nDisplayed = 0;
    for(int r = this.DataOrigin_r; r < this.nRows; r++)
    {
      if(this.displayRow(r))
        nDisplayed++;
    }
    return nDisplayed;
  }

  public int getNumDisplayedCols()
  {
    int nDisplayed = 0;
    for(int c = this.DataOrigin_c; c < this.nCols; c++)
    {
      if(this.displayCol(c))
        nDisplayed++;
    }
    return nDisplayed;
  }

  /**
   * When sorted by rows, the row index is first mapped through sortMapping. Any exception, such as
   * a null Grid or an index out of range, falls back to nCols.
   */
  public int getNumCols(int row)
  {
    try
    {
      if(sortAxis == 2 && sortMapping != null) //rows are reordered when sorted,
                                              //so map the row index first
        return Grid[sortMapping[row]].length;
      return Grid[row].length;
    }
    catch(Exception ex)
    {
      return this.nCols;
    }
  }

  /**
   * Hidden rows are still counted; the count drops to 0 only when every data row is hidden. Use
   * getNumDisplayedRows for the visible count.
   */
  public int getValidDataRows()
  {
    if(allRowsHidden()) return 0;
    int validRows = this.nRows - this.DataOrigin_r;
    return validRows;
  }

  private boolean allRowsHidden()
  {
  	for(int r = this.DataOrigin_r; r < this.nRows; r++)
  	{
  	  if(displayRow(r)) return false;
    }
    return true;
  }

  /**
   * Trailing columns whose last-row cell has CellType 4 are dropped. For example, with nCols 10,
   * DataOrigin_c 2 and the last two such cells, the result is 6. getCell must return a non-null
   * cell here. Ad hoc grids that do not navigate with data keep every column.
   */
  public int getValidDataColumns()
  {
    com.brinera.planning.olap.HspWebCell cell = null;
    if(allColsHidden()) return 0;
    int nValid = this.nCols - this.DataOrigin_c;
    if(isAdHoc && form != null && form.getAdHocOptions() != null
        && !form.getAdHocOptions().isNavigateWithData())
      return nValid;
    int r = this.nRows - 1;
    for (int c = this.nCols - 1; c >= this.DataOrigin_c; c--)
    {
      cell = getCell(r, c);
      if(cell.CellType == 4)
        nValid--;
      else
        break;
    }
    return nValid;
  }

  private boolean allColsHidden()
  {
    // This bound comes from bDisplayCols, which must be non-null, rather than nCols as in
    // allRowsHidden.
    for (int c = this.DataOrigin_c; c < bDisplayCols.length; c++)
    {
      if(displayCol(c)) return false;
    }
    return true;
  }


  /**
   * When no data row is visible, this returns DataOrigin_r rather than an out-of-range index.
   */
  public int getFirstVisibleRow()
  {
    int vr = this.DataOrigin_r;
    if(bDisplayRows != null)
    {
      while(vr < bDisplayRows.length && !displayRow(vr)) vr++;
      if(vr >= nRows)
        return this.DataOrigin_r;
      else
        return vr;
    }
    return vr;
  }

  /**
   * Returns the 0-based position of row among the visible data rows. With DataOrigin_r 3, row 4
   * hidden and row 5 visible, getNthRow(5) is 1.
   */
  public int getNthRow(int row)
  {
    int nth = 0;
    for(int r = this.DataOrigin_r; r < row; r++)
    {
      if(this.displayRow(r)) nth++;
    }
    return nth;
  }

  public int getFirstVisibleCol()
  {
    int vc = this.DataOrigin_c;
    if(bDisplayCols != null)
    {
      while(vc < bDisplayCols.length && !displayCol(vc)) vc++;
      if(vc >= nCols)
        return this.DataOrigin_c;
      else
        return vc;
    }
    return vc;
  }

  public int getNthCol(int col)
  {
    int nth = 0;
    for (int c = this.DataOrigin_c; c < col; c++)
    {
      if(this.displayCol(c)) nth++;
    }
    return nth;
  }

  public int getVisibleRowCount()
  {
    int vr = 0;
    if(bDisplayRows != null)
    {
      for (int r = this.DataOrigin_r; r < bDisplayRows.length; r++)
      {
        if(displayRow(r)) vr++;
      }
    }
    return vr;
  }

  public int getVisibleColCount()
  {
    int vc = 0;
    if(bDisplayCols != null)
    {
      for (int c = this.DataOrigin_c; c < bDisplayCols.length; c++)
      {
        if(displayCol(c)) vc++;
      }
    }
    return vc;
  }

  /**
   * The walk stops at DataOrigin_r even when that row is hidden. It also does not move if nRows-1
   * lies past bDisplayRows.
   */
  public int getLastVisibleRow()
  {
    int vr = this.nRows - 1;
    if(bDisplayRows != null)
    {
      while(vr > this.DataOrigin_r && vr < bDisplayRows.length && !displayRow(vr)) vr--;
    }
    return vr;
  }

  public int getLastVisibleCol()
  {
    int vc = this.nCols - 1;
    if(bDisplayCols != null)
    {
      while(vc > this.DataOrigin_c && vc < bDisplayCols.length && !displayCol(vc)) vc--;
    }
    return vc;
  }

  private void addParentMembers()
  {
    HspWebCell Cell = null;
    HspWebNode Node = null;
    java.util.Vector InLaws = null;
    Object hReturn = null;

    for (int r = this.DataOrigin_r; r < nRows; r++)
    {
      for (int c = 0; c < this.DataOrigin_c; c++)
      {
        Cell = getCell(r, c);
        if (Cell.Self != null && Cell.CellValue != null)
        {
           double location = 1;
          if(!isAdHoc) location = Cell.location;
          Node = new HspWebNode(r, c);
          // Supporting-detail rows get an extended key ("1.0SD" + mbrId + "." + generation + "." +
          // name) so they do not overwrite the plain member's entry.
          if (Cell.isSupporting)
            hPC.put(location + "SD" + Cell.mbrId + "." + Cell.supportingGeneration + "." + Cell.Self, Node);
          else
            hPC.put((location + Cell.Self), Node);
          // hInLaws is shared by both header areas: for row headers it collects row indexes under
          // each Super, and for column headers it collects column indexes.
          hReturn = hInLaws.get(Cell.Super);
          if (hReturn == null)
          {
            InLaws = new java.util.Vector();
            InLaws.addElement(new Integer(r));
            hInLaws.put(Cell.Super, InLaws);
          }
          else
          {
            InLaws = (java.util.Vector) hReturn;
            InLaws.addElement(new Integer(r));
          }
        }
      }
    }

    for (int c = this.DataOrigin_c; c < nCols; c++)
    {
      // Row 0 is skipped; getPOV reads the cells of that row.
      for (int r = 1; r < this.DataOrigin_r; r++)
      {
        Cell = getCell(r, c);
        if (Cell.Self != null && Cell.CellValue != null)
        {
          double location = 1;
          if(!isAdHoc) location = Cell.location;
          Node = new HspWebNode(r, c);
          hPC.put((location + Cell.Self), Node);
          hReturn = hInLaws.get(Cell.Super);
          if (hReturn == null)
          {
            InLaws = new java.util.Vector();
            InLaws.addElement(new Integer(c));
            hInLaws.put(Cell.Super, InLaws);
          }
          else
          {
            InLaws = (java.util.Vector) hReturn;
            InLaws.addElement(new Integer(c));
          }
        }
      }
    }
  }


  private void createParentChildLinks()
  {
    HspWebCell Cell = null;
    HspWebNode SelfNode = null;
    HspWebNode ParentNode = null;

    for (int c = this.DataOrigin_c; c < this.nCols; c++)
    {
      for (int r = 1; r < this.DataOrigin_r; r++)
      {
        Cell = getCell(r, c);
        if (Cell.Self == null)
          continue;
        double location = 1.0;
        if(!isAdHoc) location = Cell.location;
        // This only finds nodes that addParentMembers has already stored, so that method must run
        // first.
        SelfNode = (HspWebNode) hPC.get(location + Cell.Self);
        if (SelfNode == null)
          continue;
        ParentNode = null;
        if (Cell.Parent!=null && Cell.parentId != 2)
          ParentNode = (HspWebNode) hPC.get(location+ Cell.Parent);
        if (ParentNode != null)
        {
          SelfNode.setParent(ParentNode.nCol, Cell.Parent);
          ParentNode.addChild(c, Cell.Self);
        }
      }
    }

    for (int r = this.DataOrigin_r; r < this.nRows; r++)
    {
      for (int c = 0; c < this.DataOrigin_c; c++)
      {
        Cell = getCell(r, c);
        if (Cell.Self == null)
          continue;
        double location = 1.0;
        if(!isAdHoc) location = Cell.location;
        if (Cell.isSupporting)
          SelfNode = (HspWebNode) hPC.get(location +"SD" + Cell.mbrId + "." + Cell.supportingGeneration+ "." + Cell.Self);
        else
          SelfNode = (HspWebNode) hPC.get(location+ Cell.Self);
        if (SelfNode == null)
          continue;
        ParentNode = null;
        // Parent keys never carry the supporting-detail prefix, so a supporting row links to the
        // plain parent member's node. Cells with parentId 2 get no link.
        if (Cell.Parent!= null && Cell.parentId != 2)
          ParentNode = (HspWebNode) hPC.get(location+ Cell.Parent);

        if (ParentNode != null)
        {
          SelfNode.setParent(ParentNode.nRow, Cell.Parent);
          ParentNode.addChild(r, Cell.Self);
        }
      }
    }
  }

  public String getNoAccess()
  {
    if(sNoAccess == null)
      return "";
    return sNoAccess;
  }

  public void setNoAccess(String na)
  {
    sNoAccess = na;
  }

  public String getPoundMissing()
  {
     if(sPoundMissing == null)
      return "";
     return sPoundMissing;
  }

  public void setPoundMissing(String pm)
  {
    sPoundMissing = pm;
  }

  /**
   * Bits 1 and 2 set the row value and bits 4 and 8 set the column value. For example, 11 (1+2+8)
   * gives rows 2 and columns 1; bit 1 alone gives 0.
   */
  public void setNameDisplay(long nDisplayType)
  {
    nNameDisplayRows = 0; //0, 1 or 2 from the row bits of nDisplayType
    if((nDisplayType & 1L) != 0)
    {
      if((nDisplayType & 2L) != 0)
        nNameDisplayRows = 2;
      else
        nNameDisplayRows = 0;
    }
    else
    {
      if((nDisplayType & 2L) != 0)
        nNameDisplayRows = 1;
    }
     nNameDisplayCols = 0; //0, 1 or 2 from the column bits of nDisplayType
    if((nDisplayType & 4L) != 0)
    {
      if((nDisplayType & 8L) != 0)
        nNameDisplayCols = 2;
      else
        nNameDisplayCols = 0;
    }
    else
    {
      if((nDisplayType & 8L) != 0)
        nNameDisplayCols = 1;
    }
  }

  /**
   * The result is never below 30. accountDescriptions must be non-null and hold at least nRows
   * entries.
   */
  public int getADescLength()
  {
    String contents = null;
    int aDescLength = 30;
    for(int r = this.DataOrigin_r; r < this.nRows; r++)
    {
      if(accountDescriptions[r] != null)
      {
        contents = accountDescriptions[r].contents;
        if(contents != null && contents.length() > aDescLength)
          aDescLength = contents.length();
      }
    }
    return aDescLength;
  }

  public boolean anyValidAccountDescriptions()
  {
    boolean anyValid = false;
    if(accountDescriptions != null)
    {
      for(int a = this.DataOrigin_r; a < accountDescriptions.length; a++)
      {
        if(accountDescriptions[a] != null && accountDescriptions[a].accountId != 32
            && accountDescriptions[a].scenarioId != 31
            && accountDescriptions[a].versionId != 35
            && accountDescriptions[a].entityId != 33)
        {
          anyValid = true;
          break;
        }
      }
      // When nothing qualifies, the array is cleared as a side effect. getADescSiblings and
      // isAccountDescriptionValid then treat every row as having no descriptor.
      if(!anyValid)
        accountDescriptions = null;
    }
      return anyValid;
  }

  public boolean isAccountDescriptionValid(int r)
  {
    boolean valid = false;
    if(accountDescriptions != null)
    {
        if(accountDescriptions[r] != null)
        {
         if( accountDescriptions[r] != null && accountDescriptions[r].accountId != 32
            && accountDescriptions[r].scenarioId != 31
            && accountDescriptions[r].versionId != 35
            && accountDescriptions[r].entityId != 33)
         {
            valid = true;
          }
        }
    }
      return valid;
  }

   
  private int [] rowAttributeDisplay = null;
  private int [] colAttributeDisplay = null;
  /**
   * Each row-header column records the most attributes any data row has in it, and each header row
   * does the same across the data columns. Row 0 is left at 0, and DataOrigin_r must be at least
   * 1. Until this runs, both arrays are null and the count methods throw.
   */
  private void initAttributeDisplay()
  {
    int maxAttributes = 0;
    HspWebCell cell = null;
    rowAttributeDisplay = new int[this.DataOrigin_c];
    for(int c = 0; c < this.DataOrigin_c; c++)
    {
      maxAttributes = 0;
      for(int r = this.DataOrigin_r; r < this.nRows; r++)
      {
        cell = getCell(r,c);
        if(cell != null && cell.selectedByAttributes != null
            && cell.selectedByAttributes.size() > maxAttributes)
            maxAttributes = cell.selectedByAttributes.size();
      }
      rowAttributeDisplay[c] = maxAttributes;
    }
    colAttributeDisplay = new int[this.DataOrigin_r];
     colAttributeDisplay[0] = 0;
    for(int r = 1; r < this.DataOrigin_r; r++)
    {
      maxAttributes = 0;
      for(int c = this.DataOrigin_c; c < this.nCols; c++)
      {
        cell = getCell(r,c);
        if(cell != null && cell.selectedByAttributes != null
            && cell.selectedByAttributes.size() > maxAttributes)
            maxAttributes = cell.selectedByAttributes.size();
      }
      colAttributeDisplay[r] = maxAttributes;
    }
  }

    public int [] getRowAttributeDisplay()
  {
    return rowAttributeDisplay;
  }

   public int [] getColAttributeDisplay()
  {
    return colAttributeDisplay;
  }

   public int getNumberRowAttributes()
  {
    int count = 0;
    for(int aRowAttributeDisplay : rowAttributeDisplay) {
      count += aRowAttributeDisplay;
    }
    return count;
  }

  public int getNumberColumnAttributes()
  {
    int count = 0;
    for(int aColAttributeDisplay : colAttributeDisplay) {
      count += aColAttributeDisplay;
    }
    return count;
  }

    
  public void setRequiresMultiCurrency(boolean setTo)
  {
    requiresMultiCurrency = setTo;
  }

  public boolean doesRequireMultiCurrency()
  {
    return requiresMultiCurrency;
  }



  //if a flow account is at top of a mixed currency member,
  // the cell info should not have the currency code at all.
  public void ValidateCurrency()
  {
    HspWebCell Cell = null;

    for (int r = this.DataOrigin_r; r < nRows; r++)
    {
      for (int c = this.DataOrigin_c; c < nCols; c++)
      {
        Cell = this.getCell(r, c);
        if (    IsFlowAccount(Cell) && MixedCurrencies(r, c))
        {
          Cell.currencyCode = "";
        }
      }
    }
  }

  /**
   * AccountType 7 counts only when nFlowType is 0.
   */
  private boolean IsFlowAccount(HspWebCell Cell)
  {
    return Cell.AccountType
        == 2
        ||
      Cell.AccountType
        == 1
        ||
      ((Cell.AccountType
        == 7)
        && Cell.nFlowType == 0);
  }

  /**
   * This walks vTPInfo recursively: the index is a column when nTPDimAxis is 3 and a row when it
   * is 2, and any other axis returns false. Each level compares its children with its own currency
   * code, not the root's. A null code skips the comparison but still recurses. vTPInfo must
   * contain no cycles, or the recursion does not end.
   */
  private boolean MixedCurrencies(int r, int c)
  {
    String curCode = null;
    HspWebCell cell = this.getCell(r, c);
    curCode = cell.currencyCode;


    int nIndex;

    if (nTPDimAxis == 3) {

      if (    vTPInfo[c] == null  || vTPInfo[c].size() <= 0)
      {
        return false;
      }

      int nChildren = vTPInfo[c].size();
      for (int i = 0; i < nChildren; i++)
      {
        nIndex = ((Integer) vTPInfo[c].elementAt(i)).intValue();
        cell = this.getCell(r, nIndex);
        if (curCode!= null &&
            !curCode.equals(cell.currencyCode))
          return true;
        if (MixedCurrencies(r, nIndex))
        {
          return true;
        }
      }
    }
    else if (nTPDimAxis == 2)
    {
      if (    vTPInfo[r] == null || vTPInfo[r].size() <= 0)
      {
        return false;
      }

      int nChildren = vTPInfo[r].size();
      for (int i = 0; i < nChildren; i++)
      {
        nIndex = ((Integer) vTPInfo[r].elementAt(i)).intValue();
        cell = this.getCell(nIndex, c);
        if (curCode!= null && !curCode.equals(cell.currencyCode))
          return true;
        if (MixedCurrencies(nIndex, c))
          return true;
      }
    }
    return false;
  }

  /**
   * Columns before DataOrigin_c stay false. Cells with DataType 1 and bBUVersion must have a
   * non-null currencyCode.
   */
  public boolean [] getCurrencyDisplay()
  {
    boolean [] colHasCurrencies = new boolean[nCols];
    HspWebCell cell = null;

    for(int col = this.DataOrigin_c; col < colHasCurrencies.length; col++)
    {
      colHasCurrencies[col] = false;
      for(int row = this.DataOrigin_r; row < this.nRows; row++)
      {
        cell = getCell(row,col);
        if(cell.DataType == 1 && cell.bBUVersion && cell.currencyCode.length() > 0)
        {
          colHasCurrencies[col] = true;
          break;
        }
      }
    }
    return colHasCurrencies;
  }

  //Returns a vector of the indexes of the rows that are siblings
  //with the row index in question on the basis of the ADesc's partition.
  //If the row has no descriptor, then the vector is empty.
  public java.util.Vector getADescSiblings(int row)
  {
    java.util.Vector sibs = new java.util.Vector();
    if(accountDescriptions != null && accountDescriptions[row] != null)
    {
      for(int a = this.DataOrigin_r; a < accountDescriptions.length; a++)
      {
        if(accountDescriptions[a] != null
            && accountDescriptions[a].accountId == accountDescriptions[row].accountId
            && accountDescriptions[a].scenarioId == accountDescriptions[row].scenarioId
            && accountDescriptions[a].versionId == accountDescriptions[row].versionId
            && accountDescriptions[a].entityId == accountDescriptions[row].entityId
            )
        {
          sibs.addElement(new Integer(a));
        }
      }
    }
    return sibs;
  }

  /**
   * A page is matched by its first cell's dimId, so every page needs at least one element.
   */
  public HspFormCell [] getPage(int dimId)
  {
    if(pages != null)
    {
      for (HspFormCell[] page : pages) {
        HspFormCell cell = page[0];
        if (cell != null && cell.dimId == dimId)
          return page;
      }
    }
    return null;
  }

  /**
   * currentPage entries must be non-null.
   */
  public HspFormCell getSelectedPage(int dimId)
  {
    HspFormCell selected = null;
    if(currentPage != null)
    {
      for (HspFormCell thisPage : currentPage) {
        if (thisPage.dimId == dimId) {
          selected = thisPage;
          break;
        }
      }
    }
    return selected;
  }
  public HspFormCell [] getPOV(int dimId)
  {
    if(POV != null)
    {
      for(int p = 0; p < POV.size(); p++)
      {
        HspFormCell cell = (HspFormCell)POV.elementAt(p);
        if(cell != null && cell.dimId == dimId)
          return new HspFormCell[]{cell};
      }
    }
    return null;
  }


  /**
   * The result is rebuilt from row 0 cells with CellType 10; the local vector shadows the POV
   * field, which this does not change.
   */
  public java.util.Vector getPOV()
  {
      HspWebCell cell = null;
    java.util.Vector POV = new java.util.Vector();
    for (int c = this.DataOrigin_c; c < this.Grid[0].length; c++)
    {
      cell = this.getCell(0, c);
      if(cell != null && cell.CellType == 10)
      {
        POV.addElement(cell);
      }
    }
    return POV;
  }

  public boolean isLastHeaderRow(int row)
  {
  	return moreColDimensions(row);
  }

  /**
   * This has a side effect: every cell absorbed into the span gets bSkip set, so call unskipAll
   * before another layout pass. Hidden columns are absorbed but not counted. For example, if
   * columns 2 to 4 share a Super and column 3 is hidden, the span is 2 and cells 3 and 4 are
   * marked skipped.
   */
  public int getColspan(int row, int col)
  {
    int span = 1;
    if(isAdHoc && form != null && form.adHocOptions != null
    && !form.adHocOptions.isRepeatMbrLabel())
      //if repeat member labels is turned off, then cells should
      //not be spanned together, so just send back span = 1
      return 1;
    int step = col + 1;
    boolean same = true;
    HspWebCell prevCell = this.getCell(row, col);
    HspWebCell nextCell = null;
    boolean moreRows = moreColDimensions(row);
    // Spanning happens only when a visible header row lies below this one, so the lowest visible
    // header row never spans.
    if(moreRows)
    {
      while(same && step < this.nCols)
      {
      nextCell = this.getCell(row, step);
        if(    (prevCell == null && nextCell == null) ||
             (prevCell != null && nextCell  != null &&
              ((prevCell.Super != null && nextCell.Super  != null && prevCell.Super .equals(nextCell.Super )) ||
              (prevCell.Super  == null && nextCell.Super  == null)) &&
              (isAdHoc || prevCell.location == nextCell.location )
              && (com.brinera.planning.HspUtils.equals(prevCell.selectedByAttributes, nextCell.selectedByAttributes))))
        {
          if(this.displayCol(step)) span++;
          nextCell.bSkip = true;
          step++;
        }
        else
          same = false;
      }
    }
    return span;
  }

  /**
   * Only the two header areas are reset; bSkip on data cells is left as it is.
   */
  public void unskipAll()
  {
    HspWebCell cell = null;
    for(int r = 0; r < this.DataOrigin_r; r ++)
    {
      for(int c = this.DataOrigin_c; c < this.nCols; c++)
      {
        cell = getCell(r,c);
        if(cell != null)
          cell.bSkip = false;
      }
    }
    for(int r = this.DataOrigin_r; r < this.nRows; r ++)
    {
      for(int c = 0; c < this.DataOrigin_c; c++)
      {
        cell = getCell(r,c);
        if(cell != null)
          cell.bSkip = false;
      }
    }
  }

  private boolean moreColDimensions(int row)
  {
    boolean moreFound = false;
    for(int r2 = row+1; r2 < this.DataOrigin_r; r2++)
    {
      if(this.displayRow(r2))
      {
        moreFound = true;
        break;
      }
    }
    return moreFound;
  }


  private boolean moreRowDimensions(int col)
  {
    boolean moreFound = false;
    for(int c2 = col+1; c2 < this.DataOrigin_c; c2++)
    {
      if(this.displayCol(c2))
      {
        moreFound = true;
        break;
      }
    }
    return moreFound;
  }

  public int getRowspan(int row, int col)
  {
    int span = 1;
    if(isAdHoc && form != null && form.adHocOptions != null
      && !form.adHocOptions.isRepeatMbrLabel())
      return 1; //if repeat member labels is turned off, then cells should
      //not be spanned together, so just send back span = 1
    int step = row + 1;
    boolean same = true;
    HspWebCell prevCell = this.getCell(row, col);
    HspWebCell nextCell = null;
    boolean moreColumns = moreRowDimensions(col);
    if(moreColumns)
    {
      while(same && step < this.nRows)
      {
        nextCell  = this.getCell(step, col);
         if(    (prevCell == null && nextCell == null) ||
             (prevCell != null && nextCell  != null &&
              ((prevCell.Super != null && nextCell.Super  != null && prevCell.Super .equals(nextCell.Super )) ||
              (prevCell.Super  == null && nextCell.Super  == null)) &&
              (isAdHoc || prevCell.location == nextCell.location )
              && (com.brinera.planning.HspUtils.equals(prevCell.selectedByAttributes, nextCell.selectedByAttributes))))
         {
          if(this.displayRow(step)) span++;
          nextCell.bSkip = true;
          step++;
        }
        else
          same = false;
      }
    }
    return span;
  }

  public boolean isDescSpanned(int row, int col)
  {
  	boolean isSpanned = false;
  	int originalRow = row;
  	com.brinera.planning.sql.HspAccountDesc base = accountDescriptions[row];
  	if(base != null)
  	{
  		row--;
	  	// This walks up to the nearest visible row only. The row is spanned when that row has the
	  	// same descriptor and its span reaches down to originalRow.
	  	while(row >= this.DataOrigin_r)
	  	{
    		if(displayRow(row))
    		{
	  		  if(base.isSameADesc(accountDescriptions[row]) && row+getDescSpan(row, col) > originalRow)
	  		  {
	  			  isSpanned = true;
	  		  }
	  		  else
	  			  isSpanned = false;
	  		  break;
  		  }
	  	  row--;
  	  }
    }
  	return isSpanned;
  }

  /**
   * The span counts the following visible rows that have the same descriptor. Hidden rows are
   * passed over without ending the run. The result is capped by getRowspan, which also sets bSkip
   * on the cells it absorbs.
   */
  public int getDescSpan(int row, int col)
  {
    int span = 1;
    int maxSpan = getRowspan(row, col);
    com.brinera.planning.sql.HspAccountDesc base = accountDescriptions[row];
    if(base != null)
    {
      row++;
      while(row < accountDescriptions.length)
      {
      	if(displayRow(row))
      	{
	          if(base.isSameADesc(accountDescriptions[row]))
	            span++;
	          else
	            break;
        }
      	row++;
      }
    }
    span = Math.min(span, maxSpan); //the description never spans further
                                    // than the member label
    return span;
  }

  /**
   * Columns outside the data area, and hidden rows, never report a note.
   */
  public boolean hasCellNotesInCol(int col)
  {
    boolean hasNote = false;
    if(col >= this.DataOrigin_c && col < nCols)
    {
      for(int r = this.DataOrigin_r; r < this.nRows; r++)
      {
        if(displayRow(r))
        {
          HspWebCell cell = getCell(r, col);
          if (cell != null && cell.hasCellNote)
          {
            hasNote = true;
            break;
          }
        }
      }
    }
    return hasNote;
  }

  /**
   * Returns a String ID for this grid based on its identity hash code.
   */
  public String getIdentity(){
    return Integer.toString(System.identityHashCode(this));
  }
}
