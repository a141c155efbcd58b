/*
 * Turns the Excel styling held by an HspExcelFormFormat into XML for one form grid, written
 * through the shared XMLResponse as start, end and empty elements. Each public writer opens and
 * closes its own wrapper element and reads only the two final fields, so one writer never depends
 * on another having run. Lookup tables such as colors, fonts, alignments, number formats and
 * borders are written once, keyed by id. Cell styles point into those tables by id or by a path
 * string, and the cellref list points at cell styles by id, so ids written in one section must
 * match those used in another.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.excel.CellBorder;
import com.brinera.planning.excel.CellColor;
import com.brinera.planning.excel.ExcelNumberFormat;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class ExcelFormFormatWriter {
	private final String COLOR = "color";
	private static final String NUM = "num";
	private static final String ID = "id";
	private final String R = "R";
	private final String G = "G";
	private final String B = "B";
	private static final String VALUES = "values";
	/**
	 * Supplies every table and resolves style ids; the writer keeps no state of its own between
	 * calls.
	 */
	private final HspExcelFormFormat excelFormFormat;
	private final XMLResponse response;

	public ExcelFormFormatWriter(final XMLResponse response, final HspExcelFormFormat excelFormFormat) {
		this.response = response;
		this.excelFormFormat = excelFormFormat;
	}

	/**
	 * Visits header columns and then data columns by absolute index and writes a col element only
	 * where a width is known, so num keeps the real column position. Example: 2 header columns and
	 * 3 data columns visit indexes 0 to 4, and a column with a null width is skipped.
	 */
	public void writeCols(final HspFormGrid grid) throws SAXException {
		final String COLS = "cols";
		final String COL = "col";
		final String WIDTH = "width";
		response.startElement(COLS);
		// One attribute set is built with two slots and overwritten by position for each column,
		// so slot 0 must stay width and slot 1 num.
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", WIDTH, "", "", "");
		atts.addAttribute("", NUM, "", "", "");
		for (int colIndex = 0; colIndex < grid.getFirstDataCol() + grid.getNumDataCols(); colIndex++) {
			final String colWidth = getColWidth(grid, colIndex);
			if (colWidth != null) {
				atts.setAttribute(0, "", WIDTH, "", "", colWidth);
				atts.setAttribute(1, "", NUM, "", "", Integer.toString(colIndex));
				response.emptyElement(COL, atts);
			}
		}
		response.endElement(COLS);
	}

	/**
	 * Row indexes here run one below the grid's own row numbering, which is why getFirstDataRow()
	 * - 1 marks the first data row. Example: first data row 3 with 4 data rows visits 0 to 5,
	 * where 0 and 1 are column-header rows.
	 */
	public void writeRows(final HspFormGrid grid) throws SAXException {
		final String ROWS = "rows";
		final String ROW = "row";
		final String HEIGHT = "height";
		response.startElement(ROWS);
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", HEIGHT, "", "", "");
		atts.addAttribute("", NUM, "", "", "");
		for (int rowIndex = 0; rowIndex < grid.getFirstDataRow() - 1 + grid.getNumDataRows(); rowIndex++) {
			final String rowHeight = getRowHeight(grid, rowIndex);
			if (rowHeight != null) {
				atts.setAttribute(0, "", HEIGHT, "", "", rowHeight);
				atts.setAttribute(1, "", NUM, "", "", Integer.toString(rowIndex));
				response.emptyElement(ROW, atts);
			}
		}
		response.endElement(ROWS);
	}

	/**
	 * A data column takes its width from that column's form cells. A header column instead takes
	 * the row dimension at the same index and asks for the width of a one-element array made by
	 * CellsDimension.newFakeFrmCell for that id. getRowDimIds() needs at least getFirstDataCol()
	 * entries, or get throws.
	 */
	protected String getColWidth(final HspFormGrid grid, final int colIndex) {
		if (colIndex >= grid.getFirstDataCol()) {
			return excelFormFormat.getColumnWidth(grid.getColFrmCells(colIndex));
		} else {
			final int dimId = ((Integer) grid.getRowDimIds().get(colIndex)).intValue();
			return excelFormFormat.getColumnWidth(
					new HspFormCell[] { CellsDimension.newFakeFrmCell(dimId, dimId, -1.0), });
		}
	}

	/**
	 * Same split as getColWidth, but a header row is matched to the column dimension at the same
	 * index, so getColDimIds() needs at least getFirstDataRow() - 1 entries.
	 */
	protected String getRowHeight(final HspFormGrid grid, final int rowIndex) {
		if (rowIndex >= grid.getFirstDataRow() - 1) {
			return excelFormFormat.getRowHeight(grid.getRowFrmCells(rowIndex));
		} else {
			final int dimId = ((Integer) grid.getColDimIds().get(rowIndex)).intValue();
			return excelFormFormat.getRowHeight(new HspFormCell[] { CellsDimension.newFakeFrmCell(dimId, dimId, -1.0) });
		}
	}

	/**
	 * Groups the id-keyed value tables (colors, fonts, text formats, then vertical and horizontal
	 * alignments) under one values element.
	 */
	public void writeValues() throws SAXException {
		response.startElement(VALUES);
		writeCellColors();
		writeFonts();
		writeTxtFormats();
		writeVHaligments();
		response.endElement(VALUES);
	}

	/**
	 * Writes one cell element per style in list order; each carries the id that writeCellRefs
	 * emits for the cells using it.
	 */
	public void writeCellStyles() throws SAXException {
		final String CELLS = "cells";
		final Vector<HspExcelCellStyle> cellStyles = excelFormFormat.getCellStyles();
		response.startElement(CELLS);
		for (final HspExcelCellStyle cellStyle : cellStyles) {
			writeCellStyle(cellStyle);
		}
		response.endElement(CELLS);
	}

	/**
	 * Inside each cell element, object references go first and inline values second.
	 */
	protected void writeCellStyle(final HspExcelCellStyle cellStyle) throws SAXException {
		final String CELL = "cell";
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", ID, "", "", Integer.toString(cellStyle.getId()));
		response.startElement(CELL, atts);
		writeCellStyleObjs(cellStyle);
		writeCellValues(cellStyle);
		response.endElement(CELL);
	}

	protected void writeCellStyleObjs(final HspExcelCellStyle cellStyle) throws SAXException {
		response.startElement("objs");
		writeNumberFormat(cellStyle);
		writeBorders(cellStyle);
		response.endElement("objs");
	}

	protected void writeBorders(final HspExcelCellStyle cellStyle) throws SAXException {
		for (final int id : cellStyle.getBordersId()) {
			if (id != -1) {
				final StringBuilder border = new StringBuilder("borders//border[@id='").append(Integer.toString(id))
						.append("']");
				writeEmptyNodeForExcelObject("border", border.toString());
			}
		}
	}

	/**
	 * -1 means the style has no number format; the path comes ready-made from the style.
	 */
	protected void writeNumberFormat(final HspExcelCellStyle cellStyle) throws SAXException {
		if (cellStyle.getNumFrmtId() != -1) {
			writeEmptyNodeForExcelObject("numFrmt", cellStyle.getNumFormatValPath());
		}
	}

	protected void writeEmptyNodeForExcelObject(final String type, final String objPath) throws SAXException {
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "type", "", "", type);
		atts.addAttribute("", "objPath", "", "", objPath);
		response.emptyElement("obj", atts);
	}

	/**
	 * readonly and wordWrap are always written, as 1 or 0. Every other entry appears only when its
	 * id or value is not -1, and writeEmptyNodeWithAttribute also drops any whose path is null.
	 * Text formats are checked per slot, so one style can write several format elements.
	 */
	protected void writeCellValues(final HspExcelCellStyle cellStyle) throws SAXException {
		final String VAL = "val";
		final String VAL_PATH = "valPath";
		response.startElement(VALUES);
		if (cellStyle.getFontId() != -1) {
			writeEmptyNodeWithAttribute("font", VAL_PATH, cellStyle.getFontValPath());
		}
		writeEmptyNodeWithAttribute("readonly", VAL, cellStyle.getReadOnly() ? "1" : "0");
		if (cellStyle.getLeftIndent() != -1) {
			writeEmptyNodeWithAttribute("leftIndent", VAL, Integer.toString(cellStyle.getLeftIndent()));
		}
		if (cellStyle.getFontWeight() != -1) {
			writeEmptyNodeWithAttribute("fontWeight", VAL, Integer.toString(cellStyle.getFontWeight()));
		}
		if (cellStyle.getBackColorId() != -1) {
			writeEmptyNodeWithAttribute("backColor", VAL_PATH, cellStyle.getBackColorValPath());
		}
		if (cellStyle.getTxtColorId() != -1) {
			writeEmptyNodeWithAttribute("txtColor", VAL_PATH, cellStyle.getTextColorValPath());
		}
		writeEmptyNodeWithAttribute("wordWrap", VAL, cellStyle.getWordWrap() ? "1" : "0");
		for (int index = 0; index < cellStyle.getTxtFrmtId().length; index++) {
			if (cellStyle.getTxtFrmtId()[index] != -1)
				writeEmptyNodeWithAttribute("format", VAL_PATH, cellStyle.getTxtFormatValPath(index));
		}
		if (cellStyle.getVAlignId() != -1) {
			writeEmptyNodeWithAttribute("vAlign", VAL_PATH, cellStyle.getVAlignValPath());
		}
		if (cellStyle.getHAlignId() != -1) {
			writeEmptyNodeWithAttribute("hAlign", VAL_PATH, cellStyle.getHAlignValPath());
		}
		response.endElement(VALUES);
	}

	/**
	 * A null value leaves out the whole element instead of writing an empty attribute.
	 */
	protected void writeEmptyNodeWithAttribute(final String nodeName, final String attrName, final String attrValue)
			throws SAXException {
		if (attrValue == null) {
			return;
		}
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", attrName, "", "", attrValue);
		response.emptyElement(nodeName, atts);
	}

	/**
	 * Writes the object tables that cell styles reach through objPath: number formats first, then
	 * borders.
	 */
	public void writeObjs() throws SAXException {
		final String OBJS = "objs";
		response.startElement(OBJS);
		writeNumberFormats();
		writeBorders();
		response.endElement(OBJS);
	}

	protected void writeBorders() throws SAXException {
		final String BORDERS = "borders";
		final String BORDER = "border";
		// One attribute set is reused for every border. Slot 0 is reset to id before each start
		// tag, and the set is then cleared and refilled with loc=0 for the width element. Because
		// setAttribute replaces the name as well as the value, the next pass turns loc back into
		// id.
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", ID, "", "", "");
		response.startElement(BORDERS);
		for (final CellBorder cellBorder : excelFormFormat.getBorders()) {
			// Borders with id -1 are left out, matching the -1 check in the per-style border
			// writer.
			if (cellBorder.getId() != -1) {
				atts.setAttribute(0, "", ID, "", "", Integer.toString(cellBorder.getId()));
				response.startElement(BORDER, atts);
				writeBorderColor(cellBorder);
				response.data("placement", cellBorder.getPlacement());
				response.data("style", cellBorder.getStyle());
				atts.clear();
				atts.addAttribute("", "loc", "", "", "0");
				response.dataElement("width", atts, Double.toString(cellBorder.getWidth()));
				response.endElement(BORDER);
			}
		}
		response.endElement(BORDERS);
	}

	protected void writeBorderColor(final CellBorder cellBorder) throws SAXException {
		response.emptyElement(COLOR, addColorAtts(cellBorder.getCellColor()));
	}

	/**
	 * Returns a new attribute set holding R, G and B, so callers can append more attributes, as
	 * writeCellColors does with id.
	 */
	protected AttributesImpl addColorAtts(final CellColor color) {
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", R, "", "", color.getRed());
		atts.addAttribute("", G, "", "", color.getGreen());
		atts.addAttribute("", B, "", "", color.getBlue());
		return atts;
	}

	protected void writeCellColors() throws SAXException {
		final String COLORS = "colors";
		response.startElement(COLORS);
		for (final CellColor cellColor : excelFormFormat.getCellColors()) {
			final AttributesImpl atts = addColorAtts(cellColor);
			atts.addAttribute("", ID, "", "", Integer.toString(cellColor.getId()));
			response.emptyElement(COLOR, atts);
		}
		response.endElement(COLORS);
	}

	protected void writeFonts() throws SAXException {
		writeHashMapById("fonts", "font", excelFormFormat.getFonts());
	}

	/**
	 * A null name or value writes nothing, and so does the value NS. An empty string writes an
	 * empty element, and any other value writes a text element. Example: decimalPlaces "2" gives a
	 * decimal-places element containing 2.
	 */
	protected void writeNumberFormatElement(final String elementName, final String elementValue) throws SAXException {
		if (elementName != null && elementValue != null) {
			if (elementValue.equals("NS")) {
				return;
			} else if (elementValue.isEmpty()) {
				response.emptyElement(elementName);
			} else {
				response.data(elementName, elementValue);
			}
		}
	}

	protected void writeNumberFormats() throws SAXException {
		final String NUM_FORMATS = "numFrmts";
		final String FORMAT = "frmt";
		response.startElement(NUM_FORMATS);
		// The fields of each format go out in a fixed order, and any null field leaves no element.
		for (final ExcelNumberFormat excNumberFormat : excelFormFormat.getExcelNumFrmts()) {
			final AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", ID, "", "", Integer.toString(excNumberFormat.getId()));
			response.startElement(FORMAT, atts);
			writeNumberFormatElement("negative-color", excNumberFormat.negativeColor);
			writeNumberFormatElement("negative-prefix", excNumberFormat.negativePrefix);
			writeNumberFormatElement("negative-suffix", excNumberFormat.negativeSuffix);
			writeNumberFormatElement("positive-prefix", excNumberFormat.positivePrefix);
			writeNumberFormatElement("positive-suffix", excNumberFormat.positiveSuffix);
			writeNumberFormatElement("decimal-separator", excNumberFormat.decimalSeparator);
			writeNumberFormatElement("thousands-separator", excNumberFormat.thousandSeparator);
			writeNumberFormatElement("dateFormat", excNumberFormat.dateFormat);
			writeNumberFormatElement("scientific", excNumberFormat.scientific);
			writeNumberFormatElement("percentage", excNumberFormat.percentage);
			writeNumberFormatElement("decimal-places", excNumberFormat.decimalPlaces);
			response.endElement(FORMAT);
		}
		response.endElement(NUM_FORMATS);
	}

	/**
	 * Both tables use align as the element name and are told apart only by their vAlign or hAlign
	 * wrapper.
	 */
	protected void writeVHaligments() throws SAXException {
		writeHashMapById("vAlign", "align", excelFormFormat.getVAligns());
		writeHashMapById("hAlign", "align", excelFormFormat.getHAligns());
	}

	protected void writeTxtFormats() throws SAXException {
		writeHashMapById("txtFrmts", "frmt", excelFormFormat.getTxtFrmts());
	}

	/**
	 * Writes a flat, row-major list of style ids from cell index start onward, with an empty entry
	 * for an unstyled cell so positions stay aligned. The width counts header plus data columns,
	 * and one grid row is left out to match the row + 1 offset in getCellStyleId. Example: 5
	 * columns and getNumRows() of 7 give indexes start to 29, and index 12 maps to row 2, column
	 * 2.
	 */
	public void writeCellRefs(final int start, final HspFormGrid grid) throws SAXException {
		final String CELL_REF = "cellref";
		response.startList(CELL_REF);
		final int numColumns = grid.getFirstDataCol() + grid.getNumDataCols();
		for (int cellIndex = start; cellIndex < numColumns * (grid.getNumRows() - 1); cellIndex++) {
			final Integer cellStyleId = getCellStyleId(grid, cellIndex / numColumns, cellIndex % numColumns);
			response.listElement(cellStyleId != null ? Integer.toString(cellStyleId.intValue()) : "");
		}
		response.endList(CELL_REF);
	}

	/**
	 * Chooses among three cases by comparing the cell with the header boundaries. A data cell is
	 * styled from its row and column members, a cell in the top-left corner returns null, and any
	 * other header cell is styled from its grid cell plus the cells stacked along its header.
	 */
	protected Integer getCellStyleId(final HspFormGrid grid, final int row, final int col) {
		Integer cellStyleId = null;
		if (row >= grid.getFirstDataRow() - 1 && col >= grid.getFirstDataCol()) {
			// The member lookup takes grid row numbering, hence row + 1.
			final HspFormCell[] rowFrmCells = grid.getDataCellRowMembers(row + 1, false);
			final HspFormCell[] colFrmCells = grid.getDataCellColMembers(col, false);
			cellStyleId = excelFormFormat.getDataCellStyleId(rowFrmCells, colFrmCells);
		} else if (row < grid.getFirstDataRow() - 1 && col < grid.getFirstDataCol()) {
			// top-left header corner has no style
		} else {
			// For a column header, the cells down that column are gathered, one per column
			// dimension, starting at grid row 1. For a row header, the cells across that row are
			// gathered, one per row dimension. These two branches cover every case that reaches
			// here, so frmCells is always set.
			HspFormCell[] frmCells = null;
			if (col >= grid.getFirstDataCol()) {
				frmCells = new HspFormCell[grid.getColDimIds().size()];
				for (int tempRow = 0; tempRow < frmCells.length; tempRow++) {
					frmCells[tempRow] = grid.getCell(tempRow + 1, col);
				}
			} else if (row >= grid.getFirstDataRow() - 1) {
				frmCells = new HspFormCell[grid.getRowDimIds().size()];
				for (int tempCol = 0; tempCol < frmCells.length; tempCol++) {
					frmCells[tempCol] = grid.getCell(row + 1, tempCol);
				}
			}
			cellStyleId = excelFormFormat.getFormCellStyleId(grid.getCell(row + 1, col), frmCells);
		}
		return cellStyleId;
	}

	/**
	 * Entries come out in HashMap iteration order, not sorted by id, and one id attribute slot is
	 * overwritten for each entry.
	 */
	protected void writeHashMapById(final String nodesLabel, final String nodeLabel,
			final HashMap<Integer, String> stringMapById) throws SAXException {
		response.startElement(nodesLabel);
		final AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", ID, "", "", "");
		final Iterator<Integer> it = stringMapById.keySet().iterator();
		while (it.hasNext()) {
			final Integer id = it.next();
			atts.setAttribute(0, "", ID, "", "", id.toString());
			response.dataElement(nodeLabel, atts, stringMapById.get(id));
		}
		response.endElement(nodesLabel);
	}

}
