/*
 * Writes a contiguous span of grid cells, addressed by flat index, as one "range" XML element made
 * of parallel lists plus pipe-separated "enumId" data. write reads each cell from a web grid and
 * the matching cell of a form grid. writeQuery instead builds a query layout from the form
 * definition's row and column dimension members through getQueryMember. Every list walks the same
 * index span in the same order, so entry k of each list describes the same cell. One attribute
 * object carries start and end for every call, and smart list ids seen by write accumulate in a
 * set across calls.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.metadata.HspMDMembersMap;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspVirtualCurrecyCell;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;

import java.util.HashSet;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class XMLRangeElement {

	/**
	 * Holds two attributes, start at index 0 and end at index 1; the constructor adds them with
	 * null values and each write overwrites both before emitting the element.
	 */
	private final AttributesImpl atts;

	/**
	 * Collects every non-zero enumeration id met by write, across all calls on this instance;
	 * nothing shown clears it, and getUsedSmartList returns this same set.
	 */
	private HashSet<Integer> usedSmartLists;
	/**
	 * Stays null unless the three-argument constructor receives a map; write reads it only for
	 * metadata-dimension members when gridType is 3 and responseType is 2.
	 */
	private HspMDMembersMap mdMbrsMap = null;
	private final int gridType;
	private final boolean navigateWithData;

	/**
	 * Shows the alias when the form shows aliases, and prefixes the member name when names are
	 * shown or no alias is available. For "Jan" with alias "January": both shown gives
	 * "Jan:January", alias only gives "January", and alias shown but null gives "Jan".
	 */
	private String getDisplayName(HspWebCell cell, HspFormDef formDefinition) {
		String displayName = formDefinition.showMemberAlias(cell.dimId) ? cell.Alias : null;
		if (formDefinition.showMemberName(cell.dimId) || displayName == null)
			displayName = cell.CellValue + ((displayName != null) ? ":" + displayName : "");
		return displayName;
	}

	XMLRangeElement(int gridType, boolean navigateWithData, HspMDMembersMap mdMbrsMap) {
		this(gridType, navigateWithData);
		this.mdMbrsMap = mdMbrsMap;
	}

	XMLRangeElement(int gridType, boolean navigateWithData) {
		this.atts = new AttributesImpl();
		atts.addAttribute("", "start", "", "", null);
		atts.addAttribute("", "end", "", "", null);
		this.gridType = gridType;
		this.navigateWithData = navigateWithData;
		this.usedSmartLists = new HashSet<Integer>();
	}

	/**
	 * Defaults to navigable data and no metadata member map.
	 */
	XMLRangeElement(int gridType) {
		this(gridType, true, null);
	}

	public HashSet<Integer> getUsedSmartList() {
		return usedSmartLists;
	}

	/**
	 * Returns without writing when start > end. responseType 1 uses the form grid's display names
	 * and omits txts. responseType 2 prefers aliases, writes empty member texts and passes no form
	 * definition to the status encoder. Any other value writes raw cell values.
	 */
	void write(XMLResponse response, HspWebGrid webGrid, HspFormGrid formGrid, HspFormDef formDefinition,
			HspFMDBImpl hspFMDB, 
			int start, int end, boolean online, int responseType, XMLFormGrid xmlFormGrid) throws SAXException {

		if (start > end) {
			return;
		}

		atts.setValue(0, Integer.toString(start));
		atts.setValue(1, Integer.toString(end));

		response.startElement("range", atts);

		response.startList("vals");
		HspWebCell cell;
		HspFormCell frmCell;
		StringBuffer enumsIdbuffer = new StringBuffer();
		for (int i = start; i <= end; i++) {
			// Maps the flat index to web grid coordinates, with rows starting at 1. With nCols 5,
			// index 12 gives row 3, col 2.
			int row = i / webGrid.nCols + 1;
			int col = i % webGrid.nCols;

			cell = webGrid.getCell(row, col);

			// values
			int formRow = row - webGrid.DataOrigin_r + formGrid.getFirstDataRow();
			// Shifts from web grid to form grid coordinates. With DataOrigin_r 3 and first data
			// row 0, web row 5 becomes form row 2.
			int formCol = col - webGrid.DataOrigin_c + formGrid.getFirstDataCol();
			frmCell = formGrid.getCell(formRow, formCol);
			if (cell.CellType == HspConstants.ESSG_DT_MEMBER) {
				if (1 == responseType) {
					response.listElement(xmlFormGrid.getDisplayName(cell.mbrId, cell.mbrId, cell.CellValue, false, true));
				} else if (2 == responseType) {
					// With gridType 3, a shared member is written with its parent, as
					// "Sales.[East]".
					if (xmlFormGrid.aliasTableId != -1 && cell.Alias != null) {
						response.listElement(cell.Alias);
					} else if (gridType == 3) {
						if (frmCell.dimId == HspConstants.kDimensionMetaData) {
							response.listElement(mdMbrsMap.getDisplayName(frmCell.getMbrId()));
						} else if (frmCell.getObjectType() == HspConstants.gObjType_SharedMember) {
							response.listElement(cell.CellValue + ".[" + frmCell.getParentName() + "]");
						} else {
							response.listElement(cell.CellValue);
						}
					} else {
						response.listElement(cell.CellValue);
					}
				} else {
					response.listElement(cell.CellValue);
				}
			} else if (cell.CellType == HspConstants.ESSG_DT_MISSING || cell.CellType == HspConstants.ESSG_DT_BLANK
					|| cell.CellValue == null) {
				response.listElement("");
			} else {
				// Data type 5 writes the form cell's numeric value cast to long, which truncates
				// toward zero, so 3.9 becomes "3".
				if (cell.DataType == 5) {
					response.listElement(Long.toString((long) frmCell.getDataVal()));
				} else {
					response.listElement(cell.CellValue);
				}
			}

			// Appends one enumId field per cell, each ending in "|", so the field count matches
			// the vals count.
			if (frmCell != null && frmCell.enumerationId != 0) {
				usedSmartLists.add(frmCell.enumerationId);
				enumsIdbuffer.append(frmCell.enumerationId).append("|");
			} else
				enumsIdbuffer.append("|");

		}

		// Drops the trailing separator. For example, ids 0,7,0 build "|7||" and become "|7|",
		// three fields. A single cell without an enum becomes "", one empty field.
		if (enumsIdbuffer.length() > 0)
			enumsIdbuffer.setLength(enumsIdbuffer.length() - 1);

		response.endList("vals");

		// types
		response.startList("types");
		for (int i = start; i <= end; i++) {
			int row = i / webGrid.nCols + 1;
			int col = i % webGrid.nCols;

			cell = webGrid.getCell(row, col);
			int formRow = row - webGrid.DataOrigin_r + formGrid.getFirstDataRow();
			int formCol = col - webGrid.DataOrigin_c + formGrid.getFirstDataCol();
			frmCell = formGrid.getCell(formRow, formCol);
			if (row >= webGrid.DataOrigin_r && col >= webGrid.DataOrigin_c
					&& (cell.CellType == HspConstants.ESSG_DT_BLANK || !navigateWithData)) {
				// data cells that are calculated or not navigable are reported with a fixed type
				response.listElement(Integer.toString(7));
			} else if (frmCell != null && frmCell.queryType == HspConstants.ESS_QUERY_FORMULA && cell.CellType == HspConstants.ESSG_DT_MISSING) {
				// Also sets the web cell's query type to formula, so the cell carries that query
				// type through the lists written after this one.
				cell.queryType = HspConstants.ESS_QUERY_FORMULA;
				response.listElement(CellType.toXMLType(16, 5));
			} else {
				response.listElement(CellType.toXMLType(cell.CellType, cell.DataType));
			}
		}
		response.endList("types");

		// status
		response.startList("status");
		for (int i = start; i <= end; i++) {
			int row = i / webGrid.nCols + 1;
			int col = i % webGrid.nCols;

			cell = webGrid.getCell(row, col);
			
			// Must run before the status is computed, because it marks virtual currency cells
			// read-only when they are internally read-only or their internal data type is 3, 4, 5
			// or 6.
			if (formGrid.getCurrencyIdAsCellMode()) {
				// adding read-only cells for CurrencyId
				int formRow = row - webGrid.DataOrigin_r + formGrid.getFirstDataRow();
				int formCol = col - webGrid.DataOrigin_c + formGrid.getFirstDataCol();
				frmCell = formGrid.getCell(formRow, formCol);
				if (frmCell instanceof HspVirtualCurrecyCell) {
					HspVirtualCurrecyCell c = (HspVirtualCurrecyCell)frmCell;
					if (c.isInternalReadOnly() || c.getInternalDataType() == 5 || c.getInternalDataType() == 6 || c.getInternalDataType() == 3 || c.getInternalDataType() == 4) {
						cell.bReadOnly = true;
					}
				}				
			}
			
			if (2 == responseType) {
				response.listElement(CellStatus.toXMLStatus(cell, null));
			} else {
				response.listElement(CellStatus.toXMLStatus(cell, formDefinition));
			}
		}
		response.endList("status");

		if (1 != responseType) {
			response.startList("txts");
			for (int i = start; i <= end; i++) {
				int row = i / webGrid.nCols + 1;
				int col = i % webGrid.nCols;

				cell = webGrid.getCell(row, col);

				if (cell.CellType == HspConstants.ESSG_DT_MEMBER) {
					if (2 == responseType) {
						response.listElement("");
					} else {
						response.listElement(getDisplayName(cell, formDefinition));
					}
				} else if (!online && cell.hasCellNote) {
					try {
						response.listElement(hspFMDB.getCellNote(
								formGrid.getDataCellMembers(row, col, false), webGrid.PlanType).contents);
					} catch (Exception e) {
						response.listElement("");
					}
				} else {
					response.listElement("");
				}
			}
			response.endList("txts");
		}

		response.startList("dataFormat");
		for (int i = start; i <= end; i++) {
			int row = i / webGrid.nCols + 1;
			int col = i % webGrid.nCols;
			cell = webGrid.getCell(row, col);
			response.listElement(XMLDataFormat.toXMLDataFormat(cell));
		}
		response.endList("dataFormat");

		// Only grid type 2 gets background colors and tooltips. A tooltip is looked up as a
		// resource key and falls back to the raw text when no resource is found. A blank tooltip
		// becomes an empty field.
		if (gridType == 2) {
			StringBuffer toolTips = new StringBuffer();
			// cellsColor
			response.startList("cellsColor");
			for (int i = start; i <= end; i++) {
				int row = i / webGrid.nCols + 1;
				int col = i % webGrid.nCols;
				cell = webGrid.getCell(row, col);

				if (cell.getBgColor() == null)
					response.listElement("");
				else
					response.listElement(cell.getBgColor().toString());

				String cellToolTip = null;
				if (cell.getTooltip() != null) {
					String resToolTip = xmlFormGrid.hspBaseMsgs.getResource(cell.getTooltip(), true);
					cellToolTip = (resToolTip != null) ? resToolTip : cell.getTooltip();
				}
				toolTips.append((cellToolTip == null || cellToolTip.trim().length() <= 0) ? "" : cellToolTip)
						.append("|");
			}
			response.endList("cellsColor");
			// Because start <= end, at least one "|" was appended, so removing the last character
			// leaves exactly one field per cell.
			toolTips.setLength(toolTips.length() - 1);
			response.data("cellsToolTip", toolTips.toString());
		}

		// enums
		response.data("enumId", enumsIdbuffer.toString());

		// Excel Formats
		if (xmlFormGrid.excelFormFormat != null) {
			ExcelFormFormatWriter cellFormatWriter = new ExcelFormFormatWriter(response, xmlFormGrid.excelFormFormat);
			// Cell format references are written relative to the range's start index.
			cellFormatWriter.writeCellRefs(start, formGrid);
		}

		response.endElement("range");
	}

	/**
	 * Treats the first C rows, one per column dimension, and the first R columns, one per row
	 * dimension, as headers. A cell below the top rows and inside the left columns gets the member
	 * of the row dimension at col, indexed row - C. A cell in the top rows and right of the left
	 * columns gets the member of the column dimension at row, indexed col - R. Both member lookups
	 * pass axis 1. With C 2 and three members, row 4 gives member 2, while row 5 exceeds 3 + 2 - 1
	 * and gives null. Corner and body cells give null.
	 */
	private HspFormMember getQueryMember(HspFormDef formDef, int row, int col) {
		Vector vColDimIds = formDef.getColDimensions();
		Vector vRowDimIds = formDef.getRowDimensions();

		// column query
		if (row >= vColDimIds.size() && col < vRowDimIds.size()) {
			int dimId = ((Integer) vRowDimIds.get(col)).intValue();
			Vector<HspFormMember> vMbrs = formDef.getMembers(1, dimId);
			return (row > (vMbrs.size() + vColDimIds.size() - 1)) ? null : vMbrs
					.elementAt(row - vColDimIds.size());
		}
		// row query
		else if (row < vColDimIds.size() && col >= vRowDimIds.size()) {
			int dimId = ((Integer) vColDimIds.get(row)).intValue();
			Vector<HspFormMember> vMbrs = formDef.getMembers(1, dimId);
			return (col > (vMbrs.size() + vRowDimIds.size() - 1)) ? null : vMbrs
					.elementAt(col - vRowDimIds.size());
		}
		return null;
	}

	/**
	 * Unlike write, rows here start at 0, and numCols sets the width. Returns without writing when
	 * start > end.
	 */
	void writeQuery(XMLResponse response, HspFormGrid formGrid, HspFormDef formDef, HspFMDBImpl hspFMDB, 
			HspDEDB hspDEDB, HspAlsDB hspAlsDB, 
			int start, int end, int numCols, XMLFormGrid xmlFormGrid, int alsTblId) throws SAXException {

		if (start > end) {
			return;
		}

		atts.setValue(0, Integer.toString(start));
		atts.setValue(1, Integer.toString(end));

		response.startElement("range", atts);

		response.startList("vals");
		HspFormMember fmMbr;
		StringBuffer enumsIdbuffer = new StringBuffer();
		for (int i = start; i <= end; i++) {
			int row = i / numCols;
			int col = i % numCols;

			fmMbr = getQueryMember(formDef, row, col);
			if (fmMbr != null) {
				String dispName = xmlFormGrid.getDisplayName(fmMbr.mbrId, fmMbr.mbrId, fmMbr.getMbrName(), false, true);
				// Members with an unspecified query type show only their display name. Other
				// members show function text built from their query.
				if (fmMbr.getQueryType() == HspConstants.ESS_QUERY_UNSPECIFIED) {
					response.listElement(dispName);
				} else {
					String s = CellType.toXMLFunction(hspDEDB, hspAlsDB, fmMbr, dispName, alsTblId);
					response.listElement(s);
				}
			} else {
				response.listElement("");
			}
			// No enumeration ids exist here, so k cells produce k - 1 separators, which is k empty
			// fields.
			if (i < end)
				enumsIdbuffer.append("|");
		}
		response.endList("vals");

		// types
		response.startList("types");
		for (int i = start; i <= end; i++) {
			int row = i / numCols;
			int col = i % numCols;

			fmMbr = getQueryMember(formDef, row, col);
			if (fmMbr == null) {
				// Positions without a query member get type 7, and member positions get type 0.
				response.listElement(Integer.toString(7));
			} else {
				response.listElement(Integer.toString(0));
			}
		}
		response.endList("types");

		// status
		response.startList("status");
		for (int i = start; i <= end; i++) {
			// Every query cell reports status "0".
			response.listElement("0");
		}
		response.endList("status");

		response.startList("txts");
		for (int i = start; i <= end; i++) {
			response.listElement("");
		}
		response.endList("txts");

		response.startList("filters");
		for (int i = start; i <= end; i++) {
			int row = i / numCols;
			int col = i % numCols;
			fmMbr = getQueryMember(formDef, row, col);
			// Filter text is written only for members with an unspecified query type, the same
			// ones whose vals entry holds just the display name.
			if (fmMbr != null && fmMbr.getQueryType() == HspConstants.ESS_QUERY_UNSPECIFIED)
				response.listElement(CellType.toXMLFunction(hspDEDB, hspAlsDB, fmMbr, xmlFormGrid.getDisplayName(fmMbr.mbrId,
						fmMbr.mbrId, fmMbr.getMbrName(), false, true), alsTblId));
			else
				response.listElement("");
		}
		response.endList("filters");

		response.startList("dataFormat");
		for (int i = start; i <= end; i++) {
			// Query cells carry no data format, so each entry is empty.
			response.listElement("");
		}
		response.endList("dataFormat");

		response.data("enumId", enumsIdbuffer.toString());

		response.endElement("range");

	}

}
