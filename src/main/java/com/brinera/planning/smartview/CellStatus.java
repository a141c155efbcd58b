/*
 * Encodes a grid cell's state as a decimal bit-mask string. Member cells may carry zoom and
 * formula bits, other non-blank cells carry access, note, detail, missing, attachment and drill
 * bits, and blank cells yield "0". The formula bit needs both a member formula on the cell and a
 * flag on its dimension in the form.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.sql.HspFormDef;

class CellStatus {

	private static final int READ_ONLY = 0x00000001;

	private static final int READ_WRITE = 0x00000002;

	private static final int CELL_NOTE = 0x00000010;

	private static final int DETAILS = 0x00001000;

	private static final int MISSING = 0x00002000;

	private static final int ZOOMABLE = 0x00000002;

	private static final int URL_ATTACHMENT = 0x00000040;

	private static final int GL_DRILLTHROUGH = 0x00200000;

	private static final int FORMULA = 0x0040000; // Show member formula

	static String toXMLStatus(HspWebCell cell, HspFormDef formDef) {

		int mask = 0;

		if (cell.CellType == HspConstants.ESSG_DT_MEMBER) {
			if (!cell.bLevelZero)
				mask = ZOOMABLE;

			if (formDef != null && showMemberFormulaForMember(formDef, cell))
				mask |= FORMULA;

		} else if (cell.CellType != HspConstants.ESSG_DT_BLANK) {
			// Data cells start the mask by assignment, e.g. a read-only cell with a note ends as
			// 0x01|0x10, returned as "17".
			mask = (cell.bReadOnly ? READ_ONLY : READ_WRITE);

			if (cell.hasCellNote)
				mask |= CELL_NOTE;

			if (cell.hasSupportingDetail)
				mask |= DETAILS;

			// Missing cells from a formula query do not get the MISSING bit.
			if (cell.CellType == HspConstants.ESSG_DT_MISSING && cell.queryType != HspConstants.ESS_QUERY_FORMULA) {
				mask |= MISSING;
			}
			if (cell.hasCellAttach) {
				mask |= URL_ATTACHMENT;
			}
			if (cell.isDrillable()) {
				mask |= GL_DRILLTHROUGH;
			}
		}

		return Integer.toString(mask);
	}

	static boolean showMemberFormulaForFormDimension(HspFormDef formDef,
			HspWebCell cell) {
		return showMemberFormulaForFormDimension(formDef, cell.dimId);
	}

	static boolean showMemberFormulaForFormDimension(HspFormDef formDef,
			int dimId) {
		// Bit 0x20 of the dimension's properties on this form turns on showing member formulas.
		return (formDef.getDimensionProperties(dimId) & 0x20) == 0x20;
	}

	static boolean showMemberFormulaForMember(HspFormDef formDef,
			HspWebCell cell) {
		return cell.hasMemberFormula
				&& showMemberFormulaForFormDimension(formDef, cell.dimId);
	}
}
