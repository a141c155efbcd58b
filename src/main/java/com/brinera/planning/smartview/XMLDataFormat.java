package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.olap.HspWebCell;

/**
 * Utility class that converts HspWebCell info to a data format string. Number
 * cells:<br>
 * [scaling],[decimals]
 */
class XMLDataFormat {
	/**
	 * Returns "scaling,decimals" for cells that pass the first test, and for query-type -1002
	 * cells of CellType 3; a maxPrecision of -1 becomes 10, so Scaling 2 gives "2,10".
	 */
	static String toXMLDataFormat(HspWebCell cell) {

		if ( (cell.queryType != HspConstants.ESS_QUERY_FORMULA) && (cell.CellType != HspConstants.ESSG_DT_MEMBER) && (cell.CellType != HspConstants.ESSG_DT_BLANK) &&
			 (cell.DataType != 6) && (cell.DataType != 5) )
			return Integer.toString(cell.Scaling) 
					+ "," 
					+ Integer.toString(cell.maxPrecision != -1 ? cell.maxPrecision : 10); //-1 implies it was not updated
		if(cell.queryType == HspConstants.ESS_QUERY_FORMULA && cell.CellType == HspConstants.ESSG_DT_DOUBLE)
			return Integer.toString(cell.Scaling)+ "," + Integer.toString(cell.maxPrecision != -1 ? cell.maxPrecision : 10);
		// Any other cell gets an empty string.
		return "";
	}
}
