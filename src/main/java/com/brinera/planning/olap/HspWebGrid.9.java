package com.brinera.planning.olap;

import com.brinera.planning.dynamictable.ResizableColumn;
import com.brinera.planning.sql.HspAdHocOptions;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormDef;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class HspWebGrid extends HspGrid
{
	public HspFormGrid formGrid = null;
	public HspForm form = null;
	public HspFormDef formDef = null;
	public HspFormCell[][]	pages;
	public HspWebCell[][]	Grid;
	public int	nRows;
	public int	nCols;
	public int	DataOrigin_r;
	public int	DataOrigin_c;
	public boolean[][]	bDisplayRows;
	public boolean[][]	bDisplayCols;
	public int	PlanType;
	public int	nTPDimAxis;
	public Vector[] vTPInfo;
	Hashtable hPC = null;
	Hashtable hInLaws = null;
	
	// UI Properties
	// ---------------------------------------------------------------------------------------------------
	public int paneId = 0;
	public String initialRowHeaderWidth = null;
	public int initialScrollX = 0;
	public int initialScrollY = 0;
	public int initialSelectedRow = 0;
	public int initialSelectedCol = 0;
	public String initialAccountDescState = "view";
	public boolean suppressedRowMode = false;
	public boolean suppressedColMode = false;
	public boolean suppressedZeroRowMode = false;
	public boolean suppressedZeroColMode = false;
	public boolean isAdHoc = false;
	private boolean inAdHocDesignMode = false;
	public boolean[] filterDisplayRows = null;
	public boolean[] filterDisplayCols = null;
	public String freezeDirection = null;
	public int freezeRowStart = -1;
	public int freezeColStart = -1;
	public int freezeRowEnd = -1;
	public int freezeColEnd = -1;
	private Map<String,Integer> rowHeightMap = null;
	private Map<String,Integer> columnWidthMap = null;

	public int sortAxis = -1;
	public int[] sortMapping = null;
	public int[] reverseSortMapping = null;

	// Propagates the lock state of a time period cell down to its child periods, by spread type
	private void pushdownLock(int r, int c)
	{
		// Propagates a parent period's lock to its child periods along the time axis, recursing so
		// the change reaches every level below. nTPDimAxis 2 means vTPInfo is indexed by row and 3
		// by column; any other value leaves the grid untouched.
		HspWebCell cell = Grid[r][c];
		if (cell == null) return;
		boolean timeOnGrid = (nTPDimAxis == 2 || nTPDimAxis == 3);
		if (!timeOnGrid || vTPInfo == null) return;
		switch (cell.getSpreadType())
		{
		// For spread types -1 and 5, only the last child period follows the parent's lock.
		case -1:
		case 5:
			if (nTPDimAxis == 2)
			{
				Vector tpChildren = vTPInfo[r];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int lastChild = (((Integer)tpChildren.lastElement()).intValue());
					lockCell(lastChild, c, cell.isLocked);
					pushdownLock(lastChild, c);
				}
			}
			else if (nTPDimAxis == 3)
			{
				Vector tpChildren = vTPInfo[c];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int lastChild = (((Integer)tpChildren.lastElement()).intValue());
					lockCell(r, lastChild, cell.isLocked);
					pushdownLock(r, lastChild);
				}
			}
			break;
		// For these spread types, a child counts as locked if it is locked, read-only, supporting,
		// or has supporting detail.
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		{
			if (nTPDimAxis == 2)
			{
				int numLocked = 0;
				int numUnlocked = 0;
				Vector tpChildren = vTPInfo[r];
				if (tpChildren != null)
				{
					for (int i=0;i<tpChildren.size();i++)
					{
						int childRow = ((Integer)tpChildren.elementAt(i)).intValue();
						HspWebCell child = Grid[childRow][c];
						if (child.isLocked || child.bReadOnly || child.isSupporting || child.hasSupportingDetail) numLocked++;
						else numUnlocked++;
					}
					// Locking a parent locks all children only when exactly one child was still
					// editable. With two or more editable children, the children are left alone.
					if (cell.isLocked)
					{
						if (numUnlocked==1)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childRow = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(childRow, c, true);
								pushdownLock(childRow, c);
							}
						}
					}
					else
					{
						// Unlocking a parent unlocks all children only when none of them was
						// editable.
						if (numUnlocked==0)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childRow = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(childRow, c, false);
								pushdownLock(childRow, c);
							}
						}
					}
				}
			}
			else if (nTPDimAxis == 3)
			{
				int numLocked = 0;
				int numUnlocked = 0;
				Vector tpChildren = vTPInfo[c];
				if (tpChildren != null)
				{
					for (int i=0;i<tpChildren.size();i++)
					{
						int childCol = ((Integer)tpChildren.elementAt(i)).intValue();
						HspWebCell child = Grid[r][childCol];
						if (child.isLocked || child.bReadOnly || child.isSupporting || child.hasSupportingDetail) numLocked++;
						else numUnlocked++;
					}
					if (cell.isLocked)
					{
						if (numUnlocked==1)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childCol = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(r, childCol, true);
								pushdownLock(r, childCol);
							}
						}
					}
					else
					{
						if (numUnlocked==0)
						{
							for (int i=0;i<tpChildren.size();i++)
							{
								int childCol = ((Integer)tpChildren.elementAt(i)).intValue();
								lockCell(r, childCol, false);
								pushdownLock(r, childCol);
							}
						}
					}
				}
			}
			break;
		}
		// For spread type 4, only the first child period follows the parent's lock.
		case 4:
			if (nTPDimAxis == 2)
			{
				Vector tpChildren = vTPInfo[r];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int firstChild = (((Integer)tpChildren.firstElement()).intValue());
					lockCell(firstChild, c, cell.isLocked);
					pushdownLock(firstChild, c);
				}
			}
			else if (nTPDimAxis == 3)
			{
				Vector tpChildren = vTPInfo[c];
				if (tpChildren != null && tpChildren.size() > 0)
				{
					int firstChild = (((Integer)tpChildren.firstElement()).intValue());
					lockCell(r, firstChild, cell.isLocked);
					pushdownLock(r, firstChild);
				}
			}
			break;
		}			
	}
	
	// ---------------------------------------------------------------------------------------------------

	public boolean canUseAdHoc()
	{
		if (form != null) return form.canUseAdHoc();
		return false;
	}	

	public boolean isInAdHocDesignMode()
	{
		return inAdHocDesignMode;
	}
	
	public void enterAdHocMode()
	{
		inAdHocDesignMode = true;
	}
	
	public void exitAdHocMode()
	{
		inAdHocDesignMode = false;
	}
	
	public void setProperties(HspWebGrid oldDataGrid)
	{
		if (oldDataGrid != null)
		{
			// Selection, freeze panes, sort and filter state are reused only when the grid size is
			// unchanged, since their indexes would otherwise point at different cells.
			if (oldDataGrid.nRows == nRows && oldDataGrid.nCols == nCols)
			{
				initialSelectedRow = oldDataGrid.initialSelectedRow;
				initialSelectedCol = oldDataGrid.initialSelectedCol;
				freezeColEnd = oldDataGrid.freezeColEnd;
				freezeColStart = oldDataGrid.freezeColStart;
				freezeDirection = oldDataGrid.freezeDirection;
				freezeRowEnd = oldDataGrid.freezeRowEnd;
				freezeRowStart = oldDataGrid.freezeRowStart;

				for (int r=DataOrigin_r;r<nRows;r++)
				{
					for (int c=DataOrigin_c;c<nCols;c++)
					{
						HspWebCell cell = getCell(r, c);
						HspWebCell oldCell = oldDataGrid.getCell(r, c);
						if (cell != null && oldCell != null)
						{
							cell.isFrozen = oldCell.isFrozen;
						}
					}
				}

				sortAxis = oldDataGrid.sortAxis;
				sortMapping = oldDataGrid.sortMapping;
				reverseSortMapping = oldDataGrid.reverseSortMapping;

				filterDisplayRows = oldDataGrid.filterDisplayRows;
				filterDisplayCols = oldDataGrid.filterDisplayCols;
			}
			
			// Row display flags and row-header expansion are carried over only when both the outer
			// array length and the last row's length match. The old array is then shared with the
			// new grid, not copied.
			if (!oldDataGrid.noColsToDisplay() && oldDataGrid.bDisplayRows.length == bDisplayRows.length && oldDataGrid.bDisplayRows[bDisplayRows.length - 1].length == bDisplayRows[bDisplayRows.length - 1].length)
			{
				bDisplayRows = oldDataGrid.bDisplayRows;

				for (int r=0;r<nRows;r++)
				{
					for (int c=0;c<DataOrigin_c;c++)
					{
						HspWebCell cell = getCell(r, c);
						HspWebCell oldCell = oldDataGrid.getCell(r, c);
						if (cell != null && oldCell != null)
						{
							cell.bExpanded = oldCell.bExpanded;
						}
					}
				}
				
				initialScrollY = oldDataGrid.initialScrollY;
			}

			if (!oldDataGrid.noRowsToDisplay() && oldDataGrid.bDisplayCols.length == bDisplayCols.length && oldDataGrid.bDisplayCols[bDisplayCols.length - 1].length == bDisplayCols[bDisplayCols.length - 1].length)
			{
				bDisplayCols = oldDataGrid.bDisplayCols;

				for (int r=0;r<DataOrigin_r;r++)
				{
					for (int c=0;c<nCols;c++)
					{
						HspWebCell cell = getCell(r, c);
						HspWebCell oldCell = oldDataGrid.getCell(r, c);
						if (cell != null && oldCell != null)
						{
							cell.bExpanded = oldCell.bExpanded;
						}
					}
				}
				
				initialScrollX = oldDataGrid.initialScrollX;
			}
			
			initialAccountDescState = oldDataGrid.initialAccountDescState;
			initialRowHeaderWidth = oldDataGrid.initialRowHeaderWidth;

			isAdHoc = oldDataGrid.isAdHoc;
			inAdHocDesignMode = oldDataGrid.inAdHocDesignMode;
			// Options stored on the old grid take precedence over the old form's saved ad hoc
			// options.
			if (isAdHoc)
			{
				if (oldDataGrid.adHocOptions != null) applyAdHocOptions(oldDataGrid.adHocOptions);
				else applyAdHocOptions(oldDataGrid.form.getAdHocOptions());
			}
			
			paneId = oldDataGrid.paneId;
		}
	}

	public void drillToCell(int r, int c)
	{
		// Drilling happens only for a column or row that is not currently displayed.
		if (!displayCol(c))
			drillToColumn(c);
		if (!displayRow(r))
			drillToRow(r);
	}	
	
	public void drillToColumn(int c)
	{
		// Header row 0 is skipped; only header rows 1 to DataOrigin_r-1 are drilled.
		for (int r=1; r<DataOrigin_r; r++){
			drillToColumn(r, c);
		}
	}

	public void drillToColumn(int r, int c)
	{
		HspWebCell cell = getCell(r, c);
		if (cell == null) return;
		if (!bDisplayCols[c][r])
		{
			double location = 1;
			if (!isAdHoc) location = cell.location;
			// Parent lookup key joins the cell location with Self. In ad hoc mode the location is
			// always 1, so all segments share one key space.
			HspWebNode selfNode = (HspWebNode)hPC.get(location+cell.Self);
			if (selfNode != null)
			{
				int parentCol = selfNode.nParentIndex;
				// Ancestors are drilled and expanded first, so expansion runs from the top of the
				// hierarchy down to this cell.
				drillToColumn(r, parentCol);
				Expand(r, parentCol);
			}
		}
	}

	public void drillToRow(int r)
	{
		for (int c=0; c<DataOrigin_c; c++)
			drillToRow(r, c);
	}

	public void drillToRow(int r, int c)
	{
		HspWebCell cell = getCell(r, c);
		if (cell == null) return;
		if (!bDisplayRows[r][c])
		{
			double location = 1;
			if (!isAdHoc) location = cell.location;
			HspWebNode selfNode = (HspWebNode)hPC.get(location+cell.Self);
			if (selfNode != null)
			{
				int parentRow = selfNode.nParentIndex;
				drillToRow(parentRow, c);
				Expand(parentRow, c);
			}
		}
	}

	public boolean isFormulaRow(int row)
	{
		boolean isFR = false;
		HspWebCell firstCell = getCell(row, 0);
		if (firstCell != null)
			isFR = (firstCell.queryType == -1002) && (row > DataOrigin_r);
		return isFR;
	}
	
	public boolean isFormulaCol(int col)
	{
		boolean isFC = false;
		// Formula columns are detected from header row 1. The first data column never counts.
		HspWebCell firstCell = getCell(1, col);
		if (firstCell != null)
			isFC = (firstCell.queryType == -1002) && (col > DataOrigin_c);
		return isFC;
	}

	public String getMemberIntersection(int row, int col)
	{
		// Result has the form "rowMembers:colMembers", each part comma-separated, e.g.
		// "East,Sales:Jan,Actual". Returns "-1" if either index is negative.
		StringBuffer intersection = new StringBuffer();
		if (row >= 0 && col >= 0)
		{
			for (int c=0;c<DataOrigin_c;c++)
			{
				HspWebCell cell = getCell(row, c);
				if (cell != null)
				{
					if (intersection.length() > 0) intersection.append(",");
					intersection.append(cell.getDisplayName(2, formDef, false));
				}
			}
			intersection.append(":");
			StringBuffer intersection1 = new StringBuffer();
			for (int r=1;r<DataOrigin_r;r++)
			{
				HspWebCell cell = getCell(r, col);
				if (cell != null)
				{
					if (intersection1.length() > 0) intersection1.append(",");
					intersection1.append(cell.getDisplayName(2, formDef, false));
				}
			}
			intersection.append(intersection1);
			
			return intersection.toString();
		}
		return "-1";
	}
	
	public double getLastSavedLocation(int row, int col)
	{
		HspFormCell fCell = getFormCell(row, col);
		if (fCell != null)
		{
			double loc = fCell.getLocation();
			// A form cell location below 1.0 is ignored in favour of the web cell's location. 1.0
			// is the default.
			if (loc >= 1.0)
				return loc;
		}
		HspWebCell wCell = getCell(row,col,true);
		if (wCell != null)
		{
			return wCell.location;
		}
		return 1.0;
	}

	public Map<String,Integer> getColumnWidthsMap() {
		// Built on the first call and cached. An exception part way through caches whatever
		// entries were already added.
		if (columnWidthMap == null) {
			String uniqueLayerName = "";

			Map<String, Integer> colMemberWidthMap = new HashMap<String,Integer>();
			int[] widths = null;
			try
			{
				widths = new int[nCols-DataOrigin_c];
				for (int c=DataOrigin_c;c<nCols;c++)
				{
					HspWebCell cell = getCell(1, c);
					uniqueLayerName = "";
					// Key is ",<value><row>,<col>" for each displayed header row, e.g.
					// ",Jan1,5,Actual2,5". If no header row is displayed, it falls back to ",<c>".
					for(int ridx = 1; ridx < DataOrigin_r; ridx++) {
						if(displayRow(ridx)) {
							HspWebCell r = getCell(ridx,c);
							uniqueLayerName += "," + r.CellValue+r.row+","+r.col;
						}
					}		
					if("".equalsIgnoreCase(uniqueLayerName)) {
						uniqueLayerName = "," + c;
					}
					if (cell != null)
					{
						int segmentSize = formDef.getSegmentSize(3, (int)cell.location);
						// A segment size of 1 means use the form-wide column width. A negative
						// size is made positive.
						if (segmentSize == 1)
						{
							segmentSize = form.getColumnWidth();
						}
						segmentSize = Math.abs(segmentSize);
						// Size 0 marks a resizable column: it becomes 100 if any row segment is
						// also size 0, otherwise SIZE_TO_FIT.
						if (segmentSize == 0)
						{
							boolean anyResizableRows = false;
							for (int r=DataOrigin_r;r<nRows;r++)
							{
								HspWebCell cell2 = getCell(r,0);
								if (cell2 != null && formDef.getSegmentSize(2, (int)cell2.location) == 0)
								{
									anyResizableRows = true;
									break;
								}
							}
							if (anyResizableRows) segmentSize = 100;
							else segmentSize = ResizableColumn.SIZE_TO_FIT;
						}
						widths[c-DataOrigin_c] = segmentSize;
						colMemberWidthMap.put(uniqueLayerName, segmentSize);
					}
				}
			}
			catch (Exception e)
			{
				widths = null;
			}
			columnWidthMap = colMemberWidthMap;
		}
		return columnWidthMap;
	}

	public Map<String,Integer> getRowHeightMap() {
		if(rowHeightMap == null) {
			// This local shadows the field until it is stored below, so the map is built only
			// once.
			Map<String, Integer> rowHeightMap = new HashMap<String,Integer>();
			String uniqueLayerName = "";
			for(int r = DataOrigin_r; r < nRows; r++) {
				// Used when column 0 of the row has no cell.
				int defaultRowHeight = 22;
				HspWebCell gridCell = getCell(r,0);
				uniqueLayerName = "";

				for(int cidx = 0; cidx < DataOrigin_c; cidx++) {
					if(displayCol(cidx)) {
						HspWebCell c = getCell(r, cidx);
						uniqueLayerName += "," + c.CellValue+c.row+","+c.col;
					}
				}

				if("".equalsIgnoreCase(uniqueLayerName)) {
					uniqueLayerName = "," + r;
				}

				if(gridCell != null) {
					int segSize = formDef.getSegmentSize(2, (int)gridCell.location);
					// A segment size of 1 means use the form-wide row height.
					if(segSize == 1) segSize = form.getRowHeight();
					defaultRowHeight =  Math.abs(segSize);
				}
				rowHeightMap.put(uniqueLayerName, defaultRowHeight);
			}
			this.rowHeightMap = rowHeightMap;
		}
		return rowHeightMap;
	}

	public int[] getColumnWidths()
	{
		// Returns null if anything throws. A column without a header cell in row 1 keeps width 0.
		int[] widths = null;
		try {
			widths = new int[nCols-DataOrigin_c];
			for (int c=DataOrigin_c;c<nCols;c++)
			{
				HspWebCell cell = getCell(1, c);
				if (cell != null)
				{
					int segmentSize = formDef.getSegmentSize(3, (int)cell.location);
					if (segmentSize == 1)
					{
						segmentSize = form.getColumnWidth();
					}
					segmentSize = Math.abs(segmentSize);
					if (segmentSize == 0)
					{
						boolean anyResizableRows = false;
						for (int r=DataOrigin_r;r<nRows;r++)
						{
							HspWebCell cell2 = getCell(r,0);
							if (cell2 != null && formDef.getSegmentSize(2, (int)cell2.location) == 0)
							{
								anyResizableRows = true;
								break;
							}
						}
						if (anyResizableRows) segmentSize = 100;
						else
							segmentSize = ResizableColumn.SIZE_TO_FIT;
					}
					widths[c-DataOrigin_c] = segmentSize;
				}
			}
		}
		catch (Exception e)
		{
			widths = null;
		}
		return widths;
	}
	
	private boolean submitZeros = false;
	private int memberDisplayOverride = -1;
	private int indentOverride = -1;
	private int aliasTableOverride = -1;
	
	public HspAdHocOptions adHocOptions;
	
	public boolean isSubmitZeros() {
		return submitZeros;
	}

	public void setSubmitZeros(boolean submitZeros) {
		this.submitZeros = submitZeros;
	}

	public int getMemberDisplayOverride() {
		return memberDisplayOverride;
	}

	public void setMemberDisplayOverride(int memberDisplayOverride) {
		this.memberDisplayOverride = memberDisplayOverride;
	}

	public int getIndentOverride() {
		return indentOverride;
	}

	public void setIndentOverride(int indentOverride) {
		this.indentOverride = indentOverride;
	}

	public int getAliasTableOverride() {
		return aliasTableOverride;
	}

	public void setAliasTableOverride(int aliasTableOverride) {
		this.aliasTableOverride = aliasTableOverride;
	}

	public String[] getColMembers(int r)
	{
		return getColMembers(r, true);
	}
	
	public String[] getColMembers(int r, boolean includeFormulaColumns)
	{
		Vector<String> members = new Vector<String>();
		for (int c=DataOrigin_c;c<nCols;c++)
		{
			if (includeFormulaColumns || !isFormulaCol(c))
			{
				HspWebCell member = getCell(r, c);
				// Distinct member values in first-seen order. Returns null rather than an empty
				// array when none qualify.
				if (!members.contains(member.CellValue)) members.add(member.CellValue);
			}
		}
		if (members.size() > 0)
		{
			String[] membersArray = new String[members.size()];
			for (int m=0;m<members.size();m++)
			{
				membersArray[m] = (String)members.elementAt(m);
			}
			return membersArray;
		}
		return null;
	}

	public String[] getRowMembers(int c)
	{
		return getRowMembers(c, true);
	}
	public String[] getRowMembers(int c, boolean includeFormulaRows)
	{
		Vector<String> members = new Vector<String>();
		for (int r=DataOrigin_r;r<nRows;r++)
		{
			if (includeFormulaRows || !isFormulaRow(r))
			{
				HspWebCell member = getCell(r, c);
				// Distinct member values in first-seen order. Returns null rather than an empty
				// array when none qualify.
				if (!members.contains(member.CellValue)) members.add(member.CellValue);
			}
		}
		if (members.size() > 0)
		{
			String[] membersArray = new String[members.size()];
			for (int m=0;m<members.size();m++)
			{
				membersArray[m] = (String)members.elementAt(m);
			}
			return membersArray;
		}
		return null;
	}

	public void applyAdHocOptions(HspAdHocOptions adHocOptions)
	{
		// The reference is stored even when null, but the grid and form settings change only for a
		// non-null value.
		this.adHocOptions = adHocOptions;
		if (adHocOptions != null)
		{
			suppressedRowMode = adHocOptions.isSuppressMissingRows();
			suppressedColMode = adHocOptions.isSuppressMissingCols();
			suppressedZeroRowMode = adHocOptions.isSuppressZeroRows();
			suppressedZeroColMode = adHocOptions.isSuppressZeroCols();
			// Bit 4 of the member display value turns on aliases and bit 2 turns on names. Both
			// can be set at once.
			formDef.setShowMemberAliases((adHocOptions.getMemberDisplay() & 4) != 0);
			formDef.setShowMemberNames((adHocOptions.getMemberDisplay() & 2) != 0);
			setPoundMissing(adHocOptions.getMissingLabelText());
			setNoAccess(adHocOptions.getNoAccessText());
			form.setMinPrecisions(adHocOptions.getPrecisionCurrencyMin(), adHocOptions.getPrecisionNonCurrencyMin(), adHocOptions.getPrecisionPercentageMin());
			form.setMaxPrecisions(adHocOptions.getPrecisionCurrencyMax(), adHocOptions.getPrecisionNonCurrencyMax(), adHocOptions.getPrecisionPercentageMax());
			setSubmitZeros(adHocOptions.isSubmitZeros());
			setMemberDisplayOverride(adHocOptions.getMemberDisplay());
			setIndentOverride(adHocOptions.getEssIndent());
			setAliasTableOverride(adHocOptions.getAliasTableId());
			form.setUseCurrencyPrecision(adHocOptions.getUseCurrencyPrecision());
			// The cast requires the options to be an HspFormAdHocOptions instance.
			form.setAdHocOptions((HspFormAdHocOptions)adHocOptions);
		}
	}

	public boolean hasParentInPage(HspFormCell mem, int pageIndex)
	{
		HspFormCell[] checkPages = pages[pageIndex];
		if( checkPages != null ) {
			for(HspFormCell cell : checkPages) {
				// Member ids are compared with ==. Returns false if the page slot at pageIndex is
				// null.
				if(mem.getParentId() == cell.getMbrId()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public HspFormGrid getFormGrid()
	{
		return formGrid;
	}
	
	public int getPlanType()
	{
		// The form's plan type wins over the PlanType field whenever a form is attached.
		return (form != null) ? form.getPlanType() : PlanType;
	}
	
	public void setMetaDataGrid( HspWebCell[][] newGrid) 
	{
		// A null argument keeps the current grid but still rebuilds all derived state.
		if(newGrid != null) {
			Grid = newGrid;
		}
		if(Grid != null) {
			nRows = Grid.length;
			// Column count is taken from the last row.
			nCols = Grid[Grid.length-1].length;
		}
		ExpandHeaderNames();
		// Both tables are replaced before the following steps run, so no entries from a previous
		// grid survive. Initial capacity equals the number of header cells.
		hPC = new Hashtable(nRows*DataOrigin_c+nCols*DataOrigin_r);
		hInLaws = new Hashtable(nRows*DataOrigin_c+nCols*DataOrigin_r);
		addParentMembers();
		createParentChildLinks();
		CheckForChildren();		
		InitializeDisplay();
	}

}
