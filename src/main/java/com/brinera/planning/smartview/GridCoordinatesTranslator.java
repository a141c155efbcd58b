package com.brinera.planning.smartview;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** Used to translate grid coordinates */
public class GridCoordinatesTranslator {

	/** Argument indicating a row */
	public static final int ROW = 0;

	/** argument indicating a column */
	public static final int COL = 1;

	Vector rows;
	Vector cols;

	int[] rowDimIndexes;
	int[] colDimIndexes;

	int[] cachedRowIndexes;
	int[] cachedColIndexes;
	String[][] savedRowHeaderKeys;
	String[][] savedColHeaderKeys;

	HspFormGrid grid;
	HspWebGrid webGrid;

	int numSavedRowDims;
	int numSavedColDims;
	Vector savedPovs = new Vector();
	Vector savedColDimIds = new Vector();
	Vector savedRowDimIds = new Vector();
	Vector povs;
	Vector pages;
	int numSavedRows;
	int numSavedCols;
	Map rowIndexMap = null;
	Map colIndexMap = null;

	/**
	 * Create a GridCoordinatesTranslator
	 * 
	 * @param grid
	 *            grid to translate coordinates to
	 * @param webGrid
	 *            web grid whose rows and columns are indexed
	 * @param numSavedRowDims
	 *            number of dimension originally saved in the rows
	 * @param numSavedColDims
	 *            number of dimension originally saved in the columns
	 * @param numSavedRows
	 *            number of rows originally saved
	 * @param numSavedCols
	 *            number of columns originally saved
	 * @param savedPovs
	 *            the originally saved povs
	 * @param savedRowDimIds
	 *            row dimension ids in the original form
	 * @param savedColDimIds
	 *            column dimension ids in the original form
	 */
	public GridCoordinatesTranslator(HspFormGrid grid, HspWebGrid webGrid, int numSavedRowDims, int numSavedColDims,
			int numSavedRows, int numSavedCols, Vector savedPovs, Vector savedRowDimIds, Vector savedColDimIds) {

		this.rowDimIndexes = new int[numSavedRowDims];
		this.colDimIndexes = new int[numSavedColDims];

		this.numSavedColDims = numSavedColDims;
		this.numSavedRowDims = numSavedRowDims;

		this.numSavedRows = numSavedRows;
		this.numSavedCols = numSavedCols;

		this.povs = grid.getPOVs();
		this.cols = grid.getColDimIds();
		this.rows = grid.getRowDimIds();

		this.pages = new Vector(Arrays.asList(grid.getCurrentPage()));

		this.grid = grid;
		this.webGrid = webGrid;

		this.savedColDimIds = savedColDimIds;
		this.savedRowDimIds = savedRowDimIds;
		this.savedPovs = savedPovs;

		// Validation must run first. It fills rowDimIndexes and colDimIndexes, which the key
		// builders use, and it rejects a changed grid before any indexing.
		this.validateGridStructure();

		// Throws IllegalStateException when webGrid is null.
		indexFormRowsAndCols();

		// Sized from the saved row and column counts. These bound the row and col passed to
		// translateCoordiantes.
		this.createMetadataArrays();
	}

	/**
	 * Validates to ensure that the structure of the grid has remained
	 * unchanged.
	 * 
	 */
	private void validateGridStructure() {

		// validate POVs. If they are different, the grids might have
		// completely different structures, and it's impossible to
		// match them.
		// First, make sure that number of POVs match.
		Vector formPovs = grid.getPOVs();
		int numFormPovs = formPovs == null ? 0 : formPovs.size();
		int numSavedPovs = savedPovs == null ? 0 : savedPovs.size();
		// A null POV list counts as empty, so null and empty compare equal.
		if (numSavedPovs != numFormPovs)
			throw new HspRuntimeException("MSG_FORM_POV_CHANGED");

		// Need to check that for every saved POV, there is a
		// corresponding member in the grid.
		for (int i = 0; i < numSavedPovs; i++) {
			// The counts are equal here, so formPovs is non-null whenever this loop runs. Matching
			// is not one-to-one: one form POV can satisfy several saved POVs with the same
			// dimension and member.
			HspFormCell savedPov = (HspFormCell) savedPovs.get(i);
			boolean invalid = true;
			for (int j = 0; j < formPovs.size(); j++) {
				HspFormCell existingPov = (HspFormCell) formPovs.get(j);
				if (existingPov != null && existingPov.getDimId() == savedPov.getDimId()
						&& existingPov.getMbrId() == savedPov.getMbrId()) {
					invalid = false;
					break;
				}

			}
			if (invalid)
				throw new HspRuntimeException("MSG_FORM_POV_CHANGED");
		}

		// Check that the number of row and column dimensions match
		if (numSavedColDims > 0 && numSavedColDims != cols.size())
			throw new HspRuntimeException("MSG_FORM_NUM_COL_DIMS_CHANGED");

		if (numSavedRowDims > 0 && numSavedRowDims != rows.size())
			throw new HspRuntimeException("MSG_FORM_NUM_ROW_DIMS_CHANGED");

		// Check that every row dimension Id in the saved form has a
		// corresponding dimension in the new form and also store the
		// row dimen indexes in an array for future use.
		for (int i = 0; i < numSavedRowDims; i++) {
			Integer dimId = (Integer) savedRowDimIds.get(i);
			int index = rows.indexOf(dimId);
			if (index < 0)
				throw new HspRuntimeException("MSG_FORM_ROW_DIMS_CHANGED");
			// rowDimIndexes[i] is the position, in the current form, of the i-th saved row
			// dimension.
			rowDimIndexes[i] = index;
		}

		// Check that every col dimension Id in the saved form has a
		// corresponding dimension in the new form, and also store the
		// col dimen indexes in an array for future use
		for (int i = 0; i < numSavedColDims; i++) {
			Integer dimId = (Integer) savedColDimIds.get(i);
			int index = cols.indexOf(dimId);
			if (index < 0)
				throw new HspRuntimeException("MSG_FORM_COL_DIMS_CHANGED");
			colDimIndexes[i] = index;
		}

	}

	/** Creates arrays to cache the indeces of row and column components */
	private void createMetadataArrays() {
		this.savedRowHeaderKeys = new String[this.numSavedRows][numSavedRowDims];
		this.cachedRowIndexes = new int[this.numSavedRows];
		Arrays.fill(this.cachedRowIndexes, -1);

		this.savedColHeaderKeys = new String[this.numSavedCols][numSavedColDims];
		this.cachedColIndexes = new int[this.numSavedCols];
		Arrays.fill(this.cachedColIndexes, -1);
	}

	/**
	 * Indexes the rows and columns of the analyzed grid so that we can quickly
	 * locate the index of a row or column based on the string header values it
	 * contains.
	 */
	private void indexFormRowsAndCols() {
		if (this.webGrid == null) {
			throw new IllegalStateException("MSG_UNABLE_TO_INDEX_ROWCOL");
		}

		this.rowIndexMap = new HashMap();
		// Row keys come from header columns 0 to DataOrigin_c - 1. A later row with the same key
		// replaces an earlier one in the map.
		for (int r = webGrid.DataOrigin_r; r < webGrid.nRows; r++) {
			String[] memberKeys = new String[webGrid.DataOrigin_c];
			for (int c = 0; c < webGrid.DataOrigin_c; c++) {
				String memberName = webGrid.Grid[r][c].CellValue;
				memberKeys[c] = this.createMemberKey(memberName);
			}
			this.rowIndexMap.put(this.createLineKeyFromFormMembers(memberKeys), new Integer(r));
		}

		this.colIndexMap = new HashMap();
		for (int c = webGrid.DataOrigin_c; c < webGrid.nCols; c++) {
			String[] memberKeys = new String[webGrid.DataOrigin_r - 1];
			// Column keys skip grid row 0 and use rows 1 to DataOrigin_r - 1.
			for (int r = 1; r < webGrid.DataOrigin_r; r++) {
				String memberName = webGrid.Grid[r][c].CellValue;
				memberKeys[r - 1] = this.createMemberKey(memberName);
			}
			this.colIndexMap.put(this.createLineKeyFromFormMembers(memberKeys), new Integer(c));
		}
	}

	/**
	 * Creates a member key for a data grid member. This key will be a uniquely
	 * indexed key for the member
	 * 
	 * @param memberName
	 *            name of the member to create the key for
	 * @return a key representing the member
	 */
	public String createMemberKey(String memberName) {
		// Trimmed and lower-cased, so names differing only in case or surrounding spaces match. A
		// null name stays null.
		return memberName == null ? null : memberName.trim().toLowerCase();
	}

	/**
	 * Creates a line key from the member keys of a form row or column.
	 * 
	 * @param memberKeys
	 *            member keys in form order
	 * @return a key representing the line
	 */
	public Object createLineKeyFromFormMembers(String[] memberKeys) {
		Object key = null;
		if (memberKeys == null)
			throw new IllegalArgumentException("MSG_MEMBER_KEYS_NOTNULL");

		key = new HspMultipartKey(memberKeys);
		return key;
	}

	/**
	 * Creates a line key from the saved member keys of a row, reordered to the
	 * form's row dimension order.
	 * 
	 * @param excelMemberKeys
	 *            member keys in saved order
	 * @return a key representing the row
	 */
	public Object createLineKeyFromExcelRow(String[] excelMemberKeys) {
		Object key = null;

		if (excelMemberKeys == null)
			throw new IllegalArgumentException("MSG_MEMBER_KEYS_NOTNULL");

		String[] memberKeys = new String[excelMemberKeys.length];
		// Places each saved key at its dimension's position in the form. With rowDimIndexes {1,
		// 0}, saved keys {"a", "b"} become {"b", "a"}. The array length must not exceed the number
		// of saved row dimensions.
		for (int i = 0; i < memberKeys.length; i++)
			memberKeys[rowDimIndexes[i]] = excelMemberKeys[i];

		key = new HspMultipartKey(memberKeys);
		return key;
	}

	/**
	 * Creates a line key from the saved member keys of a column, reordered to
	 * the form's column dimension order.
	 * 
	 * @param excelMemberKeys
	 *            member keys in saved order
	 * @return a key representing the column
	 */
	public Object createLineKeyFromExcelCol(String[] excelMemberKeys) {
		Object key = null;
		if (excelMemberKeys == null)
			throw new IllegalArgumentException("MSG_MEMBER_KEYS_NOTNULL");
		String[] memberKeys = new String[excelMemberKeys.length];
		// Same reordering for columns, using colDimIndexes.
		for (int i = 0; i < memberKeys.length; i++)
			memberKeys[colDimIndexes[i]] = excelMemberKeys[i];

		key = new HspMultipartKey(memberKeys);
		return key;
	}

	/**
	 * Translate coordinates from the past form grid to the new form grid
	 * 
	 * @param row
	 *            the saved row value
	 * @param col
	 *            the saved column value
	 * @param out
	 *            receives the translated row index at 0 and the translated
	 *            column index at 1, or -1 where no match exists
	 */
	public void translateCoordiantes(int row, int col, int[] out) {

		// -1 marks an uncached entry. A failed lookup also stores -1, so misses are looked up
		// again on every call.
		if ((out[0] = cachedRowIndexes[row]) < 0) {
			String[] rowHeaderKeys = this.savedRowHeaderKeys[row];
			Object rowKey = this.createLineKeyFromExcelRow(rowHeaderKeys);
			Integer tempRow = (Integer) rowIndexMap.get(rowKey);
			// A saved line with no match in the current grid yields -1.
			out[0] = tempRow == null ? -1 : tempRow.intValue();
			cachedRowIndexes[row] = out[0];
		}

		if ((out[1] = cachedColIndexes[col]) < 0) {
			String[] colHeaderKeys = this.savedColHeaderKeys[col];
			Object colKey = this.createLineKeyFromExcelCol(colHeaderKeys);
			Integer tempCol = (Integer) colIndexMap.get(colKey);
			out[1] = tempCol == null ? -1 : tempCol.intValue();
			cachedColIndexes[col] = out[1];
		}
	}

}
