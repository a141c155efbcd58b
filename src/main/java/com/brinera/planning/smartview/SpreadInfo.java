package com.brinera.planning.smartview;

import java.util.Arrays;
import java.util.HashSet;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class collects all the spread info necessary to send to SmartView.
 */
public final class SpreadInfo {

	/**
	 * Sets drop duplicates, so adding the same cell twice has no effect. Output order comes from
	 * sorting, not from the set.
	 */
	private final HashSet<Integer> hRows = new HashSet<Integer>();

	private final HashSet<Integer> hCols = new HashSet<Integer>();

	private static final String COLUMN_ID = "columnsID";

	private static final String ROWS_ID = "rowsID";

	/**
	 * Default constructor. This creates an instance of this class.
	 */
	public SpreadInfo() {
		super();
	}

	/**
	 * This is used to collect all the rows and columns information involved in
	 * the spreading.
	 * 
	 * @param row
	 *            The current row.
	 * @param col
	 *            The current column.
	 */
	public void addSpreadCellSpreadInfo(final int row, final int col) {
		// Rows and columns are stored independently, so the pairing is lost. For example, cells
		// (0,0) and (1,1) record the same sets as a full 2x2 block.
		hRows.add(row);
		hCols.add(col);
	}

	/**
	 * This method will write the spreading pattern for copy paste cells on
	 * columns. The new response will display one optimum "spreadingPattern" tag
	 * instead of multiple spreading patterns in the whole batch command
	 * response. If the user selects data cells like R1C1 to R100C1 and pastes
	 * them to R1C2 to R100C2, the code below will encode the attribute contents
	 * on "spreadingPattern" tag nodeValue as columnsID="0|1" This means
	 * columnsID is an attribute to the "SpreadingPattern" node that contains the
	 * columns involved in spreading. All values in the spreading node (ie row
	 * id's) are simply place id values for the rows involved in the spread.
	 * 
	 * To optimize on spreading response data we send back only one
	 * "SpreadingPattern" node with multiple children of ColumnID and ROW id
	 * information rather than single "SpreadingPattern" node with one ColumnID
	 * and one RowID information.
	 * 
	 * @param response
	 *            An instance of {@link XMLResponse}.
	 * @param spreadType
	 *            The spread type.
	 * @throws SAXException
	 *             if an error occurs when writing the XML.
	 */
	public void writeSpreadingPatternForTPOnCols(final XMLResponse response,
			final String spreadType) throws SAXException {
		final AttributesImpl atts = new AttributesImpl();
		// For example, cells in columns 0 and 1 and rows 3 and 5 give columnsID="0|1", with list
		// elements 3 and 5.
		atts.addAttribute(
				"", COLUMN_ID, "", "", createSpreadingList(this.hCols));
		writeSpreadingType(response, spreadType, this.hRows, atts);
	}

	/**
	 * Gets all the rows involved in the spreading as an array.
	 * 
	 * @return An array of rows.
	 */
	public Integer[] getRows() {
		// The result is a sorted copy, so changing it does not affect this object.
		Integer[] rows = new Integer[hRows.size()];
		rows = hRows.toArray(rows);
		Arrays.sort(rows);
		return rows;
	}

	/**
	 * Gets all the columns involved in the spreading as an array.
	 * 
	 * @return An array of columns.
	 */
	public Integer[] getCols() {
		Integer[] cols = new Integer[hCols.size()];
		cols = hCols.toArray(cols);
		Arrays.sort(cols);
		return cols;
	}

	/**
	 * This creates a spreading list.
	 * <p>
	 * The following looks like this:
	 * 
	 * <pre>
	 *   1|2|3
	 * </pre>
	 * 
	 * @param hRowOrCols
	 *            A HashSet of columns or rows.
	 * @return A String of column or row id's used for spreading.
	 */
	protected String createSpreadingList(final HashSet hRowOrCols) {
		// An empty set returns "" before setLength below could go negative.
		if (hRowOrCols.size() == 0) {
			return "";
		}
		Integer[] rowOrCols = new Integer[hRowOrCols.size()];
		rowOrCols = (Integer[]) hRowOrCols.toArray(rowOrCols);
		Arrays.sort(rowOrCols);
		final StringBuilder sb = new StringBuilder();
		for (final Integer rowOrCol : rowOrCols) {
			sb.append(Integer.toString(rowOrCol)).append("|");
		}
		// This drops the trailing separator. For example, {3,1,2} becomes "1|2|3".
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * This writes the spreading list with the given attributes and the sorted
	 * row or column ids as its elements.
	 * 
	 * @param response
	 *            An instance of {@link XMLResponse}.
	 * @param spreadType
	 *            The name of the spreading list.
	 * @param hRowOrCols
	 *            The HashSet of columns or rows.
	 * @param atts
	 *            An instance of {@link AttributesImpl}.
	 * @throws SAXException
	 *             Sax exception which is thrown when a problem occurs writing
	 *             the XML.
	 */
	protected void writeSpreadingType(final XMLResponse response,
			final String spreadType, final HashSet hRowOrCols,
			final AttributesImpl atts) throws SAXException {
		// Sorting keeps the element order independent of HashSet iteration order.
		Integer[] colsOrRows = new Integer[hRowOrCols.size()];
		colsOrRows = (Integer[]) hRowOrCols.toArray(colsOrRows);
		Arrays.sort(colsOrRows);
		response.startList(spreadType, atts);
		for (final Integer colOrRow : colsOrRows) {
			response.listElement(Integer.toString(colOrRow));
		}
		response.endList(spreadType);
	}

	/**
	 * Writes the SpreadingPattern for tp on rows.
	 * 
	 * @param response
	 *            An instance of this {@link XMLResponse}.
	 * @param spreadType
	 *            The name of the spreading list.
	 * @throws SAXException
	 *             Throws if a problem occurs writing the XML.
	 */
	public void writeSpreadingPatternForTPOnRows(final XMLResponse response,
			final String spreadType) throws SAXException {
		final AttributesImpl atts = new AttributesImpl();
		// This mirrors the column form: row ids go into the attribute, and column ids become the
		// list elements.
		atts.addAttribute("", ROWS_ID, "", "", createSpreadingList(this.hRows));
		writeSpreadingType(response, spreadType, this.hCols, atts);
	}

	/**
	 * Indicates if the object contains any rows or columns.
	 * 
	 * @return Value indicating if any rows or columns spreading.
	 */
	public boolean isEmpty() {
		// addSpreadCellSpreadInfo always fills both sets, so they are either both empty or both
		// non-empty.
		return hRows.size() == 0 && hCols.size() == 0;
	}
}
