/*
 * Records column widths and row heights on the Excel format object of an XMLFormGrid, keyed by the
 * form cells they apply to. The constructor applies grid preferences, builds that format object
 * and keeps the grid used to tell data lines from header lines.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspUtils;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;

/**
 * Captures for the parameter imprinting of cells, rows, or columns
 * 
 *
 */
public final class CellsDimension {

	protected final HspFormGrid grid;
	protected final HspExcelFormFormat cellFormat;
	
	public CellsDimension(XMLFormGrid xmlFormGrid) {
		xmlFormGrid.setFormGridPreferences();
		cellFormat = xmlFormGrid.createExcelFormatObject();

		grid = xmlFormGrid.grid;

	}

	public void addColumnWidth(String width, String colNum) {
		if(HspUtils.stringArgsNotNulls(width, colNum)) {
			// Header columns before the first data column are keyed by the row dimension at that
			// index, as a placeholder cell with member id equal to the dimension id and location
			// -1.0.
			if(Integer.valueOf(colNum) >= grid.getFirstDataCol())
				cellFormat.addColumnWidth(grid.getColFrmCells(Integer.valueOf(colNum)), width);
			else {
				int dimId = ((Integer)grid.getRowDimIds().get(Integer.valueOf(colNum))).intValue();
				cellFormat.addColumnWidth(new HspFormCell[]{newFakeFrmCell(dimId, dimId, -1.0)}, width);
			}
		}
	}
	
	
	public static HspFormCell newFakeFrmCell(int dimId, int mbrId, double location) {
		HspFormCell frmCell = new HspFormCell();
		frmCell.setMbrId(mbrId);
		frmCell.setDimId(dimId);
		frmCell.setLocation(location);
		return frmCell;
	}

	public void addRowHeight(String height, String rowNum) {
		if(HspUtils.stringArgsNotNulls(height, rowNum)) {
			int rowNumber = Integer.valueOf(rowNum);
			// The threshold is one below the first data row, so when data starts at row 3, row 2
			// still takes the grid's row cells.
			if(rowNumber >= grid.getFirstDataRow()-1)
				cellFormat.addRowHeight(grid.getRowFrmCells(rowNumber), height);
			else {
				int dimId = ((Integer)grid.getColDimIds().get(Integer.valueOf(rowNum))).intValue();
				cellFormat.addRowHeight(new HspFormCell[]{newFakeFrmCell(dimId, dimId, 
						-1.0)}, height);
			}
		}
	}
}
