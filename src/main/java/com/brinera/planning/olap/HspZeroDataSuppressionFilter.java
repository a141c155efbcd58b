/*
 * Suppresses cells whose value is zero or whose type is 8 or 12. A null cell, or a cell of type 4,
 * 14, 7 or 16, is never suppressed. Type checks run before the value test, so a type 7 cell
 * holding 0 stays visible.
 */
package com.brinera.planning.olap;

public class HspZeroDataSuppressionFilter implements HspDataSuppressionFilter {

	public boolean shouldSuppress(HspFormCell cell) {
		if (cell == null)
			return false;
		if (cell.getType() == 4
				|| cell.getType() == 14
				|| cell.getType() == 7
				|| cell.getType() == 16) {
			return false;
		}

		if (cell.getType() == 8
				|| cell.getType() == 12
				|| cell.getDataVal() == 0) {
			return true;
		}

		return false;
	}
}
